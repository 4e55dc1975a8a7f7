/*
 * Writes the order's side as a word into Text for new, replace and cancel messages, changing them
 * in place.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class CFSBARCATranslator extends AbstractTranslator {
	public TicketMessage setOrderCancelSpecificData(OrderCancel o)	throws Exception {
		// Side "1" or "3" gives "BUY", and "2", "4", "5" or "6" gives "SELL". Any other side,
		// including null, leaves Text untouched, because the constant is the receiver of equals.
		if ("1".equals(o.Side) || "3".equals(o.Side)) {
			o.Text = "BUY";
		}
		if ("2".equals(o.Side) || "4".equals(o.Side)
			|| "5".equals(o.Side) || "6".equals(o.Side)) {
			o.Text = "SELL";
		}
		return o;
	}

	public TicketMessage setOrderSpecificData(ZOrder o) throws Exception {
		if ("1".equals(o.Side) || "3".equals(o.Side)) {
			o.Text = "BUY";
		}
		if ("2".equals(o.Side) || "4".equals(o.Side)
			|| "5".equals(o.Side) || "6".equals(o.Side)) {
			o.Text = "SELL";
		}
		return o;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace o) {
		if ("1".equals(o.Side) || "3".equals(o.Side)) {
			o.Text = "BUY";
		}
		if ("2".equals(o.Side) || "4".equals(o.Side)
			|| "5".equals(o.Side) || "6".equals(o.Side)) {
			o.Text = "SELL";
		}
		return o;
	}
}
