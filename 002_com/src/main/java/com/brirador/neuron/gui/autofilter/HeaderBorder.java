/*
 * Paints a one-pixel raised frame, light on top and left and shadow on bottom and right, and
 * reserves the inset plus that pixel on each side.
 */
package com.brirador.neuron.gui.autofilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * Border drawn around an autofilter header: a raised table-header style frame with the given
 * inset on every side.
 */
public class HeaderBorder extends AbstractBorder
{
  private int inset;

  public HeaderBorder(int inset)
  {
    this.inset = inset;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    // Colours come from the look and feel, with white and gray used when it defines none.
    Color highlight = UIManager.getColor("controlLtHighlight");
    Color shadow = UIManager.getColor("controlShadow");
    // The caller's colour is set back at the end, so later painting with this Graphics is
    // unchanged.
    Color old = g.getColor();
    g.setColor(highlight != null ? highlight : Color.white);
    g.drawLine(x, y, x + width - 1, y);
    g.drawLine(x, y, x, y + height - 1);
    g.setColor(shadow != null ? shadow : Color.gray);
    g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    g.setColor(old);
  }

  public Insets getBorderInsets(Component c)
  {
    // For example, inset 2 gives 3 pixels on each side.
    return new Insets(inset + 1, inset + 1, inset + 1, inset + 1);
  }

  public Insets getBorderInsets(Component c, Insets insets)
  {
    insets.left = insets.top = insets.right = insets.bottom = inset + 1;
    return insets;
  }
}
