package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.AbstractWaveDetailBlotter;

/**
 * The implementation of pop-up menus for a Wave Detail blotter.  Add listeners to these menu items in this class.
 * @see com.brirador.neuron.gui.AbstractWaveDetailBlotter
 */
public class WaveDetailPopupMenu extends AbstractWavePopupMenu {
    /**
     * @param blotter the owning blotter
     */
    public WaveDetailPopupMenu(AbstractWaveDetailBlotter blotter) {
        // Adds nothing; the menu is exactly the AbstractWavePopupMenu item set.
        super(blotter);
    }
}
