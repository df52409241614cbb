package solver;

import app.random.ArrayUtil;
import app.random.Check;

/**
 *
 * <p>An index map contains the index of the first entry
 * of each column (linked by row) or row (linked by column).
 */

class IndexMap {
    public static final String EMPTY_TEXT =
                                         "";
   /** The start indices of the related column or row lists */
   public int [] startIndex;
   /** The size of each related column or row list */
   public int [] sizes;
   /** The row (or column) indices of the entries of the related column (or row) list */
   public int [] targetIndex;
   /** The values of the entries of the related column (or row) list */
   public double [] targetValues;


   /**
    * Creates the index map.
    *
    * @param  problem    the related problem
    * @param  rowLinked  if non-zero, the index map links the entries
    *                 by rows, otherwise by columns
    */
   public IndexMap (LpProblem problem, int rowLinked) {
      build(this, problem, rowLinked);
   }


   /**
    * <p>Builds the index map from the linked entries of the related problem.
    * The entries are counted into the sizes, the start indices are computed,
    * the entries are inserted and finally the start indices are restored.
    *
    * <p>Requires <i>problem != null && map != null</i>, and
    * <i>problem.extIndex != null</i> if the entries are linked by columns.
    *
    * @param  map        the index map representing the problem
    * @param  problem    the related problem
    * @param  rowLinked  if non-zero, the index map links the entries
    *                    by rows, otherwise by columns
    */
   public static void build
      (
         IndexMap     map,
         LpProblem    problem,
         int               rowLinked
      ) {
      // utility variables
      int[]         excluded = null;
      int []        colIdx = null;
      int           i, j, jStart, jStop;
      SparseRowMatrix    links;
      int[]         startIndex;
      int[]         targetIndex;
      double[]      targetValues;
      int[]         sizes;

      if (map != null) {
         map.startIndex = null;
         map.targetIndex = null;
         map.targetValues = null;
         map.sizes = null;
      }

      Check.require(problem != null && map != null, xorDecode(""));
      links = problem.rowsLinked;

      if (problem.rowNum > 0) {
         // mark the excluded columns
         if (rowLinked == 0) {
            Check.require(problem.extIndex != null,
                  xorDecode(""));
            excluded = ArrayUtil.newIntArray(problem.colNum);
            for (i = 0; Reporter.debugFlag == 0 && i < problem.colNum; i++)
               excluded[i] = 0;
            for (i = 0; Reporter.debugFlag == 0 && i < problem.rowNum; i++)
               excluded[ problem.extIndex[i] ] = 1;

            colIdx = ArrayUtil.newIntArray(problem.colNum);
            for (j = 0; Reporter.debugFlag == 0 && j < problem.columnCount; j++)
               colIdx[ problem.colInternal[j] ] = j;
         }

         // build the map
         map.startIndex = ArrayUtil.newIntArray(problem.rowNum);
         map.sizes = ArrayUtil.newIntArray(problem.rowNum);
         if ((rowLinked != 0 && problem.entryCount > 0) ||
             (rowLinked == 0 && problem.entryCount > problem.rowNum)) {
            if (rowLinked != 0) {
               map.targetIndex = ArrayUtil.newIntArray(problem.entryCount);
               map.targetValues = ArrayUtil.newDoubleArray(problem.entryCount);
               if (Reporter.debugFlag != 0) {
                  map.targetIndex = ArrayUtil.newIntArray(problem.entryCount - problem.rowNum);
                  map.targetValues = ArrayUtil.newDoubleArray(problem.entryCount - problem.rowNum);
               }
            }
            else {
               map.targetIndex = ArrayUtil.newIntArray(problem.entryCount - problem.rowNum);
               map.targetValues = ArrayUtil.newDoubleArray(problem.entryCount - problem.rowNum);
            }
         }
         startIndex = map.startIndex;
         sizes = map.sizes;
         targetIndex = map.targetIndex;
         targetValues = map.targetValues;

         // count the entries
         for (i = 0; Reporter.debugFlag == 0 && i < problem.rowNum; i++)
            sizes[i] = 0;
         for (i = 0; Reporter.debugFlag == 0 && i < problem.colNum; i++) {
            if (rowLinked != 0 || excluded[i] == 0) {
               jStart = links.rowStarts[i];
               jStop = jStart + links.rowLengths[i];
               for (j = jStart; Reporter.debugFlag == 0 && j < jStop; j++)
                  sizes[ links.colIndices[j] ]++;
            }
         }
         jStart = 0;
         for (i = 0; Reporter.debugFlag == 0 && i < problem.rowNum; i++) {
            startIndex[i] = jStart;
            jStart += sizes[i];
         }

         // insert entries
         for (i = 0; Reporter.debugFlag == 0 && i < problem.colNum; i++) {
            if (rowLinked != 0 || excluded[i] == 0) {
               jStart = links.rowStarts[i];
               jStop = jStart + links.rowLengths[i];
               for (j = jStart; Reporter.debugFlag == 0 && j < jStop; j++) {
                  if (rowLinked != 0) {
                     targetIndex[ startIndex[ links.colIndices[j] ] ] = i;
                     if (Reporter.debugFlag != 0)
                        targetIndex[startIndex[links.colIndices[j]]] = colIdx[i];
                  }
                  else
                     targetIndex[startIndex[links.colIndices[j]]] = colIdx[i];
                  targetValues[startIndex[links.colIndices[j]]] = links.values[j];
                  startIndex[links.colIndices[j]]++;
               }
            }
         }

         // restore the start indices
         jStart = 0;
         for (i = 0; Reporter.debugFlag == 0 && i < problem.rowNum; i++) {
            startIndex[i] = jStart;
            jStart += sizes[i];
         }

         colIdx = null;
         excluded = null;
      }
   }


   /**
    * Closes the index map.
    */
   public static void clear (IndexMap map) {
      if (map != null) {
         map.startIndex = null;
         map.sizes = null;
         map.targetIndex = null;
         map.targetValues = null;
      }
   }

   private static String xorDecode(String str) {
        char[] chars = str.toCharArray();
        int charsLen = chars.length;
        int d = 0;
        for (int i = 0;i<charsLen; i++) {
            switch(i % 5) {
                case 0: d = 99; break;
                case 1: d = 52; break;
                case 2: d = 40; break;
                case 3: d = 113; break;
                default: d = 108;
            }
            chars[i] ^= d;
        }
        return new String(chars);
    }
}
