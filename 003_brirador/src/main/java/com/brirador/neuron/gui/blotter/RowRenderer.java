/*
 * Draws ordinary blotter cells and supplies the shared colour logic used by the checkbox and
 * progress renderers. setColors resolves a view row to its business object, lets the blotter
 * colour it, and then applies the selection border and a darker background.
 * getTableCellRendererComponent adds font, alignment and display text, then hands the label to the
 * blotter's column-preference renderer.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.ColorUtils;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table-row for rendering.
 *
 */
public class RowRenderer extends DefaultTableCellRenderer {
	
	/**
	 * Read once when the class loads and shared by every instance.
	 */
	private static final int TEXT_ALIGNMENT = PropertyFile.getInstance().getTableTextAlignment();
	/** The blotter, containing all the info about the size and colors */
    private final BasicBlotter blotter;
    private final int layoutType;

    /**
     * Constructs a RowRenderer for the given blotter.
     */
    public RowRenderer(final BasicBlotter blotter) {

        this.blotter = blotter;
        // The layout type is captured once, so a later change on the blotter is not seen by this
        // renderer.
        layoutType = blotter.getBlotterLayoutType();
    }
    
    /**
     * With grouping off, the view row maps straight to an object. With grouping on, a group row
     * gets its depth colour and black text, and a detail row is resolved only when it covers
     * exactly one master row; otherwise no object colours are applied.
     */
    static void setColors(final JComponent component, final BasicBlotter blotter, final int row, final boolean selected) {
    	
        Object rowObject = null;
        if (!blotter.groupingOn) {
            rowObject = blotter.getObjectAtViewRow(row);
        } else {
            if (blotter.groupedTableModel.isGroupRow(row)) {
                component.setBackground(TableColorChooser.getGroupingRowColor(blotter.grouping, blotter.groupedTableModel.getGroupDepth(row)));
                component.setForeground(Color.BLACK);
            } else {
                final int[] indexes = blotter.groupedTableModel.getGroupIndexes(row);
                if (1 == indexes.length) {
                	rowObject = blotter.masterTableModel.getRowAt(indexes[0]);
                }
            }
        }
        if (null != rowObject) {
            blotter.setCellColors(rowObject, component);
        }
        // Selection darkens whatever background the steps above produced, so it always builds on
        // the group or object colour.
        if (selected) {
            component.setBorder(BasicBlotter.CELL_BORDER_SELECTED);
            component.setBackground(ColorUtils.darkerColor(component.getBackground()));
        } else {
        	component.setBorder(BasicBlotter.CELL_BORDER_NOT_SELECTED);
        }
    }
    
	/**
     * Renders a table cell
     */
    public Component getTableCellRendererComponent
        (
            final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column
        ) 
    {
        setFont(table.getFont());
        final boolean selected = table.isRowSelected(row);
        setColors(this, blotter, row, selected);
        final int modelIndex = table.convertColumnIndexToModel(column);
        // Only String values use the configured alignment; numbers, null and anything else are
        // right-aligned.
        setHorizontalAlignment(value instanceof String ? TEXT_ALIGNMENT : JLabel.RIGHT);
        setText(blotter.masterTableModel.getDisplayString(value, modelIndex));
        // The preference renderer gets the final say and may adjust or replace the component
        // returned.
        return blotter.columnPreferenceRenderer.applyUserPreferences
            (this, layoutType, table, value, selected, hasFocus, row, column);
    }
}
