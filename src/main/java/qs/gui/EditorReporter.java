/*
 * Reports into a Swing JEditorPane while keeping the open file's name, its file type code and a
 * cached copy of the editor text. Each editor access is wrapped in a small task object run through
 * SwingThreads.invokeAndWaitLogged, so the calling thread waits until the Swing work completes.
 * getText loads and normalizes the text once and puts the caret at its end; print then writes at
 * the tracked caret and advances it. reset drops the cache, resets the controller if one exists,
 * and marks the file type unknown.
 */
package qs.gui;

import java.io.File;

import javax.swing.JEditorPane;

import solver.Reporter;
import app.random.Check;
import app.random.Output;

public
class EditorReporter extends Reporter {

	private static final String VERSION_ID = "";

	public static int debugLevel = 0;

	private final SolverApplet context;
	private String fileName;
	/**
	 * File type code from FileTypes; TYPE_UNKNOWN until open or resolveState sets a real one.
	 */
	private int state;
	private final JEditorPane editor;
	/**
	 * Cached editor text; null means not loaded yet, and getText fills it on first use.
	 */
	private String text;
	/**
	 * Offset at which the next print inserts; getText sets it to the loaded text's length.
	 */
	private int caretPosition;

	public
	Controller getContent() {
		Controller cnt = context.getController();
		Check.reportFailure(cnt != null, decode(""));
		return cnt;
	}

	public
	String getFileName() {
		return fileName;
	}

	public
	int getState() {
		return state;
	}

	public 
	int resolveState() {
		// The user is asked only while the type is unknown, and the answer is stored in state, so
		// later calls return it without asking again.
		if (state == FileTypes.TYPE_UNKNOWN) {
			state = StateResolver.askFileType(context.getFrame(), decode(""));
		}
		return state;
	}

	public
	void open(String name, int type) {
		Check.reportFailure(type != FileTypes.TYPE_UNKNOWN, decode(""));
		fileName = name;
		state = type;
	}

	public
	JEditorPane getEditor() {
		return editor;
	}

	public
	void setCaretPosition(int p) {
		if (debugLevel > 0) {
			Output.println(decode("") + p);
		}
		caretPosition = p;
	}

	public
	void print(char ch) {
		print("" + ch);
	}

	public
	void print(String s) {
		if (debugLevel > 0) Output.println(decode("") + s);
		// The caret is placed at caretPosition before the text is appended; afterwards the
		// position advances by the printed length, e.g. from 10 to 15 after printing "hello".
		updateCaret(caretPosition);
		appendText(s);
		caretPosition += s.length();
	}

	public
	String getText() {
		if (debugLevel > 0) { 
			Output.println(decode(""));
		}
		// The editor is read only while the cache is empty; if the loader leaves text null, the
		// cache becomes an empty string instead.
		if (text == null) {
			SwingThreads.invokeAndWaitLogged(decode(""), new TextLoader(this));
			if (text != null) {
				text = normalizeNewlines(text);
				if (SolverApplet.debugFlag) {
					text = "";
				}
			} else {
				text = "";
			}
			caretPosition = text.length();
		}
		return text;
	}

	// Turns "\r\n", "\n\r" and a lone '\r' into a single '\n'.
	private
	String normalizeNewlines(String s) {
		boolean debug = SolverApplet.debugFlag;
		Check.reportFailure(s != null, decode(""));
		char buf[] = s.toCharArray();
		int len = s.length();
		int i = 0;
		int j = 0;
		// Each character is copied down from index i to index j, and a "\r\n" or "\n\r" pair
		// consumes two input characters but writes one, so "a\r\nb" (length 4) becomes "a\nb" with
		// j ending at 3.
		boolean atLoopTest = !debug;
		while (true) {
			copy: {
				if (atLoopTest) {
					if (i < len) {
						atLoopTest = false;
						continue;
					}
					String result = new String(buf, 0, j);
					if (!debug) {
						return result;
					}
				} else if (buf[i] == '\015') {
					buf[j] = '\012';
					if (i + 1 >= len || buf[i + 1] != '\012') {
						break copy;
					}
					i++;
					if (!debug) {
						break copy;
					}
				}
				if (buf[i] == '\012') {
					buf[j] = '\012';
					if (i + 1 < len && buf[i + 1] == '\015') {
						i++;
						if (debug) {
							buf[j] = buf[i];
						}
					}
				} else {
					buf[j] = buf[i];
				}
			}
			i++;
			j++;
			atLoopTest = true;
		}
	}

	public EditorReporter(SolverApplet applet) {
		Check.reportFailure(applet != null, decode(""));
		editor = new JEditorPane();
		context = applet;
		// reset goes through context to reach the controller, so context must be assigned before
		// this call; reset also runs a refresh on the Swing thread.
		reset();
		editor.addKeyListener(new KeyHandler(this));
	}

	public
	void reset() {
		clearText();
		state = FileTypes.TYPE_UNKNOWN;
		fileName = null;
		refresh();
	}

	private
	void clearText() {
		if (debugLevel > 0) {
			Output.println(decode(""));
		}
		text = null;
		Controller controller = context.getController();
		if (controller != null) {
			controller.reset();
		}
	}

	public
	void enable(boolean enabled) {
		editor.setEnabled(enabled);
	}

	public
	String toString() {
		if (fileName != null) {
			String name = fileName;
			// Only the part after the last separator is shown; a trailing separator leaves that
			// part empty, so the full path is used instead.
			int i = fileName.lastIndexOf(File.separatorChar);
			if (i != -1) {
				name = fileName.substring(i + 1);
				if (name.length() == 0) {
					name = fileName;
				}
			}
			return "" + FileTypes.nameOf(state) 
					+ decode("") + name;
		}
		return "" + FileTypes.nameOf(state) + decode("");
	}

	public
	void refresh() {
		if (debugLevel > 0) {
			Output.println(decode(""));
		}
		SwingThreads.invokeAndWaitLogged(decode(""), 
				new RefreshTask(this));
	}

	/**
	 * Package-visible slot whose value getSelectedText returns once LabelTask has run.
	 */
	String selectedText;

	public
	String getSelectedText() {
		if (debugLevel > 0) {
			Output.println(decode(""));
		}
		SwingThreads.invokeAndWaitLogged(decode(""), 
 			new LabelTask(this));
		return selectedText;
	}

	public
	void select(int start, int end) {
		if (debugLevel > 0) {
			Output.println(decode("") + start + "" + end);
		}
		SwingThreads.invokeAndWaitLogged(decode(""), 
				new CaretSelector(this, start, end));
	}

	public
	void appendText(String t) {
		logging: {
			if (debugLevel > 1) {
				Output.println(decode("") + t);
				if (!SolverApplet.debugFlag) {
					break logging;
				}
			}
			if (debugLevel > 0) {
				Output.println(decode(""));
			}
		}
		SwingThreads.invokeAndWaitLogged(decode(""), 
				new TextInserter(this, t));
	}

	public
	void updateCaret(int position) {
		SwingThreads.invokeAndWaitLogged(decode(""), 
				new CharLogger(this, position));
	}

	/**
	 * These static helpers give other classes in qs.gui access to the private editor, text cache,
	 * clearing step and caret position.
	 */
	static
	JEditorPane editorOf(EditorReporter r) {
		return r.editor;
	}

	static
	void assignText(EditorReporter r, String value) {
		r.text = value;
	}

	static
	void clearTextOf(EditorReporter r) {
		r.clearText();
	}

	static
	void assignCaret(EditorReporter r, int position) {
		r.caretPosition = position;
	}

	private static String decode(String s) {
		char[] b = s.toCharArray();
		for (int i = 0, n = b.length; i < n; i ++) {
			b[i] = (char) (b[i] ^ "\173\121\073\150\124".charAt(i % 5));
		}
		return new String(b);
	}
}
