/*
 * Wraps the level-2 callback COM object in a _TalCallBack_Level2Proxy and forwards each
 * _TalCallBack_Level2 method to it. Instances are obtained the same ways as TalCallBack: a new
 * object on a machine, localhost by default, an existing COM reference, the running object, or a
 * moniker. It has the same init, cycle, timer, callMe and dispose calls but no sequence-number
 * setter. AutomationException from forwarded calls gets a refreshed stack trace before it is
 * rethrown.
 */
package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

public class TalCallBack_Level2
implements RemoteObjRef, _TalCallBack_Level2
{
  private static final String CLSID = "5caf7f9b-5c51-4d1d-82b6-47ccf4e61c56";
  /**
   * Marked transient, so a deserialized wrapper has no proxy to forward to.
   */
  private transient _TalCallBack_Level2Proxy proxy = null;

  protected String getJintegraVersion() {
    return "1.6.0";
  }

  public _TalCallBack_Level2 getAs_TalCallBack_Level2() {
    return this.proxy;
  }

  /**
   * Delegates to the proxy's equals with obj as passed; with no proxy it returns false, and
   * hashCode returns 0 to match.
   */
  public boolean equals(Object obj) { return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj); }

  public int hashCode() {
    return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
  }

  public static TalCallBack_Level2 getActiveObject()
    throws AutomationException, IOException
  {
    // Looks up an instance already running under this wrapper's class id instead of creating one.
    Object dispatch = Dispatch.getActiveObject("5caf7f9b-5c51-4d1d-82b6-47ccf4e61c56");
    return new TalCallBack_Level2(dispatch);
  }

  public static TalCallBack_Level2 bindUsingMoniker(String moniker)
    throws AutomationException, IOException
  {
    Object dispatch = Dispatch.bindUsingMoniker(moniker);
    return new TalCallBack_Level2(dispatch);
  }

  public Dispatch getJintegraDispatch() {
    return this.proxy;
  }

  public TalCallBack_Level2()
    throws IOException, UnknownHostException
  {
    // With no machine given, the object is started on localhost.
    this("localhost");
  }

  public TalCallBack_Level2(String machineName)
    throws IOException, UnknownHostException
  {
    this.proxy = new _TalCallBack_Level2Proxy("5caf7f9b-5c51-4d1d-82b6-47ccf4e61c56", machineName, null);
  }

  public TalCallBack_Level2(Object comObject)
    throws IOException
  {
    this.proxy = new _TalCallBack_Level2Proxy(comObject);
  }

  public void release()
  {
    // Cleaner.release frees the local proxy reference; dispose below is instead forwarded as a
    // call to the remote object.
    Cleaner.release(this.proxy);
  }

  public Object getPropertyByName(String pName)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try { return this.proxy.getPropertyByName(pName); }
    catch (AutomationException aex) {
      // fillInStackTrace resets the trace to the current stack, so the rethrown exception shows
      // this wrapper method as its origin.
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
    // No stack-trace refresh here; exceptions propagate exactly as the proxy raised them.
    return this.proxy.invokeMethodByName(mName, args);
  }

  public void init(Object Session, Object Obj) throws IOException, AutomationException {
    try {
      // The session and object arguments are handed to the remote init unchanged.
      this.proxy.init(Session, Obj);
    } catch (AutomationException aex) {
      aex.fillInStackTrace();
      throw aex;
    }
  }

  public void setCycles(short _sCycles) throws IOException, AutomationException {
    try {
      this.proxy.setCycles(_sCycles);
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

  public void setTimerInterval(int _nReqTimeInterval) throws IOException, AutomationException {
    try {
      this.proxy.setTimerInterval(_nReqTimeInterval);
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
