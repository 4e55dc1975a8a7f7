/*
 * Turns one or more order beans into a sent wave. send checks the first bean's destination and
 * validates the symbols. It then stamps each order with a new ID, sending time, account and ticket
 * ID, validates every bean, and asks for confirmation. Finally it waves the orders into the given
 * basket or into a new one built from the basket bean. A failed step returns null instead of a
 * Wave, and the validation messages stay readable through getErrors. Stamping refuses the event
 * dispatch thread, so send must run on another thread; the confirmation dialog switches onto the
 * dispatch thread by itself.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.IWaveListener;
import com.brirador.base.Wave;
import com.brirador.message.MessageUtilities;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressWaveListener;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SingleOrder {

    /**
     * Supplies the basket ID, strategy, commission, billing, customer, account and basket quantity
     * when a new basket is created, and the quantity used when the basket's symbol is added or
     * resized.
     */
    protected BasketBean basketBean;
    /**
     * Only orderBeans[0] decides the destination check, the algorithm name and the basket symbol;
     * the other beans add orders and are validated.
     */
    protected OrderBean[] orderBeans;
    /**
     * When set, the orders are waved into this existing basket; when null, send creates a new
     * basket from basketBean.
     */
    protected Basket basket = null;

    /**
     * Set by each send that gets past the symbol check: null when every bean validates, otherwise
     * the messages of the first bean that has errors.
     */
    protected ArrayList errors = null;

    /** told of the wave's progress once the order is sent */
    private IWaveListener waveListener = ProgressWaveListener.getInstance();


    /**
     * Single-bean form bound to an existing basket; the two-argument constructor leaves basket
     * null, so its orders go to a new basket.
     */
    public SingleOrder(OrderBean orderBean, BasketBean basketBean, Basket basket) {
        this(new OrderBean[] {orderBean}, basketBean);
        this.basket = basket;
    }

    public SingleOrder(OrderBean[] orderBean, BasketBean basketBean) {
        this. basketBean = basketBean;
        this.orderBeans = orderBean;
    }

    /**
     * Preview the order on screen. Does not send the order anywhere.
     */
    public void preview() throws Throwable {
        // Runs every check and stamp of a real send, then shows the preview dialog, which returns
        // false, so no wave is executed.
        send(true);
    }

    /**
     * Send the order to the exchange and confirm it.
     */
    public Wave send() throws Throwable {
        return send(false);
    }

    /**
     * Send the order to the exchange.
     */
    public Wave send(boolean isPreview) throws Throwable {
        return send(isPreview, true);
    }

    /**
     * Send the order to the exchange and confirm it; the wave reports to the given listener. The
     * dialogs of this class are shown over the main frame, whatever the parent component.
     */
    public Wave send(Component parentComponent, IWaveListener waveListener) throws Throwable {
        // The given listener replaces the default one for this send and for every later send on
        // this object.
        this.waveListener = waveListener;
        return send(false, true);
    }

    public Wave send(boolean isPreview, boolean confirm) throws Throwable {
        //check if destination is connected
        if (!checkDestinationStatus(this.orderBeans[0].getDestinationType(), this.orderBeans[0].getDestinationName())) {
            // Only the first bean's destination is checked; a "Specific" destination that is not
            // connected stops the send here.
            return null;
        }

        //validate if the instrument is valid
        if (!validateSecurities()) {
            // SecurityMaster judges all symbols in one call; a false result ends the send and
            // leaves errors holding whatever an earlier send set.
            return null;
        }

        //insert additional fields into orders
        insertAdditionalFieldsIntoOrders();

        //run validation tests
        errors = validateOrders();

        //stop if there are errors.
        if (errors != null) {
            // Stamping has already happened at this point, so a send stopped by validation, like a
            // preview, has still drawn new client order IDs.
            return null;
        }

        //convert order-beans to ZOrders objects
        ZOrder[] orders = new ZOrder[orderBeans.length];
        for (int i = 0; i < orderBeans.length; i++) {
            // Orders keep bean order, which is the order shown in the confirmation dialog and
            // passed to the wave.
            orders[i] = orderBeans[i].getOrder();
        }

        //confirm the order
        if (confirm && !SingleOrder.confirmOrder(orders, basket, isPreview)) {
            return null;
        }

        //send and wave the order...
        if (basket != null) {
            // The symbol is added, or its total raised, before the wave, so the basket can hold
            // the shares the order needs.
            addSymbolsToBasket();
            return executeOnBasket(orders, basket);
        }
        return executeNewBasket(orders);
    }


    /**
     * A null or empty algorithm name on the first bean sends a plain wave; any other name routes
     * the wave through that algorithm.
     */
    private Wave executeOnBasket(ZOrder[] orders, Basket basket) {
        String algoName = orderBeans[0].getAlgorithmName();

        if (algoName == null || algoName.length() == 0) {
            return basket.executeWave(orders, waveListener);
        } else {
            return basket.executeDestinationWave(orders, algoName, waveListener);
        }
    }


    private Wave executeNewBasket(ZOrder[] orders) {
        Map basketinfo = new HashMap();
        basketinfo.put("newbasketid", basketBean.getBasketID());
        basketinfo.put("strategy", basketBean.getStrategy());
        basketinfo.put("commision", basketBean.getCommission());
        basketinfo.put("commisiontype", basketBean.getCommissionType());
        basketinfo.put("billingtype", basketBean.getBillingType());
        basketinfo.put("agency", Boolean.toString(basketBean.isAgency()));
        basketinfo.put("unsolicited", Boolean.toString(basketBean.isUnsolicited()));

        // Every order gets the same basket quantity from the bean; three orders with a basket
        // quantity of 500 give {500, 500, 500}.
        long[] quantities = new long[orders.length];
        for (int i = 0; i < quantities.length; i++) {
            quantities[i] = basketBean.getBasketQuantity();
        }

        return Basket.executeOrders(orders, basketBean.getCustomer(), basketBean.getAccount(), basketBean.getStrategy(),
                quantities, basketinfo, orderBeans[0].getAlgorithmName(), waveListener);
    }


    /**
     * Adds the order symbol to the basket, or raises its total shares if the order needs more.
     */
    protected void addSymbolsToBasket() {
        // Type 2 marks an index basket and type 1 any other; an existing symbol's total is
        // adjusted only in type 1.
        int basketType = (basket.isIndex()) ? 2 : 1;
        BasketSymbolStatus bss = basket.getSymbol(orderBeans[0].getOrder().getSymbolWithSuffix());
        if (bss == null) { //add symbol to the portfolio.
            // A new symbol starts with the basket quantity as its total shares and 0.0 as the
            // third argument.
            bss = BasketSymbolStatus.createBasketSymbolStatus(orderBeans[0].getOrder().getSymbolWithSuffix(), basketBean.getBasketQuantity(), 0.0, basketType);
            basket.addSymbol(bss);
            bss = basket.getSymbol(bss.getSymbol());
        } else if (basketType == 1) { //edit portfolio quantity if necessary
            long orderQty = orderBeans[0].getOrder().getOrderQty();
            // An order quantity of zero is counted as the basket quantity.
            if (orderQty == 0L) {
                orderQty = basketBean.getBasketQuantity();
            }
            long required = bss.getCommitedShares() + orderQty;
            // Example: 400 committed shares plus an order of 300 need 700; with a basket quantity
            // of 500 the new total is 700. The edit is made only when that total exceeds the
            // current one, so totals never shrink here.
            long newTotal = Math.max(required, basketBean.getBasketQuantity());
            if (newTotal > bss.getTotalShares()) {
                EditBSS editBSS = new EditBSS(bss.getSymbol());
                editBSS.setShares(newTotal);
                basket.edit(editBSS);
            }
        }
    }


    protected void insertAdditionalFieldsIntoOrders() throws Throwable {
        // Throws on the event dispatch thread, which is why send must be called from a worker
        // thread.
        if (EventQueue.isDispatchThread()) {
            throw new RuntimeException("This method cannot be invoked on event dispatch thread.");
        }
        ZConnection zconn = ZConnection.getInstance();
        // One GMT time string is shared by all orders of this send.
        String time = Fields.formatTime(zconn.getGMTTimeInstance());
        for (int i = 0; i < orderBeans.length; i++) {
            ZOrder ord = orderBeans[i].getOrder();
            // Each order draws a fresh unique ID; the ticket ID below joins SenderCompID and this
            // ID with a dot, so "ABC" and "42" give "ABC.42".
            ord.setClOrdID(zconn.getTradeStore().getUniqueId((short) 1));
            ord.SendingTime = time;
            String accnt = zconn.getRemoteTable().getFIXAccnt(ord.getDestinationName());
            // An account mapped to the destination overrides the order's own account; a null or
            // empty mapping leaves the account unchanged.
            if (accnt != null && !accnt.equals("")) {
                ord.Account = accnt;
            }
            if ("Specific".equals(orderBeans[i].getDestinationType())) {
                // For "Specific" destinations the comp IDs are set before the ticket ID is built,
                // so the ticket ID reads SenderCompID after setCompIDs has run.
                ZConnection.getInstance().getRemoteTable().setCompIDs(ord, 2, orderBeans[i].getDestinationName());
            }
            ord.TicketID = ord.SenderCompID + "." + ord.getClOrdID();
        }
    }


    /**
     * Returns the same list as getErrorList: null when the last validation passed or when no send
     * has reached validation.
     */
    public ArrayList getErrors() {
        return errors;
    }

    /** validation errors of the last send */
    public java.util.List getErrorList() {
        return errors;
    }


    /**
     * Validates the order beans in turn.
     * @return the error messages (String objects) of the first order with errors, or null if no errors.
     */
    protected ArrayList validateOrders() {
        // Stops at the first bean with errors, so beans after it are not validated in this send.
        for (int i = 0; i < this.orderBeans.length; i++) {
            validateOrderBean(orderBeans[i]);
            ArrayList errors = orderBeans[i].getErrors();
            if (errors != null && errors.size() > 0) {
                return errors;
            }
        }
        return null;
    }


    /**
     * Every rule runs and each failure adds its own message to the bean, so one order can collect
     * several errors.
     */
    private void validateOrderBean(OrderBean orderBean) {
        ZOrder ord = orderBean.getOrder();
        String symbol = ord.getSymbolWithSuffix();

        if (!Fields.validateTicker(symbol)) {
            orderBean.addError(symbol + " is an invalid symbol.");
        }

        if (ord.getOrderQty() == 0L) {
            orderBean.addError(symbol + " order quantity is zero.");
        }

        // Defaults to true, and in that case the open-shares checks below are skipped.
        boolean isOrderQtyIncreaseAllowed = PropertyFile.getInstance().getBoolean("IS_ORDERQTY_INCREASE_ALLOWED", true);

        // Only baskets of type "1" are checked, and only for a symbol the basket already holds.
        if (!isOrderQtyIncreaseAllowed && basket != null && basket.getBasketType().equals("1")) {
            BasketSymbolStatus bss = basket.getSymbol(symbol);
            if (bss != null) {
                if (bss.getOpenShares() <= 0) {
                    orderBean.addError("No Open Shares left to trade.");
                } else if (ord.getOrderQty() > bss.getOpenShares()) {
                    orderBean.addError("Order Quantity is greater-than Open Shares.");
                }
            }
        }

        if (ord.OrdType.equals("P")) {
            // An absolute peg difference above 1 is an error, except the exact value -1000, which
            // passes this check.
            if (Math.abs(ord.PegDifference) > 1) {
                if (ord.PegDifference != -1000) {
                    orderBean.addError("Peg difference cannot exceed 1.");
                }
            }
            // Decimals are counted from Double.toString after trailing zeros are removed: 0.05
            // leaves "05", two digits, accepted; 0.005 leaves "005", three digits, rejected;
            // -1000.0 leaves nothing.
            String pegDist = Double.toString(ord.PegDifference);
            int pegindex = pegDist.indexOf('.');
            if (pegindex != -1 && pegindex != pegDist.length() - 1) {
                String fraction = pegDist.substring(pegindex + 1);
                while (fraction.endsWith("0")) {
                    fraction = fraction.substring(0, fraction.length() - 1);
                }
                if (fraction.length() > 2) {
                    orderBean.addError("Peg difference must be in multiples of .01");
                }
            }
        }

        if (ord.MaxFloor > 0) {
            // Runs only for a positive MaxFloor: 250 fails with a remainder of 50, and 300 passes.
            if ((ord.MaxFloor % 100) > 0) {
                orderBean.addError("Display quantity must be in 100s.");
            }
            if (ord.MaxFloor > ord.OrderQty) {
                orderBean.addError("Display quantity cannot exceed order quantity.");
            }
        }

        if (ord.DiscretionDist > 0) {
            if (ord.DiscretionDist > 10) {
                orderBean.addError("Discretion distance cannot exceed 10.");
            }
            // Uses the same decimal-digit count as the peg difference, so 2.5 passes and 2.555
            // fails.
            String discDist = Double.toString(ord.DiscretionDist);
            int dotindex = discDist.indexOf('.');
            if (dotindex != -1 && dotindex != discDist.length() - 1) {
                String fraction = discDist.substring(dotindex + 1);
                while (fraction.endsWith("0")) {
                    fraction = fraction.substring(0, fraction.length() - 1);
                }
                if (fraction.length() > 2) {
                    orderBean.addError("Discretion distance must be in multiples of .01");
                }
            }
        }

        if (ord.MinQty > 0) {
            if ((ord.MinQty % 100) > 0) {
                orderBean.addError("Minimum quantity should be in 100s.");
            }
        }

        // Checked for every type that needs a price, whatever the rules above found.
        if (ZOrder.requiresPrice(ord.OrdType) && ord.Price == 0) {
            orderBean.addError(symbol + " order price is zero.");
        }

        if (ZOrder.isStop(ord.OrdType)) {
            if (ord.StopPx <= 0) {
                orderBean.addError("Stop price is not set.");
            }
            // For type "4" the price and stop must sit on the right side of each other: for a buy,
            // a stop of 10 with a price of 9.5 fails and a price of 10 passes. For a sell, the
            // price may not exceed the stop.
            if (ord.OrdType.equals("4")) {
                if (Fields.isBuySide(ord.Side)) {
                    if (ord.Price < ord.StopPx) {
                        orderBean.addError("Stop price must be less-than Order Price.");
                    }
                } else {
                    if (ord.Price > ord.StopPx) {
                        orderBean.addError("Stop price must be greater-than Order Price.");
                    }
                }
            }
        }

        if ("OPT".equals(ord.SecurityType) && ord.StrikePrice <= 0) {
            orderBean.addError("Strike price is not set.");
        }

        orderBean.addError(MessageUtilities.validateMaturity(ord.MaturityMonthYear, ord.MaturityDay));

        try {
            String algorithmName = orderBean.getAlgorithmName();
            // Fields.validateOrder runs only for orders without an algorithm, and its exception
            // message becomes a bean error.
            if (algorithmName == null || algorithmName.length() == 0) {
                Fields.validateOrder(ord);
            }
        } catch (Exception e) {
            orderBean.addError(e.getMessage());
        }
    }


    protected boolean validateSecurities() {
        String[] symbols = new String[orderBeans.length];
        for (int i = 0; i < orderBeans.length; i++) {
            symbols[i] = orderBeans[i].getOrder().getSymbolWithSuffix();
        }
        // All symbols are checked in one call, in bean order.
        return SecurityMaster.checkValidSymbols(symbols, null);
    }


    /**
     * Asks the user to confirm the order, if confirmation is enabled in the GUI config.
     * @return user response as a boolean: true|false for OK|Cancel respectively.
     */
    public static boolean confirmOrder(ZOrder order, Basket basket) {
        // The single-order form never previews.
        return confirmOrder(new ZOrder[] {order}, basket, false);
    }


    public static boolean confirmOrder(ZOrder[] orders, Basket basket, boolean isPreview) {
        return new OrderConfirm().confirm(orders, basket, isPreview);
    }


    /**
     * A fresh instance per call carries the dialog result out of the invokeAndWait runnable.
     */
    static class OrderConfirm {

        /**
         * Written on the dispatch thread and read once invokeAndWait returns; it stays false if
         * the runnable never sets it.
         */
        boolean result;

        final boolean confirm(final ZOrder[] orders, final Basket basket, final boolean isPreview) {
            // a preview must never go on to send the order
            if (!isPreview && !GuiConfigManager.getInstance().getConfig().isAskForConfirmation()) {
                return true;
            }
            // Off the dispatch thread, confirm reruns itself there and waits. If invokeAndWait
            // throws, result keeps its default false, so the order counts as not confirmed.
            if (!EventQueue.isDispatchThread()) {
                try {
                    EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            result = confirm(orders, basket, isPreview);
                        }
                    });
                } catch (Throwable t) {
                    //never mind.
                }
                return result;
            }
            StringBuffer sb = new StringBuffer();
            Object message = null;
            if (orders.length > 1) {
                sb.append("Releasing ").append(orders.length).append(" orders.\n");
                for (int i = 0; i < orders.length; i++) {
                    // Each order's two-line text is joined onto one line with commas.
                    sb.append(getOrderText(orders[i]).replaceAll("\\\n", ",  ")).append("\n");
                }
                // More than five orders are shown in a read-only scrolling text area, with its
                // height set from 6, instead of as a plain string.
                if (orders.length > 5) {
                    JTextArea text = new JTextArea(sb.toString());
                    text.setEditable(false);
                    JScrollPane scrollpane = new JScrollPane(text);
                    LayoutUtilities.setScrollPaneWidth(scrollpane, text);
                    LayoutUtilities.configureScrollPaneHeight(scrollpane, text, 6);
                    message = scrollpane;
                }
            } else {
                ZOrder order = orders[0];
                String securityType = Fields.getSecurityTypeDisplay(order.SecurityType);
                sb.append("Releasing new ");
                if (securityType.length() > 0) {
                    sb.append(securityType).append(" ");
                }
                sb.append("order.\n");
                sb.append(getOrderText(order));
                if (order.StopPx > 0) {
                    sb.append("\nStop price: ").append(order.StopPx);
                }
                if (order.OrdType.equals("P")) {
                    // Peg orders add a line with the order's DiscretionDist.
                    sb.append("\nDiscretion difference: ").append(order.DiscretionDist);
                }
                if (order.StrikePrice > 0) {
                    sb.append("\nStrike price: ").append(order.StrikePrice);
                }
                String maturity = MessageUtilities.getMaturity(order.MaturityMonthYear, order.MaturityDay);
                if (maturity.length() > 0) {
                    sb.append("\nMaturity: ").append(maturity);
                }
            }
            if (basket != null) {
                sb.append("\nBasket ID: ").append(basket.getID());
            }
            // One to five orders, and any single order, are shown as plain text.
            if (message == null) {
                message = sb.toString();
            }
            if (isPreview) {
                // A preview shows the message and returns false, so send never executes a wave for
                // a preview.
                JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), message, "Order Preview", JOptionPane.INFORMATION_MESSAGE);
                return false;
            } else {
                // Only OK confirms; Cancel or closing the dialog returns false.
                if (JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), message, "Send Order?", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }


    /**
     * Builds two lines. The first holds the optional put/call label, the side, the formatted
     * quantity and the quoted symbol. The second holds the order type, plus the price only when it
     * is positive, so a price of 0 shows no "at:" part.
     */
    private static String getOrderText(ZOrder order) {
        StringBuffer sb = new StringBuffer();

        String putOrCall = Fields.getDisplay(Fields.PUT_OR_CALL, Integer.toString(order.PutOrCall));
        if (putOrCall.length() > 0) {
            sb.append(putOrCall + ": ");
        }
        sb.append(Fields.getSideDisplay(order.Side));
        sb.append(" " + Quantity.formatLong(order.getOrderQty()));
        sb.append(" '" + order.getSymbolWithSuffix() + "'\n");

        sb.append(Fields.getDisplay(Fields.ORDTYPE, order.OrdType));
        sb.append(" order");
        if (order.Price > 0) {
            sb.append(" at: " + order.Price);
        }
        return sb.toString();
    }

    /**
     * Checks the Destination status for destinations.
     *
     * @param destinationType "Specific" or "Algorithm".
     * @param destinationName Name of the destination.
     * @return true if the order can proceed, otherwise false.
     */
    public static boolean checkDestinationStatus(String destinationType, String destinationName) {
        // Only "Specific" destinations are checked for a connection; any other type, including
        // null, lets the order go on.
        if ("Specific".equals(destinationType)) {
            return ZConnection.getInstance().checkDestinationConnected(destinationName, false, MainPTSFrame.getInstance());
        } else if ("Algorithm".equals(destinationType)) {
            //TODO: check for local and remote algorithm status... right now returning true.
            return true;
        } else {
            return true;
        }
    }


}
