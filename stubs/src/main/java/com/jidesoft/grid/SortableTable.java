/*
 * Stand-in for SortableTable of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): a JideTable
 * whose rows sort by a column when its header is clicked (a TableRowSorter).
 */
package com.jidesoft.grid;

public class SortableTable extends JideTable {

    private static final long serialVersionUID = 1L;

    public SortableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        setAutoCreateRowSorter(true);
    }
}
