/*
 * Wraps another table renderer and, while the FlashManager reports a cell as flashing, swaps the
 * component's foreground and background so that the cell blinks in inverted colors.
 */
package com.brirador.neuron.gui.prefs;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FlashRenderer implements TableCellRenderer {

	private TableCellRenderer delegate;
	private FlashProvider provider;

	public FlashRenderer(TableCellRenderer anotherRenderer) {

		provider = FlashManager.getInstance();
		setDelegate(anotherRenderer);
	}

	/**
	 * Is there any way we can make this a little more generic (i.e. to handle
	 * tree cell renderers also)?
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Component c = delegate.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		// The flash lookup uses the model column index together with the view row as passed in, so
		// moving a column keeps its flash on the same model column.
		int mcol = table.convertColumnIndexToModel(column);

		if (provider.isFlashOn(row, mcol, table)) {
			// Both colors are read before either is set, so these two locals are all the swap
			// needs.
			Color bgrd = c.getForeground();
			Color fgrd = c.getBackground();
			c.setBackground(bgrd);
			c.setForeground(fgrd);
		}
		return c;
	}

	public void setDelegate(TableCellRenderer delegate) {
		this.delegate = delegate;
	}


}
