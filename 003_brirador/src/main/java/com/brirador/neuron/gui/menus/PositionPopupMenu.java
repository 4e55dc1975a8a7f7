/*
 * Builds the Position blotter's pop-up menu with load and update items that call the blotter with
 * no arguments. Both items are created and wired from BasicPopupMenu's constructor, and it then
 * adds any summary or scroll check boxes the blotter supports.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.PositionBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The pop-up menu implementation for a Position blotter.
 */
public class PositionPopupMenu extends BasicPopupMenu {
    private PositionBlotter positionBlotter;

    private JMenuItem load;
    private JMenuItem update;

    /**
     * @param positionBlotter the Position blotter that owns this menu
     */
    public PositionPopupMenu(PositionBlotter positionBlotter) {
        super(positionBlotter);
        // Set after super returns. The listeners read it only when clicked, after construction has
        // finished.
        this.positionBlotter = positionBlotter;
    }

    protected void createMenuItems() {
        load = createMenuItem("load");
        update = createMenuItem("update");
    }

    protected void assignIcons() {
    }

    protected void addListeners() {
        load.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                positionBlotter.load();
            }
        });
        update.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                positionBlotter.update();
            }
        });
    }

    /**
     * Load comes before update in the menu.
     */
    protected void addMenuItems() {
        popupMenu.add(load);
        popupMenu.add(update);
    }
}
