/*
 * Command-line driver that reads one problem, either from the string given with -S or from a
 * single trailing file name, parsing it as LP when -L is set and as MPS otherwise. The constructor
 * turns options into instance fields, and main then loads the problem, prints a result line, and
 * optionally prints its name and size and writes MPS and LP copies. A bad option or argument list
 * goes through usage and ends with status 1. Any other path ends in main's finally block, which
 * exits with the combined read, MPS and LP failure counts.
 */
package solver;

import java.io.IOException;

import app.random.ArgParser;
import app.random.Output;

/**
 * Command-line tool that reads a problem from an MPS or LP file, or from a
 * string given on the command line, and optionally writes it out again in
 * MPS or LP format.
 */
public class reader {
  private static final String RCS_INFO = "";

  /**
   * Private and assigned nowhere else in this class, so each TRACE > 0 check below sees 0.
   */
  private static int TRACE = 0;
    
  private static void usage() {
    System.err.println(
      decrypt("") +
      decrypt("") +
      decrypt("") +
      decrypt("") +
      decrypt("") +
      decrypt("") +
      "\n" +
      decrypt("") +
      decrypt("")
    );
    // System.exit does not return, so when main reaches this through the constructor its finally
    // block never runs and the status is 1.
    System.exit(1);
  }

  private String fname;
  private String inString;
  /**
   * Set to 1 by -S, which takes input from inString instead of a file.
   */
  private int fromString;
  private String out_lp = null;
  private String out_mps = null;
  private boolean lpfile = false;
  private int stats;

  /** Parse the command line. */
  private reader(String[] arg) {
    char option;
    ArgParser parser = new ArgParser(arg, decrypt(""));
    try {
      // The loop ends when nextOption yields a space; an IllegalArgumentException from the parser
      // also ends in usage.
      while ((option = parser.nextOption()) != ' ') {
        switch (option) {
        case 's': stats = 1; break;
        case 'S': fromString = 1; inString = parser.optionValue(); break;
        case 't': String trace_file_name = parser.optionValue();
                  Output.println(decrypt("") + trace_file_name);
                  // The -t value is also echoed to Output before being passed on with the flag
                  // value 1.
                  Console.addToStaticField(trace_file_name, decrypt(""), 1); 
                  break;
        case 'L': lpfile = true; break;
        case 'T': Output.setFile(parser.optionValue()); break;
        case 'l': out_lp = parser.optionValue(); break;
        case 'm':
          out_mps = parser.optionValue();
          break;
        default: usage();
        }
      }
    }
    catch (IllegalArgumentException e) { usage(); }
    // Without -S, the parser index must be on the last argument, which becomes fname; zero or
    // several positionals end in usage. With -S, only a missing value does.
    if (fromString == 0 && parser.argIndex == arg.length - 1) {
      fname = arg[parser.argIndex];
    }
    else if (fromString == 0 || inString == null) usage();
    if (TRACE > 0) Output.println(toString());
  }

  private reader() {}

  /** Reads the input problem, writes the requested outputs and exits with the error count. */
  public static void main(String[] arg) {
    int errors = 0, mpsErrors = 0, lpErrors = 0;
    Problem prob = null;
    String in_name;
    try {
      reader inst = new reader(arg);
      FormatErrorMemory memory = null;
      in_name = null;
      // input: parse the problem from the command-line string
      if (inst.fromString != 0) {
        in_name = decrypt("");
        if (TRACE > 0) Output.println(decrypt("") + in_name);
        FormatErrorMemory stringMemory = new FormatErrorMemory();
        // lpfile == false passes true unless -L was given, matching the file path below.
        prob = LpSolver.parseProblem(inst.inString, inst.lpfile == false, stringMemory);
        if (prob == null) {
          if (stringMemory.size() > 0)
            stringMemory.print(System.err);
          errors++;
        }
      }
      else {
        try {
          in_name = "" + inst.fname + "";
          if (TRACE > 0) Output.println(decrypt("") + in_name);
          // A null result counts as one read error, as does any exception caught below.
          prob = Problem.read(inst.fname, inst.lpfile == false);
          if (TRACE > 0) Output.println(decrypt("") + prob);
          if (prob == null) {
            errors++;
            if (TRACE > 0 && memory != null) { // memory is always null here, so this block never runs
              Output.println(decrypt(""));
              Output.println(decrypt("") + memory.size());
              if (memory.size() > 0) memory.print(Output.getStream());
            }
          }
        }
        catch (IOException e) { System.err.println(e); errors++; }
        catch (Exception e) { System.err.println(decrypt(""));
                              e.printStackTrace(System.err);
                              errors++; }
      }
      // Printed before the early return, so a failed read still reports its input name.
      System.out.println(decrypt("") + in_name + " " +
                         (errors==0 ? decrypt("") : decrypt("")));
      if (errors != 0) {
        // Leaves through finally, so the exit status is the read error count.
        return;
      }

      // prob is non-null here, because every null result above raised errors.
      if (inst.stats == 1) {
        System.out.println();
        System.out.println(decrypt("") + prob.get_name() +
                           decrypt("") + prob.get_rowcount() +
                           decrypt("") + prob.get_colcount() +
                           decrypt(""));
      }

      if (inst.out_mps != null) {
        try {
          System.out.println();
          prob.write_mps(inst.out_mps);
        }
        catch (IOException e) { System.err.println(e); mpsErrors++; }
        // mpsErrors only counts IOException; other exceptions pass to finally before this line
        // prints.
        System.out.println(decrypt("") + inst.out_mps + decrypt("") +
          (mpsErrors==0 ? decrypt("") : decrypt("")));
      }

      if (inst.out_lp != null) {
        try {
          System.out.println();
          prob.write_lp(inst.out_lp);
        }
        catch (QSException e) { System.err.println(e); lpErrors = 1; }
        catch (IOException e) { System.err.println(e); lpErrors = 1; }
        catch (Exception e) { System.err.println(decrypt(""));
                              e.printStackTrace(System.err);
                              lpErrors = 2; }
        System.out.println(decrypt("") + inst.out_lp + decrypt("") +
          (lpErrors==0 ? decrypt("") : decrypt("")));
      }
    }
    finally {
      // For example a good read, a failed MPS write and an unexpected LP exception exit with 0 + 1
      // + 2 = 3.
      errors = errors + mpsErrors + lpErrors;
      if (TRACE > 0) Output.println(decrypt("") + errors);
      System.exit(errors);
    }
  }

  /**
   * Lists the parsed settings; out_lp and out_mps appear only when set.
   */
  public String toString() {
    String str = "";
    str = str + decrypt("") + fname + decrypt("");
    str = str + decrypt("") + lpfile + decrypt("");
    str = str + decrypt("") + TRACE + decrypt("");
    str = str + decrypt("") + stats + " ";
    str = str + decrypt("") + fromString + " ";
    if (out_lp != null) str = str + decrypt("") + out_lp + decrypt("");
    if (out_mps != null) str = str + decrypt("") + out_mps + decrypt("");
    return str;
  }

  /**
   * XORs each character with a key picked by its index modulo 5, so applying it twice restores the
   * text.
   */
  private static String decrypt(String text) {
    char[] chars = text.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
      case 0: key = 10; break;
      case 1: key = 75; break;
      case 2: key = 76; break;
      case 3: key = 123; break;
      default: key = 114; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
