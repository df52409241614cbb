/*
 * Runs the main method of each self-testing class with fixed arguments and checks what it prints.
 * A shared helper, capture, sends both System.out and the Output reporter into one buffer and
 * restores both afterwards. One test covers the whole set in sequence. It swaps System.in for the
 * HashIndex run and puts back the static state that run can change.
 */
package app.random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import solver.Reporter;

class SelfTestMainsTest {

  @TempDir
  Path dir;

  private interface Main {
    void run() throws Exception;
  }

  // runs a main with System.out and the Output funnel captured, returns what it printed
  private static String capture(Main main) throws Exception {
    // Both outputs are saved before the swap and restored in the finally block, so a main that
    // throws does not leave later tests writing into this buffer.
    Reporter savedReporter = Output.reporter;
    PrintStream savedOut = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush is on, so everything printed has reached buf by the time toString reads it.
    PrintStream ps = new PrintStream(buf, true);
    System.setOut(ps);
    Output.reporter = new Reporter(ps);
    try {
      main.run();
    } finally {
      System.setOut(savedOut);
      Output.reporter = savedReporter;
    }
    return buf.toString();
  }

  @Test
  void everySelfTestMainRunsAndPrintsItsResult() throws Exception {
    assertTrue(capture(() -> PrimeUtil.main(new String[] {"12", "18", "4"}))
        .contains("12186\n121836\n1213 17 19 23 \n"));

    String[] skipped = capture(() -> LaggedRandom.main(new String[] {"5", "6", "42"})).split("\n");
    String[] all = capture(() -> LaggedRandom.main(new String[] {"0", "11", "42"})).split("\n");
    assertEquals(9, skipped.length);
    assertEquals(Arrays.asList(all).subList(8, 14), Arrays.asList(skipped).subList(3, 9));
    // a seed at or past the modulus still gives outputs below it
    String[] big = capture(() -> LaggedRandom.main(new String[] {"0", "1000", "2000000000"})).split("\n");
    assertEquals(1003, big.length);
    assertTrue(Arrays.stream(big, 3, big.length).mapToLong(Long::parseLong)
        .allMatch(v -> v >= 0 && v < LaggedRandom.MODULUS));

    assertTrue(capture(() -> DecimalFormatter.main(new String[] {"9.96", "1"})).endsWith("\n10.0\n"));

    Path ints = Files.writeString(dir.resolve("ints.txt"), "12 7 x 3\n-6\n");
    // The inner assertThrows passes only if TokenReader.main ends with EOFException. The outer
    // capture still returns what was printed up to that point.
    assertEquals("11217132-6", capture(() -> assertThrows(EOFException.class,
        () -> TokenReader.main(new String[] {ints.toString()}))));

    String resized = capture(() -> ArrayResizer.main(new String[] {"a", "b"}));
    assertTrue(resized.contains("\n1002\na b  "), resized);
    assertTrue(resized.endsWith("1000\n0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 \n"), resized);
    assertTrue(capture(() -> ArrayUtil.main(new String[0])).startsWith("00.5true00app.random.ArrayFiller@"));

    assertTrue(capture(() -> Stopwatch.main(new String[] {"1000"})).endsWith("1"));
    assertTrue(capture(() -> ArgParser.main(new String[] {"plain.txt"})).endsWith("plain.txt \n"));

    InputStream savedIn = System.in;
    // HashIndex.main reads commands from standard input, so a two-line script is fed in and
    // System.in is restored afterwards.
    System.setIn(new ByteArrayInputStream("add apple pie\nprint\n".getBytes()));
    try {
      assertTrue(capture(() -> HashIndex.main(new String[0])).contains("add apple pie\n"));
    } finally {
      System.setIn(savedIn);
      // The debug level is a static field, so it is reset to 0 whatever the run left, keeping
      // later tests on the default level.
      HashIndex.debugLevel = 0;
    }

    // two lines through the funnel, one through a new Reporter
    assertEquals("\n\n\n", capture(() -> Output.main(new String[0])));
  }
}
