/*
 * Keeps one shared Swing timer and a map of active flashers keyed by table cell or by tab. Each
 * tick flips a shared toggle and calls doFlash on every flasher, and renderers ask isFlashOn,
 * which is true only on ticks where the toggle is set and that flasher is active, so flashing
 * cells alternate their colors. Callers start flashes with flashCell or flashTab. A flasher that
 * finishes or is cleared calls its listener, which removes its key from the map. A repeated
 * request for a key already present resets the existing flasher's count instead of adding a second
 * flasher.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.Timer;

public class FlashManager implements FlashProvider {

	/**
	 * Both values are read once from the property file at class load and must stay declared before
	 * singleton, because static fields are set in text order and the new instance's timer needs
	 * STD_FLASH_INTERVAL.
	 */
	public static final int MAX_FLASHES = (PropertyFile.getInstance()).getMaxFlashes();
	public static final int STD_FLASH_INTERVAL = (PropertyFile.getInstance()).getFlashInterval();

	/**
	 * Created eagerly when the class is first used, and its constructor starts the timer at that
	 * moment.
	 */
	private static FlashManager singleton = new FlashManager();

	/**
	 * Raw map from the String keys made by constructKey to Flasher objects; each flasher's
	 * listener removes its own entry.
	 */
	protected Map flasherMap = new HashMap();

	private Timer timer = new Timer(STD_FLASH_INTERVAL, new ActionListener() {

		public void actionPerformed(ActionEvent ae) {

			// The toggle flips before any flasher runs, so every flasher in one tick sees the same
			// phase.
			setToggleColors(!isToggleColors());
			try {
				// iterate over a copy, since flashers may remove themselves from the map
				HashSet entrySet = new HashSet(flasherMap.entrySet());
				for (Iterator entryIter = entrySet.iterator(); entryIter
						.hasNext();) {
					Map.Entry entry = (Map.Entry) entryIter.next();
					Flasher f = (Flasher) entry.getValue();
					f.doFlash();
				}
			} catch (Exception e) {
				// An exception from one flasher ends the loop for the rest of that tick, but the
				// repeating timer keeps firing.
				Log.error(getClass().getName(), "actionPerformed", e);
			}
		}
	});

	/**
	 * Shared blink phase read by every flasher; it starts false, so the first tick turns it on.
	 */
	private boolean toggleColors;

	private FlashManager() {
		timer.setRepeats(true);
		timer.start();
	}

	public static FlashManager getInstance() {
		return singleton;
	}

	public void setToggleColors(boolean toggleColors) {
		this.toggleColors = toggleColors;
	}

	public boolean isToggleColors() {
		return toggleColors;
	}

	public boolean isFlashOn(int row, int column, JTable table) {
		Flasher f = getCellFlasher(row, column, table);
		return isFlasherOn(f);
	}

	public boolean isFlashOn(String tabKey, JTabbedPane pane) {
		Flasher f = getTabFlasher(tabKey, pane);
		return isFlasherOn(f);
	}

	/**
	 * A missing flasher counts as not flashing, so callers need no null check.
	 */
	protected static boolean isFlasherOn(Flasher f) {
		if (f == null) {
			return false;
		}
		return f.isFlashing();
	}

	public void flashCell(int row, int col, JTable table) {
		flashCell(row, col, table, MAX_FLASHES);
	}

	public void flashCell(int row, int col, JTable table,
			int maxNumberOfFlashes) {
		// The key is captured by the listener so that the flasher removes exactly its own entry
		// when it is done.
		final Object key = constructKey(row, col, table);

		FlashListener flashListener = new FlashListener() {

			public void onFlashDone() {
				removeFlasher(key);
			}
		};
		Flasher f = new CellFlasher(this, table, maxNumberOfFlashes,
				flashListener, row, col);
		// If the cell is already flashing, this new CellFlasher is dropped and the existing one
		// restarts its count.
		addFlasher(key, f);
	}

	public void flashTab(String tabKey, String tabName, JTabbedPane tabbedPane,
			int maxNumberOfFlashes) {
		// An existing tab flasher is reused, one is created only on first use, and then its count
		// is reset with the tab name.
		TabFlasher f = getTabFlasher(tabKey, tabbedPane);
		if (f == null) {
			f = createTabFlasher(tabKey, tabName, tabbedPane,
					maxNumberOfFlashes);
		}
		f.resetCount(tabName);
	}

	public void clearCellFlash(int row, int col, JTable table) {
		Flasher f = getCellFlasher(row, col, table);
		if (f != null) {
			f.stopFlash(true);
		}
	}

	public void clearTabFlash(String tabKey, JTabbedPane tabbedPane) {
		TabFlasher f = getTabFlasher(tabKey, tabbedPane);
		if (f != null) {
			f.stopFlash(true);
		}
	}

	public void clearAllFlashers() {
		// The values are copied first because stopFlash calls each listener, which removes entries
		// from flasherMap while the loop runs.
		for (Iterator flasherIter = new ArrayList(flasherMap.values()).iterator(); flasherIter
				.hasNext();) {
			Flasher f = (Flasher) flasherIter.next();
			if (f != null) {
				f.stopFlash(true);
			}
		}
		// Removes any entries still left after the listeners have run.
		flasherMap.clear();
	}

	public void setTabFlashColor(String filterName, String tabName,
			JTabbedPane tabbedPane, Color flashIconColor, int maxFlashes) {
		TabFlasher f = getTabFlasher(filterName, tabbedPane);
		if (f == null) {
			f = createTabFlasher(filterName, tabName,
					tabbedPane, maxFlashes);
		}
		f.setFlashIconColor(flashIconColor);
	}

	private void addFlasher(Object key, Flasher f) {
		// The first flasher registered for a key is kept and only has its count restarted.
		Flasher old = (Flasher) flasherMap.get(key);
		if (old != null) {
			old.resetCount();
		} else {
			flasherMap.put(key, f);
		}
	}

	protected CellFlasher getCellFlasher(int row, int col, JTable table) {
		Object key = constructKey(row, col, table);
		return (CellFlasher) flasherMap.get(key);
	}

	protected TabFlasher getTabFlasher(String filterName, JTabbedPane tabbedPane) {
		Object key = constructKey(filterName, tabbedPane);
		return (TabFlasher) flasherMap.get(key);
	}

	private TabFlasher createTabFlasher(final String filterName, String tabName, JTabbedPane tabbedPane, int maxFlashes) {
		final Object key = constructKey(filterName, tabbedPane);

		FlashListener flashListener = new FlashListener() {
			public void onFlashDone() {
				removeFlasher(key);
			}
		};
		TabFlasher tabFlasher = new TabFlasher(this, 
				tabbedPane, 
				tabName, 
				maxFlashes,
				flashListener);
		addFlasher(key, tabFlasher);
		return tabFlasher;
	}

	protected void removeFlasher(Object key) {
		flasherMap.remove(key);
	}

	private static Object constructKey(int row, int col, JTable table) {
		// Example: row 3 and column 5 of a table whose hashCode is 42 give the key "3.5.42".
		return row + "." + col + "." + table.hashCode();
	}

	private static Object constructKey(String tabKey, JTabbedPane tabbedPane) {
		// Tab key and pane hash are joined with no separator, so "Orders" and 42 give "Orders42".
		return tabKey + tabbedPane.hashCode();
	}
}
