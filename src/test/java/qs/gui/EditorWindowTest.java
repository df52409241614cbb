/*
 * Starts the LP editor through EditorWindow.main on its own thread, finds its window through the
 * WindowCloseHandler on the new frame, and drives it with menu items picked by index, answers to
 * modal dialogs and synthetic key events. The checks cover the editor text, the controller's
 * problem and solved state, the solution text and the output area. Long work runs on WorkerThread
 * tasks: waitIdle polls until none is running, and waitFor gives every wait 8 s. During each test
 * a default uncaught-exception handler collects throwables from every thread, including the event
 * thread. After each test the window is hidden and that list must be empty. Any modal dialog that
 * a click opens must be answered with press, or the window stays blocked.
 */
package qs.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solver.Problem;

/** Drives the LP editor window started by its main, through its menus (items picked by their ids). */
class EditorWindowTest {

    /**
     * Indices of the four menus in the bar; the bar item follows them as component 4.
     */
    static final int FILE = 0, EDIT = 1, SOLVE = 2, RUN = 3;

    @TempDir
    File dir;

    final List<Throwable> thrown = new ArrayList<>();
    Thread.UncaughtExceptionHandler before;
    EditorWindow w;

    @BeforeEach
    void catchThrows() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on the event thread or on worker threads land here instead of only
        // being printed, so hide can fail the test on them.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
    }

    @AfterEach
    void hide() throws Exception {
        // The old handler is restored before the assertion, so a failure does not leave this
        // test's handler installed.
        Thread.setDefaultUncaughtExceptionHandler(before);
        if (w != null) {
            onEdt(() -> w.frame.setVisible(false));
        }
        assertEquals(List.of(), thrown);
    }

    // ---- helpers ----

    static <T> T onEdt(Callable<T> c) throws Exception {
        // A one-element array carries the result out of the lambda; a checked exception is
        // wrapped, and invokeAndWait rethrows it inside an InvocationTargetException.
        Object[] r = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is checked only after a false result, polling every 20 ms; once 8000 ms
        // have passed the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first: a match is added before its own descendants, in component order, which is what
     * the index-based picks in the tests rely on.
     */
    static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                found.add(type.cast(k));
            }
            if (k instanceof Container) {
                found.addAll(find((Container) k, type));
            }
        }
        return found;
    }

    /** Waits for a modal dialog and returns it. */
    static JDialog dialog() throws InterruptedException {
        JDialog[] d = new JDialog[1];
        waitFor(() -> {
            for (Window x : Window.getWindows()) {
                // Takes the first showing modal JDialog in Window.getWindows order.
                if (x instanceof JDialog && x.isShowing() && ((JDialog) x).isModal()) {
                    d[0] = (JDialog) x;
                    return true;
                }
            }
            return false;
        });
        return d[0];
    }

    /** Presses the k-th button of the next modal dialog (not counting combo box arrows). */
    static void press(int k) throws Exception {
        JDialog d = dialog();
        List<JButton> buttons = new ArrayList<>();
        for (JButton b : find(d.getContentPane(), JButton.class)) {
            // Arrow buttons of combo boxes are children of the JComboBox, so leaving them out
            // makes k count only the dialog's own buttons.
            if (!(b.getParent() instanceof JComboBox)) {
                buttons.add(b);
            }
        }
        // invokeLater is used so the test thread is not held by the click; it then waits until the
        // dialog is gone.
        SwingUtilities.invokeLater(buttons.get(k)::doClick);
        waitFor(() -> !d.isShowing());
    }

    /** Starts the editor as its main does and returns the window. */
    static EditorWindow start(String... args) throws Exception {
        List<Frame> before = Arrays.asList(Frame.getFrames());
        // main runs on its own thread because, with a file argument, it shows a modal file-type
        // dialog that the test has to answer first.
        Thread main = new Thread(() -> EditorWindow.main(args));
        main.start();
        if (args.length > 0) {
            press(0); // the file type dialog: first type
        }
        // After at most 8 s, the window is the frame field of a WindowCloseHandler on a frame that
        // was not there before.
        main.join(8000);
        for (Frame f : Frame.getFrames()) {
            for (Object l : f.getWindowListeners()) {
                if (!before.contains(f) && l instanceof WindowCloseHandler) {
                    return (EditorWindow) ((WindowCloseHandler) l).frame;
                }
            }
        }
        throw new AssertionError("no window");
    }

    JMenuBar bar() {
        return find(w.frame.getContentPane(), JMenuBar.class).get(0);
    }

    JMenuItem item(int menu, int id) {
        return bar().getMenu(menu).getItem(id);
    }

    void click(int menu, int id) throws Exception {
        onEdt(() -> {
            assertTrue(bar().getMenu(menu).isEnabled());
            item(menu, id).doClick();
        });
    }

    void clickLater(int menu, int id) {
        // For items that open a modal dialog: doClick inside invokeAndWait would block until the
        // dialog closed, and the test could never answer it.
        SwingUtilities.invokeLater(() -> item(menu, id).doClick());
    }

    String editorText() throws Exception {
        return onEdt(() -> w.getDocument().getEditor().getText());
    }

    /**
     * Wraps the checked exception so this can be used in waitFor lambdas.
     */
    boolean editorIs(String text) {
        try {
            return editorText().equals(text);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    String solutionText() throws Exception {
        return onEdt(() -> w.solutionWindow().getComponent().getText());
    }

    /** Types the text into the model editor, key by key. */
    void type(String s) throws Exception {
        onEdt(() -> {
            javax.swing.JEditorPane ed = w.getDocument().getEditor();
            for (char c : s.toCharArray()) {
                if (c == '\n') {
                    // Enter is sent as a KEY_PRESSED with VK_ENTER, which the editor's line-break
                    // action needs; other characters arrive only as KEY_TYPED.
                    ed.dispatchEvent(new KeyEvent(ed, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, c));
                }
                ed.dispatchEvent(new KeyEvent(ed, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
    }

    void waitIdle() throws InterruptedException {
        waitFor(() -> !w.isTaskRunning());
    }

    /** A model built through the API, as the TSP program does: min x0 + 2 x1, r: x0 + x1 = 1, s: x0 + x1 <= 3, 0 <= x <= 1. */
    static Problem model() throws Exception {
        // The optimum is x0 = 1, x1 = 0 with objective 1, which the solve test expects.
        Problem p = new Problem("m");
        p.new_row(1, 'E', "r");
        p.new_row(3, 'L', "s");
        for (int j = 0; j < 2; j++) {
            p.add_cols(1, new int[] {2}, new int[] {0}, new int[] {0, 1}, new double[] {1, 1},
                    new double[] {j + 1}, new double[] {0}, new double[] {1}, new String[] {"x" + j});
        }
        return p;
    }

    void setModel() throws Exception {
        // Sets the problem directly without parsing, then waits for the task this starts.
        w.getController().setProblem(model(), "m", FileTypes.TYPE_LP);
        waitIdle();
    }

    // ---- jobs ----

    @Test
    void startsWithoutAndWithAModelFile() throws Exception {
        w = start();
        assertTrue(w.frame.isShowing());
        for (int m = FILE; m <= RUN; m++) {
            assertTrue(bar().getMenu(m).getItemCount() >= 3);
        }
        assertEquals("", editorText());
        onEdt(() -> w.frame.setVisible(false));

        File f = new File(dir, "model.lp");
        Files.writeString(f.toPath(), "max: 3x + 2y;\nc1: x + y <= 4;\n");
        w = start(f.getPath());
        // The loaded text gains one more trailing newline than the file has.
        waitFor(() -> editorIs("max: 3x + 2y;\nc1: x + y <= 4;\n\n"));
        assertEquals(f.getPath(), w.getDocument().getFileName());
    }

    /** Picks a File menu item that asks for a file, chooses f and takes the first file type. */
    void chooseFile(int item, File f) throws Exception {
        // The file chooser is modal, so the click is queued; press(0) then answers the file-type
        // dialog that follows.
        clickLater(FILE, item);
        JFileChooser chooser = find(dialog().getContentPane(), JFileChooser.class).get(0);
        onEdt(() -> {
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        });
        press(0);
    }

    @Test
    void newOpenSaveAndCutCopyPaste() throws Exception {
        w = start();
        File in = new File(dir, "in.lp");
        File out = new File(dir, "out.lp");
        Files.writeString(in.toPath(), "abc def\n");

        chooseFile(GameMenu.loadId, in);
        waitFor(() -> editorIs("abc def\n\n"));
        waitIdle();

        File first = new File(dir, "first.lp");
        chooseFile(GameMenu.saveDialogId, first);
        waitFor(first::exists);
        // Worked through: "abc def\n\n" with 0..3 cut gives " def\n\n"; pasting at 4, after "def",
        // gives " defabc\n\n"; copying "def" (1..4) and pasting it over itself leaves the text
        // unchanged.
        onEdt(() -> w.getDocument().getEditor().select(0, 3));
        click(EDIT, GameMenu.cutId); // cut
        assertEquals(" def\n\n", editorText());
        onEdt(() -> w.getDocument().getEditor().setCaretPosition(4));
        click(EDIT, GameMenu.pasteId); // paste
        assertEquals(" defabc\n\n", editorText());
        onEdt(() -> w.getDocument().getEditor().select(1, 4));
        click(EDIT, GameMenu.copyId); // copy
        click(EDIT, GameMenu.pasteId); // paste over the selection
        assertEquals(" defabc\n\n", editorText());

        chooseFile(GameMenu.saveDialogId, out); // writes the text after the cut and pastes, not the one of the first save
        waitFor(out::exists);
        assertEquals(editorText(), Files.readString(out.toPath()));

        click(FILE, GameMenu.newId); // New
        assertEquals("", editorText());
        // After New the document's state is back to TYPE_UNKNOWN.
        assertEquals(FileTypes.TYPE_UNKNOWN, w.getDocument().getState());
    }

    @Test
    void solveEditorTextEndsInParseError() throws Exception {
        w = start();
        // The typed text belongs to a new document, so Solve first asks for its type.
        type("max: x;\n");
        clickLater(SOLVE, GameMenu.solveId);
        press(0); // the type of the new document
        waitIdle();
        String text = editorText();
        assertTrue(text.startsWith("max: x;\n") && text.length() > 8, text); // the error record is put after its line
        assertNull(w.getController().getProblem());
        assertFalse(w.getController().isSolved());
        // After the parse error, no problem is set, nothing is solved, and Solve stays enabled.
        assertTrue(onEdt(() -> bar().getMenu(SOLVE).isEnabled()));
    }

    @Test
    void solveSetProblemShowsObjectiveAndValues() throws Exception {
        w = start();
        setModel();
        click(SOLVE, GameMenu.solveId);
        waitIdle();
        assertTrue(w.getController().isSolved());
        assertEquals(1.0, w.getController().getProblem().get_objval(), 1e-5);
        String x = solutionText();
        assertTrue(x.contains("x0"), x);

        int[] items = {GameMenu.showSlackId, GameMenu.showDualId, GameMenu.showReducedCostId};
        // The expected values: slack of s is 3 - (1 + 0) = 2, dual of r is 1, reduced cost of x1
        // is 2 - 1 = 1. So each check accepts 1.0 or 2.0 written right after the name.
        String[] names = {"s", "r", "x1"}; // slack of s, dual of r, reduced cost of x1: the non-zero ones
        for (int k = 0; k < items.length; k++) {
            click(SOLVE, items[k]);
            assertTrue(solutionText().contains(names[k] + "1.0") || solutionText().contains(names[k] + "2.0"),
                    solutionText());
        }
    }

    @Test
    void settingsChoiceIsUsedByNextSolve() throws Exception {
        w = start();
        setModel();
        clickLater(SOLVE, GameMenu.settingsId);
        JDialog d = dialog();
        onEdt(() -> {
            List<JList> lists = find(d.getContentPane(), JList.class);
            lists.get(0).setSelectedIndex(1); // dual
            lists.get(2).setSelectedIndex(1); // its second pricing
        });
        press(0);
        click(SOLVE, GameMenu.solveId);
        waitIdle();
        assertTrue(w.getController().isSolved());
        // The choice made in the dialog shows up as the value 7 of parameter 2.
        assertEquals(7, w.getController().getProblem().getparam(2));

        // with no entry of the last list selected, OK keeps its choice
        clickLater(SOLVE, GameMenu.settingsId);
        JDialog again = dialog();
        // Clears the third list before OK; the parameter must still be 7 after the next solve.
        onEdt(() -> find(again.getContentPane(), JList.class).get(2).clearSelection());
        press(0);
        click(SOLVE, GameMenu.solveId);
        waitIdle();
        assertEquals(7, w.getController().getProblem().getparam(2));
    }

    @Test
    void addAndDeleteRowPanels() throws Exception {
        w = start();
        setModel();
        // Each pair is the panel text and the row count expected after its button: an empty add
        // leaves 2, adding r2 gives 3, an empty delete leaves 3, and "zz r2" deletes r2, giving 2.
        String[][] steps = {{"", "2"}, {"r2: x0 + x1 >= 0", "3"}, {"", "3"}, {"zz r2", "2"}};
        for (int k = 0; k < steps.length; k++) {
            click(EDIT, k < 2 ? GameMenu.addRowPanelId : GameMenu.deleteRowPanelId); // add-row, then delete-row panel
            // The click makes the new panel the window's activePanel.
            EditorPanel panel = w.activePanel;
            String text = steps[k][0];
            onEdt(() -> panel.getTextComponent().setText(text));
            String before = onEdt(() -> w.getOutputArea().getText());
            onEdt(() -> panel.editor.doClick());
            assertEquals(Integer.parseInt(steps[k][1]), w.getController().getProblem().get_rowcount());
            // Only the output appended by this step is checked: the row text for the add, a
            // newline otherwise.
            String reported = onEdt(() -> w.getOutputArea().getText()).substring(before.length());
            assertTrue(reported.contains(k == 1 ? text : "\n"), reported);
            assertEquals(k == 1 || k == 2, editorText().contains("r2"));
        }
        click(EDIT, GameMenu.hidePanelId);
        // Hiding the panel clears activePanel.
        assertNull(w.activePanel);
    }

    /** True when a worker thread running a task of the given kind waits inside the given method. */
    static boolean waiting(Class<?> kind, String method) {
        // Matches a WorkerThread whose job is of that kind, in WAITING state, with the method name
        // anywhere in its stack.
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey() instanceof WorkerThread
                && kind.isInstance(((WorkerThread) e.getKey()).job) && e.getKey().getState() == Thread.State.WAITING
                && Arrays.stream(e.getValue()).anyMatch(s -> s.getMethodName().equals(method)));
    }

    /**
     * Turns InterruptedException into a RuntimeException so the wait can run inside event-thread
     * Runnables.
     */
    static void waitOnEdt(BooleanSupplier done) {
        try {
            waitFor(done);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clicks Solve, then the bar item while the solve step runs: the event thread is held until the
     * reload task hands on to the solve task, and again until the solve task waits on the event thread.
     */
    void clickSolveThenBarItem() {
        JMenuItem barItem = (JMenuItem) bar().getComponent(4);
        SwingUtilities.invokeLater(() -> {
            item(SOLVE, GameMenu.solveId).doClick();
            // Blocks the event thread until the reload task waits in setAborted; the nested
            // invokeLater queues the next step behind it.
            waitOnEdt(() -> waiting(ReloadTask.class, "setAborted"));
            SwingUtilities.invokeLater(() -> {
                waitOnEdt(() -> waiting(SolveTask.class, "invokeAndWait"));
                // While solving, the bar item is enabled and the Run menu is disabled.
                assertTrue(barItem.isEnabled());
                assertFalse(bar().getMenu(RUN).isEnabled());
                barItem.doClick(); // pause, then ask whether to stop
            });
        });
    }

    @Test
    void runMenuPauseResumeStop() throws Exception {
        w = start();
        setModel();
        for (int id : new int[] {GameMenu.pauseId, GameMenu.resumeId, GameMenu.stopId}) {
            // With no task running, these items must do nothing, and the empty-thrown check in
            // hide confirms it.
            click(RUN, id); // no task runs
        }
        clickSolveThenBarItem();
        // The second button declines the stop, so the solve resumes and finishes.
        press(1); // no: resume
        waitIdle();
        assertTrue(w.getController().isSolved());

        clickSolveThenBarItem();
        press(0); // yes: stop
        waitIdle();
        // The stop leaves no problem set and turns the Run menu back on.
        assertNull(w.getController().getProblem());
        assertTrue(onEdt(() -> bar().getMenu(RUN).isEnabled()));
    }

    @Test
    void exitEndsTheProgram() throws Exception {
        // Runs in a separate JVM with the same java and class path so that Exit does not end the
        // test JVM. Exit value 0 shows that Exit ended the program, since otherwise ExitDriver
        // exits with 3 after 5 s.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), ExitDriver.class.getName()).inheritIO().start();
        assertTrue(p.waitFor(20, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }

    /** Starts the editor and picks File > Exit. */
    static class ExitDriver {
        public static void main(String[] args) throws Exception {
            // A test instance is made only to use its w field and its click helper.
            EditorWindowTest t = new EditorWindowTest();
            t.w = start();
            t.click(FILE, GameMenu.exitId);
            Thread.sleep(5000);
            System.exit(3);
        }
    }
}
