/*
 * Sets TransactTime from SendingTime on new orders, replaces and cancels, changing each message in
 * place. Cancels also get an empty CxlType and a filled-in account, which is then copied into
 * user-defined field 1.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class NFSCTranslator extends AbstractTranslator{
    private String PARAVANE_DEFAULT_ACCT = "DEC005720";

    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        msg.TransactTime = msg.SendingTime;
        return msg;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        msg.TransactTime = msg.SendingTime;
        msg.CxlType = "";
        setAccount(msg);
        msg.setUserDefinedField(1, msg.Account);
        return msg;
    }

    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
        msg.TransactTime = msg.SendingTime;
        return msg;
    }

    /**
     * Only a null or empty account is replaced: first with the fixed default, then with the
     * account of the order stored for the same ticket, when both the ticket and its order are
     * found.
     */
    private void setAccount(OrderCancel msg) {
        if (msg.Account == null || msg.Account.length() == 0) {
            msg.Account = PARAVANE_DEFAULT_ACCT;
            Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
            if (ticket != null && ticket.getOrder() != null) ((msg)).Account = ticket.getOrder().Account;
        }
    }
}
