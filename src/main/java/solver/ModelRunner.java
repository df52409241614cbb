/*
 * Reads a command script from standard input and applies each command to a Problem: adding or
 * deleting rows and columns, solving with the primal or dual simplex, printing the solution, and
 * writing the problem in LP or MPS form. run tokenizes the input, readToken maps the first one or
 * two words to indices in the static messages table, and a switch dispatches to the command
 * methods. initMessages fills that table and run never does, so it must be called first.
 * initBuffers loads a RawLpData's row and column name indices once, and every add or delete then
 * updates them together with the Problem.
 */
package solver;

import java.io.LineNumberReader;

import app.random.ArrayResizer;
import app.random.ArrayUtil;
import app.random.Check;
import app.random.HashIndex;
import app.random.Output;
import app.random.PrimeUtil;
import app.random.Readers;

// Reads commands line by line from the standard input and applies them to a Problem.
public class ModelRunner {

  //_ Declarations --------------------------------
  // verbosity level; 0 is quiet
  public static int verbosity = 0;

  public static final String emptyText = "";

  // command token indices
  private static final int
    TOKEN_NONE = -1,
    CMD_QUIT = 0,
    CMD_ROW = 1,
    CMD_COLUMN = 2,
    CMD_WRITE_LP = 3,
    CMD_PRINT = 4,
    CMD_SOLVE = 5,
    CMD_WRITE_MPS = 6,
    TOKEN_7 = 7,
    SUB_DELETE = 8,
    TOKEN_9 = 9,
    SUB_ADD = 10,
    SUB_PRIMAL = 11,
    SUB_DUAL = 12,
    TOKEN_END = 13;

  /**
   * Command words indexed by the token constants above. readToken turns an input word into an
   * index by looking it up here, so the constants and the table order must agree.
   */
  static String[] messages = new String[TOKEN_END + 1];
  /**
   * True where a word may be followed by a second command word. readToken reads that second word
   * only when the first word's flag is set.
   */
  static boolean[] messageFlags = new boolean[TOKEN_END + 1];

  // reads row and column names from the tokenizer
  private GlobalSettings scanner
    = new GlobalSettings();

  // command and sub-command of the current input line
  private int tokenType, nextTokenType;

  /**
   * Each call builds a new runner, so the scanner and both token indices start fresh. It returns
   * when the quit command or the end of input ends run's loop.
   */
  public static void solve (Problem problem)
  {
    new ModelRunner().run(problem);
  }

  /**
   * Fills the word and flag tables that readToken matches input against. Call it before solve,
   * since run never fills them.
   */
  public static void initMessages ()
  {
    messages[CMD_QUIT] = xorText ("");
    messages[CMD_ROW] = xorText ("");
    messages[CMD_COLUMN] = xorText ("");
    messages[CMD_WRITE_LP] = xorText ("");
    messages[CMD_WRITE_MPS] = xorText ("");
    messages[CMD_SOLVE] = xorText ("");
    messages[CMD_PRINT] = xorText ("");
    messages[TOKEN_7] = xorText ("");
    messages[SUB_ADD] = xorText ("");
    messages[SUB_DELETE] = xorText ("");
    messages[TOKEN_9] = xorText ("");
    messages[SUB_PRIMAL] = xorText ("");
    messages[SUB_DUAL] = xorText ("");
    // The TOKEN_END slot is left null, so no input word maps to it.
    messages[TOKEN_END] = null;
    // whether the command is followed by a sub-command
    messageFlags[CMD_QUIT] = false;
    // Row, column and solve take a second word: add or delete, primal or dual. The add, delete,
    // primal and dual words are flagged too, so a line may start with either word. readToken then
    // reads the other word and swaps the pair into command-then-sub-command order.
    messageFlags[CMD_ROW] = true;
    messageFlags[CMD_COLUMN] = true;
    messageFlags[CMD_WRITE_LP] = false;
    messageFlags[CMD_WRITE_MPS] = false;
    messageFlags[CMD_SOLVE] = true;
    messageFlags[CMD_PRINT] = false;
    messageFlags[TOKEN_7] = false;
    messageFlags[SUB_ADD] = true;
    messageFlags[SUB_DELETE] = true;
    messageFlags[TOKEN_9] = true;
    messageFlags[SUB_PRIMAL] = true;
    messageFlags[SUB_DUAL] = true;
    messageFlags[TOKEN_END] = false;
  }

  // ------------------------------------------------
  private static void printAllEntries ()
  {
    // Prints one usage line for every command form. run calls this whenever a word or word pair is
    // not recognised.
    printEntry (CMD_ROW, SUB_ADD);
    printEntry (CMD_ROW, SUB_DELETE);
    printEntry (CMD_COLUMN, SUB_ADD);
    printEntry (CMD_COLUMN, SUB_DELETE);
    printEntry (CMD_SOLVE, TOKEN_NONE);
    printEntry (CMD_PRINT, TOKEN_NONE);
    printEntry (CMD_WRITE_LP, TOKEN_NONE);
    printEntry (CMD_WRITE_MPS, TOKEN_NONE);
    printEntry (CMD_QUIT, TOKEN_NONE);
    printEntry (TOKEN_7, TOKEN_NONE);
  }

  /**
   * Prints the usage line of one command form. mode picks add or delete for row and column and is
   * ignored for the other commands; any other type prints nothing.
   */
  private static void printEntry (int type, int mode)
  {
    if (type == CMD_ROW && mode == SUB_ADD)
      System.out.println (messages[CMD_ROW]+xorText ("")+xorText (""));
    if (type == CMD_COLUMN && mode == SUB_ADD)
      System.out.println (messages[CMD_COLUMN]+xorText ("")+xorText (""));
    if (type == CMD_ROW && mode == SUB_DELETE)
      System.out.println (messages[CMD_ROW]+xorText ("")+xorText (""));
    if (type == CMD_COLUMN && mode == SUB_DELETE)
      System.out.println (messages[CMD_COLUMN]+xorText ("")+xorText (""));
    if (type == CMD_SOLVE)
      System.out.println (messages[CMD_SOLVE]+xorText ("")+xorText (""));
    if (type == CMD_PRINT)
      System.out.println (messages[CMD_PRINT]+xorText ("")+xorText (""));
    if (type == CMD_WRITE_LP)
      System.out.println (messages[CMD_WRITE_LP]+xorText ("")+xorText (""));
    if (type == CMD_WRITE_MPS)
      System.out.println (messages[CMD_WRITE_MPS]+xorText ("")+xorText (""));
    if (type == CMD_QUIT)
      System.out.println (messages[CMD_QUIT]+xorText ("")+xorText (""));
    if (type == TOKEN_7)
      System.out.println (messages[TOKEN_7]+xorText ("")+xorText (""));
  }

  // ------------------------------------------------
  private void readToken (Tokenizer tokenizer)
    throws InterruptedException
  {
    // tokenType gets the index of the current word. TOKEN_NONE stands for a word that is not in
    // the table.
    tokenType
      = PrimeUtil.indexOf (messages, tokenizer.token);
    // Cleared first, so a command read without a second word leaves nextTokenType at TOKEN_NONE.
    // run treats that as a missing sub-command.
    nextTokenType = TOKEN_NONE;
    // A second word is read only when the first word is recognised and flagged, and only when
    // nextToken returns 0.
    if (tokenType != TOKEN_NONE
        && messageFlags[tokenType]
        && Tokenizer.nextToken (tokenizer) == 0)
      { nextTokenType
          = PrimeUtil.indexOf (messages, tokenizer.token);
        // When the second word is row, column or solve, the pair is swapped so that tokenType
        // always holds the command. Example: in "delete column x" the first word gives SUB_DELETE
        // (8) and the second gives CMD_COLUMN (2). After the swap tokenType is 2 and nextTokenType
        // is 8, and x is left for deleteColumn to read.
        if (nextTokenType == CMD_ROW || nextTokenType == CMD_COLUMN || nextTokenType == CMD_SOLVE)
          { int swap = nextTokenType;
            nextTokenType = tokenType;
            tokenType = swap; }
      }

    // Negative indices such as TOKEN_NONE cannot index messages, so both lookups fall back to a
    // fixed string for them.
    String strCurrent = (tokenType >= CMD_QUIT
                         ? messages[tokenType] : xorText (""));
    String strNext = (nextTokenType >= CMD_QUIT
                      ? messages[nextTokenType] : xorText (""));
    // With verbosity above 0, the two resolved indices are traced for every command.
    if (verbosity > 0)
      Output.println (xorText ("")+tokenType+xorText ("")+nextTokenType);
  }

  //_ Program ------------------------------------
  private void run (Problem problem)
  {
    // didReadf is true when the previous command is done, so the next loop turn must fetch a new
    // word before dispatching.
    boolean didReadf;
    // Read once. With debugFlag 0 each case of the switch below ends in its own break; otherwise
    // control falls into the following case.
    int debugFlag = Reporter.debugFlag;
    Tokenizer tokenizer;
    // Filled by initBuffers below, then kept in step with the problem by every add and delete
    // command.
    RawLpData rawData = new RawLpData (null);
    Object previousToken = null;
    int code;

    try
      {
        if (verbosity > 0)
          Output.println (xorText (""));

        LineNumberReader program
          = Readers.lineReader (System.in);

        tokenizer = new Tokenizer (program, null, true, null);

        // The name indices must mirror the problem before the first command. readName rejects
        // names already present, and deleteNamed removes names from these indices.
        initBuffers (problem, rawData);

        // With debugFlag 0 this is true, so the first turn reads a word before anything is
        // dispatched.
        didReadf = debugFlag == 0;
        while (true)
          {
            if (didReadf)
              {
                // A non-zero code from nextTokenStrict ends the loop, and with it run.
                code = Tokenizer.nextTokenStrict (tokenizer);
                if (code != 0)
                  break;

                // The word just read is dispatched on the next turn, through readToken.
                didReadf = false;
                continue;
              }
            else
              readToken (tokenizer);

	    // Dispatches on the command index. An unknown command reaches the TOKEN_NONE or default
	    // case and prints usage.
	    switch (tokenType)
              {
                // Quit returns from run at once, skipping the flush and the read at the end of the
                // loop.
                case CMD_QUIT:
                  if (debugFlag == 0)
                    return;

                // Only add and delete are handled after row; any other second word prints the
                // usage lines.
                case CMD_ROW:
		  switch (nextTokenType)
		    {
    		    case SUB_ADD:
		      // The returned row count, or -1, is not used here. Parse errors are reported through
		      // the tokenizer while the row is read.
		      addRow (problem, rawData, tokenizer);
                      if (debugFlag == 0)
                        break;
		    case SUB_DELETE:
		      // Deletes every row named on the rest of the line.
		      deleteRows (problem, rawData, tokenizer);
                      if (debugFlag == 0)
		        break;
		    default:
		      printAllEntries ();
		    }
                  if (debugFlag == 0)
                    break;

                case CMD_COLUMN:
		  switch (nextTokenType)
		    {
    		    case SUB_ADD:
		      // Adds one column: its coefficients, then its lower and upper bound.
		      addColumn (problem, rawData, tokenizer);
                      if (debugFlag == 0)
                        break;
		    case SUB_DELETE:
		      // Deletes one named column.
		      deleteColumn (problem, rawData, tokenizer);
                      if (debugFlag == 0)
		        break;
		    default:
		      printAllEntries ();
		    }
                  if (debugFlag == 0)
                    break;

                case CMD_SOLVE:
                  // Only primal or dual is accepted after solve, and true selects the primal
                  // simplex. A QSException is printed, and the loop goes on with the next command.
                  if (nextTokenType == SUB_PRIMAL
                      || nextTokenType == SUB_DUAL)
                    try
                      {
                        solveAndReport (problem,
                                        nextTokenType == SUB_PRIMAL);
                        // A successful solve ends the case here. The usage lines below therefore
                        // print only for a missing or wrong second word.
                        break;
                      }
                    catch (QSException exception)
                      {
                        printError (exception, xorText (""));
                        if (debugFlag == 0)
                          break;
                      }
		  printAllEntries ();
                  if (debugFlag == 0)
                    break;

                case CMD_PRINT:
		  try
                    {
                      // Prints the current solution through a Reporter on standard output.
                      problem.print_x
                        (new Reporter (System.out),
                         true, 6);
                      break;
                    }
		  catch (QSException exception)
                    {
                      printError (exception, xorText (""));
                      if (debugFlag == 0)
                        break;
                    }

                case CMD_WRITE_LP:
                case CMD_WRITE_MPS:
		  try
		    {
		      // If a file name follows, the problem is written to that file and the name is
		      // echoed; otherwise it is written to standard output. The second argument is true
		      // only for the MPS command.
		      if (Tokenizer.nextToken (tokenizer) == 0)
			{
			  problem.write (tokenizer.token,
					 tokenType == CMD_WRITE_MPS);
                          System.out.print (xorText ("")+tokenizer.token+xorText (""));
			  if (debugFlag == 0)
			    break;
			}
		      problem.write (new Reporter (System.out),
                                     tokenType == CMD_WRITE_MPS);
                      break;
		    }
                  catch (Exception exception)
                    {
                      // Any exception from writing is printed, not only QSException, and the loop
                      // continues.
                      printError (exception, xorText (""));
                      if (debugFlag == 0)
                        break;
                    }

                // An unknown first word is echoed, then control falls through into default, so the
                // usage lines follow it.
                case TOKEN_NONE:
                  System.out.print (xorText ("")+tokenizer.token+"\n");

                default:
                  printAllEntries ();
                  break;
              }
            // Output is flushed after each command so that it appears before the next line is
            // read.
            System.out.flush ();
            // One more nextToken call follows each command. Setting didReadf then makes the top of
            // the loop fetch the next command's word with nextTokenStrict.
            Tokenizer.nextToken (tokenizer);
            didReadf = true;
          }

      }
    catch (InterruptedException exception)
      { Check.reportFailure(false, xorText (""));  }
  }

  /**
   * Runs opt_primal when primalFlag is set and opt_dual otherwise, then reports by status. Only
   * status 3 prints the objective value; this is the same code MipSolver accepts as a solved node.
   * Every other status prints a fixed message instead.
   */
  public static void solveAndReport (Problem problem,
                                         boolean primalFlag)
    throws QSException, InterruptedException
  {
    int debugFlag = Reporter.debugFlag;
    double objectiveValue = 0.0f;
    if (primalFlag)
      {
        problem.opt_primal ();
        if (debugFlag != 0)
          problem.opt_dual ();
      }
    else
      problem.opt_dual ();

    switch (problem.get_status ())
      {
      case 3 :
        objectiveValue = problem.get_objval ();
        System.out.println(xorText ("")+objectiveValue);
        if (debugFlag == 0)
          return;

      default :
        System.out.println (xorText (""));
      }
  }

  //_ Fills the RawLpData with the names of the problem's lp

  public static void initBuffers (Problem problem, RawLpData rawData)
  {
    // Loads the name indices from the problem's LpProblem: lowerBounds receives the row names and
    // rhsRange the column names. The objective is added first, so raw row i+1 is LP row i; for
    // example, LP row 0 becomes raw row 1. Each row keeps its sense and right-hand side, and each
    // column keeps an integer mark.
    int debugFlag = Reporter.debugFlag;
    LpProblem inputLp = problem.lp;
    int rowNum = inputLp.rowNum,
        entryNum = inputLp.columnCount,
        i;
    boolean logical;
    // Both indices are replaced by new ones, so names from any earlier load are dropped.
    rawData.lowerBounds =
      new HashIndex (100, xorText (""));
    rawData.rhsRange =
      new HashIndex (100, xorText (""));

    // the objective comes first, as row 0
    SimplexSolver.addVariable
      (rawData, inputLp.objectiveName, 'N', 0.0);

    // errorLine stays 0, which is the raw index of the objective row. deleteNamed looks up the
    // name at this index so that it can refuse to delete the objective.
    rawData.errorLine = 0;
    logical = debugFlag == 0;
    // With debugFlag 0 this runs i from 0 to rowNum-1, then clears logical to leave. Resetting i
    // has no effect, since the loop ends right after.
    for (i = 0; logical; i++)
      if (i < rowNum)
	{
	  // Every LP row needs a name, because the name is the key of its index entry. A null name is
	  // reported through Check.
	  Check.reportFailure(inputLp.rowNames[i] != null, xorText (""));
	  SimplexSolver.addVariable (rawData, inputLp.rowNames[i],
                        inputLp.senses[i], inputLp.rhsValues[i]);
	}
      else if (debugFlag != 0)
	break;
      else
	{ logical = false; i = 0; }

    // copy column names from problem to our buffer
    logical = debugFlag == 0;
    for (i = 0; logical; i++)
      if (i < entryNum)
	{
	  int assertion = 0;
	  Check.reportFailure(inputLp.colNames[i] != null, xorText (""));
	  // Without an integerColumns array every column is added with mark 0. Otherwise each marked
	  // column gets 1.
	  if (inputLp.integerColumns != null)
	    assertion = inputLp.integerColumns[i] ? 1 : 0;
	  SimplexSolver.addRow (rawData, inputLp.colNames[i], assertion);
	}
      else if (debugFlag != 0)
	break;
      else
	logical = false;
  }

  // -----------------------------------------------
  // Grows the sense and rhs arrays if needed, then swaps the
  // row and column counters and name indices.
  private static boolean swapAndGrow (RawLpData rawData)
  {
    // Makes rawChars and coefficients long enough for index max(columnCount, rhsCount), then
    // exchanges the two counters and the two name indices. Example: columnCount 5 and rhsCount 8
    // give sizeNeeded 8, and a rawChars of length 8 is grown to at least 9 entries. A second call
    // undoes the exchange. addColumn relies on this to read a column with the same parseProblem
    // call used for rows, so the arrays must fit either count.
    int sizeNeeded =  rawData.columnCount > rawData.rhsCount ?
      rawData.columnCount : rawData.rhsCount;
    if (sizeNeeded >= rawData.rawChars.length)
      rawData.rawChars
	= ArrayResizer.grow (rawData.rawChars, sizeNeeded+1, 1.3);
    if (sizeNeeded >= rawData.coefficients.length)
      rawData.coefficients
	= ArrayResizer.grow (rawData.coefficients, sizeNeeded+1, 1.3);
    int i = rawData.columnCount;
    rawData.columnCount = rawData.rhsCount;
    rawData.rhsCount = i;

    HashIndex buf = rawData.lowerBounds;
    rawData.lowerBounds = rawData.rhsRange;
    rawData.rhsRange = buf;

    // Always true. addColumn keeps the result as its flag for swapping back.
    return true;
  }

  // Reads a row or column name; returns null on error.
  private String readName (Problem problem, RawLpData rawData,
                           Tokenizer tokenizer, boolean isRow)
    throws InterruptedException
  {
    // For rows the name is checked against lowerBounds and columnCount; for columns it is checked
    // against rhsRange and rhsCount. The count minus one is passed on when a name must be made up.
    int code = 0;
    String name = null;

    HashIndex index
      = isRow ? rawData.lowerBounds : rawData.rhsRange;
    int rowOrColNum
      = isRow ? rawData.columnCount : rawData.rhsCount;
    rowOrColNum--;

    // The scanner reads the name, and code 0 means the read succeeded. getName then gives the name
    // read, or null.
    code = scanner.writeProblem (tokenizer);
    String token = scanner.getName ();
    // After a successful read, a null name is replaced by one from NameLookup.uniqueName, built
    // from the count minus one.
    if (code == 0 || Reporter.debugFlag != 0)
      {
        // no name was read: ask the lp for one
        if (token == null)
          name
            = NameLookup.uniqueName (problem.lp, isRow,
                token, rowOrColNum);
        else
          name = token;

        // The name is inserted here. A result other than -1 is treated as a name already in use:
        // it is reported, and that makes the returned name null.
        if (index.insert (name) != -1)
          {
            code = SyntaxError.reportChecked (tokenizer,
                 ""+name+xorText (""));
          }
      }
    // Any non-zero code, whether from the scan or from the clash report, makes the result null.
    // Callers therefore test for null rather than reading a code.
    if (code != 0)
      {  name = null; }

    if (verbosity > 0)
      Output.println (xorText ("")+name);

    return name;
  }

  // Builds a one-row sparse matrix from the parsed entries;
  // returns 0 on success.
  private static int fillMatrix (RawLpData rawData,
                                     Tokenizer tokenizer,
                                     SparseRowMatrix matrix,
                                     double[] rightHandSide,
                                     int rhsPos)
    throws InterruptedException
  {
    // Collects the parsed coefficients of one new row or column into a one-row SparseRowMatrix.
    // Entry list lineNum holds every value given for that name; the values are summed, and the sum
    // is stored at index lineNum - noRHS when it is non-zero. When rightHandSide is given, list 0
    // goes there instead; addColumn uses this for the objective coefficient. Example, for a
    // column: list 0 holding 4 goes to rightHandSide[0], and list 3 holding 2.0 and 1.5 warns and
    // stores 3.5 at index 2. Returns non-zero when nothing was stored.
    int debugFlag = Reporter.debugFlag;
    int code = 0;
    // when rightHandSide is given, the value of entry 0 goes there
    int noRHS = (rightHandSide == null) ? 0 : 1;
    matrix.nonZeroCount = rawData.columnCount;
    matrix.rowCountField = 1;
    // Sized by rhsCount, the number of entry lists, which bounds the number of stored
    // coefficients.
    matrix.values = ArrayUtil.newDoubleArray (rawData.rhsCount);
    matrix.colIndices = ArrayUtil.newIntArray (rawData.rhsCount);
    // The matrix has one row, starting at 0, whose length grows by one for each stored
    // coefficient.
    matrix.rowStarts = ArrayUtil.newIntArray (1);
    matrix.rowLengths = ArrayUtil.newIntArray (1);
    matrix.rowStarts[0] = 0;
    matrix.rowLengths[0] = 0;

    int lineNum = 0, nonZeroCount = 0, colCount;
    double newValue = 0.0f;
    ListNode node;
    boolean scanning;

    boolean logical = debugFlag == 0;
    for (lineNum = 0; logical; lineNum++)
      if (lineNum < rawData.rhsCount)
	{
	  nonZeroCount = 0;
	  newValue = 0.0f;

	  node = rawData.rowEntries[lineNum];

	  scanning = debugFlag == 0;
	  while (scanning)
	    if (node != null)
	      {
		// Every entry must belong to the row or column being added, whose raw position the caller
		// passes as rhsPos.
		Check.reportFailure(node.key == rhsPos, xorText (""));
		if (node.value != 0.0f)
		  {
		    newValue += node.value;
		    nonZeroCount++;
		  }
		node = node.next;
	      }
	    else if (debugFlag != 0)
	      break;
	    else
	      scanning = false;

	  // A name given more than once only triggers a warning; its values are added together.
	  if (nonZeroCount > 1)
            SyntaxError.warnChecked
              (tokenizer,
               xorText ("")+
               SimplexSolver.getRowName (rawData, lineNum)+xorText (""));

	  // A sum of exactly zero is dropped, so coefficients that cancel leave no entry.
	  if (newValue != 0.0f)
	    if (lineNum - noRHS >= 0)
	      {
		matrix.values[matrix.rowLengths[0]] = newValue;
		matrix.colIndices[matrix.rowLengths[0]] = lineNum - noRHS;
		(matrix.rowLengths[0])++;

		if (debugFlag != 0)
		  rightHandSide[0] = newValue;
	      }
	    else
	      rightHandSide[0] = newValue;
	}
      else if (debugFlag != 0)
	break;
      else
	logical = false;

    // A row or column with no stored coefficient is reported as an error.
    colCount = matrix.rowLengths[0];
    if (colCount == 0)
      code = SyntaxError.reportChecked
          (tokenizer, xorText (""));

    return code;
  }

  // ------------------------------------------------
  // Parses a row; returns 0 when it is valid.
  // The row counter and the row name index are restored afterwards.
  public int addRow (Problem problem, RawLpData rawData,
                     Tokenizer tokenizer, String[] rowName)
    throws InterruptedException
  {
    // Reads a row name and its body without keeping the row: the row counter and the name are
    // taken back out at the end, so the caller decides whether to add it. Returns non-zero for a
    // bad name, a parse error, or text left after the row.
    int status;

    // Clears entry lists left from any earlier command, so that fillMatrix sees only this row's
    // coefficients.
    SimplexSolver.clearEntryHeads (rawData);
    rowName[0]
      = readName (problem, rawData, tokenizer, true);
    // Saved before parsing, because parseProblem advances the counter.
    int row = rawData.columnCount;
    if (rowName[0] == null && Reporter.debugFlag == 0)
      status = 1;
    else
      {
	status = GlobalSettings.parseProblem
          (tokenizer, rowName[0], rawData, 0);
	// After a good parse, any further word on the line is an error.
	if (status == 0 && Tokenizer.nextToken (tokenizer) == 0)
	  {
	    SyntaxError.reportChecked
              (tokenizer, xorText (""));
	    status = 1;
	  }
      }
    // Restores the counter and removes the name that readName inserted, on success and on failure
    // alike.
    rawData.columnCount = row;
    if (rowName[0] != null)
      rawData.lowerBounds.remove (rowName[0]);
    if (verbosity > 0)
      Output.println
        (xorText ("")+rowName[0]
         +xorText ("")+status);
    return status;
  }

  // Returns the new row count, or -1 if no row was added.
  public int addRow (Problem problem, RawLpData rawData,
                         Tokenizer tokenizer)
    throws InterruptedException
  {
    // Adds one row read from the input. After a good parse it re-counts the row and re-registers
    // its name, and reads the sense and right-hand side back from slot ui, the old row count.
    // fillMatrix then gathers the coefficients keyed to that slot, and add_rows adds the single
    // row. Returns the problem's new row count, or -1.
    int status = 0;
    int row = -1;

    String[] rowName = new String[1];
    char[] relation = new char[1];
    double[] rightHandSide = new double[1];
    SparseRowMatrix matrix = new SparseRowMatrix ();
    int ui = rawData.columnCount;

    status = addRow (problem, rawData, tokenizer, rowName);

    if (status == 0)
      {
        // Re-registers the row that the inner addRow took back out.
        rawData.columnCount += 1;
        rawData.lowerBounds.locate (rowName[0]);
        Check.reportFailure(rowName[0] != null, xorText (""));
        // The inner parse must have added exactly one row.
        Check.reportFailure(rawData.columnCount == ui + 1, xorText (""));
	if (verbosity > 0)
	  Output.println
	    (xorText ("")+rowName[0]);

	// parseProblem leaves the sense and right-hand side at index ui, the new row's raw position.
	relation[0] = rawData.rawChars[ui];
	rightHandSide[0] = rawData.coefficients[ui];
	// No rightHandSide array is passed, so list 0 is stored as a coefficient like any other.
	status = fillMatrix (rawData, tokenizer,
			    matrix, null, ui);
        if (status == 0 || Reporter.debugFlag != 0)
	  try
	    {
	      problem.add_rows
		(1, matrix.rowLengths, matrix.rowStarts,
		 matrix.colIndices, matrix.values,
		 rightHandSide, relation, rowName);
	    }
	  catch (QSException exception)
	    {
	      Check.reportFailure(false, xorText (""));
	    }
      }

    SparseRowMatrix.release (matrix);

    if (status == 0)
      return problem.get_rowcount ();

    return -1;
  }

  /**
   * Adds one column: its name, its coefficients (the objective one included), then its lower and
   * upper bound. swapAndGrow swaps the row and column bookkeeping while the column is parsed, so
   * the counter and index updates made by parseProblem land on the column side; the swap is undone
   * at the end. Example: with 4 columns, the swap puts 4 into columnCount and the parse raises it
   * to 5, so rhsCount is 5 after the swap back. On failure the counter is reset to 4 first.
   */
  private void addColumn (Problem problem, RawLpData rawData,
                          Tokenizer tokenizer)
    throws InterruptedException
  {
    int debugFlag = Reporter.debugFlag;
    int status = 0;

    String columnName[] = new String[1];
    boolean swapBack = false;
    double objectiveValue[] = new double[1];
    double lowerBound[] = new double[1];
    double upperBound[] = new double[1];

    // The column count before the swap; it becomes the raw position of the new column.
    int row = rawData.rhsCount;
    SparseRowMatrix matrix = new SparseRowMatrix ();

    columnName[0] =
      readName (problem, rawData, tokenizer, false);

    if (columnName[0] == null && debugFlag == 0)
      status = 1;
    else
      {
	swapBack = swapAndGrow (rawData);

	status = GlobalSettings.parseProblem
	  (tokenizer, columnName[0], rawData, 0);
	if (status != 0)
	  System.out.print
            (xorText (""));

	if (status == 0 || debugFlag != 0)
	  {
	    // The parse must have added exactly one entry to the swapped counter. fillMatrix then
	    // sends list 0, the objective row, into objectiveValue.
	    Check.reportFailure(rawData.columnCount == row + 1, xorText (""));

	    // convert to matrix entries
	    status = fillMatrix (rawData, tokenizer, matrix,
			        objectiveValue, row);
	    // With debugFlag 0, each of the following steps runs only when the step before it returned
	    // 0.
	    if (status == 0 || debugFlag != 0)
	      {
		System.out.print
		  (xorText (""));
		// nextToken and readNumber together give each bound through numberValue: the lower bound
		// first, then the upper.
		status = Tokenizer.nextToken (tokenizer);
		if (status == 0 || debugFlag != 0)
		  {
		    status = Tokenizer.readNumber (tokenizer);
		    lowerBound[0] = tokenizer.numberValue;
		    if (status == 0 || debugFlag != 0)
		      {
			System.out.print
			  (xorText (""));
			status = Tokenizer.nextToken (tokenizer);
			if (status == 0 || debugFlag != 0)
			  {
			    status = Tokenizer.readNumber (tokenizer);
			    upperBound[0] = tokenizer.numberValue;
			    if (status == 0 || debugFlag != 0)
			      {
				if (verbosity > 0)
				  Output.println
				    (xorText ("")+columnName[0]);

				try
				  {
				    // Adds one column with its objective coefficient and bounds. A QSException
				    // sets status 1, so the cleanup below removes the name.
				    problem.add_cols
				      (1, matrix.rowLengths, matrix.rowStarts,
				       matrix.colIndices, matrix.values,
				       objectiveValue, lowerBound, upperBound,
				       columnName);
				  }
				catch (QSException exception) { status = 1; }
			      }
			  }
		      }
		  }
	      }
	  }
      }

    SparseRowMatrix.release (matrix);

    if (columnName[0] != null)
      {
	// The indices are still swapped here, so lowerBounds is the column-name index that readName
	// filled.
	if (status != 0)
	  rawData.lowerBounds.remove (columnName[0]);
	columnName[0] = null;
      }
    // When the swap was made, this resets the column counter that parseProblem advanced.
    if (status != 0) // undo incrementation
      rawData.columnCount = row;

    // Drops this column's entry lists before the counters and indices are swapped back.
    SimplexSolver.clearEntryHeads (rawData);

    if (swapBack)
      swapAndGrow (rawData);

    columnName[0] = null;
  }

  // Deletes the named row or column; returns its name, or null.
  private String deleteNamed (Problem problem,
                              RawLpData rawData,
                              Tokenizer tokenizer,
                              boolean isRow)
    throws InterruptedException
  {
    // Removes the row or column named by the next word. The problem's own name list gives the
    // position, and the matching RawLpData index gives the name to drop. Returns the name on
    // success, null otherwise.
    int debugFlag = Reporter.debugFlag;
    int[] position = new int[1];

    String rnames[] = isRow
      ? problem.lp.rowNames : problem.lp.colNames;
    int rowNum = isRow
      ? problem.lp.rowNum : problem.lp.columnCount;

    HashIndex buf
      = isRow ? rawData.lowerBounds : rawData.rhsRange;
    String deletedName = null;

    if (Tokenizer.nextToken (tokenizer) == 0 || debugFlag != 0)
      {
	// The position among the first rowNum names; a negative value means the name was not found.
	position[0] = PrimeUtil.indexOf
          (rnames, rowNum, tokenizer.token);
	if (position[0] >= 0)
	  {
	    // refuse to delete the last row or column
	    if ((isRow && (rawData.columnCount == 2))
		|| (!isRow && (rawData.rhsCount == 1)))
	      {
		// The row counter includes the objective, so a value of 2 means only one constraint row is
		// left. At least one constraint row and one column therefore always remain, and a refusal
		// returns null.
		SyntaxError.reportChecked
                  (tokenizer,
                   xorText ("")+
                   (isRow ? xorText ("") : xorText (""))+"");
		if (debugFlag == 0)
		  return deletedName;
	      }
	    // The name leaves the index, and is returned, only after the delete call has returned
	    // normally.
	    try
	      {
		if (isRow)
		  {
		    problem.delete_rows (1, position);
		    if (debugFlag != 0)
		      problem.delete_cols (1, position);
		  }
		else
		  problem.delete_cols (1, position);

		buf.remove (tokenizer.token);
		deletedName = tokenizer.token;
	      }
	    catch (QSException exception)
	      {
		// nothing was deleted
	      }
	  }
	else
	  {
	    // errorLine is 0, so this is the objective's name. Naming it in a row delete gets its own
	    // error instead of the not-found message.
	    String strDummy = rawData.lowerBounds.getKey (rawData.errorLine);
	    if ((isRow && (tokenizer.token != null) &&
		 (tokenizer.token.equals (strDummy))))
	      {
		SyntaxError.reportChecked
                  (tokenizer, xorText (""));
		if (debugFlag == 0)
		  return deletedName;
	      }
	    SyntaxError.reportChecked
              (tokenizer,
               xorText ("")+
               (isRow ? xorText ("") : xorText (""))+
               xorText ("")+
               tokenizer.token+xorText ("")+xorText (""));

	  }
      }

    return deletedName;
  }

  // Returns -1 when no name was read, else the number of names not deleted.
  public int deleteRows (Problem problem,
                         RawLpData rawData,
                         Tokenizer tokenizer)
    throws InterruptedException
  {
    // Deletes every row named on the rest of the line, one word at a time. Returns -1 when no name
    // followed, otherwise the number of names that failed. Example: "row delete a b zz" with zz
    // unknown deletes a and b and returns 1.
    int debugFlag = Reporter.debugFlag;
    int failures = 0, readAny = 0;

    while (Tokenizer.nextToken (tokenizer) == 0)
      {
	readAny = 1;

	// The word is pushed back so that deleteNamed reads it with its own nextToken call.
	Tokenizer.unread (tokenizer);

	String name = deleteNamed (problem, rawData, tokenizer, true);
	if (name != null)
	  {
	    // Keeps the raw row counter equal to the problem's row count plus the objective.
	    rawData.columnCount--;

	    if (debugFlag == 0)
	      continue;
	  }

	failures++;
      }

    if (readAny == 0)
      return -1;

    return failures;
  }

  /**
   * Deletes a single named column and, on success, lowers the raw column counter. Unlike row
   * deletion, only one name is taken per command.
   */
  private String deleteColumn (Problem problem,
                               RawLpData rawData,
                               Tokenizer tokenizer)
    throws InterruptedException
  {
    String name = deleteNamed (problem, rawData, tokenizer, false);
    if (name != null)
      rawData.rhsCount--;
    return name;
  }

  // ------------------------------------------------
  private static void printError (Exception exception,
                                  String strMessage)
  {
    // Prints the exception text, then the caller's message.
    System.out.println (xorText ("")+exception);
    System.out.println (strMessage);
  }

  /**
   * Prints the raw row's name and its entry in coefficients, the array addRow reads the right-hand
   * side from.
   */
  public static void printValue (Reporter reporter,
                                 RawLpData rawData, int row,
                                 String prefix)
    throws InterruptedException
  {
    FormatValidator.printLine
      (reporter, prefix, rawData.lowerBounds.getKey (row),
	 rawData.coefficients[row]);
  }

  /**
   * Prints every non-zero parsed coefficient as column name, row name and value. It walks the
   * entry list of each of the rhsCount columns, and node.key gives the raw row index.
   */
  public static void printValues (Reporter reporter,
                                  RawLpData rawData)
    throws InterruptedException
  {
    boolean lptmp, scanning;
    int debugFlag = Reporter.debugFlag;

    int column = 0;
    lptmp = debugFlag == 0;
    while (lptmp)
      if (column < rawData.rhsCount)
	{
	  ListNode node = rawData.rowEntries[column];
	  scanning = debugFlag == 0;
	  while (scanning)
	    if (node != null)
	      {
		if (node.value != 0.0f)
		  FormatValidator.printValue
		    (reporter, rawData.rhsRange.getKey (column),
		     rawData.lowerBounds.getKey (node.key),
		     node.value);
		node = node.next;
	      }
	    else if (debugFlag != 0)
	      break;
	    else
	      scanning = false;

	  column++;
	}
      else if (debugFlag != 0)
	break;
      else
	lptmp = false;
  }

  // decodes a string XORed with a repeating five-value key
  private static String xorText (String s)
  {
    // Each character is XORed with one of five key values, chosen by its position modulo 5, so
    // positions 0, 5 and 10 share a key. XOR applied twice gives back the input, so the same
    // routine encodes and decodes.
    char c[] = s.toCharArray ();
    int n = c.length;
    for (int j=0;j < n; j++)
      {
	int t = j % 5;
        switch(t)
        {
            case 0:
                t = 5;
                break;
            case 1:
                t = 51;
                break;
            case 2:
                t = 62;
                break;
            case 3:
                t = 14;
                break;
            default:
                t = 60;
                break;
        }
	c[j] = (char)(c[j] ^ t);
      }
    return new String (c);
  }

}
