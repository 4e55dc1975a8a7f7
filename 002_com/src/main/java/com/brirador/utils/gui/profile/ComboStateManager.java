/*
 * Saves a JComboBox's selected item into the shared componentState and puts it back on restore,
 * optionally with the combo's action and item listeners removed while that happens.
 */
package com.brirador.utils.gui.profile;

import com.brirador.utils.gui.ComboUtilities;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class ComboStateManager extends ComponentStateManager {  
 
  public ComboStateManager() {
  }
  
  @SuppressWarnings("unused")
  @Override
  public void restore(final Component pComponent, final boolean pWithListeners) throws Exception {       
    JComboBox jcb = (JComboBox)pComponent;
    // When pWithListeners is true, the empty arrays turn the remove and re-add loops into no-ops,
    // leaving listeners attached to see the change.
    ActionListener[] al = (pWithListeners) ? EMPTY_ACTION_LISTENERS : jcb.getActionListeners();
    ItemListener[] il   = (pWithListeners) ? EMPTY_ITEM_LISTENERS : jcb.getItemListeners();
    try {
      for (int i = 0; i < al.length; i++) jcb.removeActionListener(al[i]);        
      for (int i = 0; i < il.length; i++) jcb.removeItemListener(il[i]);
      Object obj = componentState.getState(); 
      ComboUtilities.setSelectedItem(jcb, obj, true);      
    }
    finally {
      for (int i = 0; i < al.length; i++) jcb.addActionListener(al[i]);        
      for (int i = 0; i < il.length; i++) jcb.addItemListener(il[i]);
    }
  }  
  
  @Override
  public void save(final Component pComponent) throws Exception {
    JComboBox jcb = (JComboBox)pComponent;
    // getSelectedItem returns null when nothing is selected, and that null is stored as the state.
    Object obj = jcb.getSelectedItem();
    componentState.setState(obj);
  }

}
