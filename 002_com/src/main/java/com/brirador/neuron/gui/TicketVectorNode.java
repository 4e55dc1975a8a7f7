/*
 * A tree node for a TicketVector, labelled "Tickets" and with a null type.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.TicketVector;

public class TicketVectorNode extends AbstractNode
{
   public TicketVectorNode(TicketVector ev)
   {
      super((IData) ev, true);
   }

   public TicketVectorNode(TicketVector ev, boolean tf)
   {
      super((IData) ev, tf);
   }

   public String getType()
   {
      return null;
   }

   public String toString()
   {
      return "Tickets";
   }
}
