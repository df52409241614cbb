/*
 * Loads a file into the window's document one chunk at a time. Each step reads a chunk through
 * LineReader, appends its text to the document and returns whether more remains. Aborting resets
 * the window and controller and reopens the document under the file name and type, and logProgress
 * closes the reader after the base class has reported.
 */
package qs.gui;

import java.io.BufferedReader;
import app.random.Output;

public class ReadTask
	extends WindowTask
{
	private static final String empty= "";

	public static int debugLevel= 0;

	final String fileName;
	final int fileType;
	final LineReader lineReader;

	public String getOutputText()
	{
		return getDescription() + decode(empty) + fileName;
	}

	public ReadTask(final SolverApplet window, final BufferedReader reader,
		final String fileName, final int fileType, final int linesPerChunk,
		final String description)
	{
		super(window, description, decode(empty));
		this.fileName= fileName;
		this.fileType= fileType;
		this.lineReader= new LineReader(reader, linesPerChunk);
		if (debugLevel > 0)
		{
			Output.println(describe() + decode(empty));
		}
	}

	public void setAborted(final boolean aborted)
	{
		if (debugLevel > 0)
		{
			Output.println(describe() + decode(empty));
		}
		// The window and controller are reset before super.setAborted runs, so they are already
		// cleared when the runner is updated.
		window.reset(false);
		window.getController().reset();
		document.open(fileName, fileType);
		document.refresh();
		super.setAborted(aborted);
	}

	public boolean step()
		throws InterruptedException
	{
		if (debugLevel > 0)
		{
			Output.println(describe() + decode(empty));
		}

		boolean more= lineReader.readChunk();
		document.appendText(lineReader.text);
		// After a reader failure, a message is set only while more input was reported; otherwise
		// setMessage gets null.
		if (lineReader.failed)
		{
			setMessage(more? decode(empty): null);
		}
		if (debugLevel > 0)
		{
			Output.println(describe() +
				decode(empty) + more);
		}
		return more;
	}

	public void logProgress(final String label, final boolean finished)
	{
		if (debugLevel > 0)
		{
			Output.println(describe() +
				decode(empty) + label);
		}
		super.logProgress(label, finished);
		lineReader.close();
	}

	private static String decode(String s)
	{
		char[] c= s.toCharArray();
		final int n= c.length;
		for (int i= 0; i < n; i++) {
			switch (i%5) {
				case    1: c[i]^= 42;
				break;
				case    2: c[i]^= 11;
				break;
				case    3: c[i]^= 50;
				break;
				case    0: c[i]^= 61;
				break;
				default  : c[i]^= 40;
			}
		}
		return new String(c);
	}
}
