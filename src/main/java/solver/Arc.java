package solver;

/**
 * One row transformation added by an update of the LU factor (ProblemData2):
 * entries start..start+length-1 of the band storage act on row index.
 * Built reflectively by ArrayUtil.newObjectArray, so it stays public.
 */
public class Arc {
    public int start;
    public int length;
    public int index;
}
