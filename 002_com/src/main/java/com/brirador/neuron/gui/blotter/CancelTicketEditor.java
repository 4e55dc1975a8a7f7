/*
 * Cancels the open-order tickets of a quick-cancel cell once the renderer confirms the cell is
 * active, logging their IDs before opening the ticket cancel dialog.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Ticket;
import com.brirador.neuron.gui.OrderModificationPanel;
import com.brirador.utils.Log;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.util.ArrayList;

/**
 * <B>Description:</B><BR>
 *
 * Quick Cancel Editor for OutboundTickets.<BR>
 */
public class CancelTicketEditor extends AbstractCancelEditor 
{
  /**
   * Constructor
   */
  public CancelTicketEditor(CancelTicketRenderer r) 
  {
    super(r);
  }
  
  /**
   * Do the ticket cancel operation.
   */
  @Override
  public void doOperation() 
  {
    if (renderer.shouldActivateComponent())
    {
      ArrayList<Ticket> ticketList = new ArrayList<Ticket>();
      ArrayList<String> idList = new ArrayList<String>();
      
      for (int i = 0, length = values.length; i < length; i++) 
      {
        // Each value is cast to Ticket, and tickets that are not open orders are skipped, so
        // ticketList and idList hold the same tickets in the same order.
        Ticket ticket = (Ticket)values[i];
            
        if (ticket.isOpenOrder())
        {
          idList.add(ticket.getID());
          ticketList.add(ticket);
        }
      }

      // The cancel_action message comes from the renderer's resource bundle, with the ID list as
      // its argument.
      ResourceBundleUtility resourceBundleUtility =
          ((AbstractQuickCancelRenderer)renderer).getResourceBundleUtility();
      
      Log.userEvent(resourceBundleUtility.getMessage("cancel_action", new Object[] {idList}));
      OrderModificationPanel.showTicketDialog((short) 0,
          ticketList.toArray(new Ticket[ticketList.size()]));
    }
  }
}
