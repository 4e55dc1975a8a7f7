package com.aldavio.clientstartup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.reports.blotter.BlotterReportConfig;
import com.brirador.utils.reports.blotter.BlotterWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Jobs of the main window on the blotters, on the stack of MainWindowTest (its database, broker,
 * basket server and the client behind the licence checks, with the basket BS1): the menus and
 * toolbar show texts from the resource bundle, and a blotter is saved as a report (File > Save:
 * BlotterReportConfig, BlotterWriter) to a file and as a saved report in the database.
 */
class BlotterJobsTest {

	private static IBlotter basketBlotter;

	@BeforeAll
	@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void mainWindow() throws Throwable {
		MainWindowTest.servers();
		new MainWindowTest().mainWindowOpensWithTheBasketServersBasket();
		basketBlotter = MainPTSFrame.getInstance().getBlotters((short) 1).get(0);
	}

	@AfterAll
	static void stop() throws Exception {
		MainWindowTest.stop();
	}

	private static void texts(Component c, List<String> out) {
		if (c instanceof AbstractButton)
			out.add(((AbstractButton) c).getText());
		if (c instanceof JMenu)
			for (Component item : ((JMenu) c).getMenuComponents())
				texts(item, out);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				texts(child, out);
	}

	@Test
	void menusAndToolbarShowTexts() throws Exception {
		final List<String> menuTexts = new ArrayList<String>();
		final List<String> toolbarTexts = new ArrayList<String>();
		EventQueue.invokeAndWait(() -> {
			JMenuBar bar = MainPTSFrame.getInstance().getJMenuBar();
			texts(bar, menuTexts);
			texts(MainPTSFrame.getInstance().getContentPane(), toolbarTexts);
		});
		assertTrue(menuTexts.size() > 50, menuTexts.toString());
		assertTrue(menuTexts.contains("New Basket"), menuTexts.toString());
		assertTrue(!menuTexts.contains("???"), menuTexts.toString());
		assertTrue(!toolbarTexts.contains("???") && toolbarTexts.contains("Autofilter"), toolbarTexts.toString());
		// a user with no saved toolbar state gets the main toolbar's buttons with their texts
		assertTrue(toolbarTexts.containsAll(Arrays.asList("Import", "Basket Detail", "Wave Detail")), toolbarTexts.toString());
	}

	private static Component named(Component c, String name) {
		if (name.equals(c.getName()))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = named(child, name);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A right-click on the main toolbar shows its Customize menu where the popup trigger comes with the press (X11). */
	@Test
	void rightClickOnTheToolbarShowsItsMenu() throws Exception {
		final List<String> items = new ArrayList<String>();
		EventQueue.invokeAndWait(() -> {
			Component bar = named(MainPTSFrame.getInstance().getContentPane(), "Tb Actions");
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			for (MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath())
				if (e instanceof JPopupMenu)
					for (Component item : ((JPopupMenu) e).getComponents())
						if (item instanceof JMenuItem)
							items.add(((JMenuItem) item).getText());
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
		assertEquals(Arrays.asList("Customize"), items);
	}

	@Test
	void blotterSavedToAFileAndAsASavedReport() throws Exception {
		BlotterReportConfig config = new BlotterReportConfig(basketBlotter);
		config.setReportName("Basket Test Report");
		File file = new File("target/blotterjobs/basket.txt");
		file.getParentFile().mkdirs();
		BlotterWriter.writeReport(config, file);
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(2, lines.size(), lines.toString());
		assertEquals(Arrays.asList(config.getColumnNames()), Arrays.asList(lines.get(0).split("\t")));
		assertTrue(lines.get(1).startsWith("BS1\t"), lines.get(1));

		assertTrue(config.saveToDatabase());
		assertTrue(BlotterReportConfig.getAvailableReports().contains("Basket Test Report"));
		BlotterReportConfig loaded = BlotterReportConfig.loadFromDatabase("Basket Test Report");
		assertNotNull(loaded);
		assertEquals(Arrays.asList(config.getColumnNames()), Arrays.asList(loaded.getColumnNames()));
	}
}
