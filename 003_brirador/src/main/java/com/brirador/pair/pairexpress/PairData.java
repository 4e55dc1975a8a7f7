/*
 * Holds one row of a pair-trading setup: two legs with symbols, currencies, targets and unhedged
 * limits, plus spread, ratio, initiate, hedge and trading-window settings. parsePairData builds an
 * instance from one comma-separated line in the column order of COLUMN_HEADINGS, checking values
 * and throwing with a message that names the bad column. toString writes the fields back out in
 * that same column order. The get and set overloads copy values between this flat record and
 * Position, Spread and Strategy objects, so the record is the store those objects are filled from
 * and saved back into. Static helpers map option text to int codes and back, and getTimeInMillis
 * turns a clock time into today's epoch milliseconds.
 */
package com.brirador.pair.pairexpress;

import com.brirador.utils.SymbolPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Every field is public and mutable, and no method copies or locks them, so callers share one
 * instance directly.
 */
public class PairData
{

  //  Hold,BasketID,Customer,Account,Strategy,Destination1,Destination2,
  //  Symbol1,Currency1,Symbol2,Currency2,
  //  TargetType,Target1,Target2,Max Unhedged1,Max Unhedged2,Base Currency,
  //  SpreadType,Ratio,Constant,BuySpread Active, BuySpread,SellSpread Active,
	//  SellSpread,BeginTime Active,BeginTime,EndTime Active,EndTime,
  //  Initiate OrderSize,Initiate Qty,Min OrderQty,Max OrderQty,Initiate OrderPrice,
  //  Threshold Type,Threshold Value,Buy Initiate With,Sell Initiate With,Hedge Qty Option,
  //  Hedge Ratio,Order Strategy,Sell Short,Odd Lot On Symbol1,Odd Lot On Symbol2,
  //  Min Hedge OrderQty1,Min Hedge OrderQty2
  public static final String COLUMN_HEADINGS =
    "Hold,BasketID,Customer,Account,Strategy,Destination1,Destination2,"+
    "Symbol1,Currency1,Symbol2,Currency2,"+
    "TargetType,Target1,Target2,Max Unhedged1,Max Unhedged2,Base Currency,"+
    "SpreadType,Ratio,Constant,BuySpread Active, BuySpread,SellSpread Active,"+
    "SellSpread,BeginTime Active,BeginTime,EndTime Active,EndTime,"+
    "Initiate OrderSize,Initiate Qty,Min OrderQty,Max OrderQty,Initiate OrderPrice,"+
    "Threshold Type,Threshold Value,Buy Initiate With,Sell Initiate With,Hedge Qty Option, "+
    "Hedge Ratio,Order Strategy,Sell Short, Odd Lot On Symbol1, Odd Lot On Symbol2, Min Hedge OrderQty1, Min Hedge OrderQty2";

  /**
   * Index 0, "Absolute", maps to spread code 2 in getSpreadValueType; any other text maps to code
   * 1, shown as "Percent".
   */
  public static final String[] SpreadTypeOptions = { 
    "Absolute",
    "Percent"
  };
  
  /**
   * Mapped the same way as the spread options: "Absolute" is threshold code 2 and anything else is
   * code 1.
   */
  public static final String[] ThresholdS = { 
    "Absolute",
    "Percent"
  };
  
  /**
   * Index 0, "Quantity", maps to Position.TARGET_TYPE_QUANTITY; any other text maps to
   * Position.TARGET_TYPE_CASH.
   */
  public static final String[] TargetTypeOptions = { 
    "Quantity",
    "Cash"
  };

  
  public boolean hold = false;
  public String basketID;
  public String customer;
  public String account;
  public String strategy;    
  public String symbol_1;
  public String symbol_2;
  /**
   * parsePairData rejects zero or negative values for both unhedged limits, so a parsed record
   * always has them at 1 or more.
   */
  public long max_quantity_unhedged_1;
  public long max_quantity_unhedged_2;
  /**
   * min_order and max_order are filled only for the RANDOM order-size option, and default_order
   * only for DEFAULT; otherwise they keep their zero default.
   */
  public long max_order;
  public long min_order;
  public long default_order;
  public String currency1;
  public String currency2;
  /**
   * Holds one of the two Position target-type constants, chosen by getTargetType(String).
   */
  public int targetType;
  public String baseCurrency;
  public long target1;
  public long target2;
  /**
   * 2 means Absolute and 1 means Percent, following getSpreadValueType.
   */
  public int spreadValueType;
  public String orderStrategy;
  /**
   * Uses the same 2/1 coding as the spread type, via getThresholdType.
   */
  public int thresholdType;
  /**
   * ratio_calc must be above zero after parsing; ratio_hedge is parsed only when the hedge option
   * is "Ratio", and otherwise stays 0.0.
   */
  public double ratio_calc;
  public double ratio_hedge;
  public double constant;
  /**
   * The active flags also decide whether the matching Initiate-with column is read, and
   * get(Strategy) copies them into startForward and startReverse.
   */
  public boolean buy_spread_active;
  public boolean unwind_buy_spread_active;
  public boolean sell_spread_active;
  public boolean unwind_sell_spread_active;
  public double buy_spread;
  public double unwind_buy_spread;
  public double sell_spread;
  public double unwind_sell_spread;
  /**
   * True when the Hedge Qty Option column is "$Neutral", in any case; toString writes it back as
   * "$Neutral" or "Ratio".
   */
  public boolean dollar_neutral;
  /**
   * Each pair stays null when its spread side is inactive, because the parser then skips the
   * Initiate-with token.
   */
  public Initiate forward_InitiateBuy;
  public Initiate forward_InitiateSell;
  public Initiate reverse_InitiateBuy;
  public Initiate reverse_InitiateSell;
  public double threshold_initiate;
  public Size size_initiate;
  public double percent_of_counter;
  public double time_initiate;
  public double market_initiate;
  public boolean  time_active_initiate;
  public boolean  market_active_initiate;
  public Reference hedgeInitiateReference;
  /**
   * Begin and end times are kept as raw text and required only when their flag is true;
   * getTimeInMillis can turn them into epoch milliseconds.
   */
  public boolean beginTime_enabled = false;
  public boolean endTime_enabled = false;
  public String beginTime;
  public String endTime;
  public String destination1;
  public String destination2;
  /**
   * Any integer from the Sell Short column is stored as given; boolean text becomes 1 for true and
   * 0 for anything else.
   */
  public int sellShort = 0;
  /**
   * Starts true and is overwritten whenever the odd-lot column is read.
   */
  public boolean allowOddLotOnSymbol1 = true;
  public boolean allowOddLotOnSymbol2 = true;
  public long minHedgeOrderQty1;
  public long minHedgeOrderQty2;

  
  /**
   * Copies the leg-one or leg-two fields into the Position, depending on position.leg; any other
   * leg value leaves the Position as it was.
   */
  public void get(Position position)
  {
    if ( position.leg == Position.ONE )
    {
      position.symbol = symbol_1;
      position.targetQuantity = target1;
      position.quantityUnhedgedMax = max_quantity_unhedged_1;
      position.allowOddLot = allowOddLotOnSymbol1;
      position.minHedgeOrderQty = minHedgeOrderQty1;
      position.currency = currency1;
    }
    else if ( position.leg == Position.TWO )
    {
      position.symbol = symbol_2;
      position.targetQuantity = target2;
      position.quantityUnhedgedMax = max_quantity_unhedged_2;
      position.allowOddLot = allowOddLotOnSymbol2;
      position.minHedgeOrderQty = minHedgeOrderQty2;
      position.currency = currency2;
    }
  }

  /**
   * Reverse of get(Position): copies the chosen leg back into this record, taking the currency
   * through getCurrency() instead of the field.
   */
  public void set(Position position)
  {
    if ( position.leg == Position.ONE )
    {
      symbol_1 = position.symbol;
      target1 = position.targetQuantity;
      max_quantity_unhedged_1 = position.quantityUnhedgedMax;
      allowOddLotOnSymbol1 = position.allowOddLot;
      minHedgeOrderQty1 = position.minHedgeOrderQty;
      currency1 = position.getCurrency();
    }
    else if ( position.leg == Position.TWO )
    {
      symbol_2 = position.symbol;
      target2 = position.targetQuantity;
      max_quantity_unhedged_2 = position.quantityUnhedgedMax;
      allowOddLotOnSymbol2 = position.allowOddLot;
      minHedgeOrderQty2 = position.minHedgeOrderQty;
      currency2 = position.getCurrency();
    }
  }
  
  /**
   * Buy spread becomes Spread.forward and sell spread becomes Spread.reverse; set(Spread) maps
   * them back the same way.
   */
  public void get(Spread spread)
  {
    spread.ratioCalc = this.ratio_calc;
    spread.ratioHedge = this.ratio_hedge;
    spread.constant = this.constant;
    spread.forward = this.buy_spread;
    spread.reverse = this.sell_spread;
    spread.dollarNeutral = this.dollar_neutral;
    spread.spreadValueType = this.spreadValueType;
  }

  public void set(Spread spread)
  {
    ratio_calc = spread.ratioCalc;
    ratio_hedge = spread.ratioHedge;
    constant = spread.constant;
    buy_spread = spread.forward;
    sell_spread = spread.reverse;
    dollar_neutral = spread.dollarNeutral;
    spreadValueType = spread.spreadValueType;
  }

  /**
   * The Initiate, Size and Reference values are handed over by reference, so this record and the
   * Strategy end up holding the same objects.
   */
  public void get(Strategy strategy)
  {
    strategy.forward_InitiateBuy=forward_InitiateBuy;
    strategy.forward_InitiateSell=forward_InitiateSell;
    strategy.reverse_InitiateBuy=reverse_InitiateBuy;
    strategy.reverse_InitiateSell=reverse_InitiateSell;
    strategy.startForward=buy_spread_active;
    strategy.startReverse=sell_spread_active;
    strategy.thresholdType = thresholdType;
    strategy.threshold=threshold_initiate;
    strategy.size=size_initiate;
    strategy.initiateTime = time_initiate;
    strategy.initiateMarket = market_initiate;
    strategy.initiateTimeActive = time_active_initiate;
    strategy.initiateMarketActive = market_active_initiate;
    strategy.percentOfCounter = percent_of_counter;
    strategy.hedgeInitiateReference = hedgeInitiateReference;
  }

  /**
   * Inverse of get(Strategy); startForward and startReverse write back into buy_spread_active and
   * sell_spread_active.
   */
  public void set(Strategy strategy)
  {
    forward_InitiateBuy = strategy.forward_InitiateBuy;
    forward_InitiateSell = strategy.forward_InitiateSell;
    reverse_InitiateBuy = strategy.reverse_InitiateBuy;
    reverse_InitiateSell = strategy.reverse_InitiateSell;
    buy_spread_active = strategy.startForward;
    sell_spread_active = strategy.startReverse;
    thresholdType = strategy.thresholdType;
    threshold_initiate = strategy.threshold;
    size_initiate = strategy.size;
    time_initiate = strategy.initiateTime;
    market_initiate = strategy.initiateMarket;
    time_active_initiate = strategy.initiateTimeActive; 
    market_active_initiate = strategy.initiateMarketActive;
    percent_of_counter = strategy.percentOfCounter;
    hedgeInitiateReference = strategy.hedgeInitiateReference;
  }

  /**
   * Reads the columns strictly left to right, one nextToken per column, so each field depends on
   * every earlier column being present. If the line has too few tokens, StringTokenizer throws
   * NoSuchElementException, and parsePairData passes it on. Any check that fails throws with the
   * column name and returns no partial result.
   */
  public static PairData parsePairData(String line) throws Throwable
  {
    String value;
    PairData result = new PairData();
    StringTokenizer stringTokenizer = new StringTokenizer(line, ",");
    // Boolean.valueOf gives true only for "true" in any case; any other text, such as "yes" or
    // "1", becomes false.
    result.hold = Boolean.valueOf(stringTokenizer.nextToken().trim()).booleanValue();    
    // basketID is kept as given, while customer, account and strategy are trimmed and upper-cased.
    result.basketID = stringTokenizer.nextToken();
    result.customer = stringTokenizer.nextToken().trim().toUpperCase();
    result.account = stringTokenizer.nextToken().trim().toUpperCase();
    result.strategy = stringTokenizer.nextToken().trim().toUpperCase();
    result.destination1 = stringTokenizer.nextToken().trim();
    result.destination2 = stringTokenizer.nextToken().trim();
    // The symbol goes through SymbolPreferences.applyPreference, and the result is checked
    // afterwards for null or blank.
    result.symbol_1 = SymbolPreferences.applyPreference( stringTokenizer.nextToken().trim() );
    if ( result.symbol_1 == null || result.symbol_1.trim().length()==0 )
    {
      // This check throws a Throwable, while the Symbol2 check throws an Exception, so a caller
      // catching only Exception sees one but not the other.
      throw new Throwable( "Invalid Symbol1" );
    }
    result.currency1 = stringTokenizer.nextToken().trim();
    result.symbol_2 = SymbolPreferences.applyPreference( stringTokenizer.nextToken().trim() );
    if ( result.symbol_2 == null || result.symbol_2.length()==0 )
    {
      throw new Exception( "Invalid Symbol2" );
    }
    result.currency2 = stringTokenizer.nextToken().trim();
    // "Quantity" in any case selects the quantity target type; every other value, including a
    // typo, selects cash.
    result.targetType = getTargetType( stringTokenizer.nextToken().trim() );
    // Each numeric parse sits in its own try so that a NumberFormatException is replaced by a
    // message naming the column.
    try
    {
      result.target1 = Long.parseLong(stringTokenizer.nextToken().trim());
    }
    catch(Exception e)
    {
      throw new Exception( "Invalid Value for target1" );
    }
    try
    {
      result.target2 = Long.parseLong(stringTokenizer.nextToken().trim());    
    }
    catch(Exception e)
    {
      throw new Exception( "Invalid Value for target2" );
    }
    
    try
    {
      result.max_quantity_unhedged_1 = Long.parseLong(stringTokenizer.nextToken().trim());    
    }
    catch(Exception e)
    {
      throw new Exception( "Invalid Value for Max Unhedged1" );
    }
    // A limit must be positive: "0" or "-5" parse as numbers but are rejected here.
    if ( result.max_quantity_unhedged_1 <= 0 )
    {
      throw new Exception( "Invalid Value for Max Unhedged1" );
    }
    try
    {
      result.max_quantity_unhedged_2 = Long.parseLong(stringTokenizer.nextToken().trim());    
    }
    catch(Exception e)
    {
      throw new Exception( "Invalid Value for Max Unhedged2" );
    }
    if ( result.max_quantity_unhedged_2 <= 0 )
    {
      throw new Exception( "Invalid Value for Max Unhedged2" );
    }
    
    result.baseCurrency = stringTokenizer.nextToken().trim();
    // "absolute" gives code 2; "Percent" or any other text gives code 1.
    result.spreadValueType = getSpreadValueType(stringTokenizer.nextToken().trim());
    try
    {
      result.ratio_calc = Double.parseDouble(stringTokenizer.nextToken().trim());
    }
    catch(Exception e)
    {
      throw new Exception( "Invalid Value for Ratio" );
    }
    // A ratio of 0 or below is rejected, so ratio_calc is always strictly positive after a parse.
    if ( result.ratio_calc <= 0.0 )
    {
      throw new Exception( "Invalid Value for Ratio" );
    }
    // A blank Constant token becomes 0; otherwise it must parse as a double.
    value = stringTokenizer.nextToken();
    if ( value == null || value.trim().length()==0 )
    {
      result.constant = 0;
    }
    else try
    {
      result.constant = Double.parseDouble(value.trim());
    }
    catch(Exception e)
    {
      throw new Exception( "Invalid Value for Constant" );
    }
    
    result.buy_spread_active = Boolean.valueOf(stringTokenizer.nextToken().trim()).booleanValue();
    // The spread value token is consumed even when the side is inactive, which keeps the later
    // columns aligned; an inactive side leaves buy_spread at 0.0.
    value = stringTokenizer.nextToken();
    if ( result.buy_spread_active )
    {
      if ( value == null || value.trim().length()==0 )
      {
        result.buy_spread = 0;
      }
      else try
      {
        result.buy_spread = Double.parseDouble(value.trim());
      }
      catch(Exception e)
      {
        throw new Exception( "Invalid Value for Buy Spread" );
      }
    }
    result.sell_spread_active = Boolean.valueOf(stringTokenizer.nextToken().trim()).booleanValue();
    // Same pattern as the buy side: the token is always read, but it is parsed only when the sell
    // side is active.
    value = stringTokenizer.nextToken();
    if ( result.sell_spread_active )
    {
      if ( value == null || value.trim().length()==0 )
      {
        result.sell_spread = 0;
      }
      else try
      {
        result.sell_spread = Double.parseDouble(value.trim());
      }
      catch(Exception e)
      {
        throw new Exception( "Invalid Value for Sell Spread" );
      }
    }
    // When enabled, the time must be non-blank; it is stored trimmed and is not checked against a
    // time format here.
    result.beginTime_enabled = Boolean.valueOf(stringTokenizer.nextToken().trim()).booleanValue();
    value = stringTokenizer.nextToken();
    if ( result.beginTime_enabled )
    {
      if ( value == null || value.trim().length()==0 )
      {
        throw new Exception( "Invalid Value for BeginTime" );
      }
      else result.beginTime = value.trim();
    }
    result.endTime_enabled = Boolean.valueOf(stringTokenizer.nextToken().trim()).booleanValue();
    value = stringTokenizer.nextToken();
    if ( result.endTime_enabled )
    {
      if ( value == null || value.trim().length()==0 )
      {
        throw new Exception( "Invalid Value for EndTime" );
      }
      else result.endTime = value.trim();
    }
//  Initiate OrderSize,Initiate Qty,Min OrderQty,Max OrderQty
    String optionOrderSize = stringTokenizer.nextToken();
    // All four order-size columns are read before the option is checked, so the columns after them
    // stay aligned whichever option applies. Only the columns that option needs are parsed.
    String optionInitiateQty = stringTokenizer.nextToken();
    String optionMinOrderQty = stringTokenizer.nextToken();
    String optionMaxOrderQty = stringTokenizer.nextToken();
    
    // DEFAULT maps to Size.CONSTANT, taking a positive quantity from the Initiate Qty column; for
    // example "500" gives default_order 500.
    if ( "DEFAULT".equalsIgnoreCase(optionOrderSize))
    {
      try
      {
        result.default_order = Long.parseLong(optionInitiateQty.trim());
      }
      catch(Exception exception)
      {
        throw new Exception( "Invalid value for Default OrderQty" );      
      }
      if ( result.default_order <= 0 )
      {
        throw new Exception( "Invalid value for Default OrderQty" );      
      }
      result.size_initiate=Size.CONSTANT;
    }
    else if ( "COUNTER%".equalsIgnoreCase(optionOrderSize))
    {
      try
      {
        // COUNTER% takes a percentage in (0, 100]: "100" is accepted, while "0" and "100.5" throw.
        result.percent_of_counter = Double.parseDouble(optionInitiateQty.trim());
      }
      catch(Exception exception)
      {
        throw new Exception( "Invalid value for Counter%" );      
      }
      result.size_initiate=Size.PERCENT_OF_COUNTER;
      if ( result.percent_of_counter <= 0 || result.percent_of_counter > 100 )
      {
        throw new Exception( "Invalid value for Counter%" );      
      }
    }
    else if ( "RANDOM".equalsIgnoreCase(optionOrderSize))
    {
      // RANDOM takes its bounds from the Min and Max OrderQty columns; each must be a positive
      // long.
      result.size_initiate=Size.RANDOM;
      try
      {
        result.min_order = Long.parseLong(optionMinOrderQty.trim());
      }
      catch(Exception exception)
      {
        throw new Exception( "Invalid Value for Min OrderQty" );              
      }
      if ( result.min_order <= 0 )
      {
        throw new Exception( "Invalid Value for Min OrderQty" );              
      }
      try
      {
        result.max_order = Long.parseLong(optionMaxOrderQty.trim());
      }
      catch(Exception exception)
      {
        throw new Exception( "Invalid Value for Max OrderQty" );              
      }
      if ( result.max_order <= 0 )
      {
        throw new Exception( "Invalid Value for Max OrderQty" );              
      }
    }
    else
    {
      // Any other order-size text, in any case, rejects the whole line.
      throw new Exception( "Invalid value for Order Size option" );
    }
    // The price reference is matched against Same, Opposite, Mid or Market, in any case; the token
    // is not trimmed first.
    String orderPrice = stringTokenizer.nextToken(); 
    if ( "Same".equalsIgnoreCase(orderPrice))
    {
      result.hedgeInitiateReference = Reference.SAME;
    }
    else if ( "Opposite".equalsIgnoreCase(orderPrice))
    {
      result.hedgeInitiateReference = Reference.OPPOSITE;
    }
    else if ( "Mid".equalsIgnoreCase(orderPrice))
    {
      result.hedgeInitiateReference = Reference.MID;
    }
    else if ( "Market".equalsIgnoreCase(orderPrice))
    {
      result.hedgeInitiateReference = Reference.MARKET;
    }
    else
    {
      throw new Exception( "Invalid value for OrderPrice option on initiate" );              
    }
    // The token goes in untrimmed, so only text equal to "Absolute", in any case, gives code 2;
    // everything else gives 1.
    result.thresholdType = getThresholdType(stringTokenizer.nextToken());
    try
    {
      result.threshold_initiate = Double.parseDouble(stringTokenizer.nextToken().trim());
    }
    catch(Exception exception)
    {
      throw new Exception( "Invalid value for Threshold" );              
    }
    // BUY, SELL or BOTH set the two forward Initiate flags; the token is always consumed, but it
    // is only checked when the buy spread is active.
    String ForwardLegInitiate = stringTokenizer.nextToken();
    if ( result.buy_spread_active )
    {
      if ( "BUY".equalsIgnoreCase(ForwardLegInitiate) )
      {
        result.forward_InitiateBuy = Initiate.YES;
        result.forward_InitiateSell = Initiate.NO; 
      }
      else if ( "SELL".equalsIgnoreCase(ForwardLegInitiate))
      {
        result.forward_InitiateBuy = Initiate.NO;
        result.forward_InitiateSell = Initiate.YES; 
      }
      else if ( "BOTH".equalsIgnoreCase(ForwardLegInitiate))
      {
        result.forward_InitiateBuy = Initiate.YES;
        result.forward_InitiateSell = Initiate.YES; 
      }
      else
      {
        throw new Exception( "ForwardLeg: Invalid value for Initiate with" );              
      }
    }
    // Same mapping for the reverse side, gated by sell_spread_active.
    String ReverseLegInitiate = stringTokenizer.nextToken();
    if ( result.sell_spread_active )
    {
      if ( "BUY".equalsIgnoreCase(ReverseLegInitiate) )
      {
        result.reverse_InitiateBuy = Initiate.YES;
        result.reverse_InitiateSell = Initiate.NO; 
      }
      else if ( "SELL".equalsIgnoreCase(ReverseLegInitiate))
      {
        result.reverse_InitiateBuy = Initiate.NO;
        result.reverse_InitiateSell = Initiate.YES; 
      }
      else if ( "BOTH".equalsIgnoreCase(ReverseLegInitiate))
      {
        result.reverse_InitiateBuy = Initiate.YES;
        result.reverse_InitiateSell = Initiate.YES; 
      }
      else
      {
        throw new Exception( "ReverseLeg: Invalid value for Initiate with" );              
      }
    }

    //Hedge Qty Option,Hedge Ratio
    String hedgeOption = stringTokenizer.nextToken();
    // The hedge ratio column is always consumed. With "$Neutral" it is ignored; with "Ratio" it
    // must be above zero; any other option throws.
    String hedgeRatioS = stringTokenizer.nextToken();
    result.dollar_neutral = "$Neutral".equalsIgnoreCase(hedgeOption);
    if ( !result.dollar_neutral )
    {
      if ( hedgeOption.equalsIgnoreCase("Ratio"))
      {
        try
        {
          result.ratio_hedge = Double.parseDouble(hedgeRatioS.trim());
        }
        catch(Exception exception)
        {
          // These hedge checks throw Throwable rather than Exception, which is why parsePairData
          // declares throws Throwable.
          throw new Throwable( "Invalid value for Hedge Ratio" );              
        }
        if ( result.ratio_hedge <= 0.0 )
        {
          throw new Throwable( "Invalid value for Hedge Ratio" );              
        }
      }
      else 
      {
        throw new Throwable( "Invalid value for Hedge Qty Option" );              
      }
    }

		/*
		 *	Order strategy, then Sell Short as a number or a boolean
		 */			 
		result.orderStrategy = stringTokenizer.nextToken().trim();
    // The column is tried first as an integer, then as a boolean. For example, "2" gives 2, "TRUE"
    // gives 1 and "no" gives 0.
    value = stringTokenizer.nextToken();
		if ( value != null )
		{
      try
      {
        result.sellShort = Integer.parseInt(value.trim());
      }
      catch(Exception ex)
      {
        if ( Boolean.valueOf(value.trim()).booleanValue() )
        {
          result.sellShort = 1;
        }
        else
        {
          result.sellShort = 0;
        }
      }
    }
		/*
		 *	Allow Odd lots on Symbol1
		 */			 
    value = stringTokenizer.nextToken();
		// The odd-lot flags follow Boolean.valueOf, so only "true", in any case, keeps odd lots
		// allowed.
		if ( value != null )
		{
			result.allowOddLotOnSymbol1 = Boolean.valueOf(value.trim()).booleanValue();
		}
		/*
		 *	Allow Odd lots on Symbol2
		 */			 
    value = stringTokenizer.nextToken();
		if ( value != null )
		{
			result.allowOddLotOnSymbol2 = Boolean.valueOf(value.trim()).booleanValue();
		}
		/*
		 *	min Hedge Order quantity for Symbol1
		 */			 
    value = stringTokenizer.nextToken();
    // Minimum hedge quantities must parse as longs, but no range check is applied, so 0 or a
    // negative value is accepted.
    if ( value != null )
    {
      try
      {
        result.minHedgeOrderQty1 = Long.parseLong(value.trim());
      }
      catch(Exception ex)
      {
        throw new Exception( "Invalid ["+ value + "] for Min Hedge order quantity for symbol1"); 
      }
    }
		/*
		 *	min Hedge Order quantity for Symbol2
		 */			 
    value = stringTokenizer.nextToken();
    if ( value != null )
    {
      try
      {
        result.minHedgeOrderQty2 = Long.parseLong(value.trim());
      }
      catch(Exception ex)
      {
        throw new Exception( "Invalid ["+ value + "] for Min Hedge order quantity for symbol2"); 
      }
    }
    return result;
  }

  /**
   * Writes the columns in the same order parsePairData reads them. The Initiate pair becomes BOTH,
   * BUY or SELL; if neither flag is YES, the string stays null, and StringBuffer appends it as
   * "null".
   */
  public String toString()
  {
    String forwardInitiate = null;
    String reverseInitiate = null;
    if ( forward_InitiateBuy == Initiate.YES && 
         forward_InitiateSell == Initiate.YES )
    {
      forwardInitiate = "BOTH";
    }
    else if ( forward_InitiateBuy == Initiate.YES )
    {
      forwardInitiate = "BUY";
    }
    else if ( forward_InitiateSell == Initiate.YES )
    {
      forwardInitiate = "SELL";
    }

    if ( reverse_InitiateBuy == Initiate.YES && 
         reverse_InitiateSell == Initiate.YES )
    {
      reverseInitiate = "BOTH";
    }
    else if ( reverse_InitiateBuy == Initiate.YES )
    {
      reverseInitiate = "BUY";
    }
    else if ( reverse_InitiateSell == Initiate.YES )
    {
      reverseInitiate = "SELL";
    }

    // Both start as "0"; RANDOM keeps initiateQty at "0" because its bounds are written in the Min
    // and Max OrderQty columns.
    String initiateQty = "0";
    String optionSize = "0";
    if ( size_initiate==Size.CONSTANT)
    {
      optionSize = "DEFAULT";
      initiateQty = Long.toString(default_order);
    }
    else if ( size_initiate==Size.PERCENT_OF_COUNTER)
    {
      optionSize = "COUNTER%";
      initiateQty = Double.toString(percent_of_counter);
    }
    else if ( size_initiate==Size.RANDOM)
    {
      optionSize = "RANDOM";
    }
  //  Hold,BasketID,Customer,Account,Strategy,Destination1,Destination2,
  //  Symbol1,Currency1,Symbol2,Currency2,
  //  TargetType,Target1,Target2,Max Unhedged1,Max Unhedged2,Base Currency,
  //  SpreadType,Ratio,Constant,BuySpread Active, BuySpread,SellSpread Active,
	//  SellSpread,BeginTime Active,BeginTime,EndTime Active,EndTime,
  //  Initiate OrderSize,Initiate Qty,Min OrderQty,Max OrderQty,Initiate OrderPrice,
  //  Threshold Type,Threshold Value,Buy Initiate With,Sell Initiate With,Hedge Qty Option, 
  //  Hedge Ratio, Order Strategy,Sell Short, Odd Lot On Symbol 1, Odd Lot On Symbol 2,
  //  Min Hedge OrderQty1,Min Hedge OrderQty2
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.hold);
    buffer.append(",");
    buffer.append(this.basketID);
    buffer.append(",");
    buffer.append(this.customer);
    buffer.append(",");
    buffer.append(this.account);
    buffer.append(",");
    buffer.append(this.strategy);
    buffer.append(",");
    buffer.append(this.destination1);
    buffer.append(",");
    buffer.append(this.destination2);
    buffer.append(",");
    buffer.append(this.symbol_1);
    buffer.append(",");
    buffer.append(this.currency1);
    buffer.append(",");
    buffer.append(this.symbol_2);
    buffer.append(",");
    buffer.append(this.currency2);
    buffer.append(",");
    // The int codes are turned back into option text through the same static helpers the parser
    // uses.
    buffer.append(getTargetType(this.targetType));
    buffer.append(",");
    buffer.append(this.target1);
    buffer.append(",");
    buffer.append(this.target2);
    buffer.append(",");
    buffer.append(this.max_quantity_unhedged_1);
    buffer.append(",");
    buffer.append(this.max_quantity_unhedged_2);
    buffer.append(",");
    buffer.append(this.baseCurrency);
    buffer.append(",");
    buffer.append(getSpreadValueType(this.spreadValueType));
    buffer.append(",");
    buffer.append(this.ratio_calc);
    buffer.append(",");
    buffer.append(this.constant);
    buffer.append(",");
    buffer.append(this.buy_spread_active);
    buffer.append(",");
    buffer.append(this.buy_spread);
    buffer.append(",");
    buffer.append(this.sell_spread_active);
    buffer.append(",");
    buffer.append(this.sell_spread);
    buffer.append(",");
    buffer.append(this.beginTime_enabled);
    buffer.append(",");
    buffer.append(this.beginTime);
    buffer.append(",");
    buffer.append(this.endTime_enabled);
    buffer.append(",");
    buffer.append(this.endTime);
    buffer.append(",");
    buffer.append(optionSize);
    buffer.append(",");
    buffer.append(initiateQty);
    buffer.append(",");
    buffer.append(this.min_order);
    buffer.append(",");
    buffer.append(this.max_order);
    buffer.append(",");
    // The price reference is written through its string form.
    buffer.append(this.hedgeInitiateReference);
    buffer.append(",");
    buffer.append(getThresholdType(this.thresholdType));
    buffer.append(",");
		buffer.append(this.threshold_initiate);
    buffer.append(",");
    buffer.append(forwardInitiate);
    buffer.append(",");
    buffer.append(reverseInitiate);
    buffer.append(",");
    // The hedge option is rebuilt from dollar_neutral, and the ratio column is written whichever
    // option is set.
    if ( this.dollar_neutral )
    {
      buffer.append("$Neutral");
    }
    else
    {
      buffer.append("Ratio");
    }
    buffer.append(",");
    buffer.append(this.ratio_hedge);
    buffer.append(",");
    buffer.append(this.orderStrategy);
    buffer.append(",");
    buffer.append(this.sellShort);
    buffer.append(",");
    buffer.append(this.allowOddLotOnSymbol1);
    buffer.append(",");
    buffer.append(this.allowOddLotOnSymbol2);
    buffer.append(",");
    buffer.append(this.minHedgeOrderQty1);
    buffer.append(",");
    buffer.append(this.minHedgeOrderQty2);
    return buffer.toString();
  }

  /**
   * Any code other than the quantity constant is shown as "Cash".
   */
  public static String getTargetType(int targetType)
  {
    return targetType==Position.TARGET_TYPE_QUANTITY?
            PairData.TargetTypeOptions[0]:
            PairData.TargetTypeOptions[1];
  }

  /**
   * Case-insensitive; any text other than "Quantity" counts as cash.
   */
  public static int getTargetType(String targetType)
  {
    return PairData.TargetTypeOptions[0].equalsIgnoreCase(targetType)?
            Position.TARGET_TYPE_QUANTITY:
            Position.TARGET_TYPE_CASH;
  }

  /**
   * Code 2 prints as "Absolute"; every other code prints as "Percent".
   */
  public static String getSpreadValueType(int spreadValueType)
  {
    return spreadValueType==2?PairData.SpreadTypeOptions[0]:PairData.SpreadTypeOptions[1];
  }

  public static int getSpreadValueType(String spreadValueType)
  {
    return PairData.SpreadTypeOptions[0].equalsIgnoreCase(spreadValueType)?2:1;
  }

  public static String getThresholdType(int thresholdType)
  {
    return thresholdType==2?PairData.ThresholdS[0]:PairData.ThresholdS[1];
  }

  public static int getThresholdType(String thresholdType)
  {
    return PairData.ThresholdS[0].equalsIgnoreCase(thresholdType)?2:1;
  }

	/**
	 * Text of 5 characters or fewer is parsed as HH:mm, and longer text as HH:mm:ss; for example
	 * "9:30" uses HH:mm and "09:30:15" uses HH:mm:ss. Any failure, including a null time, since
	 * length() is called inside the try, is rethrown with the HH:mm message.
	 */
	public static long getTimeInMillis(String time) throws Exception
	{
		try
		{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
			if (time.length() <= 5)
			{
				   simpleDateFormat = new SimpleDateFormat("HH:mm");
			}
			GregorianCalendar tokenDate = new GregorianCalendar();
			tokenDate.setTime(simpleDateFormat.parse(time));
			GregorianCalendar calendar = new GregorianCalendar();
			// Takes the year, month and day from now and the hour, minute and second from the
			// parsed time, in the default time zone. For example, "14:05" becomes today at
			// 14:05:00.000.
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
									 calendar.get(Calendar.DATE), tokenDate.get(Calendar.HOUR_OF_DAY),
									 tokenDate.get(Calendar.MINUTE),tokenDate.get(Calendar.SECOND));
			// The six-field set leaves the current milliseconds in place, so they are cleared here
			// to make the result a whole second.
			calendar.set(Calendar.MILLISECOND, 0);

			return calendar.getTime().getTime();
		}
		catch(Exception e)
		{
			throw new Exception("Invalid time(" + time + "). Should be HH:mm");
		}
	}



}
