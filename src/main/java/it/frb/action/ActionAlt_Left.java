/*
 * Moves every component in the drag handler's current selection one pixel left by subtracting 1
 * from its x coordinate; y stays the same.
 */
package it.frb.action;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Muove il componente selezionato alla sinistra.
 * Moves the selected component to left.
 */
public class ActionAlt_Left extends ActionAddComponent
{
    public ActionAlt_Left(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
		Vector selectedObj = dataPanel.getGestoreDragger().getVectorComponentSelected();
		// A null or empty selection does nothing; a component at x=0 moves to x=-1, since nothing
		// clamps the value.
		if(selectedObj != null && selectedObj.size() > 0)
			for(int i=0; i<selectedObj.size(); i++)
				((JComponent)selectedObj.get(i)).setLocation(((JComponent)selectedObj.get(i)).getX()-1,((JComponent)selectedObj.get(i)).getY());
		return;
    }

}
