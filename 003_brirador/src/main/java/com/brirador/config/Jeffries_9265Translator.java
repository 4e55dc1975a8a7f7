/*
 * Fills tag 9265 on a replace from ExpireTime: it splits on non-digit characters and joins the
 * second and third pieces. An empty ExpireTime leaves the replace unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

public class Jeffries_9265Translator extends AbstractTranslator {
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		String pFix = ordReplace.getClOrdID();
		StringBuffer sb = new StringBuffer();
		String[] s = ordReplace.ExpireTime.split("[^0-9]");
		
		if (ordReplace.ExpireTime.length() == 0) {
			Log.debug("Jeffries_9265Translator", "Replace", ">>>>>>>    ExpireTime Empty! ClOrdID=" + pFix);
			return ordReplace;
		}
		int j = 0;
		int i = 1; // Start at 1 to skip the first numeric field
		// For "1-23-45" the pieces are 1, 23 and 45, and the tag becomes "2345"; fewer pieces give
		// a shorter value.
		while ((i < s.length) && (j < 2)) {
			sb.append(s[i]);
			i++;
			j++;
		}
		ordReplace.setUserDefinedField(9265, sb.toString());
		return ordReplace;
	}
}
