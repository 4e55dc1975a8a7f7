/*
 * Static helpers for Swing tables. They restore or invert row selections as contiguous intervals,
 * work out which cells lie in the visible area (optionally padded by extra rows), find a column by
 * identifier and scroll it into view, size columns from sample values, and build a colour swatch
 * panel with a button. The FrozenColumnTable overloads pass the call on to that table's fixed or
 * floating part.
 */
package com.brirador.utils.gui.tables;

import com.brirador.neuron.gui.table.FrozenColumnTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public final class TableUtilities {
   private TableUtilities() {
   }

   /**
    * Adds to the current selection rather than replacing it. Runs of consecutive indices are
    * merged into one interval, so {2,3,4,7} gives addRowSelectionInterval(2,4) and then (7,7).
    * Runs are only found in ascending order, so unsorted input just yields more single-row
    * intervals. An empty array adds nothing.
    */
   public static void setSelectedRows(JTable t, int[] selectedRows) {
      int i = 0;

      while (i < selectedRows.length) {
         int intervalStart;
         int intervalStop;
         intervalStart = intervalStop = selectedRows[i++];

         while (i < selectedRows.length && selectedRows[i] == (intervalStop + 1)) {
            ++intervalStop;
            ++i;
         }

         t.addRowSelectionInterval(intervalStart, intervalStop);
      }
   }

   /**
    * Selects exactly the rows that were not selected. With no selection, every row is selected.
    * Otherwise the gaps around and between the sorted selected rows become the new selection: with
    * 10 rows and {2,3,7} selected, the new ranges are 0-1, 4-6 and 8-9.
    */
   public static void invertRowSelection(JTable t) {
      int[] rows = t.getSelectedRows();
      int numSelected = rows.length;
      if (numSelected == 0) {
         t.selectAll();
         return;
      }

      int rowCount = t.getRowCount();
      List ranges = new ArrayList();
      // Gap detection compares each row with the one before it, so the rows must be in ascending
      // order.
      Arrays.sort(rows);
      if (rows[0] != 0) {
         ranges.add(new TableUtilities.RowSelectionInterval(0, rows[0] - 1));
      }

      for(int i = 1; i < numSelected; ++i) {
         // Two neighbours that are not adjacent leave a gap of unselected rows between them.
         if (rows[i - 1] != rows[i] - 1) {
            ranges.add(new TableUtilities.RowSelectionInterval(rows[i - 1] + 1, rows[i] - 1));
         }
      }

      if (rows[numSelected - 1] != rowCount - 1) {
         ranges.add(new TableUtilities.RowSelectionInterval(rows[numSelected - 1] + 1, rowCount - 1));
      }

      // addRowSelectionInterval extends the selection, so the old selection must be cleared first
      // or the inversion would be merged into it.
      t.clearSelection();

      for(int i = ranges.size() - 1; i >= 0; --i) {
         TableUtilities.RowSelectionInterval south = (TableUtilities.RowSelectionInterval)ranges.get(i);
         t.addRowSelectionInterval(south.start, south.end);
      }

   }

   /**
    * A negative padPercent skips the padding step, so this returns exactly the visible range.
    */
   public static TableUtilities.VisibleGrid createVisibleGrid(JTable table) {
      return createVisibleGrid(table, -1.0D);
   }

   /**
    * Measures the floating part when it has any columns, and otherwise the fixed part.
    */
   public static TableUtilities.VisibleGrid createVisibleGrid(FrozenColumnTable table, double padPercent) {
      return table.getFloatingCount() > 0 ? createVisibleGrid(table.floating, padPercent) : createVisibleGrid(table.fixed, padPercent);
   }

   /**
    * Returns inclusive first and last column and row indices for the cells under the table's
    * visible rectangle.
    */
   public static TableUtilities.VisibleGrid createVisibleGrid(JTable table, double padPercent) {
      Rectangle vr = table.getVisibleRect();
      Point ul = new Point(vr.x, vr.y);
      int firstCol = table.columnAtPoint(ul);
      int firstRow = table.rowAtPoint(ul);
      // The lower-right point lies just past the visible area. When it falls beyond the last
      // column or row, columnAtPoint and rowAtPoint return -1, and the last index is used instead.
      Point lr = new Point(ul.x + vr.width, ul.y + vr.height);
      int lastCol = table.columnAtPoint(lr);
      if (lastCol == -1) {
         lastCol = table.getColumnCount() - 1;
      }

      int lastRow = table.rowAtPoint(lr);
      if (lastRow == -1) {
         lastRow = table.getRowCount() - 1;
      }

      if (padPercent >= 0.0D) {
         // For example, with visible rows 10..30 and padPercent 0.25, pad = (int)(20*0.25) = 5,
         // giving 5..35 before clamping to the table's rows. The pad is at least 1, so padPercent
         // 0 still adds one row on each side.
         int pad = (int)((double)(lastRow - firstRow) * padPercent);
         if (pad <= 0) {
            pad = 1;
         }

         firstRow -= pad;
         lastRow += pad;
         if (firstRow < 0) {
            firstRow = 0;
         }

         if (lastRow > table.getRowCount() - 1) {
            lastRow = table.getRowCount() - 1;
         }
      }

      return new TableUtilities.VisibleGrid(firstCol, lastCol, firstRow, lastRow);
   }

   /**
    * A zero or negative width counts as hidden. A lookup failure, such as an unknown identifier,
    * is caught and also reported as hidden.
    */
   public static boolean isColumnHidden(JTable table, String columnIdentifier) {
      try {
         return table.getColumn(columnIdentifier).getWidth() <= 0;
      } catch (Exception e) {
         return true;
      }
   }

   /**
    * Tries an exact match through the column model first; getColumnIndex throws
    * IllegalArgumentException when there is none. Only then does it compare identifiers ignoring
    * case. Returns a view index, or -1 when nothing matches. Identifiers are cast to String during
    * the scan.
    */
   public static int findColumnCaseInsensensitive(JTable table, String columnIdentifier) {
      TableColumnModel tcm = table.getColumnModel();

      try {
         return tcm.getColumnIndex(columnIdentifier);
      } catch (IllegalArgumentException e) {
         for(int i = 0; i < tcm.getColumnCount(); ++i) {
            if (columnIdentifier.equalsIgnoreCase((String)tcm.getColumn(i).getIdentifier())) {
               return i;
            }
         }

         return -1;
      }
   }

   /**
    * Fixed columns are not scrolled, so the call reports success without moving anything.
    */
   public static boolean scrollToColumn(FrozenColumnTable table, String columnIdentifier) {
      return table.isFixed(columnIdentifier) ? true : scrollToColumn(table.floating, columnIdentifier);
   }

   /**
    * Throws IllegalStateException unless the table sits directly in a JViewport. Returns false for
    * a hidden or unknown column. Otherwise it moves the view horizontally by the smallest amount
    * that brings the column into view.
    */
   public static boolean scrollToColumn(JTable table, String columnIdentifier) {
      Component parent = table.getParent();
      if (!(parent instanceof JViewport)) {
         throw new IllegalStateException("Table must be in a scrollpane");
      } else {
         JViewport vp = (JViewport)parent;
         if (isColumnHidden(table, columnIdentifier)) {
            return false;
         } else {
            int colIdx = findColumnCaseInsensensitive(table, columnIdentifier);
            if (colIdx == -1) {
               return false;
            } else {
               // Row 0's cell rectangle, spacing included, supplies the column's horizontal
               // extent.
               Rectangle cr = table.getCellRect(0, colIdx, true);
               Rectangle vr = vp.getViewRect();
               int inc = 0;
               int colMax = (int)cr.getMaxX();
               int vpMax = (int)vr.getMaxX();
               // If the column runs past the right edge (column 500-600, view 0-400), the view
               // shifts right by 200 to align the right edges. If it starts before the left edge
               // (column 100-200, view 300-700), the view shifts left by 200. The right edge is
               // checked first, so a column wider than the view ends up right-aligned.
               int diff = colMax - vpMax;
               if (diff > 0) {
                  inc = diff;
               } else {
                  int colMin = (int)cr.getMinX();
                  int vpMin = (int)vr.getMinX();
                  diff = vpMin - colMin;
                  if (diff > 0) {
                     inc = -diff;
                  }
               }

               if (inc != 0) {
                  Point pt = vp.getViewPosition();
                  pt.x += inc;
                  vp.setViewPosition(pt);
               }

               return true;
            }
         }
      }
   }

   /**
    * Names come from the model, so they follow model order and include columns not shown in the
    * view.
    */
   public static String[] getColumnNames(JTable table) {
      TableModel tm = table.getModel();
      int colCount = tm.getColumnCount();
      String[] columnNames = new String[colCount];

      for(int i = 0; i < colCount; ++i) {
         columnNames[i] = tm.getColumnName(i);
      }

      return columnNames;
   }

   public static TableUtilities.ColorRenderPanel createColorRenderPanel() {
      return new TableUtilities.ColorRenderPanel();
   }

   /**
    * Sets each column's preferred width to the larger of its header width and the width its
    * renderer needs for longValues[i]. The model must be an AbstractTableModel, longValues needs
    * one entry per model column, and view column i is assumed to match model column i.
    */
   public static void initColumnSizes(JTable table, Object[] longValues) {
      AbstractTableModel model = (AbstractTableModel)table.getModel();
      TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();

      for(int i = 0; i < model.getColumnCount(); ++i) {
         TableColumn column = table.getColumnModel().getColumn(i);
         Object headerValue = column.getHeaderValue();
         // The header component is requested only to read its preferred size, so the table, row
         // and column arguments are placeholders.
         Component comp = headerRenderer.getTableCellRendererComponent((JTable)null, headerValue, false, false, 0, 0);
         int headerWidth = (int)comp.getPreferredSize().getWidth();
         Object cellValue = null;
         Component comp2 = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(table, longValues[i], false, false, 0, i);
         int cellWidth = (int)comp2.getPreferredSize().getWidth();
         column.setPreferredWidth(Math.max(headerWidth, cellWidth));
      }

   }

   /**
    * Inclusive index bounds produced by createVisibleGrid. firstCol and firstRow are -1 when the
    * top-left point lies outside the table and no padding clamps them.
    */
   public static class VisibleGrid {
      public final int firstCol;
      public final int lastCol;
      public final int firstRow;
      public final int lastRow;

      private VisibleGrid(int firstCol, int lastCol, int firstRow, int lastRow) {
         this.firstCol = firstCol;
         this.lastCol = lastCol;
         this.firstRow = firstRow;
         this.lastRow = lastRow;
      }
   }

   /**
    * An inclusive range of row indices used while inverting a selection.
    */
   private static class RowSelectionInterval {
      int start;
      int end;

      public RowSelectionInterval(int intervalStart, int intervalEnd) {
         this.start = intervalStart;
         this.end = intervalEnd;
      }
   }

   /**
    * Shows a colour as the background of an inner sample panel, framed in white with a 2-pixel
    * margin, with a "Modify..." button on the right. The button does nothing until addModifyAction
    * registers a listener, and the colour is read and written through the sample panel's
    * background.
    */
   public static class ColorRenderPanel extends JPanel {
      private JPanel samplePanel = new JPanel();
      private JButton changeButton = new JButton("Modify...");

      public ColorRenderPanel() {
         this.samplePanel.setLayout(new BorderLayout());
         this.setLayout(new BorderLayout());
         JPanel frame = new JPanel();
         frame.setBackground(Color.WHITE);
         frame.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
         frame.setLayout(new BorderLayout());
         frame.add(this.samplePanel, "Center");
         this.add(frame, "Center");
         this.add(this.changeButton, "East");
      }

      public void addModifyAction(ActionListener al) {
         this.changeButton.addActionListener(al);
      }

      public Color getPanelColor() {
         return this.samplePanel.getBackground();
      }

      public void setPanelColor(Color panelColor) {
         this.samplePanel.setBackground(panelColor);
      }
   }
}
