package solver;

/** The pivot chosen by ProblemData2's pivot searches. */
public class PivotResult {
    public int row;
    public int column;
}
