package com.brirador.config.validators;

import com.brirador.base.Basket;
import com.brirador.base.Position;
import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TicketCollection;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Description: This method provides functionality for the following validation scenarios.</p>
 * <p>1. If a replace is issued with a price identical to the original order price (after rounding to
 * the tick value), the validator should invalidate the replace.</p>
 * <p>2. If the order being sent has more than max_shares_per_order, then mark the order as invalid</p>
 * <p>3. If a sell short order is being sent for which the current position is +ve and has a qty greater than or
 * equal to the order qty, then mark the order as SELL.</p>
 * <p>4. If a sell short order is being sent for which the current position is +ve and has a qty less than
 * the order qty, then mark order as SELL, with order qty as current pos qty. Also create a new sell short order
 * with order qty as the diff between the current pos qty and order qty.</p>
 * <p>5. If a sell short order is being sent for which the current position is -ve or is no position, then mark
 * the order as sell short</p>
 */
public class SampleValidator implements Validator
{
  //base identifier value for replace price identical to original price
  private final int REPLACE_PRICE_SAME_ID = 1;
  //holds message for replace price identical to original
  private ValidatorResult.Reason REPLACE_PRICE_SAME_REASON;
  //base identifier value for Max shares exceeded
  private final int MAX_SHARES_EXCEEDED_ID = 2;
  //holds message for max shares exceeded
  private ValidatorResult.Reason MAX_SHARES_EXCEEDED_REASON;
  //base identifier value for a sell order whose basket or position could not be read
  private final int POSITION_LOOKUP_FAILED_ID = 3;
  //holds message for a failed basket or position lookup
  private ValidatorResult.Reason POSITION_LOOKUP_FAILED_REASON;
  //class name, for debugging
  private final String className = "SampleValidator";
  //Version string of the validator - useful for debugging
  private final String VERSION = "Sample1-05-02-05";
  //ticket collection object to enable retrieval of ticket values for the replace orders
  private TicketCollection tc = ZConnection.getTicketStore();
  //maximum shares per order
  private double MAX_SHARES_PER_ORDER = 1000000;
  /**
   * Static stores shared by all instances. They are used to look up the basket and position for
   * sell short processing.
   */
  private static final BasketCollection bc = ZConnection.getBasketStore();
  private static final PositionCollection positions = ZConnection.getPositionCollection();

  /**
  * Logs the version and initialises the reason texts
  */
  public void init()
  {
    //write the version string to the log
    Log.notice(className,"init","Version of validator is: "+VERSION);

    //initialising message, reason texts
    REPLACE_PRICE_SAME_REASON = new ValidatorResult.Reason(REPLACE_PRICE_SAME_ID,
        "Replace price same {0} as original order price {1}");

    //initialising max shares exceeded reason
    MAX_SHARES_EXCEEDED_REASON = new ValidatorResult.Reason(MAX_SHARES_EXCEEDED_ID,
        "Shares {0} exceeded max number of shares");

    //initialising failed basket or position lookup reason
    POSITION_LOOKUP_FAILED_REASON = new ValidatorResult.Reason(POSITION_LOOKUP_FAILED_ID,
        "Position lookup failed for symbol {0}");

  }

    public void destroy() {}

    /**
     * Used to validate the current order pool
     *
     * @param orderPool  Current order pool to validate
     * @param messageType Message type
     * @return ValidatorResult
     */
    public ValidatorResult validate(Collection orderPool, short messageType)
    {
      ValidatorResult vrs = new ValidatorResult();
      //long quantity already given to sell orders in this pool, keyed by position
      Map pendingSells = new HashMap();
      switch (messageType)
    {
      case 1: // new order
        for (Iterator iter = orderPool.iterator(); iter.hasNext(); )
        {
          ZOrder zOrder = (ZOrder)iter.next();
          //considering the custom validations implemented
          vrs=validateOrder(zOrder,vrs,pendingSells);
        }
        break;

      // Replaces are rounded to the tick value and compared with the original ticket price.
      case 7: // order replace
        for (Iterator iter = orderPool.iterator(); iter.hasNext(); )
        {
          OrderReplace orderRpl = (OrderReplace)iter.next();
          //considering the custom validations implemented
          vrs=validateReplace(orderRpl,vrs);
        }
        break;

      // Other types pass through as valid without checks.
      default:
        vrs.getValid().addAll(orderPool);
        break;
    }
    return vrs;
    }

    /**
     * Used to validate a single message
     *
     * @param msg Message to validate
     * @return ValidatorResult
     */
    public ValidatorResult validate(Message msg)
    {
        ValidatorResult vrs = new ValidatorResult();
    switch (msg.getType())
    {
      //Considering the custom validations implemented for order type
      case 1: vrs = validateOrder((ZOrder)msg,vrs,new HashMap()); break;
      case 7: vrs = validateReplace((OrderReplace)msg,vrs); break;
      default: vrs.addValid(msg); break;
    }
    return vrs;
    }

    /**
    * considers the custom validations necessary for order type message.
    */
    private ValidatorResult validateOrder(ZOrder zOrder,ValidatorResult vrs,Map pendingSells)
    {
      //if order qty more than the max shares per order allowed, order marked as
      //invalid
      if (zOrder.getOrderQty() > MAX_SHARES_PER_ORDER)
      {
        // Checked before price rounding or the side check. A quantity of exactly 1,000,000 passes.
        vrs.addInvalid(zOrder,MAX_SHARES_EXCEEDED_ID, new Object[] {new Long(zOrder.getOrderQty())});
        return vrs;
      }

      String sym = zOrder.getSymbolWithSuffix();
      // The destination name decides which tick rule applies in getOrderPriceToTickValue.
      String exch = zOrder.getDestinationName();
      //First calculating and assigning the tick price value
      zOrder.Price = getOrderPriceToTickValue(zOrder.Price, sym, exch);
      //returning immediately if order is not sell
      if (zOrder.getSide().equals("1") || zOrder.getSide().equals("3"))
      {
        // Sides "1" and "3" are accepted once the price is rounded. Every other side, including
        // "2" and "5", goes to sell short processing.
        vrs.addValid(zOrder);
        return vrs;
      }
      else
      {
        //Sell short handler called if order is sell
        vrs = sellShortProcessing(zOrder, vrs, pendingSells);
        return vrs;
      }
    }

    private ValidatorResult validateReplace(OrderReplace replaceOrd,ValidatorResult vrs)
    {
      String sym = replaceOrd.getSymbolWithSuffix();
      String exch = replaceOrd.getDestinationName();
      //Rounding off the replace price to the tick value and assigning to replaceOrd
      replaceOrd.Price = getOrderPriceToTickValue(replaceOrd.Price, sym, exch);
      Log.notice(className,"validateReplace","Replace price after rounding for symbol "+sym+"is: "+replaceOrd.Price);
      //extracting the original order price for the original order whose qty is 
      //to be replaced
      double origPrice = getOrigOrdPrice(replaceOrd);
      Log.notice(className,"validateReplace","Order price before replace for symbol "+sym+"is: "+origPrice);
      //invalidating the replace next in case the replace price is identical to the
      //original order price
      if (origPrice == replaceOrd.Price)
      {
        // The arguments fill {0} and {1} of the reason text, in that order.
        vrs.addInvalid(replaceOrd,REPLACE_PRICE_SAME_ID, new Object[] {new Double(replaceOrd.Price), new Double(origPrice)});
        return vrs;
      }
      else
      {
        vrs.addValid(replaceOrd);
        return vrs;
      }
    }

    private ValidatorResult sellShortProcessing(ZOrder zOrder, ValidatorResult vrs, Map pendingSells)
    {
      try
      {
        //extracting the basket details necessary for retrieving the position
        String bktID = zOrder.getBasketID();
        Basket extractedBkt = bc.get(bktID);
        String custID = extractedBkt.getCustomerName();
        String acctID = extractedBkt.getAccountNO();
        String stgy = extractedBkt.getStrategy();
        String sym = zOrder.getSymbolWithSuffix();
        // Keyed by customer, account, strategy and symbol, all taken from the order's basket.
        Position currPos = positions.getPosition(custID,acctID,stgy,sym);
        //taking the current pos, no position counts as zero, less what earlier sells in this pool used
        String posKey = custID+"|"+acctID+"|"+stgy+"|"+sym;
        Long sold = (Long)pendingSells.get(posKey);
        long soldQty = sold == null ? 0 : sold.longValue();
        long lastPos = (currPos == null ? 0 : currPos.getCurrentPos()) - soldQty;
        //taking the order qty
        long currQty = zOrder.getOrderQty();
        //marking order as sell short if current pos not positive
        if (lastPos <= 0)
        {
          //setting side as sell short in case no positive position available
          zOrder.Side = "5";
          // Side becomes "5" and the quantity is kept.
          vrs.addValid(zOrder);
          return vrs;
        }
        else if (lastPos >= currQty)
        {
          //setting side as sell in case positive position greater than order qty
          zOrder.Side = "2";
          pendingSells.put(posKey, new Long(soldQty + currQty));
          // Side becomes "2" even when the order arrived as "5".
          vrs.addValid(zOrder);
          return vrs;
        }
        else
        {
          //in case lesser position than order qty, calculate the difference and
          //issue sell long order for all positions available and sell short for
          //order qty corresponding to the difference
          pendingSells.put(posKey, new Long(soldQty + lastPos));
          zOrder.OrderQty = lastPos;
          // Example: a position of 300 against an order for 1000 gives a sell of 300 here and a
          // new "5" order for 700.
          zOrder.Side = "2";
          vrs.addValid(zOrder);
          try
          {
            ZOrder ordr = ZOrder.createOrder(zOrder.getSymbolWithSuffix(),"5",currQty-lastPos,
                                           zOrder.getOrderType(),zOrder.Price,
                                           zOrder.HandlInst,2,zOrder.getDestinationName());
            ordr.Account = zOrder.Account;
            // The split order is added as valid, not as new. If creation fails, the reduced sell
            // has already been added and only the error is logged.
            vrs.addValid(ordr);
          }
          catch(Exception e)
          {
            //logging the error
            Log.error(className,"sellShortProcessing","Error: "+e);
          }
        }
      }
      catch(Exception e)
      {
        // An exception raised before any addValid, such as a failed basket lookup, marks this
        // order as invalid.
        Log.error(className,"sellShortProcessing","Error: "+e);
        vrs.addInvalid(zOrder,POSITION_LOOKUP_FAILED_ID, new Object[] {zOrder.getSymbolWithSuffix()});
      }
      return vrs;
    }

    private double getOrigOrdPrice(OrderReplace replaceOrd)
    {
      return tc.get(replaceOrd.getTicketID()).getOrderPrice();
    }

    /**
     * Sets the external parameters for this validator.
     *
     * @param params Name value parameter pairs
     */
    public void setParams(Map params) throws Throwable {}

    /**
     * Returns the current parameters of the validator.
     *
     * @return null, this validator has no parameters
     */
    public Map getParams() throws Throwable {
      return null;
    }

  /**
   * tickSize counts ticks per price unit. Example: tickSize 8 gives a tick of 0.125, and 10.3 sits
   * between 10.25 and 10.375. 10.25 is nearer, so 10.25 is returned. On a tie the lower tick wins.
   */
  private double getOrderPriceToTickValue(double orderPrice, String sym, String exch)
  {
    try
    {
      // A zero price is returned as is, without looking up the security.
      if (orderPrice==0)
      {
        return 0;
      }

      if ((sym.equals("SMH") || sym.equals("QQQQ"))
            && (exch.equals("INET") || exch.equals("ISLD")))
      {
        // These symbol and destination pairs skip the security master and round half-down to three
        // decimals.
        return new BigDecimal(orderPrice).setScale(3, BigDecimal.ROUND_HALF_DOWN).doubleValue();
      }

      SecurityMaster secMas = SecurityMaster.getInstance();
      // A symbol missing from the security master throws. The catch then returns the unrounded
      // price.
      int tickSize = secMas.getSecurity(sym).getTickSize();
      Log.notice(className,"getOrderPriceToTickValue","TickSize is: "+tickSize+" for symbol "+sym);
      //method that performs the tick value alignment for orderPrice values
      if (tickSize <= 0)
      {
        //return the price as it is if tick size value acquired is 0 or less than that
        return orderPrice;
      }
      else if (tickSize == 1)
      {
        //if tick size 1, return the order price rounded to a whole number
        BigDecimal bigNum = new BigDecimal(orderPrice);
        bigNum = bigNum.setScale(0, BigDecimal.ROUND_HALF_DOWN);
        // Half-down means 10.5 becomes 10. intValue drops anything beyond int range.
        return bigNum.intValue();
      }
      else
      {
        //calculation for decimal point places
        int decimalPlaces = Math.max(findExponent(tickSize,2), findExponent(tickSize,5));

        //value of a single tick, must be exact at the calculated decimal places
        BigDecimal singleSharePrice = (new BigDecimal("1")).
                        divide(new BigDecimal(tickSize),decimalPlaces,BigDecimal.ROUND_UNNECESSARY);

        BigDecimal price = new BigDecimal(orderPrice);

        //number of ticks at the next lower tick value
        BigDecimal priceLower = price.divide(singleSharePrice,0,BigDecimal.ROUND_DOWN);

        //number of ticks at the next higher tick value
        BigDecimal priceHigher = price.divide(singleSharePrice,0,BigDecimal.ROUND_UP);

        //price at the lower tick value
        priceLower = priceLower.multiply(singleSharePrice);

        //price at the higher tick value
        priceHigher = priceHigher.multiply(singleSharePrice);

        //diff between the price at the lower tick value and the order price
        BigDecimal lDiff = priceLower.subtract(price);

        //diff between the price at the higher tick value and the order price
        BigDecimal hDiff = priceHigher.subtract(price);

        //the higher tick value is taken only when it is strictly nearer, otherwise the lower one
        if (hDiff.compareTo(lDiff.negate()) < 0)
        {
          return priceHigher.doubleValue();
        }
        else
        {
          return priceLower.doubleValue();
        }
      }
    }
    catch (Exception e)
    {
      Log.error(className,"getOrderPriceToTickValue","Error is: "+e.getMessage());
    }

    // Reached only after an exception; the price is returned unrounded.
    return orderPrice;
  }
    /**
     * Counts how often precedentNum divides baseNum, e.g. (100,2) gives 2 and (8,5) gives 0. A
     * baseNum of 0 would never end the loop, but it is only called with tickSize above 1.
     */
    private int findExponent (int baseNum, int precedentNum)
    {
        int exponentVal = 0;
        for (; baseNum % precedentNum == 0; baseNum /= precedentNum)
        {
            exponentVal = exponentVal + 1;
        }
        return exponentVal;
    }

}
