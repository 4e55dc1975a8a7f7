package feedserver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Thomson ITF quote server that ThomsonConnector and ThomsonQuoteLevel1 reach over
 * TCP. Frames are STX, an unsigned 16-bit length (counting itself) and the message: a 12-byte header
 * (length, data offset, type, sequence, protocol 3, session) or the 4-byte one of dynamic updates.
 * It accepts any logon ('L', answered 'I') and logoff ('C', answered 'X'); a data request
 * "SELECT * FROM DYNAMIC_QUOTES_TURBO WHERE usrSymbol = "SYM-..."" subscribes the symbol and is
 * answered with dynamic updates ('U', one Open FID record each, no catalog) carrying the updates it
 * was given for that symbol; "DELETE FROM SUBSCRIPTION_TABLE ..." ends it. Updates come from a
 * file, one "SYMBOL fid=value fid=value" a line (the FID's data type, bits 16-23, gives the wire
 * form: 1 and 14 int, 2 string, 5 float, 6 double), or from publish. It makes up no values.
 *
 * Usage: ItfFeedServer port updatesFile
 */
public class ItfFeedServer {

    private static final byte LOGON = 0x4C, LOGOFF = 0x43, LOGON_OK = 0x49, LOGOFF_OK = 0x58,
            DATA_REQUEST = 0x51, DYNAMIC_UPDATE = 0x55;

    private final ServerSocket serverSocket;
    private final List<String[]> updates = new CopyOnWriteArrayList<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    public ItfFeedServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "ItfFeedServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Loads "SYMBOL fid=value ..." lines; blank lines and lines starting with # are skipped. */
    public void load(String file) throws IOException {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#"))
                    publish(line);
            }
        }
    }

    /** Keeps the update for later subscribers and sends it to the clients subscribed to its symbol. */
    public void publish(String line) {
        String[] u = line.trim().split("\\s+");
        updates.add(u);
        for (Client c : clients)
            for (String[] sub : c.subscribed)
                if (sub[0].equals(u[0]))
                    c.sendUpdate(sub[1], u);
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
                Thread t = new Thread(c, "ItfFeedServer-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
        }
    }

    private final class Client implements Runnable {
        final Socket socket;
        final OutputStream out;
        /** [ticker, full ITF symbol as the client asked for it] */
        final List<String[]> subscribed = new CopyOnWriteArrayList<>();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    if (in.readUnsignedByte() != 2)
                        throw new IOException("no STX");
                    int length = in.readUnsignedShort();
                    ByteBuffer b = ByteBuffer.allocate(length);
                    b.putShort((short) length);
                    in.readFully(b.array(), 2, length - 2);
                    b.position(2);
                    int dataOffset = b.get() & 0xFF;
                    byte type = b.get();
                    int seq = b.getInt();
                    b.getShort(); // protocol
                    short session = b.getShort();
                    b.position(dataOffset);
                    byte[] data = new byte[b.remaining()];
                    b.get(data);
                    request(type, seq, session, new String(data, StandardCharsets.US_ASCII));
                }
            } catch (IOException gone) {
            } finally {
                clients.remove(this);
                close();
            }
        }

        private void request(byte type, int seq, short session, String text) {
            if (type == LOGON)
                sendLogonLogoff(LOGON_OK, seq, (short) 1, "LOGON ACCEPTED");
            else if (type == LOGOFF)
                sendLogonLogoff(LOGOFF_OK, seq, session, "LOGOFF ACCEPTED");
            else if (type == DATA_REQUEST)
                query(text);
        }

        private void query(String sql) {
            int q = sql.indexOf('"');
            if (q < 0)
                return;
            String symbol = sql.substring(q + 1, sql.indexOf('"', q + 1));
            int dash = symbol.indexOf('-');
            String ticker = dash < 0 ? symbol : symbol.substring(0, dash);
            if (sql.startsWith("DELETE")) {
                subscribed.removeIf(s -> s[0].equals(ticker));
            } else if (sql.contains("DYNAMIC_QUOTES_TURBO")) {
                subscribed.add(new String[] { ticker, symbol });
                for (String[] u : updates)
                    if (u[0].equals(ticker))
                        sendUpdate(symbol, u);
            }
        }

        private void sendLogonLogoff(byte type, int seq, short session, String text) {
            byte[] t = text.getBytes(StandardCharsets.US_ASCII);
            ByteBuffer d = ByteBuffer.allocate(6 + t.length);
            d.putShort((short) (6 + t.length)).put((byte) 'R').put((byte) 0).putShort((short) 0).put(t);
            ByteBuffer m = ByteBuffer.allocate(12 + d.capacity());
            m.putShort((short) m.capacity()).put((byte) 12).put(type).putInt(seq).putShort((short) 3).putShort(session);
            m.put(d.array());
            write(m.array());
        }

        /** One dynamic update with one Open FID record: UPDATE command, symbol present, no catalog. */
        void sendUpdate(String symbol, String[] u) {
            ByteBuffer fids = ByteBuffer.allocate(4096);
            for (int i = 1; i < u.length; i++) {
                int eq = u[i].indexOf('=');
                int fid = Integer.parseInt(u[i].substring(0, eq));
                String value = u[i].substring(eq + 1);
                fids.putInt(fid);
                switch ((fid >>> 16) & 0xFF) {
                    case 1:
                    case 14:
                        fids.putInt(Integer.parseInt(value));
                        break;
                    case 2:
                        byte[] s = value.getBytes(StandardCharsets.US_ASCII);
                        fids.put((byte) s.length).put(s);
                        break;
                    case 5:
                        fids.putFloat(Float.parseFloat(value));
                        break;
                    case 6:
                        fids.putDouble(Double.parseDouble(value));
                        break;
                    default:
                        throw new IllegalArgumentException("unsupported FID data type: " + u[i]);
                }
            }
            byte[] sym = symbol.getBytes(StandardCharsets.US_ASCII);
            int ofmLength = 2 + 1 + sym.length + 2 + fids.position();
            ByteBuffer m = ByteBuffer.allocate(4 + 2 + 2 + ofmLength);
            m.putShort((short) m.capacity()).put((byte) 4).put(DYNAMIC_UPDATE);
            m.putShort((short) 1);                           // records
            m.putShort((short) (2 + ofmLength));             // record length
            m.put((byte) (0x02 | 0x40)).put((byte) 0x03);    // UPDATE, symbol present; no catalog, all sets
            m.put((byte) sym.length).put(sym);
            m.putShort((short) (u.length - 1));
            m.put(fids.array(), 0, fids.position());
            write(m.array());
        }

        private synchronized void write(byte[] message) {
            try {
                out.write(2);
                out.write(message);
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
            System.out.println("Usage: java feedserver.ItfFeedServer port updatesFile");
            return;
        }
        ItfFeedServer server = new ItfFeedServer(Integer.parseInt(args[0]));
        server.load(args[1]);
        System.out.println("Thomson ITF feed stand-in on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
