package com.brirador.utils.gui;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Colour helpers.
 */
public final class ColorUtilities
{
    /** How much darker makes a colour: each component is multiplied by it. */
    private static final double DARKER_FACTOR = 0.9;

    private ColorUtilities()
    {
    }

    /**
     * Reads "r,g,b" (spaces allowed around the numbers), e.g. "50,100,255". Throws
     * NumberFormatException or NoSuchElementException for other text.
     */
    public static Color parseColor(String rgb)
    {
        StringTokenizer st = new StringTokenizer(rgb, ",");
        int r = Integer.parseInt(st.nextToken().trim());
        int g = Integer.parseInt(st.nextToken().trim());
        int b = Integer.parseInt(st.nextToken().trim());
        return new Color(r, g, b);
    }

    /**
     * A slightly darker colour, e.g. to mark a selected cell; alpha is kept. Null stays null.
     */
    public static Color darker(Color color)
    {
        if (color == null)
        {
            return null;
        }
        return new Color((int) (color.getRed() * DARKER_FACTOR),
                         (int) (color.getGreen() * DARKER_FACTOR),
                         (int) (color.getBlue() * DARKER_FACTOR),
                         color.getAlpha());
    }
}
