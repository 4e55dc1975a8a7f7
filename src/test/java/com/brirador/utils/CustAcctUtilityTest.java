package com.brirador.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.h2.tools.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CustAcctUtility run as from its command (in a child JVM, since it ends its JVM when it can't
 * connect) with dbProperties.txt naming a trade database on the H2 server at 127.0.0.1:1521, the port
 * the tool fixes, reached through jdbc:oracle:thin as its own user: the accounts of its input file
 * replace the table's rows.
 */
class CustAcctUtilityTest {

    @TempDir
    Path dir;

    /** Runs the tool in a child JVM in dir on accounts.csv and dbProperties.txt, and gives its output. */
    private String runTool() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                CustAcctUtility.class.getName(), "accounts.csv", "dbProperties.txt")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return Files.readString(dir.resolve("out.txt"));
    }

    @Test
    void accountsOfTheInputFileReplaceTheTable() throws Throwable {
        Server server = Server.createTcpServer("-tcpPort", "1521", "-ifNotExists").start();
        try (Connection con = DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1:1521/mem:custacct_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1",
                "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
            st.execute("INSERT INTO CUSTOMER_ACCOUNT_TBL VALUES ('OLD', 'BRIRADOR', 'C0', 'A0')");
            // the tool's user, as the README creates it
            st.execute("CREATE USER INDIGO PASSWORD 'DB_PASSWORD_PLACEHOLDER'");
            st.execute("GRANT SELECT, INSERT, DELETE ON CUSTOMER_ACCOUNT_TBL TO INDIGO");
            Files.writeString(dir.resolve("dbProperties.txt"), "IP=127.0.0.1\nSID=mem:custacct_tradedb\n");
            Files.writeString(dir.resolve("accounts.csv"), "TRADER1,BRIRADOR,C1,A1\nTRADER1,BRIRADOR,C1,A2\n");

            String out = runTool();
            assertTrue(out.contains("#Records added:2"), out);

            StringBuilder rows = new StringBuilder();
            try (ResultSet rs = st.executeQuery("SELECT SUBID, ACCOUNT FROM CUSTOMER_ACCOUNT_TBL ORDER BY ACCOUNT")) {
                while (rs.next())
                    rows.append(rs.getString(1)).append('/').append(rs.getString(2)).append(' ');
            }
            assertEquals("TRADER1/A1 TRADER1/A2 ", rows.toString());
        } finally {
            server.stop();
        }
    }

    @Test
    void aLineTheTableRefusesIsNotCounted() throws Throwable {
        Server server = Server.createTcpServer("-tcpPort", "1521", "-ifNotExists").start();
        try (Connection con = DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1:1521/mem:custacct_long;MODE=Oracle;DB_CLOSE_DELAY=-1",
                "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
            st.execute("CREATE USER INDIGO PASSWORD 'DB_PASSWORD_PLACEHOLDER'");
            st.execute("GRANT SELECT, INSERT, DELETE ON CUSTOMER_ACCOUNT_TBL TO INDIGO");
            Files.writeString(dir.resolve("dbProperties.txt"), "IP=127.0.0.1\nSID=mem:custacct_long\n");
            // the second account is longer than the column's 64 characters
            Files.writeString(dir.resolve("accounts.csv"), "TRADER1,BRIRADOR,C1,A1\nTRADER1,BRIRADOR,C1," + "A".repeat(65) + "\n");

            String out = runTool();
            assertTrue(out.contains("#Records added:1"), out);
        } finally {
            server.stop();
        }
    }
}
