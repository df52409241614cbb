/*
 * Moves every component in the drag handler's current selection one pixel down by adding 1 to its
 * y coordinate, since Swing's y axis grows downward; x stays the same.
 */
package it.frb.action;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Muove il componente selezionato in basso.
 * Moves the selected component to down.
 */
public class ActionAlt_Down extends ActionAddComponent
{
    public ActionAlt_Down(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
		Vector selectedObj = dataPanel.getGestoreDragger().getVectorComponentSelected();
		// A null or empty selection does nothing; a component at y=10 moves to y=11 on each press.
		if(selectedObj != null && selectedObj.size() > 0)
			for(int i=0; i<selectedObj.size(); i++)
				((JComponent)selectedObj.get(i)).setLocation(((JComponent)selectedObj.get(i)).getX(),((JComponent)selectedObj.get(i)).getY()+1);
		return;		
    }
		
}
