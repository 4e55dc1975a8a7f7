/*
 * Feeds live quotes into the quote framework. It subscribes one query per security on a
 * DYNAMIC_PRICEFILE channel obtained through an ILXRDC object, then copies each returned row into
 * the Quote for that symbol. connect sets up the RDC, the channel and the subscriber id, starts
 * the level-2 adapter and two background threads, and only then marks the adapter connected and
 * resubscribes the securities it already knows. Two tables hold the shared state: symMap finds a
 * Tracker by symbol, and tickerMap finds it by subscription session, which is how channel
 * callbacks reach the right quote. The register and unregister overloads ignore their fields and
 * type arguments and reduce to requestSymbol and cancelRequest.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.adapter;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannel;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannelManager;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQuery;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryListener;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSet;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXStatusListener;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriberListener;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionListener;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXRDC;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;
import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ThomsonWSAdapter
extends AbstractQuoteAdapter
implements IILXSubscriptionListener, IILXStatusListener, IILXSubscriberListener {

	
   /**
    * Singleton slot, set by getInstance or by the first constructor call; later constructions
    * leave it pointing at the first object.
    */
   static ThomsonWSAdapter instance = null;
   ILevel2QuoteAdapter Level2 = null;
   /**
    * Milliseconds per second, used to express SLEEP.
    */
   static long  SECONDS=1000;
   

	
	/**
	 * Symbol to Tracker. An entry stays until cancelRequest removes it, and reRegister walks these
	 * entries to subscribe everything again.
	 */
	private Hashtable symMap = new Hashtable(); 
	/**
	 * Boxed session id to Tracker, refiled whenever a tracker gets a new session; onData and
	 * onComplete look callbacks up here by their session argument.
	 */
	private Hashtable tickerMap = new Hashtable();
	/**
	 * Hand-off between requestSymbol, which puts one BarFields per newly requested symbol, and
	 * SetFids, which creates the queue on its own thread and drains it.
	 */
	private transient QueueWait _queFields = null;
	/**
	 * Consecutive failures in SetFids; the drain loop ends once this passes five.
	 */
	int _queueFails = 0;
	/**
	 * Properties of the last connect attempt, reused by reConnect.
	 */
	private Properties feedProperties = new Properties();
	
	/**
	 * Set true at the end of a successful connect and overwritten by onEngineFail; isAlive reports
	 * it.
	 */
	private boolean connected=false;

	public ILXRDC RDC;

	private IILXChannelManager ChannelManager;
	private IILXChannel	L2Channel;
	private IILXChannel DynamicPricefileChannel;
	private IILXQuery			  Query;

	/**
	 * RdcId comes from RDC.init and is needed to register the subscriber; SubscriberId is the id
	 * that registration returns, passed on every subscribe and unSubscribe.
	 */
	private int           RdcId, SubscriberId;
	

	/**
	 * Field list placed in every subscription query; onData reads these columns from each row by
	 * name.
	 */
	String FIDS = "FID_ASK,FID_BID,FID_ASK_SIZE,FID_BID_SIZE,FID_CURR,FID_TRD_VOL," +
	   "FID_BID_NET_CHG,FID_HI,FID_LO,FID_OPN,FID_CLO" ;
	   
     /**
      * q1 and q2 bracket a symbol to form a POLL query on DYNAMIC_PRICEFILE_POLL.
      */
     String q1 = "SELECT "+FIDS+"  FROM  DYNAMIC_PRICEFILE_POLL  "+
	       "WHERE FID_USR_SYMBOL=\"";
        String q2 ="\" AND FID_SUB_CMD=\"POLL\"";
     


	/**
	 * Sleep period of the doReg loop: 45 * 1000 = 45000 ms.
	 */
	private static long  SLEEP = 45 * SECONDS;
		   
	DateFormat  timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * When true, onData logs each incoming row set through IterateRowSet before parsing it.
	 */
	boolean _flag = false;
	/**
	 * Column names of the latest row set, overwritten on each onData call.
	 */
	String arrNames[] = null;
	
	
	
	//-----------------------------------------------------------------------------
	public static ThomsonWSAdapter getInstance() {
		// Creates the adapter on first call; since the constructor also records itself, both paths
		// leave the first object in instance.
		if ( instance == null ) {
			instance = new  ThomsonWSAdapter();
		}
		return instance;
	}
	public ThomsonWSAdapter() {
		if ( instance == null ) instance = this;
	}

	public void connect() throws Exception {
		Properties props = (Properties) PropertyFile.
			        getInstance().getQuoteFeedProperties().getNextElement();
	     Enumeration keys= props.propertyNames();
		 
		 while (keys.hasMoreElements()) {
		    String s = (String)keys.nextElement();
		    // Traces the value of each key, not the key itself.
		    trace("Connect_key="+props.getProperty(s));
		    // Strips the first 10 characters of each key and stores the value again under the
		    // shorter key. Keys shorter than 10 characters are left as they are.
		    if ( s.length() >= 10 )
		       props.setProperty(s.substring(10),props.getProperty(s));

		 }
		 // The properties now hold both the prefixed keys and their stripped copies.
		 connect(props);
		 
	}

	//-----------------------------------------------------------------------------
	public void connect(Properties props) throws Exception {
		trace("Connect()");
	
		// With no properties given, the quote-feed properties are read from PropertyFile.
		if ( props  == null ) 
		   props  = (Properties)
	          PropertyFile.getInstance().getQuoteFeedProperties().getNextElement();

    	feedProperties = props;

    	try {
           
           // connectThomson reports failure only by leaving DynamicPricefileChannel null, so the
           // null check below turns a failed init into an exception.
           connectThomson();
           if ( DynamicPricefileChannel == null ) throw new Exception("No DYNAMIC_PRICEFILE channel");
    	   
           // A new level-2 adapter is created on every successful channel setup and gets the same
           // properties.
           Level2 = new ThomsonWSLevel2();
           trace("Connecting to Level2");
           Level2.connect(props);
    	   
    	   
    		// The worker threads start only while _queFields is null. SetFids sets it on its own
    		// thread, so a later reconnect after that has happened does not start another pair. If
    		// requestSymbol runs before the queue exists, its put fails and is logged.
    		if ( _queFields == null ) {
    			new Thread( new Runnable() { public void run() { SetFids(); }}).start();
    			new Thread( new Runnable() { public void run() { doReg(); }}).start();
    		}
    	   

		} catch (Exception ex ) {
			trace(ex.getMessage());
			return;
		}  

		connected = true;

		// Resubscribes every symbol tracked from an earlier session.
		reRegister();
	}
    public void connectThomson() {
    	String path = System.getProperty("java.library.path");
    	int[] sid_out = new int[1];
    	
    	trace("java.library.path="+path);
    	// Only prints which mode the JINTEGRA_NATIVE_MODE system property selects.
    	if ( System.getProperty("JINTEGRA_NATIVE_MODE") == null )
    	   System.out.println("DCOM Mode");
    	else
    		System.out.println("Native Mode");
    	
  		try {
  			
  	  		RDC = new ILXRDC();
  			
  			// init supplies RdcId, which registerSubscriber needs, so this order must hold. Errors
  			// are logged and clear the channel, which connect checks.
  			RdcId = RDC.init("","","",this);
  	  		ChannelManager = RDC.getChannelManager(); 
  	  		Query = RDC.createQuery();
  	  		DynamicPricefileChannel = ChannelManager.getChannel("DYNAMIC_PRICEFILE");
  	  		// sid_out is a one-element out parameter; the subscriber id is written into its first
  	  		// slot.
  	  		DynamicPricefileChannel.registerSubscriber(RdcId, sid_out, "gNetChannel", this);
  	  		SubscriberId = sid_out[0];

  		} catch (Exception ex ) {
  			trace("Error on connection  "+ ex.getMessage());
  			DynamicPricefileChannel = null;
			
  		}

    }
	
     /**
      * Does nothing; subscriptions and threads are left as they are.
      */
     public void stop() {
     }
 	
 	//-----------------------------------------------------------------------------
 	public boolean isAlive() {
  		 return connected;
 	}
 		
 	//-----------------------------------------------------------------------------
 	public void reConnect() throws Exception {
  		trace("connected="+connected);
 		// Connects only when not connected. If no earlier attempt stored properties,
 		// feedProperties is empty rather than null, so connect uses it as given.
 		if ( !connected )
  		  connect(feedProperties);
 		trace("After connected="+connected);
 }
 	
 	//-----------------------------------------------------------------------------
 	public void reRegister()  {
  		trace(" ");
 		// Each tracker is subscribed again and filed under its new session.
  		for ( Enumeration e = symMap.elements(); e.hasMoreElements(); ) {
   			Tracker t = (Tracker) e.nextElement();
   			// The old session key is removed first. Setting session to -1 makes sendRequest skip
   			// unSubscribe and only subscribe again.
   			tickerMap.remove( new Integer(t.session) );
   			t.session = -1;
   			sendRequest( t, 0, false );
   			// If the subscribe fails, session stays -1 and the tracker is filed under key -1,
   			// where requestSymbol will later retry it.
   			tickerMap.put( new Integer(t.session), t );
  		}
 }
       
    // Idle keep-alive loop; it keeps running after any interruption.
    public void doReg() { 
    	new Listener();
    	String s = null;
    	// Sleeps in 45-second steps forever; an exception is logged and the outer loop resumes, so
    	// this thread never returns.
    	while ( true ) {
            try {
            	while ( true == true ) {
            		Thread.sleep( SLEEP );
            	}
            } catch (Exception ex ) {
            	terror("Exception "+ex.getMessage()+"\n"+s,ex);
            }
    	}
      }
      
      public boolean requestSymbol(Security sec, String symbol, boolean RequestCounter) {
    	  Tracker t = null;
    		 	
    		// With no Security given, the symbol is looked up in SecurityMaster. A known
    		// Security's own symbol replaces the argument, so register, which passes the ticker,
    		// still files under the security's symbol.
    		if ( sec == null ) sec = SecurityMaster.getInstance().getSecurity(symbol);
    		if ( sec != null ) symbol = sec.getSymbol();
    		// A symbol already subscribed in symMap is never subscribed twice. The call returns false
    		// and leaves the existing tracker as it is; a tracker whose subscribe failed is retried.
    		if ( (t = (Tracker) symMap.get(symbol)) != null && t.session != -1 ) {
    		   trace("Request of existing quote "+symbol);
    			return false;
    		}
    		
    		// Without a ticker no query can be built, so the symbol is not tracked at all.
    		String ticker = sec == null ? null : sec.getTickerSymbol();
   			 if (  ticker == null ) {
    			 trace("Unable to Resolve Ticker for sym="+symbol);
    			 return false;
    		 }
   			 trace("Added sym/ticker/QuoteReq "+symbol+" <> "+ticker);	
    		 // A tracker left from a failed subscribe, with session -1, is reused.
    		 if ( t == null ) t = new Tracker( ticker, sec);
    		 
   			 // The 0 is ignored because sendRequest takes subs from t.session; with session -1 it
   			 // goes straight to subscribe.
   			 sendRequest( t, 0, false );

   			 // The tracker goes into both maps even if the subscribe failed; in that case its
   			 // session key is -1.
   			 symMap.put( symbol, t);
    		 Integer sess =new Integer( t.session); 
    		 tickerMap.put( sess, t ); 
    		 
              try {
                 _queFields.put(new BarFields(symbol, true));
              } catch ( Exception ex ) {
                 trace("Failure _queFields="+symbol);
     		  	 ex.printStackTrace();
              }
     		  
    		 // Returns true for a new or retried request whether or not the subscribe itself
    		 // succeeded.
    		 return true;
      }
     	  
   /**
    * Builds a DYNAMIC_PRICEFILE query for the tracker's ticker, drops any existing subscription,
    * then subscribes again unless cancel is set. With a tracker, subs is replaced by t.session;
    * with t null, ticker stays null, so only the raw session subs is unsubscribed. Example: a
    * tracker with session 7 is unsubscribed from 7, then resubscribed, and its session becomes the
    * id written to sess_out.
    */
   public void sendRequest( Tracker t, int subs, boolean cancel) {
	   
	   String ticker = null;
	   int[] sess_out = new int[1];
	   
	   	if ( t != null ) { 
	  	   ticker = t.ticker; 
	  	   subs = t.session; 
	   	}
     	   
    	   // Query shape: SELECT followed by the FIDS list, FROM DYNAMIC_PRICEFILE WHERE
    	   // FID_USR_SYMBOL = "ticker".
    	   String q = "SELECT " + FIDS+
     		     " FROM DYNAMIC_PRICEFILE WHERE FID_USR_SYMBOL = \""+
     		      ticker+"\"" ;
             trace("SQL: {0}"+q);
              try {
        	      // A session of -1 means there is nothing to unsubscribe.
        	      if ( subs != -1 ) {
    			   DynamicPricefileChannel.unSubscribe(SubscriberId, subs);
     		     }
        	     
     		    // When t is null, ticker is null too, so returning here keeps t from being used.
     		    if ( cancel ||  ticker == null )  return;

     		    DynamicPricefileChannel.subscribe(SubscriberId, q, this, 1, null, sess_out);
     		     
     		    // On any failure in the try, the session is left unchanged and the error is only
     		    // logged.
     		    t.session = sess_out[0];

    		   
              } catch (Exception e) {
     			 trace("Error Code: {0}. Error message: {1}"+e.getMessage());
               }
      }
      /**
       * Creates the queue if needed, then takes BarFields entries in a loop. For each symbol it
       * asks QuoteProvider for the FIDPCNTCHG and L1Count values, the same keys onData stores with
       * setValue. A success resets the failure count, and more than five failures in a row end the
       * loop and the thread.
       */
      void SetFids( ) {
    	    String sym;
            trace("Setting Queue " + _queFields );
    		if ( _queFields == null) {
    		   _queFields = new QueueWait();
    		}
            trace("After Setting Queue " + _queFields );
    		
    	   _queueFails = 0;
    	   while ( true ) {
    		   try {
    			  BarFields bf = (BarFields) _queFields.get();
    			  sym = bf.symbol;  
    			  QuoteProvider.getQuoteAsNumber( sym, "FIDPCNTCHG");
    			  QuoteProvider.getQuoteAsNumber( sym, "L1Count");
    			  _queueFails = 0;
   		   } catch ( Exception ex ) {
    			  _queueFails ++;
    			  if ( _queueFails > 5 ) {
    				   break;
    			  }
    			  ex.printStackTrace();
     		   }
    	   }
      }
      
  	 /**
  	  * With a null symbol, only the raw session subs is unsubscribed. A non-null symbol that is not
  	  * in symMap is ignored.
  	  */
  	 void cancelRequest(String symbol, int subs ) {
  	 trace(" cancelRequest="+symbol);
	   	Tracker t =null; 
		// cancel is always true here, so sendRequest only unsubscribes.
		boolean cancel = true;
		
		String ticker = null;
		if ( symbol != null ) {
			t = (Tracker)symMap.get(symbol);
			if ( t == null ) return;
			ticker = t.ticker;
		} 
		sendRequest( t, subs, cancel );

		// sendRequest leaves t.session unchanged when cancelling, so the tracker is removed from
		// tickerMap under the same key it was filed with.
		if ( cancel == true  && symbol != null ) {
		  symMap.remove(symbol);
		  tickerMap.remove(new Integer(t.session) );
		}
		
}

  	
   	//--------------------------------------------------------------------------
    // Method prototypes for registering SINGLE symbols.
    //--------------------------------------------------------------------------
    public void register(Security sec) throws Exception{

       // A false result needs no handling; the method returns either way.
       if ( requestSymbol( sec, sec.getTickerSymbol(), false ) == false ) {
           return;
       }
   }

    //--------------------------------------------------------------------------
    // Method prototypes for registering ARRAY of symbols.
    //--------------------------------------------------------------------------
    public void register (Security[] secs) throws Exception {
        // An exception from one element stops the loop, and later securities are not registered.
        for(int i=0; i<secs.length; i++) {
        	register(secs[i]);
        }

    }

    //--------------------------------------------------------------------------
    // Method prototypes for registering SINGLE symbols specifying which values
    // that you are interested in.
    //--------------------------------------------------------------------------
    public void register (Security security, String[] fields) throws Exception {
        // fields is ignored; the security is registered with the standard field list.
        register(security);
    }

    //--------------------------------------------------------------------------
    // Method prototypes for registering ARRAY of symbols specifying which values
    // that you are interested in.
    //--------------------------------------------------------------------------
    public void register (Security[] secs, String[] fields) throws Exception {
        register(secs);           

    }
    
    //--------------------------------------------------------------------------
    // Method prototypes for registering SINGLE symbols specifying what type.
    //--------------------------------------------------------------------------
    public void register (Security security, String type) throws Exception {
   			register( security );           
    }

    //--------------------------------------------------------------------------
    // Method prototypes for registering SINGLE symbols specifying what values
    // and what type.
    //--------------------------------------------------------------------------
    public void register (Security security,
                          String[] fields, String type) throws Exception {
   			register( security );           
    }

    //--------------------------------------------------------------------------
    // Method prototypes for registering ARRAY of symbols specifying what type.
    //--------------------------------------------------------------------------
    public void register (Security[] secs, String type) throws Exception {
   			register( secs );           
    }

    //--------------------------------------------------------------------------
    // Method prototypes for registering ARRAY of symbols specifying what values
    // and what type.
    //--------------------------------------------------------------------------
    public void register (Security[] secs,
                          String[] fields, String type) throws Exception {
   			register( secs );           
    }

    //--------------------------------------------------------------------------
    // Method prototypes for UN-registering individual symbols.
    //--------------------------------------------------------------------------
    public void unregister (Security sec) throws Exception {
       // The 0 is replaced by the tracker's session inside sendRequest; a symbol that is not
       // tracked is ignored.
       cancelRequest( sec.getSymbol(),0 );
    }

    //--------------------------------------------------------------------------
    // Method prototypes for UN-registering ARRAY of symbols.
    //--------------------------------------------------------------------------
    public void unregister (Security[] secs) throws Exception {
       for(int i=0; i<secs.length; i++) {
      		unregister( secs[i] );
        }
    }

    //--------------------------------------------------------------------------
    // Method prototypes for UN-registering SINGLE symbols.
    //--------------------------------------------------------------------------
    public void unregister (Security sec, String type) throws Exception {
       unregister( sec );
    }

    //--------------------------------------------------------------------------
    // Method prototypes for UN-registering ARRAY of symbols.
    //--------------------------------------------------------------------------
    public void unregister (Security[] secs, String type) throws Exception {
       unregister( secs );
    }
    
   	//-----------------------------------------------------------------------------
   	public void onEngineFail(boolean u) {
   		trace(" ");
   		// True means the engine is up: the state becomes connected and every tracked symbol is
   		// resubscribed; false only logs.
   		connected = u;     		
   		if ( u ) {
   		   	reRegister();
   			Log.emergency( getClass().getName(), "EngineUP", " Quotes Being Registered ");
   		}
   		else {
   			Log.emergency( getClass().getName(), "onEngineFail", " Failure on Fix Connection for Quotes");
   		}
   	}

   	public void onData(int xaid, IILXRowSet xmsg) 
   	      throws IOException,AutomationException {
   		String s = null;
   		int i = 0, row_count = 0;
   		Tracker t = null;
   		
   	// xaid is the session id handed out at subscribe time. A row set whose session no tracker owns
   	// is unsubscribed by that raw id.
   	Integer key = new Integer(xaid);
   		t = (Tracker) tickerMap.get(key);
		if ( t  == null ) {
			cancelRequest( null, xaid);
			return ;
		}
		// Counts row sets received for this symbol; the count is published as L1Count.
		t.count++;
		
   		if ( _flag )  
   		IterateRowSet(xaid,xmsg);
   		Quote quote = getQuote(t.symbol);
   	    try {
      		 row_count = xmsg.getNumberOfRows(xaid);
      			arrNames  = (String[]) xmsg.getColumnNames(xaid);
      		   // Each row overwrites the quote fields it carries and fires one update. A field for
      		   // which getField returns null keeps its previous value. FID_CLO is stored as the
      		   // last price.
      		   for(i=0;i<row_count;i++){
      			   quote.setValue("L1Count", Integer.toString(t.count));
      			   if ( (s = getField(t,xaid,i,"FID_ASK", xmsg) ) != null ) {
      				   quote.setAsk(s); 
      			   }
      			   if ( (s = getField(t,xaid,i,"FID_BID", xmsg) ) != null ) {
      				   quote.setBid(s);
      			   }
      			   if ( (s = getField(t,xaid,i,"FID_OPN", xmsg) ) != null ) {
      				   quote.setOpen(s);
      			   }
      			   if ( (s = getField(t,xaid,i,"FID_CLO", xmsg) ) != null ) {
      				   quote.setLast(s);
      			   }
      			   if ( (s = getField(t,xaid,i,"FID_LO", xmsg) ) != null ) {
      				   quote.setDayLow(s);
      			   }
      			   if ( (s = getField(t,xaid,i,"FID_HI", xmsg) ) != null ) {
      				   quote.setDayHigh(s);
      			   }
      			   if ( (s = getField(t,xaid,i,"FID_ASK_SIZE", xmsg) ) != null ) {
      				   quote.setAskSize(s);			      
      			   }
      			   if ( (s = getField(t,xaid,i,"FID_BID_SIZE", xmsg) ) != null ) {
      				   quote.setBidSize(s);
      			   }
      			   if ( (s = getField(t,xaid,i,"FID_CURR", xmsg) ) != null ) {
      				   quote.setCurrency(s);
      			   }
      			   if ( (s = getField(t,xaid,i,"FID_TRD_VOL", xmsg) ) != null ) {
      				   quote.setVolume(s);
      			   }
      			   // Stored under FIDPCNTCHG, the key SetFids reads back.
      			   if ( (s = getField(t,xaid,i,"FID_PCNT_CHG", xmsg) ) != null ) {
      				   quote.setValue("FIDPCNTCHG", s);
      			   }
        		   fireQuoteUpdated(t.symbol);
      		   }
      	   } catch ( Exception e ) {
      		terror("",e);
      	   }

   	}
   	
   	//-----------------------------------------------------------------------
   	// Returns the cell value, or null when the feed reports it as "ent".
      public String getField(Tracker t, int x, int i, String s, IILXRowSet msg) {
   		String key = null;
   	    
   		try {
   		   // The cell is read by column name; any exception makes the method return null.
   		   key = msg.getAdjustedCellAsStringByName(x,i,s, null);
   		   if ( key.equals("ent") == false  ) return key;
   		   // The 1st, 1001st, 2001st… rejected value for a tracker (badField 0, 1000, 2000) is
   		   // logged together with the whole row set, so repeated bad values do not flood the log.
   		   if ( (t.badField % 1000) == 0 ) {
   		      trace(""+
   		      t.symbol+" bad="+t.badField+" field="+
   		      s+"="+key);
      	      IterateRowSet(x, msg);
   		   }
   		   t.badField++;
   		   return null;
   		   
   	  	} catch (Exception ex) {
   	  	}
   	  	return null;
   		
   	}
    public void onComplete(int xaid, IILXRowSet msg) 
     throws IOException, AutomationException {
    	String symbol= null;
        // The symbol is looked up only for the trace; the row set then goes through onData like
        // any other update.
        Tracker t = (Tracker) tickerMap.get(new Integer(xaid));
        if ( t != null )
            symbol = t.symbol;
        
    	trace("session="+xaid+" "+symbol );
    	   try {
   			   onData(xaid,msg);
    		   } catch ( Exception e ) {
    			 trace("Error Code: {0}. Error message: {1}"+e.getMessage());
    		   }
   	}
   	
    /**
     * Logs the error code and every row of the accompanying row set.
     */
    public void onError(int sub, int Code, IILXRowSet msg) throws IOException, AutomationException {
        trace("Error Code("+Code+") Sub="+sub);
        IterateRowSet(sub, msg);
    }
    /**
     * Status for a single subscription is ignored.
     */
    public void onStatus(int sub, int Code, IILXRowSet msg) throws IOException, AutomationException
    {
 
    }
    public void onStatus(String  message,int Code,IILXRowSet msg) throws IOException, AutomationException
    {
        trace(message+" Code="+Code);
    }



   //-----------------------------------------------------------------------------
   public boolean hasLevel2Data() {
   		 // Always reports level-2 support; getLevel2 still returns null until connect has created
   		 // Level2.
   		 return true;
   }
   //--------------------------------------------------------------------------
   public OrderedQuoteBook getLevel2(String sym) throws Exception {
      if ( Level2 != null ) return Level2.getQuoteBook(sym);
      return null;
   }
   //--------------------------------------------------------------------------
   public ILevel2QuoteAdapter  getLevel2QuoteAdapter( ) throws Exception {
       return Level2;
   }

  // Logs the message tagged with the calling method and line number.
  static void trace(String s ) {
		String klass =null;
		String method ="";
		String line1 = "";
	    int lineNbr = 0;
	    
		// stack[0] is trace itself, so stack[1] is the method that called it.
		Throwable t = new Throwable();
		StackTraceElement[] stack = t.getStackTrace();
		StackTraceElement e = stack[1];
		klass = e.getClassName();
	    method = e.getMethodName();
		lineNbr = e.getLineNumber();

		line1 = method+"<"+lineNbr+">";
		Log.debug(klass, line1, s);
 	}
	
   static void terror(String s, Exception  ex1)  {
   	String line1 = "", method = "";
   	int lineNbr = 0;
   	// The location comes from the exception's own top frame, so the log points at where it was
   	// thrown, not at the caller.
   	StackTraceElement e = ex1.getStackTrace()[0];
   	
   	
   	method = e.getMethodName();
   	lineNbr = e.getLineNumber();
   	String klass = e.getClassName();

   	line1 = method+"<"+lineNbr+">";
   	System.out.println(line1+" "+s);
   	Log.error(klass, line1, s);
    }
   
   int IterateRowSet(int sub, IILXRowSet xrs) {
   		 int rowCount = 0, cols = 0;
   		 Object value = null;
   		 String field = null;
   		 // Passed when formatting TIME fields, so times are shown in local time.
   		 String TimeOption            = "<TIME TZPref = Local>";
   		 
   		 StringBuffer sb = new StringBuffer(200);
   		 try {
   		   rowCount = xrs.getNumberOfRows(sub);
   	       for ( int i = 0; i < rowCount; i++ ) {
   			  sb.append("Row "+i+"/"+rowCount+"<"+sub+">:");
   		      cols = xrs.getNumberOfColumns(sub);
   		      for (int col = 0; col < cols; col++) {   	    	  
   		    	 field = xrs.getColumnNameByIndex(sub,col);

   		    	 if ( field == null ) continue;
   		    	 // Fields ending in TIME or NET_CHG are formatted by name, with the time option
   		    	 // only for TIME; all others are formatted by column index.
   		    	 if ( field.endsWith("TIME")  )
   		    		value = xrs.getFormattedCellAsStringByName(sub, i, field, TimeOption);
   		    	 else if ( field.endsWith("NET_CHG")   )
  		    		value = xrs.getFormattedCellAsStringByName(sub, i, field, null);
   		    	 else   
                    value = xrs.getFormattedCellAsILXStringByIndex(sub,i,col,null);
   		    	
   			     // Empty and null values are left out of the log line.
   			     if ( value != null && ((String)value).length() > 0 ) {
   			   	   sb.append(field+"<"+value+">"+"\t" );
   			     }
   		      }  
   		      // One log line per row; the buffer is cleared for the next row.
   		      trace(sb.toString());
   		      sb.setLength(0);
   	       }
   		 } catch ( Exception ex ) {
   			// Logs the partial row built before the failure, then the error.
   			trace(sb.toString());
   	    	 terror("",ex);
   		 }
   		// Returns the row count, or 0 if reading it failed.
   		return rowCount;
   }


   /**
    * Query listener that only logs what it receives.
    */
   class Listener implements IILXQueryListener {
	   public void onComplete(int sub, IILXRowSet xrs)  
       	      throws IOException,AutomationException {
	        trace(" ");
            IterateRowSet(sub,xrs);
     }
	      public void onError(int sub, int Code, IILXRowSet xrs) throws IOException, AutomationException {
	         trace("Error Code <"+Code+">");
             IterateRowSet(sub,xrs);
	      }
   }

   /**
    * Per-security subscription state shared by symMap and tickerMap. session is -1 while no
    * subscription is active, badField counts values getField rejected, and count counts row sets
    * received.
    */
   public class Tracker {
   	 public String ticker = ""; 
   	public String symbol = "";
   	 public int session = -1;
   	 public int badField = 0;
   	 public int count = 0;
   	 public Security sec = null;

   	 public Tracker() {
   	 }

   	 /**
   	  * sec must be non-null, since the symbol is taken from it.
   	  */
   	 public Tracker( String ticker, Security sec ) {
   	 	this.sec = sec;
   	 	this.ticker = ticker;
   	 	symbol = sec.getSymbol();
   	 }
   }
   
   /**
    * Queue item naming a symbol for SetFids; what is stored, but SetFids reads only symbol.
    */
   class BarFields {
   	public String symbol = null;
	boolean what = true;
	BarFields( String s, boolean wht ) {
		symbol = s;
	    what = wht;
	}
   }

}
