/*
 * Static helpers over arrays of AbstractAccessMethod. They list column or display names, select
 * methods by value class, map methods to column numbers of a BasicTableModel, group them by rollup
 * for a GroupedTableModel, and produce a Java declaration line that casts iptsData to the data
 * object. The methods registered for each data type come from AbstractAccessMethod's map; the
 * lookups here widen the short type to int.
 */
package com.brirador.neuron.data;

import com.brirador.neuron.client.BasicTableModel;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.IRollup;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccessMethodUtilities {

	/**
	 * used for each data type we have information that changes based on
	 * AbstractAccessMethods.  Used for getRollups method
	 */
	private static Map dataTypeToRollupMap = Collections.synchronizedMap(new HashMap());

	/** used to get list of ColumnNames based on methods */
	public static ArrayList getColumnNames(AbstractAccessMethod[] methods) {
		ArrayList columnNames = new ArrayList();
		for (int i=0;i<methods.length;i++) {
			columnNames.add(methods[i].getColumnName());
		}
		return columnNames;
	}

	/** used to get the list of the Display Names based on methods */
	public static ArrayList getDisplayNames(AbstractAccessMethod[] methods) {
		ArrayList names = new ArrayList();
		for (int i=0;i<methods.length;i++) {
			names.add(methods[i].getName());
		}
		return names;
	}

	public static ArrayList getColumnsByClass(AbstractAccessMethod[] methods, Class clazz) {
		ArrayList columns = new ArrayList();
		for (int i=0;i<methods.length;i++) {
			// Compares Class objects by identity, so a method whose value class is a subclass of
			// clazz is not selected.
			if (methods[i].getValueClazz() == clazz) {
				columns.add(methods[i]);
			}
		}
		return columns;
	}

	public static int getColumnIndex(BasicTableModel model, AbstractAccessMethod modelMethod) {
		// The match is by column name, not by method; for a name the model lacks, the result is
		// whatever getColumnNo returns.
		return model.getColumnNo(modelMethod.getColumnName());
	}

	public static int[] getColumnIndices(BasicTableModel model, AbstractAccessMethod[] modelMethods) {
		int [] columnIndices = new int[modelMethods.length];
		for (int i=0;i<modelMethods.length;i++) {
			columnIndices[i] = getColumnIndex(model, modelMethods[i]);
		}
		return columnIndices;
	}

	/**
	 * Groups the methods that have a non-null rollup by that rollup, then turns each group into
	 * the model's column indices. For example, A and C with rollup r1, B with none and D with r2
	 * give {r1: [index of A, index of C], r2: [index of D]}. If dataTypeToRollupMap already holds
	 * a map for the type, that map is returned as is.
	 */
	private static Map getRollups(BasicTableModel model, Integer type, AbstractAccessMethod[] methods) {
		Map rollups = (Map)dataTypeToRollupMap.get(type);
		if (rollups == null) {
			synchronized (dataTypeToRollupMap) {
				rollups = new HashMap();
				HashMap map = new HashMap();
				for (int j=0;j<methods.length;j++) {
					IRollup rollup = methods[j].getRollup();
					if (rollup != null) {
						// The rollup is used as a HashMap key, so its equals and hashCode decide
						// which methods share a group.
						List list = (List)map.get(rollup);
						if (list == null) {
							list = new ArrayList();
							map.put(rollup,list);
						}
						list.add(methods[j]);
					}
				}
				Iterator iter = map.keySet().iterator();
				while (iter.hasNext()) {
					IRollup rollup = (IRollup)iter.next();
					List list = (List)map.get(rollup);
					rollups.put(rollup,getColumnIndices(
							model,(AbstractAccessMethod[])list.toArray(new AbstractAccessMethod[list.size()])));
				}
			}
		}
		return rollups;
	}

	public static void applyRollups(GroupedTableModel model, int type, AbstractAccessMethod[] methods) {
		// Indices are resolved against the grouped model's underlying table model, which must be a
		// BasicTableModel.
		BasicTableModel basicModel = (BasicTableModel)model.getTableModel();
		
		Map rollups = getRollups(basicModel,new Integer(type),methods);
		
		Iterator iter = rollups.keySet().iterator();
		while (iter.hasNext()) {
			IRollup rollup = (IRollup)iter.next();
			model.setRollup(rollup,(int[])rollups.get(rollup));
		}
	}

	/**
	 * With methods, the declaration uses the simple class name and object name of the first
	 * method; for ActivityAccessMethod columns that gives "TicketMessage activity =
	 * (TicketMessage)iptsData;". With null methods it falls back to a fixed line for each
	 * neuronType code, and an unknown code is logged and gives an empty string.
	 */
	public static String getLocalObjectDeclaration(AbstractAccessMethod [] methods, short neuronType) {
		if (methods != null) {
			String objectName = methods[0].getObjectClazz().getName();
			int dotIdx = objectName.lastIndexOf('.');
			// A class in the default package has no dot and keeps its full name.
			if (dotIdx != -1)
				objectName = objectName.substring(dotIdx + 1);
			String referenceName = methods[0].getObjectName();
			return objectName + " " + referenceName + " = (" + objectName + ")iptsData;";
		}

		switch (neuronType) {

		case 1: 
			return "Basket basket = (Basket)iptsData;";

		case 2: 
			return "Wave wave = (Wave)iptsData;";

		case 8: 	    	
			return "Basket basket = (Basket)iptsData;";

		case 9: 	
			return "Wave wave = (Wave)iptsData;";

		case 6: 
		case 7: 
		case 10:
			return "final Vector SYMLIST = (Vector)iptsData;";
		case 5:
		case 19:
			return "Ticket ticket = (Ticket)iptsData;";
		case 13: 
			return "ActivityMessage msg = (ActivityMessage)iptsData;";
		case 14: 
			return "StagingMessage msg = (StagingMessage)iptsData;";
		default: {
			Log.error("AccessMethodUtilities","getLocalObjectDeclaration", 
					"Unknown datatype: " + neuronType);
			return "";
		}
		}
	}

	/**
	 * The methods registered for the data type, or null if none are.
	 */
	public static AbstractAccessMethod[] getMethods(short dataType) {
		return AbstractAccessMethod.getMethods(dataType);
	}

	/**
	 * The methods of the data type that a filter formula can call: those with an access
	 * expression (code). Null if the data type has no such methods.
	 */
	public static AbstractAccessMethod[] getMethodsUsableInFormulas(short dataType) {
		AbstractAccessMethod[] methods = AbstractAccessMethod.getMethods(dataType);
		if (methods == null) {
			return null;
		}
		ArrayList usable = new ArrayList();
		for (int i=0;i<methods.length;i++) {
			String code = methods[i].getCode();
			// Code made only of whitespace counts as none.
			if (code != null && code.trim().length() > 0) {
				usable.add(methods[i]);
			}
		}
		// An empty result is reported as null, the same as an unregistered type, so callers check
		// only one case.
		if (usable.isEmpty()) {
			return null;
		}
		return (AbstractAccessMethod[]) usable.toArray(new AbstractAccessMethod[usable.size()]);
	}
}
