package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.neuron.gui.AbstractWaveBlotter;

/**
 * Lets listeners reach the wave blotter and look up baskets by name.
 */
public interface IBlotterDataChangeListener {

    public AbstractWaveBlotter getWaveBlotter();

    public Basket getBasket(String name);
}
