/*
 * Renders color values as a single reused color panel and any other value as one reused label
 * holding the value's toString text.
 */
package com.brirador.utils.gui.tables;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer implements TableCellRenderer {
    TableUtilities.ColorRenderPanel colorPanel = new TableUtilities.ColorRenderPanel();
    JLabel jLabel = new JLabel("");

    public ColorCellRenderer() {
        super();
        // The 2-pixel empty border keeps label text off the cell edges.
        jLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
        if ((value instanceof ColorUIResource) || (value instanceof Color)) {
            colorPanel.setPanelColor((Color)value);

            return colorPanel;
        }

        // For a non-color value such as the Integer 12, the label shows "12".
        jLabel.setText(value.toString());
        
        return jLabel;
    }
}
