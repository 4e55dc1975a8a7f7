/*
 * Answers orders received from counterparties: acknowledging them, sending status responses,
 * accepting or rejecting cancel and replace requests, and rejecting orders. Each action builds an
 * execution or cancel-reject from the ticket, marks its message source via MessageSourceUtility
 * when setMsgSourceFlag is true, and applies it with ticket.execute(..., true). Single-ticket
 * methods throw on failure. Batch methods catch per ticket, log, and return the errors in a list,
 * so one bad ticket does not stop the rest. rejectCancelReplaces and rejectOrders run inside a
 * ProgressAction and throw one RuntimeException at the end. Overloads without the flag pass false.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressAction;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.aldavio.exception.TicketError;
import com.aldavio.message.utils.MessageSourceUtility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class InboundOrders
{

    public static List acknowledgeTickets(Ticket[] tickets)
    {
        return acknowledgeTickets(tickets,false);
    }

    /**
     * Only tickets pending ack or pending new are acknowledged; the rest are skipped with no
     * error. The returned list is empty when nothing failed.
     */
    public static List acknowledgeTickets(Ticket[] tickets, boolean setMsgSourceFlag)
    {
        List errors = new ArrayList();
        for (int i = 0; i < tickets.length; i++)
        {
            Ticket ticket = tickets[i];

            try
            {
                if (ticket.isPendingAck() || ticket.isPendingNew())
                {
                    Execution exec = ticket.createAcknowledgement();
                    if (setMsgSourceFlag)
                        MessageSourceUtility.setCoreActionMessageSource( exec );
                    ticket.execute(exec, true);
                }
            }
            catch (Exception e)
            {
                Log.error("InboundOrders", "acknowledgeTickets", e);
                errors.add(e);
            }
        }
        return errors;
    }

    public static void sendOrderStatusResponse(Ticket pTicket) throws Exception
    {
        sendOrderStatusResponse( pTicket, false );
    }

    /**
     * Does nothing, and raises no error, while the ticket is still pending ack.
     */
    public static void sendOrderStatusResponse(Ticket pTicket, boolean setMsgSourceFlag) throws Exception
    {
        if (!pTicket.isPendingAck())
        {
            Execution exec = pTicket.createOrderStatusResponse();
            if (setMsgSourceFlag)
                MessageSourceUtility.setCoreActionMessageSource( exec );
            pTicket.execute(exec, true);
        }
    }

    public static List sendOrderStatusResponse(Ticket[] tickets)
    {
        return sendOrderStatusResponse(tickets,false);
    }

    /**
     * The returned list holds one exception per failing ticket, in array order.
     */
    public static List sendOrderStatusResponse(Ticket[] tickets, boolean setMsgSourceFlag)
    {
        List errors = new ArrayList();
        for (int i = 0; i < tickets.length; i++)
        {
            try
            {
                sendOrderStatusResponse(tickets[i], setMsgSourceFlag);
            }
            catch (Exception e)
            {
                Log.error("InboundOrders", "sendOrderStatusResponse", e);
                errors.add(e);
            }
        }
        return errors;
    }

    public static void sendCancelAcceptance(Ticket ticket) throws TicketException
    {
        sendCancelAcceptance( ticket, false );
    }

    /**
     * Throws before building anything when the ticket is not open.
     */
    public static void sendCancelAcceptance(Ticket ticket, boolean setMsgSourceFlag) throws TicketException
    {
        if (!ticket.isOpenOrder())
            throw new TicketException(TicketError.order_status_for_ticket_cannot_be_canceled, new Object[]{Fields.getOrderStatusDisplay(ticket.getStatus()), ticket.getID()});

        Execution exec = ticket.createCancel();
        if (setMsgSourceFlag)
            MessageSourceUtility.setCoreActionMessageSource( exec );

        ticket.execute(exec, true);
    }

    public static void sendReplaceAcceptance(Ticket ticket) throws TicketException
    {
        sendReplaceAcceptance( ticket, false );
    }

    /**
     * Same open-status gate as cancel acceptance, but with the replace-specific error code.
     */
    public static void sendReplaceAcceptance(Ticket ticket, boolean setMsgSourceFlag) throws TicketException
    {
        if (!ticket.isOpenOrder())
            throw new TicketException(TicketError.order_status_for_ticket_cannot_be_replaced, new Object[]{Fields.getOrderStatusDisplay(ticket.getStatus()), ticket.getID()});

        Execution exec = ticket.createReplaceConfirmation();
        if (setMsgSourceFlag)
            MessageSourceUtility.setCoreActionMessageSource( exec );
        ticket.execute(exec, true);
    }

    public static void sendOrderReject(Ticket ticket, String orderReject) throws Exception
    {
        sendOrderReject( ticket, orderReject, false );
    }

    public static void sendOrderReject(Ticket ticket, String orderReject, boolean setMsgSourceFlag) throws Exception
    {
        // A null reason becomes an empty string, so createOrderReject always receives a non-null
        // text.
        if (orderReject == null)
            orderReject = "";

        // Rejection is refused when the ticket's status does not allow it; the message shows the
        // status and the ticket ID.
        if (!ticket.isRejectAllowed())
            throw new TicketException(TicketError.order_status_for_ticket_cannot_be_rejected, new Object[]{Fields.getOrderStatusDisplay(ticket.getStatus()), ticket.getID()});

        Execution exec = ticket.createOrderReject(orderReject);
        if (setMsgSourceFlag)
            MessageSourceUtility.setCoreActionMessageSource( exec );

        ticket.execute(exec, true);
    }

    /**
     * No status check is made here; whatever createCancelReject or execute throws propagates to
     * the caller.
     */
    public static void sendCancelReject(Ticket ticket, OrderCancel cancel, boolean setMsgSourceFlag) throws TicketException
    {
        CancelReject cr = ticket.createCancelReject(cancel);

        if (setMsgSourceFlag)
            MessageSourceUtility.setCoreActionMessageSource( cr );

        ticket.execute(cr, true);
    }

    public static void sendCancelReject(Ticket ticket, OrderCancel cancel) throws TicketException
    {
        sendCancelReject( ticket, cancel, false );
    }

    public static void sendCancelReject(Ticket ticket, OrderReplace replace) throws TicketException
    {
        sendCancelReject( ticket, replace, false );
    }

    /**
     * A rejected replace is answered with the same CancelReject type as a rejected cancel.
     */
    public static void sendCancelReject(Ticket ticket, OrderReplace replace, boolean setMsgSourceFlag) throws TicketException
    {
        CancelReject cr = ticket.createCancelReject(replace);

        if (setMsgSourceFlag)
            MessageSourceUtility.setCoreActionMessageSource( cr );

        ticket.execute(cr, true);
    }

    public static List cancelTickets(Ticket[] tickets)
    {
        return cancelTickets( tickets, false );
    }

    /**
     * Accepts only tickets with a pending cancel request; any other ticket adds a
     * cancel_request_is_not_pending error to the list. Throwable is caught, so the list can also
     * hold Errors.
     */
    public static List cancelTickets(Ticket[] tickets, boolean setMsgSourceFlag)
    {
        List errors = new ArrayList();
        for (int i = 0; i < tickets.length; i++)
        {
            Ticket ticket = tickets[i];

            try
            {
                if (!ticket.isCancelRequested())
                    throw new TicketException(TicketError.cancel_request_is_not_pending, new Object[]{ticket.getID()});
                sendCancelAcceptance(ticket, setMsgSourceFlag);
            }
            catch (Throwable e)
            {
                Log.error("InboundOrders", "cancelTickets", e);
                errors.add(e);
            }
        }
        return errors;
    }

    /**
     * Replace counterpart of cancelTickets: only tickets with a pending replace request are
     * accepted, and the rest add replace_request_is_not_pending errors.
     */
    public static List replaceTickets(Ticket[] tickets, boolean setMsgSourceFlag)
    {
        List errors = new ArrayList();
        for (int i = 0; i < tickets.length; i++)
        {
            Ticket ticket = tickets[i];

            try
            {
                if (!ticket.isReplaceRequested())
                    throw new TicketException(TicketError.replace_request_is_not_pending, new Object[]{ticket.getID()});
                sendReplaceAcceptance(ticket, setMsgSourceFlag);
            }
            catch (Throwable e)
            {
                Log.error("InboundOrders", "replaceTickets", e);
                errors.add(e);
            }
        }
        return errors;
    }

    public static List replaceTickets(Ticket[] tickets)
    {
        return replaceTickets(tickets,false);
    }

    public static void rejectCancelReplaces(final Ticket[] tickets)
    {
        rejectCancelReplaces( tickets, false );
    }

    /**
     * Rejects each ticket's pending cancel or replace request inside a ProgressAction. A ticket
     * with neither request pending counts as a failure, and one RuntimeException is thrown after
     * every ticket has been tried.
     */
    public static void rejectCancelReplaces(final Ticket[] tickets, final boolean setMsgSourceFlag)
    {
        String s = (tickets.length == 1) ? "" : "s";
        ProgressAction pa = new ProgressAction("Sending cancel-replace reject" + s + "...", "Cancel-replace reject" + s + " sent.", "Failed to send one or more cancel-replace rejects. See log for details.", true)
                {
            public void run()
            {
                boolean failure = false;
                for (int i = 0; i < tickets.length; i++)
                {
                    Ticket ticket = tickets[i];

                    try
                    {
                        // Cancel is checked before replace, so a ticket reporting both has its
                        // cancel request rejected.
                        if (ticket.isCancelRequested())
                            sendCancelReject(ticket, ticket.getLatestOrderCancel(), setMsgSourceFlag);
                        else if (ticket.isReplaceRequested())
                            sendCancelReject(ticket, ticket.getLatestOrderReplace(), setMsgSourceFlag);
                        else
                            throw new TicketException(TicketError.ticket_has_no_cancel_or_replace_request_pending, new Object[]{ticket.getID()});
                    }
                    catch (Throwable e)
                    {
                        failure = true;
                        Log.error("InboundOrders", "rejectCancelReplaces", e);
                    }
                }

                if (failure)
                    throw new RuntimeException("Failed to send one or more order cancels.");
            }
            };
        pa.invokeLater();
    }

    public static void rejectOrders(final Ticket[] tickets)
    {
        rejectOrders( tickets, false );
    }
    
    /**
     * Asks for an optional reason before rejecting. Cancel or closing the dialog returns null and
     * aborts; an empty entry still proceeds with an empty reason.
     */
    public static void rejectOrders(final Ticket[] tickets, final boolean setMsgSourceFlag)
    {
        // Only a single ticket puts its ID in the title.
        String title = "Reject Order" + (tickets.length == 1 ? (": " + tickets[0].getID()) : "");
        // One ticket reads "reject this order?"; three read "reject these 3 orders?".
        String message = "Are you sure you want to reject th" + (tickets.length == 1 ? "is order?" : "ese " + tickets.length + " orders?");
        message += "\nEnter a reject reason if desired:";

        // Declared final so the anonymous run method can read the entered reason.
        final Object selectedValue = JOptionPane.showInputDialog(MainPTSFrame.getInstance(), message, title, JOptionPane.WARNING_MESSAGE);
        if (selectedValue == null)
            return;

        String s = (tickets.length == 1) ? "" : "s";
        ProgressAction pa = new ProgressAction("Sending order reject" + s + "...", "Order reject" + s + " sent.", "Failed to send one or more order rejects. See log for details.", true)
                {
            public void run()
            {
                boolean failure = false;
                for (int i = 0; i < tickets.length; i++)
                {
                    Ticket ticket = tickets[i];

                    try
                    {
                        sendOrderReject(ticket, (String)selectedValue, setMsgSourceFlag);
                    }
                    catch (Throwable e)
                    {
                        failure = true;
                        Log.error("InboundOrders", "rejectOrders", e);
                    }
                }

                // Thrown only after every ticket has been tried, so one failed reject does not
                // stop the others.
                if (failure)
                    throw new RuntimeException("Failed to send one or more order rejects.");
            }
        };
        pa.invokeLater();
    }
}
