/*
 * Stand-in for PropertyTable of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): a table of
 * the properties of a PropertyTableModel, in three columns: a narrow margin, the name (indented by depth,
 * with a sign to expand or collapse a row that has children) and the value. Each value is shown and
 * edited by the renderer and editor that CellRendererManager and CellEditorManager hold for the
 * property's type and editor context; without one, by its converter's text.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

public class PropertyTable extends JideTable {

    private static final long serialVersionUID = 1L;

    private static final int MARGIN_COLUMN = 0;
    private static final int NAME_COLUMN = 1;
    private static final int VALUE_COLUMN = 2;
    private static final int MARGIN_WIDTH = 16;

    private TableCellRenderer marginRenderer = new DefaultTableCellRenderer() {
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, "", false, false, row, column);
            setOpaque(false);
            return this;
        }
    };
    private boolean paintMarginBackground;
    private final NameRenderer nameRenderer = new NameRenderer();
    private final ValueRenderer valueRenderer = new ValueRenderer();
    private final DefaultTableCellRenderer categoryValueRenderer = new DefaultTableCellRenderer();

    public PropertyTable() {
        this(new PropertyTableModel<Property>(new ArrayList<Property>()));
    }

    public PropertyTable(PropertyTableModel model) {
        super();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        getTableHeader().setReorderingAllowed(false);
        setModel(model);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                Property property = getPropertyTableModel() == null ? null : getPropertyTableModel().getPropertyAt(row);
                if (property == null || !property.hasChildren()) {
                    return;
                }
                // a click on the sign or the margin, or a double click on the name, expands or collapses
                boolean onSign = column == viewColumnOf(NAME_COLUMN)
                        && e.getX() - getCellRect(row, column, false).x < (property.getLevel() + 1) * MARGIN_WIDTH;
                if (column == viewColumnOf(MARGIN_COLUMN) || onSign || e.getClickCount() == 2) {
                    getPropertyTableModel().setExpanded(property, !property.isExpanded());
                    int newRow = getPropertyTableModel().getRowOf(property);
                    if (newRow >= 0) {
                        getSelectionModel().setSelectionInterval(newRow, newRow);
                    }
                }
            }
        });
    }

    /** The model, when it is a PropertyTableModel; else null. */
    public PropertyTableModel getPropertyTableModel() {
        TableModel model = getModel();
        return model instanceof PropertyTableModel ? (PropertyTableModel) model : null;
    }

    /** The columns: the margin and the name both show the property (model column 0), then the value. */
    public void createDefaultColumnsFromModel() {
        if (!(getModel() instanceof PropertyTableModel)) {
            super.createDefaultColumnsFromModel();
            return;
        }
        while (getColumnModel().getColumnCount() > 0) {
            getColumnModel().removeColumn(getColumnModel().getColumn(0));
        }
        TableColumn margin = new TableColumn(0, MARGIN_WIDTH);
        margin.setHeaderValue("");
        margin.setMinWidth(MARGIN_WIDTH);
        margin.setMaxWidth(MARGIN_WIDTH);
        margin.setResizable(false);
        TableColumn name = new TableColumn(0, 150);
        name.setHeaderValue(getModel().getColumnName(0));
        TableColumn value = new TableColumn(1, 150);
        value.setHeaderValue(getModel().getColumnName(1));
        addColumn(margin);
        addColumn(name);
        addColumn(value);
    }

    private int modelColumnKind(int viewColumn) {
        if (!(getModel() instanceof PropertyTableModel)) {
            return -1;
        }
        TableColumn column = getColumnModel().getColumn(viewColumn);
        if (column.getModelIndex() == 1) {
            return VALUE_COLUMN;
        }
        return viewColumn == 0 ? MARGIN_COLUMN : NAME_COLUMN;
    }

    /** The view index of the margin, name or value column, or -1. */
    private int viewColumnOf(int kind) {
        for (int i = 0; i < getColumnCount(); i++) {
            if (modelColumnKind(i) == kind) {
                return i;
            }
        }
        return -1;
    }

    /** Expands the rows at the top level (the categories). */
    public void expandFirstLevel() {
        if (getPropertyTableModel() != null) {
            getPropertyTableModel().expandFirstLevel();
        }
    }

    /** Whether the margin column is filled with a background of its own. */
    public void setPaintMarginBackground(boolean paintMarginBackground) {
        this.paintMarginBackground = paintMarginBackground;
        repaint();
    }

    /** The renderer of the margin column; it is given the row's property as value. */
    public void setMarginRenderer(TableCellRenderer marginRenderer) {
        this.marginRenderer = marginRenderer;
        repaint();
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        int kind = modelColumnKind(column);
        if (kind == MARGIN_COLUMN) {
            return marginRenderer;
        }
        if (kind == NAME_COLUMN) {
            return nameRenderer;
        }
        if (kind == VALUE_COLUMN) {
            Property property = getPropertyTableModel().getPropertyAt(row);
            if (property == null || getPropertyTableModel().isCategoryRow(property)) {
                return categoryValueRenderer;
            }
            TableCellRenderer renderer = CellRendererManager.getRenderer(property.getType(), property.getEditorContext());
            if (renderer != null) {
                return renderer;
            }
            if (property.getType() == Boolean.class) {
                return getDefaultRenderer(Boolean.class);
            }
            return valueRenderer;
        }
        return super.getCellRenderer(row, column);
    }

    public TableCellEditor getCellEditor(int row, int column) {
        if (modelColumnKind(column) != VALUE_COLUMN) {
            return super.getCellEditor(row, column);
        }
        Property property = getPropertyTableModel().getPropertyAt(row);
        CellEditor editor = CellEditorManager.getEditor(property.getType(), property.getEditorContext());
        if (editor instanceof TableCellEditor) {
            return (TableCellEditor) editor;
        }
        if (property.getType() == Boolean.class) {
            return new BooleanCheckBoxCellEditor();
        }
        return new ConverterCellEditor(property.getType(), property.getConverterContext());
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        PropertyTableModel model = getPropertyTableModel();
        if (model != null && modelColumnKind(column) != MARGIN_COLUMN && !isRowSelected(row)
                && model.isCategoryRow(model.getPropertyAt(row))) {
            c.setBackground(getCategoryBackground());
        }
        return c;
    }

    protected void paintComponent(Graphics g) {
        int margin = viewColumnOf(MARGIN_COLUMN);
        if (!paintMarginBackground || margin < 0 || ui == null) {
            super.paintComponent(g);
            return;
        }
        Graphics scratch = g.create();
        try {
            if (isOpaque()) {
                scratch.setColor(getBackground());
                scratch.fillRect(0, 0, getWidth(), getHeight());
            }
            Rectangle column = getCellRect(0, margin, true);
            scratch.setColor(getCategoryBackground());
            scratch.fillRect(column.x, 0, column.width, getHeight());
            ui.paint(scratch, this);
        } finally {
            scratch.dispose();
        }
    }

    private Color getCategoryBackground() {
        Color color = UIManager.getColor("Panel.background");
        return color == null ? Color.LIGHT_GRAY : color;
    }

    /** The value as text, by the converter of the property's type and context. */
    static String toText(Object value, Class<?> type, ConverterContext context) {
        if (value == null) {
            return "";
        }
        String text = ObjectConverterManager.toString(value, type != null ? type : value.getClass(), context);
        return text == null ? value.toString() : text;
    }

    /** The name column: indented by depth, with a sign on rows that have children. */
    private class NameRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
            Property property = (Property) value;
            int indent = property.getLevel() * MARGIN_WIDTH;
            Icon sign = null;
            if (property.hasChildren()) {
                sign = UIManager.getIcon(property.isExpanded() ? "Tree.expandedIcon" : "Tree.collapsedIcon");
            } else {
                indent += MARGIN_WIDTH;
            }
            setIcon(sign);
            setBorder(BorderFactory.createEmptyBorder(0, indent + 2, 0, 0));
            setText(property.getName());
            Font font = table.getFont();
            setFont(getPropertyTableModel().isCategoryRow(property) ? font.deriveFont(Font.BOLD) : font);
            setToolTipText(property.getDescription());
            return this;
        }
    }

    /** The value column when no renderer is registered: the converter's text of the value. */
    private class ValueRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Property property = getPropertyTableModel().getPropertyAt(row);
            String text = property == null ? "" : toText(value, property.getType(), property.getConverterContext());
            return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        }
    }

    /** The value editor when no editor is registered: a text field read through the converter. */
    private static class ConverterCellEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 1L;

        private final Class<?> type;
        private final ConverterContext context;

        ConverterCellEditor(Class<?> type, ConverterContext context) {
            super(new JTextField());
            this.type = type;
            this.context = context;
            setClickCountToStart(1);
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return super.getTableCellEditorComponent(table, toText(value, type, context), isSelected, row, column);
        }

        public Object getCellEditorValue() {
            String text = (String) super.getCellEditorValue();
            if (type == null || type == String.class || type == Object.class) {
                return text;
            }
            return ObjectConverterManager.fromString(text, type, context);
        }
    }
}
