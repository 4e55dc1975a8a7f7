/*
 * Sets up an in-memory H2 user database in Oracle mode from the shipped schema and signs the
 * config store in as trader1. It then checks that filter tabs stored before a brief database
 * outage survive the filter manager's migration. The CONFIG table is hidden while the manager
 * reads its migration flag, restored, and the flag is then set. The test waits for the manager's
 * executor before reading the stored filters back.
 */
package com.brirador.neuron.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.zclasses.PlsqlCallDriver;
import com.brirador.zclasses.UserProfile;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The user's filter tab settings on the user database (shipped schema, in memory), for user trader1.
 */
class FilterConfigManagerTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after each connection closes, so every
     * sql() call sees the same schema.
     */
    private static final String DB = "h2:mem:filters_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";

    private static void sql(String statement) throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:" + DB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute(statement);
        }
    }

    @BeforeAll
    static void userDatabase() throws Exception {
        System.setProperty("java.util.prefs.userRoot", "target/prefs");
        sql("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
        // The same H2 URL without "jdbc:", behind the driver's prefix, so the config store reaches
        // this test's database.
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + DB);
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        UserProfile up = new UserProfile();
        up.setUserId("trader1");
        // localUp is not public; setting it on the ZConnection instance makes the store act as
        // trader1.
        Field localUp = AbstractConnection.class.getDeclaredField("localUp");
        localUp.setAccessible(true);
        localUp.set(ZConnection.getInstance(), up);
    }

    @Test
    void aLoadThatFailsForAMomentIsNotSavedOverTheStoredFilters() throws Throwable {
        FilterConfig stored = new FilterConfig();
        stored.setFilterTabName((short) 1, "mine", "My tab");
        ConfigUtil.getDefaultInstance().saveObject("trader1", "gui.preferences", "filters", stored);

        // the start's migration, as the GUI components load, while the store fails for a moment
        FilterConfigManager manager = FilterConfigManager.getInstance();
        // With CONFIG renamed, the manager's load fails during the flag read.
        sql("ALTER TABLE CONFIG RENAME TO CONFIG_AWAY");
        assertFalse(manager.isFilterTabsOrderMigrated());
        sql("ALTER TABLE CONFIG_AWAY RENAME TO CONFIG");
        manager.setFilterTabsOrderMigrated(true);
        // get() on an empty task returns once the executor has reached it, giving pending saves
        // time to run.
        Field saves = FilterConfigManager.class.getDeclaredField("singleThreadExecutor");
        saves.setAccessible(true);
        ((ExecutorService) saves.get(manager)).submit(() -> { }).get();

        FilterConfig now = (FilterConfig) ConfigUtil.getDefaultInstance().loadObject("trader1", "gui.preferences", "filters");
        // Only "mine" may remain; a save of the failed load would have replaced it.
        assertEquals(Collections.singleton("mine"), now.getFilters((short) 1).keySet());
    }
}
