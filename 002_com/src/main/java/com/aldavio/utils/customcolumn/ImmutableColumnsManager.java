package com.aldavio.utils.customcolumn;

import com.brirador.base.IPTSData;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.columnsfilters.ColumnFilterManagerSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fixed custom columns of the blotter types: columns every user has and cannot delete. They are
 * named per PTS data type by the property IMMUTABLE_CUSTOM_COLUMNS_&lt;type&gt;, a comma separated
 * list of ICustomColumn classes (with a public no-argument constructor).
 * loadImmutableCustomColumns creates them, registerImmutableCustomColumns hands them to the column
 * filter manager; the blotters add them as the last columns through getAccessMethods.
 */
public class ImmutableColumnsManager {
	private static final String CLASS_NAME = ImmutableColumnsManager.class.getName();
	private static final String PROPERTY_PREFIX = "IMMUTABLE_CUSTOM_COLUMNS_";
	private static final ImmutableColumnsManager INSTANCE = new ImmutableColumnsManager();

	/** PTS data type -> column name -> column */
	private final Map<Short, Map<String, ICustomColumn>> columns = new HashMap<Short, Map<String, ICustomColumn>>();

	private ImmutableColumnsManager() {
	}

	public static ImmutableColumnsManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Creates the immutable columns of every data type named in the properties.
	 */
	public synchronized void loadImmutableCustomColumns() {
		columns.clear();
		java.util.Properties properties = PropertyFile.getInstance().getProperties();
		if (properties == null) {
			return;
		}
		String prefix = PROPERTY_PREFIX.toLowerCase();
		for (String key : properties.stringPropertyNames()) {
			if (!key.toLowerCase().startsWith(prefix) || !key.equals(key.toLowerCase())) {
				continue;
			}
			short dataType;
			try {
				dataType = Short.parseShort(key.substring(prefix.length()).trim());
			} catch (NumberFormatException e) {
				Log.warning(CLASS_NAME, "loadImmutableCustomColumns", "Invalid data type in " + key);
				continue;
			}
			for (String className : properties.getProperty(key).split(",")) {
				className = className.trim();
				if (className.length() == 0) {
					continue;
				}
				try {
					ICustomColumn column = (ICustomColumn) Class.forName(className).getDeclaredConstructor().newInstance();
					Map<String, ICustomColumn> typeColumns = columns.get(dataType);
					if (typeColumns == null) {
						typeColumns = new LinkedHashMap<String, ICustomColumn>();
						columns.put(dataType, typeColumns);
					}
					typeColumns.put(column.getColumnName(), column);
				} catch (Throwable t) {
					Log.error(CLASS_NAME, "loadImmutableCustomColumns", "Unable to load immutable column " + className, t);
				}
			}
		}
	}

	/**
	 * Adds the immutable columns to the column filter manager.
	 */
	public synchronized void registerImmutableCustomColumns() {
		for (Map.Entry<Short, Map<String, ICustomColumn>> entry : columns.entrySet()) {
			ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns(entry.getKey(),
					new ArrayList<ICustomColumn>(entry.getValue().values()));
		}
	}

	/**
	 * The names of the type's immutable columns (empty when it has none).
	 */
	public synchronized Set<String> getColumnNames(short dataType) {
		Map<String, ICustomColumn> typeColumns = columns.get(dataType);
		return typeColumns == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(typeColumns.keySet());
	}

	public synchronized boolean isImmutableColumnExists(short dataType, String columnName) {
		Map<String, ICustomColumn> typeColumns = columns.get(dataType);
		return typeColumns != null && typeColumns.containsKey(columnName);
	}

	public synchronized ICustomColumn getCustomColumn(short dataType, String columnName) {
		Map<String, ICustomColumn> typeColumns = columns.get(dataType);
		return typeColumns == null ? null : typeColumns.get(columnName);
	}

	/**
	 * The type's immutable columns, or null when it has none.
	 */
	public synchronized List<ICustomColumn> getCustomColumns(short dataType) {
		Map<String, ICustomColumn> typeColumns = columns.get(dataType);
		return typeColumns == null ? null : new ArrayList<ICustomColumn>(typeColumns.values());
	}

	/**
	 * Access methods reading the type's immutable columns, or null when it has none.
	 */
	public synchronized List<AbstractAccessMethod> getAccessMethods(short dataType) {
		Map<String, ICustomColumn> typeColumns = columns.get(dataType);
		if (typeColumns == null) {
			return null;
		}
		List<AbstractAccessMethod> methods = new ArrayList<AbstractAccessMethod>();
		for (ICustomColumn column : typeColumns.values()) {
			methods.add(new CustomColumnAccessMethod(column));
		}
		return Collections.unmodifiableList(methods);
	}

	/**
	 * Reads the value of a custom column from the row's data.
	 */
	private static class CustomColumnAccessMethod extends AbstractAccessMethod {
		private final ICustomColumn column;

		CustomColumnAccessMethod(ICustomColumn column) {
			super(IPTSData.class, "customColumn", column.getColumnName(), column.getColumnName(), column.getColumnName(),
					column.isNumber() ? Double.class : String.class, 2, UNEDITABLE, DEFAULT_ROLLUP);
			this.column = column;
		}

		public Object getValue(Object target) {
			if (!(target instanceof IPTSData)) {
				return null;
			}
			if (column.isNumber()) {
				return Double.valueOf(column.getDoubleValue((IPTSData) target));
			}
			return column.getValue((IPTSData) target);
		}
	}
}
