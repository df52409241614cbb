/*
 * Adds a group, then revalidates and repaints so the panel lays out and shows it.
 */
package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Aggiunge un gruppo (header e trailer)
 */
public class Action_F3 extends ActionDataPanel{
	public Action_F3(String action)
	{
		super(action);
	}

	public void actionPerformed(ActionEvent e)
	{
		dataPanel.addGroup();
		dataPanel.revalidate();
		dataPanel.repaint();
	}
}
