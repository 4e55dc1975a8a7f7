package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.EventListener;

/**
 * Listener for the two channel-manager events. Implementations must be Serializable, since this
 * interface extends it.
 */
public interface _IILXChannelManagerClient extends EventListener,Serializable
{

    /**
     * This constant's name carries the same IID that the proxy registers for this interface.
     */
    int IID1a71f92c_c036_11d1_90d1_00c04f948ee4 = 1;
    int xxDummy = 0;

    // Constant values
    final String IID       = "00020400-0000-0000-C000-000000000046";
    /**
     * The proxy sends onStartChannel with dispatch id 1 and onChannelStarted with id 2. These
     * names must stay paired with those ids.
     */
    final String DISPID_1_NAME = "onStartChannel";
    final String DISPID_2_NAME = "onChannelStarted";

    // Event methods

    /**
     * <p>Auto-generated event method to represent the <code>onStartChannel</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient</code>
     * interface.</p>
     *
     */
    void onStartChannel(_IILXChannelManagerClientOnStartChannelEvent theEvent)
        throws AutomationException, IOException;
    /**
     * <p>Auto-generated event method to represent the <code>onChannelStarted</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient</code>
     * interface.</p>
     *
     */
    void onChannelStarted(_IILXChannelManagerClientOnChannelStartedEvent theEvent)
        throws AutomationException, IOException;

}
