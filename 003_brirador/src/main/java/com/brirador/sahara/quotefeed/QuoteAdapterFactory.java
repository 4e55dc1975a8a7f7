package com.brirador.sahara.quotefeed;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.Iterator;
import java.util.Properties;

/**
 * Retrieves the QuoteFeed plugin property and creates the specified
 * connection
 */
public class QuoteAdapterFactory {
    String className = "QuoteAdapterFactory";

    LoopBackList qAdapterPropList;

    IQuoteAdapter iQuoteAdapter = null;

    String subid;

    protected static QuoteAdapterFactory instance;

    public QuoteAdapterFactory() throws Exception {
    }

    /**
     * The adapter is created on the first call. Later calls return the same instance until
     * getFailOverAdapter replaces it.
     */
    public IQuoteAdapter getQuoteAdapter() {
        if (iQuoteAdapter == null)
            iQuoteAdapter = getFailOverAdapter();
        return iQuoteAdapter;
    }
    
    /**
     * Each call takes the next entry from the list PropertyFile returns, stops the current adapter
     * and connects a new one.
     */
    public IQuoteAdapter getFailOverAdapter() {
        // Get the list of connections once, so that its pointer moves on from call to call
        if (qAdapterPropList == null)
            qAdapterPropList = PropertyFile.getInstance().getQuoteFeedProperties();
        //get the properties for the current adapter and advance the pointer
        Properties p = (Properties) qAdapterPropList.getNextElement();
        // Get the class name and instantiate it
        String classname = getAdapterClassName(p);
        // Connect to the adapter
        try {
            // The old adapter is stopped before the new class is loaded. If loading fails, the
            // stopped old adapter is returned. If connect fails, the new unconnected one is
            // returned. Errors are only logged.
            if (iQuoteAdapter != null)
                iQuoteAdapter.stop();
            iQuoteAdapter = (IQuoteAdapter) Class.forName(classname)
                    .newInstance();
            iQuoteAdapter.connect(p);
        } catch (InstantiationException ie) {
            Log.error(className, "getQuoteAdapter",
                    "System cannot instantiate : " + classname, ie);
        } catch (IllegalAccessException ile) {
            Log.error(className, "getQuoteAdapter",
                    "System cannot access: " + classname, ile);
        } catch (ClassNotFoundException cnfe) {
            Log.error(className, "getQuoteAdapter",
                    "System cannot find : " + classname, cnfe);
        } catch (Exception e) {
            Log.error(className, "getQuoteAdapter",
                    "System cannot get the adapter to connect: " + classname, e);
        }        
        return iQuoteAdapter;
    }

    /**
     * If several keys end with QADAPTER_NAME, the last one iterated wins, and Properties gives no
     * iteration order. If no key matches, the result is null.
     */
    protected String getAdapterClassName(Properties p) {
        // Should be only one name field
        String key, classname = null;
        for (Iterator it = p.keySet().iterator(); it.hasNext();) {
            key = (String) it.next();
            if (key.endsWith("QADAPTER_NAME"))
                classname = p.getProperty(key);
        }
        return classname;
    }
}
