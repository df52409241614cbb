package solver;

/**
 * Pricing state of the simplex method: the pricing rule of each of the four
 * phases (primal phase 1 and 2, dual phase 1 and 2), the prices and weights
 * each rule keeps, and the result of the last pricing step.
 */
class Context {

  /** Rules of primal phase 1 and 2 (1-5) and of dual phase 1 and 2 (6-8). */
  public int initPrimalRule, primalRule, initDualRule, dualRule;

  /** The primal rule of the current phase, set up by PathSolver.initPricing. */
  public int activePrimalRule;

  /** 1 = prices of all candidates, 3 = partial pricing over blocks. */
  public int primalMode, dualMode;

  /** Prices of the non-basic columns and of the basic rows. */
  public double[] primalPrices, dualPrices;

  /** Optional queue of the best prices. */
  public Heap priceQueue;

  /** Weights of the rules that keep them. */
  public Workspace devexWorkspace;
  public Weights edgeWeights;
  public Bounds dualWeights;
  public ReportState reportState;

  /** Blocks of columns (primal) and rows (dual) for partial pricing. */
  public BlockScanner colScanner, rowScanner;

  /** Result of the last pricing step: position, direction and status (1 = none found). */
  public int selectedIndex, primalDirection, dualDirection, status;

  /** Creates the holders of the pricing data. */
  public static void init(Context c) {
    c.priceQueue = new Heap();
    c.devexWorkspace = new Workspace();
    c.edgeWeights = new Weights();
    c.dualWeights = new Bounds();
    c.reportState = new ReportState();
    c.colScanner = new BlockScanner();
    c.rowScanner = new BlockScanner();
    release(c);
  }

  /** Drops the weights, which no longer fit a new basis. */
  public static void resetBasis(Context c) {
    c.devexWorkspace.values = null;
    c.devexWorkspace.flags = null;
    c.edgeWeights.weights = null;
    c.dualWeights.bounds = null;
    c.reportState.values = null;
    c.reportState.flags = null;
  }

  /** Drops all pricing data. */
  public static void release(Context c) {
    resetBasis(c);
    c.primalPrices = null;
    c.dualPrices = null;
    Heap.reset(c.priceQueue);
    BlockScanner.clear(c.colScanner);
    BlockScanner.clear(c.rowScanner);
  }

  /** Keeps the rules of a context whose basis is about to change: its weights are dropped. */
  public static void save(Context c) {
    resetBasis(c);
  }

  /** Frees a context that is no longer used. */
  public static void restore(Context c) {
    release(c);
  }
}
