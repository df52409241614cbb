/*
 * Tests the graph viewer's file round trip, its rejection of cut-off files and its click handling.
 * The round trip loads the sample graph, saves it to a buffer and reloads that text, then compares
 * every node position and every edge's endpoints, length and label. The click case launches the
 * viewer through `main`, finds its frame, waits for the nodes to get screen positions and sends a
 * synthetic click. `Output.reporter` and `GraphPanel.debugLevel` are static state, so that case
 * restores both in `finally` for the tests that run after it.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StringReader;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import app.random.Output;
import solver.Reporter;

/** The graph viewer and its file format; the Swing cases need a display (xvfb-run). */
@Timeout(30)
class GraphPanelTest {

    /**
     * Turns the classpath resource into a file path, because `main` takes a path string and the
     * round trip opens it with a `FileReader`.
     */
    static String sample() throws Exception {
        return new File(GraphPanelTest.class.getResource("/tsp/sample.graph").toURI()).getPath();
    }

    /**
     * The reporter writes to a buffer that nothing keeps, so loading messages are dropped.
     */
    static GraphPanel loaded(String text) throws Exception {
        GraphPanel panel = new GraphPanel(0, new Reporter(new PrintStream(new ByteArrayOutputStream())));
        panel.load(new LineNumberReader(new StringReader(text)));
        return panel;
    }

    @Test
    void savedGraphReloadsTheSame() throws Exception {
        GraphPanel first = new GraphPanel(0, Output.reporter);
        first.load(new LineNumberReader(new FileReader(sample())));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        first.save(new PrintStream(saved, true));

        // Reloading from the saved text, not from the sample file, checks that `save` writes a
        // format that `load` accepts.
        GraphPanel second = loaded(saved.toString());
        assertEquals(6, second.getNodeCount());
        // 15 is the number of pairs among 6 nodes.
        assertEquals(15, second.getEdgeCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(first.getNode(i).worldX, second.getNode(i).worldX);
            assertEquals(first.getNode(i).worldY, second.getNode(i).worldY);
        }
        for (int i = 0; i < 15; i++) {
            Edge a = first.getEdge(i), b = second.getEdge(i);
            assertEquals(a.node1.number, b.node1.number);
            assertEquals(a.node2.number, b.node2.number);
            assertEquals(a.length, b.length);
            assertEquals(a.label, b.label);
        }
    }

    @Test
    void truncatedFileIsAGraphException() {
        // The first input declares 3 nodes but gives only 2 coordinate lines; the second gives all
        // three nodes and a count line, then ends with an edge line of two numbers where the one
        // before has three.
        assertThrows(GraphException.class, () -> loaded("3\n0 0\n1 1\n"));
        assertThrows(GraphException.class, () -> loaded("3\n0 0\n1 1\n2 0\n3 3\n0 1 1\n1 2"));
    }

    @Test
    void viewerPrintsTheLabelOfAClickedCity() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Reporter previous = Output.reporter;
        Output.reporter = new Reporter(new PrintStream(out, true));
        int level = GraphPanel.debugLevel;
        try {
            GraphPanel.main(new String[] { sample() });
            JFrame frame = null;
            // Keeps the last visible `JFrame` whose content pane holds exactly one component, a
            // `GraphPanel`.
            for (Frame f : Frame.getFrames())
                if (f.isVisible() && f instanceof JFrame && ((JFrame) f).getContentPane().getComponentCount() == 1
                        && ((JFrame) f).getContentPane().getComponent(0) instanceof GraphPanel)
                    frame = (JFrame) f;
            GraphPanel panel = (GraphPanel) frame.getContentPane().getComponent(0);
            City city = panel.getNode(4);
            // A negative `screenX` means the node has no screen position yet; this loop is bounded
            // only by the class's 30-second `@Timeout`.
            while (city.screenX < 0)
                Thread.sleep(50);
            assertEquals(" 4", click(panel, city.screenX, city.screenY, out));
            frame.dispose();
        } finally {
            Output.reporter = previous;
            GraphPanel.debugLevel = level;
        }
    }

    /** A press and a release at one point, as a mouse click delivers them; returns what they printed. */
    static String click(GraphPanel panel, int x, int y, ByteArrayOutputStream out) throws Exception {
        String[] printed = new String[1];
        // Runs on the event dispatch thread and reads the buffer inside the same call, so the
        // result holds only what the press and release printed after `out.reset()` cleared it.
        SwingUtilities.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            out.reset();
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            // The release carries modifier mask 0, because the button is no longer down.
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
            printed[0] = out.toString();
        });
        return printed[0];
    }
}
