/*
 * Moves every component in the drag handler's current selection one pixel up by subtracting 1 from
 * its y coordinate, since Swing's y axis grows downward.
 */
package it.frb.action;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Muove il componente selezionato in alto
 * Moves selected component to up
 */
public class ActionAlt_Up extends ActionAddComponent
{
    public ActionAlt_Up(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
		Vector selectedObj = dataPanel.getGestoreDragger().getVectorComponentSelected();
		// A null or empty selection does nothing; a component at y=0 moves to y=-1, since nothing
		// clamps the value.
		if(selectedObj != null && selectedObj.size() > 0)
			for(int i=0; i<selectedObj.size(); i++)
				((JComponent)selectedObj.get(i)).setLocation(((JComponent)selectedObj.get(i)).getX(),((JComponent)selectedObj.get(i)).getY()-1);
		return;
	    }
        
}
