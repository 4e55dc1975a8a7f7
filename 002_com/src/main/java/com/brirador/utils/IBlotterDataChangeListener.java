package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.neuron.gui.AbstractWaveBlotter;

/**
 * Lets listeners reach the wave blotter, look up baskets by name and show status messages.
 */
public interface IBlotterDataChangeListener {

    public AbstractWaveBlotter getWaveBlotter();

    public Basket getBasket(String name);

    public void setMessage(String aMessage);
}
