/*
 * Shows a report read through XmlFileReader in a window, one page at a time, and prints it. run
 * calls loadReport, which reads the page count, fills the ReportView panel with page 1's
 * components, adds rulers and corners to the scroll pane and builds a toolbar with a page slider
 * and previous, next and print buttons. Page changes go through the slider: the buttons only move
 * its value, and stateChanged rebuilds the panel and the button states. maxWidth and maxHeight
 * grow with every component added and set the panel's preferred size, while printing hands the
 * panel to a PrintThread whose progress bar ReportView.print updates.
 */
package it.frb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JWindow;
import javax.swing.RepaintManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * DataReportViewer class allows the viewing of reports.
 * It extends JFrame.
 * <code>
			<br>Example :
			<br>
			<br>DataReportViewer drv = new DataReportViewer("1.frp");
 * </code>
 */
public class DataReportViewer extends JFrame implements Runnable, ActionListener, WindowListener, ChangeListener
{
	/**
	 * Panel holding the components of the page currently shown; it is also the Printable used when
	 * printing.
	 */
	private ReportView reportView = null;
	private JScrollPane scrollPane;
	/**
	 * Report file path; null makes loadReport ask the user with a file chooser.
	 */
	private String path = null;
	/**
	 * Largest right and bottom edges seen among added components, in panel pixels; they only grow,
	 * never shrink, across page changes.
	 */
	private int maxHeight = 0;
	private int maxWidth = 0;
	/**
	 * Page number last selected on the slider, starting at 1.
	 */
	private int counter = 1;
	/**
	 * Page count from the reader; it is also the slider maximum and the number of pages printed.
	 */
	private int totalPage = 0;
	/**
	 * Small undecorated window centred on screen, shown only while the report loads.
	 */
	private JWindow loadingWindow = null;
	private JLabel label = null;
	private Toolkit toolkit = null;
	private Dimension screenSize = null;
	private JButton next = null;
	private JButton prev = null;
	private JButton print = null;
	private JSlider slider = null;
	/**
	 * Created in loadReport; page components are fetched from it under keys "page.N", and it is
	 * cleared when the window starts closing.
	 */
	private XmlFileReader xmlReader = null;
	/**
	 * Taken from the print thread before it starts, so ReportView.print can write page progress
	 * into it.
	 */
	private JProgressBar printProgressBar;
/**
 * Create a new DataReportViewer object.
 */
	public DataReportViewer()
	{
		// Passing null makes loadReport show a file chooser.
		this(null);
	}
/**
 * Create a new DataReportViewer using a <code>frp</code> file.
 * If <code>dataReportPath</code> is <code>null</code> a dialog appears to chose a <code>frp</code> file.
 * @param dataReportPath - the path of a <code>frp</code> file.
 */
	public DataReportViewer(String dataReportPath)
	{
		path = dataReportPath;
		setBounds(0,0,1024,768);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(this);
		
		// The frame is built but not shown here; it becomes visible only at the end of loadReport,
		// so run or loadReport must be called.
		reportView = new ReportView(this, null);
		reportView.setBackground(Color.white);
		
		scrollPane = new JScrollPane(reportView);
		toolkit = Toolkit.getDefaultToolkit();
		screenSize = toolkit.getScreenSize();

		loadingWindow = new JWindow(this);
		// Centres the 200x20 window: on a 1920x1080 screen its corner lands at 860,530.
		loadingWindow.setBounds(screenSize.width/2-100,screenSize.height/2-10,200,20);
		label = new JLabel("Caricamento in corso .....");
		label.setFont(new Font(null,Font.BOLD,15));
		label.setBackground(Color.white);
		loadingWindow.getContentPane().add(label);
		loadingWindow.setVisible(false);
	}
/**
 * This method is called by run method. It loads the report. 
 * @throws Exception
 */
	public void loadReport() throws Exception
	{
		try
		{
			JFileChooser chooser = null;
			// Starting at CANCEL_OPTION lets a given path skip the dialog while the condition
			// below still lets loading go ahead.
			int returnVal = JFileChooser.CANCEL_OPTION;
			
			if (path == null) 
			{ 
				chooser = new JFileChooser();  
				returnVal = chooser.showOpenDialog(this);
			}

			// If the chooser is cancelled nothing is loaded and the frame stays hidden.
			if( (returnVal == JFileChooser.APPROVE_OPTION) || (path != null ) )
			{
				loadingWindow.setVisible(true);
				if(path == null) xmlReader = new XmlFileReader(chooser.getSelectedFile().getAbsolutePath(),false);
				else
				{
					xmlReader = new XmlFileReader(path,false);
				}
				totalPage = xmlReader.getTotalPage();

				// Page 1 is always shown first.
				addPageToView(1);
				// addPageToView has just updated maxWidth and maxHeight, so the preferred size
				// fits page 1 and the scroll pane gets matching extents.
				reportView.setPreferredSize(new Dimension(maxWidth,maxHeight));
			
				Rule ruleHeader = new Rule(Rule.HORIZONTAL, true);
				ruleHeader.setPreferredHeight(12);	
				Rule ruleRow = new Rule(Rule.VERTICAL, true);
				ruleRow.setPreferredWidth(12);	
				Corner corner = null;

				scrollPane.setColumnHeaderView(ruleHeader);
				scrollPane.setRowHeaderView(ruleRow);

				corner = new Corner();
				scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
				corner = new Corner();
				scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, corner);
				corner = new Corner();
				scrollPane.setCorner(JScrollPane.LOWER_LEFT_CORNER, corner);
			
				// Must run after totalPage is read, because the slider range is built from it.
				createButton();

				getContentPane().add( scrollPane, BorderLayout.CENTER );
				loadingWindow.setVisible(false);
 			
				setVisible(true);
			}
		}
		catch(OutOfMemoryError e)																
		{
			setVisible(false);
			JOptionPane.showMessageDialog(null,"Out of Memory error.");
			System.exit(0);
		}
	}
/**
 * Creates the buttons to manage the viewer operation.
 */	
	private void createButton()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout( buttonPanel, BoxLayout.X_AXIS ));
		ImageIcon icon = new ImageIcon(JPreviewFrame.class.getResource("img/next.png"));
		next = new JButton(icon);
		next.setPreferredSize(new Dimension(80,40));
		next.setLocation(0,0);
		next.addActionListener(this);

		// The slider runs from 1 to totalPage starting at 1; with ticks every page and snapping,
		// its value is always a whole page number.
		slider = new JSlider(JSlider.HORIZONTAL, 1, totalPage, 1);
		slider.putClientProperty( "JSlider.isFilled", Boolean.TRUE );
		//Turn on labels at major tick marks.
		slider.setPaintTicks(true);
		slider.setMajorTickSpacing(1);
		slider.setMinorTickSpacing(1);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		slider.setPreferredSize(new Dimension(1100,40));
		slider.addChangeListener(this);
		
		icon = new ImageIcon(JPreviewFrame.class.getResource("img/prev.png"));
		prev = new JButton(icon);
		// Disabled because page 1 is shown first.
		prev.setEnabled(false);
		prev.setPreferredSize(new Dimension(80,40));
		prev.setLocation(101,0);
		prev.addActionListener(this);
		
		icon = new ImageIcon(JPreviewFrame.class.getResource("img/printers.png"));
		print = new JButton(icon);
		print.setEnabled(true);
		print.setPreferredSize(new Dimension(100,40));
		print.setLocation(202,0);
		print.addActionListener(this);		

		// With a single page, next is disabled as well.
		if (totalPage <= 1){
			next.setEnabled(false);
		}

		JPanel sliderPanel = new JPanel();
		sliderPanel.setLayout(new BoxLayout( sliderPanel, BoxLayout.X_AXIS ));
		sliderPanel.setPreferredSize(new Dimension(1000,50));
		sliderPanel.setBorder(BorderFactory.createLoweredBevelBorder());

		sliderPanel.add(slider);
		buttonPanel.add(sliderPanel);

		JPanel buttonGrid = new JPanel();
		buttonGrid.setLayout(new GridLayout( 1, 4 ));
		buttonGrid.setPreferredSize(new Dimension(260,50));
		
		buttonGrid.add(prev);
		buttonGrid.add(next);
		buttonGrid.add(print);

		buttonPanel.add(buttonGrid);

		getContentPane().add( buttonPanel, BorderLayout.NORTH );
	}
	
	public void actionPerformed( ActionEvent actionEvent )
	{
		// Next and prev only change the slider value; setValue fires stateChanged, which loads the
		// page and resets the cursor.
		if( actionEvent.getSource().equals(next) )
		{
			setCursor (new Cursor(Cursor.WAIT_CURSOR));
			slider.setValue(slider.getValue() + 1);
			setCursor (new Cursor(Cursor.DEFAULT_CURSOR));
		}
			
		if( actionEvent.getSource().equals(prev) )
		{
			setCursor (new Cursor(Cursor.WAIT_CURSOR));
			slider.setValue(slider.getValue() - 1);
			setCursor (new Cursor(Cursor.DEFAULT_CURSOR));
		}

		if( actionEvent.getSource().equals(print) )
		{
			// Printing runs on its own thread so the frame stays responsive while pages are sent.
			PrintThread printThread = new PrintThread(this,reportView, totalPage);
			printProgressBar = printThread.getJProgressBarPrint();
			new Thread( printThread ).start();
		}
	}
	
	/**
	 * Extends maxWidth and maxHeight to cover the component's right and bottom edges; a component
	 * at x 50 with width 300 raises maxWidth to at least 350.
	 */
	private void UpdateDimensionPreviewPanel(JComponent obj){
		if(obj.getLocation().x + obj.getSize().width > maxWidth)
			maxWidth = obj.getLocation().x + obj.getSize().width;
		if(obj.getLocation().y + obj.getSize().height > maxHeight)
			maxHeight = obj.getLocation().y + obj.getSize().height;
	}

	/**
	 * When a security manager exists, only the print access check runs; without one, a Book of
	 * totalPage pages is built, each using reportView and one PageFormat whose imageable area
	 * equals the panel size, and it is printed if the user confirms the dialog.
	 */
	private void PrintThis(Printable prObj)
	{
		SecurityManager security = System.getSecurityManager();

		if(security != null) 
		{
			try
			{
				security.checkPrintJobAccess();
			}
			catch(SecurityException se)
			{
				System.out.println("Security error trying to print data !!! :(");
			}
		}
		else
		{
			System.out.println("No security manager !!! :(");

			PrinterJob printJob = PrinterJob.getPrinterJob();
			reportView.setPrintJob(printJob);
			Book book = new Book();
			PageFormat pgf = new PageFormat();
			Paper pp = new Paper();
			pp.setImageableArea( 0, 0, reportView.getSize().width, reportView.getSize().height);
			pgf.setPaper(pp); 
			book.append(reportView,pgf,totalPage);
			printJob.setPageable(book);
			if ( printJob.printDialog() )
			{
				try
				{
					printJob.print();
				}
				catch(Exception ex)
				{
					ex.printStackTrace() ;
				}
			}
		}
	}

	/**
	 * Adds the objects of the given page to the view, its text components made read-only. The page
	 * number maps directly to the reader key, so page 3 loads "page.3".
	 */
	private void addPageToView(int page)
	{
		// Page numbers map directly to reader keys, so page 3 reads "page.3".
		Iterator pageIterator = xmlReader.getObjects("page."+page).iterator();
		while(pageIterator.hasNext() )
		{
			Object obj = pageIterator.next();
			if(obj instanceof JTextComponent){
				((JTextComponent) obj).setEditable(false);
			}
			// The cast assumes every object from the reader is a JComponent.
			reportView.add((JComponent) obj);
			UpdateDimensionPreviewPanel((JComponent) obj);
		}
	}

	public void stateChanged(ChangeEvent e) 
	{
		JSlider source = (JSlider) e.getSource();
		int value = source.getValue();
		
		counter = value;

		// Clears the previous page first so pages do not pile up in the panel.
		reportView.removeAll();
		addPageToView(value);
		
		// The first page disables prev and the last disables next; the totalPage checks keep a
		// one-page report with both buttons disabled.
		if(value == 1)
		{
			prev.setEnabled(false);
			if(totalPage > 1)
				next.setEnabled(true);
		}
		else if(value == totalPage)
		{
			if(totalPage > 1)
				prev.setEnabled(true);
			next.setEnabled(false);
		}
		else
		{
			prev.setEnabled(true);
			next.setEnabled(true);
		}

		reportView.setPreferredSize(new Dimension(maxWidth,maxHeight));
		reportView.repaint();
		setCursor (new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Closing drops the reader; DISPOSE_ON_CLOSE then disposes the frame, which triggers
	 * windowClosed.
	 */
	public void windowClosing(WindowEvent windowEvent){
		xmlReader = null;
	}
	public void windowOpened(WindowEvent windowEvent){}
	public void windowClosed(WindowEvent windowEvent){
		// Disposing this frame ends the whole program.
		System.exit(0);
	}
	public void windowDeiconified(WindowEvent windowEvent){}
	public void windowDeactivated(WindowEvent windowEvent){}
	public void windowActivated(WindowEvent windowEvent){}
	public void windowIconified(WindowEvent windowEvent){}
	/**
	 * Runs loadReport; any exception hides the loading window, shows its message in a dialog and
	 * ends the program.
	 */
	public void run()
	{
		try
		{
			loadReport();
		}
		catch(Exception e)
		{
			loadingWindow.setVisible(false);
			JOptionPane.showMessageDialog(null,e.getMessage());
			System.exit(0);
		}
	}

	/**
	 * Panel that displays a page on screen and, as a Printable, redraws any requested page into
	 * printer graphics through its owner's reader.
	 */
	static class ReportView extends JPanel implements Printable
	{
		public int pagIndexPrint;
		private PrinterJob printerJob;
		private final DataReportViewer owner;

		public ReportView(DataReportViewer owner,LayoutManager layout)
		{
			super(layout);
			this.owner = owner;
			pagIndexPrint = 0;
		}
		
        /**
         * Stores the job that prints this panel.
         */
        public void setPrintJob(PrinterJob prj)
        {
            //Record the PrinterJob
            printerJob = prj;
        }

//----- Printable interface ---------------------------------------------------------

        public int print(Graphics g, PageFormat pf, int pageIndex)throws PrinterException
        {
			// Each printed page replaces the panel contents with that page's components; pageIndex
			// is zero-based, so index 0 loads "page.1".
			owner.reportView.removeAll();
			Vector pageObjects = owner.xmlReader.getObjects("page."+(pageIndex+1));
			Iterator pageIterator = pageObjects.iterator();
			while(pageIterator.hasNext() )
			{
				Object obj = pageIterator.next();
				owner.reportView.add((JComponent) obj);
			}
			owner.reportView.repaint();

			// Progress shows one-based page numbers, matching the slider.
			owner.printProgressBar.setString("Pagina "+(pageIndex+1));
			owner.printProgressBar.setValue(pageIndex+1);

            Graphics2D g2 = (Graphics2D) g;
            g2.translate(pf.getImageableX(),pf.getImageableY());
            // Double buffering is turned off while painting so drawing goes straight into the
            // printer graphics, then turned back on.
            disableDoubleBuffering(this);
			// Shrinks drawing to 0.752 of panel size, so a 1000-pixel wide page prints 752 units
			// wide.
			g2.scale(0.752,0.752);
			paint(g2);
			enableDoubleBuffering(this);
            // Returns PAGE_EXISTS for every index, so the page count comes from the pageable that
            // drives the job, such as the Book of totalPage pages.
            return(PAGE_EXISTS);
        }
		
		public void disableDoubleBuffering(Component c)
		{
			RepaintManager currentManager = RepaintManager.currentManager(c);
			currentManager.setDoubleBufferingEnabled(false);
		}
		
		public void enableDoubleBuffering(Component c)
		{
			RepaintManager currentManager = RepaintManager.currentManager(c);
			currentManager.setDoubleBufferingEnabled(true);
		}
		/**
		 * Passes image updates to the superclass unchanged.
		 */
		public boolean imageUpdate(Image img,int infoflags,int x,int y,int width,int height)
		{
			return super.imageUpdate(img,infoflags,x,y,width,height);
		}
	}
	/**
	 * Passes image updates to the frame's superclass unchanged.
	 */
	public boolean imageUpdate(Image img,int infoflags,int x,int y,int width,int height)
	{
		return super.imageUpdate(img,infoflags,x,y,width,height);
	}
}
