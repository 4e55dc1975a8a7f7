package com.brirador.config.orderprice;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.neuron.algorithm.vwap.IOrderPrice;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Log;
import com.brirador.utils.ScratchPad;

import java.util.HashSet;
import java.util.Vector;

/**
 * The LmtStratPrice is calculated in the following manner
 *    On first iteration
 *        Buy with BID price
 *        Sell with ASK price
 *    On second iteration
 *        Using the BID/ASK and LAST price choose the appropriate price.
 *    On third iteration
 *        Uing the LAST and MID_MARKET price choose the appropriate price.
 *    After 3 iterations
 *        Return the passed in price as is.
 *
 * The quantity is calculated in the following manner:
 *    min(remainingShares, MaxShares, (bestBidSize + bestAskSize) * qtySizeFactor).
 *
 * The price is also subject to a limit check.
 * For buys:
 *     If algo tries to execute at a price higer than the limit price, it executes at the limit price.
 * For sells:
 *     If algo tries to execute at a price lower than the limit price, it executes at the limit price.
 */
public class LmtStratWithPercentValidator implements IOrderPrice
{
    /**
     * Basket IDs whose strike prices were already set from mid-market, so setStrikePrice runs at
     * most once per basket for this instance.
     */
    private HashSet strikePriceEditedSet = new HashSet();
    private String percentValidatorKey = "%VALIDATOR_";
    private String percentValidatorPxLowKey = "%VALIDATOR_PX_LOW";
    private String percentValidatorPxHighKey = "%VALIDATOR_PX_HIGH";
    
    private String maxSharesKey = "MaxShares";
    private String qtySizeFactorKey = "qtySizeFactor";

    public double getOrderPrice(boolean isBuy, BasketSymbolStatus bss, double price, int orderIterationCount)
    {
        if (orderIterationCount == 0)
        {
            // The strike is set only before any shares of the basket have executed. While
            // execShares is nonzero the basket is not recorded, and it is checked again on every
            // first iteration.
            if(!strikePriceEditedSet.contains(bss.getBasketID()))
            {
               //we need to set the strike price for this basket
               if(bss.getBasket().getExecShares() == 0)
               {
                   setStrikePrice(bss.getBasket());
                   strikePriceEditedSet.add(bss.getBasketID());
               }
            }
            // Only first-iteration and repriced prices pass the limit check. A caller price kept
            // inside bid-ask, and any price after iteration 2, is returned unchecked.
            return getValidatedPrice(bss, isBuy, (isBuy == true) ? bss.getQuote().getBid() : bss.getQuote().getAsk());
        }
        
        else if(orderIterationCount == 1)
        {
            Quote quote = bss.getQuote();
            if(!(price < quote.getBid()) && !(price > quote.getAsk()))
            {
                return price;
            }
            else
            {
                if (isBuy)
                {
                    double px = quote.getBid() + 0.01;
                    return getValidatedPrice(bss, isBuy, (px > quote.getLast()) ? quote.getLast() : px);
                }
                else
                {
                    double px = quote.getAsk() - 0.01;
                    return getValidatedPrice(bss, isBuy, (px > quote.getLast()) ? px : quote.getLast());
                }
            }
        }
        
        else if(orderIterationCount == 2)
        {
            Quote quote = bss.getQuote();
            if(!(price < quote.getBid()) && !(price > quote.getAsk()))
            {
                return price;
            }
            else
            {   
                if (isBuy)
                {
                    return getValidatedPrice(bss, isBuy, (quote.getLast() > quote.getMidMarket()) ? quote.getMidMarket() : quote.getLast());
                }
                else
                {
                    return getValidatedPrice(bss, isBuy, (quote.getLast() > quote.getMidMarket()) ? quote.getLast() : quote.getMidMarket());
                }
            }
        }
        
        else
        {
            return price;
        }
    }

   /**
    * if shares > MaxShares, shares = MaxShares
    * if shares > qtySizeFactor(2) * (bidSize + askSize), shares = qtySizeFactor * (bidSize + askSize)
    */
    public long getOrderQuantity(boolean isBuy, BasketSymbolStatus bss, long shares)
    {
        Long maxShares = (Long)ScratchPad.get(this.maxSharesKey);
        if(maxShares == null)
        {
            //default MaxShares to 500
            maxShares = new Long(500);
            ScratchPad.put(this.maxSharesKey, maxShares);
        }

        Double qtySizeFactor = (Double)ScratchPad.get(this.qtySizeFactorKey);
        if(qtySizeFactor == null)
        {
            qtySizeFactor = new Double(2);
            ScratchPad.put(this.qtySizeFactorKey, qtySizeFactor);
        }

        if(shares > maxShares.longValue())
        {
            shares = maxShares.longValue();
        }
     
        // Both sides' sizes count here regardless of direction: bid 100, ask 60, factor 2 gives
        // 320, so 500 shares become 320.
        long marketSize = (long)((bss.getQuote().getBidSize() + bss.getQuote().getAskSize()) * qtySizeFactor.doubleValue());
        if(shares > marketSize)
        {
            shares = marketSize;
        }
       
        return shares;
    }
    
    private double getValidatedPrice(BasketSymbolStatus bss, boolean isBuy, double price)
    {
        double strikePx = bss.getStrikePrice();
        double limitPx;
        // A fixed per-symbol limit (PX_HIGH for buys, PX_LOW for sells) overrides the percent
        // band; a stored 0 counts as unset.
        String pxRangeKey = (isBuy == true) ? percentValidatorPxHighKey : percentValidatorPxLowKey; // set px low and high key based on buy or sell
        final Double pxValidator = (Double)ScratchPad.get(pxRangeKey + bss.getSymbol());  

        if (pxValidator == null || pxValidator.doubleValue() == 0.00)
        {
            // The percent band defaults to 1 and is stored back. A strike of 50 at 1% gives a buy
            // limit of 50.50 and a sell limit of 49.50.
            Double validatorPercent = (Double)ScratchPad.get(percentValidatorKey + bss.getSymbol());
            if(validatorPercent == null)
            {
                //Default validatorPercent to 1%
                validatorPercent = new Double(1);
                ScratchPad.put((percentValidatorKey + bss.getSymbol()), validatorPercent);
            }
            
            // Without a strike no band can be computed, so the price passes unlimited after the
            // emergency log.
            if(strikePx == 0)
            {
                Log.emergency("LmtStratWithPercentValidator", "getValidatedPrice", "Zero StrikePrice for symbol:" + bss.getSymbol() + " in basket:" + bss.getBasketID());
                return price;
            }
            
            limitPx = (isBuy == true) ? strikePx + (0.01 * validatorPercent.doubleValue() * strikePx) :
                                        strikePx - (0.01 * validatorPercent.doubleValue() * strikePx);    
        }
        else
            limitPx = pxValidator.doubleValue();

        
        if(isBuy)
        {
            //For buys
            // if algo tries to execute at a price higer than the limit price, it will execute at the limit price instead,
            return price >= limitPx ? limitPx : price;
        }
        else 
        {
            // For Sells
            // if algo tries to execute at a price lower than the limit price, it will execute at the limit price instead.
            return price <= limitPx ? limitPx : price;
        }
    }   
    
    /**
     * Sets each symbol's strike to its current mid-market in one basket.edit call. A failure is
     * logged and shown to the user but not thrown, and the caller still records the basket as set.
     */
    private void setStrikePrice(Basket basket)
    {
        try
        {
            Vector bssVec = basket.getStatusSymbols();
            EditBSS[] bssList = new EditBSS[bssVec.size()];
            
            int size = bssVec.size();
            for(int i = 0; i < size; i++)
            {
                BasketSymbolStatus bss = (BasketSymbolStatus)bssVec.get(i);
                bssList[i] = new EditBSS(bss.getSymbol());
                bssList[i].setStrikePrice(bss.getQuote().getMidMarket());
            }
            
            //Edit the Strike Prices
            basket.edit(bssList);
            notify("VwapAlgorithm sets StrikePrice for Basket:" + basket.getID(), ProgressComboBox.MessageType.NOTICE);
        }
        catch(Throwable e)
        {
            Log.error("LmtStratWithPercentValidator", "setStrikePrice", "Error in setting StrikePrice for VwapBasket:" + basket.getID(), e);
            notify("Error setting StrikePrice for Basket:" + basket.getID(), ProgressComboBox.MessageType.ERROR);
        }
    }
     
    private void notify(String message, ProgressComboBox.MessageType type)
    {
        StatusController.getInstance().getProgressComboBox().addMessage(message, type);
    }
}
