/*
 * Connects two CDI kernels, one for equities and one for FX, to the quote-adapter base class and
 * turns their callbacks into updates on Quote objects. The constructor creates both kernels with
 * this object as their client. connect reads host, port and credentials from the given properties,
 * sends a logon on each kernel, then waits until the equity logon callback sets connected or
 * logonFailure. register sends the symbol through the FX kernel only if an FX data update has
 * already added it to hValidFX, and otherwise through the equity kernel. The trade, inside and
 * recap callbacks write into the Quote from getQuote, and the snapshot getters throw, so callers
 * get values only from those pushed quotes.
 */
package com.brirador.sahara.quotefeed.lava;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.lava.cdi.CDICoreInterface;
import com.lava.cdi.CDIKernel;
import com.lava.cdi.CDInterface;
import com.lava.cdi.ClientObjects.CDIEquityBookUpdate;
import com.lava.cdi.ClientObjects.CDIEquityCancelRequest;
import com.lava.cdi.ClientObjects.CDIEquityCancelResponse;
import com.lava.cdi.ClientObjects.CDIEquityDataRequest;
import com.lava.cdi.ClientObjects.CDIEquityDataResponse;
import com.lava.cdi.ClientObjects.CDIEquityDataUpdate;
import com.lava.cdi.ClientObjects.CDIEquityImbalanceUpdate;
import com.lava.cdi.ClientObjects.CDIEquityInsideUpdate;
import com.lava.cdi.ClientObjects.CDIEquityLogoffResponse;
import com.lava.cdi.ClientObjects.CDIEquityLogonRequest;
import com.lava.cdi.ClientObjects.CDIEquityLogonResponse;
import com.lava.cdi.ClientObjects.CDIEquityServiceUpdate;
import com.lava.cdi.ClientObjects.CDIEquityStatusUpdate;
import com.lava.cdi.ClientObjects.CDIEquityTradeRecap;
import com.lava.cdi.ClientObjects.CDIEquityTradeUpdate;
import com.lava.cdi.ClientObjects.CDIFXBookUpdate;
import com.lava.cdi.ClientObjects.CDIFXCancelResponse;
import com.lava.cdi.ClientObjects.CDIFXDataRequest;
import com.lava.cdi.ClientObjects.CDIFXDataResponse;
import com.lava.cdi.ClientObjects.CDIFXDataUpdate;
import com.lava.cdi.ClientObjects.CDIFXInsideUpdate;
import com.lava.cdi.ClientObjects.CDIFXLogoffResponse;
import com.lava.cdi.ClientObjects.CDIFXLogonRequest;
import com.lava.cdi.ClientObjects.CDIFXLogonResponse;
import com.lava.cdi.ClientObjects.CDIMsgLogInfo;

import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

public class LavaAdapter extends AbstractQuoteAdapter implements CDInterface {

    /**
     * Used when QuoteServer_PORT is missing or not an integer: "abc" gives 1004.
     */
    private static final int DEFAULT_PORT = 1004;

    /**
     * Replaced by connect; until then every getter returns its default. reConnect passes the last
     * stored set back to connect.
     */
    private Properties feedProperties = new Properties();

    /**
     * Static, so they are shared by every instance: constructing another adapter replaces both
     * kernels for all instances.
     */
    public static CDICoreInterface controller = null;
	public static CDICoreInterface controllerFX = null;

    /**
     * Volatile so that a write made by onResponse is seen by the polling loop in connect.
     */
    volatile boolean logonFailure;
    /**
     * Set by the FX logon callback; the wait in connect reads only the equity flag.
     */
    boolean logonFailureFX;
	
	/**
	 * Symbols already seen in a trade update, kept so the first trade per symbol is traced once.
	 */
	private HashSet tradedSymbols = new HashSet();
    /**
     * Same first-time tracing, for inside updates.
     */
    private HashSet insideSymbols = new HashSet();
	private FileWriter out;
    
    DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    
	private String getQuoteFeedAccountType() {
		// Returns "C" when the key is absent.
		return feedProperties.getProperty("QuoteServer_ACCOUNT_TYPE", "C");
	}

	private String getQuoteFeedHost() {
		return feedProperties.getProperty("QuoteServer_HOST", "");
	}
	
	private int getQuoteFeedPort() {
		int port;
		try {
			port = Integer.parseInt(feedProperties.getProperty(
					"QuoteServer_PORT", String.valueOf(DEFAULT_PORT)));
		} catch (NumberFormatException e) {
			port = DEFAULT_PORT;
		}
		return port;
	}
	
	private String getQuoteFeedUsername() {
		return feedProperties.getProperty("QuoteServer_USERID", "");
	}

	private String getQuoteFeedPassword() {
		return feedProperties.getProperty("QuoteServer_PASSWD", "");
	}
	
	private String getQuoteFeedHostFX() {
		return feedProperties.getProperty("QuoteServerFX_HOST", "");
	}
	
	/**
	 * A missing key gives 11110, while a value that fails to parse gives DEFAULT_PORT.
	 */
	private int getQuoteFeedPortFX() {
		int portFX;
		try {
			portFX = Integer.parseInt(feedProperties.getProperty(
					"QuoteServerFX_PORT", "11110"));
		} catch (NumberFormatException e) {
			portFX = DEFAULT_PORT;
		}
		return portFX;
	}
	
	private String getQuoteFeedUsernameFX() {
		return feedProperties.getProperty("QuoteServerFX_USERID", "");
	}

	private String getQuoteFeedPasswordFX() {
		return feedProperties.getProperty("QuoteServerFX_PASSWD", "");
	}

	/**
	 * Must run before connect or register, which call controller. Registering this object as
	 * client is what routes the kernel's callbacks to the onResponse and onUpdate methods below.
	 */
	void initController() {
		trace("initController....");
		controller = new CDIKernel();
		// The process exits when setInterfaceVersion(1) returns true.
		if (controller.setInterfaceVersion(1)) {
			trace("CDIKernel: interface version not supported.");
			System.exit(0);
		}
		controller.setClient(this);
	}
	
	/**
	 * Same steps as initController, for the kernel that connect and requestSymbol use for FX.
	 */
	void initControllerFX() {
		trace("initControllerFX....");
		controllerFX = new CDIKernel();
		if (controllerFX.setInterfaceVersion(1)) {
			trace("CDIKernel: interface version not supported.");
			System.exit(0);
		}
		controllerFX.setClient(this);
	}

	protected void finalize() {
		try {
			out.close();
		} catch (Exception E) {
		}
	}

	/**
	 * Builds both kernels here, so controller and controllerFX are non-null before connect runs.
	 */
	public LavaAdapter() {
		super();
		initController();
		initControllerFX();
	}
	
    //-----
    // actually call up Data provider and establish a subscription
    //-----
    private void requestSymbol(String Symbol) {
        trace(Symbol + " register");
        
        if (!this.isValidFXSymbol(Symbol)) {
        	trace("registering Equity symbol: " +Symbol);
        
	        CDIEquityDataRequest request = new CDIEquityDataRequest();
	        request.Symbol = Symbol;
	        request.BookUpdates = 'N';
	        request.InsideUpdates = 'Y';
	        request.TradeUpdates = 'Y';
	        controller.sendRequest(request);
        }
        else {
        	trace("registering FX symbol: " +Symbol);
        	CDIFXDataRequest request = new CDIFXDataRequest();
        	request.Symbol = Symbol;
        	request.BookUpdates = 'N';
	        request.InsideUpdates = 'Y';
        	controllerFX.sendRequest(request);
        }
    }

    /**
     * Always builds an equity cancel and sends it through controller.
     */
    private void cancelRequest(String Symbol) {
    	System.out.println(Symbol + " cancelRequest");
        trace(Symbol + " cancelRequest");
        CDIEquityCancelRequest request = new CDIEquityCancelRequest();
        request.Symbol = Symbol;
        controller.sendRequest(request);
    }

    //****************************************************
    //Implements interface to Quote Feed
    //****************************************************
    public void register(Security security) throws Exception {
        String Symbol = security.getTickerSymbol();
        trace("Register: " + Symbol + " ***********************");

        //send the register with the client
        requestSymbol(Symbol);
        Quote quote = getQuote(Symbol);
        if (quote == null)
        {
            return;
        }

        //insert initial data into quote object
        quote.setLast(0);
        quote.setVolume(0);
        quote.setAsk(0);
        quote.setBid(0);
        quote.setAskSize(0);
        quote.setBidSize(0);
        quote.setOpen(0);
        quote.setPriorClose(0);
        quote.setDayHigh(0);
        quote.setDayLow(0);
    }

    /**
     * Stops at the first element that throws; later elements are not registered.
     */
    public void register(Security[] arrSecs) throws Exception {
        for (int i = 0; i < arrSecs.length; i++)
            register(arrSecs[i]);
    }

    /**
     * The fields argument is ignored, and so is refresh in the overloads below.
     */
    public void register(Security security, String[] fields) throws Exception {
        register(security);
    }

    public void register(Security[] arrSecs, String[] fields) throws Exception {
        register(arrSecs);
    }

    public void register(Security security, String refresh) throws Exception {
        register(security);
    }

    public void register(Security security, String[] fields, String refresh) throws Exception {
        register(security);
    }

    public void register(Security[] arrSecs, String refresh) throws Exception {
        register(arrSecs);
    }

    public void register(Security[] arrSecs, String[] fields, String refresh) throws Exception {
        register(arrSecs);
    }

    /**
     * Only cancels the feed; no Quote field is reset.
     */
    public void unregister(Security security) throws Exception {
        // The ticker symbol, as register subscribed it.
        cancelRequest(security.getTickerSymbol());
    }

    public void unregister(Security[] arrSecs) throws Exception {
        for (int i = 0; i < arrSecs.length; i++)
            unregister(arrSecs[i]);
    }

    public void unregister(Security security, String refresh) throws Exception {
        unregister(security);
    }

    public void unregister(Security[] arrSecs, String refresh) throws Exception {
        unregister(arrSecs);
    }

    /**
     * Stores the properties, gives each kernel its host and port, prints where it connects with
     * the password masked, and sends the equity logon and then the FX logon. It then blocks until
     * the equity logon result arrives.
     */
    public void connect(Properties feedProperties) throws Exception {
    	trace("Connect()");
    	this.feedProperties = feedProperties;
    	
    	controller.setEquityConnectInfo(getQuoteFeedHost(), getQuoteFeedPort());
    	controllerFX.setFXConnectInfo(getQuoteFeedHostFX(), getQuoteFeedPortFX());
    	
    	System.out.println("Equity connecting to: " + getQuoteFeedHost() + " PORT " + getQuoteFeedPort() + " USERNAME " + getQuoteFeedUsername() + " PASSWD ****");
    	System.out.println("connecting to FX: " + getQuoteFeedHostFX() + " PORT " + getQuoteFeedPortFX() + " USERNAME " + getQuoteFeedUsernameFX() + " PASSWD ****");

        // Cleared before sending, so a failure left from an earlier attempt does not end the new
        // wait.
        logonFailure = false;
        
//Equity        
        CDIEquityLogonRequest Request = new CDIEquityLogonRequest();
        Request.ClientId = getQuoteFeedUsername();
        Request.Password = getQuoteFeedPassword();
        Request.AccountType = getQuoteFeedAccountType();
        trace("Sending Equity Logon Request: ");
        controller.sendRequest(Request);

    	CDIFXLogonRequest f = new CDIFXLogonRequest();
        f.ClientId = getQuoteFeedUsernameFX();
        f.Password = getQuoteFeedPasswordFX();
        f.SourceId = "ALDAVIO";
        f.TargetId = "LAVA";
        f.SecurityMaster = true;
        trace("Sending FX Logon Request: ");
    	controllerFX.sendRequest(f);
        
        // wait for connected or failed
        while (true) {
            if (connected) {
                break;
            }
            if (logonFailure) {
                throw new Exception("Failed to connect to Lava Server.");
            }
        }
    }

    /**
     * Set true by the equity logon callback and false by the equity logoff. isAlive and reConnect
     * read it.
     */
    private volatile boolean connected = false;
    /**
     * Tracks the FX logon and logoff; isAlive reports only the equity state.
     */
    private boolean connectedFX = false;

    public boolean isAlive() {
    	return connected;
    }
    
    /**
     * Does nothing while connected; otherwise it logs on again with the last stored properties.
     */
    public void reConnect() throws Exception {
    	if (!connected)
    		connect(feedProperties);
    }
    
    /**
     * Every snapshot getter in this block throws. Callers read values from the Quote objects that
     * the callbacks update and announce through fireQuoteUpdated.
     */
    public double getBid(Security security) throws Exception {
        throw new UnsupportedOperationException();
    }

    public double getAsk(Security security) throws Exception {
        throw new UnsupportedOperationException();
    }

    public double getLast(Security security) throws Exception {
        throw new UnsupportedOperationException();
    }

    public long getVolume(Security security) throws Exception {
        throw new UnsupportedOperationException();
    }

    public int getBidSize(Security security) throws Exception {
        throw new UnsupportedOperationException();
    }

    public int getAskSize(Security security) throws Exception {
        throw new UnsupportedOperationException();
    }

    public double getDayLow(Security security) throws Exception {
        throw new UnsupportedOperationException();
    }

    public double getDayHigh(Security security) throws Exception {
        throw new UnsupportedOperationException();
    }

    public double getOpen(Security security) throws Exception {
        throw new UnsupportedOperationException();
    }

    public double getPriorClose(Security security) throws Exception {
        throw new UnsupportedOperationException();
    }

    public double getAsNumber(Security security, String fieldName) throws Exception {
        throw new UnsupportedOperationException();
    }

    public String getAsText(Security security, String fieldName) throws Exception {
        throw new UnsupportedOperationException();
    }

    public Map getLiveChart(Properties params) throws Exception {
        throw new UnsupportedOperationException();
    }
	
	// CDI Call Backs

    public void onResponse(CDIFXDataResponse msg) {
    	if (msg.Result == 0) {
    		trace("FXDataResponse recieved correctly");
    	} else {
    		trace("problem with FXDataResponse message");
    	}
    }
    
    /**
     * Sets connectedFX on success; on any nonzero Result it sets logonFailureFX instead.
     */
    public void onResponse(CDIFXLogonResponse msg) {
    	if (msg.Result == 0) {
			this.connectedFX = true;
	    	trace("FX connected = true");
	      } else {
	    	  System.out.println("problem with username or password");
	          this.logonFailureFX = true;
	      }
    }
    
    public void onResponse(CDIFXLogoffResponse msg) {
    	trace("onResponse: Logoff");
    	this.connectedFX = false;
        // A Reason of 'N' counts as a normal logoff; any other code prints a warning.
        if (msg.Reason != 'N') {
           System.out.println("Abnormal logoff detected.");
        }        		
    }

    public void onResponse(CDIFXCancelResponse msg) {
    	if (msg.Result == 0) {
    		trace("Cancel Response recieved for " + msg.Symbol);
    	} else {
    		trace("problem with cancel response message");
    	}
    }
   
	public boolean onUpdate(CDIFXBookUpdate m1, CDIFXBookUpdate m2) {
		return true;
	}
	
	/**
	 * Marks the symbol as FX, so a later requestSymbol sends it through controllerFX. HashSet.add
	 * already ignores duplicates; the contains check only chooses which trace line is written.
	 */
	public boolean onUpdate(CDIFXDataUpdate m1) {
		String symbol = m1.Symbol;
		System.out.println("Recieved FXDataUpdate: " + symbol + " is a valid FX symbol");
		if(!hValidFX.contains(symbol)){
			trace(symbol + " was added to valid FX symbol hash set");
			hValidFX.add(symbol);
		}
		else trace(symbol + " was already in the valid FX symbol hash set");		
		return true;
	}
    
    /**
     * Filled only by FX data updates and read by isValidFXSymbol. While it is empty, requestSymbol
     * sends every symbol as an equity request.
     */
    private HashSet hValidFX = new HashSet();
	
	public boolean isValidFXSymbol(String symbol) {
		return hValidFX.contains(symbol);
	}
    
    
	//Equity Call Backs
	
    public void onResponse(CDIEquityLogonResponse msg) {
        if (msg.Result == 0) {
			this.connected = true;
	    	trace("Equity connected = true");
	      } else {
	    	  System.out.println("problem with username or password");
	          this.logonFailure = true;
	      }
    }

    public void onResponse(CDIEquityLogoffResponse msg) {
    	trace("onResponse: Logoff");
    	// After this, isAlive returns false and reConnect will log on again.
    	this.connected = false;
        if (msg.Reason != 'N') {
           System.out.println("Abnormal logoff detected.");
        }
    }
    
    public void onResponse(CDIEquityDataResponse m1) {
		return;    	
    }
    
    public void onResponse(CDIEquityCancelResponse m1) {

    }
    
    public boolean onUpdate(CDIEquityServiceUpdate m1) {
    	System.out.println("EquityServiceUpdate: "
                + " Available " + m1.Available
                + " MarketState " + m1.MarketState
                + " Name " + m1.Name
                + " Service " + m1.Service
                + " ServiceType " + m1.ServiceType
    	);
    	return true;
    }
    
    public boolean onUpdate(CDIEquityImbalanceUpdate m1) {
    	return false;
    }
    
    public boolean onUpdate(CDIEquityDataUpdate m1) {
    	System.out.println("EquityDataUpdate: "
                + " Symbol " + m1.Symbol
                + " Exchange " + m1.ExchangeId
                );
    	return true;
    }

    /**
     * Trades with a nonpositive price or size are traced but still applied. Returns false when no
     * Quote exists or the Changed code is unknown.
     */
    public boolean onUpdate(CDIEquityTradeUpdate m) {
        String sym = m.Symbol;
        if (!tradedSymbols.contains(sym)) {
            trace(sym + " trade1 "
                    + m.LastPrice + " "
                    + m.LastSize);
            tradedSymbols.add(sym);
        }
        
        if (m.LastPrice <= 0 || m.LastSize <= 0) {
            trace(sym + " weird "
                    + m.LastPrice + " "
                    + m.LastSize);
        }
        Quote quote = getQuote(sym);
        if (quote == null)
        {
        	trace("quote was null");
            return false;
        }

        // skip updates without a usable change code
        if (m.Changed == '\0' || m.Changed == 'X') {
            return true;
        }

        // '0' -- none changed
        // '1'     last
        // '2'           low
        // '3'     last  low
        // '4'                 high
        // '5'     last        high
        // '6'           low   high
        // '7'     last  low   high
        boolean last = false;
        boolean low = false;
        boolean high = false;
        switch (m.Changed) {
            case '0': break; // nothing changed
            case '1': last = true; break;
            case '2': low = true; break;
            case '3': last = true; low = true; break;
            case '4': high = true; break;
            case '5': last = true; high = true; break;
            case '6': low = true; high = true; break;
            case '7': last = true; low = true; high = true; break;
            // An unknown code returns before the volume is added, so that trade is not counted.
            default: trace(m.Symbol + " bad Changed code " + (int)m.Changed);
                     return false;
        }

        // Runs for every digit code, '0' included. For example, a volume of 100 and a LastSize of
        // 50 give 150 even when nothing else changed. A trade recap later overwrites this running
        // total.
        quote.setVolume(quote.getVolume() + m.LastSize);

        if (last) {
            quote.setLast(m.LastPrice);
            quote.setLastSize(m.LastSize);
        }

        if (low)
        {
            // The trade price is written as the new low without comparing it to the current value;
            // the high below works the same way.
            quote.setDayLow(m.LastPrice);
        }

        if (high)
        {
            quote.setDayHigh(m.LastPrice);
        }

        // Fired for '0' too, since the volume still changed.
        fireQuoteUpdated(sym);

        return true;
    }

    public boolean onUpdate(CDIEquityBookUpdate m1, CDIEquityBookUpdate m2,
            CDIEquityInsideUpdate m3)
    {
    	trace("onResponse: EquityBookUpdate");
        return true;
    }

    public boolean onUpdate(CDIEquityStatusUpdate m) {
    	trace("** EquityStatusUpdate " + m.Symbol);
        return true;
    }

    /**
     * Overwrites the day range, open, prior close and volume with the recap's totals. It does not
     * call fireQuoteUpdated, so listeners see these values only with the next trade or inside
     * update.
     */
    public boolean onUpdate(CDIEquityTradeRecap m) {
        trace(m.Symbol + " recap " + m.TotalVolume);
        Quote quote = getQuote(m.Symbol);
        if (quote == null)
        {
            return false;
        }
        quote.setDayLow(m.LowPrice);
        quote.setDayHigh(m.HighPrice);
        quote.setOpen(m.OpenPrice);
        quote.setPriorClose(m.PreviousClosePrice);
        quote.setVolume(m.TotalVolume);
        return true;
    }

    /**
     * Maps a one-character market id to a four-letter code. 'Q' and 'T' both give "NASD". A zero
     * id returns null silently, while an unknown id is traced and also returns null.
     */
    private final String marketCenter(char  mkt) {
        switch (mkt) {
            case 0    : return null;
            case 'A'  : return "AMEX";
            case 'B'  : return "BOSX";
            case 'C'  : return "CINN";
            case 'D'  : return "ADFN";
            case 'E'  : return "SIBF";
            case 'I'  : return "INET";
            case 'M'  : return "MWSE";
            case 'N'  : return "NYSE";
            case 'P'  : return "ARCA";
            case 'Q'  : return "NASD";
            case 'S'  : return "CTSG";
            case 'T'  : return "NASD";
            case 'U'  : return "OTCB";
            case 'W'  : return "CBOE";
            case 'X'  : return "PHLX";
            default   :
                trace("bad market code " + (int)mkt);
                return null;
        }
    }

    /**
     * Overwrites prices and sizes on every update, zeros included. The bid and ask exchanges
     * change only when the market id maps to a code, so a null keeps the previous exchange.
     */
    public boolean onUpdate(CDIEquityInsideUpdate m) {
        String Symbol = m.Symbol;
        float AskPrice = m.AskPrice;
        float BidPrice = m.BidPrice;
        
        String AskEx = marketCenter(m.AskMarketId);
        String BidEx = marketCenter(m.BidMarketId);
        
        if (!insideSymbols.contains(Symbol)) {
            trace(Symbol + " inside1 bid " + BidEx + " ask " + AskEx);
            insideSymbols.add(Symbol);
        }

        Quote quote = getQuote(Symbol);
        if (quote == null)
        {
            return false;
        }

        quote.setAsk(AskPrice);
        quote.setBid(BidPrice);
        quote.setAskSize(m.AskSize);
        quote.setBidSize(m.BidSize);
        if (BidEx != null) {
        	quote.setBidExchange(BidEx);
        }
        if (AskEx != null) {
        	quote.setAskExchange(AskEx);
        }

        fireQuoteUpdated(Symbol);
        return true;
    }

    /**
     * Skips zero fields, so a zero price or size never replaces the previous value. For example,
     * an update with AskPrice 0 and BidPrice 1.25 changes only the bid.
     */
    public boolean onUpdate(CDIFXInsideUpdate m) {
    	String Symbol = m.Symbol;
    	trace("Recieved Inside Update re: " + Symbol);
    	trace(Symbol + " " + m.SettlementDate);
    	
    	
        Quote quote = getQuote(Symbol);
        if (quote == null)
        {
        	trace("Quote was null");
            return false;
        }
        
        if (m.AskPrice != 0) {
        	quote.setAsk(m.AskPrice);
        }
        if (m.BidPrice != 0) {
        	quote.setBid(m.BidPrice);
        }
        if (m.AskSize != 0) {
        	// The cast narrows the size to an int.
        	quote.setAskSize((int)m.AskSize);
        }
        if (m.BidSize != 0) {
        	quote.setBidSize((int)m.BidSize);
        }
        
        // Written on every update, taken from the bid side only.
        quote.setCurrency(m.BidCurrency);

        fireQuoteUpdated(Symbol);
        return true;
    }
    
    public void onMsgLog(CDIMsgLogInfo m1){
    	// Prints the kernel's log detail to standard output.
    	String msg = new String(m1.Detail); 
    	System.out.println("msg: " + msg);    	
    	return;
    }
    
    /**
     * The body is empty, so no trace call produces output. The only diagnostics this class emits
     * are its System.out.println calls.
     */
    void trace(String s) {
    }
}
