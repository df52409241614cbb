package solver;

import java.io.PrintStream;

import app.random.Output;

/** 
* Exception thrown by the solver. It carries a status code in
* <code>rval</code> and implements the <code>print</code> method.
*/


public class QSException extends Exception {

    /**
    * Contains the failure status code.
    * @see LpSolver#get_status
    */
    public int rval = 1;

    /**
    * Enable tracing of exceptions.
    * <br> For <code>TRACE</code> greater than zero, each exception
    * is printed to <code>Output.getStream</code> when created.
    * @see QSException#print
    */
    public static int TRACE = 0;

    /**
    * Initialize the QSException class.
    */

    public QSException( ){
	super();
	rval = 1;
    }

    /**
    * Initialize the QSException class with the given <code>msg</code> message;
    * the <code>rval</code> status code stays <code>1</code>.
    * The exception may be printed to <code>Output.getStream</code>.
    * @param msg The message to initialize the QSException with.
    */

    public QSException(String msg) { 
	super(msg);
	if (TRACE>0) { Output.getStream().print(decodeText("")); print(Output.getStream());}
    }

    /** 
    * Initialize the QSException class with the specified integer error code,
    * and sets the <code>rval</code> field to it.
    * @param err The error code to set the QSException with. 
    * @see LpSolver#get_status
    */

    public QSException(int err) { 
	this(decodeText("")+err);
	rval = err;
    }

    /**
    * Initialize the QSException class with the given <code>SyntaxError</code>,
    * and sets the <code>rval</code> to <code>1</code>.
    */

    public QSException(SyntaxError s) { 
	this(s.toString());  
	rval = 1;
    }

    /**
    * Prints the QSException message to <code>out</code>; if the
    * <code>TRACE</code> field is greater than zero, or the <code>Reporter</code>
    * <code>debugFlag</code> field is not zero, prints the stack trace.
    *
    * @param out <code>PrintStream</code> to write message to.
    * @see Reporter
    */

    public void print(java.io.PrintStream out) {
	if (TRACE<=0) {
	    out.print(this);
	    out.println();
	    if (Reporter.debugFlag==0) return;
	}
	printStackTrace(out);
    } 
	private static String decodeText(String encodedText) {
		char[] charSequence = encodedText.toCharArray();
		int length = charSequence.length;
		for (int i = 0; i < length; i++) {
			char encryptedChar = charSequence[i];
			switch (i % 5) {
			case 0:
				charSequence[i] = (char) (encryptedChar ^ 73);
				break;
			case 1:
				charSequence[i] = (char) (encryptedChar ^ 42);
				break;
			case 2:
				charSequence[i] = (char) (encryptedChar ^ 52);
				break;
			case 3:
				charSequence[i] = (char) (encryptedChar ^ 1);
				break;
			default:
				charSequence[i] = (char) (encryptedChar ^ 61);
				break;
			}
		}
		return new String(charSequence);
	}
}
