package com.brirador.config.validators;

import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Sets the account and client ID for VIE orders and order replaces.
 */
public class VieValidator implements Validator
{
  private final String VERSION = "Vie-1.1-08/08/05";
  private final String className = "VieValidator";
  /**
   * Every order and replace gets this account, overwriting any existing one. Messages are changed
   * in place, not copied, so the caller's objects carry it too.
   */
  private final String ACCT = "A1";
  private final int FIX109 = 109;
  /**
   * Init the validator.
   */
  public void init()
  {
    Log.notice(className, "init", "The version of the validator is: " + VERSION);
  }
  
  /**
   * Destroy method
   */
  public void destroy()
  {
    
  }
  
  /**
   * Validate the collection, only validates if order or order replace.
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
   * Validate message (zorder and orderreplace)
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
   * Assign the account and move tag 109 to the client ID of the order.
   */
  private ValidatorResult validateOrder(ZOrder order, ValidatorResult result)
  {
    //assign the account
    order.Account  = ACCT;
    
    String fix109 = order.getUserDefinedField(FIX109);
    
    // Tag 109 is moved into ClientID and then blanked to "" rather than removed. When it is absent
    // or empty, ClientID keeps its value.
    if(fix109 != null && fix109.length() > 0) {
      order.ClientID = fix109;
      order.setUserDefinedField(FIX109, "");
    }
    
    //add as valid
    result.addValid(order);
    
    return result;
  }
  
  /**
   * Assign the account to the replace.
   */
  private ValidatorResult validateReplace(OrderReplace replace, ValidatorResult result)
  {
    //assign the account
    replace.Account  = ACCT;
    
    //add as valid
    result.addValid(replace);
    
    return result;
  }
  
  /**
   * Set params for validator.
   */
  public void setParams(Map paramsMap) throws Throwable
  {
    
  }
  
  /**
   * Get the params for the validator.
   */
  public Map getParams() throws Throwable
  {
    // No parameters are kept, so callers get null rather than an empty map.
    return null;
  }

}
