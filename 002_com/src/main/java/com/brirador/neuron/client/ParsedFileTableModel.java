package com.brirador.neuron.client;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Holds the rows read from an imported (delimited or fixed width) file, one ArrayList of String
 * cells per row, for editing before the data is imported. The table always has at least
 * MIN_COLUMNS columns, more if a row is wider. A column is shown under the name given to it, by
 * position ("Column1", "Column2", ...) until it is named, so rows typed in by hand are read under
 * the names the panel gives the columns as loaded ones are.
 */
public class ParsedFileTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 0L;

    /** The number of columns a new row has. */
    private static final int MIN_COLUMNS = 16;

    private ArrayList data = new ArrayList();

    private ArrayList columnNames = new ArrayList();

    private boolean colflag;

    public ParsedFileTableModel() {
        ensureColumnCount(MIN_COLUMNS);
    }

    public int getRowCount() {
        return data.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int column) {
        return (String) columnNames.get(column);
    }

    /**
     * Names the column without a change event: the callers set the header of the table column
     * themselves and keep its editors, which a rebuilt column would lose.
     */
    public void setColumnName(int column, String name) {
        ensureColumnCount(column + 1);
        columnNames.set(column, name);
    }

    public String[] getColumnNames() {
        String[] names = new String[getColumnCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getColumnName(i);
        }
        return names;
    }

    /**
     * @return the index of the column with the given name (case ignored), or -1 if there is none.
     */
    public int getColumnIndex(String name) {
        if (name != null) {
            for (int i = 0; i < getColumnCount(); i++) {
                if (name.equalsIgnoreCase(getColumnName(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Marks whether the column names are valid, i.e. name the fields the columns hold.
     */
    public void setColflag(boolean colflag) {
        this.colflag = colflag;
        fireTableChanged(new javax.swing.event.TableModelEvent(this, javax.swing.event.TableModelEvent.HEADER_ROW));
    }

    public Class getColumnClass(int column) {
        return String.class;
    }

    public boolean isCellEditable(int row, int column) {
        return true;
    }

    /**
     * A cell beyond the end of its row reads as the empty string.
     */
    public Object getValueAt(int row, int column) {
        List cells = (List) data.get(row);
        if (column < cells.size()) {
            Object value = cells.get(column);
            return (value == null ? "" : value);
        }
        return "";
    }

    public void setValueAt(Object value, int row, int column) {
        List cells = (List) data.get(row);
        while (cells.size() <= column) {
            cells.add("");
        }
        cells.set(column, value);
        fireTableCellUpdated(row, column);
    }

    /**
     * @return the rows themselves (not a copy), each an ArrayList of cells.
     */
    public ArrayList getData() {
        return data;
    }

    /**
     * Replaces all rows; null empties the table.
     */
    public void setNewData(ArrayList newData) {
        data = (newData == null ? new ArrayList() : newData);
        int oldCount = getColumnCount();
        for (int i = 0; i < data.size(); i++) {
            ensureColumnCount(((List) data.get(i)).size());
        }
        if (oldCount != getColumnCount()) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    public void addRow(List row) {
        data.add(row);
        int oldCount = getColumnCount();
        ensureColumnCount(row.size());
        if (oldCount != getColumnCount()) {
            fireTableStructureChanged();
        } else {
            fireTableRowsInserted(data.size() - 1, data.size() - 1);
        }
    }

    public void removeRow(int row) {
        data.remove(row);
        fireTableRowsDeleted(row, row);
    }

    private void ensureColumnCount(int count) {
        while (columnNames.size() < count) {
            columnNames.add(defaultColumnName(columnNames.size()));
        }
    }

    private static String defaultColumnName(int column) {
        return "Column" + (column + 1);
    }
}
