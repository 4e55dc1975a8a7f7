package com.brirador.utils.gui.tables;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/**
 * A cell editor using a JSpinner; extend it to represent different types of
 * editable JSpinners
 */
class SpinnerEditor extends AbstractCellEditor implements TableCellEditor
{
  // This is the component that will handle the editing of the cell value
  protected JSpinner spinner;

  /**
   * For subclasses, which create the spinner themselves.
   */
  protected SpinnerEditor()
  {
  }

  /**
   * Edits cells with the given spinner.
   */
  public SpinnerEditor(JSpinner spinner)
  {
    this.spinner = spinner;
  }

  /**
   * The spinner's value; subclasses may convert it.
   */
  public Object getCellEditorValue()
  {
    return spinner.getValue();
  }

  /**
   * Keyboard and programmatic edits start at once; a mouse edit needs at least two clicks, so a
   * single click only selects the cell.
   */
  public boolean isCellEditable(EventObject e)
  {
    if (e instanceof MouseEvent)
    {
      // mouse edits need a double click
      return ((MouseEvent) e).getClickCount() >= 2;
    } else
    {
      // no additional conditions to enable the editor
      return true;
    }
  }

  // changes border of the spinner
  public void setBorder(Border b)
  {
    // spinner is never assigned in this class, so a subclass must create it before this method or
    // getTableCellEditorComponent runs, or both throw NullPointerException.
    spinner.setBorder(b);
  }

  // This method is called when a cell value is edited by the user.
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex)
  {
    // 'value is value contained in the cell located at (rowIndex, vColIndex)
    // Configure the component with the specified value
    spinner.setValue(value);
    // Return the configured component
    return spinner;
  }
}
