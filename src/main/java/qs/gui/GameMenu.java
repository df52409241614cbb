/*
 * Builds the File, Edit, Solve and Run menus of the editor window and turns each chosen item into
 * a call on that window. The base constructor calls createMenu for ids 0 to 3 in order. createMenu
 * numbers the items of each menu from zero and stores those numbers in the static id fields. Each
 * item's listener later calls onAction with its menu id, item number, extra value and payload.
 * onAction picks a branch by menu id, acts on the window, then checks that some branch acted and
 * refreshes the title. addFileMenuItems appends File entries that reuse loadId and solveSourceId
 * with a path or source payload.
 */
package qs.gui;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import app.random.Check;
import app.random.Output;
import app.random.StringSplitter;

/**
    The menus of the editor window.
*/
public class GameMenu extends MenuBase
{
    /**
     * XORs each character with one of five key values, picked by its index modulo 5; because XOR
     * is its own inverse, applying it twice gives the input back.
     */
    private static String decrypt(String text)
	{
		char[] chars = text.toCharArray();
		int n = chars.length;
		for (int i = 0; i < n; ++i)
		{
			chars[i] = (char)(chars[i] ^ (i%5==0?56:
			(i%5==1?66:(i%5==2?21:
			(i%5==3?77:
			104)))));
		}
		return new String(chars);
	}
	
    /**
     * Prefix for the debug lines printed by onAction: the current thread's label followed by a
     * fixed decoded suffix.
     */
    public static String getEditorMenuLogPrefix()
    {
        return SwingThreads.threadLabel() + decrypt("");
    }

    /**
        Debug output level; positive values enable logging.
    */
    public static int menuDebugLevel = 0;

    /**
     * These values double as menu ids in onAction: 4 reloads the document, and 6 and 7 call
     * solveDocument with true and false.
     */
    public static final int modeNone = 0;
    public static final int modeFill = 1;
    public static final int modeNote = 2;
    public static final int modeMark = 3;
    public static final int modeErase = 4;
    public static final int modeClear = 5;
    public static final int modeCheck = 6;
    public static final int modeHint = 7;

    //////////////////////////////////////////////////
    // ids for the menu
    //////////////////////////////////////////////////

    // "file" menu items
    public static int newId = -1;
    /**
     * The File ids keep their negative start values until createMenu runs. Then each becomes the
     * item's zero-based position in its menu, so with a file chooser newId, loadId, saveDialogId
     * and exitId become 0, 1, 2 and 3. Without a chooser, loadId stays -3 and exitId and
     * saveDialogId stay -1. The fields are static, so every GameMenu shares them.
     */
    public static int saveId = -1;
    public static int saveAsId = -1;
    public static int loadId = -3;
    public static int saveDialogId = -1;
    public static int exitId = -1;
    public static int undoId = -1;
    public static int solveSourceId = -2;

    // "Edit" menu items
    public static int cutId = -1;
    /**
     * Edit ids become 0 to 5 in the order cut, copy, paste, add row, delete row, hide when the
     * Edit menu is built.
     */
    public static int copyId = -1;
    public static int pasteId = -1;
    public static int addRowPanelId = -1;
    public static int deleteRowPanelId = -1;
    public static int hidePanelId = -1;

    // "Run" menu items
    public static int pauseId = -1;
    /**
     * Run ids become 0, 1 and 2 for pause, resume and stop.
     */
    public static int resumeId = -1;
    public static int stopId = -1;

    // "Solve" menu items
    public static int solveId = -7;
    /**
     * Solve ids start at distinct negative values and become 0 to 5, in the order solve, primal,
     * slack, dual, reduced cost, settings, once the Solve menu is built.
     */
    public static int showPrimalId = -1;
    public static int showSlackId = -2;
    public static int showDualId = -3;
    public static int showReducedCostId = -4;
    public static int solveResultId = -5;
    public static int settingsId = -6;

    /**
        Solver parameters.
    */
    private SolverState solverState;

    /**
        The editor window the menus act on.
    */
    private EditorWindow board;


    //////////////////////////////////////////////////////
    // constants
    //////////////////////////////////////////////////////

    private static int[] menuIds =
    {
           0,
           1,
           2,
           3
    };

    /**
     * Extensions for the chooser's filter; the array is built at class initialisation, before the
     * base constructor reads it.
     */
    private static String[] fileExtensions =
    { decrypt(""), decrypt("") };

    ////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////

    /*
        Constructs the menus for the editor window.
    */
    public GameMenu(JMenuBar menu, EditorWindow subform)
    {
        // The base constructor sets up the file chooser and calls createMenu for ids 0, 1, 2 and
        // 3, adding each menu to the bar in that order. So the File menu is menu 0 and the static
        // ids are set before the lines below run. board is still null during those calls, and
        // createMenu does not touch it.
        super(menu, subform, fileExtensions, decrypt(""), menuIds);

        // keep the window
        board = subform;
        // The window is also passed to the base as its applet, so this asserts that both
        // references are the same object.
        Check.reportFailure(applet == subform, decrypt(""));

        // Extra item placed straight on the menu bar after the four menus. It dispatches menu 3
        // with the current stopId, which is 2 once the Run menu exists, so choosing it takes the
        // stop branch of onAction. setMenuEnabled in the base gives this item the opposite enabled
        // state to the menus.
        firstItem = new JMenuItem(decrypt(""));
        int[] itemList = {3, stopId, -1};
        MenuItemListener listener = new MenuItemListener(this, decrypt(""), itemList, null);
        firstItem.addActionListener(listener);
        firstItem.setMnemonic(KeyEvent.VK_P);
        menu.add(firstItem);
    }

    ////////////////////////////////////////////////
    // event handlers
    ////////////////////////////////////////////////

    /**
        Called when a menu item is chosen.
    */
    public void onAction(int menuId, int itemId, int extra, Object payload)
    {
        // debug_mode changes control flow below: when it is false, each handled File item breaks
        // out of the File block; when it is true, the remaining item tests are still checked.
        boolean debug_mode = SolverApplet.debugFlag;
        // Records that some branch handled the action; the check near the end asserts it.
        boolean flag = false;
        //-----------------------------------------------
        if (menuDebugLevel > 0)
            Output.println(getEditorMenuLogPrefix() + decrypt("") + menuId + decrypt("") + itemId + decrypt("") + extra + "" + payload + decrypt(""));

        /////////////////////////////////////////////////////////////////////////////////////
        // file menu ////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////
        do {
       // Each menu id has its own do-while(false) block, so break leaves only that block. The
       // blocks run in turn, and only the one matching menuId acts.
       if (menuId == 0) // "File" menu
        {
            // exit
            if (itemId == exitId)
            {
                System.exit(0);
                if (!debug_mode) break;
            }

            // open file
            if (itemId == newId)
            {
                // New clears the window through reset(true), while the stored-source branch below
                // uses reset(false).
                board.printBlank();
                board.reset(true);
                flag = true;
                if (!debug_mode) break;
            }

            // save file
            if (itemId == saveId)
            {
                board.printBlank();
                // This item and the next differ only in the file type handed to openInitial: LP
                // here and MPS below.
                board.openInitial(FileTypes.TYPE_LP);
                flag = true;
                if (!debug_mode) break;
            }

            // save file as
            if (itemId == saveAsId)
            {
                board.printBlank();
                board.openInitial(FileTypes.TYPE_MPS);
                flag = true;
                if (!debug_mode) break;
            }

            // open or save a file
            if (itemId == loadId || itemId == saveDialogId)
            {
                // open is 1 for loadId and 0 for saveDialogId; with a chooser present, itemId 1
                // means open and itemId 2 means save.
                int open = (itemId == loadId)?1:0;
                flag = true;

                // Saving needs a known document type. When the type is unknown, the method returns
                // at once, skipping the final flag check and the title refresh.
                if ((open == 0) && board.getFileType() == FileTypes.TYPE_UNKNOWN)
                    return;

                File file = null;
                boolean approved = false;

                // get file name
                if (payload == null)
                {
                    // Without a payload the user picks the file. Only APPROVE_OPTION counts, so a
                    // cancel leaves approved false and the break below ends the File block.
                    int result = (open != 0) ? fileChooser.showOpenDialog(board.getFrame()) : fileChooser.showSaveDialog(board.getFrame());
                    file = fileChooser.getSelectedFile();
                    approved = result == JFileChooser.APPROVE_OPTION;
                }
                else
                {
                    // A payload is the path string stored by addFileMenuItems and is taken as
                    // approved with no dialog, so those entries reach loadId's branch even when no
                    // chooser exists and loadId is still -3.
                    file = new File((String)payload);
                    approved = true;
                }

                // check file name
                if (file == null || (!approved)) break; // canceled

                // find file type
                int type = StateResolver.resolveFileType(board.getFrame(), file);
                // An unknown type ends the action without loading or saving, with flag already
                // true.
                if (type == FileTypes.TYPE_UNKNOWN) break; // wrong file type

                // load or save the file
                if (open != 0) // Open menu
                {
                    board.printBlank();
                    board.loadFile(file, type);
                }
                else
                {
                    board.printBlank();
                    board.saveFile(file, type);
                }
                break;
            }

            // load a stored source
            if (itemId == solveSourceId)
            {
                // The payload is the NamePair built by addFileMenuItems: first is the source name
                // and second is its text, with lines joined by ';'.
                NamePair source = (NamePair)payload;
                board.printBlank();
                // The window is reset, its console refreshed, and a document opened under the
                // source name with the type that name gives, all before any text is added.
                board.reset(false);
                board.getConsole().refreshView();
                board.getDocument().open(source.first, FileTypes.typeOf(source.first));
                board.getDocument().refresh();
                board.reportStatus(decrypt("") + source.first, null);

                // join the stored lines
                String[] lines = StringSplitter.split(source.second, ';');
                // Every piece ends with a newline, so "max: x;x <= 4" becomes "max: x\nx <= 4\n";
                // the loop stops once j reaches the number of pieces.
                String data = new String("");
                boolean joining = !debug_mode;
                for (int j = 0; joining == !debug_mode;
                    ++j
                ) {
                    if (j < lines.length) {
                        data += (lines[j] + "\n");
                    } else {
                        joining &= debug_mode; break;
                    }
                }

                // hand the text to the content
                board.getDocument().appendText(data);
                flag = true;
                break;
            }

        }
    } while (false);
    /////////////////////////////////////////////////////////////////////////////////////
    // edit menu ////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////
    do {
    // Every Edit item goes to the window's handleMenu with its item id, which runs 0 to 5 in menu
    // order.
    if (menuId == 1)
    {
        board.handleMenu(itemId); flag = true;
    }
    } while (false);
    /////////////////////////////////////////////////////////////////////////////////////
    // run menu /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////
    do {
    if (menuId == 3)
    {
        // Stop asks the window to confirm; resume and pause both go to pauseTimer, with false and
        // true.
        if (itemId == stopId)
        {
            board.printBlank();
            board.confirmStop();
            flag = true;
            break;
        }
        if (itemId == resumeId)
        {
            board.printBlank();
            board.pauseTimer(false);
            flag = true;
            break;
        }
        if (itemId == pauseId)
        {
            board.printBlank();
            board.pauseTimer(true);
            flag = true;
            break;
        }
        // Any other Run item leaves flag unset, so the final check sees false.
        break;
    }
    } while (false);

    // - solve menu /////////////////////////////////////////////////////////////////////////
    do {
    if (menuId == 2)
    {
        board.printBlank();

        // create the solver state on first use
        if (solverState == null)
            solverState = new SolverState();

        do {
        // solve
        if (itemId == solveId)
        {
            // Solving refreshes the solution window and passes the primal choice and pricing held
            // in solverState.
            board.solutionWindow().refreshView();
            board.solve(solverState.isPrimal(), solverState.currentPricing());
            flag = true;
            break;
        }

        // print solve state
        if (itemId == settingsId)
        {
            // The settings dialog is shown first, and then the state's text goes to the status
            // line.
            solverState.showDialog();
            board.reportStatus(decrypt("") + solverState.toString() + "", null);
            flag = true;
            break;
        }

        // Every remaining Solve item, that is primal, slack, dual or reduced cost (ids 1 to 4), is
        // forwarded to the controller's showSolution.
        board.getController().showSolution(itemId); flag = true;
        } while (false);
    }
    } while (false);

    // - check menu /////////////////////////////////////////////////////////////////////////
    do {
    // Menu ids 6, 7 and 4 are not built by createMenu here; these blocks act only for a listener
    // given such a menu id.
    if (menuId == 6)
    {
        board.solveDocument(true);
        flag = true;
    }
    } while (false);

    // - hint menu /////////////////////////////////////////////////////////////////////////
    do {
    if (menuId == 7)
    {
        board.solveDocument(false);
        flag = true;
    }
    } while (false);

    // erase value
    do {
    if (menuId == 4)
    {
        board.reloadDocument();
        flag = true;
    }
    } while (false);

    // every action must have been handled
    Check.reportFailure(flag, decrypt(""));

    // refresh the window title
    board.setTitle();
    }

    ////////////////////////////////////////////////
    // dependent functions
    ////////////////////////////////////////////////

    /**
        Constructs the menu for the given id.
    */
    protected JMenu createMenu(int id)
    {
        JMenu menu = null;
        // itemCnt is {menu id, next item number, extra}. Each addMenuItem call with offset 1
        // returns itemCnt[1] and then increments it, and the listener copies the array at that
        // moment, so items get 0, 1, 2 and so on in order.
        int[] itemCnt = new int[3]; // for ids
        itemCnt[0] = id;
        itemCnt[1] = 0;

        // construct the menu
        switch (id)
        {
        // file menu
        case 0:
            // Extra is -1 for File and Edit items; the Run and Solve items keep the array default
            // of 0.
            itemCnt[2] = -1;
            menu = new JMenu(decrypt(""));
            menu.setMnemonic(KeyEvent.VK_F);

            // newId is always 0; the ids after it depend on whether the chooser exists.
            newId = addMenuItem(menu, decrypt(""), KeyEvent.VK_N, itemCnt, 1);

            // file dialogs only when a file chooser is available
            if (fileChooser != null)
            {
                // With a chooser, Open and Save become items 1 and 2 and Exit becomes 3; without
                // one, the menu holds only New.
                loadId = addMenuItem(menu, decrypt(""), KeyEvent.VK_O, itemCnt, 1);
                saveDialogId = addMenuItem(menu, decrypt(""), KeyEvent.VK_S, itemCnt, 1);
            }

            // exit menu item
            //----------------
            if (fileChooser != null)
            {
                // This overload sets no mnemonic.
                exitId = addMenuItem(menu, decrypt(""), itemCnt, 1); // exit
            }
            //----------------
            break;

        // edit menu
        case 1:
            itemCnt[2] = -1;
            menu = new JMenu(decrypt(""));
            menu.setMnemonic(KeyEvent.VK_E);
            cutId = addMenuItem(menu, decrypt(""), KeyEvent.VK_T, itemCnt, 1);
            copyId = addMenuItem(menu, decrypt(""), KeyEvent.VK_C, itemCnt, 1);
            pasteId = addMenuItem(menu, decrypt(""), KeyEvent.VK_P, itemCnt, 1);
            addRowPanelId = addMenuItem(menu, decrypt(""), KeyEvent.VK_R, itemCnt, 1);
            deleteRowPanelId = addMenuItem(menu, decrypt(""), KeyEvent.VK_D, itemCnt, 1);
            hidePanelId = addMenuItem(menu, decrypt(""), KeyEvent.VK_S, itemCnt, 1);
            break;

        // run menu
        case 3:
            // itemCnt[0] is 3 here, so the Run items dispatch menu 3 to onAction.
            menu = new JMenu(decrypt(""));
            menu.setMnemonic(KeyEvent.VK_O);
            pauseId = addMenuItem(menu, decrypt(""), KeyEvent.VK_C, itemCnt, 1);
            resumeId = addMenuItem(menu, decrypt(""), KeyEvent.VK_L, itemCnt, 1);
            stopId = addMenuItem(menu, decrypt(""), KeyEvent.VK_M, itemCnt, 1);
            break;

        // solve menu
        case 2:
            menu = new JMenu(decrypt(""));
            menu.setMnemonic(KeyEvent.VK_S);
            solveId = addMenuItem(menu, decrypt(""), KeyEvent.VK_R, itemCnt, 1);
            showPrimalId = addMenuItem(menu, decrypt(""), KeyEvent.VK_P, itemCnt, 1);
            showSlackId = addMenuItem(menu, decrypt(""), KeyEvent.VK_S, itemCnt, 1);
            showDualId = addMenuItem(menu, decrypt(""), KeyEvent.VK_D, itemCnt, 1);
            showReducedCostId = addMenuItem(menu, decrypt(""), KeyEvent.VK_C, itemCnt, 1);
            settingsId = addMenuItem(menu, decrypt(""), KeyEvent.VK_P, itemCnt, 1);
            break;
        }
        // Any id outside 0 to 3 returns null.
        return menu;
    }

    /**
        Adds items for the previous files to the file menu.
    */
    public void addFileMenuItems(LaunchConfig source)
    {
        boolean debug_mode = SolverApplet.debugFlag;
        // check data packet for load menu items
        String[] names = source.getParamNames();
        String[] links = source.getParamValues();
        File[] files = source.getFiles();
        // names, links and files are parallel arrays whose labels come from names; with no names,
        // nothing is added, not even the separator.
        if (names == null || names.length == 0) return;

        // for debugging
        if (menuDebugLevel > 0) Output.println(decrypt(""));

        // get file sub-menu
        JMenu fileMenu = menuBar.getMenu(0);
        // Menu 0 is the File menu because the base added the menus in menuIds order.
        fileMenu.addSeparator();

        // local files
        if (files != null)
        {
            Check.reportFailure(files.length == names.length, decrypt(""));
            // Stops at the end of the array or at the first null entry. Each entry dispatches
            // loadId with the file's path as payload, so onAction opens it without a dialog.
            boolean s = !debug_mode;
            for (int i = 0; s == !debug_mode;
                ++i
            ) {
                if (i < files.length && files[i] != null) {
                    File file = files[i];
                    Check.reportFailure(file != null, decrypt(""));
                    // This overload builds params {0, itemId, -1} with offset -1, so the item gets
                    // no mnemonic and the return value is -1.
                    addMenuItem(
                        fileMenu, // sub menu
                        names[i],
                        0, // unused
                        loadId, // file
                        file.getPath());  // path
                } else {
                    s &= debug_mode; break;
                }
            }
        }

        // sources given as text
        if (links != null)
        {
            Check.reportFailure(links.length == names.length, decrypt(""));
            // Text sources stop the same way, at the end or the first null. Each one dispatches
            // solveSourceId with a NamePair of name and text, which onAction splits on ';'.
            boolean s = !debug_mode;
            for (int i = 0; s == !debug_mode;
                ++i
            ) {
                if (i >= links.length) {
                    s &= debug_mode; break;
                } else if (links[i] == null) {
                    s &= debug_mode; break;
                } else {
                    addMenuItem(
                        fileMenu, // sub menu
                        names[i],
                        0, // unused
                        solveSourceId, // file
                        new NamePair(names[i], links[i]));
                }
            }
        }
    }

}
