package com.brirador.neuron.gui;

/**
 * Callback for PreferencesEventController, invoked on whichever thread calls
 * notifyPreferencesModified.
 */
public interface PreferencesListener {

    /**
     * <p>Notifies this listener that preference settings have now been modified.
     * Clients implementing this method should re-obtain any preference settings
     * they need to apply to their GUI's.</p>
     */
    void preferencesModified();
}
