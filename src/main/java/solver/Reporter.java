package solver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import app.random.TraceLog;

/**
 * Reporter writes reports to a PrintStream. Unless NOTIME is set, line
 * reports are preceded by the time elapsed since the previous one.
 * 
 */

public class Reporter {
	
	private PrintStream stream;
	private Object timeLock;
	private long startTime;
	private boolean NOTIME;
	
	
	/**   G  E  T     S  E  T   N  O  T  I  M  E   */
	/**
	 * Get method for stream
	 * @return PrintStream stream
	 */
    public PrintStream stream() { return stream;}
    /**
     * Sets NOTIME.
     * @param NT
     * @return the previous value of NOTIME
     */
    public boolean setNoTime(boolean NT) { boolean  old=NOTIME; 
    									   NOTIME=NT;
    									   return old; }

    /**
     * Tracing level.
     */
    public static int TRACE=0;
    
    /**
     * Create a new reporter on <i>Console</i> (System.out) with NOTIME set to true.
     */
    public Reporter() {
		this(System.out);
    }
    
    /**
     * Create a new reporter on a PrintStream with NOTIME set to true.
     * @param out the Print Stream.
     */
    public Reporter(PrintStream out) { this(out,true);}
    
    /**
     * Create a new reporter on a PrintStream with the given NOTIME.
     * @param out the Print Stream.
     */
    public Reporter(PrintStream out, boolean NOTIME) {
	stream= out;
	startTimer();
	timeLock = new Object();
	this.NOTIME = NOTIME;
    }

    /**
     * Restarts the timer.
     */
    public void startTimer() {   startTime = System.currentTimeMillis(); }


    /**
     * Adjusts timer by a constant amount
     * @param time : the amount to add, in milliseconds
     */
    public void adjustTimer(long time) {  startTime += time; }

    
    private void time() throws InterruptedException { 
	if (!NOTIME) 
	    synchronized (timeLock) {
		long timeNow = System.currentTimeMillis();
		print((timeNow-startTime)+decodeText(""));
		startTime = timeNow;
	    }
    }	

    /**
     * Sends the reports to the named file, or to standard output
     * if the name is null or the file cannot be opened.
     */
    
    public void setFile(String fileName){
    	if (fileName == null) {
    		stream = System.out;
    		if (debugFlag==0) return;
    	}
    	try {
    		File f = new File(fileName);
    		FileOutputStream out = new FileOutputStream(f);
    		stream.println(decodeText("")+fileName); stream.flush();
    		stream = new PrintStream(out);
    	} catch (Exception e) {
    		TraceLog.printTrace(decodeText("")+fileName);
    		TraceLog.printTrace(decodeText(""));
    		stream =  System.out;
    	}
    }
    
    /**
     * Called when printing is interrupted; does nothing here.
     */
    
    public void interrupt() {}
    /**
     * Flush stream.
     */
    public void flush() {if (stream!=null) stream.flush();}
    	
    /**
     * Print char on the current Reporter.
     * @param c the char to print
     * @exception InterruptedException
     */
    
	public void print(char c) throws InterruptedException { 
		if (stream!=null) 
			stream.print(c); 
	}
    /**
     * Print string on the current Reporter.
     * @param s the string to print
     * @exception InterruptedException
     */
	public void print(String s) throws InterruptedException { 
 		if (stream!=null && s!=null){
 			stream.print(s); 
 			stream.flush();
 		}
	}
    
	/**
	 * Write the elapsed time unless NOTIME, then a newline.
	 * @throws InterruptedException 
	 */
    public void println() throws InterruptedException { time(); print("\n"); }

    
    /**
	 * Write the elapsed time unless NOTIME, then the string and a newline.
	 * @param s String to print.
     * @throws InterruptedException 
	 */
 
   public void println(String s) throws InterruptedException {
		time();
		print(s+"\n");
    }
  
 /** 
	 * Write string and a newline on the current Reporter.
	 * Catch interruption.
	 * @param s String to print.
	 */
 
    public void reportln(String s){
    	report(s+"\n"); 
    }

    /** 
	 * Write string on the current Reporter, catching interruption.
     * @param s String to print.
     */

    public void report(String s){ 
    	try { 
    		print(s); 
    	} catch (InterruptedException e) { 
    		interrupt(); 
    	}
    }

    /**
	 * Prints each element of the array with its index.
     * @param name String 
	 * @param s array of Objects
     */
    
    public void print_array(String name, Object[] s) {
    	for(int i=0; i<s.length; i++) 
			stream.println(name+""+i+decodeText("")+s[i]);
	    stream.flush();
    }

    /**
	 * Prints each element of the array with its index.
     * @param name String 
	 * @param s array of ints
     */
    public void print_array(String name, int[] s) {
    	for(int i=0; i<s.length; i++) 
			stream.println(name+""+i+decodeText("")+s[i]);
	    stream.flush();
    }
    /**
	 * Prints each element of the array with its index.
     * @param name String 
	 * @param s array of doubles
     */    
    public void print_array(String name, double[] s) {
    	for(int i=0; i<s.length; i++) 
			stream.println(name+""+i+decodeText("")+s[i]);
	    stream.flush();
    }
    /**
	 * Prints each element of the array with its index.
     * @param name String 
	 * @param s array of Strings
     */
    public void print_array(String name, String[] s) {
    	for(int i=0; i<s.length; i++) 
			stream.println(name+""+i+decodeText("")+s[i]+"");
	    stream.flush();
    }
    /**
     *  Compilation Debugging flag.
     */
    public static int debugFlag = 0;

	private static String decodeText(String encodedText) {
		char[] charSequence = encodedText.toCharArray();
		int length = charSequence.length;
		for (int i = 0; i < length; i++) {
			char encryptedChar = charSequence[i];
			switch (i % 5) {
			case 0:
				charSequence[i] = (char) (encryptedChar ^ 19);
				break;
			case 1:
				charSequence[i] = (char) (encryptedChar ^ 111);
				break;
			case 2:
				charSequence[i] = (char) (encryptedChar ^ 60);
				break;
			case 3:
				charSequence[i] = (char) (encryptedChar ^ 113);
				break;
			default:
				charSequence[i] = (char) (encryptedChar ^ 5);
				break;
			}
		}
		return new String(charSequence);
	}
}
