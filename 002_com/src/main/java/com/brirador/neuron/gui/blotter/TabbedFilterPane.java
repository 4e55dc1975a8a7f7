/*
 * Wraps a blotter's central component in a Swing tabbed pane where each tab stands for a named
 * filter. Selecting a tab loads and applies that filter, then applies the filter's stored sort
 * group and layout. Two inverse maps keep each tab title and its filter name in step. The methods
 * that add, rename, hide or remove tabs update the maps and the pane together, with this pane's
 * change listener detached so that these selection changes don't reapply filters. The one center
 * component moves onto whichever tab is selected, or straight into the panel when no tabs remain.
 * Tab titles are edited in place by swapping a text field in as the tab component. Without a
 * blotter manager, tab changes go through the shared filter config manager; with one, they go
 * through its blotter filter manager.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.main.PTSManager;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.filter.BasicFilter;
import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.filter.FilterTabBean;
import com.brirador.neuron.gui.EditTabPropertiesGUI;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.prefs.FlashManager;
import com.brirador.neuron.gui.prefs.TabFlasher;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.IFilterListener;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.EventUtilities;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.jidesoft.swing.TabEditingEvent;
import com.aldavio.config.GUIConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the blotter's filter utility for removed filters and to the tabbed pane for selection
 * changes.
 */
public class TabbedFilterPane implements IFilterListener, ChangeListener {

	/**
	 * These three singletons are static, so every pane instance shares them; the settings and the
	 * resource bundle use the same "blotter.filtertabs" key.
	 */
	private static FilterConfigManager filterManager = FilterConfigManager.getInstance();
	private static ComponentSettings settings = ComponentSettings.getInstance("blotter.filtertabs");
	private static ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("blotter.filtertabs");
	/**
	 * Title of the tab bound to the "[None]" filter. It is set in addShowAllTab and changed
	 * whenever that tab is renamed. It picks that tab's tooltip and disables the edit-filter menu
	 * item for it.
	 */
	private String showAllTab;
	private static final String SHOW_ALL_TOOLTIP =resourceBundleUtility .getToolTip("show_all_tab");
	/**
	 * Contains the placeholder "XXX", which addTab replaces with the tab's filter name.
	 */
	private static final String TAB_TOOLTIP = resourceBundleUtility.getToolTip("arbitrary_tab");
	private static final String HIDE_TAB_TEXT = resourceBundleUtility.getName("menu.hide");
	private static final String EDIT_TAB_TEXT = resourceBundleUtility.getName("menu.edit_tab");
	private static final String RENAME_TAB_TEXT = resourceBundleUtility.getName("menu.rename");
	private static final FlashManager flasher = FlashManager.getInstance();
	/**
	 * Inverse of filtersToTabs; the methods here that change one map also change the other. With
	 * duplicate titles, a later put replaces the earlier filter for that title.
	 */
	private final Map<String,String> tabsToFilters = new HashMap<String,String>();
	private final Map<String,String> filtersToTabs = new HashMap<String,String>();

	private FilterUtility filter;
	private JPanel panel;
	/**
	 * Tabs start at the bottom; setTabLayout or the placement menu items move them later.
	 */
	private JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
	private JComponent centerComponent;
	private BasicBlotter blotter;
	private JPopupMenu popup;
	private JRadioButtonMenuItem top;
	private JRadioButtonMenuItem left;
	private JRadioButtonMenuItem bottom;
	private JRadioButtonMenuItem right;

	/**
	 * Read from the GUI configuration key "<blotter bundle key>.showAllTab" and used once by
	 * addShowAllTab.
	 */
	private boolean addShowAllTab;
	
	
	/**
	 * Inline title editor, placed as the tab component of the tab being renamed.
	 */
	private final JTextField editor = new JTextField ();
	private ConfigurableTabEditingValidator configurableTabEditingValidator;
	private TabRenameListener tabRenameListener;
	private FocusListener focusListener;
	/**
	 * Index of the tab being edited, or -1 when no edit is in progress; renameTabTitle and
	 * cancelEditing do nothing while it is -1.
	 */
	private int tab_editing_index = -1;
	/**
	 * Title length and editor size taken when editing starts; the editor keeps that size until the
	 * typed text grows longer than the original title.
	 */
	private int lengthOfEditorText = -1;
	private Dimension editorDimension;
	/**
	 * Tab component that the editor displaced; it is put back on cancel and may be null when the
	 * tab shows a plain title.
	 */
	private Component tabComponent = null;	
	public static final String FILTER_TABS_ORDER="FILTER_TABS_ORDER"; 
	
	/**
	 * Editing is set up before the support check. When filters or filter tabs are unsupported,
	 * panel stays null and getPanel returns the center component alone.
	 */
	public TabbedFilterPane(BasicBlotter blotter, JComponent centerComp){
		configurableTabEditingValidator= new ConfigurableTabEditingValidator(this);
		this.blotter = blotter;
		this.filter = blotter.getFilter();
		tabbedPane.putClientProperty ("jgoodies.noContentBorder", Boolean.TRUE);
		initiateTabbedPaneEditing ();
		
		centerComponent = centerComp;
		addShowAllTab = GUIConfiguration.isEnabled(blotter.getResourceBundleKey()+".showAllTab");
		
		// Early return: no panel, popup menu or tabs are built, so the radio items and the panel
		// stay null and later methods check for that.
		if (!blotter.isFiltersSupported() || !blotter.isFilterTabsSupported()) return;
		
		panel = new JPanel(new BorderLayout());
		panel.setBackground(TableColorChooser.TOOLBAR_BACKGROUND);//center panel
		panel.add(centerComp,BorderLayout.CENTER);
	    createPopupMenu();
	    // The show-all tab is added before the filter tabs; createTab appends at the end, so a
	    // show-all tab added here takes index 0.
	    addShowAllTab();
		// With no blotter manager, the tabs come from the config manager for the blotter's data
		// type, and the pane is then handed to that manager. Otherwise they come from the blotter
		// manager's filter map.
		if (blotter.getBlotterManager() == null) {
			addTabs(filterManager.getFilters(blotter.getPTSDataType()));
			filterManager.initializeTabPane(blotter.getPTSDataType(),this);
		}else{
			addTabs(blotter.getBlotterManager().getBlotterFilterManager().getFilterMap());
		} 
		
		addChangeListener();

		// Registers for filterRemoved callbacks from the blotter's filter utility.
		filter.addFilterListener(this);
	}
	
	/**
	 * Wires the editor's focus and key listeners, and binds Enter on the focused tabbed pane to
	 * startEditing through the "start-editing" action.
	 */
	private void initiateTabbedPaneEditing () {
				
		KeyListener keyListener;
		
		
		this.tabRenameListener = new TabRenameListener(this.blotter.getPTSDataType());
		
		this.editor.setBorder (BorderFactory.createEmptyBorder ());
		
		// Losing focus commits the edit, so clicking away renames just as Enter does.
		this.focusListener = new FocusAdapter() {
			public void focusLost (FocusEvent e) {
				renameTabTitle ();
			}
		};
		
		this.editor.addFocusListener (this.focusListener);
		keyListener = new KeyAdapter() {
			public void keyPressed (KeyEvent e) {
				if (e.getKeyCode () == KeyEvent.VK_ENTER) {
					// we don't want to listen to focus lost when focus listener is
					// about to gain the focus again
					editor.removeFocusListener (focusListener);
					
					// renameTabTitle ends in cancelEditing, which moves focus back to the pane;
					// with the focus listener detached, that focus loss can't start a second
					// rename.
					renameTabTitle ();
					// add the lister back
					editor.addFocusListener (focusListener);
				}
				else if (e.getKeyCode () == KeyEvent.VK_ESCAPE) {
					// Escape restores the original tab component without renaming.
					cancelEditing ();
				}
				else {
					// Let the editor grow only once the text is longer than the original title
					editor.setPreferredSize(editor.getText().length()> lengthOfEditorText ? null : editorDimension);
					// Relays out the tab strip so the changed editor width shows at once.
					tabbedPane.revalidate();
				}
			}
		};

		this.editor.addKeyListener (keyListener);
		
		// instruct the TabbedPane to start editing on Enter key.
		tabbedPane.getInputMap (JComponent.WHEN_FOCUSED).put (
			KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0), "start-editing");
			
		tabbedPane.getActionMap ().put ("start-editing", new AbstractAction () {
			private static final long serialVersionUID = 1L;

			public void actionPerformed (ActionEvent e) {
				startEditing ();
			}
		});
	}
	
	/**
	 * Edits the selected tab, so callers must select the tab first, as the rename menu item does.
	 * The validator can veto the edit, which resets the index to -1. The captured length and size
	 * are read after setText, so they match the original title.
	 */
	private void startEditing () {
				
	 	this.tab_editing_index = this.tabbedPane.getSelectedIndex ();
		
		
		if  (!this.configurableTabEditingValidator.shouldStartEdit (this.tab_editing_index,null)) {
			this.tab_editing_index = -1;
			return;
		}
		
		// change the component instead of the label  
		this.tabComponent = this.tabbedPane.getTabComponentAt (this.tab_editing_index);
		// Keeps the current tab component so cancelEditing can restore it after the editor takes
		// its place.
		this.tabbedPane.setTabComponentAt (this.tab_editing_index, this.editor);
		
		this.editor.setVisible (true);
		this.editor.setText (this.tabbedPane.getTitleAt (this.tab_editing_index));
		this.editor.selectAll ();
		this.editor.requestFocusInWindow ();	
		
		this.lengthOfEditorText = this.editor.getText ().length (); 
		this.editorDimension = this.editor.getPreferredSize ();
		// The minimum size stops the layout from shrinking the field below the original title's
		// width.
		this.editor.setMinimumSize (this.editorDimension);	
		
	}
	
	/**
	 * Ends an edit without renaming and resets all editing state. Clearing the preferred size
	 * makes the next edit measure its own title afresh.
	 */
	private void  cancelEditing () {
		 
		if (this.tab_editing_index >= 0) { // we were editing the tab
			// put the component back
			this.tabbedPane.setTabComponentAt (this.tab_editing_index, this.tabComponent);
			this.editor.setVisible (false); 
			this.tab_editing_index = -1;
			this.lengthOfEditorText = -1;
			this.tabComponent = null;
			// Without this, the next edit would start with the previous edit's size.
			this.editor.setPreferredSize (null); 
			this.tabbedPane.requestFocusInWindow ();
		}
	}	
	
	/**
	 * Commits the trimmed editor text when the validator accepts it, by handing a TabEditingEvent
	 * to the rename listener; this method does not set the title itself. Rejected text goes to the
	 * validator's alert. In both cases editing then ends.
	 */
	private void renameTabTitle () {
		
		String newTitle;
		String oldTitle;
		
		// Focus listener which listens to  focus lost behaviour 
		// would have already renamed the title.
		if (this.tab_editing_index < 0) return;
		
		newTitle = this.editor.getText ().trim (); 
		
		
		if  (this.configurableTabEditingValidator.isValid (this.tab_editing_index,newTitle)) {
			oldTitle = this.tabbedPane.getTitleAt (this.tab_editing_index);	
			
			
			// Source is this pane, id 0, plus the edited tab's index, its current title and the
			// new title.
			TabEditingEvent localTabEditingEvent = new TabEditingEvent (this,
							0,
							this.tab_editing_index,
							oldTitle,
							newTitle);
			
			this.tabRenameListener.editingStopped (localTabEditingEvent);			
		}
		else {
			this.configurableTabEditingValidator.alertIfInvalid (this.tab_editing_index, newTitle);
		}
		
		// Runs after a successful commit as well, putting the original tab component back in place
		// of the editor.
		cancelEditing ();
	}
	

	
    

    
	/**
	 * Shows the appropriate component depending whether we are showing any filter tabs
	 */
	private void updateVisibleComponent(){
		try{
			// A component can have only one parent, so the center is first swapped out of whatever
			// tab holds it. Example: the center sits on tab 2 and tab 0 gets selected: tab 2 gets
			// a placeholder, then tab 0 receives the center.
			int index = tabbedPane.indexOfComponent(centerComponent);
			if (index!=-1){
				tabbedPane.setComponentAt(index,LayoutUtilities.createNullComponent());
			}
			if (tabbedPane.getTabCount()==0 ){
				// With no tabs left, the pane is dropped and the center component fills the panel
				// on its own.
				panel.remove(tabbedPane);
				panel.add(centerComponent, BorderLayout.CENTER);
			}else{
				int selected = tabbedPane.getSelectedIndex();
				if (selected == -1){
					// Uses the listener-free setSelectedIndex, so this automatic selection doesn't
					// apply tab 0's filter.
					setSelectedIndex(0);
					selected=0;
				}
				// Placing the center in a tab also detaches it from the panel if it had been put
				// there directly.
				tabbedPane.setComponentAt(selected,centerComponent);
				panel.add(tabbedPane, BorderLayout.CENTER);
			}
			panel.validate();
			panel.repaint();
			
		}catch (Exception e) {
			// Any failure is logged and the layout is left as it was.
			Log.logException(5, e);
		}

	}

	/**
	 * Sets the tab layout of the entire blotter.
	 * @param layout The overall tab layout (Top, Bottom, Left, or Right)
	 */
	public void setTabLayout(int layout) {
		try {
			tabbedPane.setTabPlacement(layout);
			// Keeps the popup's radio items in step with the placement. They are null when the
			// constructor returned early, hence the checks. Any value other than LEFT, BOTTOM or
			// TOP selects the right item.
			if (layout == JTabbedPane.LEFT) {
				if (left!=null){
					left.setSelected(true);
				}
				
			} else if (layout == JTabbedPane.BOTTOM) {
				if (bottom!=null){
					bottom.setSelected(true);
				}
			} else if (layout == JTabbedPane.TOP) {
				if (top!=null){
					top.setSelected(true);
				}
				
			} else {
				if (right!= null){
					right.setSelected(true);
				}
				
			}
			// panel is null for blotters without filter tabs, yet the tab placement is still
			// stored on the pane.
			if (panel!=null){
				panel.validate();
				panel.repaint();
			}
		} catch (Exception e) {
			Log.logException(4, e);
		}
	}

	
	/**
	* @return names of tabs as a list
	*/
	public List<String> getTabOrder() {
		// Titles in display order, the show-all tab included.
		List<String> tabsList=new ArrayList<String>();
		for (int i=0;i<tabbedPane.getTabCount();i++){
			tabsList.add(tabbedPane.getTitleAt(i));
		}
		return tabsList;
	}

	/**
	* @return order of filters corresponding to order of tabs 
	*/	
	public List<String> getFilterOrder(){
		List<String> filterList=new ArrayList<String>();
		for (int i=0;i<tabbedPane.getTabCount();i++){
			String tabName=tabbedPane.getTitleAt(i);
			// A title missing from the map is logged and skipped, so the result can be shorter
			// than the tab count.
			String filterName = tabToFilter(tabName) ;
			if (filterName!=null){
				filterList.add(filterName);
			}else{
				Log.error(this.getClass().getName(), "getFilterOrder", 
					String.format("Couldn't find filter name associated with tab name :%s for " +
							"blotter instance : %s", tabName, blotter.getDisplayName()));
			}
		}
		return filterList;
	}

	
	/**************************************************************************************************************
	*    Tab Properties Management
	**************************************************************************************************************/	
	
	/**
	* Applies list of filters named in filterList to the current blotter. 
	* Filters which don't appear in the list, or have no tab name, get no tab.
	* @param filterList list of filter names
	*/	
	public void setTabsOrder(List<String> filterList){
		// A null list leaves the blotter with no tabs at all, not even a show-all tab.
		clearCurrentTabs();/*clear the current tabs*/
		if(filterList !=null ){
			for ( String filterName: filterList){
				// Looks up the shared config manager for the data type, even for blotters that
				// have a blotter manager.
				BasicFilter basicFilter=filterManager.getFilters(blotter.getPTSDataType()).get(filterName);
				if(basicFilter !=null && basicFilter.getTabName()!=null){
					FilterTabBean filterTabBean = new FilterTabBean(filterName,basicFilter.getTabName());
					filterTabBean.setFontColor(basicFilter.getFontColor());
					filterTabBean.setTabColor(basicFilter.getTabColor());
					filterTabBean.setTabLayout(basicFilter.getTabLayout());
					filterTabBean.setTabSort(basicFilter.getTabSort());
					// Tabs are appended in list order, so the list decides the tab order. addTab
					// still drops filters the blotter's filter utility doesn't contain.
					addTab(filterTabBean);
				}else{
					Log.notice(this.getClass().getName(), "setTabsOrder", String.format("Couldn't find tab name " +  
						"associated with filter: %s for the blotter Name: %s", filterName,blotter.getBlotterName()));
				}
			}
		}
	}

	/**
	 * The maps are emptied first. Removal runs from the last index down so that the remaining
	 * indices stay valid. Each removal reruns updateVisibleComponent, so the center ends up
	 * directly in the panel once the count reaches 0.
	 */
	private void clearCurrentTabs(){
		//clear the map.
		filtersToTabs.clear();
		tabsToFilters.clear();
		int tabCount= tabbedPane.getTabCount();
		for(int i=tabCount;i>0;--i){
			removeTabAt(i-1);/*remove all the tab*/

		}
	}
	
	
	/**
	* Applies the list of tab names, looking up each tab's filter by its tab name.
	* When several filters share a tab name, only one of them is kept for that tab.
	*/
	public void setTabs(List<String> tabNames, boolean saveToDB){
		clearCurrentTabs();
		Map<String, BasicFilter> filterNameToPropertiesMap = filterManager.getFilters(blotter.getPTSDataType());
		Map<String, BasicFilter> tabNameToPropertiesMap = new HashMap<String, BasicFilter>();
		BasicFilter filter;
		Iterator<Map.Entry<String, BasicFilter>> iterator =  filterNameToPropertiesMap.entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry<String, BasicFilter> entry = iterator.next();
			filter = entry.getValue();
			if(filter !=null && filter.getTabName()!=null){
				// If several filters share a tab name, each put overwrites the last, so the
				// HashMap's iteration order decides which filter keeps the tab.
				tabNameToPropertiesMap.put(filter.getTabName(), entry.getValue());
			}
		}
		// Names with no matching filter are skipped without logging.
		for(String tabName :tabNames){
			BasicFilter basicFilter=tabNameToPropertiesMap.get(tabName);
			if(basicFilter !=null){
				FilterTabBean filterTabBean = new FilterTabBean(basicFilter.getName(),basicFilter.getTabName());
				filterTabBean.setFontColor(basicFilter.getFontColor());
				filterTabBean.setTabColor(basicFilter.getTabColor());
				filterTabBean.setTabLayout(basicFilter.getTabLayout());
				filterTabBean.setTabSort(basicFilter.getTabSort());
				addTab(filterTabBean);
			}
		}
	}
	

	/**
	 * Groups the four placement items so only one shows as selected.
	 */
	private ButtonGroup group = new ButtonGroup();
	/**
	 * Each of these holds the right-clicked tab's title while the popup is open. A null value
	 * disables the matching menu item.
	 */
	private String editFilterTabName;
	private String editTabName;
	private String hideTabName;
	private String renameTabName;
	private MouseEvent event;
	
	/**
	 * Adds the item to the popup, so popup must already exist. Without a blotter manager, the
	 * placement goes to the config manager; otherwise it applies to this pane through
	 * setTabLayout.
	 */
	private JRadioButtonMenuItem createPlacementMenuItem(String textKey, final int orientation){
		JRadioButtonMenuItem item = settings.createRadioButtonMenuItem(textKey,false,group, null);
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (blotter.getBlotterManager() == null) { //PTS Tabbed Display
					filterManager.setTabPlacement(orientation);
				}else{//multiple blotter instance Tabbed Display
					setTabLayout(orientation);
				}
			}
		});
		popup.add(item);
		return item;
	}
	
	/**
	 * Configures the right-click menu on the tabbed pane.
	 */
	private void createPopupMenu(){
		popup = new JPopupMenu();
		// Opens the filter dialog for the filter mapped to the right-clicked tab.
		final JMenuItem editFilter = settings.createMenuItem("edit");
		editFilter.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String filterName=tabToFilter(editFilterTabName);
				blotter.getFilter().updateAndShowFilterDialog(filterName);
			}
		});
		popup.add(editFilter);
		JMenuItem order = settings.createMenuItem("order");
		order.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Opens the filter utility's reorder dialog.
				filter.showReorderDialog();
			}
		});
		popup.add(order);
		
		final JMenuItem editTab = settings.createMenuItem("edit_tab");
		editTab.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (editTabName != null){
					// Opens the tab-properties dialog for the right-clicked tab's filter, owned by
					// the main frame.
					new EditTabPropertiesGUI (blotter, tabToFilter(editTabName), PTSManager.getMainFrame()).show();
				}
			}
		});
		popup.add(editTab);
		
		final JMenuItem hideTab = settings.createMenuItem("hide");
		hideTab.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (hideTabName != null){
					hideTab(hideTabName);
				}
			}
		});
		popup.add(hideTab);
		
		final JMenuItem rename = settings.createMenuItem("rename");
		rename.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (renameTabName != null){
					// startEditing works on the selected tab, so the tab is selected first. This
					// goes straight to the pane with the change listener attached, so that tab's
					// filter is applied too.
					tabbedPane.setSelectedIndex(tabbedPane.indexOfTab (renameTabName));
					startEditing ();
				}
			}
		});
		popup.add(rename);

		popup.addSeparator();
		// The placement items follow the separator in the order right, left, top, bottom.
		right=createPlacementMenuItem("display_right",JTabbedPane.RIGHT);
		left=createPlacementMenuItem("display_left",JTabbedPane.LEFT);
		top=createPlacementMenuItem("display_top",JTabbedPane.TOP);
		bottom=createPlacementMenuItem("display_bottom",JTabbedPane.BOTTOM);
		
		tabbedPane.addMouseListener(new java.awt.event.MouseAdapter() {
			// Tab index of the last plain press on the strip; a press that misses every tab resets
			// it to -1.
			private int lastTabClicked=-1;
			public void mousePressed(MouseEvent e) {
				// The popup trigger is checked on both press and release because platforms raise
				// it on different events.
				if (maybeShowPopup(e))
					return;
				int tab = getClickedTab(e);
				// clicking the same tab again re-applies its filter
				if (tab != -1 && lastTabClicked==tab){
					stateChanged(new ChangeEvent(tabbedPane));
				}else{
					lastTabClicked=tab;
				}
			}

			public void mouseReleased(MouseEvent e){
				maybeShowPopup(e);
			}
			
			
			// A double click inside the selected tab's bounds starts editing. Any other click
			// commits a pending edit, which does nothing when none is in progress.
			public void mouseClicked (MouseEvent evt) {
				Rectangle rec = tabbedPane.getUI ().getTabBounds (tabbedPane,tabbedPane.getSelectedIndex ());					
				// check if double click on tab
				if (rec == null || !rec.contains (evt.getPoint ()) || evt.getClickCount () != 2) {
					renameTabTitle ();
				}
				else {
					startEditing ();
				}
			}
			
			

			private int getClickedTab(MouseEvent e){
				// Returns -1 when the point lies on no tab.
				return tabbedPane.getUI().tabForCoordinate(tabbedPane, e.getX(),e.getY());
			}
			
			// Returns false for events that aren't popup triggers so the caller goes on with
			// normal press handling. It returns true once the popup is shown.
			private boolean maybeShowPopup(MouseEvent e){
				if (!e.isPopupTrigger()) return false;
				try{
					int i = getClickedTab(e);
					// A click off every tab gives index -1, getTitleAt throws, and the catch
					// leaves all names null, so the popup shows with its tab items disabled.
					editFilterTabName = hideTabName = editTabName = renameTabName = tabbedPane.getTitleAt(i);
					event = e;
					
					// The show-all tab and permanent filters can't have their filter edited, but
					// they can still be hidden, renamed or have their tab properties edited.
					if (editFilterTabName.equals(showAllTab)){
						editFilterTabName = null;
					}else if (filter.isPermanentFilter(tabToFilter(editFilterTabName))){
						editFilterTabName = null;
					}					
				}catch (Throwable t){
					editFilterTabName = hideTabName = editTabName = renameTabName = null;
					event = null;
				}
				
				editFilter.setEnabled(editFilterTabName != null);
				hideTab.setEnabled(hideTabName != null);
				// Appends the tab title to each label, for example "<hide text>: Buys".
				hideTab.setText(HIDE_TAB_TEXT+(hideTabName==null?"":": "+hideTabName));
				editTab.setEnabled(editTabName != null);
				editTab.setText(EDIT_TAB_TEXT+(editTabName==null?"":": "+editTabName));
				rename.setEnabled(renameTabName != null);
				rename.setText(RENAME_TAB_TEXT+(renameTabName==null?"":": "+renameTabName));
				popup.show(e.getComponent(), e.getX(), e.getY());
				return true;
			}
		});
		
	
		 
	}
	
	
	public JComponent getPanel(){
		// panel is null when filters or filter tabs are unsupported.
		return panel != null ? panel : centerComponent;
	}
	
	private void addChangeListener(){
		// Paired with the removeChangeListener calls that surround programmatic tab changes; it
		// runs in finally blocks so the listener comes back even after a failure.
		EventUtilities.addChangeListener(tabbedPane, this);
	}
	
	/**
	 * Activates filter upon tab selection.
	 */
	public void stateChanged(ChangeEvent e){

		int selected=tabbedPane.getSelectedIndex();

		if (selected != -1){
			String tabName=tabbedPane.getTitleAt(selected);
			// Maps the selected title to its filter name; an unmapped title gives null.
			String filterName = tabsToFilters.get(tabName);
			// kill the flash
			flashTabByFilterName(filterName,false);
			// If the filter fails to load, the tab is removed through whichever manager owns it.
			// On success, the filter's tab sort and layout are applied.
			if (!filter.loadAndApplyFilter(filterName)) {
				if (blotter.getBlotterManager() == null) {
					filterManager.removeTab(blotter.getPTSDataType(),filterName);
				}else{
					blotter.getBlotterManager().getBlotterFilterManager().removeTab(filterName,blotter);
				}
			}else {
				applyTabSettingsToBlotter(filterName);
			}
		}
	}
	
	/**
	 * Applies the filter's stored sort group, then its layout. Each applies only when the title
	 * panel supports it, the trimmed value is longer than one character, and the name exists for
	 * the blotter. Example: " A " trims to length 1 and is ignored. A value already current is not
	 * reapplied.
	 */
	private void applyTabSettingsToBlotter(BasicFilter basicFilter){
		if(basicFilter != null){
			String tabSort=basicFilter.getTabSort();		
			if(tabSort !=null && blotter.getCustomTitlePanel().containsGrouping() && tabSort.trim().length()>1){
				Vector sorts = SortGroupUtility.getNames(blotter.getPTSDataType());
				if (sorts.contains(tabSort)) {
					if (!tabSort.equals(blotter.getCustomTitlePanel().lastGroupName)) {
						// Skipped when the group is already current, so reselecting a tab doesn't
						// regroup the table again.
						blotter.getCustomTitlePanel().setGroup(tabSort);
					}
				}
				else {
					Log.notice(this.getClass().getName(), "applyTabSettingsToBlotter", String.format("Can't apply sort for tab: " +
							"%s as sort doesn't exist. [Sort: %s, Blotter Instance Name: %s, Filter Name: %s]", 
							basicFilter.getTabName(), basicFilter.getTabSort(),blotter.getDisplayName(),basicFilter.getName()));
				}
			}
			String tabLayout=basicFilter.getTabLayout();				
			if(tabLayout !=null && blotter.getCustomTitlePanel().containsLayout() && tabLayout.trim().length()>1){
				// Missing names are logged rather than applied, so a deleted layout leaves the
				// current one in place.
				List<String> layoutNames = BlotterLayoutManager.getInstance().getLayoutNames(blotter.getLayoutType());				
				if (layoutNames.contains(tabLayout)) {
					if (!tabLayout.equals(blotter.getCustomTitlePanel().getCurrentLayout())) {
						blotter.getCustomTitlePanel().setLayout(tabLayout);
					}
				}else{
					Log.notice(this.getClass().getName(), "applyTabSettingsToBlotter", String.format("Can't apply layout for tab: " +
							"%s as layout doesn't exist. [Layout: %s, Blotter Instance Name: %s, Filter Name: %s]", 
							basicFilter.getTabName(), basicFilter.getTabLayout(),blotter.getDisplayName(),basicFilter.getName()));
				}
			}
		}
	}

	
	public void applyTabSettingsToBlotter(String filterName){
		// Looks up the filter in the shared config manager by data type; an unknown name gives
		// null, and nothing is applied.
		BasicFilter filter=FilterConfigManager.getInstance().getFilters(blotter.getPTSDataType()).get(filterName);
		applyTabSettingsToBlotter(filter);
	}
	
	/**
	 * Returns the associated filter name given the tab name.
	 * @param tabName the name of the tab
	 * @return The filter associated with the tab
	 */
	public String tabToFilter(String tabName){
		return tabsToFilters.get(tabName); 
	}
	
	private String filterToTab(String filterName){
		return filtersToTabs.get(filterName); 
	}
	
	/**
	 * Two-step lookup from filter name to title to index. It gives -1 when the filter has no title
	 * or the title is no longer in the pane. indexOfTab returns the first tab carrying that title.
	 */
	private int getIndexByFilterName(String filterName){
		String tab = filterToTab(filterName);
		return tab == null ? -1 : tabbedPane.indexOfTab(tab);
	}
	
	/** 
	 * @return list of names of all tabs, whether hidden or displayed 
	 */
	public Set<String> getAllTabNames(){
		// Without a blotter manager, the config manager answers for all tabs, hidden ones
		// included. Otherwise the names come from the manager's filter map, limited to filters the
		// blotter's filter utility contains. The TreeSet sorts them and drops duplicates.
		if (blotter.getBlotterManager()==null) {
			return filterManager.getAllTabs(blotter);
		}else{//multiple Blotter instance
			Set<String> tabNames = new TreeSet<String>();
			BasicFilter filter;
			Map<String, BasicFilter> filterNameToPropertiesMap = this.blotter.getBlotterManager().getBlotterFilterManager().getFilterMap();
			Iterator<Map.Entry<String, BasicFilter>> iterator =  filterNameToPropertiesMap.entrySet().iterator();
			while (iterator.hasNext()){
				Map.Entry<String, BasicFilter> entry = iterator.next();
				filter = entry.getValue();
				if(filter !=null && filter.getTabName()!=null && this.filter.containsFilter(filter.getName())){
					tabNames.add(filter.getTabName());
				}
			}
			return tabNames;
		}
	}
	
	/**
	 * Binds the show-all tab to the "[None]" filter. If the config has no such filter, a bean with
	 * the default title goes to the config manager with the flag true. Otherwise the stored tab
	 * name, or the default when it has none, is added here with no colors.
	 */
	private void addShowAllTab(){
		if (addShowAllTab){
			BasicFilter selectedFilter = filterManager.getFilters(filter.getPtsDataType()).get("[None]");
			if(selectedFilter == null){
				showAllTab =resourceBundleUtility.getName("show_all_tab");
				FilterTabBean fiterTabBean = new FilterTabBean("[None]",showAllTab);
				filterManager.addTab(filter.getPtsDataType(),blotter,fiterTabBean,true);
			}else{
				String tabName=selectedFilter.getTabName();
				showAllTab =( tabName==null? resourceBundleUtility.getName("show_all_tab"):tabName);
				addTab("[None]",showAllTab,null,null);
			}			
		}
	}
	
	/**	
	 * Adds a tab to the blotter. 
	 * @param filterName filter to be used with the tab
	 * @param tabName the name of the tab
	 * @param tabColor the tab's color
	 * @param fontColor the text color of the tab's label
	 */
	public void addTab(String filterName, String tabName, Color tabColor, Color fontColor){
		
		// Null colors are passed on as they are, and Swing then uses the pane's default colors.
		FilterTabBean filterTabBean = new FilterTabBean(filterName,tabName);
		filterTabBean.setTabColor(tabColor);
		filterTabBean.setFontColor(fontColor);
		addTab(filterTabBean);
	}
	
	public void addTab(FilterTabBean filterTabBean){
		// quoteReplacement makes "$" or "\" in a filter name insert literally. Example: filter
		// "A$1" turns "XXX" into "A$1".
		String toolTip = filterTabBean.getTabName().equals(showAllTab) ? SHOW_ALL_TOOLTIP : TAB_TOOLTIP.replaceFirst("XXX",Matcher.quoteReplacement(filterTabBean.getFilterName()));
		addTab(toolTip,filterTabBean);
	}
	
	/**
	 * Filters the blotter's filter utility doesn't contain are ignored. A filter that already has
	 * a tab is renamed if its title differs and recolored on the stored filter, in the config
	 * manager and on the pane. Any other filter gets a new tab.
	 */
	private void addTab(String tooltip, FilterTabBean filterTabBean){
		if (!filter.containsFilter(filterTabBean.getFilterName())){//ensure that the filter exists
			return;
		}
		int currentIndex=getIndexByFilterName(filterTabBean.getFilterName());
		if (currentIndex != -1){// alter colors,set tabName
			short ptsDataType = filter.getPtsDataType();
			BasicFilter selectedFilter = filterManager.getFilters(ptsDataType).get(filterTabBean.getFilterName());
			if(isTabRenameRequired(filterTabBean.getFilterName(), filterTabBean.getTabName())){
				renameTabByFilterName(filterTabBean.getFilterName(), filterTabBean.getTabName());
			}
			selectedFilter.setTabColor(filterTabBean.getTabColor());
			selectedFilter.setFontColor(filterTabBean.getFontColor());
			filterManager.colorTab(ptsDataType,filterTabBean.getFilterName(),filterTabBean.getTabColor(),filterTabBean.getFontColor());
			tabbedPane.setBackgroundAt(currentIndex,filterTabBean.getTabColor()); 
			tabbedPane.setForegroundAt(currentIndex,filterTabBean.getFontColor());
			
		}else{
			createTab(tooltip, filterTabBean);
		}
	}	
	
	public void updateTab(FilterTabBean filterTabBean){
		int index = getIndexByFilterName(filterTabBean.getFilterName());
		// Does nothing when the filter has no tab or the new title is blank.
		if ((index == -1) || filterTabBean.getTabName() == null || filterTabBean.getTabName().trim().length()<=0){//guard
			return;
		}
		try{
			BasicFilter basicFilter;
			BlotterManager blotterManager = blotter.getBlotterManager();
			if (blotterManager == null) {
				basicFilter = filterManager.getFilters(blotter.getPTSDataType()).get(filterTabBean.getFilterName());
				if(basicFilter == null)return;//guard
				// Writes to the config manager only when a field actually differs, which avoids
				// saving unchanged data.
				if(!isDataEqual(filterTabBean,basicFilter)){
					filterManager.setFilterTabProperties(blotter.getPTSDataType(),filterTabBean);
				}
			}else{
				blotterManager.getBlotterFilterManager().setTabName(blotter,filterTabBean.getFilterName(),filterTabBean.getTabName());
			}
			tabbedPane.removeChangeListener(this);
			if(filterTabBean.getFilterName().equals("[None]")){
				showAllTab=filterTabBean.getTabName();//Remember this is the show-all tab so save name
			}
			tabbedPane.setTitleAt(index, filterTabBean.getTabName());
			// Drops the old title mapping through the filter's previous title. Example: filter F
			// titled "Old": the filter map gives "Old", "Old" leaves the title map, then "New"
			// maps to F both ways.
			tabsToFilters.remove(filtersToTabs.remove(filterTabBean.getFilterName()));
			tabsToFilters.put(filterTabBean.getTabName(), filterTabBean.getFilterName());
			filtersToTabs.put(filterTabBean.getFilterName(),filterTabBean.getTabName());
			tabbedPane.setBackgroundAt(index,filterTabBean.getTabColor()); 
			tabbedPane.setForegroundAt(index,filterTabBean.getFontColor());
			panel.validate();
			panel.repaint();
		}catch (Throwable t){
			Log.logException(4, t);
		}finally{
			addChangeListener();
		}
	}
	
	private boolean isDataEqual(FilterTabBean modifiedData, BasicFilter originaldata ){
		// Compares all five tab fields without failing on null; any difference counts as unequal.
		boolean result = areObjectsEqual(modifiedData.getTabName(), originaldata.getTabName()) 
		&& areObjectsEqual(modifiedData.getTabLayout(), originaldata.getTabLayout()) 
		&& areObjectsEqual(modifiedData.getTabSort(), originaldata.getTabSort()) 
		&& areObjectsEqual(modifiedData.getTabColor(), originaldata.getTabColor()) 
		&& areObjectsEqual(modifiedData.getFontColor(), originaldata.getFontColor());
		return result;
	}
	
	private  boolean areObjectsEqual(Object obj1, Object obj2) {
		boolean isObj1Null = obj1 == null;
		boolean isObj2Null = obj2 == null;
		
		if (isObj1Null || isObj2Null) {
			// Two nulls are equal; exactly one null is not.
			return isObj1Null == isObj2Null;
		} else {
			return obj1.equals(obj2);
		}
	 }
	
	private boolean isTabRenameRequired(String filterName, String tabName) {
		// True only when the filter already has a title and it differs; a filter without a tab
		// never needs a rename.
		return (filterToTab(filterName) != null) && (!(filterToTab(filterName).equals(tabName) ) );
	}	

	/**
	 * Renames a tab given a filter name.
	 * @param filterName
	 * @param newName
	 */
	public void renameTabByFilterName(String filterName, String newName){
		// With no tab for the filter, the index is -1: the name is still stored, but the pane and
		// maps are left unchanged.
		int index = getIndexByFilterName(filterName);
		renameTabAt(index,filterName, newName);
	}
	
	
	void renameTabAt(int index,String filterName, String newName) {
		tabbedPane.removeChangeListener(this);
		try{
			// The new name is stored before the pane changes, so a failure in storing it is caught
			// and logged before any title changes.
			updateTabName(filterName, newName);
			if (index != -1){
				tabbedPane.setTitleAt(index,newName);
				tabsToFilters.remove(filtersToTabs.remove(filterName));
				tabsToFilters.put(newName, filterName);
				filtersToTabs.put(filterName, newName);
				panel.validate();
				panel.repaint();
			}
		}catch (Exception e) {
			Log.logException(4, e);
		}finally{
			addChangeListener();
		}
	}
	
	private void updateTabName( String filterName, String newName ) {
		// Keeps showAllTab in step so the renamed show-all tab still gets its tooltip and menu
		// handling.
		if(filterName.equals("[None]")){
			showAllTab=newName;//Remember this is the show-all tab so save name
		}
		BlotterManager manager = blotter.getBlotterManager();
		BasicFilter basicFilter;
		if (manager == null) {
			basicFilter=filterManager.getFilters(blotter.getPTSDataType()).get(filterName);
			if(basicFilter !=null ){
				if( ! isAlreadySaved(basicFilter, newName)){
					// skip the update if the tab name is unchanged
					filterManager.setTabName( blotter.getPTSDataType(),filterName, newName);
				}
			}
		}else {//multiple Blotter instance
			basicFilter=manager.getBlotterFilterManager().getFilterMap().get(filterName);
			if(basicFilter !=null ){
				// This path writes the name whenever the filter exists, even when it is unchanged.
				manager.getBlotterFilterManager().setTabName(blotter,filterName, newName);
			}
		}
	}
	
	private boolean isAlreadySaved( BasicFilter basicFilter, String newTabName ) {
		// Equal only when a stored title exists and matches, so a filter with no title is always
		// saved.
		return ( basicFilter.getTabName() != null && basicFilter.getTabName().equals( newTabName ) );	
	}
	
	
	private void createTab(String tooltip, FilterTabBean filterTabBean){

		// New tabs always go at the end, after any tab already present.
		int insertIndex = tabbedPane.getTabCount();
		
		// Inserting the first tab into an empty JTabbedPane selects it, so the listener is
		// detached to keep that from applying a filter.
		tabbedPane.removeChangeListener(this);
		try{
			// Each tab holds an empty placeholder; updateVisibleComponent then moves the real
			// center component onto the selected tab.
			tabbedPane.insertTab(filterTabBean.getTabName(), null, LayoutUtilities.createNullComponent(), tooltip, insertIndex);
			tabsToFilters.put(filterTabBean.getTabName(),filterTabBean.getFilterName());
			filtersToTabs.put(filterTabBean.getFilterName(),filterTabBean.getTabName());
			// Set the background at
			tabbedPane.setBackgroundAt(insertIndex,filterTabBean.getTabColor()); 
			tabbedPane.setForegroundAt(insertIndex,filterTabBean.getFontColor());
			updateVisibleComponent();
		}catch (Exception e){
			Log.logException(4, e);
		}finally{
			addChangeListener();
		}
	}
	
	/**
	 * Adds a list of tabs.
	 * @param filterMap
	 */
	public void addTabs(Map filterMap){
		BasicFilter filter;
		// Tabs follow the map's iteration order. Every value is cast to BasicFilter, and filters
		// with no tab name are skipped.
		Iterator filters= filterMap.values().iterator();
		while (filters.hasNext()){
			filter = (BasicFilter) filters.next();
			if(filter.getTabName()!=null){
				FilterTabBean filterTabBean = new FilterTabBean(filter.getName(),filter.getTabName());
				filterTabBean.setTabColor(filter.getTabColor()); /*set the tab color*/
				filterTabBean.setFontColor(filter.getFontColor());
				filterTabBean.setTabLayout(filter.getTabLayout());
				filterTabBean.setTabSort(filter.getTabSort());
				addTab(filterTabBean);
			}
		}
	}	
	
	/**
	 *  Removes a tab by filter name. 
	 * @param filterName filter name associated with the tab
	 */

	public void removeByFilterName( String filterName ) {
		// Permanent filters always keep their tab.
		if (filter.isPermanentFilter(filterName)) return;
		
		// Both map entries are removed before the index lookup; a filter with no tab removes
		// nothing from the pane.
		String tabName = filtersToTabs.remove( filterName );
		tabsToFilters.remove( tabName );
		
		int index = tabbedPane.indexOfTab( tabName );
		if ( index != -1 ) {
			removeTabAt( index );
		}
	}

	private void hideTab( String tabName ) {
		// Drops the tab from the pane and maps only; unlike removeByFilterName, there is no
		// permanent-filter check and no manager is told.
		filtersToTabs.remove(tabsToFilters.remove(tabName));
		int index = tabbedPane.indexOfTab(tabName);
		if ( index != -1){
			removeTabAt( index );
		}
	}
	
	private void removeTabAt( int index ) {
		tabbedPane.removeChangeListener (this);
		try {
			// When the selected tab is removed, tab 0 is selected first with the listener
			// detached, so the new selection doesn't apply a filter.
			if  (tabbedPane.getSelectedIndex () == index) {
				tabbedPane.setSelectedIndex (0);
			}
			tabbedPane.removeTabAt(index);
			// Exceptions are swallowed here, and the change listener is reattached in every case.
			updateVisibleComponent ();
		}catch (Exception e) {}
		finally{
			addChangeListener();
		}
	}
	
	private void setSelectedIndex(int index ){
		// Indexes at or past the tab count are ignored; for example, index 0 on an empty pane does
		// nothing.
		if(index>=tabbedPane.getTabCount()) return;
		tabbedPane.removeChangeListener(this);
		try{
			tabbedPane.setSelectedIndex(index);
		}finally{
			addChangeListener();
		}
	}
		
	/**
	 * Added filters get no tab here; tabs come only from the add, set and update methods.
	 */
	public void filterAdded(String filterName, ICustomFilter ifilter) {}
	
	public void filterRemoved(String filterName) {
		// Removal goes through the manager that owns the tab rather than touching the pane
		// directly.
		if (blotter.getBlotterManager() == null) {
			filterManager.removeTab( blotter.getPTSDataType(), filterName );
		}else{
			blotter.getBlotterManager().getBlotterFilterManager().removeTab( filterName,blotter );
		}
	}
	
	public void setActiveFilter(String filterName){
		int index = getIndexByFilterName(filterName);
		// A null filter or "[Customize...]" selects index 0. An unmapped filter gives -1, which
		// clears the selection, and updateVisibleComponent then selects tab 0 without applying its
		// filter.
		if(filterName == null || "[Customize...]".equals(filterName)){
			index = 0;
		}
		setSelectedIndex(index);
		updateVisibleComponent();
	}
	
	public void initializeFlashableTab(String filterName) {
		int index = getIndexByFilterName(filterName);
		if (index != - 1){
			// Starts the tab with the "off" flash icon so later flashing has an icon slot to
			// toggle.
			tabbedPane.setIconAt(index,TabFlasher.FLASH_OFF_ICON);
		}
	}
	
	/**
	 * Initializes, starts, or stops flashing for a tab.
	 * @param filterName filter name corresponding to the tab
	 * @param flash <code>true</code> to flash the tab, <code>false</code> to stop flash
	 */
	public void flashTabByFilterName(String filterName,boolean flash){
		String tabName = filterToTab(filterName);
		// An unmapped filter gives a null title, which matches no tab, so nothing happens.
		int index=tabbedPane.indexOfTab(tabName);
		if (index!=-1){
			if (flash){
				// Flashes for four times MAX_FLASHES, passing both the filter name and the title
				// to the flash manager.
				flasher.flashTab(filterName,tabName, tabbedPane, 4*FlashManager.MAX_FLASHES);
			}else{
				flasher.clearTabFlash(filterName, tabbedPane);
				// The off icon is set only when the tab already shows an icon, so tabs that never
				// flashed stay without one. stateChanged calls this path to stop a tab flashing
				// once it is selected.
				if( tabbedPane.getIconAt(index) != null ){
					tabbedPane.setIconAt(index,TabFlasher.FLASH_OFF_ICON);
				}
			}

		}
	}
	
	/**
	* Alters tab flash color corresponding to filter name.
	* @param filterName filter name associated with the tab
	* @param c color
	* @param maxNoFlashes maximum number of flashes before the tab stops flashing
	*/
	public void setTabFlashColor(String filterName,Color c,int maxNoFlashes){
		String tabName = filterToTab(filterName);
		// Filters without a tab are ignored.
		if(tabName!=null){
			flasher.setTabFlashColor(filterName,tabName,this.tabbedPane,c,maxNoFlashes);
		}
	}
	
	public JTabbedPane getTabbedPane() {
		// Selection changes made on the returned pane reach stateChanged and apply the selected
		// tab's filter.
		return tabbedPane;
	}

	
}
