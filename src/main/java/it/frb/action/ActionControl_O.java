package it.frb.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * INCLUDE FILE XML NEL PANNELLO
 */
public class ActionControl_O extends ActionDataPanel{
	public ActionControl_O(String action)
	{
		super(action);
	}
	public void actionPerformed(ActionEvent e)
	{
		//carico il path del xml
		String xmlPath = dataPanel.getXmlFile();
		// A null path means nothing was chosen, so neither the load nor the repaint runs.
		if(xmlPath!=null)
		{
			//carico il file xml
			try{
				dataPanel.loadXmlToDataPanel(xmlPath);
			}catch(Exception ex){
				// A failed load shows only the exception message; the panel is still repainted
				// with whatever state the load left behind.
				JOptionPane.showMessageDialog(null, ex.getMessage()); 
			}
			dataPanel.repaint();
		}
	}
}
