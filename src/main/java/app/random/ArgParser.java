/*
 * Parses single-dash, one-letter command-line options one argument at a time. Each nextOption call
 * reads args at argIndex, moves argIndex past what it consumed, and returns an option letter,
 * NO_ARG or END_OF_OPTIONS. optionValue returns the value that same call captured, so call it
 * before the next nextOption, which clears that value. After NO_ARG, argIndex marks the first
 * argument not consumed as an option.
 */
package app.random;

public class ArgParser {

  public static int debugLevel = 0;
  public static final char NO_ARG = ' ';
  public static final char END_OF_OPTIONS = '\t';
  /**
   * Public so callers can read the remaining operands from here once parsing stops.
   */
  public int argIndex;
  private String args[];
  private int argCount;
  private String optString;
  private String optValue;

  public ArgParser(String args[], String optString) {
    argIndex = 0;
    optValue = null;
    this.args = args;
    argCount = this.args.length;
    this.optString = optString;
  }

  public String toString() {
    String s = "";
    s += decode("") + argIndex + decode("");
    s += decode("") + optValue + decode("");
    s += decode("") + optString + decode("");
    s += decode("") + argCount + decode("") + decode("");
    for (int i = 0; i < argCount; i++)
      s += args[i] + " ";

    s += "";
    return s;
  }

  public char nextOption() {
    optValue = null;
    if (debugLevel > 0)
      Output.println(decode("") + this);
    if (argIndex < 0 || argIndex >= argCount) {
      argIndex = argCount;
      return NO_ARG;
    }
    String s = args[argIndex];
    if (debugLevel > 0)
      Output.println(decode("") + s);
    // A non-dash argument stops parsing without being consumed, so argIndex is left on the first
    // operand.
    if (s.length() >= 1 && s.charAt(0) != '-')
      return NO_ARG;
    // A lone "-", or an empty argument, is consumed and reported as END_OF_OPTIONS.
    if (s.length() < 2) {
      argIndex++;
      return END_OF_OPTIONS;
    }
    // Anything starting with "--" is consumed and ends parsing with NO_ARG.
    if (s.charAt(1) == '-') {
      argIndex++;
      return NO_ARG;
    }
    if (debugLevel > 0)
      Output.println(decode("") + optString);
    char optChar = s.charAt(1);
    int i;
    for (i = 0; i < optString.length(); i++) {
      char opt = optString.charAt(i);
      if (opt == optChar)
        break;
    }
    if (debugLevel > 0)
      Output.println(decode("") + i);
    // Option letter not listed in the option string
    if (i == optString.length()) {
      // An unknown letter jumps to the end, so no later argument is read.
      argIndex = argCount;
      return END_OF_OPTIONS;
    }
    // A colon after the letter means the option takes a value. With option string "L:", "-Lfoo"
    // yields "foo" and advances by 1, while "-L foo" takes the next argument and advances by 2.
    if (i + 1 < optString.length() && optString.charAt(i + 1) == ':') {
      if (debugLevel > 0)
        Output.println(decode(""));
      if (s.length() != 2) {
        optValue = s.substring(2);
        argIndex++;
      } else {
        // A value-taking option given as the last argument has nothing to take, so parsing ends
        // with NO_ARG.
        if (argIndex >= argCount - 1) {
          argIndex = argCount;
          return NO_ARG;
        }
        optValue = args[argIndex + 1];
        argIndex += 2;
      }
    } else {
      if (debugLevel > 0)
        Output.println(decode(""));
      // Letters are not grouped: for flag letter p, "-pl" ends parsing instead of also reading l.
      if (args[argIndex].length() != 2) {
        argIndex = argCount;
        return END_OF_OPTIONS;
      }
      argIndex++;
    }
    return optChar;
  }

  public String optionValue() {
    if (optValue == null)
      throw new IllegalArgumentException(decode(""));
    else
      return optValue;
  }

  public static void main(String args[]) throws Exception {
    ArgParser parser = new ArgParser(args, decode(""));
    String file = null;
    String optM = null;
    int optL = 0;
    int doneFlag = 0;
    parse: do {
      char option;
      // NO_ARG prints the settings and the operands from argIndex onward. Any other unmatched
      // result, END_OF_OPTIONS included, reaches the default case and throws below.
      if ((option = parser.nextOption()) == NO_ARG) {
        System.out.println(decode("") + parser);
        System.out.println(decode("") + optL);
        System.out.println(decode("") + file);
        System.out.println(decode("") + optM);
        System.out.println(decode("") + doneFlag);
        System.out.print(decode(""));
        for (int i = parser.argIndex; i < args.length; i++)
          System.out.print(args[i] + " ");

        System.out.println("");
        return;
      }
      if (debugLevel > 0)
        Output.println(decode("") + option);
      switch (option) {
      default:
        break parse;

      case 112: // 'p'
        doneFlag = 1;
        break;

      case 76: // 'L'
        file = parser.optionValue();
        break;

      case 77: // 'M'
        optM = parser.optionValue();
        break;

      case 108: // 'l'
        optL = 1;
        break;
      }
    } while (true);
    throw new Exception(decode(""));
  }

  // Unmasks a string with a repeating five-value XOR key.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 49;
        break;
      case 1:
        key = 78;
        break;
      case 2:
        key = 16;
        break;
      case 3:
        key = 100;
        break;
      default:
        key = 78;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

}
