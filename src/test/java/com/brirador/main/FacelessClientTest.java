/*
 * Runs the console client's constructor by reflection, feeding it typed lines through its static
 * reader and checking what it prints and how it ends. A one-time setup makes every process exit
 * throw an Exit error that carries the status. It also loads the user schema and seed scripts into
 * an in-memory H2 database in Oracle mode, then points the user session, driver and database
 * properties at that database. Each test unwraps the Exit from the InvocationTargetException and
 * expects status 0.
 */
package com.brirador.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.PlsqlCallDriver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The console client's login console on the seeded user database: "l" shows the usage, a blank line
 * asks for user and password, and the login of trader1 stops at the licence check (no key is
 * seeded) with the process ending.
 */
class FacelessClientTest {

    /** Thrown where the program would end the process. */
    static class Exit extends Error {
        /**
         * The code the program asked to exit with; both tests expect 0.
         */
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    @BeforeAll
    static void userDatabase() throws Exception {
        // All permissions are allowed, but any exit becomes a thrown Exit, so the constructor
        // unwinds and the test keeps running.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        System.setProperty("java.util.prefs.userRoot", "target/prefs");
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this setup connection closes,
        // so the client's own connections later see the seeded tables.
        String db = "h2:mem:main_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";
        try (Connection con = DriverManager.getConnection("jdbc:" + db, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            // The seed runs after the schema because it fills tables the schema creates.
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
        }
        System.setProperty("UserSession", DBIDataSource.class.getName());
        System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
        // The H2 URL behind the driver's prefix makes the client reach the seeded database through
        // PlsqlCallDriver.
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + db);
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
    }

    @AfterAll
    static void noSecurityManager() {
        System.setSecurityManager(null);
    }

    @Test
    void consoleLogsInAndStopsAtTheLicenceCheck() throws Exception {
        // as main sets it up, with the typed lines
        FacelessClient.br = new BufferedReader(new StringReader("l\n \ntrader1\ntrader1\n"));
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush, so everything printed before the exit is in the buffer when it is read.
        System.setOut(new PrintStream(console, true));
        Throwable end;
        try {
            Constructor<FacelessClient> start = FacelessClient.class.getDeclaredConstructor(String[].class);
            start.setAccessible(true);
            end = null;
            try {
                // The cast passes the empty array as the single String[] argument; without it,
                // varargs would spread it into zero arguments and the call would not match the
                // constructor.
                start.newInstance((Object) new String[0]);
            } catch (InvocationTargetException e) {
                // The exception thrown inside the constructor, expected to be the Exit.
                end = e.getCause();
            }
        } finally {
            System.setOut(out);
        }
        String text = console.toString();
        // The usage line appears twice in a row at the start, before any prompt.
        assertTrue(text.startsWith(FacelessClient.usageLogin + "\n" + FacelessClient.usageLogin), text);
        // Both prompts are printed without line breaks, so they sit side by side.
        assertTrue(text.contains("username: password: "), text);
        assertTrue(text.contains("<ERROR> License Error: License Expired / NotFound"), text);
        assertInstanceOf(Exit.class, end);
        assertEquals(0, ((Exit) end).status);
    }

    @Test
    void consoleEndsAtTheEndOfItsInput() throws Exception {
        // standard input already at its end, as for a client started in the background
        FacelessClient.br = new BufferedReader(new StringReader("")) {
            // Counts the reads that returned null.
            int ends;

            public String readLine() throws IOException {
                String line = super.readLine();
                // For input "", the first read returns null and sets ends to 1, which is allowed.
                // A second null read sets it to 2 and fails, so a client that keeps reading after
                // the end of input fails the test.
                if (line == null && ++ends > 1)
                    throw new AssertionError("the input is read again after its end");
                return line;
            }
        };
        Constructor<FacelessClient> start = FacelessClient.class.getDeclaredConstructor(String[].class);
        start.setAccessible(true);
        Throwable end = null;
        try {
            start.newInstance((Object) new String[0]);
        } catch (InvocationTargetException e) {
            end = e.getCause();
        }
        assertInstanceOf(Exit.class, end);
        assertEquals(0, ((Exit) end).status);
    }
}
