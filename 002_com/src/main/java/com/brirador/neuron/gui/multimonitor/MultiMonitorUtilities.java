package com.brirador.neuron.gui.multimonitor;

import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.utils.Log;
import com.aldavio.utils.gui.MouseInfoWrapper;
import com.aldavio.utils.gui.WindowPositioner;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class MultiMonitorUtilities {

    /**
     * <p>Determines the GraphicsConfiguration of the screen containing the
     * on-screen location of this Component.</p>
     * @return GraphicsConfiguration associated with this Component.
     * @param component
     */
    public static GraphicsConfiguration getDisplay(final Component component) {
        // The component must be showing on screen, or AWT throws IllegalComponentStateException.
        return getDisplay(component.getLocationOnScreen());
    }

    /**
     * <p>Determines the GraphicsConfiguration of the first screen device whose
     * bounds contain the Point specified. If no screen contains the point, the
     * GraphicsConfiguration of the default screen device is used.</p>
     * @return GraphicsConfiguration containing the point.
     * @param location
     */
    public static GraphicsConfiguration getDisplay(final Point location) {
        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] devices = ge.getScreenDevices();
        // On any failure while scanning devices, windows are pulled back into the visible area and
        // the default screen is used.
        try {
            for (int i = 0; i < devices.length; i++) {
                final GraphicsConfiguration gc = devices[i].getDefaultConfiguration();
                final Rectangle bounds = gc.getBounds();
                // The first device in array order wins. Rectangle.contains excludes the right and
                // bottom edges, so x == bounds.x + width belongs to the next screen.
                if (bounds.contains(location)) {
                    return gc;
                }
            }
        } catch (Exception e) {
            Log.error("MultiMonitorUtilities", "getDisplay(Point)", e);
            WindowPositioner.getInstance().positionAllWindowsInsideVisibleArea();
        }
        // Reached both when no screen contains the point and after an exception, so an error is
        // always logged before falling back.
        Log.error("MultiMonitorUtilities", "getDisplay(Point)", "Could not find a GraphicsConfiguration for point: " + location);
        return ge.getDefaultScreenDevice().getDefaultConfiguration();
    }

    /**
     * Center the component <code>componentToCenter</code> on the screen containing the point <code>eventLocation</code>.
     *
     * @param componentToCenter
     * @param eventLocation
     */
    public static void centerComponent(Component componentToCenter, Point eventLocation) {
        GraphicsConfiguration screen = getDisplay(eventLocation);
        centerComponent(componentToCenter, screen);
    }

    public static void centerComponent(Component componentToCenter, Component eventGenerator) {
        GraphicsConfiguration screen = getDisplay(eventGenerator);
        centerComponent(componentToCenter, screen);
    }

    // Centers horizontally and places the component at one third of the screen height
    public static void centerComponent(Component componentToCenter, GraphicsConfiguration screen) {
        Rectangle screenBounds = screen.getBounds();
        // Screen at x=1920, width 1920, component 400 wide gives x = 1920 + 760 = 2680. A
        // component wider than the screen gets a negative offset.
        int x = screenBounds.x + ((screenBounds.width - componentToCenter.getWidth()) / 2);
        // Height 1080 and component 300 gives y = 780 / 3 = 260 above the screen origin.
        int y = screenBounds.y + ((screenBounds.height - componentToCenter.getHeight()) / 3);
        componentToCenter.setLocation(x, y);
    }

    /**
     * Center the component <code>componentToCenter</code> on the screen under the current mouse position.
     *
     * @param componentToCenter
     */
    public static void centerComponent(Component componentToCenter) {
        Point p = MouseInfoWrapper.getPoint();
        centerComponent(componentToCenter, p);
    }

    /**
     * Returns a representation of the screen absolute coordinates.
     *
     * @param component
     * @return Point
     */
    public static Point getScreenCoordinates(Component component) {
        Component parent;
        // A popup menu is mapped through its invoker rather than its container.
        if (component instanceof JPopupMenu) {
            parent = ((JPopupMenu) component).getInvoker();
        } else {
            parent = component.getParent();
        }
        // Without a parent or invoker, the location is returned unconverted.
        if (parent == null) {
            return component.getLocation();
        } else {
            Point location = component.getLocation();
            // getLocation returns a fresh Point, so converting it in place does not move the
            // component.
            SwingUtilities.convertPointToScreen(location, parent);
            return location;
        }
    }

    /**
     * Centers the internal frame on the visible part of the desktop pane on the screen under the mouse,
     * then keeps it within the desktop pane.
     * @param internalFrame
     * @param desktopPane
     */
    public static void centerInternalFrame(JInternalFrame internalFrame, JDesktopPane desktopPane) {

        Rectangle convertedDesktopBounds = getAbsoluteBounds(internalFrame, desktopPane);
        final Rectangle currentScreen = MultiMonitorUtilities.getDisplay(MouseInfoWrapper.getPoint()).getBounds();
        // If the desktop and the mouse screen do not overlap, the intersection has negative size.
        // The frame is then placed off the visible area and only the clamping below pulls it back.
        Rectangle visibleSurfaceOnScreen = convertedDesktopBounds.intersection(currentScreen);

        // Visible area 1000x800 at (100,50) with a 400x300 frame gives (400,300).
        Point centerPoint = new Point((visibleSurfaceOnScreen.width - internalFrame.getWidth()) / 2 + visibleSurfaceOnScreen.x,
                (visibleSurfaceOnScreen.height - internalFrame.getHeight()) / 2 + visibleSurfaceOnScreen.y);
        // setLocation is relative to the desktop pane, so the screen point is mapped back.
        SwingUtilities.convertPointFromScreen(centerPoint, desktopPane);
        internalFrame.setLocation(centerPoint);

        /*
         * Checks if the new location of the iframe makes it's edges cross the
         * edges of the desktopPane
         */
        // Left
        int frameLeft = internalFrame.getX();
        int leftDifference = (0 - frameLeft);
        if (leftDifference > 0) {
            internalFrame.setLocation(0, internalFrame.getY());
        }

        // Right
        int frameRight = internalFrame.getX() + internalFrame.getWidth();
        int rightDifference = (desktopPane.getWidth() - frameRight);
        if (rightDifference < 0) {
            internalFrame.setLocation(desktopPane.getWidth() - internalFrame.getWidth(), internalFrame.getY());
        }

        // Bottom
        int frameBottom = internalFrame.getY() + internalFrame.getHeight();
        int bottomDifference = (desktopPane.getHeight() - frameBottom);
        if (bottomDifference < 0) {
            internalFrame.setLocation(internalFrame.getX(), desktopPane.getHeight() - internalFrame.getHeight());
        }

        // Top
        int frameTop = internalFrame.getY();
        int topDifference = frameTop;
        if (topDifference < 0) {
            internalFrame.setLocation(internalFrame.getX(), 0);
        }
    }

    /**
     * Both arguments must be non-null, but only the parent determines the result.
     */
    public static Rectangle getAbsoluteBounds(Component component, Component parent) {
        if (component == null) {
            throw new NullPointerException("Please provide a component!");
        }
        if (parent == null) {
            throw new NullPointerException("Please specify the parent in order to perform the mapping!");
        }

        Rectangle desktopPaneBounds = parent.getBounds();
        Point p = new Point(0, 0);
        SwingUtilities.convertPointToScreen(p, parent);
        // Size is copied unchanged; only the origin is converted to screen coordinates.
        Dimension d = new Dimension((int) desktopPaneBounds.getWidth(), (int) desktopPaneBounds.getHeight());
        Rectangle convertedDesktopBounds = new Rectangle(p, d);
        return convertedDesktopBounds;
    }

    /**
     * Determines the popup orientation from the screen quadrants the popup bounds intersect.
     *
     * @param popupScreen
     * @param screen
     */
    public static AbstractPopupMenu.Orientation determineOrientationPlane(final Rectangle popupScreen, final Rectangle screen) {
        int maxX = (int) screen.getMaxX();
        int maxY = (int) screen.getMaxY();
        int minX = (int) screen.getMinX();
        int minY = (int) screen.getMinY();

        // Int casts truncate odd centers: width 1367 at x=0 gives centerX 683.
        int centerX = (int) screen.getCenterX();
        int centerY = (int) screen.getCenterY();

        // instantiate rectangles
        Rectangle planeOne = new Rectangle(minX, minY, centerX - minX, centerY - minY);
        Rectangle planeTwo = new Rectangle(centerX, minY, maxX - centerX, centerY - minY);
        Rectangle planeThree = new Rectangle(minX, centerY, centerX - minX, maxY - centerY);

        boolean planeInterceptOne = planeOne.intersects(popupScreen);
        boolean planeInterceptTwo = planeTwo.intersects(popupScreen);
        boolean planeInterceptThree = planeThree.intersects(popupScreen);

        // First hit wins in the order top-left, top-right, bottom-left. A popup touching the
        // top-left quadrant gets FOUR even if it spans others. Touching edges do not count as
        // intersecting.
        if (planeInterceptOne) {
            return AbstractPopupMenu.Orientation.FOUR;
        }
        if (planeInterceptTwo) {
            return AbstractPopupMenu.Orientation.THREE;
        }
        if (planeInterceptThree) {
            return AbstractPopupMenu.Orientation.TWO;
        }
        return AbstractPopupMenu.Orientation.ONE;
    }

    /**
     * Get component height
     * Get component width
     *
     * Popup screen - x, y, width, height
     * Get screen plane - w,x, y, z
     * find what plane to put the component
     *      if orientation == OneDirection
     *          orientation of popup menu = newPoint.x = x - width, newPoint.y = y - height
     *      else if orientation == TwoDirection
     *          orientation of popup menu = newPoint.x = x, newPoint.y = y - height;
     *      else if orientation == ThreeDirection
     *          orientation of popup menu = newPoint.x = x - width, newPoint.y = y;
     *      else if orientation == FourDirection
     *          orientation of popup menu = newPoint.x = x, newPoint.y = y
     */
    public static Point determineNewPoint(int mouseX, int mouseY, int objectWidth, int objectHeight, Rectangle screen) {

        // The popup is tested as if it opened down-right from the mouse.
        final Rectangle popupScreen = new Rectangle(mouseX, mouseY, objectWidth, objectHeight);
        AbstractPopupMenu.Orientation orientation = determineOrientationPlane(popupScreen, screen);
        Point newPoint = new Point();

        // ONE opens up-left: mouse (1800,1000) with a 200x150 popup on a 1920x1080 screen hits
        // only bottom-right and gives (1600,850).
        if (orientation == AbstractPopupMenu.Orientation.ONE) {
            newPoint.x = mouseX - objectWidth;
            newPoint.y = mouseY - objectHeight;
        } else if (orientation == AbstractPopupMenu.Orientation.TWO) {
            newPoint.x = mouseX;
            newPoint.y = mouseY - objectHeight;
        } else if (orientation == AbstractPopupMenu.Orientation.THREE) {
            newPoint.x = mouseX - objectWidth;
            newPoint.y = mouseY;
        } else {
            // If orientation is "FOUR", the menu must be put in the normal position
            newPoint.x = mouseX;
            newPoint.y = mouseY;
        }
        return newPoint;
    }
}
