package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

/**
 * Both events are empty here. Subclass it and override only the events needed; any event not
 * overridden is dropped without error.
 */
public class _IILXChannelManagerClientAdapter implements _IILXChannelManagerClient
{

    // Event methods

    /**
     * <p>Auto-generated event method to represent the <code>onStartChannel</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient</code>
     * interface.</p>
     *
     */
    public void onStartChannel(_IILXChannelManagerClientOnStartChannelEvent theEvent)
        throws IOException, AutomationException
    {
        // override this method to receive events from the underlying object
    }

    /**
     * <p>Auto-generated event method to represent the <code>onChannelStarted</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient</code>
     * interface.</p>
     *
     */
    public void onChannelStarted(_IILXChannelManagerClientOnChannelStartedEvent theEvent)
        throws IOException, AutomationException
    {
        // override this method to receive events from the underlying object
    }

}
