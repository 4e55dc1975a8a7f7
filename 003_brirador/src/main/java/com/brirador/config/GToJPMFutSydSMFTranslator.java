/*
 * Builds on GrahamToJPMFuturesSMFTranslator: outgoing messages pass through the parent first, and
 * replaces and cancels then take MaturityMonthYear from the original order found in the
 * ZConnection ticket store by TicketID. Inbound executions and cancel rejects go the other way:
 * each first maps its incoming ticket key to the outbound order's TicketID through TicketIDMapper,
 * then uses that ticket's original order to restore symbol fields.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Sends orders, replaces and cancels with the symbol suffix folded into Symbol,
 * and puts the original order's Symbol back on executions and cancel rejects.
 */
public class GToJPMFutSydSMFTranslator extends
                GrahamToJPMFuturesSMFTranslator {

    private static final String className = "GToJPMFutSydSMFTranslator";


    /**
     * setOrderSpecificData
     * Runs the parent translation, then returns a copy of the order whose Symbol
     * holds the symbol with suffix and whose SymbolSfx is empty.
     *
     * @param order ZOrder
     * @return TicketMessage
     */
    public com.brirador.message.TicketMessage setOrderSpecificData(
            com.brirador.message.ZOrder order) throws Exception {

        // The parent's return value is not used; the copy below is taken from the argument itself,
        // so only changes the parent made on that object reach the result.
        super.setOrderSpecificData(order) ;

        ZOrder order1 = (ZOrder)order.copy() ;

        // Symbol is set from getSymbolWithSuffix() before SymbolSfx is cleared, so that call still
        // sees the original suffix.
        order1.Symbol = order1.getSymbolWithSuffix();
        order1.SymbolSfx = "" ;

        return order1 ;
    }


    public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
            com.brirador.message.OrderReplace replace) throws Exception {

        super.setOrderReplaceSpecificData(replace) ;

        //get maturity month year
        Ticket origTicket = ZConnection.getTicketStore().get(replace.TicketID );
        // With no stored ticket or no original order, the replace keeps whatever MaturityMonthYear
        // the parent left and nothing is logged; only an empty value on a found order is logged,
        // at debug level.
        if ( origTicket != null ) {//set MaturityMonthYear using MonthYear from ZOrder
            ZOrder origOrder = origTicket.getOrder() ;
            if (origOrder != null) {
                String monthYear = origOrder.MaturityMonthYear ;
                if ( monthYear != null && monthYear.length() > 0) {
                    replace.MaturityMonthYear = monthYear  ;
                }
                else {
                    Log.debug(className, "setOrderReplaceSpecificData()", "orig order's MaturityMonthYear empty for sym " +
                          replace.getSymbolWithSuffix());
                }
            }
        }

        // The copy is taken only after MaturityMonthYear has been set on replace, so the returned
        // object is built from the updated message.
        OrderReplace replace1 = (OrderReplace)replace.copy() ;
        replace1.Symbol = replace1.getSymbolWithSuffix();
        replace1.SymbolSfx = "" ;

        return replace1 ;
    }


    public com.brirador.message.TicketMessage setOrderCancelSpecificData(
            com.brirador.message.OrderCancel cancel) throws Exception {

                super.setOrderCancelSpecificData(cancel) ;

        //get maturity month year
        Ticket origTicket = ZConnection.getTicketStore().get(cancel.TicketID );
        // Same lookup as for replaces: a missing ticket or order leaves the cancel's
        // MaturityMonthYear untouched and is not logged.
        if ( origTicket != null ) {//set MaturityMonthYear using MonthYear from ZOrder
            ZOrder origOrder = origTicket.getOrder() ;
            if (origOrder != null) {
                String monthYear = origOrder.MaturityMonthYear ;
                if ( monthYear != null && monthYear.length() > 0) {
                    cancel.MaturityMonthYear = monthYear  ;
                }
                else {
                    Log.debug(className, "setOrderReplaceSpecificData()", "orig order's MaturityMonthYear empty for sym " +
                          cancel.getSymbolWithSuffix());
                }
            }

        }

        OrderCancel cancel1 = (OrderCancel)cancel.copy() ;
        cancel1.Symbol = cancel1.getSymbolWithSuffix();
        cancel1.SymbolSfx = "" ;

        return cancel1 ;
    }



    /**
     * setExecutionSpecificData
     *
     * @param exec Execution
     * @return TicketMessage
     */
    public com.brirador.message.TicketMessage setExecutionSpecificData(
            com.brirador.message.Execution exec) throws Exception {

        // TicketID is overwritten with the mapped outbound ID before the lookup, so even when no
        // ticket is found the execution goes back carrying the mapped ID.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey()) ;

        Ticket origTicket = ZConnection.getTicketStore().get(exec.TicketID );
        if ( origTicket == null ) {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " +
                      exec.TicketID );
            return exec ;
        }
        ZOrder origOrder = origTicket.getOrder() ;

        if (origOrder != null) {

            // Both Symbol and SymbolSfx are taken from the stored original order, replacing the
            // values the execution arrived with.
            exec.Symbol = origOrder.Symbol ;
            exec.SymbolSfx = origOrder.SymbolSfx ;
        }
        return exec ;
    }


    /**
     * setCancelRejectSpecificData
     *
     * @param reject CancelReject
     * @return CancelReject
     */
    public com.brirador.message.CancelReject setCancelRejectSpecificData(
            com.brirador.message.CancelReject reject) throws Exception {

        reject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(reject.getIncomingTicketIdMapKey()) ;

        Ticket origTicket = ZConnection.getTicketStore().get(reject.TicketID );
        if ( origTicket == null ) {
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " +
                      reject.TicketID );
            return reject ;
        }
        ZOrder origOrder = origTicket.getOrder() ;

        if (origOrder != null) {

            // Only the symbol is restored on a reject, through setSymbol; its suffix is left as it
            // arrived.
            reject.setSymbol(origOrder.Symbol) ;
        }
        return reject ;
    }


}
