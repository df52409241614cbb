package it.frb.action;

import it.frb.Connessione;
import it.frb.DataEngine;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import org.zaval.awt.gdp.DgnController;

/**
 * Esecuzione Query
 *	Questo comando e' associata al tasto Ctrl & E.
 * Viene richiesta l'immissione della connessione e di conseguenza viene eseguita.
 * I risultati sulla struttura vengono evidenziati nel Panel Data.
 ***
 *  Query execution
 *	This action is associated to the Ctrl & E. It asks the connection
 *	string and after the results appears in the Data Panel. 
 */

public class ActionControl_E extends ActionDataPanel
{
    Connessione connessione;
  
    public ActionControl_E(String action)
    {
        super(action);
    }

    public void setConnessione(Connessione connessione)
    {
        this.connessione = connessione;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        try
        {
            // An active design session is closed first so the engine reads a settled layout.
            if(DgnController.getCurrentDgn() != null)
                DgnController.stopCurrentDgn();
            DataEngine engine = new DataEngine(connessione, dataPanel);
            // A null event, i.e. a call made outside the UI, asks the engine to close the system
            // when it ends.
            if(actionEvent == null)
                engine.setCloseSystem(true);
            // The query runs on its own thread so the UI stays responsive; errors raised there are
            // not caught by this method.
            new Thread(engine).start();
        }
        catch (SQLException e)
        {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
        catch (OutOfMemoryError e)
        {
            JOptionPane.showMessageDialog(null, "Out of Memory error.");
        }
    }
}
