/*
 * Decodes one AMEX level 2 message into a market maker's entry in a symbol's order book. The first
 * token gives the symbol, and its bate, the market center letter, is mapped to a market maker
 * code. Each later token whose bate has a registered handler is applied to the shared l2Data under
 * a lock on the book, and then updateQuoteBook writes the collected data in. Messages whose symbol
 * has no book in QUOTEBOOKMAP are dropped.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.HashMap;

/**
 * Decodes AMEX level 2 messages. The market center code carried with the
 * symbol is translated into a market maker code.
 */
public class AMEXLevel2ExchangeMessageDecoder extends Level2ExchangeMessageDecoder {

	private String className = "AMEXLevel2ExchangeMessageDecoder";
	/**
	 * Maps one-letter market center codes to market maker codes. A letter missing from this map
	 * sets the market maker and source to null.
	 */
	private HashMap marketCenter2MarketMakerMap = new HashMap();
	
	public AMEXLevel2ExchangeMessageDecoder() {
		super();
		
		marketCenter2MarketMakerMap.put("n", "NYSE");
		marketCenter2MarketMakerMap.put("a", "AMEX");
		marketCenter2MarketMakerMap.put("b", "BOSM");
		marketCenter2MarketMakerMap.put("c", "CINN");
		marketCenter2MarketMakerMap.put("m", "MWSE");
		marketCenter2MarketMakerMap.put("p", "ARCX");
		marketCenter2MarketMakerMap.put("t", "NASD");
		marketCenter2MarketMakerMap.put("w", "CBO");
		marketCenter2MarketMakerMap.put("x", "PHLX");
		
	}
	
	/**
	 * The first token holds the symbol; its bate is the market center code.
	 */
	public void decodeMessage(Message message) {
		 
		byte[] body = message.getBody();
		// The tokenizer inherited from the base decoder is re-pointed at the whole body for every
		// message.
		mt.init(body, 0, body.length);
		
		if (mt.hasNext()) {
			byte[] symbol = mt.nextToken();
			String marketCenter = mt.getCurrentBate();
			// An empty bate means the message names no market center, so it is treated as "a".
			if (marketCenter.length() == 0) {
				marketCenter = "a";
			}
			// The raw letter is kept as the path code before marketCenter is replaced by the
			// market maker code below.
			String pathcode = marketCenter;
			String ticker = getSymbolString(symbol);
			
			String fullTicker = getTickerSymbol(body, ticker, marketCenter);
			
			// The book is looked up by the plain ticker first, then by the ticker built from the
			// body and market center.
			quoteBook = (OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP.get(ticker);
			if (quoteBook == null) {
				quoteBook = (OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP.get(fullTicker);
			}
			if (quoteBook != null) {				
				// The lock keeps other holders of this book from seeing a half-applied message
				// while handlers fill l2Data and updateQuoteBook writes it in.
				synchronized(quoteBook) {
					l2Data = getLevel2Data( ticker );
					
					marketCenter = (String)marketCenter2MarketMakerMap.get(marketCenter);
					
					l2Data.setMarketMaker(marketCenter);
					l2Data.setSource(l2Data.getMarketMaker());
					
					setPrecision(message.getPrecision(precision));
					
					while(mt.hasNext()) {
						byte[] value = mt.nextToken();
						String field = mt.getCurrentBate();
						if (bate2HandlerMap.containsKey(field)) {
							level2FieldHandler = (AbstractLevel2FieldHandler)bate2HandlerMap.get(field);
			            
							// A failing handler is logged and skipped so the remaining fields of
							// the message still apply; tokens with no handler are ignored.
							try {
								level2FieldHandler.updateBook(l2Data, value, precision, field, pathcode, partBate2TitleMap);
							} catch (Exception ex) {
								Log.error(className, "decodeMessage", ex);
							}
						}
					}
					updateQuoteBook();
				}
			}
		}
		
	}
}
