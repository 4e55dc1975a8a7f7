package com.brirador.utils.gui.dialog;

import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * <p>Backing persistence class - with the help of a DialogConfig, this class
 * implements the state saving/loading.</p>
 */
class DialogState {
    /**
     * Static helpers only.
     */
    private DialogState() {}

    /**
     * Resolved lazily through loadClass and used only as logger names.
     */
    static Class dialogConfigClass;
    static Class dialogStateClass;
    
    /**
     * Collects states depth-first in component order. Restore falls back to matching by this
     * index, so save and restore must see the same hierarchy. Nested DialogStatePanels are skipped
     * together with their children.
     */
    private static void getComponentStates(Container content, Set tablesToRetain, DialogConfig state)
    {
        List components = Arrays.asList(content.getComponents());
        for (Iterator jter = components.iterator(); jter.hasNext();)
        {
            Component component = (Component)jter.next();
            //Filter nested DialogStatePanels
            if (component instanceof DialogStatePanel) continue;
            //Tabs
            if (component instanceof JTabbedPane) state.add(new ComponentState.TabbedPaneState(component));
            //Combos
            if (component instanceof JComboBox) state.add(new ComponentState.ComboState(component));
            //Spinners
            else if (component instanceof JSpinner) state.add(new ComponentState.SpinnerState(component));
            //Sliders
            else if (component instanceof JSlider) state.add(new ComponentState.SliderState(component));
            //TextFields
            else if (component instanceof JTextField) state.add(new ComponentState.TextFieldState(component));
            //TextAreas
            else if (component instanceof JTextArea) state.add(new ComponentState.TextAreaState(component));
            //CheckBoxes and RadioButtons
            else if (component instanceof JToggleButton) state.add(new ComponentState.ToggleButtonState(component));
            //JLists
            else if (component instanceof JList) state.add(new ComponentState.ListState(component));
            //JTables - only get states for the ones we care about
            else if (component instanceof JTable) {
                // Tables outside the given set are neither recorded nor descended into.
                if (tablesToRetain.contains(component)) state.add(new ComponentState.TableState(component));
            }
            //Nested containers
            else if (component instanceof Container) {
                // Matched types above are not walked, even though they are Containers.
                getComponentStates((Container)component, tablesToRetain, state);
            }
        }
    }

    /**
     * Restores only the states whose component's membership in listenedComponents equals the flag.
     * A named state is looked up by key. If the key is missing, it is skipped when
     * allStatesAreNamed is true, otherwise the stored state at the same index is used. An index
     * past the stored list's end throws, which restore() catches.
     */
    private static boolean setComponentStates(boolean update_listened_components, boolean allStatesAreNamed, DialogConfig newState, Map oldStates, Set listenedComponents, DialogConfig desiredState)
    {
        boolean success = true;
        for (int i = 0; i < newState.getComponentStates().size(); i++)
        {
            ComponentState currentState = (ComponentState)newState.getComponentStates().get(i);
            //Only process listenedComponents if the flag is enabled!
            if (listenedComponents.contains(currentState.getComponent()) == update_listened_components)
            {
                //If the current state has a name set, use it to find the corresponding stored state.
                //Otherwise, just use the index to match them.
                String name = currentState.getHashKey();
                if (name != null)
                {
                    //If we don't find the state using the hash key, we skip it if all stored states are named,
                    //but use the index otherwise
                    ComponentState storedState = findComponentState(name, oldStates);
                    if (storedState == null)
                    {
                        if (!allStatesAreNamed) storedState = (ComponentState)desiredState.getComponentStates().get(i);
                        else continue;
                    }
                    // The stored state applies itself to the matching current component.
                    if (!storedState.restore(currentState, update_listened_components)) success = false;
                }
                else
                {
                    ComponentState storedState = (ComponentState)desiredState.getComponentStates().get(i);
                    if (!storedState.restore(currentState, update_listened_components)) success = false;
                }
            }
        }
        return success;
    }

    private static boolean setComponentStates(final Container content, final Set listenedComponents, Set tablesToRestore, final DialogConfig desiredState)
    {
        //Grab current states using a dummy holder, so their hash keys can be matched against the stored ones.
        final DialogConfig tempHolder = new DialogConfig();
        // The current components get the same depth-first order as a saved config, so indices line
        // up.
        getComponentStates(content, tablesToRestore, tempHolder);
        //Build a map of states using the hash key
        final Map oldStates = createOldStateMap(desiredState);
        //Check to see if all components are named both below and above, and if all restorable components
        //are represented. This concludes that the two dialogs being compared are the same one.
        boolean storedStatesAreNamed = desiredState.areAllStatesNamed();
        boolean currentStatesAreNamed = tempHolder.areAllStatesNamed();
        // The map size equals the stored count only when every stored state is named and no name
        // is repeated.
        boolean allStatesAreNamed = storedStatesAreNamed && currentStatesAreNamed &&
            oldStates.size() == desiredState.getComponentStates().size();
        if (!allStatesAreNamed)
            Log.warning((dialogConfigClass == null? dialogConfigClass = loadClass("com.brirador.utils.gui.dialog.DialogConfig"): dialogConfigClass).getName(), "setComponentStates",
            "Stored states don't match current layout. Ensure every component is named.");
        //Restore the listened components first
        boolean success = setComponentStates(true, storedStatesAreNamed, tempHolder, oldStates, listenedComponents, desiredState);
        //Then restore all the other components
        if (!setComponentStates(false, storedStatesAreNamed, tempHolder, oldStates, listenedComponents, desiredState)) success = false;
        //Repaint
        content.repaint();
        // Returns false on a layout mismatch even if every restore succeeded. The panel then
        // re-saves the profile.
        return allStatesAreNamed && success;
    }

    /**
     * Creates a map from an existing states config object containing the states.
     * @param desiredState a DialogConfig object containing our desired states
     * @return a Map based on String hash keys and ComponentState values.
     */
    private static Map createOldStateMap(DialogConfig desiredState)
    {
        Map result = new HashMap();
        for (Iterator it = desiredState.getComponentStates().iterator(); it.hasNext();)
        {
            ComponentState state = (ComponentState)it.next();
            String key = state.getHashKey();
            if (key != null)
            {
                if (result.containsKey(key))
                    Log.warning((dialogStateClass == null? dialogStateClass = loadClass("com.brirador.utils.gui.dialog.DialogState"): dialogStateClass).getName(), "createOldStateMap", "Duplicate component name: " + key);
                result.put(key, state);
            }
        }
        return result;
    }

    private static ComponentState findComponentState(String key, Map oldStates)
    {
        return (ComponentState)oldStates.get(key);
    }

    /**
     * Success means the cache was updated and the save thread was started. It says nothing about
     * the database write.
     */
    public static boolean save(Container dialog, Set tablesToRetain, String type, String state)
    {
        try
        {
            //Get all descendent states - list of components must be serially ordered.
            DialogConfig configState = new DialogConfig();
            getComponentStates(dialog, tablesToRetain, configState);
            //Save in manager
            DialogConfigManager.getInstance().saveToDatabase(configState, type, state);
            return true;
        }
        catch (Throwable t)
        {
            Log.logException(5, t);
            return false;
        }
    }

    public static boolean restore(Container dialog, Set listenedComponents, Set tablesToRestore, String type, String name)
    {
        try {
            // Null if the config cannot be loaded. createOldStateMap then throws, which is caught
            // below and returns false.
            DialogConfig config = DialogConfigManager.getInstance().getConfig(type, name);
            boolean result = setComponentStates(dialog, listenedComponents, tablesToRestore, config);
            return result;
        }
        catch (Throwable t)
        {
            Log.logException(5, t);
            return false;
        }
        finally
        {
            // Listeners are notified whether or not the restore succeeded.
            if (dialog instanceof DialogStateListener) ((DialogStateListener)dialog).dialogStateRestored();
        }
    }

    /**
     * Loads a class, returning it if found, throwing a NoClassDefFound error if not.
     * @param name qualified name of the class
     * @return the class
     */
    static Class loadClass(String name)
    {
        try {
            return Class.forName(name);    
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
