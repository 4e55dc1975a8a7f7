package com.brirador.neuron.gui;

import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.client.ThreadFactoryEvent;
import com.brirador.neuron.client.ThreadFactoryListener;
import com.brirador.neuron.gui.blotter.BlotterType;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.BlockComboBoxRenderer;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.utils.Log;
import com.brirador.utils.Util;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.config.GUIConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 *  This class manages layouts/views. A layout/view is a declaration of those
 *  blotters/bars which are currently open in the MainPTSTabs tabbed pane.
 *
 *  It holds a reference to the ComboBox seen in the UI. Upon initialization,
 *  it populates this ComboBox with layouts which were persisted in the database.
 *  
 */
public class ViewManager implements IViewListener {


    // locale-specific strings
    private static final ResourceBundleUtility resourceBundleUtility = 
        ResourceBundleUtility.getInstance("viewmanager"); 



    
    public static final class PermanentView {
        public static final String BASKET      = "[Basket]";
        public static final String INDEX       = "[Index]";
        public static final String SINGLE_TICKET = "[Single Ticket]";
        
        /** The [Shutdown] view is used to store the view used when the PTS 
         *  application is shutdown. This is an internal system view and is not
         *  editable by the user, not visible to the user, and is not to be used
         *  by any application process except that which stores and restores this
         *  particular view at shutdown/startup. */
        private static final String SHUTDOWN   = "[Shutdown]";

        
        /**
         * Returns false for null and [Shutdown], so those are never treated as permanent.
         */
        private static boolean isPermanent(String viewName) {
            if (PermanentView.isNone(viewName)) {
                return false;
            }
            if (viewName.equals(PermanentView.BASKET) ||
                viewName.equals(PermanentView.INDEX)  ||
                viewName.equals(PermanentView.SINGLE_TICKET)) {
                return true;
            }
            return false;
        }
        
        
        /**
         * A null name counts as no view, the same as [Shutdown].
         */
        private static boolean isNone(String viewName) {
            if ((viewName == null) || viewName.equals(PermanentView.SHUTDOWN)) {
                return true;
            }
            return false;
        }
    }
    
    
    /**
     * These are localized. Permanent items carry a "*" prefix and are mapped back by
     * getLogicalName.
     */
    private static final class DisplayItem {

        static final String CUSTOMIZE     = resourceBundleUtility.getName("combo_item.customize");
        static final String NONE          = resourceBundleUtility.getName("combo_item.none");
        static final String BASKET        = "*" + resourceBundleUtility.getName("combo_item.basket_view");
        static final String INDEX         = "*" + resourceBundleUtility.getName("combo_item.index_view");
        static final String SINGLE_TICKET = "*" + resourceBundleUtility.getName("combo_item.single_ticket_view");
    }


    
    private final ActionListener comboBoxActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            onComboBoxSelection();
        }
    };
        

    /**
     * Listeners may be added or removed from other threads. The fire methods lock this list while
     * iterating.
     */
    private final List viewListenerList = 
        Collections.synchronizedList(new ArrayList());

    private final Map viewName2LayoutMap = 
        Collections.synchronizedMap(new HashMap());


    private String selectedView = null;
    private JComboBox comboBox;
    private SimpleComboBoxModel comboBoxModel;
    private BlotterListener listener;

    
    
    /**
     * MainPTSFrame must already exist, since registerListeners reaches it through getInstance.
     */
    ViewManager() {
        listener = new BlotterListener();
        buildGUI();
        registerListeners();
        // Attach ourself to the ViewListener list so that view events are logged.
        addViewListener(this);
    }  
    
    
    
    
    
    
    
    
    private void buildGUI() {
        comboBoxModel = new SimpleComboBoxModel();
        comboBox = new JComboBox();
        comboBox.setModel(comboBoxModel);
        comboBox.setRenderer(new BlockComboBoxRenderer(true));
        comboBox.addActionListener(comboBoxActionListener);
        comboBox.setName("Views");
    }
    
   
    private void registerListeners(){
        MainPTSFrame.getInstance().getGuiComponentManager().
            addGuiComponentListener(listener);
    }
    
    
    JComboBox getViewsComboBox() {
        return comboBox;
    }
    
    
    /**
     *  Loads the saved views and the last selected view name. The ComboBox
     *  is refreshed later on the event thread; the view itself is shown by
     *  initForStartup.
     */
    void init() {
        Map viewMap = null;
        try {
            viewMap = loadFromConfigTable();
            selectedView = loadSelViewNameFromDB();
            // The Index item is left out of the combo when the index blotter is disabled, so a
            // stored [Index] selection falls back to [Basket].
            if (PermanentView.INDEX.equals(selectedView) && !isIndexEnabled()) {
                selectedView = PermanentView.BASKET;
            }
        } catch (Exception e) {
            Log.logException(5, "Unable to load views.", e);
        }
        // If loading throws, viewMap stays null and the map is left empty rather than holding
        // stale layouts.
        viewName2LayoutMap.clear();
        if (viewMap != null) {
            viewName2LayoutMap.putAll(viewMap);
        }
        // The combo model is Swing state, so it is repopulated on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refreshComboBox();
            }
        });
    }
    
    
    
    
    
    /**
     *  Returns null if no view is currently selected.
     */
    String getSelectedView() {
        return selectedView;
    }
    
    
    public void setSelectedView(String viewName) {
        setSelectedViewImpl(viewName, true);
    }
        
        
    // The updateExternals parameter here is ONLY to provide a backdoor method
    // so that we can prevent firing certain view management events to external
    // listeners of this class. Namely, the save of a layout then selects that
    // layout as being the CURRENT blotter layout (or view). But we do NOT update
    // MainPTSFrame in order to show what we've saved. This is why we thus choose
    // to prevent firing external view events when setting the selected view from
    // within the save workflow.    
    private void setSelectedViewImpl(String viewName, boolean updateExternals) {
        // This must be assigned before refreshComboBoxSelection, which reads getSelectedView.
        selectedView = viewName;
        refreshComboBoxSelection();
        if (updateExternals) {
            // The frame is switched before listeners are notified, so they see the new layout
            // already shown. A null name leaves the frame unchanged, but listeners are still told.
            updateMainPtsFrame();
            fireViewSelected(new ViewEvent(this, viewName));
        }
    }


    
    
    private void updateMainPtsFrame() {
        MainPTSFrame mainPTSFrame = MainPTSFrame.getInstance();
        String logicalViewName = getSelectedView();
        // An empty name is treated like no selection.
        if (logicalViewName == null || logicalViewName.length() == 0) {
            return;
        }
        else if (PermanentView.BASKET.equals(logicalViewName)) {
            mainPTSFrame.viewBasket();
        }
        else if (PermanentView.INDEX.equals(logicalViewName)) {
            mainPTSFrame.viewIndex();
        }
        else if (PermanentView.SINGLE_TICKET.equals(logicalViewName)) {
            mainPTSFrame.viewSingleTicket();
        }
        else if (viewName2LayoutMap.containsKey(logicalViewName)) {
            LayoutDetails layout = (LayoutDetails)viewName2LayoutMap.get(logicalViewName);
            mainPTSFrame.setView(layout);
        }
    }

    
    
    
    
    
    
    private void onComboBoxSelection() {
        String displayItem = (String) comboBoxModel.getSelectedItem();
        if (DisplayItem.CUSTOMIZE.equals(displayItem)) {
            showCustomizeDialog();
            refreshComboBoxSelection();
        }
        else {
            // None maps to null, which clears the selection. Permanent display items map back to
            // their bracketed logical names.
            String logical = getLogicalName(displayItem);
            setSelectedView(logical);
        }
    }
    
    
    /**
     *  Method for the Layout->Customize menu option which causes the customize
     *  dialog to appear.
     */
    void customizeViews() {
        showCustomizeDialog();
    }
    
    
    
    private boolean isOrderMontageEnabled() {
        return GUIConfiguration.isEnabled("mainmenu.view.ordermontage");
    }
    
    
    
    private boolean isIndicationsEnabled() {
        return GUIConfiguration.isEnabled("mainmenu.view.indications");    
    }
    
    
    
    
    
    private boolean isIndexEnabled() {
        return GUIConfiguration.isEnabled("general.index.blotter");    
    }
    
    
    

    
    

    // General method to repopulate the combo box. Only saved layouts are added
    // to the combo box, not permanent layouts as those are specified directly
    private void refreshComboBox() {
        try {
            // The listener is detached while the model is rebuilt and reselected, so these changes
            // do not reach onComboBoxSelection and re-fire setSelectedView. The finally block
            // reattaches it even if repopulation throws.
            comboBox.removeActionListener(comboBoxActionListener);
           

            ArrayList nameList = new ArrayList();
                
            nameList.add(DisplayItem.BASKET);
            
            if (isIndexEnabled()) {
                nameList.add(DisplayItem.INDEX);
            }
            
            if (isOrderMontageEnabled()) {
                nameList.add(DisplayItem.SINGLE_TICKET);
            }
            
            nameList.add("-");
            nameList.add(DisplayItem.NONE);
            nameList.add(DisplayItem.CUSTOMIZE);
            nameList.add("-");
            
            Set filterNames = viewName2LayoutMap.keySet();
            ArrayList userList = filterBlotterViews(filterNames);
            userList.remove(PermanentView.SHUTDOWN);
            Collections.sort(userList, String.CASE_INSENSITIVE_ORDER);

            nameList.addAll(userList);
            comboBoxModel.replaceAll(nameList);

            String logicalName = getSelectedView();
            String displayName = getDisplayName(logicalName);
            // A selected view that contains a disabled visible blotter is not selected in the
            // combo. selectedView itself is left unchanged.
            if (isViewAllowed(logicalName, "refreshComboBox")) {
                comboBoxModel.setSelectedItem(displayName);
            }
        }
        finally {
            comboBox.addActionListener(comboBoxActionListener);            
        }
    }
    
    
    /**
     * Looks at flags to determine which PTS data items to filter out
     * of saved views based on GUI_CONFIGURATION parameter settings.
     * @return if PTS data items to filter are to be disabled, this set will contain the PTS data item IDs of them.
     */
    private Set<Short> getDisabledPTSDataItems() {
        // The IDs here are compared with each ComponentLayout's object type in isViewAllowed.
        // Types 23 and 22 are blocked when order montage and indications, respectively, are
        // disabled.
        Set<Short> disabledPTSDataItems = new HashSet<Short>();
        // if some blotters/tools are not enabled, then views containing them
        // are not allowed.
        if (!isOrderMontageEnabled()) {
            disabledPTSDataItems.add((short)23);
        }
        if (!isIndicationsEnabled()) {
            disabledPTSDataItems.add((short)22);
        }
        
        return disabledPTSDataItems;
    }
    
    /**
     *  Processes the supplied view name collection and returns an ArrayList
     *  containing non-permanent, proper user view names.
     */
    private  ArrayList filterBlotterViews(Set viewNames) {
        Set filteredNames = new HashSet();
        // Permanent names, null and [Shutdown] are dropped. The result comes from a HashSet, so
        // its order is unspecified and the caller sorts it.
        for (Iterator iterator = viewNames.iterator(); iterator.hasNext(); ) {
            String viewName = (String)iterator.next();
            if (PermanentView.isPermanent(viewName) ||
                PermanentView.isNone(viewName)) {
            }
            else {
                if (isViewAllowed(viewName, "filterBlotterViews")) {
                    filteredNames.add(viewName);
                }
            }
        }
        return new ArrayList(filteredNames);
    }
    
    
    
    /**
     * caller is used only in the log message. A name with no stored layout, such as a permanent
     * view or an unknown name, is always allowed.
     */
    private boolean isViewAllowed(String viewName, String caller) {
        Set<Short> disabledBlotterIDs = getDisabledPTSDataItems();
        LayoutDetails layout = (LayoutDetails) this.viewName2LayoutMap.get(viewName);
        if (layout != null) {
            ArrayList<?> comps = layout.getComponentList();
            for (Object listItem : comps) {
                ComponentLayout compLayout = (ComponentLayout) listItem;
                short ptsData = compLayout.getObjectType();
                // Only visible components block a view. A hidden component of a disabled type is
                // allowed.
                if (disabledBlotterIDs.contains(ptsData) && compLayout.getVisible()) {
                    Log.notice("ViewManager", caller, "View '" + viewName +
                        "' contains the " + BlotterType.getBlotterName(ptsData) +
                        " blotter which is currently disabled for user '" + ZConnection.getInstance().getUserProfile().getSubId() +
                        "'.");                    
                    return false;
                }
            }
        }
       return true;
    }
    
    
    
    
    private void refreshComboBoxSelection() {
        try {
            // The listener is detached so that mirroring selectedView into the combo does not loop
            // back through onComboBoxSelection and fire view events again.
            comboBox.removeActionListener(comboBoxActionListener);
            String logicalName = getSelectedView();
            String displayName = getDisplayName(logicalName);
            comboBoxModel.setSelectedItem(displayName);
        }
        finally {
            comboBox.addActionListener(comboBoxActionListener);
        }
    }
    
    
    
    
    
    
    
    
    
    
    /**
     * This is the inverse of getDisplayName. Any string other than the reserved items is taken as
     * a user view name unchanged.
     */
    private String getLogicalName(String displayName) {
        if ((displayName == null) ||
            (displayName.length() == 0) ||
            (DisplayItem.NONE.equals(displayName)) ||
            (DisplayItem.CUSTOMIZE.equals(displayName))) {
            return null;
        }
        else if (DisplayItem.BASKET.equals(displayName)) {
            return PermanentView.BASKET;
        }
        else if (DisplayItem.INDEX.equals(displayName)) {
            return PermanentView.INDEX;
        }
        else if (DisplayItem.SINGLE_TICKET.equals(displayName)) {
            return PermanentView.SINGLE_TICKET;
        }
        else {
            return displayName;
        }
    }
    
   
    
    /**
     * [Shutdown] is never listed in the combo, so it is shown as None.
     */
    private String getDisplayName(String logicalName) {
        if ((logicalName == null) ||
            (logicalName.length() == 0) ||
            (PermanentView.SHUTDOWN.equals(logicalName))) {
            return DisplayItem.NONE;
        }
        else if (PermanentView.BASKET.equals(logicalName)) {
            return DisplayItem.BASKET;
        }
        else if (PermanentView.INDEX.equals(logicalName)) {
            return DisplayItem.INDEX;
        }
        else if (PermanentView.SINGLE_TICKET.equals(logicalName)) {
            return DisplayItem.SINGLE_TICKET;
        }
        else {
            return logicalName;
        }
    }
    
    
    /**
     *  Given the currently-selected view name, returns an equivalent name
     *  to be used in the Customize popup window. This is needed because we 
     *  don't want the save popup to have something selected if the current 
     *  view is a permanent view (i.e. [Basket], [Index] or [Single Ticket] views)
     *  or the [Shutdown] view.
     */
    private String getInitialCustomizeName(String logicalName) {
        if ((logicalName == null) ||
            (logicalName.length() == 0) ||
            (PermanentView.BASKET.equals(logicalName)) ||
            (PermanentView.INDEX.equals(logicalName)) ||
            (PermanentView.SINGLE_TICKET.equals(logicalName)) ||
            (PermanentView.SHUTDOWN.equals(logicalName))) {
            return null;
        }
        else  {
            return logicalName;
        }
    }
    
    
   
    
    
    private void viewCreatedOrReplaced(String viewName, LayoutDetails layoutDetails) {
        // This is checked before the put so the right event, created or updated, is fired
        // afterwards.
        boolean existingView = viewName2LayoutMap.containsKey(viewName);
        // Save it into the map - may end up replacing an existing layout
        viewName2LayoutMap.put(viewName, layoutDetails);
        // Method call below will ensure that our ComboBox will contain the new name
        // in sorted order
        refreshComboBox();
        if (existingView) {
            fireViewUpdated(new ViewEvent(this, viewName));
        }
        else {
            fireViewCreated(new ViewEvent(this, viewName));
        }
    }
    
   
    
    
    
    
    /**
     *  Removes the given views from the map, deselects the current view if it
     *  was among them, and notifies listeners of each deletion.
     */
    private void viewsDeleted(String[] viewNames) {
        // This local shadows the field and is read before the loop, because setSelectedView below
        // changes the field.
        String selectedView = getSelectedView();
        boolean selectedViewRemoved = false;
        for (int i=0; i<viewNames.length; i++) {
            String name = viewNames[i];
            this.viewName2LayoutMap.remove(name);
            if (Util.eq(name, selectedView)) {
                selectedViewRemoved = true;
            }
        }
        
        // The selection is cleared before the combo is refreshed, so the combo shows None rather
        // than a removed name. Listeners get viewSelected with a null name before the viewDeleted
        // events.
        if (selectedViewRemoved) {
            setSelectedView(null);
        }
        
        refreshComboBox();
 
        for (int i=0; i<viewNames.length; i++) {
            fireViewDeleted(new ViewEvent(this, viewNames[i]));
        }
    }
    
    
    
    
    
    
    
    private void showCustomizeDialog() {
        // The key set is copied so that removing [Shutdown] does not remove it from the map.
        Set viewNameSet = new HashSet(viewName2LayoutMap.keySet());
        // We filter out the special [Shutdown] view from the list of views to delete.
        viewNameSet.remove(PermanentView.SHUTDOWN);
        String[] viewNames = new String[viewNameSet.size()];
        viewNameSet.toArray(viewNames);
        // This is String natural order, which is case-sensitive, unlike the case-insensitive order
        // used in the combo.
        Arrays.sort(viewNames);
        String logicalName = getSelectedView();
        String initialName = getInitialCustomizeName(logicalName);
        ViewSaveDeleteWorker vsdWorker = new ViewSaveDeleteWorker(initialName, viewNames);
        SaveDeletePanel sdPanel = new SaveDeletePanel(vsdWorker);
        int returnStatus = sdPanel.showDialog(MainPTSFrame.getInstance());
        switch (returnStatus) {
            
            // Status 1 saves the current frame layout under the entered name. Status 2 deletes the
            // chosen names. Any other status does nothing.
            case 1 : {
                String savedView = sdPanel.getItemName();
                // The layout is captured here, on the calling thread, before the background save
                // starts.
                LayoutDetails layoutDetails = MainPTSFrame.getInstance().grabLayoutDetails();
                runSave(savedView, layoutDetails);
                break; 
            }
                
            case 2 : {
                String[] selectedViews = sdPanel.getSelectedItems();
                /* ----------
                 * We call viewsDeleted() in order to notify all internal and
                 * external listeners of our ViewManager that the view(s) have
                 * been deleted.
                 */
                viewsDeleted(selectedViews);
                // Memory and listeners are updated first. The database delete then runs on a
                // background thread, so a failed delete is reported only through the progress
                // messages, and the views stay removed from the map.
                runDelete(selectedViews);
                break; 
            }     
        }
    }
    
    
    
    /**
     *  Returns true if viewName specifies an existing user view or 
     *  if it specifies a permanent view.
     */
    private boolean viewExists(String viewName) {
        if ((viewName != null) &&
            (viewName2LayoutMap.containsKey(viewName) || PermanentView.isPermanent
                (viewName))) {
            return true;
        }
        return false;
    }
    
    
    /**
     *  Returns false if the currently-selected view is permanent such as 
     *  [Basket], [Single Ticket] or [Index]
     */
    public boolean saveCurrentView() {
        // This also returns true for null and [Shutdown], because isPermanent excludes both.
        if (PermanentView.isPermanent(selectedView)) {
            return false;
        }
        return true; 
    }
    
    
    /**
     *  Obtains the ID of the last selected view previously stored into the 
     *  database (possibly null) and shows the corresponding view if possible.
     */
    void initForStartup() {
        /* ----------
         * First, determine if the last selected view still exists. If yes, we
         * show this view, or the [Basket] view if it is not allowed. If no, we
         * check if the special [Shutdown] view exists. If so, we show this
         * instead. Otherwise, we show the default [Basket] view.
         */
            if (viewExists(selectedView)) {
                String newView;
                // Permanent views have no entry in the map, and isViewAllowed returns true for any
                // name without a layout, so a permanent view is always kept here.
                if (isViewAllowed(selectedView, "initForStartup")) {
                    newView = selectedView;
                }
                else {
                    newView = PermanentView.BASKET;
                }
                setSelectedView(newView);
            }
            else if (viewName2LayoutMap.containsKey(PermanentView.SHUTDOWN)) {
                Log.notice(ViewManager.class.getName(), "initForStartup", "Restoring saved initial view...");
                // updateMainPtsFrame shows this through its map branch, and the combo shows None
                // for it.
                setSelectedView(PermanentView.SHUTDOWN);
            }
            else {
                Log.notice(ViewManager.class.getName(), "initForStartup", "Using default initial view...");
                MainPTSFrame mainFrame = MainPTSFrame.getInstance();
                mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                setSelectedView(PermanentView.BASKET);
            }
    }
    
    
    /**
     *  If saveView is TRUE, the current inner-frame layout details are saved
     *  under the selected view name, or under the special [Shutdown] view if
     *  no view is selected. Then the most recently-selected view name is stored
     *  so that we can reshow this view at startup ONLY if the view still exists.
     */
    public void saveForShutdown(boolean saveView) {
        try {
            String selView = getSelectedView();
            if (saveView) {
                MainPTSFrame mainFrame = MainPTSFrame.getInstance();
                LayoutDetails ld = mainFrame.grabLayoutDetails();
                // With no selected view, the layout is saved under [Shutdown], and that name is
                // then stored as the selected view. On the next startup viewExists finds
                // [Shutdown] in the map and restores it through the first branch of
                // initForStartup.
                if (selView == null) {
                    selView = PermanentView.SHUTDOWN;
                    saveViewToDB(selView, ld);
                }
                else {
                    saveViewToDB(selView, ld);
                }
                // This is checked before the put, so created and updated events are told apart.
                // viewExists is also true for permanent names, so saving under one of them fires
                // viewUpdated.
                boolean existingView = viewExists(selView);
                viewName2LayoutMap.put(selView, ld);
                if (existingView) {
                    fireViewUpdated(new ViewEvent(this, selView));
                }
                else {
                    fireViewCreated(new ViewEvent(this, selView));
                }
            }
            // A null name is never stored, so after a shutdown with saveView false and no
            // selection, the previously stored name is kept.
            if (selView != null) {
                saveSelViewNameToDB(selView);
            }
        }
        catch (Exception e) {
            Log.logException(5, "Unable to save view for shutdown.", e);
        }
    }

    
    
    
    
    private void runSave(String viewName, LayoutDetails layoutDetails) {
        String[] replace = {viewName};
        String runningMsg = resourceBundleUtility.getMessage("save_running", replace);
        String successMsg = resourceBundleUtility.getMessage("save_success", replace);
        String failureMsg = resourceBundleUtility.getMessage("save_failure", replace);
        
        ThreadFactoryListener listener = new ThreadFactoryProgressListener(runningMsg, successMsg, failureMsg) {
            
            public void shuttingDown(ThreadFactoryEvent tfe) {
                super.shuttingDown(tfe);
                if (getException() != null) {
                    return; // if user was notified of success, there was no exception
                }
                /*
                 * The save process was successful. Record the new layout,
                 * notify listeners of the created/updated view and mark it as
                 * selected without switching the MainPTSFrame to it.
                 */
                SwingUtilities.invokeLater(new Runnable() {
                    // Both calls are posted to the event thread because they touch the map, the
                    // combo and the listeners. The frame is not switched, since the saved layout
                    // was taken from what it already shows.
                    public void run() {
                        viewCreatedOrReplaced(viewName, layoutDetails);
                        setSelectedViewImpl(viewName, false);
                    }  
                });
            }
        };

        
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    saveViewToDB(viewName, layoutDetails);
                }
                catch (Exception e) {
                    // Runnable.run cannot throw checked exceptions, so the failure is rethrown
                    // unchecked. The listener's getException() is what marks the save as failed.
                    throw new RuntimeException(e);
                }
            }
        };

        
        ThreadFactory.getInstance().createThread(runnable, listener).start();
    }
    
    
    
    
    
    private void runDelete(final String[] viewNames) {
        // An empty selection starts no thread and shows no progress messages.
        if (viewNames.length == 0) {
            return;
        }

        String runningMsg, successMsg, failureMsg;
        // A single deletion names the view. Several use the count instead, so 3 names give "3".
        if (viewNames.length == 1) {
            String[] replace = {viewNames[0]};
            runningMsg = resourceBundleUtility.getMessage("delete_single_running", replace);
            successMsg = resourceBundleUtility.getMessage("delete_single_success", replace);
            failureMsg = resourceBundleUtility.getMessage("delete_single_failure", replace);
        }
        else {
            String[] replace = {String.valueOf(viewNames.length)};
            runningMsg = resourceBundleUtility.getMessage("delete_multiple_running", replace);
            successMsg = resourceBundleUtility.getMessage("delete_multiple_success", replace);
            failureMsg = resourceBundleUtility.getMessage("delete_multiple_failure", replace);
        }
        
        ThreadFactoryListener listener = new ThreadFactoryProgressListener(runningMsg, successMsg, failureMsg);
        Runnable runnable = new Runnable() {
            public void run() {

                // The first name that fails to delete ends the loop, so later names in the array
                // are not removed from the database.
                for(int i=0; i<viewNames.length; i++) {
                    // Note that we don't send a viewDeleted event here because we
                    // already did that in the main swing event thread BEFORE spawning
                    // the off-swing-thread to do the actual DB delete.
                    try {
                        String viewName = viewNames[i];
                        removeViewFromDB(viewName);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        ThreadFactory.getInstance().createThread(runnable, listener).start();
    }
    
    
    
    /*
     * This returns the stored name of the most recently-selected view, which
     * can be the string [Shutdown] or null.
     */
    private String loadSelViewNameFromDB() throws Exception {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();
        String userID = ZConnection.getInstance().getUserProfile().getUserId();
        String selViewName = (String)
            configUtil.loadObject(userID, "view", 
            "selectedView");
        return selViewName;
    }
    
    
    
    /**
     *  Stores the name of the most recently-selected view.
     */
    private void saveSelViewNameToDB(String viewName) throws Exception {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();
        String userID = ZConnection.getInstance().getUserProfile().getUserId();
        configUtil.saveObject(userID, "view", 
            "selectedView", viewName);        
    }    
    
    
    
    /**
     *  Saves the specified view. If a layout with that name already exists
     *  then the existing layout is replaced. Otherwise a new layout is added.
     */
    public static void saveViewToDB(String viewName, LayoutDetails layoutDetails)
        throws Exception {
        
        // Only the component list is copied into the stored LayoutDetails2 object.
        LayoutDetails2 layoutDetails2 = new LayoutDetails2();
        layoutDetails2.setComponentList(layoutDetails.getComponentList());
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();
        configUtil.saveObject(ZConnection.getInstance().getUserProfile().getUserId(),
           "view", viewName, layoutDetails2);
    }
  
    
    
    /**
     *  Removes the blotter layout having the specified viewName.
     */
    public static void removeViewFromDB(String viewName) throws Exception {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();
        configUtil.deleteObject(ZConnection.getInstance().getUserProfile().getUserId(),
           "view", viewName);
    }
    
    
    
    /*
     * Loads all existing blotter view definitions from the config table
     */
    private static Map loadFromConfigTable() throws Exception {
        String userID = ZConnection.getInstance().getUserProfile().getUserId();
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();
        Map viewMap = new HashMap();
        List nameList = configUtil.getNamesByType(userID, "view");
        for (Iterator nameIter=nameList.iterator(); nameIter.hasNext(); ) {
            String viewName = (String)nameIter.next();
            try {
                Object object = configUtil.loadObject(userID, 
                    "view", viewName);
               
                // The selected view name is stored under the same "view" type, so getNamesByType
                // also returns "selectedView". Its stored object is a String and matches neither
                // branch, so it is never added as a layout.
                if (object instanceof LayoutDetails2) {
                    LayoutDetails layoutDetails = new LayoutDetails();
                    layoutDetails.setComponentList(((LayoutDetails2)object).getComponentList());
                             viewMap.put(viewName, layoutDetails);
                }
                else if (object instanceof LayoutDetails) {
                    LayoutDetails layoutDetails = (LayoutDetails)object;
                    viewMap.put(viewName, layoutDetails);
                }
                Log.notice(ViewManager.class.getName(), "loadFromConfigTable", "Loaded view: " + viewName);                
            }
            catch (Exception e) {
                // A view that fails to load is logged and skipped, and the remaining views still
                // load.
                Log.logException(5, "Unable to load view: " + viewName, e);
            }
        }
        return viewMap;
    }
    
    
    

    /**
     * A new listener is immediately told the current selection. In the constructor selectedView is
     * still null, so no event is sent there.
     */
    public void addViewListener(IViewListener viewListener) {
        viewListenerList.add(viewListener);
        /*
         * Need to inform the incoming listener of the selected view so that
         * it can initialize itself.
         */
        String viewName = getSelectedView();
        if (viewName != null && viewName.length() > 0) {
            viewListener.viewSelected(new ViewEvent(this, viewName));
        }
    }
    
    
    
    public void removeViewListener(IViewListener viewListener) {
        viewListenerList.remove(viewListener);
    }
    
    
    
    protected void fireViewCreated(ViewEvent ve) {
        // Iterating a Collections.synchronizedList requires holding its lock. Listeners are called
        // while that lock is held, so one that adds or removes a listener from another thread will
        // wait.
        synchronized(viewListenerList) {
            for (Iterator listenerIter = viewListenerList.iterator(); listenerIter.hasNext(); ) {
                IViewListener listener = (IViewListener)listenerIter.next();
                listener.viewCreated(ve);
            }
        }
    }
    
    
    
    
    protected void fireViewUpdated(ViewEvent ve) {
        synchronized(viewListenerList) {
            for (Iterator listenerIter = viewListenerList.iterator(); listenerIter.hasNext(); ) {
                IViewListener listener = (IViewListener)listenerIter.next();
                listener.viewUpdated(ve);
            }
        }
    }
    
    
    
    
    protected void fireViewDeleted(ViewEvent ve) {
        synchronized(viewListenerList) {
            for (Iterator listenerIter = viewListenerList.iterator(); listenerIter.hasNext(); ) {
                IViewListener listener = (IViewListener)listenerIter.next();
                listener.viewDeleted(ve);
            }
        }
    }
    
    
    
    
    
    /**
     *  Informs our list of external view listeners about the currently selected
     *  view. The currently selected view identifies the blotter layout which is
     *  currently shown. The blotter layout is NOT actually shown here, but is
     *  only shown when MainPTSFrame.getInstance().setView(layoutDetails) is
     *  explicitly called with a layoutDetails parameter reflecting the layout
     *  which was selected.
     */
    protected void fireViewSelected(ViewEvent ve) {
        synchronized(viewListenerList) {
            for (Iterator listenerIter = viewListenerList.iterator(); listenerIter.hasNext(); ) {
                IViewListener listener = (IViewListener)listenerIter.next();
                listener.viewSelected(ve);
            }
        }
    }

    
    
    
    private void updateViews(String componentType, String oldInstanceName, String newInstanceName) {
        final Map<String, LayoutDetails> updatedLayouts = new HashMap<String, LayoutDetails>();
        
        // Iterating a Collections.synchronizedMap view requires holding the map's own lock. The
        // database writes happen later, outside the lock, on a separate thread.
        synchronized (viewName2LayoutMap) {
            for(Object object : viewName2LayoutMap.entrySet()){
                Map.Entry entry = (Map.Entry) object;
                // Entries with non-String keys or non-LayoutDetails values are skipped rather than
                // cast.
                if(!(entry.getValue() instanceof LayoutDetails) ||
                        !(entry.getKey() instanceof String)){
                    continue;
                }
                LayoutDetails layout = (LayoutDetails) entry.getValue();
                String viewName = (String) entry.getKey();
                ArrayList componentsList = layout.getComponentList();
                
                for(Object obj : componentsList){
                    if(!(obj instanceof ComponentLayout)){
                        continue;
                    }
                    
                    ComponentLayout compLayout = (ComponentLayout) obj;
                    String guiComponentType = compLayout.getGuiComponentType();
                    String guiComponentInstanceName = compLayout.getGuiComponentInstanceName();
                    
                    if(guiComponentType != null && guiComponentInstanceName != null && (
                            guiComponentType.equals(componentType) &&
                            guiComponentInstanceName.equals(oldInstanceName))){
                        Log.notice(getClass().getName(), "updateViews", "Updating blotter name from " +
                                oldInstanceName + " to " + newInstanceName + " in the saved view " +  viewName);
                        compLayout.setGuiComponentInstanceName(newInstanceName);
                        updatedLayouts.put(viewName, layout);
                        // Only the first matching component in each view is renamed before moving
                        // on to the next view.
                        break;
                    }
                }
            }
        }
        
    
        // save all updated views into db
        new Thread(new Runnable(){
            public void run() {
                for(Map.Entry entry : updatedLayouts.entrySet()){
                    String viewName = (String) entry.getKey();
                    LayoutDetails layout = (LayoutDetails) entry.getValue();
                    try {
                        saveViewToDB(viewName, layout);
                    } catch (Exception e) {
                        Log.logException(5, "Unable to save updated view " + viewName + " into DB", e);
                    }
                }
            }

            
        }).start();
    }
    
    
    
    /**
     * The returned map is read-only but reflects later changes. Its values are the same
     * LayoutDetails objects the manager holds.
     */
    public Map getViewNameToLayoutMap() {
        return Collections.unmodifiableMap(viewName2LayoutMap);
    }
    
    
    
    
    
    private static class ViewSaveDeleteWorker extends SaveDeletePanel.DefaultSaveDeleteWorker {
        
        /**
         * Brackets are reserved for system names such as [Basket] and [Shutdown], so a user view
         * can never take one of those names.
         */
        private static final char[] ILLEGAL_CHARS = {'[', ']'};
        private static final int NAME_LENGTH_MAX = 50; // max 50 characters
        private static final String COMMON_NAME = "view";
        private static final String PROPER_NAME = "View";
    
        
        public ViewSaveDeleteWorker(String currentView, String[] views) {
            super(COMMON_NAME, PROPER_NAME, views, currentView); 
        }
        
        
        
        public String processItemName(String itemName) throws Exception {
            String returnName = (itemName == null) ? "" : itemName;
            // Input is cut before validation, so a 60-character name keeps only its first 50
            // characters, and those are what get checked.
            if (returnName.length() > NAME_LENGTH_MAX) {
                returnName = returnName.substring(0, NAME_LENGTH_MAX);
            }
            // A check is performed to ensure that the name supplied by the user
            // is NOT one of the reserved items we have in our combo. If it does
            // match, an exception is thrown.
            if (DisplayItem.CUSTOMIZE.equalsIgnoreCase(returnName) || 
                DisplayItem.NONE.equalsIgnoreCase(returnName)    ) {
              
                Object[] replace = {returnName};
                String msg = resourceBundleUtility.getMessage("illegal_view_name", replace);
                throw new Exception(msg);
            }
            else if (hasIllegalCharacters(returnName)) {
                Object[] replace = {returnName}; 
                String msg = resourceBundleUtility.getMessage("illegal_view_chars", replace);
                throw new Exception(msg);
            }
            // Stored names are upper-cased, so "my view" is saved as "MY VIEW". The reserved-name
            // check is case-insensitive against the localized None and Customize items.
            return returnName.toUpperCase();
        }

        
        
        // Returns true if the supplied string contains ANY characters which should NOT be in a valid view name.
        private boolean hasIllegalCharacters(String str) {
            int strLength = str.length();
            int illLength = ILLEGAL_CHARS.length;
            for (int strIndex=0; strIndex<strLength; strIndex++) {
                char ch = str.charAt(strIndex);
                for (int illIndex=0; illIndex<illLength; illIndex++) {
                   if (ch == ILLEGAL_CHARS[illIndex]) {
                       return true;
                   }
                }
                // Control characters are not allowed either.
                if (Character.isISOControl(ch)) {
                    return true;
                }
            }
            return false;
        }
    }
    
    
    
    
    private class BlotterListener extends GuiComponentManager.GuiComponentAdapter {
        public void guiComponentRenamed(GuiComponentManager.GuiComponentRenameEvent guiComponentEvent) {
            String componentType  = guiComponentEvent.getType();
            String oldName        = guiComponentEvent.getOldName();
            String newName        = guiComponentEvent.getName();            
            updateViews(componentType, oldName, newName);
        }        
    }


    
    public void viewCreated(ViewEvent e) {
        Log.notice(getClass().getName(), "viewCreated", "Created view : " + e.getViewName());
    }

    
    
    public void viewUpdated(ViewEvent e) {
        Log.notice(getClass().getName(), "viewUpdated", "Updated view : " + e.getViewName());
    }

    
    
    public void viewDeleted(ViewEvent e) {
        Log.notice(getClass().getName(), "viewDeleted", "Deleted view : " + e.getViewName());
    }
    
    
    public void viewSelected(ViewEvent e) {
        Log.notice(getClass().getName(), "viewSelected", "Selected view : " + e.getViewName());
    }


}
