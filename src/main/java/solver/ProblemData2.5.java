package solver;

import app.random.ArrayUtil;
import app.random.Check;

class ProblemData2 {
    public int cycleCount;
    public double tolerance;
    public double bound;
    public double denseSolution;
    public double averageDistance;
    public double gap;
    public double dropTolerance;
    public double growth;
    public int mode;
    public double objective;
    public double baseNorm;
    public int bestIndex;
    public double dualGap;
    public int count;
    public double weight;
    public int indexB;
    public int size;
    public int columnCount;
    public int rowCount;
    public ColumnSpan[] columns;

    public RowSpan[] rows;

    public ClusterItem[] columnRefs;
    public Arc[] arcs;
    public int[] colIndex;
    public int[] altCounts;
    public double[] colValues;
    public int[] colIndex2;
    public int[] extraCounts;
    public double[] rowValues;
    public int[] colIndices2;
    public double[] auxValues2;
    public int[] basisOrder;
    public int[] colMap;
    public int columnStorageEnd;
    public int capacity;
    public int blockStorageEnd;
    public int colCapacity;
    public int bandCount;
    public int blockCount;

    public static boolean checkStall = false;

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

        for (int i = 0; i < n; i++) {
            rowSpans[i].length = 0;
        }

        for (int j = 0; j < n; j++) {
            int k = ids[j];
            int sz = colSpans[j].length = sizes[k];
            int startPos = starts[k];
            for (int m = 0; m < sz; m++) {
                rowSpans[cols[startPos + m]].length++;
            }
        }

        forwardSubstitute(problem);

        int[] ia = problem.colIndex2;
        int[] ib = problem.colIndex;
        double[] dsv = problem.rowValues;

        for (int j = 0; j < n; j++) {
            int k = ids[j];
            int sz = sizes[k];
            int startPos = starts[k];
            for (int m = 0; m < sz; m++) {
                int row = cols[startPos + m];
                int cnt = colSpans[j].length++;
                ib[cnt] = row;
                ia[rowSpans[row].length] = j;
                dsv[rowSpans[row].length] = weights[startPos + m];
                rowSpans[row].length++;
            }
        }

        // The lengths were used as write cursors; turn them back into counts.
        for (int i = 0; i < n; i++) {
            colSpans[i].length -= colSpans[i].start;
            rowSpans[i].length -= rowSpans[i].start;
        }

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

        for (int i = 0; i < n; i++) {
            rowSpans[i].count = rowSpans[i].length;
            int base = rowSpans[i].start;
            double maxVal = 0.0;
            for (int j = 0; j < rowSpans[i].count; j++) {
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

        for (int i = 0; i < n; i++) {
            int k = colSpans[i].length;
            if (k >= cycles) {
                k = cycles;
            }
            colSpans[i].next = colSpans[n + k].next;
            colSpans[i].prev = n + k;
            colSpans[n + k].next = i;
            colSpans[colSpans[i].next].prev = i;
            k = rowSpans[i].count;
            if (k >= cycles) {
                k = cycles;
            }
            rowSpans[i].next = rowSpans[n + k].next;
            rowSpans[i].prev = n + k;
            rowSpans[n + k].next = i;
            rowSpans[rowSpans[i].next].prev = i;
        }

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
            colSpans[i].length = 0;
        }

        for (int i = 0; i < n; i++) {
            int base = rowSpans[i].start;
            int rowEnd = rowSpans[i].length;
            for (int j = 0; j < rowEnd; j++) {
                colSpans[rowNext[base + j]].length++;
            }
        }

        int cumulative = 0;
        for (int i = 0; i < n; i++) {
            colSpans[i].start = cumulative;
            cumulative += colSpans[i].length;
            colSpans[i].length = 0;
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
            int colLen = colSpans[colIdx].length;
            if (colLen != 0) {
                colPrev[colStart + colLen] = colPrev[colStart];
                colVals[colStart + colLen] = colVals[colStart];
                colNext[colStart + colLen] = colNext[colStart];
                colHeads[rowSpans[colPrev[colStart]].start + colNext[colStart]] = colLen;
            }
            colPrev[colStart] = i;
            colVals[colStart] = rowVals[base];
            colNext[colStart] = 0;
            colHeads[base] = 0;
            colSpans[colIdx].length = colLen + 1;

            for (int j = 1; j < rowEnd; j++) {
                int other = rowNext[base + j];
                int otherStart = colSpans[other].start;
                int otherLen = colSpans[other].length;
                colPrev[otherStart + otherLen] = i;
                colVals[otherStart + otherLen] = rowVals[base + j];
                colNext[otherStart + otherLen] = j;
                colHeads[base + j] = otherLen;
                colSpans[other].length++;
            }
        }

        for (int i = 0; i < n; i++) {
            problem.colMap[problem.basisOrder[i]] = i;
        }

        int end = problem.capacity;
        for (int i = problem.columnStorageEnd; i < end; i++) {
            rowNext[i] = -1;
        }
        rowNext[end] = 0;

        resetCounters(problem);
        int arcCapacity = (int) (problem.dropTolerance * problem.mode);
        try {
            problem.arcs = (Arc[]) ArrayUtil.newObjectArray(problem.mode,
                    Class.forName(decodeText("")));
        } catch (ClassNotFoundException e) {
            Check.isTrue(false, decodeText(""));
        }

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
}
