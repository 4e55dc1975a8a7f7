/*
 * Subscribes to a real-time record for one security and copies its fields into the matching quote
 * held by the adapter. Each constructor sets the fid list, optionally extended by addFids, before
 * init requests the record, because the request carries the fid array. processRecordSync applies
 * every field of the record and processUpdateComplete only the changed ones. Both look up the
 * quote by symbol on each call and fire one quote update after the loop. drop detaches from the
 * record and resume requests it again when needed; record is the shared state and is null whenever
 * no subscription is held.
 */
package com.brirador.sahara.quotefeed.evo;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Log;
import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTFieldClient;
import com.reuters.sfc.realtime.general.RTIntegerField;
import com.reuters.sfc.realtime.general.RTPriceField;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordClient;
import com.reuters.sfc.realtime.general.RTRecordService;

import java.util.ArrayList;
import java.util.Enumeration;

public class Ticker implements RTRecordClient, RTFieldClient {
	/**
	 * Field ids requested from the service; every default id has a case in processRecordSync.
	 * addFids appends to it, so it only affects a record requested afterwards.
	 */
	private int[] fids = {6, 32, 22, 25, 30, 31, 12, 13, 21, 19, 178};
	
	String symbol;
	
	/**
	 * Market suffix used by getMarket when no security master is enabled. When it is null no
	 * suffix is appended, and bare symbols of more than three characters get .O instead.
	 */
	String exchange = null;
	
	/**
	 * Current subscription; null after drop, after init finds the record inactive, or if the
	 * request threw.
	 */
	RTRecord record;
	
	AbstractQuoteAdapter adapter;
	
	Security security;
	
	public Ticker(RTRecordService service, Security security, AbstractQuoteAdapter adapter) {		
		this.adapter = adapter;
		this.security = security;
		symbol = security.tickerSymbol;
		init(service);
	}
	
	public Ticker(RTRecordService service, Security security, String exchange, AbstractQuoteAdapter adapter) {		
		this.adapter = adapter;
		this.security = security;
		symbol = security.tickerSymbol;
		this.exchange = exchange;
		init(service);
	}
	
	/**
	 * Extra fids are merged before init so the first request already asks for them.
	 */
	public Ticker(RTRecordService service, Security security, AbstractQuoteAdapter adapter, String[] fieldIDs){
		this.adapter = adapter;
		this.security = security;
		symbol = security.tickerSymbol;
		addFids(fieldIDs);
		init(service);
	}
	
	public Ticker(RTRecordService service, Security security, String exchange, AbstractQuoteAdapter adapter, String[] fieldIDs) {		
		this.adapter = adapter;
		this.security = security;
		symbol = security.tickerSymbol;
		this.exchange = exchange;
		addFids(fieldIDs);
		init(service);
	}
	
	/**
	 * Requests the record, attaches this client and applies any data already present. An inactive
	 * record is released at once so that resume can request it again. Exceptions are logged, not
	 * thrown, so a constructor completes even without a record.
	 */
	private void init(RTRecordService service){
		try {
			// use either the primary symbol if there is a Security Master running or the 
			// calculated symbol based on the exchange if not master available
			if (adapter.securityMasterEnabled) {				
				record = service.rtRecord(symbol, fids, this);
			} else {
				record = service.rtRecord(getMarket(symbol), fids, this);
			}
			record.addClient(this);
			if (record.active()) {
				if (record.hasData()) {
                    processRecordSync(record);
                } else {
                    processRecordInfo(record);
                }
			} else {
				record.dropClient(this);
				record = null;
			}
		} catch (Exception e) {
			Log.error("Evo::Ticker", "init", e);
		}
	}
	
	public void drop() {
		if (record != null) {
			record.dropClient(this);
			record = null;
		}
	}
	
	/**
	 * Appends the valid, new ids from fieldIDs to fids; fieldIDs must not be null. Example: the
	 * default fids plus {"178", "500"} give the same array with 500 added at the end.
	 */
	public void addFids(String[] fieldIDs) {
		    // filter out any invalid or duplicate FIDs		
		int[] newFids = getValidFids(fieldIDs);
			                            // add the new fids to the existing set
        int[] fullFidSet = new int[fids.length+newFids.length];
        System.arraycopy(fids,0,fullFidSet,0,fids.length);
        System.arraycopy(newFids,0,fullFidSet,fids.length,newFids.length);
        fids = fullFidSet;
	}
	
	/**
	 * Parses each string and drops any that is not an integer (logged), is already in fids, or
	 * repeats earlier input, keeping first-seen order. Example: {"6", "99", "x", "99"} yields
	 * [99].
	 */
	private int[] getValidFids(String[] fieldIDs) {
		ArrayList<Integer> nonDuplicateInvalidFids = new ArrayList<Integer>();
        int fieldCount = fieldIDs.length;
        for (int i = 0; i < fieldCount; i++) {
            boolean isDup = false;
            try {
                int value = Integer.parseInt(fieldIDs[i]);
                int currentFidsCount = fids.length;
                // find duplicate FIDs or non-number FIDs
                for (int j = 0; j < currentFidsCount; j++) {
                    if (fids[j] == value) {
                        isDup = true;
                        break;
                    }
                }
                // if not found, this is a new FID, record it
                if (!isDup && !nonDuplicateInvalidFids.contains(Integer.valueOf(value))) {
                	nonDuplicateInvalidFids.add(new Integer(value));
                }
            } catch (Exception ex) {
                Log.error("RecordUpdateClient", "getValidFids", "Invalid FID: " + fieldIDs[i], ex);
            }
        }
        
        // copy the non-duplicate FIDs into an array
        int[] newFids = new int[nonDuplicateInvalidFids.size()];
        fieldCount = newFids.length;
        for (int i = 0; i < fieldCount; i++) {
        	newFids[i] = nonDuplicateInvalidFids.get(i);
        }
        
        return newFids;
	}
	
	/**
	 * Requests the record only if none is held, using the same symbol choice as init. It attaches
	 * this client only if it is not already attached, so the client is never added twice. Unlike
	 * init it neither checks active() nor applies existing data; failures are logged.
	 */
	public void resume(RTRecordService service) {
		try {
			if (record == null) {
				if (adapter.securityMasterEnabled) {					
					record = service.rtRecord(symbol, fids, this);
				} else {
					record = service.rtRecord(getMarket(symbol), fids, this);
				}
			}
			if (!record.hasClient(this)) {
				record.addClient(this);
			}
			Log.info("Evo::Ticker", "resume", "reinitialized record for " + symbol);
		} catch (Exception e) {
			Log.error("Evo::Ticker", "resume", e);
		}
	}
	
	/**
	 * No-op; init calls it when the record has no data yet, so the quote stays untouched until a
	 * sync arrives.
	 */
	public void processRecordInfo(RTRecord record) {
		
	}
	
	/**
	 * Copies every field of the held record (this.record, not the parameter) into the quote and
	 * fires one update at the end. Any exception, including a field of the wrong type in a cast,
	 * is logged and ends the pass before the update fires.
	 */
	public void processRecordSync(RTRecord record) {
		try {
            
            if (this.record == null) {
                Log.error("Evo:Ticker", "processRecordSync", "null record for " + symbol);
                // The cast requires the adapter to be an EvoAdapter; otherwise the
                // ClassCastException is caught below.
                resume(((EvoAdapter)adapter).service);
            }
			
			// loop through every field and update client map
            Enumeration<RTField> fieldsEnum = this.record.elements();
            
            // The target quote is looked up on each call. If the adapter has no ticker for the
            // symbol, the fields are discarded and no update fires.
            com.brirador.sahara.quotefeed.Ticker t = adapter.getTicker(symbol);
            if (t == null) {
            	return;
            }
            Quote q = t.getQuote();
	        RTField field;             
            while (fieldsEnum.hasMoreElements()) {
                field = fieldsEnum.nextElement();
                
                switch (field.fid()) {
                    case 6: {
                        // last price
                        q.setLast(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 32: {
                        // volume
                        q.setVolume(((RTIntegerField)field).toLong());
                        break;
                    }
                    case 12: {
                        // high
                        q.setDayHigh(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 13: {
                        // low
                        q.setDayLow(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 178: {
                        // last size
                    	if (security.getSecurityType() == 1) {
                    		// When getSecurityType() returns 1 the size is scaled by 100, e.g. 7
                    		// becomes 700; bid size and ask size follow the same rule.
                    		q.setLastSize(((RTIntegerField)field).toInteger()*100);
                    	} else
                        	q.setLastSize(((RTIntegerField)field).toInteger());
                        break;
                    }
                    case 21: {
                        // prior close
                        q.setPriorClose(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 22: {
                        // bid price
                        q.setBid(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 25: {
                        // ask price
                        q.setAsk(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 19: {
                        // today's open
                        q.setOpen(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 30: {
                        // bid size
                    	if (security.getSecurityType() == 1) {
                    		q.setBidSize(((RTIntegerField)field).toInteger()*100);
                    	} else
                    		q.setBidSize(((RTIntegerField)field).toInteger());
                        break;
                    }
                    case 31: {
                        // ask size
                    	if (security.getSecurityType() == 1) {
                    		q.setAskSize(((RTIntegerField)field).toInteger()*100);
                    	} else
                    		q.setAskSize(((RTIntegerField)field).toInteger());
                        break;
                    }
                    default: {
                    	// Other ids, such as those added through addFids, are stored as strings
                    	// under their decimal id, but only when the quote already has a field with
                    	// that name.
                    	if (q.containsField(Integer.toString(field.fid()))) {
                    		q.setValue(Integer.toString(field.fid()), field.string());
                    	}
                    }
                }
            }
            
        	t.fireQuoteUpdated();
		} catch (Exception e) {
			Log.error("Ticker", "processRecordSync", e);
		}
	}
	
	public void processRecordStale(RTRecord record) {
		
	}
	
	public void processRecordNotStale(RTRecord record) {
		
	}
	
	public void processRecordInactive(RTRecord record) {
		
	}
	
	public void processUpdate(RTRecord record, int eventSize) {
		
	}
	
	/**
	 * Same mapping as processRecordSync, but over updatedElements(), so only fields changed in
	 * this update are applied. Prior close, open and any extra fids have no case here, so they
	 * change only on a sync.
	 */
	public void processUpdateComplete(RTRecord record) {
		try {
            // check if we still have an active RTRecord that should be
            // maintained
            if (this.record == null) {
                Log.error("Evo:Ticker", "processUpdateComplete", "null record for " + symbol);
                resume(((EvoAdapter)adapter).service);
            }
			
			// loop through every field and update client map
            Enumeration<RTField> fieldsEnum = this.record.updatedElements();
            
            com.brirador.sahara.quotefeed.Ticker t = adapter.getTicker(symbol);
            if (t == null) {
            	return;
            }
            Quote q = t.getQuote();
	        RTField field;             
            while (fieldsEnum.hasMoreElements()) {
                field = fieldsEnum.nextElement();
                
                switch (field.fid()) {
                    case 6: {
                        // last price
                        q.setLast(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 32: {
                        // volume
                        q.setVolume(((RTIntegerField)field).toLong());
                        break;
                    }
                    case 12: {
                        // high
                        q.setDayHigh(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 13: {
                        // low
                        q.setDayLow(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 178: {
                        // last size
                    	if (security.getSecurityType() == 1) {
                    		q.setLastSize(((RTIntegerField)field).toInteger()*100);
                    	} else
                        	q.setLastSize(((RTIntegerField)field).toInteger());
                        break;
                    }
                    case 22: {
                        // bid price
                        q.setBid(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 25: {
                        // ask price
                        q.setAsk(((RTPriceField)field).toDouble());
                        break;
                    }
                    case 30: {
                        // bid size
                    	if (security.getSecurityType() == 1) {
                    		q.setBidSize(((RTIntegerField)field).toInteger()*100);
                    	} else
                    		q.setBidSize(((RTIntegerField)field).toInteger());
                        break;
                    }
                    case 31: {
                        // ask size
                    	if (security.getSecurityType() == 1) {
                    		q.setAskSize(((RTIntegerField)field).toInteger()*100);
                    	} else
                    		q.setAskSize(((RTIntegerField)field).toInteger());
                        break;
                    }
                    default: {
                    }
                }
            }
            
        	t.fireQuoteUpdated();
		} catch (Exception e) {
			Log.error("Ticker", "processUpdateComplete", e);
		}
	}
	
	public void processRecordResync(RTRecord record) {
		
	}
	
	public void processResyncComplete(RTRecord record) {
		
	}
	
	public void processFieldUpdate(RTField field) {
		
	}
	
	/**
	 * Builds the service symbol when no security master is used; symbols starting with '.', '\' or
	 * '/' pass unchanged. An extension after the first dot is lowercased. For bases under four
	 * characters it is appended without the dot, otherwise with it: "AB.L" gives "ABl" and
	 * "ABCD.L" gives "ABCD.l".
	 */
	private String getMarket(String theTicker) {
	    boolean secondClassTicker = theTicker.startsWith(".") ||
	                theTicker.startsWith("\\") ||
	                theTicker.startsWith("/");

	    if (secondClassTicker) {
	        return theTicker;
	    }

	    String ticker = theTicker;
	    String tickerBase;

	    int tickerExtensionPos = ticker.indexOf('.');
	    if (tickerExtensionPos > 0) {
	        // extract market extension from ticker if it exists
	        String market = ticker.substring(tickerExtensionPos + 1);
	        tickerBase = ticker.substring(0, tickerExtensionPos);
	        // short base symbols take the extension without a separating dot
	        if (tickerBase.length() < 4) {
	            ticker = tickerBase + market.toLowerCase();
	        } else {
	            ticker = tickerBase + '.' + market.toLowerCase();
	        }
	    } else {
	        tickerBase = ticker;
	    }

	    // Without an exchange, a base of more than three characters that has no slash or backslash
	    // and does not end in a digit gets .O: "MSFT" gives "MSFT.O", while "ABC" stays "ABC".
	    // With an exchange, its uppercase form is added only if the symbol already contains a dot.
	    if (exchange == null) {
	        // first assume that all ticks without an exchange are NASDAQ stocks
	        int length = tickerBase.length();
	        if (length > 3 && tickerBase.indexOf('\\') == -1 && tickerBase.indexOf('/') == -1 && "0123456789".indexOf(tickerBase.charAt(length - 1)) < 0) {
	            ticker += ".O";
	        }
	    } else if (ticker.indexOf('.') != -1) {
	        // Add market extension of exchange to symbol
	        ticker += "." + exchange.toUpperCase();
	    }

	    return ticker;
	}

}
