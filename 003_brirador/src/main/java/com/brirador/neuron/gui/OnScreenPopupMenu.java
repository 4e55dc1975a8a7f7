/*
 * A popup menu that moves itself before showing so it stays inside a screen area trimmed by fixed
 * margins, which the constructors compute from the toolkit's screen size. show measures the
 * overflow in screen coordinates, then adjusts the invoker-relative point.
 */
package com.brirador.neuron.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class OnScreenPopupMenu extends JPopupMenu {

    int scrWidth;
    int scrHeight;

    public OnScreenPopupMenu() {
        super();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension d = toolkit.getScreenSize();
        scrWidth = d.width - 16;
        scrHeight = d.height - 44;
    }

    public OnScreenPopupMenu(String text) {
        super(text);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension d = toolkit.getScreenSize();
        scrWidth = d.width;
        scrHeight = d.height - 28;
    }

    public void show(Component invoker, int x, int y) {
        Dimension mSize = getPreferredSize();
        int menuW = mSize.width;
        int menuH = mSize.height;

        Point pnt = new Point(x,y);
        SwingUtilities.convertPointToScreen(pnt,invoker);

        int dx = pnt.x + menuW;
        int dy = pnt.y + menuH;

        // Example: scrWidth 1264, point at 1200 and width 100 give dx = 1300 - 1264 + 5 = 41,
        // which is over 16, so the menu flips left by its full width.
        if (dx >= scrWidth) {
            dx -= scrWidth;
            dx += 5;
            if (dx > 16) x -= (menuW);
            else x -= dx;
        }
        if (dy >= scrHeight) {
            dy -= scrHeight;
            dy += 5;
            if (dy > 16) y -= (menuH);
            else y -= dy;
        }
        pnt.setLocation(x,y);
        SwingUtilities.convertPointToScreen(pnt,invoker);

        // Clamps the top-left corner to at least (5, 28) on screen before converting back to
        // invoker coordinates.
        if (pnt.x < 5) pnt.x = 5;
        if (pnt.y < 28) pnt.y = 28;
        SwingUtilities.convertPointFromScreen(pnt,invoker);

        super.show(invoker,pnt.x,pnt.y);
    }
}
