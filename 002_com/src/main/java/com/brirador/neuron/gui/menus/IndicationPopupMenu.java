/*
 * Popup menu for the indication blotter whose only entry is the inherited indication item,
 * registered through addDoNotDisableItem.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IndicationBlotter;

public class IndicationPopupMenu extends BasicPopupMenu {

    private IndicationBlotter blotter;

    public IndicationPopupMenu(IndicationBlotter blotter) {
        super(blotter);
        this.blotter = blotter;
    }

    @Override
    protected void addMenuItems() {
        addDoNotDisableItem(indication);
    }

}
