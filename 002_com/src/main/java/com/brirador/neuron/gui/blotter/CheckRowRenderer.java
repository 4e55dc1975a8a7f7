package com.brirador.neuron.gui.blotter;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * A table cell renderer that shows boolean values as a check box. Summary
 * rows get a disabled check box with summary colors.
 */
public class CheckRowRenderer extends RowRenderer {

  private final JCheckBox check;

  @Override
  protected JComponent getComponent() {
    return check;
  }

  public CheckRowRenderer(BasicBlotter ob, int rowType) {
    super(ob, rowType);
    check = new JCheckBox();
    check.setHorizontalAlignment(SwingConstants.CENTER);
    check.setBorderPainted(true);
    // Row type 0 is the summary row: its check box is never enabled and uses summary colors.
    if (rowType == 0) {
      check.setEnabled(false);
      setSummaryColors(check);
    }
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Null or non-Boolean values show as unchecked.
    check.setSelected(value != null && value instanceof Boolean && ((Boolean) value).booleanValue());
    // The row counts as selected if either the cell or its table row is selected.
    return setColors(table, check, row, column, isSelected || table.isRowSelected(row));
  }
}
