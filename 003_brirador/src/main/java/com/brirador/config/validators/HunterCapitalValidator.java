/*
 * Caps the quantity of orders whose symbol ends in a digit, which the code treats as futures, at
 * MAXIMUM_QUANTITY contracts. Only type 1 messages (ZOrder) are inspected, and every other type
 * passes through untouched. An oversized order is let through unchanged only when user-defined
 * field 9001 equals "EMERGENCY"; otherwise its OrderQty is cut to the maximum and it is reported
 * as modified rather than rejected.
 */
package com.brirador.config.validators;

import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class HunterCapitalValidator implements Validator {
    private final String CLASSNAME = "HunterCapitalValidator";
    private final int CONTRACT_SIZE_RESTRICTED = 1;
    /**
     * Contract cap: an OrderQty of 25 on a future becomes 10, while exactly 10 passes unchanged.
     */
    private final int MAXIMUM_QUANTITY = 10;

    private ValidatorResult.Reason QTY_MODIFIED_REASON;
    private ZConnection zconn = null;

    public Map getParams() throws Throwable {
        // Unlike validators that return null here, this one signals "no editable parameters" by
        // throwing.
        throw new Throwable("No editable parameters");
    }

    public void setParams(Map vals) throws Throwable {
        return;
    }

    public void init() {
        // zconn is fetched here but not read by any method in this class.
        zconn = ZConnection.getInstance();
        QTY_MODIFIED_REASON = new ValidatorResult.Reason(CONTRACT_SIZE_RESTRICTED,
                "Order quantity changed due to restriction on contract size.");
    }

    public void destroy() {
        return;
    }

    public ValidatorResult validate(Collection fixMessages, short fixType) {
        ValidatorResult result = new ValidatorResult();

        switch (fixType) {
        case 1:

            Iterator iter = fixMessages.iterator();
            ZOrder zorder = null;

            while (iter.hasNext()) {
                zorder = (ZOrder) iter.next();
                result = runValidation(zorder, result);
            }

            break;

        default:
            result.getValid().addAll(fixMessages);
        }

        return result;
    }

    public ValidatorResult validate(Message fixMessage) {
        ValidatorResult result = new ValidatorResult();

        switch (fixMessage.getType()) {
        case 1:
            ZOrder zorder = (ZOrder) fixMessage;
            result = runValidation(zorder, result);

            break;

        default:
            result.addValid(fixMessage);
        }

        return result;
    }

    private ValidatorResult runValidation(ZOrder zorder,
        ValidatorResult result) {
        String symbol = zorder.Symbol;

        if (isFuture(symbol)) {
        	Log.info(CLASSNAME, "runValidation", "Received an order for a future [" +
                symbol + "]; OrderQty [" + zorder.OrderQty + "]");
            
            if (zorder.OrderQty > MAXIMUM_QUANTITY) {
            	Log.info(CLASSNAME, "runValidation",
                    "OrderQty exceeds restriction...");
                    
                /** first, potential emergency situations */
                if (overrideRestriction(zorder)) {
                	Log.info(CLASSNAME, "runValidation",
                        "Restriction on OrderQty overridden.");

                    result.addValid(zorder);

                    return result;
                }

                /** second, cap the quantity at the maximum */
                Log.info(CLASSNAME, "runValidation", "OrderQty on " + symbol +
                    " exceeded " + " allowed maximum contract size of " +
                    MAXIMUM_QUANTITY + ". Now reducing OrderQty.");

                // The order is changed in place, so the caller's ZOrder now carries the capped
                // quantity.
                zorder.OrderQty = MAXIMUM_QUANTITY;

                // The 1x1 array's single row is replaced by a two-element row {symbol, 10}, giving
                // one parameter set for the one reason code passed to addModified.
                Object[][] params = new Object[1][1];
                params[0] = new Object[] { symbol, new Long(MAXIMUM_QUANTITY) };
                result.addModified(zorder,
                    new int[] { CONTRACT_SIZE_RESTRICTED }, params);
                Log.info(CLASSNAME, "runValidation",
                    "OrderQty is now [" + zorder.OrderQty + "]");
            } else {
            	Log.info(CLASSNAME, "runValidation",
                    "OrderQty on future is acceptable.");
                result.addValid(zorder);
            }
        } else {
        	Log.info(CLASSNAME, "runValidation",
                "Sending the regular order as is.");
            result.addValid(zorder);
        }

        return result;
    }

    /**
     * A symbol ending in a digit is treated as a future.
     */
    private boolean isFuture(String symbol) {
        // Looks only at the last character: "ESZ5" counts as a future, "IBM" does not. An empty
        // symbol makes charAt(-1) throw StringIndexOutOfBoundsException.
        return "0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1;
    }

    private boolean overrideRestriction(ZOrder zorder) {
        // The override depends on the exact, case-sensitive string "EMERGENCY" in user-defined
        // field 9001.
        return zorder.getUserDefinedField(9001).equals("EMERGENCY");
    }
}
