/*
 * Builds the Staging blotter's pop-up menu with two basket actions that call the blotter with no
 * arguments. It extends AbstractPopupMenu directly, so its constructor runs its own private build
 * steps itself, after stagingBlotter has been assigned.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IStagingBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The pop-up menu implementation for a Staging blotter.
 */
public class StagingPopupMenu extends AbstractPopupMenu {
    private IStagingBlotter stagingBlotter;
    private JMenuItem newBasket;
    private JMenuItem addToBasket;

    /**
     * @param resourceBundleKey the resource bundle key of the menu
     * @param stagingBlotter the Staging blotter that owns this menu
     */
    public StagingPopupMenu(String resourceBundleKey, IStagingBlotter stagingBlotter) {
        super(resourceBundleKey, stagingBlotter);
        this.stagingBlotter = stagingBlotter;

        // Order matters: items must exist before listeners are attached to them, and both must be
        // in place before buildMenu.
        createMenuItems();
        assignIcons();
        addListeners();
        buildMenu();
    }

    private void createMenuItems() {
        newBasket = createMenuItem("new_basket");
        addToBasket = createMenuItem("add_to_basket");
    }

    private void assignIcons() {
    }

    /**
     * The listeners pass no selection, so the blotter works out which rows to act on.
     */
    private void addListeners() {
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
     * New basket comes before add to basket in the menu.
     */
    protected void addMenuItems() {
        popupMenu.add(newBasket);
        popupMenu.add(addToBasket);
    }

}
