/*
 * Checks new orders and order replaces against a per-symbol user price held on the order's basket,
 * rejecting limit prices beyond it and rewriting market and pegged prices to fit it. Both validate
 * overloads send type 1 messages (cast to ZOrder) and type 7 messages (cast to OrderReplace) into
 * private checkers, and pass every other type straight into the valid list. New orders first go
 * through runValidateOrder, which requires a basket symbol with an inbound ticket, then
 * validateOrder applies the price rules. Replaces find their basket through the ticket store and
 * run the same price rules in validateReplace. One ValidatorResult is threaded through every call,
 * and orders may be changed in place.
 */
package com.brirador.config.validators;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class GartmoreValidator implements Validator {

	/**
	 * Reason codes passed to ValidatorResult.addInvalid; the Reason objects built in init pair
	 * each code with a message template whose {0}, {1} and {2} slots line up with the Object[]
	 * arrays handed to addInvalid for the price checks.
	 */
	private final int LIMIT_PRICE_GREATER_ID = 1;
	private final int LIMIT_PRICE_LESSER_ID = 2;
	private final int BASKET_NOT_FOUND_ID = 4;
	private final int INBOUND_TICKET_NOT_FOUND_ID = 5;
	private final int INBOUND_QTY_EXCEEDED_ID = 6;
	
	/**
	 * These stay null until init runs, so init must be called before the Reason objects are used.
	 */
	private ValidatorResult.Reason LIMIT_PRICE_GREATER_REASON;
	private ValidatorResult.Reason LIMIT_PRICE_LESSER_REASON;
	private ValidatorResult.Reason BASKET_NOT_FOUND_REASON;
	private ValidatorResult.Reason INBOUND_TICKET_NOT_FOUND_REASON;
	private ValidatorResult.Reason INBOUND_QTY_EXCEEDED_REASON;
	
	private final String className = "GartmoreValidator";
	private final String version = "GartmoreValidator.1-9-16-05";
	
	/**
	 * Logs the version string and builds the Reason objects for the codes above; nothing else in
	 * this class needs setup.
	 */
	public void init()  {
		Log.notice(className, "init", "The validator version is: " + version);
		
		// validator errors
		LIMIT_PRICE_GREATER_REASON = new ValidatorResult.Reason(LIMIT_PRICE_GREATER_ID, "Limit Price {0} greater than buy UserPrice {1} for symbol {2}");
		LIMIT_PRICE_LESSER_REASON = new ValidatorResult.Reason(LIMIT_PRICE_LESSER_ID, "Limit Price {0} lesser than sell UserPrice {1} for symbol {2}");
		BASKET_NOT_FOUND_REASON = new ValidatorResult.Reason(BASKET_NOT_FOUND_ID, "Order doesn't belong to a basket");
		INBOUND_TICKET_NOT_FOUND_REASON = new ValidatorResult.Reason(INBOUND_TICKET_NOT_FOUND_ID, "Inbound ticket not found for this order");
		INBOUND_QTY_EXCEEDED_REASON = new ValidatorResult.Reason(INBOUND_QTY_EXCEEDED_ID, "Order qty and comm. shares {0} exceeded inbound order quantity {1}");
	}

	public void destroy()  {
		
	}
	
	/**
	 * A null map tells the caller there are no editable parameters; setParams ignores whatever it
	 * is given.
	 */
	public Map getParams() throws Throwable {
		// no params to edit
		return null;
	}

	public void setParams(Map map) throws Throwable  {
		
	}

	/**
	 * Each element is cast according to type, so a collection mixing message kinds throws
	 * ClassCastException on the first mismatch. The same ValidatorResult is passed into every
	 * per-item check and reassigned from its return, so valid and invalid entries for the whole
	 * batch accumulate in one result.
	 */
	public ValidatorResult validate(Collection coll, short type) {
        ZOrder zorder = null;
        OrderReplace zreplace = null;

        ValidatorResult validatorResult = new ValidatorResult();

        switch (type) {
        case 1:
            Iterator iter = coll.iterator();

            while (iter.hasNext()) {
                zorder = (ZOrder) iter.next();

                //Perform validation here
                validatorResult = runValidateOrder(zorder, validatorResult);

            } // end while(iter.hasNext())

            break;

        case 7:
            iter = coll.iterator();

            while (iter.hasNext()) {
                zreplace = (OrderReplace) iter.next();

                //Perform validation here
                validatorResult = validateReplace(zreplace, validatorResult);
            }

            break;

        default:
            // Types other than 1 and 7 are not checked at all; the whole collection is marked
            // valid as is.
            validatorResult.getValid().addAll(coll);

            break;
        } // end switch (type)

        return validatorResult;
	}
	
	/**
	 * Single-message form of the batch method above, dispatching on the message's own type instead
	 * of a passed-in type code.
	 */
	public ValidatorResult validate(Message message) {
        ZOrder zorder = null;
        OrderReplace zreplace = null;

        ValidatorResult validatorResult = new ValidatorResult();

        switch (message.getType()) {
        case 1:
            zorder = (ZOrder) message;
            validatorResult = runValidateOrder(zorder, validatorResult);

            break;

        case 7:
            zreplace = (OrderReplace) message;
            validatorResult = validateReplace(zreplace, validatorResult);

            break;

        default:
            validatorResult.getValid().add(message);

            break;
        } // switch

        return validatorResult;
	}
	
	
	/**
	 * Gate for new orders: an order is only price-checked when its basket holds the symbol and
	 * that symbol has an inbound ticket. Otherwise the order is rejected with
	 * INBOUND_TICKET_NOT_FOUND_ID and validateOrder is never reached.
	 */
	private ValidatorResult runValidateOrder(ZOrder zorder,
            ValidatorResult validatorResult) {
        Basket basket = null;
        BasketSymbolStatus bss = null;

        // If the basket store has no basket for this ID, basket.getSymbol throws
        // NullPointerException; it is caught and logged here, leaving bss null so the check below
        // rejects the order.
        try {
            basket = ZConnection.getBasketStore().get(zorder.getBasketID());
            bss = basket.getSymbol(zorder.getSymbolWithSuffix());
        } catch (Exception e) {
            Log.notice(className, "runValidateOrder", "Error: " +
                e.getMessage(), e);
        }

        // A missing basket and a missing symbol are both reported under the inbound-ticket code,
        // not BASKET_NOT_FOUND_ID.
        if (bss == null) {
        	Log.notice(className, "runValidateOrder", "BasketSymbolStatus is null.");
        
            // no basket or symbol found for this order
            validatorResult.addInvalid(zorder, INBOUND_TICKET_NOT_FOUND_ID);
            return validatorResult;
        }

        if (bss.getInboundTicket() == null)
        {
        	Log.notice(className, "runValidateOrder", "Inboundticket is null.");
        
            // no inbound ticket for this symbol
            validatorResult.addInvalid(zorder, INBOUND_TICKET_NOT_FOUND_ID);
            return validatorResult;
        }

        ////////////// perform usual order validation ///////////////////
        validatorResult = validateOrder(zorder, validatorResult);
        return validatorResult;
    }
	
	/**
	 * Applies the user-price rules to a new order. The basket and symbol are looked up again here,
	 * and userPrice keeps its default of 0 when either is missing.
	 */
	private ValidatorResult validateOrder(final ZOrder zorder,
            ValidatorResult validatorResult) {
        /** Step 0: Is this order part of a basket */
        Basket basket = ZConnection.getBasketStore()
                                   .get(zorder.getBasketID());

        /** Step 1: Is this stock part of this basket? */
        String symbol = zorder.getSymbolWithSuffix();
        // Zero doubles as "no user price", so a symbol without a basket entry falls into the valid
        // branch below.
        double userPrice = 0;

        if (basket != null) {
            BasketSymbolStatus bss = basket.getSymbol(symbol);

            if (bss != null) {
                userPrice = bss.getUserPrice();
            } else {
                Log.notice(className, "validateOrder",
                    "BSS not found for basket " + basket + " and symbol " +
                    symbol);
            }
        } else {
            validatorResult.addInvalid(zorder, BASKET_NOT_FOUND_ID);
        }

        Log.notice(className, "validateOrder", "The user price for symbol " +
            symbol + " in basket " + basket + " is " + userPrice);
        
        /**
         * Step 2: If a user price is set, validate the prices of
         * limit, market and pegged orders against it.
         */
        if (userPrice <= 0) {
            // A user price of zero or less means no price limit is set, so the order passes
            // unchanged.
            validatorResult.addValid(zorder);
        } else {
            // for limit orders
            if (isLimit(zorder)) {
                // for user defined buy orders
                if ("1".equals(zorder.Side) ||
                        "3".equals(zorder.Side)) {
                    // Sides "1" and "3" are handled as buys: a buy limit above the user price is
                    // rejected. For example, Price 10.50 against userPrice 10.00 is rejected with
                    // params {10.5, 10.0, symbol}, while 10.00 or less passes.
                    if (zorder.Price > userPrice) {
                        validatorResult.addInvalid(zorder,
                            LIMIT_PRICE_GREATER_ID,
                            new Object[] {
                                new Double(zorder.Price),
                                new Double(userPrice), symbol
                            });
                    } else {
                        validatorResult.addValid(zorder);
                    }
                } else {
                    // user defined sell orders
                    if (zorder.Price < userPrice) {
                        // Every other side is handled as a sell: a sell limit below the user price
                        // is rejected, so 9.50 against 10.00 fails and 10.00 or more passes.
                        validatorResult.addInvalid(zorder, LIMIT_PRICE_LESSER_ID,
                            new Object[] {
                                new Double(zorder.Price),
                                new Double(userPrice), symbol
                            });
                    } else {
                        validatorResult.addValid(zorder);
                    }
                } // end for user defined buy orders
            } else // for market orders
             {
                // Market orders (OrdType "1") are rewritten in place into limit orders ("2") at
                // the user price and always pass. The caller's ZOrder object now carries the new
                // type and price.
                if (zorder.OrdType.equals("1")) {
                    //Explicitly mapped to Limit with provided price
                    zorder.OrdType = "2";
                    zorder.Price = userPrice;
                    validatorResult.addValid(zorder);
                } else // all validations on pegged orders
                 {
                    /**
                     * P - pegged - if the price is greater than zero,
                     * replace it with the user price on the basket symbol
                     * when it is greater for buys or lesser for sells;
                     * otherwise use the user price.
                     */
                    if (zorder.OrdType.equals("P")) {
                        // A pegged order with a positive price is clamped toward the user price. A
                        // buy at 10.50 with userPrice 10.00 becomes 10.00, a sell at 9.50 becomes
                        // 10.00, and prices already on the allowed side are left alone. Pegged
                        // orders are never rejected.
                        if (zorder.Price > 0) {
                            // pegged order and for user defined buy orders
                            if ("1".equals(zorder.Side) ||
                                    "3".equals(zorder.Side)) {
                                if (zorder.Price > userPrice) {
                                    zorder.Price = userPrice;
                                    validatorResult.addValid(zorder);
                                    Log.notice(className, "validateOrder",
                                        "Pegged buy order: Price set to userPrice.");
                                } else {
                                    validatorResult.addValid(zorder);
                                }
                            } // end for user defined buy orders
                            else {
                                if (zorder.Price < userPrice) {
                                    zorder.Price = userPrice;
                                    validatorResult.addValid(zorder);
                                    Log.notice(className, "validateOrder",
                                        "Pegged sell order: Price set to userPrice.");
                                } else {
                                    validatorResult.addValid(zorder);
                                }
                            }
                        } else {
                            // A pegged order without a positive price simply takes the user price.
                            zorder.Price = userPrice;
                            validatorResult.addValid(zorder);
                            Log.notice(className, "validateOrder",
                                "Pegged order: Price set to userPrice.");
                        }
                    } else {
                        // Order types that are neither in isLimit's list nor market nor pegged
                        // pass without any price check.
                        validatorResult.addValid(zorder);
                    }
                } //end pegged orders
            } // end for market order
        } // end if(userPrice <= 0)

        return validatorResult;
    }
	
	/**
	 * The replace path reaches the basket through the ticket store using the replace's ticket ID,
	 * rather than a basket ID on the message. Unlike validateOrder, it returns early on a missing
	 * basket, a missing symbol or a missing inbound ticket, so the price rules below only run when
	 * all three exist.
	 */
	private ValidatorResult validateReplace(final OrderReplace replace,
            ValidatorResult validatorResult) {
        /** Step 0: Is this order part of a basket */
        Basket basket = ZConnection.getTicketStore()
                                   .get(replace.getTicketID())
            .getBasket();

        /** Step 1: Is this stock part of this basket? */
        String symbol = replace.getSymbolWithSuffix();
        double userPrice = 0;

        if (basket != null) {
            BasketSymbolStatus bss = basket.getSymbol(symbol);

            if (bss != null) {
                userPrice = bss.getUserPrice();

                /** Make sure the symbol has an inbound ticket */
                if (bss.getInboundTicket() == null) {
                	Log.notice(className, "validateReplace", "Inboundticket is null.");
                
                    validatorResult.addInvalid(replace,
                        INBOUND_TICKET_NOT_FOUND_ID);

                    return validatorResult;
                }
            } else {
                Log.notice(className, "validateReplace",
                    "BSS not found for basket " + basket + " and symbol " +
                    symbol);
                validatorResult.addInvalid(replace, INBOUND_TICKET_NOT_FOUND_ID);

                return validatorResult;
            }
        } else {
            // Only this path uses BASKET_NOT_FOUND_ID to end validation early; a missing symbol or
            // inbound ticket gets the inbound-ticket code.
            validatorResult.addInvalid(replace, BASKET_NOT_FOUND_ID);

            return validatorResult;
        }

        Log.notice(className, "validateReplace",
            "The user price for symbol " + symbol + " in basket " + basket +
            " is " + userPrice);
        
        /**
         * Step 2: If a user price is set, validate the prices of
         * limit, market and pegged orders against it.
         */
        if (userPrice <= 0) {
            // Same rule as for new orders: no positive user price means the replace passes
            // unchanged.
            validatorResult.addValid(replace);
        } else {
            // for limit orders
            if (isReplaceLimit(replace)) {
                // for user defined buy orders
                if ("1".equals(replace.Side) ||
                        "3".equals(replace.Side)) {
                    // The buy and sell limit checks match validateOrder exactly, so a replace
                    // cannot move a limit past the user price.
                    if (replace.Price > userPrice) {
                        validatorResult.addInvalid(replace, LIMIT_PRICE_GREATER_ID,
                            new Object[] {
                                new Double(replace.Price),
                                new Double(userPrice), symbol
                            });
                    } else {
                        validatorResult.addValid(replace);
                    }
                } else {
                    // user defined sell orders
                    if (replace.Price < userPrice) {
                        validatorResult.addInvalid(replace, LIMIT_PRICE_LESSER_ID,
                            new Object[] {
                                new Double(replace.Price),
                                new Double(userPrice), symbol
                            });
                    } else {
                        validatorResult.addValid(replace);
                    }
                } // end for user defined buy orders
            } else // for market orders
             {
                // A market replace is turned into a limit at the user price, mutating the
                // OrderReplace the caller passed in.
                if (replace.OrdType.equals("1")) {
                    //Explicitly mapped to Limit with provided price
                    replace.OrdType = "2";
                    replace.Price = userPrice;
                    validatorResult.addValid(replace);
                } else // all validations on pegged orders
                 {
                    /**
                     * P - pegged - if the price is greater than zero,
                     * replace it with the user price on the basket symbol
                     * when it is greater for buys or lesser for sells;
                     * otherwise use the user price.
                     */
                    if (replace.OrdType.equals("P")) {
                        // Pegged replaces are clamped to the user price with the same buy and sell
                        // rules as pegged orders.
                        if (replace.Price > 0) {
                            // pegged order and for user defined buy orders
                            if ("1".equals(replace.Side) ||
                                    "3".equals(replace.Side)) {
                                if (replace.Price > userPrice) {
                                    replace.Price = userPrice;
                                    validatorResult.addValid(replace);
                                    Log.notice(className, "validateReplace",
                                        "Pegged buy order: Price set to userPrice.");
                                } else {
                                    validatorResult.addValid(replace);
                                }
                            } // end for user defined buy orders
                            else {
                                if (replace.Price < userPrice) {
                                    replace.Price = userPrice;
                                    validatorResult.addValid(replace);
                                    Log.notice(className, "validateReplace",
                                        "Pegged sell order: Price set to userPrice.");
                                } else {
                                    validatorResult.addValid(replace);
                                }
                            }
                        } else {
                            replace.Price = userPrice;
                            validatorResult.addValid(replace);
                            Log.notice(className, "validateReplace",
                                "Pegged order: Price set to userPrice.");
                        }
                    } else {
                        validatorResult.addValid(replace);
                    }
                } //end pegged orders
            } // end for market order
        }
        return validatorResult;
    }
	
	/**
	 * OrdType codes in this list take the limit-price checks; any other code goes to the market or
	 * pegged handling in validateOrder.
	 */
	private boolean isLimit(ZOrder zOrder) {
        if (zOrder.OrdType.equals("2") ||
                zOrder.OrdType.equals("B") ||
                zOrder.OrdType.equals("7") ||
                zOrder.OrdType.equals("4") ||
                zOrder.OrdType.equals("I")) {
            return true;
        }

        return false;
    }
	
	/**
	 * Same code list as isLimit but for OrderReplace; the two must be kept in step or orders and
	 * replaces will be sorted into different branches.
	 */
	private boolean isReplaceLimit(OrderReplace zOrder) {
        if (zOrder.OrdType.equals("2") ||
                zOrder.OrdType.equals("B") ||
                zOrder.OrdType.equals("7") ||
                zOrder.OrdType.equals("4") ||
                zOrder.OrdType.equals("I")) {
            return true;
        }

        return false;
    }

}
