package com.brirador.utils.gui.profile;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * Handle restoring and saving of {@link JTabbedPane}s.
 */
public class TabbedPaneStateManager extends ComponentStateManager {

  /**
   * Save the current state of the <code>component</code>.
   * 
   * @param component the neuron component whose state we are saving.
   * @exception Exception
   */
  @Override
  public void save(Component component) throws Exception {
    JTabbedPane tabbedPane = (JTabbedPane)component;
    // getSelectedIndex is -1 when no tab is selected, and setSelectedIndex accepts -1 on restore.
    componentState.setState(new Integer(tabbedPane.getSelectedIndex()));
  }

  /**
   * Restore the previuosly saved state for the <code>component</code>.
   * 
   * @param component the neuron component whose state we are restoring.
   * @param withListeners when true the listeners stay attached while the state is restored; otherwise they are
   *          removed first and added back afterwards.
   */
  @Override
  public void restore(Component component, boolean withListeners) {
    JTabbedPane tabbedPane = (JTabbedPane)component;
    // Change listeners are detached so selecting the saved tab does not notify them, unless
    // withListeners is true.
    ChangeListener listeners[] = withListeners ? EMPTY_CHANGE_LISTENERS : tabbedPane.getChangeListeners();
    try{
      for(int x=0;x<listeners.length;x++){
        tabbedPane.removeChangeListener(listeners[x]);
      }
      Integer tabIndex = (Integer)componentState.getState();
      // Expects the Integer written by save(); an index at or beyond the current tab count throws,
      // and the finally block still re-adds the listeners.
      tabbedPane.setSelectedIndex(tabIndex.intValue());
    }finally{
      for(int x=0;x<listeners.length;x++){
        tabbedPane.addChangeListener(listeners[x]);
      }
    }
  }
}
