/*
 * Stand-in for the Javelin FIX engine that Coppelia middleware connections talk to; a plain engine,
 * not a FIX implementation of record. Applications connect on the middleware port (one connection
 * per MiddlewareInterfaceFactory.getSocketMiddlewareInterface). Its sessions are the comp ids named
 * on the command line, the comp ids it sees in messages, and the remote engines that log on at its
 * FIX port. A posted message goes to the session named by its destination: over FIX to a remote
 * engine logged on under that comp id, else to the connection that has sent messages as that comp
 * id, else to every other connection. The engine stamps BeginString, BodyLength, MsgSeqNum and
 * CheckSum on what it sends and keeps what each session sent, for restores.
 *
 *   java com.javtech.coppelia.middleware.FixEngine port=9890 [sessions=EXCH,BUY] [fixport=9878 compid=EXCH]
 */
package com.javtech.coppelia.middleware;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class FixEngine {

    static final char SOH = '\001';
    private static final Set SESSION_TYPES = new HashSet(Arrays.asList(new String[] {"0", "1", "2", "3", "4", "5", "A"}));

    private final Map sessions = new LinkedHashMap();
    private final List clients = new CopyOnWriteArrayList();
    private final String compID;
    private final List servers = new ArrayList();

    /** One engine session, named by its remote comp id. */
    private static final class Session {
        final String id;
        boolean connected = true;
        int nextIn = 1;
        int nextOut = 1;
        /** Messages received from this session: {seq, message}. */
        final List history = new ArrayList();
        Link link;
        Client client;

        Session(String id) {
            this.id = id;
        }
    }

    /**
     * @param sessions the comp ids the engine has sessions with from the start
     * @param compID the engine's own comp id, given to remote engines at logon
     */
    public FixEngine(String[] sessions, String compID) {
        this.compID = compID;
        for (int i = 0; i < sessions.length; i++) {
            session(sessions[i].trim());
        }
    }

    /** Accepts middleware connections on the port (0: any free port); returns the port. */
    public int listenMiddleware(int port) throws IOException {
        final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        servers.add(ss);
        accept(ss, "Coppelia middleware", s -> new Client(s).start());
        return ss.getLocalPort();
    }

    /** Accepts FIX sessions from remote engines on the port (0: any free port); returns the port. */
    public int listenFix(int port) throws IOException {
        final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        servers.add(ss);
        accept(ss, "Coppelia FIX", s -> new Link(s).start());
        return ss.getLocalPort();
    }

    private interface Handler {
        void handle(Socket s) throws IOException;
    }

    private void accept(final ServerSocket ss, String name, final Handler handler) {
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    handler.handle(ss.accept());
                } catch (IOException e) {
                    // closed
                }
            }
        }, name + " acceptor " + ss.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    /** Closes the ports and every connection; connections get the engine shutdown event first. */
    public void shutdown() {
        for (Iterator i = servers.iterator(); i.hasNext();) {
            try {
                ((ServerSocket) i.next()).close();
            } catch (IOException e) {
            }
        }
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Client c = (Client) i.next();
            c.event(23333, "", "", compID, false);
            c.close();
        }
        synchronized (this) {
            for (Iterator i = sessions.values().iterator(); i.hasNext();) {
                Session s = (Session) i.next();
                if (s.link != null) {
                    s.link.close();
                }
            }
        }
    }

    private synchronized Session session(String id) {
        Session s = (Session) sessions.get(id);
        if (s == null) {
            s = new Session(id);
            sessions.put(id, s);
        }
        return s;
    }

    // ------------------------------------------------------------------ routing

    /** A message posted by a middleware connection for the destination session. */
    synchronized void post(Client from, String destination, String raw) {
        String sender = field(raw, 49);
        if (sender.length() > 0) {
            session(sender).client = from;
        }
        String dest = destination != null && destination.length() > 0 ? destination : field(raw, 56);
        Session to = session(dest);
        if (!to.connected) {
            from.event(23021, dest, field(raw, 35), dest, false);
            return;
        }
        int seq = to.nextOut++;
        String msg = frame(raw, seq);
        if (sender.length() > 0) {
            Session src = session(sender);
            src.nextIn++;
            src.history.add(new Object[] {Integer.valueOf(seq), msg});
        }
        if (to.link != null) {
            to.link.send(msg);
        } else {
            deliver(to, sender, msg, from);
        }
        from.event(23040, dest, field(msg, 35), msg, true);
    }

    /** A message received over FIX from a remote engine. */
    synchronized void received(Session src, String msg) {
        // The next incoming number is taken from the message's MsgSeqNum as it comes, with no
        // check against the number expected. Under the FIX session protocol, a gap brings a
        // ResendRequest, and a number lower than expected is treated as an error.
        src.nextIn = parseInt(field(msg, 34), src.nextIn) + 1;
        src.history.add(new Object[] {Integer.valueOf(parseInt(field(msg, 34), 0)), msg});
        Session to = session(field(msg, 56));
        deliver(to, src.id, msg, null);
    }

    private void deliver(Session to, String sender, String msg, Client except) {
        String type = field(msg, 35);
        if (to.client != null && clients.contains(to.client)) {
            to.client.event(23041, sender, type, msg, false);
            return;
        }
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Client c = (Client) i.next();
            if (c != except) {
                c.event(23041, sender, type, msg, false);
            }
        }
    }

    private void sessionEvent(int type, String session) {
        for (Iterator i = clients.iterator(); i.hasNext();) {
            ((Client) i.next()).event(type, session, "", session, false);
        }
    }

    // ------------------------------------------------------------------ operator

    synchronized String[] sessionIDs() {
        return (String[]) sessions.keySet().toArray(new String[0]);
    }

    synchronized String[] operatorData(String id) {
        Session s = (Session) sessions.get(id);
        if (s == null) {
            return new String[0];
        }
        return new String[] {s.id, s.connected ? "2" : "0", Integer.toString(s.nextIn), Integer.toString(s.nextOut)};
    }

    synchronized String command(String command) {
        String[] w = command.trim().split("\\s+");
        Session s = w.length > 1 ? (Session) sessions.get(w[1]) : null;
        if (s == null) {
            return "unknown session: " + command;
        }
        if ("connect".equals(w[0])) {
            if (!s.connected) {
                s.connected = true;
                sessionEvent(23210, s.id);
            }
            return s.id + " connected";
        } else if ("disconnect".equals(w[0])) {
            if (s.connected) {
                s.connected = false;
                sessionEvent(23211, s.id);
            }
            return s.id + " disconnected";
        } else if ("eod".equals(w[0])) {
            s.nextIn = 1;
            s.nextOut = 1;
            s.history.clear();
            sessionEvent(23212, s.id);
            return s.id + " end of day";
        } else if ("in_msg_seq_num".equals(w[0]) && w.length > 2) {
            s.nextIn = Integer.parseInt(w[2]);
            return s.id + " in " + s.nextIn;
        } else if ("out_msg_seq_num".equals(w[0]) && w.length > 2) {
            s.nextOut = Integer.parseInt(w[2]);
            return s.id + " out " + s.nextOut;
        }
        return "unknown command: " + command;
    }

    synchronized List restore(String id, int start, int end) {
        List out = new ArrayList();
        Session s = (Session) sessions.get(id);
        if (s != null) {
            for (Iterator i = s.history.iterator(); i.hasNext();) {
                Object[] h = (Object[]) i.next();
                int seq = ((Integer) h[0]).intValue();
                if (seq >= start && (end <= 0 || seq <= end)) {
                    out.add(h[1]);
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ FIX strings

    /** The value of the tag, or "". */
    static String field(String msg, int tag) {
        String key = tag + "=";
        int i = msg.startsWith(key) ? 0 : msg.indexOf(SOH + key);
        if (i < 0) {
            return "";
        }
        int start = i == 0 && msg.startsWith(key) ? key.length() : i + 1 + key.length();
        int end = msg.indexOf(SOH, start);
        return end < 0 ? msg.substring(start) : msg.substring(start, end);
    }

    /**
     * Adds the standard header and trailer to an application's raw string (which starts with 35=):
     * BeginString, BodyLength, MsgSeqNum after the MsgType, CheckSum. A framed message stays as it is.
     */
    static String frame(String raw, int seq) {
        if (raw.startsWith("8=")) {
            return raw;
        }
        if (raw.length() > 0 && raw.charAt(raw.length() - 1) != SOH) {
            raw = raw + SOH;
        }
        int firstEnd = raw.indexOf(SOH) + 1;
        String body = raw.substring(0, firstEnd) + "34=" + seq + SOH + raw.substring(firstEnd);
        // The header added here holds BeginString, BodyLength and MsgSeqNum but no SendingTime
        // (52), which the FIX standard header requires. SenderCompID and TargetCompID are present
        // only if the application's string already carries them.
        String head = "8=FIX.4.2" + SOH + "9=" + body.length() + SOH;
        int sum = 0;
        String s = head + body;
        for (int i = 0; i < s.length(); i++) {
            sum += s.charAt(i);
        }
        String cs = Integer.toString(1000 + sum % 256).substring(1);
        return s + "10=" + cs + SOH;
    }

    /** Reads one framed FIX message; null at the end of the stream. */
    static String readFix(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int sohs = 0;
        while (sohs < 2) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            head.write(b);
            if (b == SOH) {
                sohs++;
            }
        }
        String h = head.toString("ISO-8859-1");
        int len = Integer.parseInt(field(h, 9));
        byte[] rest = new byte[len + 7];
        new DataInputStream(in).readFully(rest);
        return h + new String(rest, "ISO-8859-1");
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ------------------------------------------------------------------ connections

    /** One middleware connection. */
    final class Client extends Thread {
        private final Socket socket;
        private final DataOutputStream out;
        private volatile MiddlewareConfig config;
        private String name = "";

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            setDaemon(true);
        }

        public void run() {
            clients.add(this);
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    Frames.Frame f = Frames.read(in);
                    String[] reply;
                    try {
                        reply = handle(f);
                    } catch (RuntimeException e) {
                        Frames.write(out, f.id, "error", new String[] {String.valueOf(e)});
                        continue;
                    }
                    Frames.write(out, f.id, "ok", reply);
                }
            } catch (IOException e) {
                // connection closed
            } finally {
                close();
            }
        }

        private String[] handle(Frames.Frame f) throws IOException {
            if ("hello".equals(f.op)) {
                name = f.args[0];
                return new String[0];
            } else if ("config".equals(f.op)) {
                MiddlewareConfig c = new MiddlewareConfig();
                c.InMsgFormat = Integer.parseInt(f.args[0]);
                c.GlobalMessages = Boolean.parseBoolean(f.args[1]);
                c.ApplicationMessages = Boolean.parseBoolean(f.args[2]);
                c.SessionMessages = Boolean.parseBoolean(f.args[3]);
                c.SessionEvents = Boolean.parseBoolean(f.args[4]);
                c.OutMsgEvents = Boolean.parseBoolean(f.args[5]);
                c.SessionIDs = Frames.split(f.args[6]);
                c.MessageTypes = Frames.split(f.args[7]);
                config = c;
                return new String[0];
            } else if ("post".equals(f.op)) {
                post(this, f.args[1], f.args[2]);
                return new String[0];
            } else if ("sessions".equals(f.op)) {
                return sessionIDs();
            } else if ("operdata".equals(f.op)) {
                return operatorData(f.args[0]);
            } else if ("command".equals(f.op)) {
                return new String[] {command(f.args[0])};
            } else if ("restore".equals(f.op)) {
                List msgs = restore(f.args[0], Integer.parseInt(f.args[1]), Integer.parseInt(f.args[2]));
                for (Iterator i = msgs.iterator(); i.hasNext();) {
                    String m = (String) i.next();
                    event(23050, f.args[0], field(m, 35), m, false);
                }
                event(23051, f.args[0], "", f.args[0], false);
                return new String[0];
            }
            throw new IllegalArgumentException("unknown request " + f.op);
        }

        /** Sends the event if this connection's config asks for it. */
        void event(int type, String session, String msgType, String data, boolean own) {
            MiddlewareConfig c = config;
            if (c == null) {
                return;
            }
            boolean wanted;
            if (type == 23041 || type == 23050) {
                wanted = SESSION_TYPES.contains(msgType) ? c.SessionMessages : c.ApplicationMessages;
            } else if (type == 23040) {
                wanted = own && c.OutMsgEvents;
            } else if (type >= 23210 && type <= 23212) {
                wanted = c.SessionEvents;
            } else {
                wanted = true;
            }
            if (wanted && c.SessionIDs.length > 0 && session.length() > 0 && type != 23333) {
                wanted = Arrays.asList(c.SessionIDs).contains(session);
            }
            if (wanted && c.MessageTypes.length > 0 && msgType.length() > 0) {
                wanted = Arrays.asList(c.MessageTypes).contains(msgType);
            }
            if (!wanted) {
                return;
            }
            try {
                Frames.write(out, 0, "event", new String[] {Integer.toString(type), session, msgType, data});
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        public String toString() {
            return "middleware connection " + name;
        }
    }

    /** A FIX session with a remote engine that logged on at the FIX port. */
    final class Link extends Thread {
        private final Socket socket;
        private final OutputStream out;
        private Session session;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new BufferedOutputStream(socket.getOutputStream());
            setDaemon(true);
        }

        public void run() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                String logon = readFix(in);
                if (logon == null || !"A".equals(field(logon, 35))) {
                    return;
                }
                synchronized (FixEngine.this) {
                    session = session(field(logon, 49));
                    if (session.link != null) {
                        session.link.close();
                    }
                    session.link = this;
                    session.connected = true;
                    session.nextIn = parseInt(field(logon, 34), 0) + 1;
                    send(frame("35=A" + SOH + "49=" + compID + SOH + "56=" + session.id + SOH + "98=0" + SOH + "108=0" + SOH,
                            session.nextOut++));
                    sessionEvent(23210, session.id);
                }
                String msg;
                while ((msg = readFix(in)) != null) {
                    // Only Heartbeats and repeated Logons are dropped here. Every other message
                    // goes on to received() as application traffic, including Logout, TestRequest
                    // and ResendRequest. In FIX, the session layer answers these itself, for
                    // example a Logout with a Logout and a TestRequest with a Heartbeat.
                    if (!"A".equals(field(msg, 35)) && !"0".equals(field(msg, 35))) {
                        received(session, msg);
                    }
                }
            } catch (IOException e) {
                // link dropped
            } finally {
                close();
                if (session != null) {
                    synchronized (FixEngine.this) {
                        if (session.link == this) {
                            session.link = null;
                            sessionEvent(23211, session.id);
                        }
                    }
                }
            }
        }

        void send(String msg) {
            try {
                synchronized (out) {
                    out.write(msg.getBytes("ISO-8859-1"));
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Map opts = new LinkedHashMap();
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                opts.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        if (!opts.containsKey("port")) {
            System.out.println("usage: FixEngine port=<middleware port> [sessions=ID,ID...] [fixport=<port> compid=<own comp id>]");
            System.exit(1);
        }
        String sessions = (String) opts.get("sessions");
        FixEngine engine = new FixEngine(sessions == null ? new String[0] : Frames.split(sessions),
                (String) opts.get("compid"));
        System.out.println("FIX engine middleware port " + engine.listenMiddleware(Integer.parseInt((String) opts.get("port"))));
        if (opts.containsKey("fixport")) {
            System.out.println("FIX engine FIX port " + engine.listenFix(Integer.parseInt((String) opts.get("fixport")))
                    + " as " + opts.get("compid"));
        }
        Runtime.getRuntime().addShutdownHook(new Thread(engine::shutdown));
        Thread.currentThread().join();
    }
}
