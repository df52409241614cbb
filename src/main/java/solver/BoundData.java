package solver;

import app.random.ArrayUtil;
import app.random.Check;

/**
 * <p>The data of a bound.
 *
 */
class BoundData {
private static final String versionTag =
   "$Id: lpdata.java,v 4.1 2002/05/06 15:06:41 jdoe Exp $ ";


   /** The lower row bounds */
   public double[]  rowLower;
   /** The upper row bounds */
   public double[]  rowUpper;
   /** The lower column bounds */
   public double[]  colLower;
   /** The upper column bounds */
   public double[]  colUpper;
   /** The bound distance */
   public double  bound;
   /** The bound count */
   public int count;
   /** The number of row bounds. */
   public int rows;
   /** The number of column bounds. */
   public int cols;


   /** Creates a new bound data set. */
   public BoundData () {
      clear(this);
   }


   /**
    * Re-initializes the bound data sets and sets all the
    * statistics to zero.
    */
   public static void clear (BoundData bounds) {
      if (bounds != null) {
         bounds.rowLower = null;
         bounds.rowUpper = null;
         bounds.colLower = null;
         bounds.colUpper = null;
         bounds.bound = 0.0;
         bounds.rows = 0;
         bounds.cols = 0;
         bounds.count = 0;
      }
   }


   /**
    * Closes the bound data sets but the bound distance
    * is not altered.
    */
   public static void clearLinks (BoundData bounds) {
      if (bounds != null) {
         bounds.rowLower = null;
         bounds.rowUpper = null;
         bounds.colLower = null;
         bounds.colUpper = null;
         bounds.rows = 0;
         bounds.cols = 0;
         bounds.count = 0;
      }
   }


   /**
    * <p>Allocates the space for storing the bound data values.
    *
    * <p>Requires <i>bounds != null</i>.
    *
    * @param rows    the number of rows related to the bound values
    * @param cols    the number of columns related to the bound values
    */
   public static void allocate
      (
         BoundData bounds,
         int           rows,
         int           cols
      ) {
      Check.require(bounds != null, xorDecode(""));
      bounds.rows = rows;
      bounds.cols = cols;
      if (rows > 0) {
         bounds.rowLower = ArrayUtil.newDoubleArray(rows);
         bounds.rowUpper = ArrayUtil.newDoubleArray(rows);
      }
      if (cols > 0) {
         bounds.colLower = ArrayUtil.newDoubleArray(cols);
         bounds.colUpper = ArrayUtil.newDoubleArray(cols);
      }
      return;
   }

   private static String xorDecode(String str) {
        char[] chars = str.toCharArray();
        int charsLen = chars.length;
        int d = 16;
        for (int i = 0;i<charsLen; i++) {
            switch(i % 5) {
                case 0: d = 104; break;
                case 1: d = 12; break;
                case 2: d = 99; break;
                case 3: d = 94; break;
                default: d = 16;
            }
            chars[i] ^= d;
        }
        return new String(chars);
    }
}
