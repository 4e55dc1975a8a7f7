/*
 * Opens the basket import dialog when fired. The default constructor uses the main toolbar
 * open-button resource key, and the other constructor takes a caller-supplied key.
 */
package com.brirador.neuron.actions;

import com.brirador.neuron.gui.BasketImporter;
import com.brirador.ui.action.BasicAction;

import java.awt.event.ActionEvent;

public class BasketFileOpenAction extends BasicAction {
  private static final String RESOURCE_KEY ="main.toolbar.button.open";

  public BasketFileOpenAction() {
    super(RESOURCE_KEY);
  }

  public BasketFileOpenAction(String key) {
    super(key);
  }

  public void actionPerformed(ActionEvent e) {
    BasketImporter.getInstance().showLoadBasketDialog();
  }
}
