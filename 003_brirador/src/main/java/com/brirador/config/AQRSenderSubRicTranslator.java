/*
 * Promotes a sub-identifier from user-defined tag 8888 into SenderSubID on outbound orders,
 * replaces and cancels. It also stamps each with SecurityID from the symbol with suffix and
 * IDSource "5". Replaces and cancels read the tag from the original order held in the ticket store
 * under their TicketID. Inbound executions and cancel rejects are remapped to the outbound
 * TicketID, then have their TargetSubID replaced by the stored order's SenderSubID, with the old
 * value saved in tag 7777. Cancels also get an empty CxlType.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class AQRSenderSubRicTranslator extends AbstractTranslator
{
  /**
   * Source tag for SenderSubID; emptied after its value is moved.
   */
  private static final int SENDER_SUB_TAG = 8888;
  /**
   * Receives the TargetSubID an inbound message arrived with, before it is replaced.
   */
  private static final int TARGET_SUB_TAG = 7777;
  
  public TicketMessage setOrderSpecificData(ZOrder order)
  throws Exception
  {
    // Both tests are needed: a null tag would fail length(), and an empty one means there is
    // nothing to promote.
    if ( (order.getUserDefinedField(SENDER_SUB_TAG) != null) && (order.getUserDefinedField(SENDER_SUB_TAG).length() > 0) )
    {
      // Changes go to the copy, and the local variable is repointed so the stamping below and the
      // return use it.
      ZOrder newOrder = (ZOrder)order.copy();
      newOrder.SenderSubID = newOrder.getUserDefinedField(SENDER_SUB_TAG);
      newOrder.setUserDefinedField(SENDER_SUB_TAG, "");
      order = newOrder;
    }
    // Runs on every order; when no copy was made, this modifies the argument itself.
    order.SecurityID = order.getSymbolWithSuffix();
    order.IDSource = "5";
    return order;
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace replace)
  throws Exception
  {
    // The tag is taken from the original order in the ticket store, so replaces inherit the
    // order's sub-ID even without carrying the tag.
    Ticket ticket = ZConnection.getTicketStore().get(replace.TicketID);
    // A missing ticket skips the sub-ID step but still lets SecurityID and IDSource be set.
    if (ticket == null)
    {
      Log.info("AQRSLKTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + replace.TicketID);
    }
    else
    {
      ZOrder order = ticket.getOrder();
      if ( (order.getUserDefinedField(SENDER_SUB_TAG) != null) && (order.getUserDefinedField(SENDER_SUB_TAG).length() > 0) )
      {
        OrderReplace newOrderReplace = (OrderReplace)replace.copy();
        newOrderReplace.SenderSubID = order.getUserDefinedField(SENDER_SUB_TAG);
        newOrderReplace.setUserDefinedField(SENDER_SUB_TAG, "");
        replace = newOrderReplace;
      }
    }
    // Placed after the sub-ID step so a copied replace gets these fields too.
    replace.SecurityID = replace.getSymbolWithSuffix();
    replace.IDSource = "5";
    return replace;
  }
  
  public TicketMessage setOrderCancelSpecificData(OrderCancel cancel)
  throws Exception
  {
    // Cancels look up their original order by TicketID in the same way.
    Ticket ticket = ZConnection.getTicketStore().get(cancel.TicketID);
    if (ticket == null)
    {
      Log.info("AQRSLKTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + cancel.TicketID);
    }
    else
    {
      ZOrder order = ticket.getOrder();
      if ( (order.getUserDefinedField(SENDER_SUB_TAG) != null) && (order.getUserDefinedField(SENDER_SUB_TAG).length() > 0) )
      {
        OrderCancel newOrderCancel = (OrderCancel)cancel.copy();
        newOrderCancel.SenderSubID = order.getUserDefinedField(SENDER_SUB_TAG);
        newOrderCancel.setUserDefinedField(SENDER_SUB_TAG, "");
        cancel = newOrderCancel;
      }
    }
    cancel.SecurityID = cancel.getSymbolWithSuffix();
    cancel.IDSource = "5";
    
    // Every cancel leaves with an empty CxlType.
    cancel.CxlType = "";
    
    return cancel;
  }
  
  public TicketMessage setExecutionSpecificData(Execution execution)
  throws Exception
  {
    // The mapped outbound TicketID is written back first, because the ticket store is keyed by it.
    execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
    
    Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);
    // Unknown tickets are logged as errors, and the execution is returned with only its TicketID
    // changed.
    if (ticket == null)
    {
      Log.error("AQRSLKTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + execution.TicketID);
      return execution;
    }
    String senderSubID = ticket.getOrder().getUserDefinedField(SENDER_SUB_TAG);
    // The branch is skipped only if TargetSubID is non-empty, the tag is empty, and the two are
    // equal. For example, TargetSubID "X" with tag "" fails that last test, since "".equals("X")
    // is false, and is overwritten.
    if ( (execution.TargetSubID == null) || (execution.TargetSubID.length() == 0) || (senderSubID.length() > 0) || (!senderSubID.equals(execution.TargetSubID)) )
    {
      Log.info(getClass().getName(), "setExecutionSpecificData()", "execution's TargetSubID " + execution.TargetSubID + " not equal to original ticket's tag 8888 " + senderSubID + " overwriting TargetSubID");
      
      // Saving must precede the overwrite on the next line, or the received value would be lost.
      execution.setUserDefinedField(TARGET_SUB_TAG, execution.TargetSubID);
      // The replacement is the stored order's SenderSubID field, not tag 8888.
      execution.TargetSubID = ticket.getOrder().SenderSubID;
    }
    return execution;
  }
  
  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
  throws Exception
  {
    // Same three steps as for executions: remap TicketID, fetch the stored order, then save and
    // replace TargetSubID.
    cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
    Ticket ticket = ZConnection.getTicketStore().get(cancelReject.TicketID);
    if (ticket == null)
    {
      Log.error("AQRSLKTranslator", "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
      return cancelReject;
    }
    String senderSubID = ticket.getOrder().getUserDefinedField(SENDER_SUB_TAG);
    if ( (cancelReject.TargetSubID == null) || (cancelReject.TargetSubID.length() == 0) || (senderSubID.length() > 0) || (!senderSubID.equals(cancelReject.TargetSubID)) )
    {
      Log.info(getClass().getName(), "setCancelRejectSpecificData()", "cancelReject's TargetSubID " + cancelReject.TargetSubID + " not equal to original ticket's tag 8888 " + senderSubID + " overwriting TargetSubID");
      
      cancelReject.setUserDefinedField(TARGET_SUB_TAG, cancelReject.TargetSubID);
      cancelReject.TargetSubID = ticket.getOrder().SenderSubID;
    }
    return cancelReject;
  }
}
