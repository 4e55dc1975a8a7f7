/*
 * Shows a numeric cell value as a progress bar with the value's text painted on it. The colours
 * come from the blotter's row rules, and one bar instance is reused for every cell.
 */
package com.brirador.neuron.gui.blotter;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table-progressbar-row for rendering.
 *
 */
public class ProgressRowRenderer 
implements TableCellRenderer 
{
    /** The progressbar for the row */
    private final JProgressBar progressBar;
    private final BasicBlotter blotter;
    
    /**
     * Constructs a ProgressRowRenderer object
     */
    public ProgressRowRenderer(final BasicBlotter blotter, final int max) 
    {
        this.blotter = blotter;
        // The bar's range is 0 to max; values outside it are clamped by the bar's model.
        progressBar = new JProgressBar(0, max);
        progressBar.setStringPainted(true);
    }
    
    /**
     * Renders a progress bar cell
     */
    public Component getTableCellRendererComponent
        (
            final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column
        ) 
    {
        // Selection is taken from the table's row selection only; the isSelected argument is not
        // used.
        RowRenderer.setColors(progressBar, blotter, row, table.isRowSelected(row));
    
        // Example: a Double 37.9 sets the bar to 37 and the label to "37.9"; null gives 0 and an
        // empty label, and a non-numeric string sets 0 but still shows its text.
        progressBar.setValue((value instanceof Number) ? ((Number) value).intValue() : 0);
        progressBar.setString((value == null) ? "" : value.toString());
        
        return progressBar;
    }
}
