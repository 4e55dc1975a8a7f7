package com.brirador.neuron.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.zclasses.PlsqlCallDriver;
import com.brirador.zclasses.UserProfile;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The stored actions of user trader1, with the user database not reachable.
 */
class StoredActionManagerTest {

    @Test
    void actionsListIsEmptyWhenTheirIdsCannotBeLoaded() throws Exception {
        System.setProperty("java.util.prefs.userRoot", "target/prefs");
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + "h2:./target/no-such-userdb;IFEXISTS=TRUE");
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        UserProfile up = new UserProfile();
        up.setUserId("trader1");
        Field localUp = AbstractConnection.class.getDeclaredField("localUp");
        localUp.setAccessible(true);
        localUp.set(ZConnection.getInstance(), up);

        assertEquals(0, StoredActionManager.getInstance().getStoredActionList("order.button", "7").size());
    }
}
