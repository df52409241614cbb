/*
 * Extends an LP problem with one extra column per constraint row, each holding a single entry in
 * its own row, with bounds and sign set by the row's sense character. buildConstraints grows the
 * cost, bound, integer and matrix arrays by the row count, fills the new columns in row order,
 * then advances the column, entry and capacity counters. It returns true only after reporting a
 * row with an unknown sense to the error memory, and false otherwise.
 */
package solver;

import app.random.ArrayResizer;
import app.random.ArrayUtil;
import app.random.Check;
import app.random.Output;

// Appends one column per constraint row; the constraint type decides the
// column's bounds and its coefficient in that row.
//
//  Type |  Bounds     | Coefficient
//  -----+-------------+------------
//   L   | [0, 1E30]   |  +1
//   G   | [0, 1E30]   |  -1
//   E   | [0, 0]      |  +1
//   R   | [0, range]  |  -1
//
class RowConstraintBuilder {

	public static int traceLevel = 0;

	public static boolean buildConstraints(LpProblem md,
	                                             FormatErrorMemory mem){

		Check.reportFailure(md != null, decodeLiteral(""));

		if(traceLevel > 0){
			Output.println(decodeLiteral(""));
		}

		SparseRowMatrix mat = md.rowsLinked;
		char[] flags = md.senses;

		int c_idx = md.colNum;
		int r_idx = md.rowNum;
		int entry_idx = md.entryCount;

		// With zero rows nothing is grown or appended and the method returns false.
		if(r_idx != 0){

			// Grow data objects
			//
			md.colCosts =
				ArrayResizer.copyOf(md.colCosts,
						   md.varCapacity + r_idx);
			md.upperBounds =
				ArrayResizer.copyOf(md.upperBounds,
								   md.varCapacity + r_idx);
			md.lowerBounds =
				ArrayResizer.copyOf(md.lowerBounds,
						            md.varCapacity + r_idx);

			md.integerColumns =
				ArrayResizer.copyOf(md.integerColumns,
						            md.varCapacity + r_idx);

			md.extIndex =
				ArrayUtil.newIntArray(md.rowCapacity);

			mat.rowLengths =
				ArrayResizer.copyOf(mat.rowLengths,
						            mat.colCountField + r_idx);
			mat.rowStarts =
				ArrayResizer.copyOf(mat.rowStarts,
						            mat.colCountField + r_idx);
			mat.colIndices =
				ArrayResizer.copyOf(mat.colIndices,
						         mat.blockSize + r_idx);
			mat.values =
				ArrayResizer.copyOf(mat.values,
						         md.rowsLinked.blockSize + r_idx);

			// Marks the r_idx new index slots as -1 before the loop fills them.
			for(int j = 0; j < r_idx; j++){
				mat.colIndices[mat.blockSize + j] = -1;
			}

			// New entries are written at consecutive slots starting here; with blockSize 10 and
			// totalCount 4, the first lands at slot 6 and the next at 7.
			int ins_idx = mat.blockSize - mat.totalCount;
			for(int i = 0; i < r_idx; i++){

				// Records which column was added for row i, so row 0 maps to the first new column
				// number, c_idx.
				md.extIndex[i] = c_idx;

				md.colCosts[c_idx] = 0;
				mat.rowLengths[c_idx] = 1;
				mat.rowStarts[c_idx] = ins_idx;
				mat.colIndices[ins_idx] = i;

				switch (flags[i]) {
				case 'R':
					md.lowerBounds[c_idx] = 0;
					md.upperBounds[c_idx] = md.ranges[i];
					mat.values[ins_idx] = -1;
					break;
				case 'L':
					md.lowerBounds[c_idx] = 0;
					md.upperBounds[c_idx] = 1E30;
					mat.values[ins_idx] = 1;
					break;
				case 'G':
					md.lowerBounds[c_idx] = 0;
					md.upperBounds[c_idx] = 1E30;
					mat.values[ins_idx] = -1;
					break;
				case 'E':
					md.lowerBounds[c_idx] = 0;
					md.upperBounds[c_idx] = 0;
					mat.values[ins_idx] = 1;
					break;
				default:
					SyntaxError.reportTo
					(mem, decodeLiteral("") +
			                       flags[i] + decodeLiteral("") +
			                       decodeLiteral(""));
					// Stops at the first unknown sense, before the counters below are updated.
					return true;
				}

				c_idx++;
				entry_idx++;
				ins_idx++;
			}

			md.colNum = c_idx;
			md.entryCount = entry_idx;
			mat.rowCountField = c_idx;

			// Capacities grow by exactly the number of appended columns, matching the array sizes
			// requested above.
			md.varCapacity += r_idx;
			mat.blockSize += r_idx;
			mat.colCountField += r_idx;
		}

		if(traceLevel > 0){
			Output.println(decodeLiteral(""));
		}
		return false;
	}
	/**
	 * XORs each character with one of five constants picked by its index modulo 5, so applying it
	 * twice gives back the input.
	 */
	static private String decodeLiteral(String inString){
		char[] s = inString.toCharArray();
		int sLen = s.length;

		for(int i=0;i < sLen;i++){
			switch (i % 5) {
			case 0:
				s[i] = (char)(s[i]^' ');
				break;
			case 1:
				s[i] = (char)(s[i]^'\u001a');
				break;
			case 2:
				s[i] = (char)(s[i]^'F');
				break;
			case 3:
				s[i] = (char)(s[i]^'{');
				break;
			default:
				s[i] = (char)(s[i]^'k');
			}
		}
		return new String(s);
	}
}
