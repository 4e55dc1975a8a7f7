/*
 * Declares row lookup, cell values and a row count for a table of rows.
 */
package com.brirador.neuron.client;

public interface ISymbolTableModel {
	
	public Object getRow(int rowIndex);
	
	public Object getValueAt(int row, int column);
	
	public int getRowCount();
	
}
