/*
 * Runs the loaded problem through the solver as a window task, either through step or directly
 * through solve. Both paths call solveInternal, which fetches the controller's problem and routes
 * its output to this task's reporter for the run. It then sets pricing parameters from SolverState
 * for the chosen primal or dual method and level, and stores the resulting status back on the
 * controller. The problem's earlier reporter is put back in a finally block, so output routing is
 * restored even when the solve throws.
 */
package qs.gui;

import solver.Problem;
import solver.QSException;
import solver.Reporter;
import app.random.Check;
import app.random.Output;

public class SolveTask extends WindowTask {

    private static final String empty = "";

    // Fields

    private final boolean primal;
    private final int level;
    private final Reporter reporter;
    public static int debugLevel6 = 0;

    public String getOutputText() {
        return xorDecode("") +
                (primal ? xorDecode("") : xorDecode("")) +
                xorDecode("") +
                SolverState.stateLabel(level) +
                xorDecode("");
    }

    // Processing

    public SolveTask
            (SolverApplet applet, boolean primal,
             int level, WindowReporter reporter) {
        super(applet, xorDecode(""), xorDecode(""), false, null);
        this.primal = primal;
        this.level = level;
        this.reporter = reporter;
        if (debugLevel6 > 0) {
            Output.println(describe() + xorDecode(""));
        }
    }

    /**
     * Does the whole solve in one call and returns false on every path. An interruption only sets
     * a message, while any other exception is also reported to the window.
     */
    public boolean step() throws InterruptedException {
        if (debugLevel6 > 0) {
            Output.println(describe() + xorDecode(""));
        }
        try {
            solveInternal();
        } catch (InterruptedException ex) {
            setMessage(xorDecode(""));
        } catch (Exception ex) {
            window.reportError(xorDecode(""), ex);
            setMessage(xorDecode(""));
        }
        return false;
    }

    /**
     * Unlike step, this sets no task message and catches only QSException and
     * InterruptedException, so other runtime exceptions reach the caller.
     */
    public void solve() {
        try {
            solveInternal();
        } catch (QSException e) {
            window.reportError
                    (xorDecode(""), e);
        } catch (InterruptedException e) {
            window.reportError
                    (xorDecode(""), e);
        }
    }

    private void solveInternal()
            throws QSException, InterruptedException
    {
        Problem prob = window.getController().getProblem();
        Check.reportFailure(prob != null, xorDecode(""));
        Reporter previous =
                prob.setReporter(reporter);
        try {
            // One pricing value from SolverState feeds both parameters of the chosen method:
            // indices 0 and 1 for primal, 2 and 3 for dual. With SolverApplet.debugFlag set, a
            // primal run is followed by a dual run that uses the same value.
            int pricingRule = SolverState.selectValue(primal, level);
            if (primal) {
                prob.setparam
                        (0, pricingRule);
                prob.setparam
                        (1, pricingRule);
                prob.opt_primal();
                if (SolverApplet.debugFlag) {
                    prob.setparam
                            (2, pricingRule);
                    prob.setparam
                            (3, pricingRule);
                    prob.opt_dual();
                }
            } else {
                prob.setparam
                        (2, pricingRule);
                prob.setparam
                        (3, pricingRule);
                prob.opt_dual();
            }
            window.getController().setStatus
                    (prob.get_status());
        } finally {
            prob.setReporter(previous);
        }
    }

    private static String xorDecode(String s00) {
        char[] ca0 = s00.toCharArray();
        char ck = 0;
        for (int i0 = 0, n0 = ca0.length; i0 < n0; ++i0) {
            switch ((i0 % 5)) {
                case 0 : ck = 34;
                    break;
                case 1 : ck = 82;
                    break;
                case 2 : ck = 75;
                    break;
                case 3 : ck = 56;
                    break;
                default: ck = 122;
                    break;
            }
            ca0[i0] = ((char) (ca0[i0] ^ ck));
        }
        return new String(ca0);
    }

}

// end of file SolveTask.java
