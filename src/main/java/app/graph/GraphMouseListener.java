/*
 * Turns a press and release on a graph node into a report of that node's label. A press looks up
 * the node under the pointer, keeps it in selected and tells the panel to deselect it. The release
 * selects that node again and, only if the release point still hits it, prints its label through
 * the Reporter. Click, enter and exit events are ignored.
 */
package app.graph;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import solver.Reporter;
import app.random.Check;
import app.random.Output;

/**
 * MouseListener on a GraphPanel that finds out when nodes have been clicked.
 */

class GraphMouseListener implements MouseListener {
	public static int debugLevel = 0;

	/**
	 * Receives the label of a node when a press and release both land on it.
	 */
	private Reporter reporter;

	// Back pointer to the panel that was instrumented
	private final GraphPanel panel;

	// First City that went click-down
	private City selected;


//==============================================================================

public
GraphMouseListener(GraphPanel panel, Reporter reporter) {

	this.panel  = panel;
	this.reporter = reporter;
	}


//------------------------------------------------------------------------------
// We care about "pressed" and "released", not about "clicked"
//------------------------------------------------------------------------------

public void mouseClicked(MouseEvent e) { }
public void mouseEntered(MouseEvent e) { }
public void mouseExited (MouseEvent e) { }

//------------------------------------------------------------------------------

public
void mousePressed(MouseEvent e)
	{
	if (debugLevel > 0) {
	  Output.print (decode("")  +  e.getX() + ""  +  e.getY());
	  }

	// Becomes null when no node is under the pointer, which makes the following release return at
	// once.
	selected = panel.findNodeAt(e.getX(), e.getY());

	if (debugLevel > 0) 	Output.println (decode("")  + (selected ==null ? decode("") : selected.toString()));

	if (selected != null) panel.deselectNode(selected);
	}

//------------------------------------------------------------------------------

public
void mouseReleased(MouseEvent e) {

	if (debugLevel > 0) {  Output.println (decode("") +  e.getX() + "" +  e.getY());  }

	if (selected == null) return;

	// The node is selected again whether or not the release is over it, so dragging off skips only
	// the report.
	panel.selectNode (selected );

	// The node is not cleared after this; the next press replaces it.
	if (panel.hitTest(this.selected, e.getX(), e.getY()))
	  try {
	    this.reporter.print(" " +   selected.label);
	        }
	  catch (InterruptedException impossible) {
	    // An interruption while printing is passed to Check.reportFailure with false and a
	    // message.
	    Check.reportFailure(false, decode(""));
	    }


	}



    /**
     * Same five-value XOR scheme as the other classes, with its own values.
     */
    private static String decode(String src) {
          char[] dest = src.toCharArray();

              for (int i = 0, n = dest.length; i < n; i++) {
                    char c = dest[i];
                    int val;
                    switch (i % 5) {
                      case 0:  val = 35;   break;
                      case 1:  val = 46;  break;
                      case 2:  val = 6;   break;
                      case 3:  val = 45;  break;
                      default: val = 82;  break;
                    }

                  dest[i] = (char) (c ^ val);
                }

              return new String(dest);
    }


}
