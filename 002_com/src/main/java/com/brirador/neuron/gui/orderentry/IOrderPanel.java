/*
 * Callbacks reporting a sent order's outcome: success with its wave and order, or failure as one
 * throwable or a list of messages.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Wave;
import com.brirador.neuron.orders.OrderBean;

import java.util.List;

public interface IOrderPanel {
    void sendOrderSuccessful(Wave wave, OrderBean order);
    void sendOrderFailed(Throwable msg);
    void sendOrderFailed(List msgs);
}
