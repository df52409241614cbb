package it.frb;

import it.frb.action.ActionControl_E;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Avvio: senza argomenti il designer vuoto; "file.dtp /O" il designer con quel disegno;
 * "file.dtp" carica il disegno ed esegue subito il report, chiudendo il programma alla fine;
 * "file.frp" il visualizzatore delle pagine esportate.
 */
public class Main {
	public static void main(final String[] args) {
		if (args.length > 0 && args[0].toLowerCase().endsWith(".frp")) {
			new Thread(new DataReportViewer(args[0])).start();
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("DataReport");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(1024, 768);
				DataPanel dataPanel = new DataPanel();
				frame.getContentPane().add(dataPanel, BorderLayout.CENTER);
				frame.setVisible(true);
				if (args.length > 0) {
					frame.setTitle("DataReport - " + args[0]);
					dataPanel.loadXmlToDataPanel(args[0]);
					if (args.length == 1 || !args[1].equalsIgnoreCase("/O")) {
						ActionControl_E run = new ActionControl_E("control E");
						run.setDataPanel(dataPanel);
						run.actionPerformed(null);
					}
				}
			}
		});
	}
}
