/*
 * Fills an order book for one symbol with random bid and ask entries priced near that symbol's
 * prior close. The constructor starts a thread that adds one entry every 200 ms until stop clears
 * isActive. getQuoteBook and register switch the symbol and rebuild the book with 50 seed entries.
 * They and updateQuote synchronize on the adapter, so seeding and background updates do not
 * interleave.
 */
package com.brirador.sahara.quotefeed.testfeed;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.Fields;
import com.brirador.utils.QuoteProvider;

import java.util.Comparator;
import java.util.Properties;
import java.util.Random;

public class RandomLevel2Adapter implements ILevel2QuoteAdapter
{
    private final static int UPDATE_FREQ = 200;
    private String symbol = "";
    private OrderedQuoteBook book;
    /**
     * Volatile so the update thread sees the write from stop and leaves its loop after its current
     * update and sleep.
     */
    volatile boolean isActive = true;
    Random rand = new Random();

    private String[] marketMakers = new String[]
    {
        "AANA", "ABLE", "ARCA", "ATTN", "BEST", "BRUT", "BTAB", "BTRD", "CEUT",
        "COWN", "DEAN", "DLJP", "FACT", "FBCO", "FBRC", "GKMC", "GSCO", "HMQT",
        "HRCO", "HRZG", "INCA", "ISLD", "JANY", "JBOC", "JEFF", "JPMS", "KCMO",
        "LEHM", "MADG", "MASH", "MLCO", "MOKE", "MONT", "MSCO", "MWSE", "NFSC",
        "NITE", "NTRD", "OLDE", "OPCO", "PERT", "PGON", "PIPR", "PRUS", "PWJC",
        "RAJA", "RAMS", "REDI", "RSSF", "SBSH", "SELZ", "SHWD", "SHRP", "SLKC",
        "STRK", "TNTO", "TSCO", "TUCK", "USCT", "WEDB", "WEED"
    };

    public RandomLevel2Adapter()
    {
    	book = new OrderedQuoteBook(symbol);
        Thread th = new Thread(){    
        	public void run() {
        		while(isActive) {
               		try
        			{
        				// Each pass picks the ask or bid side at random; exceptions from the
        				// update or the sleep are swallowed and the loop continues.
        				updateQuote(rand.nextBoolean());        				
			            Thread.sleep(UPDATE_FREQ);
        			}
        			catch(Exception e){}
        		}
        	}
        };
        th.start();
    }
    
    final synchronized void updateQuote(boolean bidOrAsk) {
        // The thread starts while the symbol is empty, so it idles until getQuoteBook or register
        // sets one.
        if(symbol == null || symbol.length() == 0) return;
        Quote quote = QuoteProvider.getQuote(symbol);        
        double prior = quote.getPriorClose();
        
        // (int)(8 * nextDouble) is 0 to 7, so change is 2 to 9 and then 0.02 to 0.09 after
        // dividing by 100; for example 0.5 gives 4 + 2 = 6, which is 0.06.
        double change = (int) (8 * rand.nextDouble()) + 2;
        // Asks land above the prior close and bids below it.
        if (!bidOrAsk){
            change = -change;
        }
        change = change / 100; // 2 to 10 cents
        double price = Fields.format_double(prior + change);

        String exchange = marketMakers[rand.nextInt(marketMakers.length)];
        // With a last size of 3 and nextInt returning 2, shares are 3 * 300 = 900.
        int shares = (1 + rand.nextInt(5)) * // 1 to 5 times the last size, in lots of 100
            (quote.getLastSize() * 100);
        if (bidOrAsk){
            book.updateAskQuote("", exchange, symbol, price, shares);
        }
        else{
            book.updateBidQuote("", exchange, symbol, price, shares);
        }
    }

    public void disconnect() {}

    /**
     * No connection is needed for random data
     */
    public void connect(Properties properties){
    }

    
    /**
     * Gives the quote book requested
     * @param symbol Symbol for wqhich to return quote book
     * @return Quote book
     */
    public synchronized OrderedQuoteBook getQuoteBook(String symbol)
    {
    	this.symbol = symbol;
    	// A new book instance replaces the old one, so a caller holding an earlier book no longer
    	// receives updates.
    	initializeBook();
        return this.book;
    }

    /**
     * Switches to the first given security and rebuilds the order book for it
     */
    public synchronized void register(Security[] security)
    {
    	if(security != null && security.length > 0) {
    		// Only the first security is used; a null or empty array leaves the symbol and book
    		// unchanged.
    		this.symbol = security[0].getTickerSymbol();
    		initializeBook();
    	}
    }
    
    
    /**
     * Initializes order book based on current quote
     */
    private void initializeBook() {
    	book = new OrderedQuoteBook(symbol);
    	// Even i updates the ask side and odd i the bid side, giving 25 updates on each.
    	for (int i = 0; i < 50; i++)
    		updateQuote(i%2 == 0); /* generate 50 records to initialze an OrderedQuoteBook */            
    }

    /**
     * Does nothing
     */
    public void unregister(Security[] security)
    {
    }

    

    /**
     * Shutdown adapter
     */
    public void stop()
    {
    	isActive = false;        
    }

    
    
	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter#createOrderQuoteList(java.util.Comparator, int)
	 * Method createOrderQuoteList
	 * @param comparator
	 * @param nRecords
	 * @return OrderedQuoteList */
	
	public OrderedQuoteList createOrderQuoteList(Comparator comparator, int nRecords) {
		return null;
	}
}
