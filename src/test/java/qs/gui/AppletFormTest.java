/*
 * Opens solver.GUI through AppletHost and checks that it shows five menus and a showing editor. It
 * then runs the mains of InputButton and of EditorField, each of which must open a new showing
 * JFrame, and counts the components in that frame. Frames are hidden rather than disposed, and the
 * static debug levels are reset after each main.
 */
package qs.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import host.AppletHost;

/** The applet form in the stand-in host, and the two test frames. */
@SuppressWarnings("removal")
class AppletFormTest {

    /** Runs the main and returns the frame it opened. */
    static JFrame newFrame(Runnable main) throws Exception {
        // newFrame does not wait, so the main must have shown its frame before run returns.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        main.run();
        for (Frame f : Frame.getFrames()) {
            // Returns the first new, showing JFrame in Frame.getFrames order.
            if (!before.contains(f) && f instanceof JFrame && f.isShowing()) {
                return (JFrame) f;
            }
        }
        throw new AssertionError("no frame");
    }

    static void hide(Frame f) throws Exception {
        SwingUtilities.invokeAndWait(() -> f.setVisible(false));
    }

    @Test
    void guiRunsInTheAppletHost() throws Exception {
        Applet a = AppletHost.open("solver.GUI");
        assertTrue(a instanceof solver.GUI && a.isShowing());
        // The applet is cast to EditorWindow, so solver.GUI must be one.
        JMenuBar bar = EditorWindowTest.find(((EditorWindow) a).getContentPane(), JMenuBar.class).get(0);
        assertEquals(5, bar.getMenuCount()); // File, Edit, Solve, Run and the bar item
        assertTrue(((EditorWindow) a).getDocument().getEditor().isShowing());
        // Hides the host frame that holds the applet.
        hide((Frame) SwingUtilities.getWindowAncestor(a));
    }

    @Test
    void inputButtonMainOpensItsFrame() throws Exception {
        JFrame f = newFrame(() -> InputButton.main(new String[0]));
        List<InputButton> buttons = EditorWindowTest.find(f.getContentPane(), InputButton.class);
        assertEquals(3, buttons.size());
        SwingUtilities.invokeAndWait(buttons.get(0)::doClick);
        // Puts the static level back to 0 so that later tests in the same JVM start from it,
        // whatever the main or the click left there.
        InputButton.debugLevel = 0;
        hide(f);
    }

    @Test
    void editorFieldMainOpensItsFrame() throws Exception {
        JFrame f = newFrame(() -> EditorField.main(new String[0]));
        assertEquals(3, EditorWindowTest.find(f.getContentPane(), EditorField.class).size());
        EditorField.debugLevel = 0;
        InputButton.debugLevel = 0;
        hide(f);
    }
}
