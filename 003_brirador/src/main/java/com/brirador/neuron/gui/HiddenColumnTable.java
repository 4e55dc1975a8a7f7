package com.brirador.neuron.gui;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table that renders columns of zero width with an empty label.
 */
public class HiddenColumnTable extends javax.swing.JTable {
    /**
     * One shared, empty label is returned for every zero-width cell, so hidden columns paint
     * nothing and need no per-cell component.
     */
    private static final JLabel LABEL = new JLabel();

    /**
     * Constructor for the HiddenColumnTable.
     */
    public HiddenColumnTable() {
        super();
    }

    /**
     * Constructor for the HiddenColumnTable.
     *
     * @param int.  The number of rows in the table.
     * @param int.  The number of columns in the table.
     */
    public HiddenColumnTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    /**
     * Constructor for the HiddenColumnTable.
     *
     * @param Object[][].  The data in the table.
     * @param Object[].    The column headers of the table.
     */
    public HiddenColumnTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    /**
     * Constructor for the HiddenColumnTable.
     *
     * @param TableModel.  The table model.
     */
    public HiddenColumnTable(TableModel dm) {
        super(dm);
    }

    /**
     * Constructor for the HiddenColumnTable.
     *
     * @param TableModel.       The table model.
     * @param TableColumnModel. The table column model.
     */
    public HiddenColumnTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
    }

    /**
     * Constructor for the HiddenColumnTable.
     *
     * @param TableModel.       The table model.
     * @param TableColumnModel. The table column model.
     * @param ListSelectionModel. The table list selection model.
     */
    public HiddenColumnTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    /**
     * Constructor for the HiddenColumnTable.
     *
     * @param Vector.             The row data.
     * @param Vector.             The column names.
     */
    public HiddenColumnTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    /**
     * @param TableCellRenderer.  The TableCellRenderer.
     * @param int.                The row.
     * @param int.                The column.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
        // Only a width of exactly 0 counts as hidden. For those cells the renderer is never
        // called, so renderer side effects do not run for them.
        if (columnModel.getColumn(vColIndex).getWidth() == 0){
            return LABEL;
        }
        // The following lines build the same selection and focus state JTable.prepareRenderer
        // would pass to the renderer. vColIndex is a view column index.
        Object value = getValueAt(rowIndex, vColIndex);
        boolean isSelected = isCellSelected(rowIndex, vColIndex);
        boolean rowIsAnchor = (selectionModel.getLeadSelectionIndex() == rowIndex);
        boolean colIsAnchor = (columnModel.getSelectionModel().getLeadSelectionIndex() == vColIndex);
        // Only the cell at both the row and column lead is drawn focused, and only while the
        // table itself has focus.
        boolean hasFocus = (rowIsAnchor && colIsAnchor) && hasFocus();
        // Returns the renderer component for the cell.
        return renderer.getTableCellRendererComponent(this, value, isSelected, hasFocus, rowIndex, vColIndex);
    }
}
