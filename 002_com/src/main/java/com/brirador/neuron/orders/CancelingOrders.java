/*
 * Asks the user to confirm, then sends cancels at three scopes: a whole basket (optionally limited
 * to some symbols), a wave, or individual tickets. Every path reads the shared
 * isAskForConfirmation setting, and when it is off the cancels go out with no dialog. Ticket
 * cancels first pass validateCancelation, which checks user permission and then open status. The
 * multi-ticket path does its checks and cancels inside a ProgressAction started with invokeLater;
 * the basket, wave and single-ticket paths cancel on the calling thread and show errors through
 * ErrorMessages. promptUser builds the dialog: a styled text pane for one ticket, a plain count
 * message for several.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Basket;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.base.Wave;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressAction;
import com.brirador.neuron.gui.ProgressCancelListener;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.aldavio.exception.TicketError;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class CancelingOrders
{
 /**
  * Cancels this basket's orders for the given symbols, after an optional confirmation. aSymbols
  * must be non-null with at least one element, because aSymbols[0] is read; an empty first symbol
  * skips everything and returns false.
  */
 public static boolean promptCancelOrders(Basket aBasket, final String[] aSymbols)
    {
     boolean orderCanceled = false ;
     if (aBasket != null && aSymbols[0].length() != 0)
     {
         if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation())
         {
             // One symbol is named in the title; otherwise the count is shown, so three symbols
             // give "Order Cancel: 3 symbols".
             String title = "Order Cancel: " + (aSymbols.length == 1 ? aSymbols[0] : (aSymbols.length + " symbols"));
             String message = (aSymbols.length == 1)
                 ? "Cancel all '" + aSymbols[0] + "' orders from basket '" + aBasket.getID() + "'?"
                 : "Cancel orders from basket '" + aBasket.getID() + "' for these " + aSymbols.length + " symbols?";

          // Only Yes goes on. No, or closing the dialog, returns false without
          // canceling.
          if (JOptionPane.YES_OPTION != MultiMonitorOptionPane.showConfirmDialog( MainPTSFrame.getInstance(), message, title, (JOptionPane.YES_NO_OPTION)))
             return false ;
         }

         // do it
         try
         {
          aBasket.cancel(aSymbols, ProgressCancelListener.getInstance());
          // Set only after cancel returns, so an exception from cancel leaves the result false.
          orderCanceled = true ;
         }
         catch (Exception ex)
         {
             // Failures are logged and shown to the user, not rethrown; the caller only sees
             // false.
             Log.error( CancelingOrders.class.getName(), "promptCancelOrders", ex );
             ErrorMessages.showError( ex );
         }
     }
     return orderCanceled ;
    }

    /**
     * Cancels every order in the basket. A null basket returns false without prompting.
     */
    public static boolean promptCancelOrders(Basket aBasket)
    {
     boolean orderCanceled = false ;
     if (aBasket == null)
      return orderCanceled ;

     // This if has no braces, so its body is only the nested if below. With confirmation off, the
     // return is skipped and the cancel proceeds.
     if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation())

      if (JOptionPane.YES_OPTION != MultiMonitorOptionPane.showConfirmDialog(MainPTSFrame.getInstance(),
                "Cancel all orders from basket '" + aBasket.getID() + "'?", "Order Cancel", (JOptionPane.YES_NO_OPTION)))
       return orderCanceled ;

     // do it
     try
     {
      aBasket.cancel(ProgressCancelListener.getInstance());
      orderCanceled = true ;
     }
     catch (Exception ex)
     {
         Log.error( CancelingOrders.class.getName(), "promptCancelOrders", ex );
         ErrorMessages.showError( ex );
     }
 return orderCanceled ;
    }

    /**
     * Confirms and cancels all open tickets in the specified wave.
     */
    public static boolean promptCancelOrders(Wave wave)
    {
        if (wave == null)
            return false;

        // A wave with exactly one ticket goes through the single-ticket path instead. That path
        // validates permission and open status and shows the detailed ticket dialog rather than
        // the wave prompt.
        if (wave.getNumTickets() == 1)
            return promptCancelTicket((Ticket)wave.getTickets().get(0));

        if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation())
        {
            String title = "Cancel Wave: " + wave.getID();
            String message = "Cancel all open orders on wave '" + wave.getID() + "'?";

            if (JOptionPane.YES_OPTION != MultiMonitorOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), message, title, (JOptionPane.YES_NO_OPTION)))
                return false;
        }

        // do it
        try
        {
            // Returns true as soon as wave.cancel returns; any exception falls to the catch and
            // yields false.
            wave.cancel(ProgressCancelListener.getInstance());
            return true;
        }
        catch (Exception ex)
        {
            Log.error( CancelingOrders.class.getName(), "promptCancelOrders", ex );
            ErrorMessages.showError( ex );
            return false;
        }
    }

    /**
     * Permission is checked before status, so a closed ticket the user may not cancel reports the
     * permission error.
     */
    private static void validateCancelation(Ticket pTicket) throws Exception
    {
        if (!ZConnection.getInstance().getUserProfile().canCancel(pTicket))
            throw new TicketException(TicketError.user_does_not_have_permission_to_cancel_ticket, new Object[]{pTicket.getID()});

        if (!pTicket.isOpenOrder())
            throw new TicketException(TicketError.order_status_for_ticket_cannot_be_canceled, new Object[]{Fields.getOrderStatusDisplay(pTicket.getStatus()), pTicket.getID()});
    }

    /**
     * Only shows the confirmation for the tickets under the given parent.
     */
    public static void promptCancelTickets(final Ticket[] tickets, Component parent)
    {
        promptUser( parent, tickets );
    }

    /**
     * A null or empty array returns silently. After a Yes, every ticket is validated and cancelled
     * on its own, so one failure does not stop the rest.
     */
    public static void promptCancelTickets(final Ticket[] tickets)
    {
        if (tickets == null || tickets.length == 0)
            return;

        if (!promptUser(MainPTSFrame.getInstance(), tickets))
            return;

        // Plural suffix: one ticket gives "Sending order cancel...", two give "Sending order
        // cancels...".
        String s = (tickets.length == 1) ? "" : "s";
        ProgressAction pa = new ProgressAction("Sending order cancel" + s + "...","Order cancel" + s + " sent.","Failed to send one or more order cancels. See log for details.",true){
            public void run(){
                boolean failure = false;
                for (int i = 0; i < tickets.length; i++)
                {
                    try
                    {
                        validateCancelation(tickets[i]);
                        tickets[i].cancel(ProgressCancelListener.getInstance());
                    }
                    catch (Exception e)
                    {
                        failure = true;
                        Log.error("CancelingOrders", "promptCancelTickets", e);
                    }
                }

                // Thrown only after the loop has tried every ticket, so the ProgressAction ends in
                // failure while each error is already logged.
                if (failure)
                    throw new RuntimeException("Failed to send one or more order cancels.");
            }
        };
        pa.invokeLater();
    }

    public static boolean promptCancelTicket(Ticket ticket)
    {
        // Uses the main frame as the dialog parent.
        return promptCancelTicket(MainPTSFrame.getInstance(), ticket);
    }

    /**
     * Validation runs before the prompt, so a ticket that cannot be cancelled shows an error and
     * no confirmation. Any exception from validation or cancel is shown under "Problem canceling
     * ticket" and returns false.
     */
    public static boolean promptCancelTicket(Component parentComponent, Ticket ticket)
    {
        try
        {
            validateCancelation(ticket);

            if (!promptUser( parentComponent, new Ticket[] { ticket } ))
                return false;

            ticket.cancel(ProgressCancelListener.getInstance());
        }
        catch (Exception e)
        {
            ErrorMessages.showError( parentComponent, e, "Problem canceling ticket" );
            return false;
        }

        return true;
    }

    /**
     * Returns true with no dialog when confirmation is off; otherwise true only if the user picks
     * Yes. With several tickets the title stays null.
     */
    private static boolean promptUser( Component parentComponent, Ticket[] tickets)
    {
        if (!GuiConfigManager.getInstance().getConfig().isAskForConfirmation())
            return true;

        String message = null;
        String title = null;
        boolean ans;
        Document doc;
        SimpleAttributeSet attrs;

        Object[] obj = new Object[4];
        JTextPane textPane = new JTextPane();
        // The panel background is reused so the text pane blends into the dialog.
        Color cc = (Color)UIManager.get("Panel.background");

        if (tickets.length == 1)
        {
            Ticket ticket = tickets[0];

            ZOrder order = ticket.getOrder();
            String total = Quant.getDisplayQuantityInString(ticket.getOrderQuantity());
            // The price is shown with two decimal places.
            String price = Quantity.formatDecimal(order.getPrice(), 2);
            String temp = Fields.getSideDisplay(order.Side) + " " + total + " " + order.getSymbolWithSuffix() +" @" + price;
            // The title becomes "Order Cancel: " followed by the side, quantity, symbol and price
            // line.
            title = "Order Cancel" + (tickets.length == 1 ? (": " + temp) : "");
            textPane.setBackground(cc);

            obj[0] = "Attempt to Cancel:\n"  ;
            obj[1] = temp +" (" + ticket.getLocalSendingTime()+ ")\n";
            obj[2] = "Order ID:" + order.getClOrdID() + "\n";
            obj[3] = "Would you like to cancel the remaining?";

            // build the styled message, with the order line in bold
            try
            {
              doc = textPane.getDocument();
              attrs = new SimpleAttributeSet();
              StyleConstants.setBackground(attrs, cc);
              // Each piece is appended at the current document length, so the four pieces keep
              // their order.
              for (int loop = 0; loop < obj.length ; loop++)
              {
                // Only obj[1], the order line, is bold. Bold is cleared after every insert so it
                // does not carry over to the next piece.
                if (loop == 1)StyleConstants.setBold(attrs, true);
                doc.insertString( doc.getLength(), (String)obj[loop], attrs );
                StyleConstants.setBold(attrs, false);
              }
            }
            catch (Exception e) {}
        }
        else
            message = "Would you like to cancel these " + tickets.length + " orders?";

        // One ticket shows the styled text pane as the dialog message; several tickets show the
        // plain string.
        if (tickets.length == 1)
          ans = JOptionPane.YES_OPTION == MultiMonitorOptionPane.showConfirmDialog(parentComponent, textPane, title, (JOptionPane.YES_NO_OPTION));
        else
            ans = JOptionPane.YES_OPTION == MultiMonitorOptionPane.showConfirmDialog(parentComponent, message, title, (JOptionPane.YES_NO_OPTION));

        return ans;

    }

}
