package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2ServerSession;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.Log;

import java.util.Comparator;
import java.util.Properties;

public class ComStockLevel2QuoteAdapter implements ILevel2QuoteAdapter {

	private ILevel2ServerSession session;
	private String classname = "ComStockLevel2QuoteAdapter";

    public ComStockLevel2QuoteAdapter() {

    }


    /** 
     * creates and connects the level 2 session
     * @see com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter#connect(java.util.Properties)
     */
    public void connect(Properties props) {
		try {
			// Failures are logged, not thrown, so session can stay null; the other methods then do
			// nothing or return null.
			startLevel2Session(props);
		} catch (Exception ex) {
			Log.error(classname, "connect(Properties props)", ex);
		}
    }

    /**
     * disconnects the level 2 session, if there is one
     * 
     * @see com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter#disconnect()
     */
    public void disconnect() throws Exception {
        
		if (session != null) {
			session.disconnect();
		}        
    }

    /**
     * get the quotebook associated with a symbol from the session.
     * 
     * @see com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter#getQuoteBook(java.lang.String)
     */
    public OrderedQuoteBook getQuoteBook(String symbol) {
        // Returns null until a session has started.
        if (session != null) {
            return session.getQuoteBook(symbol);
        } else {
            return null;
        }
    }

    /** 
     * register symbols with the session
     * 
     * @see com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter#register(com.brirador.base.Security[])
     */
    public void register(Security[] securities) throws Exception {

		if (session != null) {
			session.register(securities);
		}

    }

    /** 
     * unregister symbols from the session
     * 
     * @see com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter#unregister(com.brirador.base.Security[])
     */
    public void unregister(Security[] securities) throws Exception {
        
		if (session != null) {
			session.unregister(securities);
		}

    }

	
	/*
	 * instantiates the session class named by the SESSION property
	 * (ComStockLevel2ServerSession by default) and connects it
	 */
	private void startLevel2Session(Properties prop) throws Exception {
        
		// The named class needs a public no-argument constructor and must implement
		// ILevel2ServerSession, or the cast fails.
		Class level2ServerSessionClazz = Class.forName(prop.getProperty("SESSION", "com.brirador.sahara.quotefeed.comstock.level2.ComStockLevel2ServerSession"));
		session = (ILevel2ServerSession)level2ServerSessionClazz.newInstance();
		// Connects with the same properties that chose the class.
		session.connect(prop);
    }

    public ILevel2ServerSession getLevel2Session() {
        return session;
    }
    
	/**
	 * creates quote list; the comparator is not used
	 */
	public OrderedQuoteList createOrderQuoteList(Comparator comparator, int sublistSize) {
		// The comparator is ignored; sublistSize is the only setting passed on.
		return new ComStockOrderedQuoteListImpl(sublistSize);
	}

}
