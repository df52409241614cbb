/*
 * Exits the whole JVM with status zero once the window it listens to has closed.
 */
package qs.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler
	extends WindowAdapter
{
	final SolverApplet frame;

	WindowCloseHandler(final SolverApplet frame)
	{
		this.frame = frame;
	}

	public void windowClosed(final WindowEvent e)
	{
		System.exit(0);
	}
}
