package solver;

/**
 * The multipliers of one pivot of the LU factor's L part (ProblemData2):
 * entries start..start+length-1 of the block storage, pivot row index.
 * Built reflectively by ArrayUtil.newObjectArray, so it stays public.
 */
public class ClusterItem {
    public int start;
    public int length;
    public int index;
}
