package com.aldavio.columnsfilters;

import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The columns (data columns and custom columns) and the custom filters of each blotter data type,
 * so that code outside the blotters can read column values and filters by type and name.
 */
public class ColumnFilterManager {
	private static final String CLASS_NAME = ColumnFilterManager.class.getName();

	private final Map<Short, HashMap<String, IColumnWrapper>> columns = new HashMap<Short, HashMap<String, IColumnWrapper>>();
	private final Map<Short, Map<String, FilterWrapper>> filters = new HashMap<Short, Map<String, FilterWrapper>>();
	private volatile boolean filtersLoaded;

	ColumnFilterManager() {
	}

	private HashMap<String, IColumnWrapper> columnsOf(short dataType) {
		HashMap<String, IColumnWrapper> map = columns.get(dataType);
		if (map == null) {
			map = new HashMap<String, IColumnWrapper>();
			columns.put(dataType, map);
		}
		return map;
	}

	private Map<String, FilterWrapper> filtersOf(short dataType) {
		Map<String, FilterWrapper> map = filters.get(dataType);
		if (map == null) {
			map = new LinkedHashMap<String, FilterWrapper>();
			filters.put(dataType, map);
		}
		return map;
	}

	public synchronized void addAccessMethods(short dataType, List<AbstractAccessMethod> accessMethods) {
		HashMap<String, IColumnWrapper> map = columnsOf(dataType);
		for (AbstractAccessMethod method : accessMethods) {
			map.put(method.getColumnName(), new AccessMethodWrapper(method));
		}
	}

	public synchronized void addCustomColumns(short dataType, List<ICustomColumn> customColumns) {
		for (ICustomColumn column : customColumns) {
			addCustomColumn(dataType, column);
		}
	}

	public synchronized void addCustomColumn(short dataType, ICustomColumn customColumn) {
		columnsOf(dataType).put(customColumn.getColumnName(), new CustomColumnWrapper(customColumn));
	}

	public synchronized void removeColumn(short dataType, String columnName) {
		HashMap<String, IColumnWrapper> map = columns.get(dataType);
		if (map != null) {
			map.remove(columnName);
		}
	}

	/**
	 * The columns of the type by name, or null when the type has none. The map is the manager's
	 * own; callers must not change it.
	 */
	public synchronized Map<String, IColumnWrapper> getColumnWrapperMap(short dataType) {
		return columns.get(dataType);
	}

	public synchronized IColumnWrapper getColumnWrapper(short dataType, String columnName) {
		HashMap<String, IColumnWrapper> map = columns.get(dataType);
		return map == null ? null : map.get(columnName);
	}

	public synchronized void addFilter(short dataType, FilterWrapper filter) {
		filtersOf(dataType).put(filter.getFilterName(), filter);
	}

	public synchronized void removeFilters(short dataType, Collection<String> filterNames) {
		Map<String, FilterWrapper> map = filters.get(dataType);
		if (map != null) {
			for (String name : filterNames) {
				map.remove(name);
			}
		}
	}

	public synchronized FilterWrapper getFilter(short dataType, String filterName) {
		Map<String, FilterWrapper> map = filters.get(dataType);
		return map == null ? null : map.get(filterName);
	}

	/**
	 * Called once the blotters have registered their columns and the filters they load at start:
	 * from then on the manager is complete. Logs what each type holds.
	 */
	public synchronized void loadFiltersOnStartup() {
		for (Map.Entry<Short, HashMap<String, IColumnWrapper>> entry : columns.entrySet()) {
			Map<String, FilterWrapper> typeFilters = filters.get(entry.getKey());
			Log.info(CLASS_NAME, "loadFiltersOnStartup", "Data type " + entry.getKey() + ": "
					+ entry.getValue().size() + " columns, " + (typeFilters == null ? 0 : typeFilters.size()) + " filters");
		}
		filtersLoaded = true;
	}

	public boolean isFiltersLoaded() {
		return filtersLoaded;
	}
}
