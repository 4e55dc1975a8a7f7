/*
 * A tree node wrapping a Ticket. Most getters read through to the ticket held as user object,
 * while status and id are copied when the node is built. The no-argument form wraps a new empty
 * Ticket with a false flag and sets no type, status or id.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;

public class TicketNode extends AbstractNode
{
   String status;

   public static final int NOTSENT = 1;
   public static final int SENT = 2;
   public static final int PARTFILLED = 3;
   public static final int FILLED = 4;
   public static final int CANCELED = 5;

   public TicketNode()
   {
      super(new Ticket(), false);
   }

   public TicketNode(Ticket t)
   {
      super(t, true);
      type = "ticket";
      // A snapshot: later status changes on the ticket do not reach getStatus.
      status = t.getStatus();
      id = t.getID();
   }

   public TicketNode(Ticket t, boolean tf)
   {
      super(t, tf);
      type = "ticket";
      status = t.getStatus();
      id = t.getID();
   }

   public long getCumQty()
   {
      return ((Ticket)getUserObject()).getCumQty();
   }

   public double getOrderQty()
   {
      return ((Ticket)getUserObject()).getOrderQuantity();
   }

   public String getOrderID()
   {
      return ((Ticket)getUserObject()).getOrder().getOrderID();
   }

   public String getLastMkt()
   {
      return ((Ticket)getUserObject()).getLastMkt();
   }

   public double getAvgPx()
   {
      return ((Ticket)getUserObject()).getAvgPx();
   }

   public String toString()
   {
      // Delegates to the source object rather than the user object.
      return ((Ticket)getSource()).toString();
   }

   public String getType()
   {
      return type;
   }

   public ZOrder getZOrder()
   {
      return ((Ticket) getUserObject()).getOrder();
   }

   public String getStatus()
   {
      return status;
   }

   public int getValidExecutions()
   {
      // Always zero; no executions are counted.
      return 0;
   }

   public double getTotalPrice()
   {
      return ((Ticket)getUserObject()).getTotalPrice();
   }

   public Ticket getTicket()
   {
      return ((Ticket)getUserObject());
   }

}
