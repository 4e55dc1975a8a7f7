/*
 * Stand-in for the Oracle thin driver oracle.jdbc.driver.OracleDriver, as the table utilities load it by
 * name and call it (jdbc:oracle:thin:@host:port:sid, a user and a password): here such a URL reaches the
 * project's database, the H2 server at host:port, database sid, in Oracle mode, with the user and
 * password given (H2 checks them). It uses no other class of package oracle.jdbc.driver, since the
 * driver jar seals that package.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:thin:@";

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String[] hostPortSid = url.substring(PREFIX.length()).split(":", 3);
        if (hostPortSid.length != 3)
            throw new SQLException("Not a URL of the form " + PREFIX + "host:port:sid: " + url);
        return new org.h2.Driver().connect("jdbc:h2:tcp://" + hostPortSid[0] + ":" + hostPortSid[1] + "/" + hostPortSid[2]
                + ";MODE=Oracle", info);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
