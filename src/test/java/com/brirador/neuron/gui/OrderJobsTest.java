package com.brirador.neuron.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.brirador.base.Allocation;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.FillInfo;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.base.Wave;
import com.brirador.base.WaveData;
import com.brirador.main.MessageServer;
import com.brirador.message.Execution;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.components.MessageTextPanel;
import com.brirador.neuron.gui.components.SymbolCombo;
import com.brirador.neuron.gui.orderentry.AbstractOrderPanel;
import com.brirador.neuron.gui.orderentry.QuickOrderPanel;
import com.brirador.neuron.gui.toolbar.BasicToolbar;
import com.brirador.neuron.gui.validator.ConfirmationComponentManager;
import com.brirador.neuron.orders.ReplacingOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.ClientSideFixConnection;
import com.brirador.utils.FixEngineStateInfo;
import com.brirador.utils.Test;
import com.brirador.zclasses.UserProfile;
import com.javtech.coppelia.middleware.FixEngine;
import com.aldavio.clientstartup.MainWindowTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Timeout;

/**
 * The order jobs of the main window, each reached as a user reaches it (menu, toolbar, right-click),
 * on the stack of MainWindowTest (database, broker, basket server and client behind their licence
 * checks) with the Javelin engine stand-in and the MessageServer simulator, which acknowledges
 * every order and fills up to 1000 shares of it, and replaces and cancels what it is asked to.
 * The remote table routes trader1's destination EXCH to the engine's session EXCH; the client
 * hears the engine through ClientSideFixConnection (trader1's FIX_CON_CLASSNAME), the basket
 * server talks to it through JavSocketFixConnection. Needs a display (CI runs under Xvfb).
 */
class OrderJobsTest {

	private static FixEngine engine;

	@BeforeAll
	@Timeout(90)
	static void start() throws Throwable {
		engine = new FixEngine(new String[] {"EXCH"}, null);
		MainWindowTest.fixPort = engine.listenMiddleware(0);
		// the destination EXCH for trader1, as the remote table holds a route
		MainWindowTest.userDbSql.add("INSERT INTO REMOTETABLE (ID, DESTNAME, SUBID, COMPID, EXDESTINATION, ORDERREPLACE) VALUES (1, 'EXCH', '', 'EXCH', '', 'Y')");
		MainWindowTest.userDbSql.add("INSERT INTO USERXREMOTETABLE (USERID, REMOTEID) VALUES ('trader1', 1)");
		MainWindowTest.servers();
		new MessageServer("127.0.0.1", "" + MainWindowTest.fixPort);
		MainWindowTest.login();
		assertTrue(MainPTSFrame.getInstance().isShowing());
		// the start ends with the view shown and the toolbar unlocked (windowOpened, then once more later)
		find(BasicToolbar.class, "Tb Actions");
		onEdt(() -> {
		});
	}

	@AfterAll
	static void stop() throws Exception {
		MainWindowTest.stop();
		if (engine != null)
			engine.shutdown();
	}

	/** A test that fails leaves no dialog of its own waiting for the next one. */
	@AfterEach
	void closeDialogs() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					w.dispose();
		});
	}

	private static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(100);
		}
	}

	/** The showing component of the given type whose name is given (any name if null), searched in every window. */
	private static <T extends Component> T find(Class<T> type, String name) throws Exception {
		return find(null, type, name);
	}

	/** The same, searched in the given component only (in every window if null). */
	private static <T extends Component> T find(final Component root, Class<T> type, String name) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			final List<T> found = new ArrayList<T>();
			EventQueue.invokeAndWait(() -> {
				for (Component w : root != null ? new Component[] {root} : Window.getWindows())
					search(w, type, name, found);
			});
			if (!found.isEmpty())
				return found.get(found.size() - 1);
			if (System.currentTimeMillis() > end)
				fail("no " + type.getSimpleName() + " " + name);
			Thread.sleep(100);
		}
	}

	private static <T extends Component> void search(Component c, Class<T> type, String name, List<T> found) {
		if (type.isInstance(c) && c.isShowing() && (name == null || name.equals(c.getName())
				|| c instanceof AbstractButton && name.equals(String.valueOf(((AbstractButton) c).getText()).trim())
				|| c instanceof JInternalFrame && name.equals(((JInternalFrame) c).getTitle())))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				search(child, type, name, found);
	}

	/** Clicks the showing button of that text (later on the event thread: it may open a modal dialog). */
	private static void press(String text) throws Exception {
		press(null, text);
	}

	private static void press(Component root, String text) throws Exception {
		final AbstractButton b = find(root, AbstractButton.class, text);
		EventQueue.invokeLater(b::doClick);
	}

	/** The showing table that has a column of that name. */
	private static JTable tableWith(final String column) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			final List<JTable> found = new ArrayList<JTable>();
			onEdt(() -> {
				List<JTable> tables = new ArrayList<JTable>();
				for (Window w : Window.getWindows())
					search(w, JTable.class, null, tables);
				for (JTable t : tables)
					for (int c = 0; c < t.getColumnCount(); c++)
						if (column.equals(t.getColumnName(c)))
							found.add(t);
			});
			if (!found.isEmpty())
				return found.get(0);
			if (System.currentTimeMillis() > end)
				fail("no table with " + column);
			Thread.sleep(100);
		}
	}

	/** Enters the text in the spinner's field and commits it, as leaving the field does. */
	private static void enter(final JSpinner spinner, final String text) throws Exception {
		onEdt(() -> {
			JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
			field.setText(text);
			try {
				field.commitEdit();
			} catch (java.text.ParseException e) {
				throw new IllegalArgumentException(text, e);
			}
		});
	}

	/** Enters the text in the field and commits it, as leaving the field does. */
	private static void enter(final JTextField field, final String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			if (field instanceof JFormattedTextField)
				try {
					((JFormattedTextField) field).commitEdit();
				} catch (java.text.ParseException e) {
					throw new IllegalArgumentException(text, e);
				}
		});
	}

	/** Admin Override on the ticket in the outbound ticket blotter: a manual fill of that quantity and price. */
	private static void manualFill(Ticket ticket, String quantity, String price) throws Exception {
		press("Outbound Ticket");
		selectRow("Outbound Ticket", "ID", ticket.getID());
		press("Admin Override");
		enter(find(JTextField.class, "ExecQty"), quantity);
		enter(find(JTextField.class, "ExecPrice"), price);
		press("OK");
	}

	/**
	 * Shows the ticket's details in the outbound ticket blotter (double click on its row), then
	 * picks the item of the right-click menu on its fill of that many shares.
	 */
	private static void onFill(Ticket ticket, final long shares, String item) throws Exception {
		final JTable table = selectRow("Outbound Ticket", "ID", ticket.getID());
		onEdt(() -> {
			java.awt.Rectangle cell = table.getCellRect(table.getSelectedRow(), 0, true);
			for (int click = 0; click < 2; click++) // two presses at one place (MouseClickAdapter makes them a double click)
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
					table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1,
							false, MouseEvent.BUTTON1));
		});
		final JTree tree = find(find(JInternalFrame.class, "Outbound Ticket"), JTree.class, null);
		final int[] row = {-1};
		waitFor(() -> {
			try {
				onEdt(() -> {
					for (int r = 0; r < tree.getRowCount(); r++) {
						tree.expandRow(r);
						Object node = ((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
						if (node instanceof Execution && ((Execution) node).LastShares == shares
								&& ticket.getID().equals(((Execution) node).TicketID)
								|| node instanceof FillInfo && ((FillInfo) node).getShares() == shares)
							row[0] = r;
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return row[0] >= 0;
		});
		onEdt(() -> {
			java.awt.Rectangle bounds = tree.getRowBounds(row[0]);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, bounds.x + 2, bounds.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		press(item);
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
	}

	/** Fills an order pane's equities fields (symbol, quantity, destination EXCH) and presses the side's button. */
	private static void sendFrom(Component pane, String symbolText, String quantityText, String side) throws Exception {
		final SymbolCombo symbol = find(pane, SymbolCombo.class, "Equities:symbol");
		final JComboBox<?> destination = find(pane, JComboBox.class, "Equities:Destination");
		onEdt(() -> {
			symbol.setSymbolFieldText(symbolText);
			destination.setSelectedItem("EXCH");
		});
		enter(find(pane, JSpinner.class, "Equities:orderQuantity"), quantityText);
		press(pane, side);
	}

	/** The item of the menu with that text. */
	private static JMenuItem menu(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		throw new AssertionError("no menu item " + text + " in " + menu.getText());
	}

	/** Types the text into the field as keys do: the text, then the release of its last key. */
	private static void type(final JTextField field, final String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			char last = text.charAt(text.length() - 1);
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.getExtendedKeyCodeForChar(last), last));
		});
	}

	private static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/** The client's ticket of the given symbol and side sent to EXCH, if any. */
	private static Ticket ticket(String symbol, String side) {
		for (Object o : ZConnection.getTicketStore().values()) {
			Ticket t = (Ticket) o;
			if (symbol.equals(t.getSymbol()) && side.equals(t.getSide()))
				return t;
		}
		return null;
	}

	/** Actions > Order: the single ticket (QuickOrderPanel) sends a limit order to EXCH; its fill comes back. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void singleTicket() throws Throwable {
		Test.using(MainPTSFrame.getInstance().getTitle());
		Test.selectMenu("'Actions'|'Order'");
		// the client's FIX connection (its user's FIX_CON_CLASSNAME) tells the order path that EXCH is up
		assertTrue(ZConnection.getInstance().getFixConnection() instanceof ClientSideFixConnection);
		assertEquals(1, ZConnection.getInstance().getFixConnection().getCachedConnectionStatus("EXCH"));
		final QuickOrderPanel panel = find(QuickOrderPanel.class, null);
		sendFrom(panel, "MSFT", "300", "Buy");
		press("OK"); // "Releasing new order. Buy 300 'MSFT' Market order"
		waitFor(() -> ticket("MSFT", "1") != null && ticket("MSFT", "1").getCumQty() == 300);
		Ticket t = ticket("MSFT", "1");
		assertEquals("EXCH", t.getOrder().TargetCompID);
		// and the fill shows in the outbound ticket blotter
		press("Outbound Ticket");
		final JTable table = selectRow("Outbound Ticket", "ID", t.getID());
		final String[] cumQty = new String[1];
		onEdt(() -> {
			for (int c = 0; c < table.getColumnCount(); c++)
				if ("CumQty".equals(table.getColumnName(c)))
					cumQty[0] = String.valueOf(table.getValueAt(table.getSelectedRow(), c));
		});
		assertEquals(300.0, Double.parseDouble(cumQty[0]), 1e-9);
	}

	/** The FIX engine drops and returns, EXCH up again in its status table: the client's connection state is up (2) again, not left at 1. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void engineReturnBringsTheTargetBackUp() throws Throwable {
		ClientSideFixConnection fix = (ClientSideFixConnection) ZConnection.getInstance().getFixConnection();
		assertEquals(2, FixEngineStateInfo.getInstance().getState());
		Hashtable down = new Hashtable();
		down.put("FIX_ENGINE", Integer.valueOf(0));
		fix.updateStatusTable(down);
		assertEquals(0, FixEngineStateInfo.getInstance().getState());
		Hashtable up = new Hashtable();
		up.put("FIX_ENGINE", Integer.valueOf(1));
		up.put("EXCH", Integer.valueOf(1));
		fix.updateStatusTable(up);
		assertEquals(2, FixEngineStateInfo.getInstance().getState());
	}

	/** An order of settlement type Future (63=6) with no settle date (64) is refused by the order check, not sent without it. */
	@org.junit.jupiter.api.Test
	void futureSettlementWithoutSettleDateIsRefused() throws Throwable {
		ZOrder order = new ZOrder("11=F1|55=IBM|54=1|38=100|40=2|44=10|21=1|49=BRIRADOR|56=EXCH|63=6", "|");
		Exception e = assertThrows(Exception.class, order::validate);
		assertEquals("FutSettDate is required for this type of Settlement!", e.getMessage());
	}

	/** Selects the blotter's frame (the menus act on the selected blotter) and its row whose column holds the value. */
	private static JTable selectRow(String frameTitle, String column, String value) throws Exception {
		final JInternalFrame frame = find(JInternalFrame.class, frameTitle);
		long end = System.currentTimeMillis() + 10000;
		final int[] row = {-1};
		final JTable[] table = new JTable[1];
		while (row[0] < 0) {
			onEdt(() -> {
				List<JTable> tables = new ArrayList<JTable>();
				search(frame, JTable.class, null, tables);
				for (JTable t : tables)
					for (int c = 0; c < t.getColumnCount(); c++)
						if (column.equals(t.getColumnName(c)))
							for (int r = 0; r < t.getRowCount(); r++)
								if (value.equals(String.valueOf(t.getValueAt(r, c)))) {
									table[0] = t;
									row[0] = r;
								}
			});
			if (row[0] < 0 && System.currentTimeMillis() > end)
				fail("no row " + column + "=" + value + " in " + frameTitle);
			Thread.sleep(100);
		}
		onEdt(() -> {
			try {
				frame.setSelected(true);
			} catch (java.beans.PropertyVetoException e) {
				throw new IllegalStateException(e);
			}
			table[0].setRowSelectionInterval(row[0], row[0]);
		});
		return table[0];
	}

	/**
	 * Actions > Wave on a basket of trader1 selected in the basket blotter: the create wave panel
	 * (BasketExecutePanel) previews the wave, then sends it to EXCH; the fills come back to the
	 * basket.
	 */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void createWave() throws Throwable {
		Basket basket = Basket.createTradeableBasket("OJW", new BasketSymbolStatus[] {
				BasketSymbolStatus.createBasketSymbolStatus("IBM", 800L, 10.0, 1),
				BasketSymbolStatus.createBasketSymbolStatus("ORCL", 600L, 20.0, 1)}, "C1", "A1", "S1", "1");
		selectRow("Basket", "BaskId", basket.getID());
		Test.using(MainPTSFrame.getInstance().getTitle());
		Test.selectMenu("'Actions'|'Wave'");
		final JTextField quantity = find(JTextField.class, "All US-Quantity");
		type(quantity, "100"); // % of the original quantity
		press("Preview");
		// the preview lists the wave's orders before they go out
		final List<String> preview = new ArrayList<String>();
		final JTable orders = tableWith("Order Qty");
		onEdt(() -> {
			for (int r = 0; r < orders.getRowCount(); r++)
				preview.add(orders.getValueAt(r, 0) + " " + orders.getValueAt(r, 1));
		});
		assertTrue(preview.contains("IBM 800") && preview.contains("ORCL 600"), preview.toString());
		press("Execute");
		final Basket sent = ZConnection.getBasketStore().get(basket.getID());
		waitFor(() -> sent.getExecShares() == 1400);
		assertEquals(1, sent.getWaves().size());
		for (Object t : sent.getTickets())
			assertEquals("EXCH", ((Ticket) t).getOrder().TargetCompID);
	}

	/**
	 * The wave the create wave panel builds on an index basket of trader1 by quantity, limit orders
	 * at the strike price for the listed symbols and market orders for the OTC ones: the OTC symbol
	 * after a listed one goes out without a limit price.
	 */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void indexWaveMarketSymbolGetsNoLimitPrice() throws Throwable {
		Basket basket = Basket.createIndexBasket("OJI", new BasketSymbolStatus[] {
				BasketSymbolStatus.createBasketSymbolStatus("IBM", 1000L, 10.0, 2),
				BasketSymbolStatus.createBasketSymbolStatus("MSFT", 500L, 20.0, 2)}, "C1", "A1", "S1", 10.0, 1);
		WaveData waveData = new WaveData(new String[] {"IBM", "MSFT"}, "1", 2, 100, WaveData.EXEC_OPT_QUANTITY,
				WaveData.INDEX_REBALANCE_WITHCR, WaveData.ROUND_NEAR, "2", WaveData.PRICE_STRIKE, 0);
		waveData.setOrderType("1", 1); // MSFT is OTC: market orders
		Wave wave = basket.createWave(waveData);
		assertEquals("2", wave.getSymbol("IBM").getOrderType());
		assertEquals(10.0, wave.getSymbol("IBM").getLimitPrice(), 1e-9);
		assertEquals("1", wave.getSymbol("MSFT").getOrderType());
		assertEquals(0.0, wave.getSymbol("MSFT").getLimitPrice(), 1e-9);
	}

	/** A limit order to EXCH sent as a single ticket (the simulator fills 1000 of it); gives its wave. */
	private static Wave order(String id, String symbol, String side, final long quantity) throws Exception {
		UserProfile up = ZConnection.getInstance().getUserProfile();
		Wave wave = Basket.executeOrder(new ZOrder("11=" + id + "|10000=" + up.getCompId() + "." + id + "|49="
				+ up.getCompId() + "|50=" + up.getSubId() + "|55=" + symbol + "|54=" + side + "|38=" + quantity
				+ "|40=2|44=10.5|21=1|56=EXCH"), null, null, null);
		final Ticket ticket = (Ticket) wave.getTickets().get(0);
		waitFor(() -> ticket.getCumQty() == Math.min(quantity, 1000));
		return wave;
	}

	/**
	 * Actions > Replace on an open ticket of the outbound ticket blotter: the replace
	 * (ReplacingOrders, OrderCancelReplacePanel) of quantity and price reaches EXCH, which
	 * replaces and fills it.
	 */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void replaceTicket() throws Throwable {
		Wave wave = order("OJR1", "CSCO", "1", 5000);
		final Ticket ticket = (Ticket) wave.getTickets().get(0);
		press("Outbound Ticket");
		selectRow("Outbound Ticket", "ID", ticket.getID());
		Test.using(MainPTSFrame.getInstance().getTitle());
		Test.selectMenu("'Actions'|'Replace'");
		OrderCancelReplacePanel panel = find(OrderCancelReplacePanel.class, null);
		enter(find(panel, JSpinner.class, "Order Quantity"), "3000");
		enter(find(panel, JSpinner.class, "Price"), "11");
		press(panel, "Replace");
		press("OK"); // "Replacing Buy order of CSCO. Quantity: 3000 Limit order at: 11.00"
		// the simulator answers Replaced, then fills the new quantity
		waitFor(() -> ticket.getOrderQuantity() == 3000 && ticket.getCumQty() == 3000);
		assertEquals(11.0, ticket.getOrderPrice(), 1e-9);
		assertEquals("2", ticket.getStatus());
	}

	/** Actions > Cancel on an open ticket of the outbound ticket blotter: the cancel (OrderModificationPanel) reaches EXCH. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void cancelTicket() throws Throwable {
		Wave wave = order("OJC1", "INTC", "2", 4000);
		final Ticket ticket = (Ticket) wave.getTickets().get(0);
		press("Outbound Ticket");
		selectRow("Outbound Ticket", "ID", ticket.getID());
		Test.using(MainPTSFrame.getInstance().getTitle());
		Test.selectMenu("'Actions'|'Cancel'");
		press("Cancel Order");
		waitFor(() -> "4".equals(ticket.getStatus()));
		assertEquals(1000, ticket.getCumQty());
		assertEquals(0.0, ticket.getLeavesQuantity(), 1e-9);
	}

	/** The table of an order cancel shows its cancel type by name. */
	@org.junit.jupiter.api.Test
	void cancelTableShowsCancelType() throws Throwable {
		com.brirador.message.OrderCancel cancel = new com.brirador.message.OrderCancel();
		cancel.setCxlType("F");
		javax.swing.table.TableModel model = com.brirador.neuron.client.DataUIComponentFactory.createTableModel(cancel);
		assertEquals("Full Qty", model.getValueAt(0, 5));
	}

	/** Removing the selected destination of a destination list leaves no selection outside the list. */
	@org.junit.jupiter.api.Test
	void removedDestinationIsNoLongerSelected() throws Throwable {
		com.brirador.neuron.client.SimpleComboBoxModel model = new com.brirador.neuron.client.SimpleComboBoxModel();
		model.replaceAll(new String[] {"ARCA", "EXCH"});
		model.setSelectedItem("EXCH");
		model.removeElement("EXCH");
		assertFalse("EXCH".equals(model.getSelectedItem()));
	}

	/** A ticket shown in the outbound ticket blotter's tree collapses while the tree's root is selected. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void ticketCollapsesWhileRootSelected() throws Throwable {
		Wave wave = order("OJT1", "SBUX", "1", 1500);
		final Ticket ticket = (Ticket) wave.getTickets().get(0);
		press("Outbound Ticket");
		final JTable table = selectRow("Outbound Ticket", "ID", ticket.getID());
		onEdt(() -> {
			java.awt.Rectangle cell = table.getCellRect(table.getSelectedRow(), 0, true);
			for (int click = 0; click < 2; click++)
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
					table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1,
							false, MouseEvent.BUTTON1));
		});
		final JTree tree = find(find(JInternalFrame.class, "Outbound Ticket"), JTree.class, null);
		final boolean[] expanded = {false, true};
		waitFor(() -> {
			try {
				onEdt(() -> {
					for (int r = 1; r < tree.getRowCount(); r++) {
						Object node = ((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
						if (node instanceof Ticket && ticket.getID().equals(((Ticket) node).getID())) {
							// the root selected, as after a click on it; then the ticket expanded and collapsed
							tree.setSelectionRow(0);
							tree.expandRow(r);
							expanded[0] = tree.isExpanded(r);
							tree.collapseRow(r);
							expanded[1] = tree.isExpanded(r);
						}
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return expanded[0];
		});
		assertFalse(expanded[1]);
	}

	/** Admin Override on an open ticket of the outbound ticket blotter: a manual fill (ExecutionPanel), then its correction. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void manualFill() throws Throwable {
		Wave wave = order("OJM1", "AMAT", "1", 3000);
		final Ticket ticket = (Ticket) wave.getTickets().get(0);
		manualFill(ticket, "500", "10.25");
		waitFor(() -> ticket.getCumQty() == 1500);
		assertEquals(4.75, ticket.getAvgPx(), 1e-9); // 1000 at 2.00 from EXCH, 500 at 10.25 by hand

		// Correct Fill on the fill from EXCH: 800 at 2.00 (not on the manual fill: the simulator's
		// exec IDs are small counters that the manual fill's may repeat, and a fill is found by
		// its exec ID)
		onFill(ticket, 1000, "Correct Fill");
		enter(find(JTextField.class, "ExecQty"), "800");
		enter(find(JTextField.class, "ExecPrice"), "2");
		press("OK");
		waitFor(() -> ticket.getCumQty() == 1300);
		assertEquals((800 * 2.0 + 500 * 10.25) / 1300, ticket.getAvgPx(), 1e-6);
	}

	/** Right-click > Fill at on a basket of the basket blotter: FillAtPanel fills the leaves of its open ticket at a price. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void fillAt() throws Throwable {
		Wave wave = order("OJF1", "QCOM", "1", 2500);
		final Ticket ticket = (Ticket) wave.getTickets().get(0);
		final JTable table = selectRow("Basket", "BaskId", wave.getBasketID());
		onEdt(() -> {
			java.awt.Rectangle cell = table.getCellRect(table.getSelectedRow(), 0, true);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
						cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		press("Fill at");
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		final JComboBox<?> field = find(JComboBox.class, "Quote Field");
		final JComboBox<?> change = find(JComboBox.class, "Type");
		onEdt(() -> {
			field.setSelectedItem("Absolute");
			change.setSelectedItem("Abs. Val");
		});
		enter(find(JTextField.class, "value"), "9.5");
		enter(find(JTextField.class, "Broker"), "EXCH");
		press("Confirm");
		// the 1500 leaves filled at 9.50 (after 1000 at 2.00 from EXCH)
		waitFor(() -> ticket.getCumQty() == 2500);
		assertEquals((1000 * 2.0 + 1500 * 9.5) / 2500, ticket.getAvgPx(), 1e-6);
		assertEquals("2", ticket.getStatus());
	}

	/** View > Order Montage: the order entry pane (OrderEntryBlotter, BlotterOrderPanel) sends an order to EXCH. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void orderEntryPane() throws Throwable {
		// View > Order Montage builds its items when it is selected: (Default) > View Component
		final JMenuItem[] view = new JMenuItem[1];
		onEdt(() -> {
			JMenu menu = (JMenu) menu(MainPTSFrame.getInstance().getJMenuBar().getMenu(2), "Order Montage");
			menu.setSelected(true);
			for (Component c : menu.getMenuComponents())
				if (c instanceof JMenu && ((JMenu) c).getText().endsWith("(Default)"))
					view[0] = menu((JMenu) c, "View Component");
			menu.setSelected(false);
		});
		EventQueue.invokeLater(view[0]::doClick);
		JInternalFrame frame = find(JInternalFrame.class, "Order Entry");
		assertTrue(frame.getContentPane() == MainPTSFrame.getInstance().getOrderEntryBlotter()
				|| javax.swing.SwingUtilities.isDescendingFrom(MainPTSFrame.getInstance().getOrderEntryBlotter(), frame));
		sendFrom(frame, "ADBE", "700", "Sell");
		press("OK"); // "Releasing new order. Sell 700 'ADBE' Market order"
		waitFor(() -> ticket("ADBE", "2") != null && ticket("ADBE", "2").getCumQty() == 700);
		assertEquals("EXCH", ticket("ADBE", "2").getOrder().TargetCompID);
	}

	/**
	 * View > Order Montage: Sell pressed while the order entry pane's quantity field, which has
	 * the focus, shows text that is no number is refused with a message, not sent with the
	 * quantity entered before.
	 */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void orderEntryPaneRefusesAQuantityThatIsNoNumber() throws Throwable {
		ViewerJobsTest.menu("View", "Order Montage", "*(Default)", "View Component");
		JInternalFrame frame = find(JInternalFrame.class, "Order Entry");
		final SymbolCombo symbol = find(frame, SymbolCombo.class, "Equities:symbol");
		final JComboBox<?> destination = find(frame, JComboBox.class, "Equities:Destination");
		onEdt(() -> {
			symbol.setSymbolFieldText("ORCL");
			destination.setSelectedItem("EXCH");
		});
		JSpinner quantity = find(frame, JSpinner.class, "Equities:orderQuantity");
		enter(quantity, "600");
		final JFormattedTextField field = ((JSpinner.DefaultEditor) quantity.getEditor()).getTextField();
		onEdt(() -> {
			field.setText("abc");
			field.requestFocusInWindow();
		});
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == field);
		press(frame, "Sell");
		String message = String.valueOf(find(JOptionPane.class, null).getMessage());
		assertTrue(message.startsWith("Orderentry invalid input."), message);
	}

	/**
	 * View > Order Montage > New Component...: the new order entry pane takes a limit order (Limit,
	 * the symbol, the price typed) to EXCH.
	 */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void limitOrderFromANewOrderEntryPane() throws Throwable {
		final JMenuItem[] item = new JMenuItem[1];
		onEdt(() -> {
			JMenu menu = (JMenu) menu(MainPTSFrame.getInstance().getJMenuBar().getMenu(2), "Order Montage");
			menu.setSelected(true);
			item[0] = menu(menu, "New Component...");
			menu.setSelected(false);
		});
		EventQueue.invokeLater(item[0]::doClick);
		press("OK"); // the name offered
		final Component[] pane = new Component[1];
		waitFor(() -> {
			for (IBlotter b : MainPTSFrame.getInstance().getBlotters((short) 23))
				if (b != MainPTSFrame.getInstance().getOrderEntryBlotter() && ((Component) b).isShowing())
					pane[0] = (Component) b;
			return pane[0] != null;
		});
		final JComboBox<?> orderType = find(pane[0], JComboBox.class, "Equities:orderType");
		final SymbolCombo symbol = find(pane[0], SymbolCombo.class, "Equities:symbol");
		final JComboBox<?> destination = find(pane[0], JComboBox.class, "Equities:Destination");
		onEdt(() -> {
			orderType.setSelectedItem("Limit");
			symbol.setSymbolFieldText("INTU");
			destination.setSelectedItem("EXCH");
		});
		enter(find(pane[0], JSpinner.class, "Equities:limitPrice"), "10.13");
		enter(find(pane[0], JSpinner.class, "Equities:orderQuantity"), "400");
		press(pane[0], "Buy");
		press("OK"); // "Releasing new order. Buy 400 'INTU' Limit order at: 10.13"
		waitFor(() -> ticket("INTU", "1") != null && ticket("INTU", "1").getCumQty() == 400);
		assertEquals("2", ticket("INTU", "1").getOrdType());
		assertEquals(10.13, ticket("INTU", "1").getOrderPrice(), 1e-9);
		assertEquals("EXCH", ticket("INTU", "1").getOrder().TargetCompID);
	}

	/**
	 * Cancel Fill (a bust) on the fill that completed a ticket: the ticket is partly filled and
	 * open again.
	 */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void bustReopensAFilledTicket() throws Throwable {
		Wave wave = order("OJB1", "TXN", "1", 1200);
		final Ticket ticket = (Ticket) wave.getTickets().get(0);
		manualFill(ticket, "200", "10");
		waitFor(() -> ticket.getCumQty() == 1200);
		assertFalse(ticket.isOpenOrder());
		onFill(ticket, 1000, "Cancel Fill");
		press("OK");
		waitFor(() -> ticket.getCumQty() == 200);
		assertEquals("1", ticket.getStatus());
		assertTrue(ticket.isOpenOrder());
		assertEquals(10.0, ticket.getAvgPx(), 1e-9);
	}

	/** A filled ticket takes no manual fill (Admin Override) and no replace. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void filledTicketRefusesManualFillAndReplace() throws Throwable {
		Wave wave = order("OJD1", "NVDA", "1", 800); // the simulator fills all 800
		final Ticket ticket = (Ticket) wave.getTickets().get(0);
		assertFalse(ticket.isOpenOrder());
		OrderBlotter orders = MainPTSFrame.getInstance().getOutboundTicketBlotter().getOrderBlotter();
		assertThrows(TicketException.class, () -> orders.addManualFill(ticket));
		assertThrows(TicketException.class, () -> ReplacingOrders.validateReplacement(ticket));
		assertEquals(800, ticket.getCumQty());
	}

	/** Actions > Replace on a basket with no open orders (none sent yet): the error names no open orders to replace. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void replaceOnABasketWithNoOpenOrders() throws Throwable {
		Basket basket = Basket.createTradeableBasket("OJN", new BasketSymbolStatus[] {
				BasketSymbolStatus.createBasketSymbolStatus("AMD", 500L, 10.0, 1)}, "C1", "A1", "S1", "1");
		selectRow("Basket", "BaskId", basket.getID());
		Test.using(MainPTSFrame.getInstance().getTitle());
		Test.selectMenu("'Actions'|'Replace'");
		assertEquals("No open orders to replace.", String.valueOf(find(JOptionPane.class, null).getMessage()));
	}

	/** Replace and Cancel with nothing to act on, no basket selected or a filled wave: plain sentences, the wave's with its id. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void replaceAndCancelWithNothingToActOn() throws Throwable {
		Wave wave = order("OJN2", "AMAT", "1", 500); // the simulator fills all 500
		final JTable baskets = showWaves(wave.getBasketID());
		onEdt(baskets::clearSelection);
		Test.using(MainPTSFrame.getInstance().getTitle());
		Test.selectMenu("'Actions'|'Cancel'");
		assertEquals("No baskets selected to cancel.", String.valueOf(find(JOptionPane.class, null).getMessage()));
		closeDialogs();
		selectRow("Waves", "WaveId", wave.getID());
		Test.selectMenu("'Actions'|'Replace'");
		assertEquals("[Wave " + wave.getID() + " has no pending orders.]", String.valueOf(find(JOptionPane.class, null).getMessage()));
	}

	/** The Wave Detail frame's toolbar names its buttons; its Replace with no symbol selected says so. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void waveDetailToolbarReplaceWithNoSymbol() throws Throwable {
		ViewerJobsTest.menu("View", "Basket", "Wave Detail", "Wave Detail (Default)", "View Component");
		press(find(BasicToolbar.class, "Wave Detail Blotter Actions"), "Replace");
		assertEquals("No symbols selected to replace.", String.valueOf(find(JOptionPane.class, null).getMessage()));
	}

	/** A double click on the basket's row shows its waves; gives the basket blotter's table. */
	private static JTable showWaves(String basketID) throws Exception {
		final JTable baskets = selectRow("Basket", "BaskId", basketID);
		onEdt(() -> {
			java.awt.Rectangle cell = baskets.getCellRect(baskets.getSelectedRow(), 0, true);
			for (int click = 0; click < 2; click++)
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
					baskets.dispatchEvent(new MouseEvent(baskets, id, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1,
							false, MouseEvent.BUTTON1));
		});
		return baskets;
	}

	/** A right click on the selected row of the table, as the platform's popup trigger comes. */
	private static void rightClick(final JTable table) throws Exception {
		onEdt(() -> {
			java.awt.Rectangle cell = table.getCellRect(table.getSelectedRow(), 0, true);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
						cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
		});
	}

	/** Data > Reports > Execution on a basket with fills: the file holds the fill from EXCH. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void executionReport() throws Throwable {
		Wave wave = order("OJE1", "EBAY", "1", 600); // filled 600 at 2.00
		java.io.File file = java.io.File.createTempFile("orderjobs", ".txt");
		file.delete();
		try {
			selectRow("Basket", "BaskId", wave.getBasketID());
			Test.using(MainPTSFrame.getInstance().getTitle());
			Test.selectMenu("'Data'|'Reports'|'Execution'");
			Test.setFileChooser("Save Execution Report", file.getAbsolutePath(), "Save");
			waitFor(() -> file.length() > 0);
			List<String> lines = java.nio.file.Files.readAllLines(file.toPath());
			List<String> fills = new ArrayList<String>();
			for (String line : lines)
				if (line.startsWith(wave.getBasketID() + "\t" + wave.getID() + "\t"))
					fills.add(line);
			assertEquals(1, fills.size(), lines.toString());
			List<String> fields = java.util.Arrays.asList(fills.get(0).split("\t"));
			assertTrue(fields.contains(wave.getID()) && fields.contains("EBAY") && fields.contains("600"), fields.toString());
		} finally {
			file.delete();
		}
	}

	/**
	 * Right-click > Allocate on a filled basket: in the allocation blotter the executed shares go
	 * to an account, and Save Changes records the basket's allocations in the trade database.
	 */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	@SuppressWarnings("unchecked")
	void allocate() throws Throwable {
		Wave wave = order("OJA1", "AMGN", "1", 700); // filled 700
		rightClick(selectRow("Basket", "BaskId", wave.getBasketID()));
		press("Allocate");
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		final JInternalFrame frame = find(JInternalFrame.class, "Allocation Blotter");
		final JTree tree = find(frame, JTree.class, null);
		// the allocation of AMGN (a node under the root) shows its account panel
		onEdt(() -> {
			for (int r = 1; r < tree.getRowCount(); r++) {
				Object node = ((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
				if (node instanceof Allocation && "AMGN".equals(((Allocation) node).getSymbol()))
					tree.setSelectionRow(r);
			}
			tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN,
					KeyEvent.CHAR_UNDEFINED));
		});
		final JComboBox<?> account = find(frame, JComboBox.class, "Account");
		onEdt(() -> ((JComboBox<Object>) account).setSelectedItem("ACC7"));
		enter(find(frame, JTextField.class, "Shares"), "700");
		enter(find(frame, JTextField.class, "Pct(%)"), "100");
		enter(find(frame, JTextField.class, "Price"), "2");
		enter(find(frame, JTextField.class, "Commission"), "0.01");
		press(frame, "Add Account");
		final Basket basket = ZConnection.getBasketStore().get(wave.getBasketID());
		final String key = basket.getID() + ":AMGN:1";
		waitFor(() -> ((Allocation) basket.getAllocations().get(key)).getAllocatedShares() == 700);
		// the root (the summary) shows Save Changes
		onEdt(() -> {
			tree.setSelectionRow(0);
			tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_UP,
					KeyEvent.CHAR_UNDEFINED));
		});
		press(frame, "Save Changes");
		press("OK"); // "Allocations saved successfully."
		// the trade store keeps the basket's allocations under the user's sub id, one row to an allocation
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(System.getProperty("test.tradedb"), "brirador", "brirador");
				java.sql.PreparedStatement ps = con.prepareStatement("SELECT ACCOUNT FROM ALLOCATIONTBL WHERE ALLOCKEY = ? AND ACCOUNT = ?")) {
			ps.setString(1, ZConnection.getInstance().getUserProfile().getSubId());
			ps.setString(2, key);
			assertTrue(ps.executeQuery().next());
		}
	}

	/**
	 * Right-click > Fill at Strike on a wave of the wave blotter: FillAtStrikePanel fills the
	 * leaves of its open ticket at the basket's strike price.
	 */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void fillAtStrike() throws Throwable {
		Wave wave = order("OJS1", "KLAC", "1", 2500);
		final Ticket ticket = (Ticket) wave.getTickets().get(0);
		// the strike of its basket set to 12 (right-click > Set Strike Px, SetStrikeDialog)
		rightClick(selectRow("Basket", "BaskId", wave.getBasketID()));
		press("Set Strike Px");
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		final JComboBox<?> field = find(JComboBox.class, "Quote Field");
		final JComboBox<?> change = find(JComboBox.class, "Type");
		onEdt(() -> {
			field.setSelectedItem("Absolute");
			change.setSelectedItem("Abs. Val");
		});
		enter(find(JTextField.class, "value"), "12");
		press("OK");
		final Basket basket = ZConnection.getBasketStore().get(wave.getBasketID());
		waitFor(() -> basket.getSymbol("KLAC").getStrikePrice() == 12.0);
		showWaves(wave.getBasketID());
		rightClick(selectRow("Waves", "WaveId", wave.getID()));
		press("Fill at Strike");
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		enter(find(JTextField.class, "Exchange"), "EXCH");
		press("OK");
		waitFor(() -> ticket.getCumQty() == 2500);
		assertEquals((1000 * 2.0 + 1500 * 12.0) / 2500, ticket.getAvgPx(), 1e-6);
	}

	/** The replace confirmation of a ticket in no basket (as an inbound order's) shows, priced from the ticket's own quote. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void replaceConfirmationOfATicketInNoBasket() throws Throwable {
		final Ticket ticket = new Ticket(new ZOrder("11=OJN1|55=IBM|54=1|38=100|40=2|44=10|21=1|49=BRIRADOR|56=EXCH", "|"));
		final int[] answer = {-1};
		EventQueue.invokeLater(() -> answer[0] = ConfirmationComponentManager.getInstance().showConfirmation(null,
				new ReplaceData("2", 24, 10.5), ticket));
		press("OK");
		waitFor(() -> answer[0] == 0);
	}

	/** View > Order Montage: the message of the order entry pane is kept in its saved state (a profile, a stored action) and comes back with it. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void orderEntryPaneStateKeepsTheMessage() throws Throwable {
		ViewerJobsTest.menu("View", "Order Montage", "*(Default)", "View Component");
		final AbstractOrderPanel panel = find(find(JInternalFrame.class, "Order Entry"), AbstractOrderPanel.class, null);
		java.lang.reflect.Field field = AbstractOrderPanel.class.getDeclaredField("messagePanel");
		field.setAccessible(true);
		final JTextArea message = ((MessageTextPanel) field.get(panel)).textArea;
		final String[] restored = new String[1];
		onEdt(() -> {
			message.setText("AT THE CLOSE");
			Object state = panel.saveState();
			message.setText("");
			panel.restoreState(state);
			restored[0] = message.getText();
			message.setText("");
		});
		assertEquals("AT THE CLOSE", restored[0]);
	}

	/** An unsolicited execution (ExecutionPanel.newExecution, no ticket): 100 IBM bought at 10.50 for EXCH goes out and the dialog closes. */
	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void unsolicitedExecution() throws Throwable {
		final ExecutionPanel[] made = new ExecutionPanel[1];
		onEdt(() -> {
			made[0] = new ExecutionPanel();
			made[0].newExecution();
		});
		final ExecutionPanel panel = made[0];
		EventQueue.invokeLater(() -> panel.showDialog(MainPTSFrame.getInstance(), "Execution"));
		enter(find(JTextField.class, "Symbol"), "IBM");
		enter(find(JTextField.class, "ExecQty"), "100");
		enter(find(JTextField.class, "ExecPrice"), "10.50");
		// the order quantity, type and target are not named: reached through the panel's fields
		final Object[] fields = new Object[3];
		String[] names = {"orderQtyField", "OrdTypeField", "TargetCompIDField"};
		for (int i = 0; i < names.length; i++) {
			java.lang.reflect.Field f = ExecutionPanel.class.getDeclaredField(names[i]);
			f.setAccessible(true);
			fields[i] = f.get(panel);
		}
		enter((JTextField) fields[0], "100");
		final JComboBox<?> status = find(panel, JComboBox.class, "Status");
		final JComboBox<?> side = find(panel, JComboBox.class, "Side");
		onEdt(() -> {
			((com.brirador.utils.gui.FieldsComboBox) status).setSelectedValue("2");
			side.setSelectedItem("Buy");
			((JComboBox<?>) fields[1]).setSelectedItem("Market");
			((JComboBox<?>) fields[2]).setSelectedItem("EXCH");
		});
		press(panel, "OK");
		waitFor(() -> !panel.isShowing());
	}
}
