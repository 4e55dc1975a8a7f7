package com.brirador.utils.logging;

import com.brirador.utils.LRUCacheMap;
import com.brirador.utils.Log;

import java.util.Map;

/**
 * Logs a message once: the first warning of a class, method and text goes to Log, the same
 * warning again is left out, so a fault hit on every event does not flood the log. The last
 * MAX_MESSAGES distinct warnings are remembered.
 */
public final class LogCacher {

    private static final int MAX_MESSAGES = 500;

    private static final Map loggedMessages = new LRUCacheMap(MAX_MESSAGES);

    private LogCacher() {
    }

    public static void warning(String className, String methodName, String msg) {
        String key = className + '#' + methodName + '#' + msg;
        synchronized (loggedMessages) {
            if (loggedMessages.containsKey(key)) {
                return;
            }
            loggedMessages.put(key, Boolean.TRUE);
        }
        Log.warning(className, methodName, msg);
    }
}
