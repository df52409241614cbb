package it.frb;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Prints totalPage pages of a report view (a JPreviewPanel or the viewer's page panel) through a
 * Book on A4 paper, the whole sheet printable (the views draw a page at 0.752 from its top left
 * corner, and a page ends after DataPanel.FORMAT_A4), showing a progress bar window while it prints.
 * The view sets the bar's value as it prints each page.
 */
public class PrintThread implements Runnable {

	private JWindow printWindow;
	private JProgressBar bar;
	private Printable view;
	private int totalPage;

	public PrintThread(JFrame owner, Printable view, int totalPage) {
		this.view = view;
		this.totalPage = totalPage;
		Dimension dScSize = Toolkit.getDefaultToolkit().getScreenSize();
		printWindow = new JWindow(owner);
		printWindow.setBounds((dScSize.width / 2) - 250, (dScSize.height / 2) - 10, 500, 20);
		bar = new JProgressBar(JProgressBar.HORIZONTAL);
		bar.setMinimum(1);
		bar.setMaximum(totalPage);
		bar.setStringPainted(true);
		bar.setString("");
		printWindow.getContentPane().add(bar);
	}

	public JProgressBar getJProgressBarPrint() {
		return bar;
	}

	public void run() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		Paper paper = new Paper();
		paper.setSize(595, 842);
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		PageFormat pageFormat = new PageFormat();
		pageFormat.setPaper(paper);
		Book book = new Book();
		book.append(view, pageFormat, totalPage);
		printJob.setPageable(book);
		if (printJob.printDialog()) {
			printWindow.setVisible(true);
			try {
				printJob.print();
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(null, e.getMessage());
			}
			printWindow.setVisible(false);
		}
	}
}
