package solver;

import app.random.ArrayUtil;
import app.random.Check;

/**
 *
 * <p>A sparse vector with separate row and column storage.
 */
class SparseVector {

    /** The number of nonzero row entries. */
    public int rowCount;
    /** The number of nonzero column entries. */
    public int colCount;
    /** The indices of the nonzero row entries. */
    public char [] rowNames;
    /** The indices of the nonzero column entries. */
    public char [] colNames;
    /** The values of the nonzero row entries. */
    public double [] rowValues;
    /** The values of the nonzero column entries. */
    public double [] colValues;


    /** Creates a string representation of the sparse vector. */
    public String toString () {
        return new StringBuffer(xorDecode("")).append(colCount)
            .append(xorDecode("")).append(rowCount)
            .append(xorDecode("")).append(rowNames == null ? null : new String(rowNames))
            .append(xorDecode("")).append(colNames == null ? null : new String(colNames))
            .append(xorDecode("")).append(rowValues)
            .append(xorDecode("")).append(colValues).toString();
    }

    /** Create a sparse vector. */
    public SparseVector () {
        rowNames = null;
        colNames = null;
        rowValues = null;
        colValues = null;
        rowCount = 0;
        colCount = 0;
    }


    /** Closes a sparse vector and sets the relevant statistics to zero. */
    public static void clear (SparseVector vector) {
        if (vector != null) {
            vector.rowNames = null;
            vector.colNames = null;
            vector.rowValues = null;
            vector.colValues = null;
            vector.rowCount = 0;
            vector.colCount = 0;
        }
    }


    /**
     * Allocate the space for a sparse vector.
     *
     * <p>Requires <i>vector != null</i>.
     *
     * @param rows the number of row entries
     * @param cols the number of column entries
     */
    public static void allocate
        (
            SparseVector vector,
            int          rows,
            int          cols
        ) {
        Check.require(vector != null, xorDecode(""));
        
        vector.rowCount = rows;
        vector.colCount = cols;
        if (rows > 0)
            vector.rowNames = ArrayUtil.newCharArray(rows);
        if (cols > 0)
            vector.colNames = ArrayUtil.newCharArray(cols);
        return;
    }

    private static String xorDecode(String str) {
        char[] chars = str.toCharArray();
        int charsLen = chars.length;
        int d = 17;
        for (int i = 0;i<charsLen; i++) {
            switch(i % 5) {
                case 0: d = 46; break;
                case 1: d = 76; break;
                case 2: d = 17; break;
                case 3: d = 96; break;
                default: d = 17;
            }
            chars[i] ^= d;
        }
        return new String(chars);
    }
}
