/*
 * Edits a table cell by showing the component that a paired renderer draws and turning a command
 * from that renderer into an action. When editing starts, it records the table, the cell position
 * and the cell's list value, then registers itself with the renderer. A command runs the
 * subclass's doOperation and then ends editing through the table's editor for that cell. The
 * JCheckBox only satisfies the DefaultCellEditor constructor; what the user sees comes from the
 * renderer.
 */
package com.brirador.neuron.gui.blotter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public abstract class AbstractCancelEditor extends DefaultCellEditor implements ActionListener {

    protected IBlotterWidgetRenderer renderer;
    protected boolean isPushed;
    protected int row, column;
    protected Object value;
    protected Object[] values;
    protected JTable table;

    public AbstractCancelEditor() {
        super(new JCheckBox());
    }

    public AbstractCancelEditor(IBlotterWidgetRenderer renderer) {
        this();
        this.renderer = renderer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        doOperation();
        // Runs after doOperation, so the operation still sees the row, column and values captured
        // when editing began.
        table.getCellEditor(row, column).stopCellEditing();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        this.table = table;
        this.row = row;
        this.column = column;

        List list = (List) value;
        // A null value leaves both value and values null; otherwise value is the list's first
        // element, so a non-null list must not be empty.
        this.value = list == null ? null : list.get(0);
        this.values = list == null ? null : list.toArray(new Object[list.size()]);
        isPushed = true;
        if (value != null) {
            renderer.addCommandListener(this);
        }

        return renderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
    }

    @Override
    public boolean stopCellEditing() {
        isPushed = false;
        return super.stopCellEditing();
    }

    //=============================================================================
    //= Abstract Methods
    //=============================================================================
    public abstract void doOperation();
}
