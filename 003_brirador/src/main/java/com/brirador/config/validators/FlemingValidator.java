/*
 * Screens new orders and order replaces against the basket symbol they trade before they go
 * further. Both validate methods dispatch on message type: type 1 goes through runValidateOrder
 * and then validateOrder, type 7 through validateReplace, and any other type is passed through as
 * valid. Each check reads the symbol's BasketSymbolStatus from the shared ZConnection basket store
 * and requires an inbound ticket whose deliverToCompID matches the order's destination. It then
 * compares the order price with the symbol's user price, rejecting limit-style orders priced
 * beyond it and rewriting market and pegged orders in place. Rejections go to addInvalid with the
 * ID constants that init pairs with reason texts.
 */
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

public class FlemingValidator implements com.brirador.config.validators.Validator {
	
	/**
	 * Numeric reason codes handed to ValidatorResult.addInvalid; each equals the ID of the Reason
	 * built for it in init.
	 */
	private final int LIMIT_PRICE_GREATER_ID = 1;
	private final int LIMIT_PRICE_LESSER_ID = 2;
	private final int BASKET_NOT_FOUND_ID = 4;
	private final int INBOUND_TICKET_NOT_FOUND_ID = 5;
	private final int INBOUND_QTY_EXCEEDED_ID = 6;
	private final int TARGETCOMP_ID = 7;
	
	/**
	 * Reason for limit price greater than threshold price
	 */
	private ValidatorResult.Reason LIMIT_PRICE_GREATER_REASON;
	
	/**
	 * Reason for limit price lesser than threshold price
	 */
	private ValidatorResult.Reason LIMIT_PRICE_LESSER_REASON;
	
	/**
	 * Reason for order not belonging to basket
	 */
	private ValidatorResult.Reason BASKET_NOT_FOUND_REASON;
	
	/**
	 * Reason for inbound ticket not found for this order.
	 */
	private ValidatorResult.Reason INBOUND_TICKET_NOT_FOUND_REASON;
	
	/**
	 * Reason for order qty exceeding inbound order qty.
	 */
	private ValidatorResult.Reason INBOUND_QTY_EXCEEDED_REASON;
	
	/**
	 * Reason for target comp not matching deliver to comp id.
	 */
	private ValidatorResult.Reason TARGETCOMP_REASON;
	
	/**
	 * Source tag passed as the first argument of every Log call in this class.
	 */
	private final String className = "FlemingValidator";
	
	/**
	 * The version number of the FlemingValidator in use
	 */
	private final String version = "FlemingValidator1.2-5-16-05";
	
	/**
	 * Builds the reason objects, whose numbered placeholders line up with the Object[] arrays
	 * passed to addInvalid: price, user price and symbol for the two price reasons.
	 */
	public void init(){
		Log.notice(className, "init", "The validator version is: " + version);
		//Initialize
		LIMIT_PRICE_GREATER_REASON = new ValidatorResult.Reason(LIMIT_PRICE_GREATER_ID, "Limit Price {0} greater than buy UserPrice {1} for symbol {2}");
		LIMIT_PRICE_LESSER_REASON = new ValidatorResult.Reason(LIMIT_PRICE_LESSER_ID, "Limit Price {0} lesser than sell UserPrice {1} for symbol {2}");
		BASKET_NOT_FOUND_REASON= new ValidatorResult.Reason(BASKET_NOT_FOUND_ID, "Order doesn't belong to a basket");
		INBOUND_TICKET_NOT_FOUND_REASON= new ValidatorResult.Reason(INBOUND_TICKET_NOT_FOUND_ID, "Inbound ticket not found for this order");
		// {0} is the computed outbound quantity and {1} the inbound quantity, both supplied by
		// validateQuantity.
		INBOUND_QTY_EXCEEDED_REASON= new ValidatorResult.Reason(INBOUND_QTY_EXCEEDED_ID, "Order qty and comm. shares {0} exceeded inbound order quantity {1}");
		// {0} is the order's destination name and {1} the inbound order's deliverToCompID, as
		// passed by both target checks.
		TARGETCOMP_REASON = new ValidatorResult.Reason(TARGETCOMP_ID,"Destination {0} doesn't match deliverToCompID {1}");
	}
	
	public void destroy(){}

	/** 
	 * Validates a batch of messages.
	 * @see Validator#validate(Collection, short)
	 */
	public ValidatorResult validate(Collection messages, short messageType) {
		// One result object collects every message of the batch, because each helper adds to the
		// result it is given and returns that same object.
		ValidatorResult vResult = new ValidatorResult();
		switch (messageType) {
		case 1: {
			for (Iterator iter = messages.iterator(); iter.hasNext();) {
				// The cast is unchecked, so a type-1 element that is not a ZOrder throws
				// ClassCastException out of validate.
				Message element = (Message) iter.next();
				vResult = runValidateOrder((ZOrder) element,vResult);
			}
			break;
		}
		
		case 7:
		{
			for (Iterator iter = messages.iterator(); iter.hasNext();) {
				Message element = (Message) iter.next();
				vResult = validateReplace((OrderReplace) element,vResult);
			}
			break;
		}
		default: {
			// Types other than 1 and 7 are accepted unchanged and without any lookup.
			vResult.getValid().addAll(messages);
			break;
		}
		}

		return vResult;
	}

	/** 
	 * Validates a single message.
	 * @see Validator#validate(Message)
	 */
	public ValidatorResult validate(Message message) {
		ValidatorResult vResult = new ValidatorResult();

		// Same dispatch as the batch method, applied to a single message with a fresh result.
		switch (message.getType()) {
		
		case 1: {
			vResult = runValidateOrder((ZOrder) message,vResult);
			break;
		}
		
		case 7: {
			vResult = validateReplace((OrderReplace)message,vResult);
			break;
		}

		default: {
			vResult.getValid().add(message);
			break;
		}
		}

		return vResult;

	}
	
	private ValidatorResult runValidateOrder(ZOrder zo, ValidatorResult result){
		
		BasketSymbolStatus bss = null;
		try{
			// Any exception in this chained lookup, such as a null basket for an unknown basket
			// ID, is only logged and leaves bss null. The order is then reported as
			// INBOUND_TICKET_NOT_FOUND, not BASKET_NOT_FOUND.
			bss = ZConnection.getBasketStore().get(zo.getBasketID()).getSymbol(zo.getSymbolWithSuffix());
		}catch(Exception e){
			Log.notice(className,"runValidateOrder", "Error: "+e.getMessage(),e);
		}
		if(bss ==  null){
			Log.notice(className,"runValidateOrder", "BasketSymbolStatus is null.");
			result.addInvalid(zo, INBOUND_TICKET_NOT_FOUND_ID);
			return result; 
		}
		Ticket t = null;
		t = bss.getInboundTicket();

		if(t == null)
		{
			Log.notice(className,"runValidateOrder", "Inboundticket is null.");
			result.addInvalid(zo, INBOUND_TICKET_NOT_FOUND_ID);
			return result; 
		}
		String deliverToCompID = null;
		// The expected target is taken from the order held by the symbol's inbound ticket.
		deliverToCompID = t.getOrder().getDeliverToCompID();
		Log.notice(className, "runValidateOrder","The deliverCompID is: "+deliverToCompID);
		String desination = zo.getDestinationName();
		Log.notice(className, "runValidateOrder","The destination is: "+desination);
		
		// Only an order whose destination passes isTargetCorrect reaches the price check in
		// validateOrder.
		if(!isTargetCorrect(deliverToCompID, desination))
		{
			Log.notice(className,"validateReplace","Destination: "+desination+" doesnt match delivertoCOMPID: "+deliverToCompID);
			result.addInvalid(zo, TARGETCOMP_ID, new Object[]{
					desination, 
					deliverToCompID});
			return result; 
		}
		else{
			return validateOrder(zo, result);	
		}
		
			
	}
	
	/** 
	 * Compares the order price with the basket user price for its symbol.
	 * Based on the side and the ordtype, it adds the order to the valid
	 * or invalid list.
	 */
	private ValidatorResult validateOrder(ZOrder order,
			ValidatorResult res) {
		// The basket is looked up again by ID; runValidateOrder already reached it through the
		// same store.
		Basket basket = ZConnection.getBasketStore().get(order.getBasketID()); 

		// userPrice stays 0 when the symbol status is missing, which sends the order to the final
		// branch unchanged.
		double userPrice = 0;

		String symbol = order.getSymbolWithSuffix();
		if (basket != null) {
			BasketSymbolStatus bss = basket.getSymbol(symbol);
			if (bss != null) {
				userPrice = bss.getUserPrice();
			}
			else {
				Log.notice(className,"validateOrder","BSS not found for basket "+basket+" and symbol "+symbol);
			}
		}
		else{
			res.addInvalid(order, BASKET_NOT_FOUND_ID);
		}

		Log.notice(className, "validateOrder", "The user price for symbol "+symbol+" in basket "+basket+" is " + userPrice);

		// A user price of zero or less disables all price checks, and the order is accepted as is.
		if(userPrice > 0 ){
			
			if (isLimit(order)) {
				// Sides "1" and "3" are handled as buy, as the reason text says. Example: a buy
				// limit at 10.5 with user price 10.0 is rejected with {10.5, 10.0, symbol}. Any
				// other side is handled as sell, which is rejected only below the user price.
				if ("1".equals(order.Side) || "3".equals(order.Side)) {
					if (order.Price > userPrice) {
						res.addInvalid(order, LIMIT_PRICE_GREATER_ID, new Object[]{
								new Double(order.Price), 
								new Double(userPrice),
								symbol});
					}
					else {
						res.addValid(order);
					}
				}
				else {
					if (order.Price < userPrice) {
						res.addInvalid(order, LIMIT_PRICE_LESSER_ID, new Object[]{
								new Double(order.Price), 
								new Double(userPrice),
								symbol});
					}
					else {
						res.addValid(order);
					}
				}
			}
			else {
				// Market order with a user price becomes a limit order at that price.
				if (order.OrdType.equals("1")) {
					// The order object itself is changed, so the caller sees the new type and
					// price on the message it passed in.
					order.OrdType = "2";
					order.Price = userPrice;
					res.addValid(order);
				}
				else if (order.OrdType.equals("P")){
					
					// A pegged order with a positive price is clamped to the user price. For
					// example, a buy at 10.5 with user price 10.0 becomes 10.0, while a buy at 9.8
					// is kept.
					if (order.Price > 0){
						
						if("1".equals(order.Side) || "3".equals(order.Side))
						{
							// If pegged buy order, but the ordPrice > userPrice.
							if (order.Price > userPrice) {
								order.Price = userPrice;
								res.addValid(order);
								Log.notice(className,"validateOrder","Pegged buy order: Price set to userPrice.");
							}
							else {
								res.addValid(order);
							}
						}
						else {
							// If pegged sell order, but the ordPrice < userPrice.
							if (order.Price < userPrice) {
								order.Price = userPrice;
								res.addValid(order);
								Log.notice(className,"validateOrder","Pegged sell order: Price set to userPrice.");
							}
							else {
								res.addValid(order);
							}
						}
					}
					else // price <= 0
					{
						// A pegged order without a positive price takes the user price outright.
						order.Price = userPrice;
						res.addValid(order);
						Log.notice(className,"validateOrder","Pegged order: Price set to userPrice.");
					}
					
				}
				else {
					// Order types that are neither limit-like, market ("1") nor pegged ("P") are
					// accepted without a price change.
					res.addValid(order);
				}
			}
		}
		else{
			
			res.addValid(order);
		}

		return res;
	}
	
	/**
	 * Returns true when the outbound quantity fits within inboundQty; otherwise it records
	 * INBOUND_QTY_EXCEEDED and returns false. Example: committed 300, order 200, inbound 400 gives
	 * 500 and is rejected with {500, 400}. Inside an algorithm wave it counts only the committed
	 * 300, so the order passes.
	 */
	private boolean validateQuantity(BasketSymbolStatus bss, long inboundQty, ZOrder zOrd, ValidatorResult res){
		try{
			Wave wave = bss.getBasket().getWave(zOrd.getWaveID());
			
			long orderQty = zOrd.getOrderQty();
			
			Log.notice(className, "validateQuantity","The order qty is: "+orderQty);
			Log.notice(className, "validateQuantity","The order is: "+zOrd.toRawString());
			
			long committedQty = bss.getCommitedShares();
			Log.notice(className, "validateQuantity","The committed qty is: "+committedQty);
			
			long outboundQty = 0;
			// A missing wave and a non-algorithm wave both add the order quantity; only an
			// algorithm wave counts the committed shares alone.
			if(wave == null)
			{
				Log.notice(className, "validateQuantity","Not a wave.");
				outboundQty = committedQty + orderQty;
				Log.notice(className, "validateQuantity","Outbound qty is: "+outboundQty);
			}
			else if(wave.algorithmWave)
			{
				Log.notice(className, "validateQuantity","Algorithm wave.");
				outboundQty = committedQty;
				Log.notice(className, "validateQuantity","Outbound qty is: "+outboundQty);
			}
			else
			{
				Log.notice(className, "validateQuantity","Non algorithm wave.");
				outboundQty = committedQty + orderQty;
				Log.notice(className, "validateQuantity","Outbound qty is: "+outboundQty);
			}
			
			Log.notice(className, "validateQuantity","The inbound order qty for this order is: "+inboundQty);
			
			// An outbound quantity exactly equal to the inbound quantity is allowed.
			if(outboundQty <= inboundQty)
				return true;
			else
				res.addInvalid(zOrd, INBOUND_QTY_EXCEEDED_ID, new Object[]{
					new Long(outboundQty), 
					new Long(inboundQty)});
			return false;
		}catch(Exception e)
		{
			Log.error(className,"validateQuantity", "Error: "+e.getMessage(),e);
			// Any failure, such as a null basket from bss, is treated as an exceeded quantity with
			// no placeholder arguments.
			res.addInvalid(zOrd, INBOUND_QTY_EXCEEDED_ID);
			return false;
		}
	}
	
	/**
	 * Runs the same target and price rules as runValidateOrder and validateOrder, but inline. The
	 * basket is reached through the ticket store entry for the replace's ticket ID rather than a
	 * basket ID. A missing symbol status is reported as INBOUND_TICKET_NOT_FOUND and a missing
	 * basket as BASKET_NOT_FOUND.
	 */
	private ValidatorResult validateReplace(OrderReplace rOrder,ValidatorResult result){

		Ticket t = ZConnection.getTicketStore().get(rOrder.getTicketID());
		Basket basket = t.getBasket(); 
		double userPrice = 0;

		String symbol = rOrder.getSymbolWithSuffix();
		if (basket != null) {
			BasketSymbolStatus bss = basket.getSymbol(symbol);
			if (bss != null) {
				userPrice = bss.getUserPrice();
				
				Ticket ibt = null;
				ibt = bss.getInboundTicket();

				if(ibt == null)
				{
					Log.notice(className,"validateReplace", "Inboundticket is null.");
					result.addInvalid(rOrder, INBOUND_TICKET_NOT_FOUND_ID);
					return result; 
				}
				String deliverToCompID = null;
				deliverToCompID = ibt.getOrder().getDeliverToCompID();
				Log.notice(className, "validateReplace","The deliverToCompID is: "+deliverToCompID);
				String desination = rOrder.getDestinationName();
				Log.notice(className, "validateReplace","The destination is: "+desination);
				
				// A mismatched destination rejects the replace before any price rule runs, just as
				// for new orders.
				if(!isTargetCorrect(deliverToCompID, desination))
				{
					Log.notice(className,"validateReplace","Destination: "+desination+" doesnt match delivertoCOMPID: "+deliverToCompID);
					result.addInvalid(rOrder, TARGETCOMP_ID, new Object[]{
							desination, 
							deliverToCompID});
					return result; 
				}
				
				Log.notice(className,"validateReplace","The user price for symbol "+symbol+" in basket "+basket+" is " + userPrice);
				
				// As for new orders, a user price of zero or less accepts the replace unchanged.
				if(userPrice > 0)
				{
					if (isReplaceLimit(rOrder)) {
						if ("1".equals(rOrder.Side) || "3".equals(rOrder.Side)) {
							if (rOrder.Price > userPrice) {
								result.addInvalid(rOrder, LIMIT_PRICE_GREATER_ID, new Object[]{
										new Double(rOrder.Price), 
										new Double(userPrice),
										symbol});
							}
							else {
								result.addValid(rOrder);
							}
						}
						else {
							if (rOrder.Price < userPrice) {
								result.addInvalid(rOrder, LIMIT_PRICE_LESSER_ID, new Object[]{
										new Double(rOrder.Price), 
										new Double(userPrice),
										symbol});
							}
							else {
								result.addValid(rOrder);
							}
						}
					}
					else {
						// Market order with a user price becomes a limit order at that price.
						if (rOrder.OrdType.equals("1")) {
							rOrder.OrdType = "2";
							rOrder.Price = userPrice;
							result.addValid(rOrder);
						}
						else if (rOrder.OrdType.equals("P")){
							
							// Pegged replaces get the same clamping as pegged new orders: buys are
							// capped at the user price, sells are floored at it.
							if (rOrder.Price > 0){
								
								if("1".equals(rOrder.Side) || "3".equals(rOrder.Side))
								{
									// If pegged buy order, but the ordPrice > userPrice.
									if (rOrder.Price > userPrice) {
										rOrder.Price = userPrice;
										result.addValid(rOrder);
										Log.notice(className,"validateReplace","Pegged buy order: Price set to userPrice.");
									}
									else {
										result.addValid(rOrder);
									}
								}
								else {
									// If pegged sell order, but the ordPrice < userPrice.
									if (rOrder.Price < userPrice) {
										rOrder.Price = userPrice;
										result.addValid(rOrder);
										Log.notice(className,"validateReplace","Pegged sell order: Price set to userPrice.");
									}
									else {
										result.addValid(rOrder);
									}
								}
							}
							else // price <= 0
							{
								rOrder.Price = userPrice;
								result.addValid(rOrder);
								Log.notice(className,"validateReplace","Pegged order: Price set to userPrice.");
							}				
						}
						else {
							result.addValid(rOrder);
						}
					}
				}
				else
					result.addValid(rOrder);
			}
			else {
				Log.notice(className,"validateReplace","BSS not found for basket "+basket+" and symbol "+symbol);
				result.addInvalid(rOrder, INBOUND_TICKET_NOT_FOUND_ID);
				
			}
		}
		else{
			result.addInvalid(rOrder, BASKET_NOT_FOUND_ID);
		}


		return result;
	}

	/**
	 * utility method to check if a message has a limit-like OrdType
	 * @param zo order to test
	 * @return false if not a limit.
	 */

	private boolean isLimit(ZOrder zo){

		// Treats five OrdType codes as limit-like; these are the only types whose price is checked
		// against the user price instead of being rewritten.
		if(zo.OrdType.equals("2") || zo.OrdType.equals("B") ||
				zo.OrdType.equals("7") || zo.OrdType.equals("4") || 
				zo.OrdType.equals("I"))
			return true;

		return 	false;
	}
	
	/**
	 * Same code list as isLimit, repeated because OrderReplace and ZOrder are separate types here.
	 */
	private boolean isReplaceLimit(OrderReplace zo){

		if(zo.OrdType.equals("2") || zo.OrdType.equals("B") ||
				zo.OrdType.equals("7") || zo.OrdType.equals("4") || 
				zo.OrdType.equals("I"))
			return true;

		return 	false;
	}
	
	// The destination matches if it equals the deliverToCompID, its part before
	// the first underscore, or starts with that part followed by an underscore.
	private boolean isTargetCorrect(String delToCompID, String destination)
	{
		if(delToCompID.equals(destination))
			return true;
		
		// Example: for deliverToCompID "ABC_X" the prefix is "ABC". Destination "ABC" or "ABC_Y"
		// passes, while "ABCD" fails. A value made only of underscores splits into an empty array,
		// which the length guard turns into false.
		String[] sDelToCompId = delToCompID.split("_");
		
		if(sDelToCompId.length < 1)
			return false;
		
		if(destination.equals(sDelToCompId[0]))
			return true;
		
		if(destination.startsWith(sDelToCompId[0]+"_"))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Ignores any parameters; getParams returns null, so this validator carries no configuration.
	 */
	public void setParams(java.util.Map params) throws Throwable {}

	public java.util.Map getParams() throws Throwable {
		return null;
	}

}
