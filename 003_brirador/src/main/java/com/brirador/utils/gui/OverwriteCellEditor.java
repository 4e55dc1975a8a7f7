/*
 * Edits table cells in a single reused text field, selecting the cell's whole text on focus gain
 * and at each edit start so that typing replaces it. The edited value is returned as the field's
 * text.
 */
package com.brirador.utils.gui;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * A table cell editor that selects the whole cell text so typing overwrites it.
 */
public class OverwriteCellEditor extends AbstractCellEditor
                                 implements TableCellEditor {

    /**
     * One field serves every cell, so each edit resets its text.
     */
    JTextField textField = new JTextField();

    public OverwriteCellEditor() {
        textField.addFocusListener(new FocusAdapter() {
           public void focusGained(FocusEvent e) {
              textField.selectAll();
           }
        });
    }

    public Object getCellEditorValue() {
        return textField.getText();
    }

    public boolean isCellEditable(EventObject e) {
        // Any event starts editing, including a single click.
        return true;
    }

    public void requestFocus(){
        textField.requestFocus();
    }

    public Component getTableCellEditorComponent( 
        JTable table, 
        Object val, 
        boolean isSelected, 
        int row, 
        int column) {
        
        // The cell value must be a String, or the cast throws ClassCastException.
        String value = (String)val;
        textField.setText(value);
        // Also selected here, since the field may already have focus and not receive a new focus
        // event.
        textField.selectAll();
        return textField;
    }

}
