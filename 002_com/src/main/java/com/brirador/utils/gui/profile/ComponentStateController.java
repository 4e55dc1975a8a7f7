/*
 * Maps each supported Swing or custom component to a ComponentState subclass and a shared
 * ComponentStateManager, then saves and restores component values through them. Saving picks a
 * state object by type, stamps it with an ID from the component's name or class, and has the
 * matching manager fill it; saveAll gathers these states keyed by ID. Restoring finds the state by
 * the same ID, hands it to the manager and calls restore. There is a single static manager for
 * each type, so every call sets the manager's componentState right before save or restore.
 */
package com.brirador.utils.gui.profile;

import com.brirador.neuron.gui.components.SymbolComponent;
import com.brirador.ui.MultiActionButton;
import com.brirador.ui.PlusMinusButton;
import com.brirador.utils.Log;
import com.brirador.utils.gui.profile.compstate.CheckBoxComboState;
import com.brirador.utils.gui.profile.compstate.CheckBoxMenuItemState;
import com.brirador.utils.gui.profile.compstate.ComboState;
import com.brirador.utils.gui.profile.compstate.ListState;
import com.brirador.utils.gui.profile.compstate.MultiActionButtonState;
import com.brirador.utils.gui.profile.compstate.SliderState;
import com.brirador.utils.gui.profile.compstate.SpinnerState;
import com.brirador.utils.gui.profile.compstate.SymbolComponentState;
import com.brirador.utils.gui.profile.compstate.TabbedPaneState;
import com.brirador.utils.gui.profile.compstate.TableState;
import com.brirador.utils.gui.profile.compstate.TextAreaState;
import com.brirador.utils.gui.profile.compstate.TextFieldState;
import com.brirador.utils.gui.profile.compstate.ToggleButtonState;
import com.jidesoft.combobox.CheckBoxListComboBox;

import java.awt.Component;
import java.util.Arrays;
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

public class ComponentStateController {
   
private static final String CLASS_NAME  = "ComponentStateController";
private static final String _IN         = ">";
private static final String _OUT        = "<";
  
  /**
   * Passed as the restore flag: WITH_LISTENERS keeps listeners attached so they see restored
   * values, while WITHOUT_LISTENERS lets managers detach them first.
   */
  public static final boolean WITH_LISTENERS        = true;
  public static final boolean WITHOUT_LISTENERS     = false;
  /**
   * Holds one manager per key class, built once when the class loads; getComponentStateManager
   * picks an entry by instanceof tests, so subclasses of a key class share its manager.
   */
  private static       Map<Class, ComponentStateManager> compStateMap    = buildComponentStateMap();
 
  /**
   * Attempts to save the state of a Component. If the Component is not eligible
   * to have its state 'saved', or an error occurred in the act of trying to do 
   * so, then this method will return null.
   * @param pComponent the Component whose state is to be saved
   * @return the state of the Component, null if the state couldn't be saved. 
   */
  public static ComponentState getComponentState(final Component pComponent) {
    final String lFunctionName = "getComponentState(Component)";
    // The first instanceof test that matches wins, so a component of several matching types gets
    // the earliest branch, and a component that matches none of the tests yields null and nothing
    // is saved.
    ComponentState lComponentState = pComponent instanceof SymbolComponent   ? new SymbolComponentState() :
                                     pComponent instanceof JComboBox         ? new ComboState() :
                                     pComponent instanceof JList             ? new ListState() :
                                     pComponent instanceof JSlider           ? new SliderState() : 
                                     pComponent instanceof JSpinner          ? new SpinnerState() :
                                     pComponent instanceof JTabbedPane       ? new TabbedPaneState() :
                                     pComponent instanceof JTable            ? new TableState() :
                                     pComponent instanceof JTextField        ? new TextFieldState() :
                                     pComponent instanceof JTextArea         ? new TextAreaState() : 
                                     pComponent instanceof JToggleButton     ? new ToggleButtonState() :
                                     pComponent instanceof MultiActionButton ? new MultiActionButtonState() :
                                     pComponent instanceof JCheckBoxMenuItem ? new CheckBoxMenuItemState() :
                                     pComponent instanceof CheckBoxListComboBox ? new CheckBoxComboState() :
                                     null;
    
    if (Log.getLogLevel().intValue() < 1)   Log.debug(CLASS_NAME, lFunctionName, _IN);
    if (Log.getLogLevel().intValue() <= 1) Log.debug(CLASS_NAME, lFunctionName, "[pComponent]={0}", new Object[] {Arrays.asList(new Object[] {pComponent})});    
    
    try {
      // A failed save discards the state, so the caller gets null rather than a half-filled
      // object.
      if ((lComponentState != null) && (!save(pComponent, lComponentState))) lComponentState = null;      
    }
    catch (final RuntimeException lRuntimeException) { if (Log.getLogLevel().intValue() <= 4) Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{lRuntimeException.getClass(), lRuntimeException.getMessage()}); throw lRuntimeException; }
    catch (final Error              lError)   { if (Log.getLogLevel().intValue() <= 4) Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{lError.getClass(), lError.getMessage()});                   throw lError; }    
    finally {
      if (Log.getLogLevel().intValue() <= 1)     Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] {lComponentState});
      if (Log.getLogLevel().intValue() < 1)       Log.debug(CLASS_NAME, lFunctionName, _OUT);      
    }
    
    return lComponentState;
  }
  
  /**
   * Returns a map from ID to ComponentState; components without a state are logged and left out.
   * IDs repeat when two components share a name, or are both unnamed and of the same class, and
   * then the later state replaces the earlier one.
   */
  public static Map saveAll(final Component[] pComponents) {
    Map compStateMap = new HashMap();
    for (int i = 0; i < pComponents.length; i++) {
      Component comp = pComponents[i];
      ComponentState compState = ComponentStateController.getComponentState(comp);
      if (compState == null) {
        Log.warning(ComponentState.class.getName(), "saveAll", "Unable to save state for Component: " + comp);
      } else {
        // getID returns the value save set from createID, so this key matches the lookup in
        // restoreAll.
        String compStateID = compState.getID();
        compStateMap.put(compStateID, compState);
      }
    }
    return compStateMap;
  }

  /**
   * Restores each component from the state stored under its createID key, always with listeners
   * attached. A missing state or an exception from restore is logged and the loop moves on, so one
   * failing component does not stop the rest.
   */
  public static void restoreAll(final Component[] pComponents, final Map pComponentsStateMap) {
    for (int i = 0; i < pComponents.length; i++) {
      Component comp = pComponents[i];
      String searchID = createID(comp);
      ComponentState compState = (ComponentState)pComponentsStateMap.get(searchID);
      if (compState == null) {
        Log.warning(ComponentState.class.getName(), "restoreAll", "Unable to restore state for Component: " + comp);
        continue;
      }
      ComponentStateManager clientSideComponentState = getComponentStateManager(comp);
      if (clientSideComponentState != null) {
        clientSideComponentState.setComponentState(compState);
        try { 
          clientSideComponentState.restore(comp, ComponentStateController.WITH_LISTENERS); 
        } 
        catch (Exception ex) { Log.warning("ComponentStateManager", "restore", ex); }
      }
    }          
  }

  /**
   * Unlike restoreAll, this lets restore exceptions reach the caller and takes the listener flag
   * from it; a component with no manager is left unchanged.
   */
  public static void restoreState(final Component pComponent, final ComponentState componentState, boolean withListeners) throws Exception {
    ComponentStateManager clientSideComponentState = getComponentStateManager(pComponent);
    if (clientSideComponentState != null) {
      clientSideComponentState.setComponentState(componentState); 
      clientSideComponentState.restore(pComponent, withListeners);
    }
  }

  private static boolean save(final Component pComponent, final ComponentState pComponentState) {
    try {    
      // The ID is set before the manager runs, so restoreAll can later find this state with the
      // same createID lookup.
      pComponentState.setID(createID(pComponent));
      ComponentStateManager clientSideComponentState = getComponentStateManager(pComponent);
      if (clientSideComponentState != null) {
        clientSideComponentState.setComponentState(pComponentState);
        clientSideComponentState.save(pComponent);
      }
    } 
    catch (Exception ex) { Log.warning("ComponentStateManager", "save", ex); return false; }  
    // True is also returned when no manager matches, and in that case the state carries only its
    // ID.
    return true;
  }
  
  /**
   * A component's name takes priority over its class name, so naming components keeps their IDs
   * apart; an unnamed JTextField, for example, gets the ID javax.swing.JTextField.
   */
  private static String createID(Component pComponent) {
    String compName = pComponent.getName();
    if (compName != null) return compName;
    String className = pComponent.getClass().getName();
    if (className != null) return className;
    Log.debug(ComponentState.class.getName(), "createID", "Unable to generate ID for Component: " + pComponent);
    return null;
  }
  
  /**
   * Every key class here must also be tested in getComponentStateManager, because lookups go
   * through instanceof tests on these keys and not through the component's exact class.
   */
  private static Map buildComponentStateMap() {
    Map<Class, ComponentStateManager> compStateMap = new HashMap<Class, ComponentStateManager>();
    compStateMap.put(JComboBox.class, new ComboStateManager());
    compStateMap.put(JCheckBoxMenuItem.class, new CheckBoxMenuItemStateManager());    
    compStateMap.put(JList.class, new ListStateManager());
    compStateMap.put(MultiActionButton.class, new MultiActionButtonStateManager());  
    compStateMap.put(PlusMinusButton.class, new PlusMinusButtonStateManager());
    compStateMap.put(JSlider.class, new SliderStateManager());
    compStateMap.put(JSpinner.class, new SpinnerStateManager());
    compStateMap.put(SymbolComponent.class, new SymbolComponentStateManager());
    compStateMap.put(JTabbedPane.class, new TabbedPaneStateManager());
    compStateMap.put(JTable.class, new TableStateManager());
    compStateMap.put(JTextField.class, new TextFieldStateManager());
    compStateMap.put(JTextArea.class, new TextAreaStateManager());
    compStateMap.put(JToggleButton.class, new ToggleButtonStateManager());
    compStateMap.put(CheckBoxListComboBox.class, new CheckBoxComboStateManager());
    return compStateMap;
  }
  
  private static ComponentStateManager getComponentStateManager(Component pComponent) {
    // The order of these tests decides which manager a component of several matching types
    // receives, and it differs from the order used in getComponentState.
    if      (pComponent instanceof JComboBox)         return compStateMap.get(JComboBox.class);
    else if (pComponent instanceof JCheckBoxMenuItem) return compStateMap.get(JCheckBoxMenuItem.class);
	else if (pComponent instanceof JList)             return compStateMap.get(JList.class);
	else if (pComponent instanceof MultiActionButton) return compStateMap.get(MultiActionButton.class);
	else if (pComponent instanceof PlusMinusButton)   return compStateMap.get(PlusMinusButton.class);
	else if (pComponent instanceof JSlider)           return compStateMap.get(JSlider.class);
	else if (pComponent instanceof JSpinner)          return compStateMap.get(JSpinner.class);
    else if (pComponent instanceof SymbolComponent)   return compStateMap.get(SymbolComponent.class);
	else if (pComponent instanceof JTabbedPane)       return compStateMap.get(JTabbedPane.class);
	else if (pComponent instanceof JTable)            return compStateMap.get(JTable.class);
	else if (pComponent instanceof JTextField)        return compStateMap.get(JTextField.class);
	else if (pComponent instanceof JTextArea)         return compStateMap.get(JTextArea.class);
	else if (pComponent instanceof JToggleButton)     return compStateMap.get(JToggleButton.class);	
    else if (pComponent instanceof CheckBoxListComboBox) return compStateMap.get(CheckBoxListComboBox.class);	
	// Null tells callers that no manager applies, and save and restoreState then skip the manager
	// step.
	return null;
  } 
  
}
