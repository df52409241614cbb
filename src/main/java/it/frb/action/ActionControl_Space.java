/*
 * Gives every selected component after the first the width and height of the first in the
 * dragger's selection vector; a null or empty selection changes nothing.
 */
package it.frb.action;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Uniforma le dimensioni delle colonne selezionate a quelle della prima
 */
public class ActionControl_Space extends ActionAddComponent{
	
	public ActionControl_Space(String action)
	{
		super(action);
	}
	
	public void actionPerformed(ActionEvent e)
	{		
		Vector selectedObj = dataPanel.getGestoreDragger().getVectorComponentSelected();
		if (selectedObj != null && selectedObj.size() > 0) {
			JComponent prototipoObj = (JComponent)selectedObj.get(0);
			int larg = prototipoObj.getWidth();
			int alt = prototipoObj.getHeight();
			// Starts at 1 because element 0 is the size source.
			for (int i = 1; i < selectedObj.size(); i++) {
				((JComponent)selectedObj.get(i)).setSize(larg, alt);
			}
		}
	}//fine actionPerformed

}
