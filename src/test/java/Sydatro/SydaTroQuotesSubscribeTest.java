/*
 * Loads the user schema and seed into a named in-memory H2 database, points the user-database
 * properties at it through PlsqlCallDriver, logs in, and starts the server on a free port once for
 * the class. The test starts a recording algorithm and waits for its listener, subscribes a
 * symbol, and waits for the server to count a subscriber of its root. It then sends quote and
 * trade lines and polls the algorithm's queue for each expected event.
 */
package Sydatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Sydatro.server.SydaTroServer;

import com.brirador.main.AlgorithmManager;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.PlsqlCallDriver;
import com.brirador.zclasses.UserProfile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The quote subscriber against the SydaTro server stand-in on loopback, after the user's login (user
 * database in memory): it logs in with the user's subscription id, subscribes the root of the symbol,
 * and the quotes and trades it reads reach an algorithm as SIMULATOR_SYDATRO_QUOTE_EVENT; a quote of a
 * symbol not subscribed fires nothing.
 */
class SydaTroQuotesSubscribeTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
     * later connections through PlsqlCallDriver still see the loaded schema and seed.
     */
    private static final String DB = "h2:mem:sydatro_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";

    private static SydaTroServer server;

    /** Records each quote event as the quote reads when it fires. */
    static class Listener extends AbstractAlgorithm {
        /**
         * Filled on whichever thread fires the event and drained by poll in the test, which waits
         * up to five seconds for each entry.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        public void processAlgorithm() {
            registerCustomEvent(SydaTroFeedSimulator.QUOTE_EVENT);
        }

        public void onStopEvent() {
            unregisterCustomEvents();
        }

        public void onCustomEvent(String id, Object[] args) {
            Quote q = (Quote) args[0];
            events.add(q.getSymbol() + " " + q.getBid() + "x" + q.getBidSize() + " " + q.getAsk() + "x" + q.getAskSize()
                    + " " + q.getLast() + "x" + q.getLastSize() + " " + q.getVolume());
        }
    }

    @BeforeAll
    static void login() throws Exception {
        System.setProperty("java.util.prefs.userRoot", "target/prefs");
        // The schema and seed are loaded over a plain H2 connection before the properties below
        // send the login's connections to the same database.
        try (Connection con = DriverManager.getConnection("jdbc:" + DB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
        }
        System.setProperty("UserSession", DBIDataSource.class.getName());
        System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
        // The URL becomes jdbc:plsql:h2:mem:..., which PlsqlCallDriver opens as jdbc:h2:mem:...
        // with the same database name.
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + DB);
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        // Runs trader1's login against the seeded database before the server exists.
        UserProfile.getUserProfile("trader1");
        ZConnection.getInstance().initialize();
        ZConnection.getInstance().getUserInfo("trader1", "trader1");

        // Port 0 lets the system pick a free port; getPort(0) reads it back, 0 being the index in
        // this array.
        server = new SydaTroServer(new int[] { 0 });
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    @Test
    void quotesOfTheSubscribedSymbolReachTheAlgorithm() throws Exception {
        Listener algorithm = new Listener();
        algorithm.setAlgorithmName("SydaTroQuotesSubscribeTest");
        algorithm.startAlgorithm();
        SydaTroQuotesSubscribe client = new SydaTroQuotesSubscribe("127.0.0.1", server.getPort(0));
        try {
            long end = System.currentTimeMillis() + 5000;
            // Waits, within the shared five-second deadline, until the algorithm's custom event
            // listener is registered, so no quote is sent before it exists.
            while (AlgorithmManager.getCustomEventListenerCount(algorithm) == 0 && System.currentTimeMillis() < end)
                Thread.sleep(20);
            client.subscribe("ABC.TO");
            // The server is asked about the root "ABC", not "ABC.TO", since the client subscribes
            // the root of the symbol.
            while (server.subscribers("ABC") == 0 && System.currentTimeMillis() < end)
                Thread.sleep(20);

            server.send("ABC.B.Q,093000,5.50,5.60,100,100"); // ABC.B.TO: not subscribed
            server.send("ABC.Q,093000,10.50,10.60,300,200");
            // Example: "ABC.Q,093000,10.50,10.60,300,200" must read as bid 10.5 with size 200 and
            // ask 10.6 with size 300, so the sixth value is the bid size and the fifth the ask
            // size; last and volume are still zero.
            assertEquals("ABC.TO 10.5x200 10.6x300 0.0x0 0", algorithm.events.poll(5, TimeUnit.SECONDS));

            // The repeated quote must fire nothing, so the next event polled is the trade's: last
            // 10.55, size 100, volume 5000, with bid and ask kept from the quote.
            server.send("ABC.Q,093000,10.50,10.60,300,200"); // nothing changed: no event
            server.send("ABC.T,093001,10.55,100,5000,0,10.40,0");
            assertEquals("ABC.TO 10.5x200 10.6x300 10.55x100 5000", algorithm.events.poll(5, TimeUnit.SECONDS));
        } finally {
            // Both run in finally so a failed assertion still shuts the client down and stops the
            // algorithm.
            client.shutDown();
            algorithm.stopAlgorithm();
        }
    }
}
