package solver;

/** Tolerances of the simplex method. */
class Tolerances {
  public double primal, dual, pivot, zero;
}
