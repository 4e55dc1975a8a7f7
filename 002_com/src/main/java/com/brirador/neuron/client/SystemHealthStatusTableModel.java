/*
 * A status table model that keeps a short list of recent rows and works out one overall status
 * from them. Both insert methods drop entries from the end of the list and refresh the whole
 * table. getStatus reads a copy of the list and keeps the newest entry for each host named in a
 * description. It returns the lowest status among those entries, starting from 2.
 */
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

public class SystemHealthStatusTableModel extends StatusTableModel {

    public void insertStatusInfo(final StatusInfo statusInfo) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    insertStatusInfo(statusInfo);
                }
            });

            return;
        }

        //limit the size of the list to 20
        while (statusInfoList.size() > 20) {
            statusInfoList.remove(statusInfoList.size() - 1);
        }

        statusInfoList.add(0, statusInfo);
        // Rows may have been removed from the end as well as added at the top, so a full
        // data-changed event is fired instead of a row-insert event.
        fireTableDataChanged();
    }

    public void insertStatusInfo(final Collection statusInfoCollection) {
        if (statusInfoCollection.size() <= 0) {
            return;
        }

        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    insertStatusInfo(statusInfoCollection);
                }
            });

            return;
        }

        //Inserts the items at the first row in the table
        statusInfoList.addAll(0, statusInfoCollection);

        //limit the size of the list to 20
        while (statusInfoList.size() > 20) {
            // Trimming after the add leaves at most 20 rows and drops the oldest. For example, 15
            // rows plus 10 new ones keep the 10 new rows and the 10 newest old ones.
            statusInfoList.remove(statusInfoList.size() - 1);
        }

        fireTableDataChanged();
    }

    /**
     * Only the newest row for each host is read.
     */
    public int getStatus() {
        // The loop runs over a copy, so inserts made while it runs do not disturb the iteration.
        List tempList = new ArrayList(statusInfoList);
        Map statusMap = new HashMap();

        // The greedy pattern keys each host by the text from the first "on " to the last " is", so
        // "Disk on alpha is low" gives "on alpha is".
        Pattern hostNamePattern = Pattern.compile("on .+ is");
        for (Iterator j = tempList.iterator(); j.hasNext();) {
            StatusInfo rowInfo = (StatusInfo) j.next();
            String description = rowInfo.getDescription();
            Matcher matcher = hostNamePattern.matcher(description);
            boolean foundHostName = matcher.find();
            if (foundHostName) {
                String hostName = description.substring(matcher.start(), matcher.end());
                // The list runs newest first, so the first match for a host is its latest row, and
                // later matches for that host are ignored.
                if (!statusMap.containsKey(hostName)) {
                    statusMap.put(hostName, rowInfo);
                }
            } else {
                // Rows with no host match are logged and left out of the result.
                Log.debug(getClass().getName(), "getStatus", "Unable to find host name in [" + description + "]");
            }
        }


        // With no matching rows the result stays 2. Otherwise it becomes the smallest status among
        // the newest per-host rows, so hosts at 2 and 0 give 0.
        int overallStatus = 2;

        for (Iterator i = statusMap.values().iterator(); i.hasNext();) {
            StatusInfo statusInfo = (StatusInfo) i.next();
            int status = statusInfo.getStatus();
            if (status < overallStatus) {
                overallStatus = status;
            }
        }

        return overallStatus;
    }
}
