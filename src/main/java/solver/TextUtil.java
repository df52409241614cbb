/*
 * Scanning helpers for text: skip whitespace, take a whitespace-delimited token, compare a
 * fixed-width region ignoring case, and parse a float-like number. Callers advance a position
 * themselves by the lengths these return. parseNumber is the one instance method; it leaves its
 * result in parsedValue and returns the count of chars consumed. The static traceLevel switches on
 * diagnostic printing in every helper. main drives skipWhitespace and scanToken over each argument
 * to show the positions.
 */
package solver;

import app.random.Output;

class TextUtil
{
  private static final String EMPTY = "";
  /**
   * Static, so one setting covers all callers. Any value above 0 enables the Output.println
   * traces.
   */
  public static int traceLevel = 0;

  public static final int NO_ALGORITHM = -1;
  public static final int DUAL_ALGORITHM = 2;
  public static final int AUTO_ALGORITHM = 3;

  public static final int PRIMAL_DANTZIG = 1;
  public static final int PRIMAL_DEVEX = 2;
  public static final int PRIMAL_STEEP = 3;
  public static final int PRIMAL_MULTI_PARTIAL = 4;
  public static final int PRIMAL_PARTIAL = 5;
  public static final int DUAL_DANTZIG = 6;
  public static final int DUAL_STEEP = 7;
  public static final int DUAL_MULTI_PARTIAL = 8;

  public static final int STATUS_NONE = -1;
  public static final int STATUS_OPTIMAL = 1;
  public static final int STATUS_INFEASIBLE = 2;
  public static final int STATUS_UNBOUNDED = 3;
  public static final int STATUS_ITER_LIMIT = 4;
  public static final int STATUS_TIME_LIMIT = 5;
  public static final int STATUS_UNSOLVED = 6;
  public static final int STATUS_ABORTED = 7;
  public static final int STATUS_MODIFIED = 8;

  /**
   * Equals 2048.
   */
  public static final int BIT_2048 = (1<<11);
  public static final double LARGE_DOUBLE = 1.0e30;

  /**
   * Same value as Integer.MAX_VALUE.
   */
  public static final int MAX_INT = 0x7fffffff;

  /**
   * Used as a sign: +1 for minimizing, -1 for maximizing.
   */
  public static final int MINIMIZE = 1;

  public static final int MAXIMIZE = -1;

  /**
   * The COL_, ROW_ and SIDE_ groups reuse the same digit chars, so a char alone does not tell
   * which group it belongs to.
   */
  public static final char COL_BASIC = '0';

  public static final char COL_AT_LOWER = '1';
  public static final char COL_AT_UPPER = '2';
  public static final char COL_FREE = '3';
  public static final char ROW_BASIC = '0';

  public static final char ROW_NONBASIC = '1';

  public static final char SIDE_NONE = '0';
  public static final char SIDE_LOWER = '1';
  public static final char SIDE_UPPER = '2';

  public static final int BIT_1 = 1;

  public static final int BIT_2 = 2;
  public static final int BIT_4 = 4;
  public static final int BIT_8 = 8;
  public static final int BIT_16 = 16;
  public static final int BIT_32 = 32;
  public static final int BIT_64 = 64;
  public static final int BIT_128 = 128;
  /**
   * Covers the low eight single-bit flags, BIT_1 through BIT_128.
   */
  public static final int ALL_BITS = 255;
  /**
   * Equals BIT_2 | BIT_128.
   */
  public static final int BITS_2_AND_128 = 130;

  public static final char DIGIT_ONE = '1';
  public static final char DIGIT_TWO = '2';

  /**
   * Written only by parseNumber when it consumes at least one char and the text converts.
   * Otherwise it keeps its previous value.
   */
  public double parsedValue;


  /**
   * Any nonzero severity prints the current call stack to System.err and returns true; zero prints
   * nothing and returns false.
   */
  public static boolean warnIf (int severity, String msg)
  {
    if (severity != 0) {
      new Throwable().printStackTrace(System.err);
      return true;
    }
    return false;
  }

  public static boolean isWhitespace (char ch)
  {
    // Space, tab, carriage return and form feed count as whitespace; newline (10) does not, which
    // is why scanToken checks for it separately.
    return ((ch == 0x20) || (ch == 0x09) || (ch == 0x0d) || ((ch == 0x0c)));
  }

  /**
   * Returns the first index at or after pos that is not whitespace, or the string length if none.
   * For example, ("  ab", 0) gives 2. A pos already at or past the end comes back unchanged.
   */
  public static int skipWhitespace(String source, int pos)
  {
    int len = source.length();
    char ch;

    while (true) {
      if (pos < len) {
        ch = source.charAt(pos);
        if (!isWhitespace(ch))
          return pos;
      }
      else
        return pos;
      pos++;
    }
  }

  /**
   * Compares count chars of target starting at pos against all of other, ignoring case. For
   * example, ("MAXIMIZE x", 0, 3, "max") returns 0. If the region runs past target, or count
   * exceeds other's length, it returns -1.
   */
  public static int compareRegion(String target, int pos, int count, String other)
  {
    if ((pos + count <= target.length()) && (count <= other.length()))
    {
      String word = target.substring (pos, pos+count);
      int val = word.compareToIgnoreCase (other);

      if (traceLevel > 0)
        Output.println((decode("")+
            word + " "+
            other + (decode("")) + val));
      return val;
    }

    if (traceLevel > 0)
      Output.println((decode("")+
          target+""+pos
          +""+(pos+count)+
          (decode(""))+
          other+(decode(""))
      ));
      return -1;
  }

  public static String safeSubstring (String str, int pos, int len)
  {
    // Returns null instead of throwing when the span runs past the end.
    return ((pos + len <= str.length()) ? str.substring(pos,pos+len) : null);
  }

  /**
   * Returns the run of chars from pos up to the next whitespace, newline or string end. For
   * example, ("ab cd", 3) gives "cd". It returns null when pos already sits on a separator or at
   * the end.
   */
  public static String scanToken (String source, int pos)
  {
    boolean isT;
    int len = source.length();
    int qos = pos;
    char ch;

    while (true) {
      if (pos < len) {
        ch = source.charAt(pos);
        isT = isWhitespace (ch) || (ch == 10);
      } else
      {
        isT = true;
      }

      if (isT)
        return (pos == qos ? null : source.substring(qos,pos));

      pos++;
    }
  }

  /**
   * 
   * source = integer
   *        - digit+     
   * source = float
   *        - ['+' | '-' ]digit* ['.' digit* ] exponent
   */
  public int parseNumber (String source, int pos)
  {
    // Counts the chars accepted so far. The text starts at pos - where.
    int where = 0;
    int len = source.length();

    if (traceLevel > 0)
      Output.println(decode("") + safeSubstring(source,pos,source.length()-pos) + decode(""));

    if (pos >= len)
      return 0;

    char ch = source.charAt(pos);
    char last = ' ';
    boolean first = true;
    // 1 once a mantissa digit is seen, raised by each exponent marker
    int digitState = 0;
    boolean dotAllowed = true;

    // A sign is accepted only as the first char or right after an exponent marker. A dot is
    // accepted until a dot or exponent marker has been seen.
    while ((('0' <= ch) && (ch <= '9'))
        || (dotAllowed && (ch == '.'))
        || ((digitState == 1) && (ch == 'e')) || (ch == 'E')
        || ((first || (last == 'e') || (last == 'E')) && ((ch == '+') || (ch == '-')))) {
      if (ch == '.')
        dotAllowed = false;
      first = false;
      if ((digitState == 0) && (('0' <= ch) && (ch <= '9')))
        digitState = 1;
      if ((ch == 'e') || (ch == 'E')) {
        digitState++;
        dotAllowed = false;
      }

      pos++;
      last = ch;
      where++;

      if (pos >= len)
        break;
      ch = source.charAt(pos);
    }

    // a trailing sign or exponent marker is not part of the number
    if ((last == '+') || (last == '-')) {
      pos--;
      where--;
      if (pos > 0)
        last = source.charAt(pos-1);
      else
        last = ' ';
    }

    if ((last == 'e') || (last == 'E')) {
      pos--;
      where--;
    }

    // A lone "-" ends with where 0 and skips conversion. A lone "." is taken but fails conversion,
    // so 0 is returned.
    if (where > 0) {
      String s = source.substring (pos-where,pos);
      try {
        // generate double from string representation
        parsedValue = new Double(s);
      }
      catch (NumberFormatException e) {
        if (traceLevel > 0)
          Output.println(s + decode(""));
        return 0;
      }
    }

    if (traceLevel > 0)
      Output.println(decode("")+
          where+decode("")+parsedValue);

    return where;
  }

  /**
   * For each argument, alternates skipWhitespace and scanToken, printing positions and tokens. The
   * <= bound adds a final step at the end, where scanToken returns null and where++ ends the loop.
   * For "a b", where goes 0→1→3→4.
   */
  public static void main(String[] args)
  {
    int qos = 0;
    int where;

    while (qos < args.length) {
      String str = args[qos];
      System.out.println ((decode("")+str+"" ));

      where = 0;

      // A null token means no progress was made, so the increment keeps the loop from repeating
      // the same position.
      while (where <= str.length()) {
        System.out.print ((decode("") + where));
        where = skipWhitespace (str,where);
        System.out.println ((decode("")+where));

        String tok = scanToken (str, where);
        System.out.println ((decode("")+tok));

        if (tok != null)
          where += tok.length();
        else
          where++;
      }

      System.out.println(decode(""));
      qos++;
    }
  }

  /**
   * Applies the same index-modulo-5 XOR scheme as in CodeMapper, with its own key values.
   */
  private static String decode(String value){
    char[] bytes = value.toCharArray();
    int len = bytes.length;
    for(int i = 0; i < len; i++){
      bytes[i] = (char) (bytes[i] ^ ((i % 5 == 0 ? 1 : (i % 5 == 1 ? 117 : (i % 5 == 2 ? 19 : (i % 5 == 3 ? 47 : 74))))));
    }
    value = new String(bytes);
    return value;
  }
}
