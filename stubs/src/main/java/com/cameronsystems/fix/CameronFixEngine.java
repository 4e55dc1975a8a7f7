/*
 * Stand-in for the Cameron FIX engine program; a plain engine, not a FIX implementation of record.
 * It reads the application configuration XML the project's web pages edit (web.cameron.xml): each
 * Party under Application/Parties is a session with the party's compid, the Session element's compid
 * being the engine's own for it; a SocketConnection with hostname and port makes the engine log on
 * there, one with listenport makes it accept the party's logon; an AdvancedSocketAdapter (or
 * SocketAdapter) port under the party's SessionManager opens a socket adapter port that speaks
 * SocketMessage frames (what sahara.server.cameron.CameronFixConnection and CamSocketFixConnection
 * use). The application is bound in an RMI registry as ICameronFixApplication under its name.
 *
 * A data frame from an adapter client goes to the session named by its TargetCompID (56): over FIX
 * when the party has a connection (queued while it is down), else to the other adapter clients.
 * Messages from a party go to every adapter client. The engine stamps BeginString, BodyLength,
 * MsgSeqNum and CheckSum on what it sends and keeps what each party sent, for connect and
 * get-messages-from replays.
 *
 *   java com.cameronsystems.fix.CameronFixEngine config=<application.xml> rmiport=2164 [name=buy]
 */
package com.cameronsystems.fix;

import com.cameronsystems.fix.rmi.ICameronFixApplication;
import com.cameronsystems.fix.rmi.ICommandLine;
import com.cameronsystems.fix.rmi.ISession;
import com.cameronsystems.fix.rmi.ISessionManager;
import com.cameronsystems.fix.socketadapter.advanced.SocketMessage;
import com.cameronsystems.util.text.table.Table;
import com.cameronsystems.util.text.table.TableSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CameronFixEngine implements ICameronFixApplication, ICommandLine {

    static final char SOH = '\001';

    private final String name;
    private String configuration;
    /** Sessions by remote comp id, in configuration order; "#n" is the n-th. */
    private final Map sessions = new LinkedHashMap();
    private final List clients = new CopyOnWriteArrayList();
    private final List servers = new ArrayList();
    private final Map adapterPorts = new LinkedHashMap();
    private int ackCounter;
    private volatile boolean running = true;
    private Registry registry;
    private boolean ownRegistry;

    /** One FIX session with a party. */
    private final class Session implements ISessionManager, ISession {
        final int number;
        final String remote;
        String local;
        String host;
        int port;
        int listenPort;
        boolean enabled = true;
        boolean blocked;
        long lastIn;
        long lastOut;
        final List history = new ArrayList();
        final List pending = new ArrayList();
        Link link;

        Session(int number, String remote) {
            this.number = number;
            this.remote = remote;
        }

        boolean hasConnection() {
            return port > 0 || listenPort > 0;
        }

        boolean isUp() {
            return enabled && (!hasConnection() || link != null);
        }

        public ISession getSession() {
            return this;
        }

        public String toString() {
            return remote + "/" + local + (isUp() ? " UP" : " DOWN");
        }
    }

    public CameronFixEngine(String name, String configuration) throws Exception {
        this.name = name;
        this.configuration = configuration;
        applyConfiguration();
    }

    /** Opens the adapter ports, connects the sessions and binds the application in the RMI registry. */
    public void start(int rmiPort) throws Exception {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        }
        synchronized (this) {
            for (Iterator i = sessions.values().iterator(); i.hasNext();) {
                startSession((Session) i.next());
            }
        }
        if (rmiPort > 0) {
            UnicastRemoteObject.exportObject(this, 0);
            try {
                registry = LocateRegistry.createRegistry(rmiPort);
                ownRegistry = true;
            } catch (RemoteException e) {
                registry = LocateRegistry.getRegistry("127.0.0.1", rmiPort);
            }
            registry.rebind(name, this);
        }
    }

    private void startSession(Session s) throws IOException {
        if (s.listenPort > 0) {
            final ServerSocket ss = listen(s.listenPort);
            final Session session = s;
            daemon("Cameron FIX acceptor " + s.remote, () -> {
                while (running && !ss.isClosed()) {
                    try {
                        new Link(session, ss.accept()).start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            });
        }
        if (s.port > 0) {
            final Session session = s;
            daemon("Cameron FIX initiator " + s.remote, () -> {
                while (running) {
                    if (session.enabled && session.link == null) {
                        try {
                            Socket socket = new Socket();
                            socket.connect(new InetSocketAddress(session.host, session.port), 2000);
                            Link link = new Link(session, socket);
                            link.logon();
                            link.start();
                        } catch (IOException e) {
                            // try again
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
        }
    }

    /** Opens the socket adapter ports named in the configuration; returns them. */
    public synchronized int[] listenAdapters() throws IOException {
        int[] ports = new int[adapterPorts.size()];
        int n = 0;
        for (Iterator i = adapterPorts.keySet().iterator(); i.hasNext();) {
            ports[n++] = listenAdapter(((Integer) i.next()).intValue());
        }
        return ports;
    }

    /** Opens a socket adapter port (0: any free port); returns it. */
    public int listenAdapter(int port) throws IOException {
        final ServerSocket ss = listen(port);
        daemon("Cameron socket adapter " + ss.getLocalPort(), () -> {
            while (running && !ss.isClosed()) {
                try {
                    new Client(ss.accept()).start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        return ss.getLocalPort();
    }

    private ServerSocket listen(int port) throws IOException {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        servers.add(ss);
        return ss;
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    public void shutdown() {
        running = false;
        for (Iterator i = servers.iterator(); i.hasNext();) {
            try {
                ((ServerSocket) i.next()).close();
            } catch (IOException e) {
            }
        }
        for (Iterator i = clients.iterator(); i.hasNext();) {
            ((Client) i.next()).close();
        }
        synchronized (this) {
            for (Iterator i = sessions.values().iterator(); i.hasNext();) {
                Session s = (Session) i.next();
                // Each link here ends by closing its socket; neither here nor on s_disconnect or
                // s_drop does this stub send a Logout (35=5), which the FIX session protocol uses
                // to end a session.
                if (s.link != null) {
                    s.link.close();
                }
            }
        }
        try {
            if (registry != null) {
                registry.unbind(name);
            }
            UnicastRemoteObject.unexportObject(this, true);
            if (ownRegistry) {
                UnicastRemoteObject.unexportObject(registry, true);
            }
        } catch (Exception e) {
            // not bound
        }
    }

    // ------------------------------------------------------------------ configuration

    /** Reads the parties of the configuration XML; sessions already known keep their state. */
    private synchronized List applyConfiguration() throws Exception {
        List added = new ArrayList();
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(configuration.getBytes("ISO-8859-1")));
        NodeList parties = doc.getElementsByTagName("Party");
        for (int i = 0; i < parties.getLength(); i++) {
            Element party = (Element) parties.item(i);
            String remote = party.getAttribute("compid");
            if (remote.length() == 0 || sessions.containsKey(remote)) {
                continue;
            }
            Session s = new Session(sessions.size() + 1, remote);
            Element session = first(party, "Session");
            s.local = session == null ? name : session.getAttribute("compid");
            Element conn = first(party, "SocketConnection");
            if (conn != null) {
                s.host = conn.getAttribute("hostname");
                s.port = intAttribute(conn, "port");
                s.listenPort = intAttribute(conn, "listenport");
            }
            String[] adapters = {"AdvancedSocketAdapter", "SocketAdapter"};
            for (int a = 0; a < adapters.length; a++) {
                NodeList l = party.getElementsByTagName(adapters[a]);
                for (int j = 0; j < l.getLength(); j++) {
                    int p = intAttribute((Element) l.item(j), "port");
                    if (p > 0) {
                        adapterPorts.put(Integer.valueOf(p), remote);
                    }
                }
            }
            sessions.put(remote, s);
            added.add(s);
        }
        return added;
    }

    private static Element first(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    private static int intAttribute(Element e, String attr) {
        String v = e.getAttribute(attr).trim();
        return v.length() == 0 ? 0 : Integer.parseInt(v);
    }

    // ------------------------------------------------------------------ ICameronFixApplication

    public ICommandLine getCommandLine() {
        return this;
    }

    public synchronized IConnectionPoint[] getConnectionPoints() {
        IConnectionPoint[] cps = new IConnectionPoint[sessions.size()];
        int n = 0;
        for (Iterator i = sessions.values().iterator(); i.hasNext();) {
            Session s = (Session) i.next();
            cps[n++] = new ConnectionPoint(s.remote, s.local);
        }
        return cps;
    }

    public synchronized ISessionManager getSessionManager(IConnectionPoint cp) throws RemoteException {
        Session s = (Session) sessions.get(cp.getExternalParty().getAttribute("compid"));
        if (s == null) {
            return null;
        }
        try {
            return (ISessionManager) UnicastRemoteObject.toStub(s);
        } catch (NoSuchObjectException e) {
            UnicastRemoteObject.exportObject(s, 0);
            return (ISessionManager) UnicastRemoteObject.toStub(s);
        }
    }

    public synchronized Object getConfigurationData() {
        return configuration;
    }

    public synchronized void setConfigurationData(String xml) {
        configuration = xml;
    }

    public void reloadConfiguration() throws RemoteException {
        try {
            List added = applyConfiguration();
            for (Iterator i = added.iterator(); i.hasNext();) {
                startSession((Session) i.next());
            }
        } catch (Exception e) {
            throw new RemoteException("configuration not applied", e);
        }
    }

    private static final class Party implements IParty, Serializable {
        private static final long serialVersionUID = 1L;
        private final Map attributes = new LinkedHashMap();

        public Object getAttribute(String name) {
            return attributes.get(name);
        }
    }

    private static final class ConnectionPoint implements IConnectionPoint, Serializable {
        private static final long serialVersionUID = 1L;
        private final Party external = new Party();

        ConnectionPoint(String remote, String local) {
            external.attributes.put("compid", remote);
        }

        public IParty getExternalParty() {
            return external;
        }
    }

    // ------------------------------------------------------------------ commands

    public synchronized TableSet processCommand(String command) {
        String[] w = command.trim().split("\\s+");
        TableSet ts = new TableSet();
        String cmd = w[0];
        if ("help".equals(cmd)) {
            ts.header(new String[] {"Command", "Description"});
            ts.add("s_stats all|#n", true, new String[] {"session status and sequence numbers"});
            ts.add("s_full_name", true, new String[] {"session full names"});
            ts.add("s_connect #n", true, new String[] {"connect a session"});
            ts.add("s_disconnect #n", true, new String[] {"disconnect a session"});
            ts.add("s_reset #n", true, new String[] {"reset a session's sequence numbers to 1"});
            ts.add("s_drop #n", true, new String[] {"drop a session's connection (it connects again)"});
            ts.add("s_block #n", true, new String[] {"hold the messages to a session"});
            ts.add("s_unblock #n", true, new String[] {"send the held messages and stop holding"});
            ts.add("s_list #n", true, new String[] {"list a session's held and received messages"});
            ts.add("s_in_seq_number #n n", true, new String[] {"set the next expected incoming sequence number"});
            ts.add("s_out_seq_number #n n", true, new String[] {"set the next outgoing sequence number"});
            return ts;
        }
        if ("s_stats".equals(cmd)) {
            ts.header(new String[] {"#", "TargetCompId", "SenderCompId", "Status", "Blocked", "InSeqNo", "OutSeqNo"});
            for (Iterator i = selected(w).iterator(); i.hasNext();) {
                Session s = (Session) i.next();
                ts.add(Integer.toString(s.number), true, new String[] {s.remote, s.local, s.isUp() ? "UP" : "DOWN",
                        s.blocked || !s.pending.isEmpty() ? "Y" : "N", Long.toString(s.lastIn), Long.toString(s.lastOut)});
            }
            return ts;
        }
        if ("s_full_name".equals(cmd)) {
            ts.header(new String[] {"#", "FullName"});
            for (Iterator i = selected(w).iterator(); i.hasNext();) {
                Session s = (Session) i.next();
                ts.add(Integer.toString(s.number), true, new String[] {name + ":" + s.remote + "/" + s.local});
            }
            return ts;
        }
        List sel = w.length > 1 && w[1].startsWith("#") ? selected(w) : new ArrayList();
        ts.header(new String[] {"#", "Result"});
        if (sel.isEmpty()) {
            ts.add("", true, new String[] {"unknown command or session: " + command});
            return ts;
        }
        Session s = (Session) sel.get(0);
        String result;
        if ("s_connect".equals(cmd)) {
            s.enabled = true;
            flush(s);
            result = "connecting";
        } else if ("s_disconnect".equals(cmd)) {
            s.enabled = false;
            if (s.link != null) {
                s.link.close();
            }
            result = "disconnected";
        } else if ("s_reset".equals(cmd)) {
            s.lastIn = 0;
            s.lastOut = 0;
            s.history.clear();
            result = "reset";
        } else if ("s_drop".equals(cmd)) {
            if (s.link != null) {
                s.link.close();
            }
            result = "dropped";
        } else if ("s_block".equals(cmd)) {
            s.blocked = true;
            result = "blocked";
        } else if ("s_unblock".equals(cmd)) {
            s.blocked = false;
            flush(s);
            result = "unblocked";
        } else if ("s_list".equals(cmd)) {
            for (Iterator i = s.pending.iterator(); i.hasNext();) {
                ts.add(Integer.toString(s.number), true, new String[] {"held " + ((String) i.next()).replace(SOH, '|')});
            }
            for (Iterator i = s.history.iterator(); i.hasNext();) {
                ts.add(Integer.toString(s.number), true, new String[] {"in " + ((String) i.next()).replace(SOH, '|')});
            }
            result = s.pending.size() + " held, " + s.history.size() + " in";
        } else if ("s_in_seq_number".equals(cmd) && w.length > 2) {
            s.lastIn = Long.parseLong(w[2]) - 1;
            result = "next in " + w[2];
        } else if ("s_out_seq_number".equals(cmd) && w.length > 2) {
            s.lastOut = Long.parseLong(w[2]) - 1;
            result = "next out " + w[2];
        } else {
            result = "unknown command: " + command;
        }
        ts.add(Integer.toString(s.number), true, new String[] {result});
        return ts;
    }

    /** The sessions named by "#n", or all of them for "all" or no argument. */
    private List selected(String[] w) {
        List out = new ArrayList();
        for (Iterator i = sessions.values().iterator(); i.hasNext();) {
            Session s = (Session) i.next();
            if (w.length < 2 || "all".equals(w[1]) || w[1].equals("#" + s.number)) {
                out.add(s);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ routing

    /** A data frame from an adapter client. */
    synchronized void send(Client from, String raw) {
        Session to = (Session) sessions.get(field(raw, 56));
        if (to != null && to.hasConnection()) {
            to.pending.add(raw);
            flush(to);
            return;
        }
        long seq = to == null ? 0 : ++to.lastOut;
        String msg = frame(raw, seq);
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Client c = (Client) i.next();
            if (c != from) {
                c.deliver(msg);
            }
        }
    }

    /** Sends what waits for the session while it is up and not blocked. */
    private void flush(Session s) {
        if (!s.isUp() || s.link == null || s.blocked) {
            return;
        }
        for (Iterator i = s.pending.iterator(); i.hasNext();) {
            s.link.write(frame((String) i.next(), ++s.lastOut));
            i.remove();
        }
    }

    /** A message from a party. */
    synchronized void received(Session s, String msg) {
        try {
            // Takes the party's MsgSeqNum as it comes, without comparing it to the expected
            // number. Unlike the FIX session protocol, a gap sends no ResendRequest (35=2) and a
            // number that is too low is still taken. A message with no tag 34 gives an empty
            // string, which fails to parse, so the counter just goes up by one.
            s.lastIn = Long.parseLong(field(msg, 34));
        } catch (NumberFormatException e) {
            s.lastIn++;
        }
        s.history.add(msg);
        for (Iterator i = clients.iterator(); i.hasNext();) {
            ((Client) i.next()).deliver(msg);
        }
    }

    /** Sends to the client what the sessions in the table ("remote/local", next number) sent from that number on. */
    synchronized void replay(Client c, TableSet ts) {
        for (int t = 0; t < ts.size(); t++) {
            String[][] rows = ts.get(t).getData();
            for (int r = 0; r < rows.length; r++) {
                String key = rows[r][0];
                int slash = key.indexOf('/');
                Session s = (Session) sessions.get(slash < 0 ? key : key.substring(0, slash));
                if (s == null || rows[r].length < 2) {
                    continue;
                }
                long from = Long.parseLong(rows[r][1]);
                for (Iterator i = s.history.iterator(); i.hasNext();) {
                    String m = (String) i.next();
                    if (Long.parseLong(field(m, 34)) >= from) {
                        c.deliver(m);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------ FIX strings

    static String field(String msg, int tag) {
        String key = tag + "=";
        int start;
        if (msg.startsWith(key)) {
            start = key.length();
        } else {
            int i = msg.indexOf(SOH + key);
            if (i < 0) {
                return "";
            }
            start = i + 1 + key.length();
        }
        int end = msg.indexOf(SOH, start);
        return end < 0 ? msg.substring(start) : msg.substring(start, end);
    }

    /** Header and trailer around an application's raw string (which starts with 35=); framed ones stay. */
    static String frame(String raw, long seq) {
        if (raw.startsWith("8=")) {
            return raw;
        }
        if (raw.length() > 0 && raw.charAt(raw.length() - 1) != SOH) {
            raw = raw + SOH;
        }
        int firstEnd = raw.indexOf(SOH) + 1;
        // No SenderCompID, TargetCompID or SendingTime (52) is added here, though the FIX standard
        // header requires them. An outgoing message has them only if the raw string carries them:
        // the logon built by the link carries 49 and 56 but no 52.
        String body = raw.substring(0, firstEnd) + "34=" + seq + SOH + raw.substring(firstEnd);
        String s = "8=FIX.4.2" + SOH + "9=" + body.length() + SOH + body;
        int sum = 0;
        for (int i = 0; i < s.length(); i++) {
            sum += s.charAt(i);
        }
        return s + "10=" + Integer.toString(1000 + sum % 256).substring(1) + SOH;
    }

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
        // Reads BodyLength bytes plus seven for a trailer of the form 10=nnn and SOH, so with 9=60
        // it reads 67 more bytes after the first two fields. Unlike FIX engines, which reject a
        // message whose CheckSum does not match, this stub never checks the trailer.
        byte[] rest = new byte[Integer.parseInt(field(h, 9)) + 7];
        new DataInputStream(in).readFully(rest);
        return h + new String(rest, "ISO-8859-1");
    }

    // ------------------------------------------------------------------ connections

    /** One socket adapter client. */
    final class Client extends Thread {
        private final Socket socket;
        private final OutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new BufferedOutputStream(socket.getOutputStream());
            setDaemon(true);
        }

        public void run() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                while (true) {
                    SocketMessage m = SocketMessage.readMessage(in);
                    String data = m.data_ == null ? "" : new String(m.data_, "ISO8859-1");
                    switch (m.type_) {
                        case 56: // connect
                            clients.add(this);
                            write(new SocketMessage((byte) 65, processCommand("s_stats all").encode(), m.ackId_));
                            replay(this, TableSet.decode(data));
                            break;
                        case 48: // data
                            send(this, data);
                            write(new SocketMessage((byte) 50, null, m.ackId_));
                            break;
                        case 57: // command
                            write(new SocketMessage((byte) 64, processCommand(data).encode(), m.ackId_));
                            break;
                        case 66: // get messages from
                            write(new SocketMessage((byte) 67, null, m.ackId_));
                            replay(this, TableSet.decode(data));
                            break;
                        default: // acks of what the engine sent
                            break;
                    }
                }
            } catch (IOException e) {
                // client gone
            } finally {
                close();
            }
        }

        void deliver(String msg) {
            String ackId;
            synchronized (CameronFixEngine.this) {
                ackId = "E" + (++ackCounter);
            }
            write(new SocketMessage((byte) 48, msg, ackId));
        }

        void write(SocketMessage m) {
            try {
                synchronized (out) {
                    m.writeMessage(out);
                }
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
    }

    /** The FIX connection of a session. */
    final class Link extends Thread {
        private final Session session;
        private final Socket socket;
        private final OutputStream out;

        Link(Session session, Socket socket) throws IOException {
            this.session = session;
            this.socket = socket;
            this.out = new BufferedOutputStream(socket.getOutputStream());
            setDaemon(true);
        }

        /** The initiator's logon; the link counts once the party's logon comes back. */
        void logon() {
            synchronized (CameronFixEngine.this) {
                write(frame(logonString(), ++session.lastOut));
            }
        }

        private String logonString() {
            return "35=A" + SOH + "49=" + session.local + SOH + "56=" + session.remote + SOH + "98=0" + SOH + "108=0" + SOH;
        }

        public void run() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                String logon = readFix(in);
                // The first message is checked only for MsgType A and the party's SenderCompID.
                // Its TargetCompID is not compared, and its MsgSeqNum is neither checked nor
                // recorded in lastIn, where a FIX acceptor validates the logon's sequence number.
                if (logon == null || !"A".equals(field(logon, 35)) || !session.remote.equals(field(logon, 49))) {
                    return;
                }
                synchronized (CameronFixEngine.this) {
                    if (session.link != null) {
                        session.link.close();
                    }
                    if (session.port == 0) {
                        write(frame(logonString(), ++session.lastOut));
                    }
                    session.link = this;
                    flush(session);
                }
                String msg;
                while ((msg = readFix(in)) != null) {
                    String type = field(msg, 35);
                    // Only Logon and Heartbeat are held back from the adapter clients. Other
                    // session-level messages, such as TestRequest (1), ResendRequest (2), Reject
                    // (3), SequenceReset (4) and Logout (5), are passed on like application data
                    // and never answered. The FIX session protocol requires answers, such as a
                    // Heartbeat to a TestRequest and a Logout to a Logout.
                    if (!"A".equals(type) && !"0".equals(type)) {
                        received(session, msg);
                    }
                }
            } catch (IOException e) {
                // dropped
            } finally {
                close();
                synchronized (CameronFixEngine.this) {
                    if (session.link == this) {
                        session.link = null;
                    }
                }
            }
        }

        void write(String msg) {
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
        if (!opts.containsKey("config")) {
            System.out.println("usage: CameronFixEngine config=<application.xml> [rmiport=2164] [name=buy]");
            System.exit(1);
        }
        String xml = new String(Files.readAllBytes(new File((String) opts.get("config")).toPath()), "ISO-8859-1");
        String name = (String) opts.get("name");
        if (name == null) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("ISO-8859-1")));
            Node app = doc.getElementsByTagName("Application").item(0);
            name = app == null || ((Element) app).getAttribute("id").length() == 0 ? "buy" : ((Element) app).getAttribute("id");
        }
        final CameronFixEngine engine = new CameronFixEngine(name, xml);
        int[] ports = engine.listenAdapters();
        for (int i = 0; i < ports.length; i++) {
            System.out.println("Cameron FIX engine " + name + " socket adapter port " + ports[i]);
        }
        int rmiPort = Integer.parseInt((String) opts.getOrDefault("rmiport", "2164"));
        engine.start(rmiPort);
        System.out.println("Cameron FIX engine " + name + " bound at //127.0.0.1:" + rmiPort + "/" + name);
        Runtime.getRuntime().addShutdownHook(new Thread(engine::shutdown));
        Thread.currentThread().join();
    }
}
