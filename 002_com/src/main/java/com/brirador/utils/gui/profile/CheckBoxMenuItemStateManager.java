/*
 * Saves and restores the selected flag of a JCheckBoxMenuItem through the shared componentState,
 * with trace logging around restore. The flag is stored as a Boolean, and restore can strip the
 * item's action listeners while the flag is set, so they get no event from it.
 */
package com.brirador.utils.gui.profile;

import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JCheckBoxMenuItem;

public class CheckBoxMenuItemStateManager extends ComponentStateManager {  
  
  private static final String _IN         = ">";
  private static final String _OUT        = "<";
  private static final String CLASS_NAME  = "CheckBoxMenuItemState";
  
  public CheckBoxMenuItemStateManager() {
  }
  
  @Override
  public void save(final Component pComponent) throws Exception {
    // isSelected is autoboxed, so the stored state is a Boolean, which restore unboxes again.
    componentState.setState(((JCheckBoxMenuItem)pComponent).isSelected());
  }
  
  @SuppressWarnings("unused")
  @Override
  public void restore(final Component pComponent, final boolean pWithListeners) throws Exception {
    final String lFunctionName = "restoreImpl(Component, boolean)";
    // Entry and exit markers are logged only below level 1, and the parameters at level 1 or
    // lower.
    if (Log.getLogLevel().intValue() < 1) Log.debug(CLASS_NAME, lFunctionName, _IN);
    if (Log.getLogLevel().intValue() <= 1) Log.debug(CLASS_NAME, lFunctionName, "[pComponent, pboolean]={0}", new Object[] {Arrays.asList(new Object[] {pComponent, pWithListeners})});

    try {
      // restore the stored selection state into the component
      JCheckBoxMenuItem lJCheckBoxMenuItem = (JCheckBoxMenuItem)pComponent;
      ActionListener[] lActionListeners = null;
      // Action listeners are detached only when pWithListeners is false, as the other state
      // managers detach theirs.
      if (!pWithListeners) {
        // remove all listeners - restore the state, and then add them back
        lActionListeners = lJCheckBoxMenuItem.getListeners(ActionListener.class);
        for (int j = 0; j < lActionListeners.length; j++) lJCheckBoxMenuItem.removeActionListener(lActionListeners[j]);
      }
      // Unboxing the cast throws a NullPointerException if the state is null; the RuntimeException
      // handler logs that and rethrows it.
      lJCheckBoxMenuItem.setSelected((Boolean)componentState.getState());
      // lActionListeners stays null when listeners were kept, so the re-add step is skipped in
      // that mode.
      if (lActionListeners != null) for (int j = 0; j < lActionListeners.length; j++) lJCheckBoxMenuItem.addActionListener(lActionListeners[j]);
    }
    catch (final RuntimeException lRuntimeException) { if (Log.getLogLevel().intValue() <= 4) Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{lRuntimeException.getClass(), lRuntimeException.getMessage()}); throw lRuntimeException; }
    catch (final Error lError)                { if (Log.getLogLevel().intValue() <= 4) Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{lError.getClass(), lError.getMessage()});                   throw lError; }
    finally {
      if (Log.getLogLevel().intValue() < 1) Log.debug(CLASS_NAME, lFunctionName, _OUT);
    }
  }  
 
}
