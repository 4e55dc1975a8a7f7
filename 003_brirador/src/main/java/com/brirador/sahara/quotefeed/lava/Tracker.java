/*
 * Holds the state of one level-2 subscription: the feed ticker, the internal symbol, the security
 * and its order book; the two-argument constructor takes the symbol from the security.
 */
package com.brirador.sahara.quotefeed.lava;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;

public class Tracker {
  public String ticker="";
  public String symbol="";
  public boolean equity=false;
  public int badField=0;
  public int count=0;
  public Security sec=null;
  public int session=-1;
  public OrderedQuoteBook qb=null;

  public Tracker() {
  }
  public Tracker( String ticker, Security s){
      sec = s;
      this.ticker = ticker;
      symbol = s.getSymbol();
  }
}
