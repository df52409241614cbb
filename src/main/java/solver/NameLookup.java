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
      if( qp.queueB.flagA )
      {
         return 3;
      }
      if( qp.queueB.flagC )
      {
         return 6;
      }
      if( qp.queueB.flagD )
      {
         return 7;
      }
      if( qp.queueB.flagF )
      {
         return 9;
      }
      if( qp.queueB.flagG )
      {
         return 10;
      }
      if( qp.queueB.flagB )
      {
         return 5;
      }
      if( qp.queueB.flagE )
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
             bd.cols != qp.options.rowCount )
         {
            throw new QSException(decode(""));
         }
         bd.bound = computeObjective
            (qp, null, bd.colValue, bd.rowValue, 
             bd.rowDual, bd.colDual);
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
      int cols = qp.options.varCount;
      int rows = qp.options.rowCount;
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
               colValues[k] = bd.colValue[k];
            }
         }
         if( rowValues != null )
         {
            for( int k = 0; k < rows; k++ )
            {
               rowValues[k] = bd.rowValue[k];
            }
         }
         if( rowDuals != null )
         {
            for( int k = 0; k < rows; k++ )
            {
               rowDuals[k] = bd.rowDual[k];
            }
         }
         if( colDuals != null )
         {
            for( int k = 0; k < origVars; k++ )
            {
               colDuals[k] = bd.colDual[k];
            }
         }
      }
      else
      {
         if( colValues != null || rowDuals != null )
            colInternal = ArrayUtil.newDoubles(cols);
         if( colDuals != null )
            colDualInternal = ArrayUtil.newDoubles(cols);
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
         if( qp.options.objectiveSense == -1 )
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
   public static void getReducedCosts(SparseQpState qp,
                                      BoundData bd,
                                      double[] colDuals)
      throws QSException
   {
      computeObjective(qp, bd, null, null, colDuals, null);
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
      if( qp.queueB.flagA )
      {
         return computeObjective(qp, bd, null, null, null, null);
      }
      return qp.objectiveValue;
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
         if( qp.options.cachedData != null )
         {
            ProblemData.release(qp.options.cachedData);
            qp.options.cachedData = null;
         }
         int k = qp.options.colInternal[originalIndex];
         switch (mode)
         {
            case 'L':
               qp.options.lower[k] = value;
               return;
            case 'U':
               qp.options.upper[k] = value;
               return;
            case 'B':
               qp.options.lower[k] = value;
               qp.options.upper[k] = value;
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
      int noRows = qp.options.rowCount;
      int[] indexInternal = qp.options.colInternal;
      Context tempState = new Context();
      SparseVector rowsBasis = new SparseVector();
      SparseVector stateZero = new SparseVector();
      Context.save(ws);
      tempState.stateCode = 7;
      tempState.modeCode = 7;
      SparseVector.allocate(stateZero, originalIndex, noRows);
      clearWorkLists(qp, stateZero.columnStatus, stateZero.rowStatus);
      int termFlag = statusCode2(ws);
      if( termFlag == 0 )
      {
         stateZero.rowWeights = ArrayUtil.newDoubles(noRows);
         updateBasis(qp, ws, stateZero.rowWeights);
      }
      else
      {
         qp.lastBasis = -1;
         statusCode(qp, null, tempState, 2, 0);
      }
      SparseVector.allocate(rowsBasis, originalIndex, noRows);
      clearWorkLists(qp, rowsBasis.columnStatus, rowsBasis.rowStatus);
      rowsBasis.rowWeights = ArrayUtil.newDoubles(noRows);
      if( termFlag == 0 )
      {
         updateBasis(qp, ws, rowsBasis.rowWeights);
      }
      else
      {
         updateBasis(qp, tempState, rowsBasis.rowWeights);
      }
      qp.maxIterations = maxIterations;
      for( int k = 0; k < colsLimited; k++ )
      {
         int z = indexOriginal[k];
         int index = indexInternal[z];
         if( qp.options.lower[index] != 0.0 || qp.options.upper[index] != 1.0 )
         {
            String s = new StringBuffer(decode("")).append(index)
                  .append(decode("")).append(qp.options.lower[index]).append(decode(""))
                  .append(qp.options.upper[index]).toString();
            throw new QSException(s);
         }
         setBound(qp, z, 'U', 0.0);
         statusCode(qp, rowsBasis, tempState, 2, 0);
         lowerLimitValues[k] = qp.objectiveValue;
         setBound(qp, z, 'U', 1.0);
         setBound(qp, z, 'L', 1.0);
         statusCode(qp, rowsBasis, tempState, 2, 0);
         upperLimitValues[k] = qp.objectiveValue;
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
         int[] counts = ArrayUtil.newInts(count);
         int[] starts = ArrayUtil.newInts(count);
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
      FactorResult factorResult = new FactorResult();
      int updated = 0;
      if( basis == null || basis.rowWeights == null )
      {
         updated = 0;
      }
      if( basis != null )
      {
         basis.cache = null;
      }
      // updated is still 0 here, so this block never runs
      if( basis != null && basis.rowWeights != null && updated == 1 )
      {
         int[] colMap = qp.options.colInternal;
         qp.matrixStarts = qp.options.matrix.columnStarts;
         qp.matrixCounts = qp.options.matrix.columnCounts;
         qp.matrixIndices = qp.options.matrix.rowIndices;
         qp.matrixValues = qp.options.matrix.values;
         qp.rows = qp.options.rowCount;
         qp.vars = qp.options.varCount;
         basis.rowWeights = ArrayResizer.resizeDoubles(basis.rowWeights, qp.options.rowCount + count);
         int[] newCounts = ArrayUtil.newInts(count);
         int[] newStarts = ArrayUtil.newInts(count);
         int[] basicRow = ArrayUtil.newInts(qp.options.columnCount);
         int[] varColumn = ArrayUtil.newInts(qp.vars);
         for( int k = 0; k < qp.vars; k++ )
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
         for( int k = 0; k < qp.rows; k++ )
         {
            if( varColumn[qp.basisHeader[k]] != -1 )
            {
               basicRow[varColumn[qp.basisHeader[k]]] = k;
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
            entryRows = ArrayUtil.newInts(total);
            entryValues = ArrayUtil.newDoubles(total);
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
         BasisUpdate.extendRowWeights(qp, count, basis.rowWeights, qp.options.rowCount, newCounts, newStarts,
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
      if( basis != null && basis.rowWeights != null && updated == 0 )
      {
         qp.matrixStarts = qp.options.matrix.columnStarts;
         qp.matrixCounts = qp.options.matrix.columnCounts;
         qp.matrixIndices = qp.options.matrix.rowIndices;
         qp.matrixValues = qp.options.matrix.values;
         qp.rows = qp.options.rowCount;
         qp.vars = qp.options.varCount;
         qp.rhs = qp.options.rhs;
         qp.structurals = qp.vars - qp.rows;
         BasisLoader.load(qp, basis);
         if( qp.factorData != null )
         {
            FactorMemory.free(qp.factorData);
         }
         BasisLoader.factor(qp, factorResult);
         updated = 1;
         basis.rowWeights = ArrayResizer.resizeDoubles(basis.rowWeights, qp.options.rowCount);
         int[] newRows = ArrayUtil.newInts(qp.options.rowCount);
         for( int k = 0; k < count; k++ )
         {
            newRows[k] = qp.options.rowCount - count + k;
         }
         BasisUpdate.initRowWeights(qp, count, newRows, basis.rowWeights, qp.options.rowCount - count);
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
         Output.trace(new StringBuffer(decode("")).append(name).toString());
      }
      if( sense == 'R' )
      {
         throw new QSException(decode(""));
      }
      LpProblem problem = qp.options;
      ColumnMatrix matrix = problem.matrix;
      if( problem.cachedData != null )
      {
         ProblemData.release(problem.cachedData);
         problem.cachedData = null;
      }
      int row = problem.rowCount;
      int var = problem.varCount;
      if( problem.rowCapacity < row + 1 )
      {
         problem.rhs = ArrayResizer.resizeDoubles(problem.rhs, problem.rowCapacity + 100);
         problem.rowSense = ArrayResizer.resizeChars(problem.rowSense, problem.rowCapacity + 100);
         problem.extIndex = ArrayResizer.resizeInts(problem.extIndex, problem.rowCapacity + 100);
         problem.rowIds = (ItemId[]) ArrayResizer.resizeObjects(problem.rowIds, problem.rowCapacity + 100,
               decode(""));
         if( problem.range != null )
         {
            problem.range = ArrayResizer.resizeDoubles(problem.range, problem.rowCapacity + 100);
         }
         problem.rowNames = ArrayResizer.resizeStrings(problem.rowNames, problem.rowCapacity + 100);
         problem.rowCapacity += 100;
      }
      problem.rhs[row] = rhs;
      problem.rowSense[row] = sense;
      problem.extIndex[row] = var;
      if( problem.range != null )
      {
         problem.range[row] = 0.0;
      }
      Check.verify(problem.rowNames != null, decode(""));
      String uniqueName = uniqueName(problem, true, name, row);
      problem.rowNames[row] = uniqueName;
      problem.rowNameIndex.add(uniqueName);
      Check.verify(!problem.rowNameIndex.hasError(), decode(""));
      problem.rowIds[row] = new ItemId();
      problem.rowIds[row].id = problem.nextRowId++;
      problem.rowIds[row].index = row;
      if( problem.varCapacity < var + 1 )
      {
         problem.lower = ArrayResizer.resizeDoubles(problem.lower, problem.varCapacity + 100);
         problem.upper = ArrayResizer.resizeDoubles(problem.upper, problem.varCapacity + 100);
         problem.objective = ArrayResizer.resizeDoubles(problem.objective, problem.varCapacity + 100);
         problem.varCapacity += 100;
      }
      problem.objective[var] = 0.0;
      problem.lower[var] = 0.0;
      if( sense == 'E' )
      {
         problem.upper[var] = 0.0;
      }
      else
      {
         problem.upper[var] = 1E30;
      }
      if( count > 0 )
      {
         vars = ArrayUtil.newInts(count);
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
         basis.rowStatus = ArrayResizer.resizeChars(basis.rowStatus, row + 1);
         basis.rowStatus[row] = '1';
      }
      problem.varCount++;
      problem.rowCount++;
      problem.nonzeroCount += count + 1;
      if( basis != null )
      {
         basis.rowCount++;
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
      ColumnMatrix matrix = problem.matrix;
      int rowTotal = matrix.rowCount;
      int varTotal = matrix.columnCount;
      int[] rowIndices = matrix.rowIndices;
      int[] starts = matrix.columnStarts;
      int[] counts = matrix.columnCounts;
      double[] values = matrix.values;
      int columns = problem.columnCount;
      char[] deleted = ArrayUtil.newChars(rowTotal);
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
            if( basis.rowStatus[row] == '0' )
            {
               removable = 0;
               break;
            }
            if( bd != null && bd.rowValue[row] > 1e-06 )
            {
               System.out.print(new StringBuffer(decode(""))
                     .append(bd.rowValue[row]).append(decode("")).toString());
               System.out.flush();
               removable = 0;
               break;
            }
         }
         if( removable == 1 )
         {
            basis.cache = null;
            if( basis.rowWeights != null )
            {
               int kept = 0;
               for( int k = 0; k < columns; k++ )
               {
                  if( basis.columnStatus[k] == '1' )
                  {
                     kept++;
                  }
               }
               int source = kept;
               for( int k = 0; k < rowTotal; k++ )
               {
                  if( basis.rowStatus[k] == '1' )
                  {
                     if( deleted[k] == '\0' )
                     {
                        basis.rowWeights[kept++] = basis.rowWeights[source];
                     }
                     source++;
                  }
               }
               if( kept != rowTotal - count )
               {
                  Check.verify(false, decode(""));
               }
            }
            int keptRows = 0;
            for( int k = 0; k < rowTotal; k++ )
            {
               if( deleted[k] == '\0' )
               {
                  basis.rowStatus[keptRows++] = basis.rowStatus[k];
               }
            }
            basis.rowCount = keptRows;
            if( bd != null )
            {
               int keptValues = 0;
               for( int k = 0; k < rowTotal; k++ )
               {
                  if( deleted[k] == '\0' )
                  {
                     bd.rowValue[keptValues] = bd.rowValue[k];
                     bd.rowDual[keptValues++] = bd.rowDual[k];
                  }
               }
               bd.cols = keptValues;
            }
            result = 1;
         }
      }
      int[] rowMap = ArrayUtil.newInts(rowTotal);
      Check.verify(problem.rowNames != null, decode(""));
      int next = 0;
      for( int k = 0; k < rowTotal; k++ )
      {
         if( deleted[k] == '\0' )
         {
            if( k != next )
            {
               problem.rhs[next] = problem.rhs[k];
               problem.rowSense[next] = problem.rowSense[k];
               if( problem.range != null )
               {
                  problem.range[next] = problem.range[k];
               }
               problem.rowNames[next] = problem.rowNames[k];
            }
            rowMap[k] = next++;
         }
         else
         {
            problem.rowNameIndex.remove(problem.rowNames[k]);
            problem.rowNames[k] = null;
         }
      }
      // remove the slack columns of the deleted rows
      char[] slackDeleted = ArrayUtil.newChars(varTotal);
      for( int k = 0; k < varTotal; k++ )
      {
         slackDeleted[k] = '\0';
      }
      for( int k = 0; k < count; k++ )
      {
         slackDeleted[problem.extIndex[rows[k]]] = '\u0001';
      }
      compactColumns(qp, slackDeleted);
      matrix.columnCount -= count;
      problem.varCount -= count;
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
      matrix.rowCount -= count;
      problem.rowCount -= count;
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
      int varTotal = problem.matrix.columnCount;
      char[] deleted = ArrayUtil.newChars(varTotal);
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
         basis.columnCount -= count;
         int removable = 1;
         for( int k = 0; k < count; k++ )
         {
            int col = cols[k];
            if( basis.columnStatus[col] == '1' )
            {
               removable = 0;
               System.out.print(decode(""));
               System.out.flush();
               break;
            }
         }
         if( removable == 1 )
         {
            basis.cache = null;
            int kept = 0;
            for( int k = 0; k < problem.columnCount; k++ )
            {
               if( deleted[problem.colInternal[k]] == '\0' )
               {
                  basis.columnStatus[kept++] = basis.columnStatus[k];
               }
            }
            result = 1;
         }
      }
      compactColumns(qp, deleted);
      problem.matrix.columnCount -= count;
      problem.varCount -= count;
      problem.columnCount -= count;
      return result;
   }

   /** Remove the marked matrix columns and renumber the column
       and slack references of the problem.
    */
   private static void compactColumns(SparseQpState qp, char[] deleted)
   {
      LpProblem problem = qp.options;
      ColumnMatrix matrix = problem.matrix;
      int rowTotal = matrix.rowCount;
      int varTotal = matrix.columnCount;
      int[] rowIndices = matrix.rowIndices;
      int[] starts = matrix.columnStarts;
      int[] counts = matrix.columnCounts;
      int[] newIndex = ArrayUtil.newInts(varTotal);
      int next = 0;
      for( int k = 0; k < varTotal; k++ )
      {
         if( deleted[k] == '\0' )
         {
            if( k != next )
            {
               starts[next] = starts[k];
               counts[next] = counts[k];
               problem.objective[next] = problem.objective[k];
               problem.lower[next] = problem.lower[k];
               problem.upper[next] = problem.upper[k];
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
            problem.columnNames[next] = problem.columnNames[k];
            if( problem.columnFlags != null )
            {
               problem.columnFlags[next] = problem.columnFlags[k];
            }
            next++;
         }
         else
         {
            problem.columnNameIndex.remove(problem.columnNames[k]);
            problem.columnNames[k] = null;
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
      ColumnMatrix matrix = qp.options.matrix;
      for( int k = 0; k < count; k++ )
      {
         int var = problem.extIndex[rows[k]];
         problem.rowSense[rows[k]] = senses[k];
         if( matrix.columnCounts[var] != 1 )
         {
            throw new QSException(decode(""));
         }
         int pos = matrix.columnStarts[var];
         switch (senses[k])
         {
            case 'E':
               problem.lower[var] = 0.0;
               problem.upper[var] = 0.0;
               matrix.values[pos] = 1.0;
               break;
            case 'G':
               problem.lower[var] = 0.0;
               problem.upper[var] = 1E30;
               matrix.values[pos] = -1.0;
               break;
            case 'L':
               problem.lower[var] = 0.0;
               problem.upper[var] = 1E30;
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
      int[] counts = ArrayUtil.newInts(count);
      int[] starts = ArrayUtil.newInts(count);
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
      ColumnMatrix matrix = problem.matrix;
      int var = problem.varCount;
      if( problem.cachedData != null )
      {
         ProblemData.release(problem.cachedData);
         problem.cachedData = null;
      }
      if( problem.varCapacity < var + 1 )
      {
         problem.lower = ArrayResizer.resizeDoubles(problem.lower, problem.varCapacity + 100);
         problem.upper = ArrayResizer.resizeDoubles(problem.upper, problem.varCapacity + 100);
         problem.objective = ArrayResizer.resizeDoubles(problem.objective, problem.varCapacity + 100);
         problem.varCapacity += 100;
      }
      problem.objective[var] = objective;
      problem.lower[var] = lower;
      problem.upper[var] = upper;
      if( problem.columnCapacity < problem.columnCount + 1 )
      {
         problem.colInternal = ArrayResizer.resizeInts(problem.colInternal, problem.columnCapacity + 100);
         problem.columnNames = ArrayResizer.resizeStrings(problem.columnNames, problem.columnCapacity + 100);
         problem.columnIds = (ItemId[]) ArrayResizer.resizeObjects(problem.columnIds,
               problem.columnCapacity + 100, decode(""));
         if( problem.columnFlags != null )
         {
            problem.columnFlags = ArrayResizer.resizeBooleans(problem.columnFlags,
                  problem.columnCapacity + 100);
         }
         problem.columnCapacity += 100;
      }
      problem.colInternal[problem.columnCount] = var;
      if( problem.columnFlags != null )
      {
         problem.columnFlags[problem.columnCount] = false;
      }
      Check.verify(problem.columnNames != null, decode(""));
      String uniqueName = uniqueName(problem, false, name, problem.columnCount);
      Check.verify(problem.columnNameIndex.add(uniqueName) == problem.columnCount
            && !problem.columnNameIndex.hasError(), decode(""));
      problem.columnNames[problem.columnCount] = uniqueName;
      problem.columnIds[problem.columnCount] = new ItemId();
      problem.columnIds[problem.columnCount].id = problem.nextColumnId++;
      problem.columnIds[problem.columnCount].index = problem.columnCount;
      appendColumn(matrix, count, indices, values, start);
      if( basis != null )
      {
         basis.columnStatus = ArrayResizer.resizeChars(basis.columnStatus, problem.columnCount + 1);
         if( lower == -1E30 && upper == 1E30 )
         {
            basis.columnStatus[problem.columnCount] = '3';
         }
         else if( upper == 1E30 )
         {
            basis.columnStatus[problem.columnCount] = '0';
         }
         else if( lower == 1E30 )
         {
            basis.columnStatus[problem.columnCount] = '2';
         }
         else if( (lower >= 0.0 ? lower : -lower) < (upper >= 0.0 ? upper : -upper) )
         {
            basis.columnStatus[problem.columnCount] = '0';
         }
         else
         {
            basis.columnStatus[problem.columnCount] = '2';
         }
         basis.cache = null;
      }
      if( track != 0 )
      {
         if( qp.nonbasicList == null || qp.varPosition == null || qp.varStatus == null )
         {
            throw new QSException(decode(""));
         }
         qp.nonbasicList = ArrayResizer.resizeInts(qp.nonbasicList, problem.columnCount + 1);
         qp.varPosition = ArrayResizer.resizeInts(qp.varPosition, problem.varCount + 1);
         qp.varStatus = ArrayResizer.resizeInts(qp.varStatus, problem.varCount + 1);
         qp.nonbasicList[problem.columnCount] = problem.varCount;
         qp.varPosition[problem.varCount] = problem.columnCount;
         if( lower == -1E30 && upper == 1E30 )
         {
            qp.varStatus[problem.varCount] = 4;
         }
         else if( upper == 1E30 )
         {
            qp.varStatus[problem.varCount] = 3;
         }
         else if( lower == 1E30 )
         {
            qp.varStatus[problem.varCount] = 2;
         }
         else if( (lower >= 0.0 ? lower : -lower) < (upper >= 0.0 ? upper : -upper) )
         {
            qp.varStatus[problem.varCount] = 3;
         }
         else
         {
            qp.varStatus[problem.varCount] = 2;
         }
      }
      problem.varCount++;
      problem.columnCount++;
      problem.nonzeroCount += count;
      if( basis != null )
      {
         basis.columnCount++;
      }
   }

   /** Add a new row with one entry in each given column. Columns
       whose entries cannot be extended in place are moved to the
       free space; if that is too small, the storage is rebuilt.
       @throws QSException if a column index is invalid
    */
   private static void appendRowEntries(ColumnMatrix matrix, int count, int[] columns, double[] coefficients,
                                        int start)
      throws QSException
   {
      int needed = 0;
      int varTotal = matrix.columnCount;
      int[] newStarts = null;
      for( int k = 0; k < count; k++ )
      {
         if( columns[k] >= matrix.columnCount || columns[k] < 0 )
         {
            throw new QSException(decode(""));
         }
      }
      for( int k = 0; k < count; k++ )
      {
         int col = columns[k];
         if( matrix.columnCounts[col] > 0
               && (matrix.columnStarts[col] + matrix.columnCounts[col] + 1 > matrix.size
                     || matrix.rowIndices[matrix.columnStarts[col] + matrix.columnCounts[col]] != -1) )
         {
            needed += matrix.columnCounts[col] + 2;
         }
      }
      if( needed < matrix.freeSpace )
      {
         for( int k = 0; k < count; k++ )
         {
            int col = columns[k];
            if( matrix.columnCounts[col] == 0 )
            {
               matrix.rowIndices[matrix.columnStarts[col]] = matrix.rowCount;
               matrix.values[matrix.columnStarts[col]] = coefficients[start + k];
               matrix.columnCounts[col] = 1;
            }
            else if( matrix.rowIndices[matrix.columnStarts[col] + matrix.columnCounts[col]] == -1 )
            {
               matrix.rowIndices[matrix.columnStarts[col] + matrix.columnCounts[col]] = matrix.rowCount;
               matrix.values[matrix.columnStarts[col] + matrix.columnCounts[col]] = coefficients[start + k];
               if( matrix.columnStarts[col] + matrix.columnCounts[col] == matrix.size - matrix.freeSpace )
               {
                  matrix.freeSpace--;
               }
               matrix.columnCounts[col]++;
            }
            else
            {
               // move the column to the free space behind the used part
               int dst = matrix.size - matrix.freeSpace + 1;
               int newStart = dst;
               int end = matrix.columnStarts[col] + matrix.columnCounts[col];
               for( int j = matrix.columnStarts[col]; j < end; j++ )
               {
                  if( dst >= matrix.size )
                  {
                     System.err.print(new StringBuffer(decode(""))
                           .append(matrix.size).append(decode("")).append(dst)
                           .append("\n").toString());
                     System.err.flush();
                     System.exit(1);
                  }
                  matrix.rowIndices[dst] = matrix.rowIndices[j];
                  matrix.values[dst] = matrix.values[j];
                  matrix.rowIndices[j] = -1;
                  dst++;
               }
               matrix.rowIndices[dst] = matrix.rowCount;
               matrix.values[dst] = coefficients[start + k];
               matrix.columnStarts[col] = newStart;
               matrix.columnCounts[col]++;
               matrix.freeSpace -= matrix.columnCounts[col] + 1;
            }
         }
      }
      else
      {
         if( matrix.columnCapacity > 0 )
         {
            newStarts = ArrayUtil.newInts(matrix.columnCapacity);
         }
         int[] newIndices = ArrayUtil.newInts(matrix.size + count + 1000);
         double[] newValues = ArrayUtil.newDoubles(matrix.size + count + 1000);
         matrix.size += count + 1000;
         for( int k = 0; k < count; k++ )
         {
            matrix.columnCounts[columns[k]]++;
         }
         int used = 0;
         for( int col = 0; col < varTotal; col++ )
         {
            newStarts[col] = used;
            if( matrix.columnCounts[col] > 0 )
            {
               used += matrix.columnCounts[col];
            }
            else
            {
               used++;
            }
         }
         for( int k = 0; k < count; k++ )
         {
            matrix.columnCounts[columns[k]]--;
         }
         for( int k = used; k < matrix.size; k++ )
         {
            newIndices[k] = -1;
         }
         matrix.freeSpace = matrix.size - used;
         for( int col = 0; col < varTotal; col++ )
         {
            if( matrix.columnCounts[col] > 0 )
            {
               int end = matrix.columnStarts[col] + matrix.columnCounts[col];
               int dst = newStarts[col];
               for( int j = matrix.columnStarts[col]; j < end; j++ )
               {
                  newIndices[dst] = matrix.rowIndices[j];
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
            newIndices[newStarts[col] + matrix.columnCounts[col]] = matrix.rowCount;
            newValues[newStarts[col] + matrix.columnCounts[col]] = coefficients[start + k];
            matrix.columnCounts[col]++;
         }
         matrix.columnStarts = null;
         matrix.rowIndices = null;
         matrix.values = null;
         matrix.columnStarts = newStarts;
         matrix.rowIndices = newIndices;
         matrix.values = newValues;
      }
      matrix.rowCount++;
   }

   /** Append a column with the entries rows[start..start+count).
       @throws QSException if a row index is invalid
    */
   private static void appendColumn(ColumnMatrix matrix, int count, int[] rows, double[] coefficients, int start)
      throws QSException
   {
      for( int k = 0; k < count; k++ )
      {
         if( rows[start + k] >= matrix.rowCount || rows[start + k] < 0 )
         {
            throw new QSException(decode(""));
         }
      }
      if( matrix.columnCapacity < matrix.columnCount + 1 )
      {
         matrix.columnStarts = ArrayResizer.resizeInts(matrix.columnStarts, matrix.columnCapacity + 100);
         matrix.columnCounts = ArrayResizer.resizeInts(matrix.columnCounts, matrix.columnCapacity + 100);
         matrix.columnCapacity += 100;
      }
      if( matrix.freeSpace < count + 1 )
      {
         matrix.rowIndices = ArrayResizer.resizeInts(matrix.rowIndices, matrix.size + count + 1000 + 1);
         matrix.values = ArrayResizer.resizeDoubles(matrix.values, matrix.size + count + 1000 + 1);
         for( int k = 0; k < count + 1000 + 1; k++ )
         {
            matrix.rowIndices[matrix.size + k] = -1;
         }
         matrix.size += count + 1000 + 1;
         matrix.freeSpace += count + 1000 + 1;
      }
      int pos = matrix.size - matrix.freeSpace;
      matrix.columnStarts[matrix.columnCount] = pos;
      matrix.columnCounts[matrix.columnCount] = count;
      if( count == 0 )
      {
         // an empty column still occupies one slot
         matrix.rowIndices[pos] = 1;
         matrix.freeSpace--;
         matrix.columnCount++;
         return;
      }
      for( int k = 0; k < count; k++ )
      {
         matrix.values[pos] = coefficients[start + k];
         matrix.rowIndices[pos] = rows[start + k];
         pos++;
      }
      matrix.freeSpace -= count;
      matrix.columnCount++;
   }

   /** Copy the objective coefficients of the columns. */
   public static void getObjectiveCoefficients(SparseQpState qp, double[] values)
   {
      LpProblem problem = qp.options;
      int columns = problem.columnCount;
      for( int k = 0; k < columns; k++ )
      {
         values[k] = problem.objective[k];
      }
   }

   public static int getRowIndex(SparseQpState qp, String name)
   {
      return qp.options.rowNameIndex.find(name) - 1;
   }

   public static char getRowSense(SparseQpState qp, int row)
   {
      return qp.options.rowSense[row];
   }

   public static String getRowName(SparseQpState qp, int row)
   {
      return qp.options.rowNames[row];
   }

   public static String getProblemName(SparseQpState qp)
   {
      return qp.options.name;
   }

   public static void getRowNames(SparseQpState qp, String[] names)
   {
      LpProblem problem = qp.options;
      int rows = problem.rowCount;
      Check.verify(problem.rowNames != null, decode(""));
      for( int k = 0; k < rows; k++ )
      {
         names[k] = problem.rowNames[k];
      }
   }

   public static void getColumnNames(SparseQpState qp, String[] names)
   {
      LpProblem problem = qp.options;
      int columns = problem.columnCount;
      Check.verify(problem.columnNames != null, decode(""));
      for( int k = 0; k < columns; k++ )
      {
         names[k] = problem.columnNames[k];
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
      int rows = qp.rows;
      LpProblem problem = qp.options;
      for( int k = 0; k < problem.columnCount; k++ )
      {
         int var = problem.colInternal[k];
         switch (qp.varStatus[var])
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
                     .append(qp.varStatus[var]).toString();
               throw new QSException(s);
         }
      }
      for( int k = 0; k < rows; k++ )
      {
         int var = problem.extIndex[k];
         if( problem.range != null && problem.range[k] != 0.0 )
         {
            switch (qp.varStatus[var])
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
            switch (qp.varStatus[var])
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
                        .append(k).append(decode("")).append(qp.varStatus[var]).toString();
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
      basis.columnStatus = ArrayUtil.newChars(problem.columnCount);
      basis.rowStatus = ArrayUtil.newChars(problem.rowCount);
      TokenReader reader = new TokenReader(new FileReader(path), 2048, true);
      int cols;
      int rows;
      try
      {
         cols = reader.readInt();
         rows = reader.readInt();
      }
      catch (NumberFormatException e)
      {
         throw new QSException(new StringBuffer(String.valueOf(path))
               .append(decode("")).toString());
      }
      if( cols == problem.columnCount && rows == problem.rowCount )
      {
         try
         {
            for( int k = 0; k < cols; k++ )
            {
               basis.columnStatus[k] = reader.readChar();
            }
            for( int k = 0; k < rows; k++ )
            {
               basis.rowStatus[k] = reader.readChar();
            }
         }
         catch (EOFException e)
         {
            throw new QSException(new StringBuffer(String.valueOf(path)).append(decode(""))
                  .append(reader.lineNumber()).append(decode("")).toString());
         }
         basis.columnCount = cols;
         basis.rowCount = rows;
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
      int rows = problem.rowCount;
      char[] columnStatus = ArrayUtil.newChars(cols);
      char[] rowStatus = ArrayUtil.newChars(rows);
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
      int rows = qp.options.rowCount;
      int status = statusCode2(ws);
      if( status == 0 )
      {
         for( int k = 0; k < columns; k++ )
         {
            int var = problem.colInternal[k];
            if( qp.varStatus[var] == 1 )
            {
               values[count++] = ws.basisData.values[qp.varPosition[var]];
            }
         }
         for( int k = 0; k < rows; k++ )
         {
            int var = problem.extIndex[k];
            if( qp.varStatus[var] == 1 )
            {
               values[count++] = ws.basisData.values[qp.varPosition[var]];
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
      BasisUpdate.loadRowWeights(qp, values, ws);
   }

   public static void prepareContext(SparseQpState qp, Context ws)
   {
      BasisUpdate.prepare(qp, ws, 4);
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
               Check.verify(names[k] != null, decode(""));
               reporter.print(new StringBuffer(decode("")).append(names[k]).append(decode(""))
                     .append(DecimalFormatter.format(values[k], digits)).toString());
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
      if( ws == null || ws.stateCode != 7 || ws.modeCode != 7 || ws.basisData.values == null )
      {
         return 1;
      }
      return 0;
   }

   public static void exportBasis(SparseVector basis, BasisSnapshot snapshot)
   {
      snapshot.columnCount = basis.columnCount;
      snapshot.rowCount = basis.rowCount;
      snapshot.columnStatus = ArrayUtil.newChars(basis.columnCount);
      snapshot.rowStatus = ArrayUtil.newChars(basis.rowCount);
      for( int k = 0; k < basis.columnCount; k++ )
      {
         snapshot.columnStatus[k] = basis.columnStatus[k];
      }
      for( int k = 0; k < basis.rowCount; k++ )
      {
         snapshot.rowStatus[k] = basis.rowStatus[k];
      }
   }

   public static void importBasis(Basis source, SparseVector basis)
   {
      basis.columnCount = source.columnCount;
      basis.rowCount = source.rowCount;
      basis.columnStatus = ArrayUtil.newChars(source.columnCount);
      basis.rowStatus = ArrayUtil.newChars(source.rowCount);
      for( int k = 0; k < source.columnCount; k++ )
      {
         basis.columnStatus[k] = source.columnStatus[k];
      }
      for( int k = 0; k < source.rowCount; k++ )
      {
         basis.rowStatus[k] = source.rowStatus[k];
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
      HashIndex table = isRow ? problem.rowNameIndex : problem.columnNameIndex;
      if( table == null )
      {
         table = new HashIndex(100, decode(""));
         if( isRow )
         {
            problem.rowNameIndex = table;
         }
         else
         {
            problem.columnNameIndex = table;
         }
      }
      String prefix = isRow ? "" : "";
      String suffix = isRow ? decode("") : decode("");
      String kind = isRow ? decode("") : decode("");
      String result;
      if( name == null )
      {
         result = table.makeName(index, prefix);
      }
      else
      {
         result = name;
      }
      if( table.find(result) != -1 )
      {
         result = table.makeUnique(result, prefix, suffix);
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
