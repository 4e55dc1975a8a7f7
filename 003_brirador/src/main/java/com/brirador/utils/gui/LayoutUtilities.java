/*
 * Static helpers for Swing layout: titled borders, zero-size filler panels, width and height
 * adjustment, scroll-pane sizing, and a SpringLayout grid builder. The sizing helpers share one
 * rule. setPreferredWidth and setPreferredHeight call shrink when the target falls below the
 * minimum, and shrink only ever lowers the minimum and preferred sizes. makeCompactGrid treats the
 * container's children as a row-major grid. It aligns the cells column by column and then row by
 * row, and finally sets the container's own extent to the total size.
 */
package com.brirador.utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.Border;

/**
 * A collection of layout and component sizing utilities.
 */
public class LayoutUtilities {
    public static void addTitledBorder(JComponent jComp, String title) {
        Border lineBorder = BorderFactory.createEtchedBorder();
        jComp.setBorder(BorderFactory.createTitledBorder(lineBorder, title));
    } // addTitledBorder


    /**
     * A transparent filler whose zero preferred size, set in the constructor, is what layout
     * managers read. The overloads below take an argument, so they run only when called directly.
     */
    public static class NullPanel extends JPanel {
        public NullPanel() {
            super(new FlowLayout(FlowLayout.CENTER, 0, 0));
            setOpaque(false);
            setPreferredSize(new Dimension(0, 0));
        }

        public Dimension getPreferredSize(JComponent jcomp) {
            return new Dimension(0, 0);
        }

        public Dimension getMinimumSize(JComponent jcomp) {
            return new Dimension(0, 0);
        }

        public Dimension getMaximumSize(JComponent jcomp) {
            return new Dimension(0, 0);
        }

        public Dimension getSize(JComponent jcomp) {
            return new Dimension(0, 0);
        }
    } // NullPanel

    /**
     * creates a Null Panel.
     *
     * @return Component
     */
    public static Component createNullComponent() {
        return new NullPanel();
    }


    // Panel

    public static JPanel createNoInsetPanel() {
        // Zero horizontal and vertical gaps, so children touch one another and the left edge.
        return new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
    } 


    // Cell Layout

    private static SpringLayout.Constraints getConstraintsForCell(
        int row, 
        int col, 
        Container parent, 
        int cols) 
    {
        // Assumes the parent uses SpringLayout and holds its children in row-major order. For
        // example, row 2, column 1 with 3 columns gives index 7.
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Component comp = parent.getComponent(row * cols + col);
        return layout.getConstraints(comp);
    }

    // Component sizing
    public static void normalizeWidths(JComponent[] comps)
    {
        // An empty array leaves everything unchanged.
        int maxWidth = 0;
        for (int i = 0; i < comps.length; i++)
        {
            int width = comps[i].getPreferredSize().width;
            maxWidth = Math.max(maxWidth, width);
        }

        for (int i = 0; i < comps.length; i++)
        {
            // Every component gets the widest preferred width. Since no component's minimum is
            // raised here, each ends up at least as wide as before.
            setPreferredWidth(comps[i], maxWidth);
        }
    } // normalizeWidths()


    public static void setPreferredWidth(JComponent comp, JComponent target) {
        setPreferredWidth(comp, target.getPreferredSize().width);
    }

    public static void setPreferredWidth(JComponent comp, int width) {
        Dimension min = comp.getMinimumSize();
        // For a target below the minimum, shrink lowers both the minimum and preferred widths. For
        // example, with a minimum of 50 and a width of 30, both become 30. Otherwise only the
        // preferred width changes and the height is kept.
        if (width < min.width)
        {
            shrink(comp, width, -1);
        }
        else
        {
            Dimension d = comp.getPreferredSize();
            d.width = width;
            comp.setPreferredSize(d);
        }
    } // setPreferredWidth()


    public static void setPreferredHeight(JComponent comp, int height) {
        Dimension min = comp.getMinimumSize();
        if (height < min.height)
        {
            shrink(comp, -1, height);
        }
        else
        {
            Dimension d = comp.getPreferredSize();
            d.height = height;
            comp.setPreferredSize(d);
        }
    } // setPreferredHeight()


    public static void shrinkWidths(JComponent priorityComps[], JComponent controlComp)
    {
        // Every component is capped at the control component's preferred width. Components already
        // narrower stay as they are.
        int width = controlComp.getPreferredSize().width;
        for (int i = 0; i < priorityComps.length; i++)
        {
            shrink(priorityComps[i], width, -1);
        }
    } // shrinkWidths()

    public static void shrinkHeights(JComponent priorityComps[], JComponent controlComp)
    {
        int height = controlComp.getPreferredSize().height;
        for (int i = 0; i < priorityComps.length; i++)
        {
            shrink(priorityComps[i], -1, height);
        }
    } // shrinkHeights()

    /**
     * A negative argument leaves that dimension alone. Each value is capped, never raised: a width
     * of 80 turns a preferred 100 into 80 but leaves a preferred 60 at 60.
     */
    public static void shrink(JComponent comp, int width, int height)
    {
        Dimension d = comp.getMinimumSize();
        if (width >= 0)
        {
            d.width = Math.min(d.width, width);
        }
        if (height >= 0)
        {
            d.height = Math.min(d.height, height);
        }
        comp.setMinimumSize(d);

        d = comp.getPreferredSize();
        if (width >= 0)
        {
            d.width = Math.min(d.width, width);
        }
        if (height >= 0)
        {
            d.height = Math.min(d.height, height);
        }
        comp.setPreferredSize(d);
    } // shrink()


    public static void makeCompactGrid(
        Container parent, 
        int rows, 
        int cols, 
        int iniX, 
        int iniY) 
    {
        // Uses 6 pixels of padding between columns and between rows.
        makeCompactGrid(parent, rows, cols, iniX, iniY, 6, 6);
    }

    public static void makeCompactGrid(
        Container parent, 
        int rows, 
        int cols, 
        int iniX, 
        int iniY, 
        int xPad, 
        int yPad) 
    {
        // With no width source, column widths come from the parent's own cells.
        makeCompactGrid(parent, null, rows, cols, iniX, iniY, xPad, yPad);
    }

    public static void makeCompactGrid(
        Container parent, 
        Container widthParent, 
        int rows, 
        int cols, int iniX, int iniY, 
        int xPad, int yPad) 
    {
        // Switches the parent to SpringLayout if needed. The parent must hold at least rows*cols
        // children, or getComponent fails.
        if (!(parent.getLayout() instanceof SpringLayout)) {
            parent.setLayout(new SpringLayout());
        }
        SpringLayout layout = (SpringLayout) parent.getLayout();

        Spring currentX = Spring.constant(iniX);
        for (int col = 0; col < cols; col++) {
            Spring maxWidth = Spring.constant(0);

            if (widthParent != null) {
                SpringLayout widthLayout = widthParent.getLayout() instanceof SpringLayout
                    ? (SpringLayout) widthParent.getLayout() : layout;
                // Column col takes the width of child col of widthParent, so this grid lines up
                // with that container. That child's constraints come from widthParent's layout if
                // it is a SpringLayout, otherwise from this layout.
                maxWidth = widthLayout.getConstraints(widthParent.getComponent(col)).getWidth();
            }
            else {
                for (int row = 0; row < rows; row++) {
                    // The column is as wide as its widest cell.
                    maxWidth = Spring.max(maxWidth, getConstraintsForCell(row, col, parent, cols).getWidth());
                }
            }

            for (int row = 0; row < rows; row++) {
                SpringLayout.Constraints constraints = getConstraintsForCell(row, col, parent, cols);
                constraints.setX(currentX);
                constraints.setWidth(maxWidth);
            }

            // For example, with iniX 5, widths 40 and 60, and xPad 6, the columns start at 5 and
            // 51, and currentX ends at 117, trailing pad included.
            currentX = Spring.sum(currentX, Spring.sum(maxWidth, Spring.constant(xPad)));
        }

        Spring currentY = Spring.constant(iniY);
        for (int row = 0; row < rows; row++) {
            Spring maxHeight = Spring.constant(0);

            for (int col = 0; col < cols; col++) {
                // The row is as tall as its tallest cell.
                maxHeight = Spring.max(maxHeight, getConstraintsForCell(row, col, parent, cols).getHeight());
            }

            for (int col = 0; col < cols; col++) {
                SpringLayout.Constraints constraints = getConstraintsForCell(row, col, parent, cols);
                constraints.setY(currentY);
                constraints.setHeight(maxHeight);
            }

            currentY = Spring.sum(currentY, Spring.sum(maxHeight, Spring.constant(yPad)));
        }

        SpringLayout.Constraints parentCons = layout.getConstraints(parent);
        // Binding the parent's south and east edges to the running totals makes its preferred size
        // cover the whole grid.
        parentCons.setConstraint(SpringLayout.SOUTH, currentY);
        parentCons.setConstraint(SpringLayout.EAST, currentX);
    } // makeCompactGrid()


    private static void setScrollPaneHeight(JScrollPane jsp, int height)
    {
        // The height argument is the content height. Insets and the horizontal scrollbar's height
        // are added on top. For example, 100 of content with 2-pixel insets and a 17-pixel
        // scrollbar gives 121.
        Insets borderInsets = jsp.getInsets();
        int heightDiff = borderInsets.top + 
                         borderInsets.bottom + 
                         jsp.getHorizontalScrollBar().getPreferredSize().height;

        height += heightDiff;
        jsp.setPreferredSize(new Dimension(jsp.getPreferredSize().width, height));
    } // setScrollPaneHeight()

    public static void configureScrollPaneHeight(JScrollPane jsp, JTable table, int rows)
    {
        // One row height per row, one gap of spacing before each row and after the last, and the
        // header. For example, 5 rows of 16 with spacing 1 and a 20-pixel header gives 80 + 6 + 20
        // = 106.
        setScrollPaneHeight(jsp,
                            (rows * table.getRowHeight()) + 
                            ((rows + 1) * table.getIntercellSpacing().height) + 
                            table.getTableHeader().getPreferredSize().height);
    } // configureScrollPaneHeight()

    public static void configureScrollPaneHeight(JScrollPane jsp, Component c, int rows)
    {
        FontMetrics metrics = c.getFontMetrics(c.getFont());
        // Uses the component's font line height times the number of rows.
        setScrollPaneHeight(jsp, metrics.getHeight() * rows);
    } // configureScrollPaneHeight()


    public static void setScrollPaneWidth(JScrollPane jsp, Component c)
    {
        Insets borderInsets = jsp.getInsets();
        // Adds the vertical scrollbar and both insets, so the content fits without a horizontal
        // scrollbar, which is then turned off.
        int width = c.getPreferredSize().width +
                    jsp.getVerticalScrollBar().getPreferredSize().width +
                    borderInsets.left +
                    borderInsets.right;
        setPreferredWidth(jsp, width);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    } // setScrollPaneWidth()
}
