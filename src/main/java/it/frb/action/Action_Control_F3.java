package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Cancella l'ultimo gruppo; senza gruppi deleteGroup mostra il suo messaggio
 */
public class Action_Control_F3 extends ActionDataPanel{
	public Action_Control_F3(String action)
	{
		super(action);
	}

	public void actionPerformed(ActionEvent e)
	{
		dataPanel.deleteGroup(dataPanel.getGroupCount());
		dataPanel.revalidate();
		dataPanel.repaint();
	}
}
