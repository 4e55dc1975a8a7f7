package com.aldavio.ui.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import javax.swing.JButton;

/**
 * A button drawn as a filled circle in its background color, e.g. a color swatch that opens a
 * chooser when clicked. Only clicks inside the circle count.
 */
public class RoundButton extends JButton {
	private static final long serialVersionUID = 1L;

	public RoundButton() {
		this(null);
	}

	public RoundButton(String text) {
		super(text);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setBorderPainted(false);
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color fill = getModel().isArmed() ? getBackground().darker() : getBackground();
		g2.setColor(fill);
		g2.fillOval(0, 0, getWidth() - 1, getHeight() - 1);
		g2.setColor(getForeground());
		g2.drawOval(0, 0, getWidth() - 1, getHeight() - 1);
		g2.dispose();
		super.paintComponent(g);
	}

	public boolean contains(int x, int y) {
		Shape shape = new Ellipse2D.Float(0, 0, getWidth(), getHeight());
		return shape.contains(x, y);
	}
}
