/*
 * Coordinates the settings of one blotter instance: column preferences, custom columns, layout,
 * and named filters with their tabs and refresh rates. A BlotterManager holds fixed configuration
 * (type, instance name, access methods, sort and summary flags). It builds each of four nested
 * managers on first request and points each at the same IBlotter, so setBlotter must be called
 * before the custom column or filter manager is first requested. load() runs the nested managers
 * in a fixed order. The base persistence hooks either return nothing or, for filters, go through
 * ConfigUtilFactory keyed by user id and blotter name. Filter changes flow from
 * BlotterFilterManager to registered IFilterListener objects, and the private FilterListener turns
 * them into updates of a BasicBlotter's filter combo, tabs and active filter.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.filter.BasicFilter;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.prefs.ColumnPreferences;
import com.brirador.neuron.gui.refresh.FilterGroupUpdater;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.IFilterListener;
import com.brirador.utils.Log;
import com.brirador.utils.customcolumn.CustomColumnBean;
import com.brirador.utils.customcolumn.CustomColumnUtil;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.aldavio.library.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class BlotterManager {

	private String blotterType = "";
	private String blotterInstanceName = "";
	private IBlotter blotter = null;

	private AbstractAccessMethod[] accessMethods = null;
	private AbstractAccessMethod[] methodsUsableInFormulas = null;
	private String localObjectDeclaration = null;
	private boolean isSummaryTableVisible = false;
	private boolean sortOnHeaderLeftClick = true;
	private boolean sortFirstColumn = true;
	private boolean saveToDatabase = false;

	private BlotterPreferencesManager preferencesManager;
	private BlotterCustomColumnManager customColumnManager;
	private BlotterLayoutManager layoutManager;
	private BlotterFilterManager filterManager;
	/**
	 * One listener per manager, created in the constructor so it exists before any filter manager
	 * is attached; setBlotter later gives it the blotter it updates.
	 */
	private FilterListener filterListener;

	public BlotterManager(String blotterType, String blotterInstanceName,
			AbstractAccessMethod[] accessMethods,
			AbstractAccessMethod[] methodsUsableInFormulas,
			String localObjectDeclaration, boolean isSummaryTableVisible,
			boolean sortOnHeaderLeftClick, boolean sortFirstColumn) {
		// Same as the full constructor with saveToDatabase set to false.
		this(blotterType, blotterInstanceName, accessMethods,
				methodsUsableInFormulas, localObjectDeclaration,
				isSummaryTableVisible, sortOnHeaderLeftClick, sortFirstColumn,
				false);
	}

	public BlotterManager(String blotterType, String blotterInstanceName,
			AbstractAccessMethod[] accessMethods,
			AbstractAccessMethod[] methodsUsableInFormulas,
			String localObjectDeclaration, boolean isSummaryTableVisible,
			boolean sortOnHeaderLeftClick, boolean sortFirstColumn,
			boolean saveToDatabase) {

		this.blotterType = blotterType;
		this.blotterInstanceName = blotterInstanceName;
		this.accessMethods = accessMethods;
		this.methodsUsableInFormulas = methodsUsableInFormulas;
		this.localObjectDeclaration = localObjectDeclaration;
		this.isSummaryTableVisible = isSummaryTableVisible;
		this.sortOnHeaderLeftClick = sortOnHeaderLeftClick;
		this.sortFirstColumn = sortFirstColumn;
		this.saveToDatabase = saveToDatabase;
		this.filterListener = new FilterListener();

	}

	/**
	 * Created on first call and pointed at whatever blotter is current, null included; a blotter
	 * set later reaches it through setBlotter.
	 */
	public BlotterPreferencesManager getBlotterPreferencesManager() {
		if (preferencesManager == null) {
			preferencesManager = new BlotterPreferencesManager();
			preferencesManager.setBlotter(this.blotter);
		}
		return preferencesManager;
	}

	public BlotterLayoutManager getBlotterLayoutManager() {
		if (layoutManager == null) {
			layoutManager = new BlotterLayoutManager();
			layoutManager.setBlotter(this.blotter);
		}
		return layoutManager;
	}

	/**
	 * The first call runs BlotterCustomColumnManager.setBlotter, which reads the blotter's name,
	 * so the blotter must already be set.
	 */
	public BlotterCustomColumnManager getBlotterCustomColumnManager() {
		if (customColumnManager == null) {
			customColumnManager = new BlotterCustomColumnManager();
			customColumnManager.setBlotter(this.blotter);
		}
		return customColumnManager;
	}

	/**
	 * Goes through setFilterManager so the listener is registered and the folder name is set even
	 * for the lazily built manager.
	 */
	public BlotterFilterManager getBlotterFilterManager() {
		if (filterManager == null) {
			setFilterManager(new BlotterFilterManager());
		}
		return filterManager;
	}

	/**
	 * Each replacement manager is handed the current blotter at once; the argument must be
	 * non-null since it is dereferenced.
	 */
	public void setCustomColumnManager(
			BlotterCustomColumnManager customColumnManager) {
		this.customColumnManager = customColumnManager;
		this.customColumnManager.setBlotter(this.blotter);
	}

	public void setLayoutManager(BlotterLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		this.layoutManager.setBlotter(this.blotter);
	}

	public void setPreferencesManager(
			BlotterPreferencesManager preferencesManager) {
		this.preferencesManager = preferencesManager;
		this.preferencesManager.setBlotter(this.blotter);
	}

	/**
	 * Registers this manager's single FilterListener, which addFilterListener ignores if already
	 * present. It also sets the folder name that prefixes refresh rate keys to the blotter's name,
	 * so it needs a non-null blotter and manager.
	 */
	public void setFilterManager(BlotterFilterManager filterManager) {
		this.filterManager = filterManager;
		this.filterManager.addFilterListener(filterListener);
		this.filterManager.setFolderName(blotter.getBlotterName());
	}

	/**
	 * Pushes the blotter to each nested manager that already exists and to the filter listener;
	 * managers created later pick it up in their getters. The filter manager is not told here, so
	 * its folder name keeps the name it got when it was attached.
	 */
	public void setBlotter(IBlotter blotter) {
		this.blotter = blotter;
		if (this.preferencesManager != null) {
			this.preferencesManager.setBlotter(blotter);
		}
		if (this.customColumnManager != null) {
			this.customColumnManager.setBlotter(blotter);
		}
		if (this.layoutManager != null) {
			this.layoutManager.setBlotter(blotter);
		}
		this.filterListener.setBlotter(blotter);
	}

	public String getLocalObjectDeclaration() {
		return localObjectDeclaration;
	}

	public void setLocalObjectDeclaration(String localObjectDeclaration) {
		this.localObjectDeclaration = localObjectDeclaration;
	}

	public boolean isSummaryTableVisible() {
		return isSummaryTableVisible;
	}

	public void setSummaryTableVisibility(boolean visible) {
		this.isSummaryTableVisible = visible;
	}

	public boolean isSortOnHeaderLeftClick() {
		return this.sortOnHeaderLeftClick;
	}

	public void setSortOnHeaderLeftClick(boolean sortOnColumn) {
		this.sortOnHeaderLeftClick = sortOnColumn;
	}

	public boolean isSortFirstColumn() {
		return this.sortFirstColumn;
	}

	public void setSortFirstColumn(boolean sortFirstColumn) {
		this.sortFirstColumn = sortFirstColumn;
	}

	/**
	 * Each getter creates its manager on demand, so load also builds any missing manager. Custom
	 * columns are added to the blotter before the layout is restored onto its frozen table, and
	 * filters come last. An exception from any step stops the later ones.
	 */
	public void load() throws Exception {
		// Load preferences.
		this.getBlotterPreferencesManager().load();
		// Load custom columns.
		this.getBlotterCustomColumnManager().load(this.blotter);
		// Load layout.
		this.getBlotterLayoutManager().load();
		// Load filters.
		this.getBlotterFilterManager().load(this.blotter);
	}

	public String getBlotterType() {
		return this.blotterType;
	}

	public String getInstanceName() {
		return this.blotterInstanceName;
	}

	public AbstractAccessMethod[] getAccessMethods() {
		return this.accessMethods;
	}

	public void setAccessMethods(AbstractAccessMethod[] accessMethods) {
		this.accessMethods = accessMethods;
	}

	public AbstractAccessMethod[] getMethodsUsableInFormulas() {
		return this.methodsUsableInFormulas;
	}

	public void setMethodsUsableInFormulas(
			AbstractAccessMethod[] methodsUsableInFormulas) {
		this.methodsUsableInFormulas = methodsUsableInFormulas;
	}

	/**
	 * Fixed at false here.
	 */
	public boolean isFrozenColumnsAllowed() {
		return false;
	}

	/**
	 * Detaches this manager's listener and unregisters the given blotter from the
	 * FilterGroupUpdater; does nothing when no filter manager was ever created.
	 */
	public void close(IBlotter blotter) {
		if (this.filterManager != null) {
			this.filterManager.deleteFilterListener(this.filterListener);
			this.filterManager.removeBlotter(blotter);
		}
	}

	// This class takes care of preferencemanager.
	public static class BlotterPreferencesManager {
		/**
		 * Keyed by column name; in this base class the map lives only in memory, since save and
		 * delete touch just the map.
		 */
		protected Map<String, ColumnPreferences> columnPreferencesMap = new HashMap<String, ColumnPreferences>();
		protected IBlotter blotter;

		public void setBlotter(IBlotter blotter) {
			this.blotter = blotter;
		}

		public ColumnPreferences getColumnPreferences(String columnName) {
			return columnPreferencesMap.get(columnName);
		}

		public void saveColumnPreferences(String columnName,
				ColumnPreferences prefs) throws Exception {
			columnPreferencesMap.put(columnName, prefs);
		}

		public void deleteColumnPreferences(String columnName) throws Exception {
			columnPreferencesMap.remove(columnName);
		}

		public void load() throws Exception {
			// Does nothing here so subclasses can override.
		}

		public Map<String, ColumnPreferences> getColumnPreferencesMap() {
			return columnPreferencesMap;
		}

		/**
		 * Replaces the whole map and repaints the frozen table of a BasicBlotter so it redraws;
		 * other blotter types, and null, get no repaint.
		 */
		public void setColumnPreferencesMap(
				Map<String, ColumnPreferences> columnPreferencesMap) {
			this.columnPreferencesMap = columnPreferencesMap;
			if (this.blotter instanceof BasicBlotter) {
				((BasicBlotter) this.blotter).getFrozenTable().repaint();
			}
		}
	}

	// This class takes care of Customcolumnmanager.
	public static class BlotterCustomColumnManager {
		/**
		 * Overwritten with the blotter's name whenever setBlotter runs.
		 */
		private String folderName;
		protected Map<String, CustomColumnBean> customColumnMap = new HashMap<String, CustomColumnBean>();
		protected IBlotter blotter;
		private List<ICustomColumnListener> ccListeners = new LinkedList<ICustomColumnListener>();

		public String getFolderName() {
			return folderName;
		}

		public void setFolderName(String folderName) {
			this.folderName = folderName;
		}

		public void addCustomColumnListener(ICustomColumnListener ccListener) {
			ccListeners.add(ccListener);
		}

		public void removeCustomColumnListener(ICustomColumnListener ccListener) {
			ccListeners.remove(ccListener);
		}

		/**
		 * The whole map is handed to the persistence hook before listeners hear of the change. If
		 * the hook throws, the map already holds the new bean but no listener is called.
		 */
		public void saveCustomColumn(String columnName, CustomColumnBean ccbean,
				ICustomColumn cc) throws Exception {
			customColumnMap.put(columnName, ccbean);
			this.saveCustomColumnBeansToPersistence(customColumnMap);
			for (ICustomColumnListener ccListener : ccListeners) {
				ccListener.customColumnAdded(columnName, ccbean, cc);
			}
		}

		/**
		 * Same order as saveCustomColumn: put, persist the whole map, then call
		 * customColumnUpdated on each listener.
		 */
		public void updateCustomColumn(String columnName,
				CustomColumnBean ccbean, ICustomColumn cc) throws Exception {
			customColumnMap.put(columnName, ccbean);
			this.saveCustomColumnBeansToPersistence(customColumnMap);
			for (ICustomColumnListener ccListener : ccListeners) {
				ccListener.customColumnUpdated(columnName, ccbean, cc);
			}
		}

		/**
		 * Removing a name that is absent still persists the map and notifies every listener.
		 */
		public void deleteCustomColumn(String columnName) throws Exception {
			customColumnMap.remove(columnName);
			this.saveCustomColumnBeansToPersistence(customColumnMap);
			for (ICustomColumnListener ccListener : ccListeners) {
				ccListener.customColumnRemoved(columnName);
			}
		}

		/**
		 * Dereferences blotter for its name, so a null blotter throws here.
		 */
		public void setBlotter(IBlotter blotter) {
			this.blotter = blotter;
			this.folderName = blotter.getBlotterName();
		}

		/**
		 * The blotter passed in, not the stored one, receives the columns; a null result from
		 * persistence becomes an empty map.
		 */
		public void load(IBlotter blotter) throws Exception {
			customColumnMap = loadCustomColumnBeansFromPersistence();
			if (customColumnMap == null) {
				customColumnMap = new HashMap<String, CustomColumnBean>();
			}
			this.setCustomColumnMap(customColumnMap, blotter);
		}

		protected Map<String, CustomColumnBean> loadCustomColumnBeansFromPersistence()
				throws Exception {
			// Subclasses override to load custom column beans from persistence.
			return new HashMap<String, CustomColumnBean>();
		}

		protected void saveCustomColumnBeansToPersistence(
				Map<String, CustomColumnBean> customColumnMap) throws Exception {
			// Subclasses override to save custom column beans to persistence.
		}

		public Map<String, CustomColumnBean> getCustomColumnMap() {
			return customColumnMap;
		}

		/**
		 * With a null blotter only the map is stored and no columns are built.
		 */
		public void setCustomColumnMap(
				Map<String, CustomColumnBean> customColumnMap, IBlotter blotter) {
			this.customColumnMap = customColumnMap;

			if (blotter == null)
				return;

			// Each bean is wrapped in its own one-element Vector and turned into a column only if
			// the blotter lacks a column of that name, so applying the same map twice adds no
			// duplicates. A failure for one bean is logged and the loop moves on to the next.
			for (CustomColumnBean ccbean : customColumnMap.values()) {
				Vector<CustomColumnBean> vec = new Vector<CustomColumnBean>();
				vec.add(ccbean);
				if (!blotter.containsColumn(ccbean.getColName())) {
					try {
						ICustomColumn ic = CustomColumnUtil
								.loadCustomColumn(vec);
						ic.setColumnName(ccbean.getColName());
						blotter.addCustomColumn(ic);
					} catch (Exception e) {
						Log.logException(5, e);
					}
				}
			}
		}
	}

	// This class takes care of Layout Manager.
	public static class BlotterLayoutManager {
		private IBlotter blotter;
		/**
		 * Only one listener is kept; addBlotterLayoutListener replaces any earlier one.
		 */
		private IBlotterLayoutListener layoutListener;
		/**
		 * Guards fireLayoutChanged against re-entry from inside the listener callback.
		 */
		private boolean firingLayoutChanged = false;
		private boolean isLayoutChangedOnFreezing = false;

		/**
		 * Null unless the blotter is a BasicBlotter.
		 */
		public BaseBlotterLayout getCurrentBlotterLayout() {
			if (this.blotter instanceof BasicBlotter) {
				return ((BasicBlotter) blotter).getBlotterLayout();
			}
			return null;
		}

		public void addBlotterLayoutListener(
				IBlotterLayoutListener blotterLayoutListener) {
			this.layoutListener = blotterLayoutListener;
		}

		public IBlotterLayoutListener getBlotterLayoutListener() {
			return layoutListener;
		}

		/**
		 * Records the layout as selected for the blotter's layout type in the shared layouts
		 * BlotterLayoutManager singleton, then applies it to the blotter. Null layouts and
		 * non-BasicBlotter blotters are ignored.
		 */
		public void setCurrentBlotterLayout(BaseBlotterLayout layout) {
			if (layout == null)
				return;
			if (this.blotter instanceof BasicBlotter) {
				BasicBlotter bblotter = (BasicBlotter) blotter;
				com.brirador.neuron.gui.layouts.BlotterLayoutManager.getInstance().setSelectedLayout(
						bblotter.getLayoutType(), layout);
				((BasicBlotter) blotter).updateBlotterLayout(layout);
			}
		}

		/**
		 * If the listener triggers another fire while it is being called, the nested call returns
		 * at once. The finally block clears the flag even when the listener throws, so later fires
		 * still go through.
		 */
		public void fireLayoutChanged(IBlotter blotter, BaseBlotterLayout layout) {
			if (firingLayoutChanged)
				return;
			this.firingLayoutChanged = true;
			try {
				if (this.layoutListener != null) {
					this.layoutListener.layoutUpdated(blotter, layout);
				}
			} finally {
				this.firingLayoutChanged = false;
			}
		}

		public void setBlotter(IBlotter blotter) {
			this.blotter = blotter;
		}

		/**
		 * The base loadLayout returns null, so nothing is restored. A layout from a subclass is
		 * applied to the BasicBlotter's frozen table together with the blotter's data type.
		 */
		public void load() throws Exception {
			BaseBlotterLayout layout = this.loadLayout();
			if (layout != null && this.blotter instanceof BasicBlotter) {
				layout.restoreLayout(((BasicBlotter) this.blotter)
						.getFrozenTable(), this.blotter.getPTSDataType());
			}
		}

		protected BaseBlotterLayout loadLayout() throws Exception {
			// Subclasses override to load the layout from persistence.
			return null;
		}

		public boolean isLayoutChangedOnFreezing() {
			return isLayoutChangedOnFreezing;
		}

		public void setLayoutChangedOnFreezing(boolean isLayoutChangedOnFreezing) {
			this.isLayoutChangedOnFreezing = isLayoutChangedOnFreezing;
		}

	}

	// This class takes care of FilterManager.
	public static class BlotterFilterManager {
		/**
		 * Set by BlotterManager.setFilterManager from the blotter's name; it prefixes every
		 * refresh rate key.
		 */
		private String folderName;
		/**
		 * Keyed by plain filter name; null until load, setFilterMap or getFilterMap runs.
		 */
		private Map<String, BasicFilter> filterMap;
		private List<IFilterListener> filterListeners = new LinkedList<IFilterListener>();

		/**
		 * Keyed by the formatted name from getFormattedFilterName, not by the plain filter name;
		 * null until load or setRefreshRateMap runs.
		 */
		private Map<String, Integer> refreshRateMap;

		/**
		 * Only a BasicBlotter that already has a tabbed filter pane gets tabs built from the
		 * filter map.
		 */
		private void addTabs(IBlotter blotter) {
			if (blotter instanceof BasicBlotter && ((BasicBlotter) blotter).getTabbedFilterPane() != null) {
				((BasicBlotter) blotter).getTabbedFilterPane().addTabs(this.filterMap);
			}
		}

		/**
		 * When no filters are stored, any loaded refresh rates are dropped too and both maps start
		 * empty; a missing rate map on its own becomes an empty map. Tabs are built last, after
		 * both maps are in place.
		 */
		public void load(IBlotter blotter) throws Exception {
			this.filterMap = loadFiltersFromPersistence(blotter);
			this.refreshRateMap = loadRefreshRateFromPersistence(blotter);
			if (this.filterMap == null) {
				this.filterMap = new HashMap<String, BasicFilter>();
				this.refreshRateMap = new HashMap<String, Integer>();
			}
			if (this.refreshRateMap == null) {
				this.refreshRateMap = new HashMap<String, Integer>();
			}
			this.setFilterMap(filterMap);
			this.setRefreshRateMap(refreshRateMap);

			this.addTabs(blotter);
		}

		/**
		 * Registers the blotter with FilterGroupUpdater only while it has an active filter, using
		 * that filter's rate looked up by formatted name. For example, folder Orders with active
		 * filter Open reads key Orders.Open.
		 */
		public void addBlotter(IBlotter blotter) {
			String activeFilter = getFilterName(blotter);
			if (activeFilter.length() > 0) {
				FilterGroupUpdater.getInstance().addBlotter(blotter,
						refreshRateMap.get(getFormattedFilterName(activeFilter))
								.intValue());
			}
		}

		public void removeBlotter(IBlotter blotter) {
			FilterGroupUpdater.getInstance().removeBlotter(blotter);
		}

		// Please override
		protected Map<String, BasicFilter> loadFiltersFromPersistence(
				IBlotter blotter) throws Exception {
			// Stored under the current user's id, the Filters category and the blotter name; the
			// unchecked cast assumes the stored object is this map type.
			return (Map<String, BasicFilter>) ConfigUtilFactory.getInstance()
					.loadObject(
							ZConnection.getInstance().getUserProfile()
									.getUserId(), "Filters",
							blotter.getBlotterName());
		}

		protected void saveFiltersToPersistence(IBlotter blotter,
				Map<String, BasicFilter> filterMap) throws Exception {
			ConfigUtilFactory.getInstance().saveObject(
					ZConnection.getInstance().getUserProfile().getUserId(),
					"Filters", blotter.getBlotterName(), filterMap);
		}

		protected Map<String, Integer> loadRefreshRateFromPersistence(
				IBlotter blotter) throws Exception {
			// Same key scheme as filters but under the FilterRefreshRates category.
			return (Map<String, Integer>) ConfigUtilFactory.getInstance()
					.loadObject(
							ZConnection.getInstance().getUserProfile()
									.getUserId(), "FilterRefreshRates",
							blotter.getBlotterName());
		}

		protected void saveRefreshRateToPersistence(IBlotter blotter,
				Map<String, Integer> refreshRateMap) throws Exception {
			ConfigUtilFactory.getInstance().saveObject(
					ZConnection.getInstance().getUserProfile().getUserId(),
					"FilterRefreshRates", blotter.getBlotterName(),
					refreshRateMap);
		}

		/**
		 * Stops filtering only when the blotter's active filter name is among the removed names.
		 */
		public synchronized void completeFilterRemoval(IBlotter blotter,
				String[] removeList) {
			if (Arrays.asList(removeList).contains(getFilterName(blotter)))
				stopFiltering(blotter);
		}

		/**
		 * Casts to BasicBlotter and returns an empty string, never null, when the blotter has no
		 * filter component or no custom filter set.
		 */
		public String getFilterName(IBlotter blotter) {
			if (((BasicBlotter) blotter).getFilter() != null) {
				ICustomFilter filter = ((BasicBlotter) blotter).getFilter()
						.getTableModel().getCustomFilter();
				if (filter != null)
					return FilterUtility.getFilterName(filter);
			}
			return "";
		}

		public synchronized void stopFiltering(IBlotter blotter) {
			((BasicBlotter) blotter).getFilter().stopFiltering();
		}

		public synchronized void removeBlotterTab(BasicFilter filter,
				IBlotter blotter) {
			TabbedFilterPane pane = getTabbedPane(blotter);
			if (pane != null)
				pane.removeByFilterName(filter.getName());
		}

		/**
		 * Acts only on a filter that has a tab. Listeners are told before the filter leaves the
		 * map, so FilterListener.filterRemoved can still find it and remove its tab; afterwards
		 * both maps are saved.
		 */
		public synchronized void removeTab(String filterName, IBlotter blotter) {
			BasicFilter filter = filterMap.get(filterName);
			if (filter != null && filter.getTabName() != null) {
				filter.setTabName(null);
				TabbedFilterPane pane = getTabbedPane(blotter);
				if (pane != null)
					pane.removeByFilterName(filterName);
				for (IFilterListener listener : filterListeners) {
					listener.filterRemoved(filterName);
				}
				filterMap.remove(filterName);
				saveToDatabase(blotter);
			}
		}

		/**
		 * Returns the first filter whose tab name matches, in the map's iteration order, so when
		 * two filters share a tab name the result depends on that order; null if none matches.
		 */
		public String getFilterName(String tabName) {
			for (BasicFilter filter : filterMap.values()) {
				if (Util.equals(filter.getTabName(), tabName))
					return filter.getName();
			}
			return null;
		}

		public synchronized void filterAdded(String filterName,
				ICustomFilter ifilter) {
			for (IFilterListener listener : filterListeners) {
				listener.filterAdded(filterName, ifilter);
			}
		}

		/**
		 * Unlike removeTab, this leaves the filter in the filter map; only its refresh rate entry
		 * is dropped and saved.
		 */
		public synchronized void filterRemoved(String filterName,
				IBlotter blotter) {
			for (IFilterListener listener : filterListeners) {
				listener.filterRemoved(filterName);
			}
			updateAndSave(filterName, blotter);
		}

		/**
		 * The key is formatted by the filter manager of the blotter's own BlotterManager. The rate
		 * map is saved only when an entry was actually removed, and a save failure is logged.
		 */
		private void updateAndSave(String filterName, IBlotter blotter) {
			filterName = ((BasicBlotter) blotter).getBlotterManager()
					.getBlotterFilterManager()
					.getFormattedFilterName(filterName);
			if (refreshRateMap.containsKey(filterName)) {
				refreshRateMap.remove(filterName);
				try {
					saveRefreshRateToPersistence(blotter, refreshRateMap);
				} catch (Exception e) {
					Log.logException(5, e);
				}
			}
		}

		/**
		 * Duplicates are ignored, so setFilterManager can register the same listener more than
		 * once without effect.
		 */
		public synchronized void addFilterListener(IFilterListener listener) {
			if (!filterListeners.contains(listener)) {
				filterListeners.add(listener);
			}
		}

		public void deleteFilterListener(IFilterListener listener) {
			filterListeners.remove(listener);
		}

		/**
		 * A null or blank tab name turns the call into removeTab. Otherwise a new filter with no
		 * colors is created, or an existing one gets the new tab name; then the tab is shown and
		 * both maps are saved. Listeners get filterAdded with a null filter, which in
		 * FilterListener skips the filter list update but still adds the tab and refreshes the
		 * active filter.
		 */
		public synchronized void addTab(String filterName, String tabName,
				IBlotter blotter) {
			if (tabName != null && tabName.trim().length() != 0) {
				if (!this.filterMap.containsKey(filterName)) {
					this.filterMap.put(filterName, new BasicFilter(filterName,
							tabName, null, null));
				} else {
					BasicFilter filter = this.filterMap
							.get(filterName);
					filter.setTabName(tabName);
				}
				TabbedFilterPane pane = getTabbedPane(blotter);
				if (pane != null)
					pane.addTab(filterName, tabName, null, null);
				saveToDatabase(blotter);

				for (IFilterListener listener : filterListeners) {
					listener.filterAdded(filterName, null);
				}
			} else {
				removeTab(filterName, blotter);
			}
		}

		public synchronized void addBlotterTab(BasicFilter filter,
				IBlotter blotter) {
			TabbedFilterPane pane = getTabbedPane(blotter);
			if (pane != null)
				pane.addTab(filter.getName(), filter.getTabName(), filter
						.getTabColor(), filter.getFontColor());
		}

		/**
		 * Filters are written before refresh rates. If the first save throws, the second is
		 * skipped and the exception is only logged.
		 */
		protected void saveToDatabase(IBlotter blotter) {
			try {
				saveFiltersToPersistence(blotter, filterMap);
				saveRefreshRateToPersistence(blotter, refreshRateMap);
			} catch (Exception e) {
				Log.logException(5, e);
			}
		}

		/**
		 * Casts to BasicBlotter, so other blotter types throw ClassCastException; the returned
		 * pane may be null.
		 */
		private TabbedFilterPane getTabbedPane(IBlotter blotter) {
			TabbedFilterPane tabbedPane = ((BasicBlotter) blotter)
					.getTabbedFilterPane();
			return tabbedPane;
		}

		/**
		 * Creates an empty BasicFilter when the name is unknown. Only the filter map is saved, and
		 * a failure is logged with the names involved instead of being thrown.
		 */
		public synchronized void setTabName(IBlotter blotter,
				String filterName, String tabName) {
			BasicFilter filter = getFilterMap().get(filterName);
			if (filter == null) {
				filter = new BasicFilter();
				filterMap.put(filterName, filter);
			}
			filter.setTabName(tabName);
			try {
				saveFiltersToPersistence(blotter, filterMap);
			} catch (Exception e) {
				Log.error(getClass().getName(), "setTabName",
						"Unable to set tab name : " + tabName
								+ " for filter : " + filterName
								+ " in blotter : " + blotter.getBlotterName());
			}
		}

		public String getTab(String filterName) {
			BasicFilter filter = this.filterMap.get(filterName);
			return (filter == null) ? null : filter.getTabName();
		}

		public String getFolderName() {
			return folderName;
		}

		public void setFolderName(String folderName) {
			this.folderName = folderName;
		}

		/**
		 * Creates an empty map on demand so callers never get null.
		 */
		public Map<String, BasicFilter> getFilterMap() {
			if (filterMap == null) {
				filterMap = new HashMap<String, BasicFilter>();
			}
			return filterMap;
		}

		public void setFilterMap(Map<String, BasicFilter> filterMap) {
			this.filterMap = filterMap;
		}

		/**
		 * Does nothing when the blotter has no active filter. Otherwise stores the rate under the
		 * formatted name of the active filter and saves both maps.
		 */
		public void setRefreshRate(IBlotter blotter, Integer refreshRate) {
			String filterName = getFilterName(blotter);
			if (filterName.length() == 0)
				return;
			Integer oldRefreshRate = this.refreshRateMap
					.get(getFormattedFilterName(filterName));
			if (oldRefreshRate != null && oldRefreshRate == refreshRate)
				return;
			this.refreshRateMap
					.put(getFormattedFilterName(filterName), refreshRate);
			saveToDatabase(blotter);
		}

		/**
		 * Missing entries read as 0.
		 */
		public Integer getRefreshRate(String filterName, IBlotter blotter) {
			Integer rate = this.refreshRateMap
					.get(getFormattedFilterName(filterName));
			return (rate != null) ? rate.intValue() : 0;
		}

		public Map<String, Integer> getRefreshRateMap() {
			return refreshRateMap;
		}

		/**
		 * For example, folder Orders and filter Open give Orders.Open; a null folder name gives
		 * null.Open by Java string concatenation.
		 */
		public String getFormattedFilterName(String filterName) {
			return this.getFolderName() + "." + filterName;
		}

		public void setRefreshRateMap(Map<String, Integer> refreshRateMap) {
			this.refreshRateMap = refreshRateMap;
		}

		/**
		 * Each registered listener is cast to FilterListener, so any other listener type throws
		 * here; a listener whose blotter was never set adds null to the set.
		 */
		public Set<IBlotter> getBlotters() {
			Set<IBlotter> blotterSet = new HashSet<IBlotter>();
			for (IFilterListener listener : this.filterListeners) {
				blotterSet.add(((FilterListener) listener).getBlotter());
			}
			return blotterSet;

		}

	}

	/**
	 * Bridges filter manager events to the widgets of one BasicBlotter: the filter combo in its
	 * title panel, its filter component and its tabs.
	 */
	private static class FilterListener implements IFilterListener {
		private IBlotter blotter;

		public FilterListener(IBlotter blotter) {
			setBlotter(blotter);
		}

		public FilterListener() {
		}

		public IBlotter getBlotter() {
			return blotter;
		}

		/**
		 * Non-BasicBlotter values, null included, are ignored and the previous blotter is kept, so
		 * the casts below rely on a BasicBlotter having been set.
		 */
		public void setBlotter(IBlotter blotter) {
			if (!(blotter instanceof BasicBlotter))
				return;
			this.blotter = blotter;
		}

		/**
		 * A non-null custom filter is first added to the blotter's filter list and the combo is
		 * refilled. The tab is added only if the filter is in the map, and the active filter is
		 * refreshed in every case.
		 */
		public void filterAdded(String filterName, ICustomFilter ifilter) {
			if (ifilter != null) {
				((BasicBlotter) this.blotter).getFilter().updateFilterList(
						filterName, ifilter);
				((BasicBlotter) this.blotter).getCustomTitlePanel()
						.populateFilterCombo();
			}

			BasicFilter filter = ((BasicBlotter) this.blotter)
					.getBlotterManager().getBlotterFilterManager()
					.getFilterMap().get(filterName);
			if (filter != null) {
				((BasicBlotter) this.blotter).getBlotterManager()
						.getBlotterFilterManager().addBlotterTab(filter,
								this.blotter);
			}
			((BasicBlotter) this.blotter).getFilter().updateActiveFilter();
		}

		/**
		 * If the removed filter is the active one, filtering stops; otherwise the active filter is
		 * only refreshed. The tab is removed only while the filter is still in the map, which is
		 * why removeTab notifies listeners before removing it.
		 */
		public void filterRemoved(String filterName) {
			((BasicBlotter) blotter).getCustomTitlePanel()
					.populateFilterCombo();
			BlotterFilterManager manager = ((BasicBlotter) blotter)
					.getBlotterManager().getBlotterFilterManager();
			if (Util.equals(manager.getFilterName(blotter), filterName)) {
				manager.stopFiltering(blotter);
			} else
				((BasicBlotter) blotter).getFilter().updateActiveFilter();

			BasicFilter filter = ((BasicBlotter) blotter)
					.getBlotterManager().getBlotterFilterManager()
					.getFilterMap().get(filterName);
			if (filter != null) {
				((BasicBlotter) blotter).getBlotterManager()
						.getBlotterFilterManager().removeBlotterTab(filter,
								blotter);
			}
		}

		public void setActiveFilter(String filterName) {
		}

	}

}
