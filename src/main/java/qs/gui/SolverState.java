/*
 * Holds the solver settings chosen from the Solve menu: whether the primal or dual method is used,
 * and a pricing state for each. stateLabel turns a state code into its display label, and toString
 * joins the method choice with the label of the pricing that applies to it. One SettingsDialog is
 * created on the first showDialog call and reused, refreshed from this object before each showing.
 * Classes in qs.gui change the private fields through the package-private static accessors.
 */
package qs.gui;

import solver.CodeMapper;
import app.random.Output;

public class SolverState {
    private static final String ID_TEXT = "";

    public static  int debugLevel  = 0;


    public static final String EMPTY_TEXT = "";

    public static int STATE_UNSET = 0;  public static int STATE_ONE  = 1;  public static int STATE_TWO  = 2;  public static int STATE_THREE = 3;
    public static int STATE_FOUR  = 4;
    public static String  labelUnset   = decode("");  public static String  labelOne   = decode("");  public static String labelTwo   = decode("");
    public static String labelThree = decode("");  public static String labelFour  = decode("");






    /**
     * Return the string corresponding to a state index
     */
public static
String stateLabel(int state) {

    // The codes are tested in order against their current values; any other int, such as 5 or -1,
    // reaches the last branch.
    if (state == STATE_UNSET) {  return labelUnset; }
    else if  (state == STATE_ONE)  {  return labelOne; }
    else if  (state == STATE_TWO)  {  return labelTwo; }
    else if  (state == STATE_THREE)  {  return labelThree; }
    else if  (state == STATE_FOUR)  {  return labelFour; }
    else                                                    {  return decode(""); }
    }


public static
int selectValue(boolean flg, int state) {
    // Delegates to CodeMapper.codeFor with the flag and state unchanged; nothing is checked here.
    return CodeMapper.codeFor(flg, state);
    }



/* ---------------- Object ------------------- */

    private boolean primal;

    private int primalPricing;
    private int dualPricing;


    public boolean isPrimal() { return primal; }

    // primalPricing when primal is set, else dualPricing
    public int currentPricing () { return primal ? primalPricing : dualPricing; }



    /**
     * Defaults: primal method, STATE_ONE for primal pricing and STATE_TWO for dual pricing; the
     * no-argument constructor relies on this.
     */
    public void reset() {

        primal  = true;

        primalPricing  = STATE_ONE ;
        dualPricing = STATE_TWO ;
        }



    public SolverState() {

        if (debugLevel > 0) {  Output.println(decode("")); }

        reset();
        }



    /**
     * old must be non-null, because copyFrom reads its fields directly.
     */
    public SolverState(SolverState old) {

        if (debugLevel > 0) {  Output.println(decode("") + old); }

        copyFrom(old);
        }


    /**
     * Only the three settings are copied; the dialog reference is not, so a copy builds its own
     * dialog on its first showDialog.
     */
    public void copyFrom(SolverState old) {

        if (debugLevel > 0) {   Output.println(decode("") + old); }

        primal = old.primal;

        primalPricing  = old.primalPricing;
        dualPricing = old.dualPricing;
        }



    public String toString() {

        String s = (primal ? decode("") : decode(""));
        s += decode("");

        // Only the pricing that currentPricing would return is shown; for a primal state with the
        // defaults that is STATE_ONE's label.
        s += (primal ? stateLabel(primalPricing)  :  stateLabel(dualPricing));
        s += decode("");
        return s;
        }



    private SettingsDialog dialog; // created on first use, then reused

    public void showDialog() {

        if (debugLevel > 0) {  Output.println(decode("")); }

        if (dialog == null) {
           dialog = new SettingsDialog(this, /* @Nullable */  null, this);

           }
        // Refreshing before every show makes the dialog reflect values changed since it was last
        // open, for example by copyFrom or reset.
        dialog.refreshFromModel();
        dialog.show();
        }


    // static accessors for the private state

    static void setPrimal(SolverState state, boolean primal) {
        state.primal = primal;
        }

    static void setPrimalPricing(SolverState state, int primalPricing) {
        state.primalPricing = primalPricing;
        }

    static void setDualPricing(SolverState state, int dualPricing) {
        state.dualPricing = dualPricing;
        }

    /**
     * None of the accessors validate values, so any int can be stored and later falls to
     * stateLabel's last branch.
     */
    static boolean getPrimal(SolverState state) {
        return state.primal;
        }

    static int getPrimalPricing(SolverState state) {
        return state.primalPricing;
        }

    static int getDualPricing(SolverState state) {
        return state.dualPricing;
        }


    /**
     * Same five-value XOR scheme as the other classes, with its own values.
     */
    private static String decode(String src) {
        char[] dest = src.toCharArray();

            for (int i = 0, n = dest.length; i < n; i++) {
                  char c = dest[i];
                  int val;
                  switch (i % 5) {
                    case 0:  val = 66;   break;
                    case 1:  val = 125;  break;
                    case 2:  val = 32;   break;
                    case 3:  val = 123;  break;
                    default: val = 67;   break;
                  }

                dest[i] = (char) (c ^ val);
              }

            return new String(dest);
        }


}
