package com.brirador.utils.properties;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * The configuration store: objects kept per user id, type and name.
 */
public interface IConfigUtil {

    public Object loadObject(String userID, String type, String name) throws SQLException;

    public void saveObject(String userID, String type, String name, Object object) throws SQLException, IOException;

    public void deleteObject(String userID, String type, String name) throws SQLException;

    /**
     * The names stored for the user under the type.
     */
    public List getNamesByType(String userID, String type) throws SQLException;

    /**
     * Every object stored for the user under the type, keyed by name.
     */
    public Map<String, Object> loadObjects(String userID, String type) throws SQLException;

    public byte[] loadBytes(String userID, String type, String name) throws SQLException;

    public void saveBytes(String userID, String type, String name, byte[] bytes) throws SQLException, IOException;
}
