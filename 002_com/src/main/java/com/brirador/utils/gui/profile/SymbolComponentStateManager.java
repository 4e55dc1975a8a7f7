package com.brirador.utils.gui.profile;

import com.brirador.neuron.gui.components.SymbolComponent;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * Handle restoring and saving of {@link SymbolComponent}s.
 */
public class SymbolComponentStateManager extends ComponentStateManager {

  /**
   * Save the current state of the <code>component</code>.
   * 
   * @param component the neuron component whose state we are saving.
   * @exception Exception
   */
  @Override
  public void save(Component component) throws Exception {
    // No comment needed here.
    SymbolComponent symbolComp = (SymbolComponent)component;

    String symbol = symbolComp.getSymbolFieldText();
    componentState.setState(symbol);

  }

  /**
   * Restore the previuosly saved state for the <code>component</code>.
   * 
   * @param component the neuron component whose state we are restoring.
   * @param withListeners when true the listeners stay attached while the state is restored; otherwise they are
   *          removed first and added back afterwards.
   * @exception Exception
   */
  @Override
  public void restore(Component component, boolean withListeners) throws Exception {
    SymbolComponent symbolComp = (SymbolComponent)component;
    // When withListeners is true the empty array makes both loops no-ops, so listeners stay
    // attached and see the restored symbol.
    ActionListener[] actionListeners = withListeners ? EMPTY_ACTION_LISTENERS : symbolComp.getActionListeners();
    try {
      for (int i = 0; i < actionListeners.length; i++) {
        symbolComp.removeActionListener(actionListeners[i]);
      }

      String symbol = (String)componentState.getState();
      // A null state, such as one never saved, leaves the current symbol text unchanged.
      if (symbol != null) {
        symbolComp.setSymbolFieldText(symbol);
      }
    }finally{
      // Re-adding in finally keeps the listeners attached even if the cast or the setter throws.
      for (int i = 0; i < actionListeners.length; i++) {
        symbolComp.addActionListener(actionListeners[i]);
      }
    }
  }
}
