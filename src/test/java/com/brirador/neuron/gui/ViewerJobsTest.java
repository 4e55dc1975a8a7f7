package com.brirador.neuron.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aldavio.clientstartup.MainWindowTest;
import com.javtech.coppelia.middleware.FixEngine;
import com.javtech.coppelia.middleware.MiddlewareConfig;
import com.javtech.coppelia.middleware.MiddlewareEvent;
import com.javtech.coppelia.middleware.MiddlewareEventListener;
import com.javtech.coppelia.middleware.MiddlewareInterface;
import com.javtech.coppelia.middleware.MiddlewareInterfaceFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The viewers of the main window, each reached as a user reaches it (menu, toolbar, right-click):
 * positions and their import from a file, quotes of the test feed with the watch list,
 * indications (CreateIOIPanel), allocations, critical messages (AlertViewer), connection status
 * and the algorithm log. One stack for all of them, MainWindowTest's (database, broker, basket
 * server and client behind their licence checks, basket BS1), with the Javelin engine stand-in
 * holding the destination EXCH; what an exchange on EXCH would get is read back from the engine,
 * and what is stored from the databases. Needs a display (CI runs the tests under Xvfb).
 */
class ViewerJobsTest {

	private static final long WAIT = 15000;
	private static final List<String> received = new ArrayList<String>();
	private static FixEngine engine;
	private static MiddlewareInterface exchange;

	@BeforeAll
	@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void mainWindow() throws Throwable {
		engine = new FixEngine(new String[] {"EXCH"}, null);
		MainWindowTest.fixPort = engine.listenMiddleware(0);
		// the destination EXCH, the engine's session, for trader1 and the basket server
		MainWindowTest.userDbSql.add("INSERT INTO REMOTETABLE (ID, DESTNAME, SUBID, COMPID, SENDERCOMPID, ORDERDIRECTION)"
				+ " VALUES (1, 'EXCH', '', 'EXCH', 'BRIRADOR', 'OUTBOUND')");
		MainWindowTest.userDbSql.add("INSERT INTO USERXREMOTETABLE (USERID, REMOTEID) VALUES ('trader1', 1), ('server', 1)");
		MainWindowTest.servers();
		// what the engine receives for EXCH, as an exchange connected to it would
		exchange = MiddlewareInterfaceFactory.getSocketMiddlewareInterface("127.0.0.1", MainWindowTest.fixPort, "viewerjobs");
		exchange.addMiddlewareEventListener(new MiddlewareEventListener() {
			public void onMiddlewareEvent(MiddlewareEvent e) {
				if (e.getEventType() == 23041)
					synchronized (received) {
						received.add((String) e.getEventData());
					}
			}
		});
		MiddlewareConfig cfg = exchange.getMiddlewareConfig();
		cfg.ApplicationMessages = true;
		exchange.setMiddlewareConfig(cfg);
		MainWindowTest.login();
	}

	@AfterAll
	static void stop() throws Exception {
		MainWindowTest.stop();
		if (engine != null)
			engine.shutdown();
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> out = new AtomicReference<T>();
		AtomicReference<Exception> err = new AtomicReference<Exception>();
		EventQueue.invokeAndWait(() -> {
			try {
				out.set(c.call());
			} catch (Exception e) {
				err.set(e);
			}
		});
		if (err.get() != null)
			throw err.get();
		return out.get();
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long deadline = System.currentTimeMillis() + WAIT;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				List<String> shown = new ArrayList<String>();
				for (Window w : Window.getWindows())
					if (w.isShowing())
						shown.add(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : w.getClass().getSimpleName());
				throw new AssertionError("timed out waiting for " + what + "; windows shown: " + shown);
			}
			Thread.sleep(50);
		}
	}

	static <T extends Component> List<T> find(Component root, Class<T> type, Predicate<T> p) {
		List<T> out = new ArrayList<T>();
		collect(root, type, p, out);
		return out;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> p, List<T> out) {
		if (type.isInstance(c) && p.test(type.cast(c)))
			out.add(type.cast(c));
		if (c instanceof JMenu)
			for (Component item : ((JMenu) c).getMenuComponents())
				collect(item, type, p, out);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, p, out);
	}

	static Window window(String title) throws Exception {
		AtomicReference<Window> w = new AtomicReference<Window>();
		waitFor("window " + title, () -> {
			for (Window win : Window.getWindows())
				if (win.isShowing() && (win instanceof java.awt.Dialog ? title.equals(((java.awt.Dialog) win).getTitle())
						: win instanceof java.awt.Frame && title.equals(((java.awt.Frame) win).getTitle()))) {
					w.set(win);
					return true;
				}
			return false;
		});
		return w.get();
	}

	/**
	 * Clicks the menu item of the main menu bar with the given texts from the top (a text starting
	 * with "*" matches by its end); a menu on the way is selected first, as a user opens it, so the
	 * menus built on selection build their items.
	 */
	static void menu(String... path) throws Exception {
		JMenuItem item = onEdt(() -> {
			Component c = MainPTSFrame.getInstance().getJMenuBar();
			List<JMenu> opened = new ArrayList<JMenu>();
			for (String text : path) {
				Predicate<JMenuItem> p = text.startsWith("*") ? i -> i.getText() != null && i.getText().endsWith(text.substring(1))
						: i -> text.equals(i.getText());
				List<JMenuItem> items = find(c, JMenuItem.class, p);
				assertTrue(!items.isEmpty(), "no menu item " + text);
				c = items.get(0);
				if (c instanceof JMenu) {
					((JMenu) c).setSelected(true);
					opened.add((JMenu) c);
				}
			}
			for (JMenu m : opened)
				m.setSelected(false);
			return (JMenuItem) c;
		});
		EventQueue.invokeLater(item::doClick);
	}

	static AbstractButton button(Container in, String text) throws Exception {
		return onEdt(() -> {
			List<AbstractButton> b = find(in, AbstractButton.class, x -> text.equals(x.getText()) || text.equals(x.getName()));
			assertTrue(!b.isEmpty(), "no button " + text);
			return b.get(0);
		});
	}

	static List<String[]> query(String sql) {
		List<String[]> rows = new ArrayList<String[]>();
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(System.getProperty("test.tradedb"), "brirador", "brirador");
				java.sql.Statement st = con.createStatement(); java.sql.ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				String[] row = new String[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
		return rows;
	}

	/**
	 * View > Positions opens the position blotter; File > Positions loads opening positions from a
	 * file into it and into the trade database, two positions of one symbol for two customers
	 * kept apart.
	 */
	@Test
	void positionsImportedFromAFile() throws Exception {
		menu("View", "Positions", "*(Default)", "View Component");
		PositionBlotter blotter = MainPTSFrame.getInstance().getPositionBlotter();
		waitFor("the position blotter", () -> showing(MainPTSFrame.getInstance().getInternalFrame(blotter)));
		importPositions("positions.txt", "# customer,account,strategy,symbol,quantity,price",
				"c1,a1,s1,IBM,100,25.5", "C2,A2,S2,IBM,-50,30.25", "C1,A1,S1,MSFT,200,40");
		waitFor("the positions in the blotter", () -> {
			List<String> rows = new ArrayList<String>();
			for (int r = 0; r < blotter.getMasterTableModel().getRowCount(); r++) {
				com.brirador.base.Position p = (com.brirador.base.Position) blotter.getMasterTableModel().getObjectAtRow(r);
				rows.add(p.getCustomer() + " " + p.getSymbol() + " " + p.getOpeningPosition());
			}
			return rows.containsAll(java.util.Arrays.asList("C1 IBM 100.0", "C2 IBM -50.0", "C1 MSFT 200.0"));
		});
		assertEquals(25.5, position("C1", "A1", "S1", "IBM").getOpeningPosPrx(), 0);
		waitFor("the positions in the trade database", () -> query("SELECT CUSTOMER, SYMBOL FROM POSITIONTBL"
				+ " WHERE CUSTOMER IN ('C1', 'C2') ORDER BY SYMBOL, CUSTOMER").size() == 3);
	}

	/** A file naming a position that already has an opening position is refused as a whole. */
	@Test
	void positionsAlreadyOpenAreNotImportedAgain() throws Exception {
		importPositions("open.txt", "C9,A9,S9,AAPL,10,5");
		waitFor("the opening position", () -> position("C9", "A9", "S9", "AAPL") != null);
		importPositions("again.txt", "C9,A9,S9,ORCL,30,7", "C9,A9,S9,AAPL,20,6");
		javax.swing.JComboBox<?> messages = onEdt(() -> find(StatusController.getInstance().getProgressComboBox(), javax.swing.JComboBox.class, x -> true).get(0));
		waitFor("the refusal", () -> {
			try {
				for (int i = 0; i < messages.getModel().getSize(); i++)
					if (String.valueOf(field(messages.getModel().getElementAt(i), "message")).contains("Failed to load opening positions"))
						return true;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return false;
		});
		assertEquals(10, position("C9", "A9", "S9", "AAPL").getOpeningPosition(), 0);
		assertEquals(null, position("C9", "A9", "S9", "ORCL"));
		assertEquals(1, query("SELECT SYMBOL FROM POSITIONTBL WHERE CUSTOMER = 'C9'").size());
	}

	/** Update Opening Positions closed by its window's close box updates nothing. */
	@Test
	void updateOpeningPositionsClosedUpdatesNothing() throws Exception {
		PositionBlotter blotter = MainPTSFrame.getInstance().getPositionBlotter();
		EventQueue.invokeLater(blotter::update);
		Window dialog = window("Update Opening Positions");
		EventQueue.invokeLater(() -> dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		waitFor("the dialog to close", () -> !dialog.isShowing());
		Thread.sleep(1000);
		javax.swing.JComboBox<?> messages = onEdt(() -> find(StatusController.getInstance().getProgressComboBox(), javax.swing.JComboBox.class, x -> true).get(0));
		for (int i = 0; i < messages.getModel().getSize(); i++)
			assertTrue(!String.valueOf(field(messages.getModel().getElementAt(i), "message")).contains("opening Positions"));
	}

	/** File > Positions, "...": the file chosen fills the dialog's table; "Load Pos" loads it. */
	static void importPositions(String name, String... lines) throws Exception {
		java.io.File file = new java.io.File("target/viewerjobs/" + name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), java.util.Arrays.asList(lines));
		menu("File", "Positions");
		Window dialog = window("Opening Positions");
		EventQueue.invokeLater(button(dialog, "...")::doClick);
		Window chooserDialog = window("Select a file");
		onEdt(() -> {
			javax.swing.JFileChooser chooser = find(chooserDialog, javax.swing.JFileChooser.class, x -> true).get(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		javax.swing.JTable table = onEdt(() -> find(dialog, javax.swing.JTable.class, t -> "secondary table".equals(t.getName())).get(0));
		long positions = java.util.Arrays.stream(lines).filter(l -> !l.startsWith("#")).count();
		waitFor("the file's rows", () -> table.getRowCount() == positions);
		EventQueue.invokeLater(button(dialog, "Load Pos")::doClick);
		waitFor("the dialog to close", () -> !dialog.isShowing());
	}

	static com.brirador.base.Position position(String customer, String account, String strategy, String symbol) {
		return com.brirador.sahara.communicator.ZConnection.getPositionCollection().getPosition(customer, account, strategy, symbol);
	}

	/**
	 * Right-clicks the row of the table (below the rows if negative), as the platform's popup
	 * trigger on a press, and clicks the item of the blotter's popup menu; the click is repeated
	 * if the menu does not show.
	 */
	static void rightClickPopup(javax.swing.JTable table, int row, String text) throws Exception {
		AtomicReference<JMenuItem> item = new AtomicReference<JMenuItem>();
		for (int attempt = 0; attempt < 5 && item.get() == null; attempt++) {
			EventQueue.invokeAndWait(() -> {
				java.awt.Rectangle r = row < 0 ? new java.awt.Rectangle(5, table.getHeight() - 2, 1, 1) : table.getCellRect(row, 0, true);
				for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED})
					table.dispatchEvent(new java.awt.event.MouseEvent(table, id, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
							r.x + 2, r.y + 2, 1, id == java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.BUTTON3));
			});
			long deadline = System.currentTimeMillis() + 2000;
			while (item.get() == null && System.currentTimeMillis() < deadline) {
				onEdt(() -> {
					for (Window w : Window.getWindows())
						for (javax.swing.JPopupMenu p : find(w, javax.swing.JPopupMenu.class, x -> x.isShowing()))
							for (JMenuItem i : find(p, JMenuItem.class, i -> text.equals(i.getText()) && i.isEnabled()))
								item.set(i);
					return null;
				});
				Thread.sleep(50);
			}
		}
		assertNotNull(item.get(), "popup item " + text);
		EventQueue.invokeLater(item.get()::doClick);
	}

	static boolean showing(Component c) {
		return c != null && c.isShowing();
	}

	/** The quote blotter opens from the toolbar; the watch list window makes a list whose symbols the blotter shows with the test feed's prices. */
	@Test
	void quotesOfAWatchList() throws Exception {
		AbstractButton quotes = onEdt(() -> find(MainPTSFrame.getInstance().getContentPane(), AbstractButton.class,
				b -> b.getAction() instanceof com.brirador.neuron.actions.ViewQuotesBlotter).get(0));
		EventQueue.invokeLater(quotes::doClick);
		QuoteBlotter blotter = (QuoteBlotter) MainPTSFrame.getInstance().getBlotter((short) 17);
		waitFor("the quote blotter", () -> showing(MainPTSFrame.getInstance().getInternalFrame(blotter)));
		AbstractButton watch = onEdt(() -> find(MainPTSFrame.getInstance().getContentPane(), AbstractButton.class,
				b -> b.getAction() instanceof com.brirador.neuron.actions.ViewQuoteListWindow).get(0));
		EventQueue.invokeLater(watch::doClick);
		com.brirador.neuron.gui.quotewatchlist.QuoteWatchList list = com.brirador.neuron.gui.quotewatchlist.QuoteWatchList.getInstance();
		waitFor("the watch list", () -> list.isShowing());
		for (String symbol : new String[] {"IBM", "MSFT"})
			onEdt(() -> {
				list.getSymbolNameField().setText(symbol);
				list.getAddSymbolButton().doClick();
				return null;
			});
		waitFor("the quotes in the blotter", () -> blotter.getMasterTableModel().getRowCount() >= 2);
		List<String> symbols = new ArrayList<String>();
		waitFor("the test feed's prices", () -> {
			symbols.clear();
			for (int r = 0; r < blotter.getMasterTableModel().getRowCount(); r++) {
				com.brirador.sahara.quotefeed.Quote q = (com.brirador.sahara.quotefeed.Quote) blotter.getMasterTableModel().getObjectAtRow(r);
				if (q.getBid() > 0 && q.getAsk() > 0)
					symbols.add(q.getSymbol());
			}
			return symbols.size() == 2;
		});
		assertEquals(java.util.Arrays.asList("IBM", "MSFT"), symbols);
		// the list as the watch list stores it for trader1 and reads it back at the next start
		List<?> saved = (List<?>) com.brirador.utils.properties.ConfigUtilFactory.getInstance().loadObject("trader1", "quote.watchlists", "quote.watchlists");
		assertEquals(1, saved.size());
		com.brirador.neuron.gui.quotewatchlist.QuoteListState state = (com.brirador.neuron.gui.quotewatchlist.QuoteListState) saved.get(0);
		assertEquals("New List 1", state.getName());
		assertEquals(java.util.Arrays.asList("IBM", "MSFT"), state.getSymbols());
		// the list shown in the blotter's toolbar and the blotter itself as the shutdown saves them, read back as at the next login
		blotter.getWatchListToolbar().saveToolbarLayout();
		java.lang.reflect.Method saveInstances = GuiComponentManager.class.getDeclaredMethod("saveInstances");
		saveInstances.setAccessible(true);
		saveInstances.invoke(MainPTSFrame.getInstance().getGuiComponentManager());
		com.brirador.utils.properties.IConfigUtil store = com.brirador.utils.properties.ConfigUtilFactory.getInstance();
		assertEquals(blotter.getWatchListToolbar().getListName(), ((com.brirador.neuron.gui.quotewatchlist.WatchListToolbarLayout) store.loadObject("trader1",
				"quotewatchlayout", blotter.getDisplayName())).getSelectedName());
		java.util.Map<?, ?> quoteBlotters = (java.util.Map<?, ?>) ((java.util.Map<?, ?>) store.loadObject("trader1",
				GuiComponentManager.GUI_COMPONENT_MANAGER_TYPE, GuiComponentManager.GUI_COMPONENT_MANAGER_INSTANCES_DATA2))
				.get(QuoteBlotter.QuoteBlotterComponent.GUI_COMPONENT_TYPE_TYPE);
		assertEquals(blotter.getDisplayName(), ((GuiComponentData) quoteBlotters.values().iterator().next()).getName());
	}

	/** The quote blotter's watch list toolbar, restored from a stored layout on the event thread, shows the layout's shortcut buttons. */
	@Test
	void watchListShortcutsComeBackFromTheStoredLayout() throws Exception {
		AbstractButton quotes = onEdt(() -> find(MainPTSFrame.getInstance().getContentPane(), AbstractButton.class,
				b -> b.getAction() instanceof com.brirador.neuron.actions.ViewQuotesBlotter).get(0));
		EventQueue.invokeLater(quotes::doClick);
		QuoteBlotter blotter = (QuoteBlotter) MainPTSFrame.getInstance().getBlotter((short) 17);
		waitFor("the quote blotter", () -> showing(MainPTSFrame.getInstance().getInternalFrame(blotter)));
		// a layout with one shortcut, to [All], stored for trader1 as saveToolbarLayout stores one
		com.brirador.utils.properties.ConfigUtilFactory.getInstance().saveObject("trader1", "quotewatchlayout", "Shortcut Layout",
				new com.brirador.neuron.gui.quotewatchlist.WatchListToolbarLayout("Shortcut Layout", null, java.util.Arrays.asList("[All]"),
						java.util.Arrays.asList("16x16/gear_run.png"), java.util.Arrays.asList("16x16/nav_plain_red.png")));
		com.brirador.neuron.gui.quotewatchlist.QuoteWatchListToolbar toolbar = blotter.getWatchListToolbar();
		onEdt(() -> {
			toolbar.initQuoteBlotterComponent("Shortcut Layout");
			return null;
		});
		assertEquals(java.util.Arrays.asList("[All]"), toolbar.getShortcutList());
		assertEquals(Integer.valueOf(1), onEdt(() -> toolbar.getShortcutToolbar().getComponentCount()));
	}

	/** Basket blotter, right-click > Allocate: the allocation blotter shows the basket's allocations. */
	@Test
	void allocationsOfABasket() throws Exception {
		BasketBlotter baskets = MainPTSFrame.getInstance().getBasketBlotter();
		waitFor("BS1", () -> baskets.getMasterTableModel().getRowCount() == 1);
		menu("View", "Basket", "Blotter", "*(Default)", "View Component");
		waitFor("the basket blotter", () -> baskets.getTable().isShowing());
		rightClickPopup(baskets.getTable(), 0, "Allocate");
		waitFor("the allocation blotter", () -> {
			for (javax.swing.JInternalFrame f : MainPTSFrame.getInstance().getDesktopPane().getAllFrames())
				if ("Allocation Blotter".equals(f.getTitle()) && f.isShowing())
					return true;
			return false;
		});
		AllocationBlotter allocations = MainPTSFrame.getInstance().getAllocationBlotter();
		assertEquals("BS1", ((com.brirador.base.Basket) field(allocations, "basket")).getID());
		// Export To File writes the basket's allocations as the blotter shows them
		java.io.File file = new java.io.File("target/viewerjobs/allocations.xls").getAbsoluteFile();
		file.getParentFile().mkdirs();
		file.delete();
		EventQueue.invokeLater(button(allocations, "Export To File")::doClick);
		Window chooserDialog = window("Export Allocations");
		onEdt(() -> {
			javax.swing.JFileChooser chooser = find(chooserDialog, javax.swing.JFileChooser.class, x -> true).get(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		waitFor("the export", () -> file.length() > 0);
		Thread.sleep(200);
		assertEquals("BasketId\tSymbol\tSide\tAccount\tShares\tAvg Px\tCommission\t",
				java.nio.file.Files.readAllLines(file.toPath()).get(0));
	}

	/**
	 * A basket loaded from a file (File > Open, the toolbar's Open) has an allocation per symbol;
	 * an account cannot get more shares than the symbol executed, none yet here.
	 */
	@Test
	void allocationBeyondTheExecutedSharesIsRefused() throws Exception {
		java.io.File file = new java.io.File("target/viewerjobs/basket.txt").getAbsoluteFile();
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), java.util.Arrays.asList("IBM,100"));
		EventQueue.invokeLater(() -> MainPTSFrame.getInstance().menuFileOpen());
		Window open = window("Open Basket");
		onEdt(() -> {
			find(open, javax.swing.text.JTextComponent.class, c -> "File".equals(c.getName())).get(0).setText(file.getPath());
			find(open, javax.swing.text.JTextComponent.class, c -> "Basket ID".equals(c.getName())).get(0).setText("AL1");
			return null;
		});
		EventQueue.invokeLater(button(open, "OK")::doClick);
		BasketBlotter baskets = MainPTSFrame.getInstance().getBasketBlotter();
		if (!onEdt(() -> baskets.getTable().isShowing()))
			menu("View", "Basket", "Blotter", "*(Default)", "View Component");
		AtomicReference<Integer> row = new AtomicReference<Integer>();
		waitFor("AL1 in the basket blotter", () -> {
			try {
				return onEdt(() -> {
					for (int r = 0; r < baskets.getTable().getRowCount(); r++)
						if ("AL1".equals(String.valueOf(baskets.getTable().getValueAt(r, 0))))
							row.set(r);
					return row.get() != null && baskets.getTable().isShowing();
				});
			} catch (Exception e) {
				return false;
			}
		});
		rightClickPopup(baskets.getTable(), row.get(), "Allocate");
		AllocationBlotter allocations = MainPTSFrame.getInstance().getAllocationBlotter();
		javax.swing.JTree tree = onEdt(() -> find(allocations, javax.swing.JTree.class, x -> true).get(0));
		waitFor("the allocation of IBM", () -> "AL1".equals(((com.brirador.base.Basket) fieldOrNull(allocations, "basket")).getID())
				&& tree.getModel().getChildCount(tree.getModel().getRoot()) == 1);
		onEdt(() -> {
			// a click on IBM's node
			tree.setSelectionRow(1);
			java.awt.Rectangle r = tree.getRowBounds(1);
			for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED})
				tree.dispatchEvent(new java.awt.event.MouseEvent(tree, id, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
			return null;
		});
		com.brirador.base.Allocation ibm = onEdt(() -> {
			((javax.swing.JComboBox<?>) field(allocations, "accountComboBox")).setSelectedItem("ACC1");
			((javax.swing.JTextField) field(allocations, "sharesField")).setText("10");
			((javax.swing.JTextField) field(allocations, "priceField")).setText("10");
			((javax.swing.JTextField) field(allocations, "commissionField")).setText("1");
			((javax.swing.JTextField) field(allocations, "percentField")).setText("100");
			return (com.brirador.base.Allocation) field(allocations, "allocationObject");
		});
		assertEquals("IBM", ibm.getSymbol());
		EventQueue.invokeLater(button(allocations, "Add Account")::doClick);
		Window refusal = window("Unable to Add Account");
		javax.swing.JOptionPane pane = onEdt(() -> find(refusal, javax.swing.JOptionPane.class, x -> true).get(0));
		assertEquals("Shares allocated exceeds shares to allocate.", String.valueOf(pane.getMessage()).trim());
		onEdt(() -> {
			refusal.dispose();
			return null;
		});
		assertEquals(0, ibm.getAllocationAccounts().size());
	}

	static Object fieldOrNull(Object o, String name) {
		try {
			return field(o, name);
		} catch (Exception e) {
			return null;
		}
	}

	/** Indication blotter, right-click > Indication: CreateIOIPanel sends an IOI to the destination, and the blotter lists it. */
	@Test
	void indicationSent() throws Exception {
		menu("View", "Indication", "*(Default)", "View Component");
		IndicationBlotter blotter = MainPTSFrame.getInstance().getIndicationBlotter();
		waitFor("the indication blotter", () -> showing(MainPTSFrame.getInstance().getInternalFrame(blotter)));
		rightClickPopup(blotter.getTable(), -1, "Indication");
		Window dialog = window("Create Indication of Interest");
		CreateIOIPanel panel = onEdt(() -> find(dialog, CreateIOIPanel.class, x -> true).get(0));
		onEdt(() -> {
			((javax.swing.JComboBox<?>) field(panel, "comboSide")).setSelectedItem("Buy");
			((javax.swing.JComboBox<?>) field(panel, "comboIOIShares")).setSelectedItem("500");
			((com.brirador.neuron.gui.components.SymbolField) field(panel, "textSymbol")).setSymbolFieldText("IBM");
			((javax.swing.JTextField) field(panel, "textPrice")).setText("101.25");
			((javax.swing.JComboBox<?>) field(panel, "comboDestination")).setSelectedItem("EXCH");
			return null;
		});
		AbstractButton send = (AbstractButton) field(field(panel, "buttonPanel"), "okay");
		EventQueue.invokeLater(send::doClick);
		Window confirm = window("Send Indication?");
		List<AbstractButton> yes = onEdt(() -> find(confirm, AbstractButton.class, b -> "Yes".equals(b.getText()) || "OK".equals(b.getText())));
		EventQueue.invokeLater(yes.get(0)::doClick);
		waitFor("the IOI at the destination", () -> {
			synchronized (received) {
				for (String m : received)
					if (m.contains("\u000135=6\u0001") && m.contains("\u000155=IBM\u0001") && m.contains("\u000154=1\u0001")
							&& m.contains("\u000127=500\u0001") && m.contains("\u000144=101.25\u0001"))
						return true;
			}
			return false;
		});
		// and the blotter shows it
		waitFor("the IOI in the blotter", () -> blotter.getMasterTableModel().getRowCount() == 1
				&& "IBM".equals(((com.brirador.message.IOI) blotter.getMasterTableModel().getObjectAtRow(0)).getSymbol()));
	}

	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}

	/** View > Critical Messages shows the alert viewer with an emergency message of the log. */
	@Test
	void criticalMessages() throws Exception {
		com.brirador.utils.Log.emergency(getClass().getName(), "criticalMessages", "viewer jobs emergency");
		menu("View", "Critical Messages");
		waitFor("the alert viewer", () -> showing(AlertViewer.getInstance()));
		javax.swing.JList<?> alerts = onEdt(() -> find(AlertViewer.getInstance(), javax.swing.JList.class, x -> true).get(0));
		waitFor("the message", () -> {
			for (int i = 0; i < alerts.getModel().getSize(); i++)
				if (String.valueOf(alerts.getModel().getElementAt(i)).contains("viewer jobs emergency"))
					return true;
			return false;
		});
	}

	/** A rejected execution for a ticket the client does not hold still shows its reject in the alert viewer. */
	@Test
	void rejectOfATicketNotInTheStore() throws Exception {
		com.brirador.message.Execution reject = new com.brirador.message.Execution();
		reject.setTicketID("VIEWERJOBS-NONE");
		reject.OrdStatus = "8";
		reject.ExecType = "8";
		reject.Text = "viewer jobs reject";
		onEdt(() -> {
			AlertViewer.getInstance().handleExecution(reject);
			return null;
		});
		javax.swing.JList<?> alerts = onEdt(() -> find(AlertViewer.getInstance(), javax.swing.JList.class, x -> true).get(0));
		waitFor("the reject", () -> {
			for (int i = 0; i < alerts.getModel().getSize(); i++)
				if (String.valueOf(alerts.getModel().getElementAt(i)).contains("viewer jobs reject"))
					return true;
			return false;
		});
	}

	/** View > Connection Status opens the status dialog of the FIX engine connection. */
	@Test
	void connectionStatus() throws Exception {
		menu("View", "Connection Status");
		Window status = window("FIX Engine Status");
		List<String> rows = onEdt(() -> {
			List<String> out = new ArrayList<String>();
			for (javax.swing.JTable t : find(status, javax.swing.JTable.class, x -> true))
				for (int r = 0; r < t.getRowCount(); r++) {
					StringBuilder sb = new StringBuilder();
					for (int c = 0; c < t.getColumnCount(); c++)
						sb.append(c == 0 ? "" : "|").append(t.getValueAt(r, c));
					out.add(sb.toString());
				}
			return out;
		});
		assertTrue(rows.contains("FIX Engine|NA|NA|UP"), rows.toString());
		assertTrue(rows.contains("EXCH|BRIRADOR/EXCH|OUT|UP"), rows.toString());
		onEdt(() -> {
			status.dispose();
			return null;
		});
	}

	/** View > Algorithm Log shows the log of the algorithms. */
	@Test
	void algorithmLog() throws Exception {
		// the installation's folder of the algorithm logs
		new java.io.File(com.brirador.utils.properties.PropertyFile.getInstance().getRootDir(), "data/logs/algorithms").mkdirs();
		com.brirador.utils.AlgorithmLogger.getInstance().log(com.brirador.utils.AlgorithmLogger.WARNING, "viewer jobs algorithm line");
		menu("View", "Algorithm Log");
		AtomicReference<LogViewer> viewer = new AtomicReference<LogViewer>();
		waitFor("the log viewer", () -> {
			for (javax.swing.JInternalFrame f : MainPTSFrame.getInstance().getDesktopPane().getAllFrames())
				if (f instanceof LogViewer && f.isShowing())
					viewer.set((LogViewer) f);
			return viewer.get() != null;
		});
		javax.swing.JTextPane text = onEdt(() -> find(viewer.get(), javax.swing.JTextPane.class, x -> true).get(0));
		waitFor("the algorithm's line", () -> {
			try {
				return onEdt(() -> text.getDocument().getText(0, text.getDocument().getLength())).contains("viewer jobs algorithm line");
			} catch (Exception e) {
				return false;
			}
		});
	}

	/**
	 * The FIX log viewer as its program starts it (DiagnosticLogViewer [fixIp]): the FIX box's log
	 * of the day, read over HTTP from the host given, listed by the query.
	 */
	@Test
	void fixLogViewer() throws Exception {
		char soh = 1;
		List<String> log = java.util.Arrays.asList(
				"10:00:00 Sending data (8=FIX.4.2" + soh + "35=D" + soh + "11=ORD1" + soh + "50=OTHER" + soh + "55=IBM" + soh + "54=1" + soh + ")",
				"10:00:01 Received data (8=FIX.4.2" + soh + "35=8" + soh + "11=ORD1" + soh + "17=E1" + soh + "55=IBM" + soh + ")",
				"10:00:02 Sending data (8=FIX.4.2" + soh + "35=D" + soh + "11=ORD2" + soh + "50=OTHER" + soh + "55=MSFT" + soh + "54=2" + soh + ")");
		com.sun.net.httpserver.HttpServer fixBox = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		fixBox.createContext("/logfiles/" + DiagnosticLogViewer.getFixFileName(), exchange -> {
			byte[] body = String.join("\n", log).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		fixBox.start();
		javax.swing.JFrame frame = null;
		try {
			EventQueue.invokeAndWait(() -> DiagnosticLogViewer.main(new String[] {"127.0.0.1:" + fixBox.getAddress().getPort()}));
			frame = (javax.swing.JFrame) window("Log Diagnostic Tool");
			DiagnosticLogViewer viewer = onEdt(() -> find(window("Log Diagnostic Tool"), DiagnosticLogViewer.class, x -> true).get(0));
			onEdt(() -> {
				((javax.swing.JComboBox<?>) field(viewer, "sourceOptionsComboBox")).setSelectedItem("URL");
				((javax.swing.JTextField) field(viewer, "searhTextField")).setText("35=D");
				((AbstractButton) field(viewer, "searchButton")).doClick();
				return null;
			});
			javax.swing.JTable table = viewer.getTable();
			waitFor("the orders of the log", () -> table.getRowCount() == 2);
			assertEquals("ORD1", onEdt(() -> table.getValueAt(0, 0)));
			assertEquals("ORD2", onEdt(() -> table.getValueAt(1, 0)));
		} finally {
			fixBox.stop(0);
			if (frame != null)
				EventQueue.invokeAndWait(frame::dispose);
		}
	}
}
