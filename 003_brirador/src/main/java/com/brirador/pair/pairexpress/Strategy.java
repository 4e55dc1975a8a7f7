/*
 * Holds a pair strategy's settings and checks an order price against the live quote.
 * checkThreshold reads the symbol's ask for buys or bid for other sides from QuoteProvider. It
 * returns 0 when that quote is zero or the price is further from it than the threshold allows, and
 * otherwise clamps the price to the quote. reverseSide gives the side that closes a position.
 */
package com.brirador.pair.pairexpress;

import com.brirador.utils.QuoteProvider;

public class Strategy {
    /**
     * Start conditions for the forward and reverse legs on each side.
     */
    public Initiate forward_InitiateBuy;

    public Initiate forward_InitiateSell;

    public Initiate reverse_InitiateBuy;

    public Initiate reverse_InitiateSell;

    public boolean startForward ;

    public boolean startReverse ;

    /**
     * Chooses how checkThreshold reads threshold: ABSOLUTE compares the price gap itself, PERCENT
     * compares the gap as a percent.
     */
    public int thresholdType =THRESHOLD_TYPE.ABSOLUTE;

    public double threshold;

    public Size size;

    public double percentOfCounter;
    public double initiateTime;
    public double initiateMarket;
    public boolean initiateTimeActive;
    public boolean initiateMarketActive;

    public Reference hedgeInitiateReference;
    public Strategy() {
    }

    /**
     * SELL and SELL_SHORT both give BUY, BUY gives SELL, and any other side, or null, gives null.
     */
    public Side reverseSide(final Side side) {
        Side reverseSide=null;

        if (side==Side.BUY)
        {
            reverseSide=Side.SELL;
        }
        if(side==Side.SELL)
        {
            reverseSide=Side.BUY;
        }
        if(side==Side.SELL_SHORT)
        {
            reverseSide=Side.BUY;
        }
        return reverseSide;
    }


    public interface THRESHOLD_TYPE{
        public int PERCENT=1;
        public int ABSOLUTE=2;
    }



    public double getPercentOfCounter(){
        return percentOfCounter;
    }

    public Size getSize(){
        return size;
    }

        /**
         * A return of 0 means the price is rejected; callers must test for it before using the
         * price.
         */
        public double checkThreshold(final Side side, final String symbol, final double price) {
        double newPrice=price;
        if (side==Side.BUY)
        {
            double ask=QuoteProvider.getQuote(symbol).getAsk();
            // A zero ask counts as no quote, so the price is rejected.
            if(ask==0D)
            {
                return 0D;
            }
            if (this.thresholdType==THRESHOLD_TYPE.ABSOLUTE)
            {
                if((ask-price)> this.threshold)
                {
                    newPrice=0D;
                }

            }
            else
            {
                // For buys the percent is taken of the order price: ask 10.2, price 10 is a 2%
                // gap, which fails a threshold of 1.
                if (((ask-price)*100D/price)>this.threshold)
                {
                    newPrice=0D;
                }
            }
            // A buy above the ask is lowered to the ask, e.g. 10.3 becomes 10.2; a rejected 0 is
            // never above it.
            if(newPrice>ask)
            {
                newPrice=ask;
            }
         }
        else
        {
           double bid=QuoteProvider.getQuote(symbol).getBid();
           if(bid==0D)
           {
             return 0D;
           }
           if (this.thresholdType==THRESHOLD_TYPE.ABSOLUTE)
            {
                if((price-bid)>this.threshold)
                {
                    newPrice=0D;
                }
            }
            else
            {
                // For sells the percent is taken of the bid rather than of the order price.
                if (((price-bid)*100D/bid)>this.threshold)
                {
                    newPrice=0D;
                }
            }
            // The zero test keeps a rejected sell at 0 instead of lifting it to the bid.
            if (0D!=newPrice && newPrice<bid ){
                newPrice=bid;

            }
        }

        return newPrice;
    }



}
