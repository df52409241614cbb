package qs.gui;

import java.awt.BorderLayout;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import app.random.Output;

/** A panel holding an editor field and the text field it edits. */
public class EditorPanel extends JPanel {

    private static final String labelText = "";

    /** General debugging switch. */
    public static int debugLevel = 0;

    // Principle fields and panels.
    private final JPanel panel;

    // passed to the editor field as its addsRows flag
    boolean addsRows;

    EditorField editor;
    JTextComponent textComponent;

    /**
     * Get the panel.
     * 
     * @return this panel
     */
    public JPanel getPanel() {
        return panel;
    }

    /** Get the text component containing text for this mode. */
    public JTextComponent getTextComponent() {
        return textComponent;
    }

    /**
     * Get the mode name.
     */
    public String modeName() {
        return addsRows ? decode(""): decode("");
    }

    public EditorPanel(String label, boolean addsRows, SolverApplet applet, WindowReporter reporter) {

        if (debugLevel > 0) {
            Output.println(decode(""));
        }
        this.addsRows = addsRows;
        panel = this;

        textComponent = new JTextField();

        editor = new EditorField(label, addsRows, applet, textComponent, reporter);

        // lay out the panel with a BorderLayout
        panel.setLayout(new BorderLayout());

        panel.add(editor, BorderLayout.WEST);

        // add the textComponent component to the border-layout

        panel.add(textComponent, BorderLayout.CENTER);

        // -- write out the state

        if (debugLevel > 0) {
            dumpState(Output.getStream());
        }
    }

    /** Reset the editor field. */
    public void reset() {

        editor.reset();
    }

    /**
     * Write out containers and components.
     * 
     * @param stream
     *            the destination stream
     */
    private void dumpState(PrintStream stream) {

        stream.println(new StringBuffer(decode("")).append(addsRows).toString());
        stream.println(
                new StringBuffer(decode(""))
                        .append(ComponentNames.nameOf(panel)).toString());
        stream.println(
                new StringBuffer(decode(""))
                        .append(ComponentNames.nameOf(editor)).toString());
    }

    /** Get the checked value of the editor field. */
    public String currentValue() {
        return editor.currentValue();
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
                    key = 44;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 19;
            }
            chars[slotNumber] = (char) (value ^ key);
        }
        return new String(chars);
    }
}
