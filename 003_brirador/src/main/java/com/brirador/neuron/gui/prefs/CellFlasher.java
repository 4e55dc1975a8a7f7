package com.brirador.neuron.gui.prefs;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/**
 * Flashes one {@link JTable} cell by firing a change event for that cell.
 */
final class CellFlasher extends AbstractTableFlasher {
  private final int row;
  private final int col;

  public CellFlasher(FlashManager manager, JTable table, int duration, FlashListener listener, int row, int col) {
    super(manager, table, duration, listener);
    this.row = row;
    this.col = col;
  }

  /**
   * Fires an update for just (row, col) so the table repaints that cell. The model data is not
   * changed.
   */
  protected void flash() {
    table.tableChanged(new TableModelEvent(table.getModel(), row, row, col));
  }
}
