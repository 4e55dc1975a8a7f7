/*
 * Describes one column of a tabular object type: its object class and reference name, column name,
 * description, code text, value class, display format, editability and rollup. Subclasses read
 * values through getValue and, if editable, write through setValue; the defaults return null and
 * throw. Sets of these are registered per integer object code in a shared map, sorted by getName,
 * and read back with getMethods. Each instance also gets a sequential unique ID.
 */
package com.brirador.neuron.data;

import com.brirador.basketserver.DisplayExecutor;
import com.brirador.neuron.client.IRollup;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** used for patterned object access, similar to JavaBeans pattern */
public abstract class AbstractAccessMethod {

	private final String columnName;
	private final String code;
	private final String objectName;
	private final String description;
	private final Class valueClazz;
	private final Class objectClazz;
	private final int columnFormat;
	private final boolean isEditable;
	private final IRollup rollup;
	/**
	 * Shared counter for uniqueID: the first instance gets 9999, the next 10000, and so on.
	 */
	private static int nextID = 9999;
	private final int uniqueID;

	/**
	 * used for looking up methods based on objects being passed
	 */
	private static Map dataTypeToMethodMap = Collections.synchronizedMap(new HashMap());

	protected static DisplayExecutor displayExecutor = DisplayExecutor.getInstance();

	protected static final boolean UNEDITABLE = false;
	protected static final boolean EDITABLE = true;
	protected static final IRollup DEFAULT_ROLLUP = null;


	public AbstractAccessMethod(Class objectClazz, String objectName, String columnName,
			String description, String code,
			Class valueClazz, int columnFormat, boolean isEditable, IRollup rollup) {

		// The increment runs under a lock on the AbstractAccessMethod Class object, which is
		// resolved by name on first use, so concurrent constructors do not get the same ID.
		synchronized (abstractAccessMethodClass != null ? abstractAccessMethodClass
				: (abstractAccessMethodClass = classForName("com.brirador.neuron.data.AbstractAccessMethod"))) {
			uniqueID = nextID++;
		}
		this.objectClazz = objectClazz;
		this.objectName = objectName;
		this.columnName = columnName;
		this.description = description;
		this.code = code;
		this.valueClazz = valueClazz;
		this.columnFormat = columnFormat;
		this.isEditable = isEditable;
		this.rollup = rollup;
	}

	public final int getUniqueID() {
		return uniqueID;
	}

	/**
	 * Copies the list into an array sorted by getName, which is the column name unless a subclass
	 * overrides it. The array is stored under objectCode and replaces any earlier registration for
	 * that code. Elements that are not AbstractAccessMethod fail the cast.
	 */
	public static void registerMethods(int objectCode, List methods) {

		AbstractAccessMethod[] methodArray = new AbstractAccessMethod[methods.size()];
		for (int i=0;i<methodArray.length;i++) {
			methodArray[i] = (AbstractAccessMethod)methods.get(i);
		}

		Arrays.sort(methodArray, new Comparator() {
			public int compare(Object o1, Object o2) {
				return (((AbstractAccessMethod)o1).getName()).compareTo(((AbstractAccessMethod)o2).getName());

			}
		});

		dataTypeToMethodMap.put(new Integer(objectCode),methodArray);

	}

	/**
	 * Returns the array registered for the type, or null if there is none. The stored array itself
	 * is returned.
	 */
	public static AbstractAccessMethod[] getMethods(int dataType) {
		return (AbstractAccessMethod[])dataTypeToMethodMap.get(new Integer(dataType));
	}

	public final String getColumnName() {
		return columnName;
	}

	/**
	 * Default for columns without a reader; subclasses override it to extract the column value
	 * from the target.
	 */
	public Object getValue(Object target) {
		return null;
	}

	public final Class getValueClazz() {
		return valueClazz;
	}

	public final Class getValueClass() {
		return valueClazz;
	}

	public final int getColumnFormat() {
		return columnFormat;
	}

	public final String getCode() {
		return code;
	}

	public final Class getObjectClazz() {
		return objectClazz;
	}

	public final Class getObjectClass() {
		return objectClazz;
	}

	public String getObjectName() {
		return objectName;
	}

	public final String getDescription() {
		return description;
	}

	public String getName() {
		return columnName;
	}

	/**
	 * Default for read-only columns; an editable subclass must override it.
	 */
	public void setValue(Object targetObject, Object newValue) throws Exception {
		throw new UnsupportedOperationException ("Column '"+getColumnName()+"' not editable.");
	}
	public final boolean isEditable() {
		return isEditable;
	}

	/**
	 * Whether the column can be edited for the given row object; by default the same for every
	 * row.
	 */
	public boolean isEditable(Object target) {
		return isEditable();
	}


	static Class abstractAccessMethodClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * lookup can be used in field initializers and in the constructor.
	 */
	static Class classForName(String name) {
		try { return Class.forName(name); }
		catch (java.lang.ClassNotFoundException ex) {
			throw new java.lang.NoClassDefFoundError(ex.getMessage());
		}
	}

	public final IRollup getRollup() {
		return rollup;
	}
}
