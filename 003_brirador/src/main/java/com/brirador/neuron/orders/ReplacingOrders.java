/*
 * Opens the two ways to replace a working ticket: an editing panel, or a direct replace to a given
 * price and quantity after an optional yes/no confirmation. Both paths first run
 * validateReplacement, which throws when the ticket is outside the user's group or cannot be
 * replaced. Any exception on either path ends as an error dialog titled with the ticket ID instead
 * of reaching the caller.
 */
package com.brirador.neuron.orders;

import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.OrderCancelReplacePanel;
import com.brirador.neuron.gui.ProgressReplaceListener;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;

import javax.swing.JOptionPane;

/**
 * Handles order replace interface.
 */
public class ReplacingOrders {

    /**
     * Shows the cancel/replace panel loaded with the ticket; the panel's dialog carries out the
     * replace, so nothing is sent from this method.
     */
    public static void promptReplaceTicket(Ticket ticket) {
        try {
            validateReplacement(ticket);
            OrderCancelReplacePanel panel = new OrderCancelReplacePanel();
            panel.replaceOrder(ticket);
            panel.showDialog(MainPTSFrame.getInstance(), "Replace Order");
        } catch (Exception e) {
            ErrorMessages.showErrorMessage("Order Replace: " + ticket.getID(), e);
        }
    }


    /**
     * The ticket keeps its order type only when that type needs a price; otherwise the type
     * becomes "2", so the given price is always paired with a type that takes one.
     */
    public static void promptReplaceTicket(Ticket ticket, double price, long quantity) {
        try {
            validateReplacement(ticket);
            String orderType = ticket.getOrderType();
            if (!ZOrder.requiresPrice(orderType)) {
                orderType = "2"; //limit
            }
            ReplaceData data = new ReplaceData(orderType, 24, price);
            data.setOrderQty(quantity);
            // The replace is sent only when promptReplace returns true, which happens at once if
            // confirmation is turned off in the GUI config.
            if (promptReplace(ticket, data)) {
                ticket.replace(data, ProgressReplaceListener.getInstance());
            }
        } catch (Exception e) {
            ErrorMessages.showErrorMessage("Order Replace: " + ticket.getID(), e);
        }
    }


    /**
     * Group membership is checked before replaceability, so a ticket from another group gets the
     * group message even if its status would also forbid a replace.
     */
    private static void validateReplacement(Ticket ticket) throws Exception {
        if (!ticket.belongsToUserGroup()) {
            throw new TicketException("Ticket '" + ticket.getID() + "' belongs to a different User Group.");
        }
        if (!ticket.isReplaceAllowed()) {
            throw new TicketException(Fields.getOrderStatusDisplay(ticket.getStatus()) + " ticket '" + ticket.getID() + "' cannot be replaced.");
        }
    }

    private static boolean promptReplace(Ticket ticket, ReplaceData data) {
        if (!GuiConfigManager.getInstance().getConfig().isAskForConfirmation()) {
            return true;
        }
        String title = "Order Replace: " + ticket.getID();
        // The balance is the order quantity minus the cumulative filled quantity; an order of 1000
        // with 300 filled shows a balance of 700 out of 1000.
        String balanceLeft = Quantity.formatLong(ticket.getOrderQty() - ticket.getCumQty());
        String orderQty = Quantity.formatLong(ticket.getOrderQty());
        String display = Fields.getDisplay(Fields.ORDTYPE, data.getOrderType());
        String replaceQty = Quantity.formatLong(data.getOrderQty());
        String priceDelta = Double.toString(data.getPriceDelta());
        ZOrder order = ticket.getOrder();
        String message = Fields.getSideDisplay(order.Side) + " '" + order.getSymbolWithSuffix() + "', sent: " + ticket.getLocalSendingTime() +
                         "\nBalance left: " + balanceLeft + " out of " + orderQty + "\nReplace to a " + display + " order, " + replaceQty +
                         " at " + priceDelta + "?";
        // Returns true only for Yes; No or closing the dialog returns false and no replace is
        // sent.
        return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), message, title, JOptionPane.YES_NO_OPTION);
    }

}
