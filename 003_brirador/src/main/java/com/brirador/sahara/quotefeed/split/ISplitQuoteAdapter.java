package com.brirador.sahara.quotefeed.split;

import com.brirador.base.Security;

/**
 * A quote adapter a split adapter can ask for a symbol under its own name at the source.
 */
public interface ISplitQuoteAdapter {
	/**
	 * Asks the source for the security's quotes under the symbol given.
	 * @param resend true to send the request even if one was sent before
	 * @return whether the request was made
	 */
	public boolean requestSymbol(Security security, String symbol, boolean resend);
}
