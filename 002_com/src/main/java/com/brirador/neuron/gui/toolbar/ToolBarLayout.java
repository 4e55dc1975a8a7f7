package com.brirador.neuron.gui.toolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Flow layout for the toolbars of a toolbar container that wraps them into more rows when the
 * container is too narrow. It starts locked: until setLocked(false) the components are not moved,
 * so the toolbars are not laid out while they are still being built.
 */
public class ToolBarLayout extends FlowLayout {
    private static final long serialVersionUID = 1L;

    private boolean locked = true;

    public ToolBarLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void layoutContainer(Container target) {
        if (!locked) {
            super.layoutContainer(target);
        }
    }

    /**
     * With minimizeResizing the toolbars keep to the container's width and the height grows by
     * the rows needed; otherwise the size of one row of all toolbars.
     */
    public Dimension preferredLayoutSize(Container target, boolean minimizeResizing) {
        if (!minimizeResizing || target.getWidth() <= 0) {
            return preferredLayoutSize(target);
        }
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int maxWidth = target.getWidth() - (insets.left + insets.right + getHgap() * 2);
            int width = 0;
            int height = 0;
            int rowWidth = 0;
            int rowHeight = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component comp = target.getComponent(i);
                if (!comp.isVisible()) {
                    continue;
                }
                Dimension d = comp.getPreferredSize();
                if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight + getVgap();
                    rowWidth = 0;
                    rowHeight = 0;
                }
                rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            width = Math.max(width, rowWidth);
            height += rowHeight;
            return new Dimension(width + insets.left + insets.right + getHgap() * 2,
                                 height + insets.top + insets.bottom + getVgap() * 2);
        }
    }
}
