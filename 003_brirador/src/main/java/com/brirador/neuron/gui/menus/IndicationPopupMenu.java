package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IndicationBlotter;

/**
 * The implementation of pop-up menus for an Indication blotter.  Add listeners to these menu items in this class.
 * @see com.brirador.neuron.gui.IndicationBlotter
 */
public class IndicationPopupMenu extends BasicPopupMenu {
    private IndicationBlotter blotter;

    /**
     * @param blotter the owning blotter
     */
    public IndicationPopupMenu(IndicationBlotter blotter) {
        super(blotter);
        // Set only after the template methods have already run inside super.
        this.blotter = blotter;
    }

    protected void createMenuItems() {
    	
    }

    protected void assignIcons() {}

    protected void addListeners() {}

    protected void addMenuItems() {
    	// Adds nothing to the pop-up; only registers the inherited indication with
    	// addDoNotDisableItem.
    	addDoNotDisableItem(indication);
    }
}
