package solver;

import app.random.Check;

/**
 * The problem model is written to the text output by the methods from this class.
 * @see     Reporter
 */
class ReportPrinter {

	/** 
	 * Prints double as integer it the double does not have any precision left
	 * or the number of digits otherwise.
	 * @param       number number to print.
	 * @return      number in integer or double string format
	 */
	public static String formatNumber (double number) { 
		final int digital = (int) (number);
		if (digital == number) {
			return (new Integer(digital).toString());
		}
		return (new Double(number).toString());
	} 

	/** 
	 * Prints the problem. The header lines come first, then the rows that
	 * have entries (rows without entries are reported to
	 * <code>errorMemory</code>), then the columns group by group followed by
	 * the columns outside any group, then the right hand sides, the ranges
	 * if there are any, and finally the bounds.
	 * @param       reporter reporter to print to.
	 * @param       errorMemory receives the warnings about empty rows.
	 * @param       problem LP program to print.
	 * @see         #printRow(int, String, LpProblem, String[], Reporter, boolean)
	 * @see         #printEntry(Reporter, String, String, double)
	 */
	public static void printReport(final Reporter reporter,final FormatErrorMemory errorMemory,final LpProblem problem)
		throws InterruptedException {

		boolean lastMarker = false;
		int groupCount = 0;
		final String objective = (problem.rhsText==null)?decode(""):problem.rhsText;
		final String constraint = (problem.commentText==null)?decode(""):problem.commentText;
		final String equality = (problem.boundsText==null)?decode(""):problem.boundsText;

		/*
		 * Constraints
		 */
		Check.reportFailure(reporter!=null,decode(""));
		Check.reportFailure(problem!=null,decode(""));
		Check.reportFailure(problem.objectiveName!=null,decode(""));
		Check.reportFailure(problem.problemName!=null,decode(""));
		Check.reportFailure(problem.colNames!=null,decode(""));
		Check.reportFailure(problem.rowNames!=null,decode(""));
		final String[] vName = problem.colNames;
		final String[] rowNames = problem.rowNames;

		/*
		 * Header
		 */
		reporter.println(new StringBuffer(decode("")).append(problem.problemName)
				.toString() );
		reporter.println(new StringBuffer(decode("")).append(problem.objSense == 1 ? decode("") : decode("")).toString() );
		reporter.println(new StringBuffer(decode("")).append(problem.objectiveName).toString() );
		// show original comment block
		if (problem.markedName != null) {
			reporter.println(decode("") );
			reporter.println(new StringBuffer(" ").append(problem.markedName)
					.toString() );
		}
		reporter.println(decode("") );

		reporter.println(new StringBuffer(decode("")).append(problem.objectiveName)
				.toString() );
		// show generated comment
		if (problem.markedName != null && problem.markedIndex == -1) {
			reporter.println(new StringBuffer(decode("")).append(problem.markedName)
					.toString() );
		}

		/*
		 * Rows
		 */
		final IndexMap indexRow = new IndexMap(problem,0);
		for (int i = 0; i < problem.rowNum; i++) {
			if (indexRow.sizes[i] == 0) {
				// no variables in row i
				SyntaxError.warnTo(errorMemory,new StringBuffer(decode("")).append(rowNames[i])
						.append(decode(""))
						.toString());
				continue;
			}
			// output row sign and name
			FormatValidator.printChar(reporter,problem.senses[i]);
			reporter.println(rowNames[i]);
		}

		/*
		 * Columns, grouped ones first
		 */
		reporter.println(decode(""));
		for (int group = 0; group < problem.colsLinked.rowCountField; group++) {
			boolean first = true;
			for (int k = problem.colsLinked.rowStarts[group];
					k < problem.colsLinked.rowStarts[group] + problem.colsLinked.rowLengths[group]; k++) {
				// the opening line of a group is written before its first column
				if (first) {
					reporter.println(new StringBuffer(String.valueOf(problem.groupKinds[group] == '1' ? decode("")
							: decode(""))).append(decode("")).append(groupCount)
							.append(decode("")).toString());
					groupCount++;
					first = false;
				}
				final int col = problem.colsLinked.colIndices[k];
				lastMarker = printRow(problem.colInternal[col], vName[col], problem, rowNames, reporter, lastMarker);
				if (problem.markedName != null && problem.markedIndex == -1) {
					reporter.println(new StringBuffer(decode("")).append(vName[col]).append("\t").append(problem.markedName)
							.append("\t").append(formatNumber(problem.colsLinked.values[k])).toString());
				}
			}
			// a group that printed columns gets a closing line
			if (!first) {
				reporter.println(new StringBuffer(decode("")).append(groupCount)
						.append(decode("")).toString());
				groupCount++;
			}
		}
		for (int col = 0; col < problem.columnCount; col++) {
			if (problem.groupIndex == null || problem.groupIndex[col] == -1) {
				lastMarker = printRow(problem.colInternal[col], vName[col], problem, rowNames, reporter, lastMarker);
			}
		}
		if (lastMarker) {
			reporter.println(new StringBuffer(decode("")).append(problem.columnCount)
					.append(decode(""))
					.toString());
		}

		/*
		 * Right hand sides
		 */
		reporter.println(decode(""));
		for (int i = 0; i < problem.rowNum; i++) {
			if (indexRow.sizes[i] == 0) {
				continue;
			}
			if (problem.rhsValues[i] != 0.0) {
				reporter.println(new StringBuffer(" ").append(objective)
						.append(decode("")).append(rowNames[i])
						.append(decode("")).append(formatNumber(problem.rhsValues[i]))
						.toString());
			}
		}

		/*
		 * Ranges
		 */
		if (problem.ranges != null) {
			reporter.println(decode(""));
			for (int i = 0; i < problem.rowNum; i++) {
				if (indexRow.sizes[i] != 0 && problem.ranges[i] != 0.0) {
					reporter.println(new StringBuffer(decode(""))
							.append(constraint).append(decode(""))
							.append(rowNames[i]).append(decode(""))
							.append(formatNumber(problem.ranges[i])).toString());
				}
			}
		}

		/*
		 * Bounds
		 */
		int col = SimplexSolver.findPivotRow(problem);
		if (col != problem.columnCount) {
			reporter.println(decode(""));
		}
		for (; col < problem.columnCount; col++) {
			final int j = problem.colInternal[col];
			if (problem.lowerBounds[j] == problem.upperBounds[j]) {
				reporter.println(new StringBuffer(decode("")).append(equality).append(decode(""))
						.append(vName[col]).append(decode(""))
						.append(formatNumber(problem.lowerBounds[j]))
						.toString());
				continue;
			}
			if (problem.lowerBounds[j] == -1E30 && problem.upperBounds[j] == 1E30) {
				reporter.println(new StringBuffer(decode("")).append(vName[col])
						.toString());
				continue;
			}
			final boolean printLower = !SimplexSolver.isDegenerate(problem,j);
			final boolean printUpper = !SimplexSolver.isAtUpperBound(problem,j);
			if (printLower) {
				if (problem.lowerBounds[j] == -1E30) {
					reporter.println(new StringBuffer(decode("")).append(vName[j == j ? col : col]).toString());
				} else {
					reporter.println(new StringBuffer(decode("")).append(vName[col]).append(decode(""))
							.append(formatNumber(problem.lowerBounds[j]))
							.toString());
				}
			}
			if (printUpper) {
				if (problem.upperBounds[j] == 1E30) {
					reporter.println(new StringBuffer(decode("")).append(vName[col]).toString());
					continue;
				}
				reporter.println(new StringBuffer(decode("")).append(vName[col]).append(decode(""))
						.append(formatNumber(problem.upperBounds[j]))
						.toString());
			}
		}
		reporter.println(decode(""));
	}

	/**
	 * Prints one entry line.
	 * @param reporter the <code>Reporter</code> receiving output
	 * @param header the column name
	 * @param name the row or objective name
	 * @param number number to insert to the file
	 * @see #printReport(Reporter, FormatErrorMemory, LpProblem)
	 */
	public static void printEntry(	final Reporter reporter,
									final String header, 
									final String name, 
									final double number)
		throws InterruptedException {

		reporter.println(new StringBuffer(decode("")).append(header)
				.append(decode(""))
				.append(name)
				.append(decode(""))
				.append(formatNumber(number))
				.toString() );
	}

	/**
	 * Prints a marker line when the integrality flag of the column differs
	 * from the current state.
	 * @param problem the source program.
	 * @param reporter the output.
	 * @param lastOne the current flag state.
	 * @param iVar the column index.
	 * @return the new flag state.
	 */
	public static boolean applyFlag(LpProblem problem, final Reporter reporter, final boolean lastOne, final int iVar) 
		throws InterruptedException {
		boolean result = lastOne;
		if (problem.integerColumns!=null && problem.integerColumns[iVar]!=lastOne) {
			reporter.println( new StringBuffer(decode("")).append(iVar)
					.append(decode(""))
					.append(problem.integerColumns[iVar]?decode(""):decode(""))
					.append("")
					.toString() );
			result=problem.integerColumns[iVar];
			}
		return result;
	} //applyFlag

	/**
	 * Prints one column: the marker line if the integrality state changes,
	 * the objective coefficient if it is not zero and the matrix entries.
	 * @param iRow the column index in <code>problem.rowsLinked</code>.
	 * @param iRowStr the column name.
	 * @param problem the source program.
	 * @param vName the row names.
	 * @param output the text output.
	 * @param lastConstrain the current integrality state.
	 * @return updated integrality state.
	 * @see #printReport(Reporter, FormatErrorMemory, LpProblem)
	 * @see #printEntry(Reporter, String, String, double)
	 * @throws InterruptedException
	 */
	public static boolean printRow(
		final int iRow,
		final String iRowStr,
		final LpProblem problem,
		final String vName[], 
		final Reporter output,
		final boolean lastConstrain
		) throws InterruptedException {
		
		final SparseRowMatrix rows = problem.rowsLinked;
		final boolean result = applyFlag(problem, output, lastConstrain, iRow);
		
		// print objective coefficient
		if (problem.colCosts[iRow] != 0.0) printEntry(output, iRowStr, problem.objectiveName, problem.colCosts[iRow]);
		
		// print matrix entries
		for (int jPos = rows.rowStarts[iRow]; jPos < rows.rowStarts[iRow] + rows.rowLengths[iRow]; jPos++)
		{
			final int kVar = rows.colIndices[jPos];
			final double ki = rows.values[jPos];
			printEntry(output, iRowStr, vName[kVar], ki);
		}
		return result;
	} //printRow

	private static String decode(final String str){final char[] chars = str.toCharArray();final int n = chars.length;
		for (int i = 0; i < n; i++) {char c = chars[i];switch (i % 5){case 0: chars[i] = (char)(c ^ 0x28); break;
			case 1: chars[i] = (char)(c ^ 0x07); break;
			case 2: chars[i] = (char)(c ^ 0x11); break;
			case 3: chars[i] = (char)(c ^ 0x37); break;
			default: chars[i] = (char)(c ^ 0x6C); break;
			}
		}
		return new String(chars);
	}

}
