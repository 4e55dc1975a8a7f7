package com.brirador.sahara.quotefeed.barclay;

import com.brirador.base.Security;
import com.brirador.message.QuoteMessage;
import com.brirador.message.QuoteRequest;
import com.brirador.message.SymbolMessage;
import com.brirador.sahara.communicator.IFixQuoteNotify;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.FXSymbolKeeper;
import com.brirador.sahara.quotefeed.FXSymbolTarget;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * Quote adapter that sends FX quote requests through a FIX engine and
 * copies the returned quote messages into the quotes of the registered symbols.
 * Sender/target firms are read from the feed properties.
 */
public class FixQuoteAdapter extends AbstractQuoteAdapter implements java.io.Serializable, IFixQuoteNotify
{
final String PREFIX="QuoteServer_Quoter";

// FX symbol targets (vendor symbol, firms, limits) per symbol
FXSymbolKeeper _FX=FXSymbolKeeper.getInstance();

private static final int DEFAULT_PORT = 54072;
public static IFixRequests controller = null;
private static FixQuoteAdapter _instance = null;
/**
 * Milliseconds in one second.
 */
static long SECONDS = 1000;
private Hashtable  symMap 					= new Hashtable();
private Hashtable  tickerMap 				= new Hashtable();
private transient QueueSimple _queFields 	= null;
int _queueFails ;

private Properties feedProperties = new Properties();
private boolean connected 			= false;
String SenderPref					="QuoteServer_SenderID";
String TargetPref					="QuoteServer_TargetID";
Hashtable _SenderFirms				=new Hashtable();
Hashtable _TargetFirms				=new Hashtable();
String  []_firms    				=null;
int _port   						=0;
String _host						="";
String _fixEngine					="";
boolean logonFailure=false;
boolean logonFailureFX=false;

private java.io.FileWriter out;
java.text.DateFormat timeFormat = new java.text.SimpleDateFormat("HH:mm:ss");
static String linesep = System.getProperty("line.separator");

/**
 * Returns the shared instance, creating it if needed
 * @return com.brirador.sahara.quotefeed.barclay.FixQuoteAdapter
 */
public static FixQuoteAdapter getInstance() 
{
// The constructor also sets the instance, so the first object built by either path becomes the
// shared one.
if (_instance == null)
	_instance = new FixQuoteAdapter();
return _instance;
}

public FixQuoteAdapter() 
{
if (_instance == null)
	_instance = this;
}

/**
 *	Cleanup by closing the output writer...
 */
protected void finalize() 
{
try 
	{
	out.close();
	}
catch (Exception e) 
	{;}
}

public void connect() throws Exception
{
Properties p = (Properties) PropertyFile.getInstance().getQuoteFeedProperties().getNextElement();
Enumeration e = p.propertyNames();
while (e.hasMoreElements())
	{
	String key = (String) e.nextElement();
	trace("Connect_key="+p.getProperty(key));
	// Each value is stored again under its key without the first 10 characters. A key shorter than
	// 10 characters throws.
	p.setProperty(key.substring(10),p.getProperty(key));
	}
}

/**
 * Loads the currently selected feed.properties and attempts a connection to the quote feed source:
 *
 */

public void connect(final Properties feedProperties) throws Exception 
{
trace("Connect()");
Properties props=feedProperties;

if ( props == null )
	{
	props = (Properties) PropertyFile.getInstance().getQuoteFeedProperties().getNextElement();
	}
this.feedProperties=props;

try 
	{
	// The queue is created here before the worker thread starts, and only while it is still null is
	// a thread started. Once that loop has ended, no new one starts because the field stays set.
	if(_queFields == null)
		{
		_queFields = new QueueSimple();
		new Thread(new Runnable() { public void run() { SetBarclayFields(); }}).start() ;
		}
	
	//Fill up senders and targets
	try {		
		
		// Only suffixes 0 to 9 are read, and a pair is kept only when both its sender and its
		// target are set.
		for(int loop=0; loop <10; loop++)
			{
			java.lang.String ckey=SenderPref+loop;
			java.lang.String cSenderFirm=props.getProperty(ckey);
			java.lang.String thisTargetKey=TargetPref+loop;
			java.lang.String thisTargetFirm=props.getProperty(thisTargetKey);
			if(cSenderFirm!=null&&thisTargetFirm!=null)
				{
				// Both tables are keyed by the target property name, such as
				// QuoteServer_TargetID2. One lookup by that name gives a matching sender and
				// target.
				_SenderFirms.put(thisTargetKey,cSenderFirm);
				_TargetFirms.put(thisTargetKey,thisTargetFirm);
				}
			}
		}
		catch(Exception e)
		{
		e.printStackTrace();	
		}		
		
	// The engine is static and is created once. Later connects reuse it without passing it new
	// firms.
	if ( controller == null ) 
		{
		String fixClass = null;
		
		{
		StringBuffer sb = new StringBuffer("QuoteServer_FixClass");
		String thing = sb.toString();
		fixClass = props.getProperty(thing);
		}

		trace("QuoteServer_FixClass="+fixClass);

		Class fixClassClass = Class.forName(fixClass);
		Object fixClassInstance = fixClassClass.newInstance();
		controller = (IFixRequests) fixClassInstance;
		trace("Invoking Fix Engine");

		// Two slots per pair. With three pairs the array has six entries: sender at 0, 2, 4 and
		// its target at 1, 3, 5.
		_firms=new String[_SenderFirms.size()*2];
		// Both tables were filled in one loop with the same keys, so walking their values in step
		// keeps each sender beside its own target.
		Iterator inum=_SenderFirms.values().iterator();
		Iterator tnum=_TargetFirms.values().iterator();
		for (int loc1=0;loc1<_firms.length;loc1+=2)
			{
			_firms[loc1]  =(String)inum.next();
			_firms[loc1+1]=(String)tnum.next();
			}
		try {
			logonFailure =controller.init(this, _firms);
		} catch (Exception ie) {
			controller = null;
			throw ie;
		}
		}
	} 
catch (Exception e) 
	{
	trace(e.getMessage());
	// On any failure connected stays false and nothing is re-registered, so reConnect tries again.
	return;
	}
connected = true;
reRegister();
}

/**
 * For activity tracing:
 * @param msg
 */
static void trace(String msg)
{
// Index 1 is the method that called trace, so the log entry carries the caller's class, method and
// line.
StackTraceElement callerStackTraceElement = new Throwable().getStackTrace()[1];
com.brirador.utils.Log.debug(callerStackTraceElement.getClassName(),
callerStackTraceElement.getMethodName() + "<" + callerStackTraceElement.getLineNumber() + ">", msg);
}

/**
 * For activity tracing (multiple entries):
 * @param msg
 */
static void traceTr(String msg)
{
StackTraceElement stackTraceElements[] = (new Throwable()).getStackTrace();
StringBuffer Stack=new StringBuffer(1000);
for (int loc=0;loc<stackTraceElements.length;loc++)
	{
	StackTraceElement tempElement=stackTraceElements[loc] ;
	Stack.append (linesep + "["+ loc + "]\t" +tempElement.getClassName()+":"+tempElement.getMethodName()+"<"
		+tempElement.getLineNumber()+">");
	}
// The message is logged under the caller at index 1, followed by the whole stack.
com.brirador.utils.Log.debug(stackTraceElements[1].getClassName(), stackTraceElements[1].getMethodName()+"<"
	+stackTraceElements[1].getLineNumber()+">",msg+Stack);
}

public void stop() 
{
}

public boolean isAlive() {
	return connected;
}

public void reConnect() throws Exception 
{
trace("connected="+connected);
if (!connected) 
	this.connect(feedProperties);
trace("After connected="+connected);
}

public void reRegister()	// called after connecting and from onEngineFail
{
trace(" ");
// A null security makes requestSymbol look each symbol up in the SecurityMaster.
Security sec=null;
Enumeration syms = symMap.keys();
while (syms.hasMoreElements()) 
	requestSymbol(sec,(String)syms.nextElement(), true);
}

public boolean isValidFXSymbol(String symbol)
{
return symMap.containsKey(symbol);
}

/**
 * Sends a quote request for the symbol and records it by symbol and by QuoteReqID.
 * @param sec	security, looked up by symbol when null
 * @param sym	symbol name
 * @param recached	send the request even if the symbol is already registered
 */
public boolean requestSymbol(Security sec, String sym, boolean recached)
{
String tickersym = null;
String quoteReqID = null;
Security sm = null;
if (sec == null) {
	sm = SecurityMaster.getInstance().getSecurity(sym);
} else {
	sm = sec;
}
if (sm != null) {
	sym = sm.getSymbol();
}
FXSymbolTarget theReq = _FX.getSymbol(sym);
QuoteRequest qr = null;
Tracker info = (Tracker) symMap.get(sym);
// With recached true the request is sent again even for a registered symbol. reRegister relies on
// this.
if (recached == false && info != null)
	return false; 			// don't have to re-register the feed
if (theReq == null) {
	trace("Unable to Resolve Ticker for sym=" + sym);
	return false;
}

	tickersym = theReq.getVendorSymbol();
	// A vendor symbol shorter than 3 characters counts as absent.
	if (tickersym == null || tickersym.length() < 3) {
		if (sm == null) {
			tickersym = theReq.getSymbol();
		} else {
			tickersym = sm.getTickerSymbol();
		}
	}
	if (tickersym == null) {
		trace("Unable to Resolve Ticker for sym=" + sym);
		return false;
	}

// Builds the quote request
qr = new QuoteRequest();
qr.Symbol 		= tickersym;
qr.SenderCompID = (String) _SenderFirms.get(theReq.getFirms());
qr.TargetCompID = (String) _TargetFirms.get(theReq.getFirms());
try {
		// If the limit cannot be read, OrderQty keeps its default and the request is still sent.
		qr.OrderQty = theReq.getLimit();
	} catch(Exception e) { 
		trace("NumberError FX="+sym);
		}
	qr.SecurityType = "FOR";		
	qr.OrdType 		= "C"; 	
	qr.NoRelatedSym = "1"; 	
	qr.Currency = 	theReq.getCurrency();
	qr.setUserDefinedField(6065,"0");
	qr.FutSettDate=theReq.getFutSettDate();  
	quoteReqID = qr.QuoteReqID;
	trace("Added sym/ticker/QuoteReq " + sym + " <> " + tickersym + " <> " + qr.QuoteReqID);
	if (info != null)
		tickerMap.remove(info.QuoteReqID);
	info = new Tracker(tickersym,quoteReqID,sm, theReq);
	
	// record the request by symbol and by QuoteReqID
	symMap.put(sym, info); tickerMap.put(quoteReqID, info);
	controller.processIncomingQuoteRequest(qr);
	try {
	// A failed put is only traced.
	_queFields.put(new BarFields(sym,true)); } catch(Exception e) { trace("Failure _queFields="+qr.Symbol);
	e.printStackTrace();
	}
return true;
}

/**
 * Queue entry naming a symbol whose vendor fields are to be read
 */
class BarFields
{
 public String symbol=null;
 boolean what=true;
 BarFields(String sym,boolean t1)
 {
 symbol=sym;
 what=t1;
 }
}

void SetBarclayFields()
{
String symbol=null;
trace("Setting Queue "+_queFields);
trace("After Setting Queue "+_queFields);

_queueFails=0;

// stops after more than 5 consecutive failures
for(;;)
	{
	try {
		symbol = ((BarFields) _queFields.get()).symbol;
		QuoteProvider.getQuoteAsString  (symbol,"QuoteReqID");
		QuoteProvider.getQuoteAsString  (symbol,"QuoteID");
		QuoteProvider.getQuoteAsNumber  (symbol,"MinBidSize");	
		QuoteProvider.getQuoteAsNumber  (symbol,"MinOfferSize");	
		QuoteProvider.getQuoteAsString  (symbol,"FutSettDate");	
		QuoteProvider.getQuoteAsString  (symbol,"ValidUntilTime");
		QuoteProvider.getQuoteAsNumber  (symbol,"BidSpotRate");	
		QuoteProvider.getQuoteAsNumber  (symbol,"OfferSpotRate");	
		}
		catch(Exception e)
			{
			_queueFails++;
			if (_queueFails>5)
				break ;
			e.printStackTrace();
			continue;
			}
	// A success resets the count, so only six failures in a row end the loop.
	_queueFails=0;
	}
}

/**
 * Sends a stop request for the symbol; without a message the
 * registration of the symbol is dropped as well.
 *
 * @param symbol
 * @param org  the quote message being answered, or null
 */
void cancelRequest(String symbol, QuoteMessage org)
{
traceTr(" cancelRequest="+symbol);

boolean remove = true;
FXSymbolTarget target = null;

String sym = null;

Tracker info = (Tracker) symMap.get(symbol);
if (info != null)
	target = info.ft;
else if (org == null)
	return;

// A message for an unknown request is answered with a stop. The registration is left alone, since
// none exists for it.
if (org != null)
{
remove = false;
sym  = org.Symbol;
}
else
	sym  = info.ticker;		// the ticker the request was sent under

QuoteRequest qr = new QuoteRequest(1);

qr.Symbol = sym;

// Without a message the symbol must be registered, because its tracker supplies the QuoteReqID and
// firms.
if (org == null)
{
qr.QuoteReqID = info.QuoteReqID;
qr.SenderCompID = (String) _SenderFirms.get(target.getFirms());
qr.TargetCompID = (String) _TargetFirms.get(target.getFirms());
}
else
{
qr.QuoteReqID = org.QuoteReqID;
// Sender and target are swapped so that the stop goes back to the firm that sent the quote.
qr.SenderCompID = org.TargetCompID;
qr.TargetCompID = org.SenderCompID;
}

qr.NoRelatedSym = "1";
qr.setUserDefinedField(6065,"-1");   // 0 => quote, -1 => stop

// Both maps are cleared so that later quotes for this QuoteReqID take the stop path in onUpdate.
if (remove)
	{
	symMap.remove(symbol);
	tickerMap.remove(info.QuoteReqID);
	}

controller.processIncomingQuoteRequest(qr);
}

public void register(Security sec) throws Exception 
{
// False means the symbol was already registered or has no ticker. Either way nothing more is done.
if (!requestSymbol(sec,sec.getTickerSymbol(),false))
	return;
}

public void register(Security[] secs) throws Exception {
	for (int i = 0; i < secs.length; i++)
		register(secs[i]);
}

public void register(Security secs, String[] fields) throws Exception {
	register(secs); // do nothing with the fields yet
}

public void register(Security[] secs, String[] fields) throws Exception {
	register(secs); // do nothing with the fields yet
}

public void register(Security sec, String group) throws Exception {
	register(sec); // do nothing with the group yet
}

public void register(Security secs, String[] fields, String group) throws Exception {
	register(secs); // do nothing with the fields yet
}

public void register(Security[] secs, String group) throws Exception {
	register(secs); // do nothing with the group yet
}

public void register(Security[] secs, String[] fields, String group) throws Exception {
	register(secs); // do nothing with the fields, nor the group yet
}

public void unregister(Security sec) throws Exception 
{
cancelRequest(sec.getSymbol(),null);
}

public void unregister(Security[] secs) throws Exception {
	for (int i = 0; i < secs.length; i++)
		unregister(secs[i]);
}

public void unregister(Security secs, String group) throws Exception {
	unregister(secs);
}

public void unregister(Security[] secs, String group) throws Exception {
	unregister(secs); // do nothing with the group yet
}

public void onEngineFail(boolean engineAvailable) // called from the controller
{
trace(" ");
// connected follows the engine state, and reConnect only connects while it is false.
connected=engineAvailable;
if (engineAvailable)
	{
	// Every symbol is sent again, because requests do not outlive an engine outage.
	reRegister();
	com.brirador.utils.Log.emergency(this.getClass().getName(),"EngineUP"," Quotes Being Registered ");
	}
else
	{
	com.brirador.utils.Log.emergency(this.getClass().getName(),"onEngineFail"," Failure on Fix Connection for Quotes");
	}
}

/**
 * Copies the quote message into the quote of the requested symbol and
 * notifies listeners; messages for unknown requests are answered with a stop.
 *
 * @param hrs
 * @return boolean
 */
public boolean onUpdate(QuoteMessage hrs) 
{
// Requests are matched by QuoteReqID, not by the symbol in the message.
Tracker info = (Tracker) tickerMap.get(hrs.QuoteReqID);
String ticker = hrs.Symbol;
if (info == null)
	{
	trace("Ticker="+ticker+" Mismatch on QuoteID (Try Stop) update "+hrs.QuoteReqID);
	cancelRequest(ticker, hrs);
	return false;
	}

String symbol = info.ft.getSymbol();
Quote quote = getQuote(symbol);
if (quote == null)
	{
	trace(symbol+" Quote was null for Ticker !!!!!!!!");
	return false;
	}
quote.setLast(0.0);
quote.setAsk(hrs.OfferPx);
quote.setBid(hrs.BidPx);
// intValue truncates toward zero, so 1500000.7 becomes 1500000. Values beyond the int range become
// Integer.MAX_VALUE.
quote.setAskSize((new Double(hrs.OfferSize)).intValue());
quote.setBidSize((new Double(hrs.BidSize)).intValue());
quote.setCurrency(hrs.Currency);
quote.setValue("QuoteReqID", hrs.QuoteReqID); 
quote.setValue("QuoteID", hrs.QuoteID);
quote.setValue("FutSettDate", hrs.FutSettDate);
quote.setValue("ValidUntilTime", hrs.ValidUntilTime);
// Double.toString renders a rate such as 1.2345 as the string 1.2345.
quote.setValue("BidSpotRate", Double.toString(hrs.BidSpotRate));
quote.setValue("OfferSpotRate", Double.toString(hrs.OfferSpotRate));
quote.setValue("MinBidSize", Double.toString(hrs.MinBidSize));
quote.setValue("MinOfferSize", Double.toString(hrs.MinOfferSize));
fireQuoteUpdated(symbol);
return true;
}
/**
 * Holds the request details of one registered symbol
 */
public class Tracker 
{
 public String ticker         	= null;
 public String QuoteReqID		= "";
 public Security sec 			= null;
 public FXSymbolTarget ft   	= null; 
 public Tracker() { }
 public Tracker(String t,String q, Security s, FXSymbolTarget target) {
    ticker = t;
    QuoteReqID = q;
    sec = s;
	ft  = target;
 }
}

/**
 * Returns the quote feed port from the feed properties
 * @return int
 */
int getQuoteFeedPort() 
{
int port = DEFAULT_PORT;
try 
	{
	// A missing property makes parseInt throw NumberFormatException, which falls back to 54072.
	port = Integer.parseInt(feedProperties.getProperty("QuoteServer_PORT"));
	} catch (NumberFormatException e) { port = DEFAULT_PORT; }
return port;
}

/**
 * Symbol messages are not handled
 * @param thisVal
 * @return boolean
 */

public boolean onUpdate(SymbolMessage thisVal, char retCode) {
	return false;
}
}
