package com.brirador.utils.gui.tables;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * CheckEditor handles editable Boolean (checkbox) cells in a table.
 */
public class CheckEditor extends DefaultCellEditor {
    private CheckRenderer renderer;

    public CheckEditor() {
        // The editor and the renderer share one check box, so editing looks the same as rendering.
        super(new JCheckBox());

        // We want it to look like a renderer during the edit.
        renderer = new CheckRenderer((JCheckBox)getComponent());
    }

    /**
     * Edits with the given check box, which the renderer shares as well.
     */
    public CheckEditor(JCheckBox checkBox) {
        super(checkBox);
        renderer = new CheckRenderer(checkBox);
    }

    // Returns the editing component, which is the renderer's check box.
    // The renderer handles null values by showing them as unchecked.
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // hasFocus is passed as true while editing.
        return renderer.getTableCellRendererComponent(table, value, isSelected, true, row, column);
    }
}
