package com.brirador.neuron.gui.prefs;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 *  Reusable renderers for jtables.  Will safely retrieve a component and use it
 *  for a jtable renderer.
 *
  */
public class BaseRenderer implements TableCellRenderer{
   private Component baseComponent;

   /**
    * Returns the same component for every cell, ignoring value, selection and focus. It is null
    * until setBaseComponent is called.
    */
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
       return baseComponent;
   }

   public void setBaseComponent(Component baseComponent) {
       this.baseComponent = baseComponent;
   }

   public Component getBaseComponent() {
       return baseComponent;
   }
}
