/*
 * Paints two carets in a row pointing the same way, using CaretIcon's breadth rule and static draw
 * helpers. The length is fixed at the default 3 and the colour is always black. Each caret is
 * drawn twice, one pixel apart, to thicken it, and the second caret starts h+1 pixels after the
 * first along the pointing axis.
 */
package com.brirador.ui.icon;

import com.brirador.utils.gui.Orientation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

// examples: <<   <   >   <<   <

class DoubleCaretIcon implements Icon {
	private static final Color DEFAULT_FG_COLOR = Color.BLACK;
	/**
	 * No constructor takes another length, so every double caret is 5 pixels across and 8 along
	 * its axis.
	 */
	private static final int DEFAULT_CARET_LENGTH = 3;

	private Orientation orientation;
	private int caretLength;
	private transient int caretBreadth; // dependent on caretLength
	private transient Dimension iconSize; // dependent on caretLength and orientation

	/**
	 * Reuses CaretIcon's breadth rule, so both icon types scale the same way.
	 */
	public DoubleCaretIcon(Orientation orientation) {
		this.orientation = orientation;
		this.caretLength = DEFAULT_CARET_LENGTH;
		this.caretBreadth = CaretIcon.resolveCaretBreadth(this.caretLength);
		this.iconSize = resolveIconSize(this.orientation, this.caretLength, this.caretBreadth);
	}

	public int getIconWidth() {
		return iconSize.width;
	}

	public int getIconHeight() {
		return iconSize.height;
	}

	/**
	 * Twice the single-caret extent (caretLength+1) along the pointing axis. With length 3 this
	 * gives 8, and the breadth stays 5.
	 */
	private static Dimension resolveIconSize(Orientation o, int caretLength, int caretBreadth) {
		Dimension d = new Dimension();
		if (o == Orientation.NORTH || o == Orientation.SOUTH) {
			d.height = 2 * (caretLength + 1);
			d.width = caretBreadth;
		} else {
			d.height = caretBreadth;
			d.width = 2 * (caretLength + 1);
		}

		return d;
	}

	/**
	 * Always black, whatever the component's colours. For NORTH with h=3, the strokes start at y,
	 * y+1, y+4 and y+5. The last one ends at row y+7, the final row of the 8-pixel height.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(DEFAULT_FG_COLOR);

		if (orientation == Orientation.NORTH) {
			int w = caretBreadth;
			int h = caretLength;
			CaretIcon.drawCaretNorth(g, x, y, w, h);
			CaretIcon.drawCaretNorth(g, x, y + 1, w, h);
			CaretIcon.drawCaretNorth(g, x, y + h + 1, w, h);
			CaretIcon.drawCaretNorth(g, x, y + h + 2, w, h);
		} else if (orientation == Orientation.SOUTH) {
			int w = caretBreadth;
			int h = caretLength;
			CaretIcon.drawCaretSouth(g, x, y + 1, w, h);
			CaretIcon.drawCaretSouth(g, x, y, w, h);
			CaretIcon.drawCaretSouth(g, x, y + h + 1, w, h);
			CaretIcon.drawCaretSouth(g, x, y + h + 2, w, h);
		} else if (orientation == Orientation.EAST) {
			int w = caretLength;
			int h = caretBreadth;
			CaretIcon.drawCaretEast(g, x + 1, y, w, h);
			CaretIcon.drawCaretEast(g, x, y, w, h);
			CaretIcon.drawCaretEast(g, x + w + 1, y, w, h);
			CaretIcon.drawCaretEast(g, x + w + 2, y, w, h);
		} else {
			int w = caretLength;
			int h = caretBreadth;
			CaretIcon.drawCaretWest(g, x, y, w, h);
			CaretIcon.drawCaretWest(g, x + 1, y, w, h);
			CaretIcon.drawCaretWest(g, x + w + 1, y, w, h);
			CaretIcon.drawCaretWest(g, x + w + 2, y, w, h);
		}
	}

}
