package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.orderentry.OrderEntryBlotter;
import com.brirador.utils.gui.SplitPaneUtilities;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Class for Blotters containing a split pane (e.g. order entry blotters).
 */
public abstract class SplitPaneBlotter extends BasicBlotter {

	/** The split pane between the panels */
	private JSplitPane splitPane;

	/**
	 * Gets the relative divider location.
	 * 
	 * @return a relative divider location, between 0.0 (top) and 1.0 (bottom)
	 */
	private double getRelativeDividerLocation() {

		// Maps the divider to 0.0 at its minimum and 1.0 at its maximum. With min 10, max 410 and
		// the divider at 210, the result is 0.5.
		final int min = splitPane.getMinimumDividerLocation();
		final int max = splitPane.getMaximumDividerLocation();
		return (double) (splitPane.getDividerLocation() - min) / (max - min);
	}

	/**
	 * Expands the top panel.
	 * 
	 * @param relativeDivLoc
	 *            the relative space that the top panel shall occupy
	 */
	public void expandTopPanel(double relativeDivLoc) {

		// The requested share is clamped to 0..1.
		if (relativeDivLoc < 0)
			relativeDivLoc = 0;
		if (relativeDivLoc > 1)
			relativeDivLoc = 1;
		// Only moves the divider down to enlarge the top panel, never shrinks it. Does nothing
		// while there is no split pane.
		if (null != splitPane && getRelativeDividerLocation() < relativeDivLoc)
			splitPane.setDividerLocation(relativeDivLoc);
	}

	/**
	 * Expands the bottom panel.
	 * 
	 * @param relativeDivLoc
	 *            the relative space that the bottom panel shall occupy
	 */
	public void expandBottomPanel(double relativeDivLoc) {

		if (relativeDivLoc < 0)
			relativeDivLoc = 0;
		if (relativeDivLoc > 1)
			relativeDivLoc = 1;
		// The bottom share becomes a divider position, so a bottom share of 0.3 puts the divider
		// at 0.7. It moves only if the divider is currently below that.
		relativeDivLoc = (1 - relativeDivLoc);
		if (null != splitPane && getRelativeDividerLocation() > relativeDivLoc)
			splitPane.setDividerLocation(relativeDivLoc);
	}

	/**
	 * Sets the top component for the split pane, i.e. the panel that contains
	 * the table or tree displayed in the center of this window.
	 * 
	 * @param topComponent
	 *            the component to be set as the top component of the split pane
	 */
	protected void setTopComponent(final Component topComponent) {

		// setBottomComponent must have been called first, because it creates the split pane.
		splitPane.setTopComponent(topComponent);
	}

	/**
	 * Sets the bottom component for the split pane, i.e. the panel that will be
	 * displayed in the south.
	 * 
	 * @param bottomComponent
	 *            the component to be set as the bottom component of the split
	 *            pane
	 */
	public void setBottomComponent(final Component bottomComponent) {

		// Each call builds a new split pane with the center component on top and adds it to the
		// center.
		createSplitPane();
		splitPane.setBottomComponent(bottomComponent);
	}

	/**
	 * Creates the split pane containing the table and other panels.
	 */
	private void createSplitPane() {

		final int orientation = JSplitPane.VERTICAL_SPLIT;
		// The flag passed is true only for order-entry blotters.
		splitPane = SplitPaneUtilities.createStandardSplitPane(orientation, this instanceof OrderEntryBlotter);
		splitPane.setTopComponent(getCenterComponent());
		add(splitPane, BorderLayout.CENTER);
	}
}
