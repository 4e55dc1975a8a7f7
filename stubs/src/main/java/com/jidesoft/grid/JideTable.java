/*
 * Stand-in for JideTable of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): a JTable that
 * can take its cell backgrounds from a TableStyleProvider and can let each row grow to the height its
 * cells need.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JideTable extends JTable {

    private static final long serialVersionUID = 1L;

    private TableStyleProvider tableStyleProvider;
    private boolean rowAutoResizes;

    public JideTable() {
        super();
    }

    public JideTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    public void setTableStyleProvider(TableStyleProvider tableStyleProvider) {
        this.tableStyleProvider = tableStyleProvider;
        repaint();
    }

    /** Whether a row grows to the tallest preferred height of its cells. */
    public void setRowAutoResizes(boolean rowAutoResizes) {
        this.rowAutoResizes = rowAutoResizes;
        repaint();
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (tableStyleProvider != null && !isCellSelected(row, column)) {
            Color background = tableStyleProvider.getBackgroundAt(this, row, column);
            if (background != null) {
                c.setBackground(background);
            }
        }
        if (rowAutoResizes) {
            int height = c.getPreferredSize().height;
            if (height > getRowHeight(row)) {
                setRowHeight(row, height);
            }
        }
        return c;
    }
}
