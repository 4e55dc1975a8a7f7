/*
 * Decodes a level-2 message body into the shared quote books. The first token supplies the symbol
 * and a bate key, and that key selects the ticker list. For each ticker with a book in
 * ComStockLevel2ServerSession.QUOTEBOOKMAP, the remaining tokens go to the field handler
 * registered for their bate, and the book is then updated. The tokenizer mt and the fields l2Data,
 * quoteBook and precision come from the parent decoder.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class EuronextLevel2ExchangeMessageDecoder extends Level2ExchangeMessageDecoder{
	
	private String className = "EuronextLevel2ExchangeMessageDecoder";
	private HashMap marketCenter2MarketMakerMap = new HashMap();
	
	public void decodeMessage(Message message){
				
		byte[] content = message.getBody();		
		mt.init(content, 0, content.length);
		
		if(mt.hasNext()){
			byte[] bExchangeInfo = mt.nextToken();
			String sKey = mt.getCurrentBate();
			// Keeps the first token's bate, which is passed to every handler alongside the current
			// bate.
			String dmKey = sKey;	
			String symbol =  getSymbolString(bExchangeInfo);
			
			ArrayList tickerList = getTickerList(content, symbol, sKey);
			// Returns here before resetLevel2Data is reached.
			if(tickerList == null){
				return;
			}
			
			for(int i = 0; i < tickerList.size(); i++) {
				
				String ticker = (String)tickerList.get(i);
				String tmpSymbol =symbol;
			
				quoteBook = (OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP.get(ticker);
				if(quoteBook!=null){
					int index = 0;
					// The book stays locked across all field updates and updateQuoteBook.
					synchronized(quoteBook){
						l2Data = getLevel2Data(tmpSymbol);
						// The market maker comes from marketCenter2MarketMakerMap, keyed by the
						// first token's bate.
						String temp = (String)marketCenter2MarketMakerMap.get(sKey);
						l2Data.setMarketMaker(temp);
						
						//GET THE PRECISION FOR THE QUOTES RECEIVED
						setPrecision(message.getPrecision(precision));
						
						while(mt.hasNext()){
							
							bExchangeInfo = mt.nextToken();
							
							sKey = mt.getCurrentBate();
							//call the field handler for the particular key.
							
							if(bate2HandlerMap.containsKey(sKey)){
								level2FieldHandler = (AbstractLevel2FieldHandler)bate2HandlerMap.get(sKey);
								try{
									
									level2FieldHandler.updateBook(l2Data, bExchangeInfo, precision,sKey,dmKey,partBate2TitleMap);
									index++;
								}catch (Exception e) {
									Log.error(className, "decodeMessage", e);
								}
							}
						}
						updateQuoteBook();					
					}
		
				}
	
			}
				

		}
		
		resetLevel2Data();
		

	}

}
