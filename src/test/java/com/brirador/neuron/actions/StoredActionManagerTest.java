/*
 * Tests the stored action manager for user trader1 against H2 databases reached through
 * PlsqlCallDriver's URL prefix, which the UserDB properties select. Each test first puts a profile
 * for trader1 into the connection singleton's private localUp field. The ordered first test points
 * the store at a database that cannot open. The other tests run the shipped schema on a shared
 * in-memory database, save beans through the default ConfigUtil store, and read them back through
 * the StoredActionManager singleton.
 */
package com.brirador.neuron.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.zclasses.PlsqlCallDriver;
import com.brirador.zclasses.UserProfile;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The stored actions of user trader1, with the user database not reachable, or kept in the user
 * database of the shipped schema. The case without a database goes first: the store keeps the first
 * database it reaches.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StoredActionManagerTest {

    /**
     * Shared by the later tests; DB_CLOSE_DELAY=-1 keeps the data alive between connections.
     */
    private static final String DB = "h2:mem:actions_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @Test
    @Order(1)
    void actionsListIsEmptyWhenTheirIdsCannotBeLoaded() throws Exception {
        System.setProperty("java.util.prefs.userRoot", "target/prefs");
        // IFEXISTS=TRUE makes H2 refuse to create the missing file database, so every connection
        // attempt fails.
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + "h2:./target/no-such-userdb;IFEXISTS=TRUE");
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        logInAsTrader1();

        // Without a database, the list for blotter "7" is empty rather than an error.
        assertEquals(0, StoredActionManager.getInstance().getStoredActionList("order.button", "7").size());
    }

    @Test
    void eachBlotterGetsItsOwnActionOfTheSameId() throws Throwable {
        logInAsTrader1();
        ConfigUtil store = userDatabase();
        // Both beans share id ABCD under different keys, which end in blotter 1 and blotter 2; the
        // user name marks which one comes back.
        store.saveObject("trader1", "action.wave.button1", "ABCD", action("wave.button", "ABCD", "Buy 100"));
        store.saveObject("trader1", "action.wave.button2", "ABCD", action("wave.button", "ABCD", "Sell 200"));

        StoredActionManager manager = StoredActionManager.getInstance();
        // Blotter "1" gets the bean saved under action.wave.button1, and blotter "2" the one saved
        // under action.wave.button2.
        assertEquals("Buy 100", manager.getStoredAction("wave.button", "ABCD", "1").getUserName());
        assertEquals("Sell 200", manager.getStoredAction("wave.button", "ABCD", "2").getUserName());
    }

    @Test
    void actionsAreListedWhileAnotherThreadSavesActionsOfTheSameType() throws Throwable {
        logInAsTrader1();
        ConfigUtil store = userDatabase();
        for (int i = 0; i < 200; i++) {
            String id = "A" + (100 + i);
            // 200 ids, A100 to A299, all saved under one key for the type.
            store.saveObject("trader1", "action.basket.button", id, action("basket.button", id, "Action " + i));
        }
        final StoredActionManager manager = StoredActionManager.getInstance();
        assertEquals(200, manager.getStoredActionList("basket.button").size());
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch listing = new CountDownLatch(1);
        final AtomicBoolean saved = new AtomicBoolean();
        // Lists repeatedly until the saves are done, counting the latch down after its first
        // listing.
        Thread lister = new Thread() {
            public void run() {
                try {
                    while (!saved.get()) {
                        manager.getStoredActionList("basket.button");
                        listing.countDown();
                    }
                } catch (Throwable t) {
                    // A failure on this thread would not fail the test by itself, so it is kept
                    // for the assertion.
                    failure[0] = t;
                }
            }
        };
        lister.start();
        // The saves wait until listing has begun, but for at most 5 seconds.
        listing.await(5, TimeUnit.SECONDS);
        for (int i = 0; i < 100; i++)
            manager.saveAction(action("basket.button", "$0", "Saved"));
        saved.set(true);
        // Joining also makes failure[0], written by the lister, visible here.
        lister.join();

        assertNull(failure[0]);
    }

    /** The user database with the shipped schema, and the program's store on it. */
    private static ConfigUtil userDatabase() throws Throwable {
        try (Connection con = DriverManager.getConnection("jdbc:" + DB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
        }
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + DB);
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        return ConfigUtil.getDefaultInstance();
    }

    private static void logInAsTrader1() throws Exception {
        UserProfile up = new UserProfile();
        up.setUserId("trader1");
        // The field is declared on AbstractConnection, so it is looked up there and set on the
        // ZConnection singleton.
        Field localUp = AbstractConnection.class.getDeclaredField("localUp");
        localUp.setAccessible(true);
        localUp.set(ZConnection.getInstance(), up);
    }

    private static StoredActionBean action(String type, String id, String userName) {
        StoredActionBean bean = new StoredActionBean();
        bean.setType(type);
        bean.setID(id);
        bean.setUserName(userName);
        return bean;
    }
}
