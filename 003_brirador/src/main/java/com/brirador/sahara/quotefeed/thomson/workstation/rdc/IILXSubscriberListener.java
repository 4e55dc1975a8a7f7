/*
 * Declares a callback shaped like IILXStatusListener.onStatus, except its first argument is a
 * String rather than an int; the IILXRowSet it receives is read through that interface's methods.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IILXSubscriberListener
  extends Serializable
{
  public static final int IIDf5be35d1_dad5_11d1_8316_0000c03773ef = 1;
  public static final int xxDummy = 0;
  public static final String IID = "f5be35d1-dad5-11d1-8316-0000c03773ef";
  public static final String DISPID_1_NAME = "onStatus";
  
  public abstract void onStatus(String paramString, int paramInt, IILXRowSet paramIILXRowSet)
    throws IOException, AutomationException;
}
