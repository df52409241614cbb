package it.frb.action;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.zaval.awt.gdp.DgnController;

/**
 * Background colonna o header
 * Su di una colonna o un header, che sia un JComponent di tipo JTextArea,
 * viene cambiato il background mediante un JColorChooser.
 ***
 * Background color for a column or header component
 *	If action is applied a JTextArea object, the background
 *	change by a ColorChooser.
 */
public class ActionControl_B extends ActionDataPanel
{
    static Class	classJTextArea;
   
    public ActionControl_B(String action)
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
            JComponent jcomp = (JComponent)cnt.getComponent(0);
            // Only an exact JTextArea is recoloured.
            if(jcomp.getClass() == ((classJTextArea==null)?(classJTextArea=classForName("javax.swing.JTextArea")):classJTextArea))
            {
                // Cancelling the chooser returns null and keeps the colour. The cast needs the
                // panel's root to be a Frame.
                Color c = JColorChooser.showDialog((Frame)SwingUtilities.getRoot(dataPanel), "Colore colonna", jcomp.getBackground());
                if(c != null)
                    jcomp.setBackground(c);
            }
        }
    }
    
    static Class classForName(String pImpl)
    {
          try
          {
              return Class.forName(pImpl);
          }
          catch (ClassNotFoundException ex)
	  {
               throw new NoClassDefFoundError(ex.getMessage());
          }
    }
}
