/*
 * Wraps another ListCellRenderer. When the list's model is a SimpleComboBoxModel, it sets the
 * component's font to bold for the model's default item and to plain for every other value. For
 * any other model, the delegate's component is returned unchanged.
 */
package com.brirador.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class SimpleListCellRenderer implements ListCellRenderer
{

  private ListCellRenderer delegateRenderer;
  
  public SimpleListCellRenderer()
  {
    this(new DefaultListCellRenderer());
  }

  public SimpleListCellRenderer(ListCellRenderer delegateRenderer)
  {
    this.delegateRenderer = delegateRenderer;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // The delegate renders first and the style is applied on top of its result.
    // DefaultListCellRenderer reuses one component, so each cell sets its style explicitly; the
    // plain branch undoes a bold left over from the previous cell.
    Component comp = delegateRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    ListModel listModel = list.getModel();
    
    if(listModel instanceof SimpleComboBoxModel)
    {
      SimpleComboBoxModel simpleModel = (SimpleComboBoxModel)listModel;
      Object defaultItem = simpleModel.getDefaultItem();

      // A null default makes every cell plain.
      if((defaultItem != null) && (defaultItem.equals(value)))
      {
        Font baseFont = comp.getFont();
        Font boldFont = baseFont.deriveFont(Font.BOLD);
        comp.setFont(boldFont);
      }
      else
      {
        Font baseFont = comp.getFont();
        Font plainFont = baseFont.deriveFont(Font.PLAIN);
        comp.setFont(plainFont);
      }
    }

    return comp;
  }

}
