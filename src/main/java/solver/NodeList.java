package solver;

/**
 * Status of a simplex run: primal feasible, infeasible or unbounded,
 * dual feasible, infeasible or unbounded, and solved (both feasible).
 */
class NodeList {
  public boolean solved, started, pivoting, stalled, enabled, blocked, finished;
}
