/*
 * Key action whose actionPerformed has an empty body, so triggering it changes nothing.
 */
package it.frb.action;

import java.awt.event.ActionEvent;

public class Action_Control_F1  extends ActionDataPanel{
	
	public Action_Control_F1(String action)
	{
		super(action);
	}
	
	public void actionPerformed(ActionEvent e)
	{		
	}
}
