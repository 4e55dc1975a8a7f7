/*
 * Places the blotter's center component and an optional bottom component in a vertical split pane.
 * The pane is created by the first call to setTopComponent or setBottomComponent and added at
 * BorderLayout.CENTER. Divider positions are handled as fractions between the pane's minimum and
 * maximum divider locations.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.GuiComponentPreferences;
import com.brirador.utils.gui.Orientation;
import com.brirador.utils.gui.SplitPaneUtilities;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JSplitPane;

/**
* A SplitPaneBlotter is a blotter, but with a split pane between the
* table and the bottom blotter component.
*/
public abstract class SplitPaneBlotter extends BasicBlotter {

    private JSplitPane splitPane;

    public SplitPaneBlotter() {
        this(null);
    }

    public SplitPaneBlotter(GuiComponentPreferences pref) {
        super(pref);
    }

    /**
     * Gives the fraction of the usable divider range; for example, minimum 0, maximum 400 and
     * current 100 give 0.25. The split pane must already exist.
     */
    public double getRelativeDividerLocation() {
        int top = splitPane.getMinimumDividerLocation();
        int bottom = splitPane.getMaximumDividerLocation();
        int current = splitPane.getDividerLocation();

        return (current - top) / (double) (bottom - top);
    }

    public void setDividerLocation(double relativeDividerLocation) {
        int top = splitPane.getMinimumDividerLocation();
        int bottom = splitPane.getMaximumDividerLocation();
        // Inverse of getRelativeDividerLocation, truncated to whole pixels: 0.25 over a range of 0
        // to 400 gives 100.
        int locationInPixels = top + (int) ((bottom - top) * relativeDividerLocation);
        splitPane.setDividerLocation(locationInPixels);
    }

    public void expandTopPanel() {
        // A resize weight of 1 sends all extra space to the top component.
        splitPane.setResizeWeight(1);
        splitPane.resetToPreferredSizes();
    }

    public void expandTopPanel(double minRelative) {
        // The fraction is clamped to 0..1, and the divider is moved down only when it sits at or
        // above that fraction. Nothing happens before the pane exists.
        if (minRelative < 0) {
            minRelative = 0;
        } else if (minRelative > 1) {
            minRelative = 1;
        }

        if (splitPane != null && (getRelativeDividerLocation() <= minRelative)) {
            setDividerLocation(minRelative);
        }
    }

    public void expandBottomPanel(double minSize) {
        if (minSize < 0) {
            minSize = 0;
        } else if (minSize > 1) {
            minSize = 1;
        }

        // A requested bottom share s becomes divider fraction 1 - s; for example, 0.3 becomes 0.7,
        // and a divider at 0.7 or more is moved to 0.7 so the bottom keeps at least 30 percent.
        minSize = 1 - minSize;

        if (splitPane != null && (getRelativeDividerLocation() >= minSize)) {
            setDividerLocation(minSize);
        }
    }

    public void setBottomComponent(Component c) {
        if (splitPane == null) {
            createSplitPane();
        }

        splitPane.setBottomComponent(c);

        // With no bottom component, the divider is hidden by giving it zero size and turning
        // one-touch expansion off.
        if (c == null) {
            splitPane.setOneTouchExpandable(false);
            splitPane.setDividerSize(0);
        } else {
            splitPane.setOneTouchExpandable(true);
            splitPane.setDividerSize(7);
        }
    }

    public void setDividerSize (int size) {
        splitPane.setDividerSize(size);
    }

    protected void setTopComponent(Component c) {
        if (splitPane == null) {
            createSplitPane();
        }

        splitPane.setTopComponent(c);
    }

    private void createSplitPane() {
        splitPane = SplitPaneUtilities.createSplitPane(Orientation.SOUTH);
        splitPane.setTopComponent(getCenterComponent());
        add(splitPane, BorderLayout.CENTER);
    }
}
