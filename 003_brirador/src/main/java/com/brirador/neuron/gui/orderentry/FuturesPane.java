/*
 * Futures order pane. It names itself "Futures" and lays out the inherited maturity, price and
 * order fields. It marks each order as security type FUT after the derivative base has filled in
 * the handling instruction and maturity.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.message.ZOrder;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FuturesPane extends DerivativesPane {
    public FuturesPane(OrderEntryFrame frame) {
        super(frame);
    }
    
    protected String getOrderTypeName() {
        return "Futures";
    }
    
    /**
     * Blank labels pad each group to seven components so the four groups line up, with the
     * maturity pair placed right after the symbol.
     */
    protected void layoutPanel(JPanel panel) {
        panel.add(symbolLabel);
        panel.add(maturityLabel);
        panel.add(orderQuantityLabel);
        panel.add(orderTypeLabel);
        panel.add(destination.destinationLabel);
        panel.add(new JLabel());
        panel.add(new JLabel());
        
        panel.add(symbolCombo);
        panel.add(maturitySpinner);
        panel.add(orderQuantitySpinner);
        panel.add(orderTypeCombo);
        panel.add(destination.destinationComboBox);
        panel.add(new JLabel());
        panel.add(new JLabel());
        
        panel.add(lastLabel);
        panel.add(bidLabel);
        panel.add(askLabel);
        panel.add(timeInForceLabel);
        panel.add(limitPriceLabel);
        panel.add(stopPriceLabel);
        panel.add(new JLabel());
        
        panel.add(lastButton);
        panel.add(bidButton);
        panel.add(askButton);
        panel.add(timeInForceCombo);
        panel.add(limitPriceSpinner);
        panel.add(stopPriceSpinner);
        panel.add(new JLabel());
    }
    
    protected void copySpecializedFieldsIntoOrder(ZOrder order) {
        // The base call runs first, so its maturity and handling fields are set before the
        // security type is added.
        super.copySpecializedFieldsIntoOrder(order);
        
        order.SecurityType = "FUT";
    }
    
    /**
     * Empty, so futures orders add no extra summary text.
     */
    protected void addSpecializedOrderSummary(StringBuffer theOrderSummary) {
    }
    
}
