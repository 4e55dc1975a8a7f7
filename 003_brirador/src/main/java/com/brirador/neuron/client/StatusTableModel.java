/*
 * Backs a three-column Swing table with a list of status reports kept newest first. Column 0 shows
 * the level as an Integer, column 1 the description and column 2 the formatted time. Both insert
 * methods move onto the event thread before touching the list, so list changes and row-inserted
 * events reach listeners on that thread.
 */
package com.brirador.neuron.client;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model for Status Info (used to fill status table).
 */
public class StatusTableModel extends AbstractTableModel
{
    /**
     * Index 0 is the newest row, and subclasses read and trim this list directly.
     */
    protected List statusInfoList = Collections.synchronizedList(new ArrayList());

    public int getRowCount() 
    { 
		return statusInfoList.size(); 
	}
    public int getColumnCount() 
    {
		return 3; 
	}
    public String getColumnName(int column)
    {
        switch (column) {
            case 0:  return " ";
            case 1:	return "Description";
            case 2: return "Time";
            default: return "";
        }
    }
    public Object getValueAt(int row, int column)
    {
        // A row past the end reads as an empty string instead of throwing.
        if (row >= statusInfoList.size()) return "";
        StatusInfo si = (StatusInfo)statusInfoList.get(row);
        switch (column) {
            case 0: return new Integer(si.getStatus());
            case 1: return si.getDescription();
            case 2: return si.getTime();
            default: return "";
        }
    }

    public void insertStatusInfo(final StatusInfo statusInfo)
    {
        // Off the event thread the caller blocks until the insert has run there, and any failure,
        // interruption included, is silently dropped.
        if(!EventQueue.isDispatchThread()) {
            try {
			    EventQueue.invokeAndWait(
                    new Runnable() {
                        public void run() {
							insertStatusInfo(statusInfo);
						}
					});
            } 
			catch(Throwable ignore) {}
		}
        else {
            statusInfoList.add(0, statusInfo);
            fireTableRowsInserted(0, 0);
        }
    }

    public void insertStatusInfo(final Collection statusInfoCollection)
    {
        // Empty input returns before any table event is fired.
        if (statusInfoCollection.size() <= 0)
			return ;
        if(!EventQueue.isDispatchThread()) {
            try {
			    EventQueue.invokeAndWait(
                    new Runnable() {
                        public void run() {
							insertStatusInfo(statusInfoCollection);
						}
					});
            } 
			catch(Throwable ignore) {}
		}
        else {
			// The batch goes on top in its own iteration order, so inserting three items fires
			// rows 0 to 2.
			statusInfoList.addAll (0, statusInfoCollection);
			fireTableRowsInserted(0, statusInfoCollection.size() - 1);    
		}
    }    
}
