/*
 * Rounds order and replace prices to the instrument's tick and fills fixed fields on executions
 * and cancels. New orders and replaces first pass through the parent translator. The returned
 * message is then copied, and on the copy its Price is rounded, plus StopPx for OrdType "3" or
 * "4". JPY prices go through getJapPriceToTickValue, where the tick size from SecurityMaster is an
 * absolute step. All other currencies go through getOrderPriceToTickValue, where the tick size is
 * the number of ticks per whole unit, and both rounders return the price unchanged when anything
 * throws.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.math.BigDecimal;

public class NewBearEuroTranslator extends GsatSecurityTranslator {
    /**
     * Only written to the log by the two rounding methods.
     */
    private final String VERSION = "BearT1.5-03.08.05";
    private final String className = "NewBearEuroTranslator";

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // SecurityID carries the suffixed symbol, tagged with IDSource "5".
        exec.IDSource = "5";
        exec.SecurityID = exec.getSymbolWithSuffix();
        exec.TransactTime = "";
        return exec;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
        cancel.TransactTime = "";
        cancel.CxlType = "F";
        // The fields are set before the parent call, so the parent already sees the blank
        // TransactTime and CxlType "F".
        return (OrderCancel) super.setOrderCancelSpecificData(cancel);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
        replace.TransactTime = "";
        // Rounding below is written to the object returned by copy(), and that object is what the
        // caller gets back.
        OrderReplace orderReplace = (OrderReplace) ((OrderReplace) super.setOrderReplaceSpecificData(replace)).copy();

        String fullSymbol = orderReplace.getSymbolWithSuffix();
        String orderType = orderReplace.OrdType;

        if (orderReplace.Currency.equals("JPY")) {
            orderReplace.Price = getJapPriceToTickValue(orderReplace.Price, fullSymbol);
            // StopPx is rounded only for OrdType "3" or "4"; for other types it stays as the
            // parent left it.
            if (orderType.equals("3") || orderType.equals("4")) {
                orderReplace.StopPx = getJapPriceToTickValue(orderReplace.StopPx, fullSymbol);
            }
        } else {
            orderReplace.Price = getOrderPriceToTickValue(orderReplace.Price, fullSymbol);

            if (orderType.equals("3") || orderType.equals("4")) {
                orderReplace.StopPx = getOrderPriceToTickValue(orderReplace.StopPx, fullSymbol);
            }
        }
        return orderReplace;
    }

    public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception {
        zorder.TransactTime = "";
        ZOrder order = (ZOrder) ((ZOrder) super.setOrderSpecificData(zorder)).copy();

        String fullSymbol = order.getSymbolWithSuffix();
        String orderType = order.OrdType;

        // Same currency split and rounding as in setOrderReplaceSpecificData, applied to the copy
        // of the parent's result.
        if (order.Currency.equals("JPY")) {
            order.Price = getJapPriceToTickValue(order.Price, fullSymbol);
            if (orderType.equals("3") || orderType.equals("4")) {
                order.StopPx = getJapPriceToTickValue(order.StopPx, fullSymbol);
            }
        } else {
            order.Price = getOrderPriceToTickValue(order.Price, fullSymbol);

            if (orderType.equals("3") || orderType.equals("4")) {
                order.StopPx = getOrderPriceToTickValue(order.StopPx, fullSymbol);
            }
        }
        return order;
    }

    /**
     * Rounds to the nearest multiple of 1/tickSize, with ties going down. A zero price returns 0
     * before the lookup, and a tick size of zero or less leaves the price as is.
     */
    private double getOrderPriceToTickValue(double orderPrice, String fullSymbolSuffix) {
        double adjustedOrderPrice;
        String funcName = "getOrderPriceToTickValue";
        try {
            Log.notice(this.className, funcName, "Order price before rounding is: " + orderPrice);

            adjustedOrderPrice = orderPrice;
            if (orderPrice == 0.0D) {
                return 0.0D;
            }

            Log.notice(this.className, funcName, "Translator version is: " + this.VERSION);

            int tickSize = SecurityMaster.getInstance().getSecurity(fullSymbolSuffix).getTickSize();
            Log.notice(this.className, funcName, "Tick size is: " + tickSize);
            if (tickSize <= 0) {
                return orderPrice;
            }

            if (tickSize == 1) {
                // Tick size 1 means whole units: the exact binary value of the price is rounded
                // half-down and truncated to int, so 10.6 becomes 11 and 10.4 becomes 10.
                adjustedOrderPrice = new BigDecimal(orderPrice).setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
            } else {
                // The scale needed to write 1/tickSize exactly is the larger count of 2s or 5s in
                // tickSize, so 8 gives 3 and 1/8 = 0.125, and 40 gives max(3,1) = 3 and 1/40 =
                // 0.025. If tickSize has any other prime factor, such as 3, the ROUND_UNNECESSARY
                // division throws ArithmeticException and the catch returns the price unchanged.
                int exponent = Math.max(findExponent(tickSize, 2), findExponent(tickSize, 5));

                BigDecimal increment = new BigDecimal("1").divide(new BigDecimal((double) tickSize), exponent, BigDecimal.ROUND_UNNECESSARY);

                BigDecimal bigDecimalOrderPrice = new BigDecimal(orderPrice);

                // Dividing by the increment, rounded up and down, gives the neighbouring tick
                // counts: for tickSize 8 and price 10.30, 82.4 gives 83 and 82, so the bounds are
                // 10.375 and 10.25.
                BigDecimal roundedUp = bigDecimalOrderPrice.divide(increment, 0, BigDecimal.ROUND_UP);

                BigDecimal roundedDown = bigDecimalOrderPrice.divide(increment, 0, BigDecimal.ROUND_DOWN);

                BigDecimal upperBound = roundedUp.multiply(increment);

                BigDecimal lowerBound = roundedDown.multiply(increment);

                BigDecimal diffUpper = upperBound.subtract(bigDecimalOrderPrice);

                BigDecimal diffLower = bigDecimalOrderPrice.subtract(lowerBound);

                // The upper bound is taken only when strictly closer, so in the example 0.075
                // against 0.05 picks 10.25 and an exact tie also goes down. A price already on a
                // tick makes both bounds equal to it.
                if (diffUpper.compareTo(diffLower) < 0) {
                    return upperBound.doubleValue();
                }
                return lowerBound.doubleValue();
            }
        } catch (Exception e) {
            // Any exception, including one from the security lookup, makes the method return the
            // price unrounded.
            adjustedOrderPrice = orderPrice;
            Log.error(this.className, funcName, "Returning orderprice as is. Error is: " + e.getMessage());
        }
        return adjustedOrderPrice;
    }

    /**
     * Same contract as getOrderPriceToTickValue, except that tickSize is the step itself, so the
     * price rounds to the nearest multiple of tickSize with ties going down.
     */
    private double getJapPriceToTickValue(double orderPrice, String fullSymbolSuffix) {
        double adjustedOrderPrice;
        String funcName = "getJapPriceToTickValue";
        try {
            Log.notice(this.className, funcName, "Order price before rounding is: " + orderPrice);

            adjustedOrderPrice = orderPrice;
            if (orderPrice == 0.0D) {
                return 0.0D;
            }

            Log.notice(this.className, funcName, "Translator version is: " + this.VERSION);

            int tickSize = SecurityMaster.getInstance().getSecurity(fullSymbolSuffix).getTickSize();
            Log.notice(this.className, funcName, "Tick size is: " + tickSize);

            if (tickSize <= 0) {
                return orderPrice;
            }

            if (tickSize == 1) {
                adjustedOrderPrice = new BigDecimal(orderPrice).setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
            } else if (orderPrice / tickSize == 0.0D) {
                adjustedOrderPrice = orderPrice;
            } else if (!(orderPrice < tickSize)) {
                BigDecimal bigDecimalOrderPrice = new BigDecimal(orderPrice);

                BigDecimal bigTickSize = new BigDecimal((double) tickSize);

                // With tickSize 5 and price 1237, 247.4 gives 248 and 247, so the bounds are 1240
                // and 1235. The differences are 3 and 2, so 1235 is returned.
                BigDecimal roundedUp = bigDecimalOrderPrice.divide(bigTickSize, 0, BigDecimal.ROUND_UP);

                BigDecimal roundedDown = bigDecimalOrderPrice.divide(bigTickSize, 0, BigDecimal.ROUND_DOWN);

                BigDecimal upperBound = roundedUp.multiply(bigTickSize);

                BigDecimal lowerBound = roundedDown.multiply(bigTickSize);

                BigDecimal diffUpper = upperBound.subtract(bigDecimalOrderPrice);

                BigDecimal diffLower = bigDecimalOrderPrice.subtract(lowerBound);

                if (diffUpper.compareTo(diffLower) < 0) {
                    return upperBound.doubleValue();
                }
                return lowerBound.doubleValue();
            } else {
                // a price below one tick becomes one tick
                adjustedOrderPrice = tickSize;
            }
        } catch (Exception e) {
            adjustedOrderPrice = orderPrice;
            Log.error(this.className, funcName, "Returning orderprice as is. Error is: " + e.getMessage());
        }
        return adjustedOrderPrice;
    }

    /**
     * Counts how many times divisor divides tickSize, so (40, 2) gives 3. tickSize must be
     * nonzero, because 0 % divisor stays 0 forever; callers reach this only with tickSize above 1.
     */
    private int findExponent(int tickSize, int divisor) {
        int exponent = 0;
        while (tickSize % divisor == 0) {
            exponent++;
            tickSize /= divisor;
        }
        return exponent;
    }
}
