package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.util.EventObject;

/**
 * <p>Auto-generated class to represent the stock event for the  <code>onChannelStarted</code> event
 * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient</code>
 * interface.</p>
 *
 */
public class _IILXChannelManagerClientOnChannelStartedEvent extends EventObject {

    /**
     * Package-private so the proxy can read it directly when forwarding the event.
     */
    String bstrChannelName;

    /**
     * The source must not be null, because EventObject rejects a null source with
     * IllegalArgumentException.
     */
    public _IILXChannelManagerClientOnChannelStartedEvent(Object source) {
        super(source);
    }

    /**
     * Until init runs, getBstrChannelName returns null. A second call overwrites the name.
     */
    public void init(String bstrChannelName) {
        this.bstrChannelName = bstrChannelName;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>bstrChannelName</code> parameter for this event, as passed
     * by callers of the <code>onChannelStarted</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient</code>
     * interface.</p>
     */
    public final String getBstrChannelName() {
        return bstrChannelName;
    }

}
