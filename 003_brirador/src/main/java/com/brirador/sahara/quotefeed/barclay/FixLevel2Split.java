/*
 * Keeps level-2 order books for FIX market data subscriptions and copies top-of-book, bid, ask and
 * trade values into the quotes held by each symbol's adapter. connect reads the FIX settings,
 * creates the shared static controller by reflection and hands it this object as the callback
 * target. requestSymbol then sends a MarketDataRequest and stores one Tracker in symMap by symbol
 * and in tickerMap by vendor symbol (feed CURRENEX) or by request ID (other feeds). Incoming W and
 * X messages reach onUpdate, are matched to a Tracker, and extractData applies their entries to
 * that tracker's book. cancelRequest undoes subscriptions with reference counting, and
 * onEngineFail re-requests every symbol when the engine comes back. connect must run first,
 * because _key, TargetFirm and controller are read on every other path.
 */
package com.brirador.sahara.quotefeed.barclay;

import com.brirador.base.Security;
import com.brirador.message.MarketData;
import com.brirador.message.MarketDataRequest;
import com.brirador.message.QuoteMessage;
import com.brirador.message.SymbolMessage;
import com.brirador.sahara.communicator.IFixQuoteNotify;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.split.SplitSymbolHolder;
import com.brirador.sahara.quotefeed.split.SplitSymbolItem;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class FixLevel2Split implements ILevel2QuoteAdapter, IFixQuoteNotify
{
	/**
	 * Looked up with a symbol and the feed name in requestSymbol to get the symbol's
	 * SplitSymbolItem.
	 */
	SplitSymbolHolder _FX = SplitSymbolHolder.getInstance();
	/**
	 * Static, so every instance shares it; only the first connect that finds it null creates and
	 * initializes it, and later instances reuse that engine and its settings.
	 */
	public static IFixRequests controller=null;
	private static FixMarketDataAdapterSplit _instance = null;
	static String className="FixLevel2Split";
	static long SECONDS=1000L;

	/**
	 * Keys of the per-level map passed to the book updates; the value is the entry's
	 * NumberOfOrders as a string.
	 */
	static String BIDS="NumReqsBids";
	static String ASKS="NumReqsOffers";

DateFormat timeFormat = null;	
	
{
	// Used only when debug is on, to stamp the quote's sector field with the update time.
	timeFormat =  new SimpleDateFormat( "HH:mm:ss.S" );
	
}
	
	private ILevel2QuoteAdapter Level2 = null;
	
	/**
	 * Symbol to Tracker; getQuoteBook, reRegister and cancelRequest read it.
	 */
	private Hashtable	symMap = new Hashtable<String,Tracker>();
	/**
	 * Holds the same Tracker objects as symMap, keyed the way incoming messages are matched:
	 * vendor symbol for CURRENEX, request ID otherwise.
	 */
	private Hashtable   tickerMap = new Hashtable<String,Tracker>();
	
	/**
	 * FIX MDEntryType values requested: 0 bid, 1 offer, 2 trade; extractData handles them in the
	 * same way.
	 */
	String[] types={ "0", "1", "2", };
	
	/**
	 * Parallel to exchArr: the code at index i maps to the name at index i, so both arrays must
	 * have equal length.
	 */
	String[] exchName = { "CME", "CBOT", "EUREX", "LIFFE" };
	
	String[] exchArr = { "2", "CBT", "d", "3" };
	String[] typesCurrenex ={ "0", "1", };
	
	
	
	/**
	 * Exchange code to exchange name, rebuilt by fillMarket; it gives the default market maker and
	 * a trade's last exchange.
	 */
	Hashtable Market = new Hashtable();
	/**
	 * Feed name from the "name" property; a case-insensitive CURRENEX value switches keying,
	 * request layout and quote publishing.
	 */
	String _key=null;

	private transient QueueSimple _queFields=null;
	int _queueFails;
	private Properties feedProperties = null;
	private boolean connected=false;
	
	String TargetFirm;
	String SenderFirm;
	String TargetFirmSubID;
	String SenderFirmSubID;
	String FixEngine;
	String FixHost;
	String FixPort;
	String Cancel;
	int fixPort=0;
	boolean cancel=false;
	boolean debug=false;
	
	String _firms[]=new String[2];
	
	int _port=0;
	String _host="";
	String _fixEngine="";
	/**
	 * Result of controller.init; set only by the connect call that creates the controller.
	 */
	boolean logonFailure;
	boolean logonFailureFX;

	private FileWriter out;
	
	/**
	 * Builds Market from the default arrays so lookups work even before connect.
	 */
	public FixLevel2Split() {
		fillMarket();
	}

	/**
	 * Clears first, so codes from an earlier array set do not survive a rebuild. With the
	 * defaults, code "CBT" maps to "CBOT".
	 */
	private void fillMarket() {
		Market.clear();
		for(int i=0; i<exchArr.length; i++) 
			Market.put(exchArr[i], exchName[i]);
	}
	
	/**
	 * Per-subscription state. Refcnt counts register calls for the symbol, starting at 1, and
	 * first becomes true once a message carrying the tracker's current request ID arrives.
	 */
	public class Tracker {
		
		public Tracker() {};
		public Tracker(String id, Security aSec, SplitSymbolItem aFt) {
			QuoteReqID=id;
			sec=aSec;
			ft=aFt;
			// The book is named after the vendor symbol, so aFt must not be null here.
			qb = new OrderedQuoteBook(ft.getVendorSymbol());
		}
		
		
		public String QuoteReqID="";
		public Security sec=null;
		public SplitSymbolItem ft=null;
		public OrderedQuoteBook qb=null;
		boolean first=false;
		int Refcnt=1;
		
		
	}

			
	/**
	 * Any exception in the FIX setup block is traced and rethrown before connected is set.
	 */
	public void connect(Properties props) throws Exception {
	  trace("Connect()");
      
	  feedProperties = props;
	  _key=props.getProperty("name");
		
	  try {
        for(int i=0; i<exchArr.length; i++) {
        }
        
        SenderFirm = feedProperties.getProperty("QuoteServer_SenderID1");
        TargetFirm = feedProperties.getProperty("QuoteServer_TargetID1");
        SenderFirmSubID = feedProperties.getProperty("QuoteServer_SenderSubID1");
        TargetFirmSubID = feedProperties.getProperty("QuoteServer_TargetSubID1");
        FixEngine = feedProperties.getProperty("FIX_CON_CLASSNAME");
        FixHost = feedProperties.getProperty("FIX_HOST");
        FixPort = feedProperties.getProperty("FIX_PORT");
        Cancel=feedProperties.getProperty("Cancel","no");
        
        // When cancel is on, an unregister that drops the reference count to zero also sends the
        // unsubscribe to the engine.
        if(Cancel.equalsIgnoreCase("yes") || Cancel.equalsIgnoreCase("on") ||Cancel.equalsIgnoreCase("true"))
        {
        	cancel=true;
        }
        String dbg=feedProperties.getProperty("Debug","no");
        if(dbg.equalsIgnoreCase("yes") || dbg.equalsIgnoreCase("on") ||dbg.equalsIgnoreCase("true"))
        {
        	debug=true;
        }
        
      
        // A non-numeric FIX_PORT throws, is traced, and is passed to the caller before connected is set.
        if(FixPort!=null)
        	fixPort=Integer.parseInt(FixPort);
      
        
      // Only the target firm is passed to the engine.
      _firms= new String[]{ TargetFirm};
      	
       if(controller==null){
   		String className=feedProperties.getProperty("QuoteServer_FixClass");
   		trace("QuoteServer_FixClass="+className);
   		// The class needs a public no-arg constructor; a missing QuoteServer_FixClass makes
   		// Class.forName throw, which is traced and rethrown.
   		controller=(IFixRequests)Class.forName(className).newInstance();
   	
	    trace("Invoking Fix Engine= "+FixEngine);
	    // With FIX_CON_CLASSNAME set, the engine also receives host and port, and fixPort stays 0
	    // if FIX_PORT is absent.
	    if(FixEngine!=null)
	   		logonFailure=controller.init(this,FixEngine,_firms,FixHost, fixPort);
	    else
	   		logonFailure=controller.init(this,_firms);
       }
      } 
	  catch (Exception e) {trace(e.getMessage());throw e;}

      
    	try
      {
      	
      // A MarketName list needs a matching MarketCode list. For example, "CME; CBOT" becomes
      // {"CME","CBOT"}. Any error here is logged and connect returns without setting connected,
      // even though the controller is already initialized.
      String n = props.getProperty("MarketName");
	    if(n!=null){
	    	exchName = n.split("[;,:\\s]+");
	    	exchArr = props.getProperty("MarketCode").split("[;,:\\s]+");
	    }
	  	if(exchName.length!=exchArr.length)
	  		{throw new Exception("Lengths of Market Arrays do not match!!!");}
	  	fillMarket();
	  }
	  catch(Exception ex){
			  		
	  Log.alert(className, "Problem in XML with MarketCode or MarketName",ex );
	  ex.printStackTrace();
	  return;
	 }
	
	  	

	connected=true;	
	  
	}
	  /**
	   * redo=true makes requestSymbol resend each symbol under the tracker's existing request ID
	   * without touching Refcnt.
	   */
	  public void reRegister()
	  {
		    trace(" ");
		    Enumeration enumx = symMap.keys();
	        while (enumx.hasMoreElements())
	        {
	        	String sym= (String)enumx.nextElement();
	        	requestSymbol(null,sym, true);
	        }
		    
	  }
	  /**
	   * flag true means the FIX engine is up again, so every tracked symbol is re-requested.
	   */
	  public void onEngineFail(boolean flag)
	  {
		    trace(" ");
		    connected=flag;
		    
		    if(flag)
		    {
		    	reRegister();
		    	Log.emergency(getClass().getName(), "EngineUP", " Quotes Being Registered ");
		    }
		    else {
		    	Log.emergency(getClass().getName(), "onEngineFail", " Failure on Fix Connection for Futures");
		    }
	  }

	  /**
	   * Quote messages are not handled by this adapter; false tells the caller the message was not
	   * used.
	   */
	  public boolean onUpdate(QuoteMessage message) {
		
	    return false;
	  }
	  
	  /**
	   * Applies one W or X message to the tracker's book. The tracker is found with the same key
	   * as in onUpdate, and a missing tracker ends the call with a trace. mm starts as the
	   * exchange's name and is replaced by an entry's MDEntryID; once replaced, the ID carries on
	   * to later entries in the same message.
	   */
	  private void extractData(MarketData inMsg, SplitSymbolItem ft) {
	    String mm=null;
	    String ex=null;
	    String sym=null;
	    int noEntries = 0;
	    int i;
	    
	    // level 2 data
	    Vector v=null;
	    
	    Tracker tk=null;
	    sym=inMsg.Symbol;
	    ex=inMsg.SecurityExchange;
	    if(ex==null)
	    	mm=null;
	    else
	    	mm = (String)Market.get(ex);
	    Vector vx=inMsg.NoMDEntries;
	    OrderedQuoteBook book=null;
	    try
	    {
	    	if(_key.equalsIgnoreCase("CURRENEX"))
	    		tk=(Tracker)tickerMap.get(inMsg.Symbol);
	    	else
	    		tk=(Tracker)tickerMap.get(inMsg.MDReqID);
	    	
	    	book =tk.qb;
	    	
	    }			
	    catch (Exception e)
	    {
	    	trace("No trak for Level2="+sym);return;
	    }
	    if(book==null){ trace("No Book for Level2="+sym);return;}	
	    try{	
	    v=vx;

	    Level2Data event = new Level2Data();
	    // A null entry vector makes size() throw, which the outer catch logs.
	    noEntries = v.size();

	    for(i = 0;  i < noEntries; i++)
	    {
	   
	    	// only asks and bids ever alter the order book.
	      MarketData.MDEntry qde = (MarketData.MDEntry)v.elementAt(i);
	    
	  

	      if(qde != null)
	      {
	        event.setSymbol(sym);
	        event.setDate(inMsg.MaturityMonthYear);
	        if(qde.MDEntryID!=null)
	        {
	          mm=qde.MDEntryID;
	          event.setMarketMaker(mm);
	        }

	        if("0".equals(qde.MDEntryType))
	        {
	        	if(qde.MDEntryID!=null)
	            {
	            	// FIX update action "2" is a delete. The level is removed by entry ID and
	            	// nothing else is done for the entry.
	            	if(qde.MDUpdateAction.equals("2"))
	            	{
	            		
	            		
	            		book.removeBid(qde.MDEntryID);
	            		continue;
	            		
	            	}
	            }
	        	event.setSymbol(sym);
	          event.setDate(inMsg.MaturityMonthYear);

	          event.setMarketMaker(mm);
	          event.setBid(qde.MDEntryPx);
	          // The size is truncated to an int, so 12.7 becomes 12.
	          event.setBidSize((new Double(qde.MDEntrySize)).intValue());
	          // The position number becomes the level key in the book, so position 3 updates
	          // source "3".
	          event.setSource(Integer.toString(qde.MDEntryPositionNo));
	          Hashtable hash=new Hashtable();
	          hash.put(BIDS,String.valueOf(qde.NumberOfOrders));
	          
	          book.updateBidQuote(event.getSource(), mm, event.getSymbol(),
	                               event.getBid(), event.getBidSize(),
	                               hash);
	        }
	        else
	        if("1".equals(qde.MDEntryType))
	        {
	        	if(qde.MDEntryID!=null)
	            {
	            	if(qde.MDUpdateAction.equals("2"))
	            	{
	            		
	            		
	            		book.removeAsk(qde.MDEntryID);
	            		continue;
	            		
	            	}
	            }
	        	  event.setSymbol(sym);
		          event.setDate(inMsg.MaturityMonthYear);

		          event.setMarketMaker(mm);
	          event.setAsk(qde.MDEntryPx);
	          event.setAskSize((new Double(qde.MDEntrySize)).intValue());
	          event.setSource(Integer.toString(qde.MDEntryPositionNo));
	          Hashtable hash=new Hashtable();
	          hash.put(ASKS,String.valueOf(qde.NumberOfOrders));
	       
	          book.updateAskQuote(event.getSource(), mm, event.getSymbol(),
	                                 event.getAsk(), event.getAskSize(),hash);
	       
	        }
	        else
	        if("2".equals(qde.MDEntryType))
	        {
	        	// trades only
	        	doTradeUpdate(ft, inMsg,qde);
	        }
	        // Entries at position 1 of any type are also pushed straight into the quote, so the
	        // quote follows the top level without waiting for doQuote.
	        if(qde.MDEntryPositionNo==1)
	        {
	        	doTradeUpdate(ft, inMsg,qde); 
	        }
	      }
	      }
	    // Only the CURRENEX feed republishes top-of-book from the book after all entries are
	    // applied.
	    if(_key.equalsIgnoreCase("Currenex"))
	    {
	    	doQuote(ft,tk);
	    }
	    
	    }
	    catch(Exception e){
	    	Log.error(className, "extractRequestData", e);
	    	e.printStackTrace();
	    }
	      }

	  // Handles market data messages: W and X update the book, Y is a reject and is only logged.
 public boolean onUpdate(SymbolMessage m, char msgType)
  {
    MarketData inMsg = null;

    String ticker=null ;
    // Drops messages not sent by the configured target firm and, when a sender sub ID is
    // configured, messages addressed to another sub ID.
    if(!m.SenderCompID.equalsIgnoreCase(TargetFirm))
    	return false;
    if(SenderFirmSubID!=null)
    {
    	if(!SenderFirmSubID.equalsIgnoreCase(m.TargetSubID))
    		return false;
    }
    SplitSymbolItem ft=null;
    if(msgType!='Y' && msgType!='W' && msgType!='X')
    	return false;
    inMsg=(MarketData)m;
    Tracker tk=null;
    // A Y (request reject) is only logged with its text.
    if(msgType=='Y'){
    	Log.emergency(getClass().getName()," ", inMsg.Text);
    	return false;
    }
    
    ticker=inMsg.Symbol;
    if(_key.equalsIgnoreCase("CURRENEX"))
    	tk=(Tracker)tickerMap.get(ticker);
    
    else
    {
    	tk=(Tracker)tickerMap.get(inMsg.MDReqID);
    }
    
    if(tk==null)
     	return false;
    
    ft=tk.ft;
    String dataKey=ft.getSymbol();
    
    Tracker tx=(Tracker)symMap.get(dataKey);
   
    // The first message with the tracker's request ID marks it live. After that, a message with a
    // different ID is adopted as the new ID and both sides of the book are cleared before the new
    // data is applied.
    if(tk.QuoteReqID.equalsIgnoreCase(inMsg.MDReqID))
    {
    	tk.first=true;

    }
    else
    {
    	if(tk.first){
    		tk.QuoteReqID=inMsg.MDReqID;
    		tk.qb.clearAskBook();
    		tk.qb.clearBidBook();
    	}
    }
    
    // Before any matching message, an unknown request ID is cancelled back to the sender and the
    // symbol is re-requested; the message itself is dropped.
    if(!tk.first)
    {
    	trace("Ticker="+ticker+" Mismatch on QuoteID (Try Stop) update "+inMsg.MDReqID);
    	cancelRequest(ticker, inMsg);
    	trace("Force Reregister="+tk.QuoteReqID);
    	requestSymbol(tk.sec,null,true);
    	return false;
    }
    
    switch(msgType) {
       
      
      case 'W':
    	 
    	  extractData(inMsg,ft);
    	
         
          break;
      case 'X':
    	  
    	  extractData(inMsg,ft);
           break;
      default:
        break;
    }
    
    return true;
  }
/**
 * Copies row 0 of the ask and bid lists (the best levels) into the adapter's quote and fires an
 * update. It does nothing when the adapter has no quote for the ticker, and exceptions from the
 * book are only printed.
 */
void doQuote(SplitSymbolItem fr,Tracker t)
{

	AbstractQuoteAdapter adp=(AbstractQuoteAdapter)fr.getAdapter();
	
	OrderedQuoteBook b=t.qb;
	
	Level2Quote bid=null;
	Level2Quote offer=null;
	
	String ticker;
	ticker=fr.getTicker();
	Quote aQuote = adp.getQuote(ticker);
	
	
	if(aQuote==null)
	{
		return;
	}
	if(b==null)
	{
		return;
	}
	Date now=new Date();
	try{
		offer=b.getAskList().getRow(0);
		
		if(offer!=null)
		{
			aQuote.setAsk(offer.getPrice());
			aQuote.setAskSize(offer.getSize());
		}
		
		bid=b.getBidList().getRow(0);
		
		if(bid!=null)
		{
			aQuote.setBid(bid.getPrice());
			aQuote.setBidSize(bid.getSize());
		}
		
		if(this.debug)
		{
			
			String a=_key+" "+timeFormat.format(now);  

			aQuote.setSector(a);
			
		}

		adp.fireQuoteUpdated(ticker);
		
	}
	
	catch(Exception f)
	{
		f.printStackTrace();
	}
	
}
  /**
   * Type 0 sets bid, type 1 sets ask, and any other type sets last price and size. The last
   * exchange is looked up in Market, so an unmapped code stores null. Each call fires one quote
   * update.
   */
  void doTradeUpdate(SplitSymbolItem ft, MarketData inMsg, MarketData.MDEntry qde) {
    Date now=new Date();
    AbstractQuoteAdapter adp = (AbstractQuoteAdapter)ft.getAdapter();	
		
		Quote aQuote = null;
		String ticker;
		ticker=ft.getTicker();
		aQuote = adp.getQuote(ticker);
	
		if(aQuote==null)
		{
			return;
		}
		if("0".equals(qde.MDEntryType))
       {
			 aQuote.setBid(qde.MDEntryPx);
			 aQuote.setBidSize((new Double(qde.MDEntrySize)).intValue());
		 }
		 else if("1".equals(qde.MDEntryType))
       {
			 aQuote.setAsk(qde.MDEntryPx);
			 aQuote.setAskSize((new Double(qde.MDEntrySize)).intValue());
		 }
    else
    {
      	  	aQuote.setLast(qde.MDEntryPx);
      	
      	  	aQuote.setLastSize((new Double(qde.MDEntrySize)).intValue());
      	  	
      	  	if(inMsg.SecurityExchange!=null)   		  	
      	  		aQuote.setLastExchange((String)Market.get(inMsg.SecurityExchange));
      	
      }

     
	if(debug)
	{
		String a=_key+" "+timeFormat.format(now);  
		aQuote.setSector(a);
	}
    
   	adp.fireQuoteUpdated(ticker);
  }
 
 

  /**
   * Has two modes. With inMsg null, this is an unregister: the count is decremented and only at
   * zero are the maps cleared and the unsubscribe sent, and only when cancel is on. For example,
   * two registers give Refcnt 2, the first unregister returns at 1, and the second reaches 0. With
   * inMsg set, the maps are left alone and the cancel is always sent under the message's ID.
   */
  void cancelRequest(String sym, MarketData inMsg) 
  {
	  
	  trace(" cancelRequest="+sym);
	  int cntx=1;
	  SplitSymbolItem ft=null;
	  String vendorSymbol;
	  Tracker tx=(Tracker)symMap.get(sym);
	  if(tx!=null)
		  ft=tx.ft;
	  
	  
	   
	  
	  if(inMsg!=null)
	  {
		  cntx=0;
		  vendorSymbol=inMsg.Symbol;
	  }
	  else
	  {
		 if(tx==null)
			 return;
		 tx.Refcnt=tx.Refcnt-1;
		 if(tx.Refcnt>0)
			 return;
		if(ft==null)
			return;
	    vendorSymbol = ft.getVendorSymbol();
	  }
	  
	    		  
	    // When inMsg is given and the symbol is untracked, ft is null and createRequest takes the
	    // maturity from the message.
	    MarketDataRequest mdr=createRequest(vendorSymbol,ft,inMsg);

	    mdr.SenderCompID=SenderFirm;
	    mdr.TargetCompID=TargetFirm;
	    if(inMsg==null)
	    	mdr.MDReqID=tx.QuoteReqID;
	    else
	    {
	    mdr.MDReqID=inMsg.MDReqID;
	    // The comp IDs are swapped from the message so the cancel goes back to whoever sent it.
	    mdr.SenderCompID=inMsg.TargetCompID;
	    mdr.TargetCompID=inMsg.SenderCompID;
	    }
	    // FIX SubscriptionRequestType "2" asks to stop the earlier subscription.
	    mdr.SubscriptionRequestType="2";
	    if(cntx!=0)
	    {
	    	symMap.remove(sym);
	    	if(_key.equalsIgnoreCase("CURRENEX"))
	    		tickerMap.remove(vendorSymbol);
	    	else
	    		tickerMap.remove(tx.QuoteReqID);
	    	if(inMsg!=null)
	    		tickerMap.remove(inMsg.MDReqID);
	    	
	    }
	    if(cancel || inMsg!=null)
	    {
	    controller.processIncomingMarketDataRequest(mdr);
	    
   		   }
	    return;
	    
	}
  
  

/**
 * Returns true only when a request or cancel is sent. A symbol with no split item returns false,
 * and a symbol flagged for cancel is unregistered instead. A repeat register with redo false only
 * increments Refcnt and returns false.
 */
public boolean requestSymbol(Security security, String sym, boolean redo)
  {
	  SplitSymbolItem ft=null;
	  Tracker tk=null;
	  if(security==null)
		  security =SecurityMaster.getInstance().getSecurity(sym);
	  if(security!=null)
		  sym=security.getSymbol();
     ft=_FX.getSymbol(sym, this._key);

     
	   if(ft==null){
	     trace("Not supporting symbol="+sym);
	     return false;
	   }
	   if(ft != null && ft.isSendCancel())
	   {
		    cancelRequest(sym,null);
		    symMap.remove(sym);
		   return true;
	   }
	   tk=(Tracker)symMap.get(sym);
	   
	   if(!redo && tk!=null)
	   {
		   tk.Refcnt++;
		   return false;
	   }
	   
	   String ticker = ft.getVendorSymbol();
	    if( ticker==null)
	    {
	    	trace("Unable to Resolve Ticker for sym="+sym);
	    	return false;
	    }
	    
	    
	    MarketDataRequest mdr=createRequest(ticker,ft,null);
	    
	    
	     
	    // A re-request keeps the tracker's ID so incoming messages still match; a new tracker
	    // takes whatever ID the new request carries.
	    if(tk!=null)
	    	mdr.MDReqID=tk.QuoteReqID;
	    else
	     tk=new Tracker(mdr.MDReqID,security,ft);
	     
	    trace("Added sym/ticker/QuoteReq "+sym+" <> "+ticker+" <> "+ mdr.MDReqID);
	    if(_key.equalsIgnoreCase("CURRENEX"))
	    	tickerMap.put(ticker,tk);
	    else
	    	tickerMap.put(tk.QuoteReqID,tk);
	    
	    symMap.put(sym, tk);
	    
	    controller.processIncomingMarketDataRequest(mdr);
	   
	   return true;
  }
/**
 * The exchange list is the first element of ft.gUser() when present, otherwise exchArr. One FUT
 * entry with the settlement date is built per exchange, so the four default codes give four
 * entries. For CURRENEX, a single entry without maturity or exchange is sent, with an aggregated
 * book and only bid and offer types.
 */
public MarketDataRequest createRequest(String ticker, SplitSymbolItem ft, MarketData inMsg)
{
Vector marketArrays =null;
String[] e;
e=exchArr;

 String futSettDate;
if(ft !=null)
{
futSettDate=ft.getFutSettDate();
marketArrays=(Vector)ft.gUser();
}
else
futSettDate=inMsg.MaturityMonthYear;

if(marketArrays!=null)
{
e=(String[])marketArrays.elementAt(0);
}
	      MarketDataRequest result=null;
	       result=new MarketDataRequest();
	       result.Symbol=ticker;
	       result.SenderCompID=SenderFirm;
	       result.TargetCompID=TargetFirm;

	      // FIX MarketDepth 0 requests the full book.
	      result.MarketDepth=0;
	      result.NoMDEntryTypes=(types);

	      
	      Vector vector = new Vector();

	      for(int i=0; i<e.length; i++) {
	        MarketDataRequest.SymEntry entry = result.new SymEntry();
	        entry.Symbol=ticker ;
	        entry.SecurityType="FUT";
	        if(_key.equalsIgnoreCase("CURRENEX")){
	        	result.AggregatedBook="Y";
	        	result.NoMDEntryTypes=(typesCurrenex);
	        	result.MDUpdateType=1;
	        	vector.add(entry);
	        	break;
	        }
	        entry.MaturityMonthYear=futSettDate;
	        entry.SecurityExchange=e[i];
	        vector.add(entry);
	      }
	      result.NoReleatedSym=vector;
	      return result;
	    
	  
}
  /**
   * Leaves connected and all subscriptions unchanged.
   */
  public void disconnect() throws Exception {
	  trace("Disconnect received ... do nothing");
  }
	  
  /**
   * redo is false, so registering the same symbol twice raises its count instead of sending a
   * second request.
   */
  public void register(String[] symArray) throws Exception {	  
    for(int i=0; i<symArray.length; i++) {
      requestSymbol(null,symArray[i],false);
    }
  }
	  
  public void unregister(String[] symArray) throws Exception {
    for(int i=0; i<symArray.length; i++) {
      cancelRequest(symArray[i],null);
    }
  }
  
  public void  register(Security[] secarray) throws Exception
  {
	  for(int i=0; i<secarray.length; i++) {
	      requestSymbol(secarray[i],null,false);
	    }
  }

  public void  unregister(Security[] secarray) throws Exception
  {
	  for(int i=0; i<secarray.length; i++) {
	      cancelRequest(secarray[i].getSymbol(),null);
	    }
  }
  /**
   * An unknown symbol triggers a request and returns null; a later call returns the new tracker's
   * book, which stays empty until data arrives.
   */
  public OrderedQuoteBook getQuoteBook(String symbolName) {
	 Tracker tk=null;
	 tk=(Tracker)symMap.get(symbolName);
	 OrderedQuoteBook book=null;
	 
	 if(tk!=null)
		 book=tk.qb;
	 else {
      trace("Unknown QuoteBook="+symbolName);
      requestSymbol(null,symbolName, false);
      return null;
    }
    return book;
  }

  /**
   * The comparator is not used; ordering depends only on whether the list holds asks.
   */
  public OrderedQuoteList createOrderQuoteList(Comparator comparator, int bidOrAsk) {
    boolean isAsk = bidOrAsk == Level2Quote.ASK;
    return new OrderedQuoteListImpl(isAsk);
  }
  
  
 
  
  /**
   * Frame 1 of a fresh stack trace is the caller, so the log shows the calling class, method and
   * line.
   */
  static void trace(String msg) {
	    StackTraceElement se = (new Throwable()).getStackTrace()[1];
	    Log.debug(se.getClassName(),se.getMethodName()+"<"+se.getLineNumber()+">",msg);
}
	  
}
