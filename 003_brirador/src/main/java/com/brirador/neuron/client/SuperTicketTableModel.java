/*
 * Presents a table that is always empty: zero columns and rows, null names, rows and values, and
 * no editable cells. Both constructors only call setDefaultColumns, which does nothing, and
 * setSource stores nothing.
 */
package com.brirador.neuron.client;

public class SuperTicketTableModel extends ATableModel {
	private static final int NUM_OF_COLS = 0;

	public SuperTicketTableModel(TicketVector _ticketVector) {
		super();
		setDefaultColumns();
	}

	public SuperTicketTableModel() {
		super();
		setDefaultColumns();
	}

	public void setSource(IData source) {
	}

	public IData getSource() {
		return null;
	}

	public Class getColumnClass(int column) {
		return getValueAt(0, column).getClass();
	}

	public int getColumnCount() {
		return NUM_OF_COLS;
	}

	public String getColumnName(int column) {
		return null;
	}

	public void setDefaultColumns() {
	}

	public int getRowCount() {
		return 0;
	}

	public Object getRow(int row) {
		return null;
	}

	public Object getValueAt(int row, int column) {
		return null;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public void setValueAt(Object value, int row, int column) {

	}

}
