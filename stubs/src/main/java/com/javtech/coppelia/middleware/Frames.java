/*
 * Part of the Javelin Coppelia stand-in: the frames between a middleware connection and the engine.
 * A frame is an int id (0 for an event, else the request it belongs to), an operation name and a
 * list of strings (null allowed).
 */
package com.javtech.coppelia.middleware;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class Frames {

    private Frames() {
    }

    static final class Frame {
        final int id;
        final String op;
        final String[] args;

        Frame(int id, String op, String[] args) {
            this.id = id;
            this.op = op;
            this.args = args;
        }
    }

    static void write(DataOutputStream out, int id, String op, String[] args) throws IOException {
        synchronized (out) {
            out.writeInt(id);
            writeString(out, op);
            out.writeInt(args.length);
            for (int i = 0; i < args.length; i++) {
                writeString(out, args[i]);
            }
            out.flush();
        }
    }

    static Frame read(DataInputStream in) throws IOException {
        int id = in.readInt();
        String op = readString(in);
        String[] args = new String[in.readInt()];
        for (int i = 0; i < args.length; i++) {
            args[i] = readString(in);
        }
        return new Frame(id, op, args);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes("ISO-8859-1");
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return new String(b, "ISO-8859-1");
    }

    static String join(String[] a) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < a.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(a[i]);
        }
        return sb.toString();
    }

    static String[] split(String s) {
        return s == null || s.length() == 0 ? new String[0] : s.split(",");
    }
}
