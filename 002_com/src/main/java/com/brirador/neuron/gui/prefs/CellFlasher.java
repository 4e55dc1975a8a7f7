package com.brirador.neuron.gui.prefs;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

final class CellFlasher extends AbstractTableFlasher {
	/**
	 * Row of the table
	 */
	private final int row;
	/**
	 * Column of the table
	 */
	private final int col;

	/**
	 * Creates a flasher for the given cell of the table.
	 */
	public CellFlasher(FlashManager tableFlasher, final JTable table, int maxFlashes,
			FlashListener listener, int row, int col) {
		super(tableFlasher, table, maxFlashes, listener);
		this.row = row;
		this.col = col;
	}

	@Override
	protected void flash() {
		table.tableChanged(new TableModelEvent(table.getModel(), row, row, col));
	}
}
