/*
 * Lays out a report design surface as vertically nested split panes (header, group headers,
 * detail, group trailers, summary, footer) above an SQL text area, all inside one scroll pane. It
 * also turns that SQL and the labels and text fields placed on the bands into a parameterised
 * query. Groups are added and removed by rewiring those splits, and two stacks track each group's
 * wrapper panel by index. Keyboard commands are bound window-wide to action objects that each get
 * a back reference to this panel. SQL is read through getSql, which returns the rewritten text
 * once getArguments or prepSqlWithArguments has run, until resetSqlForArgs clears it.
 */
package it.frb;

import it.frb.action.ActionAlt_Down;
import it.frb.action.ActionAlt_Left;
import it.frb.action.ActionAlt_R;
import it.frb.action.ActionAlt_Right;
import it.frb.action.ActionAlt_Up;
import it.frb.action.ActionControl_A;
import it.frb.action.ActionControl_B;
import it.frb.action.ActionControl_D;
import it.frb.action.ActionControl_Down;
import it.frb.action.ActionControl_E;
import it.frb.action.ActionControl_F;
import it.frb.action.ActionControl_I;
import it.frb.action.ActionControl_Left;
import it.frb.action.ActionControl_M;
import it.frb.action.ActionControl_N;
import it.frb.action.ActionControl_O;
import it.frb.action.ActionControl_P;
import it.frb.action.ActionControl_R;
import it.frb.action.ActionControl_Right;
import it.frb.action.ActionControl_S;
import it.frb.action.ActionControl_Space;
import it.frb.action.ActionControl_T;
import it.frb.action.ActionControl_Up;
import it.frb.action.ActionControl_Z;
import it.frb.action.ActionDataPanel;
import it.frb.action.ActionShift_Down;
import it.frb.action.ActionShift_Left;
import it.frb.action.ActionShift_Right;
import it.frb.action.ActionShift_Up;
import it.frb.action.Action_Control;
import it.frb.action.Action_Control_F1;
import it.frb.action.Action_Control_F2;
import it.frb.action.Action_Control_F3;
import it.frb.action.Action_Control_F5;
import it.frb.action.Action_Control_Released;
import it.frb.action.Action_F1;
import it.frb.action.Action_F10;
import it.frb.action.Action_F11;
import it.frb.action.Action_F12;
import it.frb.action.Action_F2;
import it.frb.action.Action_F3;
import it.frb.action.ActionAddComputedField;
import it.frb.action.Action_F5;
import it.frb.action.Action_F7;
import it.frb.action.Action_F9;
import it.frb.action.Action_Shift;
import it.frb.action.Action_Shift_Released;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Date;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.zaval.awt.gdp.DgnController;

/**
 * Implements AdjustmentListener for its own scroll bars, so components selected through drg are
 * shifted by each scroll step.
 */
public class DataPanel extends JPanel implements AdjustmentListener {
	/**
	 * One empty border instance is shared by the band panels, the split panes and the wrapper
	 * panels, so none of them draws a frame of its own until a titled border replaces it.
	 */
	private final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();
	/**
	 * Starting directory of the file chooser, resolved against the process working directory.
	 */
	public final String CURRENT_PATH = "./report";
	/**
	 * Type codes: a placeholder such as :name_INT| ends with one of these four-character suffixes
	 * just before the bar, and getArguments and prepSqlWithArguments pick the Java type of the
	 * argument from it.
	 */
	public final String ARG_STRING   = "_STR";
	public final String ARG_INTEGER  = "_INT";
	public final String ARG_LONG     = "_LNG";
	public final String ARG_DOUBLE   = "_DBL";
	public final String ARG_FLOAT    = "_FLT";
	public final String ARG_DATE     = "_DTE";
	public final String ARG_BOOLEAN  = "_BLN";
	
	/**
	 * Screen resolution in dots per inch, read from the default toolkit once per instance.
	 */
	private final int INCH = Toolkit.getDefaultToolkit().getScreenResolution();
	/**
	 * Pixels per centimetre, truncated by the int cast; at 96 dpi, 96/2.54 is 37.79, which gives
	 * 37.
	 */
	private int units = (int)(INCH/2.54);
	/**
	 * 27 centimetre units in pixels; at 96 dpi this is 37*27 = 999.
	 */
	public final int FORMAT_A4  =  units * 27;
	/**
	 * Empty means getSql reads the editor; otherwise holds the SQL whose placeholders were turned
	 * into question marks.
	 */
	private String  sqlForArgs = "";
	/**
	 * Typed argument values in placeholder order, set by getArguments or prepSqlWithArguments and
	 * cleared by resetArgsObject.
	 */
	private Object[] argsObject = null;
	
	/**
	 * Band panels use a null layout, so every child keeps exactly the bounds it was given.
	 */
	private JPanel         panelHeader = new JPanel(null);
	private JPanel         panelDetail = new JPanel(null);
	private JPanel         panelSummary = new JPanel(null);
	private JPanel         panelFooter = new JPanel(null);
	
	/**
	 * In each split the top component is a band and the bottom is a wrapper panel holding the next
	 * split, so a divider location equals the height of the band above it.
	 */
	private JSplitPane jSHeader=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private JSplitPane jSDetail=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private JSplitPane jSSummary=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private JSplitPane jSFooter=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	
	/**
	 * Split whose bottom wrapper holds the detail split: jSHeader while there are no groups,
	 * otherwise the innermost group header split; addGroup inserts the next group below it.
	 */
	private JSplitPane jsLastGroupHeader=null;
	
	private JScrollPane    scrollPane = null;
	/**
	 * Entry i-1 is the wrapper panel of group i, and its component 0 is that group's split; Stack
	 * extends Vector, which is what allows the get and remove by index used in deleteGroup.
	 */
	private Stack vecPanelHeaderGroup=new Stack();
	private Stack vecPanelTrailerGroup=new Stack();
	
	/**
	 * Receives this panel in initDataPanel and is attached as mouse, motion and key listener to
	 * every loaded component.
	 */
	Dragger drg=new Dragger();
	
	private JComponent     chashComponent=null;
	
	private JTextArea      sqlEditor;
	private JFileChooser   chooser;     //caricare e seleziona il percorso del file
	private XmlFileFilter  filter;
	
	/**
	 * The next adjustment event moves the selected components by the difference from this stored
	 * value.
	 */
	private int xValueBar=0; //modificata quando l'ascensore scorre a dx o sx
	private int yValueBar=0; //modificata quando l'ascensore scorre su o giu

	//auto resize dimension to fit contents
	private boolean     bAutoResize  = false;
	/**
	 * Visibility of the SQL editor, applied when the editor is built and again by setVisibleSql.
	 */
	private boolean     bShowSql     = true;
	/**
	 * Only stored and returned here.
	 */
	private boolean     bShowPalette = false;
	
	//user for the naming group
	private int groupCount=1;
	
	/**
	 * Default form shows the SQL editor.
	 */
	public DataPanel(){
		this(true);
	}	
	
	public DataPanel(boolean bShowSql){
		// Passes true to JPanel for double buffering.
		super(true);
		this.bShowSql=bShowSql;
		// Each band gets the press listener that clears the selection and the container listener
		// that frees designer keys in text fields.
		addMouseListenerOnPanel(panelHeader);
		addMouseListenerOnPanel(panelDetail);
		addMouseListenerOnPanel(panelSummary);
		addMouseListenerOnPanel(panelFooter);
		
		panelHeader.setBorder(EMPTY_BORDER);
		panelDetail.setBorder(EMPTY_BORDER);
		panelSummary.setBorder(EMPTY_BORDER);
		panelFooter.setBorder(EMPTY_BORDER);
		jSHeader.setBorder(EMPTY_BORDER);
		jSDetail.setBorder(EMPTY_BORDER);
		jSSummary.setBorder(EMPTY_BORDER);
		jSFooter.setBorder(EMPTY_BORDER);
		// One-touch arrows let each band be collapsed or expanded with a click.
		jSHeader.setOneTouchExpandable(true);
		jSDetail.setOneTouchExpandable(true);
		jSSummary.setOneTouchExpandable(true);
		jSFooter.setOneTouchExpandable(true);
		jSHeader.setToolTipText("Header");
		jSDetail.setToolTipText("Detail");
		jSSummary.setToolTipText("Summary");
		jSFooter.setToolTipText("Footer");
		
		// The header and detail bands start 30 pixels high, while summary and footer start
		// collapsed at 0.
		jSHeader.setDividerLocation(30);
		jSDetail.setDividerLocation(30);
		jSSummary.setDividerLocation(0);
		jSFooter.setDividerLocation(0);
		this.setLayout(new BorderLayout());
		// Must run before jsLastGroupHeader is set, because addGroup reads the wrapper that
		// initDataPanel puts under jSHeader.
		initDataPanel();
		jsLastGroupHeader=jSHeader;
		
		//chooser
		chooser = new JFileChooser();
		filter=new XmlFileFilter();
        // The filter is set up for the dtp extension, which saveDataPanelToXml also appends to new
        // file names.
        filter.addExtension("dtp");
        filter.setDescription("DataReport File");
        chooser.setCurrentDirectory(new File(CURRENT_PATH));
        chooser.setFileFilter(filter);
	}	

	/**
	 * Builds the chain top to bottom: jSHeader holds the header over a wrapper with jSDetail,
	 * which holds the detail over a wrapper with jSSummary, which holds the summary over a wrapper
	 * with jSFooter, which holds the footer over the area carrying the SQL editor.
	 */
	private void initDataPanel(){
		panelHeader.setBorder(BorderFactory.createTitledBorder("Header"));
		panelHeader.setBackground(Color.white);
		panelDetail.setBorder(BorderFactory.createTitledBorder("Detail"));
		panelDetail.setBackground(Color.white);
		panelSummary.setBorder(BorderFactory.createTitledBorder("Summary"));
		panelSummary.setBackground(Color.white);
		panelFooter.setBorder(BorderFactory.createTitledBorder("Footer"));
		panelFooter.setBackground(Color.white);

		jSHeader.setLeftComponent(panelHeader);
		// A BorderLayout wrapper with one child lets the next split fill it; addGroup and
		// deleteGroup rely on that child being component 0.
		JPanel panelBottomHeader=new JPanel(new BorderLayout());
		panelBottomHeader.setBorder(EMPTY_BORDER);
		jSHeader.setRightComponent(panelBottomHeader);
		
		JPanel panelBottomDetail=new JPanel(new BorderLayout());
		panelBottomDetail.setBorder(EMPTY_BORDER);
		
		jSDetail.setLeftComponent(panelDetail);
		jSDetail.setRightComponent(panelBottomDetail);
		panelBottomHeader.add(jSDetail);
		
		JPanel panelBottomSummary=new JPanel(new BorderLayout());
		panelBottomSummary.setBorder(EMPTY_BORDER);
		
		jSFooter.setLeftComponent(panelFooter);
		panelBottomSummary.add(jSFooter);
		
		JPanel panelBottomFooter=new JPanel(new BorderLayout());
		panelBottomFooter.setBorder(EMPTY_BORDER);
		panelBottomFooter.setBackground(Color.white);
		// The huge preferred size makes the nested layout much larger than the window, so the
		// scroll pane always has room to scroll below the footer.
		panelBottomFooter.setPreferredSize(new Dimension(10000, 10000));
		sqlEditor=new JTextArea();
		sqlEditor.setVisible(bShowSql);
		
		panelBottomFooter.add(sqlEditor);
		jSFooter.setRightComponent(panelBottomFooter);
		
		jSSummary.setLeftComponent(panelSummary);
		jSSummary.setRightComponent(panelBottomSummary);
		panelBottomDetail.add(jSSummary);
		
		// The outermost split is the scrolled view; both scroll bars report to
		// adjustmentValueChanged.
		scrollPane=new JScrollPane(jSHeader);
		scrollPane.getHorizontalScrollBar().addAdjustmentListener(this);
		scrollPane.getVerticalScrollBar().addAdjustmentListener(this);
		add(scrollPane, BorderLayout.CENTER);
		drg.setDataPanel(this);
		// Keyboard commands are installed at construction; setDefaultActionKeyDataPanel(false)
		// later removes them.
		setDefaultActionKeyDataPanel(true);
	}

	/**
	 * With true, a fresh window-wide input map maps each key stroke to a name, and each name gets
	 * a new action that holds this panel. With false, the focused input map and the action map are
	 * emptied.
	 */
	public void setDefaultActionKeyDataPanel(boolean useDefaultAction){
		if (useDefaultAction) {
			ActionDataPanel adp=null;
			//stabilisco una mappa dei comandi, @see vedi nell'ide il package it.frb.action
			//gli action come vedete sono gestiti da ActionMap, allora scollego il tutto con un InputMap
			ComponentInputMap imp=new ComponentInputMap(this);
			// Each stroke's name is also its action name, except the Ctrl and Shift presses, whose
			// names are CONTROL and pressed SHIFT.
			imp.put(KeyStroke.getKeyStroke("F1"),"F1");
	        imp.put(KeyStroke.getKeyStroke("control F1"),"control F1");
	        imp.put(KeyStroke.getKeyStroke("F2"),"F2");
	        imp.put(KeyStroke.getKeyStroke("control F2"),"control F2");
	        imp.put(KeyStroke.getKeyStroke("F3"),"F3");
	        imp.put(KeyStroke.getKeyStroke("control F3"),"control F3");
	        // F4 is served by ActionAddComputedField, registered further down; F6 and F8 have no
	        // binding.
	        imp.put(KeyStroke.getKeyStroke("F4"),"F4");
	        imp.put(KeyStroke.getKeyStroke("F5"),"F5");
	        imp.put(KeyStroke.getKeyStroke("control F5"),"control F5");
	        imp.put(KeyStroke.getKeyStroke("F7"),"F7");
	        imp.put(KeyStroke.getKeyStroke("F9"),"F9");
	        imp.put(KeyStroke.getKeyStroke("F10"),"F10");
	        imp.put(KeyStroke.getKeyStroke("F11"),"F11");
	        imp.put(KeyStroke.getKeyStroke("F12"),"F12");
	        imp.put(KeyStroke.getKeyStroke("control I"),"control I");
	        imp.put(KeyStroke.getKeyStroke("control E"),"control E");
	        imp.put(KeyStroke.getKeyStroke("control D"),"control D");
	        imp.put(KeyStroke.getKeyStroke("control M"),"control M");
	        imp.put(KeyStroke.getKeyStroke("control A"),"control A");
	        imp.put(KeyStroke.getKeyStroke("control R"),"control R");
	        imp.put(KeyStroke.getKeyStroke("alt R"),"alt R");
	        imp.put(KeyStroke.getKeyStroke("control T"),"control T");
	        imp.put(KeyStroke.getKeyStroke("control N"),"control N");
	        imp.put(KeyStroke.getKeyStroke("control Z"),"control Z");
	        imp.put(KeyStroke.getKeyStroke("control B"),"control B");
	        imp.put(KeyStroke.getKeyStroke("control P"),"control P");
	        imp.put(KeyStroke.getKeyStroke("control F"),"control F");
	        imp.put(KeyStroke.getKeyStroke("control S"),"control S");
	        imp.put(KeyStroke.getKeyStroke("control O"),"control O");
	        // A press of Ctrl or Shift carries its own modifier.
	        imp.put(KeyStroke.getKeyStroke("ctrl pressed CONTROL"),"CONTROL");
	        // Press and release of Ctrl and Shift are bound as separate strokes with separate
	        // actions; the release strokes carry no modifier.
	        imp.put(KeyStroke.getKeyStroke("released CONTROL"),"released CONTROL");	        
	        imp.put(KeyStroke.getKeyStroke("control SPACE"),"control SPACE");	        
	        imp.put(KeyStroke.getKeyStroke("released SHIFT"),"released SHIFT");	        	        
	        imp.put(KeyStroke.getKeyStroke("shift pressed SHIFT"),"pressed SHIFT");	        
	        imp.put(KeyStroke.getKeyStroke("shift LEFT"),"shift LEFT");
	        imp.put(KeyStroke.getKeyStroke("shift RIGHT"),"shift RIGHT");
	        imp.put(KeyStroke.getKeyStroke("shift UP"),"shift UP");
	        imp.put(KeyStroke.getKeyStroke("shift DOWN"),"shift DOWN");
	        imp.put(KeyStroke.getKeyStroke("alt RIGHT"),"alt RIGHT");
	        imp.put(KeyStroke.getKeyStroke("alt LEFT"),"alt LEFT");
	        imp.put(KeyStroke.getKeyStroke("alt UP"),"alt UP");
	        imp.put(KeyStroke.getKeyStroke("alt DOWN"),"alt DOWN");
	        imp.put(KeyStroke.getKeyStroke("control RIGHT"),"control RIGHT");
	        imp.put(KeyStroke.getKeyStroke("control LEFT"),"control LEFT");
	        imp.put(KeyStroke.getKeyStroke("control UP"),"control UP");
	        imp.put(KeyStroke.getKeyStroke("control DOWN"),"control DOWN");

	        // Replaces any earlier window map; every name put into it needs an entry under the
	        // same name in the action map, filled below.
	        setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW,imp);
	        //imp->am popolo una mappa comandi
			adp=new Action_F1("F1");
			getActionMap().put("F1",adp);
			adp.setDataPanel(this);
			
	        adp=new Action_Control_F1("control F1");
			getActionMap().put("control F1",adp);
			adp.setDataPanel(this);
		
			adp=new Action_F2("F2");
			getActionMap().put("F2",adp);
			adp.setDataPanel(this);
			
	        adp=new Action_Control_F2("control F2");
			getActionMap().put("control F2",adp);
			adp.setDataPanel(this);
			
			adp=new Action_F3("F3");
			getActionMap().put("F3",adp);
			adp.setDataPanel(this);
			
	        adp=new Action_Control_F3("control F3");
			getActionMap().put("control F3",adp);
			adp.setDataPanel(this);
			
			// F4 uses a class outside the Action_F naming scheme but is wired the same way.
			adp=new ActionAddComputedField("F4");
			getActionMap().put("F4",adp);
			adp.setDataPanel(this);
			
			adp=new Action_F5("F5");
			getActionMap().put("F5",adp);
			adp.setDataPanel(this);
			
	        adp=new Action_Control_F5("control F5");
			getActionMap().put("control F5",adp);
			adp.setDataPanel(this);
			
			adp=new Action_F7("F7");
			getActionMap().put("F7",adp);
			adp.setDataPanel(this);
			
			adp=new Action_F9("F9");
			getActionMap().put("F9",adp);
			adp.setDataPanel(this);
			
			adp=new Action_F10("F10");
			getActionMap().put("F10",adp);
			adp.setDataPanel(this);
			
			adp=new Action_F11("F11");
			getActionMap().put("F11",adp);
			adp.setDataPanel(this);
			
			adp=new Action_F12("F12");
			getActionMap().put("F12",adp);
			adp.setDataPanel(this);			        
			
	        adp=new ActionControl_I("control I");
			getActionMap().put("control I",adp);
			adp.setDataPanel(this);
			
	        adp=new ActionControl_E("control E");
			getActionMap().put("control E",adp);
			adp.setDataPanel(this);
			
	        adp=new ActionControl_D("control D");
			getActionMap().put("control D",adp);
			adp.setDataPanel(this);
			
	        adp=new ActionControl_M("control M");
			getActionMap().put("control M",adp);
			adp.setDataPanel(this);
			
	        adp=new ActionControl_A("control A");
			getActionMap().put("control A",adp);
			adp.setDataPanel(this);
	        
			adp=new ActionControl_R("control R");
			getActionMap().put("control R",adp);
			adp.setDataPanel(this);
			
			adp=new ActionAlt_R("alt R");
			getActionMap().put("alt R",adp);
			adp.setDataPanel(this);
			
			adp=new ActionControl_T("control T");
			getActionMap().put("control T",adp);
			adp.setDataPanel(this);
			
			adp=new ActionControl_N("control N");
			getActionMap().put("control N",adp);
			adp.setDataPanel(this);			

			adp=new ActionControl_Z("control Z");
			getActionMap().put("control Z",adp);
			adp.setDataPanel(this);
			
			adp=new ActionControl_B("control B");
			getActionMap().put("control B",adp);
			adp.setDataPanel(this);
			
			adp=new ActionControl_P("control P");
			getActionMap().put("control P",adp);
			adp.setDataPanel(this);
			
			adp=new ActionControl_F("control F");
			getActionMap().put("control F",adp);
			adp.setDataPanel(this);
			
			adp=new ActionControl_S("control S");
			getActionMap().put("control S",adp);
			adp.setDataPanel(this);
			
			adp=new ActionControl_O("control O");
			getActionMap().put("control O",adp);
			adp.setDataPanel(this);			
			
			// CONTROL is the action name bound to the stroke ctrl pressed CONTROL in the input
			// map.
			adp=new Action_Control("CONTROL");
			getActionMap().put("CONTROL",adp);
			adp.setDataPanel(this);	
			
			adp=new Action_Control_Released("released CONTROL");
			getActionMap().put("released CONTROL",adp);
			adp.setDataPanel(this);			

			adp=new ActionControl_Space("control SPACE");
			getActionMap().put("control SPACE",adp);
			adp.setDataPanel(this);			
			
			// pressed SHIFT is the action name bound to the stroke shift pressed SHIFT.
			adp=new Action_Shift("pressed SHIFT");
			getActionMap().put("pressed SHIFT",adp);
			adp.setDataPanel(this);				
			
			adp=new Action_Shift_Released("released SHIFT");
			getActionMap().put("released SHIFT",adp);
			adp.setDataPanel(this);				

			adp=new ActionShift_Right("shift RIGHT");
			getActionMap().put("shift RIGHT",adp);
			adp.setDataPanel(this);			

			adp=new ActionShift_Left("shift LEFT");
			getActionMap().put("shift LEFT",adp);
			adp.setDataPanel(this);			

			adp=new ActionShift_Up("shift UP");
			getActionMap().put("shift UP",adp);
			adp.setDataPanel(this);			

			adp=new ActionShift_Down("shift DOWN");
			getActionMap().put("shift DOWN",adp);
			adp.setDataPanel(this);			

			adp=new ActionAlt_Right("alt RIGHT");
			getActionMap().put("alt RIGHT",adp);
			adp.setDataPanel(this);			

			adp=new ActionAlt_Left("alt LEFT");
			getActionMap().put("alt LEFT",adp);
			adp.setDataPanel(this);			

			adp=new ActionAlt_Up("alt UP");
			getActionMap().put("alt UP",adp);
			adp.setDataPanel(this);			

			adp=new ActionAlt_Down("alt DOWN");
			getActionMap().put("alt DOWN",adp);
			adp.setDataPanel(this);			

			adp=new ActionControl_Right("control RIGHT");
			getActionMap().put("control RIGHT",adp);
			adp.setDataPanel(this);			

			adp=new ActionControl_Left("control LEFT");
			getActionMap().put("control LEFT",adp);
			adp.setDataPanel(this);			
			
			adp=new ActionControl_Up("control UP");
			getActionMap().put("control UP",adp);
			adp.setDataPanel(this);			

			adp=new ActionControl_Down("control DOWN");
			getActionMap().put("control DOWN",adp);
			adp.setDataPanel(this);			
			
		}
		else{
			// getInputMap() returns the WHEN_FOCUSED map; clearing the action map leaves every
			// binding name, the window-wide ones included, without an action.
			InputMap im=getInputMap();
			ActionMap am=getActionMap();
			
			//butto via riferimento mappa comandi, attività e associazioni prestabilite di default di tutti i comandi
			if(im!=null&&am!=null){
				im.clear();
				am.clear();
			}
		}
	}
	/**
	 * Stores the flag and shows or hides the editor at once, then repaints.
	 */
	public void setVisibleSql(boolean bShowSql) {
		this.bShowSql=bShowSql;
		sqlEditor.setVisible(bShowSql);
		this.repaint();
	}    
	
	public boolean getVisibleSql() {
		return this.bShowSql;
	}
	
	/**
	 * Inserts a new group header directly below the current last header split and a new group
	 * trailer directly below the detail split. Earlier groups therefore end up outside later ones:
	 * with two groups the order runs header, group 1 header, group 2 header, detail, group 2
	 * trailer, group 1 trailer, summary. Both wrappers are pushed so that index i names group i in
	 * either stack.
	 */
	public void addGroup(){
		// This wrapper always holds jSDetail as component 0, because each new header split takes
		// it over as its own bottom.
		JPanel      oldBottomHeader=(JPanel)jsLastGroupHeader.getRightComponent();
		int         lastHeaderDividerLocation=jsLastGroupHeader.getDividerLocation();
		JSplitPane  jsplitDetail=(JSplitPane)oldBottomHeader.getComponent(0);
		int         detailDividerLocation=jsplitDetail.getDividerLocation();
		// What hangs under the detail now: the summary wrapper with no groups, otherwise the
		// wrapper of the previous innermost trailer.
		JPanel      oldBottomDetail=(JPanel)jsplitDetail.getRightComponent();
		
		
		JSplitPane         jsNewGroupFooter=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// Titles use the current counter, so the first group is named _1.
		jsNewGroupFooter.setToolTipText("Trailer_Group_"+groupCount);
		jsNewGroupFooter.setBorder(EMPTY_BORDER);
		jsNewGroupFooter.setOneTouchExpandable(true);
		JPanel jpNewGroupFooter=new JPanel(null);
		addMouseListenerOnPanel(jpNewGroupFooter);
		jpNewGroupFooter.setBackground(Color.white);
		jpNewGroupFooter.setBorder(BorderFactory.createTitledBorder("Trailer_Group_"+groupCount));

		jsNewGroupFooter.setLeftComponent(jpNewGroupFooter);
		// Setting the old bottom as a child of the new split moves it out of jsplitDetail, since a
		// Swing component has only one parent.
		jsNewGroupFooter.setRightComponent(oldBottomDetail);
		jsNewGroupFooter.setDividerLocation(30);				
		
		JPanel newBottomDetail=new JPanel(new BorderLayout()); 
		newBottomDetail.add(jsNewGroupFooter);
		
		jsplitDetail.setRightComponent(newBottomDetail);	
		// The divider read before the swap is put back so the detail band keeps its height.
		jsplitDetail.setDividerLocation(detailDividerLocation);				
		
		
		JSplitPane     jsNewGroupHeader=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		jsNewGroupHeader.setToolTipText("Header_Group_"+groupCount);
		jsNewGroupHeader.setBorder(EMPTY_BORDER);
		jsNewGroupHeader.setOneTouchExpandable(true);
		
		JPanel jpNewGroupHeader=new JPanel(null);
		addMouseListenerOnPanel(jpNewGroupHeader);
		jpNewGroupHeader.setBorder(EMPTY_BORDER);
		jpNewGroupHeader.setBackground(Color.white);
		jpNewGroupHeader.setBorder(BorderFactory.createTitledBorder("Header_Group_"+groupCount));
		
		jsNewGroupHeader.setLeftComponent(jpNewGroupHeader);
		// The new header split takes over the wrapper that carries jSDetail, keeping the detail
		// directly under the innermost header.
		jsNewGroupHeader.setRightComponent(oldBottomHeader);
		jsNewGroupHeader.setDividerLocation(30);
		
		// The outer split's divider is restored to the value read at the start, keeping the band
		// above unchanged.
		jsLastGroupHeader.setDividerLocation(lastHeaderDividerLocation);
		
		JPanel newBottomHeader=new JPanel(new BorderLayout());
		newBottomHeader.add(jsNewGroupHeader);
		jsLastGroupHeader.setRightComponent(newBottomHeader);
		
		// The next addGroup nests below this split, so groups are numbered from outermost to
		// innermost.
		jsLastGroupHeader=jsNewGroupHeader;
		
		vecPanelHeaderGroup.push(newBottomHeader);
		vecPanelTrailerGroup.push(newBottomDetail);
		
		
		// getGroupCount now reports the new group's number, for example 1 after the first call.
		groupCount++;
	}	
	
	
	/**
	 * Valid indexes run from 1 to the group count; anything else shows a message. The trailer is
	 * unlinked first and then the header, and the counter drops last, so getJSplitHeaderGroup
	 * still accepts index after the trailer stack has shrunk.
	 */
	public void deleteGroup(int index) {
		try {
			int numGroup=getGroupCount();
			if(numGroup>0 && index>0 && index<=numGroup){
				JSplitPane jSpDeleteF=getJSplitTrailerGroup(index);
				// The wrapper below the trailer being removed: the summary side for group 1,
				// otherwise the trailer wrapper of group index-1.
				JPanel jpFromMove=(JPanel)jSpDeleteF.getRightComponent();
				JSplitPane jSpF;
					// The trailer of a middle group hangs under the trailer split of the group
					// nested in it; the last group's trailer hangs under jSDetail.
					if(numGroup!=index){
						// Stack position index is group index+1, whose trailer split sits directly
						// above the one being removed.
						JPanel PanelF=(JPanel)vecPanelTrailerGroup.get(index);						
						jSpF=(JSplitPane)PanelF.getComponent(0);
						int positionF=jSpF.getDividerLocation();
						jSpF.setRightComponent(jpFromMove);
						jSpF.setDividerLocation(positionF);
					}
					else{
						jSDetail.setRightComponent(jpFromMove);
					}
					// trimToSize only shrinks the Vector's capacity; later lookups in this method
					// use the header stack alone.
					vecPanelTrailerGroup.remove(index-1);
					vecPanelTrailerGroup.trimToSize();
					
				
					JSplitPane jSpDeleteH=getJSplitHeaderGroup(index);
					// For the last group this wrapper holds jSDetail; for a middle group it holds
					// the next inner header split, and jSpDetail names whichever it is.
					jpFromMove=(JPanel)jSpDeleteH.getRightComponent();
					JSplitPane jSpDetail=(JSplitPane)jpFromMove.getComponent(0);
					int positionDetail=jSpDetail.getDividerLocation();
			
						// Group 1's parent is jSHeader itself, which has no entry in the stack.
						if(index-1==0){
							int positionHeader=jSHeader.getDividerLocation();
							jSHeader.setRightComponent(jpFromMove);
							if(index==numGroup)
								jsLastGroupHeader=jSHeader;
							jSHeader.setDividerLocation(positionHeader);
						}
						else{
							// Stack position index-2 is group index-1, so jSpDeletePreviouse and
							// jSpH are the same split; its divider is read before the swap and
							// restored after.
							JSplitPane jSpDeletePreviouse=getJSplitHeaderGroup(index-1); 
							int positionjSpDeletePreviouse=jSpDeletePreviouse.getDividerLocation();
							JPanel PanelH=(JPanel)vecPanelHeaderGroup.get(index-2);
							JSplitPane jSpH=(JSplitPane)PanelH.getComponent(0);
							if(index==numGroup)
								jsLastGroupHeader=jSpH;
							jSpH.setRightComponent(jpFromMove);
							jSpH.setDividerLocation(positionjSpDeletePreviouse);
						}
					jSpDetail.setDividerLocation(positionDetail);
					vecPanelHeaderGroup.remove(index-1);
					vecPanelHeaderGroup.trimToSize();
					// Titles are set only in addGroup, so after removing a middle group the
					// remaining titles keep their old numbers while indexes shift down by one.
					groupCount--;
				}else{
					JOptionPane.showMessageDialog(this,"There are no groups to cancel !");
				}
			}catch(Exception e){
				System.out.println(e.getMessage());
			}
	}
	
	/**
	 * Empties every band, group bands included, but keeps the groups and the divider positions.
	 */
	public void removeAllColumn(){
		int numGroup=getGroupCount();
		
		panelHeader.removeAll();
		panelDetail.removeAll();
		panelSummary.removeAll();
		panelFooter.removeAll();
		
		if(numGroup>0){
			for(int i=numGroup;i>0;i--){
				getHeaderGroupPanel(i).removeAll();
				getTrailerGroupPanel(i).removeAll();
			}
		}
	}
	
	/**
	 * Collapses the fixed bands, then deletes groups from the innermost out, so each deleteGroup
	 * call takes the last-group branch.
	 */
	public void removeAllGroup(){
		int numGroup=getGroupCount();
	
		
			jSFooter.setDividerLocation(0);
			jSSummary.setDividerLocation(0);
			jSDetail.setDividerLocation(0);
			jSHeader.setDividerLocation(0);
			
		if(numGroup>0){
			for(int i=numGroup;i>0;i--){
				deleteGroup(i);
			}
		}
		

		// Numbering of new groups restarts at 1.
		groupCount=1;
		
	}
	
	/**
	 * Climbs the parent chain to the enclosing JFrame and returns its screen x; the panel has to
	 * sit in a showing JFrame, since getLocationOnScreen throws IllegalComponentStateException
	 * otherwise.
	 */
	public int getHorizontalPositionOnScreenParent(){
		int horPos=0;
		Container container=this.getParent();
		while(!(container instanceof JFrame)){
			container=container.getParent();
		}
		horPos=((JFrame)container).getLocationOnScreen().x;
		
		return horPos;
	}
	
    /**
     * Frame top on screen plus the panel's offset below an enclosing internal frame; the offset is
     * reassigned at each internal frame passed, so the outermost one counts.
     */
    public int getVerticalPositionOnScreenParent(){
        int verticalPos=0;
        int internalFrameOffsetY=0;
        Container container=this.getParent();
        while(!(container instanceof JFrame)){
            container=container.getParent();
            if(container instanceof JInternalFrame){
                // Example: internal frame at screen y 180 and panel at 250 give an offset of 70;
                // with the frame at y 100 the result is 170.
                internalFrameOffsetY=this.getLocationOnScreen().y-((JInternalFrame)container).getLocationOnScreen().y;
            }
        }
        verticalPos=((JFrame)container).getLocationOnScreen().y+internalFrameOffsetY;
        return verticalPos;
    }	
	
	/**
	 * Absolute locations add band heights from the top, while the relative ones return a single
	 * split's own divider.
	 */
	public int getHeaderDividerLocation() {
		return jSHeader.getDividerLocation();
	}    
	
	public int getHeaderDividerRelativeLocation() {
		return getHeaderDividerLocation();
	}    
	
	/**
	 * Adds the heights of group header panels 1 through index to the header divider; with a
	 * divider at 30 and group headers 40 and 50 high, index 2 gives 120. Out-of-range indexes give
	 * 0.
	 */
	public int getHeaderGroupDividerLocation(int index) {
		int numGroup=getGroupCount();
		int location=0;
		if(numGroup>0 && index>0 && index<=numGroup){
			// The condition i-1>=0 stops the loop after group 1.
			for(int i=index;i-1>=0;i--){
				JPanel jpLeft=getHeaderGroupPanel(i);
				location+=jpLeft.getSize().height;
			}
			return getHeaderDividerLocation()+location;
		}else{
			return location;
		}
	}    
	
	/**
	 * The group's own split divider, which is the height of that group header band; 0 when the
	 * index is out of range.
	 */
	public int getHeaderGroupDividerRelativeLocation(int index) {
		int numGroup=getGroupCount();
		int location=0;
		if(numGroup>0 && index>0 && index<=numGroup){
			location=getJSplitHeaderGroup(index).getDividerLocation();
		}
		return location;
	}    
	
	/**
	 * With groups the sum starts at the last group header's absolute location, which starts from
	 * the header divider rather than the header panel's height.
	 */
	public int getDetailDividerLocation() {
		if(getGroupCount()>0){
			return getHeaderGroupDividerLocation(getGroupCount())+panelDetail.getSize().height;}
		else{
			return panelHeader.getSize().height+panelDetail.getSize().height;
		}
	}    
	
	public int getDetailDividerRelativeLocation() {
		return jSDetail.getDividerLocation();
	}
	
	/**
	 * Same running sum for trailers, starting from the detail position; trailers are summed from
	 * the innermost, the group count, out to index.
	 */
	public int getTrailerGroupDividerLocation(int index) {
		int numGroup=getGroupCount();
		int location=0;
		if(numGroup>0 && index>0 && index<=numGroup){
			// Example: detail ending at 200 with trailer 2 at 30 high and trailer 1 at 40 high
			// gives 230 for index 2 and 270 for index 1.
			for(int i=numGroup;i>=index;i--){
				JPanel jpLeft=getTrailerGroupPanel(i);
				location+=jpLeft.getSize().height;
			}
			return getDetailDividerLocation()+location;
		}else{
			return location;
		}
	}        
	
	public int getTrailerGroupDividerRelativeLocation(int index) {
		int numGroup=getGroupCount();
		int location=0;
		if(numGroup>0 && index>0 && index<=numGroup){
			location=getJSplitTrailerGroup(index).getDividerLocation();
		}
		return location;
	}        
	
	public int getSummaryDividerLocation() {
		if(getGroupCount()>0){
			// Trailer 1 is the outermost, so its location already includes every trailer.
			return getTrailerGroupDividerLocation(1)+panelSummary.getSize().height;}
		else{
			return panelHeader.getSize().height+panelDetail.getSize().height+panelSummary.getSize().height;
		}
	}    
	
	public int getSummaryDividerRelativeLocation() {
		return jSSummary.getDividerLocation();
	}    
	
	public int getFooterDividerLocation() {
		if(getGroupCount()>0){
			return getSummaryDividerLocation()+panelFooter.getSize().height;}
		else{
			return panelHeader.getSize().height+panelDetail.getSize().height+panelSummary.getSize().height+panelFooter.getSize().height;
		}
	}    
	
	public int getFooterDividerRelativeLocation() {
		return jSFooter.getDividerLocation();
	}    

	/**
	 * The position is the new height of the band on top of that split.
	 */
	public void setHeaderDividerRelativeLocation(int pos) {
		jSHeader.setDividerLocation(pos);
	}
	
	/**
	 * Out-of-range indexes are ignored without a message.
	 */
	public void setHeaderGroupDividerRelativeLocation(int index, int pos) {
		int numGroup=getGroupCount();
		if(numGroup>0 && index>0 && index<=numGroup){
			JSplitPane jsP=getJSplitHeaderGroup(index);
			jsP.setDividerLocation(pos);
		}
	}
	
	public void setDetailDividerRelativeLocation(int pos) {
		jSDetail.setDividerLocation(pos);
	}
	
	public void setTrailerGroupDividerRelativeLocation(int index, int pos) {
		int numGroup=getGroupCount();
		if(numGroup>0 && index>0 && index<=numGroup){
			JSplitPane jsP=getJSplitTrailerGroup(index);
			jsP.setDividerLocation(pos);
		}
	}
	
	/**
	 * Shows rulers as the scroll pane's column and row headers, 12 pixels thick. Turning them off
	 * removes both the views and their viewports, which is what isShowRule checks.
	 */
	public void showRule(boolean rule) {
		if (rule) {
			Rule ruleHeader = new Rule(null, Rule.HORIZONTAL, true);
			ruleHeader.setPreferredHeight(12);
			Rule ruleRow = new Rule(null, Rule.VERTICAL, true);
			ruleRow.setPreferredWidth(12);
			scrollPane.setColumnHeaderView(ruleHeader);
			scrollPane.setRowHeaderView(ruleRow);	
		}
		else {
			scrollPane.setColumnHeaderView(null);
			scrollPane.setRowHeaderView(null);
			scrollPane.setColumnHeader(null);
			scrollPane.setRowHeader(null);
		}
	}    
	
	public boolean isShowRule() {
		// Tests the column viewport alone, which showRule sets and clears together with the row
		// one.
		if (scrollPane.getColumnHeader() == null) return(false);
		else return(true);
	}
	
	/**
	 * Indexes are 1-based; returns null for an index outside 1..group count.
	 */
	public JSplitPane getJSplitTrailerGroup(int index) {
		//recuperare i group
		int numGroup=getGroupCount();
		if(numGroup>0 && index>0 && index<=numGroup){
			JPanel jP=(JPanel)vecPanelTrailerGroup.get(index-1);
			return (JSplitPane)jP.getComponent(0);
		}else{
			return null;
		}
	}  
	
	public JSplitPane getJSplitHeaderGroup(int index) {
		//recuperare i group
		int numGroup=getGroupCount();
		if(numGroup>0 && index>0 && index<=numGroup){
			JPanel jP=(JPanel)vecPanelHeaderGroup.get(index-1);
			return (JSplitPane)jP.getComponent(0);
		}else{
			return null;
		}
	}
	
	public void setSummaryDividerRelativeLocation(int pos) {
		jSSummary.setDividerLocation(pos);
	}

	public void setFooterDividerRelativeLocation(int pos) {
		jSFooter.setDividerLocation(pos);
	}    
	
	
	
	/**
	 * Bands use a null layout, so the component has to carry its own bounds to be seen.
	 */
	public void addToHeader(Component comp){
		panelHeader.add(comp);    
	}
	
	public void addToDetail(Component comp){
		panelDetail.add(comp);    
	}
	
	public void addToSummary(Component comp){
		panelSummary.add(comp);    
	}
	
	public void addToFooter(Component comp){
		panelFooter.add(comp);    
	}
	
	public void addToHeaderGroup(int index, Component comp){
		int numGroup=getGroupCount();
		if(numGroup>0 && index>0 && index<=numGroup){
			JPanel jp=getHeaderGroupPanel(index);
			jp.add(comp);            
		}
		
	}
	
	public void addToTrailerGroup(int index, Component comp){
		int numGroup=getGroupCount();
		if(numGroup>0 && index>0 && index<=numGroup){
			JPanel jp=getTrailerGroupPanel(index);
			jp.add(comp);   
		}
	}  
	
    public JPanel getHeaderPanel() {
        return panelHeader;  
    }
    
    public JPanel getDetailPanel() {
        return panelDetail;  
    }
    
    public JPanel getSummaryPanel() {
        return panelSummary;  
    }
	
    public JPanel getFooterPanel() {
        return panelFooter;  
    }
	
	/**
	 * groupCount holds the number the next group will get, so one less is the current count.
	 */
	public int getGroupCount(){
		return groupCount-1;
	}
	
	/**
	 * The group band is the top (left) component of the group's split; null when the index is out
	 * of range.
	 */
	public JPanel getHeaderGroupPanel(int index){
		int numGroup=getGroupCount();
		if(numGroup>0 && index>0 && index<=numGroup){
			JSplitPane jsP=(JSplitPane)((JPanel)vecPanelHeaderGroup.get(index-1)).getComponent(0);
			return (JPanel)jsP.getLeftComponent();
		}else{
			return null;
		}
	}

	public JPanel getTrailerGroupPanel(int index){
		int numGroup=getGroupCount();
		if(numGroup>0 && index>0 && index<=numGroup){
			JSplitPane jsP=(JSplitPane)((JPanel)vecPanelTrailerGroup.get(index-1)).getComponent(0);
			return (JPanel)jsP.getLeftComponent();
		}else{
			return null;
		}
	}
	
	public JTextArea getTextArea(){
		return sqlEditor;
	}
	
	/**
	 * Builds the select list from the band components in this order: header, group headers 1 to n,
	 * detail, summary, footer, then trailers n down to 1. A text field with no or empty name adds
	 * its text, and a label with an icon and non-empty text adds its text. Every other component
	 * is moved to the end of its panel's child list.
	 */
	public String getColumnSelect(){
		String columnSelect="";
		Component[] compH=panelHeader.getComponents();
		for(int i=0;i<compH.length;i++){
			// Classes are compared exactly, so subclasses of JTextField or JLabel fall through to
			// the last branch.
			if(compH[i].getClass()==JTextField.class){
				if(((JTextField)compH[i]).getName()!=null && !((JTextField)compH[i]).getName().equals("")){
					// Removing and re-adding at -1 appends the child at the end; Swing paints
					// later children first, so it ends up under the others. The loop runs over the
					// array copied before any move, so no entry is skipped.
					panelHeader.remove(compH[i]);
					panelHeader.add(compH[i],-1);
				}else{
					//prendo solo le text non etichette text
					columnSelect=columnSelect+((JTextField)compH[i]).getText()+",";
				}
			}
			else if(compH[i].getClass()==JLabel.class){
				//se ha un icon e un nome la prendo come se fosse 
				//una colonna presa dal database....
				if(((JLabel)compH[i]).getIcon()!=null){
					if(((JLabel)compH[i]).getText()!=null && !((JLabel)compH[i]).getText().equals("")){
						columnSelect=columnSelect+((JLabel)compH[i]).getText()+",";
					}
					else{
						panelHeader.remove(compH[i]);
						panelHeader.add(compH[i],-1);
					}
				}else{
					panelHeader.remove(compH[i]);
					panelHeader.add(compH[i],-1);
				}
			}
			else{
				panelHeader.remove(compH[i]);
				panelHeader.add(compH[i],-1);
			}
		}
		
		
		int countGroup=getGroupCount();
		JPanel jpHeaderGroup;
		for(int i=1;i<=countGroup;i++){
			jpHeaderGroup=getHeaderGroupPanel(i);
			Component[] compHG=jpHeaderGroup.getComponents();
			for(int j=0;j<compHG.length;j++){
				if(((JComponent)compHG[j]).getClass()==JTextField.class){
					if(((JTextField)compHG[j]).getName()!=null && !((JTextField)compHG[j]).getName().equals("")){
						jpHeaderGroup.remove((JComponent)compHG[j]);
						jpHeaderGroup.add((JComponent)compHG[j],-1);
					}else{
						//prendo solo le text non etichette text
						columnSelect=columnSelect+((JTextField)compHG[j]).getText()+",";
					}
				}
				else if(compHG[j].getClass()==JLabel.class){
					//se ha un icon e un nome la prendo come se fosse 
					//una colonna presa dal database....
					if(((JLabel)compHG[j]).getIcon()!=null){
						if(((JLabel)compHG[j]).getText()!=null && !((JLabel)compHG[j]).getText().equals("")){
							columnSelect=columnSelect+((JLabel)compHG[j]).getText()+",";
						}
						else{
							jpHeaderGroup.remove((JComponent)compHG[j]);
							jpHeaderGroup.add((JComponent)compHG[j],-1);
						}
					}else{
						jpHeaderGroup.remove((JComponent)compHG[j]);
						jpHeaderGroup.add((JComponent)compHG[j],-1);
					}
				}
				else{
					jpHeaderGroup.remove((JComponent)compHG[j]);
					jpHeaderGroup.add((JComponent)compHG[j],-1);
				}
			}
		}
		
		// Unlike the other bands, a named text field in the detail is neither added to the list
		// nor moved.
		Component[] compD=panelDetail.getComponents();
		for(int i=0;i<compD.length;i++){
			if(compD[i].getClass()==JTextField.class){
				if(((JTextField)compD[i]).getName()==null || ((JTextField)compD[i]).getName().equals("")){
					//prendo solo le text non etichette text
					columnSelect=columnSelect+((JTextField)compD[i]).getText()+",";
				}
			}
			else if(compD[i].getClass()==JLabel.class){
				//se ha un icon e un nome la prendo come se fosse 
				//una colonna presa dal database....
				if(((JLabel)compD[i]).getIcon()!=null){
					if(((JLabel)compD[i]).getText()!=null && !((JLabel)compD[i]).getText().equals(""))
						columnSelect=columnSelect+((JLabel)compD[i]).getText()+",";
					else{
						panelDetail.remove(compD[i]);
						panelDetail.add(compD[i],-1);
					}
				}else{
					panelDetail.remove(compD[i]);
					panelDetail.add(compD[i],-1);
				}
			}
			else{
				panelDetail.remove(compD[i]);
				panelDetail.add(compD[i],-1);
			}
		}
		
		
		Component[] compS=panelSummary.getComponents();
		for(int i=0;i<compS.length;i++){
			if(compS[i].getClass()==JTextField.class){
				if(((JTextField)compS[i]).getName()!=null && !((JTextField)compS[i]).getName().equals("")){
					panelSummary.remove(compS[i]);
					panelSummary.add(compS[i],-1);
				}else{
					//prendo solo le text non etichette text
					columnSelect=columnSelect+((JTextField)compS[i]).getText()+",";
				}
			}
			else if(compS[i].getClass()==JLabel.class){
				//se ha un icon e un nome la prendo come se fosse 
				//una colonna presa dal database....
				if(((JLabel)compS[i]).getIcon()!=null){
					if(((JLabel)compS[i]).getText()!=null && !((JLabel)compS[i]).getText().equals(""))
						columnSelect=columnSelect+((JLabel)compS[i]).getText()+",";
					else{
						panelSummary.remove(compS[i]);
						panelSummary.add(compS[i],-1);
					}
				}else{
					panelSummary.remove(compS[i]);
					panelSummary.add(compS[i],-1);
				}
			}
			else{
				panelSummary.remove(compS[i]);
				panelSummary.add(compS[i],-1);
			}
		}
		
		Component[] compF=panelFooter.getComponents();
		for(int i=0;i<compF.length;i++){
			if(((JComponent)compF[i]).getClass()==JTextField.class){
				if(((JTextField)compF[i]).getName()!=null && !((JTextField)compF[i]).getName().equals("")){
					panelFooter.remove((JComponent)compF[i]);
					panelFooter.add((JComponent)compF[i],-1);
				}else{
					//prendo solo le text non etichette text
					columnSelect=columnSelect+((JTextField)compF[i]).getText()+",";
				}
			}
			else if(compF[i].getClass()==JLabel.class){
				//se ha un icon e un nome la prendo come se fosse 
				//una colonna presa dal database....
				if(((JLabel)compF[i]).getIcon()!=null){
					if(((JLabel)compF[i]).getText()!=null && !((JLabel)compF[i]).getText().equals(""))
						columnSelect=columnSelect+((JLabel)compF[i]).getText()+",";
					else{
						panelFooter.remove((JComponent)compF[i]);
						panelFooter.add((JComponent)compF[i],-1);
					}
				}else{
					panelFooter.remove((JComponent)compF[i]);
					panelFooter.add((JComponent)compF[i],-1);
				}
			}
			else{
				panelFooter.remove((JComponent)compF[i]);
				panelFooter.add((JComponent)compF[i],-1);
			}
		}		
		
		
		
		// countDown walks trailers from the innermost group n back to group 1 while i only counts
		// the passes.
		JPanel jpTrailerGroup;
		int countDown=countGroup;
		for(int i=1;i<=countGroup;i++){
			jpTrailerGroup=getTrailerGroupPanel(countDown);
			Component[] compTG=jpTrailerGroup.getComponents();
			for(int j=0;j<compTG.length;j++){
				if(((JComponent)compTG[j]).getClass()==JTextField.class){
					if(((JTextField)compTG[j]).getName()!=null && !((JTextField)compTG[j]).getName().equals("")){
						jpTrailerGroup.remove((JComponent)compTG[j]);
						jpTrailerGroup.add((JComponent)compTG[j],-1);
					}else{
						//prendo solo le text non etichette text
						columnSelect=columnSelect+((JTextField)compTG[j]).getText()+",";
					}
				}
				else if(compTG[j].getClass()==JLabel.class){
					//se ha un icon e un nome la prendo come se fosse 
					//una colonna presa dal database....
					if(((JLabel)compTG[j]).getIcon()!=null){
						if(((JLabel)compTG[j]).getText()!=null && !((JLabel)compTG[j]).getText().equals("")){
							columnSelect=columnSelect+((JLabel)compTG[j]).getText()+",";
						}
						else{
							jpTrailerGroup.remove((JComponent)compTG[j]);
							jpTrailerGroup.add((JComponent)compTG[j],-1);
						}
					}else{
						jpTrailerGroup.remove((JComponent)compTG[j]);
						jpTrailerGroup.add((JComponent)compTG[j],-1);
					}
				}
				else{
					jpTrailerGroup.remove((JComponent)compTG[j]);
					jpTrailerGroup.add((JComponent)compTG[j],-1);
				}
			}
			countDown--;
		}
		
		//tolgo l'ultima virgola
		columnSelect=columnSelect.substring(0,columnSelect.length()-1);
		columnSelect=columnSelect+" ";
		return columnSelect;
	}              
	
	//restituisco l'indice dell'oggetto, se non lo vodo me lo butta a -1
	private int argsKey(String Key,Vector vector){
		// The name lookup ignores case; a null vector gives -1.
		if(vector!=null){
			for(int i=0;i<vector.size();i++){
				if(((String)vector.get(i)).equalsIgnoreCase(Key)){
					return i;}            
			}
		}
		return -1;
	}
	
	/**
	 * Exact, case-sensitive match against the seven type codes; getArguments upper-cases the
	 * suffix before calling this.
	 */
	private boolean isExplicitDich(String type){
		if(
		type.equals(ARG_BOOLEAN)||type.equals(ARG_DATE)||type.equals(ARG_DOUBLE)||type.equals(ARG_FLOAT)||
		type.equals(ARG_INTEGER)||type.equals(ARG_LONG)||type.equals(ARG_STRING)
		)
			return true;
		else
			return false;
	}
	
	/**
	 * Asks the user for each placeholder in the rewritten SQL, converts the answer by its type
	 * code and replaces the placeholder with a question mark. The values and the new SQL are
	 * stored for getArgsObject and getSql. Cancelling a prompt or entering a bad number returns
	 * null and leaves both stored fields unchanged.
	 */
	public Object[] getArguments(){      
		Vector args = new Vector();
		Vector argsKey=new Vector();
		String returnValue = "";
		// prepareSql reads getSql, so if sqlForArgs is still set from an earlier call it works on
		// that text unless resetSqlForArgs ran first.
		String sSql=prepareSql();      
		// Each pass replaces one placeholder, so the next indexOf finds the following bar.
		int iIndex=sSql.indexOf("|");
		int iIndexS=0;
		int countArgs=0;
		while(iIndex!=-1){
			// The first colon in the whole string, taken as the start of the current placeholder.
			iIndexS=sSql.indexOf(":");
			//uso un codaeggio per identificare i tipi degli argomenti: _STR per stringhe, _INT per interi
			String argType=sSql.substring(iIndex-4,iIndex).toUpperCase();
			String argDescripion="";
			if(isExplicitDich(argType)){
				// The start index simplifies to iIndexS, so the description runs from the colon up
				// to the type code; without a code it runs up to the bar.
				argDescripion=sSql.substring(iIndex-3-(iIndex-3-iIndexS),iIndex-4);
			}
			else{
				argDescripion=sSql.substring(iIndex-(iIndex-iIndexS),iIndex);
			}
			
			returnValue = "";
			// A name seen before, in any case, reuses the earlier value and shows no prompt.
			int posKey=argsKey(argDescripion,argsKey);
			if(posKey==-1){
				if(argType.equals(ARG_STRING)){
					// substring(1) drops the leading colon from the prompt text.
					returnValue = JOptionPane.showInputDialog(null, (argDescripion.substring(1,argDescripion.length()))+" (string)","Argument",JOptionPane.QUESTION_MESSAGE);
					if(returnValue==null)
						return null;
					//aggiungo al comet dinamico il parametro
					args.add(new String(returnValue));
				}
				else if(argType.equals(ARG_INTEGER)){
					returnValue = JOptionPane.showInputDialog(null, (argDescripion.substring(1,argDescripion.length()))+" (int)","Argument",JOptionPane.QUESTION_MESSAGE);
					if(returnValue==null)
						return null;
					try{
						Integer intArg=new Integer(returnValue);
						args.add(intArg);
					}catch (NumberFormatException nfEx){
						// After a bad number a message is shown and the whole call returns null,
						// as on cancel.
						JOptionPane.showMessageDialog(null,nfEx.getMessage());
						return null;
					}
				}
				else if(argType.equals(ARG_LONG)){
					returnValue = JOptionPane.showInputDialog(null, (argDescripion.substring(1,argDescripion.length()))+" (long)","Argument",JOptionPane.QUESTION_MESSAGE);
					if(returnValue==null)
						return null;
					try{
						Long lngArg=new Long(returnValue);
						args.add(lngArg);
					}catch (NumberFormatException nfEx){
						JOptionPane.showMessageDialog(null,nfEx.getMessage());
						return null;
					}
				}
				else if(argType.equals(ARG_DOUBLE)){
					returnValue = JOptionPane.showInputDialog(null, (argDescripion.substring(1,argDescripion.length()))+" (double)","Argument",JOptionPane.QUESTION_MESSAGE);
					if(returnValue==null)
						return null;
					try{
						Double dblArg=new Double(returnValue);
						args.add(dblArg);
					}catch (NumberFormatException nfEx){
						JOptionPane.showMessageDialog(null,nfEx.getMessage());
						return null;
					}
				}
				else if(argType.equals(ARG_FLOAT)){
					returnValue = JOptionPane.showInputDialog(null, (argDescripion.substring(1,argDescripion.length()))+" (decimal)","Argument",JOptionPane.QUESTION_MESSAGE);
					if(returnValue==null)
						return null;
					try{
						Float flnArg=new Float(returnValue);              
						args.add(flnArg);
					}catch (NumberFormatException nfEx){
						JOptionPane.showMessageDialog(null,nfEx.getMessage());
						return null;
					}
				}
				else if(argType.equals(ARG_DATE)){
					returnValue = JOptionPane.showInputDialog(null, (argDescripion.substring(1,argDescripion.length()))+" (date dd/mm/yyyy)","Argument",JOptionPane.QUESTION_MESSAGE);
					if(returnValue==null)
						return null;
					// Reads the input by position from its end: the last four characters are the
					// year, the two ending five before the end are the month and everything before
					// the last eight is the day; the separators are not checked.
					String year=returnValue.substring(returnValue.length()-4,returnValue.length());
					String mounth=returnValue.substring(returnValue.length()-7,returnValue.length()-5);
					String days=returnValue.substring(0,returnValue.length()-8);
					// Date.valueOf throws IllegalArgumentException for text that does not form a
					// valid date, and this method does not catch it.
					Date dteArg=Date.valueOf(year+"-"+mounth+"-"+days);
					args.add(dteArg);
				}
				else if(argType.equals(ARG_BOOLEAN)){
					returnValue = JOptionPane.showInputDialog(null, (argDescripion.substring(1,argDescripion.length()))+" (boolean 0=false,1=true)","Argument",JOptionPane.QUESTION_MESSAGE);
					if(returnValue==null)
						return null;
					// The prompt mentions 0 and 1; "1" or "true" in any case gives true, anything
					// else false.
					Boolean blnArg=new Boolean(returnValue.trim().equals("1") || returnValue.trim().equalsIgnoreCase("true"));
					args.add(blnArg);
				}
				else{
					//default stringa
					returnValue = JOptionPane.showInputDialog(null, argDescripion.substring(1,argDescripion.length()),"Argument",JOptionPane.QUESTION_MESSAGE);
					if(returnValue==null)
						return null;
					args.add(new String(returnValue));
				}
				// argsKey and args grow together, so a position in one names the same argument in
				// the other.
				argsKey.add(argDescripion);
			}else{
				argsKey.add(argDescripion);
				args.add(args.get(posKey));
			}
			//shifto la stringa modificata e immagazzinata 
			sSql=DataEngine.replace(sSql,iIndex-4-(iIndex-4-iIndexS),iIndex+1,"?");
			//searcho il secondo oggetto della stringa
			iIndex=sSql.indexOf("|");
		}
	
		argsObject=args.toArray();
		// From here on getSql returns this rewritten text instead of the editor's.
		sqlForArgs = sSql;    
		return argsObject;
	}
	
	/**
	 * Replaces whatever lies between SELECT and the first FROM with the list built by
	 * getColumnSelect. If there is no SELECT, or on any failure, it shows No columns and returns
	 * an empty string, which makes getArguments find no placeholders.
	 */
	private String prepareSql(){
		int iSelectDist=0;
		int iSelect=0;
		// Keywords are searched in an upper-cased copy, so the text returned from here keeps its
		// original case, including string literals.
		String sSql=getSql().trim();
		sSql=sSql.replace('\n',' ');
		sSql=sSql.replace('\t',' ');
		String sSqlUpper=sSql.toUpperCase();
		// DISTINCT is checked first because "SELECT " would also match the start of "SELECT
		// DISTINCT ".
		iSelectDist=sSqlUpper.indexOf("SELECT DISTINCT ");
		if(iSelectDist==-1)
			iSelect=sSqlUpper.indexOf("SELECT ");
		int iFrom=sSqlUpper.indexOf("FROM ");
		if(iSelectDist!=-1){
			try {
				// 16 is the length of "SELECT DISTINCT ", so the columns go right after that
				// keyword.
				return DataEngine.replace(new StringBuffer(sSql),iSelectDist+16,iFrom,getColumnSelect());
			}catch (Exception ex) {
				JOptionPane.showMessageDialog(null,"No columns.");
				return "";  
		}
		}else if(iSelect!=-1){
			try {
				// Example: in "select a from t" SELECT is at 0 and FROM at 9, so positions 7 to 9
				// become "cogn,nome ", giving "select cogn,nome from t".
				return DataEngine.replace(new StringBuffer(sSql),iSelect+7,iFrom,getColumnSelect());
			}catch (Exception ex) {
				JOptionPane.showMessageDialog(null,"No columns.");
				return "";  
			}
		}
		else{
			JOptionPane.showMessageDialog(null,"No columns.");
			return "";  
		}
	}
	
	/**
	 * Converts caller-supplied strings in place, one array slot per placeholder in order, and
	 * rewrites each placeholder to a question mark. There is no reuse for repeated names, so every
	 * placeholder takes the next slot, and every slot read has to hold a String.
	 */
	public void prepSqlWithArguments(Object[] args){
		int iIndex=0;
		int iIndexS=0;
		int countArg=0;
		String argType="";
		// Uses getSql directly rather than prepareSql, so the select list is kept as typed.
		String sSql=getSql();
		iIndex=sSql.indexOf("|");
		while(iIndex!=-1){
			iIndexS=sSql.indexOf(":");
			// The suffix is compared as written, so only upper-case codes select a type here.
			argType=sSql.substring(iIndex-4,iIndex);
			if(argType.equals(ARG_STRING))
				args[countArg]=new String(((String)args[countArg]).toString());
			else if(argType.equals(ARG_INTEGER)){
				try{
					// On a bad number a message is shown, the slot keeps its string and the loop
					// goes on.
					args[countArg]= new Integer(((String)args[countArg]).toString());      
				}catch (NumberFormatException nfEx){
					JOptionPane.showMessageDialog(null,nfEx.getMessage());
				}
			}
			else if(argType.equals(ARG_LONG)){
				try{
					args[countArg]= new Long(((String)args[countArg]).toString());      
				}catch (NumberFormatException nfEx){
					JOptionPane.showMessageDialog(null,nfEx.getMessage());
				}
			}
			else if(argType.equals(ARG_DOUBLE)){
				try{
					args[countArg]= new Double(((String)args[countArg]).toString());      
				}catch (NumberFormatException nfEx){
					JOptionPane.showMessageDialog(null,nfEx.getMessage());
				}
			}
			else if(argType.equals(ARG_FLOAT)){
				try{
					args[countArg]= new Float(((String)args[countArg]).toString());      
				}catch (NumberFormatException nfEx){
					JOptionPane.showMessageDialog(null,nfEx.getMessage());
				}
			}
			else if(argType.equals(ARG_DATE)){
				String returnValue=((String)args[countArg]).toString();
				String year=returnValue.substring(returnValue.length()-4,returnValue.length());
				String mounth=returnValue.substring(returnValue.length()-7,returnValue.length()-5);
				String days=returnValue.substring(0,returnValue.length()-8);
				Date dteArg=Date.valueOf(year+"-"+mounth+"-"+days);              
				args[countArg]=dteArg;
			}
			else if(argType.equals(ARG_BOOLEAN)){
				// Boolean(String) is true only for "true" in any case, so "1" gives false here.
				args[countArg]= new Boolean(((String)args[countArg]).toString());      
			}
			else{
				args[countArg]=new String(((String)args[countArg]).toString());
			}
			countArg++;
			//shifto la stringa modificata e immagazzinata 
			sSql=DataEngine.replace(sSql,iIndex-4-(iIndex-4-iIndexS),iIndex+1,"?");
			//searcho il secondo oggetto della stringa
			iIndex=sSql.indexOf("|");
		}
		// Keeps a reference to the caller's array, now holding converted values.
		this.argsObject=args;
		sqlForArgs=sSql;
	}    
	
	
	public Object[] getArgsObject(){
		return argsObject;
	}       
	
	public Dragger getGestoreDragger(){
		return drg;
	}
	
	public String getSql(){
		// Once an argument call has stored rewritten SQL, edits in the editor are not seen here
		// until resetSqlForArgs empties it.
		if(sqlForArgs.equals(""))
			return sqlEditor.getText();
		else
			return sqlForArgs;
	}

	/**
	 * Returns the text after the first WHERE, found in any case even inside a longer word, with
	 * placeholders turned into question marks and anything from ORDER BY on dropped; empty when
	 * there is no WHERE.
	 */
	public String getWhereString(){
		String sql=getSql();
		String subStr="";
		String join="";
		int indexWhere=sql.toUpperCase().indexOf("WHERE");
		if(indexWhere!=-1){
			subStr=sql.substring(indexWhere+5,sql.length());
			
			//sostituisco gli argomenti con "?"
			int iIndex=subStr.indexOf("|");
			int iIndexS=0;
			String argType="";
			while(iIndex!=-1){
				iIndexS=subStr.indexOf(":");
				argType=subStr.substring(iIndex-4,iIndex);
				subStr=DataEngine.replace(subStr,iIndex-4-(iIndex-4-iIndexS),iIndex+1,"?");
				iIndex=subStr.indexOf("|");
			}
			
			//ricerco l'order by
			int inxOrderBy=subStr.toUpperCase().indexOf("ORDER BY");
			if(inxOrderBy!=-1){
				subStr=subStr.substring(0,inxOrderBy);
			}
		}
		return subStr;
	} 

	
	
	/**
	 * Returns the upper-cased text from FROM, keyword included, up to WHERE if present, else up to
	 * ORDER BY, else to the end; empty when there is no FROM.
	 */
	public String getFromString(){
		String sql=getSql().toUpperCase();
		
		String subStr="";
		int indexFrom=sql.indexOf("FROM");
		int indexWhere=sql.indexOf("WHERE");
		int indexOrderBy=sql.indexOf("ORDER BY");
		if(indexFrom!=-1){
			if(indexWhere!=-1){
				subStr=sql.substring(indexFrom,indexWhere);
			}
			else if(indexOrderBy!=-1){
				subStr=sql.substring(indexFrom,indexOrderBy);
			}
			else{
				subStr=sql.substring(indexFrom,sql.length());
			}
			return subStr;
		}
		else
			return "";
	} 	
	
	
	
	/**
	 * Upper-cased tail from ORDER BY, keyword included, or an empty string.
	 */
	public String getOrderByString(){
		String sql=getSql().toUpperCase();
		String orderBy="";
		int index=sql.indexOf("ORDER BY");
		if(index!=-1){
			orderBy=sql.substring(index,sql.length());
		}
		return orderBy;
	}    
	/*
	 * Controllo select:
	 ---select cogn,nome from tbnominativi order by icod

			select cogn,nome from tbnominativi
			order by cogn

			SELECT DISTINCT cogn,nome,icod FROM tbnominativi
			order by cogn

		1)presente orderby
		2)l'orderBy si riferisce
			- gruppo attuale
			- gruppo(i) precedente/e
	 */
	public String getOrderByString(int group){
		String orderBy="";
		String sql=getSql().toUpperCase();
		int index=sql.indexOf("ORDER BY");
		if(index!=-1){
			orderBy=sql.substring(index,sql.length());
			// For any group other than the innermost only the last column is dropped, whatever the
			// distance: "ORDER BY COGN,NOME" gives "ORDER BY COGN" for group 1 of 2 and also for
			// group 1 of 3.
			if(getGroupCount()!=group){
				//anche sottogruppi: tolgo l'ultima colonna dell'order by
				int indexUltimaVirgola=orderBy.lastIndexOf(",");
				if(indexUltimaVirgola!=-1)
					orderBy=orderBy.substring(0,indexUltimaVirgola);
			}
		}
		else{
			orderBy="";
		}
		return orderBy;
	}    
	
	public JScrollBar getHorizontalScrollBar() {
		return scrollPane.getHorizontalScrollBar();
	}    
	
	public JScrollBar getVerticalScrollBar() {
		return scrollPane.getVerticalScrollBar();
	}    
	
	/**
	 * Makes getSql read the editor again.
	 */
	public void resetSqlForArgs(){
		sqlForArgs="";
	}
	
	public void resetArgsObject(){
		argsObject=null;
	}
	
	public void setSql(String s){
		// Writes the editor only; any stored rewritten SQL still takes precedence in getSql.
		sqlEditor.setText(s);
	}
	
	/**
	 * Bands are rebuilt in a fixed order: footer, summary, detail, header, then all groups are
	 * created before trailer and header group contents. Each band's first entry must be its height
	 * as a String; later entries are components, which get a design controller, as new ones do.
	 */
	public void loadXmlToDataPanel(String xmlPath) {
		// Only IllegalArgumentException is caught, which covers NumberFormatException from a bad
		// height; bands read before the failure stay loaded.
		try {
			if (xmlPath != null) {
				// Existing components are cleared before the groups are removed, and both before
				// the file is read.
				removeAllColumn();
				removeAllGroup();
				XmlFileReader xmlFR = new XmlFileReader(xmlPath);
				int groupCount = xmlFR.getGroupCount();
				Vector vObjF = xmlFR.getObjects("Footer");
				Iterator iteratorObjectF = vObjF.iterator();
				// The height string is parsed and unboxed, then used as the divider location of
				// that band's split.
				int bandHeigth = Integer.valueOf((String) iteratorObjectF.next());
				this.setFooterDividerRelativeLocation(bandHeigth);
				while (iteratorObjectF.hasNext()) {
					Object obj = iteratorObjectF.next();
					// Text fields are made read-only, and then each component is enabled, wrapped
					// by a DgnController and wired to drg.
					if (obj instanceof JTextField)
						((JTextField) obj).setEditable(false);
					((JComponent)obj).setEnabled(true);
					new DgnController((JComponent) obj);
					((JComponent) obj).addMouseListener(drg);
					((JComponent) obj).addMouseMotionListener(drg);
					((JComponent) obj).addKeyListener(drg);
					this.addToFooter((JComponent) obj);
				}
				Vector vObjS = xmlFR.getObjects("Summary");
				Iterator iteratorObjectS = vObjS.iterator();
				bandHeigth = Integer.valueOf((String) iteratorObjectS.next());
				this.setSummaryDividerRelativeLocation(bandHeigth);
				while (iteratorObjectS.hasNext()) {
					Object obj = iteratorObjectS.next();
					if (obj instanceof JTextField)
						((JTextField) obj).setEditable(false);
					((JComponent)obj).setEnabled(true);
					new DgnController((JComponent) obj);
					((JComponent) obj).addMouseListener(drg);
					((JComponent) obj).addMouseMotionListener(drg);
					((JComponent) obj).addKeyListener(drg);
					this.addToSummary((JComponent) obj);
				}
				Vector vObjD = xmlFR.getObjects("Detail");
				Iterator iteratorObjectD = vObjD.iterator();
				bandHeigth = Integer.valueOf((String) iteratorObjectD.next());
				this.setDetailDividerRelativeLocation(bandHeigth);
				while (iteratorObjectD.hasNext()) {
					Object obj = iteratorObjectD.next();
					if (obj instanceof JTextField)
						((JTextField) obj).setEditable(false);
					// Detail components skip the setEnabled(true) call that the other bands make.
					new DgnController((JComponent) obj);
					((JComponent) obj).addMouseListener(drg);
					((JComponent) obj).addMouseMotionListener(drg);
					((JComponent) obj).addKeyListener(drg);
					this.addToDetail((JComponent) obj);
				}
				Vector vObjH = xmlFR.getObjects("Header");
				Iterator iteratorObjectH = vObjH.iterator();
				bandHeigth = Integer.valueOf((String) iteratorObjectH.next());
				this.setHeaderDividerRelativeLocation(bandHeigth);
				while (iteratorObjectH.hasNext()) {
					Object obj = iteratorObjectH.next();
					if (obj instanceof JTextField)
						((JTextField) obj).setEditable(false);
					((JComponent)obj).setEnabled(true);
					new DgnController((JComponent) obj);
					((JComponent) obj).addMouseListener(drg);
					((JComponent) obj).addMouseMotionListener(drg);
					((JComponent) obj).addKeyListener(drg);
					this.addToHeader((JComponent) obj);
				}
				//prima creo i gruppi....
				for(int i = 1; i <= groupCount; i++) {
					addGroup();
					addMouseListenerOnPanel(this.getHeaderGroupPanel(i));
					addMouseListenerOnPanel(this.getTrailerGroupPanel(i));
				}			
				//trailer
				for(int i = 1; i <= groupCount; i++) {
					// Group bands are read under the keys Trailer.i and Header.i, with i running
					// from 1.
					Vector vObjHT = xmlFR.getObjects("Trailer." + i);
					Iterator iteratorObjectHT = vObjHT.iterator();
					int bandHeigthHT = Integer.valueOf((String) iteratorObjectHT.next());
					this.setTrailerGroupDividerRelativeLocation(i, bandHeigthHT);
					while (iteratorObjectHT.hasNext()) {
						Object obj = iteratorObjectHT.next();
						if (obj instanceof JTextField)
							((JTextField) obj).setEditable(false);
						((JComponent)obj).setEnabled(true);
						new DgnController((JComponent) obj);
						((JComponent) obj).addMouseListener(drg);
						((JComponent) obj).addMouseMotionListener(drg);
						((JComponent) obj).addKeyListener(drg);
						this.addToTrailerGroup(i, (JComponent) obj);
					}
				}
				//header
				for(int i = 1; i <= groupCount; i++) {
					Vector vObjHG = xmlFR.getObjects("Header." + i);
					Iterator iteratorObjectHG = vObjHG.iterator();
					int bandHeigthHG = Integer.valueOf((String) iteratorObjectHG.next());
					this.setHeaderGroupDividerRelativeLocation(i, bandHeigthHG);
					while (iteratorObjectHG.hasNext()) {
						Object obj = iteratorObjectHG.next();
						if (obj instanceof JTextField)
							((JTextField) obj).setEditable(false);
						((JComponent)obj).setEnabled(true);
						new DgnController((JComponent) obj);
						((JComponent) obj).addMouseListener(drg);
						((JComponent) obj).addMouseMotionListener(drg);
						((JComponent) obj).addKeyListener(drg);
						this.addToHeaderGroup(i, (JComponent) obj);
					}
				}                
				Vector vObjSQL = xmlFR.getObjects("SQL");
				// The SQL text is the first entry stored under SQL.
				setSql((String)vObjSQL.get(0));
	
			}  
		}  
		catch (IllegalArgumentException illAE) {
			System.out.println(illAE);
		}    
		
	}  
	
	/**
	 * Returns the absolute path picked in the open dialog, or null when the dialog is cancelled or
	 * fails.
	 */
	public String getXmlFile(){
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().getAbsolutePath();
		}
		else {
			return null;
		}    
	} 
	
	public void setChashComponent(JComponent chashComponent) {
		this.chashComponent = chashComponent;
	}
	
	public JComponent getChashComponent() {
		return chashComponent;
	}    
	
	public boolean getAutoResize() {
		return bAutoResize;
	}
	
	public void setAutoResize(boolean autoresize) {
		this.bAutoResize = autoresize;
	}    
	
	public void saveDataPanelToXml(){
		int returnVal = chooser.showSaveDialog(this);
		// Only an approved dialog writes; the writer is given this panel and the chosen path.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			XmlFileWriter xfw = null;
			// Any '.' in the file name suppresses adding the ".dtp" extension.
			if(chooser.getSelectedFile().getName().indexOf(".")==-1)
				xfw = new XmlFileWriter(this, chooser.getSelectedFile().getAbsolutePath()+".dtp");
			else
				xfw = new XmlFileWriter(this, chooser.getSelectedFile().getAbsolutePath());
			xfw.write();
		}
	} 
	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	/**
	 * A press on an empty part of a band stops the DgnController current edit and, unless Ctrl is
	 * held, clears the selection through drg, so Ctrl-clicks keep it.
	 */
	private void addMouseListenerOnPanel(JPanel panel){
		panel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				DgnController.stopCurrentDgn();
				if(!e.isControlDown())
					drg.deselectAllJcomponent(e);
			}
		});
		// un campo di testo della banda con il fuoco lascia questi tasti ai comandi del designer
		panel.addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				// Applies only to children added after this listener is attached; a child already
				// in the panel keeps its key bindings.
				if (e.getChild() instanceof JTextComponent)
					for (String k : new String[] {"shift LEFT", "shift RIGHT", "control LEFT", "control RIGHT", "control A"})
						((JTextComponent) e.getChild()).getInputMap().put(KeyStroke.getKeyStroke(k), "none");
			}
		});
	}
	
    /**
     * Moves the selected components by the opposite of the scroll step, then repaints the layered
     * pane above this panel.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        int value=e.getAdjustable().getValue();
        if (e.getAdjustable().getOrientation()==Adjustable.HORIZONTAL) {
            // Example: scrolling from 0 to 20 gives -20, so selected components shift 20 pixels
            // toward the origin.
            int increment=xValueBar-value;
            drg.addXValueToAllSelectJComponent(increment);
            xValueBar=value;
        }
        else  {
            int increment=yValueBar-value;
            drg.addYValueToAllSelectJComponent(increment);
            yValueBar=value;
        }
        JLayeredPane.getLayeredPaneAbove(DataPanel.this).repaint();
    }		
    
    
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // Delegates unchanged to JPanel.
        return super.imageUpdate(img, infoflags, x, y, width, height);
    }    	
    
	public void setShowPalette(boolean isShow) {
		bShowPalette = isShow;
	}    
	
	public boolean isShowPalette() {
		return bShowPalette;
	}    
	
}
