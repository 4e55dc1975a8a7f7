package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.AbstractBasketBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The implementation of pop-up menus for a Basket blotter.  Add listeners to these menu items in this class.
 * @see com.brirador.neuron.gui.AbstractBasketBlotter
 */
public class BasketPopupMenu extends AbstractBasketPopupMenu {
    private AbstractBasketBlotter basketBlotter;

    private JMenuItem showDetails;

    /**
     * @param resourceBundleKey the resource bundle key of the menu (not used)
     * @param basketBlotter the owning blotter
     */
    public BasketPopupMenu(String resourceBundleKey, AbstractBasketBlotter basketBlotter) {
        super(basketBlotter);
        // Assigned only after super returns, so it is still null while the template methods run;
        // the listener reads it only when clicked.
        this.basketBlotter = basketBlotter;
    }

    protected void createMenuItems() {
        // Created and added before calling super so Show Details sits at the top of the menu.
        showDetails = createMenuItem("show_details");
        super.createMenuItems();
    }

    protected void addListeners() {
        showDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                basketBlotter.showDetails();
            }
        });

        super.addListeners();
    }

    protected void addMenuItems() {
        popupMenu.add(showDetails);

        super.addMenuItems();
    }
}
