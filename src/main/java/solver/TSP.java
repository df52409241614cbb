/*
 * Swing applet and standalone window that load a graph of cities and edges, build an LP model from
 * it and draw the solver's answer back onto the graph. The model has one row per city and one 0 to
 * 1 column per edge, with the edge length as cost. Every load goes through the build_state
 * overloads, which end in the reader-based one: it clears the controller, document and graph,
 * loads the graph, then either reads a model stored after the graph or builds one. Saving writes
 * the graph and then the model in that same layout. After a solve, the objective and per-column
 * values reach the graph as a script. The initializing flag lets build_state run off the Swing
 * event thread only until init or main has finished.
 */
package solver;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.graph.AppletConfig;
import app.graph.City;
import app.graph.Edge;
import app.graph.GraphException;
import app.graph.GraphMenu;
import app.graph.GraphPanel;
import app.graph.SubtourInput;
import app.random.Check;
import app.random.DecimalFormatter;
import app.random.Output;
import app.random.Readers;
import qs.gui.EditorField;
import qs.gui.FileTypes;
import qs.gui.ProblemChecker;
import qs.gui.ResizableSplitPane;
import qs.gui.SolveTask;
import qs.gui.SolverApplet;
import qs.gui.StateResolver;
import qs.gui.SwingThreads;
import qs.gui.WindowReporter;

public class TSP extends SolverApplet {
    /**
     * Trace level for this class. Above 0 it prints progress lines, above 1 solve also prints the
     * script, and above 2 build_state echoes the source text.
     */
    public static int debugLevel8 = 0;
    /**
     * Stays true until init() or main() finishes. While it is true, build_state accepts calls from
     * outside the Swing event thread.
     */
    private boolean initializing = true;
    private GraphPanel graphPanel;
    /**
     * lowerBound and upperBound are created only when config.flag is set, so both may be null;
     * build_state checks for that before clearing them.
     */
    private EditorField lowerBound;
    private EditorField upperBound;
    private SubtourInput subtourPanel;
    private WindowReporter inputWindow;
    private ResizableSplitPane mainSplit;
    private JSplitPane graphSplit;
    // outputs:
    private WindowReporter solutionOutput;
    private WindowReporter messageOutput;
    /**
     * Holds the window title text that setTitle() applies. setFile rebuilds it from a fixed prefix
     * and a file name.
     */
    private String fileName = null;
    //
    // Applet methods:
    //
    public String getAppletInfo() {
        return new StringBuffer(decrypt("")).append
        (getAppInfo()).toString();
    }

    public String[][] getParameterInfo() {
        return AppletConfig.getParameterInfo();
    }

    //
    // Accessors:
    //
    public GraphPanel getGraphPanel() {
        return graphPanel;
    }

    /**
     * Calls refreshView on the output before returning it, so callers write into a refreshed view.
     */
    public WindowReporter solutionWindow() {
        this.solutionOutput.refreshView();
        return this.solutionOutput;
    }

    public void setTitle() {
        this.setTitle(fileName);
    }

    /**
     * A null name is replaced by a fixed default text, so the title is never built from null. The
     * title is updated at once.
     */
    private void setFile(String name) {
        this.fileName = new StringBuffer(decrypt("")).append
        (name==null ? decrypt("") : name)
                .append("")
                .toString();
        this.setTitle();
    }

    /**
     * Used without a frame in the applet case; main passes its own JFrame instead.
     */
    public TSP() {
        this(null);
    }

    public TSP(JFrame frame) {
        super(frame, false, 3);
    }

    // one-time initialization of the window components:
    private void init(AppletConfig config) {
        // Copy of Reporter.debugFlag. When it is nonzero, the side panel layout and the menu
        // observer are set up differently below.
        int debugFlag = Reporter.debugFlag;

        if (debugLevel8>0)
            Output.println(new StringBuffer(decrypt("")).append
                    (config.toString()).toString());
        Container contentPane = getContentPane();
        JTextArea outputArea = new JTextArea();
        JPanel textArea;
        JMenuBar menuBar;

        // create the solution output, which is a JTextArea in a scrolled window:
        outputArea.setEnabled(false);
        JScrollPane areaPane = new JScrollPane( outputArea );
        // solutionOutput writes into the disabled multi-line area and messageOutput into the
        // disabled one-line field above it. solve and build_state refresh and write both.
        solutionOutput = new WindowReporter(decrypt(""), outputArea, true);
        JTextField messageField = new JTextField();
        messageField.setEnabled(false);
        messageOutput = new WindowReporter(decrypt(""), messageField, true);
        messageOutput.report(decrypt(""));
        textArea = new JPanel();
        textArea.setLayout(new BorderLayout());
        textArea.add(messageField,BorderLayout.NORTH);
        textArea.add(areaPane,BorderLayout.CENTER);
        // create the side panel, holding the inputs:
        JPanel panelSide = new JPanel( );
        // create the subtourPanel, which is the input for subtours:
        JTextField inputField = new JTextField();
        // The same text field backs both inputWindow and subtourPanel. add_subtour refreshes
        // inputWindow after a subtour is accepted.
        inputWindow = new WindowReporter(decrypt(""), inputField, false);
        subtourPanel = new SubtourInput(decrypt(""), this, inputField, 60);
        // the menu commands:
        AbstractButton solve  = null;
        AbstractButton configButton = null;
        // The Solve and Config buttons exist only in applet mode, and they are added to the menu
        // bar only under the same condition, so a null button is never added.
        if (config.fromApplet) {
            solve = new JButton(decrypt(""));
            solve.addActionListener(new SolveListener(this));
            configButton = new JButton(decrypt(""));
            configButton.addActionListener(new ConfigListener(this, config));
        }
        // are we putting the bound fields in the side panel?
        if (config.flag) {
            lowerBound =new EditorField(decrypt(""), true, this, new JTextField(), console);
            upperBound =new EditorField(decrypt(""), false, this, new JTextField(), console);
            // Both bound fields take the subtour panel's preferred size, so the three rows of the
            // 3x1 grid line up.
            lowerBound.setPreferredSize(subtourPanel.getPreferredSize());
            upperBound.setPreferredSize(subtourPanel.getPreferredSize());
            panelSide.setLayout( new GridLayout(3, 1) );
            panelSide.add( subtourPanel.createPanel() );
            panelSide.add( lowerBound.createPanel() );
            panelSide.add( upperBound.createPanel() );
            // With debugFlag set, the layout is switched to 1x1 after the three panels are added,
            // and the subtour panel is added again.
            if (debugFlag!=0) {
                panelSide.setLayout( new GridLayout(1, 1) );
                panelSide.add( subtourPanel.createPanel() );
            }
        }
        else {
            panelSide.setLayout( new GridLayout(1, 1) );
            panelSide.add( subtourPanel.createPanel() );
        }
        // create the graphPanel, setting colors if provided:
        graphPanel = new GraphPanel(config.mode, inputWindow);
        if (config.textColor!=null)
            graphPanel.setForeground( config.textColor );
        if (config.backColor!=null)
            graphPanel.setBackground( config.backColor );
        if (-1 != config.rounds)
            graphPanel.setFontSize( config.rounds );
        // create the editor window components:
        JEditorPane editorPane = this.document.getEditor();
        JScrollPane editorScroll = new JScrollPane( editorPane );
        // Disabled text keeps the normal foreground color, so the editor stays readable while
        // disabled.
        editorPane.setDisabledTextColor(editorPane.getForeground());
        // create the output component in a scrolled window:
        JScrollPane outputScroll = new JScrollPane( this.getOutputArea() );
        console.setNoTime(true);
        // create the split pane that divides the graph from the text outputs:
        graphSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, graphPanel , textArea);
        // A weight of 0.8 gives the graph 80% of any extra width when the window grows; the text
        // outputs get the rest.
        graphSplit.setResizeWeight( 0.8 );
        // create the split pane that divides the output from the editor beneath it:
        JSplitPane editorAndOutput = new JSplitPane(JSplitPane.VERTICAL_SPLIT, outputScroll , editorScroll);
        // Extra height is split evenly between the output and the editor.
        editorAndOutput.setResizeWeight( 0.5 );
        // mainSplit joins the graph split, the side panel and the editor split. With an inner
        // weight of 0.0, all extra space in the inner pane goes to its second component.
        mainSplit =  new ResizableSplitPane(graphSplit, panelSide, editorAndOutput);
        mainSplit.getOuterPane().setResizeWeight( 0.7 );
        mainSplit.getInnerPane().setResizeWeight( 0.0 );
        // create the menu bar:
        menuBar = new JMenuBar();
        // In standalone mode GraphMenu is always installed as observer. In applet mode it is
        // installed only when debugFlag is set.
        if (config.fromApplet) {
            menuBar.add(configButton);
            menuBar.add(solve);
            if (debugFlag!=0)
                this.setObserver(new GraphMenu(menuBar, this));
        } else
            this.setObserver(new GraphMenu(menuBar, this));
        // place the menu bar and the split panes in the window:
        contentPane.add( menuBar, BorderLayout.NORTH );
        contentPane.add( mainSplit.getOuterPane(), BorderLayout.CENTER );
        if (debugLevel8>0) Output.println(decrypt(""));
    }

    private JPanel makePanel( EditorField editorField ) {
        JPanel panelSide = new JPanel( );
        panelSide.setLayout( new FlowLayout(  ) );
        panelSide.add( editorField, decrypt("") );
        panelSide.add( editorField.getTextComponent(), decrypt("") );
        return panelSide;
    }

    /**
     * Applet path. It builds the components, loads state from config.source (text, not a file),
     * sizes the window and then clears initializing. The order matters because build_state uses
     * panels created by init(config), and adjustSizes needs graphSplit.
     */
    public void init( ) {
        super.init();
        if (debugLevel8>0) Output.println(decrypt(""));
        AppletConfig config = new AppletConfig(this);
        this.init(config);
        this.build_state(config.source , config.title);
        setSize( config.width, config.height );
        adjustSizes(config);
        if (debugLevel8>0) Output.println(decrypt(""));
        initializing = false;
    }

    /**
     * Standalone path. It follows the same order as init(), but state is loaded from
     * config.fileName through the File overload, and the frame becomes visible only after the
     * sizes are adjusted.
     */
    public static void main( String[] args ) throws IOException {
        if (debugLevel8>0) Output.println(decrypt(""));
        AppletConfig config = new AppletConfig(args);
        if (debugLevel8>0) Output.println(decrypt(""));
        JFrame frame = new JFrame();
        TSP TSP = new TSP(frame);
        TSP.init(config);
        TSP.showWindow(config.width, config.height, false);
        // This runs on the main thread while initializing is still true, which lets the
        // event-thread check in build_state pass.
        TSP.build_state(new File( config.fileName ));
        TSP.adjustSizes(config);
        frame.setVisible(true);
        if (debugLevel8>0) Output.println(decrypt(""));
        TSP.initializing = false;
    }

    public void start(){
    }
    public void stop(){
    }

    /**
     * A divider value of -1 in config leaves that divider unchanged. maxCities sets the main
     * divider and minCities the graph divider. The graph divider is then pushed to at least the
     * subtour panel's minimum width: with a width of 150, a divider at 100 moves to 150.
     */
    private void adjustSizes(AppletConfig config) {
        int width;
        if (debugLevel8>0) Output.println(decrypt(""));
        mainSplit.setInnerOnRight(true);
        Check.require(graphSplit!=null, decrypt(""));
        if (-1!=config.maxCities) mainSplit.setDividerLocation( config.maxCities );
        if (-1!=config.minCities) graphSplit.setDividerLocation( config.minCities );
        width = subtourPanel.getMinimumSize().width;
        if (graphSplit.getDividerLocation() < width)
            graphSplit.setDividerLocation( width );
        if (debugLevel8>0) Output.println(decrypt(""));
    }

    /**
     * Prints a line naming the file, then reloads all state from it through build_state, which
     * discards the current graph and model first.
     */
    public void openFile(File file) {
        if (debugLevel8>0) Output.println(decrypt(""));
        this.println(new StringBuffer(decrypt("")).append
                (file.getName()).append
                (decrypt("")).toString());
        build_state( file );
    }

    public void saveFile(File file) {
        if (debugLevel8>0) Output.println(decrypt(""));
        this.println(new StringBuffer(decrypt("")).append
                (file.getName()).append
                (decrypt("")).toString());
        write_state( file );
    }

    /**
     * Runs SolveTask synchronously and passes force and jsolver through to it. On success it shows
     * the objective to 3 decimals and prints the x values into solutionOutput. It then builds a
     * script with one line per column, followed by a closing text, and graphPanel.parseScript
     * reads that script.
     */
    public void solve(boolean force, int jsolver) {
        String script = null;
        boolean sol;
        Problem model;
        int j;
        int debugFlag = Reporter.debugFlag;
        if (debugLevel8>0) Output.println(decrypt(""));
        this.println(decrypt(""));
        //
        // If no problem, then report it
        //
        model = controller.getProblem();
        // Without a model, a message box is shown and no solve starts.
        if (null == model) {
            StateResolver.showMessage(getFrame(), decrypt(""));
            return;
        }
        console.startTimer();
        //
        // Run the solver:
        //
        new SolveTask(this, force, jsolver, console).solve();
        //
        // Put up the solution, including the tour:
        //
        model = controller.getProblem();
        sol = controller.isSolved();
        if (sol) {
            try {
                this.solutionWindow().refreshView();
                this.messageOutput.refreshView();
                if (debugLevel8>0) Output.println(decrypt(""));
                this.messageOutput.refreshView();
                this.messageOutput.report(new StringBuffer(decrypt("")).append
                        (DecimalFormatter.formatFixed( model.get_objval(), 3)).toString());
                model.print_x(this.solutionOutput, true, 3);
                int colCount = model.get_colcount();
                double[] vals = new double[colCount];
                model.get_colnames(new String[colCount]);
                // get_solution fills vals in column order. For a model built by build_lp, vals[j]
                // is therefore the value of the j-th edge's column.
                model.get_solution(vals, null, null, null);
                //
                //  List the solution value of each column:
                //
                script = "";
                j = 0;
                // With debugFlag nonzero, no column lines are written and only the closing text
                // reaches the graph. Otherwise, two columns with values 1.0 and 0.0 give two
                // lines, each made of a fixed prefix, the index, a space, the value and a newline.
                if (0==debugFlag)
                    for (; j<colCount; j++) {
                        script = new StringBuffer(String.valueOf( script )).append
                        (decrypt("")).append
                                (j).append
                                (" ").append
                                (vals[j]).append
                                ("\n").toString();
                    }
                //
                //  Finish the script and pass it to the graph:
                //
                script = new StringBuffer(String.valueOf( script )).append
                (decrypt("")).toString();
                if (0==debugFlag)
                    if (debugLevel8>1)
                        Output.println(new StringBuffer(decrypt("")).append
                                (script).toString());
                // Script errors are caught apart from solver errors, so a bad script is reported
                // after the solution has already been printed.
                try {
                    graphPanel.parseScript( script );
                } catch (GraphException e) {
                    this.reportError(decrypt(""), e);
                }
            } catch (QSException e) {
                this.reportError(decrypt(""), e);
            }
        }
    }

    public void showLp() {
        StateResolver.showMessage(getFrame(), decrypt(""));
    }

    /**
     * subtourPanel.format works on the current graph, and a null result means there is nothing to
     * add. A non-null subtour is echoed and passed to ProblemChecker.processText with a new
     * ModelRunner. The input window is refreshed only if processText returns non-null.
     */
    public void add_subtour( String line ) {
        String subtour = null;
        if (debugLevel8>0) Output.println(new StringBuffer(decrypt("")).append
                (line).toString());
        this.printBlank();
        this.println(decrypt(""));
        // is the model defined:
        if (null == controller.getProblem()) {
            StateResolver.showMessage(getFrame(), decrypt(""));
            return;
        }
        if (null!=(subtour = subtourPanel.format(this.graphPanel))) {
            this.println(new StringBuffer(decrypt("")).append
                    (subtour).toString());
            // put the subtour into the model:
            if (null!=ProblemChecker.processText
                    ( true, this, console, new ModelRunner(), subtour)
            )
                inputWindow.refreshView();
        }
    }

    /**
     * A null filename is ignored; any other name is handed to the File overload.
     */
    private void write_state( String filename ) {
        if (null != filename) {
            if (debugLevel8>0) Output.println(new StringBuffer(decrypt("")).append
                    (filename).toString());
            this.write_state(new File( filename ));
        }
    }

    /**
     * Clears the title's file name, the controller's problem, the document and the graph.
     * build_state calls it before every load, and again when the loaded graph is unusable.
     */
    private void invalidate_state() {
        if (debugLevel8>0) Output.println(decrypt(""));
        this.setFile( null );
        controller.reset();
        document.reset();
        graphPanel.reset();
    }

    /**
     * Writes the graph first. Only if a model exists does it then write a marker line and the
     * model, which is the layout build_state reads back. The stream is closed in finally even when
     * writing fails.
     */
    private void write_state( File file ) {
        Problem model = null;
        PrintStream out = null;
        if (debugLevel8>0)
            Output.println(new StringBuffer(decrypt("")).append
                    (file).toString());
        try {
            out = new PrintStream( new FileOutputStream( file ) );
            this.graphPanel.save( out );
            model = controller.getProblem();
            if (null != model) {
                out.println(decrypt(""));
                model.write(new Reporter(out), false);
            }
        } catch (QSException e) {
            this.reportError(decrypt(""), e);
        } catch (FileNotFoundException e2) {
            StateResolver.showMessage(this.getFrame(), new StringBuffer(decrypt(""))
                    .append(file.getName()).append(decrypt("")).toString());
        } finally {
            if (out != null) out.close();
        }
    }

    /**
     * A graph is usable only with at least 3 edges and at least as many edges as nodes. For
     * example, 4 nodes and 3 edges fail, while 3 nodes and 3 edges pass.
     */
    private boolean usable( GraphPanel panel ) {
        if (panel.getEdgeCount()<panel.getNodeCount())
            return false;
        if (panel.getEdgeCount()<3)
            return false;
        return true;
    }

    /**
     * Reloads state from applet source text, passing title where build_state expects a file name.
     */
    static void applyConfig(TSP t, String source, String title) {
        t.build_state(source, title);
    }

    /**
     * Opens the file as a line reader. If that fails, a message is shown and state is reset
     * through the null-reader path, so the old graph and model do not survive a failed open.
     */
    private void build_state( File file ) {
        LineNumberReader reader = null;
        if (debugLevel8>0) Output.println(new StringBuffer(decrypt("")).append
                (file).toString());
        // Reports a failure unless the window is still initializing or the call is on the Swing
        // event thread.
        Check.reportFailure( initializing || SwingThreads.isEdtThread(), decrypt(""));
        try {
            reader = Readers.lineReader(new FileReader( file ) );
        } catch (FileNotFoundException ex) {
            StateResolver.showMessage(getFrame(), new StringBuffer(decrypt(""))
                    .append(file.getName()).append(decrypt("")).toString());
            build_state( (LineNumberReader)null , (String)null );
            return;
        }
        build_state( reader,  file.getPath() );
    }

    private void build_state( String source , String filename ) {
        if (debugLevel8>0) Output.println(new StringBuffer(decrypt("")).append
                (source).toString());
        // A null source means there is nothing to load, and the state is only cleared.
        if (null == source) {
            build_state( (LineNumberReader)null , filename );
            return;
        }
        LineNumberReader reader = new LineNumberReader(new StringReader( source ));
        if (debugLevel8>2)
            this.println(new StringBuffer(decrypt("")).append
                    (debugLevel8).append
                    (decrypt("")).append
                    (source).toString());
        build_state(reader,filename);
    }

    /**
     * The order is: reset everything and clear the input fields, stop if there is no reader, then
     * load the graph. Only for a usable graph does it record the file name and get a model. It
     * prefers a model stored after the graph and otherwise builds one with build_lp.
     */
    private void build_state( LineNumberReader reader, String filename ) {
        Problem model = null;
        invalidate_state();
        if (lowerBound!=null) lowerBound.getTextComponent().setText("");
        if (upperBound!=null) upperBound.getTextComponent().setText("");
        subtourPanel.getTextComponent().setText("");
        messageOutput.refreshView();
        messageOutput.report(decrypt(""));
        // A null reader leaves the window in the freshly cleared state.
        if (null == reader) return;
        try {
            // load the graph component:
            graphPanel.load(reader);
            if (usable( this.graphPanel )) {
                // the graph is usable, so remember the file name:
                this.setFile( filename );
                // we might also have a model, that we can read next:
                try {
                    String line = reader.readLine();
                    // Only a line equal to the marker that write_state writes starts a stored
                    // model. Any other line, the end of input or an IOException leads to build_lp.
                    if (line!=null && line.equals(decrypt("")))
                        model = Problem.read( reader,
                                filename,
                                false
                        );

                } catch (IOException e2) {
                    model = null;
                }
                if (null == model) {
                    this.println(decrypt(""));
                    // build_lp returns null on a solver error, and setProblem then receives that
                    // null.
                    model = this.build_lp(filename);
                }
                controller.setProblem
                        (model, filename, FileTypes.TYPE_LP);
            } else {
                println(new StringBuffer("").append
                        (filename).append
                        (decrypt("")).toString());
            }
        } catch (GraphException ge) {
            this.println(new StringBuffer(decrypt("")).append
                    (filename).append
                    (decrypt("")).toString());
        }
        // This runs on every path past the null-reader return, so an unusable or failed graph
        // always ends with cleared state.
        if (! usable( this.graphPanel ))
            invalidate_state();
        this.graphPanel.paint( graphPanel.getGraphics() );
        if (debugLevel8>0) Output.println(new StringBuffer(decrypt("")).append
                (filename).toString());
    }

    /**
     * Rows are created in node order and columns in edge order. Each edge's column uses its two
     * end-node numbers as row indices, so a node's number must equal its row's index. An edge of
     * length 5 between nodes 0 and 3 becomes a column with 1 in rows 0 and 3 and cost 5.
     */
    private Problem build_lp( String filename ) {
        Problem model = new Problem( filename );
        int rno = 0;
        String[] rower = new String[1];
        int[] columnSize = new int[1];
        int[] column = new int[1];
        int[] row = new int[2];
        double[] weight = new double[2];
        double[] value = new double[1];
        double[] lower = new double[1];
        double[] upper = new double[1];
        Edge arc;
        int j;
        City node;
        //
        // one row for each node, then one column for each edge:
        //
        try {
            // getNode returning null ends the loop, and each row is created with 2, 'E' and the
            // node label.
            for (j = 0; null != (node = graphPanel.getNode( j )); j++) {
                 model.new_row( 2, 'E', new StringBuffer("").append
                         ( node.label).toString());
            }
            // These arrays describe one column at a time: two entries from offset 0, both with
            // coefficient 1, and bounds of 0 to 1. Only the row indices, cost and name change per
            // edge.
            lower[0] = 0;
            upper[0] = 1;
            column [0] = 0;
            columnSize [0] = 2;
            weight [0] = 1;
            weight [1] = 1;
            for (j = 0; null != (arc = graphPanel.getEdge( j )); j++) {
                row[0] = arc.node1.number;
                row[1] = arc.node2.number;
                rower[0] = arc.label;
                value[0] = arc.length;
                model.add_cols(
                        1, columnSize, column , row, weight, value , lower, upper, rower
                );
            }
        } catch (QSException e) {
            // Any solver error discards the partly built model and returns null.
            this.reportError(decrypt(""), e);
            model = null;
        }
        return model;
    }

    /**
     * Every token read is echoed to Output whatever debugLevel8 is. nextToken throws
     * NoSuchElementException when no tokens remain.
     */
    private String getToken(StringTokenizer tokenizer) {
        String token = tokenizer.nextToken();
        Output.println(new StringBuffer(decrypt("")).append
                (token).toString());
        return token;
    }

    /**
     * Parses with Integer, so a non-numeric token throws NumberFormatException. getDouble does the
     * same with Double.
     */
    private int getInteger(StringTokenizer tokenizer) {
        int value = new Integer( tokenizer.nextToken() ).intValue();
        Output.println(new StringBuffer(decrypt("")).append
                (value).toString());
        return value;
    }

    private double getDouble(StringTokenizer tokenizer) {
        double value = new Double( tokenizer.nextToken() ).doubleValue();
        Output.println(new StringBuffer(decrypt("")).append
                (value).toString());
        return value;
    }

    /**
     * Splits command on a fixed delimiter set and walks its words. One keyword starts a loop that
     * reads a name, skips one token, and sends a fixed prefix, the name, a space and the next
     * token to graphPanel.parseScript. A name without two tokens after it makes nextToken throw.
     */
    private void doCommand( String command ) throws GraphException {
        if (debugLevel8>0) Output.println(new StringBuffer(decrypt("")).append
                (command).toString());
        StringTokenizer tokenizer = new StringTokenizer(command, decrypt(""));
        String word;
        while (tokenizer.hasMoreTokens()) {
            word = getToken(tokenizer);
            if (debugLevel8>0) Output.println(new StringBuffer(decrypt("")).append
                    (word).toString());
            if (word.equals(decrypt(""))) {
                while (tokenizer.hasMoreTokens()) {
                    String arname = getToken(tokenizer);
                    if (arname.equals(""))
                        break;
                    getToken(tokenizer);
                    graphPanel
                            .parseScript(new StringBuffer(decrypt("")).append
                                    (arname).append
                                    (" ").append
                                    (getToken(tokenizer)).toString());
                }
                continue;
            }
            // applyToken receives the tokenizer itself, so it decides how many argument tokens
            // follow word.
            graphPanel.applyToken( word, tokenizer );
        }
    }

    // decodes the scrambled string constants of this class
    private static String  decrypt(String   input){char chars[] = input.toCharArray();int length = chars.length;for (int i = 0;i<length ;i++) {int index = i;char c = chars[index];int result;switch (i%5){case 0:result=8;break;case 1:result=62;break;case 2:result=25;break;case 3:result=52;break;default:result=55;}chars[index]= (char)(c^result);}return new String( chars);}
}
