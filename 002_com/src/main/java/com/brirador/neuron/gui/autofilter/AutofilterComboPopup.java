package com.brirador.neuron.gui.autofilter;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Popup of an autofilter header combo box. Before it shows, the header rebuilds the items from
 * the current table data, and the popup is made at least as wide as its widest item.
 */
public class AutofilterComboPopup extends BasicComboPopup
{
  private ComboBoxHeader comboBoxHeader;

  public AutofilterComboPopup(ComboBoxHeader comboBoxHeader, JComboBox comboBox)
  {
    super(comboBox);
    this.comboBoxHeader = comboBoxHeader;
  }

  public void show()
  {
    comboBoxHeader.popupMenuWillBecomeVisible();
    super.show();
  }

  protected Rectangle computePopupBounds(int px, int py, int pw, int ph)
  {
    Dimension preferred = list.getPreferredSize();
    int width = Math.max(pw, preferred.width + 20);
    return super.computePopupBounds(px, py, width, ph);
  }
}
