/*
 * Tests start-up through Main.main in three ways (no arguments, a design with "/O", and an
 * exported pages file) and the Ctrl+M shortcut. Each Main call is checked by finding the one new
 * showing frame that was not in a snapshot taken just before the call. The Ctrl+M test builds its
 * own frame holding a DataPanel with a nested panel, selects that panel and presses the key. It
 * then looks among this process's children for the started java process and checks its arguments.
 * Frames are disposed or hidden at the end, and the jar is removed only if the test created it.
 */
package it.frb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.zaval.awt.gdp.DgnController;

/** The start class and Ctrl+M, which starts it again through it.frb.jar. Needs a display (xvfb-run). */
@Timeout(60)
class StartTest {
	/**
	 * Made absolute so that one path string is given to Main, set as the nested panel's name, and
	 * compared with the child's arguments.
	 */
	static final File DESIGN = new File("src/main/report/design.dtp").getAbsoluteFile();

	/** Waits for a new showing frame of the given kind that Main opened. */
	static <T extends Frame> T frameAfter(List<Frame> before, Class<T> type) throws Exception {
		// 200 tries with 25 ms between them gives about 5 s before the test fails.
		for (int i = 0; i < 200; i++) {
			// Frames in the snapshot are skipped, so a frame left open by an earlier Main call is
			// never returned again.
			for (Frame f : Frame.getFrames())
				if (type.isInstance(f) && f.isShowing() && !before.contains(f))
					return type.cast(f);
			Thread.sleep(25);
		}
		throw new AssertionError("no frame opened");
	}

	/**
	 * Assumes the DataPanel is the first child of the content pane; anything else there gives a
	 * ClassCastException.
	 */
	static DataPanel dataPanelOf(JFrame f) {
		return (DataPanel) f.getContentPane().getComponent(0);
	}

	@Test
	void startsEmptyWithADesignAndWithExportedPages(@TempDir Path dir) throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		Main.main(new String[0]);
		JFrame empty = frameAfter(before, JFrame.class);
		assertEquals(JFrame.EXIT_ON_CLOSE, empty.getDefaultCloseOperation());
		assertEquals(0, dataPanelOf(empty).getDetailPanel().getComponentCount());

		before = Arrays.asList(Frame.getFrames());
		Main.main(new String[] {DESIGN.getPath(), "/O"});
		JFrame loaded = frameAfter(before, JFrame.class);
		DataPanel dp = dataPanelOf(loaded);
		// An empty task on the event thread runs only after everything Main queued before it, so
		// the loaded design's panels exist before they are checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1, dp.getGroupCount());
		assertEquals("CITTA", ((JTextField) dp.getHeaderGroupPanel(1).getComponent(0)).getText());
		assertEquals(3, dp.getDetailPanel().getComponentCount());
		assertTrue(dp.getSql().startsWith("SELECT CITTA, COGNOME"));
		SwingUtilities.invokeAndWait(() -> {
			empty.dispose();
			loaded.dispose();
		});

		// One page holding one JLabel with the text "Rossi", and a TotalPage of 1.
		Path pages = dir.resolve("pages.frp");
		Files.writeString(pages, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n<report>\n<page.1>\n"
				+ "<javax.swing.JLabel><location x=\"10\" y=\"20\"></location><setText><param value=\"Rossi\" class=\"java.lang.String\"></param></setText>"
				+ "<setSize><param value=\"80\" class=\"int\"></param><param value=\"20\" class=\"int\"></param></setSize></javax.swing.JLabel>\n"
				+ "</page.1>\n<TotalPage>1</TotalPage>\n</report>");
		before = Arrays.asList(Frame.getFrames());
		Main.main(new String[] {pages.toString()});
		DataReportViewer viewer = frameAfter(before, DataReportViewer.class);
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(DesignerTest.find(viewer, JLabel.class).stream().anyMatch(l -> "Rossi".equals(l.getText())));
		// closing the viewer ends the program, so it is only hidden here
		SwingUtilities.invokeAndWait(() -> viewer.setVisible(false));
	}

	@Test
	void ctrlMStartsTheNestedDesignThroughTheJar() throws Exception {
		// Ctrl+M runs "java -jar it.frb.jar <design> /O" in the working directory; without a built
		// jar there, one is made for the test that starts these classes.
		File jar = new File("it.frb.jar");
		// Records whether the jar was created here, so the finally block deletes only a jar it
		// made and never a built one.
		boolean made = !jar.exists();
		if (made) {
			Manifest m = new Manifest();
			m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			m.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "it.frb.Main");
			// The jar holds nothing but this manifest, so its Class-Path names the code-source
			// locations of Main and of the H2 driver, separated by a space, to load it.frb.Main
			// from them.
			m.getMainAttributes().put(Attributes.Name.CLASS_PATH,
					Main.class.getProtectionDomain().getCodeSource().getLocation() + " "
							+ org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation());
			new JarOutputStream(new FileOutputStream(jar), m).close();
		}
		ProcessHandle child = null;
		JFrame frame = new JFrame();
		try {
			JPanel nested = new JPanel();
			DesignerTest t = new DesignerTest();
			SwingUtilities.invokeAndWait(() -> {
				t.dp = new DataPanel();
				frame.getContentPane().add(t.dp);
				frame.setSize(800, 600);
				frame.setVisible(true);
				// The name carries the design path that the child's arguments are expected to end
				// with.
				nested.setName(DESIGN.getPath());
				nested.setBounds(10, 5, 200, 20);
				new DgnController(nested);
				t.dp.addToSummary(nested);
			});
			// The mouse release on the nested panel comes before Ctrl+M, so the key acts on that
			// panel.
			t.mouse(nested, MouseEvent.MOUSE_RELEASED, 0);
			t.key(KeyEvent.VK_M, DesignerTest.CTRL);
			// A child whose argument array is not available counts as no match because of
			// orElse(false).
			Optional<ProcessHandle> started = ProcessHandle.current().children()
					.filter(p -> p.info().arguments().map(a -> Arrays.asList(a).contains("it.frb.jar")).orElse(false))
					.findFirst();
			assertTrue(started.isPresent());
			child = started.get();
			// ProcessHandle.Info.arguments excludes the executable, so the list starts at "-jar".
			assertEquals(Arrays.asList("-jar", "it.frb.jar", DESIGN.getPath(), "/O"),
					Arrays.asList(child.info().arguments().get()));
			// A child that fails right at start-up would be dead after 1.5 s and fail this check.
			Thread.sleep(1500);
			assertTrue(child.isAlive(), "the started designer ended at once");
		} finally {
			// Cleanup runs even after a failed assertion: it kills the child, stops the
			// DgnController and disposes the frame on the event thread, then removes the jar if
			// the test made it.
			if (child != null)
				child.destroyForcibly();
			SwingUtilities.invokeAndWait(() -> {
				DgnController.stopCurrentDgn();
				frame.dispose();
			});
			if (made)
				jar.delete();
		}
	}
}
