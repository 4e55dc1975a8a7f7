/*
 * Tests the two Cameron drivers end to end over loopback. Before each test, engines() starts a
 * FixEngine named EXCH with middleware and FIX listeners and attaches a MessageServer to the
 * middleware port. It then starts a CameronFixEngine whose XML opens a FIX session from BUY to
 * EXCH on that FIX port. Each test builds a driver, initialises it with config(), which also
 * stores it for teardown, and calls orderFilled. orderFilled waits for the session to show UP,
 * sends one order and returns its fill. Teardown shuts down the driver, Cameron and the exchange
 * in reverse order of start.
 */
package com.brirador.sahara.server.cameron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.main.MessageServer;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.IMessageProcessor;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.IFixConnection;
import com.brirador.utils.properties.PropertyFile;
import com.cameronsystems.fix.CameronFixEngine;
import com.javtech.coppelia.middleware.FixEngine;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The two Cameron drivers on loopback: the Cameron engine stand-in holds a FIX session with the
 * Javelin engine stand-in, where MessageServer fills orders. An order sent through the driver
 * crosses both engines to the simulator, and its fill comes back to the driver's processor.
 */
class CameronConnectionsTest {

    private FixEngine exchange;
    private CameronFixEngine cameron;
    private IFixConnection connection;
    /**
     * Set in engines() and read by config(), so config() works only after setup has run.
     */
    private int adapterPort;
    private int rmiPort;
    /**
     * JUnit by default creates a new test instance for each test method, so messages from one test
     * do not carry over into the next.
     */
    private final BlockingQueue received = new LinkedBlockingQueue();

    /**
     * The socket is closed before returning so the caller can bind the port itself.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeEach
    void engines() throws Exception {
        // An empty firm list for the exchange engine; ports are chosen by the engine (0) and the
        // returned values are used.
        exchange = new FixEngine(new String[0], "EXCH");
        int middlewarePort = exchange.listenMiddleware(0);
        int fixPort = exchange.listenFix(0);
        // MessageServer is the simulator that fills orders; it is built on the middleware port and
        // not kept.
        new MessageServer("127.0.0.1", Integer.toString(middlewarePort));

        // Party EXCH with session comp ID BUY, connecting out to the exchange's FIX port.
        cameron = new CameronFixEngine("buy",
            "<Application id=\"buy\"><Parties><Party compid=\"EXCH\"><Session compid=\"BUY\"/>"
            + "<Connections><SocketConnection hostname=\"127.0.0.1\" port=\"" + fixPort + "\"/></Connections>"
            + "</Party></Parties></Application>");
        adapterPort = cameron.listenAdapter(0);
        rmiPort = freePort();
        cameron.start(rmiPort);
    }

    @AfterEach
    void stop() {
        // Null if a test failed before config() ran.
        if (connection != null) {
            connection.shutdown();
        }
        cameron.shutdown();
        exchange.shutdown();
    }

    private FixConnectionConfig config(IFixConnection c) {
        Properties p = new Properties();
        p.setProperty("FIX_HOST", "127.0.0.1");
        p.setProperty("FIX_PORT", Integer.toString(adapterPort));
        p.setProperty("FIX_RMI_PORT", Integer.toString(rmiPort));
        // Reinitialises the PropertyFile singleton, so the driver reads this test's adapter and
        // RMI ports.
        PropertyFile.getInstance().init(p);
        FixConnectionConfig cfg = new FixConnectionConfig();
        cfg.setProperties(PropertyFile.getInstance());
        cfg.setFirms(new String[] {"EXCH"});
        cfg.setConnectionID("trader1");
        cfg.setMessageProcessor((IMessageProcessor) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {IMessageProcessor.class}, (proxy, method, args) -> {
                if (method.getName().equals("handleIncomingMessageObject")) {
                    received.add(args[0]);
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }));
        // Stored before init is called, so teardown shuts the driver down even when init fails.
        connection = c;
        return cfg;
    }

    /** Sends an order once the session to EXCH is up and returns its fill. */
    private String orderFilled(String clOrdID) throws Exception {
        // One 15-second deadline covers both the wait for the session and the wait for the fill.
        long end = System.currentTimeMillis() + 15000;
        // Polls Cameron's session statistics every 100 ms until they show " UP "; if the deadline
        // passes first, the order is still sent and the fill wait ends at once.
        while (!cameron.processCommand("s_stats all").toString().contains(" UP ") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(connection.sendMessage(
            new ZOrder("35=D|49=BUY|56=EXCH|11=" + clOrdID + "|21=1|55=IBM|54=1|38=400|40=2|44=10|59=0")));
        while (System.currentTimeMillis() < end) {
            String m = (String) received.poll(200, TimeUnit.MILLISECONDS);
            // Matches on the client order ID and on order status 1 in tag 39.
            if (m != null && clOrdID.equals(Message.findField(m, 11, '\001'))
                    && "1".equals(Message.findField(m, 39, '\001'))) {
                return m;
            }
        }
        // Null once the deadline passes; each test asserts not null.
        return null;
    }

    @Test
    void cameronFixConnectionOrderIsFilled() throws Exception {
        CameronFixConnection c = new CameronFixConnection();
        assertTrue(c.init(config(c)));
        String fill = orderFilled("C1");
        assertNotNull(fill, "fill of C1");
        assertEquals("400", Message.findField(fill, 32, '\001'));
        // The fill is addressed to BUY, the session comp ID from the Cameron config.
        assertEquals("BUY", Message.findField(fill, 56, '\001'));
    }

    @Test
    void camSocketFixConnectionOrderIsFilledAndSeesTheSession() throws Exception {
        CamSocketFixConnection c = new CamSocketFixConnection();
        assertTrue(c.init(config(c)), "trade connection and engine stats over RMI");
        String fill = orderFilled("S1");
        assertNotNull(fill, "fill of S1");
        assertEquals("400", Message.findField(fill, 32, '\001'));
        // getMessageSeqNo fills the two-slot array; the test requires the first slot to be at
        // least 2 after the fills from EXCH.
        int[] seq = new int[2];
        c.getMessageSeqNo("EXCH", seq);
        assertTrue(seq[0] >= 2, "the engine counts the fills it received from EXCH");
        // 1 is the status the test expects for the EXCH session while it is up.
        assertEquals(1, c.testConnectionStatus("EXCH"));
    }
}
