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
    TOKEN_0 = 0,
    TOKEN_1 = 1,
    TOKEN_2 = 2,
    TOKEN_3 = 3,
    TOKEN_4 = 4,
    TOKEN_5 = 5,
    TOKEN_6 = 6,
    TOKEN_7 = 7,
    TOKEN_8 = 8,
    TOKEN_9 = 9,
    TOKEN_10 = 10,
    TOKEN_11 = 11,
    TOKEN_12 = 12,
    TOKEN_13 = 13;

  static String[] messages = new String[TOKEN_13 + 1];
  static boolean[] messageFlags = new boolean[TOKEN_13 + 1];

  // reads row and column names from the tokenizer
  private GlobalSettings scanner
    = new GlobalSettings();

  // command and sub-command of the current input line
  private int tokenType, nextTokenType;

  public static void solve (Problem problem)
  {
    new ModelRunner().run(problem);
  }

  public static void initMessages ()
  {
    messages[TOKEN_0] = xorText ("");
    messages[TOKEN_1] = xorText ("");
    messages[TOKEN_2] = xorText ("");
    messages[TOKEN_3] = xorText ("");
    messages[TOKEN_6] = xorText ("");
    messages[TOKEN_5] = xorText ("");
    messages[TOKEN_4] = xorText ("");
    messages[TOKEN_7] = xorText ("");
    messages[TOKEN_10] = xorText ("");
    messages[TOKEN_8] = xorText ("");
    messages[TOKEN_9] = xorText ("");
    messages[TOKEN_11] = xorText ("");
    messages[TOKEN_12] = xorText ("");
    messages[TOKEN_13] = null;
    // whether the command is followed by a sub-command
    messageFlags[TOKEN_0] = false;
    messageFlags[TOKEN_1] = true;
    messageFlags[TOKEN_2] = true;
    messageFlags[TOKEN_3] = false;
    messageFlags[TOKEN_6] = false;
    messageFlags[TOKEN_5] = true;
    messageFlags[TOKEN_4] = false;
    messageFlags[TOKEN_7] = false;
    messageFlags[TOKEN_10] = true;
    messageFlags[TOKEN_8] = true;
    messageFlags[TOKEN_9] = true;
    messageFlags[TOKEN_11] = true;
    messageFlags[TOKEN_12] = true;
    messageFlags[TOKEN_13] = false;
  }

  // ------------------------------------------------
  private static void printAllEntries ()
  {
    printEntry (TOKEN_1, TOKEN_10);
    printEntry (TOKEN_1, TOKEN_8);
    printEntry (TOKEN_2, TOKEN_10);
    printEntry (TOKEN_2, TOKEN_8);
    printEntry (TOKEN_5, TOKEN_NONE);
    printEntry (TOKEN_4, TOKEN_NONE);
    printEntry (TOKEN_3, TOKEN_NONE);
    printEntry (TOKEN_6, TOKEN_NONE);
    printEntry (TOKEN_0, TOKEN_NONE);
    printEntry (TOKEN_7, TOKEN_NONE);
  }

  private static void printEntry (int type, int mode)
  {
    if (type == TOKEN_1 && mode == TOKEN_10)
      System.out.println (messages[TOKEN_1]+xorText ("")+xorText (""));
    if (type == TOKEN_2 && mode == TOKEN_10)
      System.out.println (messages[TOKEN_2]+xorText ("")+xorText (""));
    if (type == TOKEN_1 && mode == TOKEN_8)
      System.out.println (messages[TOKEN_1]+xorText ("")+xorText (""));
    if (type == TOKEN_2 && mode == TOKEN_8)
      System.out.println (messages[TOKEN_2]+xorText ("")+xorText (""));
    if (type == TOKEN_5)
      System.out.println (messages[TOKEN_5]+xorText ("")+xorText (""));
    if (type == TOKEN_4)
      System.out.println (messages[TOKEN_4]+xorText ("")+xorText (""));
    if (type == TOKEN_3)
      System.out.println (messages[TOKEN_3]+xorText ("")+xorText (""));
    if (type == TOKEN_6)
      System.out.println (messages[TOKEN_6]+xorText ("")+xorText (""));
    if (type == TOKEN_0)
      System.out.println (messages[TOKEN_0]+xorText ("")+xorText (""));
    if (type == TOKEN_7)
      System.out.println (messages[TOKEN_7]+xorText ("")+xorText (""));
  }

  // ------------------------------------------------
  private void readToken (Tokenizer tokenizer)
    throws InterruptedException
  {
    tokenType
      = PrimeUtil.indexOf (messages, tokenizer.token);
    nextTokenType = TOKEN_NONE;
    if (tokenType != TOKEN_NONE
        && messageFlags[tokenType]
        && Tokenizer.nextToken (tokenizer) == 0)
      { nextTokenType
          = PrimeUtil.indexOf (messages, tokenizer.token);
        if (nextTokenType == TOKEN_1 || nextTokenType == TOKEN_2 || nextTokenType == TOKEN_5)
          { int swap = nextTokenType;
            nextTokenType = tokenType;
            tokenType = swap; }
      }

    String strCurrent = (tokenType >= TOKEN_0
                         ? messages[tokenType] : xorText (""));
    String strNext = (nextTokenType >= TOKEN_0
                      ? messages[nextTokenType] : xorText (""));
    if (verbosity > 0)
      Output.println (xorText ("")+tokenType+xorText ("")+nextTokenType);
  }

  //_ Program ------------------------------------
  private void run (Problem problem)
  {
    boolean didReadf;
    int debugFlag = Reporter.debugFlag;
    Tokenizer tokenizer;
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

        initBuffers (problem, rawData);

        didReadf = debugFlag == 0;
        while (true)
          {
            if (didReadf)
              {
                code = Tokenizer.nextTokenStrict (tokenizer);
                if (code != 0)
                  break;

                didReadf = false;
                continue;
              }
            else
              readToken (tokenizer);

	    switch (tokenType)
              {
                case TOKEN_0:
                  if (debugFlag == 0)
                    return;

                case TOKEN_1:
		  switch (nextTokenType)
		    {
    		    case TOKEN_10:
		      addRow (problem, rawData, tokenizer);
                      if (debugFlag == 0)
                        break;
		    case TOKEN_8:
		      deleteRows (problem, rawData, tokenizer);
                      if (debugFlag == 0)
		        break;
		    default:
		      printAllEntries ();
		    }
                  if (debugFlag == 0)
                    break;

                case TOKEN_2:
		  switch (nextTokenType)
		    {
    		    case TOKEN_10:
		      addColumn (problem, rawData, tokenizer);
                      if (debugFlag == 0)
                        break;
		    case TOKEN_8:
		      deleteColumn (problem, rawData, tokenizer);
                      if (debugFlag == 0)
		        break;
		    default:
		      printAllEntries ();
		    }
                  if (debugFlag == 0)
                    break;

                case TOKEN_5:
                  if (nextTokenType == TOKEN_11
                      || nextTokenType == TOKEN_12)
                    try
                      {
                        solveAndReport (problem,
                                        nextTokenType == TOKEN_11);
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

                case TOKEN_4:
		  try
                    {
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

                case TOKEN_3:
                case TOKEN_6:
		  try
		    {
		      if (Tokenizer.nextToken (tokenizer) == 0)
			{
			  problem.write (tokenizer.token,
					 tokenType == TOKEN_6);
                          System.out.print (xorText ("")+tokenizer.token+xorText (""));
			  if (debugFlag == 0)
			    break;
			}
		      problem.write (new Reporter (System.out),
                                     tokenType == TOKEN_6);
                      break;
		    }
                  catch (Exception exception)
                    {
                      printError (exception, xorText (""));
                      if (debugFlag == 0)
                        break;
                    }

                case TOKEN_NONE:
                  System.out.print (xorText ("")+tokenizer.token+"\n");

                default:
                  printAllEntries ();
                  break;
              }
            System.out.flush ();
            Tokenizer.nextToken (tokenizer);
            didReadf = true;
          }

      }
    catch (InterruptedException exception)
      { Check.reportFailure(false, xorText (""));  }
  }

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
    int debugFlag = Reporter.debugFlag;
    LpProblem inputLp = problem.lp;
    int rowNum = inputLp.rowNum,
        entryNum = inputLp.columnCount,
        i;
    boolean logical;
    rawData.lowerBounds =
      new HashIndex (100, xorText (""));
    rawData.rhsRange =
      new HashIndex (100, xorText (""));

    // the objective comes first, as row 0
    SimplexSolver.addVariable
      (rawData, inputLp.objectiveName, 'N', 0.0);

    rawData.errorLine = 0;
    logical = debugFlag == 0;
    for (i = 0; logical; i++)
      if (i < rowNum)
	{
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

    return true;
  }

  // Reads a row or column name; returns null on error.
  private String readName (Problem problem, RawLpData rawData,
                           Tokenizer tokenizer, boolean isRow)
    throws InterruptedException
  {
    int code = 0;
    String name = null;

    HashIndex index
      = isRow ? rawData.lowerBounds : rawData.rhsRange;
    int rowOrColNum
      = isRow ? rawData.columnCount : rawData.rhsCount;
    rowOrColNum--;

    code = scanner.writeProblem (tokenizer);
    String token = scanner.getName ();
    if (code == 0 || Reporter.debugFlag != 0)
      {
        // no name was read: ask the lp for one
        if (token == null)
          name
            = NameLookup.uniqueName (problem.lp, isRow,
                token, rowOrColNum);
        else
          name = token;

        if (index.insert (name) != -1)
          {
            code = SyntaxError.reportChecked (tokenizer,
                 ""+name+xorText (""));
          }
      }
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
    int debugFlag = Reporter.debugFlag;
    int code = 0;
    // when rightHandSide is given, the value of entry 0 goes there
    int noRHS = (rightHandSide == null) ? 0 : 1;
    matrix.nonZeroCount = rawData.columnCount;
    matrix.rowCountField = 1;
    matrix.values = ArrayUtil.newDoubleArray (rawData.rhsCount);
    matrix.colIndices = ArrayUtil.newIntArray (rawData.rhsCount);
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

	  if (nonZeroCount > 1)
            SyntaxError.warnChecked
              (tokenizer,
               xorText ("")+
               SimplexSolver.getRowName (rawData, lineNum)+xorText (""));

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
    int retry;

    SimplexSolver.clearEntryHeads (rawData);
    rowName[0]
      = readName (problem, rawData, tokenizer, true);
    int row = rawData.columnCount;
    if (rowName[0] == null && Reporter.debugFlag == 0)
      retry = 1;
    else
      {
	retry = GlobalSettings.parseProblem
          (tokenizer, rowName[0], rawData, 0);
	if (retry == 0 && Tokenizer.nextToken (tokenizer) == 0)
	  {
	    SyntaxError.reportChecked
              (tokenizer, xorText (""));
	    retry = 1;
	  }
      }
    rawData.columnCount = row;
    if (rowName[0] != null)
      rawData.lowerBounds.remove (rowName[0]);
    if (verbosity > 0)
      Output.println
        (xorText ("")+rowName[0]
         +xorText ("")+retry);
    return retry;
  }

  // Returns the new row count, or -1 if no row was added.
  public int addRow (Problem problem, RawLpData rawData,
                         Tokenizer tokenizer)
    throws InterruptedException
  {
    int retry = 0;
    int row = -1;

    String[] rowName = new String[1];
    char[] relation = new char[1];
    double[] rightHandSide = new double[1];
    SparseRowMatrix matrix = new SparseRowMatrix ();
    int ui = rawData.columnCount;

    retry = addRow (problem, rawData, tokenizer, rowName);

    if (retry == 0)
      {
        rawData.columnCount += 1;
        rawData.lowerBounds.locate (rowName[0]);
        Check.reportFailure(rowName[0] != null, xorText (""));
        Check.reportFailure(rawData.columnCount == ui + 1, xorText (""));
	if (verbosity > 0)
	  Output.println
	    (xorText ("")+rowName[0]);

	relation[0] = rawData.rawChars[ui];
	rightHandSide[0] = rawData.coefficients[ui];
	retry = fillMatrix (rawData, tokenizer,
			    matrix, null, ui);
        if (retry == 0 || Reporter.debugFlag != 0)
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

    if (retry == 0)
      return problem.get_rowcount ();

    return -1;
  }

  private void addColumn (Problem problem, RawLpData rawData,
                          Tokenizer tokenizer)
    throws InterruptedException
  {
    int debugFlag = Reporter.debugFlag;
    int retry = 0;

    String columnName[] = new String[1];
    boolean swapBack = false;
    double objectiveValue[] = new double[1];
    double lowerBound[] = new double[1];
    double upperBound[] = new double[1];

    int row = rawData.rhsCount;
    SparseRowMatrix matrix = new SparseRowMatrix ();

    columnName[0] =
      readName (problem, rawData, tokenizer, false);

    if (columnName[0] == null && debugFlag == 0)
      retry = 1;
    else
      {
	swapBack = swapAndGrow (rawData);

	retry = GlobalSettings.parseProblem
	  (tokenizer, columnName[0], rawData, 0);
	if (retry != 0)
	  System.out.print
            (xorText (""));

	if (retry == 0 || debugFlag != 0)
	  {
	    Check.reportFailure(rawData.columnCount == row + 1, xorText (""));

	    // convert to matrix entries
	    retry = fillMatrix (rawData, tokenizer, matrix,
			        objectiveValue, row);
	    if (retry == 0 || debugFlag != 0)
	      {
		System.out.print
		  (xorText (""));
		retry = Tokenizer.nextToken (tokenizer);
		if (retry == 0 || debugFlag != 0)
		  {
		    retry = Tokenizer.readNumber (tokenizer);
		    lowerBound[0] = tokenizer.numberValue;
		    if (retry == 0 || debugFlag != 0)
		      {
			System.out.print
			  (xorText (""));
			retry = Tokenizer.nextToken (tokenizer);
			if (retry == 0 || debugFlag != 0)
			  {
			    retry = Tokenizer.readNumber (tokenizer);
			    upperBound[0] = tokenizer.numberValue;
			    if (retry == 0 || debugFlag != 0)
			      {
				if (verbosity > 0)
				  Output.println
				    (xorText ("")+columnName[0]);

				try
				  {
				    problem.add_cols
				      (1, matrix.rowLengths, matrix.rowStarts,
				       matrix.colIndices, matrix.values,
				       objectiveValue, lowerBound, upperBound,
				       columnName);
				  }
				catch (QSException exception) { retry = 1; }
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
	if (retry != 0)
	  rawData.lowerBounds.remove (columnName[0]);
	columnName[0] = null;
      }
    if (retry != 0) // undo incrementation
      rawData.columnCount = row;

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
	position[0] = PrimeUtil.indexOf
          (rnames, rowNum, tokenizer.token);
	if (position[0] >= 0)
	  {
	    // refuse to delete the last row or column
	    if ((isRow && (rawData.columnCount == 2))
		|| (!isRow && (rawData.rhsCount == 1)))
	      {
		SyntaxError.reportChecked
                  (tokenizer,
                   xorText ("")+
                   (isRow ? xorText ("") : xorText (""))+"");
		if (debugFlag == 0)
		  return deletedName;
	      }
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
    int debugFlag = Reporter.debugFlag;
    int retry = 0, readAny = 0;

    while (Tokenizer.nextToken (tokenizer) == 0)
      {
	readAny = 1;

	Tokenizer.unread (tokenizer);

	String name = deleteNamed (problem, rawData, tokenizer, true);
	if (name != null)
	  {
	    rawData.columnCount--;

	    if (debugFlag == 0)
	      continue;
	  }

	retry++;
      }

    if (readAny == 0)
      return -1;

    return retry;
  }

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
    System.out.println (xorText ("")+exception);
    System.out.println (strMessage);
  }

  public static void printValue (Reporter reporter,
                                 RawLpData rawData, int row,
                                 String prefix)
    throws InterruptedException
  {
    FormatValidator.printLine
      (reporter, prefix, rawData.lowerBounds.getKey (row),
	 rawData.coefficients[row]);
  }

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
