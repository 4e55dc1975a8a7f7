/*
 * Wraps a remote COM object behind a _TalCallBackProxy and exposes each _TalCallBack operation by
 * forwarding it to that proxy. A wrapper is made by starting the object on a named machine,
 * localhost by default, by wrapping an existing COM reference, or through the static lookups of a
 * running instance or a moniker. Forwarded calls that throw AutomationException refresh its stack
 * trace and rethrow it, so callers see the same exception type.
 */
package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

public class TalCallBack
implements RemoteObjRef, _TalCallBack
{
  private static final String CLSID = "5966e1d5-bedf-4363-aec5-d29dbe395e2c";
  /**
   * Marked transient, so a deserialized wrapper has no proxy.
   */
  private transient _TalCallBackProxy proxy = null;

  protected String getJintegraVersion() {
    return "1.6.0";
  }

  public _TalCallBack getAs_TalCallBack() {
    return this.proxy;
  }

  /**
   * Equality and hashing go to the proxy, with obj compared as passed; with no proxy equals gives
   * false and hashCode 0.
   */
  public boolean equals(Object obj) { return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj); }

  public int hashCode() {
    return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
  }

  public static TalCallBack getActiveObject()
    throws AutomationException, IOException
  {
    // Attaches to an already running instance under the same class id the machine constructor
    // uses, rather than starting a new one.
    Object dispatch = Dispatch.getActiveObject("5966e1d5-bedf-4363-aec5-d29dbe395e2c");
    return new TalCallBack(dispatch);
  }

  public static TalCallBack bindUsingMoniker(String moniker)
    throws AutomationException, IOException
  {
    Object dispatch = Dispatch.bindUsingMoniker(moniker);
    return new TalCallBack(dispatch);
  }

  public Dispatch getJintegraDispatch() {
    return this.proxy;
  }

  public TalCallBack()
    throws IOException, UnknownHostException
  {
    this("localhost");
  }

  public TalCallBack(String machineName)
    throws IOException, UnknownHostException
  {
    // Starts the object on machineName; failing to reach that host surfaces as IOException or
    // UnknownHostException.
    this.proxy = new _TalCallBackProxy("5966e1d5-bedf-4363-aec5-d29dbe395e2c", machineName, null);
  }

  public TalCallBack(Object comObject)
    throws IOException
  {
    this.proxy = new _TalCallBackProxy(comObject);
  }

  public void release()
  {
    // Frees the proxy through Cleaner.release, which is separate from dispose, a call forwarded to
    // the remote object.
    Cleaner.release(this.proxy);
  }

  public Object getPropertyByName(String pName)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try { return this.proxy.getPropertyByName(pName); }
    catch (AutomationException aex) {
      // fillInStackTrace replaces the trace with the current stack, so the rethrown exception
      // points at this wrapper; NoSuchFieldException is treated the same way.
      aex.fillInStackTrace();
      throw aex;
    } catch (NoSuchFieldException nsfe) {
      nsfe.fillInStackTrace();
      throw nsfe;
    }
  }

  public Object getPropertyByName(String pName, Object pParam)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try { return this.proxy.getPropertyByName(pName, pParam); }
    catch (AutomationException aex) {
      aex.fillInStackTrace();
      throw aex;
    } catch (NoSuchFieldException nsfe) {
      nsfe.fillInStackTrace();
      throw nsfe;
    }
  }

  public Object invokeMethodByName(String mName, Object[] args) throws NoSuchMethodException, IOException, AutomationException
  {
    // Unlike the other forwarding methods, exceptions here pass through with their stack traces
    // untouched.
    return this.proxy.invokeMethodByName(mName, args);
  }

  public void init(Object sessionCallObj, Object sessionObj) throws IOException, AutomationException {
    try {
      // Both objects are passed to the remote init as given.
      this.proxy.init(sessionCallObj, sessionObj);
    } catch (AutomationException aex) {
      aex.fillInStackTrace();
      throw aex;
    }
  }

  public void setCycles(short cycles) throws IOException, AutomationException {
    try {
      this.proxy.setCycles(cycles);
    } catch (AutomationException aex) {
      aex.fillInStackTrace();
      throw aex;
    }
  }

  /**
   * Sequence-number setting exists only on this wrapper, not on TalCallBack_Level2.
   */
  public void setSeqNum(short _iSeqNum) throws IOException, AutomationException {
    try {
      this.proxy.setSeqNum(_iSeqNum);
    } catch (AutomationException aex) {
      aex.fillInStackTrace();
      throw aex;
    }
  }

  public void startTimer() throws IOException, AutomationException {
    try {
      this.proxy.startTimer();
    } catch (AutomationException aex) {
      aex.fillInStackTrace();
      throw aex;
    }
  }

  public void stopTimer() throws IOException, AutomationException {
    try {
      this.proxy.stopTimer();
    } catch (AutomationException aex) {
      aex.fillInStackTrace();
      throw aex;
    }
  }

  public void setTimerInterval(int interval) throws IOException, AutomationException {
    try {
      this.proxy.setTimerInterval(interval);
    } catch (AutomationException aex) {
      aex.fillInStackTrace();
      throw aex;
    }
  }

  public void callMe() throws IOException, AutomationException {
    try {
      this.proxy.callMe();
    } catch (AutomationException aex) {
      aex.fillInStackTrace();
      throw aex;
    }
  }

  public void dispose() throws IOException, AutomationException {
    try {
      this.proxy.dispose();
    } catch (AutomationException aex) {
      aex.fillInStackTrace();
      throw aex;
    }
  }
}
