/*
 * Hands each incoming quote to the wrapped listener on an RQueue background thread, so the caller
 * of onQuoteEvent does not wait for delivery. A quote equal to one still waiting or being
 * delivered is dropped. Each delivery uses a pooled QuoteProcess that returns itself to the pool
 * when done. start must run before any quote arrives, because the set, pool and queue are created
 * there.
 */
package com.brirador.utils;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.TickerListener;

import java.util.HashSet;
import java.util.LinkedList;

public class QuoteQueue implements TickerListener {
    
    private TickerListener tickerListener;
    private HashSet<Quote> quoteSet;
    private RQueue queue;
    private LinkedList<QuoteProcess> stack;
    private final Object MONITOR = new Object();
    
    public QuoteQueue(TickerListener tickerListener) {
    
        this.tickerListener = tickerListener;
    }
    
    public void onQuoteEvent(Quote quote) {
	    
	    QuoteProcess process;
	    
	    synchronized(MONITOR) {
	        // Dropping duplicates relies on Quote's equals and hashCode, and a quote leaves the
	        // set only after its delivery finishes.
	        if (quoteSet.contains(quote))
	            return;
	        quoteSet.add(quote);
	        
	        // refill the pool of reusable processes
	        if (stack.size() == 0 ) {
	            int max = Math.max(queue.size(), 16);
	            // The loop runs from max down to 0 inclusive, so it adds max + 1 processes: with 3
	            // queued tasks it adds 17.
	            for (int i = max; i >= 0; i--) {
	                stack.addLast(new QuoteProcess());
	            }
	        }
	        
	        process = stack.removeLast();
	    }
	    process.setQuote(quote);
	    queue.enqueue(process);
	}
	
	public void start() {
	    if (queue == null) {
			queue = new RQueue();
			stack = new java.util.LinkedList<QuoteProcess>();
			quoteSet = new java.util.HashSet<Quote>();
		} 
		queue.start();
    }
    
    public void shutdown() {
        queue.shutdown();
        queue = null;
        quoteSet = null;
        stack = null;
    }
    
    public int size() {
        return queue.size();
    }
	
	private class QuoteProcess implements java.lang.Runnable {
	    
	    private Quote quote;
	    
	    public void setQuote(Quote quote) {
	        this.quote = quote;
	    }
	    
	    public void run() {
	        TickerListener tickerListener = QuoteQueue.this.tickerListener;
	        HashSet quoteSet = QuoteQueue.this.quoteSet;
		    LinkedList queue = QuoteQueue.this.stack;
            // After shutdown these fields are null, so a process that runs then skips delivery and
            // is not put back in the pool.
            if (tickerListener != null && quoteSet != null && queue != null) {
            	try {
                    tickerListener.onQuoteEvent(quote);
                }
	            finally {
	                synchronized(QuoteQueue.this.MONITOR) {
		                quoteSet.remove(quote);
		                queue.addLast(this);
		            }
                }
            }
	    }
	}
}
