package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

import java.util.StringTokenizer;

public class JeffriesTranslator extends AbstractTranslator {
	private String className = "JeffriesTranslator";
	private boolean traceIsOn = true;
	public JeffriesTranslator() { }

	/**
	 * ExpireTime is copied to tag 9265 verbatim, without going through parseExpireTime.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		trace("ordReplace.ExpireTime" + ordReplace.ExpireTime);
		ordReplace.setUserDefinedField(9265, ordReplace.ExpireTime);
		return ordReplace;
	}
	
	/**
	 * Parse ExpireTime to correct UDF field format for jeffries
	 * @param s the expire time, '/'-separated
	 * @return the first two '/'-separated parts joined, or "" when there is no '/'
	 */
	private String parseExpireTime(String s) {
		trace("s " + s);
		// Example: "ab/cd/ef" gives "abcd". A value such as "ab/" has only one token, so the
		// second nextToken throws NoSuchElementException.
		if (s.indexOf("/") == -1) { //error! incorrect data/formatting in ExpireTime field
			Log.error(className, "parseExpireTime", "Incorrect data/formatting in ExpireTime");
			return "";
		}
		StringTokenizer st = new StringTokenizer(s, "/");
		String month = st.nextToken();
		String day = st.nextToken();
		String returnString = month + day;
		trace("returnString " + returnString);
		return returnString;
	}
	
	/**
	 * Write to Sys.out when tracing is on.
	 * 
	 * @param msg - the debugging info.
	 */
	private void trace(String msg) {
		if (traceIsOn)
			System.out.println(msg);
	}
}
