/*
 * Maps orders, replaces and cancels onto SecurityMaster instrument data and handles internal
 * user-defined fields that mark an order as coming from LMX. Orders and replaces found in
 * SecurityMaster get the RIC, currency and the RIC split at its last dot; those on exchange LN
 * also get Text "CFD" and a booking-type field. New orders always have the channel and
 * connection-point fields blanked. Replaces have them blanked only when the original order in the
 * ticket store carries "LMX" in the channel field, after the new effective and expire times are
 * moved onto their standard fields. Executions take their symbol from that stored order.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class WMGToLehmanLMXSMFTranslator extends AbstractTranslator {
	SecurityMaster sm = null;
	private static final String className = "WMGToLehmanLMXSMFTranslator";
	String tmp = "";
	private static final String DELIM = "."; //$NON-NLS-1$
	private static final int LMX_UDF_FIELD = 12865; /* Intended to denote an LMX order */
	private static final int NEW_EFFECTIVE_TIME = 52660; /* Used in replace as the order new effective date/time */
	private static final int NEW_EXPIRE_TIME = 52661; /* Used in replace as the order new expire date/time */
	/**
	 * Blanked on new orders and on replaces of LMX orders, alongside LMX_UDF_FIELD.
	 */
	private static final int CONNECTION_POINT_FIELD = 52662;
	
	public WMGToLehmanLMXSMFTranslator() {
		sm = SecurityMaster.getInstance();
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
			throws Exception {
		
		Security sec = sm.getSecurity(orderReplace.getSymbolWithSuffix());
		if(sec != null) {
			orderReplace = (OrderReplace)orderReplace.copy();
			
			//replace all the security specific fields
			orderReplace.SecurityID = sec.getRIC();
			orderReplace.Currency = sec.getCurrency();
			orderReplace.Symbol = getStringBeforeLastDelimeter(orderReplace.SecurityID, DELIM);
		    orderReplace.SymbolSfx = getStringAfterLastDelimeter(orderReplace.SecurityID, DELIM);
		    orderReplace.IDSource = "5";
		    orderReplace.ExDestination = orderReplace.SymbolSfx;
		    
		    // Exchange "LN" (case-insensitive) sets Text to "CFD" and field 775 to "1"; other
		    // exchanges keep Text and leave field 775 as it was.
		    if ("LN".equalsIgnoreCase(sec.getExchange())) {
		       orderReplace.Text = "CFD";
		       orderReplace.setUserDefinedField(775 /* BookingType */, "1");
		    }
		}
		
		/*
		 * For LMX orders the new effective/expire times are moved onto the
		 * standard fields and the internal fields are stripped.
		 */

		Ticket orig_ticket = ZConnection.getTicketStore().get(orderReplace.TicketID);
		
		// The ticket is looked up by the replace's TicketID, and the LMX test is made on the
		// stored original order, not on the replace.
		if (orig_ticket != null) {
			ZOrder orig_order = orig_ticket.getOrder();
			
			if (orig_order != null) {
				
				String order_channel = orig_order.getUserDefinedField(LMX_UDF_FIELD);
				
				// Only an exact, case-sensitive "LMX" in the original order's channel field takes
				// this path; any other value, or a missing ticket or order, returns the replace
				// with its internal fields still set.
				if ("LMX".equals(order_channel)) {
					/*
					 * LMX Order ...
					 */
					String effective_time = orderReplace.getUserDefinedField(NEW_EFFECTIVE_TIME);
					String expire_time = orderReplace.getUserDefinedField(NEW_EXPIRE_TIME);
					
					// These are set before copy(), so the copy returned below carries
					// EffectiveTime and ExpireTime, while its NEW_EFFECTIVE_TIME, NEW_EXPIRE_TIME,
					// channel and connection-point fields are then set to empty strings.
					orderReplace.setUserDefinedField(168 /* EffectiveTime */, effective_time);
					orderReplace.ExpireTime = expire_time;

					/*
					 * Build up a new order replace record without the internal fields
					 */

					OrderReplace new_or = (OrderReplace)orderReplace.copy();
					new_or.setUserDefinedField(NEW_EFFECTIVE_TIME,"");
					new_or.setUserDefinedField(NEW_EXPIRE_TIME,"");
					
					new_or.setUserDefinedField(LMX_UDF_FIELD,"");
					new_or.setUserDefinedField(CONNECTION_POINT_FIELD,"");
					
					return new_or;
				}
			} else {
				Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Order for [" + orderReplace.getSymbolWithSuffix() + "] was not found!");
			}
		} else {
			Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Ticket for [" + orderReplace.getSymbolWithSuffix() + "] was not found!");
		}
		
		return orderReplace;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order)
			throws Exception {

		Security sec = sm.getSecurity(order.getSymbolWithSuffix());
		
		if(sec != null){
			// copy() is called again below whether or not a Security was found, and the blanking
			// is applied to that result.
			order = (ZOrder)order.copy();
			//replace all
		    order.SecurityID = sec.getRIC();
		    order.Currency = sec.getCurrency();
		    order.Symbol = getStringBeforeLastDelimeter(order.SecurityID, DELIM);
		    order.SymbolSfx = getStringAfterLastDelimeter(order.SecurityID, DELIM);
		    order.IDSource = "5";
		    order.ExDestination = order.SymbolSfx;
		    
		    if ("LN".equalsIgnoreCase(sec.getExchange())) {
		    	order.Text = "CFD";
		    	order.setUserDefinedField(775 /* BookingType */, "1");
		    }
		}
		
		/*
		 * Don't send the internal LMX fields through.
		 */
		
		ZOrder new_order = (ZOrder)order.copy();

		new_order.setUserDefinedField(LMX_UDF_FIELD,"");
		new_order.setUserDefinedField(CONNECTION_POINT_FIELD,"");
		
		return new_order;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
			throws Exception {
		Security sec = sm.getSecurity(orderCancel.getSymbolWithSuffix());
		
		// Cancels only get SecurityID, Symbol, SymbolSfx and IDSource; TransactTime and CxlType
		// are not touched here.
		if (sec != null) {
			orderCancel = (OrderCancel)orderCancel.copy();

			orderCancel.SecurityID = sec.getRIC();
		    orderCancel.Symbol = getStringBeforeLastDelimeter(orderCancel.SecurityID, DELIM);
		    orderCancel.SymbolSfx = getStringAfterLastDelimeter(orderCancel.SecurityID, DELIM);
		    orderCancel.IDSource = "5";
		}
		
		return orderCancel;
	}
	
	/**
	 * Returns "" unless delim appears past index 0 of the trimmed input; e.g. "A.B.C" gives "C"
	 * and ".L" gives "".
	 */
	private String getStringAfterLastDelimeter(String orig, String delim) {
		orig = (orig == null) ? "" : orig.trim(); //$NON-NLS-1$
		String suffix = "";
		if(delim.length() != 0) {
			int i = orig.lastIndexOf(delim);
			if(i > 0 && orig.length() > 0)
				suffix = orig.substring(i + 1);
		}
		
		return suffix;
	}
	
	/**
	 * Returns the prefix before the last delim, e.g. "A.B.C" gives "A.B". When no delim sits past
	 * index 0, the trimmed input is returned whole with an info log.
	 */
	private String getStringBeforeLastDelimeter(String orig, String delim) {
		orig = (orig == null) ? "" : orig.trim(); //$NON-NLS-1$
		String prefix = orig;
		if(delim.length() != 0) {
			int i = orig.lastIndexOf(delim);
			if(i > 0 && orig.length() > 0)
				prefix = orig.substring(0, i);
			else
				Log.info("WMGToLehmanLMXSMFTranslator","getStringBeforeDelimeter()","prefix empty");	//$NON-NLS-1$ //$NON-NLS-2$
		}
		return prefix;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exe) throws Exception {
		// TicketID is replaced by the mapped id before the store lookup. When the ticket is
		// missing, the error is logged and exe keeps its own Symbol and SymbolSfx, edited in
		// place.
		exe.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exe.getIncomingTicketIdMapKey());	
		Ticket origTicket = ZConnection.getTicketStore().get(exe.TicketID);
		
        if (origTicket == null) {
        	Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID "+exe.TicketID );
        } else {
        	ZOrder zo =  origTicket.getOrder();
        	if (zo != null) {
        	    exe.Symbol =  zo.getSymbol();
        	    exe.SymbolSfx = zo.getSymbolSfx();
        	}	
        }
		return exe;

	}
}
