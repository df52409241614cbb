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
 * Estende la selezione sottostante.
 * In seguito alla selezione di un componente, viene estesa la selezione
 * a tutti i componenti che occupino un livello inferiore.
 ***
 * Selection to object below
 *	After the selection, the component is enlarged to the object
 *	which are under.
 */
public class ActionControl_Down extends ActionAddComponent
{
    public ActionControl_Down(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
		Vector		selectedObj = dataPanel.getGestoreDragger().getVectorComponentSelected();
        JPanel	initialPanel = (JPanel)dataPanel.getGestoreDragger().originalContainer;
        JComponent	prototipoObj;
        int			y;
        Object		object;
        int			i;
		if(selectedObj != null && selectedObj.size() > 0)
		{
			// The first selected component is the reference; its Y is the threshold.
			prototipoObj = (JComponent)selectedObj.get(0);
			// The selected component sits in the layered pane: its place is taken in the panel's
			// coordinates.
    		y = SwingUtilities.convertPoint(prototipoObj.getParent(), prototipoObj.getLocation(), initialPanel).y;
            // Selecting takes a component out of the panel, so the loop runs over a copy.
            Component[] components = initialPanel.getComponents();
            for(i=0; i< components.length; i++)
            {
                object = components[i];
                if(object instanceof JComponent)
                {
                	JComponent obj = (JComponent)object;
                    int targetY = obj.getY();
                    // Components at or below the reference's top edge, the reference included, are
                    // selected; overlaps count by Y alone.
                    if ((y <= targetY))
                    {
                        obj.setBorder(BorderFactory.createLineBorder(Color.red));
		                dataPanel.getGestoreDragger().selectJComponent(obj);
		            }
		        }
		    }
		}
    }
}
