package com.brirador.neuron.gui.blotter;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Combo-box-row for editing.
 * 
 *
 */
public class ComboRowEditor 
extends DefaultCellEditor 
{
    /** The renderer used by this cell editor */ 
    private final TableCellRenderer renderer;
    
    /**
     * Constructs a <code>ComboRowEditor</code> using a combo box.
     */
    public ComboRowEditor(final TableCellRenderer renderer) 
    {
        // The renderer must be a JComboBox, or the cast throws. The same box then serves as both
        // renderer and editor.
        super((JComboBox) renderer);
        this.renderer = renderer; 
    }
    
    public Component getTableCellEditorComponent
      (
          final JTable table, final Object value, final boolean isSelected,
          final int row, final int column
      ) 
    {
        // Always drawn as selected and without focus while editing.
        return renderer.getTableCellRendererComponent(table, value, true, false, row, column);
    }
}
