/*
 * Keeps each blotter's column preferences in memory and writes the whole array back through
 * ConfigUtil on every save or delete. The singleton is built when the class loads, and it loads
 * the stored array for the connected user's id. Any Throwable during that load, including one from
 * getUserId or a null result, leaves twenty empty maps. Every accessor indexes the array by
 * blotter number without a range check, so a number outside the array's length throws
 * ArrayIndexOutOfBoundsException.
 */
package com.aldavio.utils.customcolumn;

import com.brirador.neuron.gui.prefs.ColumnPreferences;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.ConfigUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The user's column preferences in the user database (type "gui.preferences", name "columns"): one
 * map per blotter number (0 to 19) from column name to ColumnPreferences, loaded once and saved
 * whole on each change.
 */
public class ColumnPreferenceDBManager {
	private static final int BLOTTER_COUNT = 20;
	/**
	 * Built eagerly, so the user profile is read the first time the class is used.
	 */
	private static final ColumnPreferenceDBManager INSTANCE = new ColumnPreferenceDBManager();

	private Map[] columnPreferencesMap;

	private ColumnPreferenceDBManager() {
		try {
			columnPreferencesMap = (Map[]) ConfigUtil.getDefaultInstance().loadObject(getUserId(), "gui.preferences",
					"columns");
			// A shorter stored array, for example of length 12, is copied into slots 0 to 11 of
			// twenty fresh maps, and slots 12 to 19 stay empty. A longer array is kept as it is.
			if (columnPreferencesMap.length < BLOTTER_COUNT) {
				Map[] grown = createEmptyMaps();
				System.arraycopy(columnPreferencesMap, 0, grown, 0, columnPreferencesMap.length);
				columnPreferencesMap = grown;
			}
		} catch (Throwable t) {
			columnPreferencesMap = createEmptyMaps();
		}
	}

	public static ColumnPreferenceDBManager getInstance() {
		return INSTANCE;
	}

	private static String getUserId() {
		return ZConnection.getInstance().getUserProfile().getUserId();
	}

	private static Map[] createEmptyMaps() {
		Map[] maps = new Map[BLOTTER_COUNT];
		for (int i = 0; i < maps.length; i++) {
			maps[i] = new HashMap();
		}
		return maps;
	}

	public Set getColumnNames(int blotterNumber) {
		// This is the HashMap's live key view, so removing a name through it also removes it from
		// the cache.
		return columnPreferencesMap[blotterNumber].keySet();
	}

	public ColumnPreferences getColumnPreferences(int blotterNumber, String colName) {
		return (ColumnPreferences) columnPreferencesMap[blotterNumber].get(colName);
	}

	public void saveColumnPreferences(int blotterNumber, String colName, ColumnPreferences colPrefs) throws Throwable {
		// The map is changed before saving, so if saveObject throws, memory keeps the change and
		// the store does not.
		columnPreferencesMap[blotterNumber].put(colName, colPrefs);
		ConfigUtil.getDefaultInstance().saveObject(getUserId(), "gui.preferences", "columns", columnPreferencesMap);
	}

	/**
	 * Forgets the column's preferences in memory only; the stored ones stay until the next save.
	 */
	public void removeFromCache(int blotterNumber, String colName) {
		columnPreferencesMap[blotterNumber].remove(colName);
	}

	public void deleteColumnPreferences(int blotterNumber, String colName) throws Throwable {
		columnPreferencesMap[blotterNumber].remove(colName);
		ConfigUtil.getDefaultInstance().saveObject(getUserId(), "gui.preferences", "columns", columnPreferencesMap);
	}
}
