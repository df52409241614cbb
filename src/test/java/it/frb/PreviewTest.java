/*
 * Tests running a report from a DataPanel design against the sample database, with a table of 150
 * rows created once for the class. The reports are shown in a preview, paged both with and without
 * a kept ResultSet, printed through a fake print service, and exported to a .frp file opened in
 * the viewer. Expected page texts come from pagedDesign and page, and modal prompts are answered
 * with DesignerTest's helpers. Some tests also check argument prompts, case-sensitive literals,
 * computed COUNT fields and a failing nested report.
 */
package it.frb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Running a report (Ctrl+E), paging the preview in both paging modes, printing it and exporting
 * it to a .frp file that the viewer opens. The database is the class-path sample (connessione.properties);
 * a table of 150 rows gives a report of several pages. Needs a display (xvfb-run).
 */
@Timeout(60)
class PreviewTest {
	static final int ROWS = 150;

	@BeforeAll
	static void rows() throws Exception {
		Connection c = Connessione.getConnessione();
		try (Statement st = c.createStatement()) {
			// The table is created only if it does not exist, and MERGE replaces any row whose ID
			// is already present, so repeated runs still leave exactly rows 1 to 150.
			st.execute("CREATE TABLE IF NOT EXISTS RIGHE(ID INT PRIMARY KEY, NAME VARCHAR(20))");
		}
		try (PreparedStatement ps = c.prepareStatement("MERGE INTO RIGHE KEY(ID) VALUES(?, ?)")) {
			for (int i = 1; i <= ROWS; i++) {
				ps.setInt(1, i);
				ps.setString(2, name(i));
				ps.executeUpdate();
			}
		}
	}

	/** Row 2 holds a letter outside ASCII, which the .frp file must carry in ISO-8859-1. */
	static String name(int i) {
		// The other rows read Riga001 to Riga150.
		return i == 2 ? "M\u00fcller" : String.format("Riga%03d", i);
	}

	/** A title in the header and one field a row in the detail: pages of equal row counts. */
	static DataPanel pagedDesign() {
		DataPanel dp = new DataPanel();
		JLabel title = new JLabel("Righe");
		title.setBounds(10, 5, 100, 20);
		dp.addToHeader(title);
		JTextField field = new JTextField("NAME");
		field.setBounds(10, 2, 150, 20);
		dp.addToDetail(field);
		// A detail band 30 pixels high holding one 20 pixel field gives one row per band height,
		// so every full page holds the same number of rows.
		dp.setDetailDividerRelativeLocation(30);
		dp.setSql("SELECT NAME FROM RIGHE ORDER BY ID");
		return dp;
	}

	static JPreviewPanel run(DataPanel dp) throws Exception {
		DataEngine engine = new DataEngine(Connessione.getConnessione(), dp, "");
		// Turned off before retrieve, which returns the preview panel with the first page laid
		// out.
		engine.setVisibleRowsCountFrame(false);
		return engine.retrieve();
	}

	/**
	 * Collects the texts of JLabel and JTextArea children in component order, which is how the
	 * preview shows both the fixed labels and the field values.
	 */
	static List<String> texts(Container page) {
		List<String> texts = new ArrayList<String>();
		for (Component c : page.getComponents())
			if (c instanceof JLabel)
				texts.add(((JLabel) c).getText());
			else if (c instanceof JTextArea)
				texts.add(((JTextArea) c).getText());
		return texts;
	}

	/** The texts of page n (from 1) of the paged design, each page holding perPage rows. */
	static List<String> page(int n, int perPage) {
		List<String> texts = new ArrayList<String>();
		texts.add("Righe");
		// For example, with 40 rows a page, page 2 holds rows 41 to 80. Math.min cuts the last
		// page short at row 150.
		for (int i = (n - 1) * perPage + 1; i <= Math.min(n * perPage, ROWS); i++)
			texts.add(name(i));
		return texts;
	}


	/**
	 * Unlike DesignerTest.find, this skips root itself and returns the first match depth-first, or
	 * null when there is none.
	 */
	static <T extends Component> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		// Polls every 100 ms for up to 20 seconds and returns null if no showing window of the
		// type appears.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	void ctrlEShowsTheSampleReportInThePreviewFrame() throws Exception {
		DataPanel dp = DesignerTest.onEdt(() -> {
			DataPanel p = new DataPanel();
			p.loadXmlToDataPanel("src/main/report/design.dtp");
			return p;
		});
		Object key = dp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("control E"));
		DesignerTest.onEdt(() -> {
			// The Ctrl+E action is called directly from the action map, with the designer not
			// shown.
			dp.getActionMap().get(key).actionPerformed(new ActionEvent(dp, ActionEvent.ACTION_PERFORMED, "E"));
			return null;
		});
		JPreviewFrame frame = waitForWindow(JPreviewFrame.class);
		assertNotNull(frame, "no preview frame");
		try {
			List<String> texts = texts(find(frame, JPreviewPanel.class));
			// rows of the sample table grouped by city, each group with its computed total
			assertTrue(texts.indexOf("Milano") < texts.indexOf("Rossi") && texts.indexOf("Rossi") < texts.indexOf("Roma"), texts.toString());
			assertTrue(texts.contains("120.50") && texts.contains("200.50") && texts.contains("245.25"), texts.toString());
			// run from the key, closing the preview leaves the designer running
			assertEquals(JFrame.DISPOSE_ON_CLOSE, frame.getDefaultCloseOperation());
		} finally {
			DesignerTest.onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void nextAndPrevPageInBothPagingModes(boolean resultSetMode) throws Exception {
		Connessione.getConnessione();
		// The paging mode comes from Connessione's private static settings, which are loaded by
		// the getConnessione call above and are changed here by reflection, then restored in the
		// finally block.
		Field field = Connessione.class.getDeclaredField("settings");
		field.setAccessible(true);
		Properties settings = (Properties) field.get(null);
		String before = settings.getProperty("resultSetForwardAndReverse");
		settings.setProperty("resultSetForwardAndReverse", String.valueOf(resultSetMode));
		try {
			JPreviewPanel p = run(pagedDesign());
			if (resultSetMode)
				assertNotNull(p.getResultSet());
			else
				assertNull(p.getResultSet());
			// At least three full pages are required, so pages 1 to 3 each hold perPage rows.
			int perPage = p.getRowsForPage();
			assertTrue(perPage > 1 && perPage * 3 < ROWS, "rows a page: " + perPage);
			assertEquals(page(1, perPage), texts(p));
			p.nextPage();
			assertEquals(page(2, perPage), texts(p));
			p.nextPage();
			assertEquals(page(3, perPage), texts(p));
			p.prevPage();
			assertEquals(page(2, perPage), texts(p));
			// The cursor is on the last row shown, counted from 0. With 40 rows a page that is 79
			// on page 2 and 39 on page 1.
			assertEquals(2 * perPage - 1, p.getCursorPosition());
			p.prevPage();
			assertEquals(page(1, perPage), texts(p));
			assertEquals(perPage - 1, p.getCursorPosition());
			p.nextPage();
			assertEquals(page(2, perPage), texts(p));
		} finally {
			if (before == null)
				settings.remove("resultSetForwardAndReverse");
			else
				settings.setProperty("resultSetForwardAndReverse", before);
		}
	}

	/** A rejected query shows a modal message: the run is timed out on its own thread. */
	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void computedFieldInAReportWithoutGroupsKeepsTheQuerysWhere() throws Exception {
		List<String> texts = texts(run(fieldAndCount("NAME", "SELECT NAME FROM RIGHE WHERE ID <= 3 ORDER BY ID")));
		// COUNT(*) showing 3 means the computed field was counted over the query's own WHERE, not
		// over the whole table.
		assertTrue(texts.contains(name(3)) && texts.contains("3"), texts.toString());
	}

	/** A field of the column and a computed COUNT(*) a row, over sql. */
	static DataPanel fieldAndCount(String column, String sql) {
		DataPanel dp = new DataPanel();
		JTextField field = new JTextField(column);
		field.setBounds(10, 2, 150, 20);
		dp.addToDetail(field);
		JTextField count = new JTextField("COUNT(*)");
		count.setName("TOT");
		count.setBounds(200, 2, 100, 20);
		dp.addToDetail(count);
		dp.setDetailDividerRelativeLocation(30);
		dp.setSql(sql);
		return dp;
	}

	/** On a case-sensitive column a literal keeps its case, in the query and in its computed fields. */
	@Test
	void aStringLiteralKeepsItsCase() throws Exception {
		try (Statement st = Connessione.getConnessione().createStatement()) {
			// With IGNORECASE off, the column created next compares case-sensitively. The setting
			// is then turned back on for everything else on the shared connection.
			st.execute("SET IGNORECASE FALSE");
			st.execute("CREATE TABLE IF NOT EXISTS PAROLE(ID INT PRIMARY KEY, PAROLA VARCHAR(10))");
			st.execute("SET IGNORECASE TRUE");
			st.execute("MERGE INTO PAROLE KEY(ID) VALUES(1, 'Roma'), (2, 'ROMA'), (3, 'ROMA')");
		}
		// Only the row written as 'Roma' matches, so the report holds that word and a count of 1.
		assertEquals(List.of("Roma", "1"), texts(run(fieldAndCount("PAROLA", "SELECT PAROLA FROM PAROLE WHERE PAROLA = 'Roma'"))));
	}

	/** "1" answers the boolean prompt with true; a number that does not parse stops, as Cancel does. */
	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void argumentPromptsTakeOneForTrueAndStopAtABadNumber() throws Exception {
		DataPanel dp = pagedDesign();
		dp.setSql("SELECT NAME FROM RIGHE WHERE ID < :MASSIMO_INT| AND :TUTTE_BLN| ORDER BY ID");
		// Each answer thread handles a single dialog, so the callback, while the first prompt is
		// closing, starts the next one to answer the boolean prompt with "1".
		DesignerTest.answer(w -> {
			DesignerTest.find(w, JTextField.class).get(0).setText("5");
			DesignerTest.click(w, "OK");
			DesignerTest.type("1");
		});
		assertArrayEquals(new Object[] { 5, true }, dp.getArguments());
		// The reset makes the next getArguments call prompt again instead of reusing 5 and true.
		dp.resetSqlForArgs();
		DesignerTest.answer(w -> {
			DesignerTest.find(w, JTextField.class).get(0).setText("cinque");
			DesignerTest.click(w, "OK");
			// The error message for the bad number is answered with OK, and getArguments then
			// returns null.
			DesignerTest.answer(message -> DesignerTest.click(message, "OK"));
		});
		assertNull(dp.getArguments());
	}

	/** A nested report whose query fails at run time adds nothing, and the report goes on. */
	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aNestedReportWhoseQueryFailsLeavesTheRowThatHoldsIt(@TempDir Path dir) throws Exception {
		DataPanel sub = pagedDesign();
		// The query is valid, but the CAST fails when it meets a name that is not a number.
		sub.setSql("SELECT NAME FROM RIGHE WHERE CAST(NAME AS INT) = 1");
		String file = dir.resolve("sub.dtp").toString();
		new XmlFileWriter(sub, file).write();
		DataPanel dp = pagedDesign();
		JPanel nested = new JPanel();
		// The panel's name is the path of the saved design, which makes it a nested report for the
		// row that holds it.
		nested.setName(file);
		nested.setToolTipText("");
		nested.setBounds(200, 2, 100, 20);
		dp.addToDetail(nested);
		dp.setSql("SELECT NAME FROM RIGHE WHERE ID = 1");
		// The failure of the nested query is reported in a modal message, and the flag shows it
		// appeared.
		AtomicBoolean told = DesignerTest.answer(message -> DesignerTest.click(message, "OK"));
		assertEquals(List.of("Righe", name(1)), texts(run(dp)));
		assertTrue(told.get());
	}

	static JPreviewFrame show(JPreviewPanel p) throws Exception {
		return DesignerTest.onEdt(() -> {
			JPreviewFrame f = new JPreviewFrame(p, false);
			f.setVisible(true);
			return f;
		});
	}

	static void press(JPreviewFrame frame, String button) throws Exception {
		DesignerTest.onEdt(() -> {
			// Clicks every toolbar button whose text equals button.
			for (Component c : find(frame.getContentPane(), JToolBar.class).getComponents())
				if (button.equals(((AbstractButton) c).getText()))
					((AbstractButton) c).doClick();
			return null;
		});
	}

	/** The book of the last job given to PRINTER, which keeps it instead of printing it. */
	static final AtomicReference<Pageable> printed = new AtomicReference<Pageable>();

	/**
	 * A dynamic proxy standing in for a printer. Its name lets the print dialog list it, equals
	 * and hashCode go by identity, and every flavour is accepted. A print job keeps the document's
	 * Pageable instead of printing it. Every other method returns false, an empty array or null
	 * according to its return type.
	 */
	static final PrintService PRINTER = (PrintService) Proxy.newProxyInstance(PreviewTest.class.getClassLoader(),
			new Class<?>[] { PrintService.class }, (service, method, args) -> {
				switch (method.getName()) {
				case "getName":
				case "toString":
					return "PreviewTest";
				case "equals":
					return service == args[0];
				case "hashCode":
					return System.identityHashCode(service);
				case "isDocFlavorSupported":
					return true;
				case "createPrintJob":
					return Proxy.newProxyInstance(PreviewTest.class.getClassLoader(), new Class<?>[] { DocPrintJob.class },
							(job, jobMethod, jobArgs) -> {
								if (jobMethod.getName().equals("print"))
									printed.set((Pageable) ((Doc) jobArgs[0]).getPrintData());
								return null;
							});
				}
				Class<?> type = method.getReturnType();
				return type == boolean.class ? false : type.isArray() ? Array.newInstance(type.getComponentType(), 0) : null;
			});

	/**
	 * Print with page 2 shown: the book holds page 2 and the pages after it, to the last, on paper
	 * that holds a whole page of the view at the views' scale of 0.752.
	 */
	@Test
	void printedPagesHoldTheReportText() throws Exception {
		// Registering the proxy makes it one of the services the print dialog looks up and offers.
		PrintServiceLookup.registerService(PRINTER);
		printed.set(null);
		JPreviewPanel p = run(pagedDesign());
		int perPage = p.getRowsForPage();
		// Rounds up: for example, 150 rows at 40 a page give 4 pages.
		int total = (ROWS + perPage - 1) / perPage;
		int height = p.getHeightDataPanel();
		JPreviewFrame frame = show(p);
		try {
			press(frame, "Next");
			AtomicBoolean pagingOn = new AtomicBoolean(true);
			DesignerTest.answer(dialog -> {
				// Toolbar component 1 is read while the dialog is up, and the assertion below
				// requires it to be disabled.
				pagingOn.set(find(frame.getContentPane(), JToolBar.class).getComponent(1).isEnabled());
				find(dialog, JComboBox.class).setSelectedItem("PreviewTest");
				((JDialog) dialog).getRootPane().getDefaultButton().doClick();
			});
			press(frame, "Print");
			// The job is handed over after the dialog closes, so this polls for up to 10 seconds.
			for (int i = 0; i < 200 && printed.get() == null; i++)
				Thread.sleep(50);
			assertFalse(pagingOn.get(), "Next on while printing");
		} finally {
			DesignerTest.onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
		Pageable book = printed.get();
		assertNotNull(book, "nothing printed");
		// Printing starts at page 2, the page shown, so the book holds every page but the first.
		assertEquals(total - 1, book.getNumberOfPages());
		for (int i = 0; i < book.getNumberOfPages(); i++) {
			PageFormat format = book.getPageFormat(i);
			double bottom = format.getImageableY() + format.getImageableHeight();
			// The printable area must reach down at least to the page height scaled by 0.752, and
			// must still fit on the paper.
			assertTrue(height * 0.752 <= bottom && bottom <= format.getHeight(),
					"a page " + height + " pixels high on paper " + format.getHeight() + " points high, printable to " + bottom);
			BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			// Printing page i of the book lays out page i + 2 of the report in the preview panel
			// itself, which the next assertion checks.
			assertEquals(Printable.PAGE_EXISTS, book.getPrintable(i).print(g, format, i));
			g.dispose();
			assertEquals(page(i + 2, perPage), texts(p));
			int ink = 0;
			for (int y = 0; y < image.getHeight(); y++)
				for (int x = 0; x < image.getWidth(); x++)
					if (image.getRGB(x, y) != Color.white.getRGB())
						ink++;
			// More than 500 pixels that are not white show that the page was actually drawn.
			assertTrue(ink > 500, "page " + (i + 2) + " printed blank");
		}
	}

	@Test
	void exportedPagesOpenInTheViewer(@TempDir Path dir) throws Exception {
		File file = dir.resolve("pages.frp").toFile();
		JPreviewPanel p = run(pagedDesign());
		int perPage = p.getRowsForPage();
		int total = (ROWS + perPage - 1) / perPage;
		JPreviewFrame frame = show(p);
		// answers ExportThread's two dialogs: how many pages, then which file
		Thread answer = new Thread(() -> {
			try {
				for (int i = 0; i < 200 && !file.exists(); i++) {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows()) {
							if (!w.isShowing() || !(w instanceof java.awt.Dialog))
								continue;
							JFileChooser chooser = find(w, JFileChooser.class);
							JOptionPane pane = find(w, JOptionPane.class);
							if (chooser != null) {
								chooser.setSelectedFile(file);
								chooser.approveSelection();
							} else if (pane != null) {
								// Asks for 5 pages more than there are, so the check for TotalPage
								// below shows the export stops at the real page count.
								pane.setInputValue(String.valueOf(total + 5));
								pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		answer.start();
		try {
			press(frame, "Export");
			String content = "";
			// Reads the file again every 100 ms until it ends with the closing report tag, which
			// shows the writer has finished.
			for (int i = 0; i < 200 && !content.endsWith("</report>"); i++) {
				Thread.sleep(100);
				if (file.exists())
					content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			}
			assertTrue(content.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"), content);
			assertTrue(content.contains("<TotalPage>" + total + "</TotalPage>"), content);
		} finally {
			answer.join();
			DesignerTest.onEdt(() -> {
				frame.dispose();
				return null;
			});
		}

		DataReportViewer viewer = new DataReportViewer(file.getPath());
		viewer.loadReport();
		try {
			assertEquals(JFrame.DISPOSE_ON_CLOSE, viewer.getDefaultCloseOperation());
			JSlider slider = find(viewer.getContentPane(), JSlider.class);
			Container view = (Container) find(viewer.getContentPane(), JScrollPane.class).getViewport().getView();
			// The slider's maximum is the number of pages, and setting it to 3 shows page 3's
			// texts.
			assertEquals(total, slider.getMaximum());
			assertEquals(page(1, perPage), texts(view));
			DesignerTest.onEdt(() -> {
				slider.setValue(3);
				return null;
			});
			assertEquals(page(3, perPage), texts(view));
		} finally {
			// hidden, not disposed: closing the viewer ends the program
			DesignerTest.onEdt(() -> {
				viewer.setVisible(false);
				return null;
			});
		}
	}
}
