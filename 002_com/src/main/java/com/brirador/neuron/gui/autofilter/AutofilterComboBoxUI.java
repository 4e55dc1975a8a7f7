/*
 * Keeps the Plastic combo-box look but swaps in an AutofilterComboPopup that is built with the
 * owning header, so the popup can reach that header.
 */
package com.brirador.neuron.gui.autofilter;

import com.jgoodies.looks.plastic.PlasticComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

public class AutofilterComboBoxUI extends PlasticComboBoxUI
{
  private ComboBoxHeader comboBoxHeader;

  public AutofilterComboBoxUI(ComboBoxHeader comboBoxHeader)
  {
    this.comboBoxHeader = comboBoxHeader;
  }

  protected ComboPopup createPopup()
  {
    // The header passed in at construction is handed to every popup this UI creates.
    AutofilterComboPopup popup = new AutofilterComboPopup(comboBoxHeader,comboBox);
    popup.getAccessibleContext().setAccessibleParent(comboBox);
    return popup;
  }
}
