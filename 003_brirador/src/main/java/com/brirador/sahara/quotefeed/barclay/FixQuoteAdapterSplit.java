/*
 * Connects to a FIX engine through a controller class loaded by name, sends FX quote requests for
 * split symbol items, and turns incoming quote messages into Quote updates and level-2 data.
 * requestSymbol builds a QuoteRequest from a SplitSymbolItem and records a Tracker in symMap under
 * the symbol. It also records the Tracker in tickerMap, under the quote request id when lookBack
 * is 1 and under the vendor ticker otherwise, then hands the request to the controller. onUpdate
 * finds the Tracker through tickerMap, checks it is still the symbol's current one in symMap, and
 * copies prices into the Quote before firing an update; stale or unknown replies can trigger
 * cancelRequest. requestSymbol relies on the controller, firm ids and _key that connect sets, and
 * reRegister replays every tracked symbol after connect or when the engine comes back.
 */
package com.brirador.sahara.quotefeed.barclay;

import com.brirador.base.Security;
import com.brirador.message.QuoteMessage;
import com.brirador.message.QuoteRequest;
import com.brirador.message.SymbolMessage;
import com.brirador.sahara.communicator.IFixQuoteNotify;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.split.ISplitItemSetup;
import com.brirador.sahara.quotefeed.split.ISplitQuoteAdapter;
import com.brirador.sahara.quotefeed.split.SplitSymbolHolder;
import com.brirador.sahara.quotefeed.split.SplitSymbolItem;
import com.brirador.utils.Log;
import com.brirador.utils.QueueWait;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.FileWriter;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Quote adapter that requests FX quotes through a FIX engine.
 */

public class FixQuoteAdapterSplit extends AbstractQuoteAdapter implements  Serializable,
    IFixQuoteNotify, ISplitQuoteAdapter, ISplitItemSetup {

  /**
   * Used by getQuoteFeedPort when QuoteServer_PORT is missing or not an integer.
   */
  private static final  int DEFAULT_PORT       = 54072;

  /**
   * Connected with the same properties in connect, and fed every accepted quote message by
   * onUpdate.
   */
  FixQuoteLevel2Split       level2             = new FixQuoteLevel2Split();

  final String      PREFIX             = "QuoteServer_Quoter";
  String            className          = "FixQuoteAdapterSplit";

  /**
   * Shared holder of split items; requestSymbol looks items up by symbol together with this
   * adapter's _key.
   */
  SplitSymbolHolder _FX = SplitSymbolHolder.getInstance();



  /**
   * Built by reflection in connect from QuoteServer_FixClass only while still null, so a later
   * connect reuses it without calling init again.
   */
  public IFixRequests       controller          = null;

  private static FixQuoteAdapterSplit _instance = null;

  static long               SECONDS               = 1000;              // milli sec

  /**
   * Maps each requested symbol to its current Tracker; reRegister requests these keys again and
   * isValidFXSymbol answers from them.
   */
  private Hashtable         symMap                = new Hashtable();

  /**
   * Keyed by quote request id when lookBack is 1, otherwise by vendor ticker; onUpdate uses it to
   * find which request an incoming quote answers.
   */
  private Hashtable         tickerMap             = new Hashtable();

  /**
   * Set to 1 by setupSymbol once any item key contains "Barclay", and from then on used for every
   * symbol's tickerMap keys.
   */
  int               lookBack              = 0;

  /**
   * Created once in connect; requestSymbol puts one BarFields per request and the SetBarclayFields
   * thread takes them.
   */
  private transient QueueWait      _queFields        = null;
  /**
   * Consecutive failures of the field-reading loop; the loop ends once this passes 5.
   */
  int               _queueFails;

  private Properties feedProperties = new Properties();

  /**
   * Set true only at the end of a successful connect, and by onEngineFail; reConnect connects only
   * while it is false.
   */
  private boolean connected = false;

  /**
   * Read from the feed properties in connect. Cancel defaults to "yes"; "yes" or "on" become
   * "true", which is the value onUpdate checks before sending cancels.
   */
  String TargetFirm, SenderFirm, TargetFirmSubID, SenderFirmSubID ,
  FixEngine, FixHost,FixPort, Cancel;
  int       fixPort        = 0;
  /**
   * The "name" property; it selects split items and the Bear or BarclayQuote variants in
   * cancelRequest and onUpdate.
   */
  String      _key           = null;
  Hashtable   _SenderFirms   = new Hashtable();
  Hashtable   _TargetFirms   = new Hashtable();
  String[]  _firms         = null;

  int    _port        = 0;
  String _host        = "";
  String _fixEngine   = "";

  boolean logonFailure, logonFailureFX;

  private  FileWriter out;
  DateFormat          timeFormat = new SimpleDateFormat( "HH:mm:ss" );
  static String                linesep    = System.getProperty("line.separator");

  /**
   * Queue element naming a symbol whose custom quote fields the reader thread should read.
   */
  class BarFields { public String symbol = null;
  boolean what = true;
  BarFields( String sym, boolean w ) { symbol = sym; what = w; }
  }

/**
 * Adds a copy of each entry under its name with the first 10 characters removed, then connects
 * with the result. Example: a 10-character prefix followed by FIX_HOST also becomes plain
 * FIX_HOST, the name connect(Properties) reads.
 */
public void connect() throws Exception {

		Properties feedProperties = (Properties)  PropertyFile.getInstance().
			getQuoteFeedProperties().getNextElement();

		// copies each value to its key with the first 10 characters stripped

		for( Enumeration e = feedProperties.propertyNames(); e.hasMoreElements();) {

			String key = (String) e.nextElement();
			trace( "Connect_key="+feedProperties.getProperty(key ) );
			// Property names shorter than 10 characters are skipped.
			if( key.length() < 10 ) continue;
			// A key of exactly 10 characters yields an empty name; the original entry stays
			// alongside the copy.
			String ind = key.substring(10);
			feedProperties.setProperty(ind, feedProperties.getProperty(key) );

		}

		connect( feedProperties );
 	}



  /**
   * When connected from the outside, the connection is established from a
   * located set of properties.
   * 
   * @param feedProperties java.util.Properties
   */
  public void connect(Properties feedProperties) throws Exception {
    trace("Connect()" );
    // Saved so reConnect can connect again with the same set and getQuoteFeedPort can read the
    // port from it.
    this.feedProperties = feedProperties;
    for( Enumeration e = feedProperties.propertyNames(); e.hasMoreElements();) {

      String key = (String) e.nextElement();

      Log.info(this.className,"connect", "Connect_key="+key+"/"+feedProperties.getProperty( key ) );
    }

    try {

      // Set up the queue so requests get to the engine

      if( this._queFields == null ) {
    	  // The queue is created before the field reader thread starts, so puts never find it null.
    	  this._queFields = new QueueWait();
    	  // The reader thread blocks on the queue for the adapter's lifetime; it starts only when
    	  // the queue is first created, so repeated connects add no threads.
    	  new Thread( new Runnable() { public void run() { SetBarclayFields(); } } ).start();
      }

      _firms = new String[1];

      SenderFirm = feedProperties.getProperty( "QuoteServer_SenderID1" );
      TargetFirm = feedProperties.getProperty( "QuoteServer_TargetID1" );

      SenderFirmSubID = feedProperties.getProperty( "QuoteServer_SenderSubID1" );
      TargetFirmSubID = feedProperties.getProperty( "QuoteServer_TargetSubID1" );

      FixEngine  = feedProperties.getProperty("FIX_CON_CLASSNAME");
      FixHost    = feedProperties.getProperty("FIX_HOST");
      FixPort    = feedProperties.getProperty("FIX_PORT");
      Cancel     = feedProperties.getProperty("Cancel", "yes" );

      if( Cancel.equalsIgnoreCase("yes") || Cancel.equalsIgnoreCase("on") ) {
          Cancel = "true";
      }

      // A non-numeric FIX_PORT throws here, is caught below, and leaves the adapter not connected.
      if( FixPort != null ) fixPort = Integer.parseInt(FixPort);

      this._key   = feedProperties.getProperty( "name" );

      _firms[0] = SenderFirm;
      _firms[0] = TargetFirm;

      // The controller is created and initialized once; init gets the engine class, host and port
      // only when FIX_CON_CLASSNAME is set.
      if( this.controller == null ) {

        String controllerClassName = feedProperties.getProperty( "QuoteServer_FixClass" );

        trace("QuoteServer_FixClass="+controllerClassName );
        this.controller = (IFixRequests) Class.forName( controllerClassName ).newInstance();
        trace( "Invoking Fix Engine= "+FixEngine);
        if( this.FixEngine != null ) {
            logonFailure = controller.init( this, FixEngine, _firms, FixHost,
                    this.fixPort );
        } else logonFailure = controller.init( this, _firms );

      }
      level2.connect( feedProperties );

    } catch( Exception e ) {

      // Any failure, such as an unknown controller class, is only logged; connected stays false
      // and reRegister is skipped, so reConnect will try again.
      trace( e.getMessage() );
      return;
    }

    this.connected = true;

    // Sends requests again for symbols already in symMap, such as after a reconnect.
    this.reRegister();

  }

  /**
   * Fills in defaults for a split symbol item.
   */
  @Override
public void setupSymbol( SplitSymbolItem ft ) {

    String priceprovider = null;
    String futSettDate   = null;

      priceprovider     = ft.getSymbol();
      futSettDate       = ft.getFutSettDate();
      String sourceKey = ft.getKey();

    trace( "setupSymbol="+ ft.getSymbol()+" key="+sourceKey );

    // Items whose key contains "Barclay" default an empty settlement date to "SP" and a limit
    // under 1.0 to 5000000.
    if( sourceKey.indexOf( "Barclay" ) != -1 ) {
       lookBack = 1;
       if( futSettDate.length() == 0 )
           ft.setFutSettDate( "SP" );
       if( ft.getLimit() < 1.0 )
           ft.setLimit( 5000000 );

    }

    // default the currency to the last 3 characters of the symbol
    String currency = ft.getCurrency();
    // A currency of three or more characters is kept; otherwise the symbol's last 3 characters are
    // used, so "EURUSD" gives "USD", and a symbol under 3 characters throws.
    if( currency != null && currency.length()>2 ) return;
    ft.setCurrency( priceprovider.substring(priceprovider.length()-3) );

  }

  /**
   * Logs under the caller's class, method and line, taken from element 1 of a fresh stack trace.
   */
  static void trace( String msg ) {
	  StackTraceElement l[] = new Throwable().getStackTrace();
      StackTraceElement ws = l[1]; // 0 is this method, 1 is the caller
      Log.debug(ws.getClassName(),ws.getMethodName()+"<"+ws.getLineNumber()+">" , msg );
  }


  /**
   * Same as trace but appends every stack frame, one per line, numbered from 0.
   */
  static  void traceTr( String msg ) {

      StringBuffer sb = new StringBuffer(1000);
      StackTraceElement l[] = new Throwable().getStackTrace();
      for( int i=0; i< l.length; i++ ) {
        StackTraceElement ws = l[i];
        sb.append( linesep+"["+i+"]\t"+ws.getClassName()+":"+ws.getMethodName()+"<"+ws.getLineNumber()+">" );
      }

      StackTraceElement ws = l[1];
      Log.debug(ws.getClassName(),ws.getMethodName()+"<"+ws.getLineNumber()+">" , msg+sb  );
  }

  /**
   * Shuts down the adapter.
   */
  @Override
public void stop() { }

  /**
   * Returns if the adapter is connected.
   * @return boolean <code>true</code> if connected.
   */
  @Override
public boolean isAlive() {

    return this.connected;
  }

  /**
   * Call to reconnect to a stopped adapter.
   * @throws Exception
   */
  @Override
public void reConnect() throws Exception {

    trace( "connected="+connected );

    // Uses the properties saved by the last connect(Properties); before any connect these are an
    // empty set.
    if( !connected )  connect( feedProperties );

    trace( "After connected="+connected );
  }

  /**
   * Re-registers previously registered items.
   */
public void reRegister() {

	trace(" ");

	// A null Security makes requestSymbol look each symbol up in the SecurityMaster again.
	Security sec = null;

	for( Enumeration e = symMap.keys(); e.hasMoreElements(); ) {
		String sym = (String) e.nextElement();
		// force is true, so each symbol is re-sent even though it already has a Tracker.
		requestSymbol( sec , sym, true );
    }

  }

  /**
   * Tells if the symbol is valid.
   * @param sym java.lang.String
   * @return boolean <code>true</code> if valid.
   */
  public boolean isValidFXSymbol( String sym ) {

    return  symMap.containsKey( sym );
  }

  /**
   * Utility for requesting of the rates.
   */
  public boolean requestSymbol(Security sec, String sym, boolean force ) {

    Tracker          ft     = null;

    String           vendTick = null;
    double           max=0.0;


    // With no Security one is looked up by symbol; a found Security's own symbol then replaces
    // sym.
    if( sec == null)   sec = SecurityMaster.getInstance().getSecurity( sym );
    if( sec != null )  sym = sec.getSymbol();

    SplitSymbolItem qs  = _FX.getSymbol(sym, _key );

    Tracker tt  = (Tracker) symMap.get( sym );

    // An item flagged to send a cancel is cancelled instead of requested, and the call still
    // reports true.
    if( qs != null ) {
        // request cancel        // cancels for whatever reason

        if( qs.isSendCancel() ) {
            cancelRequest( sym, null );
            return true;
        }
    }


    // already active and not forced: nothing to do
    if( !force && tt != null ) return false;

    if( qs == null ) {
        trace( "No split item for sym="+sym );
        return false;
    }

    {
        vendTick = qs.getVendorSymbol();

        // A vendor symbol under 3 characters falls back to the item's symbol without a Security,
        // or to the Security's ticker with one.
        if( vendTick == null || vendTick.length()<3 ) {
            if( sec == null ) vendTick =  qs.getSymbol();
            else vendTick = sec.getTickerSymbol();
        }

        if( vendTick == null ) {
            trace( "Unable to Resolve Ticker for sym="+sym );
            return false;
        }

    }

    // QuoteReqID is not assigned here; whatever value the new QuoteRequest carries becomes the
    // Tracker's key.
    QuoteRequest  quote = new QuoteRequest();
    quote.Symbol = vendTick;
    quote.SenderCompID = SenderFirm;
    quote.TargetCompID = TargetFirm;

    if( TargetFirmSubID != null ) quote.TargetSubID = TargetFirmSubID;
    if( SenderFirmSubID != null ) quote.SenderSubID = SenderFirmSubID;

    // the item's limit is the order qty
    try {
      max          = qs.getLimit();
      // A limit under 1.0 is sent as quantity -1, e.g. 0 gives -1 while 2000000 is sent as is.
      if( max < 1.0 ) max = -1;

      quote.OrderQty    = max;
    } catch( Exception e ) {
       trace("NumberError FX="+sym );
    }

    quote.SecurityType = "FOR";
    quote.OrdType      = "C";
    quote.NoRelatedSym = "1";

    quote.Currency     = qs.getCurrency();


    // Tag 6065 is "0" on requests; cancelRequest sets it to "-1" for BarclayQuote cancels.
    quote.setUserDefinedField( 6065, "0" );

    quote.FutSettDate   = qs.getFutSettDate();

      trace( "Added sym/ticker/QuoteReq "+sym+" <> "+vendTick+" <> "+quote.QuoteReqID );
      ft = new Tracker( quote.QuoteReqID, sec, qs );
	  // Replacing the symbol's Tracker is how onUpdate recognizes replies to an older request:
	  // their tickerMap entry no longer matches symMap.
	  symMap.put( sym, ft );


      // in lookBack mode updates are matched by quote request id, otherwise by ticker
      if( lookBack == 1 ) {
        tickerMap.put( ft.QuoteReqID, ft );
      } else {
        tickerMap.put( vendTick, ft );
      }

      // Sent only after both maps hold the Tracker, so a reply can already be matched.
      controller.processIncomingQuoteRequest(quote );

      try {
	    // A failed put is logged and the request still counts as sent.
	    _queFields.put(  new BarFields( sym, true ) );
      } catch( Exception e ) {
       trace("Failure _queFields="+quote.Symbol );
       e.printStackTrace();
      }

    return true;
  }

  /**
   * Drains the field queue, reading the custom quote fields of each queued symbol.
   */
  void SetBarclayFields() {

      BarFields   bb = null;

      String symbol, BearFutSettDate=null, ValidUtilTime=null,  FutSettDate=null, QuoteID=null, QuoteReqID=null;
      double MinBidSize, MinOfferSize;
      double BidSpotRate, OfferSpotRate;


      trace("Setting Queue "+_queFields );

      trace( "After Setting Queue "+_queFields );

      _queueFails = 0;

      // Loops until more than 5 failures in a row; each successful read resets the count.
      while( true ) {

          try {

              // blocks until a symbol is queued
              bb = (BarFields) (_queFields.get());
              symbol = bb.symbol;

              // Reads by name the custom values that onUpdate sets on quotes, for the queued
              // symbol.
              QuoteReqID   = QuoteProvider.getQuoteAsString(    symbol, "QuoteReqID"  );
              QuoteID      = QuoteProvider.getQuoteAsString(    symbol, "QuoteID" );

              MinBidSize   = QuoteProvider.getQuoteAsNumber( symbol, "MinBidSize" );
              MinOfferSize = QuoteProvider.getQuoteAsNumber( symbol, "MinOfferSize");

              BearFutSettDate  = QuoteProvider.getQuoteAsString(    symbol, "BearFutSettDate"  );
              FutSettDate      = QuoteProvider.getQuoteAsString(    symbol, "FutSettDate"  );
              ValidUtilTime    = QuoteProvider.getQuoteAsString(    symbol, "ValidUntilTime"  );

              BidSpotRate      = QuoteProvider.getQuoteAsNumber( symbol, "BidSpotRate" );
              OfferSpotRate    = QuoteProvider.getQuoteAsNumber( symbol, "OfferSpotRate");
              _queueFails      = 0;

          } catch( Exception e ) {
              // Once six reads in a row fail the thread returns and queued symbols are no longer
              // drained.
              _queueFails++;
              if( _queueFails > 5 ) return;
              e.printStackTrace();
          }

      }


  }


  /**
   * With rr null, cancels this adapter's own request from the symbol's Tracker and drops it from
   * the maps. With rr given, answers that incoming message, swapping its sender and target ids,
   * and leaves the maps as they are.
   */
  void cancelRequest( String sym, QuoteMessage rr ) {

      Tracker          ft     = null;
      SplitSymbolItem  tt     = null;
      String           symbol = null;
      boolean remove = true;

      traceTr(" cancelRequest="+sym+" lookBack="+lookBack+" firm="+this.TargetFirm );

      ft = (Tracker) symMap.get( sym );

      if( ft != null ) tt = ft.ft;

      if( rr != null ) {
          symbol = rr.Symbol;
          remove = false;
      } else {
          // No tracked item means there is nothing to cancel.
          if( tt == null ) return;
          symbol = tt.getVendorSymbol();
          // Same ticker fallback as requestSymbol, so the cancel names the ticker the request
          // used.
          if( symbol == null || symbol.length()<3 )
              symbol = ( ft.sec == null ) ? tt.getSymbol() : ft.sec.getTickerSymbol();
      }




      QuoteRequest quote = new QuoteRequest(1 );
      quote.Symbol = symbol;

      if( rr == null ) {

          quote.QuoteReqID   = ft.QuoteReqID;
          quote.SenderCompID = this.SenderFirm;
          quote.TargetCompID = this.TargetFirm;
      } else {
          quote.QuoteReqID   = rr.QuoteReqID;
          quote.SenderCompID = rr.TargetCompID;
          quote.TargetCompID = rr.SenderCompID;
      }

      if( this.TargetFirmSubID != null ) quote.TargetSubID = this.TargetFirmSubID;
      if( this.SenderFirmSubID != null ) quote.SenderSubID = this.SenderFirmSubID;

      quote.NoRelatedSym   = "1";
      quote.QuoteCancelType = "2";
      quote.MsgType         = "Z"; // default is cancel for all except below

      // Defaults are a Quote Cancel (Z) with cancel type "2"; Bear uses request id "X", and
      // BarclayQuote instead sends a Quote Request (R) with tag 6065 "-1" and an empty cancel
      // type.
      if( _key.equalsIgnoreCase("Bear")) {
         quote.QuoteReqID = "X";
      } else if( this._key.equalsIgnoreCase("BarclayQuote" ) ) {
          quote.setUserDefinedField( 6065, "-1"  );
          quote.MsgType         = "R";
          quote.QuoteCancelType = "";
      }

      Tracker tracker = (Tracker) symMap.get( sym );

      if( remove ) {
          // The symMap entry is removed only while it is still the Tracker looked up above;
          // tickerMap is cleared under the key requestSymbol used for the current lookBack mode.
          if( tracker != null && tracker.QuoteReqID == ft.QuoteReqID ) symMap.remove(   sym );
          if( lookBack == 1 ) tickerMap.remove(  quote.QuoteReqID );
          else          tickerMap.remove(  symbol );
      }
      controller.processIncomingQuoteRequest(quote);


  }


  @Override
public void register( Security sec ) throws java.lang.Exception {

    // Not forced, so an already tracked symbol is not requested again; with a Security given,
    // requestSymbol swaps the ticker for sec.getSymbol().
    if( !requestSymbol(sec, sec.getTickerSymbol(), false ) ) return;

  }


  @Override
public void register( Security[] securities ) throws Exception {

    for( int i=0; i< securities.length; i++ )
        register( securities[i] );
  }



  /**
   * The extra symbols are ignored; only the Security is registered.
   */
  @Override
public void register(Security sec, String[] symbols) throws Exception {

      register( sec );
  }



  @Override
public void register(Security[] sec, String[] symbols) throws Exception {

      register(sec);
  }

  /**
   * Exchange-based registration requests nothing.
   */
  @Override
public void register( Security sec, String exchange ) throws Exception {
  }

  @Override
public void register( Security[] sec, String exchange ) throws Exception {
  }

  /**
   * Cancels the quote request for the security.
   */
  @Override
public void unregister( Security sec, String exchange ) throws Exception {

     // Cancels under the Security's symbol, the key requestSymbol used in symMap; the exchange is
     // ignored.
     cancelRequest( sec.getSymbol(), null );
  }

  /**
   * Cancels the quote requests for the securities.
   */
  @Override
public void unregister( Security[] securities, String exchange ) throws Exception {

    for( int i=0; i< securities.length; i++ )
         unregister( securities[i] );
  }

  /**
   * Cancels the quote request for the security's symbol.
   */
  @Override
public void unregister( Security sec ) throws java.lang.Exception {

      this.cancelRequest( sec.getSymbol(), null );
  }

  /**
   * Cancels the quote requests for the securities' symbols.
   */

  @Override
public void unregister(Security[] sec ) throws Exception {
    for( int i=0; i< sec.length; i++ ) unregister( sec[i] );
  }


  @Override
public void onEngineFail( boolean active ) {
     trace(" ");
     // Engine state is mirrored into connected; when the engine is up again, every tracked symbol
     // is requested again.
     this.connected = active;

     if( active ) {
          reRegister();
	      Log.emergency(this.getClass().getName(),"EngineUP", " Quotes Being Registered " );

      } else {

    	  Log.emergency(this.getClass().getName(),"onEngineFail", " Failure on Fix Connection for Quotes" );

      }
  }

  /**
   * Responds to updates from the FIX engine.
   */
  @Override
public boolean onUpdate( SymbolMessage nfo, char Msgtype ) {

    // Only messages from the configured target firm, addressed to our sub id when one is set, and
    // of type 'S' or 'b' reach the quote handler.
    if( !nfo.SenderCompID.equalsIgnoreCase(this.TargetFirm)) return false;

    // only messages for our sub id are handled
    if( this.SenderFirmSubID != null ) {
      if( !this.SenderFirmSubID.equalsIgnoreCase(nfo.TargetSubID) ) return false;
    }

    if( Msgtype != 'S' && Msgtype != 'b' ) return false;

    return onUpdate( (QuoteMessage) nfo);
  }

  @Override
public boolean onUpdate( QuoteMessage nfo) {

      Tracker          tracked  = null;
      Tracker          tr       = null;
      Quote            qq     = null;

      SplitSymbolItem  fo     = null;
      String           symbol = null;


      String QuoteID = nfo.QuoteReqID;

      // A non-empty reject reason is logged with the symbol when its request id is tracked, and
      // reported as handled.
      if( nfo.QuoteRejectReason.length() > 0 ) {

        Tracker ft = (Tracker) tickerMap.get( QuoteID );
        if( ft != null && ft.sec != null ) symbol = ft.sec.getSymbol();
        StackTraceElement l[] = new Throwable().getStackTrace();
        StackTraceElement ws = l[0];
        Log.emergency(ws.getClassName(),"<"+ws.getLineNumber()+">" ,
                "Quote Reject on " + symbol + " " +QuoteID );
        return true;

      }

      symbol  = nfo.Symbol;
      // Matching follows the keys requestSymbol stored: request id in lookBack mode, ticker
      // otherwise.
      if( this.lookBack == 1 ) {
        tracked = (Tracker) tickerMap.get( QuoteID );
      } else {
        tracked = (Tracker) tickerMap.get( symbol );
      }


      if( tracked != null ) {
        // The symbol's current Tracker, used below to tell a live request from a replaced one.
        tr = (Tracker) symMap.get( tracked.ft.getSymbol() );
      }

      if( tracked != null && tr != null ) {

        // An id over one character that belongs to a replaced Tracker or differs from the tracked
        // id is stale; it is cancelled when Cancel is "true" and the update is dropped.
        if( QuoteID.length() > 1  &&
           (tr.QuoteReqID != tracked.QuoteReqID ||
            !tracked.QuoteReqID.equals( nfo.QuoteReqID )) ) {
           if( Cancel.equalsIgnoreCase("true") ) {
            trace("Ticker="+symbol+" Mismatch on QuoteID (Try Stop) update "+nfo.QuoteReqID );
            cancelRequest( symbol, nfo );
           }
           return false;
        }
        fo      = tracked.ft;
        symbol = fo.getSymbol();
        // The Quote is taken by the item's ticker; if none exists the update is dropped.
        qq = this.getQuote( fo.getTicker() );

        if( qq == null ) {
            trace( symbol+" Quote was null for Ticker !!!!!!!!" );
            return false;
        }

        qq.setLast( 0 );

        // A NaN offer or bid price falls back to the matching spot rate.
        if( Double.isNaN( nfo.OfferPx ) ) {
              qq.setAsk( nfo.OfferSpotRate );
        }  else {
	          qq.setAsk( nfo.OfferPx );
        }


        if( Double.isNaN( nfo.BidPx)) {
              qq.setBid( nfo.BidSpotRate );
        } else {
	          qq.setBid( nfo.BidPx );
        }

        // Sizes are truncated to int, e.g. 1500000.7 becomes 1500000.
        qq.setAskSize( new Double( nfo.OfferSize).intValue() );
        qq.setBidSize( new Double( nfo.BidSize).intValue() );

        // custom quote stuff
        if( this._key.equalsIgnoreCase( "Bear") ) {
           qq.setValue( "BearFutSettDate", nfo.FutSettDate );
        } else if( this._key.equalsIgnoreCase( "BarclayQuote" ) ) {
           qq.setValue( "QuoteReqID"  , nfo.QuoteReqID );
           qq.setValue( "QuoteID"     , nfo.QuoteID    );
           qq.setValue( "FutSettDate" , nfo.FutSettDate );
        }


        qq.setValue( "ValidUntilTime", nfo.ValidUntilTime );

        qq.setValue( "BidSpotRate" , Double.toString(  nfo.BidSpotRate)  );
        qq.setValue( "OfferSpotRate", Double.toString( nfo.OfferSpotRate) );
        qq.setValue( "MinBidSize"  , Double.toString(  nfo.MinBidSize)  );
        qq.setValue( "MinOfferSize", Double.toString(  nfo.MinOfferSize) );

        // Listeners are told only after all fields are set; a level-2 failure is logged without
        // undoing the update.
        fireQuoteUpdated( fo.getTicker() );

        try {
          level2.onData( nfo );
        } catch( Exception e ) {
            trace("Problem in Level2 "+e.getMessage());
        }
        return true;

      } else if( Cancel.equalsIgnoreCase("true") )  {
          trace("Ticker="+symbol+" Quote not Registered="+QuoteID+" trak="+tracked+" symtrak="+tr );
          // Replies with no live Tracker are cancelled back to the engine when Cancel is "true".
          cancelRequest( symbol, nfo );
      }


      return false;
  }

int getQuoteFeedPort() {

    int port;
    try {
      // A missing property makes parseInt throw NumberFormatException too, so both cases give
      // DEFAULT_PORT.
      port = Integer.parseInt( feedProperties.getProperty( "QuoteServer_PORT" ) );
    } catch ( NumberFormatException e ) {
      port = DEFAULT_PORT;
    }

    return port;
  }



  public boolean hasLevel2Data() {
	return true;
    }

    // Gets level 2
    public OrderedQuoteBook getLevel2( String item ) throws Exception
    {

        // Books come from the level2 component, which onUpdate feeds with every accepted quote.
        return level2.getQuoteBook( item );
    }

    public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
	return level2;
    }

    /**
    Links a quote request id to its security and split item.
  */
  public class Tracker {

    /**
     * cancelRequest and onUpdate compare this field by reference to tell one request's Tracker
     * from a newer one.
     */
    public String          QuoteReqID    = "";       // -- (key) fix req id as hash key
    public Security        sec           = null;     // linked security
    public SplitSymbolItem ft            = null;     // origin of req

    public Tracker( String qq, Security sec, SplitSymbolItem ft ) {
       this.QuoteReqID = qq;
       this.sec        = sec;
       this.ft         = ft;
    }

    public Tracker() { ; }
  }



}
