/*
 * Computes ratio tests for simplex steps on a sparse QP state, deciding how far a step may go and
 * which variable blocks it. The two primal tests scan workQueue2 entries against the bounds of
 * basic variables, and the two dual tests scan workQueue3 entries against the reduced costs of
 * nonbasic variables. Each test writes its outcome into a caller-supplied SolutionStats: rowCount
 * starts at 4 and is set to 1 when no finite ratio exists, to 2 when the entering variable's own
 * range wins, and to 3 when a blocking entry is chosen. Two tests sort breakpoints and walk them
 * in order, while the other two take a relaxed minimum ratio and then pick the largest pivot
 * within it. The tests share no state apart from debugLevel.
 */
package solver;

import app.random.ArrayUtil;
import app.random.Check;
import qs.util.IndexSort;

/**
 * Ratio tests for the simplex iterations.
 */
class RatioTest {
    /** If set, print debugging information. */
    public static int debugLevel = 0;

    private static final String EMPTY_TEXT = "";

    private static final int KIND_FREE = 1;

    private static final int KIND_BOUNDED = 2;

    private static final int KIND_FIXED = 3;

    private static final int KIND_LOWER = 4;

    private static final int KIND_UPPER = 5;

    public static final int SIDE_LOWER = 1;

    public static final int SIDE_UPPER = 2;

    public static final int SIDE_FREE = 3;

    public static final int SIDE_BOTH = 4;

    /**
     * Primal ratio test that passes over bound breakpoints while the
     * accumulated reduced cost keeps its sign.
     *
     * @param state: QP state
     * @param row: index of the entering nonbasic variable
     * @param flip: direction of the step (1 or 2)
     * @param ratioStats: ratio test results
     */
    public static void ratioTestBounded(
        SparseQpState state,
        int row,
        int flip,
        SolutionStats ratioStats)
    {
        // count is the number of breakpoint slots filled so far, and rowCount sizes the buffers.
        int i, j, k, r, count = 0, rowCount = state.rowCount;
        int [] order = null, codes = null;
        // tol1 relaxes each bound when computing breakpoints, and tol2 is the slack allowed on the
        // sign of the accumulated reduced cost.
        final double tol1 = state.tolerances.primal;
        final double tol2 = state.tolerances.dual;
        double [] ratios = null;
        double alpha, value;

        // The null check runs before any field is written, so a failed call leaves nothing
        // half-filled.
        Check.require(ratioStats != null, decodeString(""));
        // The defaults are no leaving index (-1), a zero step and outcome 4, and they stay unless
        // the walk below stops on a breakpoint.
        ratioStats.columnCount = -1;
        ratioStats.scaleFactor = 0;
        ratioStats.rowCount = 4;
        // rowOrder maps the nonbasic position to the variable index used for varKind and the
        // bounds.
        k = state.rowOrder[row];

        /* Each basic variable contributes at most two breakpoints. */
        order = ArrayUtil.newIntArray(2*rowCount + 1);
        // The extra slot holds the entering variable's own breakpoint, so rowCount 3 gives 7
        // slots.
        codes = ArrayUtil.newIntArray(2*rowCount + 1);
        ratios = ArrayUtil.newDoubleArray(2*rowCount + 1);
        // order starts as the identity so that IndexSort can permute indices by ratio without
        // moving ratios or codes.
        for (i=0; i<2*rowCount+1; i++) {
            order[i] = i;
        }

        /* The entering variable may reach its own opposite bound. */
        if (state.varKind[k] == 6) {
            // The step to the opposite bound is the width of the range, so bounds 2 and 5 give 3.
            // Code 1 decodes as position 0, kind 1.
            ratios[0] = state.upperBounds[k] - state.lowerBounds[k];
            codes[0] = 1;
            count++;
        }

        /* Collect breakpoints; each code is 10*position + kind. */
        for (i=0; i<state.workQueue2.size; i++) {
            // j is the row position carried in the queue, and r is the basic variable sitting in
            // that row.
            j = state.workQueue2.indices[i];
            alpha = state.workQueue2.values[i];
            r = state.basisIndex[j];

            /* There is a positive step. */
            if (((flip == 1) && (alpha > 0)) || ((flip == 2) && (alpha < 0))) {
                // Once the direction is known, only the magnitude of alpha is needed as the
                // divisor.
                alpha = ((alpha >= 0)? alpha: -alpha);
                // With a positive rowMap the basic value lies above its upper bound, so it crosses
                // upper (kind 3) and then, if finite, lower (kind 2). For example, value 7, upper
                // 5, lower 1, tol1 0.01 and alpha 2 give ratios 0.995 and 3.005.
                if (state.rowMap[j] > 0) {
                    ratios[count] = (state.rowValues[j] -
                        state.upperBounds[r] - tol1)/alpha;
                    codes[count] = 10*i + 3;
                    count++;
                    // A lower bound of -1e30 counts as absent and adds no breakpoint.
                    if (state.lowerBounds[r] != -1e30) {
                        ratios[count] = (state.rowValues[j] -
                            state.lowerBounds[r] + tol1)/alpha;
                        codes[count] = 10*i + 2;
                        count++;
                    }
                } else if ((state.rowMap[j] == 0) &&
                    (state.lowerBounds[r] != -1e30)) {
                    // With rowMap zero the value starts inside its bounds, so only the lower bound
                    // can block it.
                    ratios[count] = (state.rowValues[j] -
                        state.lowerBounds[r] + tol1)/alpha;
                    codes[count] = 10*i + 2;
                    count++;
                }
            }

            /* There is a negative step. */
            else if (((flip == 1) && (alpha < 0)) || ((flip == 2) && (alpha > 0))) {
                // This mirrors the case above for a basic value that rises as the step grows.
                alpha = ((alpha >= 0)? alpha: -alpha);
                // With a negative rowMap the value lies below its lower bound, so it crosses lower
                // (kind 4) and then, if finite, upper (kind 5).
                if (state.rowMap[j] < 0) {
                    ratios[count] = (state.lowerBounds[r] - tol1 -
                        state.rowValues[j])/alpha;
                    codes[count] = 10*i + 4;
                    count++;
                    if (state.upperBounds[r] != 1e30) {
                        ratios[count] = (state.upperBounds[r] + tol1
                            - state.rowValues[j])/alpha;
                        codes[count] = 10*i + 5;
                        count++;
                    }
                } else if ((state.rowMap[j] == 0) &&
                    (state.upperBounds[r] != 1e30)) {
                    ratios[count] = (state.upperBounds[r]+tol1-state.rowValues[j])/alpha;
                    codes[count] = 10*i + 5;
                    count++;
                }
            }
        }

        // With no breakpoints the result keeps outcome 4.
        if (count == 0) {
            ratioStats.rowCount = 4;
        } else {
            /* Walk the breakpoints in increasing order. */
            IndexSort.sort(order, ratios, count);
            // value starts at the entering reduced cost, and each crossed breakpoint changes the
            // slope by that row's alpha.
            value = state.reducedCosts[row];
            for (i=0; i<count; i++) {
                double ratio = ratios[order[i]];
                // Code 32 decodes as queue position 3 and kind 2.
                int kind = codes[order[i]] % 10;
                int pos = codes[order[i]] / 10;
                // The signed alpha is re-read because its magnitude was taken during collection.
                alpha = state.workQueue2.values[pos];
                j = state.workQueue2.indices[pos];

                /* The entering variable reaches its own bound first. */
                if (kind == 1) {
                    // The own-bound case gives outcome 2 with the range as the step, negated for
                    // flip 2, and the leaving index stays -1.
                    ratioStats.rowCount = 2;
                    ratioStats.scaleFactor = ratio;
                    if (flip == 2) {
                        ratioStats.scaleFactor = -ratio;
                    }
                    break;
                }
                // Kinds 2 and 3 add alpha and kinds 4 and 5 subtract it. Kind 1 breaks out before
                // this point.
                if ((kind == 2) || (kind == 3)) {
                    value += alpha;
                } else if ((kind == 4) || (kind == 5)) {
                    value -= alpha;
                }

                // For flip 1 the walk stops once value rises to -tol2 or above, and for flip 2
                // once it falls to tol2 or below.
                if (flip == 1) {
                    if (value >= -tol2) {
                        ratioStats.scaleFactor = ratio;
                        ratioStats.columnCount = j;
                        ratioStats.rowCount = 3;
                        // Kinds 2 and 4 leave at the lower bound and are recorded as 3, while
                        // kinds 3 and 5 leave at the upper bound and are recorded as 2.
                        ratioStats.nonzeroCount = ((kind == 2) || (kind == 4))? 3: 2;
                        ratioStats.objectiveValue = alpha;

                        /* Check for small tableau coefficients. */
                        if (((alpha >= 0)? alpha: -alpha) <
                            state.tolerances.pivot) {
                            // Only a warning is printed here, so the small pivot is still
                            // returned.
                            System.err.print(decodeString(""));
                        }
                        break;
                    }
                } else if (value <= tol2) {
                    // The step is negated for flip 2 so that its sign carries the direction.
                    ratioStats.scaleFactor = -ratio;
                    ratioStats.columnCount = j;
                    ratioStats.rowCount = 3;
                    ratioStats.nonzeroCount = ((kind == 2) || (kind == 4))? 3: 2;
                    ratioStats.objectiveValue = alpha;

                    /* Check for small tableau coefficients. */
                    if (((alpha >= 0)? alpha: -alpha) <
                        state.tolerances.pivot) {
                        System.err.print(decodeString(""));
                    }
                    break;
                }
            }
        }
        order = codes = null;
        ratios = null;
        // The whole result object is printed through its toString.
        if (debugLevel > 0) {
            System.err.print(new StringBuffer
                (decodeString("")).append(ratioStats).append("\n").toString());
        }
    }

    /**
     * Two-pass primal ratio test choosing the largest pivot among the
     * candidates within the relaxed minimum ratio.
     *
     * @param state: QP state
     * @param row: index of the entering nonbasic variable
     * @param flip: direction of the step (1 or 2)
     * @param ratioStats: ratio test results
     */
    public static void ratioTestLowest(
        SparseQpState state,
        int row,
        int flip,
        SolutionStats ratioStats)
    {
        int i, j, k, r;
        double alpha = 0;
        final double tol1 = state.tolerances.primal;
        // 1e30 stands for infinity throughout, in minRatio as well as in the bounds.
        double minRatio = 1e30, ratio, pivot;

        Check.require(ratioStats != null, decodeString(""));
        // iterationLimit stays 0 unless the chosen step is clipped below.
        ratioStats.iterationLimit = 0;
        ratioStats.columnCount = -1;
        ratioStats.scaleFactor = 0;
        ratioStats.rowCount = 4;
        k = state.rowOrder[row];

        /* First pass: minimum ratio with relaxed bounds. */
        for (i=0; i<state.workQueue2.size; i++) {
            // Entries whose blocking bound is infinite keep ratio 1e30 and so never lower
            // minRatio.
            ratio = 1e30;
            j = state.workQueue2.indices[i];
            alpha = state.workQueue2.values[i];
            r = state.basisIndex[j];

            /* There is a positive step. */
            if (((flip == 1) && (alpha > 0)) || ((flip == 2) && (alpha < 0))) {
                // A positive step drives the value down to its lower bound, and adding tol1
                // relaxes it. For example, value 3, lower 1 and |alpha| 0.5 give about 4.
                if (state.lowerBounds[r] != -1e30)
                    ratio = (state.rowValues[j] - state.lowerBounds[r] + tol1)/
                        ((alpha>=0)? alpha: -alpha);
            }

            /* There is a negative step. */
            else if ((((flip == 1) && (alpha < 0)) || ((flip == 2) && (alpha > 0)))
                && (state.upperBounds[r] != 1e30)) {
                ratio = (state.upperBounds[r] + tol1 - state.rowValues[j])/
                    ((alpha>=0)? alpha: -alpha);
            }
            // minRatio becomes the smallest relaxed ratio over all entries.
            if (minRatio > ratio) minRatio = ratio;
        }

        /* The entering variable reaches its own bound first. */
        if ((state.varKind[k] == 6) &&
            (state.upperBounds[k] - state.lowerBounds[k] <= minRatio)) {
            // Ties go to the own-bound case, since the range only needs to be no larger than
            // minRatio.
            minRatio = state.upperBounds[k] - state.lowerBounds[k];
            ratioStats.rowCount = 2;
            ratioStats.scaleFactor = ((flip == 1)? minRatio: -minRatio);
            ratioStats.objectiveValue = alpha;
        }

        /* No bound limits the step. */
        else if (minRatio >= 1e30) {
            // Outcome 1 occurs when no entry has a finite bound in its direction, including an
            // empty queue, and the own-bound case does not apply.
            ratioStats.rowCount = 1;
        }

        else {
            /* Second pass: largest pivot within the minimum ratio. */
            pivot = 0;
            // This pass uses exact ratios, and an entry is eligible if its exact ratio is within
            // the relaxed minimum. The largest |alpha| wins, and the strict comparison keeps the
            // first entry on ties. With minimum 2.0, candidates (1.9, alpha 0.1) and (1.95, alpha
            // 3) pick the second.
            for (i=0; i<state.workQueue2.size; i++) {
                ratio = 1e30;
                j = state.workQueue2.indices[i];
                alpha = state.workQueue2.values[i];
                r = state.basisIndex[j];
                if (((flip == 1) && (alpha > 0)) || ((flip == 2) && (alpha < 0))) {
                    if (state.lowerBounds[r] != -1e30)
                        ratio = (state.rowValues[j] - state.lowerBounds[r])/
                            ((alpha>=0)? alpha: -alpha);
                } else if ((((flip == 1) && (alpha < 0)) || ((flip == 2) && (alpha > 0)))
                    && (state.upperBounds[r] != 1e30)) {
                    ratio = (state.upperBounds[r] - state.rowValues[j])/
                        ((alpha>=0)? alpha: -alpha);
                }
                if ((ratio <= minRatio) &&
                    (((alpha>=0)? alpha: -alpha) > ((pivot>=0)? pivot: -pivot))) {
                    pivot = alpha;
                    ratioStats.columnCount = j;
                    ratioStats.scaleFactor = ratio;
                }
            }

            // An empty pick happens only when every eligible alpha is zero, since pivot starts at
            // 0.
            if (ratioStats.columnCount < 0) {
                ratioStats.rowCount = 4;
            } else {
                ratioStats.rowCount = 3;
                if (flip == 1) {
                    // The same mapping as in the bounded test applies: 3 means a lower bound and 2
                    // means an upper bound.
                    ratioStats.nonzeroCount = ((pivot > 0)? 3: 2);
                } else {
                    ratioStats.nonzeroCount = ((pivot > 0)? 2: 3);
                }

                /* A negative step is clipped and the leaving value shifted. */
                if (ratioStats.scaleFactor < 0) {
                    ratioStats.scaleFactor = 0;
                    j = ratioStats.columnCount;
                    if (ratioStats.nonzeroCount == 3) {
                        ratioStats.tolerance =
                            state.rowValues[j] < state.lowerBounds[state.basisIndex[j]] - 10*tol1?
                            state.rowValues[j]: state.lowerBounds[state.basisIndex[j]] - 10*tol1;
                    } else {
                        ratioStats.tolerance =
                            state.rowValues[j] > state.upperBounds[state.basisIndex[j]] + 10*tol1?
                            state.rowValues[j]: state.upperBounds[state.basisIndex[j]] + 10*tol1;
                    }
                    // A value of 1 marks that a shifted bound was produced.
                    ratioStats.iterationLimit = 1;
                }
                ratioStats.objectiveValue = pivot;

                /* Check for small tableau coefficients. */
                if (((pivot>=0)? pivot: -pivot) < state.tolerances.pivot) {
                    System.err.print(decodeString(""));
                }
                // Negation happens after clipping, so a clipped step stays zero.
                if (flip == 2) ratioStats.scaleFactor = -ratioStats.scaleFactor;
            }
        }
        if (debugLevel > 0) {
            System.err.print(new StringBuffer(decodeString("")).append
                (ratioStats).append("\n").toString());
        }
    }

    /**
     * Two-pass dual ratio test choosing the largest pivot among the
     * candidates within the relaxed minimum ratio.
     *
     * @param state: QP state
     * @param row: unused
     * @param flip: direction of the step (1 or 2)
     * @param ratioStats: ratio test results
     */
    public static void ratioTestReduced(
        SparseQpState state,
        int row,
        int flip,
        SolutionStats ratioStats)
    {
        int i, j, k;
        final double tol2 = state.tolerances.dual;
        double minRatio = 1e30, alpha, temp, test, pivot;

        Check.require(ratioStats != null, decodeString(""));
        // status will hold the chosen nonbasic position, and phaseIndex flags a clipped step.
        ratioStats.phaseIndex = 0;
        ratioStats.status = -1;
        ratioStats.rowCount = 4;

        /* First pass: minimum ratio with relaxed reduced costs. */
        for (i=0; i<state.workQueue3.size; i++) {
            k = state.workQueue3.indices[i];
            alpha = state.workQueue3.values[i];
            test = 1e30;
            j = state.rowOrder[k];
            // Entries whose variable has varKind 1 or 2 take no part in either pass.
            if ((state.varKind[j] != 1) && (state.varKind[j] != 2)) {
                // For boundType 2 the signs of the reduced cost and of alpha are both flipped, so
                // test and temp share one orientation. Flip 2 then negates temp once more.
                if (state.boundType[j] == 2) {
                    test = -state.reducedCosts[k];
                    temp = alpha;
                } else {
                    test = state.reducedCosts[k];
                    temp = -alpha;
                }
                if (flip == 2) temp = -temp;
                double ratio = 1e30;
                // A positive temp always gives a ratio, while a non-positive temp counts only for
                // boundType 4. For example, cost 0.3 and alpha -0.6 (not boundType 2, flip 1) give
                // about 0.5.
                if (temp > 0) {
                    ratio = (test + tol2)/temp;
                } else if (state.boundType[j] == 4) {
                    ratio = (test - tol2)/temp;
                }
                if (minRatio > ratio) minRatio = ratio;
            }
        }

        /* No ratio is applicable. */
        if (minRatio >= 1e30) {
            // No entry produced a finite ratio, which includes an empty queue.
            ratioStats.rowCount = 1;
        } else {
            /* Second pass: largest pivot within the minimum ratio. */
            pivot = 0;
            // As in the primal test, exact ratios within the relaxed minimum compete on |alpha|.
            for (i=0; i<state.workQueue3.size; i++) {
                k = state.workQueue3.indices[i];
                alpha = state.workQueue3.values[i];
                j = state.rowOrder[k];
                if ((state.varKind[j] != 1) && (state.varKind[j] != 2)) {
                    if (state.boundType[j] == 2) {
                        test = -state.reducedCosts[k];
                        temp = alpha;
                    } else {
                        test = state.reducedCosts[k];
                        temp = -alpha;
                    }
                    if (flip == 2) temp = -temp;
                    double ratio = 1e30;
                    if (temp > 0) {
                        ratio = test/temp;
                    } else if (state.boundType[j] == 4) {
                        ratio = test/temp;
                    }
                    if ((ratio <= minRatio) &&
                        (((alpha>=0)? alpha: -alpha) > ((pivot>=0)? pivot: -pivot))) {
                        pivot = alpha;
                        ratioStats.status = k;
                        ratioStats.scaleFactor = ratio;
                    }
                }
            }

            if (ratioStats.status < 0) {
                ratioStats.rowCount = 4;
            } else {
                ratioStats.rowCount = 3;

                /* A negative step is clipped and the entering value shifted. */
                if (ratioStats.scaleFactor < 0) {
                    ratioStats.scaleFactor = 0;
                    ratioStats.phaseIndex = 1;
                    k = ratioStats.status;
                    j = state.rowOrder[k];
                    if (state.boundType[j] == 3) {
                        ratioStats.pivotValue =
                            state.residuals[j] - state.reducedCosts[k] > state.residuals[j] + 10*tol2?
                            state.residuals[j] - state.reducedCosts[k]: state.residuals[j] + 10*tol2;
                    } else if (state.boundType[j] == 2) {
                        ratioStats.pivotValue =
                            state.residuals[j] - state.reducedCosts[k] < state.residuals[j] - 10*tol2?
                            state.residuals[j] - state.reducedCosts[k]: state.residuals[j] - 10*tol2;
                    } else {
                        // Other bound types print a message and take the residual minus the
                        // reduced cost without a margin.
                        System.out.print(decodeString(""));
                        ratioStats.pivotValue = state.residuals[j] - state.reducedCosts[k];
                    }
                }
                // The signed alpha of the chosen entry is returned as the pivot.
                ratioStats.objectiveValue = pivot;

                /* Check for small tableau coefficients. */
                if (((pivot>=0)? pivot: -pivot) < state.tolerances.pivot) {
                    System.err.print(decodeString(""));
                }
            }
        }
        if (debugLevel > 0) {
            System.err.print(new StringBuffer(decodeString("")).append
                (ratioStats).append("\n").toString());
        }
    }

    /**
     * Dual ratio test that passes over reduced cost breakpoints while the
     * accumulated row value stays above the primal tolerance.
     *
     * @param state: QP state
     * @param row: position of the leaving basic variable
     * @param flip: direction of the step
     * @param ratioStats: ratio test results
     */
    public static void ratioTestRows(
        SparseQpState state,
        int row,
        int flip,
        SolutionStats ratioStats)
    {
        // fixCount counts the boundType 4 variables among the first nonBasicCount positions, and
        // each of them may add a second breakpoint. For example, 5 nonbasic variables with 2 of
        // type 4 give 7 slots.
        int i, j, k, count = 0, fixCount = 0;
        int [] order = null, codes = null;
        final double tol1 = state.tolerances.primal;
        final double tol2 = state.tolerances.dual;
        double [] ratios = null;
        double alpha, cost, temp, value;

        Check.require(ratioStats != null, decodeString(""));
        ratioStats.status = -1;
        ratioStats.scaleFactor = 0;
        ratioStats.rowCount = 4;

        /* Variables bounded on both sides may contribute two breakpoints. */
        for (i=0; i<state.nonBasicCount; i++) {
            if (state.boundType[state.rowOrder[i]] == 4) {
                fixCount++;
            }
        }
        order = ArrayUtil.newIntArray(state.nonBasicCount + fixCount);
        codes = ArrayUtil.newIntArray(state.nonBasicCount + fixCount);
        ratios = ArrayUtil.newDoubleArray(state.nonBasicCount + fixCount);
        for (i=0; i<state.nonBasicCount+fixCount; i++)
            order[i] = i;

        /* Collect breakpoints; each code is 10*position + kind. */
        for (i=0; i<state.workQueue3.size; i++) {
            k = state.workQueue3.indices[i];
            alpha = state.workQueue3.values[i];
            j = state.rowOrder[k];
            // Entries with varKind 1 or 2 add no breakpoint.
            if ((state.varKind[j] == 1) || (state.varKind[j] == 2))
                continue;

            // The orientation matches the dual two-pass test: boundType 2 flips both cost and
            // alpha.
            if (state.boundType[j] == 2) {
                cost = -state.reducedCosts[k];
                temp = alpha;
            } else {
                cost = state.reducedCosts[k];
                temp = -alpha;
            }
            if (flip == 2) temp = -temp;

            /* There is a negative step. */
            if (temp < 0) {
                // With negative temp, a negative colMap gives kind 4 at (cost + tol2)/temp. Zero
                // colMap adds kind 5 only for boundType 4, and a positive colMap adds kind 4 plus
                // kind 5 for boundType 4.
                if (state.colMap[k] < 0) {
                    ratios[count] = (cost + tol2)/temp;
                    codes[count] = 10*i + 4;
                    count++;
                } else if (state.colMap[k] == 0) {
                    if (state.boundType[j] == 4) {
                        ratios[count] = (cost - tol2)/temp;
                        codes[count] = 10*i + 5;
                        count++;
                    }
                } else {
                    ratios[count] = (cost + tol2)/temp;
                    codes[count] = 10*i + 4;
                    count++;
                    if (state.boundType[j] == 4) {
                        ratios[count] = (cost - tol2)/temp;
                        codes[count] = 10*i + 5;
                        count++;
                    }
                }
            }

            /* There is a non-negative step. */
            else if (state.colMap[k] < 0) {
                // For a non-negative temp with negative colMap, only boundType 4 contributes,
                // adding kind 3 and then kind 2.
                if (state.boundType[j] == 4) {
                    ratios[count] = (cost - tol2)/temp;
                    codes[count] = 10*i + 3;
                    count++;
                    ratios[count] = (cost + tol2)/temp;
                    codes[count] = 10*i + 2;
                    count++;
                }
            } else if (state.colMap[k] == 0) {
                // A positive colMap with non-negative temp adds nothing.
                ratios[count] = (cost + tol2)/temp;
                codes[count] = 10*i + 2;
                count++;
            }
        }

        if (count == 0) {
            ratioStats.rowCount = 4;
        } else {
            /* Walk the breakpoints in increasing order. */
            IndexSort.sort(order, ratios, count);
            // The accumulated value starts at the leaving row's value, negated when flip is 3.
            value = ((flip == 3)? -state.rowValues[row]: state.rowValues[row]);
            for (i=0; i<count; i++) {
                double ratio = ratios[order[i]];
                int kind = codes[order[i]] % 10;
                int pos = codes[order[i]] / 10;
                alpha = state.workQueue3.values[pos];
                k = state.workQueue3.indices[pos];
                // The sign here comes from boundType 3 or 4, not from the boundType 2 test used
                // during collection.
                if ((state.boundType[state.rowOrder[k]] == 3) ||
                    (state.boundType[state.rowOrder[k]] == 4)) {
                    temp = -alpha;
                } else {
                    temp = alpha;
                }
                if (flip == 2) temp = -temp;
                // Kinds 2 and 3 subtract temp, and kinds 4 and 5 add it.
                if ((kind == 2) || (kind == 3)) {
                    value -= temp;
                } else if ((kind == 4) || (kind == 5)) {
                    value += temp;
                }
                // The first breakpoint that brings value to tol1 or below is chosen, and its ratio
                // is stored without negation for flip 2. If none does, outcome 4 remains.
                if (value <= tol1) {
                    ratioStats.scaleFactor = ratio;
                    ratioStats.status = k;
                    ratioStats.rowCount = 3;
                    ratioStats.objectiveValue = alpha;

                    /* Check for small tableau coefficients. */
                    if (((alpha>=0)? alpha: -alpha) < state.tolerances.pivot) {
                        System.err.print(decodeString(""));
                    }
                    break;
                }
            }
        }
        order = codes = null;
        ratios = null;
        if (debugLevel > 0) {
            System.err.print(new StringBuffer
                (decodeString("")).append(ratioStats).append("\n").toString());
        }
    }

    /**
     * Obfuscation routine.
     *
     * @param value: hidden text
     * @return revealed text
     */
    private static String decodeString(
        String value)
    {
        // Each character is XORed with one of five keys picked by its index mod 5. The output has
        // the same length as the input, and applying the method twice returns the input.
        final char [] cook = value.toCharArray();
        final int upper = cook.length;

        for (int i = 0; i < upper; i++) {
            switch (i % 5) {
                case 0: cook[i] ^= 'Z'; break;
                case 1: cook[i] ^= 0x18; break;
                case 2: cook[i] ^= 'W'; break;
                case 3: cook[i] ^= 'F'; break;
                default: cook[i] ^= 0x7F; break;
            }
        }
        return new String(cook);
    }
}
