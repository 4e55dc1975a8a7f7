package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Basket;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.neuron.orders.OrderBean;

import java.awt.Component;

/**
 * A wrapper interface around the OrderPanel and the OrderPaneGroup
 */
public interface IOrderPanelMediator {

    /**
     * This method is invoked by an order pane
     * @param sender the sending order pane component
     * @param order the order that is being sent
     */
    void sendOrder(Component sender, OrderBean order, BasketBean basketBean, Basket selectedBasket);

}
