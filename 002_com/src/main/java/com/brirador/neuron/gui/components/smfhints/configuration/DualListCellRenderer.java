package com.brirador.neuron.gui.components.smfhints.configuration;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a list selection property: the selected items as text with the button that opens the
 * selector, looking the same as the cell while it is edited by {@link DualListCellEditor}.
 */
class DualListCellRenderer implements TableCellRenderer {

  private final ListSelectionPanel viewer = new ListSelectionPanel();

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    viewer.installTableAttributes(table, (value == null ? "" : value.toString()));
    return viewer;
  }
}
