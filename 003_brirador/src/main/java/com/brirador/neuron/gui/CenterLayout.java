/*
 * Arranges components left to right in rows that wrap when the next one would pass the container's
 * inner width. Each row is centered horizontally, and the block of rows is centered vertically.
 * invalidateLayout computes the positions into X and Y along with preferredSize, and
 * layoutContainer only applies them, so invalidateLayout must run first. The minimum, maximum and
 * preferred sizes all return that one cached size.
 */
package com.brirador.neuron.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class CenterLayout implements LayoutManager2 {

    /**
     * Indexed by component position in the container; entries for hidden components are not
     * applied.
     */
    private int[] X = new int[0];
    private int[] Y = new int[0];
    private Dimension preferredSize = new Dimension(0, 0);

    public void addLayoutComponent(Component comp, Object constraints) {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.0f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.0f;
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int n = parent.getComponentCount();
            if (n == 0) {
                preferredSize = new Dimension(0, 0);
                return;
            }
            // Each visible component gets its preferred size at the position cached by the last
            // invalidateLayout.
            for (int i = 0; i < n; i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    Dimension d = c.getPreferredSize();
                    c.setBounds(X[i], Y[i], d.width, d.height);
                }
            }
        }
    }

    public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            return preferredSize;
        }
    }

    public Dimension maximumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            return preferredSize;
        }
    }

    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            return preferredSize;
        }
    }

    public void invalidateLayout(Container target) {
        synchronized (target.getTreeLock()) {
            int n = target.getComponentCount();
            if (n == 0) {
                preferredSize = new Dimension(0, 0);
                return;
            }
            // The arrays are reallocated only when the component count changes; otherwise they are
            // overwritten in place.
            if (X.length != n) {
                X = new int[n];
                Y = new int[n];
            }

            Insets insets = target.getInsets();
            int targetHeight = target.getHeight() - insets.top - insets.bottom;
            int targetWidth = target.getWidth() - insets.left - insets.right;

            int x = 0;
            int y = 0;
            int h = 0;
            int w = 0;
            int s = 0;

            for (int i = 0; i < n; i++) {
                Component c = target.getComponent(i);
                if (c.isVisible()) {
                    Dimension d = c.getPreferredSize();
                    // Row wrap: x is the width used so far. The finished row, from s up to i, is
                    // shifted by half the leftover space plus the left inset. For example, a width
                    // of 100 with 30+40 used and a 50-wide next component shifts that row by 15,
                    // and the new component starts at x 0.
                    if (x + d.width > targetWidth) {
                        int left = insets.left + (targetWidth - x) / 2;
                        for (int j = s; j < i; j++) {
                            X[j] += left;
                        }
                        w = Math.max(w, x);
                        x = 0;
                        y += h;
                        h = 0;
                        s = i;
                    }
                    X[i] = x;
                    Y[i] = y;
                    h = Math.max(h, d.height);
                    x += d.width;
                }
            }
            // Centers the final row, which never hit a wrap.
            if (x > 0) {
                int left = insets.left + (targetWidth - x) / 2;
                for (int j = s; j < n; j++) {
                    X[j] += left;
                }
            }
            // y is the top of the last row and h its height, so y+h is the total height. For
            // example, two 20-high rows in a 200-high area give top = insets.top + 80.
            int top = insets.top + (targetHeight - y - h) / 2;
            for (int i = 0; i < n; i++) {
                Y[i] += top;
            }
            // Width is the widest row, either a wrapped one (w) or the last one (x), plus the
            // horizontal insets.
            preferredSize = new Dimension(
                    Math.max(w, x) + insets.left + insets.right,
                    y + h + insets.top + insets.bottom);
        }
    }
}
