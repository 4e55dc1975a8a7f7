/*
 * Turns real-time record callbacks for one chain element into Level2Data quotes and pushes them
 * into a shared OrderedQuoteBook. Sync and update-complete callbacks both run processRecord, which
 * clears a shared log buffer and then branches on the book's isOrderBook flag. The order-book path
 * fills ten per-level quotes from fixed field ids. The quote-book path fills one quote keyed by
 * market maker and source. Both paths append each field as name=value to the same buffer, trace
 * it, and then update the book while holding the book's monitor.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.reuters.sfc.realtime.chains.general.ChainElementRecordClient;
import com.reuters.sfc.realtime.chains.general.RecordChainElement;
import com.reuters.sfc.realtime.general.RTAlphanumericField;
import com.reuters.sfc.realtime.general.RTDateTimeField;
import com.reuters.sfc.realtime.general.RTEnumeratedField;
import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTIntegerField;
import com.reuters.sfc.realtime.general.RTNumericField;
import com.reuters.sfc.realtime.general.RTPriceField;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordService;

public class ChainTickerRecordClient extends ChainElementRecordClient {
	private final String classname = "ChainTickerRecordClient";
    /**
     * Target of every quote update. Its symbol labels each quote, its isOrderBook flag picks the
     * parsing path, and the object itself is the lock taken around each update.
     */
    private OrderedQuoteBook book;
    /**
     * Reused on every record. processRecord empties it first, then it collects one comma-separated
     * trace line: book symbol, record symbol, then name=value for each field found.
     */
    StringBuffer buffer = new StringBuffer();	
	/**
	 * Scratch builder that getValue reuses for date and time text. It is emptied before each use,
	 * so its text is only valid until the next getValue call.
	 */
	private StringBuffer sb = new StringBuffer();

    /**
     * The book is assigned before initRTRecordClient runs, so processRecord, which reads book,
     * finds it set for any record callback that follows the binding of the chain element and field
     * names.
     */
    public ChainTickerRecordClient(OrderedQuoteBook book,RecordChainElement chain_element, String[] fields, RTRecordService service){
    	super(service);
    	this.book = book;
        super.initRTRecordClient(chain_element,fields);
    }

	/**
	 * Only traces the removed element and hands it to the superclass. The book is not changed
	 * here.
	 */
	public void processChainElementRemoved(RecordChainElement chain_element){
		Trace.trace("Chain element was removed for "+chain_element.toString());
		super.processChainElementRemoved(chain_element);
	}

	/**
	 * Returns early when isSameRecord reports no change. Otherwise it traces one of three cases
	 * and then delegates. With no record yet, it logs an assignment. If the element's value is
	 * empty, it logs a removal. Otherwise it logs a reassignment from the old symbol to the new
	 * value; for example, a current record of AAA and a value of BBB logs "reassigned from AAA to
	 * BBB".
	 */
	public void processChainElementUpdate(RecordChainElement chain_element) {
 		if(isSameRecord(chain_element))return;
     	if(_record == null){
     		Trace.trace("RecordClient assigned to "+chain_element.value());
     	} else if(chain_element.value().equals("")){
     		Trace.trace("RecordClient for "+_record.symbol()+" removed");
     	} else {
     		Trace.trace("RecordClient reassigned from "+_record.symbol()+" to "+chain_element.value());
     	}
    	super.processChainElementUpdate(chain_element);
		
	}

	/**
	 * Delegates only. This client makes no change to the book when a record goes inactive.
	 */
	public void processRecordInactive(RTRecord rt_record){
		super.processRecordInactive(rt_record);
	}

	/**
	 * The superclass handles the sync first; then the full record text is traced and its fields
	 * are parsed exactly as for an update.
	 */
	public void processRecordSync(RTRecord rt_record){
		super.processRecordSync(rt_record);
		Trace.trace(rt_record.text());
		processRecord(rt_record);
	}
		
	/**
	 * Same sequence as processRecordSync, so a refresh and an incremental update reach the book by
	 * the same route.
	 */
	public void processUpdateComplete(RTRecord rt_record){
		super.processUpdateComplete(rt_record);
		Trace.trace(rt_record.text());
		processRecord(rt_record);
	}
	
	/**
	 * Shared entry for sync and update. The datum built here carries the book symbol but is used
	 * only on the quote-book path; the order-book path builds its own ten quotes.
	 */
	private void processRecord(RTRecord rt_record){
		Level2Data datum = new Level2Data();
		datum.setSymbol(book.getSymbol());
		String source = null;
		// Clearing here keeps the previous record's fields out of this record's trace line.
		buffer.setLength(0);
		Trace.trace("buffer is " + (buffer!=null ? buffer : null));
		Trace.trace("book is " + (book!=null ? book.getSymbol() : null));
		buffer.append(book.getSymbol());
		buffer.append(",");
		buffer.append(rt_record.symbol());
		buffer.append(",");
		String elementValue = null;
		// The chain element value is read only for tracing. Any exception is caught and logged, so
		// a missing element never stops the record from reaching the book.
		try {
			elementValue = chainElement().value();
			Trace.trace("Sym="+rt_record.symbol()+" ElemValue="+elementValue);
		} catch (Exception e){
			Trace.trace("What happened to chain????");
		}
		if(book.isOrderBook()){
			processOpenBook(rt_record);
		} else {
			processQuoteBook(rt_record, datum);
		}
	}
	
	/**
	 * Builds ten quotes, where index n holds level n+1. Each bid or ask price field sets that
	 * level's price and also sets its market maker and source to the level number as text. For
	 * example, fid 443 sets index 2's ask and marks it "3". Size fields set only the size. Levels
	 * with no fields in the record keep the defaults of a fresh Level2Data, and all ten quotes are
	 * still sent to the book.
	 */
	private void processOpenBook(RTRecord rt_record){
		//TODO it is presumed we will always get 10 quotes from an orderbook
		//this may not always be true
		Level2Data[] datum = new Level2Data[10]; 
		//allocate the quotes
		for(int ii=0;ii<datum.length;ii++) datum[ii]= new Level2Data();
		int field_id;
        // Walks the configured field names in order and looks each one up by name in the record.
        for(int ii=0;ii<_fields.length;ii++){
			RTField field = rt_record.fieldByName(_fields[ii]);
			// A configured field that is absent from this record is traced and skipped, so the
			// matching level value stays at its default.
			if(field == null){
				Trace.trace(_fields[ii]+" is null");
			} else {
				field_id = field.fid();
				// Levels 1–5 come from fids 436–445 for prices (bids 436–440, asks 441–445) and
				// 730–739 for sizes (bid sizes 730–734, ask sizes 735–739).
				switch(field_id){
					//This is the big block for the array of orderbook levels
					case 436: //bid price, level 1
						datum[0].setBid(getPrice(rt_record, field_id));
						datum[0].setMarketMaker("1");
						datum[0].setSource("1");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[0].getBid());
						buffer.append(",");
						break; 
					// For bid levels 2 to 10, the trace shows the field rendered by getValue
					// rather than the stored double, so the text can differ in format from the ask
					// entries.
					case 437: //bid price, level 2
						datum[1].setBid(getPrice(rt_record, field_id));
						datum[1].setMarketMaker("2");
						datum[1].setSource("2");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break; 
					case 438: //bid price, level 3
						datum[2].setBid(getPrice(rt_record, field_id));
						datum[2].setMarketMaker("3");
						datum[2].setSource("3");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break; 
					case 439: //bid price, level 4
						datum[3].setBid(getPrice(rt_record, field_id));
						datum[3].setMarketMaker("4");
						datum[3].setSource("4");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break; 
					case 440: //bid price, level 5
						datum[4].setBid(getPrice(rt_record, field_id));
						datum[4].setMarketMaker("5");
						datum[4].setSource("5");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break; 
					case 441: //ask price, level 1
						datum[0].setAsk(getPrice(rt_record, field_id));
						datum[0].setMarketMaker("1");
						datum[0].setSource("1");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[0].getAsk());
						buffer.append(",");
						break; 
					case 442: //ask price, level 2
						datum[1].setAsk(getPrice(rt_record, field_id));
						datum[1].setMarketMaker("2");
						datum[1].setSource("2");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[1].getAsk());
						buffer.append(",");
						break; 
					case 443: //ask price, level 3
						datum[2].setAsk(getPrice(rt_record, field_id));
						datum[2].setMarketMaker("3");
						datum[2].setSource("3");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[2].getAsk());
						buffer.append(",");
						break; 
					case 444: //ask price, level 4
						datum[3].setAsk(getPrice(rt_record, field_id));
						datum[3].setMarketMaker("4");
						datum[3].setSource("4");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[3].getAsk());
						buffer.append(",");
						break; 
					case 445: //ask price, level 5
						datum[4].setAsk(getPrice(rt_record, field_id));
						datum[4].setMarketMaker("5");
						datum[4].setSource("5");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[4].getAsk());
						buffer.append(",");
						break; 
					// Sizes are stored as received here, whereas the quote-book path multiplies
					// them by 100.
					case 730: //bid size, level 1
						datum[0].setBidSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[0].getBidSize());
						buffer.append(",");
						break;
					case 731: //bid size, level 2
						datum[1].setBidSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[1].getBidSize());
						buffer.append(",");
						break;
					case 732: //bid size, level 3
						datum[2].setBidSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[2].getBidSize());
						buffer.append(",");
						break;
					case 733: //bid size, level 4
						datum[3].setBidSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[3].getBidSize());
						buffer.append(",");
						break;
					case 734: //bid size, level 5
						datum[4].setBidSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[4].getBidSize());
						buffer.append(",");
						break;
					case 735: //ask size, level 1
						datum[0].setAskSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[0].getAskSize());
						buffer.append(",");
						break;
					case 736: //ask size, level 2
						datum[1].setAskSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[1].getAskSize());
						buffer.append(",");
						break;
					case 737: //ask size, level 3
						datum[2].setAskSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[2].getAskSize());
						buffer.append(",");
						break;
					case 738: //ask size, level 4
						datum[3].setAskSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[3].getAskSize());
						buffer.append(",");
						break;
					case 739: //ask size, level 5
						datum[4].setAskSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[4].getAskSize());
						buffer.append(",");
						break;
					// Levels 6–10 come from a second fid block, 2407–2426, in the same order as
					// levels 1–5: bid prices, ask prices, bid sizes, ask sizes.
					case 2407: //bid price, level 6
						datum[5].setBid(getPrice(rt_record, field_id));
						datum[5].setMarketMaker("6");
						datum[5].setSource("6");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break; 
					case 2408: //bid price, level 7
						datum[6].setBid(getPrice(rt_record, field_id));
						datum[6].setMarketMaker("7");
						datum[6].setSource("7");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break; 
					case 2409: //bid price, level 8
						datum[7].setBid(getPrice(rt_record, field_id));
						datum[7].setMarketMaker("8");
						datum[7].setSource("8");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break; 
					case 2410: //bid price, level 9
						datum[8].setBid(getPrice(rt_record, field_id));
						datum[8].setMarketMaker("9");
						datum[8].setSource("9");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break; 
					case 2411: //bid price, level 10
						datum[9].setBid(getPrice(rt_record, field_id));
						datum[9].setMarketMaker("10");
						datum[9].setSource("10");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break; 
					case 2412: //ask price, level 6
						datum[5].setAsk(getPrice(rt_record, field_id));
						datum[5].setMarketMaker("6");
						datum[5].setSource("6");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[5].getAsk());
						buffer.append(",");
						break; 
					case 2413: //ask price, level 7
						datum[6].setAsk(getPrice(rt_record, field_id));
						datum[6].setMarketMaker("7");
						datum[6].setSource("7");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[6].getAsk());
						buffer.append(",");
						break; 
					case 2414: //ask price, level 8
						datum[7].setAsk(getPrice(rt_record, field_id));
						datum[7].setMarketMaker("8");
						datum[7].setSource("8");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[7].getAsk());
						buffer.append(",");
						break; 
					case 2415: //ask price, level 9
						datum[8].setAsk(getPrice(rt_record, field_id));
						datum[8].setMarketMaker("9");
						datum[8].setSource("9");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[8].getAsk());
						buffer.append(",");
						break; 
					case 2416: //ask price, level 10
						datum[9].setAsk(getPrice(rt_record, field_id));
						datum[9].setMarketMaker("10");
						datum[9].setSource("10");
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[9].getAsk());
						buffer.append(",");
						break; 
					case 2417: //bid size, level 6
						datum[5].setBidSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[5].getBidSize());
						buffer.append(",");
						break;
					case 2418: //bid size, level 7
						datum[6].setBidSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[6].getBidSize());
						buffer.append(",");
						break;
					case 2419: //bid size, level 8
						datum[7].setBidSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[7].getBidSize());
						buffer.append(",");
						break;
					case 2420: //bid size, level 9
						datum[8].setBidSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[8].getBidSize());
						buffer.append(",");
						break;
					case 2421: //bid size, level 10
						datum[9].setBidSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[9].getBidSize());
						buffer.append(",");
						break;
					case 2422: //ask size, level 6
						datum[5].setAskSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[5].getAskSize());
						buffer.append(",");
						break;
					case 2423: //ask size, level 7
						datum[6].setAskSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[6].getAskSize());
						buffer.append(",");
						break;
					case 2424: //ask size, level 8
						datum[7].setAskSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[7].getAskSize());
						buffer.append(",");
						break;
					case 2425: //ask size, level 9
						datum[8].setAskSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[8].getAskSize());
						buffer.append(",");
						break;
					case 2426: //ask size, level 10
						datum[9].setAskSize(getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum[9].getAskSize());
						buffer.append(",");
						break;
					// Fields that are not level fields only appear in the trace line; they never
					// touch the quotes.
					default:
						//Block for non Level2 fields
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break;
				}
			}
		}
		Trace.trace(buffer.toString());
		//Push level2 data into the OrderedQuoteBook for processing
		synchronized (book){
			//TODO it is assumed we will always receive 10 quotes
			book.updateBidQuote(book.getSymbol(),datum);		
			book.updateAskQuote(book.getSymbol(),datum);		
		}
	}

	/**
	 * Fills the single datum from one record. Prices come from fids 22 and 25, sizes from 30 and
	 * 31, market maker from 212 and source from 213, with the last two as text from getValue.
	 * Fields that are absent are skipped, which leaves the datum's defaults in place.
	 */
	private void processQuoteBook(RTRecord rt_record, Level2Data datum){
		int field_id;
        for(int ii=0;ii<_fields.length;ii++){
			RTField field = rt_record.fieldByName(_fields[ii]);
			if(field == null){
				Trace.trace(_fields[ii]+" is null");
			} else {
				field_id = field.fid();
				switch(field_id){
					case 22: //BID
						datum.setBid(getPrice(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum.getBid());
						buffer.append(",");
						break; 
					case 25: //ASK
						datum.setAsk(getPrice(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum.getAsk());
						buffer.append(",");
						break; 
					case 30: //BID_SIZE
						// The raw size is multiplied by 100; for example, a BID_SIZE of 5 is
						// stored and logged as 500.
						datum.setBidSize(100*getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum.getBidSize());
						buffer.append(",");
						break;
					case 31: //ASK_SIZE
						datum.setAskSize(100*getInteger(rt_record, field_id));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum.getAskSize());
						buffer.append(",");
						break;
					// Market maker and source are the keys the book update uses, so they are taken
					// as text whatever the field type.
					case 212: //market maker
						datum.setMarketMaker(getValue(rt_record, field));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum.getMarketMaker());
						buffer.append(",");
						break;
					case 213: //source
						datum.setSource(getValue(rt_record, field));
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(datum.getSource());
						buffer.append(",");
						break;
					default:
						//Block for non Level2 fields
						buffer.append(field.name());
						buffer.append("=");
						buffer.append(getValue(rt_record, field));
						buffer.append(",");
						break;
				}
			}
		}
		Trace.trace(buffer.toString());
		//Push level2 data into the OrderedQuoteBook for processing
		synchronized (book){
			// The book is updated only when the market maker text is non-empty. A record whose
			// field 212 yields "" (for example, an alphanumeric field with a count of 0) changes
			// nothing on either side.
			if(datum.getMarketMaker().length() > 0) book.updateBidQuote(datum.getSource(), datum.getMarketMaker(), datum.getSymbol(), datum.getBid(), datum.getBidSize());		
			if(datum.getMarketMaker().length() > 0) book.updateAskQuote(datum.getSource(), datum.getMarketMaker(), datum.getSymbol(), datum.getAsk(), datum.getAskSize());		
		}
	}
	
	/**
	 * Builds a fresh buffer, independent of the shared one, as the record symbol followed by a
	 * colon. Fids 22 and 25 add name=price and fids 30 and 31 add name=raw size, not multiplied by
	 * 100. Any other present field adds only a comma; for example, BID, ASK and one other field
	 * give "SYM:BID=1.5,ASK=1.6,,".
	 */
	public StringBuffer dumpRec(RTRecord rt_record){
		StringBuffer who = new StringBuffer();
		int field_id;
		who.append(rt_record.symbol());
		who.append(":");
        for(int ii=0;ii<_fields.length;ii++){
			RTField field = rt_record.fieldByName(_fields[ii]);
			if(field != null){ 
				field_id = field.fid();
				switch(field_id){
					case 22: //BID
						who.append(field.name());
						who.append("=");
						who.append(getPrice(rt_record, field_id));
						break; 
					case 25: //ASK
						who.append(field.name());
						who.append("=");
						who.append(getPrice(rt_record, field_id));
						break; 
					case 30: //BIDSIZE
						who.append(field.name());
						who.append("=");
						who.append(getInteger(rt_record, field_id));
						break; 
					case 31: //ASKSIZE
						who.append(field.name());
						who.append("=");
						who.append(getInteger(rt_record, field_id));
						break; 
					default:
						break;
				}
				who.append(",");
			}
		}
		return who;
	}

	/*
	 * This is a routine which will get most anything and return it as a string.
	 */
	private String getValue(RTRecord rec, RTField field){
		// Branches on the numeric type code. 5 and 2 copy the stored characters up to count. 3
		// gives month/day/year with only the month zero-padded, so month 3 and day 7 start
		// "03/7/". 7 and 0 give unpadded hour:minute and hour:minute:second, such as "9:5". 6
		// gives the enumerated value, a dot, then its expanded text. 1 and 4 give the integer or
		// double. Any other code returns "".
		String result = "";
		int field_type = field.type();
		if(field_type == 5){ //alphanumeric
			RTAlphanumericField alpha_numeric = (RTAlphanumericField)field;
            result = new String(alpha_numeric.storedValue(), 0, alpha_numeric.count());			
		} else if(field_type == 3){ //date
			RTDateTimeField date_field = (RTDateTimeField)field;
			int month = 0;
			// sb is shared, so it is emptied before each date or time is built.
			sb.setLength(0);
			try{
				month = date_field.month();
				sb.append(month <= 9 ? "0"+month : month+"");
				sb.append("/");
				sb.append(date_field.dayOfMonth());
				sb.append("/");
				sb.append(date_field.year());
			} catch(Exception e){}
			result = sb.toString();
		} else if(field_type == 7){ //hour and minute
			RTDateTimeField date_time_field = (RTDateTimeField)field;
			sb.setLength(0);
			try{
				sb.append(date_time_field.hourOfDay());
				sb.append(":");
				sb.append(date_time_field.minute());
			} catch(Exception e){}
			result = sb.toString();
		} else if(field_type == 0){ //hour, minute and second
			RTDateTimeField date_time_field = (RTDateTimeField)field;
			sb.setLength(0);
			try{
				sb.append(date_time_field.hourOfDay());
				sb.append(":");
				sb.append(date_time_field.minute());
				sb.append(":");
				sb.append(date_time_field.second());
			} catch(Exception e){}
			result = sb.toString();
		} else if(field_type == 6){ //enumerated
			RTEnumeratedField enumerated = (RTEnumeratedField)field;
			result = new StringBuffer().append(enumerated.enumeratedValue()).append(".").append(enumerated.expandedValue()).toString();
		} else if(field_type == 1){ //integer
			RTIntegerField integer = (RTIntegerField)field;
			result = ""+integer.toInteger();
		} else if(field_type == 2){ //numeric
			RTNumericField numeric = (RTNumericField)field;
            result = new String(numeric.storedValue(), 0, numeric.count());			
		} else if(field_type == 4){ //price
			RTPriceField price = (RTPriceField)field;
			result = ""+price.toDouble();
		}
		return result;
	}
	/**
	 * Reads the value by fid from the record itself, not from an RTField object, so callers pass
	 * only the id taken from the field.
	 */
	private int getInteger(RTRecord rec, int field_id){
		return rec.integer(field_id).toInteger();
	}
	/**
	 * Like getInteger, this looks the price up by fid and returns it as a double.
	 */
	private double getPrice(RTRecord rec, int field_id){
		return rec.price(field_id).toDouble();
	}
}
