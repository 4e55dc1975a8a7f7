/*
 * Loads the shipped user schema and seed into an in-memory H2 database and points the user-session
 * system properties at it through PlsqlCallDriver. The tests log in via
 * UserProfile.getUserProfile, check the seed user's fields and password, and load PropertyFile
 * settings. They also check password validation through DBIDataSource. All three share the
 * database and properties set once in @BeforeAll.
 */
package com.brirador.zclasses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.utils.properties.PropertyFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Login through the user database (the shipped schema and seed, in memory): the seed user's profile
 * and its properties, which reach PropertyFile through the preferences node; a wrong password is refused.
 */
class UserProfileTest {

    /**
     * Kept without the jdbc: prefix so it serves both with jdbc: for the direct setup and after
     * PlsqlCallDriver.URL_PREFIX for the user session.
     */
    private static final String DB = "h2:mem:zclasses_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @BeforeAll
    static void userDatabase() throws Exception {
        System.setProperty("java.util.prefs.userRoot", "target/prefs"); // not the user's own preferences
        try (Connection con = DriverManager.getConnection("jdbc:" + DB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            // The seed runs after the schema because it fills the tables the first script creates.
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
        }
        // These are set after the database is filled, so the first login already finds the seed
        // user.
        System.setProperty("UserSession", DBIDataSource.class.getName());
        System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + DB);
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
    }

    @Test
    void seedUserGetsItsProfileAndProperties() throws Exception {
        // The login name is lower case while the profile reports TRADER1 as its sub ID.
        UserProfile profile = UserProfile.getUserProfile("trader1");
        assertEquals("TRADER1", profile.getSubId());
        assertEquals("BRIRADOR", profile.getCompId());
        assertEquals("G0", profile.getGroupName());
        assertEquals("C1", profile.getCustomer());
        assertTrue(profile.validatePassword("trader1"));

        // as TradeMonitor and ServerStartupProcess load them after the login
        PropertyFile.getInstance().init();
        // Both values come from the seeded settings, read only after the login above.
        assertEquals("2150", PropertyFile.getInstance().getString("BasketServer_PORT"));
        assertEquals("jdbc:h2:tcp://127.0.0.1:9092/tradedb;MODE=Oracle", PropertyFile.getInstance().getTradeDatabaseUrl());
    }

    @Test
    void wrongPasswordAndUnknownUserAreRefused() throws Exception {
        assertFalse(UserProfile.getUserProfile("trader1").validatePassword("trader2"));
        // An unknown user yields null rather than an exception.
        assertNull(UserProfile.getUserProfile("nobody"));
    }

    @Test
    void dataSourceChecksThePasswordAgainstTheUserDatabase() throws Exception {
        UserProfile.getUserProfile("trader1"); // the user database settings, as a login sets them
        DBIDataSource dataSource = new DBIDataSource();
        // Checks a right password, a wrong one and an unknown user; the last two both return false
        // rather than throw.
        assertTrue(dataSource.ValidatePassword("trader1", "trader1"));
        assertFalse(dataSource.ValidatePassword("trader1", "trader2"));
        assertFalse(dataSource.ValidatePassword("nobody", "trader1"));
    }
}
