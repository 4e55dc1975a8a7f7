package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.gui.tables.TableUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Finds changed values in the visible cells of blinking columns by comparing them with the
 * snapshot from the previous call, and asks flashable to flash each changed cell.
 */
public class ColumnPreferenceModel
{
  private Flashable flashable;
  /**
   * Snapshot from the previous call, mapping row key to a map of column name to value. Each call
   * that finds blinking columns replaces it.
   */
  private Map oldRowMap = new HashMap();

  public ColumnPreferenceModel(Flashable flashable)
  {
    this.flashable = flashable;
  }

  public void setCellValues(int blotterID, JTable table)
  {
    setCellValues(blotterID, table.getModel(), table);
  }

  public void setCellValues(int blotterID, FrozenColumnTable table)
  {
    setCellValues(blotterID, table.getMasterModel(), table);
  }

  private void setCellValues(int blotterID, TableModel model, Object table)
  {
    ColumnPreferenceManager manager = ColumnPreferenceManager.getInstance();
    //get column names of columns which have saved preferences

    Set columnNames = manager.getColumnNames(blotterID);
    Map rowMap = new HashMap();
    // If no column qualifies, the method returns before replacing oldRowMap, so the previous
    // snapshot survives.
    ArrayList columnList = new ArrayList();
    Iterator iterator = columnNames.iterator();
    //iterate through the column names
    while (iterator.hasNext())
    {
      // A column counts only if it has saved preferences, is shown with a width above 0, and is
      // marked blinking.
      String columnName = (String) iterator.next();
      //find the table column by column name
      TableColumn column = getColumnByName(table, columnName);
      //if it exists and is currently visible
      if (column != null && column.getWidth() > 0)
      {
        //get the preferences from the preference manager
        ColumnPreferences preferences = manager.getColumnPreferences(blotterID, columnName);
        //if it's being used to blink
        if (preferences != null && preferences.isBlinking())
        {
          //add it to the list
          columnList.add(new ColumnData(columnName, column.getModelIndex()));
        }
      }
    }
    //if no columns to blink
    if (columnList.size() == 0)
    {
      //just return, don't do anything
      return;
    }
    //create an array of column data
    ColumnData[] columnArray = (ColumnData[]) columnList.toArray(new ColumnData[columnList.size()]);

    //find out what is the visible grid, so that we don't waste time
    //looking at stuff not visible to the user
    TableUtilities.VisibleGrid visible = null;
    //if the table is a frozen column table
    if (table instanceof FrozenColumnTable)
    {
      //create a visible grid based on which rows are visible in the table
      visible = TableUtilities.createVisibleGrid((FrozenColumnTable) table, 1.0);
    }
    else
    {
      visible = TableUtilities.createVisibleGrid((JTable) table, 1.0);
    }
    //iterate though the visible rows
    for (int row = visible.firstRow; row <= visible.lastRow; row++)
    {
      //get the row key from the model
      Object description = model.getValueAt(row, -1);
      //if the row has a valid description
      if (description != null && description != "*")
      {
        //get the map of values for that row, based on a previous snapshot
        Map oldValuesMap = (Map) oldRowMap.get(description);
        //make a map of data for this row
        Map newValuesMap = new HashMap();
        //iterate through the columns
        for (int column = 0; column < columnArray.length; column++)
        {
          //get the new value
          Object newValue = model.getValueAt(row, columnArray[column].modelIndex);
          //if we have old values
          if (oldValuesMap != null)
          {
            //get the old value
            Object oldValue = oldValuesMap.get(columnArray[column].name);
            //if they don't match
            if (oldValue != null && !oldValue.equals(newValue))
            {
              // A flash needs a recorded non-null old value that differs. A row seen for the first
              // time, or a null old value, never flashes; that pass only records the baseline.
              flashable.startFlash(row, columnArray[column].modelIndex);
            }
          }
          // Values are stored by column name, so a column that moves in the view is still compared
          // with its own earlier value.
          newValuesMap.put(columnArray[column].name, newValue);
        }
        // Keyed by row key rather than row index, so sorted or inserted rows are still compared
        // with their own earlier values.
        rowMap.put(description, newValuesMap);
      }
    }
    // Only visible rows are kept. A row scrolled out and back in records a fresh baseline before
    // it can flash again.
    oldRowMap = rowMap;
  }

  private TableColumn getColumnByName(Object table, String columnName)
  {
    if (table instanceof FrozenColumnTable)
    {
      return ((FrozenColumnTable) table).getColumn(columnName);
    }
    else
    {
      try
      {
        TableColumnModel columnModel = ((JTable) table).getColumnModel();
        // getColumnIndex matches the column identifier and throws IllegalArgumentException when
        // none matches; that becomes null.
        return columnModel.getColumn(columnModel.getColumnIndex(columnName));
      }
      catch (IllegalArgumentException e)
      {
        //ignore
        return null;
      }
    }
  }

  /**
   * A column name paired with its model index, so values are read from the model whatever the view
   * order is.
   */
  private class ColumnData
  {
    public final String name;
    public final int modelIndex;

    public ColumnData(String name, int modelIndex)
    {
      this.name = name;
      this.modelIndex = modelIndex;
    }
  }
}
