/*
 * Tests the trade monitor end to end. Setup runs once for the class: it starts an H2 TCP server
 * holding in-memory user and trade databases, runs the schema and seed scripts, and rewrites the
 * seeded configuration so it points at this test's database, broker and ports. It then sets the
 * system properties the isolated code reads and starts an embedded ActiveMQ broker. The test runs
 * the monitor and then a JMS SQL writer, each in a fresh URLClassLoader, so they share JVM-wide
 * system properties, DriverManager and RMI but not static state such as the PropertyFile
 * singleton. It checks the monitor over RMI, then polls the trade database for the writer's
 * basket.
 */
package com.brirador.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.brirador.base.Basket;
import com.brirador.base.Wave;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.DBTradingSource;
import com.brirador.zclasses.PlsqlCallDriver;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.Naming;
import java.security.Permission;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.concurrent.Callable;

import org.apache.activemq.broker.BrokerService;
import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The trade monitor, started from its main class's constructor as the seeded user "trademonitor"
 * configures it (JMS_JDBC=SQL): it answers ping and the health map over RMI, and the SQL that a trade
 * store writes to topic/sqlTopic lands in the trade database. The monitor and the writer each run in
 * a class loader of their own, as in two processes, on loopback.
 */
class TradeMonitorTest {

    private static Server database;
    private static BrokerService broker;
    private static String tradeDb;
    /**
     * Written into the seeded configuration in place of 12021 and used for the RMI lookup.
     */
    private static int tmPort;

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeAll
    static void databaseAndBroker() throws Exception {
        // TMConnection installs an RMISecurityManager when the JVM has none; this one keeps the test
        // JVM's permissions and turns the monitor's System.exit on a failed start into an exception.
        System.setSecurityManager(new SecurityManager() {
            // Left empty, so every permission is granted as if no manager were installed.
            public void checkPermission(Permission perm) {
            }

            // Exit status 0 still goes through; any other status throws in the thread that called
            // exit.
            public void checkExit(int status) {
                if (status != 0)
                    throw new SecurityException("exit " + status);
            }
        });
        // ActiveMQ deserialises object message bodies only from the packages listed here.
        System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java,com.brirador,com.aldavio");
        // Keeps preferences the code writes under target.
        System.setProperty("java.util.prefs.userRoot", "target/prefs");

        int dbPort = freePort();
        // -ifNotExists lets clients create databases over TCP, which the in-memory databases here
        // need on first connect.
        database = Server.createTcpServer("-tcpPort", "" + dbPort, "-ifNotExists").start();
        // The user URL has no jdbc: prefix so it can take either jdbc: or
        // PlsqlCallDriver.URL_PREFIX; DB_CLOSE_DELAY=-1 keeps each in-memory database alive
        // between connections, so the scripts' tables survive until the monitor connects.
        String userDb = "h2:tcp://127.0.0.1:" + dbPort + "/mem:tm_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";
        tradeDb = "jdbc:h2:tcp://127.0.0.1:" + dbPort + "/mem:tm_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";
        int jmsPort = freePort();
        tmPort = freePort();
        try (Connection con = DriverManager.getConnection("jdbc:" + userDb, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
            // the seeded settings, pointed at this test's database, broker and ports
            String[][] moves = {
                {"jdbc:plsql:h2:tcp://127.0.0.1:9092/userdb;MODE=Oracle", PlsqlCallDriver.URL_PREFIX + userDb},
                {"jdbc:h2:tcp://127.0.0.1:9092/tradedb;MODE=Oracle", tradeDb},
                {"tcp://127.0.0.1:61616", "tcp://127.0.0.1:" + jmsPort},
                {"\"12021\"", "\"" + tmPort + "\""},
                {"\"12022\"", "\"" + freePort() + "\""},
                {"key=\"Root\" value=\".\"", "key=\"Root\" value=\"target/trademonitor\""}};
            // REPLACE is plain text replacement over DATA in every CONFIG row, so each seeded
            // literal has to match exactly; a pair that matches nothing changes no row and raises
            // no error.
            try (PreparedStatement ps = con.prepareStatement("UPDATE CONFIG SET DATA = REPLACE(DATA, ?, ?)")) {
                for (String[] m : moves) {
                    ps.setString(1, m[0]);
                    ps.setString(2, m[1]);
                    ps.executeUpdate();
                }
            }
        }
        // The trade schema, where BASKETTBL is later polled.
        try (Connection con = DriverManager.getConnection(tradeDb, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
        }
        // The user-database session class, driver, URL and credentials, followed by the seeded
        // trade monitor login.
        System.setProperty("UserSession", DBIDataSource.class.getName());
        System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + userDb);
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        System.setProperty("tmuserid", "trademonitor");
        System.setProperty("tmpasswd", "trademonitor");
        // These two are read by SqlWriter inside its own loader, which sees the same system
        // properties.
        System.setProperty("test.tradedb", tradeDb);
        System.setProperty("test.jms", "tcp://127.0.0.1:" + jmsPort);

        // In memory only and without JMX, on the port that the rewritten configuration now names.
        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setBrokerName("trademonitortest");
        broker.addConnector("tcp://127.0.0.1:" + jmsPort);
        broker.start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (broker != null)
            broker.stop();
        if (database != null)
            database.stop();
        // Removes the security manager so later test classes do not run under it.
        System.setSecurityManager(null);
    }

    /** Runs the named Callable in a class loader of its own over the test's class path. */
    private static Object runIsolated(String className) throws Exception {
        // Every class path entry becomes a URL, and with the platform loader as parent the
        // application classes are loaded again, with static state of their own.
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            urls.add(new File(entry).toURI().toURL());
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        // the JDBC drivers of that loader, as a process of its own finds them
        for (Iterator<Driver> drivers = ServiceLoader.load(Driver.class, loader).iterator(); drivers.hasNext();)
            drivers.next();
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        // Code that loads classes through the context loader, such as a JNDI factory named in
        // properties, then uses the isolated loader; the finally block restores it even when
        // call() throws.
        Thread.currentThread().setContextClassLoader(loader);
        try {
            // Needs a public no-argument constructor, so the classes passed here are public static
            // nested classes.
            return ((Callable<?>) loader.loadClass(className).getDeclaredConstructor().newInstance()).call();
        } finally {
            Thread.currentThread().setContextClassLoader(before);
        }
    }

    @Test
    void monitorAnswersPingAndSavesTheSqlOfTheTopic() throws Exception {
        // Returns when TradeMonitor's constructor returns; the lookup below expects the RMI server
        // to be bound by then.
        runIsolated(Monitor.class.getName());

        IRemoteTradeMonitor monitor = (IRemoteTradeMonitor) Naming.lookup(
            "rmi://127.0.0.1:" + tmPort + "/AldavioServer_RMIRemoteServer");
        assertEquals(IRemoteTradeMonitor.PING_OK, monitor.ping());
        assertNotNull(monitor.getSystemHealthStatusMessageMap());

        runIsolated(SqlWriter.class.getName());
        String subId = null;
        try (Connection con = DriverManager.getConnection(tradeDb, "brirador", "brirador");
             Statement st = con.createStatement()) {
            // At most 100 tries 100 ms apart, about 10 seconds, since the SQL reaches the database
            // only after passing through the topic.
            for (int i = 0; i < 100 && subId == null; i++) {
                ResultSet rs = st.executeQuery("SELECT SUBID FROM BASKETTBL WHERE BASKETID = 'TM1'");
                if (rs.next())
                    subId = rs.getString(1);
                else
                    Thread.sleep(100);
            }
        }
        // TRADER1 is the sub ID SqlWriter set on basket TM1.
        assertEquals("TRADER1", subId);
    }

    /** The trade monitor's start (it has no licence check). */
    public static class Monitor implements Callable<Object> {
        public Object call() {
            // Only constructed; the test reaches the monitor through RMI afterwards.
            new TradeMonitor();
            return null;
        }
    }

    /** A trade store writing through JMS (JMS_JDBC=SQL), as a basket server or client so set does. */
    public static class SqlWriter implements Callable<Object> {
        public Object call() throws Exception {
            Properties props = new Properties();
            props.put("TradeDB", System.getProperty("test.tradedb"));
            props.put("TradeDBUsr", "brirador");
            props.put("TradeDBPwd", "brirador");
            props.put("JMS_JDBC", "SQL");
            props.put("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
            props.put("java.naming.provider.url", System.getProperty("test.jms"));
            // ActiveMQInitialContextFactory maps a topic.<name> property to a JNDI topic, so
            // topic/sqlTopic resolves to the physical topic sqlTopic.
            props.put("topic.topic/sqlTopic", "sqlTopic");
            PropertyFile.getInstance().init(props);
            // Set before the store and JMS source are created.
            JMSSource.setTopicConnectionUserName("TRADER1");
            try {
                DBTradingSource store = new DBTradingSource();
                // The store is created before the JMS source is readied, and both are done before
                // the save.
                JMSSource.getInstance().readyToSendAndReceiveMessages();
                // Basket TM1 with sub ID TRADER1 and a single wave W1 that carries the basket's
                // ID.
                Basket basket = new Basket();
                basket.setID("TM1");
                basket.setSubID("TRADER1");
                Wave wave = new Wave(basket, "W1");
                wave.setBasketID(basket.getID());
                basket.addWave(wave);
                store.saveBasket(basket);
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new Exception(t);
            }
            return null;
        }
    }
}
