package it.frb.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.zaval.awt.gdp.DgnController;

/**
 *
 * Variabili SQL.
 * L'azione e' invocata premendo il tasto Ctrl & A a pannello e' visualizzato
 * un JDialogBox e all'interno di esso e' disponibile una casella per aggiungere
 * variabili SQL che vengono richieste dopo l'esecuzione di una query.
 * I parametri richiesti seguono nell'ordine di aggiunta nel JDialogBox.
 ***
 * Parameters Arguments for the SQL statement
 *	This action is content in the panel's actions, it is associated to
 *	Ctrl & A. It displays a JDialogBox and to add the parameters, separate
 *	them by semicolon (;). The parameters are requested after the query
 *	execution and requested in the same order specified in the JDialogBox.
 */
public class ActionControl_A extends ActionDataPanel
{
    static Class	classJPanel; 

    public ActionControl_A(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // Clearing the flag stops the dragger treating Ctrl as still held after the shortcut.
        drg.ctrlPress=false;
        DgnController currentDgn = DgnController.getCurrentDgn();
        if(currentDgn != null)
        {
            Container cnt = currentDgn.getDgnContainer();
            // Assumes the design container holds the edited component at index 0; an empty
            // container throws here.
            Component jcomp = cnt.getComponent(0);
	    // Only an exact JPanel is edited; the arguments are stored in the panel's tooltip text,
	    // separated by ";".
	    if(jcomp.getClass() == ((classJPanel==null)?(classJPanel=classForName("javax.swing.JPanel")):classJPanel))
            {
                String label = (String)JOptionPane.showInputDialog(
					null,
					null,
					"Columns for Retrieval Arguments (you separate from ; also at the end)",
        				JOptionPane.QUESTION_MESSAGE,
					null,
                                        null,
                                        ((JPanel)jcomp).getToolTipText()
					);
                // Cancel or an empty entry keeps the previous arguments, so this dialog cannot
                // clear them.
                if(label != null && !label.equals(""))
                    ((JPanel)jcomp).setToolTipText(label);
                dataPanel.repaint();
            }
        }
    }

    /**
     * A missing class is turned into an Error so callers need no checked exception.
     */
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
