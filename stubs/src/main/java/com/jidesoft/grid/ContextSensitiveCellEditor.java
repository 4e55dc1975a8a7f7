/*
 * Stand-in for ContextSensitiveCellEditor of the commercial JIDE grids (com.jidesoft.grid, not in
 * jide-oss): base of the table cell editors that PropertyTable finds through CellEditorManager.
 */
package com.jidesoft.grid;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

public abstract class ContextSensitiveCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;
}
