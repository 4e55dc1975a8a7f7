/*
 * Feeds quotes for securities from a BlpData object into the tickers kept by AbstractQuoteAdapter,
 * and answers one-off field lookups. connect creates the BlpData object and attaches this instance
 * as its event listener; it must run before any register or get call, since those all go through
 * blpData. Registering a security puts its service symbol in securityMap, writes a snapshot of the
 * requested fields into the ticker's Quote via updateRequestData, and then subscribes for
 * streaming. Each later data event passes through updateAdviseData. Callers name fields as four
 * hex digits, converted by toInteger and toHexString.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.MethodNotImplementedException;
import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BloombergAdapter extends AbstractQuoteAdapter implements _BlpDataEvents {
    
    /**
     * Set by connect and reConnect and cleared by stop; every register, unregister and get call
     * dereferences it.
     */
    private BlpData           blpData;
    /**
     * Maps the service symbol string, such as "MSFT Equity", to its Security; register adds
     * entries, unregister removes them, and the data callback reads them, so each call is
     * synchronized by the wrapper.
     */
    private Map               securityMap    = Collections.synchronizedMap(new HashMap());
    /**
     * Last client identifier handed out by getIdentifier; it starts at 0, so the first
     * subscription gets 1.
     */
    int                       symbolIdentifier   = 0;
    boolean                   connected      = false;
    /**
     * Fields fetched as a snapshot when securities are registered without extra fields; register
     * with a fids array puts these first and appends the caller's ids after them.
     */
    int [] default_Request_fids = {
      1,    // last
      2,    // bid
      3,    // ask
      7,    // volume
      9,    // day high
      10,   // day low
      1184, // prior close
      45,   // open
      1017, // last size
      1018, // ask size
      1019  // bid size
    };
	  /**
	   * Fields streamed by the one-argument registerSymbol; the two-argument registerSymbol
	   * streams the same array it snapshots instead of this one.
	   */
	  int [] default_Advise_fids = {
	  		1,    // last
	  		2,    // bid
	  		3,    // ask
	  		7,    // volume
	  		9,    // day high
	  		10,   // day low
	  		1184, // prior close
	  		45,   // open
	  		1017, // last size
	  		1018, // ask size
	  		1019  // bid size
	  };
    
    /**
     * Multiplier applied to every last, bid and ask size, whether from a snapshot, a stream event
     * or a getter; with the default, a size of 5 is stored as 500.
     */
    int  SIZE_FACTOR = 100;

    /**
     * Lazily filled by getQuoteAsText through classForName on first use.
     */
    static Class stringClass;
    static Class numberClass;

    public BloombergAdapter() {}

    public void register(Security m) throws Exception {
        registerSymbol(new Security[]{m});
    }
    
    public void register(Security[] m) throws Exception {
      registerSymbol(m);
    }

    public void register(Security m, String[] fids) throws Exception {
      register(new Security[]{m}, fids);
    }
    
    /**
     * Builds one id array of the defaults followed by the caller's ids; with fids {"0011"} it has
     * 12 entries, the last being 17.
     */
    public void register(Security[] m, String[] fids) throws Exception {
       int[] f = new int[default_Request_fids.length + fids.length];
       for (int i = 0, n = default_Request_fids.length; i < n; i++) {
         f[i] =  default_Request_fids[i];
       }
       for (int i = 0, n = fids.length; i < n; i++) {
         // Every id is checked for length before any subscription changes, so one bad id leaves
         // existing subscriptions as they were.
         if (fids[i].length() != 4 ) {
            throw new Exception("Invalid FID: " + fids[i] + " is passed");
         }
         f[default_Request_fids.length + i] = toInteger(fids[i]);
       }

       // Dropping the old subscription first means the symbols are then subscribed once, with the
       // full combined list.
       unregisterSymbol(m);
       registerSymbol(m, f);
    }

    /**
     * The field argument is ignored by these four overloads, which behave like the matching
     * overloads without it.
     */
    public void register(Security m, String field)  throws Exception { 
      register(m);
    }
    
    public void register(Security m, String[] fids, String field) throws Exception {
      register(m, fids);
    }
    
    public void register(Security[] m, String field) throws Exception {
      register(m);
    }
    
    public void register(Security[] m, String[] fids, String field) throws Exception {
      register(m, fids);
    }
    
    public void unregister(Security m, String field) throws Exception {
        unregisterSymbol(m);
    }

    public void unregister(Security[] m, String field) throws Exception {
      unregisterSymbol(m);
    }

    /**
     * SMF_VERIFY set to "ON" in any case makes getSecuritySymbol send bare tickers; the flag is
     * read here only, so it takes effect for symbols derived after this call.
     */
    public void connect(Properties p) throws Exception {
        securityMasterEnabled = "ON".equalsIgnoreCase(p.getProperty("SMF_VERIFY", "OFF") );
        try {
          // A missing or unparsable SIZE_FACTOR leaves the current value, 100 unless set earlier.
          SIZE_FACTOR = Integer.parseInt(p.getProperty("SIZE_FACTOR","100"));
        } catch (Exception e) {}
        
        blpData = new BlpData();
        blpData.add_BlpDataEventsListener(this);
        connected = true;
    }

    /**
     * stop unsubscribes and forgets every registered security, so after this call nothing is
     * subscribed until register is called again.
     */
    public void reConnect() throws Exception {
        stop();
        blpData = new BlpData();
        blpData.add_BlpDataEventsListener(this);
        connected = true;
    }

    public void stop() throws Exception {
        if (blpData != null) {
           // The values are copied to an array first because unregisterSymbol removes entries from
           // securityMap while this loop runs.
           unregisterSymbol((Security[])securityMap.values().toArray(new Security[securityMap.size()]));
           blpData.remove_BlpDataEventsListener(this);
           blpData = null;
        }
        connected = false;
    }

    public boolean isAlive() {
        return connected;
    }

    /**
     * Reads the field as text and parses it; a null, non-numeric or non-hex value is logged and
     * yields 0 instead of an exception. Only a field whose length is not 4 throws.
     */
    public double getAsNumber(Security m, String field) throws Exception {
        if (field != null && field.length() == 4) {
           try {
               return Double.parseDouble(getQuoteAsText(m, toInteger(field)));
           } catch(Exception e) {
               Log.error("BloombergAdapter","getAsNumber", e.getMessage());
               return 0;
           }
        } else { 
          throw new Exception("Invalid FID (dataType) is passed for symbol: " + m.tickerSymbol);
        }
    }

    public double getOpen(Security m) throws Exception {
        return getQuoteAsDouble(m, 45);
    }

    public long getVolume(Security m) throws Exception {
        return getQuoteAsInteger(m, 7);
    }

    /**
     * Level-2 books are not served; this always returns null.
     */
    public OrderedQuoteBook getLevel2(String m) throws Exception {
        return null;
    }

    public double getBid(Security m) throws Exception {
        return getQuoteAsDouble(m, 2);
    }

    public double getDayLow(Security m) throws Exception {
        return getQuoteAsDouble(m, 10);
    }

    public double getDayHigh(Security m) throws Exception {
        return getQuoteAsDouble(m, 9);
    }

    /**
     * Snapshot sizes get the same SIZE_FACTOR scaling as streamed sizes, so a raw 3 reads as 300
     * with the default.
     */
    public int getAskSize(Security m) throws Exception {
        return getQuoteAsInteger(m, 1018) * SIZE_FACTOR;
    }

    public double getAsk(Security m) throws Exception {
        return getQuoteAsDouble(m, 3);
    }

    /**
     * Unlike getAsNumber, failures here propagate: a non-hex field throws from toInteger, and a
     * value that is neither a String nor a direct Number subclass comes back as null.
     */
    public String getAsText(Security m, String field) throws Exception {
       if (field != null && field.length() == 4) {
         return getQuoteAsText(m, toInteger(field));
       } else { 
         throw new Exception("Invalid FID: " + field + " is passed for symbol: " + m.tickerSymbol);
       }
    }
    
    public void unregister(Security m) throws Exception {
      unregisterSymbol(m);
    }

    public void unregister(Security[] m) throws Exception {
      unregisterSymbol(m);
    }

    public double getPriorClose(Security m) throws Exception {
        return getQuoteAsDouble(m, 1184);
    }

    public double getLast(Security m) throws Exception {
        return getQuoteAsDouble(m, 1);
    }

    public int getBidSize(Security m) throws Exception {
        return getQuoteAsInteger(m, 1019) * SIZE_FACTOR;
    }

    public int getLastSize(Security m) throws Exception {
        return getQuoteAsInteger(m, 1017) * SIZE_FACTOR;
    }

    /**
     * Only the first security and first field of each event are read; events for a symbol that is
     * no longer a key in securityMap, i.e. already unsubscribed, are ignored.
     */
    public void data(_BlpDataEventsDataEvent e) throws IOException, AutomationException {
        // The security is the service symbol used as the securityMap key; the Security it maps to
        // supplies the bare ticker that getTicker expects.
        String symbol = (String) ((Object[])e.getSecurity())[0];
        Security s = (Security)securityMap.get(symbol);
        if (s == null) {
          return;
        }
        updateAdviseData(s.tickerSymbol, ((int[])e.getFields())[0], e.getData());
    }

    /**
     * Status events are accepted and ignored.
     */
    public void status(_BlpDataEventsStatusEvent e) throws IOException, AutomationException {}

    /**
     * Symbols enter securityMap before the snapshot and subscribe calls, so data events for them
     * can be matched as soon as they arrive.
     */
    private void registerSymbol(Security[] m) throws Exception {
        Object[] symbols = new Object[m.length];
        for (int i = 0, n = m.length; i < n; i++) {
            symbols[i] = getSecuritySymbol(m[i]);
            securityMap.put(symbols[i], m[i]);
        }

        Object[] data;
        
        // The snapshot holds one Object[] per symbol, in symbol order, each holding one value per
        // field in field order; the loop pairs data[i] with m[i] through ii.
        data = (Object[]) blpData.getBLPSubscribe(symbols, default_Request_fids, null, null);
        for (int i = 0, ii = 0, n = data.length; i < n; i++) {
            updateRequestData(m[ii++].tickerSymbol, default_Request_fids, (Object[]) data[i]);
        }
        
  			// The arguments are in the order the subscribe method takes them; each call gets a new
  			// client identifier from getIdentifier.
  			Object[] params = new Object[] {
    				/*ticker*/ 				symbols,
    				/*clientIdentifier*/  	new Integer(getIdentifier()),
    				/*fields*/ 				default_Advise_fids,
    				/*overrideFields*/		null,
    				/*Options*/ 			null,
    				/*Fires Update*/		null,
    				/*Fires Request*/		null,
  			};
  			// Called by name, with the argument array, through the BlpData object rather than a
  			// typed method.
  			blpData.invokeMethodByName("subscribe", params);
    }

    /**
     * Same steps as the one-argument version, but the given fids are used both for the snapshot
     * and for the stream.
     */
    private void registerSymbol(Security[] m, int[] fids) throws Exception {
        Object[] symbols = new Object[m.length];
        for (int i = 0, n = m.length; i < n; i++) {
            symbols[i] = getSecuritySymbol(m[i]);
            securityMap.put(symbols[i], m[i]);
        }
        Object[] data;
        data = (Object[]) blpData.getBLPSubscribe(symbols, fids, null, null);
        for (int i = 0, ii = 0, n = data.length; i < n; i++) {
            updateRequestData(m[ii++].tickerSymbol, fids, (Object[]) data[i]);
        }
        
        Object[] params = new Object[] {
            /* ticker */            symbols,
            /* clientIdentifier */  new Integer(getIdentifier()),
            /* fields */            fids,
            /* overrideFields */    null,
            /* Options */           null,
            /* Fires Update */      null,
            /* Fires Request */     null
        };
        blpData.invokeMethodByName("subscribe", params);
    }

    /**
     * Only symbols present in securityMap are desubscribed, so repeated or unknown securities are
     * no-ops. Errors are logged rather than thrown, which lets the array version continue with the
     * rest. If desubscribe fails, the entry stays in the map.
     */
    private void unregisterSymbol(Security m) {
        try {
          String symbol = getSecuritySymbol(m);;
          if (securityMap.containsKey(symbol)) {
            blpData.desubscribe(symbol);
            securityMap.remove(symbol);
          }
        } catch (Exception e) {
          Log.error("BloombergAdapter","unregisterSymbol", e);
        }
    }

    private void unregisterSymbol(Security[] s) throws Exception {
      for (Security m : s) {
        unregisterSymbol(m);
      }
    }
    
    /**
     * Writes one snapshot row into the ticker's Quote: data[i] is the value for fids[i]. Known ids
     * are cast to Double or Integer. A value of another type is logged, and the loop moves on to
     * the next field.
     */
    private void updateRequestData(String symbol, int[] fids, Object[] data) {
      Ticker t = getTicker(symbol);
      if (t != null) {
        Quote q = t.getQuote();
        try {
          for (int i = 0, n = fids.length; i < n; i++) {
            switch(fids[i]) {
              case 1: // last
                try { 
                  q.setLast(((Double)data[i]).doubleValue());
                } catch (Exception e) {
                  Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
                }
                break;
              
              case 2: // bid
                try {
                 q.setBid(((Double)data[i]).doubleValue());
                } catch (Exception e) {
                  Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
                }
                break;
                
              case 3: // ask
                try {
                 q.setAsk(((Double)data[i]).doubleValue());
                } catch (Exception e) {
                  Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
                }
                break;
                
              case 7: // volume
                try {
                 q.setVolume(((Integer)data[i]).intValue());
                } catch (Exception e) {
                  Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
                }
                break;
                
              case 1184: // prior close
                try {
                 q.setPriorClose(((Double)data[i]).doubleValue());
                } catch (Exception e) {
                  Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
                }
                break;
                
              case 45: // open
                try {
                 q.setOpen(((Double)data[i]).doubleValue());
                } catch (Exception e) {
                  Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
                }
                break;
                
              case 9: // day high
                try {
                 q.setDayHigh(((Double)data[i]).doubleValue());
                } catch (Exception e) {
                  Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
                }
                break;
                
              case 10: // day low
                try {
                  q.setDayLow(((Double)data[i]).doubleValue());
                } catch (Exception e) {
                  Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
                }
                break;
    
    		    case 1017: // last size
    		          try { 
    		        	  q.setLastSize(((Integer)data[i]).intValue() * SIZE_FACTOR);
                } catch (Exception e) {
    		            Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
    		          }
                 break;
    		        	  
    		    case 1019: // bid size
    		          try { 
    		        	  q.setBidSize(((Integer)data[i]).intValue()  * SIZE_FACTOR);
                } catch (Exception e) {
    		            Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
    		          }
                 break;

    		    case 1018: // ask size
    		          try { 
    		        	  q.setAskSize(((Integer)data[i]).intValue()  * SIZE_FACTOR);
                } catch (Exception e) {
    		            Log.error("BloombergAdapter","updateRequestData","symbol: " + symbol + " fid: " + fids[i] + " data: " + data[i]);
    		          }
                  break;
    		                
              default:
                 // Ids without their own setter are stored under their four-digit hex key, so 17
                 // becomes "0011". A non-String value throws here, and the outer catch then skips
                 // the remaining fields and the update event.
                 q.setValue(toHexString(fids[i]), (String)data[i]);
                 break;
            } // END: switch(fids[i])
          } // END: for (int i = 0, n = fids.length; i < n; i++) { 
           // Listeners are notified once per snapshot, after all fields are written.
           t.fireQuoteUpdated();
        } catch (Exception e) {
          Log.error("BloombergAdapter","updateRequestData",e);
        }
      } // END: if (t != null) {
    }

    /**
     * Applies one streamed field to the ticker's Quote. A value of the wrong type for a known id
     * is dropped silently, yet listeners are still notified.
     */
    private void updateAdviseData(String symbol, int fid, Object data) {
      Ticker t = getTicker(symbol);
      if (t != null) {
        Quote q = t.getQuote();
        try {
          switch(fid) {
            case 1: // last
              try {
                q.setLast(((Double)data).doubleValue());
              } catch (Exception e) {}
              break;
              
            case 2: // bid
              try {
             q.setBid(((Double)data).doubleValue());
              } catch (Exception e) {}
              break;
            case 3: // ask
              try {
                q.setAsk(((Double)data).doubleValue());
              } catch (Exception e) {}
              break;
              
            case 7: // volume
              try {
               q.setVolume(((Integer)data).intValue());
              } catch (Exception e) {}
              break;
              
            case 1184: // prior close
              try {
               q.setPriorClose(((Double)data).doubleValue());
              } catch (Exception e) {}
              break;
              
            case 45: // open
              try {
               q.setOpen(((Double)data).doubleValue());
              } catch (Exception e) {}
              break;
              
            case 9: // day high
              try {
               q.setDayHigh(((Double)data).doubleValue());
              } catch (Exception e) {}
              break;
              
            case 10: // day low
              try {
               q.setDayLow(((Double)data).doubleValue());
              } catch (Exception e) {}
              break;
              
            case 1017: // last size
              try {
               q.setLastSize(((Integer)data).intValue() * SIZE_FACTOR);
              } catch (Exception e) {}
              break;
            
            case 1019: // bid size
              try {
               q.setBidSize(((Integer)data).intValue() * SIZE_FACTOR);
              } catch (Exception e) {}
              break;
              
            case 1018: // ask size
              try {
               q.setAskSize(((Integer)data).intValue() * SIZE_FACTOR);
              } catch (Exception e) {}
              break;
                      
            default:
               // As in updateRequestData, other ids go under their hex key; a non-String value
               // here skips the notification.
               q.setValue(toHexString(fid), (String)data);
               break;
          } // END: switch(fid)
        t.fireQuoteUpdated();
        } catch (Exception e) {
          Log.error("BloombergAdapter","updateAdviseData",e);
        } 
      } // END: if (t != null) {
    }
    
    /**
     * Synchronized so concurrent registrations never share an identifier.
     */
    private synchronized int getIdentifier() {
        return ++symbolIdentifier;
    }

    /**
     * With the flag off, the ticker gets a suffix by security type: 1 adds " Equity", 2 " Comdty",
     * 3 " Index". For example, "MSFT" of type 2 becomes "MSFT Comdty".
     */
    private String getSecuritySymbol(Security m) {
        if (securityMasterEnabled == true) {
          return m.tickerSymbol;
        } else {
          switch (m.securityType) {
            case 1:
              return m.tickerSymbol + " Equity";
            case 2:
              return m.tickerSymbol + " Comdty";
            case 3:
              return m.tickerSymbol + " Index";
          }
          // Any other security type falls back to the equity suffix.
          return m.tickerSymbol + " Equity";
        }
    }

    /**
     * Upper-case hex, left-padded with zeros to four characters: 1184 is 0x4A0 and becomes "04A0".
     * Values needing five or more digits are returned unpadded.
     */
    private String toHexString(int i) {
      String id = Integer.toHexString(i).toUpperCase();
      switch(id.length()) {
         case 1:
            return "000" + id;
         case 2:
            return "00" + id;
         case 3:
            return "0" + id;
         default:
            return id;
      }
    }

    /**
     * Reads the string as hexadecimal, so "04A0" gives 1184; toHexString reverses this for values
     * up to four digits.
     */
    private int toInteger(String s) { 
      return Integer.decode("0x" + s).intValue();
    }
                                                                             
    /**
     * Takes a fresh one-field snapshot for one symbol without consulting securityMap, so it also
     * works for unregistered securities. A value that is not a Double throws ClassCastException to
     * the caller.
     */
    private double getQuoteAsDouble(Security m, int index) throws Exception {
      String[] symbols = new String[]{getSecuritySymbol(m)};
      int[] f = new int[]{index};
      Object[] data =  (Object[]) blpData.getBLPSubscribe(symbols, f, null, null);
      return ((Double)((Object[]) data[0])[0]).doubleValue();
    }
    
    /**
     * Same as getQuoteAsDouble, but the value must be an Integer.
     */
    private int getQuoteAsInteger(Security m, int index) throws Exception {
      String[] symbols = new String[]{getSecuritySymbol(m)};
      int[] f = new int[]{index};
      Object[] data =  (Object[]) blpData.getBLPSubscribe(symbols, f, null, null);
      return ((Integer)((Object[]) data[0])[0]).intValue();
    }
    
    /**
     * Returns a String value unchanged. A value whose direct superclass is Number is turned into
     * double text, so Integer 7 gives "7.0". Anything else gives null.
     */
    private String getQuoteAsText(Security m, int index) throws Exception {
      String[] symbols = new String[]{getSecuritySymbol(m)};
      int[] f = new int[]{index};
      Object[] data = (Object[]) blpData.getBLPSubscribe(symbols, f, null, null);
      Object o = ((Object[]) data[0])[0];
      Class cls = o.getClass();
      if (cls == (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)) {
          return (String)o;
      } else if (cls.getSuperclass() == (numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass)) {
          return ((Number)o).doubleValue()+"";
      }
        return null;
    }

    /**
     * Demo run: connects with empty properties, so SMF_VERIFY is off and SIZE_FACTOR is 100. It
     * then subscribes two tickers and drops one after ten seconds.
     */
    public static void main(String[] args) {
        try {
            BloombergAdapter b = new BloombergAdapter();
            b.connect(new Properties());
            ArrayList list = new ArrayList();

            list.add(new Security("MSFT"));
            list.add(new Security("QQQ"));
            if (list.size() > 0) {
                b.register((Security[])list.toArray(new Security[list.size()]));
            }

            Thread.sleep(10000);
            // A new Security matches the earlier subscription because unregistering looks up the
            // derived symbol string, not the object.
            b.unregister(new Security("QQQ"));

            // Keeps the process alive so that streamed data events keep arriving.
            while (true) {
               Thread.sleep(10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Callers can check hasLevel2Data first to avoid this exception.
	 */
	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
		Log.error("BloombergAdapter","getLevel2QuoteAdapter()","Method No Supported");
		throw new MethodNotImplementedException();
	}
	
	/**
	 * Reports false, matching getLevel2 and getLevel2QuoteAdapter.
	 */
	public boolean hasLevel2Data() {
		return false;
	}
	
    /**
     * Turns the checked ClassNotFoundException into an error, so the lazy class lookups in
     * getQuoteAsText need no throws clause.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
