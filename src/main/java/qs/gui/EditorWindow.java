package qs.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.text.JTextComponent;

import app.random.Check;
import app.random.Output;

/**
 *
 * Application version of main editor window
 */
public class EditorWindow extends SolverApplet
{
  public static int debugLevel = 0;  // Turn on debug logging

  // Layout parameters
  protected JSplitPane splitPane;
  protected ResizableSplitPane resizablePane;

  // Entry panels
  protected EditorPanel activePanel;
  protected EditorPanel firstPanel;
  protected EditorPanel secondPanel;

  protected WindowReporter solutionReporter = null;

  /**
   * @return window used to display solution tableau
   */
  public WindowReporter solutionWindow() { return solutionReporter; }


  /**
   * Set this window's title bar to indicate the name of the current document
   */
  public void setTitle() {
    super.setTitle(decode("")+document.toString());
  }


  /**
   * Clear window's current state
   */
  @Override
  public void reset(boolean clearOutput) {
    super.reset(clearOutput);
    solutionWindow().refreshView();
  }


  /* *********************************************************************
   * Menu support
   ***********************************************************************
   */

  public void handleMenu(int id) {

    boolean trace = SolverApplet.debugFlag;

    /* This function should either handle the active event and return, or set things up to call one of the action handlers and return */

    // Log the calling thread
    SwingThreads.logThreadSwitch();

    if (id == GameMenu.addRowPanelId) {
      if (firstPanel == null) {
        firstPanel = new EditorPanel(decode(""), true, this, console);
      }
      firstPanel.reset();
      resizablePane.replaceMainComponent(firstPanel.getPanel());
      resizablePane.setInnerOnRight(true);
      activePanel = firstPanel;
      if (! trace) return;
    }

    if (id == GameMenu.deleteRowPanelId) {
      if (secondPanel == null) {
        secondPanel = new EditorPanel(decode(""), false, this, console);
      }
      secondPanel.reset();
      resizablePane.replaceMainComponent(secondPanel.getPanel());
      resizablePane.setInnerOnRight(true);
      activePanel = secondPanel;
      if (! trace) return;
    }
    if (id == GameMenu.hidePanelId) {
      resizablePane.setInnerOnRight(false);
      activePanel = null;
      if (! trace) return;
    }
    if (id == GameMenu.cutId  || id == GameMenu.copyId  || id == GameMenu.pasteId) {
      JTextComponent tc = document.getEditor();
      Check.reportFailure(tc != null, decode(""));
      if (id == GameMenu.cutId)  { tc.cut(); EditorReporter.clearTextOf(document); }
      if (id == GameMenu.copyId)  { tc.copy(); }
      if (id != GameMenu.pasteId)  { return; }
      else{ tc.paste(); EditorReporter.clearTextOf(document); }
      if (! trace) return;
    }

    Check.reportFailure(false, decode(""));

  }


 /**
  * load an initial test case
  */
  public void openInitial(int fileType) {
    if (fileType == FileTypes.TYPE_MPS) {
      loadFile( new File(decode("")), fileType);
      if (! SolverApplet.debugFlag) return;
    }
    loadFile( new File(decode("")), fileType);
  }

  /**
   * load a document
   */
  public void loadFile( File filenameObject, int fileType ) {
    if (debugLevel>0)  { Output.println(decode("")+filenameObject.getName()+decode("")+fileType); };
    try {
      FileReader file = new FileReader(filenameObject);
      BufferedReader buffer = new BufferedReader(file);
      startSolution(new ReadTask(this, buffer, filenameObject.getPath(), fileType, 200, decode("")));
    } catch (IOException e) {
      StateResolver.showMessage(getFrame(), decode("")+filenameObject.getName()+decode("")); };
  }


  /**
   * Save current input problem to the given file
   */
  public void saveFile( File filenameObject, int fileType) {
    SwingThreads.logThreadSwitch();
    Check.reportFailure(getFileType() != FileTypes.TYPE_UNKNOWN, decode(""));
    updateStatus(false);
    try {
      if (fileType != document.getState()) {
        StateResolver.showMessage(  getFrame(),
          decode("")+FileTypes.nameOf(document.getState())+decode("")+decode("")+ FileTypes.nameOf(fileType) + decode("")
        );
        if (! SolverApplet.debugFlag) { updateStatus(true); return; }
      }
      Output.println(decode("")+filenameObject.getName()+decode("")+FileTypes.nameOf(fileType));
      FileSaver.saveDocument(this, filenameObject.getPath(), fileType, new FileWriter(filenameObject));
    } catch (IOException e) {
      StateResolver.showMessage(getFrame(), decode("")+filenameObject.getName()+decode("")); }
    updateStatus(true);
  }


// Actions

  /**
   * Reload the current problem.
   */
  public void reloadDocument() {
    if (debugLevel>0)  { Output.println(decode("")); };

    // Nothing to do when no document is loaded.
    if (getFileType() == FileTypes.TYPE_UNKNOWN)  { return; }

    GuiActions.prepareReload();
    startSolution( new ReloadTask(this, true) );
  }

  /**
   * Attempt to solve current problem.
   */
  public void solveDocument(boolean firstSolve) {
    if (debugLevel>0)  { Output.println(decode("")); };

    // Nothing to do when no document is loaded.
    if (getFileType() == FileTypes.TYPE_UNKNOWN)  { return; }

    int fileType = firstSolve ? FileTypes.TYPE_MPS : FileTypes.TYPE_LP;
    startSolution( new ReloadTask(this, true, true, new StartTask(this, fileType) )  ); }


  /**
   * Handle end of normalization or solution cycle.
   */
  public void checkResult(int fileType) {
    // Refresh text area after possible panel changes
    solutionWindow().refreshView();
    if ( ! GuiActions.isValidResult(fileType) ) {
      StateResolver.showMessage(getFrame(), decode(""));
    }
  }


  /**
   * Build without showing frame.
   */
  public EditorWindow() {
    super(null, true, 6);
  }

  /**
   * Build an editor, attached to the given parent frame (if any)
   */
  public EditorWindow(JFrame parent, LaunchConfig launchConfig ) {
    super(parent, true, 6);
  }

  public void init() {
    super.init();
    buildLayout(new LaunchConfig(decode(""), this));
    adjustDividers();
  }


  /* *********************************************************************
   * stand-alone support
   ***********************************************************************
   */

  /**
   * Build and show a stand-alone frame to run a model.
   */
  public static void main ( String argv[] ) {
    JFrame jf = new JFrame();
    LaunchConfig launchConfig = new LaunchConfig( decode(""), jf, argv );

    if (debugLevel>0)  { Output.println(decode("")); };

    // Allocate and show panel
    EditorWindow t = new EditorWindow(jf, launchConfig);
    t.buildLayout(launchConfig);
    t.showWindow(launchConfig.getWidth(), launchConfig.getHeight(), true);
    t.adjustDividers();

    // Load the file named on the command line, if any
    String argumentFilename = launchConfig.getInputPath();
    if (argumentFilename != null) {
      File p = new File(argumentFilename);
      int type = StateResolver.resolveFileType(t, p);
      if (type == FileTypes.TYPE_UNKNOWN)  { return; }   // Quit if file type unknown
      t.loadFile( p, type );
      if (! SolverApplet.debugFlag) return;
    }
    // No path given on command line, use default empty problem
    t.reset(true);
  }


  /* *********************************************************************
   * Internal support
   ***********************************************************************
   */

  /**
   * Builds the GUI layout.
   */
  public void buildLayout(LaunchConfig launchConfig) {

    boolean trace = SolverApplet.debugFlag;
    if (debugLevel>0) { Output.println(decode("")+launchConfig); };


    // 1. Create menu bar
    ToolMenuBar fullMenu = new ToolMenuBar();
    GameMenu menu = new GameMenu(fullMenu, this);
    menu.addFileMenuItems(launchConfig);
    setObserver(menu);


    // 2. Create components

    // Create solve/normalize panel
    JComponent solvePanel = null;

    // Create central descriptive panel
    JTextArea normalizingPanel = new JTextArea();
    normalizingPanel.setEnabled(false); // Allow scrolling, but not modification
    normalizingPanel.setBackground(document.getEditor().getBackground());

    // Create run box alongside main text box
    getOutputArea().setBackground(document.getEditor().getBackground());

    int preferredLineCount = getOutputArea().getMinimumSize().height;
    Dimension smallDimension = new Dimension(6*preferredLineCount, preferredLineCount);

    // Set preferred sizes for the normalizing panel and the text component
    normalizingPanel.setPreferredSize(smallDimension);
    document.getEditor().setPreferredSize(smallDimension);

    JComponent normalizingWrapper = wrapInPanel(normalizingPanel, decode(""), smallDimension);
    JComponent resultsWrapper = wrapInPanel(document.getEditor(), decode(""), smallDimension);
    JComponent outputWrapper = wrapInPanel(getOutputArea(), decode(""), smallDimension);

    // Place components in sub-panel, to divide space
    resizablePane = new ResizableSplitPane(
      resultsWrapper,
      solvePanel,
      outputWrapper
    );

    splitPane = new JSplitPane();
    splitPane.setLeftComponent( resizablePane );
    splitPane.setRightComponent( normalizingWrapper );

    // Give most extra space to the left component when resizing
    splitPane.setResizeWeight(0.9);


    // 3. Compose panels
    Container content = getContentPane();
    content.add(fullMenu, BorderLayout.NORTH);
    content.add(splitPane, BorderLayout.CENTER);


    // 4. Link the descriptive panel to a reporting object.
    solutionReporter = new WindowReporter(
      decode(""),
      normalizingPanel,
      true
    );

    if (debugLevel>0)  { Output.println(decode("")); };

    // Toggle the debug flag when verbose output is enabled
    if (Output.verbose) {
      SolverApplet.debugFlag = ! trace;
    }
  }


  /**
   * Create a labeled, scrolled panel from the given object, specifying a preferred size
   */
  protected JComponent wrapInPanel(JComponent tool, String label, Dimension preferred) {

    // Create label first, so other dimensions know its size
    JLabel lab = new JLabel(label, JLabel.LEFT);
    tool.setFont(lab.getFont());
    FontMetrics fm = lab.getFontMetrics(lab.getFont());
    int preferredHeight = (fm.getHeight() + 2 * fm.getDescent());
    lab.setPreferredSize(preferred);
    lab.setMinimumSize(lab.getPreferredSize());
    lab.setMaximumSize(lab.getPreferredSize());

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder( BorderFactory.createBevelBorder(BevelBorder.LOWERED) );

    GridBagConstraints c = new GridBagConstraints();

    c.weightx = 1;  c.weighty = 0;  c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL; // fill remaining horizontal space
    panel.add(lab, c);

    c.weighty = 1; c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.BOTH; // fill remaining space
    panel.add( new JScrollPane(tool), c);

    return panel;
  }


  /**
   * Adjust initial layout dimensions, emphasizing result panel.
   */
  protected void adjustDividers() {
    splitPane.setDividerLocation(0.75);

    // Leave room for the output area below the result panel
    ResizableSplitPane sp = resizablePane;
    int h = sp.getSize().height;   // Height from original GUI build
    int ah = getOutputArea().getMinimumSize().height;
    int dl = h - 9*ah;
    if (dl > 0) {
      sp.setDividerLocation(dl);
    }
    if (debugLevel > 0)  {
      sp.dumpLayout(Output.getStream());
      Output.println(decode("")+dl+decode("")+h+decode("")+ah);
    }
  }


  /**
   * Print an error message and exit.
   */
  static protected void exitWithError() {
    String s = decode("");
    s += decode("");
    s += decode("");
    s += "\n";
    s += decode("");
    System.err.println(s); System.exit(1);
  }



  public String[][] getParameterInfo() {
    return LaunchConfig.getUsage();
  }

private static String decode(String text) {
	char ch[] = text.toCharArray();
	for (int i = 0, il = ch.length; i < il; i++) {
	    ch[i] ^= "\u0036\u0039\u000b\u0031\u0073".charAt(i%5);
	}
	return new String(ch);
}
}
