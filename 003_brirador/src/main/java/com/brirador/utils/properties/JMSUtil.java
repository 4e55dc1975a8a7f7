/*
 * Rebuilds an XML state file for a JMS server from database data. It reads the distinct shared
 * user ids through a small Oracle connection cache and appends the id server. It then rewrites the
 * given file with one user, one durable subscription and one role membership per id. The old file
 * is first renamed to a timestamped backup, and the process exits if the file is missing or cannot
 * be moved. main runs this through the lazily created default instance, whose URL and credentials
 * come from system properties.
 */
package com.brirador.utils.properties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.prefs.Preferences;

import oracle.jdbc.pool.OracleConnectionCacheImpl;

public class JMSUtil {
    /**
     * Month, day, hour and minute form an eight-digit backup suffix, so two runs within the same
     * minute produce the same backup name.
     */
    protected static final DateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("MMddHHmm");
    /**
     * Node for this class's package under the user root of whatever Preferences factory the JVM is
     * configured with.
     */
    public static final Preferences CONFIG_PREFERENCES = Preferences.userNodeForPackage(JMSUtil.class);

    private String userDB;
    private String userDBUsr;
    private String userDBPwd;
    private OracleConnectionCacheImpl occi;

    /**
     * Singleton
     */
    private static volatile JMSUtil defaultInstance = null;


    /**
     * Reads the UserDB, UserDBUsr and UserDBPwd system properties; any that are unset are passed
     * on as null.
     */
    public JMSUtil() throws Throwable {
        this(System.getProperty("UserDB"),
                System.getProperty("UserDBUsr"),
                System.getProperty("UserDBPwd"));
    }

    public JMSUtil(String userDB, String userDBUsr, String userDBPwd)
            throws Throwable {
        this.userDB = userDB;
        this.userDBUsr = userDBUsr;
        this.userDBPwd = userDBPwd;

        occi = new OracleConnectionCacheImpl();
        occi.setURL(userDB);
        occi.setUser(userDBUsr);
        occi.setPassword(userDBPwd);

        // The cache holds at most five connections.
        occi.setMaxLimit(5);
        occi.setCacheScheme(1);
    }

    /**
     * JMSUtil is a singleton implementation and this provides access to the default instance.
     *
     * @return the default instance of JMSUtil
     */
    public static JMSUtil getDefaultInstance()
            throws Throwable {
        // Double-checked locking. The volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two racing threads from
        // each creating one.
        if (defaultInstance == null) {
            synchronized (JMSUtil.class) {
                if (defaultInstance == null) {
                    defaultInstance = new JMSUtil();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * The ids are queried and echoed to standard output before any file work, so a database
     * failure leaves the file untouched.
     */
    public void updateXMLFile(String filename) throws Throwable {
        String[] sharedUseridArray = getSharedUserids();
        for (int i = 0; i < sharedUseridArray.length; i++) {
            System.out.println("sharedUseridArray[] " + sharedUseridArray[i]);
        }
        createXMLFile(filename, sharedUseridArray);
    }

    private void createXMLFile(String filename, String[] sharedBasketUsers) {
        // Resolving to an absolute path keeps getParent non-null for a bare name such as
        // state.xml, so the backup path does not start with null.
        File file = new File(filename).getAbsoluteFile();
        if (!file.exists()) {
            System.out.println("File: " + filename + " does not exist.");
            // Exit status 1 means the input file is missing; nothing has been renamed or written
            // at this point.
            System.exit(1);
        }
        System.out.println("getParent: " + file.getParent());
        System.out.println("getName: " + file.getName());
        String currTimeStamp = HOUR_MINUTE_FORMAT.format(new Date());
        // The backup sits in the same directory and takes the original name plus .bak. and the
        // eight-digit timestamp.
        String bakFilename = file.getParent() + File.separator + file.getName()
                + ".bak." + currTimeStamp;
        File bakFile = new File(bakFilename);
        System.out.println("backupFile: " + bakFile.getAbsolutePath());

        // The original is moved aside before being overwritten; the process exits with status 2
        // if the move fails or raises a SecurityException.
        boolean renamed = false;
        try {
            renamed = file.renameTo(bakFile);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (!renamed) {
            System.out.println("###################################################");
            System.out.println("Fatal error: unable to rename file" + filename + " to " + bakFilename);
            System.out.println("###################################################");
            System.exit(2);
        }

        BufferedWriter buff = null;
        String newLine = null;
        try {
            // A new file is created at the original path, which the rename has freed. If writing
            // fails, the exception is rethrown unchecked and the backup keeps the only copy of the
            // old content.
            FileWriter fw = new FileWriter(filename);
            buff = new BufferedWriter(fw);
            newLine = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            buff.write(newLine);
            buff.newLine();
            newLine = "<StateManager>";
            buff.write(newLine);
            buff.newLine();

            newLine = "<Users>";
            buff.write(newLine);
            buff.newLine();

            // Each id yields one User entry. Its Name, its Id and its durable subscription name
            // are all the escaped id, and the subscription is on topic/serverPublishTopic.
            for (int i = 0; i < sharedBasketUsers.length; i++) {
                // A null id from the query stays null after escaping and is written as the text
                // null.
                String userid = escapeXml(sharedBasketUsers[i]);

                newLine = "<User>";
                buff.write(newLine);
                buff.newLine();

                newLine = "<Name>" + userid + "</Name>";
                buff.write(newLine);
                buff.newLine();

                newLine = "<Password>password</Password>";
                buff.write(newLine);
                buff.newLine();

                newLine = "<Id>" + userid + "</Id>";
                buff.write(newLine);
                buff.newLine();

                newLine = "<DurableSubscription>";
                buff.write(newLine);
                buff.newLine();

                newLine = "<Name>" + userid + "</Name>";
                buff.write(newLine);
                buff.newLine();

                newLine = "<TopicName>" + "topic/serverPublishTopic" + "</TopicName>";
                buff.write(newLine);
                buff.newLine();

                newLine = "</DurableSubscription>";
                buff.write(newLine);
                buff.newLine();

                newLine = "</User>";
                buff.write(newLine);
                buff.newLine();
            }
            newLine = "</Users>";
            buff.write(newLine);
            buff.newLine();

            newLine = "<Roles>";
            buff.write(newLine);
            buff.newLine();

            newLine = "<Role name=\"dursubscriber\">";
            buff.write(newLine);
            buff.newLine();

            // The dursubscriber role lists the same ids in the same order, so every user written
            // above belongs to it.
            for (int i = 0; i < sharedBasketUsers.length; i++) {
                newLine = "<UserName>" + escapeXml(sharedBasketUsers[i]) + "</UserName>";
                buff.write(newLine);
                buff.newLine();
            }

            newLine = "</Role>";
            buff.write(newLine);
            buff.newLine();

            newLine = "</Roles>";
            buff.write(newLine);
            buff.newLine();

            newLine = "<DurableSubscriptions>";
            buff.write(newLine);
            buff.newLine();

            newLine = "</DurableSubscriptions>";
            buff.write(newLine);
            buff.newLine();

            newLine = "</StateManager>";
            buff.write(newLine);
            buff.newLine();

            buff.flush();

        } catch (IOException ioe) {
            ioe.printStackTrace();

            System.out.println("###################################################");
            System.out.println("Fatal error: unable to create file" + filename);
            System.out.println("###################################################");
            throw new RuntimeException(ioe);
        } finally {
            try {
                // If the FileWriter could not be opened, buff is still null here; the resulting
                // exception is swallowed, as is any failure while closing.
                buff.close();
            } catch (Exception e) {
            }
        }
    }

    // Escapes markup characters so a user id cannot alter the generated XML structure.
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // Ampersands are replaced first so later entities are not escaped twice: "a<b&c" becomes
        // "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private Connection getConnection() throws Throwable {
        return occi.getConnection();
    }

    public static void main(String[] args) throws Throwable {
        getDefaultInstance().updateXMLFile(args[0]);
    }

    /**
     * Synchronized so that concurrent callers on the shared instance run one query at a time. The
     * result is each distinct shareduserid followed by server, so it is never empty. For example,
     * rows a and b give [a, b, server], and a row already named server makes that id appear twice.
     */
    public synchronized String[] getSharedUserids()
            throws Throwable {
        Connection conn = null;
        PreparedStatement ps = null;
        BufferedReader sb = null;
        ResultSet rs = null;
        String[] returnValue = new String[0];
        try {
            conn = getConnection();
            ps = conn.prepareStatement("select distinct shareduserid from sharedbasketusers");
            rs = ps.executeQuery();
            ArrayList list = new ArrayList();
            while (rs.next()) {
                list.add(rs.getString(1));
            }
            list.add("server");
            returnValue = (String[]) list.toArray(new String[list.size()]);
        } finally {
            // Each close has its own catch, so one failure, or a resource never opened because an
            // earlier step threw, does not stop the others from closing. An exception from the
            // query itself still propagates after this cleanup.
            try {
                rs.close();
            } catch (Throwable t) {
            }
            try {
                ps.close();
            } catch (Throwable t) {
            }
            try {
                conn.close();
            } catch (Throwable t) {
            }
            try {
                sb.close();
            } catch (Throwable t) {
            }
        }
        return returnValue;
    }
}
