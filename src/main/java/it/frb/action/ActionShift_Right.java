/*
 * Makes each selected component in the dragger's selection one pixel wider per trigger, keeping
 * its height and location; a null or empty selection does nothing.
 */
package it.frb.action;


import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Allarga la colonna
 */
public class ActionShift_Right extends ActionAddComponent{
	
	public ActionShift_Right(String action)
	{
		super(action);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Vector selectedObj = drg.getVectorComponentSelected();
		if (selectedObj != null && selectedObj.size() > 0) {
			for (int i = 0; i < selectedObj.size(); i++) {
				((JComponent)selectedObj.get(i)).setSize(((JComponent)selectedObj.get(i)).getWidth() + 1, ((JComponent)selectedObj.get(i)).getHeight());
			}
		}		
	}
}
