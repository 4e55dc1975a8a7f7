/*
 * Checks free disk space by running the platform's directory-listing command (dir on Windows, df
 * elsewhere), parsing its text and turning the megabyte figure into a status message with a level
 * and a host. One instance, obtained with getInstance, owns a map of messages keyed by host.
 * Timers started by startSystemHealthMonitor refresh that map on a fixed period and hand it, or a
 * fresh one-entry map, to the static listener. A database disk-space message travels separately:
 * main saves it through ConfigUtil, and getDatabaseDiskspace reads it back on each check that asks
 * for it.
 */
package com.brirador.server;

import com.brirador.basketserver.SystemHealthStatusMessage;
import com.brirador.utils.Log;
import com.brirador.utils.UserValidator;
import com.brirador.utils.Util;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SystemHealthMonitor {
    private static volatile SystemHealthMonitor singleton;

    /**
     * Keyed by host string, so each new message for a host replaces the old one. The same object
     * is passed to the listener and returned by the getter.
     */
    Map systemHealthStatusMessageMap = new HashMap();

    /**
     * Static, so the listener set here is the one every running timer notifies; while it is null,
     * updates are computed but not delivered.
     */
    static SystemHealthStatusListener systemHealthStatusListener;

    public void setSystemHealthStatusListener(SystemHealthStatusListener theSystemHealthStatusListener) {
        systemHealthStatusListener = theSystemHealthStatusListener;
    }

    static Class cachedSystemHealthMonitorClass;

    /**
     * Uses the same double-checked pattern: it locks on this class's own Class object, which is
     * loaded once by name and cached in cachedSystemHealthMonitorClass.
     */
    public static SystemHealthMonitor getInstance() {
        if (singleton == null) {
            Class clzz = cachedSystemHealthMonitorClass;
            if (clzz == null) {
                clzz = loadClass("com.brirador.server.SystemHealthMonitor");
                cachedSystemHealthMonitorClass = clzz;
            }
            // double-check locking idiom
            synchronized (clzz) {
                if (singleton == null)
                    singleton = new SystemHealthMonitor();
            }
        }
        return singleton;
    }

    /**
     * Start the monitor. Check every X millis.
     * 
     * @param X in millis
     * @param hostName the host name to report with the status message
     */
    public void startSystemHealthMonitor(final long X, final String hostName) {
        // Passes checkDatabase as false, so only this host's disk is checked.
        startSystemHealthMonitor(X, hostName, false); // by default don't check database
    }

    /**
     * Start the monitor of a client. Check every X millis; the listener gets this host's message
     * under the given source number (0 the client itself, 1 the basket server, 2 the trade monitor,
     * others the database, as the client's status display counts them).
     * 
     * @param X in millis
     * @param source the source number of this monitor's messages
     */
    public void startSystemHealthMonitor(final long X, final int source) {
        String host;
        try {
            // The first local IP serves as the host name; if none resolves, the message is
            // reported under "localhost".
            host = UserValidator.getAllLocalIPs()[0];
        } catch (UnknownHostException e) {
            host = "localhost";
        }
        final String hostName = host;
        Log.notice("SystemHealthMonitor", "initSystemHealthMonitor", "Started system health monitor.");
        // new Timer() runs on a non-daemon thread, and the timer is not kept anywhere, so it runs
        // until the JVM exits; each call starts another one.
        final Timer timer = new Timer();
        // Example: if the heartbeat delay getter returns 3000, the first check runs 13000 ms after
        // start and then every X ms.
        final long delayMillis = 10000l + PropertyFile.getInstance().getTradeMonitorHeartbeatDelay(3000);
        timer.schedule(new TimerTask() {
            public void run() {
                // Each run builds a new map that holds only this host's message, keyed by the
                // Integer source number rather than by host; the shared map is not touched.
                Map sourceMessages = new HashMap();
                sourceMessages.put(Integer.valueOf(source), checkDiskSpace(hostName));
                if (systemHealthStatusListener != null)
                    systemHealthStatusListener.statusUpdate(sourceMessages);
            }
        }, delayMillis, X);
    }

    /**
     * Start the monitor. Check every X millis.
     * 
     * @param X in millis
     * @param hostName the host name to report with the status message
     * @param checkDatabase check database if true
     */
    public void startSystemHealthMonitor(final long X, final String hostName, final boolean checkDatabase) {
        Log.notice("SystemHealthMonitor", "initSystemHealthMonitor", "Started system health monitor.");
        final Timer timer = new Timer();
        final long delayMillis = 10000l + PropertyFile.getInstance().getTradeMonitorHeartbeatDelay(3000);
        timer.schedule(new TimerTask() {
            public void run() {
                // checkDiskSpace never returns null, so this host's message is always stored; the
                // database message is stored only when it could be read.
                SystemHealthStatusMessage systemHealthStatusMessage = checkDiskSpace(hostName);
                systemHealthStatusMessageMap.put(systemHealthStatusMessage.getHost(), systemHealthStatusMessage);
                if (checkDatabase) {
                    // Stored under the host named inside the saved message, so it sits beside this
                    // host's entry unless both hosts are equal, in which case it replaces it.
                    SystemHealthStatusMessage databaseSystemHealthStatusMessage = getDatabaseDiskspace();
                    if (databaseSystemHealthStatusMessage != null)
                        systemHealthStatusMessageMap.put(databaseSystemHealthStatusMessage.getHost(), databaseSystemHealthStatusMessage);
                }
                // The listener gets the shared map itself, so it also receives entries added
                // earlier through the add methods.
                if (systemHealthStatusListener != null)
                    systemHealthStatusListener.statusUpdate(systemHealthStatusMessageMap);
            }
        }, delayMillis, X);
    }

    /**
     * Get database disk space. If fail return null.
     */
    final SystemHealthStatusMessage getDatabaseDiskspace() {
        try {
            // Asks ConfigUtil to refresh the stored data-space object first, then loads the
            // message under the same three keys that main saves to.
            ConfigUtil util = ConfigUtil.getDefaultInstance();
            updateDataspaceObject(util);
            return (SystemHealthStatusMessage) util.loadObject("GLOBAL", "system.health", "database.diskspace");
        } catch (Throwable t) {
            // Any failure, including an Error, is logged as a warning and turned into null, which
            // the caller skips.
            Log.warning(getClass().getName(), "getDatabaseDiskspace", "Problem checking or getting disk space: " + t.getMessage());
            return null;
        }
    }

    private void updateDataspaceObject(ConfigUtil util) throws Throwable {
        util.updateDataspaceObject();
    }

    /**
     * Method to find the available disk space
     */
    public SystemHealthStatusMessage checkDiskSpace(String hostName) {
        //Check the disk space
        int warningLimit = PropertyFile.getInstance().getHealthMonitorWarningDiskSpace(1000);
        // Levels returned: 3 below criticalLimit, 1 below warningLimit, 0 otherwise, and 2 when
        // the space cannot be read. Example: with limits of 1000 and 500, 700 MB gives level 1 and
        // 400 MB gives level 3.
        int criticalLimit = PropertyFile.getInstance().getHealthMonitorCriticalDiskSpace(500);
        long availableSpace = 0;
        List output;
        //Conditionally execute the command based on OS
        if (Util.isWindows()) {
            output = getOutputStream(new String[] { "cmd", "/C", "dir" });
        } else {
            output = getOutputStream(new String[] { "df" });
        }
        // Null means the command could not be started or read; a command that ran but exited with
        // a non-zero code still returns its lines.
        if (output == null)
            return new SystemHealthStatusMessage(2, hostName, "Unable to determine available disk space");
        // Call the method to calculate the available disk space
        availableSpace = getBytesAvailable(output);
        // Check the available disk space
        if (availableSpace < 0) {
            // getBytesAvailable returns only -1 on failure, so this message ends with ": -1".
            return new SystemHealthStatusMessage(2, hostName, "Unable to determine available disk space: "
                    + availableSpace);
        } else {
            // Digit grouping follows the default locale; for example, 12345 becomes "12,345" in an
            // English locale.
            String availableSpaceString = NumberFormat.getIntegerInstance().format(availableSpace);
            // Critical is checked first, so a value under both limits is reported at level 3.
            if (availableSpace < criticalLimit) {
                return new SystemHealthStatusMessage(3, hostName, "Available disk space on " + hostName
                        + " is: " + availableSpaceString + " MB");
            } else if (availableSpace < warningLimit) {
                return new SystemHealthStatusMessage(1, hostName, "Available disk space on " + hostName
                        + " is: " + availableSpaceString + " MB");
            } else {
                return new SystemHealthStatusMessage(0, hostName, "Available disk space on " + hostName + " is: "
                        + availableSpaceString + " MB");
            }
        }
    }

    /**
     * Returns megabytes, not bytes: the first line that matches the platform's pattern decides the
     * result, and -1 comes back when no line matches or parsing throws.
     */
    private long getBytesAvailable(List lines) {
        try {
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                String line = (String) it.next();
                //Case of Windows
                if (Util.isWindows()) {
                    // Windows example: from "  2 Dir(s)  12,345,678,912 bytes free" it keeps the
                    // text between "Dir(s)" plus one more character and "bytes free", then drops
                    // commas and blanks to give 12345678912. Dividing by 1048576 gives 11773 MB.
                    int a = line.indexOf("bytes free");
                    if (a >= 0) {
                        String temp = line.substring(0, a);
                        temp = temp.substring(temp.lastIndexOf("Dir(s)") + 7);
                        temp = temp.replaceAll(",", "");
                        temp = temp.trim();
                        return Long.valueOf(temp).longValue() / 1048576;
                    }
                } else {
                    //Case of Unix Systems                        
                    int a = line.indexOf("/usr");
                    // Parse the output of the df command
                    if (a >= 0) {
                        // Unix example: from "/dev/sda1 10000000 4000000 6000000 40% /usr" it
                        // keeps the text before "/usr" and splits it on whitespace into five
                        // fields. It takes the fourth field, 6000000, and divides by 1024 to give
                        // 5859.
                        String temp = line.substring(0, a);
                        Pattern p = Pattern.compile("\\s+");
                        String[] values = p.split(temp);
                        temp = values[3];
                        return Long.valueOf(temp).longValue() / 1024;
                    }
                }
            }
            //return a -ve value on error
            return -1;
        } catch (Exception e) {
            // A line that matches but does not parse, such as one with a non-numeric field or too
            // few fields, ends up here and gives -1.
            Log.error(getClass().getName(), "getBytesAvailable", "Problem getting disk space.", e);
            return -1;
        }
    }

    /**
     * Runs the command and returns every line of its standard output, or null if starting, reading
     * or waiting throws.
     */
    private List getOutputStream(String[] commands) {
        Process p = null;
        BufferedReader error = null;
        List aList = null;
        try {
            // run the command
            p = Runtime.getRuntime().exec(commands);
            // read its output
            BufferedReader inptBfr = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            aList = new ArrayList();
            // Standard output is read to its end before standard error is opened.
            while ((line = inptBfr.readLine()) != null) {
                aList.add(line);
            }
            // read error stream
            error = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            line = null;
            StringBuffer es = new StringBuffer();
            while ((line = error.readLine()) != null) {
                es.append(line + System.getProperty("line.separator"));
            }
            // get exit value
            int exitValue = p.waitFor();
            if (exitValue != 0) {
                Log.error(getClass().getName(), "getBytesAvailable", "command failed, exit value: " + exitValue);
            }
            return aList;
        } catch (Throwable t) {
            Log.error(getClass().getName(), "getBytesAvailable", "error attempting to get available disk space", t);
            return null;
        } finally {
            // close error stream and destroy process
            try {
                // Errors while closing the reader or destroying the process are swallowed, so they
                // never escape the method.
                if (error != null)
                    error.close();
            } catch (Throwable t) {
            }
            try {
                if (p != null)
                    p.destroy();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Logging goes to a maintenance directory under an application root chosen by operating
     * system; the saved message is what getDatabaseDiskspace later loads.
     */
    public static void main(String[] args) {
        // checks the local disk space and stores it as the database disk space status
        PropertyFile propertyFile = PropertyFile.getInstance();
        String appRoot = "c:/Aldavio";
        if (!Util.isWindows())
            appRoot = "/usr/local/Aldavio";
        Log.proplessInit(appRoot + "/data/logs/maintenance", 2, true);
        final SystemHealthMonitor systemHealthMonitor = SystemHealthMonitor.getInstance();
        String hostName = null;
        try {
            hostName = UserValidator.getAllLocalIPs()[0];
        } catch (UnknownHostException uhe) {
            // If no local IP resolves, the host comes from the UserDB system property. The lazy
            // pattern matches from the first "@" to the next ":", and the substring drops those
            // two characters, so "a@b:c" gives "b"; with no match, the whole property value is
            // used.
            hostName = System.getProperty("UserDB");
            Pattern pattern = Pattern.compile("@.+?:");
            Matcher matcher = pattern.matcher(hostName);
            if (matcher.find())
                hostName = hostName.substring(matcher.start() + 1, matcher.end() - 1);
        }
        SystemHealthStatusMessage systemHealthStatusMessage = systemHealthMonitor.checkDiskSpace(hostName);
        try {
            ConfigUtil.getDefaultInstance().saveObject("GLOBAL", "system.health", "database.diskspace", systemHealthStatusMessage);
        } catch (Throwable t) {
            // A failed save is only printed, and the program still ends normally.
            t.printStackTrace();
        }
    }

    /**
     * Replaces any earlier message for the same host.
     */
    public void addSystemHealthStatusMessage(SystemHealthStatusMessage systemHealthStatusMessage) {
        systemHealthStatusMessageMap.put(systemHealthStatusMessage.getHost(), systemHealthStatusMessage);
    }

    public void addSystemHealthStatusMessageMap(Map otherSystemHealthStatusMessageMap) {
        // Entries from the other map overwrite entries with equal keys.
        systemHealthStatusMessageMap.putAll(otherSystemHealthStatusMessageMap);
    }

    public Map getSystemHealthStatusMessageMap() {
        // Returns the live map, so callers see later timer updates, and their own changes affect
        // what the listener receives.
        return systemHealthStatusMessageMap;
    }

    /**
     * Loads a class by name for getInstance, turning ClassNotFoundException into
     * NoClassDefFoundError.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
