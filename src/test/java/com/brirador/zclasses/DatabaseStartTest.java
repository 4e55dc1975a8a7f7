/*
 * Runs db/start.sh as a separate process on a temporary folder and a free port, then talks to the
 * H2 server it starts over TCP. A value in the seeded CONFIG row is changed, the server is stopped
 * and started again, and the row is read back. Last, a connection to a database name the server
 * lacks must fail. The finally block stops the server even when an assertion fails.
 */
package com.brirador.zclasses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aldavio.clientstartup.MainWindowTest;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shared database of db/start.sh, on a port and folder of its own: a setting changed in a seeded
 * row is still there after the next start; a database the server doesn't hold is refused, not made.
 */
class DatabaseStartTest {

    @Test
    void restartKeepsAChangedSettingAndRefusesUnknownDatabases(@TempDir File dir) throws Throwable {
        int port = MainWindowTest.freePort();
        String userDb = "jdbc:h2:tcp://127.0.0.1:" + port + "/userdb";
        String port7300 = "<entry key=\"PORT\" value=\"7300\"/>";
        try {
            script("start", port, dir);
            try (Connection con = DriverManager.getConnection(userDb, "brirador", "brirador"); Statement st = con.createStatement()) {
                // An update count of 1 only proves row 1 exists, since REPLACE leaves DATA
                // unchanged when the 7200 entry is absent; the read after restart is what shows
                // the 7300 entry was written and kept.
                assertEquals(1, st.executeUpdate("UPDATE CONFIG SET DATA = REPLACE(DATA, '<entry key=\"PORT\" value=\"7200\"/>', '" + port7300 + "') WHERE ID = 1"));
            }
            script("stop", port, dir);
            script("start", port, dir);
            try (Connection con = DriverManager.getConnection(userDb, "brirador", "brirador"); Statement st = con.createStatement();
                 ResultSet rs = st.executeQuery("SELECT DATA FROM CONFIG WHERE ID = 1")) {
                assertTrue(rs.next() && rs.getString(1).contains(port7300));
            }
            // userdbx differs from userdb by one letter, so the connection must be refused rather
            // than create a new empty database.
            assertThrows(SQLException.class,
                () -> DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1:" + port + "/userdbx", "aldavio", "aldavio"));
        } finally {
            script("stop", port, dir);
        }
    }

    private static void script(String command, int port, File dir) throws Exception {
        // The script path is relative, so the working directory must be the project root;
        // inheritIO puts its output in the test log.
        ProcessBuilder pb = new ProcessBuilder("bash", "db/start.sh", command).inheritIO();
        pb.environment().put("DB_PORT", "" + port);
        pb.environment().put("DB_DIR", dir.getPath());
        // waitFor blocks until the script exits; any exit status other than 0 fails with a message
        // naming the command.
        assertEquals(0, pb.start().waitFor(), "db/start.sh " + command);
    }
}
