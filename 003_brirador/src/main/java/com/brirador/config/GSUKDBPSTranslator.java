/*
 * Converts outgoing orders, replaces and cancels to use the RIC from the shared SecurityMaster as
 * Symbol and SecurityID, and fills in fixed routing fields. When a RIC is found, each method works
 * on a copy; it then sets TransactTime from SendingTime and sets IDSource, and orders and replaces
 * also receive Rule80A and a looked-up currency. For replaces, the original order is found in the
 * ZConnection ticket store by TicketID and supplies listed UDFs, EffectiveTime, ExpireTime,
 * MaxFloor and MinQty, while new orders take MaxFloor and MinQty from their own UDFs.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class GSUKDBPSTranslator extends com.brirador.config.AbstractTranslator {

    /**
     * UDF numbers carried from the original order onto each replace; a field is copied only if the
     * original has a non-empty value, so the replace's existing value survives a missing one.
     */
    private int[] mUDFs = {8031, 8038, 8039, 8042, 8035,
            8040, 8036, 8037, 8044, 8041, 8045, 20000} ;

    private static final String className = "GSUKDBPSTranslator";
    private static final int MAX_FLOOR_UDF = 8111 ;
    private static final int MIN_QTY_UDF = 8110 ;

    SecurityMaster secMaster = SecurityMaster.getInstance() ;

    // 'A' is "agency single order", used for all orders
    private static final String RULE80_VAL = "A";

    /**
     * Works on the replace in place with no return value; a missing ticket is logged and a ticket
     * without an order is ignored silently, and in both cases nothing is copied.
     */
    void getTagsFromOrigOrder(OrderReplace outOrder) {
        ZOrder origOrder = null ;
        Ticket origTicket = ZConnection.getTicketStore().get(outOrder.TicketID );
        if ( origTicket == null ) {
            Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for " +
                    "TicketID " + outOrder.TicketID );
            return ;
        }
        origOrder = origTicket.getOrder() ;
        if (origOrder != null) {
            for (int i = 0; i < mUDFs.length; i++) {
                String mTagVal = origOrder.getUserDefinedField(mUDFs[i]) ;
                if (mTagVal !=null && mTagVal.length() > 0) {
                    outOrder.setUserDefinedField(mUDFs[i], mTagVal);
                }
            }

            //now look for tag 168
            String eTime = origOrder.EffectiveTime ;
            if ( eTime != null && eTime.length() > 0) {
                // EffectiveTime from the original goes out as UDF 168, but ExpireTime is copied
                // into the replace's named field.
                outOrder.setUserDefinedField(168, eTime);
            }

            String expTime = origOrder.ExpireTime ;
            if ( expTime != null && expTime.length() > 0) {
                outOrder.ExpireTime = expTime;
            }
        }
    }



    public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
                com.brirador.message.OrderReplace outOrder) throws Exception {
        String symbol = outOrder.getSymbolWithSuffix();
        String ric = getRic(symbol);
        if (ric != null && ric.length() > 0) {
            // Only a found RIC makes outOrder point at a copy; if no RIC is found, the steps below
            // modify the caller's object directly.
            outOrder = (OrderReplace)outOrder.copy() ;
            outOrder.SecurityID = ric;
            outOrder.Symbol =  ric;
            outOrder.SymbolSfx =  "";
        }

        outOrder.TransactTime = outOrder.SendingTime ;
        outOrder.IDSource = "5" ; //'5' i.e. RIC code
        // The currency lookup uses the Symbol and SymbolSfx as they now stand, so once a RIC has
        // been substituted the RIC becomes the lookup key.
        String currency = getCurrency(outOrder.getSymbolWithSuffix()) ;
        if (currency != null && currency.length() > 0)
          outOrder.Currency = currency;
        outOrder.Rule80A = RULE80_VAL ;

        // This must come before the MaxFloor and MinQty copies, so that those copies start from a
        // replace that already carries the original's UDFs.
        getTagsFromOrigOrder(outOrder) ;

        Ticket origTicket = ZConnection.getTicketStore().get(outOrder.TicketID );
        // When the ticket is missing, the error is logged here and again inside
        // getTagsFromOrigOrder, and the replace leaves without MaxFloor or MinQty.
        if ( origTicket == null ) {
            Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for " +
                      "TicketID " + outOrder.TicketID );
            return outOrder ;
        }
        ZOrder origOrder = origTicket.getOrder() ;
        if (origOrder != null) {
            String maxFloor = origOrder.getUserDefinedField(MAX_FLOOR_UDF);
            if ( maxFloor != null && maxFloor.length() > 0) {
                outOrder = (OrderReplace)outOrder.copy() ;
                // Example: an original UDF 8111 of "300" becomes MaxFloor 300 on a new copy, and
                // that copy's UDF 8111 is cleared; a value that is not an integer raises
                // NumberFormatException to the caller.
                outOrder.MaxFloor = Integer.parseInt(maxFloor);
                outOrder.setUserDefinedField(MAX_FLOOR_UDF, "") ;
            }
            String minQty = origOrder.getUserDefinedField(MIN_QTY_UDF);
            if ( minQty != null && minQty.length() > 0) {
                outOrder = (OrderReplace)outOrder.copy() ;
                outOrder.MinQty = Integer.parseInt(minQty);
                outOrder.setUserDefinedField(MIN_QTY_UDF, "") ;
            }
        }
        return outOrder ;
    }



    public com.brirador.message.TicketMessage setOrderSpecificData(
                        com.brirador.message.ZOrder outOrder)
            throws Exception {
        String symbol = outOrder.getSymbolWithSuffix();
        String ric = getRic(symbol);
        if (ric != null && ric.length() > 0) {
            outOrder = (ZOrder)outOrder.copy() ;
            outOrder.SecurityID = ric;
            outOrder.Symbol =  ric;
            outOrder.SymbolSfx =  "";
        }

        outOrder.TransactTime = outOrder.SendingTime ;
        outOrder.IDSource = "5" ; //'5' i.e. RIC code
        outOrder.Rule80A = RULE80_VAL ;
        String currency = getCurrency(outOrder.getSymbolWithSuffix()) ;
        if (currency != null && currency.length() > 0)
          outOrder.Currency = currency;

        // A new order has no stored original, so MaxFloor and MinQty come from its own UDFs.
        String maxFloor = outOrder.getUserDefinedField(MAX_FLOOR_UDF);
        if ( maxFloor != null && maxFloor.length() > 0) {
            outOrder = (ZOrder)outOrder.copy() ;
            outOrder.MaxFloor = Integer.parseInt(maxFloor);
            outOrder.setUserDefinedField(MAX_FLOOR_UDF, "") ;
        }
        String minQty = outOrder.getUserDefinedField(MIN_QTY_UDF);
        if ( minQty != null && minQty.length() > 0) {
            outOrder = (ZOrder)outOrder.copy() ;
            outOrder.MinQty = Integer.parseInt(minQty);
            outOrder.setUserDefinedField(MIN_QTY_UDF, "") ;
        }
        return outOrder ;
    }

    /**
     * setOrderCancelSpecificData
     *
     * @param cancel OrderCancel
     * @return TicketMessage
     */
    public com.brirador.message.TicketMessage setOrderCancelSpecificData(
            com.brirador.message.OrderCancel cancel) throws Exception {

        String ric = getRic(cancel.getSymbolWithSuffix());
        if (ric != null && ric.length() > 0) {
            cancel = (OrderCancel)cancel.copy() ;
            cancel.SecurityID = ric;
            cancel.Symbol = ric;
            cancel.SymbolSfx = "";
        }

        cancel.TransactTime = cancel.SendingTime ;

        cancel.IDSource = "5" ; //'5' i.e. RIC code

        // Unlike orders and replaces, cancels receive no Rule80A, currency or UDFs; CxlType is
        // cleared on whatever object cancel refers to after the RIC step.
        cancel.CxlType = "" ;

        return cancel;
    }

    /**
     * Never returns null: a symbol unknown to the SecurityMaster is logged and gives "", as does a
     * null or empty RIC, so callers keep the incoming symbol in those cases.
     */
    String getRic(String symbol) {
        String ric = "" ;
        Security sec = secMaster.getSecurity(symbol);
        if (sec != null) {
            ric = sec.getRIC();
        }
        else {
            Log.error(className, "getRic()","sec in null for " +  symbol );
            return "" ;
        }
        if ( ric != null && ric.length() > 0)
            return ric;
        else
            return "";
    }

    /**
     * Same contract as getRic but for currency, so an unknown security or a blank currency leaves
     * Currency on the message unchanged.
     */
    String getCurrency(String symbol) {
        String currency = "" ;
        Security sec = secMaster.getSecurity(symbol);
        if (sec != null) {
            currency = sec.getCurrency();
        }
        else {
            Log.error(className, "getCurrency()","sec in null for " +  symbol );
            return "" ;
        }
        if ( currency != null && currency.length() > 0)
            return currency;
        else
            return "";
    }
}
