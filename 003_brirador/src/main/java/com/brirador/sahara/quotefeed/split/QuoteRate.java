/*
 * Derives one currency rate from one pair quote or two, and pushes its mid to listeners.
 * startQuotes registers with QuoteManager for q1 and for q2 when it is set. Each onQuoteEvent
 * stores the bid and ask of its symbol, combines them by type and hands the mid to doNotify, which
 * throttles notices. Reverse listeners get 1/mid. The first listener starts quotes, and removing
 * the last one stops them.
 */
package com.brirador.sahara.quotefeed.split;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.TickerListener;

import java.util.Vector;

public class QuoteRate implements TickerListener {
	QuoteManager qm = QuoteManager.getInstance();
	boolean started = false;
    boolean newListener = false;
	String curr1;
	String curr2;
	String q1;
	String q2;
	/**
	 * Kept in tenths of a second, because currentTimeMillis is divided by 100.
	 */
	long lastTime = System.currentTimeMillis() / 100;
	double bid1,ask1,bid2,ask2,qbid,qask,current;
	/*
	 * q1 and q2 by type:
	 * 0 = last/curr1 and last/curr2
	 * 1 = curr1/last and curr2/last
	 * 2 = last/curr1 and curr2/last
	 * 3 = curr1/last and last/curr2
	 * 4 = singleQuote
	 */

	int type = 4;
	Vector listeners = new Vector();
	Vector rlisteners = new Vector();

	/**
	 * Builds a direct rate: q2 stays null and type stays 4, so only q1 is subscribed.
	 */
	QuoteRate(String curr1,String curr2) {
		this.curr1 = curr1;
		this.curr2 = curr2;
		q1 = this.curr1+QuoteRates.CURRSPLIT+this.curr2;

	}

	/**
	 * cc.cross must already be set by setCross. q1 comes from cc and q2 from its cross.
	 */
	public void createQuote(CurrencyCompare cc) {
		CurrencyCompare crossCurrency = cc.cross;
		q1 = cc.arr[0]+QuoteRates.CURRSPLIT+cc.arr[1];
		q2 = crossCurrency.arr[0]+QuoteRates.CURRSPLIT+crossCurrency.arr[1];
		setType(cc);

	}

	/*
	 * q1 and q2 by type:
	 * 0 = last/curr1 and last/curr2
	 * 1 = curr1/last and curr2/last
	 * 2 = last/curr1 and curr2/last
	 * 3 = curr1/last and last/curr2
	 * 4 = singleQuote
	 */

	public int setType(CurrencyCompare cc) {
		CurrencyCompare crossCurrency = cc.cross;
		if(crossCurrency == null) {
			type = 4;
		} else if (cc.off == crossCurrency.off){
			type = cc.off;
		} else if((cc.off == 0 && crossCurrency.off ==1 )) {
			type = 2;
		} else type = 3;
		return type;


	}

	public void removeRateListener(IQuoteRateListener l) {
		listeners.remove(l);
		rlisteners.remove(l);
		if(listeners.size() ==0 && rlisteners.size() == 0){
			stopQutoes();
		}

	}
	public void addRateListener(IQuoteRateListener l, boolean reverse) {
		if(l == null) return;
        // Makes the next notice that passes the throttle go out even when the mid has not changed,
        // so the new listener receives the current value.
        newListener = true;
		if(reverse) rlisteners.add(l);
		else listeners.add(l);
		if(!started) {
			startQuotes();
		}

	}
	private void doNotify(boolean changed) {
		long now = System.currentTimeMillis() / 100;
		// Allows at most one notice per 5 tenths: with lastTime 100, events at tenths 100 to 104
		// return here, and the check passes at 105.
		if(now < lastTime+5) return;

		lastTime = now; // update this no matter what before allowance

		// Skipped events still moved lastTime, so a changed mid can wait up to another half
		// second.
		if(!changed && newListener == false) return;

        newListener = false;

        IQuoteRateListener k = null;
		for(int x=0; x < listeners.size(); x++) {
			k = (IQuoteRateListener)listeners.elementAt(x);
			k.onRate(current, this);
		}
		for(int x=0; x < rlisteners.size(); x++) {
			k = (IQuoteRateListener)rlisteners.elementAt(x);
			// Reverse listeners get the reciprocal: a current value of 1.25 reaches them as 0.8.
			k.onRate(1.0/current, this);
		}
	}



	public void onQuoteEvent(Quote quote) {
		double mid = 0;
		boolean changed = false;
      // Any symbol other than q1 is stored as the second quote.
      if (quote.getSymbol().equals(q1)) {
         ask1 = quote.getAsk();
         bid1 = quote.getBid();
      }
      else {
         ask2 = quote.getAsk();
         bid2 = quote.getBid();
      }

      // A single quote skips the zero check, so a zero bid or ask passes straight into the mid.
      if(type == 4) {
      		qask=ask1;
      		qbid=bid1;
			} else {
			// Test for Zero conditions -- or just abort
			if(ask1==0 || bid1== 0 || ask2==0 || bid2==0) return;
			if(type == 0) {
				// The second pair divided by the first: bid2 1.5 over ask1 1.2 gives qbid 1.25.
				qbid = bid2/ask1;
				qask = ask2/bid1;
		    } else if (type == 1) {
				qbid = bid1/ask2;
				qask = ask1/bid2;
		    } else if(type == 2 || type == 3) {
				// Both pairs chain through the common currency: 1.6 times 1.25 gives 2, and type 2
				// inverts it to 0.5.
				qbid = bid1*bid2;
				qask = ask1*ask2;
				if(type == 2) {
					qbid = 1/qbid;
					qask = 1/qask;
				}
		   }

			}
		// A qask of 1.27 and a qbid of 1.25 give a mid of 1.26.
		mid = (qask + qbid) / 2;

		// test for changed mid
		if (mid != current) {
			changed = true;
			current = mid;
      }
		doNotify(changed);

	}
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getSymbol());
		sb.append(" curr=");
		sb.append(current);
		sb.append(" q1=");
		sb.append(q1);
		sb.append(" q2=");
		sb.append(q2);
		sb.append(" type=");
        sb.append(type);
        sb.append(" a1=");
		sb.append(ask1);
		sb.append(" b1=");
		sb.append(bid1);
		sb.append(" a2=");
		sb.append(ask2);
		sb.append(" b2=");
		sb.append(bid2);
		sb.append(" qask=");
		sb.append(qask);
		sb.append(" qbid=");
		sb.append(qbid);

		return sb.toString();
	}

	public void stopQutoes() {
		// Cleared first so that a later addRateListener calls startQuotes again.
		started = false;

		try {
			qm.unregister(q1, this);
			qm.unregister(q2, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean startQuotes() {
		try {
			qm.register(q1, this);
			if(q2 != null) qm.register(q2, this);
			// Set only when every registration succeeds, so after a failure the next listener
			// retries.
			started = true;
			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;

	}
	/**
	 * Built from curr1 and curr2 rather than q1, so a cross rate is keyed by the requested pair in
	 * the QuoteRates table.
	 */
	public String getSymbol() {
		StringBuffer sb = new StringBuffer();
		sb.append(curr1);
		sb.append(QuoteRates.CURRSPLIT);
		sb.append(curr2);
		return sb.toString();
	}

	public double getAsk1() {
		return ask1;
	}

	public double getAsk2() {
		return ask2;
	}

	public double getBid1() {
		return bid1;
	}

	public double getBid2() {
		return bid2;
	}

	public double getCurrent() {
		return current;
	}

	public long getLastTime() {
		return lastTime;
	}

	public int getType() {
		return type;
	}
	public String getCurr1() {
		return curr1;
	}

	public String getCurr2() {
		return curr2;
	}

}
