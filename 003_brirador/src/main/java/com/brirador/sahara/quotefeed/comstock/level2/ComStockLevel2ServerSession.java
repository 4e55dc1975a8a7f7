/*
 * Manages level-2 subscriptions for securities and sends text commands for them through the
 * inherited connector. register gives each ticker symbol a quote book in the static QUOTEBOOKMAP
 * and a reference counter in refCounterMap, creating both on first sight and incrementing the
 * counter on later registrations. It then expands the exchange into exchange ids and sends depth,
 * symbol-data and watch requests for each id. unregister reverses this once the counter drops to
 * zero, removing the book and counter and then the exchange-key entries. Each command is framed by
 * char 2 and char 3, with braces around its arguments.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.comstock.ComStockSession;
import com.brirador.sahara.quotefeed.level2.ILevel2ServerSession;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.utils.SymbolRefCounter;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ComStockLevel2ServerSession extends ComStockSession implements ILevel2ServerSession 
{
	/**
	 * Used as the class tag in Log calls.
	 */
	String className = "ComStockLevel2Session";
	//MAP OF TRIKER TO QUOTE BOOK
	protected static Map QUOTEBOOKMAP = new HashMap();
	//COUNTER TO KNOW NUMBER OF LISTENERS	
	private HashMap refCounterMap = new HashMap();
	
	/**
	 * Keyed by the Security's symbol field rather than its ticker symbol, so getQuoteBook can
	 * translate one to the other.
	 */
	private HashMap securityMap = new HashMap();
	
	/**
	 * Keys are an exchange id concatenated with the bare symbol, with no separator; for example,
	 * id "X1" with symbol "ABC" gives "X1ABC". Values are lists of bare symbols.
	 */
	private static Map exchangeId2TickerListMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * With a null or empty exchange, the code falls back to "NYSE" or "NASDAQ" by
	 * SymbolPreferences.isListed; for example, exchange "XYZ" yields "LEVEL2 XYZ", which is the
	 * form passed to connector.getExchangeIds.
	 */
	protected String getExchange(String symbol, String exchangeName){
		if(exchangeName == null || exchangeName.length()==0){
			exchangeName = SymbolPreferences.isListed(symbol)? "NYSE" : "NASDAQ";
			Log.debug(className, "getExchange(symbol, exchangeName)", "Exchange info was empty, setting it to " + exchangeName);
		}
		return "LEVEL2 "+exchangeName;
	}
	
	/**
	 * Returns null when nothing is registered under the key; otherwise it returns the stored list
	 * itself, not a copy.
	 */
	public static ArrayList getTickerList(String exchangeCode)
	{
		return (ArrayList)exchangeId2TickerListMap.get(exchangeCode);
	}
	
	/**
	 * A symbol already in the list is not added again, since ArrayList.remove drops only one
	 * copy.
	 */
	private void addTicker(String sExchangeId, String ticker)
	{
		// The first ticker for a key gets a new one-element list.
		if(exchangeId2TickerListMap.containsKey(sExchangeId) )
		{
			ArrayList tickerList = (ArrayList)exchangeId2TickerListMap.get(sExchangeId);
			if(!tickerList.contains(ticker))
				tickerList.add(ticker);
		}
		else
		{
			ArrayList tickerList = new ArrayList();
			tickerList.add(ticker);
			exchangeId2TickerListMap.put(sExchangeId, tickerList);
		}
	}
	
	private void removeTicker(String sExchangeId,String ticker)
	{
		// The ticker is kept while its counter exists, so unregister must remove the counter
		// before calling here.
		boolean inCounterMap = refCounterMap.containsKey(ticker); 
		if(inCounterMap)
		{			
			return;
		}
				
		if(exchangeId2TickerListMap.containsKey(sExchangeId))
		{			
			ArrayList tickerList = (ArrayList)exchangeId2TickerListMap.get(sExchangeId);
			tickerList.remove(ticker);
			// An emptied list is dropped so that getTickerList returns null for that key.
			if(tickerList.size() == 0)
			{
				exchangeId2TickerListMap.remove(sExchangeId);
			}
		}		
	}
		
	public void connect(Properties props) throws Exception
	{
		connector.connect(props);
	}
	
	public void disconnect()  
	{
		connector.disconnect();
	}	
	
	public OrderedQuoteBook getQuoteBook(String symbol)
	{
		
		// The lookup tries the argument as a security symbol first, then falls back to treating it
		// as the ticker symbol itself.
		Security sec = (Security)securityMap.get(symbol);

		if(sec!=null)
			return (OrderedQuoteBook)QUOTEBOOKMAP.get(sec.getTickerSymbol());	
		
		return (OrderedQuoteBook)QUOTEBOOKMAP.get(symbol);		
		
	}
	
	/**
	 * For each security, the book and counter are keyed by the full ticker symbol, but commands
	 * use the bare symbol and one exchange id at a time.
	 */
	public void register(Security[] securities)
	{ 
		String exchange = null;
		
		for(int i=0; i<securities.length; i++)
		{
			//MAINTAIN A MAP OF SYMBOL TO SECURITY
			securityMap.put(securities[i].symbol, securities[i]);						
			String symbol = securities[i].getTickerSymbol();
			// Reset for each security, so one security's exchange never carries over to the next.
			exchange = null;
			// The book is named with getSymbol(), but stored under getTickerSymbol().
			if(QUOTEBOOKMAP.containsKey(symbol)==false)
			{
				//CREATE A ORDERED BOOK FOR EACH SYMBOL
				OrderedQuoteBook quoteBook = new OrderedQuoteBook(securities[i].getSymbol());
				//PUT THE QUOTE BOOK IN A MAP
				QUOTEBOOKMAP.put(symbol,quoteBook);
				refCounterMap.put(symbol, new SymbolRefCounter());
					
			}
			else
			{
				SymbolRefCounter counter = (SymbolRefCounter)refCounterMap.get(symbol);
				counter.incCounter();
			}
			
			//Check if the symbol has exchange attached
			int index = symbol.lastIndexOf('.');			
			// A suffix after the last dot overrides the security's exchange; for example,
			// "ABC.XYZ" gives symbol "ABC" and exchange "XYZ".
			if(index!= -1){
				exchange = symbol.substring(index+1);
				symbol = symbol.substring(0, index);
			}else{
				exchange = securities[i].getExchange();
			}
			
			String exchangeId = getExchange(symbol, exchange);
			
			//GET ALL EXCHANGE IDS OF THAT EXCHANGE
			String [] ids = connector.getExchangeIds(exchangeId);
			//REQUEST FOR THE SYMBOL FOR PERTICULAR EXCHANGE
			for(int j=0; j<ids.length; j++)
			{
				String exchangeKey = ids[j]+symbol;
				addTicker(exchangeKey, symbol);
				
				// Every id gets a depth request and a symbol request, though requestSymbol sends
				// only for three ids.
				getDepth(symbol, ids[j]);
				requestSymbol(symbol,ids[j]);
				
				// The watch is sent only when QuoteManager has no registration for the security's
				// symbol.
				if(QuoteManager.getInstance().isRegistered(securities[i].getSymbol())==false)
				{
					//WATCH THE SYMBOL		
					watchSymbol(symbol,ids[j]);
				}
			}
		}
				
	}
	
	/**
	 * Any exception is logged and swallowed, which also stops processing the rest of the array.
	 */
	public void unregister( Security[] securities) 
	{
		try
		{
			String exchange = null;
			//UNREGISTER THE SECURITY FOR EXCHANGE
			for(int i=0; i<securities.length; i++)
			{
				securityMap.remove(securities[i].symbol);
				String symbol = securities[i].getTickerSymbol();
				
				//IF THE SYMBOL EXIST IN COUNTER MAP THEN DECREMENT COUNTER
				boolean inCounterMap = refCounterMap.containsKey(symbol); 
				// Counting down happens only when QuoteManager no longer has the symbol registered
				// and this session holds a counter for it.
				if(QuoteManager.getInstance().isRegistered(securities[i].getSymbol())==false && inCounterMap)
				{
					SymbolRefCounter counter = (SymbolRefCounter)refCounterMap.get(symbol);
					//IF THE COUNTER REACHES ZERO
					if(counter.decCounter()<=0)
					{
						//REMOVE THE QUOTE BOOK
						QUOTEBOOKMAP.remove(symbol);
						
						//REMOVE THE SYMBOL FROM COUNTER MAP
						refCounterMap.remove(symbol);
						
						//CHECK IF THE SYMBOL HAS EXCHANGE 
						int index = symbol.lastIndexOf('.');			
						if(index!= -1){
							exchange = symbol.substring(index+1);
							symbol = symbol.substring(0, index);
						}else{
							exchange = securities[i].getExchange();
						}
						
						String exchangeId = getExchange(symbol, exchange); 
						
						//GET ALL EXCHANGE IDS OF THAT EXCHANGE
						String [] ids = connector.getExchangeIds(exchangeId);
						//REQUEST FOR THE SYMBOL FOR PERTICULAR EXCHANGE
						for(int j=0; j<ids.length; j++)
						{			
							// For these three ids, the key is removed and the symbol unwatched
							// only if no Ticker exists or its listener count is zero; other ids
							// are always removed and unwatched.
							if("0D".equals(ids[j]) || "0F".equals(ids[j]) || "0E".equals(ids[j]))	
							{		
								// Looked up by the Security's symbol field, not by the ticker
								// symbol.
								Ticker ticker = QuoteManager.getInstance().getTicker(securities[i].symbol);
								int countr = 0;
								if(ticker!=null)
								{
									countr = ticker.getListnerCount();
								}
								if(ticker==null || countr==0) 
								{									
									String exchangeKey = ids[j]+symbol;
									removeTicker(exchangeKey,symbol);
									unWatchSymbol(symbol, ids[j]);
								}								
							}
							else
							{								
								String exchangeKey = ids[j]+symbol;
								removeTicker(exchangeKey,symbol);
								unWatchSymbol(symbol, ids[j]);
							}							
						}					
					}
				}			
			}
		}
		catch (Exception e) {
			Log.error(className,"unregister",e);
		}
	}
	
	private void getDepth(String symbol, String exchangeId)
	{
		// The command reads Get_Depth_Full{id{symbol} between the framing chars; for example,
		// Get_Depth_Full{X1{ABC}.
		StringBuffer buffer = new StringBuffer();
		buffer.append((char)2);
		buffer.append("Get_Depth_Full");buffer.append("{");
		buffer.append(exchangeId);buffer.append("{");
		buffer.append(symbol);buffer.append("}");
		buffer.append((char)3);
		connector.sendCommand(buffer.toString());
	}
	/**
	 *  Sends watch symbol commands to the server
	 * @param symbol
	 * @param exchanges
	 */
	protected void watchSymbol(String symbol, String[] exchanges)
	{
		// First sends a separate Get_SymD for each of the three special ids, then one Add_SymWL
		// listing every id; for example, ids A and B with symbol ABC give Add_SymWL{A{ABC{B{ABC}.
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i<exchanges.length; i++)
		{
			if("0D".equals(exchanges[i]) || "0F".equals(exchanges[i]) || "0E".equals(exchanges[i]))
			{
				buffer.append((char)2);
				buffer.append("Get_SymD");buffer.append("{");
				buffer.append(exchanges[i]);buffer.append("{");
				buffer.append(symbol);buffer.append("}");
				buffer.append((char)3);
				connector.sendCommand(buffer.toString());
				// Clears the buffer so the next command does not carry the previous one's text.
				buffer.setLength(0);
			}
		}
				
		buffer.append((char)2);
		buffer.append("Add_SymWL");
		for(int i=0; i<exchanges.length; i++)
		{
			buffer.append("{");buffer.append(exchanges[i]);buffer.append("{");buffer.append(symbol);			
		}		
		buffer.append("}");
		buffer.append((char)3);
		connector.sendCommand(buffer.toString());
		
	}
	
	/**
	 *  Sends a symbol data request to the server for the 0D, 0E and 0F exchange ids
	 * @param symbol
	 * @param exchange
	 */
	private void requestSymbol(String symbol, String exchange)
	{
		StringBuffer buffer = new StringBuffer();		
		// Exchange ids other than these three send nothing.
		if("0D".equals(exchange) || "0F".equals(exchange) || "0E".equals(exchange))
		{
			buffer.append((char)2);		
			buffer.append("Get_SymD{");
			buffer.append(exchange);buffer.append("{");
			buffer.append(symbol);buffer.append("}");
			buffer.append((char)3);
			connector.sendCommand(buffer.toString());
		}	
		
	}
	
	protected void watchSymbol(String symbol,String exchange)
	{
		// Single-id form; it sends Add_SymWL{id{symbol} without any Get_SymD.
		StringBuffer buffer = new StringBuffer();
		buffer.append((char)2);
		buffer.append("Add_SymWL{");buffer.append(exchange);buffer.append("{");buffer.append(symbol);			
		buffer.append("}");
		buffer.append((char)3);
		connector.sendCommand(buffer.toString());
	}
	
	protected boolean unWatchSymbol(String symbol,String exchange)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append((char)2);
		buffer.append("Del_SymWL{");buffer.append(exchange);buffer.append("{");buffer.append(symbol);			
		buffer.append("}");
		buffer.append((char)3);
		connector.sendCommand(buffer.toString());		              
		// Returns true no matter what sendCommand does.
		return true;		
	}
	
}
