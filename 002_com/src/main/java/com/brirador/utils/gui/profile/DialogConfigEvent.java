/*
 * Carries one or more DialogConfigBean objects to IDialogConfigListener callbacks; the single-bean
 * constructor wraps its argument in a one-element array, and the array reference is stored and
 * returned as given.
 */
package com.brirador.utils.gui.profile;

import java.util.Arrays;

public class DialogConfigEvent { 
    
  private final DialogConfigBean[] dialogConfigBeans; 
  
  public DialogConfigEvent(final DialogConfigBean dialogConfigBeans) { this(new DialogConfigBean[] {dialogConfigBeans});}
  
  public DialogConfigEvent(final DialogConfigBean[] dialogConfigBeans) {
    this.dialogConfigBeans = dialogConfigBeans;
  }

  public DialogConfigBean[] getDialogConfigBeans() { return dialogConfigBeans; }
  
  @Override
  public String toString() { return "DialogConfigEvent [dialogConfigBeans = " + Arrays.toString(dialogConfigBeans) + "]"; }
  
}
