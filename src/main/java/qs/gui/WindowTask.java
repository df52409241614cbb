/*
 * Base for tasks bound to a SolverApplet window; it caches the window's document at construction
 * and checks that it is non-null. Aborting reports the task's output text as the status before
 * passing to Task. Scheduling defers to the controller's confirmWarnings, and a finished progress
 * report passes its label to finishSolution.
 */
package qs.gui;

import app.random.Check;
import app.random.Output;

/**
Task that works on the document of a {@link SolverApplet}.
*/
public abstract class WindowTask
	extends Task
{
	private static final String empty= "";

	public static int debugLevel= 0;

	final SolverApplet window;
	final EditorReporter document;

	public WindowTask(final SolverApplet window,
		final String name, final String description)
	{
		// The short form runs synchronously with no parent task.
		this(window, name, description, true, null);
	}

	public WindowTask(final SolverApplet window, final String name,
		final String description, final boolean isSynchronous,
		final WindowTask parent)
	{
		super(name, description, isSynchronous, parent);
		this.window= window;
		this.document= window.getDocument();
		Check.reportFailure(document != null, decode(empty));
		if (debugLevel > 0)
		{
			Output.println(describe() +
				decode(empty));
		}
	}

	public void setAborted(final boolean aborted)
	{
		if (debugLevel > 0)
		{
			Output.println(describe() + decode(empty) + aborted);
		}
		window.reportStatus(getOutputText(), null);
		super.setAborted(aborted);
	}

	public boolean canRunAfter(final Task sibling)
	{
		if (debugLevel > 0)
		{
			Output.println(describe() +
				decode(empty) + sibling.getName());
		}
		// Whether this task may follow sibling depends only on the controller's warning
		// confirmation; sibling is used only for tracing.
		if (window.getController().confirmWarnings())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void logProgress(final String label, final boolean finished)
	{
		if (debugLevel > 0)
		{
			Output.println(describe() + decode(empty) +
				label + decode(empty) + finished);
		}
		// Unfinished progress reports are only traced.
		if (finished)
		{
			window.finishSolution(label);
		}
	}

	private static String decode(String s)
	{
		char[] c= s.toCharArray();
		final int n= c.length;
		for (int i= 0; i < n; i++) {
			switch (i%5) {
				case    1: c[i]^= 43;
				break;
				case    2: c[i]^=126;
				break;
				case    3: c[i]^= 45;
				break;
				case    0: c[i]^= 19;
				break;
				default  : c[i]^=102;
			}
		}
		return new String(c);
	}
}
