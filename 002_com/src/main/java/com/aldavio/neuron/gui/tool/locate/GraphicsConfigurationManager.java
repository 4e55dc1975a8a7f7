/*
 * Maps screen geometry into a drawing panel's coordinates and reads the local monitor layout
 * through AWT. The monitor methods walk every configuration of every screen device to list its
 * bounds, test whether a rectangle fits inside one, or merge them all.
 * calculateRatioOfMonitorsPresentation turns the monitor shape, and an optional target shape, into
 * scale factors for each axis. The create...ForDisplay methods apply those factors, add a margin
 * of a tenth of the panel size, and place or clamp the result by orientation. Every method is
 * static, and the singleton carries no fields.
 */
package com.aldavio.neuron.gui.tool.locate;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public class GraphicsConfigurationManager
{
    /**
     * The shared instance holds no state, so calling the static methods on the class directly
     * behaves the same.
     */
    private static GraphicsConfigurationManager singleton = new GraphicsConfigurationManager();

    public static GraphicsConfigurationManager getInstance()
    {
        return singleton;
    }

    /**
     * Scales the target by the ratios and shifts it right and down by a tenth of the panel's pixel
     * size, using integer division. The orientation then clamps only the position. An east side
     * caps x at south_east_panel_boundary of the panel width, and a west side raises x to at least
     * a twentieth of it. South and north do the same for y. Width and height are never clamped,
     * and a null or unmatched orientation leaves the position as it is.
     */
    public static Rectangle2D createRectangleTargetForDisplay(JPanel panel, Rectangle original, double width_ratio, double height_ratio, DialogController.ORIENTATION orientation)
    {
        double panel_width = (double) panel.getWidth();
        double panel_height = (double) panel.getHeight();

        double translatedX = panel.getWidth()/10  + (original.getX() * width_ratio);
        double translatedY = panel.getHeight()/10 + (original.getY() * height_ratio);
        double translatedWidth = original.getWidth() * width_ratio;
        double translatedHeight = original.getHeight() * height_ratio;

        if (DialogController.ORIENTATION.NORTHEAST == orientation)
        {
            // Example: panel 800x600, original (1500, 50, 200, 100), ratios 0.5. Then x = 80 + 750
            // = 830, which is capped to 728, and y = 60 + 25 = 85, which stays above the floor of
            // 30.
            translatedX = translatedX > panel_width * south_east_panel_boundary ? panel_width * south_east_panel_boundary : translatedX;
            translatedY = translatedY < panel_height/20 ? panel_height/20 : translatedY;
        }
        else if (DialogController.ORIENTATION.NORTHWEST == orientation)
        {
            translatedX = translatedX < panel_width/20 ? panel_width/20 : translatedX;
            translatedY = translatedY < panel_height/20 ? panel_height/20 : translatedY;
        }
        else if (DialogController.ORIENTATION.SOUTHEAST == orientation)
        {
            translatedX = translatedX > panel_width * south_east_panel_boundary ? panel_width * south_east_panel_boundary : translatedX;
            translatedY = translatedY > panel_height * south_east_panel_boundary ? panel_height * south_east_panel_boundary : translatedY;
        }
        else if (DialogController.ORIENTATION.SOUTHWEST == orientation)
        {
            translatedX = translatedX < panel_width/20 ? panel_width/20 : translatedX;
            translatedY = translatedY > panel_height * south_east_panel_boundary ? panel_height * south_east_panel_boundary : translatedY;
        }

        return new Rectangle2D.Double(translatedX, translatedY, translatedWidth, translatedHeight);
    }

    /**
     * Uses the same scaling and tenth-of-panel offset as the target method but has no clamping, so
     * large ratios can push the result past the panel edges.
     */
    public static Rectangle2D createRectangleIndividualMonitorForDisplay(JPanel panel, Rectangle original, double width_ratio, double height_ratio)
    {
        double panel_width = (double) panel.getWidth();
        double panel_height = (double) panel.getHeight();

        double translatedX = (original.getX() * width_ratio) + panel_width/10;
        double translatedY = (original.getY() * height_ratio) + panel_height/10;
        double translatedWidth = original.getWidth() * width_ratio;
        double translatedHeight = original.getHeight() * height_ratio;

        return new Rectangle2D.Double(translatedX, translatedY, translatedWidth, translatedHeight);
    }

    /**
     * Scales the size, but for each of the four orientations it drops the scaled position and pins
     * the rectangle into that corner with a margin of a tenth of the panel. Only a null or
     * unmatched orientation keeps the scaled x and y.
     */
    public static Rectangle2D createRectangleMonitorForDisplay(JPanel panel, Rectangle original, double width_ratio, double height_ratio, DialogController.ORIENTATION orientation)
    {
        double panel_width = (double) panel.getWidth();
        double panel_height = (double) panel.getHeight();

        double translatedX = original.getX() * width_ratio;
        double translatedY = original.getY() * height_ratio;
        double translatedWidth = original.getWidth() * width_ratio;
        double translatedHeight = original.getHeight() * height_ratio;

        if (DialogController.ORIENTATION.NORTHEAST == orientation)
        {
            // Example: panel width 800 and scaled width 300 give x = 800 - 300 - 80 = 420.
            translatedX = panel_width - translatedWidth - panel_width/10;
            translatedY = panel_height/10;
        }
        else if (DialogController.ORIENTATION.NORTHWEST == orientation)
        {
            translatedX = panel_width/10;
            translatedY = panel_height/10;
        }
        else if (DialogController.ORIENTATION.SOUTHEAST == orientation)
        {
            translatedX = panel_width - translatedWidth - panel_width/10;
            translatedY = panel_height - translatedHeight - panel_height/10;
        }
        else if (DialogController.ORIENTATION.SOUTHWEST == orientation)
        {
            translatedX = panel_width/10;
            translatedY = panel_height - translatedHeight - panel_height/10;
        }
        return new Rectangle2D.Double(translatedX, translatedY, translatedWidth, translatedHeight);
    }

    /**
     * Returns {x ratio, y ratio}, which scale the monitor shape, or its union with the target, to
     * 80% of the panel. Each axis is scaled on its own, so the aspect ratio is not kept. Example:
     * a 500x400 panel and a 3840x1080 union give 400/3840 ≈ 0.104 and 320/1080 ≈ 0.296.
     */
    public static double[] calculateRatioOfMonitorsPresentation(Rectangle monitor_shape, Rectangle target_shape, DrawingPanel panel)
    {
        int width = panel.getWidth();
        int height = panel.getHeight();

        Rectangle total_shape;
        if (target_shape == null)
        {
            total_shape = monitor_shape; 
        }
        else
        {
            // The panel receives the union and target bounds only when a target is given; with no
            // target, neither is updated here.
            total_shape = monitor_shape.union(target_shape);
            panel.updateTotalShape(total_shape.getMinX(), total_shape.getMinY(), total_shape.getWidth(), total_shape.getHeight());
            panel.updateTargetShape(target_shape.getMinX(), target_shape.getMinY(), target_shape.getWidth(), target_shape.getHeight());
        }
        double shape_width = total_shape.getWidth();
        double shape_height = total_shape.getHeight();

        // The arithmetic is integer before widening, so fractions are dropped: a 503-pixel panel
        // gives 402, not 402.4.
        double eightyPercentOfDrawPanelWidth = ((width * 80) / 100);
        double eightyPercentOfDrawPanelHeight = ((height * 80) / 100);

        double[] ratios = new double[2];
        ratios[0] = eightyPercentOfDrawPanelWidth / shape_width;
        ratios[1] = eightyPercentOfDrawPanelHeight / shape_height;

        return ratios;
    }
    
    /**
     * Returns one rectangle per configuration, in device order, in virtual-desktop coordinates. A
     * device with several configurations contributes several entries.
     */
    public static Rectangle[] createIndividualMonitorsPresentations()
    {
        GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice [] gs = ge.getScreenDevices();
        List<Rectangle> linkedList = new LinkedList<Rectangle>();
        for(int j=0;j<gs.length;j++){
            GraphicsDevice gd=gs[j];
            GraphicsConfiguration[] gc=
                    gd.getConfigurations();
            for(int i=0; i < gc.length; i++) {
                 linkedList.add(gc[i].getBounds());
            }
        }
        return linkedList.toArray(new Rectangle[0]);
    }

    /**
     * Returns true only when a single configuration's bounds wholly contain the frame, so a frame
     * that straddles two monitors returns false.
     */
    public static boolean containsRectangleInAnyMonitor(Rectangle frameBound)
    {
        GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice [] gs = ge.getScreenDevices();
        for(int j=0;j<gs.length;j++){
            GraphicsDevice gd=gs[j];
            GraphicsConfiguration[] gc=
                    gd.getConfigurations();
            for(int i=0; i < gc.length; i++) {
                if (gc[i].getBounds().contains(frameBound))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Merges the bounds of every configuration into one rectangle that spans all monitors.
     */
    public static Rectangle createMultiMonitorsPresentation()
    {
        Rectangle virtualBounds = new Rectangle();
        GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice [] gs = ge.getScreenDevices();
        for(int j=0;j<gs.length;j++){
            GraphicsDevice gd=gs[j];
            GraphicsConfiguration[] gc=
                    gd.getConfigurations();
            for(int i=0; i < gc.length; i++) {
                virtualBounds = virtualBounds.union(gc[i].getBounds());
            }
        }
        return virtualBounds;
    }

    /**
     * Upper limit, as a fraction of the panel, for x on east orientations and y on south ones in
     * createRectangleTargetForDisplay. For example, 0.91 of 800 pixels is 728.
     */
    public static final double south_east_panel_boundary = 0.91;
}
