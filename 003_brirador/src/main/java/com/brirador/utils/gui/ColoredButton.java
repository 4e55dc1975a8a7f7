package com.brirador.utils.gui;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A JButton which can be colored.
 */
public class ColoredButton extends JButton
{
  private Color color;
  /**
   * Look-and-feel default background, read once when the class loads.
   */
  private static final Color BUTTON_COLOR = (Color)UIManager.get("Button.background");

  /**
   * Return a new JButton with the given color or a standard button if
   * color is null.
   * @param color  The color to set the background or null.
   * @return  The button created.
   */
  public static JButton create(Color color)
  {
    return color == null ? new JButton() : new ColoredButton(color);
  }

  protected ColoredButton(Color color)
  {
    this.color = color;
    if (color != null) { setBackground(color); }
  }

  public void setEnabled(boolean value)
  {
    super.setEnabled(value);
    // Disabled buttons show the default background; re-enabling restores the chosen color.
    if (color != null) { setBackground(isEnabled() ? color : BUTTON_COLOR); }
  }
}
