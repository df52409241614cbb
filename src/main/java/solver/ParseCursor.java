/*
 * Reads a text source line by line and hands out its fields. parseNextLine loads the next line
 * that has content. On a line starting in column one it splits off a keyword and first value; on
 * an indented line it takes only the value. readToken, readDoubleToken and readInfinity then take
 * further fields from position, each bumping tokenCount. A '$' met at an even tokenCount of 2 or
 * more stops further reads on that line. recordKeyword and handleFlag track keyword use and the
 * integer and group blocks, and report duplicates or mismatched opens and closes through
 * SyntaxError.
 */
package solver;

import java.io.IOException;
import java.io.LineNumberReader;

import app.random.ArrayUtil;
import app.random.Check;
import app.random.HashIndex;
import app.random.Output;

class ParseCursor {
    private static final String EMPTY = "";
    /**
     * Most recently recorded keyword (index; 10 = none).
     */
    public int keywordIndex;
    /**
     * Name of the source that is being read.
     */
    public String sourceName;
    /**
     * Per-keyword counts.  keywordCounts[i] is the number of times
     * keyword i has been recorded.
     */
    public int keywordCounts[];
    /**
     * Most recently parsed text keyword, or null if not available.
     */
    public String keyword;
    /**
     * Most recently parsed text token, or null if not available.
     */
    public String value;
    /**
     * Most recently parsed double floating-point number.
     */
    public double numberValue;
    /**
     * Whether the columns read now are marked integer.
     */
    public boolean inIntegerBlock;
    /**
     * Whether the columns read now join an open column group.
     */
    public boolean inGroupBlock;
    /**
     * Current input line number in source.
     */
    public int lineNumber;
    /**
     * Most recently parsed line.
     */
    public String line;
    public String extra;
    /**
     * Name of the objective row.
     */
    public String objectiveName;
    /**
     * Position of next parse, in most recent line.
     */
    public int position;
    /**
     * Length of line last read in.
     */
    public int lineLength;
    /**
     * Source of lines. It is set once in initialize and read only by parseNextLine.
     */
    LineNumberReader reader;
    /**
     * Fields consumed on the current line. It is reset to 1 for each new line and incremented by
     * every successful token or number read. atBlockStart consults it to decide whether a '$'
     * counts.
     */
    private int tokenCount;
    /**
     * Amount of debugging output.
     */
    public static int verbosity = 0;

    /**
     * readNumber calls parseNumber on this object and then takes the result from its parsedValue
     * field.
     */
    private TextUtil tokenizer;
    /**
     * May be null. When it is set, parseNextLine reports each line number to it.
     */
    public FormatErrorMemory errorMemory;

    public ParseCursor(LineNumberReader reader, String sourceName, FormatErrorMemory errorMemory) {
        initialize(this, reader, sourceName, errorMemory);
    }

    /**
     * keywordCounts gets ten slots, for keyword indices 0 to 9. That leaves 10 out of range, so it
     * can serve as the starting keywordIndex meaning no keyword recorded yet.
     */
    public static void initialize(ParseCursor cursor, LineNumberReader reader, String sourceName, FormatErrorMemory errorMemory) {
        {
            Check.reportFailure(reader != null, decodeString(""));
            cursor.sourceName = sourceName;
            cursor.reader = reader;
            cursor.errorMemory = errorMemory;
            cursor.tokenizer = new TextUtil();
            cursor.keywordCounts = ArrayUtil.newIntArray(10);
        }

        int k;
        // Clears every slot explicitly, whatever newIntArray put in the array.
        for (k = 0; (k < 10); k++) {
            cursor.keywordCounts[k] = 0;
        }
        cursor.keywordIndex = 10;

    }

    /**
     * Returns 0 once a line with content is loaded, and 1 at end of input or after an IOException.
     * Each line read resets keyword, value, tokenCount and position before any test, so a skipped
     * line never leaves stale tokens behind. Empty lines, lines starting with '*', and indented
     * lines with no token are passed over by continuing the loop.
     */
    public static int parseNextLine(ParseCursor cursor) throws InterruptedException {
        try {
            while ((cursor.line = cursor.reader.readLine()) != null) {
                if (cursor.errorMemory != null) {
                    // Reports lineNumber before it is incremented, so errorMemory sees the count
                    // of lines read before this one.
                    cursor.errorMemory.line(cursor.lineNumber);
                }

                cursor.lineNumber++;
                cursor.keyword = null;
                cursor.value = null;
                // Starting at 1 means a '$' right after the line's first value is not taken as a
                // block start. After one more token is read the count is 2, and a '$' is then
                // recognised.
                cursor.tokenCount = 1;
                cursor.position = 0;
                cursor.lineLength = cursor.line.length();
                if (cursor.lineLength == 0) {
                    continue;
                }

                if (TextUtil.isWhitespace(cursor.line.charAt(0))) {
                    // line without keyword: only a value token
                    cursor.position = TextUtil.skipWhitespace(cursor.line, cursor.position);
                    cursor.value = TextUtil.scanToken(cursor.line, cursor.position);
                    if (cursor.value == null || cursor.value.length() == 0) {
                        continue;
                    }
                    cursor.position += cursor.value.length();
                } else if (cursor.line.charAt(0) == '*') {
                    // lines starting with '*' are skipped
                    continue;
                } else if (cursor.line.charAt(0) == 10) {
                    continue;
                } else {
                    cursor.position = TextUtil.skipWhitespace(cursor.line, cursor.position);
                    cursor.keyword = TextUtil.scanToken(cursor.line, cursor.position);
                    Check.reportFailure(cursor.keyword != null, decodeString(""));
                    // Moves past the keyword and the whitespace after it, so the value is scanned
                    // from its first character.
                    cursor.position = TextUtil.skipWhitespace(cursor.line, cursor.position + cursor.keyword.length());
                    cursor.value = TextUtil.scanToken(cursor.line, cursor.position);
                    if (cursor.value != null) {
                        cursor.position += cursor.value.length();
                    }
                }

                if (verbosity > 0) {
                    {
                        Output.println(new StringBuffer(decodeString("")).append(cursor.line).toString());
                    }

                    if (verbosity > 1) {
                        Output.println(new StringBuffer(decodeString("")).append(cursor.toString()).toString());
                    }
                }

                return 0;
            }
            return 1;

        } catch (IOException ex) {
            // If wrap returns normally, control falls through to return 1, the same result as end
            // of input.
            SyntaxError.wrap(ex, null);

        }
        return 1;
    }

    /**
     * Returns 0 and sets value when a token is found, or 1 with value null when none is. A '$'
     * accepted by atBlockStart ends reading, so text after it is never returned as a token.
     */
    public static int readToken(ParseCursor cursor) {
        cursor.value = null;
        if (!ParseCursor.atBlockStart(cursor)) {
            cursor.value = TextUtil.scanToken(cursor.line, cursor.position);
        } else {
            cursor.value = null;
        }
        if (cursor.value == null) {
            return 1;
        }
        // The extra 1 steps over one separator after the token. Example: a 3-character token at
        // position 5 moves position to 9. At line end this can leave position one past lineLength,
        // which atEnd and readInfinity still treat as end because they test with >=.
        cursor.position += cursor.value.length() + 1;
        cursor.tokenCount++;

        if (verbosity > 0) {
            {
                Output.println(new StringBuffer(decodeString("")).append(cursor.value).append("").toString());
            }
            if (verbosity > 1) {
                Output.println(new StringBuffer(decodeString("")).append(cursor.toString()).toString());
            }
        }

        return 0;
    }

    /**
     * Returns 0 when a number was consumed into numberValue and 1 otherwise. This inverts
     * readNumber's result, where 1 means success, to match readToken's convention.
     */
    public static int readDoubleToken(ParseCursor cursor) {
        int found = 0;
        if (!ParseCursor.atBlockStart(cursor)) {
            found = readNumber(cursor, 0);
        }

        if (verbosity > 0 && found > 0) {
            Output.println(new StringBuffer(decodeString("")).append(cursor.numberValue).toString());
        }

        return found > 0 ? 0 : 1;
    }

    /**
     * Reads a signed keyword standing for +/-1e30, or else a number.
     */
    public static int readInfinity(ParseCursor cursor) {
        boolean positive;
        if (!ParseCursor.atBlockStart(cursor)) {
            // Nothing is left on the line, so there is no value to read.
            if (cursor.position >= cursor.lineLength) {
                return 1;
            }
            // i counts characters consumed: 1 for an optional sign, then 8 or 3 more when one of
            // the two keyword forms matches.
            int i = 0;
            char c = cursor.line.charAt(cursor.position);
            if (c == '-') {
                i++;
                positive = false;
            } else {
                positive = true;
                if (c == 43) {
                    i++;
                }
            }

            // The 8-character form is tested before the 3-character one, and at most one of them
            // is taken.
            if (TextUtil.compareRegion(cursor.line, cursor.position + i, 8, decodeString("")) == 0) {
                i += 8;
            } else if (TextUtil.compareRegion(cursor.line, cursor.position + i, 3, decodeString("")) == 0) {
                i += 3;
            }

            // i > 1 only when a keyword matched. A lone sign gives i = 1 and no sign gives 0, and
            // both fall through to the plain number parse. Example: a '-' followed by the
            // 8-character form gives i = 9.
            if (i > 1) {
                cursor.position += i;
                int start = cursor.position;
                // Called only for its whitespace skip. If position did not move and the line has
                // not ended, the keyword runs straight into more text, so position is restored and
                // the read fails.
                ParseCursor.atBlockStart(cursor);
                if (!ParseCursor.atEnd(cursor) && (start == cursor.position)) {
                    cursor.position -= i;
                    return 1;
                }
                cursor.numberValue = (positive ? 1e30 : -1e30);
                cursor.tokenCount++;
                return 0;
            }
            // readNumber returns 1 on success, so success here becomes this method's 0.
            if (readNumber(cursor, 0) != 0)
                return 0;
        }

        return 1;
    }

    /**
     * Also moves position past any whitespace, a side effect every caller relies on. Returns true
     * only for a '$' when tokenCount is even and at least 2. Counts of 2 or 4 accept it, while 1
     * or 3 leave the '$' to be scanned as ordinary text.
     */
    private static boolean atBlockStart(ParseCursor cursor) {
        boolean z = false;
        cursor.position = TextUtil.skipWhitespace(cursor.line, cursor.position);
        if (cursor.position < cursor.lineLength) {
            if (cursor.line.charAt(cursor.position) == '$') {
                if (cursor.tokenCount >= 2) {
                    if (cursor.tokenCount % 2 == 0) {
                        z = true;
                    }
                }
            }

        }

        return z;
    }

    /**
     * Parses a number at the current position; with peek != 0 the position is not advanced.
     */
    private static int readNumber(ParseCursor cursor, int peek) {
        int retval = 0;
        Check.reportFailure(cursor != null, decodeString(""));
        // A position equal to lineLength still reaches parseNumber; only a position past the end
        // stops here.
        if (cursor.position > cursor.lineLength) {
            return 0;
        }
        if (ParseCursor.atBlockStart(cursor))
            return 0;

        {
            // A positive result is the number of characters the number occupied, and it is added
            // to position unless this is only a peek.
            int i = cursor.tokenizer.parseNumber(cursor.line, cursor.position);
            if (i > 0) {
                cursor.numberValue = cursor.tokenizer.parsedValue;
                if (peek == 0) {
                    cursor.position += i;
                    cursor.tokenCount++;
                }
                retval = 1;
            }
        }

        return retval;
    }

    /**
     * Tests whether a number comes next without consuming it. Whitespace is still skipped, and
     * numberValue is overwritten when a number is found.
     */
    private static boolean peekNumber(ParseCursor cursor) {
        int found = 0;
        if (!ParseCursor.atBlockStart(cursor)) {
            found = readNumber(cursor, 1);
            double d = cursor.numberValue;
        }
        return found > 0;
    }

    /**
     * True at or past the end of the line, or at a '$', newline or NUL character. Unlike
     * atBlockStart, a '$' here counts whatever tokenCount is.
     */
    private static boolean atEnd(ParseCursor cursor) {
        if (cursor.position >= cursor.lineLength) {
            return true;
        }
        char c = cursor.line.charAt(cursor.position);
        if (c == '$' || c == 10 || c == 0) {
            return true;
        }
        return false;
    }

    /**
     * Warns when anything other than a '$' block or the end of the line remains. Apart from the
     * whitespace skip, position is left where it was.
     */
    public static void expectEnd(ParseCursor cursor) {
        if (!atBlockStart(cursor)) {
            if (!atEnd(cursor)) {
                SyntaxError.warnParse(cursor, decodeString(""));
            }
        }

    }

    /**
     * With position at lineLength, atEnd reports true on the next check.
     */
    public static void skipRestOfLine(ParseCursor cursor) {
        cursor.position = cursor.lineLength;
    }

    /**
     * Counts the keyword and makes it current. A repeat of the same keyword is reported through
     * reportParse, whose result is returned, but the count and the current index are still
     * updated. keywordIndex must be in 0 to 9: 10 fails the check, and the array holds only ten
     * slots.
     */
    public static int recordKeyword(ParseCursor cursor, int keywordIndex) {
        int errorCount = 0;
        {
            Check.reportFailure(keywordIndex != 10, decodeString(""));
            if (cursor.keywordCounts[keywordIndex] != 0) {
                errorCount = SyntaxError.reportParse(cursor, new StringBuffer(decodeString("")).append(FormatValidator.MESSAGES[keywordIndex]).append(decodeString("")).toString());
            }
            cursor.keywordCounts[keywordIndex]++;
            cursor.keywordIndex = keywordIndex;
        }

        return errorCount;
    }

    /**
     * Compares value with four fixed strings, in order. The first opens the integer block, the
     * second closes it, the third opens the group block and the fourth closes it. Opening a block
     * that is already open, closing one that is not, or giving any other value is reported through
     * reportParse, whose result is returned. Returns 0 on success. value must not be null.
     */
    public static int handleFlag(ParseCursor cursor) {
        {
            if (cursor.value.compareTo(decodeString("")) != 0) {
                if (cursor.value.compareTo(decodeString("")) != 0) {
                    if (cursor.value.compareTo(decodeString("")) != 0) {
                        if (cursor.value.compareTo(decodeString("")) != 0) {
                            return SyntaxError.reportParse(cursor, new StringBuffer(String.valueOf(cursor.value)).append(decodeString("")).toString());
                        }
                        if (cursor.inGroupBlock) {
                            cursor.inGroupBlock = false;

                            {
                                return 0;
                            }
                        }
                        return SyntaxError.reportParse(cursor, decodeString(""));
                    }
                    if (cursor.inGroupBlock) {
                        return SyntaxError.reportParse(cursor, decodeString(""));
                    }
                    {
                        cursor.inGroupBlock = true;
                        return 0;
                    }
                }
                if (cursor.inIntegerBlock) {
                    cursor.inIntegerBlock = false;

                    {
                        return 0;
                    }
                }
                return SyntaxError.reportParse(cursor, decodeString(""));
            }
            if (cursor.inIntegerBlock) {
                return SyntaxError.reportParse(cursor, decodeString(""));
            }
            {
                cursor.inIntegerBlock = true;
                return 0;
            }
        }

    }

    /**
     * Returns a single space in place of value when table.insert(value) gives anything other than
     * -1 and a number follows at the cursor. Otherwise it returns value unchanged. insert runs
     * first, so value reaches the table even when no number follows.
     */
    public static String fillIfMatch(ParseCursor cursor, String value, HashIndex table) {
        if (table.insert(value) != -1) {
            if (ParseCursor.peekNumber(cursor))
                return " ";
        }
        return value;
    }

    public static boolean hasNoKeyword(ParseCursor cursor) {
        {
            if (cursor.keyword == null) {
                return true;
            }
            return false;
        }

    }

    public static boolean hasNoValue(ParseCursor cursor) {
        {
            if (cursor.value == null) {
                return true;
            }
            return false;
        }

    }

    /**
     * Builds a debug line from the keyword, the token count and value, the message for the
     * recorded keyword, the block flags, and the source name, line number and line text. When
     * verbosity is above 1, the unread rest of the line is appended.
     */
    public String toString() {
        String result = "";
        if (!hasNoKeyword(this)) {
            result = new StringBuffer(String.valueOf(result)).append(decodeString("")).append(keyword).append(decodeString("")).toString();
        }
        if (!hasNoValue(this)) {
            result = new StringBuffer(String.valueOf(result)).append(decodeString("")).append(tokenCount).append(decodeString("")).append(value).append(decodeString("")).toString();
        }
        if (keywordIndex != 10) {
            result = new StringBuffer(String.valueOf(result)).append(decodeString("")).append(FormatValidator.MESSAGES[keywordIndex]).append(decodeString("")).toString();
        }
        if (inGroupBlock) {
            result = new StringBuffer(String.valueOf(result)).append(decodeString("")).toString();
        }
        if (inIntegerBlock) {
            result = new StringBuffer(String.valueOf(result)).append(decodeString("")).toString();
        }
        result = new StringBuffer(String.valueOf(result)).append(decodeString("")).append(sourceName).append(" ").append(lineNumber).append(decodeString("")).append(line).append("\n").toString();
        if (verbosity > 1) {
            if (position < lineLength) {
                result = new StringBuffer(String.valueOf(result)).append(decodeString("")).append(TextUtil.safeSubstring(line, position, lineLength - position)).toString();
            }
        }

        return result;
    }


    /**
     * XORs each character with one of five fixed values chosen by its position modulo 5, so the
     * same routine reverses its own output.
     */
    private static String decodeString(String EncodedString) {
        char[] c = EncodedString.toCharArray();
        for (int i = 0, length = c.length; i < length; i++)
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ (char) 59);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ (char) 43);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ (char) 50);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ (char) 81);
                    break;
                default:
                    c[i] = (char) (c[i] ^ (char) 53);
                    break;
            }

        return (new String(c));
    }
}
