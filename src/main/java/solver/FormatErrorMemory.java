package solver;

import java.io.PrintStream;
import java.util.Vector;

import app.random.Output;

/**
 * Memory of the format errors encountered.
 */

public class FormatErrorMemory {

    private Vector errors;
    private boolean[] present;
    public static int TRACE = 0;


    /** 
     * Initializes the memory.
     */

    public FormatErrorMemory() { 
	errors   = new Vector();
	present = new boolean[8];
    }

    /** 
     * Returns <code>true</code> iff we have warnings or information about the source file.
     */

    public boolean hasSrcWarning( ) { 
	return( present[2] ||
			present[4]
	    ); 
    }

    /** 
     * Returns <code>true</code> iff we have have errors in the source file.
     */

    public boolean hasSrcError( ) { 
	return( present[1] ||
		    present[3]
	    );	  
    }

    /** 
     * Returns <code>true</code> iff the data format is incorrect.
     */

    public boolean hasDataError( ) {
	return( present[0] );
    }

    /** 
     * Returns <code>true</code> iff we have warnings about the data.
     */

    public boolean hasDataWarning(){
	return( present[6] );
    }

    /** 
     * Returns <code>true</code> iff any error of the given type has been
     * encountered.
     */

    public boolean has(int code) { 
	return present[code];
    }

    /** 
     * Returns the current number of errors we have encountered.
     */

    public int size() { return errors.size(); }

    /** 
     * Adds a syntax error
     *
     * @param e the error to be added.
     */

    public void add(SyntaxError e) {
	if (TRACE>0) Output.print(decodeText("")+e.toString());
	errors.add(e);
	present[e.getCode()] = true;
    }

    /** 
     * Returns the kth error we have encountered.
     */

    public SyntaxError get(int k) {
	return( (SyntaxError)errors.get(k) );
    }

    /** 
     * Resets the memory.
     */
    
    public void clear() { 
	errors   = new Vector();
	for (int i=0; i<=7; i++) 
	    present[i] = false;
    }

    /** 
     * Called with a line number.
     */

    public void line(int lineNum) throws InterruptedException {
	// does nothing.
    }

    /** 
     * Prints out the list of errors in the memory
     */

    public void print(PrintStream out) {  
	for (int pos=0; pos<size(); pos++)
	    out.println( get(pos).toString() );
    }
	private static String decodeText(String encodedText) {
		char[] charSequence = encodedText.toCharArray();
		int length = charSequence.length;
		for (int i = 0; i < length; i++) {
			char encryptedChar = charSequence[i];
			switch (i % 5) {
			case 0:
				charSequence[i] = (char) (encryptedChar ^ 21);
				break;
			case 1:
				charSequence[i] = (char) (encryptedChar ^ 81);
				break;
			case 2:
				charSequence[i] = (char) (encryptedChar ^ 58);
				break;
			case 3:
				charSequence[i] = (char) (encryptedChar ^ 9);
				break;
			default:
				charSequence[i] = (char) (encryptedChar ^ 110);
				break;
			}
		}
		return new String(charSequence);
	}
}
