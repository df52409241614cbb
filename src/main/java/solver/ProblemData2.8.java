package solver;

import app.random.Check;

/**
 * Maintains the basis as row/column-linked sparse structures.
 */
class ProblemData2
{
    // Core state
    public int size, rowCount;
    public double[] denseValues;
    public RowSpan[] rows;
    public ColumnSpan[] columns;
    public Arc[] arcs;
    public int[] colIndex, altCounts, colIndex2, extraCounts;
    public double[] colValues, rowValues;
    public int[] colIndices2;
    public double[] auxValues2;
    public int[] basisOrder, colMap, colOrder, colOrderInv;
    public int columnStorageEnd, capacity, blockStorageEnd, colCapacity, bandCount, blockCount, maxRows;
    public int count, bestIndex, indexB, cycleCount, mode, depth;
    public double tolerance, objective, bound, dropTolerance, initialValue, dropTol, weight, growthLimit, baseNorm;
    public double denseSolution, averageDistance, blockFillFactor, growth, pivotFactor;

    // Debugging
    public static int debugLevel = ProblemData2.defaultDebugLevel + 0;
    public static boolean checkStall = false;
    public static boolean checkOverflow = false;
    public static boolean debugCheck = false;

    // Compacts the stored entries for the given column.
    static private void compactColumn2(ProblemData2 c, int column)
    {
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
        int newStart, count;
        int oldStart;

        RowSpan span = c.rows[row];
        newStart = c.columnStorageEnd;
        count = span.count;
        if (count + newStart + 1 >= c.capacity)
        {
            resizeRows(c, count + 1);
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
        RowSpan rs = c.rows[row];
        ColumnSpan cs = c.columns[column];
        int ci = cs.count;
        int ri = rs.count;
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
        if (colIndex == c.blockStorageEnd)
            c.blockStorageEnd++;
        if (rowIndex == c.columnStorageEnd)
            c.columnStorageEnd++;
        cs.count = ci + 1;
        rs.count = ri + 1;
    }

    // Removes entry at index idx from row.
    static private void removeRowEntry2(ProblemData2 c, int row, int idx)
    {
        RowSpan[] rows = c.rows;
        double[] values = c.rowValues;
        int[] indices = c.colIndex2;
        int[] positions = c.extraCounts;
        int[] colPositions = c.altCounts;
        int s = rows[row].start;
        int last = rows[row].count - 1;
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
        rows[row].count = last;
    }

    // Removes entry at index idx from column.
    static private void removeColumnEntry(ProblemData2 c, int column, int idx)
    {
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
        RowSpan[] rows = c.rows;
        int start = rows[row].start;
        int count = rows[row].count;
        int[] indices = c.colIndex2;
        for (int i = 0; i < count; i++)
        {
            removeColumnEntry(c, indices[i + start], c.extraCounts[i + start]);
            indices[i + start] = -1;
        }
        rows[row].count = 0;
        if (checkStall)
            c.indexB -= count;
    }

    // Places row values into the dense workspace.
    static private void scatterColumn(ProblemData2 c, int row)
    {
        double[] values = c.rowValues;
        int valueStart = c.rows[row].start;
        int[] indices = c.colIndex2;
        int indexStart = c.rows[row].start;
        int count = c.rows[row].count;
        double[] dense = c.denseValues;
        for (int k = 0; k < count; k++)
            dense[indices[k + indexStart]] = values[k + valueStart];
    }

    // Inserts sparse vector entries into target column.
    static private int insertVector(ProblemData2 c, SparseVector2 v, int column)
    {
        int maxOrder = 0, idx;
        double max = 0.0;
        int[] map = c.colMap;
        int n = v.size;
        int[] in = v.intValues;
        double[] dv = v.doubleValues;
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
                int i1 = rows[m].start, ic = rows[m].count;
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
            c.indexB += c.rows[column].count;
            c.weight = keep;
        }
    }

    // Swaps the pivot column into the first position of the row's entries.
    static private int swapPivotInColumn(ProblemData2 c, int row, int col)
    {
        RowSpan rs = c.rows[row];
        ColumnSpan[] columns = c.columns;
        int s = rs.start;
        int cnt = rs.count;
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
        Check.reportFailure(eres != null, decode(""));
        eres.value = 0;
        eres.status = 0;
        if (c.count >= c.maxRows)
        {
            eres.status = 1;
            return 0;
        }
        int i, npos, opos = 0;
        int wrow;

        wrow = c.colIndex[c.columns[column].start];
        clearColumn2(c, column);
        npos = insertVector(c, v, column);
        opos = findColumnPosition(c, column);
        moveOrderEntry(c, opos, npos);
        scatterColumn(c, wrow);
        clearRow(c, wrow);
        c.arcs[c.count].start = c.bandCount;
        c.arcs[c.count].column = wrow;
        eliminateColumns(c, opos, npos);
        if (c.bandCount - c.arcs[c.count].start > 0)
        {
            c.arcs[c.count].length = c.bandCount - c.arcs[c.count].start;
            if (checkStall)
                c.indexB += c.arcs[c.count].length;
            c.count++;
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
            verifyStructure(c);

        return 0;
    }

    // Exchanges the basis and column order entries between the given positions.
    private static void swapOrder(ProblemData2 c, int opos, int npos, int column)
    {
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
        throw (T) thrown;
    }
}
