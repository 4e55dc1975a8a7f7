/*
 * Quote adapter that passes market-data subscriptions to a Level 2 adapter loaded by reflection,
 * and prepares split symbol items for futures. connect(Properties) stores the feed properties,
 * builds the Level 2 adapter, and sets the connected flag only when that adapter's connect
 * succeeds. reConnect repeats this with the stored properties. Every register overload reduces to
 * single-security calls that hand a one-element array to the Level 2 adapter, while unregister
 * calls only trace. setupSymbol derives a settlement date and a shortened vendor symbol from a
 * futures code, using the month-letter table filled in the constructor.
 */
package com.brirador.sahara.quotefeed.barclay;

import com.brirador.base.Security;
import com.brirador.message.QuoteMessage;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.split.ISplitItemSetup;
import com.brirador.sahara.quotefeed.split.ISplitQuoteAdapter;
import com.brirador.sahara.quotefeed.split.SplitSymbolHolder;
import com.brirador.sahara.quotefeed.split.SplitSymbolItem;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class FixMarketDataAdapterSplit extends AbstractQuoteAdapter
	implements ISplitQuoteAdapter, ISplitItemSetup {
	
	static String className = "FixMarketDataAdapterSplit";
	
	SplitSymbolHolder _FX = SplitSymbolHolder.getInstance();
	/**
	 * Created in connect(Properties) and null until then, so before a connect getLevel2 returns
	 * null and requestSymbol returns false.
	 */
	private ILevel2QuoteAdapter Level2 = null;

	public static IFixRequests controller = null;
	private static FixMarketDataAdapterSplit _instance = null;
	
	private static final int DEFAULT_PORT = 0;
	
	static long SECONDS = 1000;

	/**
	 * Read by reRegister, which walks its keys, and by isValidFXSymbol.
	 */
	private java.util.Hashtable symMap = new java.util.Hashtable();
	private java.util.Hashtable tickerMap = new java.util.Hashtable();

	int _queueFails;
	private Properties feedProperties = new Properties();
	/**
	 * Set true only after the Level 2 adapter's connect returns without an exception; isAlive and
	 * reConnect read it.
	 */
	private boolean connected = false;
	String SenderPref = "QuoteServer_SenderID";
	String TargetPref = "QuoteServer_TargetID";
	Hashtable _SenderFirms = new Hashtable();
	Hashtable _TargetFirms = new Hashtable();
	String[] _firms = null;
	int _port = DEFAULT_PORT;
	String _host = "";
	String _fixEngine = "";
	boolean logonFailure;
	boolean logonFailureFX;
	
	private FileWriter out; // file writer
	DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Maps a futures month letter to a two-digit month; filled by setMap in the constructor and
	 * read by buildDateString.
	 */
	private HashMap futuresMonthMap = new HashMap();

	private transient QueueSimple _queFields = null;

	public FixMarketDataAdapterSplit() {
		super();
		
		_FX = SplitSymbolHolder.getInstance();
		// Must run before any setupSymbol call, or buildDateString finds no month letter and
		// returns an empty date.
		setMap(futuresMonthMap);
	}
	
	public void connect() throws Exception {
		Properties feedProperties = (Properties)PropertyFile.getInstance().getQuoteFeedProperties()
				.getNextElement();
		// The first ten characters are always removed from the key, whatever they are, so a key of
		// exactly ten characters is stored under the empty key.
		Enumeration e = feedProperties.propertyNames();
		while (e.hasMoreElements()) {
			String propKey = (String) e.nextElement();
			Log.info(className,"connect", "Connect_key="
					+ feedProperties.getProperty(propKey));
			// Keys shorter than ten characters are skipped. Writes go to the field, read from the
			// local Properties.
			if (propKey.length() >= 10)
				this.feedProperties.setProperty(propKey.substring(10),feedProperties
						.getProperty(propKey));
		}
	}

	public void connect(Properties ff) throws Exception {

		trace("Connect()");
		String l2Name = null;
		
		// A null argument loads the next quote feed property set from PropertyFile instead.
		if (ff == null) {
			ff = (Properties) PropertyFile.getInstance().getQuoteFeedProperties().getNextElement();			
		}

		Enumeration e = ff.propertyNames();
		while (e.hasMoreElements()) {
			String propKey = (String) e.nextElement();
			Log.info(className,"connect", "Connect_key=" + propKey + "/"
					+ ff.getProperty(propKey));
		}

		try {
			// Replaces the stored properties, so a later reConnect reuses this set.
			feedProperties = ff;
			
			l2Name = feedProperties
				.getProperty("LEVEL2_QUOTE_ADAPTER");

			// A configured name shorter than ten characters is treated as absent, and the
			// FixLevel2Split default is used.
			if (		(l2Name == null) || 	(l2Name.length() < 10)		) {
				l2Name = "com.brirador.sahara.quotefeed.barclay.FixLevel2Split";
			}
			
			// If loading, instantiating or casting fails, Level2 keeps its earlier value. If only
			// Level2.connect throws, Level2 holds the new adapter but connected stays false.
			Level2 = (ILevel2QuoteAdapter) Class.forName(l2Name).newInstance();

			trace("Connecting to Level2= " + l2Name + " >>>> "
					+ Level2.getClass());

			Level2.connect(feedProperties);
			
			connected = true;
		} catch (Exception ex) {
			trace("Exception starting Level2... " + l2Name);
		}

		trace("return");
	}

	/**
	 * Derives the futures settlement date and vendor symbol for the item
	 * and stores its market names and codes. Currenex items are skipped.
	 * @param ti
	 */
	public void setupSymbol(SplitSymbolItem ti) {

		String sym = ti.getSymbol();
		trace("Setup=" + sym);

		if (ti.getAd().getName().equalsIgnoreCase("CURRENEX")) {
			trace("Currenex bypass");
			return;
		}else {
			String vs = ti.getVendorSymbol();
			
			// calculate vendorSymbol for futures
			if ( (vs == null) || (vs.length() <1) ) {
				vs = ti.getSymbol();		
			}
			// Both setters share one try, so when buildDateString throws (a symbol under two
			// characters) the vendor symbol is left unchanged. For ESZ5 the vendor symbol becomes
			// ES.
			try{
				ti.setFutSettDate( buildDateString(vs) );
				ti.setVendorSymbol( modifySymbol(vs) );
			}catch (Exception excp){
				trace( excp.getMessage() + "" );
			}
			
			Properties prop = ti.getProp();

			if (prop != null) {
				try{
					String [] mN = new String[0]; 
					String [] mC = new String[0];
					String markets = prop.getProperty("MarketName");
					if (markets != null){
						// Entries may be separated by semicolons, commas, colons or whitespace;
						// for example "A, B;C" gives three entries.
						mN = markets.split("[;,:\\s]+");
						// When MarketName is present but MarketCode is not, the next split throws
						// NullPointerException. The catch below logs it as an alert.
						markets = prop.getProperty("MarketCode");
						mC = markets.split("[;,:\\s]+");
						if (mN.length != mC.length)
							throw new Exception ("Lengths of Market Arrays do not match!!!");
						// Stored as a two-element Vector: index 0 holds the names and index 1 the
						// codes, matched by position.
						Vector mar = new Vector();
						mar.add(mN);
						mar.add(mC);
						ti.sUser(mar);
					}				
					
				}
				catch (Exception prope){
					Log.alert("FixLevel2Split", "Problem in XML with MarketCode or MarketName", prope);
					prope.printStackTrace();
					return;
				}
			}
		}
	}

	/*
	 * Logs a debug message tagged with the calling method and line number.
	 */
	static void trace(String v) {
		// Index 1 is the frame that called trace, so the log tag names the calling method and
		// line.
		StackTraceElement se = new Throwable().getStackTrace()[1];
		Log.debug(se.getClassName(), se.getMethodName() + "<"
				+ se.getLineNumber() + ">", v);
	}
	
	public void stop() {
	}

	public boolean isAlive() {
		return connected;
	}

	public void reConnect() throws Exception {
		trace("connected=" + connected);
		if (!connected) {
			// Reuses the last properties given to connect(Properties). Until then the field holds
			// the Properties built at construction, possibly filled by connect().
			connect(feedProperties);
		}
		trace("After connected="+connected);
	}

	/**
	 * resend all symbols
	 */
	public void reRegister() {
		trace(" ");
		Security s = null;
		
		// Each key is resent with a null Security and resend set to true.
		Enumeration e = symMap.keys();
		while (e.hasMoreElements()) {
			String sym = (String) e.nextElement();
			requestSymbol(s,sym,true);
		}
		
	}

	public boolean isValidFXSymbol(String sym) {
		boolean rv = false;
		// Hashtable.contains searches the values, not the keys.
		if (symMap.contains(sym))
			rv = true;
		return rv;
	}

	public boolean requestSymbol(Security s, String sym, boolean resend) {
		
		try {
			// The cast requires the Level 2 adapter to be a FixLevel2Split. Any exception here,
			// including a failed cast or a null adapter, makes this return false.
			Security sa[] = new Security[1];
			sa[0] = s;
			
			((FixLevel2Split)Level2).register(sa);
			
		} catch (Exception ex) {
			trace("Error on register of " + s.symbol);
			return false;
		}
		// Returns false when the register call fails.
		return true;
	}
	
	/**
	 * Only traces the request; nothing is sent.
	 * @param sec
	 * @param qm
	 * @throws Exception
	 */
	void cancelRequest(Security sec, QuoteMessage qm) throws Exception {
		trace(" cancelRequest=" + sec);
		Security[] sa = new Security[1];
		sa[0] = sec;		
	}

	/**
	 * Passes the ticker symbol as the symbol. The boolean result only ends the method early and is
	 * not reported to the caller.
	 */
	public void register(Security sec) throws Exception {
		
		// register with Security
		if (!requestSymbol(sec, sec.getTickerSymbol(), false)) {
			return;
		}		
	}

	public void register(Security[] a) throws Exception {
		for (int x = 0; x < a.length; x++) {
			register(a[x]);
		}
	}

	/**
	 * Every overload below ignores the post fields and the session request id, and each reduces to
	 * register(Security).
	 */
	public void register(Security a, String[] post) throws Exception {
		register(a);
	}

	public void register(Security[] a, String[] post) throws Exception {
		register(a);
	}

	public void register(Security a, String sessionQuoteRequestID)
			throws Exception {
		register(a);
	}

	public void register(Security a, String[] post, String sessionQuoteRequestID)
			throws Exception {
		register(a);
	}

	public void register(Security[] a, String sessionQuoteRequestID)
			throws Exception {				
		register(a);
	}

	public void register(Security[] a, String[] post, String sessionQuoteRequestID)
			throws Exception {
		register(a);
	}

	/**
	 * Goes only as far as cancelRequest, which traces; the Level 2 adapter is not called.
	 */
	public void unregister(Security a) throws Exception {
		cancelRequest(a, null);
	}

	public void unregister(Security[] a) throws Exception {
		for (int x = 0; x < a.length; x++) {
			unregister(a[x]);
		}
	}

	public void unregister(Security a, String sessionQuoteRequestID)
			throws Exception {
		unregister(a);
	}

	public void unregister(Security[] a, String sessionQuoteRequestID)
			throws Exception {
		unregister(a);
	}

	public boolean hasLevel2Data() {
		return true;
	}
	
	public OrderedQuoteBook getLevel2(String symbol) throws Exception {
		if (Level2 != null) {
			return Level2.getQuoteBook(symbol);
		} else {
			return null;
		}
	}
	
	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
		return Level2;
	}

	int getQuoteFeedPort() {
		int p = 0;
		try {
			p = Integer.parseInt(feedProperties
					.getProperty("QuoteServer_PORT"));
		} catch (NumberFormatException nme) {
			// missing or invalid port falls back to 0
		}
		return p;
	}
	
	private String modifySymbol(String symbol){
		
		// Null or empty gives an empty string, and one or two characters are returned unchanged.
		// Longer symbols lose their last two characters, so ESZ5 gives ES.
		if ( (symbol != null ) && (symbol.length()!= 0) ){
			if (symbol.length()<=2){
				trace("Invalid symbol length");
				return symbol;
			}
		}
		else {
			trace("symbol empty");
			return "";
		}		
		return symbol.substring(0,  ( symbol.length() - 2 )  );		
	}
	
	private HashMap setMap(HashMap ft){
		// Standard futures month codes, from January (F) through December (Z).
		ft.put("F", "01");
		ft.put("G", "02");
		ft.put("H", "03");
		ft.put("J", "04");
		ft.put("K", "05");
		ft.put("M", "06");
		ft.put("N", "07");
		ft.put("Q", "08");
		ft.put("U", "09");
		ft.put("V", "10");
		ft.put("X", "11");
		ft.put("Z", "12");		
		return ft;		
	}

	/**
	 * Expects the symbol to end in a month letter followed by a one-digit year. For ESZ5 this
	 * gives the current decade, or the next one when 5 is below the current year digit, then 5,
	 * then 12. Symbols shorter than two
	 * characters throw StringIndexOutOfBoundsException. An unknown month letter returns an empty
	 * string.
	 */
	private String buildDateString(String symbol){
		// Takes the second-to-last character, uppercased, as the month letter.
		String f = symbol.substring( ( symbol.length()-2 ), ( symbol.length() - 1 ) ).toUpperCase();
		
		if ( futuresMonthMap.containsKey(f) ){
			String y = symbol.substring(symbol.length()-1).toUpperCase();
			String current = new SimpleDateFormat("yyyy").format(new Date());
			String decade = current.substring(0, 3);
			// Compares digit characters directly: a year digit below the current year's last digit
			// rolls over to the next decade. For example, year digit 3 when the current year ends
			// in 7 adds one to the three-character decade prefix. A non-digit year character keeps
			// the current decade and appears uppercased in the result.
			if (Character.isDigit(y.charAt(0)) && y.charAt(0) < current.charAt(3)) {
				decade = String.valueOf(Integer.parseInt(decade) + 1);
			}
			// Result is the decade prefix and year digit followed by two month digits, in yyyyMM
			// form.
			String dateString = decade + y + (String)futuresMonthMap.get(f);
			return dateString;
		}
		else
			trace("Invalid futures symbol " +symbol );
		return "";
	}

	/**
	 * Associates a quote request id with its security and symbol item.
	 */
	public class Tracker {
		public String QuoteReqID = "";
		public Security sec = null;
		public SplitSymbolItem ft = null;
		
		public Tracker() {
			
		}
		public Tracker(String id,Security s,SplitSymbolItem i) {
			QuoteReqID = id;
			sec = s;
			ft = i;
		}
	}
	
}
