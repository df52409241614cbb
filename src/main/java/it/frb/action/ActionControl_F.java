package it.frb.action;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

import org.zaval.awt.gdp.DgnController;

/**
 * Colore colonna o header
 * Sulla colonna o header selezionati, viene cambiato il colore tramite
 * una JColorChooser.
 * On the column or header components, you can change the color by a
 *	ColorChooser.
 ***
 */

public class ActionControl_F extends ActionDataPanel
{
    public ActionControl_F(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        drg.ctrlPress=false;
        DgnController currentDgn = DgnController.getCurrentDgn();
        JComponent jComp;
        Color c;
        if(currentDgn != null)
        {
            Container cnt = currentDgn.getDgnContainer();
            jComp = (JComponent)cnt.getComponent(0);
            // Cancelling returns null and keeps the existing foreground colour.
            c = JColorChooser.showDialog(null, "Colore colonna", jComp.getForeground());
            if(c != null)
                jComp.setForeground(c);
        }
        else
        {
            // With no active design controller, one chosen colour is applied to all attached
            // selected components.
            int countComponentSelected = drg.getCountVectorComponentSelected();
            if(countComponentSelected>0)
            {
                // Passing null as the initial colour gives the chooser no preset value.
                c = JColorChooser.showDialog(null, "Colore colonna", null);
                if(c == null)
                    return;
                Vector vec = drg.getVectorComponentSelected();
                for(int i=0; i<countComponentSelected; i++)
                {
                    jComp = (JComponent)vec.get(i);
                    Container parentCont = jComp.getParent();
                    if (parentCont != null)
                    {
                        jComp.setForeground(c);
                        jComp.repaint();
                    }
                }
            	dataPanel.repaint();
            }
        }
    }
}
