/*
 * Listens for target connection status and forwards every status to the server driver's notify.
 * The FIX_ENGINE target sets routing down on status 0 and up otherwise.
 */
package com.brirador.basketserver;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;

public class AdminMessagePublisher implements IConnectionStatus
{
    boolean routingUp = true;

    private AbstractServerSideProtocolDriver serverDriver = ServerSideConnection.getProtocolDriver();

    public void notifyStatus(String targetId, int status)
    {
        if("FIX_ENGINE".equals(targetId))
        {
            if(status == 0)  routingUp = false;
            else routingUp = true;
        }
        else 
        {
            // Reconnects only non-FIX_ENGINE targets, and only while routing is up. For example,
            // status 0 arriving after FIX_ENGINE reported 0 starts no thread.
            if(status == 0 && routingUp)
            {
                String targetNode = 
                    ZConnection.getInstance().getRemoteTable().getCompId(targetId);
                ZConnection.getInstance().startReconnectThread(targetNode);
            }
        }
        try
        {
            serverDriver.notify(targetId, status);
        }
        catch(Throwable expr)
        {
            Log.error("AdminMessagePublisher","notifyStatus",expr);
        }
    }
}
