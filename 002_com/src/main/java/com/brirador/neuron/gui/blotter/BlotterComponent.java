/*
 * Wraps a blotter panel as a GUI component. The main constructor builds the blotter by reflection,
 * links the blotter back to this component, lays it out, applies table settings and builds its
 * title panel. It then calls the subclass hooks registerListeners and loadData, registers the
 * blotter with the shared FilterGroupUpdater and applies the preferences. Preferences set the
 * primary filter, the named filter, the filter tab order and which title-panel controls show.
 * closeComponent undoes the FilterGroupUpdater registration and runs the listener teardown, and
 * two static methods translate between numeric object types and component type names.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.filter.BasicFilter;
import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.gui.ActivityBlotter;
import com.brirador.neuron.gui.CustomTitlePanel;
import com.brirador.neuron.gui.GuiComponentPreferences;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.neuron.gui.InboundTicketBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.OutboundTicketBlotter;
import com.brirador.neuron.gui.PositionBlotter;
import com.brirador.neuron.gui.QuoteBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.orderentry.OrderEntryBlotter;
import com.brirador.neuron.gui.prefs.BlotterSettingsPanel;
import com.brirador.neuron.gui.refresh.FilterGroupUpdater;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.aldavio.library.util.StringUtils;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JInternalFrame;

/**
 * Subclasses supply loadData and registerListeners, and both run inside the main constructor.
 * Subclass fields with initializers are not yet set when the hooks run, because Java runs those
 * initializers only after the super constructor returns.
 */
public abstract class BlotterComponent implements IGuiComponent {

    /**
     * Numeric object type; it picks the refresh delay from FilterGroupUpdater and the main-frame
     * blotter whose custom columns loadCustomColumns copies.
     */
    protected short objectType;
    /**
     * Component type name, returned unchanged by getComponentType.
     */
    protected String type;
    protected BasicBlotter blotter;
    /**
     * Title bar component, built by the main constructor or taken from an existing blotter by the
     * wrapping constructor.
     */
    protected CustomTitlePanel titlePane;

    /**
     * Passes null preferences, so the private setPreferences returns at once and the blotter keeps
     * its defaults.
     */
    public BlotterComponent(short objectType, String type, Class<?> blotterClass) {
        this(objectType, type, blotterClass, (GuiComponentPreferences) null);
    }

    public BlotterComponent(short objectType, String type, Class<?> blotterClass, GuiComponentPreferences pref) {
        this.objectType = objectType;
        this.type = type;
        try {
            try {
                @SuppressWarnings("rawtypes")
                Constructor<? extends BasicBlotter> constructor = (Constructor<? extends BasicBlotter>) blotterClass.getConstructor(GuiComponentPreferences.class);
                blotter = (BasicBlotter) constructor.newInstance(pref);

            } catch (NoSuchMethodException ex) {
                // Falls back to the no-argument constructor when the class has no constructor
                // taking GuiComponentPreferences. The preferences are then applied only by
                // setPreferences at the end of construction.
                blotter = (BasicBlotter) blotterClass.newInstance();
            }
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown by the blotter's own
            // constructor, is rethrown unchecked, so construction never finishes without a
            // blotter.
            throw new RuntimeException(e);
        }

        // The blotter gets its link back to this component before any further setup runs on it.
        blotter.setBlotterComponent(this);
        blotter.initBlotterLayout();
        BlotterSettingsPanel.updateBlotterTableSettings(blotter);
        // Only blotters implementing IFilterableBlotter pass their filter to the title panel; all
        // others pass null.
        FilterUtility filter = blotter instanceof IFilterableBlotter ? blotter.getFilter() : null;
        titlePane = new CustomTitlePanel(blotter, filter, blotter.getPTSDataType(),
                blotter.isSortingAndGroupingSupported(), blotter.isLayoutsSupported(), blotter.isQuickSearchSupported());

        // The subclass hooks run after the title panel exists but before the blotter joins
        // FilterGroupUpdater.
        registerListeners();
        loadData();

        // Registers the blotter for refresh, using the delay set for this object type;
        // closeComponent removes it again.
        FilterGroupUpdater.getInstance().addBlotter(blotter, FilterGroupUpdater.getInstance().getDelay(objectType));
        // Passing false leaves the primary filter untouched during construction; the public
        // setPreferences passes true.
        setPreferences(pref, false);
    }


    /**
     * Applies preferences in a fixed order: primary filter (only when asked), filter tab order,
     * named blotter filter, then title-panel visibility flags. Null preferences are ignored. A
     * failure setting either filter is logged and does not stop the later steps.
     */
    private void setPreferences(GuiComponentPreferences preferences, boolean setPrimaryFilter) {
        if (preferences == null) {
            return;
        }

        if (setPrimaryFilter) {
            try {
                blotter.setPrimaryFilter(preferences.getPrimaryFilters());
            } catch (Exception ex) {
                Log.error(getClass().getName(), "setPreferences(GuiComponentPreferences, boolean)", ex);
            }
        }

        this.setFilterTabOrder(preferences);
        if (StringUtils.notNullOrEmpty(preferences.getFilterName())) {
            try {
                blotter.getFilter().setBlotterFilter(preferences.getFilterName());
            } catch (Exception e) {
                Log.logException(5, e);
            }
        }

        Map<String, Object> customPreferences = preferences.getCustomPreferences();
        // When the map is empty, the title panel is left as built. Each flag starts from what the
        // blotter supports, with the custom component starting at true. A flag changes only when a
        // Boolean is stored under its key, and values of any other type are ignored. Example: a
        // map holding only "filter" = false hides the filter control, while grouping, layout and
        // quick search keep their supported values.
        if (!customPreferences.isEmpty()) {
            boolean showGrouping = blotter.isSortingAndGroupingSupported();
            boolean showLayout = blotter.isLayoutsSupported();
            boolean showQuickSearch = blotter.isQuickSearchSupported();
            boolean showFilter = blotter.isFiltersSupported();
            boolean showCustomComponent = true;
            Object grouping = customPreferences.get("grouping");
            if (grouping instanceof Boolean) {
                showGrouping = (Boolean) grouping;
            }

            Object layout = customPreferences.get("layout");
            if (layout instanceof Boolean) {
                showLayout = (Boolean) layout;
            }

            Object quickSearch = customPreferences.get("quicksearch");
            if (quickSearch instanceof Boolean) {
                showQuickSearch = (Boolean) quickSearch;
            }

            Object filter = customPreferences.get("filter");
            if (filter instanceof Boolean) {
                showFilter = (Boolean) filter;
            }

            Object customComponent = customPreferences.get("customcomponent");
            if (customComponent instanceof Boolean) {
                showCustomComponent = (Boolean) customComponent;
            }

            titlePane.setPreferences(showQuickSearch, showLayout, showFilter, showGrouping, showCustomComponent);
        }
    }


    /**
     * Acts only for blotters that support both filters and filter tabs. A FILTER_TABS_ORDER list
     * already in the preferences is used as it is. Otherwise an order is derived and stored back
     * into the preferences map, so later calls reuse it.
     */
    private void setFilterTabOrder(GuiComponentPreferences preferences) {
        if (blotter.isFiltersSupported()) {

            if (blotter.isFilterTabsSupported()) {
                FilterConfigManager filterConfigManager = FilterConfigManager.getInstance();
                @SuppressWarnings("unchecked")
                List<String> filterTabsOrder = (List<String>) preferences.getCustomPreferences().get("FILTER_TABS_ORDER");

                if (filterTabsOrder == null) {
                    // Once tab order is marked migrated, the order is plain alphabetical over this
                    // data type's filters, with no visibility pass.
                    if (filterConfigManager.isFilterTabsOrderMigrated()) {
                        filterTabsOrder = filterConfigManager.getAlphabeticalTabsOrder(filterConfigManager.getFilters(this.blotter.getPTSDataType()));

                    } else {

                        // Before migration, the order starts from the manager's stored tab list
                        // for this data type and falls back to alphabetical when that list is
                        // empty.
                        filterTabsOrder = filterConfigManager.getTabsOrderList(blotter.getPTSDataType());

                        if (filterTabsOrder.isEmpty()) {
                            filterTabsOrder = filterConfigManager.getAlphabeticalTabsOrder(filterConfigManager.getFilters(this.blotter.getPTSDataType()));

                        } else {
                            // The appends and removals below work on this copy, never on the list
                            // the manager returned.
                            filterTabsOrder = new ArrayList<String>(filterTabsOrder);

                            // Append visible filters that are not yet in the saved order
                            List<String> tempFiltersList = getRemainingFilters(blotter.getPTSDataType(), filterTabsOrder);
                            if (tempFiltersList.size() > 0) {
                                filterTabsOrder.addAll(tempFiltersList);
                            }
                        }

                        // Both non-migrated branches then drop tabs whose filter is not
                        // tab-visible. Example: saved [A, B], with A and C visible and B hidden,
                        // becomes [A, B, C] after appending and [A, C] after this pass.
                        if (filterTabsOrder != null && filterTabsOrder.size() > 0) {
                            removeInvisibleFilterTabs(filterConfigManager.getFilters(this.blotter.getPTSDataType()).values(), filterTabsOrder);
                        }
                    }
                    // The derived order is saved so the next call takes the saved-order path
                    // above.
                    preferences.getCustomPreferences().put("FILTER_TABS_ORDER", filterTabsOrder);
                }

                TabbedFilterPane tabbedFilterPane = blotter.getTabbedFilterPane();
                // A blotter may have no tabbed filter pane; the order is then only kept in the
                // preferences.
                if (tabbedFilterPane != null) {
                    tabbedFilterPane.setTabsOrder(filterTabsOrder);
                }
            }
        }

    }


    /**
     * Returns the names of tab-visible filters for the blotter's data type that are not already in
     * filterTabsOrder, in the filter map's iteration order. Null filter entries are skipped.
     */
    private List<String> getRemainingFilters(short ptsDataType, List<String> filterTabsOrder) {

        List<String> tempFiltersList = new ArrayList<String>();
        Map<String, BasicFilter> filterNameTofilterPropsMap = FilterConfigManager.getInstance().getFilters(this.blotter.getPTSDataType());

        //Add visible filters to a temp List
        Iterator<Map.Entry<String, BasicFilter>> iterator = filterNameTofilterPropsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BasicFilter> entry = iterator.next();
            if (entry.getValue() != null && entry.getValue().isTabVisible()) {
                tempFiltersList.add(entry.getKey());
            }
        }

        if (tempFiltersList.size() > 0) {
            tempFiltersList.removeAll(filterTabsOrder);
        }

        return tempFiltersList;
    }


    /**
     * Removes each name whose filter is not tab-visible; null filters and names not in the list
     * leave the list unchanged.
     */
    private void removeInvisibleFilterTabs(Collection<BasicFilter> tabbedFilterCollection, List<String> filterTabsOrder) {
        for (BasicFilter filter : tabbedFilterCollection) {
            if (filter != null && !filter.isTabVisible()) {
                filterTabsOrder.remove(filter.getName());
            }
        }
    }


    /**
     * Wraps an existing blotter and reuses its custom title panel.
     */
    public BlotterComponent(short objectType, String type, IBlotter blotter) {
        // Unlike the main constructor, this one skips layout, table settings, listener
        // registration, data loading, FilterGroupUpdater registration and preferences. The blotter
        // passed in must be a BasicBlotter, or the cast throws ClassCastException.
        this.objectType = objectType;
        this.type = type;
        this.blotter = (BasicBlotter) blotter;
        // Reuses the title panel the blotter already owns instead of building a new one.
        titlePane = ((BasicBlotter) blotter).getCustomTitlePanel();

        this.blotter.setBlotterComponent(this);
    }


    /**
     * Load component's data here.
     */
    protected abstract void loadData();


    /**
     * Register component's listeners here.
     */
    protected abstract void registerListeners();


    /**
     * Unregister component's listeners here.
     */
    protected void unregisterListeners() {
        // Runs from closeComponent. The default teardown clears the blotter's cell renderers and
        // editors.
        blotter.clearCellRenderers();
        blotter.clearCellEditors();
    }


    @Override
    public String getComponentType() {
        return type;
    }


    public short getObjectType() {
        return objectType;
    }


    @Override
    public Container getGuiComponent() {
        // The blotter itself is the Swing container shown for this component.
        return blotter;
    }


    @Override
    public Component getTitleComponent() {
        return titlePane;
    }


    /**
     * @return the custom title panel of this blotter
     */
    public CustomTitlePanel getTitlePanel() {
        return titlePane;
    }


    public BasicBlotter getBlotter() {
        return blotter;
    }


    @Override
    public Serializable getComponentState() {
        return null; // TODO: do a proper implementation here
    }


    @Override
    public void setComponentState(Serializable layout) {
    } // TODO: do a proper implementation here


    @Override
    public void setPreferences(GuiComponentPreferences preferences) {
        // The public entry also reapplies the primary filter, which the constructor path skips.
        setPreferences(preferences, true);
    }


    @Override
    public void setParentWindow(Component window) {
        // Only an internal frame is handed to the blotter, and table settings are reapplied after
        // the pane changes. Windows of any other type are ignored.
        if (window instanceof JInternalFrame) {
            blotter.setPane((JInternalFrame) window);
            BlotterSettingsPanel.updateBlotterTableSettings(blotter);
        }
    }


    @Override
    public void preCloseAction() {
    }


    @Override
    public void closeComponent() {
        // Reverses the constructor's FilterGroupUpdater registration, then runs the listener
        // teardown.
        FilterGroupUpdater.getInstance().removeBlotter(blotter);
        unregisterListeners();
    }


    /**
     *
     * @param objectType the dataType of an object
     * @return the String representation of the blotter component type corresponding to objectType
     */
    public static String getBlotterComponentType(short objectType) {
        // Maps a numeric object type to its component type name and returns null for unknown
        // types. getPTSDataType holds the same fifteen pairs in reverse.
        switch (objectType) {
            case 1:
                return "Basket Blotter";
            case 2:
                return "Wave Blotter";
            case 3:
                return "Basket Detail Blotter";
            case 4:
                return "Wave Detail Blotter";
            case 8:
                return "Index Basket Blotter";
            case 9:
                return "Index Wave Blotter";
            case 11:
                return "Index Basket Detail Blotter";
            case 15:
                return "Index Wave Detail Blotter";
            case 13:
                return ActivityBlotter.ActivityBlotterComponent.GUI_COMPONENT_TYPE_TYPE;
            case 20:
                return OutboundTicketBlotter.OutboundTicketBlotterComponent.GUI_COMPONENT_TYPE_TYPE;
            case 21:
                return InboundTicketBlotter.InboundTicketBlotterComponent.GUI_COMPONENT_TYPE_TYPE;
            case 22:
                return "Indication Blotter";
            case 16:
                return PositionBlotter.PositionBlotterComponent.GUI_COMPONENT_TYPE_TYPE;
            case 23:
                return OrderEntryBlotter.OrderEntryBlotterComponent.GUI_COMPONENT_TYPE_TYPE;
            case 17:
                return QuoteBlotter.QuoteBlotterComponent.GUI_COMPONENT_TYPE_TYPE;
            default:
                return null;
        }
    }


    public static short getPTSDataType(String blotterComponentType) {
        // Unknown names return -1. A null name throws NullPointerException, because equals is
        // called on it.
        if (blotterComponentType.equals("Basket Blotter")) {
            return 1;
        } else if (blotterComponentType.equals("Basket Detail Blotter")) {
            return 3;
        } else if (blotterComponentType.equals("Index Basket Blotter")) {
            return 8;
        } else if (blotterComponentType.equals("Wave Blotter")) {
            return 2;
        } else if (blotterComponentType.equals("Index Wave Blotter")) {
            return 9;
        } else if (blotterComponentType.equals("Wave Detail Blotter")) {
            return 4;
        } else if (blotterComponentType.equals("Index Wave Detail Blotter")) {
            return 15;
        } else if (blotterComponentType.equals("Index Basket Detail Blotter")) {
            return 11;
        } else if (blotterComponentType.equals(ActivityBlotter.ActivityBlotterComponent.GUI_COMPONENT_TYPE_TYPE)) {
            return 13;
        } else if (blotterComponentType.equals(InboundTicketBlotter.InboundTicketBlotterComponent.GUI_COMPONENT_TYPE_TYPE)) {
            return 21;
        } else if (blotterComponentType.equals(OutboundTicketBlotter.OutboundTicketBlotterComponent.GUI_COMPONENT_TYPE_TYPE)) {
            return 20;
        } else if (blotterComponentType.equals("Indication Blotter")) {
            return 22;
        } else if (blotterComponentType.equals(PositionBlotter.PositionBlotterComponent.GUI_COMPONENT_TYPE_TYPE)) {
            return 16;
        } else if (blotterComponentType.equals(OrderEntryBlotter.OrderEntryBlotterComponent.GUI_COMPONENT_TYPE_TYPE)) {
            return 23;
        } else if (blotterComponentType.equals(QuoteBlotter.QuoteBlotterComponent.GUI_COMPONENT_TYPE_TYPE)) {
            return 17;
        }
        return -1;
    }


    /**
     * Copies the custom columns of the default blotter of this object type
     * into this blotter.
     */
    public void loadCustomColumns() {
        // Copies columns from the main frame's blotter for the same object type; when there is
        // none, nothing changes. Each column is added with false as the second argument.
        IBlotter defaultBlotter = MainPTSFrame.getInstance().getBlotter(this.objectType);
        if (defaultBlotter != null) {
            Map<String, ICustomColumn> ccMap = ((BasicBlotter) defaultBlotter).getCustomColumnMap();
            for (ICustomColumn icc : ccMap.values()) {
                this.blotter.addCustomColumn(icc, false);
            }
        }
    }


    /**
     *
     * @return the name of the currently selected layout for this blotter's layout type
     */
    public String getLayoutName() {
        // The selected layout is looked up by layout type alone, so blotters that share a layout
        // type report the same name.
        return BlotterLayoutManager.getInstance().getSelectedLayoutName(blotter.getLayoutType());
    }
}
