/*
 * Keeps one registry of live quotes. Each symbol maps to a Ticker, held in two maps: one keyed by
 * the caller's symbol and one by the security's ticker symbol. The first interest in a symbol
 * sends a register request to the quote adapter, and dropping the last listener sends an
 * unregister. Public methods change the maps under the instance lock, then hand Security objects
 * to private helpers, which call the adapter only when one is set and not stopped.
 * QuoteCollectionListeners are told as quotes enter or leave the maps. init must run first to
 * obtain the adapter, and restart starts a background thread that swaps in fail-over adapters and
 * re-sends every symbol grouped by field list.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.utils.MarketDataLogger;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteCollectionListener;
import com.brirador.utils.RQueue;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class QuoteManager
{
    /**
     * Lone instance, created on the first getInstance call and kept for the life of the process.
     */
    private static QuoteManager quoteManager;

    /**
     * Keyed by the symbol string: the caller's string in the single-symbol paths, security.symbol
     * in the batch paths. Every add and remove path below updates tickerSymbolMap in the same
     * step, so a Ticker found under one key is also found under its other key.
     */
    private HashMap tickerMap = new HashMap();
    private HashMap tickerSymbolMap = new HashMap();
    /**
     * Starts as the factory's adapter from init. RestartThread may replace it with fail-over
     * adapters without taking the instance lock.
     */
    private IQuoteAdapter quoteAdapter;
    protected QuoteAdapterFactory quoteFactory;
    /**
     * While true, the private register and unregister helpers skip the adapter, but the public
     * methods still add and remove tickers. A later restart therefore re-sends whatever the maps
     * hold by then.
     */
    private boolean adapterStopped = false;
    /**
     * Started in the constructor, so it is running before init. getQuote uses it to defer
     * registration when registerNow is false.
     */
    private RQueue queue;

    /**
     * QuoteCollectionListeners. addListener, removeListener and both fire methods synchronize on
     * this Vector rather than on the manager.
     */
    private Vector listeners = new Vector();
    
    /**
     * Set by restart and cleared by RestartThread after re-registration, or by stop. While it is
     * set, further restart calls do not start a second thread.
     */
    protected boolean restarting = false;
    
    /**
     * Static, so the values set by the latest init are visible through the static accessors from
     * anywhere. Both stay false until init runs.
     */
    private static boolean logTrades = false;
    private static boolean logTicksAndTrades = false;
    
    /**
     * Obtained only when one of the two logging flags is on, and stays null otherwise.
     */
    private MarketDataLogger logger = null;
    
    /**
     * Private to keep the singleton, and it starts the RQueue at once so getQuote can enqueue work
     * before init.
     */
    private QuoteManager()
    {
    	queue = new RQueue();
    	queue.start();
    }
    
    /**
     * Synchronized so two first callers cannot each build an instance and end up holding different
     * maps.
     */
    public static synchronized QuoteManager getInstance()
    {
        if (quoteManager == null)
        {
            quoteManager = new QuoteManager();
        }
        return quoteManager;
    }
    
    /**
     * Until this runs, quoteAdapter is null. Tickers are still created and listeners notified, but
     * no request reaches a feed, and isAlive reports false.
     */
    public void init(QuoteAdapterFactory quoteFactory)
    {
        this.quoteFactory = quoteFactory;
        this.quoteAdapter = quoteFactory.getQuoteAdapter();
        initMarketDataLogger();
    }
    
    private void initMarketDataLogger()
    {
    	// Matching is case-insensitive. "TRADES" turns on only logTrades and "ALL" turns on only
    	// logTicksAndTrades. Any other value leaves both false, and so does a missing one, because
    	// equalsIgnoreCase returns false for null.
    	String logOption = PropertyFile.getInstance().getString("LOG_MARKET_DATA");
    	logTrades = "TRADES".equalsIgnoreCase(logOption);
    	logTicksAndTrades = "ALL".equalsIgnoreCase(logOption);
    	if (logTrades || logTicksAndTrades) logger = MarketDataLogger.getInstance();
    }
    
    public static boolean logTrades()
    {
    	return logTrades;
    }

    public static boolean logTicksAndTrades()
    {
    	return logTicksAndTrades;
    }
    
    /**
     * Returns the adapter currently in use, which may be a fail-over adapter set by RestartThread,
     * or null before init.
     */
    public IQuoteAdapter getQuoteAdapter()
    {
        return this.quoteAdapter;
    }
    
    /**
     * Unlike the register methods, this one applies the symbol preference before the lookup, so
     * tickerMap stores the preferred form. An existing ticker's quote is returned with no adapter
     * call. A new Ticker is placed in both maps before any request is made.
     */
    public synchronized Quote getQuote(String symbol, boolean registerNow)
    {
    	symbol = SymbolPreferences.applyPreference(symbol);
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if (ticker == null)
        {
            // The returned Security's tickerSymbol is read directly, so an unknown symbol must
            // still yield a Security here.
            Security security = SecurityMaster.getInstance().getSecurity(symbol);
            final Ticker newTicker = new Ticker(security);
            tickerMap.put(symbol, newTicker);
            tickerSymbolMap.put(security.tickerSymbol, newTicker);
            
            // With registerNow the request goes out on this thread while the lock is held.
            // Otherwise the request is handed to the RQueue and this call does not wait for it.
            // Either way, failures are dropped and the Ticker stays in the maps.
            if (registerNow)
            {
	            try
	            {
	            	register(newTicker.getSecurity());
	            }
	            catch(Exception e)
	            {
	            }
            }
            else
            {
	            queue.enqueue(new Runnable()
		        {
		        	public void run()
		        	{
	            		try
	            		{
	    	            	register(newTicker.getSecurity());
	            		}
	            		catch(Exception e)
	            		{
	            		}		        		
		        	}
		        });
            }
            
            // Listeners hear of the new quote whether or not the adapter request succeeded or has
            // run yet.
            fireQuoteRegistered(newTicker.getQuote());
            return newTicker.getQuote();
        }
        
        return ticker.getQuote();
        
    }
    
    /**
     * Register a listener to the Quote for the given symbol.
     * 
     * @param symbol The symbol to register
     * @param listener The TickerListener 
     * @return booelan
     */
    public synchronized boolean register(String symbol, TickerListener listener) throws Exception
    {
        // An existing ticker only gains the listener, with no adapter call. A new symbol is
        // resolved, stored in both maps, announced, and registered without a field list before the
        // listener is attached. The result is whatever addTickerListener reports. getBid and the
        // other getters pass a null listener here.
        boolean listenerAdded = false;
        Security security;
        Ticker ticker;
        int count = 0;
        
        if (tickerMap.containsKey(symbol))
        {
            ticker = (Ticker)tickerMap.get(symbol);
            listenerAdded = ticker.addTickerListener(listener);
        }
        else
        {
            security = SecurityMaster.getInstance().getSecurity(symbol);
            ticker = new Ticker(security);
            tickerMap.put(symbol, ticker);
            tickerSymbolMap.put(security.tickerSymbol, ticker);
            fireQuoteRegistered(ticker.getQuote());
            register(security);
            listenerAdded = ticker.addTickerListener(listener);
        }

        return listenerAdded;
    }
    
    /**
     * Register a listener on the Quote for the given symbol.  If the symbol is not
     * registered yet, a register request will be sent with the given field.
     * 
     * @param symbol The symbol to register
     * @param field The field to register
     * @param listener The TickerListener
     * @return boolean
     */
    public synchronized boolean register(String symbol, String field, TickerListener listener) throws Exception
    {
        // The field reaches the adapter only when the symbol is new. For a symbol that already has
        // a ticker, only the listener is added and nothing is sent.
        boolean listenerAdded = false;
        Security security;
        Ticker ticker;
        int count = 0;
        
        if (tickerMap.containsKey(symbol))
        {
            ticker = (Ticker)tickerMap.get(symbol);
            listenerAdded = ticker.addTickerListener(listener);
        }
        else
        {
            security = SecurityMaster.getInstance().getSecurity(symbol);
            ticker = new Ticker(security);
            tickerMap.put(symbol, ticker);
            tickerSymbolMap.put(security.tickerSymbol, ticker);
            fireQuoteRegistered(ticker.getQuote());
            register(security, field);
            listenerAdded = ticker.addTickerListener(listener);
        }

        return listenerAdded;
    }

    /**
     * Registers a listener on the Quote and a register will be sent for any fields in the 
     * given set that do not exist in the Quote
     * 
     * @param symbol The symbol to register
     * @param fields The fields to register
     * @param listener The TickerListener
     * @return boolean
     */
    public synchronized boolean register(String symbol, String[] fields, TickerListener listener) throws Exception
    {
        // For an existing ticker, each missing field is added, and if any was new the whole field
        // list is sent again, so the adapter sees the union. Example: the ticker holds BID and
        // fields is {BID, ASK}; ASK is added and the register carries BID and ASK. If every field
        // is present, no request is made. A new symbol gets exactly the given fields.
        boolean listenerAdded = false;
        Security security;
        Ticker ticker;
        int count = 0;
        
        if (tickerMap.containsKey(symbol))
        {
            ticker = (Ticker)tickerMap.get(symbol);
            listenerAdded = ticker.addTickerListener(listener);
            
            boolean needToRegister = false;
            int len = fields.length;
            for(int i = 0; i < len; i++)
            {
                if ( !ticker.containsField(fields[i]) )
                {
                    ticker.addField(fields[i]);
                    needToRegister = true;
                }
            }
            
            if (needToRegister)
            {
                register(ticker.getSecurity(), ticker.getAllFields());
            }
        }
        else
        {
            security = SecurityMaster.getInstance().getSecurity(symbol);
            ticker = new Ticker(security);
            listenerAdded = ticker.addTickerListener(listener);
            tickerMap.put(symbol, ticker);
            tickerSymbolMap.put(security.tickerSymbol, ticker);
            // The fields go onto the Ticker before the event fires, so listeners see a quote that
            // already lists them.
            for(String field : fields){
              ticker.addField(field);
            }
            fireQuoteRegistered(ticker.getQuote());
            register(security, fields);
        }

        return listenerAdded;
    }
    
    /**
     * Registers a listener on the Quote and a register will be sent for any fields in the 
     * given set that do not exist in the Quote
     * 
     * @param symbol The symbol to register
     * @param fields The fields to register
     * @param listener The TickerListener
     * @return boolean
     */
    public synchronized boolean register(String symbol, String[] fields, String field, TickerListener listener) throws Exception
    {
        // Same flow as the three-argument form, with the extra field passed through to every
        // adapter request this call makes.
        boolean listenerAdded = false;
        Security security;
        Ticker ticker;
        int count = 0;
        
        if (tickerMap.containsKey(symbol))
        {
            ticker = (Ticker)tickerMap.get(symbol);
            listenerAdded = ticker.addTickerListener(listener);
            
            boolean needToRegister = false;
            int len = fields.length;
            for(int i = 0; i < len; i++)
            {
                if ( !ticker.containsField(fields[i]) )
                {
                    ticker.addField(fields[i]);
                    needToRegister = true;
                }
            }
            
            if (needToRegister)
            {
                register(ticker.getSecurity(), ticker.getAllFields(), field);
            }
        }
        else
        {
            security = SecurityMaster.getInstance().getSecurity(symbol);
            ticker = new Ticker(security);
            listenerAdded = ticker.addTickerListener(listener);
            tickerMap.put(symbol, ticker);
            tickerSymbolMap.put(security.tickerSymbol, ticker);
            for(String fid : fields){
              ticker.addField(fid);
            }
            fireQuoteRegistered(ticker.getQuote());
            register(security, fields, field);
        }

        return listenerAdded;
    }

    /**
     * Registers the TickerListener on the set of quotes and will make any register for any 
     * symbols that do not exists in the QuoteManager.
     *  
     * @param symbols The array of symbols to register
     * @param listener The TickerListener
     * @return int
     */
    public synchronized int register(String[] symbols, TickerListener listener) throws Exception
    {
        // Symbols that already have tickers only gain the listener. The rest are resolved in one
        // SecurityMaster call, announced in one event and registered in one adapter request.
        // Example: {A, B, C} with only A known gives a count of up to 3, one event with two
        // quotes, and one request with two securities. A duplicated unknown symbol creates two
        // Tickers, the later replacing the earlier in both maps.
        int count = 0;
        Security security;
        Ticker ticker;
        
        ArrayList tickers = new ArrayList();
        
        int len = symbols.length;
        for(int i = 0; i < len; i++)
        {
            if (tickerMap.containsKey(symbols[i]))
            {
                ticker = (Ticker)tickerMap.get(symbols[i]);
                boolean listenerAdded = ticker.addTickerListener(listener);
                if ( listenerAdded )
                {
                    count += 1;
                }
            }
            else
            {
                tickers.add(symbols[i]);
            }
        }
        
        int size = tickers.size();
        if (size > 0)
        {
            String[] temp = new String[size];
            temp = (String[])tickers.toArray(temp);
            // The returned map is read by the caller's symbol strings, and its values, in map
            // order, form the array sent to the adapter.
            HashMap map = SecurityMaster.getInstance().getSecurity(temp);
            ArrayList regQuotes = new ArrayList();
            for(int i = 0; i < size; i++)
            {
                security = (Security)map.get(temp[i]);
                ticker = new Ticker(security);
                boolean listenerAdded = ticker.addTickerListener(listener);
                if (listenerAdded)
                {
                    count += 1;
                }
                // Stored under security.symbol, while the check above tested the caller's string,
                // so later lookups use the security's form.
                tickerMap.put(security.symbol, ticker);
                tickerSymbolMap.put(security.tickerSymbol, ticker);
                regQuotes.add(ticker.getQuote());
            }
            Quote[] tempQuotes = new Quote[regQuotes.size()];
            tempQuotes = (Quote[])regQuotes.toArray(tempQuotes);
            fireQuoteRegistered(tempQuotes);
            Security[] sec = new Security[map.size()];
            sec = (Security[])map.values().toArray(sec);
            register(sec);
        }
        
        return count;
    }
    
    /**
     * Registers the TickerListener on the set of quotes and will make any register for any 
     * symbols that do not exists in the QuoteManager. The given field is passed along with
     * the register request for new symbols.
     *  
     * @param symbols The array of symbols to register
     * @param field The field name passed with the register request
     * @param listener The TickerListener
     * @return int
     */
    public synchronized int register(String[] symbols, String field, TickerListener listener) throws Exception
    {
        // Same as the two-argument batch form, with the field passed only in the single adapter
        // request for new symbols.
        int count = 0;
        Security security;
        Ticker ticker;
        
        ArrayList tickers = new ArrayList();
        
        int len = symbols.length;
        for(int i = 0; i < len; i++)
        {
            if (tickerMap.containsKey(symbols[i]))
            {
                ticker = (Ticker)tickerMap.get(symbols[i]);
                boolean listenerAdded = ticker.addTickerListener(listener);
                if ( listenerAdded )
                {
                    count += 1;
                }
            }
            else
            {
                tickers.add(symbols[i]);
            }
        }
        
        int size = tickers.size();
        if (size > 0)
        {
            String[] temp = new String[size];
            temp = (String[])tickers.toArray(temp);
            HashMap map = SecurityMaster.getInstance().getSecurity(temp);
            ArrayList regQuotes = new ArrayList();
            for(int i = 0; i < size; i++)
            {
                security = (Security)map.get(temp[i]);
                ticker = new Ticker(security);
                boolean listenerAdded = ticker.addTickerListener(listener);
                if (listenerAdded)
                {
                    count += 1;
                }
                tickerMap.put(security.symbol, ticker);
                tickerSymbolMap.put(security.tickerSymbol, ticker);
                regQuotes.add(ticker.getQuote());
            }
            Quote[] tempQuotes = new Quote[regQuotes.size()];
            tempQuotes = (Quote[])regQuotes.toArray(tempQuotes);
            fireQuoteRegistered(tempQuotes);
            Security[] sec = new Security[map.size()];
            sec = (Security[])map.values().toArray(sec);
            register(sec, field);
        }
        
        return count;
    }
    
    /**
     * Registers a TickerListener on quotes for the given set of fields. If fields are missing
     * a register request will be send if the symbol does not exist.
     * 
     * @param symbols The array of symbols to register
     * @param fields The array of fields to register
     * @param listener The TickerListener
     * @return int
     */
    public synchronized int register(String[] symbols, String[] fields, TickerListener listener) throws Exception
    {
        // Known symbols go through the single-symbol fields variant, which may send one request
        // per symbol, and its result is not added to count. Only listeners attached to new symbols
        // are counted.
        int count = 0;
        Security security;
        Ticker ticker;
        
        ArrayList tickers = new ArrayList();
        
        int len = symbols.length;
        for(int i = 0; i < len; i++)
        {
            if (tickerMap.containsKey(symbols[i]))
            {
                register(symbols[i], fields, listener);
            }
            else
            {
                tickers.add(symbols[i]);
            }
        }
        
        int size = tickers.size();
        if (size > 0)
        {
            String[] temp = new String[size];
            temp = (String[])tickers.toArray(temp);
            HashMap map = SecurityMaster.getInstance().getSecurity(temp);
            ArrayList regQuotes = new ArrayList();
            for(int i = 0; i < size; i++)
            {
                security = (Security)map.get(temp[i]);
                ticker = new Ticker(security);
                // New tickers receive the full field list, and the batch request below carries
                // those same fields.
                for(String field : fields){
                  ticker.addField(field);
                }
                boolean listenerAdded = ticker.addTickerListener(listener);
                if (listenerAdded)
                {
                    count += 1;
                }
                tickerMap.put(security.symbol, ticker);
                tickerSymbolMap.put(security.tickerSymbol, ticker);
                regQuotes.add(ticker.getQuote());
            }
            Quote[] tempQuotes = new Quote[regQuotes.size()];
            tempQuotes = (Quote[])regQuotes.toArray(tempQuotes);
            fireQuoteRegistered(tempQuotes);
            Security[] sec = new Security[map.size()];
            sec = (Security[])map.values().toArray(sec);
            register(sec, fields);
        }
        
        return count;
    }
    
    
    /**
     * Registers a TickerListener on quotes for the given set of fields. If fields are missing
     * a register request will be send if the symbol does not exist.
     * 
     * @param symbols The array of symbols to register
     * @param fields The array of fields to register
     * @param listener The TickerListener
     * @return int
     */
    public synchronized int register(String[] symbols, String[] fields, String field, TickerListener listener) throws Exception
    {
        // Like the three-argument fields batch, with the extra field forwarded to both the
        // per-symbol and the batch requests.
        int count = 0;
        Security security;
        Ticker ticker;
        
        ArrayList tickers = new ArrayList();
        
        int len = symbols.length;
        for(int i = 0; i < len; i++)
        {
            if (tickerMap.containsKey(symbols[i]))
            {
                register(symbols[i], fields, field, listener);
            }
            else
            {
                tickers.add(symbols[i]);
            }
        }
        
        int size = tickers.size();
        if (size > 0)
        {
            String[] temp = new String[size];
            temp = (String[])tickers.toArray(temp);
            HashMap map = SecurityMaster.getInstance().getSecurity(temp);
            ArrayList regQuotes = new ArrayList();
            for(int i = 0; i < size; i++)
            {
                security = (Security)map.get(temp[i]);
                ticker = new Ticker(security);
                for(String fid : fields){
                  ticker.addField(fid);
                }
                boolean listenerAdded = ticker.addTickerListener(listener);
                if (listenerAdded)
                {
                    count += 1;
                }
                tickerMap.put(security.symbol, ticker);
                tickerSymbolMap.put(security.tickerSymbol, ticker);
                regQuotes.add(ticker.getQuote());
            }
            Quote[] tempQuotes = new Quote[regQuotes.size()];
            tempQuotes = (Quote[])regQuotes.toArray(tempQuotes);
            fireQuoteRegistered(tempQuotes);
            Security[] sec = new Security[map.size()];
            sec = (Security[])map.values().toArray(sec);
            register(sec, fields, field);
        }
        
        return count;
    }

    /**
     * Removes the given listener from the collection associated with the symbol.  If
     * the collection is empty after the removal, an unregister request is sent to the 
     * feed and the Quote is removed.
     *  
     * @param symbol
     * @param listener
     * @return boolean
     */
    public synchronized boolean unregister(String symbol, TickerListener listener) throws Exception
    {
        // The drop test looks at the listener count, not at whether this listener was removed. A
        // known ticker with no listeners is unregistered and removed even when the listener was
        // never on it. An unknown symbol returns false with no other effect.
        boolean removed = false;
        Ticker ticker;
        
        if (tickerMap.containsKey(symbol))
        {
            ticker = (Ticker)tickerMap.get(symbol);
            removed = ticker.removeTickerListener(listener);
            if (ticker.getListnerCount() == 0)
            {
                Security security = ticker.getSecurity();
                // The adapter is asked first, and an exception from it leaves the ticker in both
                // maps, because the array-free unregister helper does not catch.
                unregister(security);
                tickerMap.remove(symbol);
                tickerSymbolMap.remove(security.tickerSymbol);
                fireQuoteUnregistered(ticker.getQuote());
            }
        }

        return removed;
    }

    
    /**
     * Removes the given listener from the Quote.  If the Quote collection of listeners
     * is empty after the removal, an unregister request is sent for the Quote.
     *  
     * @param symbol The symbol to remove the listener
     * @param field The field to remove the listener
     * @param listener the TickerListener
     * @return boolean
     */
    public synchronized boolean unregister(String symbol, String field, TickerListener listener) throws Exception
    {
        // Same flow as the two-argument form, with the field handed to the adapter's unregister.
        boolean removed = false;
        Ticker ticker;
        
        if (tickerMap.containsKey(symbol))
        {
            ticker = (Ticker)tickerMap.get(symbol);
            removed = ticker.removeTickerListener(listener);
            if (ticker.getListnerCount() == 0)
            {
                Security security = ticker.getSecurity();
                unregister(security, field);
                tickerMap.remove(symbol);
                tickerSymbolMap.remove(security.tickerSymbol);
                fireQuoteUnregistered(ticker.getQuote());
            }
        }

        return removed;
    }
    
    /**
     * Keys are symbol strings and values are Security objects. Every matching ticker loses all its
     * listeners, then all values go to the adapter in one request before the maps are emptied of
     * them. Each value's symbol is expected to be in tickerMap, since its quote is read for the
     * event. A null or empty map returns at once.
     */
    public synchronized void unregister(HashMap symbols) throws Exception 
    {
        if ((symbols == null) || (symbols.size() == 0))
        {
            return;
        }
        
        Ticker ticker;
        Security[] sec;
        
        //remove all listeners from the quote
        Set s = symbols.keySet();
        Iterator it = s.iterator();
        while(it.hasNext())
        {
            String symbol = (String)it.next();
            if (tickerMap.containsKey(symbol))
            {
                ticker = (Ticker)tickerMap.get(symbol);
                ticker.removeAllListeners();
            }
        }
        
        // The values are cast into the array, so each one must be a Security.
        sec = (Security[])symbols.values().toArray(new Security[symbols.size()]);
        unregister(sec);
        
        ArrayList unregQuotes = new ArrayList();
        int len = sec.length;
        for(int i = 0; i < len; i++)
        {
            unregQuotes.add(((Ticker)tickerMap.get(sec[i].symbol)).getQuote());
            tickerMap.remove(sec[i].symbol);
            tickerSymbolMap.remove(sec[i].tickerSymbol);
        }
        Quote[] temp = (Quote[])unregQuotes.toArray(new Quote[0]);
        fireQuoteUnregistered(temp);
        
    }
    

    /**
     * Queries each ticker to see if it have a collection of TickerListeners, if not
     * an unregister is sent to the feed.  If a Quote has no more listeners it will be
     * removed from the collection of Tickers
     *  
     * @param symbols
     * @param listener
     * @return int
     */
    public synchronized int unregister(String[] symbols, TickerListener listener) throws Exception
    {
        // Returns how many tickers actually lost the listener. Tickers left with no listeners are
        // collected, unregistered in one adapter request, removed from both maps and announced in
        // one event. Unknown symbols are skipped.
        int count = 0;
        Ticker ticker;
        
        ArrayList securities = new ArrayList();
        
        int len = symbols.length;
        for(int i = 0; i < len; i++)
        {
            if (tickerMap.containsKey(symbols[i]))
            {
                ticker = (Ticker)tickerMap.get(symbols[i]);
                boolean removed = ticker.removeTickerListener(listener);
                if ( removed )
                {
                    count += 1;
                }

                if (ticker.getListnerCount() == 0)
                {
                    securities.add(ticker.getSecurity());
                }
            }
        }
        
        if (securities.size() > 0)
        {
            Security[] temp = (Security[])securities.toArray(new Security[securities.size()]);
            unregister(temp);
            
            ArrayList unregQuotes = new ArrayList();
            int size = temp.length;
            for(int i = 0; i < size; i++)
            {
                unregQuotes.add(((Ticker)tickerMap.get(temp[i].symbol)).getQuote());
                tickerMap.remove(temp[i].symbol);
                tickerSymbolMap.remove(temp[i].tickerSymbol);
            }
            Quote[] tempQuotes = (Quote[])unregQuotes.toArray(new Quote[0]);
            fireQuoteUnregistered(tempQuotes);
        }

        return count;
    }
    
    /**
     * Queries each ticker to see if it have a collection of TickerListeners, if not
     * an unregister is sent to the feed.  If a Quote has no more listeners it will be
     * removed from the collection of Tickers
     *  
     * @param symbols
     * @param field The field to remove the listener
     * @param listener
     * @return int
     */
    public synchronized int unregister(String[] symbols, String field, TickerListener listener) throws Exception
    {
        // Same as the two-argument batch, with the field sent in the single unregister request.
        int count = 0;
        Ticker ticker;
        
        ArrayList securities = new ArrayList();
        
        int len = symbols.length;
        for(int i = 0; i < len; i++)
        {
            if (tickerMap.containsKey(symbols[i]))
            {
                ticker = (Ticker)tickerMap.get(symbols[i]);
                boolean removed = ticker.removeTickerListener(listener);
                if ( removed )
                {
                    count += 1;
                }

                if (ticker.getListnerCount() == 0)
                {
                    securities.add(ticker.getSecurity());
                }
            }
        }
        
        if (securities.size() > 0)
        {
            Security[] temp = (Security[])securities.toArray(new Security[securities.size()]);
            unregister(temp, field);
            
            ArrayList unregQuotes = new ArrayList();
            int size = temp.length;
            for(int i = 0; i < size; i++)
            {
                unregQuotes.add(((Ticker)tickerMap.get(temp[i].symbol)).getQuote());
                tickerMap.remove(temp[i].symbol);
                tickerSymbolMap.remove(temp[i].tickerSymbol);
            }
            Quote[] tempQuotes = (Quote[])unregQuotes.toArray(new Quote[0]);
            fireQuoteUnregistered(tempQuotes);
        }

        return count;
    }
    
    
    /**
     * Not synchronized itself. A missing symbol is registered with a null listener, which creates
     * the Ticker and sends the request. The bid is then read at once from the new Quote, so it
     * reflects only what that Quote holds right after the request. The symbol is used as given,
     * with no preference applied.
     */
    public double getBid(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getBid();
        }
        
        return ticker.getQuote().getBid();
    }
    
    /**
     * Same lookup-or-register path as getBid, reading the ask.
     */
    public double getAsk(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getAsk();
        }
        
        return ticker.getQuote().getAsk();
    }
    
    /**
     * Same lookup-or-register path as getBid, reading the last price.
     */
    public double getLast(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getLast();
        }
        
        return ticker.getQuote().getLast();
    }
    
    /**
     * Same lookup-or-register path as getBid, reading volume as a long.
     */
    public long getVolume(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getVolume();
        }
        
        return ticker.getQuote().getVolume();
    }
    
    /**
     * Registers when the symbol is unknown or its ticker lacks the field. Through the fields
     * variant, an existing ticker gains the field and its whole field list is sent again, then the
     * value is read from the same Quote.
     */
    public double getAsNumber(String symbol, String field) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, new String[]{field}, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getAsNumber(field);
        }
        else
        {
            if (ticker.containsField(field))
            {
                return ticker.getQuote().getAsNumber(field);
            }
            else
            {
                register(symbol, new String[]{field}, (TickerListener)null);
                Ticker t = (Ticker)tickerMap.get(symbol);
                return t.getQuote().getAsNumber(field);
            }
        }
    }
    
    /**
     * Same field-aware path as getAsNumber, returning the text form of the field.
     */
    public String getAsText(String symbol, String field) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, new String[]{field}, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getAsText(field);
        }
        else
        {
            if (ticker.containsField(field))
            {
                return ticker.getQuote().getAsText(field);
            }
            else
            {
                register(symbol, new String[]{field}, (TickerListener)null);
                Ticker t = (Ticker)tickerMap.get(symbol);
                return t.getQuote().getAsText(field);
            }
        }
    }
    
    /**
     * Same lookup-or-register path as getBid, reading the bid size.
     */
    public int getBidSize(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getBidSize();
        }
        
        return ticker.getQuote().getBidSize();
    }
    
    /**
     * Same lookup-or-register path as getBid. The mid-market value comes from the Quote.
     */
    public double getMidMarket(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getMidMarket();
        }
        
        return ticker.getQuote().getMidMarket();
    }
    
    public int getAskSize(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getAskSize();
        }
        
        return ticker.getQuote().getAskSize();
    }
    
    public double getDayLow(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getDayLow();
        }
        
        return ticker.getQuote().getDayLow();
    }
    
    public double getDayHigh(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getDayHigh();
        }
        
        return ticker.getQuote().getDayHigh();
    }
    
    public double getOpen(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getOpen();
        }
        
        return ticker.getQuote().getOpen();
    }
    
    public double getPriorClose(String symbol) throws Exception
    {
        Ticker ticker = (Ticker)tickerMap.get(symbol);
        if ( ticker == null )
        {
            register(symbol, (TickerListener)null);
            Ticker t = (Ticker)tickerMap.get(symbol);
            return t.getQuote().getPriorClose();
        }
        
        return ticker.getQuote().getPriorClose();
    }

    /**
     * Get the Ticker given the symbol or null if the ticker symbol is not found 
     * @param symbol
     * @return Ticker
     */
    public Ticker getTicker(String symbol)
    {
        // Reads the map without the instance lock and returns null for an unknown symbol. Nothing
        // is registered.
        return (Ticker)tickerMap.get(symbol);
    }
    
    /**
     * Get the Ticker given the ticker symbol or null if the ticker symbol is not found
     * @param tickerSymbol
     * @return Ticker
     */
    public Ticker getTickerWithTickerSymbol(String tickerSymbol)
    {
        return (Ticker)tickerSymbolMap.get(tickerSymbol);
    }
    
    /**
     * Used by RestartThread after an adapter change. Every ticker is grouped by its sorted field
     * list, so one adapter request goes out per distinct list rather than per symbol. Tickers with
     * no fields form one group that is registered without a field list.
     */
    public void reRegisterSymbols()
    {
    	try
    	{
	        SecurityMaster master = SecurityMaster.getInstance();
	        
	        //create a set of the symbols keyed on field list
	        Map map = new HashMap();
	        StringBuffer sb = new StringBuffer();
	        
	        // The map is only read inside this block. All adapter requests are sent after the
	        // block has released the lock.
	        synchronized(this)
	        {
		        //for each symbol get the fields and add the symbol to the correct map
		        Collection col = tickerMap.values();
		        Iterator iter = col.iterator();
		        while(iter.hasNext())
		        {
		            Ticker t = (Ticker)iter.next();
		            String[] fids = t.getAllFields();
		            if (fids == null) fids = new String[0];
		            // Sorting makes the same set in any order map to one group. Example: fields
		            // BID and ASK sort to ASK, BID, giving the key "ASK\0BID\0", which also
		            // matches a ticker listing ASK, BID. The '\0' separator keeps names from
		            // running together.
		            Arrays.sort(fids);
		            sb.setLength(0);
		            for (int i = 0; i < fids.length; i++)
		            {
		                sb.append(fids[i]).append('\0');
		            }
		            String list = sb.toString();
		            SecurityList sl = (SecurityList)map.get(list);
		            if (sl == null)
		            {
		                sl = new SecurityList(fids);
		                map.put(list, sl);
		            }
		            
		            Security s;
		            // The Security is looked up again from SecurityMaster by the ticker's symbol,
		            // not taken from the Ticker.
		            s = master.getSecurity(t.getSymbol());
		            sl.getSecurities().add(s);
		        }
	        }
	                
	        //for each entry in the map register the securities using the different field lists
	        Iterator iter = map.values().iterator();
	        while(iter.hasNext())
	        {
	            SecurityList sl = (SecurityList)iter.next();
	            String[] fids = sl.getFids();
	            Security[] secs = new Security[sl.getSecurities().size()];
	            secs = (Security[])sl.getSecurities().toArray(secs);
	            // The array helpers throw, so one failed group ends the loop and the remaining
	            // groups are not sent. The catch below logs it.
	            if (fids.length > 0)
	            {
	                register(secs, fids);
	            }
	            else
	            {
	                register(secs);
	            }
	        }
    	}
    	catch(Exception e)
    	{
            Log.error("QuoteManager", "reRegisterSymbols", e);
    	}
    }
    
    /**
     * For each symbol, the Security is fetched anew and set on the existing Ticker. Symbols with
     * fields are re-sent one by one with those fields, and those without are sent together in one
     * request. An unknown symbol gets a Ticker used only to read fields, and it is never put in
     * the maps.
     */
    public synchronized void reRegisterSymbols(String[] symbols)
    {
        try
        {
	        ArrayList unknownField = new ArrayList();
	        Ticker ticker = null;
	        
	        for(int i = 0; i < symbols.length; i++)
	        {
	            ticker = (Ticker)tickerMap.get(symbols[i]);
	            Security s = SecurityMaster.getInstance().getSecurity(symbols[i]);
	            if (ticker == null)
	            {
	                ticker = new Ticker(s);
	            }
	            else
	            {
	                ticker.setSecurity(s);
	            }
	            
	            String[] fields = ticker.getAllFields();
	            if (fields == null || fields.length == 0)
	            {
	                unknownField.add(s);
	            }
	            else
	            {
	                // This single-security helper logs its own failures, so a failed symbol does
	                // not stop the loop.
	                register(s, fields);
	            }
	        }
	        
	        if (unknownField.size() > 0)
	        {
	            Security[] s = new Security[unknownField.size()];
	            s = (Security[])unknownField.toArray(s);
	            register(s);
	        }
        }
        catch(Exception e)
        {
            Log.error("QuoteManager", "reRegisterSymbols(String[])", e);
        }
    }
    
    
    //****************************************************************
    //  private methods 
    //****************************************************************
    
    private void register(Security security)
    {
        try
        {
	        if (quoteAdapter != null && !adapterStopped)
	        {
	        	quoteAdapter.register(security);
	        }
        } catch (Exception e)
        {
            Log.error("QuoteManager", "register", e);
        }
    }
    
    private void register(Security security, String field)
    {
        try
        {
	        if (quoteAdapter != null && !adapterStopped)
	        {
	        	quoteAdapter.register(security, field);
	        }
        } catch (Exception e)
        {
            Log.error("QuoteManager", "register", e);
        }
    }
    
    private void register(Security security, String[] fields)
    {
        try
        {
	        if (quoteAdapter != null && !adapterStopped)
	        {
	        	quoteAdapter.register(security, fields);
	        }
        } catch (Exception e)
        {
            Log.error("QuoteManager", "register", e);
        }
    }
    
    private void register(Security security, String[] fields, String field)
    {
        try
        {
	        if (quoteAdapter != null && !adapterStopped)
	        {
	        	quoteAdapter.register(security, fields, field);
	        }
        } catch (Exception e)
        {
            Log.error("QuoteManager", "register", e);
        }
    }
    
    /**
     * Throws to the caller, so a batch failure after the maps were updated leaves tickers stored
     * without a completed request.
     */
    private void register(Security[] securities)
	throws Exception
    {
        if (quoteAdapter != null && !adapterStopped)
        {
        	quoteAdapter.register(securities);
        }
    }
    
    private void register(Security[] securities, String field)
	throws Exception
    {
        if (quoteAdapter != null && !adapterStopped)
        {
        	quoteAdapter.register(securities, field);
        }
    }
    
    private void register(Security[] securities, String[] fields)
	throws Exception
    {
        if (quoteAdapter != null && !adapterStopped)
        {
        	quoteAdapter.register(securities, fields);
        }
    }
    
    private void register(Security[] securities, String[] fields, String field)
	throws Exception
    {
        if (quoteAdapter != null && !adapterStopped)
        {
        	quoteAdapter.register(securities, fields, field);
        }
    }
    
    /**
     * Throws to the caller. The public unregister methods call this before touching the maps, so a
     * failure keeps the ticker stored.
     */
    private void unregister(Security security)
	throws Exception
    {
        if (quoteAdapter != null && !adapterStopped)
        {
        	quoteAdapter.unregister(security);
        }
    }
    
    private void unregister(Security security, String field)
	throws Exception
    {
        if (quoteAdapter != null && !adapterStopped)
        {
        	quoteAdapter.unregister(security, field);
        }
    }
    
    private void unregister(Security[] securities)
	throws Exception
    {
        if (quoteAdapter != null && !adapterStopped)
        {
        	quoteAdapter.unregister(securities);
        }
    }
    
    private void unregister(Security[] securities, String field)
	throws Exception
    {
        if (quoteAdapter != null && !adapterStopped)
        {
        	quoteAdapter.unregister(securities, field);
        }
    }
    
    /**
     * Reports false before init. Otherwise it defers to the current adapter, which RestartThread
     * also polls.
     */
    public boolean isAlive()
    {
    	if (quoteAdapter == null) return false;
    	return quoteAdapter.isAlive();
    }
    
    /**
     * Requires init but ignores adapterStopped, so it still calls a stopped adapter.
     */
    public OrderedQuoteBook getLevel2(String symbol) throws Exception
    {
    	if (quoteAdapter == null) throw new Exception("QuoteAdapter is not set");
    	return quoteAdapter.getLevel2(symbol);
    }
    
    public Map getLiveChart(Properties props) throws Exception
    {
    	if (quoteAdapter == null) throw new Exception("QuoteAdapter is not set");
    	return quoteAdapter.getLiveChart(props);
    }
    
    /**
     * Clears the stopped flag first, so the new thread and any later requests reach the adapter. A
     * second call while a thread is running only clears the flag. restarting is reset by the
     * thread only on its path where an adapter is set and not stopped.
     */
    public synchronized void restart()
    {
    	if (adapterStopped) adapterStopped = false;
    	if (!restarting)
    	{
    		restarting = true;
            (new RestartThread(this)).start();
    	}
    }
    
    /**
     * Not synchronized. adapterStopped is set before the adapter is stopped, so from then on the
     * private helpers skip it. Clearing restarting lets a later restart start a new thread.
     * Calling it while already stopped does nothing.
     */
    public void stop() throws Exception
    {
    	if (quoteAdapter == null) throw new Exception("QuoteAdapter is not set");
    	if (!adapterStopped)
    	{
    		adapterStopped = true;
    		quoteAdapter.stop();
    		restarting = false;
    	}
    }
    
    /**
     * Acts only when stopped. It then goes through restart, which re-sends every symbol via
     * RestartThread.
     */
    public void start()
    {
    	if (adapterStopped)
    	{
    		adapterStopped = false;
    		restart();
    	}
    }
    
    /**
     * The symbols with a ticker, in a copy the caller may keep.
     */
    public synchronized Set getSymbols()
    {
        // A TreeSet, so the copy is in natural string order and later changes to tickerMap do not
        // affect it.
        return new TreeSet(tickerMap.keySet());
    }

    /**
     * Reads without the instance lock. The symbol must match the stored key exactly, so a form
     * changed by getQuote's preference is only found in that form.
     */
    public boolean isRegistered(String symbol){
      return tickerMap.containsKey(symbol);
    }
    
    /**
     * Vector allows duplicates, so the same listener added twice is called twice per event, and
     * one removeListener call drops only one copy.
     */
    public void addListener(QuoteCollectionListener listener)
    {
    	synchronized(listeners){
    		listeners.add(listener);
      }
    }
    
    public void removeListener(QuoteCollectionListener listener)
    {
    	synchronized(listeners){
    		listeners.remove(listener);
    	}
    }

    /**
     * Wraps a single quote so every event carries an array, even for one symbol.
     */
    private void fireQuoteRegistered(Quote quote)
    {
    	Quote[] quotes = new Quote[1];
    	quotes[0] = quote;
    	fireQuoteRegistered(quotes);
    }

    /**
     * Listeners run while this thread holds the Vector lock, and in most callers the instance lock
     * too. The first listener to throw stops delivery to the rest: with three listeners and the
     * second throwing, the third never hears of this event, and the error is only logged.
     */
    private void fireQuoteRegistered(Quote[] quotes)
    {
    	try
    	{
        	QuoteEvent evt = new QuoteEvent(quotes);
            synchronized(listeners)
            {
                QuoteCollectionListener qcl;
                int size = listeners.size();
                for(int i = 0; i < size; i++)
                {
                	qcl = (QuoteCollectionListener)listeners.get(i);
                	qcl.quoteRegistered(evt);
                }
            }
    	}
    	catch(Exception e)
    	{
            Log.error("QuoteManager", "fireQuoteRegistered", e);
    	}
    }
    
    private void fireQuoteUnregistered(Quote quote)
    {
    	Quote[] quotes = new Quote[1];
    	quotes[0] = quote;
    	fireQuoteUnregistered(quotes);
    }

    /**
     * Mirrors fireQuoteRegistered for removals, with the same locking and the same stop on the
     * first listener exception.
     */
    private void fireQuoteUnregistered(Quote[] quotes)
    {
    	try
    	{
        	QuoteEvent evt = new QuoteEvent(quotes);
            synchronized(listeners)
            {
                QuoteCollectionListener qcl;
                int size = listeners.size();
                for(int i = 0; i < size; i++)
                {
                	qcl = (QuoteCollectionListener)listeners.get(i);
                	qcl.quoteUnregistered(evt);
                }
            }
    	}
    	catch(Exception e)
    	{
            Log.error("QuoteManager", "fireQuoteUnregistered", e);
    	}
    }
    
    /**
     * Under the instance lock, so the count matches the state between whole register or unregister
     * calls.
     */
    public synchronized int getSymbolCount()
    {
    	return tickerMap.size();
    }
    
    /**
     * Holds the securities that share one sorted field list while reRegisterSymbols builds its
     * groups. fids is the array that was sorted when the group was created.
     */
    private class SecurityList
    {
        private List securities;
        
        private String[] fids = null;
        
        public SecurityList(String[] fids)
        {
            super();
            this.fids = fids;
            securities = new ArrayList();
        }

        public String[] getFids()
        {
            return fids;
        }


        public void setFids(String[] fids)
        {
            this.fids = fids;
        }
        

        public List getSecurities()
        {
            return securities;
        }
        

        public void setSecurities(List securities)
        {
            this.securities = securities;
        }
        
        
    }
    
    /**
     * Works on the shared manager fields directly, without the instance lock. When the current
     * adapter reports dead, it sleeps a second, asks the factory for a fail-over adapter, and
     * repeats until one reports alive. Then it re-sends every symbol and clears restarting.
     */
    private static class RestartThread extends Thread
    {
        private final QuoteManager manager;
        
        private RestartThread(QuoteManager manager)
        {
            this.manager = manager;
        }
        
        /**
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
        	// A null adapter only logs an error, so restarting stays true and later restart calls
        	// start no thread.
        	if (manager.quoteAdapter != null)
        	{
            	// If stop ran before this thread did, nothing happens. stop has already cleared
            	// restarting.
            	if (!manager.adapterStopped)
            	{
            		Log.info("QuoteManager", "restart", "current QuoteAdapter failed.  Failing over to new adapter");
            		// An adapter that is already alive skips the loop, so only the re-registration
            		// runs. An interrupted sleep is logged and the loop checks again without
            		// swapping adapters that round.
            		while(!manager.quoteAdapter.isAlive())
            		{
            			try
                        {
                            Thread.sleep(1000);
                            manager.quoteAdapter = manager.quoteFactory.getFailOverAdapter();
                        }
                        catch (InterruptedException e)
            			{
                            Log.error("QuoteManager.RestartThread", "run", e);
            			}
            		}
            		
            		//re-register symbols
            		manager.reRegisterSymbols();
            		
            		manager.restarting = false;
            	}
        	}
        	else
        	{
                Log.error("QuoteManager", "restart", "QuoteAdapter is not set");
        	}
        }
    }
}
