/*
 * Paints a fixed 9-by-9 "expanded" marker: a box filled with the host component's background, a
 * gray border, and a black horizontal bar across the middle.
 */
package com.brirador.ui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class ExpandedIcon implements Icon {

	private static final Color DEFAULT_BG_COLOR = Color.WHITE;
	private static final Color DEFAULT_FG_COLOR = Color.BLACK;
	private static final Color DEFAULT_FG_LIGHT_COLOR = Color.GRAY;

	private static final int DEFAULT_SIZE = 9;

	private int size = DEFAULT_SIZE;

	public ExpandedIcon() {
	}

	public int getIconHeight() {
		return size;
	}

	public int getIconWidth() {
		return size;
	}

	/**
	 * A null background falls back to white. drawRect with w-1 covers w pixels, so the border
	 * lands on the icon's edge. With size 9, the bar runs from x+2 to x+6 on row y+4.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color bgColor = c.getBackground();
		if (bgColor == null) {
			bgColor = DEFAULT_BG_COLOR;
		}
		Color fgColor = DEFAULT_FG_COLOR;
		Color fgLightColor = DEFAULT_FG_LIGHT_COLOR;

		int h = getIconHeight();
		int w = getIconWidth();
		g.setColor(bgColor);
		g.fillRect(x, y, w - 1, h - 1);

		g.setColor(fgLightColor);
		g.drawRect(x, y, w - 1, h - 1);

		g.setColor(fgColor);
		g.drawLine(x + 2, y + h / 2, x + (w - 3), y + h / 2);
	}
}
