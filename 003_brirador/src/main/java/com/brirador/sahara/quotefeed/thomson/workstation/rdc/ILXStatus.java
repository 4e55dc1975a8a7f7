/*
 * Wraps a COM status object so Java code can reach it as IILXStatus and register for its events.
 * Every call goes to one IILXStatusProxy, made in a constructor or by the static getActiveObject
 * and bindUsingMoniker factories. Besides lookups of properties and methods by name, the only
 * members are the pair that add and remove a _IILXStatusListenerAuto on the proxy.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

public class ILXStatus
  implements RemoteObjRef, IILXStatus
{
  private static final String CLSID = "2962ceb8-b6c7-11d2-b23e-00c04f948ee9";

  protected String getJintegraVersion()
  {
    return "1.6.0";
  }

  public IILXStatus getAsIILXStatus() {
    return this.proxy;
  }

  public boolean equals(Object obj) {
    return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
  }

  public int hashCode() {
    return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
  }

  public static ILXStatus getActiveObject()
    throws AutomationException, IOException
  {
    return new ILXStatus(Dispatch.getActiveObject("2962ceb8-b6c7-11d2-b23e-00c04f948ee9"));
  }

  public static ILXStatus bindUsingMoniker(String monikerName) throws AutomationException, IOException
  {
    return new ILXStatus(Dispatch.bindUsingMoniker(monikerName));
  }

  public Dispatch getJintegraDispatch() {
    return this.proxy;
  }

  private transient IILXStatusProxy proxy = null;

  /**
   * Registers the listener with the proxy under a fixed interface id string and passes this
   * wrapper as the third argument.
   */
  public void add_IILXStatusListenerAutoListener(_IILXStatusListenerAuto obj)
    throws IOException
  {
    this.proxy.addListener("5aa60525-b6c7-11d2-b23e-00c04f948ee9", obj, this);
  }

  /**
   * Unregisters using the same id string as the add method, without passing this wrapper.
   */
  public void remove_IILXStatusListenerAutoListener(_IILXStatusListenerAuto obj)
    throws IOException
  {
    this.proxy.removeListener("5aa60525-b6c7-11d2-b23e-00c04f948ee9", obj);
  }

  /**
   * Delegates to the host constructor with "localhost".
   */
  public ILXStatus()
    throws IOException, UnknownHostException
  {
    this("localhost");
  }

  public ILXStatus(String host)
    throws IOException, UnknownHostException
  {
    this.proxy = new IILXStatusProxy("2962ceb8-b6c7-11d2-b23e-00c04f948ee9", host, null);
  }

  public ILXStatus(Object obj)
    throws IOException
  {
    this.proxy = new IILXStatusProxy(obj);
  }

  /**
   * Gives the proxy to Cleaner but leaves the field set, so this wrapper still refers to it
   * afterwards.
   */
  public void release()
  {
    Cleaner.release(this.proxy);
  }

  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return this.proxy.getPropertyByName(name); } catch (AutomationException e) {
      // Refilling the stack trace makes it start at this wrapper before the exception is rethrown.
      e.fillInStackTrace(); throw e; } catch (NoSuchFieldException e1) {
      e1.fillInStackTrace(); throw e1;
    }
  }

  public Object getPropertyByName(String name, Object index)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return this.proxy.getPropertyByName(name, index); } catch (AutomationException e) {
      e.fillInStackTrace(); throw e; } catch (NoSuchFieldException e1) {
      e1.fillInStackTrace(); throw e1;
    }
  }

  /**
   * Catches nothing, so exceptions pass through unchanged.
   */
  public Object invokeMethodByName(String methodName, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    return this.proxy.invokeMethodByName(methodName, parameters);
  }
}
