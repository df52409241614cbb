/*
 * Action listener bound to one solver and one AppletConfig. On each event it calls printBlank,
 * prints a fixed message, and then hands the config's source and title to TSP.applyConfig.
 */
package solver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.graph.AppletConfig;

final class ConfigListener implements ActionListener {
    final TSP solver;
    private final AppletConfig point;

    ConfigListener(TSP solver, AppletConfig config) {
        this.solver = solver;
        this.point = config;

    }

    /**
     * The blank and the message are printed before applyConfig runs, so any output applyConfig
     * produces appears after them.
     */
    public void actionPerformed(ActionEvent event) {
        this.solver.printBlank();
        this.solver.println(decodeString(""));
        TSP.applyConfig(this.solver, this.point.source, this.point.title);
    }

    /**
     * Each character is XORed with one of five fixed values picked by its position modulo 5. XOR
     * is its own inverse, so the same routine turns encoded text back.
     */
    private static String decodeString(String EncodedString) {
        char[] c = EncodedString.toCharArray();
        for (int i = 0, length = c.length; i < length; i++)
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ (char) 78);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ (char) 46);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ (char) 78);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ (char) 38);
                    break;
                default:
                    c[i] = (char) (c[i] ^ (char) 57);
                    break;
            }

        return (new String(c));
    }
}
