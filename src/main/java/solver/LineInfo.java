package solver;

/** Identity and position of a row or column. */
public class LineInfo {
  public int id, index;

  public LineInfo() {
  }
}
