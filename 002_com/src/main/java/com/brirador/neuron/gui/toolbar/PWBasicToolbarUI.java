/*
 * Installs a Metal toolbar look that turns rollover on and, unless the toolbar is floating, gives
 * it a border that paints a column of short gray hash marks at its left edge, with 10 pixels of
 * left inset reserved for them.
 */
package com.brirador.neuron.gui.toolbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalToolBarUI;

public class PWBasicToolbarUI extends MetalToolBarUI {

    public void installUI(JComponent c) {
        super.installUI(c);
        JToolBar bar = (JToolBar) c;
        bar.setRollover(true);
        // A floating toolbar does not get the hash-mark border.
        if (!isFloating())
            bar.setBorder(new HashMarkBorder());
    }

    public static class HashMarkBorder extends AbstractBorder implements UIResource,
                                                                         SwingConstants {

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {

            g.translate(x, y);

            x += 2;
            y += 3;

            // One mark every two pixels after 5 pixels of margin, so a height of 25 gives (25 - 5)
            // / 2 = 10 marks, starting 3 pixels down.
            int loops = (h - 5) / 2;

            g.setColor(Color.gray);

            for (int i = 0; i < loops; i++) {
                g.drawLine(x, y + i * 2, 4, y + i * 2);
            }

            // Undoing the offsets restores the original x and y, so the translate below cancels
            // the one above.
            x -= 2;
            y -= 3;

            g.translate(-x, -y);
        }

        public Insets getBorderInsets(Component c) {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        public Insets getBorderInsets(Component c, Insets newInsets) {
            newInsets.left = 10;
            newInsets.top = 1;
            newInsets.bottom = 1;
            newInsets.right = 3;
            return newInsets;
        }
    }
}
