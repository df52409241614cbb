package solver;

import java.io.PrintStream;

import app.random.Output;

class ProblemData2 {
  public int cycleCount;
  public double tolerance;
  public double bound;                    // largest value considered zero;
  public double denseSolution;
  public double averageDistance;
  public double blockFillFactor;
  public double growth;
  public int maxRows;
  public int mode;
  public double dropTol;
  public double objective;
  public double pivotFactor;
  public int depth;
  public double baseNorm;
  public double dualGap;
  public double weight;
  public double currentStep;
  public int size;
  public int elimCount;
  public int iterEnd;
  public int columnCount;
  public int rowCount;
  public double[] denseValues;
  public ColumnSpan[] columns;
  public RowSpan[] rows;
  public ClusterItem[] columnRefs;
  public Arc[] arcs;
  public int[] colIndex;
  public double[] colValues;
  public int[] colIndex2;
  public double[] rowValues;
  public int[] auxIndices;
  public double[] auxMagnitudes;
  public int[] colIndices2;
  public double[] auxValues2;
  public int[] basisOrder;
  public int[] colOrder;
  public int activeCount;
  public final static int MIN_LEVEL = 3;
  public static int debugLevel = 0;
  public static int debugLevel2 = debugLevel;
  public static boolean checkStall = false;
  public static boolean checkOverflow = false;
  public static boolean flagPivotOn = false;

  // When algorithm detects error it gets signaled via QSException
  // and its code is returned;
  private static  int runPhase(ProblemData2 P, int[] cv, int[] rv, int[] cvi, int[] rvi, double[] rtb)
  {
    try {
      updateClusters(P,cv,rv,cvi,rvi,rtb);

      P.elimCount = 0;
      P.iterEnd = P.size;


      if (debugLevel2 > 2) {
        System.out.print(decode(""));
        dump(P,0);
      }
      if (flagPivotOn) {
        System.out.print(decode(""));
        printState(P);
      }
      for(;;) {
	if (P.elimCount >= P.iterEnd) break;
	int pcol,prow;
	Bounds2 bounds = new Bounds2();
	int rval = choosePivot(P,bounds);
	prow = bounds.pivotRow;
	pcol = bounds.pivotCol;
	if (rval == 7) {
	  prepareOrder(P);
	  return 0; }
	else if (rval != 0) { throw new QSException(rval); }

	if (P.rows[prow].scale > (P.pivotFactor*(P.iterEnd-P.elimCount)) &&
	    P.columns[pcol].count > (P.pivotFactor*(P.iterEnd-P.elimCount)) &&
	    (P.iterEnd-P.elimCount) > P.depth) {
	  rval = factorDense(P);
	  if (rval != 0) return rval;
	  break;
	}
	if (debugLevel2 > 0)
	  { System.out.print(decode("")+prow+" "+pcol+"\n"); System.out.flush(); }
	processNode(P, prow, pcol);
	if (checkStall) if (checkOverflow)
	  if (P.dualGap > (P.objective*P.baseNorm) && P.currentStep < 1.0)
	    throw new QSException(8);
	if (debugLevel2 > 0) {
	  System.out.print(decode("")+P.elimCount+decode("")+P.iterEnd+"\n");
	  if (debugLevel2 > 2) dump(P,0);
	}
      }
      rebuildIndex(P);
      if (checkStall) if (checkOverflow)
	if (P.dualGap <= (P.dropTol*P.baseNorm) &&
	    P.currentStep > P.denseSolution) {
	  if (P.currentStep > .5) P.currentStep = .5;
	  else if (P.currentStep > .25) P.currentStep = .25;
	  else if (P.currentStep > .1) P.currentStep = .1;
	  else P.currentStep /= 10;
	  if (P.currentStep < P.denseSolution)
	    P.currentStep = P.denseSolution;
	  System.err.print(decode("")+P.currentStep+"\n");
	}
      if (debugLevel2 > 2) { System.out.print(decode("")); dump(P,0); }
      if (flagPivotOn) { System.out.print(decode("")); printState(P); }
      return 0;
    } catch (QSException e) {
      System.err.println(e);
      return e.rval;
    }
  }

  public static void solve(ProblemData2 P,int[] cv,int[] rv,int[] cvi,int[] rvi,double[] rtb)
    throws QSException
  {
    if (debugLevel > 0)
      Output.println(decode("")+P.activeCount+"\n");

    // a run ending with code 8 is repeated with a larger step until the step reaches 1
    for (;;) {
      int r = runPhase(P,cv,rv,cvi,rvi,rtb);
      if (r != 8) break;
      if (P.currentStep < .1) { P.currentStep *= 10; }
      else if (P.currentStep < .25) { P.currentStep = .25; }
      else if (P.currentStep < .5) { P.currentStep = .5; }
      else if (P.currentStep < 1.) { P.currentStep = 1.; }
      else {
        throw new QSException(r);
      }
      System.err.print(decode("")+P.currentStep+"\n");
    }
    if (debugLevel > 0)
      Output.println(decode("")+P.activeCount+"\n");
  }
  private static void backSubstitute(ProblemData2 P,double[] rtb)
  {
    int[] indices = P.auxIndices;
    double[] values = P.auxMagnitudes;
    ClusterItem[] items = P.columnRefs;

    for (int i=0;i<P.columnCount;i++)
    {
      double value = rtb[items[i].index];
      if (value != 0)
      {
	int count = items[i].count;
	int begin = items[i].begin;
	for (int r=0;r<count;r++)
	{
	  rtb[indices[r+begin]] -= (value*values[r+begin]);
	}
      }
    }
  }
  private static void forwardSubstitute(ProblemData2 P,double[] rtb)
  {
    int[] indices = P.colIndices2;
    double[] values = P.auxValues2;
    Arc[] arcs = P.arcs;

    for (int i=0;i<P.rowCount;i++)
    {
      double value = rtb[arcs[i].index];
      int count = arcs[i].count;
      int begin = arcs[i].begin;
      for (int r=0;r<count;r++)
      {
	value -= (values[r+begin]*rtb[indices[r+begin]]);
      }
      rtb[arcs[i].index] = value;
    }
  }
  private static void collectPivots(ProblemData2 P,double[] rtb,SparseVector2 vin)
  {
    int[] indices = P.colIndex;
    double[] values = P.colValues;
    ColumnSpan[] spans = P.columns;
    int[] colOrder = P.colOrder;
    int[] basisOrder = P.basisOrder;
    int n = P.size;

    double bound = P.bound;
    int ip=0;
    int begin;

    int[] outIndices = vin.intValues;
    double[] outValues = vin.doubleValues;
    for (int i=n-1;i>=0;i--) {
      double value = rtb[basisOrder[i]];
      if (value != 0) {
	int bc = colOrder[i];
	begin = spans[bc].begin;
	value /= values[begin];
	if ((value > bound) || (value < -bound)) {
	  outIndices[ip] = bc;
	  outValues[ip++] = value;
	  int count = spans[bc].count;
	  for (int r=1;r<count;r++)
	    rtb[indices[r+begin]] -= (value*values[r+begin]);
	}
	rtb[basisOrder[i]] = 0;
      }
    }
    vin.size = ip;
  }
  private static void printVector(PrintStream os,String s, SparseVector2 v,int nb)
  {
    os.print(s+" "+v.size);
    for (int i=0;i<v.size;i++)
      os.print(" "+v.intValues[i]+" "+v.doubleValues[i]);
    os.println();
    os.flush();
  }
  public static void updateRows(ProblemData2 P,SparseVector2 adv,SparseVector2 ob)
  {
    int[] sn = adv.intValues;
    double[] sv = adv.doubleValues;
    double[] dv = P.denseValues;

    int nb = adv.size;
    for (int i=0;i<nb;i++)
      dv[sn[i]] = sv[i];
    backSubstitute(P,dv);
    forwardSubstitute(P,dv);

    collectPivots(P,dv,ob);
  }
  
  public static void updateAndCollect(ProblemData2 P,SparseVector2 adv,SparseVector2 ob, SparseVector2 ob1)
  {
    int nb;
    int[] sn = adv.intValues;
    double[] sv = adv.doubleValues;
    int[] outIndices = ob.intValues;
    double[] outValues = ob.doubleValues;
    double[] dv = P.denseValues;
    int ip = 0;
    double bound = P.bound;

    nb = adv.size;
    for (int i=0;i<nb;i++) dv[sn[i]] = sv[i];

    backSubstitute(P,dv);
    forwardSubstitute(P,dv);

    nb = P.size;
    ip = 0;
    for (int i=0;i<nb;i++)
      if (dv[i] != 0)
	if (dv[i] > bound || dv[i] < -bound) {
	  outIndices[ip] = i;
	  outValues[ip++] = dv[i];
	}
    ob.size = ip;

    collectPivots(P,dv,ob1);
  }
  private static void backSubstituteReverse(ProblemData2 P,double[] rtb)
  {
    int[] indices = P.auxIndices;
    double[] values = P.auxMagnitudes;
    ClusterItem[] items = P.columnRefs;

    for (int i=P.columnCount-1;i>=0;i--)
    {
      double value = rtb[items[i].index];
      int count = items[i].count;
      int begin = items[i].begin;
      for (int r=0;r<count;r++)
      {
	value -= (rtb[indices[r+begin]]*values[r+begin]);
      }
      rtb[items[i].index] = value;
    }
  }
  private static void forwardSubstituteReverse(ProblemData2 P,double[] rtb)
  {
    int[] indices = P.colIndices2;
    double[] values = P.auxValues2;
    Arc[] arcs = P.arcs;

    for (int i=P.rowCount-1;i>=0;i--)
    {
      double value = rtb[arcs[i].index];
      if (value != 0) {
	int count = arcs[i].count;
	int begin = arcs[i].begin;
	for (int r=0;r<count;r++)
	{
	  rtb[indices[r+begin]] -= (value*values[r+begin]);
	}
      }
    }
  }
  private static void collectPivotsByCol(ProblemData2 P,double[] rtb,SparseVector2 vin)
  {
    int[] indices = P.colIndex2;
    double[] values = P.rowValues;
    RowSpan[] spans = P.rows;
    int[] basisOrder = P.basisOrder;
    int[] colOrder = P.colOrder;
    int n = P.size;

    double bound = P.bound;
    int ip=0;

    int[] outIndices = vin.intValues;
    double[] outValues = vin.doubleValues;
    for (int i=0;i<n;i++) {
      if (rtb[colOrder[i]] != 0) {
	int br = basisOrder[i];
	int begin = spans[br].begin;
	double value = rtb[colOrder[i]]/values[begin];
	if ((value > bound) || (value < -bound)) {
	  outIndices[ip] = br;
	  outValues[ip++] = value;
	  int count = spans[br].count;
	  for (int r=1;r<count;r++)
	    rtb[indices[r+begin]] -= (value*values[r+begin]);
	}
	rtb[colOrder[i]] = 0;
      }
    }
    vin.size = ip;
  }
  public static void transformVector(ProblemData2 P,SparseVector2 adv,SparseVector2 ob)
  {
    int[] sn = adv.intValues;
    double[] sv = adv.doubleValues;
    int[] cn = ob.intValues;
    double[] cv = ob.doubleValues;
    double[] dv = P.denseValues;
    double bound = P.bound;
    int nb = P.size;

    int Nb = adv.size;
    for (int i=0;i<Nb;i++) dv[sn[i]] = sv[i];
    collectPivotsByCol(P,dv,ob);

    Nb = ob.size;
    for (int i=0;i<Nb;i++) dv[cn[i]] = cv[i];
    forwardSubstituteReverse(P,dv);
    backSubstituteReverse(P,dv);

    int ip = 0;
    for (int i=0;i<nb;i++)
      if (dv[i] != 0) {
	if ((dv[i] > bound) || (dv[i] < -bound)) {
	  cn[ip] = i;
	  cv[ip++] = dv[i];
	}
	dv[i] = 0;
      }
    ob.size = ip;
  }
}
