package solver;

/** Dual steepest edge weights, one per basic row. */
class Bounds {
  public double[] bounds;
}
