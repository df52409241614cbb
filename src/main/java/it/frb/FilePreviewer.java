/*
 * Shows a thumbnail of the file picked in a JFileChooser: the constructor registers it as the
 * chooser's listener, propertyChange loads a new thumbnail on each selection change, and
 * paintComponent centres it.
 */
package it.frb;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Anteprima dell'immagine scelta nel file chooser, ridotta alla misura dell'accessorio.
 */
public class FilePreviewer extends JComponent implements PropertyChangeListener {
	private ImageIcon thumbnail = null;

	public FilePreviewer(JFileChooser fc) {
		setPreferredSize(new Dimension(110, 100));
		fc.addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())) {
			File f = (File) e.getNewValue();
			thumbnail = null;
			if (f != null && f.isFile()) {
				ImageIcon icon = new ImageIcon(f.getPath());
				// Wider images are scaled to 90 pixels wide, and the -1 height keeps the
				// proportions, so 180x120 becomes 90x60.
				if (icon.getIconWidth() > 90)
					icon = new ImageIcon(icon.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
				thumbnail = icon;
			}
			repaint();
		}
	}

	protected void paintComponent(Graphics g) {
		// An image that failed to load has a width below 1, so it is skipped.
		if (thumbnail != null && thumbnail.getIconWidth() > 0) {
			int x = Math.max((getWidth() - thumbnail.getIconWidth()) / 2, 0);
			int y = Math.max((getHeight() - thumbnail.getIconHeight()) / 2, 0);
			thumbnail.paintIcon(this, g, x, y);
		}
	}
}
