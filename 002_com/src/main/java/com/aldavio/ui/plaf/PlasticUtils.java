package com.aldavio.ui.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

import javax.swing.UIManager;

/**
 * Drawing helpers of the custom Plastic UI delegates.
 */
final class PlasticUtils {

	private PlasticUtils() {
	}

	/**
	 * Lays a light gradient over the rectangle, brightest at its top (or left, for vertical
	 * shapes), so it looks raised.
	 */
	static void addLight3DEffekt(Graphics g, Rectangle r, boolean isHorizontal) {
		if (!(g instanceof Graphics2D) || r.width <= 0 || r.height <= 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		Color light = new Color(255, 255, 255, 96);
		Color clear = new Color(255, 255, 255, 0);
		Paint oldPaint = g2.getPaint();
		if (isHorizontal) {
			g2.setPaint(new GradientPaint(r.x, r.y, light, r.x, r.y + r.height / 2f, clear));
		} else {
			g2.setPaint(new GradientPaint(r.x, r.y, light, r.x + r.width / 2f, r.y, clear));
		}
		g2.fillRect(r.x, r.y, r.width, r.height);
		g2.setPaint(oldPaint);
	}

	/**
	 * A flat border in the control shadow color, as disabled controls have.
	 */
	static void drawDisabledBorder(Graphics g, int x, int y, int w, int h) {
		Color old = g.getColor();
		Color shadow = UIManager.getColor("controlShadow");
		g.setColor(shadow != null ? shadow : Color.GRAY);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(old);
	}
}
