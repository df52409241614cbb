/*
 * Parses a column-oriented linear-program model, read line by line from a LineNumberReader, into a
 * RawLpData, and prints parts of a report. parse drives a ParseCursor over the input: header lines
 * go to parseToken, which checks section order and switches the active section, and data lines go
 * to parseExpression, which hands them to the row, column, right-hand-side, range or bound parser
 * for that section. Row names are indexed in argRaw.lowerBounds and column names in
 * argRaw.rhsRange, and every later section looks names up there. When the end header is reached
 * with no errors, resolveName picks the objective row and fills the scale factors. Each parsing
 * method returns a nonzero count on failure, which the caller adds to the error count, and the key
 * strings pass through decryptString.
 */
package solver;

import java.io.LineNumberReader;

import app.random.Check;
import app.random.HashIndex;
import app.random.Output;
import app.random.PrimeUtil;

/**
 * All members are static, so the state of a parse lives in the ParseCursor and RawLpData passed to
 * each method.
 */
public class FormatValidator {

	private static final String EMPTY = "";

	// Section indices
	public final static int
		STATE_INIT = 0,
		STATE_INT = 1,
		STATE_FRAC = 2,
		STATE_EXP = 3,
		STATE_SIGN = 4,
		STATE_PAD = 5,
		STATE_GROUP = 6,
		STATE_QUOTE = 7,
		STATE_LITERAL = 8,
		STATE_END = 9,
		STATE_MAX = 10, // No section active
		STATE_COUNT = 10;

	/**
	 * Trace verbosity: above 0 prints section headers, above 1 prints per-line progress and
	 * status, and above 2 also dumps the parsed model at the end.
	 */
	public static int debugLevel = 0;
	/**
	 * When false, parseOptional adds a consistency check that inserting the same column name again
	 * returns the same index.
	 */
	public static boolean strictChecks = false;

	// Section header keywords, indexed by the section constants
	public final static String[] MESSAGES = new String[STATE_COUNT + 1];

	static {
		// The static block fills indices STATE_INIT through STATE_END; parseToken finds a header's
		// section by looking its keyword up in this array.
		MESSAGES[STATE_INIT] = decryptString("");
		MESSAGES[STATE_INT] = decryptString("");
		MESSAGES[STATE_FRAC] = decryptString("");
		MESSAGES[STATE_EXP] = decryptString("");
		MESSAGES[STATE_SIGN] = decryptString("");
		MESSAGES[STATE_PAD] = decryptString("");
		MESSAGES[STATE_GROUP] = decryptString("");
		MESSAGES[STATE_QUOTE] = decryptString("");
		MESSAGES[STATE_LITERAL] = decryptString("");
		MESSAGES[STATE_END] = decryptString("");
	}

	// Bound type keywords
	private final static String[] KEYWORDS = new String[STATE_MAX];

	static {
		// Indices STATE_INIT through STATE_LITERAL hold the nine bound labels that parseQuoted
		// accepts; storeValue has one branch for each of them.
		KEYWORDS[STATE_INIT] = decryptString("");
		KEYWORDS[STATE_INT] = decryptString("");
		KEYWORDS[STATE_FRAC] = decryptString("");
		KEYWORDS[STATE_EXP] = decryptString("");
		KEYWORDS[STATE_SIGN] = decryptString("");
		KEYWORDS[STATE_PAD] = decryptString("");
		KEYWORDS[STATE_GROUP] = decryptString("");
		KEYWORDS[STATE_QUOTE] = decryptString("");
		KEYWORDS[STATE_LITERAL] = decryptString("");
	}

	public FormatValidator() {
	}

	public static void printValue(Reporter pReporter, String msg,
			String keyword, double argVal) throws InterruptedException {

		// Delegates the whole line layout and number formatting to ReportPrinter.printEntry.
		ReportPrinter.printEntry(pReporter, msg, keyword, argVal);

		return;
	} // printValue

	public static void printLine(Reporter pReporter, String msg,
			String keyword, double limit) throws InterruptedException {

		// Prints one line that starts with a blank, then the message, the keyword and the limit
		// formatted by ReportPrinter.formatNumber.
		pReporter.println(" " + msg + decryptString("") + keyword
				+ decryptString("")
				+ ReportPrinter.formatNumber(limit));

		return;
	} // printLine

	/*
	 * Read a model from the reader into argRaw; returns the number of errors
	 */
	public static int parse(LineNumberReader reader, String fileName,
			RawLpData argRaw) throws InterruptedException {

		// Reporter.debugFlag is read once here and changes the control flow below: the normal
		// path, taken when it is zero, is the one described in these comments.
		int audit = Reporter.debugFlag;
		int errors = 0;
		int endSeen = 0;
		// Both name indexes are replaced on each call, so names from an earlier parse into the
		// same RawLpData are not seen: row names go into lowerBounds and column names into
		// rhsRange.
		argRaw.lowerBounds = new HashIndex(100, decryptString(""));
		argRaw.rhsRange = new HashIndex(100, decryptString(""));
		// The cursor gets the model's errorMemory, so syntax errors reported through the cursor
		// land in the same store that resolveName reports to later.
		ParseCursor pCursor = new ParseCursor(reader, fileName, argRaw.errorMemory);
		done: {
			Throwable failure;
			failed: {
				int readNext;
				if (debugLevel > 0) {
					Output.println(decryptString("") + MESSAGES[pCursor.keywordIndex]);
					try {
						if (audit != 0) {
							readNext = 0;
						}
						else {
							readNext = 1;
						}
					}
					catch (Exception exception) {
						failure = exception;
						break failed;
					}
				}
				else {
					readNext = 1;
				}
				// Each pass reads a line, classifies it as a data line or a header, and handles
				// it. The loop only leaves through break done, after the end header or at end of
				// input, or through an exception.
				try {
					while (true) {
						int dataLine = 0;
						int atEnd;
						if (readNext != 0) {
							// A return of 0 means a line was read. Any other result is treated as
							// end of input and goes to the finishing branch with atEnd set.
							if (ParseCursor.parseNextLine(pCursor) == 0) {
								readNext = 0;
								continue;
							}
							atEnd = 1;
						}
						else {
							// A line with no keyword in the first position is a data line for the
							// current section. Anything else is a section header.
							dataLine = ParseCursor.hasNoKeyword(pCursor) ? 1 : 0;
							atEnd = 0;
						}
						while (true) {
							if (atEnd == 0) {
								line: {
									if (dataLine != 0) {
										// A failing data line adds one to the error count, and
										// parsing goes on with the next line.
										if (parseExpression(pCursor, argRaw) == 0) {
											break line;
										}
										errors++;
										if (audit == 0) {
											break line;
										}
									}
									// On the end header, parsing stops. Nothing on that line is
									// handed to parseToken.
									if (pCursor.keyword.equals(MESSAGES[STATE_END])) {
										endSeen = 1;
										if (audit == 0) {
											atEnd = 1;
											continue;
										}
									}
									// Any other header is dispatched. A nonzero status, including
									// order violations from validateToken, counts as one error.
									if (parseToken(pCursor, argRaw) != 0) {
										errors++;
									}
								}
								// Reported once when the error count reaches the limit
								if (errors == 50) {
									// Once the error count is exactly 50, a message is reported,
									// and reading then goes on with the next line.
									dataLine = SyntaxError.reportParse(pCursor, decryptString(""));
									if (audit == 0) {
										readNext = 1;
										break;
									}
									atEnd = 0;
									continue;
								}
								readNext = 1;
								break;
							}
							// At this point either the end header was seen or the input ran out,
							// and endSeen tells the two apart.
							dataLine = endSeen;
							if (audit == 0) {
								if (dataLine == 0) {
									// Input that ends without the end header gives only a warning,
									// so the model read so far is still resolved.
									SyntaxError.warnParse(pCursor, decryptString(""));
								}
								// A successful read here means more lines follow the end header,
								// which draws a warning but does not stop the model from being
								// resolved.
								if (ParseCursor.parseNextLine(pCursor) == 0) {
									SyntaxError.warnParse(pCursor, decryptString(""));
								}
								// The model is resolved only when no line failed. Its return value
								// becomes the result, so a problem found there (for example, no
								// objective row) still counts as an error.
								if (errors == 0) {
									errors = resolveName(argRaw, pCursor.objectiveName);
								}
								break done;
							}
							atEnd = 0;
						}
					}
				}
				catch (Exception exception) {
					failure = exception;
				}
			}
			// An InterruptedException from any step is passed on to the caller. Any other
			// exception is printed with the cursor state and turned into a single error.
			Class<?> exceptionClass = InterruptedException.class;
			if (exceptionClass.isInstance(failure)) {
				throw (InterruptedException) failure;
			}
			failure.printStackTrace();
			System.err.println(decryptString("") + pCursor.toString());
			errors = 1;
		}
		// The result is the number of failing lines, or 1 after an unexpected exception, or
		// whatever resolveName returns when all lines parsed.
		if (debugLevel > 1) {
			Output.println(decryptString("") + errors);
		}
		return errors;
	} // parse

	/*
	 * Check that a section header comes in the expected order
	 */
	private static int validateToken(ParseCursor pCursor, int type) {

		// Enforces header order using the counts recorded by ParseCursor.recordKeyword. The
		// sections read by parseGroup, parseRange and parseSign need an STATE_EXP header first,
		// STATE_QUOTE needs STATE_SIGN first, and STATE_LITERAL must come before STATE_EXP. For
		// example, a STATE_PAD header with no earlier STATE_EXP header gets an error from
		// SyntaxError.reportParse.
		switch (type) {
			case STATE_SIGN :
			case STATE_PAD :
			case STATE_GROUP : {
				if (pCursor.keywordCounts[STATE_EXP] == 0) {
					return SyntaxError.reportParse(pCursor, MESSAGES[type]
							+ decryptString(""));
				}

				break;
			}

			case STATE_QUOTE : {
				if (pCursor.keywordCounts[STATE_SIGN] == 0) {
					return SyntaxError.reportParse(pCursor, MESSAGES[type]
							+ decryptString(""));
				}

				break;
			}

			case STATE_LITERAL : {
				if (pCursor.keywordCounts[STATE_EXP] > 0) {
					return SyntaxError.reportParse(pCursor, MESSAGES[type]
							+ decryptString(""));
				}

				break;
			}

			default :
				break;
		}

		if (debugLevel > 1) {
			Output.println(decryptString(""));
		}

		// Headers with no ordering rule, and headers that pass their rule, return 0.
		return 0;
	} // validateToken

	/*
	 * Dispatch a section header line
	 */
	private static int parseToken(ParseCursor pCursor, RawLpData argRaw)
			throws InterruptedException {

		int audit = Reporter.debugFlag;
		int word;
		int type, status = 0;

		// A header line does not start with a blank
		Check.reportFailure(!ParseCursor.hasNoKeyword(pCursor), decryptString(""));

		// The section number is the header keyword's position in MESSAGES. A negative index means
		// an unknown keyword, which is reported and returned as the error status.
		type = PrimeUtil.indexOf(MESSAGES, pCursor.keyword);
		if (type < 0) {
			return SyntaxError.reportParse(pCursor, "" + pCursor.keyword
					+ decryptString(""));
		}

		// recordKeyword's result is added to the status, so a problem it reports suppresses the
		// storage allocations below, just like an order error does.
		word = ParseCursor.recordKeyword(pCursor, type);

		// The section is cleared first, so after a header that has no data lines, any data line is
		// rejected by parseExpression until a data-bearing section starts.
		pCursor.keywordIndex = STATE_MAX;

		status = word + validateToken(pCursor, type);

		if (debugLevel > 0) {
			Output.println(decryptString("")
					+ MESSAGES[type]);
		}

		// With Reporter.debugFlag zero, each case ends at its break. The sections that take data
		// lines become the active section, and STATE_PAD, STATE_GROUP and STATE_QUOTE first
		// allocate their storage, but only when the header had no errors.
		switch (type) {
			case STATE_EXP :
			case STATE_SIGN : {
				pCursor.keywordIndex = type;

				if (audit == 0) {
					break;
				}
			}

			// The STATE_INIT header carries the problem name on its own line, and it is stored
			// only when the header was valid.
			case STATE_INIT : {
				if (status != 0) {
					break;
				}

				storeMarker(pCursor, argRaw);

				if (audit == 0) {
					break;
				}
			}

			case STATE_PAD : {
				if (status == 0) {
					SimplexSolver.allocateIndices(argRaw);
				}

				pCursor.keywordIndex = type;

				if (audit == 0) {
					break;
				}
			}

			case STATE_GROUP : {
				if (status == 0) {
					SimplexSolver.allocColumnFlags(argRaw);
				}

				pCursor.keywordIndex = type;

				if (audit == 0) {
					break;
				}
			}

			case STATE_QUOTE : {
				if (status == 0) {
					SimplexSolver.allocBounds(argRaw);
				}

				pCursor.keywordIndex = type;

				if (audit == 0) {
					break;
				}
			}

			// These headers take their value from the next line. parseStep reads that line itself,
			// and its result is not added to the status.
			case STATE_INT :
			case STATE_FRAC : {
				parseStep(type, pCursor, argRaw);

				if (audit == 0) {
					break;
				}
			}

			case STATE_LITERAL : {
				// applyPending reads the following line, and its error count joins the header's
				// status.
				status = applyPending(pCursor, argRaw) + status;

				if (audit == 0) {
					break;
				}
			}

			default : {
				Check.reportFailure(false, decryptString(""));
			}
		}

		if (debugLevel > 1) {
			Output.println(decryptString("")
					+ status);
		}

		return status;
	} // parseToken

	/*
	 * Store the problem name
	 */
	static void storeMarker(ParseCursor pCursor, RawLpData argRaw) {

		// A missing name only draws a warning, and problemName keeps its earlier value.
		if (ParseCursor.hasNoValue(pCursor)) {
			SyntaxError.warnParse(pCursor, decryptString(""));
			if (Reporter.debugFlag == 0) {
				return;
			}
		}

		argRaw.problemName = pCursor.value;

		return;
	} // storeMarker

	/*
	 * Read the name that follows this header
	 */
	static int applyPending(ParseCursor pCursor, RawLpData argRaw)
			throws InterruptedException {

		// The name for this header is on the next line, which is read here. Because of that, the
		// main loop never sees it as a data line.
		ParseCursor.parseNextLine(pCursor);
		// A repeated header silently throws away its following line. Only the first occurrence
		// sets sourceLabel.
		if (pCursor.keywordCounts[STATE_LITERAL] > 1) {
			if (debugLevel > 1) {
				Output.println(decryptString(""));
			}

			return 0;
		}
		else
			if (ParseCursor.hasNoKeyword(pCursor) == false
					|| ParseCursor.hasNoValue(pCursor)) {
				// The following line must be a data line that carries a value. A header or an
				// empty value is an error.
				return SyntaxError.reportParse(pCursor, decryptString(""));
			}

			else {
				// resolveName later looks this label up as a row name and takes the column scale
				// factors from that row.
				argRaw.sourceLabel = pCursor.value;

				if (debugLevel > 1) {
					Output.println(decryptString(""));
				}

				return 0;
			}
	} // applyPending

	/*
	 * Read the single value line of a header section
	 */
	private static int parseStep(int type, ParseCursor pCursor, RawLpData argRaw)
			throws InterruptedException {

		// Repeated section: skip its line
		if (pCursor.keywordCounts[type] > 1) {
			// The section was seen before, so its value line is read and dropped without checks.
			ParseCursor.parseNextLine(pCursor);

			if (debugLevel > 1) {
				Output.println(decryptString(""));
			}

			return 0;
		}

		// A failed read here means the input ended right after the header.
		if (ParseCursor.parseNextLine(pCursor) != 0) {
			return SyntaxError.reportParse(pCursor, decryptString("")
					+ MESSAGES[type] + decryptString(""));
		}

		// The value must sit on a data line. For STATE_FRAC it is the objective row name, and for
		// STATE_INT it is the word that parseSuffix turns into sectionState.
		if (ParseCursor.hasNoKeyword(pCursor) && !ParseCursor.hasNoValue(pCursor)) {
			if (type == STATE_FRAC) {
				storeObjectiveName(pCursor);

				if (Reporter.debugFlag != 0) {
					parseSuffix(pCursor, argRaw);
				}
			}
			else {
				parseSuffix(pCursor, argRaw);
			}

			if (debugLevel > 1) {
				Output.println(decryptString(""));
			}

			return 0;
		}

		// The message wording depends on whether an objective name or a sense word was expected.
		SyntaxError.reportParse(pCursor, decryptString("")
				+ ((type == STATE_FRAC) ? decryptString("") : decryptString(""))
				+ decryptString("") + MESSAGES[type] + decryptString(""));

		// The line is a new header: handle it
		if (ParseCursor.hasNoKeyword(pCursor) == false) {
			// The main loop reads a fresh line as soon as parseToken returns, so without this
			// dispatch a header found here would be skipped.
			parseToken(pCursor, argRaw);
		}

		if (debugLevel > 1) {
			Output.println(decryptString(""));
		}

		return 1;
	} // parseStep

	/*
	 * Read the objective sense
	 */
	private static int parseSuffix(ParseCursor pCursor, RawLpData argRaw) {

		int audit = Reporter.debugFlag;
		String word = pCursor.value;

		// parseStep calls this only on the first occurrence of the STATE_INT header, and this
		// check asserts that.
		Check.reportFailure(pCursor.keywordCounts[STATE_INT] == 1, decryptString(""));

		sense: {
			if (word.equals(decryptString(""))
				|| word.equals(decryptString(""))
				|| word.equals(decryptString(""))
				|| word.equals(decryptString(""))
				|| word.equals(decryptString(""))
				|| word.equals(decryptString(""))) {
				// Any of the first six words sets sectionState to -1, and any of the next six sets
				// it to 1. Any other word is reported as an error and leaves sectionState
				// unchanged.
				argRaw.sectionState = -1;

				if (audit == 0) {
					break sense;
				}
			}

			if (word.equals(decryptString(""))
				|| word.equals(decryptString(""))
				|| word.equals(decryptString(""))
				|| word.equals(decryptString(""))
				|| word.equals(decryptString(""))
				|| word.equals(decryptString(""))) {
				argRaw.sectionState = 1;

				if (audit == 0) {
					break sense;
				}
			}

			return SyntaxError.reportParse(pCursor, ""
					+ word + decryptString(""));
		}

		if (debugLevel > 1) {
			Output.println(decryptString(""));
		}

		return 0;
	} // parseSuffix

	/*
	 * Store the objective row name
	 */
	private static void storeObjectiveName(ParseCursor pCursor) {

		// The name is kept on the cursor, not in argRaw, because the row it names is known only
		// after all rows are read. parse passes it to resolveName at the end.
		Check.reportFailure(pCursor.keywordCounts[STATE_FRAC] == 1, decryptString(""));

		pCursor.objectiveName = pCursor.value;

		return;
	} // storeObjectiveName

	/*
	 * Dispatch a data line to the parser of the current section
	 */
	private static int parseExpression(ParseCursor pCursor, RawLpData argRaw) {

		int audit = Reporter.debugFlag;

		Check.reportFailure(ParseCursor.hasNoKeyword(pCursor) && !ParseCursor.hasNoValue(pCursor),
				decryptString(""));

		int test, status = 0;

		// Data line before any section
		if (pCursor.keywordIndex == STATE_MAX) {
			return SyntaxError.reportParse(pCursor, decryptString(""));
		}

		// Only the first occurrence of a section is parsed. Data lines under a repeated header
		// return status 0 without being read.
		test = pCursor.keywordCounts[pCursor.keywordIndex];
		if (test == 1) {
			switch (pCursor.keywordIndex) {
				case STATE_EXP : {
					status = parseChar(pCursor, argRaw);
					if (audit == 0) {
						break;
					}
				}

				case STATE_SIGN : {
					status = parseGroup(pCursor, argRaw);
					if (audit == 0) {
						break;
					}
				}

				case STATE_PAD : {
					status = parseRange(pCursor, argRaw);
					if (audit == 0) {
						break;
					}
				}

				case STATE_GROUP : {
					status = parseSign(pCursor, argRaw);
					if (audit == 0) {
						break;
					}
				}

				case STATE_QUOTE : {
					status = parseQuoted(pCursor, argRaw);
					if (audit == 0) {
						break;
					}
				}

				default : {
					Check.reportFailure(false, decryptString(""));
				}
			}

			// The end-of-line check runs only after a line parsed successfully, so a failing line
			// gets one error and not two.
			if (status == 0) {
				ParseCursor.expectEnd(pCursor);
			}
		}

		if (debugLevel > 1) {
			Output.println(decryptString("")
					+ status);
		}

		return status;
	} // parseExpression

	/*
	 * Parse a row line: type letter (L, G, E, N) and row name
	 */
	private static int parseChar(ParseCursor pCursor, RawLpData argRaw) {

		Check
				.reportFailure(ParseCursor.hasNoKeyword(pCursor) && !ParseCursor.hasNoValue(pCursor),
						decryptString(""));

		char test;

		// The row type must be a single character, one of L, G, E or N. For example, "LE" fails on
		// length, and "X" fails on the letter.
		if (pCursor.value.length() != 1) {
			return SyntaxError.reportParse(pCursor, decryptString("")
					+ pCursor.value + decryptString(""));
		}

		test = pCursor.value.charAt(0);

		if (test != 'L' && test != 'G' && test != 'E' && test != 'N') {
			return SyntaxError.reportParse(pCursor, decryptString("")
					+ test + decryptString(""));
		}

		if (ParseCursor.readToken(pCursor) != 0) {
			return SyntaxError.reportParse(pCursor, decryptString(""));
		}
		else {
			// insert both records the row name and tells through isFound whether it already
			// existed. A duplicate name is an error, and the row is not added twice.
			argRaw.lowerBounds.insert(pCursor.value);

			if (argRaw.lowerBounds.isFound()) {
				return SyntaxError.reportParse(pCursor, decryptString("")
						+ pCursor.value + decryptString(""));
			}
			else {
				// The new row is added with its type letter and a starting value of 0.0. Its index
				// matches the position that insert gave it in lowerBounds.
				SimplexSolver.addVariable(argRaw, pCursor.value, test, 0.0);
			}

			if (debugLevel > 1) {
				Output.println(decryptString(""));
			}
		}

		return 0;
	} // parseChar

	/*
	 * Parse a column line: marker line or column entries
	 */
	private static int parseGroup(ParseCursor pCursor, RawLpData argRaw) {

		Check
				.reportFailure(ParseCursor.hasNoKeyword(pCursor) && !ParseCursor.hasNoValue(pCursor),
						decryptString(""));

		// A line whose raw text contains the marker string is a block marker and not a column
		// entry.
		if (containsMarker(pCursor)) {
			return parseIdentifier(pCursor, argRaw);
		}
		else {
			return parseOptional(pCursor, argRaw);
		}
	} // parseGroup

	/*
	 * Parse a column name followed by row name and value pairs
	 */
	private static int parseOptional(ParseCursor pCursor, RawLpData argRaw) {

		int audit = Reporter.debugFlag;
		int entry;

		if (debugLevel > 1) {
			Output.println(decryptString("")
					+ pCursor.value);
		}

		Check
				.reportFailure(ParseCursor.hasNoKeyword(pCursor) && !ParseCursor.hasNoValue(pCursor),
						decryptString(""));

		// The column name is inserted or looked up, and insert returns its index in rhsRange.
		entry = argRaw.rhsRange.insert(pCursor.value);

		added: {
			// New column
			if (argRaw.rhsRange.isFound() == false) {
				// A column name seen for the first time creates the column, flagged 1 when it
				// appears inside an integer block.
				SimplexSolver.addRow(argRaw, pCursor.value,
						(pCursor.inIntegerBlock) ? 1 : 0);
				// The new column's index is taken as the last one, rhsCount - 1. This relies on
				// addRow appending.
				entry = argRaw.rhsCount - 1;
				if (audit == 0) {
					break added;
				}
			}

			// A column seen again inside an integer block gets its bounded flag set.
			if (pCursor.inIntegerBlock) {
				argRaw.boundedFlags[entry] = true;
			}
		}

		if (strictChecks == false) {
			Check.reportFailure(entry == argRaw.rhsRange.insert(pCursor.value), decryptString(""));
		}

		// Inside a group block, each column can be linked only once. A second link to the same
		// column is an error naming that column.
		if (pCursor.inGroupBlock) {
			if (SimplexSolver.isLinked(argRaw, entry)) {
				return SyntaxError.reportParse(pCursor, "" + SimplexSolver.getColumnName(argRaw, entry)
						+ ""
						+ decryptString("")
						+ argRaw.columnIndices[entry]
						+ 1
						+ decryptString(""));
			}

			SimplexSolver.linkColumn(argRaw, entry);
		}

		// A column line needs at least one row name after the column name.
		if (ParseCursor.readToken(pCursor) != 0) {
			return SyntaxError.reportParse(pCursor, decryptString(""));
		}

		int more = 1;
		int pending;
		if (audit != 0) {
			pending = 0;
		}
		else {
			pending = 1;
		}
		// Reads row name and value pairs until readToken finds no more tokens. For example, "X1 R1
		// 2.0 R2 -1.5" adds the entries (X1,R1,2.0) and (X1,R2,-1.5), then returns 0.
		while (true) {
			int row;
			if (pending != 0) {
				if (more != 0) {
					pending = 0;
					continue;
				}
				row = debugLevel;
				if (audit == 0) {
					if (debugLevel > 1) {
						Output.println(decryptString(""));
					}

					return 0;
				}
			}
			else {
				row = argRaw.lowerBounds.insert(pCursor.value);
			}

			// A -1 from insert means the row name is unknown, which is an error. Entries already
			// added from earlier pairs on the line stay.
			if (row == -1) {
				return SyntaxError.reportParse(pCursor, "" + pCursor.value
						+ decryptString(""));
			}

			if (ParseCursor.readDoubleToken(pCursor) != 0) {
				return SyntaxError.reportParse(pCursor, decryptString(""));
			}

			SimplexSolver.addEntry(argRaw, entry, row, pCursor.numberValue);
			// A token after the value starts the next pair. When there is no token, the next pass
			// of the loop returns 0.
			more = ParseCursor.readToken(pCursor) == 0 ? 1 : 0;
			pending = 1;
		}
	} // parseOptional

	static boolean containsMarker(ParseCursor pCursor) {

		// Checks the whole raw line and not just the current token, so the marker string is found
		// wherever it sits on the line.
		if (pCursor.line.toString().indexOf(decryptString("")) != -1) {
			return true;
		}
		else {
			return false;
		}
	} // containsMarker

	/*
	 * Parse a marker line that opens or closes an integer block
	 */
	private static int parseIdentifier(ParseCursor pCursor, RawLpData argRaw) {

		boolean extract = false;
		// type starts at 49 and becomes 50 when the first token matches the first special word. It
		// is passed to addColumn as a char only when a block opens.
		int status = 0, type = 49;
		boolean sign = pCursor.inGroupBlock;

		if (pCursor.value.equals(decryptString(""))) {
			type = 50;
			extract = true;
		}

		if (pCursor.value.equals(decryptString(""))) {
			extract = true;
		}

		// After either special word one more token is read. Then, if that read succeeded, the
		// token that should be the marker keyword is read.
		if (extract) {
			status = ParseCursor.readToken(pCursor);
		}
		if (status == 0) {
			ParseCursor.readToken(pCursor);
		}

		// The marker keyword must be in the expected place, and another token must follow it.
		// ParseCursor.handleFlag then reads that token to update the block state.
		if (pCursor.value.equals(decryptString("")) == false) {
			return SyntaxError.reportParse(pCursor, decryptString(""));
		}
		else {
			if (ParseCursor.readToken(pCursor) != 0) {
				return SyntaxError.reportParse(pCursor, decryptString(""));
			}
		}

		status = ParseCursor.handleFlag(pCursor);

		// The marker switched the integer block on
		if (status == 0 && sign != pCursor.inGroupBlock && pCursor.inGroupBlock) {
			// A column is added only on the change from outside to inside a group block. A closing
			// marker, or a marker that leaves the state unchanged, adds nothing.
			SimplexSolver.addColumn(argRaw, (char) type);
		}

		if (debugLevel > 1) {
			Output.println(decryptString("")
					+ status);
		}

		return status;
	} // parseIdentifier

	/*
	 * Parse a right-hand side line
	 */
	private static int parseRange(ParseCursor pCursor, RawLpData argRaw) {

		int audit = Reporter.debugFlag;
		// fillIfMatch gets the current token and the row index. It returns the text that
		// setRhsText checks, or " " when the current token should be read as the first row name.
		String spec = ParseCursor.fillIfMatch(pCursor, pCursor.value, argRaw.lowerBounds);
		int value;
		int index;

		entries: {
			// When setRhsText accepts the text, the rest of the line is skipped without reading
			// any row and value pairs.
			if (SimplexSolver.setRhsText(argRaw, spec)) {
				ParseCursor.skipRestOfLine(pCursor);

				if (audit == 0) {
					break entries;
				}
			}

			// If the result is not " ", the first token names the right-hand-side vector, and the
			// row name is the next token.
			if (spec.equals(" ") == false
					&& ParseCursor.readToken(pCursor) != 0) {
				return SyntaxError.reportParse(pCursor, decryptString(""));
			}

			// Handles one row name and value pair per pass, until readToken reports no more
			// tokens.
			do {
				index = argRaw.lowerBounds.insert(pCursor.value);

				if (index == -1) {
					return SyntaxError.reportParse(pCursor, ""
							+ pCursor.value + decryptString(""));
				}

				if (ParseCursor.readDoubleToken(pCursor) != 0) {
					return SyntaxError.reportParse(pCursor, decryptString(""));
				}

				double limit = pCursor.numberValue;

				// Entry already set
				if (argRaw.integerFlags[index]) {
					return SyntaxError
							.reportParse(pCursor, decryptString("")
									+ pCursor.value + decryptString(""));
				}

				// integerFlags marks a row whose right-hand side is already set, so any second
				// value for the same row is an error. A value for an N row is only warned about
				// and is not stored.
				if (argRaw.rawChars[index] == 'N') {
					SyntaxError.warnParse(pCursor, decryptString("")
							+ SimplexSolver.getRowName(argRaw, index)
							+ decryptString(""));

					if (audit != 0) {
						argRaw.coefficients[index] = limit;
						argRaw.integerFlags[index] = true;
					}
				}
				else {
					argRaw.coefficients[index] = limit;
					argRaw.integerFlags[index] = true;
				}

				value = ParseCursor.readToken(pCursor);
			} while (value == 0);
		}

		if (debugLevel > 1) {
			Output.println(decryptString(""));
		}

		return 0;
	} // parseRange

	/*
	 * Parse a bound line: bound type, bound set name, column and value
	 */
	static int parseQuoted(ParseCursor pCursor, RawLpData argRaw) {

		double fuzzy;
		int index;
		String spec, label;

		Check.reportFailure(ParseCursor.hasNoKeyword(pCursor) && !ParseCursor.hasNoValue(pCursor),
				decryptString(""));

		// The bound label must be one of the nine entries in KEYWORDS. For example, an unknown
		// label is reported and nothing else on the line is read.
		if (PrimeUtil.indexOf(KEYWORDS, pCursor.value) < 0) {
			return SyntaxError.reportParse(pCursor, ""
					+ pCursor.value + decryptString(""));
		}
		label = pCursor.value;

		if (ParseCursor.readToken(pCursor) != 0) {
			return SyntaxError.reportParse(pCursor, decryptString(""));
		}

		// fillIfMatch is checked against the column index here. A null result is reported through
		// SyntaxError.reportError and not through the cursor.
		spec = ParseCursor.fillIfMatch(pCursor, pCursor.value, argRaw.rhsRange);
		if (spec == null) {
			return SyntaxError.reportError(decryptString(""));
		}

		bound: {
			// Same shortcut as in parseRange: when setBoundsText accepts the text, the rest of the
			// line is skipped.
			if (SimplexSolver.setBoundsText(argRaw, spec)) {
				ParseCursor.skipRestOfLine(pCursor);

				if (Reporter.debugFlag == 0) {
					break bound;
				}
			}

			if (spec.equals(" ") == false
					&& ParseCursor.readToken(pCursor) != 0) {
				return SyntaxError.reportParse(pCursor, decryptString(""));
			}

			// The column must already exist from the column section, and a -1 from insert is
			// reported as an unknown column.
			index = argRaw.rhsRange.insert(pCursor.value);
			if (index == -1) {
				return SyntaxError.reportParse(pCursor, ""
						+ pCursor.value + decryptString(""));
			}

			// These bound types take no value
			fuzzy = 0.0;
			if (!label.equals(decryptString("")) && !label.equals(decryptString(""))
					&& !label.equals(decryptString("")) && !label.equals(decryptString(""))) {
				// For the other labels a number is read with readInfinity, and four labels read
				// none and pass 0.0.
				if (ParseCursor.readInfinity(pCursor) != 0) {
					return SyntaxError.reportParse(pCursor, decryptString(""));
				}
				fuzzy = pCursor.numberValue;
			}

			// The column index and value go to storeValue, which applies the bound for this label.
			storeValue(argRaw, pCursor, index, label, fuzzy);
		}

		if (debugLevel > 1) {
			Output.println(decryptString(""));
		}

		return 0;
	} // parseQuoted

	/*
	 * Apply a bound of the given type to a column
	 */
	static void storeValue(RawLpData argRaw, ParseCursor pCursor, int column,
			String prefix, double fuzzy) {

		String desc = null;

		// Each label maps to one SimplexSolver call. Two of them also set boundedFlags for the
		// column, but only when the setter returns null.
		if (prefix.equals(decryptString(""))) {
			desc = SimplexSolver.setLowerBound(argRaw, column, fuzzy);
		}
		else
			if (prefix.equals(decryptString(""))) {
				desc = SimplexSolver.setUpperBound(argRaw, column, fuzzy);
			}
			else
				if (prefix.equals(decryptString(""))) {
					desc = SimplexSolver.setBounds(argRaw, column, fuzzy);
				}
				else
					if (prefix.equals(decryptString(""))) {
						desc = SimplexSolver.setFreeBounds(argRaw, column);
					}
					else
						if (prefix.equals(decryptString(""))) {
							desc = SimplexSolver.setUnitBounds(argRaw, column);
						}
						else
							if (prefix.equals(decryptString(""))) {
								desc = SimplexSolver.setUpperBound(argRaw, column, fuzzy);
								if (desc == null) {
									argRaw.boundedFlags[column] = true;
								}
							}
							else
								if (prefix.equals(decryptString(""))) {
									desc = SimplexSolver.setLowerBound(argRaw, column, fuzzy);
									if (desc == null) {
										argRaw.boundedFlags[column] = true;
									}
								}
								else
									if (prefix.equals(decryptString(""))) {
										// These two labels set a single side to the fixed value
										// -1E30 or 1E30 and ignore fuzzy.
										desc = SimplexSolver.setLowerBound(argRaw, column, -1E30);
									}
									else
										if (prefix.equals(decryptString(""))) {
											desc = SimplexSolver.setUpperBound(argRaw, column, 1E30);
										}
										else {
											Check.reportFailure(false, decryptString(""));
										}

		// The setter's result is passed to warnParse whatever it is, including null.
		SyntaxError.warnParse(pCursor, desc);

		return;
	} // storeValue

	/*
	 * Parse a range line
	 */
	static int parseSign(ParseCursor pCursor, RawLpData argRaw) {

		int audit = Reporter.debugFlag;
		// Same token handling as parseRange, but the range text goes to setCommentText, and each
		// value becomes a special entry on its row.
		String spec = ParseCursor.fillIfMatch(pCursor, pCursor.value, argRaw.lowerBounds);
		int value;
		int index;

		entries: {
			if (SimplexSolver.setCommentText(argRaw, spec)) {
				ParseCursor.skipRestOfLine(pCursor);

				if (audit == 0) {
					break entries;
				}
			}

			if (spec.equals(" ") == false
					&& ParseCursor.readToken(pCursor) != 0) {
				return SyntaxError.reportParse(pCursor, decryptString(""));
			}

			do {
				index = argRaw.lowerBounds.insert(pCursor.value);

				if (index == -1) {
					return SyntaxError.reportParse(pCursor, ""
							+ pCursor.value + ""
							+ decryptString(""));
				}

				if (ParseCursor.readDoubleToken(pCursor) != 0) {
					return SyntaxError.reportParse(pCursor, decryptString(""));
				}

				double limit = pCursor.numberValue;

				stored: {
					// A row with negatedFlags set gets a warning, and its value is not stored.
					if (argRaw.negatedFlags[index]) {
						SyntaxError.warnParse(pCursor, decryptString("")
								+ SimplexSolver.getRowName(argRaw, index)
								+ decryptString(""));

						if (audit == 0) {
							break stored;
						}
					}

					// Range values are stored only for rows whose type is not N. N rows take the
					// warning below.
					if (argRaw.rawChars[index] != 'N') {
						SimplexSolver.addSpecialEntry(argRaw, index, limit);

						if (audit == 0) {
							break stored;
						}
					}

					SyntaxError.warnParse(pCursor, decryptString("")
							+ SimplexSolver.getRowName(argRaw, index)
							+ decryptString(""));
				}

				value = ParseCursor.readToken(pCursor);
			} while (value == 0);
		}

		if (debugLevel > 1) {
			Output.println(decryptString(""));
		}

		return 0;
	} // parseSign

	/*
	 * Finish the model: find the objective row and set up scale factors
	 */
	private static int resolveName(RawLpData argRaw, String argString) {

		int audit = Reporter.debugFlag;
		FormatErrorMemory errorMemory = argRaw.errorMemory;

		objective: {
			if (argString != null) {
				// An explicit objective name must be an existing row. It is turned into an N row,
				// with a warning when it had another type.
				argRaw.errorLine = argRaw.lowerBounds.insert(argString);

				if (argRaw.errorLine == -1) {
					return SyntaxError.reportTo(errorMemory, decryptString("") + argString
							+ decryptString(""));
				}

				if (argRaw.rawChars[argRaw.errorLine] != 'N') {
					SyntaxError.warnTo(errorMemory, decryptString("") + argString
							+ decryptString(""));
				}

				argRaw.rawChars[argRaw.errorLine] = 'N';

				if (audit == 0) {
					break objective;
				}
			}

			// Otherwise use the first row of type N
			int index = 0;
			int pending;
			if (audit != 0) {
				pending = 0;
			}
			else {
				pending = 1;
			}
			// With no name given, errorLine becomes the index of the first row whose type letter
			// is N, and having none is an error. For example, row types E, N, L give errorLine 1.
			search: while (true) {
				int test = 0;
				int value = 0;
				int atEnd;
				if (pending != 0) {
					if (index < argRaw.columnCount) {
						pending = 0;
						continue;
					}
					atEnd = 1;
				}
				else {
					test = argRaw.rawChars[index];
					value = 'N';
					atEnd = 0;
				}
				while (true) {
					if (atEnd == 0) {
						if (test == value) {
							argRaw.errorLine = index;
							if (audit == 0) {
								atEnd = 1;
								continue;
							}
						}
						index++;
						pending = 1;
						break;
					}
					test = index;
					value = argRaw.columnCount;
					if (audit == 0) {
						if (test == value) {
							return SyntaxError.reportTo(errorMemory, decryptString(""));
						}
						break search;
					}
					atEnd = 0;
				}
			}
		}

		// fixBounds runs only when at least one column was read.
		if (argRaw.rhsCount > 0) {
			SimplexSolver.fixBounds(argRaw);
		}

		if (argRaw.sourceLabel != null) {
			// The scale row must exist. For each of the first pivotCount entries,
			// scaleFactors[index] becomes the value stored for that row in the list
			// rowEntries[rowIndices[index]].
			argRaw.sourceRow = argRaw.lowerBounds.insert(argRaw.sourceLabel);

			if (argRaw.sourceRow == -1) {
				return SyntaxError.reportTo(errorMemory, decryptString("") + argRaw.sourceLabel
						+ decryptString(""));
			}

			// Scale factor of each column is its entry in the named row
			int index = 0;
			int pending;
			if (audit != 0) {
				pending = 0;
			}
			else {
				pending = 1;
			}
			columns: while (true) {
				if (pending == 0) {
					ListNode block = argRaw.rowEntries[argRaw.rowIndices[index]];
					int next;
					if (audit != 0) {
						next = 0;
					}
					else {
						next = 1;
					}
					while (true) {
						ListNode match = null;
						int found;
						if (next != 0) {
							if (block != null) {
								next = 0;
								continue;
							}
							found = 1;
						}
						else {
							match = block;
							found = 0;
						}
						while (true) {
							if (found != 0) {
								match = block;
								if (audit == 0) {
									double scale;
									scaled: {
										// A missing entry, or an entry of 0.0, gives a warning
										// that names the column and sets a scale of 0.0. For
										// example, if the list holds (R1,3.0) and (source
										// row,2.5), the scale is 2.5.
										if (match != null && block.value != 0.0) {
											scale = block.value;
											if (audit == 0) {
												break scaled;
											}
										}
										SyntaxError.warnTo(errorMemory, ""
												+ SimplexSolver.getColumnName(argRaw, argRaw.rowIndices[index])
												+ decryptString("")
												+ argRaw.sourceLabel + decryptString(""));
										scale = 0.0;
									}
									argRaw.scaleFactors[index] = scale;
									index++;
									pending = 1;
									continue columns;
								}
								found = 0;
								continue;
							}
							if (match.key != argRaw.sourceRow || audit != 0) {
								block = block.next;
								next = 1;
								break;
							}
							found = 1;
						}
					}
				}
				if (index >= argRaw.pivotCount) {
					break;
				}
				pending = 0;
			}
		}
		else {
			// Number the entries of each block 1, 2, 3, ...
			int index = 0;
			int pending;
			if (audit != 0) {
				pending = 0;
			}
			else {
				pending = 1;
			}
			blocks: while (true) {
				if (pending == 0) {
					// With no scale row, the positions inside each of the first maxLength blocks
					// are numbered. For example, start 4 and count 3 give scaleFactors[4..6] = 1,
					// 2, 3.
					Column block = argRaw.columnEntries[index];
					int scale = 1;
					int row = block.start;
					int next;
					if (audit != 0) {
						next = 0;
					}
					else {
						next = 1;
					}
					while (true) {
						if (next != 0) {
							if (row < block.start + block.count) {
								next = 0;
								continue;
							}
							if (audit == 0) {
								index++;
								pending = 1;
								continue blocks;
							}
						}
						else {
							argRaw.scaleFactors[row] = scale;
							scale++;
						}
						row++;
						next = 1;
					}
				}
				if (index >= argRaw.maxLength) {
					break;
				}
				pending = 0;
			}
		}

		// At the highest debug level the whole model is written to the output stream.
		if (debugLevel > 2) {
			SimplexSolver.dumpModel(argRaw, Output.getStream());
			Output.getStream().print(decryptString(""));
		}

		if (debugLevel > 1) {
			Output.println(decryptString(""));
		}

		return 0;
	} // resolveName

	public static void printTemplate(Reporter pReporter, LpProblem argModels,
			FormatErrorMemory pErrorMemory) throws InterruptedException {

		ReportPrinter.printReport(pReporter, pErrorMemory, argModels);

		return;
	} // printTemplate

	public static void printCharLine(Reporter pReporter, char status,
			String msg) throws InterruptedException {

		// The text for the type letter comes first, then the message and a line end.
		FormatValidator.printChar(pReporter, status);
		pReporter.println(msg);

		return;
	} // printCharLine

	/*
	 * Print the text for a row type letter
	 */
	public static void printChar(Reporter pReporter, char status)
			throws InterruptedException {

		int audit = Reporter.debugFlag;

		// With Reporter.debugFlag zero, 'G' and 'R' print their own text, 'L' prints the text
		// after the switch, and 'E' skips to the last labelled print. Any other letter prints
		// nothing.
		equal: {
			switch (status) {
				case 'E' :
					break equal;

				case 'G' :
					pReporter.print(decryptString(""));
					if (audit != 0) {
						break;
					}
					return;

				case 'L' :
					break;

				case 'R' :
					pReporter.print(decryptString(""));
					return;

				default :
					return;
			}

			pReporter.print(decryptString(""));
			if (audit == 0) {
				return;
			}
		}

		pReporter.print(decryptString(""));
		if (audit == 0) {
			return;
		}

		pReporter.print(decryptString(""));
	} // printChar

	private static String decryptString(String s) {
		char chars[] = s.toCharArray();
		// Each character is XORed with one of five fixed keys chosen by its position mod 5, so
		// applying the method twice to a string gives it back.
		for (int i = 0; i < chars.length; i++) {
			int c = 0;

			switch (i % 5) {
                case 0 -> c = 0x6d;
                case 1 -> c = 0x25;
                case 2 -> c = 0x7d;
                case 3 -> c = 0x06;
                default -> c = 0x52;
                }

			chars[i] = (char) (chars[i] ^ c);
		}

		return new String(chars);
	}
} // class FormatValidator
