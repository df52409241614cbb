/*
 * Clears the dragger's Ctrl flag that Action_Control sets, ending multiple mouse selection.
 */
package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Ctrl rilasciato
 */
public class Action_Control_Released extends ActionDataPanel{
	public Action_Control_Released(String action)
	{
		super(action);
	}

	public void actionPerformed(ActionEvent e)
	{
		drg.ctrlPress=false;
	}
}
