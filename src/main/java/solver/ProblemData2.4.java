package solver;

import app.random.ArrayUtil;
import app.random.Output;

class ProblemData2
{

  //---------------------------------------------------------------------------

  public int cycleCount;                   // maximum depth of the Markowitz search
  public double objective;
  public double initialValue;
  public double dropTolerance;
  public double averageDistance;           // storage factor for the row index/value arrays
  public double gap;                       // storage factor for the column index array
  public double blockFillFactor;           // storage factor for the block arrays
  public double growth;
  public double dropTol;
  public double tolerance;
  public int maxRows;                      // maximum number of pivot rows/columns to consider
  public int maxColumns;
  public double bound;
  public double dualGap;
  public double maxMagnitude;              // largest magnitude seen while checking for stalling
  public double weight;
  public double currentStep;               // Markowitz search: current ratio limit
  public int size;                         // order of the matrix
  public int elimCount;                    // next pivot position from the front
  public int iterEnd;                      // next pivot position from the back
  public int blockCount;                   // number of blocks currently stored

  public ColumnSpan[] columns;
  public RowSpan[] rows;
  public ClusterItem[] columnRefs;         // one entry per stored block

  public int[] colIndex;                   // row indices of the column entries
  public int[] colIndex2;                  // column indices of the row entries
  public double[] rowValues;               // values of the row entries
  public int[] auxIndices;                 // index vectors of the blocks
  public double[] auxMagnitudes;           // value vectors of the blocks

  public int columnStorageEnd;             // end of the row storage
  public int capacity;                     // size of the row index/value storage
  public int blockStorageEnd;              // end of the column storage
  public int colCapacity;                  // size of the column index storage
  public int auxFill;                      // used part of the block storage
  public int auxCapacity;                  // size of the block storage

  //---------------------------------------------------------------------------

  public static final int MIN_LEVEL = 3;

  //---------------------------------------------------------------------------

  public static int debugLevel = 0;

  // setting this to true enables checking for stalling elements
  // (where LU-factorization may get inaccurate)
  public static boolean checkStall = false;

  //---------------------------------------------------------------------------

  // Eliminates the given pivot, storing the multipliers of a general pivot as a new block
  private static void eliminate(ProblemData2 This, int row, int column)
  {
    ColumnSpan[] col = This.columns;
    RowSpan[] rw = This.rows;
    ClusterItem[] blocks = This.columnRefs;
    int position = This.elimCount;

    if (col[column].count == 1)
    {
      // column singleton: nothing to eliminate below the pivot
      recordPivot(This, position, row, column);
      This.elimCount++;
      int rSite = rw[row].start;
      int[] rIndex = This.colIndex2;
      double[] rValues = This.rowValues;
      int length = rw[row].length;
      for (int k = 0; k < length; k++)
      {
        int j = rIndex[k + rSite];
        removeRowFromColumn(This, row, j);
        if (j == column)
        {
          // move the pivot entry to the front of the row
          rIndex[k + rSite] = rIndex[rSite];
          rIndex[rSite] = column;
          double v = rValues[rSite];
          rValues[rSite] = rValues[k + rSite];
          rValues[k + rSite] = v;
        }
      }
      removeRow(This, row);
      removeColumn(This, column);
      return;
    }

    if (rw[row].length == 1)
    {
      // row singleton: pivot is placed at the back
      This.iterEnd--;
      recordPivot(This, This.iterEnd, row, column);
      int cSite = col[column].start;
      int[] cIndex = This.colIndex;
      int count = col[column].count;
      for (int k = 0; k < count; k++)
      {
        removeColumnFromRow(This, cIndex[k + cSite], column);
      }
      removeRow(This, row);
      removeColumn(This, column);
      return;
    }

    recordPivot(This, position, row, column);
    This.elimCount++;
    int count = col[column].count;
    if (This.auxFill + count >= This.auxCapacity)
    {
      growAuxStorage(This, count);
    }
    int fill = This.auxFill;
    blocks[This.blockCount].start = fill;
    blocks[This.blockCount].row = row;
    int[] aIndex = This.auxIndices;
    double[] aValues = This.auxMagnitudes;
    loadRow(This, row);
    for (int k = 0; k < count; k++)
    {
      int r = This.colIndex[col[column].start + k];
      if (r != row)
      {
        double v = eliminationValue(This, row, r, column);
        aIndex[fill] = r;
        aValues[fill] = v;
        fill++;
        if (checkStall)
        {
          if ((v >= 0.0 ? v : -v) > This.maxMagnitude)
          {
            This.maxMagnitude = v >= 0.0 ? v : -v;
          }
          if (rw[row].maxAbs > This.maxMagnitude)
          {
            This.maxMagnitude = rw[row].maxAbs;
          }
        }
      }
    }
    blocks[This.blockCount].length = fill - blocks[This.blockCount].start;
    This.auxFill = fill;
    This.blockCount++;
    unloadRow(This, row);

    int rSite = rw[row].start;
    int[] rIndex = This.colIndex2;
    double[] rValues = This.rowValues;
    int length = rw[row].length;
    for (int k = 0; k < length; k++)
    {
      int j = rIndex[k + rSite];
      removeRowFromColumn(This, row, j);
      if (j == column)
      {
        // move the pivot entry to the front of the row
        rIndex[k + rSite] = rIndex[rSite];
        rIndex[rSite] = column;
        double v = rValues[rSite];
        rValues[rSite] = rValues[k + rSite];
        rValues[k + rSite] = v;
      }
    }
    removeRow(This, row);
    removeColumn(This, column);
  }

  // Chooses the acceptable row of the column with the fewest active entries
  private static int findBestPivotColumn(ProblemData2 This, int i)
  {
    ColumnSpan[] col = This.columns;
    RowSpan[] row = This.rows;
    int[] cIndex = This.colIndex;
    int l = col[i].count;     // number of entries in the column
    int cSite = col[i].start; // index in the column index
    double prudence = This.currentStep;   // minimum "row val/max val" ratio to proceed
    int c = -1,    // active entries of the best row
      a = -1;      // best row

    for (int j = 0; j < l; j++)
    {
      int r = cIndex[cSite + j];
      if ((c == -1
        || row[r].activeCount < c)
        && ((getValue(This, r, i) >= 0.0) ?
          getValue(This, r, i) :
          (-getValue(This, r, i)))
          >= prudence * row[r].maxAbs)
      {
        c = row[r].activeCount;
        a = r;
      }
    }
    return a;
  }

  // Always choose column with the least non-zeros;
  private static int findBestPivotRow(ProblemData2 This, int i)
  {
    ColumnSpan[] col = This.columns;
    RowSpan[] row = This.rows;
    int[] rIndex = This.colIndex2;
    double[] rValues = This.rowValues;

    int l = row[i].activeCount,  // number of active entries in the row
      rSite = row[i].start;      // index in the row index

    double prudence = This.currentStep * row[i].maxAbs;  // anticipated row limit

    int c = -1,
      q = -1;

    for (int k = 0; k < l; k++)
    {
      int j = rIndex[rSite + k];
      if ((c == -1
        || col[j].count < c)
        && (((rValues[rSite + k] >= 0.0) ?
          rValues[rSite + k] :
          (-rValues[rSite + k]))
          >= prudence))
      {
        c = col[j].count;
        q = j;
      }
    }
    return q;
  }

  // Markowitz pivot search; returns 0 when a pivot was found
  private static int choosePivot(ProblemData2 This, PivotResult pivot)
  {
    ColumnSpan[] col = This.columns;
    RowSpan[] row = This.rows;

    int iso = This.size;
    int cycles = This.cycleCount;       // maximal Markowitz search depth
    int possible = This.maxRows;        // maximum number of candidates to inspect
    try
    {
      // list iso + 1 holds the singleton columns
      if (col[iso + 1].next != iso + 1)
      {
        int j = col[iso + 1].next;
        int h = This.colIndex[col[j].start];
        pivot.column = j;
        pivot.row = h;
        return 0;
      }

      // list iso + 1 of the rows holds the singleton rows
      if (row[iso + 1].next != iso + 1)
      {
        int h = row[iso + 1].next;
        pivot.column = This.colIndex2[row[h].start];
        pivot.row = h;
        return 0;
      }

      int best = iso * iso;    // Markowitz degree
      int xp = 0;

      pivot.row = -1;
      pivot.column = -1;

      int cycle = 2;
      while (cycle <= cycles
        && best > (cycle - 1) * (cycle - 1))
      {
        if (col[iso + cycle].next != iso + cycle)
        {
          int j = col[iso + cycle].next;
          while (j != iso + cycle)
          {
            int h = findBestPivotColumn(This, j);
            if (h >= 0)
            {
              int cost = (col[j].count - 1) * (row[h].activeCount - 1);
              if (cost < best)
              {
                best = cost;
                pivot.column = j;
                pivot.row = h;
                if (best <= (cycle - 1) * (cycle - 1))
                {
                  return 0;
                }
              }
            }
            else
            {
              // no acceptable pivot in this column: take it off its list
              j = col[j].prev;
              unlinkColumn(This, col[j].next);
            }
            if (++xp >= possible
              && best < iso * iso)
            {
              return 0;
            }
            j = col[j].next;
          }
        }

        if (row[iso + cycle].next != iso + cycle)
        {
          int h = row[iso + cycle].next;
          while (h != iso + cycle)
          {
            int j = findBestPivotRow(This, h);
            if (j >= 0)
            {
              int cost = (col[j].count - 1) * (row[h].activeCount - 1);
              if (cost < best)
              {
                best = cost;
                pivot.column = j;
                pivot.row = h;
                if (best <= cycle * (cycle - 1))
                {
                  return 0;
                }
              }
            }
            if (++xp >= possible
              && pivot.column >= 0)
            {
              return 0;
            }
            h = row[h].next;
          }
        }
        cycle++;
      }

      if (best < iso * iso)
      {
        return 0;
      }
      System.err.print(decodeText(""));
      return 7;
    }
    finally
    {
      if (debugLevel > 0)
      {
        Output.println(decodeText("") + pivot.column + "" + pivot.column);
      }
    }
  }

  // Allocates missing work arrays and lays out the row and column storage
  private static void allocateWorkArrays(ProblemData2 This)
  {
    ColumnSpan[] col = This.columns;
    RowSpan[] row = This.rows;
    int iso = This.size;

    int nonzeros = 0;
    for (int i = 0; i < iso; i++)
    {
      nonzeros += row[i].length;
    }

    if (This.colIndex == null)
    {
      This.colCapacity = (int) (nonzeros * This.gap);
      This.colIndex = ArrayUtil.newIntArray(This.colCapacity + 1);
    }
    if (This.colIndex2 == null
      || This.rowValues == null)
    {
      This.capacity = (int) (nonzeros * This.averageDistance);
      This.colIndex2 = ArrayUtil.newIntArray(This.capacity + 1);
      This.rowValues = ArrayUtil.newDoubleArray(This.capacity);
    }
    if (This.auxIndices == null
      || This.auxMagnitudes == null)
    {
      This.auxCapacity = (int) (nonzeros * This.blockFillFactor);
      This.auxIndices = ArrayUtil.newIntArray(This.auxCapacity);
      This.auxMagnitudes = ArrayUtil.newDoubleArray(This.auxCapacity);
    }

    int count = 0;
    for (int i = 0; i < iso; i++)
    {
      row[i].start = count;
      count += row[i].length;
      row[i].length = row[i].start;
    }
    This.columnStorageEnd = count;

    count = 0;
    for (int i = 0; i < iso; i++)
    {
      col[i].start = count;
      count += col[i].count;
      col[i].count = col[i].start;
    }
    This.blockStorageEnd = count;
    This.auxFill = 0;
  }
}
