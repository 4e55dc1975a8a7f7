package com.brirador.sahara.quotefeed;

import com.brirador.base.IPTSData;
import com.brirador.utils.Fields;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This quote object holds a single level quote for a contract Qty is currently
 * set for 100 shares as single level
 */
public class Quote implements Serializable, Cloneable, IPTSData {
  private String symbol = "";
  private double last = 0;
  private String lastExchange = "";
  private long volume = 0;
  private double bid = 0.0;
  private int bidSize = 0;
  private int lastSize = 0;
  private String bidExchange = "";
  private double ask = 0.0;
  private int askSize = 0;
  private String askExchange = "";
  private double prClose = 0.0;
  private double dayLow = 0.0;
  private double dayHigh = 0.0;
  private double open = 0.0;
  private String sector = "";
  private String industry = "";
  private HashMap fieldMap = new HashMap();
  private String currency = "";
  private double exchangeRate = 1.0;
  private double multiplier = 1.0;
  private int tickSize = 1;
  /**
   * Prices are scaled by this when they are stored, not when they are read. Changing it later does
   * not rescale values already held. Example: with priceMultiplier 0.01, setBid(2500) stores 25.0.
   */
  private double priceMultiplier = 1.0;
  private int lotSize = 100;
  private int exchangeRateMode = EXCHANGE_RATE.REALTIME;
  private int type = TYPE.QUOTE;
  /**
   * Holds a TICK value. It stays FLAT (0) until a last price arrives that differs from a non-zero
   * previous one.
   */
  private int lastTradeDirection = 0;  
  /**
   * TICK values of the last bid and ask updates; unlike the last trade these can be FLAT, for an
   * unchanged price or when there was no price before.
   */
  private int bidDirection = 0;
  private int askDirection = 0;

  // Identifiers of the quote's price and size fields
  public static final int BID = 0;
  public static final int ASK = 1;
  public static final int LAST = 2;
  public static final int MID_MARKET = 3;
  public static final int PRIOR_CLOSE = 4;
  public static final int BID_SIZE = 6;
  public static final int ASK_SIZE = 7;
  public static final int DAY_LOW = 8;
  public static final int DAY_HIGH = 9;
  public static final int OPEN = 10;

  public interface TICK {
    int UP = 1, FLAT = 0, DOWN = -1;
  }
  public interface TYPE {
    int QUOTE = 1, TRADE = 2;
  }
  public interface EXCHANGE_RATE {
    int STATIC = 1, REALTIME = 2;
  }

  public Quote() {
    super();
  }

  public Quote(String s) {
    symbol = s;
  }

  /**
   * Prints a String representation of the object
   */
  public void print() {
    StringBuffer buf = new StringBuffer();
    buf.append("|Symbol=");
    buf.append(symbol);
    buf.append("|Last=");
    buf.append(last);
    buf.append("|Volume=");
    buf.append(volume);
    buf.append("|Bid=");
    buf.append(bid);
    buf.append("|BidSize=");
    buf.append(bidSize);
    buf.append("|Ask");
    buf.append(ask);
    buf.append("|AskSize");
    buf.append(askSize);
    buf.append("|PrClose=");
    buf.append(prClose);
    buf.append("|Open=");
    buf.append(open);
    buf.append("|DayLow=");
    buf.append(dayLow);
    buf.append("|DayHigh=");
    buf.append(dayHigh);
    System.out.println(buf.toString());
  }

  
  
  /**
   * @param lastt
   *          The lastt to set.
   */
  public void setLast(double lastt) {
    // The incoming price is scaled first so that it is compared with the stored, already scaled
    // last.
    lastt = lastt * priceMultiplier;
    
    // Set the direction of the last trade
    if (last > 0 && Math.abs(lastt - last) > 0.0001) {
      if (lastt > last) { // Does an up tick
        this.lastTradeDirection = TICK.UP;
      } else { // Does a down tick Since there is no tick equal for
        // last trade ( only ask and bid can have )
        this.lastTradeDirection = TICK.DOWN;
      }
    }
    
    this.last = lastt;
  }

  /**
   * @param lastt
   *          The lastt to set.
   */
  public void setLast(String lastt) {
    // Text that does not parse leaves last and the trade direction unchanged.
    try {
      setLast(Double.parseDouble(lastt));
    } catch (NumberFormatException e) {}
  }

  /**
   * @param volume
   *          The volume to set.
   */
  public void setVolume(long volume) {
    // Volume is a count, so it is not scaled by priceMultiplier.
    this.volume = volume;
  }

  /**
   * @param volume
   *          The volume to set.
   */
  public void setVolume(String volume) {
    try {
      this.volume = Long.parseLong(volume);
    } catch (NumberFormatException e) {}
  }

  /**
   * @param bid
   *          The bid to set.
   */
  public void setBid(double bid) {
    bidDirection = getTickDirection(this.bid, bid * priceMultiplier);
    this.bid = bid * priceMultiplier;
  }

  /**
   * @param bid
   *          The bid to set.
   */
  public void setBid(String bid) {
    // As with the other text setters, unparsable input is ignored and the previous bid kept.
    try {
      double value = Double.parseDouble(bid) * priceMultiplier;
      bidDirection = getTickDirection(this.bid, value);
      this.bid = value;
    } catch (NumberFormatException e) {}
  }

  /**
   * @param ask
   *          The ask to set.
   */
  public void setAsk(double ask) {

    ask = ask * priceMultiplier;
    askDirection = getTickDirection(this.ask, ask);
    this.ask = ask;
  }

  /**
   * @param ask
   *          The ask to set.
   */
  public void setAsk(String ask) {
    try {
      double value = Double.parseDouble(ask) * priceMultiplier;
      askDirection = getTickDirection(this.ask, value);
      this.ask = value;
    } catch (NumberFormatException e) {}
  }

  /**
   * @param bidSize
   *          The bidSize to set.
   */
  public void setBidSize(int bidSize) {
    // Sizes are stored as given, without priceMultiplier.
    this.bidSize = bidSize;
  }

  /**
   * @param bidSize
   *          The size to set.
   */
  public void setBidSize(String bidSize) {
    try {
      this.bidSize = Integer.parseInt(bidSize);
    } catch (NumberFormatException e) {}
  }

  /**
   * @param askSize
   *          The askSize to set.
   */
  public void setAskSize(int askSize) {
    this.askSize = askSize;
  }

  /**
   * @param askSize
   *          The askSize to set.
   */
  public void setAskSize(String askSize) {
    try {
      this.askSize = Integer.parseInt(askSize);
    } catch (NumberFormatException e) {}
  }

  /**
   * @param lastSize
   *          The lastSize to set.
   */
  public void setLastSize(int lastSize) {
    this.lastSize = lastSize;
  }

  /**
   * @param lastSize
   *          The lastSize to set.
   */
  public void setLastSize(String lastSize) {
    try {
      this.lastSize = Integer.parseInt(lastSize);
    } catch (NumberFormatException e) {}
  }

  /**
   * @param prClose
   *          The prClose to set.
   */
  public void setPriorClose(double prClose) {
    this.prClose = prClose * priceMultiplier;
  }

  /**
   * @param prClose
   *          The prClose to set.
   */
  public void setPriorClose(String prClose) {
    try {
      this.prClose = Double.parseDouble(prClose) * priceMultiplier;
    } catch (NumberFormatException e) {}
  }

  /**
   * @param sector
   *          The sector to set.
   */
  public void setSector(String sector) {
    this.sector = sector;
  }

  /**
   * @param industry
   *          The industry to set.
   */
  public void setIndustry(String industry) {
    this.industry = industry;
  }
  
  /**
   * @param dayLow set the dayLow.
   */
  public void setDayLow( double dayLow )
  {
      this.dayLow = dayLow * priceMultiplier;
  }

/**
 * @param dayLow set the dayLow.
 */
public void setDayLow( String dayLow )
{
  try {
    this.dayLow = Double.parseDouble( dayLow ) * priceMultiplier;
    } catch ( NumberFormatException e ) {}
}

  /**
   * @param dayHigh set the dayHigh.
   */
  public void setDayHigh( double dayHigh )
  {
      this.dayHigh = dayHigh * priceMultiplier;
  }

/**
 * @param dayHigh set the dayHigh.
 */
public void setDayHigh( String dayHigh )
{
  try {
    this.dayHigh = Double.parseDouble( dayHigh ) * priceMultiplier;
    } catch ( NumberFormatException e ) {}
}

  /**
   * @param open set the open.
   */
  public void setOpen( double open )
  {
      this.open = open  * priceMultiplier;
  }

/**
 * @param open set the open.
 */
public void setOpen( String open )
{
  try {
    this.open = Double.parseDouble( open  ) * priceMultiplier;
    } catch ( NumberFormatException e ) {}
}

  /**
   * @param askExchange set the askExchange.
   */
  public void setAskExchange( String askExchange )
  {
      this.askExchange = askExchange;
  }
  
  /**
   * @param bidExchange set the bidExchange.
   */
  public void setBidExchange( String bidExchange )
  {
      this.bidExchange = bidExchange;
  }
  
  /**
   * @param lastExchange set the lastExchange.
   */
  public void setLastExchange( String lastExchange )
  {
      this.lastExchange = lastExchange;
  }
  
  /**
   * @param priceMultiplier set the priceMultiplier.
   */
  public void setPriceMultiplier( double priceMultiplier )
  {
    // A zero or negative multiplier is ignored and the previous one (default 1.0) is kept. This
    // way no later price can be zeroed or have its sign flipped by it.
    if ( priceMultiplier > 0 ) {
      this.priceMultiplier = priceMultiplier;
    }
  }
  
  /**
   * @param tickSize set the tickSize.
   */
  public void setTickSize( int tickSize )
  {
    // Zero is accepted here, unlike the multiplier, exchange rate and lot size setters, which need
    // a positive value.
    if ( tickSize >= 0 ) {
      this.tickSize = ( tickSize );
    }
  }
  
  
  public void setExchangeRateMode( int rateMode )
  {
    this.exchangeRateMode = ( rateMode );
  }
  
  public void setType( int type )
  {
    this.type = ( type );
  }
  
  /**
   * @param currency The currency to set.
   */
  public void setCurrency( String currency )
  {
      this.currency = currency;
  }
  
  /**
   * @param exchangeRate The exchangeRate to set.
   */
  public void setExchangeRate( double exchangeRate )
  {
    // Non-positive rates are ignored and the previous rate (default 1.0) stays.
    if ( exchangeRate > 0 ) {
      this.exchangeRate = exchangeRate;
    }
  }
  
  
  /**
   * @param multiplier set the multiplier.
   */
  public void setMultiplier( double multiplier )
  {
      if ( multiplier > 0 ) {
        this.multiplier = ( multiplier );
      }
  }
  
  /**
   * @param lotSize set the lotSize.
   */
  public void setLotSize( int lotSize )
  {
      // Non-positive lot sizes are ignored, so the default of 100 holds until a positive value
      // arrives.
      if ( lotSize > 0 ) {
          this.lotSize = ( lotSize );
      }
  }
  
  /**
   * Returns sector.
   * 
   * @return String
   */
  public String getSector() {
    return sector;
  }

  /**
   * Returns industry.
   * 
   * @return String
   */
  public String getIndustry() {
    return industry;
  }

  /**
   * Returns last.
   * 
   * @return double
   */
  public double getLast() {
    return last;
  }

  /**
   * Returns ask.
   * 
   * @return double
   */
  public double getAsk() {
    return ask;
  }

  /**
   * Returns bid.
   * 
   * @return double
   */
  public double getBid() {
    return bid;
  }

  /**
   * Returns askSize.
   * 
   * @return int
   */
  public int getAskSize() {
    return askSize;
  }

  /**
   * Returns bidSize.
   * 
   * @return int
   */
  public int getBidSize() {
    return bidSize;
  }

  /**
   * Returns lastSize.
   * 
   * @return int
   */
  public int getLastSize() {
    return lastSize;
  }

  /**
   * Returns volume.
   * 
   * @return long
   */
  public long getVolume() {
    return volume;
  }

  /**
   * Returns prClose.
   * 
   * @return double
   */
  public double getPriorClose() {
    return prClose;
  }

  /**
   * Returns the Mid Market price of ask and bid
   * 
   * @return double
   */
  public double getMidMarket() {
    // The average of ask and bid, rounded by Fields.formatPriceToDefaultDecimals. Example: bid
    // 10.00 and ask 10.05 give 10.025 before rounding. With either side still 0 this is half the
    // other side.
    return (Fields.formatPriceToDefaultDecimals( (ask + bid) / 2));
  }

  /**
   * Returns symbol.
   * 
   * @return String
   */
  public String getSymbol() {
    return symbol;
  }

  /**
   * Returns the dayLow.
   * 
   * @return double.
   */
  public double getDayLow() 
  {
      return dayLow;
  }

  /**
   * Returns the dayHigh.
   * 
   * @return double.
   */
  public double getDayHigh() 
  {
      return dayHigh;
  }
  
  /**
   * Returns the open.
   * 
   * @return double.
   */
  public double getOpen() 
  {
      return open;
  }

  /**
   * This method is to be used to set Field Values A Field is identified by a
   * string Any values can be set with the use of this method The field should be
   * added first using the addField( String ) method
   * 
   * @see #addField( String )
   * 
   * @param fieldName
   *          the name of the field to be added
   * @param value
   *          the value of the field
   */
  public void setValue(String fieldName, String value) {
    // This puts the value whether or not addField was called, so it also creates the field.
    fieldMap.put(fieldName, value);
  }

  /**
   * This method adds a Field to the quote The value of the field is "null" Any
   * request to retreive the value of the field as text will return "null"
   * 
   * @param fieldName
   *          the name of the field to be added
   */
  public void addField(String fieldName) {
    // An existing value is never overwritten. A new field holds the text "null": getAsText returns
    // it as is, and getAsNumber turns it into 0.
    if (!fieldMap.containsKey(fieldName)) {
      fieldMap.put(fieldName, "null");
    }
  }

  /**
   * Returns true/false , whether the field is present or not
   * 
   * @param fieldName
   *          the field that has to be checked
   * 
   * @return true if contains fiedldName , false otherwise
   */
  public boolean containsField(String fieldName) {
    return fieldMap.containsKey(fieldName);
  }

  /**
   * This method returns the list of all the fields currently present in the quote
   * 
   * @return null if there are no fields in the quote
   */
  public String[] getAllFields() {
    // Returns null rather than an empty array when no field exists, so callers must check.
    if (fieldMap.size() == 0) {
      return null;
    } else {
      return (String[]) fieldMap.keySet().toArray(new String[0]);
    }
  }

  /**
   * Retrieves a value as Number or 0 For Numeral values of fields , this should
   * be used , because incase the field could not be parsed to the double , a zero
   * value is returned
   * 
   * @param fieldName
   *          the name of the field
   * @return the double value or zero
   */
  public double getAsNumber(String fieldName) {
    try {
      // A missing field yields null, and Double.parseDouble(null) throws NullPointerException,
      // which is caught below as 0.
      return Double.parseDouble((String) fieldMap.get(fieldName));
    } catch (NumberFormatException e) {
      return 0;
    } catch (NullPointerException e) {
      return 0;
    }
  }

  /**
   * Returns text value as string or "0" ("0" is also the default value) For non
   * numeral values of fields , this should be used , because incase the field is
   * not present , a default value "0" is returned
   * 
   * @param fieldName
   *          the name of the field
   * @return the string value or "0"
   */
  public String getAsText(String fieldName) {
    String value = (String) fieldMap.get(fieldName);

    // Only a missing field gives "0". A field created by addField returns the text "null".
    if (value == null) {
      return "0";
    } else
      return value;
  }

  /**
   * Returns a copy of this Quote
   * 
   * @return A copy of this Quote
   */
  public Quote copy() {
    return (Quote) clone();
  }

  /**
   * Returns a copy of this Quote with its own field map
   */
  public Object clone() {
    // super.clone copies every primitive and shares the String references. The map is cloned so
    // that setValue on the copy leaves the original's fields alone, though both maps share the
    // same value objects.
    Quote obj = null;
    try {
      // Shallow copy
      obj = (Quote) super.clone();

      // Copy the HashMap
      obj.fieldMap = (HashMap) fieldMap.clone();

    } catch (CloneNotSupportedException e) {}

    return obj;
  }

  /**
   * Returns the currency.
   * 
   * @return currency String.
   */
  public String getCurrency() {
      return this.currency;
  }
  
  /**
   * Returns the Exchange rate.
   * 
   * @return exchangeRate double.
   */
  public double getExchangeRate() {
      return this.exchangeRate;
  }
  
  public int getType() {
    return type;
  }
  
  /**
   * Returns the Multiplier
   * 
   * @return multiplier double.
   */
  public double getMultiplier() {
      return this.multiplier;
  }
  
  /**
   * Returns the PriceMultiplier
   * 
   * @return priceMultiplier double.
   */
  public double getPriceMultiplier() {
      return priceMultiplier;
  }
  
  /**
   * Returns the TickSize
   * 
   * @return tickSize int.
   */
  public int getTickSize() {
      return tickSize;
  }
  
  /**
   * Returns the Lotsize
   * 
   * @return lotSize int.
   */
  public int getLotSize() {
      return lotSize;
  }
  
  /**
   * Returns the Ask Exchange
   * 
   * @return askExchange String.
   */
  public String getAskExchange() {
      return askExchange;
  }

  /**
   * Returns the Bid Exchange
   * 
   * @return bidExchange String.
   */
  public String getBidExchange() {
      return bidExchange;
  }
  
  /**
   * Returns the lastExchange
   * 
   * @return lastExchange String.
   */
  public String getLastExchange() {
      return lastExchange;
  }

  public short getPTSDataType() {
    return 17;
  }

  /**
   * Hash and equality use only the symbol, so quotes for one symbol with different prices are
   * equal. A Set or map key keeps just one of them.
   */
  public int hashCode() {
    return symbol.hashCode();
  }

  public boolean equals(Object obj) {
    // Comparing classes exactly means an instance of a Quote subclass never equals a Quote.
    if ((obj!=null) && obj.getClass() == Quote.class) {
      Quote q = (Quote) obj;
      return symbol.equals(q.symbol);
    }
    return false;
  }
  
  /**
   * Checks if the Quote is zeroQuote
   * 
   * @return true if ask, bid or last is zero
   */
  public boolean isZero() {
    // Any one of the three being exactly 0 counts, so a freshly built quote is zero.
    return (this.getAsk() == 0 || this.getBid() == 0 || this.getLast() == 0);
  }
  
  /**
   * Returns the last trade direction of the quote
   * 
   * @return lastTradeDirection int.
   */
  public int getLastDirection() {
      return lastTradeDirection;
  }  

  public int getBidDirection() {
      return bidDirection;
  }

  public int getAskDirection() {
      return askDirection;
  }

  /**
   * UP or DOWN when the price moved from a non-zero previous one by more than 0.0001, else FLAT.
   */
  private static int getTickDirection(double previous, double price) {
      if (previous <= 0 || Math.abs(price - previous) <= 0.0001) {
          return TICK.FLAT;
      }
      return price > previous ? TICK.UP : TICK.DOWN;
  }
}// EOF Quote
