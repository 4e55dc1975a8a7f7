package com.brirador.neuron.orders;

import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderReplace;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.aldavio.exception.TicketError;
import com.aldavio.message.utils.MessageSourceUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods for use when sending fixtrade messages to the server.
 */
public class OutboundOrders
{
    /**
     * Uses <code>manualCancelReject()</code> to reject the cancel or replace request.
     * <p>
     * SenderCompID will be set to <code>"PAPER"</code>.
     * <p>
     * SenderSubID will be set to Ticket's TargetCompID.
     * <p>
     * Reject text will be set to <code>"ManualReject"</code>.
     */
    public static void sendCancelReject(Ticket ticket, boolean isCancel)
        throws Throwable
    {
        // The message-source flag defaults to off.
        sendCancelReject(ticket, isCancel, false);
    }

    /**
     * Uses <code>manualCancelReject()</code> to reject the cancel or replace request with the specified setMsgSourceFlag.
     * <p>
     * SenderCompID will be set to <code>"PAPER"</code>.
     * <p>
     * SenderSubID will be set to Ticket's TargetCompID.
     * <p>
     * Reject text will be set to <code>"ManualReject"</code>.
     */
    public static void sendCancelReject(Ticket ticket, boolean isCancel, boolean setMsgSourceFlag)
        throws Throwable
    {
        // true builds a reject for a pending cancel, false for a pending replace.
        CancelReject cr = ticket.createCancelReject(isCancel);

        cr.SenderCompID = "PAPER";
        cr.SenderSubID = ticket.getTargetCompID();
        cr.Text = "ManualReject";

		if ( setMsgSourceFlag )
		{
			// The message-source tag is added only when the caller asks for it.
			MessageSourceUtility.setCoreActionMessageSource(cr);
		}

        ZConnection.getInstance(); // guarantee initialization
        ZConnection.getTransactionManager().manualCancelReject(cr, null, true, false);
    }

    /**
     * Creates a cancel reject for the given replace request and executes it on the ticket.
     */
    public static void sendCancelReject(Ticket ticket, OrderReplace or)
        throws TicketException
    {
        // Unlike the overloads above, this one executes the reject on the ticket itself instead of
        // going through the transaction manager.
        CancelReject cr = ticket.createCancelReject(or);

        ticket.execute(cr, true);
    }

    public static List acknowledgeTickets(Ticket[] tickets)
    {
    	return acknowledgeTickets(tickets, false);
    }

    public static List acknowledgeTickets(Ticket[] tickets, boolean setMsgSourceFlag)
    {
        // Delegates to InboundOrders with the same flag.
        return InboundOrders.acknowledgeTickets(tickets, setMsgSourceFlag);
    }

    public static void rejectOrders(Ticket[] tickets)
    {
    	rejectOrders(tickets, false);
    }

    public static void rejectOrders(Ticket[] tickets, boolean setMsgSourceFlag)
    {
        InboundOrders.rejectOrders(tickets, setMsgSourceFlag);
    }

    public static List rejectCancelReplaces(Ticket[] tickets)
    {
    	return rejectCancelReplaces(tickets, false);
    }

    /**
     * Failures are logged and collected instead of thrown, so one bad ticket does not stop the
     * rest. An empty result means every ticket was rejected, and a null entry shows up as a
     * NullPointerException in the list.
     */
    public static List rejectCancelReplaces(Ticket[] tickets, boolean setMsgSourceFlag)
    {
        List errors = new ArrayList();
        for (int i=0; i< tickets.length; i++)
        {
            Ticket ticket = tickets[i];
            try
            {
                // Cancel is checked first, so a ticket with both requests pending gets a cancel
                // reject.
                if (ticket.isCancelRequested())
                {
                    sendCancelReject(ticket, true, setMsgSourceFlag);
                }
                else if(ticket.isReplaceRequested())
                {
                    sendCancelReject(ticket, false, setMsgSourceFlag);
                }
                else
                {
                    // A ticket with neither request pending is reported through the errors list,
                    // not skipped.
                    throw new TicketException( TicketError.ticket_has_no_cancel_or_replace_request_pending,
                    		new Object[]{ ticket.getID() } );
                }
            }
            catch (Throwable e)
            {
                Log.error("OutboundOrders", "rejectCancelReplaces", e);
                errors.add( e );
            }
        }
        return errors;
    }
}
