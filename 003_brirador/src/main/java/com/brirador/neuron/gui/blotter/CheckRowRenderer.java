/*
 * Draws boolean table cells as a centred checkbox whose colours and border come from the blotter's
 * row rules in RowRenderer.setColors. One checkbox instance is reconfigured and returned for every
 * cell.
 */
package com.brirador.neuron.gui.blotter;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table-row-checkbox for rendering.
 * 
 *
 */
public class CheckRowRenderer 
extends JCheckBox 
implements TableCellRenderer 
{
    private final BasicBlotter blotter;
    
    public CheckRowRenderer(final BasicBlotter blotter) 
    {
        super();
        this.blotter = blotter;
        setHorizontalAlignment(JLabel.CENTER);
        setBorderPainted(true);
    }
    
    /**
     * Renders a checkbox cell
     */
    public Component getTableCellRendererComponent
        (
            final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column
        ) 
    {
        // The row counts as selected if the table says so, even when isSelected is false, so the
        // checkbox colours match the other cells in the row.
        RowRenderer.setColors(this, blotter, row, isSelected || table.isRowSelected(row));
        // Only Boolean.TRUE checks the box; null and non-Boolean values render unchecked.
        setSelected(null != value && value instanceof Boolean && ((Boolean) value).booleanValue());
        return this;
    }
}
