/*
 * Stand-in for the Sydatro pub/sub server (outside the project) that the subscribers of 004_pubsub
 * (com.sydatro.pubsub.TBP2PSubscriber, VHP2PSubscriber) talk to. It speaks their protocol on loopback:
 * - command port: one or more frames per connection, each a 4-byte big-endian length and the text of a
 *   command such as "return [tb_subscribe SUBJ interval [tb_pubhandle 1 SUBJ ] clientId ]"; the reply is a
 *   frame of text: "ip port refresh format" for tb_subscribe, "{subject ip port refresh format} ..." for
 *   tb_subscribeall, "OK" for the unsubscribe and refresh commands and tb_noop, "Primary" for
 *   tb_pubsubrole, "TBError: ..." for a subject no publisher has, "invalid command name ..." otherwise;
 * - data port: a receiver connects and sends its client id in a frame; then it gets a frame
 *   "subject,data" for every publication on a subject that client subscribed to (format 0).
 * A subject is known once it is named at start or published. What is published comes from publish()
 * or, when run as a program, from the lines "subject,data" on standard input.
 */
package com.sydatro.pubsub.server;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PubSubServer {

    /** Refresh interval (seconds) the server asks its subscribers for. */
    public static final long REFRESH_INTERVAL = 60;

    private static final Charset CHARSET = Charset.defaultCharset(); // as SydatroSocket

    private final ServerSocket commandSocket;
    private final ServerSocket dataSocket;
    private final String address;

    private final Set known = new HashSet();
    private final Map subscribers = new HashMap(); // subject -> set of client ids
    private final Map receivers = new HashMap();   // client id -> DataOutputStream

    public PubSubServer(int commandPort, int dataPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        commandSocket = new ServerSocket(commandPort, 50, loopback);
        dataSocket = new ServerSocket(dataPort, 50, loopback);
        address = loopback.getHostAddress();
        accept(commandSocket, true);
        accept(dataSocket, false);
    }

    public int getCommandPort() {
        return commandSocket.getLocalPort();
    }

    public int getDataPort() {
        return dataSocket.getLocalPort();
    }

    /** Makes the subject known, so that it can be subscribed before anything is published on it. */
    public synchronized void addSubject(String subject) {
        known.add(subject.toUpperCase());
    }

    /**
     * Sends "subject,data" to every receiver whose client subscribed to the subject.
     * @return the number of receivers it reached
     */
    public synchronized int publish(String subject, String data) {
        subject = subject.toUpperCase();
        known.add(subject);
        Set clients = (Set) subscribers.get(subject);
        int sent = 0;
        if (clients == null)
            return sent;
        for (Iterator i = clients.iterator(); i.hasNext();) {
            String clientId = (String) i.next();
            DataOutputStream out = (DataOutputStream) receivers.get(clientId);
            if (out == null)
                continue;
            try {
                writeFrame(out, subject + "," + data);
                sent++;
            } catch (IOException e) {
                receivers.remove(clientId);
            }
        }
        return sent;
    }

    /** @return the number of subscribers of the subject whose receiver is connected */
    public synchronized int connectedSubscribers(String subject) {
        Set clients = (Set) subscribers.get(subject.toUpperCase());
        int n = 0;
        if (clients != null)
            for (Iterator i = clients.iterator(); i.hasNext();)
                if (receivers.containsKey(i.next()))
                    n++;
        return n;
    }

    public void close() throws IOException {
        commandSocket.close();
        dataSocket.close();
        synchronized (this) {
            for (Iterator i = receivers.values().iterator(); i.hasNext();) {
                try {
                    ((DataOutputStream) i.next()).close();
                } catch (IOException e) {
                }
            }
            receivers.clear();
        }
    }

    private void accept(final ServerSocket server, final boolean commands) {
        Thread t = new Thread(commands ? "PubSubServer-commands" : "PubSubServer-data") {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        Thread h = new Thread(getName() + "-" + s.getPort()) {
                            public void run() {
                                if (commands)
                                    serveCommands(s);
                                else
                                    serveReceiver(s);
                            }
                        };
                        h.setDaemon(true);
                        h.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        t.start();
    }

    private void serveCommands(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            String command;
            while ((command = readFrame(in)) != null) {
                String reply;
                try {
                    reply = execute(command);
                } catch (RuntimeException e) {
                    reply = "TBError: cannot read command " + command;
                }
                writeFrame(out, reply);
            }
        } catch (IOException e) {
        } finally {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    private void serveReceiver(Socket s) {
        String clientId = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            clientId = readFrame(in);
            if (clientId == null)
                return;
            synchronized (this) {
                receivers.put(clientId, new DataOutputStream(s.getOutputStream()));
            }
            System.out.println("PubSubServer: receiver " + clientId + " connected");
            while (in.read() != -1) {
                // receivers send nothing more; this only notices the close
            }
        } catch (IOException e) {
        } finally {
            if (clientId != null)
                synchronized (this) {
                    receivers.remove(clientId);
                }
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    /** Runs one command and returns the reply text. */
    synchronized String execute(String command) {
        List t = tokens(command);
        if (t.size() < 3 || !"return".equals(t.get(0)) || !"[".equals(t.get(1)))
            return "invalid command \"" + command + "\"";
        String name = (String) t.get(2);
        if (name.equals("tb_noop"))
            return "OK";
        if (name.equals("tb_pubsubrole"))
            return "Primary";
        if (name.equals("tb_subscribe")) {
            // tb_subscribe SUBJ interval [tb_pubhandle type SUBJ ] clientId
            String subject = ((String) t.get(3)).toUpperCase();
            if (!known.contains(subject))
                return "TBError: no publisher for subject " + subject;
            subscribe(subject, clientIdAfter(t, 5));
            return address + " " + getDataPort() + " " + REFRESH_INTERVAL + " 0";
        }
        if (name.equals("tb_subscribeall")) {
            // tb_subscribeall type [list S1 S2 ... ] clientId
            List subjects = bracketed(t, 4);
            String clientId = clientIdAfter(t, 4);
            StringBuffer reply = new StringBuffer();
            for (int i = 0; i < subjects.size(); i++) {
                String subject = ((String) subjects.get(i)).toUpperCase();
                if (!known.contains(subject))
                    continue;
                subscribe(subject, clientId);
                reply.append("{").append(subject).append(" ").append(address).append(" ").append(getDataPort())
                        .append(" ").append(REFRESH_INTERVAL).append(" 0} ");
            }
            if (reply.length() == 0)
                return "TBError: no publisher for subjects " + subjects;
            return reply.toString().trim();
        }
        if (name.equals("tb_unsubscribe")) {
            String subject = ((String) t.get(3)).toUpperCase();
            return unsubscribe(subject, clientIdAfter(t, 4)) ? "OK" : "TBError: not subscribed to " + subject;
        }
        if (name.equals("tb_unsubscribeall")) {
            List subjects = bracketed(t, 4);
            String clientId = clientIdAfter(t, 4);
            for (int i = 0; i < subjects.size(); i++)
                unsubscribe(((String) subjects.get(i)).toUpperCase(), clientId);
            return "OK";
        }
        if (name.equals("tb_refresh") || name.equals("tb_refreshall"))
            return "OK"; // subscriptions here do not expire
        return "invalid command name \"" + name + "\"";
    }

    private void subscribe(String subject, String clientId) {
        Set clients = (Set) subscribers.get(subject);
        if (clients == null) {
            clients = new HashSet();
            subscribers.put(subject, clients);
        }
        clients.add(clientId);
    }

    /** Without a client id, the subject is dropped for every client. */
    private boolean unsubscribe(String subject, String clientId) {
        Set clients = (Set) subscribers.get(subject);
        if (clients == null)
            return false;
        if (clientId == null) {
            subscribers.remove(subject);
            return true;
        }
        return clients.remove(clientId);
    }

    /** The words inside the bracket that opens at index from, e.g. the subjects of "[list A B ]". */
    private static List bracketed(List t, int from) {
        List words = new ArrayList();
        if (from >= t.size() || !"[".equals(t.get(from)))
            return words;
        for (int i = from + 1; i < t.size() && !"]".equals(t.get(i)); i++)
            if (i > from + 1 || !"list".equals(t.get(i)))
                words.add(t.get(i));
        return words;
    }

    /** The word after the bracket that opens at index from: the client id, or null if none is given. */
    private static String clientIdAfter(List t, int from) {
        int depth = 0;
        for (int i = from; i < t.size(); i++) {
            if ("[".equals(t.get(i)))
                depth++;
            else if ("]".equals(t.get(i))) {
                if (--depth == 0)
                    return i + 1 < t.size() && !"]".equals(t.get(i + 1)) ? (String) t.get(i + 1) : null;
            }
        }
        return null;
    }

    /** Words, "[" and "]" of a command; a backslash escapes the next character, ";" ends a command. */
    static List tokens(String command) {
        List t = new ArrayList();
        StringBuffer word = new StringBuffer();
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == '\\' && i + 1 < command.length()) {
                word.append(command.charAt(++i));
            } else if (Character.isWhitespace(c) || c == '[' || c == ']' || c == ';' || c == '\0') {
                if (word.length() > 0) {
                    t.add(word.toString());
                    word.setLength(0);
                }
                if (c == '[' || c == ']')
                    t.add(String.valueOf(c));
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0)
            t.add(word.toString());
        return t;
    }

    private static String readFrame(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (java.io.EOFException e) {
            return null;
        }
        byte[] b = new byte[length];
        in.readFully(b);
        return new String(b, CHARSET);
    }

    private static void writeFrame(DataOutputStream out, String text) throws IOException {
        byte[] b = text.getBytes(CHARSET);
        synchronized (out) {
            out.writeInt(b.length);
            out.write(b);
            out.flush();
        }
    }

    /**
     * PubSubServer commandPort dataPort [subject ...]: serves on 127.0.0.1 and publishes the lines
     * "subject,data" read from standard input.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: PubSubServer commandPort dataPort [subject ...]");
            System.exit(1);
        }
        PubSubServer server = new PubSubServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        for (int i = 2; i < args.length; i++)
            server.addSubject(args[i]);
        System.out.println("PubSubServer: commands on " + server.address + ":" + server.getCommandPort()
                + ", data on " + server.address + ":" + server.getDataPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            int comma = line.indexOf(',');
            if (comma < 1) {
                System.out.println("PubSubServer: expected subject,data: " + line);
                continue;
            }
            int n = server.publish(line.substring(0, comma).trim(), line.substring(comma + 1));
            System.out.println("PubSubServer: published " + line + " to " + n + " receiver(s)");
        }
    }
}
