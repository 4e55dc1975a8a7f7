package com.brirador.base;

import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Fields;
import com.brirador.utils.StatusListener;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

/**
 * Per-symbol state within a wave. Shares split as total = open + committed and committed = leaves
 * + executed; order and ack counts drive status.
 */
public class WaveSymbolStatus extends AbstractSymbolStatus implements IPTSData, Cloneable
{
  //String side
  protected String Side = "";
  
  protected String waveID = "";
  
  protected Wave wave;
  
  private long commitedShares=0;
  private String orderType="";
  private double limitPrice=0;
  
  private String destination = "";
  
  private int listingInfo;
  
  private transient StatusListener statusListener = null; 
  private transient ICreateWaveParameters replaceParameters;

  private int orderCount = 0;
  private int ackCount = 0;
  private String statusString = null;

  
  public String getSide()
  {
    return Side;
  }
  
  public boolean isBuyWave()
  {
    return getWave().isBuyWave();
  }
  
  public Vector getTickets()
  {
    return getWave().getTickets(symbol);
  }
  
  /**
   * returns the total Market Value of trades
   * @return
   */
  public double getTotalMV()
  {
    return totalShares * quote.getLast() * quote.getExchangeRate() * quote.getMultiplier();
  }
  
  public double getExpectedValue()
  {
      // Covers every share of the total: executed at execution value, open and leaves at the last
      // price. Example: total 100, committed 60, executed 20 gives open 40 and leaves 40.
      return getExecMV() + getOpenMV() + getLeavesMV();
  }
  
  /**
   * returns the TOTAL yesterday close
   * @return
   */
  public double getPriorCloseValue()
  {
      return totalShares * quote.getPriorClose() * quote.getMultiplier() * quote.getExchangeRate();
  }
  
  /**
   * returns only the uncommitted market value
   * @return
   */
  public double getOpenMV()
  {
    return (totalShares-commitedShares) * quote.getLast() * quote.getMultiplier()*quote.getExchangeRate();
  }
  
  /**
  * returns only the uncommitted shares
  */
  public long getOpenShares()
  {
  return (totalShares-commitedShares);
  }

  public double getOpenQuantity()
  {
    return getOpenShares();
  }

  public void setTotalQuantity(double quantity)
  {
    setTotalShares((long) quantity);
  }

  /**
   * The stop price of the symbol's orders in this wave: that of its first ticket, or 0 if it has
   * none.
   */
  public double getStopPrice()
  {
    Vector tickets = getTickets();
    if (tickets == null || tickets.size() == 0)
      return 0;
    return ((Ticket) tickets.get(0)).getStopPx();
  }

  /**
   * The parameters of the last quick replace edit on this symbol, kept for the blotter only.
   */
  public ICreateWaveParameters getReplaceParameters()
  {
    return replaceParameters;
  }

  public void setReplaceParameters(ICreateWaveParameters replaceParameters)
  {
    this.replaceParameters = replaceParameters;
  }
  
  /**
   * sets the original sent ask and bid from the current quote
   *
   */
  public void setBidAndAsk()
  {
    setSentAsk(quote.getAsk());
    setSentBid(quote.getBid());
    setSentAskSize(quote.getAskSize());
    setSentBidSize(quote.getBidSize());
  }
  
  public String getWaveID()
  {
    return waveID;
  }
  
  public int getBuysell()
  {
    return buysell;
  }

  public void setSide(String side)
  {
    Side = side;
    // Sides whose display text starts with "S" become buysell 0, all others 1. setBuySell maps
    // back only to "2" or "1", so other side codes do not round-trip.
    if (Fields.getDisplay(Fields.SIDE, Side).startsWith("S"))
      buysell=0;
    else
      buysell=1;
  }
  
  public long getLeavesShares()
  {
   
    return (commitedShares - executedShares);
  }
  
  public double getLeavesMV()
  {
    return (getLeavesShares() * quote.getLast()*quote.getMultiplier()*quote.getExchangeRate());

  }
  
  public long getCommitedShares()
  {
    return commitedShares;
  }
  
  /**
   * returns the total P/L that the wave will have
   * at expected price
   * @return
   */
  public double getExpectedPL()
  {
    // The sign flips by side: a sell gains when the expected price is above strike, a buy when it
    // is below.
    if (Fields.getDisplay(Fields.SIDE,Side).startsWith("S"))
      return (getExpectedPrice()-strikePrice)*totalShares;
    return (strikePrice-getExpectedPrice())*totalShares;
  }
  
  /**
   * Only returns the priced P/L
   * @return Executed P/L
   */
  public double getExecutedPL()
  {
    if (Fields.getDisplay(Fields.SIDE,Side).startsWith("S"))
      return getExecMV() - strikePrice * getExecShares();
    return strikePrice * getExecShares() - getExecMV();
  }

  /**
   * returns the P/L that the wave will have
   * at the last price, for the leaves quantity
   * @return
   */
  public double getLeavesPL()
  {
    if (Fields.getDisplay(Fields.SIDE,Side).startsWith("S"))
      return (quote.getLast()*quote.getExchangeRate()-strikePrice)*getLeavesShares()*quote.getMultiplier();
    return (strikePrice-quote.getLast()*quote.getExchangeRate())*getLeavesShares()*quote.getMultiplier();
  }
  
  public void setCommitedShares(long shares)
  {
    // Adds to the committed count rather than replacing it; a negative value reduces it.
    commitedShares+=shares;
    updateStatus();
  }
  
  public double getExpectedPrice()
  {
    // Zero total shares returns 0.0 instead of dividing by zero.
    if (totalShares==0) return 0.0;
    return getExpectedValue()/totalShares;
  }
  
  public float getPercentExecuted()
  {
      // The percentage is of committed shares, not total: 30 executed of 60 committed gives 50.
      // Zero committed returns 0.
      if(commitedShares == 0)
          return 0;
      
      return ((getExecShares()*100f)/getCommitedShares());
  }
  
  /**
   * sets the total shares for this notebook
   * @param shares
   */
  public void setTotalShares(long shares)
  {
    totalShares=shares;
  }
  
  /**
   * sets the buysell of this notebook
   * @param buysell
   */
  public void setBuySell(int buysell)
  {
    this.buysell=buysell;
    if (this.buysell==0) Side="2";
    else Side="1";
  }
  
  /**
   * sets the waveID for this notebook.
   * @param waveID
   */
  public void setWaveID(String waveID)
  {
    this.waveID=waveID;
  }
  
  public void setWave(Wave wave)
  {
    this.wave = wave;
	// waveID is copied from the wave, so a null wave throws NullPointerException here.
	waveID = wave.getID();
  }
  public Wave getWave()
  {
    return wave;
  }
  
  public Basket getBasket()
  {
	if(wave != null)  
  	return wave.getBasket();
	else
		return null;
  }
  
	
  
  public void setOrderType(String order_type)
  {
  	orderType = order_type;
  }
  
  public void setLimitPrice(double limitPrice)
  {
  	this.limitPrice = limitPrice;
  }
  
  
  
  public void setDestination(String destination)
  {
  	this.destination = destination;
  }
  
  public String getOrderType()
  {
  	return orderType;
  }
  
  public double getLimitPrice()
  {
  	return limitPrice;
  }
  
  public String getDestination()
  {
  	return destination;
  }
	
	public void setListingInfo(int listingInfo)
	{
		this.listingInfo = listingInfo;
	}
	
	public int getListingInfo()
  {
  	return listingInfo;
  }
  
  public double getExpectedIndexLevelValue()
  {
      return getExecMV() + getLeavesMV();
  }

  public short getPTSDataType()
  {
    return 4;
  }
  
  public void setStatusListener(StatusListener sL)
  {
  	statusListener = sL;
  	// The listener is called only when this update changes the status, so an unchanged status is
  	// never pushed to a new listener.
  	updateStatus();
  }
  
  public void addOneOrder()
  {
  	orderCount ++;
  	
  	updateStatus();
  }
  
  public void addOneAcknowledgement()
  {
  	ackCount ++;
  	
  	updateStatus();
  }
  
  public void subtractOneOrder()
  {
  	orderCount --;
  	
  	updateStatus();
  }
  
  public void subtractOneAcknowledgement()
  {
  	ackCount --;
  	
  	updateStatus();
  }  
  
  public String getStatusString()
	{
		if(statusString == null)  
			updateStatus();
		return statusString;
	}
  
  public void updateStatus()
  {
	int oldStatus = status;

  	// Check order matters: with no orders the status is 0. Unacknowledged orders give pending (3)
  	// even when shares are already executed. Next comes working (2) while leaves remain, then
  	// filled (1) once anything is executed.
  	if(orderCount == 0)
  	{
  		status = 0; //Notsubmitted
  	}
  	else if(orderCount > ackCount)
  	{
  		status = 3; //pending
  	}
  	else if(getLeavesShares() > 0)
  	{
		status = 2; //Working
	}
  	else  if(getExecShares() > 0)
  	{
  	    status = 1; // Filled
  	}
  	else 
  	{
		status = 0; //Notsubmitted
	}
	// statusString, the listener and the wave are updated only when the status value changes.
	if(oldStatus != status)
	{
	       statusString = ColumnSpecs.getStatus(status);
	       if(statusListener != null)
	  	{
			statusListener.updateStatus(status);
		}
		if(wave != null)
		{
			wave.updateStatus(status);
		}	
	}
  		
  }
   
  /**
   * @see java.lang.Object#clone()
   */
  public Object clone()
  {
    try
    {
      return super.clone();
    } catch (CloneNotSupportedException e)
    {
      // Callers get null instead of an exception when cloning is refused.
      return null;
    }
  }
  
  /**
  * To check whether we need to show the Ask, Bid & Last as asterisk symbol.
  * Returns "*" if any of Ask, Bid or Last is still 0.0, otherwise an empty string.
  */  
  public String getZero()
  {
  	Quote symbolQuote = getQuote();
  	if(symbolQuote.getAsk() != 0.0 && symbolQuote.getBid() != 0.0 && symbolQuote.getLast() != 0.0)
  	{
  		return "";	
  	}
  	return "*";
  }

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		
		ois.defaultReadObject();
		// Every deserialized instance starts with a fresh Quote, whatever was stored. Prices read
		// as zero until a quote is set, so getZero returns "*".
		setQuote(new com.brirador.sahara.quotefeed.Quote());	
		// Interning is optional by property; it lets many deserialized instances share equal
		// strings.
		if(!PropertyFile.getInstance().isInternStrings()) return;
	
		
		if(Side != null)
			Side = Side.intern();
		if(customer!= null)
			customer = customer.intern();	
		if(account != null)
			account = account.intern();	
		if(symbol != null)
			symbol = symbol.intern();	
		if(strategy != null)
			strategy = strategy.intern();	
		if(id != null)			
			id = id.intern(); 
		if(statusString != null)			
			statusString = statusString.intern(); 	
		if(orderType != null)			
			orderType = orderType.intern(); 
		if(waveID != null)			
		  waveID = waveID.intern(); 
		if(destination != null)			
		   destination = destination.intern(); 
	}
	
	
	/**
	 * This method will reduce the Symbol quantity from the Wave
	 * @param quantity
	 */
	public synchronized void releaseShares(long quantity) throws WaveException{
		// Zero and negative quantities are rejected before the open-share check.
		if(quantity <= 0){
			throw new WaveException("Invalid shares[" + quantity + "] to release");
		}
		
		// Only uncommitted shares can be released; committed shares are left untouched.
		if(getOpenShares() < quantity){
			throw new WaveException("Open shares < Shares to release");
		}
		
		// Total shares shrink through a wave edit, not by setting totalShares here. Example: total
		// 100, committed 60, releasing 30 asks for 70, leaving 10 open.
		EditWSS wss = new EditWSS(getSymbol());
		wss.setShares(getTotalShares() - quantity);
		getWave().edit(wss);
	}
}
