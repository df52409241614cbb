/*
 * Sets the dragger's shift flag; Action_Shift_Released clears it when Shift is let go.
 */
package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Shift premuto
 */
public class Action_Shift extends ActionDataPanel{
	public Action_Shift(String action)
	{
		super(action);
	}

	public void actionPerformed(ActionEvent e)
	{
		drg.shiftPress=true;
	}
}
