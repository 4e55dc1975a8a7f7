/*
 * Declares a COM interface with three methods that take no arguments and return nothing, each able
 * to throw IOException or AutomationException. The DISPID_n_NAME constants map dispatch numbers 1
 * to 3 to those method names, and IID identifies the interface.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IILXSubscriber
  extends Serializable
{
  public static final int IIDc6311a74_d9e8_11d1_8316_0000c03773ef = 1;
  public static final int xxDummy = 0;
  public static final String IID = "c6311a74-d9e8-11d1-8316-0000c03773ef";
  public static final String DISPID_1_NAME = "traceRefCount";
  public static final String DISPID_2_NAME = "traceModuldLockCount";
  public static final String DISPID_3_NAME = "run";
  
  public abstract void traceRefCount()
    throws IOException, AutomationException;
  
  public abstract void traceModuldLockCount()
    throws IOException, AutomationException;
  
  public abstract void run()
    throws IOException, AutomationException;
}
