/*
 * Stand-in for PropertyTableSearchable of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss):
 * jide-oss's type-to-search for a PropertyTable, matching property names. When recursive, it also finds
 * properties beneath collapsed rows, and expands their parents to show the one found.
 */
package com.jidesoft.grid;

import java.util.List;

import com.jidesoft.swing.TableSearchable;

public class PropertyTableSearchable extends TableSearchable {

    private final PropertyTable table;
    private boolean recursive;

    public PropertyTableSearchable(PropertyTable table) {
        super(table);
        this.table = table;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    private List<Property> allRows() {
        return table.getPropertyTableModel().getAllRows();
    }

    private boolean searchesAll() {
        return recursive && table.getPropertyTableModel() != null;
    }

    protected int getElementCount() {
        return searchesAll() ? allRows().size() : super.getElementCount();
    }

    protected Object getElementAt(int index) {
        return searchesAll() ? allRows().get(index) : super.getElementAt(index);
    }

    protected int getSelectedIndex() {
        if (!searchesAll()) {
            return super.getSelectedIndex();
        }
        Property selected = table.getPropertyTableModel().getPropertyAt(table.getSelectedRow());
        return selected == null ? -1 : allRows().indexOf(selected);
    }

    protected void setSelectedIndex(int index, boolean incremental) {
        if (!searchesAll()) {
            super.setSelectedIndex(index, incremental);
            return;
        }
        List<Property> all = allRows();
        if (index < 0 || index >= all.size()) {
            return;
        }
        Property property = all.get(index);
        PropertyTableModel model = table.getPropertyTableModel();
        for (Property parent = property.getParent(); parent != null; parent = parent.getParent()) {
            model.setExpanded(parent, true);
        }
        int row = model.getRowOf(property);
        if (row >= 0) {
            table.getSelectionModel().setSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    protected String convertElementToString(Object element) {
        if (element instanceof Property) {
            String name = ((Property) element).getName();
            return name == null ? "" : name;
        }
        return super.convertElementToString(element);
    }
}
