/*
 * Stand-in for CheckBoxListComboBoxCellEditor of the commercial JIDE grids (com.jidesoft.grid, not in
 * jide-oss): a table cell editor that checks any number of values in a list (a CheckBoxListComboBox); its
 * value is the array of the checked ones. The edit ends when the table stops it.
 */
package com.jidesoft.grid;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.CheckBoxListComboBox;

public class CheckBoxListComboBoxCellEditor extends AbstractComboBoxCellEditor {

    private static final long serialVersionUID = 1L;

    /** Checks any of the values; the value edited is an array of the given array type. */
    public CheckBoxListComboBoxCellEditor(Object[] values, Class<?> type) {
        super(new DefaultComboBoxModel(values), type);
    }

    public AbstractComboBox createAbstractComboBox() {
        return new CheckBoxListComboBox();
    }

    public AbstractComboBox createAbstractComboBox(ComboBoxModel model, Class<?> type) {
        CheckBoxListComboBox comboBox = new CheckBoxListComboBox(new Object[0], type);
        comboBox.setModel(model);
        return comboBox;
    }
}
