/*
 * Builds located diagnostics as a throwable carrying a numeric code, a message and an optional
 * file, line, source text and caret. Static helpers build one error per code from a plain message,
 * a ParseCursor or a Tokenizer, then report it: into a FormatErrorMemory when one is given,
 * otherwise to standard error. Each constructor normalizes the message ending, and toString and
 * format build the printed form by switching on the code. The static verbosity and
 * Reporter.debugFlag are shared by every instance and control extra echoing and how much is
 * printed.
 */
package solver;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.LineNumberReader;

import app.random.Check;
import app.random.Output;
import app.random.Readers;

/**
 * Error exception class that remembers its location.
 */

public class SyntaxError extends Throwable
{
    // 0 error, 1 parse error, 2 parse warning, 3 checked error,
    // 4 checked warning, 5 checked failure, 6 warning, 7 plain error
    private int code;
    private String message; // could be null
    private int line;
    private String file;	// file being processed
    private String sourceLine;	// line being processed
    private String caret;	// caret underlining part of the line

    public int getCode()
      { return code; }

    public String getMessageText()
      { return message; }

    public int getLine()
      { return line; }

    /**
     * Wraps another throwable; its description is appended to the message.
     */
    public SyntaxError(Throwable err, String hdr)
    {
	this.code = 7;
	message = hdr;
	normalizeMessage();
	// Appended after normalization, so the wrapped throwable's text follows the already terminated
	// header; line -1 means there is no location.
	message += unmask("") + err.toString();
	this.line = -1;
    }

    public SyntaxError(int code, String message)
    {
	this.code = code;
	this.line = -1;
	this.message = message;
	normalizeMessage();
    }

    public SyntaxError(int code, String message, String file,
		       int line, String sourceLine, String caret)
    {
	this.code = code;
	this.message = message;
	this.file = file;
	this.line = line;
	// Only one trailing newline is removed, so "abc\n" becomes "abc"; toString adds its own
	// newline after the source line.
	if (sourceLine != null) {
	    int l = sourceLine.length();
	    if (l > 0 && sourceLine.charAt(l-1) == '\n')
		sourceLine = sourceLine.substring(0, l-1);
	}
	this.sourceLine = sourceLine;
	this.caret = caret;
	normalizeMessage();
    }

    /**
     * Shared by all instances: above 0, report echoes each error with its memory; above 1,
     * normalizeMessage echoes each message.
     */
    static public int verbosity = 0;

    public static SyntaxError wrap(Throwable err, String hdr) {
	return new SyntaxError(err, hdr);
    }

    static public int reportError(String message)
    {
	new SyntaxError(7, message).report(null);
	// Always returns 1, whatever report did with the error.
	return 1;
    }

    static public int fail(String message) throws SyntaxError
    {
	// Always throws, so the int return value is never produced.
	throw new SyntaxError(7, message);
    }

    static public int reportTo(FormatErrorMemory fem, String message)
    {
	new SyntaxError(0, message).report(fem);
	return 1;
    }

    static public void warnTo(FormatErrorMemory fem, String message)
    {
	new SyntaxError(6, message).report(fem);
    }

    /**
     * Report a syntax error for a Parser
     */
    static public int reportParse(ParseCursor pd, String message)
    {
	new SyntaxError(1, message,
			pd.sourceName, pd.lineNumber, pd.line, null)
	    .report(pd.errorMemory);
	return 1;
    }

    static public void warnParse(ParseCursor pd, String message)
    {
	if (message == null)
	    return;
	new SyntaxError(2, message,
			pd.sourceName, pd.lineNumber, pd.line, null)
	    .report(pd.errorMemory);
    }

    private final static String EMPTY = "";


    private static String sourceOf(Tokenizer cc) {
	// Interactive input gets a null source line, so the report shows no echoed text for it.
	if (cc.interactive) {
	    return null;
	}
	else {
	    return cc.rawLine;
	}
    }

    static public int reportChecked(Tokenizer cc,
				    String message)
	throws InterruptedException
    {
	new SyntaxError(3, message,
			cc.source, cc.lineNumber,
			sourceOf(cc),
			Tokenizer.caretOf(cc)).report(cc.errorMemory);
	return 1;
    }

    static public void failChecked(Tokenizer cc,
				   String message)
	throws InterruptedException
    {
	// Passes Check.reportFailure whether a message was given, before the code-5 error is built and
	// recorded.
	Check.reportFailure(message != null, unmask(""));
	SyntaxError se;
	se = new SyntaxError(5, message,
			    cc.source, cc.lineNumber,
			    sourceOf(cc),
			    Tokenizer.caretOf(cc));
	se.report(cc.errorMemory);
    }

    static public void warnChecked(Tokenizer cc, String message)
	throws InterruptedException
    {
	if (message == null)
	    return;
	new SyntaxError(4, message,
			cc.source, cc.lineNumber,
			sourceOf(cc),
			Tokenizer.caretOf(cc))
	    .report(cc.errorMemory);
    }

    private void normalizeMessage() {
	if (message != null) {
	    // A message already ending in the unmasked suffix is left as is; otherwise one trailing
	    // newline is dropped first, so "bad\n" does not end up with a doubled newline once the
	    // suffix and newline are added.
	    if (!message.endsWith(unmask(""))) {
		if (message.endsWith("\n"))
		    message = message.substring(0, message.length()-1);
		if (!message.endsWith (""))
		    message += "";
		message += "\n";
	    }
	    if (verbosity > 1)
		Output.println(unmask("") + message);
	}
    }

    // records the error in fem, or prints it when there is no memory
    private void report(FormatErrorMemory fem) {
	if (verbosity > 0) {
	    Output.println(unmask("") + fem + " " + this);
	}
	if (fem != null) {
	    // With a memory, the error is only stored unless Reporter.debugFlag is nonzero, in which
	    // case it is also printed below.
	    fem.add(this);
	    if (Reporter.debugFlag == 0)
		return;
	}
	if (message != null) {
	    System.err.print(this);
	    // Copies the text to the Output stream only when that stream is neither standard output
	    // nor standard error.
	    if (Output.getStream() != System.out && Output.getStream() != System.err)
		Output.print(toString());
	}
    }

    public static String label(boolean offset) {
	return offset ? unmask("") : unmask("");
    }

    /**
     * Formats the error for a listing, prefixed by {@link #label}.
     */
    public String format(boolean offset) {
	int v = Reporter.debugFlag;
	String _m = label(offset);
	// Each case breaks only when debugFlag is zero, so with a zero flag a known code adds just its
	// own label, and an unknown code reaches default, which reports a failure and replaces the
	// whole prefix.
	switch(code) {
	case 0:
	    _m += unmask("");
	    if (v == 0) break;
	case 6:
	    _m += unmask("");
	    if (v == 0) break;
	case 1:
	    _m += unmask("");
	    if (v == 0) break;
	case 2:
	    _m += unmask("");
	    if (v == 0) break;
	case 3:
	    _m += unmask("") + caret + unmask("");
	    if (v == 0) break;
	case 5:
	    _m += unmask("") + (caret == null ? EMPTY : (unmask("") + caret)) + unmask("");
	    if (v == 0) break;
	case 4:
	    _m += unmask("") + caret + unmask("");
	    if (v == 0) break;
	case 7:
	    _m += unmask("");
	    if (v == 0) break;
	default:
	    Check.reportFailure(false, unmask(""));
	    _m = unmask("");
 	}
	// The message goes last and already carries its normalized ending.
	_m += message;
	return _m;
    }

    public String toString() {
	int v = Reporter.debugFlag;
	String _m = null;
	// The header is "file line" followed by the source line; a null file with a source line still
	// gets a starting prefix.
	if (file != null) {
	    _m = file + ' ' + line + unmask("");
	}
	if (sourceLine != null) {
	    if (_m == null)
		_m = unmask("");
	    _m += sourceLine + "\n";
	}
	if (_m != null) {
	    _m += "\t";
	    // When debugFlag is nonzero, the header and source line built above are discarded.
	    if (v != 0) {
		_m = EMPTY;
	    }
	}
	else {
	    _m = EMPTY;
	}
	// Same code switch as format, with the same break-only-when-zero rule.
	switch(code) {
	case 0:
	    _m += unmask("");
	    if (v == 0) break;
	case 6:
	    _m += unmask("");
	    if (v == 0) break;
	case 1:
	    _m += unmask("");
	    if (v == 0) break;
	case 2:
	    _m += unmask("");
	    if (v == 0) break;
	case 3:
	    _m += unmask("") + caret + unmask("");
	    if (v == 0) break;
	case 5:
	    _m += unmask("") + (caret == null ? EMPTY : (unmask("") + caret)) + unmask("");
	    if (v == 0) break;
	case 4:
	    _m += unmask("") + caret + unmask("");
	    if (v == 0) break;
	case 7:
	    _m += unmask("");
	    if (v == 0) break;
	default:
	    Check.reportFailure(false, unmask(""));
	    _m = unmask("");
	}
	_m += message;
	return _m;
    }


   /**
    * Exercises each reporting path against one FormatErrorMemory: argv[0] is opened twice, once
    * for a ParseCursor and once for a Tokenizer, and each is advanced one step before errors are
    * reported.
    */
   public static void main(String argv[])
	throws SyntaxError, FileNotFoundException, InterruptedException
    {
	FormatErrorMemory fem = new FormatErrorMemory();
	reportError (unmask(""));
	reportTo(fem, unmask(""));
	warnTo(fem, unmask(""));
	LineNumberReader pr
	    =  Readers.lineReader(new FileReader(argv[0]));
	ParseCursor pd
	    = new ParseCursor(pr, argv[0], fem);
	ParseCursor.parseNextLine(pd);
	reportParse(pd, unmask(""));
	warnParse(pd, unmask(""));

	LineNumberReader cr =
	    Readers.lineReader(new FileReader(argv[0]));
	Tokenizer cc =
	    new Tokenizer(cr, argv[0], false, fem);
	Tokenizer.nextTokenStrict(cc);
	reportChecked(cc, unmask(""));
	reportChecked(cc, unmask(""));

	System.out.println(unmask(""));
	fem.print(System.out);

	System.out.println(unmask(""));

	for (int i = 0; i < fem.size(); i++) {
	    // Even indices use the true label and odd ones the false label, so both prefixes appear in
	    // the listing.
	    System.out.println(fem.get(i).format(i % 2 == 0));
	}
    }

    /**
     * XORs each character with a five-character key repeated by index; applying it twice gives
     * back the input.
     */
    private static String unmask(String p)
    {
	char a[] = p.toCharArray();
	for (int i = 0, n = a.length; i < n; i++) {
	    a[i] ^= "*?uR\016".charAt(i % 5);
	}
	return new String(a);
    }
}
