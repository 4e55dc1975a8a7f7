package com.brirador.utils.gui.tables;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table header whose column names can be changed in place: a click on the header of an
 * EditableHeaderTableColumn that allows it opens the column's header editor over the header
 * cell, and the edited value becomes the column's header value. The columns of the given model
 * are replaced by EditableHeaderTableColumns. Without dupsAllowed a value that another column
 * already has as its header is refused and the old one is kept. Column reordering is off.
 */
public class EditableHeader extends JTableHeader implements CellEditorListener
{
    private final TableModel tableModel;
    private boolean dupsAllowed = true;

    private int editingColumn = -1;
    private TableCellEditor cellEditor;
    private Component editorComponent;

    public EditableHeader(TableColumnModel columnModel, TableModel tableModel)
    {
        super(columnModel);
        this.tableModel = tableModel;
        setReorderingAllowed(false);
        recreateTableColumns(columnModel);
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                int column = columnAtPoint(e.getPoint());
                if (column >= 0 && getResizingColumn() == null)
                {
                    editCellAt(column);
                }
            }
        });
    }

    private void recreateTableColumns(TableColumnModel columnModel)
    {
        int count = columnModel.getColumnCount();
        TableColumn[] oldColumns = new TableColumn[count];
        for (int i = 0; i < count; i++)
        {
            oldColumns[i] = columnModel.getColumn(i);
        }
        for (int i = 0; i < count; i++)
        {
            columnModel.removeColumn(oldColumns[i]);
        }
        for (int i = 0; i < count; i++)
        {
            EditableHeaderTableColumn column = new EditableHeaderTableColumn();
            column.copyValues(oldColumns[i]);
            columnModel.addColumn(column);
        }
    }

    public TableModel getTableModel()
    {
        return tableModel;
    }

    public void setDupsAllowed(boolean dupsAllowed)
    {
        this.dupsAllowed = dupsAllowed;
    }

    public boolean isDupsAllowed()
    {
        return dupsAllowed;
    }

    public boolean isEditing()
    {
        return cellEditor != null;
    }

    public int getEditingColumn()
    {
        return editingColumn;
    }

    /**
     * Opens the header editor of the view column; false when that header cannot be edited.
     */
    public boolean editCellAt(int column)
    {
        if (isEditing() && !cellEditor.stopCellEditing())
        {
            return false;
        }
        TableColumn tableColumn = getColumnModel().getColumn(column);
        if (!(tableColumn instanceof EditableHeaderTableColumn)
                || !((EditableHeaderTableColumn) tableColumn).isHeaderEditable())
        {
            return false;
        }
        TableCellEditor editor = ((EditableHeaderTableColumn) tableColumn).getHeaderEditor();
        Component component = editor.getTableCellEditorComponent(getTable(),
                tableColumn.getHeaderValue(), false, -1, column);
        component.setBounds(getHeaderRect(column));
        add(component);
        component.validate();
        editor.addCellEditorListener(this);
        cellEditor = editor;
        editorComponent = component;
        editingColumn = column;
        component.requestFocus();
        repaint();
        return true;
    }

    /**
     * Whether another column than the one edited already shows value as its header.
     */
    private boolean isDuplicate(Object value, int column)
    {
        TableColumnModel columnModel = getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++)
        {
            Object header = columnModel.getColumn(i).getHeaderValue();
            if (i != column && header != null && header.equals(value))
            {
                return true;
            }
        }
        return false;
    }

    private void removeEditor()
    {
        if (cellEditor != null)
        {
            cellEditor.removeCellEditorListener(this);
        }
        if (editorComponent != null)
        {
            remove(editorComponent);
        }
        cellEditor = null;
        editorComponent = null;
        editingColumn = -1;
        repaint();
    }

    public void editingStopped(ChangeEvent e)
    {
        if (cellEditor != null)
        {
            Object value = cellEditor.getCellEditorValue();
            int column = editingColumn;
            if (dupsAllowed || !isDuplicate(value, column))
            {
                getColumnModel().getColumn(column).setHeaderValue(value);
            }
        }
        removeEditor();
    }

    public void editingCanceled(ChangeEvent e)
    {
        removeEditor();
    }
}
