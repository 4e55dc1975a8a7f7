/*
 * Keeps a registry of GUI component types, each a definition keyed by a type string, and of the
 * live instances built from them, each shown in an internal frame on the main frame. Every
 * instance is tracked twice: typeToIDToDataMap maps type to unique id to a data record holding
 * name, preferences and instance, and instanceToIdMap maps the instance back to its id; create,
 * rename and close keep both in step. At startup loadGuiComponents, run with the save flag off,
 * restores definitions and then instances from the per-user config store, trying three stored
 * formats newest first, and then wraps the default blotters. The shutdown listener registered in
 * the constructor writes the instance map and the persistable definitions back. The View menu is
 * rebuilt from the definitions, each type's submenu is refilled every time it is selected, and
 * registered listeners hear of creation, rename and deletion.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.ShutdownManager;
import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.filter.primaryfilter.PrimaryFilterBean;
import com.brirador.neuron.filter.primaryfilter.PrimaryFilterManager;
import com.brirador.neuron.filter.primaryfilter.PrimaryFilterUtil;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.blotter.TabbedFilterPane;
import com.brirador.neuron.gui.dock.DockManager;
import com.brirador.neuron.gui.dock.DockUtils;
import com.brirador.neuron.gui.dock.IDocking;
import com.brirador.neuron.gui.dock.AldavioDockingFrame;
import com.brirador.neuron.gui.menus.MainMenuBar;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.prefs.AlgoButtonManager;
import com.brirador.neuron.gui.prefs.AlgorithmButtonManagerFactory;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.Log;
import com.brirador.utils.ShutdownListener;
import com.brirador.utils.TimeBasedSequenceIdGenerator;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.jidesoft.combobox.CheckBoxListComboBox;
import com.jidesoft.combobox.SortableComboBoxModel;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.library.format.TimestampFormatter;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.library.util.OneToManyMap;
import com.aldavio.library.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class GuiComponentManager {
    /**
     * The type key and the three entry keys under which this class stores data per user;
     * INSTANCES, INSTANCES_DATA and INSTANCES_DATA2 are the three instance formats that
     * loadInstances tries, DATA2 first, and only DATA2 is ever written back by saveInstances.
     */
    public static final String GUI_COMPONENT_MANAGER_TYPE = "GuiComponentManager";
    public static final String GUI_COMPONENT_MANAGER_REGISTRATIONS = "GuiComponentDefinitions";
    public static final String GUI_COMPONENT_MANAGER_INSTANCES = "GuiComponentInstances";
    public static final String GUI_COMPONENT_MANAGER_INSTANCES_DATA = "GuiComponentInstancesData";
    public static final String GUI_COMPONENT_MANAGER_INSTANCES_DATA2 = "GuiComponentInstancesData2";
    /**
     * Shared by all managers; it builds the menu button and the menu items by key, for example
     * "new_component", "view_component", "remove_component" and "hide_component".
     */
    public static final ComponentSettings settings = ComponentSettings.getInstance("gui_component_manager");

    /**
     * Insertion order is kept, so the order in which types are registered is the order of their
     * entries in the View menu and the order getGuiComponentType searches.
     */
    private Map<String, GuiComponentDefinition> definitionMap = new LinkedHashMap<>();
    //type to id to data map
    private Map<String, Map<String, GuiComponentData>> typeToIDToDataMap = new LinkedHashMap<>();

    /**
     * Reverse index from a live instance to its unique id; that id is the key in the inner map
     * that typeToIDToDataMap holds under the instance's component type. Entries are added by
     * createGuiComponent and createDefaultBlotterGuiComponents and removed by closeGuiComponent.
     */
    private Map<IGuiComponent, String> instanceToIdMap = new LinkedHashMap<>();
    //keeps track of old gui instances format found in db.
    private boolean oldInstancesFound = false;
    /**
     * False only while loadGuiComponents runs. While false, createGuiComponent records an
     * unregistered type in errorInstancesMap and returns null instead of throwing, and skips its
     * first duplicate-name check; the finally block in loadGuiComponents sets it back to true.
     */
    private boolean save = true;
    /**
     * Snapshot of the View menu's own entries taken on the first populateMenuItems call; every
     * later rebuild re-adds exactly these after the separator.
     */
    private List<Component> viewMenuSystemComponents = null;

    /**
     * Holds the submenu of each type whose definition has a negative object type, so
     * closeGuiComponent can take it off the View menu when the last instance of that type closes
     * and createGuiComponent can tell that it must be rebuilt.
     */
    private Map<String, JMenu> typeToMenuMap = new HashMap<>();
    private TimeBasedSequenceIdGenerator seqIdGenerator = new TimeBasedSequenceIdGenerator();
    /**
     * Guarded by its own monitor; the fire methods copy it under the lock and notify outside it,
     * so a listener may add or remove listeners during a callback.
     */
    private List<GuiComponentListener> listenerList = new ArrayList<>();

    /**
     * Set by createGuiComponent to the id of the instance it is building, so getInstanceID
     * reflects the most recent creation unless setInstanceID has overwritten it.
     */
    private Object uniqIdOfInstance;
    //<Type, Name>
    private OneToManyMap<String, String> errorInstancesMap = new OneToManyMap<>();
    private GUICompMgrShListener shutdownlistener = new GUICompMgrShListener();

    /**
     * Each manager registers its own shutdown listener here, so each one saves its instances and
     * definitions when the application shuts down.
     */
    public GuiComponentManager() {
        ShutdownManager.getInstance().registerShutdownListener(shutdownlistener);
    }

    /**
     * A second registration of the same type throws and names the definition already held. Each
     * successful registration rebuilds the whole View menu, so registering during loadDefinitions
     * adds menu entries as it goes.
     */
    public void registerGuiComponent(String type, GuiComponentDefinition componentDefinition) throws Exception {
        GuiComponentDefinition oldDefinition = definitionMap.get(type);
        if (oldDefinition != null)
            throw new Exception("The component type " + type + " is already registered with the definition: " + oldDefinition);

        definitionMap.put(type, componentDefinition);
        populateMenuItems();
    }

    /**
     * Read-only view backed by the live map, so later registrations and removals show through it.
     */
    public Map<String, GuiComponentDefinition> getDefinitionMap() {
        return Collections.unmodifiableMap(definitionMap);
    }

    /**
     * Returns false when the type was not registered. Only direct children of the View menu whose
     * text equals the type are removed, and instances of the type stay in both instance maps.
     */
    public boolean unregisterGuiComponent(String componentType) throws Exception {
        GuiComponentDefinition componentDefinition = definitionMap.remove(componentType);
        if (componentDefinition == null)
            return false;
        Component comps[] = MainMenuBar.getInstance().getViewMenu().getMenuComponents();
        for (Component comp : comps) {
            if (comp instanceof JMenu && Util.equals(((JMenu) comp).getText(), componentType)) {
                MainMenuBar.getInstance().getViewMenu().remove(comp);
            }
        }
        return true;
    }

    public GuiComponentDefinition getGuiComponentDefinition(String type) {
        return definitionMap.get(type);
    }

    public boolean isGuiComponentRegistered(String type) {
        return definitionMap.containsKey(type);
    }

    /**
     * Builds a fresh name-to-instance map from the type's data records; returns null, not an empty
     * map, for a type that never had a data map. When two records share a name the later one in id
     * order wins, and a record built without an instance maps its name to null.
     */
    public Map<String, IGuiComponent> getGuiComponents(String type) {
        Map<String, IGuiComponent> nameToInstanceMap = new HashMap<>();
        Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
        if (idToDataMap != null) {
            for (GuiComponentData data : idToDataMap.values()) {
                nameToInstanceMap.put(data.getName(), data.getGuiComponentInstance());
            }
            return nameToInstanceMap;
        }

        return null;
    }

    /**
     * Linear search by name through the type's records; null when the type or name is unknown.
     */
    public IGuiComponent getGuiComponent(String type, String name) {
        GuiComponentData guiData = getGuiComponentData(type, name);

        return (guiData == null) ? null : guiData.getGuiComponentInstance();
    }

    /**
     * Returns the preferences object held in the data record itself, so changes made to it are
     * what saveInstances later writes.
     */
    public GuiComponentPreferences getGuiComponentPreferences(String type, String name) {
        GuiComponentData guiData = getGuiComponentData(type, name);

        return (guiData == null) ? null : guiData.getPreferences();
    }

    /**
     * Returns the first record of the type whose name equals the given one, scanning in insertion
     * order. The name must not be null, because equals is called on it.
     */
    private GuiComponentData getGuiComponentData(String type, String name) {
        Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
        if (idToDataMap != null) {
            for (GuiComponentData data : idToDataMap.values()) {
                if (name.equals(data.getName())) {
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * Only String ids can match; any other object, or an empty reverse index, gives null. The
     * search is a linear scan over the values of instanceToIdMap.
     */
    public IGuiComponent getGuiComponent(Object uniqueId) {
        if (uniqueId instanceof String && instanceToIdMap != null && !instanceToIdMap.isEmpty()) {
            String id = (String) uniqueId;
            for (Map.Entry<IGuiComponent, String> entry : instanceToIdMap.entrySet()) {
                if (id.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Two-step lookup: the instance gives its id through instanceToIdMap, and its own component
     * type picks the inner map where that id finds the record. Null when the instance is not
     * tracked or the record is gone.
     */
    public String getGuiComponentName(IGuiComponent cc) {
        String id = instanceToIdMap.get(cc);
        String type = cc.getComponentType();
        if (id != null) {
            //type to id to data map.
            Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
            if (idToDataMap != null) {
                GuiComponentData data = idToDataMap.get(id);
                if (data != null)
                    return data.getName();
            }
        }

        return null;
    }

    /**
     * Passing a null name makes createGuiComponent pick the next free name, for example "T (2)"
     * for type T.
     */
    public IGuiComponent createGuiComponent(String type) throws Exception {
        return createGuiComponent(type, null);
    }

    public IGuiComponent createGuiComponent(String type, String name) throws Exception {
        return createGuiComponent(type, name, true);
    }

    /**
     * A new default preferences object is cloned inside the full overload, so each component gets
     * its own copy.
     */
    public IGuiComponent createGuiComponent(String type, String name, boolean shouldShowComponent) throws Exception {
        return createGuiComponent(type, name, new GuiComponentPreferences(), shouldShowComponent);
    }

    public IGuiComponent createGuiComponent(String type, String name, GuiComponentPreferences preferences) throws Exception {
        return createGuiComponent(type, name, preferences, true);
    }

    /**
     * Resolves the definition and a name, picks or reuses a unique id, builds the instance by
     * reflection, records it in both maps, wraps it in an internal frame, registers the frame with
     * the main frame and optionally shows it. Throws when the type is unknown outside loading, or
     * when the name is already taken.
     */
    public IGuiComponent createGuiComponent(String type, String name, GuiComponentPreferences preferences, boolean shouldShowComponent) throws Exception {
        GuiComponentDefinition componentDefinition = getGuiComponentDefinition(type);
        String uniqueId = "";

        // During loading an unknown type is not fatal: the type and name are kept for
        // removeErrorInstances and null is returned, which callers in the load methods ignore.
        if (componentDefinition == null) {
            if (!save) {
                Log.info(getClass().getName(), "createGuiComponent", "Erroneous Gui Component found with type: " + type + " and name: " + name);
                errorInstancesMap.put(type, name);
                return null;
            } else {
                throw new Exception("The component type " + type + " is not registerd");
            }
        }

        // While loading, typeToIDToDataMap already holds the stored record with this very name, so
        // the first duplicate check would reject every restored component; that is why it runs
        // only when save is true.
        if (name == null) {
            name = findAvailableName(componentDefinition);
        } else {
            if (save && isComponentNameExists(componentDefinition, name)) {
                throw new DuplicateComponentException("There is already a gui component with the same name: " + name);
            }
        }

        // The caller's preferences are cloned so that the component and its record never share the
        // object passed in, and the display name is forced to the chosen name.
        GuiComponentPreferences pref = preferences.clone();
        pref.setDisplayName(name);
        //type to id to data map.
        Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
        // The inner map is made lazily and is a LinkedHashMap, so instances of a type keep their
        // creation order in menus and in saved data.
        if (idToDataMap == null) {
            idToDataMap = new LinkedHashMap<>();
            typeToIDToDataMap.put(type, idToDataMap);
        }
        boolean dataMapContainsGivenName = false;
        // A record with this name but no instance is a restored placeholder, so its id is reused
        // and the component keeps the id it was saved with. A record with a live instance means
        // the name is in use, which throws even during loading.
        for (Map.Entry<String, GuiComponentData> entry : idToDataMap.entrySet()) {
            GuiComponentData data = entry.getValue();
            if (!name.equals(data.getName()))
                continue;

            if (data.getGuiComponentInstance() != null) {
                throw new DuplicateComponentException("There is already a gui component with the same name: " + name);
            }

            uniqueId = entry.getKey();
            dataMapContainsGivenName = true;
            break;
        }

        // No matching record, so a new id of the form user id, "@", generated id is made.
        if (!dataMapContainsGivenName) {
            uniqueId = getUniqueId();
        }
        uniqIdOfInstance = uniqueId;
        IGuiComponent cc = null;

        // Prefers a constructor that takes the preferences; when the class has none, the
        // no-argument constructor is used and the preferences are set afterwards.
        try {
            Constructor<? extends IGuiComponent> constructor = componentDefinition.getComponentClass().getConstructor(new Class[]{GuiComponentPreferences.class});
            cc = constructor.newInstance(new Object[]{pref});
        } catch (NoSuchMethodException ex) {
            cc = componentDefinition.getComponentClass().newInstance();
            cc.setPreferences(pref);
        }

        // Replaces any placeholder record under this id with one that holds the new instance and
        // the cloned preferences.
        idToDataMap.put(uniqueId, new GuiComponentData(cc, pref));
        instanceToIdMap.put(cc, uniqueId);
        AldavioInternalFrame frame = new AldavioInternalFrame(name, cc, true, true, true, true);
        // Dispose on close, so closing the frame releases it; whether the manager also forgets the
        // component is decided by the closing listener below.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setActiveIcon(AldavioIconFactory.getAldavioEyeWhiteOnBlue());
        frame.setInactiveIcon(AldavioIconFactory.getAldavioEyeBlueOnClear());
        frame.setContentPane(cc.getGuiComponent());
        cc.setParentWindow(frame);
        // The blotter's title is set only after the frame exists and is set as the parent window.
        if (cc instanceof BlotterComponent) {
            ((BlotterComponent) cc).getBlotter().setTitle();
        }

        // With no preferred size in the definition the frame is packed to its content; otherwise
        // it gets that exact size, and the minimum size below applies in both cases.
        if (componentDefinition.getComponentPreferredSize() == null) {
            frame.pack();
        } else {
            frame.setPreferredSize(componentDefinition.getComponentPreferredSize());
            frame.setSize(componentDefinition.getComponentPreferredSize());
        }

        if (componentDefinition.getComponentMinimumSize() != null) {
            frame.setMinimumSize(componentDefinition.getComponentMinimumSize());
        }

        // The anonymous adapter receives the instance through init, called right after
        // construction. On closing it runs the component's preCloseAction and, when the definition
        // says so, removes the component through closeGuiComponent; any failure is shown to the
        // user and the frame still closes.
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            private IGuiComponent cc;

            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                try {
                    cc.preCloseAction();
                    if (componentDefinition.isShouldDeleteOnClose())
                        GuiComponentManager.this.closeGuiComponent(cc);
                } catch (Exception e1) {
                    UIUtils.showError(e1.getMessage());
                }
            }

            public InternalFrameAdapter init(IGuiComponent cc) {
                this.cc = cc;
                return this;
            }
        }.init(cc));

        // The frame is registered under the component, and for blotter components also under the
        // blotter, so later lookups by either one find it; closeGuiComponent removes both entries.
        MainPTSFrame.getInstance().putInternalFrame(cc, frame);
        if (cc instanceof BlotterComponent) {
            BlotterComponent bc = (BlotterComponent) cc;
            bc.loadCustomColumns();
            ((AlgoButtonManager) AlgorithmButtonManagerFactory.getAlgoButtonManager()).loadBlotterButtons(bc);
            bc.getTitlePanel().setLayout(bc.getLayoutName());
            MainPTSFrame.getInstance().putInternalFrame(bc.getBlotter(), frame);
            // The creation event is fired only for blotter components, and only after their
            // columns, buttons and title layout are set up.
            fireGuiComponentCreated(new GuiComponentCreationEvent(this, uniqueId, name, type));
        }

        // Types with a negative object type lose their submenu when their last instance closes;
        // creating a new one rebuilds the View menu so the submenu comes back.
        if (componentDefinition.getObjectType() < 0 && definitionMap.containsKey(componentDefinition.getType()) && !typeToMenuMap.containsKey(componentDefinition.getType())) {
            populateMenuItems();
        }

        if (shouldShowComponent)
            MainPTSFrame.getInstance().showInternalFrame(frame);

        return cc;
    }

    /**
     * Wraps each default blotter the main frame owns in a component through a constructor that
     * takes the blotter. The id and preferences of a stored record with the blotter's display name
     * are reused; otherwise a new id and fresh preferences are made. No frame is built and no
     * event is fired here, and a type without a definition is logged and skipped.
     */
    private void createDefaultBlotterGuiComponents() throws Exception {
        List<IBlotter> blotters = MainPTSFrame.getInstance().getDefaultBlotters();
        for (IBlotter blotter : blotters) {
            String type = BlotterComponent.getBlotterComponentType(blotter.getPTSDataType());
            GuiComponentDefinition componentDefinition = getGuiComponentDefinition(type);
            String uniqueId = "";
            String name = ((BasicBlotter) blotter).getDisplayName();

            if (componentDefinition == null) {
                Log.error(getClass().getName(), "Can not create GuiComponent", "for the Default Blotter of Type " + type);
                continue;
            }

            //type to id to data map.
            Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
            if (idToDataMap == null) {
                idToDataMap = new LinkedHashMap<>();
                typeToIDToDataMap.put(type, idToDataMap);
            }
            boolean dataMapContainsGivenName = false;
            GuiComponentPreferences pref = null;
            for (Map.Entry<String, GuiComponentData> guiDataentry : idToDataMap.entrySet()) {
                GuiComponentData data = guiDataentry.getValue();
                if (name.equals(data.getName())) {
                    uniqueId = guiDataentry.getKey();
                    dataMapContainsGivenName = true;
                    pref = data.getPreferences();
                    break;
                }
            }

            if (!dataMapContainsGivenName) {
                // Any default blotter with no stored record sets save back to true right away, so
                // the remainder of the load runs with duplicate checks on.
                save = true;
                uniqueId = getUniqueId();
                pref = new GuiComponentPreferences();
                pref.setDisplayName(name);
            }

            // There is no fallback here: a component class without a blotter constructor throws,
            // which ends this loop and the whole loadGuiComponents call.
            Constructor<? extends IGuiComponent> constructor = componentDefinition.getComponentClass().getConstructor(new Class[]{IBlotter.class});
            IGuiComponent cc = constructor.newInstance(new Object[]{blotter});
            cc.setPreferences(pref);
            idToDataMap.put(uniqueId, new GuiComponentData(cc, pref));
            instanceToIdMap.put(cc, uniqueId);
        }
    }

    /**
     * Does nothing when the component has no frame registered with the main frame.
     */
    public void showGuiComponenet(IGuiComponent component) {
        JInternalFrame internalFrame = MainPTSFrame.getInstance().getInternalFrame(component);
        if (internalFrame != null) {
            MainPTSFrame.getInstance().showInternalFrame(internalFrame);
        }
    }

    /**
     * Unknown type or name is ignored silently.
     */
    public void showGuiComponenet(String type, String name) {
        IGuiComponent component = getGuiComponent(type, name);
        if (component == null)
            return;

        showGuiComponenet(component);
    }

    /**
     * The same preferences object is given to the instance and stored in the record, without the
     * clone that createGuiComponent makes; throws when no record has this name.
     */
    public void setGuiComponentPreferences(String type, String name, GuiComponentPreferences preferences) throws Exception {
        GuiComponentData guiData = getGuiComponentData(type, name);
        if (guiData == null) {
            throw new Exception("Unknown component: " + name);
        }

        guiData.getGuiComponentInstance().setPreferences(preferences);
        guiData.setPreferences(preferences);
    }

    /**
     * Calls the component's own close first; a runtime failure there is wrapped and thrown before
     * any bookkeeping changes. An instance the manager does not track returns right after that
     * close, with no frame cleanup and no event.
     */
    public void closeGuiComponent(IGuiComponent guiComponent) throws Exception {
        try {
            guiComponent.closeComponent();
        } catch (RuntimeException e) {
            throw new Exception(e);
        }

        String id = instanceToIdMap.remove(guiComponent);
        if (id == null) {
            return;
        }

        // Stays empty in the deletion event when the record was already missing.
        String name = "";
        //type to id to data map.
        Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(guiComponent.getComponentType());
        if (idToDataMap != null) {
            GuiComponentData data = idToDataMap.remove(id);
            if (data != null)
                name = data.getName();
            // When this was the type's last record, the type's submenu is taken off the View menu
            // together with any intermediate menu that holds it, and is dropped from
            // typeToMenuMap.
            if (idToDataMap.isEmpty()) {
                JMenu menu = typeToMenuMap.get(guiComponent.getComponentType());
                if (menu != null) {
                    // A submenu's parent is the popup of the menu that contains it; the popup's
                    // invoker is either the View menu itself or an intermediate menu from the
                    // definition's menu path, and in the latter case that whole intermediate menu
                    // is removed.
                    JPopupMenu parent = (JPopupMenu) menu.getParent();
                    if (parent != null) {
                        JMenu invoker = (JMenu) parent.getInvoker();
                        if (invoker.equals(MainMenuBar.getInstance().getViewMenu()))
                            MainMenuBar.getInstance().getViewMenu().remove(menu);
                        else
                            MainMenuBar.getInstance().getViewMenu().remove(invoker);
                    }
                    typeToMenuMap.remove(guiComponent.getComponentType());
                }
            }
        }

        // The frame is hidden and disposed, then unregistered under the component, under the
        // blotter for blotter components, and under itself; blotter components also leave the dock
        // manager.
        final JInternalFrame frame = MainPTSFrame.getInstance().getInternalFrame(guiComponent);
        if (frame != null) {
            frame.setVisible(false);
            frame.dispose();
            MainPTSFrame.getInstance().removeInternalFrame(guiComponent);

            if (guiComponent instanceof BlotterComponent) {
                BlotterComponent bc = (BlotterComponent) guiComponent;
                BasicBlotter blotter = bc.getBlotter();
                MainPTSFrame.getInstance().removeInternalFrame(blotter);
                DockManager.getInstance().removeDockingFrame(frame, guiComponent);
            }

            MainPTSFrame.getInstance().removeInternalFrame(frame);
        }

        // Fired for every tracked instance that was closed, blotter or not, with the id, the old
        // name and the type.
        fireGuiComponentDeleted(new GuiComponentDeletionEvent(this, id, name, guiComponent.getComponentType()));
    }

    /**
     * Rejects a null name, an untracked component, an unregistered type and a name already in use;
     * renaming to the current name does nothing. The display name in the record's preferences is
     * changed in place, so the rename persists with the next save.
     */
    public void renameGuiComponent(IGuiComponent guiComponent, String newName) throws Exception {
        if (newName == null) {
            throw new Exception("Please specify a name");
        }

        String oldName = getGuiComponentName(guiComponent);
        if (oldName == null) {
            throw new Exception("Unknown gui component: " + guiComponent);
        }

        if (oldName.equals(newName))
            return;

        String type = guiComponent.getComponentType();
        GuiComponentDefinition componentDefinition = getGuiComponentDefinition(type);
        if (componentDefinition == null)
            throw new Exception("The component type " + type + " is not registerd");

        if (isComponentNameExists(componentDefinition, newName)) {
            throw new Exception("There is already another component with the same name: " + newName + ", Please choose a different name");
        }
        //type to id to data map.
        Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
        String uniqueId = instanceToIdMap.get(guiComponent);
        GuiComponentData data = null;
        if (idToDataMap != null && uniqueId != null)
            data = idToDataMap.get(uniqueId);

        // Normally both the inner map and the id already exist for a tracked component; these
        // branches make sure the record can still be stored if either is missing.
        if (idToDataMap == null) {
            idToDataMap = new LinkedHashMap<>();
            typeToIDToDataMap.put(type, idToDataMap);
        }

        if (uniqueId == null) {
            uniqueId = getUniqueId();
        }

        // The existing record keeps its preferences and only the display name changes; without a
        // record a new one with default preferences is made.
        if (data != null) {
            data.getPreferences().setDisplayName(newName);
        } else {
            GuiComponentPreferences pref = new GuiComponentPreferences();
            pref.setDisplayName(newName);
            data = new GuiComponentData(guiComponent, pref);
        }
        idToDataMap.put(uniqueId, data);

        // For a blotter the title is rebuilt from the blotter's pane title rather than set to the
        // raw new name; other components show the new name directly in the frame and its title
        // pane.
        AldavioInternalFrame frame = (AldavioInternalFrame) MainPTSFrame.getInstance().getInternalFrame(guiComponent);
        if (guiComponent instanceof BlotterComponent) {
            BlotterComponent component = (BlotterComponent) guiComponent;
            component.getBlotter().setTitle();
            if (frame != null)
                frame.getInternalFrameUI().getTitlePane().getCustomPanel().setTitle(component.getBlotter().getPane().getTitle());
        } else {
            if (frame != null) {
                frame.setTitle(newName);
                frame.getInternalFrameUI().getTitlePane().getCustomPanel().setTitle(newName);
            }
        }
        //Menu Refresh to get name updated.
        MainMenuBar.getInstance().updateMenuItem(frame);
        // Listeners get the id, the new name, the old name and the type.
        fireGuiComponentRenamed(new GuiComponentRenameEvent(this, uniqueId, newName, oldName, type));
    }

    /**
     * Renames the record of a default blotter, taking the old name from the blotter's display
     * name. Only the stored display name changes; no frame title, menu or listener is updated
     * here.
     */
    public void renameDefaultBlotterGuiComponent(IBlotter blotter, String newName) throws Exception {

        String oldName = ((BasicBlotter) blotter).getDisplayName();
        IGuiComponent guiComponent = ((BasicBlotter) blotter).getBlotterComponent();
        if (oldName.equals(newName))
            return;

        String type = BlotterComponent.getBlotterComponentType(blotter.getPTSDataType());
        GuiComponentDefinition componentDefinition = getGuiComponentDefinition(type);
        if (componentDefinition == null)
            throw new Exception("The component type " + type + " is not registerd");

        if (isComponentNameExists(componentDefinition, newName)) {
            throw new Exception("There is already another component with the same name: " + newName + ", Please choose a different name");
        }
        //type to id to data map.
        Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
        String uniqueId = instanceToIdMap.get(guiComponent);
        GuiComponentData data = null;
        if (idToDataMap != null && uniqueId != null)
            data = idToDataMap.get(uniqueId);

        if (data != null)
            data.getPreferences().setDisplayName(newName);

        idToDataMap.put(uniqueId, data);
    }

    /**
     * Only definitions marked persistable are written, keyed by the current user's id, so
     * definitions registered in code are not stored.
     */
    private void saveDefinitions() throws Exception {
        Map<String, GuiComponentDefinition> persistableRegistrations = new LinkedHashMap<>();
        for (Map.Entry<String, GuiComponentDefinition> entry : definitionMap.entrySet()) {
            if (entry.getValue().isPersistable())
                persistableRegistrations.put(entry.getKey(), entry.getValue());
        }
        ConfigUtilFactory.getInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), GUI_COMPONENT_MANAGER_TYPE, GUI_COMPONENT_MANAGER_REGISTRATIONS, persistableRegistrations);
    }

    /**
     * Each stored definition goes through registerGuiComponent, so a type already registered in
     * code is logged and skipped and the View menu grows with every success.
     */
    private void loadDefinitions() throws Exception {
        Map<String, GuiComponentDefinition> registrations = (Map<String, GuiComponentDefinition>) ConfigUtilFactory.getInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), GUI_COMPONENT_MANAGER_TYPE, GUI_COMPONENT_MANAGER_REGISTRATIONS);
        if (registrations == null)
            return;

        for (Map.Entry<String, GuiComponentDefinition> entry : registrations.entrySet()) {
            try {
                registerGuiComponent(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                Log.logException(5, "Could not register gui component of type " + entry.getKey(), e);
            }
        }
    }

    /**
     * Writes the whole id-keyed instance map in the DATA2 format, including records of default
     * blotters and records left from the load.
     */
    private void saveInstances() throws Exception {
        ConfigUtilFactory.getInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), GUI_COMPONENT_MANAGER_TYPE, GUI_COMPONENT_MANAGER_INSTANCES_DATA2, typeToIDToDataMap);
    }

    /**
     * Uses the loaded map itself as typeToIDToDataMap, so each stored name is already present with
     * no instance and createGuiComponent reuses its stored id. Records named like the type's
     * default blotter are skipped because createDefaultBlotterGuiComponents handles them later.
     */
    private void loadInstancesData2Format(Map data) throws Exception {
        //type to id to data map
        Log.debug(getClass().getName(), "loadInstancesData2Format", GUI_COMPONENT_MANAGER_INSTANCES_DATA2 + " " + data + " map with ID as key is loaded successfully");
        typeToIDToDataMap = (Map<String, Map<String, GuiComponentData>>) data;
        Set<Map.Entry> entrySet = data.entrySet();
        for (Map.Entry entry : entrySet) {
            String type = (String) entry.getKey();
            IBlotter blotter = null;
            GuiComponentDefinition componentDefinition = getGuiComponentDefinition(type);
            if (componentDefinition != null)
                blotter = MainPTSFrame.getInstance().getBlotter(componentDefinition.getObjectType());
            // Stays empty when the type has no definition or no default blotter; then every record
            // of the type is created.
            String blotterDisplayName = "";
            if (blotter != null)
                blotterDisplayName = ((BasicBlotter) blotter).getDisplayName();

            Map<String, GuiComponentData> idToDataMap = (Map<String, GuiComponentData>) entry.getValue();
            if (idToDataMap == null)
                continue;
            Set<String> guiComponentIdsTobeRemoved = new HashSet<>();
            for (Map.Entry<String, GuiComponentData> idToDataEntry : idToDataMap.entrySet()) {
                GuiComponentData guiData = idToDataEntry.getValue();
                if (guiData == null) {
                    continue;
                }

                if (blotterDisplayName.equals(guiData.getName()))
                    continue;

                // Each restored component is built with its stored preferences and shown.
                try {
                    createGuiComponent(type, guiData.getName(), guiData.getPreferences());
                } catch (DuplicateComponentException e) {
                    //this exception will be thrown where there is a corrupt entry in db.
                    Log.error("GuiComponentManager", "loadInstancesData2Format", "Duplicate gui component " + guiData.getName() + ".Removing it from cache " + e);
                    // Ids are collected and removed after the loop because removing entries while
                    // iterating the entry set would make the iterator fail.
                    guiComponentIdsTobeRemoved.add(idToDataEntry.getKey());
                } catch (Exception e) {
                    Log.logException(5, "Could not create gui component of type " + type + " with the name " + entry.getKey(), e);
                }
            }
            // Removes each bad id both from the map being iterated and from the type's map in the
            // current instance map.
            Map<String, GuiComponentData> idToDataMap1 = typeToIDToDataMap.get(type);
            for (String idTobeRemoved : guiComponentIdsTobeRemoved) {
                idToDataMap.remove(idTobeRemoved);
                idToDataMap1.remove(idTobeRemoved);
            }
        }
    }

    /**
     * Older format keyed type to name to record. Names are not in typeToIDToDataMap yet, so each
     * component gets a new id. Setting oldInstancesFound turns off removeInstanceFromDB for the
     * rest of the load.
     */
    private void loadInstancesDataFormat(Map data) throws Exception {
        //String is type (map -> name, data)
        String methodName = "loadInstancesDataFormat";
        Log.debug(getClass().getName(), methodName, GUI_COMPONENT_MANAGER_INSTANCES_DATA + " " + data + " map with name as key is loaded successfully");
        Set<Map.Entry> entrySet = data.entrySet();
        for (Map.Entry entry : entrySet) {
            String type = (String) entry.getKey();
            Map<String, GuiComponentData> nameToDataMap = (Map<String, GuiComponentData>) entry.getValue();
            for (Map.Entry<String, GuiComponentData> nentry : nameToDataMap.entrySet()) {
                String name = nentry.getKey();
                GuiComponentData guiData = nentry.getValue();
                try {
                    // A failure for one name is logged and the next name is tried.
                    createGuiComponent(type, name, guiData.getPreferences());
                } catch (Exception e) {
                    Log.logException(5, "Could not create gui component of type " + type + " with the name " + entry.getKey(), e);
                }
            }
        }
        oldInstancesFound = true;
    }

    /**
     * Oldest format, in two shapes told apart by the first entry's value: a Set of names per type,
     * or a map of id to name per type. Names in a Set get fresh preferences and new ids.
     */
    private void loadInstancesFormat(Map data) throws Exception {
        String methodName = "loadInstancesFormat";
        //string is type (type -> Set(names)) or (type -> Map(id -> name))
        String type = "";
        String name = "";

        Set<Map.Entry> entrySet = data.entrySet();
        Map.Entry tmpEntry = entrySet.iterator().next();
        if (tmpEntry.getValue() instanceof Set) {
            Log.debug(getClass().getName(), methodName, GUI_COMPONENT_MANAGER_INSTANCES + " (without unique ids)" + data.toString() + " map is loaded successfully");
            for (Map.Entry<String, Set<String>> entry : entrySet) {
                type = entry.getKey();
                for (String tmpName : entry.getValue()) {
                    name = tmpName;
                    try {
                        createGuiComponent(type, name);
                    } catch (Exception e) {
                        Log.logException(5, "Could not create gui component of type " + type + " with the name " + entry.getKey(), e);
                    }
                }
            }
        } else {
            // In the id shape, types without a definition are skipped before any record is made.
            Log.debug(getClass().getName(), "loadInstances", GUI_COMPONENT_MANAGER_INSTANCES + " (with unique ids) " + data + " map is loaded successfully");
            for (Map.Entry<String, Map<String, String>> entry : entrySet) {
                type = entry.getKey();
                if (getGuiComponentDefinition(type) == null) {
                    Log.debug(getClass().getName(), methodName, "Ignoring gui component type : " + type);
                    continue;
                }

                for (Map.Entry<String, String> idToName : entry.getValue().entrySet()) {
                    String id = idToName.getKey();
                    name = idToName.getValue();
                    if (typeToIDToDataMap == null)
                        typeToIDToDataMap = new LinkedHashMap<>();
                    //type to id to data
                    Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
                    if (idToDataMap == null) {
                        idToDataMap = new LinkedHashMap<>();
                        typeToIDToDataMap.put(type, idToDataMap);
                    }
                    // A placeholder record with no instance is stored under the saved id first, so
                    // the following createGuiComponent finds the name and reuses that id.
                    GuiComponentPreferences pref = new GuiComponentPreferences();
                    pref.setDisplayName(name);
                    GuiComponentData guiData = new GuiComponentData(null, pref);
                    idToDataMap.put(id, guiData);
                    createGuiComponent(type, name);
                }
            }
        }
        oldInstancesFound = true;
    }

    /**
     * Stops at the first format found, newest first; when none is stored no instances are
     * restored.
     */
    private void loadInstances() throws Exception {
        //data2 format
        Map instances = (Map) ConfigUtilFactory.getInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), GUI_COMPONENT_MANAGER_TYPE, GUI_COMPONENT_MANAGER_INSTANCES_DATA2);
        if (instances != null) {
            loadInstancesData2Format(instances);
            return;
        }

        //data format
        instances = (Map) ConfigUtilFactory.getInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), GUI_COMPONENT_MANAGER_TYPE, GUI_COMPONENT_MANAGER_INSTANCES_DATA);
        if (instances != null) {
            loadInstancesDataFormat(instances);
            return;
        }

        instances = (Map) ConfigUtilFactory.getInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), GUI_COMPONENT_MANAGER_TYPE, GUI_COMPONENT_MANAGER_INSTANCES);
        if (instances != null) {
            loadInstancesFormat(instances);
        }
    }

    /**
     * The order matters: definitions must exist before instances can be built, error records are
     * dropped from the map next, and default blotters come last so they can reuse stored ids. The
     * finally block always restores save and clears oldInstancesFound, even when a step throws.
     */
    void loadGuiComponents() throws Exception {
        save = false;
        try {
            loadDefinitions();
            loadInstances();
            removeErrorInstances();
            createDefaultBlotterGuiComponents();
            FilterConfigManager filterConfigManager = FilterConfigManager.getInstance();
            // The migration flag is set here once components are loaded; updateFilterTabsOrder
            // then writes tab orders at shutdown.
            if (!filterConfigManager.isFilterTabsOrderMigrated()) {
                filterConfigManager.setFilterTabsOrderMigrated(true);
            }
        } finally {
            save = true;
            oldInstancesFound = false;
        }
    }

    /**
     * Rebuilds the View menu in a fixed order: submenus for definitions with a non-negative object
     * type that isBlotterSupported allows, a separator, the original View items, then definitions
     * with a negative object type. Any earlier item whose text no longer appears is appended at
     * the end, so items added to the menu by other code survive the rebuild.
     */
    private void populateMenuItems() {
        JMenu viewMenu = MainMenuBar.getInstance().getViewMenu();
        Map<String, GuiComponentDefinition> nonDefaultBlotterDefinitionMap = new LinkedHashMap<>();
        // Captured only once, so the original entries are known even after later rebuilds have
        // mixed component submenus in.
        if (viewMenuSystemComponents == null) {
            viewMenuSystemComponents = Arrays.asList(viewMenu.getMenuComponents());
        }
        List<Component> viewMenuAllComponents = new LinkedList<>();
        viewMenuAllComponents.addAll(Arrays.asList(viewMenu.getMenuComponents()));
        // Everything is removed before rebuilding; the earlier contents were copied just above.
        viewMenu.removeAll();

        for (Map.Entry<String, GuiComponentDefinition> entry : definitionMap.entrySet()) {
            String type = entry.getKey();
            GuiComponentDefinition guiComponentDefinition = entry.getValue();
            if (guiComponentDefinition.getObjectType() < 0) {
                nonDefaultBlotterDefinitionMap.put(type, guiComponentDefinition);
                continue;
            }
            if (isBlotterSupported(guiComponentDefinition.getObjectType()))
                addMenuItemsToViewMenu(type, guiComponentDefinition);
        }

        viewMenu.addSeparator();
        for (Component comp : viewMenuSystemComponents) {
            viewMenu.add(comp);
        }

        for (Map.Entry<String,GuiComponentDefinition> entry : nonDefaultBlotterDefinitionMap.entrySet()) {
            addMenuItemsToViewMenu(entry.getKey(), entry.getValue());
        }

        // add back previous menu items that are no longer in the view menu
        Set<String> menuNames = new HashSet<>();
        // JMenu extends JMenuItem, so submenus are counted by text here as well.
        for (int index = 0; index < viewMenu.getMenuComponentCount(); index++) {
            Component childComp = viewMenu.getMenuComponent(index);
            if (childComp instanceof JMenuItem) {
                menuNames.add(((JMenuItem) childComp).getText());
            }
        }

        for (Component menuComponent : viewMenuAllComponents) {
            if (menuComponent instanceof JMenuItem) {
                String name = ((JMenuItem) menuComponent).getText();
                if (!menuNames.contains(name)) {
                    viewMenu.add(menuComponent);
                }
            }
        }
    }

    /**
     * Only the four index blotter types are gated, by the "general.index.blotter" configuration
     * flag; every other data type is allowed.
     */
    private boolean isBlotterSupported(short ptsData) {

        // index blotter related data types
        boolean isIndexBlotterRelated =
                (GuiMediator.BLOTTER_TYPE.INDEX_BASKET == ptsData) ||
                        (GuiMediator.BLOTTER_TYPE.INDEX_WAVE == ptsData) ||
                        (GuiMediator.BLOTTER_TYPE.INDEX_BASKET_DETAIL == ptsData) ||
                        (GuiMediator.BLOTTER_TYPE.INDEX_WAVE_DETAIL == ptsData);
        if (isIndexBlotterRelated && !GUIConfiguration.isEnabled("general.index.blotter")) {
            return false;
        }
        return true;
    }

    /**
     * Refills a type's submenu each time it is selected: a "new" item, then a default blotter
     * submenu when the type has one, then one submenu per instance with a frame. Does nothing for
     * an unregistered type.
     */
    private void buildMenuItems(final JMenu menu, final String type) {
        GuiComponentDefinition registration = getGuiComponentDefinition(type);
        if (registration == null)
            return;

        menu.removeAll();
        JMenuItem newMenuItem = settings.createMenuItem("new_component");
        // "..." is added to the label only when creating asks the user for a name.
        newMenuItem.setText(newMenuItem.getText() + (registration.shouldGetNameFromUser() ? "..." : ""));
        newMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = null;
                // For a BasicBlotter type that supports primary filters, a dialog asks for the
                // name and the filters and creates the component itself, so this handler returns
                // at once. Otherwise the name comes from an input prompt, and cancelling it
                // creates nothing.
                if (registration.shouldGetNameFromUser()) {
                    IBlotter blotter = MainPTSFrame.getInstance().getBlotter(registration.getObjectType());
                    if (blotter instanceof BasicBlotter && PrimaryFilterUtil.isPrimaryFilterSupported(registration.getObjectType())) {
                        NewMenuItemDialog dialog = new NewMenuItemDialog(registration);
                        MultiMonitorUtilities.centerComponent(dialog);
                        dialog.setTitle(type);
                        dialog.setBlotterName(findAvailableName(registration));
                        List<PrimaryFilterBean> primaryFilters = PrimaryFilterManager.getInstance().getPrimaryFilterBeans(registration.getObjectType());
                        dialog.setPrimaryFilters(primaryFilters);
                        dialog.pack();
                        dialog.setVisible(true);
                        return;
                    }
                    name = getNameFromUser(type, registration, null);
                    if (name == null)
                        return;
                }

                try {
                    IGuiComponent component;
                    // A null name here means the definition asks for no name, so
                    // createGuiComponent generates one.
                    if (name == null) {
                        component = createGuiComponent(type);
                    } else {
                        component = createGuiComponent(type, name);
                    }
                    applyRequiredConfigurations(component);
                } catch (Exception ex) {
                    Log.logException(5, ex);
                    UIUtils.showError(ex.getMessage(), MainPTSFrame.getInstance());
                    return;
                }
            }
        });

        menu.add(newMenuItem);
        boolean separator = false;

        // Only a positive object type has a default blotter. An outbound ticket blotter also has
        // its top panel expanded whenever the submenu opens, by 0.8 when the config flag is on
        // (its default) and by 1.0 otherwise.
        if (registration.getObjectType() > 0) {
            IBlotter blotter = MainPTSFrame.getInstance().getBlotter(registration.getObjectType());
            if (blotter != null) {
                if (blotter instanceof OutboundTicketBlotter) {
                    OutboundTicketBlotter otBlotter = (OutboundTicketBlotter) blotter;
                    double value = GUIConfiguration.isEnabled("outboundticket.expane.details.pane", true) ? 0.8 : 1.0;
                    otBlotter.expandTopPanel(value);
                }
                JMenu defaultMenu = new JMenu(((BasicBlotter) blotter).getPane().getTitle() + " (Default)");
                JMenuItem viewMenuItem = settings.createMenuItem("view_component");
                viewMenuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ViewActionCustomizer customizableView = registration.getCustomizableViewForComponent();
                        if (customizableView != null)
                            customizableView.showViewMenu(blotter);
                        else
                            new DefaultViewMenuAction().showViewMenu(blotter);
                    }
                });

                defaultMenu.add(viewMenuItem);
                List<JMenuItem> menuItems = MainPTSFrame.getInstance().createDefaultBlotterActionMenuItems(blotter, type);
                if (menuItems != null) {
                    for (JMenuItem menuItem : menuItems) {
                        defaultMenu.add(menuItem);
                    }
                }
                menu.add(new JSeparator());
                menu.add(defaultMenu);
                separator = true;
            }
        }

        // A LinkedHashSet keeps the records' order and lists an instance only once.
        Collection<IGuiComponent> ccs = new LinkedHashSet<>();
        Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
        if (idToDataMap != null) {
            for (Map.Entry<String, GuiComponentData> entry : idToDataMap.entrySet()) {
                GuiComponentData data = idToDataMap.get(entry.getKey());
                if (data == null)
                    continue;
                ccs.add(data.getGuiComponentInstance());
            }
        }

        // The separator before the instances is added only when the default blotter section has
        // not already added one.
        if (ccs != null) {
            for (IGuiComponent cc : ccs) {
                if (!separator) {
                    menu.add(new JSeparator());
                    separator = true;
                }

                final JInternalFrame frame = MainPTSFrame.getInstance().getInternalFrame(cc);
                // Instances with no registered frame get no submenu.
                if (frame == null)
                    continue;

                JMenu instanceMenu = new JMenu(frame.getTitle());
                JMenuItem viewMenuItem = settings.createMenuItem("view_component");
                viewMenuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Blotter components are shown through the view customizer or the default
                        // action, which respect the dock state; other components have their frame
                        // shown directly.
                        if (cc instanceof BlotterComponent) {
                            BlotterComponent bc = (BlotterComponent) cc;
                            BasicBlotter blotter = bc.getBlotter();
                            ViewActionCustomizer customizableView = registration.getCustomizableViewForComponent();
                            if (customizableView != null)
                                customizableView.showViewMenu(blotter);
                            else
                                new DefaultViewMenuAction().showViewMenu(blotter);
                        } else
                            MainPTSFrame.getInstance().showInternalFrame(frame);
                    }
                });
                instanceMenu.add(viewMenuItem);

                List<JMenuItem> items = createGuiComponentActionMenuItems(cc);
                if (items != null) {
                    for (JMenuItem item2 : items) {
                        instanceMenu.add(item2);
                    }
                }

                menu.add(instanceMenu);
            }
        }
    }

    /**
     * Runs after a user creates a component; outbound ticket blotters get the same top panel
     * expansion as in buildMenuItems.
     */
    private void applyRequiredConfigurations(IGuiComponent component) {
        if (component instanceof BlotterComponent) {
            BlotterComponent bc = (BlotterComponent) component;
            BasicBlotter blotter = bc.getBlotter();
            if (blotter instanceof OutboundTicketBlotter) {
                OutboundTicketBlotter outboundTicketBlotter = (OutboundTicketBlotter) blotter;
                double value = GUIConfiguration.isEnabled("outboundticket.expane.details.pane", true) ? 0.8 : 1.0;
                outboundTicketBlotter.expandTopPanel(value);
            }
        }
    }


    /**
     * Icon-only button with no margin, border or focus; every press and click builds a new popup,
     * so the items reflect the current name and title bar state.
     */
    public JButton createGuiComponentMenuButton(final IGuiComponent guiComponent) {
        JButton button = settings.createButton("menu_button", true);
        button.setText("");
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusable(false);
        button.setBorder(null);
        button.setFocusPainted(false);

        button.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                createGuiComponentMenuPopup(guiComponent).show(e.getComponent(), e.getX(), e.getY());
            }

            public void mousePressed(MouseEvent e) {
                createGuiComponentMenuPopup(guiComponent).show(e.getComponent(), e.getX(), e.getY());
            }

        });

        return button;
    }

    /**
     * An untracked or unregistered component gives an empty popup, because the item list is then
     * null.
     */
    public JPopupMenu createGuiComponentMenuPopup(final IGuiComponent guiComponent) {
        JPopupMenu popup = new JPopupMenu();
        List<JMenuItem> items = createGuiComponentActionMenuItems(guiComponent);
        if (items != null) {
            for (JMenuItem item : items) {
                popup.add(item);
            }
        }
        return popup;
    }

    /**
     * Returns null for an unregistered type or an untracked component. The list holds, in order:
     * rename when names come from the user, change primary filter for blotters, remove, title bar
     * toggle, and docking items for blotters.
     */
    private List<JMenuItem> createGuiComponentActionMenuItems(final IGuiComponent guiComponent) {
        GuiComponentDefinition definition = getGuiComponentDefinition(guiComponent.getComponentType());
        if (definition == null)
            return null;
        // The name is captured when the items are built; it is used in the rename prompt and the
        // remove confirmation.
        final String oldName = getGuiComponentName(guiComponent);
        if (oldName == null)
            return null;

        List<JMenuItem> items = new LinkedList<>();
        if (definition.shouldGetNameFromUser()) {
            JMenuItem changeNameItem = settings.createMenuItem("change_component_name");
            changeNameItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String newName = getNameFromUser(guiComponent.getComponentType(), definition, oldName);
                    if (newName == null)
                        return;
                    try {
                        renameGuiComponent(guiComponent, newName);
                    } catch (Exception ex) {
                        Log.logException(5, ex);
                        UIUtils.showError(ex.getMessage(), MainPTSFrame.getInstance());
                        return;
                    }
                }
            });
            items.add(changeNameItem);
        }
        if (guiComponent instanceof BlotterComponent) {
            BlotterComponent component = (BlotterComponent) guiComponent;
            BasicBlotter blotter = component.getBlotter();
            JMenuItem changeFilterMenuItem = MainPTSFrame.getInstance().getChangePrimaryFilterMenuItem(blotter, guiComponent.getComponentType());
            if (changeFilterMenuItem != null) {
                items.add(changeFilterMenuItem);
            }
        }
        final AldavioInternalFrame frame1 = (AldavioInternalFrame) MainPTSFrame.getInstance().getInternalFrame(guiComponent);
        JMenuItem removeComponentItem = settings.createMenuItem("remove_component");
        removeComponentItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Component parent = MainPTSFrame.getInstance();
                // For an undocked blotter the confirmation is parented on its docking window so it
                // appears over that window, not the main frame.
                if (IDocking.DOCK_STATE.UNDOCK.equals(frame1.getDockingState())) {
                    if (guiComponent instanceof BlotterComponent) {
                        BlotterComponent component = (BlotterComponent) guiComponent;
                        BasicBlotter blotter = component.getBlotter();
                        AldavioDockingFrame undockedFrame = (AldavioDockingFrame) DockManager.getInstance().getDockingFrame(blotter);
                        if (undockedFrame != null)
                            parent = undockedFrame;
                    }
                }
                int result = JOptionPane.showConfirmDialog(parent, "Are you sure you want to remove " + oldName + "?", "Remove?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (result != JOptionPane.YES_OPTION)
                    return;

                try {
                    closeGuiComponent(guiComponent);
                } catch (Exception ex) {
                    Log.logException(5, ex);
                    UIUtils.showError(ex.getMessage(), MainPTSFrame.getInstance());
                    return;
                }
            }
        });

        items.add(removeComponentItem);

        final AldavioInternalFrame frame = (AldavioInternalFrame) MainPTSFrame.getInstance().getInternalFrame(guiComponent);
        // The current state is read once, so the label and the toggle both describe the state at
        // the moment the menu was built.
        final boolean isTitleHidden = frame.getInternalFrameUI().isTitlePaneHidden();
        JMenuItem hideComponentItem = settings.createMenuItem("hide_component");
        hideComponentItem.setText(isTitleHidden ? "Show Title Bar" : "Hide Title Bar");
        hideComponentItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.getInternalFrameUI().setTitlePaneHidden(!isTitleHidden);
                // For an undocked blotter, addListeners is called on its docking window after the
                // title pane is shown or hidden.
                if (frame.getDockingState().equals(IDocking.DOCK_STATE.UNDOCK)) {
                    if (guiComponent instanceof BlotterComponent) {
                        BlotterComponent component = (BlotterComponent) guiComponent;
                        BasicBlotter blotter = component.getBlotter();
                        AldavioDockingFrame undockFrame = (AldavioDockingFrame) DockManager.getInstance().getDockingFrame(blotter);
                        if (undockFrame != null){
                            undockFrame.addListeners();
                        }
                    }
                }
            }
        });
        items.add(hideComponentItem);
        if (guiComponent instanceof BlotterComponent) {
            DockUtils.CreateGuiComponentDockingMenuItems(items, guiComponent);
        }
        return items;
    }

    /**
     * Supplies the standard prompt text; the public overload also handles the re-prompt messages.
     */
    private String getNameFromUser(String type, GuiComponentDefinition definition, String oldName) {
        return getNameFromUser(type, definition, "Please enter a name for the " + type, oldName);
    }

    /**
     * Prompts until the name is non-blank and free, re-prompting with an error message each time.
     * Returns null when the user cancels or keeps oldName unchanged. With a null definition the
     * name is checked against all blotter names and this type's records; otherwise
     * isComponentNameExists decides.
     */
    public String getNameFromUser(String type, GuiComponentDefinition registration, String message, String oldName) {

        Component parent = MainPTSFrame.getInstance();
        String blotterType = type;
        short iptsData = BlotterComponent.getPTSDataType(type);
        String initialSelectionValue = oldName != null ? oldName : findAvailableName(registration);

        //Get the undocked frame for the blotter
        List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(iptsData);
        JInternalFrame frame = null;
        IBlotter basicBlotter = null;
        // The blotter currently named oldName is found so that, when it is undocked, the prompt is
        // parented on its docking window.
        for (IBlotter blotter : blotters) {
            if (((BasicBlotter) blotter).getDisplayName().equals(oldName)) {
                basicBlotter = blotter;
                frame = MainPTSFrame.getInstance().getInternalFrame(blotter);
                break;
            }
        }

        if (frame instanceof AldavioInternalFrame && IDocking.DOCK_STATE.UNDOCK.equals(((AldavioInternalFrame) frame).getDockingState())) {
            if (basicBlotter != null) {
                AldavioDockingFrame dockedFrame = (AldavioDockingFrame) DockManager.getInstance().getDockingFrame(basicBlotter);
                if (dockedFrame != null)
                    parent = dockedFrame;
            }
        }

        String name = (String) JOptionPane.showInputDialog(parent, message + "                           ", type + " name?", JOptionPane.PLAIN_MESSAGE, null, null, initialSelectionValue);
        if (name == null) {
            return null;
        }

        // Blank input is rejected after trimming, but a name with surrounding spaces is returned
        // as typed.
        if (name.trim().equals("")) {
            return getNameFromUser(type, registration, "Empty name is not allowed, please enter a different name", oldName);
        }

        // An unchanged name counts as no change, and callers treat null as cancel.
        if (oldName != null && oldName.equals(name)) {
            return null;
        }

        if (registration == null) {
            List<String> blotterNames = MainPTSFrame.getInstance().getAvailableBlotterNames();
            //type to id to data.
            Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
            boolean dataMapContainsName = false;
            if (idToDataMap != null) {
                for (GuiComponentData data : idToDataMap.values()) {
                    if (name.equals(data.getName())) {
                        dataMapContainsName = true;
                    }
                }
            }

            if (!blotterNames.contains(name) && !dataMapContainsName) {
                return name;
            } else {
                // Only the error message uses this: it names the type of the blotter that already
                // owns the name.
                IBlotter blotter = MainPTSFrame.getInstance().getBlotter(name);
                if (blotter != null)
                    blotterType = getGuiComponentType(blotter.getPTSDataType());
            }
        } else {
            if (!isComponentNameExists(registration, name)) {
                return name;
            }
        }

        return getNameFromUser(type, registration, "There is already another " + blotterType + " with the name: " + name + ", please enter a different name", oldName);
    }

    /**
     * True when the definition has a default blotter, that is a positive object type, whose
     * display name matches, or when any record stored under the definition's own type has this
     * name.
     */
    private boolean isComponentNameExists(GuiComponentDefinition componentDefinition, String name) {
        if (componentDefinition.getObjectType() > 0) {
            IBlotter blotter = MainPTSFrame.getInstance().getBlotter(componentDefinition.getObjectType());
            if (blotter != null && name.equals(((BasicBlotter) blotter).getDisplayName()))
                return true;
        }

        if (typeToIDToDataMap != null) {
            //type to id to data
            Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(componentDefinition.getType());
            if (idToDataMap != null) {
                for (GuiComponentData data : idToDataMap.values()) {
                    if (name != null && name.equals(data.getName()))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Counts up from 2 until a name is free; for type T with "T (2)" taken and "T (3)" free it
     * returns "T (3)".
     */
    private String findAvailableName(GuiComponentDefinition componentDefinition) {
        int i = 2;
        while (true) {
            String name = componentDefinition.getType() + " (" + i + ")";
            if (!isComponentNameExists(componentDefinition, name))
                return name;
            i++;
        }
    }

    /**
     * Walks the definition's menu path, or just the type name when the path is empty, creating or
     * reusing a menu for every element but the last. The last element is added as a plain
     * placeholder item, which is then swapped for a submenu that buildMenuItems fills on
     * selection. For path {A, B}: menu A is found or made under View, placeholder B goes under A,
     * then B is replaced by a submenu.
     */
    private void addMenuItemsToViewMenu(String typeName, GuiComponentDefinition componentDefinition) {
        // getMenuItemsSet always builds a LinkedList, which this cast and getLast below rely on.
        LinkedList<String> menuItemsList = (LinkedList<String>) getMenuItemsSet(componentDefinition.getMenuItems());
        if (menuItemsList.isEmpty()) {
            menuItemsList.add(typeName);
        }
        JMenu parentMenu = MainMenuBar.getInstance().getViewMenu();
        JMenuItem retMenuItem = null;
        Component retVal;
        for (int i = 0; i < menuItemsList.size(); i++) {
            String givenMenuItem = menuItemsList.get(i);
            boolean isLastMenuItem = (i == (menuItemsList.size() - 1));
            retVal = addMenuItems(parentMenu, givenMenuItem, isLastMenuItem);
            if (retVal instanceof JMenu) {
                JMenu val = (JMenu) retVal;
                parentMenu = val;
            } else if (retVal instanceof JMenuItem) {
                retMenuItem = (JMenuItem) retVal;
            }
        }
        // When the definition is not enabled on the menu the placeholder is still removed, so
        // nothing for this type appears.
        if (retMenuItem != null) {
            parentMenu.remove(retMenuItem);
            JMenu menu = getMenuToAdd(menuItemsList.getLast(), componentDefinition.getType(), componentDefinition.getIconLocation());
            if (componentDefinition.isEnabledOnMenu())
                parentMenu.add(menu);
            if (componentDefinition.getObjectType() < 0) {
                typeToMenuMap.put(componentDefinition.getType(), menu);
            }
        }

    }

    /**
     * The submenu starts empty; its listener refills it each time it is selected, so it always
     * lists the current instances.
     */
    private JMenu getMenuToAdd(String name, final String guiComponentType, String iconLocation) {
        JMenu menu = new JMenu(name);
        if (iconLocation != null)
            menu.setIcon(ImageLoader.loadAsIcon(iconLocation));
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                buildMenuItems(menu, guiComponentType);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    /**
     * For an inner path element an existing submenu with that text is reused and a plain item with
     * that text is replaced by a submenu. For the last element a new plain item is added even when
     * a submenu of that name exists. Without a match, a new item or submenu is appended.
     */
    private JMenuItem addMenuItems(JMenu parentMenu, String name, boolean addMenuItem) {
        JMenuItem retVal = null;
        for (int j = 0; j < parentMenu.getMenuComponentCount(); j++) {
            Component childMenuItem = parentMenu.getMenuComponent(j);
            if (childMenuItem != null) {
                if (childMenuItem instanceof JMenu) {
                    JMenu mMenu = (JMenu) childMenuItem;
                    if (name.equals(mMenu.getText())) {
                        if (addMenuItem) {
                            retVal = new JMenuItem(name);
                            parentMenu.add(retVal);
                        } else {
                            retVal = mMenu;
                        }
                    }
                } else if (childMenuItem instanceof JMenuItem) {
                    JMenuItem mMenu = (JMenuItem) childMenuItem;
                    if (name.equals(mMenu.getText()) && !addMenuItem) {
                        parentMenu.remove(mMenu);
                        JMenu newMenu = new JMenu(name);
                        parentMenu.add(newMenu);
                        retVal = newMenu;
                    }
                }

            }
        }
        if (retVal == null) {
            retVal = addMenuItem ? new JMenuItem(name) : new JMenu(name);
            parentMenu.add(retVal);
        }
        return retVal;
    }

    /**
     * Keeps non-null, non-blank entries in their given order; a null array gives an empty list.
     */
    private List<String> getMenuItemsSet(String[] menuItems) {
        List<String> menuItemsSet = new LinkedList<>();
        if (menuItems == null)
            return menuItemsSet;
        for (String str : menuItems) {
            if (str != null && str.trim().length() != 0)
                menuItemsSet.add(str);
        }
        return menuItemsSet;
    }

    /**
     * Live read-only view of the tracked instances, in creation order.
     */
    public Set<IGuiComponent> getGuiComponents() {
        return Collections.unmodifiableSet(instanceToIdMap.keySet());
    }

    /**
     * Returns the first registered type, in registration order, whose definition has this object
     * type, or null.
     */
    public String getGuiComponentType(short ptsDataType) {
        for (Map.Entry entry : definitionMap.entrySet()) {
            GuiComponentDefinition definition = (GuiComponentDefinition) entry.getValue();
            if (definition.getObjectType() == ptsDataType) {
                return (String) entry.getKey();
            }
        }

        return null;
    }

    public void addGuiComponentListener(GuiComponentListener listener) {
        synchronized (listenerList) {
            listenerList.add(listener);
        }
    }

    public void removeGuiComponentListener(GuiComponentListener listener) {
        synchronized (listenerList) {
            listenerList.remove(listener);
        }
    }

    public void fireGuiComponentRenamed(GuiComponentRenameEvent event) {
        List<GuiComponentListener> listenerListCopy = null;
        synchronized (listenerList) {
            listenerListCopy = new ArrayList<>(listenerList);
        }

        for (GuiComponentListener listener : listenerListCopy) {
            listener.guiComponentRenamed(event);
        }
    }

    public void fireGuiComponentCreated(GuiComponentCreationEvent event) {
        List<GuiComponentListener> listenerListCopy = null;
        synchronized (listenerList) {
            listenerListCopy = new ArrayList<>(listenerList);
        }

        for (GuiComponentListener listener : listenerListCopy) {
            listener.guiComponentCreated(event);
        }
    }

    public void fireGuiComponentDeleted(GuiComponentDeletionEvent event) {
        List<GuiComponentListener> listenerListCopy = null;
        synchronized (listenerList) {
            listenerListCopy = new ArrayList<>(listenerList);
        }

        for (GuiComponentListener listener : listenerListCopy) {
            listener.guiComponentDeleted(event);
        }
    }

    /**
     * Ids take the form user id, "@", generated id; when the generator returns null the current
     * time formatted as year, month, day, hour, minute, second stands in.
     */
    private String getUniqueId() {
        Object id = seqIdGenerator.generateUniqueId();
        if (id == null)
            id = TimestampFormatter.YYYYMMDDHHMMSS_FORMATTER.format(new Date());

        String clientId = ZConnection.getInstance().getUserProfile().getUserId();
        return clientId + "@" + id;
    }

    public void setInstanceID(Object id) {
        this.uniqIdOfInstance = id;
    }

    public Object getInstanceID() {
        return uniqIdOfInstance;
    }

    /**
     * Drops the records of types found undefined during loading from the in-memory map, so the
     * next save leaves them out.
     */
    private void removeErrorInstances() throws Exception {
        if (!errorInstancesMap.isEmpty()) {
            Set<String> keys = errorInstancesMap.keySet();
            for (String key : keys) {
                Set<String> values = errorInstancesMap.get(key);
                for (String value : values) {
                    removeInstanceFromDB(key, value);
                }
            }
            Log.info(getClass().getName(), "removeErrorInstances", "After removing error components instances present in DB are " + typeToIDToDataMap);
        }
    }

    private void removeInstanceFromDB(String type, String name) throws Exception {
        // Skipped when an older format was loaded; the DATA2 load is the one that places stored
        // records into typeToIDToDataMap under their saved ids.
        if (!oldInstancesFound) {
            //data2 format
            synchronized (typeToIDToDataMap) {
                Map<String, GuiComponentData> idToDataMap = typeToIDToDataMap.get(type);
                if (idToDataMap != null) {
                    // Only the first record with this name is removed, and the type's whole map
                    // goes once it is empty.
                    String id = getIdForName(idToDataMap, name);
                    if (id != null) {
                        idToDataMap.remove(id);
                        if (idToDataMap.isEmpty()) {
                            typeToIDToDataMap.remove(type);
                        }

                        Log.info(getClass().getName(), "removeInstanceFromDB", "Error instance with type: " + type + " and name: " + name + " removed from DB!");
                    }
                }
            }
        }
    }

    /**
     * First id in insertion order whose record has this name, or null.
     */
    private String getIdForName(Map<String, GuiComponentData> idToDataMap, String name) {
        for (Map.Entry<String, GuiComponentData> entry : idToDataMap.entrySet()) {
            GuiComponentData data = entry.getValue();
            if (name.equals(data.getName()))
                return entry.getKey();
        }
        return null;
    }

    /**
     * Shows a blotter by its dock state: an undocked blotter is shown through the dock manager and
     * any other state, including none, shows the internal frame.
     */
    public static class DefaultViewMenuAction implements ViewActionCustomizer {
        public void showViewMenu(IBlotter blotter) {
            AldavioInternalFrame basketFrame = (AldavioInternalFrame) MainPTSFrame.getInstance().acquireBlotterFrame(blotter);
            IDocking.DOCK_STATE dockState = basketFrame.getDockingState();
            if (dockState == null) {
                dockState = IDocking.DOCK_STATE.DEFAULT;
            }
            switch (dockState) {
                case DOCK:
                    MainPTSFrame.getInstance().showInternalFrame(basketFrame);
                    break;
                case UNDOCK:
                    DockManager.getInstance().showAldavioDockingFrame(basketFrame);
                    break;
                default:
                    MainPTSFrame.getInstance().showInternalFrame(basketFrame);
            }
        }
    }

    /**
     * Empty implementations, so a listener can override only the events it needs.
     */
    public static class GuiComponentAdapter implements GuiComponentListener {
        public void guiComponentRenamed(GuiComponentRenameEvent guiComponentEvent) {
        }

        public void guiComponentCreated(GuiComponentCreationEvent guiComponentEvent) {
        }

        public void guiComponentDeleted(GuiComponentDeletionEvent guiComponentEvent) {
        }
    }

    /**
     * Carries the unique id the manager assigned, the component's name and its type; for renames
     * the name is the new one.
     */
    public static class GuiComponentEvent extends EventObject {
        private Object id;
        private String name;
        private String type;

        public GuiComponentEvent(Object source, Object id, String name, String type) {
            super(source);
            this.id = id;
            this.name = name;
            this.type = type;
        }

        public Object getID() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    public static class GuiComponentRenameEvent extends GuiComponentEvent {
        private String oldName;

        public GuiComponentRenameEvent(Object source, Object id, String newName, String oldName, String type) {
            super(source, id, newName, type);
            this.oldName = oldName;
        }

        public String getOldName() {
            return oldName;
        }
    }

    public static class GuiComponentCreationEvent extends GuiComponentEvent {
        public GuiComponentCreationEvent(Object source, Object id, String name, String type) {
            super(source, id, name, type);
        }
    }

    public static class GuiComponentDeletionEvent extends GuiComponentEvent {
        public GuiComponentDeletionEvent(Object source, Object id, String name, String type) {
            super(source, id, name, type);
        }
    }

    // This is for getting the blotter name and primaryfilter
    class NewMenuItemDialog extends JDialog {
        /**
         * The dialog's serialization version.
         */
        private static final long serialVersionUID = 1L;
        private JLabel blotterNameLabel;
        private JTextField blotterNameTextField;
        private JLabel primaryFilterLabel;
        private CheckBoxListComboBox primaryFilter;
        /**
         * The definition of the type being created; the OK handler uses it to check the name and
         * to create the component.
         */
        private GuiComponentDefinition componentDef;

        /**
         * Modal dialog with four rows in one column: name label, name field, filter label and a
         * checkbox combo of primary filters. OK checks the name, closes the dialog and creates and
         * shows the component with the chosen filters in its preferences; Cancel only closes.
         */
        public NewMenuItemDialog(GuiComponentDefinition component) {
            super(MainPTSFrame.getInstance());
            componentDef = component;
            this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            this.setSize(230, 160);
            this.setResizable(false);
            this.setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
            final JPanel contentPane = new JPanel();
            contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPane.setLayout(new BorderLayout(0, 0));
            this.setContentPane(contentPane);

            JPanel panel = new JPanel();
            contentPane.add(panel, BorderLayout.WEST);
            GridBagLayout gbl_panel = new GridBagLayout();
            // One column of width 204 and four rows of height 20; the trailing zero and
            // Double.MIN_VALUE entries let the last slot take any spare space.
            gbl_panel.columnWidths = new int[]{204, 0};
            gbl_panel.rowHeights = new int[]{20, 20, 20, 20, 0};
            gbl_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
            gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
            panel.setLayout(gbl_panel);

            blotterNameLabel = new JLabel("Please enter a name for the Blotter");
            blotterNameLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
            blotterNameLabel.setAlignmentY(Component.TOP_ALIGNMENT);
            GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
            gbc_lblNewLabel.anchor = GridBagConstraints.BASELINE;
            gbc_lblNewLabel.fill = GridBagConstraints.HORIZONTAL;
            gbc_lblNewLabel.insets = new Insets(0, 0, 5, 0);
            gbc_lblNewLabel.gridx = 0;
            gbc_lblNewLabel.gridy = 0;
            panel.add(blotterNameLabel, gbc_lblNewLabel);

            blotterNameTextField = new JTextField();
            blotterNameTextField.setAlignmentX(Component.RIGHT_ALIGNMENT);
            blotterNameTextField.setColumns(15);
            GridBagConstraints gbc_textField = new GridBagConstraints();
            gbc_textField.anchor = GridBagConstraints.BASELINE;
            gbc_textField.insets = new Insets(0, 0, 5, 0);
            gbc_textField.fill = GridBagConstraints.HORIZONTAL;
            gbc_textField.gridx = 0;
            gbc_textField.gridy = 1;
            panel.add(blotterNameTextField, gbc_textField);

            primaryFilterLabel = new JLabel("Please choose a primary filter if required");
            primaryFilterLabel.setAlignmentY(Component.TOP_ALIGNMENT);
            primaryFilterLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
            GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
            gbc_lblNewLabel_1.anchor = GridBagConstraints.BASELINE;
            gbc_lblNewLabel_1.fill = GridBagConstraints.HORIZONTAL;
            gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 0);
            gbc_lblNewLabel_1.gridx = 0;
            gbc_lblNewLabel_1.gridy = 2;
            panel.add(primaryFilterLabel, gbc_lblNewLabel_1);

            primaryFilter = new CheckBoxListComboBox();
            primaryFilter.setAlignmentX(Component.RIGHT_ALIGNMENT);
            GridBagConstraints gbc_comboBox_1 = new GridBagConstraints();
            gbc_comboBox_1.anchor = GridBagConstraints.BASELINE;
            gbc_comboBox_1.fill = GridBagConstraints.HORIZONTAL;
            gbc_comboBox_1.insets = new Insets(0, 0, 5, 0);
            gbc_comboBox_1.gridx = 0;
            gbc_comboBox_1.gridy = 3;
            panel.add(primaryFilter, gbc_comboBox_1);
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
            contentPane.add(buttonPane, BorderLayout.SOUTH);
            JButton okButton = ButtonUtil.createConfirmButton();
            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // When the name is invalid an error has already been shown and the dialog
                    // stays open for another try.
                    if (isBlotterNameValid(contentPane, componentDef, blotterNameTextField.getText())) {
                        dispose();
                        GuiComponentPreferences preferences = new GuiComponentPreferences();
                        List<String> primaryFilters = new ArrayList<String>();
                        // Each checked filter is stored in the preferences by its qualified class
                        // name.
                        Object[] selectedBeans = primaryFilter.getSelectedObjects();
                        if (selectedBeans != null) {
                            for (Object obj : selectedBeans) {
                                PrimaryFilterBean selectedBean = (PrimaryFilterBean) obj;
                                if (selectedBean != null) {
                                    primaryFilters.add(selectedBean.getQualifiedClassName());
                                }
                            }
                        }
                        preferences.setPrimaryFilters(primaryFilters);
                        try {
                            // The name is passed exactly as typed, with no trimming.
                            IGuiComponent component = createGuiComponent(componentDef.getType(), blotterNameTextField.getText(), preferences, true);
                            applyRequiredConfigurations(component);
                        } catch (Exception ex) {
                            Log.logException(5, ex);
                            UIUtils.showError(ex.getMessage(), MainPTSFrame.getInstance());
                            return;
                        }

                    }
                }
            });
            buttonPane.add(okButton);
            JButton cancelButton = ButtonUtil.createCancelButton();
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            buttonPane.add(cancelButton);

        }

        public void setBlotterComponentDef(GuiComponentDefinition def) {
            componentDef = def;
        }

        /**
         * Pre-fills the name field; buildMenuItems passes the next free name.
         */
        public void setBlotterName(String blotterName) {
            blotterNameTextField.setText(blotterName);
        }

        /**
         * Refills the plain model with the beans, then wraps it in a JIDE SortableComboBoxModel
         * with sort order 1 that replaces the combo's model.
         */
        public void setPrimaryFilters(List<PrimaryFilterBean> primaryFilters) {
            DefaultComboBoxModel model = (DefaultComboBoxModel) primaryFilter.getModel();
            model.removeAllElements();

            for (PrimaryFilterBean filterInfo : primaryFilters) {
                model.addElement(filterInfo);
            }

            SortableComboBoxModel sortableModel = new SortableComboBoxModel();
            sortableModel.setActualModel(model);
            sortableModel.setSortOrder(1);
            primaryFilter.setModel(sortableModel);
        }
    }

    /**
     * Rejects an empty name and a name already in use, each with an error dialog on the given
     * component; a name of only spaces passes the first check.
     */
    private boolean isBlotterNameValid(Component component, GuiComponentDefinition componentDefinition, String blotterName) {
        if (blotterName == null || blotterName.length() == 0) {
            JOptionPane.showMessageDialog(component, "BlotterName can't be empty", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (isComponentNameExists(componentDefinition, blotterName)) {

            JOptionPane.showMessageDialog(component, "There is already another component with the same name: " + blotterName + "\n , Please choose a different name", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Called on the thread that runs the fire method, with the listener lock already released.
     */
    public interface GuiComponentListener {
        public void guiComponentRenamed(GuiComponentRenameEvent event);

        public void guiComponentCreated(GuiComponentCreationEvent event);

        public void guiComponentDeleted(GuiComponentDeletionEvent event);
    }

    /**
     * Lets loadInstancesData2Format tell a duplicate name apart from other creation failures and
     * drop that record.
     */
    private class DuplicateComponentException extends Exception {
        public DuplicateComponentException(String exception) {
            super(exception);
        }
    }

    /**
     * Tab order and instances are saved in one try, definitions in another, so a failure in the
     * first still lets the definitions be saved.
     */
    private class GUICompMgrShListener implements ShutdownListener {

        @Override
        public void onShutdown() {
            try {
                updateFilterTabsOrder();
                saveInstances();
            } catch (Exception e) {
                Log.error(getClass().getName(), "onShutdown", "Error saving GUI component instances", e);
            }
            try {
                saveDefinitions();
            } catch (Exception e) {
                Log.error(getClass().getName(), "onShutdown", "Error saving the GUI Component definitions.", e);
            }
        }

        /**
         * Stores the filter tab order of every BasicBlotter that supports filters and filter tabs
         * and has a component type, keyed by data type and display name; any failure for one
         * blotter is logged and the loop goes on.
         */
        private void updateFilterTabsOrder() {
            Log.notice(getClass().getName(), "updateFilterTabsOrder", "About to save filter tabs order.");
            List<IBlotter> blotterList = MainPTSFrame.getInstance().getBlotters();
            for (IBlotter blotter : blotterList) {
                if (blotter instanceof BasicBlotter) {
                    BasicBlotter basicBlotter = (BasicBlotter) blotter;
                    String blotterType = BlotterComponent.getBlotterComponentType(basicBlotter.getPTSDataType());
                    if (basicBlotter.isFiltersSupported() && basicBlotter.isFilterTabsSupported() && blotterType != null) {
                        try {
                            String displayName = basicBlotter.getDisplayName();
                            TabbedFilterPane tabbedFilterPane = basicBlotter.getTabbedFilterPane();
                            if (tabbedFilterPane != null) {
                                List<String> filterOrderList = tabbedFilterPane.getFilterOrder();
                                Log.notice(getClass().getName(), "updateFilterTabsOrder", String.format("Saving filter tab order for Blotter type: %s, Instance Name: %s. Filter tab order %s", blotterType, displayName, filterOrderList));
                                FilterConfigManager.getInstance().setTabsOrderList(basicBlotter.getPTSDataType(), displayName, filterOrderList);
                            }
                        } catch (Throwable t) {
                            Log.error(getClass().getName(), "updateFilterTabsOrder", String.format("Failed to updated tabs order for Blotter type : %s, Instance Name : %s ", blotterType, basicBlotter.getDisplayName()), t);
                        }
                    }
                }
            }
            Log.notice(getClass().getName(), "updateFilterTabsOrder", "Saved filter tabs order.");
        }

        /**
         * Never holds up shutdown.
         */
        @Override
        public boolean confirmShutdown() {
            return true;
        }

    }
}
