/*
 * Runs BasketPanel.processModifyBasketBean for one bean on its own thread, so the caller does not
 * wait; the caller must call start().
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.orders.BasketBean;

class ModifyBasketThread extends Thread {

    private final BasketBean basketBean;
    private final BasketPanel basketPanel;

    ModifyBasketThread(BasketPanel basketPanel, BasketBean basketBean) {
        super();
        this.basketPanel = basketPanel;
        this.basketBean = basketBean;
    }

    public void run() {
        this.basketPanel.processModifyBasketBean(this.basketBean);
    }
}
