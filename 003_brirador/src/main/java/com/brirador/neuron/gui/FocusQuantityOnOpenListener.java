package com.brirador.neuron.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Listener used to set the focus to the quantity text field. */
class FocusQuantityOnOpenListener extends WindowAdapter {
    private final BasketExecutionPanel owner;

    FocusQuantityOnOpenListener(final BasketExecutionPanel owner) {
        this.owner = owner;
    }

    /**
     * AWT sends windowOpened only the first time the window is shown, so focus is set just once.
     */
    public void windowOpened(WindowEvent e) {
        owner.bepcAllUS.quantityField.requestFocus();
        owner.bepcAllUS.quantityField.updateUI();
    }
}
