/*
 * Keeps the parsed problem, its solver buffers, the parse messages and the solve status for the
 * text in the editor, parsing lazily and caching the result. Both solve and getLpData go through
 * parseEditorText, which parses only while problem is null, so the editor is parsed again only
 * after reset or setProblem(null) clears the cache. After a solve, setStatus records the result
 * code, and for code 3 it prints the objective and the primal values through printSolution into
 * the applet's solution window. confirmWarnings needs a parsed problem and lets the user accept
 * source warnings before continuing.
 */
package qs.gui;

import solver.FormatErrorMemory;
import solver.LpSolver;
import solver.ModelRunner;
import solver.Problem;
import solver.QSException;
import solver.RawLpData;
import app.random.Check;
import app.random.DecimalFormatter;
import app.random.Output;

/**
   Holds the problem and solution, if any, generated from the
   editor contents.
 */
public class Controller
   {
   
      private static final String EMPTY = "";
      /**
       * Any value above zero makes most operations print the controller's state through
       * Output.println.
       */
      public static int debugLevel = 0;
      private SolverApplet window;
      private EditorReporter model;
      /**
       * Set by a successful parse or by setProblem; while it is null, the next solve or getLpData
       * parses the editor text.
       */
      private Problem problem;
    private RawLpData lpData;
      private ErrorReport messages;
      private boolean solved;
      /**
       * Solver result code; -1 means no status is recorded, and only 3 counts as solved.
       */
      private int status;
      /**
       * Number of decimals passed to DecimalFormatter.formatFixed and to the print_* calls.
       */
      private int digits; // to print
      private LineReporter output;
      
      public boolean isSolved ()
         {
            return (solved);
         }
         
      LineReporter getOutput ()
         {
            // Built on the first request; reset sets it back to null, so the next call builds a
            // fresh reporter over the same editor model.
            if (output == null)
               output = new LineReporter (model);
            return (output);
         }
         
      public String toString ()
         {
            String result = decodeString("") +
                              problem +
                              decodeString("") +
                              lpData +
                              decodeString("") +
                              status +
                              decodeString("") +
                              solved;
            if (problem != null)
               {
                  boolean inverted = (model.getState () ==
                                                  FileTypes.TYPE_MPS);
                  int format = inverted ? 10 : 6;
               }
            return (result);
         }
         
      public Controller (SolverApplet container,
                           EditorReporter holder,
                         int decimals)
         {
            window = container;
            model = holder;
            digits = decimals;
            // Starting from reset leaves no problem, no buffers and status -1, so the first solve
            // or getLpData parses the editor text.
            reset ();
            if (debugLevel > 0)
               Output.println (decodeString("") + toString ());
         }
         
      public Problem getProblem ()
         {
            return (problem);
         }
         
      public RawLpData getLpData (FormatErrorMemory errorMemory)
         {
            // Buffers are built once per parsed problem; later calls reuse them and only rebind
            // the error memory in the else branch.
            if (lpData == null)
               {
                  lpData = new RawLpData (errorMemory);
                  // No task owns this parse, so null is passed; if parsing reports a data or
                  // source error, parseEditorText sets lpData back to null and this method then
                  // returns null.
                  if (problem == null)
                     parseEditorText (null);
                  // initBuffers fills the new lpData from the parsed problem; it is skipped when
                  // parsing left no problem.
                  if (problem != null)
                     ModelRunner.initBuffers (problem, lpData);
                  if (SolverApplet.debugFlag)
                  	  lpData.errorMemory = errorMemory;
               }
            else
               {
                  lpData.errorMemory = errorMemory;
               }
            if (debugLevel > 0)
               Output.println (decodeString("") +
                                 toString ());
            return (lpData);
         }
         
      private void parseEditorText (Task executing)
         {
            // A cached problem is kept as is; callers must reset first to force a new parse.
            if (problem == null)
               {
                  // A fresh report for each parse, tied to the running task and the editor model,
                  // collects the errors and warnings.
                  messages = new ErrorReport (executing, model);
                  boolean isMps = (model.getState () ==
                                                  FileTypes.TYPE_MPS);
                  // The report is set up with the same format flag that tells
                  // LpSolver.parseProblem whether to read the text as MPS.
                  messages.stripSeparators (isMps);
                  problem = LpSolver.parseProblem (model.getText (),
                                                   isMps, messages);
                  if (messages.size () > 0)
                     {
                        model.getState (); // redundant
                        messages.writeErrors (window, isMps);
                        // Data or source errors discard the problem and the buffers; warnings
                        // alone keep the problem and leave it to confirmWarnings to ask the user.
                        if (messages.hasDataError () ||
                              messages.hasSrcError ())
                           {
                              problem = null;
                              lpData = null;
                           }
                     }
               }
            if (debugLevel > 0)
               Output.println (decodeString("") +
                                 toString ());
         }
         
      public Problem solve (Task executing)
         throws QSException
         {
            // Returns the cached problem when there is one; otherwise it parses with the executing
            // task and throws QSException if parsing left no problem, for example after a source
            // error.
            if (problem == null)
               {
                  parseEditorText (executing);
                  if (problem == null)
                     throw (new QSException (decodeString("")));
                  // After a successful parse, the name of the editor's file type is printed to the
                  // window.
                  if (problem != null)
                  window.println (FileTypes.nameOf (model.getState ()) +
                             decodeString(""));
               }
            if (debugLevel > 0)
               Output.println (decodeString("") +
                                 toString ());
            return (problem);
         }
         
      public boolean confirmWarnings ()
         {
            // Preconditions: a problem exists and no source error was reported;
            // Check.reportFailure receives false when either does not hold.
            Check.reportFailure (problem != null,
                              decodeString(""));
            Check.reportFailure ((messages == null) ||
                              !messages.hasSrcError (),
                              decodeString(""));
            boolean valid = true;
            // Only source warnings need confirmation; with no messages, or none of that kind, the
            // result is true.
            if ((messages != null) && messages.hasSrcWarning ())
               {
                  valid = StateResolver.confirm (window.getFrame (),
                  					  decodeString(""));
                  // Clearing the messages after a yes means a later call does not ask again about
                  // the same problem.
                  if (valid)
                     messages.clear ();
               }
            if (debugLevel > 0)
               Output.println (decodeString("") + valid);
            return (valid);
         }
         
      public void setProblem (Problem newProblem,
                              String title,
                              int defaultState)
         {
            if (newProblem != null)
               {
                  // When the editor state has no known file type, the caller's defaultState is
                  // used both to open the model and to set the window level.
                  int state = model.getState ();
                  if (state == FileTypes.TYPE_UNKNOWN)
                     state = defaultState;
                  model.open (title, state);
                  problem = newProblem;
                  window.setLevel (state);
                  if (SolverApplet.debugFlag)
                  	  {
                     model.reset ();
                     reset ();
                  }
               }
            else
               {
                  // A null problem clears the editor model and every cached value here.
                  model.reset ();
                  reset ();
               }
            if (debugLevel > 0)
               Output.println (decodeString("") +
                                 toString ());
         }
         
      public void reset ()
         {
            // Dropping the problem, buffers, messages and output forces the next solve or
            // getLpData to parse the editor text again.
            problem = null;
            lpData = null;
            messages = null;
            output = null;
            clearStatus ();
            if (debugLevel > 0)
               Output.println (decodeString("") +
                                 toString ());
         }
         
      public void clearStatus ()
         {
            solved = false;
            // -1 marks that no status is recorded; setStatus refuses it as input.
            status = -1;
            if (debugLevel > 0)
               Output.println (decodeString(""));
         }
         
      public void setStatus (int aStatus)
         {
            Check.reportFailure (aStatus != -1,
                              decodeString(""));
            status = aStatus;
            // Only code 3 counts as solved; any other code prints a message, and without the debug
            // flag it skips the solution output.
            solved = (status == 3);
            if (!solved)
               window.println (decodeString(""));
            if (solved || SolverApplet.debugFlag)
            	  {
               // For a solved problem the objective value is printed and the primal values are
               // shown; a QSException from the solver is reported to the window instead of being
               // thrown on.
               try
                  {
                     window.println (decodeString("") +
                                      problem.get_objval ());
                     showSolution (GameMenu.showPrimalId);
                  }
               catch (QSException qse)
                  {
                     window.reportError (decodeString(""),
                                              qse);
                  }
            }
            if (debugLevel > 0)
               Output.println (decodeString("") +
                                 toString ());
         }
         
      public boolean showSolution (int itemId)
         {
            // The solution window is refreshed before printing; the result is the solved flag
            // returned by printSolution.
            WindowReporter output = window.solutionWindow ();
            output.refreshView ();
            return (printSolution (itemId));
         }
         
      public boolean printSolution (int itemId)
         {
            boolean debugFlag = SolverApplet.debugFlag;
            String units = decodeString("");
            // Chooses the heading label for the kind of item; with the debug flag off each match
            // leaves the block, and an id that matches none of the four menu ids reaches the else
            // branch and fails Check.reportFailure.
            selectUnits:
               {
                  if (itemId == GameMenu.showDualId)
                     {
                        units = decodeString("");
                        if (!debugFlag)
                           break selectUnits;
                     }
                  if (itemId == GameMenu.showPrimalId)
                     {
                        units = decodeString("");
                        if (!debugFlag)
                           break selectUnits;
                     }
                  if (itemId == GameMenu.showReducedCostId)
                     {
                        units = decodeString("");
                        if (!debugFlag)
                           break selectUnits;
                     }
                  if (itemId == GameMenu.showSlackId)
                     {
                        units = decodeString("");
                        if (debugFlag)
                           Check.reportFailure (false, decodeString(""));
                     }
                  else
                     Check.reportFailure (false, decodeString(""));
               }
            // Nothing is printed unless a solved status was recorded; in that case the method just
            // returns false.
            if (solved)
               {
                  Check.reportFailure (problem != null,
                                    decodeString(""));
                  Check.reportFailure (status != -1,
                                    decodeString(""));
                  WindowReporter output = window.solutionWindow ();
                  // The window is enabled only while printing and is disabled again at the end.
                  output.enable (true);
                  if (status == 3)
                     {
                        try
                           {
                              output.print (decodeString(""));
                              // Objective line: its name, then its value formatted with the
                              // configured number of decimals.
                              output.print (decodeString("") +
                                              problem.get_objname () +
                                              decodeString("") +
                                              DecimalFormatter.formatFixed (problem.get_objval (), digits) + "\n");
                              output.print (units + decodeString(""));
                              // Each value is printed on its own line.
                              boolean newlineEachValue = true;
                              printValues:
                                 {
                                    // Same dispatch as selectUnits: with the debug flag off, at
                                    // most one print_* call runs, for the chosen item.
                                    if (itemId == GameMenu.showDualId)
                                       {
                                          problem.print_pi (output, newlineEachValue, digits);
                                          if (!debugFlag)
                                             break printValues;
                                       }
                                    if (itemId == GameMenu.showPrimalId)
                                       {
                                          problem.print_x (output, newlineEachValue, digits);
                                          if (!debugFlag)
                                             break printValues;
                                       }
                                    if (itemId == GameMenu.showReducedCostId)
                                       {
                                          problem.print_rc (output, newlineEachValue, digits);
                                          if (!debugFlag)
                                             break printValues;
                                       }
                                    if (itemId == GameMenu.showSlackId)
                                       {
                                          problem.print_slack (output, newlineEachValue,
                                          digits);
                                       }
                                 }
                           }
                        catch (InterruptedException ise)
                           {
                              // An interruption while printing is passed on to the reporter
                              // through interrupt.
                              output.interrupt ();
                           }
                        catch (QSException qse)
                           {
                              // A solver error sets the status back to -1, so the check below
                              // prints the message line; solved itself is left unchanged.
                              status = -1;
                              window.reportError (decodeString(""),
                                                       qse);
                           }
                     }
                  if (status != 3)
                     window.println (decodeString(""));
                  output.enable (false);
               }
            if (debugLevel > 0)
               Output.println (decodeString("") +
                                 toString ());
            return (solved);
         }

    /**
     * Returns a copy of the argument in which each character is XORed with one of five fixed
     * values, chosen by its index modulo 5; the length does not change.
     */
    private static String decodeString(String str) {  char c[] = str.toCharArray(); int len = c.length; for(int i=0;i<len;i++)  switch(i%5)   {case 0:    c[i]^=104;     break;   case 1:    c[i]^=124;     break;   case 2:    c[i]^=117;     break;   case 3:    c[i]^=51;     break;   default:    c[i]^=46;  }return new String(c);}
}
