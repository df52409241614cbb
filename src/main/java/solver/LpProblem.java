package solver;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.Reader;
import app.random.HashIndex;
import app.random.Output;
import app.random.Readers;

/**
 *
 * <p>The linear programming problem.
 *
 *
 */
class LpProblem {
public static final String EMPTY =
                                         "";

   /** The level of verbosity of the class */
   public static int  verbosity = 0;


   /** The number of rows (contraints) */
   public int rowNum;
   /** The number of variables: the columns and one logical for each row */
   public int colNum;
   /** The number of columns (structural variables) */
   public int columnCount;
   /** The number of entries in the tableau, logicals included */
   public int entryCount;
   /** The number of free rows */
   public int rowLimit;
   /** The number of free columns */
   public int colLimit;
   /** The maximum number of entries for each row */
   public int rangeCount;
   /** The current construction phase of the problem */
   public int phase;
   /**
    * The number of sparse values for row
    * or column indices or values
    */
   public int sparseCount;
   /**
    * The number of characters stored for row or column
    * names and indices.
    */
   public int lastIndex;
   /** The row or column names */
   public char [] nameChars;
   /** The row and column entry values */
   public double [] values;
   /** The lower bounds of the variables */
   public double [] lowerBounds;
   /** The upper bounds of the variables */
   public double [] upperBounds;
   /** The right hand side values of the rows */
   public double [] rhsValues;
   /** The objective values of the variables */
   public double [] colCosts;
   /** The matrix stored by variable: the row entries of each column and logical. */
   public SparseRowMatrix rowsLinked;
   /** The groups of columns: the column entries of each group. */
   public SparseRowMatrix colsLinked;
   /** The internal problem names */
   public char [] labelChars;
   /** The column scatter vector into row numbers */
   public int [] rowNumbers;


   /** The name of the problem */
   public String problemName;
   /** The last entry row */
   public int lastRow;
   /** The row names */
   public String [] rowNames;
   /** The index of the row names */
   public HashIndex nameIndex;
   /** The column names */
   public String [] colNames;
   /** The index of the column names */
   public HashIndex colIndex;
   /** The name of the objective function */
   public String objectiveName;
   /** The problem comments */
   public String commentText;
   /** True if the row is free, otherwise false */
   public boolean [] freeFlags;
   /** The index of the row related to the last entry */
   public int [] rowOfEntry;
   /** The index of the column related to the last entry */
   public int [] colOfEntry;
   /** The linked row information */
   public LineInfo [] rowInfo;
   /** The linked column information */
   public LineInfo [] colInfo;
   /** The row and column sparse index and value storage space */
   public SparseVector sizeInfo;
   /** The external problem information */
   public ProblemData extra;
   /** The linear programming problem builder. */
   public LpSolver owner;


   /** The sense of the objective: 1 minimize, -1 maximize */
   public int objSense;
   /** The names of the right hand side and of the bounds set */
   public String rhsText, boundsText;
   /** The row senses ('E', 'L', 'G', 'R') */
   public char [] senses;
   /** The row ranges, or null */
   public double [] ranges;
   /** The logical variable of each row */
   public int [] extIndex;
   /** The variable of each column */
   public int [] colInternal;
   /** The allocated numbers of rows, columns and variables */
   public int rowCapacity, columnCapacity, varCapacity;
   /** The next identifiers of rows and columns */
   public int nextRowId, nextColumnId;
   /** The integer marks of the columns, or null if there is none */
   public boolean [] integerColumns;
   /** The group of each column (-1 for none) and the kind of each group; colsLinked holds the groups' members */
   public int [] groupIndex;
   public char [] groupKinds;
   /** The marked row */
   public String markedName;
   public int markedIndex;


   /** The input file name */
   public String fileName;
   /** The name of the source */
   public String sourceName;
   /** The text of the last error */
   public String errorText;


   /**
    * <p>Parses text input from the given {@linkplain java.io.Reader} into a linear
    * programming problem without creating an object of this class.
    *
    * @param  reader      the input stream
    * @param  sourceName  the name of the source
    * @param  isMps    true for MPS input, false for LP input
    * @param  errors      the listener to be notified for errors and warnings
    * @return the created LP Problem or null if errors were found
    * @throws {@linkplain InterruptedException} if execution was stopped
    */
   public static LpProblem parse
      (
         Reader           reader,
         String           sourceName,
         boolean          isMps,
         FormatErrorMemory errors
      ) throws InterruptedException {
      LpProblem      result = null;
      int         errorCount = 0;
      int         mode = 0;
      LineNumberReader   lineReader = null;
      RawLpData  data = null;

      if (verbosity > 0)
    	  Output.println(new StringBuffer(xorDecode("")).append(sourceName).append(xorDecode(""))
              .append(errors).append(xorDecode("")).append(isMps).toString());
      lineReader = Readers.lineReader(reader);
      data = new RawLpData(errors);
      if (isMps) {
         errorCount = FormatValidator.parse
            (
               lineReader,
               sourceName,
               data
            );
         if (Reporter.debugFlag == 0)
            mode = 1;
      }
      if (mode != 1) {
         errorCount = new GlobalSettings().readProblem
            (
               lineReader,
               sourceName,
               data
            );
      }

      if (verbosity > 0)
         Output.println(new StringBuffer(xorDecode("")).append(errorCount).toString());

      if (verbosity > 1)
         SimplexSolver.dumpModel(data, Output.getStream());

      if (errorCount == 0)
         result = SimplexSolver.toProblem(data);

      // each row gets its logical column, as the rows added through the API do
      if (result != null && RowConstraintBuilder.buildConstraints(result, errors))
         result = null;

      if (verbosity > 0)
         Output.println(new StringBuffer(xorDecode("")).append(result).toString());
      return result;
   }

   /**
    * Prints the current problem to the given output.
    *
    * @param output       the given output
    * @param errors       the listener to be notified for errors and warnings
    *
    * @throws {@linkplain QSException} if printing fails
    * @throws {@linkplain InterruptedException} if execution was stopped
    */
   public void print
      (
         Reporter    output,
         FormatErrorMemory errors
      ) throws InterruptedException, QSException {
      if (verbosity > 0)
         Output.println(xorDecode(""));
      GlobalSettings.solveProblem(output, this, errors);
   }


   /**
    * Prints the current problem to the given output in the
    * strict format.
    *
    * @param  output      the output stream
    * @param  errors      the listener to be notified for errors and warnings
    * @throws {@linkplain InterruptedException} if execution was stopped
    */
   public void printMps
      (
         Reporter   output,
         FormatErrorMemory errors
      ) throws InterruptedException {
      FormatValidator.printTemplate(output, this, errors);
   }


   /** Initializes an unloaded linear programming problem. */
   private void init () {
      phase = 1;
      lastRow = -1;
      objSense = 1;
      rowsLinked = new SparseRowMatrix();
      colsLinked = new SparseRowMatrix();
      return;
   }


   /** Creates an unloaded linear programming problem. */
   public LpProblem (LpSolver owner) {
      init();
      this.owner = owner;
      return;
   }


   /**
    * <p>Closes the related linear programming problem.
    */
   public static void clear (LpProblem problem) {
      int      i;

      if (problem != null) {
         problem.nameChars = null;
         problem.values = null;
         problem.lowerBounds = null;
         problem.upperBounds = null;
         problem.rhsValues = null;
         problem.colCosts = null;
         SparseRowMatrix.release(problem.rowsLinked);
         problem.rowsLinked = null;
         SparseRowMatrix.release(problem.colsLinked);
         problem.colsLinked = null;
         problem.rowNumbers = null;
         problem.problemName = null;
         if (problem.colNames != null) {
            for (i = 0; Reporter.debugFlag == 0 && i < problem.columnCount; i++)
               problem.colNames[i] = null;
            problem.colNames = null;
         }
         if (problem.rowNames != null) {
            for (i = 0; Reporter.debugFlag == 0 && i < problem.rowNum; i++)
               problem.rowNames[i] = null;
            problem.rowNames = null;
         }
         problem.objectiveName = null;
         problem.commentText = null;
         problem.freeFlags = null;
         problem.rowOfEntry = null;
         problem.colOfEntry = null;
         if (problem.rowInfo != null) {
            for (i = 0; Reporter.debugFlag == 0 && i < problem.rowNum; i++)
               problem.rowInfo[i] = null;
            problem.rowInfo = null;
         }
         if (problem.colInfo != null) {
            for (i = 0; Reporter.debugFlag == 0 && i < problem.columnCount; i++)
               problem.colInfo[i] = null;
            problem.colInfo = null;
         }
         if (problem.extra != null)
            problem.extra = null;
         problem.init();
      }
   }


   /** Creates a string representation of the problem. */
   public String toString () {
      String      out = xorDecode("");
      out = new StringBuffer(out).append(xorDecode("")).append(rowNum).append(" ").toString();
      out = new StringBuffer(out).append(xorDecode("")).append(colNum).append(" ").toString();
      out = new StringBuffer(out).append(xorDecode("")).append(columnCount).append(" ").toString();
      out = new StringBuffer(out).append(xorDecode("")).append(entryCount).append(" ").toString();
      out = new StringBuffer(out).append(xorDecode("")).append(phase).append(" ").toString();
      out = new StringBuffer(out).append(xorDecode("")).append(sparseCount).append(" ").toString();
      out = new StringBuffer(out).append(xorDecode("")).append(lastIndex).append(" ").toString();
      return out;
   }


   /**
    * Parses the given file in both formats and prints the results.
    *
    * @param args  args[0] is the input file name
    */
   public static void main (String [] args)
                          throws FileNotFoundException, InterruptedException {
      String            inputName = args[0];
      FileReader        inputFile;
      LpProblem         problem;

      // read LP problem file
      System.out.println(new StringBuffer(xorDecode("")).append(inputName).toString());
      inputFile = new FileReader(inputName);
      problem = LpProblem.parse(inputFile, inputName, false, null);
      if (problem != null)
         System.out.println(new StringBuffer(xorDecode("")).append(problem.toString()).toString());

      System.out.println(new StringBuffer(xorDecode("")).append(inputName).toString());
      inputFile = new FileReader(inputName);
      problem = LpProblem.parse(inputFile, inputName, true, null);
      if (problem != null)
         System.out.println(new StringBuffer(xorDecode("")).append(problem.toString()).toString());
      return;
   }

   private static String xorDecode(String str) {
        char[] chars = str.toCharArray();
        int charsLen = chars.length;
        int d = 0;
        for (int i = 0;i<charsLen; i++) {
            switch(i % 5) {
                case 0: d = 30; break;
                case 1: d = 41; break;
                case 2: d = 18; break;
                case 3: d = 39; break;
                default: d = 122;
            }
            chars[i] ^= d;
        }
        return new String(chars);
    }
}
