/*
 * Flips the designer panel's palette between shown and hidden.
 */
package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Attiva o disattiva la palette
 */
public class Action_Control_F5 extends ActionDataPanel{
	public Action_Control_F5(String action)
	{
		super(action);
	}

	public void actionPerformed(ActionEvent e)
	{
		dataPanel.setShowPalette(!dataPanel.isShowPalette());
	}
}
