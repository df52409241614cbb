package solver;

/**
 * One row of the LU factor's row storage (ProblemData2), or the head of a
 * list of rows with the same number of active entries. Built reflectively by
 * ArrayUtil.newObjectArray, so it stays public with its default constructor.
 */
public class RowSpan {
    public int start;     // first entry in the row storage
    public int length;    // entries stored
    public int active;    // entries in columns not yet pivoted, stored first
    public double maxAbs; // largest magnitude among the active entries
    public int next;
    public int prev;
}
