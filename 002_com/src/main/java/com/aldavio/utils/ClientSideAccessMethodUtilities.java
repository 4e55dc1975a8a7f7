/*
 * Turns access methods into table column numbers and applies each rollup to the columns whose
 * methods use it. applyRollups groups the given methods by their IRollup, looks up each method's
 * column number by column name in the underlying model, and calls setRollup once for each rollup
 * on the grouped model. Methods that have no rollup are left out.
 */
package com.aldavio.utils;

import com.brirador.neuron.client.BasicTableModel;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.IRollup;
import com.brirador.neuron.data.AbstractAccessMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClientSideAccessMethodUtilities {
	//Maps dataTypes to maps of ( IRollup to int[]s )
	private static Map<Integer, Map<IRollup, int[]>> dataTypeToRollupMap = Collections.synchronizedMap(new HashMap());

	public static int getColumnIndex(BasicTableModel model, AbstractAccessMethod col) {
		// Returns whatever getColumnNo gives for the method's column name.
		return model.getColumnNo(col.getColumnName());
	}

	/**
	 * Each result index sits at the same position as its method in cols, and an empty cols gives
	 * an empty array.
	 */
	public static int[] getColumnIndices(BasicTableModel model, AbstractAccessMethod[] cols) {
		int[] indices = new int[cols.length];

		for (int i = 0; i < cols.length; i++) {
			indices[i] = getColumnIndex(model, cols[i]);
		}

		return indices;
	}

	public static void applyRollups(GroupedTableModel tableModel, int dataType, AbstractAccessMethod[] methods) {
		// The grouped model's inner model must be a BasicTableModel, or this cast throws
		// ClassCastException.
		Map rollups = getRollups((BasicTableModel) tableModel.getTableModel(), dataType, methods);
		//now call all the set rollup methods on the client side
		for (Iterator iter = rollups.keySet().iterator(); iter.hasNext(); ) {
			final IRollup rollup = (IRollup) iter.next();
			final int[] cols = (int[]) rollups.get(rollup);
			tableModel.setRollup(rollup, cols);
		}
	}


	/**
	 * Builds one entry for each distinct rollup, as judged by equals and hashCode; for example,
	 * methods A(sum), B(no rollup) and C(sum) give sum mapped to the columns of A then C.
	 */
	private static Map getRollups(BasicTableModel tableModel, Integer dataType, AbstractAccessMethod[] methods) {
		Map<IRollup, int[]> rollups = dataTypeToRollupMap.get(dataType);

		if (rollups == null) {

			synchronized (dataTypeToRollupMap) {
				rollups = new HashMap();
				HashMap<IRollup, List<AbstractAccessMethod>> tempMap = new HashMap();
				// Need to group the columns which use each rollup
				for (AbstractAccessMethod method : methods) {
					IRollup rollup = method.getRollup();
					if (rollup == null) {
						continue;
					}
					List<AbstractAccessMethod> cols = tempMap.get(rollup);
					if (cols == null) {
						cols = new ArrayList();
						tempMap.put(rollup, cols);
					}
					cols.add(method);
				}

				for (IRollup rollup : tempMap.keySet()) {
					List<AbstractAccessMethod> cols = tempMap.get(rollup);
					rollups.put(rollup, getColumnIndices(tableModel, cols.toArray(new AbstractAccessMethod[cols.size()])));
				}
			}
		}

		return rollups;
	}
}
