package com.brirador.neuron.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.brirador.base.Basket;
import com.brirador.main.PTSManager;
import com.brirador.neuron.gui.menus.MainMenuBar;
import com.brirador.neuron.gui.preferences.menualgos.LoadMenuAlgosConfiguration;
import com.brirador.neuron.gui.preferences.menualgos.MenuAlgoGroupingNode;
import com.brirador.neuron.gui.validator.ValidatorPanel;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.transaction.TransactionManager;
import com.brirador.zclasses.PlsqlCallDriver;
import com.javtech.coppelia.middleware.FixEngine;
import com.javtech.coppelia.middleware.MiddlewareInterface;
import com.javtech.coppelia.middleware.MiddlewareInterfaceFactory;
import com.aldavio.clientstartup.MainWindowTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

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
 * The jobs of the Algorithms menu (pairs, VWAP order strategy, the algorithm panel), the
 * STARTUP_ALGORITHMS of the basket server, Data > Validator and Help > System (end of day,
 * restore FIX gaps, edit sequence numbers, persist cache, test harness), each reached from the main window's
 * menu as a user reaches it, and the user's menu algorithm arrangement kept for the next login. One stack for all of them: the database, the JMS broker, the Javelin
 * engine stand-in with the destination EXCH, the basket server (behind its licence check, in a
 * class loader of its own, through BasketServerExample) and the client (behind its licence check,
 * through MainWindowExample). The results are read back from the engine, the databases, the
 * running algorithms and the logs. Needs a display (CI runs the tests under Xvfb); the client's
 * licence timer ends it after five minutes, well after these tests.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AlgorithmAndSystemJobsTest {

	private static final long WAIT = 20000;
	private static final String ALGORITHM = "package toplevel;\n"
			+ "import com.brirador.neuron.client.AbstractAlgorithm;\n"
			+ "import com.brirador.neuron.client.Attribute;\n"
			+ "@Attribute(configurable = true)\n"
			+ "public class HelloAlgorithm extends AbstractAlgorithm {\n"
			+ "  public void init() { log(5, \"HelloAlgorithm started\"); registerCustomEvent(\"stop\"); }\n"
			+ "  public void processAlgorithm() {}\n"
			+ "  public void onCustomEvent(String id, Object[] args) { log(5, \"HelloAlgorithm event \" + id); }\n"
			+ "  public void onStopEvent() { log(5, \"HelloAlgorithm stopped\"); unregisterCustomEvents(); }\n"
			+ "}\n";

	private static Server database;
	private static BrokerService broker;
	private static FixEngine engine;
	private static MiddlewareInterface engineOperator;
	private static String tradeDb;
	private static String userDb;
	private static File serverRoot;
	private static File clientRoot;
	private static File algorithmSource;

	private static int freePort() throws Exception {
		return MainWindowTest.freePort();
	}

	@BeforeAll
	@Timeout(120)
	static void stack() throws Throwable {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "the main window needs a display");
		// the basket server installs an RMISecurityManager when the JVM has none
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}
		});
		File base = new File("target/algorithm-system-jobs");
		deleteTree(base);
		serverRoot = new File(base, "server");
		clientRoot = new File(base, "client");
		for (File root : new File[] {serverRoot, clientRoot}) {
			new File(root, "data/logs/algorithms").mkdirs();
			new File(root, "data/workspace/algorithms/toplevel").mkdirs();
			new File(root, "conf").mkdirs();
		}
		// the client offers Help > System > End of Day and Edit Sequence Nums (off by default)
		Files.write(new File(clientRoot, "conf/gui_configuration.properties").toPath(),
				"mainmenu.help.system.eod=yes\nmainmenu.help.system.editseqnum=yes\n".getBytes(StandardCharsets.ISO_8859_1));
		// an algorithm, as a user writes one: its source to load in the client, compiled for the
		// basket server's STARTUP_ALGORITHMS
		algorithmSource = new File(base, "src/toplevel/HelloAlgorithm.java");
		algorithmSource.getParentFile().mkdirs();
		Files.write(algorithmSource.toPath(), ALGORITHM.getBytes(StandardCharsets.UTF_8));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp",
				System.getProperty("java.class.path"), "-d",
				new File(serverRoot, "data/workspace/algorithms").getPath(), algorithmSource.getPath()));

		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java,com.brirador,com.aldavio");
		System.setProperty("java.util.prefs.userRoot", new File(base, "prefs").getPath());
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");

		engine = new FixEngine(new String[] {"EXCH"}, "EXCH");
		int fixPort = engine.listenMiddleware(0);
		engineOperator = MiddlewareInterfaceFactory.getSocketMiddlewareInterface("127.0.0.1", fixPort, "operator");

		int dbPort = freePort();
		database = Server.createTcpServer("-tcpPort", "" + dbPort, "-ifNotExists").start();
		userDb = "jdbc:h2:tcp://127.0.0.1:" + dbPort + "/mem:asj_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";
		tradeDb = "jdbc:h2:tcp://127.0.0.1:" + dbPort + "/mem:asj_tradedb;MODE=Oracle;DB_CLOSE_DELAY=-1";
		int jmsPort = freePort();
		int rmiPort = freePort();
		try (Connection con = DriverManager.getConnection(userDb, "brirador", "brirador");
				Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
			st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
			// the seeded settings, pointed at this test's database, broker, ports, engine and folders
			String[][] moves = {
				{"jdbc:plsql:h2:tcp://127.0.0.1:9092/userdb;MODE=Oracle", PlsqlCallDriver.URL_PREFIX + userDb.substring(5)},
				{"jdbc:h2:tcp://127.0.0.1:9092/tradedb;MODE=Oracle", tradeDb},
				{"tcp://127.0.0.1:61616", "tcp://127.0.0.1:" + jmsPort},
				{"\"2150\"", "\"" + rmiPort + "\""},
				{"\"2151\"", "\"" + freePort() + "\""},
				{"\"2152\"", "\"" + freePort() + "\""},
				{"\"2153\"", "\"" + freePort() + "\""},
				{"key=\"FIX_PORT\" value=\"7200\"", "key=\"FIX_PORT\" value=\"" + fixPort + "\""}};
			try (PreparedStatement ps = con.prepareStatement("UPDATE CONFIG SET DATA = REPLACE(DATA, ?, ?)")) {
				for (String[] m : moves) {
					ps.setString(1, m[0]);
					ps.setString(2, m[1]);
					ps.executeUpdate();
				}
			}
			// each program its own folder; the basket server validates with PWEValidator, starts
			// HelloAlgorithm and logs at debug level (its FIX restores are logged there); the two
			// programs share one java.util.logging logger in this JVM, which from the client's start
			// on writes to the client's log at the client's level, so the client logs at debug too
			try (PreparedStatement ps = con.prepareStatement("UPDATE CONFIG SET DATA = REPLACE(DATA, ?, ?) WHERE ID = (SELECT CONFIGID FROM USERXCONFIGTBL WHERE USERID = ?)")) {
				String[][] settings = {
					{"key=\"Root\" value=\".\"", "key=\"Root\" value=\"" + serverRoot.getPath() + "\"", "server"},
					{"key=\"Root\" value=\".\"", "key=\"Root\" value=\"" + clientRoot.getPath() + "\"", "trader1"},
					{"<entry key=\"Root\"", "<entry key=\"BasketServer_VALIDATOR\" value=\"com.brirador.config.validators.PWEValidator\"/>"
						+ "<entry key=\"STARTUP_ALGORITHMS\" value=\"HelloAlgorithm\"/><entry key=\"LOG_LEVEL\" value=\"1\"/>"
						+ "<entry key=\"Root\"", "server"},
					// TESTING: the client offers Help > System > Test Harness
					{"<entry key=\"Root\"", "<entry key=\"LOG_LEVEL\" value=\"1\"/><entry key=\"TESTING\" value=\"true\"/><entry key=\"Root\"", "trader1"},
					// trader1's arrangement of the basket blotter's menu algorithms
					{"<entry key=\"Root\"", "<entry key=\"MENU_ALGO_DISPLAY.BASKET\" value=\"[Fast],A,B|[Slow]|C\"/><entry key=\"Root\"", "trader1"}};
				for (String[] s : settings) {
					ps.setString(1, s[0]);
					ps.setString(2, s[1]);
					ps.setString(3, s[2]);
					assertEquals(1, ps.executeUpdate());
				}
			}
			// the destination EXCH (the engine's session) for trader1 and the basket server
			st.execute("INSERT INTO REMOTETABLE (ID, DESTNAME, SUBID, COMPID, SENDERCOMPID, ORDERDIRECTION)"
					+ " VALUES (1, 'EXCH', '', 'EXCH', 'BRIRADOR', 'OUTBOUND')");
			st.execute("INSERT INTO USERXREMOTETABLE (USERID, REMOTEID) VALUES ('trader1', 1), ('server', 1)");
		}
		try (Connection con = DriverManager.getConnection(tradeDb, "brirador", "brirador");
				Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/db/tradedb.sql'");
		}
		System.setProperty("UserSession", "com.brirador.zclasses.DBIDataSource");
		System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
		System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + userDb.substring(5));
		System.setProperty("UserDBUsr", "brirador");
		System.setProperty("UserDBPwd", "brirador");
		System.setProperty("BasketServer_HOST", "127.0.0.1");
		System.setProperty("BasketServer_PORT", "" + rmiPort);
		System.setProperty("serveruserid", "server");
		System.setProperty("serverpasswd", "server");

		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setBrokerName("algorithmsystemjobs");
		broker.addConnector("tcp://127.0.0.1:" + jmsPort);
		broker.start();

		MainWindowTest.runIsolated(BasketServer.class.getName());
		com.aldavio.clientstartup.MainWindowExample.main(new String[] {"trader1", "trader1"});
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

	/** The basket server's example start, as in a process of its own. */
	public static class BasketServer implements Callable<Object> {
		public Object call() throws Exception {
			com.brirador.basketserver.BasketServerExample.main(new String[0]);
			return null;
		}
	}

	/** Runs the named Callable in a class loader of its own over the test's class path. */
	// ------------------------------------------------------------------ Help > System

	/** Help > System > Edit Sequence Numbers: inbound 7, then Update, which asks before it sends. */
	private EditMsgSeqNoDialog updateInboundTo7() throws Throwable {
		clickMenu("help$system$edit_sequence_nums");
		final EditMsgSeqNoDialog dialog = (EditMsgSeqNoDialog) window("Edit Message Seqeunce Numbers");
		waitUntil("the numbers read from the engine", () -> "1".equals(dialog.inLab.getText()));
		onEdt(() -> {
			dialog.inboundTF.setText("7");
			// as when the field loses the focus
			dialog.inboundTF.getInputVerifier().verify(dialog.inboundTF);
		});
		EventQueue.invokeLater(dialog.updateInbound::doClick);
		return dialog;
	}

	@Test
	@Order(0)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void closingTheSequenceNumberQuestionChangesNothing() throws Throwable {
		EditMsgSeqNoDialog dialog = updateInboundTo7();
		// the user closes the question without choosing
		answer("Change the inbound message sequence numbers in to 7?", JOptionPane.CLOSED_OPTION);
		// time for an update to reach the engine, were one sent
		Thread.sleep(2000);
		assertEquals(1, engineSession()[0]);
		onEdt(() -> dialog.done.doClick());
	}

	@Test
	@Order(1)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void editSequenceNumbersSetsTheEngineSession() throws Throwable {
		EditMsgSeqNoDialog dialog = updateInboundTo7();
		answer("Change the inbound message sequence numbers in to 7?", JOptionPane.YES_OPTION);
		waitUntil("the engine's inbound number 7", () -> engineSession()[0] == 7);
		waitUntil("the dialog showing 7", () -> "7".equals(dialog.inLab.getText()));
		onEdt(() -> dialog.done.doClick());
	}

	@Test
	@Order(2)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void endOfDayResetsTheEngineSession() throws Throwable {
		engineOperator.operatorCommand("out_msg_seq_num EXCH 9");
		try (Connection con = DriverManager.getConnection(tradeDb, "brirador", "brirador");
				Statement st = con.createStatement()) {
			// a message of EXCH kept from the day
			st.execute("INSERT INTO MSGSEQTBL (TARGET, SEQNUM) VALUES ('EXCH', 8)");
		}
		clickMenu("help$system$end_of_day");
		Window dialog = window("End Of Day");
		final JCheckBox exit = find(dialog, JCheckBox.class, c -> "Exit after End Of Day".equals(c.getName()));
		onEdt(() -> exit.setSelected(false));
		assertFalse(exit.isSelected(), "the client is to stay after the end of day");
		press(dialog, "Select All");
		press(dialog, "End Of Day Button");
		answer("This operation may take a few seconds to complete. Select OK to continue.", JOptionPane.OK_OPTION);
		waitUntil("the engine's end of day", () -> engineSession()[1] == 1);
		assertEquals(1, engineSession()[0]);
		// then the basket server clears the day from the trade database
		waitUntil("the day's messages cleared", () -> {
			try (Connection con = DriverManager.getConnection(tradeDb, "brirador", "brirador");
					Statement st = con.createStatement()) {
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM MSGSEQTBL");
				return rs.next() && rs.getInt(1) == 0;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	@Order(3)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void restoreMessagesAsksTheEngineForEachGap() throws Throwable {
		try (Connection con = DriverManager.getConnection(tradeDb, "brirador", "brirador");
				Statement st = con.createStatement()) {
			// messages 1 and 4 of EXCH arrived, 2 and 3 are missing
			st.execute("INSERT INTO MSGSEQTBL (TARGET, SEQNUM) VALUES ('EXCH', 1), ('EXCH', 4)");
		}
		clickMenu("help$system$restore_msgs");
		answer("Select OK to continue this operation", JOptionPane.OK_OPTION);
		waitUntil("the basket server's restore of EXCH 2 to 3", () -> bothLogs().contains("Calling restore EXCH 2 3"));
		waitUntil("the engine's answer", () -> bothLogs().contains("End of Restore"));
	}

	@Test
	@Order(4)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void persistCacheDrainsAndReleasesTheTransactions() throws Throwable {
		clickMenu("help$system$persist_cache");
		answer("Persisting the cache to the database may take several minutes.\nDo you want to continue this operation?",
				JOptionPane.YES_OPTION);
		final Object processor = field(TransactionManager.getInstance(), "transactionProcessor");
		waitUntil("the transactions released", () -> {
			try {
				return !((Boolean) field(processor, "processBlocked")) && !Thread.getAllStackTraces().keySet().stream()
						.anyMatch(t -> java.util.Arrays.stream(t.getStackTrace())
								.anyMatch(e -> e.getMethodName().equals("waitForSaveAll")));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Last: the harness's test creates and deletes a basket of the signed-in client. */
	@Test
	@Order(11)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void testHarnessRunsItsTestsOnTheSignedInClient() throws Throwable {
		clickMenu("help$system$test_harness");
		press(window("JUnit"), "Run");
		// each test asks whether to run: the basket test runs, the others are skipped
		for (List<JOptionPane> asked = new ArrayList<JOptionPane>(); asked.size() < 3; Thread.sleep(100))
			for (Window w : Window.getWindows())
				for (JOptionPane p : findAll(w, JOptionPane.class))
					if (!asked.contains(p) && String.valueOf(p.getMessage()).startsWith("Run test")) {
						asked.add(p);
						Integer answer = p.getMessage().equals("Run testCreateAndDeleteTradeableBasket()?") ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
						EventQueue.invokeLater(() -> p.setValue(answer));
					}
		// getInstance shows the runner's frame again: on the event thread, once, not beside the run's output writer
		final javax.swing.JTextArea[] output = new javax.swing.JTextArea[1];
		onEdt(() -> output[0] = TestHarnessRunner.getInstance().fTextArea);
		waitUntil("the run's end", () -> output[0].getText().contains("Tearing down..."));
		assertTrue(output[0].getText().contains("2) deleted basket"));
		assertEquals(3, TestHarnessRunner.getTestResult().runCount());
		assertTrue(TestHarnessRunner.getTestResult().wasSuccessful(), "failures or errors in the harness's run");
	}

	// ------------------------------------------------------------------ Data > Validator

	@Test
	@Order(5)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void validatorPanelSavesTheServersValidatorParameters() throws Throwable {
		clickMenu("data$validator");
		Window dialog = window("Validator Dialog");
		final JTable table = find(dialog, JTable.class, t -> t.getParent() != null);
		waitUntil("the validator's parameters", () -> table.getRowCount() > 0);
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				if ("broker_TradingLimit".equals(table.getValueAt(row, 0)))
					table.setValueAt("250000", row, 1);
		});
		press(dialog, "OK");
		waitUntil("the parameters in the database", () -> {
			String data = config("config.validatorparams", "com.brirador.config.validators.PWEValidator");
			return data != null && data.replaceAll("\\s", "").contains("<string>broker_TradingLimit</string><string>250000</string>");
		});
		// the save's thread closes the dialog after the save's progress messages
		waitUntil("the dialog closed", () -> !dialog.isShowing());
	}

	// ------------------------------------------------------------------ Algorithms

	@Test
	@Order(6)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void vwapOrderStrategyIsSavedForEveryone() throws Throwable {
		clickMenu("algorithms$vwap$order_strategy$new");
		Window dialog = window("New Strategy");
		final Object panel = find(dialog, com.brirador.neuron.algorithm.vwap.ReplaceStrategyPanel.class, p -> true);
		onEdt(() -> {
			((JComboBox<?>) field(panel, "execStrategyCB")).getEditor().setItem("STRAT1");
			((JComboBox<?>) field(panel, "execStrategyCB")).setSelectedItem("STRAT1");
			((JTextField) field(panel, "ordPriceIncrementTF")).setText("0.01");
		});
		press(dialog, "OK");
		waitUntil("the strategy in the database", () -> config("vwap.executionstrategy", "STRAT1") != null);
		assertNotNull(com.brirador.neuron.algorithm.vwap.VwapCollection.getInstance().getExecutionStrategy("STRAT1"));
	}

	@Test
	@Order(7)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void pairsLoadedFromAFileRunInPairsExpress() throws Throwable {
		// a pair as Pairs > Save writes it, trading without a time window with the strategy STRAT1
		File pairs = new File(clientRoot, "pairs.txt");
		Files.write(pairs.toPath(), ("# Hold,BasketID,...\n"
				+ "false,P1,C1,A1,PAIRS,EXCH,EXCH,IBM,USD,MSFT,USD,Quantity,100,100,50,50,USD,Absolute,1.0,0.0,"
				+ "true,0.5,true,1.0,false, ,false, ,DEFAULT,100,0,0,SAME,Absolute,0.1,BUY,BUY,$Neutral,0.0,STRAT1,0,true,true,1,1\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		clickMenu("algorithms$pairs$load$pairs");
		Window chooser = window("Load Pairs");
		final JFileChooser fileChooser = find(chooser, JFileChooser.class, c -> true);
		onEdt(() -> {
			fileChooser.setSelectedFile(pairs.getAbsoluteFile());
			fileChooser.approveSelection();
		});
		waitUntil("PairsExpress running the pair", () -> {
			try {
				return PTSManager.getPairsAlgorithm() != null && pairBasket() != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		final String id = pairBasket().getID();
		assertTrue(id.startsWith("IBM_MSFT"), id);
		assertEquals(2, pairBasket().getAlgorithmType());
		waitUntil("the pair basket in the trade database", () -> {
			try (Connection con = DriverManager.getConnection(tradeDb, "brirador", "brirador");
					PreparedStatement ps = con.prepareStatement("SELECT INDEXBASKET FROM BASKETTBL WHERE BASKETID = ?")) {
				ps.setString(1, id);
				ResultSet rs = ps.executeQuery();
				return rs.next() && rs.getInt(1) == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** After the algorithm panel's test, whose running list shows PairsExpress. */
	@Test
	@Order(10)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void removingTheLastPairStopsPairsExpress() throws Throwable {
		// Algorithms > Pairs > Remove on the pair's basket selected in the index blotter
		final IndexBlotter index = MainPTSFrame.getInstance().getIndexBasketBlotter();
		final Basket pair = pairBasket();
		final JTable table = index.getFrozenTable().floating;
		waitUntil("the pair's basket selected in the index blotter", () -> {
			try {
				onEdt(() -> {
					index.getPane().setSelected(true);
					for (int row = 0; row < table.getRowCount() && !index.getSelectedObjects().contains(pair); row++)
						table.setRowSelectionInterval(row, row);
				});
			} catch (Throwable t) {
				throw new AssertionError(t);
			}
			return index.getSelectedObjects().contains(pair);
		});
		clickMenu("algorithms$pairs$remove");
		waitUntil("PairsExpress stopped", () -> {
			try {
				return PTSManager.getPairsAlgorithm() == null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	@Order(8)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void algorithmPanelLoadsStartsConfiguresAndStopsAnAlgorithm() throws Throwable {
		clickMenu("algorithms$customize");
		waitUntil("the algorithm panel", () -> algorithmPanel() != null && algorithmPanel().isShowing());
		final AlgorithmPanel panel = algorithmPanel();
		onEdt(() -> {
			((JTextField) field(panel, "inputFileTopField")).setText(algorithmSource.getAbsolutePath());
			((AbstractButton) field(panel, "loadTopButton")).doClick();
		});
		waitUntil("HelloAlgorithm loaded", () -> PTSManager.getLoadedAlgorithms(0, 0).contains("HelloAlgorithm"));
		final JList<?> loaded = (JList<?>) field(panel, "loadedTopJList");
		onEdt(() -> {
			loaded.setSelectedValue("HelloAlgorithm", false);
			((AbstractButton) field(panel, "startTopButton")).doClick();
		});
		// named after the number of top level algorithms running (PairsExpress too)
		waitUntil("HelloAlgorithm running", () -> runningHello() != null);
		final String name = runningHello();
		waitUntil("its start in the algorithm log", () -> algorithmLog(clientRoot).contains(name + ":HelloAlgorithm started"));

		// right-click on the running algorithm (listed as name[slider], after PairsExpress), then
		// Configure, offered for an algorithm marked configurable
		final JList<?> running = (JList<?>) field(panel, "runningTopJList");
		final JMenuItem configure = (JMenuItem) field(panel, "configureRunningTopMenuItem");
		final int[] row = {-1};
		waitUntil("the running list", () -> {
			for (int i = 0; i < running.getModel().getSize(); i++)
				if (String.valueOf(running.getModel().getElementAt(i)).startsWith(name + "["))
					row[0] = i;
			return row[0] >= 0;
		});
		onEdt(() -> {
			running.setSelectedIndex(row[0]);
			running.dispatchEvent(new MouseEvent(running, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true,
					MouseEvent.BUTTON3));
		});
		waitUntil("Configure offered", () -> configure.isShowing() && configure.isEnabled());
		onEdt(configure::doClick);
		waitUntil("the algorithm configured", () -> algorithmLog(clientRoot).contains(name + ":HelloAlgorithm event configure"));

		onEdt(() -> ((AbstractButton) field(panel, "stopTopButton")).doClick());
		waitUntil("the algorithm stopped", () -> !PTSManager.getTopLevelAlgorithms().contains(name));
		assertTrue(algorithmLog(clientRoot).contains(name + ":HelloAlgorithm stopped"));
	}

	@Test
	@Order(9)
	void startupAlgorithmsRunOnTheBasketServer() throws Throwable {
		waitUntil("the startup algorithm on the basket server",
				() -> algorithmLog(serverRoot).contains("HelloAlgorithm0:HelloAlgorithm started"));
		assertTrue(serverLog().contains("adding algorithm HelloAlgorithm0"));
	}

	// ------------------------------------------------------------------ Preferences

	@Test
	@Order(10)
	void menuAlgorithmArrangementComesBackAtTheNextLogin() throws Throwable {
		// the main window's start took the arrangement from the client properties and stored it
		String arrangement = "Top Of Right Click Menu (root)[Fast[A, B], -----------, Slow[], -----------, C]";
		assertEquals(arrangement, describe(LoadMenuAlgosConfiguration.getInstance().getMenuAlgorithmGrouping("Basket")));
		// a later login's start reads it back from the store
		Constructor<LoadMenuAlgosConfiguration> start = LoadMenuAlgosConfiguration.class.getDeclaredConstructor();
		start.setAccessible(true);
		MenuAlgoGroupingNode loaded = start.newInstance().getMenuAlgorithmGrouping("Basket");
		assertNotNull(loaded, "the stored arrangement");
		assertEquals(arrangement, describe(loaded));
	}

	@Test
	@Order(10)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void firstBlotterButtonOfAMenuAlgorithmPutsItsColumnOnTheBlotter() throws Throwable {
		// Algorithms > Customize stores the button chosen for a right-click algorithm of the basket
		// blotter that has none yet, as the panel's storeButton does: a blotter button "Hello"
		final com.brirador.neuron.gui.blotter.BasicBlotter baskets = MainPTSFrame.getInstance().getBasketBlotter();
		final int menuType = baskets.getMenuAlgorithmType();
		final com.brirador.neuron.gui.prefs.IAlgorithmButtonManager buttons = com.brirador.neuron.gui.prefs.AlgorithmButtonManagerFactory.getAlgoButtonManager();
		assertEquals(null, buttons.getButton(2, menuType, "HelloMenuAlgorithm"));
		buttons.updateButton(2, menuType, "HelloMenuAlgorithm", 2, "Hello", "Hello", null);
		assertNotNull(buttons.getButton(2, menuType, "HelloMenuAlgorithm"), "the stored button");
		waitUntil("the button's column on the basket blotter", () -> baskets.containsColumn("Hello"));
	}

	/** The node's name, whether it is the root, and, for a node that allows children, its children. */
	private static String describe(MenuAlgoGroupingNode node) {
		if (!node.getAllowsChildren())
			return node.getName();
		List<String> children = new ArrayList<String>();
		for (MenuAlgoGroupingNode child : node.getChildren())
			children.add(describe(child));
		return node.getName() + (node.getIsRoot() ? " (root)" : "") + children;
	}

	// ------------------------------------------------------------------ helpers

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

	/** Clicks the main menu's item, as the user does (the item may open a modal dialog). */
	private static void clickMenu(String item) throws Exception {
		final JMenuItem menuItem = (JMenuItem) field(MainMenuBar.getInstance(), item);
		assertNotNull(menuItem, item);
		EventQueue.invokeLater(menuItem::doClick);
	}

	private static Object field(Object owner, String name) throws Exception {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// the superclass then
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static void waitUntil(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail(what + " did not come");
			Thread.sleep(100);
		}
	}

	private static Window window(final String title) throws Exception {
		final Window[] found = new Window[1];
		waitUntil("the window '" + title + "'", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && title.equals(w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null))
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	private static <T extends Component> T find(Container in, Class<T> type, Predicate<T> matches) throws Exception {
		final List<T> found = new ArrayList<T>();
		waitUntil("a " + type.getSimpleName(), () -> {
			collect(in, type, matches, found);
			return !found.isEmpty();
		});
		return found.get(0);
	}

	private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> matches, List<T> found) {
		if (type.isInstance(c) && c.isShowing() && matches.test(type.cast(c)))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, matches, found);
	}

	private static void press(Container in, final String nameOrText) throws Exception {
		final AbstractButton button = find(in, AbstractButton.class,
				b -> nameOrText.equals(b.getName()) || nameOrText.equals(b.getText()));
		waitUntil("'" + nameOrText + "' enabled", button::isEnabled);
		// the button may ask, in a dialog of its own
		EventQueue.invokeLater(button::doClick);
	}

	/** Answers the option pane showing the message. */
	private static void answer(final String message, final int option) throws Exception {
		final JOptionPane[] pane = new JOptionPane[1];
		waitUntil("the question '" + message + "'", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (JOptionPane p : findAll(w, JOptionPane.class))
						if (message.equals(p.getMessage()))
							pane[0] = p;
			return pane[0] != null;
		});
		EventQueue.invokeLater(() -> pane[0].setValue(Integer.valueOf(option)));
	}

	private static <T extends Component> List<T> findAll(Component in, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(in, type, c -> true, found);
		return found;
	}

	/** The engine's inbound and outbound sequence numbers of the session EXCH. */
	private static int[] engineSession() {
		try {
			com.javtech.coppelia.OperatorData data = engineOperator.getOperatorData("EXCH");
			return new int[] {data.msg_sequence_num_in, data.msg_sequence_num_out};
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String config(String type, String name) {
		try (Connection con = DriverManager.getConnection(userDb, "brirador", "brirador");
				PreparedStatement ps = con.prepareStatement("SELECT DATA FROM CONFIG WHERE TYPE = ? AND NAME = ?")) {
			ps.setString(1, type);
			ps.setString(2, name);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Basket pairBasket() {
		for (Object basket : ZConnection.getBasketStore().values())
			if (((Basket) basket).getID().startsWith("IBM_MSFT"))
				return (Basket) basket;
		return null;
	}

	private static String runningHello() {
		for (Object name : PTSManager.getTopLevelAlgorithms().toArray())
			if (((String) name).startsWith("HelloAlgorithm"))
				return (String) name;
		return null;
	}

	private static AlgorithmPanel algorithmPanel() {
		try {
			return (AlgorithmPanel) field(MainPTSFrame.getInstance(), "algorithmPanel");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String logs(File dir) {
		StringBuilder text = new StringBuilder();
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.getName().endsWith(".log"))
					try {
						text.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
					} catch (Exception e) {
						throw new AssertionError(e);
					}
		return text.toString();
	}

	private static String serverLog() {
		return logs(new File(serverRoot, "data/logs/server"));
	}

	/** The basket server's log and the client's, where the server's records go once the client has started. */
	private static String bothLogs() {
		return serverLog() + logs(new File(clientRoot, "data/logs/client"));
	}

	private static String algorithmLog(File root) {
		return logs(new File(root, "data/logs/algorithms"));
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}
}
