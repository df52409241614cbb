/*
 * Makes each selected component in the dragger's selection one pixel taller per trigger, keeping
 * its width and location; a null or empty selection does nothing.
 */
package it.frb.action;


import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Allunga la colonna
 */
public class ActionShift_Down extends ActionAddComponent{
	
	public ActionShift_Down (String action)
	{
		super(action);
	}	
	public void actionPerformed(ActionEvent e)
	{
		Vector selectedObj = drg.getVectorComponentSelected();
		if (selectedObj != null && selectedObj.size() > 0) {
			for (int i = 0; i < selectedObj.size(); i++) {
				((JComponent)selectedObj.get(i)).setSize(((JComponent)selectedObj.get(i)).getWidth(), ((JComponent)selectedObj.get(i)).getHeight() + 1);
			}
		}		
	}	
}
