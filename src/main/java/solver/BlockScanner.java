package solver;

import app.random.ArrayUtil;

/**
 * Partial pricing: the candidates are divided into blocks that are scanned in turn, collecting those with a
 * nonzero infeasibility or reduced cost.
 */
class BlockScanner {
	/** number of entries per block, and the block the next scan starts at */
	public int blockSize, currentBlock;

	public int blockCount;

	/** per block: first index, stride between indices and number of indices */
	public int[] blockStarts, blockSteps, blockLengths;

	public int candidateCount;

	public int[] candidates, candidateAux;

	public double[] candidateScores;

	/**
	 * Divides the columns (type 2) or the rows into interleaved blocks.
	 */
	public static void initBlocks(final Context context, final SparseQpState solutionState, final int _type) {

		BlockScanner scanner = (_type == 2) ? context.colScanner : context.rowScanner;

		scanner.blockSize = 20;
		scanner.currentBlock = 0;

		final int _n = (_type == 2) ? solutionState.nonBasicCount : solutionState.rowCount;
		final int _mod = _n % scanner.blockSize != 0 ? _n - scanner.blockSize * (_n / scanner.blockSize) : 0;

		scanner.blockCount = _n / scanner.blockSize;
		if (_mod != 0)
		{
			scanner.blockCount++;
		}

		scanner.blockStarts = ArrayUtil.newIntArray(scanner.blockCount);
		scanner.blockSteps = ArrayUtil.newIntArray(scanner.blockCount);
		scanner.blockLengths = ArrayUtil.newIntArray(scanner.blockCount);

		scanner.candidates = ArrayUtil.newIntArray(2 * scanner.blockSize);
		scanner.candidateScores = ArrayUtil.newDoubleArray(2 * scanner.blockSize);
		scanner.candidateAux = ArrayUtil.newIntArray(2 * scanner.blockSize);

		scanner.candidateCount = 0;

		if (_mod != 0)
		{
			// the remainder forms a contiguous first block, the rest are interleaved
			int i = 0;
			scanner.blockStarts[i] = 0;

			scanner.blockSteps[i] = 1;

			scanner.blockLengths[i] = _mod;
			i = 1;
			while (true)
			{
				if (i >= scanner.blockCount)
				{
					break;
				}
				scanner.blockStarts[i] = _mod + i - 1;
				scanner.blockSteps[i] = scanner.blockCount - 1;
				scanner.blockLengths[i] = scanner.blockSize;
				i++;
			}

		}
		else
		{
			int i1 = 0;
			while (true)
			{
				if (i1 >= scanner.blockCount)
				{
					break;
				}
				scanner.blockStarts[i1] = i1;
				scanner.blockSteps[i1] = scanner.blockCount;
				scanner.blockLengths[i1] = scanner.blockSize;
				i1++;
			}
		}
	}

	/**
	 * Computes the reduced cost of the given entry and returns its attractiveness, or zero if it may not enter.
	 */
	private static double computeRowResidual(final SparseQpState solutionState, final int i, final int _type) {

		final double tolerance = solutionState.tolerances.dual;
		double value = 0.0F;

		final int v = solutionState.rowOrder[i];
		double _res = 0.0F;
		for (int k = 0, _len = solutionState.rowLengths[v], _pos = solutionState.rowStarts[v]; k < _len; k++)
		{
			_res += solutionState.colValues[solutionState.colIndices[_pos + k]] * solutionState.coefficients[_pos + k];
		}
		if (_type == 2)
		{
			solutionState.reducedCosts[i] = solutionState.residuals[v] - _res;
		}
		else
		{
			solutionState.reducedCosts[i] = -_res;
		}
		if (solutionState.varKind[v] != 1 && solutionState.varKind[v] != 2)
		{
			if (solutionState.reducedCosts[i] < -tolerance)
			{
				if (solutionState.boundType[v] == 3 || solutionState.boundType[v] == 4)
				{
					value = -solutionState.reducedCosts[i];
					return value;
				}
			}

			if (solutionState.reducedCosts[i] > tolerance)
			{
				if (solutionState.boundType[v] == 2 || solutionState.boundType[v] == 4)
				{
					value = solutionState.reducedCosts[i];
					return value;
				}
			}
		}

		return value;
	}

	/** Returns how far the given basic value lies outside its bounds, or zero. */
	private static double computeBoundViolation(final SparseQpState solutionState, final int i, final int _type) {

		final double tolerance = solutionState.tolerances.primal;

		double value = 0.0F;
		final int v = solutionState.basisIndex[i];

		if (_type == 4)
		{
			if (solutionState.upperBounds[v] != 1E30
					&& solutionState.rowValues[i] > solutionState.upperBounds[v] + tolerance)
			{
				value = solutionState.rowValues[i] - solutionState.upperBounds[v];
				return value;
			}
			if (solutionState.lowerBounds[v] != -1E30
					&& solutionState.rowValues[i] < solutionState.lowerBounds[v] - tolerance)
			{
				value = -(solutionState.rowValues[i] - solutionState.lowerBounds[v]);
				return value;
			}
		}
		else
		{

			if (solutionState.upperBounds[v] != 1E30 && solutionState.rowValues[i] > tolerance)
			{
				value = solutionState.rowValues[i];
				return value;
			}
			if (solutionState.lowerBounds[v] != -1E30 && solutionState.rowValues[i] < -tolerance)
			{
				value = -solutionState.rowValues[i];
				return value;
			}
		}

		return value;
	}

	/**
	 * Scans one block and appends every unflagged entry with a nonzero score to the candidates.
	 */
	private static void scanBlock(final SparseQpState solutionState, final BlockScanner _scanner, final int _type,
			final int _block, final int _side) {

		for (int i = 0, start = _scanner.blockStarts[_block]; true;)
		{
			double value = 0.0F;
			if (i >= _scanner.blockLengths[_block])
			{
				return;
			}
			if (solutionState.blockFlags.flags[start] == 0)
			{
				if (_side == 2)
				{
					value = computeRowResidual(solutionState, start, _type);
				}
				else
				{
					value = computeBoundViolation(solutionState, start, _type);
				}
				if (value != 0.0F)
				{
					_scanner.candidateScores[_scanner.candidateCount] = value;
					_scanner.candidates[_scanner.candidateCount] = start;
					_scanner.candidateCount++;
				}
			}
			i++;
			start += _scanner.blockSteps[_block];
		}
	}

	/**
	 * Collects new candidates, scanning blocks from the current one until more than a block's worth has been found
	 * or every block has been visited.
	 */
	public static void advanceBlock(final Context context, final SparseQpState solutionState, final int _type,
			final int _side) {

		final BlockScanner scanner = (_side == 2) ? context.colScanner : context.rowScanner;
		scanner.candidateCount = 0;

		int block = scanner.currentBlock;
		while (true)
		{
			scanBlock(solutionState, scanner, _type, block, _side);
			block = (block + 1) % scanner.blockCount;
			if (block == scanner.currentBlock || scanner.candidateCount > scanner.blockSize)
			{
				break;
			}
		}
		scanner.currentBlock = block;
	}

	/**
	 * Re-evaluates the kept candidates, drops those that became zero and then scans further blocks for new ones.
	 */
	public static void refreshBlock(final Context context, final SparseQpState solutionState, final int _type,
			final int _side) {

		final BlockScanner scanner = (_side == 2) ? context.colScanner : context.rowScanner;

		scanner.candidateCount = scanner.candidateCount < scanner.blockSize ? scanner.candidateCount : scanner.blockSize;

		for (int i = 0; i < scanner.candidateCount;)
		{

			double value = 0.0F;
			if (_side == 2)
			{
				value = computeRowResidual(solutionState, scanner.candidates[i], _type);
			}
			else
			{
				value = computeBoundViolation(solutionState, scanner.candidates[i], _type);
			}
			if (value == 0.0F)
			{
				// the last candidate moves into this slot and is evaluated next
				scanner.candidates[i] = scanner.candidates[scanner.candidateCount - 1];
				scanner.candidateCount--;
			}
			else
			{

				scanner.candidateScores[i] = value;
				i++;
			}
		}

		// flag the kept candidates so the scan does not add them again
		final int _count = scanner.candidateCount;
		for (int i = 0; i < _count; i++)
		{

			solutionState.blockFlags.flags[scanner.candidates[i]] = 1;
		}

		int _block = scanner.currentBlock;
		while (true)
		{
			scanBlock(solutionState, scanner, _type, _block, _side);
			_block = (_block + 1) % scanner.blockCount;
			if (_block == scanner.currentBlock || scanner.candidateCount > scanner.blockSize)
			{
				break;
			}
		}
		scanner.currentBlock = _block;

		for (int i = 0; i < _count; i++)
		{

			solutionState.blockFlags.flags[scanner.candidates[i]] = 0;
		}
	}

	/** Drops the references to the block and candidate arrays. */
	public static void clear(final BlockScanner _object) {
		_object.blockStarts = null;
		_object.blockSteps = null;
		_object.blockLengths = null;
		_object.candidates = null;
		_object.candidateScores = null;
		_object.candidateAux = null;
	}

}
