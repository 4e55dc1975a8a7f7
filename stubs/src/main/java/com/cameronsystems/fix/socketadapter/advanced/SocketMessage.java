/*
 * Stand-in for the Cameron FIX engine's advanced socket adapter frame. Types as the project uses
 * them: 48 data (a FIX message), 50 ack, 51 nack, 52-54 session status notices, 56 connect,
 * 57 command, 64 command reply (an encoded TableSet), 65 connect ack, 66 get messages from,
 * 67 get messages from ack. On the wire: the type byte, the ack id and the data, each of the last
 * two as an int length (-1 for none) and its bytes.
 */
package com.cameronsystems.fix.socketadapter.advanced;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class SocketMessage {

    public byte type_;
    public byte[] data_;
    public String ackId_;

    public SocketMessage(byte type, byte[] data) {
        type_ = type;
        data_ = data;
    }

    public SocketMessage(byte type, String data, String ackId) {
        type_ = type;
        data_ = data == null ? null : bytes(data);
        ackId_ = ackId;
    }

    private static byte[] bytes(String s) {
        try {
            return s.getBytes("ISO8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the frame and flushes the stream. */
    public void writeMessage(OutputStream out) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeByte(type_);
        if (ackId_ == null) {
            d.writeInt(-1);
        } else {
            byte[] a = bytes(ackId_);
            d.writeInt(a.length);
            d.write(a);
        }
        if (data_ == null) {
            d.writeInt(-1);
        } else {
            d.writeInt(data_.length);
            d.write(data_);
        }
        d.flush();
    }

    /** Reads one frame; at the end of the stream throws java.io.EOFException. */
    public static SocketMessage readMessage(InputStream in) throws IOException {
        DataInputStream d = new DataInputStream(in);
        byte type = d.readByte();
        int n = d.readInt();
        String ackId = null;
        if (n >= 0) {
            byte[] a = new byte[n];
            d.readFully(a);
            ackId = new String(a, "ISO8859-1");
        }
        n = d.readInt();
        byte[] data = null;
        if (n >= 0) {
            data = new byte[n];
            d.readFully(data);
        }
        SocketMessage m = new SocketMessage(type, data);
        m.ackId_ = ackId;
        return m;
    }

    public String toString() {
        return "SocketMessage[type=" + type_ + ", ackId=" + ackId_ + ", data="
                + (data_ == null ? null : new String(data_).replace('\001', '|')) + "]";
    }
}
