package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Rimuove tutte le colonne dal pannello
 */
public class Action_F9  extends ActionDataPanel{
	
	public Action_F9(String action)
	{
		super(action);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		dataPanel.removeAllColumn();
		// The repaint is needed so the removed columns disappear from the screen straight away.
		dataPanel.repaint();
	}
}
