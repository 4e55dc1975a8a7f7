package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class SchwabDLTranslator extends AbstractTranslator
{
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
      //nothing special for a New Order message
      //except for if it is a ROUTE
        if (order.getUserDefinedField(20000).equals(""))//if its something entered in the order ticket
        {
    		//RESET THE "ExecInst" TAG
        	order.ExecInst="1";
        	
			// Only orders entered on the ticket, with tag 20000 empty, get a peg suffix: index 2
			// gives "1 M", 0 or 1 gives "1 R", anything else plain "1". Routed orders keep their
			// ExecInst.
			if (order.PegSelectionIndex==2)//its a MID PEG
			{
	            order.ExecInst="1 M";
	        }
			else if (order.PegSelectionIndex==1 || order.PegSelectionIndex==0)//its a primary PEG
			{
	            order.ExecInst="1 R";
			}

        } else//routed order: clear the "ROUTE" field
        	order.setUserDefinedField(20000,"");

        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
    	// Replaces only fill an empty ExecInst with "1"; peg suffixes are not derived again.
    	if(order.ExecInst.equals("")){
    		order.ExecInst= "1";
    	}
    	
    	return order;
    }
}
