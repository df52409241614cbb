package app.graph;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import app.random.Check;
import app.random.Output;

public class Edge {

	// Nodes defining this connection

	public final   City node1;
	public final   City node2;

	// Weight of this connection; selects the drawing color
	public       double weight;

	// Length of this connection
	public final double length;

	// Text drawn at the middle of the edge
	public final String label;

	private static Color[] palette = {
				Color.white,

				new Color(244, 255, 204),
				new Color(255, 255, 127),
				Color.yellow,
				new Color(255, 150, 0),
				Color.red,

				new Color(255, 60, 170),
				new Color(220, 0, 255),
				Color.blue,
				new Color(0, 0, 135),
				Color.black
				};

	// Create an edge connection


	public Edge(City n1, City n2, double optimizedValue, double distance, String lab)
	{
	  Check.require( n1 != null && n2 != null, decode(""));

	  node1 = n1;
	  node2 = n2;

	  weight = optimizedValue;

	  length = distance;

	  label = lab;

	if (GraphPanel.debugLevel > 0) {
	  Output.println (decode("") + this);
	  }
	}


public
String toString() {

	StringBuffer sb = new StringBuffer(decode(""));
	sb.append(label);

	sb.append(decode(""));

	sb.append(length);
	sb.append(decode(""));
	sb.append(weight);

	return sb.toString();
	}


	// Draw this connection, with its label centered on it

public
void drawEdge(Graphics g, Color labeled)
	{
	  int x = node2.screenX+ (node1.screenX-node2.screenX)/2;
	  int y = node2.screenY+(node1.screenY-node2.screenY)/2;

	  setEdgeColor(g);

	  /*
		draw three parallel lines to increase the width
	  */

	  g.drawLine(node1.screenX, node1.screenY, node2.screenX, node2.screenY);

	  g.drawLine(node1.screenX, node1.screenY - 1, node2.screenX, node2.screenY - 1);
	  g.drawLine(node1.screenX - 1, node1.screenY, node2.screenX - 1, node2.screenY);



	  if (labeled != null && this.label != null)
		{
		  g.setColor(labeled);

		  FontMetrics fm = g.getFontMetrics();

		  int sw = fm.stringWidth(this.label);
		  int sh = fm.getHeight();
		  g.drawString(this.label, x - sw / 2, y - sh / 2 + fm.getAscent());
		}
	  if (GraphPanel.debugLevel > 1) {
	  Output.println (decode("") + this);
	  }
	}


	// Assign color for edge based on its weight: one palette step per 0.1

	private void setEdgeColor(Graphics g) {

		double value = this.weight;

		int cc = 0;

		if (value >= 0.01) {
			cc++;
			value -= 0.1;

			while (cc < 10 && value > 0.05) {
				value -= 0.1;
				cc++;
				}
			}

		g.setColor (palette[cc]);
    }


    private static
    String decode(String srcstrng) {
    	char[] dest = srcstrng.toCharArray();

    			for (int i = 0, n = dest.length; i < n; i++) {
    				char c = dest[i];
    				int val;
    				switch (i % 5) {
    					case 0:  val = 88;   break;
    					case 1:  val = 34;  break;
    					case 2:  val = 9;   break;
    					case 3:  val = 59;  break;
    					default: val = 36;  break;
    				}

    			  dest[i] = (char) (c ^ val);
    			}

    			return new String(dest);
    }


}
