/*
 * Fills fields on new orders, replaces and cancels from the ticket held in the connection's ticket
 * store, and returns the message unchanged when no ticket is found. New orders take
 * OnBehalfOfCompID from UDF1 of the basket symbol, reached from the ticket through its wave and
 * basket. Replaces and cancels copy OnBehalfOfCompID and the UDFs from the ticket's original
 * order. All three then call setCanadianOrderFields, which decodes the symbol's UDF2 through
 * Udf2Fields and writes the results as tags.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.StringTokenizer;

public class BelzbergCanadianTranslator extends AbstractTranslator {
	
	 
	ZConnection zconn = ZConnection.getInstance();
	
	/**
	 * The casts require the ticket's parent to be a Wave inside a Basket. A missing symbol status
	 * writes nothing. A UDF2 parse failure is logged and tags are still written from what
	 * Udf2Fields holds: fields parsed before the failure keep their values and the rest stay false
	 * or empty.
	 */
	private void setCanadianOrderFields(Ticket ticket, Message msg) {
		Wave wave = (Wave) ticket.getParent();
		Basket basket = (Basket) wave.getParent();
		BasketSymbolStatus bss = basket.getSymbol(ticket.getSymbol());
		if (bss != null) { 
			Udf2Fields udf2fields = new Udf2Fields(); 
			try {
				udf2fields.readFromBss(bss);
			}catch (Exception x) {
				Log.error("BelzbergCanadianTranslator", "setCanadianOrderFields", "UDF2 for " + bss.getSymbol() + " not stored in expected format. Using order defaults.", x);
			}
			// Once a symbol status exists, tags 9962 and 9027 are always written as Y or N, while
			// 113 is written only when POSIT is set.
			msg.setUserDefinedField(9962, udf2fields.isAnonymous ? "Y" : "N");
			msg.setUserDefinedField(9027, udf2fields.isMGF ? "Y" : "N");
			if (udf2fields.isPOSIT) {
				msg.setUserDefinedField(113, "POS");
			}
			// A non-empty valid-until time sets TimeInForce and tag 62 on orders and replaces
			// only; a cancel gets neither.
			if (udf2fields.ValidUntilTime != null && udf2fields.ValidUntilTime.length() > 0) {
				//its a GTT type
				if (msg instanceof ZOrder) {
					((ZOrder)msg).TimeInForce = "6";
					msg.setUserDefinedField(62, udf2fields.ValidUntilTime);
				}else if (msg instanceof OrderReplace) {
					((OrderReplace)msg).TimeInForce = "6";
					msg.setUserDefinedField(62, udf2fields.ValidUntilTime);
				}
			}
			if (udf2fields.UMIR != null && udf2fields.UMIR.length() > 0) {
				// Only the first character is sent, e.g. "1 - Insider" yields "1".
				msg.setUserDefinedField(11002, Character.toString(udf2fields.UMIR.charAt(0)));
			}
		}
	}
	
	/**
	 * Copies OnBehalfOfCompID, Currency and UDFs from the corresponding order. 
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
		Ticket ticket = zconn.getTicketStore().get(replace.TicketID);
		if (ticket != null) {
			replace.setOnBehalfOfCompID(ticket.getOrder().getOnBehalfOfCompID());
			
	
			// OrdType 4 swaps Price and StopPx, e.g. 10.5 and 10.0 become 10.0 and 10.5; OrdType 3
			// moves StopPx into Price and sets StopPx to 0.
			if (replace.OrdType.equals("4")) {
				double temp = replace.Price;
				replace.Price = replace.StopPx;
				replace.StopPx = temp;
			}else if (replace.OrdType.equals("3")) {
				replace.Price = replace.StopPx;
				replace.StopPx = 0.0d;
			}
			replace.Currency = ticket.getOrder().Currency;
			
			//apply udfs of orig order.
			replace.setUserDefinedFields(ticket.getOrder().getUserDefinedFields());
			
			// Only an exact zero becomes -1; any other MaxFloor passes through.
			if (replace.MaxFloor == 0) {
				replace.MaxFloor = -1;
			}
	
			// Runs after the original order's UDFs are applied, so the tags it sets are written
			// last.
			setCanadianOrderFields(ticket, replace);
	
		}
		return replace;
	}

	/**
	 * Sets OnBehalfOfCompID from UDF1 of the basket symbol. 
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		Ticket ticket = zconn.getTicketStore().get(order.TicketID);
		if (ticket != null) {
			Wave wave = (Wave) ticket.getParent();
			Basket basket = (Basket) wave.getParent();
			BasketSymbolStatus bss = basket.getSymbol(ticket.getSymbol());
			if (bss != null) {
				order.setOnBehalfOfCompID(bss.getUserDefinedField1()); 
			}
		
			if (order.getOrderType().equals("4")) {
				double temp = order.Price;
				order.Price = order.StopPx;
				order.StopPx = temp;
			}else if (order.getOrderType().equals("3")) {
				order.Price = order.StopPx;
				order.StopPx = 0.0d;
			}
			
			if (order.MaxFloor == 0) {
				order.MaxFloor = -1;
			}
	
			setCanadianOrderFields(ticket, order);
		}
		return order;
	}

	/**
	 * Copies OnBehalfOfCompID and UDFs from the corresponding order. 
	 */
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
		Ticket ticket = zconn.getTicketStore().get(cancel.TicketID);
		if (ticket != null) {
			cancel.setOnBehalfOfCompID(ticket.getOrder().getOnBehalfOfCompID()); 
			
			cancel.setUserDefinedFields(ticket.getOrder().getUserDefinedFields());

			setCanadianOrderFields(ticket, cancel);
		}
		return cancel;
	}
	
	public static class Udf2Fields {
		private static final String DELIMITER = "|";
		public boolean isPOSIT = false;
		public boolean isMGF = false;
		public boolean isAnonymous = false;
		public String UMIR = "";
		public static final Object[] UMIR_TYPES = {
			"",
			"1 - Insider",
			"2 - Significant Shareholder",
		};
		public String ValidUntilTime = "";
		
		/**
		 * Expects five pipe-separated tokens: POSIT, MGF, anonymous, UMIR and valid-until. A flag
		 * is true only for "true" in any case. With fewer tokens, nextToken throws after the
		 * earlier fields are set. Example: "true|false|true|1 - Insider|1530|" gives POSIT true,
		 * MGF false, anonymous true, UMIR "1 - Insider" and ValidUntilTime "1530".
		 */
		public  void readFromBss(BasketSymbolStatus bss) throws Exception {
			String udf2 = bss.getUserDefinedField2();
			if (udf2 != null && udf2.length() > 0) {
				StringTokenizer st = new StringTokenizer(udf2, DELIMITER);
				isPOSIT = Boolean.valueOf(st.nextToken());
				isMGF = Boolean.valueOf(st.nextToken());
				isAnonymous = Boolean.valueOf(st.nextToken());
				UMIR = st.nextToken().trim();
				ValidUntilTime = st.nextToken().trim();
			}
		}
		
		/**
		 * Builds the same five-field layout that readFromBss parses, with a pipe after each field,
		 * and applies it to the symbol's basket as an edit.
		 */
		public void storeInBss(BasketSymbolStatus bss) throws Exception {
			StringBuffer udf2buffer = new StringBuffer();
			udf2buffer.append(Boolean.toString(isPOSIT)).append(DELIMITER);
			udf2buffer.append(Boolean.toString(isMGF)).append(DELIMITER);
			udf2buffer.append(Boolean.toString(isAnonymous)).append(DELIMITER);
			// blank values are stored as a space so the tokenizer keeps their position
			udf2buffer.append(UMIR == null || UMIR.length() == 0 ? " " : UMIR).append("|");
			udf2buffer.append(ValidUntilTime == null || ValidUntilTime.length() == 0 ? " " : ValidUntilTime).append("|");
			EditBSS editBss = new EditBSS(bss.getSymbol());
			editBss.setUDF2(udf2buffer.toString());
			bss.getBasket().edit(editBss);
		}

	}
}
