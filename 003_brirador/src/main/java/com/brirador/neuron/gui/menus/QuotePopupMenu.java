package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IBlotter;

/**
 * The implementation of pop-up menus for a Quote blotter.  Add listeners to these menu items in this class.
 */
public class QuotePopupMenu extends BasicPopupMenu {
    /**
     * @param blotter the owning blotter
     */
    public QuotePopupMenu(IBlotter blotter) {
        // Overrides no template method, so this class adds no items.
        super(blotter);
    }
}
