/*
 * Builds the title strip shown above a blotter: a title label on the left and, on the right,
 * optional quick-search, layout, filter and sort controls, a custom component, and a curtain label
 * that collapses or expands them. Combo selections flow through actionPerformed, which hands them
 * to the filter utility, the layout manager singleton or the sort utility and then pushes the
 * result into the blotter. Each panel remembers its last real filter, sort and layout names, so
 * command entries such as [Customize...] can be reverted. Programmatic combo updates detach this
 * panel as listener around setSelectedItem, so its event is not handled. Layout saves and
 * deletions are copied to every other BasicBlotter of the same data type through their own panels.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.ColumnState;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.blotter.BlotterSelectionManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.IFilterListener;
import com.brirador.utils.Log;
import com.brirador.utils.Required;
import com.brirador.utils.StringUtils;
import com.brirador.utils.Util;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.MemoryComboBox;
import com.brirador.utils.gui.StateButton;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.search.QuickSearch;
import com.aldavio.themes.ThemeFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The uppermost part of every table which allows the user to apply filters, do sorting,
 * and do searching.
 */
public class CustomTitlePanel extends JPanel implements ActionListener, IFilterListener {

    /**
     * Data-type code passed to the filter and sort utilities to pick the subfolder of stored
     * filters and sorts. It also picks the layout type when the blotter is not a BasicBlotter.
     */
    public short ptsData;

    
    /**
     * Layout type used for every BlotterLayoutManager call. It is set only when the layout box is
     * requested and otherwise stays null. It must be set before createComponents runs, because the
     * layout box reads the selected layout name for it.
     */
    private BlotterLayoutType blotterLayoutType;

    /**
     * Null when no filter was given, when the blotter does not support filters, or when the
     * custom-component constructor was used. The filter combo exists only when this is non-null.
     */
    private FilterUtility filterUtility;
    /**
     * Null for panels built from a custom component alone. It must be non-null for the filter,
     * layout and preference methods, which use it directly.
     */
    private IBlotter blotter;

    // filter directory
    private static final String FILTER_DIR = Util.getFiltersDirectory();

    /**
     * Index of the quick-search state selected at start-up. It indexes the array built by
     * createQuickSearchStates, so the two orders must match.
     */
    private static int DEFAULT_SEARCH_INDX = 0;

    static {
        // Maps the DEFAULT_SEARCH_STATE property to a state index, ignoring case. For example,
        // "starts with" gives 2 and selects the Starts With state. Any other value, including the
        // default Equals, leaves the index at 0.
        String defaultState = PropertyFile.getInstance().getString("DEFAULT_SEARCH_STATE", "Equals");
        if (defaultState.equalsIgnoreCase("Contains"))
            DEFAULT_SEARCH_INDX = 1;
        else if (defaultState.equalsIgnoreCase("Starts With"))
            DEFAULT_SEARCH_INDX = 2;
        else if (defaultState.equalsIgnoreCase("Ends With"))
            DEFAULT_SEARCH_INDX = 3;
        else if (defaultState.equalsIgnoreCase("Regex"))
            DEFAULT_SEARCH_INDX = 4;
    }

    /**
     * Flags for which controls are shown. They start as the constructor arguments, setPreferences
     * overwrites them, and expandAllComponents reads them to decide what to show again.
     * enableFilter becomes true only when a filter utility was kept.
     */
    private boolean grouping = false;
    private boolean layout = false;
    private boolean quickSearch = false;
    private boolean enableFilter = false;
    private boolean enableCustomComponent = false;

    private JComboBox filterListCombo;
    private JComboBox groupBox;
    private JComboBox layoutBox;
    private MemoryComboBox quickSearchBox;
    private StateButton quickSearchButton;
    private JButton quickSearchCancelButton;
    private JLabel filterLabel;
    private JLabel sortLabel;
    private JLabel quickSearchLabel;
    /**
     * Last real sort name chosen. Command entries never replace it, so it is what the sort box
     * reverts to.
     */
    public String lastGroupName = "[None]";
    /**
     * Last real filter name chosen. [Customize...] and [DELETE] never replace it through
     * actionPerformed, so the filter box reverts to it and removal checks compare against it.
     */
    private String lastFilterName = "[None]";
    private JLabel curtainLabel;
    private JLabel layoutLabel;
    private JLabel titleLabel;
    /**
     * Name of the layout in use, also returned by getCurrentLayout. updateLayoutModel(name, false)
     * reselects this name.
     */
    private String lastLayoutName = "DEFAULT LAYOUT";
    private JPanel eastPanel;

    /**
     * Hidden filter names, read once from the properties on the first populateFilterCombo and
     * reused afterwards.
     */
    private List<String> hiddenFilterList;

    private Component customComponent;

    /**
     * Passed to the sort utility when grouping. It stays null until setGuiComponent is called.
     */
    private IGuiComponent guiComponent;
    private JButton guiComponentMenuButton;

    /**
     * Curtain text. ">>" is shown while the controls are expanded, and clicking it collapses them;
     * "<<" is shown while they are collapsed.
     */
    private static final String CLOSE_CURTAIN = ">>";
    private static final String OPEN_CURTAIN = "<<";

    public int layoutData;

    /**
     * Keys under which the visibility of each control is stored in the blotter's custom
     * preferences.
     */
    public interface TITLE_PANE_COMPONENTS {
        static final String QUICKSEARCH = "quicksearch";
        static final String LAYOUT = "layout";
        static final String FILTER = "filter";
        static final String GROUPING = "grouping";
        static final String CUSTOM_COMPONENT = "customcomponent";
    }

    /** CONSTRUCTOR
     * @param filter a filter utility, may be null, does not have to apply to the table using
     * this panel.
     * @param ptsData a file global which defines the filter/sort subfolder
     * @param grouping whether or not this panel should contain a group box.
     * @param layout whether or not this panel should contain a layout box
     * @param quickSearch whether or not this panel should contain a quick search box
     */
    public CustomTitlePanel(IBlotter blotter, FilterUtility filter, short ptsData, boolean grouping, boolean layout, boolean quickSearch) {
        // A blotter that does not support filters gets no filter utility, so no filter combo is
        // built. With a null blotter, the given filter is kept.
        if(blotter != null && !blotter.isFiltersSupported())
            filter = null;
        // Every field is assigned before createComponents, which reads these flags and the filter
        // utility to decide which controls to build.
        this.blotter = blotter;
        this.filterUtility = filter;
        this.ptsData = ptsData;
        this.grouping = grouping;
        this.layout = layout;
        this.quickSearch = quickSearch;

        if (layout) {
            BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
            // The layout type must be known before createComponents builds the layout box.
            blotterLayoutType = acquireLayoutType();
            layoutMgr.getSelectedLayoutName(blotterLayoutType);
        }

        createComponents();

        // The combo is filled only here, after createComponents has created it empty.
        if (filter != null) {
            populateFilterCombo();
            enableFilter = true;

            // never apply filter in constructor
            filterListCombo.removeActionListener(this);
            // JComboBox.setSelectedItem fires an action event, so the listener is detached around
            // it. The finally block re-attaches it even if registering with the filter utility
            // throws.
            try {
                filterListCombo.setSelectedItem("[None]");
                // Registers for the filterAdded, filterRemoved and setActiveFilter callbacks. This
                // is the only place the panel becomes a filter listener.
                filter.addFilterListener(this);
            } finally {
                filterListCombo.addActionListener(this);
            }
        }
    }

    /**
     * CONSTRUCTOR
     * @param customComponent a custom component. If not <code>null<code>
     * the component will be added to the title pane.
     */
    public CustomTitlePanel(Component customComponent) {
        // Builds a panel with only the title label, the custom component and, if the component is
        // non-null, the curtain. No blotter or filter is attached.
        this.customComponent = customComponent;
        enableCustomComponent = true;
        createComponents();
    }

    // returns the layout status.
    public boolean containsLayout() {
        return layout;
    }

    // returns the grouping status.
    public boolean containsGrouping() {
        return grouping;
    }

    // returns the quick search status.
    public boolean containsQuickSearch() {
        return quickSearch;
    }

    // returns the title text.
    public String getTitle() {
        return titleLabel.getText();
    }

    /** IFilterListener method.
     * Passes the added filter on to the blotter filter manager.
     */
    public void filterAdded(String filtername, ICustomFilter customFilter) {
        // Forwards only when the blotter has a manager. The blotter itself must be non-null, which
        // holds only for panels built with one.
        if (blotter.getBlotterManager() != null)
            blotter.getBlotterManager().getBlotterFilterManager().filterAdded(filtername, customFilter);
    }

    /** IFilterListener method.
     * Passes the removed filter on to the blotter filter manager.
     */
    public void filterRemoved(String filtername) {
        if (blotter.getBlotterManager() != null)
            blotter.getBlotterManager().getBlotterFilterManager().filterRemoved(filtername, blotter);
    }

    /** IFilterListener method. */
    public void setActiveFilter(String filtername) {
        // unknown filters fall back to [None].
        if (!filterUtility.containsFilter(filtername)) {
            // Falling back to [None] keeps the combo and lastFilterName pointing at an entry that
            // exists.
            filtername = "[None]";
        }

        // Set combo box only; do not apply the filter here.
        filterListCombo.removeActionListener(this);
        // Detaching the listener keeps setSelectedItem's action event from reaching
        // actionPerformed, which would apply the filter.
        try {
            filterListCombo.setSelectedItem(filtername);
        }
        finally {
            filterListCombo.addActionListener(this);
        }

        // Recorded so that later reverts and removal checks use the filter named by the callback.
        lastFilterName = filtername;
    }

    /** Clears the quick search text. */
    public void resetSearch() {
        if (quickSearchBox != null) {
            quickSearchBox.setSelectedString("");
        }
    }

    /**
     * Shows the filter dialog for the current filter and refreshes the filter list.
     */
    public void addEditFilter() {
        // The dialog opens on the current filter name. The combo is rebuilt afterwards so that
        // filters saved there appear in the list.
        filterUtility.updateAndShowFilterDialog(getCurrentFilter());
        populateFilterCombo();
    }

    /**
     * Applies a custom filter to the table the user is looking at, unless the
     * filterName was "[Customize...]" in which case a dialog is brought up so the user can add
     * a new filter.
     *
     * @param filterName
     */
    public void applyCustomFilter(String filterName) {
        // [Customize...] opens the editor and returns without applying anything or registering the
        // blotter.
        if ("[Customize...]".equals(filterName)) {
            // Let's allow the user to do some customization
            addEditFilter();
            return;
        }

        // apply the selected filter
        if (filterUtility != null) {
            filterUtility.loadAndApplyFilter(filterName);
        }

        // After the filter is applied, the blotter is registered with the filter manager when one
        // exists. With a null filter utility, only this registration happens.
        if (blotter.getBlotterManager() != null)
            blotter.getBlotterManager().getBlotterFilterManager().addBlotter(blotter);
    }


    // Populates the filter list box.
    public void populateFilterCombo() {

        // Works on a copy of the client filter list. The listener is detached for the whole
        // rebuild, so setModel and setSelectedItem apply no filter.
        try {
            filterListCombo.removeActionListener(this);

            Vector filterList = new Vector(filterUtility.getFilterList(ptsData));

            // add filter names
            Iterator filterIter = filterUtility.getPermanentFilterNameSet().iterator();
            // Permanent names already among the client filters are logged and not added twice; the
            // others are appended. Example: client [b, A] and permanent [a2, b] log a warning for
            // b and give [b, A, a2], which sorting turns into [A, a2, b].
            while(filterIter.hasNext()) {
                String filterName = (String)filterIter.next();
                if(filterList.contains(filterName)) {
                    Log.warning(getClass().getName(), "populateFilterCombo", "Overriding client filter: " + filterName);
                }
                else {
                    filterList.add(filterName);
                }
            }

            // sort filter list
            Collections.sort(filterList, String.CASE_INSENSITIVE_ORDER);

            // add default filter options
            filterList.addElement("[None]");
            // The two command entries are added after sorting, so they sit at the end of the list
            // with [None] before [Customize...].
            filterList.addElement("[Customize...]");

            // process filter hide list
            if(hiddenFilterList == null) {
                // The hide list is cached on first use, so later changes to the property are not
                // picked up by this panel.
                hiddenFilterList = getHiddenFilterList();
            }
            if(!hiddenFilterList.isEmpty()) {
                // removeAll drops every occurrence of each listed name, including the command
                // entries if they are listed.
                filterList.removeAll(hiddenFilterList);
            }

            filterListCombo.setModel(new DefaultComboBoxModel(filterList));
            // Reselects the last real filter, so rebuilding the list does not change the entry
            // shown as active.
            filterListCombo.setSelectedItem(lastFilterName);
        } finally {
            filterListCombo.addActionListener(this);
        }
    }

    /**
     * Reads the names of the filters hidden for this blotter from the properties.
     */
    private List<String> getHiddenFilterList() {
        // The property key is HIDE_FILTERS, a dot and the blotter name. A missing or empty value
        // yields an immutable empty list, which callers only read.
        String filterNames = PropertyFile.getInstance().getString("HIDE_FILTERS." + blotter.getBlotterName(), "", Required.IGNORE);
        if(StringUtils.isNullOrEmpty(filterNames)) {
            return Collections.emptyList();
        }

        List<String> filterList = new ArrayList<String>();
        // Names are split on commas and trimmed. StringTokenizer skips empty tokens, so "a,,b"
        // gives [a, b] and "Open, Closed" gives [Open, Closed].
        StringTokenizer token = new StringTokenizer(filterNames, ",");
        while(token.hasMoreTokens()) {
            filterList.add(token.nextToken().trim());
        }

        Log.info(getClass().getName(), "getHiddenFilterList", " Hidden filters in " + blotter.getBlotterName() + ": " + filterList);

        return filterList;
    }

    /**
     * Sets the foreground color of the labels in this panel.
     */
    public void setLabelColor(Color c) {
        // Only labels that were built are recoloured. The title label always exists after
        // createComponents.
        if (curtainLabel != null) {
            curtainLabel.setForeground(c);
        }
        if (layoutLabel != null){
            layoutLabel.setForeground(c);
        }
        if (sortLabel != null) {
            sortLabel.setForeground(c);
        }
        if (quickSearchLabel != null) {
            quickSearchLabel.setForeground(c);
        }
        if (filterLabel != null) {
            filterLabel.setForeground(c);
        }
        
        titleLabel.setForeground(c);
        
        // The custom component gets the colour itself and, if it is a container, passes it to
        // every label nested inside it.
        if(customComponent != null) {
            customComponent.setForeground(c);
            if(customComponent instanceof Container) {
                setLabelColor((Container) customComponent, c);
            }
        }
        
        if(guiComponentMenuButton != null) {
            guiComponentMenuButton.setForeground(c);
        }
    }
    
    /**
     * Recolours JLabels found at any depth. A JLabel is itself a Container, so the label test must
     * come first, and the children of a label are not visited.
     */
    private void setLabelColor(Container container, Color c) {
        for(int i=0; i < container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);
            if(comp instanceof JLabel) {
                ((JLabel) comp).setForeground(c);
            } else if(comp instanceof Container) {
                setLabelColor((Container) comp, c);
            }
        }
    }


    /**
     * Sets the background color of this panel and its parts.
     */
    public void setBackgroundColor(Color c) {
        // Colours the panel, the east panel, the title label and the custom component. The filter,
        // sort, layout and search controls keep their own backgrounds.
        setBackground(c);
        if(eastPanel != null){
        	eastPanel.setBackground(c);
        }
        if (titleLabel != null) {
        	titleLabel.setBackground(c);
        }
        
        if(customComponent != null)
            customComponent.setBackground(c);
    }

    /**
     * Updates the group box with a new list of groups.
     * 
     * @param groupName Group Name
     */
    public void updateGroupModel(String groupName) {
        // Selects the given name and records it as the last sort, unless it is a command entry.
        updateGroupModel(groupName, true);
    }

    /**
     * Updates the title panel group model (groups drop-down combobox model).
     * 
     * @param groupName
     * @param updateLastGroupName
     */
    public void updateGroupModel(String groupName, boolean updateLastGroupName) {

        // Does nothing when the panel was built without a sort box.
        if (groupBox == null) {
            return;
        }

        // The names are reloaded from the sort utility for this data type on each call, so newly
        // saved or deleted sorts show up.
        Vector groupVector=SortGroupUtility.getNames(ptsData);
        DefaultComboBoxModel groupModel = new DefaultComboBoxModel(groupVector);
        // The listener is detached so that replacing the model and selecting an entry does not
        // regroup the table.
        groupBox.removeActionListener(this);
        try {
            if (groupModel == null) {
                return;
            }
            groupBox.setModel(groupModel);
            groupBox.updateUI();
            // Example: updateGroupModel("[DELETE]"), or any call with updateLastGroupName false,
            // reselects lastGroupName. updateGroupModel("ByTrader") selects and records ByTrader.
            if(updateLastGroupName && !"[DELETE]".equals(groupName) && !"[Customize...]".equals(groupName)){
                groupBox.setSelectedItem(groupName);
                lastGroupName = groupName;
            }
            else {
                groupBox.setSelectedItem(lastGroupName);
            }
        } catch (Exception e) {
            // Errors are logged and not thrown. The finally block still re-attaches the listener.
            Log.error("CustomTitlePanel", "updateGroupModel", e);
            return;
        } finally {
            groupBox.addActionListener(this);
        }
    }

    /**
     * Shows the layout dialog to create, replace or delete layouts.
     */
    public void addEditLayout() {

        // Closes the combo popup before the modal dialog opens.
        layoutBox.hidePopup();

        BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
        List<String> nameList = layoutMgr.getLayoutNames(blotterLayoutType);
        // DEFAULT LAYOUT is left out of the names passed to the dialog.
        nameList.remove("DEFAULT LAYOUT");

        String selectedName = getCurrentLayout();

        int dialogResult = LayoutDialog.showDialog(
            selectedName,
            nameList.toArray(new String[nameList.size()]),
            LayoutDialog.Type.LAYOUTS);

        // Result 0 puts the combo back on the last layout. Result 1 saves the blotter's current
        // layout under the name entered in the dialog. Result 2 deletes the layouts picked there.
        // Any other result changes nothing here.
        switch (dialogResult) {

            case 0:
                updateLayoutModel(lastLayoutName);
                return;

            case 1:
                createReplaceLayout(blotterLayoutType, LayoutDialog.getLayoutName(), getCurrentLayout());
                return;

            case 2:
                deleteLayouts(selectedName, LayoutDialog.getSelectedLayouts());
                return;

            default:
                return;
        }
    }

    private void createReplaceLayout(BlotterLayoutType layoutType, String newName, String oldLayout) {
        // A case-insensitive match is normalised, so saving as "default layout" is stored under
        // the exact name DEFAULT LAYOUT.
        if ("DEFAULT LAYOUT".equalsIgnoreCase(newName)) 
            newName = "DEFAULT LAYOUT";

        BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
        // The blotter must be a BasicBlotter. Its live layout is what gets saved.
        BaseBlotterLayout baseBlotterLayout = ((BasicBlotter) blotter).getBlotterLayout();
        // Set CustomColumnStates etc. as per blotter specific
        setColumnType(layoutType, baseBlotterLayout);

        // Column types are set before the layout is handed to the manager, so the saved layout
        // carries them. The manager then stores it under newName.
        layoutMgr.setCurrentBlotterLayout(layoutType, baseBlotterLayout);
        layoutMgr.createReplaceLayout(blotterLayoutType, newName);

        // The new name becomes the active layout and is selected in this combo before the other
        // blotters are told.
        lastLayoutName = newName;
        updateLayoutModel(newName);
        updateAllBlotters(newName);
    }

    /**
     * Send the current layout modification state to all the blotters of same blotter type
     * @param layoutName
     */
    private void updateAllBlotters(String layoutName) {
        // Looks at every open blotter with the same data type except this one. Only BasicBlotters
        // have a title panel to update.
        List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(blotter.getPTSDataType());
        for (IBlotter iBlotter : blotters) {
            if(iBlotter != blotter && iBlotter instanceof BasicBlotter) {
                BasicBlotter instance = (BasicBlotter) iBlotter;
                String currentLayout = String.valueOf(instance.getCustomTitlePanel().getLayoutBox().getSelectedItem());
                BaseBlotterLayout bbl = instance.getBlotterLayout();
                BlotterLayoutType layoutType = ((BasicBlotter) blotter).getLayoutType();
                // The other panel's selection is kept unless it already shows the saved name.
                // Example: after saving Trades, a blotter showing Mine stays on Mine with a
                // refreshed list, while a blotter showing Trades also reloads that layout from the
                // manager and applies it.
                instance.getCustomTitlePanel().updateLayoutModel(layoutName, currentLayout.equals(layoutName));
                if(currentLayout.equals(layoutName)) {
                    BlotterLayoutManager blMgr = BlotterLayoutManager.getInstance();
                    bbl = blMgr.getLayout(layoutType, layoutName);
                    instance.updateBlotterLayout(bbl);
                }

            }
        }
    }

    public void updateLayoutModel(String layoutName) {
        updateLayoutModel(layoutName, true);
    }

    /**
     * Rebuilds the layout list from the manager, sorted case-insensitively, with [Customize...]
     * last. The layout box must exist.
     */
    public void updateLayoutModel(String layoutName, boolean changeCurrentSelection) {

        // Captured before the rebuild. It is lastLayoutName, which is reselected when
        // changeCurrentSelection is false.
        String currentSelection = getCurrentLayout();

        BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
        List layoutNameList = layoutMgr.getLayoutNames(blotterLayoutType);
        Vector layoutVector = new Vector(layoutNameList);
        Collections.sort(layoutVector, String.CASE_INSENSITIVE_ORDER);
        layoutVector.add("[Customize...]");
        DefaultComboBoxModel layoutModel = new DefaultComboBoxModel(layoutVector);
        // This is also where the layout box gets its listener, since createComponents never adds
        // one. The remove-then-add pair keeps a single registration across repeated calls.
        layoutBox.removeActionListener(this);
        try {
            layoutBox.setModel(layoutModel);
            layoutBox.updateUI();
            if(changeCurrentSelection) {
                layoutBox.setSelectedItem(layoutName);
            } else {
                layoutBox.setSelectedItem(currentSelection);
            }
        } finally {
            layoutBox.addActionListener(this);
        }
    }

    public String getSortName() {
        // Requires the sort box to exist.
        return (String) groupBox.getSelectedItem();
    }

    /**
     * Builds the controls the flags ask for and adds them to the east panel in a fixed order:
     * search, layout, filter, sort, custom component, then curtain. The right-aligned flow layout
     * keeps that order from left to right. Both constructors call it.
     */
    private void createComponents() {

        setLayout(new BorderLayout());

        // panel holding the search, layout, filter and sort controls
        eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, -1));

        if(quickSearch) {
            JPanel quickSearchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, -1));
            quickSearchPanel.setOpaque(false);
            quickSearchLabel = new JLabel("Search: ");
            quickSearchLabel.setForeground(Color.black);
            quickSearchPanel.add(quickSearchLabel);
            quickSearchBox = new MemoryComboBox(5);
            quickSearchBox.setTooltipText("Search for text in blotter. An empty search shows all rows.");
            // Choosing or entering text starts a search through actionPerformed.
            quickSearchBox.addActionListener(this);

            quickSearchPanel.add(quickSearchBox.getComboBox());

            // The button cycles through the search states and starts on the state picked from
            // DEFAULT_SEARCH_STATE. Its current state's ID is the QuickSearch that getQuickSearch
            // uses as a template.
            quickSearchButton = new StateButton(createQuickSearchStates(), null, DEFAULT_SEARCH_INDX);
            quickSearchButton.setToolTipText("Right-click to change search type.");
            quickSearchButton.setTextDisplayed(false);
            quickSearchButton.setMargin(new Insets(0,0,0,0));
            quickSearchPanel.add(quickSearchButton);
            quickSearchButton.addActionListener(this);

            // The cancel icon's file name comes from the current theme's icon key.
            quickSearchCancelButton = new JButton(
                ImageLoader.loadAsIcon("images/icons/" +
                    ThemeFactory.getThemeManager().getIconKey("cancel", "png")));
            quickSearchCancelButton.setToolTipText("Cancel search result.");
            quickSearchCancelButton.setMargin(new Insets(0,0,0,0));
            quickSearchPanel.add(quickSearchCancelButton);
            quickSearchCancelButton.addActionListener(this);

            eastPanel.add(quickSearchPanel);
        }

        if (layout ) {

            layoutLabel = new JLabel("Layout: ");
            layoutLabel.setForeground(Color.black);
            eastPanel.add(layoutLabel);

            layoutBox = ComboUtilities.createStandardCombo();
            layoutBox.setName("Layout");

            BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
            // The manager's remembered layout for this type becomes both the last layout and the
            // initial selection.
            String currentLayout = layoutMgr.getSelectedLayoutName(blotterLayoutType);
            lastLayoutName = currentLayout;

            updateLayoutModel(currentLayout);

            layoutBox.setToolTipText("Select, create or delete blotter layouts.");
            eastPanel.add(layoutBox);
        }

        if (filterUtility != null) {

            filterLabel = new JLabel(" Filter: ");
            filterLabel.setForeground(Color.black);
            eastPanel.add(filterLabel);

            filterListCombo = ComboUtilities.createStandardCombo();
            filterListCombo.setName("Filter ComboBox");
            filterListCombo.setName("Filter");
            // Starts empty. The first constructor fills it through populateFilterCombo.
            filterListCombo.setModel(new DefaultComboBoxModel());
            filterListCombo.addActionListener(this);
            filterListCombo.setToolTipText("Filter the rows of the blotter.");
            eastPanel.add(filterListCombo);
        }

        if (grouping) {

            sortLabel = new JLabel(" Sort: ");
            sortLabel.setForeground(Color.black);
            eastPanel.add(sortLabel);

            groupBox = ComboUtilities.createStandardCombo();
            groupBox.setName("Sort");
            Vector groupVector = SortGroupUtility.getNames(ptsData);
            DefaultComboBoxModel groupModel = new DefaultComboBoxModel(groupVector);
            groupBox.setModel(groupModel);
            // Selected before the listener is added, so building the box does not group the table.
            groupBox.setSelectedItem("[None]");
            groupBox.addActionListener(this);
            groupBox.setToolTipText("Sort and group the rows of the blotter.");
            eastPanel.add(groupBox);
        }
        
        if(customComponent != null) {
            eastPanel.add(customComponent);
        }

        // if at least one of the boxes is shown, then create the curtain
        // label.
        if(layout || grouping || filterUtility != null || customComponent != null) {
            // Quick search alone does not get a curtain. The label starts as ">>" because
            // everything starts expanded.
            curtainLabel = new JLabel(CLOSE_CURTAIN);
            curtainLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // Only a single click toggles. Quick repeated clicks report higher counts and
                    // are ignored.
                    if (e.getClickCount() == 1) {
                        if (curtainLabel.getText().equals(CLOSE_CURTAIN)) {
                            collapseAllComponents();
                        } else {
                            expandAllComponents();
                        }
                    }
                }
            });
            curtainLabel.setForeground(Color.black);
            eastPanel.add(curtainLabel);
        }

        // Controls go on the right, and the title label, which starts empty, goes on the left.
        add(BorderLayout.EAST, eastPanel);
        titleLabel = new JLabel("");
        add(BorderLayout.WEST, titleLabel);
    }

    /**
     * Returns a new array on each call. Its order must match the DEFAULT_SEARCH_INDX mapping, from
     * Equals at 0 to Regex at 4. Each state's ID is a QuickSearch built with empty text that
     * serves as a template.
     */
    private static StateButton.State[] createQuickSearchStates() {
        return new StateButton.State[] {
            new StateButton.State("Equals",
                ImageLoader.loadAsIcon("images/icons/search.equals.gif"),
                "Match text that equals the search value.",
                new QuickSearch.EQUALS_IGNORE_CASE("")),
            new StateButton.State("Contains",
                ImageLoader.loadAsIcon("images/icons/search.contains.gif"),
                "Match text that contains the search value.",
                new QuickSearch.CONTAINS("")),
            new StateButton.State("Starts With",
                ImageLoader.loadAsIcon("images/icons/search.starts_with.gif"),
                "Match text that starts with the search value.",
                new QuickSearch.STARTS_WITH("")),
            new StateButton.State("Ends With",
                ImageLoader.loadAsIcon("images/icons/search.ends_with.gif"),
                "Match text that ends with the search value.",
                new QuickSearch.ENDS_WITH("")),
            new StateButton.State("Regex",
                ImageLoader.loadAsIcon("images/icons/search.regex.gif"),
                "Match text with a regular expression.",
                new QuickSearch.REGEX(""))
        };
    }

    /**
     * Sets the title text.
     */
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    /**
     * Removes the filters selected by the user.
     */
    private void removeFilters(ArrayList removeList) {
        // Example: for the filter "My Filter", the files deleted are <filters
        // dir>/<sub>/<sub>filterMy_Filter.class and .java, where <sub> is the subfolder for this
        // data type. Spaces in the name become underscores.
        String datafilePath = FILTER_DIR + File.separator + filterUtility.getSubFolder(ptsData) + File.separator;
        for (int i = 0; i < removeList.size(); i++) {
            String filterName = (String) removeList.get(i);
            // Listeners are told first, and then the files are deleted. File.delete reports
            // failure by returning false, which is not checked here.
            filterUtility.fireFilterRemoved(filterName);

            //remove it from the filter Folder as well
            String path = datafilePath + filterUtility.getSubFolder(ptsData) + "filter" + filterName.replace(' ', '_');
            File classFile = new File(path + ".class");
            File javaFile = new File(path + ".java");
            if (classFile != null) {
                classFile.delete();
            }
            if (javaFile != null) {
                javaFile.delete();
            }
        }

        // The combo is rebuilt once, after all removals.
        populateFilterCombo();
    }

    /**
     * Returns the quick search defined by the search text and type in this custom
     * title panel.
     */
    public QuickSearch getQuickSearch() {
        // An empty search text gives null. Otherwise, the selected state's template creates a
        // search for the text. Example: with Contains selected and text ab, the result is the
        // search built by newInstance("ab"). The search box must exist.
        String searchString = quickSearchBox.getSelectedString();
        QuickSearch searcher = searchString.length() == 0 ? null :
            ((QuickSearch) quickSearchButton.getStateID()).newInstance(searchString);
        return searcher;
    }

    /**
     * Event Handler for the search, filter, sort and layout controls.
     *
     * @param e is the event
     */
    public void actionPerformed(ActionEvent e) {

        // Each control is tested with its own if, and the sources are distinct, so one event
        // reaches only the branch for its source.
        Object source = e.getSource();

        if (source == quickSearchBox || source == quickSearchButton) {
            // Search for text in the blotter
            if (blotter instanceof BasicBlotter) {
                // For BasicBlotters only, row selection is cleared with two empty sets before
                // searching.
                BlotterSelectionManager.getInstance().setSelectedRowInfo(
                    (BasicBlotter) blotter, new SelectedRowInfo(new HashSet(), new HashSet()));
            }
            blotter.quickSearch(getQuickSearch());
        }

        if (source == quickSearchCancelButton) {
            // Cancel the text in the blotter.
            quickSearchBox.setSelectedString("");
            // Clearing the text and passing null ends the search in the blotter.
            blotter.quickSearch(null);
        }

        if (source == filterListCombo) {
            String filterName = (String) filterListCombo.getSelectedItem();

            // Command entries put the combo back on the last real filter and are not recorded. A
            // real name is recorded before it is applied.
            if ("[Customize...]".equals(filterName) || "[DELETE]".equals(filterName)) {
                filterListCombo.setSelectedItem(lastFilterName);
                filterListCombo.hidePopup();
            } else {
                lastFilterName = filterName;
            }

            //always hide popup. 
            filterListCombo.hidePopup();

            // [DELETE] lists only client filters, not permanent ones. If there are none, an error
            // is shown and nothing changes.
            if ("[DELETE]".equals(filterName)) {
                Vector filterList = new Vector(filterUtility.getFilterList(ptsData));
                if (filterList.size() == 0) {
                    JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), "No Filters To Delete", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                ArrayList removeList = MultiSelectDialog.showDialog(MainPTSFrame.getInstance(), "Select Filters To Remove", filterList);
                removeFilters(removeList);

                // If the active filter was deleted, the blotter falls back to [None]. Otherwise,
                // the current filter stays applied and nothing more is done.
                if (removeList.contains(lastFilterName)) {
                    filterName = "[None]";
                } else {
                    return;
                }
            }

            // [Customize...] also reaches this call and opens the filter editor through
            // applyCustomFilter.
            applyCustomFilter(filterName);
        }

        if (source == groupBox) {
            String groupName = (String) groupBox.getSelectedItem();
            doSetGroup(groupName);
        }

        if (source == layoutBox) {
            String layoutName = (String) layoutBox.getSelectedItem();

            // [Customize...] opens the layout dialog and [DELETE] deletes through a multi-select
            // dialog. Any other entry is applied as a layout.
            if ("[Customize...]".equals(layoutName)) {

                addEditLayout();

            } else if ("[DELETE]".equals(layoutName)) {

                layoutBox.hidePopup();

                BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
                List layoutNameList = layoutMgr.getLayoutNames(blotterLayoutType);

                // With a single layout name there is nothing to delete, so an error is shown and
                // the combo is set to DEFAULT LAYOUT.
                if (layoutNameList.size() == 1) {
                    JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), "No Layouts To Delete", "Error", JOptionPane.ERROR_MESSAGE);
                    updateLayoutModel("DEFAULT LAYOUT");
                    return;
                }

                ArrayList toRemoveList = new ArrayList(layoutNameList);
                // DEFAULT LAYOUT is not offered for deletion.
                toRemoveList.remove("DEFAULT LAYOUT");

                ArrayList removeList = MultiSelectDialog.showDialog(MainPTSFrame.getInstance(), "Select Layouts To Delete", toRemoveList);
                removeLayouts(removeList);

                // If the active layout was deleted (exact-case match), DEFAULT LAYOUT becomes the
                // manager's selected layout and is applied to the blotter.
                if (removeList.contains(lastLayoutName)) {
                    lastLayoutName = "DEFAULT LAYOUT";
                    layoutMgr.setSelectedLayoutName(blotterLayoutType, "DEFAULT LAYOUT");
                    setBlotterLayout(layoutMgr.getSelectedLayout(blotterLayoutType));
                }

                updateLayoutModel(lastLayoutName);

            } else {
                setLayout(layoutName);
            }
        }
    }

    /**
     * The sort box keeps its listener here. The selection change therefore dispatches an action
     * event that runs doSetGroup and regroups the table.
     */
    public void setGroup(String groupName){
        groupBox.setSelectedItem(groupName);
    }

    /**
     * Command entries put the box back on the last real sort. Hiding the popup is queued on the
     * event thread, so it runs after the current combo event finishes. The grouping call below
     * receives the name as given.
     */
    private void doSetGroup(String groupName) {
        if ("[Customize...]".equals(groupName) || "[DELETE]".equals(groupName)) {
            groupBox.setSelectedItem(lastGroupName);
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    groupBox.hidePopup();
                }

            });
        } else {
            lastGroupName = groupName;
        }

        try {
            // The gui component is null if setGuiComponent was never called.
            SortGroupUtility.groupTableModel(groupName, ptsData, guiComponent);
        } catch (Throwable ee) {
            // Any Throwable, including errors, is logged, and the user is asked whether to delete
            // the stored sort.
            Log.warning(getClass().getName(), "setGroup(String)", "Throwable was encountered while trying to group a blotter.", ee);

            int result = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(),
                "The selected sort option is no longer applicable.\n" +
                    "Would you like to remove it?",
                "Sort Table",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);

            // YES_OPTION deletes the stored sort. Otherwise the box goes
            // back to [None] and the table is regrouped with no sort.
            if (result == JOptionPane.YES_OPTION) {
                SortGroupUtility.deleteGroup(groupName, ptsData);
            }

            else {
                groupBox.setSelectedItem("[None]");
                groupBox.hidePopup();
                SortGroupUtility.groupTableModel("[None]", ptsData);
            }
        }
    }

    /** Iff necessary, filtering is stopped when a filter gets removed. */
    public void completeFilterRemoval(String[] removeList) {
        // The active filter is the one in lastFilterName. Example: removing [A, B] while B is
        // active stops filtering and resets the blotter title; removing [A] does neither.
        if (Arrays.asList(removeList).contains(lastFilterName)) {
            filterUtility.stopFiltering();
            if (blotter != null) {
                blotter.setTitle(false);
            }
        }
    }

    /**
     * Removes the layout selected by the user.
     */
    private void removeLayouts(ArrayList removeList) {
        // Removes each name from the manager for this panel's layout type. Updating the combo and
        // the active layout is left to the caller.
        BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
        for (int i = 0; i < removeList.size(); i++) {
            String layoutName = (String) removeList.get(i);
            layoutMgr.removeLayout(blotterLayoutType, layoutName);
        }
    }

    @SuppressWarnings("unchecked")
    private void deleteLayouts(String currentLayout, String[] selectedItems) {
        BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
        boolean removeCurrent = false;

        // The current layout is matched ignoring case. Deleting "trades" while "Trades" is active
        // still counts as removing the current layout.
        for (int i = 0; i < selectedItems.length; i++) {
            String layoutName = selectedItems[i];
            layoutMgr.removeLayout(blotterLayoutType, layoutName);
            if (currentLayout.equalsIgnoreCase(selectedItems[i]))
                removeCurrent = true;

        }
        // The fallback is stored in the manager and applied before the combo is rebuilt, so the
        // combo shows DEFAULT LAYOUT.
        if (removeCurrent) {
            lastLayoutName = "DEFAULT LAYOUT";
            layoutMgr.setSelectedLayoutName(blotterLayoutType, "DEFAULT LAYOUT");
            setBlotterLayout(layoutMgr.getSelectedLayout(blotterLayoutType));
        }

        // Other blotters are updated only after this panel's own state is settled.
        updateLayoutModel(lastLayoutName);
        //update all blotter to which the deleted layouts belong
        deleteLayoutsFromBlotterOfSameType(selectedItems);
    }

    /**
     * Set the layout to default layout of all the blotter to which the
     * deleted layouts are currently applied.
     */
    private void deleteLayoutsFromBlotterOfSameType(String[] selectedItems) {
        // Visits every other BasicBlotter of the same data type. Those whose current layout was
        // deleted (exact-case match) switch to DEFAULT LAYOUT, looked up with this panel's layout
        // type. Every visited combo is rebuilt around its own last layout.
        List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(blotter.getPTSDataType());
        List<String> selectedList = Arrays.asList(selectedItems);
        for (IBlotter iBlotter : blotters) {
            if (iBlotter != blotter && iBlotter instanceof BasicBlotter) {
                BasicBlotter instance = (BasicBlotter) iBlotter;
                String currentLayout = instance.getCustomTitlePanel().getCurrentLayout();
                if (selectedList.contains(currentLayout)) {
                    BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
                    instance.getCustomTitlePanel().lastLayoutName = "DEFAULT LAYOUT";
                    instance.updateBlotterLayout(layoutMgr.getLayout(blotterLayoutType, "DEFAULT LAYOUT"));
                }
                String layoutName = instance.getCustomTitlePanel().lastLayoutName;
                instance.getCustomTitlePanel().updateLayoutModel(layoutName);
            }
        }
    }
    
    private BlotterLayoutType acquireLayoutType() {
        // A BasicBlotter supplies its own type. Otherwise the data-type code decides, and only 14
        // maps to a type, STAGING. Any other code is logged and yields null.
        if (blotter instanceof BasicBlotter) {
            BasicBlotter basicBlotter = (BasicBlotter) blotter;
            return basicBlotter.getLayoutType();
            
        }
        switch(ptsData) {
        case 14:
            return BlotterLayoutType.STAGING;
        }
        Log.error(getClass().getName(), "acquireLayoutID", "Unable to determine BlotterLayoutType.");
        return null;
    }

    /**
     * Tells client blotter it's time to update with the current layout.
     */
    public void setBlotterLayout() {
        ((IBlotterLayout) blotter).updateBlotterLayout();
    }

    /**
     * Only BasicBlotters are updated. For any other blotter, the layout is ignored.
     */
    public void setBlotterLayout(BaseBlotterLayout bbl) {
        if (blotter instanceof BasicBlotter) {
            ((BasicBlotter) blotter).updateBlotterLayout(bbl);
        }
    }

    /**
     * These return the last recorded names, not the names currently shown in the combos.
     */
    public String getCurrentLayout() { return lastLayoutName; }
    public String getCurrentFilter() { return lastFilterName; }
    public String getCurrentSort() { return lastGroupName; }

    /**
     * Null or blank names are ignored. The name is recorded, stored as the manager's selected
     * layout and applied before the combo selection is set. The layout box must exist.
     */
    public void setLayout(String layoutName) {

        if (StringUtils.isNullOrWhitespace(layoutName)) {
            return;
        }

        lastLayoutName = layoutName;

        BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
        BaseBlotterLayout bbl = layoutMgr.getLayout(blotterLayoutType, layoutName);

        layoutMgr.setSelectedLayoutName(blotterLayoutType, layoutName);
        setBlotterLayout(bbl);
        layoutBox.setSelectedItem(layoutName);
    }

    public Component getCustomComponent() {
		return customComponent;
	}
    
    public JComboBox getFilterListCombo() {
        return filterListCombo;
    }

    public IGuiComponent getGuiComponent() {
        return guiComponent;
    }

    /**
     * The menu button is created and added only on the first call. Later calls replace the stored
     * component but keep that first button.
     */
    public void setGuiComponent(IGuiComponent guiComponent) {
        this.guiComponent = guiComponent;
        if(guiComponentMenuButton == null) {
            guiComponentMenuButton = MainPTSFrame.getInstance().getGuiComponentManager().createGuiComponentMenuButton(guiComponent);
            eastPanel.add(guiComponentMenuButton);
        }
    }
    
    /**
     * Each call adds another menu button to the east panel.
     */
    public void addBlotterMenu() {
        JButton blotterMenuButton = MainPTSFrame.getInstance().createDefaultBlotterMenuButton(blotter); 
        eastPanel.add(blotterMenuButton);
    }

    /**
     * Preferences are looked up by the component type derived from the data type and by the
     * blotter's display name, so the blotter must be a BasicBlotter.
     */
    private final GuiComponentPreferences getPreferences() {
        return MainPTSFrame.getInstance().getGuiComponentManager().getGuiComponentPreferences(
            BlotterComponent.getBlotterComponentType(blotter.getPTSDataType()), ((BasicBlotter) blotter).getDisplayName());
    }
    
    /**
     * Stores the choice in the preferences and saves them. It does not change what is shown;
     * setPreferences does that.
     */
    public void setQuickSearchVisible(boolean showQuickSearch) {
        GuiComponentPreferences preferences = getPreferences();
        preferences.getCustomPreferences().put(TITLE_PANE_COMPONENTS.QUICKSEARCH, showQuickSearch);   
        savePreferences(preferences);
    }
    
    public void setLayoutVisible(boolean showLayout) {
        GuiComponentPreferences preferences = getPreferences();
        preferences.getCustomPreferences().put(TITLE_PANE_COMPONENTS.LAYOUT, showLayout);   
        savePreferences(preferences);
    }
    
    public void setFilterVisible(boolean showFilter) {
        GuiComponentPreferences preferences = getPreferences();
        preferences.getCustomPreferences().put(TITLE_PANE_COMPONENTS.FILTER, showFilter);   
        savePreferences(preferences);
    }
    
    public void setSortVisible(boolean showSort) {
        GuiComponentPreferences preferences = getPreferences();
        preferences.getCustomPreferences().put(TITLE_PANE_COMPONENTS.GROUPING, showSort);   
        savePreferences(preferences);
    }
    
    public void setCustomComponentVisible(boolean showCustomComponent) {
        GuiComponentPreferences preferences = getPreferences();
        preferences.getCustomPreferences().put(TITLE_PANE_COMPONENTS.CUSTOM_COMPONENT, showCustomComponent);   
        savePreferences(preferences);
    }
    
    /**
     * Writes all five flags under the TITLE_PANE_COMPONENTS keys in a single save. It takes five
     * arguments, so it does not override Component.setVisible(boolean) and leaves the panel's own
     * visibility alone.
     */
    public void setVisible(boolean showQuickSearch, boolean showLayout, boolean showFilter, boolean showSort, boolean showCustomComponent) {
        GuiComponentPreferences preferences = getPreferences();
        preferences.getCustomPreferences().put(TITLE_PANE_COMPONENTS.QUICKSEARCH, showQuickSearch);
        preferences.getCustomPreferences().put(TITLE_PANE_COMPONENTS.LAYOUT, showLayout);
        preferences.getCustomPreferences().put(TITLE_PANE_COMPONENTS.FILTER, showFilter);
        preferences.getCustomPreferences().put(TITLE_PANE_COMPONENTS.GROUPING, showSort);
        preferences.getCustomPreferences().put(TITLE_PANE_COMPONENTS.CUSTOM_COMPONENT, showCustomComponent);
        savePreferences(preferences);
    }
    
    /**
     * Applies the visibility flags and records them so that expandAllComponents respects them
     * later. Only built controls count. The curtain is hidden when none is shown and is otherwise
     * reset to the expanded state. Example: all false hides every built control and the curtain;
     * layout true alone shows the layout pair and a ">>" curtain.
     */
    public void setPreferences(boolean showQuickSearch, boolean showLayout, boolean showFilter, boolean showSort, boolean showCustomComponent) {
        quickSearch = showQuickSearch;
        layout = showLayout;
        enableFilter = showFilter;
        grouping = showSort;
        enableCustomComponent = showCustomComponent;
        boolean showCurtain = false;

        // Each label is shown or hidden together with its box, and the two search buttons are
        // shown or hidden together.
        if (quickSearchLabel != null && quickSearchBox != null) {
            quickSearchLabel.setVisible(showQuickSearch);
            quickSearchBox.setVisible(showQuickSearch);
            if (showQuickSearch)
                showCurtain = true;
        }

        if (quickSearchButton != null && quickSearchCancelButton != null) {
            quickSearchButton.setVisible(showQuickSearch);
            quickSearchCancelButton.setVisible(showQuickSearch);
            if (showQuickSearch)
                showCurtain = true;
        }

        if (layoutLabel != null && layoutBox != null){
        	layoutLabel.setVisible(showLayout);
            layoutBox.setVisible(showLayout);
            if(showLayout)
                showCurtain = true;
        }
        if (filterLabel != null && filterListCombo != null){
        	filterLabel.setVisible(showFilter);
            filterListCombo.setVisible(showFilter);
            if(showFilter)
                showCurtain = true;
        }
        if (sortLabel != null && groupBox != null) {
        	sortLabel.setVisible(showSort);
            groupBox.setVisible(showSort);
            if(showSort)
                showCurtain = true;
        }
        if (customComponent != null) {
        	customComponent.setVisible(showCustomComponent);
            if(showCustomComponent)
                showCurtain = true;
        }
        // No curtain exists when only quick search, or nothing at all, was built.
        if(curtainLabel == null) {
            return;
        }
        if(!showCurtain) {
            curtainLabel.setVisible(false);
        } else {
            curtainLabel.setText(CLOSE_CURTAIN);
            // Restores the expanded layout in case the panel was collapsed.
            eastPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, -1));
            curtainLabel.setVisible(true);
        }
    }
    
    private void savePreferences(GuiComponentPreferences preferences) {
        // Save failures are logged and not rethrown, so callers are not told of them.
        try {
            MainPTSFrame.getInstance().getGuiComponentManager().setGuiComponentPreferences(
                BlotterComponent.getBlotterComponentType(blotter.getPTSDataType()), ((BasicBlotter) blotter).getDisplayName(), preferences);
        } catch(Exception e) {
            Log.error("CustomTitlePanel", "savePreferences", "Error Occured while saving Blotter: " + 
            ((BasicBlotter) blotter).getDisplayName() +  " preferences", e);
        }
    }

    /**
     * Hides every built control and left-aligns the east panel, leaving only the curtain. It must
     * only be called when a curtain exists.
     */
    public void collapseAllComponents() {
        curtainLabel.setText(OPEN_CURTAIN);
        eastPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));   
        if(filterLabel != null)
            filterLabel.setVisible(false);
        if(filterListCombo != null)
            filterListCombo.setVisible(false);
        if(sortLabel != null)
            sortLabel.setVisible(false);
        if(groupBox != null)
            groupBox.setVisible(false);
        if(layoutLabel != null)
            layoutLabel.setVisible(false);
        if(layoutBox != null)
            layoutBox.setVisible(false);
        if(quickSearchLabel != null)
            quickSearchLabel.setVisible(false);
        if(quickSearchBox != null)
            quickSearchBox.setVisible(false);
        if(quickSearchButton != null)
            quickSearchButton.setVisible(false);
        if(quickSearchCancelButton != null)
            quickSearchCancelButton.setVisible(false);
        if(customComponent != null)
            customComponent.setVisible(false);
    }
    
    /**
     * Shows only the controls whose flag is still set, so controls switched off by setPreferences
     * stay hidden after expanding. The curtain must exist.
     */
    public void expandAllComponents() {
        curtainLabel.setText(CLOSE_CURTAIN);
        eastPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, -1));
        if (filterLabel != null && filterListCombo != null && enableFilter){
            filterLabel.setVisible(true);
            filterListCombo.setVisible(true);
        }
        if (sortLabel != null && groupBox != null && grouping) {
            sortLabel.setVisible(true);
            groupBox.setVisible(true);
        }
        if (layoutLabel != null && layoutBox != null && layout){
            layoutLabel.setVisible(true);
            layoutBox.setVisible(true);
        }
        if (quickSearchLabel != null && quickSearchBox != null &&
            quickSearchButton != null && quickSearchCancelButton != null && quickSearch) {
            quickSearchLabel.setVisible(true);
            quickSearchBox.setVisible(true);
            quickSearchButton.setVisible(true);
            quickSearchCancelButton.setVisible(true);
        }
        if (customComponent != null && enableCustomComponent) {
            customComponent.setVisible(true);
        }
    }

    public JComboBox getLayoutBox() {
        return layoutBox;
    }

   /**
    * Uses this panel's own blotter.
    */
   private boolean setColumnType(BlotterLayoutType layoutType, BaseBlotterLayout baseBlotterLayout) {
       return setColumnType(layoutType, baseBlotterLayout, blotter);
   }
    
    /**
     * Tags the column states in the given layout: UDF columns get type 3, custom columns type 2,
     * and any column the blotter reports as type 4 gets 4. Returns true if any state was set. The
     * loops run in that order, so a later loop wins; for example, a custom column the blotter
     * reports as type 4 is set to 2 and then to 4.
     */
    @SuppressWarnings("unchecked")
    public boolean setColumnType(BlotterLayoutType layoutType, BaseBlotterLayout baseBlotterLayout, IBlotter blotter) {
       boolean isLayoutModified = false;
       BlotterLayoutManager.getInstance();
       List udfCols = Arrays.asList(((BasicBlotter) blotter).getUDFColumnNames());
        for (Iterator itr = udfCols.iterator(); itr.hasNext();) {
           String udfColName = (String) itr.next();
           ColumnState columnState = (ColumnState) baseBlotterLayout.getColumnStates().get(udfColName);
           // Names with no state in this layout are skipped.
           if (columnState != null) {
              columnState.setType(3);
              isLayoutModified = true;
           }
        }

        List custColumns = Arrays.asList(((BasicBlotter) blotter).getCustomColumnNames());
        for (Iterator custItr = custColumns.iterator(); custItr.hasNext();) {
           String custColumn = (String) custItr.next();
           ColumnState columnState = (ColumnState) baseBlotterLayout.getColumnStates().get(custColumn);
           if (columnState != null) {
              columnState.setType(2);
              isLayoutModified = true;
           }
        }

        Map columnStateMap = baseBlotterLayout.getColumnStates();
        for (Iterator states = columnStateMap.values().iterator(); states.hasNext();) {
           ColumnState state = (ColumnState) states.next();
           String colName = state.getName();
           // Columns with empty names are not checked.
           if(colName.length() > 0 && blotter.getColumnType(colName) == 4) {
              state.setType(4);
              isLayoutModified = true;
           }
        } 
        return isLayoutModified;
    }
}
