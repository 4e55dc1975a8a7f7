/*
 * Exercises the FIX engine administration pages inside WebContainer. start builds a shared
 * in-memory user database from the shipped schema and seed. It then starts a buy engine with one
 * party and one session on a free loopback port and deploys the web app with context parameters
 * that point the buy side there and leave the sell side off. Tests log in through a Browser, poll
 * a page until the party appears, then post commands and check the rendered HTML. One test deploys
 * with the feature off in a child JVM through NotEnabled, and one drives ConfigCodec directly on
 * an engine that is never started.
 */
package com.brirador.web;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.web.cameron.xml.ConfigCodec;
import com.cameronsystems.fix.CameronFixEngine;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Cameron FIX engine administration (web.cameron) in the container with the shipped web.xml and
 * pages: the buy engine (the FIX stand-in, bound in an RMI registry on a free loopback port) is
 * reached through the context parameters and its connections are listed and commanded; the sell
 * engine, not enabled, shows as not connected.
 */
class CameronServletsTest {

    /**
     * The same name is used in the H2 URL of start and NotEnabled and is passed to every login.
     */
    private static final String DB = "webcameron_userdb";
    /**
     * Opened in start and closed in stop; DB_CLOSE_DELAY=-1 keeps the in-memory data alive between
     * connections.
     */
    private static Connection db;
    private static CameronFixEngine buy;
    private static WebContainer web;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("java.util.prefs.userRoot", "target/prefs"); // not the user's own preferences
        db = DriverManager.getConnection("jdbc:h2:mem:" + DB + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "brirador", "brirador");
        try (Statement st = db.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
        }
        int rmiPort;
        // Bound to the loopback address, with a backlog of 1, only to learn a free port, and
        // released before the engine takes that port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            rmiPort = s.getLocalPort();
        }
        // The configuration gives the engine one party with one session. The connections page is
        // expected to show them as row #1, with the party and session compids in their cells.
        buy = new CameronFixEngine("buy",
            "<Application id=\"buy\"><Parties><Party compid=\"NYSE\"><Session compid=\"BRIRADOR\"/></Party></Parties></Application>");
        buy.start(rmiPort);

        // The sell host and port are filled in even though enableCameronSell is false.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("enableCameron", "true");
        params.put("enableCameronBuy", "true");
        params.put("enableCameronSell", "false");
        params.put("cameronBuyHost", "127.0.0.1");
        params.put("cameronBuyPort", Integer.toString(rmiPort));
        params.put("cameronSellHost", "127.0.0.1");
        params.put("cameronSellPort", Integer.toString(rmiPort));
        web = new WebContainer(params, "jdbc:plsql:h2:mem:{1};MODE=Oracle");
    }

    @AfterAll
    static void stop() throws Exception {
        // Stops in the reverse order of start: web app, then engine, then database connection.
        web.stop();
        buy.shutdown();
        db.close();
    }

    /** Gets the page again until it shows NYSE (at most 50 times, 100 ms apart). */
    private static String getOnceNyseShows(WebContainer.Browser browser, String path) throws Exception {
        // The page is fetched at least once. With 50 retries at 100 ms the wait is capped at about
        // 5 s, and the last page is returned either way, so the caller's assertion prints it.
        String page = browser.get(path);
        for (int i = 0; i < 50 && !page.contains("NYSE"); i++) {
            Thread.sleep(100);
            page = browser.get(path);
        }
        return page;
    }

    @Test
    void connectionsOfTheBuyEngineAreListedAndCommanded() throws Exception {
        WebContainer.Browser browser = web.browser();
        // login returns the menu page; the link it must contain shows the admin may reach the
        // connections page. The last argument is the failure message.
        assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/cameron/connections.html"), "menu");

        // the engine is looked up in the background: wait until its session shows
        String page = getOnceNyseShows(browser, "/cameron/connections.html");
        assertTrue(page.contains("<TD><STRONG>#1</STRONG></TD>") && page.contains("<TD>NYSE</TD>")
            && page.contains("<TD>BRIRADOR</TD>"), page);
        assertTrue(page.contains("The sell FIX engine is not connected."), page);

        // s_connect (command 0) on the selected row
        page = browser.post("/cameron/connections.html", "source", "buy", "action", "command", "commandIndex", "0",
            "selectedRows", "0");
        assertTrue(page.contains("connecting"), page);

        // s_block (4): the stats show the session blocked; s_list (6), s_unblock (5), s_drop (3)
        page = browser.post("/cameron/connections.html", "source", "buy", "action", "command", "commandIndex", "4",
            "selectedRows", "0");
        assertTrue(page.contains("blocked") && page.contains("<TD>Y</TD>"), page);
        page = browser.post("/cameron/connections.html", "source", "buy", "action", "command", "commandIndex", "6",
            "selectedRows", "0");
        // The list output for the session must report zero held and zero in.
        assertTrue(page.contains("0 held, 0 in"), page);
        page = browser.post("/cameron/connections.html", "source", "buy", "action", "command", "commandIndex", "5",
            "selectedRows", "0");
        assertTrue(page.contains("unblocked") && !page.contains("<TD>Y</TD>"), page);
        page = browser.post("/cameron/connections.html", "source", "buy", "action", "command", "commandIndex", "3",
            "selectedRows", "0");
        assertTrue(page.contains("dropped"), page);
    }

    /**
     * Deployed with enableCameron not "true" (in a JVM of its own, as the engines' references are
     * built once per JVM): the connections page shows both engines not connected.
     */
    @Test
    void withCameronNotEnabledTheConnectionsPageShowsBothEnginesNotConnected() throws Exception {
        // The child's combined output lands in this temporary file, which is deleted when the test
        // JVM exits.
        File out = File.createTempFile("notenabled", ".txt");
        out.deleteOnExit();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            NotEnabled.class.getName()).redirectErrorStream(true).redirectOutput(out).start();
        // The result of waitFor is ignored and the child is then destroyed forcibly, so a child
        // that hangs still leaves its printed output for the assertion.
        p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        String page = Files.readString(out.toPath());
        assertTrue(page.contains("The buy FIX engine is not connected.") && page.contains("The sell FIX engine is not connected."), page);
    }

    /** Deploys with enableCameron false, logs in and prints the connections page. */
    public static class NotEnabled {
        /**
         * Runs in a fresh JVM, so it rebuilds the in-memory database from the same scripts before
         * deploying.
         */
        public static void main(String[] args) throws Exception {
            System.setProperty("java.util.prefs.userRoot", "target/prefs");
            try (Statement st = DriverManager.getConnection("jdbc:h2:mem:" + DB + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "brirador", "brirador")
                    .createStatement()) {
                st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
                st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
            }
            // Only enableCameron is given; no buy or sell host or port parameters exist in this
            // deployment.
            WebContainer web = new WebContainer(Map.of("enableCameron", "false"), "jdbc:plsql:h2:mem:{1};MODE=Oracle");
            WebContainer.Browser browser = web.browser();
            browser.login(DB, "aldavio", "aldavio");
            // Printed to stdout, which the parent test redirected to its temporary file.
            // System.exit then ends the JVM even if container threads are still running.
            System.out.println(browser.get("/cameron/connections.html"));
            web.stop();
            System.exit(0);
        }
    }

    @Test
    void deleteWithNoPartySelectedLeavesThePartiesShown() throws Exception {
        WebContainer.Browser browser = web.browser();
        browser.login(DB, "aldavio", "aldavio");
        // Waits until the party is listed so the delete is posted against a filled list. With no
        // party selected, the page must still list it.
        String page = getOnceNyseShows(browser, "/cameron/parties.html");
        page = browser.post("/cameron/parties.html", "source", "parties", "buyOrSell", "buy", "action", "delete");
        assertTrue(page.contains("<H3>Parties</H3>") && page.contains("NYSE"), page);
    }

    @Test
    void savingThePartiesKeepsTheOrderOfAPartysConnections() throws Throwable {
        // This engine is never started; only its configuration data is read and written. Its one
        // party has two connections, first and then second.
        CameronFixEngine app = new CameronFixEngine("order", "<Application id=\"order\"><Parties><Party compid=\"ARCA\">"
            + "<Connections><SocketConnection hostname=\"first\"/><SocketConnection hostname=\"second\"/></Connections>"
            + "</Party></Parties></Application>");
        ConfigCodec codec = new ConfigCodec();
        // Round trip: getParties reads the parties out of the engine's configuration, and
        // setParties writes them back into the same engine.
        codec.setParties(codec.getParties(app), app);
        String xml = (String) app.getConfigurationData();
        // indexOf returns -1 when absent, so first >= 0 together with first < second also proves
        // that second is present and comes after first.
        int first = xml.indexOf("hostname=\"first\""), second = xml.indexOf("hostname=\"second\"");
        assertTrue(first >= 0 && first < second, xml);
    }
}
