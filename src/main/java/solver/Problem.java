package solver;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import app.random.Check;
import app.random.Output;
import app.random.UrlFetcher;

/**
 * The Problem class is a linear programming problem.
 * <br> It includes methods that create a Problem instance, read and write
 * problems in LP or MPS format, modify them, optimize them and access the
 * solution. Most of the work is done by LpSolver.
 */

public class Problem extends LpSolver {

	/**   S E T U P   */

	/**
	 * Construct a Problem instance with empty content.
	 * 
	 */
	public Problem() {
		this(null);
	}

	/**
	 * Construct a Problem instance with the given name and empty content.
	 * 
	 * @param nm
	 */
	public Problem(String nm) {
		if (debugLevel > 0) {
			Output.println(decodeText(""));
		}
		lp = null;
		state = null;
		context = null;
		basis = null;
		bounds = null;
		name = nm;
		reporter = new Reporter();
		init(name);
		if (debugLevel > 0) {
			Output.println(decodeText("") + name + "");
		}
	}

	/**
	 * Construct a Problem instance with the specified name, objective sense
	 * and constraints. The constraint matrix is given by column.
	 * 
	 * @param name
	 *            Problem's name
	 * @param numColumns
	 *            number of columns (variables)
	 * @param numRows
	 *            number of rows (constraints)
	 * @param colBeg
	 *            array of per-column counts.
	 * @param colCnt
	 *            starting position of each column in rowIdx and idx.
	 * @param rowIdx
	 *            array of row indices.
	 * @param idx
	 *            array of coefficient values.
	 * @param objSense
	 *            objective sense; -1 sets the sense to -1.
	 * @param objVal
	 *            objective coefficients of the columns.
	 * @param rhs
	 *            right hand sides of the rows.
	 * @param sense
	 *            array of constraint senses of size numRows.
	 * @param lower
	 *            lower bounds of the columns.
	 * @param upper
	 *            upper bounds of the columns.
	 * @param columnNames
	 *            array of string of length numColumns of columns (variables)
	 *            names.
	 * @param AllrowName
	 *            array of string of length numRows of rows(constraints) names.
	 * @throws QSException
	 */
	public Problem(String name, int numColumns, int numRows, int[] colBeg, int[] colCnt, int[] rowIdx, double[] idx,
			int objSense, double[] objVal, double[] rhs, char[] sense, double[] lower, double[] upper,
			String[] columnNames, String[] AllrowName) throws QSException {
		try {
			if (debugLevel > 0) {
				Output.println(decodeText("") + name + decodeText(""));
			}
			LpSolver s = this;
			s.init(name);
			try {
				NameLookup.addEmptyRows(s.state, null, numRows, rhs, sense, AllrowName);
				NameLookup.addColumns(s.state, null, numColumns, colBeg, colCnt, rowIdx, idx, objVal, lower, upper,
						columnNames, 0);
				if (objSense == -1)
					s.lp.objSense = -1;
				s.basisState = 0;
				s.status = 0;
			} catch (QSException e) {
				s.status = e.rval;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**   R E A D I N G and W R I T I N G   */

	/**
	 * Reads a problem from a Reader.
	 * 
	 * @see Problem#write_lp
	 * @param in
	 *            the Reader to read from.
	 * @param name
	 *            whatever name you want to give internally to the problem.
	 * @return LP Problem
	 */

	public static Problem read_lp(Reader in, String name) {
		return LpSolver.parseProblem(in, name, false, null);
	}

	/**
	 * Reads a problem from a Reader.
	 * 
	 * @see Problem#write_mps
	 * @param in
	 *            the Reader to read from.
	 * @param name
	 *            whatever name you want to give internally to the problem
	 * @return LP Problem
	 */

	public static Problem read_mps(Reader in, String name) {
		return LpSolver.parseProblem(in, name, true, null);
	}

	/**
	 * Reads a file in LP format and returns an LP Problem.
	 * 
	 * @param filename
	 *            name of file or url to be read
	 * @return LP Problem
	 * @exception IOException
	 */

	public static Problem read_lp(String filename) throws IOException {
		return read(filename, false);
	}

	/**
	 * Reads a file in MPS format and returns an LP Problem.
	 * 
	 * @param filename
	 *            name of file or url to be read
	 * @return LP Problem
	 * @exception IOException
	 */

	public static Problem read_mps(String filename) throws IOException {
		return read(filename, true);
	}

	private static boolean isPrefix(String prefix, String filename) {
		return prefix.length() > 0 && filename.indexOf(prefix) == 0;
	}

	private static InputStreamReader open_file(String filename) throws IOException {
		// an empty prefix matches no name: only a non-empty prefix selects the URL branch
		if (isPrefix(decodeText(""), filename) || isPrefix(decodeText(""), filename)) {
			UrlFetcher urlFetch = new UrlFetcher();
			urlFetch.openInput(filename);
			if (urlFetch.checkContentType(true)) {
				InputStreamReader ans = urlFetch.openReader();
				if (Reporter.debugFlag == 0)
					return ans;
			}
			throw new IOException(
					decodeText("") + filename + decodeText("") + decodeText("") + urlFetch.getContentType() + decodeText(""));
		} else
			return new FileReader(new File(filename));
	}

	/**
	 * Reads a file in MPS or LP format and returns an LP Problem.
	 * 
	 * @param filename
	 *            name of file or url to be read
	 * @param is_mps
	 *            if <code>true</code>, file is in MPS format. If
	 *            <code>false</code>, file is in LP format.
	 * @return LP Problem
	 * @exception IOException
	 */

	public static Problem read(String filename, boolean is_mps) throws IOException {
		if (debugLevel > 0) {
			Output.println(decodeText("") + filename);
		}
		Reader in = open_file(filename);
		Problem result = read(in, filename, is_mps);
		in.close();
		return result;
	}

	/**
	 * Reads a problem in MPS or LP format from a Reader.
	 * 
	 * @param in
	 *            the Reader to read from
	 * @param name
	 *            whatever name you want to give internally to the problem
	 * @param is_mps
	 *            if <code>true</code>, input is in MPS format. If
	 *            <code>false</code>, input is in LP format.
	 * @return LP Problem
	 * @exception IOException
	 */

	public static Problem read(Reader in, String name, boolean is_mps) throws IOException {
		if (debugLevel > 0) {
			Output.println(decodeText("") + name + decodeText(""));
		}
		return LpSolver.parseProblem(in, name, is_mps, null);
	}

	/**
	 * Writes an LP Problem to a file in MPS format.
	 * 
	 * @param filename
	 *            <code>(String)</code> the name of the file to write to
	 * @exception IOException
	 *                If the file cannot be written
	 */

	public void write_mps(String filename) throws IOException {
		try {
			write(LpSolver.openReporter(filename), true);
		} catch (QSException e) {
			Check.reportFailure(false, decodeText(""));
			throw new IOException(e);
		}
	}

	/**
	 * Writes an LP Problem to a file in LP format.
	 * 
	 * @param filename
	 *            <code>(String)</code>the name of the file to write to
	 * @exception IOException
	 *                If file cannot be written
	 * @exception QSException
	 */

	public void write_lp(String filename) throws IOException, QSException {
		write(LpSolver.openReporter(filename), false);
	}

	/**
	 * Writes an LP Problem to a file in MPS or LP format.
	 * 
	 * @param filename
	 *            <code>(String)</code>the name of the file to write to
	 * @param is_mps
	 *            if <code>true</code>, file will be in MPS format. If
	 *            <code>false</code>, file will be in LP format.
	 * @exception IOException
	 *                If file cannot be written
	 * @exception QSException
	 */

	public void write(String filename, boolean is_mps) throws IOException, QSException {
		write(LpSolver.openReporter(filename), is_mps);
	}

	/**
	 * Writes an LP Problem to a Reporter in MPS or LP format.
	 * 
	 * @param out
	 *            The Reporter to write to.
	 * @param is_mps
	 *            if <code>true</code>, output will be in MPS format. If
	 *            <code>false</code>, output will be in LP format.
	 * @exception QSException
	 */

	public void write(Reporter out, boolean is_mps) throws QSException {
		readProblem(out, is_mps, null);
	}

	/**
	 * Writes the current basis to a file.
	 * 
	 * @param filename
	 *            <code>(String)</code>the name of the file to write to
	 * @exception QSException
	 */

	public void write_basis(String filename) throws QSException {
		LpSolver s = this;
		LpSolver.check(s);
		NameLookup.writeBasis(s.state, filename);
	}

	/**
	 * Returns the status of this Problem.
	 * 
	 * @see LpSolver#get_status
	 */

	public int get_status() {
		return (super.get_status());
	}

	/**
	 * Optimize this problem using primal simplex.
	 * 
	 * @exception QSException
	 */

	public void opt_primal() throws QSException {
		try {
			super.opt_primal();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
     * Optimize this problem using dual simplex.
     * 
     * @exception QSException
     * @see LpSolver#get_status
     */

	public void opt_dual() throws QSException {
		try {
			super.opt_dual();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Add columns to this Problem. The coefficients are given by column.
	 * 
	 * @param numColumns
	 *            number of columns (variables).
	 * @param colBeg
	 *            array of per-column counts.
	 * @param colCnt
	 *            starting position of each column in rowIdx and idx.
	 * @param rowIdx
	 *            array of row indices.
	 * @param idx
	 *            array of coefficient values.
	 * @param obj
	 *            array of length numColumns containing variable objective
	 *            coefficient value.
	 * @param colLower
	 *            array of length numColumns containing variable lower bound.
	 * @param colUpper
	 *            array of length numColumns containing variable upper bound.
	 * @param columnNames
	 *            array of strings of length numColumns of variables
	 *            names.
	 * @exception QSException
	 */

	public void add_cols(int numColumns, int[] colBeg, int[] colCnt, int[] rowIdx, double[] idx, double[] obj,
			double[] colLower, double[] colUpper, String[] columnNames) throws QSException {
		super.add_cols(numColumns, colBeg, colCnt, rowIdx, idx, obj, colLower, colUpper, columnNames);
	}

	/**
	 * Add a new row.
	 * 
	 * @param rhs
	 *            right hand side of the new row.
	 * @param sense
	 *            sense of the new row.
	 * @param name
	 *            of the new row.
	 * @exception QSException
	 */

	public void new_row(double rhs, char sense, String name) throws QSException {
		try {
			super.new_row(rhs, sense, name);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Add rows to this Problem. The coefficients are given by row.
	 * 
	 * @param rsize
	 *            number of rows to add.
	 * @param rowBeg
	 *            array of length <i>rsize</i> of per-row counts.
	 * @param rowCnt
	 *            starting position of each row in colIdx and idx.
	 * @param colIdx
	 *            array of column indices.
	 * @param idx
	 *            array of coefficient values.
	 * @param rhs
	 *            array of length rsize containing rows right hand side constant.
	 * @param sense
	 *            array of length rsize containing rows sense.
	 * @param rowNames
	 *            array of strings of length rsize of rows (constraint) names.
	 * @exception QSException
	 */

	public void add_rows(int rsize, int[] rowBeg, int[] rowCnt, int[] colIdx, double[] idx, double[] rhs, char[] sense,
			String[] rowNames) throws QSException {
		super.add_rows(rsize, rowBeg, rowCnt, colIdx, idx, rhs, sense, rowNames);
	}

	/**
	 * Delete <i>num</i> rows from this Problem.
	 * 
	 * @param num
	 *            number of rows to delete.
	 * @param rowIdx
	 *            indices of the rows to delete.
	 * @exception QSException
	 */

	public void delete_rows(int num, int[] rowIdx) throws QSException {
		super.delete_rows(num, rowIdx);
	}

	/**
	 * Delete a set of rows from this Problem.
	 * 
	 * @param setrows
	 *            flags of the rows to delete.
	 * @exception QSException
	 */

	public void delete_setrows(int[] setrows) throws QSException {
		super.delete_setrows(setrows);
	}

	/**
	 * Delete <i>num</i> columns from this Problem.
	 * 
	 * @param num
	 *            number of columns to delete.
	 * @param colIdx
	 *            indices of the columns to delete.
	 * @exception QSException
	 */

	public void delete_cols(int num, int[] colIdx) throws QSException {
		super.delete_cols(num, colIdx);
	}

	/**
	 * Changes the sense of the objective function in this Problem.
	 * 
	 * @param objSense
	 *            the new objective sense.
	 */

	public void change_objsense(int objSense) {
		super.change_objsense(objSense);
	}

	/**
	 * Change the sense of rows.
	 * 
	 * @param flen
	 *            number of rows to be modified.
	 * @param rows
	 *            indices of the rows.
	 * @param sense
	 *            the new senses of the rows.
	 * @exception QSException
	 */

	public void change_sense(int flen, int[] rows, char[] sense) throws QSException {
		super.change_sense(flen, rows, sense);
	}

	/**
	 * Change bounds of one or more variables.
	 * 
	 * @param flen
	 *            number of bounds to be modified.
	 * @param columns
	 *            indices of the columns.
	 * @param bds
	 *            which bound of each column to change.
	 * @param values
	 *            the new bound values.
	 * @exception QSException
	 */

	public void change_bounds(int flen, int[] columns, char[] bds, double[] values) throws QSException {
		super.change_bounds(flen, columns, bds, values);
	}

	/**
	 * Load the given basis.
	 * 
	 * @param bas
	 *            the Basis to load.
	 * @exception QSException
	 */

	public void load_basis(Basis bas) throws QSException {
		super.load_basis(bas);
	}

	/** 
     * Load a basis given by the statuses of the columns and rows.
     *   
     * @param cstat
     *            Basis Status of columns, char array of length columns
     * @param rstat
     *            Basis Status of rows, char array of length rows
     * @exception QSException
     * @see LpSolver#load_basis
     */

	public void load_basis_array(char[] cstat, char[] rstat) throws QSException {
		super.load_basis_array(cstat, rstat);
	}

	/**
	 * Load a basis together with row norms.
	 */
	public void load_basis_and_row_norms_array(char[] cstat, char[] rstat, double[] dualNorms) throws QSException {
		super.load_basis_and_row_norms_array(cstat, rstat, dualNorms);
	}

	/**
	 * Get current basis into the specified arrays.
	 * 
	 * @param cstat
	 *            Basis Status of columns, char array of length columns
	 * @param rstat
	 *            Basis Status of rows, char array of length rows
	 * @exception QSException
	 * @see LpSolver#get_basis_array
	 */

	public void get_basis_array(char[] cstat, char[] rstat) throws QSException {
		super.get_basis_array(cstat, rstat);
	}

	/**
	 * Get current basis and row norms
	 * @see LpSolver#get_basis_array
	 */
	public void get_basis_and_row_norms_array(char[] cstat, char[] rstat, double[] dualNorms) throws QSException {
		super.get_basis_and_row_norms_array(cstat, rstat, dualNorms);
	}

	/**
	 * Compute row norms
	 */
	public void compute_row_norms() throws QSException {
		super.compute_row_norms();
	}

	/** Free this Problem.
	    This method calls the LpSolver free method. */

	public void free() {
		super.free();
	}

	/**
	 * Get the solution.
	 * 
	 * @param x
	 *            array to receive the primal solution.
	 * @param slack
	 *            array to receive the dual solution (the second array is pi).
	 * @param rc
	 *            array to receive the slack values.
	 * @param pi
	 *            array to receive the reduced costs.
	 * @return the objective value
	 * @exception QSException
	 * @see LpSolver#get_solution
	 */

	public double get_solution(double[] x, double[] slack, double[] rc, double[] pi) throws QSException {
		return (super.get_solution(x, slack, rc, pi));
	}

	/**
	 * Get the objective value.
	 * 
	 * @exception QSException
	 * @see LpSolver#get_objval
	 */
	public double get_objval() throws QSException {
		return (super.get_objval());
	}

	/**
	 * Get the name of the objective function of this Problem.
	 * 
	 * @exception QSException
	 * @see LpSolver#get_objname
	 */

	public String get_objname() throws QSException {
		return super.get_objname();
	}

	/**
	 * Get the primal solution.
	 * 
	 * @param x
	 *            array to receive the primal solution.
	 * @exception QSException
	 * @see LpSolver#get_x_array
	 */
	public void get_x_array(double[] x) throws QSException {
		super.get_x_array(x);
	}

	/**
	 * Get the slack vector.
	 * 
	 * @param slack
	 *            array to receive the slack values.
	 * @exception QSException
	 * @see LpSolver#get_slack_array
	 */

	public void get_slack_array(double[] slack) throws QSException {
		super.get_slack_array(slack);
	}

	/**
	 * Get the reduced costs.
	 * 
	 * @param rc
	 *            array to receive the reduced costs.
	 * @exception QSException
	 * @see LpSolver#get_rc_array
	 */

	public void get_rc_array(double[] rc) throws QSException {
		super.get_rc_array(rc);
	}

	/**
	 * Get the dual solution.
	 * 
	 * @param pi
	 *            array to receive the dual values.
	 * @exception QSException
	 * @see LpSolver#get_pi_array
	 */
	public void get_pi_array(double[] pi) throws QSException {
		super.get_pi_array(pi);
	}

	/**
	 * Get current number of columns.
	 * 
	 * @return Current number of columns in this Problem.
	 */

	public int get_colcount() {
		return (super.get_colcount());
	}

	/**
	 * Get name of the Problem.
	 * 
	 * @return Problem's name.
	 */

	public String get_name() {
		return (super.get_name());
	}

	/**
	 * Get current number of rows.
	 * 
	 * @return Number of rows
	 */
	public int get_rowcount() {
		return (super.get_rowcount());
	}

	/**
	 * Get current number of non zeros.
	 * 
	 * @return Number of non-zero coefficients.
	 */

	public int get_nzcount() {
		return (super.get_nzcount());
	}

	/**
	 * Get the objective coefficients of this Problem.
	 * 
	 * @param dir
	 *            array to be filled with the objective vector.
	 * @exception QSException
	 * @see LpSolver#get_obj
	 */

	public void get_obj(double[] dir) throws QSException {
		super.get_obj(dir);
	}

	/**
	 * Get current RHS name.
	 * 
	 * @see LpSolver#get_rhsname
	 */

	public String get_rhsname() {
		return super.get_rhsname();
	}

	/**
	 * Gets current name of each row.
	 * 
	 * @param rnames
	 *            String array to receive the row names.
	 * @exception QSException
	 * @see LpSolver#get_rownames
	 */

	public void get_rownames(String[] rnames) throws QSException {
		super.get_rownames(rnames);
	}

	/**
	 * Gets current name of each column.
	 * 
	 * @param cnames
	 *            String array to receive the column names.
	 * @see LpSolver#get_colnames
	 */

	public void get_colnames(String[] cnames) {
		super.get_colnames(cnames);
	}

	/**
	 * Print out the primal solution.
	 * 
	 * @param out
	 *            the Reporter to write to.
	 * @param details
	 *            detail flag.
	 * @param lineW
	 *            line parameter.
	 * @exception QSException
	 * @see LpSolver#print_x
	 */

	public int print_x(Reporter out, boolean details, int lineW) throws QSException {
		return super.print_x(out, details, lineW);
	}

	/**
	 * Print out the reduced costs. See print_x.
	 * 
	 * @param out
	 *            the Reporter to write to.
	 * @param details
	 *            detail flag.
	 * @param lineW
	 *            line parameter.
	 * @exception QSException
	 * @see LpSolver#print_rc
	 */

	public int print_rc(Reporter out, boolean details, int lineW) throws QSException {
		return super.print_rc(out, details, lineW);
	}

	/**
	 * Print out the dual solution. See print_x.
	 * 
	 * @param out
	 *            the Reporter to write to.
	 * @param details
	 *            detail flag.
	 * @param lineW
	 *            line parameter.
	 * @exception QSException
	 * @see LpSolver#print_pi
	 */
	public int print_pi(Reporter out, boolean details, int lineW) throws QSException {
		return super.print_pi(out, details, lineW);
	}

	/**
	 * Print out the slack values. See print_x.
	 * 
	 * @param out
	 *            the Reporter to write to.
	 * @param details
	 *            detail flag.
	 * @param lineW
	 *            line parameter.
	 * @exception QSException
	 * @see LpSolver#print_slack
	 */

	public int print_slack(Reporter out, boolean details, int lineW) throws QSException {
		return super.print_slack(out, details, lineW);
	}

	/**
	 * Change a solver parameter.
	 * 
	 * @param key
	 *            the parameter key.
	 * @param val
	 *            the new value.
	 * @exception QSException
	 * @see LpSolver#setparam
	 */

	public void setparam(int key, int val) throws QSException {
		super.setparam(key, val);
	}

	/**
	 * Read the value of a solver parameter.
	 * 
	 * @param key
	 *            the parameter key.
	 * @return int value of the parameter associated with the given key.
	 * @exception QSException
	 * @see LpSolver#getparam
	 */

	public int getparam(int key) throws QSException {
		return super.getparam(key);
	}
	private static String decodeText(String encodedText) {
		char[] charSequence = encodedText.toCharArray();
		int length = charSequence.length;
		for (int i = 0; i < length; i++) {
			char encryptedChar = charSequence[i];
			switch (i % 5) {
			case 0:
				charSequence[i] = (char) (encryptedChar ^ 65);
				break;
			case 1:
				charSequence[i] = (char) (encryptedChar ^ 16);
				break;
			case 2:
				charSequence[i] = (char) (encryptedChar ^ 95);
				break;
			case 3:
				charSequence[i] = (char) (encryptedChar ^ 13);
				break;
			default:
				charSequence[i] = (char) (encryptedChar ^ 65);
				break;
			}
		}
		return new String(charSequence);
	}
}
