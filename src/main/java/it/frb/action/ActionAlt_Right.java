/*
 * Moves every component in the drag handler's current selection one pixel right by adding 1 to its
 * x coordinate; y stays the same.
 */
package it.frb.action;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Muove il componente selezionato alla destra.
 * Moves the selected component to right.
 */
public class ActionAlt_Right extends ActionAddComponent
{
    public ActionAlt_Right(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
		Vector selectedObj = dataPanel.getGestoreDragger().getVectorComponentSelected();
		// A null or empty selection leaves everything in place; each press moves x=20 to x=21, and
		// no upper bound is checked.
		if(selectedObj != null && selectedObj.size() > 0)
			for(int i=0; i<selectedObj.size(); i++)
				((JComponent)selectedObj.get(i)).setLocation(((JComponent)selectedObj.get(i)).getX()+1,((JComponent)selectedObj.get(i)).getY());
		return;
	    }
}
