package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Translator that adjusts messages in place. None of its methods copy the message.
 */
public class UNXTranslator extends AbstractTranslator {
	
	private static final String className = "UNXTranslator";
	
	private static final String UNXALGO = "UNXALGO";
	private static final String METABOOK = "METABOOK";
	private static final String METABOOKSEI = "METABOOKSEI";
	private static final String UNXALGOSE = "UNXALGOSE";
	private static final String _Y = "Y";
	
	/**
	 * Matching is case-insensitive. Returns null for null or unlisted destinations, so callers
	 * keep the existing HandlInst.
	 */
	private String getHandlInst(String dest) {
		String inst = null;
		if(dest != null) {
			if(UNXALGO.equalsIgnoreCase(dest)||UNXALGOSE.equalsIgnoreCase(dest)) {
				//"1" = Automated execution
				inst = "1";
			}
			else if(METABOOK.equalsIgnoreCase(dest)||METABOOKSEI.equalsIgnoreCase(dest)) {
				//"3" = Manual order
				inst = "3";
			}
		}
		return inst;
	}
 	
	/*
	 * @return TicketMessage
	 * (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 * Update order message for the destination
	 */
 	public TicketMessage setOrderSpecificData(ZOrder o) throws Exception{
 		
 		//HandlInst depends on the destination
 		o.HandlInst = (getHandlInst(o.getDestinationName()) != null) ? getHandlInst(o.getDestinationName()) :  o.HandlInst;
 		 		
 		// A Text of just "Y" (any case, surrounding blanks ignored) marks the order as needing a
 		// locate. Text must not be null.
 		if(_Y.equalsIgnoreCase(o.Text.trim())) {
 			o.LocateReqd = _Y;
 		}
 		
 		if(!_Y.equals(o.LocateReqd)) {
 			if(o.Text.length()>0)
 				o.setUserDefinedField(5700, o.Text);
 		}
 		
 		Ticket parent = ZConnection.getTicketStore().get(o.TicketID);
 		// Defaults to "Y" when there is no parent ticket or basket. Only an unsolicited basket
 		// changes it to "N".
 		String solset = _Y;
 		
 		//Solicited flag and Rule80A come from the ticket's basket
 		
 		if (parent != null) {
 			// Without a basket, Rule80A keeps whatever value the order already had.
 			Basket b = parent.getBasket();
 			
 			//SolSet
 			if(b != null) {
 				if(b.isUnsolicited())
 					solset = "N";
	 				
	 			//Rule80A
 				o.Rule80A = (b.isAgency()) ? "A" : "P";
 			}
 		} 
 		
 		//solset *needs* to be added to the order at this point
 		o.setUserDefinedField(377, solset);
		return o;
 	}
 	
 	/*
	 * @return TicketMessage
	 * (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 * Update replace message for the destination
	 */
 	
	 public TicketMessage setOrderReplaceSpecificData(OrderReplace or) throws Exception{
		 
		 or.HandlInst = (getHandlInst(or.getDestinationName()) != null) ? getHandlInst(or.getDestinationName()) : or.HandlInst;

		 if(_Y.equalsIgnoreCase(or.Text.trim())) {
			 or.LocateReqd = _Y;
		 }
		 
		 if(!_Y.equals(or.LocateReqd)) {
			 if(or.Text.length()>0)
				 or.setUserDefinedField(5700, or.Text);
		 }
		 
		 // Replaces get HandlInst, LocateReqd and Rule80A the same way as orders, but no solicited
		 // flag in field 377.
		 Ticket parent = ZConnection.getTicketStore().get(or.TicketID);
		 
		 if(parent != null) {
			 Basket b = parent.getBasket();
			 if(b != null){
				 //Rule80A
				 or.Rule80A = (b.isAgency()) ? "A" : "P";
			 }
		 }
		 
		 return or;
	 }
	 
	 /*
	 * @return TicketMessage
	 * (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 * Leaves the cancel unchanged
	 */
	 public TicketMessage setOrderCancelSpecificData(OrderCancel oc) throws Exception {
		 // Cancels pass through unchanged and uncopied.
		 return oc;
	 }

}
