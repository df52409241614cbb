/*
 * Stand-in for org.zaval.awt.gdp.JDgnContainer, outside code that no package registry serves.
 * Only the members the report designer calls: it reports the designed component as its only
 * child without taking it from its real parent.
 */
package org.zaval.awt.gdp;

import java.awt.Component;
import java.awt.Container;

public class JDgnContainer extends Container {
    private final Component target;
    private int gap;

    public JDgnContainer(Component target) {
        this.target = target;
    }

    public Component getComponent(int n) {
        if (n != 0)
            throw new ArrayIndexOutOfBoundsException(n);
        return target;
    }

    public int getComponentCount() {
        return 1;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }
}
