/*
 * Lets a check-box column be edited with the same JCheckBox that CheckRowRenderer paints, so the
 * editor shows the same row colours as the rendered cell.
 */
package com.brirador.neuron.gui.blotter;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Table-row-checkbox for editing.
 *
 */
public class CheckRowEditor 
extends DefaultCellEditor 
{
    private final CheckRowRenderer renderer;
    
    public CheckRowEditor(final CheckRowRenderer renderer) 
    {
        // DefaultCellEditor listens on this checkbox and stops editing when it is toggled.
        super((JCheckBox) renderer.getComponent());
        this.renderer = renderer;
    }
    
    /**
     * Returns the renderer's checkbox, rendered as selected, as the editor component.
     */
    public Component getTableCellEditorComponent
        (
            final JTable table, final Object value, final boolean isSelected,
            final int row, final int column
        ) 
    {
        // Passing isSelected true and hasFocus false paints the edited cell with selected-row
        // colours.
        return renderer.getTableCellRendererComponent(table, value, true, false, row, column);
    }
}
