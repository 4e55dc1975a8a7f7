package com.brirador.utils.gui.profile;

import java.awt.Component;

import javax.swing.JTextArea;

/**
 * Handle restoring and saving of {@link javax.swing.JTextArea}s.
 */
public class TextAreaStateManager extends ComponentStateManager {

  /**
   * Save the current state of the <code>component</code>.
   * 
   * @param component the neuron component whose state we are saving.
   * @exception Exception
   */
  @Override
  public void save(Component component) throws Exception {
    JTextArea textArea = (JTextArea)component;
    String text = textArea.getText();
    
    // Empty text is saved as null, so restoring it leaves whatever the area holds instead of
    // clearing it.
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
   * @param withListeners not used; the text is set without touching the listeners.
   */
  @Override
  public void restore(Component component, boolean withListeners) {
    // Listeners are never detached here, so they observe the restored text.
    JTextArea textArea = (JTextArea)component;
    String text = (String)componentState.getState();
    
    if(text != null)
    {
      textArea.setText(text);
    }
  }
}
