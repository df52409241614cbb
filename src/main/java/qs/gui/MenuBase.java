package qs.gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import app.random.Output;
import app.random.PropertyFile;

/**
    Base class for menu-based GUI components.
*/
public abstract class MenuBase
{
    private static String decrypt(String text)
	{
		char[] chars = text.toCharArray();
		int n = chars.length;
		for (int i = 0; i < n; ++i)
		{
			chars[i] = (char)(chars[i] ^ (i%5==0?22:
			(i%5==1?89:(i%5==2?124:
			(i%5==3?116:
			13)))));
		}
		return new String(chars);
	}
	
    /**
        Log prefix for the menus.
    */
    public static String getLogPrefix()
    {
        return SwingThreads.threadLabel() + decrypt("");
    }

   /**
        Debug output level; positive values enable logging.
    */
    public static int debugLevel = 0;

    /**
    File chooser dialog.
    */
    protected JFileChooser fileChooser;

    /**
    Current solver state.
    */
    protected SolverState state;

    /**
    Parent applet.
    */
    protected final SolverApplet applet;

    ///////////////////////////////////////////////
    // common menu items
    ///////////////////////////////////////////////

    /**
    First menu item.
    */
    protected JMenuItem firstItem;

    /**
    Second menu item.
    */
    protected JMenuItem secondItem;

    /**
    Third menu item.
    */
    protected JMenuItem thirdItem;

    ///////////////////////////////////////////////
    // main menu
    ///////////////////////////////////////////////

    /**
    The menu bar holding the menus.
    */
    protected JMenuBar menuBar;

    ///////////////////////////////////////////////
    // constructors
    ///////////////////////////////////////////////

    /**
        Constructs the file chooser and the menus.
    */
    public MenuBase(JMenuBar menu, SolverApplet parent, String[] extensions, String filterDescription, int[] menuIds)
    {
        boolean debug_mode = SolverApplet.debugFlag;
        // menu bar
        applet = parent;
        menuBar = menu;

        // file chooser
        try
        {
            fileChooser = new JFileChooser();

            FileExtensionFilter filter = new FileExtensionFilter();
            boolean flag = !debug_mode;
            for (int i = 0; flag == !debug_mode;
                ++i
            ) {
                if (i >= extensions.length) {
                    flag &= debug_mode; break;
                }
                filter.addExtension(extensions[i]);
            }

            // describe the filter
            filter.setDescription(filterDescription);
            fileChooser.setFileFilter(filter);

            // set current directory
            if (!debug_mode)
            {
                File file = PropertyFile.getPropertyFile();
                if (file != null) fileChooser.setCurrentDirectory(file);
            }
        }
        catch (SecurityException e)
        {
            if (debugLevel > 0)
                Output.println(decrypt(""));

            fileChooser = null;
        }
        boolean flag;

        // main menu
        flag = !debug_mode;
        for (int i = 0; flag == !debug_mode;
            ++i
        ) {
            if (i >= menuIds.length) {
                flag &= debug_mode; break;
            }
            JMenu aMenu = createMenu(menuIds[i]);
            menu.add(aMenu);
        }
    }

    /**
        Sets all menu items enabled/disabled; the common items get the opposite state.
    */
    public void setMenuEnabled(boolean enabled)
    {
        boolean debug_mode = SolverApplet.debugFlag;
        if (debugLevel > 0)
            Output.println(getLogPrefix() + decrypt("") + enabled);

        // for each main menu
        MenuElement menuElements[] = menuBar.getSubElements();
        boolean flag = !debug_mode;
        for (int i = 0; flag == !debug_mode;
            i++
        ) {
            if (i >= menuElements.length) {
                flag &= debug_mode; break;
            }
            JMenuItem mainItem = (JMenuItem)(menuElements[i].getComponent());

            // common items get the inverse state
            if (mainItem == firstItem ||
                mainItem == secondItem ||
                mainItem == thirdItem
            ) {
                mainItem.setEnabled(!enabled);
                if (debug_mode) mainItem.setEnabled(enabled);
            } else {
                mainItem.setEnabled(enabled);
            }
        }
    }

    ///////////////////////////////////////////////
    // abstract methods
    ///////////////////////////////////////////////

    /**
        Creates the menu corresponding to the given id.
        @return the menu.
    */
    protected abstract JMenu createMenu(int id);

    ///////////////////////////////////////////////
    // abstract event handlers
    ///////////////////////////////////////////////

    /**
        Called when a menu item is chosen.
    */
    public abstract void onAction(int menuId, int itemId, int extra, Object payload);

    ///////////////////////////////////////////////
    // dependent functions
    ///////////////////////////////////////////////

    /**
        Constructs the menu item.
    */
    private int addMenuItem(JMenu menu, String title, boolean key_flag, int key, int[] params, int params_offset, Object payload)
    {
        // generate a menu item
        JMenuItem menuItem = new JMenuItem(title);
        menu.add(menuItem);

        // attach a listener
        MenuItemListener listener = new MenuItemListener(this, title, params, payload);
        menuItem.addActionListener(listener);

        // set mnemonic keys
        if (key_flag) menuItem.setMnemonic(key);

        // for debugging
        if (debugLevel > 0)
            Output.println(getLogPrefix() + decrypt("") + title + " " +
                params[0] + "" + params[1] + "" + params[2] + decrypt("") + params[params_offset]);

        // increment item id for off-set
        if (params_offset < 0)
            return -1;
        ++params[params_offset];
        return params[params_offset]-1;
    }

    /**
        Constructs the menu item.
    */
    protected int addMenuItem(JMenu menu, String title, int key, int[] params, int params_offset)
    {
        return addMenuItem(menu, title, true, key, params, params_offset, null);
    }

    /**
        Constructs the menu item.
    */
    protected int addMenuItem(JMenu menu, String title, int key, int itemId, Object payload)
    {
        return addMenuItem(menu, title, false, 0, new int[]{0, itemId, -1}, -1, payload);
    }

    /**
        Constructs the menu item.
    */
    protected int addMenuItem(JMenu menu, String title, int[] params, int params_offset)
    {
        return addMenuItem(menu, title, false, 0, params, params_offset, null);
    }

}
