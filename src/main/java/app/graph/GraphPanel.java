package app.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JPanel;

import solver.Reporter;
import solver.Tokenizer;
import qs.gui.ComponentNames;
import app.random.Check;
import app.random.Output;

public class GraphPanel extends JPanel {
    public static int debugLevel = 0;
    public static final int CITY_OVALS = 0;
    public static final int CITY_LABELS = 1;

    private boolean needsLayout;
    // Panel size used for the last layout
    private double panelWidth, panelHeight;
    private double minX, minY, maxX, maxY, scale;
    private int nodeSize, offsetX, offsetY;
    private int margin;
    private int labelMode;	// How nodes and their labels are drawn
    private int nodeCount, edgeCount;
    private City[] nodes;
    private Edge[] edges;

public void setFontSize(int fontSize) {
    Font font = getFont();
    setFont(new Font(font.getName(), font.getStyle(), fontSize));
}

// Add a margin around the nodes so they don't run to the edge of the display
private void setMargin(int pixels) {
    Check.require(pixels >= nodeSize, decode(""));
    margin = pixels;
    needsLayout = true;
}

public int getNodeCount() {
    return nodeCount;
}

public int getEdgeCount() {
    return edgeCount;
}

public City getNode(int i) {
    Check.require(i >= 0, decode(""));
    if (i < nodeCount) {
	return nodes[i];
    }
    return null;
}

public Edge getEdge(int i) {
    Check.require(i >= 0, decode(""));
    if (i < edgeCount) {
	return edges[i];
    }
    return null;
}

public GraphPanel(int labelMode, Reporter reporter) {
    this(14, labelMode, null, reporter);
}

public GraphPanel(int margin, int labelMode, Color color, Reporter reporter) {
    if (debugLevel > 0) Output.println(decode("") + margin + decode("") + labelMode + decode("") + color);
    this.labelMode = labelMode;
    if (color != null) {
	this.setBackground(color);
    }
    nodeSize = -1;
    setMargin(margin);
    reset();
    Dimension minSize = new Dimension(10 * margin, 10 * margin);
    this.setMinimumSize(minSize);
    this.addMouseListener(new GraphMouseListener(this, reporter));
}

// Clear the graph
public void reset() {
    if (debugLevel > 0) Output.println(decode(""));
    this.invalidate();
    nodeCount = 0; edgeCount = 0;
    nodes = new City[100];
    edges = new Edge[200];
    minX = 0.0; maxX = 0.0; minY = 0.0; maxY = 0.0;
    needsLayout = true;
}

// Add a node with a specified world position
private City addNode(double x, double y) {
    if (debugLevel > 0) Output.println(decode("") + x + "" + y);
    City node = new City(nodeCount, x, y, "" + nodeCount);

    // Expand world coordinate limits for layout purposes
    if (nodeCount == 0) {
	minX = x; minY = y;
	maxX = minX; maxY = minY;
    } else {
	if (x > maxX) {
	    maxX = x;
	}
	if (x < minX) {
	    minX = x;
	}
	if (y > maxY) {
	    maxY = y;
	}
	if (y < minY) {
	    minY = y;
	}
    }
    
    // Make the node list larger if needed, a bit at a time (not very dynamic)
    if (nodeCount == nodes.length) {
	City[] newNodes = new City[nodeCount + 100];
	System.arraycopy(nodes, 0, newNodes, 0, nodeCount);
	nodes = newNodes;
    }
    nodes[nodeCount] = node;	// Save new node
    ++nodeCount;
    needsLayout = true;
    return node;
}

// Private method to add a labeled edge
private Edge addEdge(int from, int to, double length, String label) {
    return addEdge(getNode(from), getNode(to), length, label);
}

private Edge addEdge(City nodeFrom, City nodeTo, double length, String label) {
    if (debugLevel > 0) Output.println(decode("") + label + " " + nodeFrom.label + decode("") + nodeTo.label + decode("") + length);
    if (label == null) {
	label = "" + nodeFrom.number + "" + nodeTo.number;
    }
    Edge edge = new Edge(nodeFrom, nodeTo, 0.0, length, label);
    // Make the edge list larger if needed, like the node list
    if (edgeCount == edges.length) {
	Edge[] newEdges = new Edge[edgeCount + 200];
	System.arraycopy(edges, 0, newEdges, 0, edgeCount);
	edges = newEdges;
    }
    edges[edgeCount] = edge;
    ++edgeCount;
    needsLayout = true;
    return edge;
}

// This is a support routine for load. It reads the next numeric token and saves it as a double
private double readDouble(StreamTokenizer input) throws IOException {
    input.nextToken();
    return (new Double(input.sval)).doubleValue();
}

// This is a support routine for load. It reads the next integer token and saves it as an integer
private int readInt(StreamTokenizer input) throws IOException {
    return (int) readDouble(input);
}

// This is a support routine for load. It reads the next token and saves it as a string
private String readWord(StreamTokenizer input) throws IOException {
    input.nextToken();
    return input.sval;
}

// Read parameters from a file and build a node and edge system.
public void load(LineNumberReader reader) throws GraphException {
    if (debugLevel > 0) Output.println(decode(""));
    int status = 0;
    reset();
    try {
	Tokenizer tokens = new Tokenizer(reader, decode(""), false, null);
	status = Tokenizer.nextTokenStrict(tokens);
	// Is there some data available?
	if (status == 0) {
	    // Read number of nodes, and read in just that many
	    int nodeTotal = new Integer(tokens.token);
	    reading: {
		for (int i = 0; i < nodeTotal; ++i) {
		    status = Tokenizer.nextTokenStrict(tokens);
		    if (status != 0) {
			break reading;
		    }
		    double x = new Double(tokens.token);
		    status = Tokenizer.nextTokenStrict(tokens);
		    if (status != 0) {
			break reading;
		    }
		    addNode(x, (new Double(tokens.token)).doubleValue());
		}
		// The node count is repeated before the edge count
		status = Tokenizer.nextTokenStrict(tokens);
		if (status != 0) {
		    break reading;
		}
		Check.require((new Integer(tokens.token)).intValue() == nodeTotal, decode(""));
		status = Tokenizer.nextTokenStrict(tokens);
		if (status != 0) {
		    break reading;
		}
		int edgeTotal = new Integer(tokens.token);
		for (int i = 0; i < edgeTotal; ++i) {
		    status = Tokenizer.nextTokenStrict(tokens);
		    if (status != 0) {
			break reading;
		    }
		    int node1 = new Integer(tokens.token);
		    status = Tokenizer.nextTokenStrict(tokens);
		    if (status != 0) {
			break reading;
		    }
		    int node2 = new Integer(tokens.token);
		    status = Tokenizer.nextTokenStrict(tokens);
		    if (status != 0) {
			break reading;
		    }
		    addEdge(node1, node2, (new Double(tokens.token)).doubleValue(), null);
		}
	    }
	}
    } catch(InterruptedException e) {
        Check.reportFailure(false, decode(""));
    }
    if (status != 0) {
	throw new GraphException(decode(""));
    }
}

// Save node coordinates and edges to a stream
public void save(PrintStream o) {
  if (debugLevel > 0) Output.println(decode(""));
  o.println(nodeCount);
  // Save node coordinates
  for (int i = 0; i < nodeCount; ++i) {
    o.println("" + nodes[i].worldX + " " + nodes[i].worldY);
  }
  // Save edges
  o.println("" + nodeCount + " " + edgeCount);
  for (int i = 0; i < edgeCount; ++i) {
    o.println("" + edges[i].node1.number + " " + edges[i].node2.number + " " + edges[i].length);
  }
}

// Support routine for parseScript
public void applyToken(String command, StringTokenizer tokens) throws GraphException {
    char command0 = command.charAt(0);
    try {
	// Options with whole-word commands
	if (command.equals(decode(""))) {
	    // Set the background color
	    setBackground(new Color(new Integer(tokens.nextToken()).intValue(),
					 new Integer(tokens.nextToken()).intValue(),
					 new Integer(tokens.nextToken()).intValue()));
	} else if (command.equals(decode(""))) {
	    // Invoke paint
	    paint(getGraphics());
	}

	// Options with arguments next
	else if (command0 == 'D') {
	    setMargin((new Integer(tokens.nextToken())).intValue());
	} else if ((command0 == 'N') || (command0 == 'n') || (command0 == 'V') || (command0 == 'v')) {
	    addNode((new Double(tokens.nextToken())).doubleValue(),
			   (new Double(tokens.nextToken())).doubleValue());
	} else if ((command0 == 'E') || (command0 == 'e')) {
	    addEdge((new Integer(tokens.nextToken())).intValue(),
			   (new Integer(tokens.nextToken())).intValue(),
			   (new Double(tokens.nextToken())).doubleValue(),
			   tokens.nextToken());
	} else if ((command0 == 'W') || (command0 == 'w')) {
	    getEdge(new Integer(tokens.nextToken())).weight =
		new Double(tokens.nextToken());
	} else {
	    throw new IllegalArgumentException();
	}
    } catch (Exception e) {
	throw new GraphException(e);
    }
    needsLayout = true;
}

// Parse commands in a string and apply them to build the graph
public void parseScript(String s) throws GraphException {
  if (debugLevel > 1) Output.println(decode("") + s);
  StringTokenizer script = new StringTokenizer(s, decode(""));
  int count = nodeCount;
  while (script.hasMoreTokens()) {
    applyToken(script.nextToken(), script);
  }
  return;
}

// Compute world coordinate bounds and scale factor for laying out nodes on the screen
private void layout(int fromNode) {
    if (nodeCount == 0) {
	return;
    }
    Graphics pen = getGraphics();
    if (pen == null) {
	return;
    }
    if (debugLevel > 0) Output.print(decode("") + panelWidth + " " + panelHeight + "");
    FontMetrics metrics = pen.getFontMetrics();
    int nodeSizeWidth = metrics.stringWidth("" + nodeCount);
    int lineHeight = metrics.getHeight();
    nodeSize = (nodeSizeWidth < lineHeight) ? lineHeight : nodeSizeWidth;
    // Pad with a bit of space for oval nodes
    if (labelMode == CITY_OVALS) {
	nodeSize += 4;
    }
    Check.require(nodeSize > 0, decode(""));

    // Compute scale factor and offsets to add to world coordinates after scaling but before flipping y-axis

    int panelWidth0 = getWidth();
    int panelHeight0 = getHeight();
    // Recompute only if nodes were added or screen was resized
    if (needsLayout || (panelWidth0 != (int) panelWidth) || (panelHeight0 != (int) panelHeight)) {
	if (debugLevel > 0) Output.print(decode(""));
	panelWidth = panelWidth0; panelHeight = panelHeight0;	// Expand to full size
	// Widen a range of zero size so the nodes can be centered
	if (minX == maxX) {
	    minX -= nodeSize; maxX += nodeSize;
	}
	if (minY == maxY) {
	    minY -= nodeSize; maxY += nodeSize;
	}
	double rangeX = maxX - minX;
	double rangeY = maxY - minY;
	double factorX = ((double)panelWidth - (2 * margin)) / rangeX;
	if (factorX <= 0.0) {
	    factorX = (double)panelWidth / rangeX;
	}
	double factorY = ((double)panelHeight - (2 * margin)) / rangeY;
	if (factorY <= 0.0) {
	    factorY = (double)panelHeight / rangeY;
	}
	// scale to fit smaller of X and Y limits:
	scale = (factorX < factorY) ? factorX : factorY;
	offsetX = (int)((double) panelWidth - (scale * rangeX)) / 2;
	offsetY = (int)((double) panelHeight - (scale * rangeY)) / 2;
	if (debugLevel > 1) {
	    Output.newline();
	    Output.println(decode("") + panelWidth + decode("") + panelHeight + decode("") + margin);
	    Output.println(decode("") + minX + decode("") + minY);
	    Output.println(decode("") + maxX + decode("") + maxY);
	    Output.println(decode("") + rangeX + decode("") + rangeY);
	    Output.println(decode("") + factorX + decode("") + factorY + decode("") + scale);
	    Output.println(decode("") + offsetX + decode("") + offsetY);
	}
    }
    if (debugLevel > 0) Output.println(decode("") + panelHeight);

    // Compute node coordinates in screen by scaling to fit within panel and flipping y-axis
    for (int i = fromNode; i < nodeCount; ++i) {
	nodes[i].project(scale, minX, minY, offsetX, offsetY, panelHeight0);
    }
    needsLayout = false;
}

// Override java.awt.Component.setSize to project nodes to current size
public void setSize(int width, int height) {
    layout(0);
}

// Override java.awt.Component.setBounds to project nodes to current size
public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    setSize(width, height);
}

// Draw nodes and edges on the panel
public void paint(Graphics pen) {
    if (debugLevel > 0) Output.println(decode("") + ComponentNames.nameOf(this));
    super.paint(pen);
    if (pen == null) {
	return;
    }
    if (needsLayout) {
	if (debugLevel > 0) Output.println(decode(""));
	layout(0);
    }

    Color penColor = pen.getColor();
    Color background = getBackground();
    Color foreground = getForeground();
    pen.setColor(background);
    pen.fillRect(0, 0, (int) panelWidth, (int) panelHeight);
    pen.setColor(foreground);
    for (int i = 0; i < edgeCount; ++i) {
	edges[i].drawEdge(pen, null);
    }
    pen.setColor(penColor);

    // Draw nodes in the foreground color and their labels in the background color so they stand out
    for (int i = 0; i < nodeCount; ++i) {
	nodes[i].draw(pen, foreground, background, nodeSize, labelMode);
    }
    pen.setColor(penColor);
}

// Redraw a node to include it in a selection
public void selectNode(City node) {
    node.draw(getGraphics(), getForeground(), getBackground(), nodeSize, labelMode);
}

// Redraw a node to exclude it from a selection
public void deselectNode(City node) {
    node.draw(getGraphics(), getBackground(), getForeground(), nodeSize, labelMode);
}

// Find the node under a point on the screen
public City findNodeAt(int x, int y) {
    for (int i = 0; i < nodeCount; ++i) {
	if (nodes[i].isNear(x, y, nodeSize, labelMode)) {
	    return nodes[i];
	}
    }
    return null;
}

public boolean hitTest(City node, int x, int y) {
    return node.isNear(x, y, nodeSize, labelMode);
}

// Application main for standalone operation
public static void main(String[] args) throws FileNotFoundException, GraphException {
    debugLevel = 2;
    GraphPanel panel = new GraphPanel(0, Output.reporter);
    JFrame frame = new JFrame();
    frame.getContentPane().add(panel);
    frame.setSize(500, 300);
    if (args.length > 0) {
	FileReader instream = new FileReader(new File(args[0]));
	panel.load(new LineNumberReader(instream));
    }
    Output.println(decode(""));
    for (int i = 0; i < panel.edgeCount; ++i) {
	panel.edges[i].weight = panel.edges[i].length;
    }
    frame.setVisible(true);
}

// Restores a scrambled string literal
private static String decode(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
	int key;
	switch (i % 5) {
	    case 0:
		key = 7;
		break;
	    case 1:
		key = 117;
		break;
	    case 2:
		key = 7;
		break;
	    case 3:
		key = 73;
		break;
	    default:
		key = 42;
		break;
	}
	chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
}

}
