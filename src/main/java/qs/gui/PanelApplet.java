package qs.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Java applet interface for basic tracking of three text fields */
class PanelApplet extends SolverApplet {

    /** References to 3 user cells in view */
    EditorField[] panels = new EditorField[3];

    /** Create an applet associated with the default window */
    public PanelApplet() {
        this(null);
    }

    /** Create applet under the supplied frame */
    public PanelApplet(JFrame fr) {
        // call superclass constructor
        super(fr, false, 6);

        boolean whileFlag = SolverApplet.debugFlag;

        // create text fields, nominally in a 3x1 grid
        for (int i = 0;
                whileFlag ||
                        i < 3; i++) {
            panels[i] = new EditorField
                    ((new StringBuffer(decode("")))
                            .append(i).toString(),
                            (i == 0), this, new JTextField(), console);
            if (SolverApplet.debugFlag) {
                break;
            }

        }
        if (SolverApplet.debugFlag) {
            return;
        }

        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new GridLayout(3, 1));

        // add cells to the field panel
        for (int n = 0;
                whileFlag ||
                        n < 3; n++) {
            fieldPanel.add(panels[n].createPanel());
            if (SolverApplet.debugFlag) {
                break;
            }

        }
        if (SolverApplet.debugFlag) {
            return;
        }

        Container contentPane = getContentPane();
        // position field panel in content pane
        contentPane.setLayout(new BorderLayout());
        contentPane.add(fieldPanel, BorderLayout.CENTER);
    }

    private static String decode(String s) {
        char[] k = { 35, 115, 96, 32, 20 };
        char[] b = s.toCharArray();
        int n = b.length;
        for (int i = 0; i < n; i++) {
            b[i] = (char) (b[i] ^ k[i % 5]);
        }
        return new String(b);
    }
}
