/*
 * Wraps another cell renderer: the delegate builds the component, then a ColorProvider may replace
 * its foreground and background colors.
 */
package com.brirador.neuron.gui.prefs;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ColorRenderer implements TableCellRenderer {

  private TableCellRenderer delegate;
  private ColorProvider provider;

  public ColorRenderer(TableCellRenderer delegate) {
      setDelegate(delegate);
  }

  /**
   * setProvider must have been called first, since the provider is read on every call without a
   * null check; each color is set only when the provider reports a custom one, otherwise the
   * delegate's color stays.
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    java.awt.Component component = delegate.getTableCellRendererComponent(table, value,
        isSelected, hasFocus, row, column);

     if (provider.isCustomForeground()) {
        component.setForeground(provider.getForegroundColor());
    }

    // Use the provider's background color.
    if (provider.isCustomBackground()) {
        component.setBackground(provider.getBackgroundColor());
    }
    return component;
  }

  public void setDelegate(TableCellRenderer delegate) {
      this.delegate = delegate;
  }

  public void setProvider(ColorProvider provider) {
        this.provider = provider;
    }

}
