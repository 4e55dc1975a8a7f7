package com.brirador.utils.gui.dialog;

import com.brirador.ui.PlusMinusButton;
import com.brirador.utils.Log;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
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
 * Entry point for saving and restoring the state of components.
 * The component held by a ComponentState identifies the ComponentStateManager
 * that performs the type specific save or restore.
 */
public class ComponentStateController {

    /** Map of component types to their state managers. */
	private static Map<Class,ComponentStateManager> compStateMap = buildComponentStateMap();
    
    /**
     * Saves the state of the component held by the given state object.
     * @param componentState
     */
    public static void saveState (ComponentState componentState) {
        
        // The component must be one of the supported types; for others the manager is null and the
        // next line throws NullPointerException.
        ComponentStateManager compStateMngr = getComponentStateManager(componentState.getComponent());
        // One manager instance serves every component of its type, so setting the state and saving
        // must not interleave across threads.
        compStateMngr.setComponentState(componentState);
        compStateMngr.saveSpecific();   
    }

    /**
     * Restores the state saved in oldcomponentState onto the component of newcomponentState.
     * @param newcomponentState
     * @param oldcomponentState
     * @return false if restoring failed
     */
    public static boolean restoreState (ComponentState newcomponentState, ComponentState oldcomponentState,  boolean withListeners) {
    	try{
    		ComponentStateManager compStateMngr =getComponentStateManager(newcomponentState.getComponent());
			// The old state is pointed at the new component temporarily so the manager restores
			// onto it, then it is detached again.
			oldcomponentState.setComponent(newcomponentState.getComponent());
            compStateMngr.setComponentState(oldcomponentState);
            compStateMngr.restoreSpecific(withListeners);
            oldcomponentState.setComponent(null);
    	}catch(Exception e){
    		Log.error(ComponentStateController.class.getName(), "restoreState", e);
    		return false;
    	}
    	 // The enabled flag is applied only after a successful restore; failures return before
    	 // this.
    	 newcomponentState.getComponent().setEnabled(oldcomponentState.isEnabled());
    	 return true;
    }
    
    /**
     * Build and return a map of ComponentStateManagers for each type of JComponent.
     * @return
     */
	private static Map buildComponentStateMap() {
		// Keys must match the classes used in getComponentStateManager, because lookup goes
		// through instanceof, not through the component's runtime class.
		Map<Class,ComponentStateManager> compStateMap = new HashMap<Class,ComponentStateManager>();
        compStateMap.put(JComboBox.class,       new ComponentStateManager.ComboStateManager());
        compStateMap.put(JSpinner.class,        new ComponentStateManager.SpinnerStateManager());
        compStateMap.put(JSlider.class,         new ComponentStateManager.SliderStateManager());
        compStateMap.put(JTextField.class,      new ComponentStateManager.TextFieldStateManager());
        compStateMap.put(JTextArea.class,       new ComponentStateManager.TextAreaStateManager());
        compStateMap.put(JToggleButton.class,   new ComponentStateManager.ToggleButtonStateManager());
        // A check box menu item keeps its selected flag as a toggle button does.
        compStateMap.put(JCheckBoxMenuItem.class, new ComponentStateManager.ToggleButtonStateManager());
		compStateMap.put(JTabbedPane.class,     new ComponentStateManager.TabbedPaneStateManager());	
		compStateMap.put(JList.class,           new ComponentStateManager.ListStateManager());
		compStateMap.put(JTable.class,          new ComponentStateManager.TableStateManager());
        compStateMap.put(PlusMinusButton.class, new ComponentStateManager.PlusMinusButtonStateManager());
        
		return compStateMap;
	}

    
    /**
     * Return the ComponentStateManager for the component's state information.
     * @param component
     * @return the manager, or null if the component type is not supported
     */
	private static ComponentStateManager getComponentStateManager (Component component) {

		// instanceof also matches subclasses, e.g. a JFormattedTextField gets the JTextField
		// manager; a component matching several branches takes the first one.
		if (component instanceof JComboBox) {
			return compStateMap.get(JComboBox.class);
		}
		else if (component instanceof JCheckBoxMenuItem) {
			return compStateMap.get(JCheckBoxMenuItem.class);
		}
		else if (component instanceof JList) {
			return compStateMap.get(JList.class);
		}
        else if (component instanceof PlusMinusButton) {
            return compStateMap.get(PlusMinusButton.class);
        }
		else if (component instanceof JSlider) {
			return compStateMap.get(JSlider.class);
		}
		else if (component instanceof JSpinner) {
			return compStateMap.get(JSpinner.class);
		}
		else if (component instanceof JTabbedPane) {
			return compStateMap.get(JTabbedPane.class);
		}
		else if (component instanceof JTable) {
			return compStateMap.get(JTable.class);
		}
		else if (component instanceof JTextField) {
			return compStateMap.get(JTextField.class);
		}
		else if (component instanceof JToggleButton) {
			return compStateMap.get(JToggleButton.class);
		}
		else if (component instanceof JTextArea) {
			return compStateMap.get(JTextArea.class);
		}
		else {
			return null;
		}
	}

}
