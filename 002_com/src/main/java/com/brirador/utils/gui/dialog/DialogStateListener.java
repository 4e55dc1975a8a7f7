package com.brirador.utils.gui.dialog;

/**
 * Also called after a failed or missing-profile restore.
 */
public interface DialogStateListener
{
    /**
     * Implement this interface in classes whose instances in a dialog need to be notified
     * after calling the DialogState.restore() method.
     */
    public void dialogStateRestored();
}
