/*
 * Stand-in for BooleanCheckBoxCellEditor of the commercial JIDE grids (com.jidesoft.grid, not in
 * jide-oss): a table cell editor that edits a Boolean with a check box; a click turns it over and ends
 * the edit.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class BooleanCheckBoxCellEditor extends ContextSensitiveCellEditor {

    private static final long serialVersionUID = 1L;

    /** The context under which this editor is registered for Boolean values. */
    public static final EditorContext CONTEXT = new EditorContext("BooleanCheckBoxCellEditor");

    private final JCheckBox checkBox = new JCheckBox();

    public BooleanCheckBoxCellEditor() {
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        checkBox.setSelected(Boolean.TRUE.equals(value));
        checkBox.setBackground(table.getSelectionBackground());
        checkBox.setOpaque(true);
        return checkBox;
    }

    public Object getCellEditorValue() {
        return Boolean.valueOf(checkBox.isSelected());
    }
}
