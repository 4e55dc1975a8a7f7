/*
 * Filters table rows with a QuickSearch, keeping each item for which any column's display string
 * matches, in input order.
 */
package com.brirador.utils.search;

import com.brirador.neuron.client.BasicTableModel;
import com.brirador.utils.Log;

import java.util.Vector;

public class TableSearcher
{
  public static Vector search(BasicTableModel table, Vector itemsToSearch, QuickSearch searchFor) {
    // A null search returns a new Vector holding every item.
    if (searchFor == null) {
      return new Vector(itemsToSearch);
    }

    Vector searchItems = new Vector();

    try
    {
      int columnCount = table.getColumnCount();

      for (int count = 0; count < itemsToSearch.size(); count++)
      {
        Object item = itemsToSearch.get(count);
        boolean matchFound = false;
        int colIndex = 0;
        // Columns are tried left to right and the loop stops at the first match, so an item whose
        // column 0 matches is added without reading later columns.
        while ((colIndex < columnCount) && (!matchFound)) {
          Object column = table.getValueAtColumn(item, colIndex);
          String displayValue = table.getDisplayString(column, colIndex);
          if (searchFor.matches(displayValue)) {
            matchFound = true;
          }

          colIndex++;
        }

        if (matchFound) {
          searchItems.add(item);
        }

      }

    }
    catch (Exception e)
    {
      // Any exception is logged, and the items matched before it are returned.
      Log.logException(5, e);
    }

    return searchItems;
  }
}
