/*
 * Draws a ruler strip for a scroll pane header: the constructor turns the screen resolution into
 * pixels per centimetre or per inch, and paintComponent draws only the clipped range, with a long
 * tick at each unit, a short one halfway and the unit number after each tick past zero.
 */
package it.frb;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;

/**
 * Righello per le intestazioni di uno JScrollPane: orientamento 0 orizzontale, 1 verticale; tacche
 * ogni centimetro (metric) o pollice, con mezze tacche.
 */
public class Rule extends JComponent {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	private static final int SIZE = 35;
	private final int INCH = Toolkit.getDefaultToolkit().getScreenResolution();
	private int orientation;
	private int units;

	public Rule(int orientation, boolean metric) {
		this.orientation = orientation;
		// At 96 dots per inch a centimetre is (int)(96 / 2.54) = 37 pixels, the fraction dropped.
		units = metric ? (int) (INCH / 2.54) : INCH;
		setBackground(new Color(230, 163, 4));
	}

	public Rule(JComponent ref, int orientation, boolean metric) {
		this(orientation, metric);
	}

	public void setPreferredHeight(int ph) {
		setPreferredSize(new Dimension(SIZE, ph));
	}

	public void setPreferredWidth(int pw) {
		setPreferredSize(new Dimension(pw, SIZE));
	}

	protected void paintComponent(Graphics g) {
		Rectangle r = g.getClipBounds();
		g.setColor(getBackground());
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.black);
		g.setFont(new Font("SansSerif", Font.PLAIN, 9));
		boolean horizontal = orientation == HORIZONTAL;
		int thick = horizontal ? getHeight() : getWidth();
		int from = horizontal ? r.x : r.y;
		int to = horizontal ? r.x + r.width : r.y + r.height;
		// Starting one unit before the clip lets a label or half tick that reaches into the clip
		// still be drawn; the clamp keeps the start from going below 0.
		for (int c = Math.max(from / units - 1, 0); c * units < to; c++) {
			int i = c * units;
			line(g, horizontal, thick, i, thick / 2);
			line(g, horizontal, thick, i + units / 2, thick / 4);
			if (c > 0) {
				if (horizontal)
					g.drawString(Integer.toString(c), i + 2, 9);
				else
					g.drawString(Integer.toString(c), 1, i + 10);
			}
		}
	}

	private void line(Graphics g, boolean horizontal, int thick, int at, int len) {
		if (horizontal)
			g.drawLine(at, thick - 1, at, thick - 1 - len);
		else
			g.drawLine(thick - 1, at, thick - 1 - len, at);
	}
}
