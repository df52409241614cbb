/*
 * Builds header labels and detail fields on the data panel, either from the result columns of the
 * query typed in the panel or from two lists supplied beforehand. When neither list is set,
 * actionPerformed runs the text-area SQL. For each result column it adds a read-only text field
 * holding the column name to the detail band, and a red label holding the column label to the
 * header band at the same x. When either list is set, their items are laid out instead. Every
 * component comes from addJComponent, which attaches a design controller, the drag listeners and
 * the band.
 */
package it.frb.action;

import it.frb.Connessione;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.zaval.awt.gdp.DgnController;

/**
 * Aggiunge un nuovo header Panel con solo Labels e colonne Panel.
 * ( con sola elencazione delle colonne tra header e detail Panel)
 ***
 * Add a new Header Panel with Labels and columns inside
 *      (with a sole columns enumeration between header and detail Panels)
 */

public class ActionControl_I extends ActionDataPanel
{
    /**
     * Holds the SQL read from the text area; getTableNameFromColumn overwrites it with the
     * statement minus one qualified column.
     */
    String sSql = "";
    /**
     * When either list is non-null, actionPerformed lays out these items and never queries the
     * database.
     */
    ArrayList labels = null,
    		columns	= null;

    Connessione connessione;

    public ActionControl_I(String action)
    {
        super(action);
    }

    public void setHeaderDetailComponents(ArrayList labels, ArrayList columns)
    {
            this.labels = labels;
            this.columns = columns;
    }

    public void setConnessione(Connessione connessione)
    {
        this.connessione = connessione;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
		Statement stm = null;	
		ResultSet rst = null;	
		Connection conn = null;

		ResultSetMetaData rstMD = null;	
                int countColumn = 0 ;
                
	if(labels == null && columns == null)
    {
        // The SQL is run exactly as typed, so quoted literals and case-sensitive identifiers keep their case.
        sSql = dataPanel.getTextArea().getText();
        // An empty text area adds nothing.
        if (sSql.equals("") == false)
        {
            boolean bMltStm = false;

            try
            {
                    // The connection is obtained from the shared Connessione with the key NEW; it
                    // and the statement are closed below.
                    conn = connessione.getConnessione("NEW");
                    stm = conn.createStatement();
                    rst = stm.executeQuery(sSql);
                    rstMD = rst.getMetaData();
                    countColumn = rstMD.getColumnCount();
                    //---Retrieve table and columns name
                    int x = 10;
                	
			// JDBC numbers columns from 1. Width is 10 pixels per display character, so display
			// sizes 8 and 5 place fields at x=10 and x=90.
			for(int i=1 ; i<=countColumn ; i++)
                    {
						//---colonna
                        Object obj = addJComponent("JTextField", "Detail");
                        JTextField jtf	= (JTextField)obj;
                        String sName = "";
                        sName = rstMD.getColumnName(i);
                        jtf.setText(sName);
                        jtf.setSize(rstMD.getColumnDisplaySize(i)*10, 20);
                        jtf.setEditable(false);
                        jtf.setLocation(x, 1);
                        //---label per la colonna
                        Object objLabel = addJComponent("JLabel", "Header");
                        JLabel jlb = (JLabel)objLabel;
                        jlb.setText(rstMD.getColumnLabel(i));
                        jlb.setSize(rstMD.getColumnDisplaySize(i)*10,20);
                        jlb.setLocation(x, 1);
                        jlb.setForeground(Color.red);
                        // x advances by the width just used, so each label stays directly above
                        // its field with no gap.
                        x = x+(rstMD.getColumnDisplaySize(i)*10);
                        dataPanel.repaint(x, 20, 50, 20);
                    }
                    rst.close();
                    stm.close();
                    if(bMltStm==false) conn.close();
            }
            catch (SQLException s)
            {
                    JOptionPane.showMessageDialog(null, s.getMessage());
            }
            finally
            {
                    // This also runs after a failed query; closing an already closed Statement or
                    // Connection has no effect under JDBC.
                    try
                    {
                            if(stm != null) stm.close();
                            if(bMltStm==false && conn != null) conn.close();
                    }
                    catch (SQLException s)
                    {
                            JOptionPane.showMessageDialog(null, s.getMessage());
                    }
            }
        }   
    }
    else //labels != null || columns != null
    {
        // Labels and columns each start at x=0 and step 101 pixels with width 100, so items sit at
        // 0, 101 and 202 with a 1-pixel gap.
        int x=0;
	if(labels != null)
	{
            ListIterator iter = labels.listIterator();
            while(iter.hasNext())
            {
                Object objLabel = addJComponent("JLabel", "Header");
                JLabel jlb = (JLabel)objLabel;
                jlb.setText(iter.next().toString());
                jlb.setSize(100,20);
                jlb.setLocation(x, 1);
                jlb.setForeground(Color.red);
                dataPanel.repaint(x, 20, 50, 20);
                x += 101;
            }
        }
		if(columns != null)
        {
            // x is reset so the first field lines up under the first label.
            x= 0;
            ListIterator iter = columns.listIterator();
            while(iter.hasNext())
            {
                Object obj = addJComponent("JTextField", "Detail");
                JTextField jtf	= (JTextField)obj;
                jtf.setText(iter.next().toString());
                jtf.setSize(100, 20);
                jtf.setEditable(false);
                jtf.setLocation(x, 1);
                dataPanel.repaint(x, 20, 50, 20);
                x += 101;
            }
        }
    }	
    }

	/**
	 * Retrieve the name from a field
	 * (Reccupero il nome tabella di un campo attraverso la SQL presente in panel)
	 * @param sql Query in DataPanel
	 * @param columnName nome della colonna
	 * @return nome della tabella, vuoto se non trovato
	 */

    private String getTableNameFromColumn(String sql, String columnName)
    {
        String sTableName = "";
		// Only the first occurrence of the name is examined, and that match may lie inside a
		// longer word.
		int indexColumn = sql.indexOf(columnName);
        if(indexColumn!=-1)
        {
            // The name needs at least one character before it. For "select t.name from t" and
            // "name", a dot precedes the name, the scan stops at the space, and the result is "t".
            String mark = sql.substring(indexColumn-1,indexColumn);
            if(mark.equals("."))
            {
                int index;
                for(index = indexColumn-1; !sql.substring(index-1, index).equals(" ") && !sql.substring(index-1, index).equals("\t"); index--)
					;
                sTableName = sql.substring(index, indexColumn-1);
				// As a side effect, the first match of "t.name" in sSql is replaced by a space;
				// replaceFirst treats this text as a regular expression.
				sSql = sql.replaceFirst(sTableName+ "." +columnName, " ");
            }
            else if(mark.equals("\""))
            {
				// A quoted name such as t."name" also skips the quote, so the table name ends two
				// characters before the column name.
				int index;
                for(index = indexColumn-2; !sql.substring(index-1, index).equals(" ") && !sql.substring(index-1, index).equals("\t"); index--)
					;
                sTableName = sql.substring(index, indexColumn-2);
                sSql = sql.replaceFirst( sTableName+ ".\""+columnName+"\"", " ");
            }
		}
        return sTableName;
    }

    /**
     * Aggiunge un Componente Swing
     */
     
    private Object addJComponent(String className, String panelName)
    {
        Object				obj	  = null;
        Class				cObj  = null;

        try
        {
            // The class name is resolved under javax.swing and built with its no-argument
            // constructor; lookup failures only print their message.
            cObj = Class.forName("javax.swing." + className);
            obj	 = cObj.newInstance();
        }
        catch (InstantiationException instantiationEx)
        {
            System.out.println(instantiationEx.getMessage());
        }
        catch (IllegalAccessException illegalAccessEx)
        {
            System.out.println(illegalAccessEx.getMessage());
        }
        catch (ClassNotFoundException ClassNotFoundEx)
        {
            System.out.println(ClassNotFoundEx.getMessage());
        }

        // The controller is built for its effect on the component; no reference to it is kept.
        new DgnController((JComponent)obj);
        ((JComponent)obj).addMouseListener(drg);
        ((JComponent)obj).addMouseMotionListener(drg);
        ((JComponent)obj).addKeyListener(drg);
        // Band names are matched ignoring case; any other name leaves the component outside every
        // band.
        if(panelName.equalsIgnoreCase("header"))
                dataPanel.addToHeader((JComponent)obj);
        else
        if(panelName.equalsIgnoreCase("detail"))
                dataPanel.addToDetail((JComponent)obj);
        else
        if(panelName.equalsIgnoreCase("summary"))
                dataPanel.addToSummary((JComponent)obj);
        else
        if(panelName.equalsIgnoreCase("footer"))
                dataPanel.addToFooter((JComponent)obj);
        return obj;
    }
}
