/*
 * Builds a File menu and a Solve menu and carries out their item selections against the TSP object
 * given to the constructor. createMenu stores each item's position in static index fields, and
 * onAction compares the selected item with those fields to open or save a file through the
 * inherited file chooser, exit, start a solve, or show the solver settings. The SolverState used
 * by the Solve menu is created on the first Solve-menu action and kept for later ones. Each
 * handled action that returns ends by refreshing the TSP window title.
 */
package app.graph;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import solver.TSP;
import qs.gui.MenuBase;
import qs.gui.SolverState;
import qs.gui.SwingThreads;
import app.random.Output;
import app.random.TraceLog;

public class GraphMenu extends MenuBase {
    private static final String ID_TEXT = "";

    public static int debugLevel = 0;

    /**
     * Meta-menu identifiers; createMenu and onAction switch on them, and menuIds hands them to
     * MenuBase in this order.
     */
    public static final int MENU_FILE = 0;
    public static final int MENU_SOLVE = 2;


    // item positions inside the menus
    public static int openIndex = -1;
    /**
     * Like openIndex, each position stays -1 until createMenu assigns it, and the File positions
     * stay -1 when no file chooser exists.
     */
    public static int saveIndex = -1;
    public static int quitIndex = -1;

    public static int infoIndex = -1;
    public static int generateIndex = -1;

    public static int solveIndex = -1;
    public static int settingsIndex = -1;


    public static
    String menuLabel() {
        return SwingThreads.threadLabel() + decode("");
    }


    private TSP tsp;

    /**
     * fileExtensions and menuIds are static, so they are already filled when passed to MenuBase;
     * tsp is kept for file operations and the title refresh.
     */
    public GraphMenu(JMenuBar bar, TSP tsp) {

        super(bar, tsp, fileExtensions, decode(""), menuIds);
        this.tsp = tsp;
    }


    /** Handles a selected menu item */
public
void onAction(int metaIndex, int item, int value, Object jmi)   {
        if (debugLevel > 0) {
            Output.println(menuLabel() + decode("") + metaIndex + decode("") + item + decode("") + value + "");
            }

        if  (metaIndex == MENU_FILE) {

            // Exits at once, so the title refresh at the end is never reached for Quit.
            if (item == quitIndex)  {
                System.exit(0);
                }

            // Open and Save share one chooser; the dialog kind follows the item, and nothing
            // happens unless the user approved and a file is selected.
            if (item == openIndex  ||  item == saveIndex)  {
                int answer =  item == openIndex
                                    ? fileChooser.showOpenDialog(applet.getFrame())
                                    : fileChooser.showSaveDialog(applet.getFrame());
                File f = fileChooser.getSelectedFile();
                if (f != null && answer == JFileChooser.APPROVE_OPTION) {
                    if (item == openIndex)  {
                        tsp.printBlank();
                        tsp.openFile(f);
                        }
                    else  {
                        tsp.printBlank();
                        tsp.saveFile(f);
                        }
                }
                }

            }


        else if  (metaIndex == MENU_SOLVE ) {
            applet.printBlank();

            // The state is created lazily, so the first Solve-menu action, whichever item, starts
            // from the reset defaults, and later actions reuse any changed settings.
            if (state == null) state = new SolverState();

            if (item == solveIndex)  {
                // The pricing passed is the one matching the primal flag, as chosen by
                // currentPricing.
                applet.solve(state.isPrimal(), state.currentPricing());
                }

            else if  (item == settingsIndex) {
                state.showDialog();
                // The status text is built after showDialog returns, from the state's toString.
                applet.reportStatus(decode("") + state.toString() + "", null);
                }
            }

        else {
            // Any metaIndex other than File or Solve only prints a trace.
            TraceLog.printTrace(decode(""));
            }

        tsp.setTitle();
        }


    /**
        Creates the menu for the given menu kind.
    */

    protected JMenu  createMenu(int metaMenuIndex) {

        JMenu menu = null;

        // The first element carries the meta-menu index into every addMenuItem call; the File case
        // sets the third element to -1 before adding its items.
        int[] index = { metaMenuIndex, 0, 0};


        switch (metaMenuIndex) {
            case MENU_FILE:
                index[2] = -1;
                menu = new JMenu(decode(""));
                menu.setMnemonic(KeyEvent.VK_F);

                // Without a file chooser the File menu gets no items and its three positions keep
                // their -1 value.
                if (fileChooser != null) {
                    openIndex = addMenuItem(menu, decode("")  , KeyEvent.VK_O, index, 1);
                    saveIndex = addMenuItem(menu, decode("")  , KeyEvent.VK_S, index, 1);
                    quitIndex = addMenuItem(menu, decode("")  ,                index, 1);
                    }
                break;

            case MENU_SOLVE:
                menu = new JMenu(decode(""));
                menu.setMnemonic(KeyEvent.VK_S);

                solveIndex      = addMenuItem(menu, decode("")  , KeyEvent.VK_R, index, 1);
                settingsIndex = addMenuItem(menu, decode("")  , KeyEvent.VK_P, index, 1);
                break;

            // Ids other than File and Solve produce a null menu.
            default:
                break;
           }

        return  menu;
        }




        private static final int[] menuIds  = { MENU_FILE, MENU_SOLVE };
        private static final String fileExtensions[] = { decode("")   };

        /**
         * XORs each character with one of five values chosen by its position modulo 5; since XOR
         * undoes itself, running the result through again returns the input.
         */
        private static String decode(String srcstrng) {
              char[] dest = srcstrng.toCharArray();

                  for (int i = 0, n = dest.length; i < n; i++) {
                        char c = dest[i];
                        int val;
                        switch (i % 5) {
                          case 0:  val = 79;   break;
                          case 1:  val = 100;  break;
                          case 2:  val = 71;   break;
                          case 3:  val = 126;  break;
                          default: val = 124;  break;
                        }

                      dest[i] = (char) (c ^ val);
                    }

                  return new String(dest);
                }
        }
