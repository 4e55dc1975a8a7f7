/*
 * A Swing table model that lists status entries newest first, in three columns: status,
 * description and time. Inserts may come from any thread. Off the event dispatch thread they are
 * re-posted with EventQueue.invokeLater, so the list is changed and listeners are told only on
 * that thread.
 */
package com.brirador.neuron.client;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class StatusTableModel extends AbstractTableModel {

    /**
     * Holds StatusInfo objects in display order, with row 0 the most recent insert; the subclass
     * trims and reads this list directly.
     */
    protected List statusInfoList;

    public StatusTableModel() {
        statusInfoList = Collections.synchronizedList(new ArrayList());
    }

    public int getRowCount() {
        return statusInfoList.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return " ";
            case 1:
                return "Description";
            case 2:
                return "Time";
            default:
                return "";
        }
    }

    /**
     * A row at or past the list size gives an empty string instead of an
     * IndexOutOfBoundsException.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex >= statusInfoList.size()) {
            return "";
        }

        StatusInfo statusInfo = (StatusInfo) statusInfoList.get(rowIndex);

        switch (columnIndex) {
            case 0:
                return statusInfo.getStatus();
            case 1:
                return statusInfo.getDescription();
            case 2:
                return statusInfo.getTime();
            default:
                return "";
        }

    }

    public void insertStatusInfo(final StatusInfo statusInfo) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    insertStatusInfo(statusInfo);
                }
            });

            return;
        }

        //Inserts the item at the first row in the table
        statusInfoList.add(0, statusInfo);
        fireTableRowsInserted(0, 0);
    }

    public void insertStatusInfo(final Collection statusInfoCollection) {
        // An empty collection would give an inserted range of 0 to -1, so the method returns
        // before posting or firing anything.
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

        //Inserts the items starting at the first row in the table
        statusInfoList.addAll(0, statusInfoCollection);
        // The new rows take indexes 0 to size-1, so three items fire rows 0 to 2. The collection
        // is read only when the posted call runs, so its size at that moment sets the range.
        fireTableRowsInserted(0, statusInfoCollection.size() - 1);
    }
}
