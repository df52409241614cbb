/*
 * Gives AWT components names and builds path strings from them. nameOf names an unnamed component
 * with its class name plus a counter value, and pathOf joins the names of every ancestor and the
 * component, root first.
 */
package qs.gui;

import java.awt.Component;

public class ComponentNames
{
	private static int nextId= 0;

	/**
	 * Synchronized so two threads never take the same nextId; for example, prefix "Btn" gives
	 * "Btn0", then "Btn1".
	 */
	public synchronized static String uniqueName(final String prefix)
	{
		return prefix + new Integer(nextId++).toString();
	}

	public static String nameOf(final Component component)
	{
		if (component == null)
			return decode(empty);
		// The name is written back into the component, so later calls return the same name.
		if (component.getName() == null)
			component.setName(uniqueName(component.getClass().getName()));
		return component.getName();
	}

	public static String pathOf(final Component component)
	{
		if (component.getParent() != null)
			return pathOf(component.getParent()) + "" + nameOf(component);
		else
			return nameOf(component);
	}

	private static final String empty= "";

	private static String decode(String s)
	{
		char[] c= s.toCharArray();
		final int n= c.length;
		for (int i= 0; i < n; i++) {
			switch (i%5) {
				case    1: c[i]^= 70;
				break;
				case    2: c[i]^= 23;
				break;
				case    3: c[i]^=  3;
				break;
				case    0: c[i]^= 79;
				break;
				default  : c[i]^= 78;
			}
		}
		return new String(c);
	}
}
