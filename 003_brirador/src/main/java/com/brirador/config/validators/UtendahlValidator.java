package com.brirador.config.validators;

import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.ValidatorUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An example validator, that checks if the outgoing order's value is
 * equal to or under the maximum order value.
 * The order value is calculated as: qty * price for limit orders and
 * qty * midpoint for all other orders.
 * Whenever the max order value is exceeded for an order, the reason is added in the result.  
 * 
 * @version Utendahl-1.1-04-28-05
 */
public class UtendahlValidator implements Validator
{
  private final String className = "UtendahlValidator";
  private final String VERSION = "Utendahl-1.1-04-28-05";
  
  private final int MAX_ORDER_VALUE_EXCEEDED_ID = 1;
  
  /**
   * This Reason is registered in the static table when the instance is built. Constructing a
   * second UtendahlValidator in the same JVM throws IllegalArgumentException.
   */
  private final ValidatorResult.Reason MAX_ORDER_VALUE_EXCEEDED_REASON = 
      new ValidatorResult.Reason(MAX_ORDER_VALUE_EXCEEDED_ID, 
        "Order value {0} exceeded max order value of {1}");
  
  /**
   * Fallback limit of 21,500,000, used when the stored MAX_ORDER is missing or unreadable.
   */
  private double MAX_VALUE_PER_ORDER = 21500000.00;
  
  private final String MAX_ORDER = "MAX_ORDER";
  
  private Map paramsMap = null;
  
  /**
   * Init this validator, with a version.
   */
  public void init()
  {
  	Log.notice(className, "init", "Version of validator is: " + VERSION);
    
    // loadData returns null when the database read fails, and the default is then saved. A failed
    // save is only logged; the in-memory default stays in use.
    paramsMap = loadData();
    if(paramsMap == null) {
      paramsMap = new HashMap(); 
      paramsMap.put(MAX_ORDER, Double.toString(MAX_VALUE_PER_ORDER));
      
      try {
        save(paramsMap);
      } catch (Throwable t) {
        Log.emergency(className, "init", "Couldn't save validator params.", t);
      }
    }
  }
  
  /**
   * Just a Stub here.
   */
  public void destroy()
  {
  	// do nothing.
  }
  
  /**
   * Run this validator on a collection of messages.
   * @param col Collection of orders.
   * @param msgType type of collection.
   * @return valid Collection.
   * @see Validator#validate(Collection, short)
   */
  public ValidatorResult validate(Collection col, short msgType)
  {
  	ValidatorResult result = new ValidatorResult();
    
    switch(msgType)
    {
      case 1: // ZOrder
        for(Iterator it = col.iterator(); it.hasNext();)
        {
          ZOrder order = (ZOrder) it.next();
          
          result = validateOrder(order, result);
        }
        break;
      case 7: // OrderReplace
        for(Iterator it = col.iterator(); it.hasNext();)
        {
          OrderReplace replace = (OrderReplace) it.next();
          
          result = validateReplace(replace, result);
        }
        break;       
      default:
        // Other message types pass through as valid.
        result.getValid().addAll(col);
    }
        
    return result;
  }
  
  /**
   * Run this validator on a single message.
   */
  public ValidatorResult validate(Message msg)
  {
  	ValidatorResult result = new ValidatorResult();
    
    switch(msg.getType())
    {
      case 1: // ZOrder
        result = validateOrder((ZOrder) msg, result);
        break;
      case 7: // OrderReplace
        result = validateReplace((OrderReplace) msg, result);
        break;        
      default:
        result.addValid(msg);
    }
        
    return result;
  }
  
  
  /**
   * Validate the order value.
   * @param order Zorder.
   * @param result Result.
   * @return ValidatorResult
   */
  private ValidatorResult validateOrder(ZOrder order, ValidatorResult result)
  {
    result = validateOrderValue(order, result);
    
    return result;
  }
  
  /**
   * Order replaces are currently not checked.
   * @param replace order replace.
   * @param result Result.
   * @return ValidatorResult
   */
  private ValidatorResult validateReplace(OrderReplace replace, ValidatorResult result)
  {
    return result;
  }
  
  /**
   * Checks the order value. If too big, the order is added to the result
   * as invalid with reason max order value exceeded, otherwise as valid.
   * @param order
   * @param result
   * @return ValidatorResult
   */
  private ValidatorResult validateOrderValue(ZOrder order, ValidatorResult result)
  {
    double orderVal = getOrderValue(order);
    double maxOrderVal = MAX_VALUE_PER_ORDER;
    
    try {
      // Read on every order, so setParams takes effect at once. The value must be a String. A
      // missing key makes parseDouble throw NullPointerException, a non-numeric one
      // NumberFormatException, another type ClassCastException. All of these fall back to the
      // default.
      maxOrderVal = Double.parseDouble((String) getParams().get(MAX_ORDER));
    } catch (Throwable t) {
      Log.emergency(className, "validateOrderValue", "Error in retrieving maximum order value.", t);
    }
    
    Log.notice(className, "validateOrderValue", "The order value is: " + orderVal);
    Log.notice(className, "validateOrderValue", "The maximum order value is: " + maxOrderVal);
    
    // The comparison is strictly greater, so an order exactly at the limit passes: 1,000 shares at
    // 21,500 is 21,500,000, valid under the default.
    if(orderVal > maxOrderVal)
    {
      // MessageFormat fills the placeholders, for example "Order value 22,000,000 exceeded max
      // order value of 21,500,000" in an English locale.
      result.addInvalid(order, MAX_ORDER_VALUE_EXCEEDED_ID, new Object[]{new Double(orderVal), new Double(maxOrderVal)} );
    } else
    {
      result.addValid(order);
    }
    
    return result;
  }
  
  /**
   * Checks the order replace value. If too big, the replace is added to the
   * result as invalid with reason max order value exceeded, otherwise as valid.
   * @param replace
   * @param result
   * @return ValidatorResult
   */
  private ValidatorResult validateReplaceValue(OrderReplace replace, ValidatorResult result)
  {
    double replaceVal = getReplaceOrderValue(replace);
    double maxOrderVal = MAX_VALUE_PER_ORDER;
    
    try {
      maxOrderVal = Double.parseDouble((String) getParams().get(MAX_ORDER));
    } catch (Throwable t) {
      Log.emergency(className, "validateReplaceValue", "Error in retrieving maximum order value.", t);
    }    
    
    Log.notice(className, "validateReplaceValue", "The orderreplace value is: " + replaceVal);
    Log.notice(className, "validateReplaceValue", "The maximum order value is: " + maxOrderVal);
    
    if(replaceVal > maxOrderVal)
    {
      result.addInvalid(replace, MAX_ORDER_VALUE_EXCEEDED_ID, new Object[]{new Double(replaceVal), new Double(maxOrderVal)});
    } else
    {
      result.addValid(replace);
    }
    
    return result;
  }
  
  
  /**
   * Compute the order value.
   * @param order
   * @return double value.
   */
  private double getOrderValue(ZOrder order)
  {
    // isLimit needs a non-null OrdType. A null throws NullPointerException out of validate, since
    // no try surrounds this path.
    if(isLimit(order))
    {
      return (order.OrderQty * order.Price);
    } else
    {
      // Non-limit orders are valued at the midpoint: 100 shares with bid 9.90 and ask 10.10 give
      // 100 * 10.00 = 1,000.
      return (order.OrderQty * (order.BidPx + order.AskPx)/2.0);
    }
  }
  
  /**
   * Compute the orderreplace value.
   * @param replace
   * @return double value.
   */
  private double getReplaceOrderValue(OrderReplace replace)
  {
    return (replace.OrderQty * replace.Price);
  }
  
  /**
   * Checks to see if limit order.
   * @param order 
   * @return true if limit.
   */
  private boolean isLimit(ZOrder order)
  {
    // order types priced by their own limit price
    if(order.OrdType.equals("2") ||
    	 order.OrdType.equals("B") ||
    	 order.OrdType.equals("7") ||
    	 order.OrdType.equals("4") ||
    	 order.OrdType.equals("I"))
    {
      return true;
    } else
    {
    	return false;
    }
  }

  
  /**
   * @see Validator#setParams
   */
  public void setParams(Map params) throws Throwable
  {
    this.paramsMap = params;
    // The map is replaced before saving. If the save fails, the new values are still in use while
    // the exception reaches the caller.
    save(paramsMap);
  }
  
  /**
   * @see Validator#getParams
   */
  public Map getParams() throws Throwable
  {
    return this.paramsMap;
  }
  
  /**
   * Save the maximum order value to the database.
   * @param params
   * @throws Throwable
   */
  private void save(Map params) throws Throwable
  {
    ValidatorUtil.saveValidatorParamsToDatabase(className, params);
  }
  
  /**
   * Load the maximum order value from the database.
   * @return Map the map containing the maximum order value data.
   */
  private Map loadData()
  {
    Map retval = null;
    
    try
    {
      retval = ValidatorUtil.getValidatorParamsFromDatabase(className);
    } catch (Throwable t)
    {
      Log.notice(className, "loadData", "Couldn't load validator params from database", t);
    }
    
    return retval;
  }
  
  
}
