package com.brirador.neuron.gui.cashalerts;

import java.util.EventListener;

/**
 * Told when a basket reaches its cash limit.
 */
public interface CashAlertListener extends EventListener {

    public void cashAlert(CashAlertEvent e);
}
