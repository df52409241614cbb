package it.frb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Preview of a report run by DataEngine (Ctrl+E): the pages of the JPreviewPanel one at a time,
 * with prev / next page, print (PrintThread) and export to a .frp file (ExportThread).
 * ExportThread looks for the JSplitPane that holds the panel.
 */
public class JPreviewFrame extends JFrame implements ActionListener {

	private JPreviewPanel previewPanel;
	private JButton prev;
	private JButton next;
	private JButton print;
	private JButton export;
	private JSplitPane splitPane;
	private int totalPage = 0;

	/**
	 * @param previewPanel the first page of the report, as DataEngine.retrieve() returns it
	 * @param closeSystem closing the frame ends the program when true, else only disposes it
	 */
	public JPreviewFrame(JPreviewPanel previewPanel, boolean closeSystem) {
		this.previewPanel = previewPanel;
		setDefaultCloseOperation(closeSystem ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);
		setBounds(0, 0, 1024, 768);

		if (previewPanel.getRowsForPage() > 0)
			totalPage = (int) Math.ceil((double) previewPanel.getRowsCount() / previewPanel.getRowsForPage());

		JToolBar toolBar = new JToolBar();
		prev   = createButton(toolBar, "Prev", "img/prev.png");
		next   = createButton(toolBar, "Next", "img/next.png");
		print  = createButton(toolBar, "Print", "img/printers.png");
		export = createButton(toolBar, "Export", null);

		// the page on top of the split, its divider at the page's height (as ExportThread sets it)
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, previewPanel, new JPanel());
		showPage();

		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(splitPane), BorderLayout.CENTER);
	}

	private JButton createButton(JToolBar toolBar, String text, String image) {
		JButton button = image == null ? new JButton(text) : new JButton(text, new ImageIcon(JPreviewFrame.class.getResource(image)));
		button.addActionListener(this);
		toolBar.add(button);
		return button;
	}

	private void showPage() {
		previewPanel.setPreferredSize(new Dimension(previewPanel.getWidthDataPanel(), previewPanel.getHeightDataPanel()));
		splitPane.setDividerLocation(previewPanel.getHeightDataPanel());
		prev.setEnabled(totalPage > 0 && previewPanel.getCursorPosition() + 1 > previewPanel.getRowsForPage());
		next.setEnabled(previewPanel.getCursorPosition() + 1 < previewPanel.getRowsCount());
		splitPane.revalidate();
		repaint();
	}

	/** Runs a job that pages the panel on a thread of its own, with Prev and Next off until it ends. */
	private void runPaging(Runnable job) {
		prev.setEnabled(false);
		next.setEnabled(false);
		// the job leaves the panel on the last page it reached: the buttons follow it when it ends
		new Thread(() -> {
			try {
				job.run();
			} finally {
				SwingUtilities.invokeLater(this::showPage);
			}
		}).start();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == print) {
			// the print starts from the page shown (the book's page 0) and runs to the last page
			int shown = totalPage == 0 ? 0 : previewPanel.getCursorPosition() / previewPanel.getRowsForPage();
			PrintThread printThread = new PrintThread(this, previewPanel, totalPage - shown);
			previewPanel.setJProgressBar(printThread.getJProgressBarPrint());
			runPaging(printThread);
		}
		else if (e.getSource() == export)
			runPaging(new ExportThread(this, previewPanel, totalPage));
		else {
			try {
				if (e.getSource() == prev)
					previewPanel.prevPage();
				else
					previewPanel.nextPage();
			} catch (SQLException sqlExc) {
				JOptionPane.showMessageDialog(this, sqlExc.getMessage());
			}
			showPage();
		}
	}
}
