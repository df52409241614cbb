package it.frb.action;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Cambia la nomenclatura delle colonne:
 * {tabella sql}.{nome colonna} se valorizzato nel DialogBox
 * Altrimanti toglie il nome della tabella dalla colonna che si riferisce
 * Dopo aver selezionato le colonne nella quale si vuol togliere o cambiare
 * il nome della tabella, si preme il tasto Alt e la lettera 'r'. Appare un pannel
 * dove si richiede la tabella. Se la casella di testo è vuoto, viene tolto
 * il nome della tabella nelle colonne, altrimanti i nomi delle tabelle vengono
 * cambiate nel nome della tabella che è valorizzato.
 ***
 * Change the columns naming: {sql table}.{column name} if the
 * name are filled in the JDialogBox, or delete the table's name after the
 * columns select. After the columns selections, press Alt & R and
 * a JDialogBox appeare then you can submit a table name. If the input
 * fields are empty, the table name will erease, otherwise it will change 
 * with the new values.
 */
public class ActionAlt_R extends ActionDataPanel
{
    static Class	classJTextField;   
  
    public ActionAlt_R(String action)
    {
        super(action);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        JTextField	jtxt;
        JComponent	jComp;
        // Renaming needs more than one selected component; a single selection is ignored.
        int countComponentSelected = drg.getCountVectorComponentSelected();
        if (countComponentSelected>1)
        {
            String tabella = (String)JOptionPane.showInputDialog(
                                dataPanel,
                                null,
                                "Appointed for every column ?",
                                JOptionPane.QUESTION_MESSAGE,
                                null,
                                null, null);
            // Cancel (null) leaves the texts unchanged; an empty string is a valid answer and
            // strips the table prefix.
            if (tabella!=null)
            {
                // A dot is appended only when missing, so "EMP" and "EMP." both give the prefix
                // "EMP.".
                if((tabella.indexOf(".")==-1)
                    && tabella.equals("") == false)
                    tabella += ".";
                Vector vec = drg.getVectorComponentSelected();
                for(int i=0; i<countComponentSelected; i++)
                {
                    jComp = (JComponent)vec.get(i);
                    Container parentCont = jComp.getParent();
                    // The class is resolved once and cached in a static field; an exact class
                    // match excludes JTextField subclasses.
                    if(jComp.getClass() == ((classJTextField==null)?(classJTextField=classForName("javax.swing.JTextField")):classJTextField)
				&& parentCont != null)
                    {
                        jtxt	= (JTextField)jComp;
                        String sTxt = jtxt.getText();
                        // Only the text after the first dot is kept, e.g. "A.B.C" with table "T."
                        // becomes "T.B.C".
                        int index = sTxt.indexOf(".");
                        String substring = "";
                        if (index!=-1)
                        {
                            substring = sTxt.substring(index+1);
                        }
                        else
                            substring = sTxt;
                        jtxt.setText(tabella + substring);
                    }
               }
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
