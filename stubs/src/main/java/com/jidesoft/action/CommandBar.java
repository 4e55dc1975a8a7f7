/*
 * Stand-in for CommandBar of the commercial JIDE action framework (com.jidesoft.action): a tool bar with
 * the stretch, background and chevron settings the callers make.
 */
package com.jidesoft.action;

import javax.swing.JToolBar;

public class CommandBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    private boolean stretch;
    private boolean chevronAlwaysVisible;

    public CommandBar() {
        super();
    }

    /** Whether the bar takes the whole width of the place it sits in. */
    public void setStretch(boolean stretch) {
        this.stretch = stretch;
        revalidate();
    }

    /** Whether the bar fills its background; without it the parent shows through. */
    public void setPaintBackground(boolean paintBackground) {
        setOpaque(paintBackground);
        repaint();
    }

    /** Whether a chevron for hidden items shows even when all items fit; this bar never hides items. */
    public void setChevronAlwaysVisible(boolean chevronAlwaysVisible) {
        this.chevronAlwaysVisible = chevronAlwaysVisible;
    }

    public java.awt.Dimension getMaximumSize() {
        java.awt.Dimension size = getPreferredSize();
        if (stretch) {
            size.width = Short.MAX_VALUE;
        }
        return size;
    }
}
