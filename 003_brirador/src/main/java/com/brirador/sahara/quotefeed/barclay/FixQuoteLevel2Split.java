/*
 * Maintains one level-2 quote book per requested symbol by mapping each symbol to a vendor ticker
 * from the shared split-symbol holder for this instance's keyID. requestSymbol or register fill
 * two maps with the same Tracker, one keyed by symbol and one by vendor ticker. onData looks up
 * incoming quotes by ticker and rewrites that tracker's book, and cancelRequest removes both
 * entries. connect must run first, because keyID is used both for the ticker lookup and as the
 * quote source prefix.
 */
package com.brirador.sahara.quotefeed.barclay;

import com.brirador.base.Security;
import com.brirador.message.QuoteMessage;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.DefaultOrderedQuoteListImpl;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.split.SplitSymbolHolder;
import com.brirador.sahara.quotefeed.split.SplitSymbolItem;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;

public class FixQuoteLevel2Split
       implements ILevel2QuoteAdapter
{

   /**
    * keyID belongs to each instance and holds the name set by that instance's connect call.
    */
   static SplitSymbolHolder holder = SplitSymbolHolder.getInstance();
   String keyID = null;

   /**
    * Symbol to Tracker. Every entry is paired with one in tickerMap that points to the same
    * Tracker.
    */
   Hashtable symMap = new Hashtable();
   /**
    * Vendor ticker to Tracker. onData uses it to route incoming quotes, whose Symbol field carries
    * the vendor ticker.
    */
   Hashtable tickerMap = new Hashtable();

   /**
    * read the FixType name from the properties
    * @param props Properties of this FixType
    * @throws Exception
    */
   public void connect(Properties props) throws Exception
   {
      keyID = props.getProperty("name");
      trace("Setup for Level2 FixType="+keyID);
   }

   void cancelRequest(String symbol, int connID)
   {
      trace(" cancelRequest="+symbol);

      boolean cleanFlge = true;
      String vendorTicker = null;
      Tracker tracker = null;
      try
      {
         if(symbol != null)
         {
            // The tracker supplies the vendor ticker, which is the key for the matching tickerMap
            // entry removed below.
            tracker = (Tracker)symMap.get(symbol);
            vendorTicker = tracker.ticker;
         }
         if(cleanFlge && symbol != null)
         {
            symMap.remove(symbol);
            tickerMap.remove(vendorTicker);
         }

         //unregister with the QuoteManager
         QuoteManager.getInstance().unregister(symbol, null, null);

      }catch(Exception ex){ex.printStackTrace();}

   }

   public void onData(QuoteMessage quote)
   {
      // Source prefix for every quote this instance posts; with keyID "FX1" it is "FX1:".
      String uniName = keyID+":";
      String quoteID = quote.QuoteReqID;
      String symbol = quote.Symbol;
      String sym = null;
      boolean quoteFlg = false;

      // Quotes for tickers that were never requested, or were cancelled, are dropped here before
      // any work is done.
      if(tickerMap.get(symbol) == null) return;

      try
      {
         sym = quote.Symbol;
         Tracker tracker = (Tracker)tickerMap.get(sym);
         if(tracker == null)
         {
            return;
         }
         symbol = tracker.symbol;
         OrderedQuoteBook book = tracker.qb;
         if(book == null)
         {
            trace("No Book for Level2="+symbol);
            return;
         }
         // quoteFlg is never set to true, so both sides of the book are cleared on every quote and
         // the book holds only the levels from the latest message.
         if(! quoteFlg)
         {
            book.clearAskBook();
            book.clearBidBook();
         }

         Level2Data ld = new Level2Data();
         ld.setSymbol(tracker.symbol);
         // A NaN offer price falls back to the offer spot rate; the bid side below follows the
         // same rule.
         if(Double.isNaN(quote.OfferPx))
         {
            ld.setAsk(quote.OfferSpotRate);
         }
         else
         {
            ld.setAsk(quote.OfferPx);
         }
         // The double size is truncated to an int, so 1500.9 becomes 1500.
         ld.setAskSize(new Double(quote.OfferSize).intValue());

         if(Double.isNaN(quote.BidPx))
         {
            ld.setBid(quote.BidSpotRate);
         }
         else
         {
            ld.setBid(quote.BidPx);
         }
         ld.setBidSize(new Double(quote.BidSize).intValue());

         String mm = quote.FutSettDate;
         ld.setSource(uniName);
         ld.setMarketMaker(mm);
         // Without a FutSettDate nothing is posted, which leaves the book empty after the clears
         // above. Each side is posted only when its price is positive, under the maker key
         // uniName+mm, for example "FX1:" plus the date.
         if(mm != null && mm.length()>0)
         {
            if(ld.getBid() > 0)
               book.updateBidQuote(uniName, uniName+mm, ld.getSymbol(), ld.getBid(), ld.getBidSize());
            if(ld.getAsk() > 0)
               book.updateAskQuote(uniName, uniName+mm, ld.getSymbol(), ld.getAsk(), ld.getAskSize());
         }

      }
      catch(Exception ex)
      {
         terror("L2 "+ex.getMessage(), ex);
      }

   }

   /**
    * Returns true only when a new tracker was created. A duplicate request, an unresolved security
    * or a missing vendor symbol returns false. When security is null it is looked up from
    * SecurityMaster, and its symbol then replaces sym.
    */
   public boolean requestSymbol(Security security, String sym, boolean isComboLeg)
   {
      SplitSymbolItem item = null;
      String vSym = null;
      if(security == null) security = SecurityMaster.getInstance().getSecurity(sym);
      if(security != null) sym = security.getSymbol();
      Tracker tracker = (Tracker)symMap.get(sym);
      if(tracker != null)
      {
         trace("Request of existing quote "+sym);
         return false;
      }
      // The vendor symbol is resolved per instance, so the same symbol can map to different
      // tickers under different keyIDs.
      item = holder.getSymbol(sym, keyID);
      if(item != null)
      {
         vSym = item.getVendorSymbol();
         if(vSym != null && security != null)
         {
            trace("Added sym/ticker/QuoteReq "+sym+" <> "+vSym);
         tracker = new Tracker(vSym, security);
         symMap.put(sym, tracker);
           tickerMap.put(tracker.ticker, tracker);
      try{
        // Combo legs are tracked locally but are not registered with QuoteManager. A registration
        // failure is only traced, and the tracker stays in place.
        if(! isComboLeg) QuoteManager.getInstance().register(sym, null);
      }catch(Exception ex){trace("Failure _queFields="+sym);ex.printStackTrace();}

           return true;
         }
      }
      trace("Unable to Resolve Ticker for sym="+sym);
      return false;
   }

   /**
    * No connection is held, so there is nothing to close
    * @throws Exception
    */
   public void disconnect() throws Exception
   {
   }

   /**
    * register new symbols to be received with QuoteManager
    * @param symbols String[]
    * @throws Exception
    */
   public void register(String[] symbols) throws Exception
   {
      for(int i=0; i< symbols.length;i++)
      {
         requestSymbol(null, symbols[i], false);
      }
   }

   /**
    * register securities to be received with QuoteManager
    * @param securities Security[]
    * @throws Exception
    */
   public void register(Security[] securities) throws Exception
   {
      for(int i=0; i< securities.length;i++)
      {
         requestSymbol(null, securities[i].getSymbol(), false);
      }
   }

   /**
    * unregister securities being tracked with QuoteManager
    * @param securities Security[]
    * @throws Exception
    */
   public void unregister(Security[] securities) throws Exception
   {
      for(int i=0; i< securities.length;i++)
      {
         cancelRequest(securities[i].getSymbol(), 0);
      }
   }

   /**
    * unregister symbols being tracked
    * @param symbols String[]
    * @throws Exception
    */
   public void unregister(String[] symbols) throws Exception
   {
      for(int i=0; i< symbols.length;i++)
      {
         cancelRequest(symbols[i], 0);
      }
   }

   public OrderedQuoteBook getQuoteBook(String symbol)
   {
      Tracker t = (Tracker)symMap.get( symbol );

      if(t == null)
      {
         trace("Unknown QuoteBook="+symbol);
         // An unknown symbol triggers a request but still returns null here, so a caller gets the
         // book only on a later call after the request succeeds.
         requestSymbol(null, symbol, false);
         return null;
      }
      else
         return t.qb;
   }

   public OrderedQuoteList createOrderQuoteList(Comparator comparator, int qlType)
   {
      return new DefaultOrderedQuoteListImpl(comparator, qlType);
   }

   static void trace(String msg)
   {
      // Frame 1 is the caller of trace, so the log names the method that asked for the trace
      // rather than trace itself.
      StackTraceElement [] stack = new Throwable().getStackTrace();
      StackTraceElement current  = stack [1];
      Log.debug(current.getClassName(), current.getMethodName()+"<"+current.getLineNumber()+">",msg);
   }

   static void terror(String msg, Exception ex)
   {
      // Frame 0 of the exception is where it was thrown, which can be deeper than the method that
      // caught it. The message goes both to standard output and to the error log.
      StackTraceElement[]stack = ex.getStackTrace();
      StackTraceElement current  = stack [0];
      System.out.println(current.getMethodName()+"<"+current.getLineNumber()+"> "+msg);
      Log.error(current.getClassName(), current.getMethodName()+"<"+current.getLineNumber()+">",msg);
   }

   /**
    * Holds one requested symbol: its vendor ticker, the Security and a fresh OrderedQuoteBook
    * named by the security's symbol. The two-argument constructor reads sec.getSymbol(), so sec
    * must be non-null.
    */
   public class Tracker
   {
      public String ticker = "";
      public String symbol = "";
      public int count = 0;
      public OrderedQuoteBook qb = null;
      public Security sec = null;
      public Tracker(){}
      public Tracker(String ticker, Security sec)
      {
         this.sec = sec;
         this.ticker = ticker;
         symbol = sec.getSymbol();
      qb = new OrderedQuoteBook(symbol);
      }
   }


}
