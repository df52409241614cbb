package solver;

import java.io.PrintStream;

import app.random.ArrayUtil;
import app.random.Check;
import app.random.Output;

/**
 * Holds numeric parameters, count list heads and work arrays.
 */
class ProblemData2 {

    private static final String EMPTY_TEXT = "";

    public int cycleCount;
    public double tolerance;
    public double bound;
    public double denseSolution;
    public double averageDistance;
    public double gap;
    public double blockFillFactor;
    public double initialValue;
    public double dropTolerance;
    public double growth;
    public int maxRows;
    public int mode;
    public double dropTol;
    public double objective;
    public double growthLimit;
    public double pivotFactor;
    public int depth;
    public double baseNorm;
    public int bestIndex;
    public double dualGap;
    public int count;
    public double weight;
    public int indexB;
    public double currentStep;
    public int size;
    public int elimCount;
    public int iterEnd;
    public int columnCount;
    public int rowCount;
    public double[] denseValues;
    public boolean[] flags;
    public ColumnSpan[] columns;
    public RowSpan[] rows;
    public ClusterItem[] columnRefs;
    public BranchList[] branches;
    public Arc[] arcs;

    public int[] colIndex;
    public int[] altCounts;
    public double[] colValues;
    public int[] colIndex2;
    public int[] extraCounts;
    public double[] rowValues;
    public int[] auxIndices;
    public double[] auxMagnitudes;
    public int[] colIndices2;
    public double[] auxValues2;
    public int[] basisOrder;
    public int[] colMap;
    public int[] colOrder;
    public int[] colOrderInv;
    public SparseVector2 workspace = new SparseVector2();
    public int columnStorageEnd;
    public int capacity;
    public int blockStorageEnd;
    public int colCapacity;
    public int auxFill;
    public int auxCapacity;
    public int rowCount2;
    public int colCount;
    public int bandCount;
    public int blockCount;
    public int activeCount;
    public int[] nodeIndex;
    public int[] nodeParent;
    public double[] matrix;
    public int extraCount;
    public int extraStart;
    public int extraEnd;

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
    public static int startLevelCopy = debugLevel;
    public static int debugLevel2 = debugLevel;
    public static boolean verboseSetup = false;
    public static boolean verboseSteps = false;
    public static boolean verboseValues = false;
    public static boolean verboseChecks = false;
    public static boolean verboseStorage = false;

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

    public static void releaseState(ProblemData2 state) {
        if (debugLevel > 0) {
            Output.println(decodeText(""));
        }
        if (state != null) {
            clearLists(state);
            SparseVector2.resetIfSet(state.workspace);
        }
        if (debugLevel > 0) {
            Output.println(decodeText(""));
        }
    }

    public static int getListSize(ProblemData2 state) {
        return state != null ? state.activeCount : 0;
    }

    public static int[] getNodeIndex(ProblemData2 state) {
        return state != null ? state.nodeIndex : null;
    }

    public static int[] getNodeParent(ProblemData2 state) {
        return state != null ? state.nodeParent : null;
    }

    public static void clearLists(ProblemData2 state) {
        if (debugLevel > 0) {
            Output.print(decodeText(""));
        }
        if (state != null) {
            if (debugLevel > 0) {
                Output.print(new StringBuffer(decodeText("")).append(state.activeCount).toString());
            }
            state.activeCount = 0;
            state.nodeIndex = null;
            state.nodeParent = null;
            if (debugLevel > 0) {
                Output.println(new StringBuffer(decodeText("")).append(state.activeCount).append(decodeText("")).append(state.nodeIndex).append(decodeText("")).append(state.nodeParent).append("\n").toString());
            }
            if (debugLevel > 0) {
                Output.println("\n");
            }
        }
    }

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
                System.err.print(new StringBuffer(decodeText("")).append(count).append(decodeText("")).toString());
                return 1;
        }
    }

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
            case PARAM_DENSE_SOLUTION:
                field.denseSolution = value;
                field.currentStep = value;
                if (x == 0) {
                    return 0;
                }
            default:
                System.err.print(new StringBuffer(decodeText("")).append(count).append(decodeText("")).toString());
                return 1;
        }
    }

    public static void allocateArrays(ProblemData2 state, int n) {
        state.size = n;
        state.columnCount = 0;
        state.rowCount = 0;
        state.denseValues = ArrayUtil.newDoubleArray(n);
        state.flags = ArrayUtil.newBooleanArray(n);
        try {
            state.columns = (ColumnSpan[]) ArrayUtil.newObjectArray(n + (state.cycleCount + 1),
                    Class.forName(decodeText("")));
            state.rows = (RowSpan[]) ArrayUtil.newObjectArray(n + (state.cycleCount + 1),
                    Class.forName(decodeText("")));
            state.columnRefs = (ClusterItem[]) ArrayUtil.newObjectArray(n,
                    Class.forName(decodeText("")));
        } catch (ClassNotFoundException ex) {
            Check.reportFailure(false, decodeText(""));
        }
        state.basisOrder = ArrayUtil.newIntArray(n);
        state.colMap = ArrayUtil.newIntArray(n);
        state.colOrder = ArrayUtil.newIntArray(n);
        state.colOrderInv = ArrayUtil.newIntArray(n);
        for (int i = 0; i < n; i++) {
            state.denseValues[i] = 0.0;
            state.flags[i] = false;
            state.columns[i].count = 0;
            state.rows[i].count = 0;
            state.columnRefs[i].count = 0;
            state.basisOrder[i] = i;
            state.colMap[i] = i;
            state.colOrder[i] = i;
            state.colOrderInv[i] = i;
        }
        // List heads past index n start out as empty circular lists pointing at themselves.
        for (int i = 0; i <= state.cycleCount; i++) {
            state.columns[n + i].count = i;
            state.columns[n + i].next = n + i;
            state.columns[n + i].prev = n + i;
            state.rows[n + i].count = i;
            state.rows[n + i].next = n + i;
            state.rows[n + i].prev = n + i;
        }
        SparseVector2.allocate(state.workspace, n);
    }

}
