package com.brirador.neuron.orders;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.IWaveListener;
import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.MessageUtilities;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ParentComponent;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.ProgressWaveListener;
import com.brirador.neuron.gui.StandardParentComponent;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.validator.ConfirmValidationAdapter;
import com.brirador.neuron.gui.validator.ConfirmValidationFactory;
import com.brirador.neuron.gui.validator.ConfirmValidationListener;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.format.Dates;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.ClorderID;
import com.aldavio.library.util.SimpleExecutorServices;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Validates and gives feedback on FIX order messages.
 * Initial condition: order details obtained from user input, and stored in orderBean
 *<br>Usage:
 *<li>When opening the order panel, call the constructor.
 *<li>When user clicks SEND button. Call send (parameters decide whether user is prompted for confirmation).
 **/
public class SingleOrder {
    public static final String CLASS_NAME = SingleOrder.class.getSimpleName();
    public static final String VERSION = "20070810130407000";
    protected static final String _IN = ">";
    protected static final String _OUT = "<";
    /**
     * A lower level value means more verbose logging. Each isLogX check is true when the
     * configured level is at or below X.
     */
    private static final int LOG_FINE = Level.FINE.intValue();
    private static final int LOG_INFO = Level.INFO.intValue();
    private static final int LOG_WARNING = Level.WARNING.intValue();
    /**
     * Tolerance for treating a discretion offset as an exact multiple of the tick size.
     */
    private static final double EPSILON = .000001;
    private static final double DISCR_DIST_MAX = 10.00;
    /** reference to the current basket */
    protected BasketBean basketBean;
    /** reference to the current order */
    protected OrderBean orderBean;
    private static int getLogLevelInt() {
        return Log.getLogLevel().intValue();
    }
    protected static boolean isLogFine() {
        return getLogLevelInt() <= LOG_FINE;
    }
    protected static boolean isLogFineNot() {
        return getLogLevelInt() < LOG_FINE;
    }
    protected static boolean isLogDebug() {
        return getLogLevelInt() <= 1;
    }
    protected static boolean isLogDebugNot() {
        return getLogLevelInt() < 1;
    }
    protected static boolean isLogInfo() {
        return getLogLevelInt() <= LOG_INFO;
    }
    protected static boolean isLogNotice() {
        return getLogLevelInt() <= 803;
    }
    protected static boolean isLogWarning() {
        return getLogLevelInt() <= LOG_WARNING;
    }
    static {
        // This runs once when the class is loaded.
        if (isLogDebug()) Log.info(CLASS_NAME, "static", "VERSION={0}", new String[] {VERSION});
    }
    /** basket to put the order into, or null to create a new basket */
    protected Basket basket = null;
    /** validation errors of the last send */
    protected ArrayList errors = null;

    /**
     * A null basket makes executeOrder create a new basket instead of adding to an existing one.
     */
    public SingleOrder(OrderBean orderBean, BasketBean basketBean, Basket basket) {
        this.basketBean = basketBean;
        this.orderBean = orderBean;
        this.basket = basket;
    }

    public List getErrorList() {
        return errors;
    }
    /** validates the order and prompts for confirmation */
    public void preview() throws Throwable {
        send(true);
    }
    /** process order (prompt for confirmation) */
    public void send() throws Throwable {
        send(MainPTSFrame.getInstance());
    }
    public void send(Component pXenonFrame) throws Throwable {
        send(pXenonFrame, ProgressWaveListener.getInstance());
    }
    public void send(Component pXenonFrame, IWaveListener pIWaveListener) throws Throwable {
        send(pXenonFrame, true, pIWaveListener);
    }
    /** prompt for confirmation depending on parameter */
    public void send(boolean pConfirm) throws Throwable {
        send(MainPTSFrame.getInstance(), pConfirm);
    }
    /** prompt for confirmation depending on parameter */
    public void send(Component pXenonFrame, boolean pConfirm) throws Throwable {
        send(pXenonFrame, pConfirm, ProgressWaveListener.getInstance());
    }
    /**
     * Process order
     * @param pXenonFrame
     * @param pConfirm
     * @param pIWaveListener
     */
    public void send(Component pXenonFrame, boolean pConfirm, IWaveListener pIWaveListener) throws Throwable {
        // check whether destination is connected
        if (!isDestinationConnected(pXenonFrame, orderBean.getDestinationType(),
        orderBean.getDestinationName())) return;
        // check whether security can be traded
        if (!validateSecurities(pXenonFrame, orderBean)) return;
        // add extra fields like clOrdID, account, currency, ticket ID, etc...
        insertAdditionalFieldsIntoOrders();
        // validate order, check if any errors and return if found
        validate(orderBean);
        errors = orderBean.getErrors();
        if (errors != null) return;
        // get order (must be created after insertAdditionalFieldsIntoOrders)
        ZOrder order = orderBean.getOrder();
        // With pConfirm false, the order is executed without a confirmation prompt.
        if (pConfirm) {
            ConfirmValidationListener vl = new SingleOrderValidationListener(pXenonFrame, pIWaveListener);
            // show confirm dialog and continue with execution if user accepts
            confirmOrder(pXenonFrame, order, basket, orderBean.getAlgorithmName(), vl);
        }
        else {
            executeOrder(pXenonFrame, pIWaveListener);
        }
    }
    /** Executes the order once the user has confirmed it. */
    private class SingleOrderValidationListener extends ConfirmValidationAdapter {
        Component parentComponent;
        IWaveListener waveListener;
        
        public SingleOrderValidationListener(Component pParentComponent, IWaveListener pWaveListener) {
            parentComponent = pParentComponent;
            waveListener = pWaveListener;
        }
        public void confirmationSuccessful() {
            // executeOrder is handed to a non-EDT thread. A BasketException goes to the progress
            // box and the log. Other runtime exceptions are not caught here.
            final Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        executeOrder(parentComponent, waveListener);
                    }
                    catch (BasketException basEx) {
                        ProgressComboBox progressMonitor = StatusController.getInstance().getProgressComboBox();
                        progressMonitor.addMessage(basEx.getMessage(), ProgressComboBox.MessageType.ERROR);
                        Log.error(CLASS_NAME, "Error executing basket.", basEx);
                    }
                }
            };
            // execute should run in non-edt;
            SimpleExecutorServices.runInNonEDT(runnable, false);
        }
    }
    public void executeOrder(Component pXenonFrame, IWaveListener pIWaveListener) {
        final ParentComponent parent = new StandardParentComponent(pXenonFrame);
        // this parameter determines whether a new basket should be created (null) or put order into existing one
        if (basket != null) {
            // The symbol is added or enlarged before the wave, so the basket holds the order's
            // quantity.
            addSymbolsToBasket();
            executeOnBasket(orderBean.getOrder(), basket, parent, pIWaveListener);
        }
        else  {
            executeNewBasket(orderBean.getOrder(), parent, pIWaveListener);
        }
    }
    private void executeOnBasket(ZOrder order, Basket currentBasket, ParentComponent parent, IWaveListener pIWaveListener) {
        String algorithmName = orderBean.getAlgorithmName();
        // A null or empty algorithm name sends a plain wave. Otherwise the order goes out as a
        // destination wave under that algorithm.
        if ((algorithmName == null) || (algorithmName.length() == 0)) {
            currentBasket.executeWave(order, pIWaveListener);
        } 
        else {
            // send parameter wrapped as array to basket method
            ZOrder[] orders = {order};
            currentBasket.executeDestinationWave(orders, algorithmName, pIWaveListener, parent);
        }
    }
    private void executeNewBasket(ZOrder order, ParentComponent parent, IWaveListener pIWaveListener) {
        // The key names, including the spelling "commision", are passed as they stand. Changing
        // them changes what Basket.executeOrders receives.
        Map basketinfo = new HashMap();
        basketinfo.put("newbasketid", basketBean.getBasketID());
        basketinfo.put("strategy", basketBean.getStrategy());
        basketinfo.put("commision", basketBean.getCommission());
        basketinfo.put("commisiontype", basketBean.getCommissionType());
        basketinfo.put("billingtype", basketBean.getBillingType());
        basketinfo.put("agency", Boolean.toString(basketBean.isAgency()));
        basketinfo.put("unsolicited", Boolean.toString(basketBean.isUnsolicited()));
        double basketQuantity = basketBean.getBasketQuantity();
        ZOrder[] orders = {order};
        // The single order is executed with the basket quantity as its quantity.
        double[] quantities = {basketQuantity};
        Basket.executeOrders(
            orders,
            basketBean.getCustomer(),
            basketBean.getAccount(),
            basketBean.getStrategy(),
            quantities,
            (Map)basketinfo,
            orderBean.getAlgorithmName(),
            pIWaveListener,
            parent);
    }
    /** Adds the order's symbol to the basket, or raises its total quantity if needed. */
    protected void addSymbolsToBasket() {
        // 2 = index basket, 1 = symbol basket
        int basketType = (basket.isIndex() ? 2 : 1);
        BasketSymbolStatus bss = basket.getSymbol(orderBean.getOrder().getSymbolWithSuffix());
        if (null == bss) {
            bss = BasketSymbolStatus.createBasketSymbolStatus(
                orderBean.getOrder().getSymbolWithSuffix(),
                basketBean.getBasketQuantity(),
                0.0,
                basketType);
            basket.addSymbol(bss);
            bss = basket.getSymbol(bss.getSymbol());
        }
        else {
            // Adjust the total quantity if basket type is symbol and the new
            // quantity is different from the existing committed quantity
            if (basketType == 1) {
                double orderQty = orderBean.getOrder().getOrderQuantity();
                // A zero order quantity falls back to the basket quantity. For example, committed
                // 500, order 300 and basket quantity 600 give required 800 and newTotal 800.
                if (orderQty == 0.0) orderQty = basketBean.getBasketQuantity();
                double required = bss.getCommitedQuantity() + orderQty;
                double newTotal = Math.max(required, basketBean.getBasketQuantity());
                // only edit if new total is greater than existing
                if (Quant.greater(newTotal, bss.getTotalQuantity())) {
                    EditBSS editBSS = new EditBSS(bss.getSymbol());
                    editBSS.setQuantity(newTotal);
                    basket.edit(editBSS);
                }
            }
        }
    }
    /**
     * Add additional fields to orders.
     * - clOrdID<br>
     * - sending time<br>
     * - account<br>
     * - currency<br>
     * - comp IDs for a specific destination<br>
     * - ticket ID<br>
     * @throws Throwable 
     */
    protected void insertAdditionalFieldsIntoOrders() throws Throwable {
        // This must run off the event dispatch thread. send calls it, so send has the same rule.
        if (EventQueue.isDispatchThread()) throw new RuntimeException("This method cannot be invoked on event dispatch thread.");
        insertAdditionalFieldsIntoOrders(orderBean);
    }
    /**
     * Add additional fields to orders. Broken out as a separate static
     * method so this can be invoked by other code, without requiring an
     * instance of <code>SingleOrder</code>.
     * @param orderBean
     * @throws Throwable 
     */
    public static void insertAdditionalFieldsIntoOrders(OrderBean orderBean) throws Throwable {
        ZConnection zconn = ZConnection.getInstance();
        String time = Dates.getFixUtcTimestamp();
        ZOrder zorder = orderBean.getOrder();
        // The ClOrdID must be set before the ticket ID is built from it below.
        zorder.setClOrdID(ClorderID.getInstance().getUniqueId((short) 1));
        zorder.setSendingTime(time);
        String accntName = zconn.getRemoteTable().getAccntName(zorder.getDestinationName());
        // The account is overwritten only when the destination has a non-empty account name.
        if (null != accntName && accntName.length() > 0) zorder.setAccount(accntName);
        Security lookupSec = SecurityMaster.getInstance().getSecurity(zorder.getSymbolWithSuffix());
        // When the symbol is not in the security master, the currency defaults to "USD".
        zorder.Currency = (lookupSec == null ? "USD" : lookupSec.getCurrency());
        // if using explicit destination then use ZConnection to get targetSubID
        if ("Specific".equals(orderBean.getDestinationType()))
            zconn.getRemoteTable().setCompIDs(zorder, 2, orderBean.getDestinationName());
        // The ticket ID is built last, after setCompIDs may have changed the sender comp ID. For
        // example, sender "S1" and ClOrdID "42" give "S1.42".
        String ticketID =
            zorder.getSenderCompID() + "."
                + zorder.getClOrdID();
        zorder.setTicketID(ticketID);
    }
    /**
     * Performs validation on order, and adds errors to the index if necessary
     * @param orderBean validated and errors added to this
     */
    public static void validate(OrderBean orderBean) {
        ZOrder zorder = orderBean.getOrder();
        String ticker = zorder.getSymbolWithSuffix();
        // The original minimum and display quantities are saved here and written back at the end.
        // The clamping below therefore lasts only for the zorder.validate() integrity check.
        double oQty = zorder.getOrderQuantity();
        double minshareQty = zorder.getMinQuantity();
        double maxshareQty = zorder.getDisplayQuantity();
        if (!Fields.validateTicker(ticker)) {
            orderBean.addError(ticker + " is an invalid symbol.");
        }
        // Errors are collected rather than thrown, so one send can report every problem at once.
        if (Quant.equals(oQty, 0.0)) {
            orderBean.addError(ticker + " order quantity is zero.");
        }
        // for pegged orders check peg difference value is within range
        if (zorder.OrdType.equals("P")) {
            if (Math.abs(zorder.PegDifference) > 1.0
            && zorder.PegDifference != -1000.0) {
                orderBean.addError("Peg difference cannot exceed 1.");
            }
            // ensure peg difference is in cents multiples
            String pegDist = Double.toString(zorder
                .PegDifference);
            int pegindex = pegDist.indexOf('.');
            // Trailing zeros are trimmed, then at most two decimals are allowed. For example,
            // "0.05" passes, "1.0" trims to nothing and passes, and "0.125" fails.
            if (pegindex != -1 && pegindex != pegDist.length() - 1) {
                // trim any trailing 0's
                String str = pegDist.substring(pegindex + 1);
                while (str.endsWith("0")) {
                    str = str.substring(0, str.length() - 1);
                }
                if (str.length() > 2) {
                    orderBean.addError(
                    "Peg difference must be in multiples of .01");
                }
            }
        }
        if (Quant.greater(zorder.getDisplayQuantity(), 0)) {
            // The display quantity must be a whole multiple of 100, so 250 is rejected. A value
            // above the order quantity is cut down to it, so 500 on a 300 order becomes 300.
            if (Quant.greater(zorder.getDisplayQuantity() % 100, 0)) {
                orderBean.addError("Display quantity must be in 100s.");
            }
            if (Quant.greater(zorder.getDisplayQuantity(), oQty)) {
                zorder.setDisplayQuantity(oQty);
            }
        }

        if (zorder.DiscretionOffset > 0) {
            if (zorder.DiscretionOffset > DISCR_DIST_MAX) {
                orderBean.addError("Discretion distance cannot exceed " + DISCR_DIST_MAX + '.');
            }
            // make sure discretion offset is in multiples of security ticksize 
            Security sec = SecurityMaster.getInstance().getSecurity(ticker);
            double tickSize = sec.getTickSize(orderBean.getOrder().getPrice());
            if (tickSize > 0.0) {
                // The tick size depends on the order price, so the same offset can pass at one
                // price and fail at another.
                if (!isCloseToNoRemainder(zorder.DiscretionOffset, tickSize)) {
                    orderBean.addError("Discretion distance must be a multiple of " + tickSize + '.');
                }
            }
            else orderBean.addError("TickSize for symbol " + zorder.getSymbolWithSuffix() + " should not be 0.");
        }
        // validate minimum quantity
        if (Quant.greater(zorder.getMinQuantity(), 0)) {
            // The same rules apply to the minimum quantity: a multiple of 100, capped at the order
            // quantity.
            if (Quant.greater(zorder.getMinQuantity() % 100, 0)) {
                orderBean.addError("Minimum quantity should be a multiple of 100.");
            }
            if (Quant.greater(zorder.getMinQuantity(), oQty)) {
                zorder.setMinQuantity(oQty);
            }
        }
        // check order price
        if (ZOrder.requiresPrice(zorder.OrdType)
        && !PropertyFile.getInstance().allowZeroNegativePrice()) {
            // A zero or negative price is rejected unless the property file allows such prices.
            if (zorder.Price <= 0) {
                orderBean.addError(ticker + " order price is zero.");
            }
        }
        // check stop price
        if (ZOrder.isStop(zorder.OrdType)) {
            if (!PropertyFile.getInstance().allowZeroNegativePrice()) {
                if (zorder.StopPx <= 0) {
                    orderBean.addError("Stop price is not set.");
                }
            }
            // if stop limit make sure stop is less than limit for
            // buy orders and vice versa
            if (zorder.OrdType.equals("4")) {
                if (Fields.isBuySide(zorder.Side)) {
                    // Equal stop and limit prices pass this check for both sides.
                    if (zorder.Price < zorder.StopPx)
                        orderBean.addError(
                        "Stop price must be less than order price.");
                }
                else {
                    if (zorder.Price > zorder.StopPx)
                        orderBean.addError(
                        "Stop price must be greater than order price.");
                }
            }
        }
        // check strike price for options
        if ("OPT".equals(zorder.SecurityType)) {
            if (zorder.StrikePrice <= 0) {
                orderBean.addError("Strike price is not set.");
            }
        }
        orderBean.addError(MessageUtilities.validateMaturity(zorder.MaturityMonthYear,
        zorder.MaturityDay));
        // perform integrity validation on the order
        try {
            String currentAlgorithm = orderBean.getAlgorithmName();
            if (currentAlgorithm == null || currentAlgorithm.length() == 0) {
                // The integrity check runs only for orders without an algorithm and only when no
                // earlier error was recorded. An exception from it becomes an error message.
                if (orderBean.getErrors() == null)
                    zorder.validate();
            }
        }
        catch (Exception e) {
            orderBean.addError(e.getMessage());
        }
        // Restores the quantities saved above, undoing the clamping done during validation.
        zorder.setMinQuantity(minshareQty);
        zorder.setDisplayQuantity(maxshareQty);
    }
    /**
     * Validates the security of the given order.
     * @param orderBean
     * @return true if valid
     */
    protected static boolean validateSecurities(OrderBean orderBean) {
        return validateSecurities(null, orderBean);
    }
    protected static boolean validateSecurities(Component pXenonFrame, OrderBean orderBean) {
        return SecurityMaster.checkValidSymbols(
            new String[] {orderBean.getOrder().getSymbolWithSuffix()}, pXenonFrame);
    }
    /**
     * Checks the destination connection; only specific destinations are checked.
     * @param pDestType
     * @param pDestName
     * @return true if the destination is connected or not a specific destination
     */
    public static boolean isDestinationConnected(String pDestType, String pDestName) {
        return isDestinationConnected(MainPTSFrame.getInstance(), pDestType, pDestName);
    }
    public static boolean isDestinationConnected(Component pXenonFrame, String pDestType, String pDestName) {
        // Only "Specific" destinations are checked. Every other type counts as connected.
        return (("Specific".equals(pDestType)) ? ZConnection.getInstance().checkDestinationConnected(pDestName, false, pXenonFrame) : true);
    }
    /** Shows the order confirmation on the event dispatch thread. */
    public static void confirmOrder(final Component pComponent, final ZOrder pZOrder, final Basket pBasket, final String algorithmName, final ConfirmValidationListener listener) {
        final String lFunctionName = "confirmOrder(Component, ZOrder[], Basket, boolean)";
        // make sure that method is invoked in EDT
        if (!EventQueue.isDispatchThread()) {
            try {
                final Runnable r = new Runnable() {
                    public void run() {
                        confirmOrder(pComponent, pZOrder, pBasket, algorithmName, listener);
                    }
                };
                EventQueue.invokeAndWait(r);
            }
            catch (Exception e) {
                // cannot do anything about it.
                Log.error(CLASS_NAME, lFunctionName, e);
            }
        }
        else {
            if (isLogDebugNot()) Log.debug(CLASS_NAME, lFunctionName, _IN);
            if (isLogDebug()) Log.debug(CLASS_NAME, lFunctionName, "[pComponent, pZOrders, pBasket]={0}", new List[] {Arrays.asList(new Object[] {pComponent, pZOrder, pBasket})});
            try {
                ConfirmValidationFactory.getConfirmValidation().
                    confirmSingleOrder(pComponent, pZOrder, pBasket, algorithmName, listener);
            }
            catch (RuntimeException re) {
                if (isLogWarning()) Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] {re.getClass(), re.getMessage()});
                throw re;
            }
            catch (Error e) {
                if (isLogWarning()) Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] {e.getClass(), e.getMessage()});
                throw e;
            }
            finally {
                if (isLogDebug()) Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] {ret});
                if (isLogDebugNot()) Log.debug(CLASS_NAME, lFunctionName, _OUT);
            }
        }
    }
    /** @return true if <code>abs(dividend) % divisor == +-0 or nearly +-divisor</code> */
    private static boolean isCloseToNoRemainder(double dividend, double divisor) {
        double modulusAbs = Math.abs(dividend % divisor);
        // floating point % can leave a tiny remainder or one just below the divisor
        if (-EPSILON <= modulusAbs && modulusAbs <= +EPSILON) return true;
        // Floating point % can land just below the divisor. For example, 0.15 % 0.05 yields
        // 0.04999999999999999, and this branch accepts it as a multiple.
        if (divisor - EPSILON <= modulusAbs && modulusAbs <= divisor + EPSILON) return true;
        return false;
    }
    private static boolean ret = false;
}
