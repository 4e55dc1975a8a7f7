package com.brirador.config.validators;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * The  <code>TempletonValidator</code> implementation
 * is responsible for all the order validation for Templeton.
 * It implements the Validator interface and provides Templeton
 * specific methods validate(Collection, short).
 * 
 */
//TODO: USE gms2.strategy TO validate algorithm and non algorithm orders.
//TODO: ADD A VALIDATION METHOD FOR ROLLED ORDERS.
//TODO: Add other order types like stop (have to think on that)
//TODO: Add Validation for tickets like cancel, manual complete/cancelled etc.
public class TempletonValidator implements Validator {
	
	private final int LIMIT_PRICE_GREATER_ID = 1;
	private final int LIMIT_PRICE_LESSER_ID = 2;
	private final int BASKET_NOT_FOUND_ID = 4;
	private final int INBOUND_TICKET_NOT_FOUND_ID = 5;
	private final int INBOUND_QTY_EXCEEDED_ID = 6;
	
	private ValidatorResult.Reason LIMIT_PRICE_GREATER_REASON;
	private ValidatorResult.Reason LIMIT_PRICE_LESSER_REASON;
	private ValidatorResult.Reason BASKET_NOT_FOUND_REASON;
	private ValidatorResult.Reason INBOUND_TICKET_NOT_FOUND_REASON;
	private ValidatorResult.Reason INBOUND_QTY_EXCEEDED_REASON;
	
	private final String className = "TempletonValidator";
    private final String version = "Templeton3-4-20-05";

	/**
	 * Creates the Reasons and sets their values.
	 */
	@Override
    public void init() {
		Log.notice(className, "init", new StringBuffer().append("The validator version is: ").append(version).toString());
		
		LIMIT_PRICE_GREATER_REASON = new ValidatorResult.Reason(
				LIMIT_PRICE_GREATER_ID,
				"Limit Price {0} greater than buy UserPrice {1} for symbol {2}"
				);
		
		LIMIT_PRICE_LESSER_REASON = new ValidatorResult.Reason(
				LIMIT_PRICE_LESSER_ID,
				"Limit Price {0} lesser than sell UserPrice {1} for symbol {2}"
				);
		
		BASKET_NOT_FOUND_REASON = new ValidatorResult.Reason(
							BASKET_NOT_FOUND_ID,
							"Order doesn\'t belong to a basket"
							);

		INBOUND_TICKET_NOT_FOUND_REASON = new ValidatorResult.Reason(
				INBOUND_TICKET_NOT_FOUND_ID,
				"Inbound ticket not found for this order"
				);
		
		INBOUND_QTY_EXCEEDED_REASON = new ValidatorResult.Reason(
				INBOUND_QTY_EXCEEDED_ID,
				"Order qty and comm. {0} shares exceeded inbound order quantity {1}"
				);
	}
	
	@Override
    public void destroy() {
		//Nothing to be done at the moment
	}
	
	/**
	 * Validation dispatch method. Essentially a switch statement, of the type
	 * of message that has to be validated.
	 */
    public ValidatorResult validate(Collection messages, short msgType) {
		//since the return type is the same for all methods,
		//we have this initialized here.
		ValidatorResult result = new ValidatorResult();
        // Results from every message accumulate in one ValidatorResult, so each order lands in the
        // valid, invalid or modified list of that single result.
        switch (msgType) {
            case 1: // orders
                // Every element must be a ZOrder; any other element type throws ClassCastException
                // here.
                Iterator itr = messages.iterator();
                while (itr.hasNext()) {
                    ZOrder order = (ZOrder) itr.next();
                    result = runValidateOrder(order, result);
                }
                break;
            case 7: // order replaces
                itr = messages.iterator();
                while (itr.hasNext()) {
                	OrderReplace order = (OrderReplace) itr.next();
					result = validateReplace(order, result);
                }
                break;
            default:
            	//if no validation has been defined for the message type
            	//just add to the valid list and return the result
            	result.getValid().addAll(messages);
        }
        return result;
    }
    
    /**
     * Single-message counterpart of validate(Collection, short), applying the same per-type rules.
     */
    public ValidatorResult validate(Message message) {
    	ValidatorResult result = new ValidatorResult();
    	switch(message.getType()){
    	case 1: // order
    		result = runValidateOrder((ZOrder)message, result);
    		break;
    	case 7: // order replace
    		result = validateReplace((OrderReplace)message, result);
    		break;
    	default:
    		result.getValid().add(message);
    		
    	}
		return result;
	}
    
    /**
     * Checks the inbound ticket and the quantity for the order's basket symbol status,
     * then validates the order price.
     */
	private ValidatorResult runValidateOrder(ZOrder order, ValidatorResult result) {
		// Checks run in a fixed order: basket symbol status, then inbound ticket, then quantity,
		// then price. The first failure adds one invalid entry and returns.
		BasketSymbolStatus bss;
		// Any exception during the lookup, such as a missing basket, is treated like a missing
		// symbol status. It is rejected with the inbound-ticket id, not the basket id.
		try {
			bss = ZConnection.getBasketStore().get(order.getBasketID())
					.getSymbol(order.getSymbolWithSuffix());
			//couldn't find the BasketSymbolStatus.
		} catch(Exception e) {
			bss = null;
			//just logging
			Log.notice(className, "runValidateOrder",
					new StringBuffer().append("Error: ").append(e.getMessage()).toString(),
					e);
		}

		//or it could be null.
		if (bss == null) {
			Log.notice(className, "runValidateOrder",
					"BasketSymbolStatus is null.");
			result.addInvalid(order, INBOUND_TICKET_NOT_FOUND_ID);
			return result;
		}
		Ticket inBoundTicket = null;
		inBoundTicket = bss.getInboundTicket();
		//no inbound ticket...won't allow.
		if (inBoundTicket == null) {
			Log.notice(className, "runValidateOrder",
					"Inboundticket is null.");
			result.addInvalid(order, INBOUND_TICKET_NOT_FOUND_ID);
			return result;
		}
		// A false return means validateQuantity has already added the invalid entry. Only the log
		// line follows, so the order is not listed twice.
		if (this.validateQuantity(bss, inBoundTicket.getOrderQty(), order, result)) {
			//the basket is defined the quantity limit is not reached so validate
			//the orders price
			return this.validateOrder(order, result);
		} else {
			//invalid quantity
			Log.notice(className, "runValidateOrder",
					new StringBuffer().append("Outbound quantity exceeded inbound quantity for order: ").append(order.getClOrdID()).toString());
		}

		return result;
	}
	
	/**
	 * Validates the order price against the user price of its basket symbol.
	 * Invalid orders are added to the invalid list of the result,
	 * valid and price-adjusted orders to the valid list.
	 */
	private ValidatorResult validateOrder(ZOrder order, ValidatorResult result){
		// The basket is fetched again here rather than passed in from runValidateOrder.
		Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
		double userPrice = 0.0;
        String symbol = order.getSymbolWithSuffix();
		if (basket != null) {
            BasketSymbolStatus bss = basket.getSymbol(symbol);
            if (bss != null) {
                userPrice = bss.getUserPrice();
            } else {
                Log.notice(className, "validateOrder",
                        new StringBuffer().append("BSS not found for basket ").append(basket).append(" and symbol ").append(symbol).toString());
            }
		} else {
			//no basket...won't allow
			result.addInvalid(order, BASKET_NOT_FOUND_ID);
		}
        Log.notice(className, "validateOrder",
                new StringBuffer().append("The user price for symbol ").append(symbol).append(" in basket ").append(basket).append(" is ").append(userPrice).toString());

		// A user price of zero or less disables all price checks, and the order passes unchanged.
		if (userPrice > 0) {
			//check that the order price bounds match with the user price.
			if (isLimit(order)) {
				// Buy limits may not exceed the user price; equal is allowed. With a user price of
				// 10.00, a buy limit at 10.50 is rejected and one at 10.00 passes.
				if ("1".equals(order.Side) || "3".equals(order.Side)) {
					if (order.Price > userPrice) {
						result.addInvalid(order, LIMIT_PRICE_GREATER_ID, 
								new Object[]{new Double(order.Price), new Double(userPrice), symbol});
					} else {
						result.addValid(order);
					}
				} else { //sell and short sell orders
					// Sell limits may not be below the user price. With a user price of 10.00, a
					// sell limit at 9.80 is rejected.
					if (order.Price < userPrice) {
						result.addInvalid(order, LIMIT_PRICE_LESSER_ID,
								new Object[]{new Double(order.Price),new Double(userPrice), symbol});
					} else {
						result.addValid(order);
					}
				}
			} else { //non-limit orders
				if (order.OrdType.equals("1")) {
					//market orders turn into limit orders.
					order.OrdType = "2";
					order.Price = userPrice;
					result.addValid(order);
				} else if(order.OrdType.equals("P")) {
					//pegged orders are capped at the user price.
					if(order.Price > 0){ //a peg value has been provided.
						if("1".equals(order.Side) || "3".equals(order.Side)) {
							// Buy pegs above the user price are lowered to it. A peg at 10.50 with
							// a user price of 10.00 becomes 10.00.
							if(order.Price > userPrice) {
								order.Price = userPrice;
								result.addValid(order);
								Log.notice(className, "validateOrder", "Pegged buy order: Price set to userPrice.");
							}else {
								result.addValid(order);
							}	
						}else { // This is sell and short sell.
							// Sell pegs below the user price are raised to it. A peg at 9.80 with
							// a user price of 10.00 becomes 10.00.
							if(order.Price < userPrice) {
								order.Price = userPrice;
								result.addValid(order);
								Log.notice(className, "validateOrder", "Pegged sell order: Price set to userPrice.");
							}else {
								result.addValid(order);
							}	
						}
					}else { // no peg value provided
						order.Price = userPrice;
						result.addValid(order);
						Log.notice(className, "validateOrder", "Pegged order: Price set to userPrice.");
					}	
				} else {
					result.addValid(order);
				}//end peg
			}
		} else {
			//No user price set for order....so add to result as a valid order
			result.addValid(order);
		}
		
		return result;
	}

	/**
	 * Returns true only when the outbound quantity fits within inboundQty. On false, an invalid
	 * entry has already been added to result.
	 */
	private boolean validateQuantity(BasketSymbolStatus bss, long inboundQty, ZOrder order, ValidatorResult result) {
		//TODO: ADD LOGIC FOR NET OF ZORDER AS WELL
		try {
			long ordQty;
			long commQty;
			long qty;
			Wave w;
			// A null wave is treated as an order outside any wave.
			w = bss.getBasket().getWave(order.getWaveID());
			ordQty = order.getOrderQty();
			Log.notice(className, "validateQuantity", new StringBuffer().append("The order qty is: ").append(ordQty).toString());
			Log.notice(className, "validateQuantity", new StringBuffer().append("The order is: ").append(order.toRawString()).toString());
			commQty = bss.getCommitedShares();
			Log.notice(className, "validateQuantity", new StringBuffer().append("The committed qty is: ").append(commQty).toString());
			if (w == null) {
				//not a wave...proceding normally
				Log.notice(className, "validateQuantity", "Not a wave.");
				// Example: 300 committed plus a 200-share order gives 500. Against an inbound
				// quantity of 500 this passes; a 201-share order gives 501 and is rejected.
				qty = commQty + ordQty;
				Log.notice(className, "validateQuantity", new StringBuffer().append("Outbound qty is: ").append(qty).toString());
			} else if (w.algorithmWave) {
				//algorithm wave.
				Log.notice(className, "validateQuantity", "Algorithm wave.");
				// In an algorithm wave the order quantity is not added; only committed shares are
				// compared with the inbound quantity.
				qty = commQty;
				Log.notice(className, "validateQuantity", new StringBuffer().append("Outbound qty is: ").append(qty).toString());
			} else {
				//regular wave.
				Log.notice(className, "validateQuantity", "Non algorithm wave.");
				qty = commQty + ordQty;
				Log.notice(className, "validateQuantity", new StringBuffer().append("Outbound qty is: ").append(qty).toString());
			}
			
			Log.notice(className, "validateQuantity", new StringBuffer().append("The inbound order qty for this order is: ").append(inboundQty).toString());
			
			if (qty <= inboundQty) {
				return true;
			} else {
				// Arguments fill the quantity reason template: {0} is the outbound quantity and
				// {1} is the inbound quantity.
				result.addInvalid(order, INBOUND_QTY_EXCEEDED_ID, new Object[]{new Long(qty), new Long(inboundQty)});
			}
		} catch (Exception e) {
			//we cannot validate the afore-mentioned conditions. so blocking.
			Log.error(className, "validateQuantity", new StringBuffer().append("Error: ").append(e.getMessage()).toString(), e);
			// Any failure while computing quantities blocks the order under the quantity-exceeded
			// id. No template arguments are passed.
			result.addInvalid(order, INBOUND_QTY_EXCEEDED_ID);
		}

		return false;
	}
	
	/**
	 * Replaces get the same price rules as new orders, but no inbound-ticket or quantity check.
	 * The basket is found through the ticket store by ticket ID.
	 */
	private ValidatorResult validateReplace(OrderReplace order, ValidatorResult result){
		Basket basket = ZConnection.getTicketStore().get(order.getTicketID()).getBasket();
		double userPrice = 0.0;
        String symbol = order.getSymbolWithSuffix();
		if (basket != null) {
            BasketSymbolStatus bss = basket.getSymbol(symbol);
            if (bss != null) {
                userPrice = bss.getUserPrice();
            } else {
                Log.notice(className, "validateReplace",
                        new StringBuffer().append("BSS not found for basket ").append(basket).append(" and symbol ").append(symbol).toString());
            }
		} else {
			//no basket...won't allow
			result.addInvalid(order, BASKET_NOT_FOUND_ID);
			return result;
		}
        Log.notice(className, "validateReplace",
                new StringBuffer().append("The user price for symbol ").append(symbol).append(" in basket ").append(basket).append(" is ").append(userPrice).toString());

		if (userPrice > 0) {
			//check that the order price bounds match with the user price.
			if (isReplaceLimit(order)) {
				if ("1".equals(order.Side) || "3".equals(order.Side)) {
					if (order.Price > userPrice) {
						result.addInvalid(order, LIMIT_PRICE_GREATER_ID, 
								new Object[]{new Double(order.Price), new Double(userPrice), symbol});
					} else {
						result.addValid(order);
					}
				} else { //sell and short sell orders
					if (order.Price < userPrice) {
						result.addInvalid(order, LIMIT_PRICE_LESSER_ID,
								new Object[]{new Double(order.Price),new Double(userPrice), symbol});
					} else {
						result.addValid(order);
					}
				}
			} else { //non-limit orders
				if (order.OrdType.equals("1")) {
					//market orders turn into limit orders.
					order.OrdType = "2";
					order.Price = userPrice;
					result.addValid(order);
				} else if(order.OrdType.equals("P")) {
					//pegged orders are capped at the user price.
					if(order.Price > 0){ //a peg value has been provided.
						if("1".equals(order.Side) || "3".equals(order.Side)) {
							if(order.Price > userPrice) {
								order.Price = userPrice;
								result.addValid(order);
								Log.notice(className, "validateReplace", "Pegged buy order: Price set to userPrice.");
							}else {
								result.addValid(order);
							}	
						}else { // This is sell and short sell.
							if(order.Price < userPrice) {
								order.Price = userPrice;
								result.addValid(order);
								Log.notice(className, "validateReplace", "Pegged sell order: Price set to userPrice.");
							}else {
								result.addValid(order);
							}	
						}
					}else { // no peg value provided
						order.Price = userPrice;
						result.addValid(order);
						Log.notice(className, "validateReplace", "Pegged order: Price set to userPrice.");
					}	
				} else {
					result.addValid(order);
				}//end peg
			}
		} else {
			//No user price set for order....so add to result as a valid order
			result.addValid(order);
		}
		
		return result;
	}
	
	/**
	 * Only these order type codes get the limit-price bounds check. Any other code goes through
	 * the non-limit branch.
	 */
	private boolean isLimit(ZOrder order){
		if (
				order.OrdType.equals("2")
				|| order.OrdType.equals("B")
				|| order.OrdType.equals("7")
				|| order.OrdType.equals("4")
				|| order.OrdType.equals("I")
		        ) {
			return true;
		}

		return false;
	}

	/**
	 * Must stay in step with isLimit so that replaces and new orders classify types the same way.
	 */
	private boolean isReplaceLimit(OrderReplace order){
		if (
				order.OrdType.equals("2")
				|| order.OrdType.equals("B")
				|| order.OrdType.equals("7")
				|| order.OrdType.equals("4")
				|| order.OrdType.equals("I")
		        ) {
			return true;
		}

		return false;
	}
	
	/**
	 * This validator takes no parameters; setParams ignores its map.
	 */
	public Map getParams() throws Throwable {
		return null;
	}
	
	public void setParams(Map arg0) throws Throwable {
	}

}
