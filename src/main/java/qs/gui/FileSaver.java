/*
 * Writes the editor document's text through a caller-supplied FileWriter and reports status before
 * and after. saveDocument reopens the document under the new path and type and reports a status
 * with a null result. It then writes, closes the stream and reports again with the result string,
 * which is replaced if the write throws.
 */
package qs.gui;

import java.io.FileWriter;
import java.io.IOException;
import app.random.Check;
import app.random.Output;
import app.random.TraceLog;

/**
Save the document to a writer, reporting through
{@link SolverApplet#reportStatus}.
*/
public class FileSaver
{
	private static final String empty= "";

	public static int debugLevel= 0;

	public static void saveDocument(SolverApplet applet, String path, int fileType,
		FileWriter fileStream)
	{
		String result= decode(empty);
		EditorReporter document;

		document= applet.getDocument();
		Check.reportFailure(document != null, decode(empty));

		if (debugLevel > 0)
		{
			Output.println(decode(empty));
		}

		document.open(path, fileType);

		applet.reportStatus(decode(empty) + path, null);
		try
		{
			fileStream.write(document.getText());
		}
		catch (Exception e)
		{
			result= decode(empty);
		}
		// Closing is attempted even after a failed write; a close failure is only traced and does
		// not change the result.
		try
		{
			if (fileStream != null)
			{
				fileStream.close();
			}
		}
		catch (IOException e)
		{
			TraceLog.printTrace(decode(empty) + fileStream);
		}
		applet.reportStatus(decode(empty) + path, result);
	}

	private static String decode(String s)
	{
		char[] c= s.toCharArray();
		final int n= c.length;
		for (int i= 0; i < n; i++) {
			switch (i%5) {
				case    1: c[i]^= 69;
				break;
				case    2: c[i]^=124;
				break;
				case    3: c[i]^= 14;
				break;
				case    0: c[i]^= 99;
				break;
				default  : c[i]^= 65;
			}
		}
		return new String(c);
	}
}
