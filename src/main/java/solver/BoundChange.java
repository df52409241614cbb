package solver;

/** A bound change made during a solve, kept to undo it. */
class BoundChange {
  public int index, type;
  public double oldValue, newValue;
  public BoundChange next;
}
