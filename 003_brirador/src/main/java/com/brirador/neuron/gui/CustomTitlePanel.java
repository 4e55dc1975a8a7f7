/*
 * Builds the title bar for a blotter view. A title label sits on the west; the east side holds
 * optional controls for quick search, layout, filter and sort/group, plus a toggle label that
 * hides or shows them. Which controls exist depends on the constructor flags and on whether a
 * filter utility is kept, so optional components are null when not built. actionPerformed routes
 * each combo or button event to the blotter, FilterUtility, SortGroupUtility or the shared
 * BlotterLayoutData. When a combo's model or selection is changed in code, its listener is usually
 * removed first and re-added in a finally block, so the change does not re-enter actionPerformed.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.IFilterListener;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.MemoryComboBox;
import com.brirador.utils.gui.StateButton;
import com.brirador.utils.search.QuickSearch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CustomTitlePanel extends JPanel implements ActionListener,
	IFilterListener {

    /**
     * Data type key passed to FilterUtility, SortGroupUtility, CustomFilterDialog and MainPTSFrame
     * lookups, and mapped to a layout type by getLayoutData when no BasicBlotter supplies one.
     */
    public short ptsData;
    /**
     * Layout type key into BlotterLayoutData; it is assigned only when the layout flag is true.
     */
    public int layoutData;
    /**
     * Null when no filter utility was given or the blotter reports filters unsupported; then no
     * filter label or combo is built.
     */
    private FilterUtility filter;
    private IBlotter blotter;

    private static final String FILTER_DIR =
	CustomFilterDialog.getFiltersDirectory();

    private boolean grouping = false;

    private boolean layout = false;

    private boolean qSearch = false;

    JComboBox filterListCombo;

    JComboBox groupBox;

    JComboBox layoutBox;

    MemoryComboBox quickSearchBox;

    StateButton quickSearchButton;

    JLabel filterLabel;

    JLabel sortLabel;

    JLabel qSearchLabel;

    // keep track of the last group chosen
    public String lastGroupName = "[None]";

    // keep track of the last filter used
    private String lastFilterName = "[None]";

    JLabel dropLabel;

    JLabel layoutLabel;

    private JLabel title;

    /**
     * Stays empty until the constructor reads the current layout, and is only read that way when
     * the layout flag is set.
     */
    private String lastLayoutName = "";

    private JPanel eastPanel;

    /**
     * Shared BlotterLayoutData instance, set only when the layout flag is true; every layout
     * method dereferences it, so they need that flag.
     */
    private BlotterLayoutData layouts;

    private static final String RIGHT_ARROW = ">>";

    private static final String LEFT_ARROW = "<<";

    public CustomTitlePanel(IBlotter blotter,
	    FilterUtility ptsView, short ptsData, boolean grouping,
	    boolean layout, boolean qSearch) {
	// The parameter is cleared before being stored, so an unsupported blotter ends up with filter
	// == null and none of the filter UI.
	if (blotter != null && !blotter.isFiltersSupported()) {
	    ptsView = null;
	}

	this.blotter = blotter;
	this.filter = ptsView;
	this.ptsData = ptsData;
	this.grouping = grouping;
	this.layout = layout;
	this.qSearch = qSearch;

	// Must run before createComponents, because building the layout combo calls updateLayoutModel,
	// which reads layouts and layoutData.
	if (layout) {
	    layouts = BlotterLayoutData.getInstance();
	    layoutData = getLayoutData();
	    lastLayoutName = layouts.getCurrentLayoutName(layoutData);
	}
	createComponents();
	// The combo is filled and set to "[None]" with the listener detached, so startup applies no
	// filter; the panel then registers itself as a filter listener.
	if (ptsView != null) {
	    populateFilterCombo();
	    filterListCombo.removeActionListener(this);
	    try {
		filterListCombo.setSelectedItem("[None]");
		ptsView.addFilterListener(this);
	    } finally {
		filterListCombo.addActionListener(this);
	    }
	}
    }

    public boolean containsLayout() {
	return layout;
    }

    public boolean containsGrouping() {
	return grouping;
    }

    public boolean containsQuickSearch() {
	return qSearch;
    }

    public String getTitle() {
	return title.getText();
    }

    public void filterAdded(String filterName, ICustomFilter filter) {
	// LEAVE EMPTY
    }

    public void filterRemoved(String filterName) {
	// LEAVE EMPTY
    }

    /**
     * Shows filterName in the combo without firing actionPerformed, so no filter is reapplied.
     * Names the filter utility does not know are shown as "[None]". lastFilterName is updated so
     * later pseudo-entry picks revert to this name.
     */
    public void setActiveFilter(String filterName) {
	if (!filter.containsFilter(filterName))
	    filterName = "[None]";

	// don't respond to low-level events
	filterListCombo.removeActionListener(this);
	try {
	    filterListCombo.setSelectedItem(filterName);
	} finally {
	    filterListCombo.addActionListener(this);
	}
	this.lastFilterName = filterName;
    }

    public void resetSearch() {
	quickSearchBox.setSelectedString("");
    }

    /**
     * The dialog runs first and the combo is rebuilt afterwards, so filters saved or deleted in
     * the dialog show up.
     */
    public void addEditFilter() {
	filter.showFilterDialog();
	populateFilterCombo();
    }

    /**
     * "[Customize...]" opens the filter editor instead of loading a filter by that name; any other
     * name, including "[None]", goes to loadAndApplyFilter when a filter utility exists.
     */
    public void applyCustomFilter(String filterName) {
	if ("[Customize...]".equals(filterName)) {
	    addEditFilter();
	} else if (filter != null) {
	    filter.loadAndApplyFilter(filterName);
	}

    }

    /**
     * Combines the client filters for ptsData with permanent names not already listed, sorts them
     * case-insensitively, then appends "[None]" and "[Customize...]" so they always sit at the
     * end. Example: client [b, A] and permanent [a2, b] log a warning for b and give [A, a2, b,
     * [None], [Customize...]].
     */
    private void populateFilterCombo() {
	filterListCombo.removeActionListener(this);
	try {
	    Vector filterList = filter.getFilterList(ptsData);
	    for (Iterator iter = filter.getPermanentFilterNames();
		iter.hasNext();) {
		String name = (String) iter.next();
		if (filterList.contains(name)) {
		    Log.warning(getClass().getName(), "populateFilterCombo",
			    "Over-riding client filter: " + name);
		} else {
		    filterList.add(name);
		}
	    }
	    Collections.sort(filterList, String.CASE_INSENSITIVE_ORDER);
	    filterList.addElement("[None]");
	    filterList.addElement("[Customize...]");
	    filterListCombo.setModel(new DefaultComboBoxModel(filterList));
	    // A new DefaultComboBoxModel starts with its first item selected; if lastFilterName is not
	    // in the new list, a non-editable combo keeps that default selection.
	    filterListCombo.setSelectedItem(lastFilterName);
	} finally {
	    filterListCombo.addActionListener(this);
	}

    }

    /**
     * Only title is always built; the other labels exist only when their controls were enabled,
     * hence the null checks.
     */
    public void setLabelColor(Color color) {
	if (dropLabel != null)
	    dropLabel.setForeground(color);
	if (layoutLabel != null)
	    layoutLabel.setForeground(color);
	if (sortLabel != null)
	    sortLabel.setForeground(color);
	if (qSearchLabel != null)
	    qSearchLabel.setForeground(color);
	if (filterLabel != null)
	    filterLabel.setForeground(color);
	title.setForeground(color);
    }

    public void setBackgroundColor(Color color) {
	setBackground(color);
	if (eastPanel != null)
	    eastPanel.setBackground(color);
	if (title != null)
	    title.setBackground(color);
    }

    /**
     * Rebuilds the sort list from SortGroupUtility and does nothing when grouping is off. The
     * pseudo-entries "[DELETE]" and "[Customize...]" are not remembered; the previous
     * lastGroupName is reselected instead. Any other name is selected and becomes the new
     * lastGroupName. Exceptions are logged, and the listener is always restored.
     */
    public void updateGroupModel(String lastGroupName) {

	if (groupBox == null)
	    return;

	Vector names = SortGroupUtility.getNames(ptsData);
	DefaultComboBoxModel model = new DefaultComboBoxModel(names);
	groupBox.removeActionListener(this);
	try {
	    if (model == null)
		return;
	    groupBox.setModel(model);
	    groupBox.updateUI();
	    if ("[DELETE]".equals(lastGroupName)
		    || "[Customize...]".equals(lastGroupName)) {
		groupBox.setSelectedItem(this.lastGroupName);
	    } else {
		groupBox.setSelectedItem(lastGroupName);
		this.lastGroupName = lastGroupName;
	    }
	} catch (Exception e) {
	    Log.error("CustomTitlePanel", "updateGroupModel", e);
	} finally {
	    groupBox.addActionListener(this);
	}

    }

    /**
     * Opens LayoutDialog with the current layout name and every layout except "DEFAULT LAYOUT". A
     * result of 0 restores the combo to lastLayoutName, 1 creates or replaces the layout named in
     * the dialog, and 2 deletes the layouts selected there; other results do nothing.
     */
    public void addEditLayout() {
	layoutBox.hidePopup();
	BlotterLayoutData addEditLayouts = BlotterLayoutData
		.getInstance();
	// The clone is a shallow copy, so removing "DEFAULT LAYOUT" below leaves the list returned by
	// BlotterLayoutData unchanged.
	ArrayList existingLayouts = (ArrayList) addEditLayouts.getLayoutNames(
		layoutData).clone();
	existingLayouts.remove("DEFAULT LAYOUT");
	String str = addEditLayouts.getCurrentLayoutName(layoutData);
	switch (LayoutDialog.showDialog(str, (String[])
		existingLayouts.toArray(new String[existingLayouts.size()]),
		LayoutDialog.Type.LAYOUTS)) {
	case 0:
	    updateLayoutModel(lastLayoutName);
	    break;
	case 1:
	    createReplaceLayout(layoutData, LayoutDialog.getLayoutName());
	    break;
	case 2:
	    deleteLayouts(str, LayoutDialog.getSelectedLayouts());
	default:
	    break;
	}

    }

    /**
     * Any case variant such as "default layout" is rewritten to exactly "DEFAULT LAYOUT", the
     * spelling this class compares against elsewhere.
     */
    private void createReplaceLayout(int layoutType, String layoutName) {
	if ("DEFAULT LAYOUT".equalsIgnoreCase(layoutName))
	    layoutName = "DEFAULT LAYOUT";
	BlotterLayoutData addEditLayouts = BlotterLayoutData
		.getInstance();
	addEditLayouts.createReplaceLayout(layoutType, layoutName);
	// Stored before the combo is rebuilt, so getCurrentLayout matches the new selection.
	this.lastLayoutName = layoutName;
	// update the blotter layout combo
	updateLayoutModel(layoutName);
    }

    /**
     * Copies the layout names into a new Vector, so sorting does not reorder the source list. The
     * names are sorted case-insensitively, "DEFAULT LAYOUT" is moved to the front and
     * "[Customize...]" is appended; for example [b, DEFAULT LAYOUT, a] becomes [DEFAULT LAYOUT, a,
     * b, [Customize...]]. The selection is made with the listener detached, so setLayout is not
     * re-triggered.
     */
    public void updateLayoutModel(String lastLayoutName) {
	Vector names = new Vector(layouts.getLayoutNames(layoutData));
	Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
	if (names.contains("DEFAULT LAYOUT")) {
	    names.remove("DEFAULT LAYOUT");
	    names.add(0, "DEFAULT LAYOUT");
	}
	names.add("[Customize...]");
	DefaultComboBoxModel model = new DefaultComboBoxModel(names);
	layoutBox.removeActionListener(this);
	try {
	    layoutBox.setModel(model);
	    layoutBox.updateUI();
	    layoutBox.setSelectedItem(lastLayoutName);
	} finally {
	    layoutBox.addActionListener(this);
	}
    }

    /**
     * Valid only for panels built with grouping; otherwise groupBox is null.
     */
    public String getSortName() {
	return (String) groupBox.getSelectedItem();
    }

    /**
     * With a right-aligned FlowLayout, the east controls appear left to right in the order they
     * are added: toggle, search, layout, filter, sort.
     */
    private void createComponents() {

	setLayout(new BorderLayout());
	eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, -2));

	// The toggle label is created only if a layout, sort or filter combo exists; a panel with
	// quick search alone gets none.
	if (layout || grouping || filter != null) {
	    dropLabel = new JLabel(RIGHT_ARROW);
	    dropLabel.addMouseListener(new MouseAdapter() {

		// A single click flips between ">>" (controls shown) and "<<" (controls hidden). Each
		// control is null-checked because only the enabled ones were built.
		public void mouseReleased(MouseEvent e) {
		    if (e.getClickCount() == 1) {
			boolean visible;
			if (dropLabel.getText().equals(RIGHT_ARROW)) {
			    visible = false;
			    dropLabel.setText(LEFT_ARROW);
			} else {
			    visible = true;
			    dropLabel.setText(RIGHT_ARROW);
			}
			if (filterLabel != null) {
			    filterLabel.setVisible(visible);
			}
			if (filterListCombo != null) {
			    filterListCombo.setVisible(visible);
			}
			if (sortLabel != null) {
			    sortLabel.setVisible(visible);
			}
			if (groupBox != null) {
			    groupBox.setVisible(visible);
			}
			if (layoutLabel != null) {
			    layoutLabel.setVisible(visible);
			}
			if (layoutBox != null) {
			    layoutBox.setVisible(visible);
			}
			if (qSearchLabel != null) {
			    qSearchLabel.setVisible(visible);
			}
			if (quickSearchBox != null) {
			    quickSearchBox.setVisible(visible);
			}
			if (quickSearchButton != null) {
			    quickSearchButton.setVisible(visible);
			}
		    }
		}
	    });
	    dropLabel.setForeground(Color.black);
	    eastPanel.add(dropLabel);
	}

	if (qSearch) {
	    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    panel.setOpaque(false);
	    qSearchLabel = new JLabel("Search: ");
	    qSearchLabel.setForeground(Color.black);
	    panel.add(qSearchLabel);
	    quickSearchBox = new MemoryComboBox(5, panel,
		    "Search for text in blotter. An empty search shows all rows.");
	    quickSearchBox.addActionListener(this);
	    // Each state pairs a label, icon and tooltip with a QuickSearch prototype built with empty
	    // text; actionPerformed calls newInstance on the current state's prototype with the typed
	    // text.
	    quickSearchButton = new StateButton(
		    "Right-click to change search type.",
		    new StateButton.State[] {
			new StateButton.State("Equals", "search.equals.gif",
				"Match text that equals the search value.",
				new QuickSearch.EQUALS_IGNORE_CASE("")),
			new StateButton.State("Contains", "search.contains.gif",
				"Match text that contains the search value.",
				new QuickSearch.CONTAINS("")),
			new StateButton.State("Starts With", "search.starts_with.gif",
				"Match text that starts with the search value.",
				new QuickSearch.STARTS_WITH("")),
			new StateButton.State("Ends With", "search.ends_with.gif",
				"Match text that ends with the search value.",
				new QuickSearch.ENDS_WITH("")), }, false, null);
	    panel.add(quickSearchButton);
	    quickSearchButton.addActionListener(this);
	    eastPanel.add(panel);
	}

	if (layout) {
	    layoutLabel = new JLabel("Layout: ");
	    layoutLabel.setForeground(Color.black);
	    eastPanel.add(layoutLabel);
	    layoutBox = ComboUtilities.createStandardCombo();
	    layoutBox.setName("Layout");

	    String selectedLayout = layouts
		    .getCurrentLayoutName(layoutData);

	    // The layout combo gets its action listener only here: updateLayoutModel's remove is a
	    // no-op on first use, and its finally block adds the listener.
	    updateLayoutModel(selectedLayout);
	    layoutBox.setToolTipText("Select, create or delete blotter layouts.");
	    eastPanel.add(layoutBox);
	}

	if (filter != null) {
	    filterLabel = new JLabel(" Filter: ");
	    filterLabel.setForeground(Color.black);
	    eastPanel.add(filterLabel);
	    filterListCombo = ComboUtilities.createStandardCombo();
	    filterListCombo.setName("Filter ComboBox");
	    filterListCombo.setName("Filter");
	    // start with an empty list; it is filled by populateFilterCombo
	    filterListCombo.setModel(new DefaultComboBoxModel());
	    // populateFilterCombo later detaches and re-adds this listener around each rebuild.
	    filterListCombo.addActionListener(this);
	    filterListCombo
		    .setToolTipText("Filter the rows of the blotter.");
	    eastPanel.add(filterListCombo);
	}

	if (grouping) {
	    sortLabel = new JLabel(" Sort: ");
	    sortLabel.setForeground(Color.black);
	    eastPanel.add(sortLabel);
	    // create the combobox component
	    groupBox = ComboUtilities.createStandardCombo();
	    groupBox.setName("Sort");
	    // fill the combo list with sort table menu items
	    Vector names = SortGroupUtility
		    .getNames(ptsData);
	    DefaultComboBoxModel model = new DefaultComboBoxModel(names);
	    groupBox.setModel(model);
	    // The initial "[None]" matches lastGroupName's starting value and is set before the
	    // listener is attached, so it does not call setGroup.
	    groupBox.setSelectedItem("[None]");
	    groupBox.addActionListener(this);
	    groupBox.setToolTipText("Sort and group the rows of the blotter.");
	    // add the combobox to the east panel
	    eastPanel.add(groupBox);
	}

	add("East", eastPanel);

	title = new JLabel("");
	add("West", title);
    }

    public void setTitle(String str) {
	title.setText(str);
    }

    /**
     * For each name, removal listeners are notified first, then the .class and .java files are
     * deleted. Their path is built from the filter folder, the data type's subfolder and "filter"
     * plus the name with spaces turned to underscores, so "my filter" ends in
     * "filtermy_filter.java". The combo is rebuilt afterwards.
     */
    private void removeFilters(ArrayList filtersToRemove) {
	String folderPath = FILTER_DIR + File.separator
		+ CustomFilterDialog.getSubFolder(ptsData)
		+ File.separator;

	for (int i = 0; i < filtersToRemove.size(); i++) {

	    String filterName = (String) filtersToRemove.get(i);
	    filter.fireFilterRemoved(filterName);

	    String pathName = folderPath + CustomFilterDialog.getSubFolder(ptsData)
		    + "filter" + filterName.replace(' ', '_');

	    File classFile = new File(pathName + ".class");
	    File javaFile = new File(pathName + ".java");

	    if (classFile != null) {
		classFile.delete();
	    }
	    if (javaFile != null) {
		javaFile.delete();
	    }
	}
	populateFilterCombo();
    }

    /**
     * Each event source is tested separately; one event matches at most one branch.
     */
    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();

	if (source == quickSearchBox || source == quickSearchButton) {
	    // create the quick search object and set it in the blotter
	    String text = quickSearchBox.getSelectedString();
	    // Empty text is sent to the blotter as null; otherwise the button's current state picks
	    // the match type.
	    QuickSearch search = text.length() == 0 ? null
		    : ((QuickSearch) quickSearchButton.getState()).newInstance(text);
	    blotter.quickSearch(search);
	}

	if (source == filterListCombo) {
	    String filterName = (String) filterListCombo.getSelectedItem();
	    // Pseudo-entries are never remembered as the active filter; the combo is put back on
	    // lastFilterName.
	    if (!"[Customize...]".equals(filterName)
		    && !"[DELETE]".equals(filterName)) {
		lastFilterName = filterName;
	    } else {
		filterListCombo.setSelectedItem(lastFilterName);
		filterListCombo.hidePopup();
	    }

	    filterListCombo.hidePopup();
	    // With no client filters an error is shown. Otherwise the chosen filters are removed; if
	    // the active one was among them, filterName becomes "[None]" so the call below clears
	    // filtering, else nothing is reapplied.
	    if ("[DELETE]".equals(filterName)) {
		Vector vec = filter.getFilterList(ptsData);
		if (vec.size() == 0) {
		    JOptionPane.showMessageDialog(MainPTSFrame.getInstance(),
			    "No Filters To Delete", "Error",
			    JOptionPane.ERROR_MESSAGE);
		    return;
		} else {
		    ArrayList selValues = MultiSelectDialog.showDialog(
			    MainPTSFrame.getInstance(),
			    "Select Filters To Remove", vec);
		    removeFilters(selValues);
		    if (selValues.contains(lastFilterName))
			filterName = "[None]";
		    else
			return;
		}
		// the current filter has been deleted, so clear the filter
	    }
	    // Reached with a real filter name, "[None]", or "[Customize...]", which opens the filter
	    // editor.
	    applyCustomFilter(filterName);
	}

	// handle grouping and sorting
	if (source == groupBox) {
	    String groupName = (String) groupBox.getSelectedItem();
	    setGroup(groupName);
	}

	// handle layout selection and creation
	if (source == layoutBox) {
	    String layoutName = (String) layoutBox.getSelectedItem();

	    // create/edit a layout
	    if ("[Customize...]".equals(layoutName)) {
		addEditLayout();
	    }
	    // bring up the layout deletion dialog
	    else if ("[DELETE]".equals(layoutName)) {
		layoutBox.hidePopup();
		BlotterLayoutData deleteLayout = layouts;
		ArrayList existingLayouts = deleteLayout.getLayoutNames(layoutData);
		if (existingLayouts.size() == 1) {
		    JOptionPane.showMessageDialog(MainPTSFrame.getInstance(),
			    "No Layouts To Delete", "Error",
			    JOptionPane.ERROR_MESSAGE);
		    updateLayoutModel("DEFAULT LAYOUT");
		    return;
		} else {
		    existingLayouts = (ArrayList) existingLayouts.clone();
		    existingLayouts.remove("DEFAULT LAYOUT");
		    ArrayList selectedValues = MultiSelectDialog.showDialog(
			    MainPTSFrame.getInstance(),
			    "Select Layouts To Delete", existingLayouts);
		    removeLayouts(selectedValues);
		    if (selectedValues.contains(lastLayoutName)) {
			this.lastLayoutName = "DEFAULT LAYOUT";
			deleteLayout.setCurrentLayoutName(layoutData,
				"DEFAULT LAYOUT");
			setBlotterLayout();
		    }
		    updateLayoutModel(lastLayoutName);
		}
	    }

	    // make the chosen layout the current layout
	    else {
		// Calls this class's setLayout(String), not Container.setLayout(LayoutManager).
		this.setLayout(layoutName);
	    }
	}
    }

    /**
     * For pseudo-entries, the previous selection is restored and the popup is hidden on a later
     * event, but groupTableModel still receives the chosen name. If grouping throws anything, the
     * user is asked whether to delete that sort option; answering no resets the combo and the
     * grouping to "[None]".
     */
    public void setGroup(String groupName) {
	if (!"[Customize...]".equals(groupName)
		&& !"[DELETE]".equals(groupName)) {
	    this.lastGroupName = groupName;
	} else {
	    groupBox.setSelectedItem(this.lastGroupName);
	    // Since the component is in the process of firing the event, postpone
	    // a low-priority event to hide the popup.
	    EventQueue.invokeLater(new Runnable() {
		public void run() {
		    groupBox.hidePopup();
		}
	    });
	}
	try {
	    SortGroupUtility.groupTableModel(groupName, ptsData);
	    groupBox.setSelectedItem(this.lastGroupName);
	} catch (Throwable t) {
	    if (JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(),
		    "The selected sort option is no longer applicable.\nWould you like to remove it?",
		    "Sort Table", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
		SortGroupUtility.deleteGroup(groupName, ptsData);
	    } else {
		groupBox.setSelectedItem("[None]");
		groupBox.hidePopup();
		SortGroupUtility.groupTableModel("[None]", ptsData);
	    }
	}
    }

    /**
     * Acts only when lastFilterName is among the removed names. It stops filtering, then refreshes
     * the title of the blotter shown for this data type, if one is shown.
     */
    public void completeFilterRemoval(String[] filterNames) {
	// check to see if the selected filter in the panel has been deleted.
	if (Arrays.asList(filterNames).contains(lastFilterName)) {
	    // stop filtering
	    filter.stopFiltering();
	    // find if the table is displayed and set the title
	    IBlotter blotter = MainPTSFrame.getInstance().getBlotter(ptsData);
	    if (blotter != null)
		blotter.setTitle(false);
	}
    }

    // takes a list of layouts names and deletes the layout in the
    // BlotterLayoutData object
    private void removeLayouts(ArrayList layouts) {
	for (int i = 0; i < layouts.size(); i++) {
	    String layoutName = (String) layouts.get(i);
	    // this.layouts is the shared BlotterLayoutData field; the parameter of the same name
	    // shadows it.
	    this.layouts.removeLayout(layoutData, layoutName);
	}
    }

    // deletes the given layouts and falls back to the default layout if the
    // current one was among them
    private void deleteLayouts(String oldLayoutName, String[] newLayouts) {
	boolean currentDeleted = false;
	for (int i = 0; i < newLayouts.length; i++) {
	    String layoutName = newLayouts[i];
	    layouts.removeLayout(layoutData, layoutName);
	    // Compared case-insensitively with the layout that was current when the dialog opened.
	    if (oldLayoutName.equalsIgnoreCase(newLayouts[i]))
		currentDeleted = true;
	}

	if (currentDeleted) {
	    this.lastLayoutName = "DEFAULT LAYOUT";
	    layouts.setCurrentLayoutName(layoutData, "DEFAULT LAYOUT");
	    setBlotterLayout();
	}
	updateLayoutModel(lastLayoutName);
    }

    /**
     * A BasicBlotter supplies its own layout type. Otherwise ptsData is mapped through a fixed
     * table, so 8 gives 3; unlisted values are logged and give -1.
     */
    private int getLayoutData() {
	if (blotter instanceof BasicBlotter) {
	    return ((BasicBlotter) blotter).getBlotterLayoutType();
	}
	switch (ptsData) {
	case 1:
	    return 1;
	case 2:
	    return 9;
	case 5:
	    return 6;
	case 8:
	    return 3;
	case 9:
	    return 5;
	case 13:
	    return 0;
	case 14:
	    return 7;
	}
	Log.error("CustomTitlePanel", "getLayoutData", "Unknown datatype: "
		+ ptsData);
	return -1;
    }

    /**
     * Prefers the panel's own blotter when it implements IBlotterLayout. Otherwise data type 5
     * uses the frame's order blotter, and other types cast the frame's blotter; a failed cast or a
     * null blotter throws, and that is logged.
     */
    public void setBlotterLayout() {
	if (blotter instanceof IBlotterLayout) {
	    ((IBlotterLayout) blotter).setBlotterLayout();
	    return;
	}
	switch (ptsData) {
	case 5:
	    MainPTSFrame.getInstance().getOrderBlotter().setBlotterLayout();
	    break;
	default:
	    try {
		((IBlotterLayout) MainPTSFrame.getInstance().getBlotter(ptsData)).setBlotterLayout();
	    } catch (Exception e) {
		Log.error("CustomTitlePanel", "setBlotterLayout",
			"Unknown datatype: " + ptsData);
	    }
	    break;
	}
    }

    /**
     * These getters return the remembered names, not the combo contents, so pseudo-entries never
     * appear.
     */
    public String getCurrentLayout() {
	return lastLayoutName;
    }

    public String getCurrentFilter() {
	return lastFilterName;
    }

    public String getCurrentSort() {
	return lastGroupName;
    }

    /**
     * The steps run in order: remember the name, make it current in the shared layout data, apply
     * it to the blotter, then select it in the combo.
     */
    public void setLayout(String newLayoutName) {
	this.lastLayoutName = newLayoutName;
	// set the current layout object name to the name chosen in
	// the combobox
	layouts.setCurrentLayoutName(layoutData, newLayoutName);
	// set this layout for the blotter
	setBlotterLayout();
	// set the current selected item to the layout just selected
	layoutBox.setSelectedItem(newLayoutName);
    }
}
