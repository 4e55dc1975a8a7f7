/*
 * Repeating Timer task that calls the owner's onTimerEvent directly on the Timer's thread.
 */
package com.brirador.neuron.client;

import java.util.TimerTask;

class TimerEventTask extends TimerTask
{
    private final AbstractAlgorithm owner;
    
    TimerEventTask(AbstractAlgorithm owner)
    {
        this.owner = owner;
    }
    
    public void run()
    {
        owner.onTimerEvent();
    }
}
