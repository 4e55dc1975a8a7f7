/*
 * Adds security master data to outgoing orders, replaces and cancels before they are released, and
 * never rejects a message because of its content. Both validate methods first check the SMF verify
 * property and then whether the security master is connected; if either check fails, every message
 * is marked invalid. Otherwise each order, replace or cancel is looked up by symbol and suffix,
 * gets destination-specific fields set, and is added as valid. init must run before validate,
 * because it registers the reason ids that addInvalid looks up and it obtains the security master.
 */
package com.brirador.config.validators;

import com.brirador.base.Security;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class TulletValidator implements Validator
{

  /**
   * These ids key the global Reason registry. The Reason constructor throws
   * IllegalArgumentException when an id is already registered, so init fails if any other code has
   * registered ids 1 to 4 first.
   */
  private final int DB_DOWN = 1;
  private final int MODIFY_MSG = 2; 
  private final int UNSPECIFIED_EXCEPTION = 3;
  private final int SMF_VERIFY_NOT_ENABLED = 4;
  
	/**
	 * These four fields exist to register the ids in init. The code passes only the int ids to
	 * addInvalid and never reads these objects.
	 */
	private ValidatorResult.Reason REJECT_REASON;
	private ValidatorResult.Reason MODIFY_REASON;
	private ValidatorResult.Reason EXCEPTION_REASON;
	private ValidatorResult.Reason SMF_VERIFY_REASON;
  private SecurityMaster securityMaster = null; // SecurityMaster instance
  /**
   * Column read from the security record into tag 5500. tfn also uses it in its log text.
   */
  private String SMF_CUST_COL_NAME = "GL_ID";
  private static final ZConnection zconn = ZConnection.getInstance();
  /**
   * Holds the same map object that was passed to setParams, with any flush command already
   * removed. getParams returns it.
   */
  private Map paramsMap;
  
  
  /**
   * A value of null for this key flushes the whole security cache; a String[] value flushes only
   * those symbols.
   */
  public final static String FLUSH_SEC_MASTER = "FLUSH_SEC_MASTER";
  

	//////////////////////////////////////////////////////////////////////
	// Interface Methods
	//////////////////////////////////////////////////////////////////////
	
  /**
	 * Init the validator's reasons and get the security master.
	 */
	public void init()
	{
		REJECT_REASON = new ValidatorResult.Reason(DB_DOWN, "SecurityMaster not connected");
		MODIFY_REASON = new ValidatorResult.Reason(MODIFY_MSG, "Tullet specific message modification");
		EXCEPTION_REASON = new ValidatorResult.Reason(UNSPECIFIED_EXCEPTION, "Unspecified Exception caught");
		SMF_VERIFY_REASON = new ValidatorResult.Reason(SMF_VERIFY_NOT_ENABLED, "SMF Verify not enabled for bakset server");
		
		// securityMaster stays null until this line runs, so any validate call that reaches
		// isConnected before init throws a NullPointerException.
		securityMaster = SecurityMaster.getInstance();
	}
	
	/**
	 *	Shutdown the validator - nothing to do.
	 */
	public void destroy()
	{	
	}

	/**
	 * Checks all the messages in the collection and adds the messages to 
   * valid or invalid collections. Orders, replaces and cancels get
   * security specific data set on a copy of the message.
   * @param msgs Collection of messages.
   * @param msgType msgType of all messages within collection.
	 */
	public ValidatorResult validate(Collection msgs, short msgType)
	{		
		ValidatorResult result = new ValidatorResult();		
    
    // The property check comes before the connection check. When verify is off, isConnected is
    // never called and every message gets reason 4.
    if (! PropertyFile.getInstance().smfVerifyIsOn()) {
      for (Iterator it = msgs.iterator(); it.hasNext();) {
        Message msg = (Message) it.next();
        result.addInvalid(msg, SMF_VERIFY_NOT_ENABLED);
      }
    } else {  
      if (securityMaster.isConnected()) {
  
        switch (msgType) {
          case 1 : // ZOrder
            // Each element is cast to the type that msgType names. The cast sits outside the try,
            // so an element of another type throws out of validate and is not recorded as invalid.
            for (Iterator orders = msgs.iterator(); orders.hasNext();) {
              ZOrder order = (ZOrder) orders.next();
              try {
                // runValidation adds the message to result itself, so the returned value is the
                // same result object.
                result = runValidation(order, result);
              } catch (Exception e) {
                e.printStackTrace();
                // The reason 3 text has no placeholders, so the exception message passed as an
                // argument does not appear in the description.
                result.addInvalid(order, this.UNSPECIFIED_EXCEPTION, new Object[]{e.getMessage()});
              }
            }
            break;
  
          case 7 : // OrderReplace
            for (Iterator replaces = msgs.iterator(); replaces.hasNext();) {
              OrderReplace replace = (OrderReplace) replaces.next();
              try {
                result = runValidation(replace, result);
              } catch (Exception e) {
                e.printStackTrace();
                result.addInvalid(replace, this.UNSPECIFIED_EXCEPTION, new Object[]{e.getMessage()});
              }
            }
            break;
  
          case 3 : // OrderCancel
            for (Iterator cancels = msgs.iterator(); cancels.hasNext();) {
              OrderCancel cancel = (OrderCancel) cancels.next();
              try {
                result = runValidation(cancel, result);
              } catch (Exception e) {
                e.printStackTrace();
                result.addInvalid(cancel, this.UNSPECIFIED_EXCEPTION, new Object[]{e.getMessage()});
              }
            }
            break;
  
          default :
            // Any type other than 1, 7 or 3 passes through unchanged and without a security
            // lookup.
            result.getValid().addAll(msgs);
            break;
        }
      } else {
        for (Iterator it = msgs.iterator(); it.hasNext();) {
          Message msg = (Message) it.next();
          // Security master disconnected: each message is marked invalid with reason 1 and no
          // lookup is attempted.
          result.addInvalid(msg, DB_DOWN);
        }
      }
    }
		return result;
	}
	
	/**
	 * Checks message and adds to valid invalid collections based on certain 
   * criteria.
   * @param msg Message.
	 */
	public ValidatorResult validate(Message msg)
	{	
		ValidatorResult result = new ValidatorResult();
    
    if (! PropertyFile.getInstance().smfVerifyIsOn()) {
      result.addInvalid(msg, SMF_VERIFY_NOT_ENABLED);
    } else {
      if (securityMaster.isConnected()) {
        short msgType = msg.getType();
        Log.info(getClass().getName(), "validate", "msgType = " + msgType);
        // Here the message's own getType decides the branch, so the casts below match the
        // message's type.
        switch (msgType) {
          case 1 : // ZOrder
            ZOrder order = (ZOrder) msg;
            try {
              result = runValidation(order, result);
            } catch (Exception e) {
              e.printStackTrace();
              result.addInvalid(order, this.UNSPECIFIED_EXCEPTION, new Object[]{e.getMessage()});
            }
            break;
  
          case 7 : // OrderReplace
            OrderReplace replace = (OrderReplace) msg;
            try {
              result = runValidation(replace, result);
            } catch (Exception e) {
              e.printStackTrace();
              result.addInvalid(replace, this.UNSPECIFIED_EXCEPTION, new Object[]{e.getMessage()});
            }
            break;
  
          case 3 : // OrderCancel
            OrderCancel cancel = (OrderCancel) msg;
            try {
              result = runValidation(cancel, result);
            } catch (Exception e) {
              e.printStackTrace();
              result.addInvalid(cancel, this.UNSPECIFIED_EXCEPTION, new Object[]{e.getMessage()});
            }
            break;
          default :
            result.addValid(msg);
            break;
        } // switch (msgType)
      } else {
        result.addInvalid(msg, DB_DOWN);
      }
    }
		return result;
	}
	
  /*
   * Sets security data on a copy of the message and adds it as valid.
   * tag 15:   Currency
   * tag 22:  IDSource = 101
   * tag 48:  SecurityID (Cusip)
   * tag 5500:  value of SMF_CUST_COL_NAME
   * tag 5501:  Sector
   * tag 5502:  Industry
   * tag 5503:  RIC code
   */
  private ValidatorResult runValidation(ZOrder order, ValidatorResult result) throws Exception {
    // The message is added as valid even if the lookup fails. In that case it is the unchanged
    // original, and the failure only shows in the error log.
    order = (ZOrder) setOrderSpecificData(order);
    result.addValid(order);
    return result;
  }

  // same for order replaces
  private ValidatorResult runValidation(OrderReplace replace, ValidatorResult result) throws Exception {
    replace = (OrderReplace) setOrderReplaceSpecificData(replace);
    result.addValid(replace);
    return result;
  }

  // same for order cancels
  private ValidatorResult runValidation(OrderCancel cancel, ValidatorResult result) throws Exception {
    cancel = (OrderCancel) setOrderCancelSpecificData(cancel);
    result.addValid(cancel);
    return result;
  }


  /**
   * @see Validator#setParams
   */
  public void setParams(Map paramsMap) throws Throwable
  {
    // Because the map is stored by reference, the remove below also changes the caller's map. A
    // null map throws on containsKey.
    this.paramsMap = paramsMap;
    if(paramsMap.containsKey(FLUSH_SEC_MASTER)) {
      // The value must be a String[] or null, or this cast throws ClassCastException out of
      // setParams.
      String[] sym = (String[])paramsMap.get(FLUSH_SEC_MASTER);
      //null means all
      if(sym == null) {
         com.brirador.utils.SecurityMaster.getInstance().flush();
         Log.notice(getClass().getName(), "setParams", "Flushing security cache.");
      } else {
         com.brirador.utils.SecurityMaster.getInstance().flush(sym);
         Log.notice(getClass().getName(), "setParams", "Flushing security cache: "+Arrays.asList(sym));
      }
      // Removes the command after running it, so getParams does not hand back a pending flush.
      paramsMap.remove(FLUSH_SEC_MASTER);
    }

  }

  /**
   * @see Validator#getParams
   */
  public Map getParams() throws Throwable
  {
    return this.paramsMap;
  }

  /**
   * Gets the symbol from securitymaster and sets the security data
   * depending on the destination.
   */
  private TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    // The lookup key is the symbol joined to its suffix with a dot. For example, Symbol "ABC" with
    // SymbolSfx "X" is looked up as "ABC.X".
    Security assetS = getSecurity(getSymbolWithSuffix(order.Symbol, order.SymbolSfx));
		if (assetS != null) {
      // work on a copy of the order
      order = (ZOrder) order.copy();

      // Set Security info
      if (!order.getDestinationName().equalsIgnoreCase("O") && !order.getDestinationName().equalsIgnoreCase("N") && !order.getDestinationName().equalsIgnoreCase("A") ) { 
        // Destinations are compared case-insensitively. Every destination except O, N and A gets
        // tag 5500, the cusip as SecurityID and IDSource "101"; destination "st", for example,
        // also gets tag 5503 from the block below.
        order.setUserDefinedField(5500, (tfn(assetS.getValue(SMF_CUST_COL_NAME))));
        order.SecurityID = assetS.getCusip();
        order.IDSource = "101";
        // For CO, HE, OL and ST, only the RIC is added on top of the common fields.
        if (order.getDestinationName().equalsIgnoreCase("CO")
            || order.getDestinationName().equalsIgnoreCase("HE")
            || order.getDestinationName().equalsIgnoreCase("OL")
            || order.getDestinationName().equalsIgnoreCase("ST")) {
          order.setUserDefinedField(5503, assetS.getRIC());
        }
        else if (order.getDestinationName().equalsIgnoreCase("L")) {
          // Only destination L gets currency, sector (5501) and industry (5502). Any other
          // destination stops after the common fields.
          order.Currency = assetS.getCurrency();
          order.setUserDefinedField(5501, assetS.getSector());
          order.setUserDefinedField(5502, assetS.getIndustry());
        }
      } else {
			 // For O, N and A the cusip replaces Symbol itself, and SecurityID, IDSource and the
			 // user-defined tags are left untouched.
			 order.Symbol = assetS.getCusip();
      }
    } else {
      Log.error("TulletValidator", "setOrderSpecificData", "smftable lookup failed : " + order.Symbol
          + order.SymbolSfx);
		}
		return order;
	}
	
  // same for order replaces
  private TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception
  {
  // Uses the same destination rules as setOrderSpecificData, applied to the replace's fields.
  Security assetS = getSecurity(getSymbolWithSuffix(replace.Symbol, replace.SymbolSfx));
		if (assetS != null) {
			// work on a copy of the replace
			replace = (OrderReplace) replace.copy();

			// replace Security info
			if (!replace.getDestinationName().equalsIgnoreCase("O")  && !replace.getDestinationName().equalsIgnoreCase("N") && !replace.getDestinationName().equalsIgnoreCase("A")) { 
			  replace.setUserDefinedField(5500, (tfn(assetS.getValue(SMF_CUST_COL_NAME))));
				replace.SecurityID = assetS.getCusip();
				replace.IDSource = "101";
        if (replace.getDestinationName().equalsIgnoreCase("CO")
            || replace.getDestinationName().equalsIgnoreCase("HE")
            || replace.getDestinationName().equalsIgnoreCase("OL")
            || replace.getDestinationName().equalsIgnoreCase("ST")) {
          replace.setUserDefinedField(5503, assetS.getRIC());
        } 
        else if(replace.getDestinationName().equalsIgnoreCase("L")) {
          replace.Currency = assetS.getCurrency();
          replace.setUserDefinedField(5501, assetS.getSector());
          replace.setUserDefinedField(5502, assetS.getIndustry());
        }
			} else {
         replace.Symbol = assetS.getCusip();
      }
		} else {
      Log.error("TulletValidator", "setOrderReplaceSpecificData", "smftable lookup failed : "
          + replace.Symbol + replace.SymbolSfx);
		}
		return replace;
	}
	
  // same for order cancels
	private TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
    // Follows the same destination rules as orders and replaces. The one difference is under
    // destination L, below.
    Security assetS = getSecurity(getSymbolWithSuffix(cancel.Symbol, cancel.SymbolSfx));
		if (assetS != null) {
			// work on a copy of the cancel
			cancel = (OrderCancel) cancel.copy();
      // do not update security info for O, N and A destinations.
			if (!cancel.getDestinationName().equalsIgnoreCase("O") && !cancel.getDestinationName().equalsIgnoreCase("N") && !cancel.getDestinationName().equalsIgnoreCase("A")) {
				cancel.setUserDefinedField(5500, (tfn(assetS.getValue(SMF_CUST_COL_NAME))));
				cancel.SecurityID = assetS.getCusip();
        cancel.IDSource = "101";
        if (cancel.getDestinationName().equalsIgnoreCase("CO")
            || cancel.getDestinationName().equalsIgnoreCase("HE")
            || cancel.getDestinationName().equalsIgnoreCase("OL")
            || cancel.getDestinationName().equalsIgnoreCase("ST")) {
          cancel.setUserDefinedField(5503, assetS.getRIC());
        } 
        else if(cancel.getDestinationName().equalsIgnoreCase("L")) {
				// Cancels carry currency as user-defined field 15, whereas orders and replaces set
				// their Currency field.
				cancel.setUserDefinedField(15, assetS.getCurrency());
				cancel.setUserDefinedField(5501, assetS.getSector());
        cancel.setUserDefinedField(5502, assetS.getIndustry());
			}
			} else {
        cancel.Symbol = assetS.getCusip();
      }
		} else {
      Log.error("TulletValidator", "setOrderCancelSpecificData", "smftable lookup failed : "
          + cancel.Symbol + cancel.SymbolSfx);
		}
		return cancel;
	}
	
	/**
	 * Checks SM Field and returns the String.
	 */
	private String tfn(String data) {
		// Turns a null or empty column value into an empty string, so tag 5500 is still set (to
		// "") and the gap is logged instead of failing.
		if (data == null || data.length() == 0) {
			Log.error(this.getClass().getName(), "tfn()", SMF_CUST_COL_NAME + " empty or null");
			return "";
		} else {
			return data;
		}
	}
	
  /**
   * Concatenate the symbol with a suffix, if it exists
   */
	private String getSymbolWithSuffix(String symbol, String symbolSfx) {
		// A null or empty suffix yields the bare symbol. With a suffix, a null symbol would give
		// the text "null." followed by the suffix.
		if (symbolSfx != null && symbolSfx.length() != 0) {
			return symbol + "." + symbolSfx;
		} else {
			return symbol;
		}
	}
	
	/**
	 * Queries security internally.
   * @param symbol symbol to lookup.
	 */
	private Security getSecurity(String symbol) {
		// Returns null when the symbol is unknown. The set methods treat null as a failed lookup
		// and log it.
		return securityMaster.getSecurity(symbol);
	}

}
