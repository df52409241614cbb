package it.frb.action;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Seleziona le colonne a destra della prima colonna selezionata
 */
public class ActionControl_Right extends ActionAddComponent{
	
	public ActionControl_Right(String action)
	{
		super(action);
	}
	
	/**
	 * Adds to the selection every component whose x is at or right of the first selected one,
	 * including that component itself.
	 */
	public void actionPerformed(ActionEvent e)
	{		
		Vector selectedObj = dataPanel.getGestoreDragger().getVectorComponentSelected();
		JPanel initialPanel = (JPanel)dataPanel.getGestoreDragger().originalContainer;
		// With an empty selection nothing is marked.
		if (selectedObj != null && selectedObj.size() > 0) {
			JComponent prototipoObj = (JComponent)selectedObj.get(0);
			// The selected component sits in the layered pane: its place is taken in the panel's
			// coordinates.
			Point p = SwingUtilities.convertPoint(prototipoObj.getParent(), prototipoObj.getLocation(), initialPanel);
			int x = p.x;
			int y = p.y;
			JComponent obj;
			int targetX, targetY;
			// Selecting takes a component out of the panel, so the loop runs over a copy.
			Component[] components = initialPanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				Object object = components[i];
				if (object instanceof JComponent) {
					obj = (JComponent)object;
					targetX = obj.getX();
					targetY = obj.getY();
					// Only x is compared. For example, with a prototype at x=50, components at
					// x=50 and x=120 are selected and one at x=30 is not.
					if (x <= targetX) {
						obj.setBorder(BorderFactory.createLineBorder(Color.red));
						dataPanel.getGestoreDragger().selectJComponent(obj);
					}
				}
			}
		}
	}
}
