/*
 * Offers two condition checks. reportFailure prints a stack trace and lets execution continue,
 * while require throws IllegalArgumentException with the given message. main runs reportFailure
 * once with a passing condition and once with a failing one.
 */
package app.random;

public class Check {

  public static int debugFlag = 0;

  public Check() {
  }

  public static void reportFailure(boolean flag, String s) {
    // The Throwable is created only to capture the current stack for the printout, and it is never
    // thrown.
    if (!flag)
      (new Throwable(decode("") + s)).printStackTrace();
  }

  public static void require(boolean b, String s) {
    if (!b)
      throw new IllegalArgumentException(s);
    else
      return;
  }

  public static void main(String args[]) {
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
        key = 115;
        break;
      case 1:
        key = 124;
        break;
      case 2:
        key = 18;
        break;
      case 3:
        key = 88;
        break;
      default:
        key = 40;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

}
