/*
 * Edits a security through the SecurityMaster singleton and checks that the change reaches the
 * database. An in-memory H2 database gets the shipped user schema and one IBM row. PropertyFile is
 * then pointed at it with SMF_VERIFY on. The master's first lookup loads IBM, so the edit that
 * follows changes a cached security. A separate connection then confirms the stored CUSIP changed
 * and the master is still connected.
 */
package com.brirador.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.base.EditSecurity;
import com.brirador.utils.properties.PropertyFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The security master (SMF_VERIFY) on its table in the shipped user schema, reached through a
 * connection in JDBC's default auto-commit mode.
 */
class SecurityMasterTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory table alive between the setup connection, the master's
     * connection and the final check.
     */
    private static final String SMFDB = "jdbc:h2:mem:utils_securitymaster_smf;MODE=Oracle;DB_CLOSE_DELAY=-1";

    static {
        // H2 refuses commit() in auto-commit mode, as JDBC has it and the Oracle driver does
        System.setProperty("h2.forceAutoCommitOffOnCommit", "true");
    }

    @Test
    void editOfACachedSecurityIsSavedAndLeavesTheConnectionUp() throws Exception {
        try (Connection con = DriverManager.getConnection(SMFDB, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            // Only SYMBOL, CUSIP and TICKSIZE are given; other columns take the schema's defaults.
            st.execute("INSERT INTO SMFTABLE (SYMBOL, CUSIP, TICKSIZE) VALUES ('IBM', '459200101', 100)");
        }
        Properties props = new Properties();
        props.setProperty("SMF_VERIFY", "true");
        props.setProperty("SMFDBDriver", "org.h2.Driver");
        props.setProperty("SMFDB", SMFDB);
        props.setProperty("SMFDBUsr", "brirador");
        props.setProperty("SMFDBPwd", "brirador");
        PropertyFile.getInstance().init(props);
        SecurityMaster master = SecurityMaster.getInstance();
        // This read loads IBM into the master, so the edit below works on a cached entry.
        assertEquals("459200101", master.getSecurity("IBM").getCusip());

        EditSecurity edit = new EditSecurity("IBM");
        edit.setCUSIP("459200200");
        master.editSecurity(edit);

        // The master must still report a connection after the edit, under the commit setting made
        // in the static block.
        assertTrue(master.isConnected());
        // A new connection, separate from the master's, sees only what reached the table, not just
        // the master's cache.
        try (Connection con = DriverManager.getConnection(SMFDB, "brirador", "brirador");
             Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT CUSIP FROM SMFTABLE WHERE SYMBOL = 'IBM'")) {
            assertTrue(rs.next());
            assertEquals("459200200", rs.getString(1));
        }
    }
}
