/*
 * Deletes components from the design panel. When a design controller is active, only the component
 * it edits is removed from its parent. Otherwise every selected component is detached from its
 * parent, and then the selection list is emptied.
 */
package it.frb.action;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;

import org.zaval.awt.gdp.DgnController;

/**
 * Cancella Componenti
 * Cancella il componente selezionato.
 ***
 * Delete component.
 *	Delete the selected component.
 */

public class ActionControl_D extends ActionDataPanel
{
    public ActionControl_D(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        drg.ctrlPress=false;
        DgnController currentDgn = DgnController.getCurrentDgn();
        if(currentDgn != null)
        {
            Container cnt = currentDgn.getDgnContainer();
            // The edited component is taken to be the first child of the controller's container.
            JComponent jDeleteComp = (JComponent)cnt.getComponent(0);
            DgnController.stopCurrentDgn();
            // The parent is read only after the controller has been stopped, and the component is
            // removed from that parent.
            Container parentCont = jDeleteComp.getParent();
            parentCont.remove(jDeleteComp);
            parentCont.repaint();
        }
        else
        {
            int countComponentSelected = drg.getCountVectorComponentSelected();
            if(countComponentSelected>0)
            {
                Vector vec = drg.getVectorComponentSelected();
                for(int i=0; i<countComponentSelected; i++)
                {
                    JComponent jDeleteComp = (JComponent)vec.get(i);
                    Container parentCont = jDeleteComp.getParent();
                    // Components that already have no parent are skipped.
                    if (parentCont != null)
                        parentCont.remove(jDeleteComp);
                }
                // Emptying the shared selection vector keeps later actions from acting on the
                // deleted components.
                vec.removeAllElements();
            	dataPanel.repaint();
            }
        }
    }
}
