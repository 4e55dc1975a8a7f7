package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.EventListener;

/**
 * Listener for the four publisher events. Implementations must be Serializable, since this
 * interface extends it.
 */
public interface _IILXPublisherListenerAuto extends EventListener,Serializable
{

    /**
     * This constant's name carries the IID of this interface.
     */
    int IIDd187e24d_8889_11d2_b22f_00c04f948ee9 = 1;
    int xxDummy = 0;

    // Constant values
    final String IID       = "00020400-0000-0000-C000-000000000046";
    /**
     * Each name is tied to the dispatch id in its constant name, 1 to 4. Renaming or reordering
     * changes which event an id reaches.
     */
    final String DISPID_1_NAME = "onSubscribe";
    final String DISPID_2_NAME = "onActivateChannel";
    final String DISPID_3_NAME = "onUnSubscribe";
    final String DISPID_4_NAME = "onPublisherStatus";

    // Event methods

    /**
     * <p>Auto-generated event method to represent the <code>onSubscribe</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     *
     */
    void onSubscribe(_IILXPublisherListenerAutoOnSubscribeEvent theEvent)
        throws AutomationException, IOException;
    /**
     * <p>Auto-generated event method to represent the <code>onActivateChannel</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     *
     */
    void onActivateChannel(_IILXPublisherListenerAutoOnActivateChannelEvent theEvent)
        throws AutomationException, IOException;
    /**
     * <p>Auto-generated event method to represent the <code>onUnSubscribe</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     *
     */
    void onUnSubscribe(_IILXPublisherListenerAutoOnUnSubscribeEvent theEvent)
        throws AutomationException, IOException;
    /**
     * <p>Auto-generated event method to represent the <code>onPublisherStatus</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     *
     */
    void onPublisherStatus(_IILXPublisherListenerAutoOnPublisherStatusEvent theEvent)
        throws AutomationException, IOException;

}
