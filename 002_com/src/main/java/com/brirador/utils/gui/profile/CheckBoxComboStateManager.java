/*
 * Copies the checked objects of a JIDE CheckBoxListComboBox into the shared componentState and
 * back. On restore it can first detach the combo's action and item listeners, so setting the saved
 * selection sends them no events.
 */
package com.brirador.utils.gui.profile;

import com.jidesoft.combobox.CheckBoxListComboBox;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

public class CheckBoxComboStateManager extends ComponentStateManager {  
  
  public CheckBoxComboStateManager() {    
  }
  
  @Override
  public void save(final Component pComponent) throws Exception {
    CheckBoxListComboBox cbcb = (CheckBoxListComboBox)pComponent;
    Object[] selObjs = cbcb.getSelectedObjects();
    componentState.setState(selObjs); 
  }
  
  @SuppressWarnings("unused")
  @Override
  public void restore(final Component pComponent, final boolean withListeners) throws Exception {      
    CheckBoxListComboBox cbcb = (CheckBoxListComboBox)pComponent;
    // When withListeners is true, the empty arrays make the remove and re-add loops run zero
    // times, so listeners stay attached and see the change; otherwise the current listeners are
    // copied first.
    ActionListener[] al = (withListeners) ? EMPTY_ACTION_LISTENERS : cbcb.getActionListeners();
    ItemListener[] il   = (withListeners) ? EMPTY_ITEM_LISTENERS   : cbcb.getItemListeners();
    try {
      for (int i = 0; i < al.length; i++) cbcb.removeActionListener(al[i]);        
      for (int i = 0; i < il.length; i++) cbcb.removeItemListener(il[i]);
      Object[] objs = (Object[])componentState.getState();  
      cbcb.setSelectedObjects(objs);
    }
    finally {
      // Re-adding in finally puts the listeners back even when the Object[] cast or
      // setSelectedObjects throws.
      for (int i = 0; i < al.length; i++) cbcb.addActionListener(al[i]);        
      for (int i = 0; i < il.length; i++) cbcb.addItemListener(il[i]);
    }
  }  
      
}
