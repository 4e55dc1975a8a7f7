/*
 * Checks that BufferedFixConnection holds orders while no FixEngine listens and sends them once
 * one does, using a loopback engine and a message processor built as a dynamic proxy. The first
 * test points the connection at a port where nothing listens, queues an order, then starts the
 * engine and a BasicDecision simulator and waits for the fill. The second builds a simulator with
 * no network and checks its leaves quantity. The third queues twenty orders against a live engine
 * and requires shutdown to finish. Each test reinitialises the PropertyFile singleton with its own
 * Properties before handing it to FixConnectionConfig.
 */
package com.brirador.sahara.server.buffered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.main.BasicDecision;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.IMessageProcessor;
import com.brirador.sahara.quotefeed.testfeed.RandomQuoteFeed;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.JavSocketFixConnection;
import com.brirador.utils.properties.PropertyFile;
import com.javtech.coppelia.middleware.FixEngine;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * An order queued in BufferedFixConnection while the Javelin engine is down goes out once the
 * engine is up: BasicDecision, the decision simulator, acknowledges and fills it, and the fill
 * comes back through the decorated JavSocketFixConnection.
 */
class BufferedFixConnectionTest {

    /**
     * Null in the test that starts no engine, and stop() skips it then.
     */
    private FixEngine engine;
    /**
     * Each test that uses the connection shuts it down itself; stop() does not.
     */
    private BufferedFixConnection connection;

    @AfterEach
    void stop() {
        if (engine != null) {
            engine.shutdown();
        }
    }

    @Test
    void queuedOrderIsSentWhenTheEngineComesUpAndFilled() throws Exception {
        // Binding port 0 makes the OS pick a free port, and the socket closes at once, so nothing
        // listens there when the connection starts and the order has to be queued.
        int port;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        // Names the class the buffered connection wraps; FIX_HOST and FIX_PORT aim it at the port
        // where the engine will listen later.
        p.setProperty("BUFFERED_FIX_CON_CLASSNAME", JavSocketFixConnection.class.getName());
        p.setProperty("FIX_HOST", "127.0.0.1");
        p.setProperty("FIX_PORT", Integer.toString(port));
        // The same loopback address under HOST and PORT, the keys the second test sets before
        // building a BasicDecision.
        p.setProperty("HOST", "127.0.0.1");
        p.setProperty("PORT", Integer.toString(port));
        // The feed class for the simulator, whose startQuoteFeed call below has to return true.
        p.setProperty("QUOTE_FEED1QADAPTER_NAME", RandomQuoteFeed.class.getName());
        PropertyFile.getInstance().init(p);

        // The proxy adds to this queue on the connection's thread, and the test thread takes from
        // it with a timeout.
        final BlockingQueue received = new LinkedBlockingQueue();
        FixConnectionConfig cfg = new FixConnectionConfig();
        cfg.setProperties(PropertyFile.getInstance());
        cfg.setFirms(new String[] {"EXCH"});
        // Keeps the argument of each handleIncomingMessageObject call and answers any boolean
        // method with true and every other method with null, so a method with another primitive
        // return type would fail in the proxy.
        cfg.setMessageProcessor((IMessageProcessor) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {IMessageProcessor.class}, (proxy, method, args) -> {
                if (method.getName().equals("handleIncomingMessageObject")) {
                    received.add(args[0]);
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }));
        connection = new BufferedFixConnection();
        assertTrue(connection.init(cfg));

        ZOrder order = new ZOrder("35=D|49=BUY|56=EXCH|11=101|21=1|55=IBM|54=1|38=200|40=2|44=12.5|59=0");
        // True here means the order was accepted into the queue, since no engine is listening yet.
        assertTrue(connection.sendMessage(order), "queued while the engine is down");

        // the engine and the simulator come up; the connection reconnects and publishes the queue
        engine = new FixEngine(new String[] {"EXCH"}, "ENGINE");
        // Listens on the port fixed earlier, the one the connection already retries; the third
        // test passes 0 and uses the port returned instead.
        engine.listenMiddleware(port);
        // Acknowledges the order with handleNewOrder and then fills all of it at its limit price,
        // so the fill should carry 38=200 and 44=12.5 as 32 and 31.
        BasicDecision simulator = new BasicDecision() {
            public void handleOrder(ZOrder o) {
                handleNewOrder(o, true);
                sendFill(o, o.OrderQty, o.Price);
            }
        };
        assertTrue(simulator.startQuoteFeed());
        simulator.start();

        String fill = null;
        // A 15-second deadline, with 200 ms polls so the deadline is checked again; messages whose
        // status tag 39 is not 2 (filled), such as the acknowledgement, are skipped.
        long end = System.currentTimeMillis() + 15000;
        while (fill == null && System.currentTimeMillis() < end) {
            String m = (String) received.poll(200, TimeUnit.MILLISECONDS);
            if (m != null && "2".equals(Message.findField(m, 39, '\001'))) {
                fill = m;
            }
        }
        assertNotNull(fill, "the order is filled");
        // In FIX, tag 11 is the client order ID, 32 the quantity of the last fill and 31 its
        // price.
        assertEquals("101", Message.findField(fill, 11, '\001'));
        assertEquals("200", Message.findField(fill, 32, '\001'));
        assertEquals("12.5", Message.findField(fill, 31, '\001'));
        connection.shutdown();
    }

    @Test
    void simulatorExecutionsCarryTheOrderQuantityAndWhatIsLeft() {
        Properties p = new Properties();
        p.setProperty("HOST", "127.0.0.1");
        p.setProperty("PORT", "9890");
        PropertyFile.getInstance().init(p);
        // No engine and no socket: createExecution is called directly.
        BasicDecision simulator = new BasicDecision();
        ZOrder order = new ZOrder("35=D|49=BUY|56=EXCH|11=201|21=1|55=IBM|54=1|38=1500|40=2|44=12.5|59=0");
        // ExecType 0 (new) leaves the whole 1500; for ExecType 1 the expected 500 is 1500 less a
        // fill of 1000, as the message says.
        assertEquals(1500, simulator.createExecution(order, "0").LeavesQty, "a new order leaves all of it");
        assertEquals(500, simulator.createExecution(order, "1").LeavesQty, "a fill of 1000 leaves 500");
    }

    @Test
    void shutdownReturnsOnceTheQueuedOrdersArePublished() throws Exception {
        engine = new FixEngine(new String[] {"EXCH"}, "ENGINE");
        // Here the engine is up before init, so the connection can connect at once, and orders can
        // still be waiting when shutdown is called.
        int port = engine.listenMiddleware(0);
        Properties p = new Properties();
        p.setProperty("BUFFERED_FIX_CON_CLASSNAME", JavSocketFixConnection.class.getName());
        p.setProperty("FIX_HOST", "127.0.0.1");
        p.setProperty("FIX_PORT", Integer.toString(port));
        PropertyFile.getInstance().init(p);
        FixConnectionConfig cfg = new FixConnectionConfig();
        cfg.setProperties(PropertyFile.getInstance());
        cfg.setFirms(new String[] {"EXCH"});
        cfg.setMessageProcessor((IMessageProcessor) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {IMessageProcessor.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null));
        connection = new BufferedFixConnection();
        assertTrue(connection.init(cfg));

        // shut down while orders are still queued: they are published, then shutdown returns
        for (int i = 0; i < 20; i++) {
            // Twenty orders with client order IDs 300 to 319.
            assertTrue(connection.sendMessage(
                new ZOrder("35=D|49=BUY|56=EXCH|11=" + (300 + i) + "|21=1|55=IBM|54=1|38=100|40=2|44=12.5|59=0")));
        }
        // Runs shutdown on another thread and abandons it after 20 seconds, so a shutdown that
        // hangs fails the test instead of blocking the run.
        assertTimeoutPreemptively(Duration.ofSeconds(20), connection::shutdown);
    }
}
