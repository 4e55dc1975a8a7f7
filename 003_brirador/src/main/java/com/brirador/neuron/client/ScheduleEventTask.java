/*
 * Fires one scheduled event on the Timer's thread: removes its id from the owner's map, calls
 * onScheduleEvent, then wakes a waiting cleanUp.
 */
package com.brirador.neuron.client;

import java.util.TimerTask;

class ScheduleEventTask extends TimerTask
{
    private final String id;
    
    private final AbstractAlgorithm owner;
    
    ScheduleEventTask(AbstractAlgorithm owner, String id)
    {
        this.owner = owner;
        this.id = id;
    }
    
    public void run()
    {
        owner.scheduleEventMap.remove(id);
        
        owner.onScheduleEvent(id);
        
        synchronized(owner) { owner.notifyAll(); }
    }
}
