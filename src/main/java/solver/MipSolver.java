package solver;

import app.random.Output;

/**
 * Integer step of the solver programs: after the LP relaxation is solved,
 * a depth-first branch and bound over the columns marked integer
 * (<code>integerColumns</code>), re-solving with changed column bounds.
 */
class MipSolver {

   /** Distance from an integer below which a value counts as integer */
   static final double TOLERANCE = 1E-6;

   private final SparseQpState qp;
   private final LpProblem lp;
   private final int columns;
   private double bestValue;
   private double[] bestValues;

   private MipSolver (SparseQpState qp) {
      this.qp = qp;
      this.lp = qp.options;
      this.columns = lp.columnCount;
   }

   /**
    * Searches the best integer solution of the problem and prints its
    * objective and column values.
    *
    * @return the best integer objective, or NaN if there is none
    */
   public static double solve (SparseQpState qp)
         throws QSException, InterruptedException {
      MipSolver search = new MipSolver(qp);
      search.branch();
      if (search.bestValues == null) {
         Output.println(String.valueOf(Double.NaN));
         return Double.NaN;
      }
      Output.println(String.valueOf(search.bestValue));
      for (int j = 0; j < search.columns; j++)
         Output.println(search.lp.colNames[j] + " " + search.bestValues[j]);
      return search.bestValue;
   }

   /** Solves the current node and branches on its first fractional integer column. */
   private void branch () throws QSException, InterruptedException {
      // each node starts from scratch: the warm start from the last basis misses feasible nodes
      qp.lastBasis = -1;
      Context.release(qp.settings.context);
      int status = NameLookup.statusCode(qp, null, qp.settings.context, 2, qp.settings.paramFlag);
      if (status != 3)
         return;
      double value = NameLookup.getValue(qp, null);
      if (bestValues != null && !isBetter(value))
         return;
      double[] x = new double[columns];
      NameLookup.getPrimal(qp, null, x);

      int j = 0;
      while (j < columns && !(isMarked(j) && Math.abs(x[j] - Math.rint(x[j])) > TOLERANCE))
         j++;
      if (j == columns) {
         bestValue = value;
         bestValues = x;
         return;
      }

      int k = lp.colInternal[j];
      double lower = lp.lowerBounds[k];
      double upper = lp.upperBounds[k];
      // a branch whose bound would cross the column's other bound is not taken
      if (Math.floor(x[j]) >= lower) {
         NameLookup.setBound(qp, j, 'U', Math.floor(x[j]));
         branch();
         NameLookup.setBound(qp, j, 'U', upper);
      }
      if (Math.ceil(x[j]) <= upper) {
         NameLookup.setBound(qp, j, 'L', Math.ceil(x[j]));
         branch();
         NameLookup.setBound(qp, j, 'L', lower);
      }
   }

   private boolean isMarked (int j) {
      return lp.integerColumns != null && lp.integerColumns[j];
   }

   /** True if the value beats the best integer objective found so far. */
   private boolean isBetter (double value) {
      if (lp.objSense == -1)
         return value > bestValue + TOLERANCE;
      return value < bestValue - TOLERANCE;
   }
}
