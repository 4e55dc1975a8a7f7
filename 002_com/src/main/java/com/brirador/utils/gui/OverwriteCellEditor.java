/*
 * Edits table cells in a single text field that selects all of its text whenever editing starts or
 * the field gains focus, so typing replaces the old value.
 */
package com.brirador.utils.gui;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that selects all of the text when gaining focus.
 */
public class OverwriteCellEditor extends AbstractCellEditor implements TableCellEditor {
  private JTextField textField;

  public OverwriteCellEditor() {
    textField = new JTextField();
    textField.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent fe) {
        textField.selectAll();
      }

    });
  }

  /**
   * Any event, a single click included, starts editing.
   */
  public boolean isCellEditable(EventObject evt) {
    return true;
  }

  public void requestFocus() {
    textField.requestFocus();
  }

  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) {
    // A null cell shows as empty text.
    String valueString = (value == null) ? "" : value.toString();
    textField.setText(valueString);
    textField.selectAll();
    return textField;
  }

  /**
   * Always returns the text as a String, whatever type the cell held before.
   */
  public Object getCellEditorValue() {
    return textField.getText();
  }
}
