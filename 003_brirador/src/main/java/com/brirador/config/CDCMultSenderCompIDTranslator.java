/*
 * Picks the SenderCompID of outbound new, replace and cancel orders from their TargetCompID, using
 * the same table in all three methods. Three target IDs map to one sender ID, and a fourth maps to
 * another. Any other target leaves SenderCompID unchanged, and the message is returned in place.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class CDCMultSenderCompIDTranslator extends AbstractTranslator{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace o) throws Exception{
		 // equals is called on the target ID, so a null TargetCompID throws NullPointerException.
		 // Matching is exact and case-sensitive.
		 if (o.getTargetCompID().equals("TAL")){
			o.SenderCompID = "CDCIXI1";
		 }else if (o.getTargetCompID().equals("BEARPT1")){
			o.SenderCompID = "CDCIXI1";
		 }else if (o.getTargetCompID().equals("BEARPT2")){
		 	o.SenderCompID = "CDCIXI1";
		 }else if (o.getTargetCompID().equals("BARCAP")){
		   	o.SenderCompID = "CDC";
		 }
		 return o;
	}

	public TicketMessage setOrderSpecificData(ZOrder o) throws Exception{
		if (o.getTargetCompID().equals("TAL")){
			o.SenderCompID = "CDCIXI1";
		}else if (o.getTargetCompID().equals("BEARPT1")){
			o.SenderCompID = "CDCIXI1";
		}else if (o.getTargetCompID().equals("BEARPT2")){
			o.SenderCompID = "CDCIXI1";
		}else if (o.getTargetCompID().equals("BARCAP")){
			o.SenderCompID = "CDC";
		}
		return o;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel o) throws Exception{
		if (o.getTargetCompID().equals("TAL")){
			o.SenderCompID = "CDCIXI1";
		}else if (o.getTargetCompID().equals("BEARPT1")){
			o.SenderCompID = "CDCIXI1";
		}else if (o.getTargetCompID().equals("BEARPT2")){
			o.SenderCompID = "CDCIXI1";
		}else if (o.getTargetCompID().equals("BARCAP")){
			o.SenderCompID = "CDC";
		}
		return o;
	}
}
