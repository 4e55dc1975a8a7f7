/*
 * Stand-in for RowStripeTableStyleProvider of the commercial JIDE grids (com.jidesoft.grid, not in
 * jide-oss): paints the rows of a JideTable in alternating backgrounds.
 */
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public class RowStripeTableStyleProvider implements TableStyleProvider {

    /** Rows alternate between the table's background and a slightly darker shade of it. */
    public RowStripeTableStyleProvider() {
    }

    public Color getBackgroundAt(JTable table, int row, int column) {
        Color background = table.getBackground();
        if (row % 2 == 0) {
            return background;
        }
        return new Color(Math.max(0, background.getRed() - 16), Math.max(0, background.getGreen() - 12),
                Math.max(0, background.getBlue() - 6));
    }
}
