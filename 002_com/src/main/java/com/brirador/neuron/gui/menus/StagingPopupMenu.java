package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IStagingBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Unlike the other popups, this one extends AbstractPopupMenu and builds itself in its own
 * constructor.
 */
public class StagingPopupMenu extends AbstractPopupMenu {
  private IStagingBlotter stagingBlotter;
  private JMenuItem newBasket, addToBasket;

  /**
   * Create a StagingPopupMenu with the given StagingBlotter.
   * 
   * @param stagingBlotter
   *          The Staging Blotter for which this 'popup' shows its available
   *          actions
   */
  public StagingPopupMenu(String type, IStagingBlotter stagingBlotter) {
    super(type, stagingBlotter);
    this.stagingBlotter = stagingBlotter;
    // The menu is built only after stagingBlotter is assigned.
    buildMenu();
  }

  /**
   * Creates the menu items.
   */
  protected void createMenuItems() {
    newBasket = createMenuItem("new_basket");
    addToBasket = createMenuItem("add_to_basket");
  }

  /**
   * Assigns an icon to each menu item.
   */
  protected void assignIcons() {
  }

  /**
   * Adds listeners for each menu item.
   */
  protected void addListeners() {
    // No null checks here: createMenuItems always assigns both items.
    newBasket.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stagingBlotter.newBasket();
      }
    });

    addToBasket.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stagingBlotter.addToBasket();
      }
    });
  }

  /**
   * Add the menu items to the popup menu.
   */
  protected void addMenuItems() {
    popupMenu.add(newBasket);
    popupMenu.add(addToBasket);
  }

  /**
   * At popup creation, enable or disable menu items based on current blotter selection.
   */
  protected void enableItemsBasedOnSelection() {
  }

}
