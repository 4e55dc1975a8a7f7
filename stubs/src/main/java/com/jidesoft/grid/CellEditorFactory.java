/*
 * Stand-in for CellEditorFactory of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): makes
 * the cell editor registered for a type and context in CellEditorManager.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {

    /** A new cell editor. */
    CellEditor create();
}
