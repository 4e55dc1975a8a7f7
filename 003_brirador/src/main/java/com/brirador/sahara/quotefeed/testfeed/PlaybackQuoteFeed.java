package com.brirador.sahara.quotefeed.testfeed;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.MethodNotImplementedException;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Quote feed that plays back quotes line by line from quotes.csv in the root directory.
 */
public class PlaybackQuoteFeed extends AbstractQuoteAdapter {
	//set of symbols to output
    Set symbolSet = Collections.synchronizedSet(new HashSet());

    /**
     * The path is resolved once, when the feed is constructed, from the root directory in
     * PropertyFile.
     */
    private String quotesDataFile =
        PropertyFile.getInstance().getRootDir() + File.separator + "quotes.csv";

    /**
     * This is opened by connect(). While it is null, getQuote() returns null and no updates are
     * fired.
     */
    private RandomAccessFile quoteReader;
    private boolean run = true;
    /**
     * This is the pause in milliseconds after each played line. It defaults to 100 and is replaced
     * by PLAYBACK_DELAY in connect().
     */
    private long delay = 100;
    
    //reader thread
    volatile Thread readerThread;
    
    //syncronization lock for reader thread
    Object lock = new Object();
    
    //saved quote properties
    private Properties quoteProperties;

    /**
     * This opens the file read-only. An empty file is rejected because getQuote() rewinds to the
     * start at end of file and needs at least one line to read.
     */
    private void openQuoteDataFile() throws Exception {
        try {
            quoteReader = new RandomAccessFile(new File(quotesDataFile), "r");
            if(quoteReader.length() == 0) {
                throw new Exception("Quote data file is empty");
            }
        } catch (Exception e) {
            // The exception is rethrown unchanged; connect() logs it and stops the feed.
            throw e;
        }
    }

    /**
     * The reader loop plays one line per pass while run is set. With no symbols registered, it
     * blocks on lock until register, unregister or stopReading notifies it.
     */
    private void startReading() {
    	synchronized (lock) {
    		run = true;
    	}
    	readerThread = new Thread(new Runnable() {
    		public void run() {
    			while(run && Thread.currentThread() == readerThread) {
	    			if(symbolSet.size() > 0) {
	    				synchronized( lock ) {
	    					Quote quote = getQuote();
	    					if(quote == null) {
	    						// The continue skips the sleep, so lines for symbols that are not
	    						// registered are passed over with no delay and the next line is
	    						// read at once.
	    						continue;
	    					}
	    				    // The update is fired while lock is held, so register and unregister
	    				    // wait until listeners return.
	    				    fireQuoteUpdated( quote.getSymbol() );
	    				}
		    			try {
			    			// The sleep happens outside lock, so register and unregister are not
			    			// blocked during the delay.
			    			Thread.sleep(delay);	    					
		    			}
		    			catch(Throwable t) {
		    				Log.error("PlaybackQuoteFeed", "run", t);
		    			}
	    			}
	    			else {
	    				//do not waste cycles, wait until next action!
	    				try {
		    		        synchronized ( lock )
		    		        {
		    		           // A wake-up only leads back to the loop, which checks run and the
		    		           // symbol count again.
		    		           if(run && symbolSet.size() == 0) {
		    		               lock.wait();
		    		           }
		    		        }
	    				}
	    				catch(Throwable t) {
	    					Log.error("PlaybackQuoteFeed", "run", t);
	    				}
	    			}
    			}
    		}
    	});
    	readerThread.start();
    }
    
	/**
	 * run is cleared under lock and notifyAll is sent, so every reader waiting on lock wakes and exits.
	 * A reader that is sleeping finishes its delay first.
	 */
	private void stopReading() {
        synchronized (lock)
        {
        	run = false;
           lock.notifyAll();
        }
        // Only the reference is dropped; the thread is not joined and may still be running its
        // final pass.
        readerThread = null;

	}
	
    /**
     * This reads the next line and, at end of file, rewinds so playback loops without end. It
     * returns null when the file is not open, when the line's symbol is not registered, or when no
     * quote exists for it.
     */
    private Quote getQuote() {
        Quote quote = null;
        try {
            if (quoteReader != null) {
                String line;
                if ( (line = quoteReader.readLine()) == null) { //end of file
                    quoteReader.seek(0);
                    line = quoteReader.readLine();
                }

                // The symbol is the first column. Quoting is not handled, so a comma inside a
                // value shifts every later column.
                String[] parts = line.split(",");
                if (parts.length > 0 && symbolSet.contains(parts[0])) {
                    quote = getQuote(parts[0]);
                    if (quote == null) {
                        return null; //the reader loop tries the next one
                    }
                    else {
                        // The parsed values are written into the quote object returned by
                        // getQuote(String).
                        setFields(quote, parts);
                    }
                }
            }

        }
        catch (Exception e) {
            Log.error("PlaybackQuoteFeed", "getQuote", e);
        }
        return quote;
    }

    /**
     * Columns map to fields by position: 1 bid, 2 bid size, 3 bid exchange, 4 ask, 5 ask size, 6
     * ask exchange, 7 last, 8 last size, 9 last exchange, 10 volume, 11 open, 12 prior close, 13
     * day high, 14 day low. For example, "ABC,10.1,300" sets only bid and bid size. Missing
     * columns leave fields as they were, and columns after 14 are ignored.
     */
    private void setFields(Quote quote, String[] parts) {
        for (int i = 1; i < parts.length; i++) {
            switch (i) {
                case 1:
                    quote.setBid(parts[i]);
                    break;
                case 2:
                    quote.setBidSize(parts[i]);
                    break;
                case 3:
                    quote.setBidExchange(parts[i]);
                    break;
                case 4:
                    quote.setAsk(parts[i]);
                    break;
                case 5:
                    quote.setAskSize(parts[i]);
                    break;
                case 6:
                    quote.setAskExchange(parts[i]);
                    break;
                case 7:
                    quote.setLast(parts[i]);
                    break;
                case 8:
                    quote.setLastSize(parts[i]);
                    break;
                case 9:
                    quote.setLastExchange(parts[i]);
                    break;
                case 10:
                    quote.setVolume(parts[i]);
                    break;
                case 11:
                    quote.setOpen(parts[i]);
                    break;
                case 12:
                    quote.setPriorClose(parts[i]);
                    break;
                case 13:
                    quote.setDayHigh(parts[i]);
                    break;
                case 14:
                    quote.setDayLow(parts[i]);
                    break;
            }
        }
    }

    // QuoteFeed Methods
    /**
     * Adds the security to the played back symbols.
     * @param security Security to start monitor.
     */
    public void register(Security security) throws Exception {
        synchronized(lock) {
            // The set holds ticker symbols, so registering a symbol twice has no extra effect.
            // notifyAll wakes a reader waiting for its first symbol.
            symbolSet.add(security.tickerSymbol);
            lock.notifyAll();
        }
    }

    /**
     * Adds the securities to the played back symbols.
     * @param security Security to start monitor.
     */
    public void register(Security[] security) throws Exception {
        // A null array throws before anything is added.
        synchronized(lock) {
            for (int i=0;i<security.length;i++)
                symbolSet.add(security[i].tickerSymbol);
            lock.notifyAll();
        }
    }

    /**
     * Removes the security from the played back symbols.
     *
     * @param   security Security to stop monitor.
     * @exception Exception
     */
    public void unregister(Security security) throws Exception {
        synchronized(lock) {
            // Removing the last symbol sends the reader back to waiting on lock.
            symbolSet.remove(security.tickerSymbol);
            lock.notifyAll();
        }
    }

    /**
     * Removes the securities from the played back symbols.
     * @param   security Security to stop monitor.
     * @exception Exception
     */
    public void unregister(Security[] security) throws Exception {
        synchronized(lock) {
            for (int i = 0; i < security.length; i++)
                symbolSet.remove(security[i].tickerSymbol);
            lock.notifyAll();
        }
    }

    /**
     * Requests market data directly from the specified exchange
     */
    public void register(Security security, String dest) throws Exception {
        // Every overload that takes an exchange or a field list is unsupported and throws.
        throw new UnsupportedOperationException(
            "Method register(Security security, String exchange) not yet implemented.");
    }

    /**
     * Requests market data directly from the specified exchange
     */
    public void register(Security[] security, String dest) throws Exception {
        throw new UnsupportedOperationException(
            "Method register(Security[] security, String exchange) not yet implemented.");
    }

    public void unregister(Security[] security, String dest) throws Exception {
        throw new UnsupportedOperationException(
            "Method unregister(Security[] security, String exchange) not yet implemented.");
    }

    public void unregister(Security security, String dest) throws Exception {
        throw new UnsupportedOperationException(
            "Method unregister(Security security, String exchange) not yet implemented.");
    }

    /**
     * Connect to feed source and start receiving quote info.
     *
     * @param properties Properties to connection with.
     */
    public void connect(Properties properties) throws Exception {
    	// These properties are kept so that reConnect() can call connect() with them again.
    	this.quoteProperties = properties;
        try {
            // A missing or non-numeric PLAYBACK_DELAY falls back to 100 ms.
            delay = Long.parseLong(properties.getProperty("PLAYBACK_DELAY", "100"));
        }catch(Exception e ) {
        	delay = 100;
        }
        try {
            openQuoteDataFile();
            // Reading starts only after the file opened successfully. On failure the error is
            // logged and stop() is called; the exception is not passed on to the caller.
            startReading();
        }
        catch(Exception e) {
        	Log.error("PlaybackQuoteFeed", "connect", e);
        	stop();
        }
    }

    /**
     *  Is feed service available?
     *
     *  @return True if feed is available.
     */
    public boolean isAlive() {
    	boolean alive = false;
    	try {
    		// Alive means only that the file exists, not that it is open or being read.
    		if(new File( quotesDataFile ).exists() ) {
    			alive = true;
    		}
    	}catch(Exception e) {
    		Log.error("PlaybackQuoteFeed", "isAlive", e);
    	}
        return alive;
    }

    /**
     * Reages to feed's reconnection request
     */
    public void reConnect() throws Exception{
    	// This stops the current reader, opens the file again from its first line and starts a new
    	// reader thread, using the properties from the last connect.
    	stop();
    	connect(quoteProperties);
    }

    /**
     * Stop all activity.
     */
    public void stop() throws Exception {
    	stopReading();
    	synchronized (lock) {
    		if (quoteReader != null) {
    			RandomAccessFile reader = quoteReader;
    			quoteReader = null;
    			reader.close();
    		}
    	}
    }

    public void register(Security s, String[] fieldIDs) throws Exception {
        throw new UnsupportedOperationException(
            "Method register(Security security, String[] fieldIDs) not yet implemented.");
    }

    public void register(Security s, String[] fieldIDs, String dest) throws Exception {
        throw new UnsupportedOperationException(
            "Method register(Security security, String[] fieldIDs, String exchange) not yet implemented.");
    }

    public void register(Security[] security, String[] fieldIDs) throws Exception {
        throw new UnsupportedOperationException(
            "Method register(Security[] security, String[] fieldIDs) not yet implemented.");
    }

    public void register(Security[] security, String[] fieldIDs, String dest) throws Exception {
        throw new UnsupportedOperationException(
            "Method register(Security[] security, String[] fieldIDs, String exchange) not yet implemented.");
    }

    /**
    *  Gets the best Bid for the specified symbol.
    *
    *  @param  security Security to get quote for.
    *  @return Bid
    */
    public double getBid(Security security) throws Exception {
        // For this and the other getters, 0 is returned when no quote exists for the symbol.
        Quote quote = getQuote(security.tickerSymbol);
        if (quote == null) {
            return 0;
        }
        return quote.getBid();
    }

    /**
     *  Gets the Bid Size for the security symbol specified.
     *
     *  @param  security Security to get quote for.
     *  @return Bid Size
     */
    public int getBidSize(Security security) throws Exception {
    	 Quote quote = getQuote(security.tickerSymbol);
         if (quote == null) {
             return 0;
         }
         return quote.getBidSize();
    }

    /**
     *  Gets the best Ask for the security symbol specified.
     *
     *  @param  security Security to get quote for.
     *  @return Ask
     */
    public double getAsk(Security security) throws Exception {
    	 Quote quote = getQuote(security.tickerSymbol);
         if (quote == null) {
             return 0;
         }
         return quote.getAsk();
    }

    /**
     *  Gets the Ask Size for the security symbol specified.
     *
     *  @param  security Security to get quote for.
     *  @return Ask Size
     */
    public int getAskSize(Security security) throws Exception {
    	Quote quote = getQuote(security.tickerSymbol);
        if (quote == null) {
            return 0;
        }
        return quote.getAskSize();
    }

    /**
     *  Gets the Last price for the security symbol specified.
     *
     *  @param  security Security to get quote for.
     *  @return Last price
     */
    public double getLast(Security security) throws Exception {
        Quote quote = getQuote(security.tickerSymbol);
        if(quote == null) return 0;
        return quote.getLast();
    }

    /**
     *  Gets the Last volume for the security symbol specified.
     *  @param  security Security.
     *  @return Volume
     */
    public long getVolume(Security security) throws Exception {
    	Quote quote = getQuote(security.tickerSymbol);
        if(quote == null) return 0;
        return quote.getVolume();
    }

    /**
     *  Get numeric value for the field specified.
     *  @param  security Security to get quote of.
     *  @param  fieldID Field to get data of.
     *  @return Requested field.
     */
    public double getAsNumber(Security security, String fieldID)
        throws Exception {
    	 // Field lookup by name is unsupported; only the typed getters work.
    	 throw new UnsupportedOperationException("Method getAsNumber() not yet implemented.");
    }

    /**
     *  Get string value for the field specified.
     *  @param   security Security to get quote of.
     *  @param   fieldID Field to get data of.
     *  @return  Requested field.
     */
    public String getAsText(Security security, String fieldID)
            throws Exception {
    	 throw new UnsupportedOperationException("Method getAsText() not yet implemented.");
    }

    /**
     *  Gets the day low price for the security symbol specified.
     *
     *  @param  security Security to get quote for.
     *  @return Day's loq price
     */
    public double getDayLow(Security security) throws Exception {
    	Quote quote = getQuote(security.tickerSymbol);
        if(quote == null) return 0;
    	return quote.getDayLow();
    }

    /**
     *  Gets the day high price for the security symbol specified.
     *
     *  @param  security Security to get quote for.
     *  @return Day's high price
     */
    public double getDayHigh(Security security) throws Exception {
    	Quote quote = getQuote(security.tickerSymbol);
        if(quote == null) return 0;
    	return quote.getDayHigh();
    }

    /**
     *  Gets the day's opening price for the security symbol specified.
     *
     *  @param  security Security to get quote for.
     *  @return Opening price
     */
    public double getOpen(Security security) throws Exception {
    	Quote quote = getQuote(security.tickerSymbol);
        if(quote == null) return 0;
    	return quote.getOpen();
    }

    /**
     *  Gets the prior closing price for the security symbol specified.
     *
     *  @param  security Security to get quote for.
     *  @return Prior Close price
     */
    public double getPriorClose(Security security) throws Exception {
    	Quote quote = getQuote(security.tickerSymbol);
        if(quote == null) return 0;
        return quote.getPriorClose();
   }

	/**
	 * Gets level2 data for specified security.
	 */
	public OrderedQuoteBook getLevel2(String security) throws Exception {
		throw new UnsupportedOperationException(
					"Method getLevel2() not yet implemented.");
		}

	/**
	 * Whether level2 data belongs to this feed
	 * 
	 * @return true of this feeds supports level2 data
	 */
	public boolean hasLevel2Data() {
		// There is no level-2 data; getLevel2() and getLevel2QuoteAdapter() both throw.
		return false;
	}
	
	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
	    throw new MethodNotImplementedException();
	}
}
