package com.aldavio.gui.border;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * The border of text fields: a one pixel line in the control shadow colour (lighter when the field
 * is disabled) around a small margin.
 */
public class CustomTextFieldBorder extends AbstractBorder implements UIResource {
	private static final long serialVersionUID = 1L;

	private static final Insets INSETS = new Insets(2, 3, 2, 3);

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color color = UIManager.getColor(c.isEnabled() ? "controlShadow" : "controlHighlight");
		g.setColor(color != null ? color : Color.GRAY);
		g.drawRect(x, y, width - 1, height - 1);
	}

	public Insets getBorderInsets(Component c) {
		return (Insets) INSETS.clone();
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = INSETS.top;
		insets.left = INSETS.left;
		insets.bottom = INSETS.bottom;
		insets.right = INSETS.right;
		return insets;
	}
}
