package com.brirador.utils;

import javax.swing.table.TableCellEditor;

/**
 * Base of the blotter cell editors: keeps the edited value (set by subclasses, usually in
 * stopCellEditing) and lets the blotter release an editor with cleanUp.
 */
public abstract class AbstractCellEditor extends javax.swing.AbstractCellEditor implements TableCellEditor {

    protected Object value;

    public Object getCellEditorValue() {
        return value;
    }

    public void setCellEditorValue(Object value) {
        this.value = value;
    }

    /**
     * Releases what the editor registered; nothing here.
     */
    public void cleanUp() {
    }
}
