package solver;

import java.io.PrintStream;

import app.random.ArrayResizer;
import app.random.ArrayUtil;
import app.random.Check;
import app.random.HashIndex;
import qs.util.IndexSort;
import app.random.Output;
import app.random.PrimeUtil;

class SimplexSolver {

    public static int debugLevel = 0;
    private static final String EMPTY = "";

    public static void clearEntryHeads( RawLpData defs ) {
        if (defs != null && defs.rowEntries != null) {
            for (int idx = 0; idx < defs.rhsCount; ++idx) {
                defs.rowEntries[ idx ] = null;
            }
        }
    }

    public static String getColumnName( RawLpData defs, int pos ) {
        String name = null;
        Check.require(pos >= 0 && pos < defs.columnCount,
                    decodeString(EMPTY));
        Check.require(defs.columnCount == defs.lowerBounds.size(),
                    decodeString(EMPTY));
        name = defs.lowerBounds.getKey(pos);
        return name;
    }

    public static String getRowName( RawLpData defs, int pos ) {
        String name = null;
        Check.require(pos >= 0 && pos < defs.rhsCount,
                    decodeString(EMPTY));
        Check.require(defs.rhsCount == defs.rhsRange.size(),
                    decodeString(EMPTY));
        name = defs.rhsRange.getKey(pos);
        return name;
    }

    public static void addRow( RawLpData defs, String rowName, int typeMark ) {
        if (debugLevel > 0) {
            Output.println(new StringBuffer(decodeString(EMPTY)) .append(rowName).append(" ").append(typeMark).toString());
        }
        defs.rhsRange.locate(rowName);
        if (!defs.rhsRange.isFound()) {
            defs.rowEntries = (ListNode[]) ArrayResizer.grow(defs.rowEntries, defs.rhsCount + 1, 1.3D,
                                                          ListNode.class.getName());
            defs.boundedFlags = ArrayResizer.grow(defs.boundedFlags, defs.rhsCount + 1, 1.3D);
            defs.columnIndices = ArrayResizer.grow(defs.columnIndices, defs.rhsCount + 1, 1.3D);
            defs.rowEntries[ defs.rhsCount ] = null;
            defs.columnIndices[ defs.rhsCount ] = -1;
            defs.boundedFlags[ defs.rhsCount ] = (typeMark != 0);
            defs.rhsCount += 1;
        }
    }

    public static void allocateIndices( RawLpData defs ) {
        Check.require(defs.integerFlags == null,
                    decodeString(EMPTY));
        if (defs.columnCount > 0) {
            defs.integerFlags = ArrayUtil.newBooleanArray(defs.columnCount);
            for (int idx = 0; idx < defs.columnCount; ++idx) {
                defs.integerFlags[ idx ] = false;
            }
        }
    }

    public static void allocColumnFlags( RawLpData defs ) {
        Check.require(defs.negatedFlags == null,
                    decodeString(EMPTY));
        if (defs.columnCount > 0) {
            defs.negatedFlags = ArrayUtil.newBooleanArray(defs.columnCount);
            for (int idx = 0; idx < defs.columnCount; ++idx) {
                defs.negatedFlags[ idx ] = false;
            }
        }
    }

    public static void addEntry( RawLpData defs, int rowIdx, int colIdx, double coeff ) {
        if (debugLevel > 0) {
            Output.println(new StringBuffer(decodeString(EMPTY)) .append(getRowName(defs, rowIdx)).append(" ").append(decodeString(EMPTY))  .append(getColumnName(defs, colIdx)) .append(" ").append(coeff).toString());
        }
        ListNode node = new ListNode(colIdx, coeff);
        node.next = defs.rowEntries[ rowIdx ];
        defs.rowEntries[ rowIdx ] = node;
    }

    public static void addSpecialEntry( RawLpData defs, int colIdx, double coeff ) {
        ListNode node = new ListNode(colIdx, coeff);
        node.next = defs.firstRow;
        defs.firstRow = node;
        defs.negatedFlags[ colIdx ] = true;
    }

    public static void addColumn( RawLpData defs, char kind ) {
        Column col = null;
        defs.columnEntries = (Column[]) ArrayResizer.grow(defs.columnEntries, defs.maxLength + 1, 1.3D,
                                                       Column.class.getName());
        defs.columnEntries[ defs.maxLength ] = col = new Column(kind);
        if (defs.maxLength == 0) {
            col.start = 0;
        } else {
            Column prev = defs.columnEntries[ defs.maxLength - 1 ];
            col.start = prev.start + prev.count;
        }
        defs.maxLength += 1;
    }

    public static boolean isLinked( RawLpData defs, int colIdx ) {
        if (defs.columnIndices[ colIdx ] >= 0 && defs.columnIndices[ colIdx ] != defs.maxLength - 1) {
            return true;
        }
        return false;
    }

    public static void linkColumn( RawLpData defs, int colIdx ) {
        Check.require(defs.maxLength > 0,
                    decodeString(EMPTY));
        Check.require(!isLinked(defs, colIdx),
                    decodeString(EMPTY));
        if (defs.columnIndices[ colIdx ] == -1) {
            defs.scaleFactors = ArrayResizer.grow(defs.scaleFactors, defs.pivotCount + 1, 1.3D);
            defs.rowIndices = ArrayResizer.grow(defs.rowIndices, defs.pivotCount + 1, 1.3D);
            defs.rowIndices[ defs.pivotCount ] = colIdx;
            defs.columnEntries[ defs.maxLength - 1 ].count += 1;
            defs.columnIndices[ colIdx ] = defs.maxLength - 1;
            defs.pivotCount += 1;
        }
    }

    public static int addVariable( RawLpData defs, String varName, char kind, double coeff ) {
        int rc = 0;
        if (debugLevel > 0) {
            Output.println(new StringBuffer(decodeString(EMPTY)) .append(kind).append(" ").append(varName).append(" ").append(coeff).toString());
        }
        defs.lowerBounds.locate(varName);
        if (defs.lowerBounds.isFound()) {
            rc = 1;
        }
        if (rc == 0) {
            defs.rawChars = ArrayResizer.grow(defs.rawChars, defs.columnCount + 1, 1.3D);
            defs.coefficients = ArrayResizer.grow(defs.coefficients, defs.columnCount + 1, 1.3D);
            defs.rawChars[ defs.columnCount ] = kind;
            defs.coefficients[ defs.columnCount ] = coeff;
            defs.columnCount += 1;
        }
        return rc;
    }

    private static int validateModel( RawLpData defs ) {
        int errors = 0;
        Check.require(defs != null,
                    decodeString(EMPTY));
        if (defs.rhsCount < 1) {
            errors += SyntaxError.reportTo(defs.errorMemory, decodeString(EMPTY));
            return errors;
        }
        if (defs.errorLine == -1) {
            errors += SyntaxError.reportTo(defs.errorMemory, decodeString(EMPTY));
            return errors;
        }
        Check.require(getColumnName(defs, defs.errorLine) != null,
                    decodeString(EMPTY));
        if (defs.pivotCount > 1) {
            int[] order = ArrayUtil.newIntArray(defs.pivotCount);
            for (int idx = 0; idx < defs.maxLength; ++idx) {
                Column col = defs.columnEntries[ idx ];
                for (int kdx = 0; kdx < col.count; ++kdx) {
                    int rowPos = defs.rowIndices[ col.start + kdx ];
                    if (defs.boundedFlags[ rowPos ]) {
                        errors = SyntaxError.reportTo(defs.errorMemory, new StringBuffer(decodeString(EMPTY)) .append(getRowName(defs, rowPos)).append(decodeString(EMPTY)) .append(decodeString(EMPTY)).toString());
                    }
                }
                if (col.count > 1) {
                    for (int kdx = 0; kdx < col.count; ++kdx) {
                        order[ kdx ] = col.start + kdx;
                    }
                    IndexSort.sort(order, defs.scaleFactors, col.count);
                    // equal weights within one group are reported
                    for (int kdx = 1; kdx < col.count; ++kdx) {
                        if (defs.scaleFactors[ order[ kdx - 1 ] ] == defs.scaleFactors[ order[ kdx ] ]) {
                            SyntaxError.reportTo(defs.errorMemory, new StringBuffer("") .append(getRowName(defs, defs.rowIndices[ order[ kdx ] ])) .append(decodeString(EMPTY)) .append(getRowName(defs, defs.rowIndices[ order[ kdx - 1 ] ]))  .append(decodeString(EMPTY)).append(defs.scaleFactors[ order[ kdx ] ]) .append("").toString());
                            errors = 1;
                        }
                    }
                }
            }
        }
        String rn = null;
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            rn = getRowName(defs, idx);
            Check.require(rn != null,
                        decodeString(EMPTY));
        }
        for (int idx = 0; idx < defs.columnCount; ++idx) {
            String cn = getColumnName(defs, idx);
            Check.require(cn != null,
                        decodeString(EMPTY));
        }
        Check.require(defs.upperValues != null && defs.lowerValues != null,
                    decodeString(EMPTY));
        errors += countInfeasible(defs);
        return errors;
    }

    public static void allocBounds( RawLpData defs ) {
        Check.require(defs.upperValues == null,
                    decodeString(EMPTY));
        Check.require(defs.lowerValues == null,
                    decodeString(EMPTY));
        Check.require(defs.equalityFlags == null,
                    decodeString(EMPTY));
        Check.require(defs.freeFlags == null,
                    decodeString(EMPTY));
        defs.upperValues = ArrayUtil.newDoubleArray(defs.rhsCount);
        defs.lowerValues = ArrayUtil.newDoubleArray(defs.rhsCount);
        defs.equalityFlags = ArrayUtil.newBooleanArray(defs.rhsCount);
        defs.freeFlags = ArrayUtil.newBooleanArray(defs.rhsCount);
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            defs.equalityFlags[ idx ] = false;
            defs.freeFlags[ idx ] = false;
            defs.lowerValues[ idx ] = 0;
        }
    }

    public static String setLowerBound( RawLpData defs, int pos, double lower ) {
        String msg = null;
        Check.require(pos < defs.rhsCount,
                    decodeString(EMPTY));
        if (defs.equalityFlags[ pos ]) {
            msg = decodeString(EMPTY);
            return msg;
        }
        if (lower == 1.0E+30D) {
            msg = decodeString(EMPTY);
            return msg;
        }
        defs.lowerValues[ pos ] = lower;
        defs.equalityFlags[ pos ] = true;
        return msg;
    }

    public static String setUpperBound( RawLpData defs, int pos, double upper ) {
        String msg = null;
        Check.require(pos < defs.rhsCount,
                    decodeString(EMPTY));
        if (defs.freeFlags[ pos ]) {
            msg = decodeString(EMPTY);
            return msg;
        }
        if (upper == -1.0E+30D) {
            msg = decodeString(EMPTY);
            return msg;
        }
        defs.upperValues[ pos ] = upper;
        defs.freeFlags[ pos ] = true;
        if (defs.lowerValues[ pos ] == 0) {
            if (msg == null && upper == 0) {
                msg = decodeString(EMPTY);
            }
        }
        return msg;
    }

    public static String setBounds( RawLpData defs, int pos, double value ) {
        String msg = null;
        Check.require(pos < defs.rhsCount,
                    decodeString(EMPTY));
        if (defs.freeFlags[ pos ] || defs.equalityFlags[ pos ]) {
            msg = decodeString(EMPTY);
        } else if (value == -1.0E+30D || value == 1.0E+30D) {
            msg = decodeString(EMPTY);
        } else {
            defs.lowerValues[ pos ] = value;
            defs.equalityFlags[ pos ] = true;
            defs.upperValues[ pos ] = value;
            defs.freeFlags[ pos ] = true;
        }
        return msg;
    }

    public static String setFreeBounds( RawLpData defs, int pos ) {
        String msg = null;
        Check.require(pos < defs.rhsCount,
                    decodeString(EMPTY));
        if (defs.equalityFlags[ pos ] || defs.freeFlags[ pos ]) {
            msg = decodeString(EMPTY);
        } else {
            defs.lowerValues[ pos ] = -1.0E+30D;
            defs.upperValues[ pos ] = 1.0E+30D;
            defs.equalityFlags[ pos ] = true;
        }
        return msg;
    }

    public static String setUnitBounds( RawLpData defs, int pos ) {
        String msg = null;
        Check.require(pos < defs.rhsCount,
                    decodeString(EMPTY));
        if (defs.equalityFlags[ pos ] || defs.freeFlags[ pos ]) {
            msg = decodeString(EMPTY);
        } else {
            defs.lowerValues[ pos ] = 0;
            defs.upperValues[ pos ] = 1.0D;
            defs.equalityFlags[ pos ] = true;
            defs.freeFlags[ pos ] = true;
        }
        return msg;
    }

    public static void fixBounds( RawLpData defs ) {
        if (defs.equalityFlags == null) {
            allocBounds(defs);
        }
        Check.require(defs.upperValues != null,
                    decodeString(EMPTY));
        Check.require(defs.lowerValues != null,
                    decodeString(EMPTY));
        Check.require(defs.equalityFlags != null,
                    decodeString(EMPTY));
        Check.require(defs.freeFlags != null,
                    decodeString(EMPTY));
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            if (!defs.equalityFlags[ idx ]) {
                if (defs.freeFlags[ idx ]) {
                    if (defs.upperValues[ idx ] < 0.0D) {
                        defs.lowerValues[ idx ] = -1.0E+30D;
                    }
                }
            }
            if (!defs.freeFlags[ idx ]) {
                if (defs.boundedFlags == null || !defs.boundedFlags[ idx ] || defs.equalityFlags[ idx ]) {
                    defs.upperValues[ idx ] = 1.0E+30D;
                } else {
                    defs.upperValues[ idx ] = 1.0D;
                }
            }
        }
    }

    private static int countInfeasible( RawLpData defs ) {
        Check.require(defs.upperValues != null,
                    decodeString(EMPTY));
        Check.require(defs.lowerValues != null,
                    decodeString(EMPTY));
        Check.require(defs.equalityFlags != null,
                    decodeString(EMPTY));
        Check.require(defs.freeFlags != null,
                    decodeString(EMPTY));
        int invalid = 0;
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            int sign = defs.upperValues[ idx ] < defs.lowerValues[ idx ] ? -1 : defs.upperValues[ idx ] == defs.lowerValues[ idx ] ? 0 : 1;
            if (sign < 0) {
                invalid += SyntaxError.reportTo(defs.errorMemory,
                                                new StringBuffer(decodeString(EMPTY))       .append(getRowName(defs, idx)).append(decodeString(EMPTY)).toString());
            }
        }
        return invalid;
    }

    public static int findPivotRow( LpProblem defs ) {
        Check.require(defs.lowerBounds != null && defs.upperBounds != null,
                    decodeString(EMPTY));
        int idx = 0;
        // the first position whose row is not both degenerate and at its upper bound
        while (idx < defs.columnCount) {
            int rowNum = defs.colInternal[ idx ];
            if (!(isDegenerate(defs, rowNum) && isAtUpperBound(defs, rowNum))) {
                return idx;
            }
            idx += 1;
        }
        return idx;
    }

    public static boolean isDegenerate( LpProblem defs, int pos ) {
        Check.require(defs.lowerBounds != null && defs.upperBounds != null,
                    decodeString(EMPTY));
        Check.require(defs.colNum > pos,
                    decodeString(EMPTY));
        if (defs.lowerBounds[ pos ] == 0 && defs.upperBounds[ pos ] >= 0.0D) {
            return true;
        }
        if (defs.lowerBounds[ pos ] == -1.0E+30D && defs.upperBounds[ pos ] < 0.0D) {
            return true;
        }
        return false;
    }

    public static boolean isAtUpperBound( LpProblem defs, int pos ) {
        Check.require(defs.lowerBounds != null && defs.upperBounds != null,
                    decodeString(EMPTY));
        Check.require(defs.colNum >= pos,
                    decodeString(EMPTY));
        boolean binVar = defs.integerColumns != null && defs.integerColumns[ pos ];
        if (binVar && defs.lowerBounds[ pos ] == 0) {
            if (defs.upperBounds[ pos ] == 1.0D) {
                return true;
            }
            return false;
        }
        if (defs.upperBounds[ pos ] == 1.0E+30D) {
            return true;
        }
        return false;
    }

    public static void fillColumnNames( RawLpData defs ) {
        boolean first = true;
        HashIndex names = defs.lowerBounds;
        Check.require(defs.columnCount == names.size(),
                    decodeString(EMPTY));
        for (int idx = 0; idx < defs.columnCount; ++idx) {
            if (names.getKey(idx) == null) {
                if (first) {
                    SyntaxError.warnTo(defs.errorMemory,
                                       decodeString(EMPTY));
                    first = false;
                }
                names.replaceKey(idx, names.makeKey(idx, ""));
            }
        }
    }

    private static int mapRows( RawLpData defs, LpProblem lp, int[] rowMap ) {
        int rc = 0;
        int objRow = defs.errorLine;
        boolean[] used = ArrayUtil.newBooleanArray(defs.rhsCount);
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            used[ idx ] = false;
        }
        // a row is kept when it touches the objective or a non-free column
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            for (ListNode node = defs.rowEntries[ idx ]; node != null; node = node.next) {
                if (node.key == objRow || defs.rawChars[ node.key ] != 'N') {
                    used[ idx ] = true;
                    break;
                }
            }
        }
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            if (used[ idx ]) {
                rowMap[ idx ] = lp.columnCount++;
            } else {
                rowMap[ idx ] = -1;
                SyntaxError.warnTo(defs.errorMemory,
                                   new StringBuffer("").append(getRowName(defs, idx))
                                       .append(decodeString(EMPTY))
                                       .toString());
            }
        }
        if (lp.columnCount < 1) {
            rc = SyntaxError.reportTo(defs.errorMemory, decodeString(EMPTY));
        }
        return rc;
    }

    private static int mapColumns( RawLpData defs, LpProblem lp, int[] colMap ) {
        int rc = 0;
        for (int idx = 0; idx < defs.columnCount; ++idx) {
            if (defs.rawChars[ idx ] != 'N') {
                colMap[ idx ] = lp.rowNum++;
            } else {
                colMap[ idx ] = -1;
            }
        }
        if (lp.rowNum == 0) {
            rc = SyntaxError.reportTo(defs.errorMemory, decodeString(EMPTY));
        }
        return rc;
    }

    private static void buildObjective( RawLpData defs, LpProblem lp, int[] rowMap ) {
        int objRow = defs.errorLine;
        lp.colCosts = ArrayUtil.newDoubleArray(lp.columnCount);
        int[] hits = ArrayUtil.newIntArray(lp.columnCount);
        for (int idx = 0; idx < lp.columnCount; ++idx) {
            lp.colCosts[ idx ] = 0.0D;
            hits[ idx ] = 0;
        }
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            for (ListNode node = defs.rowEntries[ idx ]; node != null; node = node.next) {
                if (node.key == objRow) {
                    int pos = rowMap[ idx ];
                    Check.require(pos != -1,
                                decodeString(EMPTY));
                    hits[ pos ]++;
                    lp.colCosts[ pos ] += node.value;
                    if (hits[ pos ] == 2) {
                        SyntaxError.warnTo(defs.errorMemory,
                                           new StringBuffer(decodeString(EMPTY))
                                               .append(getRowName(defs, idx)).append(decodeString(EMPTY))
                                               .append(decodeString(EMPTY)).toString());
                    }
                }
            }
        }
    }

    private static void copyBounds( RawLpData defs, LpProblem lp, int[] rowMap ) {
        lp.colNames = ArrayUtil.newStringArray(lp.columnCount);
        if (defs.upperValues != null) {
            lp.upperBounds = ArrayUtil.newDoubleArray(lp.columnCount);
        }
        if (defs.lowerValues != null) {
            lp.lowerBounds = ArrayUtil.newDoubleArray(lp.columnCount);
        }
        lp.integerColumns = ArrayUtil.newBooleanArray(lp.columnCount);
        boolean anyInteger = false;
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            int pos = rowMap[ idx ];
            if (pos != -1) {
                Check.require(pos >= 0 && pos < lp.columnCount, decodeString(EMPTY));
                lp.colNames[ pos ] = getRowName(defs, idx);
                int found = lp.colIndex.locate(lp.colNames[ pos ]);
                boolean duplicate = lp.colIndex.isFound();
                Check.require(found == pos && !duplicate, decodeString(EMPTY));
                if (defs.upperValues != null) {
                    lp.upperBounds[ pos ] = defs.upperValues[ idx ];
                }
                if (defs.lowerValues != null) {
                    lp.lowerBounds[ pos ] = defs.lowerValues[ idx ];
                }
                lp.integerColumns[ pos ] = defs.boundedFlags[ idx ];
                anyInteger = anyInteger || lp.integerColumns[ pos ];
                if (debugLevel > 0) {
                    if (lp.lowerBounds != null) {
                        printValue(System.out, lp.lowerBounds[ pos ]);
                        if (debugLevel > 0) {
                            Output.println(decodeString(EMPTY));
                        }
                    }
                    if (debugLevel > 0) {
                        Output.println(lp.colNames[ pos ]);
                    }
                    if (lp.upperBounds != null) {
                        if (debugLevel > 0) {
                            Output.println(decodeString(EMPTY));
                        }
                        printValue(System.out, lp.upperBounds[ pos ]);
                    }
                    if (lp.integerColumns[ pos ] && debugLevel > 0) {
                        Output.println(decodeString(EMPTY));
                    }
                    if (debugLevel > 0) {
                        Output.println("\n");
                    }
                }
            }
        }
        if (!anyInteger) {
            lp.integerColumns = null;
        }
    }

    private static void checkInsert( HashIndex index, String name, int expected ) {
        int found = index.locate(name);
        boolean duplicate = index.isFound();
        Check.require(found == expected && !duplicate, decodeString(EMPTY));
    }

    private static void buildColumns( RawLpData defs, LpProblem lp, int[] colMap ) {
        int objRow = defs.errorLine;
        if (lp.rowNum > 0) {
            lp.senses = ArrayUtil.newCharArray(lp.rowNum);
            lp.rhsValues = ArrayUtil.newDoubleArray(lp.rowNum);
            lp.rowNames = ArrayUtil.newStringArray(lp.rowNum);
            Check.require(getColumnName(defs, defs.errorLine) != null, decodeString(EMPTY));
            // the objective takes slot 0 of the name index
            checkInsert(lp.nameIndex, getColumnName(defs, defs.errorLine), 0);
            int pos = 0;
            for (int idx = 0; idx < defs.columnCount; ++idx) {
                pos = colMap[ idx ];
                if (idx == defs.sourceRow) {
                    lp.markedName = getColumnName(defs, idx);
                    lp.markedIndex = pos;
                }
                if (defs.rawChars[ idx ] != 'N') {
                    Check.require(getColumnName(defs, idx) != null, decodeString(EMPTY));
                    lp.rowNames[ pos ] = getColumnName(defs, idx);
                    checkInsert(lp.nameIndex, lp.rowNames[ pos ], pos + 1);
                    lp.senses[ pos ] = defs.rawChars[ idx ];
                    lp.rhsValues[ pos ] = defs.coefficients[ idx ];
                } else if (idx == objRow) {
                    Check.require(lp.objectiveName == null, decodeString(EMPTY));
                    lp.objectiveName = getColumnName(defs, idx);
                }
            }
            Check.require(lp.rowNum + 1 == lp.nameIndex.size(), decodeString(EMPTY));
        }
    }

    private static void buildMatrix( RawLpData defs, LpProblem lp, int[] colMap, int[] rowMap ) {
        int empty = 0;
        SparseRowMatrix matrix = lp.rowsLinked;
        matrix.rowLengths = ArrayUtil.newIntArray(lp.columnCount);
        matrix.rowStarts = ArrayUtil.newIntArray(lp.columnCount);
        int[] lastSeen = ArrayUtil.newIntArray(lp.rowNum);
        boolean[] warned = ArrayUtil.newBooleanArray(lp.columnCount);
        for (int idx = 0; idx < lp.columnCount; ++idx) {
            warned[ idx ] = false;
        }
        for (int idx = 0; idx < lp.rowNum; ++idx) {
            lastSeen[ idx ] = -1;
        }
        // first pass: count distinct entries per row
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            int pos = rowMap[ idx ];
            if (pos != -1) {
                int count = 0;
                for (ListNode node = defs.rowEntries[ idx ]; node != null; node = node.next) {
                    int col = colMap[ node.key ];
                    if (col >= 0) {
                        if (lastSeen[ col ] != idx) {
                            lastSeen[ col ] = idx;
                            count++;
                        } else if (!warned[ pos ]) {
                            SyntaxError.warnTo(defs.errorMemory,
                                               new StringBuffer(decodeString(EMPTY))
                                                   .append(lp.colNames[ pos ])
                                                   .append(decodeString(EMPTY))
                                                   .toString());
                            warned[ pos ] = true;
                        }
                    }
                }
                matrix.rowLengths[ pos ] = count;
                matrix.rowStarts[ pos ] = lp.entryCount + empty;
                lp.entryCount += count;
                if (count == 0) {
                    empty++;
                }
            }
        }
        matrix.vectorLength = lp.rowNum;
        matrix.rowCountField = lp.columnCount;
        matrix.colCountField = lp.columnCount;
        matrix.blockSize = lp.entryCount + empty + 1;
        matrix.totalCount = 1;
        matrix.colIndices = ArrayUtil.newIntArray(matrix.blockSize);
        matrix.values = ArrayUtil.newDoubleArray(matrix.blockSize);
        int[] slot = ArrayUtil.newIntArray(lp.rowNum);
        for (int idx = 0; idx < lp.rowNum; ++idx) {
            slot[ idx ] = -1;
        }
        // second pass: fill entries, summing duplicates
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            int pos = rowMap[ idx ];
            if (pos != -1) {
                int at = matrix.rowStarts[ pos ];
                if (matrix.rowLengths[ pos ] == 0) {
                    matrix.colIndices[ at ] = 1;
                } else {
                    for (ListNode node = defs.rowEntries[ idx ]; node != null; node = node.next) {
                        int col = colMap[ node.key ];
                        if (col >= 0) {
                            if (slot[ col ] == -1) {
                                matrix.colIndices[ at ] = col;
                                matrix.values[ at ] = node.value;
                                slot[ col ] = at;
                                at++;
                            } else {
                                matrix.values[ slot[ col ] ] += node.value;
                            }
                        }
                    }
                    if (at != matrix.rowStarts[ pos ] + matrix.rowLengths[ pos ]) {
                        Check.require(false, decodeString(EMPTY));
                    }
                    for (at--; at >= matrix.rowStarts[ pos ]; at--) {
                        slot[ matrix.colIndices[ at ] ] = -1;
                    }
                }
            }
        }
        matrix.colIndices[ lp.entryCount + empty ] = -1;
    }

    private static int buildRanges( RawLpData defs, LpProblem lp, int[] colMap ) {
        int rc = 0;
        lp.ranges = ArrayUtil.newDoubleArray(lp.rowNum);
        for (int idx = 0; idx < lp.rowNum; ++idx) {
            lp.ranges[ idx ] = 0.0D;
        }
        for (ListNode node = defs.firstRow; node != null; node = node.next) {
            int idx = node.key;
            int pos = colMap[ node.key ];
            switch (defs.rawChars[ idx ]) {
                case 'E':
                    lp.senses[ pos ] = 'R';
                    if (node.value >= 0.0D) {
                        lp.ranges[ pos ] = node.value;
                    } else {
                        lp.rhsValues[ pos ] += node.value;
                        lp.ranges[ pos ] = -node.value;
                    }
                    break;
                case 'G':
                    lp.senses[ pos ] = 'R';
                    lp.ranges[ pos ] = PrimeUtil.abs(node.value);
                    break;
                case 'L':
                    lp.senses[ pos ] = 'R';
                    lp.rhsValues[ pos ] -= PrimeUtil.abs(node.value);
                    lp.ranges[ pos ] = PrimeUtil.abs(node.value);
                    break;
                case 'N':
                    SyntaxError.reportTo(defs.errorMemory, decodeString(EMPTY));
                    rc = 1;
                    return rc;
                default:
                    break;
            }
        }
        return rc;
    }

    private static void createVarInfo( LpProblem lp ) {
        lp.colInternal = ArrayUtil.newIntArray(lp.colNum);
        for (int idx = 0; idx < lp.colNum; ++idx) {
            lp.colInternal[ idx ] = idx;
        }
        lp.colInfo = (LineInfo[]) ArrayUtil.newObjectArray(lp.colNum, LineInfo.class);
        for (int idx = 0; idx < lp.colNum; ++idx) {
            lp.colInfo[ idx ] = new LineInfo();
            lp.colInfo[ idx ].id = lp.nextColumnId++;
            lp.colInfo[ idx ].index = idx;
        }
        lp.rowInfo = (LineInfo[]) ArrayUtil.newObjectArray(lp.rowNum, LineInfo.class);
        for (int idx = 0; idx < lp.rowNum; ++idx) {
            lp.rowInfo[ idx ] = new LineInfo();
            lp.rowInfo[ idx ].id = lp.nextRowId++;
            lp.rowInfo[ idx ].index = idx;
        }
    }

    private static void buildGroups( RawLpData defs, LpProblem lp, int[] rowMap ) {
        lp.groupIndex = ArrayUtil.newIntArray(lp.columnCount);
        int members = 0;
        for (int idx = 0; idx < defs.rhsCount; ++idx) {
            int pos = rowMap[ idx ];
            if (pos != -1) {
                lp.groupIndex[ pos ] = defs.columnIndices[ idx ];
                if (defs.columnIndices[ idx ] != -1) {
                    members++;
                }
            }
        }
        if (members > 0) {
            lp.colsLinked.blockSize = members;
            lp.colsLinked.rowCountField = defs.maxLength;
            lp.colsLinked.colCountField = defs.maxLength;
            lp.colsLinked.vectorLength = lp.columnCount;
            lp.colsLinked.totalCount = 0;
            lp.colsLinked.values = ArrayUtil.newDoubleArray(members);
            lp.colsLinked.colIndices = ArrayUtil.newIntArray(members);
            lp.colsLinked.rowStarts = ArrayUtil.newIntArray(defs.maxLength);
            lp.colsLinked.rowLengths = ArrayUtil.newIntArray(defs.maxLength);
            lp.groupKinds = ArrayUtil.newCharArray(defs.maxLength);
            int next = 0;
            for (int grp = 0; grp < defs.maxLength; ++grp) {
                lp.groupKinds[ grp ] = defs.columnEntries[ grp ].symbol;
                lp.colsLinked.rowStarts[ grp ] = next;
                int count = 0;
                for (int kdx = defs.columnEntries[ grp ].start; kdx < defs.columnEntries[ grp ].start + defs.columnEntries[ grp ].count; ++kdx) {
                    int pos = rowMap[ defs.rowIndices[ kdx ] ];
                    if (pos != -1) {
                        lp.colsLinked.colIndices[ next + count ] = pos;
                        lp.colsLinked.values[ next + count ] = defs.scaleFactors[ kdx ];
                        count++;
                    }
                }
                lp.colsLinked.rowLengths[ grp ] = count;
                next = next + count;
            }
        }
    }

    private static LpProblem buildProblem( RawLpData defs ) {
        LpProblem lp = null;
        int rc;
        try {
            Check.require(defs != null, decodeString(EMPTY));
            if (defs.problemName == null) {
                SyntaxError.warnTo(defs.errorMemory, decodeString(EMPTY));
                defs.problemName = decodeString(EMPTY);
            }
            rc = validateModel(defs);
            if (rc == 0) {
                Check.require(defs.errorLine != -1, decodeString(EMPTY));
                lp = new LpProblem(null);
                lp.problemName = null;
                lp.problemName = defs.problemName;
                defs.problemName = null;
                lp.objSense = defs.sectionState;
                if (lp.objSense != 1 && lp.objSense != -1) {
                    SyntaxError.reportTo(defs.errorMemory, decodeString(EMPTY));
                    rc = 1;
                } else {
                    int[] rowMap = ArrayUtil.newIntArray(defs.rhsCount);
                    int[] colMap = ArrayUtil.newIntArray(defs.columnCount);
                    rc = mapRows(defs, lp, rowMap);
                    if (rc == 0) {
                        rc = mapColumns(defs, lp, colMap);
                    }
                    if (rc == 0) {
                        Check.require(lp.columnCount != 0 && lp.rowNum != 0, decodeString(EMPTY));
                        lp.rowCapacity = lp.rowNum;
                        lp.columnCapacity = lp.columnCount;
                        lp.colNum = lp.columnCount;
                        lp.varCapacity = lp.columnCount;
                        lp.nameIndex = new HashIndex(lp.rowNum, decodeString(EMPTY));
                        lp.colIndex = new HashIndex(lp.columnCount, decodeString(EMPTY));
                        buildObjective(defs, lp, rowMap);
                        copyBounds(defs, lp, rowMap);
                        buildMatrix(defs, lp, colMap, rowMap);
                        buildGroups(defs, lp, rowMap);
                        if (debugLevel > 0) {
                            SparseRowMatrix.dump(System.out, lp.rowsLinked);
                        }
                        buildColumns(defs, lp, colMap);
                        if (lp.rowNum > 0 && defs.firstRow != null) {
                            rc = buildRanges(defs, lp, colMap);
                        }
                        if (rc == 0) {
                            createVarInfo(lp);
                            lp.rhsText = defs.rhsText;
                            lp.boundsText = defs.boundsText;
                            lp.commentText = defs.commentText;
                        }
                    }
                }
            }
        } finally {
            if (debugLevel > 0) {
                Output.println(new StringBuffer(decodeString(EMPTY))
                    .append(lp).toString());
            }
        }
        if (rc != 0) {
            lp = null;
        }
        return lp;
    }

    public static LpProblem toProblem( RawLpData defs ) {
        if (debugLevel > 0) {
            dumpModel(defs, Output.getStream());
        }
        LpProblem lp = buildProblem(defs);
        if (lp != null && ProblemCheck.hasErrors(lp, defs.errorMemory)) {
            lp = null;
        }
        return lp;
    }

    public static boolean setRhsText( RawLpData defs, String text ) {
        if (defs.rhsText == null) {
            if (debugLevel > 0) {
                Output.println(new StringBuffer(decodeString(EMPTY)).append(text)
                    .toString());
            }
            defs.rhsText = text;
        }
        return !defs.rhsText.equals(text);
    }

    public static boolean setBoundsText( RawLpData defs, String text ) {
        if (defs.boundsText == null) {
            if (debugLevel > 0) {
                Output.println(new StringBuffer(decodeString(EMPTY)).append(text)
                    .toString());
            }
            defs.boundsText = text;
        }
        return !defs.boundsText.equals(text);
    }

    public static boolean setCommentText( RawLpData defs, String text ) {
        if (defs.commentText == null) {
            if (debugLevel > 0) {
                Output.println(new StringBuffer(decodeString(EMPTY)).append(text)
                    .toString());
            }
            defs.commentText = text;
        }
        return !defs.commentText.equals(text);
    }

    public static void dumpModel( RawLpData defs, PrintStream out ) {
        if (defs == null) {
            return;
        }
        if (defs.problemName != null) {
            out.println(new StringBuffer(decodeString(EMPTY)) .append(defs.problemName).toString());
            out.flush();
        }
        if (defs.rawChars != null && defs.coefficients != null) {
            out.print(decodeString(EMPTY));
            for (int pos = 0; pos < defs.columnCount; ++pos) {
                int sign = 63;
                switch (defs.rawChars[ pos ]) {
                    case 69: {
                        sign = 61;
                        break;
                    }
                    case 76: {
                        sign = 60;
                        break;
                    }
                    case 71: {
                        sign = 62;
                        break;
                    }
                }
                out.print(new StringBuffer(String.valueOf(getColumnName(defs, pos)))
                    .append(decodeString(EMPTY)).append((char) sign).append(" ")
                        .append(defs.coefficients[ pos ]).append("\n").toString());
            }
            out.print("\n");
            out.flush();
        }
        if (defs.rhsCount > 0) {
            out.print(decodeString(EMPTY));
            for (int rowIdx = 0; rowIdx < defs.rhsCount; ++rowIdx) {
                ListNode item = defs.rowEntries[ rowIdx ];
                while (item != null) {
                    out.print(new StringBuffer(String.valueOf(getColumnName(defs, item.key))) .append(decodeString(EMPTY)).toString());
                    out.print(new StringBuffer(String.valueOf(item.value < 0.0 ? '-' : '+')) .append(" ").toString());
                    double val = PrimeUtil.abs(item.value);
                    if (val != 1.0D) {
                        out.print(new StringBuffer(" ").append(val).toString());
                    }
                    out.println(getRowName(defs, rowIdx));
                    item = item.next;
                }
                out.print("\n");
                out.flush();
            }
        }
        if (defs.commentText != null) {
            out.print(new StringBuffer(decodeString(EMPTY)) .append(defs.commentText).append("\n").toString());
            for (ListNode item = defs.firstRow; item != null; item = item.next) {
                out.print(new StringBuffer("")
                    .append(getColumnName(defs, item.key)).append(decodeString(EMPTY))
                        .append(item.value).append(decodeString(EMPTY)).toString());
            }
            out.print("\n");
            out.flush();
        }
        if (defs.boundsText != null) {
            out.print(new StringBuffer(decodeString(EMPTY)) .append(defs.boundsText).append("\n").toString());
            out.flush();
        } else {
            out.print(decodeString(EMPTY));
            out.flush();
        }
        if (defs.lowerValues != null && defs.upperValues != null) {
            for (int idx = 0; idx < defs.rhsCount; ++idx) {
                printValue(out, defs.lowerValues[ idx ]);
                out.print(new StringBuffer(decodeString(EMPTY)) .append(getRowName(defs, idx)).append(decodeString(EMPTY)).toString());
                printValue(out, defs.upperValues[ idx ]);
                out.print("\n");
            }
        }
        if (defs.boundedFlags != null) {
            out.print(decodeString(EMPTY));
            int cnt = 0;
            for (int idx = 0; idx < defs.rhsCount; ++idx) {
                if (defs.boundedFlags[ idx ]) {
                    out.print(new StringBuffer(String.valueOf(getRowName(defs, idx))) .append(" ").toString());
                    if (++cnt == 8) {
                        out.print(decodeString(EMPTY));
                        cnt = 0;
                    }
                }
            }
            out.print("\n");
            out.flush();
        }
        out.print(decodeString(EMPTY));
        for (int idx = 0; idx < defs.maxLength; ++idx) {
            Column col = defs.columnEntries[ idx ];
            out.print(new StringBuffer(decodeString(EMPTY)).append(idx)
                .append(decodeString(EMPTY)) .append(col.symbol == '1' ? decodeString(EMPTY) : decodeString(EMPTY)) .append(decodeString(EMPTY)) .append(col.count).append(decodeString(EMPTY)) .append(col.start).append(decodeString(EMPTY)).toString());
            out.print("\t");
            for (int kdx = col.start; kdx < col.start + col.count; ++kdx) {
                out.print(new StringBuffer(" ").append(getRowName(defs, defs.rowIndices[ kdx ])).append(" ").append(defs.scaleFactors[ kdx ]).toString());
            }
            out.print("\n");
        }
        out.print("\n");
        out.flush();
    }

    private static void printValue( PrintStream out, double value ) {
        if (1.0E+30D == value) {
            out.print(decodeString(EMPTY));
            return;
        }
        if (-1.0E+30D == value) {
            out.print(decodeString(EMPTY));
            return;
        }
        out.print(value);
    }
    
    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString( String source ) {
        char[] chars = source.toCharArray();
        for (int idx = 0, len = chars.length; idx < len; ++idx) {
            chars[ idx ] = (char) (chars[ idx ] ^ (idx % 5 == 0 ? ':' : idx % 5 == 1 ? '\u0002' : idx % 5 == 2 ? '}' : idx % 5 == 3 ? '\u001a' : 'I'));
        }
        return new String(chars);
    }
}
