package com.brirador.neuron.orders;

import com.brirador.base.Quant;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.OrderCancelReplacePanel;
import com.brirador.neuron.gui.ProgressReplaceListener;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.validator.ConfirmValidation;
import com.brirador.neuron.gui.validator.ConfirmValidationFactory;
import com.brirador.neuron.gui.validator.ConfirmValidationListener;
import com.brirador.neuron.gui.validator.ReplaceConfirmValidationListener;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.InfoMessages;
import com.brirador.utils.Log;
import com.aldavio.exception.TicketError;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JOptionPane;

/**
 * Class for replacing orders.
 */
public class ReplacingOrders
{
	/**
	 * Built once when the class loads and used only through formatPrice, which takes the lock.
	 */
	private static final NumberFormat PRICE_FORMAT = createPriceFormat();


    /**
     * Prompts to replace a ticket with another.
     * @param ticket the ticket to replace
     */
    public static void promptReplaceTicket(Ticket ticket)
    {
        try
        {
            // Validation runs before the panel is built, so a ticket that cannot be replaced never
            // opens a dialog. The TicketException is reported by the catch below with the ticket
            // ID.
            validateReplacement(ticket);

            OrderCancelReplacePanel ordercancelrp = new OrderCancelReplacePanel(ticket);

            // set the defaults for the replace order.
            ordercancelrp.replaceOrder(ticket);

            // prompt the user
            ordercancelrp.showDialog(MainPTSFrame.getInstance(), "Replace Order");
        }
        catch (Exception e)
        {
            Log.warning(ReplacingOrders.class.getName(), "promptReplaceTicket", e);
            // This catch also covers runtime exceptions from building or showing the panel, not
            // only validation failures.
            ErrorMessages.showErrorByKey(
                "ticket_replace", e, ErrorMessages.NO_REPLACE, new Object[]{ticket.getID()});
        }
    }

    /**
     * Prompts to replace a ticket with another (with Order Quantity changed).
     * @param parentComponent the parent component
     * @param ticket the ticket to replace
     * @param pOrdQty quantity to replace the ticket with
     */
    public static void promptReplaceTicket(Component parentComponent, Ticket ticket, double pOrdQty)
    {
        try
        {
        	validateReplacement(ticket);

            ReplaceData rdata = new ReplaceData("1");
            rdata.setOrderQuantity(pOrdQty);
            promptReplace(parentComponent, ticket, rdata);
        }
        catch (Exception e)
        {
            Object[] titleReplace = new Object[] {ticket.getID()};
            ErrorMessages.showErrorByKey("ticket_replace", e, ErrorMessages.NO_REPLACE, titleReplace);
        }
    }

    /**
     * Prompts to replace a ticket with another (with Order Quantity changed).
     * @param ticket the ticket to replace
     * @param qty quantity to replace the ticket with
     */
    public static void promptReplaceTicket(Ticket ticket, double qty)
    {
        promptReplaceTicket(MainPTSFrame.getInstance(), ticket, qty);
    }

    /**
     * Prompts to replace a ticket with another (with price and quantity changed).
     * @param ticket the ticket to replace
     * @param price new price
     * @param quantity new quantity
     */
    public static void promptReplaceTicket(Ticket ticket, double price, double quantity)
    {
        promptReplaceTicket(MainPTSFrame.getInstance(), ticket, price, quantity);
    }

    /**
     * Prompts to replace a ticket with another (with price and quantity changed).
     * Order types without a price are replaced as type "2".
     * @param parentComponent the parent component
     * @param ticket the ticket to replace
     * @param price new price
     * @param quantity new quantity
     */
    public static void promptReplaceTicket(Component parentComponent, Ticket ticket, double price, double quantity)
    {
        try
        {
        	validateReplacement(ticket);

            String orderType = ticket.getOrdType();
            // A type that takes no price is switched to "2" so the supplied price is carried by
            // the replacement. A priced type keeps the ticket's own type.
            if (!ZOrder.requiresPrice(orderType))
            {
                orderType = "2";
            }

            ReplaceData rdata = new ReplaceData(orderType, 24, price);
            rdata.setOrderQuantity(quantity);
            promptReplace(parentComponent, ticket, rdata);
        }
        catch (Exception e)
        {
            Object[] titleReplace = new Object[] {ticket.getID()};
            ErrorMessages.showErrorByKey(parentComponent, "ticket_replace", e, ErrorMessages.NO_REPLACE, titleReplace);
        }
    }

    /**
     * Prompts to replace a ticket with another.
     * @param ticket the ticket to replace
     * @param rdata replace data from replace form
     */
    public static void promptReplace(Ticket ticket, ReplaceData rdata)
    {
        promptReplace(MainPTSFrame.getInstance(), ticket, rdata);
    }

    /**
     * Prompts to replace a ticket with another.
     * @param parentComponent the parent component
     * @param ticket the ticket to replace
     * @param rdata replace data from replace form
     */
    public static void promptReplace(Component parentComponent, Ticket ticket, ReplaceData rdata)
    {
        ConfirmValidationListener listener = new ReplaceConfirmValidationListener(ticket, rdata);
        promptReplace(parentComponent, ticket, rdata,listener);
    }

    /**
     * Prompts to replace a ticket with another, or replaces it directly
     * when confirmation is turned off.
     * @param parentComponent the parent component
     * @param ticket the ticket to replace
     * @param rdata replace data from replace form
     * @param listener the confirmation listener
     */
    public static void promptReplace(Component parentComponent, Ticket ticket, ReplaceData rdata,
		ConfirmValidationListener listener)
    {
    	// With confirmation turned off, the replace is sent at once and the listener is never
    	// called.
    	if (!GuiConfigManager.getInstance().getConfig().isAskForConfirmation())
    	{
    		ticket.replace(rdata, ProgressReplaceListener.getInstance());
    		return;
    	}

        ConfirmValidation cv = ConfirmValidationFactory.getConfirmValidation();
        cv.confirmReplace(parentComponent, rdata, listener, ticket);
    }

    /**
     * Asks the user to confirm replacing several tickets.
     * @param tickets the tickets to replace
     * @param rdata replace data
     * @return true if the user wants to replace, false otherwise
     */
    public static boolean promptReplace(Ticket[] tickets, ReplaceData rdata)
    {
        String title = InfoMessages.getTitle("ticket_replace", new Object[] {tickets.length + " tickets"});

        double balance = 0;
        double total = 0;

        for (Ticket ticket : tickets)
        {
            // Balance is the unfilled quantity summed over all tickets. For example, orders of
            // 1000 and 1000 with 400 and 0 filled give balance 1600 and total 2000. An empty array
            // gives 0 for both.
            balance += ticket.getOrderQuantity() - ticket.getCumQuantity();
            total += ticket.getOrderQuantity();
        }

        String balanceStr = Quant.getDisplayQuantityInString(balance);
        String totalStr = Quant.getDisplayQuantityInString(total);

        String newType = Fields.getDisplay(Fields.ORDTYPE, rdata.getOrderType());
        // The price shown is the delta carried in rdata, not an absolute price.
        String newPrice = formatPrice(rdata.getPriceDelta());

        String message = InfoMessages.getMessage("tickets_replace",
            new Object[] {balanceStr, totalStr, newType, newPrice});

        // JOptionPane.OK_OPTION and YES_OPTION are both 0, so choosing Yes returns true. No, or
        // closing the dialog (CLOSED_OPTION), returns false.
        return JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(
            MainPTSFrame.getInstance(), message, title, JOptionPane.YES_NO_OPTION);
    }

    /**
     * Checks to see if the replacements can occur.
     * @throws Exception if the ticket can't be replaced
     */
    public static void validateReplacement(Ticket ticket) throws Exception
    {
        ZConnection zconn = ZConnection.getInstance();

        // The checks run in this order and only the first failure is thrown. A user without
        // replace permission gets that error whatever state the ticket is in.
        if (!zconn.getUserProfile().canReplace(ticket))
        {
            throw new TicketException(
                TicketError.user_does_not_have_permission_to_replace_ticket, new Object[]{ticket.getID()});
        }
        else if (ticket.isPendingAck())
        {
            throw new TicketException(
                TicketError.order_is_not_yet_acknowledged, new Object[]{ticket.getID()});
        }
        else if (!ticket.isOpenOrder())
        {
            throw new TicketException(
                TicketError.ticket_is_not_an_open_order, new Object[]{ticket.getID()});
        }
        else if (ticket.isCancelRequested())
        {
            throw new TicketException(
                TicketError.cancel_request_is_already_pending_error, new Object[]{ticket.getID()});
        }
        else if (ticket.isReplaceRequested())
        {
            throw new TicketException(
                TicketError.replace_request_is_already_pending_error, new Object[]{ticket.getID()});
        }
    }

    /**
     * @param price
     * @return format string.
     */
    private static String formatPrice(double price)
    {
        // PRICE_FORMAT is one shared static instance and NumberFormat keeps mutable state while
        // formatting, so every use is locked on it.
        synchronized (PRICE_FORMAT)
        {
            return PRICE_FORMAT.format(price);
        }
    }

    /**
     * @return a grouped number format with two fraction digits
     */
    private static NumberFormat createPriceFormat()
    {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(true);
        // Minimum and maximum are both 2, so values are padded and rounded to two decimals. For
        // example, 5 gives "5.00" and 1234.567 gives "1,234.57" where the default locale uses
        // those separators.
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);

        return format;
    }


}
