package com.brirador.neuron.actions;

import java.util.EventListener;

/**
 * Listens for StoredActionEvents.
 */
public interface StoredActionListener extends EventListener {
    
    /**
     * Invoked when a stored action is added.
     * 
     * @param sae The StoredActionEvent for the added action.
     */
    public void storedActionAdded(StoredActionEvent sae);
    
    /**
     * Invoked when a stored action is removed.
     * 
     * @param sae The StoredActionEvent for the removed action.
     */
    public void storedActionRemoved(StoredActionEvent sae);

}
