/*
 * Runs the primal (mode 1) or dual (mode 2) simplex on a SparseQpState, one pivot per call of
 * iterateRow, iterateCol, iterateSlack or iterateBound. solve picks a start basis, then repeatedly
 * checks basic values against bounds (checkRowBounds) and reduced-cost signs (checkColBounds).
 * From the result it chooses phase code 1 to 4 and dispatches. A Solver object is the report
 * shared by every step: each iteration writes branchKind, stopReason and resultCode, which solve
 * reads to switch phases, restart or finish. exportSolution then copies the results out.
 */
package solver;

import app.random.Check;
import app.random.Output;
import app.random.Stopwatch;
import app.random.TraceLog;

class Solver {

  /**
   * Above 0, each entry point prints its arguments.
   */
  public static int debugLevel = 0;

  public static final int LOWER_BOUND = 1;

  public static final int BOTH_BOUNDS = 2;

  public static final int UPPER_BOUND = 3;

  /**
   * The phase code the last iteration asks for next. Codes 1 and 2 run iterateRow and iterateCol;
   * codes 3 and 4 run iterateSlack and iterateBound. solve re-initialises pricing whenever this
   * differs from the code just run.
   */
  public int branchKind;

  /**
   * Set to 1 at the start of each iteration. A value of 2 ends the phase loop so that solve
   * finishes. A value of 3 means evaluateRow repaired the basis, and solve restarts from fresh
   * basic values.
   */
  public int stopReason;

  /**
   * 2 while running. 1 once both checks pass, or when a phase ends on an outcome that permits no
   * further step. 3 and 4 mark the iteration and time limits. 5 to 8 mark a failed ratio test in
   * iterateRow, iterateCol, iterateSlack and iterateBound respectively.
   */
  public int resultCode;

  /**
   * Status numbers from classifyStatus, filled at the end of solve from queueB and queueA
   * respectively.
   */
  public int lowerCode;

  public int upperCode;

  /**
   * 3 when every basic value lies within the primal tolerance of its bounds, 4 otherwise. -1 after
   * runPass or runDualPass resets it, until it is checked again.
   */
  public int rowState;

  /**
   * 7 when no non-basic reduced cost has a sign its boundType rules out, 8 otherwise. -1 until it
   * is checked after a reset.
   */
  public int colState;

  /**
   * The summed violation from whichever bound check ran last; each check first resets it to 0.
   */
  public double penalty;

  /**
   * Copied from state.scale by exportSolution.
   */
  public double objectiveValue;

  private static final boolean traceEnabled;

  static {
    traceEnabled = false;
  }

  /**
   * Rechecks feasibility for the primal codes once the pivots stop. If solverState trails
   * lastBasis by more than 50, the basis is solved again; by more than 25, the derived vectors are
   * recomputed. Example: solverState 10 and lastBasis 70 trigger both, since 10 < 20 and 10 < 45.
   * Kind 2 checks rows and columns. Kind 1 checks rows, and checks columns only when the rows are
   * infeasible, after computing phase-one duals.
   */
  private static void runPass(SparseQpState state, int kind, Solver report)
      throws QSException {
    int prepPass;
    int lastPass;
    prepPass = state.solverState;
    lastPass = state.lastBasis;
    Check.reportFailure(report != null, unscramble(""));
    // A check that is skipped leaves its state at -1.
    report.rowState = -1;
    report.colState = -1;
    if (prepPass < lastPass - 50) {
      SimplexSolver2.solve(state);
    }
    // Kind 2 returns after both checks, so the kind 1 block never runs for it.
    if (kind == 2) {
      if (prepPass < lastPass - 25) {
        SimplexOps.computeSlackRow(state);
        SimplexOps.computeBasicValues(state);
        SimplexOps.computeColumn(state);
      }
      SimplexOps.computeObjective(state);
      checkRowBounds(state, report);
      checkColBounds(state, report);
      if (Reporter.debugFlag == 0) {
        return;
      }
    }
    if (kind == 1) {
      if (prepPass < lastPass - 25) {
        SimplexOps.computeColumn(state);
      }
      checkRowBounds(state, report);
      if (report.rowState != 3) {
        SimplexOps.computeRowVector(state);
        SimplexOps.computePhaseOneDuals(state);
        checkColBounds(state, report);
      }
    }
  }

  /**
   * The dual counterpart of runPass, with a re-solve threshold of 100 instead of 50. Kind 4 checks
   * columns and then rows. Kind 3 checks columns and, only when they fail, rows after computing
   * the phase-one column.
   */
  private static void runDualPass(SparseQpState state, int kind, Solver report)
      throws QSException {
    Check.reportFailure(report != null, unscramble(""));
    report.rowState = -1;
    report.colState = -1;
    if (state.solverState < state.lastBasis - 100) {
      SimplexSolver2.solve(state);
    }
    if (kind == 4) {
      if (state.solverState < state.lastBasis - 25) {
        SimplexOps.computeSlackRow(state);
        SimplexOps.computeBasicValues(state);
        SimplexOps.computeColumn(state);
      }
      SimplexOps.computeDualObjective(state);
      checkColBounds(state, report);
      checkRowBounds(state, report);
      if (Reporter.debugFlag == 0) {
        return;
      }
    }
    if (kind == 3) {
      if (state.solverState < state.lastBasis - 25) {
        SimplexOps.computeSlackRow(state);
        SimplexOps.computeBasicValues(state);
      }
      checkColBounds(state, report);
      if (report.colState != 7) {
        SimplexOps.computePhaseOneColumn(state);
        checkRowBounds(state, report);
      }
    }
  }

  /**
   * Copies the solution into each non-null array. Each requested array needs queueB.solved,
   * otherwise QSException(1) is thrown before that array is written. The arrays are indexed by
   * variable number, so they must cover every index held in basisIndex and rowOrder.
   */
  public static void exportSolution(SparseQpState state, double[] primalValues,
      double[] duals, double[] reducedCosts, Solver reporter) throws QSException {
    int debugFlag = Reporter.debugFlag;
    int count = 0;
    if (debugLevel > 0) {
      Output.println(new StringBuffer(unscramble("")).append(state).append(
          unscramble("")).append(primalValues).append(unscramble(""))
          .append(duals).append(unscramble("")).append(reducedCosts).append(
              unscramble("")).append(reporter).toString());
    }
    if (primalValues != null) {
      if (!state.queueB.solved) {
        throw new QSException(1);
      }
      // With debugFlag 0 the step flag alternates between testing the index and running the body.
      // The effect is one pass over the rowCount basic positions followed by one pass over the
      // nonBasicCount non-basic ones; the same shape recurs in the loops below.
      int loopVar = 0;
      int step;
      if (debugFlag != 0) {
        step = 0;
      } else {
        step = 1;
      }
      while (true) {
        if (step != 0) {
          if (loopVar < state.rowCount) {
            step = 0;
            continue;
          }
          int innerLoop = 0;
          if (debugFlag == 0) {
            int innerStep;
            if (debugFlag != 0) {
              innerStep = 0;
            } else {
              innerStep = 1;
            }
            while (true) {
              if (innerStep != 0) {
                if (innerLoop >= state.nonBasicCount) {
                  break;
                }
                innerStep = 0;
              } else {
                int targetVar = state.rowOrder[innerLoop];
                fill: {
                  // A non-basic variable takes the value it rests at: its upper bound for
                  // boundType 2, its lower bound for 3, and 0 for any other type.
                  if (state.boundType[targetVar] == 2) {
                    primalValues[targetVar] = state.upperBounds[targetVar];
                    if (debugFlag == 0) {
                      break fill;
                    }
                  }
                  if (state.boundType[targetVar] == 3) {
                    primalValues[targetVar] = state.lowerBounds[targetVar];
                    if (debugFlag != 0) {
                      primalValues[targetVar] = 0.0;
                    }
                  } else {
                    primalValues[targetVar] = 0.0;
                  }
                }
                innerLoop++;
                innerStep = 1;
              }
            }
            break;
          }
        } else {
          // Basic variable basisIndex[i] takes rowValues[i].
          primalValues[state.basisIndex[loopVar]] = state.rowValues[loopVar];
        }
        loopVar++;
        step = 1;
      }
    }
    if (duals != null) {
      if (!state.queueB.solved) {
        throw new QSException(1);
      }
      int loopVar = 0;
      int step;
      if (debugFlag != 0) {
        step = 0;
      } else {
        step = 1;
      }
      while (true) {
        if (step != 0) {
          if (loopVar >= state.rowCount) {
            break;
          }
          step = 0;
        } else {
          // One dual per row, copied in row order from colValues.
          duals[loopVar] = state.colValues[loopVar];
          loopVar++;
          step = 1;
        }
      }
    }
    if (reducedCosts != null) {
      if (!state.queueB.solved) {
        throw new QSException(1);
      }
      int loopVar = 0;
      int step;
      if (debugFlag != 0) {
        step = 0;
      } else {
        step = 1;
      }
      while (true) {
        if (step != 0) {
          if (loopVar < state.rowCount) {
            step = 0;
            continue;
          }
          int innerLoop = 0;
          if (debugFlag == 0) {
            int innerStep;
            if (debugFlag != 0) {
              innerStep = 0;
            } else {
              innerStep = 1;
            }
            while (true) {
              if (innerStep != 0) {
                if (innerLoop >= state.nonBasicCount) {
                  break;
                }
                innerStep = 0;
              } else {
                // Non-basic reduced costs are stored by position, so rowOrder maps them back to
                // variable numbers. Basic variables are given 0.
                reducedCosts[state.rowOrder[innerLoop]] = state.reducedCosts[innerLoop];
                innerLoop++;
                innerStep = 1;
              }
            }
            break;
          }
        } else {
          reducedCosts[state.basisIndex[loopVar]] = 0.0;
        }
        loopVar++;
        step = 1;
      }
    }
    if (reporter != null) {
      // The caller's report receives the objective held in state.scale.
      reporter.objectiveValue = state.scale;
    }
  }

  /**
   * Writes one line per iteration to state.log, when it is set, with a tag for each phase code
   * from 1 to 4. Every 100th counter (0, 100, 200, ...) also saves the basis to a file named after
   * the problem and the counter. A failed write only prints a trace, so the solve goes on.
   */
  private static void printIterationLog(SparseQpState state, int counter,
      int code) {
    if (state.log != null) {
      state.log.print(String.valueOf(counter) + unscramble(""));
      if (code == 1) {
        state.log.print(unscramble(""));
      }
      if (code == 2) {
        state.log.print(unscramble(""));
      }
      if (code == 3) {
        state.log.print(unscramble(""));
      }
      if (code == 4) {
        state.log.print(unscramble(""));
      }
      state.log.println();
      if (counter % 100 == 0) {
        String fileName;
        fileName = new StringBuffer(String
            .valueOf(state.options.problemName)).append(unscramble(""))
            .append(counter).toString();
        try {
          NameLookup.writeBasis(state, fileName);
        } catch (QSException e) {
          TraceLog.printTrace(new StringBuffer(unscramble(""))
              .append(fileName).toString());
        }
      }
    }
  }

  /**
   * Entry point: mode must be 1 or 2, and report must be non-null. A hint, if given, supplies the
   * start basis. Without one, a crash basis is built only when lastBasis is -1, the value
   * MipSolver sets before each node. Returns after printing the outcome, or throws QSException
   * when an iteration left an error code.
   */
  public static void solve(SparseQpState state, int mode,
      SparseVector hint, Context context,
      Solver report, int verbose) throws QSException,
      InterruptedException {
    int debugFlag = Reporter.debugFlag;
    if (debugLevel > 0) {
      Output.println(new StringBuffer(unscramble("")).append(mode).append(
          unscramble("")).append(verbose).toString());
    }
    int code = -1;
    Result2 stats = new Result2();
    int counter = 0;
    SparseVector2 rowW = new SparseVector2();
    SparseVector2 colW = new SparseVector2();
    Object holder = null;
    Check
        .reportFailure(mode == 1 || mode == 2, unscramble(""));
    Check.reportFailure(report != null, unscramble(""));
    if (debugLevel > 0) {
      Output.println(new StringBuffer(unscramble("")).append(state)
          .append(unscramble("")).append(mode).append(unscramble(""))
          .append(hint).append(unscramble("")).append(context).append(
              unscramble("")).append(report).append(unscramble(""))
          .append(verbose).toString());
    }
    // Set before any step can fail, so the caller sees 2 unless a later step changes it.
    report.resultCode = 2;
    SparseQpState.clearWorkLists(state);
    SparseQpState.resetArrays(state);
    SparseQpState.loadProblem(state);
    // Work vectors sized to the row count. They are reused across all iterations and released
    // before return.
    SparseVector2.reset(rowW);
    SparseVector2.allocate(rowW, state.rowCount);
    SparseVector2.reset(colW);
    SparseVector2.allocate(colW, state.rowCount);
    state.settings.reporter.println(unscramble(""));
    if (verbose != 0) {
      System.out.print(new StringBuffer(unscramble(""))
          .append(state.options.problemName).append(unscramble(""))
          .toString());
      System.out.print(new StringBuffer(unscramble("")).append(
          state.rowCount).append(unscramble("")).append(state.varCount)
          .append(unscramble("")).toString());
    }
    // The IndexMap built from the options supplies the four index and value arrays the state uses
    // from here on.
    IndexMap map = new IndexMap(state.options, 1);
    state.activeCols = map.startIndex;
    state.activeRows = map.sizes;
    state.pivotRows = map.targetIndex;
    state.slackValues = map.targetValues;
    SimplexOps.classifyVariables(state);
    selectBasis: {
      // With a hint in mode 2, its rowValues, if any, set the dual pricing measures; without them,
      // the dual weight bounds are dropped. In mode 1, colValues are refused with an exception;
      // otherwise the pricing basis is reset. Any other mode throws.
      if (hint != null) {
        SimplexSolver2.setBasis(state, hint);
        if (mode == 2) {
          if (hint.rowValues != null) {
            PathSolver.setMeasures(state, hint.rowValues, context);
            if (debugFlag == 0) {
              break selectBasis;
            }
          }
          context.dualWeights.bounds = null;
          if (debugFlag == 0) {
            break selectBasis;
          }
        }
        if (mode == 1) {
          if (hint.colValues != null) {
            throw new QSException(unscramble(""));
          }
          Context.resetBasis(context);
          if (debugFlag == 0) {
            break selectBasis;
          }
        }
        throw new QSException(new StringBuffer(
            unscramble("")).append(mode).toString());
      }
      // Without a hint the existing basis is kept, unless lastBasis is -1.
      if (state.lastBasis == -1) {
        SimplexSolver2.crashBasis(state);
        Context.resetBasis(context);
      }
    }
    // A basis the factor has not yet caught up with is factored here. If that required repairing
    // the basis, the pricing data is reset.
    if (state.solverState != state.lastBasis) {
      SimplexSolver2.solveInternal(state, stats);
      if (stats.basisRepaired != 0) {
        Context.resetBasis(context);
      }
    }
    // Both start at 1, so with debugFlag 0 the first turn only clears enterLoop and the next turn
    // takes the reset branch.
    int nextCode = 1;
    int enterLoop;
    if (debugFlag != 0) {
      enterLoop = 0;
    } else {
      enterLoop = 1;
    }
    // The reset branch starts a run: a new NodeList, the slack row and basic values computed, and
    // pass set to mode. A restart (stopReason 3) sets enterLoop and nextCode back to 1 and comes
    // through the same path.
    outer: while (true) {
      int pass = 0;
      int finished;
      if (enterLoop != 0) {
        if (nextCode != 0) {
          enterLoop = 0;
          continue;
        }
        finished = 1;
      } else {
        nextCode = 0;
        report.resultCode = 2;
        state.queueB = new NodeList();
        SimplexOps.computeSlackRow(state);
        SimplexOps.computeBasicValues(state);
        pass = mode;
        finished = 0;
      }
      phase: while (true) {
        if (finished != 0) {
          // Reached when the phase ends. A stop on a limit is cleaned up and rechecked, the
          // outcome is printed, lowerCode and upperCode are filled, the work vectors are released,
          // and solve returns.
          applyPivotStep(state, mode, code, verbose, report);
          // pass is reused here to hold the verbose flag.
          pass = verbose;
          if (debugFlag == 0) {
            if (pass != 0) {
              System.out.print(unscramble(""));
              System.out.flush();
              System.out.print(new StringBuffer(String
                  .valueOf(state.options.problemName)).append(
                  unscramble("")).toString());
              System.out.flush();
            }
            state.settings.reporter.println(unscramble(""));
            // queueB is replaced by a new NodeList at each reset, so lowerCode describes the
            // current run.
            report.lowerCode = classifyStatus(state.queueB, mode);
            report.upperCode = classifyStatus(state.queueA, mode);
            if (verbose != 0) {
              int row = 0;
              System.out.print(new StringBuffer(unscramble("")).append(
                  Stopwatch.nowSeconds() - state.startTime).append(
                  unscramble("")).append(state.statistics.rowPasses).append(
                  unscramble("")).append(state.statistics.colPasses)
                  .append(unscramble("")).append(
                      state.statistics.slackPasses).append(
                      unscramble("")).append(
                      state.statistics.boundPasses).append(unscramble(""))
                  .toString());
              System.out.flush();
              printed: {
                caseSeven: {
                  caseNine: {
                    caseEight: {
                      caseThree: {
                        caseFive: {
                          // Each status breaks out to the label where its message is printed.
                          // Status 4 leaves the switch to the first print, while 5, 3, 8, 9 and 7
                          // go to the prints after their blocks. Status 1 prints state.scale and
                          // skips them all, and any other status prints nothing. Example: status 3
                          // breaks caseThree and prints pivotTolerance.
                          switch (classifyStatus(state.queueB, mode)) {
                            case 1:
                              System.out.print(new StringBuffer(unscramble(""))
                                  .append(state.scale).append("\n").toString());
                              if (debugFlag != 0) {
                                break;
                              }
                              break printed;
                            case 3:
                              break caseThree;
                            case 4:
                              break;
                            case 5:
                              break caseFive;
                            case 7:
                              break caseSeven;
                            case 8:
                              break caseEight;
                            case 9:
                              break caseNine;
                            default:
                              break printed;
                          }
                          System.out.print(unscramble(""));
                          if (debugFlag == 0) {
                            break printed;
                          }
                        }
                        System.out.print(unscramble(""));
                        if (debugFlag == 0) {
                          break printed;
                        }
                      }
                      System.out.print(new StringBuffer(unscramble(""))
                          .append(state.pivotTolerance).append("\n")
                          .toString());
                      if (debugFlag == 0) {
                        break printed;
                      }
                    }
                    System.out.print(unscramble(""));
                    if (debugFlag == 0) {
                      break printed;
                    }
                  }
                  System.out.print(unscramble(""));
                  if (debugFlag == 0) {
                    break printed;
                  }
                }
                System.out.print(new StringBuffer(unscramble(""))
                    .append(state.dualTolerance).append("\n").toString());
              }
              System.out.flush();
              // Mode 1 with devex pricing also reports the devex workspace size.
              if (mode == 1 && context.initPrimalRule == TextUtil.PRIMAL_DEVEX) {
                System.out.print(new StringBuffer(unscramble(""))
                    .append(context.devexWorkspace.size).append(
                        unscramble("")).toString());
              }
              System.out.flush();
            }
            SparseVector2.resetIfSet(rowW);
            SparseVector2.resetIfSet(colW);
            return;
          }
          finished = 0;
          continue;
        }
        // In mode 2 only, statuses are updated before the first checks of each run.
        if (pass == 2) {
          SimplexOps.updateStatuses(state);
        }
        SimplexOps.computeColumn(state);
        checkRowBounds(state, report);
        checkColBounds(state, report);
        SimplexOps.updateFlags(state, report.rowState,
            report.colState, 2, 2);
        // Both checks pass before any pivot, so the result is final. The phase ends at once with
        // the objective in state.scale.
        if (report.rowState == 3
            && report.colState == 7) {
          report.resultCode = 1;
          SimplexOps.computeObjective(state);
          state.scale = state.pivotTolerance;
          if (debugFlag == 0) {
            finished = 1;
            continue;
          }
        }
        boolean firstTime = true;
        // Mode 1 takes code 2 when the rows are feasible and 1 otherwise. Mode 2 takes code 4 when
        // the columns are feasible and 3 otherwise.
        pickCode: {
          if (mode == 1) {
            if (report.rowState == 3) {
              code = 2;
              if (debugFlag == 0) {
                break pickCode;
              }
            }
            code = 1;
            if (debugFlag == 0) {
              break pickCode;
            }
          }
          if (mode == 2) {
            if (report.colState == 7) {
              code = 4;
              if (debugFlag != 0) {
                code = 3;
              }
            } else {
              code = 3;
            }
          }
        }
        // Pricing is set up for the starting code, and again whenever the code changes.
        PathSolver.initPricing(state, context, code);
        do {
          printIterationLog(state, counter, code);
          // Exactly one iterate method runs per turn, chosen by code.
          dispatch: {
            dualPhase: {
              if (code == 1) {
                iterateRow(state, context, firstTime,
                    colW, rowW, verbose, report, counter);
                if (debugFlag != 0) {
                  break dualPhase;
                }
                if (debugFlag == 0) {
                  break dispatch;
                }
              }
              if (code == 2) {
                iterateCol(state, context, firstTime,
                    colW, rowW, verbose, report, counter);
                if (debugFlag == 0) {
                  break dispatch;
                }
              }
            }
            if (code == 3) {
              iterateSlack(state, context, firstTime,
                  colW, rowW, verbose, report, counter);
              if (debugFlag == 0) {
                break dispatch;
              }
            }
            if (code == 4) {
              iterateBound(state, context, firstTime,
                  colW, rowW, verbose, report, counter);
            }
          }
          // A finished phase goes straight to applyPivotStep without counting the iteration.
          if (report.stopReason == 2) {
            finished = 1;
            continue phase;
          }
          // Counts iterations across phase changes and restarts; checkLimits compares this count
          // with maxIterations.
          counter++;
          // Every 100 iterations the reporter prints a progress line with the count.
          if (counter % 100 == 0) {
            state.settings.reporter.println(new StringBuffer(
                unscramble("")).append(counter).toString());
            if (debugFlag != 0) {
              state.settings.reporter.print(null);
            }
          } else {
            state.settings.reporter.print(null);
          }
          // A repaired basis restarts the outer loop, so the basic values and the first checks are
          // redone, with pricing reset.
          if (report.stopReason == 3) {
            System.err.print(unscramble(""));
            Context.resetBasis(context);
            nextCode = 1;
            if (debugFlag == 0) {
              enterLoop = 1;
              continue outer;
            }
          }
          // firstTime tells the next iterate call to recompute its vectors. It is true only right
          // after a phase change.
          firstTime = false;
          if (report.branchKind != code) {
            firstTime = true;
            PathSolver.initPricing(state, context, report.branchKind);
          }
          // The next iteration runs whatever code the last one asked for.
          code = report.branchKind;
        } while (debugFlag == 0);
        enterLoop = 1;
        break;
      }
    }
  }

  /**
   * Compares each basic value rowValues[i] with the bounds of variable basisIndex[i], treating
   * 1.0E+30 and -1.0E+30 as no bound. rowMap[i] gets +1 above the upper bound, -1 below the lower
   * bound, and 0 otherwise, and the excesses are summed. Example: upper bound 5, tolerance 1e-6
   * and value 5.3 add 0.3 and mark +1. A sum above 0 sets rowState 4 and stores the sum in
   * penalty.
   */
  private static void checkRowBounds(SparseQpState state, Solver report) {
    int debugFlag = Reporter.debugFlag;
    int count = 0;
    double maxViolation = 0.0;
    double tol = state.tolerances.primal;
    Check.reportFailure(report != null, unscramble(""));
    report.rowState = 3;
    report.penalty = 0.0;
    int idx = 0;
    int step;
    if (debugFlag != 0) {
      step = 0;
    } else {
      step = 1;
    }
    while (true) {
      int value;
      if (step != 0) {
        if (idx < state.rowCount) {
          step = 0;
          continue;
        }
        // Only positive amounts are added, so any non-zero sign means at least one violation.
        value = ((maxViolation > 0.0) ? +1 : ((maxViolation == 0.0) ? 0 : -1));
        if (debugFlag == 0) {
          if (value != 0) {
            report.rowState = 4;
            report.penalty = maxViolation;
          }
          return;
        }
      } else {
        value = state.basisIndex[idx];
      }
      int itemSize = value;
      // Cleared first, so a value within its bounds ends with mark 0.
      state.rowMap[idx] = 0;
      bounds: {
        if (state.upperBounds[itemSize] != 1.0E+30
            && state.rowValues[idx] > state.upperBounds[itemSize] + tol) {
          maxViolation += (state.rowValues[idx] - state.upperBounds[itemSize]);
          state.rowMap[idx] = +1;
          if (debugFlag == 0) {
            break bounds;
          }
        }
        if (state.lowerBounds[itemSize] != -1.0E+30
            && state.rowValues[idx] < state.lowerBounds[itemSize] - tol) {
          maxViolation -= (state.rowValues[idx] - state.lowerBounds[itemSize]);
          state.rowMap[idx] = -1;
        }
      }
      idx = idx + 1;
      step = 1;
    }
  }

  /**
   * Checks each non-basic position i, variable rowOrder[i], skipping varKind 1 and 2. A reduced
   * cost below -tol counts for boundType 3 or 4; a cost above tol counts for boundType 2 or 4.
   * colMap[i] gets +1 or -1, and the magnitude is summed. Example: boundType 4 and reduced cost
   * -0.2 add 0.2 and mark +1. A positive sum sets colState 8 and penalty.
   */
  private static void checkColBounds(SparseQpState state, Solver report) {
    int debugFlag = Reporter.debugFlag;
    double maxViolation = 0.0;
    double tol = state.tolerances.dual;
    Check.reportFailure(report != null, unscramble(""));
    report.colState = 7;
    report.penalty = 0.0;
    int idx = 0;
    int step;
    if (debugFlag != 0) {
      step = 0;
    } else {
      step = 1;
    }
    while (true) {
      int value;
      if (step != 0) {
        if (idx < state.nonBasicCount) {
          step = 0;
          continue;
        }
        value = ((maxViolation > 0.0) ? +1 : ((maxViolation == 0.0) ? 0 : -1));
        if (debugFlag == 0) {
          if (value != 0) {
            report.penalty = maxViolation;
            report.colState = 8;
          }
          return;
        }
      } else {
        value = state.rowOrder[idx];
      }
      int t = value;
      state.colMap[idx] = 0;
      bounds: {
        if (state.varKind[t] != 1
            && (state.varKind[t] != 2 || debugFlag != 0)) {
          if (state.reducedCosts[idx] < -tol) {
            // A negative reduced cost on any other boundType is no violation, and the positive
            // test below could not match it either.
            if (state.boundType[t] != 3 && state.boundType[t] != 4) {
              break bounds;
            }
            maxViolation -= state.reducedCosts[idx];
            state.colMap[idx] = +1;
            if (debugFlag == 0) {
              break bounds;
            }
          }
          if (state.reducedCosts[idx] > tol
              && (state.boundType[t] == 2 || state.boundType[t] == 4)) {
            maxViolation += state.reducedCosts[idx];
            state.colMap[idx] = -1;
          }
        }
      }
      idx = idx + 1;
      step = 1;
    }
  }

  /**
   * Acts only when a limit stopped the run (resultCode 3 or 4). Bound changes (mode 1, counterA)
   * or cost changes (mode 2, counterB) made by the ratio tests are undone first, so the final
   * checks see the unchanged bounds and costs. runPass or runDualPass then rechecks for the last
   * code, and updateFlags records the result.
   */
  private static void applyPivotStep(SparseQpState state, int mode,
      int code, int verbose, Solver report)
      throws QSException {
    int debugFlag = Reporter.debugFlag;
    Check.reportFailure(report != null, unscramble(""));
    if (mode == 1) {
      if (report.resultCode != 4 && report.resultCode != 3) {
        return;
      }
      if (state.counterA != 0) {
        if (verbose != 0) {
          System.out.print(new StringBuffer(unscramble(""))
              .append(state.counterA).append(unscramble(""))
              .toString());
          System.out.flush();
        }
        SimplexOps.undoBoundChanges(state);
      }
      runPass(state, code, report);
      // Code 1 passes 1 as the last updateFlags argument and every other code passes 2. Mode 2
      // does the same with the third argument, passing 1 for code 3.
      if (code == 1) {
        SimplexOps.updateFlags(state, report.rowState,
            report.colState, 2, 1);
        if (debugFlag == 0) {
          return;
        }
      }
      SimplexOps.updateFlags(state, report.rowState,
          report.colState, 2, 2);
      if (debugFlag == 0) {
        return;
      }
    }
    if (mode == 2 && (report.resultCode == 4 || report.resultCode == 3)) {
      if (state.counterB != 0) {
        if (verbose != 0) {
          System.out.print(new StringBuffer(unscramble(""))
              .append(state.counterB).append(unscramble(""))
              .toString());
          System.out.flush();
        }
        SimplexOps.undoCostChanges(state);
      }
      runDualPass(state, code, report);
      if (code == 3) {
        SimplexOps.updateFlags(state, report.rowState,
            report.colState, 1, 2);
        if (debugFlag == 0) {
          return;
        }
      }
      SimplexOps.updateFlags(state, report.rowState,
          report.colState, 2, 2);
    }
  }

  /**
   * Code 1 iteration, used while the rows are infeasible. Computes the row vector and prices,
   * returns early when a limit is hit, and otherwise selects an entering position. When none is
   * left (status 1), runPass decides: feasible rows move to code 2; infeasible rows with colState
   * 7 end the phase with resultCode 1; otherwise the code stays 1. Else a bounded ratio test picks
   * the step: outcome 2 moves values without a factor update, outcome 3 pivots and updates the
   * factor, and outcome 4 fails.
   */
  private static void iterateRow(SparseQpState state, Context context,
      boolean direction, SparseVector2 rowW,
      SparseVector2 colW, int verbose, Solver report,
      int counter) throws QSException,
      InterruptedException {
    int debugFlag = Reporter.debugFlag;
    int[] pivotRow = new int[1];
    int errorCode = 0;
    int itemSize = 0;
    int pivotCol = 1;
    Result2 rowStats = new Result2();
    SolutionStats events = new SolutionStats();
    Check.reportFailure(report != null, unscramble(""));
    if (Solver.debugLevel > 0) {
      Output.print(unscramble(""));
      Output.print(new StringBuffer(unscramble("")).append(state)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(context)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(direction)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(rowW)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(colW)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(verbose)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(report)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(counter)
          .toString());
      Output.print("\n");
    }
    // Counts code 1 iterations for the summary that solve prints.
    state.statistics.rowPasses++;
    // Defaults: stay in code 1 and keep iterating, unless a step below changes them.
    report.branchKind = 1;
    report.stopReason = 1;
    if (direction && verbose != 0) {
      System.out.print(unscramble(""));
      System.out.flush();
    }
    SimplexOps.computeRowVector(state);
    pricing: {
      // Mode 1 computes phase-one duals and full prices, and mode 3 advances the pricing block;
      // other modes do neither.
      if (context.primalMode == 1) {
        SimplexOps.computePhaseOneDuals(state);
        PathSolver.computePrimalPrices(state, context);
        if (debugFlag == 0) {
          break pricing;
        }
      }
      if (context.primalMode == 3) {
        BlockScanner.advanceBlock(context, state, pivotCol, 2);
      }
    }
    step: {
      // Limits are checked before selection, so a stop leaves the basis untouched this turn.
      if (!checkLimits(state, report, counter, verbose)) {
        PathSolver.selectPrimal(state, context);
        int initIndex = context.selectedIndex;
        int basisCol = context.primalDirection;
        if (context.status == 1) {
          if (verbose != 0) {
            System.out.print(unscramble(""));
            System.out.print(unscramble(""));
            System.out.flush();
          }
          runPass(state, pivotCol, report);
          SimplexOps.updateFlags(state, report.rowState,
              report.colState, 2, 1);
          if (report.rowState == 3) {
            report.branchKind = 2;
            if (debugFlag == 0) {
              break step;
            }
          }
          if (report.colState != 7) {
            break step;
          }
          report.resultCode = 1;
          report.stopReason = 2;
          if (debugFlag == 0) {
            break step;
          }
        }
        // Builds into rowW the data of the entering variable rowOrder[initIndex], used by the
        // ratio test and the factor update.
        SimplexOps.buildRowSlice(state, state.workQueue2, rowW,
            state.rowOrder[initIndex]);
        RatioTest.ratioTestBounded(state, initIndex, basisCol,
            events);
        double pivotValue = events.scaleFactor;
        int pivotFlag = events.columnCount;
        int boundSide = events.nonzeroCount;
        int refreshed = events.rowCount;
        double backup2 = events.objectiveValue;
        // Outcome 4 is a failed ratio test. resultCode 5 is set, and QSException(6) is thrown
        // after the step block.
        if (refreshed == 4) {
          new QSException(unscramble(""));
          System.out.print(new StringBuffer(String
              .valueOf(state.options.problemName)).append(unscramble(""))
              .append(Stopwatch.nowSeconds() - state.startTime)
              .append(unscramble("")).toString());
          errorCode = 6;
          report.resultCode = 5;
          state.settings.reporter.println(unscramble(""));
          if (debugFlag == 0) {
            break step;
          }
        }
        update: {
          // Outcome 2 applies the step and the index swap and updates pricing in place, with no
          // factor update.
          if (refreshed == 2) {
            SimplexOps.subtractColumn(state, pivotValue, initIndex,
                pivotFlag);
            SimplexOps.swapBasisIndex(state, initIndex, pivotFlag,
                boundSide);
            if (context.primalMode == 1) {
              pivotRow[0] = initIndex;
              PathSolver.updatePrimalPrices(state, context, pivotRow, 1);
              initIndex = pivotRow[0];
              if (debugFlag == 0) {
                break update;
              }
            }
            if (context.primalMode != 3) {
              break update;
            }
            BlockScanner.refreshBlock(context, state, pivotCol, 2);
            if (debugFlag == 0) {
              break update;
            }
          }
          // Outcome 3 is a full pivot: pricing is updated before the values and basis change, then
          // evaluateRow updates the factor.
          if (refreshed == 3) {
            if (context.primalMode == 1) {
              SimplexOps.buildUnitVector(state, state.workQueue1, pivotFlag);
              SimplexOps.computeSparsePricing(state);
              if (context.initPrimalRule == TextUtil.PRIMAL_STEEP) {
                SimplexOps.ftranInto(state, colW);
              }
            }
            PathSolver.updatePricing(state, context, pivotCol, colW,
                initIndex, pivotFlag, backup2);
            SimplexOps.subtractColumn(state, pivotValue, initIndex,
                pivotFlag);
            SimplexOps.swapBasisIndex(state, initIndex, pivotFlag,
                boundSide);
            SimplexSolver2.evaluateRow(state, rowW, pivotFlag,
                rowStats);
            // A repaired basis ends the iteration with stopReason 3, so solve restarts.
            if (rowStats.basisRepaired != 0) {
              report.stopReason = 3;
              if (debugFlag == 0) {
                break step;
              }
            }
            // After a refactor, the column is recomputed from the new factor.
            if (rowStats.refactorRequested != 0) {
              SimplexOps.computeColumn(state);
            }
          }
        }
        // Rows are rechecked after every step; feasible rows switch the next code to 2.
        checkRowBounds(state, report);
        SimplexOps.updateFlags(state, report.rowState, -1, 2, -1);
        if (verbose != 0 && counter % 50 == 0) {
          System.out.print(new StringBuffer("").append(counter)
              .append(unscramble("")).append(report.penalty).append(
              "\n").toString());
          System.out.flush();
        }
        if (report.rowState == 3) {
          report.branchKind = 2;
        }
      }
    }
    // Thrown last, after the report fields are set, so the caller's report shows the failure.
    if (errorCode != 0) {
      throw new QSException(errorCode);
    }
  }

  /**
   * Code 2 iteration, used while the rows are feasible. When firstTime is set, the slack row,
   * prices and objective are recomputed. With no entering position left, pending bound changes are
   * undone first. If the rows stay feasible, runPass decides between optimal (resultCode 1,
   * stopReason 2) and a return to code 1. Otherwise the ratio test is rerun until it needs no
   * bound change. Outcome 1 then ends the phase, 2 and 3 apply the step, and 4 fails with
   * resultCode 6.
   */
  private static void iterateCol(SparseQpState state, Context context,
      boolean direction, SparseVector2 rowW,
      SparseVector2 colW, int verbose, Solver report,
      int counter) throws QSException,
      InterruptedException {
    int debugFlag = Reporter.debugFlag;
    int[] intArr = new int[1];
    int errorCode = 0;
    int itemSize = 0;
    Result2 rowStats = new Result2();
    int k = 0;
    int remaining = 0;
    int i = 2;
    SolutionStats data = new SolutionStats();
    if (Solver.debugLevel > 0) {
      Output.print(unscramble(""));
      Output.print(new StringBuffer(unscramble("")).append(state)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(context)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(direction)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(rowW)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(colW)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(verbose)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(report)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(counter)
          .toString());
      Output.print("\n");
    }
    state.statistics.colPasses++;
    report.branchKind = 2;
    report.stopReason = 1;
    if (direction) {
      if (verbose != 0) {
        System.out.print(unscramble(""));
        System.out.flush();
      }
      SimplexOps.computeSlackRow(state);
      pricing: {
        if (context.primalMode == 1) {
          SimplexOps.computeBasicValues(state);
          PathSolver.computePrimalPrices(state, context);
          if (debugFlag == 0) {
            break pricing;
          }
        }
        if (context.primalMode == 3) {
          BlockScanner.advanceBlock(context, state, i, 2);
        }
      }
      SimplexOps.computeObjective(state);
    }
    // Every 50th counter prints pivotTolerance, which each step here advances by step length times
    // reduced cost.
    if (verbose != 0 && counter % 50 == 0) {
      System.out.print(new StringBuffer("").append(counter)
          .append(unscramble("")).append(state.pivotTolerance).append(
          "\n").toString());
      System.out.flush();
    }
    step: {
      if (!checkLimits(state, report, counter, verbose)) {
        PathSolver.selectPrimal(state, context);
        int initIndex = context.selectedIndex;
        int basisCol = context.primalDirection;
        if (context.status == 1) {
          int scan;
          if (debugFlag != 0) {
            scan = 0;
          } else {
            scan = 1;
          }
          // With counterA non-zero, the else path undoes the bound changes and rechecks the rows.
          // Feasible rows send control back to the top, where counterA is tested again before
          // runPass; infeasible rows return to code 1.
          while (true) {
            int show;
            if (scan != 0) {
              if (state.counterA != 0) {
                scan = 0;
                continue;
              }
              show = verbose;
              if (debugFlag == 0) {
                if (show != 0) {
                  System.out.print(unscramble(""));
                  System.out.print(new StringBuffer(unscramble("")).append(
                      state.pivotTolerance).append("\n").toString());
                  System.out.print(unscramble(""));
                  System.out.flush();
                }
                // Kind 2 checks both rows and columns.
                runPass(state, i, report);
                SimplexOps.updateFlags(state, report.rowState,
                    report.colState, 2, 2);
                // The rows are infeasible on the unchanged bounds, so the next code is 1.
                if (report.rowState == 4) {
                  report.branchKind = 1;
                  if (debugFlag == 0) {
                    break step;
                  }
                }
                // The columns are feasible too, so the result is optimal and the objective goes to
                // state.scale.
                if (report.colState == 7) {
                  report.resultCode = 1;
                  state.scale = state.pivotTolerance;
                  report.stopReason = 2;
                  if (debugFlag != 0) {
                    break;
                  }
                }
                break step;
              }
            } else {
              show = verbose;
            }
            if (show != 0) {
              System.out.print(new StringBuffer(unscramble(""))
                  .append(state.counterA).append(unscramble("")).toString());
              System.out.flush();
            }
            SimplexOps.undoBoundChanges(state);
            checkRowBounds(state, report);
            SimplexOps.updateFlags(state, report.rowState, -1, 2, -1);
            if (report.rowState == 3 && debugFlag == 0) {
              scan = 1;
              continue;
            }
            report.branchKind = 1;
            if (debugFlag == 0) {
              break step;
            }
            scan = 1;
          }
        }
        SimplexOps.buildRowSlice(state, state.workQueue2, rowW,
            state.rowOrder[initIndex]);
        int retries = 0;
        // badBound non-zero means the test needs a bound of the leaving basic variable relaxed.
        // changeBound moves it to relax, with type 1 when boundSide is 2 and type 2 otherwise, and
        // the test is rerun. On the 11th try retries exceeds 10, relax becomes that variable's
        // current value rowValues[pivotFlag], and the outcome is accepted.
        ratio: while (true) {
          retries++;
          RatioTest.ratioTestLowest(state, initIndex, basisCol,
              data);
          double pivotValue = data.scaleFactor;
          int pivotFlag = data.columnCount;
          int boundSide = data.nonzeroCount;
          double relax = data.tolerance;
          int badBound = data.iterationLimit;
          int outcome = data.rowCount;
          double objChange = data.objectiveValue;
          if (badBound != 0) {
            if (verbose != 0) {
              System.out.print(unscramble(""));
              System.out.flush();
            }
            if (retries > 10) {
              System.err.print(unscramble(""));
              relax = state.rowValues[pivotFlag];
              badBound = 0;
            }
            int type = ((boundSide == 2) ? (1) : (2));
            SimplexOps.changeBound(state, state.basisIndex[pivotFlag],
                type, relax);
          }
          int status = badBound;
          // With debugFlag 0 this runs once: a pending bound change restarts the ratio loop, and
          // otherwise status takes the outcome.
          do {
            if (status != 0) {
              continue ratio;
            }
            status = outcome;
          } while (debugFlag != 0);
          if (status == 4) {
            new QSException(unscramble(""));
            System.out.print(new StringBuffer(String
                .valueOf(state.options.problemName)).append(
                unscramble("")).append(
                Stopwatch.nowSeconds() - state.startTime).append(
                unscramble("")).toString());
            errorCode = 6;
            report.resultCode = 6;
            state.settings.reporter.println(unscramble(""));
            if (debugFlag == 0) {
              break;
            }
          }
          // Outcome 1 ends the phase with resultCode 1 and updateFlags row code 5, after undoing
          // any pending bound changes.
          if (outcome == 1) {
            int scan;
            if (debugFlag != 0) {
              scan = 0;
            } else {
              scan = 1;
            }
            while (true) {
              if (scan != 0) {
                if (state.counterA != 0) {
                  scan = 0;
                  continue;
                }
                SimplexOps.updateFlags(state, 5, -1, 2, -1);
                report.resultCode = 1;
                report.stopReason = 2;
                if (debugFlag == 0) {
                  if (debugFlag != 0) {
                    break;
                  }
                  break ratio;
                }
              } else if (verbose != 0) {
                System.out.print(new StringBuffer(unscramble(""))
                    .append(state.counterA).append(unscramble("")).toString());
                System.out.flush();
              }
              SimplexOps.undoBoundChanges(state);
              scan = 1;
            }
          }
          // Outcome 2: pivotTolerance and scale advance by step times reduced cost, then the
          // values and indices are swapped and pricing is updated in place.
          if (outcome == 2) {
            state.pivotTolerance += (pivotValue * state.reducedCosts[initIndex]);
            state.scale = state.pivotTolerance;
            SimplexOps.subtractColumn(state, pivotValue, initIndex,
                pivotFlag);
            SimplexOps.swapBasisIndex(state, initIndex, pivotFlag,
                boundSide);
            if (context.primalMode == 1) {
              intArr[0] = initIndex;
              PathSolver.updatePrimalPrices(state, context, intArr, 1);
              initIndex = intArr[0];
              if (debugFlag == 0) {
                break;
              }
            }
            if (context.primalMode != 3) {
              break;
            }
            BlockScanner.refreshBlock(context, state, i, 2);
            if (debugFlag == 0) {
              break;
            }
          }
          // Outcome 3 pivots. theta2, the reduced cost over objChange, is applied through
          // applyBoundShift and setBasisValue when no refactor is requested.
          if (outcome == 3) {
            double theta2 = state.reducedCosts[initIndex] / objChange;
            state.pivotTolerance += pivotValue * state.reducedCosts[initIndex];
            state.scale = state.pivotTolerance;
            SimplexOps.buildUnitVector(state, state.workQueue1, pivotFlag);
            if (context.primalMode == 1) {
              SimplexOps.computeSparsePricing(state);
              if (context.primalRule == TextUtil.PRIMAL_STEEP) {
                SimplexOps.ftranInto(state, colW);
              }
            }
            PathSolver.updatePricing(state, context, i, colW, initIndex,
                pivotFlag, objChange);
            SimplexOps.subtractColumn(state, pivotValue, initIndex,
                pivotFlag);
            SimplexOps.swapBasisIndex(state, initIndex, pivotFlag,
                boundSide);
            SimplexSolver2.evaluateRow(state, rowW, pivotFlag,
                rowStats);
            if (rowStats.basisRepaired != 0) {
              report.stopReason = 3;
              if (debugFlag == 0) {
                break;
              }
            }
            // Without a refactor the incremental updates suffice. After a refactor, control falls
            // through to recomputing the column, slack row, prices and objective.
            if (rowStats.refactorRequested == 0) {
              SimplexOps.applyBoundShift(state, theta2);
              if (context.primalMode == 1) {
                SimplexOps.setBasisValue(state, initIndex, theta2);
                PathSolver.updatePrimalPrices(state, context,
                    state.workQueue3.indices, state.workQueue3.size);
                if (debugFlag == 0) {
                  break;
                }
              }
              if (context.primalMode != 3) {
                break;
              }
              BlockScanner.refreshBlock(context, state, i, 2);
              if (debugFlag == 0) {
                break;
              }
            }
            SimplexOps.computeColumn(state);
            SimplexOps.computeSlackRow(state);
            repricing: {
              if (context.primalMode == 1) {
                SimplexOps.computeBasicValues(state);
                PathSolver.computePrimalPrices(state, context);
                if (debugFlag == 0) {
                  break repricing;
                }
              }
              if (context.primalMode == 3) {
                BlockScanner.advanceBlock(context, state, i, 2);
              }
            }
            SimplexOps.computeObjective(state);
          }
          break;
        }
      }
    }
    // Thrown last, after the report fields are set.
    if (errorCode != 0) {
      throw new QSException(errorCode);
    }
  }

  /**
   * Code 3 iteration, used while some reduced cost has a sign its boundType rules out. Computes
   * the phase-one column and dual prices and selects a leaving row. When none is left, runDualPass
   * decides: feasible columns move to code 4; otherwise feasible rows end the phase with
   * resultCode 1; otherwise the code stays 3. Else ratioTestRows picks the entering position
   * itemSize: outcome 3 pivots and updates the factor, and outcome 4 fails with resultCode 7.
   */
  private static void iterateSlack(SparseQpState state, Context context,
      boolean direction, SparseVector2 rowW,
      SparseVector2 colW, int verbose, Solver report,
      int counter) throws QSException,
      InterruptedException {
    int debugFlag = Reporter.debugFlag;
    int errorCode = 0;
    int count = 0;
    Result2 rowStats = new Result2();
    int pivotRow = 3;
    SolutionStats events = new SolutionStats();
    Check.reportFailure(report != null, unscramble(""));
    if (Solver.debugLevel > 0) {
      Output.print(unscramble(""));
      Output.print(new StringBuffer(unscramble("")).append(state)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(context)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(direction)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(rowW)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(colW)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(verbose)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(report)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(counter)
          .toString());
      Output.print("\n");
    }
    // Counts code 3 iterations for the summary that solve prints.
    state.statistics.slackPasses++;
    report.branchKind = 3;
    report.stopReason = 1;
    if (direction && verbose != 0) {
      System.out.print(unscramble(""));
      System.out.flush();
    }
    SimplexOps.computePhaseOneColumn(state);
    pricing: {
      if (context.dualMode == 1) {
        PathSolver.computeInitialDualPrices(state, context);
        if (debugFlag == 0) {
          break pricing;
        }
      }
      if (context.dualMode == 3) {
        BlockScanner.advanceBlock(context, state, pivotRow, 1);
      }
    }
    step: {
      if (!checkLimits(state, report, counter, verbose)) {
        PathSolver.selectDual(state, context, pivotRow);
        int initIndex = context.selectedIndex;
        int basisCol = context.dualDirection;
        if (context.status == 1) {
          if (verbose != 0) {
            System.out.print(unscramble(""));
            System.out.print(unscramble(""));
            System.out.flush();
          }
          // Kind 3 checks columns, and checks rows only when the columns are infeasible.
          runDualPass(state, pivotRow, report);
          SimplexOps.updateFlags(state, report.rowState,
              report.colState, 1, 2);
          if (report.colState == 7) {
            report.branchKind = 4;
            if (debugFlag == 0) {
              break step;
            }
          }
          if (report.rowState != 3) {
            break step;
          }
          report.resultCode = 1;
          report.stopReason = 2;
          if (debugFlag == 0) {
            break step;
          }
        }
        // The unit vector of the leaving row is built and priced before the ratio test reads it.
        SimplexOps.buildUnitVector(state, state.workQueue1, initIndex);
        SimplexOps.computeSparsePricing(state);
        RatioTest.ratioTestRows(state, initIndex, basisCol, events);
        double pivotValue = events.scaleFactor;
        int itemSize = events.status;
        int outcome = events.rowCount;
        double objChange = events.objectiveValue;
        // A failed ratio test sets resultCode 7, and QSException(6) is thrown after the step
        // block.
        if (outcome == 4) {
          new QSException(unscramble(""));
          System.out.print(new StringBuffer(String
              .valueOf(state.options.problemName)).append(unscramble(""))
              .append(Stopwatch.nowSeconds() - state.startTime)
              .append(unscramble("")).toString());
          errorCode = 6;
          report.resultCode = 7;
          state.settings.reporter.println(unscramble(""));
          if (debugFlag == 0) {
            break step;
          }
        }
        if (outcome == 3) {
          // theta1 is the entering position's reduced cost over objChange; for example, -0.6 over
          // 0.3 gives -2.
          double theta1 = state.reducedCosts[itemSize] / objChange;
          SimplexOps.buildRowSlice(state, state.workQueue2, rowW,
              state.rowOrder[itemSize]);
          if (context.initDualRule == TextUtil.DUAL_STEEP) {
            SimplexOps.btranInto(state, colW);
          }
          PathSolver.updatePricing(state, context, pivotRow, colW, itemSize,
              initIndex, objChange);
          SimplexOps.swapBasisIndex(state, itemSize, initIndex,
              basisCol);
          SimplexSolver2.evaluateRow(state, rowW, initIndex, rowStats);
          if (rowStats.basisRepaired != 0) {
            report.stopReason = 3;
            if (debugFlag == 0) {
              break step;
            }
          }
          // Without a refactor, theta1 is applied incrementally. After a refactor, the slack row
          // and basic values are recomputed instead.
          if (rowStats.refactorRequested == 0) {
            SimplexOps.applyBoundShift(state, theta1);
            SimplexOps.setBasisValue(state, itemSize, theta1);
            if (debugFlag != 0) {
              SimplexOps.computeSlackRow(state);
              SimplexOps.computeBasicValues(state);
            }
          } else {
            SimplexOps.computeSlackRow(state);
            SimplexOps.computeBasicValues(state);
          }
        }
        // Reached after outcome 3 and after any outcome other than 4, so the column signs are
        // rechecked even when no pivot happened. Feasible columns switch the next code to 4.
        SimplexOps.updateStatuses(state);
        checkColBounds(state, report);
        SimplexOps.updateFlags(state, -1, report.colState, -1, 2);
        if (verbose != 0 && counter % 50 == 0) {
          System.out.print(new StringBuffer("").append(counter)
              .append(unscramble("")).append(report.penalty).append(
              "\n").toString());
          System.out.flush();
        }
        if (report.colState == 7) {
          report.branchKind = 4;
        }
      }
    }
    if (errorCode != 0) {
      throw new QSException(errorCode);
    }
  }

  /**
   * Code 4 iteration, used while the reduced costs satisfy checkColBounds. When firstTime is set,
   * the column, dual objective and prices are recomputed. With no leaving row left, pending cost
   * changes are undone and the columns rechecked, then runDualPass decides between optimal and a
   * return to code 3. Else ratioTestReduced runs, rerun while a cost must be relaxed. Outcome 1
   * ends the phase, 3 pivots, and 4 fails with resultCode 8.
   */
  private static void iterateBound(SparseQpState state, Context context,
      boolean direction, SparseVector2 rowW,
      SparseVector2 colW, int verbose, Solver report,
      int informToo) throws QSException,
      InterruptedException {
    int debugFlag = Reporter.debugFlag;
    int errorCode = 0;
    int count = 0;
    Result2 rowStats = new Result2();
    int spare = 0;
    int protect = 4;
    SolutionStats data = new SolutionStats();
    Check.reportFailure(report != null, unscramble(""));
    if (Solver.debugLevel > 0) {
      Output.print(unscramble(""));
      Output.print(new StringBuffer(unscramble("")).append(state)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(context)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(direction)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(rowW)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(colW)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(verbose)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(report)
          .toString());
      Output.print(new StringBuffer(unscramble("")).append(informToo)
          .toString());
      Output.print("\n");
    }
    state.statistics.boundPasses++;
    report.branchKind = 4;
    report.stopReason = 1;
    pricing: {
      if (direction) {
        if (verbose != 0) {
          System.out.print(unscramble(""));
          System.out.flush();
        }
        SimplexOps.computeColumn(state);
        SimplexOps.computeDualObjective(state);
        if (context.dualMode == 1) {
          PathSolver.computeDualPrices(state, context);
          if (debugFlag == 0) {
            break pricing;
          }
        }
        if (context.dualMode == 3) {
          BlockScanner.advanceBlock(context, state, protect, 1);
        }
      }
    }
    // Every 50th counter prints dualTolerance, which each pivot here advances.
    if (verbose != 0 && informToo % 50 == 0) {
      System.out.print(new StringBuffer("").append(informToo)
          .append(unscramble("")).append(state.dualTolerance).append(
          "\n").toString());
      System.out.flush();
    }
    step: {
      if (!checkLimits(state, report, informToo, verbose)) {
        PathSolver.selectDual(state, context, protect);
        int initIndex = context.selectedIndex;
        int i = context.dualDirection;
        if (context.status == 1) {
          int scan;
          if (debugFlag != 0) {
            scan = 0;
          } else {
            scan = 1;
          }
          while (true) {
            int show;
            if (scan != 0) {
              if (state.counterB != 0) {
                scan = 0;
                continue;
              }
              show = verbose;
              if (debugFlag == 0) {
                if (show != 0) {
                  System.out.print(unscramble(""));
                  System.out.print(new StringBuffer(unscramble("")).append(
                      state.dualTolerance).append("\n").toString());
                  System.out.print(unscramble(""));
                  System.out.flush();
                }
                runDualPass(state, protect, report);
                SimplexOps.updateFlags(state, report.rowState,
                    report.colState, 2, 2);
                // The columns are infeasible on the unchanged costs, so the next code is 3.
                if (report.colState == 8) {
                  report.branchKind = 3;
                  if (debugFlag == 0) {
                    break step;
                  }
                }
                // The rows are feasible too, so the result is optimal and dualTolerance goes to
                // state.scale.
                if (report.rowState == 3) {
                  state.scale = state.dualTolerance;
                  report.resultCode = 1;
                  report.stopReason = 2;
                  if (debugFlag != 0) {
                    break;
                  }
                }
                break step;
              }
            } else {
              show = verbose;
            }
            if (show != 0) {
              System.out.print(unscramble(""));
              System.out.flush();
            }
            SimplexOps.undoCostChanges(state);
            checkColBounds(state, report);
            SimplexOps.updateFlags(state, -1, report.colState, -1, 2);
            if (report.colState == 7 && debugFlag == 0) {
              scan = 1;
              continue;
            }
            report.branchKind = 3;
            if (debugFlag == 0) {
              break step;
            }
            scan = 1;
          }
        }
        SimplexOps.buildUnitVector(state, state.workQueue1, initIndex);
        SimplexOps.computeSparsePricing(state);
        int secondPass = 0;
        // badCost non-zero means a cost must be relaxed. changeCost sets the entering variable's
        // cost to relax, and the test is rerun. Past 20 tries, relax is taken from residuals minus
        // the reduced cost, and the result is accepted.
        ratio: while (true) {
          secondPass++;
          RatioTest.ratioTestReduced(state, initIndex, i, data);
          double pivotValue = data.scaleFactor;
          int itemSize = data.status;
          double relax = data.pivotValue;
          int badCost = data.phaseIndex;
          int basisCol = data.rowCount;
          double objChange = data.objectiveValue;
          if (badCost != 0) {
            if (verbose != 0) {
              System.out.print(unscramble(""));
              System.out.flush();
            }
            if (secondPass > 20) {
              System.err.print(unscramble(""));
              relax = state.residuals[state.rowOrder[itemSize]]
                  - state.reducedCosts[itemSize];
              badCost = 0;
            }
            SimplexOps.changeCost(state, state.rowOrder[itemSize], relax);
          }
          int status = basisCol;
          int expected = 3;
          // With debugFlag 0, a pending cost change reruns the test unless the outcome is 3 on a
          // boundType 4 variable. After that, outcome 4 counts as a failed test.
          do {
            if ((status != expected
                || state.boundType[state.rowOrder[itemSize]] != 4
                || debugFlag != 0) && badCost != 0) {
              continue ratio;
            }
            status = basisCol;
            expected = 4;
          } while (debugFlag != 0);
          if (status == expected) {
            new QSException(unscramble(""));
            System.out.print(new StringBuffer(String
                .valueOf(state.options.problemName)).append(
                unscramble("")).append(
                Stopwatch.nowSeconds() - state.startTime).append(
                unscramble("")).toString());
            errorCode = 6;
            report.resultCode = 8;
            state.settings.reporter.println(unscramble(""));
            if (debugFlag == 0) {
              break;
            }
          }
          // Outcome 1 ends the phase with resultCode 1 and column code 9, after undoing any
          // pending cost changes.
          if (basisCol == 1) {
            int scan;
            if (debugFlag != 0) {
              scan = 0;
            } else {
              scan = 1;
            }
            while (true) {
              if (scan != 0) {
                if (state.counterB != 0) {
                  scan = 0;
                  continue;
                }
                SimplexOps.updateFlags(state, -1, 9, -1, 2);
                report.resultCode = 1;
                report.stopReason = 2;
                if (debugFlag == 0) {
                  if (debugFlag != 0) {
                    break;
                  }
                  break ratio;
                }
              } else if (verbose != 0) {
                System.out.print(unscramble(""));
                System.out.flush();
              }
              SimplexOps.undoCostChanges(state);
              scan = 1;
            }
          }
          // The leaving row moves to its lower bound when i is 3 and to its upper bound otherwise.
          // Example: leaving value 7, upper bound 5 and i not 3 give shift 2. dualTolerance then
          // grows by pivotValue times 2, and with objChange 4, subtractColumn moves the values by
          // 0.5.
          if (basisCol == 3) {
            double theta2 = state.reducedCosts[itemSize] / objChange;
            if (i == 3) {
              state.dualTolerance += pivotValue
                  * (state.lowerBounds[state.basisIndex[initIndex]]
                  - state.rowValues[initIndex]);
              if (debugFlag != 0) {
                state.dualTolerance += pivotValue
                    * (state.rowValues[initIndex]
                    - state.upperBounds[state.basisIndex[initIndex]]);
              }
            } else {
              state.dualTolerance += pivotValue
                  * (state.rowValues[initIndex]
                  - state.upperBounds[state.basisIndex[initIndex]]);
            }
            state.scale = state.dualTolerance;
            SimplexOps.buildRowSlice(state, state.workQueue2, rowW,
                state.rowOrder[itemSize]);
            if (context.dualRule == TextUtil.DUAL_STEEP) {
              SimplexOps.btranInto(state, colW);
            }
            PathSolver.updatePricing(state, context, protect, colW,
                itemSize, initIndex, objChange);
            double shift;
            if (i == 3) {
              shift = state.rowValues[initIndex]
                  - state.lowerBounds[state.basisIndex[initIndex]];
              if (debugFlag != 0) {
                shift = state.rowValues[initIndex]
                    - state.upperBounds[state.basisIndex[initIndex]];
              }
            } else {
              shift = state.rowValues[initIndex]
                  - state.upperBounds[state.basisIndex[initIndex]];
            }
            SimplexOps.subtractColumn(state, shift / objChange,
                itemSize, initIndex);
            SimplexOps.swapBasisIndex(state, itemSize, initIndex,
                i);
            // The factor is updated after the swap. A repaired basis sets stopReason 3 so that
            // solve restarts.
            SimplexSolver2.evaluateRow(state, rowW, initIndex, rowStats);
            if (rowStats.basisRepaired != 0) {
              report.stopReason = 3;
              if (debugFlag == 0) {
                break;
              }
            }
            // Without a refactor, theta2 and the dual prices are updated incrementally. After a
            // refactor, the column, prices, slack row, basic values and dual objective are all
            // recomputed.
            if (rowStats.refactorRequested == 0) {
              SimplexOps.applyBoundShift(state, theta2);
              SimplexOps.setBasisValue(state, itemSize, theta2);
              if (context.dualMode == 1) {
                PathSolver.updateDualPrices(state, context,
                    state.workQueue2.indices, state.workQueue2.size);
                if (debugFlag == 0) {
                  break;
                }
              }
              if (context.dualMode != 3) {
                break;
              }
              BlockScanner.refreshBlock(context, state, protect, 1);
              if (debugFlag == 0) {
                break;
              }
            }
            SimplexOps.computeColumn(state);
            repricing: {
              if (context.dualMode == 1) {
                PathSolver.computeDualPrices(state, context);
                if (debugFlag == 0) {
                  break repricing;
                }
              }
              if (context.dualMode == 3) {
                BlockScanner.advanceBlock(context, state, protect, 1);
              }
            }
            SimplexOps.computeSlackRow(state);
            SimplexOps.computeBasicValues(state);
            SimplexOps.computeDualObjective(state);
          }
          break;
        }
      }
    }
    if (errorCode != 0) {
      throw new QSException(errorCode);
    }
  }

  /**
   * Maps a NodeList to one status number; the first set flag in the order tested wins. solved
   * gives 1 in either mode. Mode 1 then tests started, pivoting and stalled (3, 4, 5), and mode 2
   * tests enabled, blocked and finished (7, 8, 9). With none set the result is 2, and any other
   * mode is reported as a failure.
   */
  private static int classifyStatus(NodeList list, int mode) {
    int debugFlag = Reporter.debugFlag;
    int status = 0;
    if (list.solved) {
      status = 1;
      if (debugFlag == 0) {
        return status;
      }
    }
    if (mode == 1) {
      if (list.started) {
        status = 3;
        if (debugFlag == 0) {
          return status;
        }
      }
      if (list.pivoting) {
        status = 4;
        if (debugFlag == 0) {
          return status;
        }
      }
      if (list.stalled) {
        status = 5;
        if (debugFlag == 0) {
          return status;
        }
      }
      status = 2;
      if (debugFlag == 0) {
        return status;
      }
    }
    if (mode == 2) {
      if (list.enabled) {
        status = 7;
        if (debugFlag == 0) {
          return status;
        }
      }
      if (list.blocked) {
        status = 8;
        if (debugFlag == 0) {
          return status;
        }
      }
      if (list.finished) {
        status = 9;
        if (debugFlag == 0) {
          return status;
        }
      }
      status = 2;
      if (debugFlag == 0) {
        return status;
      }
    }
    Check.reportFailure(false, unscramble(""));
    return status;
  }

  /**
   * Called before each selection. The iteration limit is tested first, then the seconds elapsed
   * since state.startTime against timeLimit. Either stop sets resultCode 3 or 4 and stopReason 2
   * and returns true, so the caller skips its step. Example: with maxIterations 1000, counters 0
   * to 999 run and 1000 stops.
   */
  private static boolean checkLimits(SparseQpState state, Solver report,
      int counter, int verbose)
      throws InterruptedException {
    double currentTime;
    currentTime = Stopwatch.nowSeconds() - state.startTime;
    if (counter >= state.maxIterations) {
      report.resultCode = 3;
      report.stopReason = 2;
      if (verbose != 0) {
        new QSException(unscramble(""));
      }
      state.settings.reporter.println(unscramble(""));
      return true;
    }
    if (currentTime >= state.timeLimit) {
      report.resultCode = 4;
      report.stopReason = 2;
      if (verbose != 0) {
        new QSException(unscramble(""));
      }
      state.settings.reporter.println(unscramble(""));
      return true;
    }
    return false;
  }

  // Reverses the XOR obfuscation applied to string literals.
  private static String unscramble(String text) {
    // Same scheme as ModelRunner.xorText, with its own five key values: each character is XORed
    // with the key chosen by its index modulo 5. Applying it twice gives back the input.
    char[] chars;
    int m;
    chars = text.toCharArray();
    m = chars.length;
    for (int i = 0; i < m; i++) {
      int key;
      int stage;
      stage = i % 5;
      if (stage == 0) {
        key = 0x44;
      } else if (stage == 1) {
        key = 0x23;
      } else if (stage == 2) {
        key = 0x7e;
      } else if (stage == 3) {
        key = 0x72;
      } else {
        key = 0x38;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

}
