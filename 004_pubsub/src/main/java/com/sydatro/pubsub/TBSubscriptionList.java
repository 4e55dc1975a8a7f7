package com.sydatro.pubsub;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

class TBSubscriptionList {
	
	private Hashtable m_entries = new Hashtable();
	private Logger m_lgr = Logger.getLogger("TBSubscriptionList");
	
	//Initial values for parameters
	//refreshReqdFlag, refreshInterval, duration
	private TBPubSubParams parms_ini = TBPubSubParams.GetInitValues();
	
	public TBSubscriptionList(){}	

	// load subscription list from file
	public synchronized void LoadFromFile (String fileName) throws FileNotFoundException, TBPubSubException,IOException
	{		
		if (fileName == null || fileName.length() == 0 || fileName.equalsIgnoreCase("nul"))
			throw new IllegalArgumentException ("TBSubscriptionList: No File Name given for PubList");
		
		String line;	
		BufferedReader pubList_r = new BufferedReader (new FileReader (fileName));
		if (pubList_r == null)
			throw new TBPubSubException ("TBSubscriptionList: Error while opening file " + fileName);
		else
		{
			try {
			line = pubList_r.readLine();
			while (line != null)
			{
				if (line.length() < 1)
				{
					line = pubList_r.readLine ();
					continue;
				}
				if (FillInData (line) < 0)
					throw new TBPubSubException ("TBSubscriptionList: Error while loading PubList");
				
				line = pubList_r.readLine();
			}

			} finally {
			pubList_r.close();
			}
			return;
		}
	}

	// find a subject in the subscription list
	// return the subscription entry if found; null otherwise
	public TBSubscriptionListEntry Find (String subject)
	{
		return (TBSubscriptionListEntry) m_entries.get(subject.toUpperCase());			
	}
	
	// add a subscription on the subject
	public synchronized TBSubscriptionListEntry Add (String subject)
	{
		return Add(subject, TBPubSubParams.LONG_MAX/1000);
	}

	// add a subscription on the subject with the given duration
	public synchronized TBSubscriptionListEntry Add (String subject, long duration)
	{		
			return CreateEntry (subject, duration);
	}

	public synchronized TBSubscriptionListEntry Add (String subject, long duration, long refCount, long lastRefresh)
	{
		return CreateEntry (subject, duration, refCount, lastRefresh);
	}
	
	// refresh a subscription
	// return 1 if a subscription is refreshed; 0 if subject is not present; -1 if expired
	public synchronized int Refresh (String subject)
	{
		String subjectuc = subject.toUpperCase();
		TBSubscriptionListEntry e = (TBSubscriptionListEntry) m_entries.get (subjectuc);
		
		if (e != null)
		{
			// An entry with no references left is dropped, but the call still reports 1.
			if (e.refCount == 0)
			{
				// no references left; delete it from the list
				m_entries.remove (subject.toUpperCase());				
			}
			else
			{					
				if(parms_ini.refreshReqdFlag != 0)
				{
					// When refresh is required, an overdue entry is logged and its reference
					// released, and -1 is returned.
					if( LogRefreshFail(e) == -1)
						return -1;
				}	
				e.lastRefresh = System.currentTimeMillis();
			}
			return 1;
		}
		else
			return 0;
	}

	
	// refresh all subscriptions
	// return -1 if an entry was not refreshed in time and got removed; 1 otherwise
	public synchronized int RefreshAll ()
	{
		//if ( refresh_required == 0 ) don't check
		if(parms_ini.refreshReqdFlag == 0)
			return 1;
		
		/*********************************************************************
			lastRefresh : last refresh received for the subject
			refreshInterval : configured refresh interval
			
				If the refresh interval has passed since the last refresh,
					log a message saying 
					-"Clients did not refresh subscriptions in time"
					and delete the entry(subject) from the list
					
		***************************************************************************/
		Enumeration enumer = m_entries.elements();
		
		TBSubscriptionListEntry e = null;
		while (enumer.hasMoreElements())
		{
			e = (TBSubscriptionListEntry) enumer.nextElement();
			
			//Check if Refresh is overdue and if yes log a message
			if(((System.currentTimeMillis()-e.lastRefresh)/2000) > e.refreshInterval )
			{
				// Stop at the first overdue entry; the entry may have just been removed from the
				// table, so the enumeration is not continued, and later entries keep their old
				// lastRefresh.
				if(LogRefreshFail(e) == -1)
					return -1;
			}
			// Every entry that was checked and not overdue gets its refresh time reset here.
			e.lastRefresh = System.currentTimeMillis();
		}
		
		return 1;
	}
	
	//Method to log refresh failure.
	private int LogRefreshFail(TBSubscriptionListEntry e)
	{
		long now = System.currentTimeMillis();
		if(((now-e.lastRefresh)/2000) > e.refreshInterval)
		{
			StringBuffer log = new StringBuffer();
			log.append("TBSubscriptionList:Clients did not refresh subscription for ");
			log.append(e.subject);log.append(" in time, LastRefresh:");
			log.append(e.lastRefresh);log.append(", Now:");log.append(now);
			log.append(", RefreshInterval:");log.append(e.refreshInterval);
			
			m_lgr.info(log.toString());
			m_lgr.info("TBSubscriptionList:Deleting subject "+e.subject+" from the subscription list");
			
			//Remove the subscription from list.
			Remove(e.subject);
			return -1;
		}
		return 0;
	}
	
	// remove subscription on the subject
	// return 1 upon success; 0 if subject is not in the list
	public synchronized int Remove (String subject)
	{
		TBSubscriptionListEntry e = Find(subject);
		if (e != null) {

			// The entry leaves the table only when its last reference is released.
			e.refCount--;
			if (e.refCount == 0) {
				m_entries.remove (subject.toUpperCase());
			}
			return 1;
		}
		else
			return 0;
	}
	
	// a command channel was removed: entries on later channels move down one index with it
	public synchronized void RemoveServerIndex (int serverIndex)
	{
		Enumeration enumer = m_entries.elements();
		while (enumer.hasMoreElements())
		{
			TBSubscriptionListEntry e = (TBSubscriptionListEntry) enumer.nextElement();
			if (e.serverIndex > serverIndex)
				e.serverIndex--;
		}
	}
	
	// clear the subscription list
	public synchronized void RemoveAll ()
	{
		m_entries.clear();
	}
	
	// number of subscriptions in the list
	public long Size ()
	{
		return m_entries.size();
	}

	// get list of subscriptions
	// return true if there are subscriptions; false otherwise
	public synchronized boolean GetSubjectList(Vector subjList, int serverIndex)
	{
		boolean result = false;
		
		Iterator i = m_entries.entrySet().iterator();
		// The vector is cleared first, so on false it is left empty.
		subjList.clear();
	
		while ( i.hasNext() )
		{
			Map.Entry e = (Map.Entry)i.next();
			TBSubscriptionListEntry ee = (TBSubscriptionListEntry)e.getValue();

			// A serverIndex of -1 selects every entry.
			if ( ee.serverIndex == serverIndex || serverIndex == -1 )
			{
				subjList.add(ee.subject);
				result = true;
			}
		}
		return result;
	}

	//Returns List of all the subjects in the subscription list for subscription refresh purpose.
	public boolean GetSubjectList(Vector subjList)
	{	
		return GetSubjectList (subjList, -1);		
	}
	

	// parse a "subject,duration" line and add its entry
	protected int FillInData (String line) throws TBPubSubException
	{
		// split drops trailing empty strings, so a line of only commas such as ",,," yields no
		// tokens and is skipped.
		String[] tokens = line.split (",");
		if (tokens.length == 0)
			return 1;
		
		long dur = 0;
		
		// A line with an empty subject, such as ",5", is rejected.
		if (tokens[0].length() < 1)
			throw new TBPubSubException ("TBSubscriptionList: Improper file input: " + line);
		else if (tokens.length > 1 && tokens[1].length() > 0)
			dur =  Long.parseLong(tokens[1]);			
		
		CreateEntry (tokens[0], dur);					
		return 1;
	}
	
	private synchronized TBSubscriptionListEntry CreateEntry (String subject)
	{
		return CreateEntry(subject, TBPubSubParams.LONG_MAX/1000);
	}
		
	private synchronized TBSubscriptionListEntry CreateEntry (String subject, long duration)
	{
		String sub = subject.toUpperCase();
		// Keys are upper-cased, so subjects match case-insensitively and a repeated subject reuses
		// one entry.
		TBSubscriptionListEntry e = (TBSubscriptionListEntry) m_entries.get (sub);

		if (e == null) 
		{
			e = new TBSubscriptionListEntry ();
			e.subject = sub;
			m_entries.put (sub, e);
		}
		
		// zero duration falls back to the configured duration
		e.duration = duration;
		// A missing or zero duration falls back to the configured duration, or to LONG_MAX/1000
		// when none is configured.
		if (e.duration == 0)
		{
			if(parms_ini.duration > 0)
				e.duration = parms_ini.duration;
			else
				e.duration = TBPubSubParams.LONG_MAX/1000;
		}
		
		if(parms_ini.refreshInterval > 0)
			e.refreshInterval = parms_ini.refreshInterval;
		else
			e.refreshInterval = TBPubSubParams.LONG_MAX/1000;
		
		// Re-adding an existing subject resets its refresh times and interval.
		e.firstRefresh = System.currentTimeMillis();
		
		//Initialize last Refresh to first request time.
		e.lastRefresh = e.firstRefresh;
		
		e.refCount++;		

		return e;
	}

	private synchronized TBSubscriptionListEntry CreateEntry (String subject, long duration, long refCount, long lastRefresh)
	{
		TBSubscriptionListEntry e = CreateEntry (subject, duration);
		e.lastRefresh = lastRefresh;
		// The given refCount replaces the count incremented by CreateEntry.
		e.refCount = refCount;
		return e;
	}
}
