/*
 * Wraps the table's header renderer and, while grouping is on, recolours the header of each column
 * that has a visible grouping row. It uses the same grouping colours as the group rows in the
 * body.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.TableColorChooser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for the header, used for coloring the grouping-column-headers.
 * 
 *
 */
public class HeaderRenderer 
implements TableCellRenderer 
{
    /** The blotter, containing all the info about the size and colors */
	private final BasicBlotter blotter;
	/** The default renderer */
    private final TableCellRenderer cellRenderer;
    
    public HeaderRenderer(final BasicBlotter blotter, final TableCellRenderer cellRenderer) 
    {
        this.blotter = blotter;
        this.cellRenderer = cellRenderer;
    }
    
    public Component getTableCellRendererComponent
      (
          final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
          final int row, final int column
      ) 
    {
        // The wrapped renderer must return a JLabel, or this cast throws.
        JLabel cellComponent = (JLabel) cellRenderer.getTableCellRendererComponent
            (table, value, isSelected, hasFocus, row, column);
        if (blotter.groupingOn) 
        {
        	// Grouping entries store model column numbers, so the view index is converted first;
        	// this keeps header colours right after columns are reordered.
        	final int modelIndex = table.convertColumnIndexToModel(column);
        	for (int i = 0; i < blotter.grouping.length; i++) 
        	{
        	    if (blotter.grouping[i].getColumnNumber() == modelIndex
        	    		&& blotter.grouping[i].getShowGroupingRow())
        		{
        	    	// i + 1 is used as the group depth. For example, the second grouping entry (i
        	    	// = 1) gets the colour of depth-2 group rows.
        	    	cellComponent.setBackground(TableColorChooser.getGroupingRowColor(blotter.grouping, i + 1));
        	    }
        	}
        }
        return cellComponent;
    }
}
