/*
 * Prints an LP problem as text through a Reporter: an objective line, one line per constraint,
 * then bounds and integer-column sections, wrapping long lines at MAX_LINE_WIDTH. printUsage
 * drives the run. It validates the model, builds unique column and row names, prints the objective
 * through printHeader, then prints every row through printEntry and appendItem, followed by
 * printBounds and printFlags. All print methods share the single TextBuffer field line, which
 * printHeader creates, so printHeader must run before the others. Warnings and errors go to the
 * FormatErrorMemory through SyntaxError, and the error counts are summed into the returned status.
 */
package solver;

import app.random.ArrayUtil;
import app.random.Check;
import app.random.HashIndex;
import app.random.Output;

class UsagePrinter {
    /**
     * Receives renaming warnings, empty-row warnings and the linked-column error.
     */
    FormatErrorMemory memory;
    /**
     * Scratch buffer reused by every print method; it is null until printHeader assigns it.
     */
    TextBuffer line;

    /**
     * Wrap threshold, tested against the buffer length; lines can exceed it by the term that
     * crossed it.
     */
    static final int MAX_LINE_WIDTH = 64;

    public UsagePrinter(FormatErrorMemory errorMemory)
    {
        if (GlobalSettings.debugLevel > 1)
            Output.println(decode("") + errorMemory);
        this.memory = errorMemory;
    }

    /**
     * Returns the sum of error counts from SyntaxError.reportTo. Only the linked-column check
     * contributes, so the result is 0 whenever m.colsLinked.nonZeroCount is 0. Warnings do not
     * change it.
     */
    public int printUsage(Reporter reporter, LpProblem m)
        throws InterruptedException
    {
        int debug = Reporter.debugFlag;
        int status = 0;
        String[] colNames = null;
        String[] rowNames = null;
        double[] entry = null;
        int[] target = null;
        String obj;

        if (GlobalSettings.debugLevel > 1)
            Output.println(decode("") + reporter + decode("") + m);

        Check.require(m != null, decode(""));
        // A nonzero count needs its name array, and every column must be present in colIndex.
        Check.require(m.columnCount == 0 || m.colNames != null,
                      decode(""));
        Check.require(m.rowNum == 0 || m.rowNames != null,
                      decode(""));
        Check.require(m.columnCount == 0 ||
                      m.columnCount == m.colIndex.size(),
                      decode(""));

        if (m.objectiveName == null) {
            Check.require(m.rowNum == m.nameIndex.size(),
                          decode(""));
            if (debug != 0) {
                Check.require(m.rowNum + 1 == m.nameIndex.size(),
                              decode(""));
                Check.require(m.nameIndex.contains(m.objectiveName),
                              decode(""));
            }
        } else {
            Check.require(m.rowNum + 1 == m.nameIndex.size(),
                          decode(""));
            Check.require(m.nameIndex.contains(m.objectiveName),
                          decode(""));
        }

        // Column names get no objective slot, so index columnCount of the result is not filled
        // here.
        colNames = makeUniqueNames(m.colNames, m.columnCount, null, 'x');

        // A name is always passed for the objective, so makeUniqueNames also fills slot rowNum.
        // For example, with 3 rows, rowNames[3] is the objective.
        rowNames = makeUniqueNames(m.rowNames, m.rowNum,
                                   m.objectiveName != null ? m.objectiveName
                                   : decode(""), 'c');
        obj = rowNames[m.rowNum];

        if (GlobalSettings.debugLevel > 1)
            Output.println(decode("") + obj + "");

        Check.require(obj != null, decode(""));

        // Linked columns are reported as an error rather than printed.
        if (m.colsLinked.nonZeroCount > 0)
            status += SyntaxError.reportTo(memory, decode(""));

        // printHeader must come before printEntry because it creates the shared line buffer.
        printHeader(reporter, m, obj, colNames);

        IndexMap iind = new IndexMap(m, 0);
        entry = ArrayUtil.newDoubleArray(m.columnCount);
        target = ArrayUtil.newIntArray(m.columnCount);

        {
            int i;

            // Seeding every slot with -1 means no column looks stamped by row 0 before appendItem
            // scatters row 0's entries.
            for (i = 0; i < m.columnCount; i++)
                target[i] = -1;

            reporter.print(decode(""));
            for (i = 0; i < m.rowNum; i++) {
                // A row with no entries is only warned about, unless the debug flag forces it to
                // be printed anyway.
                if (iind.sizes[i] == 0) {
                    // empty rows are reported instead of printed
                    SyntaxError.warnTo(memory, decode("")
                                       + rowNames[i] + decode(""));
                    if (debug != 0)
                        printEntry(reporter, m, iind, i, rowNames, colNames,
                                   target, entry);
                } else {
                    printEntry(reporter, m, iind, i, rowNames, colNames,
                               target, entry);
                }
            }

            printBounds(reporter, m, colNames);
            // The integer section is printed only when the model carries integer flags.
            if (m.integerColumns != null)
                printFlags(reporter, m, colNames);
            reporter.print(decode(""));

            if (iind != null)
                IndexMap.clear(iind);

            // Both name arrays hold one extra slot beyond the column or row count.
            Check.require(colNames.length == m.columnCount + 1, decode(""));
            colNames = null;
            Check.require(rowNames.length == m.rowNum + 1, decode(""));
            rowNames = null;
            entry = null;
            target = null;
        }

        if (GlobalSettings.debugLevel > 1)
            Output.println(decode("") + status);

        return status;
    }

    /**
     * Prints the objective direction and the objective's nonzero-cost terms. A line is wrapped
     * only once it is at least MAX_LINE_WIDTH long and holds at least 4 terms.
     */
    private void printHeader(Reporter reporter,
                             LpProblem matrix, String objName, String[] colNames)
        throws InterruptedException
    {
        int debug = Reporter.debugFlag;
        int count = 0;
        if (matrix.problemName != null)
            reporter.println(decode("") + matrix.problemName);

        if (matrix.objSense == 1) {
            reporter.print(decode(""));
            if (debug != 0)
                reporter.print(decode(""));
        } else {
            reporter.print(decode(""));
        }

        line = new TextBuffer();
        TextBuffer.setText(line, null);
        TextBuffer.appendText(line, " ");
        TextBuffer.appendText(line, objName);
        TextBuffer.appendText(line, decode(""));
        // Records the prefix length, so resetToIndent returns wrapped lines to this indent.
        TextBuffer.markLength(line);

        for (int j = 0; j < matrix.columnCount; j++) {
            // Columns are visited in external order j, while costs are read through the internal
            // index colInternal[j].
            int col = matrix.colInternal[j];

            if (matrix.colCosts[col] != 0) {
                TextBuffer.appendLabeledNumber(line,
                                               matrix.colCosts[col],
                                               count);
                TextBuffer.appendText(line, " ");
                TextBuffer.appendText(line, colNames[j]);
                count++;

                // The wrap is checked after appending, so a line can end past the width. For
                // example, a 60-character line with 4 terms gets a fifth term and is printed.
                if (TextBuffer.getLength(line) >= MAX_LINE_WIDTH &&
                    count >= 4) {
                    // look past zero coefficients for the next printed term
                    int k = j + 1;
                    // Costs that are exactly zero (including -0.0) are skipped. NaN also fails
                    // both comparisons and is skipped.
                    while (k < matrix.columnCount
                           && !(matrix.colCosts[matrix.colInternal[k]] < 0.0)
                           && !(matrix.colCosts[matrix.colInternal[k]] > 0.0))
                        k++;

                    // The continuation piece is appended only when the next printed term is
                    // positive, so a negative term begins the next line without it.
                    if (k < matrix.columnCount
                        && matrix.colCosts[matrix.colInternal[k]] > 0.0)
                        TextBuffer.appendText(line, decode(""));

                    count = 0;
                    reporter.println(line.buffer.toString());
                    TextBuffer.resetToIndent(line);
                }
            }
        }
        // Prints the last partial line. When the wrap fell on the final term, count is 0 and
        // nothing is printed twice.
        if (count > 0)
            reporter.println(line.buffer.toString());
    }

    /**
     * Fills text with a row's label and terms, printing full lines as it goes and leaving the last
     * line unprinted for the caller. Terms come out in column order, not in storage order.
     */
    private void appendItem(Reporter reporter,
                            TextBuffer text, String name, IndexMap iind,
                            int i, String[] colNames, int[] target,
                            double[] entry, int lineCount)
        throws InterruptedException
    {
        int debug = Reporter.debugFlag;
        int j;
        int count = 0;
        boolean first = true;

        TextBuffer.setText(text, null);
        // A null name produces an unlabelled continuation line; printEntry uses this for the
        // second line of a ranged row.
        if (name != null) {
            TextBuffer.appendText(text, " ");
            TextBuffer.appendText(text, name);
            TextBuffer.appendText(text, decode(""));
            if (debug != 0)
                TextBuffer.appendText(text, decode(""));
        } else {
            TextBuffer.appendText(text, decode(""));
        }

        TextBuffer.markLength(text);

        // Stamps each column of row i with i and stores its value. Because each row uses its own
        // stamp, no clearing is needed between rows: entries left by row 2 keep stamp 2 and are
        // skipped for row 3.
        for (j = iind.startIndex[i]; j < iind.startIndex[i] + iind.sizes[i]; j++) {
            target[iind.targetIndex[j]] = i;
            entry[iind.targetIndex[j]] = iind.targetValues[j];
        }

        // lineCount is the column count, so every column is scanned once and only those stamped i
        // are printed.
        for (j = 0; j < lineCount; j++) {
            if (target[j] == i) {
                double value = entry[j];
                // The wrap is checked before a term is appended, so a line never ends empty and at
                // least one term follows the label.
                if (TextBuffer.getLength(text) >= MAX_LINE_WIDTH) {
                    reporter.println(text.buffer.toString());
                    TextBuffer.resetToIndent(text);
                    // The continuation piece is added only for a non-negative term that is not the
                    // row's first.
                    if (!first && value >= 0.0)
                        TextBuffer.appendText(text, decode(""));
                    count = 0;
                }

                // count is the term's position on the current line and restarts at 0 after each
                // wrap.
                TextBuffer.appendLabeledNumber(text, value, count);
                TextBuffer.appendText(text, " ");
                TextBuffer.appendText(text, colNames[j]);
                count++;
                first = false;
            }
        }
    }

    /**
     * Prints row i with its sense and right-hand side. Without the debug flag, each of 'G', 'L'
     * and 'E' prints one line and stops. With the debug flag, cases fall through and keep
     * appending to the same line.
     */
    private void printEntry(Reporter reporter, LpProblem matrix, IndexMap iind,
                            int i, String[] rowNames, String[] colNames,
                            int[] target, double[] entry)
        throws InterruptedException
    {
        int debug = Reporter.debugFlag;
        appendItem(reporter, line, rowNames[i], iind, i,
                   colNames, target, entry,
                   matrix.columnCount);

        switch (matrix.senses[i]) {
        case 'G':
            TextBuffer.appendText(line, decode(""));
            TextBuffer.appendNumber(line, matrix.rhsValues[i]);
            if (debug == 0) {
                reporter.println(line.buffer.toString());
                break;
            }
            // falls through

        case 'L':
            TextBuffer.appendText(line, decode(""));
            TextBuffer.appendNumber(line, matrix.rhsValues[i]);
            if (debug == 0) {
                reporter.println(line.buffer.toString());
                break;
            }
            // falls through

        case 'E':
            TextBuffer.appendText(line, decode(""));
            TextBuffer.appendNumber(line, matrix.rhsValues[i]);
            if (debug == 0) {
                reporter.println(line.buffer.toString());
                break;
            }
            // falls through

        case 'R':
            // Ranged rows need the ranges array. They print two lines: the first uses
            // rhsValues[i], and the second repeats the terms with rhsValues[i] + ranges[i]. For
            // example, rhs 5 with range 3 gives 5 and 8.
            Check.require(matrix.ranges != null, decode(""));
            TextBuffer.appendText(line, decode(""));
            TextBuffer.appendNumber(line, matrix.rhsValues[i]);
            TextBuffer.appendText(line, decode(""));
            TextBuffer.appendNumber(line, matrix.rhsValues[i]);
            TextBuffer.appendText(line, decode(""));
            TextBuffer.appendNumber(line, matrix.rhsValues[i] + matrix.ranges[i]);
            TextBuffer.appendText(line, "");
            reporter.println(line.buffer.toString());
            appendItem(reporter, line, (String) null, iind, i,
                       colNames, target, entry, matrix.columnCount);
            TextBuffer.appendText(line, decode(""));
            TextBuffer.appendNumber(line, matrix.rhsValues[i] + matrix.ranges[i]);
            if (debug == 0) {
                reporter.println(line.buffer.toString());
                break;
            }
            Check.require(false, decode(""));
            reporter.println(line.buffer.toString());
            break;

        default:
            // A sense outside G, L, E and R fails this check.
            Check.require(false, decode(""));
            reporter.println(line.buffer.toString());
            break;
        }
    }

    /**
     * Prints one line per column from the index returned by findPivotRow up to the end. Nothing is
     * printed when that index equals columnCount.
     */
    private void printBounds(Reporter reporter, LpProblem matrix,
                             String[] colNames)
        throws InterruptedException
    {
        int debug = Reporter.debugFlag;
        Check.require(matrix.lowerBounds != null && matrix.upperBounds != null,
                      decode(""));

        int i = SimplexSolver.findPivotRow(matrix);

        if (i != matrix.columnCount) {
            reporter.print(decode(""));
            TextBuffer.setText(line, "");
            // The indent is marked on an empty buffer, so resetToIndent clears the line for each
            // column.
            TextBuffer.markLength(line);

            for (; i < matrix.columnCount; i++) {
                TextBuffer.resetToIndent(line);
                int col = matrix.colInternal[i];

                // A column with equal bounds is printed once with its value. Without debug, the
                // remaining checks are skipped.
                if (matrix.lowerBounds[col] == matrix.upperBounds[col]) {
                    TextBuffer.appendText(line, colNames[i]);
                    TextBuffer.appendText(line, decode(""));
                    TextBuffer.appendNumber(line, matrix.upperBounds[col]);
                    reporter.println(line.buffer.toString());
                    reporter.flush();
                    if (debug == 0)
                        continue;
                }

                // The values -1E30 and 1E30 act as the infinite bounds; a column with both is
                // printed with only its name and a marker.
                if (matrix.lowerBounds[col] == -1E30 &&
                    matrix.upperBounds[col] == 1E30) {
                    TextBuffer.appendText(line, colNames[i]);
                    TextBuffer.appendText(line, decode(""));
                    reporter.println(line.buffer.toString());
                    reporter.flush();
                    if (debug == 0)
                        continue;
                }

                // Each flag is the negation of the SimplexSolver query. The lower bound is printed
                // when degenerate is set, the upper bound when unbounded is set, and nothing when
                // neither is set.
                boolean degenerate =
                    !SimplexSolver.isDegenerate(matrix, col);
                boolean unbounded =
                    !SimplexSolver.isAtUpperBound(matrix, col);

                if (degenerate || unbounded) {
                    if (degenerate) {
                        TextBuffer.appendNumber(line, matrix.lowerBounds[col]);
                        TextBuffer.appendText(line, decode(""));
                    }

                    if (degenerate || unbounded) {
                        TextBuffer.appendText(line, colNames[i]);
                    }

                    if (unbounded) {
                        TextBuffer.appendText(line, decode(""));
                        TextBuffer.appendNumber(line, matrix.upperBounds[col]);
                    }

                    reporter.println(line.buffer.toString());
                    reporter.flush();
                }
            }
        }
    }

    /**
     * Lists the names of integer columns separated by single spaces. A line is emitted once it
     * reaches MAX_LINE_WIDTH, and the next line starts with no indent.
     */
    private void printFlags(Reporter reporter, LpProblem matrix,
                            String[] colNames)
        throws InterruptedException
    {
        reporter.print(decode(""));
        TextBuffer.setText(line, "");
        TextBuffer.markLength(line);

        int j = 0;
        int count = 0;

        while (j < matrix.columnCount) {
            int col = matrix.colInternal[j];

            if (matrix.integerColumns[col]) {
                if (count > 0)
                    TextBuffer.appendText(line, " ");
                TextBuffer.appendText(line, colNames[j]);
                count++;

                if (TextBuffer.getLength(line) >= MAX_LINE_WIDTH) {
                    reporter.println(line.buffer.toString());
                    TextBuffer.setText(line, "");
                    count = 0;
                }
            }

            j++;
        }
        if (count > 0)
            reporter.println(line.buffer.toString());
    }

    /**
     * Returns length + 1 names. Slots 0..length-1 correspond to names, and slot length holds the
     * objective when one is given. Unusable names are replaced by keys from a HashIndex, using the
     * prefix strings built from prefix.
     */
    private String[] makeUniqueNames(String[] names, int length,
                                     String objective, char prefix)
        throws InterruptedException
    {
        int debug = Reporter.debugFlag;
        HashIndex index = null;
        String shortPrefix = "".concat(String.valueOf(prefix));
        String longPrefix = "".concat(String.valueOf(prefix)).concat(String.valueOf('_'));
        String[] outNames = ArrayUtil.newStringArray(length + 1);

        {
            int i;

            for (i = 0; i < length; i++) {
                outNames[i] = null;
            }

            // the objective, when given, is handled as the last name
            for (i = 0; i < length || (i == length && objective != null); i++) {
                String name = (i < length) ? names[i] : objective;
                String tmp = name;
                int j;

                // an empty name is numbered like a bad one
                if (tmp.length() == 0 || !isNameChar(tmp.charAt(0), 1)) {
                    tmp = (new Integer(i)).toString();
                } else {
                    for (j = 1; j < name.length(); j++) {
                        if (!isNameChar(tmp.charAt(j), j)) {
                            tmp = (new Integer(i)).toString();
                            break;
                        }
                    }
                }

                // With number 0, the digit and '.' clauses of isNameChar do not apply, so a
                // candidate starting with a digit reaches the renaming branch unless that
                // character is in the extra set.
                if (!isNameChar(tmp.charAt(0), 0)) {
                    // The index is built only on the first rename. Each names[j] must locate to
                    // slot j, and the objective is added afterwards.
                    if (index == null) {
                        index = new HashIndex(length + 1, decode(""));
                        for (j = 0; j < length; j++)
                        {
                            Check.require(index.locate(names[j]) == j,
                                          decode(""));
                        }

                        if (objective != null)
                            index.locate(objective);
                    }

                    // replaceKey stores the new key at slot i, so later renames cannot reuse it.
                    String answer = index.uniqueKey(tmp, shortPrefix, longPrefix);
                    index.replaceKey(i, answer);
                    outNames[i] = answer;
                    SyntaxError.warnTo(memory, "" + name + decode("")
                                       + decode("") + answer + decode(""));

                    // Under debug, the original name is kept in the output, though the warning and
                    // the index still use the new key.
                    if (debug != 0)
                        outNames[i] = name;
                } else {
                    outNames[i] = name;
                }
            }
        }

        return outNames;
    }

    /**
     * Letters are always accepted. Digits and '.' are accepted only when number is positive, and
     * any character in the decoded set string is also accepted.
     */
    public static boolean isNameChar(char s, int number) {
        return (('a' <= s) && (s <= 'z'))
            || (('A' <= s) && (s <= 'Z'))
            || ((number > 0) && (('0' <= s) && (s <= '9')))
            || ((number > 0) && (s == '.'))
            || (decode("").indexOf(s) != -1);
    }

    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            char c = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 113;
                    break;
            }
            // Because XOR is its own inverse, the same routine both encodes and decodes, and the
            // result has the same length as the input.
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }

};
