/*
 * Saves the name of a MultiActionButton's selected action and, on restore, reselects the action
 * whose name equals the saved value. While the selection changes, the button's auto-execute
 * setting is turned off if it was on, and item listeners can be detached; both are put back
 * afterward. A saved name that matches no action raises a checked Exception, and each failure goes
 * to the log at its own level threshold before being rethrown.
 */
package com.brirador.utils.gui.profile;

import com.brirador.ui.MultiActionButton;
import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.Action;

public class MultiActionButtonStateManager extends ComponentStateManager {  

  private static final String _IN         = ">";
  private static final String _OUT        = "<";
  private static final String CLASS_NAME  = "MultiActionButtonState";
 
  @Override
  public void save(final Component pComponent) throws Exception {
    // The key "Name" is the standard Action.NAME key, so the state is the selected action's name;
    // a null selected action makes this line throw.
    componentState.setState(((MultiActionButton)pComponent).getSelectedAction().getValue("Name"));
  }
  
  @SuppressWarnings("unused")
  @Override
  public void restore(final Component pComponent, final boolean pWithListeners) throws Exception {
    final String lFunctionName = "restoreImpl(Component, boolean)";
    MultiActionButton lMultiActionButton;
    Action[] lActions;
    boolean lFoundFlag;
    String lMessage;
    
    if (Log.getLogLevel().intValue() < 1) Log.debug(CLASS_NAME, lFunctionName, _IN);
    if (Log.getLogLevel().intValue() <= 1) Log.debug(CLASS_NAME, lFunctionName, "[pComponent, pboolean]={0}", new Object[] {Arrays.asList(new Object[] {pComponent, pWithListeners})});

    // look for the action whose name matches the stored state
    try {
      lMultiActionButton = (MultiActionButton)pComponent;
      lFoundFlag = false;
      final Object lObject = componentState.getState();
      lActions = lMultiActionButton.getActions();
      // The loop condition checks lFoundFlag, so the first action whose name matches ends the
      // search; with actions named Buy and Sell and the state Sell, it stops after i = 1.
      for (int i = 0; (!lFoundFlag && (i < lActions.length)); i++) {
        // An action with no Name value throws a NullPointerException here, which the
        // RuntimeException handler logs and rethrows.
        if (lFoundFlag = (lActions[i].getValue("Name").equals(lObject))) {
          // set the state of the component
          boolean lAutoExecute = lMultiActionButton.isAutoExecute();
          // Only a true auto-execute flag is cleared here and set again after the selection, so a
          // false flag is never touched.
          if (lAutoExecute) lMultiActionButton.setAutoExecute(!lAutoExecute);
          // get the listeners - remove them from component, set the selected value, then add them back it
          ItemListener[] lItemListeners = null;
          // Item listeners are detached only when pWithListeners is false.
          if (!pWithListeners) {            
            lItemListeners = lMultiActionButton.getListeners(ItemListener.class);
            for (int j = 0; j < lItemListeners.length; j++) lMultiActionButton.removeItemListener(lItemListeners[j]);
          }
          lMultiActionButton.setSelectedAction(lActions[i]);
          if (lItemListeners != null) for (int j = 0; j < lItemListeners.length; j++) lMultiActionButton.addItemListener(lItemListeners[j]);
          if (lAutoExecute) lMultiActionButton.setAutoExecute(lAutoExecute);
        }
      }
      // This Exception is caught by the Exception handler below, logged again at debug level and
      // rethrown to the caller.
      if (!lFoundFlag) { lMessage = "Unable to find action with name " + lObject + "!"; if (Log.getLogLevel().intValue() <= 4) Log.warning(CLASS_NAME, lFunctionName, lMessage); throw new Exception(lMessage); }
    }
    catch (final RuntimeException lRuntimeException) { if (Log.getLogLevel().intValue() <= 4) Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{lRuntimeException.getClass(), lRuntimeException.getMessage()}); throw lRuntimeException; } 
    catch (final Error lError)                { if (Log.getLogLevel().intValue() <= 4) Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{lError.getClass(), lError.getMessage()});                   throw lError; }
    catch (final Exception lException)        { if (Log.getLogLevel().intValue() <= 1)    Log.debug(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[]{lException.getClass(), lException.getMessage()});  throw lException; }    
    finally {
      if (Log.getLogLevel().intValue() < 1)   Log.debug(CLASS_NAME, lFunctionName, _OUT);
    }        
  }  
  
}
