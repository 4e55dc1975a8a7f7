package com.brirador.neuron.gui.prefs;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/**
 * Used to 'flash' the rows (alternate colouring) in a table.
 */
final class RowFlasher extends AbstractTableFlasher {

    private final int row;

    /**
     * Create the RowFlasher
     *
     * @param pane the table to flash
     * @param interval the flashing interval
     */
    public RowFlasher(FlashManager flashManager, final JTable pane,
                      final int interval, FlashListener fl, final int row) {
        super(flashManager, pane, interval, fl);
        this.row = row;
    }

    protected void flash() {
        // An UPDATE event for this single row across all columns (-1) makes the table repaint it,
        // so the renderers show the current flash state.
        table.tableChanged(new TableModelEvent(table.getModel(), row, row, -1,
                                               TableModelEvent.UPDATE));
    }
}
