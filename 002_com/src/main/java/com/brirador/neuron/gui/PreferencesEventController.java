/*
 * Keeps one process-wide, lazily created list of preference listeners and calls each one when
 * notifyPreferencesModified is invoked, on the caller's thread.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreferencesEventController {
    private static PreferencesEventController instance;

    private List<PreferencesListener> listenerList;

    private PreferencesEventController() {
        listenerList = Collections.synchronizedList(new ArrayList<PreferencesListener>());
    }

    public static synchronized PreferencesEventController getInstance() {
        if (instance == null)
            instance = new PreferencesEventController();

        return instance;
    }

    public void addPreferencesListener(PreferencesListener listener) {
        Log.debug(PreferencesEventController.class.getName(), "addPreferencesListener", "Adding " + listener + " to list");
        listenerList.add(listener);
    }

    public void removePreferencesListener(PreferencesListener listener) {
        Log.debug(PreferencesEventController.class.getName(), "removePreferencesListener", "Removing " + listener + " from listener list");
        listenerList.remove(listener);
    }

    public void notifyPreferencesModified() {
        List<PreferencesListener> listenerListCopy = new ArrayList<PreferencesListener>();
        // The list is copied under its own lock and called outside it. Listeners may add or remove
        // entries during a callback without breaking the loop, and a listener added twice is
        // called twice.
        synchronized (listenerList) {
            listenerListCopy.addAll(listenerList);
        }

        for (PreferencesListener listener : listenerListCopy) {
            listener.preferencesModified();
        }
    }

}
