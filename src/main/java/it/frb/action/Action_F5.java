/*
 * Toggles the rulers with the inverse of isShowRule, then revalidates and repaints so the layout
 * follows.
 */
package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Mostra o nasconde i righelli
 */
public class Action_F5 extends ActionDataPanel{
	public Action_F5(String action)
	{
		super(action);
	}

	public void actionPerformed(ActionEvent e)
	{
		dataPanel.showRule(!dataPanel.isShowRule());
		dataPanel.revalidate();
		dataPanel.repaint();
	}
}
