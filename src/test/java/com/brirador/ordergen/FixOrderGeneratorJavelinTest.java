package com.brirador.ordergen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.main.MessageServer;
import com.brirador.message.Message;
import com.brirador.server.JavSocketFixConnection;
import com.brirador.utils.properties.PropertyFile;
import com.javtech.coppelia.middleware.FixEngine;
import com.javtech.coppelia.middleware.MiddlewareConfig;
import com.javtech.coppelia.middleware.MiddlewareInterface;
import com.javtech.coppelia.middleware.MiddlewareInterfaceFactory;
import com.javtech.coppelia.middleware.MiddlewareStringData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * FixOrderGenerator sends its file of orders (a comment line skipped) through JavSocketFixConnection to the Javelin engine
 * stand-in, where MessageServer fills them; every order's fill comes back to the generator.
 */
class FixOrderGeneratorJavelinTest {

    private FixEngine engine;
    private FixOrderGenerator generator;

    @AfterEach
    void stop() {
        if (generator != null) {
            generator.fixConnection.shutdown();
        }
        if (engine != null) {
            engine.shutdown();
        }
    }

    @Test
    void fileOfOrdersIsSentAndFilled() throws Exception {
        engine = new FixEngine(new String[] {"EXCH"}, "ENGINE");
        int port = engine.listenMiddleware(0);
        new MessageServer("127.0.0.1", Integer.toString(port));

        File orders = File.createTempFile("orders", ".txt");
        orders.deleteOnExit();
        Files.write(orders.toPath(), List.of(
            "# header line, not sent",
            "8=FIX.4.2|9=0|35=D|49=BUY|56=EXCH|11=1|21=1|55=IBM|54=1|38=100|40=2|44=10.5|59=0",
            "// a comment line, skipped",
            "8=FIX.4.2|9=0|35=D|49=BUY|56=EXCH|11=2|21=1|55=MSFT|54=2|38=300|40=1|59=0"));
        Properties p = new Properties();
        p.setProperty("FIX_CON_CLASSNAME", JavSocketFixConnection.class.getName());
        p.setProperty("FIX_HOST", "127.0.0.1");
        p.setProperty("FIX_PORT", Integer.toString(port));
        p.setProperty("TARGET_FIRM_NAME", "EXCH");
        p.setProperty("MODE", "STATIC_DELAY");
        p.setProperty("DELAY", "0");
        p.setProperty("MSG_GEN_CLASS_NAME", FileRawFixStringGenerator.class.getName());
        p.setProperty("FIX_MSG_FILE", orders.getPath());
        PropertyFile.getInstance().init(p);

        final List received = new ArrayList();
        generator = new FixOrderGenerator(PropertyFile.getInstance(), new ByteArrayInputStream(new byte[0]),
                new ByteArrayOutputStream()) {
            public void handleIncomingMessageObject(String message) {
                synchronized (received) {
                    received.add(message);
                    received.notifyAll();
                }
            }
        };
        assertEquals(1, generator.fixConnection.getCachedConnectionStatus("EXCH"), "EXCH is a session of the engine");

        generator.sendAutomatedMessages();

        // one fill per order, reported to the sender of the order
        Map filledQty = new HashMap();
        long end = System.currentTimeMillis() + 10000;
        synchronized (received) {
            while (filledQty.size() < 2 && System.currentTimeMillis() < end) {
                filledQty.clear();
                for (Object o : received) {
                    String m = (String) o;
                    if ("1".equals(Message.findField(m, 39, '\001'))) {
                        assertEquals("BUY", Message.findField(m, 56, '\001'));
                        filledQty.put(Message.findField(m, 55, '\001'), Message.findField(m, 32, '\001'));
                    }
                }
                received.wait(200);
            }
        }
        assertEquals("100", filledQty.get("IBM"));
        assertEquals("300", filledQty.get("MSFT"));
        assertTrue(received.size() >= 4, "each order is acknowledged and filled");
    }

    @Test
    void messageServerStartedWithoutArgumentsAnswersOnTheDefaultPort() throws Exception {
        engine = new FixEngine(new String[] {"EXCH"}, "ENGINE");
        engine.listenMiddleware(10050);
        MessageServer.main(new String[0]);

        final BlockingQueue received = new LinkedBlockingQueue();
        MiddlewareInterface buy = MiddlewareInterfaceFactory.getSocketMiddlewareInterface("127.0.0.1", 10050, "BUY");
        buy.addMiddlewareEventListener(e -> received.add(e.getEventData()));
        MiddlewareConfig cfg = buy.getMiddlewareConfig();
        cfg.ApplicationMessages = true;
        buy.setMiddlewareConfig(cfg);
        buy.postRawString(new MiddlewareStringData("1", "EXCH",
            "35=D\u000149=BUY\u000156=EXCH\u000111=1\u000121=1\u000155=IBM\u000154=1\u000138=100\u000140=1\u000159=0\u0001"));
        String ack = (String) received.poll(10, TimeUnit.SECONDS);
        assertNotNull(ack, "the order is acknowledged");
        assertEquals("0", Message.findField(ack, 39, '\001'));
    }

    @Test
    void commandLineListenerEndsAtTheEndOfItsInput() throws Exception {
        engine = new FixEngine(new String[] {"EXCH"}, "ENGINE");
        int port = engine.listenMiddleware(0);
        Properties p = new Properties();
        p.setProperty("FIX_CON_CLASSNAME", JavSocketFixConnection.class.getName());
        p.setProperty("FIX_HOST", "127.0.0.1");
        p.setProperty("FIX_PORT", Integer.toString(port));
        p.setProperty("TARGET_FIRM_NAME", "EXCH");
        p.setProperty("MODE", "COMMANDLINE");
        PropertyFile.getInstance().init(p);

        // a console whose input has ended
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        generator = new FixOrderGenerator(PropertyFile.getInstance(), new ByteArrayInputStream(new byte[0]), out);
        try {
            long end = System.currentTimeMillis() + 10000;
            while (!out.toString().contains("Exiting listener thread") && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertTrue(out.toString().contains("Exiting listener thread"), out.toString());
        } finally {
            generator.terminate();
        }
    }
}
