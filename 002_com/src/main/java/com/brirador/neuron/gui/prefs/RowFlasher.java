/*
 * Flashes one table row: each flash fires an update event covering that row and all columns, so
 * the table repaints it. The row is fixed at construction.
 */
package com.brirador.neuron.gui.prefs;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

final class RowFlasher extends AbstractTableFlasher
{

    private final int row;


    public RowFlasher( final FlashManager tableFlasher, final JTable table, final int maxFlashes,
                       final FlashListener listener, final int row )
    {
        super( tableFlasher, table, maxFlashes, listener );
        this.row = row;
    }

    protected void flash()
    {
        table.tableChanged( new TableModelEvent( table.getModel(), row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE ) );
    }

}
