package com.brirador.utils.gui.profile;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Handle restoring and saving of {@link javax.swing.JTextField}s.
 */
public class TextFieldStateManager extends ComponentStateManager {

  /**
   * Save the current state of the <code>component</code>.
   * 
   * @param component the neuron component whose state we are saving.
   * @exception Exception
   */
  @Override
  public void save(Component component) throws Exception {
    JTextField textField = (JTextField)component;
    String text = textField.getText();
    
    // Empty text is saved as null; restore passes that null straight to setText.
    if((text.length()) == 0) 
    {
      text = null;
    }
    
    componentState.setState(text);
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
    JTextField textField = (JTextField)component;
    // Only action listeners are detached; other listeners on the field still see the change made
    // by setText.
    ActionListener[] actionListeners = withListeners ? EMPTY_ACTION_LISTENERS : textField.getActionListeners();
    try{
      for(int x=0;x<actionListeners.length;x++){
        textField.removeActionListener(actionListeners[x]);
      }
      
      textField.setText((String)componentState.getState());
    }finally{
      // Re-added in finally so a failed cast of the saved state still leaves the field's listeners
      // attached.
      for(int x=0;x<actionListeners.length;x++){
        textField.addActionListener(actionListeners[x]);
      }
    }
  }
}
