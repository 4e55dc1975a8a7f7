/*
 * Paints a single caret (an arrowhead made of two lines) pointing NORTH, SOUTH, EAST or WEST, at a
 * chosen length and colour. The constructor works out the breadth and the icon size once.
 * paintIcon then draws the caret twice, one pixel apart, to give a two-pixel stroke. The static
 * draw helpers and resolveCaretBreadth are package-visible so DoubleCaretIcon can reuse them.
 */
package com.brirador.ui.icon;

import com.brirador.utils.gui.Orientation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

// examples: <<   <   >   <<   <

class CaretIcon implements Icon {

	/**
	 * Used by the shorter constructors. A caret of length 3 gives a 5-pixel breadth.
	 */
	private static final Color DEFAULT_FG_COLOR = Color.BLACK;
	private static final int DEFAULT_CARET_LENGTH = 3;

	private Orientation orientation;
	private int caretLength;
	private Color fgColor;
	/**
	 * Always 2*caretLength-1, an odd number, so the caret's apex falls on a whole pixel.
	 */
	private transient int caretBreadth; // dependent on caretLength
	/**
	 * Computed once in the constructor. The width and height getters read it, so orientation and
	 * length must not change afterwards.
	 */
	private transient Dimension iconSize; // dependent on caretLength and orientation

	public CaretIcon(Orientation orientation) {
		this(orientation, DEFAULT_FG_COLOR);
	}

	public CaretIcon(Orientation orientation, Color fgColor) {
		this(orientation, fgColor, DEFAULT_CARET_LENGTH);
	}

	/**
	 * The assignment order matters: breadth needs caretLength, and the size needs the breadth.
	 */
	public CaretIcon(Orientation orientation, Color fgColor, int caretLength) {
		this.orientation = orientation;
		this.fgColor = fgColor;
		this.caretLength = caretLength;
		this.caretBreadth = resolveCaretBreadth(this.caretLength);
		this.iconSize = resolveIconSize(this.orientation, this.caretLength, this.caretBreadth);
	}

	public int getIconWidth() {
		return iconSize.width;
	}

	public int getIconHeight() {
		return iconSize.height;
	}

	/**
	 * Length 3 gives 5, and length 1 gives 1. With an odd breadth w, w/2 in the draw helpers is
	 * the exact middle pixel.
	 */
	static int resolveCaretBreadth(int caretLength) {
		return 2 * caretLength - 1;
	}

	/**
	 * The extra pixel along the pointing axis holds the second, offset stroke. For example, NORTH
	 * with length 3 gives 5 wide by 4 high.
	 */
	private static Dimension resolveIconSize(Orientation o, int caretLength, int caretBreadth) {
		Dimension d = new Dimension();
		if (o == Orientation.NORTH || o == Orientation.SOUTH) {
			d.height = caretLength + 1;
			d.width = caretBreadth;
		} else {
			d.height = caretBreadth;
			d.width = caretLength + 1;
		}

		return d;
	}

	/**
	 * Each branch draws the same caret at two positions one pixel apart along the pointing axis,
	 * which thickens the stroke. Both draws use one colour, so their order does not change the
	 * result.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(fgColor);

		if (orientation == Orientation.NORTH) {
			int w = caretBreadth;
			int h = caretLength;
			drawCaretNorth(g, x, y, w, h);
			drawCaretNorth(g, x, y + 1, w, h);
		} else if (orientation == Orientation.SOUTH) {
			int w = caretBreadth;
			int h = caretLength;
			drawCaretSouth(g, x, y + 1, w, h);
			drawCaretSouth(g, x, y, w, h);
		} else if (orientation == Orientation.EAST) {
			int w = caretLength;
			int h = caretBreadth;
			drawCaretEast(g, x + 1, y, w, h);
			drawCaretEast(g, x, y, w, h);
		} else {
			int w = caretLength;
			int h = caretBreadth;
			drawCaretWest(g, x, y, w, h);
			drawCaretWest(g, x + 1, y, w, h);
		}
	}

	/**
	 * Two lines run from the bottom-left and bottom-right corners to the apex at x+w/2 on the top
	 * row. For w=5, h=3, the apex is at (x+2, y) and the corners are at x and x+4 on row y+2.
	 */
	static void drawCaretNorth(Graphics g, int x, int y, int w, int h) {
		g.drawLine(x, y + h - 1, x + w / 2, y);
		g.drawLine(x + w - 1, y + h - 1, x + w / 2, y);
	}

	/**
	 * Mirror of drawCaretNorth: the corners are on the top row and the apex is at x+w/2 on the
	 * bottom row y+h-1.
	 */
	static void drawCaretSouth(Graphics g, int x, int y, int w, int h) {
		g.drawLine(x, y, x + w / 2, y + h - 1);
		g.drawLine(x + w - 1, y, x + w / 2, y + h - 1);
	}

	/**
	 * The corners are at the left edge, top and bottom, and the apex is at the right column x+w-1,
	 * halfway down at y+h/2.
	 */
	static void drawCaretEast(Graphics g, int x, int y, int w, int h) {
		g.drawLine(x, y, x + w - 1, y + h / 2);
		g.drawLine(x, y + h - 1, x + w - 1, y + h / 2);
	}

	/**
	 * Mirror of drawCaretEast, with the apex at the left column x.
	 */
	static void drawCaretWest(Graphics g, int x, int y, int w, int h) {
		g.drawLine(x + w - 1, y, x, y + h / 2);
		g.drawLine(x + w - 1, y + h - 1, x, y + h / 2);
	}

}
