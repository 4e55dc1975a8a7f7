/*
 * Maps a data object to the tree node and the table model that display it, picking the concrete
 * class through a chain of instanceof tests. createNode wraps the object in the matching node, and
 * createTableModel builds the matching model and passes the object to it through setSource. Both
 * run their tests in order and take the first match. Both return null for null input, since
 * instanceof is false for null, and for any type that no branch names.
 */
package com.brirador.neuron.client;

import com.brirador.base.Basket;
import com.brirador.base.FillInfo;
import com.brirador.base.SuperTicket;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.DKTrade;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.BasketNode;
import com.brirador.neuron.gui.CancelRejectNode;
import com.brirador.neuron.gui.DKTradeNode;
import com.brirador.neuron.gui.ExecutionNode;
import com.brirador.neuron.gui.FillInfoNode;
import com.brirador.neuron.gui.MessageVectorNode;
import com.brirador.neuron.gui.OrderCancelNode;
import com.brirador.neuron.gui.OrderReplaceNode;
import com.brirador.neuron.gui.OrderStatusNode;
import com.brirador.neuron.gui.SuperTicketNode;
import com.brirador.neuron.gui.TicketNode;
import com.brirador.neuron.gui.TicketVectorNode;
import com.brirador.neuron.gui.WaveNode;
import com.brirador.neuron.gui.ZOrderNode;

public class DataUIComponentFactory
  {
    /**
     * The second constructor argument is true for MessageVector, SuperTicket, TicketVector,
     * Basket, Wave and Ticket, and false for every other branch.
     */
    public static AbstractNode createNode(final IData data)
      {
        // An object that passes more than one test, such as an instance of a subclass of a later
        // type, gets the node of the earliest test it passes, so reordering the branches changes
        // results.
        if (data instanceof CancelReject)
          return new CancelRejectNode((CancelReject)data,
                                      false);
        else
        if (data instanceof DKTrade)
          return new DKTradeNode((DKTrade)data,
                                 false);
        else
        if (data instanceof Execution)
          return new ExecutionNode((Execution)data,
                                   false);
        else
        if (data instanceof FillInfo)
          return new FillInfoNode((FillInfo)data,
                                  false);
        else
        if ((Object)data instanceof IOI)
          {
            // Widening data to Object lets this instanceof test compile however IData and IOI are
            // declared, and the TicketVector branch below does the same. The IOI itself is not
            // passed on; the node wraps a newly constructed ZOrder instead.
            final ZOrder zo = new ZOrder();

            final ZOrderNode node = new ZOrderNode(zo);

            return node;
          }
        else
        if (data instanceof MessageVector)
          return new MessageVectorNode((MessageVector)data,
                                       true);
        else
        if (data instanceof OrderCancel)
          return new OrderCancelNode((OrderCancel)data,
                                     false);
        else
        if (data instanceof OrderReplace)
          return new OrderReplaceNode((OrderReplace)data,
                                      false);
        else
        if (data instanceof OrderStatus)
          return new OrderStatusNode((OrderStatus)data,
                                     false);
        else
        if (data instanceof SuperTicket)
          return new SuperTicketNode((SuperTicket)data,
                                     true);
        else
        if ((Object)data instanceof TicketVector)
          return new TicketVectorNode((TicketVector)(Object)data,
                                      true);
        else
        if (data instanceof Basket)
          return new BasketNode((Basket)data,
                                true);
        else
        if (data instanceof Wave)
          return new WaveNode((Wave)data,
                              true);
        else
        if (data instanceof Ticket)
          return new TicketNode((Ticket)data,
                                true);
        else
        if (data instanceof ZOrder)
          return new ZOrderNode((ZOrder)data,
                                false);
        else
          return null;
      }

    /**
     * Unlike createNode, this method has no branches for TicketVector, Basket or Wave, so such
     * data gets a model only if it also passes a later test such as Ticket, and gets null
     * otherwise.
     */
    public static ATableModel createTableModel(final IData data)
      {
        if (data instanceof CancelReject)
          {
            // Each model is built with its no-argument constructor, which sets up the columns, and
            // only then receives the object through setSource.
            final ATableModel tableModel = new CancelRejectTableModel();

            tableModel.setSource((CancelReject)data);;

            return tableModel;
          }

        else
        if (data instanceof DKTrade)
          {
            final ATableModel dkTradeTableModel = new DKTradeTableModel();

            dkTradeTableModel.setSource((DKTrade)data);;

            return dkTradeTableModel;
          }

        else
        if (data instanceof Execution)
          {
            final ATableModel executionTableModel = new ExecutionTableModel();

            executionTableModel.setSource((Execution)data);;

            return executionTableModel;
          }

        else
        if (data instanceof FillInfo)
          {
            final ATableModel fillInfoTableModel = new FillInfoTableModel();

            fillInfoTableModel.setSource((FillInfo)data);;

            return fillInfoTableModel;
          }

        else
        if ((Object)data instanceof IOI)
          {
            // For IOI the result is an OrderTableModel with no source set; the IOI data is not
            // handed to it.
            final OrderTableModel mod = new OrderTableModel();

            return mod;
          }
        else
        if (data instanceof MessageVector)
          {
            final MessageVectorTableModel msgVectorTableModel = new MessageVectorTableModel();
            msgVectorTableModel.setSource(data);

            return msgVectorTableModel;
          }
        else
        if (data instanceof OrderCancel)
          {
            final ATableModel tableModel = new OrderCancelTableModel();
            tableModel.setSource(data);

            return tableModel;
          }
        else
        if (data instanceof OrderReplace)
          {
            final ATableModel orderTableModel = new OrderReplaceTableModel();
            orderTableModel.setSource((OrderReplace)data);

            return orderTableModel;
          }
        else
        if (data instanceof OrderStatus)
          {
            final ATableModel tableModel = new OrderStatusTableModel();
            tableModel.setSource(data);

            return tableModel;
          }
        else
        if (data instanceof SuperTicket)
          {
            // SuperTicket is tested before Ticket, so an object that is both gets
            // SuperTicketTableModel.
            final SuperTicketTableModel superTicketTableModel = new SuperTicketTableModel();
            superTicketTableModel.setSource(data);

            return superTicketTableModel;
          }
        else
        if (data instanceof Ticket)
          {
            final ATableModel ticketTableModel = new TicketTableModel();
            ticketTableModel.setSource(data);

            return ticketTableModel;
          }
        else
        if (data instanceof ZOrder)
          {
            final ATableModel orderTableModel = new OrderTableModel();
            orderTableModel.setSource(data);

            return orderTableModel;
          }

        // Reached for null data and for any type that no branch matches.
        return null;
      }

  }
