package feedserver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ComStock quote server that ComStockConnector logs on to (raw TCP, commands
 * framed STX ... ETX, updates sent as an exchange-id byte, the symbol and its bate fields, then
 * ETX). It answers every command with the command itself, as the connector's log-on expects
 * (Init_ExWL twice), and answers a subscription (Add_SymWL, Get_SymD, Get_Depth_Full with
 * {exchangeId{symbol} pairs) with the updates it was given for that exchange id and symbol: read
 * from a file, one "exchangeIdHex message" a line (e.g. "0D ABCm0102b10125c300"), or handed to
 * publish. It makes up no values.
 *
 * Usage: ComStockFeedServer port updatesFile
 */
public class ComStockFeedServer {

    private static final int STX = 2, ETX = 3;

    /** One update: the exchange id byte and the text after it (symbol first). */
    private static final class Update {
        final int exchangeId;
        final String text;

        Update(int exchangeId, String text) {
            this.exchangeId = exchangeId;
            this.text = text;
        }

        boolean isFor(int id, String symbol) {
            return exchangeId == id && text.startsWith(symbol)
                    && (text.length() == symbol.length() || Character.isLowerCase(text.charAt(symbol.length())));
        }
    }

    private final ServerSocket serverSocket;
    private final List<Update> updates = new CopyOnWriteArrayList<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    public ComStockFeedServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "ComStockFeedServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Loads "exchangeIdHex message" lines; blank lines and lines starting with # are skipped. */
    public void load(String file) throws IOException {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                int sp = line.indexOf(' ');
                publish(line.substring(0, sp), line.substring(sp + 1).trim());
            }
        }
    }

    /** Keeps the update for later subscribers and sends it to the clients watching its symbol. */
    public void publish(String exchangeIdHex, String text) {
        Update u = new Update(Integer.parseInt(exchangeIdHex, 16), text);
        updates.add(u);
        for (Client c : clients)
            for (String[] w : c.watched)
                if (u.isFor(Integer.parseInt(w[0], 16), w[1]))
                    c.send(u);
    }

    public void close() throws IOException {
        serverSocket.close();
        for (Client c : clients)
            c.close();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Client c = new Client(serverSocket.accept());
                clients.add(c);
                Thread t = new Thread(c, "ComStockFeedServer-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
        }
    }

    private final class Client implements Runnable {
        final Socket socket;
        final OutputStream out;
        final List<String[]> watched = new CopyOnWriteArrayList<>();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public void run() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                for (int b; (b = in.read()) != -1;) {
                    if (b == STX) {
                        frame.reset();
                    } else if (b == ETX) {
                        command(frame.toString("ISO-8859-1"));
                        frame.reset();
                    } else {
                        frame.write(b);
                    }
                }
            } catch (IOException gone) {
            } finally {
                clients.remove(this);
                close();
            }
        }

        private void command(String cmd) {
            sendFrame(cmd);
            if (cmd.startsWith("Init_ExWL"))
                sendFrame(cmd);
            int brace = cmd.indexOf('{');
            if (brace < 0)
                return;
            String name = cmd.substring(0, brace);
            List<String[]> pairs = pairs(cmd.substring(brace + 1));
            if (name.equals("Del_SymWL")) {
                for (String[] p : pairs)
                    watched.removeIf(w -> w[0].equals(p[0]) && w[1].equals(p[1]));
                return;
            }
            if (!name.equals("Add_SymWL") && !name.equals("Get_SymD") && !name.equals("Get_Depth_Full"))
                return;
            for (String[] p : pairs) {
                if (name.equals("Add_SymWL"))
                    watched.add(p);
                int id = Integer.parseInt(p[0], 16);
                for (Update u : updates)
                    if (u.isFor(id, p[1]))
                        send(u);
            }
        }

        /** "0D{ABC{0E{ABC}" gives [0D, ABC], [0E, ABC]. */
        private List<String[]> pairs(String args) {
            String[] parts = args.replace("}", "").split("\\{");
            List<String[]> list = new ArrayList<>();
            for (int i = 0; i + 1 < parts.length; i += 2)
                list.add(new String[] { parts[i], parts[i + 1] });
            return list;
        }

        private void sendFrame(String text) {
            write((char) STX + text + (char) ETX);
        }

        void send(Update u) {
            write((char) u.exchangeId + u.text + (char) ETX);
        }

        private synchronized void write(String s) {
            try {
                out.write(s.getBytes("ISO-8859-1"));
                out.flush();
            } catch (IOException gone) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("Usage: java feedserver.ComStockFeedServer port updatesFile");
            return;
        }
        ComStockFeedServer server = new ComStockFeedServer(Integer.parseInt(args[0]));
        server.load(args[1]);
        System.out.println("ComStock feed stand-in on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
