/*
 * Connects the HyperFeed SDK controller to the quote-feed framework and keeps framework Quote
 * objects filled from it. connect reads host, port and credentials from a Properties object,
 * builds the shared static controller and logs in, retrying on password-set and duplicate-login
 * errors. It then installs trade, quote and summary handlers and a server-status listener. The
 * register overloads take a snapshot for each security and copy its prices and sizes into the
 * Quote that getQuote returns. They fire an update and only then ask the controller to stream the
 * symbol; the array forms do this on a new thread. Streamed messages reach the three nested
 * handlers, which find the same Quote by ticker, overwrite its fields and fire again, while the
 * connected flag gates the array register and unregister calls.
 */
package com.brirador.sahara.quotefeed.hyperfeed;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.MethodNotImplementedException;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import hfjsdk.HFController;
import hfjsdk.HFControllerInterface;
import hfjsdk.HFLSSummaryMsgHandler;
import hfjsdk.HFMarketMaker;
import hfjsdk.HFNLSSummaryUpdate;
import hfjsdk.HFNPrice;
import hfjsdk.HFNQuoteUpdate;
import hfjsdk.HFNTradeUpdate;
import hfjsdk.HFQuoteMsgHandler;
import hfjsdk.HFQuoteUpdate;
import hfjsdk.HFSecurity;
import hfjsdk.HFServerStatusUpdate;
import hfjsdk.HFSymbol;
import hfjsdk.HFTradeMsgHandler;
import hfjsdk.HFTradeUpdate;
import hfjsdk.ServerUpdateListener;
import hfjsdk.exception.HFDuplicateLoginException;
import hfjsdk.exception.HFException;
import hfjsdk.exception.HFSetPasswordException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

/**
 * Inherits getQuote and fireQuoteUpdated from AbstractQuoteAdapter. It receives server status
 * callbacks through serverUpdate, registered as a listener in startMessageHandlers.
 */
public class HyperFeedAdapter extends AbstractQuoteAdapter implements ServerUpdateListener {
  /**
   * Named values written to the connected and successfulConnect flags: SUCCESS is true and FAILURE
   * is false.
   */
  private static final boolean SUCCESS = true;
  private static final boolean FAILURE = false;
  /**
   * Fallback port used when the QuoteServer_PORT property is absent or is not an integer.
   */
  private static final int DEFAULT_PORT = 80;

  /**
   * Connection parameters that connect copies from feedProperties before each login; firstAttempt
   * and secondAttempt read them.
   */
  String ipaddress = "";
  int port = DEFAULT_PORT;
  String username = "";
  String password = "";
  /**
   * Static and public, so every adapter instance shares one controller, and each connect replaces
   * it for all of them; getHFController hands it to other code.
   */
  public static HFControllerInterface controller = null;
  /**
   * Created by startMessageHandlers after a successful login; each handler holds a reference back
   * to this adapter.
   */
  private QuoteMsgHandler quoteMsgHandler = null;
  private TradeMsgHandler tradeMsgHandler = null;
  private HFLSSummaryMsgHandler summaryMsgHandler = null;
  /**
   * Securities given to the list constructor, which registers them right after connecting.
   */
  Security[] tickers = null;
  /**
   * Source of host, port, credentials and LOG_LEVEL. connect replaces this object with the one it
   * is given, and reConnect passes the same object back in.
   */
  private Properties feedProperties = new Properties();
  /**
   * When true, QuoteMsgHandler applies only best bid/offer values and drops quote messages that
   * carry none.
   */
  boolean nbboFilter;
  /**
   * Cleared when a login path gives up; reConnect reconnects only while it is false.
   */
  private boolean successfulConnect;
  /**
   * True after a login succeeds, until stop or a server status update marks the feed down; isAlive
   * returns it.
   */
  private boolean connected;
  
  /**
   * Replaces feedProperties with a preset host, port 80 and empty credentials. It adds no
   * LOG_LEVEL entry, so getLogLevel would fall back to 3.
   */
  private void setProperties() {
    feedProperties = new Properties();
    feedProperties.setProperty("QuoteServer_HOST", "realg.hyperfeed.com");
    feedProperties.setProperty("QuoteServer_PORT", "80");
    feedProperties.setProperty("QuoteServer_username", "");
    feedProperties.setProperty("QuoteServer_password", "");    
  }

  /**
   * Reads the NBBO switch once from PropertyFile, so later property changes do not reach this
   * adapter. The adapter starts disconnected, with successfulConnect true.
   */
  public HyperFeedAdapter() {
    nbboFilter = PropertyFile.getInstance().nbboFilterIsOn();
    successfulConnect = true;
    connected = false;
  }

  /**
   * Connects with an empty Properties object, so every getter falls back to its default: empty
   * host, port 80, empty credentials and log level 3. Any failure in connect or register is
   * printed and swallowed, which can leave a constructed adapter that is not connected.
   */
  public HyperFeedAdapter(ArrayList tickers) {
    this();
    // The raw list must hold only Security objects. Any other element makes toArray throw
    // ArrayStoreException, and that escapes the constructor because this line sits outside the
    // try.
    this.tickers = (Security[]) tickers.toArray(new Security[0]);
    try {
      connect(new Properties());
      // register(Security[]) starts its own thread, so the constructor returns before any snapshot
      // is loaded.
      register(this.tickers);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /* --- Register to get quotes --- */

  // Most fields are initialize (i.e, not registered but quotes available)
  public void register(Security symbol) throws Exception {
    // Runs on the caller's thread. It takes one snapshot, copies it into the ticker's Quote, fires
    // an update and only then subscribes the symbol to streaming, so listeners see the snapshot
    // before any live message.
    HFSecurity sec = null;
    try {
      // Maps the local type code to the code the controller expects: 2 stays 2, 3 becomes 6, and
      // any other value becomes 0.
      int securityType = getSecurityType(symbol);
      sec = controller.getQuote(symbol.tickerSymbol, "", symbol.exchange, "", securityType); // get a
                                                        // snapshot
                                                        // quote
      if (sec == null) {
        // A plain Exception, not an HFException, so it skips the catch below and reaches the
        // caller.
        throw new Exception("No data for symbol:" + symbol.symbol);
      }
      HFSymbol snapshotSymbol = sec.symbol;

      // When getQuote returns null, nothing is updated, no update is fired and the symbol is not
      // subscribed.
      Quote q = getQuote(symbol.tickerSymbol);

      if (q == null)
        return;

      // Each price arrives as a whole part iVal plus a fraction n over d, and the sum is the value
      // stored in the Quote.
      q.setLast(sec.lastPrice.iVal + sec.lastPrice.n / sec.lastPrice.d);
      q.setVolume(sec.volume);
      q.setAsk(sec.askPrice.iVal + sec.askPrice.n / sec.askPrice.d);
      q.setBid(sec.bidPrice.iVal + sec.bidPrice.n / sec.bidPrice.d);
      // depending on the symbol type pricesizes have to be multiplied by 100
      if(securityType == 2){
        q.setAskSize(sec.askPriceSize);
        q.setBidSize(sec.bidPriceSize);
      }
      else{
        q.setAskSize(sec.askPriceSize * 100);
        q.setBidSize(sec.bidPriceSize * 100);
      }
      q.setOpen(sec.openPrice.iVal + sec.openPrice.n / sec.openPrice.d);
      q.setPriorClose(sec.closePrice.iVal + sec.closePrice.n / sec.closePrice.d);
      q.setDayHigh(sec.highPrice.iVal + sec.highPrice.n / sec.highPrice.d);
      q.setDayLow(sec.lowPrice.iVal + sec.lowPrice.n / sec.lowPrice.d);
      // Fired before listenSymbol, so listeners get the snapshot values ahead of the first
      // streamed update.
      fireQuoteUpdated(symbol.tickerSymbol);
      controller.listenSymbol(snapshotSymbol);
    } catch (HFException e) {
      Log.debug("HyperFeedAdapter", "register(symbol):doRequest",
          "Error getting quotes from HyperFeed", e);
    }
  }

  // Most fields are initialize (i.e, not registered but quotes available)
  public void register(Security symbol, String exchange) throws Exception {
    // Follows the same snapshot, fire and subscribe sequence as register(Security), and the lookup
    // reads the security's own exchange field.
    HFSecurity sec = null;
    try {
      int securityType = getSecurityType(symbol);
      sec = controller.getQuote(symbol.tickerSymbol, "", symbol.exchange, "", securityType); // get a
                                                        // snapshot
                                                        // quote
      if (sec == null) {
        // Skips the HFException catch below and reaches the caller.
        throw new Exception("No data for symbol:" + symbol.symbol);
      }
      HFSymbol snapshotSymbol = sec.symbol;

      Quote q = getQuote(symbol.tickerSymbol);

      if (q == null)
        return;

      q.setLast(sec.lastPrice.iVal + sec.lastPrice.n / sec.lastPrice.d);
      q.setVolume(sec.volume);
      q.setAsk(sec.askPrice.iVal + sec.askPrice.n / sec.askPrice.d);
      q.setBid(sec.bidPrice.iVal + sec.bidPrice.n / sec.bidPrice.d);
      // depending on the symbol type pricesizes have to be multiplied by 100
      if(securityType == 2){
        q.setAskSize(sec.askPriceSize);
        q.setBidSize(sec.bidPriceSize);
      }
      else{
        q.setAskSize(sec.askPriceSize * 100);
        q.setBidSize(sec.bidPriceSize * 100);
      }
      q.setOpen(sec.openPrice.iVal + sec.openPrice.n / sec.openPrice.d);
      q.setPriorClose(sec.closePrice.iVal + sec.closePrice.n / sec.closePrice.d);
      q.setDayHigh(sec.highPrice.iVal + sec.highPrice.n / sec.highPrice.d);
      q.setDayLow(sec.lowPrice.iVal + sec.lowPrice.n / sec.lowPrice.d);
      fireQuoteUpdated(symbol.tickerSymbol);
      // Subscribes only after the Quote is filled and listeners have been notified.
      controller.listenSymbol(snapshotSymbol);
    } catch (HFException e) {
      // Logged and swallowed, the same as in register(Security).
      Log.debug("HyperFeedAdapter", "register(Security security):doRequest",
          "Error getting quotes from HyperFeed", e);
    }
  }

  // Most fields are initialize and the registered fields as well
  public void register(Security symbol, String[] fields) throws Exception {
    // Works like register(Security), and also copies each named field from the snapshot into the
    // Quote's generic values by reflection, through setValue.
    HFSecurity sec = null;
    try {
      int securityType = getSecurityType(symbol);
      // Like the other overloads, an unknown ticker produces a null snapshot and the exception
      // below.
      sec = controller.getQuote(symbol.tickerSymbol, "", symbol.exchange, "", securityType); // get a
                                                        // snapshot
                                                        // quote
      if (sec == null) {
        throw new Exception("No data for symbol:" + symbol.symbol);
      }
      HFSymbol snapshotSymbol = sec.symbol;

      Quote q = getQuote(symbol.tickerSymbol);

      if (q == null)
        return;

      q.setLast(sec.lastPrice.iVal + sec.lastPrice.n / sec.lastPrice.d);
      q.setVolume(sec.volume);
      q.setAsk(sec.askPrice.iVal + sec.askPrice.n / sec.askPrice.d);
      q.setBid(sec.bidPrice.iVal + sec.bidPrice.n / sec.bidPrice.d);
      // depending on the symbol type pricesizes have to be multiplied by 100
      if(securityType == 2) {
        q.setAskSize(sec.askPriceSize);
        q.setBidSize(sec.bidPriceSize);
      }
      else {
        q.setAskSize(sec.askPriceSize * 100);
        q.setBidSize(sec.bidPriceSize * 100);
      }
      q.setOpen(sec.openPrice.iVal + sec.openPrice.n / sec.openPrice.d);
      q.setPriorClose(sec.closePrice.iVal + sec.closePrice.n / sec.closePrice.d);
      q.setDayHigh(sec.highPrice.iVal + sec.highPrice.n / sec.highPrice.d);
      q.setDayLow(sec.lowPrice.iVal + sec.lowPrice.n / sec.lowPrice.d);
      // A null or empty array skips the reflective copy; the standard price and size fields are
      // still set.
      if(fields != null && fields.length > 0){
        for(int i=0;i<fields.length;i++){
          Object f=null;
          String val = "";
          try{
            // Looks up a public field of HFSecurity by its exact name. The Class object is loaded
            // on first use and then cached in a static field, and a name with no matching field
            // throws NoSuchFieldException, which is caught below.
            f = (hfSecurityClass != null ? hfSecurityClass : (hfSecurityClass = loadClass("hfjsdk.HFSecurity"))).getField(fields[i]).get(sec);
            // A null field value is stored as an empty string rather than skipped.
            if(f != null){
              val = getValue(f);
            }
            q.setValue(fields[i], val);
          }catch(Exception e){
            Log.error("HyperFeedAdapter", "register(Security security, String[] fieldIDs)", fields[i] + " information not available");
          }
        }
      }
      // Fires even when some named fields failed, since those failures are only logged.
      fireQuoteUpdated(symbol.tickerSymbol);
      controller.listenSymbol(snapshotSymbol);
    } catch (HFException e) {
      Log.debug("HyperFeedAdapter", "register(Security security, String[] fieldIDs):doRequest",
          "Error getting quotes from HyperFeed", e);
    }
  }
  
  /**
   * Turns a reflected field value into text. An HFNPrice gives its fVal, a char[] becomes a string
   * of every element, and all other types use toString. Callers check for null first, because a
   * null argument would throw at the final toString.
   */
  private String getValue(Object f){
    String val = "";
    if(f instanceof String){
      val = (String)f;
    }
    else if (f instanceof Integer){
      val = ((Integer)f).toString();
    }
    else if (f instanceof HFNPrice){
      // Uses the price object's fVal member instead of adding iVal and n over d as the fixed price
      // fields do.
      val = new String(""+((HFNPrice)f).fVal);  
    }
    else if(f instanceof char[]){
      val = new String((char[])f);  
    }
    else if(f instanceof Long){
      val = ((Long)f).toString();  
    }
    else if(f instanceof Character){
      val = ((Character)f).toString();
    }
    else if(f instanceof Boolean){
      val = ((Boolean)f).toString(); 
    }
    else if(f instanceof Double){
      val = ((Double)f).toString();
    }
    else{
      val = f.toString();
    }
    return val;
  }
  // Most fields are initialize (i.e, not registered but quotes available) and just the registered
  // fields
  public void register(Security symbol, String[] fields, String exchange) throws Exception {
    // Follows the same snapshot, reflective copy, fire and subscribe sequence as
    // register(Security, String[]).
    HFSecurity sec = null;
    try {
      int securityType = getSecurityType(symbol);
      sec = controller.getQuote(symbol.tickerSymbol, "", symbol.exchange, "", securityType); // get a
                                                        // snapshot
                                                        // quote
      if (sec == null) {
        throw new Exception("No data for symbol:" + symbol.symbol);
      }
      HFSymbol snapshotSymbol = sec.symbol;

      Quote q = getQuote(symbol.tickerSymbol);

      if (q == null)
        return;

      q.setLast(sec.lastPrice.iVal + sec.lastPrice.n / sec.lastPrice.d);
      q.setVolume(sec.volume);
      q.setAsk(sec.askPrice.iVal + sec.askPrice.n / sec.askPrice.d);
      q.setBid(sec.bidPrice.iVal + sec.bidPrice.n / sec.bidPrice.d);
      // depending on the symbol type pricesizes have to be multiplied by 100
      if(securityType == 2) {
        q.setAskSize(sec.askPriceSize);
        q.setBidSize(sec.bidPriceSize);
      }
      else {
        q.setAskSize(sec.askPriceSize * 100);
        q.setBidSize(sec.bidPriceSize * 100);
      }
      q.setOpen(sec.openPrice.iVal + sec.openPrice.n / sec.openPrice.d);
      q.setPriorClose(sec.closePrice.iVal + sec.closePrice.n / sec.closePrice.d);
      q.setDayHigh(sec.highPrice.iVal + sec.highPrice.n / sec.highPrice.d);
      q.setDayLow(sec.lowPrice.iVal + sec.lowPrice.n / sec.lowPrice.d);
      if(fields != null && fields.length > 0){
        for(int i=0;i<fields.length;i++){
          Object f=null;
          String val = "";
          try{
            // Uses the same cached HFSecurity class and exact-name field lookup as the overload
            // above.
            f = (hfSecurityClass != null ? hfSecurityClass : (hfSecurityClass = loadClass("hfjsdk.HFSecurity"))).getField(fields[i]).get(sec);
            if(f != null){
              val = getValue(f);
            }
            q.setValue(fields[i], val);
          }catch(Exception e){
            // Logs the missing field and moves on to the next name.
            Log.error("HyperFeedAdapter", "register(Security security, String[] fieldIDs, String exchange)", fields[i] + " information not available");
            }
          }
      }
      fireQuoteUpdated(symbol.tickerSymbol);
      controller.listenSymbol(snapshotSymbol);
    } catch (HFException e) {
      Log.debug("HyperFeedAdapter", "register(Security security, String[] fieldIDs, String exchange):doRequest",
          "Error getting quotes from HyperFeed", e);
    }
  }

  // Most fields are initialize and every field the quote defines
  public void register(final Security[] symbol, final String[] fieldIDs) throws Exception {
    // Fails fast when the connection flag is down, before any thread is started.
    if (!isAlive())
      throw new Exception("Error adding symbols to HyperFeed");

    // Runs the snapshot loop on a new thread so the caller returns at once. Progress is visible
    // only through fireQuoteUpdated, which fires once for each symbol that is loaded.
    Thread reg = new Thread(new Runnable() {
      public void run() {
        try {
          HFSecurity sec = null;
          for (int z = 0; z < symbol.length; z++) {
            int securityType = getSecurityType(symbol[z]);
            sec = controller.getQuote(symbol[z].tickerSymbol, "", symbol[z].exchange, "", securityType); // get
                                                                    // a
                                                                    // snapshot
                                                                    // quote
            if (sec != null) {
              // A symbol with no snapshot is skipped silently, whereas the single-symbol overloads
              // throw in that case.
              HFSymbol snapshotSymbol = sec.symbol;
              Quote q = getQuote(symbol[z].tickerSymbol);

              // Uses continue rather than return, so a missing Quote does not stop the remaining
              // symbols.
              if (q == null)
                continue;

              q.setLast(sec.lastPrice.iVal + sec.lastPrice.n / sec.lastPrice.d);
              q.setVolume(sec.volume);
              q.setAsk(sec.askPrice.iVal + sec.askPrice.n / sec.askPrice.d);
              q.setBid(sec.bidPrice.iVal + sec.bidPrice.n / sec.bidPrice.d);
              // depending on the symbol type pricesizes have to be multiplied by 100
              if(securityType == 2) {
                q.setAskSize(sec.askPriceSize);
                q.setBidSize(sec.bidPriceSize);
              }
              else {
                q.setAskSize(sec.askPriceSize * 100);
                q.setBidSize(sec.bidPriceSize * 100);
              }
              q.setOpen(sec.openPrice.iVal + sec.openPrice.n / sec.openPrice.d);
              q.setPriorClose(sec.closePrice.iVal + sec.closePrice.n / sec.closePrice.d);
              q.setDayHigh(sec.highPrice.iVal + sec.highPrice.n / sec.highPrice.d);
              q.setDayLow(sec.lowPrice.iVal + sec.lowPrice.n / sec.lowPrice.d);
              String[] cfields = q.getAllFields();
              if(cfields != null && cfields.length > 0){
                for(int i=0;i<cfields.length;i++){
                  Object f=null;
                  String val = "";
                  try{
                    // Looks up the field on HFSecurity through the same static cache the
                    // single-symbol overloads use.
                    f = (hfSecurityClass != null ? hfSecurityClass : (hfSecurityClass = loadClass("hfjsdk.HFSecurity"))).getField(cfields[i]).get(sec);
                    if(f != null){
                      val = getValue(f);
                    }
                    q.setValue(cfields[i], val);
                  }catch(Exception e){
                    Log.error("HyperFeedAdapter", "register(Security[] security, String[] fieldIDs)", cfields[i] + " information not available");
                    }
                  }
              }
              fireQuoteUpdated(symbol[z].tickerSymbol);
              controller.listenSymbol(snapshotSymbol);
            }
          }
        } catch (HFException e) {
          // Reached when any symbol's controller call throws HFException, which ends the loop:
          // later symbols in the array are neither snapshotted nor subscribed.
          Log.debug("HyperFeedAdapter", "register(Security[] security, String[] fieldIDs):doRequest",
              "Error getting quotes from HyperFeed", e);
        }
      }
    });

    reg.start();
  }

  // Most fields are initialize (i.e, not registered but quotes available) and every field the
  // quote defines
  public void register(final Security[] symbol, final String[] fieldIDs, final String exchange)
      throws Exception {
    // Needs the connection flag to be up; the work runs on a new thread, as in the overload above.
    if (!isAlive())
      throw new Exception("Error adding symbols to HyperFeed");

    // A new thread is started for each call, so overlapping calls run their loops at the same time
    // against the shared controller.
    Thread reg = new Thread(new Runnable() {
      public void run() {
        try {
          HFSecurity sec = null;
          for (int z = 0; z < symbol.length; z++) {
            int securityType = getSecurityType(symbol[z]);
            sec = controller.getQuote(symbol[z].tickerSymbol, "", symbol[z].exchange, "", securityType); // get
                                                                    // a
                                                                    // snapshot
                                                                    // quote
            if (sec != null) {
              HFSymbol snapshotSymbol = sec.symbol;
              Quote q = getQuote(symbol[z].tickerSymbol);

              if (q == null)
                continue;

              q.setLast(sec.lastPrice.iVal + sec.lastPrice.n / sec.lastPrice.d);
              q.setVolume(sec.volume);
              q.setAsk(sec.askPrice.iVal + sec.askPrice.n / sec.askPrice.d);
              q.setBid(sec.bidPrice.iVal + sec.bidPrice.n / sec.bidPrice.d);
              // depending on the symbol type pricesizes have to be multiplied by 100
              if(securityType == 2) {
                q.setAskSize(sec.askPriceSize);
                q.setBidSize(sec.bidPriceSize);
              }
              else {
                q.setAskSize(sec.askPriceSize * 100);
                q.setBidSize(sec.bidPriceSize * 100);
              }
              q.setOpen(sec.openPrice.iVal + sec.openPrice.n / sec.openPrice.d);
              q.setPriorClose(sec.closePrice.iVal + sec.closePrice.n / sec.closePrice.d);
              q.setDayHigh(sec.highPrice.iVal + sec.highPrice.n / sec.highPrice.d);
              q.setDayLow(sec.lowPrice.iVal + sec.lowPrice.n / sec.lowPrice.d);
              String[] cfields = q.getAllFields();
              if(cfields != null && cfields.length > 0){
                for(int i=0;i<cfields.length;i++){
                  Object f=null;
                  String val = "";
                  try{
                    f = (hfSecurityClass != null ? hfSecurityClass : (hfSecurityClass = loadClass("hfjsdk.HFSecurity"))).getField(cfields[i]).get(sec);
                    if(f != null){
                      val = getValue(f);
                    }
                    q.setValue(cfields[i], val);
                  }catch(Exception e){
                    Log.error("HyperFeedAdapter", "register(Security[] security, String[] fieldIDs, String exchange)", cfields[i] + " information not available");
                    }
                  }
              }
              fireQuoteUpdated(symbol[z].tickerSymbol);
              controller.listenSymbol(snapshotSymbol);
            }
          }
        } catch (Exception e) {
          // Catches every Exception, including runtime ones, which ends the loop for the remaining
          // symbols.
          Log.debug("HyperFeedAdapter", "register(Security[] security, String[] fieldIDs, String exchange):doRequest",
          "Error getting quotes from HyperFeed", e);
        }
      }
    });

    reg.start();
  }

  // Most fields are initialize (i.e, not registered but quotes available)
  public void register(final Security[] symbol) throws Exception {
    // Snapshot and subscribe only, with no reflective field copy; the work runs on a new thread
    // once the connection flag is up.
    if (!isAlive())
      throw new Exception("Error adding symbols to HyperFeed");

    Thread reg = new Thread(new Runnable() {
      public void run() {
        try {
          HFSecurity sec = null;
          for (int z = 0; z < symbol.length; z++) {
            int securityType = getSecurityType(symbol[z]);
            sec = controller.getQuote(symbol[z].tickerSymbol, "", symbol[z].exchange, "", securityType); // get
                                                                    // a
                                                                    // snapshot
                                                                    // quote
            if (sec != null) {
              HFSymbol snapshotSymbol = sec.symbol;
              Quote q = getQuote(symbol[z].tickerSymbol);

              if (q == null)
                continue;

              q.setLast(sec.lastPrice.iVal + sec.lastPrice.n / sec.lastPrice.d);
              q.setVolume(sec.volume);
              q.setAsk(sec.askPrice.iVal + sec.askPrice.n / sec.askPrice.d);
              q.setBid(sec.bidPrice.iVal + sec.bidPrice.n / sec.bidPrice.d);
              // depending on the symbol type pricesizes have to be multiplied by 100
              if(securityType == 2) {
                q.setAskSize(sec.askPriceSize);
                q.setBidSize(sec.bidPriceSize);
              }
              else {
                q.setAskSize(sec.askPriceSize * 100);
                q.setBidSize(sec.bidPriceSize * 100);
              }
              q.setOpen(sec.openPrice.iVal + sec.openPrice.n / sec.openPrice.d);
              q.setPriorClose(sec.closePrice.iVal + sec.closePrice.n / sec.closePrice.d);
              q.setDayHigh(sec.highPrice.iVal + sec.highPrice.n / sec.highPrice.d);
              q.setDayLow(sec.lowPrice.iVal + sec.lowPrice.n / sec.lowPrice.d);
              fireQuoteUpdated(symbol[z].tickerSymbol);
              controller.listenSymbol(snapshotSymbol);
            }
          }
        } catch (HFException e) {
          // Only HFException is caught here; a runtime exception ends the thread without reaching
          // this log call.
          Log.debug("HyperFeedAdapter", "register(Security[]):doRequest",
              "Error getting quotes from HyperFeed", e);
        }
      }
    });

    reg.start();
  }

  // Most fields are initialize (i.e, not registered but quotes available)
  public void register(final Security[] symbol, final String exchange) throws Exception {
    // Same loop as register(Security[]), but here every Exception is caught.
    if (!isAlive())
      throw new Exception("Error adding symbols to HyperFeed");

    Thread reg = new Thread(new Runnable() {
      public void run() {
        try {
          HFSecurity sec = null;
          for (int z = 0; z < symbol.length; z++) {
            int securityType = getSecurityType(symbol[z]);
            sec = controller.getQuote(symbol[z].tickerSymbol, "", symbol[z].exchange, "", securityType); // get
                                                                    // a
                                                                    // snapshot
                                                                    // quote
            if (sec != null) {
              HFSymbol snapshotSymbol = sec.symbol;
              Quote q = getQuote(symbol[z].tickerSymbol);

              if (q == null)
                continue;

              q.setLast(sec.lastPrice.iVal + sec.lastPrice.n / sec.lastPrice.d);
              q.setVolume(sec.volume);
              q.setAsk(sec.askPrice.iVal + sec.askPrice.n / sec.askPrice.d);
              q.setBid(sec.bidPrice.iVal + sec.bidPrice.n / sec.bidPrice.d);
              // depending on the symbol type pricesizes have to be multiplied by 100
              if(securityType == 2) {
                q.setAskSize(sec.askPriceSize);
                q.setBidSize(sec.bidPriceSize);
              }
              else {
                q.setAskSize(sec.askPriceSize * 100);
                q.setBidSize(sec.bidPriceSize * 100);
              }
              q.setOpen(sec.openPrice.iVal + sec.openPrice.n / sec.openPrice.d);
              q.setPriorClose(sec.closePrice.iVal + sec.closePrice.n / sec.closePrice.d);
              q.setDayHigh(sec.highPrice.iVal + sec.highPrice.n / sec.highPrice.d);
              q.setDayLow(sec.lowPrice.iVal + sec.lowPrice.n / sec.lowPrice.d);
              fireQuoteUpdated(symbol[z].tickerSymbol);
              controller.listenSymbol(snapshotSymbol);
            }
          }
        } catch (Exception e) {
          // Any exception stops the loop, so later symbols stay unsubscribed.
          Log.debug("HyperFeedAdapter", "register(Security[] security,String exchange):doRequest",
              "Error getting quotes from HyperFeed", e);
        }
      }
    });

    reg.start();
  }

  /* --- Remove quotes --- */

  public void unregister(Security s) throws Exception {
    // Resolves the controller symbol for the security and stops its stream. Controller errors are
    // logged and rethrown as a generic Exception that does not carry the cause.
    try {
      // getSymbol returns null when the controller knows no such symbol, and that null is passed
      // on to stopListenSymbol.
      HFSymbol snapshotSymbol = getSymbol(s);
      controller.stopListenSymbol(snapshotSymbol);
    } catch (HFException e) {
      Log.error("HyperFeedAdapter", "unregister", e);
      throw new Exception("Error removing symbol from HyperFeed");
    }
  }

  public void unregister(Security s, String exchange) throws Exception {
    // Also turns non-HF exceptions, such as runtime errors, into the same generic message.
    try {
      HFSymbol snapshotSymbol = getSymbol(s, exchange);
      controller.stopListenSymbol(snapshotSymbol);
    } catch (HFException e) {
      Log.error("HyperFeedAdapter", "unregister", e);
      throw new Exception("Error removing symbol from HyperFeed");
    } catch (Exception e) {
      Log.error("HyperFeedAdapter", "unregister", e);
      throw new Exception("Error removing symbol from HyperFeed");
    }
  }

  public void unregister(final Security[] symbol) throws Exception {
    // Needs the connection flag to be up, like the array register calls; the stop requests then
    // run on a new thread.
    if (!isAlive())
      throw new Exception("Error removing symbols from HyperFeed");

    Thread t = new Thread(new Runnable() {
      public void run() {
        try {
          // An HFException from any symbol stops the loop, so the symbols after it stay
          // subscribed.
          for (int z = 0; z < symbol.length; z++) {
            HFSymbol snapshotSymbol = getSymbol(symbol[z]);
            controller.stopListenSymbol(snapshotSymbol);
          }
        } catch (HFException e) {
          Log.error("HyperFeedAdapter", "unregister", e);
          // Logged twice, once generically and once with the array context; nothing reaches the
          // caller, who has already returned.
          Log.error("HyperFeedAdapter", "unregister(symbols[])", "Error removing symbol from HyperFeed", e);
        }
      }
    });

    t.start();
  }

  public void unregister(final Security[] symbol, final String exchange) throws Exception {
    if (!isAlive())
      throw new Exception("Error removing symbols from HyperFeed");

    // Catches every exception type inside the thread; the caller learns of no failure.
    Thread t = new Thread(new Runnable() {
      public void run() {
        try {
          for (int z = 0; z < symbol.length; z++) {
            HFSymbol snapshotSymbol = getSymbol(symbol[z], exchange);
            controller.stopListenSymbol(snapshotSymbol);
          }
        } catch (HFException e) {
          Log.error("HyperFeedAdapter", "unregister", e);
          Log.error("HyperFeedAdapter", "unregister(symbols[])", "Error removing symbol from HyperFeed", e);
        } catch (Exception e) {
          Log.error("HyperFeedAdapter", "unregister", e);
          Log.error("HyperFeedAdapter", "unregister(symbols[])", "Error removing symbol from HyperFeed", e);
        }
      }
    });

    t.start();
  }

  private String getQuoteFeedHost() {
    // A missing host property gives an empty string rather than null.
    return feedProperties.getProperty("QuoteServer_HOST", "");
  }

  private int getQuoteFeedPort() {
    int quoteFeedPort = DEFAULT_PORT;

    try {
      // Values that cannot be parsed fall back to 80: a QuoteServer_PORT of "abc" gives 80, and
      // "7000" gives 7000.
      quoteFeedPort =
          Integer.parseInt(feedProperties.getProperty("QuoteServer_PORT", DEFAULT_PORT + ""));
    } catch (NumberFormatException nfe) {
      quoteFeedPort = DEFAULT_PORT;
    }

    return quoteFeedPort;
  }

  private String getQuoteFeedUsername() {
    return feedProperties.getProperty("QuoteServer_username", "");
  }

  private String getQuoteFeedPassword() {
    return feedProperties.getProperty("QuoteServer_password", "");
  }
  
  /**
   * Reads LOG_LEVEL and uses 3 when it is absent or not an integer; startController turns on SDK
   * logging only for values above 0.
   */
  private int getLogLevel(){
    int logLevel = 3;
    
    try{
      logLevel = Integer.parseInt(feedProperties.getProperty("LOG_LEVEL", "3"));
    }catch(NumberFormatException nfe){
      logLevel = 3;
    }
    
    return logLevel;
  }
  
  /**
   * Creates a new controller on every call and stores it in the static field, replacing any
   * controller an earlier connect made, for every instance.
   */
  private void startController(){
    controller = new HFController();
    int logLevel =  getLogLevel();
    // A level of 0 or less leaves controller logging unset; otherwise the level and the dbview.out
    // file name are passed to setLog.
    if (logLevel > 0){
      controller.setLog(logLevel, "dbview.out");
    }    
  }
  
  /**
   * Returns the shared controller, which is null until the first connect.
   */
  public static HFControllerInterface getHFController(){
    return controller;
  }
  
  /**
   * Tries a normal login. A password-set error moves on to secondAttempt, a duplicate login logs
   * out the earlier session and retries, and any other HFException sets successfulConnect false.
   * connected becomes true only when a connect call returns.
   */
  private void firstAttempt(){
    try{
      controller.connect(ipaddress, port, username, password);
      connected = SUCCESS;
    }catch(HFSetPasswordException sfpe){
      Log.error("HyperfeedAdapter", "firstAttempt", sfpe);
      Log.debug("HyperfeedAdapter", "firstAttempt", "Attempting reconnect with set password");
      secondAttempt();
    }catch(HFDuplicateLoginException dle){
      Log.error("HyperfeedAdapter", "firstAttempt", dle);
      Log.debug("HyperfeedAdapter", "firstAttempt", "Logging out previous connection and attempting reconnect");
      try{
        controller.logoutPrevConnection();
        // A recursive retry after logging out the previous session; each further duplicate-login
        // error repeats this step.
        firstAttempt();
      }catch(HFException hfe){
        Log.error("HyperfeedAdapter", "firstAttempt", hfe);
        // Sets the flag that lets reConnect try again later; connected stays false, so connect
        // throws.
        successfulConnect = FAILURE;
      }      
    }catch(HFException hfe){
      Log.error("HyperfeedAdapter", "firstAttempt", hfe);
      successfulConnect = FAILURE;
    }
  }
  
  /**
   * Logs in through connectWithSetPassword with the same credentials. A duplicate login here logs
   * out the other session and goes back to firstAttempt, not to this method.
   */
  private void secondAttempt(){
    try{
      controller.connectWithSetPassword(ipaddress, port, username, password);
      connected = SUCCESS;
    }catch(HFDuplicateLoginException dle){
      Log.error("HyperfeedAdapter", "secondAttempt", dle);
      Log.debug("HyperfeedAdapter", "secondAttempt", "Logging out previous connection and attempting reconnect");
      try{
        controller.logoutPrevConnection();
        firstAttempt();
      }catch(HFException hfe){
        Log.error("HyperfeedAdapter", "secondAttempt", hfe);
        successfulConnect = FAILURE;
      }
    }catch (HFException hfe){
      Log.error("HyperfeedAdapter", "secondAttempt", hfe);
      successfulConnect = FAILURE;
    }
  }
  
  /**
   * Must run after a successful login, and connect calls it only once connected is true. Each
   * handler keeps this adapter so it can reach getQuote and fireQuoteUpdated. A failure while
   * installing handlers is only logged, so connect still returns normally.
   */
  private void startMessageHandlers(){
    quoteMsgHandler = new QuoteMsgHandler(this);
    tradeMsgHandler = new TradeMsgHandler(this);
    summaryMsgHandler = new SummaryMsgHandler(this);
    try {
      controller.setQuoteMsgHandler(quoteMsgHandler);
      controller.setTradeMsgHandler(tradeMsgHandler);
      controller.setLSSummaryMsgHandler(summaryMsgHandler);
    } catch (HFException e) {
      Log.error("HyperFeedAdapter", "setMessageHandlers", e);
    }

    // Registers this adapter for status callbacks, which drive the connected flag through
    // serverUpdate.
    controller.listenServerStatusUpdate(this);
  }

  /**
   * Copies settings, builds a new controller, resets both flags, tries to log in, and installs
   * handlers only if login succeeded. A failed login throws and leaves successfulConnect false, so
   * reConnect will try again with the same properties.
   */
  public void connect(Properties feedProperties) throws Exception {
    this.feedProperties = feedProperties;
    ipaddress = getQuoteFeedHost();
    port = getQuoteFeedPort();
    username = getQuoteFeedUsername();
    password = getQuoteFeedPassword();
    startController();
    // Reset before each attempt so that a true value left by an earlier session cannot hide a
    // failed login.
    connected = FAILURE;
    successfulConnect = SUCCESS;
    firstAttempt();
    if(!connected)
      throw new Exception("Failed to connect to HyperFeed Server.");
    startMessageHandlers();
  }

  /**
   * Logs out the shared controller and marks the adapter disconnected, but keeps the controller
   * object. A logout error is rethrown with a fixed message and no cause.
   */
  public void stop() throws Exception {
    try {
      if(controller != null){
        controller.logout(); 
        connected = FAILURE;
      }
    } catch (HFException e) {
      throw new Exception("Aldavio failed to logout from the hyperfeed session");
    }
  }

  /**
   * Reconnects only after a login path has reported failure. While successfulConnect is true,
   * including after a server-reported disconnect, it does nothing.
   */
  public void reConnect() throws Exception {
    if(!successfulConnect)
      connect(feedProperties);
  }

  /**
   * Copies server status into connected. Codes 100, 102 and 104 log an error and mark the feed
   * down, 101 logs and marks it up, 103 and 105 mark it up without logging, and any other code
   * leaves the flag as it is. These updates never touch successfulConnect.
   */
  public void serverUpdate(HFServerStatusUpdate update) {
    switch (update.status) {      
      case 100:
        Log.error("HyperFeedAdapter", "serverUpdate", "ServerReconnecting");
        connected = FAILURE;
        break;
      case 101:
        Log.debug("HyperFeedAdapter", "serverUpdate", "ServerReconnected");
        connected = SUCCESS;
        break;
      case 102:
        Log.error("HyperFeedAdapter", "serverUpdate", "AllServersDown");
        connected = FAILURE;
        break;
      case 103:
        connected = SUCCESS;
        break;
      case 104:
        Log.error("HyperFeedAdapter", "serverUpdate", "ListenDataReconnecting");
        connected = FAILURE;
        break;        
      case 105:
        connected = SUCCESS;
        break;
    }
  }
  
  /**
   * Checked by the array register and unregister methods before they start their threads.
   */
  public boolean isAlive(){
    return connected;
  }

  private void stopListenServerUpdates() {
    controller.listenServerStatusUpdate(this);
  }

  /*------- Security Information ------*/
  public double getBid(String symbol) throws Exception {
    // Each getter requests a fresh snapshot with null exchange arguments and type 0 instead of
    // reading the Quote. Any failure, including a null snapshot, becomes a generic Exception with
    // no cause, so the -1 starting value is never returned.
    double bid = -1.0;
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      bid = sec.bidPrice.iVal + sec.bidPrice.n / sec.bidPrice.d;
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return bid;
  }

  public double getAsk(String symbol) throws Exception {
    double ask = -1.0;
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      ask = sec.askPrice.iVal + sec.askPrice.n / sec.askPrice.d;
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return ask;
  }

  public int getBidSize(String symbol) throws Exception {
    // Returns the raw snapshot size, without the scaling by 100 that register and the handlers
    // apply to types other than 2.
    int sz = -1;
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      sz = sec.bidPriceSize;
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return sz;
  }

  public int getAskSize(String symbol) throws Exception {
    int sz = -1;
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      // Returns the unscaled size, the same as getBidSize.
      sz = sec.askPriceSize;
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return sz;
  }

  public double getLast(String symbol) throws Exception {
    double last = -1.0;
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      last = sec.lastPrice.iVal + sec.lastPrice.n / sec.lastPrice.d;
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return last;
  }

  public long getVolume(String symbol) throws Exception {
    long vol = -1;
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      // Returns the snapshot's volume directly.
      vol = sec.volume;
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return vol;
  }

  public double getAsNumber(String symbol, String fieldName) throws Exception {
    double fieldValue = -1.0;
    try {
      // Parses the text from getAsText. A field that is not a String, or text that is not a
      // number, comes back as the same generic Exception.
      fieldValue = Double.parseDouble(getAsText(symbol, fieldName));
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return fieldValue;
  }

  public String getAsText(String symbol, String fieldName) throws Exception {
    String fieldValue = "";
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      // Takes the snapshot's runtime class rather than the cached hfSecurityClass.
      Class c = sec.getClass();
      Field secField = c.getField(fieldName);
      // The cast requires a String field: a field of another type throws ClassCastException, a
      // missing one throws NoSuchFieldException, and both become the generic Exception below.
      fieldValue = (String) secField.get(sec);
    } catch (HFException e) {
      throw new Exception("Error getting info from HyperFeed");
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return fieldValue;
  }

  public double getDayLow(String symbol) throws Exception {
    double low = -1.0;
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      low = sec.lowPrice.iVal + sec.lowPrice.n / sec.lowPrice.d;
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return low;
  }

  public double getDayHigh(String symbol) throws Exception {
    double high = -1.0;
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      high = sec.highPrice.iVal + sec.highPrice.n / sec.highPrice.d;
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return high;
  }

  public double getOpen(String symbol) throws Exception {
    double open = -1.0;
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      open = sec.openPrice.iVal + sec.openPrice.n / sec.openPrice.d;
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return open;
  }

  public double getPriorClose(String symbol) throws Exception {
    double pClose = -1.0;
    try {
      HFSecurity sec = controller.getQuote(symbol, null, null, null, 0);
      pClose = sec.closePrice.iVal + sec.closePrice.n / sec.closePrice.d;
    } catch (Exception e) {
      throw new Exception("Error getting info from HyperFeed");
    }

    return pClose;
  }

  public OrderedQuoteBook getLevel2(String ticker) throws Exception {
    Level2Data tuple;
    Vector marketMakers;
    HFMarketMaker mmkr;
    int i;
    OrderedQuoteBook obook = null;
    Security s = null;
    try {
      // Uses the SecurityMaster entry when there is one, so its type and exchange reach getSymbol;
      // otherwise a bare Security built from the ticker is used.
      s = SecurityMaster.getInstance().getSecurity(ticker);
      if (s ==null){
        s = new Security(ticker);
      }
      marketMakers = controller.getMarketMakers(getSymbol(s));
      // Returns null, not an empty book, when the controller has no market-maker list.
      if(marketMakers == null)
          return obook;

      obook = new OrderedQuoteBook(ticker);
      // One Level2Data object is reused for every market maker. Its values are read back at once,
      // so only the current row is ever held.
      tuple = new Level2Data();
      tuple.setSymbol(ticker);
      for (i = 0; i < marketMakers.size(); i++) {
        mmkr = (HFMarketMaker) marketMakers.get(i);
        tuple.setAsk(mmkr.askPrice.iVal + mmkr.askPrice.n / mmkr.askPrice.d);
        // Market-maker sizes go into the book unscaled.
        tuple.setAskSize(mmkr.askPriceSize);
        tuple.setBid(mmkr.bidPrice.iVal + mmkr.bidPrice.n / mmkr.bidPrice.d);
        tuple.setBidSize(mmkr.bidPriceSize);
        tuple.setMarketMaker(mmkr.mmId);
        // Each market maker adds up to two book entries, an ask and a bid, with an empty
        // timestamp; processQuoteData drops any side whose price or size is not positive.
        processQuoteData(obook, tuple.getMarketMaker(), ticker, tuple.getAsk(), tuple.getAskSize(), "", Level2Quote.ASK);
        processQuoteData(obook, tuple.getMarketMaker(), ticker, tuple.getBid(), tuple.getBidSize(), "", Level2Quote.BID);
      }
      return obook;

    } catch (HFException e) {
      Log.error("HyperFeedAdapter", "getLevel2", e);
      // Both catch blocks log and rethrow with the ticker in the message but without the cause.
      throw new Exception("Error getting level2feel for " + ticker);
    }
    catch (Exception e){
      Log.error("HyperFeedAdapter", "getLevel2", e);
      throw new Exception("Error getting level2feel for " + ticker);
    }

  }

  protected void processQuoteData(OrderedQuoteBook obook,String mmkr, String ticker,
      double price, int size, String dtTm, int side) {
    // Keeps an entry only when both price and size are positive: a bid of 10.5 with size 0 is
    // ignored, and so is any price of 0.
    if(!(price > 0.0 && size > 0 && price != -1 && size != -1))
      return;
    // Any side value other than ASK is treated as a bid.
    if (side == Level2Quote.ASK) {
      obook.updateAskQuote(dtTm, mmkr, ticker, price, size);
    }
    else {
      obook.updateBidQuote(dtTm, mmkr, ticker, price, size);
    }
  }

  /**
   * Writes one market-maker row to standard output, using each price's fVal.
   */
  private void print(HFMarketMaker hfmm) {
    System.out.print("MarketMaker:" + hfmm.symbol.symbol + "|");
    System.out.print("ask=" + hfmm.askPrice.fVal + ",");
    System.out.print(hfmm.askPriceSize + "|");
    System.out.print("bid=" + hfmm.bidPrice.fVal + ",");
    System.out.print(hfmm.bidPriceSize + "|");
    System.out.println("MMID=" + hfmm.mmId);
  }

  /**
   * Price objects are printed by string concatenation, so their text comes from those classes'
   * toString.
   */
  private void print(HFSecurity hfs) {
    StringBuffer sb = new StringBuffer();
    sb.append("Security:" + hfs.symbol.symbol + "|");
    sb.append("ask=" + hfs.askPrice + ",");
    sb.append(hfs.askPriceSize + "|");
    sb.append("bid=" + hfs.bidPrice + ",");
    sb.append(hfs.bidPriceSize + "|");
    sb.append("last=" + hfs.lastPrice + ",");
    sb.append(hfs.lastPriceSize + "|");
    sb.append("Volume=" + hfs.volume);
    System.out.println(sb.toString());
  }

  /**
   * Sizes are printed multiplied by 100 whatever the security type.
   */
  private void print(HFQuoteUpdate qu) {
    StringBuffer sb = new StringBuffer();
    sb.append("Quote:" + qu.symbol.symbol + "|");
    sb.append("ask=" + qu.askPrice + ",");
    sb.append(qu.askSize * 100 + "|");
    sb.append("bid=" + qu.bidPrice + ",");
    sb.append(qu.bidSize * 100);
    System.out.println(sb.toString());
  }

  private void print(HFTradeUpdate tu) {
    StringBuffer sb = new StringBuffer();
    sb.append("Trade:" + tu.symbol.symbol + "|");
    sb.append("Px=" + tu.price + ",");
    sb.append(tu.size + "|");
    sb.append("Vol=" + tu.volume);
    System.out.println(sb.toString());
  }

  /**
   * Builds the same text as print(HFQuoteUpdate), but returns it instead of printing it.
   */
  private String update(HFQuoteUpdate qu) {
    StringBuffer sb = new StringBuffer();
    sb.append("Quote:" + qu.symbol.symbol + "|");
    sb.append("ask=" + qu.askPrice + ",");
    sb.append(qu.askSize * 100 + "|");
    sb.append("bid=" + qu.bidPrice + ",");
    sb.append(qu.bidSize * 100);

    return sb.toString();
  }

  /**
   * Builds the same text as print(HFTradeUpdate) and returns it.
   */
  private String update(HFTradeUpdate tu) {
    StringBuffer sb = new StringBuffer();
    sb.append("Trade:" + tu.symbol.symbol + "|");
    sb.append("Px=" + tu.price + ",");
    sb.append(tu.size + "|");
    sb.append("Vol=" + tu.volume);
    return sb.toString();
  }

  /**
   * Reads tickers one per line from a fixed local file, wraps each in a Security and builds an
   * adapter, which connects with default settings and registers them.
   */
  public static void main(String[] args) {
    String filename = "c:\\ProgramTrading\\PTS\\quote\\Ndq100.txt";
    BufferedReader input = null;
    ArrayList al = null;
    try {
      input = new BufferedReader(new FileReader(filename));
      String line = null;
      al = new ArrayList();
      // Every line becomes a Security, blank lines included.
      while (( line = input.readLine()) != null)
        al.add(new Security(line));
      // The adapter is not kept. The registration thread it starts is not a daemon thread, so the
      // JVM stays up at least until that loop ends.
      HyperFeedAdapter hfa = new HyperFeedAdapter(al);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The reader is closed in finally, whether or not reading and connecting succeeded.
      if (input != null) {
        try {
          input.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  // maps the security type onto the HyperFeed security type
  private int getSecurityType(Security s) {
    // Any type code other than 2 or 3 maps to 0, which is also the type the single-field getters
    // pass.
    int securityType = 0;
    switch (s.securityType) {
      case 2 :
        securityType = 2;
        break;
      case 3 :
        securityType = 6;
        break;
    }

    return securityType;
  }

  /**
   * Resolves the controller's symbol object with the same type mapping as getSecurityType and
   * takes no snapshot; unregister and getLevel2 use it.
   */
  private HFSymbol getSymbol(Security s) {
    int securityType = 0;
    switch (s.securityType) {
      case 2 :
        securityType = 2;
        break;
      case 3 :
        securityType = 6;
        break;
    }
    // Passes empty strings for the second and fourth arguments, as the snapshot calls do.
    HFSymbol sym = controller.getSymbol(s.tickerSymbol, "", s.exchange, "", securityType);
    if (sym == null)
      return null;

    return sym;
  }

  /**
   * Resolves the symbol exactly as getSymbol(Security) does.
   */
  private HFSymbol getSymbol(Security s, String exchange) {
    int securityType = 0;
    switch (s.securityType) {
      case 2 :
        securityType = 2;
        break;
      case 3 :
        securityType = 6;
        break;
    }
    HFSymbol sym = controller.getSymbol(s.tickerSymbol, "", s.exchange, "", securityType);
    if (sym == null)
      return null;

    return sym;
  }

  /**
   * Logs and throws MethodNotImplementedException on every call.
   */
  public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
    Log.error("HyperFeedAdapter", "getLevel2QuoteAdapter()", "Method No Supported");
    throw new MethodNotImplementedException();
  }

  /**
   * Returns false on every call.
   */
  public boolean hasLevel2Data() {
    return false;
  }

  /**
   * Class objects for the reflective field lookups. The register methods and handlers load them on
   * first use and then reuse them.
   */
  static Class hfnQuoteUpdateClass;
  static Class hfnTradeUpdateClass;
  static Class hfSecurityClass;
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so the per-field catch
   * (Exception) blocks do not absorb it and it leaves the register or handler call.
   */
  static Class loadClass(String fqName){
    try {
      return Class.forName(fqName);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Applies streamed trade messages to the matching Quote. Its StringBuffers and update object are
   * reused for every message, so two messages handled at once would overwrite each other's text.
   */
  static class TradeMsgHandler extends HFTradeMsgHandler {
    StringBuffer lastX ;
    StringBuffer str;
    private final HyperFeedAdapter adapter;
    
    TradeMsgHandler(HyperFeedAdapter ad){
      adapter = ad;
      lastX = new StringBuffer();
      str = new StringBuffer();
      // tradeUpdate is inherited from HFTradeMsgHandler, and loaded reads each trade from this
      // object.
      tradeUpdate = new HFNTradeUpdate();
    }
    
    /**
     * Rebuilds the ticker from the symbol's char buffer and length, updates the Quote and fires
     * once. An exception or a null from getQuote drops the message silently.
     */
    public void loaded() {
      // Cleared first because the same buffer serves every call.
      str.setLength(0);
      str.append(tradeUpdate.symbol.symbolChars, 0, tradeUpdate.symbol.symbolCharsLen);
      String symbol = str.toString();

      Quote q = null;
      try {
        q = adapter.getQuote(symbol);
      } catch (Exception e) {
        return;
      }

      if (q == null)
        return;

      // Tags the Quote with TYPE.TRADE before any price field changes.
      q.setType(Quote.TYPE.TRADE);

      // update sec information; the flag bits mark open, high and low trades
      if ((tradeUpdate.flags & 0x20) != 0)
        q.setOpen(tradeUpdate.price.iVal + tradeUpdate.price.n / tradeUpdate.price.d);

      if ((tradeUpdate.flags & 0x80) != 0)
        q.setDayHigh(tradeUpdate.price.iVal + tradeUpdate.price.n / tradeUpdate.price.d);

      if ((tradeUpdate.flags & 0x40) != 0)
        q.setDayLow(tradeUpdate.price.iVal + tradeUpdate.price.n / tradeUpdate.price.d);

      // Last price and volume are set on every trade, whatever the flag bits say.
      q.setLast(tradeUpdate.price.iVal + tradeUpdate.price.n / tradeUpdate.price.d);
      q.setVolume(tradeUpdate.volume);

      // Type 2 sizes pass through unchanged, and other types are scaled, so a trade size of 3 is
      // stored as 300.
      if (tradeUpdate.symbol.securityType == 2) {
        q.setLastSize(tradeUpdate.size);
      } else
        // need to multiple by 100
        q.setLastSize(tradeUpdate.size * 100);
      // The exchange text is rebuilt from its own char buffer and length, reusing lastX.
      lastX.setLength(0);
      lastX.append(tradeUpdate.exchangeChars, 0, tradeUpdate.exchangeCharsLen);
      q.setLastExchange(lastX.toString());
      String[] cfields = q.getAllFields();
      if(cfields != null && cfields.length > 0){
        for(int i=0;i<cfields.length;i++){
          Object f=null;
          String val = "";
          try{
            // The same reflective copy as in register, but read from the fields of HFNTradeUpdate
            // and cached in hfnTradeUpdateClass.
            f = (hfnTradeUpdateClass != null ? hfnTradeUpdateClass : (hfnTradeUpdateClass = loadClass("hfjsdk.HFNTradeUpdate"))).getField(cfields[i]).get(tradeUpdate);
            if(f != null){
              val = adapter.getValue(f);
            }
            q.setValue(cfields[i], val);
          }catch(Exception e){
            Log.error("TradeHandler", "loaded", cfields[i] + " information not available");
          }
        }
      }
      // Fires even when some reflective fields failed, since those failures are only logged.
      adapter.fireQuoteUpdated(symbol);
    }
  }

  /**
   * Applies streamed quote messages. With the NBBO filter on, only best bid/offer values are used
   * and messages without them are dropped; with it off, the plain bid and ask are used.
   */
  static class QuoteMsgHandler extends HFQuoteMsgHandler {
    StringBuffer str;
    StringBuffer askX;
    StringBuffer bidX;
    private final HyperFeedAdapter adapter;
    
    QuoteMsgHandler(HyperFeedAdapter ad){
      adapter = ad;
      str = new StringBuffer();
      askX = new StringBuffer();
      bidX = new StringBuffer();
      // quoteUpdate is inherited from HFQuoteMsgHandler and is the object loaded reads.
      quoteUpdate = new HFNQuoteUpdate();
    }
    
    public void loaded() {
      Object f = null;
      str.setLength(0);
      str.append(quoteUpdate.symbol.symbolChars, 0, quoteUpdate.symbol.symbolCharsLen);
      String symbol = str.toString();
      Quote q = null;
      try {
        q = adapter.getQuote(symbol);
      } catch (Exception e) {
        return;
      }

      if (q == null)
        return;

      // Set before the NBBO check, so a message dropped at the next step still leaves the Quote
      // marked QUOTE, but fires no update.
      q.setType(Quote.TYPE.QUOTE);
      if (adapter.nbboFilter) {
        if (!quoteUpdate.hasBestBidOffer) {
          // Returns without calling fireQuoteUpdated, so listeners see nothing for this message.
          return;
        } else {
          // Best bid and offer prices replace the plain bid and ask in this branch.
          q.setAsk(quoteUpdate.bestOfferAskPrice.iVal + quoteUpdate.bestOfferAskPrice.n / quoteUpdate.bestOfferAskPrice.d);
          q.setBid(quoteUpdate.bestOfferBidPrice.iVal + quoteUpdate.bestOfferBidPrice.n / quoteUpdate.bestOfferBidPrice.d);

          // Follows the same size rule as snapshots: 4 best-offer lots on a security that is not
          // type 2 become 400.
          if (quoteUpdate.symbol.securityType == 2) {
            q.setAskSize(quoteUpdate.bestOfferAskSize);
            q.setBidSize(quoteUpdate.bestOfferBidSize);
          } else {
            q.setAskSize(quoteUpdate.bestOfferAskSize * 100);
            q.setBidSize(quoteUpdate.bestOfferBidSize * 100);
          }
          // Ask and bid exchange texts come from separate best-offer buffers, each bounded by its
          // own length field.
          askX.setLength(0);
          askX.append(quoteUpdate.bestOfferAskExchangeChars, 0,
              quoteUpdate.bestOfferAskExchangeCharsLen);
          q.setAskExchange(askX.toString());
          bidX.setLength(0);
          bidX.append(quoteUpdate.bestOfferBidExchangeChars, 0,
              quoteUpdate.bestOfferBidExchangeCharsLen);
          q.setBidExchange(bidX.toString());
          String[] cfields = q.getAllFields();
          if(cfields != null && cfields.length > 0){
            for(int z=0;z<cfields.length;z++){
              f = null;
              String val = "";
              try{
                // Fields are read from HFNQuoteUpdate by name, and the class is cached after the
                // first lookup.
                f = (hfnQuoteUpdateClass != null ? hfnQuoteUpdateClass : (hfnQuoteUpdateClass = loadClass("hfjsdk.HFNQuoteUpdate"))).getField(cfields[z]).get(quoteUpdate);
                if(f != null){
                  val = adapter.getValue(f);
                }
                q.setValue(cfields[z], val);
              }catch(Exception e){
                Log.error("QuoteHandler", "loaded", cfields[z] + " information not available");
              }
            }
          }
        }
      } else {
        // The plain bid and ask from the message, used only when the NBBO filter is off.
        q.setAsk(quoteUpdate.askPrice.iVal + quoteUpdate.askPrice.n / quoteUpdate.askPrice.d);
        q.setBid(quoteUpdate.bidPrice.iVal + quoteUpdate.bidPrice.n / quoteUpdate.bidPrice.d);
        if (quoteUpdate.symbol.securityType == 2) {
          q.setAskSize(quoteUpdate.askSize);
          q.setBidSize(quoteUpdate.bidSize);
        } else {
          q.setAskSize(quoteUpdate.askSize * 100);
          q.setBidSize(quoteUpdate.bidSize * 100);
        }
        askX.setLength(0);
        askX.append(quoteUpdate.askExchangeChars, 0, quoteUpdate.askExchangeCharsLen);
        q.setAskExchange(askX.toString());
        q.setBidExchange(askX.toString());

        String[] cfields = q.getAllFields();
        if(cfields != null && cfields.length > 0){
          for(int z=0;z<cfields.length;z++){
            f = null;
            String val = "";
            try{
              // Uses the same reflective copy as the NBBO branch.
              f = (hfnQuoteUpdateClass != null ? hfnQuoteUpdateClass : (hfnQuoteUpdateClass = loadClass("hfjsdk.HFNQuoteUpdate"))).getField(cfields[z]).get(quoteUpdate);
              if(f != null){
                val = adapter.getValue(f);
              }
              q.setValue(cfields[z], val);
            }catch(Exception e){
              Log.error("QuoteHandler", "loaded", cfields[z] + " information not available");
            }
          }
        }
      }
      // Reached by both branches, except when the NBBO branch drops the message.
      adapter.fireQuoteUpdated(symbol);
    }

  }

  /**
   * Applies summary messages to the Quote: open, prior close, volume, high and low. It does not
   * set the Quote type and copies no reflective fields.
   */
  static class SummaryMsgHandler extends HFLSSummaryMsgHandler {
    StringBuffer sb;
    char[] sym;
    private final HyperFeedAdapter adapter;
    
    SummaryMsgHandler(HyperFeedAdapter ad){
      adapter = ad;
      sb = new StringBuffer();
      // lsSummaryUpdate is inherited from HFLSSummaryMsgHandler.
      lsSummaryUpdate = new HFNLSSummaryUpdate();
    }
    
    public void loaded() {
      // ignore summary updates that carry an exchange code
      if (lsSummaryUpdate.symbol.exchangeCharsLen != 0
          && lsSummaryUpdate.symbol.exchangeChars[0] != ' ')
        return;

      // ignore summary updates of type 10
      if (lsSummaryUpdate.type == 10)
        return;

      // Only messages that pass both filters above reach the ticker lookup; the buffer is cleared
      // because it is shared across calls.
      sb.setLength(0);
      sb.append(lsSummaryUpdate.symbol.symbolChars, 0, lsSummaryUpdate.symbol.symbolCharsLen);
      String symbol = sb.toString();
      Quote q = null;
      try {
        q = adapter.getQuote(symbol);
      } catch (Exception e) {
        return;
      }

      if (q == null)
        return;

      // update sec information
      q.setOpen(lsSummaryUpdate.openPrice.iVal + lsSummaryUpdate.openPrice.n / lsSummaryUpdate.openPrice.d);
      q.setPriorClose(lsSummaryUpdate.closePrice.iVal + lsSummaryUpdate.closePrice.n / lsSummaryUpdate.closePrice.d);
      q.setVolume(lsSummaryUpdate.volume);      
      q.setDayHigh(lsSummaryUpdate.highPrice.iVal + lsSummaryUpdate.highPrice.n / lsSummaryUpdate.highPrice.d);
      q.setDayLow(lsSummaryUpdate.lowPrice.iVal + lsSummaryUpdate.lowPrice.n / lsSummaryUpdate.lowPrice.d);

      // Fires one update for each accepted summary, after all five fields are set.
      adapter.fireQuoteUpdated(symbol);
    }
  }
}
