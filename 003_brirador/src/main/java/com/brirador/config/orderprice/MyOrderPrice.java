/*
 * Prices each order from the symbol's strike price. Every retry moves one cent further toward the
 * other side, up to two cents. Quantity is passed through.
 */
package com.brirador.config.orderprice;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.algorithm.vwap.IOrderPrice;

public class MyOrderPrice implements IOrderPrice
{
    public MyOrderPrice()
    {}

    public double getOrderPrice( boolean isBuy, BasketSymbolStatus bss, double price, int orderIterationCount )
    {
        if ( orderIterationCount == 0 )
        {
            return bss.getStrikePrice();
        }
        else if ( orderIterationCount == 1 )
          {
              return ( isBuy == true ) ? ( bss.getStrikePrice() + 0.01 ) : ( bss.getStrikePrice() - 0.01 );
          }
          else
          {
              // Iteration 2, any later count and negative counts all land here: buy at strike plus
              // 0.02, sell at strike minus 0.02.
              return ( isBuy == true ) ? ( bss.getStrikePrice() + 0.02 ) : ( bss.getStrikePrice() - 0.02 );
          }
    }
    
    public long getOrderQuantity(boolean isBuy, BasketSymbolStatus bss, long shares)
    {
        // No cap is applied to shares.
        return shares;
    }
}
