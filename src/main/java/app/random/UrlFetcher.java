/*
 * Opens a URL connection, checks its content type and reads the body as text, keeping the last I/O
 * error message in error for callers. open must run before getContentType or checkContentType,
 * which read the connection, and before readText, which opens its own stream from pageUrl and
 * caches the result. The main driver copies a URL's text to a file after checking its content type
 * prefix.
 */
package app.random;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class UrlFetcher {

  /**
   * Above 0, progress and connection details go through Output; above 1, main also echoes the
   * fetched text.
   */
  public static int verbosity = 0;

  public String url;

  private URL pageUrl;

  private URLConnection connection;

  private String content;

  public String error;  // last I/O error

  public String toString() {
    return getClass().getName() + "" +
	   url + "";
  }

  public UrlFetcher() {
    setUrl(null);
  }

  /**
   * Clears the URL, cached text and error so the next read refetches; the previous connection
   * object is kept.
   */
  public void setUrl(String url) {
    this.url = url;
    pageUrl = null;
    content = null;
    error = null;
  }

  /**
   * An explicit mesg wins; otherwise the exception text is used. Returning cause lets callers
   * write throw recordError(...).
   */
  private IOException recordError(IOException cause, String mesg) {
    if (mesg == null) {
      error = cause.toString();
      if (Check.debugFlag != 0)
	error = mesg;
    } else {
      error = mesg;
    }
    if (verbosity > 0)
      Output.println(this + dd("") + error);
    return cause;
  }

  public void reset() {
    setUrl(null);
  }

  public void openInput(String urlstr) throws IOException {
    open(urlstr, true);
  }

  public void openOutput(String urlstr) throws IOException {
    open(urlstr, false);
  }

  // Open an I/O connection.
  //	urlstr, the URL in string form
  //	(boolean) forInput false -> opened for output
  public void open(String urlstr, boolean forInput) throws IOException {
    // setUrl first clears pageUrl, so each call builds and connects a new URLConnection; any
    // IOException, including a malformed URL, is recorded in error and rethrown.
    if (verbosity > 0)
      Output.println(this + dd("") +
		     urlstr + dd("") + forInput);
    error = null;
    try {
      this.setUrl(urlstr);
      if (pageUrl == null) {
	pageUrl = new URL(url);
	connection = pageUrl.openConnection();
	if (verbosity > 0)
	  Output.print(this + dd("") +
		  url + dd(""));
	if (forInput) {
	  connection.setDoInput(true);
	  if (Check.debugFlag != 0) {
	    connection.setDoOutput(true);
	  }
	} else {
	  connection.setDoOutput(true);
	}
	connection.connect();
	if (verbosity > 0) {
	  Output.println(this + dd("") +
			 (forInput ? dd("")
			 	   : dd("")) +
			 dd(""));
	  printConnection(Output.getStream(), connection);
	}
      }
    } catch (IOException cause) {
      throw recordError(cause, null);
    }
  }

  /**
   * Returns null, after a stack trace, when open has not set pageUrl.
   */
  public InputStreamReader openReader() throws IOException {
    error = null;
    if (pageUrl == null) {
      TraceLog.printTrace(dd(""));
      return null;
    }
    return new InputStreamReader(pageUrl.openStream());
  }

  public String getContentType() {
    if (verbosity > 0)
      Output.println(this + dd("") +
		     connection.getContentType());
    return connection.getContentType();
  }

  public boolean checkContentType(boolean textToo) {
    String contentType = connection.getContentType();
    // indexOf(...) != 0 means the type does not start with that prefix, so the result is true when
    // it starts with the first prefix or, with textToo, the second.
    if (
	 contentType.indexOf(
	   dd("")) != 0 &&
	  (!textToo || contentType.indexOf(
	     dd("")) != 0)
       )
    {
      return false;
    }
    return true;
  }

  public String readText() {
    error = null;
    if (content == null) {
      content = "";
      try {
	InputStreamReader is = openReader();
	BufferedReader   br = new BufferedReader(is);
	String line;
	// readLine drops line terminators and each line is re-appended with \n, so a\r\nb becomes
	// a\nb\n.
	while ((line = br.readLine()) != null) {
	  content = content + line + "\n";
	}
      } catch (IOException cause) {
	this.recordError(cause,
			 dd("") +
			 url);
	// Resetting to null makes the next call retry rather than return partial text.
	content = null;	
      }
    }
    return content;
  }

  // print fields of URLConnection object.
  private static void printConnection(
			PrintStream out,
			URLConnection conn
		      )
  {
    // getDate, getLastModified and getExpiration return 0 when unknown, which prints as the epoch
    // date.
    out.println(conn.getURL() + dd("") +
		dd("") + conn.getContentType());
    out.println(conn.getURL() + dd("") +
		dd("") + conn.getContentEncoding());
    out.println(conn.getURL() + dd("") +
		dd("") + conn.getContentLength());
    out.println(conn.getURL() + dd("") +
		dd("") + new Date(conn.getDate()));
    out.println(conn.getURL() + dd("") +
		dd("") + new Date(conn.getLastModified()));
    out.println(conn.getURL() + dd("") +
		dd("") + new Date(conn.getExpiration()));
  }

  // Class test driver.
  public static void main(String[] av) throws Exception {
    String inpURL, expCType, outFile;
    UrlFetcher fetcher = null;
    PrintStream outPS = null;

    try {
      try {
	try {
	  // av[0] is the URL, av[1] the expected content type prefix and optional av[2] the output
	  // file; a missing argument becomes IllegalArgumentException, reported by the outermost
	  // catch.
	  inpURL = av[0];
	  expCType = av[1];
	  outFile  = (av.length >= 3)
			? av[2]
			: dd("");
	} catch (Exception runt) {
	  throw new IllegalArgumentException(
		dd(""));
	}
	if (verbosity > 0)
	  Output.println(dd("") + outFile);
	fetcher = new UrlFetcher();
	try {
	  fetcher.openInput(inpURL);
	  String contentType = fetcher.getContentType();
	  if (contentType.indexOf(expCType) != 0) {
	    fetcher.error = dd("") +
			 contentType +
			 dd("") + expCType +
			 dd("");
	    throw new IOException(fetcher.error);
	  }
	  // Stops when the URL names the same file as the output, since opening the FileOutputStream
	  // would truncate the source before readText reads it.
	  if (fetcher.pageUrl.sameFile(
	        new File(outFile).toURI().toURL() ))
	  {
	    throw new IllegalArgumentException(
		av[0] + dd("") +
		outFile + dd(""));
	  }
	  FileOutputStream outFS =
		new FileOutputStream(new File(outFile));
	  outPS = new PrintStream(outFS);
	  String text = fetcher.readText();
	  if (verbosity > 1)
	    Output.println(dd("") + text + "");
	  outPS.println(text);
	} catch (IOException cause) {
	  // A set fetcher.error replaces the exception text in the report.
	  if (fetcher.error != null) {
	    System.err.println(fetcher.error);
	    if (Check.debugFlag != 0)
	      System.err.println(cause);
	  } else {
	    System.err.println(cause);
	  }
	}
      } catch (Exception runt) {
	  System.err.println(dd(""));
	  if (verbosity > 0)
	    System.err.println(runt);
      }
    } finally {
      // Runs on every exit path, so the output file is closed even after a failed fetch.
      if (fetcher != null)
	fetcher.reset();
      if (outPS != null)
	outPS.close();
    }
  }

  // Decodes an XOR-masked string.
  private static String
    dd(String cyph) {
    // Position-keyed XOR with keys cycling every 5 chars; indexes 0 and 5 both use key 8.
    char bits[] = cyph.toCharArray();
    int k;

    int j = bits.length;

    for (int i = 0; i < j; ++i) {
      char c = bits[i];
      switch (i % 5) {
	case 0:
	  k = 8;
	  break;
	case 1:
	  k = 70;
	  break;
	case 2:
	  k = 58;
	  break;
	case 3:
	  k = 122;
	  break;
	default:
	  k = 75;
	  break;
      }
      c ^= k;
      bits[i] = c;
    }

    return new String(bits);
  }
}
