package solver;

/** Checked weights of the non-basic columns and the reference flags per variable. */
class ReportState {
  public double[] values;
  public int[] flags;
}
