package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.AbstractWaveBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The implementation of pop-up menus for a Wave blotter.  Add listeners to these menu items in this class.
 * @see com.brirador.neuron.gui.AbstractWaveBlotter
 */
public class WavePopupMenu extends AbstractWavePopupMenu {
    private AbstractWaveBlotter waveBlotter;
    /**
     * Set by createMenuItems inside the superclass constructor; an initializer here would erase
     * it.
     */
    private JMenuItem showDetails;

    /**
     * @param waveBlotter the owning blotter
     */
    public WavePopupMenu(AbstractWaveBlotter waveBlotter) {
        super(waveBlotter);
        this.waveBlotter = waveBlotter;
    }

    protected void createMenuItems() {
        // Created and added before the super calls so Show Details is first in the menu.
        showDetails = createMenuItem("show_details");
        super.createMenuItems();
    }

    protected void addListeners() {
        showDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WavePopupMenu.this.waveBlotter.showDetails();
            }
        });
        super.addListeners();
    }

    protected void addMenuItems() {
        popupMenu.add(showDetails);
        super.addMenuItems();
    }
}
