/*
 * Keeps each user's column preferences as an array of twenty maps, one per blotter ID, each
 * mapping a column name to its ColumnPreferences. The single instance loads them once when the
 * class initialises and writes the whole array back after every change. Blotter IDs outside 0 to
 * 19 throw ArrayIndexOutOfBoundsException.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.ConfigUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ColumnPreferenceManager
{
  private static ColumnPreferenceManager columnPreferenceManager = new ColumnPreferenceManager();
  private Map[] columnPreferencesMap;

  public static ColumnPreferenceManager getInstance()
  {
    return columnPreferenceManager;
  }

  private ColumnPreferenceManager()
  {

    try
    {
      // A failed load, a wrong type or a null result (its length then throws) all fall into the
      // catch, which starts from empty maps.
      columnPreferencesMap = (Map[]) ConfigUtil.getDefaultInstance().loadObject(
        ZConnection.getInstance().getUserProfile().getUserId(), "gui.preferences", "columns");
      // A saved array of 12 is copied into slots 0 to 11, and slots 12 to 19 keep new empty maps.
      if (columnPreferencesMap.length < 20)
      {
        //grow a smaller saved array to the full size, keeping its entries
        Map[] newPrefArray = createEmptyMap();
        System.arraycopy(columnPreferencesMap, 0, newPrefArray, 0, columnPreferencesMap.length);
        columnPreferencesMap = newPrefArray;
      }
    }
    catch (Throwable e)
    {
      columnPreferencesMap = createEmptyMap();
    }
  }

  private Map[] createEmptyMap()
  {
    Map[] retValue = new Map[20];
    for (int i = 0; i < retValue.length; i++)
    {
      retValue[i] = new HashMap();
    }
    return retValue;
  }

  public Set getColumnNames(int blotterID)
  {
    // The key set is backed by the live map, so later saves and deletes show in it.
    return columnPreferencesMap[blotterID].keySet();
  }

  public ColumnPreferences getColumnPreferences(int blotterID, String headerValue)
  {
    return (ColumnPreferences) columnPreferencesMap[blotterID].get(headerValue);
  }

  public void saveColumnPreferences(int blotterID, String column,
                                    ColumnPreferences columnPreferences) throws Throwable
  {
    // The map changes before saving, so if saveObject throws, the change stays in memory without
    // being stored.
    columnPreferencesMap[blotterID].put(column, columnPreferences);
    ConfigUtil.getDefaultInstance().saveObject(
      ZConnection.getInstance().getUserProfile().getUserId(), "gui.preferences", "columns", columnPreferencesMap);
  }

  public void deleteColumnPreferences(int blotterID, String column) throws Throwable
  {
    columnPreferencesMap[blotterID].remove(column);
    ConfigUtil.getDefaultInstance().saveObject(
      ZConnection.getInstance().getUserProfile().getUserId(), "gui.preferences", "columns", columnPreferencesMap);
  }
}
