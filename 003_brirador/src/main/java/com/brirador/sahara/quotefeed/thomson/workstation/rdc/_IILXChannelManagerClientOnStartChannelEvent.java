package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.util.EventObject;

/**
 * <p>Auto-generated class to represent the stock event for the  <code>onStartChannel</code> event
 * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient</code>
 * interface.</p>
 *
 */
public class _IILXChannelManagerClientOnStartChannelEvent extends EventObject {

    /**
     * Package-private because the proxy reads the field directly when it sends the event.
     */
    String bstrChannelName;

    /**
     * EventObject throws IllegalArgumentException on a null source.
     */
    public _IILXChannelManagerClientOnStartChannelEvent(Object source) {
        super(source);
    }

    /**
     * The name stays null until this is called.
     */
    public void init(String bstrChannelName) {
        this.bstrChannelName = bstrChannelName;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>bstrChannelName</code> parameter for this event, as passed
     * by callers of the <code>onStartChannel</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient</code>
     * interface.</p>
     */
    public final String getBstrChannelName() {
        return bstrChannelName;
    }

}
