package com.brirador.sahara.quotefeed.bloomberg.jni;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The Bloomberg registration queue: what the worker thread is handed to register or unregister.
 */
class RegisterQueueTest {

    @Test
    void reregisterAllLeavesOutAnUnregisteredSecurity() {
        RegisterQueue q = new RegisterQueue();
        q.register("A Equity", 1, null, new int[] {1});
        q.register("B Equity", 1, null, new int[] {1});
        q.dequeue();
        q.unregister("A Equity", 1);
        assertFalse(q.dequeue().isRegister());

        // the connection comes back
        q.reregisterAll();
        assertArrayEquals(new String[] {"B Equity"}, q.dequeue().getSecurities());
    }
}
