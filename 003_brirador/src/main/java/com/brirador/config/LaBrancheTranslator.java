/*
 * Stamps every outbound order, replace and cancel with DeliverToCompID "SDOT" and OnBehalfOfCompID
 * "INDI", then overrides by destination name. "LABR_BOOTH" adds ExecBroker "1U" and keeps SDOT,
 * while "LABR_PERC", "LABR_AR" and "LABR_IS" replace DeliverToCompID with "PERC", "AR" and "IS".
 * Cancels also get an empty CxlType.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LaBrancheTranslator extends AbstractTranslator {
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)throws Exception {
		ordReplace.setDeliverToCompID("SDOT");
		ordReplace.setOnBehalfOfCompID("INDI");
		// The defaults above must come first so these branches can overwrite them. A null or
		// unknown destination fails every equals and keeps "SDOT".
		String dest = ordReplace.getDestinationName();
		if ("LABR_BOOTH".equals(dest)) {
			ordReplace.ExecBroker = "1U";
		} else if ("LABR_PERC".equals(dest)) {
			ordReplace.setDeliverToCompID("PERC");
		} else if ("LABR_AR".equals(dest)) {
			ordReplace.setDeliverToCompID("AR");
		} else if ("LABR_IS".equals(dest)) {
			ordReplace.setDeliverToCompID("IS");
		}
		return ordReplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		ord.setDeliverToCompID("SDOT");
		ord.setOnBehalfOfCompID("INDI");
		String dest = ord.getDestinationName();
		if ("LABR_BOOTH".equals(dest)) {
			ord.ExecBroker = "1U";
		} else if ("LABR_PERC".equals(dest)) {
			ord.setDeliverToCompID("PERC");
		} else if ("LABR_AR".equals(dest)) {
			ord.setDeliverToCompID("AR");
		} else if ("LABR_IS".equals(dest)) {
			ord.setDeliverToCompID("IS");
		}
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCnlReq) throws Exception {
		
		ordCnlReq.setDeliverToCompID("SDOT");
		ordCnlReq.setOnBehalfOfCompID("INDI");
		// Only cancels get CxlType cleared; orders and replaces do not touch it.
		ordCnlReq.setCxlType("");
		String dest = ordCnlReq.getDestinationName();
		if ("LABR_BOOTH".equals(dest)) {
			ordCnlReq.ExecBroker = "1U";
		} else if ("LABR_PERC".equals(dest)) {
			ordCnlReq.setDeliverToCompID("PERC");
		} else if ("LABR_AR".equals(dest)) {
			ordCnlReq.setDeliverToCompID("AR");
		} else if ("LABR_IS".equals(dest)) {
			ordCnlReq.setDeliverToCompID("IS");
		}
		return ordCnlReq;
	}
}
