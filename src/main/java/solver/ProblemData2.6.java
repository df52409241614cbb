package solver;

import app.random.ArrayUtil;
import app.random.Check;
import app.random.Output;

// Pivot selection, dense elimination and compaction routines.
class ProblemData2 {
	public double tolerance;
	public double threshold;
	public double spaceFactor;
	public double rowSpaceFactor;
	public double columnSpaceFactor;
	public double growthFactor;
	public int maxCount;
	public int limitCount;
	public double minFactor;
	public double objective;
	public double maxFactor;
	public double baseNorm;
	public double dualGap;
	public double denseRatio;
	public double currentStep;
	public int size;
	public int elimCount;
	public int iterEnd;
	public int columnCount;
	public RowSpan[] rows;
	public ClusterItem[] columnRefs;
	public int[] colIndex2;
	public double[] rowValues;
	public int[] nzIndex;
	public double[] auxMagnitudes;
	public int[] basisOrder;
	public int[] colMap;
	public int[] colOrder;
	public int[] colOrderInv;
	public int columnStorageEnd;
	public int capacity;
	public int auxFill;
	public int auxCapacity;
	public int activeCount;
	public int[] nodeIndex;
	public int[] nodeParent;
	public double[] matrix;
	public int activeRows;
	public int activeCols;
	public int activeCount2;
	public static final int STAGE_LIMIT = 3;
	public static int debugLevel = 0;
	public static int debugLevel2 = ProblemData2.debugLevel + 0;
	public static boolean checkStability = false;
	public static boolean stabilityAbort = false;

	private static void prepareOrder(ProblemData2 problem) {
		if (debugLevel > 0)
			Output.println(decode(""));

		Check.reportFailure(problem.nodeIndex == null, decode(""));
		Check.reportFailure(problem.nodeParent == null, decode(""));
		Check.reportFailure(problem.activeCount == 0, decode(""));

		// free storage
		clearLists(problem);

		// allocate memory for the block of remaining rows
		problem.activeCount = (problem.iterEnd - problem.elimCount);
		problem.nodeIndex = ArrayUtil.newIntArray(problem.activeCount);
		problem.nodeParent = ArrayUtil.newIntArray(problem.activeCount);

		for (int i = problem.elimCount; i < problem.iterEnd; i++) {
			problem.nodeIndex[i - problem.elimCount] = problem.basisOrder[i];
			problem.nodeParent[i - problem.elimCount] = problem.colOrder[i];
		}

		if (debugLevel > 0)
			Output.println(decode(""));
	}

	private static void expandToDense(ProblemData2 problem) {
		double[] denseMatrix = null;

		int unknownColStart = problem.elimCount;

		// size of active part of dense matrix
		int rows = (problem.iterEnd - unknownColStart);
		int cols = (problem.size - unknownColStart);

		int denseSize = rows * cols;

		// inverse column ordering
		int[] invertedColOrder = problem.colOrderInv;

		// sparse data: values and column indices of the non-zero elements
		double[] rowValues = problem.rowValues;
		int[] colIndex = problem.colIndex2;

		// allocate memory for the dense matrix and initialize it with 0
		denseMatrix = ArrayUtil.newDoubleArray(denseSize);
		for (int i = 0; i < denseSize; i++)
			denseMatrix[i] = 0.0;
		for (int i = 0; i < rows; i++) {
			// map basis order to get the right row to each i
			int rowKP = problem.basisOrder[i + unknownColStart];
			int len = problem.rows[rowKP].length;
			int kp = problem.rows[rowKP].start;
			for (int q = 0; q < len; q++) {
				int colPos = colIndex[kp + q];
				int l2 = invertedColOrder[colPos];
				denseMatrix[i * cols + l2 - unknownColStart] = rowValues[kp + q];
			}
		}

		// update problem definition
		problem.activeRows = rows;
		problem.activeCols = cols;
		problem.activeCount2 = problem.elimCount;
		problem.matrix = denseMatrix;

		denseMatrix = null;
	}

	private static int selectPivot(ProblemData2 problem, PivotResult result) {
		// rows, cols and matrix only for convenience
		int cols = problem.activeCols;
		int rows = problem.activeRows;
		double[] matrix = problem.matrix;
		int act_col = (problem.activeCount2);
		int start = problem.elimCount - problem.activeCount2;

		// init
		double colMax = 0.0;
		int rowFound = -1;

		// pick the remaining row with the largest stored magnitude
		int curRow = start;

		while (curRow < rows) {
			if (problem.rows[problem.basisOrder[act_col + curRow]].key > colMax) {
				colMax = problem.rows[problem.basisOrder[act_col + curRow]].key;
				rowFound = curRow;
			}
			curRow++;
		}

		if (rowFound == -1) {
			return 7; // no pivot left
		}

		colMax = 0.0;
		int colFound = -1;

		// pick the largest absolute entry in that row
		curRow = start;
		while (curRow < rows) {
			double scale = matrix[rowFound * cols + curRow];
			scale = (scale > 0.0) ? 1.0 : ((scale == 0.0) ? 0.0 : -1.0);

			double absnew = (scale * matrix[rowFound * cols + curRow]);
			if (absnew > colMax) {
				colMax = absnew;
				colFound = curRow;
			}
			curRow++;
		}

		if (colFound == -1) {
			return 7; // no pivot left
		}

		result.row = rowFound;
		result.col = colFound;

		return 0;
	}

	private static void swapPivot(ProblemData2 problem, int rowFound, int colFound) {
		// rows, cols and matrix only for convenience
		int cols = problem.activeCols;
		int rows = problem.activeRows;
		double[] matrix = problem.matrix;
		int act_col = (problem.activeCount2);
		int pivotCol = (problem.elimCount - problem.activeCount2);

		int tmp, i;

		if (rowFound != pivotCol) {
			tmp = problem.basisOrder[act_col + pivotCol];
			problem.basisOrder[act_col + pivotCol] = problem.basisOrder[act_col + rowFound];
			problem.basisOrder[act_col + rowFound] = tmp;

			problem.colMap[problem.basisOrder[act_col + pivotCol]] = act_col + pivotCol;
			problem.colMap[problem.basisOrder[act_col + rowFound]] = act_col + rowFound;

			i = 0;
			while (i < cols) {
				double htmp = matrix[pivotCol * cols + i];
				matrix[pivotCol * cols + i] = matrix[rowFound * cols + i];
				matrix[rowFound * cols + i] = htmp;
				i++;
			}
		}

		if (colFound != pivotCol) {
			tmp = problem.colOrder[act_col + pivotCol];
			problem.colOrder[act_col + pivotCol] = problem.colOrder[act_col + colFound];
			problem.colOrder[act_col + colFound] = tmp;

			problem.colOrderInv[problem.colOrder[act_col + pivotCol]] = act_col + pivotCol;
			problem.colOrderInv[problem.colOrder[act_col + colFound]] = act_col + colFound;

			i = 0;
			while (i < rows) {
				double htmp = matrix[i * cols + pivotCol];
				matrix[i * cols + pivotCol] = matrix[i * cols + colFound];
				matrix[i * cols + colFound] = htmp;
				i++;
			}
		}
	}

	private static void eliminatePivot(ProblemData2 problem, int rowFound, int colFound) {
		// rows, cols and matrix only for convenience
		int cols = problem.activeCols;
		int rows = problem.activeRows;
		double[] matrix = problem.matrix;
		int act_col = (problem.activeCount2);
		int pivotPos = (problem.elimCount - problem.activeCount2);

		RowSpan[] rowReference = problem.rows;
		int[] rowNodeIndex = problem.basisOrder;
		double feasTol = problem.tolerance;
		double maxValue = problem.dualGap;

		swapPivot(problem, rowFound, colFound);
		problem.elimCount++;

		// elimination
		double s = 1.0 / matrix[pivotPos * cols + pivotPos];

		int curRow = 1 + pivotPos;
		while (curRow < rows) {
			double t = matrix[curRow * cols + pivotPos];
			if (t != 0.0) {
				t *= s;
				if (t > feasTol || t < -feasTol) {
					// now modify the nonpivot row
					matrix[curRow * cols + pivotPos] = t;

					// track the largest magnitude
					if ((t >= 0.0 ? t : -t) > maxValue) {
						maxValue = (t >= 0.0 ? t : -t);
					}
					// update of row
					double colMax = 0.0;
					int curCol = 1 + pivotPos;
					while (curCol < rows) {
						double updated = (matrix[curRow * cols + curCol] -= t
								* matrix[pivotPos * cols + curCol]);
						if ((updated >= 0.0 ? updated : -updated) > colMax) {
							colMax = (updated >= 0.0 ? updated : -updated);
						}
						curCol++;
					}

					// fixup the end of the matrix
					curCol = rows;
					while (curCol < cols) {
						matrix[curRow * cols + curCol] -= (t * matrix[pivotPos * cols + curCol]);
						curCol++;
					}
					// end fixup
					rowReference[rowNodeIndex[act_col + curRow]].key = colMax; // store largest abs.

					if (colMax > maxValue)
						maxValue = colMax;

				} else {

					matrix[curRow * cols + pivotPos] = 0.0; // reset negligible element
				}
			}
			curRow++;
		}

		problem.dualGap = maxValue; // max abs in modified part of the matrix

	}

	private static void compactColumn(ProblemData2 problem, int col) {
		int cols = problem.activeCols;
		int act_col = (problem.activeCount2);
		double[] matrix = problem.matrix;
		int pivotPos = (col * cols);
		double th = problem.tolerance;

		RowSpan[] rowReference = problem.rows;
		int[] colNodeParent = problem.colOrder;
		int rowNodeIndex = (problem.basisOrder[act_col + col]);

		// count the non-negligible entries
		int rowL = 0;
		int i = col;
		while (i < cols) {
			if (matrix[i + pivotPos] > th || matrix[i + pivotPos] < -th) {
				rowL++;
			}
			i++;
		}

		if (rowL > rowReference[rowNodeIndex].length) {
			// reorganize entries
			// remove entry from end of active list
			if (rowReference[rowNodeIndex].start + rowReference[rowNodeIndex].length == problem.columnStorageEnd)
				problem.columnStorageEnd = rowReference[rowNodeIndex].start;

			rowReference[rowNodeIndex].length = 0;

			// get new storage area
			if (problem.columnStorageEnd + rowL > problem.capacity) {
				growStorage(problem, rowL);
			}
			rowReference[rowNodeIndex].start = problem.columnStorageEnd;
			problem.columnStorageEnd += rowL;

		}
		// update row values and compact row list
		rowL = rowReference[rowNodeIndex].start;

		double[] rowValues = problem.rowValues;
		int[] colIndex = problem.colIndex2;

		i = col;
		while (i < cols) {
			// copy non-zero entries
			if (matrix[i + pivotPos] > th || matrix[i + pivotPos] < -th) {
				rowValues[rowL] = matrix[i + pivotPos];
				colIndex[rowL] = colNodeParent[act_col + i];
				rowL++;
			}
			i++;
		}

		rowReference[rowNodeIndex].length = rowL - rowReference[rowNodeIndex].start;
	}

	private static void collectRow(ProblemData2 problem, int col) {
		// rows, cols and matrix only for convenience
		int cols = problem.activeCols;
		int rows = problem.activeRows;
		int act_col = (problem.activeCount2);
		double[] matrix = problem.matrix;
		double th = problem.tolerance;

		ClusterItem[] columnReference = problem.columnRefs;
		int[] rowReference = problem.basisOrder;

		// check for new column
		int colLen = 0;
		int curCol = col + 1;
		while (curCol < rows) {
			if (matrix[curCol * cols + col] > th || matrix[curCol * cols + col] < -th) {
				colLen++;
			}

			curCol++;
		}

		// 1. resize aux memory if necessary
		if (problem.auxFill + colLen >= problem.auxCapacity)
			resizeAux(problem, colLen);

		int kp = problem.auxFill;

		// 2. initialize column and compute size
		columnReference[problem.columnCount].start = kp;
		columnReference[problem.columnCount].index = rowReference[act_col + col];

		int[] nzIndex = problem.nzIndex;
		double[] auxMagnitudes = problem.auxMagnitudes;

		curCol = col + 1;
		while (curCol < rows) {
			// copy non-zero entries
			if (matrix[curCol * cols + col] > th || matrix[curCol * cols + col] < -th) {
				auxMagnitudes[kp] = matrix[curCol * cols + col];
				nzIndex[kp] = rowReference[act_col + curCol];
				kp++;
			}

			curCol++;
		}

		// 3. compute size of column and add to aux. storage
		columnReference[problem.columnCount].length = kp - columnReference[problem.columnCount].start;
		problem.auxFill = kp;

		if (columnReference[problem.columnCount].length > 0)
			problem.columnCount++;
	}

	private static void compactAll(ProblemData2 problem) {
		// dense to sparse

		// compact all columns:
		// 1. move column into storage
		// 2. collect non-zero entries of row
		int rows = problem.activeRows;
		for (int i = 0; i < rows; i++) {
			compactColumn(problem, i);
			collectRow(problem, i);
		}

		// reset the dense block dimensions
		problem.activeRows = problem.activeCols = 0;
	}

	private static int solve(ProblemData2 problem) {
		int pivot_row = 0;
		int pivot_col = 0;

		expandToDense(problem);

		if (debugLevel2 + 0 > 1) {
			System.out.print(decode(""));
			dump(problem, 1);
		}

		while (problem.elimCount < problem.iterEnd) {
			// find the pivot in the matrix
			PivotResult pivotResult = new PivotResult();

			int piv_found = selectPivot(problem, pivotResult);
			pivot_row = pivotResult.row;
			pivot_col = pivotResult.col;

			if (piv_found == 7) {
				// no pivot left: keep the order of the remaining rows
				prepareOrder(problem);
				return 0;
			}

			if (piv_found != 0)
				return piv_found;
			if (debugLevel2 > 0) {
				System.out.print(decode("") + pivot_row + " " + pivot_col + "\n");
				System.out.flush();
			}

			// eliminate pivot
			eliminatePivot(problem, pivot_row, pivot_col);
			if (checkStability && stabilityAbort
					&& problem.dualGap > problem.objective * problem.baseNorm
					&& problem.currentStep < 1.0) {
				new QSException(8);
				return 8;
			}

			if (debugLevel2 > 0) {
				System.out.print(decode("") + (problem.elimCount - problem.activeCount2) + decode("")
						+ problem.elimCount + decode("") + (problem.iterEnd
								- problem.activeCount2) + decode("") + problem.iterEnd + decode(""));

				if (debugLevel2 + 0 > 1) {
					dump(problem, 1);
				}
			}
		}

		// back to sparse format
		if (debugLevel2 > 0) {
			System.out.print(decode(""));
			dump(problem, 0);
		}

		compactAll(problem);

		if (debugLevel2 > 0) {
			System.out.print(decode(""));
			dump(problem, 0);
		}
		return 0;
	}
}
