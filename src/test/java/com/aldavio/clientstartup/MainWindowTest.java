package com.aldavio.clientstartup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.basketserver.ServerStartupProcess;
import com.brirador.main.ClientStartupProcess;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.BasicTableModel;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.testfeed.RandomQuoteFeed;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.Log;
import com.brirador.utils.db.SessionFactory;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.DBTradingSource;
import com.brirador.zclasses.PlsqlCallDriver;
import com.brirador.zclasses.UserProfile;
import com.aldavio.utils.gui.SessionTimeoutManager;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Permission;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.junit.jupiter.api.Timeout;

/**
 * The main window behind the licence check: trader1 logs in as at the client start, the steps of
 * ClientStartupProcess.startup after its licence check run with the test quote feed, and the main
 * window opens with its blotters, the basket blotter showing the basket the basket server loaded
 * from the trade database. trader1's settings are the seed's; the basket server (started behind its
 * own licence check) runs in a class loader of its own, as in a process of its own, on a database
 * server, a JMS broker and RMI ports on loopback. Needs a display (CI runs the tests under Xvfb).
 */
public class MainWindowTest {

	private static Server database;
	private static BrokerService broker;
	/** The port the basket server finds its FIX engine on; a free one unless a test sets it first. */
	public static int fixPort;
	/** Statements a test runs on the user database after the seed, before the basket server starts. */
	public static final List<String> userDbSql = new ArrayList<String>();

	private static int nextPort = 20000 + new java.util.Random().nextInt(10000);

	/**
	 * A free port, each once, below the ephemeral range: the client sockets the start opens before a
	 * server binds its port take theirs from that range and could hold the same number.
	 */
	public static int freePort() throws Exception {
		while (true) {
			try (ServerSocket s = new ServerSocket(nextPort++)) {
				return s.getLocalPort();
			} catch (java.net.BindException taken) {
			}
		}
	}

	@BeforeAll
	@Timeout(60)
	public static void servers() throws Throwable {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
		// the basket server installs an RMISecurityManager when the JVM has none
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}
		});
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java,com.brirador,com.aldavio");
		System.setProperty("java.util.prefs.userRoot", "target/prefs");
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");

		int dbPort = freePort();
		database = Server.createTcpServer("-tcpPort", "" + dbPort, "-ifNotExists").start();
		String userDb = "h2:tcp://127.0.0.1:" + dbPort + "/mem:mw_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";
		String tradeDb = "jdbc:h2:tcp://127.0.0.1:" + dbPort + "/mem:mw_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";
		int jmsPort = freePort();
		int rmiPort = freePort();
		try (Connection con = DriverManager.getConnection("jdbc:" + userDb, "brirador", "brirador");
				Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
			st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
			// the seeded settings, pointed at this test's database, broker, ports and folder
			String[][] moves = {
				{"jdbc:plsql:h2:tcp://127.0.0.1:9092/userdb;MODE=Oracle", PlsqlCallDriver.URL_PREFIX + userDb},
				{"jdbc:h2:tcp://127.0.0.1:9092/tradedb;MODE=Oracle", tradeDb},
				{"tcp://127.0.0.1:61616", "tcp://127.0.0.1:" + jmsPort},
				{"\"2150\"", "\"" + rmiPort + "\""},
				{"\"2151\"", "\"" + freePort() + "\""},
				{"\"2152\"", "\"" + freePort() + "\""},
				{"\"2153\"", "\"" + freePort() + "\""},
				{"\"7200\"", "\"" + (fixPort != 0 ? fixPort : freePort()) + "\""},
				{"key=\"Root\" value=\".\"", "key=\"Root\" value=\"target/mainwindow\""}};
			try (PreparedStatement ps = con.prepareStatement("UPDATE CONFIG SET DATA = REPLACE(DATA, ?, ?)")) {
				for (String[] m : moves) {
					ps.setString(1, m[0]);
					ps.setString(2, m[1]);
					ps.executeUpdate();
				}
			}
			for (String sql : userDbSql)
				st.execute(sql);
		}
		try (Connection con = DriverManager.getConnection(tradeDb, "brirador", "brirador");
				Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
		}
		new File("target/mainwindow").mkdirs();
		System.setProperty("UserSession", DBIDataSource.class.getName());
		System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
		System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + userDb);
		System.setProperty("UserDBUsr", "brirador");
		System.setProperty("UserDBPwd", "brirador");
		System.setProperty("BasketServer_HOST", "127.0.0.1");
		System.setProperty("BasketServer_PORT", "" + rmiPort);
		System.setProperty("serveruserid", "server");
		System.setProperty("serverpasswd", "server");
		System.setProperty("test.tradedb", tradeDb);

		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setBrokerName("mainwindowtest");
		broker.addConnector("tcp://127.0.0.1:" + jmsPort);
		broker.start();

		runIsolated(BasketServerBehindLicence.class.getName());
	}

	@AfterAll
	public static void stop() throws Exception {
		final MainPTSFrame frame = MainPTSFrame.getInstance();
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
		if (broker != null)
			broker.stop();
		if (database != null)
			database.stop();
		System.setSecurityManager(null);
	}

	/** Runs the named Callable in a class loader of its own over the test's class path. */
	public static Object runIsolated(String className) throws Exception {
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

	/** Runs a private step of the given class's start on the given object. */
	private static Object step(Class<?> type, Object process, String name, String... args) throws Throwable {
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method method = type.getDeclaredMethod(name, types);
		method.setAccessible(true);
		try {
			return method.invoke(process, (Object[]) args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a failed start waits on an error dialog
	void mainWindowOpensWithTheBasketServersBasket() throws Throwable {
		final List<Integer> progress = new ArrayList<Integer>();
		final List<String> messages = new ArrayList<String>();
		ILoginFrame window = new ILoginFrame() {
			public void setStatusMessage(String message) {
				messages.add(message);
			}

			public void setProgress(int p) {
				progress.add(p);
			}

			public void setMinimumProgress(int minimum) {
			}

			public void setMaximumProgress(int maximum) {
			}

			public void displayMessage(String message, String title, int messageType) {
				messages.add(title + ": " + message);
			}

			public void disposeLoginFrame() {
				messages.add("disposed");
			}
		};
		new LoginFrameMediator(new ClientBehindLicence(), window).login("trader1", "trader1", false);
		assertEquals("disposed", messages.get(messages.size() - 1), messages.toString());
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

		MainPTSFrame frame = MainPTSFrame.getInstance();
		BasicTableModel baskets = ((BasicBlotter) frame.getBlotters((short) 1).get(0)).getMasterTableModel();
		long deadline = System.currentTimeMillis() + 30000;
		while (!(frame.isShowing() && baskets.getRowCount() > 0) && System.currentTimeMillis() < deadline)
			Thread.sleep(100);
		assertTrue(frame.isShowing());
		assertEquals(1, baskets.getRowCount());
		assertEquals("BS1", ((Basket) baskets.getObjectAtRow(0)).getID());
		// trader1 has no password management settings: no idle re-login, no Help > Change Password
		assertFalse(ZConnection.getInstance().getUserProfile().isPasswordManagementEnabled());
	}

	/** login(window) with a login window that shows nothing. */
	public static void login() throws Exception {
		login(new ILoginFrame() {
			public void setStatusMessage(String message) {
			}

			public void setProgress(int progress) {
			}

			public void setMinimumProgress(int minimum) {
			}

			public void setMaximumProgress(int maximum) {
			}

			public void displayMessage(String message, String title, int messageType) {
			}

			public void disposeLoginFrame() {
			}
		});
	}

	/** trader1 logs in as at the client start, for tests of the main window's jobs; returns once it shows. */
	public static void login(ILoginFrame window) throws Exception {
		new LoginFrameMediator(new ClientBehindLicence(), window).login("trader1", "trader1", false);
		long deadline = System.currentTimeMillis() + 30000;
		while (!(MainPTSFrame.getInstance() != null && MainPTSFrame.getInstance().isShowing())
				&& System.currentTimeMillis() < deadline)
			Thread.sleep(100);
	}

	/**
	 * The client start of LoginFrameMediator with the steps of ClientStartupProcess.startup before
	 * and after its licence check, without the check itself, and the test quote feed.
	 */
	public static class ClientBehindLicence implements IClientStartupProcess {
		public void startup(String[] hosts, int[] ports, ILoginFrame loginFrame, boolean isDownloadJars,
				URL[] classpath, boolean rmiSslEnabled, boolean locateStart, AuthenticationResult authResult) {
			try {
				List<BasketServerDescriptor> basketServers = new ArrayList<BasketServerDescriptor>();
				for (int i = 0; i < hosts.length; i++)
					basketServers.add(new BasketServerDescriptor(hosts[i], ports[i]));
				SessionFactory.initUserSession(basketServers);
				SessionFactory.initLoginSession(basketServers);
				Profile profile = authResult.getUserProfile();
				UserProfile up = new UserProfile();
				up.setUserId(profile.getUserId());
				up.setSubId(profile.getSubId());
				up.setCompId(profile.getCompId());
				up.setSide(profile.isBuySide() ? "" : "S");
				up.setRunMode(profile.getRunMode());
				up.setPasswordManagementEnable(profile.isPasswordManagementEnabled());
				up = SessionFactory.getUserSession().prepareUserProfile(up);
				up.getUserProperties().put("QUOTE_FEED1QADAPTER_NAME", RandomQuoteFeed.class.getName());
				PropertyFile.getInstance().init(up.getUserProperties());
				PropertyFile.getInstance().setIsClient(true);

				// (the licence check is not run)

				ZConnection zconn = ZConnection.getInstance();
				zconn.initialize();
				zconn.initUserProfile(up);
				zconn.setProperties();
				ClientStartupProcess process = new ClientStartupProcess();
				Field loginFrameField = ClientStartupProcess.class.getDeclaredField("loginFrame");
				loginFrameField.setAccessible(true);
				loginFrameField.set(process, loginFrame);
				Class<?> type = ClientStartupProcess.class;
				assertTrue((Boolean) step(type, process, "isValidRootDirectory"));
				step(type, process, "initializeApp");
				DynamicCompiler.setClasspath((URL[]) step(type, process, "obtainClasspath", authResult.getRootDirectory()));
				step(type, process, "setupSystemEventManager");
				step(type, process, "performConnections");
				zconn.initializeQuoteAdapter();
				step(type, process, "startApplication");
				// the idle re-login, started as the client start starts it
				if (zconn.getUserProfile().isPasswordManagementEnabled())
					SessionTimeoutManager.getInstance();
			} catch (Throwable t) {
				throw new AssertionError(t);
			}
		}
	}

	/**
	 * One basket of the server's sub id in the trade database, then ServerStartupProcess's start
	 * before and after its licence checks, without the checks.
	 */
	public static class BasketServerBehindLicence implements Callable<Object> {
		public Object call() throws Exception {
			try {
				Properties props = new Properties();
				props.put("TradeDB", System.getProperty("test.tradedb"));
				props.put("TradeDBUsr", "brirador");
				props.put("TradeDBPwd", "brirador");
				PropertyFile.getInstance().init(props);
				Basket basket = new Basket();
				basket.setID("BS1");
				basket.setSubID("BSERVER");
				basket.setBasketType("1");
				Wave wave = new Wave(basket, "W1");
				wave.setBasketID(basket.getID());
				basket.addWave(wave);
				wave.addTicket(new Ticket(new ZOrder("11=C1|55=IBM|54=1|38=100|40=2|44=10.5|49=BRIRADOR|50=BSERVER"
					+ "|56=EXCH|10000=BRIRADOR.C1"), true));
				new DBTradingSource().saveBasket(basket);

				Constructor<ServerStartupProcess> constructor = ServerStartupProcess.class.getDeclaredConstructor();
				constructor.setAccessible(true);
				ServerStartupProcess process = constructor.newInstance();
				Field singleton = ServerStartupProcess.class.getDeclaredField("singleton");
				singleton.setAccessible(true);
				singleton.set(null, process);
				Class<?> type = ServerStartupProcess.class;
				assertTrue(step(type, process, "validateUserInfo") != null);
				step(type, process, "loadProperties");
				ZConnection zconn = ZConnection.getInstance();
				Field zconnField = type.getDeclaredField("zconn");
				zconnField.setAccessible(true);
				zconnField.set(process, zconn);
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
				step(type, process, "initTelnet");
				step(type, null, "setupTradeMonitorHeartbeatListener");
				step(type, null, "setupSystemHealthStatusListener");
				zconn.startConnInitializeTargets(zconn.getTradeStore().getSharedUsers(up.getSubId()), up.getCompId());
				step(type, process, "initStartApplication");
				return null;
			} catch (Exception e) {
				throw e;
			} catch (Throwable t) {
				throw new Exception(t);
			}
		}
	}
}
