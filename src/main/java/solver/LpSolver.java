/*
 * Holds one linear program and runs the simplex method on it: the model (LpProblem), the solver
 * state bound to it (SparseQpState), the pricing rules and weights (Context), a saved basis
 * (SparseVector) and the solution of the last solve (BoundData). Each model edit is handed to
 * NameLookup and then drops the stored solution through releaseBounds. Many edits also set
 * basisState to 0, so the next solve starts from the saved basis. opt_primal and opt_dual go
 * through solveWith, which asks NameLookup.statusCode for a status, saves the basis with
 * prepareBasis and, only for status 3, saves the solution with prepareBounds. Most public methods
 * first call markDirty, which sets status to -1, so get_status shows a solve status only until the
 * next such call.
 */
package solver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;

import app.random.ArrayUtil;
import app.random.Check;
import app.random.Output;

/**
 * The {@code LpSolver} class is the base implementation for linear
 * programming problems. It provides the API for loading, modifying,
 * solving, and querying LP problems through both primal and dual simplex methods.
 * 
 * <p><b>Key Capabilities:</b></p>
 * <ul>
 *   <li><b>Problem Loading:</b> Parse from a reader or a string</li>
 *   <li><b>Problem Modification:</b> Add/delete rows/columns, change bounds/senses</li>
 *   <li><b>Optimization:</b> Primal and dual simplex methods</li>
 *   <li><b>Solution Querying:</b> Primal/dual values, reduced costs, slacks</li>
 *   <li><b>Basis Management:</b> Load and read back basis states</li>
 *   <li><b>Parameter Control:</b> Solver parameters via {@link #setparam(int, int)}</li>
 * </ul>
 * 
 * @see Problem
 * @see LpProblem
 * @see SparseQpState
 * @see SparseVector
 * @see NameLookup
 */
public class LpSolver {

    /**
     * Problem name, copied into lp.problemName by init.
     */
    protected String name;
    public LpProblem lp;
    public SparseQpState state;
    protected Context context;
    /**
     * Saved basis: rowNames holds one status per column (rowCount is the column count), colNames
     * one per row, and rowValues optionally holds one row norm per row.
     */
    protected SparseVector basis;
    /**
     * Solution of the last solve that ended with status 3; null after every edit that calls
     * releaseBounds.
     */
    protected BoundData bounds;
    protected int index;
    /**
     * 0 makes the next solve try the saved basis first; solveWith sets it to 1, after which the
     * next solve resumes from state.lastBasis instead.
     */
    protected int basisState;
    /**
     * Parameter 4 of setparam (0 or 1), passed on to every NameLookup.statusCode call.
     */
    protected int paramFlag;
    /**
     * -1 after init and after markDirty; otherwise the status of the last solve, from solveWith or
     * from bounds.count.
     */
    protected int status;
    public Reporter reporter;
    /**
     * Any value above 0 turns on the Output trace lines printed by most methods.
     */
    public static int debugLevel = 0;
    private static final String EMPTY = "";

    /**
     * Sets status to 0, which is not a value markDirty (-1) or a solve sets.
     */
    public void reset() {
        status = 0;
    }

    /**
     * Must run before any other instance method, because every field it sets is null or 0 until
     * then. The steps are ordered: the state's arrays are cleared before SparseQpState.init binds
     * the state to the new model, and Context.init creates the pricing holders before the four
     * pricing rules are set to steepest edge.
     */
    protected void init(String name) {
        status = -1;
        lp = null;
        state = null;
        context = null;
        basis = null;
        bounds = null;
        basisState = 0;
        paramFlag = 0;
        lp = new LpProblem(this);
        state = new SparseQpState(this);
        SimplexSolver2.clearArrays(state);
        SparseQpState.resetArrays(state);
        SparseQpState.init(state, lp);
        context = new Context();
        Context.init(context);
        context.initPrimalRule = TextUtil.PRIMAL_STEEP;
        context.primalRule = TextUtil.PRIMAL_STEEP;
        context.initDualRule = TextUtil.DUAL_STEEP;
        context.dualRule = TextUtil.DUAL_STEEP;
        // A name given by the caller is kept when Reporter.debugFlag is 0; otherwise a fixed name
        // built by xorDecode is used.
        if (name != null) {
            this.name = name;
            if (Reporter.debugFlag != 0) {
                this.name = xorDecode("");
            }
        } else {
            this.name = xorDecode("");
        }
        lp.problemName = this.name;
        reporter = new Reporter();
    }

    /**
     * Returns the reporter being replaced, so the caller can put it back later.
     */
    public Reporter setReporter(Reporter reporter) {
        if (debugLevel > 0) {
            Output.println(new StringBuffer(xorDecode("")).append(this.reporter).append(xorDecode("")).append(reporter)
                    .toString());
        }
        Reporter old = this.reporter;
        this.reporter = reporter;
        return old;
    }

    /**
     * Does not call markDirty, so it can read the status left by the last solve or the last call.
     */
    public int get_status() {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        return this != null ? status : -1;
    }

    /**
     * When both a saved basis and a stored solution exist, no solve runs: status is taken back
     * from bounds.count, the status recorded by prepareBounds. For example, after a solve that
     * ended with status 3 and no edits since, a second call sets status to 3 again. Any edit that
     * calls releaseBounds sets bounds to null and makes the next call solve.
     */
    public void opt_primal() throws QSException, InterruptedException {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        markDirty(this);
        if (basis == null || bounds == null) {
            solveWith(this, 0);
            if (Reporter.debugFlag == 0) {
                return;
            }
        }
        status = bounds.count;
    }

    /**
     * Works like opt_primal, except that it passes method 1 to solveWith.
     */
    public void opt_dual() throws QSException, InterruptedException {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        markDirty(this);
        if (basis == null || bounds == null) {
            solveWith(this, 1);
            if (Reporter.debugFlag == 0) {
                return;
            }
        }
        status = bounds.count;
    }

    /**
     * Runs NameLookup.statusCode in mode 1 for method 0 and in mode 2 otherwise, then saves the
     * basis and, for status 3 only, the solution. The saved basis must match the model: rowCount
     * against the column count and colCount against the row count. When basisState is 0, the first
     * attempt passes the saved basis, and lastBasis is set to -1 if there is none. Otherwise
     * solverState is restored from lastBasis and the solve runs with a null basis.
     */
    private static void solveWith(LpSolver problemBase, int method) throws QSException, InterruptedException {
        int flag = Reporter.debugFlag;
        if (problemBase.basis != null && (problemBase.basis.rowCount != problemBase.lp.columnCount || problemBase.basis.colCount != problemBase.lp.rowNum)) {
            throw new QSException(xorDecode(""));
        }
        int status;
        solve: {
            // method 0 runs the solver in mode 1, any other method in mode 2
            if (method == 0) {
                if (problemBase.basisState == 0) {
                    if (problemBase.basis == null) {
                        problemBase.state.lastBasis = -1;
                    }
                    status = NameLookup.statusCode(problemBase.state, problemBase.basis, problemBase.context, 1, problemBase.paramFlag);
                    if (flag == 0) {
                        break solve;
                    }
                }
                // Mode 1 always drops the pricing data before resuming from lastBasis, because
                // weights of an old basis no longer fit.
                Context.release(problemBase.context);
                if (problemBase.state.lastBasis != -1) {
                    problemBase.state.solverState = problemBase.state.lastBasis;
                }
                status = NameLookup.statusCode(problemBase.state, null, problemBase.context, 1, problemBase.paramFlag);
                if (flag == 0) {
                    break solve;
                }
            }
            if (problemBase.basisState == 0) {
                if (problemBase.basis == null) {
                    problemBase.state.lastBasis = -1;
                }
                status = NameLookup.statusCode(problemBase.state, problemBase.basis, problemBase.context, 2, problemBase.paramFlag);
                if (flag == 0) {
                    break solve;
                }
            }
            // In mode 2 the pricing data is dropped only when there is no lastBasis (when
            // Reporter.debugFlag is 0), so dual weights can carry over into a resumed solve.
            if (problemBase.state.lastBasis != -1) {
                problemBase.state.solverState = problemBase.state.lastBasis;
                if (flag != 0) {
                    Context.release(problemBase.context);
                }
            } else {
                Context.release(problemBase.context);
            }
            status = NameLookup.statusCode(problemBase.state, null, problemBase.context, 2, problemBase.paramFlag);
        }
        // The basis is saved whatever the status, so a later solve can resume from it.
        prepareBasis(problemBase);
        // Status 3 keeps the solution in bounds. Any other status releases the stored solution,
        // and any status other than 2 or 3 is also printed to System.err.
        if (status == 3) {
            prepareBounds(problemBase, status);
            if (flag == 0) {
                problemBase.basisState = 1;
                problemBase.status = status;
                return;
            }
        }
        releaseBounds(problemBase);
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        if (status != 2) {
            System.err.println(new StringBuffer(xorDecode("")).append(status).toString());
        }
        problemBase.basisState = 1;
        problemBase.status = status;
    }

    /**
     * Leaves basisState as it is and passes it to NameLookup.addColumns along with the saved
     * basis. If the thread is interrupted, the interrupt flag is set again and releaseBounds is
     * skipped, so the method returns without dropping the stored solution.
     */
    public void add_cols(int count, int[] start, int[] idx, int[] val, double[] verticalScale, double[] rhs, double[] terms, double[] addend, String[] colNames) throws QSException {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        markDirty(this);
        try {
            NameLookup.addColumns(state, basis, count, start, idx, val, verticalScale, rhs, terms, addend, colNames, basisState);
            releaseBounds(this);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Adds one row with no entries. Sets basisState to 0, so the next solve starts from the saved
     * basis.
     */
    public void new_row(double rhs, char sense, String rowName) throws QSException, InterruptedException {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        markDirty(this);
        NameLookup.addEmptyRow(state, basis, rhs, sense, rowName);
        basisState = 0;
        releaseBounds(this);
    }

    /**
     * basisState comes from NameLookup.addRows. When it is 1 and the saved basis carries row
     * norms, those norms go into the pricing context through applyRowWeights, so dual
     * steepest-edge weights are kept. An interrupt is handled as in add_cols.
     */
    public void add_rows(int count, int[] start, int[] idx, int[] val, double[] verticalScale, double[] rhs, char[] terms, String[] rowNames) throws QSException {
        try {
            if (debugLevel > 0) {
                Output.println(xorDecode(""));
            }
            markDirty(this);
            basisState = NameLookup.addRows(state, basis, count, start, idx, val, verticalScale, rhs, terms, rowNames);
            if (basisState == 1 && basis.rowValues != null) {
                NameLookup.applyRowWeights(state, context, basis.rowValues);
            }
            releaseBounds(this);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A result of 0 from NameLookup.deleteRows discards the saved basis. The stored solution,
     * which was passed to deleteRows, is released only when there is no basis or the result is 0;
     * otherwise it is kept, though status stays -1 from markDirty.
     */
    public void delete_rows(int count, int[] rowIndices) throws QSException {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        markDirty(this);
        int result = NameLookup.deleteRows(state, basis, bounds, count, rowIndices);
        if (basis != null && result == 0) {
            if (debugLevel > 0) {
                Output.println(xorDecode(""));
            }
            SparseVector.clear(basis);
            basis = null;
        }
        basisState = 0;
        if (basis == null || result == 0) {
            releaseBounds(this);
        }
    }

    /**
     * terms is a mask with at least one entry per row, and only entries equal to 1 select a row.
     * The first pass counts the selected rows and the second collects their indices in ascending
     * order. For example, {0,1,1,0} gives indices {1,2} and calls delete_rows(2, {1,2}). With no
     * entry equal to 1, nothing is deleted, though status is still set to -1.
     */
    public void delete_setrows(int[] terms) throws QSException {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        int count = 0;
        markDirty(this);
        int numRows = lp.rowNum;
        for (int i = 0; i < numRows; i++) {
            if (terms[i] == 1) {
                count++;
            }
        }
        if (count > 0) {
            int[] myData = ArrayUtil.newIntArray(count);
            int l = 0;
            for (int k = 0; k < numRows; k++) {
                if (terms[k] == 1) {
                    myData[l++] = k;
                }
            }
            delete_rows(l, myData);
        }
    }

    /**
     * Like delete_rows, except that a result of 0 drops the saved basis and the stored solution is
     * always released.
     */
    public void delete_cols(int count, int[] inIndex) throws QSException {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        markDirty(this);
        int status = NameLookup.deleteColumns(state, basis, count, inIndex);
        if (basis != null && status == 0) {
            SparseVector.clear(basis);
            basis = null;
        }
        basisState = 0;
        releaseBounds(this);
    }

    /**
     * Does not call markDirty. When Reporter.debugFlag is 0, -1 sets the sense to -1 and any other
     * value sets it to 1.
     */
    public void change_objsense(int myValue) {
        releaseBounds(this);
        if (myValue == -1) {
            lp.objSense = -1;
            if (Reporter.debugFlag == 0) {
                return;
            }
        }
        lp.objSense = 1;
    }

    /**
     * Sense changes set basisState to 0, while change_bounds below leaves it as it is.
     */
    public void change_sense(int count, int[] rowIndices, char[] senses) throws QSException {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        markDirty(this);
        NameLookup.changeSenses(state, count, rowIndices, senses);
        basisState = 0;
        releaseBounds(this);
    }

    public void change_bounds(int count, int[] inIndex, char[] ip, double[] arr) throws QSException {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        markDirty(this);
        NameLookup.setBounds(state, count, inIndex, ip, arr);
        releaseBounds(this);
    }

    /**
     * firstSize must equal the column count and secondSize the row count, or a QSException is
     * thrown before the saved basis is touched. An existing SparseVector is cleared and reused.
     * basisState 0 makes the next solve start from this basis.
     */
    public void load_basis(Basis source) throws QSException {
        markDirty(this);
        if (source.firstSize != lp.columnCount || source.secondSize != lp.rowNum) {
            throw new QSException(xorDecode(""));
        }
        if (basis == null) {
            basis = new SparseVector();
            if (Reporter.debugFlag != 0) {
                SparseVector.clear(basis);
            }
        } else {
            SparseVector.clear(basis);
        }
        NameLookup.importBasis(source, basis);
        basisState = 0;
    }

    /**
     * rowStat holds one status per column and columnStat one per row. Each array may be null only
     * when its count is 0. Otherwise it needs at least that many entries, and they are copied into
     * a cleared or new SparseVector.
     */
    public void load_basis_array(char[] rowStat, char[] columnStat) throws QSException {
        int flag = Reporter.debugFlag;
        markDirty(this);
        LpProblem myLp = lp;
        if (myLp.columnCount > 0 && rowStat == null) {
            throw new QSException(xorDecode(""));
        }
        if (myLp.rowNum > 0 && columnStat == null) {
            throw new QSException(xorDecode(""));
        }
        if (basis == null) {
            basis = new SparseVector();
            if (flag != 0) {
                SparseVector.clear(basis);
            }
        } else {
            SparseVector.clear(basis);
        }
        SparseVector myBasis = basis;
        myBasis.rowCount = myLp.columnCount;
        myBasis.colCount = myLp.rowNum;
        myBasis.rowNames = ArrayUtil.newCharArray(myLp.columnCount);
        myBasis.colNames = ArrayUtil.newCharArray(myLp.rowNum);
        for (int i = 0; i < myLp.columnCount; i++) {
            myBasis.rowNames[i] = rowStat[i];
        }
        for (int i = 0; i < myLp.rowNum; i++) {
            myBasis.colNames[i] = columnStat[i];
        }
        basisState = 0;
    }

    /**
     * load_basis_array must run first because it clears the saved basis, which would also drop
     * norms set before it. rowNorms needs at least one entry per row.
     */
    public void load_basis_and_row_norms_array(char[] rowStat, char[] columnStat, double[] rowNorms) throws QSException {
        markDirty(this);
        int numRows = lp.rowNum;
        load_basis_array(rowStat, columnStat);
        basis.rowValues = ArrayUtil.newDoubleArray(numRows);
        for (int i = 0; i < numRows; i++) {
            basis.rowValues[i] = rowNorms[i];
        }
        basisState = 0;
    }

    /**
     * Throws when no basis is saved. rowStat receives one status per column and columnStat one per
     * row.
     */
    public void get_basis_array(char[] rowStat, char[] columnStat) throws QSException {
        markDirty(this);
        if (basis == null) {
            throw new QSException(xorDecode(""));
        }
        for (int i = 0; i < basis.rowCount; i++) {
            rowStat[i] = basis.rowNames[i];
        }
        for (int i = 0; i < basis.colCount; i++) {
            columnStat[i] = basis.colNames[i];
        }
    }

    /**
     * The statuses are copied before the norms are checked, so the output arrays are already
     * filled when the missing-norms exception is thrown. rowNorms receives colCount entries, one
     * per row.
     */
    public void get_basis_and_row_norms_array(char[] rowStat, char[] columnStat, double[] rowNorms) throws QSException {
        markDirty(this);
        if (basis == null) {
            throw new QSException(xorDecode(""));
        }
        for (int i = 0; i < basis.rowCount; i++) {
            rowStat[i] = basis.rowNames[i];
        }
        for (int i = 0; i < basis.colCount; i++) {
            columnStat[i] = basis.colNames[i];
        }
        if (basis.rowValues == null) {
            throw new QSException(xorDecode(""));
        }
        for (int i = 0; i < basis.colCount; i++) {
            rowNorms[i] = basis.rowValues[i];
        }
    }

    /**
     * Reallocates each status array only when the model size no longer matches it, then passes
     * both arrays to NameLookup.clearWorkLists with the state. Saved norms are dropped every time.
     * New norms are computed only under the DUAL_STEEP rule, and a nonzero return from updateBasis
     * leaves rowValues null, which get_basis_and_row_norms_array then rejects.
     */
    private static void prepareBasis(LpSolver problemBase) throws QSException {
        SparseVector mySpr = problemBase.basis;
        int columnCount = problemBase.lp.columnCount;
        int rowNum = problemBase.lp.rowNum;
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        if (mySpr == null) {
            problemBase.basis = new SparseVector();
            mySpr = problemBase.basis;
        }
        if (columnCount != mySpr.rowCount) {
            mySpr.rowNames = null;
            mySpr.rowNames = ArrayUtil.newCharArray(columnCount);
            mySpr.rowCount = columnCount;
        }
        if (rowNum != mySpr.colCount) {
            mySpr.colNames = null;
            mySpr.colNames = ArrayUtil.newCharArray(rowNum);
            mySpr.colCount = rowNum;
        }
        NameLookup.clearWorkLists(problemBase.state, mySpr.rowNames, mySpr.colNames);
        mySpr.rowValues = null;
        mySpr.colValues = null;
        if (problemBase.context.dualRule == TextUtil.DUAL_STEEP) {
            mySpr.rowValues = ArrayUtil.newDoubleArray(rowNum);
            if (NameLookup.updateBasis(problemBase.state, problemBase.context, mySpr.rowValues) != 0) {
                mySpr.rowValues = null;
            }
        }
    }

    /**
     * BoundData is reallocated only when its size differs, with rows set to the column count and
     * cols to the row count. It is then filled from the state by updateObjective. count records
     * the solve status, which opt_primal and opt_dual later copy back into status.
     */
    private static void prepareBounds(LpSolver problemBase, int i) throws QSException {
        BoundData boundData = problemBase.bounds;
        int myData = problemBase.lp.columnCount;
        int myOp = problemBase.lp.rowNum;
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        if (boundData == null) {
            problemBase.bounds = new BoundData();
            boundData = problemBase.bounds;
        }
        if (myData != boundData.rows || myOp != boundData.cols) {
            BoundData.clearLinks(boundData);
            BoundData.allocate(boundData, myData, myOp);
        }
        NameLookup.updateObjective(problemBase.state, boundData);
        boundData.count = i;
    }

    /**
     * Package-visible and static so that code outside this class can drop a stored solution too;
     * it does nothing when none is stored.
     */
    static void releaseBounds(LpSolver problemBase) {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        if (problemBase.bounds != null) {
            BoundData.clearLinks(problemBase.bounds);
            problemBase.bounds = null;
        }
    }

    /**
     * Only allowed under the DUAL_STEEP dual rule. After prepareContext, prepareBasis saves the
     * basis statuses again and computes fresh row norms from the current state.
     */
    public void compute_row_norms() throws QSException {
        markDirty(this);
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        if (context.dualRule != TextUtil.DUAL_STEEP) {
            throw new QSException(xorDecode(""));
        }
        NameLookup.prepareContext(state, context);
        prepareBasis(this);
    }

    /**
     * Releases the state, basis, solution and context, and sets them to null. After this, any
     * method that reads lp, state or context throws a NullPointerException.
     */
    public void free() {
        if (debugLevel > 0) {
            Output.println(xorDecode(""));
        }
        if (this != null) {
            if (lp != null) {
                lp = null;
            }
            if (state != null) {
                SparseQpState.release(state);
                state = null;
            }
            if (basis != null) {
                SparseVector.clear(basis);
                basis = null;
            }
            if (bounds != null) {
                BoundData.clearLinks(bounds);
                bounds = null;
            }
            if (context != null) {
                Context.release(context);
                context = null;
            }
            name = null;
        }
    }

    /**
     * Fills any of the four arrays passed, from the state and the stored solution. The getters
     * below call the same method and pass null for the arrays they do not need.
     */
    public double get_solution(double[] x, double[] pi, double[] slack, double[] rc) throws QSException {
        markDirty(this);
        return NameLookup.computeObjective(state, bounds, x, pi, slack, rc);
    }

    public double get_objval() throws QSException {
        markDirty(this);
        return NameLookup.getValue(state, bounds);
    }

    public String get_objname() throws QSException {
        markDirty(this);
        return NameLookup.getObjName(state);
    }

    public void get_x_array(double[] x) throws QSException {
        markDirty(this);
        NameLookup.getPrimal(state, bounds, x);
    }

    public void get_slack_array(double[] slack) throws QSException {
        markDirty(this);
        NameLookup.getSlacks(state, bounds, slack);
    }

    public void get_rc_array(double[] rc) throws QSException {
        markDirty(this);
        NameLookup.computeObjective(state, bounds, null, null, null, rc);
    }

    public void get_pi_array(double[] duals) throws QSException {
        markDirty(this);
        NameLookup.computeObjective(state, bounds, null, duals, null, null);
    }

    public int get_colcount() {
        markDirty(this);
        return lp.columnCount;
    }

    public String get_name() {
        markDirty(this);
        return name;
    }

    public int get_rowcount() {
        markDirty(this);
        return lp.rowNum;
    }

    /**
     * Reports entryCount minus one per row; for example, 12 entries and 4 rows give 8.
     */
    public int get_nzcount() {
        markDirty(this);
        return lp.entryCount - lp.rowNum;
    }

    public void get_obj(double[] obj) throws QSException {
        markDirty(this);
        NameLookup.getObjectiveCoefficients(state, obj);
    }

    /**
     * Returns lp.rhsText directly, without calling markDirty.
     */
    public String get_rhsname() {
        return lp.rhsText;
    }

    /**
     * Resolves a row name to its index through NameLookup.getRowIndex.
     */
    public int getIndex(String indexOrName) throws QSException {
        return NameLookup.getRowIndex(state, indexOrName);
    }

    public void get_rownames(String[] rowNames) throws QSException {
        markDirty(this);
        NameLookup.getRowNames(state, rowNames);
    }

    public void get_colnames(String[] colNames) {
        markDirty(this);
        NameLookup.getColumnNames(state, colNames);
    }

    /**
     * With a name, opens that file for writing, replacing any earlier content. Without one, or
     * when Reporter.debugFlag is nonzero, the reporter writes to System.out.
     */
    public static Reporter openReporter(String name) throws IOException, IOException {
        PrintStream param1;
        if (name != null) {
            FileOutputStream fileoutputstream = new FileOutputStream(new File(name));
            param1 = new PrintStream(fileoutputstream);
            if (Reporter.debugFlag != 0) {
                param1 = System.out;
            }
        } else {
            param1 = System.out;
        }
        return new Reporter(param1);
    }

    /**
     * Writes the model to the given reporter, in MPS form when isMps is true and through lp.print
     * otherwise. If interrupted, the reporter's interrupt method is called instead of throwing.
     */
    public void readProblem(Reporter reporter, boolean isMps, FormatErrorMemory formatError) throws QSException {
        if (debugLevel > 0) {
            Output.println(new StringBuffer(xorDecode("")).append(isMps).toString());
        }
        try {
            markDirty(this);
            if (isMps) {
                lp.printMps(reporter, formatError);
                if (Reporter.debugFlag == 0) {
                    return;
                }
            }
            lp.print(reporter, formatError);
        } catch (InterruptedException e) {
            reporter.interrupt();
        }
    }

    /**
     * Builds arrays sized to the column count, fills them with the primal values and the column
     * names, and passes both to printValues with a tolerance of 1.0E-06. Its return value is
     * returned unchanged.
     */
    public int print_x(Reporter reporter, boolean formatError, int format) throws QSException {
        double[] arr = new double[get_colcount()];
        String[] tempName = new String[get_colcount()];
        get_solution(arr, null, null, null);
        get_colnames(tempName);
        int status = NameLookup.printValues(reporter, arr, tempName, get_colcount(), formatError, 1.0E-06D, format);
        arr = null;
        tempName = null;
        return status;
    }

    /**
     * Same as print_x, but prints the reduced costs, one per column.
     */
    public int print_rc(Reporter reporter, boolean formatError, int format) throws QSException {
        double[] arr = new double[get_colcount()];
        String[] tempName = new String[get_colcount()];
        get_solution(null, null, null, arr);
        get_colnames(tempName);
        int status = NameLookup.printValues(reporter, arr, tempName, get_colcount(), formatError, 1.0E-06D, format);
        arr = null;
        tempName = null;
        return status;
    }

    /**
     * Prints the duals, one per row, next to the row names.
     */
    public int print_pi(Reporter reporter, boolean formatError, int format) throws QSException {
        double[] arr = new double[get_rowcount()];
        String[] tempName = new String[get_rowcount()];
        get_solution(null, arr, null, null);
        get_rownames(tempName);
        int status = NameLookup.printValues(reporter, arr, tempName, get_rowcount(), formatError, 1.0E-06D, format);
        arr = null;
        tempName = null;
        return status;
    }

    /**
     * Prints the slacks, one per row, next to the row names.
     */
    public int print_slack(Reporter reporter, boolean formatError, int format) throws QSException {
        double[] arr = new double[get_rowcount()];
        String[] tempName = new String[get_rowcount()];
        get_solution(null, null, arr, null);
        get_rownames(tempName);
        int myStatus = NameLookup.printValues(reporter, arr, tempName, get_rowcount(), formatError, 1.0E-06D, format);
        arr = null;
        tempName = null;
        return myStatus;
    }

    /**
     * Parameter codes: 0 and 1 set the first and the main primal rule (1-5), 2 and 3 the first and
     * the main dual rule (6-8), 4 paramFlag (0 or 1), and 5 the iteration limit (any value above
     * 0). For example, setparam(3, 7) sets dualRule to 7, while setparam(3, 5) or any unknown code
     * throws a QSException.
     */
    public void setparam(int myFlag, int aVal) throws QSException {
        int flag = Reporter.debugFlag;
        markDirty(this);
        switch (myFlag) {
        case 0:
            if (aVal == 1 || aVal == 2 || aVal == 3 || aVal == 4 || aVal == 5) {
                context.initPrimalRule = aVal;
                if (flag == 0) {
                    break;
                }
            }
            throw new QSException(xorDecode(""));
        case 1:
            if (aVal == 1 || aVal == 2 || aVal == 3 || aVal == 4 || aVal == 5) {
                context.primalRule = aVal;
                if (flag == 0) {
                    break;
                }
            }
            throw new QSException(xorDecode(""));
        case 2:
            if (aVal == 6 || aVal == 7 || aVal == 8) {
                context.initDualRule = aVal;
                if (flag == 0) {
                    break;
                }
            }
            throw new QSException(xorDecode(""));
        case 3:
            if (aVal == 6 || aVal == 7 || aVal == 8) {
                context.dualRule = aVal;
                if (flag == 0) {
                    break;
                }
            }
            throw new QSException(xorDecode(""));
        case 4:
            if (aVal == 0 || aVal == 1) {
                paramFlag = aVal;
                if (flag == 0) {
                    break;
                }
            }
            throw new QSException(xorDecode(""));
        case 5:
            if (aVal > 0) {
                state.maxIterations = aVal;
                if (flag == 0) {
                    break;
                }
            }
            throw new QSException(xorDecode(""));
        default:
            throw new QSException(new StringBuffer(xorDecode("")).append(myFlag).toString());
        }
    }

    /**
     * Reads back the values stored by setparam for codes 0 to 5; any other code throws a
     * QSException.
     */
    public int getparam(int myFlag) throws QSException {
        int flag = Reporter.debugFlag;
        markDirty(this);
        int value;
        switch (myFlag) {
        case 0:
            value = context.initPrimalRule;
            if (flag == 0) {
                return value;
            }
        case 1:
            value = context.primalRule;
            if (flag == 0) {
                return value;
            }
        case 2:
            value = context.initDualRule;
            if (flag == 0) {
                return value;
            }
        case 3:
            value = context.dualRule;
            if (flag == 0) {
                return value;
            }
        case 4:
            value = paramFlag;
            if (flag == 0) {
                return value;
            }
        case 5:
            value = state.maxIterations;
            if (flag == 0) {
                return value;
            }
        default:
            break;
        }
        throw new QSException(new StringBuffer(xorDecode("")).append(myFlag).toString());
    }

    /**
     * Returns null instead of throwing when parsing fails or is interrupted, setting the interrupt
     * flag again in the second case. On success the parsed model replaces the one created with the
     * Problem. The problem then takes the model's name, becomes its owner, and has its state bound
     * to the new model. Check.reportFailure then checks those links and that a reporter is set.
     */
    public static Problem parseProblem(Reader reader, String name, boolean isMps, FormatErrorMemory formatError) {
        if (debugLevel > 0) {
            Output.println(new StringBuffer(xorDecode("")).append(name).append(xorDecode("")).append(formatError).append(xorDecode("")).append(isMps).toString());
        }
        Problem problem = new Problem(name);
        problem.lp.problemName = null;
        try {
            problem.lp = LpProblem.parse(reader, name, isMps, formatError);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            problem.lp = null;
            if (debugLevel > 0) {
                Output.println(xorDecode(""));
            }
        }
        if (problem.lp != null) {
            problem.name = problem.lp.problemName;
            problem.lp.owner = problem;
            SparseQpState.init(problem.state, problem.lp);
            if (Reporter.debugFlag != 0) {
                problem = null;
            }
        } else {
            problem = null;
        }
        Check.reportFailure(problem == null || problem.lp.owner == problem && problem.state.settings == problem,
                xorDecode(""));
        Check.reportFailure(problem == null || problem.reporter != null, xorDecode(""));
        if (debugLevel > 0) {
            Output.println(new StringBuffer(xorDecode("")).append(problem).toString());
        }
        return problem;
    }

    /**
     * Wraps the text in a StringReader and parses it with a null name, so the problem's name comes
     * from the parsed model.
     */
    public static Problem parseProblem(String source, boolean isMps, FormatErrorMemory formatError) {
        if (debugLevel > 0) {
            Output.print(xorDecode(""));
            lengthShown: {
                if (source == null) {
                    Output.print(xorDecode(""));
                    if (Reporter.debugFlag == 0) {
                        break lengthShown;
                    }
                }
                Output.print(new StringBuffer(xorDecode("")).append(source.length()).append(" ").toString());
            }
            Output.println(new StringBuffer(xorDecode("")).append(formatError).toString());
        }
        StringReader stringreader = new StringReader(source);
        Problem problem1 = parseProblem(stringreader, null, isMps, formatError);
        stringreader.close();
        return problem1;
    }

    /** Throws a QSException when the problem or its data is missing. */
    static void check(LpSolver p) throws QSException {
        if (p == null || p.lp == null) {
            throw new QSException(xorDecode(""));
        }
    }

    /**
     * reset is the only method that sets status to 0; this one sets it to -1.
     */
    public static void markDirty(LpSolver base) {
        base.status = -1;
    }

    /**
     * XOR-decodes an encoded string literal, cycling through five keys
     * by character position.
     * 
     * @param input the XOR-encoded string
     * @return the decoded string
     */
    private static String xorDecode(final String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x15; break;
                case 1: key = 0x4F; break;
                case 2: key = 0x75; break;
                case 3: key = 0x54; break;
                default: key = 0x61; break;
            }
            // XOR with a fixed key keeps the length, and applying the same key at the same
            // position twice gives the original character back.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
