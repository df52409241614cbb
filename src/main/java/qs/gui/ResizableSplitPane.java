package qs.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.io.PrintStream;

import javax.swing.JSplitPane;

import app.random.Output;

/**
 * A split pane holding three components. The third component is shown either directly
 * in this pane or, together with the second component, inside an inner split pane.
 */
public class ResizableSplitPane extends JSplitPane {

    // General debugging switch.
    public static int debugLevel = 0;

    /** Catchall for major components. */
    private Component[] components = new Component[3];

    public JSplitPane getOuterPane() {
        return outerPane;
    }

    public JSplitPane getInnerPane() {
        return innerPane;
    }

    public Component componentAt(int k) {
        return components[k];
    }

    public void setDividerSize(int newSize) {
        super.setDividerSize(newSize);
        if (innerPane != null) {
            innerPane.setDividerSize(newSize);
        }
    }

    public void setSize(Dimension size) {
        Output.println(new StringBuffer(decode("")).append(size).toString());
        super.setSize(size);
    }

    public void setSize(int width, int height) {
        Output.println(new StringBuffer(decode("")).append(width).append(" ").append(height)
                .toString());
        super.setSize(width, height);
    }

    /**
     * Create a new ResizableSplitPane. The new component governs the inner as well as
     * the outer components.
     * 
     * @param left
     * @param top
     * @param right
     */
    public ResizableSplitPane(final Component left, Component top, Component right) {

        super(javax.swing.JSplitPane.VERTICAL_SPLIT, left, right);

        if (ResizableSplitPane.debugLevel > 0) {
            Output.println(decode(""));
        }

        // set the components assuming initial default
        components[0] = left;
        components[1] = top;
        components[2] = right;

        initLayout(false);

    }

    private JSplitPane outerPane;
    private JSplitPane innerPane;

    /** Whether the third component is held by the inner pane. */
    private boolean innerOnRight;

    /** Define a default encapsulated splitpane layout. */
    private void initLayout(boolean fileToolPanelInOuterPane) {

        if (debugLevel > 0) {
            Output.println(decode(""));
        }

        final int useHorzDimension = JSplitPane.VERTICAL_SPLIT; // 0

        outerPane = this;
        outerPane.setResizeWeight(0.9);

        // inner default layout
        innerPane = new JSplitPane(useHorzDimension);
        innerPane.setLeftComponent(components[1]);
        innerPane.setResizeWeight(0.0);
        innerOnRight = false;

        // controls inner location.
        outerPane.setDividerLocation(0.5);

        outerPane.setContinuousLayout(false);
        innerPane.setContinuousLayout(false);

        setInnerOnRight(fileToolPanelInOuterPane);

        // dump the newly minted layout
        if (debugLevel > 0) {
            dumpLayout(Output.getStream());
        }
    }

    /**
     * Replace the default block for the inner pane
     * 
     * @param comp
     *            the new component
     */
    public void replaceMainComponent(Component comp) {

        if (debugLevel > 0) {
            Output.print(
                    new StringBuffer(decode(""))
                            .append(ComponentNames.nameOf(components[1]))
                            .append(decode("")).append(ComponentNames.nameOf(comp))
                            .toString());
        }
        if (comp != components[1]) {

            // save the divider setting
            int loc = innerPane.getDividerLocation();
            innerPane.setLeftComponent(comp);

            innerPane.setDividerLocation(loc);

            if (innerOnRight) {
                innerPane.paintAll(innerPane.getGraphics());
            }
            components[1] = comp;
        }
    }

    /**
     * Move the third component into the inner pane, or back into the outer pane.
     * 
     * @param onRight
     *            true if the third component is placed in the inner pane
     */
    public void setInnerOnRight(boolean onRight) {

        // change states
        if (onRight != innerOnRight) {

            if (debugLevel > 0) {
                Output.println(decode(""));
            }

            if (debugLevel > 0)
                Output.println(
                        new StringBuffer(decode(""))
                                .append(innerOnRight)
                                .append(decode("")).append(onRight)
                                .toString());

            if (debugLevel > 0) {
                dumpLayout(Output.getStream());
            }

            Component target;

            // Save divider location, then restore it after replacement so
            // that divider does not move.
            int oldDividerLocation = outerPane.getDividerLocation();

            if (onRight) {

                if (components[1] == null) {
                    replaceMainComponent(new Panel());
                }

                outerPane.remove(components[2]);

                innerPane.setRightComponent(components[2]);
                innerPane.resetToPreferredSizes();

                outerPane.setRightComponent(innerPane);

                target = innerPane;
            }
            else {
                innerPane.getDividerLocation();

                innerPane.remove(components[2]);

                outerPane.setRightComponent(components[2]);

                target = outerPane;
            }

            // Try to restore the original divider location to prevent the pane
            // from being re-adjusted.
            if (oldDividerLocation > 0) {
                outerPane.setDividerLocation(oldDividerLocation);
            }

            target.invalidate();
            innerOnRight = onRight;
        }

        // else nothing changed, so do nothing
    }

    /** Rebuild the layout inside the parent, keeping the divider locations. */
    public void rebuild() {

        if (debugLevel > 0) {
            Output.println(decode(""));
        }

        Container parent = outerPane.getParent();
        // save the divider locations
        int innerDivider = innerPane.getDividerLocation();
        int outerDivider = outerPane.getDividerLocation();

        parent.remove(outerPane);

        initLayout(innerOnRight);
        innerPane.setDividerLocation(innerDivider);

        outerPane.setDividerLocation(outerDivider);

        parent.add(outerPane);

        parent.paintAll(parent.getGraphics());
    }

    /**
     * Write out containers and components.
     */
    public void dumpLayout(PrintStream stream) {

        stream.println(new StringBuffer(decode("")).toString());
        stream.println(new StringBuffer(decode("")).append(innerOnRight).toString());

        stream.println(
                new StringBuffer(decode(""))
                        .append(ComponentNames.nameOf(components[0])).append(decode(""))
                        .append(describeSize(components[0])).toString());

        stream.println(
                new StringBuffer(decode(""))
                        .append(ComponentNames.nameOf(components[1])).append(decode(""))
                        .append(describeSize(components[1])).toString());

        stream.println(
                new StringBuffer(decode(""))
                        .append(ComponentNames.nameOf(components[2])).append(decode(""))
                        .append(describeSize(components[2])).toString());

        if (debugLevel > 0) {
            stream.println(
                    new StringBuffer(decode(""))
                            .append(describeSize(outerPane.getLeftComponent()))
                            .append(decode(""))
                            .append(describeSize(outerPane.getRightComponent())).toString());

            stream.println(
                    new StringBuffer(decode(""))
                            .append(describeSize(innerPane.getLeftComponent()))
                            .append(decode(""))
                            .append(describeSize(innerPane.getRightComponent()))
                            .toString());

            stream.println(
                    new StringBuffer(decode("")).append(outerPane.getDividerLocation())
                            .toString());

            stream.println(
                    new StringBuffer(decode("")).append(innerPane.getDividerLocation())
                            .toString());
        }

        stream.println(decode(""));

    }

    /**
     * Get a size description for a component.
     * 
     * @param obj
     *            the object to check
     * @return a string describing the <em>current </em> size of the object, or a fixed
     *         text if the object is <em>null</em>
     */
    private String describeSize(Component obj) {

        if (obj == null) {
            return decode("");
        }

        Dimension size = obj.getSize();
        return new StringBuffer(decode("")).append(size.width).append(decode("")).append(size.height)
                .toString();

    }

    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int slotNumber = i;
            char value = chars[slotNumber];
            final int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 36;
            }
            chars[slotNumber] = (char) (value ^ key);
        }
        return new String(chars);
    }
}
