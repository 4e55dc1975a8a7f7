/*
 * Stand-in for PropertyTableModel of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): the
 * table model of a PropertyTable. Its rows are the properties, grouped under a row for each category
 * (or all in name order when not categorized), with the rows beneath a collapsed one left out. Column 0
 * holds the property itself (shown by its name), column 1 its value.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class PropertyTableModel<T extends Property> extends AbstractTableModel implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    private final List<T> properties;
    private boolean categorized = true;
    private List<Property> roots = new ArrayList<Property>();
    private List<Property> rows = new ArrayList<Property>();
    private final Map<String, Boolean> categoryExpanded = new HashMap<String, Boolean>();

    public PropertyTableModel(List<T> properties) {
        this.properties = new ArrayList<T>(properties);
        for (T property : this.properties) {
            property.addPropertyChangeListener(this);
        }
        build();
    }

    /** The row of a category: the properties of the category are its children. */
    static class CategoryProperty extends Property {

        CategoryProperty(String category) {
            super(category, null, null, category);
        }

        public Object getValue() {
            return null;
        }

        public void setValue(Object value) {
        }

        public boolean hasValue() {
            return false;
        }
    }

    private void build() {
        for (Property root : roots) {
            if (root instanceof CategoryProperty) {
                categoryExpanded.put(root.getName(), Boolean.valueOf(root.isExpanded()));
            }
        }
        List<Property> newRoots = new ArrayList<Property>();
        if (categorized) {
            Map<String, CategoryProperty> categories = new LinkedHashMap<String, CategoryProperty>();
            for (T property : properties) {
                String category = property.getCategory();
                if (category == null || category.length() == 0) {
                    property.setParent(null);
                    newRoots.add(property);
                    continue;
                }
                CategoryProperty row = categories.get(category);
                if (row == null) {
                    row = new CategoryProperty(category);
                    Boolean expanded = categoryExpanded.get(category);
                    row.setExpanded(expanded != null && expanded.booleanValue());
                    categories.put(category, row);
                    newRoots.add(row);
                }
                row.addChild(property);
            }
        } else {
            for (T property : properties) {
                property.setParent(null);
                newRoots.add(property);
            }
            Collections.sort(newRoots, new Comparator<Property>() {
                public int compare(Property a, Property b) {
                    String x = a.getName() == null ? "" : a.getName();
                    String y = b.getName() == null ? "" : b.getName();
                    return x.compareToIgnoreCase(y);
                }
            });
        }
        roots = newRoots;
        refresh();
    }

    /** Lists again the rows in view, after a row was expanded or collapsed. */
    private void refresh() {
        List<Property> newRows = new ArrayList<Property>();
        for (Property root : roots) {
            addVisible(root, newRows);
        }
        rows = newRows;
        fireTableDataChanged();
    }

    private static void addVisible(Property property, List<Property> rows) {
        rows.add(property);
        if (property.isExpanded()) {
            for (Property child : property.getChildren()) {
                addVisible(child, rows);
            }
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return column == 0 ? "Name" : "Value";
    }

    public Object getValueAt(int row, int column) {
        Property property = rows.get(row);
        if (column == 0) {
            return property;
        }
        return property.hasValue() ? property.getValue() : null;
    }

    public boolean isCellEditable(int row, int column) {
        return column == 1 && !isCategoryRow(rows.get(row));
    }

    public void setValueAt(Object value, int row, int column) {
        if (column == 1) {
            rows.get(row).setValue(value);
            fireTableRowsUpdated(row, row);
        }
    }

    /** The property in the given row. */
    public Property getPropertyAt(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /** The row showing the property, or -1 when it is not in view. */
    public int getRowOf(Property property) {
        return rows.indexOf(property);
    }

    /** Whether the row only names a category. */
    public boolean isCategoryRow(Property property) {
        return property instanceof CategoryProperty;
    }

    /** Every row, shown or beneath a collapsed one, parents before their children. */
    public List<Property> getAllRows() {
        List<Property> all = new ArrayList<Property>();
        for (Property root : roots) {
            addAll(root, all);
        }
        return all;
    }

    private static void addAll(Property property, List<Property> all) {
        all.add(property);
        for (Property child : property.getChildren()) {
            addAll(child, all);
        }
    }

    public void setExpanded(Property property, boolean expanded) {
        if (property.hasChildren() && property.isExpanded() != expanded) {
            property.setExpanded(expanded);
            refresh();
        }
    }

    /** Expands the rows at the top level. */
    public void expandFirstLevel() {
        for (Property root : roots) {
            root.setExpanded(true);
        }
        refresh();
    }

    public void expandAll() {
        for (Property property : getAllRows()) {
            property.setExpanded(true);
        }
        refresh();
    }

    public void collapseAll() {
        for (Property property : getAllRows()) {
            property.setExpanded(false);
        }
        refresh();
    }

    public boolean isCategorized() {
        return categorized;
    }

    /** Groups the properties by category, or lists them all in name order. */
    public void setCategorized(boolean categorized) {
        if (this.categorized != categorized) {
            this.categorized = categorized;
            build();
        }
    }

    /** A property's value changed: its row is shown again. */
    public void propertyChange(PropertyChangeEvent event) {
        int row = rows.indexOf(event.getSource());
        if (row >= 0) {
            fireTableRowsUpdated(row, row);
        }
    }
}
