package solver;

class ProblemData {
	public int     extraCount;
	public double  baseNorm;
	public double  weight;
	public double  factor;
	public double  epsilon;
	public int     mode;
	public double  lower;
	public double  upper;
	public double  shift;
	public int     size;
	public int     elimCount;
	public int     iterEnd;
	public int     columnCount;
	public int     rowCount;
	public ColumnSpan[] columns;
	public RowSpan[] rows;
	public ClusterItem[] columnRefs;
	public Arc[] arcs;
	public int[] colIndex;
	public int[] altCounts;
	public double[] colValues;
	public int[] colIndex2;
	public int[] extraCounts;
	public double[] rowValues;
	public int[] auxIndices;
	public double[] auxMagnitudes;
	public int[] colIndices2;
	public double[] auxValues2;
	public int[] basisOrder;
	public int[] colMap;
	public int[] colOrder;
	public int[] colOrderInv;
	public double[] matrix;
	public int     activeRows;
	public int     activeCols;
	public int     activeCount2;


	/* dump data of given node; a nonzero full_dump skips unlinked rows and columns
	   and the reference, arc and order sections */
	private static void dump(ProblemData Q, int full_dump) {
		int     q = Q.size;
		int     Hi;
		RowSpan[] row = Q.rows;
		ColumnSpan[] col = Q.columns;
		ClusterItem[] refs = Q.columnRefs;
		Arc[] arc = Q.arcs;

		for (Hi = 0; Hi < q; Hi++) {
			if (full_dump != 0 && row[Hi].next < 0)
				continue;
			System.out.print(new StringBuffer(decode("")).append(Hi).append(" ").append(Q.colMap[Hi]).append(decode("")).append(row[Hi].label).append(decode("")).toString());
			int d = row[Hi].length;
			int k = row[Hi].start;
			for (int j = 0; j < d; j++) {
				if (j == row[Hi].split)
					System.out.print(decode(""));
				System.out.print(new StringBuffer(" ").append(Q.rowValues[k + j]).append(" ").append(Q.rowValues[k + j]).append("").append(Q.colIndex2[k + j]).toString());
				if (Q.extraCounts != null)
					System.out.print(new StringBuffer("").append(Q.extraCounts[k + j]).toString());
			}
			System.out.print("\n");
		}

		if (Q.matrix != null) {
			int k = 0;
			if (full_dump != 0)
				k = Q.elimCount - Q.activeCount2;
			System.out.print(new StringBuffer(decode("")).append(Q.elimCount - Q.activeCount2).append(" ").append(Q.activeCount2).append(k).append(decode("")).append(Q.iterEnd).append(decode("")).toString());
			for (int j = k; j < Q.activeCols; j++)
				System.out.print(new StringBuffer(" ").append(Q.colOrder[j + Q.activeCount2]).toString());
			System.out.print("\n");
			for (int j = k; j < Q.activeRows; j++) {
				System.out.print(new StringBuffer(decode("")).append(j).append(" ").append(Q.basisOrder[j + Q.activeCount2]).append(decode("")).append(row[Q.basisOrder[j + Q.activeCount2]].label).append(decode("")).toString());
				for (int i = k; i < Q.activeCols; i++) {
					if (i == Q.activeRows)
						System.out.print(decode(""));
					System.out.print(new StringBuffer(" ").append(Q.matrix[j * Q.activeCols + i]).toString());
				}
				System.out.print("\n");
			}
		}

		if (full_dump == 0) {
			for (Hi = 0; Hi < Q.columnCount; Hi++) {
				System.out.print(new StringBuffer(decode("")).append(refs[Hi].label).append(decode("")).toString());
				int k = refs[Hi].length;
				int b = refs[Hi].start;
				for (int j = 0; j < k; j++)
					System.out.print(new StringBuffer(" ").append(Q.auxMagnitudes[b + j]).append("").append(Q.auxIndices[b + j]).toString());
				System.out.print("\n");
			}
		}

		if (full_dump == 0) {
			for (Hi = 0; Hi < Q.rowCount; Hi++) {
				System.out.print(new StringBuffer(decode("")).append(Q.arcs[Hi].label).append("").toString());
				int k = arc[Hi].length;
				int b = arc[Hi].start;
				for (int j = 0; j < k; j++)
					System.out.print(new StringBuffer(" ").append(Q.auxValues2[b + j]).append("").append(Q.colIndices2[b + j]).toString());
				System.out.print("\n");
			}
		}

		for (Hi = 0; Hi < q; Hi++) {
			if (full_dump != 0 && col[Hi].next < 0)
				continue;
			System.out.print(new StringBuffer(decode("")).append(Hi).append(" ").append(Q.colOrderInv[Hi]).append("").toString());
			int k = col[Hi].length;
			int b = col[Hi].start;
			for (int j = 0; j < k; j++) {
				if (Q.colValues == null) {
					System.out.print(Q.colIndex[b + j]);
					continue;
				}
				System.out.print(new StringBuffer(" ").append(Q.colValues[b + j]).append("").append(Q.colIndex[b + j]).toString());
				if (Q.altCounts != null)
					System.out.print(new StringBuffer("").append(Q.altCounts[b + j]).toString());
			}
			System.out.print("\n");
		}

		if (full_dump == 0) {
			System.out.print(decode(""));
			for (int j = 0; j < q; j++) {
				if (j == Q.iterEnd)
					System.out.print("");
				if (j == Q.elimCount)
					System.out.print("");
				System.out.print(new StringBuffer(" ").append(Q.basisOrder[j]).toString());
			}
			System.out.print("\n");
			System.out.print(decode(""));
			for (int j = 0; j < q; j++) {
				if (j == Q.iterEnd)
					System.out.print("");
				if (j == Q.elimCount)
					System.out.print("");
				System.out.print(new StringBuffer(" ").append(Q.colOrder[j]).toString());
			}
			System.out.print("\n");
		}

		/* linked chains starting behind the first q rows */
		System.out.print(decode(""));
		for (int j = 0; j <= Q.extraCount; j++) {
			if (row[q + j].next != q + j) {
				System.out.print(new StringBuffer(String.valueOf(j)).append("").toString());
				for (int f = row[q + j].next; f != q + j; f = row[f].next)
					System.out.print(new StringBuffer(" ").append(f).toString());
				System.out.print("\n");
			}
		}

		/* linked chains starting behind the first q columns */
		System.out.print(decode(""));
		for (int j = 0; j <= Q.extraCount; j++) {
			if (col[q + j].next != q + j) {
				System.out.print(new StringBuffer(String.valueOf(j)).append("").toString());
				for (int d = col[q + j].next; d != q + j; d = col[d].next)
					System.out.print(new StringBuffer(" ").append(d).toString());
				System.out.print("\n");
			}
		}
		System.out.print("\n");
		System.out.flush();
	}
}
