package com.brirador.sahara.quotefeed.level2;

import com.brirador.base.Security;

import java.util.Properties;

public interface ILevel2ServerSession {
	public void connect(Properties properties) throws Exception;
	public void disconnect() throws Exception;

	/**
	 * Tells the quote adapter that it should be accumulating level 2 quotes
	 * for a list of securities.
	 * 
	 * @param securities collection of Security objects to be monitored for Level2 changes
	 */
	public void register(Security[] securities) throws Exception;

	/**
	 * Tells the quote adapter that it should stop accumulating level 2 quotes
	 * for a list of securities.
	 * @param securities collection of Security objects that should no longer be monitored
	 */
	public void unregister(Security[] securities) throws Exception;
	/**
	 * Returns a reference to the internally managed OrderedQuoteBook
	 * coresponding to the passed in ticker/symbol.
	 * 
	 * the consumer should clone() the object before keeping a copy of the 
	 * quote book.
	 *  
	 * @param ticker String
	 * @return OrderedQuoteBook
	 */
	public OrderedQuoteBook getQuoteBook(String ticker);

}
