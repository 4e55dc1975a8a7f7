package com.brirador.neuron.gui.components;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A single line of status text (such as the summary of the order being entered) in a given colour.
 * The full text is also the tooltip, so text cut off by the layout can still be read.
 */
public class StatusLine extends JLabel
{
  private static final long serialVersionUID = 0L;

  public StatusLine()
  {
    super(" ");
    setAlignmentX(LEFT_ALIGNMENT);
  }

  public void setText(String text)
  {
    // An empty label would collapse to no height, so a blank keeps the line in the layout.
    super.setText(text == null || text.length() == 0 ? " " : text);
    setToolTipText(text == null || text.length() == 0 ? null : text);
  }

  public void setTextColor(Color color)
  {
    setForeground(color);
  }

  public Dimension getMaximumSize()
  {
    // Stretches across a box layout, but keeps the height of one line.
    return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
  }
}
