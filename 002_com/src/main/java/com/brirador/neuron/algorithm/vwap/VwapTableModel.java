package com.brirador.neuron.algorithm.vwap;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Columns are Symbol, TtlShs, then buckets+2 percent columns, then Total, Strat, Stopped and Dest.
 * With buckets=13, columns 2..16 are percents, 17 is Total and 20 is Dest, 21 columns in all.
 */
public class VwapTableModel extends AbstractTableModel {

    String[] colNames = {"Symbol", "TtlShs", "Bkt_AtOpen", "Bkt_AtClose", "Total", "Strat", "Stopped", "Dest"};

    public int buckets = 13;

    Vector symbols = new Vector();
    boolean symbol_sharesEditable = true;


    public Object getValueAt(int row, int col) {
        VwapSymbolData tableData = (VwapSymbolData) symbols.get(row);
        if (tableData != null) {
            if (col < 2) {
                switch (col) {
                    case 0:
                        return tableData.getSymbol();
                    case 1:
                        return tableData.getTotalShares();
                }
            } else {
                // Column c maps to getExecutionPercent()[c-2], so that array needs at least
                // buckets+2 entries.
                if (col <= buckets + 3) // execution percent columns
                    return new Double(tableData.getExecutionPercent()[col - 2]);
                else if (col == buckets + 4) // total
                    return new Double(tableData.getTotalExecutionPercentage());
                else if (col == buckets + 5) // strategy
                    return tableData.getExecutionStrategy();
                else if (col == buckets + 6) // stopped flag
                    return tableData.getHold();
                else if (col == buckets + 7) // finally the dest
                    return tableData.getDestination();
            }
        }
        return null;
    }

    /**
     * The vector is stored by reference, not copied. A structure change is fired only when the
     * bucket count changes, because that alters the column count.
     */
    public void setModel(Vector _symbols, int buckets) {
        this.symbols = _symbols;

        if (this.buckets != buckets) {
            this.buckets = buckets;
            fireTableStructureChanged();
        } else fireTableDataChanged();

    }

    public Vector getModel() {
        return symbols;
    }

    public int getRowCount() {
        if (symbols != null) return symbols.size();
        return 0;
    }

    /**
     * Sets the same value to all cells in the table on the given column.
     *
     * @param aValue      value to be set to the cells (must be of the same class as the table model column)
     * @param columnIndex index of the column be to set
     */
    public void setValueAtColumn(Object aValue, int columnIndex) {
        // Rows are updated first and one event covers them all, avoiding an event per cell.
        int ROWS = getRowCount() - 1;
        for (int i = ROWS; i >= 0; i--)
            setValueAt(aValue, i, columnIndex);
        if (ROWS >= 0)
            fireTableRowsUpdated(0, ROWS);
    }

    /**
     * Sets the same value to the selected cells in the table on the given column.
     *
     * @param aValue      value to be set to the cells (must be of the same class as the table model column)
     * @param columnIndex index of the column be to set
     * @param rowIndices  an array of row indices to identify which rows to set
     */
    public void setValueAtColumn(Object aValue, int columnIndex, int[] rowIndices) {
        int count = rowIndices.length;
        for (int i = 0; i < count; i++) {
            setValueAt(aValue, rowIndices[i], columnIndex);
        }
        // The event covers every row, not just the given indices.
        int ROWS = getRowCount() - 1;
        if (ROWS >= 0)
            fireTableRowsUpdated(0, ROWS);
    }

    /**
     * The given column must be a boolean column.
     * Inverts all cell values in the column.
     *
     * @param columnIndex index of a boolean column
     */
    public void invertBooleanColumn(int columnIndex) {
        int ROWS = getRowCount() - 1;
        for (int i = ROWS; i >= 0; i--) {
            Object aValue = getValueAt(i, columnIndex);
            // Values that are not Boolean are left unchanged.
            if (aValue.getClass() == Boolean.class) {
                Boolean bool = (Boolean) aValue;
                setValueAt(bool.booleanValue() ? Boolean.FALSE : Boolean.TRUE, i, columnIndex);
            }
        }
        if (ROWS >= 0)
            fireTableRowsUpdated(0, ROWS);
    }

    public int getColumnCount() {
        return colNames.length + buckets;
    }

    public String getColumnName(int columnIndex) {
        // Column 2 is "Bkt_AtOpen" and 3 is "Bkt_AtClose". Columns 4..buckets+3 become
        // Bkt1..Bkt(buckets), and columns after those are shifted back by buckets onto colNames.
        if (columnIndex < 4) return colNames[columnIndex];
        else if (columnIndex > buckets + 3)
            return colNames[columnIndex - buckets];
        return "Bkt" + (columnIndex - 3); // cols with no name return col number
    }

    public Class getColumnClass(int col) {
        // Column classes come from row 0; Object is used while row 0 is missing or has no value there.
        Object value = getRowCount() > 0 ? getValueAt(0, col) : null;
        return value != null ? value.getClass() : Object.class;
    }

    public void setValueAt(Object value, int row, int col) {

        VwapSymbolData tableData = (VwapSymbolData) symbols.get(row);
        if (tableData != null) {
            if (col < 2) {
                switch (col) {
                    case 0:
                        tableData.setSymbol((String) value);
                        break;
                    case 1:
                        // Column 1 expects a Long and the percent columns a Double, matching what
                        // getValueAt returns.
                        tableData.setTotalShares((Long) value);
                        break;
                }
            } else {
                // Any column past Stopped is written as the destination.
                if (col > buckets + 4) {// columns after the total
                    if (col == buckets + 5) // strategy
                        tableData.setExecutionStrategy((String) value);
                    else if (col == buckets + 6) // stopped flag
                        tableData.setHold((Boolean) value);
                    else tableData.setDestination((String) value); // finally the dest
                } else
                    tableData.getExecutionPercent()[col - 2] = ((Double) value).doubleValue();
            }
        }
    }

    public boolean isCellEditable(int row, int col) {
        // Total is never editable. That keeps writes out of the percent-array branch, where column
        // buckets+4 would index past the array.
        if (symbol_sharesEditable) return col != buckets + 4;
        return (col != 0 && col != 1 && col != buckets + 4);
    }

    public void setSharesEditable(boolean editable) {
        symbol_sharesEditable = editable;
    }

    public void add(VwapSymbolData data) {
        symbols.add(data);
        fireTableDataChanged();
    }

    /**
     * Vector.remove(Object) drops only the first equal element for each entry.
     */
    public void remove(VwapSymbolData[] data) {
        int length = data.length;
        for (int i = 0; i < length; ++i)
            symbols.remove(data[i]);
        fireTableDataChanged();
    }

    public Object getRow(int row) {
        return symbols.get(row);
    }

    public void removeAll() {
        symbols.clear();
        fireTableDataChanged();
    }

}
