/*
 * Sends one order built from the given beans and reports the outcome to the attached order panel,
 * either from wave callbacks or right after the send returns. setOrderPanel must be called before
 * sendOrder, since every outcome path calls the panel.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Basket;
import com.brirador.base.DelegatingWaveListener;
import com.brirador.base.IWaveListener;
import com.brirador.base.WaveEvent;
import com.brirador.neuron.gui.ProgressWaveListener;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.neuron.orders.SingleOrder;
import com.brirador.utils.Log;

import java.awt.Component;

public class OrderPanelMediator implements IOrderPanelMediator {
    
    protected IOrderPanel orderPanel;
    
    public void setOrderPanel(IOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }
    
    public void sendOrder(Component parentComponent, OrderBean orderBean, BasketBean basketBean, Basket selectedBasket) {
        try {
            final SingleOrder singleOrder = new SingleOrder(orderBean, basketBean, selectedBasket);
            // The delegating listener passes events to the shared progress listener and to a
            // one-shot listener, which reports to the panel and then detaches itself after
            // completion or failure.
            final DelegatingWaveListener waveListener = new DelegatingWaveListener();
            waveListener.addWaveListener(ProgressWaveListener.getInstance());
            waveListener.addWaveListener(new IWaveListener() {
                public void executionStarted(WaveEvent waveEvent) {
                }
                
                public void executionCompleted(WaveEvent waveEvent) {
                    orderPanel.sendOrderSuccessful(waveEvent.getWave(), orderBean);
                    waveListener.removeWaveListener(this);
                }
                
                public void executionFailed(WaveEvent waveEvent) {
                    // Order errors take precedence over the event's exception; if there is
                    // neither, the failure is not reported to the panel.
                    if (singleOrder.getErrorList() != null && singleOrder.getErrorList().size() > 0) {
                        orderPanel.sendOrderFailed(singleOrder.getErrorList());
                    } else
                    if (waveEvent.getException() != null) {
                        orderPanel.sendOrderFailed(waveEvent.getException());
                    }
                    waveListener.removeWaveListener(this);
                }
            });
            singleOrder.send(parentComponent, waveListener);

            // Errors gathered during send itself are reported here, without waiting for a wave
            // callback.
            if (singleOrder.getErrorList() != null && singleOrder.getErrorList().size() > 0) {                
                orderPanel.sendOrderFailed(singleOrder.getErrorList());
            }
        } catch (Throwable t) {
            Log.logException(5, t);
            orderPanel.sendOrderFailed(t);
        }
    }
}
