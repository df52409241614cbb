package qs.gui;

import java.io.CharArrayReader;
import java.io.LineNumberReader;

import solver.FormatErrorMemory;
import solver.FormatValidator;
import solver.GlobalSettings;
import solver.LpDataScanner;
import solver.ModelRunner;
import solver.Problem;
import solver.QSException;
import solver.RawLpData;
import solver.Reporter;
import solver.Tokenizer;
import app.random.Check;
import app.random.Output;

/**
 * Verify text appended to an active problem
 */
public class ProblemChecker
{
  public static int debugLevel = 0;  // Turn on debug logging

  /**
   * Add or delete all text rows given.  Return new text to append to
   * output stream.
   */
  public static String processText(
    boolean add, SolverApplet applet, Reporter reporter, ModelRunner ml,
    String text) {

    String  sout=null;
    int     row=-1, size;

    FormatErrorMemory   errors;
    Problem             problem;
    Reporter            oldReporter;
    RawLpData           lpData; {

      if (debugLevel>0)  {
        Output.println(decode("")+text+decode("")+add ); };
      CharArrayReader reader = new CharArrayReader( text.toCharArray() );
      LineNumberReader lineReader = new LineNumberReader(reader);
      errors = new FormatErrorMemory();
      problem = applet.getController().getProblem();
      Check.reportFailure(problem != null, decode(""));
      lpData = applet.getController().getLpData(errors);

      // Route problem output to the given reporter
      oldReporter = problem.setReporter( reporter );

      // Remember how many columns the problem started with
      size = lpData.columnCount;

      try {
        Tokenizer tokenizer = new Tokenizer( lineReader, null, false, errors);
        // Perform add or delete
        if (! add )  {
          int sign = ml.deleteRows(problem, lpData, tokenizer);
          if (size != lpData.columnCount) {
            EditorReporter editor = applet.getDocument();
            if (editor != null) {
              checkProblem(applet, editor, problem );
            }
          }
          if (sign < 0) {
            sout = decode("");
          } else if (sign > 0) {
            sout = decode("");
          } else {
            sout = decode("") + text; }
        } else {

          row = ml.addRow(problem, lpData, tokenizer);
          if (debugLevel>0)  {
            Output.println(decode("")+row ); };
          if (row >= 0) {
            sout = decode("")+text;

            EditorReporter editor = applet.getDocument();
            if (editor != null) {
              // First editor type: show the added text with its row name
              if (editor.getState() == FileTypes.TYPE_LP) {
                printMessage(editor, lpData.lowerBounds.getKey( row), text );
                // Print all row values to help debug
                if (SolverApplet.debugFlag) {
                  printDetail(editor, problem, lpData, row);
                }
              } else {
                printDetail(editor, problem, lpData, row);
              }
            }
          } else {
            sout = decode("");
          }
        }

        printErrors(reporter, errors);

        // Dump status right away, to simplify debugging
        if (debugLevel>0)  {
          Output.println(decode(""));
          errors.print(Output.getStream());
          Output.println(decode("")+add );
        }

      } catch (InterruptedException e)  {
        Check.reportFailure(false, decode(""));
      }
    }
    // Restore original error reporting
    applet.getController().getProblem().setReporter(oldReporter);

    // Mark the problem as changed if its column count changed
    if (size != lpData.columnCount) {
      applet.getController().clearStatus();
    }

    return sout;
  }


  /**
   * Perform a cross-object check of the current problem.
   */
  private static void checkProblem(SolverApplet applet, EditorReporter reporter,
    Problem problem) {
    if (debugLevel>0)  { Output.println(decode("")); };
    ErrorReport errors = new ErrorReport(null, reporter);

    reporter.refresh();
    try {
      problem.readProblem(
        new CancellableReporter( reporter, null ),
        reporter.getState()==FileTypes.TYPE_MPS,
        errors
      );
    } catch (QSException e) {
      Check.reportFailure(false, decode(""));
    }
  }


  /**
   * Print the given text, prefixed with its row name if needed
   */
  private static void printMessage(EditorReporter reporter, String rowName, String text )  {

    // If this section of text does not already have row name, add it
    if (text.indexOf(':') == -1) {
      text = rowName + decode("") + text;
    }
    // Move the caret to the insertion point and print the text
    reporter.setCaretPosition( GlobalSettings.lookupIndex(reporter.getText()) );
    reporter.print( " " +text );

    // Make sure the text ends with a line break
    if (text.charAt(text.length()-1) != '\n') {
      reporter.print('\n');
    }
  }


  /**
   * Print a view of the given row
   */
  private static void printDetail(EditorReporter reporter, Problem problem, RawLpData lpData,
    int rowNumber ) throws InterruptedException {
    // Gather the row's name, type and right-hand side name
    String    rowName = lpData.lowerBounds.getKey( rowNumber );
    char      rowType = lpData.rawChars[ rowNumber ];
    String    rhsRowName = problem.get_rhsname();
    if (rhsRowName == null) { rhsRowName = decode(""); }

    // Find the insertion points in the editor text
    LpDataScanner lpDataScanner = new LpDataScanner( reporter.getText() );

    // No end offset: insert at the middle offset instead
    if (lpDataScanner.endOffset == -1) {
      reporter.setCaretPosition( lpDataScanner.midOffset );
      reporter.print( decode("") );
      if (SolverApplet.debugFlag) {
        reporter.setCaretPosition( lpDataScanner.endOffset );
      }
    } else {
      reporter.setCaretPosition( lpDataScanner.endOffset );
    }

    ModelRunner.printValue(reporter, lpData, rowNumber, rhsRowName);

    reporter.setCaretPosition( lpDataScanner.midOffset );
    ModelRunner.printValues(reporter, lpData);

    reporter.setCaretPosition( lpDataScanner.startOffset );

    FormatValidator.printCharLine(reporter, rowType, rowName);
  }


  /**
   * Print all of the given errors to the given reporter.
   */
  private static void printErrors(Reporter r, FormatErrorMemory se) throws InterruptedException {
    int cycle = 0; boolean go = true;
    while ( go ) {
      if (cycle++ < se.size()) {
        r.print(se.get(cycle-1).getMessage());
      } else {
        go = false;
        if (! SolverApplet.debugFlag) return;
      }
    }
  }

private static String decode(String text) {
	char ch[] = text.toCharArray();
	for (int i = 0, il = ch.length; i < il; i++) {
	    ch[i] ^= "\u0045\u000b\u0031\u0051\u0073".charAt(i%5);
	}
	return new String(ch);
}
}
