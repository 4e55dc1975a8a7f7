/*
 * Overlays a ComboBoxHeader on each column of a JTable header and keeps the overlays aligned as
 * columns are added, moved, removed or resized. It turns their selections into autofilter events.
 * setEnabled builds or tears down the overlay and registers this object as a column-model and
 * mouse listener. Each manager pairs with the blotter's other manager, fixed or floating, so
 * filter events and drop-down contents take in the selections from both. Drag points recorded by
 * mouseDragged feed columnMoved, and mouseMoved or mouseReleased end the drag.
 */
package com.brirador.neuron.gui.autofilter;

import com.brirador.neuron.client.BasicTableModel;
import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.tables.TableUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ComboBoxHeaderManager implements TableColumnModelListener,
    MouseMotionListener, MouseListener
{
  /**
   * Returns the same empty label for every header cell, so the table header paints nothing beneath
   * the overlaid combo-box headers while autofilter is on.
   */
  private class BlankCellRenderer implements TableCellRenderer
  {
    private JLabel label = new JLabel();

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
      return label;
    }
  }

  private JTable table;
  private JTableHeader tableHeader;
  private TableColumnModel columnModel;
  /**
   * Headers in column view order, kept parallel to the column model so list position i matches
   * getHeaderRect(i).
   */
  private ArrayList comboBoxHeaders = new ArrayList();
  private IAutofilterListener autofilterListener;
  private boolean enabled;
  private int originalHeight;
  private TableCellRenderer originalRenderer;
  /**
   * Latest drag point, null when no drag is in progress; columnMoved uses it to tell a dragged
   * move from one with no pointer involved.
   */
  private Point mouseLocation;
  /**
   * First point of the current drag; the pointer's offset from it decides where the dragged header
   * is drawn.
   */
  private Point startLocation;
  /**
   * Header x recorded once per drag, on the first column move while captured is false.
   */
  private int originalX;
  private boolean captured;
  private Icon upIcon;
  private Icon downIcon;
  private BasicBlotter blotter;
  /**
   * True when this manager serves the fixed part of the blotter; it picks which companion
   * manager's headers are merged into filtering.
   */
  private boolean isFixed;

  public ComboBoxHeaderManager(BasicBlotter blotter, JTable table,
      IAutofilterListener autofilterListener, boolean isFixed)
  {
    this.blotter = blotter;
    this.table = table;
    this.autofilterListener = autofilterListener;

    upIcon = ImageLoader.loadAsIcon(ImageLoader.Images.ARROW_UP);
    downIcon = ImageLoader.loadAsIcon(ImageLoader.Images.ARROW_DOWN);

    tableHeader = table.getTableHeader();
    columnModel = table.getColumnModel();
    this.isFixed = isFixed;
  }

  /**
   * Enabling builds one header per column and blanks the normal header rendering. Disabling
   * restores the header and tells the listener that no filters remain. A call with the current
   * state returns at once, so listeners are never registered twice.
   */
  public void setEnabled(boolean enabled)
  {
    if (enabled == this.enabled) return;
    this.enabled = enabled;
    if (enabled)
    {
      columnModel.addColumnModelListener(this);
      comboBoxHeaders = new ArrayList();
      // Starts from the plain header height so the header never shrinks; for example, a plain
      // height of 18 and a combo header of 40 gives 40.
      int maxHeight = tableHeader.getPreferredSize().height;
      for (int i = 0, length = columnModel.getColumnCount(); i < length; i++)
      {
        TableColumn column = columnModel.getColumn(i);
        String columnName = column.getHeaderValue().toString();
        String colDisplayName = TableUtilities.getColumnDisplayName(blotter,
            columnName, true);
        ComboBoxHeader comboBoxHeader = new ComboBoxHeader(this, colDisplayName);
        // The header stores the model index, so filtering and sorting still refer to the right
        // data after columns are reordered.
        comboBoxHeader.setIndex(table.convertColumnIndexToModel(i));
        int height = comboBoxHeader.getPreferredSize().height;
        maxHeight = Math.max(maxHeight, height);
        Rectangle rect = tableHeader.getHeaderRect(i);
        comboBoxHeader.setBounds(rect.x, rect.y, rect.width, height);
        tableHeader.add(comboBoxHeader);
        comboBoxHeaders.add(comboBoxHeader);
      }
      // Saved before the preferred size is overridden below; on disable the computed size returns.
      originalHeight = tableHeader.getPreferredSize().height;
      tableHeader.setPreferredSize(new Dimension(
          tableHeader.getPreferredSize().width, maxHeight));
      originalRenderer = tableHeader.getDefaultRenderer();
      tableHeader.setDefaultRenderer(new BlankCellRenderer());
      tableHeader.addMouseMotionListener(this);
      tableHeader.addMouseListener(this);
      updateSortAndGroupIndicators();
    }
    else
    {
      columnModel.removeColumnModelListener(this);
      for (int i = 0; i < comboBoxHeaders.size(); i++)
      {
        ComboBoxHeader comboBoxHeader = (ComboBoxHeader)comboBoxHeaders.get(i);
        tableHeader.remove(comboBoxHeader);
      }
      comboBoxHeaders.clear();
      tableHeader.setPreferredSize(null);
      tableHeader.setDefaultRenderer(originalRenderer);
      // An empty filter array tells the listener to drop every autofilter condition now that the
      // combo boxes are gone.
      if (autofilterListener != null)
      {
        AutofilterEvent autofilterEvent = new AutofilterEvent();
        autofilterEvent.setAutofilterColumns(new AutofilterColumn[0]);
        autofilterListener.autofilterChanged(autofilterEvent);
      }
      tableHeader.removeMouseMotionListener(this);
      tableHeader.removeMouseListener(this);
    }
    table.revalidate();
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public ArrayList getComboBoxHeaders()
  {
    return comboBoxHeaders;
  }

  /**
   * Invoked when a column is added to the table column model.
   *
   * @param e the event received
   * @see TableColumnModelEvent
   */
  public void columnAdded(TableColumnModelEvent e)
  {
    int index = e.getToIndex();
    TableColumn column = columnModel.getColumn(index);
    String columnName = column.getHeaderValue().toString();
    String colDisplayName = TableUtilities.getColumnDisplayName(blotter,
        columnName, true);
    ComboBoxHeader comboBoxHeader = new ComboBoxHeader(this, colDisplayName);
    comboBoxHeader.setIndex(table.convertColumnIndexToModel(index));
    int height = comboBoxHeader.getPreferredSize().height;
    Rectangle rect = tableHeader.getHeaderRect(index);
    comboBoxHeader.setBounds(rect.x, rect.y, rect.width, height);
    tableHeader.add(comboBoxHeader);
    // Inserting at the column's view position keeps the list parallel to the column model; the
    // deferred relayout then shifts the headers to its right.
    comboBoxHeaders.add(index, comboBoxHeader);
    updateSortAndGroupIndicators();

    // Deferred until after the current event, so header rectangles are read once the column change
    // has finished.
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        columnMarginChanged(null);
      }
    });
  }

  /**
   * Invoked when a column is repositioned. While the header is being dragged,
   * the matching autofilter header follows the mouse.
   *
   * @param e the event received
   * @see TableColumnModelEvent
   */
  public void columnMoved(TableColumnModelEvent e)
  {
    // getFromIndex is the column's view position before this step of the move.
    ComboBoxHeader comboBoxHeader = (ComboBoxHeader)comboBoxHeaders.get(e.getFromIndex());

    // Only the first move event of a drag records the start x; later events all offset from that
    // same x.
    if (!captured)
    {
      captured = true;
      originalX = comboBoxHeader.getX();
    }

    if (mouseLocation != null)
    {
      // Example: the drag started at x=50 and the mouse is now at 130, so a header that began at
      // 200 is drawn at 280 and follows the pointer.
      int dx = mouseLocation.x - startLocation.x;
      tableHeader.remove(comboBoxHeader);
      // Re-adding at index 0 puts the header first among the table header's children, which Swing
      // paints on top, so it stays visible over its neighbours while dragged.
      tableHeader.add(comboBoxHeader, 0);
      comboBoxHeader.setLocation(originalX + dx, comboBoxHeader.getY());
    }

    if (e.getFromIndex() != e.getToIndex())
    {
      // Mirrors the column model's reorder; removing and then inserting at toIndex shifts the
      // headers in between by one place.
      comboBoxHeaders.add(e.getToIndex(), comboBoxHeaders.remove(e.getFromIndex()));

      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          columnMarginChanged(null);
        }
      });
    }
  }

  public void columnRemoved(TableColumnModelEvent e)
  {
    int index = e.getFromIndex();
    ComboBoxHeader comboBoxHeader = (ComboBoxHeader)comboBoxHeaders.get(index);
    // Dropping the header from both the list and the table header keeps list positions matched to
    // the remaining columns before the deferred relayout.
    comboBoxHeaders.remove(comboBoxHeader);
    tableHeader.remove(comboBoxHeader);

    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        columnMarginChanged(null);
      }
    });
  }

  /**
   * Invoked when the selection model of the <code>TableColumnModel</code> is
   * changed.
   *
   * @param e the event received
   */
  public void columnSelectionChanged(ListSelectionEvent e)
  {
  }

  /**
   * Invoked when a column's margin changes. Lays out all autofilter headers
   * over their columns again.
   *
   * @param e the event received
   */
  public void columnMarginChanged(ChangeEvent e)
  {
    // Places each header by list position over getHeaderRect and sizes the table header to the
    // rightmost column edge and the tallest header; for example, rectangles at x=0 width 100 and
    // x=100 width 80 give width 180. The event is never read, so the deferred calls pass null.
    int maxWidth = 0;
    int maxHeight = 0;
    for (int i = 0; i < comboBoxHeaders.size(); i++)
    {
      ComboBoxHeader comboBoxHeader = (ComboBoxHeader)comboBoxHeaders.get(i);
      int height = comboBoxHeader.getPreferredSize().height;
      Rectangle rect = tableHeader.getHeaderRect(i);
      comboBoxHeader.setBounds(rect.x, rect.y, rect.width, height);
      maxWidth = Math.max(maxWidth, rect.width + rect.x);
      maxHeight = Math.max(maxHeight, height);
    }
    tableHeader.setPreferredSize(new Dimension(maxWidth, maxHeight));
    table.revalidate();
  }

  /**
   * Builds an event from every header with a selection, across this manager and its companion,
   * using model column indexes; a header reset to an empty model has no selected item and is left
   * out.
   */
  void fireAutofilterListener()
  {
    if (autofilterListener == null) return;

    ArrayList columnElements = new ArrayList();
    ArrayList allComboBoxHeaders = new ArrayList();
    allComboBoxHeaders.addAll(comboBoxHeaders);
    if (isFixed)
    {
      allComboBoxHeaders.addAll(blotter.getFloatingComboBoxHeaderManager().getComboBoxHeaders());
    }
    else
    {
      allComboBoxHeaders.addAll(blotter.getFixedComboBoxHeaderManager().getComboBoxHeaders());
    }
    for (int i = 0; i < allComboBoxHeaders.size(); i++)
    {
      ComboBoxHeader cbh = (ComboBoxHeader)allComboBoxHeaders.get(i);
      if (cbh.getComboBox().getSelectedItem() != null)
      {
        AutofilterColumn columnElement = new AutofilterColumn();
        columnElement.setIndex(cbh.getIndex());
        columnElement.setValue(cbh.getComboBox().getSelectedItem());
        columnElements.add(columnElement);
      }
    }
    AutofilterColumn[] autoFilterColumns = new AutofilterColumn[columnElements.size()];
    columnElements.toArray(autoFilterColumns);
    AutofilterEvent autofilterEvent = new AutofilterEvent();
    autofilterEvent.setAutofilterColumns(autoFilterColumns);
    autofilterListener.autofilterChanged(autofilterEvent);
  }

  /**
   * Rebuilds one header's drop-down from the rows that pass the blotter filter, the custom filter
   * and every other column's current choice, so the choices reflect the filtered view. Distinct
   * non-null values are sorted in TreeSet natural order behind "(none)". Example: with column A
   * set to "X" and rows (X,1), (Y,2), (X,1), column B offers "(none)" and 1.
   */
  void fillSet(ComboBoxHeader comboBoxHeader)
  {
    ArrayList columnElements = new ArrayList();
    TreeSet uniqueElements = new TreeSet();
    ArrayList allComboBoxHeaders = new ArrayList();
    allComboBoxHeaders.addAll(comboBoxHeaders);
    if (isFixed)
    {
      allComboBoxHeaders.addAll(blotter.getFloatingComboBoxHeaderManager().getComboBoxHeaders());
    }
    else
    {
      allComboBoxHeaders.addAll(blotter.getFixedComboBoxHeaderManager().getComboBoxHeaders());
    }
    for (int i = 0; i < allComboBoxHeaders.size(); i++)
    {
      ComboBoxHeader cbh = (ComboBoxHeader)allComboBoxHeaders.get(i);
      // Compares model indexes; if a column's own selection narrowed its list, only the selected
      // value would remain.
      if (comboBoxHeader.getIndex() == cbh.getIndex()) continue; // no self filtering
      if (cbh.getComboBox().getSelectedItem() != null)
      {
        AutofilterColumn columnElement = new AutofilterColumn();
        columnElement.setIndex(cbh.getIndex());
        columnElement.setValue(cbh.getComboBox().getSelectedItem());
        columnElements.add(columnElement);
      }
    }
    BasicTableModel tableModel = blotter.getMasterTableModel();
    ICustomFilter customFilter = tableModel.getFilter();
    ICustomFilter blotterFilter = tableModel.getBlotterFilter();

    int columnIndex = comboBoxHeader.getIndex();
    Class columnClass = tableModel.getColumnClass(columnIndex);

    // Values are collected only for number and string columns; any other column type gets a list
    // holding just "(none)".
    if (Number.class.isAssignableFrom(columnClass) ||
        String.class.isAssignableFrom(columnClass))
    {
      int ROW_COUNT = tableModel.getRowCount(false);
      for (int row = 0; row < ROW_COUNT; row++)
      {
        if(blotterFilter == null ||
            blotterFilter.processCode(tableModel.getObjectAtRow(row, false)))
        {
          if (customFilter == null ||
            customFilter.processCode(tableModel.getObjectAtRow(row, false)))
          {
            // This logic filters out all those rows that are not filtered by the 'other' autofilter columns.
            // This allows the drop down menu to be only made from the current filtered view in the split.
            boolean matches = true;
            for (int i = 0; i < columnElements.size(); i++)
            {
              AutofilterColumn columnElement = (AutofilterColumn)columnElements.get(i);
              // equals is called on the selected value, so a null cell never matches a selection.
              if (!columnElement.getValue().equals(
                  tableModel.getValueAt(row, columnElement.getIndex(), false)))
              {
                matches = false;
                break;
              }
            }
            if (matches)
            {
              Object newElement = tableModel.getValueAt(row, columnIndex,false);
              if (newElement != null)
              {
                uniqueElements.add(newElement);
              }
            }
          }
        }
      }
    }
    // Slot 0 holds "(none)", which ComboBoxHeader's popup listener treats as clearing the filter.
    Object[] elements = new Object[uniqueElements.size() + 1];
    elements[0] = "(none)";
    int j = 1;
    for (Iterator i = uniqueElements.iterator(); i.hasNext();)
    {
      elements[j++] = i.next();
    }
    Object filterElement = comboBoxHeader.getComboBox().getSelectedItem();
    DefaultComboBoxModel model = new DefaultComboBoxModel(elements);
    comboBoxHeader.getComboBox().setModel(model);
    // Reselects the previous choice if it is still offered; getIndexOf returns -1 otherwise, and
    // index -1 clears the selection.
    comboBoxHeader.getComboBox().setSelectedIndex(model.getIndexOf(filterElement));
  }

  /**
   * Invoked when a mouse button is pressed on a component and then dragged. The
   * listener will receive these events if it
   * (<code>MouseMotionListener</code>) is registered directly with the
   * component, or if it is registered with a containing container as a
   * <code>ContainerListener</code> and the component is an immediate
   * descendant of that container.
   *
   * @param e
   */
  public void mouseDragged(MouseEvent e)
  {
    // The first drag event fixes startLocation; later ones only update mouseLocation.
    if (mouseLocation == null)
    {
      startLocation = mouseLocation = e.getPoint();
    }
    else
    {
      mouseLocation = e.getPoint();
    }
  }

  /**
   * Invoked when the mouse button has been moved on a component (with no
   * buttons no down). The listener will receive these events if it
   * (<code>MouseMotionListener</code>) is registered directly with the
   * component, or if it is registered with a containing container as a
   * <code>ContainerListener</code> and the component is an immediate
   * descendant of that container.
   *
   * @param e
   */
  public void mouseMoved(MouseEvent e)
  {
    // Motion with no button pressed ends any drag, so the next column move captures a fresh start
    // x.
    captured = false;
    mouseLocation = null;
  }

  public void mouseClicked(MouseEvent e)
  {
    // Every click on the table header refreshes the arrows and grouping colours from the blotter's
    // current sort and grouping state.
    updateSortAndGroupIndicators();
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent mouseEvent)
  {
  }

  /**
   * After a drag, the headers snap back to their columns' final rectangles on a later event, since
   * the dragged header was left at the pointer offset.
   */
  public void mouseReleased(MouseEvent mouseEvent)
  {
    captured = false;
    if (mouseLocation != null)
    {
      mouseLocation = null;
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          columnMarginChanged(null);
        }
      });
    }
  }

  /**
   * Updates sort and grouping icons on all autofilter header
   */
  @SuppressWarnings("static-access")
  public void updateSortAndGroupIndicators()
  {
    // Position i is a view index; converting it to a model index lets it match grouping column
    // numbers and the sorted model index.
    for (int i = 0; i < comboBoxHeaders.size(); i++)
    {
      int columnIndex = table.convertColumnIndexToModel(i);
      ComboBoxHeader comboBoxHeader = (ComboBoxHeader)comboBoxHeaders.get(i);
      if (blotter.isGroupingOn())
      {
        Grouping[] grouping = blotter.getGrouping();
        for (int j = 0; j < grouping.length; j++)
        {
          if (grouping[j].getColumnNumber() == columnIndex)
          {
            if (grouping[j].getShowGroupingRow())
            {
              // The j-th grouping entry uses colour level j+1; only columns whose grouping row is
              // shown are recoloured.
              comboBoxHeader.setBackground(TableColorChooser.getGroupingRowColor(grouping, j+1));
              comboBoxHeader.setForeground(TableColorChooser.getGroupingTextColor(grouping, j+1));
            }
          }
        }
        // While grouping is on, no header shows a sort arrow.
        comboBoxHeader.setIcon(null);
      }
      else
      {
        if (blotter.getSortedTableModel().getSortingModelIndex() == columnIndex)
        {
          // The up arrow marks ascending and the down arrow descending, shown only on the sorted
          // column.
          comboBoxHeader.setIcon(blotter.getSortedTableModel().isSortAscending() ? upIcon : downIcon);
        }
        else
        {
          comboBoxHeader.setIcon(null);
        }
      }
    }
  }
}
