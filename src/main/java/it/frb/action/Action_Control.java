package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Ctrl premuto: selezione multipla con il mouse
 */
public class Action_Control extends ActionDataPanel{
	public Action_Control(String action)
	{
		super(action);
	}

	public void actionPerformed(ActionEvent e)
	{
		drg.ctrlPress=true;
	}
}
