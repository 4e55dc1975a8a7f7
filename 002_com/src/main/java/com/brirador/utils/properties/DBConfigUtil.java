package com.brirador.utils.properties;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IConfigUtil on the user database, through ConfigUtil's default instance. Byte arrays are
 * stored like any other object. Failures other than SQL and I/O errors reach the caller as an
 * SQLException with the failure as its cause.
 */
public class DBConfigUtil implements IConfigUtil {

    private ConfigUtil getConfigUtil() throws SQLException {
        try {
            return ConfigUtil.getDefaultInstance();
        } catch (Throwable t) {
            throw toSQLException(t);
        }
    }

    private static SQLException toSQLException(Throwable t) {
        if (t instanceof SQLException) {
            return (SQLException) t;
        }
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new SQLException(String.valueOf(t.getMessage()), t);
    }

    /**
     * The stored object, or null when the user has none of that type and name, as the callers test
     * for; the store itself reports a missing one as an error.
     */
    public Object loadObject(String userID, String type, String name) throws SQLException {
        if (!getNamesByType(userID, type).contains(name))
            return null;
        ConfigUtil configUtil = getConfigUtil();
        try {
            return configUtil.loadObject(userID, type, name);
        } catch (Throwable t) {
            throw toSQLException(t);
        }
    }

    public void saveObject(String userID, String type, String name, Object object) throws SQLException, IOException {
        ConfigUtil configUtil = getConfigUtil();
        try {
            configUtil.saveObject(userID, type, name, object);
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw toSQLException(t);
        }
    }

    public void deleteObject(String userID, String type, String name) throws SQLException {
        ConfigUtil configUtil = getConfigUtil();
        try {
            configUtil.deleteObject(userID, type, name);
        } catch (Throwable t) {
            throw toSQLException(t);
        }
    }

    public List getNamesByType(String userID, String type) throws SQLException {
        ConfigUtil configUtil = getConfigUtil();
        try {
            return configUtil.getNamesByType(userID, type);
        } catch (Throwable t) {
            throw toSQLException(t);
        }
    }

    public Map<String, Object> loadObjects(String userID, String type) throws SQLException {
        Map<String, Object> objects = new LinkedHashMap<String, Object>();
        for (Iterator iter = getNamesByType(userID, type).iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            objects.put(name, loadObject(userID, type, name));
        }
        return objects;
    }

    public byte[] loadBytes(String userID, String type, String name) throws SQLException {
        return (byte[]) loadObject(userID, type, name);
    }

    public void saveBytes(String userID, String type, String name, byte[] bytes) throws SQLException, IOException {
        saveObject(userID, type, name, bytes);
    }
}
