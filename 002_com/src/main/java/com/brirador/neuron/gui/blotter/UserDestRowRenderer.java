/*
 * Renders a cell as a combo box of destination names. The list holds the firms from the
 * ZConnection remote table sorted case-insensitively, then PAPER, plus a trailing "*" when the
 * renderer is not used for editing. Each paint selects the cell value's text and applies
 * RowRenderer's row colors.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.sahara.communicator.ZConnection;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;

public class UserDestRowRenderer extends RowRenderer {

	private JComboBox comboBox = new JComboBox();

    public UserDestRowRenderer(JComboBox comboBox, BasicBlotter blotter, boolean isForEditing) {
        super(blotter, MAYBE_SUMMARY_ROW);
        this.comboBox = comboBox;

        Vector destNameVector = new Vector(Arrays.asList(ZConnection.getInstance().getRemoteTable().getFirms()));
        Collections.sort(destNameVector, String.CASE_INSENSITIVE_ORDER);
        // Added after sorting, so PAPER always follows the sorted firms.
        destNameVector.add("PAPER");

        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(destNameVector);

		comboBox.setModel(comboBoxModel);
		if (!isForEditing) comboBox.addItem("*");
		comboBox.setSelectedIndex(0);
	}

    public UserDestRowRenderer(BasicBlotter blotter, boolean isForEditing) {
        this(new JComboBox(), blotter, isForEditing);
    }

    protected JComponent getComponent() {
        return comboBox;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		comboBox.setSelectedItem(value.toString());
        // Selection comes from table.isRowSelected(row) rather than the isSelected argument.
        return setColors(table, comboBox, row, column, table.isRowSelected(row));
	}

}
