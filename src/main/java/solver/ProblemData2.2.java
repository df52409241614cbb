package solver;

import app.random.ArrayUtil;

/**
 * Sparse problem data stored both by rows and by columns, together with
 * the dense work vectors used while scanning single rows.
 */
class ProblemData2 {

    public double tolerance;
    public double bound;
    public double denseSolution;
    public double gap;
    public double blockFillFactor;
    public double initialValue;
    public double growth; // factor by which the row storage capacity grows
    public int mode;
    public double objective;
    public double weight;
    public int size;
    public int columnCount;
    public int rowCount;
    public double[] denseValues; // dense work vector
    public boolean[] flags; // marks the entries set in denseValues
    public ColumnSpan[] columns; // column metadata
    public RowSpan[] rows; // row metadata
    public ClusterItem[] columnRefs;
    public Arc[] arcs;
    public int[] colIndex; // row of each column-stored entry
    public int[] altCounts; // position of each column-stored entry within its row
    public double[] colValues; // nonzero values by column
    public int[] colIndex2; // column of each row-stored entry
    public int[] extraCounts; // position of each row-stored entry within its column
    public double[] rowValues; // nonzero values by row
    public double[] auxMagnitudes;
    public double[] auxValues2;
    public int columnStorageEnd; // entries in use in the row storage
    public int capacity; // allocated length of the row storage
    public int colCapacity; // allocated length of the column storage

  public static boolean debug = false;  // enables trace output


  /*
    Cross-check the row storage against the column storage.
    Returns 6 if any inconsistency is found, else 0.
    */
  private static int checkStructure(ProblemData2 data) {

    int flag = Reporter.debugFlag;
    RowSpan[] rows = data.rows;
    ColumnSpan[] columns = data.columns;
    int errors = 0;
    int row = 0;
    int rowLoop;
    if (flag != 0) {
      rowLoop = 0;
    } else {
      rowLoop = 1;
    }
    while (true) {
      int entries;
      if (rowLoop != 0) {
        if (row < data.size) {
          rowLoop = 0;
          continue;
        }
        entries = data.colIndex2[data.capacity];
        if (flag == 0) {
          // The slot past the row storage must stay zero.
          if (entries != 0) {
            System.out.print(new StringBuffer(decodeString(""))
                .append(data.colIndex2[data.capacity]).append(decodeString("")).toString());
            errors++;
          }
          int column = 0;
          int columnLoop;
          if (flag != 0) {
            columnLoop = 0;
          } else {
            columnLoop = 1;
          }
          while (true) {
            int columnEntries;
            if (columnLoop != 0) {
              if (column < data.size) {
                columnLoop = 0;
                continue;
              }
              columnEntries = data.colIndex[data.colCapacity];
              if (flag == 0) {
                if (columnEntries != 0) {
                  System.out.print(new StringBuffer(decodeString(""))
                      .append(data.colIndex[data.colCapacity]).append(decodeString("")).toString());
                }
                if (errors != 0) {
                  System.out.flush();
                  dump(data, 0);
                  return 6;
                }
                return 0;
              }
            } else {
              columnEntries = columns[column].count;
            }
            int entryCount = columnEntries;
            int columnStart = columns[column].start;
            int k = 0;
            int entryLoop;
            if (flag != 0) {
              entryLoop = 0;
            } else {
              entryLoop = 1;
            }
            while (true) {
              if (entryLoop != 0) {
                if (k < entryCount) {
                  entryLoop = 0;
                  continue;
                }
                if (flag == 0) {
                  column++;
                  columnLoop = 1;
                  break;
                }
              } else {
                row = data.colIndex[columnStart + k];
              }
              int rowStart = rows[row].start;

              // Check for inconsistent indexing of columns by rows.
              if (data.colIndex2[rowStart + data.altCounts[columnStart + k]] != column) {
                System.out.print(new StringBuffer(decodeString(""))
                    .append(column).append(decodeString("")).append(row).toString());
                errors++;
              }

              // Check for inconsistent matrix values in rows and columns.
              if (data.rowValues[rowStart + data.altCounts[columnStart + k]] != data.colValues[columnStart + k]) {
                System.out.print(new StringBuffer(decodeString(""))
                    .append(column).append(decodeString("")).append(row).toString());
                errors++;
              }
              k++;
              entryLoop = 1;
            }
          }
        }
      } else {
        entries = rows[row].count;
      }
      int entryCount = entries;
      int rowStart = rows[row].start;
      int k = 0;
      int entryLoop;
      if (flag != 0) {
        entryLoop = 0;
      } else {
        entryLoop = 1;
      }
      while (true) {
        if (entryLoop != 0) {
          if (k >= entryCount) {
            row++;
            rowLoop = 1;
            break;
          }
          entryLoop = 0;
          continue;
        }
        int column = data.colIndex2[rowStart + k];
        int columnStart = columns[column].start;

        // Check for inconsistent indexing of rows by columns.
        if (data.colIndex[columnStart + data.extraCounts[rowStart + k]] != row) {
          System.out.print(new StringBuffer(decodeString("")).append(row)
              .append(decodeString("")).append(column).append("\n").toString());
          errors++;
        }

        // Check for inconsistent matrix values in rows and columns.
        if (data.colValues[columnStart + data.extraCounts[rowStart + k]] != data.rowValues[rowStart + k]) {
          System.out.print(new StringBuffer(decodeString("")).append(row)
              .append(decodeString("")).append(column).append("\n").toString());
          errors++;
        }
        k++;
        entryLoop = 1;
      }
    }
  }

  /*
    Print the entry counts and the largest magnitudes of the row
    storage and of the two auxiliary stores.
    */
  private static void printStats(ProblemData2 data) {

    int flag = Reporter.debugFlag;
    int size = data.size;
    int refCount = data.columnCount;
    int arcCount = data.rowCount;
    RowSpan[] rows = data.rows;
    ClusterItem[] refs = data.columnRefs;
    Arc[] arcs = data.arcs;
    double[] values = data.rowValues;
    double[] refValues = data.auxMagnitudes;
    double[] arcValues = data.auxValues2;
    int refTotal = 0;
    int rowTotal = 0;
    int arcTotal = 0;
    double rowMax = 0.0;
    int row = 0;
    int rowLoop;
    if (flag != 0) {
      rowLoop = 0;
    } else {
      rowLoop = 1;
    }
    while (true) {
      int rowEntries;
      if (rowLoop != 0) {
        if (row < size) {
          rowLoop = 0;
          continue;
        }
        double refMax = 0.0;
        rowEntries = 0;
        if (flag == 0) {
          int ref = rowEntries;
          int refLoop;
          if (flag != 0) {
            refLoop = 0;
          } else {
            refLoop = 1;
          }
          while (true) {
            int refEntries;
            if (refLoop != 0) {
              if (ref < refCount) {
                refLoop = 0;
                continue;
              }
              double arcMax = 0.0;
              refEntries = 0;
              if (flag == 0) {
                int arc = refEntries;
                int arcLoop;
                if (flag != 0) {
                  arcLoop = 0;
                } else {
                  arcLoop = 1;
                }
                while (true) {
                  if (arcLoop != 0) {
                    if (arc >= arcCount) {
                      System.out.print(new StringBuffer(decodeString("")).append(rowTotal)
                          .append(decodeString("")).append(rowMax)
                          .append(decodeString("")).append(refTotal)
                          .append(decodeString("")).append(refMax)
                          .append(decodeString("")).append(arcTotal)
                          .append(decodeString("")).append(arcMax)
                          .append(decodeString("")).toString());
                      System.out.flush();
                      return;
                    }
                    arcLoop = 0;
                    continue;
                  }
                  int arcEntries = arcs[arc].count;
                  int arcStart = arcs[arc].start;
                  arcTotal += arcEntries;
                  int k = 0;
                  int entryLoop;
                  if (flag != 0) {
                    entryLoop = 0;
                  } else {
                    entryLoop = 1;
                  }
                  while (true) {
                    double magnitude;
                    if (entryLoop != 0) {
                      if (k < arcEntries) {
                        entryLoop = 0;
                        continue;
                      }
                      if (flag == 0) {
                        arc++;
                        arcLoop = 1;
                        break;
                      }
                      magnitude = -arcValues[arcStart + k];
                    } else if (arcValues[arcStart + k] >= 0.0) {
                      magnitude = arcValues[arcStart + k];
                    } else {
                      magnitude = -arcValues[arcStart + k];
                    }
                    if (magnitude > arcMax) {
                      arcMax = arcValues[arcStart + k] >= 0.0 ? arcValues[arcStart + k] : -arcValues[arcStart + k];
                    }
                    k++;
                    entryLoop = 1;
                  }
                }
              }
            } else {
              refEntries = refs[ref].count;
            }
            int entryCount = refEntries;
            int refStart = refs[ref].start;
            refTotal += entryCount;
            int k = 0;
            int entryLoop;
            if (flag != 0) {
              entryLoop = 0;
            } else {
              entryLoop = 1;
            }
            while (true) {
              double magnitude;
              if (entryLoop != 0) {
                if (k < entryCount) {
                  entryLoop = 0;
                  continue;
                }
                if (flag == 0) {
                  ref++;
                  refLoop = 1;
                  break;
                }
                magnitude = -refValues[refStart + k];
              } else if (refValues[refStart + k] >= 0.0) {
                magnitude = refValues[refStart + k];
              } else {
                magnitude = -refValues[refStart + k];
              }
              if (magnitude > refMax) {
                refMax = refValues[refStart + k] >= 0.0 ? refValues[refStart + k] : -refValues[refStart + k];
              }
              k++;
              entryLoop = 1;
            }
          }
        }
      } else {
        rowEntries = rows[row].count;
      }
      int entryCount = rowEntries;
      int rowStart = rows[row].start;
      rowTotal += entryCount;
      int k = 0;
      int entryLoop;
      if (flag != 0) {
        entryLoop = 0;
      } else {
        entryLoop = 1;
      }
      while (true) {
        double magnitude;
        if (entryLoop != 0) {
          if (k < entryCount) {
            entryLoop = 0;
            continue;
          }
          if (flag == 0) {
            row++;
            rowLoop = 1;
            break;
          }
          magnitude = -values[rowStart + k];
        } else if (values[rowStart + k] >= 0.0) {
          magnitude = values[rowStart + k];
        } else {
          magnitude = -values[rowStart + k];
        }
        if (magnitude > rowMax) {
          rowMax = values[rowStart + k] >= 0.0 ? values[rowStart + k] : -values[rowStart + k];
        }
        k++;
        entryLoop = 1;
      }
    }
  }

  /*
    Set entries 0...size-1 of denseValues to zero.
    */
  private static void clearDenseValues(ProblemData2 data) {

    int flag = Reporter.debugFlag;
    int size = data.size;
    double[] dense = data.denseValues;
    int i = 0;
    int i5;
    if (flag != 0) {
      i5 = 0;
    } else {
      i5 = 1;
    }
    while (true) {
      if (i5 != 0) {
        if (i < size) {
          i5 = 0;
          continue;
        }
        if (flag == 0) {
          return;
        }
      } else {
        dense[i] = 0.0;
      }
      i++;
      i5 = 1;
    }
  }

  /*
    Load a particular row into vector denseValues and mark its
    columns in flags.
    */
  private static void scatterColumn(ProblemData2 data, int irow) {

    double[] values = data.rowValues;
    int rbase = data.rows[irow].start;
    int[] list = data.colIndex2;
    int base = data.rows[irow].start;
    int ntext = data.rows[irow].count;
    double[] dense = data.denseValues;
    boolean[] active = data.flags;
    int k = 0;
    int i5;
    if (Reporter.debugFlag != 0) {
      i5 = 0;
    } else {
      i5 = 1;
    }
    while (true) {
      if (i5 != 0) {
        if (k >= ntext) {
          return;
        }
        i5 = 0;
        continue;
      }
      int i = list[k + base];
      dense[i] = values[k + rbase];
      active[i] = true;
      k++;
      i5 = 1;
    }
  }

  /*
    Clear the entries of denseValues and flags set for row irow.
    */
  private static void clearColumnDense(ProblemData2 data, int irow) {

    int[] list = data.colIndex2;
    int base = data.rows[irow].start;
    int ntext = data.rows[irow].count;
    double[] dense = data.denseValues;
    boolean[] active = data.flags;
    int k = 0;
    int i5;
    if (Reporter.debugFlag != 0) {
      i5 = 0;
    } else {
      i5 = 1;
    }
    while (true) {
      if (i5 != 0) {
        if (k >= ntext) {
          return;
        }
        i5 = 0;
        continue;
      }
      int i = list[k + base];
      dense[i] = 0.0;
      active[i] = false;
      k++;
      i5 = 1;
    }
  }

  /*
    Compact the row storage into new arrays. The capacity grows by the
    growth factor until it exceeds twice the entries needed (ind extra
    entries plus all rows); unused slots are marked with -1.
    */
  private static void rebuildColumnStorage(ProblemData2 data, int ind) {

    int flag = Reporter.debugFlag;
    double[] amat1 = (double[])null;
    int[] icol1 = (int[])null;
    int[] invp = (int[])null;
    double[] values = data.rowValues;
    int[] entryColumns = data.colIndex2;
    int[] positions = data.extraCounts;
    RowSpan[] rows = data.rows;
    int size = data.size;
    int nactv = 0;
    int newCapacity = data.capacity;
    int needed = ind;
    int row = 0;
    int rowLoop;
    if (flag != 0) {
      rowLoop = 0;
    } else {
      rowLoop = 1;
    }
    while (true) {
      if (rowLoop != 0) {
        if (row < size) {
          rowLoop = 0;
          continue;
        }
        if (flag == 0) {
          int growLoop;
          if (flag != 0) {
            growLoop = 0;
          } else {
            growLoop = 1;
          }
          while (true) {
            int next;
            if (growLoop != 0) {
              if (needed * 2 >= newCapacity) {
                growLoop = 0;
                continue;
              }
              next = debug ? 1 : 0;
              if (flag == 0) {
                if (next != 0) {
                  System.out.print(new StringBuffer(decodeString(""))
                      .append(data.capacity).append(decodeString("")).append(newCapacity).append(decodeString(""))
                      .toString());
                  System.out.flush();
                }
                double[] newValues = ArrayUtil.newDoubleArray(newCapacity);
                int[] newColumns = ArrayUtil.newIntArray(newCapacity + 1);
                if (positions != null) {
                  invp = ArrayUtil.newIntArray(newCapacity);
                }
                int copyRow;
                int state;
                if (positions != null) {
                  copyRow = 0;
                  int copyLoop;
                  if (flag != 0) {
                    copyLoop = 0;
                  } else {
                    copyLoop = 1;
                  }
                  copy: while (true) {
                    if (copyLoop == 0) {
                      int start = rows[copyRow].start;
                      int count = rows[copyRow].count;
                      rows[copyRow].start = nactv;
                      int k = 0;
                      int entryLoop;
                      if (flag != 0) {
                        entryLoop = 0;
                      } else {
                        entryLoop = 1;
                      }
                      while (true) {
                        if (entryLoop != 0) {
                          if (k < count) {
                            entryLoop = 0;
                            continue;
                          }
                          if (flag == 0) {
                            copyRow++;
                            copyLoop = 1;
                            continue copy;
                          }
                        } else {
                          newColumns[nactv] = entryColumns[start + k];
                          newValues[nactv] = values[start + k];
                          invp[nactv] = positions[start + k];
                          nactv++;
                        }
                        k++;
                        entryLoop = 1;
                      }
                    }
                    if (copyRow >= size) {
                      state = 2;
                      break;
                    }
                    copyLoop = 0;
                  }
                } else {
                  copyRow = 0;
                  if (flag != 0) {
                    state = 0;
                  } else {
                    state = 1;
                  }
                }
                while (true) {
                  int start;
                  switch (state) {
                    case 0:
                      start = rows[copyRow].start;
                      break;
                    case 1:
                      if (copyRow >= size) {
                        state = 2;
                        continue;
                      }
                      state = 0;
                      continue;
                    default:
                      start = nactv;
                      if (flag == 0) {
                        int k = start;
                        int fillLoop;
                        if (flag != 0) {
                          fillLoop = 0;
                        } else {
                          fillLoop = 1;
                        }
                        while (true) {
                          if (fillLoop != 0) {
                            if (k < newCapacity) {
                              fillLoop = 0;
                              continue;
                            }
                            newColumns[newCapacity] = 0;
                            data.rowValues = newValues;
                            newValues = (double[]) null;
                            data.colIndex2 = newColumns;
                            newColumns = (int[]) null;
                            data.extraCounts = invp;
                            invp = (int[]) null;
                            data.columnStorageEnd = nactv;
                            data.capacity = newCapacity;
                            if (flag == 0) {
                              if (debug) {
                                System.out.print(new StringBuffer(String.valueOf(nactv))
                                    .append(decodeString("")).toString());
                                System.out.flush();
                                printStats(data);
                              }
                              return;
                            }
                          } else {
                            newColumns[k] = -1;
                          }
                          k++;
                          fillLoop = 1;
                        }
                      }
                      break;
                  }
                  int from = start;
                  int count = rows[copyRow].count;
                  rows[copyRow].start = nactv;
                  int k = 0;
                  int entryLoop;
                  if (flag != 0) {
                    entryLoop = 0;
                  } else {
                    entryLoop = 1;
                  }
                  while (true) {
                    if (entryLoop != 0) {
                      if (k < count) {
                        entryLoop = 0;
                        continue;
                      }
                      if (flag == 0) {
                        copyRow++;
                        state = 1;
                        break;
                      }
                    } else {
                      newColumns[nactv] = entryColumns[from + k];
                      newValues[nactv] = values[from + k];
                      nactv++;
                    }
                    k++;
                    entryLoop = 1;
                  }
                }
              }
            } else {
              next = (int) (newCapacity * data.growth);
            }
            newCapacity = next;
            growLoop = 1;
          }
        }
      } else {
        needed += rows[row].count;
      }
      row++;
      rowLoop = 1;
    }
  }

}
