package solver;

/** Counters of a simplex run. */
class SolverStatistics {
  public int countA, countB, countC, countD;
  public int rowPasses, colPasses, slackPasses, boundPasses;
}
