/*
 * Describes one table grouping level: the column, identified by name, by number or by both, plus
 * sort direction and whether a grouping row is shown. Number-taking constructors set
 * columnNumberAssigned; the name-only constructor leaves the number at 0 and the flag false.
 * Callers should check isColumnNumberAssigned before relying on getColumnNumber.
 */
package com.brirador.neuron.client;

public class Grouping {
    private String  columnName = "";
    private int     columnNumber;
    private boolean ascending;
    private boolean showGroupingRow = true;
    private boolean columnNumberAssigned;

    /**
     * Leaves columnName as "" and showGroupingRow at its default of true.
     */
    public Grouping(int columnNumber, boolean ascending) {
        this.columnNumber = columnNumber;
        this.ascending = ascending;
        this.columnNumberAssigned = true;
    }

    public Grouping(int columnNumber, boolean ascending, boolean showGroupingRow) {
        // Passes a null name, unlike the two-argument constructor, which keeps "".
        this(null, columnNumber, ascending, showGroupingRow);
    }

    public Grouping(String columnName, int columnNumber, boolean ascending,
                    boolean showGroupingRow) {
        this.columnName = columnName;
        this.columnNumber = columnNumber;
        this.ascending = ascending;
        this.showGroupingRow = showGroupingRow;
        this.columnNumberAssigned = true;
    }

    public Grouping(String columnName, boolean ascending, boolean showGroupingRow) {
        this.columnName = columnName;
        this.ascending = ascending;
        this.showGroupingRow = showGroupingRow;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public boolean getAscending() {
        return ascending;
    }

    public boolean getShowGroupingRow() {
        return showGroupingRow;
    }

    public boolean isColumnNumberAssigned() {
        return this.columnNumberAssigned;
    }

}
