package solver;

import app.random.ArgParser;
import app.random.Output;
import app.random.Stopwatch;
import app.random.TraceLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Top-level solver class providing the main command line interface.
 */
class Driver {


    // ..........................................................................
    // .  Attributes                                                            .
    // ..........................................................................

    // ------------------------------------------------------------------------
    //  Command-line settings, populated from the ArgParser-based options
    //  parsed in parseArgs.
    // ------------------------------------------------------------------------

    /** Name of file containing the model to solve, or null. */
    String inputFile       = null;

    /** Nonzero to select the alternate input file format. */
    int textFormat       = 0;

    /** Nonzero to run the MIP solver on the problem data after solving. */
    int exportEnabled       = 0;


    /** Nonzero to initialize the runner and solve once before the main run. */
    int initFlag       = 0;

    /** Solve mode (1 or 2). */
    int mode       = 1;

    /** Value for solver parameters 0 and 1. */
    int paramLow      = 1;

    /** Value for solver parameters 2 and 3. */
    int paramHigh     = 6;

    /** True if user wants final solution printed. */
    int printFlag       = 0;

    /** Name of  startup basis file (or null). */
    String basisFile       = null;

    /** Name to write final basis to (or null). */
    String writeBasisFile  = null;

    /** Name to write trace log to (or null). */
    String logFile         = null;

    /** Input specification string (or null). */
    String inputSpec       = null;

    /** True if the input is given as a specification string. */
    int customInput  = 0;


    // .. Class Constants ......................................................

    /** Zero-length string constant. */
    public static final String EMPTY = "";

    // ------------------------------------------------------------------------
    //  Debug flag to dump debugging output.
    // ------------------------------------------------------------------------

    /** Debug output level; positive values print the parsed settings. */
    public static int debugLevel = 0;

    // .. Construction .........................................................

    /**
     * Instantiate a top-level solve() command-line handler.
     */
    private Driver () {}


    /**
     * Return a string representation of this driver object.
     *
     * @return   the string representation.
     */
    public String toString () {

        String out = EMPTY;

        if( inputFile != null )
            out += xorText("")
                +  inputFile + xorText("");

        out +=  xorText("")
            + ""+textFormat +  xorText("")
            + ""+exportEnabled +         xorText("")
            + ""+initFlag +            xorText("")
            + ""+mode +                xorText("")
            + ""+paramLow +            xorText("")
            + ""+paramHigh +           xorText("")
            + ""+printFlag +           xorText("")
            + basisFile +        xorText("")
            + logFile +          xorText("")
            + writeBasisFile +   xorText("");

        // .. Custom input .....................................................

        if ( customInput != 0 )
            out += xorText("")
                + inputSpec.substring( 0, Math.min(20, inputSpec.length())) + xorText("");

        // .. Finally.                                                         .

        return out;
    }


    // ---------------------------------------------------------------------
    // .  Internal helper methods                                            .
    // ---------------------------------------------------------------------

    /**
     * Print the exception (if any) and then the supplied error text to
     * <code>System.err</code>.
     *
     * @param   e     the exception instance giving rise to this error, or
     *                <code>null</code> to indicate no exception.
     * @param   text  the error text to print after the exception.
     */
    private static void reportError (Exception e, String text) {

            if (e != null)
                    System.err.println (String.valueOf(e));
            System.err.println (String.valueOf(text));

    }


    // ---------------------------------------------------------------------
    // .  Public command-line interface                                      .
    // ---------------------------------------------------------------------

    /**
     * Create a Driver object, call its <code>run()</code> method with
     * timing, and exit.
     *
     * <P>For command usage, see the <code>showUsage()</code> method.
     *
     * @param   args    the command-line arguments to parse.
     */
    public static void main (String[] args) {
    
        int       status = 0;
        Stopwatch timer = new Stopwatch( xorText("") );
    
        // .. Set up for timings .............................................
    
        timer.restart();
    
        // .. Call the model solver ..........................................
    
        new Driver().run(args);
    
        // .. On completion, report timings ..................................
    
        timer.lap(1);

        System.exit(status);
    
    }

    /**
     * Parse the supplied command line arguments, read the specified
     * problem, solve it, and print a report.  If an error occurs, the
     * user will be informed and the method will return quietly.
     *
     * <P>For command usage, see the <code>showUsage()</code> method.
     *
     * @param   args    the command-line arguments to parse.
     */
    private void run (String[] args) {

        int            debug = Reporter.debugFlag;
        Problem           mod = null;
        PrintStream       out = null;
        Basis             bas = null;

        // .. Parse command line args into member attributes .............

        try {
                parseArgs (args);
        } catch (QSException e) {
                Output.println ( String.valueOf(e.toString()) );
                if (debug == 0) return;
        }

        if ( debugLevel > 0 ) Output.println(xorText("") + String.valueOf(toString()));

        // .. Read model from specification string or file ................

        if ( customInput != 0 )
            mod = LpSolver.parseProblem ( inputSpec, (textFormat==0), null );
        else
            try {
                mod = Problem.read( inputFile, textFormat==0 );
            } catch (IOException e) {
                System.err.println(e);
            }

        if ( mod == null ) {
            reportError( null, xorText("") + 
                              (textFormat != 0 ? xorText("")
                                           : xorText(""))
                           + xorText(""));
            if (debug == 0) return;
        }

        // .. Load model basis (if requested) .............................

        if( basisFile != null ) {
                 try {
                   bas = new Basis( mod, basisFile );
                   mod.load_basis( bas );
                 } catch( QSException e1 ) {
                   System.err.println(e1);
                 } catch( FileNotFoundException e2 ) {
                   System.err.println(e2);
                 }
                 if (bas == null) {
                   System.err.println(xorText("") );
                   if (debug == 0) return;
                 }
        }

        // .. Create the trace log, if need be ............................

        mod.state.log = null;
        if( logFile != null) {
                 try {
                     File file = new File( logFile );
                     FileOutputStream fos = new FileOutputStream( file );
                     out = new PrintStream( fos );
                     mod.state.log = out;
                 } catch( Exception e3 ) {
                     TraceLog.printTrace( xorText("") + logFile );
                 }
        }

        // .. Set up to run the model ......................................

        try {
                mod.setparam(4, 1);
                mod.setparam(0, paramLow);
                mod.setparam(1, paramLow);
                mod.setparam(2, paramHigh);
                mod.setparam(3, paramHigh);
        } catch (QSException e) {
                System.err.println (xorText("") );
        }
        if (initFlag != 0) {
                ModelRunner.initMessages();
                ModelRunner.solve (mod);
        }

        // .. Run and report the model .....................................

        try {
                ModelRunner.solveAndReport (mod, (mode == 1));
        } catch (QSException e) {
                reportError (e, xorText(""));
        } catch (InterruptedException e) {
                reportError (e, xorText(""));
        }

        // .. Run the MIP solver, if requested; this ends the run ..........

        if (exportEnabled != 0) {
                try {
                        MipSolver.solve (mod.state);
                        return;
                } catch (QSException e) {
                        reportError (e, xorText(""));
                        return;
                } catch (InterruptedException e) {
                        reportError (e, xorText(""));
                        if (debug == 0) return;
                }
        }

        // .. Print basis file (if requested) ..............................

        if( writeBasisFile != null ) {
                try {
                  mod.write_basis( writeBasisFile );
                } catch ( QSException ex ) {
                  reportError ( ex, xorText("") );
                }
        }

        // .. Print detailed solution (if requested) .......................

        if( printFlag != 0 ) {
                try {
                  mod.print_x( new Reporter(System.out), true, 6 );
                } catch ( QSException ex ) {
                  reportError ( ex, xorText("") );
                }
        }

    } // end run (String[])


    /**
     * Build the command-line usage text and throw it.
     *
     * @throws   QSException   always, carrying the usage text.
     */
    private static void showUsage () throws QSException {

        String name, title, exec;

        // .. Prepare the constituent strings ..................................

        name  = xorText("");

        title = name
              + xorText("");

        // .. Assemble the full usage text .....................................

        exec = title + xorText("")
             + xorText("")
             + xorText("")
             + xorText("")
             + xorText("")
             + xorText("")
             + xorText("")
             + xorText("")
             + xorText("")
             + xorText("")
             + "\n"
             + xorText("");

        throw ( new QSException( exec ) );

    }

    // .. Parse command-line args and initialize accordingly ...................

    /**
     * Parse the command line args and initialize the associated attributes
     * accordingly.  If an argument is not understood, the
     * <code>showUsage()</code> method is called.
     *
     * @param   line     command-line arguments to be parsed.
     *
     * @exception QSException
     *            thrown by <code>showUsage()</code> with the usage text.
     */
    private void parseArgs (String[] line) throws QSException {

        // .. Local Objects ....................................................

        ArgParser      parser = null;
        String         s = null;
        int            n;

        // .. Set up the parser ................................................

        QSException.TRACE--;

        try {
                parser = new ArgParser (line, xorText(""));
                while ( (n = parser.nextOption()) != '\u0020' ) {
                switch( n ) {

                case 'I' : exportEnabled    = 1;              break;
                case 'd' : mode  = 2;
                           paramHigh =
                                Integer.parseInt( parser.optionValue(), 10 ); break;
                case 'E' : initFlag     = 1;                  break;
                case 'T' : Output.setFile( parser.optionValue() );
                           break;
                case 'L' : textFormat     = 1;                 break;
                case 'O' : printFlag     = 1;                  break;
                case 'p' : mode    = 1;
                           paramLow =
                                Integer.parseInt( parser.optionValue(), 10 );
                           break;
                case 'P'  : logFile = parser.optionValue();  break;
                case 'b'  : writeBasisFile = parser.optionValue();
                                                          break;
                case 'B' : basisFile = parser.optionValue(); break;
                case 'S' : customInput = 1;
                           inputSpec = parser.optionValue();
                           break;
                case 't' :
                           s = parser.optionValue();
                           Output.println( xorText("") + String.valueOf(s));
                           Console.addToStaticField(s, xorText(""), 1);
                           break;

                default:
                showUsage();
                } } // switch nextChar

        // .. Parse trailing model file name (or the specification string) ....

                if ( customInput == 0 ) {
                        if (  parser.argIndex == line.length - 1   ) {
                                inputFile = line[parser.argIndex];
                        } else showUsage();
                } else if ( inputSpec == null ) {
                        showUsage();
                }
        } catch (IllegalArgumentException e) { showUsage(); }


        QSException.TRACE++;

        if ( debugLevel > 0 ) Output.println(xorText("")
             + String.valueOf(toString()));
    }

    // ------------------------------------------------------------------------
    /** Decodes an obfuscated string constant (XOR with a five-character key). */
    private static String xorText(String s) {
    
        char[] chars = s.toCharArray();
    
        int len = chars.length;
    
        for(int i=0;i<len;i++) {
            switch(i%5) {
                case 0:
                    chars[i] ^= 118;
                    break;
                case 1:
                    chars[i] ^= 33;
                    break;
                case 2:
                    chars[i] ^= 74;
                    break;
                case 3:
                    chars[i] ^= 112;
                    break;
                default:
                    chars[i] ^= 90;
                    break;
                }                
        }
    
        return new String(chars);
    }
    // ------------------------------------------------------------------------
    
}
