package solver;

/** A cost change made during a solve, kept to undo it. */
class BackwardNode {
  public int index;
  public double oldValue, newValue;
  public BackwardNode next;
}
