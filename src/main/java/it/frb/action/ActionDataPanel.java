package it.frb.action;

import it.frb.DataPanel;
import it.frb.Dragger;

import javax.swing.AbstractAction;

/**
 * Base of the DataPanel key actions: each acts on the panel it is registered with and on that
 * panel's dragger.
 */
public abstract class ActionDataPanel extends AbstractAction
{
	protected DataPanel dataPanel;
	protected Dragger drg;

	public ActionDataPanel(String action)
	{
		super(action);
	}

	public void setDataPanel(DataPanel dataPanel)
	{
		this.dataPanel = dataPanel;
		this.drg = dataPanel.getGestoreDragger();
	}
}
