package solver;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;

import app.random.ArrayResizer;
import app.random.ArrayUtil;
import app.random.Check;
import app.random.DecimalFormatter;
import app.random.HashIndex;
import app.random.Output;
import app.random.TokenReader;

/**
 This class processes user and low-level solver commands to 
    change problem and solution data, run the solver, etc.
 Except for some static data this class has only static methods.
*/
public class NameLookup
{
   /** The trace output level. A positive value traces added rows.
   */
   public static int debugLevel = 0;
   
   /////////////////
   /// CONSTANTS ///
   /////////////////
   
   /** Constants for internal array allocation.
    */
   private static final int GROW_STEP     = 100;
   private static final int MIN_CAPACITY  = 100;
   private static final int MAX_CAPACITY = 1000;
    
   //////////////////////
   /// PUBLIC METHODS ///
   //////////////////////
   
   /** Run the solver and map its result to a status code.
       @param qp The problem state
       @param used The starting basis (or null)
       @param ws The solver context
    */
   public static int statusCode(SparseQpState qp, 
                                SparseVector used, 
                                Context ws, 
                                int debugLevel,
                                int performWarmStart)
     throws InterruptedException, QSException
   {
      Solver solver = new Solver();
      Solver.solve(qp, debugLevel, used, ws, solver, performWarmStart);
      if( solver.resultCode != 1 )
      {
         return 2;
      }
      if( qp.queueB.solved )
      {
         return 3;
      }
      if( qp.queueB.pivoting )
      {
         return 6;
      }
      if( qp.queueB.stalled )
      {
         return 7;
      }
      if( qp.queueB.blocked )
      {
         return 9;
      }
      if( qp.queueB.finished )
      {
         return 10;
      }
      if( qp.queueB.started )
      {
         return 5;
      }
      if( qp.queueB.enabled )
      {
         return 8;
      }
      return 2;
   }
   
   /** Recompute the objective stored in a BoundData from the
       problem data.
       @throws QSException if the dimensions do not match
    */            
   public static void updateObjective(SparseQpState qp, BoundData bd)
      throws QSException
   {
      if( bd != null )
      {
         if( bd.rows != qp.options.columnCount ||
             bd.cols != qp.options.rowNum )
         {
            throw new QSException(decode(""));
         }
         bd.bound = computeObjective
            (qp, null, bd.rowLower, bd.colLower, 
             bd.colUpper, bd.rowUpper);
      }
   }

   /** Get the objective, optionally get the current iterates.
       Either take them from a given BoundData structure
       or from the problem data.
       @param qp The state of the problem 
       @throws QSException if arrays are not present
    */
   public static double computeObjective(SparseQpState qp,
                                         BoundData bd,
                                         double[] colValues,
                                         double[] rowValues,
                                         double[] rowDuals,
                                         double[] colDuals) 
      throws QSException
   {
      double bound = 0.0;
      Solver solverData = new Solver();
      double[] colInternal = null;
      double[] colDualInternal = null;
      int cols = qp.options.colNum;
      int rows = qp.options.rowNum;
      int origVars = qp.options.columnCount;
      LpProblem problemData = qp.options;
      if( bd != null )
      {
         if( bd.cols != rows || bd.rows != origVars )
         {
            System.err.print(decode(""));
            return bound;
         }
         bound = bd.bound;
         if( colValues != null )
         {
            for( int k = 0; k < origVars; k++ )
            {
               colValues[k] = bd.rowLower[k];
            }
         }
         if( rowValues != null )
         {
            for( int k = 0; k < rows; k++ )
            {
               rowValues[k] = bd.colLower[k];
            }
         }
         if( rowDuals != null )
         {
            for( int k = 0; k < rows; k++ )
            {
               rowDuals[k] = bd.colUpper[k];
            }
         }
         if( colDuals != null )
         {
            for( int k = 0; k < origVars; k++ )
            {
               colDuals[k] = bd.rowUpper[k];
            }
         }
      }
      else
      {
         if( colValues != null || rowDuals != null )
            colInternal = ArrayUtil.newDoubleArray(cols);
         if( colDuals != null )
            colDualInternal = ArrayUtil.newDoubleArray(cols);
         Solver.exportSolution
            (qp, colInternal, rowValues, 
             colDualInternal, solverData);
         bound = solverData.objectiveValue;
         if( colValues != null )
         {
            for( int k = 0; k < origVars; k++ )
            {
               colValues[k] = colInternal[problemData.colInternal[k]];
            }
         }
         if( rowDuals != null )
         {
            for( int k = 0; k < rows; k++ )
            {
               rowDuals[k] = colInternal[problemData.extIndex[k]];
            }
         }
         if( colDuals != null )
         {
            for( int k = 0; k < origVars; k++ )
            {
               colDuals[k] = colDualInternal[problemData.colInternal[k]];
            }
         }
         if( qp.options.objSense == -1 )
         {
            bound *= -1.0;
         }
      }
      return bound;
   }
   
   /** Get the column values of the solution.
       @param colValues Column values are read into this array
       @throws QSException if arrays are not present
    */
   public static void getPrimal(SparseQpState qp,
                                BoundData bd,
                                double[] colValues)
      throws QSException
   {
      computeObjective(qp, bd, colValues, null, null, null);
   }

   /** Get the third solution array (row values taken from the
       internal primal vector or from the BoundData).
       @throws QSException if arrays are not present
    */
   public static void getSlacks(SparseQpState qp,
                                      BoundData bd,
                                      double[] slacks)
      throws QSException
   {
      computeObjective(qp, bd, null, null, slacks, null);
   }

   /** Get the objective value: computed if the first status
       flag is set, else the stored value of the problem state.
       @param qp The problem state
       @param bd BoundData to read from (or null)
       @throws QSException if bd has the wrong dimension
    */    
   public static double getValue(SparseQpState qp, BoundData bd) 
      throws QSException
   {
      if( qp.queueB.solved )
      {
         return computeObjective(qp, bd, null, null, null, null);
      }
      return qp.scale;
   }

   /** Set a new bound value for a column.
       @param originalIndex The column index to modify
       @param mode 'L' for the lower, 'U' for the upper, 'B' for both 
       @param value The new bound value
       @throws QSException if originalIndex is out of range or
           the mode is unknown
    */
   public static void setBound(SparseQpState qp,
                               int originalIndex,
                               char mode,
                               double value) 
      throws QSException
   {
      if( originalIndex >= 0 && originalIndex < qp.options.columnCount )
      {
         if( qp.options.extra != null )
         {
            ProblemData.release(qp.options.extra);
            qp.options.extra = null;
         }
         int k = qp.options.colInternal[originalIndex];
         switch (mode)
         {
            case 'L':
               qp.options.lowerBounds[k] = value;
               return;
            case 'U':
               qp.options.upperBounds[k] = value;
               return;
            case 'B':
               qp.options.lowerBounds[k] = value;
               qp.options.upperBounds[k] = value;
               return;
            default:
               String warnMsg = new StringBuffer(decode("")).append(mode).toString();
               throw new QSException(warnMsg);
         }
      }
      throw new QSException(new StringBuffer(decode("")).append(originalIndex)
            .toString());
   }

   /** Set several bounds, one after the other.
       @param noChanges The number of bounds to modify
       @param originalIndex The column indices to modify
       @param mode The bound modes
       @param value The new bound values
       @throws QSException if an index or a mode is invalid
    */
   public static void setBounds(SparseQpState qp,
                                int noChanges,
                                int[] originalIndex,
                                char[] mode,
                                double[] value) 
      throws QSException
   {
      for( int k = 0; k < noChanges; k++ )
      {
         setBound(qp, originalIndex[k], mode[k], value[k]);
      }
   }
   
   /** For each given 0/1 column solve once with the column fixed
       to 0 and once fixed to 1 and store both objective values,
       each capped at limit.
       @param ws The solver context
       @param indexOriginal The column indices to process
       @param colsLimited The number of columns to process
       @param lowerLimitValues Objective values with the column at 0
       @param upperLimitValues Objective values with the column at 1
       @param maxIterations The iteration setting used for the solves
       @param limit The cap for the stored values
       @throws QSException if a column does not have bounds 0 and 1
    */
   public static void computeBoundRanges(SparseQpState qp,
                                         Context ws,
                                         int[] indexOriginal,
                                         int colsLimited,
                                         double[] lowerLimitValues,
                                         double[] upperLimitValues,
                                         int maxIterations,
                                         double limit)
      throws QSException, InterruptedException
   {
      int origBasisChange = qp.maxIterations;
      int originalIndex = qp.options.columnCount;
      int noRows = qp.options.rowNum;
      int[] indexInternal = qp.options.colInternal;
      Context tempState = new Context();
      SparseVector rowsBasis = new SparseVector();
      SparseVector stateZero = new SparseVector();
      Context.save(ws);
      tempState.initDualRule = TextUtil.DUAL_STEEP;
      tempState.dualRule = TextUtil.DUAL_STEEP;
      SparseVector.allocate(stateZero, originalIndex, noRows);
      clearWorkLists(qp, stateZero.rowNames, stateZero.colNames);
      int termFlag = statusCode2(ws);
      if( termFlag == 0 )
      {
         stateZero.rowValues = ArrayUtil.newDoubleArray(noRows);
         updateBasis(qp, ws, stateZero.rowValues);
      }
      else
      {
         qp.lastBasis = -1;
         statusCode(qp, null, tempState, 2, 0);
      }
      SparseVector.allocate(rowsBasis, originalIndex, noRows);
      clearWorkLists(qp, rowsBasis.rowNames, rowsBasis.colNames);
      rowsBasis.rowValues = ArrayUtil.newDoubleArray(noRows);
      if( termFlag == 0 )
      {
         updateBasis(qp, ws, rowsBasis.rowValues);
      }
      else
      {
         updateBasis(qp, tempState, rowsBasis.rowValues);
      }
      qp.maxIterations = maxIterations;
      for( int k = 0; k < colsLimited; k++ )
      {
         int z = indexOriginal[k];
         int index = indexInternal[z];
         if( qp.options.lowerBounds[index] != 0.0 || qp.options.upperBounds[index] != 1.0 )
         {
            String s = new StringBuffer(decode("")).append(index)
                  .append(decode("")).append(qp.options.lowerBounds[index]).append(decode(""))
                  .append(qp.options.upperBounds[index]).toString();
            throw new QSException(s);
         }
         setBound(qp, z, 'U', 0.0);
         statusCode(qp, rowsBasis, tempState, 2, 0);
         lowerLimitValues[k] = qp.scale;
         setBound(qp, z, 'U', 1.0);
         setBound(qp, z, 'L', 1.0);
         statusCode(qp, rowsBasis, tempState, 2, 0);
         upperLimitValues[k] = qp.scale;
         setBound(qp, z, 'L', 0.0);
      }
      for( int k = 0; k < colsLimited; k++ )
      {
         if( lowerLimitValues[k] > limit )
         {
            lowerLimitValues[k] = limit;
         }
         if( upperLimitValues[k] > limit )
         {
            upperLimitValues[k] = limit;
         }
      }
      qp.maxIterations = origBasisChange;
      statusCode(qp, stateZero, ws, 2, 0);
      qp.maxIterations = origBasisChange;
      Context.restore(tempState);
      SparseVector.clear(rowsBasis);
      SparseVector.clear(stateZero);
   }

   /** Add a row without entries. */
   public static void addEmptyRow(SparseQpState qp, SparseVector basis, double rhs, char sense, String name)
      throws QSException, InterruptedException
   {
      addRow(qp, basis, 0, null, null, 0, rhs, sense, name);
   }

   /** Add several rows without entries. */
   public static void addEmptyRows(SparseQpState qp, SparseVector basis, int count, double[] rhs,
                                   char[] senses, String[] names)
      throws InterruptedException, QSException
   {
      if( count != 0 )
      {
         int[] counts = ArrayUtil.newIntArray(count);
         int[] starts = ArrayUtil.newIntArray(count);
         for( int k = 0; k < count; k++ )
         {
            counts[k] = 0;
            starts[k] = 0;
         }
         addRows(qp, basis, count, counts, starts, null, null, rhs, senses, names);
      }
   }

   /** Add several rows. Row k has counts[k] entries starting at
       starts[k] in indices and values. If the basis has row
       weights they are refactored and extended.
       @return 1 if the row weights were extended, else 0
    */
   public static int addRows(SparseQpState qp, SparseVector basis, int count, int[] counts, int[] starts,
                             int[] indices, double[] values, double[] rhs, char[] senses, String[] names)
      throws InterruptedException, QSException
   {
      int[] entryRows = null;
      double[] entryValues = null;
      int extended = 0;
      Result2 factorResult = new Result2();
      int updated = 0;
      if( basis == null || basis.rowValues == null )
      {
         updated = 0;
      }
      if( basis != null )
      {
         basis.colValues = null;
      }
      // updated is still 0 here, so this block never runs
      if( basis != null && basis.rowValues != null && updated == 1 )
      {
         int[] colMap = qp.options.colInternal;
         qp.rowStarts = qp.options.rowsLinked.rowStarts;
         qp.rowLengths = qp.options.rowsLinked.rowLengths;
         qp.colIndices = qp.options.rowsLinked.colIndices;
         qp.coefficients = qp.options.rowsLinked.values;
         qp.rowCount = qp.options.rowNum;
         qp.varCount = qp.options.colNum;
         basis.rowValues = ArrayResizer.copyOf(basis.rowValues, qp.options.rowNum + count);
         int[] newCounts = ArrayUtil.newIntArray(count);
         int[] newStarts = ArrayUtil.newIntArray(count);
         int[] basicRow = ArrayUtil.newIntArray(qp.options.columnCount);
         int[] varColumn = ArrayUtil.newIntArray(qp.varCount);
         for( int k = 0; k < qp.varCount; k++ )
         {
            varColumn[k] = -1;
         }
         for( int k = 0; k < qp.options.columnCount; k++ )
         {
            varColumn[colMap[k]] = k;
         }
         for( int k = 0; k < qp.options.columnCount; k++ )
         {
            basicRow[k] = -1;
         }
         for( int k = 0; k < qp.rowCount; k++ )
         {
            if( varColumn[qp.basisIndex[k]] != -1 )
            {
               basicRow[varColumn[qp.basisIndex[k]]] = k;
            }
         }
         int total = 0;
         for( int k = 0; k < count; k++ )
         {
            newCounts[k] = 0;
            newStarts[k] = total;
            for( int j = 0; j < counts[k]; j++ )
            {
               if( basicRow[indices[starts[k] + j]] != -1 )
               {
                  newCounts[k]++;
                  total++;
               }
            }
         }
         if( total > 0 )
         {
            entryRows = ArrayUtil.newIntArray(total);
            entryValues = ArrayUtil.newDoubleArray(total);
         }
         int pos = 0;
         for( int k = 0; k < count; k++ )
         {
            for( int j = 0; j < counts[k]; j++ )
            {
               if( basicRow[indices[starts[k] + j]] != -1 )
               {
                  entryValues[pos] = values[starts[k] + j];
                  entryRows[pos] = basicRow[indices[starts[k] + j]];
                  pos++;
               }
            }
         }
         PathSolver.solveColumnsDefault(qp, count, basis.rowValues, qp.options.rowNum, newCounts, newStarts,
               entryRows, entryValues);
         extended = 1;
      }
      for( int k = 0; k < count; k++ )
      {
         String name;
         if( names != null )
         {
            name = names[k];
         }
         else
         {
            name = null;
         }
         addRow(qp, basis, counts[k], indices, values, starts[k], rhs[k], senses[k], name);
      }
      if( basis != null && basis.rowValues != null && updated == 0 )
      {
         qp.rowStarts = qp.options.rowsLinked.rowStarts;
         qp.rowLengths = qp.options.rowsLinked.rowLengths;
         qp.colIndices = qp.options.rowsLinked.colIndices;
         qp.coefficients = qp.options.rowsLinked.values;
         qp.rowCount = qp.options.rowNum;
         qp.varCount = qp.options.colNum;
         qp.bounds = qp.options.rhsValues;
         qp.nonBasicCount = qp.varCount - qp.rowCount;
         SimplexSolver2.setBasis(qp, basis);
         if( qp.problemData != null )
         {
            ProblemData2.releaseState(qp.problemData);
         }
         SimplexSolver2.solveInternal(qp, factorResult);
         updated = 1;
         basis.rowValues = ArrayResizer.copyOf(basis.rowValues, qp.options.rowNum);
         int[] newRows = ArrayUtil.newIntArray(qp.options.rowNum);
         for( int k = 0; k < count; k++ )
         {
            newRows[k] = qp.options.rowNum - count + k;
         }
         PathSolver.computeNorms(qp, count, newRows, basis.rowValues, qp.options.rowNum - count);
      }
      if( extended == 1 )
      {
         updated = 0;
      }
      return updated;
   }

   /** Add one row with its slack column. The entries are
       indices[start..start+count) with the given values; indices
       are column numbers.
       @throws QSException for a range row or invalid indices
    */
   public static void addRow(SparseQpState qp, SparseVector basis, int count, int[] indices, double[] values,
                             int start, double rhs, char sense, String name)
      throws InterruptedException, QSException
   {
      int[] slackRow = new int[1];
      double[] slackValue = new double[1];
      int[] vars = null;
      if( debugLevel > 0 )
      {
         Output.println(new StringBuffer(decode("")).append(name).toString());
      }
      if( sense == 'R' )
      {
         throw new QSException(decode(""));
      }
      LpProblem problem = qp.options;
      SparseRowMatrix matrix = problem.rowsLinked;
      if( problem.extra != null )
      {
         ProblemData.release(problem.extra);
         problem.extra = null;
      }
      int row = problem.rowNum;
      int var = problem.colNum;
      if( problem.rowCapacity < row + 1 )
      {
         problem.rhsValues = ArrayResizer.copyOf(problem.rhsValues, problem.rowCapacity + 100);
         problem.senses = ArrayResizer.copyOf(problem.senses, problem.rowCapacity + 100);
         problem.extIndex = ArrayResizer.copyOf(problem.extIndex, problem.rowCapacity + 100);
         problem.rowInfo = (LineInfo[]) ArrayResizer.resizeByClassName(problem.rowInfo, problem.rowCapacity + 100,
               LineInfo.class.getName());
         if( problem.ranges != null )
         {
            problem.ranges = ArrayResizer.copyOf(problem.ranges, problem.rowCapacity + 100);
         }
         problem.rowNames = ArrayResizer.copyOf(problem.rowNames, problem.rowCapacity + 100);
         problem.rowCapacity += 100;
      }
      problem.rhsValues[row] = rhs;
      problem.senses[row] = sense;
      problem.extIndex[row] = var;
      if( problem.ranges != null )
      {
         problem.ranges[row] = 0.0;
      }
      Check.reportFailure(problem.rowNames != null, decode(""));
      String uniqueName = uniqueName(problem, true, name, row);
      problem.rowNames[row] = uniqueName;
      problem.nameIndex.locate(uniqueName);
      Check.reportFailure(!problem.nameIndex.isFound(), decode(""));
      problem.rowInfo[row] = new LineInfo();
      problem.rowInfo[row].id = problem.nextRowId++;
      problem.rowInfo[row].index = row;
      if( problem.varCapacity < var + 1 )
      {
         problem.lowerBounds = ArrayResizer.copyOf(problem.lowerBounds, problem.varCapacity + 100);
         problem.upperBounds = ArrayResizer.copyOf(problem.upperBounds, problem.varCapacity + 100);
         problem.colCosts = ArrayResizer.copyOf(problem.colCosts, problem.varCapacity + 100);
         problem.varCapacity += 100;
      }
      problem.colCosts[var] = 0.0;
      problem.lowerBounds[var] = 0.0;
      if( sense == 'E' )
      {
         problem.upperBounds[var] = 0.0;
      }
      else
      {
         problem.upperBounds[var] = 1E30;
      }
      if( count > 0 )
      {
         vars = ArrayUtil.newIntArray(count);
         for( int k = 0; k < count; k++ )
         {
            vars[k] = problem.colInternal[indices[start + k]];
         }
      }
      appendRowEntries(matrix, count, vars, values, start);
      // the slack column has a single entry in the new row
      slackRow[0] = row;
      if( sense == 'G' )
      {
         slackValue[0] = -1.0;
      }
      else
      {
         slackValue[0] = 1.0;
      }
      appendColumn(matrix, 1, slackRow, slackValue, 0);
      if( basis != null )
      {
         basis.colNames = ArrayResizer.copyOf(basis.colNames, row + 1);
         basis.colNames[row] = '1';
      }
      problem.colNum++;
      problem.rowNum++;
      problem.entryCount += count + 1;
      if( basis != null )
      {
         basis.colCount++;
      }
   }

   /** Delete rows with their slack columns. With a basis, the
       rows are only removed from the basis when none of them has
       status '0' and, with bd, no row value above 1e-6.
       @return 1 if the basis (if any) was updated, else 0
    */
   public static int deleteRows(SparseQpState qp, SparseVector basis, BoundData bd, int count, int[] rows)
   {
      if( count <= 0 )
      {
         return 1;
      }
      int result = 0;
      LpProblem problem = qp.options;
      SparseRowMatrix matrix = problem.rowsLinked;
      int rowTotal = matrix.vectorLength;
      int varTotal = matrix.rowCountField;
      int[] rowIndices = matrix.colIndices;
      int[] starts = matrix.rowStarts;
      int[] counts = matrix.rowLengths;
      double[] values = matrix.values;
      int columns = problem.columnCount;
      char[] deleted = ArrayUtil.newCharArray(rowTotal);
      for( int k = 0; k < rowTotal; k++ )
      {
         deleted[k] = '\0';
      }
      for( int k = 0; k < count; k++ )
      {
         deleted[rows[k]] = '\u0001';
      }
      if( basis != null )
      {
         int removable = 1;
         for( int k = 0; k < count; k++ )
         {
            int row = rows[k];
            if( basis.colNames[row] == '0' )
            {
               removable = 0;
               break;
            }
            if( bd != null && bd.colLower[row] > 1e-06 )
            {
               System.out.print(new StringBuffer(decode(""))
                     .append(bd.colLower[row]).append(decode("")).toString());
               System.out.flush();
               removable = 0;
               break;
            }
         }
         if( removable == 1 )
         {
            basis.colValues = null;
            if( basis.rowValues != null )
            {
               int kept = 0;
               for( int k = 0; k < columns; k++ )
               {
                  if( basis.rowNames[k] == '1' )
                  {
                     kept++;
                  }
               }
               int source = kept;
               for( int k = 0; k < rowTotal; k++ )
               {
                  if( basis.colNames[k] == '1' )
                  {
                     if( deleted[k] == '\0' )
                     {
                        basis.rowValues[kept++] = basis.rowValues[source];
                     }
                     source++;
                  }
               }
               if( kept != rowTotal - count )
               {
                  Check.reportFailure(false, decode(""));
               }
            }
            int keptRows = 0;
            for( int k = 0; k < rowTotal; k++ )
            {
               if( deleted[k] == '\0' )
               {
                  basis.colNames[keptRows++] = basis.colNames[k];
               }
            }
            basis.colCount = keptRows;
            if( bd != null )
            {
               int keptValues = 0;
               for( int k = 0; k < rowTotal; k++ )
               {
                  if( deleted[k] == '\0' )
                  {
                     bd.colLower[keptValues] = bd.colLower[k];
                     bd.colUpper[keptValues++] = bd.colUpper[k];
                  }
               }
               bd.cols = keptValues;
            }
            result = 1;
         }
      }
      int[] rowMap = ArrayUtil.newIntArray(rowTotal);
      Check.reportFailure(problem.rowNames != null, decode(""));
      int next = 0;
      for( int k = 0; k < rowTotal; k++ )
      {
         if( deleted[k] == '\0' )
         {
            if( k != next )
            {
               problem.rhsValues[next] = problem.rhsValues[k];
               problem.senses[next] = problem.senses[k];
               if( problem.ranges != null )
               {
                  problem.ranges[next] = problem.ranges[k];
               }
               problem.rowNames[next] = problem.rowNames[k];
            }
            rowMap[k] = next++;
         }
         else
         {
            problem.nameIndex.remove(problem.rowNames[k]);
            problem.rowNames[k] = null;
         }
      }
      // remove the slack columns of the deleted rows
      char[] slackDeleted = ArrayUtil.newCharArray(varTotal);
      for( int k = 0; k < varTotal; k++ )
      {
         slackDeleted[k] = '\0';
      }
      for( int k = 0; k < count; k++ )
      {
         slackDeleted[problem.extIndex[rows[k]]] = '\u0001';
      }
      compactColumns(qp, slackDeleted);
      matrix.rowCountField -= count;
      problem.colNum -= count;
      int keptSlacks = 0;
      for( int k = 0; k < rowTotal; k++ )
      {
         if( deleted[k] == '\0' )
         {
            problem.extIndex[keptSlacks++] = problem.extIndex[k];
         }
      }
      // drop the entries of deleted rows and renumber the others
      for( int col = 0; col < varTotal - count; col++ )
      {
         int removed = 0;
         int dst = starts[col];
         for( int k = 0; k < counts[col]; k++ )
         {
            if( deleted[rowIndices[starts[col] + k]] == '\u0001' )
            {
               removed++;
            }
            else
            {
               values[dst] = values[starts[col] + k];
               rowIndices[dst] = rowMap[rowIndices[starts[col] + k]];
               dst++;
            }
         }
         while( dst < starts[col] + counts[col] )
         {
            rowIndices[dst] = -1;
            dst++;
         }
         counts[col] -= removed;
         if( counts[col] == 0 )
         {
            rowIndices[starts[col]] = 1;
         }
      }
      matrix.vectorLength -= count;
      problem.rowNum -= count;
      return result;
   }

   /** Delete columns. With a basis, the columns are only removed
       from the basis when none of them is basic.
       @return 1 if the basis was updated, else 0
    */
   public static int deleteColumns(SparseQpState qp, SparseVector basis, int count, int[] cols)
   {
      int result = 0;
      if( count <= 0 )
      {
         return 1;
      }
      LpProblem problem = qp.options;
      int varTotal = problem.rowsLinked.rowCountField;
      char[] deleted = ArrayUtil.newCharArray(varTotal);
      for( int k = 0; k < varTotal; k++ )
      {
         deleted[k] = '\0';
      }
      for( int k = 0; k < count; k++ )
      {
         deleted[problem.colInternal[cols[k]]] = '\u0001';
      }
      if( basis != null )
      {
         basis.rowCount -= count;
         int removable = 1;
         for( int k = 0; k < count; k++ )
         {
            int col = cols[k];
            if( basis.rowNames[col] == '1' )
            {
               removable = 0;
               System.out.print(decode(""));
               System.out.flush();
               break;
            }
         }
         if( removable == 1 )
         {
            basis.colValues = null;
            int kept = 0;
            for( int k = 0; k < problem.columnCount; k++ )
            {
               if( deleted[problem.colInternal[k]] == '\0' )
               {
                  basis.rowNames[kept++] = basis.rowNames[k];
               }
            }
            result = 1;
         }
      }
      compactColumns(qp, deleted);
      problem.rowsLinked.rowCountField -= count;
      problem.colNum -= count;
      problem.columnCount -= count;
      return result;
   }

   /** Remove the marked matrix columns and renumber the column
       and slack references of the problem.
    */
   private static void compactColumns(SparseQpState qp, char[] deleted)
   {
      LpProblem problem = qp.options;
      SparseRowMatrix matrix = problem.rowsLinked;
      int rowTotal = matrix.vectorLength;
      int varTotal = matrix.rowCountField;
      int[] rowIndices = matrix.colIndices;
      int[] starts = matrix.rowStarts;
      int[] counts = matrix.rowLengths;
      int[] newIndex = ArrayUtil.newIntArray(varTotal);
      int next = 0;
      for( int k = 0; k < varTotal; k++ )
      {
         if( deleted[k] == '\0' )
         {
            if( k != next )
            {
               starts[next] = starts[k];
               counts[next] = counts[k];
               problem.colCosts[next] = problem.colCosts[k];
               problem.lowerBounds[next] = problem.lowerBounds[k];
               problem.upperBounds[next] = problem.upperBounds[k];
            }
            newIndex[k] = next++;
         }
         else
         {
            for( int j = 0; j < counts[k]; j++ )
            {
               rowIndices[starts[k] + j] = -1;
            }
            newIndex[k] = -1;
         }
      }
      next = 0;
      for( int k = 0; k < problem.columnCount; k++ )
      {
         int var = problem.colInternal[k];
         if( deleted[var] == '\0' )
         {
            problem.colInternal[next] = newIndex[var];
            problem.colNames[next] = problem.colNames[k];
            if( problem.integerColumns != null )
            {
               problem.integerColumns[next] = problem.integerColumns[k];
            }
            next++;
         }
         else
         {
            problem.colIndex.remove(problem.colNames[k]);
            problem.colNames[k] = null;
         }
      }
      for( int k = 0; k < rowTotal; k++ )
      {
         problem.extIndex[k] = newIndex[problem.extIndex[k]];
      }
   }

   /** Change the senses of rows and adapt their slack columns.
       @throws QSException if a slack column does not have exactly
          one entry or a sense is unknown
    */
   public static void changeSenses(SparseQpState qp, int count, int[] rows, char[] senses)
      throws QSException
   {
      LpProblem problem = qp.options;
      SparseRowMatrix matrix = qp.options.rowsLinked;
      for( int k = 0; k < count; k++ )
      {
         int var = problem.extIndex[rows[k]];
         problem.senses[rows[k]] = senses[k];
         if( matrix.rowLengths[var] != 1 )
         {
            throw new QSException(decode(""));
         }
         int pos = matrix.rowStarts[var];
         switch (senses[k])
         {
            case 'E':
               problem.lowerBounds[var] = 0.0;
               problem.upperBounds[var] = 0.0;
               matrix.values[pos] = 1.0;
               break;
            case 'G':
               problem.lowerBounds[var] = 0.0;
               problem.upperBounds[var] = 1E30;
               matrix.values[pos] = -1.0;
               break;
            case 'L':
               problem.lowerBounds[var] = 0.0;
               problem.upperBounds[var] = 1E30;
               matrix.values[pos] = 1.0;
               break;
            default:
               String warnMsg = new StringBuffer(decode("")).append(senses[k])
                     .append(decode("")).toString();
               throw new QSException(warnMsg);
         }
      }
   }

   /** Add a column without entries. */
   public static void addEmptyColumn(SparseQpState qp, SparseVector basis, double objective, double lower,
                                     double upper, String name, int track)
      throws InterruptedException, QSException
   {
      addColumn(qp, basis, 0, null, null, 0, objective, lower, upper, name, track);
   }

   /** Add several columns without entries. */
   public static void addEmptyColumns(SparseQpState qp, SparseVector basis, int count, double[] objective,
                                      double[] lower, double[] upper, String[] names, int track)
      throws QSException, InterruptedException
   {
      int[] counts = ArrayUtil.newIntArray(count);
      int[] starts = ArrayUtil.newIntArray(count);
      for( int k = 0; k < count; k++ )
      {
         counts[k] = 0;
         starts[k] = 0;
      }
      addColumns(qp, basis, count, counts, starts, null, null, objective, lower, upper, names, track);
   }

   /** Add several columns. Column k has counts[k] entries starting
       at starts[k] in indices and values.
    */
   public static void addColumns(SparseQpState qp, SparseVector basis, int count, int[] counts, int[] starts,
                                 int[] indices, double[] values, double[] objective, double[] lower,
                                 double[] upper, String[] names, int track)
      throws InterruptedException, QSException
   {
      for( int k = 0; k < count; k++ )
      {
         String name;
         if( names != null )
         {
            name = names[k];
         }
         else
         {
            name = null;
         }
         addColumn(qp, basis, counts[k], indices, values, starts[k], objective[k], lower[k], upper[k], name,
               track);
      }
   }

   /** Add one column. The entries are indices[start..start+count)
       with the given values; indices are row numbers. With a
       nonzero track the nonbasic list and status of the problem
       state are extended too.
       @throws QSException if a row index is invalid or the
          tracking arrays are missing
    */
   public static void addColumn(SparseQpState qp, SparseVector basis, int count, int[] indices,
                                double[] values, int start, double objective, double lower, double upper,
                                String name, int track)
      throws InterruptedException, QSException
   {
      LpProblem problem = qp.options;
      SparseRowMatrix matrix = problem.rowsLinked;
      int var = problem.colNum;
      if( problem.extra != null )
      {
         ProblemData.release(problem.extra);
         problem.extra = null;
      }
      if( problem.varCapacity < var + 1 )
      {
         problem.lowerBounds = ArrayResizer.copyOf(problem.lowerBounds, problem.varCapacity + 100);
         problem.upperBounds = ArrayResizer.copyOf(problem.upperBounds, problem.varCapacity + 100);
         problem.colCosts = ArrayResizer.copyOf(problem.colCosts, problem.varCapacity + 100);
         problem.varCapacity += 100;
      }
      problem.colCosts[var] = objective;
      problem.lowerBounds[var] = lower;
      problem.upperBounds[var] = upper;
      if( problem.columnCapacity < problem.columnCount + 1 )
      {
         problem.colInternal = ArrayResizer.copyOf(problem.colInternal, problem.columnCapacity + 100);
         problem.colNames = ArrayResizer.copyOf(problem.colNames, problem.columnCapacity + 100);
         problem.colInfo = (LineInfo[]) ArrayResizer.resizeByClassName(problem.colInfo,
               problem.columnCapacity + 100, LineInfo.class.getName());
         if( problem.integerColumns != null )
         {
            problem.integerColumns = ArrayResizer.copyOf(problem.integerColumns,
                  problem.columnCapacity + 100);
         }
         problem.columnCapacity += 100;
      }
      problem.colInternal[problem.columnCount] = var;
      if( problem.integerColumns != null )
      {
         problem.integerColumns[problem.columnCount] = false;
      }
      Check.reportFailure(problem.colNames != null, decode(""));
      String uniqueName = uniqueName(problem, false, name, problem.columnCount);
      Check.reportFailure(problem.colIndex.locate(uniqueName) == problem.columnCount
            && !problem.colIndex.isFound(), decode(""));
      problem.colNames[problem.columnCount] = uniqueName;
      problem.colInfo[problem.columnCount] = new LineInfo();
      problem.colInfo[problem.columnCount].id = problem.nextColumnId++;
      problem.colInfo[problem.columnCount].index = problem.columnCount;
      appendColumn(matrix, count, indices, values, start);
      if( basis != null )
      {
         basis.rowNames = ArrayResizer.copyOf(basis.rowNames, problem.columnCount + 1);
         if( lower == -1E30 && upper == 1E30 )
         {
            basis.rowNames[problem.columnCount] = '3';
         }
         else if( upper == 1E30 )
         {
            basis.rowNames[problem.columnCount] = '0';
         }
         else if( lower == 1E30 )
         {
            basis.rowNames[problem.columnCount] = '2';
         }
         else if( (lower >= 0.0 ? lower : -lower) < (upper >= 0.0 ? upper : -upper) )
         {
            basis.rowNames[problem.columnCount] = '0';
         }
         else
         {
            basis.rowNames[problem.columnCount] = '2';
         }
         basis.colValues = null;
      }
      if( track != 0 )
      {
         if( qp.rowOrder == null || qp.colOrder == null || qp.boundType == null )
         {
            throw new QSException(decode(""));
         }
         qp.rowOrder = ArrayResizer.copyOf(qp.rowOrder, problem.columnCount + 1);
         qp.colOrder = ArrayResizer.copyOf(qp.colOrder, problem.colNum + 1);
         qp.boundType = ArrayResizer.copyOf(qp.boundType, problem.colNum + 1);
         qp.rowOrder[problem.columnCount] = problem.colNum;
         qp.colOrder[problem.colNum] = problem.columnCount;
         if( lower == -1E30 && upper == 1E30 )
         {
            qp.boundType[problem.colNum] = 4;
         }
         else if( upper == 1E30 )
         {
            qp.boundType[problem.colNum] = 3;
         }
         else if( lower == 1E30 )
         {
            qp.boundType[problem.colNum] = 2;
         }
         else if( (lower >= 0.0 ? lower : -lower) < (upper >= 0.0 ? upper : -upper) )
         {
            qp.boundType[problem.colNum] = 3;
         }
         else
         {
            qp.boundType[problem.colNum] = 2;
         }
      }
      problem.colNum++;
      problem.columnCount++;
      problem.entryCount += count;
      if( basis != null )
      {
         basis.rowCount++;
      }
   }

   /** Add a new row with one entry in each given column. Columns
       whose entries cannot be extended in place are moved to the
       free space; if that is too small, the storage is rebuilt.
       @throws QSException if a column index is invalid
    */
   private static void appendRowEntries(SparseRowMatrix matrix, int count, int[] columns, double[] coefficients,
                                        int start)
      throws QSException
   {
      int needed = 0;
      int varTotal = matrix.rowCountField;
      int[] newStarts = null;
      for( int k = 0; k < count; k++ )
      {
         if( columns[k] >= matrix.rowCountField || columns[k] < 0 )
         {
            throw new QSException(decode(""));
         }
      }
      for( int k = 0; k < count; k++ )
      {
         int col = columns[k];
         if( matrix.rowLengths[col] > 0
               && (matrix.rowStarts[col] + matrix.rowLengths[col] + 1 > matrix.blockSize
                     || matrix.colIndices[matrix.rowStarts[col] + matrix.rowLengths[col]] != -1) )
         {
            needed += matrix.rowLengths[col] + 2;
         }
      }
      if( needed < matrix.totalCount )
      {
         for( int k = 0; k < count; k++ )
         {
            int col = columns[k];
            if( matrix.rowLengths[col] == 0 )
            {
               matrix.colIndices[matrix.rowStarts[col]] = matrix.vectorLength;
               matrix.values[matrix.rowStarts[col]] = coefficients[start + k];
               matrix.rowLengths[col] = 1;
            }
            else if( matrix.colIndices[matrix.rowStarts[col] + matrix.rowLengths[col]] == -1 )
            {
               matrix.colIndices[matrix.rowStarts[col] + matrix.rowLengths[col]] = matrix.vectorLength;
               matrix.values[matrix.rowStarts[col] + matrix.rowLengths[col]] = coefficients[start + k];
               if( matrix.rowStarts[col] + matrix.rowLengths[col] == matrix.blockSize - matrix.totalCount )
               {
                  matrix.totalCount--;
               }
               matrix.rowLengths[col]++;
            }
            else
            {
               // move the column to the free space behind the used part
               int dst = matrix.blockSize - matrix.totalCount + 1;
               int newStart = dst;
               int end = matrix.rowStarts[col] + matrix.rowLengths[col];
               for( int j = matrix.rowStarts[col]; j < end; j++ )
               {
                  if( dst >= matrix.blockSize )
                  {
                     System.err.print(new StringBuffer(decode(""))
                           .append(matrix.blockSize).append(decode("")).append(dst)
                           .append("\n").toString());
                     System.err.flush();
                     System.exit(1);
                  }
                  matrix.colIndices[dst] = matrix.colIndices[j];
                  matrix.values[dst] = matrix.values[j];
                  matrix.colIndices[j] = -1;
                  dst++;
               }
               matrix.colIndices[dst] = matrix.vectorLength;
               matrix.values[dst] = coefficients[start + k];
               matrix.rowStarts[col] = newStart;
               matrix.rowLengths[col]++;
               matrix.totalCount -= matrix.rowLengths[col] + 1;
            }
         }
      }
      else
      {
         if( matrix.colCountField > 0 )
         {
            newStarts = ArrayUtil.newIntArray(matrix.colCountField);
         }
         int[] newIndices = ArrayUtil.newIntArray(matrix.blockSize + count + 1000);
         double[] newValues = ArrayUtil.newDoubleArray(matrix.blockSize + count + 1000);
         matrix.blockSize += count + 1000;
         for( int k = 0; k < count; k++ )
         {
            matrix.rowLengths[columns[k]]++;
         }
         int used = 0;
         for( int col = 0; col < varTotal; col++ )
         {
            newStarts[col] = used;
            if( matrix.rowLengths[col] > 0 )
            {
               used += matrix.rowLengths[col];
            }
            else
            {
               used++;
            }
         }
         for( int k = 0; k < count; k++ )
         {
            matrix.rowLengths[columns[k]]--;
         }
         for( int k = used; k < matrix.blockSize; k++ )
         {
            newIndices[k] = -1;
         }
         matrix.totalCount = matrix.blockSize - used;
         for( int col = 0; col < varTotal; col++ )
         {
            if( matrix.rowLengths[col] > 0 )
            {
               int end = matrix.rowStarts[col] + matrix.rowLengths[col];
               int dst = newStarts[col];
               for( int j = matrix.rowStarts[col]; j < end; j++ )
               {
                  newIndices[dst] = matrix.colIndices[j];
                  newValues[dst] = matrix.values[j];
                  dst++;
               }
            }
            else
            {
               newIndices[newStarts[col]] = 1;
            }
         }
         for( int k = 0; k < count; k++ )
         {
            int col = columns[k];
            newIndices[newStarts[col] + matrix.rowLengths[col]] = matrix.vectorLength;
            newValues[newStarts[col] + matrix.rowLengths[col]] = coefficients[start + k];
            matrix.rowLengths[col]++;
         }
         matrix.rowStarts = null;
         matrix.colIndices = null;
         matrix.values = null;
         matrix.rowStarts = newStarts;
         matrix.colIndices = newIndices;
         matrix.values = newValues;
      }
      matrix.vectorLength++;
   }

   /** Append a column with the entries rows[start..start+count).
       @throws QSException if a row index is invalid
    */
   private static void appendColumn(SparseRowMatrix matrix, int count, int[] rows, double[] coefficients, int start)
      throws QSException
   {
      for( int k = 0; k < count; k++ )
      {
         if( rows[start + k] >= matrix.vectorLength || rows[start + k] < 0 )
         {
            throw new QSException(decode(""));
         }
      }
      if( matrix.colCountField < matrix.rowCountField + 1 )
      {
         matrix.rowStarts = ArrayResizer.copyOf(matrix.rowStarts, matrix.colCountField + 100);
         matrix.rowLengths = ArrayResizer.copyOf(matrix.rowLengths, matrix.colCountField + 100);
         matrix.colCountField += 100;
      }
      if( matrix.totalCount < count + 1 )
      {
         matrix.colIndices = ArrayResizer.copyOf(matrix.colIndices, matrix.blockSize + count + 1000 + 1);
         matrix.values = ArrayResizer.copyOf(matrix.values, matrix.blockSize + count + 1000 + 1);
         for( int k = 0; k < count + 1000 + 1; k++ )
         {
            matrix.colIndices[matrix.blockSize + k] = -1;
         }
         matrix.blockSize += count + 1000 + 1;
         matrix.totalCount += count + 1000 + 1;
      }
      int pos = matrix.blockSize - matrix.totalCount;
      matrix.rowStarts[matrix.rowCountField] = pos;
      matrix.rowLengths[matrix.rowCountField] = count;
      if( count == 0 )
      {
         // an empty column still occupies one slot
         matrix.colIndices[pos] = 1;
         matrix.totalCount--;
         matrix.rowCountField++;
         return;
      }
      for( int k = 0; k < count; k++ )
      {
         matrix.values[pos] = coefficients[start + k];
         matrix.colIndices[pos] = rows[start + k];
         pos++;
      }
      matrix.totalCount -= count;
      matrix.rowCountField++;
   }

   /** Copy the objective coefficients of the columns. */
   public static void getObjectiveCoefficients(SparseQpState qp, double[] values)
   {
      LpProblem problem = qp.options;
      int columns = problem.columnCount;
      for( int k = 0; k < columns; k++ )
      {
         values[k] = problem.colCosts[problem.colInternal[k]];
      }
   }

   public static int getRowIndex(SparseQpState qp, String name)
   {
      return qp.options.nameIndex.insert(name) - 1;
   }

   public static char getRowSense(SparseQpState qp, int row)
   {
      return qp.options.senses[row];
   }

   public static String getRowName(SparseQpState qp, int row)
   {
      return qp.options.rowNames[row];
   }

   public static String getObjName(SparseQpState qp)
   {
      return qp.options.objectiveName;
   }

   public static String getProblemName(SparseQpState qp)
   {
      return qp.options.problemName;
   }

   public static void getRowNames(SparseQpState qp, String[] names)
   {
      LpProblem problem = qp.options;
      int rows = problem.rowNum;
      Check.reportFailure(problem.rowNames != null, decode(""));
      for( int k = 0; k < rows; k++ )
      {
         names[k] = problem.rowNames[k];
      }
   }

   public static void getColumnNames(SparseQpState qp, String[] names)
   {
      LpProblem problem = qp.options;
      int columns = problem.columnCount;
      Check.reportFailure(problem.colNames != null, decode(""));
      for( int k = 0; k < columns; k++ )
      {
         names[k] = problem.colNames[k];
      }
   }

   /** Fill the basis status characters of columns and rows from
       the variable status of the problem state.
       @throws QSException if there is no basis or a status is unknown
    */
   public static void clearWorkLists(SparseQpState qp, char[] columnStatus, char[] rowStatus)
      throws QSException
   {
      if( qp.lastBasis == -1 )
      {
         throw new QSException(decode(""));
      }
      int rows = qp.rowCount;
      LpProblem problem = qp.options;
      for( int k = 0; k < problem.columnCount; k++ )
      {
         int var = problem.colInternal[k];
         switch (qp.boundType[var])
         {
            case 1:
               columnStatus[k] = '1';
               break;
            case 2:
               columnStatus[k] = '2';
               break;
            case 3:
               columnStatus[k] = '0';
               break;
            case 4:
               columnStatus[k] = '3';
               break;
            default:
               String s = new StringBuffer(decode(""))
                     .append(qp.boundType[var]).toString();
               throw new QSException(s);
         }
      }
      for( int k = 0; k < rows; k++ )
      {
         int var = problem.extIndex[k];
         if( problem.ranges != null && problem.ranges[k] != 0.0 )
         {
            switch (qp.boundType[var])
            {
               case 1:
                  rowStatus[k] = '1';
                  break;
               case 2:
                  rowStatus[k] = '2';
                  break;
               case 3:
                  rowStatus[k] = '0';
                  break;
               default:
                  throw new QSException(decode(""));
            }
         }
         else
         {
            switch (qp.boundType[var])
            {
               case 1:
                  rowStatus[k] = '1';
                  break;
               case 2:
               case 3:
                  rowStatus[k] = '0';
                  break;
               default:
                  String s = new StringBuffer(decode(""))
                        .append(k).append(decode("")).append(qp.boundType[var]).toString();
                  throw new QSException(s);
            }
         }
      }
   }

   /** Read a basis file: the column and row counts, then one
       status character per column and per row.
       @throws QSException if the file does not fit the problem
    */
   public static void readBasis(SparseQpState qp, SparseVector basis, String path)
      throws QSException, FileNotFoundException
   {
      LpProblem problem = qp.options;
      basis.rowNames = ArrayUtil.newCharArray(problem.columnCount);
      basis.colNames = ArrayUtil.newCharArray(problem.rowNum);
      TokenReader reader = new TokenReader(new FileReader(path), 2048, true);
      int cols;
      int rows;
      try
      {
         cols = reader.nextInt();
         rows = reader.nextInt();
      }
      catch (NumberFormatException e)
      {
         throw new QSException(new StringBuffer(String.valueOf(path))
               .append(decode("")).toString());
      }
      if( cols == problem.columnCount && rows == problem.rowNum )
      {
         try
         {
            for( int k = 0; k < cols; k++ )
            {
               basis.rowNames[k] = reader.nextChar();
            }
            for( int k = 0; k < rows; k++ )
            {
               basis.colNames[k] = reader.nextChar();
            }
         }
         catch (EOFException e)
         {
            throw new QSException(new StringBuffer(String.valueOf(path)).append(decode(""))
                  .append(reader.getLineNumber()).append(decode("")).toString());
         }
         basis.rowCount = cols;
         basis.colCount = rows;
         return;
      }
      throw new QSException(new StringBuffer(String.valueOf(path))
            .append(decode("")).toString());
   }

   /** Write the current basis in the format read by readBasis.
       @throws QSException if there is no basis or the file
          cannot be opened
    */
   public static void writeBasis(SparseQpState qp, String path) throws QSException
   {
      if( qp.lastBasis == -1 )
      {
         throw new QSException(decode(""));
      }
      LpProblem problem = qp.options;
      int cols = problem.columnCount;
      int rows = problem.rowNum;
      char[] columnStatus = ArrayUtil.newCharArray(cols);
      char[] rowStatus = ArrayUtil.newCharArray(rows);
      clearWorkLists(qp, columnStatus, rowStatus);
      PrintStream stream;
      try
      {
         stream = new PrintStream(new FileOutputStream(new File(path)));
      }
      catch (Exception e)
      {
         String s = new StringBuffer(decode("")).append(path).append(decode(""))
               .toString();
         throw new QSException(s);
      }
      stream.print(new StringBuffer(String.valueOf(cols)).append(" ").append(rows).append("\n").toString());
      for( int k = 0; k < cols; k++ )
      {
         stream.print(new StringBuffer(String.valueOf(columnStatus[k])).append("\n").toString());
      }
      for( int k = 0; k < rows; k++ )
      {
         stream.print(new StringBuffer(String.valueOf(rowStatus[k])).append("\n").toString());
      }
      stream.close();
   }

   /** Copy the context values of the basic variables, columns
       first, then rows.
       @return 0 on success, 1 if the context has no usable values
          or the count of basic variables differs from the row count
    */
   public static int updateBasis(SparseQpState qp, Context ws, double[] values)
   {
      int count = 0;
      LpProblem problem = qp.options;
      int columns = qp.options.columnCount;
      int rows = qp.options.rowNum;
      int status = statusCode2(ws);
      if( status == 0 )
      {
         for( int k = 0; k < columns; k++ )
         {
            int var = problem.colInternal[k];
            if( qp.boundType[var] == 1 )
            {
               values[count++] = ws.dualWeights.bounds[qp.colOrder[var]];
            }
         }
         for( int k = 0; k < rows; k++ )
         {
            int var = problem.extIndex[k];
            if( qp.boundType[var] == 1 )
            {
               values[count++] = ws.dualWeights.bounds[qp.colOrder[var]];
            }
         }
         if( count != rows )
         {
            status = 1;
         }
      }
      return status;
   }

   public static void applyRowWeights(SparseQpState qp, Context ws, double[] values)
   {
      PathSolver.setMeasures(qp, values, ws);
   }

   public static void prepareContext(SparseQpState qp, Context ws)
   {
      PathSolver.initPricing(qp, ws, 4);
   }

   /** Print name and value of each entry, or only of those whose
       absolute value is at least the threshold.
       @return The number of printed entries
    */
   public static int printValues(Reporter reporter, double[] values, String[] names, int count,
                                 boolean onlyAboveThreshold, double threshold, int digits)
   {
      int printed = 0;
      try
      {
         for( int k = 0; k < count; k++ )
         {
            double value = values[k];
            if( value < 0.0 )
            {
               value = -value;
            }
            if( !onlyAboveThreshold || value >= threshold )
            {
               Check.reportFailure(names[k] != null, decode(""));
               reporter.print(new StringBuffer(decode("")).append(names[k]).append(decode(""))
                     .append(DecimalFormatter.formatFixed(values[k], digits)).toString());
               reporter.print("\n");
               reporter.flush();
               printed++;
            }
         }
         return printed;
      }
      catch (InterruptedException e)
      {
         reporter.interrupt();
      }
      return printed;
   }

   /** @return 0 if the context holds usable values, else 1 */
   private static int statusCode2(Context ws)
   {
      if( ws == null || ws.initDualRule != TextUtil.DUAL_STEEP || ws.dualRule != TextUtil.DUAL_STEEP || ws.dualWeights.bounds == null )
      {
         return 1;
      }
      return 0;
   }

   public static void exportBasis(SparseVector basis, Basis snapshot)
   {
      snapshot.firstSize = basis.rowCount;
      snapshot.secondSize = basis.colCount;
      snapshot.firstBuffer = ArrayUtil.newCharArray(basis.rowCount);
      snapshot.secondBuffer = ArrayUtil.newCharArray(basis.colCount);
      for( int k = 0; k < basis.rowCount; k++ )
      {
         snapshot.firstBuffer[k] = basis.rowNames[k];
      }
      for( int k = 0; k < basis.colCount; k++ )
      {
         snapshot.secondBuffer[k] = basis.colNames[k];
      }
   }

   public static void importBasis(Basis source, SparseVector basis)
   {
      basis.rowCount = source.firstSize;
      basis.colCount = source.secondSize;
      basis.rowNames = ArrayUtil.newCharArray(source.firstSize);
      basis.colNames = ArrayUtil.newCharArray(source.secondSize);
      for( int k = 0; k < source.firstSize; k++ )
      {
         basis.rowNames[k] = source.firstBuffer[k];
      }
      for( int k = 0; k < source.secondSize; k++ )
      {
         basis.colNames[k] = source.secondBuffer[k];
      }
   }

   /** Return the given name, or a generated one if it is null,
       made unique within the row or column names. A renamed
       given name is reported.
    */
   public static String uniqueName(LpProblem problem, boolean isRow, String name, int index)
      throws InterruptedException
   {
      index++;
      HashIndex table = isRow ? problem.nameIndex : problem.colIndex;
      if( table == null )
      {
         table = new HashIndex(100, decode(""));
         if( isRow )
         {
            problem.nameIndex = table;
         }
         else
         {
            problem.colIndex = table;
         }
      }
      String prefix = isRow ? "" : "";
      String suffix = isRow ? decode("") : decode("");
      String kind = isRow ? decode("") : decode("");
      String result;
      if( name == null )
      {
         result = table.makeKey(index, prefix);
      }
      else
      {
         result = name;
      }
      if( table.insert(result) != -1 )
      {
         result = table.uniqueKey(result, prefix, suffix);
         if( name != null )
         {
            problem.owner.reporter.print(new StringBuffer(decode("")).append(kind).append(decode(""))
                  .append(name).append(decode("")).append(result).append(decode("")).toString());
         }
      }
      return result;
   }

   private static String decode(String s)
   {
      char[] cs = s.toCharArray();
      int length = cs.length;
      for( int i = 0; i < length; i++ )
      {
         char c = cs[i];
         int key;
         switch (i % 5)
         {
            case 0:
               key = 91;
               break;
            case 1:
               key = 50;
               break;
            case 2:
               key = 26;
               break;
            case 3:
               key = 1;
               break;
            default:
               key = 96;
               break;
         }
         cs[i] = (char) (c ^ key);
      }
      return new String(cs);
   }
}
