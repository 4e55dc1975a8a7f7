/*
 * Base for callbacks that wait for the reply to one asynchronous message; it holds that message's
 * timeout task so that a reply can cancel it first.
 */
package com.brirador.sahara.server.cameron;

import com.cameronsystems.fix.socketadapter.advanced.SocketMessage;

import java.util.TimerTask;

public abstract class Response
{

    private TimerTask timerTask;
    
    public final void setTimerTask(TimerTask timerTask)
    { 
        this.timerTask = timerTask; 
    }
    
    public final TimerTask getTimerTask()
    { 
        return timerTask; 
    }
    
    public final void cancelTimerTaskAndHandleResponse(SocketMessage message)
    {
        // Cancelling here stops a timeout that has not yet run from firing after the reply is
        // handled.
        timerTask.cancel();
        handleResponse(message);
    }
    
    public abstract void handleTimeOut();
    
    public abstract void handleResponse(SocketMessage message);
    
}
