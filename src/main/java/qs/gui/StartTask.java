/*
 * Loads a problem of a given file kind into the controller's solver by reading it from the editor
 * document. As a window task, step opens and refreshes the document for that kind and reads with a
 * reporter tied to this task. Parse errors are written back through ErrorReport, and the
 * controller is reset afterwards. The static solve does the same read without a task, resets only
 * when reading fails and returns whether it succeeded.
 */
package qs.gui;

import solver.LpSolver;
import solver.QSException;
import app.random.Check;
import app.random.Output;

public class StartTask extends WindowTask {

    private static final String empty = "";

    private final int kind;
    public static int debugLevel5 = 0;

    public String getOutputText() {
        return xorDecode("") + FileTypes.nameOf(kind) + xorDecode("");
    }

    // Processing

    public StartTask(SolverApplet applet, int kind) {
        super(applet, xorDecode(""), xorDecode(""), false, null);
        this.kind = kind;
        if (debugLevel5 > 0) {
            Output.println(describe() + xorDecode(""));
        }
    }

    /**
     * Failures are caught and turned into a task message, so this returns false on every path and
     * the controller is reset even after an error.
     */
    public boolean step() throws InterruptedException {
        if (debugLevel5 > 0) {
            Output.println(describe() + xorDecode(""));
        }
        LpSolver lp = window.getController().getProblem();
        Check.reportFailure(lp != null, xorDecode(""));
        Check.reportFailure(document != null, xorDecode(""));
        document.open(null, kind);
        document.refresh();
        ErrorReport elist
                = new ErrorReport(null, document);
        // This flag decides how readProblem parses and how writeErrors reports; any kind other
        // than MPS is read as the non-MPS format.
        boolean isMps = (kind == FileTypes.TYPE_MPS);
        try {
            CancellableReporter rep =
                    new CancellableReporter(document, this);
            lp.readProblem(rep, isMps, elist);
        } catch (QSException ex) {
            elist.writeErrors(window, isMps);
            setMessage(xorDecode(""));
        } catch (Exception ex) {
            window.reportError(xorDecode(""), ex);
            setMessage(xorDecode(""));
        }
        window.getController().reset();
        return false;
    }

    public static boolean solve
            (SolverApplet win,
             EditorReporter doc) {
        // With no problem to read into, it returns false without refreshing the document or
        // resetting the controller.
        LpSolver lp = win.getController().getProblem();
        if (lp == null) {
            return false;
        }
        boolean ok = true;
        boolean isMps = doc.getState()
                == FileTypes.TYPE_MPS;
        ErrorReport elist
                = new ErrorReport(null, doc);
        // The refresh and the reporter use win.getDocument(), while the file kind and the error
        // list come from doc.
        win.getDocument().refresh();
        try {
            CancellableReporter rep =
                    new CancellableReporter(win.getDocument(), null);
            lp.readProblem(rep, isMps, elist);
        } catch (QSException ex) {
            elist.writeErrors(win, isMps);
            ok = false;
        } catch (Exception ex) {
            win.reportError
                    (xorDecode(""), ex);
            ok = false;
        }
        if (!ok) win.getController().reset();
        return ok;
    }

    private static String xorDecode(String s00) {
        char[] ca0 = s00.toCharArray();
        char ck = 0;
        for (int i0 = 0, n0 = ca0.length; i0 < n0; ++i0) {
            switch ((i0 % 5)) {
                case 0 : ck = 26;
                    break;
                case 1 : ck = 100;
                    break;
                case 2 : ck = 61;
                    break;
                case 3 : ck = 105;
                    break;
                default: ck = 56;
                    break;
            }
            ca0[i0] = ((char) (ca0[i0] ^ ck));
        }
        return new String(ca0);
    }

}

// end of file StartTask.java
