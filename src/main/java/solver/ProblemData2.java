/*
 * Builds a sparse LU factorization of a square basis matrix, then solves with it and updates it.
 * updateClusters loads the matrix into row-wise and column-wise sparse storage. runPhase then
 * takes Markowitz pivots with a threshold test and, once the remaining block is dense enough,
 * hands it to a dense elimination (expandToDense, solve, compactAll); rebuildIndex afterwards
 * builds a value-carrying column copy of U. updateRows, updateAndCollect and transformVector apply
 * L, the stored row updates and U to sparse vectors, and solveSparse replaces one basis column in
 * place. All routines share the fields of one ProblemData2, and denseValues serves as their common
 * scratch vector.
 */
package solver;

import java.io.PrintStream;

import app.random.ArrayUtil;
import app.random.Check;
import app.random.Output;

/**
 * The LU factorization of the simplex basis that SimplexSolver2 and SimRunner use.
 * Holds numeric parameters, count list heads and work arrays.
 * Sparse problem data stored both by rows and by columns, together with
 * the dense work vectors used while scanning single rows.
 * Maintains the basis as row/column-linked sparse structures.
 * Pivot selection, dense elimination and compaction routines.
 */
class ProblemData2 {

    /**
     * Number of count buckets: rows and columns with this many entries or more share the last
     * list, and choosePivot searches buckets 2 up to this value. It also sizes the span arrays,
     * which hold cycleCount + 1 list heads after the size real entries.
     */
    public int cycleCount;
    /**
     * Magnitude at or below which a computed entry is treated as zero and dropped, both in sparse
     * and dense elimination, in dense compaction and in column replacement.
     */
    public double tolerance;
    /**
     * Result entries whose magnitude is at or below this are left out of the sparse vectors
     * produced by the solve routines.
     */
    public double bound;
    /**
     * Lower limit for currentStep when runPhase lowers it after a low-growth factorization;
     * initDefaults and setDoubleParam also copy it into currentStep.
     */
    public double denseSolution;
    /**
     * Row storage capacity is this factor times the nonzero count of the loaded matrix, applied in
     * allocateWorkArrays.
     */
    public double averageDistance;
    /**
     * Column storage capacity factor, applied the same way as averageDistance.
     */
    public double gap;
    /**
     * Capacity factor for the storage of the L multipliers, applied to the loaded nonzero count.
     */
    public double blockFillFactor;
    public double initialValue;
    /**
     * Multiplied by mode to size the row-update storage in rebuildIndex; with the defaults 1e3 and
     * 100 that is 100000 slots.
     */
    public double dropTolerance;
    /**
     * Minimum factor by which rebuildColumnStorage, resizeColumns and resizeAux enlarge their
     * storage.
     */
    public double growth;
    /**
     * Number of candidates choosePivot inspects before it settles for the best pivot found so far.
     */
    public int maxRows;
    /**
     * Maximum number of row updates; once rowCount reaches it, solveSparse requests a
     * refactorization instead of updating.
     */
    public int mode;
    /**
     * Growth ratio dualGap / baseNorm at or below which runPhase lowers currentStep for the next
     * factorization.
     */
    public double dropTol;
    /**
     * Growth ratio dualGap / baseNorm above which a factorization is rejected with code 8 when the
     * growth checks are on.
     */
    public double objective;
    /**
     * Growth ratio weight / baseNorm above which solveSparse rejects a column replacement with
     * code 8.
     */
    public double growthLimit;
    /**
     * Fraction of the remaining order that both the pivot row and the pivot column must exceed
     * before runPhase switches to dense elimination.
     */
    public double pivotFactor;
    /**
     * The remaining order must also exceed this value for the dense switch.
     */
    public int depth;
    /**
     * Largest magnitude of the loaded matrix, recorded when checkStall is set; the growth limits
     * are multiples of it.
     */
    public double baseNorm;
    /**
     * Nonzero count of the loaded matrix, recorded together with baseNorm.
     */
    public int bestIndex;
    /**
     * Largest magnitude met while factorizing (multipliers and updated row maxima), compared
     * against baseNorm for growth.
     */
    public double dualGap;
    /**
     * Nonzero total of the factors, kept for statistics when checkStall is set.
     */
    public int count;
    /**
     * Largest magnitude met during column replacements; rebuildIndex starts it from dualGap.
     */
    public double weight;
    /**
     * Running nonzero total that column replacements adjust when checkStall is set.
     */
    public int indexB;
    /**
     * Threshold pivoting ratio: a candidate pivot must have magnitude at least this times the
     * largest active magnitude of its row. Small values favour sparsity, 1.0 favours stability.
     */
    public double currentStep;
    /**
     * Order of the basis; spans 0 to size-1 are real rows and columns.
     */
    public int size;
    /**
     * Next free pivot position from the front; positions below it hold pivots taken from column
     * singletons, general sparse pivots or dense pivots.
     */
    public int elimCount;
    /**
     * First pivot position filled from the back by row singletons; elimination ends when elimCount
     * reaches it.
     */
    public int iterEnd;
    /**
     * Number of L multiplier blocks stored in columnRefs.
     */
    public int columnCount;
    /**
     * Number of row updates stored in arcs.
     */
    public int rowCount;
    /**
     * Shared scratch vector of length size, indexed by column or by row depending on the routine
     * using it.
     */
    public double[] denseValues;
    /**
     * Marks the columns of the pivot row that loadRow placed in denseValues.
     */
    public boolean[] flags;
    /**
     * Column spans for the size columns, followed by cycleCount + 1 bucket heads.
     */
    public ColumnSpan[] columns;
    /**
     * Row spans for the size rows, followed by cycleCount + 1 bucket heads.
     */
    public RowSpan[] rows;
    /**
     * One block per eliminated general pivot: index is the pivot row, start and length locate its
     * multipliers in auxIndices and auxMagnitudes.
     */
    public ClusterItem[] columnRefs;
    /**
     * One row update per column replacement: index is the updated row, start and length locate its
     * entries in colIndices2 and auxValues2.
     */
    public Arc[] arcs;

    /**
     * Column storage: row index of each entry, -1 for a free slot, and 0 in the extra slot at
     * colCapacity so free-slot tests stop at the end of the array.
     */
    public int[] colIndex;
    /**
     * Offset of each column entry within its row's span, relative to the row start, so moving a
     * span leaves the other side valid.
     */
    public int[] altCounts;
    /**
     * Values of the column storage; rebuildIndex fills them, the factorization does not.
     */
    public double[] colValues;
    /**
     * Row storage: column index of each entry, with the same -1 and sentinel conventions as
     * colIndex and bounded by capacity.
     */
    public int[] colIndex2;
    /**
     * Offset of each row entry within its column's span, the counterpart of altCounts.
     */
    public int[] extraCounts;
    public double[] rowValues;
    /**
     * Row indices of the L multipliers, parallel to auxMagnitudes.
     */
    public int[] auxIndices;
    public double[] auxMagnitudes;
    /**
     * Row indices of the row-update entries, parallel to auxValues2.
     */
    public int[] colIndices2;
    public double[] auxValues2;
    /**
     * basisOrder maps a pivot position to its row and colMap maps a row back to its position; the
     * routines that reorder positions update both.
     */
    public int[] basisOrder;
    public int[] colMap;
    /**
     * colOrder maps a pivot position to its column; colOrderInv is its inverse as kept by
     * recordPivot, swapPivot and swapOrder.
     */
    public int[] colOrder;
    public int[] colOrderInv;
    /**
     * Sparse scratch vector that allocateArrays sizes to the order.
     */
    public SparseVector2 workspace = new SparseVector2();
    /**
     * End of the used part of the row storage; capacity is the row storage size without the
     * sentinel slot.
     */
    public int columnStorageEnd;
    public int capacity;
    /**
     * End of the used part of the column storage; colCapacity is its size without the sentinel
     * slot.
     */
    public int blockStorageEnd;
    public int colCapacity;
    /**
     * Fill and capacity of the L multiplier storage.
     */
    public int auxFill;
    public int auxCapacity;
    /**
     * Fill and capacity of the row-update storage; blockCount is the limit eliminateColumns
     * checks.
     */
    public int bandCount;
    public int blockCount;
    /**
     * Number of positions left unpivoted when no acceptable pivot remained; nodeIndex and
     * nodeParent list their rows and columns.
     */
    public int activeCount;
    public int[] nodeIndex;
    public int[] nodeParent;
    /**
     * Dense row-major block of activeRows by activeCols used after the dense switch; activeCount2
     * is the pivot position of its first row and column.
     */
    public double[] matrix;
    public int activeRows;
    public int activeCols;
    public int activeCount2;

    /** Parameter codes accepted by setIntParam and setDoubleParam. */
    public static final int PARAM_CYCLE_COUNT = 1;
    public static final int PARAM_MAX_ROWS = 2;
    public static final int PARAM_MODE = 3;
    public static final int PARAM_TOLERANCE = 4;
    public static final int PARAM_BOUND = 5;
    public static final int PARAM_DENSE_SOLUTION = 6;
    public static final int PARAM_AVERAGE_DISTANCE = 7;
    public static final int PARAM_GAP = 8;
    public static final int PARAM_BLOCK_FILL_FACTOR = 9;
    public static final int PARAM_INITIAL_VALUE = 10;
    public static final int PARAM_DROP_TOLERANCE = 11;
    public static final int PARAM_GROWTH = 12;
    public static final int PARAM_OBJECTIVE = 13;
    public static final int PARAM_DROP_TOL = 14;
    public static final int PARAM_GROWTH_LIMIT = 15;
    public static final int PARAM_PIVOT_FACTOR = 16;
    public static final int PARAM_DEPTH = 17;
    /** Second set of codes sharing the values 6 to 12. */
    public static final int ALT_PARAM_DENSE_SOLUTION = 6;
    public static final int ALT_PARAM_AVERAGE_DISTANCE = 7;
    public static final int ALT_PARAM_GAP = 8;
    public static final int ALT_PARAM_BLOCK_FILL_FACTOR = 9;
    public static final int ALT_PARAM_INITIAL_VALUE = 10;
    public static final int ALT_PARAM_DROP_TOLERANCE = 11;
    public static final int ALT_PARAM_GROWTH = 12;
    public static final boolean DEBUG = false;
    static PrintStream traceStream = null;
    static int traceDepth = 0;
    public static final boolean DEBUG_OUTPUT = false;
    public static final boolean DEBUG_CHECKS = false;
    public static int debugLevel = 0;
    /**
     * Both copies are taken when the class initializes; resetTraceLevels refreshes them after
     * debugLevel changes.
     */
    public static int startLevelCopy = debugLevel;
    public static int debugLevel2 = debugLevel;
    public static boolean verboseSetup = false;
    public static boolean verboseSteps = false;
    public static boolean verboseValues = false;
    public static boolean verboseChecks = false;
    public static boolean verboseStorage = false;
    public static boolean debug = false;  // enables trace output
    // setting this to true enables checking for stalling elements
    // (where LU-factorization may get inaccurate)
    public static boolean checkStall = false;
    /**
     * Together with checkStall, enables the growth checks that reject factorizations and updates
     * with code 8.
     */
    public static boolean checkOverflow = false;
    /**
     * Prints storage statistics before and after each runPhase.
     */
    public static boolean flagPivotOn = false;
    /**
     * Runs checkStructure after every column replacement.
     */
    public static boolean debugCheck = false;
    /**
     * Both this and stabilityAbort are needed for the growth check in the dense phase.
     */
    public static boolean checkStability = false;
    public static boolean stabilityAbort = false;

    /**
     * Copies debugLevel into the two trace copies; above 2 it also switches every verbose flag on,
     * and otherwise leaves the flags as they are.
     */
    public static void resetTraceLevels() {
        startLevelCopy = debugLevel;
        debugLevel2 = debugLevel;
        if (debugLevel > 2) {
            verboseSetup = true;
            verboseSteps = true;
            verboseValues = true;
            verboseChecks = true;
            verboseStorage = true;
        }
    }

    public ProblemData2() {
    }

    /**
     * Sets every tuning parameter to its default and drops all storage, so allocateArrays and a
     * load must follow before any factorization. currentStep starts at denseSolution, the smallest
     * value runPhase ever lowers it to.
     */
    public static void initDefaults(ProblemData2 p) {
        p.cycleCount = 1000;
        p.tolerance = 1.0E-15;
        p.bound = 1.0E-15;
        p.denseSolution = 0.01;
        p.averageDistance = 2.0;
        p.gap = 1.1;
        p.blockFillFactor = 1.1;
        p.dropTolerance = 1e3;
        p.growth = 1.5;
        p.maxRows = 4;
        p.mode = 100;
        p.dropTol = 1e3;
        p.objective = 100000.0;
        p.growthLimit = 1.0E7;
        p.pivotFactor = 0.25;
        p.depth = 25;
        p.currentStep = p.denseSolution;
        p.denseValues = null;
        p.flags = null;
        p.columns = null;
        p.rows = null;
        p.columnRefs = null;
        p.arcs = null;
        p.colIndex = null;
        p.altCounts = null;
        p.colValues = null;
        p.colIndex2 = null;
        p.extraCounts = null;
        p.rowValues = null;
        p.auxIndices = null;
        p.auxMagnitudes = null;
        p.colIndices2 = null;
        p.auxValues2 = null;
        p.basisOrder = null;
        p.colMap = null;
        p.colOrder = null;
        p.colOrderInv = null;
        p.activeCount = 0;
        p.nodeIndex = null;
        p.nodeParent = null;
        p.matrix = null;
        SparseVector2.reset(p.workspace);
    }

    /**
     * Drops the node lists and most storage arrays while keeping spans, permutations and
     * parameters; allocateWorkArrays reallocates the nulled arrays on the next load. A null state
     * only produces the trace output.
     */
    public static void releaseState(ProblemData2 state) {
        if (debugLevel > 0) {
            Output.println(decode(""));
        }
        if (state != null) {
            clearLists(state);
            SparseVector2.resetIfSet(state.workspace);
            // The next factorization lays out its storage afresh.
            state.colIndex = state.altCounts = state.colIndex2 = state.extraCounts = state.auxIndices = null;
            state.colValues = state.rowValues = state.auxMagnitudes = state.auxValues2 = state.matrix = null;
        }
        if (debugLevel > 0) {
            Output.println(decode(""));
        }
    }

    /**
     * Null-tolerant accessors: a null state reads as an empty list.
     */
    public static int getListSize(ProblemData2 state) {
        return state != null ? state.activeCount : 0;
    }

    public static int[] getNodeIndex(ProblemData2 state) {
        return state != null ? state.nodeIndex : null;
    }

    public static int[] getNodeParent(ProblemData2 state) {
        return state != null ? state.nodeParent : null;
    }

    /**
     * Empties the unpivoted-position lists; a null state is ignored apart from tracing.
     */
    public static void clearLists(ProblemData2 state) {
        if (debugLevel > 0) {
            Output.print(decode(""));
        }
        if (state != null) {
            if (debugLevel > 0) {
                Output.print(new StringBuffer(decode("")).append(state.activeCount).toString());
            }
            state.activeCount = 0;
            state.nodeIndex = null;
            state.nodeParent = null;
            if (debugLevel > 0) {
                Output.println(new StringBuffer(decode("")).append(state.activeCount).append(decode("")).append(state.nodeIndex).append(decode("")).append(state.nodeParent).append("\n").toString());
            }
            if (debugLevel > 0) {
                Output.println("\n");
            }
        }
    }

    /**
     * Stores an integer parameter selected by code and returns 0; a code other than the four
     * handled ones is printed to standard error and gives 1.
     */
    public static int setIntParam(ProblemData2 field, int count, int index) {
        int x = Reporter.debugFlag;
        // While Reporter.debugFlag is set, each case falls through into the next.
        switch (count) {
            case PARAM_CYCLE_COUNT:
                field.cycleCount = index;
                if (x == 0) {
                    return 0;
                }
            case PARAM_MAX_ROWS:
                field.maxRows = index;
                if (x == 0) {
                    return 0;
                }
            case PARAM_MODE:
                field.mode = index;
                if (x == 0) {
                    return 0;
                }
            case PARAM_DEPTH:
                field.depth = index;
                if (x == 0) {
                    return 0;
                }
            default:
                System.err.print(new StringBuffer(decode("")).append(count).append(decode("")).toString());
                return 1;
        }
    }

    /**
     * Stores a floating parameter selected by code; codes without a case here, the integer codes
     * among them, reach the default branch and give 1.
     */
    public static int setDoubleParam(ProblemData2 field, int count, double value) {
        int x = Reporter.debugFlag;
        // While Reporter.debugFlag is set, each case falls through into the next.
        switch (count) {
            case PARAM_TOLERANCE:
                field.tolerance = value;
                if (x == 0) {
                    return 0;
                }
            case PARAM_BOUND:
                field.bound = value;
                if (x == 0) {
                    return 0;
                }
            case PARAM_AVERAGE_DISTANCE:
                field.averageDistance = value;
                if (x == 0) {
                    return 0;
                }
            case PARAM_GAP:
                field.gap = value;
                if (x == 0) {
                    return 0;
                }
            case PARAM_BLOCK_FILL_FACTOR:
                field.blockFillFactor = value;
                if (x == 0) {
                    return 0;
                }
            case PARAM_INITIAL_VALUE:
                field.initialValue = value;
                if (x == 0) {
                    return 0;
                }
            case PARAM_DROP_TOLERANCE:
                field.dropTolerance = value;
                if (x == 0) {
                    return 0;
                }
            case PARAM_GROWTH:
                field.growth = value;
                if (x == 0) {
                    return 0;
                }
            case PARAM_OBJECTIVE:
                field.objective = value;
                if (x == 0) {
                    return 0;
                }
            case PARAM_GROWTH_LIMIT:
                field.growthLimit = value;
                if (x == 0) {
                    return 0;
                }
            case PARAM_PIVOT_FACTOR:
                field.pivotFactor = value;
                if (x == 0) {
                    return 0;
                }
            // The threshold in use restarts from the new lower limit.
            case PARAM_DENSE_SOLUTION:
                field.denseSolution = value;
                field.currentStep = value;
                if (x == 0) {
                    return 0;
                }
            default:
                System.err.print(new StringBuffer(decode("")).append(count).append(decode("")).toString());
                return 1;
        }
    }

    /**
     * Sizes every per-row and per-column array to n and makes all four permutations the identity.
     * The span arrays get n + cycleCount + 1 slots, the extra ones being list heads; the loops
     * write fields of every slot, so the arrays must come back holding objects. Counts are zeroed,
     * while starts and links of the first n spans are left to updateClusters.
     */
    public static void allocateArrays(ProblemData2 state, int n) {
        state.size = n;
        state.columnCount = 0;
        state.rowCount = 0;
        state.denseValues = ArrayUtil.newDoubleArray(n);
        state.flags = ArrayUtil.newBooleanArray(n);
        state.columns = (ColumnSpan[]) ArrayUtil.newObjectArray(n + (state.cycleCount + 1), ColumnSpan.class);
        state.rows = (RowSpan[]) ArrayUtil.newObjectArray(n + (state.cycleCount + 1), RowSpan.class);
        state.columnRefs = (ClusterItem[]) ArrayUtil.newObjectArray(n, ClusterItem.class);
        state.basisOrder = ArrayUtil.newIntArray(n);
        state.colMap = ArrayUtil.newIntArray(n);
        state.colOrder = ArrayUtil.newIntArray(n);
        state.colOrderInv = ArrayUtil.newIntArray(n);
        for (int i = 0; i < n; i++) {
            state.denseValues[i] = 0.0;
            state.flags[i] = false;
            state.columns[i].count = 0;
            state.rows[i].length = 0;
            state.columnRefs[i].length = 0;
            state.basisOrder[i] = i;
            state.colMap[i] = i;
            state.colOrder[i] = i;
            state.colOrderInv[i] = i;
        }
        // List heads past index n start out as empty circular lists pointing at themselves.
        for (int i = 0; i <= state.cycleCount; i++) {
            // A head's count or length holds its own bucket number i.
            state.columns[n + i].count = i;
            state.columns[n + i].next = n + i;
            state.columns[n + i].prev = n + i;
            state.rows[n + i].length = i;
            state.rows[n + i].next = n + i;
            state.rows[n + i].prev = n + i;
        }
        SparseVector2.allocate(state.workspace, n);
    }

    // Puts pivot (row, column) at the given position of the row and column orders.
    private static void recordPivot(ProblemData2 p, int position, int row, int column) {
        // Swap-based placement keeps both permutation pairs inverse: the row that held the
        // position takes the row's old position. Example: basisOrder [0,1,2], position 0, row 2
        // give oldRow 0 and rowPosition 2, so basisOrder and colMap both become [2,1,0].
        int oldRow = p.basisOrder[position];
        int rowPosition = p.colMap[row];
        p.basisOrder[rowPosition] = oldRow;
        p.colMap[oldRow] = rowPosition;
        p.basisOrder[position] = row;
        p.colMap[row] = position;
        // Same swap for the column order and its inverse.
        int oldColumn = p.colOrder[position];
        int columnPosition = p.colOrderInv[column];
        p.colOrder[columnPosition] = oldColumn;
        p.colOrderInv[oldColumn] = columnPosition;
        p.colOrder[position] = column;
        p.colOrderInv[column] = position;
    }

    // Starts the front and back pivot positions afresh.
    private static void resetCounters(ProblemData2 p) {
        // Front pivots fill positions upward from 0, row singletons fill them downward from
        // size-1.
        p.elimCount = 0;
        p.iterEnd = p.size;
    }

  /*
    Cross-check the row storage against the column storage.
    Returns 6 if any inconsistency is found, else 0.
    */
  private static int checkStructure(ProblemData2 data) {

    // With Reporter.debugFlag zero, every loop below starts by testing its bound; that is the path
    // the checks here describe.
    int flag = Reporter.debugFlag;
    RowSpan[] rows = data.rows;
    ColumnSpan[] columns = data.columns;
    int errors = 0;
    int row = 0;
    int rowLoop;
    if (flag != 0) {
      rowLoop = 0;
    } else {
      rowLoop = 1;
    }
    while (true) {
      int entries;
      if (rowLoop != 0) {
        if (row < data.size) {
          rowLoop = 0;
          continue;
        }
        entries = data.colIndex2[data.capacity];
        if (flag == 0) {
          // The slot past the row storage must stay zero.
          if (entries != 0) {
            System.out.print(new StringBuffer(decode(""))
                .append(data.colIndex2[data.capacity]).append(decode("")).toString());
            errors++;
          }
          int column = 0;
          int columnLoop;
          if (flag != 0) {
            columnLoop = 0;
          } else {
            columnLoop = 1;
          }
          while (true) {
            int columnEntries;
            if (columnLoop != 0) {
              if (column < data.size) {
                columnLoop = 0;
                continue;
              }
              columnEntries = data.colIndex[data.colCapacity];
              if (flag == 0) {
                if (columnEntries != 0) {
                  System.out.print(new StringBuffer(decode(""))
                      .append(data.colIndex[data.colCapacity]).append(decode("")).toString());
                }
                // Any mismatch dumps the whole structure before returning 6.
                if (errors != 0) {
                  System.out.flush();
                  dump(data, 0);
                  return 6;
                }
                return 0;
              }
            } else {
              columnEntries = columns[column].count;
            }
            int entryCount = columnEntries;
            int columnStart = columns[column].start;
            int k = 0;
            int entryLoop;
            if (flag != 0) {
              entryLoop = 0;
            } else {
              entryLoop = 1;
            }
            while (true) {
              if (entryLoop != 0) {
                if (k < entryCount) {
                  entryLoop = 0;
                  continue;
                }
                if (flag == 0) {
                  column++;
                  columnLoop = 1;
                  break;
                }
              } else {
                // For each column entry, altCounts gives its offset in the row, so the row slot at
                // that offset must name this column and hold the same value.
                row = data.colIndex[columnStart + k];
              }
              int rowStart = rows[row].start;

              // Check for inconsistent indexing of columns by rows.
              if (data.colIndex2[rowStart + data.altCounts[columnStart + k]] != column) {
                System.out.print(new StringBuffer(decode(""))
                    .append(column).append(decode("")).append(row).toString());
                errors++;
              }

              // Check for inconsistent matrix values in rows and columns.
              if (data.rowValues[rowStart + data.altCounts[columnStart + k]] != data.colValues[columnStart + k]) {
                System.out.print(new StringBuffer(decode(""))
                    .append(column).append(decode("")).append(row).toString());
                errors++;
              }
              k++;
              entryLoop = 1;
            }
          }
        }
      } else {
        entries = rows[row].length;
      }
      int entryCount = entries;
      int rowStart = rows[row].start;
      int k = 0;
      int entryLoop;
      if (flag != 0) {
        entryLoop = 0;
      } else {
        entryLoop = 1;
      }
      while (true) {
        if (entryLoop != 0) {
          if (k >= entryCount) {
            row++;
            rowLoop = 1;
            break;
          }
          entryLoop = 0;
          continue;
        }
        // For each row entry, extraCounts gives its offset in the column, so the column slot there
        // must point back to this row with an equal value. Example: row 3 starting at 10 with
        // extraCounts[10] = 2 and column 5 starting at 40 requires colIndex[42] == 3.
        int column = data.colIndex2[rowStart + k];
        int columnStart = columns[column].start;

        // Check for inconsistent indexing of rows by columns.
        if (data.colIndex[columnStart + data.extraCounts[rowStart + k]] != row) {
          System.out.print(new StringBuffer(decode("")).append(row)
              .append(decode("")).append(column).append("\n").toString());
          errors++;
        }

        // Check for inconsistent matrix values in rows and columns.
        if (data.colValues[columnStart + data.extraCounts[rowStart + k]] != data.rowValues[rowStart + k]) {
          System.out.print(new StringBuffer(decode("")).append(row)
              .append(decode("")).append(column).append("\n").toString());
          errors++;
        }
        k++;
        entryLoop = 1;
      }
    }
  }

  /*
    Print the entry counts and the largest magnitudes of the row
    storage and of the two auxiliary stores.
    */
  private static void printStats(ProblemData2 data) {

    // Three passes, each summing span lengths and tracking the largest magnitude: rows over
    // rowValues, L blocks over auxMagnitudes, row updates over auxValues2. The last two use
    // columnCount and rowCount, so only stored blocks count.
    int flag = Reporter.debugFlag;
    int size = data.size;
    int refCount = data.columnCount;
    int arcCount = data.rowCount;
    RowSpan[] rows = data.rows;
    ClusterItem[] refs = data.columnRefs;
    Arc[] arcs = data.arcs;
    double[] values = data.rowValues;
    double[] refValues = data.auxMagnitudes;
    double[] arcValues = data.auxValues2;
    int refTotal = 0;
    int rowTotal = 0;
    int arcTotal = 0;
    double rowMax = 0.0;
    int row = 0;
    int rowLoop;
    if (flag != 0) {
      rowLoop = 0;
    } else {
      rowLoop = 1;
    }
    while (true) {
      int rowEntries;
      if (rowLoop != 0) {
        if (row < size) {
          rowLoop = 0;
          continue;
        }
        double refMax = 0.0;
        rowEntries = 0;
        if (flag == 0) {
          int ref = rowEntries;
          int refLoop;
          if (flag != 0) {
            refLoop = 0;
          } else {
            refLoop = 1;
          }
          while (true) {
            int refEntries;
            if (refLoop != 0) {
              if (ref < refCount) {
                refLoop = 0;
                continue;
              }
              double arcMax = 0.0;
              refEntries = 0;
              if (flag == 0) {
                int arc = refEntries;
                int arcLoop;
                if (flag != 0) {
                  arcLoop = 0;
                } else {
                  arcLoop = 1;
                }
                while (true) {
                  if (arcLoop != 0) {
                    if (arc >= arcCount) {
                      System.out.print(new StringBuffer(decode("")).append(rowTotal)
                          .append(decode("")).append(rowMax)
                          .append(decode("")).append(refTotal)
                          .append(decode("")).append(refMax)
                          .append(decode("")).append(arcTotal)
                          .append(decode("")).append(arcMax)
                          .append(decode("")).toString());
                      System.out.flush();
                      return;
                    }
                    arcLoop = 0;
                    continue;
                  }
                  int arcEntries = arcs[arc].length;
                  int arcStart = arcs[arc].start;
                  arcTotal += arcEntries;
                  int k = 0;
                  int entryLoop;
                  if (flag != 0) {
                    entryLoop = 0;
                  } else {
                    entryLoop = 1;
                  }
                  while (true) {
                    double magnitude;
                    if (entryLoop != 0) {
                      if (k < arcEntries) {
                        entryLoop = 0;
                        continue;
                      }
                      if (flag == 0) {
                        arc++;
                        arcLoop = 1;
                        break;
                      }
                      magnitude = -arcValues[arcStart + k];
                    } else if (arcValues[arcStart + k] >= 0.0) {
                      magnitude = arcValues[arcStart + k];
                    } else {
                      magnitude = -arcValues[arcStart + k];
                    }
                    if (magnitude > arcMax) {
                      arcMax = arcValues[arcStart + k] >= 0.0 ? arcValues[arcStart + k] : -arcValues[arcStart + k];
                    }
                    k++;
                    entryLoop = 1;
                  }
                }
              }
            } else {
              refEntries = refs[ref].length;
            }
            int entryCount = refEntries;
            int refStart = refs[ref].start;
            refTotal += entryCount;
            int k = 0;
            int entryLoop;
            if (flag != 0) {
              entryLoop = 0;
            } else {
              entryLoop = 1;
            }
            while (true) {
              double magnitude;
              if (entryLoop != 0) {
                if (k < entryCount) {
                  entryLoop = 0;
                  continue;
                }
                if (flag == 0) {
                  ref++;
                  refLoop = 1;
                  break;
                }
                magnitude = -refValues[refStart + k];
              } else if (refValues[refStart + k] >= 0.0) {
                magnitude = refValues[refStart + k];
              } else {
                magnitude = -refValues[refStart + k];
              }
              if (magnitude > refMax) {
                refMax = refValues[refStart + k] >= 0.0 ? refValues[refStart + k] : -refValues[refStart + k];
              }
              k++;
              entryLoop = 1;
            }
          }
        }
      } else {
        rowEntries = rows[row].length;
      }
      int entryCount = rowEntries;
      int rowStart = rows[row].start;
      rowTotal += entryCount;
      int k = 0;
      int entryLoop;
      if (flag != 0) {
        entryLoop = 0;
      } else {
        entryLoop = 1;
      }
      while (true) {
        double magnitude;
        if (entryLoop != 0) {
          if (k < entryCount) {
            entryLoop = 0;
            continue;
          }
          if (flag == 0) {
            row++;
            rowLoop = 1;
            break;
          }
          magnitude = -values[rowStart + k];
        } else if (values[rowStart + k] >= 0.0) {
          magnitude = values[rowStart + k];
        } else {
          magnitude = -values[rowStart + k];
        }
        if (magnitude > rowMax) {
          rowMax = values[rowStart + k] >= 0.0 ? values[rowStart + k] : -values[rowStart + k];
        }
        k++;
        entryLoop = 1;
      }
    }
  }

  /*
    Set entries 0...size-1 of denseValues to zero.
    */
  private static void clearDenseValues(ProblemData2 data) {

    int flag = Reporter.debugFlag;
    int size = data.size;
    double[] dense = data.denseValues;
    int i = 0;
    int i5;
    if (flag != 0) {
      i5 = 0;
    } else {
      i5 = 1;
    }
    while (true) {
      if (i5 != 0) {
        if (i < size) {
          i5 = 0;
          continue;
        }
        if (flag == 0) {
          return;
        }
      } else {
        dense[i] = 0.0;
      }
      i++;
      i5 = 1;
    }
  }

  /*
    Load a particular row into vector denseValues and mark its
    columns in flags.
    */
  private static void loadRow(ProblemData2 data, int irow) {

    // eliminate(data, rpivot, row, cpivot) needs the pivot row loaded here: flags tell it which
    // columns the pivot row shares with a row, and denseValues gives their values. The whole row,
    // inactive tail included, is loaded.
    double[] values = data.rowValues;
    int rbase = data.rows[irow].start;
    int[] list = data.colIndex2;
    int base = data.rows[irow].start;
    int ntext = data.rows[irow].length;
    double[] dense = data.denseValues;
    boolean[] active = data.flags;
    int k = 0;
    int i5;
    if (Reporter.debugFlag != 0) {
      i5 = 0;
    } else {
      i5 = 1;
    }
    while (true) {
      if (i5 != 0) {
        if (k >= ntext) {
          return;
        }
        i5 = 0;
        continue;
      }
      int i = list[k + base];
      dense[i] = values[k + rbase];
      active[i] = true;
      k++;
      i5 = 1;
    }
  }

  /*
    Clear the entries of denseValues and flags set for row irow.
    */
  private static void clearColumnDense(ProblemData2 data, int irow) {

    // Called after every row of a pivot column has been eliminated, so the next pivot row starts
    // from zero values and cleared flags.
    int[] list = data.colIndex2;
    int base = data.rows[irow].start;
    int ntext = data.rows[irow].length;
    double[] dense = data.denseValues;
    boolean[] active = data.flags;
    int k = 0;
    int i5;
    if (Reporter.debugFlag != 0) {
      i5 = 0;
    } else {
      i5 = 1;
    }
    while (true) {
      if (i5 != 0) {
        if (k >= ntext) {
          return;
        }
        i5 = 0;
        continue;
      }
      int i = list[k + base];
      dense[i] = 0.0;
      active[i] = false;
      k++;
      i5 = 1;
    }
  }

  /*
    Compact the row storage into new arrays. The capacity grows by the
    growth factor until it exceeds twice the entries needed (ind extra
    entries plus all rows); unused slots are marked with -1.
    */
  private static void rebuildColumnStorage(ProblemData2 data, int ind) {

    int flag = Reporter.debugFlag;
    double[] amat1 = (double[])null;
    int[] icol1 = (int[])null;
    int[] invp = (int[])null;
    // needed starts at ind, the extra room the caller asks for, and adds every row's full length.
    double[] values = data.rowValues;
    int[] entryColumns = data.colIndex2;
    int[] positions = data.extraCounts;
    RowSpan[] rows = data.rows;
    int size = data.size;
    int nactv = 0;
    int newCapacity = data.capacity;
    int needed = ind;
    int row = 0;
    int rowLoop;
    if (flag != 0) {
      rowLoop = 0;
    } else {
      rowLoop = 1;
    }
    while (true) {
      if (rowLoop != 0) {
        if (row < size) {
          rowLoop = 0;
          continue;
        }
        if (flag == 0) {
          int growLoop;
          if (flag != 0) {
            growLoop = 0;
          } else {
            growLoop = 1;
          }
          while (true) {
            int next;
            if (growLoop != 0) {
              // Capacity grows while twice the needed count reaches it. Example: capacity 100,
              // growth 1.5, needed 60: 120 >= 100 gives 150, then 120 < 150 stops, so 150 slots
              // are allocated.
              if (needed * 2 >= newCapacity) {
                growLoop = 0;
                continue;
              }
              next = debug ? 1 : 0;
              if (flag == 0) {
                if (next != 0) {
                  System.out.print(new StringBuffer(decode(""))
                      .append(data.capacity).append(decode("")).append(newCapacity).append(decode(""))
                      .toString());
                  System.out.flush();
                }
                double[] newValues = ArrayUtil.newDoubleArray(newCapacity);
                int[] newColumns = ArrayUtil.newIntArray(newCapacity + 1);
                // Column offsets are copied only when the row side already has them, that is after
                // rebuildIndex; before that extraCounts stays null and the second copy loop moves
                // just indices and values.
                if (positions != null) {
                  invp = ArrayUtil.newIntArray(newCapacity);
                }
                int copyRow;
                int state;
                if (positions != null) {
                  copyRow = 0;
                  int copyLoop;
                  if (flag != 0) {
                    copyLoop = 0;
                  } else {
                    copyLoop = 1;
                  }
                  copy: while (true) {
                    if (copyLoop == 0) {
                      int start = rows[copyRow].start;
                      int count = rows[copyRow].length;
                      // Rows are laid out back to back in index order, so every start changes;
                      // callers holding a row start or an array reference must reread them
                      // afterwards.
                      rows[copyRow].start = nactv;
                      int k = 0;
                      int entryLoop;
                      if (flag != 0) {
                        entryLoop = 0;
                      } else {
                        entryLoop = 1;
                      }
                      while (true) {
                        if (entryLoop != 0) {
                          if (k < count) {
                            entryLoop = 0;
                            continue;
                          }
                          if (flag == 0) {
                            copyRow++;
                            copyLoop = 1;
                            continue copy;
                          }
                        } else {
                          newColumns[nactv] = entryColumns[start + k];
                          newValues[nactv] = values[start + k];
                          invp[nactv] = positions[start + k];
                          nactv++;
                        }
                        k++;
                        entryLoop = 1;
                      }
                    }
                    if (copyRow >= size) {
                      state = 2;
                      break;
                    }
                    copyLoop = 0;
                  }
                } else {
                  copyRow = 0;
                  if (flag != 0) {
                    state = 0;
                  } else {
                    state = 1;
                  }
                }
                while (true) {
                  int start;
                  switch (state) {
                    case 0:
                      start = rows[copyRow].start;
                      break;
                    case 1:
                      if (copyRow >= size) {
                        state = 2;
                        continue;
                      }
                      state = 0;
                      continue;
                    default:
                      start = nactv;
                      if (flag == 0) {
                        int k = start;
                        int fillLoop;
                        if (flag != 0) {
                          fillLoop = 0;
                        } else {
                          fillLoop = 1;
                        }
                        while (true) {
                          if (fillLoop != 0) {
                            if (k < newCapacity) {
                              fillLoop = 0;
                              continue;
                            }
                            // Restore the sentinel past the last slot; the slots before it were
                            // set to -1 just above.
                            newColumns[newCapacity] = 0;
                            data.rowValues = newValues;
                            newValues = (double[]) null;
                            data.colIndex2 = newColumns;
                            newColumns = (int[]) null;
                            data.extraCounts = invp;
                            invp = (int[]) null;
                            // Only the copied entries count as used, so the room requested through
                            // ind lies after columnStorageEnd.
                            data.columnStorageEnd = nactv;
                            data.capacity = newCapacity;
                            if (flag == 0) {
                              if (debug) {
                                System.out.print(new StringBuffer(String.valueOf(nactv))
                                    .append(decode("")).toString());
                                System.out.flush();
                                printStats(data);
                              }
                              return;
                            }
                          } else {
                            newColumns[k] = -1;
                          }
                          k++;
                          fillLoop = 1;
                        }
                      }
                      break;
                  }
                  int from = start;
                  int count = rows[copyRow].length;
                  rows[copyRow].start = nactv;
                  int k = 0;
                  int entryLoop;
                  if (flag != 0) {
                    entryLoop = 0;
                  } else {
                    entryLoop = 1;
                  }
                  while (true) {
                    if (entryLoop != 0) {
                      if (k < count) {
                        entryLoop = 0;
                        continue;
                      }
                      if (flag == 0) {
                        copyRow++;
                        state = 1;
                        break;
                      }
                    } else {
                      newColumns[nactv] = entryColumns[from + k];
                      newValues[nactv] = values[from + k];
                      nactv++;
                    }
                    k++;
                    entryLoop = 1;
                  }
                }
              }
            } else {
              next = (int) (newCapacity * data.growth);
            }
            newCapacity = next;
            growLoop = 1;
          }
        }
      } else {
        needed += rows[row].length;
      }
      row++;
      rowLoop = 1;
    }
  }

/**
 * Reallocates the column storage with room for bound entries past the used end, but never less
 * than colCapacity times growth, and packs every column to the front in index order. Example:
 * colCapacity 100, growth 1.5, blockStorageEnd 90, bound 5 gives 150 rather than 95. Values and
 * row offsets are carried only when altCounts exists; otherwise colValues and altCounts end up
 * null.
 */
private static void resizeColumns( ProblemData2 data, int bound )  {
    double[] newdata0 = null;
    double[] olddata0 = data.colValues;
    int[] newdata1 = null;
    int[] olddata1 = data.colIndex;
    int[] newdata2 = null;
    int[] olddata2 = data.altCounts;
    int j = 0;
    int k = data.blockStorageEnd + bound;
    ColumnSpan[] cols = data.columns;
    int size = data.size;
    if( data.colCapacity * data.growth > k )
      {
        k = (int)(data.colCapacity * data.growth);
      }
if( debug ) {
    System.out.print( decode( "" ) + data.colCapacity + decode( "" ) + k );
    System.out.flush();
}
    // Construct new arrays
    newdata1 = ArrayUtil.newIntArray( k + 1 );
    if( olddata2 != null )
      {
        newdata0 = ArrayUtil.newDoubleArray( k );
        newdata2 = ArrayUtil.newIntArray( k );
      }

    // Copy every column's entries to the front of the new arrays
    if( olddata2 != null )
      {
        for( int i = 0; true; i++ )
          {
            if( i >= size )
                break;
            int l = cols[i].start;
            int i1 = cols[i].count;
            cols[i].start = j;
            for( int j1 = 0; true; j1++ )
              {
                if( j1 >= i1 )
                    break;
                newdata1[j] = olddata1[l + j1];
                newdata0[j] = olddata0[l + j1];
                newdata2[j] = olddata2[l + j1];
                j++;
              }
          }
      } else
      {
        for( int i = 0; true; i++ )
          {
            if( i >= size )
                break;
            int l = cols[i].start;
            int i1 = cols[i].count;
            cols[i].start = j;
            for( int j1 = 0; true; j1++ )
              {
                if( j1 >= i1 )
                    break;
                newdata1[j] = olddata1[l + j1];
                j++;
              }
          }
      }
    // Remaining slots are free
    for( int i1 = j; i1 < k; i1++ )
        newdata1[i1] = -1;
    // Sentinel that stops insertIntoColumn and insertEntry from treating the end as a free slot.
    newdata1[k] = 0;
    data.colValues = newdata0;
    newdata0 = null;
    data.colIndex = newdata1;
    newdata1 = null;
    data.altCounts = newdata2;
    newdata2 = null;
    data.blockStorageEnd = j;
    data.colCapacity = k;
if( debug ) {
    System.out.print( j + decode( "" ) );
    System.out.flush();
    printStats( data );
}
    return;
}
/**
 * Enlarges the L multiplier storage to at least auxFill + bound slots, or capacity times growth if
 * larger, keeping the first auxFill entries in place so every block's start stays valid.
 */
private static void resizeAux( ProblemData2 data, int bound )  {
    double[] newdata0 = null;
    int j = data.auxFill;
    double[] olddata0 = data.auxMagnitudes;
    int[] newdata1 = null;
    int[] olddata1 = data.auxIndices;
    int k = j + bound;
    if( data.auxCapacity * data.growth > k )
      {
        k = (int)(data.auxCapacity * data.growth);
      }
if( debug ) {
    System.out.print( decode( "" ) + data.auxCapacity + decode( "" ) + k +
              decode( "" ) );
    System.out.flush();
}
    newdata0 = ArrayUtil.newDoubleArray( k );
    newdata1 = ArrayUtil.newIntArray( k );
    for( int l = 0; true; l++ )
      {
        if( l >= j )
            break;
        newdata0[l] = olddata0[l];
        newdata1[l] = olddata1[l];
      }

    data.auxMagnitudes = newdata0;
    newdata0 = null;
    data.auxIndices = newdata1;
    newdata1 = null;
    data.auxCapacity = k;
if( debug ) {
    System.out.print( decode( "" ) );
    System.out.flush();
    printStats( data );
}
}
/**
 * Moves a linked column to the tail of the bucket list for its current count, capped at
 * cycleCount. A column whose prev is negative (cleared or taken off the lists) is left as it is,
 * so such columns never rejoin the pivot search.
 */
private static void relinkColumn( ProblemData2 data, int columnIndex )  {
    ColumnSpan[] columns = data.columns;
    int nz = columns[columnIndex].count;
    int mincycle = data.cycleCount;
    int h = data.size;
    if( columns[columnIndex].prev >= 0 )
      {
        columns[columns[columnIndex].prev].next = columns[columnIndex].next;
        columns[columns[columnIndex].next].prev = columns[columnIndex].prev;
        if( nz >= mincycle )  nz = mincycle;
        // Move into the list headed by slot size + count
        columns[columnIndex].prev = columns[h + nz].prev;
        columns[columnIndex].next = h + nz;
        columns[h + nz].prev = columnIndex;
        columns[columns[columnIndex].prev].next = columnIndex;
      }
}
/**
 * Same as relinkColumn, bucketing the row by its active count rather than its full length.
 */
private static void relinkRow( ProblemData2 data, int rowIndex )  {
    RowSpan[] rows = data.rows;
    int naz = rows[rowIndex].active;
    int mincycle = data.cycleCount;
    int h = data.size;
    if( rows[rowIndex].prev >= 0 )
      {
        rows[rows[rowIndex].prev].next = rows[rowIndex].next;
        rows[rows[rowIndex].next].prev = rows[rowIndex].prev;
        if( naz >= mincycle )  naz = mincycle;
        // Move into the list headed by slot size + active count
        rows[rowIndex].prev = rows[h + naz].prev;
        rows[rowIndex].next = h + naz;
        rows[h + naz].prev = rowIndex;
        rows[rows[rowIndex].prev].next = rowIndex;
      }
}
/**
 * Deletes row from the column's index list by moving the last entry into its slot and freeing the
 * last slot, then rebuckets the column. Only colIndex is edited, which fits the factorization
 * phase before column values and offsets exist. A row that is not found leaves the count
 * unchanged.
 */
private static void removeFromColumn( ProblemData2 data, int rowIndex, int columnIndex )  {
    ColumnSpan[] columns = data.columns;
    int[] colindex = data.colIndex;
    int cstart = columns[columnIndex].start;
    int nz = columns[columnIndex].count;
    for( int i = 0; true; i++ )
      {
        if( i >= nz )  break;
        if( colindex[cstart + i] == rowIndex )
          {
            nz--;
            colindex[cstart + i] = colindex[cstart + nz];
            colindex[cstart + nz] = -1;
            break;
          }
      }

    columns[columnIndex].count = nz;
    relinkColumn( data, columnIndex );
}
/**
 * Moves column's entry out of the row's active part into the slot just past it, keeping it stored
 * as an inactive entry, and recomputes maxAbs over the active entries left. Example: active
 * [a,b,c], removing a swaps it with c, giving [c,b | a] with active 2, and c is examined again.
 */
private static void removeRowEntry( ProblemData2 data, int rowIndex, int columnIndex )  {
    RowSpan[] rows = data.rows;
    int[] rowIndex2 = data.colIndex2;
    int rstart = rows[rowIndex].start;
    double[] rowval = data.rowValues;
    int rstart2 = rows[rowIndex].start;
    int naz = rows[rowIndex].active;
    double newmax = 0.0;
    for( int j = 0; true; j++ )
      {
        if( j >= naz )  break;
        if( rowIndex2[j + rstart] == columnIndex )
          {
            // Swap the entry behind the active ones and look at slot j again
            naz--;
            int t = rowIndex2[j + rstart];
            rowIndex2[j + rstart] = rowIndex2[naz + rstart];
            rowIndex2[naz + rstart] = t;
            double p = rowval[j + rstart2];
            rowval[j + rstart2] = rowval[naz + rstart2];
            rowval[naz + rstart2] = p;
            j--;
            continue;
          }
        if( (rowval[j + rstart2] >= 0.0 ? rowval[j + rstart2] : -rowval[j + rstart2]) > newmax )  newmax = rowval[j + rstart2] >= 0.0 ? rowval[j + rstart2] : -rowval[j + rstart2];
      }

    rows[rowIndex].active = naz;
    rows[rowIndex].maxAbs = newmax;
    relinkRow( data, rowIndex );
}
/**
 * Appends row to the column's index list. The slot after the column's last entry is used when it
 * is free; otherwise the column is copied to the end of the used storage, enlarging the storage
 * first if needed.
 */
private static void insertIntoColumn( ProblemData2 data, int rowIndex, int columnIndex )  {
    ColumnSpan[] cols = data.columns;
    int j = cols[columnIndex].start;
    int k = cols[columnIndex].count;
    int i = data.blockStorageEnd;
    int[] rowIndex2 = data.colIndex;
    if( cols[columnIndex].prev == -1 )
      {
        // Cleared column: nothing is stored
        return;
      }
    if( rowIndex2[j + k] == -1 )
      {
        // Free slot right after the column's entries
        rowIndex2[j + k] = rowIndex;
        cols[columnIndex].count++;
        // A column ending exactly at blockStorageEnd extends the used part by one.
        if( k + j != i )
          {
            relinkColumn( data, columnIndex );
            return;
          } else
          {
            data.blockStorageEnd = i + 1;
            relinkColumn( data, columnIndex );
            return;
          }
      }
    // i + k + 1 is the used end after moving k entries and adding one.
    if( i + k + 1 >= data.colCapacity )
      {
        resizeColumns( data, k + 1 );
        // resizeColumns repacks every column, so the used end, this column's start and the array
        // must be reread.
        i = data.blockStorageEnd;
        j = cols[columnIndex].start;
        rowIndex2 = data.colIndex;
      }
    // Move the column to the end of the used storage
    for( int l = 0; true; l++ )
      {
        if( l >= k )  break;
        rowIndex2[i + l] = rowIndex2[j + l];
        rowIndex2[j + l] = -1;
      }

    rowIndex2[i + k] = rowIndex;
    cols[columnIndex].start = i;
    cols[columnIndex].count++;
    data.blockStorageEnd = i + k + 1;
    relinkColumn( data, columnIndex );
}
/**
 * Takes a column off its bucket list but keeps its entries, marking it with -2; insertIntoColumn
 * still adds fill to it, but relinkColumn no longer puts it back, so choosePivot does not see it
 * again in this factorization.
 */
private static void unlinkColumn( ProblemData2 data, int columnIndex )  {
    ColumnSpan[] columns = data.columns;
    if( columns[columnIndex].prev >= 0 )
      {
        columns[columns[columnIndex].prev].next = columns[columnIndex].next;
        columns[columns[columnIndex].next].prev = columns[columnIndex].prev;
        columns[columnIndex].prev = -2;
        columns[columnIndex].next = -2;
      }
}
/**
 * Frees a pivot column's index slots and marks it with -1, which relinkColumn and insertIntoColumn
 * both treat as removed.
 */
private static void clearColumn( ProblemData2 data, int columnIndex )  {
    ColumnSpan[] cols = data.columns;
    int j = cols[columnIndex].start;
    int k = cols[columnIndex].count;
    int[] rowIdx = data.colIndex;
    for( int i = 0; true; i++ )
      {
        if( i >= k )  break;
        rowIdx[j + i] = -1;
      }

    cols[columnIndex].start = 0;
    cols[columnIndex].count = 0;
    if( cols[columnIndex].prev >= 0 )
      {
        cols[cols[columnIndex].prev].next = cols[columnIndex].next;
        cols[cols[columnIndex].next].prev = cols[columnIndex].prev;
        cols[columnIndex].prev = -1;
        cols[columnIndex].next = -1;
      }
}
/**
 * Takes a pivot row off its bucket list; its entries stay in row storage as a row of U.
 */
private static void unlinkRow( ProblemData2 data, int rowIndex )  {
    RowSpan[] rows = data.rows;
    if( rows[rowIndex].prev >= 0 )
      {
        rows[rows[rowIndex].prev].next = rows[rowIndex].next;
        rows[rows[rowIndex].next].prev = rows[rowIndex].prev;
        rows[rowIndex].prev = -1;
        rows[rowIndex].next = -1;
      }
}
/**
 * Linear search of the whole row, inactive entries included; an absent column prints a message and
 * returns 0.0.
 */
private static double getValue( ProblemData2 data, int rowIndex, int columnIndex )  {
    double[] values = data.rowValues;
    int rstart = data.rows[rowIndex].start;
    int[] rowindex = data.colIndex2;
    int rstart2 = data.rows[rowIndex].start;
    int len = data.rows[rowIndex].length;
    for( int i = 0; true; i++ )
      {
        if( i >= len )  break;
        if( rowindex[i + rstart2] == columnIndex )
            return values[i + rstart];
      }


    System.err.print( decode( "" ) );
    return 0.0;
}
/**
 * Subtracts fac times the pivot row from row rowIndex, where fac is the row's pivot-column value
 * over the pivot, and returns fac as the L multiplier. loadRow must have put the pivot row into
 * denseValues and flags. Rows keep their active entries before the inactive ones, and every step
 * below preserves that split.
 */
private static double eliminate( ProblemData2 data, int rpivotIndex, int rowIndex, int cpivotIndex )  {
    RowSpan[] rows = data.rows;
    double fac = getValue( data, rowIndex, cpivotIndex ) / data.denseValues[cpivotIndex];
    double[] vals = data.rowValues;
    int[] colindex2 = data.colIndex2;
    boolean[] isactive = data.flags;
    int rstart = rows[rowIndex].start;
    int rlen = rows[rowIndex].length;
    int naz = rows[rowIndex].active;
    double maxentry = 0.0;
    double eps = data.tolerance;
    // pvt_len counts pivot-row entries not yet met in this row, so what remains after the loop is
    // fill-in; col_collisions counts the slots freed in the row.
    int pvt_len = rows[rpivotIndex].length;
    int col_collisions = 0;
    for( int j = 0; true; j++ )
      {
        if( j >= rlen )  break;
        int k = colindex2[j + rstart];
        if( !isactive[k] )
          {
            if( j < naz && (vals[j + rstart] >= 0.0 ? vals[j + rstart] : -vals[j + rstart]) > maxentry )  maxentry = vals[j + rstart] >= 0.0 ? vals[j + rstart] : -vals[j + rstart];
            continue;
          }
        double tmp = vals[j + rstart] - (fac) * data.denseValues[k];
        // The pivot column entry is always dropped; the caller clears that column afterwards, so
        // removeFromColumn is skipped for it.
        if( (tmp <= eps && tmp >= -eps) || k == cpivotIndex )
          {
            // Entry vanishes: drop it from the row and from its column
            col_collisions++;
            if( k != cpivotIndex )  removeFromColumn( data, rowIndex, k );
            // Removal keeps the split: inside the active part the last active entry fills the gap
            // and the last entry overall fills the last active slot. Example: active [x,y,z],
            // inactive [w], removing x gives [z,y | w] with one slot freed.
            if( j < naz )
              {
                naz--;
                rlen--;
                colindex2[j + rstart] = colindex2[naz + rstart];
                vals[j + rstart] = vals[naz + rstart];
                if( naz != rlen )
                  {
                    colindex2[naz + rstart] = colindex2[rlen + rstart];
                    vals[naz + rstart] = vals[rlen + rstart];
                  }
              } else
              {
                rlen--;
                colindex2[j + rstart] = colindex2[rlen + rstart];
                vals[j + rstart] = vals[rlen + rstart];
              }
            colindex2[rlen + rstart] = -1;
            // j-- makes the loop examine the entry just moved into slot j.
            j--;
          } else
          {
            vals[j + rstart] = tmp;
            if( j < naz && (vals[j + rstart] >= 0.0 ? vals[j + rstart] : -vals[j + rstart]) > maxentry )  maxentry = vals[j + rstart] >= 0.0 ? vals[j + rstart] : -vals[j + rstart];
          }
        // A cleared mark tells the fill loops below that this column is already present in the
        // row.
        isactive[k] = false;
        pvt_len--;
      }

    if( pvt_len > 0 )
      {
        rows[rowIndex].length = rlen;
        rows[rowIndex].active = naz;
        // Fill-in fits in place when the freed slots at the row's end cover it; otherwise the row
        // moves to the end of storage with room for pvt_len more. Example: two fill-ins against
        // one freed slot forces the move.
        if( pvt_len > col_collisions )
          {
            // Not enough room for the fill-in: move the row to the end of the storage
            int i = data.columnStorageEnd;
            if( i + rlen + pvt_len >= data.capacity )
              {
                // The rebuild moves every row, so the arrays and this row's start are reread.
                rebuildColumnStorage( data, rlen + pvt_len );
                vals = data.rowValues;
                colindex2 = data.colIndex2;
                i = data.columnStorageEnd;
                rstart = data.rows[rowIndex].start;
              }
            for( int l = 0; true; l++ )
              {
                if( l >= rlen )  break;
                colindex2[i + l] = colindex2[rstart + l];
                vals[i + l] = vals[rstart + l];
                colindex2[rstart + l] = -1;
              }

            rows[rowIndex].start = i;
            rstart = i;
            data.columnStorageEnd = i + rlen + pvt_len;
          }
        int pstart = rows[rpivotIndex].start;
        int pvt_len_back = rows[rpivotIndex].length;
        int pvt_naz = rows[rpivotIndex].active;
        // Fill from the pivot row's active part joins the active part here: the first inactive
        // entry moves to the end and the new entry takes its slot. Marks are set back to true as
        // they are met, so the pivot row stays loaded for the next row.
        for( int k = 0; true; k++ )
          {
            if( k >= pvt_naz )  break;
            int i = colindex2[pstart + k];
            if( !isactive[i] )
              {
                // Already merged into the row: reset the mark
                isactive[i] = true;
                continue;
              }
            double newf = (-vals[pstart + k]) * (fac);
            if( newf > eps || newf < -eps )
              {
                insertIntoColumn( data, rowIndex, i );
                colindex2[rstart + rlen] = colindex2[rstart + naz];
                vals[rstart + rlen] = vals[rstart + naz];
                colindex2[rstart + naz] = i;
                vals[rstart + naz] = newf;
                if( (newf >= 0.0 ? newf : -newf) > maxentry )  maxentry = newf >= 0.0 ? newf : -newf;
                naz++;
                rlen++;
              }
          }

        // Fill from the pivot row's inactive tail is appended after all entries and stays
        // inactive.
        for( int j1 = pvt_naz; true; j1++ )
          {
            if( j1 >= pvt_len_back )  break;
            int i = colindex2[pstart + j1];
            if( isactive[i] )
              {
                double newf = (-vals[pstart + j1]) * (fac);
                if( newf > eps || newf < -eps )
                  {
                    rlen++;
                    insertIntoColumn( data, rowIndex, colindex2[pstart + j1] );
                    vals[rstart + rlen - 1] = newf;
                    colindex2[rstart + rlen - 1] = i;
                  }
              } else
              {
                // Already merged into the row: reset the mark
                isactive[i] = true;
              }
          }
      } else
      {
        // Every pivot-row column was met in the row: only reset the marks
        int plen = rows[rpivotIndex].length;
        int pstart = rows[rpivotIndex].start;
        for( int m = 0; true; m++ )
          {
            if( m >= plen )  break;
            isactive[colindex2[m + pstart]] = true;
          }

      }
    // The row is rebucketed by its new active count.
    rows[rowIndex].length = rlen;
    rows[rowIndex].active = naz;
    rows[rowIndex].maxAbs = maxentry;
    relinkRow( data, rowIndex );
    return fac;
}

  // Eliminates the given pivot, storing the multipliers of a general pivot as a new block
  private static void eliminate(ProblemData2 This, int row, int column)
  {
    ColumnSpan[] col = This.columns;
    RowSpan[] rw = This.rows;
    ClusterItem[] blocks = This.columnRefs;
    // Three cases: a column singleton needs no multipliers, a row singleton goes to the back and
    // needs none either, and a general pivot records one multiplier for each other row of its
    // column.
    int position = This.elimCount;

    if (col[column].count == 1)
    {
      // column singleton: nothing to eliminate below the pivot
      recordPivot(This, position, row, column);
      This.elimCount++;
      int rSite = rw[row].start;
      int[] rIndex = This.colIndex2;
      double[] rValues = This.rowValues;
      int length = rw[row].length;
      for (int k = 0; k < length; k++)
      {
        int j = rIndex[k + rSite];
        // Every column of the pivot row loses this row; the row itself stays in storage as a row
        // of U with the pivot entry first, which rebuildIndex and the solve routines rely on.
        removeFromColumn(This, row, j);
        if (j == column)
        {
          // move the pivot entry to the front of the row
          rIndex[k + rSite] = rIndex[rSite];
          rIndex[rSite] = column;
          double v = rValues[rSite];
          rValues[rSite] = rValues[k + rSite];
          rValues[k + rSite] = v;
        }
      }
      unlinkRow(This, row);
      clearColumn(This, column);
      return;
    }

    if (rw[row].length == 1)
    {
      // row singleton: pivot is placed at the back
      This.iterEnd--;
      recordPivot(This, This.iterEnd, row, column);
      int cSite = col[column].start;
      int[] cIndex = This.colIndex;
      int count = col[column].count;
      // The pivot column's entry in every row, the pivot row included, becomes inactive but stays
      // stored in those rows.
      for (int k = 0; k < count; k++)
      {
        removeRowEntry(This, cIndex[k + cSite], column);
      }
      unlinkRow(This, row);
      clearColumn(This, column);
      return;
    }

    recordPivot(This, position, row, column);
    This.elimCount++;
    int count = col[column].count;
    // Room for one multiplier per column entry is reserved first; eliminate never resizes this
    // storage, so aIndex and aValues stay valid.
    if (This.auxFill + count >= This.auxCapacity)
    {
      resizeAux(This, count);
    }
    int fill = This.auxFill;
    blocks[This.columnCount].start = fill;
    blocks[This.columnCount].index = row;
    int[] aIndex = This.auxIndices;
    double[] aValues = This.auxMagnitudes;
    loadRow(This, row);
    for (int k = 0; k < count; k++)
    {
      // The column's index array and start are reread each pass because fill-in can trigger
      // resizeColumns, while this column's own list stays fixed: eliminate skips removing from the
      // pivot column and its cleared mark blocks fill into it.
      int r = This.colIndex[col[column].start + k];
      if (r != row)
      {
        double v = eliminate(This, row, r, column);
        aIndex[fill] = r;
        aValues[fill] = v;
        fill++;
        // With checkStall, dualGap tracks the largest multiplier and the pivot row's largest
        // active magnitude as the growth measure.
        if (checkStall)
        {
          if ((v >= 0.0 ? v : -v) > This.dualGap)
          {
            This.dualGap = v >= 0.0 ? v : -v;
          }
          if (rw[row].maxAbs > This.dualGap)
          {
            This.dualGap = rw[row].maxAbs;
          }
        }
      }
    }
    blocks[This.columnCount].length = fill - blocks[This.columnCount].start;
    This.auxFill = fill;
    This.columnCount++;
    // Restores denseValues and flags before the next pivot.
    clearColumnDense(This, row);

    int rSite = rw[row].start;
    int[] rIndex = This.colIndex2;
    double[] rValues = This.rowValues;
    int length = rw[row].length;
    for (int k = 0; k < length; k++)
    {
      int j = rIndex[k + rSite];
      removeFromColumn(This, row, j);
      if (j == column)
      {
        // move the pivot entry to the front of the row
        rIndex[k + rSite] = rIndex[rSite];
        rIndex[rSite] = column;
        double v = rValues[rSite];
        rValues[rSite] = rValues[k + rSite];
        rValues[k + rSite] = v;
      }
    }
    unlinkRow(This, row);
    clearColumn(This, column);
  }

  // Chooses the acceptable row of the column with the fewest active entries
  private static int findBestPivotColumn(ProblemData2 This, int i)
  {
    ColumnSpan[] col = This.columns;
    RowSpan[] row = This.rows;
    int[] cIndex = This.colIndex;
    int l = col[i].count;     // number of entries in the column
    int cSite = col[i].start; // index in the column index
    double prudence = This.currentStep;   // minimum "row val/max val" ratio to proceed
    int c = -1,    // active entries of the best row
      a = -1;      // best row

    // A row qualifies when its value in column i is at least currentStep times its largest active
    // magnitude; among those the fewest active entries wins, the first one on ties. Example:
    // currentStep 0.1, value 0.5 and row maximum 4 qualify since 0.5 >= 0.4. Returns -1 when no
    // row qualifies.
    for (int j = 0; j < l; j++)
    {
      int r = cIndex[cSite + j];
      if ((c == -1
        || row[r].active < c)
        && ((getValue(This, r, i) >= 0.0) ?
          getValue(This, r, i) :
          (-getValue(This, r, i)))
          >= prudence * row[r].maxAbs)
      {
        c = row[r].active;
        a = r;
      }
    }
    return a;
  }

  // Always choose column with the least non-zeros;
  private static int findBestPivotRow(ProblemData2 This, int i)
  {
    ColumnSpan[] col = This.columns;
    RowSpan[] row = This.rows;
    int[] rIndex = This.colIndex2;
    double[] rValues = This.rowValues;

    // Only the active entries of the row are candidates; a column qualifies by the same threshold
    // test and the one with the fewest entries wins. Returns -1 when none qualifies.
    int l = row[i].active,  // number of active entries in the row
      rSite = row[i].start;      // index in the row index

    double prudence = This.currentStep * row[i].maxAbs;  // anticipated row limit

    int c = -1,
      q = -1;

    for (int k = 0; k < l; k++)
    {
      int j = rIndex[rSite + k];
      if ((c == -1
        || col[j].count < c)
        && (((rValues[rSite + k] >= 0.0) ?
          rValues[rSite + k] :
          (-rValues[rSite + k]))
          >= prudence))
      {
        c = col[j].count;
        q = j;
      }
    }
    return q;
  }

  // Markowitz pivot search; returns 0 when a pivot was found
  private static int choosePivot(ProblemData2 This, PivotResult pivot)
  {
    ColumnSpan[] col = This.columns;
    RowSpan[] row = This.rows;

    int iso = This.size;
    int cycles = This.cycleCount;       // maximal Markowitz search depth
    int possible = This.maxRows;        // maximum number of candidates to inspect
    try
    {
      // list iso + 1 holds the singleton columns
      if (col[iso + 1].next != iso + 1)
      {
        int j = col[iso + 1].next;
        // A singleton column's only entry names its pivot row.
        int h = This.colIndex[col[j].start];
        pivot.column = j;
        pivot.row = h;
        return 0;
      }

      // list iso + 1 of the rows holds the singleton rows
      if (row[iso + 1].next != iso + 1)
      {
        int h = row[iso + 1].next;
        // A row with one active entry keeps it first, so its first stored column is the pivot.
        pivot.column = This.colIndex2[row[h].start];
        pivot.row = h;
        return 0;
      }

      // best starts above any real cost, since a pivot in an n by n matrix costs at most (n-1)^2.
      int best = iso * iso;    // Markowitz degree
      int xp = 0;

      pivot.row = -1;
      pivot.column = -1;

      int cycle = 2;
      // Buckets are searched by rising count, and the search stops once best is at most
      // (cycle-1)^2. Cost is the Markowitz product (column count - 1) * (row active - 1); example:
      // count 3 and active 4 cost 6.
      while (cycle <= cycles
        && best > (cycle - 1) * (cycle - 1))
      {
        if (col[iso + cycle].next != iso + cycle)
        {
          int j = col[iso + cycle].next;
          while (j != iso + cycle)
          {
            int h = findBestPivotColumn(This, j);
            if (h >= 0)
            {
              int cost = (col[j].count - 1) * (row[h].active - 1);
              if (cost < best)
              {
                best = cost;
                pivot.column = j;
                pivot.row = h;
                // A column of this bucket reaching cost (cycle-1)^2 is accepted at once.
                if (best <= (cycle - 1) * (cycle - 1))
                {
                  return 0;
                }
              }
            }
            else
            {
              // no acceptable pivot in this column: take it off its list
              j = col[j].prev;
              unlinkColumn(This, col[j].next);
            }
            // After maxRows candidates the best pivot found is taken, provided one was found.
            if (++xp >= possible
              && best < iso * iso)
            {
              return 0;
            }
            j = col[j].next;
          }
        }

        if (row[iso + cycle].next != iso + cycle)
        {
          int h = row[iso + cycle].next;
          while (h != iso + cycle)
          {
            int j = findBestPivotRow(This, h);
            if (j >= 0)
            {
              int cost = (col[j].count - 1) * (row[h].active - 1);
              if (cost < best)
              {
                best = cost;
                pivot.column = j;
                pivot.row = h;
                // Rows accept early against the bound cycle * (cycle-1).
                if (best <= cycle * (cycle - 1))
                {
                  return 0;
                }
              }
            }
            if (++xp >= possible
              && pivot.column >= 0)
            {
              return 0;
            }
            h = row[h].next;
          }
        }
        cycle++;
      }

      if (best < iso * iso)
      {
        return 0;
      }
      // No bucket gave an acceptable pivot; code 7 makes the caller record the rest as unpivoted.
      System.err.print(decode(""));
      return 7;
    }
    finally
    {
      if (debugLevel > 0)
      {
        Output.println(decode("") + pivot.column + "" + pivot.column);
      }
    }
  }

  // Allocates missing work arrays and lays out the row and column storage
  private static void allocateWorkArrays(ProblemData2 This)
  {
    ColumnSpan[] col = This.columns;
    RowSpan[] row = This.rows;
    int iso = This.size;

    int nonzeros = 0;
    for (int i = 0; i < iso; i++)
    {
      nonzeros += row[i].length;
    }

    // Arrays already present are reused; only missing ones are sized from the nonzero count, each
    // int index array with one extra slot for the sentinel.
    if (This.colIndex == null)
    {
      This.colCapacity = (int) (nonzeros * This.gap);
      This.colIndex = ArrayUtil.newIntArray(This.colCapacity + 1);
    }
    if (This.colIndex2 == null
      || This.rowValues == null)
    {
      This.capacity = (int) (nonzeros * This.averageDistance);
      This.colIndex2 = ArrayUtil.newIntArray(This.capacity + 1);
      This.rowValues = ArrayUtil.newDoubleArray(This.capacity);
    }
    if (This.auxIndices == null
      || This.auxMagnitudes == null)
    {
      This.auxCapacity = (int) (nonzeros * This.blockFillFactor);
      This.auxIndices = ArrayUtil.newIntArray(This.auxCapacity);
      This.auxMagnitudes = ArrayUtil.newDoubleArray(This.auxCapacity);
    }

    int count = 0;
    // Prefix sums lay rows out back to back, and length becomes a write cursor at the row start so
    // the load can append. Example: lengths 2, 3, 1 give starts 0, 2, 5 and a used end of 6.
    for (int i = 0; i < iso; i++)
    {
      row[i].start = count;
      count += row[i].length;
      row[i].length = row[i].start;
    }
    This.columnStorageEnd = count;

    count = 0;
    // Same layout for the columns, with count as the cursor.
    for (int i = 0; i < iso; i++)
    {
      col[i].start = count;
      count += col[i].count;
      col[i].count = col[i].start;
    }
    This.blockStorageEnd = count;
    This.auxFill = 0;
  }

    /**
     * Loads the basis matrix into both sparse stores and builds the bucket lists, leaving
     * everything ready for pivoting. Basis column j is input column ids[j], whose entries lie at
     * starts[k] to starts[k] + sizes[k] - 1 of cols (row indices) and weights (values). Only the
     * row store receives values; the column store gets row indices alone, and its values and both
     * offset arrays come later from rebuildIndex.
     */
    private static void updateClusters(ProblemData2 problem,
                                       int[] ids,
                                       int[] starts,
                                       int[] sizes,
                                       int[] cols,
                                       double[] weights) {
        ColumnSpan[] colSpans = problem.columns;
        RowSpan[] rowSpans = problem.rows;
        int n = problem.size;
        int cycles = problem.cycleCount;

        // Each row's entry count is counted first, while column counts come straight from sizes.
        for (int i = 0; i < n; i++) {
            rowSpans[i].length = 0;
        }

        for (int j = 0; j < n; j++) {
            int k = ids[j];
            int sz = colSpans[j].count = sizes[k];
            int startPos = starts[k];
            for (int m = 0; m < sz; m++) {
                rowSpans[cols[startPos + m]].length++;
            }
        }

        allocateWorkArrays(problem);

        int[] ia = problem.colIndex2;
        int[] ib = problem.colIndex;
        double[] dsv = problem.rowValues;

        for (int j = 0; j < n; j++) {
            int k = ids[j];
            int sz = sizes[k];
            int startPos = starts[k];
            for (int m = 0; m < sz; m++) {
                int row = cols[startPos + m];
                // count and length act here as the write cursors that allocateWorkArrays set up.
                int cnt = colSpans[j].count++;
                ib[cnt] = row;
                ia[rowSpans[row].length] = j;
                dsv[rowSpans[row].length] = weights[startPos + m];
                rowSpans[row].length++;
            }
        }

        // The lengths were used as write cursors; turn them back into counts.
        for (int i = 0; i < n; i++) {
            colSpans[i].count -= colSpans[i].start;
            rowSpans[i].length -= rowSpans[i].start;
        }

        // Slots past the used parts are marked free and the extra slot gets the 0 sentinel.
        int cend = problem.colCapacity;
        for (int i = problem.blockStorageEnd; i < cend; i++) {
            ib[i] = -1;
        }
        ib[cend] = 0;

        cend = problem.capacity;
        for (int i = problem.columnStorageEnd; i < cend; i++) {
            ia[i] = -1;
        }
        ia[cend] = 0;

        // Every entry starts active; maxAbs is the base of the threshold tests in the pivot
        // search.
        for (int i = 0; i < n; i++) {
            rowSpans[i].active = rowSpans[i].length;
            int base = rowSpans[i].start;
            double maxVal = 0.0;
            for (int j = 0; j < rowSpans[i].active; j++) {
                double val = dsv[base + j] >= 0.0 ? dsv[base + j] : -dsv[base + j];
                if (val > maxVal) {
                    maxVal = dsv[base + j] >= 0.0 ? dsv[base + j] : -dsv[base + j];
                }
            }
            rowSpans[i].maxAbs = maxVal;
        }

        // Empty bucket heads, one per entry count up to cycleCount.
        for (int i = 0; i <= cycles; i++) {
            rowSpans[n + i].next = n + i;
            rowSpans[n + i].prev = n + i;
            colSpans[n + i].next = n + i;
            colSpans[n + i].prev = n + i;
        }

        // Each row and column is pushed right after the head of its bucket, capped at cycleCount.
        for (int i = 0; i < n; i++) {
            int k = colSpans[i].count;
            if (k >= cycles) {
                k = cycles;
            }
            colSpans[i].next = colSpans[n + k].next;
            colSpans[i].prev = n + k;
            colSpans[n + k].next = i;
            colSpans[colSpans[i].next].prev = i;
            k = rowSpans[i].active;
            if (k >= cycles) {
                k = cycles;
            }
            rowSpans[i].next = rowSpans[n + k].next;
            rowSpans[i].prev = n + k;
            rowSpans[n + k].next = i;
            rowSpans[rowSpans[i].next].prev = i;
        }

        // Initial growth statistics: baseNorm is the largest input magnitude and dualGap starts
        // from it.
        if (checkStall) {
            double maxNorm = 0.0;
            int total = 0;
            for (int i = 0; i < n; i++) {
                if (rowSpans[i].maxAbs > maxNorm) {
                    maxNorm = rowSpans[i].maxAbs;
                }
                total += rowSpans[i].length;
            }
            problem.baseNorm = maxNorm;
            problem.bestIndex = total;
            problem.dualGap = problem.baseNorm;
            problem.count = problem.bestIndex;
        }

        ib[problem.colCapacity] = 0;
        resetCounters(problem);
        problem.columnCount = 0;
    }

    /**
     * Runs after elimination to give the U rows left in row storage a column-wise copy with values
     * and cross offsets, and to prepare empty row-update storage. Each row's first entry, which
     * the elimination steps make its pivot, is placed first in its column, so solveSparse,
     * collectPivots and collectPivotsByCol read the first entries as the diagonal.
     */
    private static void rebuildIndex(ProblemData2 problem) {
        int n = problem.size;
        RowSpan[] rowSpans = problem.rows;
        ColumnSpan[] colSpans = problem.columns;
        int[] rowNext = problem.colIndex2;
        double[] rowVals = problem.rowValues;
        int oldCols = problem.colCapacity;
        int totalEntries = 0;

        for (int i = 0; i < n; i++) {
            totalEntries += rowSpans[i].length;
        }

        if (checkStall) {
            problem.count = totalEntries;
        }

        // The column store is sized exactly to the entries, so it has no spare room until
        // resizeColumns enlarges it.
        double[] colVals = ArrayUtil.newDoubleArray(totalEntries);
        problem.colValues = colVals;
        int[] colNext = ArrayUtil.newIntArray(totalEntries);
        problem.altCounts = colNext;
        int[] colHeads = ArrayUtil.newIntArray(problem.capacity);
        problem.extraCounts = colHeads;

        if (oldCols < totalEntries) {
            problem.colIndex = ArrayUtil.newIntArray(totalEntries + 1);
        }

        problem.colCapacity = totalEntries;

        int[] colPrev = problem.colIndex;

        for (int i = 0; i < n; i++) {
            colSpans[i].count = 0;
        }

        for (int i = 0; i < n; i++) {
            int base = rowSpans[i].start;
            int rowEnd = rowSpans[i].length;
            for (int j = 0; j < rowEnd; j++) {
                colSpans[rowNext[base + j]].count++;
            }
        }

        // Prefix sums give the column starts; counts return to zero to serve as cursors.
        int cumulative = 0;
        for (int i = 0; i < n; i++) {
            colSpans[i].start = cumulative;
            cumulative += colSpans[i].count;
            colSpans[i].count = 0;
        }

        problem.blockStorageEnd = cumulative;
        for (int i = cumulative; i < totalEntries; i++) {
            colPrev[i] = -1;
        }
        colPrev[totalEntries] = 0;

        for (int i = 0; i < n; i++) {
            int base = rowSpans[i].start;
            int rowEnd = rowSpans[i].length;

            // The first entry of each row is moved to the front of its column.
            int colIdx = rowNext[base];
            int colStart = colSpans[colIdx].start;
            int colLen = colSpans[colIdx].count;
            // If the column already has entries, its current first entry moves to the end, and the
            // extraCounts slot of that entry's row is pointed at the new offset.
            if (colLen != 0) {
                colPrev[colStart + colLen] = colPrev[colStart];
                colVals[colStart + colLen] = colVals[colStart];
                colNext[colStart + colLen] = colNext[colStart];
                colHeads[rowSpans[colPrev[colStart]].start + colNext[colStart]] = colLen;
            }
            colPrev[colStart] = i;
            colVals[colStart] = rowVals[base];
            // Cross offsets: the column entry records its offset in the row and the row entry its
            // offset in the column, both relative to the span starts.
            colNext[colStart] = 0;
            colHeads[base] = 0;
            colSpans[colIdx].count = colLen + 1;

            for (int j = 1; j < rowEnd; j++) {
                int other = rowNext[base + j];
                int otherStart = colSpans[other].start;
                int otherLen = colSpans[other].count;
                colPrev[otherStart + otherLen] = i;
                colVals[otherStart + otherLen] = rowVals[base + j];
                colNext[otherStart + otherLen] = j;
                colHeads[base + j] = otherLen;
                colSpans[other].count++;
            }
        }

        // colMap is rebuilt as the inverse of basisOrder.
        for (int i = 0; i < n; i++) {
            problem.colMap[problem.basisOrder[i]] = i;
        }

        int end = problem.capacity;
        for (int i = problem.columnStorageEnd; i < end; i++) {
            rowNext[i] = -1;
        }
        rowNext[end] = 0;

        resetCounters(problem);
        // Row-update storage: mode headers and dropTolerance * mode entry slots, the latter being
        // the limit blockCount holds.
        int arcCapacity = (int) (problem.dropTolerance * problem.mode);
        problem.arcs = (Arc[]) ArrayUtil.newObjectArray(problem.mode, Arc.class);

        problem.colIndices2 = ArrayUtil.newIntArray(arcCapacity);
        problem.auxValues2 = ArrayUtil.newDoubleArray(arcCapacity);
        problem.rowCount = 0;
        problem.bandCount = 0;
        problem.blockCount = arcCapacity;

        if (checkStall) {
            int dualValue = problem.count;
            for (int i = 0; i < problem.columnCount; i++) {
                dualValue += problem.columnRefs[i].length;
            }
            problem.count = dualValue;
            problem.weight = problem.dualGap;
            problem.indexB = problem.count;
        }
    }

	/**
	 * Records positions elimCount to iterEnd - 1, which got no pivot, as row and column lists of
	 * length iterEnd - elimCount. Example: elimCount 7 and iterEnd 10 give three entries.
	 */
	private static void prepareOrder(ProblemData2 problem) {
		if (debugLevel > 0)
			Output.println(decode(""));

		Check.reportFailure(problem.nodeIndex == null, decode(""));
		Check.reportFailure(problem.nodeParent == null, decode(""));
		Check.reportFailure(problem.activeCount == 0, decode(""));

		// free storage
		clearLists(problem);

		// allocate memory for the block of remaining rows
		problem.activeCount = (problem.iterEnd - problem.elimCount);
		problem.nodeIndex = ArrayUtil.newIntArray(problem.activeCount);
		problem.nodeParent = ArrayUtil.newIntArray(problem.activeCount);

		for (int i = problem.elimCount; i < problem.iterEnd; i++) {
			problem.nodeIndex[i - problem.elimCount] = problem.basisOrder[i];
			problem.nodeParent[i - problem.elimCount] = problem.colOrder[i];
		}

		if (debugLevel > 0)
			Output.println(decode(""));
	}

	/**
	 * Copies every remaining row into a dense row-major block of rows = iterEnd - elimCount by
	 * cols = size - elimCount, placing each entry at its column position minus elimCount. Columns
	 * rows to cols - 1 hold the back positions of row singletons, a strip to the right of the
	 * square part. Example: size 10, elimCount 4, iterEnd 8 give a 4 by 6 block with positions 8
	 * and 9 in dense columns 4 and 5.
	 */
	private static void expandToDense(ProblemData2 problem) {
		double[] denseMatrix = null;

		int unknownColStart = problem.elimCount;

		// size of active part of dense matrix
		int rows = (problem.iterEnd - unknownColStart);
		int cols = (problem.size - unknownColStart);

		int denseSize = rows * cols;

		// inverse column ordering
		int[] invertedColOrder = problem.colOrderInv;

		// sparse data: values and column indices of the non-zero elements
		double[] rowValues = problem.rowValues;
		int[] colIndex = problem.colIndex2;

		// allocate memory for the dense matrix and initialize it with 0
		denseMatrix = ArrayUtil.newDoubleArray(denseSize);
		for (int i = 0; i < denseSize; i++)
			denseMatrix[i] = 0.0;
		for (int i = 0; i < rows; i++) {
			// map basis order to get the right row to each i
			int rowKP = problem.basisOrder[i + unknownColStart];
			int len = problem.rows[rowKP].length;
			int kp = problem.rows[rowKP].start;
			for (int q = 0; q < len; q++) {
				int colPos = colIndex[kp + q];
				int l2 = invertedColOrder[colPos];
				denseMatrix[i * cols + l2 - unknownColStart] = rowValues[kp + q];
			}
		}

		// update problem definition
		problem.activeRows = rows;
		problem.activeCols = cols;
		// activeCount2 fixes the pivot position of dense row 0; dense indices are positions minus
		// it.
		problem.activeCount2 = problem.elimCount;
		problem.matrix = denseMatrix;

		denseMatrix = null;
	}

	/**
	 * Dense pivot choice from the current dense position elimCount - activeCount2: first the
	 * remaining row with the largest stored maxAbs, then that row's largest magnitude among the
	 * square columns. Returns 7 if no row has a positive maximum or the chosen row is zero there.
	 */
	private static int selectPivot(ProblemData2 problem, PivotResult result) {
		// rows, cols and matrix only for convenience
		int cols = problem.activeCols;
		int rows = problem.activeRows;
		double[] matrix = problem.matrix;
		int act_col = (problem.activeCount2);
		int start = problem.elimCount - problem.activeCount2;

		// init
		double colMax = 0.0;
		int rowFound = -1;

		// pick the remaining row with the largest stored magnitude
		int curRow = start;

		while (curRow < rows) {
			// maxAbs of rows entering the block comes from the sparse phase and is refreshed by
			// eliminatePivot.
			if (problem.rows[problem.basisOrder[act_col + curRow]].maxAbs > colMax) {
				colMax = problem.rows[problem.basisOrder[act_col + curRow]].maxAbs;
				rowFound = curRow;
			}
			curRow++;
		}

		if (rowFound == -1) {
			return 7; // no pivot left
		}

		colMax = 0.0;
		int colFound = -1;

		// pick the largest absolute entry in that row
		curRow = start;
		while (curRow < rows) {
			double scale = matrix[rowFound * cols + curRow];
			// scale is the sign of the entry, so absnew is its magnitude.
			scale = (scale > 0.0) ? 1.0 : ((scale == 0.0) ? 0.0 : -1.0);

			double absnew = (scale * matrix[rowFound * cols + curRow]);
			if (absnew > colMax) {
				colMax = absnew;
				colFound = curRow;
			}
			curRow++;
		}

		if (colFound == -1) {
			return 7; // no pivot left
		}

		result.row = rowFound;
		result.column = colFound;

		return 0;
	}

	/**
	 * Brings the chosen dense row and column to the current position, swapping whole dense rows or
	 * columns together with the matching permutation entries and their inverses.
	 */
	private static void swapPivot(ProblemData2 problem, int rowFound, int colFound) {
		// rows, cols and matrix only for convenience
		int cols = problem.activeCols;
		int rows = problem.activeRows;
		double[] matrix = problem.matrix;
		int act_col = (problem.activeCount2);
		int pivotCol = (problem.elimCount - problem.activeCount2);

		int tmp, i;

		if (rowFound != pivotCol) {
			tmp = problem.basisOrder[act_col + pivotCol];
			problem.basisOrder[act_col + pivotCol] = problem.basisOrder[act_col + rowFound];
			problem.basisOrder[act_col + rowFound] = tmp;

			problem.colMap[problem.basisOrder[act_col + pivotCol]] = act_col + pivotCol;
			problem.colMap[problem.basisOrder[act_col + rowFound]] = act_col + rowFound;

			i = 0;
			while (i < cols) {
				double htmp = matrix[pivotCol * cols + i];
				matrix[pivotCol * cols + i] = matrix[rowFound * cols + i];
				matrix[rowFound * cols + i] = htmp;
				i++;
			}
		}

		if (colFound != pivotCol) {
			tmp = problem.colOrder[act_col + pivotCol];
			problem.colOrder[act_col + pivotCol] = problem.colOrder[act_col + colFound];
			problem.colOrder[act_col + colFound] = tmp;

			problem.colOrderInv[problem.colOrder[act_col + pivotCol]] = act_col + pivotCol;
			problem.colOrderInv[problem.colOrder[act_col + colFound]] = act_col + colFound;

			i = 0;
			while (i < rows) {
				double htmp = matrix[i * cols + pivotCol];
				matrix[i * cols + pivotCol] = matrix[i * cols + colFound];
				matrix[i * cols + colFound] = htmp;
				i++;
			}
		}
	}

	/**
	 * One dense Gaussian step. swapPivot has to run before elimCount is incremented, because it
	 * reads the current position from elimCount.
	 */
	private static void eliminatePivot(ProblemData2 problem, int rowFound, int colFound) {
		// rows, cols and matrix only for convenience
		int cols = problem.activeCols;
		int rows = problem.activeRows;
		double[] matrix = problem.matrix;
		int act_col = (problem.activeCount2);
		int pivotPos = (problem.elimCount - problem.activeCount2);

		RowSpan[] rowReference = problem.rows;
		int[] rowNodeIndex = problem.basisOrder;
		double feasTol = problem.tolerance;
		double maxValue = problem.dualGap;

		swapPivot(problem, rowFound, colFound);
		problem.elimCount++;

		// elimination
		double s = 1.0 / matrix[pivotPos * cols + pivotPos];

		int curRow = 1 + pivotPos;
		while (curRow < rows) {
			double t = matrix[curRow * cols + pivotPos];
			if (t != 0.0) {
				t *= s;
				// A multiplier of magnitude at most tolerance is zeroed and its row left
				// unchanged.
				if (t > feasTol || t < -feasTol) {
					// now modify the nonpivot row
					matrix[curRow * cols + pivotPos] = t;

					// track the largest magnitude
					if ((t >= 0.0 ? t : -t) > maxValue) {
						maxValue = (t >= 0.0 ? t : -t);
					}
					// update of row
					double colMax = 0.0;
					int curCol = 1 + pivotPos;
					// Only the square part feeds the row's new maxAbs; the strip of back columns
					// is updated next without it.
					while (curCol < rows) {
						double updated = (matrix[curRow * cols + curCol] -= t
								* matrix[pivotPos * cols + curCol]);
						if ((updated >= 0.0 ? updated : -updated) > colMax) {
							colMax = (updated >= 0.0 ? updated : -updated);
						}
						curCol++;
					}

					// fixup the end of the matrix
					curCol = rows;
					while (curCol < cols) {
						matrix[curRow * cols + curCol] -= (t * matrix[pivotPos * cols + curCol]);
						curCol++;
					}
					// end fixup
					rowReference[rowNodeIndex[act_col + curRow]].maxAbs = colMax; // store largest abs.

					if (colMax > maxValue)
						maxValue = colMax;

				} else {

					matrix[curRow * cols + pivotPos] = 0.0; // reset negligible element
				}
			}
			curRow++;
		}

		problem.dualGap = maxValue; // max abs in modified part of the matrix

	}

	/**
	 * Writes dense row col back into row storage as a U row: entries from column col onward above
	 * tolerance, column positions mapped back through colOrder, so the diagonal comes first. The
	 * row moves to the end of storage only if it now has more entries than it had.
	 */
	private static void compactColumn(ProblemData2 problem, int col) {
		int cols = problem.activeCols;
		int act_col = (problem.activeCount2);
		double[] matrix = problem.matrix;
		int pivotPos = (col * cols);
		double th = problem.tolerance;

		RowSpan[] rowReference = problem.rows;
		int[] colNodeParent = problem.colOrder;
		int rowNodeIndex = (problem.basisOrder[act_col + col]);

		// count the non-negligible entries
		int rowL = 0;
		int i = col;
		while (i < cols) {
			if (matrix[i + pivotPos] > th || matrix[i + pivotPos] < -th) {
				rowL++;
			}
			i++;
		}

		// A row ending at columnStorageEnd gives its space back first, and its length is zeroed so
		// a rebuild does not copy the old entries.
		if (rowL > rowReference[rowNodeIndex].length) {
			// reorganize entries
			// remove entry from end of active list
			if (rowReference[rowNodeIndex].start + rowReference[rowNodeIndex].length == problem.columnStorageEnd)
				problem.columnStorageEnd = rowReference[rowNodeIndex].start;

			rowReference[rowNodeIndex].length = 0;

			// get new storage area
			if (problem.columnStorageEnd + rowL > problem.capacity) {
				// rebuildColumnStorage reserves rowL slots past the copied rows, which the next
				// line claims.
				rebuildColumnStorage(problem, rowL);
			}
			rowReference[rowNodeIndex].start = problem.columnStorageEnd;
			problem.columnStorageEnd += rowL;

		}
		// update row values and compact row list
		rowL = rowReference[rowNodeIndex].start;

		double[] rowValues = problem.rowValues;
		int[] colIndex = problem.colIndex2;

		i = col;
		while (i < cols) {
			// copy non-zero entries
			if (matrix[i + pivotPos] > th || matrix[i + pivotPos] < -th) {
				rowValues[rowL] = matrix[i + pivotPos];
				colIndex[rowL] = colNodeParent[act_col + i];
				rowL++;
			}
			i++;
		}

		rowReference[rowNodeIndex].length = rowL - rowReference[rowNodeIndex].start;
	}

	/**
	 * Copies the multipliers below the diagonal of dense column col into the L storage as a new
	 * block whose index is the pivot row. An empty block is not counted, so its slot is reused by
	 * the next call.
	 */
	private static void collectRow(ProblemData2 problem, int col) {
		// rows, cols and matrix only for convenience
		int cols = problem.activeCols;
		int rows = problem.activeRows;
		int act_col = (problem.activeCount2);
		double[] matrix = problem.matrix;
		double th = problem.tolerance;

		ClusterItem[] columnReference = problem.columnRefs;
		int[] rowReference = problem.basisOrder;

		// check for new column
		int colLen = 0;
		int curCol = col + 1;
		while (curCol < rows) {
			if (matrix[curCol * cols + col] > th || matrix[curCol * cols + col] < -th) {
				colLen++;
			}

			curCol++;
		}

		// 1. resize aux memory if necessary
		if (problem.auxFill + colLen >= problem.auxCapacity)
			resizeAux(problem, colLen);

		int kp = problem.auxFill;

		// 2. initialize column and compute size
		columnReference[problem.columnCount].start = kp;
		columnReference[problem.columnCount].index = rowReference[act_col + col];

		int[] nzIndex = problem.auxIndices;
		double[] auxMagnitudes = problem.auxMagnitudes;

		curCol = col + 1;
		while (curCol < rows) {
			// copy non-zero entries
			if (matrix[curCol * cols + col] > th || matrix[curCol * cols + col] < -th) {
				auxMagnitudes[kp] = matrix[curCol * cols + col];
				nzIndex[kp] = rowReference[act_col + curCol];
				kp++;
			}

			curCol++;
		}

		// 3. compute size of column and add to aux. storage
		columnReference[problem.columnCount].length = kp - columnReference[problem.columnCount].start;
		problem.auxFill = kp;

		if (columnReference[problem.columnCount].length > 0)
			problem.columnCount++;
	}

	/**
	 * For each dense position in order, the U row is stored and then the L multipliers, so dense L
	 * blocks follow pivot order after the sparse ones. The matrix reference itself is kept.
	 */
	private static void compactAll(ProblemData2 problem) {
		// dense to sparse

		// compact all columns:
		// 1. move column into storage
		// 2. collect non-zero entries of row
		int rows = problem.activeRows;
		for (int i = 0; i < rows; i++) {
			compactColumn(problem, i);
			collectRow(problem, i);
		}

		// reset the dense block dimensions
		problem.activeRows = problem.activeCols = 0;
	}

	/**
	 * Dense phase: eliminates positions until elimCount reaches iterEnd, then returns everything
	 * to sparse storage. If selectPivot finds nothing, prepareOrder records the remaining
	 * positions and 0 is returned without compacting.
	 */
	private static int solve(ProblemData2 problem) {
		int pivot_row = 0;
		int pivot_col = 0;

		expandToDense(problem);

		if (debugLevel2 + 0 > 1) {
			System.out.print(decode(""));
			dump(problem, 1);
		}

		while (problem.elimCount < problem.iterEnd) {
			// find the pivot in the matrix
			PivotResult pivotResult = new PivotResult();

			int piv_found = selectPivot(problem, pivotResult);
			pivot_row = pivotResult.row;
			pivot_col = pivotResult.column;

			if (piv_found == 7) {
				// no pivot left: keep the order of the remaining rows
				prepareOrder(problem);
				return 0;
			}

			if (piv_found != 0)
				return piv_found;
			if (debugLevel2 > 0) {
				System.out.print(decode("") + pivot_row + " " + pivot_col + "\n");
				System.out.flush();
			}

			// eliminate pivot
			eliminatePivot(problem, pivot_row, pivot_col);
			// With checkStability and stabilityAbort, growth beyond objective times baseNorm ends
			// the phase with 8 unless currentStep is already 1.
			if (checkStability && stabilityAbort
					&& problem.dualGap > problem.objective * problem.baseNorm
					&& problem.currentStep < 1.0) {
				new QSException(8);
				return 8;
			}

			if (debugLevel2 > 0) {
				System.out.print(decode("") + (problem.elimCount - problem.activeCount2) + decode("")
						+ problem.elimCount + decode("") + (problem.iterEnd
								- problem.activeCount2) + decode("") + problem.iterEnd + decode(""));

				if (debugLevel2 + 0 > 1) {
					dump(problem, 1);
				}
			}
		}

		// back to sparse format
		if (debugLevel2 > 0) {
			System.out.print(decode(""));
			dump(problem, 0);
		}

		compactAll(problem);

		if (debugLevel2 > 0) {
			System.out.print(decode(""));
			dump(problem, 0);
		}
		return 0;
	}

  // When algorithm detects error it gets signaled via QSException
  // and its code is returned;
  private static  int runPhase(ProblemData2 P, int[] cv, int[] rv, int[] cvi, int[] rvi, double[] rtb)
  {
    // Loads the matrix afresh on every call, so a retry starts from the original data.
    try {
      updateClusters(P,cv,rv,cvi,rvi,rtb);

      P.elimCount = 0;
      P.iterEnd = P.size;


      if (debugLevel2 > 2) {
        System.out.print(decode(""));
        dump(P,0);
      }
      if (flagPivotOn) {
        System.out.print(decode(""));
        printStats(P);
      }
      // Sparse phase: take Markowitz pivots until the front positions meet the back ones.
      for(;;) {
	if (P.elimCount >= P.iterEnd) break;
	int pcol,prow;
	PivotResult bounds = new PivotResult();
	int rval = choosePivot(P,bounds);
	prow = bounds.row;
	pcol = bounds.column;
	// With no acceptable pivot the remaining positions are recorded and 0 is returned without
	// rebuildIndex.
	if (rval == 7) {
	  prepareOrder(P);
	  return 0; }
	else if (rval != 0) { throw new QSException(rval); }

	// Switch to dense once the remaining block looks dense. Example: pivotFactor 0.25 and 100
	// positions left (above depth 25): a pivot whose row and column both have more than 25 entries
	// triggers the switch.
	if (P.rows[prow].active > (P.pivotFactor*(P.iterEnd-P.elimCount)) &&
	    P.columns[pcol].count > (P.pivotFactor*(P.iterEnd-P.elimCount)) &&
	    (P.iterEnd-P.elimCount) > P.depth) {
	  rval = solve(P);
	  if (rval != 0) return rval;
	  break;
	}
	if (debugLevel2 > 0)
	  { System.out.print(decode("")+prow+" "+pcol+"\n"); System.out.flush(); }
	eliminate(P, prow, pcol);
	// Growth past objective * baseNorm rejects the factorization with 8 unless currentStep is
	// already 1.
	if (checkStall) if (checkOverflow)
	  if (P.dualGap > (P.objective*P.baseNorm) && P.currentStep < 1.0)
	    throw new QSException(8);
	if (debugLevel2 > 0) {
	  System.out.print(decode("")+P.elimCount+decode("")+P.iterEnd+"\n");
	  if (debugLevel2 > 2) dump(P,0);
	}
      }
      // Reached when the sparse loop ends or after the dense phase returns 0.
      rebuildIndex(P);
      // Low growth lets the next factorization use a smaller threshold: currentStep drops to 0.5,
      // 0.25 or 0.1, else divides by 10, never below denseSolution. Example: 0.3 becomes 0.25;
      // 0.05 becomes 0.005 and is raised to the default 0.01.
      if (checkStall) if (checkOverflow)
	if (P.dualGap <= (P.dropTol*P.baseNorm) &&
	    P.currentStep > P.denseSolution) {
	  if (P.currentStep > .5) P.currentStep = .5;
	  else if (P.currentStep > .25) P.currentStep = .25;
	  else if (P.currentStep > .1) P.currentStep = .1;
	  else P.currentStep /= 10;
	  if (P.currentStep < P.denseSolution)
	    P.currentStep = P.denseSolution;
	  System.err.print(decode("")+P.currentStep+"\n");
	}
      if (debugLevel2 > 2) { System.out.print(decode("")); dump(P,0); }
      if (flagPivotOn) { System.out.print(decode("")); printStats(P); }
      return 0;
    } catch (QSException e) {
      System.err.println(e);
      return e.rval;
    }
  }

  /**
   * Factorizes a matrix given in the layout updateClusters reads. Code 8 raises the step from the
   * default 0.01 through 0.1, 0.25 and 0.5 to 1; code 8 at step 1 is thrown as QSException, and
   * any other code ends the loop without an exception.
   */
  public static void solve(ProblemData2 P,int[] cv,int[] rv,int[] cvi,int[] rvi,double[] rtb)
    throws QSException
  {
    if (debugLevel > 0)
      Output.println(decode("")+P.activeCount+"\n");

    // a run ending with code 8 is repeated with a larger step until the step reaches 1
    for (;;) {
      int r = runPhase(P,cv,rv,cvi,rvi,rtb);
      if (r != 8) break;
      if (P.currentStep < .1) { P.currentStep *= 10; }
      else if (P.currentStep < .25) { P.currentStep = .25; }
      else if (P.currentStep < .5) { P.currentStep = .5; }
      else if (P.currentStep < 1.) { P.currentStep = 1.; }
      else {
        throw new QSException(r);
      }
      System.err.print(decode("")+P.currentStep+"\n");
    }
    if (debugLevel > 0)
      Output.println(decode("")+P.activeCount+"\n");
  }
  /**
   * Applies the L blocks in creation order to a vector indexed by row: each block's pivot-row
   * value, if nonzero, is subtracted times every multiplier from the listed rows. Example: pivot
   * value 2 and multiplier 0.5 for row 7 take 1 off rtb[7].
   */
  private static void backSubstitute(ProblemData2 P,double[] rtb)
  {
    int[] indices = P.auxIndices;
    double[] values = P.auxMagnitudes;
    ClusterItem[] items = P.columnRefs;

    for (int i=0;i<P.columnCount;i++)
    {
      double value = rtb[items[i].index];
      if (value != 0)
      {
	int count = items[i].length;
	int begin = items[i].start;
	for (int r=0;r<count;r++)
	{
	  rtb[indices[r+begin]] -= (value*values[r+begin]);
	}
      }
    }
  }
  /**
   * Applies the row updates in order: each updated row's value loses the dot product of its
   * multipliers with the current values of the listed rows, which earlier updates may already have
   * changed.
   */
  private static void forwardSubstitute(ProblemData2 P,double[] rtb)
  {
    int[] indices = P.colIndices2;
    double[] values = P.auxValues2;
    Arc[] arcs = P.arcs;

    for (int i=0;i<P.rowCount;i++)
    {
      double value = rtb[arcs[i].index];
      int count = arcs[i].length;
      int begin = arcs[i].start;
      for (int r=0;r<count;r++)
      {
	value -= (values[r+begin]*rtb[indices[r+begin]]);
      }
      rtb[arcs[i].index] = value;
    }
  }
  /**
   * Solves with U by walking positions from last to first: the row value at each position is
   * divided by the column's first stored value, its pivot, and a result above bound goes into vin
   * under the column index and is removed from the column's other rows. Every visited nonzero is
   * reset to zero, results at or below bound included.
   */
  private static void collectPivots(ProblemData2 P,double[] rtb,SparseVector2 vin)
  {
    int[] indices = P.colIndex;
    double[] values = P.colValues;
    ColumnSpan[] spans = P.columns;
    int[] colOrder = P.colOrder;
    int[] basisOrder = P.basisOrder;
    int n = P.size;

    double bound = P.bound;
    int ip=0;
    int begin;

    int[] outIndices = vin.indices;
    double[] outValues = vin.values;
    for (int i=n-1;i>=0;i--) {
      double value = rtb[basisOrder[i]];
      if (value != 0) {
	int bc = colOrder[i];
	begin = spans[bc].start;
	value /= values[begin];
	if ((value > bound) || (value < -bound)) {
	  outIndices[ip] = bc;
	  outValues[ip++] = value;
	  int count = spans[bc].count;
	  for (int r=1;r<count;r++)
	    rtb[indices[r+begin]] -= (value*values[r+begin]);
	}
	rtb[basisOrder[i]] = 0;
      }
    }
    vin.size = ip;
  }
  /**
   * Prints the label, the size and the index-value pairs on one line, then flushes.
   */
  private static void printVector(PrintStream os,String s, SparseVector2 v,int nb)
  {
    os.print(s+" "+v.size);
    for (int i=0;i<v.size;i++)
      os.print(" "+v.indices[i]+" "+v.values[i]);
    os.println();
    os.flush();
  }
  /**
   * Transforms a sparse right-hand side through the factorization: scatter into denseValues, apply
   * L, then the row updates, then U, with the result in ob indexed by column.
   */
  public static void updateRows(ProblemData2 P,SparseVector2 adv,SparseVector2 ob)
  {
    int[] sn = adv.indices;
    double[] sv = adv.values;
    double[] dv = P.denseValues;

    int nb = adv.size;
    for (int i=0;i<nb;i++)
      dv[sn[i]] = sv[i];
    backSubstitute(P,dv);
    forwardSubstitute(P,dv);

    collectPivots(P,dv,ob);
  }
  
  /**
   * Like updateRows, but also stores in ob the vector after L and the row updates and before U,
   * indexed by row and cut at bound; ob1 receives the final result.
   */
  public static void updateAndCollect(ProblemData2 P,SparseVector2 adv,SparseVector2 ob, SparseVector2 ob1)
  {
    int nb;
    int[] sn = adv.indices;
    double[] sv = adv.values;
    int[] outIndices = ob.indices;
    double[] outValues = ob.values;
    double[] dv = P.denseValues;
    int ip = 0;
    double bound = P.bound;

    nb = adv.size;
    for (int i=0;i<nb;i++) dv[sn[i]] = sv[i];

    backSubstitute(P,dv);
    forwardSubstitute(P,dv);

    nb = P.size;
    ip = 0;
    for (int i=0;i<nb;i++)
      if (dv[i] != 0)
	if (dv[i] > bound || dv[i] < -bound) {
	  outIndices[ip] = i;
	  outValues[ip++] = dv[i];
	}
    ob.size = ip;

    collectPivots(P,dv,ob1);
  }
  /**
   * Transposed L step: blocks in reverse order, each pivot-row value losing the dot product of its
   * multipliers with the listed rows' values.
   */
  private static void backSubstituteReverse(ProblemData2 P,double[] rtb)
  {
    int[] indices = P.auxIndices;
    double[] values = P.auxMagnitudes;
    ClusterItem[] items = P.columnRefs;

    for (int i=P.columnCount-1;i>=0;i--)
    {
      double value = rtb[items[i].index];
      int count = items[i].length;
      int begin = items[i].start;
      for (int r=0;r<count;r++)
      {
	value -= (rtb[indices[r+begin]]*values[r+begin]);
      }
      rtb[items[i].index] = value;
    }
  }
  /**
   * Transposed row updates in reverse order: a nonzero value at the updated row is spread onto the
   * listed rows.
   */
  private static void forwardSubstituteReverse(ProblemData2 P,double[] rtb)
  {
    int[] indices = P.colIndices2;
    double[] values = P.auxValues2;
    Arc[] arcs = P.arcs;

    for (int i=P.rowCount-1;i>=0;i--)
    {
      double value = rtb[arcs[i].index];
      if (value != 0) {
	int count = arcs[i].length;
	int begin = arcs[i].start;
	for (int r=0;r<count;r++)
	{
	  rtb[indices[r+begin]] -= (value*values[r+begin]);
	}
      }
    }
  }
  /**
   * Transposed U solve for a vector indexed by column: positions in ascending order, dividing by
   * each row's first stored value, emitting results under the row index and removing them from the
   * row's other columns; visited entries are zeroed.
   */
  private static void collectPivotsByCol(ProblemData2 P,double[] rtb,SparseVector2 vin)
  {
    int[] indices = P.colIndex2;
    double[] values = P.rowValues;
    RowSpan[] spans = P.rows;
    int[] basisOrder = P.basisOrder;
    int[] colOrder = P.colOrder;
    int n = P.size;

    double bound = P.bound;
    int ip=0;

    int[] outIndices = vin.indices;
    double[] outValues = vin.values;
    for (int i=0;i<n;i++) {
      if (rtb[colOrder[i]] != 0) {
	int br = basisOrder[i];
	int begin = spans[br].start;
	double value = rtb[colOrder[i]]/values[begin];
	if ((value > bound) || (value < -bound)) {
	  outIndices[ip] = br;
	  outValues[ip++] = value;
	  int count = spans[br].length;
	  for (int r=1;r<count;r++)
	    rtb[indices[r+begin]] -= (value*values[r+begin]);
	}
	rtb[colOrder[i]] = 0;
      }
    }
    vin.size = ip;
  }
  /**
   * Transposed solve: U first into ob, then ob is scattered back because collectPivotsByCol zeroed
   * those entries, then the row updates and L in reverse. The entries above bound replace the
   * contents of ob, and denseValues is zeroed along the way.
   */
  public static void transformVector(ProblemData2 P,SparseVector2 adv,SparseVector2 ob)
  {
    int[] sn = adv.indices;
    double[] sv = adv.values;
    int[] cn = ob.indices;
    double[] cv = ob.values;
    double[] dv = P.denseValues;
    double bound = P.bound;
    int nb = P.size;

    int Nb = adv.size;
    for (int i=0;i<Nb;i++) dv[sn[i]] = sv[i];
    collectPivotsByCol(P,dv,ob);

    Nb = ob.size;
    for (int i=0;i<Nb;i++) dv[cn[i]] = cv[i];
    forwardSubstituteReverse(P,dv);
    backSubstituteReverse(P,dv);

    int ip = 0;
    for (int i=0;i<nb;i++)
      if (dv[i] != 0) {
	if ((dv[i] > bound) || (dv[i] < -bound)) {
	  cn[ip] = i;
	  cv[ip++] = dv[i];
	}
	dv[i] = 0;
      }
    ob.size = ip;
  }

    // Compacts the stored entries for the given column.
    static private void compactColumn2(ProblemData2 c, int column)
    {
        // Moves a column with its values and row offsets to the end of the column store, enlarging
        // the store first when needed. Row entries keep offsets relative to the column start, so
        // the row side needs no change.
        int newStart, count;
        int oldStart;
        ColumnSpan span = c.columns[column];
        newStart = c.blockStorageEnd;
        count = span.count;
        if (count + newStart + 1 >= c.colCapacity)
        {
            resizeColumns(c, count + 1);
            newStart = c.blockStorageEnd;
        }
        oldStart = span.start;
        {
            double[] values = c.colValues;
            int[] indices = c.colIndex;
            int[] positions = c.altCounts;
            for (int i = 0; i < count; i++)
            {
                values[newStart + i] = values[oldStart + i];
                indices[newStart + i] = indices[oldStart + i];
                positions[newStart + i] = positions[oldStart + i];
                indices[oldStart + i] = -1;
            }
        }
        span.start = newStart;
        c.blockStorageEnd = newStart + count;
    }

    // Compacts row by moving its entries to end of storage.
    static private void compactRow(ProblemData2 c, int row)
    {
        // Moves a row with its values and column offsets to the end of the row store, rebuilding
        // the store first when needed; column-side offsets stay valid for the same reason.
        int newStart, count;
        int oldStart;

        RowSpan span = c.rows[row];
        newStart = c.columnStorageEnd;
        count = span.length;
        if (count + newStart + 1 >= c.capacity)
        {
            rebuildColumnStorage(c, count + 1);
            newStart = c.columnStorageEnd;
        }
        oldStart = span.start;
        {
            double[] values = c.rowValues;
            int[] indices = c.colIndex2;
            int[] positions = c.extraCounts;
            for (int i = 0; i < count; i++)
            {
                values[newStart + i] = values[oldStart + i];
                indices[newStart + i] = indices[oldStart + i];
                positions[newStart + i] = positions[oldStart + i];
                indices[oldStart + i] = -1;
            }
        }
        span.start = newStart;
        c.columnStorageEnd = newStart + count;
    }

    // Appends entry to both row and column data.
    static private void insertEntry(ProblemData2 c, int row, int column, double value)
    {
        // Appends (row, column, value) to both stores with cross offsets. A span whose next slot
        // is taken is first moved to the end; a free slot holds -1, and the 0 sentinel at the end
        // forces a move rather than a write past the array.
        RowSpan rs = c.rows[row];
        ColumnSpan cs = c.columns[column];
        int ci = cs.count;
        int ri = rs.length;
        int colIndex = cs.start + ci;
        int rowIndex = rs.start + ri;
        if (c.colIndex[colIndex] != -1)
        {
            compactColumn2(c, column);
            colIndex = cs.start + ci;
        }
        if (c.colIndex2[rowIndex] != -1)
        {
            compactRow(c, row);
            rowIndex = rs.start + ri;
        }
        c.colIndex[colIndex] = row;
        c.colValues[colIndex] = value;
        c.altCounts[colIndex] = ri;
        c.colIndex2[rowIndex] = column;
        c.rowValues[rowIndex] = value;
        c.extraCounts[rowIndex] = ci;
        // Writing the slot at the used end extends the used part.
        if (colIndex == c.blockStorageEnd)
            c.blockStorageEnd++;
        if (rowIndex == c.columnStorageEnd)
            c.columnStorageEnd++;
        cs.count = ci + 1;
        rs.length = ri + 1;
    }

    // Removes entry at index idx from row.
    static private void removeRowEntry2(ProblemData2 c, int row, int idx)
    {
        // Removes the row entry at offset idx by moving the last entry into it and updating that
        // entry's offset kept on its column's side. Only the row side changes; the caller handles
        // the column side.
        RowSpan[] rows = c.rows;
        double[] values = c.rowValues;
        int[] indices = c.colIndex2;
        int[] positions = c.extraCounts;
        int[] colPositions = c.altCounts;
        int s = rows[row].start;
        int last = rows[row].length - 1;
        if (idx != last)
        {
            values[s + idx] = values[s + last];
            indices[s + idx] = indices[s + last];
            positions[s + idx] = positions[s + last];
            int colIdx = indices[s + last];
            int colStart = c.columns[colIdx].start;
            colPositions[colStart + positions[s + last]] = idx;
            indices[s + last] = -1;
        }
        rows[row].length = last;
    }

    // Removes entry at index idx from column.
    static private void removeColumnEntry(ProblemData2 c, int column, int idx)
    {
        // Column counterpart of removeRowEntry2, updating the moved entry's offset on its row's
        // side.
        ColumnSpan[] columns = c.columns;
        double[] values = c.colValues;
        int[] indices = c.colIndex;
        int[] positions = c.altCounts;
        int[] rowPositions = c.extraCounts;
        int s = columns[column].start;
        int last = columns[column].count - 1;
        if (idx != last)
        {
            values[s + idx] = values[s + last];
            indices[s + idx] = indices[s + last];
            positions[s + idx] = positions[s + last];
            int rowIdx = indices[s + last];
            int rowStart = c.rows[rowIdx].start;
            rowPositions[rowStart + positions[s + last]] = idx;
            indices[s + last] = -1;
        }
        columns[column].count = last;
    }

    // Removes all entries of the specified column.
    static private void clearColumn2(ProblemData2 c, int column)
    {
        // Empties a column, deleting each entry from its row through the stored offset before
        // freeing the column slot.
        ColumnSpan[] columns = c.columns;
        int start = columns[column].start;
        int count = columns[column].count;
        int[] indices = c.colIndex;
        for (int i = 0; i < count; i++)
        {
            removeRowEntry2(c, indices[i + start], c.altCounts[i + start]);
            indices[i + start] = -1;
        }
        columns[column].count = 0;
        if (checkStall)
            c.indexB -= count;
    }

    // Removes all entries of the specified row.
    static private void clearRow(ProblemData2 c, int row)
    {
        // Empties a row, deleting each entry from its column through the stored offset before
        // freeing the row slot.
        RowSpan[] rows = c.rows;
        int start = rows[row].start;
        int count = rows[row].length;
        int[] indices = c.colIndex2;
        for (int i = 0; i < count; i++)
        {
            removeColumnEntry(c, indices[i + start], c.extraCounts[i + start]);
            indices[i + start] = -1;
        }
        rows[row].length = 0;
        if (checkStall)
            c.indexB -= count;
    }

    // Places row values into the dense workspace.
    static private void scatterColumn(ProblemData2 c, int row)
    {
        // Copies a row into denseValues by column, leaving flags untouched.
        double[] values = c.rowValues;
        int valueStart = c.rows[row].start;
        int[] indices = c.colIndex2;
        int indexStart = c.rows[row].start;
        int count = c.rows[row].length;
        double[] dense = c.denseValues;
        for (int k = 0; k < count; k++)
            dense[indices[k + indexStart]] = values[k + valueStart];
    }

    // Inserts sparse vector entries into target column.
    static private int insertVector(ProblemData2 c, SparseVector2 v, int column)
    {
        // Stores v as the contents of column, v's indices being rows, and returns the largest
        // position among those rows, where solveSparse then moves the column. Example: rows at
        // positions 2, 5 and 3 give 5; an empty v gives 0.
        int maxOrder = 0, idx;
        double max = 0.0;
        int[] map = c.colMap;
        int n = v.size;
        int[] in = v.indices;
        double[] dv = v.values;
        if (checkStall)
            max = c.weight;
        for (int k = 0; k < n; k++)
        {
            insertEntry(c, in[k], column, dv[k]);
            if (checkStall && (dv[k] >= 0.0 ? dv[k] : -dv[k]) > max)
                max = dv[k] >= 0.0 ? dv[k] : -dv[k];
            idx = map[in[k]];
            if (idx > maxOrder)
                maxOrder = idx;
        }
        if (checkStall)
        {
            c.indexB += n;
            c.weight = max;
        }
        return maxOrder;
    }

    // Finds the order index of a column.
    static private int findColumnPosition(ProblemData2 c, int column)
    {
        // Linear scan of colOrder; a column that is not found gives 0.
        int[] order = c.colOrder;
        int n = c.size;
        for (int i = 0; i < n; i++)
            if (order[i] == column)
                return i;
        return 0;
    }

    // Moves an entry from one order position to another.
    static void moveOrderEntry(ProblemData2 c, int pos1, int pos2)
    {
        // Moves position pos1 to pos2 in both orders, shifting positions pos1+1 to pos2 down by
        // one and refreshing colMap. Example: colOrder [a,b,c,d] with pos1 1 and pos2 3 becomes
        // [a,c,d,b].
        int[] order = c.colOrder;
        int[] basis = c.basisOrder;
        int[] map = c.colMap;
        int v1 = order[pos1];
        int v2 = basis[pos1];
        for (int i = pos1; i < pos2; i++)
        {
            order[i] = order[i + 1];
            basis[i] = basis[i + 1];
            map[basis[i]] = i;
        }
        order[pos2] = v1;
        basis[pos2] = v2;
        map[v2] = pos2;
    }

    // Performs elimination for sparse column data.
    static private void eliminateColumns(ProblemData2 c, int opos, int npos) throws QSException
    {
        // Eliminates the replaced row's entries at positions opos to npos - 1 with the U rows
        // there, whose pivots are their first stored values, appending each step's row and
        // multiplier to the row-update storage. Throws QSException 9 once that storage is full.
        int[] basis = c.basisOrder;
        int[] order = c.colOrder;
        int[] indices = c.colIndex2;
        double[] values = c.rowValues;
        int[] bandRows = c.colIndices2;
        double[] bandValues = c.auxValues2;
        double[] dense = c.denseValues;
        int idx;
        double tol = c.tolerance;
        RowSpan[] rows = c.rows;

        int idx2 = c.bandCount, m;
        double keep = 0.0;
        if (checkStall)
            keep = c.weight;
        for (int i = opos; i < npos; i++)
        {
            idx = order[i];
            if (dense[idx] > tol || dense[idx] < -tol)
            {
                m = basis[i];
                int i1 = rows[m].start, ic = rows[m].length;
                double am = dense[idx] / values[i1];
                dense[idx] = 0.0;
                for (int j = 1; j < ic; j++)
                {
                    dense[indices[i1 + j]] -= am * values[i1 + j];
                }
                if (idx2 >= c.blockCount)
                    throw new QSException(9);
                bandRows[idx2] = m;
                bandValues[idx2] = am;
                if (checkStall && (am >= 0.0 ? am : -am) > keep)
                    keep = (am >= 0.0 ? am : -am);
                idx2++;
            }
        }
        c.bandCount = idx2;
        if (checkStall)
            c.weight = keep;
    }

    // Applies eliminations to the dense workspace.
    static private void eliminateDense(ProblemData2 c, double[] dv, int column, int opos)
    {
        // Moves the remaining dv entries at positions opos onward into the row passed as column
        // and zeroes them; entries at or below tolerance are dropped.
        int idx, m;
        double keep = 0.0;
        int[] order = c.colOrder;
        double tol = c.tolerance;
        int n = c.size;
        if (checkStall)
            keep = c.weight;
        for (int i = opos; i < n; i++)
        {
            idx = order[i];
            if (dv[idx] != 0.0)
            {
                m = order[i];
                if (dv[m] > tol || dv[m] < -tol)
                {
                    insertEntry(c, column, m, dv[m]);
                    if (checkStall && (dv[m] >= 0.0 ? dv[m] : -dv[m]) > keep)
                        keep = (dv[m] >= 0.0 ? dv[m] : -dv[m]);
                }
                dv[m] = 0.0;
            }
        }
        if (checkStall)
        {
            c.indexB += c.rows[column].length;
            c.weight = keep;
        }
    }

    // Swaps the pivot column into the first position of the row's entries.
    static private int swapPivotInColumn(ProblemData2 c, int row, int col)
    {
        // Puts col's entry first in the row's span by swapping with the current first entry, and
        // fixes both entries' offsets on the column side. Returns 10 when the row has no entry in
        // col.
        RowSpan rs = c.rows[row];
        ColumnSpan[] columns = c.columns;
        int s = rs.start;
        int cnt = rs.length;
        int[] indices = c.colIndex2;
        int[] positions = c.extraCounts;
        int[] colPositions = c.altCounts;
        double[] values = c.rowValues;
        if (indices[s] == col)
            return 0;
        for (int pos = 1; pos < cnt; pos++)
        {
            if (indices[s + pos] == col)
            {
                double tmp = values[s];
                values[s] = values[s + pos];
                values[s + pos] = tmp;
                int itmp = positions[s];
                positions[s] = positions[s + pos];
                positions[s + pos] = itmp;
                indices[s + pos] = indices[s];
                indices[s] = col;
                colPositions[columns[col].start + positions[s]] = 0;
                colPositions[columns[indices[s + pos]].start + positions[s + pos]] = pos;
                return 0;
            }
        }
        System.err.print(decode(""));
        return 10;
    }

    // Swaps the pivot row into the first position of the column's entries.
    static private int swapPivotInRow(ProblemData2 c, int col, int row)
    {
        // Puts row's entry first in the column's span in the same way, fixing offsets on the row
        // side; returns 11 when absent.
        ColumnSpan cs = c.columns[col];
        RowSpan[] rows = c.rows;
        int s = cs.start;
        int cnt = cs.count;
        int[] indices = c.colIndex;
        int[] positions = c.altCounts;
        int[] rowPositions = c.extraCounts;
        double[] values = c.colValues;
        if (indices[s] == row)
            return 0;
        for (int pos = 1; pos < cnt; pos++)
        {
            if (indices[s + pos] == row)
            {
                double tmp = values[s];
                values[s] = values[s + pos];
                values[s + pos] = tmp;
                int itmp = positions[s];
                positions[s] = positions[s + pos];
                positions[s + pos] = itmp;
                indices[s + pos] = indices[s];
                indices[s] = row;
                rowPositions[rows[row].start + positions[s]] = 0;
                rowPositions[rows[indices[s + pos]].start + positions[s + pos]] = pos;
                return 0;
            }
        }
        System.err.print(decode(""));
        return 11;
    }

    // Performs pivoting for the provided order entry.
    static private int pivotOnEntry(ProblemData2 c, int column)
    {
        // Restores the first-entry-is-pivot rule at one position, for both its row and its column.
        int row = c.basisOrder[column];
        int col = c.colOrder[column];
        int i;
        if ((i = swapPivotInColumn(c, row, col)) != 0)
            return i;
        if ((i = swapPivotInRow(c, col, row)) != 0)
            return i;
        return i;
    }

    // Solves the sparse system by updating the basis structures.
    public static int solveSparse(ProblemData2 c, SparseVector2 v, int column, Result2 eres) throws QSException
    {
        // Replaces basis column column by v while keeping the factors. Once mode row updates exist
        // it only sets refactorRequested. Otherwise the column's old pivot row (its first entry)
        // is emptied, v becomes the column, both move to the largest position among v's rows,
        // entries in between are eliminated into a new row update, and the rest return with the
        // pivot first. Returns 0, 8, 10 or 11; code 9 is thrown.
        Check.reportFailure(eres != null, decode(""));
        eres.basisRepaired = 0;
        eres.refactorRequested = 0;
        if (c.rowCount >= c.mode)
        {
            eres.refactorRequested = 1;
            return 0;
        }
        int i, npos, opos = 0;
        int wrow;

        wrow = c.colIndex[c.columns[column].start];
        clearColumn2(c, column);
        npos = insertVector(c, v, column);
        opos = findColumnPosition(c, column);
        moveOrderEntry(c, opos, npos);
        // The row's values go to denseValues before clearRow removes them from both stores.
        scatterColumn(c, wrow);
        clearRow(c, wrow);
        // The update header is kept, and rowCount advanced, only when eliminateColumns added
        // entries.
        c.arcs[c.rowCount].start = c.bandCount;
        c.arcs[c.rowCount].index = wrow;
        eliminateColumns(c, opos, npos);
        if (c.bandCount - c.arcs[c.rowCount].start > 0)
        {
            c.arcs[c.rowCount].length = c.bandCount - c.arcs[c.rowCount].start;
            if (checkStall)
                c.indexB += c.arcs[c.rowCount].length;
            c.rowCount++;
        }
        eliminateDense(c, c.denseValues, wrow, npos);
        if ((i = pivotOnEntry(c, npos)) != 0)
            return i;
        if (debugLevel + 0 > 1)
        {
            System.out.print(decode(""));
            dump(c, 0);
        }

        // Reject the update when the largest entry has grown past the allowed limit

        if (checkStall && checkOverflow)
            if (c.weight > (c.growthLimit * c.baseNorm))
            {
                System.err.print(decode("") + c.weight + decode("") + c.baseNorm + "\n");
                return 8;
            }

        // Run verification on new basis structure
        if (debugCheck)
            checkStructure(c);

        return 0;
    }

    // Exchanges the basis and column order entries between the given positions.
    private static void swapOrder(ProblemData2 c, int opos, int npos, int column)
    {
        // Places row npos and column at position opos, sending the previous occupants to the
        // positions they held, with both inverse maps updated.
        c.basisOrder[c.colMap[npos]] = c.basisOrder[opos];
        c.colMap[c.basisOrder[opos]] = c.colMap[npos];
        c.basisOrder[opos] = npos;
        c.colMap[npos] = opos;
        c.colOrder[c.colOrderInv[column]] = c.colOrder[opos];
        c.colOrderInv[c.colOrder[opos]] = c.colOrderInv[column];
        c.colOrder[opos] = column;
        c.colOrderInv[column] = opos;
    }

    // Reverses the XOR masking applied to embedded strings.
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            char ch = cs[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 10;
                    break;
            }
            cs[i] = (char) (ch ^ key);
        }
        return new String(cs);
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so any throwable, checked or not, leaves without
        // being declared or wrapped; the return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

	/* dump data of given node; a nonzero full_dump skips unlinked rows and columns
	   and the reference, arc and order sections */
	private static void dump(ProblemData2 Q, int full_dump) {
		int     q = Q.size;
		int     Hi;
		RowSpan[] row = Q.rows;
		ColumnSpan[] col = Q.columns;
		ClusterItem[] refs = Q.columnRefs;
		Arc[] arc = Q.arcs;

		for (Hi = 0; Hi < q; Hi++) {
			if (full_dump != 0 && row[Hi].next < 0)
				continue;
			System.out.print(new StringBuffer(decode("")).append(Hi).append(" ").append(Q.colMap[Hi]).append(decode("")).append(row[Hi].maxAbs).append(decode("")).toString());
			int d = row[Hi].length;
			int k = row[Hi].start;
			for (int j = 0; j < d; j++) {
				if (j == row[Hi].active)
					System.out.print(decode(""));
				System.out.print(new StringBuffer(" ").append(Q.rowValues[k + j]).append(" ").append(Q.rowValues[k + j]).append("").append(Q.colIndex2[k + j]).toString());
				if (Q.extraCounts != null)
					System.out.print(new StringBuffer("").append(Q.extraCounts[k + j]).toString());
			}
			System.out.print("\n");
		}

		// The dense block is printed only when one exists; a nonzero full_dump starts it at the
		// current dense pivot.
		if (Q.matrix != null) {
			int k = 0;
			if (full_dump != 0)
				k = Q.elimCount - Q.activeCount2;
			System.out.print(new StringBuffer(decode("")).append(Q.elimCount - Q.activeCount2).append(" ").append(Q.activeCount2).append(k).append(decode("")).append(Q.iterEnd).append(decode("")).toString());
			for (int j = k; j < Q.activeCols; j++)
				System.out.print(new StringBuffer(" ").append(Q.colOrder[j + Q.activeCount2]).toString());
			System.out.print("\n");
			for (int j = k; j < Q.activeRows; j++) {
				System.out.print(new StringBuffer(decode("")).append(j).append(" ").append(Q.basisOrder[j + Q.activeCount2]).append(decode("")).append(row[Q.basisOrder[j + Q.activeCount2]].maxAbs).append(decode("")).toString());
				for (int i = k; i < Q.activeCols; i++) {
					if (i == Q.activeRows)
						System.out.print(decode(""));
					System.out.print(new StringBuffer(" ").append(Q.matrix[j * Q.activeCols + i]).toString());
				}
				System.out.print("\n");
			}
		}

		if (full_dump == 0) {
			for (Hi = 0; Hi < Q.columnCount; Hi++) {
				System.out.print(new StringBuffer(decode("")).append(refs[Hi].index).append(decode("")).toString());
				int k = refs[Hi].length;
				int b = refs[Hi].start;
				for (int j = 0; j < k; j++)
					System.out.print(new StringBuffer(" ").append(Q.auxMagnitudes[b + j]).append("").append(Q.auxIndices[b + j]).toString());
				System.out.print("\n");
			}
		}

		if (full_dump == 0) {
			for (Hi = 0; Hi < Q.rowCount; Hi++) {
				System.out.print(new StringBuffer(decode("")).append(Q.arcs[Hi].index).append("").toString());
				int k = arc[Hi].length;
				int b = arc[Hi].start;
				for (int j = 0; j < k; j++)
					System.out.print(new StringBuffer(" ").append(Q.auxValues2[b + j]).append("").append(Q.colIndices2[b + j]).toString());
				System.out.print("\n");
			}
		}

		// Columns print values with row indices, or only row indices while colValues is still
		// null.
		for (Hi = 0; Hi < q; Hi++) {
			if (full_dump != 0 && col[Hi].next < 0)
				continue;
			System.out.print(new StringBuffer(decode("")).append(Hi).append(" ").append(Q.colOrderInv[Hi]).append("").toString());
			int k = col[Hi].count;
			int b = col[Hi].start;
			for (int j = 0; j < k; j++) {
				if (Q.colValues == null) {
					System.out.print(Q.colIndex[b + j]);
					continue;
				}
				System.out.print(new StringBuffer(" ").append(Q.colValues[b + j]).append("").append(Q.colIndex[b + j]).toString());
				if (Q.altCounts != null)
					System.out.print(new StringBuffer("").append(Q.altCounts[b + j]).toString());
			}
			System.out.print("\n");
		}

		if (full_dump == 0) {
			System.out.print(decode(""));
			for (int j = 0; j < q; j++) {
				if (j == Q.iterEnd)
					System.out.print("");
				if (j == Q.elimCount)
					System.out.print("");
				System.out.print(new StringBuffer(" ").append(Q.basisOrder[j]).toString());
			}
			System.out.print("\n");
			System.out.print(decode(""));
			for (int j = 0; j < q; j++) {
				if (j == Q.iterEnd)
					System.out.print("");
				if (j == Q.elimCount)
					System.out.print("");
				System.out.print(new StringBuffer(" ").append(Q.colOrder[j]).toString());
			}
			System.out.print("\n");
		}

		/* linked chains starting behind the first q rows */
		System.out.print(decode(""));
		for (int j = 0; j <= Q.cycleCount; j++) {
			if (row[q + j].next != q + j) {
				System.out.print(new StringBuffer(String.valueOf(j)).append("").toString());
				for (int f = row[q + j].next; f != q + j; f = row[f].next)
					System.out.print(new StringBuffer(" ").append(f).toString());
				System.out.print("\n");
			}
		}

		/* linked chains starting behind the first q columns */
		System.out.print(decode(""));
		for (int j = 0; j <= Q.cycleCount; j++) {
			if (col[q + j].next != q + j) {
				System.out.print(new StringBuffer(String.valueOf(j)).append("").toString());
				for (int d = col[q + j].next; d != q + j; d = col[d].next)
					System.out.print(new StringBuffer(" ").append(d).toString());
				System.out.print("\n");
			}
		}
		System.out.print("\n");
		System.out.flush();
	}
}
