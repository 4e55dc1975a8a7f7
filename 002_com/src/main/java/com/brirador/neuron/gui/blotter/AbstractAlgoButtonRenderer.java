package com.brirador.neuron.gui.blotter;

import java.awt.Component;
import java.lang.reflect.Array;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Renders a button cell from the row's object, or from every object in a group when grouping is
 * on. Subclasses supply the single-object and array forms.
 */
public abstract class AbstractAlgoButtonRenderer<T> extends ButtonRowRenderer {

    public AbstractAlgoButtonRenderer(BasicBlotter blotter, String toolTip, String iconKey) {
        super(blotter, toolTip, iconKey);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        TableColumn tc = table.getColumnModel().getColumn(column);
        String title = (String) tc.getIdentifier();
        // A column with no identifier is not tied to a row object, so it always gets the plain
        // button (or the null button in the summary table).
        if (title == null) {
            // Null-button and summary-table checks also take the table's row selection into
            // account, not just the isSelected flag.
            return setColors(table, blotter.isSummaryTable(table) ? nullButton : button, row, column,
                    (isSelected || table.isRowSelected(row)));
        }

        JComponent component;

        if (blotter.isGroupingOn()) {
            // GROUPING IS ON
            int[] rows = null;
            // With only grouping rows shown, the view row must be mapped through the sorted model
            // before asking for its group. Otherwise the view row is used directly.
            if (blotter.showOnlyGroupingRows) {
                // row is view row == index of grouped table
                int rowInd = blotter.getSortedTableModel().getModelRow(row);
                rows = blotter.groupedTableModel.getGroupIndexes(rowInd);
            } else {
                rows = blotter.groupedTableModel.getGroupIndexes(row);
            }

            if (blotter.groupedTableModel.isGroupRow(row)) {
                // The array is built with the runtime class of the first object so the T[] cast
                // holds. Every object in the group must be assignable to that class, and the group
                // must have at least one index.
                T[] groupedRowObjects = (T[]) Array.newInstance(
                        blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[0]).getClass(), rows.length);

                for (int i = 0; i < rows.length; i++) {
                    groupedRowObjects[i] = (T) blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[i]);
                }

                // Use objects grouped
                component = this.getTableCellRendererComponent(table, isSelected, groupedRowObjects);
            } else {
                // Use object of grouped row
                component = this.getTableCellRendererComponent(table, isSelected, (T) blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[0]));
            }
        } else {
            // GROUPING IS OFF, single selected row
            component = this.getTableCellRendererComponent(table, isSelected, (T) blotter.getObjectAtViewRow(row));
        }

        // Component is null
        if (component == null) {
            // A subclass returning null means nothing to show for this row, so the null button is
            // drawn with the row colors.
            return (setColors(table, nullButton, row, column, (isSelected || table.isRowSelected(row))));
        }

        // Component is not null
        return setColors(table, blotter.isSummaryTable(table) ? nullButton : component, row, column,
                (isSelected || table.isRowSelected(row)));
    }

    @Override
    public JButton getButton() {
        return super.getButton();
    }

    public Component getNullButton() {
        return nullButton;
    }

    @Override
    protected JComponent setColors(JTable table, JComponent component, int row, int col, boolean selected) {
        return super.setColors(table, component, row, col, selected);
    }


    /**
     * Use this method unless data needs to be aggregated based on the group values.
     * Function that converts model to component to be rendered.
     * The model provided is the underlying model.
     *
     * @param table The JTable
     * @param isSelected whether or not the item is selected
     * @param model The model being rendered
     * @return The renderer component
     */
    abstract public JComponent getTableCellRendererComponent(JTable table, boolean isSelected, T model);

    /**
     * Function that aggregates and converts multiple models to a component to be rendered.
     * The models provided are the underlying model.
     *
     * @param table The JTable
     * @param isSelected whether or not the item is selected
     * @param models The models being rendered
     * @return The renderer component
     */
    abstract public JComponent getTableCellRendererComponent(JTable table, boolean isSelected, T[] models);
}
