package it.frb;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Angolo tra i righelli di uno JScrollPane: riempie i suoi limiti.
 */
public class Corner extends JComponent {
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
