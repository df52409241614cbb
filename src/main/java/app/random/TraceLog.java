/*
 * Prints diagnostics as the stack trace of a new Throwable whose message is the dd-decoded prefix
 * plus the caller's text; nothing is thrown.
 */
package app.random;

public class TraceLog {

  // Output diagnostic message with call stack.
  public static void printTrace(String mesg) {
    (new Throwable(dd("") + mesg)).printStackTrace();
  }

  // Class test driver.
  public static void main(String[] args) {
    TraceLog.printTrace(dd(""));
  }

  // Decodes an XOR-masked string.
  private static String
    dd(String cyph) {
    // Same position-keyed XOR as the other classes, with keys cycling by index mod 5.
    char bits[] = cyph.toCharArray();
    int k;

    int j = bits.length;

    for (int i = 0; i < j; ++i) {
      char c = bits[i];
      switch (i % 5) {
	case 0:
	  k = 46;
	  break;
	case 1:
	  k = 70;
	  break;
	case 2:
	  k = 20;
	  break;
	case 3:
	  k = 91;
	  break;
	default:
	  k = 91;
	  break;
      }
      c ^= k;
      bits[i] = c;
    }

    return new String(bits);
  }
}
