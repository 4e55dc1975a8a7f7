package com.brirador.neuron.gui;

import javax.swing.table.DefaultTableModel;

/** Table model of ExecutionPanel whose cells cannot be edited. */
final class ExecutionTableModel
extends DefaultTableModel
{
    final ExecutionPanel panel;
    ExecutionTableModel( final ExecutionPanel panel )
    {
        super();
        this.panel= panel;
    }

    /**
     * Every cell is read-only, whatever its row or column.
     */
    public boolean isCellEditable(int rowIndex, int mColIndex)
    {
        return false;
    }
}
