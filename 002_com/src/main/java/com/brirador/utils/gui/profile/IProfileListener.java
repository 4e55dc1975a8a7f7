/*
 * Callback contract for profiles being added, updated or deleted, each passed a ProfileEvent.
 */
package com.brirador.utils.gui.profile;

public interface IProfileListener {
  
  void profileAdded(final ProfileEvent pProfileEvent);
  
  void profileUpdated(final ProfileEvent pProfileEvent);
  
  void profileDeleted(final ProfileEvent pProfileEvent);
  
}
