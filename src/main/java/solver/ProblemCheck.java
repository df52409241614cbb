package solver;

/** Checks a problem built from parsed data before it is used. */
class ProblemCheck {

  /** Reports each column whose lower bound lies above its upper bound; true if there is one. */
  public static boolean hasErrors(LpProblem lp, FormatErrorMemory errors) {
    int count = 0;
    if (lp.lowerBounds != null && lp.upperBounds != null) {
      for (int i = 0; i < lp.columnCount; i++) {
        if (lp.lowerBounds[i] > lp.upperBounds[i]) {
          count += SyntaxError.reportTo(errors, lp.colNames[i]);
        }
      }
    }
    return count > 0;
  }
}
