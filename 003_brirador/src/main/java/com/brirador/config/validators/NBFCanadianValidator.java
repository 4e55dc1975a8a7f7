/*
 * Checks new orders bound for Canadian destinations against their basket. The basket is fetched
 * from the basket store by the order's basket ID, and the symbol's status entry is found by symbol
 * with suffix. That entry's user defined field becomes the order's Rule80A, and an empty field
 * marks the order invalid with a message naming the symbol and the basket. The destination list is
 * fixed in init, which must run before validation. Orders for other destinations, and all messages
 * that are not new orders, pass through as valid.
 */
package com.brirador.config.validators;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Sets the Account Type (Rule80A) on orders for Canadian destinations from a
 * User Defined Field (tag 47) of the basket symbol, and rejects the order
 * when that field is not set.
 */

public class NBFCanadianValidator implements com.brirador.config.validators.Validator {

    public static final String USER_PARAMS_KEY = "CanadianDestinations";
    private final String TSX_ACCTYPE_TAG = "47";
    private final int ACCOUNT_TYPE_NOT_SET = 1;
    private final int ACCOUNT_TYPE_SET = 2;

    private ValidatorResult.Reason REJECT_REASON;
    private ValidatorResult.Reason ACCEPT_REASON;
    
    private HashSet destinationList;
    private Map paramsMap;
    
    public void init() {
        // The destination names are hard-coded here rather than read from parameters, and each
        // call to init builds a new set.
        destinationList = new HashSet();
        destinationList.add("CDNX_PCNB");
        destinationList.add("TSES_PCNB");
        Log.info("NBFCanadianValidator", "init",
                "List of Canadian destinations: " + destinationList);
        // The placeholders {0} and {1} are filled from the Object array given to addInvalid, which
        // holds the symbol with suffix and the basket ID.
        REJECT_REASON = new ValidatorResult.Reason
        (ACCOUNT_TYPE_NOT_SET, "Order for {0} was rejected because Account Type" +
                " was not set in Basket {1}.");
        ACCEPT_REASON = new ValidatorResult.Reason
        (ACCOUNT_TYPE_SET, "The order for {0} was modified with Account Type = {1}");        
    }

    public void destroy() {
    }

    public void setParams(Map params) throws Throwable {
    }

    public Map getParams() throws Throwable {
        return paramsMap;
    }

    public ValidatorResult validate(Collection collection, short msgType) {
        ValidatorResult vr = new ValidatorResult();
        switch (msgType) {
            // new orders
            case 1:
                for (Iterator i = collection.iterator(); i.hasNext();) {
                    ZOrder order = (ZOrder)i.next();
                    // runValidation returns the same result it is given, so every order in the
                    // batch lands in one ValidatorResult.
                    vr = runValidation(order, vr);
                }
                break;
            default:
                vr.getValid().addAll(collection);
                break;
        }
        return vr;
    }    
    
    public ValidatorResult validate(Message message) {
        ValidatorResult vr = new ValidatorResult();        
        switch (message.getType()) {
            // new orders
            case 1: 
                vr = runValidation((ZOrder)message, vr);
                break;
            default:
                vr.addValid(message);
                break;
        }
        return vr;
    }
    
    
    private ValidatorResult runValidation(ZOrder order, ValidatorResult vr) {
        String destination = order.getDestinationName();
        Log.info("NBFCanadianValidator", "runValidation", "Validator received " +
                "an order for " + order.getSymbolWithSuffix() + " with destination = " +
                "["+destination+"]");
        if (isCanadianDestination(destination)) {
            Log.info("NBFCanadianValidator", "runValidation", "Order is directed a " +
                    "Canadian destination!");
            String acctType = "";
            Basket originalBasket = ZConnection.getBasketStore().get(order.getBasketID());
            if (originalBasket != null) {
                BasketSymbolStatus bss =
                        originalBasket.getStatusSymbols(order.getSymbolWithSuffix());
                if (bss != null) {
                    // An empty string from getUDF means the field is unset. Any other value is
                    // copied verbatim into Rule80A.
                    acctType = bss.getUDF(TSX_ACCTYPE_TAG);
                    if (acctType.equals("")) {
                        //No Account Type was set in the Basket. Add to invalid result
                        vr.addInvalid(order, ACCOUNT_TYPE_NOT_SET,
                                new Object[] {order.getSymbolWithSuffix(), originalBasket.getID()});
                        Log.info("NBFCanadianValidator", "runValidation", "The order for " +
                                order.getSymbolWithSuffix() + " was failed validation " +
                                "because Account Type was not set in basket " +
                                originalBasket.getID() +".");
                        // Returning here keeps a rejected order out of the valid list.
                        return vr;
                    } else {
                        order.Rule80A = acctType;
                        vr.addValid(order);
                        Log.info("NBFCanadianValidator", "runValidation", "The order for " +
                                order.getSymbolWithSuffix() + " was modified with Account " +
                                "Type(Rule80A) = [" + order.Rule80A + "]");
                    }
                }
            }
        } else {
            //Not a canadian destination therefore this validator is of no concern
            Log.info("NBFCanadianValidator", "runValidation", "Order is for a " +
                    "non-Canadian destination.");
            vr.addValid(order);
        }
        return vr;
    }
   
    /**
     * Matching is by substring, not equality. A destination counts as Canadian if its name
     * contains any entry of destinationList, so a longer name that embeds one of the listed names
     * also matches. Iteration order over the set does not matter, because the first match returns
     * true.
     */
    private boolean isCanadianDestination(String currentDestination) {
        Iterator destinations = destinationList.iterator();
        while(destinations.hasNext()){
            if (currentDestination.indexOf(destinations.next().toString()) >= 0) {
                return true;
            }
        }
        return false;
    }    
}
