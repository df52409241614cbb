/*
 * Reports into a Swing text component, optionally building its own visible frame around a new text
 * area. Output, enabling and refreshing are each handed to a task run through
 * SwingThreads.invokeAndWaitLogged, so the caller waits for the Swing thread before continuing.
 */
package qs.gui;

import java.awt.Container;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import solver.Reporter;
import app.random.Output;

public
class WindowReporter extends Reporter {

	private static final String VERSION_ID = "";

	public static int debugLevel = 0;

	public final String name;
	private JTextComponent component;
	/**
	 * Stays null when the component is supplied by the caller; only the title-and-position
	 * constructor builds a frame.
	 */
	private JFrame frame = null;

	public
	JFrame getFrame() {
		return frame;
	}

	public
	JTextComponent getComponent() {
		return component;
	}

	public
	WindowReporter(String name, JTextComponent textComponent, boolean strong) {
		super(null, strong);
		this.name = name;
		if (debugLevel > 0) {
			Output.println(SwingThreads.threadLabel() 
					+ decode("") + this.name);
		}
		component = textComponent;
		if (debugLevel > 1) {
			component.addKeyListener(new KeyLogger(this));
		}
		// Using the foreground as the disabled colour keeps the text shown in the same colour
		// after enable(false).
		component.setDisabledTextColor(component.getForeground());
	}

	public
	WindowReporter(String name, String title, int x, int y) {
		this(name, new JTextArea(), true);
		if (debugLevel > 0) {
			Output.println(SwingThreads.threadLabel() 
					+ decode("") + this.name + decode("") + title);
		}
		// The JApplet only supplies a content pane holding the scrolled text area; that pane then
		// becomes the frame's.
		JApplet applet = new JApplet();
		Container contentPane = applet.getContentPane();
		contentPane.add(new JScrollPane(component));
		frame = new JFrame();
		frame.setContentPane(contentPane);
		frame.setTitle(title);
		frame.pack();
		// The minimum size from x and y is applied after pack, and the frame is made visible only
		// afterwards.
		FileTypes.ensureMinimumSize(frame, x, y);
		frame.setVisible(true);
	}

	public
	void print(String s) throws InterruptedException {
		// Null output is ignored without touching the component or checking for interruption.
		if (s == null) {
			return;
		}
		String n = name;
		SwingThreads.invokeAndWaitLogged(decode("") + n 
				+ decode(""), new TextAppender(this, n, s));
		// Interruption is checked only after the append task has finished on the Swing thread.
		SwingThreads.checkInterrupted();
	}

	public
	void enable(boolean enabled) {
		if (debugLevel > 0) {
			Output.println(SwingThreads.threadLabel() 
					+ decode("") + name + decode("") + enabled);
		}
		SwingThreads.invokeAndWaitLogged(decode(""), 
				new EnableAction(this, enabled));
	}

	public
	void refreshView() {
		if (debugLevel > 0) {
			Output.println(SwingThreads.threadLabel() 
					+ decode("") + name + decode(""));
		}
		SwingThreads.invokeAndWaitLogged(decode(""), 
				new ClearAction(this));
	}

	static
	JTextComponent componentOf(WindowReporter r) {
		return r.component;
	}

	private static String decode(String s) {
		char[] b = s.toCharArray();
		for (int i = 0, n = b.length; i < n; i ++) {
			b[i] = (char) (b[i] ^ "\127\021\134\157\021".charAt(i % 5));
		}
		return new String(b);
	}
}
