package solver;

/** Weights of the devex pricing rule: one per non-basic column, reference flags per variable and the number of resets. */
class Workspace {
  public int size;
  public double[] values;
  public int[] flags;
}
