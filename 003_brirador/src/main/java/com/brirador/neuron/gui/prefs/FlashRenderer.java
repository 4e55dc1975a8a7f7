package com.brirador.neuron.gui.prefs;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FlashRenderer implements TableCellRenderer
{
  private TableCellRenderer delegate;
  private FlashProvider provider;

  public FlashRenderer(TableCellRenderer delegate)
  {
    this.provider = FlashManager.getInstance();
    setDelegate(delegate);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column)
  {
    Component component = delegate.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, column
    );

    //determine which column of the table model this is
    //(regardless of where it is in the table)
    int modelCol = table.convertColumnIndexToModel(column);
    //if we're flashing this cell
    if (provider.isFlashOn(row, modelCol, table))
    {
      //grab the current colors
      Color foreground = component.getForeground();
      Color background = component.getBackground();
      //invert them
      component.setBackground(foreground);
      component.setForeground(background);
    }
    return component;
  }

  public void setDelegate(TableCellRenderer delegate)
  {
    this.delegate = delegate;
  }
}
