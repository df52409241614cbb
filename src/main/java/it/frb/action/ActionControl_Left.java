package it.frb.action;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Extend Left selection.
 * After a component selection, the selection is enlarged to the components
 *	located to the left.
 */
public class ActionControl_Left extends ActionAddComponent
{
    public ActionControl_Left(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
		Vector		selectedObj = dataPanel.getGestoreDragger().getVectorComponentSelected();
        JPanel	initialPanel = (JPanel)dataPanel.getGestoreDragger().originalContainer;
        JComponent	prototipoObj;
        int			x;
        Object		object;
        int			i;
		if(selectedObj != null && selectedObj.size() > 0)
		{
			// The first selected component is the reference; its X is the threshold.
			prototipoObj = (JComponent)selectedObj.get(0);
			// The selected component sits in the layered pane: its place is taken in the panel's
			// coordinates.
			x = SwingUtilities.convertPoint(prototipoObj.getParent(), prototipoObj.getLocation(), initialPanel).x;
            // Selecting takes a component out of the panel, so the loop runs over a copy.
            Component[] components = initialPanel.getComponents();
            for(i=0; i< components.length; i++)
            {
                object = components[i];
                if(object instanceof JComponent)
                {
                    JComponent obj = (JComponent)object;
                    int targetX = obj.getX();
                    // Components whose left edge is at or left of the reference, the reference
                    // included, are selected.
                    if ((x >= targetX) )
                    {
                        obj.setBorder(BorderFactory.createLineBorder(Color.red));
		                dataPanel.getGestoreDragger().selectJComponent(obj);
		                }
		        }
		    }
		}
	}
        
}
