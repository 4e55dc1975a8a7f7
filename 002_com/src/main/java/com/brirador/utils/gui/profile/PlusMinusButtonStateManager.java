/*
 * Saves a PlusMinusButton's plus or minus setting into the inherited componentState and writes it
 * back later. Restore can run with the button's action, item and change listeners detached, so
 * putting the saved value back does not notify them. The finally block reattaches those listeners
 * even when the cast or the setter throws.
 */
package com.brirador.utils.gui.profile;

import com.brirador.ui.PlusMinusButton;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeListener;

public class PlusMinusButtonStateManager extends ComponentStateManager {
    @Override
    public void save(Component component) throws Exception {
        PlusMinusButton plusMinusButton = (PlusMinusButton) component;
        Boolean state = plusMinusButton.isPlus();
        componentState.setState(state);
    }

    @Override
    public void restore(Component component, boolean withListeners)
            throws Exception {
        PlusMinusButton plusMinusButton = (PlusMinusButton) component;

        // When withListeners is true, the empty arrays are used, nothing is detached and listeners
        // see the change. When it is false, the button's current listeners of all three kinds are
        // captured here so they can be removed and re-added.
        ActionListener[] actionListeners = (withListeners ? EMPTY_ACTION_LISTENERS
                : plusMinusButton.getActionListeners());
        ItemListener[] itemListeners = (withListeners ? EMPTY_ITEM_LISTENERS
                : plusMinusButton.getItemListeners());
        ChangeListener[] changeListeners = (withListeners ? EMPTY_CHANGE_LISTENERS
                : plusMinusButton.getChangeListeners());

        try {
            for (int i = 0; i < actionListeners.length; i++) {
                plusMinusButton.removeActionListener(actionListeners[i]);
            }
            for (int i = 0; i < itemListeners.length; i++) {
                plusMinusButton.removeItemListener(itemListeners[i]);
            }
            for (int i = 0; i < changeListeners.length; i++) {
                plusMinusButton.removeChangeListener(changeListeners[i]);
            }
            // A ClassCastException here still runs the finally block, so every listener that was
            // removed is back before the exception propagates.
            Boolean booleanState = (Boolean) componentState.getState();
            plusMinusButton.setPlus(booleanState);
        } finally {
            for (int i = 0; i < actionListeners.length; i++) {
                plusMinusButton.addActionListener(actionListeners[i]);
            }
            for (int i = 0; i < itemListeners.length; i++) {
                plusMinusButton.addItemListener(itemListeners[i]);
            }
            for (int i = 0; i < changeListeners.length; i++) {
                plusMinusButton.addChangeListener(changeListeners[i]);
            }
        }
    }
}
