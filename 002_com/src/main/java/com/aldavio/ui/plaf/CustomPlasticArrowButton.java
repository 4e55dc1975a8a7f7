package com.aldavio.ui.plaf;

import java.awt.Graphics;

import javax.swing.plaf.metal.MetalScrollButton;

/**
 * The arrow button of the custom scroll bars; a disabled button has a flat border.
 */
public class CustomPlasticArrowButton extends MetalScrollButton {
	private static final long serialVersionUID = 1L;

	public CustomPlasticArrowButton(int direction, int width, boolean freeStanding) {
		super(direction, width, freeStanding);
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (!isEnabled()) {
			drawDisabledBorder(g, 0, 0, getWidth(), getHeight());
		}
	}

	public static void drawDisabledBorder(Graphics g, int x, int y, int w, int h) {
		PlasticUtils.drawDisabledBorder(g, x, y, w, h);
	}
}
