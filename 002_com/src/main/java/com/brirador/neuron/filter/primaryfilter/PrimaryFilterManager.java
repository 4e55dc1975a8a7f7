/*
 * Singleton registry that discovers every IPrimaryFilter implementation with a subclass scan when
 * the class is initialised. It instantiates each filter only to ask for its blotter type, then
 * files a PrimaryFilterBean holding the class and display name under that type. Display names come
 * from the annotation or the simple class name, and clashes within one type are settled during
 * loading. Lookups hand out copies, while addPrimaryFilter and removePrimaryFilter change the
 * lists at run time. The map is a synchronized wrapper, and after construction each per-type list
 * is locked on itself wherever it is read or changed.
 */
package com.brirador.neuron.filter.primaryfilter;

import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.aldavio.utils.IsAssignableFromUtils;
import com.aldavio.utils.AldavioAnnotation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p> This singleton class loads all the implementations of interface IPrimaryFilter.  A PrimaryFilter may have an Annotation, AldavioAnnotation, that has 
 * a name to display.  For e.g.: <br>
 * <br>
 * </p>
 * <pre>
 * @AldavioAnnotation(nameToDisplay="Resting orders (Multiple)")
 *		public class RestingOrderFilterImpl implements IPrimaryFilter {
 * </pre>
 * <br>
 * As part of loading the PrimaryFilters, this Manager figures out the display names of the PrimaryFilters and its associations with the 
 * blotter types.  It's important to note that the blotter type is not retrieved from an annotation,  but rather through the method getBlotterType()
 * call to the implementation of the interface.  <br>
 * <br>
 * If two PrimaryFilters have same display name, the manager will use the fully qualified class name as the display name.  If a PrimaryFilter is found 
 * without a Display Name, in other words, no annotation, it will use its class name without the package info. 
 */

public class PrimaryFilterManager {
	private static final String CLASS_NAME = PrimaryFilterManager.class.getSimpleName();
	/**
	 * Built eagerly, so the whole scan runs once during class initialisation, before getInstance
	 * can return.
	 */
	private static PrimaryFilterManager pfManager = new PrimaryFilterManager();
	/**
	 * Maps each blotter type to its filters' beans. The wrapper guards get and put only; walking a
	 * list needs that list's own lock.
	 */
	private Map<Short, List<PrimaryFilterBean>> blotterToPrimaryFilters = Collections.synchronizedMap(new HashMap<Short, List<PrimaryFilterBean>>());

	private PrimaryFilterManager() {

		Log.notice(CLASS_NAME, "PrimaryFilterManager()", "Loading primary filters....");
		// If the scan finds nothing or returns null, only a notice is logged and the map stays
		// empty.
		Collection<String> fullyQualifiedSubClasses = IsAssignableFromUtils.getInstance().getQualifiedNamesForSubclasses(IPrimaryFilter.class.getName());

		if (fullyQualifiedSubClasses != null && fullyQualifiedSubClasses.size() > 0) {
			for (String subClass : fullyQualifiedSubClasses) {
				try {
					Class<?> primaryFilterClass = Class.forName(subClass);
					// Each class needs a public no-argument constructor. The instance is used only
					// for getBlotterType and is then dropped, since only the Class is stored.
					IPrimaryFilter filter = (IPrimaryFilter) primaryFilterClass.newInstance();
					short blotterType = filter.getBlotterType();
					String displayName = getDisplayName(primaryFilterClass);

					// On a case-insensitive clash with a bean already filed under the same type,
					// the newcomer is listed by its fully qualified class name, and the search
					// stops at that first clash. For example, if two classes both carry
					// nameToDisplay "Resting orders", the first one loaded keeps that name and the
					// other shows its package-qualified class name. Which one comes first follows
					// the scanner's iteration order.
					List<PrimaryFilterBean> primaryFilters = blotterToPrimaryFilters.get(blotterType);
					if (primaryFilters != null) {
						for (PrimaryFilterBean bean : primaryFilters) {
							if (bean.getDisplayName().equalsIgnoreCase(displayName)) {
								displayName = primaryFilterClass.getName();
								Log.notice(CLASS_NAME,
												"PrimaryFilterManager()",
												"Using fully qualified class name as display name for primary filter - {0} ,since it has same display name [{1}] as primary filter - {2} of {3}",
												new Object[] { primaryFilterClass.getName(), bean.getDisplayName(), bean.getQualifiedClassName(), BlotterComponent.getBlotterComponentType(blotterType) });
								break;
							}
						}
					} else {
						// First filter for this blotter type: a new list goes into the map, and
						// the bean is added to it below.
						primaryFilters = new ArrayList<PrimaryFilterBean>();
						this.blotterToPrimaryFilters.put(blotterType, primaryFilters);
					}
					PrimaryFilterBean bean = new PrimaryFilterBean(primaryFilterClass, displayName);
					primaryFilters.add(bean);
				} catch (Throwable e) {
					// Catching Throwable lets a class that fails to load, construct or cast be
					// logged and skipped while the rest still load.
					Log.error(CLASS_NAME, "PrimaryFilterManager()", e);
				}
			}
			Log.notice(CLASS_NAME, "PrimaryFilterManager()", "Completed loading primary filters." + getPrimaryFilterInfo());
		} else {
			Log.notice(CLASS_NAME, "PrimaryFilterManager()", "There are no primary filters to be loaded.");
		}
	}

	/**
	 * Builds the load summary with one line per blotter type, listing each bean as [Display
	 * Name=..., Class Name=...]. count leaves out the comma after the last bean, so two beans
	 * print as "[..],[..]". It walks the map without locking and is called only from the
	 * constructor.
	 */
	private String getPrimaryFilterInfo() {
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<Short, List<PrimaryFilterBean>>> entrySet = this.blotterToPrimaryFilters.entrySet();
		for (Map.Entry<Short, List<PrimaryFilterBean>> entry : entrySet) {
			sb.append(System.getProperty("line.separator"));
			sb.append("Blotter Name: " + BlotterComponent.getBlotterComponentType(entry.getKey()));
			sb.append(", ");
			sb.append("Primary Filter(s): ");
			List<PrimaryFilterBean> beanList = entry.getValue();
			int count = 0;
			for (PrimaryFilterBean bean : beanList) {
				sb.append("[Display Name=").append(bean.getDisplayName()).append(", ").append("Class Name=").append(bean.getQualifiedClassName()).append("]");
				if (count != beanList.size() - 1) {
					sb.append(",");
				}
				count++;
			}
		}
		return sb.toString();
	}

	/**
	 * Uses the annotation's nameToDisplay when it is present and not null or whitespace; otherwise
	 * uses the simple class name, so an unannotated com.x.FooFilter shows as "FooFilter".
	 */
	public String getDisplayName(Class<?> primaryFilterClass) {
		AldavioAnnotation aldavioAnnotation = primaryFilterClass.getAnnotation(AldavioAnnotation.class);
		if (aldavioAnnotation != null && !StringUtils.isNullOrWhitespace(aldavioAnnotation.nameToDisplay())) {
			return aldavioAnnotation.nameToDisplay();
		} else {
			return primaryFilterClass.getSimpleName();
		}
	}

	public static PrimaryFilterManager getInstance() {
		return pfManager;
	}

	/**
	 * Returns a fresh list of new beans, copied under the list's lock, so callers can sort or
	 * rename them without touching the registry. An unknown type gives an empty list, never null.
	 */
	public List<PrimaryFilterBean> getPrimaryFilterBeans(short ptsDataType) {
			List<PrimaryFilterBean> copyOfPrimaryFilterBeans = new ArrayList<PrimaryFilterBean>();
			List<PrimaryFilterBean> primaryFilterBeans = this.blotterToPrimaryFilters.get(ptsDataType);
			if (primaryFilterBeans == null) {
				return copyOfPrimaryFilterBeans;
			}

			synchronized (primaryFilterBeans) {
				for (PrimaryFilterBean bean : primaryFilterBeans) {
					copyOfPrimaryFilterBeans.add(new PrimaryFilterBean(bean.getLoadedClass(), bean.getDisplayName()));					
				}
			}
			return copyOfPrimaryFilterBeans;
	}

	/**
	 * Matches display names ignoring case and returns the copy built by getPrimaryFilterBeans, or
	 * null when nothing matches.
	 */
	public PrimaryFilterBean getPrimaryFilterBean(short ptsDataType, String displayName) {
		for (PrimaryFilterBean bean : getPrimaryFilterBeans(ptsDataType)) {
			if (bean.getDisplayName().equalsIgnoreCase(displayName)) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * Files a filter under its blotter type at run time. Any exception is logged inside and not
	 * rethrown.
	 */
	public void addPrimaryFilter(IPrimaryFilter primaryFilter) throws Exception {
		Log.notice(BasicBlotter.class.getName(), "addPrimaryFilter", "Started adding Primaryfilter , " + primaryFilter.getClass().getName());
		try {
			short blotterType = primaryFilter.getBlotterType();
			List<PrimaryFilterBean> primaryFilterBeans = this.blotterToPrimaryFilters.get(blotterType);
			// Double-checked creation: the second get under the map lock stops two threads from
			// each putting a new list for one type and losing one of them.
			if (primaryFilterBeans == null) {
				synchronized (this.blotterToPrimaryFilters) {
					primaryFilterBeans = this.blotterToPrimaryFilters.get(blotterType);
					if (primaryFilterBeans == null) {
						primaryFilterBeans = new ArrayList<PrimaryFilterBean>();
						this.blotterToPrimaryFilters.put(blotterType, primaryFilterBeans);
					}
				}
			}
			synchronized (primaryFilterBeans) {
				Class<?> primaryFilterClass = Class.forName(primaryFilter.getClass().getName());
				String displayName = getDisplayName(primaryFilterClass);
				// Unlike the constructor, the clash test here is exact and the newcomer is skipped
				// rather than renamed. If "Open Orders" is already filed, another "Open Orders" is
				// not added, but "open orders" would be.
				Set<String> filterNames = new HashSet<String>();
				for (PrimaryFilterBean bean : primaryFilterBeans) {
					filterNames.add(bean.getDisplayName());
				}
				if (!filterNames.contains(displayName)) {
					PrimaryFilterBean pfBean = new PrimaryFilterBean(primaryFilterClass, displayName);
					primaryFilterBeans.add(pfBean);
				}
			}
			Log.notice(BasicBlotter.class.getName(), "addPrimaryFilter", "Succesfully added Primaryfilter , " + primaryFilter.getClass().getName());
		} catch (Exception e) {
			Log.error(BasicBlotter.class.getName(), "addPrimaryFilter", "Failed in loading Primaryfilter , " + primaryFilter.getClass().getName(), e);

		}
	}

	public void removePrimaryFilter(IPrimaryFilter primaryFilter) throws Exception {
		// If no list exists for the type there is nothing to remove, and nothing is logged.
		List<PrimaryFilterBean> primaryFilterBeans = this.blotterToPrimaryFilters.get(primaryFilter.getBlotterType());
		if (primaryFilterBeans == null) {
			return;
		}

		Log.notice(BasicBlotter.class.getName(), "removePrimaryFilter", "started removing Primaryfilter , " + primaryFilter.getClass().getName());
		synchronized (primaryFilterBeans) {
			Class<?> primaryFilterClass = Class.forName(primaryFilter.getClass().getName());
			Iterator<PrimaryFilterBean> iter = primaryFilterBeans.iterator();
			while (iter.hasNext()) {
				PrimaryFilterBean bean = iter.next();
				// The display name is recomputed from the filter's class for each bean. Every bean
				// whose name equals it ignoring case is removed, whichever class it was loaded
				// from.
				if (bean.getDisplayName().equalsIgnoreCase(getDisplayName(primaryFilterClass))) {
					iter.remove();
				}
			}
		}
		Log.notice(BasicBlotter.class.getName(), "removePrimaryFilter", "succesfully removed Primaryfilter , " + primaryFilter.getClass().getName());
	}
}
