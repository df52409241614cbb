/*
 * Tests the model-file side: the LP and MPS writers on an API-built model, readers on short texts,
 * a model assembled with the calls the readers make, the Tokenizer step by step, and the debug
 * mains. Printed output is checked through captured, which sends standard output, standard error
 * and Output.reporter into one buffer around a body and then puts all three back; CommandLineTest
 * uses it as well.
 */
package solver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.random.HashIndex;
import app.random.Output;

/** The model-file side: writers, readers, the Tokenizer and the debug mains. Keywords are hidden in this copy. */
class ParserTest {

  /**
   * Both texts are expected to end in a recorded parse error when read.
   */
  private static final String LP_TEXT = "Maximize\n obj: 3 x + 2 y\nSubject To\n c1: x + y <= 4\nEnd\n";
  private static final String MPS_TEXT = "NAME TWO\nROWS\n N obj\n L r1\nCOLUMNS\n x obj 1 r1 1\nRHS\n rhs r1 4\nENDATA\n";

  @TempDir
  Path dir;


  /**
   * The finally block restores the streams and the reporter even when body throws, so a failed
   * assertion does not leave later tests writing into this buffer.
   */
  static String captured(Runnable body) {
    PrintStream saved = System.out, savedErr = System.err;
    Reporter savedReporter = Output.reporter;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    // System.out is already the buffer here, so errors and normal output interleave in the order
    // they are written.
    System.setErr(System.out);
    Output.reporter = new Reporter(System.out);
    try {
      body.run();
    } finally {
      System.setOut(saved);
      System.setErr(savedErr);
      Output.reporter = savedReporter;
    }
    return bytes.toString();
  }

  @Test
  void writersPrintNamesAndNumbersOfAnApiModel() throws Exception {
    Problem p = ProblemTest.twoByTwo();
    File lp = dir.resolve("two.lp").toFile();
    File mps = dir.resolve("two.mps").toFile();
    p.write_lp(lp.getPath());
    p.write_mps(mps.getPath());

    List<String> lpLines = Files.readAllLines(lp.toPath());
    assertEquals("two", lpLines.get(0));
    assertTrue(lpLines.contains(" r2  x3.0 y6.0"), lpLines.toString()); // row r2: x + 3 y <= 6
    assertTrue(lpLines.contains("x3.0"), lpLines.toString()); // bound x <= 3

    List<String> mpsLines = Files.readAllLines(mps.toPath());
    assertEquals("two", mpsLines.get(0));
    // Names and coefficients are joined without separators; yr23, for example, is y's coefficient
    // 3 in r2.
    assertTrue(mpsLines.containsAll(Arrays.asList("r1", "r2", "xr11", "yr23", " r14", " r26", "x3")),
        mpsLines.toString());
  }

  @Test
  void readsEndInAReportedParseError() throws Exception {
    FormatErrorMemory lpErrors = new FormatErrorMemory();
    // The boolean picks the MPS read, false for LP_TEXT and true for MPS_TEXT; each read returns
    // null and leaves its errors in the memory.
    assertNull(LpSolver.parseProblem(LP_TEXT, false, lpErrors));
    assertTrue(lpErrors.hasSrcError());
    FormatErrorMemory mpsErrors = new FormatErrorMemory();
    assertNull(LpSolver.parseProblem(MPS_TEXT, true, mpsErrors));
    assertTrue(mpsErrors.size() > 0);

    // without an error memory the errors are printed
    assertNull(Problem.read_lp(new StringReader(LP_TEXT), "m"));
    assertNull(Problem.read_mps(new StringReader(MPS_TEXT), "m"));
  }

  @Test
  void modelCollectedAsTheReadersDoIsSolved() throws Exception {
    // max x + y, c1: 3 <= x + y <= 4 (L row 4 with range 1), c2: x + 3y <= 6: optimum 4
    FormatErrorMemory errors = new FormatErrorMemory();
    RawLpData raw = new RawLpData(errors);
    raw.lowerBounds = new HashIndex(100, "");
    raw.rhsRange = new HashIndex(100, "");
    raw.sectionState = -1;
    // obj goes in with N, then c1 and c2 with L and right-hand sides 4 and 6, as in the model
    // comment above.
    SimplexSolver.addVariable(raw, "obj", 'N', 0.0);
    raw.errorLine = 0;
    SimplexSolver.addVariable(raw, "c1", 'L', 4);
    SimplexSolver.addVariable(raw, "c2", 'L', 6);
    double[][] entries = {{1, 1, 1}, {1, 1, 3}};
    // Row j of entries holds one column's coefficients in obj, c1 and c2: x gets 1, 1, 1 and y
    // gets 1, 1, 3.
    for (int j = 0; j < 2; j++) {
      SimplexSolver.addRow(raw, j == 0 ? "x" : "y", 0);
      for (int i = 0; i < 3; i++)
        SimplexSolver.addEntry(raw, j, i, entries[j][i]);
    }
    SimplexSolver.allocColumnFlags(raw);
    // Going by the model comment, this 1.0 for row 1 is c1's range, giving 3 <= x + y <= 4.
    SimplexSolver.addSpecialEntry(raw, 1, 1.0);
    SimplexSolver.fillColumnNames(raw);
    SimplexSolver.fixBounds(raw);
    LpProblem lp = SimplexSolver.toProblem(raw);
    assertFalse(RowConstraintBuilder.buildConstraints(lp, errors)); // what LpProblem.parse does next
    assertEquals(4, lp.colNum);

    Problem p = new Problem("read");
    // Problem and LpProblem point at each other, and the state is set up from lp before the solve;
    // status 3 is the status ProblemTest expects at an optimum.
    p.lp = lp;
    lp.owner = p;
    SparseQpState.init(p.state, lp);
    p.opt_primal();
    assertEquals(3, p.get_status());
    assertEquals(4, p.get_objval(), 1e-5);
  }

  @Test
  void tokenizerReadsWordsNumbersAndRelations() throws Exception {
    FormatErrorMemory errors = new FormatErrorMemory();
    Tokenizer t = new Tokenizer(new LineNumberReader(new StringReader("\nc1: 2.5 x >= 4\n")), "t", false, errors);
    assertEquals(0, Tokenizer.readWord(t)); // a word at the start of a line is checked against the keywords
    assertEquals("c1", t.token);
    assertEquals(0, Tokenizer.readColon(t));
    assertEquals(0, Tokenizer.readNumber(t));
    assertEquals(2.5, t.numberValue);
    assertEquals(0, Tokenizer.readWord(t));
    assertEquals("x", t.token);
    // In "c1: 2.5 x >= 4" the x sits at index 8, so the caret at index 9 marks the position just
    // past the last word read.
    assertEquals("         ^", Tokenizer.caretOf(t));
    assertTrue(Tokenizer.readRelation(t, true));
    assertEquals('G', t.comparison);
    assertEquals(0, Tokenizer.readNumber(t));
    assertEquals(4.0, t.numberValue);
    // At the end of input the strict read returns 1, and caretOf then gives null.
    assertEquals(1, Tokenizer.nextTokenStrict(t));
    assertTrue(t.endOfInput);
    assertNull(Tokenizer.caretOf(t));
    assertEquals(0, errors.size());
  }

  @Test
  void lpProblemMainPrintsBothReads() throws Exception {
    File model = dir.resolve("model.lp").toFile();
    Files.writeString(model.toPath(), LP_TEXT);
    String out = captured(() -> {
      try {
        LpProblem.main(new String[] {model.getPath()});
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    // line numbers: the LP read stops at line 1, the MPS read reports every line
    assertEquals(2, out.split(" 1Maximize", -1).length - 1, out);
    assertTrue(out.contains(" 4 c1: x + y <= 4\n\t") && out.contains(" 5End"), out);
  }

  @Test
  void debugMainsRunOnAnArgument() throws Exception {
    File model = dir.resolve("model.mps").toFile();
    Files.writeString(model.toPath(), MPS_TEXT);
    String path = model.getPath();
    String out = captured(() -> {
      // SyntaxError is caught beside Exception, so it is a Throwable outside Exception; either
      // becomes an AssertionError. The mains write in call order, so the checks look at the start,
      // middle and end of the buffer.
      try {
        Tokenizer.main(new String[] {"c1: x + 2 y <= 4"});
        TextParser.main(new String[] {"abc"});
        LpDataScanner.main(new String[] {path});
        SyntaxError.main(new String[] {path});
        TextUtil.main(new String[] {"3.5e2 abc -4"});
        TextBuffer.main(new String[] {"hello"});
        Console.main(new String[] {"t", "solver.Tokenizer", "left"});
      } catch (Exception | SyntaxError e) {
        throw new AssertionError(e);
      }
    });
    assertTrue(out.startsWith("\nc1: x + 2 y <= 4\n\t     ^x\n3\n"), out); // Tokenizer's caret, TextParser's offset
    assertTrue(out.contains("\n00\n3.5e2\n56\nabc\n910\n-4\n1212\nnull\n"), out); // TextUtil's positions, tokens
    assertTrue(out.contains("hello \n6\n"), out); // TextBuffer's text and length
    assertTrue(out.endsWith("left\n"), out); // Console drops "t class" and prints the rest
  }
}
