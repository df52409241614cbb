/*
 * Funnels console output through one shared Reporter, so redirecting it with setFile affects every
 * caller. print and println absorb the reporter's InterruptedException by logging a stack trace,
 * and the array helpers pass straight through. Text constants go through dd, a per-position XOR
 * mask.
 */
package app.random;

import java.io.PrintStream;

import solver.Reporter;

// Class to centralize screen output.
public class Output {

  public static boolean verbose = false;

  // point where all output is funneled.
  public static Reporter reporter = new Reporter(System.out);

  public static PrintStream getStream() {
    return reporter.stream();
  }

  public static void setFile(String name) {
    reporter.setFile(name);
  }

  /**
   * Interruption of the reporter is reported as a trace and swallowed, so the text may be lost but
   * callers never see InterruptedException.
   */
  public static void print(String text) {
    try { reporter.print(text); }
    catch (InterruptedException xyz) {
      TraceLog.printTrace(dd(""));
    }
  }

  public static void newline() {
    Output.print("\n");
  }

  public static void println(String text) {
    try { reporter.println(text); }
    catch (InterruptedException xyz) {
      TraceLog.printTrace(dd(""));
    }
  }

  public static void printArray(String prefix, Object[] elements) {
    reporter.print_array(prefix, elements);
  }
  public static void printArray(String prefix, int[] elements) {
    reporter.print_array(prefix, elements);
  }
  public static void printArray(String prefix, String[] elements) {
    reporter.print_array(prefix, elements);
  }
  public static void printArray(String prefix, double[] elements) {
    reporter.print_array(prefix, elements);
  }

  public static void main(String[] args) throws Exception {
    Output.println(dd(""));

    Reporter rpt1 = new Reporter();

    Output.println(dd(""));

    rpt1.println(dd(""));
  }

  // Decodes an XOR-masked string.
  private static String
    dd(String cyph) {
    // Each char is XORed with a key picked by its index mod 5, so index 7 uses key 92; applying dd
    // twice gives back the input.
    char bits[] = cyph.toCharArray();
    int k;

    int j = bits.length;

    for (int i = 0; i < j; ++i) {
      char c = bits[i];
      switch (i % 5) {
	case 0:
	  k = 117;
	  break;
	case 1:
	  k = 94;
	  break;
	case 2:
	  k = 92;
	  break;
	case 3:
	  k = 99;
	  break;
	default:
	  k = 115;
	  break;
      }
      c ^= k;
      bits[i] = c;
    }

    return new String(bits);
  }
}
