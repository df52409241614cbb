package it.frb.action;

import java.awt.event.ActionEvent;

/**
 * Salva il disegno in un file .dtp
 */
public class ActionControl_S extends ActionDataPanel{
	public ActionControl_S(String action)
	{
		super(action);
	}

	public void actionPerformed(ActionEvent e)
	{
		drg.ctrlPress=false;//blocco il controllo
		dataPanel.saveDataPanelToXml();
	}
}
