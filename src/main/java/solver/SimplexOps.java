/*
 * Keeps the quantities of a bounded simplex method inside a shared SparseQpState. Primal values
 * live in rowValues, dual values in colValues, and reduced costs in reducedCosts, indexed by
 * nonbasic position. The basis is tracked in basisIndex, rowOrder, colOrder and boundType. Dense
 * right-hand sides are built from bounds, costs or sign maps and passed to SimplexSolver2.addRow
 * or removeRow, and each sparse result is scattered back into a zeroed dense array. Bound and cost
 * edits are pushed on linked undo lists (headNode with counterA, tailNode with counterB) and
 * replayed newest first. The pivot helpers read workQueue1 and workQueue2 and write candidate
 * entries into workQueue3.
 */
package solver;

import app.random.ArrayUtil;

class SimplexOps {

    /**
     * Copies the indices of src in order into blockFlags.indices, but stores each value densely at
     * its index rather than at its position. The blockFlags arrays must therefore hold src.size
     * indices and be as long as the largest index plus one.
     */
    public static void copyVector(SparseQpState state, SparseVector2 src) {
        for (int i = 0; i < src.size; i++) {
            state.blockFlags.indices[i] = src.indices[i];
            state.blockFlags.values[src.indices[i]] = src.values[i];
        }
        state.blockFlags.size = src.size;
    }

    /**
     * Zeroes only the dense slots listed in blockFlags.indices, undoing copyVector in time
     * proportional to size rather than to the array length. The size field is left unchanged.
     */
    public static void clearWork(SparseQpState state) {
        for (int i = 0; i < state.blockFlags.size; i++) {
            state.blockFlags.values[state.blockFlags.indices[i]] = 0.0;
        }
    }

    /**
     * Treats 1e+30 and -1e+30 as infinite bounds. Examples: [0,5] gives kind 6; [0,0] with
     * rowLengths 1 gives 1; [2,2] gives 2; (-inf,5] gives 4; [0,+inf) gives 5; a variable free on
     * both sides gives 3.
     */
    public static void classifyVariables(SparseQpState state) {
        for (int i = 0; i < state.varCount; i++) {
            if ((state.upperBounds[i] != 1e+30) && (state.lowerBounds[i] != -1e+30)) {
                // Only a strict lower < upper gives kind 6. When lower > upper, the variable falls
                // into the fixed kinds 1 or 2, chosen by its lower bound.
                if (state.lowerBounds[i] < state.upperBounds[i]) {
                    state.varKind[i] = 6;
                } else if (state.lowerBounds[i] == 0.0) {
                    if (state.rowLengths[i] == 1) {
                        state.varKind[i] = 1;
                    } else {
                        state.varKind[i] = 2;
                    }
                } else {
                    state.varKind[i] = 2;
                }
            } else if ((state.upperBounds[i] == 1e+30) && (state.lowerBounds[i] == -1e+30)) {
                state.varKind[i] = 3;
            } else if (state.upperBounds[i] == 1e+30) {
                state.varKind[i] = 5;
            } else {
                state.varKind[i] = 4;
            }
        }
    }

    /**
     * Sums cost times value over basic variables, using residuals through basisIndex and rowValues
     * by basis position. Nonbasic variables add cost times their active bound: type 2 uses the
     * upper bound and type 3 the lower, and any other type adds nothing. For example, cost 2 at
     * upper bound 4 adds 8. The same total is written to both pivotTolerance and scale.
     */
    public static void computeObjective(SparseQpState state) {
        double acc = 0.0;
        for (int i = 0; i < state.rowCount; i++) {
            acc += state.residuals[state.basisIndex[i]] * state.rowValues[i];
        }
        for (int i = 0; i < state.nonBasicCount; i++) {
            int row = state.rowOrder[i];
            if (state.boundType[row] == 2) {
                acc += state.residuals[row] * state.upperBounds[row];
            } else if (state.boundType[row] == 3) {
                acc += state.residuals[row] * state.lowerBounds[row];
            }
        }

        state.pivotTolerance = acc;
        state.scale = acc;
    }

    /**
     * Dual counterpart of computeObjective: colValues dotted with bounds, plus each nonbasic
     * reduced cost times its active bound.
     */
    public static void computeDualObjective(SparseQpState state) {
        double acc = 0.0;
        for (int i = 0; i < state.rowCount; i++) {
            acc += state.colValues[i] * state.bounds[i];
        }
        for (int i = 0; i < state.nonBasicCount; i++) {
            int row = state.rowOrder[i];
            if (state.boundType[row] == 2) {
                // reducedCosts is indexed by the nonbasic position i, while the bounds are indexed
                // by the variable row.
                acc += state.reducedCosts[i] * state.upperBounds[row];
            } else if (state.boundType[row] == 3) {
                acc += state.reducedCosts[i] * state.lowerBounds[row];
            }
        }

        state.dualTolerance = acc;
        state.scale = acc;
    }

    /**
     * Builds the right-hand side for the basic primal values: bounds minus each nonbasic column
     * times its active bound. addRow turns it into res, which is scattered into a fully zeroed
     * rowValues, so entries absent from res end up 0.
     */
    public static void computeColumn(SparseQpState state) {
        SparseVector2 res = new SparseVector2();
        SparseVector2 acc = new SparseVector2();
        SparseVector2.reset(res);
        SparseVector2.reset(acc);
        SparseVector2.allocate(acc, state.rowCount);
        SparseVector2.allocate(res, state.rowCount);
        acc.size = state.rowCount;

        for (int i = 0; i < state.rowCount; i++) {
            acc.indices[i] = i;
            acc.values[i] = state.bounds[i];
        }

        for (int i = 0; i < state.nonBasicCount; i++) {
            int row = state.rowOrder[i];
            double adj = 0.0;
            // A zero bound leaves adj at 0, so the loop over that column is skipped; it would
            // subtract nothing anyway.
            if ((state.boundType[row] == 2) && (state.upperBounds[row] != 0.0)) {
                adj = state.upperBounds[row];
            } else if ((state.boundType[row] == 3) && (state.lowerBounds[row] != 0.0)) {
                adj = state.lowerBounds[row];
            }

            if (adj != 0.0) {
                int len = state.rowLengths[row];
                int base = state.rowStarts[row];
                // Each column is stored as rowLengths entries starting at rowStarts, with row
                // indices in colIndices and values in coefficients.
                for (int k = 0; k < len; k++) {
                    acc.values[state.colIndices[base + k]] -= adj * state.coefficients[base + k];
                }
            }
        }

        SimplexSolver2.addRow(state, acc, res);
        for (int i = 0; i < state.rowCount; i++) {
            state.rowValues[i] = 0.0;
        }
        for (int k = 0; k < res.size; k++) {
            state.rowValues[res.indices[k]] = res.values[k];
        }

        // Both temporaries are released here, so nothing allocated in this method outlives the
        // call.
        SparseVector2.resetIfSet(acc);
        SparseVector2.resetIfSet(res);
    }

    /**
     * Computes the dual values. The right-hand side is the cost of each basic variable, taken
     * through basisIndex; removeRow solves it and the result is scattered into a zeroed colValues.
     */
    public static void computeSlackRow(SparseQpState state) {
        SparseVector2 res = new SparseVector2();
        SparseVector2 acc = new SparseVector2();
        SparseVector2.reset(res);
        SparseVector2.reset(acc);
        SparseVector2.allocate(acc, state.rowCount);
        SparseVector2.allocate(res, state.rowCount);
        acc.size = state.rowCount;

        for (int i = 0; i < state.rowCount; i++) {
            acc.indices[i] = i;
            acc.values[i] = state.residuals[state.basisIndex[i]];
        }

        SimplexSolver2.removeRow(state, acc, res);
        for (int i = 0; i < state.rowCount; i++) {
            state.colValues[i] = 0.0;
        }
        for (int i = 0; i < res.size; i++) {
            state.colValues[res.indices[i]] = res.values[i];
        }

        SparseVector2.resetIfSet(acc);
        SparseVector2.resetIfSet(res);
    }

    /**
     * Reduced cost at nonbasic position i is its cost minus colValues dotted with its column. This
     * reads colValues, so computeSlackRow must run first, as undoCostChanges does.
     */
    public static void computeBasicValues(SparseQpState state) {
        for (int i = 0; i < state.nonBasicCount; i++) {
            double acc = 0.0;
            int col = state.rowOrder[i];
            int len = state.rowLengths[col];
            int base = state.rowStarts[col];
            for (int k = 0; k < len; k++) {
                acc += state.colValues[state.colIndices[base + k]] * state.coefficients[base + k];
            }
            state.reducedCosts[i] = state.residuals[col] - acc;
        }
    }

    /**
     * Phase-one variant of computeColumn. The right-hand side starts at zero, and each nonbasic
     * column is added when its colMap entry is -1 and subtracted when colMap is any other nonzero
     * value. Bounds take no part here.
     */
    public static void computePhaseOneColumn(SparseQpState state) {
        SparseVector2 res = new SparseVector2();
        SparseVector2 acc = new SparseVector2();
        SparseVector2.reset(res);
        SparseVector2.reset(acc);
        SparseVector2.allocate(acc, state.rowCount);
        SparseVector2.allocate(res, state.rowCount);
        acc.size = state.rowCount;

        for (int i = 0; i < state.rowCount; i++) {
            acc.indices[i] = i;
            acc.values[i] = 0.0;
        }

        // Add or subtract each column whose sign entry is set
        for (int i = 0; i < state.nonBasicCount; i++) {
            int row = state.rowOrder[i];
            if (state.colMap[i] != 0) {
                int len = state.rowLengths[row];
                int base = state.rowStarts[row];
                if (state.colMap[i] == -1) {
                    for (int k = 0; k < len; k++) {
                        acc.values[state.colIndices[base + k]] += state.coefficients[base + k];
                    }
                } else {
                    for (int k = 0; k < len; k++) {
                        acc.values[state.colIndices[base + k]] -= state.coefficients[base + k];
                    }
                }
            }
        }

        SimplexSolver2.addRow(state, acc, res);
        for (int i = 0; i < state.rowCount; i++) {
            state.rowValues[i] = 0.0;
        }
        for (int k = 0; k < res.size; k++) {
            state.rowValues[res.indices[k]] = res.values[k];
        }

        SparseVector2.resetIfSet(acc);
        SparseVector2.resetIfSet(res);
    }

    /**
     * Phase-one duals. The rowMap entries form the right-hand side, and the removeRow result
     * replaces colValues. computePhaseOneDuals then reads colValues.
     */
    public static void computeRowVector(SparseQpState state) {
        SparseVector2 res = new SparseVector2();
        SparseVector2 acc = new SparseVector2();
        SparseVector2.reset(res);
        SparseVector2.reset(acc);
        SparseVector2.allocate(acc, state.rowCount);
        SparseVector2.allocate(res, state.rowCount);
        acc.size = state.rowCount;

        for (int i = 0; i < state.rowCount; i++) {
            acc.indices[i] = i;
            acc.values[i] = state.rowMap[i];
        }

        SimplexSolver2.removeRow(state, acc, res);
        for (int i = 0; i < state.rowCount; i++) {
            state.colValues[i] = 0.0;
        }
        for (int k = 0; k < res.size; k++) {
            state.colValues[res.indices[k]] = res.values[k];
        }

        SparseVector2.resetIfSet(acc);
        SparseVector2.resetIfSet(res);
    }

    /**
     * Reduced costs are formed as in computeBasicValues, but with all costs taken as zero. For
     * example, a column dot product of 1.5 gives -1.5.
     */
    public static void computePhaseOneDuals(SparseQpState state) {
        for (int i = 0; i < state.nonBasicCount; i++) {
            double acc = 0.0;
            int col = state.rowOrder[i];
            int len = state.rowLengths[col];
            int base = state.rowStarts[col];
            for (int k = 0; k < len; k++) {
                acc += state.colValues[state.colIndices[base + k]] * state.coefficients[base + k];
            }
            state.reducedCosts[i] = -acc;
        }
    }

    /**
     * Copies the stored entries of column into a temporary vector and solves it into result, which
     * the caller owns. When aux is given, addRangeRow is used instead of addRow.
     */
    public static void buildRowSlice(SparseQpState state, SparseVector2 result, SparseVector2 aux, int column) {
        SparseVector2 buf = new SparseVector2();
        SparseVector2.reset(buf);
        SparseVector2.allocate(buf, state.rowLengths[column]);
        for (int k = 0; k < buf.size; k++) {
            buf.indices[k] = state.colIndices[state.rowStarts[column] + k];
            buf.values[k] = state.coefficients[state.rowStarts[column] + k];
        }

        if (aux != null) {
            SimplexSolver2.addRangeRow(state, buf, aux, result);
            if (Reporter.debugFlag != 0) {
                SimplexSolver2.addRow(state, buf, result);
            }
        } else {
            SimplexSolver2.addRow(state, buf, result);
        }

        SparseVector2.resetIfSet(buf);
    }

    /**
     * Builds a one-entry vector with 1.0 at index and passes it through removeRow into vec. Its
     * arrays are created fresh here and are not released.
     */
    public static void buildUnitVector(SparseQpState state, SparseVector2 vec, int index) {
        SparseVector2 mark = new SparseVector2();
        mark.size = 1;
        mark.values = new double[]{ 1.0 };
        mark.indices = new int[]{ index };
        SimplexSolver2.removeRow(state, mark, vec);
    }

    /**
     * Reads workQueue2 as the input and writes into vec through removeRow.
     */
    public static void ftranInto(SparseQpState state, SparseVector2 vec) {
        SimplexSolver2.removeRow(state, state.workQueue2, vec);
    }

    /**
     * Reads workQueue1 as the input and writes into vec through addRow.
     */
    public static void btranInto(SparseQpState state, SparseVector2 vec) {
        SimplexSolver2.addRow(state, state.workQueue1, vec);
    }

    /**
     * Column-wise product: workQueue1 is made dense in buf, then dotted with every nonbasic
     * column, so the cost grows with the nonzeros of all nonbasic columns. Each result at or above
     * tolerances.zero in magnitude is appended to workQueue3 with its nonbasic position.
     * workQueue3 must have room for nonBasicCount entries.
     */
    private static void collectEnteringCandidates(SparseQpState state) {
        double[] buf = (double[]) null;
        buf = ArrayUtil.newDoubleArray(state.rowCount);
        for (int k = 0; k < state.rowCount; k++) {
            buf[k] = 0.0;
        }
        for (int l = 0; l < state.workQueue1.size; l++) {
            buf[state.workQueue1.indices[l]] = state.workQueue1.values[l];
        }

        state.workQueue3.size = 0;

        for (int i = 0; i < state.nonBasicCount; i++) {
            double acc = 0.0;
            int row = state.rowOrder[i];
            int len = state.rowLengths[row];
            int base = state.rowStarts[row];
            for (int k = 0; k < len; k++) {
                acc += buf[state.colIndices[base + k]] * state.coefficients[base + k];
            }

            // Tests the magnitude without Math.abs. A value exactly equal to tolerances.zero is
            // kept.
            if (acc < 0 ? (-acc >= state.tolerances.zero) : (acc >= state.tolerances.zero)) {
                state.workQueue3.values[state.workQueue3.size] = acc;
                state.workQueue3.indices[state.workQueue3.size] = i;
                state.workQueue3.size++;
            }
        }

        buf = (double[]) null;
    }

    /**
     * Row-wise product: each nonzero of workQueue1 walks its stored row, with length in
     * activeRows, start in activeCols, column in pivotRows and value in slackValues. It
     * accumulates into buf by variable and skips variables of bound type 1. Only nonbasic
     * variables are then scanned, so the results carry nonbasic positions, as in
     * collectEnteringCandidates.
     */
    private static void collectLeavingCandidates(SparseQpState state) {
        double[] buf = (double[]) null;
        buf = ArrayUtil.newDoubleArray(state.varCount);
        for (int k = 0; k < state.varCount; k++) {
            buf[k] = 0.0;
        }

        for (int l = 0; l < state.workQueue1.size; l++) {
            int row = state.workQueue1.indices[l];
            double coef = state.workQueue1.values[l];
            int len = state.activeRows[row];
            int base = state.activeCols[row];
            for (int k = 0; k < len; k++) {
                int col = state.pivotRows[base + k];
                if (state.boundType[col] != 1) {
                    buf[col] += coef * state.slackValues[base + k];
                }
            }
        }

        state.workQueue3.size = 0;

        for (int k = 0; k < state.nonBasicCount; k++) {
            int col = state.rowOrder[k];
            if (buf[col] < 0 ? (-buf[col] >= state.tolerances.zero) : (buf[col] >= state.tolerances.zero)) {
                state.workQueue3.values[state.workQueue3.size] = buf[col];
                state.workQueue3.indices[state.workQueue3.size] = k;
                state.workQueue3.size++;
            }
        }

        buf = (double[]) null;
    }

    // Uses the row-wise product when the pivot row is sparse enough
    public static void computeSparsePricing(SparseQpState state) {
        // Integer halving sets the switch point. With rowCount 10, a workQueue1 size of 4 uses the
        // row-wise path and a size of 5 the column-wise one; with rowCount 9 the cut is 4.
        if (state.workQueue1.size < state.rowCount / 2) {
            collectLeavingCandidates(state);
            if (Reporter.debugFlag == 0) {
                return;
            }
        }

        collectEnteringCandidates(state);
    }

    /**
     * With other >= 0, the variable at nonbasic position pos becomes basic with bound type 1. The
     * basic variable at basis position other takes its place among the nonbasics with the given
     * boundType. colOrder is updated so each variable maps to its new position, and lastBasis
     * counts the swaps. With other < 0 there is only a bound flip: type 3 becomes 2 and any other
     * type becomes 3.
     */
    public static void swapBasisIndex(SparseQpState state, int pos, int other, int boundType) {
        int old2 = state.rowOrder[pos];
        if (other >= 0) {
            int b = state.basisIndex[other];
            state.boundType[old2] = 1;
            state.boundType[b] = boundType;
            state.colOrder[old2] = other;
            state.colOrder[b] = pos;
            state.basisIndex[other] = old2;
            state.rowOrder[pos] = b;
            state.lastBasis++;
            if (Reporter.debugFlag == 0) {
                return;
            }
        }
        state.boundType[old2] = state.boundType[old2] == 3 ? 2 : 3;
    }

    /**
     * Moves the basic values along workQueue2 by step. It then sets rowValues[row] to the new
     * value of the variable at nonbasic position pos: its lower or upper bound plus step for types
     * 3 and 2, or step alone for type 4. For example, lower bound 2 and step 0.5 give 2.5. The
     * update is skipped when row < 0.
     */
    public static void subtractColumn(SparseQpState state, double step, int pos, int row) {
        int flag = Reporter.debugFlag;
        if (step != 0.0) {
            for (int k = 0; k < state.workQueue2.size; k++) {
                state.rowValues[state.workQueue2.indices[k]] -= step * state.workQueue2.values[k];
            }
        }

        int idx = state.rowOrder[pos];
        int bt = state.boundType[idx];

        if (row >= 0) {
            if (bt == 3) {
                state.rowValues[row] = state.lowerBounds[idx] + step;
                if (flag == 0) {
                    return;
                }
            }

            if (bt == 2) {
                state.rowValues[row] = state.upperBounds[idx] + step;
                if (flag == 0) {
                    return;
                }
            }

            if (bt == 4) {
                state.rowValues[row] = step;
            }
        }
    }

    /**
     * Adds shift times the workQueue1 entries to the dual values in colValues.
     */
    public static void applyBoundShift(SparseQpState state, double shift) {
        for (int i = 0; i < state.workQueue1.size; i++) {
            state.colValues[state.workQueue1.indices[i]] += shift * state.workQueue1.values[i];
        }
    }

    /**
     * Updates only the positions collected in workQueue3, subtracting value times each entry.
     * Position index is then overwritten with -value, whatever the loop gave it. For example,
     * entry 0.5 and value 4 lower a reduced cost by 2.
     */
    public static void setBasisValue(SparseQpState state, int index, double value) {
        for (int m = 0; m < state.workQueue3.size; m++) {
            state.reducedCosts[state.workQueue3.indices[m]] -= value * state.workQueue3.values[m];
        }
        state.reducedCosts[index] = -value;
    }

    /**
     * Records the old bound before overwriting it: mode 2 edits the lower bound and any other mode
     * edits the upper bound. A fixed variable of kind 1 or 2 becomes kind 6 once its bounds
     * differ. The record is pushed on the headNode list, and counterA counts the pending records.
     */
    public static void changeBound(SparseQpState state, int idx, int mode, double val) {
        BoundChange node = null;
        node = new BoundChange();
        node.index = idx;
        node.type = mode;

        if (mode == 2) {
            node.oldValue = state.lowerBounds[idx];
            state.lowerBounds[idx] = val;
            node.newValue = val;
            if (Reporter.debugFlag != 0) {
                node.oldValue = state.upperBounds[idx];
                state.upperBounds[idx] = val;
                node.newValue = val;
            }
        } else {
            node.oldValue = state.upperBounds[idx];
            state.upperBounds[idx] = val;
            node.newValue = val;
        }

        if ((state.varKind[idx] == 2) || (state.varKind[idx] == 1)) {
            System.out.print(xorDecode(""));
            if (state.lowerBounds[idx] < state.upperBounds[idx]) {
                state.varKind[idx] = 6;
            }
        }

        node.next = state.headNode;
        state.headNode = node;
        state.counterA++;
    }

    /**
     * Replays counterA records newest first, restoring each old value: type 1 goes to the upper
     * bound and other types to the lower bound. The loop stops after 100000 records, and counterA
     * keeps the number still pending.
     */
    public static void undoBoundChanges(SparseQpState state) {
        double[] tmp = (double[]) null;
        boolean dirty = false;
        BoundChange ptr = state.headNode;
        tmp = ArrayUtil.newDoubleArray(state.rowCount);

        for (int iter = 0; iter < 100000 && state.counterA != 0; iter++) {
            int idx = ptr.index;
            if (ptr.type == 1) {
                state.upperBounds[idx] = ptr.oldValue;
                if (Reporter.debugFlag != 0) {
                    state.lowerBounds[idx] = ptr.oldValue;
                }
            } else {
                state.lowerBounds[idx] = ptr.oldValue;
            }

            // A kind-6 variable whose restored bounds coincide becomes kind 1 if they are zero and
            // kind 2 otherwise.
            if ((state.varKind[idx] == 6) && (state.lowerBounds[idx] == state.upperBounds[idx])) {
                state.varKind[idx] = state.lowerBounds[idx] == 0.0 ? 1 : 2;
            }

            if (state.boundType[idx] != 1) {
                // A nonbasic variable resting on the bound just restored changes the primal
                // right-hand side, so rowValues is recomputed once after the loop instead of once
                // per record.
                if (((ptr.type == 1) && (state.boundType[idx] == 2)) || ((ptr.type == 2) && (state.boundType[idx] == 3))) {
                    dirty = true;
                }
            }

            ptr = ptr.next;
            state.counterA--;
        }

        if (dirty) {
            computeColumn(state);
        }

        // The list head moves to the first record not replayed, so a capped run can be resumed
        // later.
        state.headNode = ptr;
        tmp = (double[]) null;
    }

    /**
     * Stores the new cost and shifts the reduced cost at colOrder[var] by the difference. For
     * example, changing a cost from 3 to 5 adds 2. The old value is pushed on the tailNode list,
     * and counterB counts the pending records.
     */
    public static void changeCost(SparseQpState state, int var, double amount) {
        BackwardNode undo = null;
        undo = new BackwardNode();
        undo.index = var;
        undo.oldValue = state.residuals[var];
        state.residuals[var] = amount;
        undo.newValue = amount;
        undo.next = state.tailNode;
        state.tailNode = undo;
        state.reducedCosts[state.colOrder[var]] += undo.newValue - undo.oldValue;
        state.counterB++;
    }

    /**
     * Restores costs newest first. For a nonbasic variable it reverses the reduced-cost shift
     * directly; a basic variable (type 1) changes the duals, so the duals and all reduced costs
     * are recomputed after the loop.
     */
    public static void undoCostChanges(SparseQpState state) {
        boolean dirty = false;
        BackwardNode node2 = state.tailNode;

        for (int k = 0; k < 100000 && state.counterB != 0; k++) {
            state.residuals[node2.index] = node2.oldValue;
            if (state.boundType[node2.index] != 1) {
                state.reducedCosts[state.colOrder[node2.index]] += node2.oldValue - node2.newValue;
                if (Reporter.debugFlag != 0) {
                    dirty = true;
                }
            } else {
                dirty = true;
            }

            node2 = node2.next;
            state.counterB--;
        }

        state.tailNode = node2;

        if (dirty) {
            computeSlackRow(state);
            computeBasicValues(state);
        }
    }

    /**
     * Only kinds 1, 2 and 6, which have both bounds finite, are moved. A reduced cost below
     * -tolerances.dual puts the variable at its upper bound (2), and one above +tolerances.dual
     * puts it at its lower bound (3). Values within the tolerance leave the status unchanged.
     */
    public static void updateStatuses(SparseQpState state) {
        for (int i = 0; i < state.nonBasicCount; i++) {
            int var = state.rowOrder[i];

            if (state.reducedCosts[i] < -state.tolerances.dual) {
                if ((state.varKind[var] == 1) || (state.varKind[var] == 2) || (state.varKind[var] == 6)) {
                    state.boundType[var] = 2;
                }
            } else if (state.reducedCosts[i] > state.tolerances.dual) {
                if ((state.varKind[var] == 1) || (state.varKind[var] == 2) || (state.varKind[var] == 6)) {
                    state.boundType[var] = 3;
                }
            }
        }
    }

    /**
     * Sets queueA and queueB flags from the code and mode pairs. A zero counterA or counterB means
     * no bound or cost edit is pending. The solved flags are set only when started and enabled are
     * both true, and this method never clears them.
     */
    public static void updateFlags(SparseQpState state, int codeA, int codeB, int modeA, int modeB) {
        if ((codeB == 7) && (modeB == 2) && (state.counterB == 0)) {
            state.queueA.enabled = true;
            state.queueB.enabled = true;
            state.queueB.blocked = false;
        }

        if ((codeB == 8) && (modeB == 2)) {
            if (state.counterB == 0) {
                state.queueB.enabled = false;
                state.queueB.blocked = true;
            }

            if ((codeA == 3) && (modeA == 1) && (state.counterB == 0)) {
                state.queueA.blocked = true;
            }
        }

        if ((codeA == 3) && (modeA == 2) && (state.counterA == 0)) {
            state.queueA.started = true;
            state.queueB.started = true;
            state.queueB.pivoting = false;
        }

        if ((codeA == 4) && (modeA == 2)) {
            state.queueB.started = false;
            state.queueB.pivoting = true;
            if ((codeB == 7) && (modeB == 1)) {
                state.queueA.pivoting = true;
            }
        }

        if ((codeA == 5) && (state.counterA == 0)) {
            state.queueA.stalled = true;
            state.queueB.stalled = true;
            state.queueA.blocked = true;
            state.queueB.blocked = true;
            state.queueB.enabled = false;
        }

        if ((codeB == 9) && (state.counterB == 0)) {
            state.queueA.finished = true;
            state.queueB.finished = true;
            state.queueA.pivoting = true;
            state.queueB.pivoting = true;
            state.queueB.started = false;
        }

        if (state.queueA.started && state.queueA.enabled) {
            state.queueA.solved = true;
        }

        if (state.queueB.started && state.queueB.enabled) {
            state.queueB.solved = true;
        }
    }

    /**
     * XORs each character with one of five fixed values, chosen by its position modulo 5. Because
     * XOR is its own inverse, applying the method twice returns the input.
     */
    private static String xorDecode(String s) {
        char[] data = s.toCharArray();
        int len = data.length;
        for (int i = 0; i < len; i++) {
            char c = data[i];
            int cred;
            switch(i % 5) {
                case 0: cred = 123; break;
                case 1: cred = 34; break;
                case 2: cred = 77; break;
                case 3: cred = 67; break;
                default: cred = 101;
            }
            data[i] = (char) (c ^ cred);
        }
        return new String(data);
    }
}
