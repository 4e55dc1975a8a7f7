package com.brirador.neuron.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>Description: Implementation of <code>WindowListener</code> for the <code>
 * LayoutDialog</code> class.  This class is instantiated in the <code>
 * LayoutDialog</code> and is passed a reference to the dialog, which gives
 * access to the dialog's components here.</p>
 */
class LayoutDialogWindowListener extends WindowAdapter
{
  private final LayoutDialog owner;

  LayoutDialogWindowListener(LayoutDialog owner)
  {
    this.owner = owner;
  }

  /**
   * Selecting the current name lets typing replace it.
   */
  public void windowOpened(WindowEvent e) {
    owner.layoutNameTextField.requestFocus();
    owner.layoutNameTextField.selectAll();
  }

  /**
   * The dialog ignores close on its own, so this path closes it; status stays STATUS_CANCEL.
   */
  public void windowClosing(WindowEvent e) {
    owner.closeDialog();
  }
}
