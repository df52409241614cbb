package it.frb.action;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Seleziona le colonne sopra la prima colonna selezionata
 */
public class ActionControl_Up extends ActionAddComponent{
	
	public ActionControl_Up(String action)
	{
		super(action);
	}
	
	/**
	 * Adds to the selection every component whose y is at or above the first selected one,
	 * including that component itself.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Vector selectedObj = dataPanel.getGestoreDragger().getVectorComponentSelected();
		JPanel initialPanel = (JPanel)dataPanel.getGestoreDragger().dadContainer;
		if (selectedObj != null && selectedObj.size() > 0) {
			JComponent prototipoObj = (JComponent)selectedObj.get(0);
			int x = prototipoObj.getX();
			int y = prototipoObj.getY();
			JComponent obj;
			int targetY;
			for (int i = 0; i < initialPanel.getComponentCount(); i++) {
				Object object = initialPanel.getComponent(i);
				if (object instanceof JComponent) {
					obj = (JComponent)object;
					targetY = obj.getY();
					// Only y is compared. For example, with a prototype at y=80, a component at
					// y=10 is selected and one at y=100 is not.
					if (y >= targetY) {
						obj.setBorder(BorderFactory.createLineBorder(Color.red));
						dataPanel.getGestoreDragger().selectJComponent(obj);
					}
				}
			}
		}
	}
}
