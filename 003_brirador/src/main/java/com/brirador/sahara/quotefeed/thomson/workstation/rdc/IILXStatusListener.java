/*
 * Declares a callback whose single method, onStatus, receives two ints and an IILXRowSet.
 * IILXStatusListenerProxy implements it to forward calls over COM and registers this same IID.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IILXStatusListener
  extends Serializable
{
  public static final int IID87ec157b_abda_11d2_b23c_00c04f948ee9 = 1;
  public static final int xxDummy = 0;
  public static final String IID = "87ec157b-abda-11d2-b23c-00c04f948ee9";
  public static final String DISPID_1_NAME = "onStatus";
  
  public abstract void onStatus(int paramInt1, int paramInt2, IILXRowSet paramIILXRowSet)
    throws IOException, AutomationException;
}
