package com.brirador.ui.table;

/**
 * Simple interface for tables that keeps information about column editable
 * property.
 */
public interface EditableColumns {

    /**
     * Returns <tt>true</tt> if column cells are editable and <tt>false</tt>
     * otherwise.
     *
     * @param column  column index.
     * @return <tt>true</tt> if column cells are editable and <tt>false</tt>
     *         otherwise.
     */
    boolean isColumnEditable(int column);

    /**
     * Sets editable property of the column.
     *
     * @param column  column index.
     * @param editable <tt>true</tt> if column cells are editable and <tt>false</tt>
     *         otherwise.
     */
    void setColumnEditable(int column, boolean editable);

}
