package solver;

/**
 * One column of the LU factor's column storage (ProblemData2), or the head of
 * a list of columns with the same entry count. Built reflectively by
 * ArrayUtil.newObjectArray, so it stays public with its default constructor.
 */
public class ColumnSpan {
    public int start; // first entry in the column storage
    public int count; // entries stored
    public int next;
    public int prev;
}
