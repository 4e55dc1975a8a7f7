/*
 * Keeps one shared, per-user filter tab configuration for the blotters: filter definitions keyed
 * by product type, with their tab names, colors, sort and layout, plus tab order and tab
 * placement. All access goes through the config that getConfig loads lazily for the current user's
 * profile, creating a default when none is stored. Mutators change that object under the manager's
 * lock, then call saveToDatabase, which queues a write of the whole config on one background
 * thread. Some mutators also push the change to the open blotters' tab panes, reached through the
 * main frame. Tab order lives either in this config or, once marked as migrated, in each blotter's
 * own component preferences.
 */
package com.brirador.neuron.filter;

import com.brirador.neuron.gui.GuiComponentPreferences;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.blotter.TabbedFilterPane;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtilFactory;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JTabbedPane;

public class FilterConfigManager implements Serializable {
    private static final long serialVersionUID = 0;
    /**
     * One worker thread runs the queued saves one at a time in the order submitted, so two saves
     * never overlap.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to reach it.
     */
    private static FilterConfigManager singleton = new FilterConfigManager();
    /**
     * Shared mutable state: once getConfig sets it, every read and write of filter settings goes
     * through this object.
     */
    private FilterConfig config = null;

    private FilterConfigManager() {
    }

    public static FilterConfigManager getInstance() {

        return singleton;
    }

    /**
     * Loads once it succeeds; later calls return the cached object. Synchronized so concurrent first
     * calls do not load twice.
     */
    private synchronized FilterConfig getConfig() {
        if (this.config == null) {
            try {
                this.config = (FilterConfig) ConfigUtilFactory
                        .getInstance()
                        .loadObject(
                                ZConnection.getInstance().getUserProfile().getUserId(),
                                "gui.preferences",
                                "filters");
                if (this.config == null) {
                    this.config = new FilterConfig();
                } else {
                    Map filterMap = this.config.getFilterMap();
                    if (filterMap != null) {
                        for (Object key: filterMap.keySet()) {
                            short productTypeId = ((Integer)key).shortValue();
                            FilterInfo filterInfo = this.config.getFilterInfo(productTypeId);
                            List<String> tabsOrder = filterInfo.getTabsOrder();
                            Map<String, BasicFilter> filtersMap = filterInfo.getFiltersMap();
                        }
                    }
                    // The placement change and the flag are only made in memory here; getConfig
                    // never saves, so they reach storage with the next save that any mutator
                    // triggers.
                    if (!this.config.isManuallyReset()) {
                        // Automatically reset the layout to the bottom
                        int currentTabPlacement = this.config.getTabPlacement();
                        if (currentTabPlacement != JTabbedPane.BOTTOM) {
                            this.config.setTabPlacement(JTabbedPane.BOTTOM);
                        }
                        // Make sure this only happens ONCE per user!
                        this.config.setManuallyReset(true);
                    }
                }
            } catch (Throwable t) {
                // Any load failure, including a missing user profile, is logged and falls back to a
                // default config that is not kept, so the next call loads again and no save stores
                // it over the stored one.
                Log.error(this.getClass().getName(), "getConfig", t);
                return new FilterConfig();
            }
        }
        return this.config;
    }

    /**
     * Returns at once and the caller never sees the result. The worker reads the config when it
     * runs, so it saves the state at that moment, not at submit time, and saves nothing while the
     * config cannot be loaded. Failures are only logged.
     */
    private void saveToDatabase() {
        this.singleThreadExecutor.submit(new Runnable() {
            public void run() {
                try {
                    // Taking the manager's lock makes the worker wait until any running
                    // synchronized mutator has finished, so it never writes a half-applied change
                    // from those methods.
                    synchronized (FilterConfigManager.this) {
                        FilterConfig config = FilterConfigManager.this.getConfig();
                        if (config == FilterConfigManager.this.config) {
                            ConfigUtilFactory.getInstance()
                                    .saveObject(ZConnection.getInstance().getUserProfile().getUserId(),
                                            "gui.preferences", "filters", config);
                        }
                    }
                } catch (Throwable t) {
                    Log.error(this.getClass().getName(), "saveToDatabase", t);
                }
            }
        },
        false);
    }

    public boolean isFilterTabsOrderMigrated() {
        return this.getConfig().isTabOrderMigrated();
    }

    /**
     * Stores the flag that decides whether getTabsOrderList reads the order from this config or
     * returns an empty list.
     */
    public synchronized void setFilterTabsOrderMigrated(boolean isTabOrderMigrated) {
        this.getConfig().setTabOrderMigrated(isTabOrderMigrated);
        this.saveToDatabase();
    }

    public synchronized void addTab(short productTypeId, String filterName, String tabName, Color tabColor, Color fontColor) {
        this.addTab(productTypeId, filterName, tabName, tabColor, fontColor, true);
    }

    /**
     * The tab name acts as the switch: a null, empty or blank name, for example "  ", which trims
     * to length zero, removes the filter's tab instead. Otherwise an unknown filter name gets a
     * new BasicFilter with the bean's settings, and a known one has them copied over in place. The
     * blotter's pane is then told about the tab. Passing false for doSave lets a caller apply
     * several tabs and save once.
     */
    public synchronized void addTab(short productTypeId, BasicBlotter blotter, FilterTabBean filterTab,
            boolean doSave) {
        if (filterTab.getTabName() != null && filterTab.getTabName().trim().length() != 0) {
            Map<String, BasicFilter> filters = this.getConfig().getFilters(productTypeId);
            BasicFilter curFilter = filters.get(filterTab.getFilterName());
            if (curFilter == null) {
                curFilter = new BasicFilter(filterTab.getFilterName(), filterTab.getTabName(),
                        filterTab.getTabColor(), filterTab.getFontColor());
                curFilter.setTabLayout(filterTab.getTabLayout());
                curFilter.setTabSort(filterTab.getTabSort());
                filters.put(filterTab.getFilterName(), curFilter);
            } else {
                curFilter.setTabName(filterTab.getTabName());
                curFilter.setTabColor(filterTab.getTabColor());
                curFilter.setFontColor(filterTab.getFontColor());
                curFilter.setTabSort(filterTab.getTabSort());
                curFilter.setTabLayout(filterTab.getTabLayout());
            }

            // Now, notify the tab pane that we changed it...
            if (blotter != null && blotter.getTabbedFilterPane() != null) {
                blotter.getTabbedFilterPane().addTab(filterTab);
            }
            if (doSave) {
                this.saveToDatabase();
            }
        } else {
            this.removeTab(productTypeId, filterTab.getFilterName());
        }
    }
    /**
     * Collects tab names for this blotter's product type, limited to the filters the blotter's own
     * filter contains. The TreeSet drops duplicates and sorts case-sensitively, so tabs "b" and
     * "A" come back as [A, b]. Filters without a tab are left out.
     */
    public synchronized Set<String> getAllTabs(BasicBlotter currentBlotter) {
        Set<String> namesSet = new TreeSet<String>();
        Map<String, BasicFilter> filterNameToPropertiesMap = this.getFilters(currentBlotter.getPTSDataType());
        for (Iterator<Map.Entry<String, BasicFilter>> i = filterNameToPropertiesMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, BasicFilter> entry = i.next();
            BasicFilter filterProperties = entry.getValue();
            if (filterProperties != null && filterProperties.getTabName() != null) {
                if (currentBlotter.getFilter().containsFilter(filterProperties.getName())) {
                    namesSet.add(filterProperties.getTabName());
                }
            }
        }
        return namesSet;
    }

    /**
     * Builds a bean with only names and colors, so sort and layout keep the bean's empty defaults,
     * then looks up the blotter for the product type.
     */
    public synchronized void addTab(short productTypeId, String filterName, String tabName, Color tabColor, Color fontColor, boolean doSave) {
        FilterTabBean filterTab = new FilterTabBean(filterName, tabName);
        filterTab.setTabColor(tabColor);
        filterTab.setFontColor(fontColor);
        IBlotter blotter = MainPTSFrame.getInstance().getBlotter(productTypeId);
        BasicBlotter basicBlotter = (blotter instanceof BasicBlotter) ? (BasicBlotter)blotter : null;
        this.addTab(productTypeId, basicBlotter, filterTab, doSave);
    }

    /**
     * Clears the tab name rather than deleting the filter, so the filter stays in the config with
     * its other settings. Nothing is changed, shown or saved when the filter is unknown or already
     * has no tab.
     */
    public synchronized void removeTab(short productTypeId, String filterName) {
        BasicFilter filter = this.getConfig().getFilter(productTypeId, filterName);
        if (filter != null && filter.getTabName() != null) {
            filter.setTabName(null);
            // Must remove from UI as well...
            this.removeFromAllInstances(productTypeId, filterName);
            this.saveToDatabase();
        }
    }

    /**
     * Goes over every open blotter of the product type and removes the filter's tab from each
     * pane. A blotter whose selected tab was the removed one then loads the filter of the first
     * remaining tab, or [None] when no tab is left.
     */
    private void removeFromAllInstances(short productTypeId, String filterName) {

        for (IBlotter blotter : MainPTSFrame.getInstance().getBlotters(productTypeId)) {
            boolean selectDifferentFilter = false;
            TabbedFilterPane pane = ((BasicBlotter) blotter).getTabbedFilterPane();
            if (pane != null) {
                if (filterName != null) {
                    JTabbedPane tabbedPane = pane.getTabbedPane();
                    // The selection is read before removal because removing the tab shifts the
                    // indexes and the selected tab.
                    int selectedIndex = tabbedPane.getSelectedIndex();
                    String curSelected = "";
                    String currentSelectedFilterName = "";
                    // JTabbedPane reports -1 when no tab is selected; otherwise the title is
                    // mapped back to its filter name through the pane.
                    if (selectedIndex != -1) {
                        curSelected = tabbedPane.getTitleAt(selectedIndex);
                        currentSelectedFilterName = pane.tabToFilter(curSelected);
                    }
                    if (currentSelectedFilterName.equals(filterName)) {
                        selectDifferentFilter = true;
                    }
                    pane.removeByFilterName(filterName);
                    if (selectDifferentFilter) {
                        String newFilterNameToLoad;
                        if (pane.getTabbedPane().getTabCount() > 0) {
                            String tab1 = pane.getTabbedPane().getTitleAt(0);
                            newFilterNameToLoad = pane.tabToFilter(tab1);
                        } else {
                            // Just show [None] as selected...
                            newFilterNameToLoad = "[None]";
                        }
                        ((BasicBlotter)blotter).getFilter().loadAndApplyFilter(newFilterNameToLoad);
                    }
                }
            }
        }
    }

    /**
     * Returns null both for an unknown filter and for a filter that has no tab.
     */
    public String getTab(short productTypeId, String filterName) {
        BasicFilter filter = this.getConfig().getFilter(productTypeId, filterName);

        return filter != null ? filter.getTabName() : null;
    }

    public Map<String, BasicFilter> getFilters(short productTypeId) {
        return this.getConfig().getFilters(productTypeId);
    }

    /**
     * Before migration, the order comes from the config's per-product filter info. After
     * migration, callers get a new empty list, so changes to the returned list are not stored.
     */
    public List<String> getTabsOrderList(short productTypeId) {
        if (this.isFilterTabsOrderMigrated())
        {
            IBlotter blotter = MainPTSFrame.getInstance().getBlotter(productTypeId);
            if (blotter instanceof BasicBlotter) {
                TabbedFilterPane tabbedFilterPane = ((BasicBlotter)blotter).getTabbedFilterPane();
                tabbedFilterPane.getFilterOrder();
            }
            // Once migrated, the tab order is kept in the blotter preferences
            return new ArrayList<String>();
        }
        return this.getConfig().getFilterInfo(productTypeId).getTabsOrder();
    }

    /**
     * Placement is one setting shared by all product types. An unchanged value returns without
     * saving or touching the UI; a new value is saved and applied to every open blotter that has a
     * tab pane.
     */
    public synchronized void setTabPlacement(int tabPlacement) {
        FilterConfig config = this.getConfig();
        if (config.getTabPlacement() != tabPlacement) {
            config.setTabPlacement(tabPlacement);
            this.saveToDatabase();
            for (IBlotter iBlotter : MainPTSFrame.getInstance().getBlotters()) {
                BasicBlotter currentBlotter = (BasicBlotter) iBlotter;
                TabbedFilterPane pane = currentBlotter.getTabbedFilterPane();
                if (pane == null) {
                    continue;
                }
                pane.setTabLayout(tabPlacement);
            }
        }
    }


    public synchronized void setTabName(short productTypeId, String filterName, String tabName) {
        this.getConfig().setFilterTabName(productTypeId, filterName, tabName);
        this.saveToDatabase();
    }

    /**
     * Builds a fresh BasicFilter from the bean and hands it to the config. Unlike addTab, it
     * neither updates an open tab pane nor treats a blank tab name as a removal.
     */
    public synchronized void setFilterTabProperties(short productTypeId, FilterTabBean filterTab) {
        BasicFilter filterProperties = new BasicFilter(filterTab.getFilterName(), filterTab.getTabName(),
                filterTab.getTabColor(), filterTab.getFontColor());
        filterProperties.setTabLayout(filterTab.getTabLayout());
        filterProperties.setTabSort(filterTab.getTabSort());
        this.getConfig().setFilterTabProperties(productTypeId, filterProperties);
        this.saveToDatabase();
    }

    /**
     * Stores the order in this config's filter info and saves; the overload below writes to
     * blotter preferences instead.
     */
    public synchronized void setTabsOrderList(short productTypeId, List<String> tabsOrderList) {
        this.getConfig().getFilterInfo(productTypeId).setTabsOrder(tabsOrderList);
        this.saveToDatabase();
    }

    /**
     * Writes the order into one blotter instance's custom preferences under the FILTER_TABS_ORDER
     * key. It takes no lock and does not call saveToDatabase, so it never writes the filter
     * config. A missing preferences object is only logged.
     */
    public void setTabsOrderList(short productTypeId, String blotterName, List<String> tabsOrderList) {
        GuiComponentPreferences bookInfo = MainPTSFrame.getInstance().getGuiComponentManager().getGuiComponentPreferences(
                BlotterComponent.getBlotterComponentType(productTypeId), blotterName);
        if (bookInfo != null) {
            Map<String, Object> customPrefMap = bookInfo.getCustomPreferences();
            customPrefMap.put("FILTER_TABS_ORDER", tabsOrderList);
        } else {
            Log.notice(this.getClass().getSimpleName(), "setTabsOrderList", String.format("Couldn't find preferences for blotter instance: %s", blotterName));
        }
    }
    /**
     * Sets both the tab and font colors on the stored filter, then saves the config.
     */
    public synchronized void colorTab(short productTypeId, String filterName, Color color, Color fontcolor) {
        BasicFilter filter = this.getConfig().getFilter(productTypeId, filterName);
        filter.setTabColor(color);
        filter.setFontColor(fontcolor);
        this.saveToDatabase();
    }

    /**
     * Matches by tab name, not filter name, so every filter whose tab name is in tabs changes. For
     * example, setTabsVisible(id, false, "Bonds") hides all filters shown on a tab titled Bonds.
     * Filters with no tab are skipped, and the config is saved even when nothing matched.
     */
    public synchronized void setTabsVisible(short productTypeId, boolean isVisible, String ... tabs) {
        List<String> tabsList = Arrays.asList(tabs);
        Map<String, BasicFilter> filtersMap = this.getConfig().getFilters(productTypeId);
        for (BasicFilter filterProperties : filtersMap.values()) {
            String currentTabName = filterProperties.getTabName();
            if (currentTabName == null || !tabsList.contains(currentTabName)) {
                continue;
            }
            filterProperties.setTabVisible(isVisible);
        }
        this.saveToDatabase();
    }


    /**
     * Applies only the stored placement to the pane; calling it may trigger the first config load.
     */
    public void initializeTabPane(short productTypeId, TabbedFilterPane pane) {
        FilterConfig config = this.getConfig();
        pane.setTabLayout(config.getTabPlacement());
    }

    /**
     * Returns filter names ordered by their tab names, ignoring case. For example, {f1:"beta",
     * f2:"Alpha", f3:null} gives [f2, f1]. If two filters share a tab name, both filter names
     * appear next to each other.
     */
    public List<String> getAlphabeticalTabsOrder(Map<String, BasicFilter> filtersMap) {
        List<String> tabNames = new ArrayList<String>();
        Map<String, List<String>> tabToFilterNameMap = new HashMap<String, List<String>>();
        for (Map.Entry<String, BasicFilter> entry : filtersMap.entrySet())
        {
            String filterName = entry.getKey();
            BasicFilter filter = entry.getValue();
            String tabName = filter.getTabName();
            if (tabName == null)
            {
                continue;
            }

            // The first filter seen for a tab records that tab name once; later filters with the
            // same tab join its list in map iteration order.
            if (!tabToFilterNameMap.containsKey(tabName)) {
                tabToFilterNameMap.put(tabName, new ArrayList<String>());
                // Now build a list of tab names
                tabNames.add(tabName);
            }
            tabToFilterNameMap.get(tabName).add(filterName);
        }

        // Now sort it by tab name, so automatically we'll see the 'right' order
        // even in the unlikely event they didn't specify an order...
        List<String> filterNames = new ArrayList<String>();
        if (tabNames.size() > 0)
        {
            // The sort is case-insensitive and stable, so names that differ only in case, such as
            // "alpha" and "Alpha", stay separate groups in their first-seen order.
            Collections.sort(tabNames, String.CASE_INSENSITIVE_ORDER);

            // Now build up the filter names in that order...
            for (String tabName : tabNames) {
                filterNames.addAll(tabToFilterNameMap.get(tabName));
            }
        }
        return filterNames;
    }
}
