/*
 * Single-step task that clears the controller status and loads the solution into the window. step
 * always returns false, so the task makes one pass. A QSException from loading becomes the task's
 * message instead of propagating, and the two-argument constructor runs synchronously with no
 * parent.
 */
package qs.gui;

import solver.QSException;
import app.random.Output;

/**
Task that validates the controller state and reloads the solution.
*/
public class ReloadTask
	extends WindowTask
{
	private static final String empty= "";

	public static int debugLevel= 0;

	private boolean reloadable;

	/**
	 * The output text includes the name of the document's current file type.
	 */
	public String getOutputText()
	{
		return decode(empty) +
			FileTypes.nameOf(document.getState()) + decode(empty);
	}

	public ReloadTask(final SolverApplet window, final boolean reloadable)
	{
		this(window, true, reloadable, null);
	}

	public ReloadTask(final SolverApplet window, final boolean isSynchronous,
		final boolean reloadable, final WindowTask parent)
	{
		super(window, decode(empty),
			decode(empty), isSynchronous, parent);
	}

	public boolean step()
		throws InterruptedException
	{
		if (debugLevel > 0)
		{
			Output.println(describe() + decode(empty));
		}
		try
		{
			window.getController().clearStatus();
			window.loadSolution(this);
		}
		catch (QSException e)
		{
			setMessage(decode(empty));
		}
		return false;
	}

	public void logProgress(final String label, final boolean finished)
	{
		// Adds nothing beyond WindowTask, which calls finishSolution when finished is true.
		super.logProgress(label, finished);
	}

	private static String decode(String s)
	{
		char[] c= s.toCharArray();
		final int n= c.length;
		for (int i= 0; i < n; i++) {
			switch (i%5) {
				case    1: c[i]^= 79;
				break;
				case    2: c[i]^= 84;
				break;
				case    3: c[i]^=122;
				break;
				case    0: c[i]^=  7;
				break;
				default  : c[i]^= 16;
			}
		}
		return new String(c);
	}
}
