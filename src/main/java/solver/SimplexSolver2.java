/*
 * Sets up and keeps the simplex basis held in a SparseQpState. Each basis builder releases and
 * reallocates the basis arrays. It then puts basic variables in basisIndex and nonbasic ones in
 * rowOrder, stores in colOrder each variable's position in whichever list holds it, and gives each
 * variable a boundType code. setBasis copies a basis from per-column and per-row status
 * characters, while crashBasis builds one from the constraint matrix using singleton columns,
 * weighted candidate columns and row slacks. solveInternal then factors that basis through
 * ProblemData2, swapping out columns it reports as singular until a factorization succeeds. The
 * row methods pass their vectors to ProblemData2 and work on the factorization held in
 * problemData.
 */
package solver;

import app.random.ArrayUtil;
import app.random.Check;
import qs.util.IndexSort;
import app.random.Output;

class SimplexSolver2
{
  /**
   * Static counter shared by all callers; while it is positive, solveInternal prints a message
   * before and after factoring.
   */
  public static int errorCount = 0;

  /**
   * Only drops references, so whatever problemData held is not handed back to ProblemData2;
   * releaseArrays does that first.
   */
  public static void clearArrays(SparseQpState state)
  {
    state.basisIndex = null;
    state.rowOrder = null;
    state.boundType = null;
    state.colOrder = null;
    state.problemData = null;
  }

  public static void releaseArrays(SparseQpState state)
  {
    state.basisIndex = null;
    state.rowOrder = null;
    state.boundType = null;
    state.colOrder = null;

    // problemData is released only when present, so calling this twice in a row is harmless.
    if (state.problemData != null)
    {
      ProblemData2.releaseState(state.problemData);

      state.problemData = null;
    }
  }

  /**
   * basisIndex has one slot per row because a basis holds one variable per row, while boundType
   * and colOrder are indexed by variable number. solverState is set to -1, and setBasis reads it
   * afterwards.
   */
  public static void allocateArrays(SparseQpState state)
  {
    state.basisIndex = ArrayUtil.newIntArray(state.rowCount);

    state.rowOrder = ArrayUtil.newIntArray(state.nonBasicCount);

    state.boundType = ArrayUtil.newIntArray(state.varCount);

    state.colOrder = ArrayUtil.newIntArray(state.varCount);

    state.solverState = -1;
  }

  /**
   * rowNames supplies the column statuses and colNames the row statuses. A status of '1' makes the
   * variable basic with boundType 1. For a column, '0', '2' and '3' make it nonbasic with
   * boundType 3, 2 and 4, and any other character throws. For example, column statuses 1,0,1 on
   * variables 5,6,7 give basisIndex [5,7], rowOrder [6], and colOrder 0, 0 and 1 for variables 5,
   * 6 and 7.
   */
  public static void setBasis(SparseQpState state, SparseVector statuses)
    throws QSException
  {
    char[] columnStatus = statuses.rowNames;
    char[] rowStatus = statuses.colNames;
    int[] columnVars = state.options.colInternal;
    int[] rowVars = state.options.extIndex;
    double[] ranges = state.options.ranges;

    int varCount = state.varCount;
    int rowCount = state.rowCount;
    int columnCount = state.options.columnCount;

    int basicCount = 0;
    int nonbasicCount = 0;
    // The release must come before the clear, because clearArrays nulls problemData without giving
    // it back.
    releaseArrays(state);
    clearArrays(state);

    allocateArrays(state);

    for (int column = 0; column < columnCount; column++)
    {
      // columnVars and rowVars map external column and row positions to internal variable numbers.
      int var = columnVars[column];
      if (columnStatus[column] == '1')
      {
        state.boundType[var] = 1;
        state.basisIndex[basicCount] = var;
        state.colOrder[var] = basicCount;
        basicCount++;
        continue;
      }

      state.rowOrder[nonbasicCount] = var;
      state.colOrder[var] = nonbasicCount;
      nonbasicCount++;
      switch (columnStatus[column]) {
      case '0':
        state.boundType[var] = 3;
        break;
      case '2':
        state.boundType[var] = 2;
        break;
      case '3':
        state.boundType[var] = 4;
        break;
      default:
        throw new QSException(new StringBuffer(decrypt("")).append(columnStatus[column]).toString());
      }
    }

    for (int row = 0; row < rowCount; row++)
    {
      int var = rowVars[row];
      // A row with a nonzero range accepts '0', '1' or '2'. A row without one, or any row when
      // there is no ranges array, accepts only '0' or '1'.
      if ((ranges != null) && (ranges[row] != 0.0D))
      {
        // ranged rows may also sit at their upper bound
        if (rowStatus[row] == '1')
        {
          state.boundType[var] = 1;
          state.basisIndex[basicCount] = var;
          state.colOrder[var] = basicCount;
          basicCount++;
          continue;
        }

        state.rowOrder[nonbasicCount] = var;
        state.colOrder[var] = nonbasicCount;
        nonbasicCount++;
        switch (rowStatus[row]) {
        case '0':
          state.boundType[var] = 3;
          break;
        case '2':
          state.boundType[var] = 2;
          break;
        default:
          throw new QSException(decrypt(""));
        }
      }
      else
      {
        switch (rowStatus[row]) {
        case '0':
          state.boundType[var] = 3;
          state.rowOrder[nonbasicCount] = var;
          state.colOrder[var] = nonbasicCount;
          nonbasicCount++;
          break;
        case '1':
          state.boundType[var] = 1;
          state.basisIndex[basicCount] = var;
          state.colOrder[var] = basicCount;
          basicCount++;
          break;
        default:
          throw new QSException(decrypt(""));
        }
      }
    }

    // Every variable must have been placed exactly once, in either the basic or the nonbasic list.
    if (basicCount + nonbasicCount != varCount) {
      throw new QSException(decrypt(""));
    }
    if (state.solverState != 0)
    {
      state.lastBasis = 0;
      return;
    }

    state.lastBasis = 1;
  }

  /**
   * Builds a starting basis without a given status. First, single-entry columns of kinds 2, 4, 5
   * and 6 take their row directly. Next, the remaining free, one-sided and two-sided candidates
   * are tried in weight order, and each is accepted only if it has a pivot entry large enough
   * relative to the column and to pivots already chosen. Finally, rows still uncovered take their
   * slack column.
   */
  public static void crashBasis(SparseQpState state)
    throws QSException
  {
    int singletonCount = 0;
    int slackCount = 0;
    int freeCount = 0;
    int boundedCount = 0;
    int boxedCount = 0;
    int freeIndex = 0;
    int boundedIndex = 0;
    int boxedIndex = 0;
    int pivotRow = 0;

    // The matrix is read column by column here: for variable var, its entries start at
    // rowStarts[var] and there are rowLengths[var] of them.
    int[] columnStart = state.rowStarts;
    int[] columnLength = state.rowLengths;
    int[] rowIndex = state.colIndices;
    double[] values = state.coefficients;

    releaseArrays(state);
    clearArrays(state);

    allocateArrays(state);

    // costScale is the largest residual magnitude times 1000, so the residual term adds only a
    // small tie-breaking amount to a weight. For example, a maximum of 4 gives 4000, and a
    // residual of 2 then adds 0.0005. All-zero residuals use 1 so the division is defined.
    double costScale = -1.0E+30D;

    // count the candidate columns of each bound type and find the largest cost
    for (int var = 0; var < state.varCount; var++)
    {
      switch (state.varKind[var]) {
      case 1:
        slackCount++;
        break;
      case 2:
      case 6:
        if (columnLength[var] != 1) {
          boxedCount++;
        }
        break;
      case 3:
        freeCount++;
        break;
      case 4:
      case 5:
        if (columnLength[var] != 1) {
          boundedCount++;
        }
        break;
      default:
        break;
      }

      if (costScale < Math.abs(state.residuals[var])) {
        costScale = Math.abs(state.residuals[var]);
      }
    }

    if (costScale == 0.0D) {
      costScale = 1.0D;
    }
    else
    {
      costScale *= 1000.0D;
    }

    // rowCovered marks rows that already have a pivot, and rowHits counts nonzeros placed there by
    // chosen columns. rowPivot keeps the pivot magnitude, with 1e30 meaning none yet. rowSlack
    // keeps the first kind-1 or singleton column claimed for that row, with -1 meaning none.
    int[] rowCovered = ArrayUtil.newIntArray(state.rowCount);
    int[] rowHits = ArrayUtil.newIntArray(state.rowCount);
    double[] rowPivot = ArrayUtil.newDoubleArray(state.rowCount);
    int[] rowSlack = ArrayUtil.newIntArray(state.rowCount);

    for (int row = 0; row < state.rowCount; row++)
    {
      rowSlack[row] = -1;
      rowPivot[row] = 1.0E+30D;
      rowCovered[row] = 0;
      rowHits[row] = 0;
    }

    // The candidate arrays are split into segments: free variables first, then one-sided ones from
    // freeCount, then two-sided ones from freeCount+boundedCount. Single-entry columns were left
    // out of the counts, so the segment sizes match the loop below.
    int[] order = ArrayUtil.newIntArray(freeCount + boundedCount + boxedCount);
    int[] candidates = ArrayUtil.newIntArray(freeCount + boundedCount + boxedCount);
    double[] weights = ArrayUtil.newDoubleArray(freeCount + boundedCount + boxedCount);

    // singleton columns go straight into the basis, the others become weighted candidates
    for (int var = 0; var < state.varCount; var++)
    {
      int slot;
      switch (state.varKind[var]) {
      case 1:
        // A kind-1 column claims its row's slack from its first entry, but it does not enter the
        // basis here. The first claim on a row wins.
        if (rowSlack[rowIndex[columnStart[var]]] == -1) {
          rowSlack[rowIndex[columnStart[var]]] = var;
        }
        break;
      case 3:
        candidates[freeIndex] = var;
        order[freeIndex] = freeIndex;
        weights[freeIndex] = state.residuals[var] / costScale;
        freeIndex++;
        break;
      case 5:
        // A singleton enters the basis only if no earlier kind-1 or singleton column has claimed
        // its row. The result therefore depends on variable order, and a skipped singleton is
        // never tried as a candidate.
        if (columnLength[var] == 1)
        {
          if (rowSlack[rowIndex[columnStart[var]]] == -1)
          {
            state.basisIndex[singletonCount] = var;
            rowSlack[rowIndex[columnStart[var]]] = var;
            singletonCount++;
          }
          break;
        }
        slot = freeCount + boundedIndex;
        candidates[slot] = var;
        order[slot] = boundedIndex;
        // A one-sided weight is its finite bound, signed so that kinds 5 and 4 use lowerBounds and
        // -upperBounds, plus the small residual term. Two-sided columns use lower minus upper.
        weights[slot] = state.lowerBounds[var] + state.residuals[var] / costScale;
        boundedIndex++;
        break;
      case 4:
        if (columnLength[var] == 1)
        {
          if (rowSlack[rowIndex[columnStart[var]]] == -1)
          {
            state.basisIndex[singletonCount] = var;
            rowSlack[rowIndex[columnStart[var]]] = var;
            singletonCount++;
          }
          break;
        }
        slot = freeCount + boundedIndex;
        candidates[slot] = var;
        order[slot] = boundedIndex;
        weights[slot] = -state.upperBounds[var] + state.residuals[var] / costScale;
        boundedIndex++;
        break;
      case 2:
      case 6:
        if (columnLength[var] == 1)
        {
          if (rowSlack[rowIndex[columnStart[var]]] == -1)
          {
            state.basisIndex[singletonCount] = var;
            rowSlack[rowIndex[columnStart[var]]] = var;
            singletonCount++;
          }
          break;
        }
        slot = freeCount + boundedCount + boxedIndex;
        candidates[slot] = var;
        order[slot] = boxedIndex;
        weights[slot] = state.lowerBounds[var] - state.upperBounds[var] + state.residuals[var] / costScale;
        boxedIndex++;
        break;
      default:
        break;
      }
    }

    // When the singletons already fill every row, the basis is complete and the candidate search
    // is skipped.
    if (singletonCount != state.rowCount)
    {
      for (int b = 0; b < singletonCount; b++)
      {
        int var = state.basisIndex[b];
        rowCovered[rowIndex[columnStart[var]]] = 1;
        rowHits[rowIndex[columnStart[var]]] = 1;
      }

      int basisSize = singletonCount;

      // Each segment is sorted on its own, so all free candidates are tried before one-sided ones,
      // and those before two-sided ones.
      IndexSort.sortByKey(order, 0, weights, freeCount);

      IndexSort.sortByKey(order, freeCount, weights, boundedCount);

      IndexSort.sortByKey(order, freeCount + boundedCount, weights, boxedCount);

      for (int c = 0; c < freeCount + boundedCount + boxedCount; c++)
      {
        int var = candidates[order[c]];
        int length = columnLength[var];
        int start = columnStart[var];

        // The first test accepts the column if its largest entry in a row with no hits exceeds
        // 0.95 of its largest entry overall. For example, entries 2.0 in an untouched row and 2.05
        // elsewhere pass, because 2.0 > 1.9475.
        double bestFree = -1.0E+30D;
        double largest = -1.0E+30D;
        for (int e = 0; e < length; e++)
        {
          double magnitude = Math.abs(values[start + e]);
          if (largest < magnitude) {
            largest = magnitude;
          }
          if ((rowHits[rowIndex[start + e]] == 0) && (bestFree < magnitude))
          {
            bestFree = magnitude;
            pivotRow = rowIndex[start + e];
          }
        }

        if (bestFree > 0.95D * largest)
        {
          state.basisIndex[basisSize] = var;
          basisSize++;
          rowCovered[pivotRow] = 1;
          rowPivot[pivotRow] = bestFree;
          for (int e = 0; e < length; e++)
          {
            if (values[start + e] != 0.0D) {
              rowHits[rowIndex[start + e]]++;
            }
          }
        }
        else
        {
          // The fallback rejects the column if any of its entries exceeds 1% of the pivot already
          // chosen in that row. Otherwise it pivots on the column's largest entry in a row not yet
          // covered. Rows that have hits but no pivot still qualify here.
          boolean rejected = false;
          double bestUncovered = -1.0E+30D;
          for (int e = 0; e < length; e++)
          {
            int row = rowIndex[start + e];
            double magnitude = Math.abs(values[start + e]);
            // too large an entry in a row that already has a pivot
            if ((rowPivot[row] != 1.0E+30D) && (magnitude > 0.01D * rowPivot[row]))
            {
              rejected = true;
              break;
            }
            if ((rowCovered[row] == 0) && (bestUncovered < magnitude))
            {
              bestUncovered = magnitude;
              pivotRow = row;
            }
          }

          if ((!rejected) && (bestUncovered != 0.0D) && (bestUncovered != -1.0E+30D))
          {
            state.basisIndex[basisSize] = var;
            basisSize++;
            rowCovered[pivotRow] = 1;
            rowPivot[pivotRow] = bestUncovered;
            for (int e = 0; e < length; e++)
            {
              if (values[start + e] != 0.0D) {
                rowHits[rowIndex[start + e]]++;
              }
            }
          }
        }
      }

      // fill the remaining rows with their slack columns
      if (basisSize < state.rowCount)
      {
        for (int row = 0; row < state.rowCount; row++)
        {
          if (rowCovered[row] == 0)
          {
            // A row left uncovered with no slack column cannot be filled, so the crash fails.
            if (rowSlack[row] == -1) {
              throw new QSException(decrypt(""));
            }
            state.basisIndex[basisSize] = rowSlack[row];
            basisSize++;
          }
        }
      }
    }

    // colOrder is rebuilt from scratch: -1 marks a variable as not yet placed, basic variables
    // then get their basis position, and the rest get consecutive nonbasic positions in variable
    // order.
    for (int var = 0; var < state.varCount; var++) {
      state.colOrder[var] = -1;
    }

    for (int b = 0; b < state.rowCount; b++)
    {
      state.colOrder[state.basisIndex[b]] = b;
      state.boundType[state.basisIndex[b]] = 1;
    }

    int nonbasicIndex = 0;
    for (int var = 0; var < state.varCount; var++)
    {
      if (state.colOrder[var] == -1)
      {
        state.rowOrder[nonbasicIndex] = var;
        state.colOrder[var] = nonbasicIndex;
        nonbasicIndex++;
      }
    }

    state.lastBasis = 0;

    // Each nonbasic variable gets a bound type from its kind: 1, 2 and 4 get 2, 3 gets 4, and 5
    // gets 3. Kind 6 picks the bound with the smaller magnitude; for example, lower -1 and upper
    // 10 give 3.
    for (int i = 0; i < state.nonBasicCount; i++)
    {
      int var = state.rowOrder[i];
      switch (state.varKind[var]) {
      case 1:
      case 2:
      case 4:
        state.boundType[var] = 2;
        break;
      case 3:
        state.boundType[var] = 4;
        break;
      case 5:
        state.boundType[var] = 3;
        break;
      case 6:
        if (Math.abs(state.lowerBounds[var]) < Math.abs(state.upperBounds[var])) {
          state.boundType[var] = 3;
        }
        else
        {
          state.boundType[var] = 2;
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Factors the current basis in a loop. Each pass asks ProblemData2 for the singular rows and the
   * basis positions that failed. It swaps each failing basic variable with the variable of that
   * row, found through extIndex and colOrder, and counts each swap in lastBasis. When a pass
   * reports no singularity, solverState takes lastBasis. result.basisRepaired is 1 if any swap
   * happened.
   */
  public static void solveInternal(SparseQpState state, Result2 result)
    throws QSException
  {
    int status = 0;

    if (errorCount > 0) {
      Output.println(decrypt(""));
    }

    result.basisRepaired = 0;

    // An existing problemData is released and reused; otherwise a new one is created and given
    // defaults. Either way it is sized to rowCount before factoring.
    if (state.problemData != null) {
      ProblemData2.releaseState(state.problemData);
    }
    else
    {
      state.problemData = new ProblemData2();
      ProblemData2.initDefaults(state.problemData);
    }

    ProblemData2.allocateArrays(state.problemData, state.rowCount);

    while (true)
    {
      ProblemData2.solve(state.problemData, state.basisIndex, state.rowStarts, state.rowLengths, state.colIndices, state.coefficients);

      int singularCount = ProblemData2.getListSize(state.problemData);
      int[] singularRows = ProblemData2.getNodeIndex(state.problemData);
      int[] singularPositions = ProblemData2.getNodeParent(state.problemData);

      if (singularCount != 0)
      {
        result.basisRepaired = 1;

        // replace each singular basis column by the slack of the uncovered row
        for (int i = 0; i < singularCount; i++)
        {
          int rowPosition = state.colOrder[state.options.extIndex[singularRows[i]]];
          int basisPosition = singularPositions[i];
          int boundType = state.varKind[state.basisIndex[basisPosition]];
          int kind;
          // The code passed to swapBasisIndex depends on the leaving variable's kind: 6, 5 and 1
          // give 3, 4 gives 2, and any other kind gives 4.
          if ((boundType == 6) || (boundType == 5) || (boundType == 1)) {
            kind = 3;
          }
          else if (boundType == 4) {
            kind = 2;
          }
          else
          {
            kind = 4;
          }
          SimplexOps.swapBasisIndex(state, rowPosition, basisPosition, kind);
          state.lastBasis++;
        }
      }

      // The singular lists are cleared on every pass, so the next factorization reports only its
      // own failures.
      ProblemData2.clearLists(state.problemData);

      if (singularCount == 0)
      {
        state.solverState = state.lastBasis;
        if (errorCount > 0) {
          Output.println(decrypt(""));
        }

        if (status != 0) {
          throw new QSException(status);
        }
        return;
      }
    }
  }

  /**
   * Fails when the basis had to be repaired. The swaps made by solveInternal stay in state even
   * though the call throws.
   */
  public static void solve(SparseQpState state)
    throws QSException
  {
    Result2 result = new Result2();

    solveInternal(state, result);

    if (result.basisRepaired != 0)
      throw new QSException(decrypt(""));
  }

  /**
   * These three methods hand their vectors unchanged to ProblemData2 routines that work on the
   * current factorization.
   */
  public static void addRow(SparseQpState state, SparseVector2 first, SparseVector2 second)
  {
    ProblemData2.updateRows(state.problemData, first, second);
  }

  public static void addRangeRow(SparseQpState state, SparseVector2 first, SparseVector2 second, SparseVector2 third)
  {
    ProblemData2.updateAndCollect(state.problemData, first, second, third);
  }

  public static void removeRow(SparseQpState state, SparseVector2 first, SparseVector2 second)
  {
    ProblemData2.transformVector(state.problemData, first, second);
  }

  /**
   * result must be non-null. Codes 8, 10 and 11 from solveSparse print a message and request a
   * refactor. Any nonzero refactorRequested, including one set by solveSparse itself, triggers a
   * full solveInternal, which resets basisRepaired.
   */
  public static void evaluateRow(SparseQpState state, SparseVector2 column, int index, Result2 result)
    throws QSException
  {
    Check.reportFailure(result != null, decrypt(""));

    int code = ProblemData2.solveSparse(state.problemData, column, index, result);

    // these update codes require a fresh factorization
    if ((code == 8) || (code == 10) || (code == 11))
    {
      System.err.print(decrypt(""));

      result.refactorRequested = 1;
    }

    if (result.refactorRequested != 0)
      solveInternal(state, result);
  }

  /**
   * XORs each character with a key chosen by its position modulo 5, cycling through the five
   * constants below. Applying it twice returns the input.
   */
  private static String decrypt(String text)
  {
    char[] chars = text.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++)
    {
      int key;
      switch (i % 5) {
      case 0:
        key = 24;
        break;
      case 1:
        key = 108;
        break;
      case 2:
        key = 35;
        break;
      case 3:
        key = 40;
        break;
      default:
        key = 81;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
