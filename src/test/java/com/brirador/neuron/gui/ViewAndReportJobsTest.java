package com.brirador.neuron.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aldavio.clientstartup.MainWindowTest;
import com.brirador.base.Basket;
import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.menus.MainMenuBar;
import com.brirador.neuron.gui.orderentry.OrderEntryBlotter;
import com.brirador.neuron.gui.prefs.BlotterSettingsPanel;
import com.brirador.neuron.gui.prefs.ColumnPreferences;
import com.brirador.neuron.gui.prefs.GuiConfig;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.gui.tables.TableUtilities;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.zclasses.PlsqlCallDriver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Views and reports of the main window, each reached as a user reaches it (the main menu with the
 * basket blotter selected), on the stack of MainWindowTest (database, broker, basket server with
 * the basket BS1, the client behind the licence checks with the test quote feed): custom columns,
 * filters, sort/group, layouts, saved views, preferences, save, copy and print of a blotter, summary and
 * execution reports, charts and Level 2.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ViewAndReportJobsTest {

	private static final long WAIT = 15000;
	private static final List<Throwable> edtErrors = new ArrayList<Throwable>();
	private static BasicBlotter baskets;
	private static Basket vr1;

	@BeforeAll
	@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void mainWindow() throws Throwable {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			synchronized (edtErrors) {
				edtErrors.add(e);
			}
			e.printStackTrace();
		});
		MainWindowTest.servers();
		// trader1's GUI configuration switches the charts item of the blotters' popup menus on
		File guiConfiguration = new File("target/viewreports/gui_configuration.properties").getAbsoluteFile();
		guiConfiguration.getParentFile().mkdirs();
		Files.write(guiConfiguration.toPath(), "mainmenu.data.chart=YES\n".getBytes());
		String userDb = "jdbc:" + System.getProperty("UserDB").substring(PlsqlCallDriver.URL_PREFIX.length());
		try (Connection con = DriverManager.getConnection(userDb, "brirador", "brirador");
				PreparedStatement ps = con.prepareStatement("UPDATE CONFIG SET DATA = REPLACE(DATA, ?, ?)")) {
			String root = "<entry key=\"Root\" value=\"target/mainwindow\"/>";
			ps.setString(1, root);
			// and the test quote feed's simulated Level 2 on
			ps.setString(2, root + "<entry key=\"GUI_CONFIGURATION\" value=\"" + guiConfiguration + "\"/>"
					+ "<entry key=\"QUOTE_FEED1LEVEL2\" value=\"ON\"/>");
			ps.executeUpdate();
		}
		MainWindowTest.login();
		baskets = (BasicBlotter) MainPTSFrame.getInstance().getBlotters((short) 1).get(0);
		waitFor("the basket BS1", () -> baskets.getMasterTableModel().getRowCount() == 1);
		// a basket with a symbol, as File > New Basket makes it
		EventQueue.invokeLater(() -> MainPTSFrame.getInstance().menuFileNew_Basket());
		Window newBasket = window("New Basket");
		EventQueue.invokeAndWait(() -> ((JTextComponent) find(newBasket, c -> "ID".equals(c.getName()))).setText("VR1"));
		com.brirador.utils.Test.pressButton("Add Row");
		waitFor("a row for the symbol", () -> onEdt(() -> table(newBasket).getRowCount() == 1));
		EventQueue.invokeAndWait(() -> {
			JTable table = table(newBasket);
			if (table.getCellEditor() != null)
				table.getCellEditor().cancelCellEditing();
			table.setValueAt("IBM", 0, table.getColumn("Symbol").getModelIndex());
			table.setValueAt("500", 0, table.getColumn("Order Qty").getModelIndex());
		});
		com.brirador.utils.Test.pressButton("Create");
		waitFor("the basket VR1", () -> baskets.getMasterTableModel().getRowCount() == 2);
		for (int i = 0; i < 2; i++)
			if ("VR1".equals(((Basket) baskets.getMasterTableModel().getObjectAtRow(i)).getID()))
				vr1 = (Basket) baskets.getMasterTableModel().getObjectAtRow(i);
		// what went wrong on the event thread while the main window started is not of these jobs
		synchronized (edtErrors) {
			edtErrors.clear();
		}
	}

	@AfterAll
	static void stop() throws Exception {
		MainWindowTest.stop();
	}

	@AfterEach
	void closeDialogs() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w != MainPTSFrame.getInstance())
					w.dispose();
		});
		synchronized (edtErrors) {
			List<Throwable> errors = new ArrayList<Throwable>(edtErrors);
			edtErrors.clear();
			assertTrue(errors.isEmpty(), errors.toString());
		}
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + "; showing: " + onEdt(() -> shown()));
			Thread.sleep(50);
		}
	}

	/** The texts of the windows that show, to tell why a wait failed. */
	static String shown() {
		StringBuilder out = new StringBuilder();
		for (Window w : Window.getWindows())
			if (w.isShowing() && w != MainPTSFrame.getInstance()) {
				out.append("\n[").append(w instanceof Dialog ? ((Dialog) w).getTitle() : w.getName()).append("]");
				find(w, c -> {
					if (c.isShowing() && c instanceof JTextComponent)
						out.append(" '").append(((JTextComponent) c).getText()).append("'");
					else if (c.isShowing() && c instanceof JLabel)
						out.append(" ").append(((JLabel) c).getText());
					return false;
				});
			}
		return out.toString();
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** The basket blotter's frame selected, then the main menu's item of that field clicked. */
	static void menu(String field) throws Exception {
		menu(baskets, field);
	}

	/** The given blotter's frame selected, then the main menu's item of that field clicked. */
	static void menu(final BasicBlotter target, String field) throws Exception {
		Field f = MainMenuBar.class.getDeclaredField(field);
		f.setAccessible(true);
		final JMenuItem item = (JMenuItem) f.get(MainMenuBar.getInstance());
		Field blotter = MainMenuBar.class.getDeclaredField("blotter");
		blotter.setAccessible(true);
		waitFor("the blotter selected", () -> onEdt(() -> {
			MainPTSFrame.getInstance().acquireBlotterFrame(target).setSelected(true);
			return blotter.get(MainMenuBar.getInstance()) == target;
		}));
		assertTrue(onEdt(() -> item.isEnabled()), field + " enabled");
		// selected again in the same event as the click, as a frame may take the selection between
		EventQueue.invokeLater(() -> {
			try {
				MainPTSFrame.getInstance().acquireBlotterFrame(target).setSelected(true);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			item.doClick(0);
		});
	}

	static Component find(Container in, Predicate<Component> p) {
		for (Component c : in.getComponents()) {
			if (p.test(c))
				return c;
			if (c instanceof Container) {
				Component found = find((Container) c, p);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits for the window of that title or name, and has com.brirador.utils.Test work in it. */
	static Window window(String title) throws Exception {
		final Window[] found = new Window[1];
		waitFor("the window " + title, () -> onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (title.equals(w.getName())
						|| (w instanceof Dialog && title.equals(((Dialog) w).getTitle()))))
					found[0] = w;
			return found[0] != null;
		}));
		com.brirador.utils.Test.using(title);
		return found[0];
	}

	static JTable table(Window w) {
		return (JTable) find(w, c -> "main table".equals(c.getName()));
	}

	/** The basket alone selected in the basket blotter, as a click on its row does. */
	static void select(Basket b) throws Exception {
		waitFor(b.getID() + " alone selected", () -> onEdt(() -> {
			baskets.getTable().clearSelection();
			baskets.setSelectedObjects(new int[0], Collections.singletonList(b));
			return baskets.getSelectedObjects().equals(Collections.singletonList(b));
		}));
	}

	/** A right click on the basket's row, as the platform's popup trigger comes. */
	static void rightClick(Basket b) throws Exception {
		EventQueue.invokeAndWait(() -> {
			JTable t = baskets.getTable();
			int row = -1;
			for (int r = 0; r < t.getRowCount(); r++)
				if (b.getID().equals(t.getValueAt(r, 0)))
					row = r;
			Rectangle cell = t.getCellRect(row, 0, true);
			int x = cell.x + cell.width / 2, y = cell.y + cell.height / 2;
			long now = System.currentTimeMillis();
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, now,
					InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, true,
					MouseEvent.BUTTON3));
		});
	}

	/** The item of the submenu of the popup menu that shows, clicked. */
	static void popupItem(String menu, String item) throws Exception {
		final JMenuItem[] found = new JMenuItem[1];
		waitFor("the popup menu's " + menu + " > " + item, () -> onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					find(w, c -> {
						if (c.isShowing() && c instanceof JMenu && menu.equals(((JMenu) c).getText())
								&& SwingUtilities.getAncestorOfClass(JPopupMenu.class, c) != null)
							for (Component i : ((JMenu) c).getMenuComponents())
								if (i instanceof JMenuItem && item.equals(((JMenuItem) i).getText()))
									found[0] = (JMenuItem) i;
						return false;
					});
			return found[0] != null;
		}));
		assertTrue(onEdt(() -> found[0].isEnabled()), item + " enabled");
		EventQueue.invokeLater(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			found[0].doClick(0);
		});
	}

	static void setText(Window w, String name, String text) throws Exception {
		EventQueue.invokeAndWait(() -> ((JTextComponent) find(w, c -> name.equals(c.getName()))).setText(text));
	}

	/**
	 * A custom column made from Edit > Columns: factor times the #Names field; returns its name (a
	 * name of its own, as the generated class stays in the workspace folder between runs) and the
	 * field's code in the formula.
	 */
	static String[] createColumn(String prefix, int factor) throws Exception {
		menu("edit$columns");
		Window dialog = window("Create Custom Column");
		final String name = prefix + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
		com.brirador.utils.Test.setField("'Column Name:'='" + name + "'|'Returns Number:'='checked'|'  Field: '='#Names'");
		JTextComponent formula = (JTextComponent) find(dialog, c -> "Formula".equals(c.getName()));
		waitFor("the field's code in the formula", () -> onEdt(() -> formula.getText().length() > 0));
		final String names = onEdt(() -> formula.getText());
		setText(dialog, "Formula", factor + " * " + names);
		com.brirador.utils.Test.pressButton("Create");
		waitFor("the column " + name, () -> onEdt(() -> baskets.containsColumn(name)));
		return new String[] {name, names};
	}

	@Test
	void customColumnAddedFromEditColumns() throws Exception {
		final String name = createColumn("TWICE", 2)[0];
		assertEquals("2.0", onEdt(() -> value(name)));
	}

	/** Edit > Columns with the type set to User Defined Column and back to Data Column: Create makes the formula's column. */
	@Test
	void customColumnAfterTheTypeSetBack() throws Exception {
		menu("edit$columns");
		Window dialog = window("Create Custom Column");
		EventQueue.invokeAndWait(() -> {
			JComboBox<?> type = (JComboBox<?>) find(dialog, c -> c instanceof JComboBox && "Data Column".equals(((JComboBox<?>) c).getItemAt(0)));
			type.setSelectedItem("User Defined Column");
			type.setSelectedItem("Data Column");
		});
		final String name = "BACK" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
		com.brirador.utils.Test.setField("'Column Name:'='" + name + "'|'Returns Number:'='checked'|'  Field: '='#Names'");
		JTextComponent formula = (JTextComponent) find(dialog, c -> "Formula".equals(c.getName()));
		waitFor("the field's code in the formula", () -> onEdt(() -> formula.getText().length() > 0));
		setText(dialog, "Formula", "2 * " + onEdt(() -> formula.getText()));
		com.brirador.utils.Test.pressButton("Create");
		waitFor("the column " + name, () -> onEdt(() -> baskets.containsColumn(name)));
		assertEquals("2.0", onEdt(() -> value(name)));
	}

	@Test
	void customColumnBackAtTheNextLogin() throws Throwable {
		final String name = createColumn("KEPT", 3)[0];
		nextLogin(name);
		assertEquals("3.0", onEdt(() -> value(name)));
		// a machine without the column's files (a fresh install): the login writes its source from the saved bean
		com.brirador.utils.customcolumn.CustomColumnBean saved = bean(name);
		File folder = new File(com.brirador.utils.customcolumn.CustomColumnUtil.getCustomColumnRoot(), saved.getPackageName());
		assertTrue(new File(folder, saved.getClassName() + ".java").delete());
		assertTrue(new File(folder, saved.getClassName() + ".class").delete());
		nextLogin(name);
		assertEquals("3.0", onEdt(() -> value(name)));
	}

	@Test
	void customColumnEditedBackAndDeletedGoneAtTheNextLogin() throws Throwable {
		final String[] column = createColumn("EDIT", 3);
		final String name = column[0], names = column[1];
		// a later session: its login keeps the column's source in the column's bean
		nextLogin(name);
		final int number = bean(name).getColNumber();
		// the header's popup menu: Edit Column, another formula, Create
		EventQueue.invokeAndWait(() -> {
			JTableHeader header = baskets.getTable().getTableHeader();
			Rectangle cell = header.getHeaderRect(baskets.getTable().getColumnModel().getColumnIndex(name));
			int x = cell.x + cell.width / 2, y = cell.y + cell.height / 2;
			long now = System.currentTimeMillis();
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, now,
					InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, true,
					MouseEvent.BUTTON3));
		});
		com.brirador.utils.Test.selectPopupMenu("Edit Column: " + name);
		final Window edit = window("Create Custom Column");
		JTextComponent shown = (JTextComponent) find(edit, c -> "Formula".equals(c.getName()));
		waitFor("the column's formula", () -> onEdt(() -> ("3 * " + names).equals(shown.getText())));
		setText(edit, "Formula", "4 * " + names);
		com.brirador.utils.Test.pressButton("Create");
		waitFor("the column edited", () -> onEdt(() -> !edit.isShowing()));
		// the edit in the blotter at once
		assertEquals("4.0", onEdt(() -> value(name)));
		// the edit back at the next login, under the column's number
		nextLogin(name);
		assertEquals("4.0", onEdt(() -> value(name)));
		assertEquals(number, bean(name).getColNumber());
		// Edit > Columns, the Delete tab, the column ticked, Delete, Yes
		menu("edit$columns");
		final Window delete = window("Create Custom Column");
		com.brirador.utils.Test.selectTab("Delete");
		waitFor("the column to tick", () -> onEdt(() -> {
			JCheckBox box = (JCheckBox) find(delete, c -> c instanceof JCheckBox && name.equals(((JCheckBox) c).getText()));
			if (box != null)
				box.setSelected(true);
			return box != null;
		}));
		com.brirador.utils.Test.pressButton("Delete");
		window("Delete Columns");
		com.brirador.utils.Test.pressButton("Yes");
		waitFor("the column removed", () -> onEdt(() -> !baskets.containsColumn(name)));
		onEdt(() -> {
			com.brirador.utils.CustomColumnLoader.loadCustomColumns();
			return null;
		});
		assertTrue(!onEdt(() -> baskets.containsColumn(name)));
		assertEquals(null, bean(name));
	}

	/**
	 * The column gone from the blotter, then loaded as MainPTSFrame's createBlotters loads it at a
	 * login: off the event thread, which is busy while the loader runs.
	 */
	static void nextLogin(String name) throws Exception {
		EventQueue.invokeAndWait(() -> baskets.removeCustomColumn(name));
		java.lang.reflect.Method toFilterManager = MainPTSFrame.class.getDeclaredMethod("addCustomColumnToColumnFilterManager");
		toFilterManager.setAccessible(true);
		EventQueue.invokeLater(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		});
		com.brirador.utils.CustomColumnLoader.loadCustomColumns();
		toFilterManager.invoke(MainPTSFrame.getInstance());
		assertTrue(com.aldavio.columnsfilters.ColumnFilterManagerSource.getColumnFilterManager()
				.getColumnWrapperMap(baskets.getPTSDataType()).containsKey(name));
		waitFor("the column " + name + " loaded", () -> onEdt(() -> baskets.containsColumn(name)));
	}

	/** The column's value in VR1's row (VR1 has one name). */
	static String value(String name) {
		for (int r = 0; r < baskets.getMasterTableModel().getRowCount(); r++)
			if (baskets.getMasterTableModel().getObjectAtRow(r) == vr1)
				return String.valueOf(baskets.getMasterTableModel().getValueAt(r, baskets.getMasterTableModel().findColumn(name)));
		return null;
	}

	/** The column's bean as the login's loader reads it for trader1. */
	static com.brirador.utils.customcolumn.CustomColumnBean bean(String name) throws Throwable {
		com.brirador.sahara.communicator.ZConnection zconn = com.brirador.sahara.communicator.ZConnection.getInstance();
		for (com.brirador.utils.customcolumn.CustomColumnBean b : zconn.getClientSideConnection().getCustomColumns(
				zconn.getUserProfile().getCompId(), zconn.getUserProfile().getSubId()))
			if (name.equals(b.getColName()))
				return b;
		return null;
	}

	/** An object the client saved for trader1 in the user database, read through the program's ConfigUtil. */
	static Object saved(String type, String name) throws Exception {
		try {
			return ConfigUtil.getDefaultInstance().loadObject("trader1", type, name);
		} catch (SQLException none) {
			return null;
		} catch (Exception e) {
			throw e;
		} catch (Throwable t) {
			throw new Exception(t);
		}
	}

	@Test
	void filterCreatedFromEditFilters() throws Exception {
		menu("edit$filters");
		window("Filter Dialog");
		com.brirador.utils.Test.setField("'Filter Name'='BIGBASKETS'|'Filter'='#Names'|'Operators'='>'|'Value'='5'");
		com.brirador.utils.Test.pressButton("Add");
		com.brirador.utils.Test.pressButton("Create");
		// BS1 and VR1 have less than six names, so the filter leaves no row
		waitFor("the filter applied", () -> onEdt(() -> "BIGBASKETS".equals(baskets.getCustomTitlePanel().getCurrentFilter())
				&& baskets.getTable().getRowCount() == 0));
		// kept as the filter's source in the filters folder, for the next start
		assertTrue(new File(com.brirador.neuron.client.FilterUtility.getFiltersDirectory(), "basket/basketfilterBIGBASKETS.java").isFile());
		onEdt(() -> {
			baskets.getCustomTitlePanel().applyCustomFilter("[None]");
			return null;
		});
		waitFor("the filter removed", () -> onEdt(() -> baskets.getTable().getRowCount() == 2));
	}

	/**
	 * A filter from Edit > Filters on a custom column whose name holds the word return: the formula
	 * is still a bare expression, wrapped and compiled like any other.
	 */
	@Test
	void filterOnAColumnNamedReturnFromEditFilters() throws Exception {
		final String name = createColumn("Total return ", 2)[0];
		menu("edit$filters");
		window("Filter Dialog");
		com.brirador.utils.Test.setField("'Filter Name'='RETURNS'|'Filter'='[" + name + "]'|'Operators'='>'|'Value'='100'");
		com.brirador.utils.Test.pressButton("Add");
		com.brirador.utils.Test.pressButton("Create");
		// BS1 and VR1 have less than six names, so twice their names is never above 100
		waitFor("the filter applied", () -> onEdt(() -> "RETURNS".equals(baskets.getCustomTitlePanel().getCurrentFilter())
				&& baskets.getTable().getRowCount() == 0));
		onEdt(() -> {
			baskets.getCustomTitlePanel().applyCustomFilter("[None]");
			return null;
		});
		waitFor("the filter removed", () -> onEdt(() -> baskets.getTable().getRowCount() == 2));
	}

	@Test
	void filterTabOrderFromHideShowBackAtTheNextLogin() throws Exception {
		final List<String> before = onEdt(() -> baskets.getTabbedFilterPane().getFilterOrder());
		// Edit > Filters, Hide/Show: the first visible tab moved to the bottom, Confirm
		menu("edit$filters");
		final Window dialog = window("Filter Dialog");
		com.brirador.utils.Test.selectTab("Hide/Show");
		onEdt(() -> {
			((com.jidesoft.list.DualList) find(dialog, c -> c instanceof com.jidesoft.list.DualList)).getSelectedList().setSelectedIndex(0);
			return null;
		});
		com.brirador.utils.Test.pressButton("Bottom");
		com.brirador.utils.Test.pressButton("Confirm");
		final List<String> after = new ArrayList<String>(before.subList(1, before.size()));
		after.add(before.get(0));
		waitFor("the tabs reordered", () -> onEdt(() -> after.equals(baskets.getTabbedFilterPane().getFilterOrder())));
		// saved as the client's shutdown saves the GUI components, read back as the next login reads them
		Field listener = GuiComponentManager.class.getDeclaredField("shutdownlistener");
		listener.setAccessible(true);
		((com.brirador.utils.ShutdownListener) listener.get(MainPTSFrame.getInstance().getGuiComponentManager())).onShutdown();
		Map<?, ?> saved = (Map<?, ?>) ((Map<?, ?>) saved(GuiComponentManager.GUI_COMPONENT_MANAGER_TYPE,
				GuiComponentManager.GUI_COMPONENT_MANAGER_INSTANCES_DATA2)).get(BasketBlotter.BasketBlotterComponent.GUI_COMPONENT_TYPE_TYPE);
		GuiComponentPreferences kept = null;
		for (Object data : saved.values())
			if (baskets.getDisplayName().equals(((GuiComponentData) data).getName()))
				kept = ((GuiComponentData) data).getPreferences();
		assertEquals(after, kept.getCustomPreferences().get("FILTER_TABS_ORDER"));
	}

	@Test
	void sortAndGroupFromEditSortingAndGrouping() throws Exception {
		menu("edit$sorting_and_grouping");
		window("Sort/Group");
		com.brirador.utils.Test.setField("'Column1'='Cust'|'Group by 1'='checked'");
		com.brirador.utils.Test.pressButton("OK");
		waitFor("the blotter grouped by Cust", () -> onEdt(() -> baskets.isGroupingOn()
				&& "Cust".equals(baskets.getGrouping()[0].getColumnName())));
		// each basket's row followed by the row of its group, BS1 (no customer) before VR1 (C1)
		assertEquals("[BS1, false, BS1, true, VR1, false, VR1, true]", onEdt(() -> {
			List<Object> rows = new ArrayList<Object>();
			for (int r = 0; r < baskets.getTable().getRowCount(); r++) {
				rows.add(baskets.getTable().getValueAt(r, 0));
				rows.add(baskets.getGroupedTableModel().isGroupRow(r));
			}
			return rows.toString();
		}));
		// each row's quick cancel button, a group row's too, is drawn as the table paints it
		onEdt(() -> {
			JTable table = baskets.getTable();
			int column = table.convertColumnIndexToView(baskets.getMasterTableModel().getColumnNo("Quick Cancel"));
			for (int r = 0; r < table.getRowCount(); r++)
				table.prepareRenderer(table.getCellRenderer(r, column), r, column);
			return null;
		});
		// ungrouped again as the title bar's sort box does it
		onEdt(() -> {
			baskets.getCustomTitlePanel().setGroup("[None]");
			return null;
		});
		waitFor("the blotter ungrouped", () -> onEdt(() -> !baskets.isGroupingOn() && baskets.getTable().getRowCount() == 2));
	}

	@Test
	void layoutSavedFromEditLayouts() throws Exception {
		menu("edit$layouts");
		window("Layouts");
		com.brirador.utils.Test.setField("'Please enter a name for this layout:'='NARROW'");
		com.brirador.utils.Test.pressButton("Create");
		waitFor("the layout NARROW selected", () -> onEdt(() -> "NARROW".equals(baskets.getCustomTitlePanel().getCurrentLayout())));
		assertTrue(saved("layout." + baskets.getLayoutType().getName(), "NARROW") != null);
	}

	@Test
	void viewSavedFromEditViews() throws Exception {
		menu("edit$views");
		window("Dialog");
		com.brirador.utils.Test.setField("'Item name: view.'='MORNING'");
		com.brirador.utils.Test.pressButton("Save");
		waitFor("the view MORNING saved", () -> saved("view", "MORNING") != null);
	}

	@Test
	void preferencesSavedFromWindowPreferences() throws Exception {
		menu("window$preferences");
		window("Preferences");
		com.brirador.utils.Test.selectTab("Advanced");
		com.brirador.utils.Test.setField("'Volume Increments'='300'");
		com.brirador.utils.Test.pressButton("OK");
		waitFor("the preferences saved", () -> {
			Object config = saved("gui.preferences", "advanced");
			return config != null && ((GuiConfig) config).getVolumeSpinnerStepSize() == 300;
		});
	}

	@Test
	void blotterCopiedFromEditCopy() throws Exception {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(new StringSelection(""), null);
		menu("edit$copy");
		waitFor("the blotter on the clipboard", () -> onEdt(() -> String.valueOf(
				clipboard.getData(DataFlavor.stringFlavor)).contains("BS1")));
	}

	@Test
	void blotterPrintedFromFilePrint() throws Exception {
		File file = new File("target/viewreports/blotter.ps").getAbsoluteFile();
		file.getParentFile().mkdirs();
		file.delete();
		// the printer: the JDK's PostScript stream service writing into the file (PostScriptFileLookup)
		System.setProperty(PostScriptFileLookup.FILE, file.getPath());
		try {
			org.junit.jupiter.api.Assumptions.assumeTrue(javax.print.PrintServiceLookup.lookupDefaultPrintService()
					instanceof javax.print.StreamPrintService, "a printer of this machine is the default one");
			menu("file$print");
			window("Print");
			com.brirador.utils.Test.pressButton("Print");
			waitFor("the printed pages", () -> new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("%%EOF"));
		} finally {
			System.clearProperty(PostScriptFileLookup.FILE);
		}
		String ps = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(ps.contains("%%Page: 1 1"), ps);
		// the texts of the page, which PostScript holds as hex strings
		StringBuilder text = new StringBuilder();
		java.util.regex.Matcher hex = java.util.regex.Pattern.compile("<([0-9a-fA-F]+)>").matcher(ps);
		while (hex.find()) {
			for (int i = 0; i + 1 < hex.group(1).length(); i += 2)
				text.append((char) Integer.parseInt(hex.group(1).substring(i, i + 2), 16));
			text.append('|');
		}
		// the report's title, then the baskets' rows
		assertTrue(text.indexOf("Basket Report|") >= 0 && text.indexOf("|BS1|") > 0 && text.indexOf("|VR1|") > 0, text.toString());
	}

	@Test
	void blotterSavedFromFileSave() throws Exception {
		File file = new File("target/viewreports/blotter.csv").getAbsoluteFile();
		file.getParentFile().mkdirs();
		file.delete();
		menu("file$save");
		window("Save Blotter To File");
		com.brirador.utils.Test.setField("'Delimiter:'='[comma]'|'Include Column Titles:'='checked'");
		com.brirador.utils.Test.pressButton("Write Report");
		com.brirador.utils.Test.setFileChooser("Save", file.getPath(), "Save");
		waitFor("the saved blotter", () -> file.exists() && Files.readAllLines(file.toPath()).size() >= 3);
		List<String> lines = Files.readAllLines(file.toPath());
		// the column titles, then the baskets' rows
		assertEquals(3, lines.size(), lines.toString());
		assertTrue(Arrays.asList(lines.get(0).split(",")).contains("Cust"), lines.toString());
		assertTrue(lines.get(1).startsWith("BS1,") || lines.get(2).startsWith("BS1,"), lines.toString());
		assertTrue(lines.get(1).startsWith("VR1,") || lines.get(2).startsWith("VR1,"), lines.toString());
		// the quick control columns as the blotter shows them: their buttons' captions
		int cancel = Arrays.asList(lines.get(0).split(",")).indexOf("Quick Cancel");
		assertEquals(Arrays.asList("Cancel", "Send"), Arrays.asList(lines.get(1).split(",")).subList(cancel, cancel + 2), lines.toString());
	}

	@Test
	void summaryReportFromDataReportsSummary() throws Exception {
		File file = new File("target/viewreports/summary.txt");
		file.getParentFile().mkdirs();
		file.delete();
		select(vr1);
		menu("data$reports$summary");
		com.brirador.utils.Test.setFileChooser("Save Summary Report", file.getAbsolutePath(), "Save");
		waitFor("the summary report", () -> file.length() > 0);
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(2, lines.size(), lines.toString());
		assertTrue(lines.get(1).startsWith("VR1\t") && lines.get(1).contains("\tIBM\t"), lines.toString());
	}

	@Test
	void executionReportFromDataReportsExecution() throws Exception {
		File file = new File("target/viewreports/execution.txt");
		file.getParentFile().mkdirs();
		file.delete();
		select(vr1);
		menu("data$reports$execution");
		com.brirador.utils.Test.setFileChooser("Save Execution Report", file.getAbsolutePath(), "Save");
		// nothing of VR1 has been sent, so there is nothing to report and no file is written
		waitFor("the report's answer", () -> onEdt(() -> shown().contains("No valid executions to report.")));
		assertTrue(!file.exists());
	}

	@Test
	void chartOfASymbolFromTheBasketsPopupMenu() throws Exception {
		select(vr1);
		rightClick(vr1);
		popupItem("Data", "Charts");
		waitFor("the chart viewer", () -> onEdt(() -> ChartViewer.getInstance().isShowing()));
		assertEquals("IBM", onEdt(() -> ChartViewer.getInstance().getSingleSelectedSymbol()));
		com.brirador.utils.Test.using(ChartViewer.getInstance().getTitle());
		com.brirador.utils.Test.pressButton("Create Chart");
		waitFor("the chart", () -> onEdt(() -> ChartViewer.getInstance().tabbedPane.getTabCount() > 1));
		// the intraday high-low chart of IBM, from the test feed's history
		int items = onEdt(() -> {
			JTabbedPane tabs = ChartViewer.getInstance().tabbedPane;
			assertTrue(tabs.getTitleAt(tabs.getTabCount() - 1).startsWith("IBM"), tabs.getTitleAt(tabs.getTabCount() - 1));
			ChartPanel chart = (ChartPanel) find((Container) tabs.getComponentAt(tabs.getTabCount() - 1),
					c -> c instanceof ChartPanel);
			CombinedDomainXYPlot plot = (CombinedDomainXYPlot) chart.getChart().getPlot();
			return ((XYPlot) plot.getSubplots().get(0)).getDataset().getItemCount(0);
		});
		assertTrue(items > 0, "" + items);
	}

	@Test
	void level2OfASymbolInTheSingleTicketView() throws Exception {
		// the view box of the menu bar set to the single ticket view
		JComboBox<?> views = onEdt(() -> (JComboBox<?>) find(MainMenuBar.getInstance().getMenuBar(), c -> {
			if (!(c instanceof JComboBox))
				return false;
			for (int i = 0; i < ((JComboBox<?>) c).getItemCount(); i++)
				if (String.valueOf(((JComboBox<?>) c).getItemAt(i)).contains("Single Ticket"))
					return true;
			return false;
		}));
		EventQueue.invokeLater(() -> {
			for (int i = 0; i < views.getItemCount(); i++)
				if (String.valueOf(views.getItemAt(i)).contains("Single Ticket"))
					views.setSelectedIndex(i);
		});
		OrderEntryBlotter orderEntry = MainPTSFrame.getInstance().getOrderEntryBlotter();
		waitFor("the order entry blotter", () -> onEdt(() -> MainPTSFrame.getInstance().acquireBlotterFrame(orderEntry).isShowing()));
		EventQueue.invokeLater(() -> orderEntry.setSelectedSymbol("IBM"));
		Level2Table level2 = (Level2Table) orderEntry.getLevel2Manager().getLevel2Component();
		waitFor("IBM's bids and asks", () -> onEdt(() -> {
			List<Integer> rows = new ArrayList<Integer>();
			find(level2, c -> {
				if (c instanceof JTable)
					rows.add(((JTable) c).getRowCount());
				return false;
			});
			return rows.size() == 2 && rows.get(0) > 0 && rows.get(1) > 0;
		}));
	}

	@Test
	void fontChooserShowsTheStyleOfTheFontSet() throws Exception {
		// the chooser's own family and size, bold: only the check box changes
		Font chosen = onEdt(() -> {
			JFontChooser chooser = new JFontChooser();
			chooser.setView(chooser.getPreviewFont().deriveFont(Font.BOLD));
			return chooser.getPreviewFont();
		});
		assertTrue(chosen.isBold());
	}

	@Test
	void level2LimitCoversEverySelectedRow() throws Exception {
		// rows in book order: asks lowest first, bids highest first
		String[] limits = onEdt(() -> {
			Level2QuoteViewer viewer = new Level2QuoteViewer();
			Field price = Level2QuoteViewer.class.getDeclaredField("priceTF");
			price.setAccessible(true);
			String[] out = new String[2];
			viewer.level2RowsSelected(Level2Quote.ASK, new Level2Quote[] {level2Quote(10.02), level2Quote(10.05)});
			out[0] = ((JTextComponent) price.get(viewer)).getText();
			viewer.level2RowsSelected(Level2Quote.BID, new Level2Quote[] {level2Quote(10.05), level2Quote(10.02)});
			out[1] = ((JTextComponent) price.get(viewer)).getText();
			return out;
		});
		assertEquals("10.05", limits[0]);
		assertEquals("10.02", limits[1]);
	}

	static Level2Quote level2Quote(double price) {
		Level2Quote q = new Level2Quote("TEST", "MM", "IBM");
		q.setPrice(price);
		q.setSize(100);
		return q;
	}

	@Test
	void colourOfNewRowsFromWindowPreferences() throws Exception {
		final Color colour = new Color(10, 20, 30);
		final Color before = PreferenceRegistry.getStatusNewColor();
		menu("window$preferences");
		Window preferences = window("Preferences");
		com.brirador.utils.Test.selectTab("Appearance");
		// the colour table of the Appearance page, as its colour editor leaves a new colour
		waitFor("the colour table", () -> onEdt(() -> find(preferences, c -> c instanceof JTable
				&& ((JTable) c).getRowCount() == BlotterSettingsPanel.ColorLabels.values().length) != null));
		EventQueue.invokeAndWait(() -> {
			JTable colours = (JTable) find(preferences, c -> c instanceof JTable
					&& ((JTable) c).getRowCount() == BlotterSettingsPanel.ColorLabels.values().length);
			int row = BlotterSettingsPanel.ColorLabels.BG_NEW.ordinal();
			colours.getModel().setValueAt(Boolean.TRUE, row, 0);
			colours.getModel().setValueAt(colour, row, 2);
		});
		com.brirador.utils.Test.pressButton("OK");
		waitFor("the colour kept", () -> colour.equals(PreferenceRegistry.getStatusNewColor()));
		// VR1, nothing sent yet, drawn in the colour of new rows
		Color drawn = onEdt(() -> {
			JTable t = baskets.getTable();
			t.clearSelection();
			int row = -1;
			for (int r = 0; r < t.getRowCount(); r++)
				if ("VR1".equals(t.getValueAt(r, 0)))
					row = r;
			return t.prepareRenderer(t.getCellRenderer(row, 1), row, 1).getBackground();
		});
		assertEquals(colour, drawn);
		// the saved colour put back for the tests that come after
		PreferenceRegistry.setStatusNewColor(before);
	}

	@Test
	void columnDisplayNameFromTheColumnHeadersPopupMenu() throws Exception {
		// a right click on the header of the Strat column, then Properties...
		EventQueue.invokeAndWait(() -> {
			JTableHeader header = baskets.getTable().getTableHeader();
			Rectangle cell = header.getHeaderRect(baskets.getTable().getColumnModel().getColumnIndex("Strat"));
			int x = cell.x + cell.width / 2, y = cell.y + cell.height / 2;
			long now = System.currentTimeMillis();
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, now,
					InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, true,
					MouseEvent.BUTTON3));
		});
		com.brirador.utils.Test.selectPopupMenu("Properties...");
		Window properties = window("Dialog: Strat");
		// the display name switched on and given
		EventQueue.invokeAndWait(() -> {
			Component label = find(properties, c -> c instanceof JLabel && "Display Name".equals(((JLabel) c).getText()));
			List<Component> row = Arrays.asList(label.getParent().getComponents());
			int at = row.indexOf(label);
			((JCheckBox) row.get(at + 1)).setSelected(true);
			((JTextComponent) row.get(at + 2)).setText("Strategy");
		});
		com.brirador.utils.Test.pressButton("OK");
		waitFor("the header Strategy", () -> onEdt(() -> {
			JTable t = baskets.getTable();
			int col = t.getColumnModel().getColumnIndex("Strat");
			TableColumn column = t.getColumnModel().getColumn(col);
			TableCellRenderer r = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
					: t.getTableHeader().getDefaultRenderer();
			Component shown = r.getTableCellRendererComponent(t, column.getHeaderValue(), false, false, -1, col);
			return shown instanceof JLabel && "Strategy".equals(((JLabel) shown).getText());
		}));
		// kept in the user database with trader1's column preferences
		int blotter = BlotterLayoutManager.getBlotterNumber(baskets.getLayoutType());
		waitFor("the display name saved", () -> {
			Map<?, ?>[] columns = (Map<?, ?>[]) saved("gui.preferences", "columns");
			ColumnPreferences strat = columns == null ? null
					: (ColumnPreferences) columns[blotter].get("Strat");
			return strat != null && strat.isCustomDisplayName() && "Strategy".equals(strat.getDisplayName());
		});
	}

	@Test
	void blotterFontFromWindowPreferences() throws Exception {
		final Font before = PreferenceRegistry.getFont();
		menu("window$preferences");
		Window preferences = window("Preferences");
		com.brirador.utils.Test.selectTab("Appearance");
		// the font row of the Appearance page: Modify..., then a size in the font chooser
		waitFor("the font table", () -> onEdt(() -> find(preferences, c -> c instanceof JTable && c.isShowing()
				&& ((JTable) c).getColumnClass(((JTable) c).getColumnCount() - 1) == Font.class) != null));
		EventQueue.invokeAndWait(() -> {
			JTable fonts = (JTable) find(preferences, c -> c instanceof JTable
					&& ((JTable) c).getColumnClass(((JTable) c).getColumnCount() - 1) == Font.class);
			fonts.editCellAt(0, 1);
		});
		com.brirador.utils.Test.pressButton("Modify...");
		Window chooser = window("Font Chooser Dialog");
		EventQueue.invokeAndWait(() -> {
			JList<?> sizes = (JList<?>) find(chooser, c -> c instanceof JList && indexOf((JList<?>) c, "18") >= 0);
			sizes.setSelectedIndex(indexOf(sizes, "18"));
		});
		com.brirador.utils.Test.pressButton("OK");
		window("Preferences");
		com.brirador.utils.Test.pressButton("OK");
		// the blotter drawn in the new size, which is kept for the next start
		waitFor("the blotter in 18 points", () -> onEdt(() -> baskets.getTable().getFont().getSize() == 18));
		assertEquals(18, PreferenceRegistry.getFont().getSize());
		// the saved font put back for the tests that come after
		PreferenceRegistry.setFont(before);
		PreferenceRegistry.setFontSize(before.getSize());
	}

	static int indexOf(JList<?> list, String value) {
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (value.equals(String.valueOf(list.getModel().getElementAt(i))))
				return i;
		return -1;
	}

	// ---- the rules the jobs rest on

	@Test
	void filterOfATextAndANumberConditionJoinedByOr() throws Exception {
		menu("edit$filters");
		window("Filter Dialog");
		com.brirador.utils.Test.setField("'Filter Name'='C1ORBIG'|'Filter'='Cust'|'Operators'='equals'|'Value'='C1'");
		com.brirador.utils.Test.pressButton("Add");
		com.brirador.utils.Test.setField("'Logical Operators'='OR'|'Filter'='#Names'|'Operators'='>'|'Value'='5'");
		com.brirador.utils.Test.pressButton("Add");
		com.brirador.utils.Test.pressButton("Create");
		// VR1 (customer C1) passes the first condition; BS1 neither
		waitFor("VR1 alone", () -> onEdt(() -> "C1ORBIG".equals(baskets.getCustomTitlePanel().getCurrentFilter())
				&& baskets.getTable().getRowCount() == 1 && "VR1".equals(baskets.getTable().getValueAt(0, 0))));
		onEdt(() -> {
			baskets.getCustomTitlePanel().applyCustomFilter("[None]");
			return null;
		});
		waitFor("the filter removed", () -> onEdt(() -> baskets.getTable().getRowCount() == 2));
	}

	@Test
	void groupingDescendingWithOnlyTheGroupRows() throws Exception {
		menu("edit$sorting_and_grouping");
		window("Sort/Group");
		com.brirador.utils.Test.setField("'Column1'='Cust'|'Group by 1'='checked'|'Descending 1'='checked'|'Show only grouped rows'='checked'");
		com.brirador.utils.Test.pressButton("OK");
		// only the groups' rows, C1's before that of BS1's empty customer
		waitFor("the group rows alone", () -> onEdt(() -> baskets.isGroupingOn() && baskets.getTable().getRowCount() == 2
				&& baskets.getGroupedTableModel().isGroupRow(0) && baskets.getGroupedTableModel().isGroupRow(1)
				&& "C1".equals(baskets.getTable().getValueAt(0, 1))));
		// the profile is offered in the title bar's sort box under the name the title bar shows
		String profile = onEdt(() -> baskets.getCustomTitlePanel().getCurrentSort());
		assertEquals(profile, onEdt(() -> baskets.getCustomTitlePanel().getSortName()));
		onEdt(() -> {
			baskets.getCustomTitlePanel().setGroup("[None]");
			return null;
		});
		waitFor("the blotter ungrouped", () -> onEdt(() -> !baskets.isGroupingOn() && baskets.getTable().getRowCount() == 2));
		// chosen again from the sort box, the saved profile groups the blotter as before
		onEdt(() -> {
			baskets.getCustomTitlePanel().setGroup(profile);
			return null;
		});
		waitFor("the profile applied again", () -> onEdt(() -> baskets.isGroupingOn() && baskets.getTable().getRowCount() == 2
				&& "C1".equals(baskets.getTable().getValueAt(0, 1))));
		onEdt(() -> {
			baskets.getCustomTitlePanel().setGroup("[None]");
			return null;
		});
		waitFor("the blotter ungrouped", () -> onEdt(() -> !baskets.isGroupingOn() && baskets.getTable().getRowCount() == 2));
	}

	@Test
	void summaryOfBothBasketsKeepsItsVerticalBarWhenPainted() throws Exception {
		// the summary of both baskets shown, as the blotter popup's check box does, in a frame too
		// low for the rows
		JInternalFrame frame = onEdt(() -> MainPTSFrame.getInstance().acquireBlotterFrame(baskets));
		final Rectangle before = onEdt(() -> frame.getBounds());
		onEdt(() -> {
			baskets.displaySummaryTable(true);
			baskets.getTable().setRowSelectionInterval(0, 1);
			frame.setSize(before.width, 150);
			frame.validate();
			return null;
		});
		JScrollBar mainBar = onEdt(() -> ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, baskets.getTable())).getVerticalScrollBar());
		waitFor("the main table's vertical bar", () -> onEdt(() -> mainBar.isVisible()));
		JTable summary = onEdt(() -> (JTable) find(baskets, c -> c instanceof JTable && baskets.isSummaryTable((JTable) c)));
		JScrollBar summaryBar = onEdt(() -> ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, summary)).getVerticalScrollBar());
		waitFor("the summary's vertical bar", () -> onEdt(() -> summary.getRowCount() == 1 && summaryBar.isVisible()
				&& summaryBar.getHeight() > 0));
		// painted, the bar stays and gives up the main bar's width
		boolean shown = onEdt(() -> {
			summaryBar.paintImmediately(0, 0, summaryBar.getWidth(), summaryBar.getHeight());
			return summaryBar.isVisible();
		});
		onEdt(() -> {
			baskets.displaySummaryTable(false);
			baskets.getTable().clearSelection();
			frame.setBounds(before);
			return null;
		});
		assertTrue(shown);
	}

	@Test
	void columnFoundTwiceInOneBlinkGetsItsHeaderBack() throws Exception {
		final TableColumn column = onEdt(() -> baskets.getTable().getColumnModel().getColumn(
				baskets.getTable().getColumnModel().getColumnIndex("Strat")));
		final TableCellRenderer before = onEdt(() -> column.getHeaderRenderer());
		// Find Column twice on the Strat column within the two seconds its header blinks
		onEdt(() -> TableUtilities.scrollToColumn(baskets.getFrozenTable(), "Strat"));
		waitFor("the header blinking", () -> onEdt(() -> column.getHeaderRenderer() != before));
		onEdt(() -> TableUtilities.scrollToColumn(baskets.getFrozenTable(), "Strat"));
		Thread.sleep(3000);
		assertTrue(onEdt(() -> column.getHeaderRenderer() == before));
	}

	@Test
	void groupingOfTheOrderEntryBlotterIsKeptInAFolderOfItsOwn() throws Exception {
		// a grouping on the order entry blotter's (datatype 23) first column, saved and applied
		BasicBlotter orderEntry = (BasicBlotter) MainPTSFrame.getInstance().getBlotter((short) 23);
		String column = onEdt(() -> (String) orderEntry.getMasterTableModel().getColumnNames().get(0));
		java.util.Vector<?> before = SortGroupUtility.getNames((short) 23);
		File sorts = new File(SortGroupUtility.getSortsDirectory());
		int loose = sorts.listFiles(File::isFile).length;
		SortGroupUtility.groupTableModel(new Grouping[] {new Grouping(column, true, false)}, false, (short) 23);
		java.util.Vector<?> profiles = SortGroupUtility.getNames((short) 23);
		profiles.removeAll(before);
		assertEquals(1, profiles.size());
		// its file is in a folder of the sorts directory, and the quote blotter (17) is not offered it
		assertEquals(loose, sorts.listFiles(File::isFile).length);
		assertTrue(!SortGroupUtility.getNames((short) 17).contains(profiles.get(0)));
		onEdt(() -> {
			SortGroupUtility.deleteGroup((String) profiles.get(0), (short) 23);
			return null;
		});
	}

	@Test
	void fontChooserKeepsASizeMissingFromItsList() throws Exception {
		// a font of size 15 (not among the chooser's sizes) set after one of size 12, nothing changed
		Font chosen = onEdt(() -> {
			JFontChooser chooser = new JFontChooser();
			chooser.setView(chooser.getPreviewFont().deriveFont(12f));
			chooser.setView(chooser.getPreviewFont().deriveFont(15f));
			return chooser.getPreviewFont();
		});
		assertEquals(15, chosen.getSize());
	}
}
