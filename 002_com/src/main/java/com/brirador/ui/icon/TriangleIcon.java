/*
 * Draws a small solid triangle as a Swing icon pointing north, south, west or east, in one colour.
 * The constructor fixes the icon's size from the orientation and a side length: length n gives a
 * breadth of 2n-1. paintIcon moves the origin to the icon's corner and fills the triangle one
 * pixel line at a time.
 */
package com.brirador.ui.icon;

import com.brirador.utils.gui.Orientation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

class TriangleIcon implements Icon {

	private static final Color DEFAULT_FG_COLOR = Color.BLACK;
	/**
	 * With this length a north or south icon is 9 wide and 5 tall.
	 */
	private static final int DEFAULT_SIZE = 5;

	private Orientation orientation;
	private Color foregroundColor;
	private Dimension iconSize;

	public TriangleIcon(Orientation o) {
		this(o, DEFAULT_FG_COLOR);
	}

	public TriangleIcon(Orientation o, Color fgColor) {
		this(o, fgColor, DEFAULT_SIZE);
	}

	public TriangleIcon(Orientation o, Color fgColor, int size) {
		orientation = o;
		foregroundColor = fgColor;
		// Computed once, so the size stays fixed even if the orientation field is later
		// reassigned.
		iconSize = resolveIconSize(orientation, size);
	}

	@Override
	public int getIconWidth() {
		return iconSize.width;
	}

	@Override
	public int getIconHeight() {
		return iconSize.height;
	}

	private static Dimension resolveIconSize(Orientation o, int triangleLength) {
		// The breadth is odd, so the apex lands on a single centre pixel: length 5 gives 9.
		int triangleBreadth = triangleLength * 2 - 1;
		Dimension d = new Dimension();
		if (o == Orientation.NORTH || o == Orientation.SOUTH) {
			// triangle points North or South.
			d.height = triangleLength;
			d.width = triangleBreadth;
		} else {
			// triangle points West or East.
			d.height = triangleBreadth;
			d.width = triangleLength;
		}
		return d;
	}

	/**
	 * Any orientation other than north, south or west is drawn as east. The draw helpers work in
	 * coordinates relative to the icon, so the translate must be undone afterwards.
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.translate(x, y);
		g.setColor(foregroundColor);
		if (orientation == Orientation.NORTH) {
			drawTriangleNorth(g, x, y, getIconWidth(), getIconHeight());
		} else if (orientation == Orientation.SOUTH) {
			drawTriangleSouth(g, x, y, getIconWidth(), getIconHeight());
		} else if (orientation == Orientation.WEST) {
			drawTriangleWest(g, x, y, getIconWidth(), getIconHeight());
		} else {
			drawTriangleEast(g, x, y, getIconWidth(), getIconHeight());
		}
		g.translate(-x, -y);
	}

	private static void drawTriangleNorth(Graphics g, int x, int y, int w, int h) {
		// Row i spans xMid-i to xMid+i. For w=9, row 0 is the single apex pixel at 4 and row 4
		// spans 0 to 8.
		int xMid = w / 2;
		for (int i = 0; i < h; i++) {
			g.drawLine(xMid - i, i, xMid + i, i);
		}
	}

	private static void drawTriangleSouth(Graphics g, int x, int y, int w, int h) {
		int xMid = w / 2;
		// Mirrors the north case: row j=0 is the widest and the last row is the apex.
		for (int i = h - 1, j = 0; i >= 0; i--, j++) {
			g.drawLine(xMid - i, j, xMid + i, j);
		}
	}

	private static void drawTriangleWest(Graphics g, int x, int y, int w, int h) {
		int yMid = h / 2;
		// Column 0 is the apex, so the triangle points left.
		for (int i = 0; i < w; i++) {
			g.drawLine(i, yMid - i, i, yMid + i);
		}
	}

	private static void drawTriangleEast(Graphics g, int x, int y, int w, int h) {
		int yMid = h / 2;
		for (int i = w - 1, j = 0; i >= 0; i--, j++) {
			g.drawLine(j, yMid - i, j, yMid + i);
		}
	}
}
