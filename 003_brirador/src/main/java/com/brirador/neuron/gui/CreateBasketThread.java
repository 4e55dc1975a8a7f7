/*
 * Runs BasketPanel.processCreateBasketBean for one bean on its own thread, so the caller does not
 * wait; the caller must call start().
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.orders.BasketBean;

class CreateBasketThread extends Thread {

    private final BasketBean basketBean;
    private final BasketPanel basketPanel;

    CreateBasketThread(BasketPanel basketPanel, BasketBean basketBean) {
        super();
        this.basketPanel = basketPanel;
        this.basketBean = basketBean;
    }

    public void run() {
        this.basketPanel.processCreateBasketBean(this.basketBean);
    }
}
