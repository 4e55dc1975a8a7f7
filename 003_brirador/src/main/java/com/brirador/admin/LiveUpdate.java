/*
 * Upgrades an installation folder and its Oracle schemas from the console, on a database box and
 * optionally on a separate fix box. The constructor runs the whole job in order. First initialize
 * collects the database host and password and loads liveupdate.properties. Then
 * shutdownApplications stops running services and records whether environment settings exist in
 * the database, solicitBoxToUpdate picks the target, and liveupdateDatabaseBox and/or
 * liveupdateFixBox do the work, mostly through named targets of liveUpdate.xml run by runTask. The
 * database step exports with exp, drops and recreates the owner accounts, reimports with imp, and
 * rebuilds replication when DB_Replication is ON. State shared between steps lives in fields: the
 * antProperties map, open JDBC connections, the run's time suffix, and flags read by exit and
 * undoLiveUpdate.
 */
package com.brirador.admin;

import com.brirador.utils.Base64;
import com.brirador.utils.Log;
import com.brirador.utils.Util;
import com.brirador.utils.ant.AntCall;
import com.brirador.utils.ant.AntListener;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.EnvironmentProperties;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import oracle.jdbc.driver.OracleDriver;

import org.apache.tools.ant.Diagnostics;
import org.apache.tools.ant.Project;

public class LiveUpdate
{
    /**
     * Exact banner line accepted by processOracleVersionResults; lines starting with Oracle9i are
     * accepted too, while other lines containing Oracle8i Release only produce a warning.
     */
    private static final String ORACLE_RELEASE_NUMBER = "Oracle8i Release 8.1.7.4.1 - Production";
    /**
     * Type key under which the EnvironmentProperties object is loaded and saved through
     * ConfigUtil; every shown call pairs it with owner GLOBAL and name properties.
     */
    private static final String ENVIRONMENT_GLOBAL_TYPE = "environment.global";
    /**
     * Key in liveupdate.properties holding the JDBC URL of the main database; setProperties
     * rewrites its localhost part to the chosen host, and makeConnStrFromURL turns it into a
     * descriptor for exp and imp.
     */
    public static final String USERDB = "UserDB";
    /**
     * Used by performRollbackAldavioDir, which renames the freshly unpacked folder to
     * <folder>.failed.<timeSuffix> before restoring the backup copy.
     */
    private static final String FAILED_SUFFIX = ".failed.";
    /**
     * Marks the saved copy of the previous installation, <folder>.backup.<timeSuffix>; the same
     * suffix names the config export file and is passed to the fix box targets as name.suffix.
     */
    private static final String BACKUP_SUFFIX = ".backup.";
    private String classname = getClass().getName();
    /**
     * Holds liveupdate.properties after setProperties: the UserDB URL has its host replaced and
     * UserDBUsr/UserDBPwd are added; every key is also copied into System properties.
     */
    private java.util.Properties databaseProperties;
    /**
     * Append-mode log writer opened by initLogger; logger and logmsg write through it and exit
     * closes it before the rollback and final prompt.
     */
    private java.io.PrintWriter writer;
    /**
     * ROOT plus the folder name from the command line; the previous installation and the newly
     * unpacked one both occupy this path at different times.
     */
    private String aldavioPath;
    /**
     * Assigned only in liveupdateDatabaseBox after the folder was replaced, so it lies inside the
     * new folder; performDbBackup writes EXPDAT.DMP there and upgradeDB and undoLiveUpdate read it
     * back.
     */
    private String backupPath;           // the path to Aldavio/data/backup directory
    private String myWorkDir;            // start running dir - of this JAR
    private String myLogDir;             // where all the logs are at
    private File myLogFile;
    private String myArcDir;
    private File myArchSubDir;
    private String myDBDir;
    private final static String ALDAVIO_OWNER = "ALDAVIO";
    private final static String INDIGO_OWNER   = "INDIGO";
    /**
     * Connections on the UserDB URL; openDBuser and openDBsys close whatever these fields hold
     * before reopening, and closeDBuser/closeDBsys close and null them.
     */
    private Connection myDBconn_user;    // DB connection (user) open
    private Connection myDBconn_sys;     // DB connection (sys) open
    private Connection myDBconn_repa;    // DB connection (repadmin) open
    /**
     * The myrep connections target Rep_TradeDB and are opened only when DB_Replication is ON;
     * setupRep makes that database the master site PTSA.
     */
    private Connection myrepDBconn_user; // replication DB connection (user) open
    private Connection myrepDBconn_sys;  // replication DB connection (sys) open
    private Connection myrepDBconn_repa; // replication DB connection (repadmin) open
    /**
     * Platform line separator used by execCmd when it gathers the child process's error output
     * line by line.
     */
    private final String EOL = System.getProperty("line.separator");
    /**
     * Read once at class load from the root.dir system property; if the property is unset, the
     * paths built from it begin with the text null.
     */
    private final static String ROOT = System.getProperty("root.dir");
    private final String liveUpdatePath = ROOT + File.separator + "liveupdate";
    /**
     * Formats the run's start time as eight digits: month, day, hour and minute; initialize stores
     * it once in timeSuffix, so every backup, failed folder and config export from one run shares
     * it.
     */
    protected static final DateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("MMddHHmm");
    private String dbHostname;
    /**
     * Replaced in collectUserInput by the decoded database.password property or a typed password;
     * the same value logs in as sys, is set on the system account, and is given to the recreated
     * REPADMIN and owner accounts.
     */
    private String dbPassword = "change_on_install";
    private File liveUpdateDir;
    /**
     * Root password of the fix box, cached so solicitFixBoxInfo asks for it at most once even when
     * both the database and fix box steps call it.
     */
    private String rootPassword;
    /**
     * Property map handed to every Ant target; steps change keys such as basedir and name.suffix
     * in place, so each target sees whatever the preceding step left there.
     */
    private Properties antProperties;
    /**
     * Copy of the formatted start time; computed once so all names derived from it in this run
     * match.
     */
    private String timeSuffix;

    /**
     * Internal option values returned by solicitBoxToUpdate; the user types D, R or B and the
     * constructor dispatches on these strings.
     */
    private static final String DATABASE_BOX_ONLY = "databaseBoxOnly";
    private static final String FIX_BOX_ONLY = "fixBoxOnly";
    private static final String BOTH_BOXES = "bothBoxes";
    private static final String COMMAND_HELP = "\nliveupdate [databaseBoxOnly(default)|fixBoxOnly|bothBoxes]";
    private String aldavioFolderName;
    /**
     * True from the moment the installation jar unpacks until generate-key has completed; while
     * set, a failing exit renames the new folder aside and restores the backup.
     */
    private boolean dbBoxRollbackNeeded = false;
    /**
     * Read from the new.install system property; when true upgradeDB stops after importing the new
     * dump and does not load any old data.
     */
    private boolean newInstall = false;
    /**
     * Guard so undoLiveUpdate restores the database at most once; dbUpdate calls it before
     * throwing and its own outer catch calls it again.
     */
    private boolean liveUpdateUndone = false;
    private String liveupdateVersion;
    private boolean environmentPropertiesExist = false; // found 'environment.global' object in database
    // runtime mode format
    private static final int SINGLE_USER = 0;
    private static final int MULTI_USER = 1;
    private int runtimeMode;

    //####################################################################

    public LiveUpdate(String[] args)
    {
        // Order matters: initialize must run first because it opens the log and sets dbHostname,
        // dbPassword and antProperties for every later step, and shutdownApplications must precede
        // solicitBoxToUpdate because it sets environmentPropertiesExist, which decides the default
        // box choice.
        initialize(args);
        cleanUpOldVersionsOfAnt();
        shutdownApplications();
        String option = solicitBoxToUpdate();

        if (option.equals(DATABASE_BOX_ONLY))
        {
            liveupdateDatabaseBox();
        }
        else if (option.equals(FIX_BOX_ONLY))
        {
            liveupdateFixBox();
        }
        else if (option.equals(BOTH_BOXES))
        {
            liveupdateDatabaseBox();
            liveupdateFixBox();
        }
        else
        {
            exit("Error: Unrecognized argument: " + option);
        }

        // Reached only when no step called exit; code 0 prints the success banner and skips the
        // folder rollback.
        exit("\n################################################\nLiveupdate has successfully completed.\n################################################", 0);
    } // end LiveUpdate()

    /****************************************************************
     * For 3.x versions, deletes those jar files in the liveupdate/lib
     * folder that are older than the compare date.
     */
    private void cleanUpOldVersionsOfAnt()
    {
        // Versions not beginning with 3. skip the cleanup entirely, and an absent lib folder is
        // not an error.
        if (!liveupdateVersion.startsWith("3."))
        {
            return;
        }

        File libDir = new File(liveUpdateDir, "lib");

        if (!libDir.exists())
        {
            return;
        }

        // Each entry under lib is compared with the cutoff and older files are deleted; delete
        // results are not checked, so a file that cannot be removed just stays.
        String[] jarFiles = libDir.list();
        long compareTime = 0;

        try
        {
            // A parse failure is logged and ends the cleanup before anything is deleted.
            compareTime = getCompareDate().getTime();
        }
        catch (ParseException ex)
        {
            Log.error(getClass().getName(), "cleanUpOldVersionsOfAnt", ex);
            return;
        }

        for (int i=0;i<jarFiles.length;i++)
        {
            File jarFile = new File(libDir, jarFiles[i]);

            if (jarFile.exists() && jarFile.lastModified() < compareTime)
            {
                jarFile.delete();
            }
        }
    }

    private Date getCompareDate() throws ParseException
    {
        // Cutoff parsed from a fixed yyyy.MM.dd literal at local midnight; jar files last modified
        // before it count as old.
        return new SimpleDateFormat("yyyy.MM.dd").parse("2004.02.02");
    }

    //####################################################################

    private void liveupdateDatabaseBox()
    {
        displayBannerMessage("liveUpdateDatabaseBox", "Beginning", "Database", dbHostname);
        EnvironmentProperties environmentProperties = null;

        // When the database already holds environment settings they are confirmed first, and if
        // the fix box is a separate host (non-null IP that differs from the database IP) its root
        // password is collected before any files or database are changed.
        if (environmentPropertiesExist)
        {
            environmentProperties = solicitEnvironmentProperties();
            String fixBoxIP = environmentProperties.getFixBoxIP();

            if (fixBoxIP != null && !environmentProperties.getDbBoxIP().equals(fixBoxIP))
            {
                solicitFixBoxInfo();
            }
        }
        File aldavioDir = new File(aldavioPath);

        // An existing installation is renamed to <folder>.backup.<timeSuffix>;
        // performRenameAldavioDir exits if the move fails, so unpacking does not proceed over the
        // old folder.
        if (aldavioDir.exists())
        {
            performRenameAldavioDir();
        }

        // prep before liveUpdateDatabaseBox
        if (!runTask("unjar-aldavio_installation.jar", antProperties))
        {
            exit("unjar-aldavio_installation.jar failed!");
        }
        else
        {
            // Only after a successful unpack is there a new folder to roll back, so the flag is
            // raised here and cleared once generate-key has run.
            dbBoxRollbackNeeded = true;
        }
        logger("liveUpdateDatabaseBox", "Finished unjarring aldavio_installation.jar");

        // compare the version file in liveupdate.jar to
        // aldavio_installation.jar.
        compareVersionFiles();
        // This folder exists only if the rename above happened, that is, on an upgrade; both
        // copy-old-files and performJarCopy are skipped on a first install.
        File backupAldavioDir = new File(aldavioPath + BACKUP_SUFFIX + timeSuffix);

        if (backupAldavioDir.exists())
        {
            if (!runTask("copy-old-files", antProperties))
            {
                exit("copy-old-files failed!");
            }
        }

        // A failing check target is taken to mean the schema is absent; installAldavioSchema then
        // either creates it or exits.
        if (!runTask("check-for-aldavio-schema", antProperties))
        {
            installAldavioSchema();
        }

        // The Ant property maps the results file name to itself; processOracleVersionResults then
        // reads a file of that name from java.io.tmpdir.
        String outputFile = "oracle.version.results.txt";
        antProperties.put(outputFile, outputFile);

        // If the check target itself fails, the version is not verified and the run continues with
        // a warning.
        if (runTask("check-oracle-version", antProperties))
        {
            processOracleVersionResults(outputFile);
        }
        else
        {
            logmsg("LiveUpdate", "WARNING: check-oracle-version: unable to perform check!");
        }
        outputFile = "tablespace.results.txt";
        antProperties.put(outputFile, outputFile);

        if (runTask("check-for-tablespaces", antProperties))
        {
            processTablespaceResults(outputFile);
        }
        else
        {
            logmsg("LiveUpdate", "WARNING: check-for-tablespaces: unable to perform check!");
        }

        // Needed before the export: openDBsys sets the system account's password to dbPassword,
        // which the exp and imp command lines use to log in.
        if (!openDBsys())
        {
            logmsg("LiveUpdate", "openDBsys false");
            exit("Fatal Error: openDBsys false");
        }
        // Lies inside the newly unpacked folder, so the export written by performDatabaseRefresh
        // lands in the new installation's data/backup directory.
        backupPath = aldavioPath + File.separator + "data" + File.separator + "backup";

        // Boolean.getBoolean is true only when skip.database.refresh equals true ignoring case;
        // then the export, account rebuild and imports are all skipped.
        if (!Boolean.getBoolean("skip.database.refresh"))
        {
            performDatabaseRefresh(new File(backupPath));
            // The refresh dropped and reimported the schemas, so the shared ConfigUtil default
            // instance is reset before settings are read again below.
            resetConfigUtil();
        }

        // Message ids are reset only when isMsgidsSet reports one of the two counters missing or
        // the check failed; a failed reset is only a warning.
        if (!isMsgidsSet())
        {
            if (!runTask("initialize-msgids", antProperties))
            {
                logmsg("LiveUpdate", "WARNING: Could not reset msgids!");
            }
        }

        // Windows-only file copies; failures are logged but do not stop the run.
        if (Util.isWindows())
        {
            if (!runTask("copy-shell.dll", antProperties))
            {
                logmsg("liveUpdateDatabaseBox", "Unable to sucessfully copy shell.dll to c:\\oracle\\ora81\\bin.");
            }

            if (!runTask("copy-init.ora", antProperties))
            {
                logmsg("liveUpdateDatabaseBox", "Unable to sucessfully copy init.ora to C:\\oracle\\admin\\PTS\\pfile.");
            }
        }
        // solicit Environment Properties info
        if (environmentProperties == null)
        {
            // Null here only when no settings existed at start; solicitEnvironmentProperties then
            // creates, saves and confirms defaults.
            environmentProperties = solicitEnvironmentProperties();
        }

        if (backupAldavioDir.exists())
        {
            // Brings extra jar files listed in the stored settings from the previous installation
            // into the new one.
            performJarCopy();
        }
        // basedir points at the new installation for the remaining targets and is switched back to
        // the liveupdate folder at the end of this method.
        antProperties.put("basedir", aldavioDir.getAbsolutePath());
        // Copies the environment settings into antProperties so the targets that follow can use
        // them.
        EnvironmentProperties.updateProperties(antProperties, environmentProperties);

        if (!runTask("resolve-ext-jar-list", antProperties))
        {
            exit("resolve-ext-jar-list failed");
        }

        // If generate-key fails, rollback-key must succeed or the run exits; with that fallback in
        // place the run continues with a warning.
        if (!runTask("generate-key", antProperties))
        {
            if (!runTask("rollback-key", antProperties))
            {
                exit("generate-key failed and so did rollback to default key");
            }
            logmsg("liveupdateDatabaseBox", "WARNING: generate-key failed");
        }
        // From here on a failing exit no longer rolls the installation folder back.
        dbBoxRollbackNeeded = false;

        // templates are offered only when no environment properties were found
        if (!environmentPropertiesExist)
        {
            autoLoadTemplates();
        }

        // A failed startup-jboss target is tolerated; the update itself is complete at this point.
        if (!runTask("startup-jboss", antProperties))
        {
            logmsg("liveupdateDatabaseBox", "WARNING: startup-jboss failed");
        }
        antProperties.put("basedir", liveUpdateDir.getAbsolutePath());
        displayBannerMessage("liveUpdateDatabaseBox", "Successful", "Database", dbHostname);
    } // end liveUpdateDatabaseBox()

    //####################################################################

    private void resetConfigUtil()
    {
        // Any Throwable from the reset is fatal, since later steps read and write settings through
        // ConfigUtil.
        ConfigUtil configUtil = null;

        try
        {
            ConfigUtil.resetDefaultInstance();
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            exit("Unable to reset ConfigUtil object.");
        }
    }

    //####################################################################

    private void processOracleVersionResults(String filename)
    {
        // Scans every line of the results file after trimming: an exact, case-insensitive match of
        // ORACLE_RELEASE_NUMBER or a line starting with Oracle9i sets the flag, while other lines
        // containing Oracle8i Release only print a non-standard warning.
        boolean oracleVersionOK = false;
        BufferedReader reader = null;

        try
        {
            reader = new BufferedReader(new FileReader(System.getProperty("java.io.tmpdir")
                                                       + File.separator + filename));
            String line = null;

            while ((line = reader.readLine()) != null)
            {
                if (line.trim().equalsIgnoreCase(ORACLE_RELEASE_NUMBER))
                {
                    oracleVersionOK = true;
                }
                else if (line.trim().indexOf("Oracle9i") == 0)
                {
                    oracleVersionOK = true;
                }
                else if (line.trim().indexOf("Oracle8i Release") >= 0)
                {
                    logmsg("processOracleVersionResults", "Your oracle version: "
                           + line.trim() + " is non-standard\nShould be " + ORACLE_RELEASE_NUMBER);
                }
            }
        }
        catch (java.io.FileNotFoundException ex)
        {
            // A missing or unreadable results file ends the method without the continue prompt, so
            // the run goes on unchecked.
            ex.printStackTrace();
            logmsg("processTablespaceResults", "unable to perform tablespace check", ex);
            return;
        }
        catch (java.io.IOException ex)
        {
            ex.printStackTrace();
            logmsg("processTablespaceResults", "unable to perform tablespace check", ex);
            return;
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (Exception ex)
            {
            }
        }

        // In silent mode the default Y continues; interactively any answer not starting with Y or
        // y ends the run.
        if (oracleVersionOK == false)
        {
            String tempString = queryUser("\nWARNGING: " + ORACLE_RELEASE_NUMBER + " is not installed.\nDo you want to continue? (Y/N)", "Y");

            if (!tempString.toUpperCase().startsWith("Y"))
            {
                exit(ORACLE_RELEASE_NUMBER + " is not installed.");
            }
        }
    }

    //####################################################################

    private void processTablespaceResults(String filename)
    {
        // Reads tablespace names one per line from the results file in java.io.tmpdir; DATA and
        // SMALLDATA are matched case-insensitively after trimming, and each one not found is
        // created by its own target. For example, a file listing only SYSTEM and DATA runs
        // add-smalldata-tablespace alone. setupRep later places materialized view logs and views
        // in SMALLDATA.
        boolean dataFound = false;
        boolean smallDataFound = false;
        BufferedReader reader = null;
        String methodName = "processTablespaceResults";

        try
        {
            reader = new BufferedReader(new FileReader(System.getProperty("java.io.tmpdir")
                                                       + File.separator + filename));
            String line = null;

            while ((line = reader.readLine()) != null)
            {
                if (line.trim().equalsIgnoreCase("DATA"))
                {
                    dataFound = true;
                }

                if (line.trim().equalsIgnoreCase("SMALLDATA"))
                {
                    smallDataFound = true;
                }
            }
        }
        catch (java.io.FileNotFoundException ex)
        {
            // If the file cannot be read, neither tablespace is created.
            ex.printStackTrace();
            logmsg(methodName, "unable to perform tablespace check", ex);
            return;
        }
        catch (java.io.IOException ex)
        {
            ex.printStackTrace();
            logmsg(methodName, "unable to perform tablespace check", ex);
            return;
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (Exception ex)
            {
            }
        }

        if (!dataFound)
        {
            if (!runTask("add-data-tablespace", antProperties))
            {
                logmsg(methodName, "unable to create data tablespace");
            }
        }

        if (!smallDataFound)
        {
            if (!runTask("add-smalldata-tablespace", antProperties))
            {
                logmsg(methodName, "unable to create smalldata tablespace");
            }
        }
    }

    //####################################################################
    /**
     * @return true if both message ids are set
     */

    private boolean isMsgidsSet()
    {
        // Opens its own connection as ALDAVIO_OWNER with dbPassword rather than using
        // myDBconn_user, whose connection is closed first.
        Connection conn = null;
        Properties dbprops = new Properties();
        dbprops.put("user", ALDAVIO_OWNER);
        dbprops.put("password", dbPassword);

        try
        {
            if (myDBconn_user != null)
            {
                myDBconn_user.close();
            }
            conn = DBconnect(databaseProperties.getProperty(USERDB), dbprops);
        }
        catch (Throwable ex)
        {
            // A failed connection counts as not set, so the caller runs initialize-msgids.
            logger("isMsgidsSet", "Could not connect to DB as Aldavio user", ex);
            return false;
        }
        dbprops.remove("user");
        dbprops.remove("password");
        int inuMsgId = 0, outuMsgId = 0;
        boolean msgidsSet = false;
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
            logger("isMsgidsSet", "Checking for MSGIDS..");
            stmt = conn.createStatement();
            rs   = stmt.executeQuery("select * from msgidtbl");

            // Column 1 is the module id and column 2 its value; module 1 fills inuMsgId and module
            // 2 fills outuMsgId, a later row for the same module overwriting an earlier one.
            while (rs.next())
            {
                int moduleID   = rs.getInt(1);
                int suModuleID = rs.getInt(2);

                if (moduleID == 1)
                {
                    inuMsgId = suModuleID;
                }

                if (moduleID == 2)
                {
                    outuMsgId = suModuleID;
                }
            }

            // Both must be non-zero. For example rows (1,5) and (2,0) leave outuMsgId at 0, so the
            // delete runs and false is returned, while rows (1,5) and (2,9) return true.
            if (inuMsgId == 0 || outuMsgId == 0)
            {
                stmt.executeQuery("delete from msgidtbl");
                msgidsSet = false;
            }
            else
            {
                msgidsSet = true;
            }
            rs.close();
            stmt.close();
            conn.close();
            return msgidsSet;
        }
        catch (Throwable e)
        {
            // On a database error the current msgidsSet value is returned, which is false unless
            // the error came after it was set.
            logger("isMsgidsSet", "DB operation error.", e);
            return msgidsSet;
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (Throwable e)
            {
            }

            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Throwable e)
            {
            }

            try
            {
                conn.close();
            }
            catch (Throwable e)
            {
            }
        }
    } // end isMsgidsSet()

    //####################################################################

    private void autoLoadTemplates()
    {
        // Default N means silent mode returns here; only an interactive user reaches the second
        // question, whose default is Y, and the mode prompt.
        String response = queryUser("\nDo you want to import a template? (Y/N)", "N");

        if (!response.toUpperCase().startsWith("Y"))
        {
            return;
        }
        response = queryUser("\nImporting a template will wipe out all config info in the database.\nARE YOU SURE YOU WANT TO CONTINUE? (Y/N)");

        if (!response.toUpperCase().startsWith("Y"))
        {
            return;
        }

        // Repeats until the answer starts with S or M, case-insensitively; anything else is echoed
        // as not an option.
        while (true)
        {
            response = queryUser("\nIs this a (S)ingleuser or (M)ultiuser setup?");

            if (response.toUpperCase().startsWith("S"))
            {
                runtimeMode = SINGLE_USER;
                break;
            }
            else if (response.toUpperCase().startsWith("M"))
            {
                runtimeMode = MULTI_USER;
                break;
            }
            System.out.println(response + " is not an option.");
        }
        String templateFilename = null;

        // The loop above always assigns runtimeMode one of the two constants, so one case sets the
        // template path.
        switch (runtimeMode)
        {
            case SINGLE_USER:
                templateFilename = aldavioPath + File.separator
                                   + "conf/singleuser.mode.xml.generated";
                break;

            case MULTI_USER:
                templateFilename = aldavioPath + File.separator
                                   + "conf/multiuser.mode.xml.generated";
                break;
        }
        // Non-exiting lookup: an unavailable ConfigUtil falls through to the warning below instead
        // of ending the run.
        ConfigUtil configUtil = getConfigUtil(false);

        if (configUtil != null)
        {
            byte[] template = Util.getByteArrayFromFile(templateFilename);

            try
            {
                // The current configuration is exported under backupPath first, since the prompt
                // above warns that importing a template wipes the stored configuration.
                backupConfigInfo();
                configUtil.importTables(template);
                logmsg("autoLoadTemplates", "template loaded successfully");
                return;
            }
            catch (Throwable ex)
            {
                ex.printStackTrace();
            }
        }
        // Reached when ConfigUtil is unavailable or the import threw; waits for Enter before
        // carrying on.
        System.out.println("WARNING: Unable to load template, press any key to continue...");

        BufferedReader br = null;

        try
        {
            br       = new BufferedReader(new InputStreamReader(System.in));
            response = br.readLine();
        }
        catch (IOException ioe)
        {
        }
    }

    //####################################################################

    private void backupConfigInfo()
    {
        // File name is config.backup.<timeSuffix> under backupPath; export failures are printed
        // and ignored, so the template import still proceeds.
        String filename = backupPath + File.separator + "config" + BACKUP_SUFFIX + timeSuffix;
        ConfigUtil configUtil = getConfigUtil(false);

        if (configUtil != null)
        {
            try
            {
                byte[] configData = configUtil.exportTables();
                AntCall.writeToFile(filename, new ByteArrayInputStream(configData));
                logmsg("autoLoadTemplates", "successfully backed up config data to " + filename);
            }
            catch (Throwable ex)
            {
                ex.printStackTrace();
            }
        }
    } // end backupConfigInfo()

    //####################################################################

    private String queryUser(String message)
    {
        // With silent mode on this returns Y without prompting.
        return queryUser(message, "Y");
    }

    //####################################################################

    private String queryUser(String message, String defaultValue)
    {
        return queryUser(message, defaultValue, false);
    }

    //####################################################################

    private String queryUser(String message, String defaultValue, boolean ignoreSilentMode)
    {
        // When the silent.mode system property is true the prompt is not printed and defaultValue
        // comes back at once, unless ignoreSilentMode is set; exit, the database IP prompt and the
        // final shutdown prompt use that to wait for a real answer.
        if (Boolean.getBoolean("silent.mode") && !ignoreSilentMode)
        {
            return defaultValue;
        }
        BufferedReader br = null;
        String response = null;

        // prompt the user
        System.out.println(message);

        try
        {
            // A new reader wraps System.in on each call; an IOException or end of input leaves the
            // response null.
            br       = new BufferedReader(new InputStreamReader(System.in));
            response = br.readLine();
        }
        catch (IOException ioe)
        {
        }
        return response;
    }

    //####################################################################

    private void compareVersionFiles()
    {
        String tempString    = null;
        // Both versions are the first trimmed line of a version file: the liveupdate one read in
        // initialize and the one just unpacked; a missing unpacked file gives null, which does not
        // equal a present liveupdate version.
        String aldavioVersion = readVersionFile(aldavioPath + File.separator + "version");

        if (!liveupdateVersion.equals(aldavioVersion))
        {
            tempString = "W A R N I N G - liveupdate version file does not match "
                         + "aldavio_installation.jar version file! ("
                         + liveupdateVersion + " vs. "
                         + aldavioVersion + ")";
            logmsg("compareVersionFiles", tempString);
            // Default N: in silent mode a version mismatch ends the run.
            tempString = queryUser("\n" + tempString + "\nDo you want to continue? (Y/N)", "N");

            if (!tempString.toUpperCase().startsWith("Y"))
            {
                exit("Liveupdate version file does not match aldavio_installation.jar version file");
            }
        }
    }

    //####################################################################

    private void performJarCopy()
    {
        // Uses the exiting ConfigUtil lookup, so an unavailable ConfigUtil ends the run here.
        ConfigUtil configUtil = getConfigUtil();
        EnvironmentProperties environmentProperties = getEnvironmentProperties(configUtil);

        if (environmentProperties != null)
        {
            Set jarSet = environmentProperties.getJarSet();

            if (jarSet == null)
            {
                logmsg("performJarCopy", "jarSet object is null");
            }
            else
            {
                // for jar files that exist in the new aldavio_installation.jar, we skip
                // the copy and remove the jar from the EnvironmentProperties object.
                Set skippedJarsSet = new HashSet();

                // external.war is a directory under the new installation's lib folder; a jar
                // already present there keeps the new copy and is not overwritten.
                for (Iterator i = jarSet.iterator(); i.hasNext(); )
                {
                    String jarName = (String) i.next();
                    String externalFilename = antProperties.get("external.war")
                                              + File.separator + jarName;

                    if ((new File(externalFilename)).exists())
                    {
                        logmsg("performJarCopy", jarName + " skipped because it exists in new installation.");
                        skippedJarsSet.add(jarName);
                    }
                    else
                    {
                        // The jar name reaches copy-old-jar-file through jar.file, overwritten on
                        // each pass; a failed copy is logged and the loop moves on.
                        antProperties.put("jar.file", jarName);

                        if (!runTask("copy-old-jar-file", antProperties))
                        {
                            logmsg("performJarCopy", "Unable to move " + jarName);
                        }
                    }
                }

                // Removal happens in a second loop because removing from jarSet while its own
                // iterator is active would throw ConcurrentModificationException in the standard
                // collections.
                for (Iterator i = skippedJarsSet.iterator(); i.hasNext(); )
                {
                    String jarName = (String) i.next();
                    jarSet.remove(jarName);
                    logmsg("performJarCopy", "Removing " + jarName + " from EnvironmentProperties object.");
                }

                // The settings are saved back only when something was removed; a save failure is
                // logged and the stored set stays as it was.
                if (skippedJarsSet.size() > 0)
                {
                    try
                    {
                        configUtil.saveObject("GLOBAL", ENVIRONMENT_GLOBAL_TYPE, "properties", environmentProperties);
                    }
                    catch (Throwable ex)
                    {
                        logmsg("performJarCopy", "Problem removing jar files from EnvironmentProperties object in DB.", ex);
                    }
                }
            }
        }
        else
        {
            logmsg("performJarCopy", "Unable to load environment properties from database. EnvironmentProperties object is null.");
        }
    } // end performJarCopy()

    //####################################################################

    private void initialize(String[] args)
    {
        // args[0] is the installation folder name under ROOT; main ensures exactly one argument
        // exists.
        aldavioFolderName = args[0];
        // Taken once so every backup, failed-folder and config name in this run carries the same
        // suffix.
        timeSuffix = HOUR_MINUTE_FORMAT.format(new java.util.Date());

        // The log writer must exist before any logmsg call, since logmsg writes through it.
        if (!initLogger())
        {
            exit("LiveUpdate failed, could not initialize logger");
        }
        logmsg("LiveUpdate", "Log file: " + myLogFile.getPath());
        logmsg("LiveUpdate", "VM: " + System.getProperty("java.vm.version"));
        aldavioPath = ROOT + File.separator + aldavioFolderName;
        liveupdateVersion = readVersionFile(liveUpdatePath + File.separator + "version");
        System.out.println("\nS T A R T I N G    L I V E U P D A T E   V E R S I O N="
                           + liveupdateVersion + "\n\n"); // global show version for real-time feedback

        // When version.number is supplied it must equal the liveupdate version exactly; when
        // absent no check is made.
        String propertiesVersion = System.getProperty("version.number");

        if (propertiesVersion != null && !propertiesVersion.equals(liveupdateVersion))
        {
            exit("LiveUpdate failed, specified version (" + propertiesVersion
                 + ") does not match setup.jar version (" + liveupdateVersion + ")");
        }

        // collect user input
        collectUserInput();
        // initialize liveupdate settings
        initializeLiveUpdateSettings(liveUpdatePath);
        // Built last because it needs liveUpdateDir from initializeLiveUpdateSettings and
        // dbHostname and dbPassword from collectUserInput, which setProperties also relied on when
        // rewriting the UserDB URL.
        antProperties = initializeAntProperties(new File(aldavioPath));
    } // end initialize()

    //####################################################################

    private String readVersionFile(String filename)
    {
        // Returns the first line trimmed, or null for an empty file or any read failure.
        BufferedReader reader = null;

        try
        {
            reader = new BufferedReader(new FileReader(filename));
            String line = null;

            if ((line = reader.readLine()) != null)
            {
                return new String(line.trim());
            }
            return null;
        }
        catch (java.io.IOException ex)
        {
            return null;
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (Exception ex)
            {
            }
        }
    }

    //####################################################################

    private void liveupdateFixBox()
    {
        // Stops the run if ConfigUtil or the stored environment settings are unavailable, since
        // the fix box IP comes only from those settings.
        ConfigUtil configUtil   = getConfigUtil();
        EnvironmentProperties environmentProperties  = getEnvironmentProperties(configUtil);

        if (environmentProperties == null)
        {
            exit("Environment Settings object is null.  Create this object by running LiveUpdate on database box or using 'Environment Settings' Servlet. ");
        }

        // Environment values go into antProperties before the remote targets run.
        EnvironmentProperties.updateProperties(antProperties, environmentProperties);

        displayBannerMessage("liveupdateFixBox", "Beginning", "Fix", environmentProperties.getFixBoxIP());

        // get password
        solicitFixBoxInfo();
        // Supplies the root password, the fix box install path /usr/local/<folder> and the backup
        // suffix to the remote targets.
        antProperties.put("root.password", rootPassword);
        antProperties.put("aldavio.fix", "/usr/local/" + aldavioFolderName);
        antProperties.put("name.suffix", BACKUP_SUFFIX + timeSuffix);
        // scp aldavio_installation.jar to fix box
        if (!runTask("scp-to-fix-box", antProperties))
        {
            exit("Fatal Error: performing 'scp-to-fix-box'");
        }
        // unjar aldavio_installation.jar on fix box
        if (!runTask("fix-box-unjar-aldavio_installation.jar", antProperties))
        {
            exit("Fatal Error: performing 'fix-box-unjar-aldavio_installation.jar'");
        }

        // The four remote targets run in sequence and a failure in any ends the run; no folder
        // rollback follows here because dbBoxRollbackNeeded is false outside the database step's
        // unpack window.
        if (!runTask("fix-box-install", antProperties))
        {
            exit("Fatal Error: performing 'fix-box-install'");
        }

        if (!runTask("fix-box-copy-files", antProperties))
        {
            exit("Fatal Error: performing 'fix-box-copy-files'");
        }

        // A declined or failed remote start is only a warning.
        if (performRemoteServerStartup(environmentProperties) == false)
        {
            logmsg("liveupdateFixBox", "WARNGIN: Trademonitor not started");
        }

        displayBannerMessage("liveupdateFixBox", "Successful", "Fix", environmentProperties.getFixBoxIP());
    } // end liveupdateFixBox()

    //####################################################################

    private void solicitFixBoxInfo()
    {
        // A password from the Base64 remote.password property returns early and skips the
        // JAVA_HOME reminder; otherwise the user types it twice until both entries match.
        if (rootPassword == null)
        {
            rootPassword = getEncryptedPassword("remote.password");

            if (rootPassword != null)
            {
                return;
            }

            while (true)
            {
                rootPassword = solicitPassword("Remote (fix) box 'root'");

                if (rootPassword != null)
                {
                    break;
                }
            }
        }
        // Shown on each call once the password is known, including the second call when both boxes
        // are updated; in silent mode it returns at once.
        String tempString = queryUser("\n#####################################################################\nMake sure JAVA_HOME in .bashrc on remote (fix) box is set correctly BEFORE CONTINUING.\n#######################################################################\nThen press any key to continue...");
    }

    //####################################################################

    private ConfigUtil getConfigUtil(boolean forceExitOnFailure)
    {
        // With forceExitOnFailure false the caller gets null on failure; with true the run ends.
        ConfigUtil configUtil = null;

        try
        {
            configUtil = ConfigUtil.getDefaultInstance();
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();

            if (forceExitOnFailure)
            {
                exit("Unable to access ConfigUtil object.");
            }
        }
        return configUtil;
    }

    //####################################################################

    private ConfigUtil getConfigUtil()
    {
        return getConfigUtil(true);
    }

    //####################################################################

    private Properties initializeAntProperties(File aldavioDir)
    {
        // Base set shared by every Ant target; basedir starts at the liveupdate folder. With ROOT
        // r and folder f, aldavio.dir is r/f and external.war is r/f/lib/external.war.
        Properties props = new Properties();
        props.put("db.host", dbHostname);
        props.put("db.pwd", dbPassword);
        props.put("basedir", liveUpdateDir.getAbsolutePath());
        props.put("aldavio.dir", aldavioDir.getAbsolutePath());
        props.put("liveupdate.dir", liveUpdatePath);
        props.put("external.war", aldavioDir.getAbsolutePath()
                  + File.separator + "lib" + File.separator + "external.war");
        props.put("aldavio_installation.jar", "aldavio_installation.jar");
        return props;
    }

    //####################################################################

    private void initializeLiveUpdateSettings(String liveUpdatePath)
    {
        // The liveupdate folder must exist and its liveupdate.properties must load, or the run
        // ends.
        liveUpdateDir = new File(liveUpdatePath);

        if (!liveUpdateDir.exists())
        {
            exit("LiveUpdate failed, " + liveUpdatePath + " does not exist");
        }

        // Setup liveupdate properties
        if (!setProperties(liveUpdatePath + File.separator + "liveupdate.properties"))
        {
            logmsg("LiveUpdate", "problem setting properties..." + liveUpdatePath
                   + File.separator + "liveupdate.properties");
            exit("problem setting properties..." + liveUpdatePath
                 + File.separator + "liveupdate.properties");
        }
    }

    //####################################################################

    private void installAldavioSchema()
    {
        // Default Y: in silent mode the schema is created without asking; interactively any other
        // answer ends the run.
        System.out.println("\n################################################\nAldavio schema on Database Box ("
                           + dbHostname + ") does not exist.\n"
                           + "################################################");
        String tempString = queryUser("\nPress 'Y' to alter database or 'N' to exit."
                                      + "\nIf you are unsure, contact your DBA!", "Y");

        if (tempString.toUpperCase().startsWith("Y"))
        {
            if (!runTask("create-aldavio-schema", antProperties))
            {
                exit("Error tring to initialize aldavio schema (alter user)");
            }
        }
        else
        {
            exit("You must first initialize the aldavio schema before running liveupdate (alter user)");
        }
    }

    //####################################################################

    private File getBuildFile(File workingDir)
    {
        // runTask takes every target from this one build file in the given directory.
        return new File(workingDir, "liveUpdate.xml");
    }

    //####################################################################

    private void performDatabaseRefresh(File backupDir)
    {
        // check if db is replication
        if ("ON".equals(databaseProperties.getProperty("DB_Replication")))
        {
            // With replication on, the export comes from Rep_TradeDB, the database setupRep later
            // makes the master; otherwise from UserDB.
            performDbBackup(backupDir, "Rep_TradeDB");
        }
        else
        {
            performDbBackup(backupDir, USERDB);
        }

        try
        {
            // Any exception from dbUpdate ends the run; dbUpdate has already attempted to restore
            // the old database before throwing.
            dbUpdate();
        }
        catch (Exception ex)
        {
            exit("Unable to update database!");
        }
    }

    //####################################################################

    private void collectUserInput()
    {
        // ask for install type
        newInstall = Boolean.getBoolean("new.install");

        // ask for the database host
        solicitDatabaseIP();

        // A database.password property, Base64-decoded, avoids the prompt; otherwise the password
        // is typed twice until both entries match.
        dbPassword = getEncryptedPassword("database.password");

        if (dbPassword == null)
        {
            while (true)
            {
                dbPassword = solicitPassword("Aldavio database");

                if (dbPassword != null)
                {
                    break;
                }
            }
        }
    }

    //####################################################################

    private String getEncryptedPassword(String encryptedFileName)
    {
        // The system property holds the Base64 text itself, not a file path; null when the
        // property is not set.
        String encryptedFile = System.getProperty(encryptedFileName);

        if (encryptedFile != null)
        {
            return Base64.decodeString(encryptedFile);
        }
        return null;
    }

    //####################################################################

    private void solicitNewInstall()
    {
        // Asks until the answer starts with Y or N; Y needs a second confirmation, and declining
        // it repeats the first question rather than choosing N. In silent mode both questions
        // default to Y, so newInstall becomes true.
        String response = null;

        while (true)
        {
            response = queryUser("\nIs this a fresh install? (Y/N)");

            if (response.toUpperCase().startsWith("Y"))
            {
                response = queryUser("\nExisting data will be lost in a fresh install."
                                     + "\nAre you sure you want to perform a fresh install? (Y/N)");

                if (response.toUpperCase().startsWith("Y"))
                {
                    newInstall = true;
                    logmsg("solicitNewInstall", "Fresh install = 'Y'.");
                    break;
                }
                continue;
            }
            else if (response.toUpperCase().startsWith("N"))
            {
                logmsg("solicitNewInstall", "Fresh install = 'N'.");
                break;
            }
            System.out.println("\n'" + response + "' is not an option\nPlease type 'Y' or 'N'");
        }
    }

    //####################################################################

    private String solicitBoxToUpdate()
    {
        // Default is D, changed to B when stored settings name a fix box IP that differs from the
        // database IP; silent mode takes that default.
        String defaultValue = "D";
        String response = null;
        String option = null;
        String message
            = "\nPlease type letter of box to liveupdate: (D)atabaseBoxOnly  (R)emoteBoxOnly  (B)othBoxes";

        if (environmentPropertiesExist)
        {
            ConfigUtil configutil = getConfigUtil();

            if (configutil != null)
            {
                EnvironmentProperties environmentProperties = getEnvironmentProperties(configutil);

                if (environmentProperties != null)
                {
                    String fixBoxIP = environmentProperties.getFixBoxIP();

                    if (fixBoxIP != null && !environmentProperties.getDbBoxIP().equals(fixBoxIP))
                    {
                        defaultValue = "B";
                    }
                }
            }
        }

        // Only the first letter counts, case-insensitively: remote, r or R all select the fix box.
        while (true)
        {
            response = queryUser(message, defaultValue);

            if (response.toUpperCase().startsWith("D"))
            {
                option = DATABASE_BOX_ONLY;
                logmsg("solicitBoxToUpdate", "DatabaseBoxOnly selected.");
                break;
            }
            else if (response.toUpperCase().startsWith("R"))
            {
                option = FIX_BOX_ONLY;
                logmsg("solicitBoxToUpdate", "RemoteBoxOnly selected.");
                break;
            }
            else if (response.toUpperCase().startsWith("B"))
            {
                option = BOTH_BOXES;
                logmsg("solicitBoxToUpdate", "BothBoxes selected.");
                break;
            }
            System.out.println("\n'" + response + "' is not an option.");
        }
        return option;
    }

    //####################################################################

    private EnvironmentProperties solicitEnvironmentProperties()
    {
        ConfigUtil configUtil = getConfigUtil();
        EnvironmentProperties environmentProperties = null;

        while (true)
        {
            // Reloaded from the database on each pass, so the settings shown are what is stored.
            environmentProperties = getEnvironmentProperties(configUtil);

            if (environmentProperties == null)
            {
                // Defaults use dbHostname for the database, fix and web hosts; with fix equal to
                // database, remote shutdown and startup are skipped later. After saving, the loop
                // reloads them from the database.
                logmsg("solicitEnvironmentProperties", "WARNING: No existing environment properties found in database. Using defaults!!!");
                System.out.println("\n#####################################################################\n"
                                   + "WARNING: No existing environment properties found in database.  Using Defaults!!!"
                                   + "\n#######################################################################");
                environmentProperties = new EnvironmentProperties();
                environmentProperties.setDbBoxIP(dbHostname);
                environmentProperties.setFixBoxIP(dbHostname);
                environmentProperties.setWebHostName(dbHostname);
                environmentProperties.setBasketserverMemory(EnvironmentProperties.format("384m"));
                environmentProperties.setClientMemory(EnvironmentProperties.format("256m"));
                environmentProperties.setJbossMemory(EnvironmentProperties.format("256m"));
                environmentProperties.setTrademonitorMemory(EnvironmentProperties.format("128m"));
                environmentProperties.setFtpServerFlag("false");
                environmentProperties.setFtpServerURL("");
                environmentProperties.setFtpServerDir("");
                environmentProperties.setDaysToRetainArchive("45");

                try
                {
                    configUtil.saveObject("GLOBAL", ENVIRONMENT_GLOBAL_TYPE, "properties", environmentProperties);
                }
                catch (Throwable ex)
                {
                    ex.printStackTrace();
                    exit("Probem loading environment properties");
                }
                continue;
            }
            else
            {
                // override with the database host supplied by the user
                environmentProperties.setDbBoxIP(dbHostname);
            }
            // The DbBoxIP override is displayed but saved only if the user rejects the settings
            // and enters new fix and web hosts below.
            System.out.println("\nEnvironment Property Settings:");
            System.out.println(environmentProperties.toString());
            // Default Y: silent mode accepts the settings as shown.
            String response = queryUser("\nAre these settings correct? (Y/N)", "Y");

            if (response.toUpperCase().startsWith("Y"))
            {
                break;
            }
            // New values are saved and the loop repeats, reloading and showing the result for
            // another confirmation.
            String fixBoxIP = queryUser("\nRemote (Fix) Box IP: ");
            String webHostname = queryUser("\nWeb Hostname: ");
            environmentProperties.setFixBoxIP(fixBoxIP);
            environmentProperties.setWebHostName(webHostname);

            try
            {
                configUtil.saveObject("GLOBAL", ENVIRONMENT_GLOBAL_TYPE, "properties", environmentProperties);
            }
            catch (Throwable ex)
            {
                ex.printStackTrace();
                exit("Probem loading environment properties");
            }
        }
        return environmentProperties;
    }

    //####################################################################

    private EnvironmentProperties getEnvironmentProperties(ConfigUtil configUtil)
    {
        // Any load failure gives null; callers decide whether that is fatal.
        EnvironmentProperties environmentProperties = null;

        try
        {
            environmentProperties
                = (EnvironmentProperties) configUtil.loadObject("GLOBAL",
                          ENVIRONMENT_GLOBAL_TYPE, "properties");
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            logmsg("getEnvironmentProperties", "Unable to load environment properties from database.");
        }
        return environmentProperties;
    }

    //####################################################################

    private String solicitPassword(String box)
    {
        // Each entry starts a Buzz thread that keeps writing a backspace and a space to the
        // console while readLine blocks, overwriting typed characters; setFinished stops it after
        // Enter.
        String pass1 = null;
        String pass2 = null;

        System.out.println("\n" + box + " password: ");
        Buzz buzz1 = new Buzz();
        Thread t1  = new Thread(buzz1);
        t1.start();

        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            pass1 = br.readLine();
        }
        catch (IOException ioe)
        {
        }
        buzz1.setFinished();
        System.out.println("\nConfirm " + box + " password: ");
        Buzz buzz2 = new Buzz();
        Thread t2  = new Thread(buzz2);
        t2.start();

        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            pass2 = br.readLine();
        }
        catch (IOException ioe)
        {
        }
        buzz2.setFinished();
        System.out.println("");

        // A mismatch returns null and callers loop; identical entries, including two empty ones,
        // are accepted.
        if (pass1.equals(pass2))
        {
            return pass1;
        }
        System.out.println(box + " passwords do not match, try again!");
        return null;
    }

    //####################################################################

    private void solicitDatabaseIP()
    {
        // Starts from db.host in the previous installation's conf/environment.properties; when
        // there is none or the user rejects it, the IP is asked with ignoreSilentMode true, so
        // silent mode still waits for input. A typed value is then offered for confirmation too.
        dbHostname = getPriorInstallationDatabaseIP();
        String yesNo;

        while (true)
        {
            if (dbHostname != null)
            {
                yesNo = queryUser("Database IP is: " + dbHostname + ",  Is this correct? (Y/N)", "Y");

                if (yesNo.toUpperCase().startsWith("Y"))
                {
                    return;
                }
            }
            dbHostname = queryUser("\nDatabase IP: ", "", true);
        }
    }

    //####################################################################

    private String getPriorInstallationDatabaseIP()
    {
        // Null when the installation folder is absent, the file cannot be read, or db.host is not
        // in it.
        File aldavioDir = new File(aldavioPath);

        if (aldavioDir.exists())
        {
            Properties props = new Properties();
            String filename = aldavioDir + File.separator + "conf" + File.separator
                              + "environment.properties";
            InputStream in = null;

            try
            {
                in = new BufferedInputStream(new FileInputStream(filename));
                props.load(in);
                return props.getProperty("db.host");
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return null;
            }
            finally
            {
                try
                {
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (IOException ex)
                {
                }
            }
        }
        return null;
    }

    //####################################################################

    private void performDbBackup(File backupDir, String db)
    {
        // Turns the JDBC URL into a descriptor with makeConnStrFromURL and prefixes each = with a
        // backslash for the exp command line. For example a URL ending in @dbhost:1521:ORCL
        // becomes
        // (description=(address=(protocol=tcp)(host=dbhost)(port=1521))(connect_data=(sid=ORCL)))
        // before escaping.
        String uri = makeConnStrFromURL(databaseProperties.getProperty(db));

        logmsg("performDbBackup", "Making a backup copy of current DB... " + db + "\nURI: " + uri);
        uri = uri.replaceAll("=", "\\\\=");

        // Full export as system with dbPassword into EXPDAT.DMP in backupDir, logging to
        // backupDB.log; a non-zero exit code from exp ends the run before any account is dropped.
        if (!execCmd(new String("exp system/" + dbPassword + "@" + uri + " file="
                                + backupDir.getPath() + File.separator + "EXPDAT.DMP FULL=Y log="
                                + myLogDir + File.separator
                                + "backupDB.log buffer=4000000")))
        {
            exit("Unable to backup database!");
        }
    }

    //####################################################################

    private void waitasecond(int seconds)
    {
        // Seconds become milliseconds; an interrupt re-sets the thread's interrupt flag rather
        // than discarding it.
        try
        {
            Thread.sleep(seconds * 1000);
        }
        catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
        }
    }

    //####################################################################

    public boolean setProperties(String filename)
    {
        InputStream in = null;

        try
        {
            // Each call replaces databaseProperties with a fresh object, so keys from an earlier
            // load do not survive.
            databaseProperties = new Properties();
            in = new BufferedInputStream(new FileInputStream(filename));
            databaseProperties.load(in);
            //UserDB Hostname.
            String userDBstring = databaseProperties.getProperty(USERDB).replaceAll("localhost", dbHostname);
            // Every localhost in the UserDB URL was replaced by dbHostname, so collectUserInput
            // must run first; a missing UserDB key throws on the line above and is reported by the
            // generic catch as a load failure.
            databaseProperties.put(USERDB, userDBstring);
            databaseProperties.put("UserDBUsr", "Aldavio");
            databaseProperties.put("UserDBPwd", dbPassword);

            // Each loaded key is also published as a System property of the same name.
            for (Iterator iter = databaseProperties.keySet().iterator(); iter.hasNext(); )
            {
                String property = (String) iter.next();
                System.setProperty(property, databaseProperties.getProperty(property));
            }
        }
        catch (FileNotFoundException e)
        {
            logger("setProperties", "Properties File not found", e);
            System.err.println("Properties File not found!");
            return false;
        }
        catch (IOException e1)
        {
            logger("setProperties", "Properties File is Invalid", e1);
            System.err.println("Properties File is Invalid!");
            return false;
        }
        catch (Exception e)
        {
            logger("setProperties", "Loading Properties failed!", e);
            System.err.println("Exception: " + e);
            return false;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
            }
        }
        return true;
    } // end setProperties()

    //####################################################################

    public Properties getProperties()
    {
        return databaseProperties;
    }

    //####################################################################

    private boolean delTree(File workingDir)
    {
        // Depth-first: a subfolder's contents go before the subfolder itself, and the first entry
        // that can neither be deleted nor has already vanished stops the walk with false.
        File files[] = workingDir.listFiles();

        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    delTree(files[i]);
                }

                if (!files[i].delete() && files[i].exists()) // recursive delete filesys tree
                {
                    logger("delTree", "Could not delete: " + files[i].getPath());
                    System.err.println("Could not delete: " + files[i].getPath());
                    return false;
                }
            }
        }

        // The folder itself is deleted last and must succeed.
        if (!workingDir.delete())
        {
            logger("delTree", "Could not delete: " + workingDir.getPath());
            System.err.println("Could not delete: " + workingDir.getPath());
            return false;
        }
        return true;
    }

    //####################################################################

    public List findFilesByExt(File workingDir, String ext) // case sensitive!
    {
        // Only direct children whose names end with ext and that are not directories; no
        // recursion. An unreadable or missing folder gives an empty list.
        List fileList = new LinkedList();
        File files[]  = workingDir.listFiles();

        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].getName().endsWith(ext))     // search spec
                {
                    if (!files[i].isDirectory())
                    {
                        fileList.add(files[i]);
                    }
                }
            }
        }
        return fileList;
    }

    //####################################################################

    private void copyFile(String inputPath, String outputPath) throws IOException
    {
        logger("copyFile", inputPath + " -> " + outputPath);

        File inFile    = new File(inputPath);
        File outFile   = new File(outputPath);
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in  = new FileInputStream(inFile);
            out = new FileOutputStream(outFile);
            // Copies in 1 MiB chunks until read returns no more bytes; the output file is created
            // or truncated.
            int bufRW    = (1024 * 1024);
            byte[] b     = new byte[bufRW];
            int byteCntR = 0;
            int byteCntW = 0;

            while ((byteCntR = in.read(b, 0, bufRW)) > 0)
            {
                out.write(b, 0, byteCntR);
                byteCntW+=byteCntR;
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            // Output is closed before input; if closing output throws, input is left unclosed and
            // that exception replaces any earlier one.
            try
            {
                if (out != null)
                {
                    out.close();
                }

                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e1)
            {
                throw e1;
            }
        }
    } // end copyFile()

    //####################################################################

    private void copyFiles(String inputDir, String ext, String outputDir) throws IOException
    {
        // Each matching file keeps its name in outputDir; the first failing copy stops the loop by
        // throwing.
        List fileList = findFilesByExt(new File(inputDir), ext);
        Iterator iter = fileList.iterator();

        while (iter.hasNext()) // case sensitive
        {
            File f = (File) iter.next();
            copyFile(f.getPath(), outputDir + File.separator + f.getName());
        }
    } // end copyFiles()

    //####################################################################

    private boolean deleteFiles(String workingDir, String ext)
    {
        // Stops at the first file that cannot be deleted and returns false, leaving later files in
        // place.
        List fileList = findFilesByExt(new File(workingDir), ext);
        Iterator iter = fileList.iterator();

        while (iter.hasNext()) // search spec
        {
            File f = (File) iter.next();

            if (!f.delete())
            {
                return false;
            }
        }
        return true;
    }

    //####################################################################

    private String getDateName()
    {
        // Sortable timestamp for the log file name, so each run gets its own log unless two start
        // within the same second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        java.util.Date currentTime = new java.util.Date();

        return formatter.format(currentTime);
    }

    //####################################################################

    private String getDate()
    {
        // Timestamp prefix for every log and console message.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        java.util.Date currentTime = new java.util.Date();

        return formatter.format(currentTime);
    }

    //####################################################################

    private Connection DBconnect(String URL, Properties props) throws Throwable
    {
        // Registers a new Oracle driver instance with DriverManager on each call before
        // connecting.
        DriverManager.registerDriver(new OracleDriver());
        return DriverManager.getConnection(URL, props);
    }

    //####################################################################

    private boolean openDBuser()
    {
        // Opens the owner connection on UserDB, and with replication on three more: REPADMIN on
        // UserDB, and the owner and REPADMIN on Rep_TradeDB. All use dbPassword; the first failure
        // returns false with earlier connections left open.
        Properties dbprops = new Properties();
        dbprops.put("user", ALDAVIO_OWNER);
        dbprops.put("password", dbPassword);

        try
        {
            if (myDBconn_user != null)
            {
                myDBconn_user.close();
            }
            myDBconn_user = DBconnect(databaseProperties.getProperty(USERDB), dbprops);
        }
        catch (Throwable ex)
        {
            logger("openDBuser", "Could not connect to DB as user", ex);
            return false;
        }
        // Credentials are cleared and put again before each connect so each connection gets the
        // intended user.
        dbprops.remove("user");
        dbprops.remove("password");

        if ("ON".equals(databaseProperties.getProperty("DB_Replication")))
        {
            dbprops.put("user", "REPADMIN");
            dbprops.put("password", dbPassword);

            try
            {
                if (myDBconn_repa != null)
                {
                    myDBconn_repa.close();
                }
                myDBconn_repa = DBconnect(databaseProperties.getProperty(USERDB), dbprops);
            }
            catch (Throwable ex)
            {
                logger("openDBuser", "Could not connect to DB as repa", ex);
                return false;
            }
            dbprops.put("user", ALDAVIO_OWNER);
            dbprops.put("password", dbPassword);

            try
            {
                if (myrepDBconn_user != null)
                {
                    myrepDBconn_user.close();
                }
                myrepDBconn_user = DBconnect(databaseProperties.getProperty("Rep_TradeDB"), dbprops);
            }
            catch (Throwable ex)
            {
                logger("openDBuser", "Could not connect to DB as user", ex);
                return false;
            }
            dbprops.put("user", "REPADMIN");
            dbprops.put("password", dbPassword);

            try
            {
                if (myrepDBconn_repa != null)
                {
                    myrepDBconn_repa.close();
                }
                myrepDBconn_repa = DBconnect(databaseProperties.getProperty("Rep_TradeDB"), dbprops);
            }
            catch (Throwable ex)
            {
                logger("openDBuser", "Could not connect to DB as user", ex);
                return false;
            }
            dbprops.remove("user");
            dbprops.remove("password");
        }
        return true;
    } // end openDBuser()

    //####################################################################

    private boolean openDBsys()
    {
        // internal_logon=sysdba is the Oracle JDBC property for logging in with SYSDBA privilege,
        // which the password change and grant below require.
        Properties dbprops = new Properties();
        dbprops.put("user", "sys");
        dbprops.put("password", dbPassword);
        dbprops.put("internal_logon", "sysdba");

        try
        {
            if (myDBconn_sys != null)
            {
                myDBconn_sys.close();
            }
            myDBconn_sys = DBconnect(databaseProperties.getProperty(USERDB), dbprops);
        }
        catch (Throwable ex)
        {
            logger("openDBsys", "Could not connect to DB as sys", ex);
            return false;
        }
        Statement stmt = null;

        try
        {
            stmt = myDBconn_sys.createStatement();
            // Resets the system password to dbPassword so exp and imp, which log in as system with
            // dbPassword, can authenticate; the grant lets the owner account query v_$instance.
            stmt.execute("alter user system identified by " + dbPassword);
            stmt.execute("grant select on v_$instance to "
                         + ALDAVIO_OWNER + " with grant option");
        }
        catch (Throwable e)
        {
            logger("openDBsys", "DB error", e);
            return false;
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Throwable e)
            {
            }
        }

        // With replication on, the same password reset is applied on Rep_TradeDB.
        if ("ON".equals(databaseProperties.getProperty("DB_Replication")))
        {
            dbprops.put("user", "sys");
            dbprops.put("password", dbPassword);
            dbprops.put("internal_logon", "sysdba");

            try
            {
                if (myrepDBconn_sys != null)
                {
                    myrepDBconn_sys.close();
                }
                myrepDBconn_sys = DBconnect(databaseProperties.getProperty("Rep_TradeDB"), dbprops);
            }
            catch (Throwable ex)
            {
                logger("openDBsys", "Could not connect to DB as sys", ex);
                return false;
            }
            stmt = null;

            try
            {
                stmt = myrepDBconn_sys.createStatement();
                stmt.execute("alter user system identified by " + dbPassword);
            }
            catch (Throwable e)
            {
                logger("openDBsys", "DB error", e);
                return false;
            }
            finally
            {
                try
                {
                    if (stmt != null)
                    {
                        stmt.close();
                    }
                }
                catch (Throwable e)
                {
                }
            }
        }
        dbprops.remove("user");
        dbprops.remove("password");
        dbprops.remove("internal_logon");
        return true;
    } // end openDBsys()

    //####################################################################

    private void closeDBuser() throws Throwable
    {
        // Closes and nulls the four user-level connections; clearAccounts calls this before
        // killing sessions of those accounts.
        if (myDBconn_user != null)
        {
            myDBconn_user.close();
            myDBconn_user = null;
        }

        if (myDBconn_repa != null)
        {
            myDBconn_repa.close();
            myDBconn_repa = null;
        }

        if (myrepDBconn_user != null)
        {
            myrepDBconn_user.close();
            myrepDBconn_user = null;
        }

        if (myrepDBconn_repa != null)
        {
            myrepDBconn_repa.close();
            myrepDBconn_repa = null;
        }
    }

    //####################################################################

    private void closeDBsys() throws Throwable
    {
        // Closes and nulls both sys connections.
        if (myDBconn_sys != null)
        {
            myDBconn_sys.close();
            myDBconn_sys = null;
        }

        if (myrepDBconn_sys != null)
        {
            myrepDBconn_sys.close();
            myrepDBconn_sys = null;
        }
    }

    //####################################################################

    private boolean execCmd(String cmd)
    {
        Runtime myRuntime            = null;
        java.lang.Process myProcess  = null;
        InputStreamReader tempReader = null;
        BufferedReader input         = null;

        try
        {
            // Runtime.exec splits the single command string on whitespace, so no argument may
            // contain spaces; the descriptors built by makeConnStrFromURL contain none.
            myRuntime  = Runtime.getRuntime();
            myProcess  = myRuntime.exec(cmd);
            tempReader = new InputStreamReader(myProcess.getErrorStream());
            input      = new BufferedReader(tempReader);
            String line       = null;
            StringBuffer temp = new StringBuffer();

            // Reads standard error to its end before waitFor, so the child cannot stall on a full
            // error pipe.
            while ((line = input.readLine()) != null)          // drain Error Stream
            {
                temp.append(line+EOL);
            }
            myProcess.waitFor();

            int exitVal = myProcess.exitValue();

            // Success means exit code 0; a non-zero code or any exception returns false.
            if (exitVal != 0)
            {
                logger("execCmd", "External command returned non-zero exit code: " + exitVal);

                if (line != null)
                {
                    logger("execCmd", line);
                }
                return false;
            }
        }
        catch (Throwable e)
        {
            logger("execCmd", "External exec failed!", e);
            return false;
        }
        finally
        {
            try
            {
                if (input != null)
                {
                    input.close();
                }
                else if (tempReader != null)
                {
                    tempReader.close();
                }
                input      = null;
                tempReader = null;
            }
            catch (Throwable e)
            {
                logger("execCmd", "External exec close failed!", e);
            }

            try
            {
                if (myProcess != null)
                {
                    myProcess.destroy();
                }
                myProcess = null;
            }
            catch (Throwable e)
            {
                logger("execCmd", "External exec destroy failed!", e);
            }
        }
        return true;
    } // end execCmd()

    //####################################################################

    private void clearAccounts(Connection conn) throws Throwable
    {
        CallableStatement callstmt = null;
        Statement stmt = null;
        try
        {
            // Prepared now and executed later: an anonymous PL/SQL block that loops over v$session
            // rows for INDIGO, REPADMIN and ALDAVIO, kills each session immediately through
            // DBMS_SQL, and sleeps three seconds between kills with dbms_lock.sleep.
            callstmt = conn.prepareCall("DECLARE l_cursor INTEGER; l_exec_result INTEGER; BEGIN   "
                                        + "FOR l_session_rec IN (SELECT sid, serial#,username FROM v$session      WHERE username IN ('INDIGO','REPADMIN','ALDAVIO') )  "
                                        + "LOOP     l_cursor := DBMS_SQL.Open_Cursor;     "
                                        + "DBMS_SQL.Parse (l_cursor, 'ALTER SYSTEM KILL SESSION ''' || l_session_rec.sid || ',' "
                                        + "|| l_session_rec.serial# || '''' || ' IMMEDIATE', DBMS_SQL.native);     "
                                        + "l_exec_result := DBMS_SQL.Execute (l_cursor);     "
                                        + "DBMS_SQL.Close_Cursor (l_cursor);     dbms_lock.sleep(3);  END LOOP; END;");
            waitasecond(3);

            stmt = conn.createStatement();

            // These grants and revokes are best-effort: each failure is logged as a warning and
            // the next statement still runs.
            try
            {
                stmt.execute("grant alter system to system");
            }
            catch (Throwable e)
            {
                logmsg("clearAccounts", "WARNING: grant alter system to system", e);
            }
            try
            {
                stmt.execute("grant update on global_name to system");
            }
            catch (Throwable e)
            {
                logmsg("clearAccounts", "WARNING: grant update on global_name to system", e);
            }
            // DBA is revoked before restricted session is enabled because in Oracle that role
            // carries the RESTRICTED SESSION privilege; without it these accounts cannot log back
            // in while their sessions are killed and the users dropped.
            try
            {
                stmt.execute("revoke dba from " + INDIGO_OWNER);
            }
            catch (Throwable e)
            {
                logmsg("clearAccounts", "WARNING: revoke dba from " + INDIGO_OWNER, e);
            }
            try
            {
                stmt.execute("revoke dba from " + ALDAVIO_OWNER);
            }
            catch (Throwable e)
            {
                logmsg("clearAccounts", "WARNING: revoke dba from " + ALDAVIO_OWNER, e);
            }
            stmt.execute("alter system enable restricted session");

            // This program's own user-level connections are closed first, since the kill block
            // would terminate them.
            closeDBuser();
            callstmt.execute();

            try
            {
                Thread.sleep(2000);
            }
            catch (InterruptedException ie)
            {
                logmsg("clearAccounts", "WARNING: exception during Thread.sleep", ie);
            }
            try
            {
                // A failed drop is only a warning, so an account that does not exist does not stop
                // the rebuild.
                stmt.execute("drop user " + INDIGO_OWNER + " CASCADE");
            }
            catch (Throwable e)
            {
                logmsg("clearAccounts", "WARNING: drop user " + INDIGO_OWNER + " CASCADE", e);
            }
            try
            {
                stmt.execute("drop user " + ALDAVIO_OWNER + " CASCADE");
            }
            catch (Throwable e)
            {
                logmsg("clearAccounts", "WARNING: drop user " + ALDAVIO_OWNER + " CASCADE", e);
            }
            // Normal logins are allowed again once both owners are gone; unlike the drops, a
            // failure here ends the method.
            stmt.execute("alter system disable restricted session");

            try
            {
                stmt.execute("drop user repadmin cascade");
            }
            catch (Throwable e)
            {
                logmsg("clearAccounts", "WARNING: drop user repadmin cascade", e);
            }
            // Recreates REPADMIN and the ALDAVIO_OWNER account with dbPassword and DBA rights, and
            // INDIGO_OWNER with only CONNECT plus execute on dbms_lock. Any failure from here
            // propagates to the caller.
            stmt.execute("create user repadmin identified by " + dbPassword + " default tablespace users temporary tablespace temp");
            stmt.execute("grant connect,resource,dba to repadmin");
            stmt.execute("grant create public synonym, drop public synonym to repadmin");
            stmt.execute("create user " + INDIGO_OWNER + " identified by " + INDIGO_OWNER + " default tablespace users temporary tablespace temp");
            stmt.execute("grant connect to " + INDIGO_OWNER);
            stmt.execute("create user " + ALDAVIO_OWNER + " identified by " + dbPassword + " default tablespace users temporary tablespace temp");
            stmt.execute("grant connect,resource,dba to " + ALDAVIO_OWNER);
            stmt.execute("grant execute on sys.dbms_lock to " + INDIGO_OWNER);
            stmt.close();
        }
        finally
        {
            // A failure closing either statement is rethrown and replaces any exception from the
            // body.
            try
            {
                if (callstmt != null)
                {
                    callstmt.close();
                }

                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Throwable e)
            {
                throw e;
            }
        }
    } // end clearAccounts()

    //####################################################################

    private boolean upgradeDB(String URL)
    {
        // Same descriptor and escaping as performDbBackup, applied to the URL of the database
        // being upgraded.
        String uri = makeConnStrFromURL(URL);
        uri = uri.replaceAll("=", "\\\\=");

        // Reopens the sys connection and sets the system password again before running imp.
        if (!openDBsys())
        {
            logmsg("LiveUpdate", "openDBsys false");
            exit("Fatal Error: openDBsys false");
        }

        logmsg("upgradeDB", "Importing new DB structure... " + URL);

        // First imports the new dump from the unpacked folder with ignore=n, so creation errors
        // are not ignored; a non-zero exit from imp fails the upgrade.
        if (!execCommand(uri))
        {
            logmsg("upgradeDB", "New DB import failed!");
            return false;
        }

        // A fresh install keeps only the new schema and skips all old data.
        if (newInstall)
        {
            return true;
        }
        logmsg("upgradeDB", "Loading data from backup copy... (fromuser=aldavio)");

        // Loads rows from the backup export twice, first from ALDAVIO_OWNER and then from
        // INDIGO_OWNER, both into ALDAVIO_OWNER, with ignore=y so objects that already exist do
        // not stop the load.
        if (!execCmd(new String("imp system/" + dbPassword + "@" + uri + " file=" + backupPath
                                + File.separator + "EXPDAT.DMP ignore=y rows=y fromuser="
                                + ALDAVIO_OWNER + " touser=" + ALDAVIO_OWNER + " log="
                                + myLogDir + File.separator + "importOldAldavioDB.log buffer=4000000")))
        {
            logmsg("upgradeDB", "Old DB import failed!");
            return false;
        }
        logmsg("upgradeDB", "Loading data from backup copy... (fromuser=indigo)");

        if (!execCmd(new String("imp system/" + dbPassword + "@" + uri + " file=" + backupPath
                                + File.separator + "EXPDAT.DMP ignore=y rows=y fromuser="
                                + INDIGO_OWNER + " touser=" + ALDAVIO_OWNER + " log=" + myLogDir
                                + File.separator + "importOldIndigoDB.log buffer=4000000")))
        {
            logmsg("upgradeDB", "Old DB import failed!");
            return false;
        }

        // import new procedures
        logmsg("upgradeDB", "Re-importing new procedures...");

        // After the old data is in place, the new dump is imported again with rows=n, applying its
        // object definitions without rows; the alter-passwd-function target runs before it and
        // only warns on failure.
        String command = new String("imp system/" + dbPassword + "@" + uri + " file=" + aldavioPath + File.separator + "EXPDAT.DMP ignore=y rows=n fromuser=" + ALDAVIO_OWNER + " touser=" + ALDAVIO_OWNER + " log=" + myLogDir + File.separator + "reimportNewProcedures.log buffer=4000000");
        if (!runTask("alter-passwd-function", antProperties))
        {
            logmsg("liveupdateDBserver", "WARNGING: Could not set GETPASS");
        }
        if (!execCmd(command))
        {
            logmsg("upgradeDB", "New DB re-import failed!");
            return false;
        }
        return true;
    } // end upgradeDB()

    //####################################################################

    private boolean execCommand(String uri)
    {
        // The logged line shows the dump file and options but not the command with the password.
        String importString = new String("imp system/" + dbPassword + "@" + uri + " file="
                                         + aldavioPath + File.separator + "EXPDAT.DMP ignore=n rows=y fromuser="
                                         + ALDAVIO_OWNER + " touser=" + ALDAVIO_OWNER + " log=" + myLogDir
                                         + File.separator + "importNewDB.log buffer=4000000");
        logmsg("execCommand", "imp file=" + aldavioPath + File.separator
               + "EXPDAT.DMP ignore=n rows=y");
        return execCmd(importString);
    }

    //####################################################################

    private boolean fixPermissions(Connection connection)
    {
        ResultSet rs = null;
        Statement stmt1 = null;
        Statement stmt2 = null;

        try
        {
            logger("fixPermissions", "Creating synonyms, granting permissions..");
            // Two statements: stmt2 walks the query results while stmt1 runs the DDL, because
            // executing another statement on stmt2 would close its open ResultSet.
            stmt1 = connection.createStatement();
            stmt2 = connection.createStatement();
            // Every table with a primary key gets a fresh public synonym. The subquery returns p
            // for tables listed in PROTECTED_TABLES: those get only SELECT for INDIGO, all others
            // SELECT, INSERT, UPDATE and DELETE.
            rs = stmt2.executeQuery("select TABLE_NAME, "
                                    + " (select 'p' from PROTECTED_TABLES where TABLE_NAME = C.TABLE_NAME) from USER_CONSTRAINTS C "
                                    + "where CONSTRAINT_TYPE='P'");
            while (rs.next())
            {
                String tableName = rs.getString(1);
                String protectdFlag = rs.getString(2);

                // Dropping a synonym that does not exist throws, so that error is ignored.
                try
                {
                    stmt1.execute("drop public synonym " + tableName);
                }
                catch (Throwable e)
                {
                }
                stmt1.execute("create public synonym " + tableName + " for " + tableName);

                if (protectdFlag != null && protectdFlag.equals("p"))
                {
                    stmt1.execute("grant select on " + tableName + " to " + INDIGO_OWNER);
                }
                else
                {
                    stmt1.execute("grant select,insert,update,delete on " + tableName + " to " + INDIGO_OWNER);
                }
            }
            // Executing the second query on stmt2 closes the first ResultSet.
            rs = stmt2.executeQuery("select OBJECT_NAME,OBJECT_TYPE,"
                                    + "(select 'p' from PROTECTED_TABLES where TABLE_NAME = OBJECT_NAME) from USER_OBJECTS "
                                    + "where OBJECT_TYPE in ('FUNCTION','PROCEDURE','PACKAGE','VIEW')");
            while (rs.next())
            {
                String objectName = rs.getString(1);
                String objectType = rs.getString(2);
                String protectdFlag = rs.getString(3);

                try
                {
                    stmt1.execute("drop public synonym " + objectName);
                }
                catch (Throwable e)
                {
                }

                // Functions, procedures, packages and views not marked p get a synonym and
                // EXECUTE, or SELECT for views; marked ones lose their public synonym and get no
                // new one.
                if (protectdFlag == null || !protectdFlag.equals("p"))
                {
                    stmt1.execute("create public synonym " + objectName + " for " + objectName);

                    if (objectType.equals("VIEW"))
                    {
                        stmt1.execute("grant select on " + objectName + " to " + INDIGO_OWNER);
                    }
                    else
                    {
                        stmt1.execute("grant execute on " + objectName + " to " + INDIGO_OWNER);
                    }
                }
            }
            stmt2.close();
            stmt1.close();
            return true;
        }
        catch (Throwable e)
        {
            logger("fixPermissions", "DB operation error.", e);
            return false;
        }
    } // end fixPermissions()

    //####################################################################

    private void addTriggers(Connection connection, boolean def) throws Throwable
    {
        CallableStatement callstmt = null;
        Statement stmt = null;

        try
        {
            String inbStr = null;
            String outStr = null;
            String confStr = null;

            // def chooses the key direction. True starts each sequence one above the largest
            // positive key and counts up; false starts one below the smallest negative key and
            // counts down. For example max rpkid 120 gives 121, min rpkid -7 gives -8, and a table
            // with no matching rows gives 1 or -1 through nvl. setupRep passes true for
            // Rep_TradeDB and false for UserDB, so new keys from the two sites fall in disjoint
            // ranges.
            if (def)
            {
                inbStr = new String(" select max(rpkid) into last_inb_rpkid  from" +
                                    " inbound_message_tbl where rpkid>0; execute immediate" +
                                    " 'create sequence inbmtbl_rpkid start with '  || to_char(nvl(last_inb_rpkid,0) + 1) || ' increment by 1 nocache';");
                outStr = new String(" select max(rpkid) into last_outb_rpkid from" +
                                    " outbound_message_tbl where rpkid>0; execute immediate 'create sequence" +
                                    " outbmtbl_rpkid start with '  || to_char(nvl(last_outb_rpkid,0) + 1) || ' increment by" +
                                    " 1 nocache';");
                confStr = new String(" select max(id) into last_config_rpkid from" +
                                     " config where id>0; execute immediate 'create sequence config_rpkid start" +
                                     " with '  || to_char(nvl(last_config_rpkid,0) + 1) || ' increment by 1" +
                                     " nocache';");
            }
            else
            {
                inbStr = new String(" select min(rpkid) into last_inb_rpkid  from" +
                                    " inbound_message_tbl where rpkid<0; execute immediate" +
                                    " 'create sequence inbmtbl_rpkid start with '  || to_char(nvl(last_inb_rpkid,0) - 1) || ' increment by -1 nocache';");
                outStr = new String(" select min(rpkid) into last_outb_rpkid from" +
                                    " outbound_message_tbl where rpkid<0; execute immediate 'create sequence" +
                                    " outbmtbl_rpkid start with '  || to_char(nvl(last_outb_rpkid,0) - 1) || ' increment by" +
                                    " -1 nocache';");
                confStr = new String(" select min(id) into last_config_rpkid from" +
                                     " config where id<0; execute immediate 'create sequence config_rpkid start" +
                                     " with '  || to_char(nvl(last_config_rpkid,0) - 1) || ' increment by -1" +
                                     " nocache';");
            }
            stmt = connection.createStatement();

            // Missing synonyms are ignored silently; missing sequences are logged but also
            // ignored.
            try
            {
                stmt.execute("drop public synonym inbmtbl_rpkid");
            }
            catch (Throwable e)
            {
            }

            try
            {
                stmt.execute("drop public synonym outbmtbl_rpkid");
            }
            catch (Throwable e)
            {
            }

            try
            {
                stmt.execute("drop public synonym config_rpkid");
            }
            catch (Throwable e)
            {
            }

            try
            {
                stmt.execute("drop sequence inbmtbl_rpkid");
            }
            catch (Throwable e)
            {
                logmsg("addTriggers", "Drop inbmtbl_rpkid failed:", e);
            }

            try
            {
                stmt.execute("drop sequence outbmtbl_rpkid");
            }
            catch (Throwable e)
            {
                logmsg("addTriggers", "Drop outbmtbl_rpkid failed:", e);
            }

            try
            {
                stmt.execute("drop sequence config_rpkid");
            }
            catch (Throwable e)
            {
                logmsg("addTriggers", "Drop config_rpkid failed:", e);
            }
            // One anonymous block runs all three max or min lookups and creates the sequences with
            // execute immediate.
            callstmt = connection.prepareCall("declare last_inb_rpkid NUMBER; last_outb_rpkid"
                                              + " NUMBER;last_config_rpkid NUMBER;begin " + inbStr + outStr + confStr + " end;");
            callstmt.execute();

            // Public synonyms and REPADMIN select grants are recreated for the new sequences.
            stmt.execute("create public synonym inbmtbl_rpkid for inbmtbl_rpkid");
            stmt.execute("grant select on inbmtbl_rpkid to REPADMIN");
            stmt.execute("create public synonym outbmtbl_rpkid for outbmtbl_rpkid");
            stmt.execute("grant select on outbmtbl_rpkid to REPADMIN");
            stmt.execute("create public synonym config_rpkid for config_rpkid");
            stmt.execute("grant select on config_rpkid to REPADMIN");

            // Each trigger fills the key from its sequence only when the insert leaves it null, so
            // rows inserted with an explicit key keep it.
            stmt.execute("CREATE or REPLACE TRIGGER TR_inbmtbl_INS  BEFORE INSERT ON"
                         + " inbound_message_tbl FOR EACH ROW WHEN (new.rpkid is NULL) BEGIN"
                         + " SELECT inbmtbl_rpkid.nextval into :new.rpkid from dual; END;");
            stmt.execute("CREATE or REPLACE TRIGGER TR_outbmtbl_INS  BEFORE INSERT ON"
                         + " outbound_message_tbl FOR EACH ROW WHEN (new.rpkid is NULL) BEGIN"
                         + " SELECT outbmtbl_rpkid.nextval into :new.rpkid from dual;  END;");
            stmt.execute("CREATE OR REPLACE TRIGGER TR_CONFIG_INS  BEFORE INSERT ON"
                         + " config FOR EACH ROW WHEN (new.id is NULL) BEGIN SELECT"
                         + " config_rpkid.nextval into :new.id from dual;  END;");
        }
        finally
        {
            try
            {
                if (callstmt != null)
                {
                    callstmt.close();
                }

                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Throwable e)
            {
                throw e;
            }
        }
    } // end addTriggers()

    //####################################################################

    private void compileSchema(Connection connection) throws Throwable
    {
        Statement stmt = null;

        try
        {
            // Each schema is compiled twice in a row; with compile_all FALSE,
            // dbms_utility.compile_schema recompiles only objects that are still invalid.
            stmt = connection.createStatement();
            stmt.execute("begin dbms_utility.compile_schema('ALDAVIO',FALSE); end;");
            stmt.execute("begin dbms_utility.compile_schema('ALDAVIO',FALSE); end;");
            stmt.execute("begin dbms_utility.compile_schema('INDIGO',FALSE); end;");
            stmt.execute("begin dbms_utility.compile_schema('INDIGO',FALSE); end;");
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Throwable e)
            {
                throw e;
            }
        }
    }

    //####################################################################

    private void removeRepB(Connection connection)
    {
        Statement stmt = null;

        try
        {
            stmt = connection.createStatement();

            // A failure destroying the refresh group is logged and the snapshot group is still
            // dropped with its contents, then REPADMIN is unregistered as propagator with a 120
            // second timeout.
            try
            {
                stmt.execute("BEGIN DBMS_REFRESH.DESTROY ( name => '\"REPADMIN\".\"ALDAVIO_REC\"' );" + " END;");
            }
            catch (Throwable e)
            {
                logger("removeRepB", "Removing refresh group failed:", e);
            }
            stmt.execute("BEGIN DBMS_REPCAT.DROP_SNAPSHOT_REPGROUP ( gname  =>" + " '\"REP_ALDAVIO\"', drop_contents  => TRUE ); " + "END;");
            stmt.execute("BEGIN DBMS_DEFER_SYS.UNREGISTER_PROPAGATOR ( username =>" + " 'REPADMIN', timeout  => 120); " + "END;");
        }
        catch (Throwable e)
        {
            // Any later failure is only logged; callers continue to clearAccounts either way.
            logger("removeRepB", "Removing replication site B: error reported.", e);
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Throwable e)
            {
            }
        }
    } // end removeRepB()

    //####################################################################

    private void removeRepA(Connection connection)
    {
        Statement stmt = null;

        try
        {
            stmt = connection.createStatement();

            // Suspending master activity may fail silently; the group is then dropped with
            // drop_contents and all_sites TRUE, so every site known to the group loses it.
            try
            {
                stmt.execute("BEGIN DBMS_REPCAT.SUSPEND_MASTER_ACTIVITY(gname=>" + "'\"REP_ALDAVIO\"'); " + "END;");
            }
            catch (Throwable e)
            {
            }
            stmt.execute("BEGIN DBMS_REPCAT.DROP_MASTER_REPGROUP ( gname => " + "'\"REP_ALDAVIO\"', drop_contents => TRUE, all_sites =>" + " TRUE); " + "END;");
            stmt.execute("BEGIN DBMS_DEFER_SYS.UNREGISTER_PROPAGATOR ( username =>" + " 'REPADMIN', timeout  => 120); " + "END;");
        }
        catch (Throwable e)
        {
            logger("removeRepA", "Removing replication site A: error reported.", e);
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Throwable e)
            {
            }
        }
    } // end removeRepA()

    //####################################################################

    public String makeConnStrFromURL(String URI)
    {
        // Keeps only the text after the last @ and expects host:port:sid; for example
        // jdbc:oracle:thin:@dbhost:1521:ORCL gives host dbhost, port 1521 and sid ORCL. Fewer than
        // three colon-separated parts after the @ throw ArrayIndexOutOfBoundsException.
        URI = URI.substring(URI.lastIndexOf("@") + 1);
        String[] Uris = URI.split(":");
        String hostname = Uris[0];
        String port = Uris[1];
        String db = Uris[2];
        StringBuffer sB =
            new StringBuffer("(description=(address=(protocol=tcp)(host="
                             + hostname + ")(port=" + port + "))(connect_data=(sid="
                             + db + ")))");

        return sB.toString();
    }

    //####################################################################

    private void setupRep() throws Throwable
    {
        Statement stmt1 = null;
        Statement stmt2 = null;
        Statement stmt3 = null;
        Statement stmt4 = null;
        Statement stmt5 = null;
        Statement stmt6 = null;
        // Descriptors for both databases: urlUserA from UserDB and urlUserB from Rep_TradeDB.
        String urlUserA = makeConnStrFromURL(databaseProperties.getProperty(USERDB));
        urlUserA.replaceAll("=", "\\\\=");
        String urlUserB = makeConnStrFromURL(databaseProperties.getProperty("Rep_TradeDB"));
        urlUserB.replaceAll("=", "\\\\=");
        ResultSet rs = null;

        try
        {
            // Statements 1 to 3 are owner, sys and REPADMIN on UserDB; 4 to 6 are the same roles
            // on Rep_TradeDB. Rep_TradeDB becomes the master site PTSA and UserDB the snapshot
            // site PTSB.
            stmt1 = myDBconn_user.createStatement();
            stmt2 = myDBconn_sys.createStatement();
            stmt3 = myDBconn_repa.createStatement();
            stmt4 = myrepDBconn_user.createStatement();
            stmt5 = myrepDBconn_sys.createStatement();
            stmt6 = myrepDBconn_repa.createStatement();
            // The replicated set is every table with a primary key in the Rep_TradeDB owner
            // schema; with none the method returns before any change.
            rs    = stmt4.executeQuery("select table_name from user_constraints where"
                                       + " constraint_type='P'");
            Vector vector = new Vector();

            while (rs.next())
            {
                vector.add(rs.getString(1));
            }
            rs.close();

            Object[] propertyNames = vector.toArray();

            if (propertyNames.length < 1)
            {
                logmsg("setupRep", "No tables suitable for replication!");
                return;
            }

            // for PTSA drop materialized view logs that prevent DB errors
            logmsg("setupRep", "Primary DB setup....");
            stmt4.execute("BEGIN FOR REC IN (select TABLE_NAME from user_tables where"
                          + " TABLE_NAME LIKE 'USLOG$_%%' OR TABLE_NAME LIKE"
                          + " 'MLOG$_%%' OR TABLE_NAME LIKE 'RUPD$_%%')"
                          + " LOOP execute immediate 'drop table '||rec.table_name; END LOOP; END;");
            // Renames the master database's global name to PTSA and commits; the database links
            // and group calls below refer to the sites by these names.
            stmt5.executeUpdate("update global_name set global_name='PTSA'");
            myrepDBconn_sys.commit();

            try
            {
                stmt5.execute("drop public database link PTSB");
            }
            catch (Throwable e)
            {
                logger("setupRep", "Dropping DB link failed:", e);
            }
            logger("setupRep", "PTSA: Creating DB link PTSB..");
            // The PTSB link points at the UserDB descriptor and carries no CONNECT TO clause.
            stmt5.execute("create public database link PTSB using '" + urlUserA + "'");

            // Creating REPADMIN_PTSB fails if it already exists, which is ignored; the ALTER then
            // sets its password to dbPassword in either case. The PTSA link on UserDB logs in as
            // this user.
            try
            {
                stmt5.execute("create user REPADMIN_PTSB identified by " + dbPassword);
            }
            catch (Throwable e)
            {
            }
            stmt5.execute("alter user REPADMIN_PTSB identified by " + dbPassword);
            // REPADMIN_PTSB is registered as snapshot admin proxy and given the privileges listed
            // next.
            stmt5.execute("BEGIN DBMS_REPCAT_ADMIN.GRANT_SNAPADMIN_PROXY"
                          + "(username => '\"REPADMIN_PTSB\"'); END;");
            stmt5.execute("grant alter session to REPADMIN_PTSB");
            stmt5.execute("grant create cluster to REPADMIN_PTSB");
            stmt5.execute("grant create database link to REPADMIN_PTSB");
            stmt5.execute("grant create sequence to REPADMIN_PTSB");
            stmt5.execute("grant create session to REPADMIN_PTSB");
            stmt5.execute("grant create synonym to REPADMIN_PTSB");
            stmt5.execute("grant create table to REPADMIN_PTSB");
            stmt5.execute("grant create view to REPADMIN_PTSB");
            stmt5.execute("grant create procedure to REPADMIN_PTSB");
            stmt5.execute("grant create trigger to REPADMIN_PTSB");
            stmt5.execute("grant unlimited tablespace to REPADMIN_PTSB");
            stmt5.execute("grant create type to REPADMIN_PTSB");
            stmt5.execute("grant execute any procedure to REPADMIN_PTSB");
            stmt5.execute("grant create any trigger to REPADMIN_PTSB");
            stmt5.execute("grant create any procedure to REPADMIN_PTSB");
            stmt5.execute("grant select any table to REPADMIN_PTSB");
            logger("setupRep", "PTSA: Registering REPADMIN..");
            // REPADMIN on the master becomes replication administrator for any schema and
            // registered propagator.
            stmt5.execute("BEGIN DBMS_REPCAT_ADMIN.GRANT_ADMIN_ANY_SCHEMA("
                          + " username => '\"REPADMIN\"' ); END;");
            stmt5.execute("grant comment any table to REPADMIN");
            stmt5.execute("grant lock any table to REPADMIN");
            stmt5.execute("BEGIN DBMS_DEFER_SYS.REGISTER_PROPAGATOR( username"
                          + " => '\"REPADMIN\"' ); END;");
            stmt5.execute("grant execute any procedure to REPADMIN");
            logger("setupRep", "PTSA: Creating mview logs..");

            // For each replicated table: a fresh primary-key materialized view log in SMALLDATA, a
            // public synonym, and full DML for REPADMIN. Drop errors for absent logs or synonyms
            // are ignored.
            for (int i = 0; i < propertyNames.length; i++)
            {
                try
                {
                    stmt4.execute("drop materialized view log on " + propertyNames[i]);
                }
                catch (Throwable e)
                {
                }
                stmt4.execute("create materialized view log on " + propertyNames[i]
                              + " tablespace SMALLDATA with primary key excluding new"
                              + " values");

                try
                {
                    stmt4.execute("drop public synonym " + propertyNames[i]);
                }
                catch (Throwable e)
                {
                }

                stmt4.execute("create public synonym " + propertyNames[i]
                              + " for " + propertyNames[i]);
                stmt4.execute("grant select,update,delete,insert on " + propertyNames[i] + " to REPADMIN");
            }
            logger("setupRep", "PTSA: Creating replication group..");
            // The master group is created and each table added with replication support before
            // triggers and compilation; master activity resumes only after all of that.
            stmt6.execute("BEGIN DBMS_REPCAT.CREATE_MASTER_REPGROUP( gname"
                          + " => '\"REP_ALDAVIO\"', qualifier => '', group_comment"
                          + " => 'Aldavio replication group.'); END;");
            logger("setupRep", "PTSA: Adding and generating objects in the group..");
            int i;

            for (i = 0; i < propertyNames.length; i++)
            {
                stmt6.execute("BEGIN DBMS_REPCAT.CREATE_MASTER_REPOBJECT('ALDAVIO',"
                              + " '" + propertyNames[i] + "', 'TABLE', TRUE, '',"
                              + " '', FALSE, TRUE, '\"REP_ALDAVIO\"'); END;");
                stmt6.execute("BEGIN DBMS_REPCAT.GENERATE_REPLICATION_SUPPORT('ALDAVIO',"
                              + " '" + propertyNames[i] + "', 'TABLE', '', '', TRUE, '',"
                              + " TRUE, TRUE); END;");
            }
            boolean def = true;
            logger("setupRep", "PTSA: Adding triggers..");
            // def true: Rep_TradeDB sequences count upward from the largest positive key.
            addTriggers(myrepDBconn_user, def);
            logger("setupRep", "PTSA: Compiling procedures..");
            compileSchema(myrepDBconn_sys);
            logger("setupRep", "PTSA: Resuming replication master..");
            stmt6.execute("BEGIN DBMS_REPCAT.RESUME_MASTER_ACTIVITY( gname =>"
                          + " '\"REP_ALDAVIO\"' ); " + "END;");

            // for PTSB drop materialized view logs that prevent DB errors

            logmsg("setupRep", "Secondary DB setup....");
            stmt1.execute("BEGIN FOR REC IN (select TABLE_NAME from user_tables"
                          + " where TABLE_NAME LIKE 'USLOG$_%%' OR TABLE_NAME LIKE" + " 'MLOG$_%%' OR TABLE_NAME LIKE 'RUPD$_%%')" + " LOOP execute immediate 'drop table '||rec.table_name;" + " END LOOP; END;");
            // The snapshot database is renamed PTSB and committed before its link to PTSA is
            // created.
            stmt2.executeUpdate("update global_name set global_name='PTSB'");
            myDBconn_sys.commit();

            try
            {
                stmt2.execute("drop public database link PTSA");
            }
            catch (Throwable e)
            {
                logger("setupRep", "Drop db link failed:", e);
            }
            logger("setupRep", "PTSB: Creating DB link PTSA..");
            // This link logs in as repadmin_ptsb with dbPassword at the Rep_TradeDB descriptor;
            // the materialized views below read the master tables through it.
            stmt2.execute("create public database link PTSA connect to"
                          + " repadmin_ptsb identified by " + dbPassword + " using '" +
                          urlUserB + "'");
            logger("setupRep", "PTSB: Registering REPADMIN..");
            stmt2.execute("BEGIN DBMS_REPCAT_ADMIN.GRANT_ADMIN_ANY_SCHEMA("
                          + " username => '\"REPADMIN\"'); END;");
            stmt2.execute("grant comment any table to REPADMIN");
            stmt2.execute("grant lock any table to REPADMIN");
            stmt2.execute("BEGIN DBMS_DEFER_SYS.REGISTER_PROPAGATOR( username"
                          + " => '\"REPADMIN\"'); END;");
            logger("setupRep", "PTSB: Creating mviews..");

            // Each replicated table on UserDB is replaced by an updatable materialized view over
            // the same owner table at PTSA, built immediately and refreshed on demand; the old
            // view or table is dropped first, ignoring errors, so its local rows are discarded.
            for (i = 0; i < propertyNames.length; i++)
            {
                try
                {
                    stmt1.execute("DROP MATERIALIZED VIEW " + propertyNames[i]);
                }
                catch (Throwable e)
                {
                }

                try
                {
                    stmt1.execute("DROP TABLE " + propertyNames[i]);
                }
                catch (Throwable e)
                {
                }
                stmt1.execute("CREATE MATERIALIZED VIEW " + propertyNames[i]
                              + " TABLESPACE SMALLDATA BUILD IMMEDIATE" +
                              " USING INDEX TABLESPACE INDX REFRESH FORCE ON DEMAND" +
                              " FOR UPDATE" + " AS select * from " + ALDAVIO_OWNER
                              + "." + propertyNames[i] + "@" + "PTSA");

                try
                {
                    stmt1.execute("DROP PUBLIC SYNONYM " + propertyNames[i]);
                }
                catch (Throwable e)
                {
                }
                stmt1.execute("create public synonym " + propertyNames[i] + " for " + propertyNames[i]);
                stmt1.execute("grant select,update,delete,insert on " + propertyNames[i] + " to REPADMIN");
            }
            def = false;
            logger("setupRep", "PTSB: Adding triggers..");
            // def false: UserDB sequences count downward from the smallest negative key, keeping
            // its new keys apart from the master's.
            addTriggers(myDBconn_user, def);
            logger("setupRep", "PTSB: Compiling procedures..");
            compileSchema(myDBconn_sys);
            logger("setupRep", "PTSB: Creating replication group..");
            // The snapshot group on PTSB uses PTSA as master with synchronous propagation.
            stmt3.execute("BEGIN DBMS_REPCAT.CREATE_SNAPSHOT_REPGROUP( gname"
                          + " => '\"REP_ALDAVIO\"', master => 'PTSA', propagation_mode" + " => 'SYNCHRONOUS'); " + "END;");
            logger("setupRep", "PTSB: Creating refresh group..");
            // Refresh group whose first run is one day from now and which repeats every three
            // days; push_deferred_rpc TRUE pushes pending changes before each refresh.
            stmt3.execute("BEGIN DBMS_REFRESH.MAKE ( name => 'REPADMIN.ALDAVIO_REC',"
                          + " list => '', next_date => SYSDATE+1, interval => '/*3:days*/"+
                          " sysdate + 3', implicit_destroy => FALSE, rollback_seg =>"
                          + " '', push_deferred_rpc => TRUE, refresh_after_errors => TRUE);"
                          + " END;");

            logger("setupRep", "PTSB: Adding snapshots to the group..");

            for (i = 0; i < propertyNames.length; i++)
            {
                stmt3.execute("BEGIN DBMS_REFRESH.ADD( '\"REPADMIN\".\"ALDAVIO_REC\"'"
                              + ",'ALDAVIO." + propertyNames[i] + "', TRUE); END;");
            }
            logger("setupRep", "PTSB: Generating snapshots in the group..");

            for (i = 0; i < propertyNames.length; i++)
            {
                stmt3.execute("BEGIN DBMS_REPCAT.CREATE_SNAPSHOT_REPOBJECT('ALDAVIO',"
                              + " '" + propertyNames[i] + "', 'SNAPSHOT', '', ''," +
                              "'\"REP_ALDAVIO\"', '', TRUE, TRUE); END;");
            }
            logger("setupRep", "PTSB: Scheduling push to PTSA..");
            // Schedules: PTSB pushes to PTSA every 4/24 of a day, that is every four hours; both
            // sites purge daily; PTSA pushes to PTSB daily. Each first runs one day from now.
            stmt3.execute("BEGIN DBMS_DEFER_SYS.SCHEDULE_PUSH(destination =>" +
                          " 'PTSA', next_date => SYSDATE+1, interval => '/*4hours*/" +
                          " sysdate + 4/24', stop_on_error => FALSE, delay_seconds" +
                          " => 0, parallelism => 0); END;");
            logger("setupRep", "PTSB: Scheduling purge..");
            stmt3.execute("BEGIN DBMS_DEFER_SYS.SCHEDULE_PURGE( next_date =>" +
                          " SYSDATE+1, interval => '/*1Day*/ sysdate + 1', delay_seconds =>" +
                          " 0, rollback_segment => ''); END;");

            logger("setupRep", "PTSA: Scheduling push to PTSB..");
            stmt6.execute("BEGIN DBMS_DEFER_SYS.SCHEDULE_PUSH(destination =>" +
                          " 'PTSB', next_date => SYSDATE+1, interval => '/*1Day*/" +
                          " sysdate + 1', stop_on_error => FALSE, delay_seconds =>" +
                          " 0, parallelism => 0); END;");
            logger("setupRep", "PTSA: Scheduling purge..");
            stmt6.execute("BEGIN DBMS_DEFER_SYS.SCHEDULE_PURGE( next_date =>" +
                          " SYSDATE+1, interval => '/*1Day*/ sysdate + 1', delay_seconds =>" +
                          " 0, rollback_segment => ''); END;");
        }
        catch (Throwable e)
        {
            // Failures are logged and rethrown, so dbUpdate's catch restores the old database.
            logger("setupRep", "Replication setup failed!", e);
            throw e;
        }
        finally
        {
            // Each statement is closed in its own try so one close failure does not leave the
            // others open.
            try
            {
                if (stmt1 != null)
                {
                    stmt1.close();
                }
            }
            catch (Throwable e)
            {
            }

            try
            {
                if (stmt2 != null)
                {
                    stmt2.close();
                }
            }
            catch (Throwable e)
            {
            }

            try
            {
                if (stmt3 != null)
                {
                    stmt3.close();
                }
            }
            catch (Throwable e)
            {
            }

            try
            {
                if (stmt4 != null)
                {
                    stmt4.close();
                }
            }
            catch (Throwable e)
            {
            }

            try
            {
                if (stmt5 != null)
                {
                    stmt5.close();
                }
            }
            catch (Throwable e)
            {
            }

            try
            {
                if (stmt6 != null)
                {
                    stmt6.close();
                }
            }
            catch (Throwable e)
            {
            }
        }
    } // end setupRep()

    //####################################################################

    private void undoLiveUpdate()
    {
        // The restore runs at most once per process.
        if (liveUpdateUndone)
        {
            return;
        }
        liveUpdateUndone = true;
        // The restore import uses the UserDB descriptor, escaped the same way as for the export.
        String uri = makeConnStrFromURL(databaseProperties.getProperty(USERDB));
        uri = uri.replaceAll("=", "\\\\=");
        logmsg("undoLiveUpdate", "ERROR IMPORTING NEW DB");
        logmsg("undoLiveUpdate", "Reverting Back to Old Database.....");

        try
        {
            // With replication on, both sites' replication groups are removed and the Rep_TradeDB
            // accounts cleared before UserDB's; errors are logged and the restore import still
            // runs.
            if ("ON".equals(databaseProperties.getProperty("DB_Replication")))
            {
                logger("undoLiveUpdate", "PTSB: Removing replication support....");
                removeRepB(myDBconn_repa);
                logger("undoLiveUpdate", "PTSA: Removing replication support....");
                removeRepA(myrepDBconn_repa);
                logger("undoLiveUpdate", "PTSA: Clearing Old Account Information...");
                clearAccounts(myrepDBconn_sys);
            }
            logmsg("undoLiveUpdate", "Clearing Old Account Information....");
            clearAccounts(myDBconn_sys);
        }
        catch (Throwable e)
        {
            logmsg("undoLiveUpdate", "Clearing DB failed!", e);
        }
        logmsg("undoLiveUpdate", "Loading old data from backup copy....");

        // Full import of the backup export with ignore=y; a failure is only logged, leaving the
        // database in whatever state it reached.
        if (!execCmd(new String("imp  system/" + dbPassword + "@" + uri + " file=" + backupPath + File.separator + "EXPDAT.DMP ignore=y rows=y full=y log=" + myLogDir + File.separator + "restoreOldDB.log buffer=4000000")))
        {
            logmsg("undoLiveUpdate", "Old DB import failed!");
        }
    }

    //####################################################################

    private void performRenameAldavioDir()
    {
        // name.suffix is set to the backup suffix before the move; performRollbackAldavioDir sets
        // the same key to the failed suffix.
        antProperties.put("name.suffix", BACKUP_SUFFIX + timeSuffix);
        logmsg("performRenameAldavioDir", aldavioPath
               + " will be moved to " + aldavioPath + BACKUP_SUFFIX + timeSuffix);

        // On a failed move the restore target is tried and the run ends either way; the message
        // says whether the restore also failed.
        if (!runTask("move-aldavio-dir", antProperties))
        {
            String errorMsg = "Unable to move " + aldavioPath + " to " + aldavioPath + BACKUP_SUFFIX + timeSuffix + ", check for file lock!";
            boolean rollbackStatus = runTask("restore-aldavio-dir", antProperties);

            boolean rollbackSuccess = true;

            if (rollbackStatus == false)
            {
                rollbackSuccess = false;
            }

            if (rollbackSuccess)
            {
                exit(errorMsg);
            }
            else
            {
                exit(errorMsg + "\n"
                     + aldavioPath + " restoration failed!");
            }
        }
    } // end performRenameAldavioDir()

    //####################################################################

    private void shutdownApplications()
    {
        boolean remoteServerShutdown = false;
        String tempString = null;

        // Non-exiting lookup; environmentPropertiesExist becomes true only when settings load from
        // the database.
        ConfigUtil configUtil = getConfigUtil(false);

        if (configUtil != null)
        {
            EnvironmentProperties environmentProperties = getEnvironmentProperties(configUtil);

            if (environmentProperties != null)
            {
                environmentPropertiesExist = true;
                remoteServerShutdown = performRemoteServerShutdown(environmentProperties);
            }
        }
        logmsg("shutdownApplicationsPrompt", "environmentPropertiesExist: "
               + environmentPropertiesExist);

        // The manual shutdown prompt appears unless both remote servers were stopped
        // automatically.
        if (remoteServerShutdown == false)
        {
            tempString = queryUser("\n######################################################################\n"
                                   + "Please shut down Trademonitor and Basket Server if applicable."
                                   + "\n########################################################################\n"
                                   + "Then press any key to continue...");
        }
        // shutdown-jboss runs with basedir on the current installation folder, then basedir
        // returns to the liveupdate folder for later targets.
        antProperties.put("basedir", aldavioPath);

        if (!runTask("shutdown-jboss", antProperties))
        {
            logmsg("shutdownApplicationsPrompt", "ERROR: jboss auto shutdown failed");
        }
        antProperties.put("basedir", liveUpdateDir.getAbsolutePath());
        performWinEditorShutdown();
        // Waits for input even in silent mode.
        tempString = queryUser("\n######################################################################"
                               + "\nPlease shut down ALL Windows applications (windows explorer, other"
                               + " command windows, etc.)"
                               + "\n########################################################################\n"
                               + "Then press any key to continue...", "", true);
    } // end shutdownApplications()

    //####################################################################

    private boolean performWinEditorShutdown()
    {
        // Default Y: silent mode runs the shutdown-editors target.
        String tempString = queryUser("\nDo you want to perform auto shutdown of notepad, wordpad and editplus on "
                                      + dbHostname + "? (Y/N)", "Y");

        if (tempString.toUpperCase().startsWith("Y"))
        {
            return runTask("shutdown-editors", antProperties);
        }
        return false;
    }

    //####################################################################

    private boolean performRemoteServerShutdown(EnvironmentProperties environmentProperties)
    {
        boolean success = false;
        String fixBoxIP = environmentProperties.getFixBoxIP();

        // Acts only for a separate fix box (non-null IP different from the database IP). bserver
        // is stopped first; if that fails, the tm stop is not attempted and the warning prompt
        // follows.
        if (fixBoxIP != null && !environmentProperties.getDbBoxIP().equals(fixBoxIP))
        {
            String tempString = queryUser("\nDo you want to perform auto shutdown of Basket Server and Trademonitor on "
                                          + fixBoxIP + "? (Y/N)", "Y");

            if (tempString.toUpperCase().startsWith("Y"))
            {
                try
                {
                    if (performServerAction(fixBoxIP, "bserver", "Stop")
                        && performServerAction(fixBoxIP, "tm", "Stop"))
                    {
                        success = true;
                        tempString = queryUser("\n#####################################################################\n"
                                               + "Basket Server and Trademonitor have successfully been shut down."
                                               + "\n#######################################################################\n"
                                               + "Press any key to continue...");
                        return success;
                    }
                }
                catch (Exception ex)
                {
                    // Network or SSL exceptions fall through to the warning prompt and a false
                    // result.
                    ex.printStackTrace();
                }
                tempString = queryUser("\n#####################################################################\n"
                                       + "WARNING: Basket Server and Trademonitor have NOT been shut down."
                                       + "  Please shut down these servers via web page."
                                       + "\n#######################################################################\n"
                                       + "Then press any key to continue...");
            }
        }
        return success;
    } // end performRemoteServerShutdown()

    //####################################################################

    private boolean performRemoteServerStartup(EnvironmentProperties environmentProperties)
    {
        boolean success = false;
        String fixBoxIP = environmentProperties.getFixBoxIP();

        // Same separate-box test as the shutdown; only tm is started.
        if (fixBoxIP != null && !environmentProperties.getDbBoxIP().equals(fixBoxIP))
        {
            String tempString = queryUser("\nDo you want to perform auto startup of Trademonitor on "
                                          + fixBoxIP + "? (Y/N)", "Y");

            if (tempString.toUpperCase().startsWith("Y"))
            {
                try
                {
                    boolean tmUp = performServerAction(fixBoxIP, "tm", "Start");

                    if (tmUp)
                    {
                        success = true;
                        tempString = queryUser("\n#####################################################################\n"
                                               + "Trademonitor has been started. Check log on web page to confirm."
                                               + "\n#######################################################################\n"
                                               + "Press any key to continue...");
                        return success;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                tempString = queryUser("\n#####################################################################\n"
                                       + "WARNING: Trademonitor have NOT been started. Check log on web page."
                                       + "\n#######################################################################\n"
                                       + "Then press any key to continue...");
            }
        }
        return success;
    }

    //####################################################################

    private boolean performServerAction(String fixBoxIP, String application, String buttonText)
        throws NoSuchAlgorithmException, KeyManagementException,
               MalformedURLException, IOException, ProtocolException,
               UnsupportedEncodingException
    {
        // Builds a socket factory from an SSL context initialized with no key managers and the
        // IgnoreSSLCertTrustManager, then sets it on the connection below.
        SSLSocketFactory.getDefault();
        IgnoreSSLCertTrustManager trustManager = new IgnoreSSLCertTrustManager();

        KeyManager[] kmarray = null;
        TrustManager[] tmarray = new TrustManager[] { trustManager };
        SSLContext sslcontext = SSLContext.getInstance("SSL");
        sslcontext.init(kmarray, tmarray, new SecureRandom());
        SSLSocketFactory newfactory = sslcontext.getSocketFactory();

        // application and buttonText become the app and action query parameters, for example
        // app=tm&action=Start.
        URL url = new URL("https://" + fixBoxIP + "/cgi-bin/aldavio.cgi?app="
                          + application + "&action=" + buttonText);

        System.out.println("URL: " + url);

        HttpsURLConnection httpsuc = (HttpsURLConnection) url.openConnection();
        httpsuc.setSSLSocketFactory(newfactory);
        httpsuc.setHostnameVerifier(
            new HostnameVerifier()
            {
                public boolean verify(String s, SSLSession sslsession)
                {
                    return true;
                }
        });
        httpsuc.setUseCaches(false);
        httpsuc.setDoOutput(true);
        // POST with an empty body: the output stream is opened, flushed and closed without
        // writing.
        httpsuc.setRequestMethod("POST");

        OutputStreamWriter out = new OutputStreamWriter(
            new BufferedOutputStream(httpsuc.getOutputStream()), "ASCII");
        out.flush();
        out.close();
        // The whole response is read into a string; the result is true only when it contains IS
        // NOT UP, for both Stop and Start calls.
        String temp = writeToString(httpsuc.getInputStream());

        if (temp != null && temp.indexOf("IS NOT UP") >= 0)
        {
            return true;
        }
        return false;
    } // end performServerAction()

    //####################################################################

    public static String writeToString(InputStream is)
    {
        BufferedInputStream bis = null;
        BufferedWriter bw = null;
        String content = null;

        try
        {
            // Copies the stream one byte at a time, each byte value 0 to 255 becoming the char
            // with that code; an IOException prints the trace and returns null.
            bis = new BufferedInputStream(is);
            StringWriter sw = new StringWriter();
            bw = new BufferedWriter(sw);

            int contentLength = 0;
            int b = 0;
            while ((b = bis.read()) >= 0)
            {
                bw.write(b);
                contentLength++;
            }
            bw.flush();
            return sw.toString();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                bis.close();
            }
            catch (Exception ex)
            {
                ;
            }

            try
            {
                bw.close();
            }
            catch (Exception ex)
            {
                ;
            }
        }
        return null;
    }

    //####################################################################

    private void performRollbackAldavioDir()
    {
        // Two moves: the current, newly unpacked folder is renamed with the .failed.<timeSuffix>
        // suffix, then restore-aldavio-dir brings back the .backup.<timeSuffix> copy. If the first
        // move fails the restore is not attempted.
        antProperties.put("basedir", liveUpdateDir.getAbsolutePath());
        antProperties.put("name.suffix", FAILED_SUFFIX + timeSuffix);

        if (!runTask("move-aldavio-dir", antProperties))
        {
            logmsg("performRollbackAldavioDir", "move-aldavio-dir failed!");
            return;
        }
        antProperties.put("name.suffix", BACKUP_SUFFIX + timeSuffix);

        if (!runTask("restore-aldavio-dir", antProperties))
        {
            logmsg("performRollbackAldavioDir", "problem restoring Aldavio from "
                   + " Aldavio" + BACKUP_SUFFIX + timeSuffix);
        }
    }

    //####################################################################

    private void dbUpdate() throws Exception
    {
        String methodName = "dbUpdate";

        try
        {
            if ("ON".equals(databaseProperties.getProperty("DB_Replication")))
            {
                logmsg(methodName, "DB replication detected.");

                // Replication path. User connections must be open first because removeRepB and
                // removeRepA run as REPADMIN on each site.
                if (!openDBuser())
                {
                    logmsg(methodName, "Opening user DB connections failed!");
                    undoLiveUpdate();
                    throw new Exception("Opening user DB connections failed!");
                }

                logger(methodName, "PTSB: Removing replication support....");
                removeRepB(myDBconn_repa);
                logger(methodName, "PTSA: Removing replication support....");
                removeRepA(myrepDBconn_repa);

                // Accounts are rebuilt on both sites; the upgrade import then targets Rep_TradeDB.
                logger(methodName, "PTSB: Clearing Old Account Information...");
                clearAccounts(myDBconn_sys);
                logger(methodName, "PTSA: Clearing Old Account Information...");
                clearAccounts(myrepDBconn_sys);

                if (!upgradeDB(databaseProperties.getProperty("Rep_TradeDB")))
                {
                    logmsg(methodName, "Upgrading db failed!");
                    undoLiveUpdate();
                    throw new Exception("Upgrading db failed!");
                }

                // The owner accounts were dropped and recreated, so all user connections are
                // reopened before further work.
                if (!openDBuser())
                {
                    logmsg(methodName, "Opening user DB connections failed!");
                    undoLiveUpdate();
                    throw new Exception("Opening user DB connections failed!");
                }
                logmsg(methodName, "Importing new procedures into secondary DB....");
                String connStr = makeConnStrFromURL(databaseProperties.getProperty(USERDB));
                connStr = connStr.replaceAll("=", "\\\\=");

                // Imports definitions only (rows=n) from INDIGO in the new dump into the UserDB
                // owner; failure is only logged.
                if (!execCmd(new String("imp  system/" + dbPassword + "@" + connStr + " file=" + aldavioPath + File.separator + "EXPDAT.DMP ignore=y rows=n fromuser=" + INDIGO_OWNER + " touser=" + ALDAVIO_OWNER + " log=" + myLogDir + File.separator + "importNewDB2.log buffer=4000000")))
                {
                    logmsg(methodName, "Importing procedures into secondary DB failed!");
                }
                // setupRep throws on failure, which reaches the outer catch and triggers the
                // restore.
                setupRep();

                if (!fixPermissions(myrepDBconn_user))
                {
                    logmsg(methodName, "Permissions/synonyms phase failed!");
                    undoLiveUpdate();
                    throw new Exception("Permissions/synonyms phase failed!");
                }

                if (!fixPermissions(myDBconn_user))
                {
                    logmsg(methodName, "Permissions/synonyms phase failed!");
                    undoLiveUpdate();
                    throw new Exception("Permissions/synonyms phase failed!");
                }
            }
            else
            {
                // Single-database path: rebuild accounts, import, reconnect, set permissions, then
                // add upward-counting triggers and recompile.
                logger(methodName, "Clearing Old Account Information...");
                clearAccounts(myDBconn_sys);

                if (!upgradeDB(databaseProperties.getProperty(USERDB)))
                {
                    logmsg(methodName, "Upgrading db failed!");
                    undoLiveUpdate();
                    throw new Exception("Upgrading db failed!");
                }

                if (!openDBuser())
                {
                    logmsg(methodName, "Opening user DB connections failed!");
                    undoLiveUpdate();
                    throw new Exception("Opening user DB connections failed!");
                }

                if (!fixPermissions(myDBconn_user))
                {
                    logmsg(methodName, "Permissions/synonyms phase failed!");
                    undoLiveUpdate();
                    throw new Exception("Permissions/synonyms phase failed!");
                }
                boolean def = true;
                addTriggers(myDBconn_user, def);
                compileSchema(myDBconn_sys);
            } // else
            // PTSPROPERTIES is emptied and given one row holding aldavioPath; errors here are
            // logged but do not undo the upgrade.
            try
            {
                Statement myStmt = myDBconn_user.createStatement();
                myStmt.executeUpdate("DELETE FROM PTSPROPERTIES");
                PreparedStatement insertStmt = myDBconn_user.prepareStatement("INSERT INTO PTSPROPERTIES(PATH) VALUES(?)");
                insertStmt.setString(1, aldavioPath);
                insertStmt.executeUpdate();
                insertStmt.close();
                myDBconn_user.commit();
                myStmt.close();
            }
            catch (Throwable e)
            {
                logger(methodName, "DB error", e);
            }

            logmsg(methodName, "Database Upgrade Successful");
        }
        catch (Throwable e)
        {
            // Any Throwable, including the exceptions thrown above, lands here: undoLiveUpdate
            // runs, a second call being a no-op, and a plain Exception goes to
            // performDatabaseRefresh, which ends the run.
            logger(methodName, "DB upgrade failed due to db errors!", e);
            undoLiveUpdate();
            throw new Exception("DB upgrade failed due to db errors!");
        }
    } // end dbUpdate()

    //####################################################################

    private boolean runTask(String taskName, Properties properties)
    {
        logmsg(getClass().getName(), "running " + taskName);
        // Each call runs one target of liveUpdate.xml in the liveupdate folder, with output routed
        // through LiveUpdateAntListener at verbose level.
        File buildFile = getBuildFile(liveUpdateDir);
        boolean success = false;
        try
        {
            // validateVersion throws when the Ant runtime classes do not match, which counts as
            // failure.
            Diagnostics.validateVersion();
            Vector v = new Vector();
            v.add(taskName);
            AntListener listener = new LiveUpdateAntListener();
            listener.setMessageOutputLevel(Project.MSG_VERBOSE);
            // Success means the AntCall constructor returned without throwing; any Throwable from
            // the build makes the result false.
            AntCall antCall = new AntCall(v, buildFile, properties, listener);
            success = true;
        }
        catch (Throwable ex)
        {
            success = false;
            logmsg(getClass().getName(),
                   "ERROR running " + taskName + ", see log for details.", ex);
        }
        return success;
    } // end runTask()

    //####################################################################

    private void makeLogDir()
    {
        // mkdirs creates liveupdate/logs with any missing parents; its result is not checked, so a
        // failure shows up when initLogger opens the file.
        myLogDir = new String(liveUpdatePath + File.separator + "logs");
        (new File(myLogDir)).mkdirs();
    }

    //####################################################################

    private boolean initLogger()
    {
        makeLogDir();
        myLogFile = new File(myLogDir + File.separator + "liveupdate_"
                             + getDateName() + ".log");
        String path = myLogFile.getAbsolutePath();
        FileWriter fileWriter = null;
        BufferedWriter bufferedFileWriter = null;

        try
        {
            // Opened in append mode, so a run starting in the same second as another continues
            // that log instead of overwriting it.
            fileWriter        = new FileWriter(path, true);
            bufferedFileWriter = new BufferedWriter(fileWriter);
            writer = new PrintWriter(bufferedFileWriter);
            return true;
        }
        catch (Throwable e)
        {
            try
            {
                // Closes only the outermost wrapper that was created, which also closes the ones
                // inside it.
                if (writer != null)
                {
                    writer.close();
                }
                else if (bufferedFileWriter != null)
                {
                    bufferedFileWriter.close();
                }
                else if (fileWriter != null)
                {
                    fileWriter.close();
                }
                bufferedFileWriter = null;
                fileWriter = null;
            }
            catch (IOException ioe)
            {
                return false;
            }
            writer = null;
            System.err.println("Log file init failed!");
            e.printStackTrace();
        }
        return false;
    } // end initLogger()

    //####################################################################

    private void logger_close()
    {
        // After this, writes through the PrintWriter are dropped without an exception because
        // PrintWriter records errors instead of throwing.
        try
        {
            if (writer != null)
            {
                writer.close();
            }
        }
        catch (Exception ex)
        {
        }
    }

    //####################################################################

    public void logger(String routine, String msg, Throwable e)
    {
        // Writes the header line, then the stack trace, then a timestamp line, flushing so the log
        // is current if the process exits.
        logger(routine, msg);
        e.printStackTrace(writer);
        writer.println(getDate() + ".");
        writer.flush();
    }

    //####################################################################

    public void logger(String routine, String msg)
    {
        // Line format: date, then routine@classname, then the message.
        writer.println(getDate() + " " + routine + "@" + classname + " " + msg);
        writer.flush();
    }

    //####################################################################

    public void logmsg(String routine, String msg, Throwable e)
    {
        // The console gets the date and message; the log gets the full entry through logger.
        System.out.println(getDate() + " " + msg);
        logger(routine, msg, e);
    }

    //####################################################################

    public void logmsg(String routine, String msg)
    {
        System.out.println(getDate() + " " + msg);
        logger(routine, msg);
    }

    //####################################################################

    private void displayBannerMessage(String methodName, String beginOrEnding, String boxType, String fixBoxIP)
    {
        // The last parameter is the host shown in the banner; the database step passes dbHostname
        // and the fix box step the fix box IP.
        logmsg(methodName, "\n################################################\n"
               + beginOrEnding + " LiveUpdate on " + boxType + " Box (" + fixBoxIP + ").\n"
               + "################################################");
    }

    //####################################################################

    public void exit()
    {
        exit("Exiting LiveUpdate");
    }

    //####################################################################

    public void exit(String msg)
    {
        // Uses exit code 1, so the failure branch and any pending folder rollback run.
        exit(msg, 1);
    }

    //####################################################################

    public void exit(String msg, int exitCode)
    {
        // The log is closed first; messages from the rollback below still reach the console
        // through logmsg.
        logger_close();

        if (exitCode == 0)
        {
            System.out.println(">>>>>>>>>>>>>>>>>>>>>> S U C C E S S <<<<<<<<<<<<<<<<<<<<<<<<<<");
        }
        else
        {
            if (dbBoxRollbackNeeded)
            {
                System.out.println(">>>>> FAILURE DETECTED - PERFORMING ALDAVIO FOLDER ROLLBACK <<<<<<");
                performRollbackAldavioDir();
            }
            System.out.println(">>>>>>>>>>>>>>>>>>>>>> F A I L U R E <<<<<<<<<<<<<<<<<<<<<<<<<<");
        }
        // Waits for input even in silent mode before the JVM exits.
        String temp = queryUser(msg + "\nPress any key to exit...", "", true);
        // System.exit does not return, so callers can treat exit as the end of the run.
        System.exit(exitCode);
    }

    //####################################################################

    public static void main(String[] args)
    {
        System.out.println("Starting LiveUpdate...");

        // Exactly one argument is required, and the constructor uses it as the installation folder
        // name; the constructor runs everything and ends through exit.
        if (args.length != 1)
        {
            System.out.println("Error - wrong number of arguments: " + COMMAND_HELP);
            System.exit(1);
        }
        new LiveUpdate(args);
    }

    //####################################################################

    private class Buzz implements Runnable
    {
        /**
         * volatile so the value written by setFinished on the main thread is seen by the looping
         * run method.
         */
        volatile boolean finished = false;

        public void run()
        {
            // Writes backspace and space in a loop without pausing until finished is set.
            while (!finished)
            {
                System.out.print("\b ");
            }
        }

        public void setFinished()
        {
            finished = true;
        }
    } // end Buzz

    //####################################################################

    class LiveUpdateAntListener extends AntListener
    {
        /**
         * Ant messages of any priority go to both console and log through logmsg; the stream and
         * priority arguments are not used.
         */
        protected void printMessage(String message, PrintStream stream, int priority)
        {
            logmsg("LiveUpdateAntListener", message);
        }

        protected void log(String message)
        {
            logmsg("LiveUpdateAntListener", message);
        }
    }
}
