/*
 * Drives the basket jobs of the running client as a user would and checks their effects. Swing
 * work goes through onEdt, and clicks go through EventQueue.invokeLater so that a modal dialog a
 * click opens never blocks the test thread. The test thread polls with await until a dialog, a
 * blotter row or a trade-database value shows up. The static basketBlotter is set once after
 * servers() and login(), and every test reads and selects baskets through it. closeDialogs
 * disposes any dialog a test leaves open.
 */
package com.brirador.neuron.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.aldavio.clientstartup.MainWindowTest;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.client.BasicTableModel;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.sahara.communicator.ZConnection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The basket jobs of the main window on the stack of MainWindowTest (its database, broker, basket
 * server and the client behind the licence checks, with the basket BS1): each job is started the
 * way its menu item, toolbar button or blotter popup starts it, its dialog is filled and confirmed,
 * and the result is read back from the basket blotter and the trade database.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // never wait on a modal dialog
class BasketJobsTest {

	/**
	 * The first blotter the frame returns for (short) 1. select later casts this same object to
	 * AbstractBasketBlotter.
	 */
	private static BasicBlotter basketBlotter;

	/**
	 * Servers must be up before login, and the blotter can only be looked up once the frame
	 * exists. The blotter fills asynchronously, so setup waits for BS1. The other tests rely on
	 * BS1 being present. This method's own 90 s limit replaces the class-wide 60 s.
	 */
	@BeforeAll
	@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void mainWindow() throws Throwable {
		MainWindowTest.servers();
		MainWindowTest.login();
		basketBlotter = (BasicBlotter) MainPTSFrame.getInstance().getBlotters((short) 1).get(0);
		await("BS1 in the basket blotter", () -> basketInBlotter("BS1") != null);
	}

	@AfterAll
	static void stop() throws Exception {
		// Stops the stack that servers() and login() started.
		MainWindowTest.stop();
	}

	/** Closes what a job left open, so no modal dialog outlives its test. */
	@AfterEach
	void closeDialogs() throws Exception {
		// The windows are disposed on the event thread, and invokeAndWait holds the next test back
		// until that is done.
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					w.dispose();
		});
	}

	// ---- helpers

	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms for up to 20 s, still inside the class's 60 s limit. The condition
		// runs on the calling thread, not on the event thread.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// fail throws, which ends the loop. The message lists the dialogs then showing, so a
			// test stuck on an unexpected prompt says which prompt it was.
			if (System.currentTimeMillis() > deadline)
				fail("timed out waiting for " + what + "; showing: " + showing());
			Thread.sleep(50);
		}
	}

	/** The titles and texts of the dialogs showing, for a failure's message. */
	private static String showing() {
		StringBuilder sb = new StringBuilder();
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing()) {
				sb.append('[').append(((Dialog) w).getTitle());
				// With a null name, find returns the first option pane in depth-first order.
				// Titled dialogs without one show only their title.
				JOptionPane pane = find((Container) w, JOptionPane.class, null);
				if (pane != null)
					sb.append(": ").append(pane.getMessage());
				sb.append(']');
			}
		return sb.toString();
	}

	/**
	 * Runs the callable on the event thread and blocks until it ends. A checked or runtime
	 * exception is handed back and rethrown on the caller's thread. An Error, such as a failed
	 * assertNotNull inside the callable, is not caught here and surfaces from invokeAndWait
	 * wrapped in an InvocationTargetException. invokeAndWait refuses to run on the event thread
	 * itself, so this must be called from the test thread.
	 */
	private static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** The showing dialog of the given title, once it shows. */
	private static Dialog dialog(String title) throws InterruptedException {
		// The lambda cannot assign a local variable, so the match leaves it through the
		// AtomicReference. Titles must match exactly, and among several matches the first in
		// Window.getWindows() order wins.
		AtomicReference<Dialog> found = new AtomicReference<Dialog>();
		await("dialog '" + title + "'", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					found.set((Dialog) w);
					return true;
				}
			return false;
		});
		return found.get();
	}

	/** The message of the option pane the dialog shows. */
	private static String message(Dialog d) throws Exception {
		// String.valueOf covers messages that are components or other objects rather than strings.
		// A dialog without an option pane makes find return null, and this call then throws.
		return onEdt(() -> String.valueOf(find(d, JOptionPane.class, null).getMessage()));
	}

	/** The texts of the status bar's progress messages, as its list shows them (without their time). */
	private static List<String> progressMessages() throws Exception {
		// Renders each entry with the combo's own renderer into a scratch JList and cuts
		// everything up to the first "> ". For example, "12:00:01> Done" has "> " at index 8, so
		// the text is cut from index 10 and gives "Done". A text without "> " gets indexOf -1 and
		// loses only its first character.
		return onEdt(() -> {
			JComboBox<Object> box = find(StatusController.getInstance().getProgressComboBox(), JComboBox.class, null);
			JList<Object> list = new JList<Object>();
			List<String> texts = new ArrayList<String>();
			for (int i = 0; i < box.getModel().getSize(); i++) {
				// The renderer is assumed to return a JLabel; any other component makes this cast
				// fail.
				String text = ((JLabel) box.getRenderer().getListCellRendererComponent(list, box.getModel().getElementAt(i), i,
						false, false)).getText();
				texts.add(text.substring(text.indexOf("> ") + 2));
			}
			return texts;
		});
	}

	/**
	 * Depth-first search in component order. A match needs the type plus either a null name, the
	 * component's name, or, for a button, its text. A matching container is returned without its
	 * children being searched. A non-matching container is searched before its later siblings, so
	 * the first match in that order wins.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container in, Class<T> type, String name) {
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && (name == null || name.equals(c.getName())
					|| (c instanceof AbstractButton && name.equals(((AbstractButton) c).getText()))))
				return (T) c;
			if (c instanceof Container) {
				T inner = find((Container) c, type, name);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/**
	 * The button is found on the event thread, but the assertion runs on the test thread. The
	 * click is only queued: doClick inside invokeAndWait would block until any modal dialog it
	 * opens is closed.
	 */
	private static void click(Container in, String button) throws Exception {
		AbstractButton b = onEdt(() -> find(in, AbstractButton.class, button));
		assertNotNull(b, button);
		EventQueue.invokeLater(b::doClick);
	}

	/**
	 * Linear scan of the master model. Null rows are skipped, the first basket with the id wins,
	 * and null means the basket is not in the blotter yet or no longer.
	 */
	private static Basket basketInBlotter(String id) {
		BasicTableModel model = basketBlotter.getMasterTableModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			Basket b = (Basket) model.getObjectAtRow(i);
			if (b != null && id.equals(b.getID()))
				return b;
		}
		return null;
	}

	/** The basket's shares, over its symbols. */
	private static double shares(Basket b) {
		// For example, LB1 with IBM 100 and MSFT 200 gives 300.
		double total = 0;
		for (Object bss : b.getStatusSymbols())
			total += ((BasketSymbolStatus) bss).getTotalQuantity();
		return total;
	}

	/** Selects the basket in the basket blotter, as a user's click on its row does. */
	private static Basket select(String id) throws Exception {
		// Clears the table and selects b, repeating until the blotter's selected baskets are
		// exactly b, for at most await's 20 s. Clearing first keeps an earlier selection from
		// staying alongside b. Exceptions are wrapped because a BooleanSupplier cannot throw
		// checked ones.
		Basket b = basketInBlotter(id);
		assertNotNull(b, id);
		AbstractBasketBlotter blotter = (AbstractBasketBlotter) basketBlotter;
		await(id + " alone selected", () -> {
			try {
				return onEdt(() -> {
					basketBlotter.getTable().clearSelection();
					basketBlotter.setSelectedObjects(new int[0], Collections.singletonList(b));
					return Arrays.asList(blotter.getSelectedBaskets()).equals(Collections.singletonList(b));
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return b;
	}

	/** Clicks the main window's menu item at the given path of texts, as a user does. */
	private static void menu(String... path) throws Exception {
		// From the menu bar each step matches a JMenu directly. Below that, a JMenu's only
		// sub-element is its JPopupMenu, whose items are searched instead. When several items
		// share a text, the last one wins.
		JMenuItem item = onEdt(() -> {
			MenuElement current = MainPTSFrame.getInstance().getJMenuBar();
			for (String text : path) {
				MenuElement next = null;
				for (MenuElement e : current.getSubElements()) {
					MenuElement[] inner = e instanceof JPopupMenu ? e.getSubElements() : new MenuElement[] { e };
					for (MenuElement i : inner)
						if (i instanceof JMenuItem && text.equals(((JMenuItem) i).getText()))
							next = i;
				}
				// A missing item fails inside onEdt, so the error reaches the caller wrapped by
				// invokeAndWait.
				assertNotNull(next, text);
				current = next;
			}
			return (JMenuItem) current;
		});
		// The click is queued and not awaited, since a menu item may open a modal dialog.
		EventQueue.invokeLater(item::doClick);
	}

	/** Right-clicks the basket's row in the basket blotter and clicks the popup's item, as a user does. */
	private static void rightClick(String id, String itemText) throws Exception {
		select(id);
		// The JPopupMenu is kept in a private field of AbstractPopupMenu. Reflection is the only
		// route to it here, and renaming that field breaks every test that uses rightClick.
		Field popupField = AbstractPopupMenu.class.getDeclaredField("popupMenu");
		popupField.setAccessible(true);
		JPopupMenu popup = (JPopupMenu) popupField.get(basketBlotter.getPopupMenu());
		onEdt(() -> {
			JTable table = basketBlotter.getTable();
			// The 5-pixel offsets put the events inside the first cell of the selected row, which
			// select just set.
			Rectangle cell = table.getCellRect(table.getSelectedRow(), 0, true);
			// a right-click whose release is the popup trigger (a press within 750 ms of the last
			// one on the row counts as a double click to the blotter's MouseClickAdapter)
			for (int event : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				table.dispatchEvent(new MouseEvent(table, event, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
						cell.x + 5, cell.y + 5, 1, event == MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3));
			return null;
		});
		// The release is what shows the popup, so the items are only looked for once it is
		// visible.
		await("the popup", popup::isShowing);
		JMenuItem item = onEdt(() -> {
			for (MenuElement e : popup.getSubElements())
				if (e instanceof JMenuItem && itemText.equals(((JMenuItem) e).getText()))
					return (JMenuItem) e;
			return null;
		});
		assertNotNull(item, itemText);
		// An item disabled for the current selection fails here, before any click.
		assertTrue(item.isEnabled(), itemText);
		// Hides the popup first so it does not stay up over the dialog the item opens. Both steps
		// are queued, so a modal dialog does not block the test thread.
		EventQueue.invokeLater(() -> {
			popup.setVisible(false);
			item.doClick();
		});
	}

	/**
	 * A basket of trader1 with one symbol, made in BasketPanel as File > New Basket and the toolbar's
	 * New open it with USE_OLD_PTS_IMPORT_PANEL (the menu item reads the setting when clicked).
	 */
	private static Basket basket(String id, String symbol, String qty) throws Exception {
		// The frame's method is called directly rather than through the menu item. menu("File",
		// "New Basket") opens "Main Dialog" instead, as basketFileIsImported shows.
		EventQueue.invokeLater(() -> MainPTSFrame.getInstance().menuFileNew_Basket());
		Dialog d = dialog("New Basket");
		onEdt(() -> {
			find(d, JTextComponent.class, "ID").setText(id);
			return null;
		});
		click(d, "Add Row");
		onEdt(() -> {
			JTable table = find(d, JTable.class, "main table");
			// Cancels any edit in progress, which discards the editor's contents instead of
			// committing them into the row.
			if (table.getCellEditor() != null)
				table.getCellEditor().cancelCellEditing();
			// The last row is the one Add Row just appended. Columns are found by their header
			// text.
			int row = table.getRowCount() - 1;
			table.setValueAt(symbol, row, table.getColumn("Symbol").getModelIndex());
			table.setValueAt(qty, row, table.getColumn("Order Qty").getModelIndex());
			return null;
		});
		click(d, "Create");
		// The blotter row appears asynchronously after Create, and the Basket returned is the
		// blotter's own object.
		await("basket " + id + " in the blotter", () -> basketInBlotter(id) != null);
		return basketInBlotter(id);
	}

	/**
	 * The basket's symbol as the trade database keeps it: its own row's DATA, or, for a symbol not
	 * saved on its own since the basket was, the copy in the basket row's DATA; null without either.
	 */
	private static BasketSymbolStatus symbolInTradeDb(String id, String symbol) throws Exception {
		// The JDBC URL comes from the test.tradedb system property. Only the first row of each
		// query is read. The basket row is consulted only when the symbol has no row of its own,
		// and a missing symbol in that basket also gives null.
		try (Connection con = DriverManager.getConnection(System.getProperty("test.tradedb"), "brirador", "brirador");
				PreparedStatement bss = con.prepareStatement("SELECT DATA FROM BASKETSYMBOLTBL WHERE BASKETID = ? AND SYMBOL = ?");
				PreparedStatement basket = con.prepareStatement("SELECT DATA FROM BASKETTBL WHERE BASKETID = ?")) {
			bss.setString(1, id);
			bss.setString(2, symbol);
			try (ResultSet rs = bss.executeQuery()) {
				if (rs.next())
					return (BasketSymbolStatus) fromData(rs.getString(1));
			}
			basket.setString(1, id);
			try (ResultSet rs = basket.executeQuery()) {
				return rs.next() ? ((Basket) fromData(rs.getString(1))).getSymbol(symbol) : null;
			}
		}
	}

	/** An object as a DATA column holds it (Java serialization, Base64). */
	private static Object fromData(String data) throws Exception {
		// Base64 is decoded first, then Java serialization. Malformed Base64 makes the decoder
		// throw IllegalArgumentException.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
			return in.readObject();
		}
	}

	/** Waits until the trade database's row of the basket's symbol passes the check. */
	private static void awaitInTradeDb(String what, String id, String symbol, Predicate<BasketSymbolStatus> check)
			throws InterruptedException {
		// A missing row just means "not yet". A database or deserialization error is rethrown
		// unchecked, so it leaves await at once and fails the test instead of being retried.
		await(what + " in the trade database", () -> {
			try {
				BasketSymbolStatus bss = symbolInTradeDb(id, symbol);
				return bss != null && check.test(bss);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** ARCHIVED of the basket's row in the trade database, or null without a row. */
	private static Integer archivedInTradeDb(String id) throws Exception {
		// The tests expect 0 for a basket in use and 1 after archiving. Null means the basket was
		// never saved.
		try (Connection con = DriverManager.getConnection(System.getProperty("test.tradedb"), "brirador", "brirador");
				PreparedStatement ps = con.prepareStatement("SELECT ARCHIVED FROM BASKETTBL WHERE BASKETID = ?")) {
			ps.setString(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getInt(1) : null;
			}
		}
	}

	// ---- the jobs

	@Test
	void newBasketIsCreatedOnTheServer() throws Exception {
		// A row with ARCHIVED 0 shows the server saved the basket and did not archive it.
		Basket b = basket("NB1", "IBM", "500");
		assertEquals(500d, shares(b));
		assertEquals(Integer.valueOf(0), archivedInTradeDb("NB1"));
	}

	@Test
	void newBasketWithATakenIdIsRefused() throws Exception {
		// Repeats basket()'s steps with the id BS1 that setup waited for. The fresh dialog's first
		// Add Row makes row 0.
		EventQueue.invokeLater(() -> MainPTSFrame.getInstance().menuFileNew_Basket());
		Dialog d = dialog("New Basket");
		onEdt(() -> {
			find(d, JTextComponent.class, "ID").setText("BS1");
			return null;
		});
		click(d, "Add Row");
		onEdt(() -> {
			JTable table = find(d, JTable.class, "main table");
			if (table.getCellEditor() != null)
				table.getCellEditor().cancelCellEditing();
			table.setValueAt("MSFT", 0, table.getColumn("Symbol").getModelIndex());
			table.setValueAt("700", 0, table.getColumn("Order Qty").getModelIndex());
			return null;
		});
		click(d, "Create");
		// The refusal comes as a separate "Invalid ID" dialog. The "New Basket" dialog stays open,
		// and closeDialogs disposes both afterwards.
		assertEquals("A basket with ID BS1 already exists.", message(dialog("Invalid ID")));
		assertTrue(d.isShowing());
		// With neither a BS1 MSFT row nor MSFT inside BS1's own DATA, nothing of the refused
		// basket reached the database.
		assertEquals(null, symbolInTradeDb("BS1", "MSFT"));
	}

	@Test
	void editBasketChangesItsQuantity() throws Exception {
		// MSFT is the basket's only symbol, so it is row 0 in the edit dialog.
		basket("EB1", "MSFT", "100");
		rightClick("EB1", "Edit Basket");
		Dialog d = dialog("Edit Basket");
		onEdt(() -> {
			JTable table = find(d, JTable.class, "main table");
			table.setValueAt("300", 0, table.getColumn("Order Qty").getModelIndex());
			return null;
		});
		click(d, "Modify");
		// The blotter and the trade database update on their own schedules, so each is awaited
		// separately.
		await("EB1 with 300 shares", () -> shares(basketInBlotter("EB1")) == 300d);
		awaitInTradeDb("MSFT of EB1 with 300 shares", "EB1", "MSFT", bss -> bss.getTotalQuantity() == 300d);
	}

	@Test
	void basketFileIsLoaded() throws Exception {
		// Files go under target/basketjobs, whose parent directories are made first. Lines are
		// "symbol,quantity" and are written in the platform's default charset.
		File file = new File("target/basketjobs/basket.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "IBM,100\nMSFT,200\n".getBytes());
		// as File > Open and the toolbar's Open (BasketFileOpenAction) open it with USE_OLD_PTS_IMPORT_PANEL
		EventQueue.invokeLater(() -> MainPTSFrame.getInstance().menuFileOpen());
		Dialog d = dialog("Open Basket");
		onEdt(() -> {
			find(d, JTextComponent.class, "File").setText(file.getAbsolutePath());
			find(d, JTextComponent.class, "Basket ID").setText("LB1");
			return null;
		});
		click(d, "OK");
		await("basket LB1 in the blotter", () -> basketInBlotter("LB1") != null);
		// 100 + 200 = 300 shares over the two lines.
		assertEquals(300d, shares(basketInBlotter("LB1")));
		assertEquals(Integer.valueOf(0), archivedInTradeDb("LB1"));
	}

	@Test
	void basketFileWithAShortLineMakesNoBasket() throws Exception {
		File file = new File("target/basketjobs/short.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "IBM,100\nMSFT\n".getBytes());
		EventQueue.invokeLater(() -> MainPTSFrame.getInstance().menuFileOpen());
		Dialog d = dialog("Open Basket");
		onEdt(() -> {
			find(d, JTextComponent.class, "File").setText(file.getAbsolutePath());
			find(d, JTextComponent.class, "Basket ID").setText("LB2");
			return null;
		});
		click(d, "OK");
		// The failure only shows in the status bar's progress list. A prefix is awaited first,
		// then the full text, including its three spaces, is asserted.
		await("the load's failure in the status bar", () -> {
			try {
				return progressMessages().stream().anyMatch(m -> m.startsWith("Failed to create basket LB2."));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(progressMessages().contains("Failed to create basket LB2. Error reading basket file short.txt.   "
				+ "Line 2 of the basket file contains an insufficient number of tokens."), progressMessages().toString());
		// Neither the blotter nor the trade database may hold any part of the failed basket.
		assertEquals(null, basketInBlotter("LB2"));
		assertEquals(null, archivedInTradeDb("LB2"));
	}

	@Test
	void basketFileIsImported() throws Exception {
		File file = new File("target/basketjobs/import.txt");
		file.getParentFile().mkdirs();
		// The import panel's lines carry a side between symbol and quantity:
		// "symbol,side,quantity".
		Files.write(file.toPath(), "IBM,Buy,100\nMSFT,Buy,200\n".getBytes());
		menu("File", "New Basket"); // the import panel, unless USE_OLD_PTS_IMPORT_PANEL
		Dialog d = dialog("Main Dialog");
		onEdt(() -> {
			find(d, JTextComponent.class, AdvImportFilePanel.SYMBOL_FILE_IMPORT_FIELD_NAME).setText(file.getAbsolutePath());
			return null;
		});
		// File Load fills the symbol table asynchronously, so its two rows are awaited before the
		// trade id is set and Ok is clicked.
		click(d, "File Load");
		JTable symbols = onEdt(() -> find(d, JTable.class, "Symbol Table"));
		await("the file's rows in the symbol table", () -> symbols.getRowCount() == 2);
		onEdt(() -> {
			find(d, JTextComponent.class, AdvImportFilePanel.TRADE_ID_FIELD_NAME).setText("IF1");
			return null;
		});
		click(d, "Ok");
		await("basket IF1 in the blotter", () -> basketInBlotter("IF1") != null);
		assertEquals(300d, shares(basketInBlotter("IF1")));
		// Besides the blotter's total of 300, MSFT alone must reach the database with its own 200.
		awaitInTradeDb("MSFT of IF1", "IF1", "MSFT", bss -> bss.getTotalQuantity() == 200d);
		assertEquals(Integer.valueOf(0), archivedInTradeDb("IF1"));
	}

	@Test
	void basketTypedInTheImportPanelIsCreated() throws Exception {
		menu("File", "New Basket");
		Dialog d = dialog("Main Dialog");
		click(d, "Add Row");
		onEdt(() -> {
			JTable table = find(d, JTable.class, "Symbol Table");
			if (table.getCellEditor() != null)
				table.getCellEditor().cancelCellEditing();
			table.setValueAt("IBM", 0, table.getColumn("Symbol").getModelIndex());
			// In this panel the quantity column is headed "TotalShares", not "Order Qty" as in the
			// New Basket dialog.
			table.setValueAt("150", 0, table.getColumn("TotalShares").getModelIndex());
			find(d, JTextComponent.class, AdvImportFilePanel.TRADE_ID_FIELD_NAME).setText("TB1");
			return null;
		});
		click(d, "Ok");
		await("basket TB1 in the blotter", () -> basketInBlotter("TB1") != null);
		assertEquals(150d, shares(basketInBlotter("TB1")));
	}

	@Test
	void basketIsCopied() throws Exception {
		basket("CB1", "IBM", "100");
		rightClick("CB1", "Copy Basket");
		Dialog d = dialog("Copy Basket");
		onEdt(() -> {
			find(d, JTextComponent.class, "New Basket ID").setText("CB2");
			find(d, JTextComponent.class, "Quantity Factor").setText("2");
			return null;
		});
		click(d, "OK");
		await("basket CB2 in the blotter", () -> basketInBlotter("CB2") != null);
		assertEquals(200d, shares(basketInBlotter("CB2")));
		awaitInTradeDb("IBM of CB2", "CB2", "IBM", bss -> bss.getTotalQuantity() == 200d);
		assertEquals(Integer.valueOf(0), archivedInTradeDb("CB2"));
	}

	@Test
	void basketCopiedUnderAnIdWithATrailingSpaceTakesTheTrimmedId() throws Exception {
		basket("CT1", "IBM", "100");
		rightClick("CT1", "Copy Basket");
		Dialog d = dialog("Copy Basket");
		onEdt(() -> {
			find(d, JTextComponent.class, "New Basket ID").setText("CT2 ");
			return null;
		});
		click(d, "OK");
		await("basket CT2 in the blotter", () -> basketInBlotter("CT2") != null);
		assertEquals(Integer.valueOf(0), archivedInTradeDb("CT2"));
	}

	@Test
	void basketIsArchivedAndUnarchived() throws Exception {
		basket("AB1", "IBM", "100");
		select("AB1");
		menu("Data", "Archival", "Archive Tradeable");
		Dialog confirm = dialog("Confirmation");
		click(confirm, "Yes");
		await("AB1 gone from the blotter", () -> basketInBlotter("AB1") == null);
		await("AB1 archived in the trade database", () -> {
			try {
				return Integer.valueOf(1).equals(archivedInTradeDb("AB1"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		menu("Data", "Archival", "Unarchive Tradeable");
		Dialog archives = dialog("Load Archive DB");
		// Only the archive "TODAY" is offered.
		assertEquals(Collections.singletonList("TODAY"), onEdt(() -> {
			JList<?> list = find(archives, JList.class, null);
			List<Object> shown = new ArrayList<Object>();
			for (int i = 0; i < list.getModel().getSize(); i++)
				shown.add(list.getModel().getElementAt(i));
			return shown;
		}));
		click(archives, "OK");
		Dialog unarchive = dialog("Unarchive Baskets");
		onEdt(() -> {
			JList<?> list = find(unarchive, JList.class, null);
			// The trailing space in "AB1 " keeps a longer id such as AB10 from matching. If
			// several entries match, the last one stays selected.
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (String.valueOf(list.getModel().getElementAt(i)).startsWith("AB1 "))
					list.setSelectedIndex(i);
			return null;
		});
		click(unarchive, "OK");
		// Unarchiving makes a new basket ARC_AB1 with ARCHIVED 0, while AB1's own row stays at 1.
		await("ARC_AB1 in the blotter", () -> basketInBlotter("ARC_AB1") != null);
		assertEquals(Integer.valueOf(0), archivedInTradeDb("ARC_AB1"));
		assertEquals(Integer.valueOf(1), archivedInTradeDb("AB1"));
		awaitInTradeDb("IBM of ARC_AB1", "ARC_AB1", "IBM", bss -> bss.getTotalQuantity() == 100d);

		// AB1 stays archived; unarchived again it would take the id ARC_AB1, which is taken now
		menu("Data", "Archival", "Unarchive Tradeable");
		click(dialog("Load Archive DB"), "OK");
		Dialog again = dialog("Unarchive Baskets");
		onEdt(() -> {
			JList<?> list = find(again, JList.class, null);
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (String.valueOf(list.getModel().getElementAt(i)).startsWith("AB1 "))
					list.setSelectedIndex(i);
			return null;
		});
		click(again, "OK");
		Dialog refused = dialog("Message");
		JLabel reason = onEdt(() -> find(refused, JLabel.class, null));
		// The refusal's text is read from the first JLabel found in the "Message" dialog.
		assertEquals("Unable to unarchive the following basket because the basket ID conflicts", reason.getText());
	}

	@Test
	void basketIsAssignedAndAcquired() throws Exception {
		// bss is the blotter's own object, so the awaits below rely on the client updating it in
		// place. Setting the basket's user group is expected to reach this symbol.
		Basket b = basket("AA1", "IBM", "100");
		b.setUserGroup("OTHER");
		BasketSymbolStatus bss = (BasketSymbolStatus) b.getStatusSymbols().get(0);
		await("IBM of AA1 held by OTHER", () -> "OTHER".equals(bss.getUserGroup()));

		rightClick("AA1", "Acquire");
		await("IBM of AA1 acquired by TRADER1", () -> "TRADER1".equals(bss.getUserGroup()));
		awaitInTradeDb("IBM of AA1 acquired by TRADER1", "AA1", "IBM", saved -> "TRADER1".equals(saved.getUserGroup()));

		// The test waits until OTHER is also saved in the database. The later check for TRADER1
		// can then only pass through Assign.
		b.setUserGroup("OTHER");
		await("IBM of AA1 held by OTHER", () -> "OTHER".equals(bss.getUserGroup()));
		awaitInTradeDb("IBM of AA1 held by OTHER", "AA1", "IBM", saved -> "OTHER".equals(saved.getUserGroup()));
		rightClick("AA1", "Assign");
		Dialog d = dialog("Assign Symbols");
		// The Assign dialog's first combo box must already offer TRADER1, so OK assigns without
		// any choice being made.
		assertEquals("TRADER1", onEdt(() -> find(d, JComboBox.class, null).getSelectedItem()));
		click(d, "OK");
		await("IBM of AA1 assigned to TRADER1", () -> "TRADER1".equals(bss.getUserGroup()));
		awaitInTradeDb("IBM of AA1 assigned to TRADER1", "AA1", "IBM", saved -> "TRADER1".equals(saved.getUserGroup()));
	}

	@Test
	void indexBasketWithCustomWeightsIsCopiedWithTheirWeights() throws Exception {
		// These values are set only on the client's Basket object and saved nowhere first. The
		// copy must carry them from that object.
		Basket b = basket("CW1", "IBM", "100");
		// an index basket weighted by its symbols' own weights, as another client or the trade
		// database gives it
		b.setBasketType("2");
		b.setWeightingIndex(3);
		b.setDivisor(1);
		BasketSymbolStatus bss = (BasketSymbolStatus) b.getStatusSymbols().get(0);
		bss.setSharesOutStanding(100);
		bss.setWeight(100f);
		rightClick("CW1", "Copy Basket");
		Dialog d = dialog("Copy Basket");
		onEdt(() -> {
			find(d, JTextComponent.class, "New Basket ID").setText("CW2");
			return null;
		});
		click(d, "OK");
		// The symbol's shares outstanding and weight are checked in the database. The weighting
		// index is checked in ZConnection's basket store.
		awaitInTradeDb("IBM of CW2", "CW2", "IBM", copy -> copy.getSharesOutStanding() == 100);
		assertEquals(100f, symbolInTradeDb("CW2", "IBM").getWeight());
		assertEquals(3, ZConnection.getBasketStore().get("CW2").getWeightingIndex());
	}
}
