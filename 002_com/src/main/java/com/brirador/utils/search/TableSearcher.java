/*
 * Filters a table's master rows down to those where at least one searchable cell's display string
 * satisfies a QuickSearch. The searchable columns start as all of the model's columns. An optional
 * per-blotter property can narrow them to a list of names. Unless a global property allows
 * invisible columns, they are also narrowed by the blotter layout's visibility flags. Cells are
 * turned into display strings by the model before matching, so a search tests the formatted text
 * rather than the raw value.
 */
package com.brirador.utils.search;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BasicTableModel;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Filters table rows using a QuickSearch.
 */
public class TableSearcher {
    /**
     * Read once when the class loads. When true, visibility is ignored and the blotter layout is
     * never consulted.
     */
    private static boolean searchInvisibleColumns = PropertyFile.getInstance().getBoolean("SEARCH_INVISIBLE_COLUMNS", false);
    public static Vector search(BasicTableModel basicTableModel, Vector masterData, QuickSearch searcher) {
        if(searcher == null) {
            // A null searcher means no filtering: the caller gets a new Vector holding every
            // master row.
            return new Vector(masterData);
        }
        Vector filteredRows = new Vector();

        try {
            int columnCount = basicTableModel.getColumnCount();

            boolean[] visibleColumns = null;

            // visibleColumns stays null only when searchInvisibleColumns is true, and both checks
            // below test that flag first, so the array is read only after it was filled.
            if(!searchInvisibleColumns) {
                 visibleColumns = new boolean[columnCount];

                BaseBlotterLayout layout = basicTableModel.getBlotter().getBlotterLayout();

                for(int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                    visibleColumns[columnIndex] = layout.getColumnVisible(basicTableModel.getColumnName(columnIndex));
                }
            }

            // search only the configured columns, limited to visible ones unless invisible columns are searched
            ArrayList<Integer> columnIndices = new ArrayList<Integer>();
            // The key is the blotter's resource bundle key plus ".searchColumns". Only the whole
            // value is trimmed before splitting on commas, so each entry must equal a column name
            // exactly. Example: columns A, B, C with B hidden and the value "A,B" give index 0
            // only.
            String columnNames = PropertyFile.getInstance().getString(basicTableModel.getBlotter().getResourceBundleKey() + ".searchColumns", null);
            columnNames = columnNames == null ? null : columnNames.trim();
            if(columnNames != null && columnNames.length() > 0) {
            	Set<String> columnNameSet = new HashSet<String>(Arrays.asList(columnNames.split(",")));
            	for(int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            		String columnName =  basicTableModel.getColumnName(columnIndex);
	            	if(columnNameSet.contains(columnName) && (searchInvisibleColumns || visibleColumns[columnIndex])) {
	            		columnIndices.add(Integer.valueOf(columnIndex));
	            	}
            	}
            } else {
            	for(int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
	            	if(searchInvisibleColumns || visibleColumns[columnIndex]) {
	            		columnIndices.add(Integer.valueOf(columnIndex));
	            	}
            	}
            }
            int[] columnIndexes = new int[columnIndices.size()];
            for(int i = 0; i < columnIndices.size(); i++) {
            	columnIndexes[i] = columnIndices.get(i);
            }

            // A row is kept at its first matching column and the break skips the rest, so each row
            // is added at most once and rows keep their master order.
            for(int rowIndex = 0; rowIndex < masterData.size(); rowIndex++) {
                Object row = masterData.get(rowIndex);


                for(int i = 0; i < columnIndexes.length; i++) {
		          int columnIndex = columnIndexes[i];
                    String displayValue = basicTableModel.getDisplayString(basicTableModel.getValueAtColumn(row, columnIndex), columnIndex);

                    if(searcher.matches(displayValue)) {
                        filteredRows.add(row);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure is logged and the rows matched so far are returned, so a caller can get
            // a partial result instead of an exception.
            Log.logException(5, t);
        }
        return filteredRows;
    }
}
