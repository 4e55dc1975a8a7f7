package com.brirador.sahara.quotefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.brirador.message.MarketData;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.zclasses.UserProfile;
import com.javtech.coppelia.middleware.FixEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Quotes over FIX: the split adapter built by the factory starts the barclay market data adapter
 * named in splitadapter.xml; its market data request goes through BarclayConn and the FIX
 * connection class the settings name to the Javelin engine (stand-in), on to the counterparty
 * logged on at the engine's FIX port, and the market data the counterparty answers with becomes
 * the listener's quote.
 */
class FixQuotesTest {

    private static final char SOH = '\001';

    private FixEngine engine;
    private Counterparty exch;

    @AfterEach
    void stop() throws IOException {
        if (exch != null)
            exch.socket.close();
        if (engine != null)
            engine.shutdown();
    }

    @Test
    void barclayAdapterRequestsMarketDataOverFixAndQuotesTheAnswer() throws Exception {
        engine = new FixEngine(new String[] {"EXCH"}, "ENGINE");
        int middleware = engine.listenMiddleware(0);
        exch = new Counterparty(engine.listenFix(0),
                "207=2|268=3|269=0|270=5000.25|271=10|290=1|269=1|270=5000.5|271=12|290=1|269=2|270=5000.4|271=3|290=2");
        startSplitAdapter("Futures", "FixMarketDataAdapterSplit", "ESZ5", middleware);

        FeedHarness.Listener listener = FeedHarness.subscribe("ESZ5");
        exch.listening.countDown();
        Quote q = listener.await(x -> x.getBid() > 0 && x.getAsk() > 0 && x.getLast() > 0);
        String request = exch.requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(request, "no market data request reached the counterparty");
        assertEquals("ES", field(request, 55), "the vendor symbol of the future");
        assertEquals("512", field(request, 200).substring(3), "the future's year digit and month");
        assertEquals("BUY", field(request, 49));
        assertNotNull(q, "the counterparty's market data did not become the quote");
        assertEquals(5000.25, q.getBid());
        assertEquals(10, q.getBidSize());
        assertEquals(5000.5, q.getAsk());
        assertEquals(12, q.getAskSize());
        assertEquals(5000.4, q.getLast());
    }

    @Test
    void marketDataReadsTheFieldAfterItsEntries() throws Exception {
        FeedHarness.settings(FeedHarness.settings(), "UserDBDriver=org.h2.Driver", "UserDB=jdbc:h2:mem:fix_quotes_userdb");
        UserProfile trader = new UserProfile();
        trader.setUserId("trader1");
        ZConnection.getInstance().initialize();
        ZConnection.getInstance().initUserProfile(trader);
        MarketData md = new MarketData("35=W|262=R1|55=ES|268=2|269=0|270=5000.25|271=10|269=1|270=5000.5|271=12|58=closed|207=2".replace('|', SOH), "\u0001");
        assertEquals(2, md.NoMDEntries.size());
        assertEquals("closed", md.Text);
        assertEquals("2", md.SecurityExchange);
    }

    /**
     * The split adapter with one barclay adapter for one symbol, its FIX connection at the engine.
     * Once a JVM: QuoteAdapterSplit keeps the root folder of the first settings it saw.
     */
    static void startSplitAdapter(String name, String adapter, String symbol, int middleware) throws Exception {
        File root = FeedHarness.settings();
        FeedHarness.write(new File(root, "splitadapter.xml"),
                "<Aldavio><MainAdapter><Main name=\"FXAGGREGATE\">\n"
                + "  <Adapter name=\"" + name + "\" Quote_SourceQADAPTER_NAME=\"com.brirador.sahara.quotefeed.barclay." + adapter + "\"\n"
                + "      QuoteServer_FixClass=\"com.brirador.sahara.communicator.BarclayConn\"\n"
                + "      FIX_CON_CLASSNAME=\"com.brirador.server.JavSocketFixConnection\"\n"
                + "      QuoteServer_SenderID1=\"BUY\" QuoteServer_TargetID1=\"EXCH\">\n"
                + "    <Symbol name=\"" + symbol + "\"/>\n"
                + "  </Adapter>\n"
                + "</Main></MainAdapter></Aldavio>\n");
        FeedHarness.settings(root,
                "QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.split.QuoteAdapterSplit",
                // where the FIX connection class finds the engine
                "FIX_HOST=127.0.0.1",
                "FIX_PORT=" + middleware,
                // the request ids carry the signed-in user; initUserProfile opens the user database
                "UserDBDriver=org.h2.Driver",
                "UserDB=jdbc:h2:mem:fix_quotes_userdb");
        UserProfile trader = new UserProfile();
        trader.setUserId("trader1");
        trader.setSubId("TRADER1");
        ZConnection.getInstance().initialize();
        ZConnection.getInstance().initUserProfile(trader);
        FeedHarness.start();
    }

    static String field(String msg, int tag) {
        String m = SOH + msg;
        int i = m.indexOf(SOH + (tag + "="));
        if (i < 0)
            return null;
        int start = i + 1 + (tag + "=").length();
        int end = m.indexOf(SOH, start);
        return end < 0 ? m.substring(start) : m.substring(start, end);
    }

    /**
     * A FIX peer logged on to the engine as EXCH: it answers each market data subscription with a
     * snapshot (35=W) for the request's id and symbol, made of the entries it was given (or each
     * request of another type with the answer type and id tag given).
     */
    static final class Counterparty extends Thread {
        final Socket socket;
        final String entries, request, answer;
        final int idTag;
        final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        /** The answers wait for this: the test counts it down once its listener is registered. */
        final CountDownLatch listening = new CountDownLatch(1);
        private final OutputStream out;
        private int seq = 1;

        Counterparty(int port, String entries) throws IOException {
            this(port, "V", "W", 262, entries);
        }

        Counterparty(int port, String request, String answer, int idTag, String entries) throws IOException {
            this.request = request;
            this.answer = answer;
            this.idTag = idTag;
            this.socket = new Socket(InetAddress.getLoopbackAddress(), port);
            this.out = socket.getOutputStream();
            this.entries = entries.replace('|', SOH);
            send("35=A" + SOH + "49=EXCH" + SOH + "56=ENGINE" + SOH + "98=0" + SOH + "108=0" + SOH);
            // logged on once the engine answers
            read(socket.getInputStream());
            setDaemon(true);
            start();
        }

        public void run() {
            try {
                InputStream in = socket.getInputStream();
                for (String msg; (msg = read(in)) != null;) {
                    if (!request.equals(field(msg, 35)) || "2".equals(field(msg, 263)))
                        continue;
                    requests.add(msg);
                    listening.await();
                    send("35=" + answer + SOH + "49=EXCH" + SOH + "56=" + field(msg, 49) + SOH + idTag + "=" + field(msg, idTag) + SOH
                            + "55=" + field(msg, 55) + SOH + entries + SOH);
                }
            } catch (IOException | InterruptedException closed) {
            }
        }

        /** One message: its fields up to and including the checksum. */
        private static String read(InputStream in) throws IOException {
            StringBuilder msg = new StringBuilder(), field = new StringBuilder();
            for (int c; (c = in.read()) != -1;) {
                field.append((char) c);
                if (c != SOH)
                    continue;
                msg.append(field);
                if (field.indexOf("10=") == 0)
                    return msg.toString();
                field.setLength(0);
            }
            return null;
        }

        private synchronized void send(String body) throws IOException {
            int firstEnd = body.indexOf(SOH) + 1;
            body = body.substring(0, firstEnd) + "34=" + seq++ + SOH + body.substring(firstEnd);
            String s = "8=FIX.4.2" + SOH + "9=" + body.length() + SOH + body;
            int sum = 0;
            for (int i = 0; i < s.length(); i++)
                sum += s.charAt(i);
            s += "10=" + String.format("%03d", sum % 256) + SOH;
            out.write(s.getBytes("ISO-8859-1"));
            out.flush();
        }
    }
}
