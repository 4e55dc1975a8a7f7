/*
 * Table model that holds messages in arrival order and shows each one's body as text in a single
 * column. The row count is fixed at 15: rows past the stored messages show "", and messages beyond
 * the fifteenth are kept but not displayed.
 */
package com.brirador.sahara.quotefeed.comstock.debuggui;

import com.brirador.sahara.quotefeed.comstock.Message;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class MessageListModel extends AbstractTableModel {
    ArrayList msgList = new ArrayList();
    
    public int getColumnCount() {
        return 1;
    }
    
    public int getRowCount() {
        return 15;
    }
    
    /**
     * Every stored item is cast to Message here and in removeNextMessage, so addMsg must only
     * receive Message objects.
     */
    public synchronized Object getValueAt(int row, int column) {
        if (row >= msgList.size())
            return "";
        else
            return new String(((Message)msgList.get(row)).getBody());
    }
    
    public synchronized Message removeNextMessage()
    {
        // Returns null rather than throwing when the list is empty.
        if(!msgList.isEmpty())
            return (Message)msgList.remove(0);
        else
            return null;
    }
    
    public boolean hasNextMsg()
    {
        return !msgList.isEmpty();
    }
    
    public synchronized boolean addMsg(Object msg)
    {
        return msgList.add(msg);
    }
    
    public boolean isEmpty() {
        return msgList.isEmpty();
    }
    
}
