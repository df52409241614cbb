package solver;

import app.random.ArrayUtil;
import app.random.Check;

class PathSolver {

    // Call and entry counters of the pricing passes.
    public static int scanCount = 0;
    public static int scanTotal = 0;
    public static int visitCount = 0;
    public static int visitTotal = 0;

    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int RULE_ONE = 1;
    public static final int RULE_TWO = 2;
    public static final int RULE_THREE = 3;
    public static final int RULE_FOUR = 4;
    public static final int RULE_FIVE = 5;
    public static final int RULE_SIX = 6;
    public static final int RULE_SEVEN = 7;
    public static final int RULE_EIGHT = 8;
    public static final int ALT_THREE = 3;
    public static final int MODE_THREE = 3;
    public static final int ALT_SEVEN = 7;
    public static final int MODE_SEVEN = 7;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Sets up the reference flags and weights of the workspace.
     *
     * <p>With report mode zero the buffers are allocated and the reset
     * counter is cleared; otherwise the reset counter is incremented.
     * Variables of bound type 1 are taken out of the reference set,
     * all others are put in with weight 1.
     *
     * @param qp          read-only state
     * @param ws          weight workspace
     * @param reportMode  zero = first setup, non-zero = re-setup
     */
    private static void initFlags(
            SparseQpState qp, Workspace ws, int reportMode) {
        if (reportMode == 0) {
            ws.size = 0;
            ws.values = ArrayUtil.newDoubleArray(qp.nonBasicCount);
            ws.flags = ArrayUtil.newIntArray(qp.varCount);
        }

        if (reportMode != 0) {
            ws.size++;
        }

        for (int i = 0; i < qp.varCount; i++) {
            if (qp.boundType[i] == 1) {
                ws.flags[i] = 0;
            } else {
                ws.values[qp.colOrder[i]] = 1.0;
                ws.flags[i] = 1;
            }
        }
    }

    /**
     * Updates the approximate weights after a pivot.
     *
     * @param qp   read-only state
     * @param ws   weight workspace
     * @param v    position of the pivot column
     * @param t    pivot element
     */
    private static void updateBound(
            SparseQpState qp, Workspace ws, int v, double t) {
        double prod = 0.0;
        double prodLen = t * t;

        for (int idx = 0; idx < qp.workQueue2.size; idx++) {
            if (ws.flags[qp.basisIndex[qp.workQueue2.indices[idx]]] != 0) {
                prod += qp.workQueue2.values[idx] * qp.workQueue2.values[idx];
            }
        }

        if (ws.flags[qp.rowOrder[v]] != 0) {
            prod += 1.0;
        }

        // Reset the reference framework when the weight drifted too far.
        if (prod > 50.0 * ws.values[v] || prod < 0.02 * ws.values[v]) {
            initFlags(qp, ws, 1);
        }

        for (int idx = 0; idx < qp.workQueue3.size; idx++) {
            int ke = qp.workQueue3.indices[idx];
            double laneLevel = qp.workQueue3.values[idx];

            ws.values[ke] = ((ws.values[ke])
                              > (prod * laneLevel
                                 * laneLevel / prodLen))
                            ? (ws.values[ke])
                            : (prod
                               * laneLevel * laneLevel
                               / prodLen);
        }

        ws.values[v] = (1.0 > (prod / prodLen))
                       ? 1.0 : (prod / prodLen);
    }

    /**
     * Computes the initial weights of all non-basic columns as one plus
     * the squared norm of their row slice.
     *
     * @param qp  read-only state
     * @param wt  weights to fill
     */
    private static void initWeights(
            SparseQpState qp, Weights wt) {
        SparseVector2 r;

        r = null;
        r = new SparseVector2();
        SparseVector2.reset(r);
        SparseVector2.allocate(r, qp.rowCount);
        wt.weights = ArrayUtil.newDoubleArray(qp.nonBasicCount);

        for (int j = 0; j < qp.nonBasicCount; j++) {
            SimplexOps.buildRowSlice(qp, r, null, qp.rowOrder[j]);

            double q7 = 1.0;
            for (int q = 0; q < r.size; q++) {
                q7 += r.values[q] * r.values[q];
            }
            wt.weights[j] = q7;
        }

        SparseVector2.resetIfSet(r);
        r = null;
    }

    /**
     * Recomputes the weight of the pivot column, reports a deviation
     * from the stored value and stores the updated weight.
     *
     * @param qp  read-only state
     * @param wt  weights
     * @param r   vector handed to the work-vector copy
     * @param v   position of the pivot column
     * @param t   pivot element
     */
    private static void updateWeight(
            SparseQpState qp, Weights wt, SparseVector2 r, int v, double t) {
        double prodLen = t * t;
        double prod = 1.0;

        for (int j = 0; j < qp.workQueue2.size; j++) {
            prod = prod + qp.workQueue2.values[j] * qp.workQueue2.values[j];
        }

        double p = ((prod) - (wt.weights[v])) / (prod);
        if ((p >= 0.0 ? p : -p) > 0.001) {
            System.out.print(decryptText(""));
            System.out.print(decryptText("") + prod + decryptText("") + wt.weights[v] + "\n");
        }

        SimplexOps.copyVector(qp, r);
        double[] work = qp.blockFlags.values;

        for (int j = 0; j < qp.workQueue3.size; j++) {
            int ke = qp.workQueue3.indices[j];
            double laneLevel = qp.workQueue3.values[j];
            double w2 = 0.0;
            int w3 = qp.rowLengths[qp.rowOrder[ke]];
            int w4 = qp.rowStarts[qp.rowOrder[ke]];

            for (int w5 = 0; w5 < w3; w5++) {
                w2 += qp.coefficients[w4 + w5]
                        * work[qp.colIndices[w4 + w5]];
            }
        }

        wt.weights[v] = prod / prodLen;
        SimplexOps.clearWork(qp);
    }

    /**
     * Sets up the flags and values of the report state; a re-setup
     * prints a message first.
     *
     * @param qp          read-only state
     * @param rs          report state
     * @param reportMode  zero = first setup, non-zero = re-setup
     */
    private static void initReport(
            SparseQpState qp, ReportState rs, int reportMode) {
        if (reportMode == 0) {
            rs.values = ArrayUtil.newDoubleArray(qp.nonBasicCount);
            rs.flags = ArrayUtil.newIntArray(qp.varCount);
        }

        if (reportMode != 0) {
            System.out.print(decryptText(""));
        }

        for (int i = 0; i < qp.varCount; i++) {
            if (qp.boundType[i] == 1) {
                rs.flags[i] = 0;
            } else {
                rs.values[qp.colOrder[i]] = 1.0;
                rs.flags[i] = 1;
            }
        }
    }

    /**
     * Checks the stored value of the pivot column against a recount,
     * re-setting the report state on a deviation of more than ten percent.
     *
     * @param qp  read-only state
     * @param rs  report state
     * @param r   unused vector
     * @param v   position of the pivot column
     * @param t   pivot element
     */
    private static void checkReport(
            SparseQpState qp, ReportState rs, SparseVector2 r, int v, double t) {
        double prod = 0.0;
        double prodLen = t * t;

        for (int j = 0; j < qp.workQueue2.size; j++) {
            if (rs.flags[qp.basisIndex[qp.workQueue2.indices[j]]] != 0) {
                prod += qp.workQueue2.values[j] * qp.workQueue2.values[j];
            }
        }

        if (rs.flags[qp.rowOrder[v]] != 0) {
            prod += 1.0;
        }

        if (prod > 1.1 * rs.values[v]
                || prod < 0.9 * rs.values[v]) {
            System.out.print(decryptText("") + prod
                    + decryptText("") + rs.values[v] + "\n");
            initReport(qp, rs, 1);
        }

        rs.values[v] = prod / prodLen;
    }

    /**
     * Computes the squared norm of every row's unit-vector solve.
     *
     * @param qp  read-only state
     * @param bs  bounds to fill, one per row
     */
    private static void initVector(
            SparseQpState qp, Bounds bs) {
        SparseVector2 r;

        r = null;
        r = new SparseVector2();
        SparseVector2.reset(r);
        SparseVector2.allocate(r, qp.rowCount);
        bs.bounds = ArrayUtil.newDoubleArray(qp.rowCount);

        for (int j = 0; j < qp.rowCount; j++) {
            SimplexOps.buildUnitVector(qp, r, j);
            bs.bounds[j] = 0.0;

            for (int q = 0; q < r.size; q++) {
                bs.bounds[j] += r.values[q] * r.values[q];
            }
        }

        SparseVector2.resetIfSet(r);
        r = null;
    }

    /**
     * Computes the squared norms of the unit-vector solves of the given rows.
     *
     * @param qp        read-only state
     * @param nNewCols  number of rows
     * @param newCols   row indices
     * @param dd        output array
     * @param rr        offset into the output array
     */
    public static void computeNorms(
            SparseQpState qp, int nNewCols, int[] newCols,
            double[] dd, int rr) {
        SparseVector2 r;

        r = null;
        r = new SparseVector2();
        SparseVector2.reset(r);
        SparseVector2.allocate(r, qp.rowCount);

        for (int j = 0; j < nNewCols; j++) {
            SimplexOps.buildUnitVector(qp, r, newCols[j]);
            dd[rr + j] = 0.0;

            for (int q = 0; q < r.size; q++) {
                dd[rr + j] += r.values[q] * r.values[q];
            }
        }

        SparseVector2.resetIfSet(r);
        r = null;
    }

    /**
     * Recomputes the row vector weight after a pivot, reports a deviation
     * from the stored value and stores the updated weight.
     *
     * @param qp  read-only state
     * @param bs  row weights
     * @param r   vector handed to the work-vector copy
     * @param v   index of the pivot row
     * @param t   pivot element
     */
    private static void updateVector(
            SparseQpState qp, Bounds bs, SparseVector2 r, int v, double t) {
        double prod = 0.0;
        double prodLen = t * t;

        for (int j = 0; j < qp.workQueue1.size; j++) {
            prod = prod + qp.workQueue1.values[j] * qp.workQueue1.values[j];
        }

        double p = ((prod) - (bs.bounds[v])) / (prod);
        if ((p >= 0.0 ? p : -p) > 0.001) {
            System.out.print(decryptText(""));
            System.out.print(decryptText("") + prod + decryptText("") + bs.bounds[v] + "\n");
        }

        SimplexOps.copyVector(qp, r);
        double[] work = qp.blockFlags.values;

        for (int j = 0; j < qp.workQueue2.size; j++) {
            int ke = qp.workQueue2.indices[j];
            double laneLevel = qp.workQueue2.values[j];
        }

        bs.bounds[v] = prod / prodLen;
        SimplexOps.clearWork(qp);
    }

    /**
     * Sets up the pricing data for the rule of the given phase.
     *
     * @param qp       read-only state
     * @param pricing  pricing state
     * @param phase    1 and 2 select a primal rule, 3 and 4 a dual rule
     */
    public static void initPricing(SparseQpState qp, Context pricing, int phase) {
        int primalRule = -1;
        int dualRule = -1;

        switch (phase) {
            case 1:
                primalRule = pricing.initPrimalRule;
                break;
            case 2:
                primalRule = pricing.primalRule;
                break;
            case 3:
                dualRule = pricing.initDualRule;
                break;
            case 4:
                dualRule = pricing.dualRule;
                break;
            default:
                break;
        }

        if (primalRule != -1) {
            pricing.activePrimalRule = primalRule;
            if (primalRule == 1 || primalRule == 2 || primalRule == 5 || primalRule == 3) {
                pricing.primalMode = 1;
                pricing.primalPrices = ArrayUtil.newDoubleArray(qp.nonBasicCount);
            } else if (primalRule == 4) {
                pricing.primalMode = 3;
            }

            switch (primalRule) {
                case 2:
                    if (pricing.devexWorkspace.values != null) {
                        return;
                    }
                    initFlags(qp, pricing.devexWorkspace, 0);
                    return;
                case 3:
                    if (pricing.edgeWeights.weights != null) {
                        return;
                    }
                    initWeights(qp, pricing.edgeWeights);
                    return;
                case 4:
                    BlockScanner.initBlocks(pricing, qp, 2);
                    return;
                case 5:
                    if (pricing.reportState.values != null) {
                        return;
                    }
                    initReport(qp, pricing.reportState, 0);
                    return;
                default:
                    return;
            }
        }

        if (dualRule != -1) {
            if (dualRule == 6 || dualRule == 7) {
                pricing.dualMode = 1;
                pricing.dualPrices = ArrayUtil.newDoubleArray(qp.rowCount);
            } else if (dualRule == 8) {
                pricing.dualMode = 3;
            }

            switch (dualRule) {
                case 7:
                    if (pricing.dualWeights.bounds != null) {
                        return;
                    }
                    initVector(qp, pricing.dualWeights);
                    return;
                case 8:
                    BlockScanner.initBlocks(pricing, qp, 1);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Updates the pricing data of the rule of the given phase after a pivot.
     *
     * @param qp            read-only state
     * @param pricing       pricing state
     * @param phase         1 and 2 select a primal rule, 3 and 4 a dual rule
     * @param r             vector handed to the weight updates
     * @param primalIndex   position of the pivot column
     * @param dualIndex     index of the pivot row
     * @param t             pivot element
     */
    public static void updatePricing(SparseQpState qp, Context pricing, int phase,
            SparseVector2 r, int primalIndex, int dualIndex, double t) {
        int primalRule = -1;
        int dualRule = -1;

        switch (phase) {
            case 1:
                primalRule = pricing.initPrimalRule;
                break;
            case 2:
                primalRule = pricing.primalRule;
                break;
            case 3:
                dualRule = pricing.initDualRule;
                break;
            case 4:
                dualRule = pricing.dualRule;
                break;
            default:
                break;
        }

        if (primalRule != -1) {
            switch (primalRule) {
                case 2:
                    updateBound(qp, pricing.devexWorkspace, primalIndex, t);
                    return;
                case 3:
                    updateWeight(qp, pricing.edgeWeights, r, primalIndex, t);
                    return;
                case 5:
                    checkReport(qp, pricing.reportState, r, primalIndex, t);
                    return;
                default:
                    return;
            }
        }

        if (dualRule != -1 && dualRule == 7) {
            updateVector(qp, pricing.dualWeights, r, dualIndex, t);
        }
    }

    /**
     * Recomputes the primal prices of all non-basic columns.
     *
     * @param qp       read-only state
     * @param pricing  pricing state
     */
    public static void computePrimalPrices(SparseQpState qp, Context pricing) {
        int[] positions = ArrayUtil.newIntArray(qp.nonBasicCount);
        for (int i = 0; i < qp.nonBasicCount; i++) {
            positions[i] = i;
        }
        updatePrimalPrices(qp, pricing, positions, qp.nonBasicCount);
        positions = null;
    }

    /**
     * Recomputes the primal prices of the given non-basic columns from
     * their reduced costs and keeps the price queue in step.
     *
     * @param qp         read-only state
     * @param pricing    pricing state
     * @param positions  non-basic positions
     * @param n          number of positions
     */
    public static void updatePrimalPrices(SparseQpState qp, Context pricing, int[] positions, int n) {
        double tol = qp.tolerances.dual;
        Heap heap = pricing.priceQueue;
        visitCount++;
        visitTotal += n;

        for (int k = 0; k < n; k++) {
            int pos = positions[k];
            int var = qp.rowOrder[pos];
            double infeas = 0.0;

            if (qp.varKind[var] != 1 && qp.varKind[var] != 2) {
                if (qp.reducedCosts[pos] < -tol) {
                    if (qp.boundType[var] == 3 || qp.boundType[var] == 4) {
                        infeas = -qp.reducedCosts[pos];
                    }
                } else if (qp.reducedCosts[pos] > tol
                        && (qp.boundType[var] == 2 || qp.boundType[var] == 4)) {
                    infeas = qp.reducedCosts[pos];
                }
            }

            if (infeas == 0.0) {
                pricing.primalPrices[pos] = 0.0;
                if (heap.initialized != 0 && heap.position[pos] != -1) {
                    Heap.remove(heap, pos, pricing.primalPrices);
                }
                continue;
            }

            switch (pricing.activePrimalRule) {
                case 1:
                    pricing.primalPrices[pos] = infeas;
                    break;
                case 2:
                    pricing.primalPrices[pos] = infeas * infeas / pricing.devexWorkspace.values[pos];
                    break;
                case 3:
                    pricing.primalPrices[pos] = infeas * infeas / pricing.edgeWeights.weights[pos];
                    break;
                case 5:
                    pricing.primalPrices[pos] = infeas * infeas / pricing.reportState.values[pos];
                    break;
                default:
                    break;
            }

            if (heap.initialized != 0) {
                if (heap.position[pos] == -1) {
                    Heap.insert(heap, pos, pricing.primalPrices[pos], pricing.primalPrices);
                } else {
                    Heap.update(heap, pos, pricing.primalPrices[pos], pricing.primalPrices);
                }
            }
        }
    }

    /**
     * Picks the entering column with the largest primal price and its
     * direction, and stores the result in the pricing state.
     *
     * @param qp       read-only state
     * @param pricing  pricing state
     */
    public static void selectPrimal(SparseQpState qp, Context pricing) {
        double tol = qp.tolerances.dual;
        int entering = -2;
        int direction = -1;

        if (pricing.primalMode == 1) {
            entering = -1;
            double best = 0.0;
            if (pricing.priceQueue.initialized != 0) {
                if (pricing.priceQueue.size != 0) {
                    entering = pricing.priceQueue.heap[0];
                    Heap.remove(pricing.priceQueue, entering, pricing.primalPrices);
                }
            } else {
                for (int i = 0; i < qp.nonBasicCount; i++) {
                    if (best < pricing.primalPrices[i]) {
                        best = pricing.primalPrices[i];
                        entering = i;
                    }
                }
            }
        } else if (pricing.primalMode == 3) {
            entering = -1;
            double best = 0.0;
            for (int i = 0; i < pricing.colScanner.candidateCount; i++) {
                if (best < pricing.colScanner.candidateScores[i]) {
                    best = pricing.colScanner.candidateScores[i];
                    entering = pricing.colScanner.candidates[i];
                }
            }
        }

        int status;
        if (entering < 0) {
            Check.reportFailure(entering != -2, decryptText(""));
            status = 1;
            pricing.primalDirection = direction;
            pricing.selectedIndex = entering;
            pricing.status = status;
            return;
        }

        status = 2;
        if (qp.boundType[qp.rowOrder[entering]] == 2
                || qp.boundType[qp.rowOrder[entering]] == 4 && qp.reducedCosts[entering] > tol) {
            direction = 2;
        } else {
            direction = 1;
        }
        pricing.primalDirection = direction;
        pricing.selectedIndex = entering;
        pricing.status = status;
    }

    /**
     * Recomputes the dual prices of all rows.
     *
     * @param qp       read-only state
     * @param pricing  pricing state
     */
    public static void computeDualPrices(SparseQpState qp, Context pricing) {
        int[] positions = ArrayUtil.newIntArray(qp.rowCount);
        for (int i = 0; i < qp.rowCount; i++) {
            positions[i] = i;
        }
        updateDualPrices(qp, pricing, positions, qp.rowCount);
        positions = null;
    }

    /**
     * Recomputes the dual prices of the given rows from the bound
     * violations of their basic variables and keeps the price queue in step.
     *
     * @param qp         read-only state
     * @param pricing    pricing state
     * @param positions  row indices
     * @param n          number of rows
     */
    public static void updateDualPrices(SparseQpState qp, Context pricing, int[] positions, int n) {
        double infeas = -1.0;
        double tol = qp.tolerances.primal;
        Heap heap = pricing.priceQueue;
        scanCount++;
        scanTotal += n;

        for (int k = 0; k < n; k++) {
            boolean violated = false;
            int row = positions[k];
            int var = qp.basisIndex[row];

            if (qp.upperBounds[var] != 1E30 && qp.rowValues[row] > qp.upperBounds[var] + tol) {
                infeas = qp.rowValues[row] - qp.upperBounds[var];
                violated = true;
            }
            if (!violated && qp.lowerBounds[var] != -1E30 && qp.rowValues[row] < qp.lowerBounds[var] - tol) {
                infeas = -(qp.rowValues[row] - qp.lowerBounds[var]);
                violated = true;
            }

            if (!violated) {
                pricing.dualPrices[row] = 0.0;
                if (heap.initialized != 0 && heap.position[row] != -1) {
                    Heap.remove(heap, row, pricing.dualPrices);
                }
                continue;
            }

            switch (pricing.dualRule) {
                case 6:
                    pricing.dualPrices[row] = infeas;
                    break;
                case 7:
                    pricing.dualPrices[row] = infeas * infeas / pricing.dualWeights.bounds[row];
                    break;
                default:
                    break;
            }

            if (heap.initialized != 0) {
                if (heap.position[row] == -1) {
                    Heap.insert(heap, row, pricing.dualPrices[row], pricing.dualPrices);
                } else {
                    Heap.update(heap, row, pricing.dualPrices[row], pricing.dualPrices);
                }
            }
        }
    }

    /**
     * Recomputes the initial-phase dual prices of all rows.
     *
     * @param qp       read-only state
     * @param pricing  pricing state
     */
    public static void computeInitialDualPrices(SparseQpState qp, Context pricing) {
        int[] positions = ArrayUtil.newIntArray(qp.rowCount);
        for (int i = 0; i < qp.rowCount; i++) {
            positions[i] = i;
        }
        updateInitialDualPrices(qp, pricing, positions, qp.rowCount);
        positions = null;
    }

    /**
     * Recomputes the initial-phase dual prices of the given rows, measuring
     * basic values against zero on the sides that have a finite bound.
     *
     * @param qp         read-only state
     * @param pricing    pricing state
     * @param positions  row indices
     * @param n          number of rows
     */
    public static void updateInitialDualPrices(SparseQpState qp, Context pricing, int[] positions, int n) {
        double tol = qp.tolerances.primal;

        for (int k = 0; k < n; k++) {
            boolean violated = false;
            double infeas = -1.0;
            int row = positions[k];
            int var = qp.basisIndex[row];
            pricing.dualPrices[row] = 0.0;

            if (qp.upperBounds[var] != 1E30 && qp.rowValues[row] > tol) {
                infeas = qp.rowValues[row];
                violated = true;
            }
            if (!violated && qp.lowerBounds[var] != -1E30 && qp.rowValues[row] < -tol) {
                infeas = -qp.rowValues[row];
                violated = true;
            }

            if (violated) {
                switch (pricing.initDualRule) {
                    case 6:
                        pricing.dualPrices[row] = infeas;
                        break;
                    case 7:
                        pricing.dualPrices[row] = infeas * infeas / pricing.dualWeights.bounds[row];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Picks the leaving row with the largest dual price and its direction,
     * and stores the result in the pricing state.
     *
     * @param qp       read-only state
     * @param pricing  pricing state
     * @param phase    with 3 the upper bound is taken as zero
     */
    public static void selectDual(SparseQpState qp, Context pricing, int phase) {
        double tol = qp.tolerances.primal;
        int leaving = -2;
        int direction = -1;

        if (pricing.dualMode == 1) {
            leaving = -1;
            double best = 0.0;
            if (pricing.priceQueue.initialized != 0) {
                if (pricing.priceQueue.size != 0) {
                    leaving = pricing.priceQueue.heap[0];
                    Heap.remove(pricing.priceQueue, leaving, pricing.dualPrices);
                }
            } else {
                for (int i = 0; i < qp.rowCount; i++) {
                    if (best < pricing.dualPrices[i]) {
                        best = pricing.dualPrices[i];
                        leaving = i;
                    }
                }
            }
        } else if (pricing.dualMode == 3) {
            leaving = -1;
            double best = 0.0;
            for (int i = 0; i < pricing.rowScanner.candidateCount; i++) {
                if (best < pricing.rowScanner.candidateScores[i]) {
                    best = pricing.rowScanner.candidateScores[i];
                    leaving = pricing.rowScanner.candidates[i];
                }
            }
        }

        int status;
        if (leaving < 0) {
            Check.reportFailure(leaving != -2, decryptText(""));
            status = 1;
            pricing.selectedIndex = leaving;
            pricing.dualDirection = direction;
            pricing.status = status;
            return;
        }

        status = 2;
        if (qp.upperBounds[qp.basisIndex[leaving]] != 1E30) {
            double bound = phase == 3 ? 0.0 : qp.upperBounds[qp.basisIndex[leaving]];
            if (qp.rowValues[leaving] > bound + tol) {
                direction = 2;
            } else {
                direction = 3;
            }
        } else {
            direction = 3;
        }
        pricing.selectedIndex = leaving;
        pricing.dualDirection = direction;
        pricing.status = status;
    }

    /**
     * Copies the dual weights into the given array.
     *
     * @param qp       read-only state
     * @param pricing  pricing state
     * @param out      output array, one entry per row
     */
    public static void copyMeasures(SparseQpState qp, Context pricing, double[] out) {
        for (int i = 0; i < qp.rowCount; i++) {
            out[i] = pricing.dualWeights.bounds[i];
        }
    }

    /**
     * Solves each given sparse column and stores one plus the squared norm
     * of the result.
     *
     * @param qp          read-only state
     * @param nCols       number of columns
     * @param norms       output array
     * @param offset      offset into the output array
     * @param colLengths  entry count of each column
     * @param colStarts   start of each column in the entry arrays
     * @param rowIndices  row indices of the entries
     * @param values      values of the entries
     * @param modeFlag    2 selects {@code addRow}, else {@code removeRow}
     */
    private static void solveColumns(
            SparseQpState qp, int nCols, double[] norms, int offset,
            int[] colLengths, int[] colStarts, int[] rowIndices, double[] values,
            int modeFlag) {
        SparseVector2 r = new SparseVector2();
        SparseVector2.allocate(r, qp.rowCount);
        SparseVector2 r1 = new SparseVector2();

        for (int j = 0; j < nCols; j++) {
            SparseVector2.reset(r1);
            SparseVector2.allocate(r1, colLengths[j]);

            for (int q = 0; q < r1.size; q++) {
                r1.indices[q] = rowIndices[colStarts[j] + q];
                r1.values[q] = values[colStarts[j] + q];
            }

            if (modeFlag == 2) {
                SimplexSolver2.addRow(qp, r1, r);
            } else {
                SimplexSolver2.removeRow(qp, r1, r);
            }

            double w5 = 1.0;
            for (int q = 0; q < r.size; q++) {
                w5 += r.values[q] * r.values[q];
            }
            norms[offset + j] = w5;
        }

        SparseVector2.resetIfSet(r);
    }

    /**
     * {@link #solveColumns} with mode 1.
     *
     * @param qp          read-only state
     * @param nCols       number of columns
     * @param norms       output array
     * @param offset      offset into the output array
     * @param colLengths  entry count of each column
     * @param colStarts   start of each column in the entry arrays
     * @param rowIndices  row indices of the entries
     * @param values      values of the entries
     */
    public static void solveColumnsDefault(
            SparseQpState qp, int nCols, double[] norms, int offset,
            int[] colLengths, int[] colStarts, int[] rowIndices,
            double[] values) {
        solveColumns(
                qp, nCols, norms, offset, colLengths, colStarts,
                rowIndices, values, CODE_ONE);
    }

    /**
     * Replaces the dual weights with a copy of the given values.
     *
     * @param qp       read-only state
     * @param xB       values, one per row
     * @param pricing  pricing state
     */
    public static void setMeasures(
            SparseQpState qp, double[] xB, Context pricing) {
        pricing.dualWeights.bounds = null;
        pricing.dualWeights.bounds = ArrayUtil.newDoubleArray(qp.rowCount);

        for (int j = 0; j < qp.rowCount; j++) {
            pricing.dualWeights.bounds[j] = xB[j];
        }
    }

    /**
     * Replaces the edge weights with the given per-variable values,
     * picked in non-basic order.
     *
     * @param qp          read-only state
     * @param newReduce1  values, indexed by variable
     * @param pricing     pricing state
     */
    public static void setResiduals(
            SparseQpState qp, double[] newReduce1, Context pricing) {
        pricing.edgeWeights.weights = null;
        pricing.edgeWeights.weights = ArrayUtil.newDoubleArray(qp.nonBasicCount);

        for (int j = 0; j < qp.nonBasicCount; j++) {
            pricing.edgeWeights.weights[j] = newReduce1[qp.rowOrder[j]];
        }
    }

    /**
     * Decodes a string literal by XOR with a five-character key.
     */
    private static String decryptText(String ciphertext) {
        char[] chars = ciphertext.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int keyChar;
            switch (i % 5) {
                case 0: keyChar = ' '; break;
                case 1: keyChar = 0x7F; break;
                case 2: keyChar = '8'; break;
                case 3: keyChar = '\''; break;
                default: keyChar = 'v'; break;
            }
            chars[i] = (char) (c ^ keyChar);
        }
        return new String(chars);
    }
}
