/*
 * Builds one page at a time of a banded report as absolutely placed Swing components, and prints
 * those pages through Printable. Rows come either from a scrollable result set that setResultSet
 * runs again from the stored SQL, or from String arrays given to setResultSetVect; nextPage and
 * prevPage pick the matching builder. Each builder walks the DataPanel bands in order. Bound
 * fields become labels holding row values, computed fields become ComputeField results, and static
 * parts become copies, with bands stacked through a running y offset. Cursor position, group
 * values and a map of row values for nested reports are shared between these steps.
 */
package it.frb;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RepaintManager;

/**
 * Null-layout panel that holds the components of exactly one built page. Every nextPage or
 * prevPage call clears it and fills it again from the band templates of the DataPanel. The same
 * instance also serves as the Printable: print moves it forward page by page and paints it into
 * the printer graphics. After a print run the panel therefore shows the last page printed, not the
 * page that was on screen before printing began.
 */
public class JPreviewPanel extends JPanel implements Printable {
    
    /**
     * Screen size, read once in the constructor from the default Toolkit and kept for the lifetime
     * of the panel.
     */
    private Dimension dScSize;
    
    //Posizione del cursore
    private int cursorPosition;
    
    //Record in una pagina
    private int rowsForPage;
    
    private int numRows;
    
    //Conteggio dei record nel result set
    private int rowsCount;
    
    //Variabile che rappresenta la posizione relativa della colonna all'interno
    //del result set
    private int counterColumnPos = 0;
    private int cCPosForFinalTrailer = 0;
    
    /**
     * Page index of the previous print call. The printing system may call print several times for
     * the same index, and comparing the new index with this value lets print build the next page
     * only on the first call for each new index. Without it, every repeated call would skip ahead
     * one page.
     */
    private int pagIndexPrint;
    
    /**
     * Map, rebuilt for every record, from a bound text field's text (its column expression) to
     * that record's value as a string. runNestedDataPanel looks up sub-report arguments here, so a
     * nested report only gets values of fields already rendered for the current record. Null
     * values are never put in the map, and looking up a missing key yields null, which is then
     * passed on as a null argument.
     */
    private Hashtable hashArgumentNested = null;
     
    /**
     * Running vertical offset, below the page header, where the result-set builder places the next
     * band; each band adds its divider height once it is laid out. The vector builder declares a
     * local variable with the same name, so this field keeps its value from the last result-set
     * page while in vector mode.
     */
    private int yTotalPosition;
    /**
     * Number of data columns taken by the page header band. Both builders start reading group,
     * detail, summary and footer columns right after these, so the query has to list the header
     * columns first. Example: a header with two bound fields sets this to 2, and the first group
     * field then reads result-set column 3 or vector index 2.
     */
    private int headerColumnPos = 0;
    /**
     * Height in pixels of the page that was built, set at the end of each builder as the running
     * offset plus the header band height. runNestedDataPanel reads it to size a nested sub-report
     * and to return how far that sub-report pushes the detail band down.
     */
    private int yTotalHeight;
    /**
     * Width passed in through setWidthDataPanel and returned unchanged by getWidthDataPanel.
     */
    private int maxWidth;
    
    /**
     * Variabile che rappresenta il contenuto del Result Set
     */
    private ResultSet rsDati;    
    /**
     * Variabile che rappresenta la struttura del report
     */
    private DataPanel dataPanel;

    //Variabile che rappresenta l'output del gruppo corrente
    private String sOutputGruppo = "";

    //Vector of String for internal DataWindow
    private Vector vecDati;
    
    //Contiene i tipi di campo letti dal ResultSet
    private int[] arrayColumnType;
    
    //Statement SQL eseguita nel risultset
    private String sqlExecuted;

    /**
     * Variabile per le opzioni di stampa
     */
    private PrinterJob printerJob;
    
    /**
     * Connessione al database
     */
    private Connessione connessione;
    /**
     * Connessione al database
     */
    private Connection connection;

    /**
     * Column offset where group trailer values start. Trailer fields of all levels read
     * consecutive columns after it. The result-set builder increments the counter and then reads a
     * 1-based column. The vector builder reads a 0-based index and then increments. Both therefore
     * reach the same column. Example: with offset 5, the first trailer field reads result-set
     * column 6 or vector index 5, and the next one column 7 or index 6.
     */
    private int indexStartColumnTrailerValue;

    /**
     * Progress bar that print updates for every page after the first. It has to be set through
     * setJProgressBar before printing more than one page, because print calls it directly.
     */
    private JProgressBar bar;
    
    //Il costruttore della classe 
    public JPreviewPanel(DataPanel dtp) {
        
        // A null layout manager is needed because every component is placed with explicit
        // setBounds or setLocation calls. A layout manager would move or resize them on the next
        // layout pass.
        super(null);        
        Toolkit objToolkit = Toolkit.getDefaultToolkit();
        dScSize = objToolkit.getScreenSize();        
        // The DataPanel supplies every band template, divider height, group count and SQL fragment
        // that the page builders read. Only the reference is kept, so later changes to it show up
        // on the next page built.
        dataPanel = dtp;
    }
    
    /**
     * The Connessione opens a separate connection for nested sub-reports marked NEW. It also tells
     * setResultSet whether a connection may be closed after a failed argument bind, and it is
     * passed to every ComputeField.
     */
    public void setConnessione(Connessione connessione) {
        this.connessione = connessione;
    }
    
    /**
     * Returns the connection taken from the statement of the result set given to setResultSet; it
     * stays null until that call.
     */
    public Connection getConnection() {
        return connection;
    }
    
    /**
     * Keeps the PrinterJob that belongs to this preview.
     */
    public void setPrintJob(PrinterJob prj) {
        printerJob = prj;
    }
    
    /**
     * Total number of data rows. Both builders compare it with cursorPosition + 1 to spot the last
     * record, which brings in the summary band and the closing group trailers, and the vector
     * builder stops when cursorPosition + 1 reaches it. Example: with 25 rows the summary shows on
     * the page whose last record has cursorPosition 24.
     */
    public void setRowsCount(int rows) {
        rowsCount = rows;
    }
    
    public int getRowsCount() {
        return rowsCount;
    }
    
    /**
     * Switches the panel to vector mode: once vec is non-null, setResultSet runs no query and
     * nextPage and prevPage use the vector builders. Each element must be a String array holding
     * one row's values in the order the bands consume them. arrayColumnType gives the
     * java.sql.Types code for each 0-based index; it decides date formatting and quoting in group
     * where clauses.
     */
    public void setResultSetVect(Vector vec, int[] arrayColumnType) {
        this.arrayColumnType = arrayColumnType;
        vecDati = vec;
    }
    
    //Il metodo consente di settare il result set
    public void setResultSet(ResultSet rst) throws SQLException {
        
        //Recupero la connessione dal result set
        Statement stm = rst.getStatement();
        // The connection is kept so the query can be run again below with a scrollable cursor; the
        // incoming result set itself is not used for paging.
        connection = stm.getConnection();
        
        //Chiudo il result set ricevuto
        rst.close();
        // The incoming result set and its statement are closed before anything else, so the caller
        // must not read from them after this call; only the connection survives.
        stm.close();
        
        // Stays null in the plain statement branch; only the branch with arguments prepares a
        // statement.
        PreparedStatement prdStat = null;
        
        // In vector mode the rows are already in memory, so no query runs and only the connection
        // captured above is kept.
        if ( vecDati == null ) {

            // Report arguments decide between a plain statement and a prepared one whose
            // placeholders are bound in order.
            Object[] arguments = dataPanel.getArgsObject();

            if ( arguments == null ) {
                // TYPE_SCROLL_INSENSITIVE is needed because prevPage, setCursorPosition and the
                // trailer code call previous, first, beforeFirst and relative, which a
                // forward-only cursor rejects. CONCUR_READ_ONLY suffices because the preview never
                // updates rows.
                stm = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                try {
                    // execute returns true only when the first result is a result set; otherwise
                    // rsDati keeps whatever it held before this call.
                    if ( stm.execute(sqlExecuted) ) {
                        rsDati = stm.getResultSet();    
                        // The cursor goes to the first row and then forward by cursorPosition
                        // rows, so a rebuilt result set resumes where the previous one stood; -1
                        // leaves it on the first row. Example: cursorPosition 9 ends on row 10.
                        rsDati.first();
                        if ( cursorPosition != -1 )
                            rsDati.relative( cursorPosition );
                        } // chiudo l'if
                } catch(StringIndexOutOfBoundsException ex) {}                
            } else {
                // Prepared with the same scrollable, read-only options, so the cursor from the
                // argument branch supports the same backward moves as the plain one.
                prdStat = connection.prepareStatement( sqlExecuted, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );            
                // Arguments bind by position: arguments[0] fills placeholder 1, arguments[1]
                // placeholder 2, and so on. Their order and count must match the placeholders in
                // sqlExecuted.
                for ( int i = 0; i < arguments.length; i++ )
                    prdStat.setObject( i + 1, arguments[i] );            
                if ( prdStat.execute() ) {
                    try {
                        rsDati = prdStat.getResultSet();
                        if ( rsDati != null ) {
                            rsDati.first();
                            if ( cursorPosition != -1 )
                                rsDati.relative( cursorPosition );
                            } // chiudo l'if                        
                    } catch(StringIndexOutOfBoundsException e) {
                        // On a StringIndexOutOfBoundsException the DataPanel argument SQL is reset
                        // and the statement closed. Unless Connessione allows several statements
                        // per connection, the connection is closed as well.
                        dataPanel.resetSqlForArgs();
                        // This local shadows the field but names the same connection the statement
                        // was prepared on.
                        Connection connection = prdStat.getConnection();
                        prdStat.close();
                        boolean bMltStm = connessione.getDbUseMultiStatement();
                        // Closing here closes the object the connection field also refers to,
                        // since both came from the same statement.
                        if ( !bMltStm ) connection.close();    
                        } // chiudo il try
                } // chiudo il primo if                
                // DataPanel is told to reset its argument SQL once the prepared query has run,
                // whether or not a result set came back.
                dataPanel.resetSqlForArgs();
            } // chiudo l'else
        }// chiudo il primo if
    }
    
    //metodo che rappresenta il result set
    public ResultSet getResultSet() {
        // Returns the scrollable result set built by setResultSet, or null in vector mode or
        // before that call.
        return rsDati;
    }
    
    /**
     * Rows per page, read only by prevPage to step back two pages; the builders fill a page by
     * height, not by this count.
     */
    public void setRowsForPage(int pos) {            
        rowsForPage = pos;
    }
    
    public int getRowsForPage() {                        
        return rowsForPage;
    }
    
     //Il metodo setta la posizione del cursore all'interno del ResultSet
     public void setCursorPosition(int pos) throws SQLException {
            // In result-set mode the cursor moves one row at a time so rsDati and cursorPosition
            // stay in step; in vector mode only the index changes.
            if ( vecDati == null ) {      
                // The loop stops when the target is reached or cursorPosition hits 0. Example:
                // from 5 to 2 it calls previous three times. From 3 to -1 it calls previous three
                // times, stops at 0, and the assignment below then sets -1 without moving the
                // cursor again.
                while ( cursorPosition != pos && cursorPosition != 0 ){
                    if ( cursorPosition > pos ) {
                        rsDati.previous();
                        cursorPosition--;
                    } else {
                        rsDati.next();
                        cursorPosition++;
                    }
                }
                //setto la posizione del cursore nella prima posizione
                if ( cursorPosition == 0 )
                    cursorPosition = pos;
            } else
                cursorPosition = pos;
    }

    //Il metodo ritorna la posizione del cursore
    public int getCursorPosition() {
        // 0-based index of the last record rendered; -1 stands for no record yet, with the cursor
        // before the first row, as prevPage sets it.
        return cursorPosition;
    } 

    /**
     * Sets the column offset after which group trailer fields read their consecutive value
     * columns.
     */
    public void setStartIndexTrailerValue(int index) {
        indexStartColumnTrailerValue = index; 
    }
    
    public int getStartIndexTrailerValue() {
        return indexStartColumnTrailerValue; 
    }
    
    public void setWidthDataPanel(int width) {
        maxWidth = width;
    }
    
    public int getWidthDataPanel() {
        return maxWidth;
    }
    
    /**
     * Called at the end of both builders, and by runNestedDataPanel to force an empty nested
     * report down to zero height.
     */
    public void setHeightDataPanel(int height) {
        yTotalHeight = height;
    }
    
    public int getHeightDataPanel() {
        return yTotalHeight;
    }
    
    /**
     * SQL that setResultSet runs again. It must be set before that call, because setResultSet
     * closes the incoming result set and depends entirely on this text.
     */
    public void setSQLExecuted(String s) {               
        sqlExecuted = s;        
    }
    
    public String getSQLExecuted() {                        
        return sqlExecuted;        
    }
    
    /**
     * Progress bar that print labels with the page number and moves to the page index.
     */
    public void setJProgressBar(JProgressBar bar) {    
        this.bar = bar;     
    }
    
    //Il metodo per ricercare ricorsivamente i panel dei report
    private int runNestedDataPanel(JPanel newComp, String useObj, int position) throws SQLException {
        
        //Nuovo panel di dataPanel
        DataPanel nestedReport = new DataPanel();

        //Implementazione DataPanel
        nestedReport.loadXmlToDataPanel( newComp.getName() );
        // The placeholder panel's name is the layout loaded into a fresh DataPanel, and its
        // tooltip lists argument columns. A separate DataEngine renders the nested report, which
        // is then added to this page at the placeholder position shifted down by position. The
        // return value is the nested page height.
        nestedReport.setAutoResize( true );

        // cnn holds only a connection opened here. The finally block closes it, so a nested report
        // never closes the connection shared with this panel.
        Connection cnn = null;
        DataEngine nestedEngine = null;
        try {
        // NEW asks Connessione for a separate connection. Any other value, passed as OLD by the
        // summary and footer of the result-set builder, reuses this panel's connection.
        if ( useObj.equalsIgnoreCase("NEW") ) {
            cnn = connessione.getConnessione("NEW");
            nestedEngine = new DataEngine( cnn, nestedReport, "" );
        } else
            nestedEngine = new DataEngine( connection, nestedReport, "" );

        //Setto a false il conteggio nel DataEngine
        nestedEngine.setVisibleRowsCountFrame( false );
        // The nested engine gets the same Connessione as this panel, with its row-count frame
        // turned off just before.
        nestedEngine.setConnessione( connessione );
        
        JPreviewPanel jprewPan = null;
            
        //Colonne passate come argomenti al report annidato, separate da ";"
        String nestedColumn = newComp.getToolTipText();

        // The string null or an empty tooltip means the sub-report takes no arguments and is
        // retrieved without any.
        if ( nestedColumn.equals("null") || nestedColumn.equals("") ) {
            jprewPan = nestedEngine.retrieve();
        } else {
            // Arguments are collected in tooltip order and handed to retrieve as an array.
            Vector argsNested = new Vector();
            int indexStart = 0, indexEnd = -1;
            // Every column name must be followed by a semicolon. Example: A;B; yields A, then B,
            // then leaves an empty string that ends the loop. Without a closing semicolon, indexOf
            // returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
            while (!nestedColumn.equals("")) {
                indexEnd = nestedColumn.indexOf(";");
                String column = nestedColumn.substring(0, indexEnd );
                indexStart = indexEnd;
                nestedColumn = nestedColumn.substring( indexStart + 1, nestedColumn.length());
                // Each name is looked up in the current record's value map. A name not yet
                // rendered for this record, or whose value was null, adds a null argument.
                argsNested.add( hashArgumentNested.get(column) );
            }
            jprewPan = nestedEngine.retrieve( argsNested.toArray() );
        }

        // A null preview from retrieve adds nothing to the page and reports zero height, so
        // callers that add the result to their offset are unaffected.
        if ( jprewPan == null )
            return 0;

        // A sub-report with no components is forced to zero height, so it takes no vertical space
        // on this page.
        if ( jprewPan.getComponentCount() == 0 ) 
            jprewPan.setHeightDataPanel( 0 );
            
        // Width comes from the placeholder and height from the nested page's computed height, so
        // the placeholder's own height has no effect.
        jprewPan.setSize( newComp.getWidth(), jprewPan.getHeightDataPanel() );
        // The placeholder's y is relative to its band; position adds where that band sits on this
        // page.
        jprewPan.setLocation(newComp.getX(), newComp.getY() + position);
        add( jprewPan );            
        // Returns the nested height. Only the detail band adds it to the running offset; other
        // bands ignore it, so content after them is not pushed down.
        return jprewPan.getHeightDataPanel();
        } finally {
            if ( cnn != null )
                cnn.close();
        }
    }
    
    //Il metodo carica i componenti sul panel
    private void loadComponentsOnPanel( Component[] arrayCompPanel, int bandHeight, int incrementY ) throws SQLException {
        
        // Used for the page header band, with incrementY 0. Each template component becomes a
        // value label, a computed value, a conditional checkbox, a nested report or a plain copy,
        // added straight to this panel rather than collected for later.
        for ( int j = 0; j < arrayCompPanel.length; j++ ) {            
        	
            JComponent newComp = (JComponent) arrayCompPanel[j];

            // Exact class tests are used throughout, so subclasses of JTextField, JLabel or JPanel
            // fall through to the final copy branch.
            if ( newComp.getClass() == JTextField.class ) {
            
                // A text field without a name is bound to the next data column; a named one is a
                // computed field evaluated by ComputeField.
                if ( ( ( JTextField ) newComp ).getName() == null || ( ( JTextField ) newComp ).getName().equals("") ) {
                    String sValore = null;
                    
                    // The two branches count differently but end with the same value. Result-set
                    // columns are 1-based, so the counter is raised before reading; vector rows
                    // are 0-based, so the row is read first. Example: the first header field reads
                    // column 1 or index 0, and leaves headerColumnPos at 1 either way.
                    if ( vecDati == null ) {
                        headerColumnPos++;
                        sValore = rsDati.getString( headerColumnPos );
                    } else {
                        // Reads the row at cursorPosition, which the vector builder has already
                        // moved to the record being rendered.
                        sValore = ((String[])(vecDati.elementAt(cursorPosition)))[headerColumnPos];
                        headerColumnPos++;
                    }
                    
                    //Crea un nuovo componente
                    JComponent jLabelColumnResult;

                    //Si tratta di una label di testo
                    if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {

                        // A single-line label is chosen when font size plus 10 is at least the
                        // field height. Example: font 12 in a 22-pixel field gives 22 >= 22, so a
                        // label; in a 30-pixel field 22 < 30, so a wrapping text area.
                        jLabelColumnResult = new JLabel();
                        
                        //Attribuisco il valore al JLabel
                        ( ( JLabel ) jLabelColumnResult).setText( sValore );

                    //Si tratta di una text box
                    } else {

                        // Taller fields become a read-only text area wrapping at word boundaries,
                        // so long values spread over several lines inside the template's bounds.
                        jLabelColumnResult = new JTextArea();
                        
                        ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );

                        ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                        //Trasformo il nuovo componente in un JTextArea disabilitato
                        ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                        //Attribuisco il valore ottenuto dal risultato della query
                        ( ( JTextArea ) jLabelColumnResult ).setText( sValore );

                    }
                    
                    // Only non-null values are stored; the key is the field's text, the same name
                    // nested reports list in their tooltip.
                    if ( sValore != null )
                        hashArgumentNested.put( ( (JTextField) newComp ).getText(), sValore );
                    
                    // Bounds are taken unchanged from the template because the header sits at the
                    // top of the page.
                    jLabelColumnResult.setBounds( newComp.getX(), newComp.getY(), newComp.getSize().width, newComp.getSize().height);

                    //Setto il colore di primo piano del campo
                    jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );

                    //Setto il font del campo
                    jLabelColumnResult.setFont( ( ( JTextField ) newComp).getFont() );

                    //Nasconde il componente in preview 
                    if ( bandHeight < newComp.getY() )
                        jLabelColumnResult.setVisible(false);

                    //Aggiungo il componente al panel
                    add( jLabelColumnResult );                        

                } else {
                    // A named field is evaluated by ComputeField with the report FROM and WHERE,
                    // no ORDER BY and the report arguments.
                    String fromString = dataPanel.getFromString();
                    ComputeField cmpField = new ComputeField( newComp, fromString, dataPanel.getWhereString(), "", dataPanel.getArgsObject(), connessione);
                    // The computed text follows the same label or text-area rule as bound fields
                    // but is not stored in the nested argument map.
                    String valore = cmpField.getValue();

                    //Crea un nuovo componente
                    JComponent jLabelColumnResult;

                    //Si tratta di una label di testo
                    if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {

                        jLabelColumnResult = new JLabel();
                        
                        //Attribuisco il valore al JLabel
                        ( ( JLabel ) jLabelColumnResult).setText( valore );

                    //Si tratta di una text box
                    } else {

                        jLabelColumnResult = new JTextArea();
                        
                        ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );

                        //Trasformo il nuovo componente in un JTextArea disabilitato
                        ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                        ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                        //Attribuisco il valore ottenuto dal risultato della query
                        ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                    }
                    
                    jLabelColumnResult.setBounds(newComp.getX(), newComp.getY(), newComp.getSize().width, newComp.getSize().height);

                    //Setto il colore di primo piano del campo
                    jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );

                    //Setto il font del campo
                    jLabelColumnResult.setFont( ( ( JTextField ) newComp).getFont() );

                    //Nasconde il componente in preview 
                    if ( bandHeight < newComp.getY() )
                        jLabelColumnResult.setVisible(false);

                    //Aggiungo il componente al panel
                    add( jLabelColumnResult );
                    
                }

            } else if ( newComp.getClass() == JLabel.class ) {
                
                // A label with an icon is an image or a checkbox: without text it is copied as is,
                // with text it is bound to the next data column.
                if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                    
                    // Empty or null text marks a plain image, which consumes no data column.
                    if ( ( ( JLabel ) newComp ).getText() == null || ( ( JLabel ) newComp ).getText().equals("") ) {
                        
                        loadComponentOnPanel( newComp, bandHeight, incrementY );
                        
                    } else {
                        
                        String sValore = null;
                    
                        // Same column counting as for header text fields, so a bound checkbox
                        // takes one column in the sequence.
                        if ( vecDati == null ) {
                            headerColumnPos++;
                            sValore = rsDati.getString( headerColumnPos );
                        } else {
                            sValore = ((String[])(vecDati.elementAt(cursorPosition)))[headerColumnPos];
                            headerColumnPos++;
                        }
                        
                        // The copy is added only when the value is null or equals true ignoring
                        // case; any other value leaves the checkbox out, but its column has been
                        // consumed either way.
                        if ( sValore == null ) {
                            loadComponentOnPanel( newComp, bandHeight, incrementY );
                        } else if ( sValore.equalsIgnoreCase("true") ){
                            loadComponentOnPanel( newComp, bandHeight, incrementY );
                        }                    
                    }
                    
                } else {
                    
                    // A label without an icon is static text and is copied as it is.
                    loadComponentOnPanel( newComp, bandHeight, incrementY );
                }
                
            } else if ( newComp.getClass() == JPanel.class ) {
                
                // A nested report is built only when its placeholder starts above the band
                // divider, the same test loadComponentOnPanel applies to static parts.
                if ( bandHeight > newComp.getY() ) {
                
                    // Header nested reports always get their own connection, and their returned
                    // height is ignored.
                    runNestedDataPanel( ( JPanel ) newComp, "NEW", incrementY );
                    
                } 
                                
            } else {
                
                // Any other component class is copied when it lies above the divider.
                loadComponentOnPanel( newComp, bandHeight, incrementY );

            }
            
        }
    }
    
    /**
     * Copies a static template component onto the page when its top lies above the band divider,
     * shifted down by incrementY. Components at or below the divider are left out, unlike bound
     * fields, which are created but hidden. Example: divider 40 and a component at y 45 is
     * skipped; at y 10 with incrementY 200 it lands at y 210.
     */
    private void loadComponentOnPanel( JComponent comp, int bandHeight, int incrementY ) throws SQLException {
        
        if ( bandHeight > comp.getY() ) {
            // A fresh instance is used because adding the template itself would move it out of its
            // DataPanel band, since a Swing component can have only one parent.
            JComponent jcopyComp = elementaryCopyJComponent( comp );    
            // Size is set here because elementaryCopyJComponent copies only some appearance
            // properties, not bounds.
            jcopyComp.setSize( comp.getWidth(), comp.getHeight() );
            jcopyComp.setLocation(comp.getX(), comp.getY() + incrementY );
            add( jcopyComp );
        }
        
    }
    
    /**
     * Like loadComponentOnPanel, but the copy goes into vec at the template position. The group
     * header code adds the page offset later, once the trailers of the previous group have moved
     * the offset down.
     */
    private void loadComponentOnVector( JComponent comp, Vector vec, int bandHeight ) throws SQLException {
        
        if ( bandHeight > comp.getY() ) {
            JComponent jcopyComp = elementaryCopyJComponent( comp );    
            jcopyComp.setSize( comp.getWidth(), comp.getHeight() );
            jcopyComp.setLocation(comp.getX(), comp.getY() );
            vec.add( jcopyComp );
        }
        
    }

    /**
     * Goes back one page by rewinding cursorPosition and building again; the mode decides whether
     * a result set cursor moves too.
     */
    public void prevPage() throws SQLException {
        
        if ( vecDati == null )
            prevPageWithResultSet();
        else
            prevPageWithVector();        
    }

    private void prevPageWithResultSet() throws SQLException {

        // Two pages of rows are subtracted: one to undo the page just shown and one to land just
        // before the previous page. Example: rowsForPage 10 and cursorPosition 29 give 9, so the
        // cursor goes to row 10 (index 9) and nextPage starts at index 10. This lines up only when
        // each page holds exactly rowsForPage records.
        cursorPosition = cursorPosition - ( rowsForPage * 2 );
        // A negative result means the previous page is the first one. The cursor goes before the
        // first row and -1 marks that state, so nextPage begins with row 1. Example:
        // cursorPosition 19 with rowsForPage 10 gives -1.
        if ( cursorPosition < 0 ) {
            rsDati.beforeFirst();
            cursorPosition = -1;
        } else {
            // first followed by relative lands on 1-based row cursorPosition + 1, which matches
            // the 0-based index kept in cursorPosition.
            rsDati.first();
            rsDati.relative( cursorPosition );
        }

        // The page is built again from the moved cursor; nextPage fetches and renders starting
        // with the following row.
        nextPage();        
        
    }
    
    private void prevPageWithVector() throws SQLException {
        
        // Same two-page step as the result-set path. In vector mode setCursorPosition only assigns
        // the index, so no cursor moves.
        int prevPageValue = getCursorPosition() - ( getRowsForPage() * 2 ); 
        
        setCursorPosition( prevPageValue );
        
        // Negative indexes collapse to -1, so the builder's first increment starts again at row 0.
        if ( cursorPosition < 0 ) {
            cursorPosition = -1;
        }        
        
        nextPage();
        
    }

    /**
     * Builds the page that follows cursorPosition, choosing the builder by whether vector data was
     * supplied.
     */
    public void nextPage() throws SQLException {
        if ( vecDati == null )
            nextPageWithResultSet();
        else
            nextPageWithVector();
    }
    
    /**
     * Builds one page from rsDati. For each record it renders the page header (first record only),
     * then each group level's header when its value changed, preceded by the trailers of the
     * groups that ended, then the detail band, and it keeps the summary and footer column values.
     * After the loop come the closing trailers, the summary on the last record and the footer.
     * Columns are consumed in this band order, so the query must list them the same way.
     */
    private void nextPageWithResultSet() throws SQLException {
        
        // Clears the previous page; everything below is added anew, including fresh copies of
        // static parts.
        this.removeAll();
        
        // Group levels are numbered 1 to count in the DataPanel; a count of 0 makes every group
        // loop do nothing.
        int count = dataPanel.getGroupCount();        
        
        //Divisore header
        int yHeightHeader = dataPanel.getHeaderDividerRelativeLocation();
        
        //Azzero gli ultimi valori dei gruppi
        String sUltimiValoriGruppi[] = new String[ count ];
        // Empty strings mark every group as not yet printed on this page. The first record
        // therefore shows all group headers, and no trailer is drawn before a group header has
        // appeared on this page.
        for ( int i = 0; i < count; i++ ) {
            sUltimiValoriGruppi[ i ] = "";
        }
        
        //Variabile che rappresenta la posizione della Y del  pannello
        yTotalPosition = 0;
        
        // Where conditions of the current groups, one per level by index. Computed fields in group
        // headers, trailers and detail join them into the where clause passed to ComputeField.
        Vector vWhereCompField = new Vector();
        // Raw column values of the summary and footer bands for the current record. They are
        // cleared for every record, so after the loop they hold the values of the last record
        // rendered.
        Vector vSummaryValues = new Vector();
        Vector vFooterValues = new Vector();

        // The header is drawn once per page, from the first record on it.
        boolean printHeader = true;
        
        //Inizio la stampa del report
        while ( yTotalPosition < dataPanel.FORMAT_A4 && rsDati.next() ) {

            // getRow returns 0 when there is no current row, which ends the page even if next
            // reported a row.
            if ( rsDati.getRow() == 0 )
                break;

			// A fresh map per record, so nested reports never see values left over from an earlier
			// record.
			hashArgumentNested = new Hashtable();
			
			// The header reads the first columns of the page's first record and sets
			// headerColumnPos, where every later column index starts.
			if ( printHeader ) {
    			//Azzero il conteggio delle colonne dell'header
    			headerColumnPos = 0;
    			
                //instaziazione del panel
                JPanel jpHeader = dataPanel.getHeaderPanel();
                
                //posizione dell'header nel panel
                int BandHeightHeader = dataPanel.getHeaderDividerRelativeLocation();
                
                //ricavo l'array dei componenti di un panel
                Component arrayHeaderCompPanel[] = jpHeader.getComponents();
                
                //Metodo per il caricamento delle colonne sul report
                loadComponentsOnPanel( arrayHeaderCompPanel, BandHeightHeader, 0 );
                
                printHeader = false;
            }
                      
            // Keeps cursorPosition equal to the 0-based index of the row that next has just
            // fetched.
            cursorPosition++;                           
                            
            //variabile che rappresenta la posizione della colonna
            counterColumnPos = headerColumnPos;   
            
            int counterPos = 0;
            
            vSummaryValues.removeAllElements();
            vFooterValues.removeAllElements();

            //Ciclo per l'esecuzione del controllo per la stampa dei group
            for ( int i = 1; i <= count; i++ ) {
                
                //posizione dei componenti all'interno del panel
                int BandHeightComputedField = dataPanel.getHeaderGroupDividerRelativeLocation( i );                
                
                //instaziazione del panel
                JPanel jpanelHeaderGroup = dataPanel.getHeaderGroupPanel( i );
                
                //ricavo un array di componenti da un panel
                Component arrayCompPanel[] = jpanelHeaderGroup.getComponents();
                
                //setto l'outputy del gruppo a vuoto
                sOutputGruppo = "";       
                // Where fragment for this level, built as COLUMN = value pairs each followed by
                // and; the last and is cut off before the fragment is stored.
                String sWhereComputefield = "";
                // Header group components are gathered here instead of being added, because their
                // position is only known once the trailers of the previous group have moved the
                // offset.
                Vector vecResult = new Vector();
                
                //ciclo for per l'esecuzione di tutti i comandi di stampa per il panel
                for ( int j = 0; j < arrayCompPanel.length; j++ ) {            
                    
                    //posizione dei componenti all'interno del panel
                    int BandHeight = dataPanel.getHeaderGroupDividerRelativeLocation( i );
                    
                    JComponent newComp = (JComponent) arrayCompPanel[j];
                    
                    // Bound group fields always consume a column and feed both the group key and
                    // the where clause, even when the header is not printed, which keeps detail
                    // column numbers stable from record to record.
                    if ( newComp.getClass() == JTextField.class ) {
                        
                        if ( ( ( JTextField ) newComp ).getName() == null || ( ( JTextField ) newComp ).getName().equals("") ) {
                            
                            counterColumnPos++;
                            
                            // The metadata gives the SQL type of this column, which decides how
                            // the value is formatted for the where clause and whether it is
                            // quoted.
                            ResultSetMetaData rsmd = rsDati.getMetaData();
                            int typeColumn = rsmd.getColumnType( counterColumnPos );
                            
                            String sValoreForWhere = "";
                            String sValore = "";
                            
                            // Date and time types are read as a Timestamp. Its string form starts
                            // with yyyy-mm-dd, so characters 8-9, 5-6 and 0-3 give day, month and
                            // year for a dd/mm/yyyy literal.
                            if ( typeColumn == java.sql.Types.TIMESTAMP ||                            
                                    typeColumn == java.sql.Types.TIME ||
                                    typeColumn == java.sql.Types.DATE ) {
                                
                                Timestamp date = rsDati.getTimestamp( counterColumnPos );
                                
                                // A null date leaves the shown value empty; because the type is
                                // not numeric and the value is empty, no condition is added for
                                // it.
                                if ( date != null ) {
                                    sValore = date.toString(); //ottieni il valore del campo
                                    String days = sValore.substring( 8, 10 );
                                    String mounth = sValore.substring( 5, 7 );
                                    String year = sValore.substring( 0, 4 );
                                    sValoreForWhere = days + "/" + mounth + "/" + year;
                                } else
                                    sValoreForWhere = "IS NULL";

                            } else {
                                
                                sValore = rsDati.getString( counterColumnPos ); //ottieni il valore del campo
                                sValoreForWhere = sValore;
                                
                            }
                            
                            //Setto la query del trailer
                            String columnName = ( ( JTextField ) newComp ).getText().toUpperCase();

                            //Elimina l'alias della colonna
                            int idx = columnName.indexOf(" AS ");
                            // An alias is cut so the condition names the column itself. Example:
                            // t.name as n is upper-cased to T.NAME AS N and then cut to T.NAME.
                            if ( idx != -1 ) columnName = columnName.substring(0, idx);
                            
                            // Numeric types are written unquoted, and a null value becomes IS
                            // NULL. Example: value 42 for column ID adds ID = 42 and to the
                            // fragment.
                            if ( typeColumn == java.sql.Types.BIGINT ||
                                    typeColumn == java.sql.Types.DECIMAL ||
                                    typeColumn == java.sql.Types.DOUBLE ||
                                    typeColumn == java.sql.Types.FLOAT ||
                                    typeColumn == java.sql.Types.INTEGER ||
                                    typeColumn == java.sql.Types.NUMERIC ) {
                                
                               sWhereComputefield += columnName + ( sValoreForWhere == null ? " IS NULL" : " = " + sValoreForWhere ) + " and ";
                                
                            } else if ( sValore != null && !sValore.equals("") ) {

                                // Other types are quoted, with single quotes doubled. Example:
                                // it's becomes NAME = 'it''s' and. Empty or null values add no
                                // condition at all.
                                if ( sValore.indexOf("'") != -1 )
                                    sValoreForWhere = sValore.replace( "'", "''" );
                                    
                                sWhereComputefield += columnName + " = '" + sValoreForWhere + "' and ";
                                
                            }

                            counterPos++;
                            
                            //Crea un nuovo componente
                            JComponent jLabelColumnResult;
                            
                            //Si tratta di una label di testo
                            if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {
                                
                                // Same label or text-area rule as the header band.
                                jLabelColumnResult = new JLabel();
                                
                                //Attribuisco il valore al JLabel
                                ( ( JLabel ) jLabelColumnResult).setText( sValore );
                                
                                //Si tratta di una text box
                            } else {
                                
                                jLabelColumnResult = new JTextArea();
                                
                                ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                                
                                ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                                
                                //Trasformo il nuovo componente in un JTextArea disabilitato
                                ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                                
                                //Attribuisco il valore ottenuto dal risultato della query
                                ( ( JTextArea ) jLabelColumnResult ).setText( sValore );
                                
                            }
                            
                            // Group values are stored in the nested argument map too, under the
                            // field's text.
                            if ( sValore != null )
                                hashArgumentNested.put( ( (JTextField) newComp ).getText(), sValore );

                            // Bounds use the template y only; the page offset is added when the
                            // deferred component is placed.
                            jLabelColumnResult.setBounds(newComp.getX(), newComp.getY(), newComp.getSize().width, newComp.getSize().height);
                            
                            //Setto il colore di primo piano del campo
                            jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );
                            
                            //Setto il font del campo
                            jLabelColumnResult.setFont( ( ( JTextField ) newComp).getFont() );
                            
                            //Nasconde il componente in preview 
                            if ( BandHeight < newComp.getY() )
                                jLabelColumnResult.setVisible(false);
                            
                            //Aggiungo il componente al vettore
                            vecResult.addElement( jLabelColumnResult );
                            
                            // The trimmed values of all bound fields at this level are joined into
                            // sOutputGruppo, the key that decides whether the group changed.
                            // Example: fields holding A and 1 give A1, and the header prints again
                            // only when that key differs from the stored one.
                            if ( sValore != null ) {

                                //faccio il trim dell'output 
                                sValore = sValore.trim();

                                //setto l'outpu del gruppo
                                sOutputGruppo += sValore;

                            }
                            
                        } else {
                            // Named, computed fields go into the list as the template itself. They
                            // are evaluated when the list is placed, after this level's where
                            // clause has been stored.
                            vecResult.addElement( newComp );
                        }
                        
                    } else if ( newComp.getClass() == JLabel.class ) {
                        
                        if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                            
                            if ( ( ( JLabel ) newComp ).getText() == null || ( ( JLabel ) newComp ).getText().equals("") ) {
                                
                                loadComponentOnVector( newComp, vecResult, BandHeight );

                            } else {
                                
                                // A bound checkbox advances the shared column counter like a text
                                // field, so detail columns stay aligned.
                                counterColumnPos++;   
                                
                                String sValore = rsDati.getString( counterColumnPos );                  
                                
                                // Kept only for null or true, as in the header band.
                                if ( sValore == null ) {
                                    loadComponentOnVector( newComp, vecResult, BandHeight );
                                } else if ( sValore.equalsIgnoreCase("true") ){
                                    loadComponentOnVector( newComp, vecResult, BandHeight );                                    
                                }                    
                            }
                            
                        } else {
                            
                            loadComponentOnVector( newComp, vecResult, BandHeight );

                        }
                    
                    } else if ( newComp.getClass() == JPanel.class ) {                
                        
                        // A nested report in a group header is built at once at the current
                        // offset, not deferred, and runs for every record whether or not the group
                        // changed.
                        if ( BandHeight > newComp.getY() ) {
                                
                            runNestedDataPanel( ( JPanel ) newComp, "NEW", yHeightHeader + yTotalPosition ); 
                            
                        } 

                    } else {
                        
                        loadComponentOnVector( newComp, vecResult, BandHeight );
                        
                    }
                    
                }

                //setto la stampa del gruppo della colonna
                //controllo se il valore è uguale al valore precedente
                if ( !sOutputGruppo.equals ( sUltimiValoriGruppi[ i - 1 ] ) ) {                                        
                    
                    // A changed value at level i first closes the groups that ended: trailers from
                    // the innermost level down to i. The test is skipped while the stored value is
                    // still the empty literal. That covers the first group on a page and levels
                    // just reset by an outer level, whose trailers the outer change has already
                    // drawn.
                    if ( sUltimiValoriGruppi[ i - 1 ] != "" ) {                        

                        // The trailer column counter runs across all closed levels, so each
                        // level's trailer fields take the next columns in turn.
                        int indexColumnTrailerValue = indexStartColumnTrailerValue;
                        
                    	// Innermost first: with three levels and a change at level 2, trailer 3
                    	// and then trailer 2 are drawn, stacking downward.
                    	for ( int f = count; f >= i; f-- ) {
                            
                            //richiamo il panel con tutti i componenti relativi a quel panel
                            JPanel panelTrailer = dataPanel.getTrailerGroupPanel( f );
                            
                            //posizione dei componenti all'interno del panel
                            int BandHeight = dataPanel.getTrailerGroupDividerRelativeLocation( f );
                            
                            //ricavo l'array dei componenti di un panel
                            Component arrayTrailerCompPanel[] = panelTrailer.getComponents();
                            
                            for ( int j = 0; j < arrayTrailerCompPanel.length; j++ ) {            

                                JComponent jCompMove = (JComponent) arrayTrailerCompPanel[j];

                                //Se il componente non è un JTextField
                                if ( jCompMove.getClass() != JTextField.class ) {
                                    
                                    //Se il componente è una checkBox
                                    if ( jCompMove.getClass() == JLabel.class ) {
                                        
                                        //E' una checkBox
                                        if ( ( ( JLabel ) jCompMove ).getIcon() != null ) {

                                            //E' una testo qualsiasi
                                            if ( ( ( JLabel ) jCompMove ).getText() == null || ( ( JLabel ) jCompMove ).getText().equals("") ) {

                                                loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );  
                                                
                                            } else {
                                                
                                                //Torno al record precedente
                                                rsDati.previous();
                                                // Trailer values belong to the group that just
                                                // ended, so they come from the previous row: the
                                                // cursor steps back one row, the value is read, and
                                                // the cursor steps forward again.
                                                indexColumnTrailerValue++;
                                                                                                  
                                                String sValore = rsDati.getString( indexColumnTrailerValue );
                                                
                                                //Torno al next
                                                rsDati.next();
                                                
                                                if ( sValore == null ) {
                                                    loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                                } else if ( sValore.equalsIgnoreCase("true") ) {
                                                    loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition ); 
                                                }
                                                
                                            }
                                        
                                        } else { 
                                        	
                                            loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                                        
                                            
                                        }
                                
                                    } else if ( jCompMove.getClass() == JPanel.class ) {
                                    	
                                        // Trailer nested reports also get their own connection;
                                        // their height is not added to the offset.
                                        if ( BandHeight > jCompMove.getY() ) {
                                            
                                            runNestedDataPanel( ( JPanel ) jCompMove, "NEW", yHeightHeader + yTotalPosition );
                                            
                                        }
                                        
                                    } else {
                                    	
                            			loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                            
                                    }
                                    
                                } else {

                                    if ( jCompMove.getClass() == JTextField.class ) {
                                        
                                        //Componente non computato
                                        if ( ( ( JTextField ) jCompMove ).getName() == null || ( ( JTextField ) jCompMove ).getName().equals("") ) {
                                            
                                            //Torno al record precedente
                                            rsDati.previous();
                                            indexColumnTrailerValue++;
                                            
                                            String sValore = rsDati.getString( indexColumnTrailerValue );

                                            //Torno al next
                                            rsDati.next();
                                            
                                            //Crea un nuovo componente
                                            JComponent jLabelColumnResult;
                                            
                                            //Si tratta di una label di testo
                                            if ( ( ( ( JTextField ) jCompMove ).getFont().getSize() + 10 ) >= ( ( JTextField ) jCompMove ).getSize().height ) {
                                                
                                                jLabelColumnResult = new JLabel();
                                                
                                                //Attribuisco il valore al JLabel
                                                ( ( JLabel ) jLabelColumnResult).setText( sValore );
                                                
                                                //Si tratta di una text box
                                            } else {
                                                
                                                jLabelColumnResult = new JTextArea();
                                                
                                                ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                                                
                                                ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                                                
                                                //Trasformo il nuovo componente in un JTextArea disabilitato
                                                ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                                                
                                                //Attribuisco il valore ottenuto dal risultato della query
                                                ( ( JTextArea ) jLabelColumnResult ).setText( sValore );
                                                
                                            }
                                            
                                            // Trailer components are placed at their template y
                                            // plus the current offset, which already includes
                                            // every band above them.
                                            jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yTotalPosition + yHeightHeader, jCompMove.getSize().width, jCompMove.getSize().height );
                                            
                                            //Setto il colore di primo piano del campo
                                            jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );
                                            
                                            //Setto il font del campo
                                            jLabelColumnResult.setFont( ( ( JTextField ) jCompMove).getFont() );
                                            
                                            //Nasconde il componente in preview 
                                            if ( BandHeight < jCompMove.getY() )
                                                jLabelColumnResult.setVisible(false);
                                            
                                            //Aggiungo il componente al panel
                                            add( jLabelColumnResult );                        
                                            
                                        } else {
                                            
                                            // The where clause joins the stored conditions of
                                            // levels f down to 1. vWhereCompField still holds the
                                            // conditions of the group that just ended, because the
                                            // new condition for level i is only stored after these
                                            // trailers. Example: f = 2 gives cond2 and cond1.
                                            String sWhere = "";
                                            
                                            for ( int countCompute = f; countCompute != 0; countCompute-- ) {                                                
                                                
                                                if ( sWhere.equals("") ) {
                                                    sWhere = ( String ) vWhereCompField.get( countCompute - 1 );                                                    
                                                } else {
                                                    sWhere += " and " + ( String ) vWhereCompField.get( countCompute - 1 );
                                                }       
                                                
                                            }
                                            
                                            //Componente computato
                                            String sOrderBy = "";
                                            
                                            // Level 1 gets no ORDER BY; deeper levels take the
                                            // DataPanel's ORDER BY for that level.
                                            if ( f != 1 )
                                                sOrderBy = dataPanel.getOrderByString( f );
                                            
                                            String fromString = dataPanel.getFromString();
                                            
                                            ComputeField cmpField = null;
                                            
                                            // The report WHERE, when present, is joined after the
                                            // group conditions with and.
                                            if ( !dataPanel.getWhereString().equals("") )
                                                cmpField = new ComputeField( jCompMove, fromString, sWhere + " and " + dataPanel.getWhereString(), sOrderBy, dataPanel.getArgsObject(), connessione);
                                            else 
                                                cmpField = new ComputeField( jCompMove, fromString, sWhere, sOrderBy, dataPanel.getArgsObject(), connessione);
                                            
                                            String valore = cmpField.getValue();

                                            //Crea un nuovo componente
                                            JComponent jLabelColumnResult;

                                            //Si tratta di una label di testo
                                            if ( ( ( ( JTextField ) jCompMove ).getFont().getSize() + 10 ) >= ( ( JTextField ) jCompMove ).getSize().height ) {

                                                jLabelColumnResult = new JLabel();
                                                
                                                //Attribuisco il valore al JLabel
                                                ( ( JLabel ) jLabelColumnResult).setText( valore );

                                                //Si tratta di una text box
                                            } else {

                                                jLabelColumnResult = new JTextArea();
                                                
                                                ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                                                
                                                //Trasformo il nuovo componente in un JTextArea disabilitato
                                                ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                                                
                                                ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                                                
                                                //Attribuisco il valore ottenuto dal risultato della query
                                                ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                                            }

                                            jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height );

                                            //Setto il colore di primo piano del campo
                                            jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );

                                            //Setto il font del campo
                                            jLabelColumnResult.setFont( ( ( JTextField ) jCompMove).getFont() );

                                            //Nasconde il componente in preview 
                                            if ( BandHeight < jCompMove.getY() )
                                                jLabelColumnResult.setVisible(false);

                                            //Aggiungo il componente al panel
                                            add( jLabelColumnResult );                        
                                            
                                        }
                                           
                                    }
                                    
                                }                                
                                
                            }
                            
                            // Each drawn trailer adds its divider height, so the next trailer and
                            // the new group header go below it.
                            yTotalPosition += dataPanel.getTrailerGroupDividerRelativeLocation( f );
                        }
                                                
                    }           
                                        
                    //Memorizzo la condizione where del gruppo senza l'ultimo "and "
                    if ( !sWhereComputefield.equalsIgnoreCase("") )
                        vWhereCompField.add( i - 1, sWhereComputefield.substring( 0, ( sWhereComputefield.length() - 4 ) ) );                                   
                                                                                     
                    
                    // The condition for level i has just been inserted at index i - 1, with the
                    // last 4 characters removed. Example: ID = 42 and becomes ID = 42 with a
                    // trailing space. Insertion pushes older entries to higher indexes, so indexes
                    // 0 to i-1 hold the latest condition of each level up to i. The deferred
                    // components are placed next.
                    for ( int z = 0; z < vecResult.size(); z++ ) {                        
                        
                        JComponent insertComp = (JComponent) vecResult.get( z );  
                        
                        // Only computed fields are still JTextField in the list; bound fields were
                        // already turned into labels or text areas.
                        if ( insertComp.getClass() == JTextField.class ) {                            
                                
                            if ( ( ( JTextField ) insertComp ).getName() != null && !( ( JTextField ) insertComp ).getName().equals("") ) {
                                
                                String sWhere = "";
                                
                                // Computed header fields use the conditions of levels i down to 1,
                                // including the one just stored.
                                for ( int countCompute = i; countCompute != 0; countCompute-- ) {                                                
                                    
                                    if ( sWhere.equals("") ) {
                                        sWhere = ( String ) vWhereCompField.get( countCompute - 1 );                                                    
                                    } else {
                                        sWhere += " and " + ( String ) vWhereCompField.get( countCompute - 1 );
                                    }       

                                }

                                //Componente computato
                                String sOrderBy = "";
                                
                                if ( i != 1 )
                                    sOrderBy = dataPanel.getOrderByString( i );
                                
                                String fromString = dataPanel.getFromString();
                                
                                ComputeField cmpField = null;
                                
                                if ( !dataPanel.getWhereString().equals("") )
                                    cmpField = new ComputeField( insertComp, fromString, sWhere + " and " + dataPanel.getWhereString(), sOrderBy, dataPanel.getArgsObject(), connessione);
                                else 
                                    cmpField = new ComputeField( insertComp, fromString, sWhere, sOrderBy, dataPanel.getArgsObject(), connessione);
                                
                                String valore = cmpField.getValue();

                                //Crea un nuovo componente
                                JComponent jLabelColumnResult;

                                //Si tratta di una label di testo
                                if ( ( ( ( JTextField ) insertComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) insertComp ).getSize().height ) {

                                    jLabelColumnResult = new JLabel();
                                    
                                    //Attribuisco il valore al JLabel
                                    ( ( JLabel ) jLabelColumnResult).setText( valore );

                                    //Si tratta di una text box
                                } else {

                                    jLabelColumnResult = new JTextArea();
                                    
                                    ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                                    
                                    //Trasformo il nuovo componente in un JTextArea disabilitato
                                    ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                                    
                                    ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                                    
                                    //Attribuisco il valore ottenuto dal risultato della query
                                    ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                                }

                                // Placed at the template y plus the offset. The offset does not
                                // yet include this header's own divider, which is added once the
                                // list is placed.
                                jLabelColumnResult.setBounds( insertComp.getX(), insertComp.getY() + yHeightHeader + yTotalPosition, insertComp.getSize().width, insertComp.getSize().height );

                                //Setto il colore di primo piano del campo
                                jLabelColumnResult.setForeground( ( ( JTextField ) insertComp).getForeground() );

                                //Setto il font del campo
                                jLabelColumnResult.setFont( ( ( JTextField ) insertComp).getFont() );

                                //Nasconde il componente in preview 
                                if ( BandHeightComputedField < insertComp.getY() )
                                    jLabelColumnResult.setVisible(false);

                                //Aggiungo il componente al panel
                                add( jLabelColumnResult );                        

                            }
                            
                        } else {

                            // Deferred labels, text areas and copies get their page offset now.
                            // Their stored y was the template y, so the shift is applied exactly
                            // once.
                            insertComp.setLocation( insertComp.getX(), insertComp.getY() + yTotalPosition + yHeightHeader );
                            add( insertComp );

                        }
                        
                    }
                    
                    // The printed header takes its divider height below the trailers just drawn.
                    yTotalPosition += dataPanel.getHeaderGroupDividerRelativeLocation( i );  
                    
                    //assegno il nuovo valore alla funzione
                    sUltimiValoriGruppi[ i - 1 ] = sOutputGruppo;
                    
                    // All deeper levels are reset to the empty literal. Their headers then print
                    // for this record, and their trailers are not drawn a second time when they
                    // are compared.
                    for ( int w = i; w < count; w++ ) {                        
                        sUltimiValoriGruppi[ w ] = "";
                    }
                    
                }
                
            }
            
            // The detail band is rendered for every record, below any group headers that printed.
            JPanel jpanelDetail = dataPanel.getDetailPanel();
            Component arrayDetailCompPanel[] = jpanelDetail.getComponents();
            //ciclo per la stampa del detail
            for ( int j = 0; j < arrayDetailCompPanel.length; j++ ) {            

                // The detail divider is the band height; components below it are hidden or
                // skipped.
                int BandHeight = dataPanel.getDetailDividerRelativeLocation();
                JComponent newComp = (JComponent) arrayDetailCompPanel[j];
                
                if ( newComp.getClass() == JTextField.class ) {
                    
                    // Bound detail fields continue the column sequence after the header and group
                    // fields.
                    if ( ( ( JTextField ) newComp ).getName() == null || ( ( JTextField ) newComp ).getName().equals("") ) {

                        counterColumnPos++;                                   
                        
                        String sValore = rsDati.getString( counterColumnPos );

                        counterPos++;                        

                        //Crea un nuovo componente
                        JComponent jLabelColumnResult;
                        
                        //Si tratta di una label di testo
                        if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {
                            
                            jLabelColumnResult = new JLabel();
                            
                            //Attribuisco il valore al JLabel
                            ( ( JLabel ) jLabelColumnResult).setText( sValore );
                            
                            //Si tratta di una text box
                        } else {
                            
                            jLabelColumnResult = new JTextArea();
                            
                            ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );

                            ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                            //Trasformo il nuovo componente in un JTextArea disabilitato
                            ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                            
                            //Attribuisco il valore ottenuto dal risultato della query
                            ( ( JTextArea ) jLabelColumnResult ).setText( sValore );
                            
                        }
                        
                        // Detail values go into the nested argument map, so a detail nested report
                        // can take columns of the same record.
                        if ( sValore != null )
                            hashArgumentNested.put( ( (JTextField) newComp ).getText(), sValore );

                        // Placed at the running offset below the page header, so each record's
                        // detail sits below the previous one.
                        jLabelColumnResult.setBounds( newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height );
                        
                        //Setto il colore di primo piano del campo
                        jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );
                        
                        //Setto il font del campo
                        jLabelColumnResult.setFont( ( ( JTextField ) newComp).getFont() );
                        
                        //Nasconde il componente in preview 
                        if ( BandHeight < newComp.getY() )
                            jLabelColumnResult.setVisible(false);
                        
                        //Aggiungo il componente al panel
                        add( jLabelColumnResult );                        
                        
                    } else {

                        // Computed detail fields use the conditions of all levels, count down to
                        // 1; with no groups the loop does nothing and sWhere stays empty.
                        String sWhere = "";
                        
                        for ( int countCompute = count; countCompute != 0; countCompute-- ) {                                                
                            
                            if ( sWhere.equals("") ) {
                                sWhere = ( String ) vWhereCompField.get( countCompute - 1 );                                                    
                            } else {
                                sWhere += " and " + ( String ) vWhereCompField.get( countCompute - 1 );
                            }       

                        }

                        //Componente computato
                        String sOrderBy = "";
                        
                        // ORDER BY is used only with more than one level, and it comes from the
                        // innermost level.
                        if ( count > 1 )
                            sOrderBy = dataPanel.getOrderByString( count );
                        
                        String fromString = dataPanel.getFromString();
                        
                        ComputeField cmpField = null;
                        
                        // The ternary leaves out the leading and when there are no group
                        // conditions, so the report WHERE stands alone.
                        if ( !dataPanel.getWhereString().equals("") )
                            cmpField = new ComputeField( newComp, fromString, (sWhere.equals("") ? "" : sWhere + " and ") + dataPanel.getWhereString(), sOrderBy, dataPanel.getArgsObject(), connessione);
                        else 
                            cmpField = new ComputeField( newComp, fromString, sWhere, sOrderBy, dataPanel.getArgsObject(), connessione);
                        
                        String valore = cmpField.getValue();

                        //Crea un nuovo componente
                        JComponent jLabelColumnResult;

                        //Si tratta di una label di testo
                        if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {

                            jLabelColumnResult = new JLabel();
                            
                            //Attribuisco il valore al JLabel
                            ( ( JLabel ) jLabelColumnResult).setText( valore );

                            //Si tratta di una text box
                        } else {

                            jLabelColumnResult = new JTextArea();
                            
                            ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                            
                            //Trasformo il nuovo componente in un JTextArea disabilitato
                            ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                            ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                            
                            //Attribuisco il valore ottenuto dal risultato della query
                            ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                        }
                        
                        jLabelColumnResult.setBounds( newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height );

                        //Setto il colore di primo piano del campo
                        jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );

                        //Setto il font del campo
                        jLabelColumnResult.setFont( ( ( JTextField ) newComp).getFont() );

                        //Nasconde il componente in preview 
                        if ( BandHeight < newComp.getY() )
                            jLabelColumnResult.setVisible(false);

                        //Aggiungo il componente al panel
                        add( jLabelColumnResult );                        
                        
                    }

                } else if ( newComp.getClass() == JLabel.class ) {
                    
                    if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                        
                        if ( ( ( JLabel ) newComp ).getText() == null || ( ( JLabel ) newComp ).getText().equals("") ) {
                            
                            loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                            
                        } else {
                            
                            counterColumnPos++;                                   
                            
                            String sValore = rsDati.getString( counterColumnPos );                  
                            
                            // Detail checkboxes follow the same null-or-true rule, and their
                            // column is consumed either way.
                            if ( sValore == null ) {
                                loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                            } else if ( sValore.equalsIgnoreCase("true") ){
                                loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                            }                    
                            
                        }
                        
                    } else {
                        
                        loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                        
                    }
                    
                } else if ( newComp.getClass() == JPanel.class ) {
                    
                    // Detail nested reports push the rest of the page down by their returned
                    // height, so the next record starts below them.
                    if ( BandHeight > newComp.getY() ) {
                    
                        int yNested = runNestedDataPanel( ( JPanel ) newComp, "NEW", yHeightHeader + yTotalPosition );                              
                        yTotalPosition += yNested;
                        
                    }
                                
                } else {
                    
                    // Static detail parts are copied once per record, each at that record's
                    // offset.
                    loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                    
                }
            }    
            
            // An empty detail band adds no height; otherwise each record adds one divider height,
            // which is what fills the page toward FORMAT_A4.
            if ( arrayDetailCompPanel.length > 0 ) {
                yTotalPosition += dataPanel.getDetailDividerRelativeLocation();
            }
              
            //instaziazione del panel
            JPanel jpanelSummary = dataPanel.getSummaryPanel();
            
            //ricavo l'array dei componenti di un panel
            Component arraySummaryCompPanel[] = jpanelSummary.getComponents();

            //ciclo for per la raccolta dei valori del summary
            for ( int j = 0; j < arraySummaryCompPanel.length; j++ ) {            
                
                // Summary and footer bound fields are not drawn per record. Their values are only
                // collected, in component order, taking the columns after the detail ones.
                JComponent newComp = (JComponent) arraySummaryCompPanel[j];

                if ( newComp.getClass() == JTextField.class ) {
                    
                    if ( ( ( JTextField ) newComp ).getName() == null || ( ( JTextField ) newComp ).getName().equals("") ) {
                    
                        counterColumnPos++;                                   

                        String sValore = rsDati.getString( counterColumnPos );

                        // One value per bound field or bound checkbox; the summary pass later
                        // reads them with an index in the same component order.
                        vSummaryValues.addElement( sValore );
                        
                    } 

                } else if ( newComp.getClass() == JLabel.class ) {
                    
                    if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                        
                        // Only icon labels with text are bound; icon labels without text take no
                        // column.
                        if ( ( ( JLabel ) newComp ).getText() != null && !( ( JLabel ) newComp ).getText().equals("") ) {
                            
                            counterColumnPos++;                                   
                            
                            String sValore = rsDati.getString( counterColumnPos );                  
                            
                            vSummaryValues.addElement( sValore );
                        }
                        
                    }
                    
                } 

            }

            //instaziazione del panel
            JPanel jpanelFooter = dataPanel.getFooterPanel();

            //ricavo l'array dei componenti di un panel
            Component arrayFooterCompPanel[] = jpanelFooter.getComponents();

            //ciclo for per la raccolta dei valori del footer
            for ( int j = 0; j < arrayFooterCompPanel.length; j++ ) {            

                // Footer values take the columns after the summary ones in the sequence.
                JComponent newComp = (JComponent) arrayFooterCompPanel[j];

                if ( newComp.getClass() == JTextField.class ) {
                    
                    if ( ( ( JTextField ) newComp ).getName() == null || ( ( JTextField ) newComp ).getName().equals("") ) {
                    
                        counterColumnPos++;                                   

                        String sValore = rsDati.getString( counterColumnPos );

                        vFooterValues.addElement( sValore );
                        
                    } 

                } else if ( newComp.getClass() == JLabel.class ) {
                    
                    if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                        
                        if ( ( ( JLabel ) newComp ).getText() != null && !( ( JLabel ) newComp ).getText().equals("") ) {
                            
                            counterColumnPos++;                                   
                            
                            String sValore = rsDati.getString( counterColumnPos );                  
                            
                            vFooterValues.addElement( sValore );
                        }
                        
                    }
                    
                } 

            }
            
        }
        
        // After the loop the trailer counter starts again from the configured offset for the
        // closing trailers.
        int indexColumnTrailerValue = indexStartColumnTrailerValue;

    	//stampa dei trailer dei gruppi a fine pagina
        for ( int f = count; f >= 1; f-- ) {
        	
            // Each record pass leaves sOutputGruppo equal to the stored value of the innermost
            // level. So once a record has been rendered, this holds only when cursorPosition is
            // the last row, and then every level is closed. With no groups the loop never runs, so
            // index count - 1 is never evaluated.
            if ( !sOutputGruppo.equals ( sUltimiValoriGruppi[ count - 1] ) || cursorPosition == ( rowsCount - 1 ) ) {           
            
                //richiamo il panel con tutti i componenti relativi a quel panel
                JPanel panelTrailer = dataPanel.getTrailerGroupPanel( f );
                
                //posizione dei componenti all'interno del panel
                int BandHeight = dataPanel.getTrailerGroupDividerRelativeLocation( f );
                
                //ricavo l'array dei componenti di un panel
                Component arrayTrailerCompPanel[] = panelTrailer.getComponents();

                for ( int j = 0; j < arrayTrailerCompPanel.length; j++ ) {            

                    JComponent jCompMove = (JComponent) arrayTrailerCompPanel[j];

                    //Se il componente non è un JTextField
                    if ( jCompMove.getClass() != JTextField.class ) {
                        
                        //Se il componente è una checkBox
                        if ( jCompMove.getClass() == JLabel.class ) {
                            
                            //E' una checkBox
                            if ( ( ( JLabel ) jCompMove ).getIcon() != null ) {

                                //E' una testo qualsiasi
                                if ( ( ( JLabel ) jCompMove ).getText() == null || ( ( JLabel ) jCompMove ).getText().equals("") ) {

                                    loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                    
                                } else {
                                    
                                    //Torno al record precedente
                                    rsDati.previous();
                                    // The trailer value comes from one row back. If the loop ended
                                    // because next returned false, the cursor is past the last row
                                    // and this reads the last record. If it ended on page height,
                                    // it reads the row before the last one rendered.
                                    indexColumnTrailerValue++;
                                                                                      
                                    String sValore = rsDati.getString( indexColumnTrailerValue );

                                    //Torno al next
                                    rsDati.next();
                                    
                                    if ( sValore == null ) {
                                        loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                    } else if ( sValore.equalsIgnoreCase("true") ) {
                                        loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                    }
                                    
                                }
                            
                            } else {
                            
                                loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                
                            }
                    
                        } else if ( jCompMove.getClass() == JPanel.class ) {
                        
                            if ( BandHeight > jCompMove.getY() ) {
                                
                                runNestedDataPanel( ( JPanel ) jCompMove, "NEW", yHeightHeader + yTotalPosition );
                                
                            }
                            
                        } else {

                            loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                
                        }
                        
                    } else {

                        if ( jCompMove.getClass() == JTextField.class ) {
                        
                            //Componente non computato
                            if ( ( ( JTextField ) jCompMove ).getName() == null || ( ( JTextField ) jCompMove ).getName().equals("") ) {
                                
                                //Torno al record precedente
                                rsDati.previous();
                                // The same step back and forward reads bound trailer text fields.
                                indexColumnTrailerValue++;
                                
                                String sValore = rsDati.getString( indexColumnTrailerValue );

                                //Torno al next
                                rsDati.next();
                                
                                //Crea un nuovo componente
                                JComponent jLabelColumnResult;
                                
                                //Si tratta di una label di testo
                                if ( ( ( ( JTextField ) jCompMove ).getFont().getSize() + 10 ) >= ( ( JTextField ) jCompMove ).getSize().height ) {
                                    
                                    jLabelColumnResult = new JLabel();
                                    
                                    //Attribuisco il valore al JLabel
                                    ( ( JLabel ) jLabelColumnResult).setText( sValore );
                                    
                                    //Si tratta di una text box
                                } else {
                                    
                                    jLabelColumnResult = new JTextArea();
                                    
                                    ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                                    
                                    ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                                    
                                    //Trasformo il nuovo componente in un JTextArea disabilitato
                                    ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                                    
                                    //Attribuisco il valore ottenuto dal risultato della query
                                    ( ( JTextArea ) jLabelColumnResult ).setText( sValore );
                                    
                                }
                                
                                jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yTotalPosition + yHeightHeader, jCompMove.getSize().width, jCompMove.getSize().height );
                                
                                //Setto il colore di primo piano del campo
                                jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );
                                
                                //Setto il font del campo
                                jLabelColumnResult.setFont( ( ( JTextField ) jCompMove).getFont() );
                                
                                //Nasconde il componente in preview 
                                if ( BandHeight < jCompMove.getY() )
                                    jLabelColumnResult.setVisible(false);
                                
                                //Aggiungo il componente al panel
                                add( jLabelColumnResult );                        
                                
                            } else {
                                
                                String sWhere = "";
                                
                                for ( int countCompute = f; countCompute != 0; countCompute-- ) {                                                
                                    
                                    if ( sWhere.equals("") ) {
                                        
                                        // The size check lets a page on which no group condition
                                        // was ever stored build an empty WHERE instead of indexing
                                        // an empty list.
                                        if ( vWhereCompField.size() > 0 )                                            
                                            sWhere = ( String ) vWhereCompField.get( countCompute - 1 ); 
                                        
                                    } else {
                                        
                                        if ( vWhereCompField.size() > 0 )
                                            sWhere += " and " + ( String ) vWhereCompField.get( countCompute - 1 );
                                                                                
                                    }           
                                    
                                }
                                
                                //Componente computato
                                String sOrderBy = "";
                                
                                if ( f != 1 )
                                    sOrderBy = dataPanel.getOrderByString( f );
                                
                                String fromString = dataPanel.getFromString();
                                
                                ComputeField cmpField = null;
                                
                                if ( !dataPanel.getWhereString().equals("") )
                                    cmpField = new ComputeField( jCompMove, fromString, sWhere + " and " + dataPanel.getWhereString(), sOrderBy, dataPanel.getArgsObject(), connessione);
                                else
                                    cmpField = new ComputeField( jCompMove, fromString, sWhere, sOrderBy, dataPanel.getArgsObject(), connessione);
                                
                                String valore = cmpField.getValue();

                                //Crea un nuovo componente
                                JComponent jLabelColumnResult;                                                    

                                //Si tratta di una label di testo
                                if ( ( ( ( JTextField ) jCompMove ).getFont().getSize() + 10 ) >= ( ( JTextField ) jCompMove ).getSize().height ) {

                                    jLabelColumnResult = new JLabel();

                                    //Attribuisco il valore al JLabel
                                    ( ( JLabel ) jLabelColumnResult).setText( valore );

                                    //Si tratta di una text box
                                } else {

                                    jLabelColumnResult = new JTextArea();

                                    ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );                                            

                                    //Trasformo il nuovo componente in un JTextArea disabilitato
                                    ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                                    ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                                    //Attribuisco il valore ottenuto dal risultato della query
                                    ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                                }
                                
                                jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height );
                                
                                //Setto il colore di primo piano del campo
                                jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );
                                
                                //Setto il font del campo
                                jLabelColumnResult.setFont( ( ( JTextField ) jCompMove).getFont() );
                                
                                //Nasconde il componente in preview 
                                if ( BandHeight < jCompMove.getY() )
                                    jLabelColumnResult.setVisible(false);
                                
                                //Aggiungo il componente al panel
                                add( jLabelColumnResult );                        
                            
                            }
                        }                                
                    }
                }
                
                // Each drawn trailer adds its divider height, innermost first, so outer trailers
                // appear below inner ones.
                yTotalPosition += dataPanel.getTrailerGroupDividerRelativeLocation( f );
            }
        }
        
        // The summary appears only on the page whose last rendered record is the final row, that
        // is when rowsCount equals cursorPosition + 1.
        if ( rowsCount == cursorPosition + 1 ) {
            
                //richiamo il panel con tutti i componenti relativi a quel panel
            JPanel jpanelSummary = dataPanel.getSummaryPanel();
            
            //ricavo l'array dei componenti di un panel
            Component arraySummaryCompPanel[] = jpanelSummary.getComponents();
            
            // index walks vSummaryValues in the order they were collected, one step per bound
            // field or bound checkbox.
            int index = 0;
            
            for ( int j = 0; j < arraySummaryCompPanel.length; j++ ) {            
                
                //posizione dei componenti all'interno del panel
                int BandHeight = dataPanel.getSummaryDividerRelativeLocation();
                
                JComponent newComp = (JComponent) arraySummaryCompPanel[j];

                if ( newComp.getClass() == JTextField.class ) {
                    
                    // Computed summary fields get only the report WHERE, with no group conditions
                    // and no ORDER BY.
                    if ( ( ( JTextField ) newComp ).getName() != null && !( ( JTextField ) newComp ).getName().equals("") ) {
                            
                            String fromString = dataPanel.getFromString();
                            
                            ComputeField cmpField = new ComputeField( newComp, fromString, dataPanel.getWhereString(), "", dataPanel.getArgsObject(), connessione);
                            
                            String valore = cmpField.getValue();

                            //Crea un nuovo componente
                            JComponent jLabelColumnResult;                                                    

                            //Si tratta di una label di testo
                            if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {

                                jLabelColumnResult = new JLabel();

                                //Attribuisco il valore al JLabel
                                ( ( JLabel ) jLabelColumnResult).setText( valore );

                                //Si tratta di una text box
                            } else {

                                jLabelColumnResult = new JTextArea();

                                ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );                                            

                                //Trasformo il nuovo componente in un JTextArea disabilitato
                                ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                                ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                                //Attribuisco il valore ottenuto dal risultato della query
                                ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                            }


                            jLabelColumnResult.setBounds( newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height );

                            //Setto il colore di primo piano del campo
                            jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );

                            //Setto il font del campo
                            jLabelColumnResult.setFont(  ( ( JTextField ) newComp).getFont() );

                            //Nasconde il componente in preview 
                            if ( BandHeight < newComp.getY() )
                                jLabelColumnResult.setVisible(false);

                            //Aggiungo il componente al panel
                            add( jLabelColumnResult );                        

                    } else {
                        
                        // Bound summary fields show the last record's value for their column; an
                        // empty list, as when no record was rendered, leaves them out.
                        if ( vSummaryValues.size() != 0 ) {

                            String valore = (String) vSummaryValues.get( index );

                            //Crea un nuovo componente
                            JComponent jLabelColumnResult;                                                    

                            //Si tratta di una label di testo
                            if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {

                                jLabelColumnResult = new JLabel();

                                //Attribuisco il valore al JLabel
                                ( ( JLabel ) jLabelColumnResult).setText( valore );

                                //Si tratta di una text box
                            } else {

                                jLabelColumnResult = new JTextArea();

                                ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );                                            

                                ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                                //Trasformo il nuovo componente in un JTextArea disabilitato
                                ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                                //Attribuisco il valore ottenuto dal risultato della query
                                ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                            }


                            jLabelColumnResult.setBounds( newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height );

                            //Setto il colore di primo piano del campo
                            jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );

                            //Setto il font del campo
                            jLabelColumnResult.setFont(  ( ( JTextField ) newComp).getFont() );

                            //Nasconde il componente in preview 
                            if ( BandHeight < newComp.getY() )
                                jLabelColumnResult.setVisible(false);

                            //Aggiungo il componente al panel
                            add( jLabelColumnResult );  

                            index++;

                        }
                        
                    }

                } else if ( newComp.getClass() == JLabel.class ) {
                    
                    if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                        
                        if ( ( ( JLabel ) newComp ).getText() == null || ( ( JLabel ) newComp ).getText().equals("") ) {                            
                        
                            loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );  
                            
                        } else {                            
                            
                            String sValore = (String) vSummaryValues.get( index );
                            
                            if ( sValore == null ) {
                            
                                loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );                                  
                                
                            } else if ( sValore.equalsIgnoreCase("true") ){
                                
                                loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                                                                
                            }                    
                            
                            // The index advances for every bound checkbox, shown or not, so it
                            // stays aligned with the collected values.
                            index++;
                            
                        }
                        
                    } else {
                    
                        loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );  
                        
                    }
                    
                } else if ( newComp.getClass() == JPanel.class ) {
                
                if ( BandHeight > newComp.getY() ) {
                    
                    // Summary nested reports in this builder reuse the shared connection (OLD).
                    runNestedDataPanel( ( JPanel ) newComp, "OLD", yHeightHeader + yTotalPosition );
                    
                }
                
                    
                } else {
                    
                    loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );  
                    
                }
                
            }
            
            if ( arraySummaryCompPanel.length > 0 ) {
                yTotalPosition += dataPanel.getSummaryDividerRelativeLocation();
            }        
            
        }

        cCPosForFinalTrailer = 0;

    	//instanziazione del panel footer
        JPanel panelFooter = dataPanel.getFooterPanel();

        //posizione dei componenti all'intero del panel
        int BandHeight = dataPanel.getFooterDividerRelativeLocation();

        //poni in un array i componenti per un panel
        Component arrayFooterCompPanel[] = panelFooter.getComponents();                

        // index walks vFooterValues like the summary index. The footer is drawn on every page,
        // after the summary when there is one.
        int index = 0;
        //controlliamo se un componente è un JTextField
        for ( int j = 0; j < arrayFooterCompPanel.length; j++ ) {

            JComponent jCompMove = (JComponent) arrayFooterCompPanel[j];
            
            if ( jCompMove.getClass() == JTextField.class ) {
                
                //Componente computato
                if ( ( ( JTextField ) jCompMove ).getName() != null && !( ( JTextField ) jCompMove ).getName().equals("") ) {
                    String fromString = dataPanel.getFromString();
                    // Computed footer fields get only the report WHERE, like the summary ones.
                    ComputeField cmpField = new ComputeField( jCompMove, fromString, dataPanel.getWhereString(), "", dataPanel.getArgsObject(), connessione);
                    String valore = cmpField.getValue();

                    //Crea un nuovo componente
                    JComponent jLabelColumnResult;                                                    

                    //Si tratta di una label di testo
                    if ( ( ( ( JTextField ) jCompMove ).getFont().getSize() + 10 ) >= ( ( JTextField ) jCompMove ).getSize().height ) {

                        jLabelColumnResult = new JLabel();

                        //Attribuisco il valore al JLabel
                        ( ( JLabel ) jLabelColumnResult).setText( valore );

                        //Si tratta di una text box
                    } else {

                        jLabelColumnResult = new JTextArea();

                        ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );                                            

                        //Trasformo il nuovo componente in un JTextArea disabilitato
                        ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                        ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                        //Attribuisco il valore ottenuto dal risultato della query
                        ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                    }


                    jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height );

                    //Setto il colore di primo piano del campo
                    jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );

                    //Setto il font del campo
                    jLabelColumnResult.setFont(  ( ( JTextField ) jCompMove).getFont() );

                    //Nasconde il componente in preview 
                    if ( BandHeight < jCompMove.getY() )
                        jLabelColumnResult.setVisible(false);

                    //Aggiungo il componente al panel
                    add( jLabelColumnResult );                        
                    
                } else {
                    
                    // Bound footer fields show the last record's value and always become a
                    // single-line JLabel, whatever the field height.
                    String valore = (String) vFooterValues.get( index );

                    //Crea un nuovo componente
                    JLabel jLabelColumnResult = new JLabel();

                    //Attribuisco il valore al JLabel
                    jLabelColumnResult.setText( valore );

                    jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height );

                    //Setto il colore di primo piano del campo
                    jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );

                    //Setto il font del campo
                    jLabelColumnResult.setFont(  ( ( JTextField ) jCompMove).getFont() );

                    //Nasconde il componente in preview 
                    if ( BandHeight < jCompMove.getY() )
                        jLabelColumnResult.setVisible(false);

                    //Aggiungo il componente al panel
                    add( jLabelColumnResult );                        
                    
                    index++;
                    
                }
                                                            
            } else if ( jCompMove.getClass() == JLabel.class ) {
                                
                if ( ( ( JLabel ) jCompMove ).getIcon() != null ) {
                    
                    if ( ( ( JLabel ) jCompMove ).getText() == null || ( ( JLabel ) jCompMove ).getText().equals("") ) {

                        loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                                

                    } else {
                        
                        String sValore = (String) vFooterValues.get( index );
                        
                        if ( sValore == null ) {
                            loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                            
                        } else if ( sValore.equalsIgnoreCase("true") ){
                            loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                            
                        }                                                    
                        
                        index++;
                    }
                    
                } else {
                    
                    loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                                
                    
                }
                
            } else if ( jCompMove.getClass() == JPanel.class ) {
                
                if ( BandHeight > jCompMove.getY() ) {
                    
                    // Footer nested reports reuse the shared connection in this builder.
                    runNestedDataPanel( ( JPanel ) jCompMove, "OLD", yHeightHeader + yTotalPosition );
                    
                }
                                
            } else {
                                
                loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                                
                
            }
                    
        }

        if ( arrayFooterCompPanel.length > 0 ) {
            yTotalPosition += dataPanel.getFooterDividerRelativeLocation();
        }

        // Page height is the running offset plus the header band height. Callers read it, and so
        // does a parent report when this panel is nested.
        setHeightDataPanel( yTotalPosition + yHeightHeader );         
        
    }

    /**
     * Vector counterpart of nextPageWithResultSet, with the same band order and group logic. Each
     * row is a String array read at cursorPosition with the 0-based counter counterPos, column
     * types come from arrayColumnType, and the loop stops when cursorPosition + 1 reaches
     * rowsCount instead of when a cursor runs out.
     */
    private void nextPageWithVector() throws SQLException {
        
        this.removeAll();
        
        int count = dataPanel.getGroupCount();        
        
        //Divisore header
        int yHeightHeader = dataPanel.getHeaderDividerRelativeLocation();
        
        String sUltimiValoriGruppi[] = new String[ count ];
         
        //Azzero gli ultimi valori dei gruppi
        for ( int i = 0; i < count; i++ ) {                                                    
            sUltimiValoriGruppi[i] = "";
        }

        // A local offset, so the field of the same name keeps its value in vector mode.
        int yTotalPosition = 0;
        boolean printHeader = true;
        
        //Vettore che rappresenta i dati per il campo
        Vector vWhereCompField = new Vector();
        Vector vSummaryValues = new Vector();
        Vector vFooterValues = new Vector();
        
        // cursorPosition is raised before reading, so a page starts at the row after the last one
        // shown. Example: rowsCount 3 and cursorPosition -1 render rows 0, 1 and 2 if they fit in
        // the height.
        while ( yTotalPosition < dataPanel.FORMAT_A4 && cursorPosition + 1 < rowsCount  ) {
            
	        hashArgumentNested = new Hashtable();
	        
            //Incremento della posizione corrente
            cursorPosition++;
            
            if ( printHeader ) {
    			//Azzero il conteggio delle colonne dell'header
    			headerColumnPos = 0;
    			
                //instaziazione del panel
                JPanel jpHeader = dataPanel.getHeaderPanel();
                
                //posizione dei componenti all'interno del panel
                int BandHeightHeader = dataPanel.getHeaderDividerRelativeLocation();
                
                //ricavo l'array dei componenti di un panel
                Component arrayHeaderCompPanel[] = jpHeader.getComponents();
                
                //Metodo per il caricamento delle colonne sul report
                loadComponentsOnPanel( arrayHeaderCompPanel, BandHeightHeader, 0 );
                                
                printHeader = false;
                
            }   
            
            // counterPos is the 0-based index into the row array, starting right after the
            // header's columns. counterColumnPos is still raised alongside it, but the reads here
            // use counterPos.
            int counterPos = headerColumnPos;
            
            vSummaryValues.removeAllElements();
            vFooterValues.removeAllElements();
            
            //Ciclo per l'esecuzione del controllo per la stampa dei group
            for ( int i = 1; i <= count; i++ ) {
                
                //posizione dei componenti all'interno del panel
                int BandHeightComputedField = dataPanel.getHeaderGroupDividerRelativeLocation( i );
                
                //instaziazione del panel
                JPanel jpanelHeaderGroup = dataPanel.getHeaderGroupPanel( i );
                
                //ricavo un array di componenti da un panel
                Component arrayCompPanel[] = jpanelHeaderGroup.getComponents();
                
                //setto l'output del gruppo a vuoto
                sOutputGruppo = "";
                // Where fragment for this level, built the same way as in the result-set builder.
                String sWhereComputefield = "";
                // Deferred header components for this level, placed only after the trailers of any
                // group that ended.
                Vector vecResult = new Vector();
                
                //ciclo for per l'esecuzione di tutti i comandi di stampa per il panel
                for ( int j = 0; j < arrayCompPanel.length; j++ ) {            
                    
                    //posizione dei componenti all'interno del panel
                    int BandHeight = dataPanel.getHeaderGroupDividerRelativeLocation( i );
                    
                    JComponent newComp = (JComponent) arrayCompPanel[j];
                    
                    if ( newComp.getClass() == JTextField.class ) {
                        
                        if ( ( ( JTextField ) newComp ).getName() == null || ( ( JTextField ) newComp ).getName().equals("") ) {
                            
                            counterColumnPos++;                                
                            
                            // The SQL type for this index selects the date formatting and the
                            // quoting rule below.
                            int typeColumn = arrayColumnType[counterPos];                            
                            String sValoreForWhere = "";                            
                            
                            String sValore = "";
                            
                            if ( typeColumn == java.sql.Types.TIMESTAMP ||                            
                                    typeColumn == java.sql.Types.TIME ||
                                    typeColumn == java.sql.Types.DATE ) {
                                
                                sValore = ((String[])(vecDati.elementAt(cursorPosition)))[counterPos];
                                
                                // A SimpleDateFormat with the default pattern tries to parse the
                                // stored string. On success, Date.toString gives the day at
                                // characters 8-9 and the year in the last four characters, while
                                // the month comes from getMonth() + 1 without a leading zero.
                                SimpleDateFormat tms = new SimpleDateFormat();
                                
                                try {
                                    
                                    Date d = tms.parse( sValore );                                

                                    //ottieni il valore del campo
                                    sValoreForWhere = d.toString();
                                
                                    String days = sValoreForWhere.substring( 8, 10 );
                                    String mounth = String.valueOf ( d.getMonth() + 1 );                            
                                    String year = sValoreForWhere.substring( sValoreForWhere.length() - 4, sValoreForWhere.length() );  
                                    sValoreForWhere = days + "/" + mounth + "/" + year;
                                    
                                } catch ( ParseException e ) {
                                    
                                    // If parsing fails, the string is taken to start with
                                    // yyyy-mm-dd, the layout the result-set builder also relies
                                    // on, and is sliced into dd/mm/yyyy.
                                    String days = sValore.substring( 8, 10 );
                                    String mounth = sValore.substring( 5, 7 );                            
                                    String year = sValore.substring( 0, 4 );  
                                    sValoreForWhere = days + "/" + mounth + "/" + year;
                                    
                                }
                                
                            } else {
                                
                                sValore = ((String[])(vecDati.elementAt(cursorPosition)))[counterPos];
                                
                                sValoreForWhere = sValore;                                
                                
                            }
                            
                            counterPos++;
                            
                            //Setto la query del trailer
                            String columnName = ( ( JTextField ) newComp ).getText().toUpperCase();

                            //Elimina l'alias della colonna
                            int idx = columnName.indexOf(" AS ");
                            if ( idx != -1 ) columnName = columnName.substring(0, idx);
                            
                            if ( typeColumn == java.sql.Types.BIGINT ||
                                    typeColumn == java.sql.Types.DECIMAL ||
                                    typeColumn == java.sql.Types.DOUBLE ||
                                    typeColumn == java.sql.Types.FLOAT ||
                                    typeColumn == java.sql.Types.INTEGER ||
                                    typeColumn == java.sql.Types.NUMERIC ) {
                                
                               // Numeric columns go in unquoted; a null array element gives IS
                               // NULL.
                               sWhereComputefield += columnName + ( sValoreForWhere == null ? " IS NULL" : " = " + sValoreForWhere ) + " and ";
                                
                            } else if ( sValore != null && !sValore.equals("") ) {

                                if ( sValore.indexOf("'") != -1 )
                                    sValoreForWhere = sValore.replace( "'", "''" );

                                sWhereComputefield += columnName + " = '" + sValoreForWhere + "' and ";

                            }
                            
                            //Crea un nuovo componente
                            JComponent jLabelColumnResult;
                            
                            //Si tratta di una label di testo
                            if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {
                                
                                jLabelColumnResult = new JLabel();
                                
                                //Attribuisco il valore al JLabel
                                ( ( JLabel ) jLabelColumnResult).setText( sValore );
                                
                                //Si tratta di una text box
                            } else {
                                
                                jLabelColumnResult = new JTextArea();
                                
                                ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                                
                                ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                                
                                //Trasformo il nuovo componente in un JTextArea disabilitato
                                ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                                
                                //Attribuisco il valore ottenuto dal risultato della query
                                ( ( JTextArea ) jLabelColumnResult ).setText( sValore );
                                
                            }

                            // Group values are stored for nested reports under the field's text,
                            // as in the other builder.
                            if ( sValore != null )
                                hashArgumentNested.put( ( (JTextField) newComp ).getText(), sValore );
                            
                            jLabelColumnResult.setBounds(newComp.getX(), newComp.getY(), newComp.getSize().width, newComp.getSize().height);
                            
                            //Setto il colore di primo piano del campo
                            jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );
                            
                            //Setto il font del campo
                            jLabelColumnResult.setFont( ( ( JTextField ) newComp).getFont() );
                            
                            //Nasconde il componente in preview 
                            if ( BandHeight < newComp.getY() )
                                jLabelColumnResult.setVisible(false);
                            
                            //Aggiungo il componente al vettore
                            vecResult.addElement( jLabelColumnResult );
                            
                            if ( sValore != null ) {

                                //faccio il trim dell'output 
                                sValore = sValore.trim();

                                //setto l'outpu del gruppo
                                sOutputGruppo += sValore;
                            }
                        
                        } else {                            
                            // Computed fields are deferred as templates, as in the result-set
                            // builder.
                            vecResult.addElement( newComp );
                        }
                    
                    } else if ( newComp.getClass() == JLabel.class ) {
                        
                        if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                            
                            if ( ( ( JLabel ) newComp ).getText() == null || ( ( JLabel ) newComp ).getText().equals("") ) {
                                
                                loadComponentOnVector( newComp, vecResult, BandHeight);
                                
                            } else {
                                
                                counterColumnPos++;
                                                                                                                
                                // Checkbox values come from the current row at counterPos, which
                                // then advances.
                                String sValore = ((String[])(vecDati.elementAt(cursorPosition)))[counterPos];

                                counterPos++;                            
                                
                                if ( sValore == null ) {
                                    loadComponentOnVector( newComp, vecResult, BandHeight );
                                } else if ( sValore.equalsIgnoreCase("true") ){
                                    loadComponentOnVector( newComp, vecResult, BandHeight );                                    
                                }                    
                            }
                            
                        } else {
                            
                            loadComponentOnVector( newComp, vecResult, BandHeight );
                            
                        }
                    
                    } else if ( newComp.getClass() == JPanel.class ) {                                    

                        if ( BandHeight > newComp.getY() ) {
                                
                            // Group header nested reports are built at once at the current offset,
                            // for every record.
                            runNestedDataPanel( ( JPanel ) newComp, "NEW", yHeightHeader + yTotalPosition );
                            
                        } 

                    } else {
                            
                        loadComponentOnVector( newComp, vecResult, BandHeight );
                        
                    }
                    
                }
                
                //setto la stampa del gruppo della colonna
                if ( !sOutputGruppo.equals ( sUltimiValoriGruppi[ i - 1 ] ) ) {
                    
                    // Same rule as the result-set builder: trailers close only groups that had a
                    // value stored on this page.
                    if ( sUltimiValoriGruppi[ i - 1 ] != "" ) {                        

                        int indexColumnTrailerValue = indexStartColumnTrailerValue;
                        
                        // Trailers from level count down to the changed level i, innermost first.
                        for ( int f = count; f >= i; f-- ) {
                            
                            //richiamo il panel con tutti i componenti relativi a quel panel
                            JPanel panelTrailer = dataPanel.getTrailerGroupPanel( f );
                            
                            //posizione dei componenti all'interno del panel
                            int BandHeight = dataPanel.getTrailerGroupDividerRelativeLocation( f );
                            
                            //ricavo l'array dei componenti di un panel
                            Component arrayTrailerCompPanel[] = panelTrailer.getComponents();
                            
                            for ( int j = 0; j < arrayTrailerCompPanel.length; j++ ) {            
                                
                                JComponent jCompMove = (JComponent) arrayTrailerCompPanel[j];
                                
                                if ( jCompMove.getClass() != JTextField.class ) {

                                    if ( jCompMove.getClass() == JLabel.class ) {
                                    
                                        if ( ( ( JLabel ) jCompMove ).getIcon() != null ) {
                                           
                                            if ( ( ( JLabel ) jCompMove ).getText() == null || ( ( JLabel ) jCompMove ).getText().equals("") ) {
                                                loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                            } else {

                                                // Trailer values of the group that just ended come
                                                // from the previous row array, cursorPosition - 1,
                                                // rather than from a cursor move.
                                                String sValore = ((String[])(vecDati.elementAt(cursorPosition-1)))[indexColumnTrailerValue];
                                                
                                                indexColumnTrailerValue++;

                                                if ( sValore == null ) {
                                                    loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                                } else if ( sValore.equalsIgnoreCase("true") ){
                                                    loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                                }
                                            }
                                            
                                        } else {                                        
                                            loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                                        
                                        }
                            
                                    } else if ( jCompMove.getClass() == JPanel.class ) {
                                    
                                        if ( BandHeight > jCompMove.getY() ) {

                                            runNestedDataPanel( ( JPanel ) jCompMove, "NEW", yHeightHeader + yTotalPosition );
                                            
                                        }
                                        
                                    } else {

                                        loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                        
                                    }
                                    
                                        
                                } else {

                                    if ( jCompMove.getClass() == JTextField.class ) {
                                    
                                        if ( ( ( JTextField ) jCompMove ).getName() == null || ( ( JTextField ) jCompMove ).getName().equals("") ) {
                                            
                                            // Bound trailer text fields read the previous row too;
                                            // the index advances after the read.
                                            String sValore = ((String[])(vecDati.elementAt(cursorPosition-1)))[indexColumnTrailerValue];                            

                                            indexColumnTrailerValue++;                                            
                                            
                                            //Crea un nuovo componente
                                            JComponent jLabelColumnResult;
                                            
                                            //Si tratta di una label di testo
                                            if ( ( ( ( JTextField ) jCompMove ).getFont().getSize() + 10 ) >= ( ( JTextField ) jCompMove ).getSize().height ) {
                                                
                                                jLabelColumnResult = new JLabel();
                                                
                                                //Attribuisco il valore al JLabel
                                                ( ( JLabel ) jLabelColumnResult).setText( sValore );
                                                
                                                //Si tratta di una text box
                                            } else {
                                                
                                                jLabelColumnResult = new JTextArea();
                                                
                                                ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                                                
                                                ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                                                
                                                //Trasformo il nuovo componente in un JTextArea disabilitato
                                                ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                                                
                                                //Attribuisco il valore ottenuto dal risultato della query
                                                ( ( JTextArea ) jLabelColumnResult ).setText( sValore );
                                                
                                            }
                                            
                                            jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yTotalPosition + yHeightHeader, jCompMove.getSize().width, jCompMove.getSize().height );
                                            
                                            //Setto il colore di primo piano del campo
                                            jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );
                                            
                                            //Setto il font del campo
                                            jLabelColumnResult.setFont( ( ( JTextField ) jCompMove).getFont() );
                                            
                                            //Nasconde il componente in preview 
                                            if ( BandHeight < jCompMove.getY() )
                                                jLabelColumnResult.setVisible(false);
                                            
                                            //Aggiungo il componente al panel
                                            add( jLabelColumnResult );                        
                                            
                                        } else {
                                            
                                            String sWhere = "";
                                            
                                            for ( int countCompute = f; countCompute != 0; countCompute-- ) {                                                
                                                
                                                if ( sWhere.equals("") ) {
                                                    sWhere = ( String ) vWhereCompField.get( countCompute - 1 );                                                    
                                                } else {
                                                    sWhere += " and " + ( String ) vWhereCompField.get( countCompute - 1 );                                                    
                                                }       
                                                
                                            }
                                            
                                            //Componente computato
                                            String sOrderBy = "";
                                            
                                            if ( f != 1 )
                                                sOrderBy = dataPanel.getOrderByString( f );
                                            
                                            String fromString = dataPanel.getFromString();
                                            
                                            ComputeField cmpField = null;
                                            
                                            if ( !dataPanel.getWhereString().equals("") )
                                                cmpField = new ComputeField( jCompMove, fromString, sWhere + " and " + dataPanel.getWhereString(), sOrderBy, dataPanel.getArgsObject(), connessione);
                                            else 
                                                cmpField = new ComputeField( jCompMove, fromString, sWhere, sOrderBy, dataPanel.getArgsObject(), connessione);

                                            String valore = cmpField.getValue();

                                            //Crea un nuovo componente
                                            JComponent jLabelColumnResult;

                                            //Si tratta di una label di testo
                                            if ( ( ( ( JTextField ) jCompMove ).getFont().getSize() + 10 ) >= ( ( JTextField ) jCompMove ).getSize().height ) {

                                                jLabelColumnResult = new JLabel();
                                                
                                                //Attribuisco il valore al JLabel
                                                ( ( JLabel ) jLabelColumnResult).setText( valore );

                                                //Si tratta di una text box
                                            } else {

                                                jLabelColumnResult = new JTextArea();
                                                
                                                ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                                                
                                                //Trasformo il nuovo componente in un JTextArea disabilitato
                                                ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                                                
                                                ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                                                
                                                //Attribuisco il valore ottenuto dal risultato della query
                                                ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                                            }

                                            jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height );

                                            //Setto il colore di primo piano del campo
                                            jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );

                                            //Setto il font del campo
                                            jLabelColumnResult.setFont( ( ( JTextField ) jCompMove).getFont() );

                                            //Nasconde il componente in preview 
                                            if ( BandHeight < jCompMove.getY() )
                                                jLabelColumnResult.setVisible(false);

                                            //Aggiungo il componente al panel
                                            add( jLabelColumnResult );                        
                                            
                                        }
                                        
                                    } 
                                
                                }
                                
                            }
                            
                            // Each drawn trailer moves the offset down by its divider height.
                            yTotalPosition += dataPanel.getTrailerGroupDividerRelativeLocation( f );
                        }
                    
                    }           
                    
                    //Memorizzo la condizione where del gruppo senza l'ultimo "and "
                    if ( !sWhereComputefield.equals("") ) {                        
                        // Stores the level's condition without its last 4 characters, inserted at
                        // i - 1 like in the other builder; the deferred components are placed
                        // next.
                        vWhereCompField.add( i - 1, sWhereComputefield.substring( 0, (sWhereComputefield.length() - 4) ) );                                   
                    }

                    for ( int z = 0; z < vecResult.size(); z++ ) {                        
                        
                        JComponent insertComp = (JComponent) vecResult.get( z );  
                        
                        if ( insertComp.getClass() == JTextField.class ) {
                                
                            if ( ( ( JTextField ) insertComp ).getName() != null && !( ( JTextField ) insertComp ).getName().equals("") ) {
                                
                                String sWhere = "";
                                
                                for ( int countCompute = i; countCompute != 0; countCompute-- ) {                                                
                                    
                                    if ( sWhere.equals("") ) {
                                        sWhere = ( String ) vWhereCompField.get( countCompute - 1 );                                                    
                                    } else {
                                        sWhere += " and " + ( String ) vWhereCompField.get( countCompute - 1 );
                                    }       

                                }

                                //Componente computato
                                String sOrderBy = "";
                                
                                if ( i != 1 )
                                    sOrderBy = dataPanel.getOrderByString( i );
                                
                                String fromString = dataPanel.getFromString();
                                
                                ComputeField cmpField = null;
                                
                                if ( !dataPanel.getWhereString().equals("") )
                                    cmpField = new ComputeField( insertComp, fromString, sWhere + " and " + dataPanel.getWhereString(), sOrderBy, dataPanel.getArgsObject(), connessione);
                                else 
                                    cmpField = new ComputeField( insertComp, fromString, sWhere, sOrderBy, dataPanel.getArgsObject(), connessione);
                                
                                String valore = cmpField.getValue();

                                //Crea un nuovo componente
                                JComponent jLabelColumnResult;

                                //Si tratta di una label di testo
                                if ( ( ( ( JTextField ) insertComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) insertComp ).getSize().height ) {

                                    jLabelColumnResult = new JLabel();
                                    
                                    //Attribuisco il valore al JLabel
                                    ( ( JLabel ) jLabelColumnResult).setText( valore );

                                    //Si tratta di una text box
                                } else {

                                    jLabelColumnResult = new JTextArea();
                                    
                                    ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                                    
                                    //Trasformo il nuovo componente in un JTextArea disabilitato
                                    ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                                    
                                    ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                                    
                                    //Attribuisco il valore ottenuto dal risultato della query
                                    ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                                }

                                jLabelColumnResult.setBounds( insertComp.getX(), insertComp.getY() + yHeightHeader + yTotalPosition, insertComp.getSize().width, insertComp.getSize().height );

                                //Setto il colore di primo piano del campo
                                jLabelColumnResult.setForeground( ( ( JTextField ) insertComp).getForeground() );

                                //Setto il font del campo
                                jLabelColumnResult.setFont( ( ( JTextField ) insertComp).getFont() );

                                //Nasconde il componente in preview 
                                if ( BandHeightComputedField < insertComp.getY() )
                                    jLabelColumnResult.setVisible(false);

                                //Aggiungo il componente al panel
                                add( jLabelColumnResult );                        
                                
                            }
                            
                        } else {

                            // Deferred copies and value components move down by the running offset
                            // and header height here.
                            insertComp.setLocation( insertComp.getX(), insertComp.getY() + yTotalPosition + yHeightHeader );
                            add( insertComp );

                        }
                        
                    }
                    
                    // The printed header then takes its divider height.
                    yTotalPosition += dataPanel.getHeaderGroupDividerRelativeLocation( i );
                    
                    //assegno il nuovo valore alla funzione
                    sUltimiValoriGruppi[ i - 1 ] = sOutputGruppo;
                    
                    // Deeper levels are reset so their headers print for this record as well.
                    for ( int w = i; w < count; w++ ) {                        
                        sUltimiValoriGruppi[ w ] = "";
                    }
                }
            }
            
            JPanel jpanelDetail = dataPanel.getDetailPanel();
            Component arrayDetailCompPanel[] = jpanelDetail.getComponents();
            
            //ciclo per la stampa del detail
            for ( int j = 0; j < arrayDetailCompPanel.length; j++ ) {            
                
                //posizione dei componenti all'interno del panel
                int BandHeight = dataPanel.getDetailDividerRelativeLocation();
                
                JComponent newComp = (JComponent) arrayDetailCompPanel[j];
                if ( newComp.getClass() == JTextField.class ) {
                    
                    if ( ( ( JTextField ) newComp ).getName() == null || ( ( JTextField ) newComp ).getName().equals("") ) {
                    
                        counterColumnPos++;                                                                        
                        
                        // Detail values are read from the current row, and the index advances,
                        // continuing after the group columns.
                        String sValore = ((String[])(vecDati.elementAt(cursorPosition)))[counterPos];
                        
                        counterPos++;                        
                        
                        //Crea un nuovo componente
                        JComponent jLabelColumnResult;
                        
                        //Si tratta di una label di testo
                        if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {
                            
                            jLabelColumnResult = new JLabel();
                            
                            //Attribuisco il valore al JLabel
                            ( ( JLabel ) jLabelColumnResult).setText( sValore );
                            
                            //Si tratta di una text box
                        } else {
                            
                            jLabelColumnResult = new JTextArea();
                            
                            ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                            
                            ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                            //Trasformo il nuovo componente in un JTextArea disabilitato
                            ( ( JTextArea ) jLabelColumnResult ).setEditable( false );
                            
                            //Attribuisco il valore ottenuto dal risultato della query
                            ( ( JTextArea ) jLabelColumnResult ).setText( sValore );
                            
                        }

                        // Detail values go into the nested argument map for detail nested reports.
                        if ( sValore != null )
                            hashArgumentNested.put( ( (JTextField) newComp ).getText(), sValore );                        
                        
                        jLabelColumnResult.setBounds( newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height );
                        
                        //Setto il colore di primo piano del campo
                        jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );
                        
                        //Setto il font del campo
                        jLabelColumnResult.setFont( ( ( JTextField ) newComp).getFont() );
                        
                        //Nasconde il componente in preview 
                        if ( BandHeight < newComp.getY() )
                            jLabelColumnResult.setVisible(false);
                        
                        //Aggiungo il componente al panel
                        add( jLabelColumnResult );                        
                        
                    } else {

                        String sWhere = "";
                        
                        for ( int countCompute = count; countCompute != 0; countCompute-- ) {                                                
                            
                            if ( sWhere.equals("") ) {
                                sWhere = ( String ) vWhereCompField.get( countCompute - 1 );                                                    
                            } else {
                                sWhere += " and " + ( String ) vWhereCompField.get( countCompute - 1 );
                            }       

                        }

                        //Componente computato
                        String sOrderBy = "";
                        
                        if ( count > 1 )
                            sOrderBy = dataPanel.getOrderByString( count );
                        
                        String fromString = dataPanel.getFromString();
                        
                        ComputeField cmpField = null;
                        
                        // As in the result-set path, no leading and is added when there are no
                        // group conditions.
                        if ( !dataPanel.getWhereString().equals("") )
                            cmpField = new ComputeField( newComp, fromString, (sWhere.equals("") ? "" : sWhere + " and ") + dataPanel.getWhereString(), sOrderBy, dataPanel.getArgsObject(), connessione);
                        else 
                            cmpField = new ComputeField( newComp, fromString, sWhere, sOrderBy, dataPanel.getArgsObject(), connessione);
                        
                        String valore = cmpField.getValue();

                        //Crea un nuovo componente
                        JComponent jLabelColumnResult;

                        //Si tratta di una label di testo
                        if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {

                            jLabelColumnResult = new JLabel();
                            
                            //Attribuisco il valore al JLabel
                            ( ( JLabel ) jLabelColumnResult).setText( valore );

                            //Si tratta di una text box
                        } else {

                            jLabelColumnResult = new JTextArea();
                            
                            ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );
                            
                            //Trasformo il nuovo componente in un JTextArea disabilitato
                            ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                            ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );
                            
                            //Attribuisco il valore ottenuto dal risultato della query
                            ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                        }
                        
                        jLabelColumnResult.setBounds( newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height );

                        //Setto il colore di primo piano del campo
                        jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );

                        //Setto il font del campo
                        jLabelColumnResult.setFont( ( ( JTextField ) newComp).getFont() );

                        //Nasconde il componente in preview 
                        if ( BandHeight < newComp.getY() )
                            jLabelColumnResult.setVisible(false);

                        //Aggiungo il componente al panel
                        add( jLabelColumnResult );                        
                        
                    }

                } else if ( newComp.getClass() == JLabel.class ) {
                    
                    if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                        
                        if ( ( ( JLabel ) newComp ).getText() == null || ( ( JLabel ) newComp ).getText().equals("") ) {
                            
                            loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                            
                        } else {
                            
                            counterColumnPos++;                                                        
                            
                            String sValore = ((String[])(vecDati.elementAt(cursorPosition)))[counterPos];

                            counterPos++;                        
                            
                            if ( sValore == null ) {
                                loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                            } else if ( sValore.equalsIgnoreCase("true") ){
                                loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                            }                    
                            
                        }
                        
                    } else {
                        
                        loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                        
                    }
                    
                } else if ( newComp.getClass() == JPanel.class ) {
                
                    if ( BandHeight > newComp.getY() ) {
                    
                        // Detail nested reports push the offset down by their height, as with a
                        // result set.
                        int yNested = runNestedDataPanel( ( JPanel ) newComp, "NEW", yHeightHeader + yTotalPosition );                              
                        yTotalPosition += yNested;
                        
                    } 
                        
                    
                } else {
                    
                    loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                    
                }
                
            }
            
            if ( arrayDetailCompPanel.length > 0 ) {
                yTotalPosition += dataPanel.getDetailDividerRelativeLocation();
            }
            
           //instaziazione del panel
            JPanel jpanelSummary = dataPanel.getSummaryPanel();
            
            //ricavo l'array dei componenti di un panel
            Component arraySummaryCompPanel[] = jpanelSummary.getComponents();

            //ciclo for per la raccolta dei valori del summary
            for ( int j = 0; j < arraySummaryCompPanel.length; j++ ) {            
                
                JComponent newComp = (JComponent) arraySummaryCompPanel[j];

                if ( newComp.getClass() == JTextField.class ) {
                    
                    if ( ( ( JTextField ) newComp ).getName() == null || ( ( JTextField ) newComp ).getName().equals("") ) {
                    
                        counterColumnPos++;                                   

                        // Summary values are collected from the current row for each record; only
                        // the last record's values remain after the loop.
                        String sValore = ((String[])(vecDati.elementAt(cursorPosition)))[counterPos];

                        counterPos++;                        
                        vSummaryValues.addElement( sValore );
                        
                    }

                } else if ( newComp.getClass() == JLabel.class ) {
                    
                    if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                        
                        if ( ( ( JLabel ) newComp ).getText() != null && !( ( JLabel ) newComp ).getText().equals("") ) {
                            
                            counterColumnPos++;                                   
                            
                            String sValore = ((String[])(vecDati.elementAt(cursorPosition)))[counterPos];

                            counterPos++;                        
                            vSummaryValues.addElement( sValore );
                            
                        }
                        
                    }
                
                } 

            }

            //instaziazione del panel
            JPanel jpanelFooter = dataPanel.getFooterPanel();

            //ricavo l'array dei componenti di un panel
            Component arrayFooterCompPanel[] = jpanelFooter.getComponents();

            //ciclo for per la raccolta dei valori del footer
            for ( int j = 0; j < arrayFooterCompPanel.length; j++ ) {            

                JComponent newComp = (JComponent) arrayFooterCompPanel[j];

                if ( newComp.getClass() == JTextField.class ) {
                    
                    //Il campo non è computato
                    if ( ( ( JTextField ) newComp ).getName() == null || ( ( JTextField ) newComp ).getName().equals("") ) {
                    
                        counterColumnPos++;                                   

                        // Footer values follow the summary ones in the same row array.
                        String sValore = ((String[])(vecDati.elementAt(cursorPosition)))[counterPos];

                        counterPos++;                        

                        vFooterValues.addElement( sValore );
                        
                    } 

                } else if ( newComp.getClass() == JLabel.class ) {
                    
                    if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                        
                        if ( ( ( JLabel ) newComp ).getText() != null && !( ( JLabel ) newComp ).getText().equals("") ) {
                            
                            counterColumnPos++;                                   
                            
                            String sValore = ((String[])(vecDati.elementAt(cursorPosition)))[counterPos];

                            counterPos++;                        
                            vFooterValues.addElement( sValore );
                            
                        }
                        
                    }

                } 

            }
            
        }
        
        int indexColumnTrailerValue = indexStartColumnTrailerValue;
        
        //stampa dei trailer dei gruppi a fine pagina
        for ( int f = count; f >= 1; f-- ) {
            
            // The closing-trailer condition is the same as in the result-set builder.
            if ( !sOutputGruppo.equals ( sUltimiValoriGruppi[ count - 1] ) || cursorPosition == ( rowsCount - 1 ) ) {           
                
                //richiamo il panel con tutti i componenti relativi a quel panel
                JPanel panelTrailer = dataPanel.getTrailerGroupPanel( f );
                
                //posizione dei componenti all'interno del panel
                int BandHeight = dataPanel.getTrailerGroupDividerRelativeLocation( f );
                
                //ricavo l'array dei componenti di un panel
                Component arrayTrailerCompPanel[] = panelTrailer.getComponents();

                for ( int j = 0; j < arrayTrailerCompPanel.length; j++ ) {            

                    JComponent jCompMove = (JComponent) arrayTrailerCompPanel[j];

                    if ( jCompMove.getClass() != JTextField.class ) {

                        if ( jCompMove.getClass() == JLabel.class ) {
                        
                            if ( ( ( JLabel ) jCompMove ).getIcon() != null ) {
                                
                                if ( ( ( JLabel ) jCompMove ).getText() == null || ( ( JLabel ) jCompMove ).getText().equals("") ) {
                                    loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                } else {
                                       
                                    // Closing trailer values come from the current row,
                                    // cursorPosition, the last one rendered; the trailers inside
                                    // the loop used cursorPosition - 1.
                                    String sValore = ((String[])(vecDati.elementAt(cursorPosition)))[indexColumnTrailerValue];
                                    indexColumnTrailerValue++;

                                    if ( sValore == null ) {
                                        loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                    } else if ( sValore.equalsIgnoreCase("true") ){
                                        loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                                    }
                                }
                                
                            } else {                                        
                                loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );
                            }
                
                        } else if ( jCompMove.getClass() == JPanel.class ) {
                        
                            if ( BandHeight > jCompMove.getY() ) {
                                
                                    runNestedDataPanel( ( JPanel ) jCompMove, "NEW", yHeightHeader + yTotalPosition );
                                
                            }
                            
                        } else {
                                
                            // Other trailer components are copied here with the same divider test
                            // and offset that loadComponentOnPanel applies.
                            if ( BandHeight > jCompMove.getY() ) {
                                
                                JComponent jcopyComp = elementaryCopyJComponent( jCompMove );    
                                jcopyComp.setSize( jCompMove.getWidth(), jCompMove.getHeight() );
                                jcopyComp.setLocation(jCompMove.getX(), jCompMove.getY() + yTotalPosition + yHeightHeader );
                                add( jcopyComp );
                                
                            }
                                                                
                        }                                
                    
                    } else {

                        if ( jCompMove.getClass() == JTextField.class ) {                        
                            
                            //Componente computato
                            if ( ( ( JTextField ) jCompMove ).getName() != null && !( ( JTextField ) jCompMove ).getName().equals("") ) {
                                
                                String sWhere = "";                                
                                
                                for ( int countCompute = f; countCompute != 0; countCompute-- ) {                                                
                                    
                                    if ( sWhere.equals("") ) {
                                        
                                        // The size guard lets a page without any stored group
                                        // condition build an empty WHERE for computed
                                        // closing-trailer fields.
                                        if ( vWhereCompField.size() > 0 )
                                            sWhere = ( String ) vWhereCompField.get( countCompute - 1 );
                                        
                                    } else {
  
                                        if ( vWhereCompField.size() > 0 )
                                            sWhere += " and " + ( String ) vWhereCompField.get( countCompute - 1 );
                                        
                                    }       
                                    
                                }
                                
                                //Componente computato
                                String sOrderBy = "";
                                
                                if ( f != 1 )
                                    sOrderBy = dataPanel.getOrderByString( f );
                                
                                String fromString = dataPanel.getFromString();
                                
                                ComputeField cmpField = null;
                                
                                if ( !dataPanel.getWhereString().equals("") )
                                    cmpField = new ComputeField( jCompMove, fromString, sWhere + " and " + dataPanel.getWhereString(), sOrderBy, dataPanel.getArgsObject(), connessione);
                                else
                                    cmpField = new ComputeField( jCompMove, fromString, sWhere, sOrderBy, dataPanel.getArgsObject(), connessione);

                                String valore = cmpField.getValue();

                                //Crea un nuovo componente
                                JComponent jLabelColumnResult;                                                    

                                //Si tratta di una label di testo
                                if ( ( ( ( JTextField ) jCompMove).getFont().getSize() + 10 ) >= ( ( JTextField ) jCompMove ).getSize().height ) {

                                    jLabelColumnResult = new JLabel();

                                    //Attribuisco il valore al JLabel
                                    ( ( JLabel ) jLabelColumnResult).setText( valore );

                                    //Si tratta di una text box
                                } else {

                                    jLabelColumnResult = new JTextArea();

                                    ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );                                            

                                    //Trasformo il nuovo componente in un JTextArea disabilitato
                                    ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                                    ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                                    //Attribuisco il valore ottenuto dal risultato della query
                                    ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                                }


                                jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height );

                                //Setto il colore di primo piano del campo
                                jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );

                                //Setto il font del campo
                                jLabelColumnResult.setFont(  ( ( JTextField ) jCompMove).getFont() );

                                //Nasconde il componente in preview 
                                if ( BandHeight < jCompMove.getY() )
                                    jLabelColumnResult.setVisible(false);

                                //Aggiungo il componente al panel
                                add( jLabelColumnResult );                        

                            } else {
                                
                                // Bound closing-trailer fields also read the current row.
                                String sValore = ((String[])(vecDati.elementAt(cursorPosition)))[indexColumnTrailerValue];                            

                                indexColumnTrailerValue++;                                            

                                //Crea un nuovo componente
                                JComponent jLabelColumnResult;

                                //Si tratta di una label di testo
                                if ( ( ( ( JTextField ) jCompMove ).getFont().getSize() + 10 ) >= ( ( JTextField ) jCompMove ).getSize().height ) {

                                    jLabelColumnResult = new JLabel();

                                    //Attribuisco il valore al JLabel
                                    ( ( JLabel ) jLabelColumnResult).setText( sValore );

                                    //Si tratta di una text box
                                } else {

                                    jLabelColumnResult = new JTextArea();

                                    ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );

                                    ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                                    //Trasformo il nuovo componente in un JTextArea disabilitato
                                    ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                                    //Attribuisco il valore ottenuto dal risultato della query
                                    ( ( JTextArea ) jLabelColumnResult ).setText( sValore );

                                }

                                jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yTotalPosition + yHeightHeader, jCompMove.getSize().width, jCompMove.getSize().height );

                                //Setto il colore di primo piano del campo
                                jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );

                                //Setto il font del campo
                                jLabelColumnResult.setFont( ( ( JTextField ) jCompMove).getFont() );

                                //Nasconde il componente in preview 
                                if ( BandHeight < jCompMove.getY() )
                                    jLabelColumnResult.setVisible(false);

                                //Aggiungo il componente al panel
                                add( jLabelColumnResult );                        
                                                            
                            }
                            
                        }
                        
                    }

                }
                
                yTotalPosition += dataPanel.getTrailerGroupDividerRelativeLocation( f );
            }
        }
                
        // The summary is drawn only when the last rendered row is the final one.
        if ( rowsCount == cursorPosition + 1 ) {
            
                //richiamo il panel con tutti i componenti relativi a quel panel
            JPanel jpanelSummary = dataPanel.getSummaryPanel();
            
            //ricavo l'array dei componenti di un panel
            Component arraySummaryCompPanel[] = jpanelSummary.getComponents();
            
            int index = 0;
            
            for ( int j = 0; j < arraySummaryCompPanel.length; j++ ) {            
                
                //posizione dei componenti all'interno del panel
                int BandHeight = dataPanel.getSummaryDividerRelativeLocation();
                
                JComponent newComp = (JComponent) arraySummaryCompPanel[j];

                if ( newComp.getClass() == JTextField.class ) {
                    
                    // Computed summary fields get only the report WHERE, with no group conditions
                    // and no ORDER BY.
                    if ( ( ( JTextField ) newComp ).getName() != null && !( ( JTextField ) newComp ).getName().equals("") ) {
                            
                            String fromString = dataPanel.getFromString();
                            
                            ComputeField cmpField = new ComputeField( newComp, fromString, dataPanel.getWhereString(), "", dataPanel.getArgsObject(), connessione);
                            
                            String valore = cmpField.getValue();

                            //Crea un nuovo componente
                            JComponent jLabelColumnResult;                                                    

                            //Si tratta di una label di testo
                            if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {

                                jLabelColumnResult = new JLabel();

                                //Attribuisco il valore al JLabel
                                ( ( JLabel ) jLabelColumnResult).setText( valore );

                                //Si tratta di una text box
                            } else {

                                jLabelColumnResult = new JTextArea();

                                ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );                                            

                                //Trasformo il nuovo componente in un JTextArea disabilitato
                                ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                                ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                                //Attribuisco il valore ottenuto dal risultato della query
                                ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                            }


                            jLabelColumnResult.setBounds( newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height );

                            //Setto il colore di primo piano del campo
                            jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );

                            //Setto il font del campo
                            jLabelColumnResult.setFont( ( ( JTextField ) newComp).getFont() );

                            //Nasconde il componente in preview 
                            if ( BandHeight < newComp.getY() )
                                jLabelColumnResult.setVisible(false);

                            //Aggiungo il componente al panel
                            add( jLabelColumnResult );                        

                    } else {
                        
                        if ( vSummaryValues.size() != 0 ) {

                            String valore = (String) vSummaryValues.get( index );

                            //Crea un nuovo componente
                            JComponent jLabelColumnResult;                                                    

                            //Si tratta di una label di testo
                            if ( ( ( ( JTextField ) newComp ).getFont().getSize() + 10 ) >= ( ( JTextField ) newComp ).getSize().height ) {

                                jLabelColumnResult = new JLabel();

                                //Attribuisco il valore al JLabel
                                ( ( JLabel ) jLabelColumnResult).setText( valore );

                                //Si tratta di una text box
                            } else {

                                jLabelColumnResult = new JTextArea();

                                ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );                                            

                                ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                                //Trasformo il nuovo componente in un JTextArea disabilitato
                                ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                                //Attribuisco il valore ottenuto dal risultato della query
                                ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                            }

                            jLabelColumnResult.setBounds( newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height );

                            //Setto il colore di primo piano del campo
                            jLabelColumnResult.setForeground( ( ( JTextField ) newComp).getForeground() );

                            //Setto il font del campo
                            jLabelColumnResult.setFont(  ( ( JTextField ) newComp).getFont() );

                            //Nasconde il componente in preview 
                            if ( BandHeight < newComp.getY() )
                                jLabelColumnResult.setVisible(false);

                            //Aggiungo il componente al panel
                            add( jLabelColumnResult );  

                            index++;

                        }
                        
                    }

                } else if ( newComp.getClass() == JLabel.class ) {
                    
                    if ( ( ( JLabel ) newComp ).getIcon() != null ) {
                        
                            if ( ( ( JLabel ) newComp ).getText() == null || ( ( JLabel ) newComp ).getText().equals("") ) {
                                
                                loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );
                                
                            } else {                            
                                                            
                                String sValore = (String) vSummaryValues.get( index );
                                
                                if ( sValore == null ) {
                                    
                                    loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );                                  
                                    
                                } else if ( sValore.equalsIgnoreCase("true") ){
                                    
                                    loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );                                    
                                    
                                }                    
                                
                                // The index advances for every bound checkbox so it stays aligned
                                // with the collected values.
                                index++;
                            
                            }
                            
                    } else {
                        
                        loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );  
                        
                    }
                    
                } else if ( newComp.getClass() == JPanel.class ) {
                    
                    if ( BandHeight > newComp.getY() ) {
                        
                        // Summary nested reports get their own connection here, unlike in the
                        // result-set builder.
                        runNestedDataPanel( ( JPanel ) newComp, "NEW", yHeightHeader + yTotalPosition );
            
                    }    
                    
                } else {
                    
                    loadComponentOnPanel( newComp, BandHeight, yHeightHeader + yTotalPosition );  
                    
                }
                
            }
            
            if ( arraySummaryCompPanel.length > 0 ) {
                yTotalPosition += dataPanel.getSummaryDividerRelativeLocation();
            }        
            
        }
    
        //istanziazione del panel footer
        JPanel panelFooter = dataPanel.getFooterPanel();

        //posizione dei componenti all'intero del panel
        int BandHeight = dataPanel.getFooterDividerRelativeLocation();

        //poni in un array i componenti per un panel
        Component arrayFooterCompPanel[] = panelFooter.getComponents();                

        int index = 0;
        //controlliamo se un componente è un JTextField
        for ( int j = 0; j < arrayFooterCompPanel.length; j++ ) {

            JComponent jCompMove = (JComponent) arrayFooterCompPanel[j];
            
            if ( jCompMove.getClass() == JTextField.class ) {
                
                //Componente computato
                if ( ( ( JTextField ) jCompMove ).getName() != null && !( ( JTextField ) jCompMove ).getName().equals("") ) {
                    String fromString = dataPanel.getFromString();

                    // Computed footer fields get only the report WHERE and no ORDER BY.
                    ComputeField cmpField = new ComputeField( jCompMove, fromString, dataPanel.getWhereString(), "", dataPanel.getArgsObject(), connessione);
                    String valore = cmpField.getValue();

                    //Crea un nuovo componente
                    JComponent jLabelColumnResult;                                                    

                    //Si tratta di una label di testo
                    if ( ( ( ( JTextField ) jCompMove ).getFont().getSize() + 10 ) >= ( ( JTextField ) jCompMove ).getSize().height ) {

                        jLabelColumnResult = new JLabel();

                        //Attribuisco il valore al JLabel
                        ( ( JLabel ) jLabelColumnResult).setText( valore );

                        //Si tratta di una text box
                    } else {

                        jLabelColumnResult = new JTextArea();

                        ( ( JTextArea ) jLabelColumnResult ).setLineWrap( true );                                            

                        //Trasformo il nuovo componente in un JTextArea disabilitato
                        ( ( JTextArea ) jLabelColumnResult ).setEditable( false );

                        ( ( JTextArea ) jLabelColumnResult ).setWrapStyleWord( true );

                        //Attribuisco il valore ottenuto dal risultato della query
                        ( ( JTextArea ) jLabelColumnResult ).setText( valore );

                    }


                    jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height );

                    //Setto il colore di primo piano del campo
                    jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );

                    //Setto il font del campo
                    jLabelColumnResult.setFont(  ( ( JTextField ) jCompMove).getFont() );

                    //Nasconde il componente in preview 
                    if ( BandHeight < jCompMove.getY() )
                        jLabelColumnResult.setVisible(false);

                    //Aggiungo il componente al panel
                    add( jLabelColumnResult );                        
                         
                } else {
                    // Bound footer values come from the last rendered row and are always shown as
                    // a JLabel.
                    String valore = (String) vFooterValues.get( index );
                    
                    //Crea un nuovo componente
                    JLabel jLabelColumnResult = new JLabel();

                    //Attribuisco il valore al JLabel
                    jLabelColumnResult.setText( valore );
                    
                    jLabelColumnResult.setBounds( jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height );
                    
                    //Setto il colore di primo piano del campo
                    jLabelColumnResult.setForeground( ( ( JTextField ) jCompMove).getForeground() );

                    //Setto il font del campo
                    jLabelColumnResult.setFont(  ( ( JTextField ) jCompMove).getFont() );

                    //Nasconde il componente in preview 
                    if ( BandHeight < jCompMove.getY() )
                        jLabelColumnResult.setVisible(false);
                    
                    //Aggiungo il componente al panel
                    add( jLabelColumnResult );                        
                    
                    index++;
                    
                }
                                                            
            } else if ( jCompMove.getClass() == JLabel.class ) {
                                
                if ( ( ( JLabel ) jCompMove ).getIcon() != null ) {
                    
                    if ( ( ( JLabel ) jCompMove ).getText() == null || ( ( JLabel ) jCompMove ).getText().equals("") ) {

                        loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                                

                    } else {
                        
                        String sValore = (String) vFooterValues.get( index );
                        
                        if ( sValore == null ) {
                            loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                            
                        } else if ( sValore.equalsIgnoreCase("true") ){
                            loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                            
                        }                                                    
                        
                        index++;
                    }
                    
                } else {
                    
                    loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                                
                    
                }
                
            } else if ( jCompMove.getClass() == JPanel.class ) {
                
                if ( BandHeight > jCompMove.getY() ) {
                    
                    // Footer nested reports get their own connection (NEW) in this builder.
                    runNestedDataPanel( ( JPanel ) jCompMove, "NEW", yHeightHeader + yTotalPosition );
                    
                }
                                
            } else {
                                
                loadComponentOnPanel( jCompMove, BandHeight, yHeightHeader + yTotalPosition );                                
                
            }
                                        
        }

        if ( arrayFooterCompPanel.length > 0 ) {
            yTotalPosition += dataPanel.getFooterDividerRelativeLocation();
        }

        // Stores the page height for callers and parent reports, as the result-set builder does.
        setHeightDataPanel( yTotalPosition + yHeightHeader );
                
    }
    
    /**
     * Makes a fresh component of the template's exact class through its no-argument constructor,
     * then copies a few appearance properties for separators, labels and text areas. Other classes
     * come back with default properties; callers set size and location afterwards.
     */
    private JComponent elementaryCopyJComponent(JComponent comp) {
        JComponent obj = null;

        try {
            // newInstance needs an accessible no-argument constructor. On a reflection failure the
            // exception is printed and obj stays null.
            Class classe = Class.forName( comp.getClass().getName() );
            obj = (JComponent) classe.newInstance();
        } catch(ClassNotFoundException e) {
            System.out.println(e);
        } catch(InstantiationException ex) {
            System.out.println(ex);
        } catch(IllegalAccessException ex) {
            System.out.println(ex);
        }

        // Separators keep their orientation and foreground colour.
        if ( comp.getClass().getName() == "javax.swing.JSeparator" ) {
            ((JSeparator) obj).setOrientation( ( (JSeparator) comp ).getOrientation() );
            ((JSeparator) obj).setForeground( ( (JSeparator) comp ).getForeground() );
        }

        if ( comp.getClass().getName() == "javax.swing.JLabel" ) {
            // A label with a name, an image or checkbox, keeps its name and icon; an unnamed label
            // keeps its text and font. Both keep their foreground colour.
            if ( ((JLabel) comp).getName() != null ) {
                ((JLabel) obj).setName( ( (JLabel) comp ).getName() );
                ((JLabel) obj).setIcon( ( (JLabel) comp ).getIcon() );
            } else {
                ((JLabel) obj).setText( ( (JLabel) comp ).getText() );
                ((JLabel) obj).setFont( ( (JLabel) comp ).getFont() );
            }
            ((JLabel) obj).setForeground( ( (JLabel) comp ).getForeground() );
        }

        // Text areas are copied read-only with their font, colours, wrap setting and text.
        if ( comp.getClass().getName() == "javax.swing.JTextArea" ) {
            ((JTextArea) obj).setEditable(false);
            ((JTextArea) obj).setFont( ( (JTextArea) comp ).getFont() );
            ((JTextArea) obj).setForeground( ( (JTextArea) comp ).getForeground() );
            ((JTextArea) obj).setBackground( ( (JTextArea) comp ).getBackground() );
            ((JTextArea) obj).setLineWrap( ( (JTextArea) comp ).getLineWrap() );
            ((JTextArea) obj).setText( ( (JTextArea) comp ).getText() );
        }

        return obj;
    }
    
    /* Metodo per la stampa di una pagina: avanza alla pagina successiva quando cambia l'indice */
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        
        // Index 0 prints the page already built without moving forward; every later index builds
        // the next page first.
        if ( pageIndex != 0 ) {
        
            // The printing system may call print more than once for one index, and this comparison
            // moves forward only on the first call. Example: calls with indexes 0, 0, 1, 1 build a
            // new page once, at the first 1.
            if ( pagIndexPrint != pageIndex ) {        
                try {
                    nextPage();                            
                    // The bar shows the page number both as text and as its value.
                    bar.setString("Pagina " + pageIndex);
                    bar.setValue( pageIndex );
                } catch(SQLException SQLe) {
                    // An SQL failure shows a dialog and is thrown again as a PrinterException,
                    // which ends the print job.
                    JOptionPane.showMessageDialog(null, "Error sql on the print!");
                    throw new PrinterException( SQLe.getMessage() );
                }
            }
            
        }
        
        // Stored after any move forward, so a second call with the same index paints again without
        // building a new page.
        pagIndexPrint = pageIndex;
        
        Graphics2D g2 = (Graphics2D)g;

        //Sposto l'origine nell'area stampabile
	    g2.translate(pf.getImageableX(), pf.getImageableY());
	    
        // With double buffering off, paint draws straight into the printer graphics instead of an
        // offscreen buffer; the translate above has already moved the origin into the imageable
        // area.
        disableDoubleBuffering(this);
	    // Scales by the fixed factor 0.752 on both axes. Example: a page 1000 pixels tall prints
	    // as 752 units, about 10.4 inches at 72 units per inch.
	    g2.scale(0.75200000000000000, 0.75200000000000000);
	    
        this.paint(g2);

        // Double buffering is turned back on for every component that shares the RepaintManager.
        enableDoubleBuffering(this);
		
        // Every index returns PAGE_EXISTS, so this method never ends a job by itself; whoever
        // drives the printing has to limit the number of pages.
        return PAGE_EXISTS;
        
    }
    
//  Disabilita il Double Buffering
    public static void disableDoubleBuffering(Component c) {                                                
        // RepaintManager.currentManager returns the manager shared by the components, so this
        // switch affects more than c.
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }
   
//  Abilita il Double Buffering    
    public static void enableDoubleBuffering(Component c) {                                                
        // Turns double buffering back on through the same shared manager.
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }

}
