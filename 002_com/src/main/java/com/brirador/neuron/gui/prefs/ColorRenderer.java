/*
 * Wraps another table cell renderer: the delegate builds the cell component, then a ColorProvider
 * may override its foreground and background before it is returned. The provider has no default
 * and is set only through setProvider, so it must be set before the first render.
 */
package com.brirador.neuron.gui.prefs;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The renderer that can apply colors from a given provider.
 */
public class ColorRenderer implements TableCellRenderer {

    private TableCellRenderer delegate;
    private ColorProvider provider;

    public ColorRenderer(TableCellRenderer anotherRenderer) {
        setDelegate(anotherRenderer);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);

        // Each color is applied only when the provider marks it custom; otherwise the delegate's
        // color stays.
        if (provider.isCustomForeground()) {
            c.setForeground(provider.getForegroundColor());
        }

        if (provider.isCustomBackground()) {
            c.setBackground(provider.getBackgroundColor());
        }

        return c;
    }

    public void setDelegate(TableCellRenderer delegate) {
        this.delegate = delegate;
    }

    public void setProvider(ColorProvider provider) {
        this.provider = provider;
    }

}
