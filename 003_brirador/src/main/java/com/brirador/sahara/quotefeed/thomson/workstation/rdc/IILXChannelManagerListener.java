/*
 * Declares two callbacks, each taking a channel name, together with the interface id and the names
 * bound to dispatch ids 1 and 2 in the same order as the methods.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IILXChannelManagerListener
    extends Serializable
{
  final static String IID = "bee29eb0-ce64-11d1-90d2-00c04f948ee4";

  public static final int IIDbee29eb0_ce64_11d1_90d2_00c04f948ee4 = 1;
  final static String DISPID_1_NAME = "onStartChannel";
  final static String DISPID_2_NAME = "onChannelStarted";

  //------------------------------------- Method invocation

  void onStartChannel(String channelName)
      throws IOException, AutomationException;

  void onChannelStarted(String channelName)
      throws IOException, AutomationException;

  static final int xxDummy = 0;
}
