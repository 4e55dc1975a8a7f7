/*
 * Fetches one field at a time for a single instrument from the broker record service, blocking the
 * caller until the record signals data or about a second has passed. Each getter requests a record
 * for just its field, registers this object as client, polls the hasData flag raised by the sync
 * and update-complete callbacks, reads the field, then calls drop() to unregister. record and
 * hasData are instance fields shared by every getter and callback, so each getter relies on the
 * previous drop() having reset them.
 */
package com.brirador.sahara.quotefeed.triarch;

import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTFieldClient;
import com.reuters.sfc.realtime.general.RTIntegerField;
import com.reuters.sfc.realtime.general.RTPriceField;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordClient;
import com.reuters.sfc.realtime.impl.srcside.broker.BrokerRTRecordService;

/**
 * Used by OMS to get real time data for a give symbol
 */

public class InstantQuote implements RTFieldClient, RTRecordClient {
	/**
       CONSTRUCTORS
	*/

	public InstantQuote(String symbol) {
		// A symbol that already contains a dot is kept as given, e.g. "ABC.X" stays "ABC.X"; only
		// dot-free symbols get a suffix below.
		if (symbol.indexOf('.') >= 0) { //it is a symbol with exch mkt pair
			this.symbol = symbol;
			return;
		}
		// The suffix is chosen by length alone: "ABCD" (4 chars) becomes "ABCD.O", while "IBM" (3
		// chars) becomes "IBM.N".
		if (symbol.length() > 3) { // if symbol length > 3 it must be OTC security
			this.symbol = symbol + ".O";  // add .O for NASDAQ stocks
		}else{
			this.symbol = symbol + ".N";
		}
	}

	/*
	   PUBLIC METHODS
	*/

	public double getBid(BrokerRTRecordService rts) throws Exception {
		// Requests a record limited to fid 22; the same fid is read back below, so the two numbers
		// must change together.
		record = rts.rtRecord(symbol, new int[] {22});
		record.addClient(this);
		double d = 0.0;
		// An inactive record skips the wait and the read, so 0.0 is returned and cannot be told
		// apart from a real zero value.
		if (record.active()) {
			int i = 0;
			// Polls every 50 ms; i first exceeds 1000 at 1050, after the 21st sleep, so the wait
			// caps at about 1.05 seconds and the field is then read whether or not a callback
			// arrived.
			while(!hasData) {
				Thread.sleep(50);
				i+=50;
				if(i>1000) hasData = true;
			}

			RTPriceField rtf =  record.price(22);
			if (rtf != null) {
				d = rtf.toDouble();;
			}
		}
		// drop() runs on both normal return paths so the next getter starts with no client and
		// hasData false; an exception thrown above skips it.
		drop();
		return d;
	}

	public double getAsk(BrokerRTRecordService rts) throws Exception {
		record = rts.rtRecord(symbol, new int[] {25});
		record.addClient(this);
		double d = 0.0;
		if (record.active()) {
			int i = 0;
			while(!hasData) {
				Thread.sleep(50);
				i+=50;
				if(i>1000) hasData = true;
			}

			RTPriceField rtf =  record.price(25);
			if (rtf != null) {
				d = rtf.toDouble();
			}
		}
		drop();
		return d;
	}

	public double getLast(BrokerRTRecordService rts) throws Exception {
		// The record is kept in both a local and the field: the local is used for reading, the
		// field lets drop() unregister.
		RTRecord rtr = record = rts.rtRecord(symbol, new int[] {6});
		rtr.addClient(this);
		double d = 0.0;
		if (rtr.active()) {
			int i = 0;
			while(!hasData) {
				Thread.sleep(50);
				i+=50;
				if(i>1000) hasData = true;
			}

			RTPriceField rtf =  rtr.price(6);
			if (rtf != null) {
				d = rtf.toDouble();
			}
		}
		drop();
		return d;
	}

	public double getDayHigh(BrokerRTRecordService rts) throws Exception {
		RTRecord rtr = record = rts.rtRecord(symbol, new int[] {12});
		rtr.addClient(this);
		double d = 0.0;
		if(rtr.active()) {
			int i = 0;
			while(!hasData) {
				Thread.sleep(50);
				i+=50;
				if(i>1000) hasData = true;
			}

			RTPriceField rtf = rtr.price(12);
			if(rtf != null) {
				d = rtf.toDouble();
			}
		}
		drop();
		return d;
	}

	public double getDayLow(BrokerRTRecordService rts) throws Exception {
		RTRecord rtr  = record = rts.rtRecord(symbol, new int[] {13});
		rtr.addClient(this);
		double d = 0.0;
		if(rtr.active()) {
			int i = 0;
			while(!hasData) {
				Thread.sleep(50);
				i+=50;
				if(i>1000) hasData = true;
			}

			RTPriceField rtf = rtr.price(13);
			if(rtf != null) {
				d = rtf.toDouble();
			}
		}
		drop();
		return d;
	}

	public double getPriorClose(BrokerRTRecordService rts) throws Exception {
		RTRecord rtr = record = rts.rtRecord(symbol,  new int[] {21});
		rtr.addClient(this);
		double d = 0.0;
		if(rtr.active()) {
			int i = 0;
			while(!hasData) {
				Thread.sleep(50);
				i+=50;
				if(i>1000) hasData = true;
			}

			RTPriceField rtf = rtr.price(21);
			if (rtf != null) {
				d = rtf.toDouble();
			}
		}
		drop();
		return d;
	}

	public double getOpen(BrokerRTRecordService rts) throws Exception {
		RTRecord rtr = record = rts.rtRecord(symbol,  new int[] {19});
		rtr.addClient(this);
		double d = 0.0;
		if(rtr.active()) {
			int i = 0;
			while(!hasData) {
				Thread.sleep(50);
				i+=50;
				if(i>1000) hasData = true;
			}

			RTPriceField rtf = rtr.price(19);
			if(rtf != null) {
				d = rtf.toDouble();
			}
		}
		drop();
		return d;
	}

	// volume, bid size, ask size and last size
	public long getVolume(BrokerRTRecordService rts) throws Exception {
		// Volume comes from an integer field read as a long and is returned unscaled, unlike the
		// size getters.
		RTRecord rtr= record = rts.rtRecord(symbol, new int[] {32});
		rtr.addClient(this);
		long volume = 0;
		if (rtr.active()) {
			int i = 0;
			while (!hasData) {
				Thread.sleep(50);
				i+=50;
				if (i>1000) hasData = true;
			}

			RTIntegerField rti = rtr.integer(32);
			if (rti != null) {
				volume = rti.toLong();
			}
		}
		drop();
		return volume;
	}

	public int getBidSize(BrokerRTRecordService rts) throws Exception {
		RTRecord rtr = record = rts.rtRecord(symbol, new int[] {30});
		rtr.addClient(this);
		int size = 0;
		if (rtr.active()) {
			int i = 0;
			while (!hasData) {
				Thread.sleep(50);
				i+=50;
				if (i>1000) hasData = true;
			}

			RTIntegerField rti = rtr.integer(30);
			if (rti != null) {
				// The feed value is multiplied by 100, e.g. 7 becomes 700; getAskSize and
				// getLastSize scale the same way.
				size = rti.toInteger() * 100;
			}
		}
		drop();
		return size;
	}

	public int getAskSize(BrokerRTRecordService rts) throws Exception {
		RTRecord rtr = record = rts.rtRecord(symbol, new int[] {31});
		rtr.addClient(this);
		int size = 0;
		if (rtr.active()) {
			int i = 0;
			while (!hasData) {
				Thread.sleep(50);
				i+=50;
				if (i>1000) hasData = true;
			}

			RTIntegerField rti = rtr.integer(31);
			if (rti != null) {
				size = rti.toInteger() * 100;
			}
		}
		drop();
		return size;
	}

	public int getLastSize(BrokerRTRecordService rts) throws Exception {
		RTRecord rtr = record = rts.rtRecord(symbol, new int[] {178});
		rtr.addClient(this);
		int size  = 0;
		if (rtr.active()) {
			int i = 0;
			while (!hasData) {
				Thread.sleep(50);
				i+=50;
				if (i>1000) hasData = true;
			}

			RTIntegerField rti = rtr.integer(178);
			if (rti != null) {
				size = rti.toInteger() * 100;
			}
		}
		drop();
		return size;
	}

	/**
	 * Generic string read of any fid; null is returned both when the record is inactive and when
	 * the field is absent.
	 */
	public String getAsText(BrokerRTRecordService rts,int fid) throws Exception {
		RTRecord rtr = record = rts.rtRecord(symbol, new int[] {fid});
		rtr.addClient(this);
		if (rtr.active()) {
			int i = 0;
			while(!hasData) {
				Thread.sleep(50);
				i+=50;
				if(i>1000) hasData = true;
			}

			RTField rtf =  rtr.field(fid);
			if (rtf != null) {
				String s = rtf.string();
				// This early return would skip the drop() below, so it unregisters here first.
				drop();
				return s;
			}
		}
		drop();
		return null;
	}

	/**
	 * Reads the fid as a price field, so it suits only fids delivered as prices; an absent field
	 * or inactive record gives 0.0.
	 */
	public double getAsNumber(BrokerRTRecordService rts,int fid) throws Exception {
		RTRecord rtr = record = rts.rtRecord(symbol, new int[] {fid});
		rtr.addClient(this);
		double d = 0.0;
		if (rtr.active()) {
			int i = 0;
			while(!hasData) {
				Thread.sleep(50);
				i+=50;
				if(i>1000) hasData = true;
			}

			RTPriceField rtf =  rtr.price(fid);
			if (rtf != null) {
				d = rtf.toDouble();
			}
		}
		drop();
		return d;
	}

	/*
	   PRIVATE METHODS
	*/

	private void drop() {
		// The null check makes a repeated call harmless; clearing hasData makes the next getter
		// wait for its own callback instead of returning at once.
		if (record != null) {
			record.dropClient(this);
			record = null;
			hasData = false;
		}
	}

	/*
	   MEMBER VARIABLES
	*/

	String symbol;
	/**
	 * Set by a callback and cleared again by drop(), so each getter on the same instance waits
	 * for its own record.
	 */
	boolean hasData = false;
	/**
	 * Set by each getter and replaced by the sync and update-complete callbacks with the record
	 * they receive; drop() unregisters through it.
	 */
	RTRecord record;

	/*
       IMPLEMENTATION OF ABSTRACT METHODS
	*/

	public void processFieldUpdate(RTField rtf) {

	}

	/**
	 * Only processRecordSync and processUpdateComplete raise hasData; the other events, inactive
	 * included, are ignored, so a getter then waits out its full timeout.
	 */
	public void processRecordInfo(RTRecord rtr) {
	}

	public void processRecordSync(RTRecord rtr) {
		// Raising hasData here ends the polling loop of the getter currently waiting.
		this.record = rtr;
		hasData = true;
	}

	public void processRecordStale(RTRecord rtr) {
	}

	public void processRecordNotStale(RTRecord rtr) {
	}

	public void processRecordInactive(RTRecord rtr) {
	}

	public void processUpdate(RTRecord rtr, int i) {
	}

	public void processUpdateComplete(RTRecord rtr) {
		this.record = rtr;
		hasData = true;
	}

	public void processRecordResync(RTRecord rtr) {
	}

	public void processResyncComplete(RTRecord rtr) {
	}
}
