/*
 * Declares a channel manager COM interface that returns IILXChannel objects from getChannel and
 * createChannel, and accepts IILXChannelManagerListener objects in registerChannel and
 * registerForChannel.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface IILXChannelManager
    extends Serializable
{
    static final int xxDummy = 0;

    static final String IID = "1a71f929-c036-11d1-90d1-00c04f948ee4";
    
    static final int IID1a71f929_c036_11d1_90d1_00c04f948ee4 = 1;
    
    /**
     * Dispatch numbers 1, 2, 4, 5 and 6 mapped to the method names declared below; the number in
     * each constant's name identifies its method.
     */
    static final String DISPID_1_NAME     = "getChannel";
    static final String DISPID_2_NAME     = "registerChannel";
    static final String DISPID_4_NAME     = "createChannel";
    static final String DISPID_5_NAME     = "getListOfChannels";
    static final String DISPID_6_NAME     = "registerForChannel";

    public IILXChannel getChannel(java.lang.String byteArray)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void registerChannel(java.lang.String byteArray, java.lang.String m3ChannelName, IILXChannelManagerListener iILXChannelManagerListener)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * defaultValue, transactionTimeout, startDate and endDate are untyped Object arguments, while
     * instanceId and closing are ints.
     */
    public IILXChannel createChannel(java.lang.String byteArray, java.lang.String m3ChannelName, java.lang.Object defaultValue, java.lang.Object transactionTimeout, java.lang.Object startDate, java.lang.Object endDate, int instanceId, int closing)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Returns a plain Object, so callers must cast or inspect the result themselves.
     */
    public java.lang.Object getListOfChannels()
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void registerForChannel(java.lang.String byteArray, java.lang.String channelBasisName, IILXChannelManagerListener iILXChannelManagerListener)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

}
