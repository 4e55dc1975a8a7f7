package com.brirador.neuron.actions;

import com.brirador.neuron.gui.orderentry.BlotterOrderPanel;
import com.brirador.neuron.gui.preferences.AbstractPreferencesEditor;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Util;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * <p>
 * A single container for both the primary panel {@link StoredActionsPanel} and the handler
 * {@link AbstractStoredActionHandler}.
 * </p>
 * <p>
 * This also interfaces between the {@link StoredActionManager} (not directly) and the
 * {@link StoredActionsPanel}.
 * </p>
 *
 * <p>
 * <strong>Locking:</strong> The core data ({@link StoredActionRegistry}) for retrieved
 * {@link StoredActionBean} objects is synchronized for create/delete/replace operations. Access to
 * the other class objects (primary panel {@link StoredActionsPanel} and handler
 * {@link AbstractStoredActionHandler}) is normally made from the EventQueue. No provision has
 * been made to deal with circular dependencies.
 * </p>
 *
 */
public class StoredActionsPrefsEditor extends AbstractPreferencesEditor {

    /** The maximum length of any title or item name. */
    /* package */static final int ITEM_NAME_LENGTH_MAX = 16;

    /**
     * Every unsaved item has a temporary identifier; this is the prefix for it. This ensures an item
     * can be tracked over several provisional saves.
     */
    private final static String TEMP_ID_PREFIX = "$";

    /** Component settings for {@link StoredActionsPrefsEditor} . */
    private static final ComponentSettings settings = ComponentSettings.getInstance("storedaction.editor");

    /** Resources for {@link StoredActionsPrefsEditor} . */
    private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("storedaction.editor");

    /** The icon visible flag for a stored action panel. */
    private static final boolean DEFAULT_ICON_VISIBLE = true;

    /** Default user name given to newly created items. */
    private static final String DEFAULT_USER_NAME = resourceBundleUtility.getName("default_user_name");
    
    /**
     * Keeps the registry's master set in step with the stored action manager. Each callback
     * updates the master set first and then rebuilds the panel list, so the panel shows saved
     * items plus pending changes.
     */
    private final StoredActionListener storedActionListner = new StoredActionListener() {

        @Override
        public void storedActionAdded(StoredActionEvent sae) {
            StoredActionBean bean = sae.getBean();
            storedActionRegistry.storedActionAdded(bean);
            refreshPanelStoredActions();
        }

        @Override
        public void storedActionRemoved(StoredActionEvent sae) {
            StoredActionBean bean = sae.getBean();
            // Inside the registry a removal also drops the bean from the pending delete set.
            storedActionRegistry.storedActionRemoved(bean);
            refreshPanelStoredActions();
        }
    };

    /** Provides provisional stored action bean registry. */
    private final StoredActionRegistry storedActionRegistry = new StoredActionRegistry();

    /**
     * Cached by getDefaultActionID. It stays null until some handler action carries an "ActionID"
     * value, so the lookup repeats on every call until one is found.
     */
    private String defaultActionID = null;

    /** ID counter used to generate new IDs. */
    private int newIdCounter;

    /** If true then there are unsaved changes in the panel. */
    private boolean panelDataChangedFlag;

    /**
     * The current active {@link StoredActionBean} being displayed and edited in the panel else
     * <code>null</code>.
     */
    private StoredActionBean activeStoredActionBean;

    /**
     * Never null, because the constructor rejects a null handler.
     */
    private AbstractStoredActionHandler saHandler;

    private StoredActionsPanel saPanel;

    /** The blotterId */
    private Object blotterId;

    /**
     * Create a StoredActionsPrefsEditor.
     *
     * @param handler
     *            the {@link AbstractStoredActionHandler} implementation.
     */
    public StoredActionsPrefsEditor(AbstractStoredActionHandler handler) {
        this(handler, null);
    }

    /**
     * Create a StoredActionsPrefsEditor.
     *
     * @param handler
     *            the {@link AbstractStoredActionHandler} implementation.
     * @param blotterId
     *            the Blotter Id.
     */
    public StoredActionsPrefsEditor(AbstractStoredActionHandler handler, Object blotterId) {

        if (handler == null) {
            throw new IllegalArgumentException("AbstractStoredActionHandler may not be null.");
        }

        this.blotterId = blotterId;
        saHandler = handler;
        // The panel is built here but not filled. init runs from getEditorGUI so its content
        // matches the action lists at display time.
        saPanel = new StoredActionsPanel(this);
    }

    /**
     * {@inheritDoc} Overridden specially for stored actions panel.
     */
    @Override
    public Component getEditorGUI() {
        // Initialised at display time so the content is in sync with the current action lists.
        init(null);

        return saPanel;
    }

    /**
     * {@inheritDoc} Overridden specially for stored actions panel
     */
    @Override
    public void cleanUp() {
        errorList.clear();

        // Remove temporary items.
        storedActionRegistry.clearChanges();

        // Remove listener.
        StoredActionManager.getInstance().removeStoredActionListener(storedActionListner, saHandler.getRestorableType(), blotterId);
    }

    /**
     * {@inheritDoc} Overridden specially for stored actions panel
     */
    @Override
    public boolean isValidInput() {
        ArrayList nodeList = null;

        // Check all unsaved (replace and create) items in the master list.
        Set saveSet = new HashSet();
        saveSet.addAll(storedActionRegistry.getSetCreate());
        saveSet.addAll(storedActionRegistry.getSetReplace());

        for (Iterator beanIter = saveSet.iterator(); beanIter.hasNext();) {
            StoredActionBean bean = (StoredActionBean)beanIter.next();

            // This local list shadows the inherited errorList field, which is why the result below
            // is added through this.errorList.
            List errorList = validateBean(bean);

            // If there is an error then associate a tree node with the message and add it to
            // the error list.
            if (errorList != null && errorList.size() != 0) {
                // Note: Add the ID in to help with debugging.
                String nodeName = bean.getUserName() + " (" + bean.getID() + ")";
                // Each invalid bean becomes one tree node named like "Buy ($3)", and its children
                // are that bean's error messages.
                TreeNode node = new JTree.DynamicUtilTreeNode(nodeName, errorList.toArray());

                // Create if not already lazy initialised.
                if (nodeList == null) {
                    nodeList = new ArrayList();
                }

                // Add to the list of nodes.
                nodeList.add(node);
            }
        }

        // A single invalid bean fails the whole editor, and nothing is saved here.
        if (nodeList != null && nodeList.size() != 0) {
            this.errorList.addAll(nodeList);
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc} Overridden specially for stored actions panel
     */
    @Override
    public void applyPreferences() {

        // Do all deletes first, so that subsequent creates do not complain
        // about duplicate user names.

        // Check the delete set.
        Set deleteSet = storedActionRegistry.getSetDelete();
        StoredActionBean[] deleteBeans = toArray(deleteSet);
        AbstractStoredActionHandler.runDelete(deleteBeans, blotterId);

        // Create a set of add and replace items.
        Set saveSet = new HashSet();
        saveSet.addAll(storedActionRegistry.getSetCreate());
        saveSet.addAll(storedActionRegistry.getSetReplace());
        StoredActionBean[] saveBeans = toArray(saveSet);
        // Create and replace beans go out in one call. A bean is in at most one of the two sets,
        // because registerCreate skips replaced beans and registerReplace keeps unsaved beans in
        // the create set.
        AbstractStoredActionHandler.runSave(saveBeans,blotterId);

        // Clear all changes.
        storedActionRegistry.clearChanges();

        // Saved items reach the master set only through the listener callbacks, not here.
        refreshPanelStoredActions();
    }

    /**
     * {@inheritDoc} Overridden specially for stored actions panel.
     */
    @Override
    public void restoreDefaults() {
        // Remove any provisional changes.
        storedActionRegistry.clearChanges();

        refreshPanelStoredActions();
    }

    // =============== Helper ===================

    /**
     * Initialise the preference editor.
     *
     * @param saBean
     *            the {@link StoredActionBean} to select after initialising, else <code>null</code> to
     *            select nothing.
     */
    void init(StoredActionBean saBean) {
        // Restarting the counter is safe because clearChanges below drops every pending create, so
        // no earlier "$n" ID is still in use.
        newIdCounter = 0;

        // Remove temporary items.
        storedActionRegistry.clearChanges();

        // Add listener.
        StoredActionManager storedActionMgr = StoredActionManager.getInstance();
        String saType = saHandler.getRestorableType();
        // Added on every init and removed in cleanUp for the same type and blotter ID.
        storedActionMgr.addStoredActionListener(storedActionListner, saType, blotterId);

        // Init handler and get all details.
        saHandler.initListener(storedActionListner);

        // Retrieve beans for panel.
        refreshPanelStoredActions();

        // Get all available handler actions for the panel to show.
        Action[] handlerActions = saHandler.getActions();
        // Sorts the array returned by getActions in place, by name, so the panel lists handler
        // actions in a stable order.
        Arrays.sort(handlerActions, BasicAction.NAME_ORDER);
        saPanel.setHandlerActions(handlerActions);

        // Select default or nominated bean.
        if (saBean == null) {
            // With no bean to select, the panel shows default values, and panelSelect(null) leaves
            // it non-editable.
            saPanel.insertIntoGUI(createDefaultBean());

            // Ensure bean selection is clear - there is no default bean for a group.
            saPanel.setSelectedStoredAction(null);
            panelSelect(null);
        } else {
            saPanel.insertIntoGUI(saBean);

            // Select the supplied action bean as the starting point.
            saPanel.setSelectedStoredAction(saBean);
        }
    }

    /**
     * Create a default {@link StoredActionBean} for the current restorable type, with default values
     * assigned.
     *
     * @return the created <code>StoredActionBean</code>.
     */
    private StoredActionBean createDefaultBean() {
        // Get restorable type and create default stored action.
        String saType = saHandler.getRestorableType();

        StoredActionBean bean = new StoredActionBean();
        bean.setType(saType);
        // ID and user name stay null. panelNew fills both before registering a bean, and
        // validateBean would reject a blank name.
        bean.setID(null);
        bean.setUserName(null);
        bean.setBackgroundColor(getDefaultColorBG());
        bean.setForegroundColor(getDefaultColorFG());
        // May be null when no handler action has an ID, which validateBean then reports as an
        // invalid action type.
        bean.setActionID(getDefaultActionID());
        bean.setIconVisible(DEFAULT_ICON_VISIBLE);

        return bean;
    }

    /**
     * Returns the <i>default action ID</i> to use (by default) when creating new
     * <code>StoredAction</code> instances.
     */
    private final String getDefaultActionID() {

        // Cache the result
        if (defaultActionID == null) {

            Action[] actions = saHandler.getActions();
            for (int i = 0; i < actions.length; i++) {
                Action action = actions[i];
                // The value must be a String or this cast throws ClassCastException. The first
                // action with a non-null ID wins, so the order of getActions decides the default.
                String id = (String)action.getValue("ActionID");
                if (id != null) {

                    // We have an ID ...
                    defaultActionID = id;
                    break;
                }
            }
        }

        // Return the default
        return defaultActionID;
    }

    /**
     * Get the default color used as the background color property for newly created
     * <code>StoredAction</code> instances.
     */
    private static final Color getDefaultColorBG() {
        Color c = SystemColor.control;
        // Copied into a plain Color so the bean holds a fixed RGB value rather than a SystemColor.
        return new Color(c.getRGB());
    }

    /**
     * Get the default color used as the foreground color property for newly created
     * <code>StoredAction</code> instances.
     */
    private static final Color getDefaultColorFG() {
        Color c = SystemColor.textText;
        // Same plain Color copy as the background default.
        return new Color(c.getRGB());
    }

    /** Create a new temporary ID for an unsaved item. */
    private String generateTemporaryID() {
        // The counter restarts at 0 in init, so IDs run "$0", "$1", "$2" within one editing
        // session.
        String tempID = TEMP_ID_PREFIX + newIdCounter;
        newIdCounter++;
        return tempID;
    }

    /**
     * Validate the bean has all of its critical components set.
     *
     * @param bean
     *            the {@link StoredActionBean} to validate.
     * @return the {@link List} of errors or <code>null</code> if there are no errors.
     */
    private List validateBean(StoredActionBean bean) {
        // Every rule is checked, so one bean can collect several messages. Null is returned when
        // the list stays empty.
        ArrayList beanErrorList = new ArrayList();
        String userName = bean.getUserName();

        // There must be a user name.
        if (userName == null || userName.length() == 0) {
            String msg = ErrorMessages.getMessage("storedaction.panel.blank_item_name");
            beanErrorList.add(msg);
        } else if (userName.length() > ITEM_NAME_LENGTH_MAX) {
            // The user name should be up to a maximum size.
            Object[] replace = {userName};
            // Names of 1 to 16 characters pass. A 17-character name gets this message with the
            // name substituted.
            String msg = ErrorMessages.getMessage("storedaction.panel.invalid_item_name", replace);
            beanErrorList.add(msg);
        }

        // There must be a valid action ID.
        String actionID = bean.getActionID();
        if (actionID == null || actionID.length() == 0) {
            String msg = ErrorMessages.getMessage("storedaction.panel.invalid_action_type");
            beanErrorList.add(msg);
        }

        // There must be no duplicate user names within the group for the handler.
        ActionRestorable actionRestorable = saHandler.getActionRestorable();

        // Check if it is a Blotter Order Panel. If yes then we need to check pre-existing
        // names within the same button group.
        if (actionRestorable instanceof BlotterOrderPanel) {
            // The duplicate-name rule applies only when the handler's restorable is a
            // BlotterOrderPanel. Other handlers accept repeated names.
            BlotterOrderPanel blotterOrderPanel = (BlotterOrderPanel)saHandler.getActionRestorable();

            // HashMap to store list of each Buttongroup.
            Map<BlotterOrderPanel.ButtonGroup, Set> buttonGroupActionMap = new HashMap<BlotterOrderPanel.ButtonGroup, Set>();

            // Get list of all the Stored actions from StoredActionManager.
            List actions = StoredActionManager.getInstance().getStoredActionList(bean.getType(), blotterId);

            // now iterate over list and get button group for each stored action.
            for (Iterator it = actions.iterator(); it.hasNext();) {
                // Names come from the manager's stored list, grouped by button group. Pending
                // creates and renames in this editor are not part of the comparison.
                StoredActionBean saBean = (StoredActionBean)it.next();

                // If same bean, ignore this one.
                if (saBean.getID().equals(bean.getID())) {
                    // Skipping the bean's own stored copy by ID lets an existing item be saved
                    // again under its current name.
                    continue;
                }

                // Get name of existing bean.
                String existingName = saBean.getUserName();
                BlotterOrderPanel.ButtonGroup bg = blotterOrderPanel.getButtonGroup(saBean);
                Set<String> actionsSet = buttonGroupActionMap.get(bg);
                if (actionsSet == null) {
                    actionsSet = new HashSet<String>();
                    buttonGroupActionMap.put(bg, actionsSet);
                }
                actionsSet.add(existingName);
            }

            // Now check which button group the current bean belongs to and get the set of
            // names in that group.
            BlotterOrderPanel.ButtonGroup bg = blotterOrderPanel.getButtonGroup(bean);
            Set actionsSet = buttonGroupActionMap.get(bg);

            // A name clashes only with beans in the same button group, and the match is exact and
            // case-sensitive.
            if ((actionsSet != null) && (actionsSet.contains(userName))) {
                String msg = ErrorMessages.getMessage("storedaction.panel.duplicate_name");
                beanErrorList.add(msg);
            }
        }

        // Callers test for null, not for an empty list.
        return beanErrorList.size() > 0 ? beanErrorList : null;

    }

    // ==== The following are sent from the GUI ====

    /**
     * Respond to panel selection change and stash the new selection as the current
     * {@link #activeStoredActionBean}.
     *
     * @param beans
     *            the {@link StoredActionBean}s to select, one should be specified, else
     *            <code>null</code> to select nothing.
     */
    void panelSelect(StoredActionBean[] beans) {

        // Exactly one bean makes the panel editable. Null, an empty array or several beans count
        // as no selection.
        if (beans != null && beans.length == 1) {
            StoredActionBean bean = beans[0];
            if (panelDataChangedFlag) {
                // Prompt to save?
            }

            activeStoredActionBean = bean;
            saPanel.setPanelEditable(true);
            saPanel.insertIntoGUI(activeStoredActionBean);
        } else {
            // Reset data fields.
            activeStoredActionBean = null;
            saPanel.insertIntoGUI(createDefaultBean());
            saPanel.setPanelEditable(false);
        }

        // Until changes are made then the panel save option should be disabled.
        saPanel.setSaveActionEnabled(false);
    }

    /** Respond to new panel data entered. Changes the state of the save action. */
    void panelDataChanged() {
        if (activeStoredActionBean == null) {
            // Edits made with nothing selected are ignored, so save stays disabled.
            panelDataChangedFlag = false;
            saPanel.setSaveActionEnabled(false);
            return;
        }

        panelDataChangedFlag = true;
        saPanel.setSaveActionEnabled(true);
    }

    /**
     * Respond to user create new item: a default bean with a temporary ID is registered and
     * selected.
     */
    void panelNew() {

        // Create a new bean for the handler and add to the list.
        StoredActionBean newBean = createDefaultBean();
        // With a name and a temporary ID set here, the bean passes the blank-name check and can be
        // tracked until applyPreferences saves it.
        newBean.setUserName(DEFAULT_USER_NAME);
        newBean.setID(generateTemporaryID());
        // Add any required restore state here.
        Object state = saHandler.getRestorableState();
        // The handler's restorable state is captured at creation time.
        newBean.setState(state);

        // Add the new bean, then select it.
        storedActionRegistry.registerCreate(newBean);
        refreshPanelStoredActions();
        // Selection happens after the refresh, so the new bean is already in the panel's list.
        saPanel.setSelectedStoredAction(newBean);
    }

    /**
     * Respond to panel delete item.
     *
     * @param beans
     *            the {@link StoredActionBean}s to delete, or <code>null</code> to do nothing.
     */
    void panelDelete(StoredActionBean[] beans) {

        if (beans == null) {
            return;
        }

        // Process delete as a remove
        int beanCount = beans.length;
        for (int i = 0; i < beanCount; i++) {
            StoredActionBean bean = beans[i];

            // This is the change register for create/delete/replace.
            storedActionRegistry.registerDelete(bean);
            // The list is rebuilt after each bean, and the selection is cleared when the deleted
            // bean is the one being edited.
            refreshPanelStoredActions();
            // If the bean deleted is the current one being edited then clear the selection.
            if (Util.eq(activeStoredActionBean, bean)) {
                saPanel.setSelectedStoredAction(null);
            }
        }
    }

    /** Respond to panel data saved. */
    void panelSave() {

        // If the panel doesn't have any data currently selected, then there is nothing to do.
        if (activeStoredActionBean == null) {
            return;
        }

        // Create brand new copy of the current edit panel information.
        StoredActionBean sab = (StoredActionBean)activeStoredActionBean.clone();
        // Edits go into a clone first, so an invalid entry never alters the active bean.
        saPanel.extractFromGUI(sab);

        // Validate the bean we are about to save.
        List errorList = validateBean(sab);

        // Do not process invalid data.
        if (errorList != null) {
            Object[] replace = {sab.getUserName()};
            // On errors the user sees the messages, and the active bean and the registry stay
            // unchanged.
            ErrorMessages.showErrorListByKey(errorList, "storedaction.editor.save_single_invalid_data", replace);
            return;
        }

        // Transfer edit panel information to activeStoredActionBean.
        saPanel.extractFromGUI(activeStoredActionBean);

        // Add to the replacement bean list.
        // If the bean is a temporary one then it stays in the created items list.
        storedActionRegistry.registerReplace(activeStoredActionBean);
        refreshPanelStoredActions();
    }

    // Rebuilds the provisional list (saved items plus unsaved changes) and shows it in the panel.
    private void refreshPanelStoredActions() {
        Collection beanCol = this.storedActionRegistry.buildProvisionalCollection();
        saPanel.setStoredActionCollection(beanCol);
    }

    private static StoredActionBean[] toArray(Collection beanColl) {
        StoredActionBean[] beans = new StoredActionBean[beanColl.size()];
        // The collection must hold only StoredActionBean objects or toArray throws
        // ArrayStoreException. An empty collection gives a zero-length array.
        beanColl.toArray(beans); 
        return beans;
    }

    /** Manages stored actions created, saved (updated) and deleted across panel updates. */
    private static class StoredActionRegistry {

        /** Provisional create item state. */
        private final static Object STATE_CREATE = "create";

        /** Provisional delete item state. */
        private final static Object STATE_DELETE = "delete";

        /** Provisional replace (save updates) item state. */
        private final static Object STATE_REPLACE = "replace";

        /** Lock guarding the master set and the modification sets. */
        private final Object beanDataLock = new Object();

        /** Current view of master set of items. */
        private final HashSet beanMasterSet = new HashSet();

        /** Map between a state and the modification set. */
        private final HashMap state2SetMap = new HashMap();

        /**
         * Only these three keys have sets, and getSetForState returns null for any other state.
         * The sets are cleared in place, so references to them stay valid.
         */
        public StoredActionRegistry() {
            // Create a modification data set for each state.
            state2SetMap.put(STATE_CREATE, new HashSet());
            state2SetMap.put(STATE_DELETE, new HashSet());
            state2SetMap.put(STATE_REPLACE, new HashSet());
        }

        /**
         * (Re)initialise the modified sets and clear the master set.
         * <p>
         * Note: not currently used.
         * </p>
         */
        public void init() {
            synchronized (beanDataLock) {
                // clearChanges takes the same lock again, which is allowed because Java monitors
                // are reentrant.
                clearChanges();

                beanMasterSet.clear();
            }
        }

        /** Clear the modified list and any unsaved items. */
        public void clearChanges() {

            synchronized (beanDataLock) {
                // Clear all.
                this.getSetCreate().clear();
                this.getSetDelete().clear();
                this.getSetReplace().clear();
            }
        }

        /** Create modified set. */
        public Set getSetCreate() {
            return getSetForState(STATE_CREATE);
        }

        /** Delete modified set. */
        public Set getSetDelete() {
            return getSetForState(STATE_DELETE);
        }

        /** Replace modified set. */
        public Set getSetReplace() {
            return getSetForState(STATE_REPLACE);
        }

        /**
         * Ensures lock is taken before calling this.
         *
         * @param state
         *            the state to which the set corresponds.
         * @return the set to which the stated state corresponds.
         */
        private Set getSetForState(Object state) {
            // Returns the live set, not a copy.
            return(Set) state2SetMap.get(state);
        }

        /** Set of directly usable data - the provisional data. */
        private Collection buildProvisionalCollection() {

            ArrayList provList;
            synchronized (beanDataLock) {
                HashSet provSet = new HashSet();

                // Copy.
                provSet.addAll(beanMasterSet);

                // Apply whatever is in delete.
                provSet.removeAll(getSetDelete());

                // Overwrite with created and replaced items.
                provSet.addAll(getSetCreate());
                // Deletes are taken out of the master copy before creates and replaces are added.
                provSet.addAll(getSetReplace());

                // Sort provisional set.
                provList = new ArrayList(provSet);
                // A new list sorted by user name, which callers can use after the lock is
                // released.
                Collections.sort(provList, StoredActionBean.USER_NAME_ORDER);
            }

            return provList;
        }

        /** Add a create item. */
        public void registerCreate(StoredActionBean bean) {

            // First check if in any list (including saved) then we cannot add.
            synchronized (beanDataLock) {

                //@formatter:off
                boolean found = beanMasterSet.contains(bean) ||
                    getSetDelete().contains(bean) ||
                    getSetReplace().contains(bean);
                //@formatter:on

                if (found) {
                    // Already known; ignore.
                    return;
                }

                // A bean already in the master, delete or replace set is ignored, so registering
                // it twice has no effect.
                getSetCreate().add(bean);
            }
        }

        /**
         * Add a delete item.
         *
         * @param bean
         *            the stored action bean.
         */
        public void registerDelete(StoredActionBean bean) {

            synchronized (beanDataLock) {

                // This scrubs the create list if a temporary (unsaved) item is deleted.
                if (getSetCreate().remove(bean)) {
                    // Deleting an unsaved item only cancels its create, so nothing is sent to the
                    // manager for it.
                    return;
                }

                // The delete is a scheduled delete now.
                getSetReplace().remove(bean);
                getSetDelete().add(bean);
            }
        }

        /**
         * Add an update item.
         *
         * @param bean
         *            the stored action bean.
         */
        public void registerReplace(StoredActionBean bean) {
            // Replacement implies that the bean is in the master list or that it is in the create
            // list (created, but not saved).
            synchronized (beanDataLock) {

                // A bean still pending creation stays in the create set, where adding it again
                // does nothing. Beans in no set and not in the master set are ignored.
                if (getSetCreate().contains(bean)) {
                    // Still a temporary item, so it needs to be created.
                    getSetCreate().add(bean);
                } else if (this.getSetReplace().contains(bean) || beanMasterSet.contains(bean)) {
                    getSetReplace().add(bean);
                }
            }
            // else ignore.
        }

        /**
         * Add a new callback item to the master list. This is not a modification registration.
         *
         * @param bean
         *            the stored action bean.
         */
        public void storedActionAdded(StoredActionBean bean) {
            synchronized (beanDataLock) {
                // Called from the manager listener, not from a user change, so no modification set
                // is touched.
                beanMasterSet.add(bean);
            }
        }

        /**
         * Remove the stored action from the master list.
         *
         * @param bean
         *            the stored action bean.
         */
        public void storedActionRemoved(StoredActionBean bean) {
            synchronized (beanDataLock) {
                beanMasterSet.remove(bean);

                // Remove from delete list (this is a subsequent removal of a deleted item).
                getSetDelete().remove(bean);
            }
        }
    }

    /**
     * Null when the editor was built with the single-argument constructor.
     */
    public Object getBlotterId() {
        return blotterId;
    }
}
