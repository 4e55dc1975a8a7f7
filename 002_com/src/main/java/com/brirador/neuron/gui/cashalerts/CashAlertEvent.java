package com.brirador.neuron.gui.cashalerts;

import com.brirador.base.Basket;

import java.util.EventObject;

/**
 * A basket has reached its cash limit; the basket is the source.
 */
public class CashAlertEvent extends EventObject {

    private static final long serialVersionUID = 0L;

    public CashAlertEvent(Basket basket) {
        super(basket);
    }

    public Basket getBasket() {
        return (Basket) getSource();
    }

    public String getBasketID() {
        return getBasket().getID();
    }
}
