/*
 * A table cell renderer that always paints cells as unselected and unfocused and pads the left
 * edge by 4 pixels.
 */
package com.brirador.neuron.gui;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class NoSelectRenderer extends DefaultTableCellRenderer {
    public Insets getInsets() {
        // Adds 4 pixels to the left inset that super reports, e.g. from the cell border.
        Insets i = super.getInsets();
        i.left = i.left + 4;
        return i;
    }

    public Insets getInsets(Insets insets) {
        // The label UI passes null; super then returns a new Insets rather than the argument.
        Insets i = super.getInsets(insets);
        i.left = i.left + 4;
        return i;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        // Passing false for both flags makes selected or focused cells look like every other cell.
        return super.getTableCellRendererComponent(table, value, false, false, rowIndex, vColIndex);
    }
}
