package com.brirador.neuron.gui;

import com.brirador.base.Basket;

/**
 * The result of creating a basket from a BasketBean: the created basket, or the symbols that were
 * not valid entries of the security master, so the caller can offer the Security Loader.
 */
public class CreateBasketBean {

    private Basket basket;
    private String[] invalidSymbolArray;

    public Basket getBasket() {
        return basket;
    }

    public void setBasket(Basket basket) {
        this.basket = basket;
    }

    public String[] getInvalidSymbolArray() {
        return invalidSymbolArray;
    }

    public void setInvalidSymbolArray(String[] invalidSymbolArray) {
        this.invalidSymbolArray = invalidSymbolArray;
    }
}
