/*
 * Collects the fields of an order replace request, each with a setter and getter, and checks them
 * in isValid before use. Unset fields keep sentinel defaults: -1 for peg type, price type and max
 * floor, 0 for quantities and null for most strings. The validators skip a null time in force and
 * a peg type of 0 or less. Extra FIX tags go into a map created on first use. Several setters take
 * doubles or ints under the names the order panels use and truncate them into the long fields.
 */
package com.brirador.base;

import com.brirador.utils.Fields;
import com.brirador.utils.IValidatable;

import java.util.HashMap;
import java.util.Map;

/**
 * The ReplaceData class holds the different fields which are sent
 * in OrderReplace message.
 *
 */
public class ReplaceData implements IValidatable {

    public static int DEST_OPTION_CURRENT = 1;
    public static int DEST_OPTION_SPECIFIC = 2;

    private double pegDifference = 0.0;

    private int pegType = -1;

    private double discretionDistance;
    private int destOption = -1;
    private long minQty = 0;
    /**
     * -1 marks no display quantity; getDisplayQuantity returns it as -1.0.
     */
    private long maxFloor = -1;
    private double stopPrice;
    private String orderType;
    private double priceDelta = 0;
    private int priceType = -1;
    private String side;
    private String timeInForce;
    /**
     * Defaults to the current-destination option, which validateDestinationFileds accepts without
     * a name.
     */
    private int destinationOption = DEST_OPTION_CURRENT;
    private String destinationName;
    private String handlInst;
    private String errorMessage;
    private long orderQty = 0;
    private String execInst;
    private String expireTime;
    private int priceDeltaType = 36;

    /**
     * Stays null until the first setUserDefinedField call.
     */
    private Map userDefinedFields = null;

    /**
     * Sets attributes of the object to the default values.
     */
    public ReplaceData() {

    }

    /**
     * Sets order type of the object.
     * @param ordType the order type.
     */
    public ReplaceData(String ordType) {
        orderType = ordType;
    }

    /**
     * Sets order type and side of the object.
     * @param ordType the order type.
     * @param side the side of the order.
     */
    public ReplaceData(String ordType, String side) {
        orderType = ordType;
        this.side = side;
    }

    public ReplaceData(String ordType, int prxType, double prxDelta) {
        orderType = ordType;
        priceType = prxType;
        priceDelta = prxDelta;
    }

    public void setOrderType(String type) {
        orderType = type;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getSide() {
        return side;
    }

    public void setPriceDelta(double delta) {
        priceDelta = delta;
    }

    public double getPriceDelta() {
        return priceDelta;
    }

    public void setStopPrice(double price) {
        stopPrice = price;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    public void setPriceType(int type) {
        priceType = type;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPegDifference(double pegDiff) {
        pegDifference = pegDiff;
    }

    public double getPegDifference() {
        return pegDifference;
    }

    public void setPegType(int pegType) {
        this.pegType = pegType;
    }

    public int getPegType() {
        return pegType;
    }

    public void setTimeInForce(String tif) {
        timeInForce = tif;
    }

    public String getTimeInForce() {
        return timeInForce;
    }

    public void setMinQty(long qty) {
        minQty = qty;
    }

    public long getMinQty() {
        return minQty;
    }

    public long getMaxFloor() {
        return maxFloor;
    }

    public void setMaxFloor(long maxFloor) {
        this.maxFloor = maxFloor;
    }

    public void setDestinationName(String destination) {
        this.destinationName = destination;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationOption(int option) {
        destinationOption = option;
    }

    public int getDestinationOption() {
        return destinationOption;
    }

    public void setDiscretionDistance(double distance) {
        this.discretionDistance = distance;
    }

    public double getDiscretionDistance() {
        return discretionDistance;
    }

    public void setOrderQty(long qty) {
        orderQty = qty;
    }

    public long getOrderQty() {
        return orderQty;
    }

    // The same values under the names the order panels use
    public void setOrderQuantity(double qty) {
        // Truncates toward zero: 99.9 becomes 99.
        setOrderQty((long) qty);
    }

    public double getOrderQuantity() {
        return getOrderQty();
    }

    public void setMinQuantity(double qty) {
        setMinQty((long) qty);
    }

    public void setMinQuantity(int qty) {
        setMinQty(qty);
    }

    /**
     * The displayed quantity is the order's MaxFloor.
     */
    public void setDisplayQuantity(double qty) {
        // A display quantity of 250.6 stores 250 as maxFloor.
        setMaxFloor((long) qty);
    }

    public void setDisplayQuantity(int qty) {
        setMaxFloor(qty);
    }

    public double getDisplayQuantity() {
        return getMaxFloor();
    }

    /**
     * ExecInst for the replace; null keeps the order's.
     */
    public void setExecInst(String execInst) {
        this.execInst = execInst;
    }

    public String getExecInst() {
        return execInst;
    }

    /**
     * ExpireTime (FIX 126, UTC timestamp) for the replace; null keeps the order's.
     */
    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    /**
     * How the price delta is counted: 36 absolute (the default), 37 basis points, 38 ticks.
     */
    public void setPriceDeltaType(int priceDeltaType) {
        this.priceDeltaType = priceDeltaType;
    }

    public void setPriceDeltaType(Integer priceDeltaType) {
        // Unboxing means a null Integer throws NullPointerException.
        setPriceDeltaType(priceDeltaType.intValue());
    }

    public int getPriceDeltaType() {
        return priceDeltaType;
    }

    public void setHandInst(String handInst) {
        this.handlInst = handInst;
    }

    public String getHandInst() {
        return this.handlInst;
    }

    /**
     * Returns error message if fields are not valid.
     * @return <code>errorMessage</code> string.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Checks whether fields are valid or not.
     * @return <code>boolean</code>
     */
    public boolean isValid() {
        // The checks run in this order and stop at the first failure, which alone writes
        // errorMessage. A later successful call does not clear it, so read getErrorMessage right
        // after isValid returns false. Set orderType first, because the later checks call equals
        // on it.
        return validateOrderType()
                && validatePriceType()
                && validateTimeInForce()
                && validateDestinationFileds()
                && validatePegType()
                && validateStopPrice();
    }

    private boolean validateOrderType() {
        // An empty display string from Fields.getDisplay marks an order type code it does not
        // know.
        if (Fields.getDisplay(Fields.ORDTYPE, orderType).equals("")) {
            errorMessage = new StringBuffer().
                    append(orderType).append(" is an invalid value for OrderType").toString();
            return false;
        }
        return true;
    }

    private boolean validateStopPrice() {
        // For order types "3" and "4" the stop price must be above zero; the default 0.0 fails
        // with "0.0 is an invalid value for StopPrice".
        if (orderType.equals("3") || orderType.equals("4")) {
            if (stopPrice > 0) {
                return true;
            } else {
                errorMessage = new StringBuffer().
                        append(stopPrice).append(" is an invalid value for StopPrice").toString();
                return false;
            }
        }
        return true;
    }

    private boolean validatePriceType() {
        if (orderType.equals("2") ||
                orderType.equals("B") ||
                orderType.equals("4") ||
                orderType.equals("I") ||
                orderType.equals("7")) {

            // For the order types above, priceType must be one of 18 to 26. The default -1 fails
            // with "-1 is an invalid value for PriceType". Other order types skip this check.
            if (!(priceType == 19
                    || priceType == 18
                    || priceType == 20
                    || priceType == 21
                    || priceType == 22
                    || priceType == 23
                    || priceType == 24
                    || priceType == 25
                    || priceType == 26)) {

                errorMessage = new StringBuffer().
                        append(priceType).append(" is an invalid value for PriceType").toString();
                return false;
            }
        }
        return true;
    }

    private boolean validateTimeInForce() {
        // A null time in force is not checked at all.
        if (timeInForce == null) {
            return true;
        }
        if (Fields.getDisplay(Fields.TIMEINFORCE, timeInForce).equals("")) {
            errorMessage = new StringBuffer().
                    append(timeInForce).append(" is an invalid value for TimeInForce").toString();
            return false;
        }
        return true;
    }

    private boolean validateDestinationFileds() {
        // Option 1 needs nothing more; option 2 needs a non-empty destinationName; any other
        // option fails with its number in the message.
        if (destinationOption == DEST_OPTION_CURRENT) {
            return true;
        } else if (destinationOption == 2) {
            if (destinationName == null || destinationName.equals("")) {
                errorMessage = "Destination name is not set for OrderReplaces";
                return false;
            }
            return true;
        } else {
            errorMessage = new StringBuffer().
                    append(destinationOption).append(" is an invalid Destination Option for OrderReplaces").toString();
            return false;
        }
    }

    private boolean validatePegType() {
        // Zero or a negative value, the default -1 included, passes. Among positive types only 1
        // and 2 pass, so 3 fails with "3 is an invalid value for PegType".
        if (pegType <= 0) {
            return true;
        }
        if (pegType == 1 ||
                pegType == 0 ||
                pegType == 2) {
            return true;
        } else {
            errorMessage = new StringBuffer().
                    append(pegType).append(" is an invalid value for PegType").toString();
            return false;
        }
    }

    /**
     * Adds the user defined fields to the replace data.
     * @param key FIX tags of the user defined fields.
     * @param value the value of the field.
     */
    public void setUserDefinedField(int key, String value) {
        // The map is created on first use; a repeated key replaces the earlier value.
        if (userDefinedFields == null) {
            userDefinedFields = new HashMap();
        }
        userDefinedFields.put(new Integer(key), value);
    }

    /**
     * Returns the user defined fields based on fix tag key.
     * @param key FIX tag of the field.
     * @return <code> value</code> of the key field.
     */
    public String getUserDefinedField(int key) {
        // Returns "" while no field has been set, but null for an absent key once the map exists.
        return (userDefinedFields == null) ? "" : (String) userDefinedFields.get(new Integer(key));
    }

    /**
     * Returns all user defined fields.
     * @return <code>userDefinedFields</code>
     */
    public Map getUserDefinedFields() {
        // Returns the live map, or null before the first field is set.
        return userDefinedFields;
    }

}
