/*
 * Keeps a set of label-plus-component pairs, each wrapped in a TrakPanel keyed by its label text,
 * and decides which of them a managed container shows and in what order. Pairs are registered with
 * add, the container is attached with setManagedComponent, and every change to the shown list, row
 * count or container goes through updateManagedComp, which rebuilds the container's children. The
 * same object is the preferences editor behind a popup menu item. getEditorGUI builds a dual list
 * of hidden and shown pairs, and applyPreferences writes the choice back, saves it per user and
 * lays the container out again.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.neuron.gui.duallist.DefaultDualList;
import com.brirador.neuron.gui.preferences.AbstractPreferencesEditor;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.event.PopupTriggerAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class OrderPaneReset extends AbstractPreferencesEditor {
	private static final ComponentSettings settings = ComponentSettings.getInstance("orderentry");
	private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("orderentry");
	/**
	 * Maps a pair's name (its label text) to its TrakPanel; a later pair with the same label text
	 * replaces the earlier one here.
	 */
	private final Map id2CompMap = new HashMap();
	/**
	 * Names in display order; names with no entry in id2CompMap are skipped when laying out.
	 */
	private final List shownIdList = new ArrayList();
	/**
	 * Names registered with addToDefaultList true, which restoreDefaults offers as the shown set.
	 */
	private final List defaultShownIdList = new ArrayList();
	/** Flag to attempt DB load in 'updateManagedComp' just once, and if needed. */
	private boolean attemptedDbLoad;
	private OrderPane orderPane;
	private JPopupMenu popupMenu;
	private PopupListener popupListener;
	private JComponent managedComp;
	/**
	 * Grid size, used only when the container has a GridLayout; updateManagedComp derives
	 * whichever one is unset.
	 */
	private int rows;
	private int columns;
	/**
	 * Read by each TrakPanel when it is constructed, so it must be set before add for new pairs to
	 * follow it; setShowLabel also updates existing pairs.
	 */
	private boolean showLabel = true;
    private PreferenceNode preferenceNode;
	private String preferencesID = "Hide/Show Components";
	/**
	 * Appended to the pane name to form the storage key, so panes under different blotters keep
	 * separate lists; stays null when the order panel has no blotter.
	 */
	private Object blotterId;
	/**
	 * Created only by getEditorGUI; until then applyPreferences and restoreDefaults do nothing.
	 */
	private DefaultDualList dualList;
	
	/**
	 * The popup listener and menu are created here, but the listener is attached only when
	 * setManagedComponent is called. The order pane must already belong to a group with an order
	 * panel, since that chain is dereferenced.
	 */
	public OrderPaneReset(OrderPane orderPane){
		this.orderPane = orderPane;
        popupListener = new PopupListener();
		popupMenu = buildPopupMenu();
        preferenceNode = new PreferenceNode(preferencesID,this);
		OrderEntryBlotter orderBlotter = orderPane.getOrderPaneGroup().getOrderPanel().getOrderEntryBlotter();
		if(orderBlotter != null)
			this.blotterId = orderBlotter.getUniqueId();
	}

	public PreferenceNode getPreferenceNode() {
		return this.preferenceNode;
	}
	
	public void add(JLabel labelComp, JComponent mainComp)
	{
		add(labelComp, mainComp, true);
	}

	/**
	 * Empties all three collections without touching the managed container, which keeps its
	 * current children until the next update.
	 */
	void clearCollections()
	{
		id2CompMap.clear();
		shownIdList.clear();
		defaultShownIdList.clear();
	}
	
	/**
	 * Pairs added with addToDefaultList false are known to the editor and can be shown by the
	 * user, but they start hidden.
	 */
	public void add(JLabel labelComp, JComponent mainComp, boolean addToDefaultList)
	{
		TrakPanel trak = new TrakPanel(labelComp, mainComp);
		String name = trak.getName();
		id2CompMap.put(name, trak);
		// Add any aggregated component pair (label+main comp) to the shown list:
		if(addToDefaultList)
		{
			shownIdList.add(name);
			defaultShownIdList.add(name);
		}			
	}
	
	/**
	 * A null list is ignored and leaves rows unchanged. On the first update the stored list, if
	 * there is one, replaces the list given here.
	 */
	public void setShownIdList(List shownIdList, int rows)
	{
		if(shownIdList == null)
			return;
		this.rows = rows;
		this.shownIdList.clear();
		this.shownIdList.addAll(shownIdList);
		updateManagedComp();
	}
    
	/**
	 * Moves the popup listener from the previous container to the new one, so only one container
	 * opens the menu; comp must not be null.
	 */
	public void setManagedComponent(JComponent comp)
	{
		JComponent oldComp = managedComp;
		managedComp = comp;
		if(oldComp != null)
		{
			oldComp.removeMouseListener(popupListener);
		}
		comp.addMouseListener(popupListener);
		updateManagedComp();
	}
	
	public JComponent getManagedComponent()
	{
		return managedComp;
	}

	/** 
	 * Update the managed component with all managed child/sub-component compos. one by one. 
	 * (Also try to load the shown component ids from DB once, if possible). 
	 */
	private void updateManagedComp()
	{		
		// The flag is set before loading, so a failed or empty load is not retried. A loaded list
		// overrides whatever shown list was set before, and this happens even while no container
		// is attached.
		if(! attemptedDbLoad)
		{
			attemptedDbLoad = true;
			List loadedIdList = loadShownIdList();
			if(loadedIdList != null)
			{
				shownIdList.clear();
				shownIdList.addAll(loadedIdList);
			}
		}
		
		if(managedComp == null)
			return;
		LayoutManager layout = managedComp.getLayout();

		if(layout instanceof GridLayout)
		{
			// With neither size set, two rows are used. For example, 7 pairs and 2 rows give 7 / 2
			// = 3 columns by integer division. Only the row count is passed to the layout, and
			// GridLayout then works out its columns from the child count.
			if(rows == 0 && columns == 0)
				rows = 2;
			if(rows != 0)
				columns = (id2CompMap.size() / rows);
			else
				rows = (id2CompMap.size() / columns);
			
			GridLayout gridLayout = (GridLayout)managedComp.getLayout(); 
			gridLayout.setRows(rows);
		}
		
		// Children are rebuilt from scratch in shown-list order, so the list order is the
		// on-screen order.
		managedComp.removeAll();
		Iterator idIter = shownIdList.iterator();
		while(idIter.hasNext())
		{
			Object id = idIter.next();
			TrakPanel trak = (TrakPanel)id2CompMap.get(id);
			if(trak != null)
			{
				managedComp.add(trak);
			}
		}

		// Swing does not lay out again after removeAll and add on its own, so revalidate and
		// repaint are needed.
		managedComp.revalidate();
		managedComp.repaint();
	}
	
	/**
	 * Construct the popupmenu needed for showing/hiding hidden components of the Ordertab.
	 *
	 */
	private JPopupMenu buildPopupMenu()
	{
		JMenuItem showHideItem = settings.createMenuItem("show_hide_components");        
        showHideItem.addActionListener(new ActionListener()
                                       {
                                           public void actionPerformed(ActionEvent ae)
                                           {
                                               // Opens the preferences dialog at this editor's
                                               // node, which leads to getEditorGUI.
                                               PreferencesManager.getInstance().displayPreferences(preferenceNode.getID());
                                           }
                                       }); 
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(showHideItem);
		
		return popupMenu;
	}
	
	public JPopupMenu getPopupMenu()
	{
		return popupMenu;
	}	
	
	private void showPopupMenu(MouseEvent me)
	{
		popupMenu.show(me.getComponent(), me.getX(),me.getY());
	}
	

	
	/**
	 * A mouse listener attached to the managed component to show the popup menu.
	 */		
	private class PopupListener extends PopupTriggerAdapter
	{
		public PopupListener()
		{
		}

		public void popupTriggered(MouseEvent me)
		{
			showPopupMenu(me);
		}
	 }

	/**
	 * Rebuilds every registered pair, shown or hidden, and stores the flag for pairs added later.
	 */
	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
		Iterator itr = id2CompMap.values().iterator();
		while(itr.hasNext()){
			TrakPanel trakPanel = (TrakPanel) itr.next();
			trakPanel.setShowLabel(this.showLabel);
		}
		if(managedComp != null) {
			managedComp.revalidate();
			managedComp.repaint();
		}
	}
	
	/**
	 * Aggregate a components label and main component in 
	 * single panel.
	 *
	 *
	 */
	public class TrakPanel extends JPanel implements Comparable
	{
		private JLabel label;
		private JComponent component;

		/**
		 * A one-column grid stacks the label above the component. The name comes from the label
		 * text, with null becoming an empty string. It is the ID used in id2CompMap, in both shown
		 * lists and in the stored list.
		 */
		public TrakPanel(JLabel label, JComponent comp)
		{
			super(new GridLayout(0, 1, 0, 0));
			this.label = label;
			this.component = comp;

			setOpaque(false);
			// Store component name in trak panel for easy identification later on: 			
			String name = label.getText();
			setName(name == null ? "" : name);
			
			if(showLabel)
				add(label);
			add(comp);
		}

		/**
		 * The dual list displays this value and applyPreferences reads it back as the ID, so it
		 * must stay equal to the map key.
		 */
		public String toString()
		{
			return getName();
		}
		
		/**
		 * Rebuilds from scratch so that the label is not added twice and stays above the
		 * component.
		 */
		public void setShowLabel(boolean showLabel){
			removeAll();
			if(showLabel) {
				add(label);
			}
			add(component);
		}
		
		public JComponent getComponent(){
			return component;
		}

		// Override to sort the trak panels by the name of their internal labels or components text:
		public int compareTo(Object o)
		{
			// Null or other types sort before this panel; otherwise panels are ordered by name.
			if(o == null)
				return -1;
			if(!(o instanceof TrakPanel))
				return -1;
			if(getName() == null)
				return 1;
			return getName().compareTo(((TrakPanel)o).getName());
		}
	}

	////////////////////////////////////////////////////////////////////////
	///   IPreferencesEditor interface methods
	////////////////////////////////////////////////////////////////////////
	
	public void applyPreferences()
	{
		// Selected entries are TrakPanels, whose toString returns their map names, and these
		// become the new shown list in the order the dual list holds them. The list is saved
		// before the container is rebuilt; a failed save is only logged, and the new layout still
		// applies.
		if(dualList != null)
		{
			shownIdList.clear();
			Object[] selectedObjects = dualList.getSelectedArray();
			for (Object object : selectedObjects) {
                shownIdList.add(object.toString());
            }
            
			saveShownIdList();
			
			updateManagedComp();
		}
	}
	
	public void restoreDefaults()
	{
		if(dualList != null)
		{
			// Resets only the editor's lists to the registered defaults; nothing changes on screen
			// or in storage until applyPreferences runs.
			List allCompsList = new ArrayList(id2CompMap.values());
			dualList.resetData(allCompsList, createShownCompList(defaultShownIdList));
		}
	}
	
	public Component getEditorGUI() {
		// A new dual list is built on each call, so it reflects the current shown list.
		populateItemChooser();
        return dualList.getDualListComponent();
    }

	////////////////////////////////////////////////////////////////////////
	///   Private methods
	////////////////////////////////////////////////////////////////////////
	
	private void populateItemChooser()
	{
		// All pairs go to the dual list as the full set, with the shown ones as the selection;
		// shown names without a pair are dropped and logged at debug level.
		List allCompsList = new ArrayList(id2CompMap.values());
		List shownCompsList = createShownCompList(shownIdList);
        
		dualList = new DefaultDualList(allCompsList, shownCompsList);

		dualList.configureOriginalListTitle(resourceBundleUtility.getName("orderpane.label.hidden"));
		dualList.configureSelectedListTitle(resourceBundleUtility.getName("orderpane.label.shown"));
	}

	private List createShownCompList(List shownIdList)
	{
		List shownCompList = new ArrayList();
		Iterator idIter = shownIdList.iterator();
		while(idIter.hasNext())
		{
			Object id = idIter.next();
			Object comp = id2CompMap.get(id);
			if(comp != null)
			{
				shownCompList.add(comp);
			}
			else
			{
				Log.debug(OrderPaneReset.class.getName(), "createShownCompList", "Null component for ID '" + id + "'.");
			}
		}
		return shownCompList;	
	}

	private List loadShownIdList()
	{
		try {
			// Tries the blotter-specific key first and falls back to the plain pane name. Any
			// exception yields null, so the caller keeps its current list.
			String configName = getDBSaveName(orderPane.getOrderPaneName());
			List shownIdList = loadShownIdListImpl(configName);
			if(shownIdList == null)
				shownIdList = loadShownIdListImpl(orderPane.getOrderPaneName());
			return shownIdList;
		}
		catch(Exception e) {
			Log.notice(getClass().getName(), "loadShownIdList", "Unable to load shown/hidden component list, using defaults. (" + e.getMessage() + ")");
			return null;
		}
	}
	
	private boolean saveShownIdList()
	{
		try
		{
			// Saved only under the blotter-specific key.
			String configName = getDBSaveName(orderPane.getOrderPaneName());
			List shownIdList = this.shownIdList;
			saveShownIdListImpl(configName, shownIdList);
			return true;
		}
		catch(Exception e)
		{
			Log.logException(5, e);
			return false;
		}
	}
	
	/**
	 * Loads previously saved list of shown component IDs from persistent store.
	 * @return shown component ID list.
	 * @throws Exception if any problem occurs while retrieving and deserializing the saved list.
	 */
	private static List loadShownIdListImpl(String configName) throws Exception 
	{
		// Stored per user id under a fixed category, so each user and config name has its own
		// list. The cast throws if the stored object is not a List, and loadShownIdList catches
		// that.
		List shownIdList = (List)ConfigUtilFactory.getInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), 
				"layouts.order_pane.shown", configName);
		
		return shownIdList;
	}
	
	/**
	 * Saves the given list in persistent store under the given name. 
	 * @param configName
	 * @param shownIdList
	 * @throws Exception
	 */
	private void saveShownIdListImpl(String configName, List shownIdList) throws Exception 
	{
		ConfigUtilFactory.getInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), 
				"layouts.order_pane.shown", configName, shownIdList);
		
	}
	
	/**
	 * Passing 0 lets updateManagedComp derive rows from columns, or use 2 rows when columns is
	 * also 0.
	 */
	public void setRows(int rows) {
		this.rows = rows;
		updateManagedComp();
	}
	
	/**
	 * Drops the pair from the map and both lists and empties its panel, but does not refresh the
	 * container; a later call such as setRows or setShownIdList removes it from view.
	 */
	public void remove(String name) {
		TrakPanel trakPanel = (TrakPanel) id2CompMap.remove(name);
		if(trakPanel != null) {
			trakPanel.removeAll();
			shownIdList.remove(name);
			defaultShownIdList.remove(name);
		}
	}

	public PopupListener getPopupListener() {
		return popupListener;
	}

	/**
	 * Returns the live map, so changes made by callers affect later layouts.
	 */
	public Map getId2CompMap() {
		return id2CompMap;
	}

	public List getShownIdList() {
		return shownIdList;
	}

	/**
	 * For example, pane name Equity with blotter id 7 gives Equity7.
	 */
	private String getDBSaveName(String name) {
		if(blotterId != null) {
			return name + blotterId;
		}
		return name;
	}

}
