/*
 * Stand-in for the Cameron engine's parsed FIX message, with the members the project reads.
 */
package com.cameronsystems.fix.message;

import java.io.UnsupportedEncodingException;

public class Message {

    private final String text;

    public Message(byte[] data) throws UnsupportedEncodingException {
        text = new String(data, "ISO8859-1");
    }

    /** The value of the tag, or null when the message has none. */
    public String getValue(int tag) {
        String key = tag + "=";
        int start;
        if (text.startsWith(key)) {
            start = key.length();
        } else {
            int i = text.indexOf('\001' + key);
            if (i < 0) {
                return null;
            }
            start = i + 1 + key.length();
        }
        int end = text.indexOf('\001', start);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    /** MsgSeqNum (34). */
    public long getMessageSeq() {
        return Long.parseLong(getValue(34));
    }
}
