/*
 * Adapts a quote feed to AbstractQuoteAdapter by sending calls to TalSession objects built over
 * one ITalConvSource. A callback session holds streaming ticker registrations, a snapshot session
 * answers one-off field reads as text, and a live-chart session serves chart requests, while
 * level-2 books go to a separately loaded ILevel2QuoteAdapter. connect or reConnect must run
 * first: it obtains the conversion source, builds or reuses the callback session, waits out the
 * pending status and sets the connected flag that the field getters check. Sessions are created
 * lazily and torn down together by stop, and the numeric getters parse snapshot text and remember
 * tickers that gave certain error replies.
 */
package com.brirador.sahara.quotefeed.tal;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.properties.PropertyFile;
import com.linar.jintegra.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TalAdapter extends AbstractQuoteAdapter {
	/**
	 * Conversion source every session is built on; connect takes it from the factory, reConnect
	 * builds it directly, and stop clears it only when a callback session existed.
	 */
	private ITalConvSource talConvSrc;
	private HashMap sessionMap = new HashMap();
	private Properties properties;

	/**
	 * Session built without the callback flag, used for one-off field reads; created on the first
	 * read and reused until stop.
	 */
	private TalSession snapShotSession;
	/**
	 * Session built with the callback flag true that holds the ticker registrations; connect
	 * replaces it only when its status is 5 or 4.
	 */
	private TalSession callBackSession;
	private TalSession level2Session;
	private TalSession_LiveChart liveChartSession;
	
	private boolean connected = false;
	/**
	 * Tickers the numeric getters skip after an error reply; nothing here removes entries, so they
	 * survive stop and reconnects.
	 */
	private HashSet invalidSymbolSet = new HashSet();

	// Default used if nothing is provided through the configuration file.
	String ipaddress = "$QUOTES$";

	String liveChartServer = "$TA_SRV$";

	/**
	 * Last callback status seen by isAlive; it starts at 0, so a first reading of 0 (OK) is not
	 * logged.
	 */
	private int status;

	private String className = "TalAdapter";
	
	String level2Server = "$LEVEL2NI$";
	
	ILevel2QuoteAdapter l2Adapter = null;

	/**
	 * Both are set only by connect when the global LEVEL2 property is ON; level2AdapterClass names
	 * the class startL2Adapter loads.
	 */
	boolean islevel2Supported = false;
	
    public String level2AdapterClass;

    
	/**
	 * @see AbstractQuoteAdapter#register(Security)
	 */
	public void register(Security sec_arg) throws Exception {
		// Any failure is printed and rethrown unchanged, so callers still see it.
		try {
			String str_arr[] = { sec_arg.tickerSymbol };

			// The session is made on demand with the current source and host; unlike connect,
			// register does not wait for status 3 to clear.
			if (callBackSession == null) {
				callBackSession =
					new TalSession(talConvSrc, this, true, ipaddress, getCycles());
			}

			callBackSession.register(str_arr);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

    /**
     * Registers the ticker with TAL for the given fields. If the ticker is
     * already registered it is unregistered first and then registered again.
     * @see com.brirador.sahara.quotefeed.AbstractQuoteAdapter#register(com.brirador.base.Security, java.lang.String[])
     */
    public void register(Security sec_arg, String[] symbols)
            throws Exception {
		String str_arr[] = { sec_arg.tickerSymbol };

		if (callBackSession == null) {
			callBackSession =
				new TalSession(talConvSrc, this, true, ipaddress, getCycles());
		}
		
		// A ticker already on the session is unregistered first, so the new field list replaces
		// the old one rather than adding to it.
		List list = callBackSession.getSymbols();
		if( list != null && list.contains(sec_arg.tickerSymbol)) {
		    this.unregister(sec_arg);
		}
		callBackSession.register(str_arr, symbols);
        
    }

	/**
	 * @see AbstractQuoteAdapter#register(Security[])
	 */
	public void register(Security[] sec_arr_arg) throws Exception {
		if (callBackSession == null) {
			callBackSession =
				new TalSession(talConvSrc, this, true, ipaddress, getCycles());
		}

		callBackSession.register(getSymbols(sec_arr_arg));
	}

    /**
     * Registers the tickers with TAL for the given fields. Tickers that are
     * already registered are unregistered first and then registered again.
     * @see com.brirador.sahara.quotefeed.AbstractQuoteAdapter#register(com.brirador.base.Security[], java.lang.String[])
     */
    public void register(Security[] sec_arr_arg, String[] symbols)
            throws Exception {
		
        String[] str_arr = getSymbols(sec_arr_arg);
        
		if (callBackSession == null) {
			callBackSession =
				new TalSession(talConvSrc, this, true, ipaddress, getCycles());
		}
		
		// Only tickers already on the session are collected; with A and B registered, a request
		// for A and C unregisters A alone in one call, then registers A and C with the given
		// fields.
		List list = callBackSession.getSymbols();
		if(list != null) {
		    ArrayList dupsList = new ArrayList();
		    for (int i = 0; i < str_arr.length; i++) {
                if( list.contains(str_arr[i])) {
                    dupsList.add(str_arr[i]);
                }                
            }
		    if(dupsList.size() > 0) {
                unregister((String[])dupsList.toArray(new String[0]));
		    }
		}
		
        callBackSession.register(str_arr, symbols);
    }

	/**
	 * @see AbstractQuoteAdapter#unregister(Security)
	 */
	public void unregister(Security sec_arg) throws Exception {
		String str_arr[] = { sec_arg.tickerSymbol };

		unregister(str_arr);
	}

	/**
	 * @see AbstractQuoteAdapter#unregister(Security[])
	 */
	public void unregister(Security[] sec_arr_arg) throws Exception {
		unregister(getSymbols(sec_arr_arg));
	}

	/**
	 * The String argument of these overloads is ignored; each forwards to the matching overload
	 * without it.
	 */
	public void register(Security sec_arg, String str_arg) throws Exception {
		register(sec_arg);
	}

    public void register(Security sec_arg, String[] sec_arr, String str_arg) throws Exception {
        register(sec_arg, sec_arr);
    }

	public void register(Security[] sec_arr_arg, String str_arg)
		throws Exception {
		register(sec_arr_arg);
	}

	public void register(Security[] sec_arr_arg, String[] sec_arr_arg1, String str_arg)
    		throws Exception {
		register(sec_arr_arg, sec_arr_arg1);
	}

	public void unregister(Security sec_arg, String str_arg) throws Exception {
		unregister(sec_arg);
	}

	public void unregister(Security[] sec_arr_arg, String str_arg)
		throws Exception {
		unregister(sec_arr_arg);
	}

	/**
	* @see QuoteAdapter#connect(Properties)
	*/
	public void connect(Properties initProperties) throws Exception {
		this.properties = initProperties;

        // Level-2 settings come from the global PropertyFile, not initProperties; when LEVEL2 is
        // not ON both level-2 fields keep their earlier values.
        if("ON".equals(PropertyFile.getInstance().getProperty("LEVEL2", "OFF"))) {
            this.islevel2Supported = true;
            this.level2AdapterClass = PropertyFile.getInstance().getProperty("LEVEL2_QUOTE_ADAPTER");
        }
        
        
		// The log name is built from day of month, hour and minute with no zero padding, so minute
		// 5 adds "_5" and two connects in the same minute share one file.
		if ("ON".equals(initProperties.getProperty("TAL_JINTEGRA_LOG", "OFF"))) {
            Date dt = new Date();
            StringBuffer buffer = new StringBuffer();
            buffer.append("_");
            buffer.append(dt.getDate());
            buffer.append("_");
            buffer.append(dt.getHours());
            buffer.append("_");
            buffer.append(dt.getMinutes());
            String numstr = buffer.toString();
			 
			buffer = new StringBuffer();
			buffer.append("c:\\jintegra\\");
			Log.logImmediately(3,
			    buffer.append("PTSjintegra").append(numstr).append(".log").toString());
		}

		// A missing QUOTEFEED_HOST yields the placeholder default, a blank one leaves ipaddress
		// unchanged, and a set value is trimmed first.
		String ip_from_props =
			initProperties.getProperty("QUOTEFEED_HOST", "$QUOTES$");

		if (ip_from_props != null
			&& !ip_from_props.trim().equals("")) {
			this.ipaddress = ip_from_props.trim();
		}

		String tal_srv_from_props =
			initProperties.getProperty("LiveChartServer", "$TA_SRV$");

		if (tal_srv_from_props != null
			&& !tal_srv_from_props.trim().equals("")) {
			this.liveChartServer = tal_srv_from_props.trim();
		}
		
		this.securityMasterEnabled = PropertyFile.getInstance().smfVerifyIsOn();
		
		this.talConvSrc =
			TalConvSourceProxyFactory.getInstance().getTalConvSource();
		 
		// The status loop below has no timeout, so connect returns only once the status leaves 3.
		// connected is then set whatever status it settled on. A callback session that is still up
		// is kept with its registrations; a dead one (status 5 or 4) is disposed and replaced.
		if (this.callBackSession != null
			&& (this.callBackSession.getStatus() == 5 || this.callBackSession.getStatus() == 4)) {
			this.callBackSession.disposeSession();
			this.callBackSession = null;
		}
		if (this.callBackSession == null) {
			this.callBackSession =
				new TalSession(talConvSrc, this, true, ipaddress, getCycles());
		}
		// Wait while the session is still connecting (status 3 = pending connect).
        while(this.callBackSession.getStatus() == 3) {
            Thread.sleep(100);
        }
        
		this.connected = true;		
	}

	/**
	 * stop unregisters the callback tickers and disposes every session, so the new callback
	 * session starts with no registrations; host and cycles from the last connect are reused and
	 * no properties are read.
	 */
	public void reConnect() throws Exception {
		stop();
 		
		// Unlike connect, the source is built directly and wrapped in ITalConvSourceProxy instead
		// of coming from TalConvSourceProxyFactory.
		TalConvSource ss = new TalConvSource();
		this.talConvSrc = new ITalConvSourceProxy(ss);
		
		this.callBackSession =
			new TalSession(talConvSrc, this, true, ipaddress, getCycles());
		// Wait while the session is still connecting (status 3 = pending connect).
        while(this.callBackSession.getStatus() == 3) {
            Thread.sleep(100);
        }
        
		this.connected = true;	
	}
	
	/**
	* @see QuoteAdapter#isAlive()
	*/
	public boolean isAlive() {
		
		// Without a callback session, or before connect, the stored connected flag is returned as
		// is.
		if (this.callBackSession != null && this.connected) {
			int newStatus = this.callBackSession.getStatus();
			// Only a change of status is logged; a value other than 0, 3, 4 or 5 logs an empty
			// status text.
			if(status != newStatus)  {
				status = newStatus;
				String temp_status = "";
				
				if(status == 0) {
					temp_status = "OK";		
				}
				else if(status == 5) {
					temp_status = "DISCONNECTED";
				}
				else if( status == 3) {
					temp_status = "PENDING_CONNECT";
				}
				else if( status == 4) {
					temp_status = "PENDING_DISCONNECT";
				}
				com.brirador.utils.Log.info(className, "isAlive", "TAL SESSION STATUS: " + temp_status);
			}
			
			// Statuses 5, 4 and 3 mean not alive; 0 and any other value count as alive.
			return(status != 5 && status != 4 && status != 3);
			
		} else {
			
			return this.connected;
		}
	}

	/**
	* @see QuoteAdapter#getBid(Security)
	*/
	public double getBid(Security sec_arg) throws Exception {
		// The fixed-id getters go through the typed helpers below, so each returns 0 when
		// disconnected, when the ticker is in invalidSymbolSet, or when the text does not parse.
		return getDoubleQuoteField(sec_arg.tickerSymbol, 1022);
	}

	/**
	* @see QuoteAdapter#getAsk(Security)
	*/
	public double getAsk(Security sec_arg) throws Exception {
		return getDoubleQuoteField(sec_arg.tickerSymbol, 1025);
	}

	/**
	* @see QuoteAdapter#getLast(Security)
	*/
	public double getLast(Security sec_arg) throws Exception {
		return getDoubleQuoteField(sec_arg.tickerSymbol, 1006);
	}

	/**
	* @see QuoteAdapter#getVolume(Security)
	*/
	public long getVolume(Security sec_arg) throws Exception {
		return getLongQuoteField(sec_arg.tickerSymbol, 1032);
	}

	/**
	* @see QuoteAdapter#getAsNumber(Security, String)
	*/
	
	public double getAsNumber(Security sec_arg, String fid)
		throws Exception {
		if (!this.connected)
			return 0.0;

		// A non-integer fid throws NumberFormatException here, outside the try below, while
		// non-numeric quote text only yields 0.0; this path neither checks nor fills
		// invalidSymbolSet.
		int field = Integer.parseInt(fid);

		if (this.snapShotSession == null) {
			this.snapShotSession =
				new TalSession(talConvSrc, this, ipaddress, getCycles());
		}

		double val = 0.0d;

		try {
			val =
				Double
					.parseDouble(
						this.snapShotSession.getAsText(sec_arg.tickerSymbol, field));
		} catch (NumberFormatException nfe) {
			// non-numeric value is reported as 0.0
		}

		return val;
	}
	

    /**
     * Returns the session's raw text, error text included, without parsing; when disconnected "0"
     * is returned instead.
     */
    public String getAsText(Security sec_arg, String fid)
    throws Exception {
    	if (!this.connected)
    		return "0";

    	int field = Integer.parseInt(fid);

    	if (this.snapShotSession == null) {
    		this.snapShotSession =
    			new TalSession(talConvSrc, this, ipaddress, getCycles());
    	}

    	return this.snapShotSession.getAsText(sec_arg.tickerSymbol, field);
    }


	/**
	* @see QuoteAdapter#getBidSize(Security)
	*/
	public int getBidSize(Security sec_arg) throws Exception {
		return getIntQuoteField(sec_arg.tickerSymbol, 1030);
	}

	/**
	* @see QuoteAdapter#getAskSize(Security)
	*/
	public int getAskSize(Security sec_arg) throws Exception {
		return getIntQuoteField(sec_arg.tickerSymbol, 1031);
	}

	/**
	* @see QuoteAdapter#getDayLow(Security)
	*/
	public double getDayLow(Security sec_arg) throws Exception {
		return getDoubleQuoteField(sec_arg.tickerSymbol, 1013);
	}

	/**
	* @see QuoteAdapter#getDayHigh(Security)
	*/
	public double getDayHigh(Security sec_arg) throws Exception {
		return getDoubleQuoteField(sec_arg.tickerSymbol, 1012);
	}

	/**
	* @see QuoteAdapter#getOpen(Security)
	*/
	public double getOpen(Security sec_arg) throws Exception {
		return getDoubleQuoteField(sec_arg.tickerSymbol, 1019);
	}

	/**
	* @see QuoteAdapter#getPriorClose(Security)
	*/
	public double getPriorClose(Security sec_arg) throws Exception {
		return getDoubleQuoteField(sec_arg.tickerSymbol, 1021);
	}

	/**
	 * To connect and get the Level 2 data
	 */
	public OrderedQuoteBook getLevel2(String arg1) throws Exception {
		
		// Returns null when level 2 is off; otherwise the adapter is loaded on first use and asked
		// for the book of arg1.
		if(hasLevel2Data()) {
			return(getLevel2QuoteAdapter().getQuoteBook(arg1));
		}
		else {
			return null;
		}
	}

	/**
	* @see QuoteAdapter#stop()
	*/
	public void stop() throws Exception {
		// Snapshot, level-2 and live-chart sessions go first and the callback session last, its
		// tickers unregistered before disposal; each field is nulled so later calls recreate
		// sessions lazily.
		if (this.snapShotSession != null) {
			this.snapShotSession.disposeSession();
			this.snapShotSession = null;
		}
        
		if (this.level2Session != null) {
			this.level2Session.disposeSession();
			this.level2Session = null;
		}

		if (this.liveChartSession != null) {
			this.liveChartSession.disposeSession();
			this.liveChartSession = null;
		}

		if (this.callBackSession != null) {
			this.callBackSession.unRegister();
			this.callBackSession.disposeSession();
			this.callBackSession = null;
			
			// The source and connected flag are reset only in this branch, so with no callback
			// session they keep their values.
			this.talConvSrc = null;
			this.connected  = false;
		}
	}

	/**
	 * To unregister the Tickers from the Callback Session
	 * @param str_arr
	 * @throws Exception
	 */
	private void unregister(String[] str_arr) throws Exception {
		// Copied into a modifiable list because unRegister takes a List; callBackSession must
		// already exist here.
		ArrayList tickerslist = new ArrayList(Arrays.asList(str_arr));

		callBackSession.unRegister(tickerslist);
	}

	/**
	* @see QuoteAdapter#hasHistoricalData()
	*/
	public boolean hasHistoricalData() {
		return true;
	}

	/**
	* @see QuoteAdapter#getLiveChart(Properties)
	*/
	public Map getLiveChart(Properties props_arg) throws Exception {
		if (!this.connected)
			return null;
        
		// An empty property set is rejected before any live-chart session is created.
		if (props_arg.size() == 0) {
			throw new Exception("No information is passed in properties");
		}
        
		// The chart session is made once and waited on, with no timeout, while its status is 3;
		// later calls reuse it without a status check.
		if (this.liveChartSession == null) {
			this.liveChartSession =
				new TalSession_LiveChart(talConvSrc, liveChartServer);
		
			while(this.liveChartSession.getStatus() == 3) {
				Thread.sleep(100);
			}
		}

		return this.liveChartSession.getLiveChart(props_arg);
	}

	/**
	 * 
	 * @param ticker
	 * @param field
	 * @return double
	 */
	private double getDoubleQuoteField(String ticker, int field)
		throws Exception {
		if (!this.connected)
			return 0.0;

		if (this.invalidSymbolSet.contains(ticker)) {
			// error occured before for this symbol
			return 0.0;
		}
		if (this.snapShotSession == null) {
			this.snapShotSession =
				new TalSession(talConvSrc, this, ipaddress, getCycles());
		}

		double val = 0.0d;
		String temp = null;
		try {
			// temp is assigned inside the parse call so the raw text still reaches handleError on
			// failure; text "ERROR 17" fails to parse, the ticker joins invalidSymbolSet, and 0.0
			// is returned now and on later calls.
			val =
				Double.parseDouble(
					temp = this.snapShotSession.getAsText(ticker, field));
		} catch (NumberFormatException nfe) {
			handleError(ticker, temp);
		}

		return val;
	}

	private int getIntQuoteField(String ticker, int field) throws Exception {
		if (!this.connected)
			return 0;

		if (this.invalidSymbolSet.contains(ticker)) {
			// error occured before for this symbol
			return 0;
		}

		if (this.snapShotSession == null) {
			this.snapShotSession =
				new TalSession(talConvSrc, this, ipaddress, getCycles());
		}

		int val = 0;
		String temp = null;
		try {
			// Same flow with int parsing; a value beyond int range also fails and is checked as
			// error text.
			val = Integer.parseInt(temp = this.snapShotSession.getAsText(ticker, field));
		} catch (NumberFormatException nfe) {
			handleError(ticker, temp);
		}

		return val;
	}

	private long getLongQuoteField(String ticker, int field) throws Exception {
		if (!this.connected)
			return 0;

		if (this.invalidSymbolSet.contains(ticker)) {
			// error occured before for this symbol
			return 0;
		}

		if (this.snapShotSession == null) {
			this.snapShotSession =
				new TalSession(talConvSrc, this, ipaddress, getCycles());
		}

		long val = 0;
		String temp = null;
		try {
			// Same flow with long parsing; decimal text such as "100.5" fails, yields 0 and is
			// checked for error codes.
			val =
				Long.parseLong(
					temp = this.snapShotSession.getAsText(ticker, field));
		} catch (NumberFormatException nfe) {
			handleError(ticker, temp);
		}

		return val;
	}

	// Remembers tickers whose lookup returned error 17 or 31 so they are not queried again.
	private void handleError(String ticker,String temp) {
		// ERROR is matched in any case, but the code needs a leading space and may sit anywhere:
		// "Error 17" and "ERROR 310" mark the ticker, "ERROR:17" does not, and text like "N/A"
		// leaves the ticker to be retried.
		if (temp.toUpperCase()
			.indexOf("ERROR")
			!= -1) {
			if (temp.indexOf(" 17")
				!= -1
				|| temp.indexOf(" 31")
					!= -1) {
				this.invalidSymbolSet.add(ticker);
			}
		}
	}
	private String[] getSymbols(Security[] sec_arr_arg) {
		// One ticker per security in the same order; an empty input gives an empty array.
		String[] sym_arr = new String[sec_arr_arg.length];
		int loop_count = sec_arr_arg.length;
		for (int i = 0; i < loop_count; i++) {
			sym_arr[i] = sec_arr_arg[i].tickerSymbol;
		}

		return sym_arr;
	}
 
	private short getCycles() {
		// 20 is passed to getTalCycles and is also used when no PropertyFile instance exists.
		return (PropertyFile.getInstance() != null) ? PropertyFile.getInstance().getTalCycles(20)
				: (short) 20;
	}	

	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
		// A failed start leaves l2Adapter null, so the next call tries to load it again.
		if(l2Adapter == null) {
			return startL2Adapter();
		}
		
		return l2Adapter;
	}

	public boolean hasLevel2Data() {
		return this.islevel2Supported;
	}

	private ILevel2QuoteAdapter startL2Adapter() throws Exception {
		try {
			// The named class needs a public no-argument constructor and must implement
			// ILevel2QuoteAdapter; it is connected with the global level-2 properties before being
			// returned.
			l2Adapter = (ILevel2QuoteAdapter) Class.forName(level2AdapterClass).newInstance();
			
			l2Adapter.connect(PropertyFile.getInstance().getLevel2Properties());
		} catch (Exception e) {
			com.brirador.utils.Log.error(className, "startL2Adpater", e);
			// Clearing the field on any failure, including a failed connect, keeps a half-started
			// adapter from being cached; the error is logged and rethrown.
			l2Adapter = null;
			throw e;
		}
		return l2Adapter;
	}

}
