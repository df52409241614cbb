package solver;

/**
 *
 * <p>The data of the linear pogramming problem.
 *
 */
class ProblemData {
    private static final String versionTag =
       "$Id: lpdata.java,v 4.1 2002/05/06 15:06:41 jdoe Exp $ ";


    /** The number of rows (contraints) */
    public int rowTotal;
    /** The number of columns (variables) */
    public int colTotal;
    /** The number of entries in the head */
    public int nonZeros;
    /** The number of integer variables */
    public int intCount;
    /** The number of variables with bounds */
    public int boundCount;
    /** The sense of the objective function */
    public int objSense;
    /** The rhs row values and ranges */
    public double [] rhsValues;
    /** The lower bounds */
    public double [] lowerBounds;
    /** The upper bounds */
    public double [] upperBounds;
    /** The objective function costs */
    public double [] costs;
    /** The row head list. */
    public SparseRowMatrix names;
    /** Any comments for the varaibles */
    String[] labels;


    /** Creates a new linear programming problem. */
    public ProblemData () {
       clear(this);
    }


    /**
     * Re-initializes the problem and sets all the
     * statistics to zero.
     */
    public static void clear (ProblemData data) {
       if (data != null) {
          data.rowTotal = 0;
          data.colTotal = 0;
          data.nonZeros = 0;
          data.intCount = 0;
          data.boundCount = 0;
          data.objSense = 1;
          data.rhsValues = null;
          data.lowerBounds = null;
          data.upperBounds = null;
          data.costs = null;
          data.names = new SparseRowMatrix();
          data.labels = null;
       }
    }


    /**
     * Closes all the linked objects and sets all the
     * statistics to zero.
     */
    public static void release (ProblemData data) {
       int         k = 0;

       data.rhsValues = null;
       data.lowerBounds = null;
       data.upperBounds = null;
       data.costs = null;
       SparseRowMatrix.release(data.names);
       data.names = null;
       if (data.labels != null) {
          for (k = 0; Reporter.debugFlag == 0 && k < data.rowTotal; k++)
             data.labels[k] = null;
          data.labels = null;
       }
       ProblemData.clear(data);
    }
}
