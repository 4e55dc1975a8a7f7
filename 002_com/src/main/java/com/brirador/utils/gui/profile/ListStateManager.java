/*
 * Stores a JList's selected values in the shared componentState and, on restore, reselects the
 * matching model elements, with list selection listeners optionally detached meanwhile.
 */
package com.brirador.utils.gui.profile;

import com.brirador.utils.ArrayUtil;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionListener;

public class ListStateManager extends ComponentStateManager {  
  
  public ListStateManager() {
  }
  
  @Override
  public void save(final Component pComponent) throws Exception {
    JList jList = (JList)pComponent;
    Object[] selObjs = jList.getSelectedValues();
    componentState.setState(selObjs);
  }
  
  @Override
  public void restore(final Component pComponent, final boolean pWithListeners) throws Exception {    
    JList jl = (JList)pComponent;
    ListSelectionListener[] lsl = (pWithListeners) ? EMPTY_LIST_LISTENERS : 
                                                     jl.getListSelectionListeners();
    try {
      for (int i = 0; i < lsl.length; i++) jl.removeListSelectionListener(lsl[i]);
      // Clearing first makes the result exactly the saved values still in the model, not a union
      // with the current selection.
      jl.clearSelection();
      Object[] objs = (Object[])componentState.getState();
      ListModel lm = jl.getModel();
      int lmSize = lm.getSize();
      // Each model element found in the saved array is selected by its index; for model [A, B, C,
      // D] and saved [B, D], indices 1 and 3 are selected, and saved values absent from the model
      // are dropped.
      for (int i = 0; i < lmSize; i++) {
        Object obj = lm.getElementAt(i);
        boolean found = ArrayUtil.contains(objs, obj);
        if (found) jl.addSelectionInterval(i, i);
      }
    }
    finally {
      for (int i = 0; i < lsl.length; i++) jl.addListSelectionListener(lsl[i]);
    }    
  }  
 
}
