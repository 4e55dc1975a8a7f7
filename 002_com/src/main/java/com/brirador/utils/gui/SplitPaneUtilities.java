package com.brirador.utils.gui;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Utility class that facilitates the creation of styled JSplitPanes.
 */
public class SplitPaneUtilities {

    /**
     * Default values for a variety of JSplitPane settings.
     */
    private static class Defaults {
        /**
         * Values passed by createSplitPane(Orientation). createStandardSplitPane passes the same
         * values as literals.
         */
        static final boolean CONTINUOUS_LAYOUT = true;
        static final boolean ONE_TOUCH_EXPANDABLE = true;
        static final double RESIZE_WEIGHT= .5d;
    }
    
    /**
     * Prohibit creation of a SplitPaneUtilities instance.
     */
    private SplitPaneUtilities() {}

    /**
     * Creates a continuous, one-touch expandable JSplitPane with an even
     * resize weight; without a divider border the divider is also made
     * slightly narrower.
     */
    public static JSplitPane createStandardSplitPane(int direction, boolean dividerHasBorder) {
        // Same settings as the Defaults class, written as literals.
        JSplitPane splitPane = createSplitPane(direction, true, true, .5d);
        if (!dividerHasBorder) {
            try {
                // The cast fails under a look and feel whose UI is not a BasicSplitPaneUI. That
                // exception is swallowed, and the divider keeps its border and size.
                BasicSplitPaneUI splitPaneUI = (BasicSplitPaneUI)splitPane.getUI();
                BasicSplitPaneDivider divider = splitPaneUI.getDivider();
                divider.setBorder(BorderFactory.createEmptyBorder());
                // The divider is 2 pixels narrower, e.g. a 10-pixel divider becomes 8.
                splitPane.setDividerSize(splitPane.getDividerSize() - 2);
             }
             catch (Exception ex) {}         
        }        
        return splitPane;
    }
    
    /**
     * Convenience method that calls down to
     * {@link #createSplitPane(Orientation, boolean, boolean, double)} passing
     * <code>true</code> for <code>continuousLayout</code>,
     * <code>true</code> for <code>oneTouchExpandable</code>, and
     * <code>.5d</code> for <code>resizeWeight</code>.
     */
    public static JSplitPane createSplitPane(Orientation orientation) {
        // Continuous layout, one-touch expansion and an even 0.5 resize weight.
        return createSplitPane(orientation, Defaults.CONTINUOUS_LAYOUT,
                               Defaults.ONE_TOUCH_EXPANDABLE, Defaults.RESIZE_WEIGHT);
    }
    
    /**
     * Creates a JSplitPane instance with the specified orientation,
     * continuous layout setting, one-touch expandability setting, resize
     * weight, border and divider size.
     *
     * @param orientation the orientation of the split pane; the definition of
     *        horizontal and vertical orientation of a <code>JSplitPane</code>
     *        can be confusing: a split pane with an <b>HORIZONTAL</b> orienta-
     *        tion has its <b>children</b> positioned <b>horizontally</b>. That
     *        <b>horizontal sequence</b> is separated by a vertically positioned
     *        divider.
     * @param continuousLayout <code>true</code> to specify continuous layout,
     *        otherwise <code>false</code>.
     * @param oneTouchExpandable <code>true</code> to specify that the split pane
     *        be one-touch expandable, otherwise <code>false</code>.
     * @param resizeWeight a number between 0.0 and 1.0. It describes how to
     *        distribute extra space when the split panes size changes.  A value
     *        of 0.0, the default, indicates that the right/bottom component gets
     *        all the extra space (the left/top component acting fixed), whereas
     *        a value of <b>1</b> specifies that the left/top component gets all
     *        the extra space (the right/bottom component acting fixed).  A value
     *        of .5 says the extra space will be split evenly between the two
     *        views.
     * @param dividerBorder The border to be placed on the split pane dividers
     *        after the split pane is created.
     * @param dividerSize the size for the split pane's divider; must be an
     *        integer > 0
     * @return A configured JSplitPane.
     */
    public static JSplitPane createSplitPane(Orientation orientation,
            boolean continuousLayout, boolean oneTouchExpandable, 
            double resizeWeight, Border dividerBorder, int dividerSize) {
        JSplitPane splitPane = createSplitPane(orientation, continuousLayout,
                oneTouchExpandable, resizeWeight);
        // Not validated here, even though the documentation requires a value greater than 0.
        splitPane.setDividerSize(dividerSize);
        // Applied after the pane is built, because the divider comes from the pane's UI.
        setDividerBorder(splitPane, dividerBorder);
        return splitPane;
    }
    
    /**
     * Creates a JSplitPane instance with the specified orientation,
     * continuous layout setting, one-touch expandability setting, and resize
     * weight.
     *
     * @param orientation the orientation of the split pane; the definition of
     *        horizontal and vertical orientation of a <code>JSplitPane</code>
     *        can be confusing: a split pane with an <b>HORIZONTAL</b> orienta-
     *        tion has its <b>children</b> positioned <b>horizontally</b>. That
     *        <b>horizontal sequence</b> is separated by a vertically positioned
     *        divider.
     * @param continuousLayout <code>true</code> to specify continuous layout,
     *        otherwise <code>false</code>.
     * @param oneTouchExpandable <code>true</code> to specify that the split pane
     *        be one-touch expandable, otherwise <code>false</code>.
     * @param resizeWeight a number between 0.0 and 1.0. It describes how to
     *        distribute extra space when the split panes size changes.  A value
     *        of 0.0, the default, indicates that the right/bottom component gets
     *        all the extra space (the left/top component acting fixed), whereas
     *        a value of <b>1</b> specifies that the left/top component gets all
     *        the extra space (the right/bottom component acting fixed).  A value
     *        of .5 says the extra space will be split evenly between the two
     *        views.
     * @return a configured JSplitPane
     */
    public static JSplitPane createSplitPane(Orientation orientation,
            boolean continuousLayout, boolean oneTouchExpandable,
            double resizeWeight) {
        // Converts the Orientation into a JSplitPane constant before delegating to the int-based
        // overload.
        int direction = getDirection(orientation);
        return createSplitPane(direction, continuousLayout, oneTouchExpandable, resizeWeight);
    }

    /**
     * Creates a JSplitPane that has a setting for continuous layout, a
     * setting for enabling one-touch expandability, and a resize weight.
     *
     * @param direction one of JSplitPane.HORIZONTAL_SPLIT or
     *        JSplitPane.VERTICAL_SPLIT to specify the manner in which
     *        the children of the split pane are split
     * @param continuousLayout a boolean, true for the components to
     *        continuously redraw as the divider changes position,
     *        false to wait until the divider position stops changing
     *        to draw the components
     * @param oneTouchExpandable boolean indicating whether the split pane
     *        is to be fitted with a small widget on the divider that can be
     *        used to "collapse" the split pane all the way to either side
     * @param resizeWeight a number between 0.0 and 1.0. It describes how to
     *        distribute extra space when the split panes size changes.  A value
     *        of 0.0, the default, indicates that the right/bottom component gets
     *        all the extra space (the left/top component acting fixed), whereas
     *        a value of <b>1</b> specifies that the left/top component gets all
     *        the extra space (the right/bottom component acting fixed).  A value
     *        of .5 says the extra space will be split evenly between the two
     *        views.
     * @return The configured JSplitPane.
     */
    private static JSplitPane createSplitPane(int direction, boolean continuousLayout,
                                      boolean oneTouchExpandable, double resizeWeight) {
        // This JSplitPane constructor sets orientation and continuous layout together.
        JSplitPane splitPane = new JSplitPane(direction, continuousLayout);
        splitPane.setOneTouchExpandable(oneTouchExpandable);
        // JSplitPane throws IllegalArgumentException for a weight outside 0.0 to 1.0.
        splitPane.setResizeWeight(resizeWeight);
        
        return splitPane;
    }
    
    /**
     * Sets the supplied border on the supplied split pane's divider.
     */
    private static void setDividerBorder(JSplitPane splitPane, Border border) {
        try {
            // As in createStandardSplitPane, a UI that is not a BasicSplitPaneUI leaves the border
            // unchanged and the error is swallowed.
            BasicSplitPaneUI splitPaneUI = (BasicSplitPaneUI)splitPane.getUI();
            BasicSplitPaneDivider divider = splitPaneUI.getDivider();
            // Only the divider of the current UI is changed.
            divider.setBorder(border);
         }
         catch (Exception ex) {}         
    }    
    
    /**
     * Returns the appropriate split-panes direction, given an Orientation.
     */
    private static int getDirection(Orientation o) {
        // Any orientation that is not horizontal maps to VERTICAL_SPLIT.
        if (o.isHorizontal()) {
            return JSplitPane.HORIZONTAL_SPLIT;
        }
        else {
            return JSplitPane.VERTICAL_SPLIT;
        }
    }

}
