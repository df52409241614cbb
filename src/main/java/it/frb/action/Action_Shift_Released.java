/*
 * Clears the dragger's shift flag that Action_Shift set when Shift was pressed.
 */
package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Shift rilasciato
 */
public class Action_Shift_Released extends ActionDataPanel{
	public Action_Shift_Released(String action)
	{
		super(action);
	}

	public void actionPerformed(ActionEvent e)
	{
		drg.shiftPress=false;
	}
}
