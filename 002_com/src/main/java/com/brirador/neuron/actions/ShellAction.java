package com.brirador.neuron.actions;

import com.brirador.utils.Log;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Acts as Interface Shell for delegate actions.
 * Useful for overriding the default behavior of an existing action.
 * <p/>
 * This also enables us to have our own properties.
 * First looks for overridden property entries (i.e. properties set explicitly for a specific instance).
 * If no explicit property entry found, it delegates the getValue() call to underlying delegate Action.
 */
public abstract class ShellAction extends AbstractAction {

    /**
     * Map of overridden properties.
     * This allows us to stash our own properties and changes to the underlying delegate.
     */
    private final Map OVERRIDE_MAP = new HashMap();

    /**
     * The wrapped action that is executed between the pre and post actions.
     */
    private Action delegateAction;

    /**
     * Constructor
     *
     * @param delegateAction Nested/Wrapped Action
     */
    public ShellAction(Action delegateAction) {
        // Must be non-null, since every delegated method dereferences it.
        this.delegateAction = delegateAction;
    }

    /**
     * Performs custom action before and after the delegate action.
     * Delegates what we don't care about.
     *
     * @param ae ActionEvent.
     */
    public void actionPerformed(ActionEvent ae) {
        // Exceptions from pre, delegate or post are logged at level 5 and swallowed. If pre
        // throws, the delegate and post do not run.
        try {
            preActionPerformed(ae);
            delegateAction.actionPerformed(ae);
            postActionPerformed(ae);
        } catch (Exception e) {
            Log.logException(5, e);
        }
    }

    // Shell Override.
    public Object getValue(String key) {
        // set to override first.
        Object override = null;

        // Null is never stored, because putValue removes on null. A key without an override
        // therefore always falls through to the delegate.
        if (OVERRIDE_MAP.containsKey(key)) {
            override = OVERRIDE_MAP.get(key);
        }

        // return override value if set, delegate value otherwise.
        if (override != null) {
            return override;
        } else {
            return delegateAction.getValue(key);
        }
    }

    // Shell Override
    public void putValue(String key, Object newValue) {
        // override old value so that we are able to store new value and keep it there.
        Object oldValue = getValue(key);
        if (newValue == null) {
            OVERRIDE_MAP.remove(key);
        } else {
            OVERRIDE_MAP.put(key, newValue);
        }
        firePropertyChange(key, oldValue, newValue);
    }

    // Delegate
    public boolean isEnabled() {
        // Enabled state always comes from the delegate, so setEnabled on this shell has no visible
        // effect.
        return delegateAction.isEnabled();
    }

    // Delegate
    public synchronized void addPropertyChangeListener(PropertyChangeListener pcl) {
        // Listeners attach to the delegate and to this shell, receiving both the delegate's own
        // property changes and the shell's overrides.
        delegateAction.addPropertyChangeListener(pcl);
        super.addPropertyChangeListener(pcl);
    }

    // Delegate
    public synchronized void removePropertyChangeListener(PropertyChangeListener pcl) {
        delegateAction.removePropertyChangeListener(pcl);
        super.removePropertyChangeListener(pcl);
    }

    // Override this method to complete your Action.
    public void preActionPerformed(ActionEvent ae) throws Exception {
    }

    // Override this method to complete your Action.
    public void postActionPerformed(ActionEvent ae) throws Exception {
    }
}
