package com.brirador.utils.gui.tables;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * A table column whose header can be edited in an EditableHeader, with its own header editor.
 * Editing is off until setHeaderEditable(true).
 */
public class EditableHeaderTableColumn extends TableColumn
{
    private TableCellEditor headerEditor;
    private boolean headerEditable = false;

    public EditableHeaderTableColumn()
    {
    }

    public EditableHeaderTableColumn(int modelIndex)
    {
        super(modelIndex);
    }

    public void setHeaderEditor(TableCellEditor headerEditor)
    {
        this.headerEditor = headerEditor;
    }

    public TableCellEditor getHeaderEditor()
    {
        return headerEditor;
    }

    public void setHeaderEditable(boolean headerEditable)
    {
        this.headerEditable = headerEditable;
    }

    /**
     * True when editing is switched on and there is an editor.
     */
    public boolean isHeaderEditable()
    {
        return headerEditable && headerEditor != null;
    }

    /**
     * Takes over the settings of another column, so it can replace that column.
     */
    public void copyValues(TableColumn base)
    {
        modelIndex = base.getModelIndex();
        identifier = base.getIdentifier();
        width = base.getWidth();
        minWidth = base.getMinWidth();
        setPreferredWidth(base.getPreferredWidth());
        maxWidth = base.getMaxWidth();
        headerRenderer = base.getHeaderRenderer();
        headerValue = base.getHeaderValue();
        cellRenderer = base.getCellRenderer();
        cellEditor = base.getCellEditor();
        isResizable = base.getResizable();
    }
}
