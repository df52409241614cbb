/*
 * Provides the same pair of checks as Check. reportFailure prints a stack trace for a false
 * condition without stopping, and require turns a false condition into an IllegalArgumentException
 * carrying strMessage.
 */
package app.random;

public class Guard {

  public Guard() {
  }

  public static void reportFailure(boolean condition, String message) {
    if (!condition)
      (new Throwable(decode("") + message)).printStackTrace();
  }

  public static void require(boolean condition, String strMessage) {
    if (!condition)
      throw new IllegalArgumentException(strMessage);
    else
      return;
  }

  /**
   * Exercises both paths: the true condition prints nothing, and the false one prints a trace.
   */
  public static void main(String[] args) {
    reportFailure(true, decode(""));
    reportFailure(false, decode(""));
  }

  // Unmasks a string with a repeating five-value XOR key.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 59;
        break;
      case 1:
        key = 114;
        break;
      case 2:
        key = 88;
        break;
      case 3:
        key = 59;
        break;
      default:
        key = 64;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
