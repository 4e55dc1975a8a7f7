/*
 * Callbacks for blotter data changes: get the wave blotter or a basket by id, set a message, and
 * update or switch to a basket from IBlotterData.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.gui.IWaveBlotter;

public interface IBlotterDataChangeListener {
    public IWaveBlotter getWaveBlotter();

    public Basket getBasket(String aBasketID);

    public void setMessage(String aMessage);

    public void updateBasket(IBlotterData aData);

    public void switchBasket(IBlotterData aData);
}
