package com.brirador.neuron.client;

import javax.swing.table.TableModel;

/**
 * Table model interface for retrieving the actual row object at a given table row 
 */
public interface IRowTableModel extends TableModel {
	
	/**
	 * Returns the object behind a row instead of a single cell value.
	 */
	public Object getObjectAtRow(int row);
}
