/*
 * Runs BasketBlotter.processDelete on its own thread; since that call is then off the event
 * dispatch thread, processDelete removes the baskets directly.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;

class DeleteBasketsThread extends Thread
{

    private final Basket[] baskets;
    private final BasketBlotter blotter;

    DeleteBasketsThread(final BasketBlotter blotter, final Basket[] baskets)
    {
        this.blotter = blotter;
        this.baskets = baskets;
    }

    public void run()
    {
        blotter.processDelete(baskets);
    }
}
