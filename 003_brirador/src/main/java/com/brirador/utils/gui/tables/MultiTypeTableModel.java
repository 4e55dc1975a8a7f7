/*
 * A table model that keeps key/value rows as two-element vectors, key first, and only allows
 * editing of columns after the key. Rows can be appended or all cleared, each change firing a full
 * data-changed event. getObject finds a value by scanning keys in order, logging a warning and
 * returning null when none matches.
 */
package com.brirador.utils.gui.tables;

import com.brirador.utils.Log;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MultiTypeTableModel extends DefaultTableModel {

	public boolean isCellEditable(int row, int column) {
		// Column 0 holds the key, so every column from 1 onward is editable.
		return column > 0;
    }

	public MultiTypeTableModel(String[] columnTitles) {
		super();

		Vector colNames = new Vector(Arrays.asList(columnTitles));

		setDataVector(new Vector(), colNames);
	}

	protected synchronized void clear() {
		dataVector.clear();
		fireTableDataChanged();
	}

	protected synchronized void addKeyValuePair(Object key, Object value) {
		Vector rowData = new Vector();
		rowData.add(key);
		rowData.add(value);
		dataVector.add(rowData);
		fireTableDataChanged();
	}

	protected synchronized Object getObject(String userKey) {

		// This table should be a map, not
		// a vector of vectors.

		Object obj = null;
		for (int i = 0; i < getRowCount(); i++) {
			Vector v = (Vector)dataVector.get(i);
			// The first row with an equal key wins, so later rows with the same key are never
			// returned.
			if (v.get(0).equals(userKey)) {
				return v.get(1);
			}
		}
		Log.warning(this.getClass().getName(), "getObject", "Failed to find key: " + userKey);
		return obj;
	}
}
