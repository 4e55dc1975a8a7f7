package com.brirador.ui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A line border of the given thickness in the inverse of the component's background color (e.g.
 * white on black, yellow on blue), so it shows on any cell color.
 */
public class InvertLineBorder extends AbstractBorder
{
  private final int thickness;

  public InvertLineBorder(int thickness)
  {
    this.thickness = thickness;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    Color background = c.getBackground();
    Color oldColor = g.getColor();
    g.setColor(new Color(255 - background.getRed(), 255 - background.getGreen(), 255 - background.getBlue()));
    for (int i = 0; i < thickness; i++)
    {
      g.drawRect(x + i, y + i, width - i - i - 1, height - i - i - 1);
    }
    g.setColor(oldColor);
  }

  public Insets getBorderInsets(Component c)
  {
    return new Insets(thickness, thickness, thickness, thickness);
  }

  public Insets getBorderInsets(Component c, Insets insets)
  {
    insets.left = insets.top = insets.right = insets.bottom = thickness;
    return insets;
  }
}
