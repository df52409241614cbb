package solver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The programs solver, Driver and reader; ModelRunner; MipSolver. Options and keywords are hidden in this copy. */
class CommandLineTest {

  @TempDir
  Path dir;

  /** Runs a program's main in its own JVM (each ends in System.exit) and returns exit code and output. */
  private static String[] run(String main, String... args) throws Exception {
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    String[] command = new String[args.length + 4];
    command[0] = java;
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = main;
    System.arraycopy(args, 0, command, 4, args.length);
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    process.getOutputStream().close();
    assertTrue(process.waitFor(20, TimeUnit.SECONDS), main);
    String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return new String[] {String.valueOf(process.exitValue()), out};
  }

  @Test
  void programsStopAtTheReadWithItsErrorsAndShowUsageForAnOption() throws Exception {
    File model = dir.resolve("model.mps").toFile();
    Files.writeString(model.toPath(), "NAME TWO\nROWS\n N obj\nENDATA\n");
    String[][] expected = {{"solver.solver", "0"}, {"solver.Driver", "0"}, {"solver.reader", "1"}};
    for (String[] program : expected) {
      String[] result = run(program[0], model.getPath());
      assertEquals(program[1], result[0], program[0] + result[1]);
      // the read reports its parse errors with the lines of the file
      assertTrue(result[1].contains("ENDATA"), program[0] + result[1]);
      assertTrue(!result[1].contains("Exception in thread"), program[0] + result[1]);
    }
    assertTrue(run("solver.solver", "-L", model.getPath())[1].contains("QSException"));
    assertTrue(run("solver.Driver", "-L", model.getPath())[1].contains("QSException"));
    assertEquals("1", run("solver.reader", "-L", model.getPath())[0]);
  }


  @Test
  void modelRunnerReadsCommandsToTheEndOfInput() throws Exception {
    Problem p = ProblemTest.twoByTwo();
    InputStream saved = System.in;
    System.setIn(new ByteArrayInputStream("add row r3: x + y <= 2\nsolve primal\n\nquit\n".getBytes()));
    try {
      String out = ParserTest.captured(() -> assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
        ModelRunner.initMessages();
        ModelRunner.solve(p);
      }));
      assertTrue(out.contains("r3:"), out); // each unknown command word is echoed
    } finally {
      System.setIn(saved);
    }
  }

  @Test
  void mipSolverFindsTheIntegerOptimum() throws Exception {
    // max 5x + 4y, 6x + 4y <= 24, x + 2y <= 6, y <= 0.5: LP optimum (3.67, 0.5) = 20.33, integer optimum (4, 0) = 20
    Problem p = new Problem("mip");
    p.new_row(24, 'L', "r1");
    p.new_row(6, 'L', "r2");
    p.add_cols(2, new int[] {2, 2}, new int[] {0, 2}, new int[] {0, 1, 0, 1}, new double[] {6, 1, 4, 2},
        new double[] {5, 4}, new double[] {0, 0}, new double[] {1e30, 0.5}, new String[] {"x", "y"});
    p.change_objsense(-1);
    p.lp.integerColumns = new boolean[] {true, true};
    // min x + y, 2x + 2y >= 3, x - y = 0, x >= 0.75: LP optimum (0.75, 0.75) = 1.5, integer optimum (1, 1) = 2
    Problem q = new Problem("mip2");
    q.new_row(3, 'G', "c1");
    q.new_row(0, 'E', "c2");
    q.add_cols(2, new int[] {2, 2}, new int[] {0, 2}, new int[] {0, 1, 0, 1}, new double[] {2, 1, 2, -1},
        new double[] {1, 1}, new double[] {0.75, 0}, new double[] {1e30, 1e30}, new String[] {"x", "y"});
    q.lp.integerColumns = new boolean[] {true, true};

    String out = ParserTest.captured(() -> {
      try {
        ModelRunner.solveAndReport(p, true);
        assertEquals(20, MipSolver.solve(p.state), 1e-6);
        ModelRunner.solveAndReport(q, false);
        assertEquals(2, MipSolver.solve(q.state), 1e-6);
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    assertTrue(out.contains("x 4.0"), out);
    // the branching bounds are restored: the relaxation is found again
    q.opt_primal();
    assertEquals(1.5, q.get_objval(), 1e-6);
  }
}
