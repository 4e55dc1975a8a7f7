/*
 * Holds share counts, market values and profit and loss for one position, updated through setter
 * style methods. Several setters accumulate rather than assign, and several derive a value from
 * others, so callers must update inputs before the values derived from them. The ticker listener
 * hook does nothing, so the market price changes only through setMarketPrice.
 */
package com.brirador.sahara.quotefeed;

/**********************************************************
*ClassName: SymbolStatus.
*Description: This Class contains all the tick information for current position.
*
*
*Informations refer to class fields.
**********************************************************/
public class SymbolStatus implements TickerListener
{
  private String symbol = "";
  private int buysell;
  private long totalShares = 0;
  private long commitedShares = 0;
  private long stoppedShares = 0;
  private double strikePrice = 0.0d;
  private double marketPrice = 0.0d;
  private long openShares = 0;
  private double openMV = 0.0d;
  private long executedShares = 0;
  private double execMV = 0.0d;
  private long leavesShares = 0;
  private double leavesMV = 0.0d;
  private double genMV = 0.0d;
  private double realPL = 0.0d;
  private double unrealPL = 0.0d;
  public long getTotalShares()
  {
    return this.totalShares;
  }
  public long getOpenShares()
  {
    return this.openShares;
  }
  public double getOpenMV()
  {
    return this.openMV;
  }
  public long getExecShares()
  {
    return this.executedShares;
  }
  public double getExecMV()
  {
    return this.execMV;
  }
  public long getLeavesShares()
  {
    return this.leavesShares;
  }
  public double getLeavesMV()
  {
    return this.leavesMV;
  }
  public double getGenMV()
  {
    return this.genMV;
  }
  public double getUnrealPL()
  {
    return this.unrealPL;
  }
  public double getRealPL()
  {
    return this.realPL;
  }
  public void setTotalShares(long shares)
  {
    this.totalShares = shares;
  }
  public void setBuysell(int buysell)
  {
    this.buysell = buysell;
  }
  /**
   * Adds to the running total; it does not replace it.
   */
  public void setCommitedShares(long shares)
  {
    this.commitedShares += shares;
  }
  /**
   * Derived from the current total and committed shares, so set those first. For example, 1000
   * total minus 300 committed leaves 700 open.
   */
  public void setOpenShares()
  {
    this.openShares = this.totalShares - this.commitedShares;
  }
  /**
   * Derived from committed minus executed shares, so call it after updating both.
   */
  public void setLeavesShares()
  {
    this.leavesShares = this.commitedShares - this.executedShares;
  }
  public void setExecutedShares(long shares)
  {
    this.executedShares += shares;
  }
  public void setOpenMV()
  {
    this.openMV = this.openShares * this.marketPrice;
  }
  /**
   * Accumulates shares times price. For example, 100 at 10.0 and then 50 at 12.0 give 1600.0.
   */
  public void setExecMV(long shares,double price)
  {
    this.execMV += shares * price;
  }
  public void setLeavesMV()
  {
    this.leavesMV = this.leavesShares * this.marketPrice;
  }
  /**
   * The parameters are not used; it sums execMV and the current leavesMV, so setLeavesMV must run
   * first.
   */
  public void setGenMV(long quantity,double price)
  {
    this.genMV = this.execMV + this.leavesMV;
  }
  /**
   * A buysell of 1 gains when the market is below the strike; any other value gains when it is
   * above. For example, buysell 1, strike 10, market 9 and 100 open shares give 100.
   */
  public void setUnrealPL()
  {
    if(this.buysell == 1)
      this.unrealPL = (this.openShares + this.leavesShares) * (this.strikePrice - this.marketPrice);
    else
      this.unrealPL = (this.openShares + this.leavesShares) * (this.marketPrice - this.strikePrice);

  }
  /**
   * Accumulates per fill. For example, buysell 2, strike 10, and 50 shares at 11 add 50.
   */
  public void setRealPL(long shares,double price)
  {
    if(this.buysell == 1)
      this.realPL += shares * (this.strikePrice - price);
    else
      this.realPL += shares * (price - this.strikePrice);
  }
  public void setMarketPrice(double price)
  {
	    this.marketPrice = price;
  }
  public void setStrikePrice(double price)
  {
    this.strikePrice = price;
  }
  // quote events are ignored
  public void onQuoteEvent(Quote quote)
  {
  }



 }
