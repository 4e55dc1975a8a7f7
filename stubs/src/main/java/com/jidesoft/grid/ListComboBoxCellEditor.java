/*
 * Stand-in for ListComboBoxCellEditor of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): a
 * table cell editor that picks the value from a list (a ListComboBox).
 */
package com.jidesoft.grid;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListComboBox;

public class ListComboBoxCellEditor extends AbstractComboBoxCellEditor {

    private static final long serialVersionUID = 1L;

    /** Picks one of the values, which are of the given type. */
    public ListComboBoxCellEditor(Object[] values, Class<?> type) {
        this(new DefaultComboBoxModel(values), type);
    }

    public ListComboBoxCellEditor(ComboBoxModel model) {
        this(model, null);
    }

    public ListComboBoxCellEditor(ComboBoxModel model, Class<?> type) {
        super(model, type);
    }

    public AbstractComboBox createAbstractComboBox() {
        return new ListComboBox();
    }

    public AbstractComboBox createAbstractComboBox(ComboBoxModel model, Class<?> type) {
        return new ListComboBox(model, type);
    }
}
