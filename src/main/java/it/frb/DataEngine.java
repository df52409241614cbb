/*
 * Runs a report's SQL and turns the result rows into Swing components laid out band by band on a
 * JPreviewPanel: the page header once, a group header whenever a group key changes, the detail
 * band for each row, group trailers when groups close, then the summary and footer. The DataPanel
 * supplies the SQL, the band panels and their divider heights; prepareSql swaps the query's column
 * list for the report's own, retrieve binds any arguments and execute walks the rows. Result-set
 * columns are consumed strictly in the order the bands and their components are visited, tracked
 * by headerColumnPos and counterColumnPos, while yTotalPosition accumulates the vertical offset of
 * every band printed. Field values are also recorded in hashArgumentNested, so an embedded JPanel
 * can run a nested report through a new DataEngine with those values as arguments.
 */
package it.frb;

import it.frb.action.ActionTimer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

public class DataEngine implements Runnable{

	
	/**
	 * When true, execute shows a small frame with a Stop button and the running row count; nested
	 * engines turn it off.
	 */
	private boolean visibleRowsCountFrame = true;
	/**
	 * Result set of the current query; every band reads its columns from the row this cursor is
	 * on.
	 */
	private ResultSet			rsDati;
	private int					maxHeight     = 0;
	/**
	 * Largest right edge (x + width) of any component seen so far; handed to the preview panel as
	 * its data width.
	 */
	private int            		maxWidth      = 0;
	private Toolkit 		    objToolkit;
	private Dimension           dScSize;
	/**
	 * Key of the group being evaluated: the trimmed values of its unnamed text fields,
	 * concatenated. It is also read after the row loop to decide whether closing trailers are
	 * printed.
	 */
	private String				sOutputGruppo	      = "";

	/**
	 * String copy of the current row, indexed by column position minus one; allocated per row and
	 * added to the cached row vector only when useResultSet is false.
	 */
	private String[]			arrayColumn	  = null;
	/**
	 * JDBC Types code of each column, filled together with the cached rows and passed to the
	 * preview panel with them.
	 */
	private int[]	            arrayColumnType = null;
	private String[]			arrayColumnName	  = null;
	private Connection 			connection;
	private Connessione 		connessione;
	private JPreviewPanel 		outPutPanel      = null;
	/**
	 * Maps a field's text (its column expression) to the last non-null value read for it;
	 * runNestedDataPanel looks up nested report arguments by these keys. It is recreated each time
	 * the query returns a result set.
	 */
	private Hashtable			hashArgumentNested  = null;

	private PreparedStatement	pstmtQuery;
	private DatabaseMetaData	dtmd;
	private String				execSql;
	private DataPanel           dataPanel;
	/**
	 * 1-based index of the last result-set column consumed in the current row; reset to
	 * headerColumnPos at the start of each laid-out row, so group headers, detail, summary and
	 * footer read the columns after the header's.
	 */
	private int					counterColumnPos     = 0;
	private int					cCPosForFinalTrailer = 0;
	/**
	 * Height of the page header band; every later band is placed this far below its own
	 * band-relative y.
	 */
	private int     			yHeightHeader        = 0;
	/**
	 * Running height of all bands printed below the header; retrieve sizes the output panel to
	 * this plus 50.
	 */
	private int					yTotalPosition 	     = 0;
	/**
	 * Number of columns the page header consumed, set by loadComponentsOnPanel on the first row.
	 */
	private int					headerColumnPos      = 0;
	/**
	 * Read from the connection manager; when false, execute also caches every row as a String
	 * array for the preview panel.
	 */
	private boolean             useResultSet 	     = false;
	/**
	 * Passed to the preview frame; when run gets no panel back, it makes run end the process.
	 */
	private boolean             bCloseSystem         = false;
	/**
	 * Set by the Stop button's click handler; the row loop stops once it is true, and execute
	 * resets it afterwards.
	 */
	boolean                     bExit                = false;
	/**
	 * With "NEW", execute closes the statement once all rows are read instead of handing the
	 * result set to the preview panel.
	 */
	private                     String useObj        = "";
	/**
	 * Latest SQL text; retrieve tests it for emptiness and for argument markers.
	 */
	private String 				sSql 				 = "";

	/**
	 * Class constructor
	 * @param connessione connection manager
	 * @param dataPanel instance
	 */
	public DataEngine(Connessione connessione, DataPanel dataPanel) throws SQLException {
		// Delegates with an empty useObj, then keeps the manager, which retrieve, ComputeField and
		// nested reports all need.
		this(connessione.getConnessione(), dataPanel,"");
		setConnessione(connessione);
	}

	/**
	 * Class constructor
	 * @param  objConnection instance of a Connection class
	 * @param dataPanel instance
	 */
	public DataEngine(Connection objConnection, DataPanel dataPanel, String useObj) throws SQLException {
		this.useObj = useObj;
		// The screen size is read once per engine.
		objToolkit = Toolkit.getDefaultToolkit();
		dScSize = objToolkit.getScreenSize();
		setConnection(objConnection);
		initEngine(dataPanel);
	}
	public void initEngine(DataPanel dataPanel) throws SQLException {
		this.dataPanel= dataPanel;
		// Only a first read; retrieve reloads sSql after resetting the panel's arguments.
		sSql = dataPanel.getSql();
	}

	public void setCloseSystem(boolean bCloseSystem) {
		this.bCloseSystem = bCloseSystem;
	}

	/**
	 * Thread body: builds the report, shows any SQLException message in a dialog, and opens the
	 * preview frame. A null panel, which comes from a failed execute, ends the process with status
	 * 0 when bCloseSystem is set.
	 */
	public void run() {
		JPreviewPanel preview = null;
		try {
			preview = retrieve();
		} catch (SQLException sqlExc) {
			JOptionPane.showMessageDialog(null, sqlExc.getMessage());
		}
		if (preview != null)
			new JPreviewFrame(preview, bCloseSystem).setVisible(true);
		else if (bCloseSystem)
			System.exit(0);
	}

	/**
	 * Resets the panel's argument state, rewrites the column list, then chooses a path. SQL
	 * containing both '|' and ':' goes through retrieve(Object[]) with the panel's arguments; any
	 * other SQL is prepared and executed as it stands. The result is the filled panel, null when
	 * execute failed, or an empty JPreviewPanel when there is no SQL or no connection.
	 */
	public JPreviewPanel retrieve() throws SQLException {

		dataPanel.resetSqlForArgs();
		dataPanel.resetArgsObject();
		sSql = dataPanel.getSql();

		// prepareSql also reloads sSql, trimmed and with newlines and tabs turned into spaces, so
		// the test below sees that normalized text.
		execSql = prepareSql();


		if (!sSql.equals("")) {
			// Both markers must be present for the query to be treated as taking arguments.
			int pipeIndex  = sSql.indexOf("|");
			int colonIndex = sSql.indexOf(":");

			if (connection != null) {
				if (pipeIndex != -1 && colonIndex != -1) {
					return retrieve(dataPanel.getArguments());
				}
				else {
					// Metadata and the forward/reverse flag are read on every run; the flag
					// decides in execute whether rows are cached as arrays.
					dtmd = connection.getMetaData();
					useResultSet = connessione.getDbUseResultSetForwardAndReverse();
					pstmtQuery = connection.prepareStatement(execSql);
					// execute the query, and get a java resultset
					if(execute())
						outPutPanel.setBounds(0, 0, 2000, yTotalPosition + 50);
					else
						outPutPanel = null;
					return outPutPanel;
				}
			}
			else
				JOptionPane.showMessageDialog(null, "No connection.");
		}
		else
			JOptionPane.showMessageDialog(null, "No query for this report.");

		return new JPreviewPanel(dataPanel);
	}

	/**
	 * With non-null args, SQL that has no '?' yet is first rewritten by the panel using the
	 * arguments; it is then prepared and args[i] is bound to parameter i+1, so the array order
	 * must match the '?' markers in the rewritten SQL. Null args runs nothing and returns an empty
	 * JPreviewPanel.
	 */
	public JPreviewPanel retrieve(Object[] args) throws SQLException {

		if (args != null) {
			if (dataPanel.getSql().indexOf("?") == -1) {
				dataPanel.prepSqlWithArguments(args);
			}

			execSql = prepareSql();

			dtmd = connection.getMetaData();
			useResultSet = connessione.getDbUseResultSetForwardAndReverse();
			pstmtQuery = connection.prepareStatement(execSql);


			for (int i = 0; i < args.length ; i++) {
				pstmtQuery.setObject(i+1, args[i]);
			}

			if(execute())
				outPutPanel.setBounds(0, 0, 2000, yTotalPosition + 50);
			else
				outPutPanel = null;

			return outPutPanel;
		}

		return new JPreviewPanel(dataPanel);
	}

	/**
	 * Runs the report stored under the placeholder JPanel's name and adds its preview panel at the
	 * placeholder's x and y, shifted down by Yposition. Returns the nested panel's height so the
	 * detail band can grow by it, or 0 when the nested retrieve returned null. With "NEW" the
	 * nested report gets its own connection from the manager, closed in the finally block;
	 * otherwise it shares this engine's connection.
	 */
	private int runNestedDataPanel(JPanel newComp, String useObj, int Yposition) throws SQLException {
		JPreviewPanel jprewPan;
		DataPanel nestedReport  = new DataPanel();

		nestedReport.loadXmlToDataPanel(newComp.getName());
		// Auto-resize lets the nested report lay out every row instead of stopping at the A4 limit
		// checked in execute.
		nestedReport.setAutoResize(true);

		Connection cnn = null;
		DataEngine nestedEngine = null;
		try {
		if (useObj.equalsIgnoreCase("NEW")) {
			cnn = connessione.getConnessione("NEW");
			nestedEngine = new DataEngine(cnn, nestedReport, useObj);
		}
		else
			nestedEngine = new DataEngine(connection, nestedReport, useObj);

		// Nested runs show no row-count frame and share this engine's connection manager.
		nestedEngine.setVisibleRowsCountFrame(false);
		nestedEngine.setConnessione(connessione);

		// the tooltip lists the nested report's argument columns, each terminated by ';'
		String nestedColumn = newComp.getToolTipText();
		// A tooltip of "" or "null" means no argument list, so the nested report runs through its
		// own argument handling.
		if (!nestedColumn.equals("null") && !nestedColumn.equals("")) {
			Vector argsNested = new Vector();
			int indexStart     = 0;
			int indexEnd       = -1;
			// Each entry, including the last, ends with ';'. For example, the tooltip "CODE;YEAR;"
			// first yields "CODE" and leaves "YEAR;", then yields "YEAR" and leaves "", which ends
			// the loop; the values stored under those keys are passed in that order, and a missing
			// key passes null.
			while (!nestedColumn.equals("")) {
				indexEnd       = nestedColumn.indexOf(";");
				String column  = nestedColumn.substring(0, indexEnd);
				indexStart     = indexEnd;
				nestedColumn   = nestedColumn.substring(indexStart+1, nestedColumn.length());

				// The hash holds the latest values read by this engine, so the arguments reflect
				// the fields processed before this placeholder.
				argsNested.add(hashArgumentNested.get(column));
			}
			jprewPan = nestedEngine.retrieve(argsNested.toArray());
		}
		else
			jprewPan = nestedEngine.retrieve();

		if (jprewPan == null)
			return 0;

		// A nested report with no components takes no vertical space.
		if (jprewPan.getComponentCount() == 0)
			jprewPan.setHeightDataPanel(0);

		// The width comes from the placeholder, the height from the nested report's computed data
		// height.
		jprewPan.setSize(newComp.getWidth(), jprewPan.getHeightDataPanel());
		jprewPan.setLocation(newComp.getX(), newComp.getY() + Yposition);


		outPutPanel.add(jprewPan);

		}
		finally {
			// Only a connection opened here is closed; a shared one stays open.
			if (cnn != null)
				cnn.close();
		}

		return  jprewPan.getHeightDataPanel();

	}
	/**
	 * Lays out the page header from the current row. Unnamed text fields read the next columns
	 * starting at 1, named ones show a ComputeField value, icon labels with text use a column as a
	 * visibility flag, JPanels run nested reports and any other component is copied.
	 * headerColumnPos is reset first, so the count it ends with is where the other bands start
	 * reading.
	 */
	private void loadComponentsOnPanel(Component[] arrayCompPanel, int bandHeight, int incrementY) throws SQLException {
		this.headerColumnPos = 0;

		for (int j = 0; j < arrayCompPanel.length; j++) {
			JComponent newComp = (JComponent) arrayCompPanel[j];

			// Width is tracked from the template component, even when its copy ends up hidden or
			// skipped.
			updateDimensionPanel(newComp);

			//**********  Text Field

			if (newComp.getClass() == JTextField.class) {
				// A non-empty name marks a computed field; ComputeField gets the report's FROM and
				// WHERE text, no ordering and the panel's arguments.
				if (((JTextField) newComp).getName() != null && !((JTextField) newComp).getName().equals("")) {
					String fromString  = dataPanel.getFromString();
					ComputeField cmpField = new ComputeField(newComp, fromString,  dataPanel.getWhereString(), "",dataPanel.getArgsObject(), connessione);
					String valore	   = cmpField.getValue();
					JComponent jLabelColumnResult;

					// One-line rule used throughout: if font size + 10 reaches the field height, a
					// JLabel is used; otherwise a wrapping, read-only JTextArea. Example: a
					// 12-point font in a 20-pixel field gives 22 >= 20, a label; in a 40-pixel
					// field it gives a text area.
					if (((JTextField) newComp).getFont().getSize() + 10 >= ((JTextField) newComp).getSize().height) {
						jLabelColumnResult = new JLabel();
						((JLabel) jLabelColumnResult).setText(valore);
					}
					else {
						jLabelColumnResult = new JTextArea();
						((JTextArea) jLabelColumnResult).setLineWrap(true);
						((JTextArea) jLabelColumnResult).setEditable(false);
						((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
						((JTextArea) jLabelColumnResult).setText(valore);
					}

					// Header components keep the template's own coordinates; no vertical offset is
					// added.
					jLabelColumnResult.setBounds(newComp.getX(), newComp.getY(), newComp.getSize().width, newComp.getSize().height);
					jLabelColumnResult.setForeground(((JTextField) newComp).getForeground());
					jLabelColumnResult.setFont(((JTextField) newComp).getFont());
					// A field whose top lies below the band divider is still added, but hidden.
					if (bandHeight < newComp.getY())
						jLabelColumnResult.setVisible(false);

					outPutPanel.add(jLabelColumnResult);
				}
				else {
					// Column positions are 1-based and advance by one for each unnamed text field,
					// in component order.
					headerColumnPos++;
					String sValore = rsDati.getString(headerColumnPos);

					JComponent jLabelColumnResult;

					if (((JTextField) newComp).getFont().getSize() + 10 >= ((JTextField) newComp).getSize().height) {
						jLabelColumnResult = new JLabel();
						((JLabel) jLabelColumnResult).setText(sValore);
					}
					else {
						jLabelColumnResult = new JTextArea();
						((JTextArea) jLabelColumnResult).setLineWrap(true);
						((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
						((JTextArea) jLabelColumnResult).setEditable(false);
						((JTextArea) jLabelColumnResult).setText(sValore);
					}

					// Stored under the field's text so nested reports can take it as an argument;
					// a null value is not stored, leaving any earlier value for that key.
					if (sValore != null)
						hashArgumentNested.put(((JTextField) newComp).getText(), sValore);

					// arrayColumn exists only while rows are being cached.
					if (!useResultSet)
						arrayColumn[headerColumnPos - 1] = sValore;

					jLabelColumnResult.setBounds(newComp.getX(), newComp.getY(), newComp.getSize().width, newComp.getSize().height);
					jLabelColumnResult.setForeground(((JTextField) newComp).getForeground());
					jLabelColumnResult.setFont(((JTextField) newComp).getFont());
					// A field below the divider still consumed its column, which keeps later
					// positions aligned, but it is hidden.
					if (bandHeight < newComp.getY())
						jLabelColumnResult.setVisible(false);

					outPutPanel.add(jLabelColumnResult);
				}
			}

			//**********  LABEL FIELD
			else if (newComp.getClass() == JLabel.class) {
				// An icon label with text is a flag: it consumes a column and is shown only when
				// the value is null or "true" in any case. A label without an icon, or an icon
				// label without text, is always copied.
				if ((((JLabel) newComp).getIcon() != null)) {
					if (((JLabel) newComp).getText() != null && !((JLabel) newComp).getText().equals("")) {
						headerColumnPos++;
						String sValore = rsDati.getString(headerColumnPos);

						if (!useResultSet)
							arrayColumn[headerColumnPos - 1] = sValore;

						if (sValore == null || sValore.equalsIgnoreCase("true")) {
							loadComponentOnPanel(newComp, bandHeight, incrementY);
						}
					}
					else{

						loadComponentOnPanel(newComp, bandHeight, incrementY);
					}
				}
				else{
					loadComponentOnPanel(newComp, bandHeight, incrementY);
				}
			}

			else if (newComp.getClass() == JPanel.class) {
				// The nested report runs only when the placeholder starts above the divider; its
				// height shifts nothing in the header.
				if (bandHeight > newComp.getY()) {
					runNestedDataPanel((JPanel) newComp, "NEW",incrementY);

				}
			}
			else {

				// Any other component type is reproduced by elementaryCopyJComponent.
				loadComponentOnPanel(newComp, bandHeight, incrementY);
			}
		}
	}

	/**
	 * Copies a static component into the output at its template position shifted down by
	 * incrementY, only when its top lies above bandHeight. Example: with a divider at 40, a
	 * component at y 45 is dropped, while one at y 10 with an offset of 300 is placed at y 310.
	 */
	private void loadComponentOnPanel(JComponent comp, int bandHeight, int incrementY) throws SQLException {

		if (bandHeight > comp.getY()) {
			JComponent jcopyComp = elementaryCopyJComponent(comp);
			jcopyComp.setSize(comp.getWidth(), comp.getHeight());
			jcopyComp.setLocation(comp.getX(), comp.getY() + incrementY);
			outPutPanel.add(jcopyComp);
			updateDimensionPanel(jcopyComp);
		}
	}

	/**
	 * Same filter and copy, but the copy keeps its band-relative y and goes into vec; the
	 * group-header pass adds the vertical offset only if that group turns out to have changed.
	 */
	private void loadComponentOnVector(JComponent comp, Vector vec, int bandHeight) throws SQLException {

		if (bandHeight > comp.getY()) {
			JComponent jcopyComp = elementaryCopyJComponent(comp);
			jcopyComp.setSize(comp.getWidth(), comp.getHeight());
			jcopyComp.setLocation(comp.getX(), comp.getY());
			vec.add(jcopyComp);
			updateDimensionPanel(jcopyComp);
		}
	}

	/**
	 * Executes the prepared query and lays out the report bands on the preview panel.
	 *
	 * @throws java.sql.SQLException
	 */
	private boolean execute() throws SQLException {
		// The result is false only when an SQLException is caught, after a dialog and closing the
		// result set and statement; a statement that returns no result set still yields true with
		// an empty panel.
		boolean bexecute = false;
		// Groups are numbered 1..count; sUltimiValoriGruppi[i-1] holds the last printed key of
		// group i, with "" meaning nothing printed yet.
		int count = dataPanel.getGroupCount();
		yHeightHeader 		  = dataPanel.getHeaderDividerRelativeLocation();

		outPutPanel 		= new JPreviewPanel(dataPanel);
		outPutPanel.setSQLExecuted(execSql);
		outPutPanel.setBackground(Color.white);

		String[] sUltimiValoriGruppi = new String[count];

		for (int i = 0; i < count; i++){
			sUltimiValoriGruppi[i] = "";
		}

		JFrame rowCountFrame = null;
		// The two lamp images are handed to ActionTimer for the row-count frame.
		URL imgIconURLOn = DataEngine.class.getResource("img/lighton.png");
	    Image imLightOn = Toolkit.getDefaultToolkit().getImage(imgIconURLOn);
		URL imgIconURLOff = DataEngine.class.getResource("img/lightoff.png");
		Image imLightOff = Toolkit.getDefaultToolkit().getImage(imgIconURLOff);
	    if(visibleRowsCountFrame)	{
	    	rowCountFrame = new JFrame();
	    }
		try {
			if(pstmtQuery.execute()) {
				// A new hash per run, so nested arguments never carry values from an earlier
				// query.
				hashArgumentNested = new Hashtable();
				rsDati = pstmtQuery.getResultSet();

					// The header template is read before the loop but laid out on the first row,
					// so header values come from the first row.
					JPanel jpHeader         			= dataPanel.getHeaderPanel();
					int BandHeightHeader			    = dataPanel.getHeaderDividerRelativeLocation();
					Component[] arrayHeaderCompPanel    = jpHeader.getComponents();
				ResultSetMetaData rsmd  = rsDati.getMetaData();

				// count the number of columns
				int columnCount = rsmd.getColumnCount();
				// Every run starts laying out from offset 0.
				yTotalPosition  = 0;
				int numRows     = 0;
				// rowPage ends as the number of rows laid out; rows past the page limit are
				// counted in numRows but not drawn.
				int rowPage     = 0;
				Vector vecResultSet = null;
				if (!useResultSet) {
					vecResultSet = new Vector();

					arrayColumnType = new int[columnCount];
					for (int i = 0; i <= columnCount - 1; i++){
						arrayColumnType[i] = rsmd.getColumnType(i+1);
					}
				}
				if(visibleRowsCountFrame)	{
					// A click on Stop sets bExit, which the row loop's condition checks.
					JButton btn = new JButton("Stop");
					btn.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							bExit = true;
						}
					});
					rowCountFrame.getContentPane().add(btn);
					rowCountFrame.setSize(220, 50);
					rowCountFrame.setResizable(false);
					rowCountFrame.setVisible(true);

					// The frame's lamp alternates every 250 ms.
					int delay = 250;
					//Create listener.
					ActionTimer actionTimer = new ActionTimer(rowCountFrame,imLightOn,imLightOff);
					//Create a timer: it blinks from now until the frame is disposed.
					new Timer(delay, actionTimer).start();
				}

				// Column index after which trailer values start, taken from the first row and
				// passed to the preview panel.
				int     trailerColumnPos = 0;
				boolean printHeader      = true;
				// vWhereCompField holds one WHERE fragment per group level, built from that
				// group's key values; vTrailerValues, vSummaryValues and vFooterValues keep the
				// values of a row's trailing, summary and footer columns for bands printed later.
				Vector vWhereCompField   = new Vector();
				Vector vTrailerValues    = new Vector();
				Vector vSummaryValues    = new Vector();
				Vector vFooterValues     = new Vector();
				while (rsDati.next() && !bExit) {
							// Each row gets its own cached array before any band writes into it.
							arrayColumn=null;
						if (!useResultSet) {
							arrayColumn = new String[columnCount];
							vecResultSet.add(arrayColumn);
						}
					if (printHeader) {
						loadComponentsOnPanel(arrayHeaderCompPanel, BandHeightHeader, 0);
						printHeader = false;
					}
					// Layout stops once yTotalPosition reaches the A4 limit unless the report
					// auto-resizes; later rows are still read, so the counts and the cached rows
					// are complete.
					if (yTotalPosition < dataPanel.FORMAT_A4 || dataPanel.getAutoResize()) {

						vSummaryValues.clear();
						vFooterValues.clear();

						// Group headers, detail, summary and footer read, in that order, the
						// columns after the header's, so the report's column list must follow the
						// same order as the bands.
						counterColumnPos = this.headerColumnPos;
						//--------------------------------------------
						//******** GESTIONE GROUP HEADER **********
						//--------------------------------------------
						for (int i = 1; i <= count; i++) {
							sOutputGruppo = "";
							String sWhereComputefield = "";
							Vector vecResult = new Vector();

							int BandHeightComputedField = dataPanel.getHeaderGroupDividerRelativeLocation(i);
							JPanel jpanelHeaderGroup    = dataPanel.getHeaderGroupPanel(i);
							Component[] arrayCompPanel  = jpanelHeaderGroup.getComponents();

							for (int j = 0; j < arrayCompPanel.length; j++) {
								int BandHeight = dataPanel.getHeaderGroupDividerRelativeLocation(i);
								JComponent newComp = (JComponent) arrayCompPanel[j];
								//------------------------------------
								//--------- Campo di testo -----------
								//------------------------------------
								if (newComp.getClass() == JTextField.class) {
									// controllo il tipo della colonna e metto le virgolette se chartype

									if (((JTextField) newComp).getName() != null && !((JTextField) newComp).getName().equals("")) {
										// Computed fields are deferred into vecResult and
										// evaluated only if the group is printed, once its WHERE
										// fragment is stored.
										vecResult.add(newComp);
									}
									else {
										counterColumnPos++;
										int typeColumn  = rsmd.getColumnType(counterColumnPos);
										String sValoreForWhere = "";
										String sValore         = "";
										// For date-like columns, the WHERE text slices
										// Timestamp.toString's yyyy-mm-dd form at positions 8-10,
										// 5-7 and 0-4 into dd/mm/yyyy. A null timestamp leaves the
										// display text "", so it adds no condition below.
										if (typeColumn == Types.TIME || typeColumn == Types.TIMESTAMP || typeColumn == Types.DATE) {
											Timestamp date = rsDati.getTimestamp(counterColumnPos);
											if (date != null) {
												sValore = date.toString();
												String days   = sValore.substring(8, 10);
												String mounth = sValore.substring(5, 7);
												String year   = sValore.substring(0, 4);
												sValoreForWhere = days + "/" + mounth + "/" + year;
											}
											else
												sValoreForWhere = "IS NULL";
										}
										else {
											sValore = rsDati.getString(counterColumnPos);
											sValoreForWhere = sValore;
										}
										// The condition's column comes from the field text,
										// upper-cased, with any " AS alias" cut off; "c.name AS n"
										// becomes "C.NAME".
										String columnName = ((JTextField) newComp).getText().toUpperCase();
										int idx           = columnName.indexOf(" AS ");

										if (idx != -1)
											columnName= columnName.substring(0, idx);

										// Text, date and OTHER columns give COL = 'value' with
										// single quotes doubled, for example NAME = 'O''Neil', and
										// are skipped when null or empty. Numeric types always
										// give COL = value or COL IS NULL, and any other type is
										// quoted like text. Each condition ends in " and ", which
										// is cut when the fragment is stored.
										if (typeColumn == Types.VARCHAR || typeColumn == Types.LONGVARCHAR || typeColumn == Types.CHAR ||
												typeColumn == Types.DATE || typeColumn == Types.TIME || typeColumn == Types.TIMESTAMP ||
												typeColumn == Types.OTHER) {
											if (sValore != null && !sValore.equals("")) {
												if (sValore.indexOf("'") != -1)
													sValoreForWhere = sValore.replace("'", "''");
												sWhereComputefield = sWhereComputefield + columnName + " = '" + sValoreForWhere + "' and ";
											}
										}
										else
											if (typeColumn == Types.BIGINT || typeColumn == Types.DECIMAL || typeColumn == Types.DOUBLE ||
											typeColumn == Types.FLOAT || typeColumn == Types.INTEGER || typeColumn == Types.NUMERIC) {
												sWhereComputefield = sWhereComputefield + columnName + (sValoreForWhere == null ? " IS NULL" : " = " + sValoreForWhere) + " and ";
											}
											else if (sValore != null && !sValore.equals("")) {
												if (sValore.indexOf("'") != -1)
													sValoreForWhere = sValore.replace("'", "''");
												sWhereComputefield = sWhereComputefield + columnName + " = '" + sValoreForWhere + "' and ";
											}
										JComponent jLabelColumnResult;

										if (((JTextField) newComp).getFont().getSize() + 10 >= ((JTextField) newComp).getSize().height) {
											jLabelColumnResult = new JLabel();
											((JLabel) jLabelColumnResult).setText(sValore);
										}
										else {
											jLabelColumnResult = new JTextArea();
											((JTextArea) jLabelColumnResult).setLineWrap(true);
											((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
											((JTextArea) jLabelColumnResult).setEditable(false);
											((JTextArea) jLabelColumnResult).setText(sValore);
										}

										if (sValore != null)
											hashArgumentNested.put(((JTextField) newComp).getText(), sValore);

										if (!useResultSet)
											arrayColumn[counterColumnPos-1] = sValore;

										jLabelColumnResult.setBounds(newComp.getX(), newComp.getY(), newComp.getSize().width, newComp.getSize().height);
										jLabelColumnResult.setForeground(((JTextField) newComp).getForeground());
										jLabelColumnResult.setFont(((JTextField) newComp).getFont());
										if (BandHeight < newComp.getY())
											jLabelColumnResult.setVisible(false);

										vecResult.add(jLabelColumnResult);

										// The trimmed values concatenated form the group key; "A "
										// and "7" give "A7", and null values add nothing.
										if (sValore != null) {
											sValore       = sValore.trim();
											sOutputGruppo = sOutputGruppo + sValore;
										}
									}
								}
								//*********  LABEL FIELD
								else if (newComp.getClass() == JLabel.class) {
									if ((((JLabel) newComp).getIcon() != null)) {
										if (((JLabel) newComp).getText() != null && !((JLabel) newComp).getText().equals("")) {
											counterColumnPos++;
											String sValore = rsDati.getString(counterColumnPos);

											if (!useResultSet)
												arrayColumn[counterColumnPos-1] = sValore;

											// Same flag rule as in the header: shown only for a
											// null or "true" value.
											if (sValore == null || sValore.equalsIgnoreCase("true")) {
												loadComponentOnVector(newComp, vecResult, BandHeight);
											}
										}
										else
											loadComponentOnVector(newComp, vecResult, BandHeight);
									}
									else
										loadComponentOnVector(newComp, vecResult, BandHeight);

								}
								else if (newComp.getClass() == JPanel.class) {
									if (BandHeight > newComp.getY()) {
										// Nested reports in a group header run while the band is
										// scanned, before the key comparison, for each laid-out
										// row; the height they return is not added.
										runNestedDataPanel((JPanel) newComp, "NEW", yHeightHeader + yTotalPosition);
									}
								}
								else
									loadComponentOnVector(newComp, vecResult, BandHeight);
							}
							//**********************************
							//******** GROUP DATA CHANGED ******
							//**********************************
							if (!sOutputGruppo.equals(sUltimiValoriGruppi[i - 1])) {
								// "" marks a group with nothing printed yet (the first row, or a
								// reset after an outer group changed), so no trailer is due.
								if (sUltimiValoriGruppi[i - 1] != "") {
									int indexvecTrailer = 0;
										// Trailers close from the innermost group out to i. Their
										// plain fields take vTrailerValues in sequence across all
										// levels; the vector still holds the previous row's
										// trailing columns because it is refilled only at the end
										// of each row, so trailers show the last row of the group
										// that just ended.
										for (int f = count; f >= i; f--) {
											//stampare i trailer
											JPanel panelTrailer				= dataPanel.getTrailerGroupPanel(f);
											int BandHeight					= dataPanel.getTrailerGroupDividerRelativeLocation(f);
											Component[] arrayTrailerCompPanel = panelTrailer.getComponents();
										for (int j = 0; j < arrayTrailerCompPanel.length; j++) {
											JComponent jCompMove = (JComponent) arrayTrailerCompPanel[j];
											updateDimensionPanel(jCompMove);

											//**********  TEXT FIELD
											if (jCompMove.getClass() == JTextField.class) {

												if (((JTextField) jCompMove).getName() != null && !((JTextField) jCompMove).getName().equals("")) {
													String sWhere = "";
													// A trailer's WHERE joins the fragments of groups f
													// down to 1, e.g. for f = 2 "fragment2 and
													// fragment1"; these are still the ended group's
													// fragments, because the new one is stored only
													// after the trailers.
													for (int countCompute = f; countCompute != 0; countCompute--) {
														if (sWhere.equals(""))
															sWhere = (String) vWhereCompField.get(countCompute - 1);
														else
															sWhere = sWhere + " and " + (String) vWhereCompField.get(countCompute - 1);
													}
													String sOrderBy = "";
													// Group 1 trailers get no ORDER BY text; deeper
													// levels use the panel's order-by string for their
													// level.
													if (f != 1)
														sOrderBy = dataPanel.getOrderByString(f);
													String fromString  = dataPanel.getFromString();
													ComputeField cmpField = null;
													if (!dataPanel.getWhereString().equals(""))
														cmpField = new ComputeField(jCompMove, fromString,  sWhere + " and " + dataPanel.getWhereString(), sOrderBy,dataPanel.getArgsObject(), connessione);
													else
														cmpField = new ComputeField(jCompMove, fromString,  sWhere, sOrderBy,dataPanel.getArgsObject(), connessione);
													String valore	   = cmpField.getValue();
													JComponent jLabelColumnResult;

													if (((JTextField) jCompMove).getFont().getSize() + 10 >= ((JTextField) jCompMove).getSize().height) {
														jLabelColumnResult = new JLabel();
														((JLabel) jLabelColumnResult).setText(valore);
													}
													else {
														jLabelColumnResult = new JTextArea();
														((JTextArea) jLabelColumnResult).setLineWrap(true);
														((JTextArea) jLabelColumnResult).setEditable(false);
														((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
														((JTextArea) jLabelColumnResult).setText(valore);
													}
													jLabelColumnResult.setBounds(jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height);
													jLabelColumnResult.setForeground(((JTextField) jCompMove).getForeground());
													jLabelColumnResult.setFont(((JTextField) jCompMove).getFont());

													if (BandHeight < jCompMove.getY())
														jLabelColumnResult.setVisible(false);

													outPutPanel.add(jLabelColumnResult);
												}
												else {
													String sValore = (String) vTrailerValues.get(indexvecTrailer);
													indexvecTrailer++;
													JComponent jLabelColumnResult;

													if (((JTextField) jCompMove).getFont().getSize() + 10 >= ((JTextField) jCompMove).getSize().height) {
														jLabelColumnResult = new JLabel();
														((JLabel) jLabelColumnResult).setText(sValore);
													}
													else {
														jLabelColumnResult = new JTextArea();
														((JTextArea) jLabelColumnResult).setLineWrap(true);
														((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
														((JTextArea) jLabelColumnResult).setEditable(false);
														((JTextArea) jLabelColumnResult).setText(sValore);
													}
													jLabelColumnResult.setBounds(jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height);
													jLabelColumnResult.setForeground(((JTextField) jCompMove).getForeground());
													jLabelColumnResult.setFont(((JTextField) jCompMove).getFont());
													if (BandHeight < jCompMove.getY())
														jLabelColumnResult.setVisible(false);

													outPutPanel.add(jLabelColumnResult);
												}
											}
											//**********  LABEL FIELD
											else if (jCompMove.getClass() == JLabel.class) {
												if ((((JLabel) jCompMove).getIcon() != null) ) {
													if (((JLabel) jCompMove).getText() != null && !((JLabel) jCompMove).getText().equals("")) {
														String sValore = (String) vTrailerValues.get(indexvecTrailer);
														indexvecTrailer++;
														if (sValore == null || sValore.equalsIgnoreCase("true")) {
															loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
														}
													}
													else
														loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
												}
												else
													loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
											}

											else if (jCompMove.getClass() == JPanel.class) {
												if (BandHeight > jCompMove.getY()) {
													runNestedDataPanel((JPanel) jCompMove, "NEW", yHeightHeader + yTotalPosition);
												}
											}
											else
												loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
										}
										// Each printed trailer advances the offset by its full
										// divider height.
										yTotalPosition += dataPanel.getTrailerGroupDividerRelativeLocation(f);
									}
								}
								// The fragment is inserted at index i-1 with its last four
								// characters ("and ") removed, before the header's computed fields
								// below read it.
								if (!sWhereComputefield.equals(""))
									vWhereCompField.add(i-1,sWhereComputefield.substring(0, sWhereComputefield.length()-4));

								//stampare il vettore

								for (int z = 0; z < vecResult.size(); z++) {
									JComponent insertComp = (JComponent) vecResult.get(z);

									if (insertComp.getClass() == JTextField.class) {
										if (((JTextField) insertComp).getName() != null && !((JTextField) insertComp).getName().equals("")) {
											String sWhere = "";
											// A header computed field's WHERE joins the fragments
											// of groups i down to 1; the size checks cover an
											// empty vector.
											for (int countCompute = i; countCompute != 0; countCompute--) {
												if (sWhere.equals("")) {
													if (vWhereCompField.size() > 0)
														sWhere = (String) vWhereCompField.get(countCompute - 1);
												}
												else {
													if (vWhereCompField.size() > 0)
														sWhere = sWhere + " and " + (String) vWhereCompField.get(countCompute - 1);
												}
											}
											String sOrderBy = "";
											if (i != 1)
												sOrderBy = dataPanel.getOrderByString(i);
											String fromString  = dataPanel.getFromString();
											ComputeField cmpField = null;
											if (!dataPanel.getWhereString().equals(""))
												cmpField = new ComputeField(insertComp, fromString,  sWhere + " and " + dataPanel.getWhereString(), sOrderBy,dataPanel.getArgsObject(), connessione);
											else
												cmpField = new ComputeField(insertComp, fromString,  sWhere, sOrderBy,dataPanel.getArgsObject(), connessione);
											String valore	   = cmpField.getValue();
											JComponent jLabelColumnResult;

											if (((JTextField) insertComp).getFont().getSize() + 10 >= ((JTextField) insertComp).getSize().height) {
												jLabelColumnResult = new JLabel();
												((JLabel) jLabelColumnResult).setText(valore);
											}
											else {
												jLabelColumnResult = new JTextArea();
												((JTextArea) jLabelColumnResult).setLineWrap(true);
												((JTextArea) jLabelColumnResult).setEditable(false);
												((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
												((JTextArea) jLabelColumnResult).setText(valore);
											}
											jLabelColumnResult.setBounds(insertComp.getX(), insertComp.getY() + yHeightHeader + yTotalPosition, insertComp.getSize().width, insertComp.getSize().height);
											jLabelColumnResult.setForeground(((JTextField) insertComp).getForeground());
											jLabelColumnResult.setFont(((JTextField) insertComp).getFont());
											if (BandHeightComputedField < insertComp.getY())
												jLabelColumnResult.setVisible(false);

											outPutPanel.add(jLabelColumnResult);
										}
									}

									else {
										// Deferred static copies receive their vertical offset
										// only now, when the header is really printed.
										insertComp.setLocation(insertComp.getX(), insertComp.getY() + yTotalPosition + yHeightHeader);
										outPutPanel.add(insertComp);
									}
								}

								// Advance past the header, record its key, and clear the inner
								// keys so the inner groups print their headers again under the new
								// outer group.
								yTotalPosition += dataPanel.getHeaderGroupDividerRelativeLocation(i);
								sUltimiValoriGruppi[i - 1] = sOutputGruppo;
								for (int w = i; w < count; w++)
									sUltimiValoriGruppi[w] = "";
							}
						}
						//--------------------------------------------
						//************** GESTIONE DETAIL *****************************
						//--------------------------------------------
						JPanel jpanelDetail             = dataPanel.getDetailPanel();
						Component[] arrayDetailCompPanel= jpanelDetail.getComponents();

						for (int j = 0; j < arrayDetailCompPanel.length; j++) {
							//---------------------------
							// Label -- Field -- Panel
							//---------------------------
							int BandHeight = dataPanel.getDetailDividerRelativeLocation();

							JComponent newComp = (JComponent) arrayDetailCompPanel[j];

							updateDimensionPanel(newComp);


							//**********  TEXT FIELD
							if (newComp.getClass() == JTextField.class) {
								if (((JTextField) newComp).getName() != null && !((JTextField) newComp).getName().equals("")) {
									String sWhere = "";
									// Detail computed fields combine the fragments of every group;
									// with no groups sWhere stays "" and only the report's WHERE
									// is used.
									for (int countCompute = count; countCompute != 0; countCompute--) {
										if (sWhere.equals(""))
											sWhere = (String) vWhereCompField.get(countCompute - 1);
										else
											sWhere = sWhere + " and " + (String) vWhereCompField.get(countCompute - 1);
									}

									String sOrderBy = "";
									// ORDER BY text is added only when there is more than one
									// group.
									if (count > 1)
										sOrderBy = dataPanel.getOrderByString(count);
									String fromString  = dataPanel.getFromString();
									ComputeField cmpField = null;
									if (!dataPanel.getWhereString().equals(""))
										cmpField = new ComputeField(newComp, fromString,  (sWhere.equals("") ? "" : sWhere + " and ") + dataPanel.getWhereString(), sOrderBy,dataPanel.getArgsObject(), connessione);
									else
										cmpField = new ComputeField(newComp, fromString,  sWhere, sOrderBy,dataPanel.getArgsObject(), connessione);
									String valore	   = cmpField.getValue();
									JComponent jLabelColumnResult;

									if (((JTextField) newComp).getFont().getSize() + 10 >= ((JTextField) newComp).getSize().height) {
										jLabelColumnResult = new JLabel();
										((JLabel) jLabelColumnResult).setText(valore);
									}
									else {
										jLabelColumnResult = new JTextArea();
										((JTextArea) jLabelColumnResult).setLineWrap(true);
										((JTextArea) jLabelColumnResult).setEditable(false);
										((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
										((JTextArea) jLabelColumnResult).setText(valore);
									}
									jLabelColumnResult.setBounds(newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height);
									jLabelColumnResult.setForeground(((JTextField) newComp).getForeground());
									jLabelColumnResult.setFont(((JTextField) newComp).getFont());
									if (BandHeight < newComp.getY())
										jLabelColumnResult.setVisible(false);

									outPutPanel.add(jLabelColumnResult);
								}
								else {
									// The unnamed detail fields continue reading columns after
									// those of the group headers.
									counterColumnPos++;
									String sValore = rsDati.getString(counterColumnPos);
									JComponent jLabelColumnResult;

									if (((JTextField) newComp).getFont().getSize() + 10 >= ((JTextField) newComp).getSize().height) {
										jLabelColumnResult = new JLabel();
										((JLabel) jLabelColumnResult).setText(sValore);
									}
									else {
										jLabelColumnResult = new JTextArea();
										((JTextArea) jLabelColumnResult).setLineWrap(true);
										((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
										((JTextArea) jLabelColumnResult).setEditable(false);
										((JTextArea) jLabelColumnResult).setText(sValore);
									}
									if (sValore != null)
										hashArgumentNested.put(((JTextField) newComp).getText(), sValore);

									if (!useResultSet)
										arrayColumn[counterColumnPos-1] = sValore;

									jLabelColumnResult.setBounds(newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height);
									jLabelColumnResult.setForeground(((JTextField) newComp).getForeground());
									jLabelColumnResult.setFont(((JTextField) newComp).getFont());

									if (BandHeight < newComp.getY())
										jLabelColumnResult.setVisible(false);

									outPutPanel.add(jLabelColumnResult);
								}
							}
							//*****  LABEL FIELD
							else if (newComp.getClass() == JLabel.class) {
								if ((((JLabel) newComp).getIcon() != null)) {
									if (((JLabel) newComp).getText() != null && !((JLabel) newComp).getText().equals("")) {
										counterColumnPos++;
										String sValore = rsDati.getString(counterColumnPos);

										if (!useResultSet)
											arrayColumn[counterColumnPos-1] = sValore;

										if (sValore == null || sValore.equalsIgnoreCase("true")) {
											loadComponentOnPanel(newComp, BandHeight, yHeightHeader + yTotalPosition);
										}
									}
									else
										loadComponentOnPanel(newComp, BandHeight, yHeightHeader + yTotalPosition);
								}
								else
									loadComponentOnPanel(newComp, BandHeight, yHeightHeader + yTotalPosition);
							}
							// Panel IF IS A SUB_PANEL
							else if (newComp.getClass() == JPanel.class) {
								if (BandHeight > newComp.getY()) {
									// A nested report in the detail band pushes everything below
									// it down by its returned height.
									int nestedCompPos = runNestedDataPanel((JPanel) newComp, "NEW", yHeightHeader + yTotalPosition);
									yTotalPosition+= nestedCompPos;
								}
							}
							else
								loadComponentOnPanel(newComp, BandHeight, yHeightHeader + yTotalPosition);

						}

						// The detail band advances the offset only when it has components.
						if (arrayDetailCompPanel.length > 0)
							yTotalPosition += dataPanel.getDetailDividerRelativeLocation();

						//--------------------------------------------
						//************ GESTIONE SUMMARY **********************************
						//--------------------------------------------
						rowPage = numRows + 1;
						JPanel jpanelSummary = dataPanel.getSummaryPanel();
						Component[] arraySummaryCompPanel= jpanelSummary.getComponents();

						// Summary fields are not drawn per row: unnamed text fields and flag
						// labels only consume their columns, so after the loop the vector holds
						// the last laid-out row's values; computed fields consume nothing here.
						for (int j = 0; j < arraySummaryCompPanel.length; j++) {
							//---------------------------
							// Label -- Field -- Panel
							//---------------------------
							JComponent newComp = (JComponent) arraySummaryCompPanel[j];

							updateDimensionPanel(newComp);


							//**********  TEXT FIELD
							if (newComp.getClass() == JTextField.class) {
								if (((JTextField) newComp).getName() == null || ((JTextField) newComp).getName().equals("")) {
									counterColumnPos++;
									String sValore = rsDati.getString(counterColumnPos);
									if (!useResultSet)
										arrayColumn[counterColumnPos-1] = sValore;
									vSummaryValues.add(sValore);
									if (sValore != null)
										hashArgumentNested.put(((JTextField) newComp).getText(), sValore);
								}
							}
							//**********  LABEL FIELD
							else if (newComp.getClass()	== JLabel.class) {
								if ((((JLabel) newComp).getIcon() != null)) {
									if (((JLabel) newComp).getText() != null && !((JLabel) newComp).getText().equals("")) {
										counterColumnPos++;
										String sValore = rsDati.getString(counterColumnPos);
										if (!useResultSet)
											arrayColumn[counterColumnPos-1] = sValore;

										vSummaryValues.add(sValore);
									}
								}
							}
						}
						//--------------------------------------------
						//******** GESTIONE FOOTER ***************************************
						//--------------------------------------------
						JPanel jpanelFooter = dataPanel.getFooterPanel();
						Component[] arrayFooterCompPanel= jpanelFooter.getComponents();

						// The footer follows the same collection rule as the summary, reading the
						// columns after the summary's.
						for (int j = 0; j < arrayFooterCompPanel.length; j++) {
							//---------------------------
							// Label -- Field -- Panel
							//---------------------------
							JComponent newComp = (JComponent) arrayFooterCompPanel[j];

							updateDimensionPanel(newComp);

							//**********  TEXT FIELD
							if (newComp.getClass() == JTextField.class) {
								if (((JTextField) newComp).getName() == null || ((JTextField) newComp).getName().equals("")) {
									counterColumnPos++;
									String sValore = rsDati.getString(counterColumnPos);
									if (!useResultSet)
										arrayColumn[counterColumnPos-1] = sValore;
									vFooterValues.add(sValore);
									if (sValore != null)
										hashArgumentNested.put(((JTextField) newComp).getText(), sValore);
								}
							}
							//**********  LABEL FIELD
							else if (newComp.getClass()	== JLabel.class) {
								if ((((JLabel) newComp).getIcon() != null)) {
									if (((JLabel) newComp).getText() != null && !((JLabel) newComp).getText().equals("")) {
										counterColumnPos++;
										String sValore = rsDati.getString(counterColumnPos);
										if (!useResultSet)
											arrayColumn[counterColumnPos-1] = sValore;
										vFooterValues.add(sValore);
									}
								}
							}
						}
					}
					else if (!useResultSet) {
						// page is full: only keep the row values
						for (int i = 0; i < columnCount; i++)
							arrayColumn[i] = rsDati.getString(i + 1);
					}
					// Columns after the footer's belong to the group trailers. On the first row
					// their start index is saved, then every column from counterColumnPos + 1 to
					// columnCount is read; with 10 columns and 7 consumed, that is columns 8, 9
					// and 10.
					vTrailerValues.clear();
					if (trailerColumnPos == 0)
						trailerColumnPos = counterColumnPos;

					for (int c = counterColumnPos; c <= columnCount - 1; c++) {
						counterColumnPos++;
						String sValore = rsDati.getString(counterColumnPos);
						vTrailerValues.add(sValore);
						if (!useResultSet)
							arrayColumn[counterColumnPos-1] = sValore;
					}

					// A row is counted even when it was not laid out.
					numRows++;
					if(visibleRowsCountFrame)
						rowCountFrame.setTitle("Rows retrieved: "+numRows);
				}

				// Reset so the next run of this engine is not stopped at once.
				bExit = false;

				if(visibleRowsCountFrame)	{
					rowCountFrame.dispose();
					rowCountFrame = null;
				}

				// Only with at least one row are the closing trailers, the summary and the footer
				// printed.
				if (numRows != 0) {
					int indexvecTrailer = 0;
					for (int f = count; f >= 1; f--) {
						// Every group's trailer, innermost first, is printed when all rows were
						// laid out or when the innermost key differs from the last printed;
						// vTrailerValues now holds the last row's trailing columns.
						if (rowPage == numRows || !sOutputGruppo.equals(sUltimiValoriGruppi[count-1])) {
						//stampare i trailer
						JPanel panelTrailer = dataPanel.getTrailerGroupPanel(f);
						int BandHeight = dataPanel.getTrailerGroupDividerRelativeLocation(f);
						Component[] arrayTrailerCompPanel= panelTrailer.getComponents();
						for (int j = 0; j < arrayTrailerCompPanel.length; j++) {
							JComponent jCompMove = (JComponent) arrayTrailerCompPanel[j];
							//**********  TEXT FIELD
							if (jCompMove.getClass() == JTextField.class) {
								if (((JTextField) jCompMove).getName() != null && !((JTextField) jCompMove).getName().equals("")) {
									String sWhere = "";
									for (int countCompute = f; countCompute != 0; countCompute--) {
										if (sWhere.equals(""))
											sWhere = (String) vWhereCompField.get(countCompute - 1);
										else
											sWhere = sWhere + " and " + (String) vWhereCompField.get(countCompute - 1);
									}
									String sOrderBy = "";
									if (f != 1)
										sOrderBy = dataPanel.getOrderByString(f);
									String fromString  = dataPanel.getFromString();
									ComputeField cmpField = null;
									if (!dataPanel.getWhereString().equals(""))
										cmpField = new ComputeField(jCompMove, fromString,  sWhere + " and " + dataPanel.getWhereString(), sOrderBy,dataPanel.getArgsObject(), connessione);
									else
										cmpField = new ComputeField(jCompMove, fromString,  sWhere, sOrderBy,dataPanel.getArgsObject(), connessione);
									String valore	   = cmpField.getValue();
									JComponent jLabelColumnResult;

									if (((JTextField) jCompMove).getFont().getSize() + 10 >= ((JTextField) jCompMove).getSize().height) {
										jLabelColumnResult = new JLabel();
										((JLabel) jLabelColumnResult).setText(valore);
									}
									else {
										jLabelColumnResult = new JTextArea();
										((JTextArea) jLabelColumnResult).setLineWrap(true);
										((JTextArea) jLabelColumnResult).setEditable(false);
										((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
										((JTextArea) jLabelColumnResult).setText(valore);
									}
									jLabelColumnResult.setBounds(jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height);
									jLabelColumnResult.setForeground(((JTextField) jCompMove).getForeground());
									jLabelColumnResult.setFont(((JTextField) jCompMove).getFont());
									if (BandHeight < jCompMove.getY())
										jLabelColumnResult.setVisible(false);

									outPutPanel.add(jLabelColumnResult);
								}
								else {
									String sValore = (String) vTrailerValues.get(indexvecTrailer);
									indexvecTrailer++;
									JComponent jLabelColumnResult;

									if (((JTextField) jCompMove).getFont().getSize() + 10 >= ((JTextField) jCompMove).getSize().height) {
										jLabelColumnResult = new JLabel();
										((JLabel) jLabelColumnResult).setText(sValore);
									}
									else {
										jLabelColumnResult = new JTextArea();
										((JTextArea) jLabelColumnResult).setLineWrap(true);
										((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
										((JTextArea) jLabelColumnResult).setEditable(false);
										((JTextArea) jLabelColumnResult).setText(sValore);
									}
									jLabelColumnResult.setBounds(jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height);
									jLabelColumnResult.setForeground(((JTextField) jCompMove).getForeground());
									jLabelColumnResult.setFont(((JTextField) jCompMove).getFont());
									if (BandHeight < jCompMove.getY())
										jLabelColumnResult.setVisible(false);

									outPutPanel.add(jLabelColumnResult);
								}
							}
							//**********  LABEL FIELD
							else if (jCompMove.getClass() == JLabel.class) {
								if ((((JLabel) jCompMove).getIcon() != null) ) {
									if (((JLabel) jCompMove).getText() != null && !((JLabel) jCompMove).getText().equals("")) {
										// A flag label is skipped when no trailer values were
										// read.
										if (vTrailerValues.size() != 0) {
											String sValore = (String) vTrailerValues.get(indexvecTrailer);
											indexvecTrailer++;
											if (sValore == null || sValore.equalsIgnoreCase("true")) {
												loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
											}
										}
									}
									else
										loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
								}
								else
									loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
							}

							else if (jCompMove.getClass() == JPanel.class) {
								if (BandHeight > jCompMove.getY()) {
									runNestedDataPanel((JPanel) jCompMove, "NEW", yHeightHeader + yTotalPosition);
								}
							}

							else
								loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
						}
					// The offset advances only for trailers actually printed.
					yTotalPosition += dataPanel.getTrailerGroupDividerRelativeLocation(f);
					}
				}
				// Print after resolve ResultSet
				if (numRows == rowPage) {
					//--------------------------------------------
					//************ GESTIONE SUMMARY **********************************
					//--------------------------------------------
					JPanel jpanelSummary                 = dataPanel.getSummaryPanel();
					Component[] arraySummaryCompPanel   = jpanelSummary.getComponents();
					// index advances only where a value was consumed, matching the order in which
					// the values were collected.
					int index = 0;
					for (int j = 0; j < arraySummaryCompPanel.length; j++) {
						//---------------------------
						// Label -- Field -- Panel
						//---------------------------
						int BandHeight = dataPanel.getSummaryDividerRelativeLocation();
						JComponent newComp = (JComponent) arraySummaryCompPanel[j];

						//**********  TEXT FIELD
						if (newComp.getClass() == JTextField.class) {
							if (((JTextField) newComp).getName() != null && !((JTextField) newComp).getName().equals("")) {
								String fromString  = dataPanel.getFromString();
								ComputeField cmpField = new ComputeField(newComp, fromString,  dataPanel.getWhereString(), "",dataPanel.getArgsObject(), connessione);
								String valore	   = cmpField.getValue();
								JComponent jLabelColumnResult;

								if (((JTextField) newComp).getFont().getSize() + 10 >= ((JTextField) newComp).getSize().height) {
									jLabelColumnResult = new JLabel();
									((JLabel) jLabelColumnResult).setText(valore);
								}
								else {
									jLabelColumnResult = new JTextArea();
									((JTextArea) jLabelColumnResult).setLineWrap(true);
									((JTextArea) jLabelColumnResult).setEditable(false);
									((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
									((JTextArea) jLabelColumnResult).setText(valore);
								}

								jLabelColumnResult.setBounds(newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height);
								jLabelColumnResult.setForeground(((JTextField) newComp).getForeground());
								jLabelColumnResult.setFont(((JTextField) newComp).getFont());
								if (BandHeight < newComp.getY())
									jLabelColumnResult.setVisible(false);

								outPutPanel.add(jLabelColumnResult);
							}
							else {
								if (vSummaryValues.size() != 0) {
									String valore = (String) vSummaryValues.get(index);
									JComponent jLabelColumnResult;

									if (((JTextField) newComp).getFont().getSize() + 10 >= ((JTextField) newComp).getSize().height) {
										jLabelColumnResult = new JLabel();
										((JLabel) jLabelColumnResult).setText(valore);
									}
									else {
										jLabelColumnResult = new JTextArea();
										((JTextArea) jLabelColumnResult).setLineWrap(true);
										((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
										((JTextArea) jLabelColumnResult).setEditable(false);
										((JTextArea) jLabelColumnResult).setText(valore);
									}
									jLabelColumnResult.setBounds(newComp.getX(), newComp.getY() + yHeightHeader + yTotalPosition, newComp.getSize().width, newComp.getSize().height);
									jLabelColumnResult.setForeground(((JTextField) newComp).getForeground());
									jLabelColumnResult.setFont(((JTextField) newComp).getFont());

									if (BandHeight < newComp.getY())
										jLabelColumnResult.setVisible(false);

									outPutPanel.add(jLabelColumnResult);
									index++;
								}
							}
						}
						//*****  LABEL FIELD
						else if (newComp.getClass() == JLabel.class) {
							if ((((JLabel) newComp).getIcon() != null)) {
								if (((JLabel) newComp).getText() != null && !((JLabel) newComp).getText().equals("")) {
									if (vSummaryValues.size() != 0) {
										String sValore = (String) vSummaryValues.get(index);
										if (sValore == null || sValore.equalsIgnoreCase("true")) {
											loadComponentOnPanel(newComp, BandHeight, yHeightHeader + yTotalPosition);
										}
										index++;
									}
								}
								else
									loadComponentOnPanel(newComp, BandHeight, yHeightHeader + yTotalPosition);
							}
							else
								loadComponentOnPanel(newComp, BandHeight, yHeightHeader + yTotalPosition);
						}
						// Panel IF IS A SUB_PANEL
						else if (newComp.getClass() == JPanel.class) {
							if (BandHeight > newComp.getY()) {
								// "OLD" makes the nested summary report share this engine's
								// connection.
								runNestedDataPanel((JPanel) newComp, "OLD", yHeightHeader + yTotalPosition);
							}
						}
						else
							loadComponentOnPanel(newComp, BandHeight, yHeightHeader + yTotalPosition);
					}
					if (arraySummaryCompPanel.length > 0)
						yTotalPosition += dataPanel.getSummaryDividerRelativeLocation();

				}
				//--------------------------------------------
				//******** GESTIONE FOOTER ***************************************
				//--------------------------------------------

				JPanel panelFooter = dataPanel.getFooterPanel();
				int BandHeight = dataPanel.getFooterDividerRelativeLocation();
				Component[] arrayFooterCompPanel= panelFooter.getComponents();
				int index = 0;
				for (int j = 0; j < arrayFooterCompPanel.length; j++) {
					JComponent jCompMove = (JComponent) arrayFooterCompPanel[j];

					//**********  TEXT FIELD
					if (jCompMove.getClass() == JTextField.class) {

						if (((JTextField) jCompMove).getName() != null && !((JTextField) jCompMove).getName().equals("")) {
							String fromString  = dataPanel.getFromString();
							ComputeField cmpField = new ComputeField(jCompMove, fromString,  dataPanel.getWhereString(), "",dataPanel.getArgsObject(), connessione);
							String valore	   = cmpField.getValue();
							JComponent jLabelColumnResult;

							if (((JTextField) jCompMove).getFont().getSize() + 10 >= ((JTextField) jCompMove).getSize().height) {
								jLabelColumnResult = new JLabel();
								((JLabel) jLabelColumnResult).setText(valore);
							}
							else {
								jLabelColumnResult = new JTextArea();
								((JTextArea) jLabelColumnResult).setLineWrap(true);
								((JTextArea) jLabelColumnResult).setEditable(false);
								((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
								((JTextArea) jLabelColumnResult).setText(valore);
							}
							jLabelColumnResult.setBounds(jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height);
							jLabelColumnResult.setForeground(((JTextField) jCompMove).getForeground());
							jLabelColumnResult.setFont(((JTextField) jCompMove).getFont());
							if (BandHeight < jCompMove.getY())
								jLabelColumnResult.setVisible(false);

							outPutPanel.add(jLabelColumnResult);
						}
						else {
							if (vFooterValues.size() != 0) {
								String valore = (String) vFooterValues.get(index);
								JComponent jLabelColumnResult;

								if (((JTextField) jCompMove).getFont().getSize() + 10 >= ((JTextField) jCompMove).getSize().height) {
									jLabelColumnResult = new JLabel();
									((JLabel) jLabelColumnResult).setText(valore);
								}
								else {
									jLabelColumnResult = new JTextArea();
									((JTextArea) jLabelColumnResult).setLineWrap(true);
									((JTextArea) jLabelColumnResult).setEditable(false);
									((JTextArea) jLabelColumnResult).setWrapStyleWord(true);
									((JTextArea) jLabelColumnResult).setText(valore);
								}
								jLabelColumnResult.setBounds(jCompMove.getX(), jCompMove.getY() + yHeightHeader + yTotalPosition, jCompMove.getSize().width, jCompMove.getSize().height);
								jLabelColumnResult.setForeground(((JTextField) jCompMove).getForeground());
								jLabelColumnResult.setFont(((JTextField) jCompMove).getFont());
								if (BandHeight < jCompMove.getY())
									jLabelColumnResult.setVisible(false);

								outPutPanel.add(jLabelColumnResult);
								index++;
							}
						}
					}
					//**********  LABEL FIELD
					else if (jCompMove.getClass() == JLabel.class) {
						if ((((JLabel) jCompMove).getIcon() != null)) {
							if (((JLabel) jCompMove).getText() != null && !((JLabel) jCompMove).getText().equals("")) {
								if (vFooterValues.size() != 0) {
									String sValore = (String) vFooterValues.get(index);
									if (sValore == null || sValore.equalsIgnoreCase("true")) {
										loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
									}
									index++;
								}
							}
							else
								loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
						}
						else
							loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);
					}
					// Panel IF IS A SUB_PANEL
					else if (jCompMove.getClass() == JPanel.class) {
						if (BandHeight > jCompMove.getY()) {
							// Nested footer reports share this engine's connection.
							runNestedDataPanel((JPanel) jCompMove, "OLD", yHeightHeader + yTotalPosition);
						}
					}
					else
						loadComponentOnPanel(jCompMove, BandHeight, yHeightHeader + yTotalPosition);

				}
				if (arrayFooterCompPanel.length > 0)
					yTotalPosition += dataPanel.getFooterDividerRelativeLocation();

				}
				// The panel receives its paging state: the cached rows and types (the vector is
				// null when useResultSet is true), rows per page as the rows laid out, the cursor
				// on the last laid-out row, and the total row count.
				outPutPanel.setConnessione(connessione);

				outPutPanel.setResultSetVect(vecResultSet, arrayColumnType);

				outPutPanel.setRowsForPage(rowPage);
				outPutPanel.setCursorPosition(rowPage - 1);
				outPutPanel.setRowsCount(numRows);

				// With "NEW" the statement is closed once the rows are read; otherwise the open
				// result set is handed to the panel.
				if (useObj.equalsIgnoreCase("NEW"))
					rsDati.getStatement().close();
				else
					outPutPanel.setResultSet(rsDati);

				outPutPanel.setStartIndexTrailerValue(trailerColumnPos);
				// The data height includes the page header band.
				outPutPanel.setHeightDataPanel(yTotalPosition + yHeightHeader);
				outPutPanel.setWidthDataPanel(maxWidth);
			}
		}
		catch (SQLException e) {
			// The error path closes the frame and the JDBC objects, then reports failure.
			if (rowCountFrame != null)
				rowCountFrame.dispose();
			JOptionPane.showMessageDialog(null, e.getMessage());
			if (rsDati != null)
				rsDati.close();
			pstmtQuery.close();

			return bexecute;
		}
		bexecute = true;
		return bexecute;
	}

	/**
	 * Keeps maxWidth as the largest x + width seen; e.g. a component at x 300 that is 120 wide
	 * raises it to 420.
	 */
	private void updateDimensionPanel(JComponent obj) {
		if (obj.getLocation().x + obj.getSize().width > this.maxWidth)
			this.maxWidth = obj.getLocation().x + obj.getSize().width;
	}

	public boolean getVisibleRowsCountFrame() {
		return visibleRowsCountFrame;
	}


	public JPreviewPanel getOutputPanel() {
		return outPutPanel;
	}


	public void setVisibleRowsCountFrame(boolean visible) {
		visibleRowsCountFrame = visible;
	}

	public void setConnection(Connection conn) {
		connection = conn;
	}


	public void setConnessione(Connessione connessione) {
		this.connessione = connessione;
	}



	/**
	 * The argument is not used; the manager held by this engine is returned.
	 */
	public Connessione getConnessione(Connessione connessione) {
		return  this.connessione;
	}



	public Connection getConnection() {
		return connection;
	}
	/**
	 * Makes a bare instance of the component's class and copies a few display properties; the
	 * caller sets size and location.
	 */
	private JComponent elementaryCopyJComponent(JComponent comp) {
		JComponent obj = null;
		try {
			// Needs an accessible no-argument constructor; on failure the error is printed and obj
			// stays null.
			obj = (JComponent) Class.forName(comp.getClass().getName()).newInstance();
		}
		catch (ClassNotFoundException e) {
			System.out.println(e);
		}
		catch (InstantiationException instantiationEx) {
			System.out.println(instantiationEx);
		}
		catch (IllegalAccessException illegalAccessEx) {
			System.out.println(illegalAccessEx);
		}

		// Only separators, labels and text areas get properties copied; other types come back as
		// default instances.
		if (comp.getClass().getName()	== "javax.swing.JSeparator") {
			((JSeparator) obj).setOrientation(((JSeparator) comp).getOrientation());
			((JSeparator) obj).setForeground(((JSeparator) comp).getForeground());
		}

		if (comp.getClass().getName()	== "javax.swing.JLabel") {
			// A named label is an image label, so its name and icon are copied; an unnamed one
			// gets text and font instead.
			if (((JLabel) comp).getName() != null) {
				((JLabel) obj).setName(((JLabel) comp).getName());
				((JLabel) obj).setIcon(((JLabel) comp).getIcon());
			}
			else {
				((JLabel) obj).setText(((JLabel) comp).getText());
				((JLabel) obj).setFont(((JLabel) comp).getFont());
			}
			((JLabel) obj).setForeground(((JLabel) comp).getForeground());
		}

		if (comp.getClass().getName()	== "javax.swing.JTextArea") {
			((JTextArea) obj).setEditable(false);
			((JTextArea) obj).setFont(((JTextArea) comp).getFont());
			((JTextArea) obj).setForeground(((JTextArea) comp).getForeground());
			((JTextArea) obj).setBackground(((JTextArea) comp).getBackground());
			((JTextArea) obj).setLineWrap(((JTextArea) comp).getLineWrap());
			((JTextArea) obj).setText(((JTextArea) comp).getText());
		}

		return obj;
	}

	/**
	 * Deep-copies the components by Java serialization through an in-memory buffer, keeping their
	 * order; after an I/O or class error the remaining entries stay null.
	 */
	private Component[] arrayDuplicateComponents(Component[] arrJcomp) {
		Component[] arrNewJComp = new Component[arrJcomp.length];
		ObjectOutputStream out = null;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();

		try {
			out = new ObjectOutputStream(buf);
			for (int j = 0; j < arrJcomp.length; j++) {
				out.writeObject(arrJcomp[j]);
			}
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray()));
			for (int j = 0; j < arrJcomp.length; j++) {
				JComponent newComp = (JComponent) in.readObject();
				arrNewJComp[j]     = newComp;
			}
		}
		catch (ClassNotFoundException e) {
			System.out.println(e.getMessage());
		}
		catch (IOException ioe) {
			System.out.println(ioe.getMessage());
		}
		return arrNewJComp;
	}


	/**
	 * Replaces the characters from nStart up to nEnd with sStr; e.g. replace("SELECT a FROM t", 7,
	 * 8, "x, y") gives "SELECT x, y FROM t".
	 */
	public static String replace(StringBuffer sbSource, int nStart, int nEnd, String sStr) {
		String sHead = sbSource.toString().substring(0,nStart);
		String sFoot = sbSource.toString().substring(nEnd);
		StringBuffer sbRet = new StringBuffer(sHead);
		sbRet.append(sStr);
		sbRet.append(sFoot);
		return sbRet.toString();
	}

	/**
	 * String form of the same replacement.
	 */
	public static String replace(String sSource, int nStart, int nEnd, String sStr) {
		String sHead = sSource.substring(0, nStart);
		String sFoot = sSource.substring(nEnd);
		StringBuffer sbRet = new StringBuffer(sHead);
		sbRet.append(sStr);
		sbRet.append(sFoot);
		return sbRet.toString();
	}

	/**
	 * Rewrites the panel SQL so that the text between SELECT (or SELECT DISTINCT) and the first
	 * "FROM " becomes dataPanel.getColumnSelect(), making the report's column list the query's
	 * projection. The search uses an upper-cased copy, while the result keeps the original case.
	 * On failure a dialog is shown and "" is returned.
	 */
	private String prepareSql(){
		int iSelect        = 0;
		sSql = dataPanel.getSql().trim().replace('\n', ' ').replace('\t', ' ');
		String sSqlUpper   = sSql.toUpperCase();
		// The DISTINCT form is looked for first, so its keyword is kept whole.
		int iSelectDist    = sSqlUpper.indexOf("SELECT DISTINCT ");

		if (iSelectDist == -1)
			iSelect    = sSqlUpper.indexOf("SELECT ");
		int iFrom          = sSqlUpper.indexOf("FROM ");

		if (iSelectDist != -1) {
			try {
				// 16 is the length of "SELECT DISTINCT "; the replaced span includes the space
				// before FROM, so the supplied column list must leave the separation.
				return replace(new StringBuffer(sSql), iSelectDist + 16, iFrom, dataPanel.getColumnSelect());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, "No columns.");
				return "";
			}
		}
		else if (iSelect != -1) {
			try {
				// 7 is the length of "SELECT ".
				return replace(new StringBuffer(sSql), iSelect + 7, iFrom, dataPanel.getColumnSelect());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, "No columns.");
				return "";
			}
		} else {
			JOptionPane.showMessageDialog(null, "The query is not correct.");
			return "";
		}
	}
}
