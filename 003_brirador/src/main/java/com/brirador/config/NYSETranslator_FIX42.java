/*
 * Extends the NYSE translation for FIX 4.2. Before delegating to NYSETranslator, each override
 * except the status request sets TransactTime to SendingTime on the passed message, and orders and
 * replaces get Rule80A set to agency when it is null or empty. These values go onto the caller's
 * object itself, so the copy made by the parent carries them and the caller sees the change.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NYSETranslator_FIX42 extends NYSETranslator {
    int CxlQty =9428;
    int CMSLeavesQty = 9429;
    private static final String AGENCY="A";

    public NYSETranslator_FIX42() throws Exception {
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
        throws Exception {
        cancelReject.TransactTime = cancelReject.SendingTime;
        return super.setCancelRejectSpecificData(cancelReject);
    }

    public TicketMessage setExecutionSpecificData(Execution execution)
        throws Exception {
        execution.TransactTime = execution.SendingTime;
        return super.setExecutionSpecificData(execution);
    }



    public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
       orderCancel.TransactTime = orderCancel.SendingTime;
       return super.setOrderCancelSpecificData(orderCancel);
     }


	 public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws  Exception{
	       // A null or zero-length Rule80A becomes "A"; any other value is kept.
	       if (orderReplace.Rule80A  == null || orderReplace.Rule80A.length() <= 0) {
			orderReplace.Rule80A  =AGENCY;
		}
		orderReplace.TransactTime = orderReplace.SendingTime;
		return super.setOrderReplaceSpecificData(orderReplace);
	}

	  public TicketMessage setOrderSpecificData(ZOrder zOrder) throws Exception{
	       if (zOrder.Rule80A  == null || zOrder.Rule80A.length() <= 0) {
			zOrder.Rule80A  =AGENCY;
		}
        zOrder.TransactTime = zOrder.SendingTime;
	   	return super.setOrderSpecificData(zOrder);
	  }

	 /**
	  * Adds nothing to the parent's status handling.
	  */
	 public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus)  throws Exception{


	 	return super.setOrderStatusSpecificData(orderStatus);
	 }

}
