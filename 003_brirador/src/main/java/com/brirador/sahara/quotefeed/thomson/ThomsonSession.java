/*
 * Holds the state of one ITF session: session id, sequence counter, catalog patterns, level 1
 * subscriptions and, optionally, level 2 order books. It sends its requests through an IConnector.
 * Level 2 support exists only when it is constructed with subscribeLevel2 true, and the level 2
 * methods other than hasLevel2 rely on the counter and map created then. Level 2 subscriptions are
 * reference-counted per ticker, so the order book is created on the first subscribe and the
 * unsubscription is sent on the last unsubscribe.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.thomson.itf.ItfMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class ThomsonSession implements ISession {

	public static final String CLASSNAME = "ThomsonSession";

 	IConnector connector = null;
	
	private short sessionID;
	private long sequenceNumber;

	private HashMap catalogMap = new HashMap();
	private HashMap subscripMap = new HashMap();
	private HashMap level2SubscripMap;
	private ReferenceCounter level2Counter;
	
	public ThomsonSession(){
	    this(false, null);
	}
	

    public ThomsonSession(boolean subscribeLevel2, IConnector connect) {
	    connector = connect;
		if (connector == null)
		{
	    	// A null connector falls back to the ThomsonConnector singleton, which is what the
	    	// no-argument constructor always gets.
	    	connector = ThomsonConnector.getInstance();
		}
	if (subscribeLevel2) {
	    level2Counter = new ReferenceCounter();
	    level2SubscripMap = new HashMap();
	}else{
	    level2SubscripMap=null;
	}
	sessionID = 0;
	sequenceNumber = 0;
	catalogMap = new HashMap();
	subscripMap = new HashMap();
    }


    
	/**
	 *  @param security the security to subscribe to
	 */
	public void subscribe(Security security) throws IOException {

		ItfMessage symbolSubQuery =
			ItfMessage.createSymbolSubscriptionQuery(security,
				this.nextSequenceNumber(),
				this.getSessionID());

		connector.send(symbolSubQuery);

		X.trace(symbolSubQuery.toString());
		// Remembered only after send returns, so a failed write leaves no entry for resubscribe().
		subscripMap.put(security.getTickerSymbol(),security);
		
	}

	public void unsubscribe(Security security) throws IOException {


		ItfMessage symbolUnsubQuery =
			ItfMessage.createSymbolUnsubscriptionQuery(security,
				this.nextSequenceNumber(),
				this.getSessionID());

		connector.send(symbolUnsubQuery);

		subscripMap.remove(security.getTickerSymbol());
		
	}


	/**
	 * Replays every remembered ticker with fresh sequence numbers, in unspecified HashMap order.
	 */
	public void resubscribe() throws IOException {

		Iterator subList = subscripMap.values().iterator();

		while (subList.hasNext()) {

			Security security = (Security) subList.next();
			
			ItfMessage symbolSubQuery =
				ItfMessage.createSymbolSubscriptionQuery(security,
					this.nextSequenceNumber(),
					this.getSessionID());

			connector.send(symbolSubQuery);

		}
		
	}

	public boolean hasLevel2() {
		// Level 2 is available exactly when the constructor created the map, that is, when
		// subscribeLevel2 was true.
		if (level2SubscripMap == null ) return false;
			return true;
	}

	/**
	 *  @param security the security to request level 2 quotes for
	 */
	public void subscribeLevel2(Security security) throws IOException {

		String symbol = security.getTickerSymbol();
		// Only the first subscriber of a ticker creates its order book; later ones keep it, though
		// each still sends a subscription query.
		if (level2Counter.increment(symbol) == 1) {
			level2SubscripMap.put(symbol, new OrderedQuoteBook(symbol));
		}

		ItfMessage level2Query =
			ItfMessage.createNdl2SubscriptionQuery(security,
				this.nextSequenceNumber(),
				this.getSessionID());
		connector.send(level2Query);
		
	}

	public OrderedQuoteBook getQuoteBook(String ticker) {

		if (level2SubscripMap.containsKey(ticker)) {
			return (OrderedQuoteBook) level2SubscripMap.get(ticker);
		}

		return null;
	}
	
	/**
	 *  @param security the security to stop level 2 quotes for
	 */
	public void unsubscribeLevel2(Security security) throws IOException {

		String symbol = security.getTickerSymbol();

		// The unsubscription is sent only once the count drops to zero or below.
		final int count = level2Counter.decrement(symbol);

		if (count <= 0) {
			level2SubscripMap.remove(symbol);

			ItfMessage symbolUnsubQuery =
				ItfMessage.createNdl2UnsubscriptionQuery(security,
					this.nextSequenceNumber(),
					this.getSessionID());

			connector.send(symbolUnsubQuery);
		}

	}

	/**
	 *  @param patternNumber The pattern number that identifies the catalog pattern.
	 */
	public CatalogPattern getCatalogPattern(short patternNumber) {
		Short key = new Short(patternNumber);
		return (CatalogPattern) catalogMap.get(key);
	}

	/**
	 *  @param catPatterns An array of CatalogPatterns to be placed into
	 *  catalogMap.  Each CatalogPattern is identified by it's patternNumber.
	 */
	public void populateCatalogMap(CatalogPattern[] catPatterns) {

		for (int i = 0; i < catPatterns.length; i++) {
			catalogMap.put(new Short(catPatterns[i].getPatternNumber()),
				catPatterns[i]);
		}
	}

	private class ReferenceCounter {

		private HashMap referenceMap = new HashMap();

		public ReferenceCounter() {
			super();
		}

		/**
		 * Example: two increments of "IBM" return 1 then 2; two decrements then return 1 then 0,
		 * and the 0 removes the entry.
		 */
		public int increment(Object object) {
			int count = this.getReferenceCount(object);
			referenceMap.put(object, new Integer(++count));
			return count;
		}

		/**
		 * Decrementing an unknown key returns -1 without storing it, which unsubscribeLevel2
		 * treats like the last release.
		 */
		public int decrement(Object object) {
			int count = this.getReferenceCount(object);

			--count;
			if (count <= 0) {
				referenceMap.remove(object);
			} else {
				referenceMap.put(object, new Integer(count));
			}

			return count;
		}

		public int getReferenceCount(Object object) {
			Integer count = (Integer) referenceMap.get(object);

			return (count == null) ? 0 : count.intValue();
		}

	}



	/**
	 * The first call returns 1; the cast to int wraps past Integer.MAX_VALUE.
	 */
	public  synchronized int nextSequenceNumber() {
        this.sequenceNumber++;

        return (int) sequenceNumber;
    }

    public short getSessionID() {
        return (this.sessionID);
    }

    public void setSessionID(short sessionID) {
        this.sessionID = sessionID;
    }

}
