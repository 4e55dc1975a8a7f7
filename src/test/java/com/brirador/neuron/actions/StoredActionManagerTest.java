package com.brirador.neuron.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.IConfigUtil;
import com.brirador.zclasses.PlsqlCallDriver;
import com.brirador.zclasses.UserProfile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * The stored actions of user trader1, with the user database not reachable, or with a store in
 * memory in its place.
 */
class StoredActionManagerTest {

    @Test
    void actionsListIsEmptyWhenTheirIdsCannotBeLoaded() throws Exception {
        System.setProperty("java.util.prefs.userRoot", "target/prefs");
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + "h2:./target/no-such-userdb;IFEXISTS=TRUE");
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        logInAsTrader1();

        assertEquals(0, StoredActionManager.getInstance().getStoredActionList("order.button", "7").size());
    }

    @Test
    void eachBlotterGetsItsOwnActionOfTheSameId() throws Exception {
        logInAsTrader1();
        MemoryStore store = new MemoryStore();
        store.saveObject("trader1", "action.wave.button1", "ABCD", action("wave.button", "ABCD", "Buy 100"));
        store.saveObject("trader1", "action.wave.button2", "ABCD", action("wave.button", "ABCD", "Sell 200"));
        IConfigUtil before = useStore(store);
        try {
            StoredActionManager manager = StoredActionManager.getInstance();
            assertEquals("Buy 100", manager.getStoredAction("wave.button", "ABCD", "1").getUserName());
            assertEquals("Sell 200", manager.getStoredAction("wave.button", "ABCD", "2").getUserName());
        } finally {
            useStore(before);
        }
    }

    @Test
    void actionsAreListedWhileAnotherThreadSavesActionsOfTheSameType() throws Exception {
        logInAsTrader1();
        MemoryStore store = new MemoryStore();
        for (int i = 0; i < 200; i++) {
            String id = "A" + (100 + i);
            store.saveObject("trader1", "action.basket.button", id, action("basket.button", id, "Action " + i));
        }
        IConfigUtil before = useStore(store);
        try {
            final StoredActionManager manager = StoredActionManager.getInstance();
            assertEquals(200, manager.getStoredActionList("basket.button").size());
            final Throwable[] failure = new Throwable[1];
            final CountDownLatch listing = new CountDownLatch(1);
            final AtomicBoolean saved = new AtomicBoolean();
            Thread lister = new Thread() {
                public void run() {
                    try {
                        while (!saved.get()) {
                            manager.getStoredActionList("basket.button");
                            listing.countDown();
                        }
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                }
            };
            lister.start();
            listing.await(5, TimeUnit.SECONDS);
            for (int i = 0; i < 500; i++)
                manager.saveAction(action("basket.button", "$0", "Saved"));
            saved.set(true);
            lister.join();

            assertNull(failure[0]);
        } finally {
            useStore(before);
        }
    }

    private static void logInAsTrader1() throws Exception {
        UserProfile up = new UserProfile();
        up.setUserId("trader1");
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

    /** Puts the store in the manager's place for the user's configuration and returns the one it had. */
    private static IConfigUtil useStore(IConfigUtil store) throws Exception {
        Field configUtil = StoredActionManager.class.getDeclaredField("configUtil");
        configUtil.setAccessible(true);
        IConfigUtil before = (IConfigUtil) configUtil.get(null);
        configUtil.set(null, store);
        return before;
    }

    /** The user's configuration kept in memory, by user, type and name. */
    private static class MemoryStore implements IConfigUtil {
        private final Map objects = new HashMap();

        private synchronized Map named(String userID, String type) {
            Map named = (Map) objects.get(userID + "/" + type);
            if (named == null) {
                named = new LinkedHashMap();
                objects.put(userID + "/" + type, named);
            }
            return named;
        }

        public synchronized Object loadObject(String userID, String type, String name) {
            return named(userID, type).get(name);
        }

        public synchronized void saveObject(String userID, String type, String name, Object object) {
            named(userID, type).put(name, object);
        }

        public synchronized void deleteObject(String userID, String type, String name) {
            named(userID, type).remove(name);
        }

        public synchronized List getNamesByType(String userID, String type) {
            return new ArrayList(named(userID, type).keySet());
        }

        public synchronized Map<String, Object> loadObjects(String userID, String type) {
            return new LinkedHashMap<String, Object>(named(userID, type));
        }

        public byte[] loadBytes(String userID, String type, String name) {
            return (byte[]) loadObject(userID, type, name);
        }

        public void saveBytes(String userID, String type, String name, byte[] bytes) {
            saveObject(userID, type, name, bytes);
        }
    }
}
