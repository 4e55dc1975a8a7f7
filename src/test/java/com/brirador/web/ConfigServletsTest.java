package com.brirador.web;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
