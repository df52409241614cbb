/*
 * Connects one Swing menu item to its MenuBase. It holds a menu id, item id and extra value plus
 * an optional payload, and on each action event it calls onAction on that menu with those four
 * values. The values are copied when the listener is made, so later changes to the caller's
 * counter array do not affect it.
 */
package qs.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.random.Output;

/**
    Forwards the action of a menu item to its menu.
*/
class MenuItemListener implements ActionListener
{
    private MenuBase menu;
    private String name;
    private Object payload;

    private int[] params;

    public MenuItemListener(MenuBase parent, String _name, int[] params, Object _payload)
    {
        boolean debug_mode = SolverApplet.debugFlag;
        menu = parent;
        name = _name; payload = _payload;

        // Copies the first three entries only, so the given array must hold at least three.
        this.params = new int[3];

        boolean flag = !debug_mode;
        for (int i = 0; flag == !debug_mode;
            ++i
        ) {
            if (i < 3) {
                this.params[i] = params[i];
            } else {
                flag &= debug_mode; break;
            }
        }

        if (debug_mode) return;
        if (MenuBase.debugLevel > 0)
            Output.println(MenuBase.getLogPrefix() +
                decrypt("") + name + " " + "" +
                params[0] + "" + params[1] + "" + params[2] +
                decrypt("") + payload + "" + "");
    }

    public void actionPerformed(ActionEvent e) {
        menu.onAction(params[0], params[1], params[2], payload);
    }

    private static String decrypt(String text)
	{
		char[] chars = text.toCharArray();
		int n = chars.length;
		for (int i = 0; i < n; ++i)
		{
			chars[i] = (char)(chars[i] ^ (i%5==0?24:
			(i%5==1?72:(i%5==2?63:
			(i%5==3?109:
			86)))));
		}
		return new String(chars);
	}
}
