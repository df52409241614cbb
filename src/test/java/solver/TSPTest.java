package solver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JButton;

import app.graph.City;
import app.graph.GraphPanel;
import app.graph.SubtourInput;
import host.AppletHost;
import qs.gui.SolverState;

/**
 * The TSP program started as its user starts it (TSP.main on a graph file), under a display (xvfb-run).
 *
 * The sample graph has two triangles, 0-1-2 (lengths 2, 3, 3) and 3-4-5 (2, 3, 3), and cross edges of
 * length 8 to 12. Its degree-2 LP (x(delta(v)) = 2 for every city, 0 <= x <= 1) has the optimum 16:
 * the two triangles give 16, and the node prices u = (1, 1, 2, 1, 1, 2) are dual feasible
 * (u_i + u_j equals the length on every triangle edge and is at most 4 < 8 on every cross edge)
 * with 2 * sum(u) = 16. The cross edges have slack in the dual, so x = 1 on the six triangle edges
 * (columns 0-5) and 0 on the others is the one optimum.
 */
@Timeout(60)
class TSPTest {

    private JFrame frame;

    static String sample() throws Exception {
        return new File(TSPTest.class.getResource("/tsp/sample.graph").toURI()).getPath();
    }

    /** Starts TSP.main on a file and returns the TSP object behind the frame it opens. */
    TSP start(String file) throws Exception {
        List<Frame> before = List.of(Frame.getFrames());
        TSP.main(new String[] { file });
        for (Frame f : Frame.getFrames())
            if (!before.contains(f) && f.isVisible())
                for (WindowListener l : f.getWindowListeners())
                    for (Field field : l.getClass().getDeclaredFields()) {
                        if (field.trySetAccessible() && field.get(l) instanceof TSP) {
                            // closing the window ends the program: keep the test JVM alive
                            f.removeWindowListener(l);
                            frame = (JFrame) f;
                            return (TSP) field.get(l);
                        }
                    }
        throw new AssertionError("no TSP window");
    }

    @AfterEach
    void close() {
        if (frame != null)
            frame.dispose();
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                find((Container) child, type, found);
        }
        return found;
    }

    String texts() {
        StringBuilder all = new StringBuilder();
        for (JTextComponent t : find(frame.getContentPane(), JTextComponent.class, new ArrayList<>()))
            all.append(t.getText()).append('\n');
        return all.toString();
    }

    @Test
    void startDrawsTheGraphAndBuildsTheDegreeLp() throws Exception {
        TSP tsp = start(sample());
        GraphPanel graph = tsp.getGraphPanel();
        assertEquals(6, graph.getNodeCount());
        assertEquals(15, graph.getEdgeCount());
        Problem model = tsp.getController().getProblem();
        assertEquals(6, model.get_rowcount());
        assertEquals(15, model.get_colcount());
    }

    @Test
    void solvePrimalFromTheMenuAndDualGiveTheDegreeTwoOptimum() throws Exception {
        TSP tsp = start(sample());
        JMenuBar bar = find(frame.getContentPane(), JMenuBar.class, new ArrayList<>()).get(0);
        onEdt(() -> bar.getMenu(1).getItem(0).doClick());
        assertOptimum(tsp);

        // the dual choice of the Settings dialog (GraphMenu passes isPrimal() = false) reaches the dual pricing keys
        onEdt(() -> tsp.solve(false, SolverState.STATE_THREE));
        assertOptimum(tsp);
        Problem model = tsp.getController().getProblem();
        assertEquals(CodeMapper.codeFor(false, SolverState.STATE_THREE), model.getparam(2));
        assertEquals(CodeMapper.codeFor(true, SolverState.STATE_ONE), model.getparam(0));
    }

    void assertOptimum(TSP tsp) throws Exception {
        Problem model = tsp.getController().getProblem();
        assertEquals(16, model.get_objval(), 1e-4);
        double[] x = new double[15];
        model.get_solution(x, null, null, null);
        for (int j = 0; j < 15; j++)
            assertEquals(j < 6 ? 1 : 0, x[j], 1e-5, "x" + j);
        assertTrue(texts().contains("16.0"), texts());
    }

    @Test
    void savedFileOpensToTheSameGraphAndModel(@TempDir File dir) throws Exception {
        TSP tsp = start(sample());
        File saved = new File(dir, "saved.graph");
        onEdt(() -> tsp.saveFile(saved));
        for (File fd : new File("/proc/self/fd").listFiles())
            assertNotEquals(saved.getCanonicalPath(), fd.getCanonicalPath()); // closed after the save
        onEdt(() -> tsp.openFile(saved));
        GraphPanel graph = tsp.getGraphPanel();
        assertEquals(6, graph.getNodeCount());
        assertEquals(15, graph.getEdgeCount());
        assertEquals(12.0, graph.getEdge(7).length);
        onEdt(() -> tsp.solve(true, SolverState.STATE_ONE));
        assertOptimum(tsp);
    }

    @Test
    void clickedCitiesFillTheSubtourFieldAndTheCutEndsInAReportedError() throws Exception {
        TSP tsp = start(sample());
        GraphPanel graph = tsp.getGraphPanel();
        while (graph.getNode(2).screenX < 0)
            Thread.sleep(50);
        for (int i = 0; i < 3; i++) {
            City c = graph.getNode(i);
            onEdt(() -> {
                long now = System.currentTimeMillis();
                graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, c.screenX, c.screenY, 1, false, MouseEvent.BUTTON1));
                graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, now, 0, c.screenX, c.screenY, 1, false, MouseEvent.BUTTON1));
            });
        }
        SubtourInput subtour = find(frame.getContentPane(), SubtourInput.class, new ArrayList<>()).get(0);
        assertEquals(" 0 1 2", subtour.getTextComponent().getText());
        // the separators of the cut text are hidden: the whole text is one token, reported, and no row is added
        onEdt(subtour::doClick);
        assertEquals(6, tsp.getController().getProblem().get_rowcount());
    }

    @Test
    void graphWithFewerEdgesThanCitiesGivesNoModel(@TempDir File dir) throws Exception {
        File small = new File(dir, "path.graph");
        Files.writeString(small.toPath(), "4\n0 0\n1 0\n1 1\n0 1\n4 3\n0 1 1\n1 2 1\n2 3 1\n");
        TSP tsp = start(small.getPath());
        assertEquals(0, tsp.getGraphPanel().getNodeCount());
        assertNull(tsp.getController().getProblem());
    }

    @Test
    void appletFormStartsInTheHostAndItsConfigButtonRebuildsTheEmptyState() throws Exception {
        // the parameter names are hidden: no graph source reaches the applet, which starts empty
        TSP tsp = (TSP) AppletHost.open("solver.TSP");
        frame = (JFrame) SwingUtilities.getWindowAncestor(tsp);
        assertEquals(0, tsp.getGraphPanel().getNodeCount());
        List<JButton> buttons = find(find(tsp.getContentPane(), JMenuBar.class, new ArrayList<>()).get(0), JButton.class, new ArrayList<>());
        assertEquals(2, buttons.size());
        onEdt(() -> buttons.get(0).doClick());
        assertEquals(0, tsp.getGraphPanel().getNodeCount());
        assertNull(tsp.getController().getProblem());
    }
}
