package solver;

import app.random.ArrayUtil;

class ProblemData2   {
    public int cycleCount;
    public double tolerance;
    public double pivotTolerance;
    public double dropTolerance;
    public double stabilityThreshold;
    public double fillRatio;
    public double densityThreshold;
    public double refactorThreshold;
    public double relativeTolerance;
    public double growth;
    public int updateCount;
    public double densityRatio;
    public int size;
    public double[] denseValues;
    public boolean[] flags;
    public ColumnSpan[] columns;
    public RowSpan[] rows;
    public int[] colIndex;
    public int[] altCounts;
    public double[] colValues;
    public int[] colIndex2;
    public double[] rowValues;
    public int[] auxIndices;
    public double[] auxMagnitudes;
    public int columnStorageEnd;
    public int capacity;
    public int blockStorageEnd;
    public int colCapacity;
    public int auxFill;
    public int auxCapacity;
	public static boolean debug = false;
private static void resizeColumns( ProblemData2 data, int bound )  {
    double[] newdata0 = null;
    double[] olddata0 = data.colValues;
    int[] newdata1 = null;
    int[] olddata1 = data.colIndex;
    int[] newdata2 = null;
    int[] olddata2 = data.altCounts;
    int j = 0;
    int k = data.blockStorageEnd + bound;
    ColumnSpan[] cols = data.columns;
    int size = data.size;
    if( data.colCapacity * data.growth > k )
      {
        k = (int)(data.colCapacity * data.growth);
      }
if( debug ) {
    System.out.print( decodeString( "" ) + data.colCapacity + decodeString( "" ) + k );
    System.out.flush();
}
    // Construct new arrays
    newdata1 = ArrayUtil.newIntArray( k + 1 );
    if( olddata2 != null )
      {
        newdata0 = ArrayUtil.newDoubleArray( k );
        newdata2 = ArrayUtil.newIntArray( k );
      }

    // Copy every column's entries to the front of the new arrays
    if( olddata2 != null )
      {
        for( int i = 0; true; i++ )
          {
            if( i >= size )
                break;
            int l = cols[i].start;
            int i1 = cols[i].count;
            cols[i].start = j;
            for( int j1 = 0; true; j1++ )
              {
                if( j1 >= i1 )
                    break;
                newdata1[j] = olddata1[l + j1];
                newdata0[j] = olddata0[l + j1];
                newdata2[j] = olddata2[l + j1];
                j++;
              }
          }
      } else
      {
        for( int i = 0; true; i++ )
          {
            if( i >= size )
                break;
            int l = cols[i].start;
            int i1 = cols[i].count;
            cols[i].start = j;
            for( int j1 = 0; true; j1++ )
              {
                if( j1 >= i1 )
                    break;
                newdata1[j] = olddata1[l + j1];
                j++;
              }
          }
      }
    // Remaining slots are free
    for( int i1 = j; i1 < k; i1++ )
        newdata1[i1] = -1;
    newdata1[k] = 0;
    data.colValues = newdata0;
    newdata0 = null;
    data.colIndex = newdata1;
    newdata1 = null;
    data.altCounts = newdata2;
    newdata2 = null;
    data.blockStorageEnd = j;
    data.colCapacity = k;
if( debug ) {
    System.out.print( j + decodeString( "" ) );
    System.out.flush();
    printState( data );
}
    return;
}
private static void resizeAux( ProblemData2 data, int bound )  {
    double[] newdata0 = null;
    int j = data.auxFill;
    double[] olddata0 = data.auxMagnitudes;
    int[] newdata1 = null;
    int[] olddata1 = data.auxIndices;
    int k = j + bound;
    if( data.auxCapacity * data.growth > k )
      {
        k = (int)(data.auxCapacity * data.growth);
      }
if( debug ) {
    System.out.print( decodeString( "" ) + data.auxCapacity + decodeString( "" ) + k +
              decodeString( "" ) );
    System.out.flush();
}
    newdata0 = ArrayUtil.newDoubleArray( k );
    newdata1 = ArrayUtil.newIntArray( k );
    for( int l = 0; true; l++ )
      {
        if( l >= j )
            break;
        newdata0[l] = olddata0[l];
        newdata1[l] = olddata1[l];
      }

    data.auxMagnitudes = newdata0;
    newdata0 = null;
    data.auxIndices = newdata1;
    newdata1 = null;
    data.auxCapacity = k;
if( debug ) {
    System.out.print( decodeString( "" ) );
    System.out.flush();
    printState( data );
}
}
private static void relinkColumn( ProblemData2 data, int columnIndex )  {
    ColumnSpan[] columns = data.columns;
    int nz = columns[columnIndex].count;
    int mincycle = data.cycleCount;
    int h = data.size;
    if( columns[columnIndex].prev >= 0 )
      {
        columns[columns[columnIndex].prev].next = columns[columnIndex].next;
        columns[columns[columnIndex].next].prev = columns[columnIndex].prev;
        if( nz >= mincycle )  nz = mincycle;
        // Move into the list headed by slot size + count
        columns[columnIndex].prev = columns[h + nz].prev;
        columns[columnIndex].next = h + nz;
        columns[h + nz].prev = columnIndex;
        columns[columns[columnIndex].prev].next = columnIndex;
      }
}
private static void relinkRow( ProblemData2 data, int rowIndex )  {
    RowSpan[] rows = data.rows;
    int naz = rows[rowIndex].active;
    int mincycle = data.cycleCount;
    int h = data.size;
    if( rows[rowIndex].prev >= 0 )
      {
        rows[rows[rowIndex].prev].next = rows[rowIndex].next;
        rows[rows[rowIndex].next].prev = rows[rowIndex].prev;
        if( naz >= mincycle )  naz = mincycle;
        // Move into the list headed by slot size + active count
        rows[rowIndex].prev = rows[h + naz].prev;
        rows[rowIndex].next = h + naz;
        rows[h + naz].prev = rowIndex;
        rows[rows[rowIndex].prev].next = rowIndex;
      }
}
private static void removeFromColumn( ProblemData2 data, int rowIndex, int columnIndex )  {
    ColumnSpan[] columns = data.columns;
    int[] colindex = data.colIndex;
    int cstart = columns[columnIndex].start;
    int nz = columns[columnIndex].count;
    for( int i = 0; true; i++ )
      {
        if( i >= nz )  break;
        if( colindex[cstart + i] == rowIndex )
          {
            nz--;
            colindex[cstart + i] = colindex[cstart + nz];
            colindex[cstart + nz] = -1;
            break;
          }
      }

    columns[columnIndex].count = nz;
    relinkColumn( data, columnIndex );
}
private static void removeRowEntry( ProblemData2 data, int rowIndex, int columnIndex )  {
    RowSpan[] rows = data.rows;
    int[] rowIndex2 = data.colIndex2;
    int rstart = rows[rowIndex].start;
    double[] rowval = data.rowValues;
    int rstart2 = rows[rowIndex].start;
    int naz = rows[rowIndex].active;
    double newmax = 0.0;
    for( int j = 0; true; j++ )
      {
        if( j >= naz )  break;
        if( rowIndex2[j + rstart] == columnIndex )
          {
            // Swap the entry behind the active ones and look at slot j again
            naz--;
            int t = rowIndex2[j + rstart];
            rowIndex2[j + rstart] = rowIndex2[naz + rstart];
            rowIndex2[naz + rstart] = t;
            double p = rowval[j + rstart2];
            rowval[j + rstart2] = rowval[naz + rstart2];
            rowval[naz + rstart2] = p;
            j--;
            continue;
          }
        if( (rowval[j + rstart2] >= 0.0 ? rowval[j + rstart2] : -rowval[j + rstart2]) > newmax )  newmax = rowval[j + rstart2] >= 0.0 ? rowval[j + rstart2] : -rowval[j + rstart2];
      }

    rows[rowIndex].active = naz;
    rows[rowIndex].maxAbs = newmax;
    relinkRow( data, rowIndex );
}
private static void insertIntoColumn( ProblemData2 data, int rowIndex, int columnIndex )  {
    ColumnSpan[] cols = data.columns;
    int j = cols[columnIndex].start;
    int k = cols[columnIndex].count;
    int i = data.blockStorageEnd;
    int[] rowIndex2 = data.colIndex;
    if( cols[columnIndex].prev == -1 )
      {
        // Cleared column: nothing is stored
        return;
      }
    if( rowIndex2[j + k] == -1 )
      {
        // Free slot right after the column's entries
        rowIndex2[j + k] = rowIndex;
        cols[columnIndex].count++;
        if( k + j != i )
          {
            relinkColumn( data, columnIndex );
            return;
          } else
          {
            data.blockStorageEnd = i + 1;
            relinkColumn( data, columnIndex );
            return;
          }
      }
    if( i + k + 1 >= data.colCapacity )
      {
        resizeColumns( data, k + 1 );
        i = data.blockStorageEnd;
        j = cols[columnIndex].start;
        rowIndex2 = data.colIndex;
      }
    // Move the column to the end of the used storage
    for( int l = 0; true; l++ )
      {
        if( l >= k )  break;
        rowIndex2[i + l] = rowIndex2[j + l];
        rowIndex2[j + l] = -1;
      }

    rowIndex2[i + k] = rowIndex;
    cols[columnIndex].start = i;
    cols[columnIndex].count++;
    data.blockStorageEnd = i + k + 1;
    relinkColumn( data, columnIndex );
}
private static void unlinkColumn( ProblemData2 data, int columnIndex )  {
    ColumnSpan[] columns = data.columns;
    if( columns[columnIndex].prev >= 0 )
      {
        columns[columns[columnIndex].prev].next = columns[columnIndex].next;
        columns[columns[columnIndex].next].prev = columns[columnIndex].prev;
        columns[columnIndex].prev = -2;
        columns[columnIndex].next = -2;
      }
}
private static void clearColumn( ProblemData2 data, int columnIndex )  {
    ColumnSpan[] cols = data.columns;
    int j = cols[columnIndex].start;
    int k = cols[columnIndex].count;
    int[] rowIdx = data.colIndex;
    for( int i = 0; true; i++ )
      {
        if( i >= k )  break;
        rowIdx[j + i] = -1;
      }

    cols[columnIndex].start = 0;
    cols[columnIndex].count = 0;
    if( cols[columnIndex].prev >= 0 )
      {
        cols[cols[columnIndex].prev].next = cols[columnIndex].next;
        cols[cols[columnIndex].next].prev = cols[columnIndex].prev;
        cols[columnIndex].prev = -1;
        cols[columnIndex].next = -1;
      }
}
private static void unlinkRow( ProblemData2 data, int rowIndex )  {
    RowSpan[] rows = data.rows;
    if( rows[rowIndex].prev >= 0 )
      {
        rows[rows[rowIndex].prev].next = rows[rowIndex].next;
        rows[rows[rowIndex].next].prev = rows[rowIndex].prev;
        rows[rowIndex].prev = -1;
        rows[rowIndex].next = -1;
      }
}
private static double getValue( ProblemData2 data, int rowIndex, int columnIndex )  {
    double[] values = data.rowValues;
    int rstart = data.rows[rowIndex].start;
    int[] rowindex = data.colIndex2;
    int rstart2 = data.rows[rowIndex].start;
    int len = data.rows[rowIndex].length;
    for( int i = 0; true; i++ )
      {
        if( i >= len )  break;
        if( rowindex[i + rstart2] == columnIndex )
            return values[i + rstart];
      }


    System.err.print( decodeString( "" ) );
    return 0.0;
}
private static double eliminate( ProblemData2 data, int rpivotIndex, int rowIndex, int cpivotIndex )  {
    RowSpan[] rows = data.rows;
    double fac = getValue( data, rowIndex, cpivotIndex ) / data.denseValues[cpivotIndex];
    double[] vals = data.rowValues;
    int[] colindex2 = data.colIndex2;
    boolean[] isactive = data.flags;
    int rstart = rows[rowIndex].start;
    int rlen = rows[rowIndex].length;
    int naz = rows[rowIndex].active;
    double maxentry = 0.0;
    double eps = data.tolerance;
    int pvt_len = rows[rpivotIndex].length;
    int col_collisions = 0;
    for( int j = 0; true; j++ )
      {
        if( j >= rlen )  break;
        int k = colindex2[j + rstart];
        if( !isactive[k] )
          {
            if( j < naz && (vals[j + rstart] >= 0.0 ? vals[j + rstart] : -vals[j + rstart]) > maxentry )  maxentry = vals[j + rstart] >= 0.0 ? vals[j + rstart] : -vals[j + rstart];
            continue;
          }
        double tmp = vals[j + rstart] - (fac) * data.denseValues[k];
        if( (tmp <= eps && tmp >= -eps) || k == cpivotIndex )
          {
            // Entry vanishes: drop it from the row and from its column
            col_collisions++;
            if( k != cpivotIndex )  removeFromColumn( data, rowIndex, k );
            if( j < naz )
              {
                naz--;
                rlen--;
                colindex2[j + rstart] = colindex2[naz + rstart];
                vals[j + rstart] = vals[naz + rstart];
                if( naz != rlen )
                  {
                    colindex2[naz + rstart] = colindex2[rlen + rstart];
                    vals[naz + rstart] = vals[rlen + rstart];
                  }
              } else
              {
                rlen--;
                colindex2[j + rstart] = colindex2[rlen + rstart];
                vals[j + rstart] = vals[rlen + rstart];
              }
            colindex2[rlen + rstart] = -1;
            j--;
          } else
          {
            vals[j + rstart] = tmp;
            if( j < naz && (vals[j + rstart] >= 0.0 ? vals[j + rstart] : -vals[j + rstart]) > maxentry )  maxentry = vals[j + rstart] >= 0.0 ? vals[j + rstart] : -vals[j + rstart];
          }
        isactive[k] = false;
        pvt_len--;
      }

    if( pvt_len > 0 )
      {
        rows[rowIndex].length = rlen;
        rows[rowIndex].active = naz;
        if( pvt_len > col_collisions )
          {
            // Not enough room for the fill-in: move the row to the end of the storage
            int i = data.columnStorageEnd;
            if( i + rlen + pvt_len >= data.capacity )
              {
                resizeRows( data, rlen + pvt_len );
                vals = data.rowValues;
                colindex2 = data.colIndex2;
                i = data.columnStorageEnd;
                rstart = data.rows[rowIndex].start;
              }
            for( int l = 0; true; l++ )
              {
                if( l >= rlen )  break;
                colindex2[i + l] = colindex2[rstart + l];
                vals[i + l] = vals[rstart + l];
                colindex2[rstart + l] = -1;
              }

            rows[rowIndex].start = i;
            rstart = i;
            data.columnStorageEnd = i + rlen + pvt_len;
          }
        int pstart = rows[rpivotIndex].start;
        int pvt_len_back = rows[rpivotIndex].length;
        int pvt_naz = rows[rpivotIndex].active;
        for( int k = 0; true; k++ )
          {
            if( k >= pvt_naz )  break;
            int i = colindex2[pstart + k];
            if( !isactive[i] )
              {
                // Already merged into the row: reset the mark
                isactive[i] = true;
                continue;
              }
            double newf = (-vals[pstart + k]) * (fac);
            if( newf > eps || newf < -eps )
              {
                insertIntoColumn( data, rowIndex, i );
                colindex2[rstart + rlen] = colindex2[rstart + naz];
                vals[rstart + rlen] = vals[rstart + naz];
                colindex2[rstart + naz] = i;
                vals[rstart + naz] = newf;
                if( (newf >= 0.0 ? newf : -newf) > maxentry )  maxentry = newf >= 0.0 ? newf : -newf;
                naz++;
                rlen++;
              }
          }

        for( int j1 = pvt_naz; true; j1++ )
          {
            if( j1 >= pvt_len_back )  break;
            int i = colindex2[pstart + j1];
            if( isactive[i] )
              {
                double newf = (-vals[pstart + j1]) * (fac);
                if( newf > eps || newf < -eps )
                  {
                    rlen++;
                    insertIntoColumn( data, rowIndex, colindex2[pstart + j1] );
                    vals[rstart + rlen - 1] = newf;
                    colindex2[rstart + rlen - 1] = i;
                  }
              } else
              {
                // Already merged into the row: reset the mark
                isactive[i] = true;
              }
          }
      } else
      {
        // Every pivot-row column was met in the row: only reset the marks
        int plen = rows[rpivotIndex].length;
        int pstart = rows[rpivotIndex].start;
        for( int m = 0; true; m++ )
          {
            if( m >= plen )  break;
            isactive[colindex2[m + pstart]] = true;
          }

      }
    rows[rowIndex].length = rlen;
    rows[rowIndex].active = naz;
    rows[rowIndex].maxAbs = maxentry;
    relinkRow( data, rowIndex );
    return fac;
}
}
