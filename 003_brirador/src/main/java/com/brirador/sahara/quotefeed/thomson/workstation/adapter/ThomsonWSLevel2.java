/*
 * Maintains one ordered level-2 quote book per security from a market data component's level-2
 * channel, and serves those books to callers. Callers register securities or symbols, and each
 * gets a Tracker that is kept in two tables: symMap, keyed by symbol, and tickerMap, keyed by the
 * channel session id that subscribe returns. Channel callbacks find the Tracker by session and
 * write each row into its book; onComplete clears the book first, and onData updates it in place.
 * connect must run before any subscription, because it creates the channel, starts two endless
 * worker threads and re-subscribes every known symbol. The callbacks, the workers and the callers
 * all share the two Hashtables.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.adapter;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Level2 quote feed adapter.
 * 
 * <p>
 * Subscribes to NASDAQ level2 data through the Thomson RDC and keeps an ordered quote book per symbol.
 * </p>
 */
public class ThomsonWSLevel2 implements ILevel2QuoteAdapter, IILXSubscriptionListener, IILXStatusListener,
      IILXSubscriberListener
{
   // First instance created
   static ThomsonWSLevel2 instance = null;

   /**
    * One second in milliseconds.
    */
   static long SECONDS = 1000;
   private ILevel2QuoteAdapter Level2 = null;
   /**
    * Maps a security symbol to its Tracker; an entry stays here even while its subscription has
    * failed (session -1).
    */
   private Hashtable symMap = new Hashtable();
   /**
    * Maps an Integer session id to its Tracker, so callbacks that carry only a session can find
    * their book; only subscribed trackers are put here.
    */
   private Hashtable tickerMap = new Hashtable();

   // This variable used exclusively as a queue to hold stock
   // requests
   private transient QueueWait _queFields = null;

   /**
    * Counts consecutive failures in the SetFids loop; it is reset after each success and ends that
    * loop once it passes 5.
    */
   int _queueFails;

   // The properties used to create this feed
   private Properties feedProperties = new Properties();

   // Set once connect() has completed
   private boolean connected = false;

   // Thomson Quote variables
   public ILXRDC RDC; // The Market Data Component
   private IILXChannelManager ChannelManager; // The Channel Manager
   private IILXChannel L2Channel; // Our channel

   /**
    * Query object used by doReg to send one-off poll queries, separate from the standing channel
    * subscriptions.
    */
   private IILXQuery Query = null;
   /**
    * Ids returned by the RDC during connectThomson; SubscriberId must be set before any subscribe,
    * unsubscribe or query call.
    */
   private int RdcId; // RDC ID
   private int SubscriberId; // Subscriber ID

   /**
    * q1 + ticker + q2 forms the poll query; for ticker "ABC" it reads ...WHERE
    * FID_USR_SYMBOL="ABC" AND FID_SUB_CMD="POLL".
    */
   String q1 = "SELECT * FROM DYNAMIC_NASDAQ_LEVEL2_POLL  WHERE FID_USR_SYMBOL=\"";
   String q2 = "\" AND FID_SUB_CMD=\"POLL\"";

   /**
    * Pause in milliseconds between poll passes in doReg, that is 45 seconds.
    */
   private static long SLEEP = 45000;
   DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

   boolean _flag = false;

   /**
    * The first object built is kept in the static instance field; later objects leave it
    * unchanged.
    */
   public ThomsonWSLevel2()
   {
      if (instance == null)
         instance = this;
   }

   /**
    * Use to connect to the quote feed, also want to take this moment to register whatever streams needed.
    */
   public void connect(Properties p) throws Exception
   {
      trace("Connect()");
      Level2Data book = null;
      String DDE_APPLICATION = null;
      String DDE_TOPIC = null;
      String username = null;
      String password = null;
      // With no properties given, the next entry of the configured quote feed properties is used;
      // they are saved so reConnect can reuse them.
      if (p == null)
      {
         // Feed Properties
         p = (Properties) PropertyFile.getInstance().getQuoteFeedProperties().getNextElement();

      }

      // Get the Feed Properties
      feedProperties = p;

      // Any failure in connectThomson is only traced and the method returns with connected still
      // false, so isAlive reports false and reConnect will try again.
      try
      {
         connectThomson();

         // SetFids creates _queFields on its own thread, so the two worker threads are started
         // while that queue does not yet exist.
         if (_queFields == null)
         {
            Thread t = null;
            t = new Thread(new Runnable()
            {
               public void run()
               {
                  ThomsonWSLevel2.this.SetFids();
               }
            });
            t.start();

            t = new Thread(new Runnable()
            {
               public void run()
               {
                  ThomsonWSLevel2.this.doReg();
               }
            });
            t.start();
         }
      }
      catch (Exception e)
      {
         trace(e.getMessage());
         return;
      }

      // Once the channel is ready, every symbol already in symMap is subscribed again on the new
      // channel.
      connected = true;

      reRegister();
   }

   /**
    * Builds the RDC, its channel manager and query object, then registers this object as
    * subscriber on the level-2 channel; the subscriber id comes back through the one-element
    * array.
    */
   public void connectThomson()
   {
      String subStr = null;
      int[] nSubscriberID = new int[1];
      String p1 = System.getProperty("java.library.path");
      trace("java.library.path=" + p1);
      if (System.getProperty("JINTEGRA_NATIVE_MODE") == null)
      {
         System.out.println("DCOM Mode");
      }
      else
      {
         System.out.println("Native Mode");
      }

      try
      {
         RDC = new ILXRDC();

         // This object is passed as the status listener, and in registerSubscriber as the
         // subscriber listener.
         RdcId = RDC.init("", "", "", this);
         ChannelManager = RDC.getChannelManager();
         Query = RDC.createQuery();

         // Registering interest in a channel to get data from;
         // the third parameter is the name to be associated with the subscriber
         L2Channel = ChannelManager.getChannel("DYNAMIC_NASDAQ_LEVEL2");
         L2Channel.registerSubscriber(RdcId, nSubscriberID, "l2Channel", this);
         SubscriberId = nSubscriberID[0];

      }
      catch (Exception e)
      {
         trace("Error on connection  " + e.getMessage());
         // The exception is rethrown unchecked so that connect sees the failure and does not mark
         // the feed as connected.
         throw new RuntimeException(e.getMessage());
      }
   }

   public void stop()
   {
   }

   /**
    * This method is to be used by other objects to know if this feed is up and running.
    */
   public boolean isAlive()
   {
      return connected;
   }

   /**
    * Use to reconnect to feed
    */
   public void reConnect() throws Exception
   {
      trace("connected=" + connected);
      // A connected feed is left alone; otherwise the whole connect sequence is run again with the
      // properties from the last connect.
      if (!connected)
      {
         connect(feedProperties);
      }
      trace("After connected=" + connected);
   }

   /**
    * Runs forever on its own thread: every SLEEP milliseconds it sends a poll query for each
    * subscribed ticker, and a shared Listener prints the replies.
    */
   public void doReg()
   {
      Level2Data book;
      Listener listener = new Listener();
      book = null;
      String sql = null;

      while (true)
      {
         try
         {
            // The sleep comes first, so the first poll is sent about 45 seconds after connect.
            Thread.sleep(SLEEP);

            trace("L2wakeup=" + tickerMap.size());

            // Send a poll query for every tracked ticker
            for (Enumeration e = tickerMap.elements(); e.hasMoreElements();)
            {
               // Get the tracker
               Tracker track = (Tracker) e.nextElement();
               sql = q1 + track.ticker + q2;
               // Poll results go to Listener and only print the rows; they do not touch the quote
               // books.
               Query.execute(SubscriberId, sql, listener, 0);
            }
         }
         catch (Exception e)
         {
            // An exception ends the current pass over the trackers; sql holds the last query
            // built, and the loop starts again after the next sleep.
            terror("Exception " + e.getMessage() + "\n" + sql, e);
         }
      }
   }

   /**
    * Use to reregister all the symbols to the quote feed
    */
   public void reRegister()
   {
      trace(" ");
      // Get all entries and register them
      for (Enumeration e = symMap.keys(); e.hasMoreElements();)
      {
         String sym = (String) e.nextElement();
         Tracker track = (Tracker) symMap.get(sym);
         // The old session key is dropped, because the new subscription returns a new id.
         tickerMap.remove(new Integer(track.session));
         // Setting -1 first stops sendRequest from unsubscribing an old session id on the new
         // channel and makes it subscribe fresh.
         track.session = -1;
         sendRequest(track, 0, false);
         // A tracker whose subscribe failed stays only in symMap with session -1, so getQuoteBook
         // or a later request can subscribe it again.
         if (track.session != -1)
            tickerMap.put(new Integer(track.session), track);
      }
   }

   /**
    * Register for this symbol.
    */
   public boolean requestSymbol(Security sec, String sym, boolean bForce)
   {
      Tracker track = null;
      int session = 0;
      String ticker = null;

      // A null security is looked up by symbol; a resolved security's own symbol then replaces the
      // given one as the map key.
      if (sec == null)
         sec = SecurityMaster.getInstance().getSecurity(sym);

      if (sec != null)
         sym = sec.getSymbol();

      track = (Tracker) symMap.get(sym);

      // A symbol with a live session is not subscribed twice; for example, a tracker with session
      // 7 makes the call return false.
      if (track != null && track.session != -1)
      {
         trace("Request of existing quote " + sym);
         return false;
      }
      // Without a resolved security there is no ticker, so nothing is stored for the symbol.
      ticker = sec == null ? null : sec.getTickerSymbol();
      if (ticker == null)
      {
         trace("Unable to Resolve Ticker for sym=" + sym);
         return false;
      }

      // Fill out a new track
      trace("Added sym/ticker/QuoteReq " + sym + " <> " + ticker);
      // An existing tracker whose subscribe failed is reused, so its book and count are kept.
      if (track == null)
         track = new Tracker(ticker, sec);
      sendRequest(track, 0, false);
      // The tracker is stored before the subscription result is checked. After a failed subscribe
      // it keeps session -1, and a later request for the symbol subscribes it again.
      symMap.put(sym, track);

      if (track.session == -1)
      {
         trace("Error trying L2 for symbol=" + sym);
         return false;
      }

      Integer nSess = new Integer(track.session);

      trace("New sess=" + track.session + " " + track.symbol);
      tickerMap.put(nSess, track);
      return true;
   }

   /**
    * Cancels and/or subscribes on the level-2 channel. When a tracker is given, its ticker and
    * session replace the session argument; any session other than -1 is unsubscribed first. With
    * bCancel it stops after that step; otherwise it subscribes by ticker and stores the new
    * session in the tracker.
    */
   public void sendRequest(Tracker track, int session, boolean bCancel)
   {
      String ticker = null;
      int[] retval = new int[1];
      int nCst = 1;

      String sql = null;
      if (track != null)
      {
         ticker = track.ticker;
         session = track.session;
      }

      sql = "SELECT * FROM DYNAMIC_NASDAQ_LEVEL2 WHERE FID_USR_SYMBOL = \"" + ticker + "\"";

      trace("SQL: {0}" + sql);

      try
      {

         if (session != -1)
            L2Channel.unSubscribe(SubscriberId, session);

         if (bCancel)
            return;

         // With no tracker and no cancel flag, nothing can be subscribed.
         if (ticker == null)
            return;

         // Subscribe to the channel; the new session id is returned in retval
         L2Channel.subscribe(SubscriberId, sql, this, nCst, null, retval);
         // On an exception this line is skipped, so the tracker keeps its previous session value;
         // a new tracker keeps -1, which is what callers check.
         track.session = retval[0];
      }

      catch (Exception e)
      {
         trace("Error Code: {0}. Error message: {1}" + e.getMessage());
      }
   }

   /**
    * Runs forever on its own thread: each BarFields taken from _queFields makes QuoteProvider look
    * up the quote id and percent change for its symbol; the results are not kept.
    */
   void SetFids()
   {
      Integer sess = null;
      BarFields barfields = null;
      String symbolFields[] =
      {
         "QuoteID"
      };
      trace("Setting Queue " + _queFields);
      if (_queFields == null)
      {
         _queFields = new QueueWait();
      }

      trace("After Setting Queue " + _queFields);
      _queueFails = 0;

      while (true)
      {
         try
         {
            // wait for a bar to show up in the queue
            barfields = (BarFields) _queFields.get();

            String symbol = barfields.symbol;
            int session = 0;

            for (int i = 0; i < symbolFields.length; i++)
            {
               QuoteProvider.getQuoteAsString(symbol, symbolFields[i]);
            }
            QuoteProvider.getQuoteAsNumber(symbol, "FIDPCNTCHG");
            // Reset the queue fails
            _queueFails = 0;
         }
         catch (Exception e)
         {
            // After the sixth consecutive failure the thread returns and the queue is no longer
            // drained.
            ++_queueFails;
            if (_queueFails > 5)
               return;
            e.printStackTrace();

         }
      }
   }

   /**
    * Cancels by symbol, or by bare session when rtn is null. A symbol unknown to symMap is
    * ignored. For a known symbol, its tracker's session is unsubscribed and the tracker is removed
    * from both maps; the session argument is then replaced by the tracker's own.
    */
   void cancelRequest(String rtn, int session)
   {
      trace(" cancelRequest=" + rtn);
      boolean bRemove = true;
      Tracker track = null;
      if (rtn != null)
      {
         track = (Tracker) symMap.get(rtn);
         if (track == null)
            return;
         String ticker = track.ticker;
      }

      // Send a cancel request
      sendRequest(track, session, true);
      if (bRemove != true)
         return;

      if (rtn != null)
      {
         symMap.remove(rtn);
         tickerMap.remove(new Integer(track.session));
      }
   }

   /**
    * The ticker is passed as sym, but requestSymbol replaces it with the security's own symbol
    * because sec is not null.
    */
   public void register(Security sec) throws Exception
   {
      if (requestSymbol(sec, sec.getTickerSymbol(), false) == false)
         return;

   }

   /**
    * Writes each row of a result set into the tracker's book. A status of 0 marks a full snapshot
    * and clears both sides first; any other status merges rows into the existing book.
    */
   private void extractData(int session, IILXRowSet xrs, Tracker track, int nStatus)
   {
      OrderedQuoteBook book;
      int nRows = 0;
      int nCols = 0;
      String dataName = null;
      String dataValue = null;
      String symbol = null;
      Level2Data l2 = null;

      try
      {
         symbol = track.symbol;
         book = track.qb;

         // A tracker built with the no-argument constructor has no book, so its data is dropped.
         if (book == null)
         {
            trace("No Book for Level2=" + symbol);
            return;
         }
      }
      catch (Exception e)
      {
         terror("L2 " + e.getMessage(), e);
         return;
      }

      String userSymbol = null;
      String lastPx = null;
      String txt = null;

      try
      {
         nRows = xrs.getNumberOfRows(session);

         // Reset the book on a complete snapshot
         if (nStatus == 0)
         {
            book.clearAskBook();
            book.clearBidBook();
         }

         String bidPx = null;
         String bidSz = null;
         String askPx = null;
         String askSz = null;
         String source = null;
         String mm = null;
         String[] data = null;
         // Each row is parsed in its own try block, so a value that does not parse skips only that
         // row; the others are still applied.
         for (int row = 0; row < nRows; row++)
         {
            try
            {
               l2 = new Level2Data();
               l2.setSymbol(track.symbol);

               // Try to get all the fields
               askPx = getField(session, row, "FID_ASK", xrs);
               // A missing field comes back null and its setter is skipped, so Level2Data keeps
               // its default for that side.
               if (askPx != null)
                  l2.setAsk(Double.parseDouble(askPx));

               bidPx = getField(session, row, "FID_BID", xrs);
               if (bidPx != null)
                  l2.setBid(Double.parseDouble(bidPx));

               askSz = getField(session, row, "FID_ASK_SIZE", xrs);
               if (askSz != null)
                  l2.setAskSize(Integer.parseInt(askSz));

               bidSz = getField(session, row, "FID_BID_SIZE", xrs);
               if (bidSz != null)
                  l2.setBidSize(Integer.parseInt(bidSz));

               source = getField(session, row, "FID_EXCH", xrs);
               if (source != null)
                  l2.setSource(source);

               mm = getField(session, row, "FID_MM_ID", xrs);
               if (mm != null)
                  l2.setMarketMaker(mm);

               // Rows without a market maker id never reach the book; for those with one, a side
               // is updated only when its price is above zero, so a row with bid 10.5 and ask 0
               // updates only the bid side.
               if (mm != null && mm.length() > 0)
               {

                  // Create and add the ask and the bid to our
                  // orderedBook
                  if (l2.getBid() > 0)
                     (book).updateBidQuote(source, mm, l2.getSymbol(), l2.getBid(), l2
                           .getBidSize());
                  if (l2.getAsk() > 0)
                     (book).updateAskQuote(source, mm, l2.getSymbol(), l2.getAsk(), l2
                           .getAskSize());

               }
            }
            catch (Exception e)
            {
               terror("L2=" + session + " " + track.symbol + " " + track.count + " " + row + "/" + nRows, e);
            }
         }
      }
      catch (Exception e)
      {
         terror("L2=" + session + " " + track.symbol + " " + track.count + " " + nRows + "\n", e);
      }
   }

   /**
    * Reads one cell as a string by column name; any exception from the row set becomes null, so a
    * missing column is treated like an empty value.
    */
   public String getField(int nSubscriber, int nRow, String fieldName, IILXRowSet xrs)
   {
      String dataValue = null;

      try
      {
         dataValue = xrs.getAdjustedCellAsStringByName(nSubscriber, nRow, fieldName, null);
      }
      catch (Exception e)
      {
         dataValue = null;
      }
      return dataValue;
   }

   /**
    * This method will be invoked whenever there is data available. Updates the quote book of the session's symbol.
    */
   public void onData(int session, IILXRowSet xrs) throws java.io.IOException, AutomationException
   {
      String dataName = null;
      String dataValue = null;
      String columnName = null;
      String lmt;
      lmt = "<TIME TZPref = Local>";
      int nRows = 0;
      int nCols = 0;
      String symbol = null;
      Tracker track = null;
      // Callbacks carry only a session id, so tickerMap is the only route from the data back to a
      // symbol and its book.
      Integer nSess = new Integer(session);
      track = (Tracker) tickerMap.get(nSess);
      if (track == null)
      {
         // A session with no tracker is unsubscribed on the channel so that it stops sending data.
         cancelRequest(null, session);
         return;
      }

      try
      {

         symbol = track.symbol;
         nRows = xrs.getNumberOfRows(session);

         // count only feeds the error messages below.
         track.count++;

         if (_flag)
         {
            if (track.count % 100 == 0)
            {
            }
         }
         // Status 1 merges the rows into the book without clearing it.
         extractData(session, xrs, track, 1);

      }

      catch (Exception e)
      {
         terror("L2=" + session + " " + track.symbol + " " + track.count + " " + nRows + "\n" + e.getMessage(), e);
      }
   }

   /**
    * Called for a complete result of a session; its rows replace the whole book through status 0.
    */
   public void onComplete(int session, IILXRowSet xrs) throws java.io.IOException, AutomationException
   {
      String symbol = null;
      Tracker track = (Tracker) tickerMap.get(new Integer(session));
      if (track != null)
         symbol = track.symbol;
      trace("session=" + session + " " + symbol);
      try
      {
         if (track == null)
            return;
         extractData(session, xrs, track, 0);
      }
      catch (Exception e)
      {
         terror("Error Code: {0}. Error message: {1}" + e.getMessage(), e);
      }
   }

   public void onError(int session, int errCode, IILXRowSet xrs) throws java.io.IOException, AutomationException
   {
      trace("Error Code(" + errCode + ") Sub=" + session);
   }

   public void onStatus(int session, int status, IILXRowSet xrs) throws java.io.IOException, AutomationException
   {
      trace("Cid=" + session);
      // Status updates are only printed; they do not change any book.
      IterateRowSet(session, xrs);

   }

   public void onStatus(String eVent, int CID, IILXRowSet xrs) throws java.io.IOException, AutomationException
   {
   }

   public void disconnect() throws Exception
   {
      trace("Disconnect received ... do nothing");
   }

   /**
    * Use to register as set of symbols to the quote feed, also want to take this moment to register whatever streams
    * needed.
    */
   public void register(String[] symbols) throws Exception
   {
      // Each symbol is resolved through SecurityMaster; the boolean results are not checked, so
      // failed symbols pass silently.
      for (int i = 0; i < symbols.length; i++)
         requestSymbol(null, symbols[i], false);

   }

   /**
    * Use to register as set of securities to the quote feed, also want to take this moment to register whatever streams
    * needed.
    */
   public void register(Security[] securities) throws Exception
   {
      // Only the symbol is passed, so each security is looked up again rather than used directly.
      for (int i = 0; i < securities.length; i++)
         requestSymbol(null, securities[i].getSymbol(), false);
   }

   /**
    * Use to unregister to a set of securities
    */
   public void unregister(Security[] securities) throws Exception
   {
      // The 0 session is ignored for known symbols, because cancelRequest takes the tracker's own
      // session.
      for (int i = 0; i < securities.length; i++)
         cancelRequest(securities[i].getSymbol(), 0);
   }

   /**
    * Use to unregister a set of the symbols
    */
   public void unregister(String[] symbols) throws Exception
   {
      for (int i = 0; i < symbols.length; i++)
         cancelRequest(symbols[i], 0);
   }

   /**
    * Use to return the quote book given the symbol
    */
   public OrderedQuoteBook getQuoteBook(String symbol)
   {
      // A symbol that is unknown or not yet subscribed triggers a subscribe attempt first, so
      // reading a book can start its feed.
      Tracker track = (Tracker) symMap.get(symbol);

      OrderedQuoteBook book = null;
      if (track == null || track.session == -1)
      {
         trace("Unknown QuoteBook=" + symbol);
         requestSymbol(null, symbol, false);
         track = (Tracker) symMap.get(symbol);
      }
      // The book may still be empty if no data has arrived; it is null only when no tracker could
      // be stored, for example when the ticker cannot be resolved.
      book = track == null ? null : track.qb;

      // Return the book
      return book;
   }

   /**
    * Use to create a ordered quote list based on this quote feed
    * 
    * @param c
    *           the comparator to use for the list (not used)
    * @param o
    *           the ordering; Level2Quote.ASK for the ask side
    * @return the new ordered quote list
    */
   public OrderedQuoteList createOrderQuoteList(java.util.Comparator c, int o)
   {
      OrderedQuoteList oList = null;
      // The comparator is ignored; the list only knows whether it holds the ask side.
      oList = new OrderedQuoteListImpl(o == Level2Quote.ASK);
      return oList;
   }

   /**
    * Per-symbol state shared between the two maps: the ticker used in queries, the symbol used as
    * key, the current session and the book.
    */
   public class Tracker
   {
      public String ticker = "";
      public String symbol = "";
      /**
       * -1 means no active subscription; it is the value tested before subscribing, unsubscribing
       * and serving a book.
       */
      public int session = -1;
      public int count = 0;
      public OrderedQuoteBook qb = null;
      public Security sec = null;

      public Tracker()
      {
      }

      /**
       * The security must not be null; a book named after its symbol is created here, so every
       * tracker built this way can take data.
       */
      public Tracker(String tick, Security sec)
      {
         this.sec = sec;
         ticker = tick;
         symbol = sec.getSymbol();
         qb = new OrderedQuoteBook(symbol);
      }
   }

   /**
    * Logs at debug level with the caller's class and method plus its source line; stack[1] is the
    * method that called trace.
    */
   static void trace(String msg)
   {
      StackTraceElement stack[] = (new Throwable()).getStackTrace();
      StackTraceElement e = stack[1];
      String methodName;

      methodName = e.getMethodName() + "<" + e.getLineNumber() + ">";
      Log.debug(e.getClassName(), methodName, msg);
   }

   static void terror(String msg, Exception e)
   {
      StackTraceElement stack[] = e.getStackTrace();
      // stack[0] is the frame where the exception was thrown, so the log names that method rather
      // than the caller of terror.
      StackTraceElement st = stack[0];
      String methodName = null;
      // The message is printed to standard output as well as logged as an error.
      System.out.println(st.getMethodName() + "<" + st.getLineNumber() + "> " + msg);
      methodName = st.getMethodName() + "<" + st.getLineNumber() + ">";

      Log.error(st.getClassName(), methodName, msg);
   }

   /**
    * Prints each row of a result set as name<value> pairs, one line per row, and returns the row
    * count; any exception ends the printing silently and returns the count reached so far, 0 if
    * the rows could not be counted.
    */
   int IterateRowSet(int session, IILXRowSet xrs)
   {
      int nRows = 0;
      int nCols = 0;
      String columnName = null;
      String cellValue = null;
      String lmt = "<TIME TZPref = Local>";

      try
      {

         nRows = xrs.getNumberOfRows(session);

         for (int row = 0; row < nRows; row++)
         {
            System.out.print("Row " + row + "/" + session + ":");
            nCols = xrs.getNumberOfColumns(session);

            for (int col = 0; col < nCols; col++)
            {
               columnName = xrs.getColumnNameByIndex(session, col);
               if (columnName != null)
               {
                  // Time columns are formatted with the local time zone preference, net change
                  // columns by name without a format, and all others by index.
                  if (columnName.endsWith("TIME"))
                  {
                     cellValue = xrs.getFormattedCellAsStringByName(session, row, columnName, lmt);

                  }
                  else if (columnName.endsWith("NET_CHG"))
                  {
                     cellValue = xrs.getFormattedCellAsStringByName(session, row, columnName, null);
                  }
                  else
                  {
                     cellValue = xrs.getFormattedCellAsILXStringByIndex(session, row, col, null);
                  }
                  // Empty or null cells are not printed.
                  if (cellValue != null && cellValue.length() > 0)
                     System.out.print(columnName + "<" + cellValue + ">" + '\t');

               }

            }
            System.out.print('\n');
         }
      }
      catch (Exception e)
      {
      }
      return nRows;
   }

   // Use to hold the barfields. Barfields are
   // used to set fields via the queued fields
   class BarFields
   {
      public String symbol = null;
      boolean what = true;

      /**
       * The Constructor for the BarFields Class
       * 
       * @param symbol
       *           the symbol
       * @param fieldsOrFeed
       *           True for fields
       */
      BarFields(String symbol, boolean fieldsOrFeed)
      {
         this.symbol = symbol;
         what = fieldsOrFeed;
      }

   }

   /**
    * Receives the replies to doReg's poll queries; both the complete and the error paths only
    * print what the row set holds.
    */
   class Listener implements IILXQueryListener
   {
      public void onComplete(int nSubscriber, IILXRowSet rowSet) throws java.io.IOException, AutomationException
      {
         IterateRowSet(nSubscriber, rowSet);
      }

      public void onError(int nSubscriber, int errorCode, IILXRowSet rowSet) throws java.io.IOException,
            AutomationException
      {
         // The error code is logged and any rows that came back are still printed.
         trace("Error Code <" + errorCode + ">");
         IterateRowSet(nSubscriber, rowSet);
      }
   }
}
