/*
 * A button that shows a chosen background while enabled and the look-and-feel button background
 * while disabled; both setEnabled and setEnabledBackground reapply the color, and a null color
 * leaves the background untouched.
 */
package com.brirador.utils.gui;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A simple JButton subclass that supports a preferred background color.
 */
public class ColoredButton extends JButton
{
    private static final Color DEFAULT_BUTTON_COLOR = (Color)UIManager.get("Button.background");
    private Color enabledBgColor;

    public ColoredButton(Color enabledBgColor)
    {
        setEnabledBackground(enabledBgColor);
    }

    public void setEnabledBackground(Color color)
    {
        this.enabledBgColor = color;
        updateBackground();
    }

    @Override
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);

        updateBackground();
    }

    private void updateBackground()
    {
        // Null means no preferred color, so the background is left as it is.
        if (this.enabledBgColor != null)
        {
            setBackground(isEnabled() ? this.enabledBgColor : DEFAULT_BUTTON_COLOR);
        }
    }

}
