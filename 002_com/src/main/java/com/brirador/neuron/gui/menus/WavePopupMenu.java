/*
 * Adds a details entry and an uncommit-destination-wave entry to a wave blotter's popup menu, and
 * each entry forwards its click to the blotter. The uncommit entry is placed in the menu only when
 * the blotter's configuration enables it, and it is enabled only for a suitable single selection.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.base.Wave;
import com.brirador.neuron.gui.AbstractWaveBlotter;
import com.aldavio.config.GUIConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class WavePopupMenu extends AbstractWavePopupMenu {
    private AbstractWaveBlotter waveBlotter;

    private JMenuItem showDetails;

    private JMenuItem uncommitWave;

    public WavePopupMenu(AbstractWaveBlotter waveBlotter) {
        super(waveBlotter);
        this.waveBlotter = waveBlotter;
    }

    @Override
    protected void createMenuItems() {
        // Both items must exist before addListeners runs, because addListeners dereferences them
        // directly.
        showDetails = createMenuItem("show_details");
        uncommitWave = createMenuItem("uncommit_destination_wave");
        super.createMenuItems();
    }

    @Override
    protected void addListeners() {
        showDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                waveBlotter.showDetails();
            }
        });
        uncommitWave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                waveBlotter.uncommitDestinationWave();
            }
        });
        super.addListeners();
    }

    @Override
    protected void addMenuItems() {
        popupMenu.add(showDetails);
        // The flag key is the blotter's resource bundle key plus ".popup.uncommit". When the flag
        // is off, the item is still created and toggled but never shown.
        if (GUIConfiguration.isEnabled(getBlotter().getResourceBundleKey() + ".popup.uncommit")) {
            popupMenu.add(uncommitWave);
        }
        super.addMenuItems();
    }
    
    protected void enableItemsBasedOnSelection() {
        Wave[] waves = waveBlotter.getSelectedWaves();
        // The item needs exactly one selected algorithm wave with uncommitted quantity left. A
        // total of 100 with 40 committed leaves 60, so the item is enabled; with 100 committed, 0
        // is left and it is disabled, as it is for an empty or multiple selection.
        if (waves.length == 1 && waves[0].algorithmWave &&
            (waves[0].getTotalQuantity() - waves[0].getCommitedQuantity()) > 0) {
            uncommitWave.setEnabled(true);
        } else {
            uncommitWave.setEnabled(false);
        }
    }

}
