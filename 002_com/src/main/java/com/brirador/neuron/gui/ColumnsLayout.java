package com.brirador.neuron.gui;

import com.brirador.utils.gui.LayoutUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.lang.reflect.Method;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Places children top to bottom in columns of equal cells and starts a new column when the next
 * cell would pass the bottom edge. The cell size is LayoutUtilities' template size over all
 * children. Each child gets its own preferred size inside its cell. One instance serves one
 * container; passing any other container throws. Positions and sizes are cached until
 * invalidateLayout.
 */
public class ColumnsLayout implements LayoutManager2 {
    /**
     * Default # of used rows
     */
    private static final int DEFAULT_MIN_ROW_COUNT = 5;

    /**
     * Horizontal gap between columns
     */
    private static final int DEFAULT_HORIZ_GAP = 0;

    /**
     * Vertical gap between components
     */
    private static final int DEFAULT_VERT_GAP = 0;

    /**
     * Parent container
     */
    private Container target;

    /**
     * Minimum number of rows to be used for columns.
     */
    private int minRowCount;

    /**
     * Horizontal gap between each column
     */
    private int horizGap;

    /**
     * Vertical gap between each row in the columns
     */
    private int vertGap;

    // Transient unsynchronized information:

    /**
     * Cached layout info for each component
     */
    private transient Point[] componentPoints;

    /**
     * Cached preferred size
     */
    private transient Dimension preferredSize;

    /**
     * Cached maximum size that any component in the container may take.
     */
    private transient Dimension maxComponentSize;

    /**
     * Creates the ColumnsLayout for given target.
     * @param target to base layout on
     */
    public ColumnsLayout(Container target) {
        this(target, DEFAULT_HORIZ_GAP, DEFAULT_VERT_GAP);
    }

    /**
     * Creates the ColumnsLayout using given target and horizontal
     * and vertical gaps between each column.  Uses a minimum row count
     * of DEFAULT_MIN_ROW_COUNT rows.
     * @param target to base layout on
     * @param hgap hgap between columns
     * @param vgap vgap between rows in each column
     */
    public ColumnsLayout(Container target, int hgap, int vgap) {
        this(target, hgap, vgap, DEFAULT_MIN_ROW_COUNT);
    }

    /**
     * Creates the ColumnsLayout using given target, horizontal and vertical
     * gaps between each column, and desired minimum number of rows.
     * @param target to base layout on
     * @param hgap hgap between columns
     * @param vgap vgap between rows in each column
     * @param minRowCount minimum rows to use
     */
    public ColumnsLayout(Container target, int hgap, int vgap, int minRowCount) {
        if (target == null) {
            throw new IllegalArgumentException("Target may not be null.");
        }

        this.target = target;
        setMinimumRowCount(minRowCount);
        setHorizontalGap(hgap);
        setVerticalGap(vgap);
    }

    /**
     * The layout must have been created for viewComp, or its first call throws because the
     * container does not match.
     */
    public static JScrollPane createColumnsScrollPane(JComponent viewComp, ColumnsLayout columnsLayout) {
        JScrollPane scrollPane = new JScrollPane(viewComp);

        viewComp.setLayout(columnsLayout);

        return scrollPane;
    }

    /**
     * Sets horizontal gap between each column
     * @param hgap horizontal gap between each column
     */
    public void setHorizontalGap(int hgap) {
        this.horizGap = hgap;
    }

    /**
     * Sets vertical gap between each row in a column
     * @param vgap vertical gap between each row
     */
    public void setVerticalGap(int vgap) {
        this.vertGap = vgap;
    }

    /**
     * Sets the minimum number of rows to use.  The number of columns
     * might be increased if more than the desired minimum number of rows
     * is required.
     * @param minRowCount minimum number of rows
     */
    public void setMinimumRowCount(int minRowCount) {
        this.minRowCount = minRowCount;
    }

    /**
     * Interface implementation method
     * @param target target of layout
     * @return 0
     */
    public float getLayoutAlignmentX(Container target) {
        return 0;
    }

    /**
     * Interface implementation method
     * @param target target of layout
     * @return 0
     */
    public float getLayoutAlignmentY(Container target) {
        return 0;
    }

    // Methods part of LayoutManager interface

    /**
     * No-op.  Layout constraints are not used.
     * @param comp component being added to the layout
     * @param constraints layout constraints for the component
     */
    public void addLayoutComponent(Component comp, Object constraints) {
    }

    /**
     * Invoked to let the layout know it has new components that it needs
     * to layout.
     * @param name the key denoting the added component
     * @param comp the component that was added
     */
    public void addLayoutComponent(String name, Component comp) {
        // Don't care about these
    }

    /**
     * Invoked to let the layout know a component was removed.
     * @param comp the component that was removed
     */
    public void removeLayoutComponent(Component comp) {
        // Don't care about these
    }

    /**
     * Clears the cached layout data.
     */
    public void invalidateLayout(Container target) {
        checkContainer(target);

        this.componentPoints = null;
        this.preferredSize = null;
        this.maxComponentSize = null;
    }

    /**
     * Invoked to have the layout layout components
     */
    public void layoutContainer(Container target) {
        checkContainer(target);
        checkLayoutData();

        // Points keep the height they were computed for until the layout is invalidated. Hidden
        // children are neither moved nor given a slot.
        for (int i = 0; i < this.componentPoints.length; i++) {
            Component comp = this.target.getComponent(i);

            if (comp.isVisible()) {
                Point point = getComponentPoint(i);
                Dimension compPrefDim = comp.getPreferredSize();

                comp.setBounds(point.x, point.y, compPrefDim.width, compPrefDim.height);
            }
        }
    }

    /**
     * Invoked to return the preferred size of the target
     * @param target the target component
     * @return the preferred size of the target
     */
    public Dimension preferredLayoutSize(Container target) {
        checkContainer(target);

        return getPreferredSize();
    }

    /**
     * Invoked to return the minimum size of the target
     * @param target the target component
     * @return the minimum size of the target
     */
    public Dimension minimumLayoutSize(Container target) {
        // Minimum equals preferred, so parents that honour minimum size do not squeeze the
        // container below minRowCount rows.
        return preferredLayoutSize(target);
    }

    /**
     * Invoked to return the maximum size of the target
     * @param target the target component
     * @return the maximum size of the target
     */
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Returns the largest size of any component in the target.
     * @return Dimension the maximum component size for the
     * target.
     * @see #maxComponentSize
     */
    private Dimension getMaxComponentSize() {
        if (this.maxComponentSize == null) {
            this.maxComponentSize = LayoutUtilities.getChildTemplateSize(this.target);
        }

        return this.maxComponentSize;
    }

    /**
     * Returns the preferred size for the target using the max size of each
     * component and the minimum row count.
     * @return Dimension preferred size of the target
     * @see #preferredSize
     */
    private Dimension getPreferredSize() {
        // Preferred size assumes minRowCount rows, but the actual layout wraps at the real height,
        // so the two can differ. E.g. 12 children with minRowCount 5 gives ceil(12/5) = 3 columns:
        // 3 cells and 2 gaps wide, 5 cells and 4 gaps high, plus insets.
        if (this.preferredSize == null) {
            Dimension maxCompSize = getMaxComponentSize();
            Insets insets = this.target.getInsets();
            int rowCount = this.minRowCount;
            // A double, so the division is not truncated before ceil.
            double compCount = this.target.getComponentCount();
            int columnCount = (int)Math.ceil(compCount / rowCount);

            // Compute the preferred size given how many columns will be required
            int prefWidth = insets.left + insets.right + (maxCompSize.width * columnCount) +
                            (this.horizGap * (columnCount - 1));

            // Compute preferred height based on the minimum row count
            int prefHeight = insets.top + insets.bottom + (maxCompSize.height * rowCount) +
                             (this.vertGap * (rowCount - 1));

            this.preferredSize = new Dimension(prefWidth, prefHeight);
        }

        return this.preferredSize;
    }

    /**
     * Checks and recomputes cached layout data for the target
     * @see #componentPoints
     */
    private void checkLayoutData() {
        if (this.componentPoints == null) {
            computeLayoutData();
        }
    }

    /**
     * Compute cached positions for each component in the layout
     * @see #componentPoints
     */
    private void computeLayoutData() {
        ensureComponentPoints();

        Dimension maxCompSize = getMaxComponentSize();
        Insets insets = this.target.getInsets();
        int columnWidth = maxCompSize.width + this.horizGap;
        int targetHeight = this.target.getHeight();
        // The last y at which a whole cell still fits above the bottom inset.
        int maxY = targetHeight - insets.bottom - maxCompSize.height;

        int x = insets.left;
        int y = insets.top;
        int compCount = this.target.getComponentCount();

        for (int i = 0; i < compCount; i++) {
            Component comp = this.target.getComponent(i);

            if (comp.isVisible()) {
                Point p = getComponentPoint(i);

                p.setLocation(x, y);

                int nextY = y + maxCompSize.height + this.vertGap;

                // Tests the slot after the one just filled. A child is placed before the test,
                // so each column takes at least one child even when the container is
                // shorter than one cell. E.g. height 100, no insets, 30-high cells, no gap: maxY
                // is 70, so children go at y 0, 30 and 60, and the next one starts a new column.
                if (nextY > maxY) {
                    y = insets.top;
                    nextY = y + maxCompSize.height + this.vertGap;
                    x += columnWidth;
                } else {
                    y = nextY;
                }
            }
        }
    }

    /**
     * Ensures that the cached to-layout component
     * position array is initialized.
     * @see #componentPoints
     */
    private void ensureComponentPoints() {
        int compCount = this.target.getComponentCount();

        // Reallocated when the child count has changed. Otherwise the existing Point objects are
        // reused.
        if ((this.componentPoints == null) || (this.componentPoints.length != compCount)) {
            this.componentPoints = new Point[compCount];
        }
    }

    /**
     * Returns the cached component position based on index.
     * @param index the index of the component in the parent container
     * @return Point of the cached component position
     */
    private Point getComponentPoint(int index) {
        Point p = this.componentPoints[index];

        if (p == null) {
            p = new Point();
            this.componentPoints[index] = p;
        }

        return p;
    }

    /**
     * Checks given container to make sure it is the target
     * @param target the container to check
     * @exception IllegalArgumentException if the given target is not the LayoutManager's target
     */
    private void checkContainer(Container target) {
        if (this.target != target) {
            throw new IllegalArgumentException("ColumnsLayout may not be shared.");
        }
    }

    /**
     * Orders components by getText(), found by reflection so that any component type with such a
     * method works. A missing method, a failed call or null text all count as "", so those
     * components sort first.
     */
    public static class ComponentTextComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            String text1 = extractText((Component)o1);
            String text2 = extractText((Component)o2);

            return text1.compareTo(text2);
        }

        private static String extractText(Component component) {
            try {
                Method method = component.getClass().getMethod("getText", null);
                String text = (String)method.invoke(component, null);

                return (text == null) ? "" : text;
            } catch (Throwable t) {
                return "";
            }
        }
    }
}
