/*
 * Factors a small basis matrix with ProblemData2 and checks each solve by multiplying the answer
 * back through the matrix. factor packs the columns into compressed arrays and calls initDefaults,
 * setIntParam, allocateArrays and solve in that order. assertSolves then checks B x = b twice and
 * y B = b once. The update tests replace columns through updateAndCollect and then solveSparse,
 * and check the factor against the new columns; the last test factors a basis with an empty
 * column.
 */
package solver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The LU factor (ProblemData2) through the calls SimplexSolver2 makes on it. */
class LuFactorTest {

    // Columns of B by basis position: row indices and values.
    static final int[][] ROWS = {{0, 1}, {1, 2, 3}, {2, 3}, {0, 3}};
    /**
     * Written out by rows, B is (2 0 0 1), (1 3 0 0), (0 1 4 0), (0 1 -1 5); column 1, for
     * example, holds 3 at row 1 and 1 at rows 2 and 3.
     */
    static final double[][] VALUES = {{2, 1}, {3, 1, 1}, {4, -1}, {1, 5}};

    /**
     * Column j takes length[j] entries of index and value from start[j]; for ROWS the starts are
     * 0, 2, 5, 7 and nz is 9. The basis is in identity order, so basis position j is column j.
     */
    static ProblemData2 factor(int[][] rows, double[][] values, int depth) throws QSException {
        int m = rows.length;
        int nz = 0;
        for (int[] r : rows) {
            nz += r.length;
        }
        int[] basis = new int[m], start = new int[m], length = new int[m], index = new int[nz];
        double[] value = new double[nz];
        for (int j = 0, k = 0; j < m; j++) {
            basis[j] = j;
            start[j] = k;
            length[j] = rows[j].length;
            for (int i = 0; i < rows[j].length; i++, k++) {
                index[k] = rows[j][i];
                value[k] = values[j][i];
            }
        }
        ProblemData2 p = new ProblemData2();
        ProblemData2.initDefaults(p);
        // The tests pass 25 and 0 here and expect the same solves from both factors.
        ProblemData2.setIntParam(p, ProblemData2.PARAM_DEPTH, depth);
        ProblemData2.allocateArrays(p, m);
        ProblemData2.solve(p, basis, start, length, index, value);
        return p;
    }

    /**
     * Zeros are skipped, so an all-zero array yields an empty vector with room for d.length
     * entries; the tests use these as output vectors.
     */
    static SparseVector2 vector(double[] d) {
        SparseVector2 v = new SparseVector2();
        SparseVector2.allocate(v, d.length);
        int k = 0;
        for (int i = 0; i < d.length; i++) {
            if (d[i] != 0) {
                v.indices[k] = i;
                v.values[k++] = d[i];
            }
        }
        v.size = k;
        return v;
    }

    static double[] dense(SparseVector2 v, int m) {
        double[] d = new double[m];
        for (int i = 0; i < v.size; i++) {
            d[v.indices[i]] = v.values[i];
        }
        return d;
    }

    /**
     * Untransposed, y is the sum of column j times x[j], which is B x; transposed, y[j] is column
     * j dotted with x, which is x B. For x = (1, 0, 0, 0) the plain product is column 0, (2, 1, 0,
     * 0).
     */
    static double[] product(int[][] rows, double[][] values, double[] x, boolean transposed) {
        double[] y = new double[rows.length];
        for (int j = 0; j < rows.length; j++) {
            for (int i = 0; i < rows[j].length; i++) {
                if (transposed) {
                    y[j] += values[j][i] * x[rows[j][i]];
                } else {
                    y[rows[j][i]] += values[j][i] * x[j];
                }
            }
        }
        return y;
    }

    // B x = b through updateRows and updateAndCollect, y B = b through transformVector.
    static void assertSolves(ProblemData2 p, int[][] rows, double[][] values) {
        int m = rows.length;
        double[] b = {1, -2, 0.5, 3};
        SparseVector2 x = vector(new double[m]), y = vector(new double[m]);
        SparseVector2 spike = vector(new double[m]), x2 = vector(new double[m]);
        ProblemData2.updateRows(p, vector(b), x);
        assertArrayEquals(b, product(rows, values, dense(x, m), false), 1e-12);
        // updateAndCollect also fills spike, the vector the update tests hand to solveSparse.
        ProblemData2.updateAndCollect(p, vector(b), spike, x2);
        assertArrayEquals(b, product(rows, values, dense(x2, m), false), 1e-12);
        ProblemData2.transformVector(p, vector(b), y);
        assertArrayEquals(b, product(rows, values, dense(y, m), true), 1e-12);
    }

    @Test
    void sparseFactorSolvesBothWays() throws QSException {
        ProblemData2 p = factor(ROWS, VALUES, 25);
        assertEquals(0, ProblemData2.getListSize(p));
        assertSolves(p, ROWS, VALUES);
    }

    @Test
    void denseEliminationSolvesBothWays() throws QSException {
        ProblemData2 p = factor(ROWS, VALUES, 0);
        assertEquals(0, ProblemData2.getListSize(p));
        assertSolves(p, ROWS, VALUES);
    }

    @Test
    void updateReplacesABasisColumn() throws QSException {
        ProblemData2 p = factor(ROWS, VALUES, 25);
        // solveSparse is given position 1, so this column replaces column 1, and the matrix
        // checked below has 2 at row 1 and 1 at row 3 there.
        double[] entering = {0, 2, 0, 1};
        SparseVector2 spike = vector(new double[4]), x = vector(new double[4]);
        ProblemData2.updateAndCollect(p, vector(entering), spike, x);
        Result2 result = new Result2();
        assertEquals(0, ProblemData2.solveSparse(p, spike, 1, result));
        assertEquals(0, result.refactorRequested);
        int[][] rows = {ROWS[0], {1, 3}, ROWS[2], ROWS[3]};
        double[][] values = {VALUES[0], {2, 1}, VALUES[2], VALUES[3]};
        assertSolves(p, rows, values);
    }

    @Test
    void tenUpdatesNeedNoRefactor() throws QSException {
        ProblemData2 p = factor(ROWS, VALUES, 25);
        // The clones are shallow, but only outer slots are reassigned below, so ROWS and VALUES
        // keep their contents.
        int[][] rows = ROWS.clone();
        double[][] values = VALUES.clone();
        for (int k = 0; k < 10; k++) {
            // a is 1 for k = 0..3 and 8..9 and 2 for k = 4..7, and the entry at k % 4 is 10 or 12;
            // for k = 5 the column is (2, 12, 2, 2). Positions run 0, 1, 2, 3, 0, 1, 2, 3, 0, 1.
            double a = k / 4 % 2 + 1;
            double[] entering = {a, a, a, a};
            entering[k % 4] = 10 + 2 * (k / 4 % 2);
            SparseVector2 spike = vector(new double[4]), x = vector(new double[4]);
            ProblemData2.updateAndCollect(p, vector(entering), spike, x);
            Result2 result = new Result2();
            ProblemData2.solveSparse(p, spike, k % 4, result);
            assertEquals(0, result.refactorRequested, "update " + k);
            rows[k % 4] = new int[] {0, 1, 2, 3};
            values[k % 4] = entering;
        }
        assertSolves(p, rows, values);
    }

    @Test
    void emptyColumnIsReportedSingular() throws QSException {
        // Basis position 1 has no entries; the test expects one listed entry and 1, that position,
        // as the first node parent.
        ProblemData2 p = factor(new int[][] {{0, 1}, {}, {1, 2}}, new double[][] {{1, 2}, {}, {3, 4}}, 25);
        assertEquals(1, ProblemData2.getListSize(p));
        assertEquals(1, ProblemData2.getNodeParent(p)[0]);
    }
}
