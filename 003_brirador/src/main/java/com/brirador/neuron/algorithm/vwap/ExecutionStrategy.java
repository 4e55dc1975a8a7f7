package com.brirador.neuron.algorithm.vwap;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Log;

import java.io.Serializable;

/**
 * This is the class which configs order parameters to place Orders with Broker
 * for an Execution Strategy.
 */
public class ExecutionStrategy implements Serializable {

    private String name;
    private int[] replaceTimes;

    private int[] priceOptions;

    private int[] priceIncrementOptions;

    private double[] priceIncrementValues;

    private String orderPriceClass = null;

    private IOrderPrice orderPrice = null;

    /**
     * Default count of decimal places for rounding.
     */
    private int roundingOption = 14;

    /**
     * Zero unless it is configured.
     */
    private int cancelTime = 0; // default is Zero seconds

    /**
     * Returns the name of this <tt>ExecutionStrategy</tt>.
     * <p>
     * 
     * @return the name of this <tt>ExecutionStrategy</tt>.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this <tt>ExecutionStrategy</tt>.
     * <p>
     * 
     * @param the
     *            name of this <tt>ExecutionStrategy</tt>.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the Replace Times in seconds.
     * <p>
     * 
     * @return an array of replace times in seconds
     */
    public int[] getReplaceTimes() {
        return replaceTimes;
    }

    /**
     * Sets the Replace Times in seconds from when the Orders were placed or
     * Replace Orders were sent to Broker.
     * <p>
     * 
     * @param array
     *            of Replace Times in seconds
     */
    public void setReplaceTimes(int[] replaceTimes) {
        this.replaceTimes = replaceTimes;
    }

    /**
     * Returns the Price Options.
     * <p>
     * 
     * @return an array of Price Options
     */
    public int[] getPriceOptions() {
        return priceOptions;
    }

    /**
     * Sets the array of Price Options.
     * <p>
     * 
     * @param array
     *            of Price Options
     */
    public void setPriceOptions(int[] priceOptions) {
        this.priceOptions = priceOptions;
    }

    /**
     * Returns the Price Increment Options
     * <p>
     * 
     * @return an array of Price Increment Options
     */
    public int[] getPriceIncrementOptions() {
        return priceIncrementOptions;
    }

    /**
     * Sets the array of Price Increment Options
     * <p>
     * 
     * @param array
     *            of Price Increment Options
     */
    public void setPriceIncrementOptions(int[] priceIncrementOptions) {
        this.priceIncrementOptions = priceIncrementOptions;
    }

    /**
     * Returns the Price Increment Values
     * <p>
     * 
     * @return an array of Price Increment Values
     */
    public double[] getPriceIncrementValues() {
        return priceIncrementValues;
    }

    /**
     * Sets the Cancel Time in seconds
     */
    public void setCancelTime(int cancelTime) {
        this.cancelTime = cancelTime;
    }

    /**
     * Returns the Cancel Time in seconds
     * <p>
     * 
     * @return Cancel Time in seconds
     */
    public int getCancelTime() {
        return cancelTime;
    }

    /**
     * Sets a custom Class name to configure Price Option value as
     * USER_SPECIFIED
     * <p>
     * 
     * @param className
     *            of a class implementing IOrderPrice interface.
     */
    public void setOrderPriceClass(String className) throws Throwable {
        // An empty name after trimming loads nothing and keeps any instance loaded before.
        orderPriceClass = className.trim();
        if (orderPriceClass != null && orderPriceClass.length() > 0)
            try {
                // The name is resolved inside the com.brirador.config.orderprice package. A class
                // that is missing, cannot be built or does not implement IOrderPrice is logged and
                // rethrown as a Throwable.
                orderPrice = (IOrderPrice) Class.forName(
                        "com.brirador.config.orderprice." + orderPriceClass).newInstance();
            } catch (Exception e) {
                Log.emergency("ExecutionStrategy", "setOrderPriceClass", e);
                throw new Throwable("Error loading Order Price Class:" + e.getMessage());
            }
    }

    /**
     * Returns the custom Class name of Price Option value implementing
     * IOrderPrice interface
     * <p>
     * 
     * @return a String
     */
    public String getOrderPriceClass() {
        return orderPriceClass;
    }

    /**
     * Returns the custom Class object initialized as IOrderPrice configured for
     * this Stratgey's Price Option value as value USER_SPECIFIED
     * <p>
     * 
     * @return an interface IOrderPrice
     */
    public IOrderPrice getOrderPrice() {
        return orderPrice;
    }

    /**
     * Sets the Price increment value
     * <p>
     * 
     * @param array
     *            of Price increment values
     */
    public void setPriceIncrementValues(double[] priceIncrementValues) {
        this.priceIncrementValues = priceIncrementValues;
    }

    /**
     * Sets the fractional round off decimal places
     * <p>
     * 
     * @param round
     *            off decimal places
     */
    public void setRoundingOption(int roundingOption) {
        this.roundingOption = roundingOption;
    }

    /**
     * Returns the fractional round off decimal places
     * <p>
     * 
     * @return roundingOption
     */
    public int getRoundingOption() {
        return roundingOption;
    }

    /**
     * Returns the Order Type for a orderOption index
     * <p>
     * 
     * @param index
     *            for a Order Type
     * @return type of an Order
     */
    public String getOrderType(int waveIndex) {
        return (priceOptions[waveIndex] == PRICE_OPTIONS.MARKET) ? "1" : "2";
    }

    /**
     * Returns the Order Price for a orderOption index.
     * <p>
     * 
     * @param index
     *            for an order price
     * @return Order Price
     */
    public double getOrderPrice(boolean buySell, BasketSymbolStatus symbolStatus, double prevOrderPrice,
            int waveIndex) {
        double oPrice = 0;
        double pDelta = 0;

        switch (priceOptions[waveIndex]) {
        case PRICE_OPTIONS.SAME:
            // When buySell is true SAME takes the bid, and OPPOSITE below takes the ask; false
            // swaps them.
            oPrice = ((buySell) ? symbolStatus.getQuote().getBid() : symbolStatus
                    .getQuote().getAsk());
            break;
        case PRICE_OPTIONS.OPPOSITE:
            oPrice = ((buySell) ? symbolStatus.getQuote().getAsk() : symbolStatus
                    .getQuote().getBid());
            break;
        case PRICE_OPTIONS.MID_MKT:
            oPrice = symbolStatus.getQuote().getMidMarket();
            break;
        case PRICE_OPTIONS.MARKET:
            break;
        case PRICE_OPTIONS.USER_SPECIFIED:
            if (orderPrice != null)
                oPrice = orderPrice.getOrderPrice(buySell, symbolStatus,
                        prevOrderPrice, waveIndex);
            break;
        case PRICE_OPTIONS.LAST_TRADE:
            oPrice = symbolStatus.getQuote().getLast();
            break;
        case PRICE_OPTIONS.CURRENT_LIMIT:
            oPrice = prevOrderPrice;
            break;
        case PRICE_OPTIONS.STRIKE:
            oPrice = symbolStatus.getStrikePrice();
        }
        // Price Increment calculation
        if (oPrice > 0) {
            pDelta = getPriceDelta(oPrice, symbolStatus.getQuote(), waveIndex);
            if (buySell)
                oPrice += pDelta;
            else
                oPrice -= pDelta;
        }
        return oPrice;
    }

    /**
     * Returns 0 for an unknown increment option. PERCENT_OF_SPREAD treats the value as a percent:
     * bid 10.00, ask 10.10 and value 50 give 0.05. A locked or crossed quote gives 0.
     */
    private double getPriceDelta(double orderPrice, Quote quote, int waveIndex) {
        double oPriceDelta = 0;

        if (priceIncrementOptions[waveIndex] == PRICE_INCREMENT_OPTIONS.ABSOLUTE)
            oPriceDelta = priceIncrementValues[waveIndex];
        else if (priceIncrementOptions[waveIndex] == PRICE_INCREMENT_OPTIONS.PERCENT_OF_SPREAD) {
            double bidAskGap = quote.getAsk() - quote.getBid();
            if (bidAskGap > 0) {
                oPriceDelta = (bidAskGap) * priceIncrementValues[waveIndex]
                        * 0.01;
            }
        }
        return oPriceDelta;
    }

    /**
     * Checks that the wave-indexed arrays line up so the pricing methods can index all three with
     * the same wave index.
     */
    public void validate() throws Exception {
        if (name == null || name.length() == 0)
            throw new Exception("Name is not set for Exeution Strategy");

        if (priceOptions == null || priceOptions.length == 0)
            throw new Exception("Invalid Price Options");

        if (priceIncrementOptions == null || priceIncrementOptions.length == 0)
            throw new Exception("Invalid Price Increment Options");

        if (priceIncrementValues == null || priceIncrementValues.length == 0)
            throw new Exception("Invalid Price Increment Values");

        if (priceOptions.length != priceIncrementOptions.length)
            throw new Exception("No of PirceOptions & " + "PriceIncrementOptions are not same");

        if (priceIncrementOptions.length != priceIncrementValues.length)
            throw new Exception("No of PriceIncrementOptions & "
                    + "PriceIncrementValues are not same");

        if (replaceTimes != null) {
            // There must be at least one more price option than replace times, e.g. 2 replace
            // times need 3 price options.
            if (priceOptions.length <= replaceTimes.length)
                throw new Exception("Pricing Options are not set for replaces");
            for (int i = 0, n = replaceTimes.length; i < n; i++) {
                if (replaceTimes[i] <= 0)
                    throw new Exception("Invalid ReplaceTime for Replace #: "
                            + (i + 1));
            }
        }

        for (int i = 0, n = priceOptions.length; i < n; i++) {
            // Checks only that a class name is set, not that a class was loaded for it.
            if (priceOptions[i] == PRICE_OPTIONS.USER_SPECIFIED
                    && orderPriceClass == null) {
                throw new Exception("Order Price class is not set");
            }
        }
    }

    public static interface PRICE_OPTIONS {
        public static final int SAME = 1;
        public static final int OPPOSITE = 2;
        public static final int MID_MKT = 3;
        public static final int MARKET = 4;
        public static final int LAST_TRADE = 5;
        public static final int CURRENT_LIMIT = 6;
        public static final int STRIKE = 7;
        public static final int USER_SPECIFIED = 8;
    }

    public static interface PRICE_INCREMENT_OPTIONS {
        public static final int ABSOLUTE = 1;
        public static final int PERCENT_OF_SPREAD = 2;
    }

}
