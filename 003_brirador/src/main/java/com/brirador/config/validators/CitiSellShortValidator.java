package com.brirador.config.validators;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Position;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.ValidatorUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CitiSellShortValidator implements Validator {
	
    /**
     * log desc text index that says there was no change to the order qty
     * log desc text index that says there the order should be modified
     */
   
    private final int NO_CHANGE           = 0;
    private final int ORDER_QTY_MODIFIED  = 1;

    /**
     * log desc text index that says there the original order was shorted
     * log desc text index that says there was a problem creating a new Order
     * log desc text index that says there was no current position
     * log desc text index that says only US stocks can be traded
     */
    private final int SHORTED_QTY         = 2;
    private final int ORDER_CREATION_ERROR = 10;
    private final int NO_POSITION_QTY = 11;
    private final int INVALID_ORDER = 12;
    private final int QUANTITY_CAP = 13;
    private final int RESTRICTED_SYMBOL = 14;

    private ValidatorResult.Reason NO_CHANGE_REASON;
    private ValidatorResult.Reason QTY_MODIFIED_REASON;
    private ValidatorResult.Reason SHORTED_QTY_REASON;
    private ValidatorResult.Reason ORDER_CREATION_REASON;
    private ValidatorResult.Reason NO_POSITION_REASON;
    private ValidatorResult.Reason INVALID_ORDER_REASON;
    private ValidatorResult.Reason QUANTITY_CAP_REASON;
    private ValidatorResult.Reason RESTRICTED_SYMBOL_REASON;
    
    
    private static final ZConnection zconn = ZConnection.getInstance();
    /**
     * Taken once at class load and shared by every instance of this validator.
     */
    private static final PositionCollection positions = zconn.getPositionCollection();
    // tag for the LOCATE setting on sell short orders
    private final int LOCATE_TAG = 5700;

    public String noChange          =
        "Order quantity was unaltered.";
    public String qtyModified       =
        "Order quantity changed to reflect current position.";
    public String shortedQty        =
        "Quantity calculated to sell short from last position.";
    public String orderCreation     =
        "Problem occurred while creating new order.";
    public String noPosition        =
        "No current position on symbol. Order changed to a SELL-SHORT.";
    public String invalidOrder      =
        "Invalid Order, only US stocks are allowed.";
     public String quantityCap      =
        "Reached Quantity Cap.";
    public String restrictedSymbol      =
        "Invalid Order, restricted symbol.";
        
        
    private String validatorName = "CitiSellShortValidator";

    private final String VERSION="CitiValidator-1-06/14/05";
    /*Stringbuffer to used to create the cap key*/
    StringBuffer capKey = new StringBuffer();
    
    /* Reusable String Buffer for display */
    private StringBuffer capMessage = new StringBuffer();

    /* Map containing locate params */
    private Map paramsMap;


    /**
     * init method
     */
    public void init() {
        // loadData runs before the null check, so a failed load still leaves an empty map instead
        // of null.
        Log.notice(validatorName,"init","The version of the validator installed is: "+VERSION);
        loadData();
        
        if(paramsMap == null) {
        	paramsMap = new HashMap();
        }
        // The Reasons must be built after the message fields hold their values. The codes 0 to 2
        // and 10 to 14 are the indexes passed to setDesc and addInvalid.
        NO_CHANGE_REASON = new ValidatorResult.Reason(NO_CHANGE, noChange);
        QTY_MODIFIED_REASON = new ValidatorResult.Reason(ORDER_QTY_MODIFIED, qtyModified);
        SHORTED_QTY_REASON = new ValidatorResult.Reason(SHORTED_QTY, shortedQty);
        ORDER_CREATION_REASON = new ValidatorResult.Reason(ORDER_CREATION_ERROR, orderCreation);
        NO_POSITION_REASON = new ValidatorResult.Reason(NO_POSITION_QTY, noPosition);
        INVALID_ORDER_REASON = new ValidatorResult.Reason(INVALID_ORDER, invalidOrder);
        QUANTITY_CAP_REASON = new ValidatorResult.Reason(QUANTITY_CAP, quantityCap);
        RESTRICTED_SYMBOL_REASON = new ValidatorResult.Reason(RESTRICTED_SYMBOL, restrictedSymbol);
      
    }

    /**
     * validate method
     */
    public ValidatorResult validate(Collection orders, short msgType) {

    	ValidatorResult result = new ValidatorResult();
    	// long quantity already given to sell orders of this pool, keyed by account key and symbol
    	Map pendingSells = new HashMap();

        // Type 1 is an order. Every other message type passes through unchecked as valid.
        switch (msgType)  {
            case 1:
                ZOrder order = null;

                for (Iterator it = orders.iterator(); it.hasNext(); ) {

                    order = (ZOrder) it.next();

                    // A failure on one order is logged and the order marked invalid, and the loop
                    // goes on with the next order.
                    try {
                        result = runValidation(order, result, pendingSells);

                    } catch (Exception e) {
                        // log the failure and continue with the next order
                        orderCreation = new StringBuffer().append("Error validating order ")
                                                   .append(order.getTicketID())
                                                   .append(" for ")
                                                   .append(order.getSymbolWithSuffix())
                                                   .toString();
                        Log.error("CitiSellShortValidator", "validate", orderCreation, e);
                        result.addInvalid(order, ORDER_CREATION_ERROR);

                    }
                }

                break;

            default:
                // anything other than orders is passed through as valid
                result.getValid().addAll(orders);
        }

        // Return result
        return result;

    }
    /**
     * validate the message
     */
    public ValidatorResult validate(Message message) {
      
        ValidatorResult result = new ValidatorResult();

        short type = message.getType();
        
        Log.info(getClass().getName(), "validate", "msgType = " + type);
        switch (type)  {
            case 1:
                ZOrder order = (ZOrder) message;
                try {
                    result = runValidation(order, result, new HashMap());
                } catch (Exception e) {
                    // log the failure
                    orderCreation = new StringBuffer().append("Error validating order ")
                                                      .append(order.getTicketID())
                                                      .append(" for ")
                                                      .append(order.getSymbolWithSuffix())
                                                      .toString();
                    Log.error("CitiSellShortValidator", "validate", orderCreation, e);
                    result.addInvalid(order, ORDER_CREATION_ERROR);
                }
                break;

            default:
                result.addValid(message);
        }
        // Return result
        return result;
    }
    
    /**
     * destroy method
     */
    public void destroy() {
        // N/A
    }

    /**
     * Returns the same result object it was given, with this order added as valid, modified, new
     * or invalid. The restriction step can already add the order as modified, and a later step can
     * add it again.
     */
    private ValidatorResult runValidation(ZOrder order, ValidatorResult result, Map pendingSells) throws Exception {
    	
    	// A missing basket or basket symbol throws here. validate then logs the error and marks
    	// the order invalid.
    	Basket basket=ZConnection.getBasketStore().get(order.getBasketID());
        BasketSymbolStatus symbol =  basket.getSymbol(order.getSymbolWithSuffix());
        // get current portfolio position
        long positionQty = getPositionQty(symbol);
        long orderQty = order.getOrderQty();

        // restricted list: 0 blocks all trading, 1 blocks going short, -1 blocks going long
        String restrictedKey = "RESTRICTED." + symbol.getSymbol();
        boolean shortRestricted = false;
        try {
            if (getParams().containsKey(restrictedKey)) {
                int restriction = Integer.parseInt((String) getParams().get(restrictedKey));
                if (restriction == 0) {
                    restrictedSymbol = symbol.getSymbol() + " restricted from trading";
                    result.setDesc(RESTRICTED_SYMBOL, restrictedSymbol);
                    result.addInvalid(order, RESTRICTED_SYMBOL, new Object[] {restrictedSymbol});
                    return result;
                }
                if (restriction == 1) {
                    shortRestricted = true;
                    if (order.getSide().equals("2") || order.getSide().equals("5")) {
                        // Sides "2" and "5" both count as selling. With position 300, a sell of
                        // 500 is cut to 300, so the position can fall to zero but never below it.
                        long remaining = positionQty - orderQty;
                        if (positionQty <= 0) {
                            restrictedSymbol = symbol.getSymbol() + " restricted from trading short";
                            result.setDesc(RESTRICTED_SYMBOL, restrictedSymbol);
                            result.addInvalid(order, RESTRICTED_SYMBOL, new Object[] {restrictedSymbol});
                            return result;
                        }
                        if (remaining < 0) {
                            order.OrderQty = positionQty;
                            Object[][] details = new Object[1][1];
                            details[0] = new Object[] {symbol.getSymbol(), new Long(order.OrderQty)};
                            qtyModified = "Modified order " + order.getTicketID() + " for " + order.getSymbolWithSuffix()
                                    + ", symbol restricted for short positions only";
                            Log.notice("CitiSellShortValidator", "runValidation", qtyModified);
                            result.setDesc(ORDER_QTY_MODIFIED, qtyModified);
                            result.addModified(order, new int[] {ORDER_QTY_MODIFIED}, details);
                        }
                    }
                } else if (restriction == -1 && order.getSide().equals("1")) {
                    if (positionQty >= 0) {
                        restrictedSymbol = symbol.getSymbol() + " restricted from trading long";
                        result.setDesc(RESTRICTED_SYMBOL, restrictedSymbol);
                        result.addInvalid(order, RESTRICTED_SYMBOL, new Object[] {restrictedSymbol});
                        return result;
                    }
                    // With position -400, a buy of 600 is cut to 400, so the position can rise to
                    // zero but never above it.
                    if (positionQty + orderQty > 0) {
                        order.OrderQty = Math.abs(positionQty);
                        Object[][] details = new Object[1][1];
                        details[0] = new Object[] {symbol.getSymbol(), new Long(order.OrderQty)};
                        qtyModified = "Modified order " + order.getTicketID() + " for " + order.getSymbolWithSuffix()
                                + ", symbol restricted for long positions only";
                        Log.notice("CitiSellShortValidator", "runValidation", qtyModified);
                        result.setDesc(ORDER_QTY_MODIFIED, qtyModified);
                        result.addModified(order, new int[] {ORDER_QTY_MODIFIED}, details);
                    }
                }
            }
        } catch (Throwable e) {
            Log.error("CitiSellShortValidator", "runValidation", "Error getting restricted list for " + symbol.getSymbol(), e);
        }

        //Code For Check Quantity Cap
		
		long capQty = 0;
		String accountKey;
		/*The cap is looked up by cust.accnt.strat.symbol, falling back to DEFAULT_CAP;
		 * the cust.accnt.strat part is kept for the cap messages*/  
		synchronized(capKey){
	        capKey.setLength(0);
	        capKey.append(basket.getCustomerName());
	        capKey.append('.');
	        capKey.append(basket.getAccountNO());
	        capKey.append('.');
	        capKey.append(basket.getStrategy());
	        accountKey = capKey.toString();
	        capKey.append('.');
	        capKey.append(symbol.getSymbol());

			// If neither key is present, parseLong gets null and throws. The catch logs it and
			// capQty stays 0. A zero cap lets a buy from a flat position trade nothing, so the
			// order is rejected.
			try {
				if(getParams().containsKey(capKey.toString())) {
					capQty = Long.parseLong((String)getParams().get(capKey.toString()));
				} else {
					capQty = Long.parseLong((String)getParams().get("DEFAULT_CAP"));
				}
			} catch (Throwable e) {
				Log.error("CitiSellShortValidator", "runValidation", "Error getting cap for "+symbol.getSymbol(), e);
			}
		
			Log.notice("CitiSellShortValidator", "runValidation", "capKey:"+capKey.toString()+" capQty:"+capQty+" Pos:"+positionQty);
		}
	        
        // checkCap reads the quantity after any restriction cut. orderQty still holds the quantity
        // as received, so the comparisons below also report restriction cuts as cap changes.
        long target=checkCap(symbol,order,capQty,positionQty,accountKey);

        // A target of 0 means no part of the order fits under the cap, or the order may not be
        // partly filled.
        if(target<=0)
        {
			quantityCap="Target Quantity Exceeds the Cap ("+order.getSymbolWithSuffix()+","+orderQty+") in "+accountKey;
            Log.notice("CitiSellShortValidator","runValidation",quantityCap);
            result.setDesc(QUANTITY_CAP, quantityCap);
      	    result.addInvalid(order,QUANTITY_CAP,new Object[] {quantityCap});
    	    return result;	        
        }
        order.OrderQty=target; //modify order quantity
      
        //End of Code for Check Cap
        if (order.Side.equals("2")) {

            // determine if need to sell short
            String symbol2 = order.getSymbolWithSuffix();
                        
			// ACCT.<account> may list several accounts, comma separated, whose positions are
			// summed. For "A1,A2" with positions 100 and 50, acctPos is 150. Empty entries are
			// skipped. If the key is absent, only the order's own account is used.
			String key = new StringBuffer().append("ACCT.").append(order.Account).toString();      	
            long acctPos = 0;
            try {
		    	if(getParams().containsKey(key)) {
		    		String accounts = (String)getParams().get(key);
		    		if (accounts != null) {
		    			String[] acctArray = accounts.split(",");
		    			for (int i = 0; i < acctArray.length; i++) {	
		    				if (acctArray[i] != null && acctArray[i].length() != 0) {
		    					acctPos += getAcctPosition(acctArray[i], symbol2); 
		    				}
		    			}
		    		} else {
		     			acctPos = getAcctPosition(order.Account, symbol2);
		    		}
		    	} else {
	    			acctPos = getAcctPosition(order.Account, symbol2);
		    	}
			} catch (Throwable e) {
				Log.error("CitiSellShortValidator", "runValidation", "Error getting account position for determining short sell "+symbol2, e);
			}
	    	Long sold = (Long) pendingSells.get(key + "|" + symbol2);
	    	long position= acctPos - (sold == null ? 0 : sold.longValue());
	    	if (shortRestricted && order.OrderQty > position) {
	    		if (position <= 0) {
	    			restrictedSymbol = symbol.getSymbol() + " restricted from trading short";
	    			result.setDesc(RESTRICTED_SYMBOL, restrictedSymbol);
	    			result.addInvalid(order, RESTRICTED_SYMBOL, new Object[] {restrictedSymbol});
	    			return result;
	    		}
	    		order.OrderQty = position;
	    	}
            
            long shortQty = 0;    // number of shorts        
            ZOrder shortOrder = null;    // object to represent a short sell order
            Object[] newDetails = null;    // array to hold the short order details
            Object[][] modifiedDetails = null;   // array to hold the original order details

            Log.info(getClass().getName(), "runValidation", "Current position on [" + symbol2 + "] = " + position);
            
            // A positive account position of 300 with a sell of 500 splits the order: the original
            // is cut to 300, and a new side "5" order of 200 is added with a locate.
            if (position > 0) {
                // if the position less than ordered sell, the sell order needs to be splitted into an actual sell
                // and a sell short
                if (order.OrderQty > position) {
                    
                    shortQty = order.OrderQty - position;
              
                    // create a new order object with the shorted quantity
                    shortOrder = ZOrder.createOrder(symbol2, "5", shortQty, order.OrdType, order.Price, order.HandlInst, 2, order.getDestinationName());
                    shortOrder.Account = order.Account;
                    setLocate(shortOrder);
                    
                    // reduce to the position quantity the original order
                    // and save the value of the actual sell quantity
                    order.OrderQty = position;
             
                    // save details and notify
                    modifiedDetails = new Object[1][1];
                    modifiedDetails[0] = new Object[] {
                        				symbol2,
                        				new Long(order.OrderQty)};
                    qtyModified =
                        new StringBuffer().append("Modified sell order ")
                                          .append(order.getTicketID())
                                          .append(" for ")
                                          .append(symbol2)
                                          .append(" to reflect current position")
                                          .toString();
                    Log.notice("CitiSellShortValidator",
                                   "runValidation", qtyModified);
                    result.addModified(order, new int[]{}, modifiedDetails);

                    // save details and notify
                    newDetails = new Object[] {
                        symbol2, new Long(shortQty)};
                    shortedQty =
                        new StringBuffer().append("Shorting order ")
                                          .append(order.getTicketID())
                                          .append(" for ")
                                          .append(symbol2)
                                          .toString();
                    result.setDesc(SHORTED_QTY, shortedQty);
                    result.addNew(shortOrder, SHORTED_QTY, newDetails);  
                }
                else 
                {
                	if(orderQty != order.getOrderQty())
                	{
                		 Log.notice("CitiSellShortValidator",
                                 "runValidation", "Cap reached, changing qty for "+order.getSymbolWithSuffix()+" from "+orderQty+" to "+target);
                		 result.addModified(order, new int[]{}, (Object[][]) null);
                	}
                	else
                		result.addValid(order);
                }
                pendingSells.put(key + "|" + symbol2, new Long((sold == null ? 0 : sold.longValue()) + order.OrderQty));
            
            // if there is no position (negative or no current position), 
            // the order automatically is a sell short
            } else {
                
                // With a zero or negative position, the whole sell becomes side "5" and needs a
                // locate.
                order.Side = "5";
                setLocate(order);
            
                // save details and notify
                noPosition = new StringBuffer().append(
                	"No current position on ")
					.append(symbol2)
                	.append(", Order changed to a SELL-SHORT.")
                	.toString();
                Log.notice("CitiSellShortValidator",
                               "runValidation", noPosition);
                result.addModified(order, new int[] {},
                                   (Object[][]) null);
            }
            
        } else {
            // otherwise, it is a regular buy or something else
            if(orderQty != order.getOrderQty())
        	{
        		Log.notice("CitiSellShortValidator","runValidation","Cap reached, changing qty for "+order.getSymbolWithSuffix()+" from "+orderQty+" to "+target);        		
        		result.addModified(order, new int[]{}, (Object[][]) null);
        	}	
        	else
            	result.addValid(order);
        }
        
        // Return result
        return result;
    }


	/**
	 * Looks up LOCATE.<symbol> first and falls back to DEFAULT_LOCATE. An empty value counts as
	 * missing. If neither exists, only an error is logged and the order keeps no locate tag.
	 */
	private void setLocate(ZOrder order) {

		// do proper sell short sell processing
		// get the locate value from the params and set the tag for it
		String symbol = order.getSymbolWithSuffix();
		String locate;
		
		try {
			locate = (String) getParams().get(new StringBuffer().append("LOCATE.").append(symbol).toString());
			if(locate == null || locate.length() == 0) {
				locate = (String) getParams().get("DEFAULT_LOCATE");				
			}
			if(locate != null && locate.length() > 0) {
				order.setUserDefinedField(LOCATE_TAG, locate);
			} else {
				Log.error(getClass().getName(), "runValidation", "Cannot find locate for " + symbol);		
			}
		} catch (Throwable e) {
			Log.error(getClass().getName(), "runValidation", "Cannot find locate for " + symbol, e);			
		}
	
	}

		/*
		* Check quantity cap for the order
		* @param Symbol Details
		* @param Order
		* @param CAPQty
		* @param CurrentPortfolioPosition
		* @param prefix
		* @return target qty
		*/
		private long checkCap(BasketSymbolStatus status,ZOrder order,long cap,long currpos,String key)
		{
			long target=0,tradableQty=0;
			long limit80=Math.round(cap*0.8);
			long Netposition=Math.abs(currpos);//For modified position
			
			//calculate Netposition and tradable position
			if(order.getSide().equals("1"))//LONG/BUY
			{
				// A position already above the cap leaves tradableQty at 0, so the order is
				// rejected.
				if(currpos>cap)//Position Exceeds the cap
				{
					Log.error(getClass().getName(),"checkMethod","Current Pos "+currpos+" exceeds cap "+cap+" for Buy "+order.getOrderQty()+ " " +order.getSymbolWithSuffix() +" in "+status.getBasketID());
				}
				else
				{
					tradableQty=Math.abs(currpos-cap);//Tradable Position
					// Netposition is the absolute position after the fill. A buy of 500 from 300
					// gives 800, which is not above limit80, so no 80% notice is logged.
					Netposition=Math.abs(currpos+order.getOrderQty());//For modified Position
				}
			}//end of Buy
			else if(order.getSide().equals("2") || order.getSide().equals("5"))//SELL
			{
				// A short already past -cap leaves tradableQty at 0, so the order is rejected.
				if(currpos < -cap)//Position Exceeds the cap
				{
					Log.error(getClass().getName(),"checkMethod","Current Pos "+currpos+" exceeds cap "+ -cap+" for Sell "+order.getOrderQty()+ " "+order.getSymbolWithSuffix()+" in "+status.getBasketID());				
				}
				else //Short Sell 
				{
					tradableQty=Math.abs(currpos+cap);//Tradable Position  
					Netposition=Math.abs(currpos-order.getOrderQty());//For modified Position
				}
			}//end of Sell
			
			//some information for debugging
			capMessage.setLength(0);
			capMessage.append("Order Details=>").append("Portfolio:").append(status.getBasketID()).append(",symbol:").append(status.getSymbol());
			capMessage.append(",orderqty:").append(order.getOrderQty()).append(",tradableQty:").append(tradableQty);
					
			Log.notice("CitiSellShortValidator", "checkCap", capMessage.toString());
					
			if(tradableQty >=order.getOrderQty())//Entire Order can be satisfied
			{
				//Check 80% cap filled message
				if(Netposition > limit80)
				Log.notice("CitiSellShortValidator", "checkCap", "80% cap reached for "+status.getSymbol()+", cust.accnt.strat:"+key);			
				target=order.getOrderQty();
				
			}
			else
			{
				//We need to do partial fill
				if(tradableQty>0)
				{
					//only orders with user defined field 10100 set may be partially filled
					  if(order.getUserDefinedField(10100) != null && order.getUserDefinedField(10100).length()>0)
					  { 
						  target=tradableQty; 
					  } 
					  else 
					  { 
						  target=0; 
					  }
				}
						
				}
			return target;
				
		}
		
		/**
		 * Looks the position up by account and symbol only, with empty customer and strategy. A
		 * missing position counts as 0.
		 */
		private long getAcctPosition(String account, String symbol) {

			// get current position
		    long currentPos = 0;
		    Position p = null;
		    p = positions.getPosition("", account, "", symbol);

		    if (p != null) {
		        currentPos = p.getCurrentPos();
		    } else {
				Log.info(getClass().getName(), "getAcctPosition", "No position exists for [" + symbol + " in account " + account +"]");        
		    }
		    return currentPos;
		    
		}

    
    /**
     * Gets the current position quantity for a symbol in a basket.
     *
     * @param symbol the symbol to get the quantity for
     *
     * @return position symbol quantity
     */
    private long getPositionQty(BasketSymbolStatus symbol) {
        
        // get current position
        long currentPos = 0;
        Position p = null;
        // The basket's customer, account and strategy select the position. A missing position
        // counts as 0, so restrictions and caps treat the symbol as flat.
        p = positions.getPosition(symbol.getCustomer(), symbol.getAccount(), symbol.getStrategy(), symbol.getSymbol());

        if (p != null) {
            currentPos = p.getCurrentPos();
        } else {
            Log.info(this.getClass().getName(), "getPositionQty", "NO position exists for [" + symbol.getSymbol() + "]");
        }


        return currentPos;
    }

    /**
     * The new map is in use before the save. If saving throws, the exception reaches the caller,
     * but the new params stay active.
     */
    public void setParams(Map params) throws Throwable {
    	this.paramsMap = params;
    	save(paramsMap); 
    }

    public Map getParams() throws Throwable {
    	return this.paramsMap;
    }

    private void save(Map v2DMap)throws Throwable {
    	ValidatorUtil.saveValidatorParamsToDatabase(validatorName, v2DMap);
    }
    
    private void loadData() {
    	try {
			paramsMap = ValidatorUtil.getValidatorParamsFromDatabase(validatorName);
		} catch (Throwable e) {
			Log.emergency(validatorName, "loadData", e);
		}
	}
}
