/*
 * Stand-in for AbstractComboBoxCellEditor of the commercial JIDE grids (com.jidesoft.grid, not in
 * jide-oss): a table cell editor that edits with a JIDE combo box made by the subclass. Picking an item in
 * the popup, or Enter in the combo box, ends the edit.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.ComboBoxModel;
import javax.swing.JTable;

import com.jidesoft.combobox.AbstractComboBox;

public abstract class AbstractComboBoxCellEditor extends ContextSensitiveCellEditor {

    private static final long serialVersionUID = 1L;

    protected AbstractComboBox _comboBox;
    private boolean _settingValue;

    /** An editor with a combo box of the items of the model, for values of the type. */
    public AbstractComboBoxCellEditor(ComboBoxModel comboBoxModel, Class<?> type) {
        _comboBox = createAbstractComboBox(comboBoxModel, type);
        _comboBox.setBorder(null);
        _comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // a pick in the popup (which closes it first) or a committed edit ends the edit
                if (!_settingValue && !_comboBox.isPopupVisible()) {
                    stopCellEditing();
                }
            }
        });
    }

    /** Makes the combo box of the editor. */
    public abstract AbstractComboBox createAbstractComboBox();

    /** Makes the combo box of the editor for the model and type; by default the one of createAbstractComboBox. */
    public AbstractComboBox createAbstractComboBox(ComboBoxModel comboBoxModel, Class<?> type) {
        AbstractComboBox comboBox = createAbstractComboBox();
        if (comboBoxModel != null) {
            comboBox.setModel(comboBoxModel);
        }
        if (type != null) {
            comboBox.setType(type);
        }
        return comboBox;
    }

    public AbstractComboBox getComboBox() {
        return _comboBox;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _settingValue = true;
        try {
            _comboBox.setSelectedItem(value);
        } finally {
            _settingValue = false;
        }
        _comboBox.setFont(table.getFont());
        return _comboBox;
    }

    public Object getCellEditorValue() {
        return _comboBox.getSelectedItem();
    }

    public boolean isCellEditable(EventObject e) {
        return true;
    }

    public boolean stopCellEditing() {
        _settingValue = true;
        try {
            if (_comboBox.isEditable() && _comboBox.getEditor() != null) {
                _comboBox.setSelectedItem(_comboBox.getEditor().getItem());
            }
        } finally {
            _settingValue = false;
        }
        _comboBox.hidePopup();
        return super.stopCellEditing();
    }

    public void cancelCellEditing() {
        _comboBox.hidePopup();
        super.cancelCellEditing();
    }
}
