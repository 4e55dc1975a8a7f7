package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

/**
 * All four events are empty. Subclasses override only the ones they handle; the rest are dropped
 * without error.
 */
public class _IILXPublisherListenerAutoAdapter implements _IILXPublisherListenerAuto
{

    // Event methods

    /**
     * <p>Auto-generated event method to represent the <code>onSubscribe</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     *
     */
    public void onSubscribe(_IILXPublisherListenerAutoOnSubscribeEvent theEvent)
        throws IOException, AutomationException
    {
        // override this method to receive events from the underlying object
    }

    /**
     * <p>Auto-generated event method to represent the <code>onActivateChannel</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     *
     */
    public void onActivateChannel(_IILXPublisherListenerAutoOnActivateChannelEvent theEvent)
        throws IOException, AutomationException
    {
        // override this method to receive events from the underlying object
    }

    /**
     * <p>Auto-generated event method to represent the <code>onUnSubscribe</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     *
     */
    public void onUnSubscribe(_IILXPublisherListenerAutoOnUnSubscribeEvent theEvent)
        throws IOException, AutomationException
    {
        // override this method to receive events from the underlying object
    }

    /**
     * <p>Auto-generated event method to represent the <code>onPublisherStatus</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     *
     */
    public void onPublisherStatus(_IILXPublisherListenerAutoOnPublisherStatusEvent theEvent)
        throws IOException, AutomationException
    {
        // override this method to receive events from the underlying object
    }

}
