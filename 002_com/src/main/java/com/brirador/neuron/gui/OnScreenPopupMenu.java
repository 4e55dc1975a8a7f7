package com.brirador.neuron.gui;

import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.aldavio.utils.gui.MouseInfoWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * This popup menu will display on the screen the user is currently interacting with
 */

public class OnScreenPopupMenu extends JPopupMenu {
    int scrWidth;
    int scrHeight;

    /**
     * create a JPopupMenu
     */
    public OnScreenPopupMenu() {
        super();
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Hack factor for Screen width and height
        scrWidth = scrSize.width - 16;
        scrHeight = scrSize.height - 44;
    }

    /**
     * create a JPopupMenu with a name applied to it
     * @param str name for the JPopupMenu
     */
    public OnScreenPopupMenu(String str) {
        super(str);
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Hack factor for Screen width and height
        scrWidth = scrSize.width;
        scrHeight = scrSize.height - 28;
    }

    /**
     * overridden method to perform correct calculation of bounds
     */
    public void show(Component invoker, int x, int y) {
        // The passed x and y are ignored. The menu is placed at the mouse pointer instead.
        Dimension size = getPreferredSize();
        int width = size.width;
        int height = size.height;
        Point p = MouseInfoWrapper.getPoint();
        // Uses the display under the pointer, so the menu opens on the screen the user is on.
        GraphicsConfiguration gconfig = MultiMonitorUtilities.getDisplay(p);
        Rectangle r = gconfig.getBounds();
        Point np = MultiMonitorUtilities.determineNewPoint(p.x,p.y,width,height,r);
        // determineNewPoint works in screen coordinates, and super.show expects coordinates
        // relative to the invoker.
        SwingUtilities.convertPointFromScreen(np,invoker);
        super.show(invoker,np.x,np.y);
    }
}
