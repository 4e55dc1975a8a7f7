package com.brirador.utils.properties;

import com.brirador.sahara.communicator.AbstractConnection;
import com.aldavio.exception.InvalidConfigurationException;

/**
 * Checks of property settings that client and server must share.
 */
public final class PropertyConfigUtils {

    private static final String[] FIX_MSG_CACHE_NAMES = { "ALL", "SOME", "NONE" };

    private PropertyConfigUtils() {
    }

    /**
     * The client's FIX message cache (AbstractConnection.FIX_MSG_CACHE, from its FIX_MSG_CACHE
     * property) must be the server's FIX_MSG_CACHE property, read as the client reads its own:
     * SOME or NONE in any case, anything else (or nothing) ALL.
     */
    public static void validateFixMsgCacheCombination(int clientFixMsgCache, String serverFixMsgCacheProp)
            throws InvalidConfigurationException {
        int serverFixMsgCache = AbstractConnection.FIX_MSG_CACHE.ALL;
        if ("SOME".equalsIgnoreCase(serverFixMsgCacheProp)) {
            serverFixMsgCache = AbstractConnection.FIX_MSG_CACHE.SOME;
        } else if ("NONE".equalsIgnoreCase(serverFixMsgCacheProp)) {
            serverFixMsgCache = AbstractConnection.FIX_MSG_CACHE.NONE;
        }
        if (clientFixMsgCache != serverFixMsgCache) {
            throw new InvalidConfigurationException("FIX_MSG_CACHE of the client ("
                    + getFixMsgCacheName(clientFixMsgCache) + ") does not match the server's ("
                    + FIX_MSG_CACHE_NAMES[serverFixMsgCache] + ").");
        }
    }

    private static String getFixMsgCacheName(int fixMsgCache) {
        return (fixMsgCache >= 0 && fixMsgCache < FIX_MSG_CACHE_NAMES.length)
                ? FIX_MSG_CACHE_NAMES[fixMsgCache] : String.valueOf(fixMsgCache);
    }
}
