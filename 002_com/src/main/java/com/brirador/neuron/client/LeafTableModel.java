/*
 * Shows a fixed two-dimensional array as a read-only Swing table, with one header per name in the
 * given array. Cells come straight from the array by row and column, and setRow only records the
 * given object and tells listeners that row changed.
 */
package com.brirador.neuron.client;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LeafTableModel extends AbstractTableModel {
    private Object object;
    private BasicTableColumn[] columns;
    /**
     * Taken from the length of the names array; stays 0 for the no-argument constructor, so that
     * model builds no columns.
     */
    private int NUM_OF_COLS;
    private Object[][] data;
    private String[] columnNames;

    
    public LeafTableModel() {
    	setDefaultColumns();
    }

    public LeafTableModel(Object[][] _data, String [] _columnNames) {
    	data = _data;
    	columnNames = _columnNames;
    	NUM_OF_COLS = columnNames.length;
    	setDefaultColumns();
    }

    public Object getRow(int row) {
	return "";
    }

    public void addRow(Object t) {
	//TODO: We need logic here
    }

    public void addRows(Vector vec) {}

    public void removeRow(int row) {
       // TODO: We need logic here
    }

    public int getRowCount(){
		if(data == null)
			return 0;
		else
	    	return data.length;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex){
    	return false;
    }
    
    /**
     * The column type is the runtime class of row 0's value in that column, or Object when there
     * are no rows or that value is null; e.g. a Double in row 0 gives Double.class.
     */
    public Class getColumnClass(int col) {
        Object value = getRowCount() > 0 ? getValueAt(0, col) : null;
        return value == null ? Object.class : value.getClass();
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
		if (data != null) {
			return data[rowIndex][columnIndex];
		}
		return null;
    }

    public int getColumnCount() {
	return columns.length;
    }

    public String getColumnName(int index) {
	return columns[index].getHeader();
    }

    public void setDefaultColumns(){
	// Needs columnNames and NUM_OF_COLS set first, as the second constructor does; with
	// NUM_OF_COLS at 0 the loop never reads the null names.
	columns = new BasicTableColumn[NUM_OF_COLS];
	for (int i = 0; i<NUM_OF_COLS; i++)
	    columns[i] = new BasicTableColumn(columnNames[i]);

    }

    public void setRow(int index, Object obj){
	object = obj;
	fireTableRowsUpdated(index, index);
    }
}
