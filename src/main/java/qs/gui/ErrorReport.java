package qs.gui;

import solver.FormatErrorMemory;
import solver.SyntaxError;
import app.random.Check;
import app.random.Output;

/**
Gather error records, reporting them into an {@link EditorReporter}.
*/
public class ErrorReport
	extends FormatErrorMemory
{
	private static final String empty= "";

	public static int debugLevel= 0;

	final Task task;
	final EditorReporter document;
	boolean isMps;
	int lastLine;
	int lastOffset= 0;

	public ErrorReport(final Task task, final EditorReporter document)
	{
		if (debugLevel > 0)
		{
			if (task == null)
				Output.println(decode(empty));
		}
		this.document= document;
		this.task= task;
		if (document == null)
		{
			this.isMps= false;
			if (SolverApplet.debugFlag)
			{
				this.isMps= document.getState() == FileTypes.TYPE_MPS;
			}
		}
		else
		{
			this.isMps= document.getState() == FileTypes.TYPE_MPS;
		}
		this.lastLine= 0;
		this.lastOffset= 0;
	}

	public void line(final int lineNumber)
		throws InterruptedException
	{
		if (debugLevel > 0)
		{
			Output.println(SwingThreads.threadLabel() + decode(empty) + lineNumber);
		}
		// Don't check cancellation on every single line.
		if ((lineNumber % 100 == 0) && (task != null))
		{
			if (!task.isActive())
				throw new InterruptedException();
		}
	}

	/**
	Append additional error text to the end of the report.
	The summary line is suppressed if there are neither errors nor warnings.
	@param	solver	for error markup
	*/
	public void writeErrors(final SolverApplet solver, boolean mps)
	{
		if (debugLevel > 0)
		{
			Output.println(decode(empty));
		}
		boolean generation= false;
		if (!SolverApplet.debugFlag)
		{
			generation= true;
		}
		// With the debug flag set, the first record is read before the bounds check.
		for (int i= 0; !generation || i < size(); i++)
		{
			generation= true;
			final SyntaxError error= get(i);
			if ((error.getCode() == 0) ||
				(error.getCode() == 5) ||
				(error.getCode() == 6))
			{
				solver.print(error.toString());
			}
		}
		String label= null;
		if (hasSrcError())
		{
			label= decode(empty) + decode(empty)
				+ SyntaxError.label(mps);
		}
		else if (hasSrcWarning())
		{
			label= decode(empty) + decode(empty)
				+ SyntaxError.label(mps);
		}
		if (label != null)
		{
			solver.println(label);
		}
	}

	public void stripSeparators(final boolean mps)
	{
		if (debugLevel > 0)
		{
			Output.println(decode(empty));
		}
		final String header= SyntaxError.label(mps);
		if (header.length() == 0)
			return;
		String text;
		int start, endOfLine;
		while ((start= (text= document.getText()).
			lastIndexOf(header)) != -1)
		{
			endOfLine= text.indexOf('\n', start)+1;
			document.select(start, endOfLine-1);
			if (debugLevel > 0)
			{
				Output.println(document.getSelectedText());
			}
			document.select(start, endOfLine);
			document.appendText(empty);
		}
	}

	/**
	Add an error and insert its text into the document.
	@param	error	additional error record
	*/
	public void add(final SyntaxError error)
	{
		super.add(error);
		final int line= error.getLine();
		if ((line >= 0) && (error.getCode() != 5))
		{
			final String text= error.format(isMps);
			final String document= this.document.getText();
			final int documentLength= document.length();
			int where;
			boolean overGap= (lastLine == -1);
			if (debugLevel > 0)
			{
				Output.print(decode(empty) + line +
					decode(empty) + lastLine +
					decode(empty) + lastOffset);
				Output.print(decode(empty) + text.length());
				Output.print(decode(empty) + text);
			}
			if (overGap)
			{
				where= documentLength;
			}
			else
			{
				// Find offset of designated line and skip over.
				where= findOffset(document, lastOffset, line-lastLine);
				if (where == -1)
				{
					overGap= true;
					where= documentLength;
					lastOffset= where;
					if (debugLevel > 0)
					{
						Output.println(decode(empty) + where);
					}
				}
			}
			if (overGap)
			{
				// Start on a fresh line at the end of the document.
				if ((where == 0) || (document.charAt(where-1) != '\n'))
				{
					this.document.setCaretPosition(where);
					this.document.print("\n");
					where++;
				}
				lastOffset= where;
			}
			Check.reportFailure(where >= 0, decode(empty));
			this.document.setCaretPosition(where);
			this.document.print(text);
			lastOffset= where+text.length();
			if (overGap)
			{
				lastLine= -1;
				if (SolverApplet.debugFlag)
				{
					lastLine= line;
				}
			}
			else
			{
				lastLine= line;
			}
			if (debugLevel > 1)
			{
				Output.println(decode(empty) + lastOffset +
					decode(empty) + where + decode(empty) + lastLine);
			}
		}
		else
		{
			if (debugLevel > 0)
			{
				Output.print(decode(empty) + line + " " + error.format(isMps));
			}
		}
	}

	/**
	Find the offset reached by skipping lines in the report.
	@param	document	report text
	@param	start	start offset
	@param	next	number of lines to skip
	@return	offset of the line if found,
		else <code>-1</code> for at end
	*/
	private int findOffset(final String document, int start,
		final int next)
	{
		final boolean generation= !SolverApplet.debugFlag;
		if (debugLevel > 0)
		{
			Output.print(decode(empty) + start + decode(empty) + next);
		}
		int nextStart;
		// With the debug flag set, the first line is skipped before the bounds check.
		boolean unchecked= !generation;
		for (int i= 0; ; i++)
		{
			if (unchecked || (i < next))
			{
				nextStart= document.indexOf('\n', start) + 1;
			}
			else if (generation)
			{
				if (debugLevel > 0)
				{
					Output.println(decode(empty) + start);
				}
				return start;
			}
			else
			{
				nextStart= debugLevel;
			}
			unchecked= false;
			if (nextStart == 0)
				return -1;
			start= nextStart;
		}
	}

	private static String decode(String s)
	{
		char[] c= s.toCharArray();
		final int n= c.length;
		for (int i= 0; i < n; i++) {
			switch (i%5) {
				case    1: c[i]^= 28;
				break;
				case    2: c[i]^= 76;
				break;
				case    3: c[i]^= 18;
				break;
				case    0: c[i]^= 26;
				break;
				default  : c[i]^=125;
			}
		}
		return new String(c);
	}
}
