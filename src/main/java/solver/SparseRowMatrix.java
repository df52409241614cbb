/*
 * Stores a sparse matrix row by row: the entries of row i occupy positions rowStarts[i] through
 * rowStarts[i] + rowLengths[i] - 1 of colIndices and values. blockSize is the capacity of the
 * entry arrays, nonZeroCount is how many entries are in use and totalCount is the slots left over.
 * isValid checks these counters against the array lengths. clear and release return the object to
 * the empty state that isValid accepts, and toString and dump print it.
 */
package solver;

import java.io.PrintStream;

/**
 * Sparse matrix stored row by row.
 */
class SparseRowMatrix {
	private static final String EMPTY = "";

	/** value of each stored entry */
	public double[] values;

	/** per row: number of entries and start position; per entry: column index */
	public int[] rowLengths, colIndices, rowStarts;

	public int rowCountField, nonZeroCount, colCountField;

	public int blockSize, totalCount;
	/** length of the stored vectors */
	public int vectorLength;

	/**
	 * Starting from clear means a new matrix meets isValid's empty case.
	 */
	public SparseRowMatrix() {
		clear(this);
	}

	/** Drops the arrays and resets all counters to zero. */
	public static void clear(final SparseRowMatrix _object) {
		_object.values = null;
		_object.rowLengths = null;
		_object.rowStarts = null;
		_object.colIndices = null;
		_object.rowCountField = 0;
		_object.colCountField = 0;
		_object.nonZeroCount = 0;
		_object.blockSize = 0;
		_object.totalCount = 0;
	}

	/**
	 * Checks that the array lengths and counters are consistent with each other.
	 */
	public boolean isValid() {
		if (this.values == null)
		{
			// An empty matrix counts as valid only when every array is null and every counter is
			// zero.
			if (this.rowStarts == null && this.rowLengths == null && this.colIndices == null && this.values == null
					&& this.rowCountField == 0 && this.blockSize == 0 && this.nonZeroCount == 0 && this.colCountField == 0
					&& this.totalCount == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			// For example, with blockSize 10 and nonZeroCount 7, values and colIndices must each
			// have 10 entries and totalCount must be 3.
			if (this.rowStarts.length == this.colCountField && this.rowLengths.length == this.colCountField
					&& this.rowCountField <= this.colCountField && this.values.length == this.blockSize
					&& this.colIndices.length == this.blockSize && this.nonZeroCount <= this.blockSize
					&& this.totalCount == this.blockSize - this.nonZeroCount)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	public static void release(final SparseRowMatrix _object) {
		if (_object != null)
		{
			_object.values = null;
			_object.rowLengths = null;
			_object.rowStarts = null;
			_object.colIndices = null;
			SparseRowMatrix.clear(_object);
		}
	}

	/**
	 * Prints the matrix to the given stream.
	 */
	public static void dump(final PrintStream _out, final SparseRowMatrix _object) {
		final String debugString = decodeString("");
		// A null matrix has no toString to call, so a message is built around it instead.
		if (_object == null)
		{
			_out.print(new StringBuffer(debugString).append(_object)
					.append(decodeString("")).toString());
			return;
		}

		_out.println(_object.toString());
	}

	@Override
	public String toString() {
		String s;
		String temp = new StringBuffer(decodeString("")).append(this.nonZeroCount).append(decodeString("")).append(
				this.rowCountField).append("\n")
				.toString();

		// Only the first rowCountField rows are printed, each from its start position for its
		// length, so a cleared matrix prints just the header line.
		for (int i = 0; i < this.rowCountField; i++)
		{
			s = new StringBuffer(decodeString("")).append(i).append(decodeString(""))
					.toString();
			for (int k = this.rowStarts[i]; k < this.rowStarts[i] + this.rowLengths[i]; k++)
			{
				s = new StringBuffer(s).append(decodeString(""))
						.append(this.colIndices[k]).append(decodeString("")).append(
								this.values[k]).append(" ").toString();
			}
			s = new StringBuffer(s).append("\n").toString();
			temp = new StringBuffer(temp).append(s).toString();
		}
		return temp;
	}

	private static String decodeString(String input)
	{
		char[] ca = input.toCharArray();
		for (int i = 0; i < ca.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					ca[i] ^= 0x67;
					break;
				case 1:
					ca[i] ^= 0x09;
					break;
				case 2:
					ca[i] ^= 0x52;
					break;
				case 3:
					ca[i] ^= 0x28;
					break;
				default:
					ca[i] ^= 0x43;
					break;
			}
		}
		return new String(ca);
	}
}
