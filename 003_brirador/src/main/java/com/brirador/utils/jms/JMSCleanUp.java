/*
 * Tracks the subscriber ids of disconnected clients and force-unsubscribes them from the server
 * publish topic unless they subscribe again within the client time out. check() records each new
 * id with its first-seen time and drops ids found in the new-subscription map. A daemon thread,
 * started by the singleton's constructor, sweeps expired entries every 20 seconds. Both sides lock
 * the single instance, so the map is only touched under that monitor.
 */
package com.brirador.utils.jms;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used by the server when clients disconnect.
 * Subscribers handed to check() are remembered with a start time; entries
 * whose client subscribes again are dropped, and a background thread
 * force-unsubscribes those that have not done so within the JMS client time out.
 */
public class JMSCleanUp {
	
	/**
	 * Its constructor assigns the static time-out fields below, so those fields must stay without
	 * initializers, which would run afterwards and overwrite the values read from the property
	 * file.
	 */
	private static JMSCleanUp clean = new JMSCleanUp();
	/**
	 * Keyed by subscriber id with SubscriberEntry values; read and changed only while holding this
	 * instance's monitor.
	 */
	private Map forCleanUp = new HashMap();
	
	static long HEARTBEAT_CHECK_PERIOD;
	static long JMS_CLIENT_TIME_OUT;
	private static final int FIVE_MIN = 5 * 60 *  1000;
	
	private JMSCleanUp() {
		HEARTBEAT_CHECK_PERIOD = PropertyFile.getInstance().getBasketServerHeartbeatDelay(30 * 1000);	
		// FIVE_MIN, 300000 ms, is passed as the default value.
		JMS_CLIENT_TIME_OUT = PropertyFile.getInstance().getBasketServerJMSClientTimeOut(FIVE_MIN);
		JMSCleanUpThread cleanUpThread = new JMSCleanUpThread(this);		
		cleanUpThread.setDaemon(true);
		cleanUpThread.start();
	}
	
	public static JMSCleanUp getInstance() {
		return clean;
	}
	
	public synchronized void check(List subscribers, Map newSubMap) {
		for (Iterator i = subscribers.iterator(); i.hasNext();) {
			String subId = (String) i.next();
			final SubscriberEntry entry = (SubscriberEntry) forCleanUp.get(subId);
			// An id that is already waiting keeps its original start time, so reporting it again
			// does not extend its grace period.
			if (entry == null) {	
				SubscriberEntry entry1 = new SubscriberEntry();
				entry1.subId = subId;
				entry1.startTime = System.currentTimeMillis();
				forCleanUp.put(subId, entry1);
			}			
		}
		
		//clean up entries for clients that have properly called subscribe
		for(Iterator i = forCleanUp.keySet().iterator(); i.hasNext();) {
			String clientID = (String) i.next();
			SubscriberEntry se = (SubscriberEntry)forCleanUp.get(clientID);
			// Entries whose subscriber id is a key of newSubMap belong to clients that subscribed
			// again, so they leave the map and are never force-unsubscribed.
			if (newSubMap.containsKey(se.subId)) {
				i.remove();
			}
		}
		
	}
	
	private static class JMSCleanUpThread extends Thread {
		
		private final JMSCleanUp jmsCleanUp;
		
		private JMSCleanUpThread(JMSCleanUp jmsCleanUp) {					
			this.jmsCleanUp = jmsCleanUp;			
		}
		
		public void run() {
			
			SubscriberEntry se;
			while(true) {
				try {
					synchronized(jmsCleanUp) {
						for(Iterator i = jmsCleanUp.forCleanUp.keySet().iterator(); i.hasNext();) {
							String clientID = (String) i.next();
							se = (SubscriberEntry)jmsCleanUp.forCleanUp.get(clientID);
							// Example: with a time out of 300000 ms, an entry started at T goes on
							// the first sweep at or after T+300000, up to about 20 seconds later;
							// it is removed through the iterator before forceUnsubscribe, which
							// keeps the iteration valid.
							if (System.currentTimeMillis() - se.startTime >= JMS_CLIENT_TIME_OUT) {
								i.remove();
								JMSSource.getInstance().forceUnsubscribe("topic/serverPublishTopic", se.subId, true);
							} 
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.error("JMSCleanUpThread", "run", e);
				}
				
				try {
					Thread.sleep(20 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
					
		}
		
	}
	
	private static class SubscriberEntry {
		String subId;
		long startTime;
		
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj instanceof SubscriberEntry) {
				SubscriberEntry se = (SubscriberEntry) obj;
				return this.subId.equals(se.subId);
			}
			return false;
		}
		
		public int hashCode() {
			return this.subId.hashCode();
		}
		
	}
}
