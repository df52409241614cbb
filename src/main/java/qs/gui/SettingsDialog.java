package qs.gui;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import app.random.Output;

/**
 * Modal dialog for selecting three settings of a {@link SolverState} from lists.
 */
class SettingsDialog extends JDialog {
    private SolverState model;
    private JOptionPane optionPane;

    private static final String captionOne = "";
    private static final String captionTwo = "";
    private static final String captionThree = "";
    private static final String captionFour = "";

    JList leftList;
    JList middleList;
    JList rightList;

    String[] leftItems;
    String[] middleItems;
    String[] rightItems;

    int[] rightListValues;
    int[] rightListIndex;

    final SolverState owner;

    /** Create the settings dialog box. */
    public SettingsDialog(SolverState parent, Frame frame, SolverState state) {
        // true == modal
        super(frame, true);
        boolean debug = SolverApplet.debugFlag;

        owner = parent;

        // define the list entries
        leftItems = new String[] { decode(""), decode("") };
        middleItems = new String[] {
                SolverState.labelUnset, SolverState.labelOne,
                SolverState.labelTwo, SolverState.labelThree,
                SolverState.labelFour
        };
        rightItems = new String[] {
                SolverState.labelUnset, SolverState.labelTwo,
                SolverState.labelThree
        };

        // model values for each entry of the right list
        rightListValues = new int[] {
                SolverState.STATE_UNSET, SolverState.STATE_TWO,
                SolverState.STATE_THREE
        };
        // maps a model value back to an index of the right list
        rightListIndex = new int[] { 0, -1, 1, 2, -1 };

        model = state;

        setTitle(decode(""));
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Add components
        leftList = new JList(leftItems);
        addRow(decode(""), leftList, panel, true, c);
        c.gridwidth = GridBagConstraints.REMAINDER; // end row
        panel.add(Box.createVerticalStrut(10), c);

        middleList = new JList(middleItems);
        addRow(decode(""), middleList, panel, false, c);

        panel.add(Box.createHorizontalStrut(10), c);
        panel.add(Box.createHorizontalStrut(10), c);

        rightList = new JList(rightItems);
        addRow(decode(""), rightList, panel, true, c);

        final String btnString1 = decode("");
        final String btnString2 = decode("");
        final String btnString3 = decode("");
        final String btnString4 = decode("");

        final Object[] optionButtons = { btnString1, btnString2, btnString3, btnString4 };

        optionPane = new JOptionPane(panel, // content
                // of
                // pop-up
                JOptionPane.PLAIN_MESSAGE, // Message type
                JOptionPane.OK_CANCEL_OPTION,
                null, // icon
                optionButtons, // option buttons
                null); // default option button

        setContentPane(optionPane);

        // React to button presses.
        optionPane.addPropertyChangeListener(new PropertyChangeDelegate(this));

        pack();

        if (debug) {
            Output.verbose = !Output.verbose;
        }

    }

    /**
     * Add a row of components.
     * 
     * @param labelText
     *            the label to user for this row
     * @param comp
     *            the component to add; an etched border is added to it
     * @param panel
     *            the panel in which the labels/components are being placed
     * @param endRow
     *            true to end the row after <code>comp</code>
     * @param c
     *            constraints
     */
    private void addRow(String labelText, JComponent comp, JPanel panel, boolean endRow,
            GridBagConstraints c) {

        JLabel label = new JLabel(labelText);

        // etched border influenced by background color
        Color bg = panel.getBackground();
        comp.setBorder(BorderFactory.createEtchedBorder(bg.brighter(), bg.darker()));

        // layout the label
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;

        c.fill = GridBagConstraints.NONE;
        panel.add(label, c);
        panel.add(Box.createHorizontalStrut(10), c);

        // layout the list box
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(comp, c);

        // end the row
        if (endRow) {
            c.gridwidth = GridBagConstraints.REMAINDER;
        }
        panel.add(Box.createVerticalStrut(5), c);

    }

    /**
     * Handle property change events. Status events when the dialog's value changes.
     * 
     * @param evt
     *            object detailing the change
     */
    private void onPropertyChange(final PropertyChangeEvent evt) {

        boolean debug = SolverApplet.debugFlag;

        final String cmd = evt.getPropertyName();

        if (isVisible() && (evt.getSource() == optionPane)
                && (cmd.equals(JOptionPane.VALUE_PROPERTY) || cmd.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

            // check value of pressed button
            Object choice = optionPane.getValue();

            if (SolverState.debugLevel > 0) {
                Output.println(new StringBuffer(decode("")).append(choice).toString());
            }

            // false alarm?
            if (choice == JOptionPane.UNINITIALIZED_VALUE) {
                return;
            }

            // reset dialog for next show()
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

            if (choice.equals(decode(""))) {

                // apply the selections
                applyToModel();

                // hide dialog
                setVisible(false);
                if (!debug) {
                    return;
                }
            }

            // Revert to last (applied) settings
            if (choice.equals(decode(""))) {

                refreshFromModel();
                if (!debug) {
                    return;
                }
            }

            // show default state
            if (choice.equals(decode(""))) {

                // capture applied state, reset the model
                // to defaults, show them, then restore
                // the applied state in the model
                final SolverState protect = new SolverState(model);
                model.reset();
                refreshFromModel();
                model.copyFrom(protect);
                if (!debug) {
                    return;
                }
            }

            // hide dialog
            setVisible(false);
        }
    }

    /**
     * Get the selected index of the button list.
     * 
     * @param choiceMap
     *            the button array
     * @return the index of the selected object, or -1 if none
     */
    private int selectedIndexOf(JRadioButton[] choiceMap) {
        boolean isSelected = false;

        for (int i = 0; !isSelected && (i < choiceMap.length); i++) {
            isSelected = choiceMap[i].isSelected();

            if (isSelected) {
                // this is a valid selection
                return i;
            }

        }
        // nothing
        return -1;
    }

    /** String containing user settings. */
    private String selectionSummary() {
        String result = new StringBuffer(decode(""))
                .append(leftList.getSelectedIndex()).append(decode(""))
                .toString();

        result = new StringBuffer(result).append(decode(""))
                .append(middleList.getSelectedIndex()).append(decode(""))
                .toString();

        result = new StringBuffer(result).append(decode(""))
                .append(rightList.getSelectedIndex()).toString();

        return result;
    }

    /**
     * Transfer selections to model.
     * 
     */
    private void applyToModel() {

        if (SolverState.debugLevel > 0)
            Output.println(decode(""));

        /* user wants to apply changes */
        SolverState.setPrimal(model, (leftList.getSelectedIndex() == 0));

        SolverState.setPrimalPricing(model, middleList.getSelectedIndex());

        final int selected = rightList.getSelectedIndex();
        if (selected >= 0)
            SolverState.setDualPricing(model, rightListValues[selected]);

        if (SolverState.debugLevel > 0) {
            Output.println(
                    new StringBuffer(decode(""))
                            .append(SolverState.getPrimal(model)).toString());
            Output.println(
                    new StringBuffer(decode(""))
                            .append(SolverState.getPrimalPricing(model)).toString());
            Output.println(
                    new StringBuffer(decode(""))
                            .append(SolverState.getDualPricing(model)).toString());
        }
    }

    /** Reload selections from model. */
    public void refreshFromModel() {

        if (SolverState.debugLevel > 0)
            Output.println(decode(""));

        leftList.setSelectedIndex((SolverState.getPrimal(model) ? 0 : 1));
        middleList.setSelectedIndex(SolverState.getPrimalPricing(model));
        rightList.setSelectedIndex(rightListIndex[SolverState.getDualPricing(model)]);
    }

    /** Simple delegate operation. */
    static void forwardPropertyChange(SettingsDialog dialog, PropertyChangeEvent evt) {
        dialog.onPropertyChange(evt);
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
                    key = 90;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 25;
            }
            chars[slotNumber] = (char) (value ^ key);
        }
        return new String(chars);
    }

}
