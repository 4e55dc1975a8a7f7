/*
 * Callback contract for dialog configurations being added, updated or deleted, each notified with
 * a DialogConfigEvent.
 */
package com.brirador.utils.gui.profile;

public interface IDialogConfigListener {  
  
    void dialogConfigAdded(final DialogConfigEvent pDialogConfigEvent);
    
    void dialogConfigUpdated(final DialogConfigEvent pDialogConfigEvent);
    
    void dialogConfigDeleted(final DialogConfigEvent pDialogConfigEvent);
    
}
