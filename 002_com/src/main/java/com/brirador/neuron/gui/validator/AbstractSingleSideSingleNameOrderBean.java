/*
 * Wraps a list of single-order beans and exposes each order field as one combined value, so
 * several orders can be shown as one. Each field getter collects the beans' values into a set and
 * stops once two distinct values appear. It returns the single shared value, or a marker (MULTI,
 * MULTI_DOUBLE or MULTI_INTEGER) when the values differ or the list is empty. Quantity and
 * approximate cost are summed across all beans instead. Symbol and basket status come from the
 * first bean only, so those lookups need a non-empty list.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.ZOrder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractSingleSideSingleNameOrderBean
{
    /**
     * Filled from the constructor's list; the getter returns this list itself, so callers that
     * change it change what every getter sees.
     */
    private List<SingleOrderBean> orderBeans = new ArrayList<>();

    public static final String MULTI = "MULTI";

    /**
     * NaN works as a marker because Double.equals and HashSet treat NaN as equal to NaN, unlike
     * the == operator.
     */
    public static final Double MULTI_DOUBLE = Double.NaN;

    public static final Integer MULTI_INTEGER = -1;

    /**
     * A null list leaves the bean empty rather than failing here.
     */
    public AbstractSingleSideSingleNameOrderBean(List<SingleOrderBean> orderInfos)
    {
        if (orderInfos != null)
        {
            orderBeans.addAll(orderInfos);
        }
    }

    public abstract void handleQtyDataChange(double qty);

    public abstract void handleLimitPriceDataChange(double price);

    public abstract List<String> validateQty(double qty);

    public abstract List<String> validatePrice(double price);

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void updateMinDisplayQuantities()
    {
    };

    public List<SingleOrderBean> getOrderBeans()
    {
        return orderBeans;
    }

    /**
     * Returns Double.MAX_VALUE, meaning no cap, when there is no basket status or the basket is
     * single-ticket or index; otherwise the cap is the basket symbol's open quantity.
     */
    public double getSingleBssMaxQuantity()
    {
        BasketSymbolStatus bss = getSingleBss();
        if (bss == null || bss.getBasket().isSingleTicketBasket() || bss.getBasket().isIndex())
        {
            return Double.MAX_VALUE;
        }
        else
        {
            return getSingleBss().getOpenQuantity();
        }
    }

    public String getSymbolWithSuffix()
    {
        // Uses the first bean only; an empty list makes get(0) throw.
        return orderBeans.get(0).getSymbolWithSuffix();
    }

    public double getOrderQuantity()
    {
        // Sums every bean's quantity through Quant.add; an empty list gives 0.0.
        double orderQty = 0.0;
        for (SingleOrderBean orderInfo : orderBeans)
        {
            orderQty = com.brirador.base.Quant.add(orderQty, orderInfo.getOrderQuantity());
        }
        return orderQty;
    }

    public String getSecurityType()
    {
        Set<String> securityTypeSet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            // Null and "" fold into one value, so a bean with no type and one with an empty type
            // count as the same, and the result is "" rather than MULTI.
            if (orderBean.getSecurityType() == null)
            {
                securityTypeSet.add("");
            }
            else
            {
                securityTypeSet.add(orderBean.getSecurityType());
            }
            // Two distinct values already decide the result is MULTI, so the rest is skipped.
            // Example: types A, B, A stop after the second bean.
            if (securityTypeSet.size() > 1)
            {
                break;
            }
        }
        // An empty set, from an empty list, also yields MULTI.
        return (securityTypeSet.size() == 1) ? securityTypeSet.iterator().next() : MULTI;
    }

    public String getSide()
    {
        Set<String> sideSet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            if (orderBean.getSide() == null)
            {
                sideSet.add("");
            }
            else
            {
                sideSet.add(orderBean.getSide());
            }
            if (sideSet.size() > 1)
            {
                break;
            }
        }
        return (sideSet.size() == 1) ? sideSet.iterator().next() : MULTI;
    }

    public Double getStopPx()
    {
        Set<Double> stopPxSet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            // Boxed values merge by Double.equals, so 0.0 and -0.0 count as different and give
            // MULTI_DOUBLE.
            stopPxSet.add(orderBean.getStopPx());
            if (stopPxSet.size() > 1)
            {
                break;
            }
        }
        return (stopPxSet.size() == 1) ? stopPxSet.iterator().next() : MULTI_DOUBLE;
    }

    public Double getDiscretionOffset()
    {
        Set<Double> discretionOffsetSet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            // Compares the effective offset from the helper below, so beans whose offsets are
            // ignored all contribute 0.0 and can still match.
            discretionOffsetSet.add(getDiscretionOffset(orderBean));
            if (discretionOffsetSet.size() > 1)
            {
                break;
            }
        }
        return (discretionOffsetSet.size() == 1) ? discretionOffsetSet.iterator().next() : MULTI_DOUBLE;
    }

    private double getDiscretionOffset(SingleOrderBean orderInfo)
    {
        // The offset counts only when it is above zero and the order type is one of the codes 2, 7
        // or P. Example: offset 0.05 with type 1 yields 0.0.
        if (com.brirador.base.Quant.greater(orderInfo.getDiscretionOffset(), 0.0) && ("2".equals(orderInfo.getOrderType()) || "7".equals(orderInfo.getOrderType()) || "P".equals(orderInfo.getOrderType())))
        {
            return orderInfo.getDiscretionOffset();
        }
        return 0.0;
    }

    public Double getStrikePrice()
    {
        Set<Double> strikePriceSet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            strikePriceSet.add(orderBean.getStrikePrice());
            if (strikePriceSet.size() > 1)
            {
                break;
            }
        }
        return (strikePriceSet.size() == 1) ? strikePriceSet.iterator().next() : MULTI_DOUBLE;
    }

    public Integer getPutOrCall()
    {
        Set<Integer> putOrCallSet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            // Values merge by Integer.equals; mixed values give MULTI_INTEGER, -1.
            putOrCallSet.add(orderBean.getPutOrCall());
            if (putOrCallSet.size() > 1)
            {
                break;
            }
        }
        return (putOrCallSet.size() == 1) ? putOrCallSet.iterator().next() : MULTI_INTEGER;
    }

    public String getMaturity()
    {
        Set<String> maturitySet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            // Month-year and day are first combined through MessageUtilities, so beans are
            // compared on that combined string.
            String maturity = getMaturity(orderBean);
            if (maturity == null)
            {
                maturitySet.add("");
            }
            else
            {
                maturitySet.add(maturity);
            }
            if (maturitySet.size() > 1)
            {
                break;
            }
        }
        return (maturitySet.size() == 1) ? maturitySet.iterator().next() : MULTI;
    }

    private String getMaturity(SingleOrderBean orderInfo)
    {
        String maturity = com.brirador.message.MessageUtilities.getMaturity(orderInfo.getMaturityMonthYear(), orderInfo.getMaturityDay());
        return maturity;
    }

    public String getDestination()
    {
        Set<String> destinationSet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            if (orderBean.getDestination() == null)
            {
                destinationSet.add("");
            }
            else
            {
                destinationSet.add(orderBean.getDestination());
            }
            if (destinationSet.size() > 1)
            {
                break;
            }
        }
        return (destinationSet.size() == 1) ? destinationSet.iterator().next() : MULTI;
    }

    public String getStrategy()
    {
        Set<String> strategySet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            if (orderBean.getStrategy() == null)
            {
                strategySet.add("");
            }
            else
            {
                strategySet.add(orderBean.getStrategy());
            }
            if (strategySet.size() > 1)
            {
                break;
            }
        }
        return (strategySet.size() == 1) ? strategySet.iterator().next() : MULTI;
    }

    public Double getPrice()
    {
        Set<Double> priceSet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            // Compares limit prices; a mix returns MULTI_DOUBLE, which isLimitPriceFieldVisible
            // checks for.
            priceSet.add(orderBean.getLimitPrice());
            if (priceSet.size() > 1)
            {
                break;
            }
        }
        return (priceSet.size() == 1) ? priceSet.iterator().next() : MULTI_DOUBLE;
    }

    public String getOrdType()
    {
        Set<String> orderTypeSet = new HashSet<>();
        for (SingleOrderBean orderBean : orderBeans)
        {
            if (orderBean.getOrderType() == null)
            {
                orderTypeSet.add("");
            }
            else
            {
                orderTypeSet.add(orderBean.getOrderType());
            }
            if (orderTypeSet.size() > 1)
            {
                break;
            }
        }
        return (orderTypeSet.size() == 1) ? orderTypeSet.iterator().next() : MULTI;
    }

    public double getApproxCost()
    {
        double approxCost = 0.0;
        com.brirador.sahara.quotefeed.Quote quote;
        // Uses the basket symbol's own quote when there is basket status; otherwise it asks
        // QuoteManager for the first bean's symbol.
        BasketSymbolStatus bss = getSingleBss();
        if (bss != null)
        {
            quote = bss.getQuote();
        }
        else
        {
            quote = com.brirador.sahara.quotefeed.QuoteManager.getInstance().getQuote(getSymbolWithSuffix(), true);
        }

        double quoteLast = quote.getLast();
        double quoteMultipler = quote.getMultiplier();
        double quoteExchangeRate = quote.getExchangeRate();
        for (SingleOrderBean orderInfo : orderBeans)
        {
            // Each bean adds quantity x last x multiplier x exchange rate, all from the one quote.
            // Example: 100 and 50 at last 20, multiplier 1, rate 1 give 2000 + 1000 = 3000.
            approxCost = com.brirador.base.Quant.add(approxCost, orderInfo.getOrderQuantity() * quoteLast * quoteMultipler * quoteExchangeRate);
        }
        return approxCost;
    }

    public boolean isQuantityFieldEditable()
    {
        boolean result = false;
        // Editable only for exactly one bean; several beans, or none, leave it read-only.
        if (orderBeans.size() == 1)
        {
            result = true;
        }
        return result;
    }

    public boolean isLimitPriceFieldVisible()
    {
        boolean result = false;
        String orderType = getOrdType();
        Double orderPrice = getPrice();
        // A mixed order type or a mixed price keeps the field hidden.
        if (AbstractSingleSideSingleNameOrderBean.MULTI.equals(orderType) || AbstractSingleSideSingleNameOrderBean.MULTI_DOUBLE.equals(orderPrice))
        {
            ;
        }
        else
        {
            // Shown when ZOrder.requiresPrice accepts the type, or when the type is P and the
            // shared price is nonzero; type P with price 0.0 stays hidden.
            if (ZOrder.requiresPrice(orderType) || (orderType.equals("P") && !com.brirador.base.Quant.equals(orderPrice, 0.0)))
            {
                result = true;
            }
        }
        return result;
    }

    public BasketSymbolStatus getSingleBss()
    {
        // The first bean's status stands for all beans; it may be null, and
        // getSingleBssMaxQuantity and getApproxCost check for that.
        return orderBeans.get(0).getBss();
    }

    /**
     * Fixed messages for a stop price on the wrong side of the order price, one for each side.
     */
    public static enum STOP_PRICE_ERROR
    {

        BUY_SIDE("Stop price must be less than order price."),
        SELL_SIDE("Stop price must be greater than order price.");
        private String errorMessage;

        private STOP_PRICE_ERROR(String errorMessage)
        {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage()
        {
            return errorMessage;
        }
    }
}
