package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.AbstractBasketDetailBlotter;

/**
 * The implementation of pop-up menus for a Basket Detail blotter.  Add listeners to these menu items in this class.
 * @see com.brirador.neuron.gui.AbstractBasketDetailBlotter
 */
public class BasketDetailPopupMenu extends AbstractBasketPopupMenu {
    /**
     * @param blotter the owning blotter
     */
    public BasketDetailPopupMenu(AbstractBasketDetailBlotter blotter) {
        // Adds nothing of its own; the menu is exactly what AbstractBasketPopupMenu builds.
        super(blotter);
    }    
}
