/*
 * Runs settings tools against one in-memory user database loaded once with the shipped schema, the
 * seed and a shared-basket user. The tools reach that database through the PlsqlCallDriver URL.
 * LicenseUtil uploads a 40000-byte key and reads it back two ways. ConfigUtil stores an
 * environment object, and EnvironmentProperties.main writes it out as a properties file. JMSUtil
 * rewrites a broker state file with a backup. ConfigUtil exports and reimports the tables, keeping
 * a custom column's data. All tests share one database, so rows added in one test stay visible to
 * the others.
 */
package com.brirador.utils.properties;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.zclasses.PlsqlCallDriver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings tools on the user database (shipped schema and seed, in memory): LicenseUtil moves a
 * user's key bytes in and out unchanged; EnvironmentProperties writes the stored environment object
 * as a properties file; JMSUtil rewrites the broker's user file with the shared basket users.
 */
class SettingsToolsTest {

    /**
     * Written without "jdbc:" so it can serve both as a plain H2 URL ("jdbc:" + DB) and behind the
     * PlsqlCallDriver prefix.
     */
    private static final String DB = "h2:mem:settings_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";
    /** as the programs reach it: through the driver that takes the code's PL/SQL calls */
    private static final String URL = PlsqlCallDriver.URL_PREFIX + DB;

    @TempDir
    Path dir;

    /**
     * Runs once for the class; DB_CLOSE_DELAY=-1 keeps the database and its rows for every test.
     */
    @BeforeAll
    static void userDatabase() throws Exception {
        // Points java.util.prefs at target so any preferences written by the tools stay in the
        // build folder.
        System.setProperty("java.util.prefs.userRoot", "target/prefs");
        try (Connection con = DriverManager.getConnection("jdbc:" + DB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
            // The angle brackets in the shared user name check that JMSUtil escapes it as XML.
            st.execute("INSERT INTO SHAREDBASKETUSERS (USERID, SHAREDUSERID) VALUES ('trader1', 'desk<1>')");
        }
    }

    @Test
    void licenceKeyBytesGoUpAndComeBackUnchanged() throws Throwable {
        // 40000 bytes span three 16K chunks (16384, 16384, 7232), so the chunk boundaries are
        // crossed.
        byte[] key = new byte[40000]; // more than one 16K chunk
        for (int i = 0; i < key.length; i++) {
            // The cast wraps: i = 9 gives 279, stored as 23, so the bytes vary across the whole
            // range.
            key[i] = (byte) (i * 31);
        }
        Path in = dir.resolve("key.in");
        Files.write(in, key);

        LicenseUtil util = new LicenseUtil();
        util.setUserDB(URL);
        util.setUserDBUsr("brirador");
        util.setUserDBPwd("brirador");
        // The same key is compared twice, once from the written file and once from the byte array,
        // checking both download paths.
        util.uploadFromFile("trader1", in.toString());
        Path out = dir.resolve("key.out");
        util.downloadToFile("trader1", out.toString());

        assertArrayEquals(key, Files.readAllBytes(out));
        assertArrayEquals(key, util.downloadToByteArray("trader1"));
    }

    @Test
    void environmentObjectBecomesAPropertiesFile() throws Throwable {
        EnvironmentProperties env = new EnvironmentProperties();
        env.setDbBoxIP("127.0.0.1");
        env.setClientMemory("256m");
        env.setJbossMemory("512m");
        env.setTrademonitorMemory("128m");
        env.setBasketserverMemory("384m");
        ConfigUtil configUtil = new ConfigUtil(URL, "brirador", "brirador");
        // Stored under GLOBAL as environment.global of type properties, which main reads back.
        configUtil.saveObject("GLOBAL", "environment.global", "properties", env);

        // main reads the default ConfigUtil, which takes the user database from these settings
        String[] keys = { "UserDB", "UserDBUsr", "UserDBPwd" };
        // The previous values are kept so the finally block can restore or clear them for the
        // later tests.
        String[] before = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            before[i] = System.getProperty(keys[i]);
            // Index 0 is UserDB and gets the driver URL; the user and the password both get
            // brirador.
            System.setProperty(keys[i], i == 0 ? URL : "brirador");
        }
        Path out = dir.resolve("environment.properties");
        try {
            // Drops the cached default ConfigUtil so main builds a new one from the properties
            // just set.
            ConfigUtil.resetDefaultInstance();
            EnvironmentProperties.main(new String[] { out.toString() });
        } finally {
            for (int i = 0; i < keys.length; i++) {
                if (before[i] == null) System.clearProperty(keys[i]); else System.setProperty(keys[i], before[i]);
            }
        }

        Properties written = new Properties();
        written.load(Files.newInputStream(out));
        assertEquals("512m", written.getProperty("jboss.maxmemory"));
        assertEquals("384m", written.getProperty("basketserver.maxmemory"));
        // 45 was set by none of the setters above, yet it still appears in the written file.
        assertEquals("45", written.getProperty("days.to.retain.archive"));
    }

    @Test
    void brokerUserFileListsSharedUsersAndKeepsABackup() throws Throwable {
        // a name relative to the working directory, as given on the command line
        Path folder = Files.createTempDirectory(Path.of("target"), "jmsutil");
        // The rewrite starts from an empty StateManager root.
        Path xml = folder.resolve("state.xml");
        Files.writeString(xml, "<StateManager/>");

        new JMSUtil(URL, "brirador", "brirador").updateXMLFile(xml.toString());

        String text = Files.readString(xml);
        assertTrue(text.contains("<Name>desk&lt;1&gt;</Name>"), text);
        assertTrue(text.contains("<UserName>server</UserName>"), text);
        // There must be exactly one backup, named state.xml.bak. plus a suffix, holding the file
        // as it was before the rewrite.
        File[] backups = folder.toFile().listFiles((d, name) -> name.startsWith("state.xml.bak."));
        assertEquals(1, backups.length);
        assertEquals("<StateManager/>", Files.readString(backups[0].toPath()));
        // The folder sits under target rather than in the TempDir, so it is removed here.
        // Files.delete fails on a folder that is not empty, so the backup and the file go first.
        backups[0].delete();
        Files.delete(xml);
        Files.delete(folder);
    }

    @Test
    void customColumnWithNoRoleComesBackWithItsDataFromABackup() throws Throwable {
        try (Connection con = DriverManager.getConnection("jdbc:" + DB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            // A custom column for TRADER1 given no role column; its DATA is the text that must
            // survive the round trip.
            st.execute("INSERT INTO CUSTOMCOLUMNTBL (COLNAME, COLNO, CUSTOMTYPE, SUBID, CLASSNAME, DATA)"
                    + " VALUES ('Spread', 1, 0, 'TRADER1', 'Spread', 'return 1;')");
        }
        ConfigUtil configUtil = new ConfigUtil(URL, "brirador", "brirador");
        // Exports every table and imports the result back into the same database.
        configUtil.importTables(configUtil.exportTables());

        try (Connection con = DriverManager.getConnection("jdbc:" + DB, "brirador", "brirador");
             Statement st = con.createStatement();
             java.sql.ResultSet rs = st.executeQuery("SELECT DATA FROM CUSTOMCOLUMNTBL WHERE COLNAME = 'Spread'")) {
            // The row exists again after the import and still carries its DATA.
            assertTrue(rs.next());
            assertEquals("return 1;", rs.getString(1));
        }
    }
}
