package com.brirador.basketserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.base.Basket;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.main.AlgorithmManager;
import com.brirador.main.MessageServer;
import com.brirador.main.PTSManager;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.SystemHealthMonitor;
import com.brirador.server.TradeMonitorHeartbeatMonitor;
import com.brirador.utils.Cache;
import com.brirador.utils.Log;
import com.brirador.utils.ResurrectUtilTest;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.DBTradingSource;
import com.brirador.zclasses.PlsqlCallDriver;
import com.brirador.zclasses.UserProfile;
import com.javtech.coppelia.middleware.FixEngine;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.security.Permission;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.jms.InvalidDestinationException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;

import org.apache.activemq.broker.BrokerService;
import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The basket server started behind its licence check (the steps after the check, through its own
 * classes, as the seeded user "server" configures them) answers trader1's client side, which reaches
 * it through ClientSideRMIJMSDriver over RMI and JMS: the collections the server loaded from the trade
 * database (its own baskets and its client trader1's), a basket sent to it (answered over JMS) and the unarchived baskets of the database. Server and client each run in a class loader of their
 * own, as in two processes, on a database server, a JMS broker and RMI ports on loopback; a basket
 * waved to EXCH (the FIX engine stand-in and MessageServer) comes back from the trade database as it was.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BasketServerTest {

    private static Server database;
    private static BrokerService broker;
    private static FixEngine engine;
    private static boolean serverStarted;
    private static String out1;
    private static int dbPort, jmsPort, rmiPort, rmiPort2, telnetPort, clientRmiPort;

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeAll
    static void databaseAndBroker() throws Throwable {
        // ServerSideJMSRMIDriver installs an RMISecurityManager when the JVM has none.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }
        });
        System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java,com.brirador,com.aldavio");
        System.setProperty("java.util.prefs.userRoot", "target/prefs");

        dbPort = freePort();
        database = Server.createTcpServer("-tcpPort", "" + dbPort, "-ifNotExists").start();
        String userDb = "h2:tcp://127.0.0.1:" + dbPort + "/mem:bs_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";
        String tradeDb = "jdbc:h2:tcp://127.0.0.1:" + dbPort + "/mem:bs_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";
        jmsPort = freePort();
        rmiPort = freePort();
        rmiPort2 = freePort();
        telnetPort = freePort();
        clientRmiPort = freePort();
        // the FIX engine stand-in with the session EXCH, answered by MessageServer
        engine = new FixEngine(new String[] {"EXCH"}, null);
        int fixPort = engine.listenMiddleware(0);
        try (Connection con = DriverManager.getConnection("jdbc:" + userDb, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
            // trader1 a basket server client, as the web's user page keeps it
            st.execute("INSERT INTO SHAREDBASKETUSERS (USERID, SHAREDUSERID) VALUES ('server', 'TRADER1')");
            // trader1's destination EXCH, which takes replaces
            st.execute("INSERT INTO REMOTETABLE (ID, DESTNAME, SUBID, COMPID, EXDESTINATION, ORDERREPLACE) VALUES (1, 'EXCH', '', 'EXCH', '', 'Y')");
            st.execute("INSERT INTO USERXREMOTETABLE (USERID, REMOTEID) VALUES ('trader1', 1)");
            // the seeded settings, pointed at this test's database, broker and ports
            String[][] moves = {
                {"jdbc:plsql:h2:tcp://127.0.0.1:9092/userdb;MODE=Oracle", PlsqlCallDriver.URL_PREFIX + userDb},
                {"jdbc:h2:tcp://127.0.0.1:9092/tradedb;MODE=Oracle", tradeDb},
                {"tcp://127.0.0.1:61616", "tcp://127.0.0.1:" + jmsPort},
                {"\"2150\"", "\"" + rmiPort + "\""},
                {"\"2151\"", "\"" + rmiPort2 + "\""},
                {"\"2152\"", "\"" + clientRmiPort + "\""},
                {"\"2153\"", "\"" + telnetPort + "\""},
                {"\"7200\"", "\"" + fixPort + "\""},
                {"key=\"Root\" value=\".\"", "key=\"Root\" value=\"target/basketserver\""}};
            try (PreparedStatement ps = con.prepareStatement("UPDATE CONFIG SET DATA = REPLACE(DATA, ?, ?)")) {
                for (String[] m : moves) {
                    ps.setString(1, m[0]);
                    ps.setString(2, m[1]);
                    ps.executeUpdate();
                }
            }
        }
        try (Connection con = DriverManager.getConnection(tradeDb, "brirador", "brirador");
             Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
        }
        System.setProperty("UserSession", DBIDataSource.class.getName());
        System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
        System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + userDb);
        System.setProperty("UserDBUsr", "brirador");
        System.setProperty("UserDBPwd", "brirador");
        System.setProperty("test.tradedb", tradeDb);
        System.setProperty("test.jms", "tcp://127.0.0.1:" + jmsPort);

        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setBrokerName("basketservertest");
        broker.addConnector("tcp://127.0.0.1:" + jmsPort);
        broker.start();
        new MessageServer("127.0.0.1", "" + fixPort);
    }

    @AfterAll
    static void stop() throws Exception {
        if (broker != null)
            broker.stop();
        if (database != null)
            database.stop();
        if (engine != null)
            engine.shutdown();
        System.setSecurityManager(null);
    }

    /** Runs the named Callable in a class loader of its own over the test's class path. */
    private static Object runIsolated(String className) throws Exception {
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            urls.add(new File(entry).toURI().toURL());
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        // the JDBC drivers of that loader, as a process of its own finds them
        for (Iterator<Driver> drivers = ServiceLoader.load(Driver.class, loader).iterator(); drivers.hasNext();)
            drivers.next();
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            return ((Callable<?>) loader.loadClass(className).getDeclaredConstructor().newInstance()).call();
        } finally {
            Thread.currentThread().setContextClassLoader(before);
        }
    }

    /** The seeded baskets and the basket server started on them, once for the class. */
    private static void server() throws Exception {
        if (!serverStarted) {
            runIsolated(SeedBaskets.class.getName());
            runIsolated(BasketServerBehindLicence.class.getName());
            serverStarted = true;
        }
    }

    /** trader1's OUT1 waved to EXCH once for the class; gives it as the client saw it then. */
    private static String out1() throws Exception {
        server();
        if (out1 == null)
            out1 = (String) runIsolated(TraderOrders.class.getName());
        return out1;
    }

    @Test
    @Order(1)
    void clientSideCallGetsAnswersFromTheDatabaseThroughTheBasketServer() throws Exception {
        server();
        assertEquals("[BS1, B3] B2 [[B1, TRADER1]]", runIsolated(TraderClient.class.getName()));
    }

    /**
     * trader1's basket OUT1 waved to EXCH, where MessageServer fills up to 1000 shares of an order
     * (AAPL 600 filled, MSFT 2500 partly filled) and fills IBM 3000 once replaced to 2800: the
     * server's load after a restart (a process of its own) hands each ticket back once, as the
     * client saw the basket, its wave and tickets before.
     */
    @Test
    @Order(2)
    void basketComesBackAfterARestartAsItWas() throws Exception {
        String before = out1();
        assertEquals("OUT1 sent 5900 exec 4400\nBRIRADOR.X1 1 IBM 2 2800/2800 leaves 0.0\nBRIRADOR.X2 X2 MSFT 1 2500/1000 leaves 1500.0"
            + "\nBRIRADOR.X3 X3 AAPL 1 600/600 leaves 0.0", before);
        assertEquals(before, runIsolated(RestartedServerLoad.class.getName()));
    }

    /**
     * README "Tools" ResurrectUtil for TRADER1 on the firm's FIX log while trader1's OUT1 holds its replaced and
     * filled IBM order: the load replays the replace through the trade store, and ZOMBIEBASKET is saved.
     */
    @Test
    @Order(3)
    void resurrectUtilRunsOverABasketWithAReplacedOrder(@TempDir Path dir) throws Exception {
        out1();
        Properties trade = new Properties();
        trade.put("TradeDB", System.getProperty("test.tradedb"));
        trade.put("TradeDBUsr", "brirador");
        trade.put("TradeDBPwd", "brirador");
        ResurrectUtilTest.logAndProperties(dir, trade);
        assertTrue(ResurrectUtilTest.resurrect(dir, System.getProperty("UserDB")).contains("saved basket"));
        try (Connection con = DriverManager.getConnection(System.getProperty("test.tradedb"), "brirador", "brirador");
             ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM BASKETTBL WHERE BASKETID = 'ZOMBIEBASKET' AND SUBID = 'TRADER1'")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }

    /**
     * The heartbeat finds the connection lost while a request of trader1's client side is still
     * inside its remote call, which then fails: the request and the heartbeat both go on.
     */
    @Test
    void connectionLostDuringARemoteCallHangsNeitherTheRequestNorTheHeartbeat() throws Exception {
        assertEquals("both ended", runIsolated(LostDuringCall.class.getName()));
    }

    public static class LostDuringCall implements Callable<Object> {
        public Object call() throws Exception {
            try {
                trader1();
                final ClientSideRMIJMSDriver driver = new ClientSideRMIJMSDriver();
                driver.init(new HashMap());
                // what the heartbeat does once its ping fails
                final Thread heartbeat = new Thread(driver::processConnectionError);
                heartbeat.setDaemon(true);
                // the server's end of sendBasket: the connection drops while the call is under way
                driver.remoteServer = (IRemoteServer) Proxy.newProxyInstance(IRemoteServer.class.getClassLoader(),
                    new Class[] {IRemoteServer.class}, (proxy, method, args) -> {
                        heartbeat.start();
                        while (heartbeat.isAlive() && heartbeat.getState() != Thread.State.BLOCKED)
                            Thread.sleep(10);
                        throw new RemoteException("Connection refused");
                    });
                Thread request = new Thread(() -> {
                    try {
                        driver.sendBasket(new Basket());
                    } catch (Throwable t) {
                    }
                });
                request.setDaemon(true);
                request.start();
                request.join(5000);
                heartbeat.join(5000);
                return request.isAlive() || heartbeat.isAlive() ? "deadlocked" : "both ended";
            } catch (Throwable t) {
                throw new Exception(t);
            }
        }
    }

    /**
     * The server's clean-up (JMSCleanUp) force-unsubscribes a client that went without unsubscribing:
     * the durable subscription the client left is removed.
     */
    @Test
    void forceUnsubscribeRemovesTheDurableSubscriptionAClientLeft() throws Exception {
        assertEquals("removed", runIsolated(ForceUnsubscribe.class.getName()));
    }

    public static class ForceUnsubscribe implements Callable<Object> {
        public Object call() throws Exception {
            Properties jndi = new Properties();
            jndi.put("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
            jndi.put("java.naming.provider.url", System.getProperty("test.jms"));
            jndi.put("topic.topic/serverPublishTopic", "serverPublishTopic");
            jndi.put("clientID", "TRADER9");
            InitialContext context = new InitialContext(jndi);
            TopicConnectionFactory factory = (TopicConnectionFactory) context.lookup("ConnectionFactory");
            TopicConnection client = factory.createTopicConnection();
            client.createTopicSession(false, Session.AUTO_ACKNOWLEDGE)
                .createDurableSubscriber((Topic) context.lookup("topic/serverPublishTopic"), "TRADER9", null, true);
            client.close();
            JMSSource.setJndiProperties(jndi);
            JMSSource.setTopicConnectionUserName("TRADER9");
            JMSSource.getInstance().forceUnsubscribe("topic/serverPublishTopic", "TRADER9", true);
            TopicConnection check = factory.createTopicConnection();
            try {
                check.createTopicSession(false, Session.AUTO_ACKNOWLEDGE).unsubscribe("TRADER9");
                return "still there";
            } catch (InvalidDestinationException e) {
                return "removed";
            } finally {
                check.close();
            }
        }
    }

    /**
     * A client start (connectServices) with the security master on (SMF_VERIFY) while its database is
     * down: once the database is up, the security master connects to it.
     */
    @Test
    void securityMasterDownAtTheStartConnectsOnceItsDatabaseIsUp() throws Exception {
        assertEquals(true, runIsolated(SecurityMasterDownAtStart.class.getName()));
    }

    public static class SecurityMasterDownAtStart implements Callable<Object> {
        public Object call() throws Exception {
            int port = freePort();
            String smfDb = "jdbc:h2:tcp://127.0.0.1:" + port + "/mem:bs_smf;MODE=Oracle;DB_CLOSE_DELAY=-1";
            Properties props = new Properties();
            props.put("SMF_VERIFY", "true");
            props.put("SMFDBDriver", "org.h2.Driver");
            props.put("SMFDB", smfDb);
            props.put("SMFDBUsr", "brirador");
            props.put("SMFDBPwd", "brirador");
            props.put("SMF_ReconnectInterval", "100");
            PropertyFile.getInstance().init(props);
            SecurityMaster master = SecurityMaster.getInstance();
            Server smf = Server.createTcpServer("-tcpPort", "" + port, "-ifNotExists").start();
            try (Connection con = DriverManager.getConnection(smfDb, "brirador", "brirador");
                 Statement st = con.createStatement()) {
                st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
                waitFor(master::isConnected);
                return master.isConnected();
            } finally {
                smf.stop();
            }
        }
    }

    /** The basket's figures and each ticket of its waves: ClOrdID, state, order and cum qty, leaves. */
    static String describe(Basket b) {
        StringBuilder sb = new StringBuilder(b.getID() + " sent " + b.getSentShares() + " exec " + b.getExecShares());
        for (Object w : b.getWaves())
            for (Object o : ((Wave) w).getTickets()) {
                Ticket t = (Ticket) o;
                sb.append("\n" + t.getID() + " " + t.getClOrdID() + " " + t.getSymbol() + " " + t.getStatus() + " " + t.getOrderQty() + "/"
                    + t.getCumQty() + " leaves " + t.getLeavesQuantity());
            }
        return sb.toString();
    }

    /** Waits up to 20 seconds for the condition. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.call() && System.currentTimeMillis() < end;)
            Thread.sleep(100);
    }

    /** One archived basket of trader1, one it made before the server's start and one of the server's sub id in the trade database. */
    public static class SeedBaskets implements Callable<Object> {
        public Object call() throws Exception {
            Properties props = new Properties();
            props.put("TradeDB", System.getProperty("test.tradedb"));
            props.put("TradeDBUsr", "brirador");
            props.put("TradeDBPwd", "brirador");
            PropertyFile.getInstance().init(props);
            try {
            DBTradingSource store = new DBTradingSource();
            for (String[] b : new String[][] {{"B1", "TRADER1"}, {"BS1", "BSERVER"}, {"B3", "TRADER1"}}) {
                Basket basket = new Basket();
                basket.setID(b[0]);
                basket.setSubID(b[1]);
                Wave wave = new Wave(basket, "W1");
                wave.setBasketID(basket.getID());
                basket.addWave(wave);
                wave.addTicket(new Ticket(new ZOrder("11=C1|55=IBM|54=1|38=100|40=2|44=10.5|49=BRIRADOR|50="
                    + b[1] + "|56=EXCH|10000=BRIRADOR.C1"), true));
                store.saveBasket(basket);
            }
            store.archiveBasket("TRADER1", new ArrayList<String>(Arrays.asList("B1")), false);
            } catch (Throwable t) {
                throw new Exception(t);
            }
            return null;
        }
    }

    /**
     * ServerStartupProcess's start after its licence check: login of the server user, its
     * properties, the connection, the protocol driver, the JMS subscriber and the data load.
     */
    public static class BasketServerBehindLicence implements Callable<Object> {
        public Object call() throws Exception {
            try {
                UserProfile login = UserProfile.getUserProfile("server");
                assertEquals(true, login.validatePassword("server"));
                PropertyFile.getInstance().init();
                ZConnection zconn = ZConnection.getInstance();
                zconn.setProperties();
                Log.init(PropertyFile.getInstance().getBasketServerLogDir());
                zconn.initialize();
                PropertyFile.getInstance().setIsServer(true);
                String uid = PropertyFile.getInstance().getBasketServerUserID();
                String pwd = PropertyFile.getInstance().getBasketServerPassword();
                zconn.getUserInfo(uid, pwd);
                UserProfile up = zconn.getUserProfile();
                JMSSource.setJndiProperties(PropertyFile.getInstance().getProperties());
                JMSSource.setTopicConnectionUserName(up.getSubId());
                zconn.connectServices(uid, pwd);
                zconn.connectDataBase();
                final ServerStartupProcess process = new ServerStartupProcess();
                final int telnet = PropertyFile.getInstance().getTelnetPort(-1);
                Thread telnetThread = new Thread() {
                    public void run() {
                        process.initTelnet(telnet);
                    }
                };
                telnetThread.setDaemon(true);
                telnetThread.start();
                ServerStartupProcess.setupTradeMonitorHeartbeatListener();
                ServerStartupProcess.setupSystemHealthStatusListener();
                zconn.startConnInitializeTargets(zconn.getTradeStore().getSharedUsers(up.getSubId()), up.getCompId());
                ServerStartupProcess.setupListeners();
                ServerSideConnection.setup();
                ServerSideConnection.getProtocolDriver().startUp();
                String subId = up.getSubId();
                JMSMessageMediator.setProcessCommandListener(new ProcessCommandListener() {
                    public void processCommand(String destination, Object data, Command command) throws Throwable {
                        command.execute();
                    }

                    public void processCommandNotifyFirst(String destination, Object data, Command command) throws Throwable {
                        command.execute();
                    }
                });
                JMSSource.getInstance().createDurableSubscriber(JMSSource.adjustForFiorano("topic/serverPublishTopic"),
                    subId, false, "originator <> '" + subId + "' OR destination = '" + subId + "'", false,
                    JMSMessageMediator.getInstance());
                JMSSource.getInstance().readyToSendAndReceiveMessages();
                TradeMonitorHeartbeatMonitor.getInstance().initTradeMonitorHeartbeat();
                SystemHealthMonitor.getInstance().startSystemHealthMonitor(600000L, "127.0.0.1", false);
                BasketLoader.getInstance().loadData();
                PTSManager.loadAlgorithms();
                AlgorithmManager.loadStartupAlgorithms();
                ServerSideMessageHandler.getInstance().serverStateChanged(true);
                return null;
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new Exception(t);
            }
        }
    }

    /** trader1 logged in as the client's login does: its password checked, its ZConnection set up with its user info. */
    static ZConnection trader1() throws Throwable {
        UserProfile login = UserProfile.getUserProfile("trader1");
        assertEquals(true, login.validatePassword("trader1"));
        PropertyFile.getInstance().init();
        ZConnection zc = ZConnection.getInstance();
        zc.setProperties();
        zc.initialize();
        zc.getUserInfo("trader1", "trader1");
        return zc;
    }

    /** trader1's client side: the basket server connection as the client's ZConnection opens it. */
    public static class TraderClient implements Callable<Object> {
        public Object call() throws Exception {
            try {
                ZConnection zc = trader1();
                zc.connectToBasketServer();
                ClientSideRMIJMSDriver driver = (ClientSideRMIJMSDriver) zc.getClientSideConnection();
                final List<String> loaded = new ArrayList<String>();
                driver.getCollections(new ICollectionSubscriber() {
                    public void objectReceived(Object message) {
                        for (Basket b : (Basket[]) ((InvokeMethodMessage) message).getArguments()[0])
                            loaded.add(b.getID());
                    }
                });
                // a request whose answer comes back over JMS: the server loads and saves the basket
                Basket sent = new Basket();
                sent.setID("B2");
                sent.setSubID("TRADER1");
                Basket answered = driver.sendBasket(sent);
                String answer = loaded + " " + answered.getID() + " "
                    + Arrays.deepToString(driver.getUnarchivedBaskets(false, null));
                driver.disconnect();
                JMSSource.getInstance().dispose(); // as the client's exit ends its JMS connection
                return answer;
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new Exception(t);
            }
        }
    }

    /** trader1 waves OUT1 to EXCH and replaces IBM once filled in part; gives the basket as the client sees it then. */
    public static class TraderOrders implements Callable<Object> {
        public Object call() throws Exception {
            try {
                ZConnection zc = trader1();
                // the console client's start: services (security master, basket server), trade store, destinations, cache, collections
                zc.connectServices();
                zc.connectDataBase();
                zc.startConnInitializeTargets(zc.getUserProfile());
                Cache.initialize();
                zc.getClientSideConnection().getCollections();
                ZOrder[] orders = new ZOrder[3];
                String[][] o = {{"X1", "IBM", "3000"}, {"X2", "MSFT", "2500"}, {"X3", "AAPL", "600"}};
                for (int i = 0; i < 3; i++)
                    orders[i] = new ZOrder("11=" + o[i][0] + "|10000=BRIRADOR." + o[i][0] + "|49=BRIRADOR|50=TRADER1|55=" + o[i][1]
                        + "|54=1|38=" + o[i][2] + "|40=2|44=10.5|21=1|56=EXCH");
                HashMap<String, String> options = new HashMap<String, String>();
                options.put("newbasketid", "OUT1");
                Basket.executeOrders(orders, null, null, null, null, options);
                final Basket basket = ZConnection.getBasketStore().get("OUT1");
                waitFor(() -> basket.getExecShares() == 2600);
                ReplaceData replace = new ReplaceData("2", 24, 10.5);
                replace.setOrderQty(2800);
                ((Wave) basket.getWaves().get(0)).getTicket("BRIRADOR.X1").replace(replace);
                waitFor(() -> basket.getExecShares() == 4400);
                String seen = describe(basket);
                zc.getClientSideConnection().disconnect();
                return seen;
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new Exception(t);
            }
        }
    }

    /** The basket server's load (BasketLoader) of trader1's baskets in a process started after the last one. */
    public static class RestartedServerLoad implements Callable<Object> {
        public Object call() throws Exception {
            Properties props = new Properties();
            props.put("TradeDB", System.getProperty("test.tradedb"));
            props.put("TradeDBUsr", "brirador");
            props.put("TradeDBPwd", "brirador");
            PropertyFile.getInstance().init(props);
            try {
                ZConnection zc = ZConnection.getInstance();
                zc.connectDataBase();
                for (Object b : (Vector) zc.getTradeStore().getAllBaskets("TRADER1").get("baskets"))
                    if ("OUT1".equals(((Basket) b).getID()))
                        return describe((Basket) b);
            } catch (Throwable t) {
                throw new Exception(t);
            }
            return null;
        }
    }
}
