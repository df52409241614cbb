package qs.gui;

import app.random.Output;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;
import solver.ModelRunner;

/**
 * An editor field bound to a text component. The field's text is checked through
 * {@link ProblemChecker}, and commits are handed to the applet.
 */
public class EditorField extends InputButton {

    private static final String EMPTY_TEXT = "";

    /** General debugging switch. */
    static public int debugLevel = 0;

    private SolverApplet applet;

    // true in the add-row panel, false in the delete-row panel
    boolean addsRows;

    private ModelRunner runner;

    // single-slot buffer
    private String[] buffer;

    // Passed to ProblemChecker when the value is checked.
    private WindowReporter reporter;

    /** A textual name for the editor field; derived from addsRows. */
    public String getLabel() {
        return addsRows ? decode(EMPTY_TEXT):decode(EMPTY_TEXT);
    }

    /**
     * @param applet
     *            the applet containing this editor
     * @param reporter
     *            feedback line for the frame hosting this editor
     */
    public EditorField(String datasetName, boolean addsRows, SolverApplet applet, JTextComponent textField,
            WindowReporter reporter) {

        super(datasetName, textField);

        if (debugLevel > 0) {
            Output.println(decode(EMPTY_TEXT));
        }

        this.addsRows = addsRows;
        this.applet = applet;
        this.reporter = reporter;

        // get model for processing edits
        runner = new ModelRunner();

        buffer = new String[1];

    }

    // Hands this field to the applet; the superclass commit only runs while debugging.
    public void commit() {

        if (debugLevel > 0) {
            super.commit();
        }

        applet.runMove(this);
    }

    // Checks the field's text and returns the checked value.
    public String currentValue() {

        if (debugLevel > 0) {
            Output.println(decode(EMPTY_TEXT));
        }

        // Since this data is directly from field...
        String value = textComponent.getText();
        value = ProblemChecker.processText(addsRows, applet, reporter, runner, value);
        return value;
    }

    static public void main(String[] args) {

        EditorField.debugLevel = 1;
        InputButton.debugLevel = 1;

        if (debugLevel > 0) {
            Output.println(decode(EMPTY_TEXT));
        }

        final JFrame frame = new JFrame();
        new PanelApplet(frame).showWindow(300, 300, true);

        if (debugLevel > 0) {
            Output.println(decode(EMPTY_TEXT));
        }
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
                    key = 15;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 90;
            }
            chars[slotNumber] = (char) (value ^ key);
        }
        return new String(chars);
    }

}
