/*
 * Makes a half-transparent copy of any icon. It paints the icon into a new ARGB image whose size
 * matches the icon, then wraps that image in an ImageIcon.
 */
package com.brirador.ui.icon;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconUtil {

    private IconUtil() {
    }

    public static Icon createDisabledIcon(Icon icon, Component owner) {
        // An icon with zero or negative width or height makes the BufferedImage constructor throw
        // IllegalArgumentException.
        BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = img.createGraphics();
        // With SRC and alpha 0.5, each painted pixel replaces the destination pixel with its own
        // colour at half its alpha.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
        icon.paintIcon(owner, g2, 0, 0);
        return new ImageIcon(img);
    }

}
