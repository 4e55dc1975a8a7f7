/*
 * Forwards Level 2 calls to a session class named by the SESSION property, which connect loads by
 * name. Until connect succeeds the session is null, and every call then does nothing or returns
 * null instead of throwing.
 */
package com.brirador.sahara.quotefeed.level2;

import com.brirador.base.Security;
import com.brirador.utils.Log;

import java.util.Comparator;
import java.util.Properties;

public class Level2ClientAdapter implements ILevel2QuoteAdapter {

    ILevel2ServerSession session = null;
    String className = "Level2QuoteAdapter";
    public Level2ClientAdapter()
    {
    }
    
    public void connect(Properties args) {
        try {
            String sessionClassName = args.getProperty("SESSION",
                "com.brirador.sahara.quotefeed.level2.Level2ClientSession");
            if (sessionClassName != null) {
                // The named class must have a public no-argument constructor. Any failure here or
                // in session.connect is logged and leaves session null.
                session = (
                    ILevel2ServerSession) Class.forName(sessionClassName).
                    newInstance();
                session.connect(args);
            }
        }
        catch (Exception e) {
            Log.error(className, "connect", e);
            session = null;
        }
    }

    public void disconnect() throws Exception {
        if (session != null) {
            this.session.disconnect();
        }
    }

    public OrderedQuoteBook getQuoteBook(String symbol) {
        if(session != null){
            OrderedQuoteBook book = session.getQuoteBook(symbol);
            // Hands out a clone, as the session contract asks consumers to do before keeping a
            // book.
            return book == null ? null : (OrderedQuoteBook)book.clone();
        }

        //no session, no quote book
        return null;
    }

    public void register(Security[] securities) throws Exception{
        if(session != null){
            session.register(securities);
        }
    }

    public void unregister(Security[] securities) throws Exception {
        if(session != null){
           session.unregister(securities);
        }
    }

    /**
     * Always returns null.
     */
    public OrderedQuoteList createOrderQuoteList(Comparator comparator, int rowType){
		return null;
    }
}
