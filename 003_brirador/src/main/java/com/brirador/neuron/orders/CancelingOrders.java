/*
 * Confirms with the user and then sends order cancels for a basket's symbols, for a whole wave,
 * for one ticket or for a set of tickets. The question is asked only when the GUI config has
 * confirmation turned on; otherwise the cancel goes out at once. Basket and wave cancels run only
 * after MultiuserUtilities grants the basket lock, and release it in finally. Ticket cancels
 * instead pass validateCancelation, which rejects tickets from another user group or tickets that
 * are no longer open. Failures are logged or shown to the user rather than thrown back to the
 * caller.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.base.Wave;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressAction;
import com.brirador.neuron.gui.ProgressCancelListener;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;

import java.awt.Component;

import javax.swing.JOptionPane;

public class CancelingOrders {

    public static void promptCancelOrders(Basket b, String[] symbols) {
        // Needs at least one element in symbols; an empty first symbol counts as nothing to cancel
        // and returns without a prompt.
        if (b == null || symbols[0].length() == 0) {
            return;
        }

        if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation()) {
            // One symbol is shown by name; several are shown by count, so three symbols give the
            // title "Order Cancel: 3 symbols".
            String symbolStr = symbols.length == 1
                    ? symbols[0] : symbols.length + " symbols";
            String title = "Order Cancel: " + symbolStr;
            String question = symbols.length == 1
                    ? "Cancel all '" + symbols[0] + "' orders from basket '" + b.getID() + "'?"
                    : "Cancel orders from basket '" + b.getID() + "' for these "
                    + symbols.length + " symbols" + "?";
            Component c = MainPTSFrame.getInstance();
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(c, question, title, JOptionPane.YES_NO_OPTION)) {
                return;
            }
        }
        // The cancel is sent only when the lock is granted. The finally block releases only a lock
        // this method holds, so a refused lock is never released here.
        if (MultiuserUtilities.getLockOrMessage(b)) {
            try {
                b.cancel(symbols, ProgressCancelListener.getInstance());
            } catch (Exception e) {
                ErrorMessages.logAndDisplayException(e);
            }
            finally {
                b.releaseLock();
            }
        }

    }

    public static boolean promptCancelOrders(Wave w) {
        if (w == null) return false;

        // A one-ticket wave goes through the ticket path, which validates the ticket and asks the
        // ticket-specific question but takes no basket lock.
        if (w.getNumTickets() == 1) {
            return promptCancelTicket((Ticket) w.getTickets().get(0), MainPTSFrame.getInstance());
        }

        if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation()) {
            String title = "Cancel Wave: " + w.getID();
            String question = "Cancel all open orders on wave '" + w.getID() + "'?";
            Component c = MainPTSFrame.getInstance();
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(c, question, title, JOptionPane.YES_NO_OPTION)) {
                return false;
            }
        }
        Basket b = w.getBasket();

        if (MultiuserUtilities.getLockOrMessage(b)) {
            try {
                w.cancel(ProgressCancelListener.getInstance());
            } catch (Exception e) {
                ErrorMessages.logAndDisplayException(e);
                return false;
            }
            finally {
                b.releaseLock();
            }
            // True only when the lock was granted and the wave cancel ran without an exception.
            return true;
        }
        return false; // lock is not available
    }

    /**
     * Checks the user group first, so a ticket from another group gets that message even if it is
     * also closed.
     */
    private static void validateCancelation(Ticket t) throws Exception {
        if (!t.belongsToUserGroup()) {
            throw new TicketException("Ticket '" + t.getID() + "' belongs to a different User Group.");
        }

        if (!t.isOpenOrder()) {
            throw new TicketException(Fields.getOrderStatusDisplay(t.getStatus()) +
                    " ticket '" + t.getID() + "' cannot be canceled.");
        }
    }

    public static void promptCancelTickets(final Ticket[] tickets, final Component parent) {

        // Asks once for the whole array; each ticket is validated only later, inside the progress
        // action.
        if (promptCancel(tickets, parent)) {
            // Makes the messages agree in number, for example "Sending order cancels..." for two
            // or more tickets.
            final String plural = tickets.length == 1 ? "" : "s";
            new ProgressAction(
                    "Sending order cancel" + plural + "...",
                    "Order cancel" + plural + " sent.",
                    "Failed to send one or more order cancels. See log for details.",
                    true) {
                public void run() {
                    boolean error = false;
                    // Each ticket is tried on its own, so a failed validation or cancel is logged
                    // and the loop moves on to the remaining tickets.
                    for (int i = 0; i < tickets.length; i++) {
                        try {
                            validateCancelation(tickets[i]);
                            tickets[i].cancel(ProgressCancelListener.getInstance());
                        } catch (Exception e) {
                            error = true;
                            Log.error("CancelingOrders", "promptCancelTickets", e);
                        }
                    }
                    if (error) {
                        // Thrown only after every ticket has been tried, so the action ends as
                        // failed if any one cancel failed.
                        throw new RuntimeException("Failed to send one or more order cancels.");
                    }
                }
            }.invokeLater();
        }
    }

    public static boolean promptCancelTicket(Ticket t, Component parent) {
        try {
            // Validation comes before the prompt, so a ticket that can't be canceled shows an
            // error without asking the question.
            validateCancelation(t);
            if (promptCancel(new Ticket[]{t}, parent)) {
                t.cancel(ProgressCancelListener.getInstance());
                return true;
            }
        } catch (Exception e) {
            ErrorMessages.showErrorMessage(e);
        }
        return false;
    }

    private static boolean promptCancel(Ticket[] tickets, Component parent) {
        // No prompt when confirmation is turned off.
        if (!GuiConfigManager.getInstance().getConfig().isAskForConfirmation()) {
            return true;
        }

        // The ticket ID appears in the title only for a single ticket.
        String title = "Order Cancel" + (tickets.length == 1 ? ": " + tickets[0].getID() : "");
        String question;

        if (tickets.length == 1) {
            Ticket t = tickets[0];
            ZOrder order = t.getOrder();

            // Remaining balance is order quantity minus cumulative filled quantity; an order of
            // 1000 with 400 filled shows "Balance left: 600 out of 1000".
            String balanceLeft = Quantity.formatLong(t.getOrderQty() - t.getCumQty());
            String orderQty = Quantity.formatLong(t.getOrderQty());
            question = Fields.getSideDisplay(order.Side) + " '" + order.getSymbolWithSuffix()
                    + "', sent: " + t.getLocalSendingTime()
                    + "\nBalance left: " + balanceLeft + " out of " + orderQty
                    + "\nWould you like to cancel the remaining?";

        } else {
            question = "Would you like to cancel these " + tickets.length + " orders?";
        }

        // Closing the dialog counts as no; only YES returns true.
        return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION);
    }
}
