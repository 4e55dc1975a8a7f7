package com.brirador.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The configuration servlets (com.brirador.web.servlet.config) and the application administration
 * (web.webadmin) in the container with the shipped web.xml and pages, against the shipped user
 * database schema and seed in memory: the admin logs in, edits and saves a user's properties,
 * creates a destination and assigns it; a wrong login is refused.
 */
class ConfigServletsTest {

    private static final String DB = "webconfig_userdb";
    private static Connection db;
    private static WebContainer web;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("java.util.prefs.userRoot", "target/prefs"); // not the user's own preferences
        db = DriverManager.getConnection("jdbc:h2:mem:" + DB + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "brirador", "brirador");
        try (Statement st = db.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
        }
        web = new WebContainer(Collections.singletonMap("enableCameron", "false"), "jdbc:plsql:h2:mem:{1};MODE=Oracle");
    }

    @AfterAll
    static void stop() throws Exception {
        web.stop();
        db.close();
    }

    @Test
    void adminEditsPropertiesAndAssignsADestination() throws Exception {
        WebContainer.Browser browser = web.browser();
        assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/edit_properties"), "menu");

        // the seed's client properties (config 1): PORT 7200 becomes 7300 and is saved
        Matcher option = Pattern.compile("VALUE=\"(\\d+)\">Trader client \\(Client\\)").matcher(browser.get("/config/edit_properties"));
        assertTrue(option.find());
        assertTrue(browser.post("/config/edit_properties", "action", "select_user", "selected_index", option.group(1))
            .contains("name=\"key:PORT\""));
        assertTrue(browser.post("/config/edit_properties", "action", "update", "key:PORT", "7300")
            .contains("PORT: \"7200\" &rarr; \"7300\""));
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT DATA FROM CONFIG WHERE ID = 1")) {
            assertTrue(rs.next());
            String data = rs.getString(1);
            assertTrue(data.contains("<entry key=\"PORT\" value=\"7300\"/>"), data);
            assertFalse(data.contains("<entry key=\"PORT\" value=\"7200\"/>"), data);
        }

        // a destination, made on its page, then assigned to trader1
        assertTrue(browser.post("/config/destination/", "destinationBean.action", "Create/Replace",
            "destinationBean.name", "NYSE1", "destinationBean.compID", "BRIRADOR",
            "destinationBean.senderCompID", "BRIRADOR", "destinationBean.orderDirection", "OUT")
            .contains("Created destination NYSE1."));
        browser.post("/config/assign_destinations", "action", "select_user", "select_user", "trader1");
        assertTrue(browser.post("/config/assign_destinations", "action", "add", "add", "NYSE1")
            .contains("Assigned destination NYSE1 to user trader1."));
        try (PreparedStatement ps = db.prepareStatement(
                "SELECT COUNT(*) FROM USERXREMOTETABLE U JOIN REMOTETABLE R ON U.REMOTEID = R.ID"
                + " WHERE U.USERID = ? AND R.DESTNAME = ?")) {
            ps.setString(1, "trader1");
            ps.setString(2, "NYSE1");
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next() && rs.getInt(1) == 1);
            }
        }
    }

    @Test
    void downloadKeyPageSendsTheStoredKeyBytes() throws Exception {
        try (PreparedStatement ps = db.prepareStatement("UPDATE USERINFO SET LICENSEKEY = ? WHERE USERID = ?")) {
            ps.setBytes(1, "stored key bytes".getBytes(StandardCharsets.US_ASCII));
            ps.setString(2, "trader1");
            ps.executeUpdate();
        }
        WebContainer.Browser browser = web.browser();
        assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/download_key"), "menu");
        assertTrue(browser.get("/config/download_key").contains("VALUE=\"trader1\""));
        assertEquals("stored key bytes", browser.post("/config/download_key", "action", "download", "user_id", "trader1"));
    }

    @Test
    void securityMasterImportFillsTheTableThePagesShow() throws Exception {
        WebContainer.Browser browser = web.browser();
        assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/smf_admin"), "menu");
        // the server's stored properties turn the security master on, in this database
        try (PreparedStatement ps = db.prepareStatement("UPDATE CONFIG SET DATA = REPLACE(DATA, ?, ?) WHERE ID = ?")) {
            ps.setString(1, "<map>");
            ps.setString(2, "<map><entry key=\"SMF_VERIFY\" value=\"true\"/><entry key=\"SMFDBDriver\" value=\"org.h2.Driver\"/>"
                + "<entry key=\"SMFDB\" value=\"jdbc:h2:mem:" + DB + ";MODE=Oracle\"/>"
                + "<entry key=\"SMFDBUsr\" value=\"brirador\"/><entry key=\"SMFDBPwd\" value=\"brirador\"/>");
            ps.setInt(3, 10);
            assertEquals(1, ps.executeUpdate());
        }

        String csv = "SYMBOL,TICKER,SECURITYTYPE,EXCHANGE,CURRENCY,TICKSIZE,LOTSIZE\nIBM,IBM,1,NYSE,USD,100,100\n";
        assertTrue(browser.upload("/config/smf_admin", "file", "smf.csv", csv.getBytes(StandardCharsets.US_ASCII),
            "action", "import").contains("Import completed successfully."));
        try (Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("SELECT SYMBOL, EXCHANGE, TICKSIZE FROM SMFTABLE")) {
            assertTrue(rs.next());
            assertEquals("IBM NYSE 100", rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt(3));
        }
        String page = browser.post("/config/smf_admin", "action", "searchSMF", "SYMBOL", "ib");
        assertTrue(page.contains("IBM") && page.contains("NYSE"), page);
        page = browser.post("/config/smf_admin", "action", "detail", "SYMBOL", "IBM");
        assertTrue(page.contains("NYSE") && page.contains("100"), page);
        page = browser.post("/config/smf_admin", "action", "export");
        assertTrue(page.contains("IBM") && page.contains("NYSE"), page);
    }

    /**
     * Deploy Java runs the shipped liveUpdate.xml from the root the code fixes (/usr/local/Aldavio on
     * Unix, no setting): the test lays that root out itself (the Ant file, a code-signing keystore
     * under the key name and password the servlet passes) and removes it; an existing root, a real
     * installation, is left alone and the test is skipped.
     */
    @Test
    void deployJavaPageCompilesJarsSignsAndCopiesWithTheShippedAntFile() throws Exception {
        Path root = Path.of("/usr/local/Aldavio");
        assumeFalse(Files.exists(root), "an installation is at " + root);
        try {
            Path scripts = Files.createDirectories(root.resolve("bin/scripts"));
            try (InputStream in = getClass().getResourceAsStream("/bin/scripts/liveUpdate.xml")) {
                Files.copy(in, scripts.resolve("liveUpdate.xml"));
            }
            Path keystore = Files.createDirectories(root.resolve("bin/jboss/server/default/conf")).resolve("codeKeystore");
            assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "pts", "-keyalg", "RSA", "-dname", "CN=deploy test", "-keystore", keystore.toString(),
                "-storepass", "<keystore-password>", "-keypass", "<keystore-password>").inheritIO().start().waitFor());

            WebContainer.Browser browser = web.browser();
            assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/deploy_java"), "menu");
            browser.upload("/config/deploy_java", "jar_path", "Hello.java",
                "package deployed; public class Hello {}".getBytes(StandardCharsets.US_ASCII), "file_name", "Hello.java");
            String page = browser.post("/config/deploy_java", "action", "deploy");
            assertTrue(page.contains("Java file successfully deployed."), page);
            try (JarFile jar = new JarFile(root.resolve("lib/external.war/aldavio.jar").toFile());
                 JarFile history = new JarFile(root.resolve("lib/external.war/change_history.jar").toFile())) {
                assertTrue(jar.getEntry("deployed/Hello.class") != null && jar.getEntry("META-INF/PTS.SF") != null);
                assertTrue(history.getEntry("Hello.java") != null);
            }
        } finally {
            try (Stream<Path> files = Files.walk(root)) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    @Test
    void wrongLoginIsRefused() throws Exception {
        WebContainer.Browser browser = web.browser();
        assertTrue(browser.login(DB, "aldavio", "wrong").contains("Invalid password for user aldavio."));
        assertTrue(browser.login(DB, "trader1", "trader1").contains("Cannot login as trader1."));
        // still not logged in: the menu sends back to the login page
        assertTrue(browser.get("/config/menu").contains("name=\"db_password\""));
    }

    @Test
    void webAdminPageShowsTheSelectedApplication() throws Exception {
        WebContainer.Browser browser = web.browser();
        browser.login(DB, "aldavio", "aldavio");
        String page = browser.post("/webadmin/webadmin.html", "webAdminBean.selectedAppName", "Trade Monitor");
        assertTrue(page.contains("<OPTION value=\"Trade Monitor\" SELECTED>"), page);
        assertTrue(page.contains("Trade Monitor: not running"), page);
    }
}
