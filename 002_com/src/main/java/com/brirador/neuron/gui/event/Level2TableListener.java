/*
 * Callback that receives a Level2TableEvent when a selection changes.
 */
package com.brirador.neuron.gui.event;

import java.util.EventListener;

public interface Level2TableListener extends EventListener {
    void selectionChanged(Level2TableEvent e);
}
