/*
 * Prepares new, replace and cancel orders. It fills SecurityID with a CUSIP and Currency from the
 * Security Master, sets IDSource to "2" and takes TransactTime from SendingTime. Replaces also
 * carry forward a set of user-defined fields and the effective and expire times from the original
 * order in the shared ticket store. On new orders and replaces, values in user-defined fields 8111
 * and 8110 are moved into MaxFloor and MinQty on a copy, and the tags are blanked. Cancels are not
 * copied and have CxlType cleared.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * GSEUROTranslator
 */
public class GSEUROTranslator extends AbstractTranslator {

    /**
     * Tags carried from the original order to a replace; each is copied only when non-empty, so a
     * blank tag on the original never overwrites one on the replace.
     */
    private int[] udfTags = new int[]{8031, 8038, 8039, 8042, 8035, 8040, 8036, 8037, 8044, 8041, 8045, 20000};
    private static final String className = "GSEUROTranslator";
    /**
     * This tag's value becomes MaxFloor and MIN_QTY_UDF's becomes MinQty. Either value must parse
     * as an int, or the NumberFormatException propagates out of the set methods.
     */
    private static final int MAX_FLOOR_UDF = 8111;
    private static final int MIN_QTY_UDF = 8110;

    /**
     * Fetched once when the translator is created and shared by getCusip and getCurrency.
     */
    SecurityMaster securityMaster = SecurityMaster.getInstance();

    /**
     * getTagsFromOrigOrder
     * Get the udf tags and effective/expire times from the original order
     * @param orderReplace OrderReplace
     */
    void getTagsFromOrigOrder(OrderReplace orderReplace) {

        Ticket origTicket = null;
        origTicket = ZConnection.getTicketStore().
            get(orderReplace.TicketID);
        // Without an original ticket or order, nothing is written and the replace keeps its own
        // tags.
        if (origTicket == null) {
            Log.error(className, "getTagsFromOrigOrder()",
                      "orig ticket is null for TicketID " + orderReplace.TicketID);
            return;
        }
		ZOrder origOrder = origTicket.getOrder();

        if(origOrder == null)
            return;

        for (int i = 0; i < udfTags.length; i++) {
            String udf = origOrder.getUserDefinedField(udfTags[i]);
	        if(udf != null && udf.length() > 0)
	            orderReplace.setUserDefinedField(udfTags[i], udf);
		}
		// The original EffectiveTime is sent as user-defined field 168, while ExpireTime goes into
		// the replace's own ExpireTime field.
		String etime = origOrder.EffectiveTime;
		if(etime != null && etime.length() > 0)
		    orderReplace.setUserDefinedField(168, etime);
		String xtime = origOrder.ExpireTime;
		if(xtime != null && xtime.length() > 0)
            orderReplace.ExpireTime = xtime;

	}

    public TicketMessage setOrderReplaceSpecificData(
        OrderReplace orderReplace)
        throws Exception {

        // An empty CUSIP or currency leaves the existing field unchanged, but IDSource is set to
        // "2" either way.
        String cusip = getCusip(orderReplace.getSymbolWithSuffix());
        if(cusip != null && cusip.length() > 0)
            orderReplace.SecurityID = cusip;

		orderReplace.TransactTime = orderReplace.SendingTime;
		orderReplace.IDSource = "2";
        String currency = getCurrency(orderReplace.getSymbolWithSuffix());
		if(currency != null && currency.length() > 0)
		    orderReplace.Currency = currency;


        // Runs on the replace passed in, before any copy. The original ticket is then looked up
        // again for the MaxFloor and MinQty tags.
        getTagsFromOrigOrder(orderReplace);

		// now check UDFs for MaxFloor and MinQty
        Ticket origTicket = null;
        origTicket = ZConnection.getTicketStore().
            get(orderReplace.TicketID);
        if (origTicket == null) {
            Log.error(className, "setOrderReplaceSpecificData()",
                      "orig ticket is null for TicketID " + orderReplace.TicketID);
            return orderReplace;
        }
		ZOrder origOrder = origTicket.getOrder();
        if(origOrder == null) {
            return orderReplace;
        }
        // Read from the original order, not the replace. For example, 8111 = "500" on the original
        // gives MaxFloor 500 and a blank 8111 on the copy.
        String val = origOrder.getUserDefinedField(MAX_FLOOR_UDF);
        if(val != null && val.length() > 0) {
            orderReplace = (OrderReplace)orderReplace.copy();
            orderReplace.MaxFloor = Integer.parseInt(val);
            // erase the tag so it isn't added twice FIX message
            orderReplace.setUserDefinedField(MAX_FLOOR_UDF, "");
		}
        val = origOrder.getUserDefinedField(MIN_QTY_UDF);
        if(val != null && val.length() > 0) {
            orderReplace = (OrderReplace)orderReplace.copy();
            orderReplace.MinQty = Integer.parseInt(val);
            // erase the tag so it isn't added twice FIX message
            orderReplace.setUserDefinedField(MIN_QTY_UDF, "");
        }

        return orderReplace;
    }

	public TicketMessage setOrderSpecificData(ZOrder zOrder)
		throws Exception {

        String cusip = getCusip(zOrder.getSymbolWithSuffix());
        if(cusip != null && cusip.length() > 0)
            zOrder.SecurityID = cusip;
		zOrder.TransactTime = zOrder.SendingTime;
		zOrder.IDSource = "2";
		String currency = getCurrency(zOrder.getSymbolWithSuffix());
		if(currency != null && currency.length() > 0)
		    zOrder.Currency = currency;

        //  MaxFloor
        String udf = zOrder.getUserDefinedField(MAX_FLOOR_UDF);
        // For new orders the tags come from the order itself, e.g. 8110 = "100" gives MinQty 100.
        // A copy is taken before each change.
        if(udf != null && udf.length() > 0) {
            zOrder = (ZOrder)zOrder.copy();
            zOrder.MaxFloor = Integer.parseInt(udf);
            // erase the tag so it isn't added twice FIX message
            zOrder.setUserDefinedField(MAX_FLOOR_UDF, "");
        }

        //  MinQty
        udf = zOrder.getUserDefinedField(MIN_QTY_UDF);
        if(udf != null && udf.length() > 0) {
            zOrder = (ZOrder)zOrder.copy();
            zOrder.MinQty = Integer.parseInt(udf);
            // erase the tag so it isn't added twice FIX message
            zOrder.setUserDefinedField(MIN_QTY_UDF, "");
        }

        return zOrder;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {

        String cusip = getCusip(orderCancel.getSymbolWithSuffix());
        if(cusip != null && cusip.length() > 0)
            orderCancel.SecurityID = cusip;
		orderCancel.TransactTime = orderCancel.SendingTime;
		orderCancel.IDSource = "2";
		// Cancels are not copied: the message passed in is changed and returned.
		orderCancel.CxlType = "";
		return orderCancel;
	}

	/**
	 * Use the TicketID to get the UDF from the BasketSymbolStatus.
	 *
	 * @param    ticketId String
	 * @return   String The value of the UDF.
	 */
	private String getUDF1FromTicketID(String ticketId){
		// Returns "" for an empty id or a missing ticket or basket entry. The casts require the
		// ticket's parent to be a Wave whose parent is a Basket.
		String udf1 = "";

		if (ticketId != null && ticketId.length() > 0) {
			Ticket origTicket = ZConnection.getTicketStore().get(ticketId);
			if (origTicket != null) {
				Basket basket = (Basket)((Wave)origTicket.getParent()).getParent();
				BasketSymbolStatus bss = basket.getSymbol(origTicket.getSymbol());
				if (bss != null) {
					udf1 = bss.getUDF("UDF1");
				}
			}
		}
		return udf1;
	}

	/**
	 * Use the TicketID to get the UDF2 value from the BasketSymbolStatus.
	 * @param	ticketId String
	 * @return	String The value of the UDF.
	 */
	private String getUDF2FromTicketID(String ticketId){
		// Walks the same ticket, wave and basket chain as getUDF1FromTicketID but reads UDF2.
		String udf2 = "";

		if (ticketId != null && ticketId.length() > 0) {
			Ticket origTicket = ZConnection.getTicketStore().get(ticketId);
			if (origTicket != null) {
				Basket basket = (Basket)((Wave)origTicket.getParent()).getParent();
				BasketSymbolStatus bss = basket.getSymbol(origTicket.getSymbol());
				if (bss != null) {
					udf2 = bss.getUDF("UDF2");
				}
			}
		}
		return udf2;
	}

	/**
	 *	Get the Cusip from the security master.
	 *
	 *	@param	symbol String
	 *	@return	String The Cusip.
	 */
	String getCusip(String symbol) {

		String cusip = "";

        Security sec = securityMaster.getSecurity(symbol);

		if(sec != null) {

		    cusip = sec.getCusip();

		} else {

            Log.error(className, "getCusip()", "sec in null for " + symbol);
		}

        // Never returns null: a missing security, or a null or empty CUSIP, gives "", and a
        // missing security is also logged.
        if (cusip == null || cusip.length() == 0)
			cusip = "";

    	return cusip;
    }

	/**
	 *	Get the Currency symbol from the security master.
	 *
	 *	@param	symbol	String
	 *	@return	String	The Currency symbol.
	 */
	String getCurrency(String symbol) {

		String currency = "";

        Security sec = securityMaster.getSecurity(symbol);


		if(sec != null) {

		    currency = sec.getCurrency();

		} else {

            Log.error(className, "getCurrency()", "sec in null for " + symbol);
		}

        // Applies the same rules as getCusip to the currency.
        if (currency == null || currency.length() == 0)
			currency = "";

	    return currency;
	}

}
