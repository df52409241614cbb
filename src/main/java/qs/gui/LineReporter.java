/*
 * Prints into an EditorReporter at offsets measured from the start of a current line in a snapshot
 * of the editor text taken at construction. skipLines moves that line start past newline
 * characters and adds the requested count to pendingLines; print writes at lineStart plus the
 * number of characters printed so far.
 */
package qs.gui;

import solver.Reporter;
import app.random.Check;
import app.random.Output;

public
class LineReporter extends Reporter {

	private static final String VERSION_ID = "";

	public static int debugLevel = 0;

	private final EditorReporter source;
	private final String text;
	public int pendingLines;
	private int lineStart;
	private int position;

	public
	LineReporter(EditorReporter editorSource) {
		super(null, true);
		Check.reportFailure(editorSource != null, decode(""));
		// The text is read once here, so offsets refer to this string even if the editor's cache
		// is later reloaded.
		text = editorSource.getText();
		lineStart = 0;
		position = 0;
		pendingLines = 1;
		source = editorSource;
	}

	public
	void print(char ch) {
		print("" + ch);
	}

	public
	void print(String s) {
		if (debugLevel > 0) {
			Output.println(decode("") + s);
		}
		source.updateCaret(lineStart + position);
		source.appendText(s);
		position += s.length();
	}

	// Moves lineStart past up to count line breaks (to the end of the text if they run out).
	public
	void skipLines(int count) {
		boolean debug = SolverApplet.debugFlag;
		if (debugLevel > 0) {
			Output.println(decode("") + lineStart + decode("") + count);
		}
		// Example with text "ab\ncd" and lineStart 0: skipLines(1) finds the newline at index 2
		// and sets lineStart to 3; another skipLines(1) finds none, sets lineStart to 5 and
		// returns. Either way pendingLines grows by count, not by the lines actually passed, and
		// position is left unchanged.
		int done = 0;
		boolean atLoopTest = !debug;
		while (true) {
			int next = 0;
			boolean finishing;
			if (atLoopTest) {
				if (done < count) {
					atLoopTest = false;
					continue;
				}
				finishing = true;
			} else {
				next = text.indexOf('\012', lineStart) + 1;
				finishing = false;
			}
			int found;
			while (true) {
				if (finishing) {
					pendingLines += count;
					next = debugLevel;
					if (!debug) {
						if (next > 0) {
							Output.println(decode("") + lineStart);
						}
						return;
					}
					finishing = false;
					continue;
				}
				found = next;
				if (found != 0) {
					break;
				}
				lineStart = text.length();
				if (debug) {
					break;
				}
				finishing = true;
			}
			lineStart = found;
			done++;
			atLoopTest = true;
		}
	}

	private static String decode(String s) {
		char[] b = s.toCharArray();
		for (int i = 0, n = b.length; i < n; i ++) {
			b[i] = (char) (b[i] ^ "\060\164\042\071\105".charAt(i % 5));
		}
		return new String(b);
	}
}
