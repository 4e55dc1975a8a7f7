package com.brirador.neuron.client;

import com.brirador.utils.Log;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model for StatusInfo
 */
public class SystemHealthStatusTableModel extends StatusTableModel  {
    /**
     * This method is called by <code>EventDispatcher</code> thread.
     * @see StatusTableModel#insertStatusInfo(StatusInfo)
     */
    public void insertStatusInfo(final StatusInfo statusInfo)
    {
        // Same blocking hand-off to the event thread as in the parent. A failure there drops the
        // entry.
        if(!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(
                    new Runnable() {
                        public void run() {
                            insertStatusInfo(statusInfo);
                        }
                    });
            } catch(Throwable ignore) {}
        }
        else {
            // The list is trimmed to 20 entries before the add, so it holds at most 21 afterwards.
            while(statusInfoList.size() > 20)
                statusInfoList.remove(statusInfoList.size()-1);
            statusInfoList.add(0, statusInfo);
            // A full data change is fired rather than a row insert, because rows may also have
            // been removed from the end.
            fireTableDataChanged();
        }
    }

    public void insertStatusInfo(final Collection statusInfoCollection)
    {
        if (statusInfoCollection.size() <= 0) return;

        if(!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(
                    new Runnable() {
                        public void run() {
                            insertStatusInfo(statusInfoCollection);
                        }
                    });
            } catch(Throwable ignore) {}
        }
        else {
            // The trim runs before the add, so the list can grow to 20 plus the size of the
            // collection.
            while(statusInfoList.size() > 20)
                statusInfoList.remove(statusInfoList.size()-1);
            statusInfoList.addAll(0, statusInfoCollection);
            fireTableDataChanged();
        }
    }

	/**
	 * Returns the lowest, and so the worst, status code. The newest entry for each host is examined;
	 * an entry without a host name is skipped. An empty list gives GREEN.
	 */
	public int getStatus() {
		// Works on a copy, so inserts on the event thread cannot shift entry 0 during the read.
		java.util.List infoList = new ArrayList(statusInfoList);
		Map hostStatusMap = new HashMap() ;
		// Greedy match from "on " to the last " is". For example, "Engine on host1 is down" gives
		// the key "on host1 is".
		final Pattern hostPattern = Pattern.compile("on .+ is") ;
		// the newest entry for each host is checked
		for (int i = 0 ; i < infoList.size() ; i++) {
			final StatusInfo statusInfo = (StatusInfo)infoList.get(i);
			final String descr = statusInfo.getDescription() ;
			final Matcher matcher = hostPattern.matcher(descr) ;
			if (matcher.find()) {
				final String key = descr.substring(matcher.start(), matcher.end()) ;
				if (!hostStatusMap.containsKey(key))
					hostStatusMap.put(key, statusInfo) ;
			} else
				Log.debug(getClass().getName(), "getStatus", "Unable to find host name in [" + descr + "]") ;
		}

		// Starts at GREEN, the highest code, so entries can only lower it. If no entry names a host,
		// the result stays GREEN.
		int lowestStatus = StatusInfo.GREEN ;
		for (Iterator iter = hostStatusMap.values().iterator() ; iter.hasNext() ; ) {
			int currentStatus = ((StatusInfo)iter.next()).getStatus() ;
			if (currentStatus < lowestStatus)
				lowestStatus = currentStatus ;
		}
		return lowestStatus ;
	}
}
