package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.PositionBlotter;
import com.aldavio.config.GUIConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Popup for the PositionBlotter. Load and update each exist only when their "position.popup" key
 * is enabled.
 */
public class PositionPopupMenu extends BasicPopupMenu {
  private PositionBlotter positionBlotter;
  private JMenuItem load, update;

  /**
   * Create a PositionPopupMenu with the given PositionBlotter.
   * 
   * @param positionBlotter
   *          The PositionBlotter for which this 'popup' shows its available
   *          actions
   */
  public PositionPopupMenu(PositionBlotter positionBlotter) {
    super(positionBlotter);
    this.positionBlotter = positionBlotter;
  }

  /**
   * Creates the menu items.
   */
  protected void createMenuItems() {
    if (GUIConfiguration.isEnabled("position.popup.load"))
      load = createMenuItem("load");

    if (GUIConfiguration.isEnabled("position.popup.update"))
      update = createMenuItem("update");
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
    if (load != null) {
      load.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          positionBlotter.load();
        }
      });
    }

    if (update != null) {
      update.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          positionBlotter.update();
        }
      });
    }
  }

  /**
   * Add the menu items to the popup menu.
   */
  protected void addMenuItems() {
    if (load != null)
      popupMenu.add(load);

    if (update != null)
      popupMenu.add(update);
  }

  /**
   * At popup creation, enable or disable menu items based on current blotter
   * selection.
   */
  protected void enableItemsBasedOnSelection() {
    // Load is enabled whatever the selection. Update's enabled state is never changed here.
    if (load != null)
      load.setEnabled(true);
  }

}
