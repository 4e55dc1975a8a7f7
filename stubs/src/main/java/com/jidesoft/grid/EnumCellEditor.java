/*
 * Stand-in for EnumCellEditor of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): a table
 * cell editor that picks one of the objects of a jide-oss EnumConverter, shown by the converter's names.
 */
package com.jidesoft.grid;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.converter.EnumConverter;

public class EnumCellEditor extends AbstractComboBoxCellEditor {

    private static final long serialVersionUID = 1L;

    private final EnumConverter converter;

    public EnumCellEditor(EnumConverter converter) {
        super(new DefaultComboBoxModel(converter.getObjects()), converter.getType());
        this.converter = converter;
        _comboBox.setEditable(false);
    }

    public AbstractComboBox createAbstractComboBox() {
        return createAbstractComboBox(null, null);
    }

    public AbstractComboBox createAbstractComboBox(ComboBoxModel model, Class<?> type) {
        // Called from the superclass constructor, before this editor's field is set: the converter is
        // read each time from the field, which is set by the time anything is shown.
        return new ListComboBox(model == null ? new DefaultComboBoxModel() : model, type) {
            private static final long serialVersionUID = 1L;

            protected String convertElementToString(Object item) {
                if (converter == null || item == null) {
                    return super.convertElementToString(item);
                }
                return converter.toString(item, converter.getContext());
            }

            protected Object convertStringToElement(String text) {
                return converter == null ? super.convertStringToElement(text) : converter.fromString(text, converter.getContext());
            }
        };
    }
}
