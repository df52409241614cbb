package solver;

/** Steepest edge weights of the non-basic columns. */
class Weights {
  public double[] weights;
}
