/*
 * Lays out visible children at their preferred sizes, wrapping them into rows. Each row is centred
 * horizontally and the whole block vertically. invalidateLayout computes every position into X and
 * Y and the overall size into preferredSize. layoutContainer only applies those cached positions,
 * and the three size queries return the cached size. Positions are therefore only as fresh as the
 * last invalidateLayout call for the current size and child count.
 */
package com.brirador.neuron.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class CenterLayout implements LayoutManager2 {

    /**
     * Cached x and y per child index, filled by invalidateLayout.
     */
    private int[] X = new int[0];
    private int[] Y = new int[0];
    /**
     * Widest row and total row height plus insets, returned as minimum, maximum and preferred
     * size.
     */
    private Dimension preferredSize = new Dimension(0, 0);

    public void addLayoutComponent(Component comp, Object constraints) {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public float getLayoutAlignmentX(Container target) {
        return 0;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0;
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Applies positions cached by invalidateLayout without recomputing them, sizing each visible
     * child to its preferred size.
     */
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            int count = target.getComponentCount();
            if (count == 0) {
                preferredSize = new Dimension(0, 0);
            } else {
                for (int i = 0; i < count; i++) {
                    Component component = target.getComponent(i);
                    if (component.isVisible()) {
                        Dimension size = component.getPreferredSize();
                        component.setBounds(X[i], Y[i], (int) size.getWidth(), (int) size.getHeight());
                    }
                }
            }
        }
    }

    public Dimension minimumLayoutSize(Container target) {
        Dimension result = null;
        synchronized (target.getTreeLock()) {
            result = preferredSize;
        }
        return result;
    }

    public Dimension maximumLayoutSize(Container target) {
        Dimension result = null;
        synchronized (target.getTreeLock()) {
            result = preferredSize;
        }
        return result;
    }

    public Dimension preferredLayoutSize(Container target) {
        Dimension result = null;
        synchronized (target.getTreeLock()) {
            result = preferredSize;
        }
        return result;
    }

    public void invalidateLayout(Container target) {
        synchronized (target.getTreeLock()) {
            int count = target.getComponentCount();
            if (count == 0) {
                preferredSize = new Dimension(0, 0);
            } else {
                // The arrays are reallocated only when the child count changes.
                if (X.length != count) {
                    X = new int[count];
                    Y = new int[count];
                }
                Insets insets = target.getInsets();
                int height = target.getHeight() - insets.top - insets.bottom;
                int width = target.getWidth() - insets.left - insets.right;
                int maxRowHeight = 0;
                int rowStart = 0;
                int x = 0;
                int y = 0;
                int maxX = 0;
                int i;
                for (i = 0; i < count; i++) {
                    Component component = target.getComponent(i);
                    if (component.isVisible()) {
                        Dimension size = component.getPreferredSize();
                        // Wraps when the next child would overflow the row. Example: with width
                        // 100 and three children 40 wide, the first two sit at 0 and 40, leaving x
                        // = 80. The third wraps, and the finished row shifts by (100 - 80) / 2 =
                        // 10 plus the left inset.
                        if (size.getWidth() + x > width) {
                            int xOffset = ((width - x) / 2) + insets.left;
                            for (int j = rowStart; j < i; j++) {
                                X[j] += xOffset;
                            }
                            maxX = Math.max(maxX, x);
                            x = 0;
                            y += maxRowHeight;
                            maxRowHeight = 0;
                            rowStart = i;
                        }
                        X[i] = x;
                        Y[i] = y;
                        maxRowHeight = Math.max(maxRowHeight, (int) size.getHeight());
                        x += size.getWidth();
                    }
                }
                // The last row is centred here, since no overflow closed it. In the example, the
                // third child alone has x = 40 and shifts by 30.
                if (x > 0) {
                    maxX = Math.max(maxX, x);
                    int xOffset = ((width - x) / 2) + insets.left;
                    for (int j = rowStart; j < count; j++) {
                        X[j] += xOffset;
                    }
                }
                y += maxRowHeight;
                // Centres the block vertically by shifting every row by half the unused height
                // plus the top inset.
                int yOffset = ((height - y) / 2) + insets.top;
                for (i = 0; i < count; i++) {
                    Y[i] += yOffset;
                }
                preferredSize = new Dimension(maxX + insets.left + insets.right, y + insets.top + insets.bottom);
            }
        }
    }
}
