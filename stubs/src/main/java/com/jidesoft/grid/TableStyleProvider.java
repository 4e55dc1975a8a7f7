/*
 * Stand-in for TableStyleProvider of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): gives
 * a JideTable the background of its cells.
 */
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public interface TableStyleProvider {

    /** The background of the cell when it is not selected, or null to keep the renderer's. */
    Color getBackgroundAt(JTable table, int row, int column);
}
