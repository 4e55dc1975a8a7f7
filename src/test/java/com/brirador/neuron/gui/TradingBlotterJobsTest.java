package com.brirador.neuron.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.aldavio.clientstartup.ILoginFrame;
import com.aldavio.clientstartup.MainWindowTest;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.BasicTableModel;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.menus.MainMenuBar;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBTradingSource;
import com.brirador.zclasses.PlsqlCallDriver;
import com.javtech.coppelia.middleware.FixEngine;
import com.javtech.coppelia.middleware.MiddlewareConfig;
import com.javtech.coppelia.middleware.MiddlewareEvent;
import com.javtech.coppelia.middleware.MiddlewareEventListener;
import com.javtech.coppelia.middleware.MiddlewareInterface;
import com.javtech.coppelia.middleware.MiddlewareInterfaceFactory;
import com.javtech.coppelia.middleware.MiddlewareStringData;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.activemq.broker.BrokerService;
import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The trading blotters of the main window (basket, wave, detail and index blotters, outbound and
 * inbound tickets, staging, activity), each reached as a user reaches it (the View menu, the
 * toolbar, a double-click, a right-click), on one stack as MainWindowTest starts it: the database,
 * the JMS broker, the basket server and the client, both behind their licence checks, and the
 * Javelin engine stand-in with the exchange simulator MessageServer (session EXCH) and a buy-side
 * client CLIENT1 whose orders come in. Input: the baskets BS1, BS2 (its order C3 went out before)
 * and the index basket IX1 in the trade database, fills from the exchange, orders from CLIENT1.
 * The rows are read back from the blotters, the answers from the engine. Needs a display (CI runs
 * the tests under Xvfb).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TradingBlotterJobsTest {

	private static final long WAIT = 20000;

	private static Server database;
	private static BrokerService broker;
	private static FixEngine engine;
	private static com.brirador.main.MessageServer exchange;
	private static String tradeDb;
	/** The buy-side client CLIENT1 at the engine, and the messages it receives. */
	private static MiddlewareInterface buySide;
	private static final List<String> fromExchange = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private static int freePort() throws Exception {
		return MainWindowTest.freePort();
	}

	@BeforeAll
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void stack() throws Throwable {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
		// the basket server installs an RMISecurityManager when the JVM has none
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}
		});
		File base = new File("target/trading-blotter-jobs");
		new File(base, "root").mkdirs();
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java,com.brirador,com.aldavio");
		System.setProperty("java.util.prefs.userRoot", new File(base, "prefs").getPath());
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");

		engine = new FixEngine(new String[] {"EXCH", "CLIENT1"}, "EXCH");
		int fixPort = engine.listenMiddleware(0);
		exchange = new com.brirador.main.MessageServer("127.0.0.1", "" + fixPort);
		// the exchange simulator has its session with BRIRADOR only: CLIENT1's orders are not its
		java.lang.reflect.Field exchangeSide = com.brirador.main.MessageServer.class.getDeclaredField("coppelia_");
		exchangeSide.setAccessible(true);
		MiddlewareInterface exchangeConnection = (MiddlewareInterface) exchangeSide.get(null);
		MiddlewareConfig exchangeConfig = exchangeConnection.getMiddlewareConfig();
		exchangeConfig.SessionIDs = new String[] {"BRIRADOR"};
		exchangeConnection.setMiddlewareConfig(exchangeConfig);
		buySide = MiddlewareInterfaceFactory.getSocketMiddlewareInterface("127.0.0.1", fixPort, "CLIENT1");
		MiddlewareConfig config = buySide.getMiddlewareConfig();
		config.ApplicationMessages = true;
		buySide.setMiddlewareConfig(config);
		buySide.addMiddlewareEventListener(new MiddlewareEventListener() {
			public void onMiddlewareEvent(MiddlewareEvent e) {
				if (e.getEventType() == 23041 && "CLIENT1".equals(fixField((String) e.getEventData(), 56)))
					fromExchange.add((String) e.getEventData());
			}
		});

		int dbPort = freePort();
		database = Server.createTcpServer("-tcpPort", "" + dbPort, "-ifNotExists").start();
		String userDb = "h2:tcp://127.0.0.1:" + dbPort + "/mem:tbj_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";
		tradeDb = "jdbc:h2:tcp://127.0.0.1:" + dbPort + "/mem:tbj_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";
		int jmsPort = freePort();
		int rmiPort = freePort();
		try (Connection con = DriverManager.getConnection("jdbc:" + userDb, "brirador", "brirador");
				Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
			st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
			String[][] moves = {
				{"jdbc:plsql:h2:tcp://127.0.0.1:9092/userdb;MODE=Oracle", PlsqlCallDriver.URL_PREFIX + userDb},
				{"jdbc:h2:tcp://127.0.0.1:9092/tradedb;MODE=Oracle", tradeDb},
				{"tcp://127.0.0.1:61616", "tcp://127.0.0.1:" + jmsPort},
				{"\"2150\"", "\"" + rmiPort + "\""},
				{"\"2151\"", "\"" + freePort() + "\""},
				{"\"2152\"", "\"" + freePort() + "\""},
				{"\"2153\"", "\"" + freePort() + "\""},
				{"\"7200\"", "\"" + fixPort + "\""},
				{"key=\"Root\" value=\".\"", "key=\"Root\" value=\"" + new File(base, "root").getPath() + "\""}};
			try (PreparedStatement ps = con.prepareStatement("UPDATE CONFIG SET DATA = REPLACE(DATA, ?, ?)")) {
				for (String[] m : moves) {
					ps.setString(1, m[0]);
					ps.setString(2, m[1]);
					ps.executeUpdate();
				}
			}
			// the exchange EXCH (the engine's session) for trader1 and the basket server
			st.execute("INSERT INTO REMOTETABLE (ID, DESTNAME, SUBID, COMPID, SENDERCOMPID, ORDERDIRECTION)"
					+ " VALUES (1, 'EXCH', '', 'EXCH', 'BRIRADOR', 'OUTBOUND')");
			st.execute("INSERT INTO USERXREMOTETABLE (USERID, REMOTEID) VALUES ('trader1', 1), ('server', 1)");
			// the buy-side client CLIENT1, whose orders come in
			st.execute("INSERT INTO REMOTETABLE (ID, DESTNAME, SUBID, COMPID, SENDERCOMPID, ORDERDIRECTION)"
					+ " VALUES (2, 'CLIENT1', '', 'CLIENT1', 'BRIRADOR', 'INBOUND')");
			st.execute("INSERT INTO USERXREMOTETABLE (USERID, REMOTEID) VALUES ('trader1', 2), ('server', 2)");
		}
		try (Connection con = DriverManager.getConnection(tradeDb, "brirador", "brirador");
				Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
		}
		System.setProperty("UserSession", "com.brirador.zclasses.DBIDataSource");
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
		broker.setBrokerName("tradingblotterjobs");
		broker.addConnector("tcp://127.0.0.1:" + jmsPort);
		broker.start();

		MainWindowTest.runIsolated(BasketServerWithBaskets.class.getName());
		MainWindowTest.login(new ILoginFrame() {
			public void setStatusMessage(String message) {
			}

			public void setProgress(int progress) {
			}

			public void setMinimumProgress(int minimum) {
			}

			public void setMaximumProgress(int maximum) {
			}

			public void displayMessage(String message, String title, int messageType) {
				System.out.println(title + ": " + message);
			}

			public void disposeLoginFrame() {
			}
		});
		waitUntil("the main window", () -> MainPTSFrame.getInstance() != null && MainPTSFrame.getInstance().isShowing());
	}

	@AfterAll
	static void stop() throws Exception {
		MainPTSFrame frame = MainPTSFrame.getInstance();
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
		if (broker != null)
			broker.stop();
		if (database != null)
			database.stop();
		if (engine != null)
			engine.shutdown();
		System.setSecurityManager(null);
	}

	/**
	 * The index basket IX1 and the tradeable basket BS2 (whose order C3 went to the exchange before)
	 * of the basket server's sub id in the trade database, then the basket server as MainWindowTest
	 * starts it (with its tradeable basket BS1).
	 */
	public static class BasketServerWithBaskets implements Callable<Object> {
		public Object call() throws Exception {
			Properties props = new Properties();
			props.put("TradeDB", System.getProperty("test.tradedb"));
			props.put("TradeDBUsr", "brirador");
			props.put("TradeDBPwd", "brirador");
			PropertyFile.getInstance().init(props);
			Basket index = basket("IX1", "2", "IW1", "C2", "MSFT", "2", 200, 30.0);
			Basket tradeable = basket("BS2", "1", "W2", "C3", "IBM", "1", 100, 10.5);
			try {
				new DBTradingSource().saveBasket(index);
				new DBTradingSource().saveBasket(tradeable);
				// BS2's ticket went to the exchange before the server started
				new DBTradingSource().saveTicket((Ticket) tradeable.getWave("W2").getTickets().get(0));
			} catch (Throwable t) {
				throw new Exception(t);
			}
			return new MainWindowTest.BasketServerBehindLicence().call();
		}

		/** A basket of one symbol with a wave of one ticket, as the trade store keeps it. */
		@SuppressWarnings("unchecked")
		private static Basket basket(String id, String type, String waveID, String clOrdID, String symbol,
				String side, long quantity, double price) throws Exception {
			Basket basket = new Basket();
			basket.setID(id);
			basket.setSubID("BSERVER");
			basket.setBasketType(type);
			basket.setSide(side);
			// the basket's symbol, put in its map as the store keeps it (adding it through the basket
			// needs a signed-in user)
			BasketSymbolStatus bss = BasketSymbolStatus.createBasketSymbolStatus(symbol, quantity, price, Integer.parseInt(type));
			bss.setBasketID(id);
			bss.setBaskets(basket);
			bss.setSide(side);
			java.lang.reflect.Field symbols = Basket.class.getDeclaredField("symbols");
			symbols.setAccessible(true);
			((java.util.Map<Object, Object>) symbols.get(basket)).put(symbol, bss);
			Wave wave = new Wave(basket, waveID);
			wave.setBasketID(id);
			basket.addWave(wave);
			java.util.Vector<Ticket> tickets = new java.util.Vector<Ticket>();
			tickets.add(new Ticket(new ZOrder("11=" + clOrdID + "|55=" + symbol + "|54=" + side + "|38=" + quantity
				+ "|40=2|44=" + price + "|49=BRIRADOR|50=BSERVER|56=EXCH|10000=BRIRADOR." + clOrdID), true));
			wave.addSymbols(tickets);
			wave.addTickets(tickets);
			return basket;
		}
	}

	/** Runs the named Callable in a class loader of its own over the test's class path. */
	@Test
	@Order(1)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void basketBlotterShowsTheServersBaskets() throws Throwable {
		BasicBlotter blotter = view((short) 1, "Basket", "Blotter", "Basket (Default)");
		assertEquals(List.of("BS1", "BS2"), sorted(ids(blotter)));
	}

	@Test
	@Order(2)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void waveBlotterShowsAllWaves() throws Throwable {
		BasicBlotter blotter = showAll((short) 2, "Waves");
		assertEquals(List.of("W1", "W2"), sorted(ids(blotter)));
	}

	@Test
	@Order(3)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void detailBlottersShowTheBasketsAndWavesSymbols() throws Throwable {
		assertEquals(List.of("IBM"), symbols(showAll((short) 3, "Baskets in Detail")));
		assertEquals(List.of("IBM"), symbols(showAll((short) 4, "Waves in Detail")));
	}

	@Test
	@Order(4)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void indexBlottersShowTheIndexBasket() throws Throwable {
		assertEquals(List.of("IX1"), ids(view((short) 8, "Index", "Blotter", "Index Basket (Default)")));
		assertEquals(List.of("IW1"), ids(showAll((short) 9, "Index Waves")));
		assertEquals(List.of("MSFT"), symbols(showAll((short) 11, "Indices in Detail")));
		assertEquals(List.of("MSFT"), symbols(showAll((short) 15, "Index Waves in Detail")));
	}

	@Test
	@Order(5)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void doubleClickedBasketNarrowsTheWaveAndDetailBlotters() throws Throwable {
		final BasicBlotter baskets = view((short) 1, "Basket", "Blotter", "Basket (Default)");
		final BasicBlotter waves = MainPTSFrame.getInstance().getWaveBlotter();
		final BasicBlotter details = MainPTSFrame.getInstance().getBasketDetailBlotter();
		waitUntil("all waves shown", () -> ids(waves).size() == 2);
		doubleClick(baskets, "BS2");
		waitUntil("BS2's wave only", () -> ids(waves).equals(List.of("W2")));
		waitUntil("BS2's symbols only", () -> symbols(details).equals(List.of("IBM")));
	}

	@Test
	@Order(6)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void outboundTicketsShowTheExchangesFill() throws Throwable {
		final BasicBlotter blotter = view((short) 20, "Tickets", "Outbound", "Outbound Ticket (Default)");
		assertEquals(List.of("BRIRADOR.C1", "BRIRADOR.C2", "BRIRADOR.C3"), sorted(ids(blotter)));
		// a fill for C1, which never went out, then the exchange acknowledges and fills BS2's order
		// C3, which went out before the start
		exchange.sendMessage(exchange.createExecution(new ZOrder("11=C1|55=IBM|54=1|38=100|40=2|44=10.5|49=BRIRADOR|56=EXCH", "|"), "1"));
		ZOrder order = new ZOrder("11=C3|55=IBM|54=1|38=100|40=2|44=10.5|49=BRIRADOR|50=BSERVER|56=EXCH", "|");
		exchange.sendMessage(exchange.createExecution(order, "0"));
		exchange.sendMessage(exchange.createExecution(order, "1"));
		waitUntil("the fill in the outbound ticket blotter", () -> ((Ticket) row(blotter, "BRIRADOR.C3")).getCumQty() == 100);
		assertEquals(0, ((Ticket) row(blotter, "BRIRADOR.C1")).getCumQty());
		// and in the basket blotter's row of BS2
		final BasicBlotter baskets = MainPTSFrame.getInstance().getBasketBlotter();
		final Object[] shown = new Object[1];
		onEdt(() -> shown[0] = cell(baskets, "BS2", "ExecShs"));
		assertEquals(Long.valueOf(100), shown[0]);
	}

	@Test
	@Order(7)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void activityShowsTheOrdersAndTheirExecutions() throws Throwable {
		// the Activity button of the main toolbar
		clickToolbar(com.brirador.neuron.actions.ViewActivityBlotter.class);
		final BasicBlotter blotter = showing((short) 13);
		waitUntil("the fill of C3 in the activity blotter", () -> {
			for (int r = 0; r < blotter.getMasterTableModel().getRowCount(); r++) {
				Object o = blotter.getMasterTableModel().getObjectAtRow(r);
				if (o instanceof com.brirador.message.Execution && "C3".equals(((com.brirador.message.Execution) o).getClOrdID())
						&& ((com.brirador.message.Execution) o).LastShares == 100)
					return true;
			}
			return false;
		});
	}

	@Test
	@Order(8)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void inboundTicketsShowTheClientsOrder() throws Throwable {
		clientOrder("O1", "AAPL", 300);
		BasicBlotter blotter = view((short) 21, "Tickets", "Inbound", "Inbound Ticket (Default)");
		waitUntil("the order in the inbound ticket blotter", () -> ids(blotter).contains("CLIENT1.O1"));
		Ticket ticket = (Ticket) row(blotter, "CLIENT1.O1");
		assertEquals("AAPL", ticket.getSymbol());
		assertEquals(300, ticket.getOrderQty());
	}

	@Test
	@Order(9)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void stagedOrderBecomesABasket() throws Throwable {
		clientOrder("O2", "MSFT", 100);
		final BasicBlotter blotter = view((short) 21, "Tickets", "Inbound", "Inbound Ticket (Default)");
		selectTab(blotter, "Staged");
		waitUntil("the order in the Staged tab", () -> shownIds(blotter).contains("CLIENT1.O2"));
		final int staged = com.brirador.utils.Inbox.getInstance().getNumberOfTickets();
		rightClick(blotter, "CLIENT1.O2");
		clickPopup("Staged", "Create Basket");
		final Window dialog = dialog("Import Basket");
		onEdt(() -> {
			for (JTextField f : findAll(dialog, JTextField.class))
				if ("Basket ID".equals(f.getName()))
					f.setText("ST1");
		});
		press(dialog, "OK");
		final BasicBlotter baskets = MainPTSFrame.getInstance().getBasketBlotter();
		waitUntil("the basket ST1 in the basket blotter", () -> ids(baskets).contains("ST1"));
		Basket basket = (Basket) row(baskets, "ST1");
		assertEquals("CLIENT1.O2", ((Ticket) basket.getInboundTicketsAsList().get(0)).getID());
		assertEquals(List.of("MSFT"), symbols(basket.getStatusSymbols()));
		// no longer staged (the tab counts one order less), still an inbound ticket
		waitUntil("the Staged tab counting one less", () -> tabTitles(blotter).contains("Staged (" + (staged - 1) + ")"));
		assertTrue(ids(blotter).contains("CLIENT1.O2"), ids(blotter).toString());
	}

	@Test
	@Order(10)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void deletedStagedOrderLeavesTheBlotter() throws Throwable {
		clientOrder("O3", "ORCL", 50);
		final BasicBlotter blotter = view((short) 21, "Tickets", "Inbound", "Inbound Ticket (Default)");
		waitUntil("the order O3", () -> ids(blotter).contains("CLIENT1.O3"));
		rightClick(blotter, "CLIENT1.O3");
		clickPopup("Staged", "Delete");
		waitUntil("O3 out of the blotter", () -> !ids(blotter).contains("CLIENT1.O3"));
		assertFalse(com.brirador.utils.Inbox.getInstance().containsTicket("CLIENT1.O3"));
		assertTrue(ids(blotter).contains("CLIENT1.O1"), ids(blotter).toString());
	}

	@Test
	@Order(11)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void rejectedInboundOrderIsRejectedToTheClient() throws Throwable {
		clientOrder("O4", "IBM", 10);
		final BasicBlotter blotter = view((short) 21, "Tickets", "Inbound", "Inbound Ticket (Default)");
		waitUntil("the order O4", () -> ids(blotter).contains("CLIENT1.O4"));
		rightClick(blotter, "CLIENT1.O4");
		clickPopup("Reject Order");
		final javax.swing.JOptionPane[] pane = new javax.swing.JOptionPane[1];
		waitUntil("the reject question", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (javax.swing.JOptionPane p : findAll(w, javax.swing.JOptionPane.class))
						if (String.valueOf(p.getMessage()).startsWith("Are you sure you want to reject this order?"))
							pane[0] = p;
			return pane[0] != null;
		});
		EventQueue.invokeLater(() -> {
			pane[0].setInputValue("no stock");
			pane[0].setValue(Integer.valueOf(javax.swing.JOptionPane.OK_OPTION));
		});
		waitUntil("the reject at CLIENT1", () -> {
			for (String m : fromExchange)
				if ("O4".equals(fixField(m, 11)) && "8".equals(fixField(m, 39)))
					return "no stock".equals(fixField(m, 58));
			return false;
		});
		waitUntil("the rejected order in the blotter", () -> "8".equals(((Ticket) row(blotter, "CLIENT1.O4")).getStatus()));
	}

	@Test
	@Order(12)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void closedAdminUROutQuestionCancelsNoOrder() throws Throwable {
		final BasicBlotter tickets = view((short) 20, "Tickets", "Outbound", "Outbound Ticket (Default)");
		final BasicBlotter waves = showAll((short) 2, "Waves");
		rightClick(waves, "W1");
		clickPopup("Admin UROUT");
		final Window question = dialog("Admin UR Out");
		// the user closes the question with the window's close box
		EventQueue.invokeLater(() -> question.dispatchEvent(new java.awt.event.WindowEvent(question, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		waitUntil("the question closed", () -> !question.isShowing());
		Thread.sleep(3000);
		assertFalse("4".equals(((Ticket) row(tickets, "BRIRADOR.C1")).getStatus()), "W1's order C1 cancelled");
	}

	// ------------------------------------------------------------------ helpers

	/** Double-clicks the row of the object with the id, as the user does. */
	private static void doubleClick(BasicBlotter blotter, String id) throws Throwable {
		onEdt(() -> {
			JTable table = blotter.getTable();
			int viewRow = viewRow(blotter, id);
			java.awt.Rectangle cell = table.getCellRect(viewRow, 0, true);
			long when = System.currentTimeMillis();
			for (int count = 1; count <= 2; count++)
				for (int type : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
					table.dispatchEvent(new MouseEvent(table, type, when + count, MouseEvent.BUTTON1_DOWN_MASK, cell.x + 2,
							cell.y + 2, count, false, MouseEvent.BUTTON1));
		});
	}

	/** The table row showing the object with the id. */
	private static int viewRow(BasicBlotter blotter, String id) throws Exception {
		java.lang.reflect.Method viewRowOf = BasicBlotter.class.getDeclaredMethod("getViewRowOfObject", Object.class);
		viewRowOf.setAccessible(true);
		int viewRow = (Integer) viewRowOf.invoke(blotter, row(blotter, id));
		assertTrue(viewRow >= 0, id + " shown");
		return viewRow;
	}

	/** The value the blotter's table shows for the object with the id in the column. */
	private static Object cell(BasicBlotter blotter, String id, String column) throws Exception {
		JTable table = blotter.getTable();
		for (int c = 0; c < table.getColumnCount(); c++)
			if (column.equals(table.getColumnName(c)))
				return table.getValueAt(viewRow(blotter, id), c);
		throw new AssertionError("no column " + column);
	}

	/** CLIENT1 sends a new order to BRIRADOR through the engine. */
	private static void clientOrder(String clOrdID, String symbol, long quantity) throws Exception {
		buySide.postRawString(new MiddlewareStringData(clOrdID, "BRIRADOR", ("35=D|49=CLIENT1|56=BRIRADOR|11=" + clOrdID
				+ "|21=1|55=" + symbol + "|54=1|38=" + quantity + "|40=2|44=50|59=0|").replace('|', '\u0001')));
	}

	/** Right-clicks the row of the object with the id, as the user opens the blotter's popup menu. */
	private static void rightClick(BasicBlotter blotter, String id) throws Throwable {
		onEdt(() -> {
			JTable table = blotter.getTable();
			int viewRow = viewRow(blotter, id);
			java.awt.Rectangle cell = table.getCellRect(viewRow, 0, true);
			for (int type : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				table.dispatchEvent(new MouseEvent(table, type, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1,
						type == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
		});
	}

	/** Clicks the item of the popup menu showing, through its submenus. */
	private static void clickPopup(String... path) throws Throwable {
		final JMenuItem[] item = new JMenuItem[1];
		waitUntil("the popup menu", () -> popupItem(path[0]) != null);
		onEdt(() -> {
			JMenuItem current = popupItem(path[0]);
			for (int i = 1; i < path.length; i++) {
				JMenuItem next = null;
				for (Component c : ((JMenu) current).getMenuComponents())
					if (c instanceof JMenuItem && path[i].equals(((JMenuItem) c).getText()))
						next = (JMenuItem) c;
				assertNotNull(next, "popup item " + path[i]);
				current = next;
			}
			assertTrue(current.isEnabled(), path[path.length - 1] + " enabled");
			item[0] = current;
			for (Window w : Window.getWindows())
				for (javax.swing.JPopupMenu popup : findAll(w, javax.swing.JPopupMenu.class))
					popup.setVisible(false);
		});
		EventQueue.invokeLater(item[0]::doClick);
	}

	private static Window dialog(final String title) throws Exception {
		final Window[] found = new Window[1];
		waitUntil("the window '" + title + "'", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) w).getTitle()))
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	/** Presses the button of the window with the name or text (it may ask in a dialog of its own). */
	private static void press(Window in, final String nameOrText) throws Exception {
		final javax.swing.AbstractButton[] button = new javax.swing.AbstractButton[1];
		waitUntil("the button '" + nameOrText + "'", () -> {
			for (javax.swing.AbstractButton b : findAll(in, javax.swing.AbstractButton.class))
				if (nameOrText.equals(b.getName()) || nameOrText.equals(b.getText()))
					button[0] = b;
			return button[0] != null && button[0].isEnabled();
		});
		EventQueue.invokeLater(button[0]::doClick);
	}

	private static JMenuItem popupItem(String text) {
		for (Window w : Window.getWindows())
			for (javax.swing.JPopupMenu popup : findAll(w, javax.swing.JPopupMenu.class))
				for (Component c : popup.getComponents())
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
						return (JMenuItem) c;
		return null;
	}

	private static <T extends Component> List<T> findAll(Component in, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(in, type, found);
		return found;
	}

	private static Object row(BasicBlotter blotter, String id) {
		BasicTableModel model = blotter.getMasterTableModel();
		for (int r = 0; r < model.getRowCount(); r++)
			if (id.equals(id(model.getObjectAtRow(r))))
				return model.getObjectAtRow(r);
		return null;
	}

	/** Clicks View > path... > View Component, as the user opens a blotter; returns it once it shows. */
	private static BasicBlotter view(short type, String... path) throws Throwable {
		String[] full = new String[path.length + 1];
		System.arraycopy(path, 0, full, 0, path.length);
		full[path.length] = "View Component";
		clickViewMenu(full);
		return showing(type);
	}

	/** Clicks the main toolbar's button of the action. */
	private static void clickToolbar(Class<?> action) throws Throwable {
		final javax.swing.AbstractButton[] button = new javax.swing.AbstractButton[1];
		onEdt(() -> {
			for (javax.swing.AbstractButton b : findAll(MainPTSFrame.getInstance().getContentPane(), javax.swing.AbstractButton.class))
				if (action.isInstance(b.getAction()))
					button[0] = b;
		});
		assertNotNull(button[0], "toolbar button " + action.getSimpleName());
		EventQueue.invokeLater(button[0]::doClick);
	}

	/** Clicks View > Show All > item; returns the blotter once it shows rows. */
	private static BasicBlotter showAll(short type, String item) throws Throwable {
		clickViewMenu("Show All", item);
		return showing(type);
	}

	private static BasicBlotter showing(short type) throws Exception {
		// the menu's click has run, even when its blotter shows already from an earlier test, so the events it posted
		// (the ungrab of a frame it deselects closes any popup) come before the next step
		EventQueue.invokeAndWait(() -> { });
		final BasicBlotter blotter = (BasicBlotter) MainPTSFrame.getInstance().getBlotter(type);
		waitUntil("the blotter " + type + " showing rows", () -> blotter.isShowing() && shownRows(blotter) > 0);
		return blotter;
	}

	/** The rows the blotter's table shows. */
	private static int shownRows(BasicBlotter blotter) {
		List<JTable> tables = new ArrayList<JTable>();
		collect(blotter, JTable.class, tables);
		int rows = 0;
		for (JTable t : tables)
			rows = Math.max(rows, t.getRowCount());
		return rows;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c) && c.isShowing())
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, found);
	}

	private static void clickViewMenu(String... path) throws Throwable {
		final List<JMenu> opened = new ArrayList<JMenu>();
		final JMenuItem[] item = new JMenuItem[1];
		onEdt(() -> {
			JMenu menu = MainMenuBar.getInstance().getViewMenu();
			for (int i = 0; i < path.length; i++) {
				// a menu builds its items when it is selected
				menu.setSelected(true);
				opened.add(0, menu);
				JMenuItem next = null;
				List<String> texts = new ArrayList<String>();
				for (Component c : menu.getMenuComponents())
					if (c instanceof JMenuItem) {
						texts.add(((JMenuItem) c).getText());
						if (path[i].equals(((JMenuItem) c).getText()))
							next = (JMenuItem) c;
					}
				// a default blotter's entry carries its frame's title, e.g. "Inbound Ticket[Filtered] (Default)"
				if (next == null && path[i].endsWith(" (Default)"))
					for (Component c : menu.getMenuComponents())
						if (c instanceof JMenuItem && ((JMenuItem) c).getText().endsWith(" (Default)")
								&& ((JMenuItem) c).getText().startsWith(path[i].substring(0, path[i].length() - 10)))
							next = (JMenuItem) c;
				assertNotNull(next, "View menu item " + path[i] + " in " + texts);
				if (i < path.length - 1)
					menu = (JMenu) next;
				else
					item[0] = next;
			}
			for (JMenu m : opened)
				m.setSelected(false);
		});
		EventQueue.invokeLater(item[0]::doClick);
	}

	private static List<String> ids(BasicBlotter blotter) {
		BasicTableModel model = blotter.getMasterTableModel();
		List<String> ids = new ArrayList<String>();
		for (int row = 0; row < model.getRowCount(); row++)
			ids.add(id(model.getObjectAtRow(row)));
		return ids;
	}

	private static String id(Object o) {
		return o instanceof Basket ? ((Basket) o).getID() : o instanceof Wave ? ((Wave) o).getID()
				: o instanceof Ticket ? ((Ticket) o).getID() : String.valueOf(o);
	}

	private static List<String> sorted(List<String> list) {
		java.util.Collections.sort(list);
		return list;
	}

	private static List<String> symbols(BasicBlotter blotter) {
		BasicTableModel model = blotter.getMasterTableModel();
		List<Object> rows = new ArrayList<Object>();
		for (int row = 0; row < model.getRowCount(); row++)
			rows.add(model.getObjectAtRow(row));
		return symbols(rows);
	}

	private static List<String> symbols(List<?> rows) {
		List<String> symbols = new ArrayList<String>();
		try {
			for (Object o : rows)
				symbols.add((String) o.getClass().getMethod("getSymbol").invoke(o));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return symbols;
	}

	/** The ids of the rows the blotter's table shows (after its filter tab). */
	private static List<String> shownIds(BasicBlotter blotter) {
		final List<String> ids = new ArrayList<String>();
		try {
			onEdt(() -> {
				java.lang.reflect.Method objectAt = BasicBlotter.class.getDeclaredMethod("getObjectAtViewRow", int.class);
				objectAt.setAccessible(true);
				for (int r = 0; r < blotter.getTable().getRowCount(); r++)
					ids.add(id(objectAt.invoke(blotter, r)));
			});
		} catch (Throwable t) {
			throw new AssertionError(t);
		}
		return ids;
	}

	private static List<String> tabTitles(BasicBlotter blotter) {
		List<String> titles = new ArrayList<String>();
		for (JTabbedPane tabs : findAll(blotter, JTabbedPane.class))
			for (int i = 0; i < tabs.getTabCount(); i++)
				titles.add(tabs.getTitleAt(i));
		return titles;
	}

	/** Clicks the blotter's filter tab whose title starts with the text. */
	private static void selectTab(BasicBlotter blotter, String title) throws Throwable {
		onEdt(() -> {
			for (JTabbedPane tabs : findAll(blotter, JTabbedPane.class))
				for (int i = 0; i < tabs.getTabCount(); i++)
					if (tabs.getTitleAt(i).startsWith(title)) {
						tabs.setSelectedIndex(i);
						return;
					}
			fail("no tab " + title);
		});
	}

	/** A FIX field of a message. */
	private static String fixField(String msg, int tag) {
		for (String f : msg.split("\u0001"))
			if (f.startsWith(tag + "="))
				return f.substring(f.indexOf('=') + 1);
		return "";
	}

	private interface Edt {
		void run() throws Exception;
	}

	private static void onEdt(final Edt edt) throws Throwable {
		final Throwable[] failure = new Throwable[1];
		EventQueue.invokeAndWait(() -> {
			try {
				edt.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	private static void waitUntil(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail(what + " did not come");
			Thread.sleep(100);
		}
	}
}
