/*
 * Captures and reapplies the values of Swing components inside a container. getComponentStates
 * walks the component tree, wraps each recognized component in a ComponentState, has
 * ComponentStateController record its values and collects the states in a DialogConfig. save
 * stores such a config through DialogConfigManager for a user. restore loads one, lets an
 * IPreConfigureProfile container adjust it first, matches old states to current ones by hash key
 * or by position, and reapplies them in two passes. A container that is a DialogStateListener is
 * notified after every restore attempt.
 */
package com.brirador.utils.gui.dialog;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.PlusMinusButton;
import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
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
 *  Class for saving and restoring the state of dialog components.
 */
public class DialogState
{	
    /**
     * The class has only static methods, so a private constructor stops it from being
     * instantiated.
     */
    private DialogState()
    {
    }
 
	/**
	 * Read the current state of dialog components (tables only if specified)
	 */
	private static void getComponentStates(Container container, Set tables, DialogConfig dialogStateMap)
	{
		// getComponents returns only direct children; nested containers are reached by the
		// recursive branch at the end of the chain.
		Iterator i = Arrays.asList(container.getComponents()).iterator();
        while (i.hasNext())
        {
            Component component = (Component) i.next();
			
			// Ignore components and containers that are state panels.
			if (component instanceof DialogStatePanel)
				continue;

            // skip DO_NOT_RESTORE configured components
            String componentName = component.getName();
            // This check comes before the Container branch, so a marked container is skipped along
            // with all of its children.
            if (componentName != null && componentName.startsWith(DialogStatePanel.DO_NOT_RESTORE))
                continue;
            
			// Tabbed panes.
            if (component instanceof JTabbedPane)
            {
                // This test sits outside the else-if chain, so a tabbed pane also reaches the
                // final Container branch and its tab contents are scanned as well.
                ComponentState.TabbedPaneState tabbedPaneState = new ComponentState.TabbedPaneState(component);
                ComponentStateController.saveState(tabbedPaneState);
                dialogStateMap.add(tabbedPaneState);
            }

            // Components matched in this chain are never descended into. For that reason the
            // editor text field inside a spinner or combo box never reaches the JTextField branch.
            if (component instanceof PlusMinusButton)
            {
                // Plus Minus buttons
                ComponentState.PlusMinusButtonState pmbState = new ComponentState.PlusMinusButtonState(component);
                ComponentStateController.saveState(pmbState);
                dialogStateMap.add(pmbState);
            }
            else if (component instanceof JComboBox)
            {
                // Combo boxes.
                ComponentState.ComboState comboState = new ComponentState.ComboState(component);
                ComponentStateController.saveState(comboState);
                dialogStateMap.add(comboState);
            }
            else if (component instanceof JSpinner)
            {
                // Spinners.
                ComponentState.SpinnerState spinnerState = new ComponentState.SpinnerState(component);
                ComponentStateController.saveState(spinnerState);
                dialogStateMap.add(spinnerState);
            }
            else if (component instanceof JSlider)
            {
                // Sliders.
                ComponentState.SliderState sliderState = new ComponentState.SliderState(component);
                ComponentStateController.saveState(sliderState);
                dialogStateMap.add(sliderState);
            }
            else if (component instanceof JTextField)
            {
                // Text fields, exclude date spinners and combo boxes.
                ComponentState.TextFieldState textFieldState = new ComponentState.TextFieldState(component);
                ComponentStateController.saveState(textFieldState);
                dialogStateMap.add(textFieldState);
            }
            else if (component instanceof JTextArea)
            {
                // Text areas
                ComponentState.TextAreaState textAreaState = new ComponentState.TextAreaState(component);
                ComponentStateController.saveState(textAreaState);
                dialogStateMap.add(textAreaState);
            }
            else if (component instanceof JToggleButton)
            {
                // Buttons.
                ComponentState.ToggleButtonState buttonState = new ComponentState.ToggleButtonState(component);
                ComponentStateController.saveState(buttonState);
                dialogStateMap.add(buttonState);
            }
            else if (component instanceof JList)
            {
                // Lists
                ComponentState.ListState listState = new ComponentState.ListState(component);
                ComponentStateController.saveState(listState);
                dialogStateMap.add(listState);
            }
            else if (component instanceof JTable)
            {
                // tables are only saved if requested
                if (tables.contains(component))
                {
                    // A table not in the set is dropped here, and because this branch matched it,
                    // the table's children are not scanned either.
                    ComponentState.TableState tableState = new ComponentState.TableState(component);
                    ComponentStateController.saveState(tableState);
                    dialogStateMap.add(tableState);
                }
            }
            else if (component instanceof Container)
            {
                // recursively descend the component hierarchy
				getComponentStates((Container) component, tables, dialogStateMap);
            }

        }
    }

    /**
     * Restore the old states onto the current states of the components whose membership
     * in withListeners equals isLSM. Old states are looked up by name, or by position if unnamed.
     */
    private static boolean setComponentStates(boolean isLSM, boolean configurationHasNames, DialogConfig currentMap,
                                              Map oldStatesMap, Set withListeners, DialogConfig oldMap)
    {
        // Stays true unless some restoreState call reports failure.
        boolean configsMatch = true;

        // The same index i is used for both lists. The positional fallback therefore assumes both
        // lists were built by the same tree walk; for example, the third current state pairs with
        // the third old state.
        for (int i = 0; i < currentMap.getComponentStates().size(); i++)
        {
            ComponentState currState = (ComponentState) currentMap.getComponentStates().get(i);
            // Only states whose component's membership in withListeners equals isLSM are handled
            // in this pass; the caller runs it once for each value.
            if (withListeners.contains(currState.getComponent()) == isLSM)
            {
                String key = currState.getHashKey();
                if (key != null)
                {
                    ComponentState oldState = findComponentState(key, oldStatesMap);
                    if (oldState == null)
                    {
                        // When the old configuration is fully named, a current state with no match
                        // keeps its present value and is not counted as a failure.
                        if (configurationHasNames)
                            continue;

                        // get(i) requires the old list to have more than i entries; otherwise the
                        // exception propagates to restore, which logs it and returns false.
                        oldState = (ComponentState) oldMap.getComponentStates().get(i);
                    }

                    if (!ComponentStateController.restoreState(currState, oldState, isLSM))
                    {
                        configsMatch = false;
                    }
                }
                else
                {
                    // A state without a hash key can only be paired by position.
                    ComponentState oldState = (ComponentState) oldMap.getComponentStates().get(i);
                    if (!ComponentStateController.restoreState(currState, oldState, isLSM))
                    {
                        configsMatch = false;
                    }
                }
            }
        }
        return configsMatch;
    }
    
    /**
     *  Set the current state and then compare the new components states with
     *  the specified configuration.
	 *
     * @return boolean
     */
    public static boolean setComponentStates(Container container,
                                             Set lsmMustBeDisabled, 
                                             Set tables,
                                             DialogConfig oldMap)
    {
        // read the current component states
        DialogConfig currentMap = new DialogConfig();
        // The current states must be read first because they supply the components, keys and order
        // used for matching.
        getComponentStates(container, tables, currentMap);

        Map oldStatesMap = createOldStateMap(oldMap);
        // The map size equals the list size only if every old state has a key and no key repeats.
        // For example, five named states where two share a key give a map of four, so configsMatch
        // becomes false.
        boolean oldConfigurationHasNames = oldMap.areAllStatesNamed();
        boolean currentConfigurationHasNames = currentMap.areAllStatesNamed();

        // compare the new components states with the specified configuration.
        boolean configsMatch = oldConfigurationHasNames && currentConfigurationHasNames &&
                               oldStatesMap.size() == oldMap.getComponentStates().size();
        if (!configsMatch)
        {
            Log.warning(DialogConfig.class.getName(),
                     "setComponentStates", 
                     "Stored states don't match current layout. Ensure every component is named.");
        }

        // restore the components with listeners first, then the rest.
        boolean successA = setComponentStates(true, oldConfigurationHasNames, currentMap, oldStatesMap, lsmMustBeDisabled, oldMap);
        // The two results are stored separately so that both passes always run; a combined &&
        // would skip the second pass after the first failed. Listener components are restored
        // before the rest.
        boolean successB = setComponentStates(false, oldConfigurationHasNames, currentMap, oldStatesMap, lsmMustBeDisabled, oldMap);

        // Repainting once after both passes shows all of the restored values together.
        container.repaint();

        // A layout mismatch makes the result false even when every individual restore succeeded.
        return configsMatch && successA && successB;
    }

    /**
     * Create a map of keys defined to the state objects for all states belonging to this container.
     */
    private static Map createOldStateMap(DialogConfig configs)
    {
        // Keys map to the old ComponentState objects; states with a null key are left out and can
        // only be matched by position.
        Map map = new HashMap();
        Iterator iterator = configs.getComponentStates().iterator();
        while(iterator.hasNext())
        {
            ComponentState componentState = (ComponentState) iterator.next();
            String key = componentState.getHashKey();
            if (key != null)
            {
                if (map.containsKey(key))
                {
                    Log.warning(DialogState.class.getName(), "createOldStateMap", "Duplicate component name: " + key);
                }

                // For a duplicate key, the later state replaces the earlier one after the warning.
                map.put(key, componentState);
            }
        }
        return map;
    }

    /**
     * Find an old state beloning to this key.
     */
    private static ComponentState findComponentState(String key, Map oldStatesMap)
    {
        return (ComponentState) oldStatesMap.get(key);
    }

    /**
     * Save the current component states under the given configuration type and name.
     */
    public static boolean save(Container container, Set tables,
                               String DIALOG_CONFIG, String configID, String impersonatedUserID)
    {
        boolean ok = true;

        // Any Throwable from reading or storing is logged and turned into a false result instead
        // of being thrown to the caller.
        try
        {
			DialogConfig map = new DialogConfig();
			getComponentStates(container, tables, map);
			// States are read fresh from the live components on each save and stored under the
			// configuration type and ID for the given user.
			DialogConfigManager.getInstance(impersonatedUserID).saveToDatabase(map, DIALOG_CONFIG, configID);
        }
		catch (Throwable t)
        {
            Log.logException(5, t);
            ok = false;
        }

        return ok;
    }

    public static boolean save(Container container, Set tables,
                               String DIALOG_CONFIG, String configID)
    {
        // Uses the ID of the user in the current connection's profile.
        return save(container, tables, DIALOG_CONFIG, configID,
                ZConnection.getInstance().getUserProfile().getUserId());
    }
	
    /**
     * Restore the component states stored under the given configuration type and name.
     * A configuration that is not available is deleted.
     */
    public static boolean restore(Container container,
								  Set lsmMustBeDisabled, 
								  Set tables,
								  String DIALOG_CONFIG,
								  String configID,
								  String impersonatedUserID)
    {
        boolean ok = true;
		
		try	
		{
			// getConfig can return null here; the null check follows the pre-configure step.
			DialogConfig map =
				DialogConfigManager.getInstance(impersonatedUserID).getConfig(DIALOG_CONFIG, configID);
			if (container instanceof IPreConfigureProfile)
			{
				// The container receives the loaded config, possibly null, before it is applied.
				// Its return value decides whether the config is written back.
				boolean changed = ((IPreConfigureProfile) container).preConfigureProfileData(map);
				if (changed)
				{
					// The adjusted config is written back only when the hook reports a change, so
					// later restores start from the altered data.
					DialogConfigManager.getInstance(impersonatedUserID).saveToDatabase(map, DIALOG_CONFIG, configID);
				}
			}
			
			// A loaded config is applied through the full matching and two-pass restore.
			if (map != null)
			{
				ok = setComponentStates(container, lsmMustBeDisabled, tables, map);
			}
			else
			{
				Log.info("DialogState",
						 "restore",
						 "DialogConfig for " + DIALOG_CONFIG + " : " + configID + " is not available");
				// For a missing configuration, the result is whether the stale entry could be
				// deleted.
				ok = DialogConfigManager.getInstance(impersonatedUserID).deleteFromDatabase(DIALOG_CONFIG, new String[] {configID});
			}
        }
		catch (Throwable t)
        {
            Log.logException(5, t);
            ok = false;
        }
		finally
		{
			// Running in finally means the listener is notified after success, failure or an
			// exception.
			if (container instanceof DialogStateListener)
				((DialogStateListener) container).dialogStateRestored();
		}
		
        return ok;
    }
    
    public static boolean restore(Container container,
    		                      Set lsmMustBeDisabled, 
    		                      Set tables,
    		                      String DIALOG_CONFIG,
    		                      String configID)
    {
       // Restores for the user in the current connection's profile.
       return restore(container, lsmMustBeDisabled, tables, DIALOG_CONFIG, configID,
               ZConnection.getInstance().getUserProfile().getUserId());
    }

}
