package com.brirador.neuron.gui.components;

import com.brirador.neuron.gui.components.smfhints.AbstractSymbolComboCallback;
import com.brirador.neuron.gui.components.smfhints.SMFSearchComponent;
import com.brirador.neuron.gui.components.smfhints.SMFSearchComponentState;
import com.brirador.neuron.gui.components.smfhints.SMFSearchComponentStateManager;
import com.brirador.neuron.gui.components.smfhints.configuration.SymbolComboPreferencesEditor;
import com.brirador.neuron.gui.preferences.AbstractPreferencesEditor;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.securitymaster.search.ISearchSecurity;
import com.brirador.utils.securitymaster.search.SearchSecurity;
import com.jidesoft.swing.JideSwingUtilities;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.utils.JIDEUtil;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class provides a Symbol Combo field. The actual type of field returned depends on whether the the SMF complex
 * <code>SMFSearchComponent</code> is to be enabled.
 *
 * @see com.brirador.utils.securitymaster.search.ISearchSecurity
 */
public class SymbolComboFactory extends AbstractPreferencesEditor {
    /**
     * A string representation of the source control version number.
     */
    public static final String VERSION = "20170320171621000";
    /**
     * The fully-qualified class name.
     */
    private static final String CLASS_NAME = SymbolComboFactory.class.getName();
    /**
     * The name of the preference node for this editor.
     */
    private static final String CANONICAL_ID = "Symbol Input Field";
    /**
     * Object used as a monitor to allow for thread-safe operation.
     */
    private final Object MONITOR = new Object();
    /**
     * Collection of all the <code>SMFSearchComponent</code>s that have been returned to callers. The preferences
     * can be applied to all of these field when changes are applied by the user.
     */
    private final List<WeakReference<SMFSearchComponent>> COMPONENT_REF_LIST =
            new ArrayList<WeakReference<SMFSearchComponent>>();
    /**
     * Listeners to be notified when the type of field component changes.
     */
    private final List<WeakReference<AbstractSymbolComboCallback>> LISTENER_LIST =
            new ArrayList<WeakReference<AbstractSymbolComboCallback>>();
    /**
     * Default used when the GUI configuration does not specify whether the tool is enabled.
     */
    private final boolean DEFAULT_CONFIGURATION = true;
    /**
     * If <code>true</code> then the user will be able to view and change the user-defined preferences.
     */
    private boolean guiConfigEnabled = true;
    /**
     * If <code>true</code> then an <code>SMFSearchComponent</code> is to be used. Otherwise the search field will
     * be disabled and only a simple <code>SymbolCombo</code> field is to be returned.
     */
    private boolean useSMFComboField = false;
    /**
     * The manager that provides access to the ISearchSecurity interface and all its functions.
     */
    private ISearchSecurity searchProxy;
    /**
     * The manager that contains the states that can be stored *and* retrieved to/from a database.
     */
    private SMFSearchComponentStateManager stateManager;
    /**
     * The user-defined setttings governing the behaviour of the SMFSearchComponent*s*.
     * @see SMFSearchComponentStateManager
     */
    private SMFSearchComponentState componentState;
    /**
     * The panel the user uses to configure the symbol combo preferences.
     */
    private SymbolComboPreferencesEditor configPanel;
    /**
     * This list contains all the possible data items that can be selected by users to appear in the search results<br>
     * These values are read from an SMF library.
     */
    private List<String> availableDisplayColumns;
    /**
     * This list contains all the fields in the SMF DB that a user can perform search operations on.
     * These values are read from an SMF library.
     */
    private List<String> availableSearchColumns;
    /**
     * The single instantiation of this object.
     */
    private static final SymbolComboFactory instance = new SymbolComboFactory();

    /**
     * Returns the single instance of the object.
     * @return SymbolComboFactory The instance of the object to use.
     */
    public static SymbolComboFactory getInstance() {
        // The single instance is built when the class is first loaded. The constructor's
        // configuration lookup, SMF column reads and preference-node registration therefore run
        // once, at that point.
        return instance;
    }

    /**
     * Creates a symbol combo field based on default parameters.
     * @return SymbolCombo A field with a drop down of symbols to choose from.
     */
    public SymbolCombo createSymbolCombo() {
        // A null listener means no callback is registered, so this caller is never told to refresh
        // its layout when the field type changes.
        return createSymbolCombo(null);
    }

    /**
     * Creates a symbol combo field based, using the specified listener.
     * @param listener Listener for important callbacks such as layout refresh.
     * @return SymbolCombo A field with a drop down of symbols to choose from.
     */
    public SymbolCombo createSymbolCombo(AbstractSymbolComboCallback listener) {
        // The symbol entered by the user is not modified to a default value for fields made
        // through this overload.
        return createSymbolCombo(listener, false);
    }

    /**
     * Creates a symbol combo with several parameters informed.
     * @param pModifySymbolOnUserEntry Set to true if you always want the symbol id entered by the user to be
     *                                modified to a default value.  Each Symbol Search can potentially have
     *                                this value differentiated.
     * @param listener Listener for important callbacks such as layout refresh.
     * @return SymbolCombo A field with a drop down of symbols to choose from.
     */
    public SymbolCombo createSymbolCombo(AbstractSymbolComboCallback listener, boolean pModifySymbolOnUserEntry) {
        Log.debug(CLASS_NAME, "createSymbolCombo", "listener={0}, modifySymbolOnUserEntry={1}", new Object[]{listener,
            pModifySymbolOnUserEntry});
        // The listener and component lists are plain ArrayLists that applyPreferences iterates
        // under the same monitor. Adding to them outside the lock could fail that iteration.
        synchronized (MONITOR) {
            if (listener != null) {
                // This identity check keeps a listener from being registered twice, so it gets one
                // refreshLayout call per change.
                if (! isListenerRegistered(listener)) {
                    // The factory holds listeners only weakly, so it never keeps a discarded panel
                    // alive. Cleared references are skipped when listeners are notified.
                    LISTENER_LIST.add(new WeakReference<AbstractSymbolComboCallback>(listener));
                }
            }
            if (useSMFComboField) {
                //It's the SMF field; keep a weak reference so preference changes can be applied to it later:
                SMFSearchComponent field = new SMFSearchComponent(searchProxy, componentState, pModifySymbolOnUserEntry);
                field.initGUI();
                // The field is tracked so later applyPreferences calls can push new settings into
                // it. A plain SymbolCombo below is not tracked and never receives them.
                COMPONENT_REF_LIST.add(new WeakReference<SMFSearchComponent>(field));
                return field;
            } else {
                return new SymbolCombo();
            }
        }
    }

    /**
     * Determines whether the given listener is already held by one of the weak references.
     */
    private boolean isListenerRegistered(AbstractSymbolComboCallback listener) {
        for (WeakReference<AbstractSymbolComboCallback> reference : LISTENER_LIST) {
            // A cleared reference returns null, which never matches the non-null listener passed
            // in here.
            if (reference.get() == listener) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether the field component returned will be able to use the configuration panel to change
     * its display and behaviour.
     * @return boolean <code>true</code> if an <code>SMFSearchComponent</code> will be returned, or false if a
     * <code>SymbolCombo</code> is to be returned by the <code>createSymbolCombo()</code> method.
     */
    public boolean useSMFComponentField() {
        return useSMFComboField;
    }

    /**
     * Responds to request for configuration builder panel.
     * @return Component GUI for configuration.
     */
    public Component getEditorGUI() {
        // A new panel replaces the previous one on each call. applyPreferences, isValidInput and
        // restoreDefaults always act on the most recently built panel.
        configPanel = new SymbolComboPreferencesEditor(guiConfigEnabled, availableDisplayColumns,
                availableSearchColumns);
        configPanel.initializeOptions(componentState);
        return configPanel;
    }

    /**
     * This method is called when the user clicks the Apply button on the preferences panel.
     */
    public void applyPreferences() {
        // When the tool is disabled, the constructor never sets up the state manager or component
        // state, so nothing can be saved.
        if (! guiConfigEnabled) {
            return;
        }
        // Any cell edit in progress is ended before the state is compared and saved below.
        configPanel.stopCellEditing();
        // The old flag must be compared before line 201 overwrites it, otherwise a change of field
        // type would never be detected.
        boolean fieldComponentChanged = ! JideSwingUtilities.equals(useSMFComboField, componentState.useSMFSearchField());
        useSMFComboField = componentState.useSMFSearchField();
        // The state is saved before the live components are updated, so the stored and applied
        // settings match.
        stateManager.saveToDatabase(componentState);
        synchronized (MONITOR) {
            //First apply the changes to the SMFSearchComponents (if any):
            for (WeakReference<SMFSearchComponent> reference : COMPONENT_REF_LIST) {
                // References whose component has been garbage-collected return null and are
                // skipped. The list itself keeps the cleared entries.
                if (reference == null) {
                    continue;
                }
                SMFSearchComponent component = reference.get();
                if (component != null) {
                    component.updatePreferences(componentState);
                }
            }
            //Now ensure that listeners are informed if there is a change of structure:
            if (fieldComponentChanged) {
                // Listeners are only told to refresh when the field type switches, because callers
                // still hold the other kind of field. Failures are collected so that a single
                // dialog appears after every listener has been tried.
                boolean errorsOccurred = false;
                for (WeakReference<AbstractSymbolComboCallback> reference : LISTENER_LIST) {
                    AbstractSymbolComboCallback listener = reference.get();
                    if (listener == null) {
                        continue;
                    }
                    Log.debug(CLASS_NAME, "applyPreferences", "Notifying listener {0} to update layout", new Object[]
                            {listener.getSource()});
                    // Throwable is caught so that one failing listener does not stop the remaining
                    // ones from refreshing.
                    try {
                        listener.refreshLayout();
                    } catch (Throwable t) {
                        errorsOccurred = true;
                        Log.error(CLASS_NAME, "applyPreferences", "Error occurred in listener {0} during the refresh: {1}",
                                t, new Object[]{listener.getSource(), t.getMessage()});
                    }
                }
                if (errorsOccurred) {
                    ErrorMessages.showError("Errors occurred while refreshing interface.\nSee logs for details.");
                }
            }
        }
    }

    /**
     * Responds to request to verify user input.
     * @return boolean True if user input is valid; false otherwise.
     */
    public boolean isValidInput() {
        if (guiConfigEnabled) {
            List<String> errors = configPanel.validateInput();
            // A null list from the panel means the input is valid. Otherwise its messages go into
            // the inherited errorList.
            if (errors != null) {
                errorList.addAll(errors);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Responds to request to restore defaults.
     */
    public void restoreDefaults() {
        // The defaults replace the current state only in memory. They are not saved and are not
        // pushed to existing fields until applyPreferences runs.
        SMFSearchComponentState defaultState = new SMFSearchComponentState();
        defaultState.initializeDefaults(availableDisplayColumns, availableSearchColumns);
        componentState = defaultState;
        configPanel.initializeOptions(componentState);
    }

    /**
     * This class implements the Singleton design pattern.
     */
    private SymbolComboFactory() {
        //Check licenses for JIDE:
        JIDEUtil.verifyLicense();
        //Ensure that the configuration panel to be displayed only if the configuration has been enabled:
        guiConfigEnabled = GUIConfiguration.isEnabled("smf.symbol.search.tool", DEFAULT_CONFIGURATION);
        // When disabled, the proxy, state manager, state and column lists stay null and
        // useSMFComboField stays false. createSymbolCombo then always returns a plain SymbolCombo,
        // and no preference node is added.
        if (guiConfigEnabled) {
            //Allow the user to configure the SymbolCombo behaviour:
            searchProxy = SearchSecurity.getInstance();
            availableDisplayColumns = Arrays.asList(searchProxy.getDisplayColumns());
            availableSearchColumns = Arrays.asList(searchProxy.getSearchColumns());
            // The column lists must be read first because the state manager is built from them.
            stateManager = SMFSearchComponentStateManager.getInstance(availableDisplayColumns, availableSearchColumns);
            componentState = stateManager.getComponentState();
            useSMFComboField = componentState.useSMFSearchField();
            //Register this editor as a preference node:
            try {
                // A failure here is only logged. The factory still hands out fields, but the user
                // has no preference page.
                PreferencesManager.getInstance().addNode(new PreferenceNode(CANONICAL_ID, this));
            } catch (Throwable t) {
                Log.error(CLASS_NAME, "<init>", "Error installing preference node: {0}", t, new Object[]{t.getMessage()});
            }
        }
    }
}
