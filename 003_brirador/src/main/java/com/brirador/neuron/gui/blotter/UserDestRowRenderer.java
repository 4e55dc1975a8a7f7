/*
 * Renders a table cell as a combo box listing the remote table's firms, sorted case-insensitively,
 * then "PAPER", then "*" unless noSelectAll is set. One instance draws every cell in turn: each
 * call recolours it through RowRenderer for that row and selection state, then selects the cell's
 * value.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.sahara.communicator.ZConnection;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A specialized row renderer for user and destination column.
 * It uses a combo box instead of a simple text box.
 *
 * @see RowRenderer for additional information.
 */
public class UserDestRowRenderer extends JComboBox implements TableCellRenderer {
    private final BasicBlotter blotter;
    private final DefaultComboBoxModel destModel;

    public UserDestRowRenderer(BasicBlotter blotter, boolean noSelectAll) {
        this.blotter = blotter;

        Vector v = new Vector(Arrays.asList(ZConnection.getInstance().getRemoteTable().getFirms()));
        Collections.sort(v, String.CASE_INSENSITIVE_ORDER);
        v.add("PAPER");
        destModel = new DefaultComboBoxModel(v);

        setModel(destModel);

        if (! noSelectAll) {
            addItem("*");
        }
        // Selects the first firm, or "PAPER" when there are no firms.
        setSelectedIndex(0);
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        RowRenderer.setColors(this, blotter, row, table.isRowSelected(row));
        setSelectedItem(value.toString());

        return this;
    }
}
