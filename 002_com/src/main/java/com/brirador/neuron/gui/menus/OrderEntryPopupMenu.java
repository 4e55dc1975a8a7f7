/*
 * Popup menu for the order entry blotter with two entries that open the stored actions and Level 1
 * display editors on the blotter. Both are registered with addDoNotDisableItem and handled by this
 * object's actionPerformed, which picks the action by event source.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.orderentry.OrderEntryBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class OrderEntryPopupMenu extends BasicPopupMenu implements ActionListener {

    private JMenuItem editStoredActions;
    private JMenuItem editLevel1Display;

    public OrderEntryPopupMenu(OrderEntryBlotter blotter) {
        super(blotter);
    }

    @Override
    protected void createMenuItems() {
        editStoredActions = createMenuItem("stored_actions");
        editStoredActions.addActionListener(this);
        addDoNotDisableItem(editStoredActions);
        editLevel1Display = createMenuItem("level1display");
        editLevel1Display.addActionListener(this);
        addDoNotDisableItem(editLevel1Display);
    }

    @Override
    protected void addMenuItems() {
        // Added in reverse of creation order, so the Level 1 display item is listed above stored
        // actions.
        popupMenu.add(editLevel1Display);
        popupMenu.add(editStoredActions);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == editStoredActions) {
            getOrderEntryBlotter().editStoredActions();
        } else if (source == editLevel1Display) {
            getOrderEntryBlotter().editLevel1Display();
        }
    }

    /**
     * The cast holds as long as getBlotter returns the blotter given to the constructor, which
     * only accepts an OrderEntryBlotter.
     */
    private OrderEntryBlotter getOrderEntryBlotter() {
        return (OrderEntryBlotter) getBlotter();
    }

}
