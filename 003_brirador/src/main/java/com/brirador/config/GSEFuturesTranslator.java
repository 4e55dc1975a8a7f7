/*
 * Prepares futures orders by giving each outbound new, replace or cancel a fixed Account and a
 * TransactTime taken from SendingTime, then copying it. On the copy, Symbol is replaced by the
 * Security Master's GOLDMAN column for the symbol with suffix, and the suffix is cleared. New
 * market orders on LIFFE or BTEC contracts may also have TimeInForce changed. Executions and
 * cancel rejects coming back are mapped to the outbound ticket id through TicketIDMapper and take
 * their symbol from the stored original order.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * GSE Futures Translator (maps symbols through the GOLDMAN column of the Security Master).
 */
public class GSEFuturesTranslator extends AbstractTranslator {

    private SecurityMaster securityMaster = null;
    private static final String DB_COL_NAME = "GOLDMAN";
    private static final String className = "GSEFuturesTranslator";
    private static final String ACCOUNT = "00700151";

    public GSEFuturesTranslator() {
        // Not guarded: an exception from getInstance propagates out of the constructor.
        securityMaster = SecurityMaster.getInstance();
    }

    public TicketMessage setOrderReplaceSpecificData(
        OrderReplace orderReplace)
        throws Exception {

        orderReplace.TransactTime = orderReplace.SendingTime;
        orderReplace.Account = ACCOUNT;

        orderReplace =
            (OrderReplace) orderReplace.copy();

        // getSymbolWithSuffix is read before SymbolSfx is cleared, so the lookup key still
        // includes the suffix; the looked-up value then stands for symbol and suffix together.
        orderReplace.Symbol =
            getExtDBColBySymbol(orderReplace.getSymbolWithSuffix());
        orderReplace.SymbolSfx = "";

		return orderReplace;
	}

    public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
		throws Exception {

		// Only cancels have CxlType blanked.
		orderCancel.CxlType = "";
		orderCancel.TransactTime= orderCancel.SendingTime;
		orderCancel.Account = ACCOUNT;

        orderCancel =
            (OrderCancel) orderCancel.copy();

				orderCancel.Symbol = getExtDBColBySymbol(orderCancel.getSymbolWithSuffix());
		orderCancel.SymbolSfx = "";
        return orderCancel;
    }


    public TicketMessage setOrderSpecificData(ZOrder zOrder)
		throws Exception {

        zOrder.HandlInst = "1";
        zOrder.TransactTime = zOrder.SendingTime;
        zOrder.Account = ACCOUNT;

        // market orders on LIFFE/BTEC futures go out as IOC unless already FOK
        if (zOrder.OrdType.equals("1") &&
            "0123456789".indexOf(zOrder.getSymbol().charAt(zOrder.getSymbol().length() -
            1)) != -1) {
            // Only symbols ending in a digit reach this lookup, and getSymbol() must be non-empty
            // or charAt throws. A missing ticker or security leaves TimeInForce unchanged.
            Ticker ticker = QuoteManager.getInstance().getTicker(zOrder.
                getSymbolWithSuffix());
            if (ticker != null) {
                Security security = ticker.getSecurity();
                // The exchange match ignores case. A market order with TimeInForce "0" on a LIFFE
                // contract becomes "3", while one already "4" stays as it is.
                if (security != null &&
                    ("LIFFE".equalsIgnoreCase(security.getExchange()) ||
                     "BTEC".equalsIgnoreCase(security.getExchange())) &&
                    !"4".equals(zOrder.TimeInForce)) {
                        zOrder.TimeInForce = "3";
                }
            }
        }

		// The symbol rewrite comes after the exchange check, because the quote lookup and the
		// digit test need the original symbol.
		zOrder = (ZOrder)zOrder.copy();

		zOrder.Symbol = getExtDBColBySymbol(zOrder.getSymbolWithSuffix());
		zOrder.SymbolSfx = "";
        return zOrder;
    }

    /**
     * getExtDBColBySymbol
     * Look up the GOLDMAN column in the Security Master, falling back to the symbol itself
     *
     * @param symbol String
     * @return String
     */
    private String getExtDBColBySymbol(String symbol)  {

        String extDBcol = null;

		// Falls back to the symbol passed in when the column is null or empty, so an unmapped
		// symbol is sent as it was received.
		extDBcol = securityMaster.get(symbol, DB_COL_NAME);

		if(extDBcol == null || extDBcol.length() == 0) {

            Log.error("GSEFuturesTranslator","getExtDBColBySymbol()","GOLDMAN" + "is empty for symbol " + symbol);
			extDBcol = symbol;

        }

		return extDBcol;
    }

    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {

        // Maps the incoming key back to the outbound order's ticket id before the store lookup. If
        // no ticket is found, the error is logged and the execution is returned with only TicketID
        // changed.
        execution.TicketID =
            TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.
            getIncomingTicketIdMapKey());
        Ticket origTicket = ZConnection.getTicketStore().
            get(execution.TicketID);
        if (origTicket == null) {
            Log.error(className, "setExecutionSpecificData",
                "orig ticket is null TicketID " + execution.TicketID);
            return execution;
        }
        ZOrder origOrder = origTicket.getOrder();

        if (origOrder != null) {
            // Symbol and SymbolSfx are copied from the order held on the stored ticket, replacing
            // whatever the execution carried.
            execution.Symbol = origOrder.Symbol;
            execution.SymbolSfx = origOrder.SymbolSfx;
        }

        return execution;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

        // Uses the same mapping as executions, but only Symbol is copied back, through setSymbol.
        cancelReject.TicketID =
            TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.
            getIncomingTicketIdMapKey());
        Ticket origTicket = ZConnection.getTicketStore().
            get(cancelReject.TicketID);
        if (origTicket == null) {
            Log.error(className, "setCancelRejectSpecificData",
                "orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }
        ZOrder origOrder = origTicket.getOrder();

        if (origOrder != null) {
            cancelReject.setSymbol(origOrder.Symbol);
        }
        return cancelReject;
    }
}
