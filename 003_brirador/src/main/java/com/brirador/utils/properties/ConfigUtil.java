package com.brirador.utils.properties;

import com.brirador.utils.Util;
import com.brirador.web.servlet.config.CSVSQLResult;
import com.brirador.web.servlet.config.HtmlSQLResultDetailTable;
import com.brirador.web.servlet.config.HtmlSQLResultMasterTable;
import com.brirador.web.servlet.config.ImportSecurityMaster;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParserFactory;

import oracle.jdbc.OracleTypes;
import oracle.jdbc.pool.OracleConnectionCacheImpl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class ConfigUtil.
 */
public class ConfigUtil {

    /** The Constant GLOBAL_USERID. */
    public static final String GLOBAL_USERID = "GLOBAL";

    /** The Constant PROPERTIES_TYPE. */
    public static final String PROPERTIES_TYPE = "properties";

    /** The Constant PROPERTIES_USER. */
    public static final String PROPERTIES_USER = "user";

    /** The Constant PROPERTIES_SERVER. */
    public static final String PROPERTIES_SERVER = "server";

    /** The Constant PROPERTIES_TRADEMONITOR. */
    public static final String PROPERTIES_TRADEMONITOR = "trademonitor";

    /** The Constant GLOBAL_REPORT_TYPE. */
    public static final String GLOBAL_REPORT_TYPE = "reports.global";

    /** The Constant GLOBAL_REPORT_DPTR. */
    public static final String GLOBAL_REPORT_DPTR = "dptr";

    /** The Constant GLOBAL_REPORT_OATS. */
    public static final String GLOBAL_REPORT_OATS = "oats";
    
    /** The Constant GLOBAL_REPORT_NYSE_OTS. */
    public static final String GLOBAL_REPORT_NYSE_OTS = "nyse.ots";

    /** The Constant BLOTTER_REPORT_TYPE. */
    public static final String BLOTTER_REPORT_TYPE = "reports.blotter";

    /** The Constant XMLTRANSLATOR_TYPE. */
    public static final String XMLTRANSLATOR_TYPE = "xmltranslator";

    /** The Constant BLOTTER_LAYOUT_TYPE. */
    public static final String BLOTTER_LAYOUT_TYPE = "layout";

    /** The Constant SELECTED_BLOTTER_LAYOUTS_TYPE. */
    public static final String SELECTED_BLOTTER_LAYOUTS_TYPE = "layouts.current";

    /** The Constant SELECTED_BLOTTER_LAYOUTS_NAME. */
    public static final String SELECTED_BLOTTER_LAYOUTS_NAME = "user";

    /** The Constant GUI_PREFERENCES_TYPE. */
    public static final String GUI_PREFERENCES_TYPE = "gui.preferences";

    /** The Constant GUI_PREFERENCES_ALGO_TOOLBAR. */
    public static final String GUI_PREFERENCES_ALGO_TOOLBAR = "toolbar.algorithm";

    /** The Constant GUI_PREFERENCES_COLUMNS. */
    public static final String GUI_PREFERENCES_COLUMNS = "columns";

    /** The Constant GUI_PREFERENCES_SCREEN_SETTINGS. */
    public static final String GUI_PREFERENCES_SCREEN_SETTINGS = "screen.settings";

    /** The Constant GUI_PREFERENCES_LNF_SETTINGS. */
    public static final String GUI_PREFERENCES_LNF_SETTINGS = "lnf.settings";

    /** The Constant GUI_PREFERENCES_FILTERS. */
    public static final String GUI_PREFERENCES_FILTERS = "filters";
    
    /** The Constant GUI_PREFERENCES_ADVANCED. */
    public static final String GUI_PREFERENCES_ADVANCED = "advanced";

    /** The Constant GUI_PREFERENCES_DIALOG_STATE. */
    public static final String GUI_PREFERENCES_DIALOG_STATE = "dialogstate";

    /** The Constant GLOBAL_SYSTEM_HEALTH_TYPE. */
    public static final String GLOBAL_SYSTEM_HEALTH_TYPE = "system.health";

    /** The Constant GLOBAL_SYSTEM_HEALTH_DATABASE_DISKSPACE. */
    public static final String GLOBAL_SYSTEM_HEALTH_DATABASE_DISKSPACE = "database.diskspace";

    /** The Constant VWAP_VWAPDATA_TYPE. */
    public static final String VWAP_VWAPDATA_TYPE = "vwap.vwapdata";

    /** The Constant VWAP_EXECUTIONSTRATEGY_TYPE. */
    public static final String VWAP_EXECUTIONSTRATEGY_TYPE = "vwap.executionstrategy";

    /** The Constant CSXML_CONFIG. */
    public static final String CSXML_CONFIG = "cs_config";
    
    public static final String VALIDATOR_TYPE = "config.validatorparams";

    /** The Constant CONFIG_PREFERENCES. */
    public final static Preferences CONFIG_PREFERENCES = Preferences.userNodeForPackage(ConfigUtil.class);

    /** The occi. */
    private OracleConnectionCacheImpl occi;    
    
    /** The default instance. */
    private static volatile ConfigUtil defaultInstance;
    
    /** The user db usr. */
    private String userDBUsr;
    
    /** The user db. */
    private String userDB;
    
    /** The user db pwd. */
    private String userDBPwd;
    
    /** The trace is on. */
    boolean traceIsOn = true;


    /**
     * Instantiates a new config util.
     *
     * @throws Throwable the throwable
     */
    public ConfigUtil() throws Throwable {
        this(System.getProperty("UserDB"), System.getProperty("UserDBUsr"), System.getProperty("UserDBPwd"));
    }

    /**
     * Instantiates a new config util.
     *
     * @param userDB the user db
     * @param userDBUsr the user db usr
     * @param userDBPwd the user db pwd
     * @throws Throwable the throwable
     */
    public ConfigUtil(String userDB, String userDBUsr, String userDBPwd) throws Throwable {

        this.userDB = userDB;
        this.userDBUsr = userDBUsr;
        this.userDBPwd = userDBPwd;
        this.occi = new oracle.jdbc.pool.OracleConnectionCacheImpl();
        this.occi.setURL(userDB);
        this.occi.setUser(userDBUsr);
        this.occi.setPassword(userDBPwd);
        this.occi.setMaxLimit(5);
        this.occi.setCacheScheme(1);      
        getConnection().close(); 
    }

    /**
     * Gets the default instance.
     *
     * @return the default instance
     * @throws Throwable the throwable
     */
    public static ConfigUtil getDefaultInstance() throws Throwable {
        if (defaultInstance == null) {
            synchronized (ConfigUtil.class) {
                if (defaultInstance == null) {
                    defaultInstance = new ConfigUtil();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Reset default instance.
     *
     * @return the config util
     * @throws Throwable the throwable
     */
    public static synchronized ConfigUtil resetDefaultInstance() throws Throwable {
        defaultInstance = new ConfigUtil();
        return defaultInstance;
    }

    /**
     * Download to xml file.
     *
     * @param userID the user id
     * @param fileName the file name
     * @throws Throwable the throwable
     */
    public void downloadToXMLFile(String userID, String fileName) throws Throwable {
        String application = PROPERTIES_USER;
        if (userID.equals(PROPERTIES_SERVER)) {
            application = PROPERTIES_SERVER;
        } else if (userID.equals(PROPERTIES_TRADEMONITOR)) {
            application = PROPERTIES_TRADEMONITOR;
        }        
        downloadToXMLFile(userID, fileName, PROPERTIES_TYPE, application);
    }

    /**
     * Download to xml file.
     *
     * @param userID the user id
     * @param fileName the file name
     * @param type the type
     * @param name the name
     * @throws Throwable the throwable
     */
    public void downloadToXMLFile(String userID, String fileName, String type, String name) throws Throwable {
        Connection connection = getConnection();

        CallableStatement callStatement = null;
        ResultSet resultSet = null;
        
        try {
            String sqlStatement = "begin ? := config_pkg.GETCONFIG(?, ?, ?, ?); end;";
            callStatement = connection.prepareCall(sqlStatement);

            callStatement.registerOutParameter(1, OracleTypes.CLOB);
            callStatement.setString(2, userID);
            callStatement.setString(3, type);
            callStatement.setString(4, name);
            callStatement.registerOutParameter(5, OracleTypes.VARCHAR);
            callStatement.execute();

            String error = callStatement.getString(5);            

            if ((error != null) && (error.length() > 0)) {
                System.out.println("No CLOB with userid = " + userID + ", error: " + error);
            } else {
                Clob data = (Clob) callStatement.getObject(1);

                Util.writeToFileFromStream(fileName, data.getAsciiStream());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }  finally {
            try { resultSet.close(); } catch (Throwable ignore) {}
            try { callStatement.close(); } catch (Throwable ignore) {}
            try { connection.close(); } catch (Throwable ignore) {}
        }
    }

    /**
     * Upload from xml file.
     *
     * @param userID the user id
     * @param fileName the file name
     * @throws Throwable the throwable
     */
    public void uploadFromXMLFile(String userID, String fileName) throws Throwable {
        String application = PROPERTIES_USER;
        if (userID.equals(PROPERTIES_SERVER)) {
            application = PROPERTIES_SERVER;
        } else if (userID.equals(PROPERTIES_TRADEMONITOR)) {
            application = PROPERTIES_TRADEMONITOR;
        }     
        
        uploadFromXMLFile(userID, fileName, PROPERTIES_TYPE, application);
    }

    /**
     * Upload from xml file.
     *
     * @param userID the user id
     * @param fileName the file name
     * @param type the type
     * @param name the name
     * @throws Throwable the throwable
     */
    public void uploadFromXMLFile(String userID, String fileName, String type, String name) throws Throwable {
       
        File f = new File(fileName);
        System.out.println("uploadFromXMLFile - " + f.getAbsolutePath());
        InputStream inputStream = new FileInputStream(fileName);

        uploadPropertiesFromStream(userID, type, name, inputStream);
    }

    /**
     * Upload from property file.
     *
     * @param userID the user id
     * @param fileName the file name
     * @throws Throwable the throwable
     */
    public void uploadFromPropertyFile(String userID, String fileName) throws Throwable {
        String application = PROPERTIES_USER;
        if (userID.equals(PROPERTIES_SERVER)) {
            application = PROPERTIES_SERVER;
        } else if (userID.equals(PROPERTIES_TRADEMONITOR)) {
            application = PROPERTIES_TRADEMONITOR;
        }  
        uploadFromPropertyFile(userID, fileName, PROPERTIES_TYPE, application);
    }

    /**
     * Upload from property file.
     *
     * @param userID the user id
     * @param fileName the file name
     * @param type the type
     * @param name the name
     * @throws Throwable the throwable
     */
    public void uploadFromPropertyFile(String userID, String fileName, String type, String name) throws Throwable {
        
        Properties properties = new Properties();

        System.out.println("file is..." + fileName);
        InputStream propertiesIn = new FileInputStream(fileName);
        try {
            properties.load(propertiesIn);
        } finally {
            propertiesIn.close();
        }
        
        try {
            CONFIG_PREFERENCES.clear();
            CONFIG_PREFERENCES.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
        
        System.out.println("properties " + properties);
        
        for (Enumeration keys = properties.propertyNames(); keys.hasMoreElements(); ) {
            String key = (String)keys.nextElement();
            String value = properties.getProperty(key);
            if (value != null) {
                System.out.println(">key " + key + "=value " + value);
                CONFIG_PREFERENCES.put(key, value);
                
            }
            try {
                CONFIG_PREFERENCES.flush();
            } catch (BackingStoreException e) {
                e.printStackTrace();
            }
        }
 
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream(1000000);
        CONFIG_PREFERENCES.exportNode(byteOut);
        byteOut.flush();
        byteOut.close();
        byte[] byteArray = byteOut.toByteArray();
        InputStream inputStream = new ByteArrayInputStream(byteArray);

        uploadPropertiesFromStream(userID, type, name, inputStream);
    }

    /**
     * Gets the names by type.
     *
     * @param userID the user id
     * @param type the type
     * @return the names by type
     * @throws Throwable the throwable
     */
    public List getNamesByType(String userID, String type) throws Throwable {
        Connection connection = null;

        CallableStatement callStatement = null;
        ResultSet resultSet = null;

        List list = new ArrayList();
        
        try {
            connection = getConnection();

            String sqlStatement = "begin ? := config_pkg.GETNAMES(?, ?, ?); end;";
            callStatement = connection.prepareCall(sqlStatement);

            callStatement.registerOutParameter(1, OracleTypes.CURSOR);
            callStatement.setString(2, userID);
            callStatement.setString(3, type);
            callStatement.registerOutParameter(4, OracleTypes.VARCHAR);
            callStatement.execute();

            String error = callStatement.getString(4);

            if ((error != null) && (error.length() > 0)) {
                throw new SQLException(error);
            } else {                               
                resultSet = (ResultSet) callStatement.getObject(1);
                
                while (resultSet.next()) {
                    list.add(resultSet.getString(1));
                }
            } 
        } finally {
            try { resultSet.close(); } catch (Throwable ignore) {}
            try { callStatement.close(); } catch (Throwable ignore) {}
            try { connection.close(); } catch (Throwable ignore) {}
        }
        
        return list;
    }

    /**
     * Load object.
     *
     * @param userID the user id
     * @param type the type
     * @param name the name
     * @return the object
     * @throws Throwable the throwable
     */
    public Object loadObject(String userID, String type, String name) throws Throwable {
        Connection connection = null;

        CallableStatement callStatement = null;
        ResultSet resultSet = null;
        
        try {
            connection = getConnection();

            String sqlStatement = "begin ? := config_pkg.GETCONFIG(?, ?, ?, ?); end;";
            callStatement = connection.prepareCall(sqlStatement);

            callStatement.registerOutParameter(1, OracleTypes.CLOB);
            callStatement.setString(2, userID);
            callStatement.setString(3, type);            
            callStatement.setString(4, name);
            callStatement.registerOutParameter(5, OracleTypes.VARCHAR);
            callStatement.execute();

            String error = callStatement.getString(5);

            if ((error != null) && (error.length() > 0)) {
                throw new SQLException(error);
            } else {                               
                Clob data = (Clob) callStatement.getObject(1);
                
                XMLDecoder decoder = new XMLDecoder(data.getAsciiStream());
                Object object = decoder.readObject();
                decoder.close();
                
                return object;
            }           
        } finally {
            try { resultSet.close(); } catch (Throwable ignore) {}
            try { callStatement.close(); } catch (Throwable ignore) {}
            try { connection.close(); } catch (Throwable ignore) {}
        }
    }

    /**
     * Delete object.
     *
     * @param userID the user id
     * @param type the type
     * @param name the name
     * @throws Throwable the throwable
     */
    public void deleteObject(String userID, String type, String name) throws Throwable {
        Connection connection = null;

        CallableStatement callStatement = null;
        ResultSet resultSet = null;
        
        try {
            connection = getConnection();

            String sqlStatement = "begin config_pkg.DELETECONFIG(?, ?, ?, ?); end;";
            callStatement = connection.prepareCall(sqlStatement);
            callStatement.setString(1, userID);
            callStatement.setString(2, type);            
            callStatement.setString(3, name);
            callStatement.registerOutParameter(4, OracleTypes.VARCHAR);
            callStatement.execute();

            String error = callStatement.getString(4);
            if ((error != null) && (error.length() > 0)) {
                throw new SQLException(error);
            } 
        } finally {
            try { resultSet.close(); } catch (Throwable ignore) {}
            try { callStatement.close(); } catch (Throwable ignore) {}
            try { connection.close(); } catch (Throwable ignore) {}
        }
    }

    /**
     * Save object.
     *
     * @param userID the user id
     * @param type the type
     * @param name the name
     * @param object the object
     * @throws Throwable the throwable
     */
    public void saveObject(String userID, String type, String name, Object object) throws Throwable {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(byteOut);       
        encoder.writeObject(object);
        encoder.flush();
        encoder.close();
        byteOut.close();
        InputStream inputStream = new ByteArrayInputStream(byteOut.toByteArray());
               
        storeStreamInClob(userID, type, name, inputStream); 
    }
    
    /**
     * Upload properties from stream.
     *
     * @param userID the user id
     * @param type the type
     * @param name the name
     * @param inputStream the input stream
     * @throws Throwable the throwable
     */
    private void uploadPropertiesFromStream(String userID, String type, String name, InputStream inputStream) throws Throwable {
        storeStreamInClob(userID, type, name, inputStream); 
    }
    
    /**
     * Store stream in clob.
     *
     * @param userID the user id
     * @param type the type
     * @param name the name
     * @param inputStream the input stream
     * @throws Throwable the throwable
     */
    private void storeStreamInClob(String userID, String type, String name, InputStream inputStream) throws Throwable {
        if ((type.length() > 25) || (name.length() > 50)) {
            throw new IllegalArgumentException(type + "/" + name + " must not be longer than 25/50 chars.");
        }
        
        Connection connection = null;
        CallableStatement callStatement = null;
        PrintWriter printWriter = null;
        BufferedReader bufferedReader = null;
        Clob clob = null;
        
        try {
            connection = getConnection();

            connection.setAutoCommit(false);

            clob = connection.createClob();

            printWriter = new PrintWriter(clob.setCharacterStream(1));

            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            
            // read from the inputstream and write to the clob
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                printWriter.println(line);
            }

            printWriter.flush();
            printWriter.close();
                
            String sqlStatement = "begin config_pkg.SAVECONFIG(?, ?, ?, ?, ?); end;";
            callStatement = connection.prepareCall(sqlStatement);
            callStatement.setString(1, userID);
            callStatement.setString(2, type);            
            callStatement.setString(3, name);
            callStatement.setClob(4, clob);
            callStatement.registerOutParameter(5, OracleTypes.VARCHAR);
            callStatement.execute();
                
            String error = callStatement.getString(5);
                
            if ((error != null) && (error.length() > 0)) {
                throw new SQLException(error + " - [userid:" + userID + " type:" + type + " name:" + name + "]");
            }
                
            connection.setAutoCommit(true);
        } finally {
            try { clob.free(); } catch (Throwable ignore) {}
            try { printWriter.close(); } catch (Throwable ignore) {}
            try { bufferedReader.close(); } catch (Throwable ignore) {}
            try { callStatement.close(); } catch (Throwable ignore) {}
            try { connection.close(); } catch (Throwable ignore) {}
        }
    }

    /**
     * Gets the connection.
     *
     * @return the connection
     * @throws SQLException the sQL exception
     */
    private Connection getConnection() throws SQLException {
        return (occi.getConnection());
    }

    
    /**
     * The main method.
     *
     * @param args the arguments
     * @throws Throwable the throwable
     */
    public static void main(String[] args) throws Throwable {
        try {
            ConfigUtil configUtil = ConfigUtil.getDefaultInstance();
            configUtil.updateDataspaceObject();
        } catch (Throwable th) {
            th.printStackTrace();
        } 
    }

    /**
     * Write preferences.
     *
     * @param userID the user id
     * @param type the type
     * @param name the name
     * @param preferences2 the preferences2
     * @throws Throwable the throwable
     */
    public synchronized void writePreferences(String userID, String type, String name, Preferences preferences2) throws Throwable {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        preferences2.exportNode(byteOut);

        byte[] byteArray = byteOut.toByteArray();

        storeStreamInClob(userID, type, name, new ByteArrayInputStream(byteArray)); 
    }
    
    /**
     * Gets the users sharing properties.
     *
     * @param userID the user id
     * @return the users sharing properties
     * @throws Throwable the throwable
     */
    public synchronized String[] getUsersSharingProperties(String userID) throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        String[] values = new String[0];
        
        try {
            connection = getConnection();
            
            preparedStatement = connection.prepareStatement("select userid from userxconfigtbl where configid in (select configid from userxconfigtbl, config where configid = id and userid = ? and type = '" + PROPERTIES_TYPE + "')");
            preparedStatement.setString(1, userID);
            ResultSet resultSet = preparedStatement.executeQuery();   
            ArrayList list = new ArrayList();

            while (resultSet.next()) {
                String user = resultSet.getString(1);

                if (user != null) {
                    list.add(user);
                }
            }
            values = (String[]) list.toArray(new String[list.size()]);
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
                                
        return values;
    }
    
    /**
     * Gets the users.
     *
     * @return the users
     * @throws Throwable the throwable
     */
    public synchronized String[] getUsers() throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        String[] values = new String[0];
        
        try {
            connection = getConnection();

            preparedStatement = connection.prepareStatement("select userid from userxconfigtbl");
            ResultSet resultSet = preparedStatement.executeQuery();   
            ArrayList list = new ArrayList();

            while (resultSet.next()) {
                String user = resultSet.getString(1);

                if (user != null) {
                    list.add(user);
                }
            }
            values = (String[]) list.toArray(new String[list.size()]);
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
                                
        return values;
    }
    
    /**
     * Read preferences.
     *
     * @param userID the user id
     * @param type the type
     * @param name the name
     * @return the preferences
     * @throws Throwable the throwable
     */
    public synchronized Preferences readPreferences(String userID, String type, String name) throws Throwable {
        return readPreferences(userID, type, name, CONFIG_PREFERENCES);
    }
    
    /**
     * Read preferences.
     *
     * @param userID the user id
     * @param type the type
     * @param name the name
     * @param preferences the preferences
     * @return the preferences
     * @throws Throwable the throwable
     */
    public synchronized Preferences readPreferences(String userID, String type, String name, Preferences preferences) throws Throwable {      
        Connection connection = null;
        CallableStatement callStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            String sqlStatement = "begin ? := config_pkg.GETCONFIG(?, ?, ?, ?); end;";
            callStatement = connection.prepareCall(sqlStatement);
            callStatement.registerOutParameter(1, OracleTypes.CLOB);
            callStatement.setString(2, userID);
            callStatement.setString(3, type);            
            callStatement.setString(4, name);
            callStatement.registerOutParameter(5, OracleTypes.VARCHAR);
            callStatement.execute();
            String error = callStatement.getString(5);

            if ((error != null) && (error.length() > 0)) {
                if (preferences == CONFIG_PREFERENCES) {
                    preferences.clear();
                    preferences.flush();
                }
                throw new InvalidUserException("Error: " + error +"\nNo CLOB found for user: " + userID + ", type: " + type + ", name: " + name);
            }
                 
            Clob data = (Clob) callStatement.getObject(1);
            preferences.clear();
            preferences.flush();
            Preferences.importPreferences(data.getAsciiStream());
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (callStatement != null) {callStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
        return preferences;
    }
    
    /**
     * Gets the user id application pairs.
     *
     * @return the user id application pairs
     * @throws Throwable the throwable
     */
    public synchronized UserIDApplicationPair[] getUserIDApplicationPairs() throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement("select userid, name from config, userxconfigtbl where configid = id and type = 'properties' and data is not null");
            ResultSet resultSet = preparedStatement.executeQuery();
            ArrayList list = new ArrayList();

            while (resultSet.next()) {
                String userId = resultSet.getString(1);

                if (userId != null) {
                    list.add(new UserIDApplicationPair(userId, resultSet.getString(2)));
                }
            }
            
            return (UserIDApplicationPair[]) list.toArray(new UserIDApplicationPair[list.size()]);
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
    }
    
    /**
     * Delete destination.
     *
     * @param remoteTableBean the remote table bean
     * @throws Throwable the throwable
     */
    public synchronized void deleteDestination(RemoteTableBean remoteTableBean) throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            
            // delete from remote table
            Statement s = connection.createStatement();
            s.executeUpdate("DELETE FROM REMOTETABLE WHERE DESTNAME = '" + remoteTableBean.getDestinationName() + "'");            
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
    }
    
    /**
     * Delete user.
     *
     * @param userBean the user bean
     * @throws Throwable the throwable
     */
    public synchronized void deleteUser(UserBean userBean) throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            
            String userID = userBean.getUserID();
            executeUpdate(connection, "DELETE FROM USERINFO WHERE USERID = ?", userID);
            executeUpdate(connection, "DELETE FROM USERXGROUPTBL WHERE USERID = ?", userID);
            List configIDs = new ArrayList();
            result = executeQuery(connection, "SELECT CONFIGID FROM USERXCONFIGTBL WHERE USERID = ?", userID);
            while (result.next()) {
                configIDs.add(result.getString(1));
            }
            executeUpdate(connection, "DELETE FROM USERXCONFIGTBL WHERE USERID = ?", userID);
            for (Iterator it = configIDs.iterator(); it.hasNext();) {
                executeUpdate(connection, "DELETE FROM CONFIG WHERE ID = ? AND ID NOT IN (SELECT CONFIGID FROM USERXCONFIGTBL WHERE CONFIGID IS NOT NULL)", (String) it.next());
            }
            executeUpdate(connection, "DELETE FROM SHAREDBASKETUSERS WHERE USERID = ? OR SHAREDUSERID = ?", userID, userID);
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
    }
    
    /**
     * Creates the replace destination.
     *
     * @param remoteTableBean the remote table bean
     * @return true, if successful
     * @throws Throwable the throwable
     */
    public synchronized boolean createReplaceDestination(RemoteTableBean remoteTableBean) throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        boolean added = false;
        
        try {
            connection = getConnection();
            
            // check if already in remote table
            preparedStatement = connection.prepareStatement("SELECT COUNT(DESTNAME) FROM REMOTETABLE WHERE DESTNAME = '" + remoteTableBean.getDestinationName() + "'");
            ResultSet resultSet = preparedStatement.executeQuery();   
            resultSet.next();
            if (resultSet.getInt(1) > 0) {
                // destination already exists, update in remote table
                Statement s = connection.createStatement();
                String sql = "UPDATE REMOTETABLE SET SUBID = '" + remoteTableBean.getSubID() + "', "
                    + "COMPID = '" + remoteTableBean.getCompID() + "', "
                    + "EXDESTINATION = '" + remoteTableBean.getExDestination() + "', "
                    + "TRANSLATORCLASS = '" + remoteTableBean.getTranslatorClass() + "', "
                    + "ONBEHALFOFCOMPID = '" + remoteTableBean.getOnBehalfOfCompID() + "', "
                    + "DELIVERTOCOMPID = '" + remoteTableBean.getDeliverToCompID() + "', "
                    + "SENDERCOMPID = '" + remoteTableBean.getSenderCompID() + "', "
                    + "ORDERDIRECTION = '" + remoteTableBean.getOrderDirection() + "' WHERE "
                    + "DESTNAME = '" + remoteTableBean.getDestinationName() + "'";
                s.executeUpdate(sql); 
            } else {
                // destination does not exist, insert into remote table
                added = true;
                preparedStatement = connection.prepareStatement("SELECT MAX(ID)+1 FROM REMOTETABLE");
                resultSet = preparedStatement.executeQuery();   
                resultSet.next();
                int newId = resultSet.getInt(1);
                
                Statement st = connection.createStatement();
                String sql2 = "INSERT INTO REMOTETABLE (DESTNAME, SUBID, COMPID, EXDESTINATION, TRANSLATORCLASS, ONBEHALFOFCOMPID, DELIVERTOCOMPID, SENDERCOMPID, ORDERDIRECTION, ID, REMOTETABLEID) VALUES ('" + remoteTableBean.getDestinationName() + "', "
                   + "'" + remoteTableBean.getSubID() + "', "
                   + "'" + remoteTableBean.getCompID() + "', "
                   + "'" + remoteTableBean.getExDestination() + "', "
                   + "'" + remoteTableBean.getTranslatorClass() + "', "
                   + "'" + remoteTableBean.getOnBehalfOfCompID() + "', "
                   + "'" + remoteTableBean.getDeliverToCompID() + "', "
                   + "'" + remoteTableBean.getSenderCompID() + "', "
                   + "'" + remoteTableBean.getOrderDirection() + "', " + newId + ", " + newId + ")";
                st.executeUpdate(sql2);
            }
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
        return added;
    }
    
    /**
     * Creates the replace user.
     *
     * @param userBean the user bean
     * @return true, if successful
     * @throws Throwable the throwable
     */
    public synchronized boolean createReplaceUser(UserBean userBean) throws Throwable {
        Connection connection = null;
        BufferedReader bufferedReader = null;
        ResultSet resultSet = null;
        boolean added = false;
        
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            
            // check if already in user table
            Statement statement = connection.createStatement();
            resultSet = executeQuery(connection, "SELECT COUNT(USERID) FROM USERINFO WHERE USERID = ?", userBean.getUserID());
            resultSet.next();
            if (resultSet.getInt(1) > 0) {
                // user already exists, update user table and related assignments
                String sql = "UPDATE USERINFO SET FIRSTNAME = ?, "
                    + "LASTNAME = ?, "
                    + "SUBID = ?, "
                    + "COMPID = ?, "
                    + "SIDE = 'B', "
                    + "PASSWORD = ?, "
                    + "USRLEVEL = '1' WHERE "
                    + "USERID = ?";
                executeUpdate(connection, sql, userBean.getFirstName(), userBean.getLastName(), userBean.getSubID(), userBean.getCompID(), userBean.getPassword(), userBean.getUserID());

                sql = "DELETE FROM USERXCONFIGTBL WHERE USERID = ? AND CONFIGID IN (SELECT ID FROM CONFIG, USERXCONFIGTBL WHERE CONFIGID = ID AND "
                    + "USERID = ? AND TYPE = '" + PROPERTIES_TYPE + "')";
                executeUpdate(connection, sql, userBean.getUserID(), userBean.getUserID());
                
                if (userBean.getPropertiesConfigID() != -1) {
                    sql = "INSERT INTO USERXCONFIGTBL (USERID, CONFIGID) VALUES (?, " + userBean.getPropertiesConfigID() + ")";
                    executeUpdate(connection, sql, userBean.getUserID());
                }

                sql = "DELETE FROM SHAREDBASKETUSERS WHERE SHAREDUSERID NOT IN (SELECT SUBID FROM USERINFO)";
                statement.executeUpdate(sql);
                
                sql = "DELETE FROM SHAREDBASKETUSERS WHERE SHAREDUSERID = ?";
                executeUpdate(connection, sql, userBean.getSubID());
                
                if (userBean.isBasketServerClient()) {
                    sql = "INSERT INTO SHAREDBASKETUSERS (USERID, SHAREDUSERID) VALUES ('" + "server" + "', ?)";
                    executeUpdate(connection, sql, userBean.getSubID());
                }

                resultSet.close();
                resultSet = executeQuery(connection, "SELECT SUBID FROM STRATEGY WHERE SUBID = ? AND COMPID = ?", userBean.getSubID(), userBean.getCompID());
                
                if (!resultSet.next()) {                   
                    sql = "INSERT INTO STRATEGY (SUBID, COMPID, CUSTOMER, ACCOUNT, STRATEGY, AGENCY, UNSOLICITED) VALUES (?, ?, 'C1', 'A1', 'S1', " + "1, 1)";
                    executeUpdate(connection, sql, userBean.getSubID(), userBean.getCompID());
                } 
            } else {
                // user does not exist, create user and related assignments
                added = true;

                String sql = "INSERT INTO USERINFO (FIRSTNAME, LASTNAME, SUBID, COMPID, SIDE, PASSWORD, USRLEVEL, USERID) VALUES (?, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + "'B', "
                    + "?, "
                    + "'1', "
                    + "?"
                    + ")";
                executeUpdate(connection, sql, userBean.getFirstName(), userBean.getLastName(), userBean.getSubID(), userBean.getCompID(), userBean.getPassword(), userBean.getUserID());

                sql = "DELETE FROM USERXCONFIGTBL WHERE USERID = ? AND CONFIGID IN (SELECT ID FROM CONFIG, USERXCONFIGTBL WHERE CONFIGID = ID AND "
                    + "USERID = ? AND TYPE = '" + PROPERTIES_TYPE + "')";
                executeUpdate(connection, sql, userBean.getUserID(), userBean.getUserID());
                
                if (userBean.getPropertiesConfigID() != -1) {
                    sql = "INSERT INTO USERXCONFIGTBL (USERID, CONFIGID) VALUES (?, " + userBean.getPropertiesConfigID() + ")";
                    executeUpdate(connection, sql, userBean.getUserID());
                }

                sql = "DELETE FROM SHAREDBASKETUSERS WHERE SHAREDUSERID NOT IN (SELECT SUBID FROM USERINFO)";
                statement.executeUpdate(sql);

                sql = "DELETE FROM SHAREDBASKETUSERS WHERE SHAREDUSERID = ?";
                executeUpdate(connection, sql, userBean.getSubID());

                if (userBean.isBasketServerClient()) {
                    sql = "INSERT INTO SHAREDBASKETUSERS (USERID, SHAREDUSERID) VALUES ('" + "server" + "', ?)";
                    executeUpdate(connection, sql, userBean.getSubID());
                }

                resultSet.close();
                resultSet = statement.executeQuery("SELECT GROUPID FROM GROUPTBL WHERE ROWNUM = 1");
                int groupID = 0;
                if (resultSet.next()) {
                    groupID = resultSet.getInt(1);
                } else {
                    statement.executeUpdate("INSERT INTO GROUPTBL (GROUPID, GROUPNAME) VALUES  (" + groupID  + ", 'G0')");
                }

                resultSet.close();
                resultSet = executeQuery(connection, "SELECT GROUPID FROM USERXGROUPTBL WHERE USERID = ?", userBean.getUserID());
                if (resultSet.next()) {
                    int theGroupID = resultSet.getInt(1);

                    if (groupID != theGroupID) {
                        resultSet.close();
                        resultSet = statement.executeQuery("SELECT GROUPNAME FROM GROUPTBL WHERE GROUPID = " + theGroupID);
                        
                        if (!resultSet.next()) {
                            statement.executeUpdate("INSERT INTO GROUPTBL (GROUPID, GROUPNAME) VALUES (" + theGroupID + ", 'G" + theGroupID + "')");                            
                        }
                    }
                } else {
                    sql = "INSERT INTO USERXGROUPTBL (USERID, GROUPID) VALUES (?, " + groupID + ")";
                    executeUpdate(connection, sql, userBean.getUserID());
                }
                
                resultSet.close();
                resultSet = executeQuery(connection, "SELECT SUBID FROM STRATEGY WHERE SUBID = ? AND COMPID = ?", userBean.getSubID(), userBean.getCompID());
                
                if (!resultSet.next()) {                   
                    sql = "INSERT INTO STRATEGY (SUBID, COMPID, CUSTOMER, ACCOUNT, STRATEGY, AGENCY, UNSOLICITED) VALUES (?, ?, 'C1', 'A1', 'S1', " + "1, 1)";
                    executeUpdate(connection, sql, userBean.getSubID(), userBean.getCompID());
                } 
            }
            connection.commit();
        } catch (Throwable t) {
            connection.rollback();
            throw t;
        } finally {  
            try { if (resultSet != null) {resultSet.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.setAutoCommit(true); connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
        return added;
    }
    
    /**
     * Gets the user.
     *
     * @param userID the user id
     * @return the user
     * @throws Throwable the throwable
     */
    public synchronized UserBean getUser(String userID) throws Throwable {
        Connection connection = null;
        BufferedReader bufferedReader = null;
        ResultSet resultSet = null;
        
        UserBean userBean = new UserBean();
        
        try {
            connection = getConnection();
            resultSet = executeQuery(connection, "SELECT USERID, FIRSTNAME, LASTNAME, SUBID, COMPID, PASSWORD FROM USERINFO WHERE USERID = ?", userID);
            
            if (resultSet.next()) {
                userBean.setUserID(resultSet.getString(1));
                userBean.setFirstName(resultSet.getString(2));
                userBean.setLastName(resultSet.getString(3));
                userBean.setSubID(resultSet.getString(4));
                userBean.setCompID(resultSet.getString(5));
                userBean.setPassword(resultSet.getString(6));
                userBean.setConfirmPassword(userBean.getPassword());
            }

            resultSet.close();
            resultSet = executeQuery(connection, "SELECT ID FROM CONFIG, USERXCONFIGTBL WHERE CONFIGID = ID AND USERID = ? AND TYPE = '" + PROPERTIES_TYPE + "'", userID);
            
            if (resultSet.next()) {
                userBean.setPropertiesConfigID(resultSet.getInt(1));
            }

            resultSet.close();
            resultSet = executeQuery(connection, "SELECT USERID FROM SHAREDBASKETUSERS WHERE USERID = 'server' AND SHAREDUSERID = ?", userBean.getSubID());
            
            if (resultSet.next()) {
                userBean.setBasketServerClient(true);
            }            
        } finally {
            try { if (resultSet != null) {resultSet.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
                                
        return userBean;
    }
    
    /**
     * Gets the destination.
     *
     * @param destinationName the destination name
     * @return the destination
     * @throws SQLException the sQL exception
     */
    public synchronized RemoteTableBean getDestination(String destinationName) throws SQLException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        RemoteTableBean remoteTableBean = new RemoteTableBean();
        
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement("SELECT DESTNAME, SUBID, COMPID, EXDESTINATION, TRANSLATORCLASS, ONBEHALFOFCOMPID, DELIVERTOCOMPID, SENDERCOMPID, ORDERDIRECTION FROM REMOTETABLE WHERE DESTNAME = ?");
            preparedStatement.setString(1, destinationName);
            ResultSet resultSet = preparedStatement.executeQuery();   
            
            if (resultSet.next()) {
                remoteTableBean.setDestinationName(resultSet.getString(1));
                remoteTableBean.setSubID(resultSet.getString(2));
                remoteTableBean.setCompID(resultSet.getString(3));
                remoteTableBean.setExDestination(resultSet.getString(4));
                remoteTableBean.setTranslatorClass(resultSet.getString(5));
                remoteTableBean.setOnBehalfOfCompID(resultSet.getString(6));
                remoteTableBean.setDeliverToCompID(resultSet.getString(7));
                remoteTableBean.setSenderCompID(resultSet.getString(8));
                remoteTableBean.setOrderDirection(resultSet.getString(9));
            }
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
                                
        return remoteTableBean;
    }
    
    /**
     * Gets the shared users.
     *
     * @param userID the user id
     * @return the shared users
     * @throws Throwable the throwable
     */
    public synchronized String[] getSharedUsers(String userID) throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement("SELECT SHAREDUSERID FROM SHAREDBASKETUSERS WHERE USERID = ?");
            preparedStatement.setString(1, userID);
            result = preparedStatement.executeQuery();
            ArrayList users = new ArrayList();
            
            while (result.next()) {
                users.add(result.getString(1));
            }
            return (String[]) users.toArray(new String[users.size()]);
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }                                
    }
    
    /**
     * Unshare with user.
     *
     * @param userID the user id
     * @param sharedWithUserID the shared with user id
     * @throws Throwable the throwable
     */
    public synchronized void unshareWithUser(String userID, String sharedWithUserID) throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            
            // delete entry in shared users table
            executeUpdate(connection, "DELETE FROM SHAREDBASKETUSERS WHERE USERID = ? AND SHAREDUSERID = ?", userID, sharedWithUserID);
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }                                
    }
    
    /**
     * Share with user.
     *
     * @param userID the user id
     * @param sharedWithUserID the shared with user id
     * @throws Throwable the throwable
     */
    public synchronized void shareWithUser(String userID, String sharedWithUserID) throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            
            // check if already shared
            result = executeQuery(connection, "SELECT COUNT(USERID) FROM SHAREDBASKETUSERS WHERE USERID = ? AND SHAREDUSERID = ?", userID, sharedWithUserID);
            
            // no count row means nothing gets inserted
            boolean isUserShared = true;
            
            if (result.next()) {
                isUserShared = result.getInt(1) > 0;
            }
            
            if (!isUserShared) {
                // add entry to shared users table
                executeUpdate(connection, "INSERT INTO SHAREDBASKETUSERS (USERID, SHAREDUSERID) VALUES (?, ?)", userID, sharedWithUserID);
            }
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }                                
    }
    
    /**
     * Assign destination.
     *
     * @param userID the user id
     * @param destinationName the destination name
     * @throws Throwable the throwable
     */
    public synchronized void assignDestination(String userID, String destinationName) throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            
            result = executeQuery(connection, "SELECT ID FROM REMOTETABLE WHERE DESTNAME = ?", destinationName);
            
            int remoteTableId = -1;
            
            if (result.next()) {
                remoteTableId = result.getInt(1);
            } else {
                return;
            }
            
            // check if already in assignment table
            result.close();
            result = executeQuery(connection, "SELECT COUNT(USERID) FROM USERXREMOTETABLE WHERE USERID = ? AND REMOTEID = " + remoteTableId, userID);
            
            boolean destinationAssigned = false;
            
            if (result.next()) {
                destinationAssigned = result.getInt(1) > 0;
            }
            
            if (!destinationAssigned) {
                // add entry to assignment table
                executeUpdate(connection, "INSERT INTO USERXREMOTETABLE (USERID, REMOTEID) VALUES (?, " + remoteTableId + ")", userID);
            }
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }                                
    }
    
    /**
     * Unassign destination.
     *
     * @param userID the user id
     * @param destinationName the destination name
     * @throws Throwable the throwable
     */
    public synchronized void unassignDestination(String userID, String destinationName) throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            
            result = executeQuery(connection, "SELECT ID FROM REMOTETABLE WHERE DESTNAME = ?", destinationName);
            
            int remoteTableId = -1;
            
            if (result.next()) {
                remoteTableId = result.getInt(1);
            } else {
                return;
            }
            
            // delete entry in assignment table
            executeUpdate(connection, "DELETE FROM USERXREMOTETABLE WHERE USERID = ? AND REMOTEID = " + remoteTableId, userID);
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }                                
    }
    
    /**
     * Gets the remote destinations.
     *
     * @param userID the user id
     * @return the remote destinations
     * @throws Throwable the throwable
     */
    public synchronized String[] getRemoteDestinations(String userID) throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement("SELECT DESTNAME FROM REMOTETABLE, USERXREMOTETABLE WHERE REMOTEID = ID AND USERID = ?");
            preparedStatement.setString(1, userID);
            ResultSet resultSet = preparedStatement.executeQuery();
            
            ArrayList list = new ArrayList();
            while (resultSet.next()) {
                list.add(resultSet.getString(1));
            }
            return (String[]) list.toArray(new String[list.size()]);
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
    }

    /**
     * Findreplace config.
     *
     * @param find the find
     * @param replace the replace
     * @throws SQLException the sQL exception
     */
    public synchronized void findreplaceConfig(String find, String replace) throws SQLException {
        Connection con = null;
        CallableStatement cs = null;
        try {
            con = getConnection();
            cs = con.prepareCall("{call config_pkg.findreplace(?,?)}");
            cs.setString(1, find);
            cs.setString(2, replace);
            cs.execute();
        } finally {
            try { if (cs != null) {cs.close();}} catch (SQLException e) {}
            try { if (con != null) {con.close();}} catch (SQLException e) {}
        }
    }

    /**
     * The Class UserInfoBean.
     */
    public static class UserInfoBean {
        
        /** The first name. */
        private String firstName;
        
        /** The last name. */
        private String lastName;
        
        /** The sub id. */
        private String subID;
        
        /** The comp id. */
        private String compID;
        
        /** The side. */
        private String side;
        
        /** The password. */
        private String password;
        
        /** The user level. */
        private String userLevel;
        
        /** The user id. */
        private String userID;
        
        /**
         * Instantiates a new user info bean.
         */
        public UserInfoBean() {
            reset();
        }
        
        /**
         * Reset.
         */
        public void reset() {
            firstName = null; lastName = null; subID = null; compID = null; side = null; password = null; userLevel = null;
            userID = null;
        }
        
        /**
         * Gets the comp id.
         *
         * @return the comp id
         */
        public String getCompID() {
            return compID;
        }
        
        /**
         * Sets the comp id.
         *
         * @param compID2 the comp id
         */
        public void setCompID(String compID2) {
            this.compID = compID2;
        }
        
        /**
         * Gets the first name.
         *
         * @return the first name
         */
        public String getFirstName() {
            return firstName;
        }
        
        /**
         * Sets the first name.
         *
         * @param firstName2 the first name
         */
        public void setFirstName(String firstName2) {
            this.firstName = firstName2;
        }
        
        /**
         * Gets the last name.
         *
         * @return the last name
         */
        public String getLastName() {
            return lastName;
        }
        
        /**
         * Sets the last name.
         *
         * @param lastName2 the last name
         */
        public void setLastName(String lastName2) {
            this.lastName = lastName2;
        }
        
        /**
         * Gets the password.
         *
         * @return the password
         */
        public String getPassword() {
            return password;
        }
        
        /**
         * Sets the password.
         *
         * @param password2 the password
         */
        public void setPassword(String password2) {
            this.password = password2;
        }
        
        /**
         * Gets the side.
         *
         * @return the side
         */
        public String getSide() {
            return side;
        }
        
        /**
         * Sets the side.
         *
         * @param side2 the side
         */
        public void setSide(String side2) {
            this.side = side2;
        }
        
        /**
         * Gets the sub id.
         *
         * @return the sub id
         */
        public String getSubID() {
            return subID;
        }
        
        /**
         * Sets the sub id.
         *
         * @param subID2 the sub id
         */
        public void setSubID(String subID2) {
            this.subID = subID2;
        }
        
        /**
         * Gets the user id.
         *
         * @return the user id
         */
        public String getUserID() {
            return userID;
        }
        
        /**
         * Sets the user id.
         *
         * @param userID2 the user id
         */
        public void setUserID(String userID2) {
            this.userID = userID2;
        }
        
        /**
         * Gets the user level.
         *
         * @return the user level
         */
        public String getUserLevel() {
            return userLevel;
        }
        
        /**
         * Sets the user level.
         *
         * @param userLevel2 the user level
         */
        public void setUserLevel(String userLevel2) {
            this.userLevel = userLevel2;
        }
    }
    
    /**
     * Gets the user info bean.
     *
     * @param userID the user id
     * @return the user info bean
     * @throws SQLException the sQL exception
     */
    public synchronized UserInfoBean getUserInfoBean(String userID) throws SQLException {
        if (userID == null) {
            return null;
        }
        String sql = "SELECT * FROM userinfo WHERE userid=?";
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, userID);
            ResultSet resultSet = preparedStatement.executeQuery();
            resultSet.next();
            UserInfoBean uib = new UserInfoBean();
            uib.setFirstName(resultSet.getString("firstname"));
            uib.setLastName(resultSet.getString("lastname"));
            uib.setSubID(resultSet.getString("subid"));
            uib.setCompID(resultSet.getString("compid"));
            uib.setSide(resultSet.getString("side"));
            uib.setPassword(resultSet.getString("password"));
            uib.setUserLevel(resultSet.getString("usrlevel"));
            uib.setUserID(userID);
            return uib;
        } finally {
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
        }
    }
    
    /**
     * Update user password.
     *
     * @param userID the user id
     * @param oldPassword the old password
     * @param newPassword the new password
     * @throws SQLException the sQL exception
     */
    public synchronized void updateUserPassword(String userID, String oldPassword, String newPassword) throws SQLException {
        Connection con = null;
        CallableStatement cs = null;
        try {
            con = getConnection();
            cs = con.prepareCall("{call changepassword(?,?,?,?)}");
            cs.setString(1, userID);
            cs.setString(2, oldPassword);
            cs.setString(3, newPassword);
            cs.registerOutParameter(4, OracleTypes.VARCHAR);
            cs.execute();
            String error = cs.getString(4);
            if ((error != null) && (error.length() > 0)) {
                throw new SQLException(error);
            }
        } finally {
            try { if (cs != null) {cs.close();}} catch (SQLException e) {}
            try { if (con != null) {con.close();}} catch (SQLException e) {}
        }
    }
    
    /**
     * Gets the user i ds.
     *
     * @return the user i ds
     * @throws Throwable the throwable
     */
    public synchronized String[] getUserIDs() throws Throwable {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        BufferedReader bufferedReader = null;
        ResultSet result = null;
        
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement("SELECT USERID FROM USERINFO");
            ResultSet resultSet = preparedStatement.executeQuery();
            
            ArrayList list = new ArrayList();
            
            while (resultSet.next()) {
                String user = resultSet.getString(1);
                
                if (user != null) {
                    list.add(user);
                }
            }
            return (String[]) list.toArray(new String[list.size()]);
        } finally {
            try { if (result != null) {result.close();}} catch (Throwable ignore) {}
            try { if (preparedStatement != null) {preparedStatement.close();}} catch (Throwable ignore) {}
            try { if (connection != null) {connection.close();}} catch (Throwable ignore) {}
            try { if (bufferedReader != null) {bufferedReader.close();}} catch (Throwable ignore) {}
        }
    }
    
    /**
     * Gets the user db.
     *
     * @return the user db
     */
    public String getUserDB() {
        return userDB;
    }
    
    /**
     * Gets the user db pwd.
     *
     * @return the user db pwd
     */
    public String getUserDBPwd() {
        return userDBPwd;
    }
    
    /**
     * Gets the user db usr.
     *
     * @return the user db usr
     */
    public String getUserDBUsr() {
        return userDBUsr;
    }

    /**
     * The Class PropertiesBean.
     */
    public static class PropertiesBean implements Cloneable {
        
        /** The properties. */
        private Properties properties;
        
        /** The application. */
        private String application;
        
        /** The description. */
        private String description;
        
        /** The config id. */
        private int configID = -1;
        
        /**
         * Gets the application.
         *
         * @return the application
         */
        public String getApplication() {
            return application;
        }
        
        /**
         * Sets the application.
         *
         * @param application the application to set
         */
        public void setApplication(String application) {
            this.application = application;
        }
        
        /**
         * Gets the description.
         *
         * @return the description
         */
        public String getDescription() {
            return description;
        }
        
        /**
         * Sets the description.
         *
         * @param description the description to set
         */
        public void setDescription(String description) {
            this.description = description;
            if (description != null) {
                properties.setProperty("DESCRIPTION", description);
            }
        }
        
        /**
         * Gets the properties.
         *
         * @return the properties
         */
        public Properties getProperties() {
            return properties;
        }
        
        /**
         * Sets the properties.
         *
         * @param properties the properties to set
         */
        public void setProperties(Properties properties) {
            this.properties = properties;
        }
        
        /**
         * Gets the config id.
         *
         * @return the config id
         */
        public int getConfigID() {
            return configID;
        }
        
        /**
         * Sets the config id.
         *
         * @param configID the configID to set
         */
        public void setConfigID(int configID) {
            this.configID = configID;
        }
        
        /**
         * Clone.
         *
         * @return the object
         */
        public Object clone() {
            try {
                return super.clone();
            } catch (Throwable t) {
                return null;
            }
        }
    }
    
    /**
     * The Class CSConfigBean.
     */
    public static class CSConfigBean implements Cloneable {
        
        /** The xML config. */
        private String XMLConfig;
        
        /** The description. */
        private String description;
        
        /** The config id. */
        private int configID = -1;
        
        /**
         * Gets the description.
         *
         * @return the description
         */
        public String getDescription() {
            return description;
        }
        
        /**
         * Sets the description.
         *
         * @param description the description to set
         */
        public void setDescription(String description) {
            this.description = description;
        }
        
        /**
         * Gets the config id.
         *
         * @return the config id
         */
        public int getConfigID() {
            return configID;
        }
        
        /**
         * Sets the config id.
         *
         * @param configID the configID to set
         */
        public void setConfigID(int configID) {
            this.configID = configID;
        }
        
        /**
         * Clone.
         *
         * @return the object
         */
        public Object clone() {
            try {
                return super.clone();
            } catch (Throwable t) {
                return null;
            }
        }
        
        /**
         * Gets the xML config.
         *
         * @return the xmlConfig
         */
        public String getXMLConfig() {
            return XMLConfig;
        }
        
        /**
         * Sets the xML config.
         *
         * @param config the xmlConfig to set
         */
        public void setXMLConfig(String config) {
            XMLConfig = config;
        }
    }
    
    /**
     * The Class UserBean.
     */
    public static class UserBean {
        
        /** The user id. */
        private String userID = "";
        
        /** The first name. */
        private String firstName = "";
        
        /** The last name. */
        private String lastName = "";
        
        /** The sub id. */
        private String subID = "";
        
        /** The comp id. */
        private String compID = "";
        
        /** The password. */
        private String password = "";
        
        /** The confirm password. */
        private String confirmPassword = "";
        
        /** The properties config id. */
        private int propertiesConfigID = -1;
        
        /** The basket server client. */
        private boolean basketServerClient;
        
        /** The user id error. */
        private String userIDError;
        
        /** The first name error. */
        private String firstNameError;
        
        /** The last name error. */
        private String lastNameError;
        
        /** The sub id error. */
        private String subIDError;
        
        /** The comp id error. */
        private String compIDError;
        
        /** The password error. */
        private String passwordError;
        
        /** The confirm password error. */
        private String confirmPasswordError;
        
        /**
         * Gets the comp id.
         *
         * @return the comp id
         */
        public String getCompID() {
            return compID;
        }
        
        /**
         * Sets the comp id.
         *
         * @param compID2 the comp id
         */
        public void setCompID(String compID2) {
            this.compID = compID2;
        }
        
        /**
         * Gets the comp id error.
         *
         * @return the comp id error
         */
        public String getCompIDError() {
            return compIDError;
        }
        
        /**
         * Sets the comp id error.
         *
         * @param compIDError the comp id error
         */
        public void setCompIDError(String compIDError) {
            this.compIDError = compIDError;
        }
        
        /**
         * Gets the confirm password.
         *
         * @return the confirm password
         */
        public String getConfirmPassword() {
            return confirmPassword;
        }
        
        /**
         * Sets the confirm password.
         *
         * @param confirmPassword the confirm password
         */
        public void setConfirmPassword(String confirmPassword) {
            this.confirmPassword = confirmPassword;
        }
        
        /**
         * Gets the first name.
         *
         * @return the first name
         */
        public String getFirstName() {
            return firstName;
        }
        
        /**
         * Sets the first name.
         *
         * @param firstName2 the first name
         */
        public void setFirstName(String firstName2) {
            this.firstName = firstName2;
        }
        
        /**
         * Gets the first name error.
         *
         * @return the first name error
         */
        public String getFirstNameError() {
            return firstNameError;
        }
        
        /**
         * Sets the first name error.
         *
         * @param firstNameError the first name error
         */
        public void setFirstNameError(String firstNameError) {
            this.firstNameError = firstNameError;
        }
        
        /**
         * Gets the last name.
         *
         * @return the last name
         */
        public String getLastName() {
            return lastName;
        }
        
        /**
         * Sets the last name.
         *
         * @param lastName2 the last name
         */
        public void setLastName(String lastName2) {
            this.lastName = lastName2;
        }
        
        /**
         * Gets the last name error.
         *
         * @return the last name error
         */
        public String getLastNameError() {
            return lastNameError;
        }
        
        /**
         * Sets the last name error.
         *
         * @param lastNameError the last name error
         */
        public void setLastNameError(String lastNameError) {
            this.lastNameError = lastNameError;
        }
        
        /**
         * Gets the password.
         *
         * @return the password
         */
        public String getPassword() {
            return password;
        }
        
        /**
         * Sets the password.
         *
         * @param password2 the password
         */
        public void setPassword(String password2) {
            this.password = password2;
        }
        
        /**
         * Gets the password error.
         *
         * @return the password error
         */
        public String getPasswordError() {
            return passwordError;
        }
        
        /**
         * Sets the password error.
         *
         * @param passwordError the password error
         */
        public void setPasswordError(String passwordError) {
            this.passwordError = passwordError;
        }
        
        /**
         * Gets the sub id.
         *
         * @return the sub id
         */
        public String getSubID() {
            return subID;
        }
        
        /**
         * Sets the sub id.
         *
         * @param subID2 the sub id
         */
        public void setSubID(String subID2) {
            this.subID = subID2;
        }
        
        /**
         * Gets the sub id error.
         *
         * @return the sub id error
         */
        public String getSubIDError() {
            return subIDError;
        }

        /**
         * Sets the sub id error.
         *
         * @param subIDError the sub id error
         */
        public void setSubIDError(String subIDError) {
            this.subIDError = subIDError;
        }

        /**
         * Gets the user id.
         *
         * @return the user id
         */
        public String getUserID() {
            return userID;
        }

        /**
         * Sets the user id.
         *
         * @param userID2 the user id
         */
        public void setUserID(String userID2) {
            this.userID = userID2;
        }

        /**
         * Gets the user id error.
         *
         * @return the user id error
         */
        public String getUserIDError() {
            return userIDError;
        }

        /**
         * Sets the user id error.
         *
         * @param userIDError the user id error
         */
        public void setUserIDError(String userIDError) {
            this.userIDError = userIDError;
        }

        /**
         * Gets the confirm password error.
         *
         * @return the confirm password error
         */
        public String getConfirmPasswordError() {
            return confirmPasswordError;
        }

        /**
         * Sets the confirm password error.
         *
         * @param confirmPasswordError the confirm password error
         */
        public void setConfirmPasswordError(String confirmPasswordError) {
            this.confirmPasswordError = confirmPasswordError;
        }
        
        /**
         * Gets the properties config id.
         *
         * @return the propertiesConfigID
         */
        public int getPropertiesConfigID() {
            return propertiesConfigID;
        }

        /**
         * Sets the properties config id.
         *
         * @param propertiesConfigID the new propertiesConfigID
         */
        public void setPropertiesConfigID(int propertiesConfigID) {
            this.propertiesConfigID = propertiesConfigID;
        }

        /**
         * Checks if is basket server client.
         *
         * @return the basketServerClient
         */
        public boolean isBasketServerClient() {
            return basketServerClient;
        }

        /**
         * Sets the basket server client.
         *
         * @param basketServerClient the basketServerClient to set
         */
        public void setBasketServerClient(boolean basketServerClient) {
            this.basketServerClient = basketServerClient;
        }
    }
    
    /**
     * The Class PropertyUserBean.
     */
    public static class PropertyUserBean {
        
        /** The config id. */
        private int configID;
        
        /** The user id. */
        private String userID;
        
        /** The description. */
        private String description;
        
        /**
         * Gets the config id.
         *
         * @return the configID
         */
        public int getConfigID() {
            return configID;
        }

        /**
         * Sets the config id.
         *
         * @param configID the new configID
         */
        public void setConfigID(int configID) {
            this.configID = configID;
        }

        /**
         * Gets the description.
         *
         * @return the description
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the description.
         *
         * @param description the new description
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Gets the user id.
         *
         * @return the userID
         */
        public String getUserID() {
            return userID;
        }

        /**
         * Sets the user id.
         *
         * @param userID the new userID
         */
        public void setUserID(String userID) {
            this.userID = userID;
        }
    }
    
    /**
     * The Class UserIDApplicationPair.
     */
    public static class UserIDApplicationPair {
        
        /** The user id. */
        private String userID;
        
        /** The application. */
        private String application;
        
        /**
         * Instantiates a new user id application pair.
         */
        public UserIDApplicationPair() {
        }
        
        /**
         * Instantiates a new user id application pair.
         *
         * @param userID the user id
         * @param application the application
         */
        public UserIDApplicationPair(String userID, String application) {
            this.userID = userID;
            this.application = application;
        }

        /**
         * Gets the application.
         *
         * @return the application
         */
        public String getApplication() {
            return application;
        }

        /**
         * Gets the user id.
         *
         * @return the userID
         */
        public String getUserID() {
            return userID;
        }

        /**
         * Sets the application.
         *
         * @param application the new application
         */
        public void setApplication(String application) {
            this.application = application;
        }

        /**
         * Sets the user id.
         *
         * @param userID the new userID
         */
        public void setUserID(String userID) {
            this.userID = userID;
        }        
    }
   
    /**
     * The Class RemoteTableBean.
     */
    public static class RemoteTableBean {
        
        /** The sub id. */
        private String subID = "";
        
        /** The order direction. */
        private String orderDirection = "";
        
        /** The comp id. */
        private String compID = "";
        
        /** The on behalf of comp id. */
        private String onBehalfOfCompID = "";
        
        /** The deliver to comp id. */
        private String deliverToCompID = "";
        
        /** The sender comp id. */
        private String senderCompID = "";
        
        /** The translator class. */
        private String translatorClass = "";
        
        /** The ex destination. */
        private String exDestination = "";
        
        /** The destination name. */
        private String destinationName = "";
        
        /** The sender comp id error. */
        private String senderCompIDError;
        
        /** The comp id error. */
        private String compIDError;
        
        /** The sub id error. */
        private String subIDError;
        
        /** The destination name error. */
        private String destinationNameError;

        /**
         * Gets the comp id.
         *
         * @return the comp id
         */
        public String getCompID() {
            return compID;
        }
        
        /**
         * Sets the comp id.
         *
         * @param compID2 the new comp id
         */
        public void setCompID(String compID2) {
            this.compID = compID2;
        }
        
        /**
         * Gets the deliver to comp id.
         *
         * @return the deliver to comp id
         */
        public String getDeliverToCompID() {
            return deliverToCompID;
        }

        /**
         * Sets the deliver to comp id.
         *
         * @param deliverToCompID the new deliver to comp id
         */
        public void setDeliverToCompID(String deliverToCompID) {
            this.deliverToCompID = deliverToCompID;
        }

        /**
         * Gets the destination name.
         *
         * @return the destination name
         */
        public String getDestinationName() {
            return destinationName;
        }

        /**
         * Sets the destination name.
         *
         * @param destinationName the new destination name
         */
        public void setDestinationName(String destinationName) {
            this.destinationName = destinationName;
        }

        /**
         * Gets the ex destination.
         *
         * @return the ex destination
         */
        public String getExDestination() {
            return exDestination;
        }

        /**
         * Sets the ex destination.
         *
         * @param exDestination the new ex destination
         */
        public void setExDestination(String exDestination) {
            this.exDestination = exDestination;
        }

        /**
         * Gets the on behalf of comp id.
         *
         * @return the on behalf of comp id
         */
        public String getOnBehalfOfCompID() {
            return onBehalfOfCompID;
        }

        /**
         * Sets the on behalf of comp id.
         *
         * @param onBehalfOfCompID the new on behalf of comp id
         */
        public void setOnBehalfOfCompID(String onBehalfOfCompID) {
            this.onBehalfOfCompID = onBehalfOfCompID;
        }

        /**
         * Gets the order direction.
         *
         * @return the order direction
         */
        public String getOrderDirection() {
            return orderDirection;
        }

        /**
         * Sets the order direction.
         *
         * @param orderDirection the new order direction
         */
        public void setOrderDirection(String orderDirection) {
            this.orderDirection = orderDirection;
        }

        /**
         * Gets the sender comp id.
         *
         * @return the sender comp id
         */
        public String getSenderCompID() {
            return senderCompID;
        }

        /**
         * Sets the sender comp id.
         *
         * @param senderCompID the new sender comp id
         */
        public void setSenderCompID(String senderCompID) {
            this.senderCompID = senderCompID;
        }

        /**
         * Gets the sub id.
         *
         * @return the sub id
         */
        public String getSubID() {
            return subID;
        }

        /**
         * Sets the sub id.
         *
         * @param subID2 the new sub id
         */
        public void setSubID(String subID2) {
            this.subID = subID2;
        }

        /**
         * Gets the translator class.
         *
         * @return the translator class
         */
        public String getTranslatorClass() {
            return translatorClass;
        }

        /**
         * Sets the translator class.
         *
         * @param translatorClass the new translator class
         */
        public void setTranslatorClass(String translatorClass) {
            this.translatorClass = translatorClass;
        }

        /**
         * Gets the comp id error.
         *
         * @return the comp id error
         */
        public String getCompIDError() {
            return compIDError;
        }

        /**
         * Sets the comp id error.
         *
         * @param compIDError the new comp id error
         */
        public void setCompIDError(String compIDError) {
            this.compIDError = compIDError;
        }
        
        /**
         * Gets the destination name error.
         *
         * @return the destination name error
         */
        public String getDestinationNameError() {
            return destinationNameError;
        }

        /**
         * Sets the destination name error.
         *
         * @param destinationNameError the new destination name error
         */
        public void setDestinationNameError(String destinationNameError) {
            this.destinationNameError = destinationNameError;
        }

        /**
         * Gets the sub id error.
         *
         * @return the sub id error
         */
        public String getSubIDError() {
            return subIDError;
        }

        /**
         * Sets the sub id error.
         *
         * @param subIDError the new sub id error
         */
        public void setSubIDError(String subIDError) {
            this.subIDError = subIDError;
        }

        /**
         * Gets the sender comp id error.
         *
         * @return the sender comp id error
         */
        public String getSenderCompIDError() {
            return senderCompIDError;
        }

        /**
         * Sets the sender comp id error.
         *
         * @param senderCompIDError the new sender comp id error
         */
        public void setSenderCompIDError(String senderCompIDError) {
            this.senderCompIDError = senderCompIDError;
        }
    }
    
    /**
     * The Class ConfigBean.
     */
    public static class ConfigBean implements Comparable {

        /** The id. */
        private String id;
        
        /** The name. */
        private String name;
        
        /** The type. */
        private String type;
        
        /**
         * Instantiates a new config bean.
         *
         * @param id the id
         * @param name the name
         * @param type the type
         */
        public ConfigBean(String id, String name, String type) {
            if (id == null || name == null || type == null) {
                throw new IllegalArgumentException("Null not allowed for id, name, and type.");
            }
            this.id = id;
            this.name = name;
            this.type = type;
        }

        /* (non-Javadoc)
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(Object o) {
            return (compareTo((ConfigBean)o));
        }

        /**
         * Compare to.
         *
         * @param configBean the config bean
         * @return the int
         */
        public int compareTo(ConfigBean configBean) {
            String otype = configBean.getType();
            return type.compareTo(otype);
        }
        
        /**
         * Gets the id.
         *
         * @return the id
         */
        public String getId() {
            return id;
        }
        
        /**
         * Gets the name.
         *
         * @return the name
         */
        public String getName() {
            return name;
        }
        
        /**
         * Gets the type.
         *
         * @return the type
         */
        public String getType() {
            return type;
        }
    }   
    
    /**
     * Read properties.
     *
     * @return the properties bean[]
     * @throws Throwable the throwable
     */
    public PropertiesBean[] readProperties() throws Throwable {
        Connection con = null;
        Statement st = null;        
        List propertiesList = new ArrayList();

        try {
            con = getConnection();
            st = con.createStatement();
                     
            String sql = "SELECT DATA, NAME, ID FROM CONFIG WHERE TYPE = '" + PROPERTIES_TYPE + "'";
            
            ResultSet rs = st.executeQuery(sql);
            int CONFIG_ID = 3;
            int CONFIG_NAME = 2;
            int CONFIG_DATA = 1;
        
            while (rs.next()) {
                PropertiesBean propertiesBean = new PropertiesBean();
                propertiesList.add(propertiesBean);
                
                Properties properties = new Properties();
                propertiesBean.setProperties(properties);
                propertiesBean.setConfigID(rs.getInt(CONFIG_ID));
                
                propertiesBean.setApplication(rs.getString(CONFIG_NAME));
                
                Clob clob = rs.getClob(CONFIG_DATA);

                if ((clob != null) && (clob.length() > 0)) {
                    CONFIG_PREFERENCES.clear();
                    CONFIG_PREFERENCES.flush();
                    try {
                    	Preferences.importPreferences(clob.getAsciiStream());
                    } catch (Throwable t) 
                    {
                    	continue;
                    }
                    String[] keys = CONFIG_PREFERENCES.keys();
                    for (int j = 0; j < keys.length; j++) {
                        String value = CONFIG_PREFERENCES.get(keys[j], "");
                        properties.put(keys[j], value);
                    }
                    
                    propertiesBean.setDescription(properties.getProperty("DESCRIPTION"));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            throw t;
        } finally {
            try { if (st != null) {st.close();} if (con != null) {con.close();}} catch (Throwable ignore) {}
        }
        
        return (PropertiesBean[]) propertiesList.toArray((new PropertiesBean[propertiesList.size()]));
    }
    
    /**
     * Read properties.
     *
     * @param configID the config id
     * @return the properties bean
     * @throws Throwable the throwable
     */
    public PropertiesBean readProperties(int configID) throws Throwable {
        Connection con = null;
        Statement st = null;        
        PropertiesBean propertiesBean = new PropertiesBean();
        Properties properties = new Properties();
        propertiesBean.setProperties(properties);

        try {
            con = getConnection();
            st = con.createStatement();
                     
            String sql = "SELECT DATA, NAME FROM CONFIG WHERE ID = " + configID;
            
            ResultSet rs = st.executeQuery(sql);
            
            if (rs.next()) {
                propertiesBean.setApplication(rs.getString(2));
                Clob clob = rs.getClob(1);

                if ((clob != null) && (clob.length() > 0)) {
                    CONFIG_PREFERENCES.clear();
                    CONFIG_PREFERENCES.flush();
                    Preferences.importPreferences(clob.getAsciiStream());
                    String[] keys = CONFIG_PREFERENCES.keys();
                    for (int j = 0; j < keys.length; j++) {
                        String value = CONFIG_PREFERENCES.get(keys[j], "");
                        properties.put(keys[j], value);
                    }
                    
                    propertiesBean.setDescription(properties.getProperty("DESCRIPTION"));
                }
            }
        } finally {
            try { if (st != null) {st.close();} if (con != null) {con.close();}} catch (Throwable ignore) {}
        }
        
        return propertiesBean;
    }
    
    /**
     * Write properties.
     *
     * @param propertiesBean the properties bean
     * @throws Throwable the throwable
     */
    public void writeProperties(PropertiesBean[] propertiesBean) throws Throwable {
        for (int i = 0; i < propertiesBean.length; i++) {
            writeProperties(propertiesBean[i]);
        }
    }
    
    /**
     * Write properties.
     *
     * @param propertiesBean the properties bean
     * @throws Throwable the throwable
     */
    public void writeProperties(PropertiesBean propertiesBean) throws Throwable {

        Connection con = null;        
        Statement st = null;

        CallableStatement cs = null;

        Writer writer = null;
             
        try {
            con = getConnection();
        
            con.setAutoCommit(false);
            st = con.createStatement();

            if (propertiesBean.getConfigID() == -1) {
                String sqlStatement = "begin ? := config_pkg.GETNEXTID; end;";
                cs = con.prepareCall(sqlStatement);
                cs.registerOutParameter(1, OracleTypes.NUMBER);
            
                cs.execute();        
                
                int newConfigID = cs.getInt(1);

                st.executeUpdate("INSERT INTO CONFIG (ID, TYPE, NAME, DATA) VALUES (" + newConfigID + ", '" + PROPERTIES_TYPE + "', '" + propertiesBean.getApplication() + "', EMPTY_CLOB())");
                propertiesBean.setConfigID(newConfigID);
            } else {
                st.executeUpdate("UPDATE CONFIG SET NAME = '" + propertiesBean.getApplication() + "', DATA = EMPTY_CLOB() WHERE ID = " + propertiesBean.getConfigID());
            }
            ResultSet rs = st.executeQuery("SELECT DATA FROM CONFIG WHERE ID = " + propertiesBean.getConfigID() + " FOR UPDATE");
            
            if (rs.next()) {
                Clob clob = rs.getClob(1);
                CONFIG_PREFERENCES.clear();
                CONFIG_PREFERENCES.flush();
                Properties properties = propertiesBean.getProperties();
              
                for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = properties.getProperty(key, "");                                
                    CONFIG_PREFERENCES.put(key, value);
                }
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

                CONFIG_PREFERENCES.exportNode(byteOut);
                
                CONFIG_PREFERENCES.flush();
                      
                writer = clob.setCharacterStream(1);
                writer.write(byteOut.toString("ISO-8859-1"));
                writer.flush();
                writer.close();
                writer = null;

                st.execute("COMMIT");
            }
        } catch (Throwable e) {
            try {
                if (st != null) {
                    st.execute("ROLLBACK");
                }
            } catch (Throwable ignore) {}
            throw e.fillInStackTrace();
        } finally {
            try { if (writer != null) {writer.flush(); writer.close();}
            if (st != null) {st.close();} if (cs != null) {cs.close();} if (con != null) {con.setAutoCommit(true); con.close();}} catch (Throwable ignore) {}
        }    
    }
    
    /**
     * Import tables.
     *
     * @param data the data
     * @throws Throwable the throwable
     */
    public void importTables(byte[] data) throws Throwable {

        final String USERXGROUPTBL = "USERXGROUPTBL";
        final String USERXREMOTETABLE = "USERXREMOTETABLE";
        final String GROUPTBL = "GROUPTBL";

        final String[] TABLE_NAMES = {
            "REMOTETABLE", USERXREMOTETABLE, GROUPTBL, USERXGROUPTBL, "USERINFO",
            "USERXCONFIGTBL", "CONFIG", "SHAREDBASKETUSERS", "STRATEGY", "CUSTOMCOLUMNTBL" 
        };

        Connection con = null;        
        Statement st = null;
        
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);

        try {
            con = getConnection();
            con.setAutoCommit(false);
            st = con.createStatement();

            checkBeanXML(data, TableData.class);
            XMLDecoder decoder = new XMLDecoder(byteIn);        
            
            TableCodec.decode(TABLE_NAMES, st, decoder);

            decoder.close();

            st.execute("COMMIT");
            st.execute("begin config_pkg.resetsequence;end;");
        } catch (Throwable t) {
            t.printStackTrace();
                                
            try {
                if (st != null) {
                    st.execute("ROLLBACK");
                }
            } catch (Throwable ignore) {}
            throw new Throwable(t);
        } finally {
            try { if (con != null) { con.setAutoCommit(true); con.close();}} catch (Throwable ignore) {}       
        }
    }
    /**
     * Export tables.
     *
     * @return the byte[]
     * @throws Throwable the throwable
     */
    public byte[] exportTables() throws Throwable {
        final String[] TABLE_NAMES = {
            "REMOTETABLE", "USERXREMOTETABLE", "GROUPTBL", "USERXGROUPTBL", "USERINFO",
            "CONFIG", "USERXCONFIGTBL", "SHAREDBASKETUSERS", "STRATEGY", "CUSTOMCOLUMNTBL" 
        };

        Connection con = null;        
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        try {
            con = getConnection();

            Statement st = con.createStatement();
            XMLEncoder encoder = new XMLEncoder(byteOut);
            
            TableCodec.encode(TABLE_NAMES, st, encoder);

            encoder.close();
        } catch (Throwable t) {
            t.printStackTrace();
            throw t;
        } finally {
            try { if (con != null) { con.close(); }} catch (Throwable ignore) {}       
        }
        
        return byteOut.toByteArray();
    }
    
    /**
     * Export user config.
     *
     * @param userID the user id
     * @return the byte[]
     * @throws Throwable the throwable
     */
    public byte[] exportUserConfig(String userID) throws Throwable {
        Connection con = null;        
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        try {
            con = getConnection();

            final String query = 
                "select " +
                " type, name, data " +
                "from config, userxconfigtbl " +
                "where configid = id and " +
                " userid = ? and " +
                " configid in ( " +
                " select id from config where " +
                " type like 'layout%' or " +
                " type like 'gui%' or " +
                " type like 'view%' or " +
                " type in " +
                " ('OrderEntry'," +
                "'CreateIOIPanel'," +
                "'ImportFilePanel'," +
                "'PositionStatePanel', " +
                "'BasketExecutionPanel', " +
                "'LoadBasketDialog', " +
                "'PTSOrderPanel', " +
                "'BasketPanel', " +
                "'OrderReplacePanel')" +
                ")";
                
            PreparedStatement st = con.prepareStatement(query);
            st.setString(1, userID);

            XMLEncoder encoder = new XMLEncoder(byteOut);

            ResultSet rs = st.executeQuery();

            List list = new ArrayList();

            while (rs.next()) {
                UserConfigBean userConfigBean = new UserConfigBean();
                userConfigBean.setType(rs.getString("type"));
                userConfigBean.setName(rs.getString("name"));

                Clob data = (Clob) rs.getObject("data");

                StringBuffer sb = new StringBuffer();

                Reader reader = data.getCharacterStream();
                char[] buffer = new char[32768];
                int len = 0;
                
                while ((len = reader.read(buffer)) >= 0) {
                    sb.append(buffer, 0, len);
                }
                reader.close();                
                userConfigBean.setData(sb.toString());
                
                list.add(userConfigBean);
            }      
            rs.close();

            Object[] array = list.toArray(new UserConfigBean[0]);
            encoder.writeObject(array);

            encoder.close();
        } catch (Throwable t) {
            t.printStackTrace();
            throw t;
        } finally {
            try { if (con != null) { con.close(); }} catch (Throwable ignore) {}       
        }
        return byteOut.toByteArray();
    }
    
    /**
     * The Class UserConfigBean.
     */
    public static class UserConfigBean implements Serializable {
        
        /** The type. */
        private String type;
        
        /** The name. */
        private String name;
        
        /** The data. */
        private String data;

        /**
         * Gets the data.
         *
         * @return the data
         */
        public String getData() {
            return data;
        }

        /**
         * Gets the name.
         *
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * Gets the type.
         *
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * Sets the data.
         *
         * @param data the new data
         */
        public void setData(String data) {
            this.data = data;
        }
     
        /**
         * Sets the name.
         *
         * @param name the new name
         */
        public void setName(String name) {
            this.name = name;
        }
     
        /**
         * Sets the type.
         *
         * @param type the new type
         */
        public void setType(String type) {
            this.type = type;
        }
     
        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return " type: " + type + " name: " + name;
        }
    }

    /**
     * Import user config.
     *
     * @param data the data
     * @param id the id
     * @throws Throwable the throwable
     */
    public void importUserConfig(byte[] data, String id) throws Throwable {

        Connection con = null;        
        Statement st = null;
        
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);

        try {
            checkBeanXML(data, UserConfigBean.class);
            XMLDecoder decoder = new XMLDecoder(byteIn);        
            
            UserConfigBean[] uconf = (UserConfigBean[])decoder.readObject();
            
            decoder.close();
            
            for (int i = 0; i < uconf.length; i++) {
                UserConfigBean u = uconf[i];
                                
                storeStreamInClob(id, u.getType(), u.getName(), new ByteArrayInputStream(u.getData().getBytes())); 
            }
        } catch (Throwable t) {
            t.printStackTrace();
                                
            try {
                if (st != null) {
                    st.execute("ROLLBACK");
                }
            } catch (Throwable ignore) {}
            throw new Throwable(t);
        } finally {
            try { if (con != null) { con.setAutoCommit(true); con.close();}} catch (Throwable ignore) {}       
        }
    }
    
    /**
     * Refuses an import's bean XML unless it holds only what the exports write: the given bean and
     * strings in arrays, set through the bean's properties and the arrays' indexes. The decoder
     * builds every class and calls every method the XML names, so nothing else may reach it.
     *
     * @param data the bean XML
     * @param bean the class of the exported beans
     * @throws Throwable if the XML names anything else
     */
    private static void checkBeanXML(byte[] data, final Class bean) throws Throwable {
        final Set elements = new HashSet(Arrays.asList(new String[] {"java", "object", "array", "void", "string", "char", "null"}));
        final Set attributes = new HashSet(Arrays.asList(new String[] {"version", "length", "index", "id", "idref", "code"}));
        final Set classes = new HashSet(Arrays.asList(new String[] {
            "java.beans.XMLDecoder", "java.lang.String", "[Ljava.lang.String;", bean.getName()}));
        final Set properties = new HashSet();
        PropertyDescriptor[] descriptors = Introspector.getBeanInfo(bean).getPropertyDescriptors();
        for (int i = 0; i < descriptors.length; i++) {
            if (descriptors[i].getWriteMethod() != null) {
                properties.add(descriptors[i].getName());
            }
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.newSAXParser().parse(new ByteArrayInputStream(data), new DefaultHandler() {
            public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
                boolean allowed = elements.contains(qName);
                for (int i = 0; allowed && i < atts.getLength(); i++) {
                    String name = atts.getQName(i);
                    allowed = "class".equals(name) ? classes.contains(atts.getValue(i))
                        : "property".equals(name) ? properties.contains(atts.getValue(i)) : attributes.contains(name);
                }
                if (!allowed) {
                    throw new SAXException("Not an export of " + bean.getName() + ": element " + qName);
                }
            }
        });
    }

    /**
     * Delete properties.
     *
     * @param propertiesBean the properties bean
     * @return the string[]
     * @throws Throwable the throwable
     */
    public String[] deleteProperties(PropertiesBean propertiesBean) throws Throwable {
        
        Connection con = null;        
        Statement st = null;
        String[] usersList = new String[0];
        List list = new ArrayList();
       
        try {
            con = getConnection();
            st = con.createStatement();
          
            // check who else uses this config..
            ResultSet rs = st.executeQuery("SELECT USERID FROM USERXCONFIGTBL WHERE CONFIGID = " + propertiesBean.getConfigID());
            
            while (rs.next()) {
                String user = rs.getString(1);
                
                if (user != null) {
                    list.add(user);
                }
            }
            
            if (list.size() > 0) {
                return (String[]) list.toArray(new String[list.size()]);
            }
            
            st.execute("DELETE FROM CONFIG WHERE ID = " + propertiesBean.getConfigID());
        } finally {
            try { if (st != null) {st.close();} if (con != null) {con.close();}} catch (Throwable ignore) {}
        }
        
        return usersList;
    }
    
    /**
     * Write csxml config.
     *
     * @param XMLConfig the xML config
     * @throws Throwable the throwable
     */
    public void writeCSXMLConfig(String XMLConfig) throws Throwable {
      Connection con = null;        
      Statement st = null;
      Clob clob = null;
      ResultSet rs = null;

      try {
          con = getConnection();
        
          con.setAutoCommit(false);
          st = con.createStatement();
          rs = st.executeQuery("SELECT DATA, NAME, ID FROM CONFIG WHERE TYPE = 'cs_config'");
          if (rs.next()) {
          st.executeUpdate("UPDATE CONFIG SET DATA = EMPTY_CLOB() WHERE ID = 200000");
          rs = st.executeQuery("SELECT DATA, NAME, ID FROM CONFIG WHERE TYPE = 'cs_config' FOR UPDATE");
          rs.next();
          clob = rs.getClob(1);
          } else {
            st.executeUpdate("INSERT INTO CONFIG (ID, TYPE, NAME, DATA) VALUES (200000, 'cs_config', 'CS Config', EMPTY_CLOB())");
            rs = st.executeQuery("SELECT DATA, NAME, ID FROM CONFIG WHERE TYPE = 'cs_config' FOR UPDATE");
            rs.next();
            clob = rs.getClob(1);
          }
          
          Writer w = clob.setCharacterStream(1);
          
          w.write(XMLConfig);
          w.flush();
          w.close();
          st.execute("COMMIT");
        
      } catch (Exception e) {
        e.printStackTrace();
        try { if (st != null) {st.execute("ROLLBACK");}} catch (Throwable ignore) {}
        throw e;
      } finally {
        try { if (st != null) {st.close();}} catch (Throwable ignore) {}
        try { if (con != null) {con.setAutoCommit(true); con.close();}} catch (Throwable ignore) {}
      }    
    }
    
    /**
     * Gets the cSXML config.
     *
     * @return the cSXML config
     * @throws Throwable the throwable
     */
    public CSConfigBean getCSXMLConfig() throws Throwable {
        Connection con = null;        
        Statement st = null;
        
        try {
            con = getConnection();
            st = con.createStatement();
            ResultSet rs = st.executeQuery("SELECT DATA, NAME, ID FROM CONFIG WHERE TYPE = 'cs_config'");
            
            if (rs.next()) {
                CSConfigBean csConfigBean = new CSConfigBean();
                csConfigBean.setConfigID(rs.getInt(3));
                csConfigBean.setDescription(rs.getString(2));
                Clob clob = rs.getClob(1);
                
                InputStream isAscii = clob.getAsciiStream();
                int ch = isAscii.read();
                String XMLConfig = "";
                while (ch != -1) {
                    XMLConfig = XMLConfig + (char) ch;
                    ch = isAscii.read();
                }
                
                csConfigBean.setXMLConfig(XMLConfig);
                
                return csConfigBean;
            } else {
                return null;
            }
        } catch (Throwable t) {
        	t.printStackTrace();
        	throw t;
        } finally {
            try { if (st != null) {st.close();} if (con != null) {con.close();}} catch (Throwable ignore) {}
        }
    }
    
    
    public void updateDataspaceObject() throws Throwable {
        Connection con = null;
        PreparedStatement ps = null;
        BufferedReader br = null;
        ResultSet rs = null;
        
        String scriptPath = "c:/AppHome/bin/checkDiskspace.bat";

        if(PropertyFile.getInstance().isOracleOnLinux()) {
        	scriptPath = "/usr/local/AppHome/bin/checkDiskspace.sh";
        }

        try {
            con = getConnection();

            CallableStatement st = con.prepareCall("{call shell(?)}");
            st.setString(1, scriptPath);
            st.execute();
        } finally {
            try { if (rs != null) {rs.close();}} catch (Throwable ignore) {}
            try { if (ps != null) {ps.close();}} catch (Throwable ignore) {}
            try { if (con != null) {con.close();}} catch (Throwable ignore) {}
            try { if (br != null) {br.close();}} catch (Throwable ignore) {}
        }
    }
    
    /**
     * Gets the properties beans.
     *
     * @param application the application
     * @param userID the user id
     * @return the properties beans
     * @throws Throwable the throwable
     */
    public PropertiesBean[] getPropertiesBeans(String application, String userID) throws Throwable {
        String sql = "SELECT id FROM config, userxconfigtbl WHERE type='" + PROPERTIES_TYPE + "' "
            + "AND name = ?"
            + " AND configid = id "
            + " AND userid = ?";
        Connection con = null;
        PreparedStatement st = null;
        List list = new ArrayList();
        
        try {
            con = getConnection();
            st = con.prepareStatement(sql);
            st.setString(1, application);
            st.setString(2, userID);
            
            ResultSet rs = st.executeQuery();
            
            while (rs.next()) {
                int configID = rs.getInt(1);
                
                PropertiesBean propertiesBean = readProperties(configID);
                
                propertiesBean.setConfigID(configID);
                list.add(propertiesBean);  
            }
        } finally {
            try { if (st != null) {st.close();}} catch (SQLException ignore) {}
            try { if (con != null) {con.close();}} catch (SQLException ignore) {}
        }
        return (PropertiesBean[]) list.toArray((new PropertiesBean[list.size()]));
    }
    
    /**
     * Gets the remote destinations.
     *
     * @return the remote destinations
     * @throws SQLException the sQL exception
     */
    public synchronized String[] getRemoteDestinations() throws SQLException {
        Connection con = null;
        Statement st = null;
        
        try {
            con = getConnection();
            st = con.createStatement();
            
            ResultSet rs = st.executeQuery("select destname from remotetable");
            List list = new ArrayList();
            
            while (rs.next()) {
                list.add(rs.getString(1));
            }
            return ((String[]) list.toArray(new String[list.size()]));
        } finally {
            try { if (st != null) {st.close();}} catch (SQLException ignore) {}
            try { if (con != null) {con.close();}} catch (SQLException ignore) {}
        }
    }
    
    /**
     * Count remote dest.
     *
     * @param dest the dest
     * @return the int
     * @throws SQLException the sQL exception
     */
    public synchronized int countRemoteDest(String dest) throws SQLException {
        int count = -1;
        String sql = "SELECT COUNT(destname) FROM remotetable WHERE destname=?";
        Connection con = null;
        PreparedStatement st = null;
        
        try {
            con = getConnection();
            st = con.prepareStatement(sql);
            st.setString(1, dest);
            ResultSet rs = st.executeQuery();
            rs.next();
            return rs.getInt(1);
        } finally {
            try { if (st != null) {st.close();}} catch (SQLException ignore) {}
            try { if (con != null) {con.close();}} catch (SQLException ignore) {}
        }
    }
    
    /**
     * Replace remote destination.
     *
     * @param bean the bean
     * @return the int
     * @throws SQLException the sQL exception
     */
    public synchronized int replaceRemoteDestination(RemoteTableBean bean) throws SQLException {
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE remotetable SET compid='").append(bean.getCompID());
        sql.append("',");
        sql.append("sendercompid='").append(bean.getSenderCompID());
        sql.append("',");
        sql.append("orderdirection='").append(bean.getOrderDirection());
        sql.append("',");
        sql.append("subid='").append(bean.getSubID());
        sql.append("',");
        sql.append("exdestination='").append(bean.getExDestination());
        sql.append("',");
        sql.append("translatorclass='").append(bean.getTranslatorClass());
        sql.append("',");
        sql.append("onbehalfofcompid='").append(bean.getOnBehalfOfCompID());
        sql.append("',");
        sql.append("delivertocompid='").append(bean.getDeliverToCompID());
        sql.append("'");
        sql.append("WHERE destname='").append(bean.getDestinationName());
        sql.append("'");
        
        return (executeUpdate(sql.toString()));
    }
    
    /**
     * Update remote destination.
     *
     * @param remoteDestname the remote destname
     * @param translatorClassName the translator class name
     * @return true, if successful
     * @throws SQLException the sQL exception
     */
    public synchronized boolean updateRemoteDestination(String remoteDestname, String translatorClassName) throws SQLException {
        int result = 0;
        Connection con = null;
        CallableStatement cs = null;
        try {
            con = getConnection();
            cs = con.prepareCall("{call updatetranslatorclass(?,?)}");
            cs.setString(1, remoteDestname);
            cs.setString(2, translatorClassName);
            cs.execute();
            return true;
        } finally {
            try { if (cs != null) {cs.close();}} catch (SQLException e) {}
            try { if (con != null) {con.close();}} catch (SQLException e) {}
        }
    }
    
    /**
     * Adds the remote destination.
     *
     * @param bean the bean
     * @return the int
     * @throws SQLException the sQL exception
     */
    public synchronized int addRemoteDestination(RemoteTableBean bean) throws SQLException {
        Connection con = null;
        Statement st = null;
        int id = -1;
        
        try {
            con = getConnection();
            
            String sql = "SELECT MAX(id)+1 FROM remotetable";
            st = con.createStatement();
            ResultSet rs = st.executeQuery(sql);
            rs.next();
            id = rs.getInt(1);
        } finally {
            try { if (st != null) {st.close();}} catch (SQLException ignore) {}
            try { if (con != null) {con.close();}} catch (SQLException ignore) {}
        }
        
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO remotetable (destname, compid, sendercompid, orderdirection,"); 
        sql.append(" subid, exdestination, translatorclass, onbehalfofcompid,");
        sql.append(" delivertocompid, id, remotetableid)");
        sql.append(" VALUES ('");
        sql.append(bean.getDestinationName());
        sql.append("','");
        sql.append(bean.getCompID());
        sql.append("','");
        sql.append(bean.getSenderCompID());
        sql.append("','");
        sql.append(bean.getOrderDirection());
        sql.append("','");
        sql.append(bean.getSubID());
        sql.append("','");
        sql.append(bean.getExDestination());
        sql.append("','");
        sql.append(bean.getTranslatorClass());
        sql.append("','");
        sql.append(bean.getOnBehalfOfCompID());
        sql.append("','");
        sql.append(bean.getDeliverToCompID());
        sql.append("',");
        sql.append(id);
        sql.append(",");
        sql.append(id);
        sql.append(")");
        
        return (executeUpdate(sql.toString()));
    }
    
    /**
     * Removes the remote destination.
     *
     * @param remoteDestname the remote destname
     * @throws SQLException the sQL exception
     */
    public synchronized void removeRemoteDestination(String remoteDestname) throws SQLException {
        if (remoteDestname == null) {
            return;
        }
                
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM remotetable ");
        sql.append("WHERE destname='");
        sql.append(remoteDestname);
        sql.append("'");
        
        executeUpdate(sql.toString());
    }
    
    /**
     * Adds the uxc row.
     *
     * @param userID the user id
     * @param configID the config id
     * @throws SQLException the sQL exception
     */
    public synchronized void addUxcRow(String userID, String configID) throws SQLException {
        if ((userID == null) || (configID == null)) {
            return;
        }
                
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO userxconfigtbl VALUES ('");
        sql.append(userID).append("','").append(configID).append("')");
        
        executeUpdate(sql.toString());
    }
    
    /**
     * Removes the uxc row.
     *
     * @param userID the user id
     * @param configID the config id
     * @throws SQLException the sQL exception
     */
    public synchronized void removeUxcRow(String userID, String configID) throws SQLException {
        if ((userID == null) || (configID == null)) {
            return;
        }
        
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM userxconfigtbl WHERE userid='");
        sql.append(userID).append("' AND ").append("configid='").append(configID).append("'");
        
        executeUpdate(sql.toString());
    }
    
    /**
     * Gets the uxc distinct user i ds.
     *
     * @return the uxc distinct user i ds
     * @throws SQLException the sQL exception
     */
    public synchronized String[] getUxcDistinctUserIDs() throws SQLException {
        Connection con = null;
        Statement st = null;
        
        try {
            List list = new ArrayList();
            con = getConnection();
            st = con.createStatement();
            ResultSet rs = st.executeQuery("SELECT DISTINCT userid FROM userxconfigtbl");
            while (rs.next()) {
                String str = rs.getString(1);
                if (str == null) {
                    continue;
                }
                list.add(str);
            }
            return ((String[]) list.toArray(new String[list.size()]));
        } finally {
            try { if (st != null) {st.close();}} catch (SQLException ignore) {}
            try { if (con != null) {con.close();}} catch (SQLException ignore) {}
        }
    }
    
    /**
     * Gets the uxc config i ds.
     *
     * @param userID the user id
     * @return the uxc config i ds
     * @throws SQLException the sQL exception
     */
    public synchronized String[] getUxcConfigIDs(String userID) throws SQLException {
        if (userID == null) {
            return (new String[0]);
        }
        
        String sql = "SELECT configid FROM userxconfigtbl WHERE userid=?";
        
        Connection con = null;
        PreparedStatement st = null;
        
        try {
            List list = new ArrayList();
            con = getConnection();
            st = con.prepareStatement(sql);
            st.setString(1, userID);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                String str = rs.getString(1);
                if (str == null) {
                    continue;
                }
                list.add(str);
            }
            return ((String[]) list.toArray(new String[0]));
        } finally {
            try { if (st != null) {st.close();}} catch (SQLException ignore) {}
            try { if (con != null) {con.close();}} catch (SQLException ignore) {}
        }
    }
    
    /**
     * Gets the config beans.
     *
     * @return the config beans
     * @throws SQLException the sQL exception
     */
    public synchronized ConfigBean[] getConfigBeans() throws SQLException {
        Connection con = null;
        Statement st = null;
        
        try {
            List list = new ArrayList();
            con = getConnection();
            st = con.createStatement();
            ResultSet rs = st.executeQuery("SELECT id,name,type FROM config");
            while (rs.next()) {
                String id = rs.getString(1);
                String name = rs.getString(2);
                String type = rs.getString(3);
                if ((id != null) && (name != null) && (type != null)) {
                    list.add(new ConfigBean(id, name, type));
                }
            }
            return ((ConfigBean[]) list.toArray(new ConfigBean[list.size()]));
        } finally {
            try { if (st != null) {st.close();}} catch (SQLException ignore) {}
            try { if (con != null) {con.close();}} catch (SQLException ignore) {}
        }
    }
    
    /**
     * Gets the config beans.
     *
     * @param configIDArray the config id array
     * @return the config beans
     * @throws SQLException the sQL exception
     */
    public synchronized ConfigBean[] getConfigBeans(String[] configIDArray) throws SQLException {
        if (configIDArray == null) {
            return (new ConfigBean[0]);
        }
        String configIDStr = delimit(configIDArray, ",", "'");
        
        String sql = "SELECT id,name,type FROM config WHERE id IN (" + configIDStr + ")";
        
        Connection con = null;
        Statement st = null;
        
        try {
            List list = new ArrayList();
            con = getConnection();
            st = con.createStatement();
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                String id = rs.getString(1);
                String name = rs.getString(2);
                String type = rs.getString(3);
                if ((id != null) && (name != null) && (type != null)) {
                    list.add(new ConfigBean(id, name, type));
                }
            }
            return ((ConfigBean[]) list.toArray(new ConfigBean[list.size()]));
        } finally {
            try { if (st != null) {st.close();}} catch (SQLException ignore) {}
            try { if (con != null) {con.close();}} catch (SQLException ignore) {}
        }
    }

    /**
     * Execute update.
     *
     * @param sql the sql
     * @return the int
     * @throws SQLException the sQL exception
     */
    private synchronized int executeUpdate(String sql) throws SQLException {
        if (sql == null) {
            return (-1);
        }
        Connection con = null;
        Statement st = null;
        
        try {
            con = getConnection();
            st = con.createStatement();
            return (st.executeUpdate(sql));
        } finally {
            try { if (st != null) {st.close();}} catch (SQLException ignore) {}
            try { if (con != null) {con.close();}} catch (SQLException ignore) {}
        }
    }
    
    /**
     * Execute update with bound string parameters.
     *
     * @param con the connection
     * @param sql the sql
     * @param params the parameters
     * @return the int
     * @throws SQLException the sQL exception
     */
    private static int executeUpdate(Connection con, String sql, String... params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Execute query with bound string parameters.
     *
     * @param con the connection
     * @param sql the sql
     * @param params the parameters
     * @return the result set
     * @throws SQLException the sQL exception
     */
    private static ResultSet executeQuery(Connection con, String sql, String... params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setString(i + 1, params[i]);
        }
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /**
     * Delimit.
     *
     * @param list the list
     * @param delimiter the delimiter
     * @param quoteString the quote string
     * @return the string
     */
    public static String delimit(String[] list, String delimiter, String quoteString) {
        if (list == null) {
            return (new String(quoteString + quoteString));
        }
        int size = list.length;
        if (size == 0) {
            return (new String(quoteString + quoteString));
        }
        if (delimiter == null) {
            delimiter = new String();
        }
        if (quoteString == null) {
            quoteString = new String();
        }
        
        StringBuffer result = new StringBuffer();
        result.append(quoteString + list[0] + quoteString);
        for (int i = 1; i < size; ++i) {
            result.append(delimiter + quoteString + list[i] + quoteString);
        }
        return (result.toString());
    }

    /**
     * Gets the html sql result.
     *
     * @param sqlscript the sqlscript
     * @param user the user
     * @param host the host
     * @return the html sql result
     */
    public String getHtmlSQLResult(String sqlscript, String user, String host) {
        Connection connection = null;
        String result = null;
        try {
            connection = getConnection();
            final HtmlSQLResultMasterTable table 
                = new HtmlSQLResultMasterTable(sqlscript, connection, user, host);
            result = table.toString();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Gets the csvsql result.
     *
     * @param sqlscript the sqlscript
     * @param contentType the content type
     * @return the csvsql result
     */
    public byte[] getCSVSQLResult(String sqlscript, String contentType) {
        Connection connection = null;
        byte[] result = null;
        try {
            connection = getConnection();
            final CSVSQLResult table 
                = new CSVSQLResult(sqlscript, connection, contentType);
            result = table.getByteArray();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Gets the html sql detail result.
     *
     * @param sqlscript the sqlscript
     * @param refid the refid
     * @param maxRows the max rows
     * @return the html sql detail result
     */
    public String getHtmlSQLDetailResult(String sqlscript, String refid, String maxRows) {
        Connection connection = null;
        String result = null;
        try {
            connection = getConnection();
            final HtmlSQLResultDetailTable table 
                = new HtmlSQLResultDetailTable(sqlscript, connection, refid, maxRows);
            result = table.toString();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Import smf.
     *
     * @param fileStream the file stream
     * @throws Throwable the throwable
     */
    public void importSMF(InputStream fileStream) throws Throwable {

        Connection con = null;        
        Statement st = null;

        try {
            trace("importSMF","1");
            con = getConnection();
            con.setAutoCommit(false);
            st = con.createStatement();
            
            final int countDeleted = st.executeUpdate("DELETE FROM SMFTABLE");
            if (countDeleted > 0) {
                con.commit();
            }
            trace("importSMF","2");
            System.out.println("ConfigUtil deleted " + countDeleted + " records from SMF table");

            trace("importSMF","3");
            ImportSecurityMaster ism = new ImportSecurityMaster();
            trace("importSMF","4");
            ism.updateSecurityMaster(fileStream);
            trace("importSMF","5");
            
        } catch (Throwable t) {
            t.printStackTrace();
                                
            try {
                if (st != null) {
                    st.execute("ROLLBACK");
                }
            } catch (Throwable tmp) {
                tmp.printStackTrace();
            }
            throw new Throwable(t);
        } finally {
            try { if (con != null) { con.setAutoCommit(true); con.close();}} catch (Throwable t) {
                t.printStackTrace();
            }       
        }

    }

    /**
     * Trace.
     *
     * @param label the label
     * @param value the value
     */
    private void trace(String label, Object value) {
        if (traceIsOn) {
            System.out.println(label + "=" + value);
        }
    }
}
