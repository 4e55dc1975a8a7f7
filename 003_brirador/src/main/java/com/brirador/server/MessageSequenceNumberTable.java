/*
 * Keeps one message sequence number for each pair of local and remote comp IDs in a table shared
 * across the process and reached through getInstance. Rows live in a HashMap keyed by the two IDs
 * joined with "/". Every public table method locks the single instance, so reads and writes from
 * several threads are serialized. Reading a pair that has never been set adds a row holding -1, so
 * lookups change size() and what iterator() returns.
 */
package com.brirador.server;

import com.brirador.utils.Log;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Table of Message Sequence Numbers by order-pairs
 */
public final class MessageSequenceNumberTable {

    /**
     * Small row of this table representing the Message Sequence Number for one (order) pair.
     */
    public static class Row {
        private String localCompID;
        private String remoteCompID;
        private long msgSeqNo;

        /**
         * Leaves both IDs null and the number 0; the table itself builds rows only through the
         * three-argument constructor.
         */
        public Row() {
        }

        public Row(String localCompID, String remoteCompID, long msgSeqNo) {
            this.localCompID = localCompID;
            this.remoteCompID = remoteCompID;
            this.msgSeqNo = msgSeqNo;
        }

        public void setMsgSeqNo(long msgSeqNo) {
            this.msgSeqNo = msgSeqNo;
        }

        public long getMsgSeqNo() {
            return this.msgSeqNo;
        }

        public String getLocalCompID() {
            return this.localCompID;
        }

        public void setLocalCompID(String localCompID) {
            this.localCompID = localCompID;
        }

        public String getRemoteCompID() {
            return this.remoteCompID;
        }

        public void setRemoteCompID(String remoteCompID) {
            this.remoteCompID = remoteCompID;
        }

    }

    // maps "localCompID/remoteCompID" -> Row instance
    private HashMap compIDPairToRowMap = new HashMap();

    /**
     * Holds the Class object that getInstance locks on; it is filled on the first call and reused
     * after that.
     */
    static Class cachedMessageSequenceNumberTableClass;

    private MessageSequenceNumberTable() {
    }

    private static volatile MessageSequenceNumberTable singleton;

    public static MessageSequenceNumberTable getInstance() {
        // First check is done without the lock; only a caller that sees null takes the class lock
        // and checks again below, so two racing callers still create one table.
        if (singleton == null) {
            Class clzz = cachedMessageSequenceNumberTableClass;
            if (clzz == null) {
                clzz = loadClass("com.brirador.server.MessageSequenceNumberTable");
                cachedMessageSequenceNumberTableClass = clzz;
            }
            // double-check locking idiom
            synchronized (clzz) {
                // Second check under the lock: a thread that waited here finds the instance made
                // by the winner and keeps it.
                if (singleton == null)
                    singleton = new MessageSequenceNumberTable();
            }
        }
        return singleton;
    }

    /**
     * Removes every row, so the next read of any pair returns -1 again.
     */
    public synchronized void clear() {
        compIDPairToRowMap.clear();
    }

    /**
     * Returns the message sequence number stored for the order-pair, adding a row with -1 if there is none yet.
     */
    public synchronized long getMessageSequenceNumber(String localCompID, String remoteCompID) {
        // Example: ("A", "B") gives the key "A/B"; a null ID becomes the text "null" inside the
        // key.
        String localid_remoteid_key = localCompID + "/" + remoteCompID;
        Row row = (Row) compIDPairToRowMap.get(localid_remoteid_key);
        if (row == null) {
            // The new row is stored, so it is counted by size() and included by iterator() from
            // now on.
            row = new Row(localCompID, remoteCompID, -1); // default MsgSeqNo is -1
            compIDPairToRowMap.put(localid_remoteid_key, row);
        }
        return row.getMsgSeqNo();
    }

    /**
     * Sets the message sequence number for the specific order-pair.
     */
    public synchronized void setMessageSequenceNumber(String localCompID, String remoteCompID, long msgSeqno) {
        // Logs at debug level before any change, with both IDs in quotes.
        Log.debug("MessageSequenceNumberTable", "setMessageSequenceNumber", "(\"" + localCompID + "\", \"" + remoteCompID + "\", " + msgSeqno + ")");
        String localid_remoteid_key = localCompID + "/" + remoteCompID;
        Row row = (Row) compIDPairToRowMap.get(localid_remoteid_key);
        if (row == null) {
            row = new Row(localCompID, remoteCompID, msgSeqno);
            compIDPairToRowMap.put(localid_remoteid_key, row);
        } else {
            // The existing row is updated in place, so a Row obtained earlier from iterator() sees
            // the new number.
            row.setMsgSeqNo(msgSeqno);
        }
    }

    /**
     * The iterator walks the live values of the map, and the lock is released when this returns; a
     * caller must not iterate while another thread adds rows, or HashMap's iterator throws
     * ConcurrentModificationException.
     */
    public synchronized Iterator iterator() {
        return compIDPairToRowMap.values().iterator();
    }

    public synchronized int size() {
        return compIDPairToRowMap.size();
    }

    /**
     * Loads this same class by its own name and turns ClassNotFoundException into
     * NoClassDefFoundError.
     */
    static Class loadClass(String clzname) {
        try {
            return Class.forName(clzname);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
