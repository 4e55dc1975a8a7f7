/*
 * Queues subscription changes for securities and hands them to a consumer thread in batches.
 * register, unregister, unregisterAll and reregisterAll flag entries under one shared lock and
 * wake any waiter. dequeue blocks until something is flagged, then takes up to ten entries that
 * share a fid set and an action. Two maps stay in step: one groups entries by their sorted fid
 * set, and the other points each entry back to its group key so a later call can find or move it.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.sahara.quotefeed.Ticker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Register Queue
 * 
 */
public final class RegisterQueue {
	/**
	 * Used in place of a null fids argument, so all securities registered without fids share one
	 * group.
	 */
	private static final int[] NO_FIDS = new int[0];
	/**
	 * Static, so one lock and one wait set serve every RegisterQueue instance.
	 */
	private static final Object MONITOR = new Object();
	private Map fidsKeyToSecListMap = new HashMap();
	/**
	 * Points each security, by security and type, to its group key so that register and unregister
	 * can find it.
	 */
	private Map secToFidsKeyMap = new HashMap();
	private List secList = new ArrayList();
	/**
	 * Cleared by dequeue only after a scan finds nothing flagged, so one change can feed several
	 * batches.
	 */
	private boolean request;

	/**
	 * Sorts the caller's array in place, so {5,2} and {2,5} both become the key "2|5|"; duplicates
	 * stay, so {2,2} gives "2|2|".
	 */
	private String createFidsKey(int[] fids) {
		Arrays.sort(fids);
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < fids.length; i++) {
			s.append(fids[i]);
			s.append('|');
		}
		return s.toString();
	}

	/**
	 * Overwrites every flag, including a pending removal; nothing leaves the maps here.
	 */
	private void setActionAll(int action) {
		synchronized (MONITOR) {
			for (Iterator i = fidsKeyToSecListMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				SecList l = (SecList) e.getValue();
				List secs = l.getSecs();
				for (Iterator j = secs.iterator(); j.hasNext();) {
					((Sec) j.next()).setAction(action);
				}
			}
			request = true;
			MONITOR.notifyAll();
		}
	}

	public void unregisterAll() {
		setActionAll(Sec.ACTION_UNREGISTER);
	}

	public void reregisterAll() {
		setActionAll(Sec.ACTION_REGISTER);
	}

	/**
	 * The probe Sec has no ticker because equality uses only security and type. The entry is
	 * flagged for removal; dequeue takes it out of both maps when it hands it on, so a later
	 * reregisterAll does not register it again.
	 */
	public void unregister(String security, int type) {
		Sec newSec = new Sec(security, type, null);
		synchronized (MONITOR) {
			// Securities that are unknown or already removed are ignored.
			String fidKey = (String) secToFidsKeyMap.get(newSec);
			if (fidKey == null)
				return;
			
			SecList l = (SecList) fidsKeyToSecListMap.get(fidKey);
			List secs = l.getSecs();
			int idx = secs.indexOf(newSec);
			Sec s = (Sec) secs.get(idx);
			// A removal batch comes out with register false, like an unregister, but dequeue also
			// deletes the entry.
			s.setAction(Sec.ACTION_REMOVE);
			
			request = true;
			MONITOR.notifyAll();
		}
	}

	public void register(String security, int type, Ticker ticker, int[] fids) {
		if (fids == null)
			fids = NO_FIDS;
		Sec newSec = new Sec(security, type, ticker);
		newSec.setAction(Sec.ACTION_REGISTER);
		String fidsKey = createFidsKey(fids);
		synchronized (MONITOR) {
			// Re-registering moves the security: "A" under "1|3|" registered again with {1} leaves
			// that group, which is dropped if empty, and joins "1|".
			String oldFidKey = (String) secToFidsKeyMap.get(newSec);
			secToFidsKeyMap.put(newSec, fidsKey);
			if (oldFidKey != null) {
				SecList oldSecList = (SecList) fidsKeyToSecListMap.get(oldFidKey);
				List secs = oldSecList.getSecs();
				secs.remove(newSec);
				if (secs.size() == 0)
					fidsKeyToSecListMap.remove(oldFidKey);
			}
			SecList secList = (SecList) fidsKeyToSecListMap.get(fidsKey);
			if (secList == null) {
				secList = new SecList(fids);
				fidsKeyToSecListMap.put(fidsKey, secList);
			}
			secList.getSecs().add(newSec);
			request = true;
			MONITOR.notifyAll();
		}
	}

	/**
	 * Blocks until a change is pending, then returns one batch: at most 10 securities from a
	 * single fid group, all with the same action. The first flagged security fixes the action;
	 * others with a different action wait for a later call. Flags are cleared as securities are
	 * taken. An interrupt while waiting returns null with the interrupt status kept.
	 */
	public Element dequeue() {
		Element elem;
		List destSecList = secList;
		destSecList.clear();
		int[] fids = null;
		int action = Sec.ACTION_NONE;
		// Repeats when a scan finds nothing flagged; request is then cleared and the thread waits
		// again.
		for (;;) {
			synchronized (MONITOR) {
				while (!request) {
					try {
						MONITOR.wait();
					} catch (InterruptedException e) {
						// Keep the interrupt status and give up waiting.
						Thread.currentThread().interrupt();
						return null;
					}
				}
				// Collect up to 10 securities sharing one fid set and one pending action
				for (Iterator i = fidsKeyToSecListMap.entrySet().iterator(); i.hasNext();) {
					if (destSecList.size() != 0)
						break;
					Map.Entry e = (Map.Entry) i.next();
					SecList l = (SecList) e.getValue();
					fids = l.getFids();
					List secs = l.getSecs();
					for (Iterator j = secs.iterator(); j.hasNext();) {
						if (destSecList.size() >= 10) {
							break;
						}
						Sec sec = (Sec) j.next();
						// In a group of A (register), B (unregister) and C (register), this call
						// returns A and C with register true; B stays flagged and request stays
						// set, so the next call returns B.
						if (action == Sec.ACTION_NONE && sec.getAction() != Sec.ACTION_NONE) {
							action = sec.getAction();
							sec.setAction(Sec.ACTION_NONE);
							destSecList.add(sec);
							continue;
						}
						if (action != Sec.ACTION_NONE && sec.getAction() == action) {
							sec.setAction(Sec.ACTION_NONE);
							destSecList.add(sec);
						}
					}
					// Securities unregistered one by one leave both maps as they are handed on.
					if (action == Sec.ACTION_REMOVE) {
						secs.removeAll(destSecList);
						secToFidsKeyMap.keySet().removeAll(destSecList);
						if (secs.size() == 0)
							i.remove();
					}
				}
				if (destSecList.size() != 0)
					break;
				request = false;
			}
		}
		elem = new Element();
		String[] securities = new String[destSecList.size()];
		Ticker[] tickers = new Ticker[destSecList.size()];
		int[] types = new int[destSecList.size()];
		// Index i of each array describes the same security, in batch order.
		for (int i = destSecList.size() - 1; i >= 0; i--) {
			Sec sec;
			sec = (Sec) destSecList.get(i);
			securities[i] = sec.getSecurity();
			types[i] = sec.getType();
			tickers[i] = sec.getTicker();
		}
		elem.setSecurities(securities);
		elem.setTypes(types);
		// The group's own fids array is passed on, not a copy.
		elem.setFids(fids);
		// False for both unregister and removal batches.
		elem.setRegister(action == Sec.ACTION_REGISTER);
		elem.setTickers(tickers);
		return elem;
	}

	private final class Sec {
		public static final int ACTION_NONE = 0;
		public static final int ACTION_REGISTER = 1;
		public static final int ACTION_UNREGISTER = 2;
		public static final int ACTION_REMOVE = 3;
		private String security;
		private int type;
		private int action;
		private Ticker ticker;

		public Sec() {
		}

		public Sec(String security, int type, Ticker ticker) {
			this.security = security;
			this.type = type;
			this.ticker = ticker;
		}

		public String getSecurity() {
			return security;
		}

		public void setSecurity(String security) {
			this.security = security;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getAction() {
			return action;
		}

		public void setAction(int action) {
			this.action = action;
		}

		public Ticker getTicker() {
			return ticker;
		}

		/**
		 * Ignores ticker and action, so the ticker-less probe in unregister matches a registered
		 * entry.
		 */
		public boolean equals(Object newSec) {
			Sec s = (Sec) newSec;
			return s.security.equals(security) && s.type == type;
		}

		public int hashCode() {
			return security.hashCode() ^ type;
		}
	}

	private final class SecList {
		private int[] fids;
		private List secs;

		public SecList(int[] fids) {
			secs = new LinkedList();
			this.fids = fids;
		}

		public int[] getFids() {
			return fids;
		}

		public List getSecs() {
			return secs;
		}
	}

	/**
	 * One batch for the consumer: parallel arrays plus the shared fid set and the register flag.
	 */
	static final class Element {
		private String[] securities;
		private int[] types;
		private int[] fids;
		private boolean register;
		private Ticker[] tickers;

		public Element() {
		}

		public int[] getFids() {
			return fids;
		}

		public void setFids(int[] fids) {
			this.fids = fids;
		}

		public String[] getSecurities() {
			return securities;
		}

		public void setSecurities(String[] securities) {
			this.securities = securities;
		}

		public int[] getTypes() {
			return types;
		}

		public void setTypes(int[] types) {
			this.types = types;
		}

		public boolean isRegister() {
			return register;
		}

		public void setRegister(boolean register) {
			this.register = register;
		}

		public Ticker[] getTickers() {
			return tickers;
		}

		public void setTickers(Ticker[] tickers) {
			this.tickers = tickers;
		}
	}
}
