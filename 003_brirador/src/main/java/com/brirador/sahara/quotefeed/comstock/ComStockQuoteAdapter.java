package com.brirador.sahara.quotefeed.comstock;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.Properties;

/**
 * Quote adapter for the ComStock feed.
 */
public class ComStockQuoteAdapter extends AbstractQuoteAdapter {

	String className = "ComStockQuoteAdapter";
	PropertyFile propFile = PropertyFile.getInstance();
	ComStockSession session = new ComStockSession();
	Properties prop;
	String level2AdapterClass;	
	boolean islevel2Supported ;
	private ILevel2QuoteAdapter level2Adapter;

	/**
	 * Registers this security for streaming quotes.
	 *
	 * @param security holds ticker symbol and quote id
	 * @throws Exception generic exception
	 */
	public void register(Security security) throws Exception {
		Log.debug(className, "register(security)", "register(S)");
		if (security == null) {
			Log.error("ComStockAdapter", "register", "The security that registered was null, Probably no database record exists for this symbol");
		} else {
			session.requestSnapQuote( security );
			session.watchSymbol(security);						
		}

	}

	/**
	 * Registers these securities for streaming quotes.
	 *
	 * @param securities holds ticker symbol and quote id
	 * @throws Exception generic exception
	 */
	public void register(Security[] securities) throws Exception {
		Log.debug(className, "register(security[])", "register(S[])");
		session.requestSnapQuote(securities);
		session.watchSymbols(securities);
	}

	/**
	 * Stops streaming quotes for this security.
	 *
	 * @param security holds ticker symbol and quote id
	 * @throws Exception generic exception
	 */
	public void unregister(Security security) throws Exception {
		if (security == null) {
			Log.error("ComStockAdapter", "unregister", "The security that unregistered was null, Probably no database record exists for this symbol");
		} else {
			session.unWatchSymbol(security);
		}
	}

	/**
	 * Stops streaming quotes for these securities.
	 *
	 * @param securities holds ticker symbol and quote id
	 * @throws Exception generic exception
	 */
	public void unregister(Security[] securities) throws Exception {
		for (int i = 0; i < securities.length; i++) {
			if (securities[i] == null) {
				Log.error("ComStockAdapter", "unregister([])", "The security that unregistered was null, Probably no database record exists for this symbol");

			} else {
				session.unWatchSymbol(securities[i]);
			}
		}
	}

	/**
	 * Registers this security for streaming quotes.
	 *
	 * @param security      holds ticker symbol and quote id
	 * @param equeryfilters attributes to register specified by e_QUERY_FILTERs
	 * @throws Exception generic exception
	 */
	public void register(Security security,
						 String equeryfilters) throws Exception {
		this.register(security);
	}

	/**
	 * Registers these securities for streaming quotes.
	 *
	 * @param securities    holds ticker symbol and quote id
	 * @param equeryfilters attributes to register specified by e_QUERY_FILTERs
	 * @throws Exception generic exception
	 */
	public void register(Security[] securities,
						 String equeryfilters) throws Exception {
		this.register(securities);
	}

	/**
	 * Stops streaming quotes for this security.
	 *
	 * @param security  holds ticker symbol and quote id
	 * @param equeryfields attributes to register specified by e_QUERY_FIELDs
	 * @throws Exception generic exception
	 */
	public void unregister(Security security,
						   String equeryfields) throws Exception {
		this.unregister(security);
	}

	/**
	 * Stops streaming quotes for these securities.
	 *
	 * @param securities   holds ticker symbol and quote id
	 * @param equeryfields attributes to register specified by e_QUERY_FIELDs
	 * @throws Exception generic exception
	 */
	public void unregister(Security[] securities,
						   String equeryfields) throws Exception {
		this.unregister(securities);
	}

	/**
	 * Registers this security for streaming quotes.
	 *
	 * @param security         holds ticker symbol and quote id
	 * @param queryfilterfield array of attributes to register
	 * @throws Exception generic exception
	 */
	public void register(Security security,
						 String[] queryfilterfield) throws Exception {
		this.register(security);
	}

	/**
	 * Registers this security for streaming quotes.
	 *
	 * @param security         holds ticker symbol and quote id
	 * @param queryfilterfield array of attributes to register
	 * @param equeryfilter     attributes to register specified by e_QUERY_FILTERs
	 * @throws Exception generic exception
	 */
	public void register(Security security,
						 String[] queryfilterfield,
						 String equeryfilter) throws Exception {
		this.register(security);
	}

	/**
	 * Registers these securities for streaming quotes.
	 *
	 * @param securities       holds ticker symbol and quote id
	 * @param queryfilterfield array of attributes to register
	 * @throws Exception generic exception
	 */
	public void register(Security[] securities,
						 String[] queryfilterfield) throws Exception {
		this.register(securities);
	}

	/**
	 * Registers these securities for streaming quotes.
	 *
	 * @param securities       holds ticker symbol and quote id
	 * @param queryfilterfield array of attributes to register
	 * @param equeryfilter     attributes to register specified by e_QUERY_FILTERs
	 * @throws Exception generic exception
	 */
	public void register(Security[] securities,
						 String[] queryfilterfield,
						 String equeryfilter) throws Exception {

		this.register(securities);
	}

	public void connect(Properties prop) throws Exception {
		this.prop = prop;
		try {
			//is the level 2  adapter supported
			if("ON".equals(PropertyFile.getInstance().getProperty("LEVEL2", "OFF")))
			{
				islevel2Supported=true;
				level2AdapterClass = PropertyFile.getInstance().getProperty("LEVEL2_QUOTE_ADAPTER");
			}


			ComStockConnector.getInstance().connect(prop);
		} catch (Exception e) {
			Log.error(className, "connect(Properties prop)", e);
		}
	}


	public boolean isAlive() {
		return ComStockConnector.getInstance().isAlive();
	}

	public void reConnect() throws Exception {
		this.connect(this.prop);
	}

	public void stop() throws Exception {
		ComStockConnector.getInstance().disconnect();
	}

	public void sendCommand(String command) {
		ComStockConnector.getInstance().sendCommand(command);
	}

	public String getCommandResponse() {
		return ComStockConnector.getInstance().getCommandResponse();
	}

	public Message getQueryResponse() {
		return ComStockConnector.getInstance().getQueryResponse();
	}

	private String getExchangeId(String symbol) {
		return ComStockConnector.getInstance().getExchangeId(symbol);
	}


	public double getBid(Security paramSecurity) throws Exception {
		//returns a token message from the response body.
		int tokenCount=5;//bid
		Message mess = session.doGenericQuery(paramSecurity.getExchange(), paramSecurity.getTickerSymbol());
		Log.debug(className, "", "this is what we got : " + mess);
		byte[] token = session.getToken(mess, tokenCount);
		//check to see if there is another response
		//so we can extract the complete field value
		while (token.length > 0 && token[0] < 0 ) {
			mess = getQueryResponse();
			tokenCount = tokenCount - Math.abs(token[0]);
			token = session.getToken(mess, tokenCount);
		}
		Log.debug(className, "", "the length of the token we extracted : " + new String(token));
		if (token.length > 0) {
			return Double.parseDouble(new String(token));
		}
		return -1;
	}

	public double getAsk(Security paramSecurity) throws Exception {
		//returns a token message form the response.
		int tokenCount=6;//ask 
		Message mess = session.doGenericQuery(paramSecurity.getExchange(), paramSecurity.getTickerSymbol());
		Log.debug(className, "", "this is what we got : " + mess);

		//get the string token represented by the token count
		byte[] token = session.getToken(mess, tokenCount);

		//check to see if it was cut short, if it's just want we want return it
		//other wise we need to get the next message so we can extract it.
		while (token.length > 0 && token[0] < 0 ) {
			mess = getQueryResponse();
			tokenCount = tokenCount - Math.abs(token[0]);
			token = session.getToken(mess, tokenCount);
		}
		Log.debug(className, "", "the length of the token we extracted : " + new String(token));
		if (token.length > 0) {
			return Double.parseDouble(new String(token));
		}
		return -1;
	}

	public double getLast(Security paramSecurity) throws Exception {
		int tokenCount=4;//last
		Message mess = session.doGenericQuery(paramSecurity.getExchange(), paramSecurity.getTickerSymbol());
		Log.debug(className, "getLast", "this is what we got : " + mess);

		//get the string token represented by the token count
		byte[] token = session.getToken(mess, tokenCount);

		//check to see if it was cut short, if it's just want we want return it
		//other wise we need to get the next message so we can extract it.
		while (token.length > 0 && token[0] < 0 ) {
			mess = getQueryResponse();
			tokenCount = tokenCount - Math.abs(token[0]);
			token = session.getToken(mess, tokenCount);
		}
		Log.debug(className, "getLast", "the length of the token we extracted : " + new String(token));
		if (token.length > 0) {
			return Double.parseDouble(new String(token));
		}
		return -1;
	}

	public long getVolume(Security paramSecurity) throws Exception {
		int tokenCount=9;//VOLUME
		Message mess = session.doGenericQuery(paramSecurity.getExchange(), paramSecurity.getTickerSymbol());
		Log.debug(className, "getVolume", "this is what we got : " + mess);

		//get the string token represented by the token count
		byte[] token = session.getToken(mess, tokenCount);

		//check to see if it was cut short, if it's just want we want return it
		//other wise we need to get the next message so we can extract it.
		while (token.length > 0 && token[0] < 0 ) {
			mess = getQueryResponse();
			tokenCount = tokenCount - Math.abs(token[0]);
			token = session.getToken(mess, tokenCount);
		}
		Log.debug(className, "getVolume", "the length of the token we extracted : " + new String(token));
		if (token.length > 0) {
			return Long.parseLong(new String(token));
		}
		return -1;
	}

	public double getAsNumber(Security security, String elquoteResponse) throws Exception {
		throw new UnsupportedOperationException("Method getAsNumber() not yet implemented.");
	}

	public String getAsText(Security security, String elquoteResponse) throws Exception {
		throw new UnsupportedOperationException("Method getAsText() not yet implemented.");
	}

	public int getBidSize(Security security) throws Exception {
		int tokenCount=12;//bid size
		Message mess = session.doGenericQuery(security.getExchange(), security.getTickerSymbol());
		Log.debug(className, "getBidSize", "this is what we got : " + mess);

		//get the string token represented by the token count
		byte[] token = session.getToken(mess, tokenCount);

		//check to see if it was cut short, if it's just want we want return it
		//other wise we need to get the next message so we can extract it.
		while (token.length > 0 && token[0] < 0 ) {
			mess = getQueryResponse();
			tokenCount = tokenCount - Math.abs(token[0]);
			token = session.getToken(mess, tokenCount);
		}
		Log.debug(className, "getBidSize", "the length of the token we extracted : " + new String(token));
		if (token.length > 0) {
			return Integer.parseInt(new String(token));
		}
		return -1;
	}

	public int getAskSize(Security security) throws Exception {
		int tokenCount=13;//ask size
		Message mess = session.doGenericQuery(security.getExchange(), security.getTickerSymbol());
		Log.debug(className, "getAskSize", "this is what we got : " + mess);

		byte[] token = session.getToken(mess, tokenCount);

		while (token.length > 0 && token[0] < 0 ) {
			mess = getQueryResponse();
			tokenCount = tokenCount - Math.abs(token[0]);
			token = session.getToken(mess, tokenCount);
		}
		Log.debug(className, "getAskSize", "the length of the token we extracted : " + new String(token));
		if (token.length > 0) {
			return Integer.parseInt(new String(token));
		}
		return -1;
	}

	public double getDayLow(Security security) throws Exception {
		int tokenCount=8;//day range,low
		Message mess = session.doGenericQuery(security.getExchange(), security.getTickerSymbol());
		Log.debug(className, "getDayLow", "this is what we got : " + mess);

		byte[] token = session.getToken(mess, tokenCount);

		while (token.length > 0 && token[0] < 0 ) {
			mess = getQueryResponse();
			tokenCount = tokenCount - Math.abs(token[0]);
			token = session.getToken(mess, tokenCount);
		}
		Log.debug(className, "getDayLow", "the length of the token we extracted : " + new String(token));
		if (token.length > 0) {
			return Double.parseDouble(new String(token));
		}

		return -1;
	}

	public double getDayHigh(Security security) throws Exception {
		int tokenCount=7;//day range, high
		Message mess = session.doGenericQuery(security.getExchange(), security.getTickerSymbol());
		Log.debug(className, "getDayHigh", "this is what we got : " + mess);

		byte[] token = session.getToken(mess, tokenCount);

		while (token.length > 0 && token[0] < 0 ) {
			mess = getQueryResponse();
			tokenCount = tokenCount - Math.abs(token[0]);
			token = session.getToken(mess, tokenCount);
		}
		Log.debug(className, "getDayHigh", "the length of the token we extracted : " + new String(token));
		if (token.length > 0) {
			return Double.parseDouble(new String(token));
		}
		return -1;
	}

	public double getOpen(Security security) throws Exception {
		int tokenCount=10;//open
		Message mess = session.doGenericQuery(security.getExchange(), security.getTickerSymbol());
		Log.debug(className, "getOpen", "this is what we got : " + mess);

		byte[] token = session.getToken(mess, tokenCount);

		while (token.length > 0 && token[0] < 0 ) {
			mess = getQueryResponse();
			tokenCount = tokenCount - Math.abs(token[0]);
			token = session.getToken(mess, tokenCount);
		}
		Log.debug(className, "getOpen", "the length of the token we extracted : " + new String(token));
		if (token.length > 0) {
			return Double.parseDouble(new String(token));
		}
		return -1;
	}

	public double getPriorClose(Security security) throws Exception {
		int tokenCount=11;//prior close
		Message mess = session.doGenericQuery(security.getExchange(), security.getTickerSymbol());
		Log.debug(className, "getPriorClose", "this is what we got : " + mess);

		byte[] token = session.getToken(mess, tokenCount);

		while (token.length > 0 && token[0] < 0 ) {
			mess = getQueryResponse();
			tokenCount = tokenCount - Math.abs(token[0]);
			token = session.getToken(mess, tokenCount);
		}
		Log.debug(className, "getPriorClose", "the length of the token we extracted : " + new String(token));
		if (token.length > 0) {
			return Double.parseDouble(new String(token));
		}
		return -1;
	}

	/**
	 * {@inheritDoc}.
	 */
	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception
	{
		if(level2Adapter==null)
		{
			ILevel2QuoteAdapter adapter = (ILevel2QuoteAdapter) Class.forName(level2AdapterClass).newInstance();
			adapter.connect(PropertyFile.getInstance().getLevel2Properties());
			level2Adapter = adapter;

		}
		return level2Adapter;
	}

	public OrderedQuoteBook getLevel2(String symbol) throws Exception
	{
		return getLevel2QuoteAdapter().getQuoteBook(symbol);
	}

	public boolean hasLevel2Data()
	{
		return islevel2Supported;
	}

}
