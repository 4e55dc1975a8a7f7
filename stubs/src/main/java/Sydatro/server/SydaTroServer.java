/*
 * Stand-in for the SydaTro feed and exchange server (outside the project) that the clients of
 * 001_Sydatro (Sydatro.SydaTroQuotesSubscribe and its subclass ExchangeProxy) connect to. It speaks
 * their line protocol on loopback, on every port it is given (ExchangeProxy dials port 9990 for its
 * exchange connection):
 * - a client sends a login line, "[login<name=SUBID>]" from the quote subscriber or
 *   "[Exchange DQ, login<name=SUBID> Ready to Connect]" from the exchange proxy;
 * - then frames "<LLLL~35=T~55=SYM~...^CCC>" (fields separated by '~', LLLL the length counting '<',
 *   the four digits and the fields, CCC the sum of the characters before '^' modulo 256): type 19
 *   subscribes the symbol in tag 55, 20 unsubscribes it, 21 signs an exchange client up;
 * - the server sends each quote it is given to the clients that subscribed its symbol, as a frame of
 *   type 12 whose tag 29001 holds the quote data: comma separated, the first field the symbol with a
 *   last segment (".T" for a trade), e.g. "ABC.Q,093000,10.50,10.60,300,200".
 * The symbol of a quote is the part of its first field before the first dot, as the clients
 * subscribe it. Quotes come from send() or, when run as a program, from the lines on standard input.
 */
package Sydatro.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SydaTroServer {

    private final List listeners = new ArrayList();
    private final Map subscriptions = new HashMap(); // client -> set of symbols
    private final Set exchangeClients = new HashSet();

    /** Serves on 127.0.0.1 at each port; 0 picks a free one (see getPort). */
    public SydaTroServer(int[] ports) throws IOException {
        for (int i = 0; i < ports.length; i++) {
            final ServerSocket server = new ServerSocket(ports[i], 50, InetAddress.getLoopbackAddress());
            listeners.add(server);
            new Thread("SydaTroServer-" + server.getLocalPort()) {
                public void run() {
                    while (!server.isClosed()) {
                        try {
                            final Socket s = server.accept();
                            Thread t = new Thread("SydaTroServer-client-" + s.getPort()) {
                                public void run() {
                                    serve(s);
                                }
                            };
                            t.setDaemon(true);
                            t.start();
                        } catch (IOException e) {
                            // closed
                        }
                    }
                }
            }.start();
        }
    }

    public int getPort(int index) {
        return ((ServerSocket) listeners.get(index)).getLocalPort();
    }

    /**
     * Sends the quote data to every client that subscribed its symbol.
     * @return the number of clients it was sent to
     */
    public synchronized int send(String quoteData) {
        String symbol = quoteData.split(",")[0].split("\\.")[0];
        String frame = frame(new String[][] { { "35", "12" }, { "49", "SYDATRO" }, { "55", symbol }, { "29001", quoteData } });
        int sent = 0;
        for (Iterator i = subscriptions.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (((Set) e.getValue()).contains(symbol)) {
                PrintWriter out = (PrintWriter) e.getKey();
                out.write(frame + "\n");
                out.flush();
                sent++;
            }
        }
        return sent;
    }

    /** @return the number of clients subscribed to the symbol */
    public synchronized int subscribers(String symbol) {
        int n = 0;
        for (Iterator i = subscriptions.values().iterator(); i.hasNext();)
            if (((Set) i.next()).contains(symbol))
                n++;
        return n;
    }

    /** @return the number of exchange clients that signed up (type 21) */
    public synchronized int exchangeClients() {
        return exchangeClients.size();
    }

    public void close() throws IOException {
        for (Iterator i = listeners.iterator(); i.hasNext();)
            ((ServerSocket) i.next()).close();
        synchronized (this) {
            for (Iterator i = subscriptions.keySet().iterator(); i.hasNext();)
                ((PrintWriter) i.next()).close();
            subscriptions.clear();
        }
    }

    private void serve(Socket s) {
        PrintWriter out = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            out = new PrintWriter(s.getOutputStream(), true);
            synchronized (this) {
                subscriptions.put(out, new HashSet());
            }
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("[")) {
                    System.out.println("SydaTroServer: " + line);
                    continue;
                }
                Map fields = parse(line);
                if (fields == null) {
                    System.out.println("SydaTroServer: bad frame " + line);
                    continue;
                }
                String type = (String) fields.get("35");
                String symbol = (String) fields.get("55");
                synchronized (this) {
                    if ("19".equals(type) && symbol != null)
                        ((Set) subscriptions.get(out)).add(symbol);
                    else if ("20".equals(type) && symbol != null)
                        ((Set) subscriptions.get(out)).remove(symbol);
                    else if ("21".equals(type))
                        exchangeClients.add(out);
                }
                System.out.println("SydaTroServer: type " + type + (symbol != null ? " symbol " + symbol : ""));
            }
        } catch (IOException e) {
        } finally {
            synchronized (this) {
                subscriptions.remove(out);
                exchangeClients.remove(out);
            }
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    /** The fields of a frame by tag, or null if it is not a frame or its checksum is wrong. */
    static Map parse(String frame) {
        int end = frame.lastIndexOf('^');
        if (!frame.startsWith("<") || !frame.endsWith(">") || end < 6 || frame.length() != end + 5
                || frame.charAt(5) != '~')
            return null;
        try {
            if (Integer.parseInt(frame.substring(end + 1, end + 4)) != checksum(frame.substring(0, end)))
                return null;
        } catch (NumberFormatException e) {
            return null;
        }
        Map fields = new HashMap();
        String[] parts = frame.substring(6, end).split("~");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq < 1)
                return null;
            fields.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        return fields;
    }

    static String frame(String[][] fields) {
        StringBuffer body = new StringBuffer();
        for (int i = 0; i < fields.length; i++)
            body.append('~').append(fields[i][0]).append('=').append(fields[i][1]);
        String length = String.valueOf(body.length() + 5);
        while (length.length() < 4)
            length = "0" + length;
        String head = "<" + length + body;
        String sum = String.valueOf(checksum(head));
        while (sum.length() < 3)
            sum = "0" + sum;
        return head + "^" + sum + ">";
    }

    private static int checksum(String s) {
        int sum = 0;
        for (int i = 0; i < s.length(); i++)
            sum += s.charAt(i);
        return sum % 256;
    }

    /**
     * SydaTroServer port [port ...]: serves on 127.0.0.1 and sends the quote data read from standard
     * input, one quote a line.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: SydaTroServer port [port ...]");
            System.exit(1);
        }
        int[] ports = new int[args.length];
        for (int i = 0; i < args.length; i++)
            ports[i] = Integer.parseInt(args[i]);
        SydaTroServer server = new SydaTroServer(ports);
        System.out.println("SydaTroServer: serving on 127.0.0.1 ports " + java.util.Arrays.toString(ports));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().length() == 0)
                continue;
            System.out.println("SydaTroServer: sent " + line + " to " + server.send(line.trim()) + " client(s)");
        }
    }
}
