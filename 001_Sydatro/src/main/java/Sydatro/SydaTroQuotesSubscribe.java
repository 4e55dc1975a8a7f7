/*
 * Keeps a socket connection to a quote server and turns its incoming quote and trade lines into
 * updates of per-symbol Quote objects. The constructor starts a Runner thread. That thread
 * connects, sends a login line carrying the current subscriber id and publishes the writer in out.
 * It then passes each received line to updateQuote, and when the connection drops it closes
 * everything and reconnects until shutDown sets finished. subscribe stores a reset copy of the
 * provider's quote and then sends a subscribe message through out, so it depends on the reader
 * thread having logged in. The subscribedSymbol map is shared by the reader thread and callers and
 * is guarded by the instance lock.
 */
package Sydatro;

import com.brirador.main.AlgorithmManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.QuoteProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;

public class SydaTroQuotesSubscribe {

	/**
	 * Maps each subscribed symbol string to its live Quote; the keys must match what
	 * retrieveTAQSymbol rebuilds from incoming lines, such as "ABC.TO".
	 */
	protected HashMap subscribedSymbol;
	protected SydaTroFeedSimulator _target = null;
	
	
	
	
	protected String ipAddr;
	private int port;
	
	/**
	 * These fields are volatile so that the reader thread's assignments are seen by subscribe and
	 * shutDown on other threads.
	 */
	private volatile Socket echoSocket = null;
	private volatile PrintWriter out = null;
	private volatile boolean finished = false;
	private BufferedReader in = null;
	private SydaTroQuotesSubscribe _instance = null;
	
	protected SydaTroQuotesSubscribe(String ip, int p) {
		ipAddr = new String(ip);
		port = p;
		subscribedSymbol = new HashMap();
		// Connecting begins as soon as the object is built, because the reader thread is started
		// here.
		runQuotesSubscribe();
	}
	
	protected void runQuotesSubscribe() {
		new Runner(this).start();
	}
	
	static class Runner extends Thread {
		final SydaTroQuotesSubscribe subscriber;
		
		Runner(SydaTroQuotesSubscribe subscribe) {
			subscriber = subscribe;
		}
		
		public void run() {
			  try {
				  // Each pass is one connection. The loop ends when finished is set or when an
				  // exception escapes the inner handlers, for example an interrupt during a sleep.
				  while (!subscriber.finished) {
					subscriber.echoSocket = null;
					// Clearing out makes subscribe wait for the new login instead of writing to
					// the previous socket.
					subscriber.out = null;
					subscriber.in = null;
					
					try {
						Socket s = new Socket(subscriber.ipAddr, subscriber.port);
						subscriber.echoSocket = s;
						// shutDown may have run while the socket was opening, so the new socket is
						// closed and the thread exits.
						if (subscriber.finished) {
							s.close();
							break;
						}
						PrintWriter loginOut = new PrintWriter(subscriber.echoSocket.getOutputStream(), true);
						subscriber.in = new BufferedReader(new InputStreamReader(subscriber.echoSocket.getInputStream()));
						
						String stmp = new StringBuffer("[login<name=").append(ZConnection.getInstance().getUserProfile().getSubId()).append(">]").toString();
						System.out.println(stmp);						
						loginOut.write(new StringBuffer(stmp).append("\n").toString());
						
						loginOut.flush();
						// out is published only after the login line is flushed, so a subscribe
						// message always follows the login on the wire.
						subscriber.out = loginOut;
					}
					catch(UnknownHostException e) {
						System.out.println("Unable to connect");
						// Waits one minute before trying to connect again.
						Thread.sleep(60000);
						e.printStackTrace();
						continue;
					}
					catch(Exception e) {
						System.out.println("Cannot get I/O");
						if (subscriber.echoSocket != null) {
							try {
								subscriber.echoSocket.close();
							} catch (IOException ce) {
								ce.printStackTrace();
							}
						}
						Thread.sleep(60000);
						e.printStackTrace();
						continue;
					}
					
					try {
						String message = "";
						System.out.println("=== start to infinite loop reading === ");
						// readLine returns null when the server closes the stream. Errors from a
						// single line are caught here, so one bad message does not end the
						// connection.
						while( (message = subscriber.in.readLine()) != null) {
							try {
								subscriber.updateQuote(message);
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
					}catch(Exception e) {
						System.out.println("=== connection lost === ");
					}
					
					System.out.println("Reach here on Exiting.... ");
					// Closes the finished connection before the outer loop opens a new one.
					subscriber.out.close();
					subscriber.in.close();
					subscriber.echoSocket.close();
				}
			  }catch(Exception master){
				  master.printStackTrace();
			  }
		}
	}
	
	/**
	 * Only the map check-and-insert runs under the lock. A symbol that is already subscribed
	 * returns early, and the socket write happens outside the lock.
	 */
	public void subscribe(String symbol) {
		try {
			System.out.println(new StringBuffer("=== subscribe === ").append(symbol).toString());
			Quote quote;
			synchronized (this) {
			quote = (Quote)subscribedSymbol.get(symbol);
			if (quote != null)
				return;
			
			quote = QuoteProvider.getQuote(symbol.toString()).copy();
			System.out.println(new StringBuffer("== quote symbol == ").append(quote.getSymbol()).toString());
			// Volume and bid start at zero and ask at 1000000, so the first real quote differs and
			// counts as an update.
			quote.setVolume(0);
			quote.setBid(0);
			quote.setAsk(1000000);
			subscribedSymbol.put(symbol, quote);
			}
			
			// Only the part before the first dot is sent, so "ABC.TO" is requested as "ABC".
			String[] rics = symbol.split("\\.");
			System.out.println(new StringBuffer("== ric == ").append(rics).append("== rics.length == ").append(rics.length).append(" == ric[0] == ").append(rics[0]).toString());
			
			FixMessageOut message = new FixMessageOut();
			message.add(FixMessage.FIX_MESSAGE_TYPE, FixMessage.MESSAGE_TYPE_SUBSCRIBE);
			message.add(FixMessage.FIX_DETAIL_SYMBOL, rics[0]);
			System.out.println(new StringBuffer("== sending subscribe msg == ").append(message.toString()).toString());
			
			// wait until the reader thread has opened the connection
			while (out == null) {
			}
			out.write(new StringBuffer(message.toString()).append("\n").toString());
			out.flush();
			
		}catch(Exception e) {
			// On any failure the entry is removed, so a later call can try the symbol again.
			synchronized (this) {
				subscribedSymbol.remove(symbol);
			}
			e.printStackTrace();
		}
	}


	
	/**
	 * Builds the unsubscribe message and prints it along with the caller's stack trace; nothing is
	 * written to the connection and the map entry stays.
	 */
	public synchronized void unsubscribe(String symbol) {
		try {
			Quote quote = (Quote)subscribedSymbol.get(symbol);
			if (quote == null)
				return;
			
			String[] rics = symbol.split("\\.");
			
			FixMessageOut message = new FixMessageOut();
			message.add(FixMessage.FIX_MESSAGE_TYPE, FixMessage.MESSAGE_TYPE_UNSUBSCRIBE);
			message.add(FixMessage.FIX_DETAIL_SYMBOL, rics[0]);
			
			System.out.println(new StringBuffer("unsubscribe ? who is doing it? ").append(message.toString()).toString());
			new Exception().printStackTrace();
			
			return;
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	

	public void shutDown() {
		try {
			System.out.println("=== start to shutdown === ");
			// finished is set before the streams are closed, so the reader loop stops after its
			// blocked readLine fails instead of reconnecting.
			finished = true;
			
			if (out != null)
				out.close();
			if (in != null)
				in.close();
			if (echoSocket != null)
				echoSocket.close();
			
			out = null;
			in = null;
			echoSocket = null;
		}
		catch(java.io.IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the trade/quote payload of a quote-type message, or null when the message cannot be
	 * parsed or has another type.
	 */
	protected String taqContents(String msg) {
		FixMessageIn message = new FixMessageIn();
    	if ( !message.parseMessage(msg) ) {
    		System.err.println(new StringBuffer("=== unable to parse request == ").append(msg).toString());
    		return null;
    	}
    	
    	String type = message.getType();
    	if (!type.equals(FixMessage.MESSAGE_TYPE_QUOTE)) {
    		System.out.println(" == not a quote == ");
    		return null;
    	}
    	
    	return message.getStringValue(FixMessage.FIX_TRADE_QUOTE);
	}
	
	/**
	 * Rebuilds the subscription key from the first comma field by dropping its last dot segment
	 * and adding ".TO". For example "ABC.B.Q" gives "ABC.B.TO", "ABC.T" gives "ABC.TO" and "ABC"
	 * gives "ABC.TO".
	 */
	protected String retrieveTAQSymbol(String contents) {
		String[] tokens = contents.split(","); 
		if (tokens == null)
			return null;
		
		String[] sym = tokens[0].split("\\.");
		
		if (sym == null)
			return null;
		
		StringBuffer symbol = new StringBuffer(sym[0]);
		if (sym.length > 2) {
			for (int i = 1; i < sym.length - 1; i++)
				symbol.append(".").append(sym[i]);
		}
		
		 symbol.append(".TO");
		 
		return symbol.toString();
	}
	
	/**
	 * Trade lines are recognised by a first field that ends in ".T"; every other line is treated
	 * as a bid/ask quote.
	 */
	protected boolean isATrade(String contents) {
		String[] tokens = contents.split(","); 
		return (tokens[0].endsWith(".T"));
	}
	
	

	/**
	 * Synchronized so that map lookups and Quote changes do not interleave with subscribe's
	 * insert.
	 */
	protected synchronized void updateQuote(String msg) {
		 double bid;
		 double ask;
		 int askSize;
		 int bidSize;
		 String symbol;
		 double last;
		 int lastSize;
		 long volume;
		 
		 System.out.println(new StringBuffer("== vqsmsg == ").append(msg).toString());
		 
		 String contents = taqContents(msg);
		 if (contents == null) 
			 return;
		 
		
		 symbol = retrieveTAQSymbol(contents);
		 if (symbol == null)
			 return;
		
		 
		 boolean quoteUpdated = false;
		 Quote quote = (Quote)subscribedSymbol.get(symbol);
		 if (quote == null) {
			 System.out.println(new StringBuffer("=== could not get quote object === ").append(symbol).append(" TAQ == ").append(contents).toString());
			 return;
		 }
			 boolean aTrade = isATrade(contents);
			 String[] tokens = contents.split(",");
			 
			 
			 
			 if (!aTrade) {
			     // Quote line layout: bid at index 2, ask at 3, then ask size at 4 before bid size
			     // at 5.
			     bid = Double.parseDouble(tokens[2]);
			     ask = Double.parseDouble(tokens[3]);
			     askSize = Integer.parseInt(tokens[4]);
			     bidSize = Integer.parseInt(tokens[5]);
			     
				 if (quote.getBid() != bid) {
					 quote.setBid(bid);
					 quoteUpdated = true;
				 }
				 
				 if (quote.getAsk() != ask) {
					 quote.setAsk(ask);
					 quoteUpdated = true;
				 }
				 
				 if (quote.getAskSize() != askSize) {
					 quote.setAskSize(askSize);
					 quoteUpdated = true;
				 }
				 
				 if (quote.getBidSize() != bidSize) {
					 quote.setBidSize(bidSize);
					 quoteUpdated = true;
				 }
				 

			 }
			 else if (aTrade) {
				 last = Double.parseDouble(tokens[2]);
				 lastSize = Integer.parseInt(tokens[3]);
				 // Volume is counted from the end of the line, fourth from last, so this works
				 // whatever the number of middle fields.
				 volume = Long.parseLong(tokens[tokens.length - 4]);
				 
				 // previous day close: parsed but not stored
				 Double.parseDouble(tokens[tokens.length - 2]);

				 if (quote.getLast() != last) {
					 quote.setLast(last);
					 
					 quoteUpdated = true;
				 }
				 
				 if (quote.getLastSize() != lastSize) {
					 quote.setLastSize(lastSize);
					 quoteUpdated = true;
				 }
				 
				 if (quote.getVolume() != volume) {
					 quote.setVolume( volume );
					 
					 quoteUpdated = true;
				 }
				 
			}
				 
				
		 	
			 // The event fires only when at least one field changed, and it carries the shared
			 // mutable Quote itself, not a copy.
			 if (quoteUpdated) {
				 System.out.println(new StringBuffer("updates quote for ").append(symbol).append(" ==").append(quote.getBid()).append(":").append(quote.getAsk()).append(":").append(quote.getBidSize()).append(":").append(quote.getAskSize()).append(":").append(quote.getLast()).append(":").append(quote.getLastSize()).append(":").append(quote.getVolume()).toString());
				 Object[] obj = new Object[1];
				 obj[0] = (Object)quote;
				 AlgorithmManager.fireCustomEvent("SIMULATOR_SYDATRO_QUOTE_EVENT", obj);
				 
				 subscribedSymbol.put(symbol, quote);
				 
			 }
		
	}
	
}
