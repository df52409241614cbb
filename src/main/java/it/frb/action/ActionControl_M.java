package it.frb.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.IOException;

import org.zaval.awt.gdp.DgnController;

/**
 * Gestione di DataModules.
 *	Avvia una nuova istanza dell'applicazione passando il nome
 *		del componente selezionato e l'opzione /O.
 *
 ***
 * Data Modules
 *      Starts a new instance of the application with the name of the
 *      selected component and the /O option
 */

public class ActionControl_M extends ActionDataPanel
{
    public ActionControl_M(String action)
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
            // Assumes the design container holds the edited component at index 0.
            Component jcomp = cnt.getComponent(0);
            try
            {
                // The jar is found relative to the working directory. A null or space-containing
                // name splits or corrupts the arguments, since exec splits on whitespace.
                Runtime.getRuntime().exec("java -jar it.frb.jar " + jcomp.getName() +
				" /O");
            }
            catch (IOException ioe)
            {
                        System.out.println( ioe.getMessage() );
            }
        }
    }
}
