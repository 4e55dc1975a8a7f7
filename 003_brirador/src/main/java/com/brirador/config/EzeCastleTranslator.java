/*
 * Overwrites fields on each message in place, using -1 for numbers and "" for strings, and returns
 * the same object. Any value those fields held on entry is lost. Which fields are reset depends on
 * the message type: executions reset 16 fields, new and replace orders reset the same nine, and
 * cancels reset four.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Resets unused numeric fields to -1 (or -1000 for the peg difference) and
 * unused string fields to empty strings.
 */
public class EzeCastleTranslator extends AbstractTranslator {

    public TicketMessage setExecutionSpecificData(Execution message) throws Exception {
        message.PutOrCall = -1;
        message.StrikePrice = -1;
        // Executions reset PegDifference to -1, while new and replace orders set it to -1000.
        message.PegDifference = -1;
        message.LastSpotRate = -1;
        message.LastForwardPoints = -1;
        message.LeavesQty = -1;
        message.SettlCurrFxRate = -1;
        message.ExecType = "";
        message.LastMkt = "";
        message.MaturityDay = "";
        message.MaturityMonthYear = "";
        message.OptAttribute = "";
        message.SecondaryOrderID = "";
        message.SecurityExchange = "";
        message.SecurityType = "";
        message.SettlCurrFxRateCalc = "";
        return message;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace message) throws Exception {
        message.PutOrCall = -1;
        message.StrikePrice = -1;
        // New orders use the same -1000 value here.
        message.PegDifference = -1000;
        message.Commission = -1;
        message.OrderQty2 = -1;
        message.CashOrderQty = -1;
        message.CustomerOrFirm = -1;
        message.CoveredOrUncovered = -1;
        message.MaxShow = -1;
        return message;
    }

    public TicketMessage setOrderSpecificData(ZOrder message) throws Exception {
        message.PutOrCall = -1;
        message.StrikePrice = -1;
        message.PegDifference = -1000;
        message.Commission = -1;
        message.OrderQty2 = -1;
        message.CashOrderQty = -1;
        message.CustomerOrFirm = -1;
        message.CoveredOrUncovered = -1;
        message.MaxShow = -1;
        return message;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel message) throws Exception {
        message.PutOrCall = -1;
        message.StrikePrice = -1;
        // Cancels reset OrderQty, which new and replace orders leave unchanged.
        message.OrderQty = -1;
        message.CashOrderQty = -1;
        return message;
    }
}
