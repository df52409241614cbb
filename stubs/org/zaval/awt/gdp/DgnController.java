/*
 * Stand-in for org.zaval.awt.gdp.DgnController, outside code that no package registry serves.
 * Only the members the report designer calls: one controller per designed component, the
 * current one being the component last released or clicked.
 */
package org.zaval.awt.gdp;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class DgnController {
    private static DgnController current;
    private final JDgnContainer container;

    /**
     * The listener is not serializable, so a serialization copy of the component (Ctrl+R) carries
     * no controller.
     */
    public DgnController(JComponent c) {
        container = new JDgnContainer(c);
        c.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                current = DgnController.this;
            }

            public void mouseClicked(MouseEvent e) {
                current = DgnController.this;
            }
        });
    }

    public static DgnController getCurrentDgn() {
        return current;
    }

    public static void stopCurrentDgn() {
        current = null;
    }

    public Container getDgnContainer() {
        return container;
    }
}
