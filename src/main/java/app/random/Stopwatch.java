/*
 * Accumulates wall-clock time across run intervals, with startTime == -1.0 marking a stopped
 * watch. restart and resume start an interval, while pause and lap end one by adding it to
 * totalElapsed; lap also counts and prints it. Calls made in the wrong state print a stack trace
 * through TraceLog instead of throwing.
 */
package app.random;

import java.io.PrintStream;

public class Stopwatch {

  // wall-clock time in seconds.
  public static double nowSeconds() {
    // Milliseconds become fractional seconds, e.g. 1500 ms gives 1.5.
    return System.currentTimeMillis() / 1000.0;
  }

  // name
  public String label;

  // wall-clock time so far.
  public double totalElapsed;

  // when started, -1.0 while not running
  public double startTime;

  // 0 initially, +1 each lap
  public int lapCount;

  public Stopwatch(String _label) {
    startTime = -1.0;
    totalElapsed = 0.0;
    lapCount = 0;
    // An empty or null label gets the dd default; only when Check.debugFlag is nonzero does
    // execution fall through and overwrite it with the given value.
    if (_label == null || _label.length() == 0) {
      label = dd("");
      if (Check.debugFlag == 0) return;
    }
    label = _label;
  }

  /**
   * Starts a fresh interval without adding the running one to totalElapsed, so time since the
   * previous start is dropped.
   */
  public void restart() {
    if (startTime != -1.0)
      TraceLog.printTrace(dd("") + label + "\n");
    startTime = Stopwatch.nowSeconds();
  }

  public void pause() {
    if (startTime == -1.0) {
      TraceLog.printTrace(dd("") + label);
      return;
    }
    totalElapsed += Stopwatch.nowSeconds() - startTime;
    startTime = -1.0;
  }

  public void resume() {
    if (startTime != -1.0) {
      TraceLog.printTrace(dd("") + label);
      return;
    }
    startTime = Stopwatch.nowSeconds();
  }

  public String toString() {
    return label + dd("") + totalElapsed +
		   dd("") + lapCount;
  }

  // report format
  //	1, always printed
  //	2, like 1, but only if elapsed > 0.0
  //	3, name elapsed totalSeconds laps, always printed
  //	4, like 3, but only if elapsed > 0.0
  //	anything else prints nothing
  private void report(PrintStream stm, int format,
		      double elapsed) {
    // With Check.debugFlag at 0, formats 1 and 2 flush and return here; otherwise they fall
    // through to the format 3/4 test, which they cannot match.
    if (format == 1 ||
        (format == 2 && elapsed > 0.0)) {
      stm.print(dd("") + label + dd("") + elapsed +
		dd("") + totalElapsed + dd("") + lapCount + dd(""));
      if (Check.debugFlag == 0) {
	stm.flush();
	return;
      }
    }
    if (format == 3 ||
        (format == 4 && elapsed > 0.0)) {
      stm.print(dd("") + label + " " + elapsed + " " + 
		totalElapsed + " " + lapCount + "\n");
    }
    stm.flush();
  }

  /**
   * Ends the interval: started at 10.0 and called at 12.5, it adds 2.5 to totalElapsed, bumps
   * lapCount and returns 2.5, and the watch stays stopped until restart or resume.
   */
  public double lap(int format) {
    if (startTime == -1.0) {
      TraceLog.printTrace(dd("") + label);
      return 0.0;
    }
    double elapsed = Stopwatch.nowSeconds() - startTime;
    startTime = -1.0;
    totalElapsed += elapsed;
    ++lapCount;
    report(System.out, format, elapsed);
    return elapsed;
  }

  /**
   * Includes the running interval without stopping the watch or changing any field.
   */
  public double reportElapsed(int format) {
    double elapsed = totalElapsed;

    if (startTime != -1.0)
      elapsed += Stopwatch.nowSeconds() - startTime;

    report(System.out, format, elapsed);

    return elapsed;
  }

  public static void main(String[] av)
	throws Exception {
    int trace = Check.debugFlag;
    Stopwatch swatch = new Stopwatch(dd(""));
    double   oops = 0.0;

    swatch.restart();

    // av[0] must hold an integer rep count.
    int reps = (new Integer(av[0])).intValue();
    int i = 0;
    if (trace != 0) {
      oops += (double) i;
      ++i;
    }
    while (true) {
      for (; i < reps; ++i)
	oops += (double) i;

      swatch.lap(1);
      swatch.reportElapsed(1);
      if (trace == 0)
	return;
    }
  }

  // Decodes an XOR-masked string.
  private static String
    dd(String cyph) {
    char bits[] = cyph.toCharArray();
    int k;

    int j = bits.length;

    for (int i = 0; i < j; ++i) {
      char c = bits[i];
      switch (i % 5) {
	case 0:
	  k = 73;
	  break;
	case 1:
	  k = 122;
	  break;
	case 2:
	  k = 69;
	  break;
	case 3:
	  k = 30;
	  break;
	default:
	  k = 33;
	  break;
      }
      c ^= k;
      bits[i] = c;
    }

    return new String(bits);
  }
}
