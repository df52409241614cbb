/*
 * Holds the data and work arrays of one LP solve, which are set up in a fixed order. The
 * constructor creates empty work vectors, init sets the limits and attaches the LpProblem, and
 * loadProblem reads that problem, shares its matrix arrays, copies its bounds and costs and sizes
 * the work arrays. BlockScanner then reads the matrix, tolerances, reducedCosts and blockFlags
 * while pricing. release and clearWorkLists drop the arrays again; release accepts null and also
 * calls SimplexSolver2.releaseArrays.
 */
package solver;

import java.io.PrintStream;

import app.random.ArrayUtil;
import app.random.Output;
import app.random.Stopwatch;

/**
 * Class SparseQpState is used to store the state of the solution of a LP.
 */
class SparseQpState {
	public LpSolver settings;

	/***********************************************************************************************
	 * Task data fields
	 **********************************************************************************************/
	public double scale;

	/**
	 * loadProblem replaces both lists with fresh NodeList objects, so the ones made by the
	 * constructor are discarded on load.
	 */
	public NodeList queueA, queueB;

	public double pivotTolerance;

	public double dualTolerance;

	public int rowLimit, colLimit;

	/**
	 * Set by loadProblem. varCount minus rowCount gives nonBasicCount, which sizes reducedCosts,
	 * colMap and workQueue3.
	 */
	public int rowCount, varCount;

	/** row-wise sparse matrix: length and start of each row, column index of each entry */
	public int[] rowLengths, rowStarts, colIndices;

	/** value of each matrix entry */
	public double[] coefficients;

	public int iterationCount, pivotCount;

	/** per variable: lower and upper bound and objective coefficient */
	public double[] bounds, lowerBounds, upperBounds, residuals;

	/***********************************************************************************************
	 * Solution data fields
	 **********************************************************************************************/
	public int[] activeRows, activeCols, pivotRows;

	/**
	 * rowValues and colValues have rowCount entries and reducedCosts has nonBasicCount entries.
	 * BlockScanner indexes colValues by the matrix column indices, so every stored column index
	 * must stay below rowCount.
	 */
	public double[] slackValues, rowValues, colValues, reducedCosts;

	/**
	 * init sets this to -1 before any problem is loaded.
	 */
	public int lastBasis, nonBasicCount;

	/***********************************************************************************************
	 * Solver state data fields
	 **********************************************************************************************/
	public int[] basisIndex, rowOrder, boundType, colOrder;

	public int solverState;

	public ProblemData2 problemData;

	public int[] varKind;

	/**
	 * blockFlags has one flag per variable and is zeroed by loadProblem. BlockScanner skips any
	 * position whose flag is nonzero, and it sets flags to 1 only while refreshing its kept
	 * candidates.
	 */
	public SparseVector2 workQueue1, workQueue2, workQueue3, blockFlags;

	public int[] rowMap, colMap;

	public Tolerances tolerances;

	public SolverStatistics statistics;

	public int counterA, counterB;
	public BoundChange headNode;
	public BackwardNode tailNode;

	public int passCountA, passCountB, passCountC, passCountD;

	public int maxIterations;

	public double timeLimit;

	public double startTime;

	public LpProblem options;

	/***********************************************************************************************
	 * Miscellaneous fields
	 **********************************************************************************************/
	public PrintStream log;

	/**
	 * Static, so this one setting controls the debug printing of every instance.
	 */
	public static int debugLevel = 0;

	/**
	 * The four sparse vectors are created empty here, and loadProblem allocates their storage once
	 * the counts are known.
	 */
	public SparseQpState(final LpSolver _settings) {

		if (debugLevel > 0)
		{
			Output.print(decodeString("")); //$NON-NLS-1$
		}

		this.queueA = new NodeList();
		this.queueB = new NodeList();
		this.workQueue1 = new SparseVector2();
		this.workQueue2 = new SparseVector2();
		this.workQueue3 = new SparseVector2();
		this.blockFlags = new SparseVector2();

		this.settings = _settings;

		if (debugLevel > 0)
		{
			Output.println(this.toString());
		}
	}

	/**
	 * Drops the references to the work arrays, lists and helper objects.
	 */
	public static void resetArrays(final SparseQpState _state) {
		_state.activeRows = null;
		_state.activeCols = null;
		_state.pivotRows = null;
		_state.slackValues = null;
		_state.residuals = null;
		_state.lowerBounds = null;
		_state.upperBounds = null;
		_state.rowValues = null;
		_state.colValues = null;
		_state.reducedCosts = null;
		_state.varKind = null;
		// Unlike clearWorkLists, this uses SparseVector2.reset and nulls the list heads directly
		// instead of walking them.
		SparseVector2.reset(_state.workQueue1);
		SparseVector2.reset(_state.workQueue2);
		SparseVector2.reset(_state.workQueue3);
		SparseVector2.reset(_state.blockFlags);
		_state.rowMap = null;
		_state.colMap = null;
		_state.tolerances = null;
		_state.statistics = null;

		_state.headNode = null;
		_state.tailNode = null;
	}

	/**
	 * Releases the state once it is no longer needed.
	 */
	public static void release(final SparseQpState _state) {
		if (_state == null)
		{
			return;
		}

		_state.lowerBounds = null;
		_state.upperBounds = null;
		_state.residuals = null;

		// Runs after the bounds and residuals are dropped and before clearWorkLists, which nulls
		// those same three fields again along with the rest.
		SimplexSolver2.releaseArrays(_state);
		clearWorkLists(_state);
	}

	/** Releases the work arrays and vectors and walks both linked lists to their ends. */
	public static void clearWorkLists(final SparseQpState _state) {
		
		_state.activeRows = null;
		_state.activeCols = null;
		_state.pivotRows = null;
		_state.slackValues = null;
		_state.residuals = null;
		_state.lowerBounds = null;
		_state.upperBounds = null;
		_state.rowValues = null;
		_state.colValues = null;
		_state.reducedCosts = null;
		_state.varKind = null;
		SparseVector2.resetIfSet(_state.workQueue1);
		SparseVector2.resetIfSet(_state.workQueue2);
		SparseVector2.resetIfSet(_state.workQueue3);
		SparseVector2.resetIfSet(_state.blockFlags);
		_state.rowMap = null;
		_state.colMap = null;
		_state.tolerances = null;
		_state.statistics = null;

		// The loops advance each head until it is null, so both head fields are null when they
		// end.
		while (_state.headNode != null)
		{
			_state.headNode = _state.headNode.next;
		}

		while (_state.tailNode != null)
		{
			_state.tailNode = _state.tailNode.next;
		}
	}

	/** Sets the default limits and attaches the problem. */
	public static void init(final SparseQpState _state, final LpProblem _problem) {
		// init must run before loadProblem, because loadProblem reads the problem from options.
		_state.lastBasis = -1;
		_state.maxIterations = 1000000;
		_state.timeLimit = 200000;
		_state.options = _problem;
	}

	/** Copies the problem data into the state and allocates the work arrays. */
	public static void loadProblem(final SparseQpState _state) {
		final LpProblem problem = _state.options;
		final ProblemData extra = _state.options.extra;

		SparseRowMatrix matrix;
		double[] lower;
		double[] upper;
		double[] cost;

		_state.queueA = new NodeList();
		_state.queueB = new NodeList();

		// When the problem carries extra data, the counts, right-hand sides, matrix, bounds and
		// costs all come from it; otherwise they come from the problem's own fields.
		if (extra != null)
		{
			_state.rowCount = extra.rowTotal;
			_state.varCount = extra.colTotal;

			_state.bounds = extra.rhsValues;

			matrix = extra.names;
			lower = extra.lowerBounds;
			upper = extra.upperBounds;
			cost = extra.costs;

		}
		else
		{
			_state.rowCount = problem.rowNum;
			_state.varCount = problem.colNum;

			_state.bounds = problem.rhsValues;

			matrix = problem.rowsLinked;
			lower = problem.lowerBounds;
			upper = problem.upperBounds;
			cost = problem.colCosts;

		}

		// These are the matrix's own arrays, not copies, so a change made through the state also
		// shows in the matrix.
		_state.rowStarts = matrix.rowStarts;
		_state.rowLengths = matrix.rowLengths;
		_state.colIndices = matrix.colIndices;
		_state.coefficients = matrix.values;

		// For example, 12 variables and 5 rows give 7.
		_state.nonBasicCount = _state.varCount - _state.rowCount;

		_state.lowerBounds = ArrayUtil.newDoubleArray(_state.varCount);
		_state.upperBounds = ArrayUtil.newDoubleArray(_state.varCount);

		_state.residuals = ArrayUtil.newDoubleArray(_state.varCount);

		for (int _i = 0; _i < _state.varCount; _i++)
		{

			_state.lowerBounds[_i] = lower[_i];
			_state.upperBounds[_i] = upper[_i];

			// With objSense -1 each cost is negated, so a cost of 3 is stored as -3; any other
			// sense keeps the cost as given.
			if (problem.objSense == -1)
			{
				_state.residuals[_i] = -cost[_i];
			}
			else
			{
				_state.residuals[_i] = cost[_i];
			}
		}

		_state.rowValues = ArrayUtil.newDoubleArray(_state.rowCount);
		_state.colValues = ArrayUtil.newDoubleArray(_state.rowCount);

		_state.reducedCosts = ArrayUtil.newDoubleArray(_state.nonBasicCount);

		_state.varKind = ArrayUtil.newIntArray(_state.varCount);

		SparseVector2.allocate(_state.workQueue1, _state.rowCount);
		SparseVector2.allocate(_state.workQueue2, _state.rowCount);
		SparseVector2.allocate(_state.workQueue3, _state.nonBasicCount);
		SparseVector2.allocate(_state.blockFlags, _state.varCount);

		// Zeroed so that every variable starts unflagged and BlockScanner's first scan considers
		// all positions.
		for (int _i = 0; _i < _state.varCount; _i++)
		{
			_state.blockFlags.flags[_i] = 0;
			_state.blockFlags.values[_i] = 0;
		}

		_state.rowMap = ArrayUtil.newIntArray(_state.rowCount);
		_state.colMap = ArrayUtil.newIntArray(_state.nonBasicCount);

		_state.tolerances = new Tolerances();

		// BlockScanner uses primal for its bound checks and dual for its reduced-cost checks.
		_state.tolerances.primal = 1e-6;
		_state.tolerances.dual = 1e-6;
		_state.tolerances.pivot = 1e-9;
		_state.tolerances.zero = 1e-15;

		_state.statistics = new SolverStatistics();

		_state.statistics.countA = 0;
		_state.statistics.countB = 0;
		_state.statistics.countC = 0;
		_state.statistics.countD = 0;

		_state.counterA = 0;
		_state.counterB = 0;

		_state.passCountA = 2;
		_state.passCountB = 2;
		_state.passCountC = 2;
		_state.passCountD = 2;

		_state.startTime = Stopwatch.nowSeconds();
	}

	/**
	 * Each character is XORed with one of five fixed keys, chosen by its position modulo 5, so the
	 * output has the same length as the input.
	 */
	private static String decodeString(String input)
	{
		char[] ca = input.toCharArray();
		for (int i = 0; i < ca.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					ca[i] ^= 0x29;
					break;
				case 1:
					ca[i] ^= 0x0A;
					break;
				case 2:
					ca[i] ^= 0x29;
					break;
				case 3:
					ca[i] ^= 0x65;
					break;
				default:
					ca[i] ^= 0x4A;
					break;
			}
		}
		return new String(ca);
	}
}
