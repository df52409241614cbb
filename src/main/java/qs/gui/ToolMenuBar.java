package qs.gui;

import java.awt.Color;

import javax.swing.JMenuBar;

/**
 * A menu bar whose background setter simply delegates to {@link JMenuBar}.
 */
public class ToolMenuBar extends JMenuBar {

    /**
     * Change the background color.
     */
    public void setBackground(Color color) {

        super.setBackground(color);
    }

    /**
     * Empty entry point.
     *
     * @param args
     *            ignored
     */
    public static void main(String[] args) {
    }

}
