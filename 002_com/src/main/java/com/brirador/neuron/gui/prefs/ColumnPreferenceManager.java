package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.aldavio.utils.customcolumn.ColumnPreferenceDBManager;

import java.util.Set;

/**
 * Singleton access point for user column preferences.
 * It delegates down to the ColumnPreferenceDBManager.
 */
public class ColumnPreferenceManager {
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one instance.
     */
    private static ColumnPreferenceManager singleton = new ColumnPreferenceManager();

    private ColumnPreferenceManager() {}

    public static ColumnPreferenceManager getInstance() {
        return singleton;
    }

    /**
     * Returns the set of column names for which user preferences are stored.
     */
    public Set getColumnNames(int blotterNumber) {
        // Every method here delegates to ColumnPreferenceDBManager and holds no state of its own.
        return ColumnPreferenceDBManager.getInstance().getColumnNames(blotterNumber);
    }

    /**
     * Returns user preferences for a given column.
     */
    public ColumnPreferences getColumnPreferences(int blotterNumber, String colName) {
        return ColumnPreferenceDBManager.getInstance().getColumnPreferences(blotterNumber, colName);
    }

    /**
     * Saves user preferences and replaces any existing preferences for the column.
     */
    public void saveColumnPreferences(int blotterNumber, String colName, ColumnPreferences colPrefs)
        throws Throwable {
            ColumnPreferenceDBManager.getInstance().saveColumnPreferences(blotterNumber, colName, colPrefs);
    }

    /**
     * Saves user preferences and replaces any existing preferences for the column.
     */
    public void saveColumnPreferences(BlotterLayoutType layoutType, String colName, ColumnPreferences colPrefs)
        throws Throwable {
            // The layout type is mapped to its blotter number, so both save overloads write the
            // same stored entry.
            int blotterNumber = BlotterLayoutManager.getBlotterNumber(layoutType);
            ColumnPreferenceDBManager.getInstance().saveColumnPreferences(blotterNumber, colName, colPrefs);
    }

    /**
     * This goes to removeFromCache on the DB manager, not to deleteColumnPreferences.
     */
    public void removeFromCache(int blotterNumber, String colName) {
        ColumnPreferenceDBManager.getInstance().removeFromCache(blotterNumber, colName);
    }

    /**
     * Deletes user preferences for the column.
     */
    public void deleteColumnPreferences(int blotterNumber, String colName)
        throws Throwable {
            ColumnPreferenceDBManager.getInstance().deleteColumnPreferences(blotterNumber, colName);
    }

    /**
     * Deletes user preferences for the column.
     */
    public void deleteColumnPreferences(BlotterLayoutType layoutType, String colName)
    throws Throwable {
        int blotterNumber = BlotterLayoutManager.getBlotterNumber(layoutType);
        // Reuses the int overload, so both delete paths share one call.
        deleteColumnPreferences(blotterNumber, colName);
    }

}
