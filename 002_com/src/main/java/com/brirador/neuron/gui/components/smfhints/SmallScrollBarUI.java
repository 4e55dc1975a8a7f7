package com.brirador.neuron.gui.components.smfhints;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * This user interface class manages the scroll bar with a smaller width.
 *
 */

public class SmallScrollBarUI extends BasicScrollBarUI {

	/** Default width in pixels of the scroll bar. */

	private static final int DEFAULT_SCROLLBAR_WIDTH = 8;

	/** The width in pixels the scroll bar */

	private int width = DEFAULT_SCROLLBAR_WIDTH;

	/**
	 * Creates a new instance.
	 */

	public SmallScrollBarUI() {
		super();
	}

	/**
	 * Creates a new instance.
	 */

	public SmallScrollBarUI(int scrollbarWidth) {
		super();
		// The width is taken as given, without a range check.
		width = scrollbarWidth;
	}

	/**
	 * @see javax.swing.plaf.basic.BasicScrollBarUI#getPreferredSize(javax.swing.JComponent)
	 */

	@Override
	public Dimension getPreferredSize(JComponent c) {
		// Only the thickness follows width; the 48-pixel length is just a preferred size.
		return (scrollbar.getOrientation() == SwingConstants.VERTICAL) ? new Dimension(width, 48) : new Dimension(48, width);
	}

}
