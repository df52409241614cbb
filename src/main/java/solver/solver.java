/*
 * Command-line driver for a linear-program solve. main times one run of doit. doit first parses
 * options into instance fields, then loads the problem from a file or an inline string. It
 * optionally loads a starting basis, opens a trace file and sets the pricing parameters before
 * solving. Afterwards it runs one of the optional steps: MIP solve, basis write or solution print.
 * parseargs must run first because every later step reads the fields it sets.
 */
package solver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import app.random.ArgParser;
import app.random.Output;
import app.random.Stopwatch;
import app.random.TraceLog;

public class solver
{
  private static int TRACE = 0;

  String fname = null;
  int lpfile = 0;
  int solvemip = 0;
  int interactive = 0;
  int simplexalgo = 1;			/* 1=primal, 2=dual */
  /**
   * The defaults 1 and 6 equal TextUtil.PRIMAL_DANTZIG and TextUtil.DUAL_DANTZIG.
   */
  int pstrategy = 1;
  int dstrategy = 6;
  int printsol = 0;
  String readbasis = null;
  String writebasis = null;
  String print_trace = null;
  String inString = null;
  /**
   * Nonzero once -S is given. The problem is then parsed from inString and fname stays unset.
   */
  int fromString = 0;

  private solver()
  {
  }

  public String toString ()
  {
    // Lists every setting; fname appears only when it is set. The inline problem text is cut to
    // its first 20 chars, so a 50-char string shows 20.
    String string = "";
    if (fname != null)
      string = string + (decode("")) + fname + (decode(""));
    string = string + (decode("")) + lpfile + (decode(""));
    string = string + (decode("")) + solvemip + (decode(""));
    string = string + (decode("")) + interactive + (decode(""));
    string = string + (decode("")) + simplexalgo + (decode(""));
    string = string + (decode("")) + pstrategy + (decode(""));
    string = string + (decode("")) + dstrategy + (decode(""));
    string = string + (decode("")) + printsol + (decode(""));
    string = string + (decode("")) + readbasis + (decode(""));
    string = string + (decode("")) + print_trace + (decode(""));
    string = string + (decode("")) + writebasis + (decode(""));
    if (fromString != 0)
      string = string + (decode("")) + inString.substring(0, Math.min(20, inString.length())) + (decode(""));
    return string;
  }

  private static void report (Exception ex, String str)
  {
    // Prints the exception, if any, and then the message, both to System.err.
    if (ex != null)
      System.err.println (ex);
    System.err.println (str);
  }

  public static void main (String[] args)
  {
    // Never changed, so the exit status is 0 whatever doit does.
    int getOut = 0;
    Stopwatch stopwatch = new Stopwatch(decode(""));
    stopwatch.restart ();
    (new solver()).doit (args);
    stopwatch.lap (1);
    System.exit(getOut);
  }

  private void doit (String[] args)
  {
    boolean letError = false;
    Problem lp = null;

    try {
      parseargs (args);
    }
    catch (QSException e) {
      Output.println(e.toString());
      return;
    }

    if (TRACE > 0)
      Output.println((decode("") + toString()));

    if (fromString != 0)
      lp = LpSolver.parseProblem(inString, lpfile==0, null);
    else {
      try {
        lp = Problem.read (fname, lpfile == 0);
      }
      catch (IOException e) {
        // After a failed read, lp stays null and is handled by the check below.
        System.err.println (e);
      }
    }

    if (lp == null) {
      report(null, ((decode("") + (lpfile != 0 ? decode("") : decode("")) + decode(""))));
      return;
    }

    if (readbasis != null) {
      // Any basis load failure ends the run before the trace or parameters are set.
      letError = false;
      try {
        lp.load_basis (new Basis (lp, readbasis));
      } catch (QSException e) {
        System.err.println (e);
        letError = true;
      } catch (FileNotFoundException e) {
        System.err.println (e);
        letError = true;
      }
      if (letError) {
        System.err.println (decode(""));
        return;
      }
    }

    // Cleared first, so tracing happens only if the file below opens. If it fails to open, the run
    // continues without a trace.
    lp.state.log = null;
    if (print_trace != null) {
      try {
        File file = new File(print_trace);
        FileOutputStream filestream = new FileOutputStream (file);
        PrintStream str = new PrintStream (filestream);
        lp.state.log = str;
      }
      catch (Exception ex) {
        TraceLog.printTrace (decode("") + print_trace);
      }
    }

    try {
      // All calls share one try, so a failure stops the remaining setparam calls. Parameters 0 and
      // 1 take pstrategy; 2 and 3 take dstrategy.
      lp.setparam (4,1);
      lp.setparam (0,pstrategy);
      lp.setparam (1,pstrategy);
      lp.setparam (2,dstrategy);
      lp.setparam (3,dstrategy);
    } catch (QSException e) {
      System.err.println (decode(""));
    }

    // An interactive solve does not replace the normal one; solveAndReport still runs after it.
    if (interactive != 0) {
      ModelRunner.initMessages ();
      ModelRunner.solve (lp);
    }

    try {
      // Passes true for the primal algorithm. A failure is reported, and the run continues to the
      // steps below.
      ModelRunner.solveAndReport(lp,simplexalgo==1);
    }
    catch (QSException ex) {
      report (ex, decode(""));
    }
    catch (InterruptedException ex) {
      report (ex, decode(""));
    }

    // Every branch here returns, so with -I the basis write and solution print never run.
    if (solvemip != 0) {
      try {
        MipSolver.solve (lp.state);
        return;
      } catch (QSException ex) {
        report (ex, decode(""));
        return;
      } catch (InterruptedException ex) {
        report (ex, decode(""));
        return;
      }
    }

    if (writebasis != null) {
      try {
        lp.write_basis (writebasis);
      } catch (QSException e) {
        report (e, decode(""));
      }
    }

    if (printsol != 0) {
      try {
        Reporter r = new Reporter (System.out);
        lp.print_x (r,true,6);
      }
      catch (QSException e) {
        report (e, decode(""));
      }
    }
  }

  /**
   * Always throws, so a call to usage never returns normally. The thrown message reaches doit,
   * which prints it and stops.
   */
  private static void usage()
      throws QSException
  {
    String msg = decode("");
    msg = msg + (decode(""));
    msg = msg + (decode(""));
    msg = msg + (decode(""));
    msg = msg + (decode(""));
    msg = msg + (decode(""));
    msg = msg + (decode(""));
    msg = msg + (decode(""));
    msg = msg + (decode(""));
    msg = msg + "\n";
    msg = msg + (decode(""));
    throw new QSException(msg);
  }

  private void parseargs (String[] args)
      throws QSException
  {
    char key;

    // Paired with the increment after the loop.
    QSException.TRACE--;
    try {

      ArgParser argparser = new ArgParser (args,decode(""));

      while (true) {
        key = argparser.nextOption();
        if (key == ' ') {
          // no more options: the last argument names the problem file
          if (fromString == 0) {
            if (argparser.argIndex == args.length - 1) {
              fname = args[argparser.argIndex];
              break;
            }
            usage();
            break;
          }
          if (fromString != 0 && inString != null)
            break;
          usage();
          break;
        }
        switch (key) {
          // -p and -d each choose the algorithm, so the last one given wins. For example, "-p 3 -d
          // 7" runs dual with dstrategy 7, and pstrategy 3 is still passed to setparam.
          case 'p':
            simplexalgo = 1;
            pstrategy = Integer.parseInt (argparser.optionValue(),10);
            break;
          case 'd':
            simplexalgo = 2;
            dstrategy = Integer.parseInt (argparser.optionValue(),10);
            break;
          case 'L':
            lpfile = 1;
            break;
          case 'T':
            Output.setFile (argparser.optionValue());
            break;
          case 'b':
            writebasis = argparser.optionValue();
            break;
          case 'B':
            readbasis = argparser.optionValue();
            break;
          case 'E':
            interactive = 1;
            break;
          case 'P':
            print_trace = argparser.optionValue();
            break;
          case 'O':
            printsol = 1;
            break;
          case 'I':
            solvemip = 1;
            break;
          case 't': {
            String value = argparser.optionValue();
            Output.println((decode("") + value));
            Console.addToStaticField (value,decode(""),1);
          } break;
          case 'S':
            fromString = 1;
            inString = argparser.optionValue();
            break;
          default:
            usage();
        }
      }
    }
    catch (IllegalArgumentException ex) {
      usage();
    }

    QSException.TRACE++;
    if (TRACE > 0)
      Output.println((decode("") + toString()));
  }

  /**
   * Applies the same index-modulo-5 XOR scheme as in the other classes, with its own key values.
   */
  private static String decode(String value) {
    char[] bytes = value.toCharArray ();
    int len = bytes.length;

    for (int i = 0; i < len; i++)
      bytes[i] = (char) (bytes[i] ^ ((i % 5 == 0 ? 40 : (i % 5 == 1 ? 92 : (i % 5 == 2 ? 81 : (i % 5 == 3 ? 68 : 83))))));
    value = new String(bytes);
    return value;
  }
}
