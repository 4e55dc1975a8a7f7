/*
 * Exercises the configuration and application-administration pages inside WebContainer against one
 * in-memory H2 user database. The database is built once in start from the shipped schema and seed
 * and is shared by every test, so rows a test inserts remain for the tests run after it. Each test
 * opens a Browser, logs in as the admin and drives pages by GET, POST and multipart upload. It
 * then checks the HTML and, where a page writes data, reads the tables directly through db. The
 * deploy and live-update tests need the fixed installation root: layOutRoot builds it, remove
 * deletes it, and assumeFalse skips those tests when the root already exists. A second container
 * is started where a test needs other context parameters.
 */
package com.brirador.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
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
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The configuration servlets (com.brirador.web.servlet.config) and the application administration
 * (web.webadmin) in the container with the shipped web.xml and pages, against the shipped user
 * database schema and seed in memory: the admin logs in, edits and saves a user's properties,
 * creates a destination and assigns it, deploys a jar, Java code and a validator, performs a live update and
 * imports an all-users export; a wrong login is refused.
 */
class ConfigServletsTest {

    /**
     * Passed to every login, and used in the security master URL so the imported tables land in
     * this same database.
     */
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
        // The menu must link to the properties editor for this admin.
        assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/edit_properties"), "menu");

        // the seed's client properties (config 1): PORT 7200 becomes 7300 and is saved
        Matcher option = Pattern.compile("VALUE=\"(\\d+)\">Trader client \\(Client\\)").matcher(browser.get("/config/edit_properties"));
        assertTrue(option.find());
        assertTrue(browser.post("/config/edit_properties", "action", "select_user", "selected_index", option.group(1))
            .contains("name=\"key:PORT\""));
        // The confirmation renders the change as old, an arrow entity, then new. The query below
        // reads config row 1 directly to prove the new entry was stored and the old one is gone.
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
        // The add post names no user, so the page must hold the user chosen here between the two
        // posts.
        browser.post("/config/assign_destinations", "action", "select_user", "select_user", "trader1");
        assertTrue(browser.post("/config/assign_destinations", "action", "add", "add", "NYSE1")
            .contains("Assigned destination NYSE1 to user trader1."));
        // Exactly one link row between trader1 and the new destination is expected: zero would
        // mean the assignment failed, two a duplicate.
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
        // The key bytes are written straight into USERINFO; US-ASCII keeps the later comparison
        // with the response text exact.
        try (PreparedStatement ps = db.prepareStatement("UPDATE USERINFO SET LICENSEKEY = ? WHERE USERID = ?")) {
            ps.setBytes(1, "stored key bytes".getBytes(StandardCharsets.US_ASCII));
            ps.setString(2, "trader1");
            ps.executeUpdate();
        }
        WebContainer.Browser browser = web.browser();
        assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/download_key"), "menu");
        assertTrue(browser.get("/config/download_key").contains("VALUE=\"trader1\""));
        // The whole response body is compared, so the download must send the key bytes and nothing
        // else.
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

        // One header row and one data row; the tick size 100 comes back as the integer checked
        // below.
        String csv = "SYMBOL,TICKER,SECURITYTYPE,EXCHANGE,CURRENCY,TICKSIZE,LOTSIZE\nIBM,IBM,1,NYSE,USD,100,100\n";
        assertTrue(browser.upload("/config/smf_admin", "file", "smf.csv", csv.getBytes(StandardCharsets.US_ASCII),
            "action", "import").contains("Import completed successfully."));
        try (Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("SELECT SYMBOL, EXCHANGE, TICKSIZE FROM SMFTABLE")) {
            assertTrue(rs.next());
            assertEquals("IBM NYSE 100", rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt(3));
        }
        // A lowercase partial symbol must still find the imported row.
        String page = browser.post("/config/smf_admin", "action", "searchSMF", "SYMBOL", "ib");
        assertTrue(page.contains("IBM") && page.contains("NYSE"), page);
        page = browser.post("/config/smf_admin", "action", "detail", "SYMBOL", "IBM");
        assertTrue(page.contains("NYSE") && page.contains("100"), page);
        page = browser.post("/config/smf_admin", "action", "export");
        assertTrue(page.contains("IBM") && page.contains("NYSE"), page);
    }

    /**
     * The deploy pages and Perform Liveupdate run the shipped liveUpdate.xml from the root the code
     * fixes (/usr/local/Aldavio on Unix, no setting): a test lays that root out itself (the Ant file,
     * a code-signing keystore under the key name and password its servlet passes) and removes it; an
     * existing root, a real installation, is left alone and the test is skipped.
     */
    private static final Path ROOT = Path.of("/usr/local/Aldavio");

    /**
     * Lays out only what the deploy pages need: the live update Ant file copied from the class
     * path, and a keystore made by keytool under alias pts with one password for both store and
     * key. Files.copy fails if the file already exists, so each test must remove the root before
     * the next lays it out.
     */
    private static void layOutRoot(String keystorePassword) throws Exception {
        Path scripts = Files.createDirectories(ROOT.resolve("bin/scripts"));
        try (InputStream in = ConfigServletsTest.class.getResourceAsStream("/bin/scripts/liveUpdate.xml")) {
            Files.copy(in, scripts.resolve("liveUpdate.xml"));
        }
        Path keystore = Files.createDirectories(ROOT.resolve("bin/jboss/server/default/conf")).resolve("codeKeystore");
        // keytool is taken from the running JDK, so no PATH lookup is needed. inheritIO shows its
        // output in the test log, and a nonzero exit fails the test before any page is called.
        assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
            "-genkeypair", "-alias", "pts", "-keyalg", "RSA", "-dname", "CN=deploy test", "-keystore", keystore.toString(),
            "-storepass", keystorePassword, "-keypass", keystorePassword).inheritIO().start().waitFor());
    }

    /**
     * Sorting the walk in reverse deletes the deepest paths first, since a directory can be
     * deleted only once it is empty. File.delete returns false instead of throwing, so a path that
     * cannot be deleted is passed over silently.
     */
    private static void remove(Path path) throws Exception {
        try (Stream<Path> files = Files.walk(path)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    @Test
    void deployJavaPageCompilesJarsSignsAndCopiesWithTheShippedAntFile() throws Exception {
        // assumeFalse throws before the try, so a skipped test never reaches the remove in finally
        // and an existing root is not touched.
        assumeFalse(Files.exists(ROOT), "an installation is at " + ROOT);
        try {
            layOutRoot("<keystore-password>");

            WebContainer.Browser browser = web.browser();
            assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/deploy_java"), "menu");
            // The source is uploaded in the jar_path field with file_name as a separate form
            // field; the deploy post that follows compiles it.
            browser.upload("/config/deploy_java", "jar_path", "Hello.java",
                "package deployed; public class Hello {}".getBytes(StandardCharsets.US_ASCII), "file_name", "Hello.java");
            String page = browser.post("/config/deploy_java", "action", "deploy");
            assertTrue(page.contains("Java file successfully deployed."), page);
            // META-INF/PTS.SF is the signature file jarsigner names after the pts alias in upper
            // case, so its presence shows the jar was signed with the keystore laid out above.
            try (JarFile jar = new JarFile(ROOT.resolve("lib/external.war/aldavio.jar").toFile());
                 JarFile history = new JarFile(ROOT.resolve("lib/external.war/change_history.jar").toFile())) {
                assertTrue(jar.getEntry("deployed/Hello.class") != null && jar.getEntry("META-INF/PTS.SF") != null);
                assertTrue(history.getEntry("Hello.java") != null);
            }
        } finally {
            remove(ROOT);
        }
    }

    /** Deploy Jar File signs the uploaded jar with the code-signing keystore under the password of the settings. */
    @Test
    void deployJarPageSignsWithTheKeystorePasswordOfTheSettings() throws Exception {
        assumeFalse(Files.exists(ROOT), "an installation is at " + ROOT);
        // A second container with codeKeystorePassword among its context parameters. The keystore
        // below is generated with that same password, so signing succeeds only if the page uses
        // the setting.
        WebContainer installation = new WebContainer(Map.of("enableCameron", "false", "codeKeystorePassword", "signing secret"),
            "jdbc:plsql:h2:mem:{1};MODE=Oracle");
        try {
            layOutRoot("signing secret");
            // The folder the deployed jar is expected in is made here beforehand.
            Files.createDirectories(ROOT.resolve("lib/external.war"));
            // Builds a one-entry jar in memory. Closing the JarOutputStream before toByteArray
            // finishes the archive.
            ByteArrayOutputStream jar = new ByteArrayOutputStream();
            try (JarOutputStream out = new JarOutputStream(jar)) {
                out.putNextEntry(new JarEntry("deployed/readme.txt"));
                out.write("deployed".getBytes(StandardCharsets.US_ASCII));
            }
            WebContainer.Browser browser = installation.browser();
            assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/deploy_jar"), "menu");
            // the environment settings saved once before, every field as the page sends it
            browser.post("/config/environment_properties", "action", "update", "db_box_ip", "127.0.0.1", "web_host_name", "127.0.0.1",
                "fix_box_ip", "127.0.0.1", "client_memory", "64", "jboss_memory", "64", "trademonitor_memory", "64",
                "basketserver_memory", "64", "ftp_server_flag", "false", "ftp_server_url", "", "ftp_server_dir", "",
                "ftp_server_userid", "", "ftp_server_password", "", "days_to_retain_archive", "45");
            // The upload alone deploys the jar; no separate deploy post follows, unlike on the
            // Java page.
            String page = browser.upload("/config/deploy_jar", "jar_path", "tools.jar", jar.toByteArray(), "file_name", "tools.jar");
            assertTrue(page.contains("Jar file successfully deployed."), page);
            try (JarFile deployed = new JarFile(ROOT.resolve("lib/external.war/tools.jar").toFile())) {
                assertTrue(deployed.getEntry("META-INF/PTS.SF") != null);
            }
        } finally {
            // The test's own container is stopped in finally; the shared one from start stays up
            // for the other tests.
            installation.stop();
            remove(ROOT);
        }
    }

    /** Deploy Validator compiles an uploaded validator built on the project's classes into the deployed jar. */
    @Test
    void deployValidatorPageCompilesAValidatorOnTheProjectsClasses() throws Exception {
        assumeFalse(Files.exists(ROOT), "an installation is at " + ROOT);
        try {
            layOutRoot("KEYSTORE_PASSWORD");
            WebContainer.Browser browser = web.browser();
            assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/validator/"), "menu");
            // The validator extends a project class, so compiling it needs the application's
            // classes on the compile class path.
            String page = browser.upload("/config/validator/", "validatorBean.validatorJavaFile", "StrictValidator.java",
                "package deployed; public class StrictValidator extends com.brirador.config.validators.EmptyValidator {}"
                    .getBytes(StandardCharsets.US_ASCII), "validatorBean.action", "Deploy");
            assertTrue(page.contains("Deployed Java file: StrictValidator.java"), page);
            try (JarFile jar = new JarFile(ROOT.resolve("lib/external.war/aldavio.jar").toFile())) {
                assertTrue(jar.getEntry("deployed/StrictValidator.class") != null);
            }
        } finally {
            remove(ROOT);
        }
    }

    /**
     * Perform Liveupdate fetches the setup jar of the comp and sub id from the update server named
     * as Hostname (here a local HTTP server), unpacks it under /usr/local and launches its
     * liveupdate/liveupdate.sh, which writes the version number given.
     */
    @Test
    void performLiveupdateFetchesUnpacksAndLaunchesTheSetup() throws Exception {
        // Both paths are written by the live update outside the root, so they are checked before
        // and removed afterwards as well.
        Path setupJar = Path.of("/usr/local/setup.jar"), liveupdate = Path.of("/usr/local/liveupdate");
        assumeFalse(Files.exists(ROOT) || Files.exists(setupJar) || Files.exists(liveupdate), "an installation is at /usr/local");
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(jar)) {
            out.putNextEntry(new JarEntry("liveupdate/liveupdate.sh"));
            // The test later reads the value from /usr/local/liveupdate/ran, so the script must
            // run in that directory with VERSION_NUMBER set.
            out.write("echo \"$VERSION_NUMBER\" > ran\n".getBytes(StandardCharsets.US_ASCII)); // PATH is the JDK's bin alone
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path carries comp id EXCH and sub id trader1, as posted below; a request for any
        // other path finds no handler.
        server.createContext("/liveupdate.nsf/LiveUpdate/EXCH.trader1/$FILE/setup.jar", exchange -> {
            // The length is sent up front, so the client reads exactly the jar bytes.
            exchange.sendResponseHeaders(200, jar.size());
            exchange.getResponseBody().write(jar.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            layOutRoot("KEYSTORE_PASSWORD");
            WebContainer.Browser browser = web.browser();
            assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/liveupdate"), "menu");
            // notes_ip carries host:port of the local server, and version_number is the value the
            // script must write.
            String page = browser.post("/config/liveupdate", "action", "liveupdate", "sub_id", "trader1", "comp_id", "EXCH",
                "notes_ip", "127.0.0.1:" + server.getAddress().getPort(), "version_number", "7.1",
                "database_password", "db", "confirm_database_password", "db");
            assertTrue(page.contains("Go to command window to continue LiveUpdate."), page);
            Path ran = liveupdate.resolve("ran");
            // The script may finish after the page returns, so this waits up to about 10 s for ran
            // to exist with content.
            for (int i = 0; i < 100 && !(Files.exists(ran) && Files.size(ran) > 0); i++) {
                Thread.sleep(100);
            }
            assertEquals("7.1\n", Files.readString(ran));
        } finally {
            server.stop(0);
            // Each path is removed only if present, since a failed run may not have made it.
            for (Path path : new Path[] { ROOT, setupJar, liveupdate }) {
                if (Files.exists(path)) {
                    remove(path);
                }
            }
        }
    }

    /** Importing an all-users export restarts the configuration sequence past the imported ids. */
    @Test
    void allUsersImportRestartsTheConfigSequencePastItsIds() throws Exception {
        // Id 5000 is part of the all-users export, so the import must move CONFIG_SEQ past it, to
        // 5001 as asserted below.
        try (PreparedStatement ps = db.prepareStatement("INSERT INTO CONFIG (ID, TYPE, NAME, DATA) VALUES (?, ?, ?, ?)")) {
            ps.setInt(1, 5000);
            ps.setString(2, "properties");
            ps.setString(3, "exported elsewhere");
            ps.setString(4, "<map/>");
            ps.executeUpdate();
        }
        WebContainer.Browser browser = web.browser();
        assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/export_import_config"), "menu");
        browser.get("/config/export_import_config");
        // The export response body is the XML itself and is uploaded back unchanged.
        String export = browser.post("/config/export_import_config", "action", "export", "select_user", "ALL_USERS_CONFIG");
        String page = browser.upload("/config/export_import_config", "file", "ALL_USERS_CONFIG_config.xml",
            export.getBytes(StandardCharsets.UTF_8), "action", "import", "select_user", "ALL_USERS_CONFIG");
        assertTrue(page.contains("Import completed successfully."), page);
        // Reading NEXTVAL advances the sequence, so this query runs once. The value 5001 means the
        // import restarted the sequence right past the highest imported id, 5000.
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT CONFIG_SEQ.NEXTVAL FROM DUAL")) {
            assertTrue(rs.next());
            assertEquals(5001, rs.getLong(1));
        }
    }

    @Test
    void duplicateCopiesWhileAPropertySetHasNoDescription() throws Exception {
        // The row gets only id, type, name and data, giving the duplicate page a property set with
        // no description.
        try (PreparedStatement ps = db.prepareStatement("INSERT INTO CONFIG (ID, TYPE, NAME, DATA) VALUES (?, ?, ?, ?)")) {
            ps.setInt(1, 4990);
            ps.setString(2, "properties");
            ps.setString(3, "user");
            ps.setString(4, "<map/>");
            ps.executeUpdate();
        }
        WebContainer.Browser browser = web.browser();
        browser.login(DB, "aldavio", "aldavio");
        Matcher option = Pattern.compile("VALUE=\"(\\d+)\">Trader client \\(Client\\)").matcher(browser.get("/config/duplicate_properties"));
        assertTrue(option.find());
        // new_name names the copy; success is judged by the page message alone.
        String page = browser.post("/config/duplicate_properties", "action", "duplicate", "selected_index", option.group(1),
            "new_name", "Trader client copy");
        assertTrue(page.contains("Property file duplicated successfully."), page);
    }

    @Test
    void wrongLoginIsRefused() throws Exception {
        WebContainer.Browser browser = web.browser();
        // A wrong admin password and a login as trader1 are refused with different messages: the
        // first names the password, the second the user.
        assertTrue(browser.login(DB, "aldavio", "wrong").contains("Invalid password for user aldavio."));
        assertTrue(browser.login(DB, "trader1", "trader1").contains("Cannot login as trader1."));
        // still not logged in: the menu sends back to the login page
        assertTrue(browser.get("/config/menu").contains("name=\"db_password\""));
    }

    @Test
    void webAdminPageShowsTheSelectedApplication() throws Exception {
        WebContainer.Browser browser = web.browser();
        browser.login(DB, "aldavio", "aldavio");
        // Only the bean field is posted. The page must mark that option SELECTED and report the
        // application's status as not running.
        String page = browser.post("/webadmin/webadmin.html", "webAdminBean.selectedAppName", "Trade Monitor");
        assertTrue(page.contains("<OPTION value=\"Trade Monitor\" SELECTED>"), page);
        assertTrue(page.contains("Trade Monitor: not running"), page);
    }

    /** A validator deploy given the Fix box password copies the jar to the Fix box of the environment settings. */
    @Test
    void deployValidatorWithAFixPasswordCopiesToTheFixBoxOfTheSettings() throws Exception {
        assumeFalse(Files.exists(ROOT), "an installation is at " + ROOT);
        WebContainer.Browser browser = web.browser();
        try {
            layOutRoot("KEYSTORE_PASSWORD");
            assertTrue(browser.login(DB, "aldavio", "aldavio").contains("/aldavio/config/validator/"), "menu");
            saveEnvironment(browser, "127.0.0.2");
            String page = browser.upload("/config/validator/", "validatorBean.validatorJavaFile", "FixValidator.java",
                "package deployed; public class FixValidator {}".getBytes(StandardCharsets.US_ASCII),
                "validatorBean.action", "Deploy", "fix_password", "secret");
            // no ssh server answers here: the copy fails at the Fix box it was sent to
            assertTrue(page.contains("needs the FIX box 127.0.0.2"), page);
        } finally {
            saveEnvironment(browser, "127.0.0.1");
            remove(ROOT);
        }
    }

    /**
     * Posts every field of the environment form, as the page sends them; only the Fix box address
     * varies between callers.
     */
    private static void saveEnvironment(WebContainer.Browser browser, String fixBoxIP) throws Exception {
        browser.post("/config/environment_properties", "action", "update", "db_box_ip", "127.0.0.1", "web_host_name", "127.0.0.1",
            "fix_box_ip", fixBoxIP, "client_memory", "64", "jboss_memory", "64", "trademonitor_memory", "64",
            "basketserver_memory", "64", "ftp_server_flag", "false", "ftp_server_url", "", "ftp_server_dir", "",
            "ftp_server_userid", "", "ftp_server_password", "", "days_to_retain_archive", "45");
    }
}
