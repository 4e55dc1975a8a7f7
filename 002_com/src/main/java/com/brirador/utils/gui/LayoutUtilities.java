package com.brirador.utils.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;

/**
 * Static helpers for sizing and arranging Swing components. The compact grid methods all build on
 * SpringLayout.
 */
public class LayoutUtilities {
  private static final int DEFAULT_X_PAD = 5;
  private static final int DEFAULT_Y_PAD = 5;
  private static final int DEFAULT_INITIAL_X = 5;
  private static final int DEFAULT_INITIAL_Y = 5;

  /**
   * Aligns the components of <code>parent</code> in a grid of <code>columnCount</code>
   * columns. Each component in a column is as wide as the maximum preferred width of
   * the components in that column; height is similarly determined for each row.
   * All padding size assumed to be 5 pixels;
   *
   * @param parent      container to operate on
   * @param columnCount number of columns to form
   */
  public static void makeCompactGrid(Container parent, int columnCount) {
    // Integer division means components past the last full row are not laid out. For example, 7
    // components in 3 columns give 2 rows, so the seventh is left untouched. A columnCount of zero
    // throws ArithmeticException.
    int rowCount = parent.getComponentCount() / columnCount;
    makeCompactGrid(parent, rowCount, columnCount, DEFAULT_INITIAL_X, DEFAULT_INITIAL_Y);
  }

  /**
   * Aligns the components of <code>parent</code> in a grid of <code>columnCount</code>
   * columns. Each component in a column is as wide as the maximum preferred width of
   * the components in that column; height is similarly determined for each row.
   * All padding size assumed to be 5 pixels;
   *
   * @param parent      container to operate on
   * @param columnCount number of columns to form
   */
  public static void makeCompactGrid(Container parent, int columnCount, int initialX, int initialY) {
    int rowCount = parent.getComponentCount() / columnCount;
    makeCompactGrid(parent, rowCount, columnCount, initialX, initialY);
  }

  /**
   * Aligns the first <code>rows</code> *<code>columns</code> components of
   * <code>parent</code> in a grid. Each component in a column is as wide as the maximum
   * preferred width of the components in that column; height is similarly determined for
   * each row.  All padding size assumed to be 5 pixels;
   *
   * @param parent   container to operate on
   * @param rows     number of rows to layout
   * @param columns  number of columns to layout
   * @param initialX initial x location
   * @param initialY initial y location
   */
  public static void makeCompactGrid(Container parent,
                                     int rows, int columns,
                                     int initialX, int initialY) {
    makeCompactGrid(parent, rows, columns, initialX, initialY, DEFAULT_INITIAL_X, DEFAULT_INITIAL_Y);
  }


  /**
   * Aligns the first <code>rows</code> *<code>columns</code> components of
   * <code>parent</code> in a grid. Each component in a column is as wide as the maximum
   * preferred width of the components in that column; height is similarly determined for
   * each row.
   *
   * @param parent   container to operate on
   * @param rows     number of rows to layout
   * @param columns  number of columns to layout
   * @param initialX initial x location
   * @param initialY initial y location
   * @param xPad     x padding between cells
   * @param yPad     y padding between cells
   */
  public static void makeCompactGrid(Container parent,
                                     int rows, int columns,
                                     int initialX, int initialY,
                                     int xPad, int yPad) {
    makeCompactGrid(parent, null, rows, columns, initialX, initialY, xPad, yPad);
  }

  /**
   * Aligns the first <code>rows</code> *<code>columns</code> components of
   * <code>parent</code> in a grid. Each component in a column is as wide as the maximum
   * preferred width of the components in that column; height is similarly determined for
   * each row.
   *
   * @param parent   container to operate on
   * @param template constraints used to scale grid if not null; variable
   *                 width used if null.
   * @param rows     number of rows to layout
   * @param columns  number of columns to layout
   * @param initialX initial x location
   * @param initialY initial y location
   * @param xPad     x padding between cells
   * @param yPad     y padding between cells
   */
  public static void makeCompactGrid(Container parent, Container template,
                                     int rows, int columns,
                                     int initialX, int initialY,
                                     int xPad, int yPad) {
    //Use SpringLayout.
    SpringLayout layout;

    // An existing SpringLayout is reused so constraints already on the parent are kept; otherwise
    // a new one is installed. getConstraintsForCell casts to SpringLayout, so this must run first.
    if (parent.getLayout() instanceof SpringLayout)
      layout = (SpringLayout) parent.getLayout();
    else {
      layout = new SpringLayout();
      parent.setLayout(layout);
    }

    //Align all cells in each column and make them the same width.
    Spring x = Spring.constant(initialX);
    // Column pass: every cell in column c gets the same x spring and the same width spring.
    for (int c = 0; c < columns; c++) {
      Spring width = Spring.constant(0);
      if (template != null) {
        // The template must have at least 'columns' components. The width follows the spring of
        // the template's c-th component, so each grid column tracks that component's width.
        SpringLayout.Constraints con = layout.getConstraints(template.getComponent(c));
        width = con.getWidth();
      } else {
        // Without a template, the column is as wide as the widest cell in it.
        for (int r = 0; r < rows; r++) {
          width = Spring.max(width, getConstraintsForCell(r, c, parent, columns).
              getWidth());
        }
      }
      for (int r = 0; r < rows; r++) {
        SpringLayout.Constraints constraints =
            getConstraintsForCell(r, c, parent, columns);
        constraints.setX(x);
        constraints.setWidth(width);
      }
      // Advance x by the column width plus xPad. For example, initialX 5, widths 40 and 60 and
      // xPad 5 put the columns at 5 and 50, and x ends at 115.
      x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
    }

    //Align all cells in each row and make them the same height.
    Spring y = Spring.constant(initialY);
    // Row pass mirrors the column pass: each row is as tall as its tallest cell.
    for (int r = 0; r < rows; r++) {
      Spring height = Spring.constant(0);
      for (int c = 0; c < columns; c++) {
        height = Spring.max(height, getConstraintsForCell(r, c, parent, columns).
            getHeight());
      }
      for (int c = 0; c < columns; c++) {
        SpringLayout.Constraints constraints =
            getConstraintsForCell(r, c, parent, columns);
        constraints.setY(y);
        constraints.setHeight(height);
      }
      y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
    }

    //Set the parent's size.
    SpringLayout.Constraints pCons = layout.getConstraints(parent);
    // The parent's south and east edges are pinned to the final y and x. These include one
    // trailing pad after the last row and column, so the parent's preferred size covers the grid
    // plus that padding.
    pCons.setConstraint(SpringLayout.SOUTH, y);
    pCons.setConstraint(SpringLayout.EAST, x);
  }

  /*
   * Used by makeCompactGrid.
   */
  private static
  SpringLayout.Constraints getConstraintsForCell(
      int row, int column,
      Container parent,
      int cols) {
    // This assumes the parent already uses SpringLayout, which makeCompactGrid ensures before
    // calling.
    SpringLayout layout = (SpringLayout) parent.getLayout();
    // Cells are in row-major order, so cell (r, c) is component r * cols + c. With 3 columns, row
    // 1 column 2 is index 5.
    Component c =
        parent.getComponent(row * cols + column);
    return layout.getConstraints(c);
  }

  public static JPanel createSummaryPanel() {
    return new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
  }

  /**
   * Placeholder that takes no space and paints no background.
   */
  public static Component createNullComponent() {
    return new NullPanel();
  }

  public static JPanel createNoInsetPanel() {
    return new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
  }

  public static TitledBorder addTitledBorder(JComponent component, String title) {
    TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title);
    component.setBorder(border);
    return border;
  }

  public static TitledBorder addTitledBorder(JComponent component, String title, Color titleColor) {
    TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title);
    border.setTitleColor(titleColor);
    component.setBorder(border);
    return border;
  }

  private static class NullPanel extends JPanel {
    public NullPanel() {
      // Zero gaps, no opacity and a zero preferred size keep it from claiming room in most
      // layouts.
      super(new FlowLayout(FlowLayout.CENTER, 0, 0));
      setOpaque(false);
      setPreferredSize(new Dimension(0, 0));
      setMaximumSize(new Dimension(0, 0));
    }

    public Dimension getPreferredSize(JComponent c) {
      return new Dimension(0, 0);
    }

    public Dimension getMinimumSize(JComponent c) {
      return new Dimension(0, 0);
    }

    public Dimension getMaximumSize(JComponent c) {
      return new Dimension(0, 0);
    }

    public Dimension getSize(JComponent c) {
      return new Dimension(0, 0);
    }
  }

  /**
   * Pins minimum, preferred and maximum size to the current preferred size, so layouts neither
   * stretch nor squeeze the component.
   */
  public static void makeFixedSize(JComponent comp) {
    Dimension prefSize = comp.getPreferredSize();
    comp.setPreferredSize(prefSize);
    comp.setMinimumSize(prefSize);
    comp.setMaximumSize(prefSize);
  }

  /**
   * Determines maximum size of components in a container based on preferred sizes of
   * each visible sub component.
   *
   * @param parent container of components
   * @return maximum size required by self-preferred sizes of child components.
   */
  public static Dimension getChildTemplateSize(Container parent) {
    // Hidden children are skipped; an empty or all-hidden container yields 0x0.
    int maxWidth = 0;
    int maxHeight = 0;
    int compCount = parent.getComponentCount();
    for (int i = 0; i < compCount; i++) {
      Component component = parent.getComponent(i);
      if (component.isVisible()) {
        Dimension dim = component.getPreferredSize();
        maxWidth = Math.max(maxWidth, dim.width);
        maxHeight = Math.max(maxHeight, dim.height);
      }
    }
    return new Dimension(maxWidth, maxHeight);
  }

  /**
   * Computes a dimension big enough to fit every component in the array
   *
   * @param comps components
   * @return maximum size
   */
  public static Dimension getMaximumSize(Component[] comps) {
    int maxWidth = 0;
    int maxHeight = 0;
    for (int i = 0; i < comps.length; i++) {
      Component component = comps[i];
      Dimension dim = component.getPreferredSize();
      maxWidth = Math.max(maxWidth, dim.width);
      maxHeight = Math.max(maxHeight, dim.height);
    }
    return new Dimension(maxWidth, maxHeight);
  }

  /**
   * Gives every component one preferred width: the widest preferred width, or the smallest minimum
   * width if shrinkToSmallest is set. All minimum widths become the smallest minimum. For example,
   * preferred widths 80 and 120 with minimums 30 and 50 become preferred 120 (or 30) and minimum
   * 30 each. An empty array changes nothing.
   */
  public static void normalizeWidths(JComponent[] components, boolean shrinkToSmallest) {
    int prefW = 0;
    int minW = Integer.MAX_VALUE;
    for (int i = 0; i < components.length; i++) {
      JComponent c = components[i];
      prefW = Math.max(prefW, c.getPreferredSize().width);
      minW = Math.min(minW, c.getMinimumSize().width);
    }
    for (int i = 0; i < components.length; i++) {
      JComponent c = components[i];
      Dimension minDim = c.getMinimumSize();
      // The minimum is lowered first, so the setPreferredWidth call below never takes its shrink
      // path.
      minDim.width = minW;
      c.setMinimumSize(minDim);
      setPreferredWidth(c, shrinkToSmallest ? minW : prefW);
    }

  }

  public static void normalizeWidths(JComponent[] components) {
    normalizeWidths(components, false);
  }

  /**
   * A width below the current minimum goes through shrink, so the minimum drops as well. Otherwise
   * only the preferred width changes and the height is kept.
   */
  public static void setPreferredWidth(JComponent component, int width) {
    if (width < component.getMinimumSize().width)
      shrink(component, width, -1);
    else {
      Dimension pref = component.getPreferredSize();
      pref.width = width;
      component.setPreferredSize(pref);
    }
  }

  public static void setPreferredHeight(JComponent component, int height) {
    if (height < component.getMinimumSize().height)
      shrink(component, -1, height);
    else {
      Dimension pref = component.getPreferredSize();
      pref.height = height;
      component.setPreferredSize(pref);
    }
  }

  public static void shrinkWidths(JComponent[] components, JComponent template) {
    int width = template.getPreferredSize().width;
    for (int i = 0; i < components.length; i++) {
      shrink(components[i], width, -1);
    }
  }

  public static void shrinkHeights(JComponent[] components, JComponent template) {
    int height = template.getPreferredSize().height;
    for (int i = 0; i < components.length; i++) {
      shrink(components[i], -1, height);
    }
  }

  /**
   * A negative width or height leaves that dimension alone. Minimum and preferred sizes are only
   * capped, never raised. For example, preferred 100x20 with shrink(c, 60, -1) becomes 60x20,
   * while a width of 150 leaves it at 100.
   */
  public static void shrink(JComponent component, int width, int height) {
    Dimension min = component.getMinimumSize();
    if (width >= 0) min.width = Math.min(min.width, width);
    if (height >= 0) min.height = Math.min(min.height, height);
    component.setMinimumSize(min);
    Dimension pref = component.getPreferredSize();
    if (width >= 0) pref.width = Math.min(pref.width, width);
    if (height >= 0) pref.height = Math.min(pref.height, height);
    component.setPreferredSize(pref);
  }

  public static void configureScrollPaneHeight(JScrollPane scrollPane, JTable table, int rows) {
    // Row heights, plus one intercell gap above each row and one below the last (rows + 1 gaps),
    // plus the header. For example, rowHeight 16, 10 rows, spacing 1 and header 20 give 160 + 11 +
    // 20 = 191.
    int rowHeight = table.getRowHeight() * rows;
    int spacingHeight = table.getIntercellSpacing().height * (rows + 1);
    // The table must have a header; JTable returns null from getTableHeader when it has none.
    int headerHeight = table.getTableHeader().getPreferredSize().height;
    int totalTableHeight = rowHeight + spacingHeight + headerHeight;
    setScrollPaneHeight(scrollPane, totalTableHeight);
  }

  public static void configureScrollPaneHeight(JScrollPane scrollPane, Component textComponent, int rows) {
    FontMetrics fontMetrics = textComponent.getFontMetrics(textComponent.getFont());
    // Counts only font line height per row, with no editor insets or margins.
    int rowHeight = fontMetrics.getHeight();
    setScrollPaneHeight(scrollPane, rowHeight * rows);
  }

  /**
   * Adds the pane's insets and the horizontal scroll bar's height so the requested height stays
   * visible when the bar shows. The width keeps its current preferred value.
   */
  public static void setScrollPaneHeight(JScrollPane scrollPane, int height) {
    Insets insets = scrollPane.getInsets();
    int insetHeight = insets.top + insets.bottom;
    int scrollHeight = scrollPane.getHorizontalScrollBar().getPreferredSize().height;
    int totalScrollHeight = insetHeight + scrollHeight;
    scrollPane.setPreferredSize(new Dimension(scrollPane.getPreferredSize().width, height + totalScrollHeight));
  }

  /**
   * Widens the pane to fit the component plus the vertical bar and insets, so the horizontal bar
   * is switched off.
   */
  public static void setScrollPaneWidth(JScrollPane scrollpane, Component component) {
    Insets insets = scrollpane.getInsets();
    int insetWidth = insets.left + insets.right;
    int scrollWidth = scrollpane.getVerticalScrollBar().getPreferredSize().width;
    setPreferredWidth(scrollpane, component.getPreferredSize().width + scrollWidth + insetWidth);
    scrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  }

  public static void setPreferredWidth(JComponent component, JComponent template) {
    setPreferredWidth(component, template.getPreferredSize().width);
  }

  public static void makeThin(JButton button) {
    ButtonUtil.makeThin(button);
  }
}
