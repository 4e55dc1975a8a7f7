package com.brirador.neuron.gui;

import java.awt.event.AWTEventListener;

/**
 * This listener allow dialog to listen to key board events
 * Warning: listener registers keyboard events with Toolkit
 * You MUST unregister.
 */
public interface DialogKeyListener {

  /**
   * Interface fields are implicitly static and final, so this is always null.
   */
  AWTEventListener aw1 = null;

  public void registerKeyboardEvents ();

  public void unregisterKeyboardEvents ();

  public void onKeyboardEvent (int keyCode);

}
