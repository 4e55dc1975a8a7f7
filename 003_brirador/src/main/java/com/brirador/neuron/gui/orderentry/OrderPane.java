/*
 * Builds and runs the shared widgets of one order-entry form: symbol, quantity, order type, limit
 * and stop price, time in force, destination and last/bid/ask quote buttons. Subclasses supply the
 * order type name, the order type combo, extra widgets, the panel layout, extra order fields and
 * extra summary text. The pane listens to its own widgets and forwards symbol and quantity changes
 * to the owning OrderEntryFrame. After every change it asks the frame to rebuild the summary,
 * which calls back into setSummaryText. When an order is built, copyGUIFieldsIntoOrderBean moves
 * the widget values into the order.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.OrderData;
import com.brirador.base.WaveData;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.components.DestinationFields;
import com.brirador.neuron.gui.components.SymbolCombo;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.sahara.quotefeed.level2.utils.Level2QuoteUtilities;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.spinners.DoubleSpinner;
import com.brirador.utils.gui.spinners.LongSpinner;
import com.brirador.utils.gui.spinners.SpinnerUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

abstract class OrderPane implements ActionListener, ChangeListener {

    protected OrderEntryFrame orderEntryFrame;
    protected ComponentSettings settings;
    protected DestinationFields destination;
    protected SymbolCombo symbolCombo;
    protected LongSpinner orderQuantitySpinner;
    protected DoubleSpinner limitPriceSpinner;
    protected DoubleSpinner stopPriceSpinner;
    protected FieldsComboBox orderTypeCombo;
    protected FieldsComboBox timeInForceCombo;
    protected JButton lastButton;
    protected JButton bidButton;
    protected JButton askButton;
    protected JLabel symbolLabel;
    protected JLabel orderQuantityLabel;
    protected JLabel orderTypeLabel;
    protected JLabel lastLabel;
    protected JLabel bidLabel;
    protected JLabel askLabel;
    protected JLabel timeInForceLabel;

    /**
     * The order of steps matters: settings must be read from the frame's blotter before
     * createComponents uses it. The abstract hooks called from createComponents run inside this
     * constructor, before any subclass field initializers have run.
     */
    public OrderPane(OrderEntryFrame orderEntryFrame) {

        this.orderEntryFrame = orderEntryFrame;
        settings = orderEntryFrame.blotter.settings;
        createComponents();
        initializeFields();
    }

    protected abstract String getOrderTypeName();


    protected abstract void createSpecializedComponents();


    protected abstract FieldsComboBox createOrderTypeCombo();

    private void createComponents() {

        // Every widget is tagged with getOrderTypeName(), so each concrete pane must return a
        // usable name before its own fields are set.
        symbolCombo = new SymbolCombo(getOrderTypeName());
        symbolCombo.addActionListener(this);
        orderQuantitySpinner = SpinnerUtilities.createQuantitySpinner(settings, "orderqty", 0L, 0L);
        orderQuantitySpinner.addChangeListener(this);
        orderTypeCombo = createOrderTypeCombo();
        orderTypeCombo.addActionListener(this);
        limitPriceSpinner = SpinnerUtilities.createPriceSpinner(settings, "price");
        limitPriceSpinner.addChangeListener(this);
        destination = new DestinationFields(getOrderTypeName(), true);
        destination.destinationComboBox.addActionListener(this);
        stopPriceSpinner = SpinnerUtilities.createPriceSpinner(settings, "stoppx");
        stopPriceSpinner.addChangeListener(this);
        timeInForceCombo = new FieldsComboBox(settings, "timeinforce", Fields.TIMEINFORCE);
        lastButton = settings.createColoredButton("last", Color.YELLOW);
        lastButton.addActionListener(this);
        bidButton = settings.createColoredButton("bid", Color.GREEN);
        bidButton.addActionListener(this);
        askButton = settings.createColoredButton("ask", Color.RED);
        askButton.addActionListener(this);
        // The three quote buttons are shrunk to the height of the quantity spinner so they line up
        // with the spinner rows.
        LayoutUtilities.shrinkHeights(new JComponent[]{lastButton, bidButton, askButton}, orderQuantitySpinner);

        symbolLabel = registerLabelComponentPair("Symbol", symbolCombo);
        orderQuantityLabel = registerLabelComponentPair("Quantity", orderQuantitySpinner);
        orderTypeLabel = registerLabelComponentPair("Order Type", orderTypeCombo);
        lastLabel = registerLabelComponentPair("Last", lastButton);
        bidLabel = registerLabelComponentPair("Bid", bidButton);
        askLabel = registerLabelComponentPair("Ask", askButton);
        timeInForceLabel = registerLabelComponentPair("Time In Force", timeInForceCombo);

        // Runs last, so subclasses can rely on every shared widget and label already existing.
        createSpecializedComponents();
    }


    protected void registerLabelComponentPair(JLabel label, JComponent component) {

        orderEntryFrame.registerLabelComponentPair(label, component, getOrderTypeName());
    }


    protected JLabel registerLabelComponentPair(String name, JComponent component) {

        return orderEntryFrame.registerLabelComponentPair(name, component, getOrderTypeName());
    }


    protected abstract void layoutPanel(JPanel panel);

    /**
     * The grid has four rows, with the column count derived from how many components the subclass
     * adds, and a 6-pixel horizontal gap. Putting it in the NORTH slot of a BorderLayout keeps it
     * at its preferred height instead of stretching to fill the window.
     */
    public JPanel createPanel() {

        JPanel fillerA = new JPanel(new GridLayout(4, 0, 6, 0));
        fillerA.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        layoutPanel(fillerA);

        JPanel fillerB = new JPanel(new BorderLayout());
        fillerB.add(fillerA, BorderLayout.NORTH);
        return fillerB;
    }

    /**
     * Returns the four widgets whose values are to be checked before an order is accepted; callers
     * get a fresh raw list each time.
     */
    ArrayList getOrderFieldsToCheck() {

        ArrayList components = new ArrayList();
        components.add(symbolCombo);
        components.add(orderQuantitySpinner);
        components.add(limitPriceSpinner);
        components.add(stopPriceSpinner);
        return components;
    }


    /**
     * Returns the symbol text component and the order type combo, the widgets that are restored
     * while their listeners stay attached.
     */
    ArrayList getRestoreWithListeners() {
        ArrayList components = new ArrayList();
        components.add(symbolCombo.getSymbolComponent());
        components.add(orderTypeCombo);
        return components;
    }


    protected abstract void copySpecializedFieldsIntoOrder(ZOrder order);


    /**
     * A price spinner that is disabled for the current order type leaves Price or StopPx in the
     * order unchanged. The subclass hook runs last, so it can overwrite any field set here.
     */
    void copyGUIFieldsIntoOrderBean(OrderBean orderBean) {

        ZOrder order = orderBean.getOrder();
        if (limitPriceSpinner.isEnabled()) {
            order.Price = limitPriceSpinner.getDoubleValue();
        }

        if (stopPriceSpinner.isEnabled()) {
            order.StopPx = stopPriceSpinner.getDoubleValue();
        }

        order.setSymbolWithSuffix(Fields.formatTicker(symbolCombo.getSymbolFieldText()));
        order.OrderQty = orderQuantitySpinner.getLongValue();
        // Drops the first hyphen and the character after it, so a value such as "1-x" is stored as
        // "1".
        order.OrdType = orderTypeCombo.getSelectedValue().replaceFirst("-.", "");
        order.setTimeInForce(timeInForceCombo.getSelectedValue());
        destination.populateOrderBean(orderBean);
        copySpecializedFieldsIntoOrder(order);
    }

    private void initializeFields() {

        // Re-selects the current order type after the listener was added. If the combo fires an
        // action event on selection, as a JComboBox does, this runs orderTypeChanged, which
        // enables or disables the price spinners.
        orderTypeCombo.setSelectedIndex(orderTypeCombo.getSelectedIndex());
        orderQuantitySpinner.setValue(100L, false);
    }

    void setFromLevel2(Level2QuoteUtilities.QuoteSummary qs) {

        // Uses the summary's high price as the limit price, which may also switch the order type.
        setLimitPrice(qs.high);
        orderQuantitySpinner.setValue(qs.quantity, false);
    }

    /**
     * The listener is detached while the text is set, so a programmatic symbol change does not
     * reach symbolChangedFromCombo. The finally block reattaches it even if setting the text
     * throws.
     */
    void setSymbol(String symbol) {
        symbolCombo.removeActionListener(this);
        try {
            symbolCombo.setSymbolFieldText(symbol);
        } finally {
            symbolCombo.addActionListener(this);
        }
    }

    /**
     * Reads only the first destination and the first wave. A zero quantity or a null order type
     * leaves those widgets as they are.
     */
    void setFields(OrderData order, WaveData waves) {

        destination.setDestination(order.getDestinationOption(0), order.getDestinationName(0));

        long quantity = (long) waves.getQuantity(0);
        if (quantity > 0) {
            orderQuantitySpinner.setValue(quantity, true);
        }

        String typeName = waves.getOrderType(0);
        if (typeName != null) {
            orderTypeCombo.setSelectedValue(typeName);
        }

        double value = waves.getPriceDelta(0);
        int priceType = waves.getPriceType(0);
        // The limit price is copied only for this one price type and only when the delta is
        // positive.
        if (value > 0 && priceType == 24) {
            setLimitPrice(value);
        }
    }

    void setQuoteText(String last, String bid, String ask) {

        lastButton.setText(last);
        bidButton.setText(bid);
        askButton.setText(ask);
    }

    /**
     * Quantity can only go down here. With the spinner at 500 and a target of 300 it becomes 300,
     * while a target of 600 leaves it at 500.
     */
    void targetQuantityChanged(long quantity) {

        if (orderQuantitySpinner.getLongValue() > quantity) {
            orderQuantitySpinner.setValue(quantity, false);
        }
    }

    /**
     * Both price spinners share one tick size, so their arrows step by the same amount.
     */
    void tickSizeChanged(Double tickSize) {

        limitPriceSpinner.getNumberModel().setStepSize(tickSize);
        stopPriceSpinner.getNumberModel().setStepSize(tickSize);
    }

    /**
     * Quote text that does not parse as a number is ignored, so the limit price stays as it was:
     * "12.5" sets 12.5, while non-numeric text changes nothing.
     */
    private void setLimitPrice(JButton button) {

        try {
            setLimitPrice(Double.parseDouble(button.getText()));
        } catch (Throwable e) {
            // quote text is not a price
        }
    }

    /**
     * When the current order type takes no price, the type is switched to "2" first and then the
     * price is written into the limit spinner.
     */
    private void setLimitPrice(double value) {

        if (ZOrder.requiresPrice(orderTypeCombo.getSelectedValue()) == false) {
            orderTypeCombo.setSelectedValue("2");
        }
        limitPriceSpinner.setValue(new Double(value));
    }

    /**
     * Handle changes to components.
     */
    public void actionPerformed(ActionEvent e) {

        // Events from the destination combo match no branch but still fall through to the summary
        // refresh below.
        Object source = e.getSource();

        if (source == symbolCombo.getEventSource()) {
            orderEntryFrame.symbolChangedFromCombo(symbolCombo.getSymbolFieldText());
        } else if (source == lastButton) {
            setLimitPrice(lastButton);
        } else if (source == bidButton) {
            setLimitPrice(bidButton);
        } else if (source == askButton) {
            setLimitPrice(askButton);
        } else if (source == orderTypeCombo) {
            orderTypeChanged(orderTypeCombo.getSelectedValue());
        }
        orderEntryFrame.updateSummaryPanel(null);
    }


    protected void orderQuantityChanged(long qty) {

        orderEntryFrame.orderQuantityChanged(qty);
    }


    protected void orderTypeChanged(String typeName) {

        limitPriceSpinner.setEnabled(ZOrder.requiresPrice(typeName));
        stopPriceSpinner.setEnabled(ZOrder.isStop(typeName));
    }


    /**
     * Every spinner change refreshes the summary, but only the quantity spinner is also reported
     * to the frame.
     */
    public void stateChanged(ChangeEvent e) {

        if (e.getSource() == orderQuantitySpinner) {
            orderQuantityChanged(orderQuantitySpinner.getLongValue());
        }

        orderEntryFrame.updateSummaryPanel(null);
    }


    protected abstract void addSpecializedOrderSummary(StringBuffer sb);


    /**
     * Appends nothing when the symbol field is empty. With quantity 100, maxQty 500, symbol XYZ, a
     * "Limit ..." type, limit 10.5 and stop 10.0 enabled, it produces roughly ".   100/500 XYZ
     * Limit order at 10.5/10.0". The quantity is formatted by Quantity.formatLong.
     */
    void setSummaryText(StringBuffer sb, long maxQty, Basket basket) {

        String symbol = symbolCombo.getSymbolFieldText();

        if (symbol.length() > 0) {
            long quantity = orderQuantitySpinner.getLongValue();
            String quantityString = Quantity.formatLong(quantity);

            // The maximum is shown only when it exceeds the entered quantity, so an equal or
            // smaller maxQty shows the quantity alone.
            if (maxQty > quantity) {
                quantityString = quantityString + "/" + maxQty;
            }

            String orderTypeText = ((String) orderTypeCombo.getSelectedItem());
            // Keeps only the text before the first whitespace of the displayed order type.
            orderTypeText = orderTypeText.replaceFirst("\\s.*", "");

            sb.append(".   " + quantityString);
            sb.append(" " + symbol);
            sb.append(" " + orderTypeText + " order");

            if (limitPriceSpinner.isEnabled()) {
                sb.append(" at " + limitPriceSpinner.getDoubleValue());
            }

            if (stopPriceSpinner.isEnabled()) {
                // Joins onto the limit price with "/" when there is one, otherwise starts with "
                // at ".
                sb.append(limitPriceSpinner.isEnabled() ? "/" : " at ");
                sb.append(stopPriceSpinner.getDoubleValue());
            }

            addSpecializedOrderSummary(sb);

            sb.append(".   Destination");

            if (destination.isAlgorithmSelected()) {
                sb.append(" algorithm");
            }

            sb.append(": " + destination.getSelectedDestination());

            // Basket figures are added only when a basket is given and contains this symbol. An
            // index basket shows buy/sell pairs for executed and leaves shares, while any other
            // basket shows total, executed and leaves shares.
            if (basket != null) {
                BasketSymbolStatus bss = basket.getSymbol(symbol);

                if (bss != null) {
                    if (basket.isIndex() == false) {
                        sb.append(".   Shares in basket: " + Quantity.formatLong(bss.getTotalShares()));
                        sb.append("  Executed: " + Quantity.formatLong(bss.getExecShares()));
                        sb.append("  Leaves: " + Quantity.formatLong(bss.getLeavesShares()));
                    } else {
                        sb.append(".   Executed: " + Quantity.formatLong(bss.getBuyExecShares()) + "/" + Quantity.formatLong(bss.getSellExecShares()));
                        sb.append("  Leaves: " + Quantity.formatLong(bss.getBuyLeavesShares()) + "/" + Quantity.formatLong(bss.getSellLeavesShares()));
                    }
                }
            }
        }
    }
}
