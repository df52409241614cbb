/*
 * Key action whose actionPerformed body is empty, so triggering changes nothing.
 */
package it.frb.action;

import java.awt.event.ActionEvent;

public class Action_F11  extends ActionDataPanel{
	public Action_F11(String action)
	{
		super(action);
	}
	
	public void actionPerformed(ActionEvent e)
	{
	}
}
