package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * SenderCompID is chosen from TargetCompID. The same table appears in all three methods, so a
 * change has to be made in each one.
 */
public class MultiSenderCompIDTranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace cancel)
		 throws Exception
	{
		// if target is INET use CHEVRON1
		if (cancel.getTargetCompID().equals("INET"))
		{
			// Matching is case-sensitive. Targets not listed keep the SenderCompID they arrived
			// with.
			cancel.SenderCompID = "CHEVRON1";
		}
		// if target is TAL use CHEVRON1
		else if (cancel.getTargetCompID().equals("TAL"))
		{
			cancel.SenderCompID = "CHEVRON1";
		}
		// if target is ISLD use N010
		else if (cancel.getTargetCompID().equals("ISLD"))
		{
			cancel.SenderCompID = "N010";
		}
		// if target is BRUT then use HRTG
		else if (cancel.getTargetCompID().equals("BRUT"))
		{
			cancel.SenderCompID = "HRTG";
		}		
		return cancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder order)
		 throws Exception
	{
		// if target is INET use CHEVRON1
		if (order.getTargetCompID().equals("INET"))
		{
			// Two different targets map to the same SenderCompID here.
			order.SenderCompID = "CHEVRON1";
		}
		// if target is TAL use CHEVRON1
		else if (order.getTargetCompID().equals("TAL"))
		{
			order.SenderCompID = "CHEVRON1";
		}
		// if target is ISLD use N010
		else if (order.getTargetCompID().equals("ISLD"))
		{
			order.SenderCompID = "N010";
		}
		// if target is BRUT then use HRTG
		else if (order.getTargetCompID().equals("BRUT"))
		{
			order.SenderCompID = "HRTG";
		}
		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel)
		 throws Exception
	{
		// if target is INET use CHEVRON1
		if (cancel.getTargetCompID().equals("INET"))
		{
			// This uses the same table as orders and replaces.
			cancel.SenderCompID = "CHEVRON1";
		}
		// if target is TAL use CHEVRON1
		else if (cancel.getTargetCompID().equals("TAL"))
		{
			cancel.SenderCompID = "CHEVRON1";
		}
		// if target is ISLD use N010
		else if (cancel.getTargetCompID().equals("ISLD"))
		{
			cancel.SenderCompID = "N010";
		}
		// if target is BRUT then use HRTG
		else if (cancel.getTargetCompID().equals("BRUT"))
		{
			cancel.SenderCompID = "HRTG";
		}		
		return cancel;
	}
}
