/*
 * Window listener that, when the user tries to close the window, runs the owning basket execution
 * panel's cancel handling.
 */
package com.brirador.neuron.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CancelOnCloseListener extends WindowAdapter {
    private final BasketExecutionPanel owner;

    CancelOnCloseListener(final BasketExecutionPanel owner) {
        this.owner= owner;
    }

    public void windowClosing(WindowEvent e) {
        owner.handleCancelButton();
    }
}
