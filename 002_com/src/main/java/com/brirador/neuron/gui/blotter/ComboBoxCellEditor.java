/*
 * Table cell editor whose editing component is the supplied renderer's output, so a cell being
 * edited looks like its rendered form while DefaultCellEditor still manages the combo box.
 */
package com.brirador.neuron.gui.blotter;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Editor for combo's so as to get same rendering in the table version.
 */
public class ComboBoxCellEditor extends DefaultCellEditor {

  private final TableCellRenderer cellRenderer;

  public ComboBoxCellEditor(JComboBox comboBox, TableCellRenderer rend) {
    super(comboBox);
    cellRenderer = rend;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    // Selected is always passed as true and focus as false, whatever the arguments say.
    return cellRenderer.getTableCellRendererComponent(table, value, true,
        false, row, column);
  }
}
