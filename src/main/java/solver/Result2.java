package solver;

/** Result of a factorization or a factor update. */
class Result2 {
  public int basisRepaired, refactorRequested, status;
  public double value;
}
