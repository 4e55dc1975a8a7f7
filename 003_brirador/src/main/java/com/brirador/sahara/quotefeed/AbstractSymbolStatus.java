/*
 * Holds the order-side state for one symbol: requested, executed and remaining shares, the
 * accumulated executed market value, and the live Quote the figures are priced against. Executions
 * are added up through setExecutedShares and setExecMV. The average price and the converted market
 * value are computed from those running totals. Committed and leaves amounts, the basket, the
 * tickets and the side come from subclasses.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.base.Basket;
import com.brirador.base.TicketContainer;
import com.brirador.utils.SymbolPreferences;

import java.io.Serializable;
import java.util.Vector;

public abstract class AbstractSymbolStatus implements TicketContainer, Serializable
{
  protected long 		totalShares=0;
  protected String 	        symbol="";
  protected int    	        buysell;
  protected long  	        executedShares=0;

  protected double  	        execMV=0;
  /**
   * Not serialized. Field initializers do not run when a Serializable object is read back, so
   * after deserialization this is null and the quote getters fail until setQuote is called.
   */
  protected transient Quote   quote=new Quote();

  protected String              customer="";
  protected String              account="";
  protected String              strategy="";
  protected String              id="";

  private double             sentBid=0;
  private double             sentAsk=0;
  private int                    sentBidSize=0;
  private int                    sentAskSize=0;

  protected double             strikePrice=0;
  protected int 		status=0;

  public String getSymbol(){return symbol;}
  /**
   * Stores the symbol after SymbolPreferences.applyPreference, so getSymbol can return something
   * different from the string passed in.
   */
  public void setSymbol(String s){symbol=SymbolPreferences.applyPreference(s);}
  public long getTotalShares(){return totalShares;}
  abstract public long getCommitedShares();
  public long getExecShares(){return executedShares;}
  // The same values under the names the blotters and order panels use
  public double getTotalQuantity(){return getTotalShares();}
  public double getCommitedQuantity(){return getCommitedShares();}
  public double getExecQuantity(){return getExecShares();}
  public double getLeavesQuantity(){return getLeavesShares();}
  /**
   * Scales the raw accumulated value by the quote's multiplier and exchange rate. For example,
   * execMV 5,000 with multiplier 10 and rate 1.2 gives 60,000.
   */
  public double getExecMV(){
	  return execMV*quote.getMultiplier()*quote.getExchangeRate();
  }
  public void setStrikePrice(double p){strikePrice=p;}
  public double getStrikePrice(){return strikePrice;}

  public double getSentAsk() {
      return sentAsk;
  }

  public int getSentAskSize() {
      return sentAskSize;
  }

  public double getSentBid() {
      return sentBid;
  }

  public int getSentBidSize() {
      return sentBidSize;
  }

  public void setSentAsk(double sentAsk) {
      this.sentAsk = sentAsk;
  }

  public void setSentAskSize(int sentAskSize) {
      this.sentAskSize = sentAskSize;
  }

  public void setSentBid(double sentBid) {
      this.sentBid = sentBid;
  }

  /**
   * Snapshots the current quote's bid, ask and both sizes into the sent fields, so later quote
   * updates do not change what was recorded.
   */
  public void setBidAndAsk() {
      setSentAsk(quote.getAsk());
      setSentBid(quote.getBid());
      setSentAskSize(quote.getAskSize());
      setSentBidSize(quote.getBidSize());
  }

  public void setSentBidSize(int sentBidSize) {
      this.sentBidSize = sentBidSize;
  }

  public void setQuote(Quote q){quote=q;}

  public String getID(){return id;}

  public double getAvgPrice(){
    // Returns 0 when nothing has executed, which avoids dividing by zero. Otherwise it divides the
    // raw execMV by the shares, without the multiplier and rate used by getExecMV. For example,
    // 50,000 over 1,000 shares gives 50.
    if(executedShares==0)
      return 0;
    return execMV/executedShares;
  }
  public String getCustomer(){return customer;}
  public String getAccount(){return account;}
  public String getStrategy(){return strategy;}
  public void setID(String id){this.id=id;}
  public void setCustomer(String p){customer=p;}
  public void setAccount(String p){account=p;}
  public void setStrategy(String s){strategy=s;}

  abstract public long getLeavesShares();
  abstract public double getLeavesMV();
  abstract public Basket getBasket();
  abstract public Vector getTickets();
  abstract public String getSide();

  public double getLast(){ return quote.getLast();}
  /**
   * Both setters add to the running totals rather than replacing them. Each fill must be passed
   * exactly once; passing a cumulative figure counts it twice.
   */
  public void setExecutedShares(long q){executedShares+= q;}
  public void setExecMV(double p){execMV+=p;}
  public Quote getQuote(){return quote;}
  public double getBid(){return quote.getBid();}
  public double getAsk(){return quote.getAsk();}
  public int getStatus(){return status;}
  public void setOpenShares(){

  }
}
