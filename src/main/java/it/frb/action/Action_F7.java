/*
 * Shows the SQL editor when hidden and hides it when shown.
 */
package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Mostra o nasconde l'editor SQL
 */
public class Action_F7 extends ActionDataPanel{
	public Action_F7(String action)
	{
		super(action);
	}

	public void actionPerformed(ActionEvent e)
	{
		dataPanel.setVisibleSql(!dataPanel.getVisibleSql());
	}
}
