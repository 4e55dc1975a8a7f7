/*
 * Each test builds a settings file, starts Level2ServerRunner on a daemon thread with the server
 * class as its second argument, and then polls a Level2ClientAdapter until the book of a watched
 * symbol is filled. The first test feeds the server from a ComStockFeedServer loaded from a file
 * of updates. It then publishes one more update to show that a bid-only change keeps the market
 * maker's ask. The second test seeds TalComServer with two market makers before the server starts.
 * The third checks only that LEVEL2=ON in the settings gives the quote adapter level 2 data.
 */
package com.brirador.sahara.quotefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.comstock.ComStockQuoteAdapter;
import com.brirador.sahara.quotefeed.comstock.level2.ComStockLevel2Server;
import com.brirador.sahara.quotefeed.level2.Level2ClientAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.Level2ServerRunner;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;

import feedserver.ComStockFeedServer;
import feedserver.TalComServer;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Level 2: Level2ServerRunner starts a Level 2 server on its settings file (ComStockLevel2Server on
 * a ComStock feed, TalLevel2Server on the TAL COM components; both stand-ins), and
 * Level2ClientAdapter watches a symbol and reads its book over the WATCH/REQUEST socket protocol.
 */
class Level2ServerTest {

    @Test
    void runnerStartsTheComStockServerAndTheClientReadsTheBook() throws Exception {
        // The feed server is built on port 0, and the port it actually listens on is read back
        // with getPort for LEVEL2_QUOTEFEED_PORT below.
        ComStockFeedServer feed = new ComStockFeedServer(0);
        feed.load(new File("src/test/resources/quotefeed/comstock-updates.txt").getAbsolutePath());
        int port = FeedHarness.freePort();
        // The server gets its own listening port and the feed server's address on loopback.
        // Backslashes in the decoder path become forward slashes, because a backslash is an escape
        // character in a properties file and would break a Windows path.
        File root = FeedHarness.settings(
                "LEVEL2_SERVER_PORT=" + port,
                "LEVEL2_QUOTEFEED_HOST=127.0.0.1",
                "LEVEL2_QUOTEFEED_PORT=" + feed.getPort(),
                "LEVEL2_QUOTEFEED_USERNAME=user",
                "LEVEL2_QUOTEFEED_PASSWORD=pass",
                "LEVEL2_CS_XML_IN_DB=NO",
                "LEVEL2_DECODER_FILE_NAME=" + new File("src/test/resources/quotefeed/cs.xml").getAbsolutePath().replace('\\', '/'));
        String settings = new File(root, "settings.properties").getAbsolutePath();
        // The runner's main runs on its own daemon thread so the test can go on as the client. The
        // thread cannot keep the JVM alive once the tests end.
        Thread server = new Thread(() -> Level2ServerRunner.main(new String[] { settings, ComStockLevel2Server.class.getName() }));
        server.setDaemon(true);
        server.start();

        Properties props = new Properties();
        props.setProperty("SERVER_HOST", "127.0.0.1");
        props.setProperty("SERVER_PORT", "" + port);
        // This waits up to about 10 seconds (100 tries of 100 ms) for the server port to accept a
        // connection. If it never does, the loop simply ends and the test goes on.
        for (int i = 0; i < 100 && !listening(port); i++)
            Thread.sleep(100);
        Level2ClientAdapter client = new Level2ClientAdapter();
        client.connect(props);
        try {
            // The book arrives asynchronously after registering, so the loop below polls
            // getQuoteBook for up to 10 seconds until both sides hold two quotes.
            client.register(new Security[] { new Security("ABC") });
            OrderedQuoteBook book = null;
            for (int i = 0; i < 100; i++) {
                book = client.getQuoteBook("ABC");
                if (book != null && book.getBidList().getSize() == 2 && book.getAskList().getSize() == 2)
                    break;
                Thread.sleep(100);
            }
            assertNotNull(book, "no book from the level 2 server");
            Level2Quote[] bids = book.getBidList().toArray();
            Level2Quote[] asks = book.getAskList().toArray();
            assertEquals(2, bids.length);
            assertEquals(2, asks.length);
            // Index 0 is the top of each side, and the expected market maker, prices and sizes
            // come from the loaded update file.
            assertEquals("AB", bids[0].getMarketMaker());
            assertEquals(101.25, bids[0].getPrice(), 1e-9);
            assertEquals(300, bids[0].getSize());
            assertEquals("AB", asks[0].getMarketMaker());
            assertEquals(101.5, asks[0].getPrice(), 1e-9);
            assertEquals(100, asks[1].getSize());

            // a market maker's update that carries only its bid leaves its ask in the book
            feed.publish("0D", "ABCm0102b10130c400");
            // This polls for up to 10 seconds until the top bid reads 101.3. Each pass opens,
            // reads and closes its own reader, while the first client stays connected until the
            // finally block.
            for (int i = 0; i < 100; i++) {
                // a new connection each time, since the server's object stream sends a quote it
                // has sent before as it was then
                Level2ClientAdapter reader = new Level2ClientAdapter();
                reader.connect(props);
                reader.register(new Security[] { new Security("ABC") });
                book = reader.getQuoteBook("ABC");
                reader.disconnect();
                // An exact double comparison is enough here because the loop only waits; the
                // assertion after it uses a tolerance.
                if (book.getBidList().toArray()[0].getPrice() == 101.3)
                    break;
                Thread.sleep(100);
            }
            assertEquals(101.3, book.getBidList().toArray()[0].getPrice(), 1e-9);
            asks = book.getAskList().toArray();
            // The ask side still holds both quotes with the same top, so the bid-only update left
            // the ask in place.
            assertEquals(2, asks.length);
            assertEquals("AB", asks[0].getMarketMaker());
            assertEquals(101.5, asks[0].getPrice(), 1e-9);
        } finally {
            client.disconnect();
            feed.close();
        }
    }

    @Test
    void runnerStartsTheTalServerAndTheClientReadsTheBook() throws Exception {
        // The two market makers are published before the server starts, so their data is in place
        // when the server reads TLB. The second line carries zeros in its last two fields.
        TalComServer.register();
        TalComServer.publish("MARKETMAKERS TLB 1212=MMA 1213=NSDQ 6231=30.1 6237=100 6232=30.3 6238=400");
        TalComServer.publish("MARKETMAKERS TLB 1212=MMB 1213=NSDQ 6231=30.15 6237=200 6232=0 6238=0");
        int port = FeedHarness.freePort();
        // Only the server port and feed host are set. The server class is given to the runner by
        // its full name as a string.
        File root = FeedHarness.settings(
                "LEVEL2_SERVER_PORT=" + port,
                "LEVEL2_QUOTEFEED_HOST=127.0.0.1");
        String settings = new File(root, "settings.properties").getAbsolutePath();
        Thread server = new Thread(() -> Level2ServerRunner.main(new String[] { settings, "com.brirador.sahara.quotefeed.tal.level2.TalLevel2Server" }));
        server.setDaemon(true);
        server.start();
        for (int i = 0; i < 100 && !listening(port); i++)
            Thread.sleep(100);

        Properties props = new Properties();
        props.setProperty("SERVER_HOST", "127.0.0.1");
        props.setProperty("SERVER_PORT", "" + port);
        Level2ClientAdapter client = new Level2ClientAdapter();
        client.connect(props);
        try {
            client.register(new Security[] { new Security("TLB") });
            OrderedQuoteBook book = null;
            for (int i = 0; i < 100; i++) {
                book = client.getQuoteBook("TLB");
                if (book != null && book.getBidList().getSize() == 2)
                    break;
                Thread.sleep(100);
            }
            assertNotNull(book, "no book from the level 2 server");
            Level2Quote[] bids = book.getBidList().toArray();
            Level2Quote[] asks = book.getAskList().toArray();
            assertEquals(2, bids.length);
            // The test expects MMB, from the second published line, at the top of the bid side
            // with size 200.
            assertEquals("MMB", bids[0].getMarketMaker());
            assertEquals(200, bids[0].getSize());
            assertEquals(1, asks.length, "a market maker without an ask stays off the ask side");
            assertEquals(30.3, asks[0].getPrice(), 1e-9);
        } finally {
            client.disconnect();
        }
    }

    @Test
    void comStockAdapterOffersLevel2WhenTheSettingsTurnItOn() throws Exception {
        // connect gets empty properties, so the LEVEL2=ON that turns on level 2 can only come from
        // the settings file written here.
        FeedHarness.settings("LEVEL2=ON");
        ComStockQuoteAdapter adapter = new ComStockQuoteAdapter();
        adapter.connect(new Properties());
        assertTrue(adapter.hasLevel2Data(), "LEVEL2=ON left the ComStock adapter without level 2");
    }

    /**
     * This probes the port by opening a socket and closing it at once. Any IOException, such as a
     * refused connection, counts as not listening yet.
     */
    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException notYet) {
            return false;
        }
    }
}
