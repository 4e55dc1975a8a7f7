/*
 * Provides the futures order form on top of DerivativesPane. It lays out and restores a fixed set
 * of fields that includes the maturity chooser, and tags every extracted bean with security type
 * "FUT". insertBean only delegates, and the specialized summary adds nothing.
 */
package com.brirador.neuron.gui.orderentry;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The Panel used to Order Futures
 *
 */
public class FuturesPane extends DerivativesPane {
    public static final String ORDER_PANE_NAME = "Futures";

    public FuturesPane(OrderPaneGroup group) {
        super(group, ORDER_PANE_NAME);
        // The preference ID gets the prefix "Futures ", following the same scheme as the Equities
        // pane.
        reset.getPreferenceNode().setID(ORDER_PANE_NAME+" "+reset.getPreferenceNode().getID());
    }

    @Override
    public String getOrderPaneName() {
        return ORDER_PANE_NAME;
    }

    /**
     * Sets all values on the panel to match the values supplied in the
     * given IBean.
     * @param bean a IBean containing all the values to be set.
     */
    @Override
    public void insertBean(IBean bean) {
        super.insertBean(bean);
    }

    /**
     * Sets all values for the given IBean using the
     * values from this panel.
     */
    @Override
    public void extractBean(IMutableBean bean) {
        super.extractBean(bean);
        // Set after base extraction, so "FUT" takes precedence over any security type the base
        // class may have written.
        bean.setSecurityType("FUT");
    }

    @Override
    protected void layoutPanel(JPanel panel) {
        // Starts from cleared collections. Maturity, stop price and time in force are added with
        // the plain form of add, while target quantity, the quote buttons and the customer fields
        // pass false.
        reset.clearCollections();

        if (symRefEnable) {
            reset.add(symRefLabel, symbolRefCombo);
        }
        reset.add(symbolLabel, symbolCombo);
        reset.add(orderQtyLabel, orderQtySpinner);
        reset.add(orderTypeLabel, orderTypeComboBox);
        reset.add(limitPriceLabel, limitPriceSpinner);

        reset.add(maturityLabel, maturityDateChooser);
        reset.add(destinationLabel, destinationComboBox);
        reset.add(stopPriceLabel,stopPriceSpinner);
        reset.add(timeInForceLabel, timeInForceCombo);

        reset.add(targetQtyLabel, targetQtyField, false);
        reset.add(askLabel, askButton, false);
        reset.add(bidLabel, bidButton, false);
        reset.add(lastLabel, lastButton, false);
        reset.add(custAccStrat.getCustomerLabel(), custAccStrat.getCustomerComboBox(), false);
        reset.add(custAccStrat.getAccountLabel(), custAccStrat.getAccountComboBox(), false);
        reset.add(custAccStrat.getStrategyLabel(), custAccStrat.getStrategyField(), false);

        reset.setManagedComponent(panel);
    }

    @Override
    protected Component[] getRestorableComponents() {
        // The maturity chooser is listed first among the restored components.
        Component comps[] = {
            maturityDateChooser,
            orderQtySpinner,
            orderTypeComboBox,
            destinationComboBox,
            timeInForceCombo,
            limitPriceSpinner,
            stopPriceSpinner,
            custAccStrat.getCustomerComboBox(), custAccStrat.getAccountComboBox(), custAccStrat.getStrategyField()
        };
        return comps;
    }

    @Override
    protected void addSpecializedOrderSummary(StringBuffer sb) {

    }

}
