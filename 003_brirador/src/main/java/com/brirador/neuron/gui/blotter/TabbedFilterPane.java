/*
 * Puts a blotter's center component in a panel and, when the blotter supports filters and filter
 * tabs, in a tabbed pane where each tab stands for a named filter; selecting a tab loads and
 * applies that filter. Two maps keep tab titles and filter names matched in both directions. Tabs
 * stay sorted by title after the first tab. The one center component moves onto whichever tab is
 * selected, and every other tab holds a placeholder. Internal changes to tabs or selection detach
 * this pane as change listener and reattach it in a finally block, so the filter is not reapplied.
 * Deleting a tab and changing placement from the popup menu go through the filter config manager
 * rather than changing the pane directly.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.filter.BasicFilter;
import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.gui.prefs.FlashManager;
import com.brirador.neuron.gui.prefs.TabFlasher;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.IFilterListener;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.EventUtilities;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A filter area for a blotter.  This component manages tabs, which represent filters.
 **/
public class TabbedFilterPane implements IFilterListener, ChangeListener {
    private static FilterConfigManager filterManager = FilterConfigManager.getInstance();

    final static private ComponentSettings settings = ComponentSettings.getInstance("blotter.filtertabs");

    /**
     * Package-visible so the popup handler can tell the built-in first tab apart from deletable
     * ones.
     */
    final static String SHOW_ALL_TAB       = settings.getName("show_all_tab");
    final private static String SHOW_ALL_TOOLTIP = settings.getToolTip("show_all_tab");
    final private static String TAB_TOOLTIP      = settings.getToolTip("arbitrary_tab");

    final static String REMOVE_TAB_TEXT    = settings.getName("menu.delete");

    FilterUtility filter;

    private JPanel panel = new JPanel(new BorderLayout());
    JTabbedPane tabbedPane = new JTabbedPane();
    private JComponent centerComponent;
    private BasicBlotter blotter;

    JPopupMenu popup;
    private JRadioButtonMenuItem right;
    private JRadioButtonMenuItem left;
    private JRadioButtonMenuItem top;
    private JRadioButtonMenuItem bottom;
    private ButtonGroup group = new ButtonGroup();
    /**
     * Title of the tab the popup menu was last opened on, or null when that tab may not be
     * deleted; the delete action reads it.
     */
    String popupTabName;

    // maps tab titles to their filters
    private Map tabsToFilters = new HashMap();

    // maps filters to tab titles
    private Map filtersToTabs = new HashMap();

    private static final FlashManager flasher = FlashManager.getInstance();

    public TabbedFilterPane(BasicBlotter blotter, JComponent centerComponent) {
        this.blotter = blotter;
        this.filter = blotter.getFilter();
        this.centerComponent = centerComponent;

        panel.add(centerComponent, BorderLayout.CENTER);

        // Without both kinds of support, the panel holds only the center component, and no tabs,
        // popup menu or listeners are created.
        if (blotter.isFiltersSupported() && blotter.isFilterTabsSupported())
        {
            createPopupMenu();
            // The first tab is added before the saved filters, so it takes index 0 and addTab's
            // sorted insertion starts after it.
            addShowAllTab();
            addTabs(filterManager.getFilters(blotter.getPTSDataType()));
            filterManager.initializeTabPane(blotter.getPTSDataType(), this);
            addChangeListener();
            filter.addFilterListener(this);
        }
    }

    /**
     * Update blotter by replacing previously-visible component with
     * our dummy component and adding the tabbed pane.
     **/
    private void updateVisibleComponent() {
        try {
            // A component can sit in only one tab, so the center component is swapped out for a
            // placeholder before it is put on the selected tab.
            int index = tabbedPane.indexOfComponent(centerComponent);
            if (index != -1) {
                tabbedPane.setComponentAt(index, LayoutUtilities.createNullComponent());
            }

            if (tabbedPane.getTabCount() == 0) {
                    Log.warning(getClass().getName(), "update", "No tabs in blotter?");
                }
            else {
                // Figure out what tab is selected
                index = tabbedPane.getSelectedIndex();
                // With no selection, the first tab is selected without firing stateChanged,
                // because setSelectedIndex detaches the listener.
                if (index == -1) {
                    setSelectedIndex(0);
                    index = 0;
                }

                // And make the center component visible again
                tabbedPane.setComponentAt(index, centerComponent);
                // Adding the tabbed pane to CENTER takes the slot the constructor gave the bare
                // center component.
                panel.add(tabbedPane, BorderLayout.CENTER);
            }

            panel.validate();
            panel.repaint();
        }
        catch (Exception e) {
            Log.logException(5, e);
        }
    }

    /**
     * Set the tab layout.
     **/
    public void setTabLayout(int tabLayout) {
        try {
            tabbedPane.setTabPlacement(tabLayout);
            // Any value other than LEFT, BOTTOM or TOP ticks the right-hand menu item.
            if (tabLayout == JTabbedPane.LEFT)
                left.setSelected(true);
            else if (tabLayout == JTabbedPane.BOTTOM)
                bottom.setSelected(true);
            else if (tabLayout == JTabbedPane.TOP)
                top.setSelected(true);
            else
                right.setSelected(true);
            panel.validate();
            panel.repaint();
        }
        catch (Exception e) {
            Log.logException(4, e);
        }
    }

    private JRadioButtonMenuItem createPlacementMenuItem(String key, final int placement) {
        JRadioButtonMenuItem item = settings.createRadioButtonMenuItem(key,
                                                                       false, /* no icon */
                                                                       group,
                                                                       null); /* no action yet */
        // The listener only passes the placement to the filter manager; it does not change the
        // tabbed pane here.
        item.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            filterManager.setTabPlacement(placement);
        }});
        popup.add(item);
        return item;
    }

    private void createPopupMenu() {
        popup = new JPopupMenu();
        JMenuItem item = settings.createMenuItem("edit");
        item.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            blotter.modifyFilters();
        }});
        popup.add(item);

        final JMenuItem deleteItem = settings.createMenuItem("delete");
        deleteItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            Object x = popupTabName;
            if (x != null) {
                // popupTabName was set when the popup opened and is null for the first tab and for
                // permanent filters.
                filterManager.removeTab(blotter.getPTSDataType(), tabToFilter(popupTabName));
            }
        }});
        popup.add(deleteItem);
        popup.addSeparator();
        right = createPlacementMenuItem("display_right", JTabbedPane.RIGHT);
        left  = createPlacementMenuItem("display_left",  JTabbedPane.LEFT);
        top   = createPlacementMenuItem("display_top",   JTabbedPane.TOP);
        bottom = createPlacementMenuItem("display_bottom", JTabbedPane.BOTTOM);

        tabbedPane.addMouseListener(new MouseAdapter() {
            // Remembers the last tab pressed, so a second press on the same tab can reapply its
            // filter even though the selection does not change.
            private int lastTabClicked = -1;

            public void mousePressed(MouseEvent e) {
                // Presses that open the popup skip click tracking. The popup trigger can come on
                // press or on release depending on the platform, so both handlers check for it.
                if (!maybeShowPopup(e)) {
                    int clickedTab = getClickedTab(e);
                    // Example: press tab 2, which sets lastTabClicked to 2 and fires the normal
                    // selection change; press tab 2 again and stateChanged is called directly,
                    // reloading that filter.
                    if (clickedTab != -1 && lastTabClicked == clickedTab) {
                        // on second mouse click, resend the state changed event
                        // to the filter
                        TabbedFilterPane.this.stateChanged(new ChangeEvent(tabbedPane));
                    } else
                        lastTabClicked = clickedTab;
                }
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private int getClickedTab(MouseEvent e) {
                return tabbedPane.getUI().tabForCoordinate(tabbedPane, e.getX(), e.getY());
            }

            private boolean maybeShowPopup(MouseEvent e) {
                if (!e.isPopupTrigger())
                    return false;

                try {
                    // Off any tab this is -1, and getTitleAt(-1) throws; the catch below leaves
                    // popupTabName null and the delete item disabled.
                    int i = getClickedTab(e); // save tab of popup
                    popupTabName = tabbedPane.getTitleAt(i);
                    // skip builtin filter tabs
                    if (SHOW_ALL_TAB.equals(popupTabName) ||
                        filter.isPermanentFilter(tabToFilter(popupTabName))) {
                        
                        popupTabName = null;
                    }
                }
                catch (Throwable ignore) {
                    popupTabName = null;
                }

                deleteItem.setEnabled(popupTabName != null);
                // An enabled item reads REMOVE_TAB_TEXT, then ": ", then the tab title; a disabled
                // one shows the bare text.
                deleteItem.setText(REMOVE_TAB_TEXT + (popupTabName == null ? "" : (": " + popupTabName)));

                popup.show(e.getComponent(), e.getX(), e.getY());
                return true;
            }
        });
    }

    public JComponent getPanel() {
        return panel;
    }

    private void addChangeListener() {
        EventUtilities.addChangeListener(tabbedPane, this);
    }


     /**
      * When the state of a tab changes, switch filters.
      **/
    public void stateChanged(ChangeEvent e) {
        int index = tabbedPane.getSelectedIndex();
        // No tab is selected, for example once every tab has been removed.
        if (index == -1)
            return;
        // Title to filter name; the first tab maps to "[None]".
        String name = tabToFilter(tabbedPane.getTitleAt(index));
        flashTabByFilterName(name, false);
        // Clears any flashing on the selected tab. A filter that cannot be loaded has its tab
        // removal requested through the manager.
        if (!filter.loadAndApplyFilter(name))
            filterManager.removeTab(blotter.getPTSDataType(), name);
    }

    /**
     * Returns null for a title that has no mapping.
     */
    final String tabToFilter(String tabName) {
        return (String) tabsToFilters.get(tabName);
    }

    private String filterToTab(String filterName) {
        return (String) filtersToTabs.get(filterName);
    }

    private int getIndexByFilterName(String filterName) {
        String title = filterToTab(filterName);
        // Gives -1 both when the filter has no mapped title and when no tab carries that title.
        return (title == null) ? -1 : tabbedPane.indexOfTab(title);
    }

     /**
      * Add the "Show All" tab if there are no tabs yet.
      **/
     private void addShowAllTab() {
         // Only the first tab ever added can be the show-all tab, so any existing tab means it is
         // already there.
         if (tabbedPane.getTabCount() > 0)  // the first tab is always present
             return;

         addTab("[None]", SHOW_ALL_TAB, SHOW_ALL_TOOLTIP);
     }

     public void addTab(String filterName, String tabName) {
        // The first "XXX" in the tooltip template becomes the filter name; quoteReplacement keeps
        // any '$' or '\' in the name literal.
        addTab(filterName, tabName, TAB_TOOLTIP.replaceFirst("XXX", Matcher.quoteReplacement(filterName)));
     }

     /**
      * Add a filter tab with the specified filter (unique) name and
      * tab title.
      **/
    private void addTab(String filterName, String tabName, String toolTip)
    {
        // Only filters known to the blotter's FilterUtility get tabs, and a title already in use
        // returns early with the maps unchanged.
        if (!filter.containsFilter(filterName))
            return;

        // If there is a tab with this title_name, it must be for the same filter.
        if (tabbedPane.indexOfTab(tabName) != -1)
            return;

        // Remove any existing tab for this filter
        removeByFilterName(filterName);
        // Before we add a non-SHOW_ALL tab, make sure there's a SHOW_ALL
        // tab.
        if (!tabName.equals(SHOW_ALL_TAB))
            addShowAllTab();

        // Disable ChangeListener so filter isn't reapplied
        tabbedPane.removeChangeListener(this);
        try {

            // The maps are filled before insertion because insertTab can change the selection, and
            // the lookups rely on the maps.
            tabsToFilters.put(tabName, filterName);
            filtersToTabs.put(filterName, tabName);

            // Starting at 1 keeps the first tab in front whenever one exists. Example: with tabs
            // [All, Beta, Delta], "alpha" sorts before "Beta" and goes in at 1, while "gamma"
            // passes both and goes in at 3.
            int index = tabbedPane.getTabCount() == 0 ? 0 : 1;

            // Get to correct position (assume no duplicates
            // since we prevented these from happening upstream)

             while (index < tabbedPane.getTabCount() &&
                       tabName.compareToIgnoreCase(tabbedPane.getTitleAt(index))  >=  0)
                    index++;


            // Clear the component...

            tabbedPane.insertTab(tabName, null, LayoutUtilities.createNullComponent(), toolTip, index);

            // The new tab gets a placeholder; this call then puts the center component back on the
            // selected tab.
            updateVisibleComponent();

        } catch (Exception e)
        {
            Log.logException(4, e);
        } finally
        {
            // Reattached in finally, so a failed insert still leaves tab selection applying
            // filters.
            addChangeListener();
        }
    }


    /**
     * Change a tab's title.
     **/
    public void renameTabByFilterName(String filterName, String newTabName) {
        // Does nothing for a filter that has no tab.
        int index = getIndexByFilterName(filterName);
        if (index == -1)
            return;

        tabbedPane.removeChangeListener(this);
        try {
            // Removes the old title from both maps before the new title is recorded.
            tabsToFilters.remove(filtersToTabs.remove(filterName));

            tabsToFilters.put(newTabName, filterName);
            filtersToTabs.put(filterName, newTabName);
            tabbedPane.setTitleAt(index, newTabName);

            panel.validate();
            panel.repaint();
        } catch (Exception e)
        {
            Log.logException(4, e);
        } finally
        {
            addChangeListener();
        }
    }

    /**
    * Add a tab for each filter that has a tab name.
    **/
    private void addTabs(Map filters) {
        // Filters without a tab name get no tab.
        for(BasicFilter bf: (Collection<BasicFilter>)filters.values()) {
            if (bf.getTabName() != null)
                addTab(bf.getName(), bf.getTabName());
        }
    }

    /**
     * Remove the tab of the named filter, unless it is a permanent filter.
     **/
    public void removeByFilterName(String name) {
        // Tabs and mappings of permanent filters are kept.
        if (filter.isPermanentFilter(name))
            return;

        // The index is looked up before the maps are cleared, because the lookup goes through
        // them.
        int index = getIndexByFilterName(name);
        tabsToFilters.remove(filtersToTabs.remove(name));

        if (index != -1) {
            removeTabAt(index);
        }
    }

    private void removeTabAt(int index) {
        // Disable ChangeListener so filter isn't reapplied
        tabbedPane.removeChangeListener(this);
        try {
           // When the selected tab is being removed, the first tab is selected silently
           // beforehand. Exceptions are swallowed, so a failed removal is not logged.
           if(tabbedPane.getSelectedIndex() == index)
               setSelectedIndex(0);
           tabbedPane.removeTabAt(index);
           updateVisibleComponent();
        }
        catch (Exception e) {
            // only if the thing's been broken... should never happen
        }
        finally {
            addChangeListener();
        }
    }


    private void setSelectedIndex(int index) {
        // Indexes past the end are ignored. -1 passes through to Swing and clears the selection.
        if (index >= tabbedPane.getTabCount())
            return;

        tabbedPane.removeChangeListener(this);
        try {
            tabbedPane.setSelectedIndex(index);
        }
        finally {
            addChangeListener();
        }
    }

    public void filterAdded(String name, ICustomFilter nfilter) {
        // Adding a filter creates no tab; tabs come from addTab calls.
        return;
    }

    public void filterRemoved(String name) {
        // Tab removal is handed to the manager rather than done here.
        filterManager.removeTab(blotter.getPTSDataType(), name);
    }

   /**
    * Called when the user loads a filter.
    */
   public void setActiveFilter(String filterName) {
       int index = getIndexByFilterName(filterName);
       // A null name or "[Customize...]" selects the first tab. An unknown name gives -1, which
       // clears the selection, and updateVisibleComponent then selects tab 0.
       if (null == filterName || "[Customize...]".equals(filterName)) {
           index = 0;
       }
       setSelectedIndex(index);
       updateVisibleComponent();
    }

   /**
    * Change the icon of the tab to an off-flash icon.
    **/
    public void initializeFlashableTab(String filterName) {
        int index = getIndexByFilterName(filterName);
        // Filters without a tab are ignored.
        if (index != - 1)
            tabbedPane.setIconAt(index, TabFlasher.FLASH_OFF_ICON);
    }

    public void flashTabByFilterName(String filterName, boolean flash) {
        String tabName = filterToTab(filterName);
        int index = tabbedPane.indexOfTab(tabName);
        if (index != -1) {
            if (flash) {
                // Asks for four times MAX_FLASHES flashes.
                flasher.flashTab(filterName, tabName, tabbedPane, 4*FlashManager.MAX_FLASHES);
            }
            else {
                flasher.clearTabFlash(filterName, tabbedPane);
                // Only tabs that already show an icon are reset, so tabs never set up as flashable
                // stay without one.
                if (tabbedPane.getIconAt(index) != null) {
                    tabbedPane.setIconAt(index, TabFlasher.FLASH_OFF_ICON);
                }
            }
        }
    }
}
