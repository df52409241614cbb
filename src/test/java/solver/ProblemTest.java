/*
 * Builds small linear programs through the Problem API, with new_row then add_cols or with the
 * full constructor, solves them with opt_primal or opt_dual, and compares status, objective and
 * values with hand-worked optima. The tests expect status 3 at an optimum, 6 for an infeasible
 * model, and 7 or 9 for the unbounded one under primal or dual. Other tests change a solved model
 * and solve again, try each pricing value, drive one devex update directly, print values and warm
 * start from a saved basis.
 */
package solver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Models built through the Problem API, solved, changed and solved again; optima worked out by hand. */
class ProblemTest {

  private static final double EPS = 1e-5;

  /** max 3x + 2y, x + y <= 4, x + 3y <= 6, 0 <= x <= 3, y >= 0: optimum x = 3, y = 1, value 11. */
  static Problem twoByTwo() throws QSException {
    Problem p = new Problem("two");
    p.new_row(4, 'L', "r1");
    p.new_row(6, 'L', "r2");
    // Columns come as counts, starts, row indices and values: x has 1 in r1 and r2, y has 1 in r1
    // and 3 in r2; x is capped at 3 and 1e30 leaves y without an upper bound.
    p.add_cols(2, new int[] {2, 2}, new int[] {0, 2}, new int[] {0, 1, 0, 1}, new double[] {1, 1, 1, 3},
        new double[] {3, 2}, new double[] {0, 0}, new double[] {3, 1e30}, new String[] {"x", "y"});
    p.change_objsense(-1);
    return p;
  }

  /** min x + 2y, c1: x + y >= 2, c2: x - y = 0, x, y >= 0: optimum x = y = 1, value 3. */
  private static Problem byConstructor() throws QSException {
    // Sense 1 minimises; y has -1 in c2, which gives x - y = 0.
    return new Problem("full", 2, 2, new int[] {2, 2}, new int[] {0, 2}, new int[] {0, 1, 0, 1},
        new double[] {1, 1, 1, -1}, 1, new double[] {1, 2}, new double[] {2, 0}, new char[] {'G', 'E'},
        new double[] {0, 0}, new double[] {1e30, 1e30}, new String[] {"x", "y"}, new String[] {"c1", "c2"});
  }

  /**
   * Nulls stand for the duals, slacks and reduced costs this check does not read; got is sized
   * from the model so it matches x.
   */
  private static void assertOptimum(Problem p, double value, double... x) throws QSException {
    assertEquals(3, p.get_status());
    double[] got = new double[p.get_colcount()];
    assertEquals(value, p.get_solution(got, null, null, null), EPS);
    assertArrayEquals(x, got, EPS);
  }

  @Test
  void primalAndDualReachTheOptimum() throws QSException {
    Problem p = twoByTwo();
    p.opt_primal();
    assertEquals(3, p.get_status());
    double[] x = new double[2], pi = new double[2], slack = new double[2], rc = new double[2];
    assertEquals(11, p.get_solution(x, pi, slack, rc), EPS);
    assertArrayEquals(new double[] {3, 1}, x, EPS);
    // Both rows are tight at (3, 1): 3 + 1 = 4 and 3 + 3 = 6.
    assertArrayEquals(new double[] {0, 0}, slack, EPS);
    assertEquals(11, p.get_objval(), EPS);
    double[] obj = new double[2];
    p.get_obj(obj);
    assertArrayEquals(new double[] {3, 2}, obj, EPS);

    p = twoByTwo();
    p.opt_dual();
    assertOptimum(p, 11, 3, 1);
  }

  @Test
  void constructorAndAddedRowsAreSolved() throws QSException {
    Problem p = byConstructor();
    assertEquals(2, p.get_rowcount());
    assertEquals(4, p.get_nzcount());
    p.opt_primal();
    assertOptimum(p, 3, 1, 1);

    // y <= 0.5 with x = y and x + y >= 2 has no solution: a status, not a throw
    p.add_rows(1, new int[] {1}, new int[] {0}, new int[] {1}, new double[] {1}, new double[] {0.5},
        new char[] {'L'}, new String[] {"c3"});
    // The added row has one nonzero, 1 in column 1 (y), with right-hand side 0.5 and sense L.
    p.opt_dual();
    assertEquals(6, p.get_status());
    // Index 2 is the added c3, so the model is back to the one solved above.
    p.delete_rows(1, new int[] {2});
    p.opt_primal();
    assertOptimum(p, 3, 1, 1);
  }

  @Test
  void changedModelsReachTheirNewOptimum() throws QSException {
    Problem p = byConstructor();
    p.opt_primal();
    p.change_sense(1, new int[] {1}, new char[] {'G'}); // x >= y: x = 2, y = 0
    p.opt_primal();
    assertOptimum(p, 2, 2, 0);
    p.change_bounds(1, new int[] {0}, new char[] {'U'}, new double[] {1.5}); // x = 1.5, y = 0.5
    p.opt_dual();
    assertOptimum(p, 2.5, 1.5, 0.5);
    p.change_objsense(-1); // max x + 2y with y <= x <= 1.5
    p.opt_primal();
    assertOptimum(p, 4.5, 1.5, 1.5);
    p.delete_cols(1, new int[] {0}); // y >= 2 and -y >= 0
    p.opt_primal();
    assertEquals(6, p.get_status());
    assertEquals(1, p.get_colcount());
  }

  @Test
  void everyPricingChoiceReachesTheSameOptimum() throws QSException {
    // Keys 0 and 1 take 1 to 5 and keys 2 and 3 take 6 to 8; each value must read back and give
    // the optimum under both methods. The throws below show 7 for key 0 and 1 for key 3 are
    // rejected and key 9 is unknown.
    int[][] values = {{1, 2, 3, 4, 5}, {1, 2, 3, 4, 5}, {6, 7, 8}, {6, 7, 8}};
    for (int key = 0; key < 4; key++) {
      for (int value : values[key]) {
        Problem p = twoByTwo();
        p.setparam(key, value);
        assertEquals(value, p.getparam(key));
        p.opt_primal();
        assertOptimum(p, 11, 3, 1);
        p = twoByTwo();
        p.setparam(key, value);
        p.opt_dual();
        assertOptimum(p, 11, 3, 1);
      }
    }
    // min -2x0 - x2, 3x1 >= -3, -2x2 >= -1, x0 in [0,4], x1 in [0,5], x2 in [-2,1]: value -8.5
    for (int[] choice : new int[][] {{1, 4}, {3, 8}}) {
      // x0 has no nonzeros, x1 has 3 in r1 and x2 has -2 in r2. The optimum takes x0 = 4 for -8
      // and x2 = 0.5, the most r2 allows, for -0.5: -8.5.
      Problem q = new Problem("partial", 3, 2, new int[] {0, 1, 1}, new int[] {0, 0, 1}, new int[] {0, 1},
          new double[] {3, -2}, 1, new double[] {-2, 0, -1}, new double[] {-3, -1}, new char[] {'G', 'G'},
          new double[] {0, 0, -2}, new double[] {4, 5, 1}, new String[] {"x0", "x1", "x2"}, new String[] {"r1", "r2"});
      q.setparam(choice[0], choice[1]);
      q.opt_primal();
      assertEquals(3, q.get_status());
      assertEquals(-8.5, q.get_objval(), EPS);
    }
    // devex: the entering column's nonzero at row 1 is weighed by row 1's basic variable (flag 0)
    SparseQpState qp = new SparseQpState(null);
    qp.rowCount = 2;
    qp.varCount = 4;
    qp.nonBasicCount = 2;
    qp.basisIndex = new int[] {2, 0};
    qp.rowOrder = new int[] {1, 3};
    qp.colOrder = new int[] {1, 0, 0, 1};
    qp.boundType = new int[] {1, 3, 1, 3};
    Context c = new Context();
    Context.init(c);
    c.primalRule = 2;
    c.devexWorkspace.values = new double[] {1, 1};
    c.devexWorkspace.flags = new int[] {1, 1, 0, 1};
    // Size 1 makes only the first slot live, an entry 3 at index 1; workQueue3 is empty.
    qp.workQueue2.size = 1;
    qp.workQueue2.indices = new int[] {1, 0};
    qp.workQueue2.values = new double[] {3, 0};
    qp.workQueue3.size = 0;
    qp.workQueue3.indices = new int[2];
    qp.workQueue3.values = new double[2];
    PathSolver.updatePricing(qp, c, 2, null, 0, 1, 3.0);
    // The expected 10/9 is 1 + (1/3)^2, with 3 being the queued entry and the 3.0 passed last.
    assertEquals(10.0 / 9.0, c.devexWorkspace.values[0], 1e-12);

    Problem p = twoByTwo();
    assertThrows(QSException.class, () -> p.setparam(0, 7));
    assertThrows(QSException.class, () -> p.setparam(3, 1));
    assertThrows(QSException.class, () -> p.getparam(9));
  }

  @Test
  void valuesArePrinted() throws Exception {
    Problem p = twoByTwo();
    p.opt_primal();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Reporter reporter = new Reporter(new PrintStream(out, true));
    // With the flag false both entries are counted and with true one; values show four decimals,
    // as in x3.0000.
    assertEquals(2, p.print_x(reporter, false, 4));
    assertEquals(2, p.print_slack(reporter, false, 4));
    assertEquals(1, p.print_pi(reporter, true, 4));
    assertEquals(1, p.print_rc(reporter, true, 4));
    String text = out.toString();
    assertTrue(text.contains("x3.0000") && text.contains("y1.0000"), text);
    // r2's dual is 2/3, y's cost 2 over its coefficient 3 when r1's dual is 0; the check leaves
    // the sign open.
    assertTrue(text.contains("r20.6667") || text.contains("r2-0.6667"), text);
  }

  @Test
  void savedBasisWarmStartsTheSameOptimum(@TempDir File dir) throws Exception {
    Problem p = twoByTwo();
    p.opt_primal();
    char[] cstat = new char[2], rstat = new char[2];
    p.get_basis_array(cstat, rstat);
    String file = new File(dir, "two.bas").getPath();
    p.write_basis(file);

    Problem q = twoByTwo();
    // Basis reads the file written above for q, and the primal solve started from it must end in
    // the same basis arrays.
    Basis basis = new Basis(q, file);
    q.load_basis(basis);
    q.opt_primal();
    assertOptimum(q, 11, 3, 1);
    char[] cstat2 = new char[2], rstat2 = new char[2];
    q.get_basis_array(cstat2, rstat2);
    assertArrayEquals(cstat, cstat2);
    assertArrayEquals(rstat, rstat2);
    // The basis is loaded again so the dual solve also starts from it.
    q.load_basis(basis);
    q.opt_dual();
    assertOptimum(q, 11, 3, 1);
  }

  @Test
  void infeasibleAndUnboundedModelsEndInTheirStatus() throws QSException {
    // x + y <= 1 and x + y >= 2
    Problem p = new Problem("infeasible");
    p.new_row(1, 'L', "a");
    p.new_row(2, 'G', "b");
    p.add_cols(2, new int[] {2, 2}, new int[] {0, 2}, new int[] {0, 1, 0, 1}, new double[] {1, 1, 1, 1},
        new double[] {1, 1}, new double[] {0, 0}, new double[] {1e30, 1e30}, null);
    p.opt_primal();
    assertEquals(6, p.get_status());
    p.opt_dual();
    assertEquals(6, p.get_status());

    // max x with x - y <= 1
    for (int method = 0; method < 2; method++) {
      Problem u = new Problem("unbounded");
      u.new_row(1, 'L', "r");
      // Both columns sit in row 0, x with 1 and y with -1, so with max x the value x = 1 + y grows
      // without limit; null names are accepted.
      u.add_cols(2, new int[] {1, 1}, new int[] {0, 1}, new int[] {0, 0}, new double[] {1, -1},
          new double[] {1, 0}, new double[] {0, 0}, new double[] {1e30, 1e30}, null);
      u.change_objsense(-1);
      if (method == 0) {
        u.opt_primal();
        assertEquals(7, u.get_status());
      } else {
        u.opt_dual();
        assertEquals(9, u.get_status());
      }
    }
  }
}
