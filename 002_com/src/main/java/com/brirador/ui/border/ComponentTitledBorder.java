package com.brirador.ui.border;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A border whose title is a component (e.g. a check box) drawn over the top edge of the inner
 * border, near the left. The component is only painted, so the mouse clicks on the title area of
 * the container are passed to it, and the container is repainted after each.
 */
public class ComponentTitledBorder implements Border
{
  /** Distance of the title from the left edge. */
  private static final int OFFSET = 5;

  private final JComponent comp;
  private final JComponent container;
  private final Border border;
  private Rectangle rect;

  public ComponentTitledBorder(JComponent comp, JComponent container, Border border)
  {
    this.comp = comp;
    this.container = container;
    this.border = border;
    MouseAdapter forwarder = new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        dispatch(e);
      }

      public void mousePressed(MouseEvent e)
      {
        dispatch(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        dispatch(e);
      }
    };
    container.addMouseListener(forwarder);
  }

  private void dispatch(MouseEvent e)
  {
    if (rect != null && rect.contains(e.getX(), e.getY()))
    {
      comp.dispatchEvent(new MouseEvent(comp, e.getID(), e.getWhen(), e.getModifiers(),
          e.getX() - rect.x, e.getY() - rect.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
      container.repaint();
    }
  }

  public boolean isBorderOpaque()
  {
    return true;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    Insets borderInsets = border.getBorderInsets(c);
    Insets insets = getBorderInsets(c);
    int temp = (insets.top - borderInsets.top) / 2;
    border.paintBorder(c, g, x, y + temp, width, height - temp);
    Dimension size = comp.getPreferredSize();
    rect = new Rectangle(OFFSET, 0, size.width, size.height);
    SwingUtilities.paintComponent(g, comp, (java.awt.Container) c, rect);
  }

  public Insets getBorderInsets(Component c)
  {
    Dimension size = comp.getPreferredSize();
    Insets insets = border.getBorderInsets(c);
    insets.top = Math.max(insets.top, size.height);
    return insets;
  }
}
