package qs.gui;

import java.io.BufferedReader;
import java.io.IOException;

import app.random.Output;
import app.random.TraceLog;

/**
    Reads text in chunks of a given number of lines.
*/
class LineReader
{
    /**
     The reader stream.
    */
    BufferedReader reader;

    /**
     The text of the last chunk.
    */
    public String text;

    /**
     The number of lines to be read.
    */
    final int maxLines;

    /**
     TRUE if some error has been seen.
    */
    boolean failed;

    /**
     TRUE if the reader is closed.
    */
    boolean closed;

    /**
      Constructs a line reader.
    */
    public LineReader(BufferedReader _stream, int _maxLines)
    {
        reader = _stream;
        maxLines = _maxLines;
        failed = false;
        closed = false;
    }

    /**
     Reads the next chunk.
     @return TRUE if a full chunk was read.
    */
    public boolean readChunk()
    {
        if (closed) return false;
        int n = 0;
        String current = "";

        String line = "";
        text = "";
        try
        {
            while ((line = reader.readLine()) != null)
            {
                text += line + "\n";
                n++;
                current = line;
                if (n == maxLines) return true;
            }
            if (current.length() > 0)
            {
                // add an empty line
               text += "\n";
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            failed = true;
        }
        return false;
    }

    /**
    Closes the reader.
    */
    public void close()
    {
        //----------
        if (!closed)
        //----------
        {
            if (ReadTask.debugLevel > 0)
                Output.println(decrypt(""));

            // close stream
            try { reader.close(); }
            catch (IOException e)
            {
                TraceLog.printTrace(decrypt("") + reader);
            }
        }
    }

    private static String decrypt(String text)
	{
		char[] chars = text.toCharArray();
		int n = chars.length;
		for (int i = 0; i < n; ++i)
		{
			chars[i] = (char)(chars[i] ^ (i%5==0?77:
			(i%5==1?124:(i%5==2?85:
			(i%5==3?30:
			57)))));
		}
		return new String(chars);
	}
}
