/*
 * Static Swing helpers: find the Frame or JInternalFrame enclosing a component, compute the corner
 * point that centers one rectangle in another, and read a component's text direction.
 */
package com.brirador.ui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class SwingUtil {

    public static Frame getAncestorFrame(Component comp) {
        return (Frame) getAncestorByClass(Frame.class, comp);
    }

    public static JInternalFrame getAncestorInternalFrame(Component comp) {
        return (JInternalFrame) getAncestorByClass(JInternalFrame.class, comp);
    }

    /**
     * Returns comp itself when it already matches, since SwingUtilities.getAncestorOfClass only
     * searches parents; a null class or component yields null.
     */
    private static Component getAncestorByClass(Class clas, Component comp) {
        if (clas == null || comp == null) {
            return null;
        }

        if (clas.isInstance(comp)) {
            return comp;
        }

        return SwingUtilities.getAncestorOfClass(clas, comp);
    }

    public static Point getCenteringPoint(Rectangle parentBounds,
        Rectangle childBounds) {
        // Example: parent at (100,50) sized 800x600 and child 200x100 give (300+100, 250+50) =
        // (400,300).
        int relX = (parentBounds.width - childBounds.width) / 2;
        int relY = (parentBounds.height - childBounds.height) / 2;

        int finalX = relX + parentBounds.x;
        int finalY = relY + parentBounds.y;

        return new Point(finalX, finalY);
    }

    public static boolean isLeftToRight(Component c) {
        return c.getComponentOrientation().isLeftToRight();
    }

}
