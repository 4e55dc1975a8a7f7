package com.brirador.ui.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Simple list based table model implementation.
 */
public class SimpleTableModel extends AbstractTableModel implements EditableColumns {

    /** List of column bean instances */
    private List columnBeanList;

    /** List of row data, each row being a <tt>List</tt> of cell values. */
    private List dataList;


    /**
     * Constructor creates new instance of <tt>SimpleTableModel</tt> with 
     * provided data and column identifiers.
     *
     * @param dataList table data as <tt>List</tt> of rows.
     * @param columnIdList column names. 
     */
    public SimpleTableModel(List dataList, List columnIdList) {
        // A null list becomes an empty table. Any other list is kept as given, not copied, and
        // each element must be a List of cell values.
        this.dataList = nonNullList(dataList);
        // One bean per ID, in list order, so column index i maps to the i-th ID. Every column
        // starts non-editable with class Object.
        this.columnBeanList = createColumnBeanList(columnIdList);
    }

    /* ---------------- Overrides of super class ----------*/

    /**
     * Returns the number of columns.
     * 
     * @return the number of columns.
     */
    public int getColumnCount() {
        return columnBeanList.size();
    }

    /**
     * Returns column name at given index.
     *
     * @param column column index.
     * @return column name.
     */
    public String getColumnName(int column) {
        Object columnID = getColumnBean(column).getColumnID();
        // A null ID falls back to AbstractTableModel's spreadsheet-style name, e.g. "A" for column
        // 0.
        return (columnID == null) ? super.getColumnName(column) :
                                              columnID.toString();
    }

    /**
     * Returns the number of rows.
     * 
     * @return the number of rows.
     */
    public int getRowCount() {
        return dataList.size();
    }

    /**
     * Each row List must hold at least column + 1 cells. Row lengths are never checked against
     * getColumnCount(), so a short row throws IndexOutOfBoundsException here.
     */
    public Object getValueAt(int row, int column) {

        List rowList = (List)dataList.get(row);
        return rowList.get(column); // no exception catch
    }

    /**
     * Sets the value in the cell at <tt>column</tt> and
     * <tt>row</tt> to <tt>aValue</tt>.
     *
     * @param aValue         the new value
     * @param row the row whose value is to be changed
     * @param column the column whose value is to be changed
     * @see #getValueAt
     * @see #isCellEditable
     */
    public void setValueAt(Object aValue, int row, int column) {
        List rowList = (List)dataList.get(row);
        // The row List must support set(); an unmodifiable row throws before any event is fired.
        rowList.set(column, aValue);
        fireTableCellUpdated(row, column);
    }

    /**
     *
     * @param row the row index
     * @param column the column index
     * @return true if the cell is editable
     * @see #setValueAt
     */
    public boolean isCellEditable(int row, int column) {
        // Editability is per column only; the row index is ignored.
        return isColumnEditable(column);
    }

    /**
     * Returns the most specific superclass for all the cell values
     * in the column.  This is used by the <code>JTable</code> to set up a
     * default renderer and editor for the column.
     *
     * @param column  the index of the column
     * @return the common ancestor class of the object values in the model.
     */
    public Class getColumnClass(int column) {
        return getColumnBean(column).getColumnClass();
    }

    /* -------------- Implementation of the EditableColumns interface --------*/

    /**
     * Returns <tt>true</tt> if column cells are editable and <tt>false</tt>
     * otherwise.
     *
     * @param column  column index.
     * @return <tt>true</tt> if column cells are editable and <tt>false</tt>
     *         otherwise.
     */
    public boolean isColumnEditable(int column) {
        return getColumnBean(column).isColumnEditable();
    }

    /**
     * Sets editable property of the column.
     *
     * @param column  column index.
     * @param editable <tt>true</tt> if column cells are editable and <tt>false</tt>
     *         otherwise.
     */
    public void setColumnEditable(int column, boolean editable) {
        // No table event is fired, and the change applies to every row of the column.
        getColumnBean(column).setColumnEditable(editable);
    }


    public void setColumnClass(int column, Class columnClass) {
        // No table event is fired; the class is read again each time getColumnClass is called.
        getColumnBean(column).setColumnClass(columnClass);
    }

    /* --------------- Private methods -----------------------*/

    private ColumnBean getColumnBean(int column) {
        // An out-of-range index throws IndexOutOfBoundsException.
        return (ColumnBean)columnBeanList.get(column); //no exception catch
    }

    private static List createColumnBeanList(List columnIdList) {

        columnIdList = nonNullList(columnIdList);

        ArrayList columnBeanList = new ArrayList();
        columnBeanList.ensureCapacity(columnIdList.size());

        Iterator columnIdIter = columnIdList.iterator();

        while (columnIdIter.hasNext()) {

            Object columnID = columnIdIter.next();
            ColumnBean bean = new ColumnBean(columnID);
            columnBeanList.add(bean);
        }

        return columnBeanList;
    }

    private static List nonNullList(List list) {
        // Returns the same list, not a copy, when it is non-null.
        return (list == null) ? new ArrayList() : list;
    }

}
