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

    if (state == STATE_UNSET) {  return labelUnset; }
    else if  (state == STATE_ONE)  {  return labelOne; }
    else if  (state == STATE_TWO)  {  return labelTwo; }
    else if  (state == STATE_THREE)  {  return labelThree; }
    else if  (state == STATE_FOUR)  {  return labelFour; }
    else                                                    {  return decode(""); }
    }


public static
int selectValue(boolean flg, int state) {
    return CodeMapper.codeFor(flg, state);
    }



/* ---------------- Object ------------------- */

    private boolean flag;

    private int firstValue;
    private int secondValue;


    public boolean isFlagSet() { return flag; }

    // firstValue when the flag is set, else secondValue
    public int currentValue () { return flag ? firstValue : secondValue; }



    public void reset() {

        flag  = true;

        firstValue  = STATE_ONE ;
        secondValue = STATE_TWO ;
        }



    public SolverState() {

        if (debugLevel > 0) {  Output.println(decode("")); }

        reset();
        }



    public SolverState(SolverState old) {

        if (debugLevel > 0) {  Output.println(decode("") + old); }

        copyFrom(old);
        }


    public void copyFrom(SolverState old) {

        if (debugLevel > 0) {   Output.println(decode("") + old); }

        flag = old.flag;

        firstValue  = old.firstValue;
        secondValue = old.secondValue;
        }



    public String toString() {

        String s = (flag ? decode("") : decode(""));
        s += decode("");

        s += (flag ? stateLabel(firstValue)  :  stateLabel(secondValue));
        s += decode("");
        return s;
        }



    private SettingsDialog dialog; // created on first use, then reused

    public void showDialog() {

        if (debugLevel > 0) {  Output.println(decode("")); }

        if (dialog == null) {
           dialog = new SettingsDialog(this, /* @Nullable */  null, this);

           }
        dialog.refreshFromModel();
        dialog.show();
        }


    // static accessors for the private state

    static void setFlag(SolverState state, boolean flag) {
        state.flag = flag;
        }

    static void setFirstValue(SolverState state, int firstValue) {
        state.firstValue = firstValue;
        }

    static void setSecondValue(SolverState state, int secondValue) {
        state.secondValue = secondValue;
        }

    static boolean getFlag(SolverState state) {
        return state.flag;
        }

    static int getFirstValue(SolverState state) {
        return state.firstValue;
        }

    static int getSecondValue(SolverState state) {
        return state.secondValue;
        }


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
