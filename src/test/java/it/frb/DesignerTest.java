/*
 * Drives the report designer through its own key bindings, in a DataPanel shown in a real frame.
 * The helpers run each step on the event thread with a timeout. Before each key that opens a modal
 * dialog, a polling thread is started to answer that dialog. The tests cover fields generated from
 * SQL, save and reopen, multi-selection, group bands, and each design key with and without a
 * selection. describe turns the whole design into text so a save and reload can be compared
 * exactly.
 */
package it.frb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.zaval.awt.gdp.DgnController;

/**
 * The designer's keys, run through the DataPanel's own input and action maps; the sample database
 * comes from the class-path connessione.properties. Needs a display (xvfb-run).
 */
@Timeout(60)
class DesignerTest {
	static final String SQL = "SELECT ID, CITTA, COGNOME, NOME, IMPORTO FROM PERSONE WHERE IMPORTO < 150 ORDER BY CITTA";
	/**
	 * The :MASSIMO_DBL| marker makes a run prompt for a value, and the test answers 150. The saved
	 * design must still hold this text, not the value typed.
	 */
	static final String ARG_SQL = "SELECT ID, CITTA, COGNOME, NOME, IMPORTO FROM PERSONE WHERE IMPORTO < :MASSIMO_DBL| ORDER BY CITTA";
	JFrame frame;
	DataPanel dp;

	@BeforeEach
	void open() throws Exception {
		// The frame and panel are built on the event thread, and the 1024 by 768 frame is large
		// enough to lay out every band.
		dp = onEdt(() -> {
			frame = new JFrame();
			frame.setSize(1024, 768);
			DataPanel p = new DataPanel();
			frame.getContentPane().add(p);
			frame.setVisible(true);
			return p;
		});
	}

	@AfterEach
	void close() throws Exception {
		onEdt(() -> {
			// Stops whatever component is being designed before disposing the frame, so no design
			// state carries into the next test.
			DgnController.stopCurrentDgn();
			frame.dispose();
			return null;
		});
	}

	/** Runs on the event thread and fails instead of hanging on a dialog nobody answers. */
	static <T> T onEdt(Callable<T> c) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<T>();
		// invokeLater is used instead of invokeAndWait so the calling thread can wait with a
		// timeout. The callable's result or exception goes into the future, and get rethrows a
		// failure wrapped in ExecutionException.
		SwingUtilities.invokeLater(() -> {
			try {
				f.complete(c.call());
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		// A callable left waiting on a modal dialog trips this 15 second limit instead of holding
		// the test until the class timeout.
		T t = f.get(15, TimeUnit.SECONDS);
		// The empty invokeAndWait returns only after every event queued before it has run,
		// including those the callable posted, so the caller sees their effects.
		SwingUtilities.invokeAndWait(() -> { });
		return t;
	}

	/** Sends a key as a real press sends it, through the panel's focused-window bindings. */
	void key(int code, int modifiers) throws Exception {
		key(code, modifiers, KeyEvent.KEY_PRESSED);
	}

	void key(int code, int modifiers, int id) throws Exception {
		onEdt(() -> {
			// The event goes straight to the binding lookup, with no focus needed. The id lets
			// tests send KEY_RELEASED, whose keystroke is bound apart from the press.
			KeyEvent e = new KeyEvent(dp, id, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
			KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
			Object name = dp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ks);
			Action a = name == null ? null : dp.getActionMap().get(name);
			assertNotNull(a, "no action bound to " + ks);
			// notifyAction calls the bound action just as Swing's key processing would, with the
			// keystroke and the event.
			SwingUtilities.notifyAction(a, ks, e, dp, modifiers);
			return null;
		});
	}

	/** Gives field the focus, then sends the key to the focus owner, where a real press goes first. */
	void focusKey(Component field, int code, int modifiers) throws Exception {
		onEdt(() -> {
			field.requestFocus();
			return null;
		});
		// requestFocus takes effect later, so this polls up to 100 times at 50 ms, five seconds in
		// all, before asserting the focus owner.
		for (int i = 0; i < 100 && !field.isFocusOwner(); i++)
			Thread.sleep(50);
		onEdt(() -> {
			Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			assertSame(field, owner);
			// The event is dispatched to the focused component, so that component's own key
			// handling runs first. This is the path on which a design field could swallow the key.
			owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	/**
	 * These are the extended modifier masks, the kind KeyStroke.getKeyStrokeForEvent reads.
	 */
	static final int CTRL = InputEvent.CTRL_DOWN_MASK, ALT = InputEvent.ALT_DOWN_MASK, SHIFT = InputEvent.SHIFT_DOWN_MASK;

	/** Waits for the next modal dialog and lets how answer it on the event thread. */
	static AtomicBoolean answer(Consumer<Window> how) {
		// Called before the key that opens the dialog. The returned flag is checked after that
		// key's onEdt returns, and by then the dialog has been answered and closed.
		AtomicBoolean seen = new AtomicBoolean();
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
						seen.set(true);
						// A modal dialog runs its own event loop while it is shown, so work posted
						// with invokeLater still runs and can close it.
						SwingUtilities.invokeLater(() -> how.accept(w));
						return;
					}
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread that never finds a dialog gives up after 10 seconds and cannot keep the
		// JVM alive.
		t.setDaemon(true);
		t.start();
		return seen;
	}

	static AtomicBoolean type(String text) {
		return answer(w -> {
			// Fills the first text field of the dialog in tree order, then presses the button
			// labelled OK.
			find(w, JTextField.class).get(0).setText(text);
			click(w, "OK");
		});
	}

	static AtomicBoolean chooseFile(File f) {
		return answer(w -> {
			JFileChooser fc = find(w, JFileChooser.class).get(0);
			// approveSelection closes the chooser as if its approve button had been pressed, with
			// f as the choice.
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
	}

	/**
	 * A depth-first search in component order that includes c itself, collecting every instance of
	 * type.
	 */
	static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	/**
	 * Clicks the first button, in tree order, whose text equals text exactly. If there is none, it
	 * throws an AssertionError.
	 */
	static void click(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class))
			if (text.equals(b.getText())) {
				b.doClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	void mouse(Component c, int id, int modifiers) throws Exception {
		onEdt(() -> {
			// The mouse event is at (3, 3) inside c, with a click count of 1 and no popup trigger,
			// dispatched straight to c.
			c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, 3, 3, 1, false));
			return null;
		});
	}

	/** Ctrl held, Ctrl+click on each component, Ctrl released: the Dragger's multi-selection. */
	Vector select(Component... cs) throws Exception {
		key(KeyEvent.VK_CONTROL, CTRL);
		// The dragger keeps its own Ctrl flag set by the bound key, and that flag is what turns a
		// click into add-to-selection.
		assertTrue(dp.getGestoreDragger().ctrlPress);
		for (Component c : cs)
			mouse(c, MouseEvent.MOUSE_CLICKED, CTRL);
		key(KeyEvent.VK_CONTROL, 0, KeyEvent.KEY_RELEASED);
		assertFalse(dp.getGestoreDragger().ctrlPress);
		// Later assertions read this same Vector after more keys without fetching it again, so
		// they rely on it being the dragger's own selection, which it keeps up to date.
		return dp.getGestoreDragger().getVectorComponentSelected();
	}

	/** Ctrl+I on the sample SQL. */
	void fieldsFromSql() throws Exception {
		onEdt(() -> {
			dp.setSql(SQL);
			return null;
		});
		key(KeyEvent.VK_I, CTRL);
	}

	@Test
	void ctrlIAddsOneLabelAndOneFieldEachColumn() throws Exception {
		fieldsFromSql();
		Component[] labels = dp.getHeaderPanel().getComponents();
		Component[] fields = dp.getDetailPanel().getComponents();
		assertEquals(5, labels.length);
		assertEquals(5, fields.length);
		assertEquals("COGNOME", ((JLabel) labels[2]).getText());
		assertEquals("COGNOME", ((JTextField) fields[2]).getText());
		// Each label starts at the x of its field, and the fields sit edge to edge: field 2 starts
		// where field 1 ends.
		assertEquals(fields[2].getX(), labels[2].getX());
		assertEquals(fields[1].getX() + fields[1].getWidth(), fields[2].getX());
	}

	@Test
	void saveThenOpenGiveBackBandsComponentsAndSql(@TempDir Path dir) throws Exception {
		fieldsFromSql();
		// a run with an argument before the save: the design keeps its marker
		onEdt(() -> {
			dp.setSql(ARG_SQL);
			return null;
		});
		// The answer thread is started before Ctrl+E, so it is already polling when the argument
		// prompt appears.
		AtomicBoolean seen = type("150");
		key(KeyEvent.VK_E, CTRL);
		JPreviewFrame preview = PreviewTest.waitForWindow(JPreviewFrame.class);
		assertTrue(seen.get());
		assertNotNull(preview, "no preview frame");
		onEdt(() -> {
			preview.dispose();
			return null;
		});
		// F3 adds a group, so that trailer band 1 exists for the computed total added next.
		key(KeyEvent.VK_F3, 0);
		onEdt(() -> {
			JTextField total = new JTextField("SUM(IMPORTO)");
			total.setName("TOTALE");
			total.setBounds(300, 5, 90, 20);
			dp.addToTrailerGroup(1, total);
			JTextArea note = new JTextArea("two\nlines");
			note.setBounds(10, 5, 90, 40);
			note.setBackground(Color.yellow);
			dp.addToSummary(note);
			return null;
		});
		// The snapshot is taken before saving, so the reloaded design is compared with exactly
		// this state.
		String before = describe(dp);
		File file = dir.resolve("saved").toFile();
		seen = chooseFile(file);
		key(KeyEvent.VK_S, CTRL);
		assertTrue(seen.get());
		// The designer appends .dtp to the chosen name.
		File saved = new File(file.getPath() + ".dtp");
		assertTrue(saved.isFile());

		assertEquals(ARG_SQL, new XmlFileReader(saved.getPath()).getObjects("SQL").get(0));
		Vector detail = new XmlFileReader(saved.getPath()).getObjects("Detail");
		// The Detail entry holds one element besides the five fields.
		assertEquals(1 + 5, detail.size());

		// F9 clears the components and Ctrl+F3 deletes the group, so the reload has to rebuild
		// both bands and the group.
		key(KeyEvent.VK_F9, 0);
		key(KeyEvent.VK_F3, CTRL);
		onEdt(() -> {
			dp.setSql("");
			return null;
		});
		assertEquals(0, dp.getDetailPanel().getComponentCount());
		seen = chooseFile(saved);
		key(KeyEvent.VK_O, CTRL);
		assertTrue(seen.get());
		assertEquals(before, describe(dp));

		// loaded components are designed like new ones
		JLabel loaded = (JLabel) dp.getHeaderPanel().getComponent(0);
		// A mouse release makes the component the current design target, as it does for a
		// component created in the designer.
		mouse(loaded, MouseEvent.MOUSE_RELEASED, 0);
		seen = type("Numero");
		key(KeyEvent.VK_T, CTRL);
		assertTrue(seen.get());
		assertEquals("Numero", loaded.getText());
	}

	@Test
	void saveKeepsAnAmpersandAndAddsTheExtensionInAFolderWithADot(@TempDir Path dir) throws Exception {
		fieldsFromSql();
		// The SQL contains an ampersand, which the XML file has to escape and read back unchanged.
		String sql = SQL.replace("ORDER BY", "AND COGNOME <> 'R&D' ORDER BY");
		onEdt(() -> {
			dp.setSql(sql);
			return null;
		});
		// The parent folder's name contains a dot, and .dtp must still be added to the file name.
		File file = dir.resolve("v1.0").resolve("saved").toFile();
		assertTrue(file.getParentFile().mkdir());
		AtomicBoolean seen = chooseFile(file);
		key(KeyEvent.VK_S, CTRL);
		assertTrue(seen.get());
		File saved = new File(file.getPath() + ".dtp");
		assertTrue(saved.isFile());
		assertEquals(sql, new XmlFileReader(saved.getPath()).getObjects("SQL").get(0));
	}

	@Test
	void readerRefusesWhatItCannotRead(@TempDir Path dir) throws Exception {
		Path bad = dir.resolve("bad.dtp");
		// The XML breaks off before its elements are closed, and the reader's constructor rejects
		// it.
		Files.writeString(bad, "<DataPanel groupCount=\"0\"><Header height=\"30\"><Objects>");
		assertThrows(IllegalArgumentException.class, () -> new XmlFileReader(bad.toString()));
		Path unknown = dir.resolve("unknown.dtp");
		Files.writeString(unknown, "<DataPanel groupCount=\"0\"><Header height=\"30\"><Objects><no.such.Class/></Objects></Header></DataPanel>");
		// An element naming a class that does not exist fails only when that band's objects are
		// read. A band missing from the file gives an empty Vector.
		assertThrows(IllegalArgumentException.class, () -> new XmlFileReader(unknown.toString()).getObjects("Header"));
		assertEquals(0, new XmlFileReader(unknown.toString()).getObjects("Footer").size());
	}

	/** Bands with their height and each component's class, place, size, texts and colours. */
	static String describe(DataPanel p) {
		// Group count, then each band's name and divider location with one line per component,
		// ending with the SQL. Two snapshots match only if no band, component or listed property
		// has changed.
		StringBuilder sb = new StringBuilder("groups " + p.getGroupCount() + "\n");
		band(sb, "Header", p.getHeaderDividerRelativeLocation(), p.getHeaderPanel());
		for (int i = 1; i <= p.getGroupCount(); i++) {
			band(sb, "Header." + i, p.getHeaderGroupDividerRelativeLocation(i), p.getHeaderGroupPanel(i));
			band(sb, "Trailer." + i, p.getTrailerGroupDividerRelativeLocation(i), p.getTrailerGroupPanel(i));
		}
		band(sb, "Detail", p.getDetailDividerRelativeLocation(), p.getDetailPanel());
		band(sb, "Summary", p.getSummaryDividerRelativeLocation(), p.getSummaryPanel());
		band(sb, "Footer", p.getFooterDividerRelativeLocation(), p.getFooterPanel());
		return sb.append(p.getSql()).toString();
	}

	static void band(StringBuilder sb, String name, int height, JPanel panel) {
		sb.append(name).append(' ').append(height).append('\n');
		for (Component c : panel.getComponents()) {
			// Rectangle's toString gives x, y, width and height. The font is written as family,
			// style and size with nothing between them.
			sb.append("  ").append(c.getClass().getSimpleName()).append(c.getBounds()).append(c.getName())
					.append(' ').append(c.getForeground().getRGB()).append(' ').append(c.getFont().getFamily()).append(c.getFont().getStyle()).append(c.getFont().getSize());
			if (c instanceof JLabel)
				sb.append(' ').append(((JLabel) c).getText());
			if (c instanceof JTextField)
				sb.append(' ').append(((JTextField) c).getText());
			// Only a JTextArea also gets its background colour in the snapshot.
			if (c instanceof JTextArea)
				sb.append(' ').append(((JTextArea) c).getText()).append(c.getBackground().getRGB());
			sb.append('\n');
		}
	}

	@Test
	void designKeysOnTwoOrMoreComponents() throws Exception {
		fieldsFromSql();
		Component[] fields = dp.getDetailPanel().getComponents();
		Vector selected = select(fields[0], fields[1]);
		assertEquals(2, selected.size());
		int x0 = fields[0].getX(), x1 = fields[1].getX(), w0 = fields[0].getWidth(), h1 = fields[1].getHeight();

		// Alt+Right moves every selected component 1 pixel right.
		key(KeyEvent.VK_RIGHT, ALT);
		assertEquals(x0 + 1, fields[0].getX());
		assertEquals(x1 + 1, fields[1].getX());
		key(KeyEvent.VK_DOWN, SHIFT);
		assertEquals(h1 + 1, fields[1].getHeight());
		// Left/Right reach the designer while a design field has the focus
		focusKey(fields[2], KeyEvent.VK_RIGHT, SHIFT);
		assertEquals(w0 + 1, fields[0].getWidth());
		key(KeyEvent.VK_SPACE, CTRL);
		assertEquals(w0 + 1, fields[1].getWidth());

		// every component right of the first selected one joins, none skipped
		focusKey(fields[2], KeyEvent.VK_RIGHT, CTRL);
		// The selection now holds all five fields, and none of them is still a child of the detail
		// panel while selected.
		assertEquals(5, selected.size());
		assertEquals(0, dp.getDetailPanel().getComponentCount());

		// Alt+R, answered with "P", makes fields[2] read P.COGNOME. Ctrl+T, answered with "Q.",
		// makes it read Q.COGNOME.
		AtomicBoolean seen = type("P");
		key(KeyEvent.VK_R, ALT);
		assertTrue(seen.get());
		assertEquals("P.COGNOME", ((JTextField) fields[2]).getText());
		seen = type("Q.");
		key(KeyEvent.VK_T, CTRL);
		assertTrue(seen.get());
		assertEquals("Q.COGNOME", ((JTextField) fields[2]).getText());

		// The font dialog is accepted as it opens. The colour dialog that follows is set to blue,
		// and fields[4] takes it as its foreground.
		seen = answer(w -> click(w, "OK"));
		key(KeyEvent.VK_Z, CTRL);
		assertTrue(seen.get());
		seen = answer(w -> {
			find(w, JColorChooser.class).get(0).setColor(Color.blue);
			click(w, "OK");
		});
		key(KeyEvent.VK_F, CTRL);
		assertTrue(seen.get());
		assertEquals(Color.blue, fields[4].getForeground());

		// Ctrl+D removes every selected component from its band and empties the selection, but
		// leaves the header labels alone.
		key(KeyEvent.VK_D, CTRL);
		assertEquals(0, selected.size());
		for (Component f : fields)
			assertNull(f.getParent());
		assertEquals(5, dp.getHeaderPanel().getComponentCount());
	}

	@Test
	void ctrlArrowsCompareInTheBandOfTheSelection() throws Exception {
		fieldsFromSql();
		Component[] fields = dp.getDetailPanel().getComponents();
		onEdt(() -> {
			// Moving fields 3 and 4 down to y 40 puts them on a lower row than fields 0 to 2.
			fields[3].setLocation(fields[3].getX(), 40);
			fields[4].setLocation(fields[4].getX(), 40);
			return null;
		});
		Vector selected = select(fields[3]);
		// Ctrl+Left adds the components to the left of the selection, which makes four selected
		// with fields[4] still in the detail band. Ctrl+Down then adds the rest below.
		key(KeyEvent.VK_LEFT, CTRL);
		assertEquals(4, selected.size());
		assertSame(fields[4].getParent(), dp.getDetailPanel());
		key(KeyEvent.VK_DOWN, CTRL);
		assertEquals(5, selected.size());
	}

	@Test
	void designKeysOnTheCurrentComponent() throws Exception {
		fieldsFromSql();
		JLabel label = (JLabel) dp.getHeaderPanel().getComponent(1);
		mouse(label, MouseEvent.MOUSE_RELEASED, 0);
		assertNotNull(DgnController.getCurrentDgn());

		AtomicBoolean seen = type("Citta");
		key(KeyEvent.VK_T, CTRL);
		assertTrue(seen.get());
		assertEquals("Citta", label.getText());

		// The image is a file in the project's resources, taken from the working directory. After
		// Ctrl+P the label shows it as an icon, and its name holds the absolute path.
		File image = new File("src/main/resources/it/frb/img/next.png").getAbsoluteFile();
		seen = chooseFile(image);
		key(KeyEvent.VK_P, CTRL);
		assertTrue(seen.get());
		assertNotNull(label.getIcon());
		assertEquals(image.getPath(), label.getName());

		// Ctrl+R adds a copy with the same text and place as the last component of the band.
		key(KeyEvent.VK_R, CTRL);
		assertEquals(6, dp.getHeaderPanel().getComponentCount());
		JLabel copy = (JLabel) dp.getHeaderPanel().getComponent(5);
		assertEquals("Citta", copy.getText());
		assertEquals(label.getLocation(), copy.getLocation());

		mouse(label, MouseEvent.MOUSE_RELEASED, 0);
		key(KeyEvent.VK_D, CTRL);
		assertNull(label.getParent());
		assertEquals(5, dp.getHeaderPanel().getComponentCount());

		JTextField field = (JTextField) dp.getDetailPanel().getComponent(4);
		mouse(field, MouseEvent.MOUSE_RELEASED, 0);
		seen = type("TOTALE");
		key(KeyEvent.VK_N, CTRL);
		assertTrue(seen.get());
		assertEquals("TOTALE", field.getName());

		JPanel nested = new JPanel();
		JTextArea note = new JTextArea("note");
		onEdt(() -> {
			// Each DgnController is created before its component is added, so a mouse release can
			// make that component the current one.
			new DgnController(nested);
			new DgnController(note);
			dp.addToSummary(nested);
			dp.addToSummary(note);
			return null;
		});
		mouse(nested, MouseEvent.MOUSE_RELEASED, 0);
		// Ctrl+A on the nested panel prompts for a text, and that text becomes the panel's
		// tooltip.
		seen = type("CITTA;");
		// Ctrl+A reaches the designer while a design field has the focus
		focusKey(field, KeyEvent.VK_A, CTRL);
		assertTrue(seen.get());
		assertEquals("CITTA;", nested.getToolTipText());

		mouse(note, MouseEvent.MOUSE_RELEASED, 0);
		seen = answer(w -> {
			find(w, JColorChooser.class).get(0).setColor(Color.green);
			click(w, "OK");
		});
		key(KeyEvent.VK_B, CTRL);
		assertTrue(seen.get());
		assertEquals(Color.green, note.getBackground());
		// The cancel button's label comes from the look and feel, so it is read from UIManager.
		// Cancelling leaves the green background unchanged.
		seen = answer(w -> click(w, javax.swing.UIManager.getString("ColorChooser.cancelText")));
		key(KeyEvent.VK_B, CTRL);
		assertTrue(seen.get());
		assertEquals(Color.green, note.getBackground());
		seen = answer(w -> {
			FontChooser fc = (FontChooser) w;
			// The second combo box of the font dialog is the style list, and its index equals the
			// Font style constant, so index Font.BOLD picks bold.
			find(fc, javax.swing.JComboBox.class).get(1).setSelectedIndex(Font.BOLD);
			click(w, "OK");
		});
		key(KeyEvent.VK_Z, CTRL);
		assertTrue(seen.get());
		assertTrue(note.getFont().isBold());
	}

	@Test
	void designKeysOnAnEmptySelection() throws Exception {
		fieldsFromSql();
		String before = describe(dp);
		// No answer thread is started, so any key that opened a modal dialog here would block
		// onEdt until its 15 second limit. Each key has to do nothing at all with no selection.
		int[][] keys = {{KeyEvent.VK_D, CTRL}, {KeyEvent.VK_SPACE, CTRL}, {KeyEvent.VK_R, CTRL}, {KeyEvent.VK_R, ALT},
				{KeyEvent.VK_T, CTRL}, {KeyEvent.VK_N, CTRL}, {KeyEvent.VK_Z, CTRL}, {KeyEvent.VK_F, CTRL},
				{KeyEvent.VK_B, CTRL}, {KeyEvent.VK_P, CTRL}, {KeyEvent.VK_A, CTRL}, {KeyEvent.VK_M, CTRL},
				{KeyEvent.VK_UP, CTRL}, {KeyEvent.VK_DOWN, CTRL}, {KeyEvent.VK_LEFT, CTRL}, {KeyEvent.VK_RIGHT, CTRL},
				{KeyEvent.VK_UP, ALT}, {KeyEvent.VK_LEFT, SHIFT}};
		for (int[] k : keys)
			key(k[0], k[1]);
		// Each design key left the snapshot exactly as it was.
		assertEquals(before, describe(dp));
		// with no group to delete, Ctrl+F3 shows its own message
		AtomicBoolean seen = answer(w -> click(w, "OK"));
		key(KeyEvent.VK_F3, CTRL);
		assertTrue(seen.get());
		assertEquals(0, dp.getGroupCount());
	}

	@Test
	void groupRulerPaletteSqlAndClearKeys() throws Exception {
		fieldsFromSql();
		key(KeyEvent.VK_F3, 0);
		key(KeyEvent.VK_F3, 0);
		key(KeyEvent.VK_F3, 0);
		assertEquals(3, dp.getGroupCount());
		JPanel trailer2 = dp.getTrailerGroupPanel(2);
		JPanel trailer3 = dp.getTrailerGroupPanel(3);
		// a middle group leaves no trailer behind and later groups still nest under the last one
		onEdt(() -> {
			// Deleting group 2 of 3 removes its trailer from the panel, and group 3's trailer
			// becomes group 2's.
			dp.deleteGroup(2);
			return null;
		});
		assertEquals(2, dp.getGroupCount());
		assertFalse(SwingUtilities.isDescendingFrom(trailer2, dp));
		assertSame(trailer3, dp.getTrailerGroupPanel(2));
		key(KeyEvent.VK_F3, 0);
		// A group added after the delete has its header placed inside the split pane of group 2,
		// the last group before it.
		assertTrue(SwingUtilities.isDescendingFrom(dp.getHeaderGroupPanel(3), dp.getJSplitHeaderGroup(2)));
		key(KeyEvent.VK_F3, CTRL);
		key(KeyEvent.VK_F3, CTRL);
		key(KeyEvent.VK_F3, CTRL);
		assertEquals(0, dp.getGroupCount());

		// F5 toggles the ruler, Ctrl+F5 shows the palette, F7 toggles the SQL text area, and the
		// Shift press and release set and clear the dragger's Shift flag.
		key(KeyEvent.VK_F5, 0);
		assertTrue(dp.isShowRule());
		key(KeyEvent.VK_F5, 0);
		assertFalse(dp.isShowRule());
		key(KeyEvent.VK_F5, CTRL);
		assertTrue(dp.isShowPalette());
		key(KeyEvent.VK_F7, 0);
		assertFalse(dp.getTextArea().isVisible());
		key(KeyEvent.VK_F7, 0);
		assertTrue(dp.getTextArea().isVisible());
		key(KeyEvent.VK_SHIFT, SHIFT);
		assertTrue(dp.getGestoreDragger().shiftPress);
		key(KeyEvent.VK_SHIFT, 0, KeyEvent.KEY_RELEASED);
		assertFalse(dp.getGestoreDragger().shiftPress);
		key(KeyEvent.VK_F9, 0);
		assertEquals(0, dp.getHeaderPanel().getComponentCount() + dp.getDetailPanel().getComponentCount());
	}

	@Test
	void f4ComputedFieldDropsOnTheNextPressOnABand() throws Exception {
		AtomicBoolean seen = type("TOTALE");
		key(KeyEvent.VK_F4, 0);
		assertTrue(seen.get());
		// F4 prompts for a name, then leaves the new computed field as the only selected component
		// until a band is pressed.
		JTextField field = (JTextField) dp.getGestoreDragger().getVectorComponentSelected().get(0);
		assertEquals("TOTALE", field.getName());
		mouse(dp.getDetailPanel(), MouseEvent.MOUSE_PRESSED, 0);
		// A press on a band drops the field into it and clears the selection.
		assertSame(dp.getDetailPanel(), field.getParent());
		assertEquals(0, dp.getGestoreDragger().getCountVectorComponentSelected());
	}
}
