/*
 * Paints a square plus box of size by size pixels: a background fill, a gray outline and two black
 * strokes crossing at its centre.
 */
package com.brirador.ui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The "plus" box of a collapsed node; drawn like ExpandedIcon, with a vertical bar added.
 */
class CollapsedIcon implements Icon {

	private static final Color DEFAULT_BG_COLOR = Color.WHITE;
	private static final Color DEFAULT_FG_COLOR = Color.BLACK;
	private static final Color DEFAULT_FG_LIGHT_COLOR = Color.GRAY;

	private static final int DEFAULT_SIZE = 9;

	private int size = DEFAULT_SIZE;

	public CollapsedIcon() {
	}

	public int getIconHeight() {
		return size;
	}

	public int getIconWidth() {
		return size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color bgColor = c.getBackground();
		// A component without a background color gets a white fill.
		if (bgColor == null) {
			bgColor = DEFAULT_BG_COLOR;
		}
		int h = getIconHeight();
		int w = getIconWidth();
		g.setColor(bgColor);
		g.fillRect(x, y, w - 1, h - 1);

		g.setColor(DEFAULT_FG_LIGHT_COLOR);
		g.drawRect(x, y, w - 1, h - 1);

		g.setColor(DEFAULT_FG_COLOR);
		// With size 9 both strokes run from offset 2 to 6 and cross at offset 4, inside the
		// outline at offsets 0 and 8.
		g.drawLine(x + 2, y + h / 2, x + (w - 3), y + h / 2);
		g.drawLine(x + w / 2, y + 2, x + w / 2, y + (h - 3));
	}
}
