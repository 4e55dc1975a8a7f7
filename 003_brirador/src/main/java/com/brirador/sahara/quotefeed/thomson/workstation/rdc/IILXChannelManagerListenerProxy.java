/*
 * Lets Java code call onStartChannel and onChannelStarted on a COM object through J-Integra. Each
 * typed method packs its argument and a one-element holder into an Object array and calls
 * vtblInvoke with the method name and a slot number. The by-name methods resolve a dispatch id
 * instead. The static block caches Class objects, sets targetClass to IILXChannelManagerListener,
 * and registers this proxy with InterfaceDesc under IID with one MemberDesc per callback, in slot
 * order.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IILXChannelManagerListenerProxy extends Dispatch
    implements IILXChannelManagerListener, Serializable
{
  public static final Class targetClass;

  // Class objects, loaded on first use
  static Class iILXChannelManagerListenerClass;
  static Class iILXChannelManagerListenerProxyClass;
  /**
   * Shared by both MemberDesc entries: the first entry loads it and the second reuses the cached
   * value.
   */
  static Class stringClass;

  protected String getJintegraVersion()
  {
    return "1.6.0";
  }

  //------------------------------------- constructors

public IILXChannelManagerListenerProxy(String host, String domain, AuthInfo authInfo)
    throws java.net.UnknownHostException, java.io.IOException
{
  // The id literal equals the interface's IID constant, which the static block registers.
  super(host, "bee29eb0-ce64-11d1-90d2-00c04f948ee4", domain, authInfo);
}

public IILXChannelManagerListenerProxy()
{
}

public IILXChannelManagerListenerProxy(Object obj)
    throws java.io.IOException
{
  super(obj, "bee29eb0-ce64-11d1-90d2-00c04f948ee4");
}

protected IILXChannelManagerListenerProxy(Object target, String iid)
    throws java.io.IOException
{
  super(target, iid);
}

protected IILXChannelManagerListenerProxy(String host, String iid, String domain, AuthInfo authInfo)
    throws java.io.IOException
{
  super(host, iid, domain, authInfo);
}

//------------------------------------- addListener methods

public void addListener(String event, Object target, Object param)
    throws java.io.IOException
{
  super.addListener(event, target, param);
}

//------------------------------------- removeListener methods

public void removeListener(String event, Object target)
    throws java.io.IOException
{
  super.removeListener(event, target);
}

//------------------------------------- Other methods

public Object getPropertyByName(String name)
    throws NoSuchFieldException, java.io.IOException, AutomationException
{
  Variant[] inVariants = new Variant[0];
  return ((Dispatch)this).invoke(name, ((Dispatch)this).getDispatchIdOfName(name), 2L, inVariants).getVARIANT();
}

public Object getPropertyByName(String name, Object parameter)
    throws NoSuchFieldException, java.io.IOException, AutomationException
{
  Variant[] inVariants = { parameter == null ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, parameter) };
  return ((Dispatch)this).invoke(name, ((Dispatch)this).getDispatchIdOfName(name), 2L, inVariants).getVARIANT();
}

public Object invokeMethodByName(String name, Object[] objects)
    throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException
{
  Variant[] inVariants = new Variant[objects.length];
  for(int i = 0; i < objects.length; i++) {
    // As in the other proxies, a null element becomes a type-10 Variant rather than a wrapped
    // null.
    inVariants[i] = objects[i] == null ? new Variant("p" + i, 10, 0x80020004L) : new Variant("p" + i, 12, objects[i]);
  }
  try {
    return ((Dispatch)this).invoke(name, ((Dispatch)this).getDispatchIdOfName(name), 1L, inVariants).getVARIANT();
  } catch (NoSuchFieldException e) {
    throw new java.lang.NoSuchMethodException("There is no method called " + name);
  }
}

//------------------------------------- Method execution

public void onStartChannel(String bstrChannelName)
    throws java.io.IOException, AutomationException
{
  {
  // Slot 0 is the channel name and slot 1 is a holder left as null, mirroring the unnamed second
  // Param in this method's MemberDesc. Nothing is read back because the method is void.
  Object tempObjects[] = new Object[2];
  tempObjects[0] = bstrChannelName;
  tempObjects[1] = new Object[] { null };
  // Slot numbers follow the MemberDesc order: 0x7 for onStartChannel, the first entry, and 0x8 for
  // onChannelStarted, the second.
  vtblInvoke("onStartChannel", 0x7, tempObjects);
  }
}

public void onChannelStarted(String bstrChannelName)
    throws java.io.IOException, AutomationException
{
  {
  Object tempObjects[] = new Object[2];
  tempObjects[0] = bstrChannelName;
  tempObjects[1] = new Object[] { null };
  vtblInvoke("onChannelStarted", 0x8, tempObjects);
  }
}

static Class loadClass(String name) {
  try {
    return java.lang.Class.forName(name);
  } catch (ClassNotFoundException x) {
    // A class missing while the static block runs makes this class fail to initialize.
    throw new NoClassDefFoundError(x.getMessage());
  }
}

static final int xxDummy = 0;

static {
  JIntegraInit.init();

  // Fills targetClass before the registration. Each ternary loads its Class once and keeps it in
  // its static field.
  targetClass = (iILXChannelManagerListenerClass == null ? iILXChannelManagerListenerClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannelManagerListener") : iILXChannelManagerListenerClass);

    // Registers both callbacks with String as their Java parameter type and two Params each:
    // bstrChannelName, and an unnamed one that lines up with the holder slot the typed methods
    // add.
    InterfaceDesc.add(IID, iILXChannelManagerListenerProxyClass == null ? iILXChannelManagerListenerProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannelManagerListenerProxy") : iILXChannelManagerListenerProxyClass, null, 7,
      new MemberDesc[] {
          new MemberDesc("onStartChannel", new Class[] { stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass },
            new Param[] { new Param("bstrChannelName", 8, 0x2, 8, null, null), new Param("", 24, 0x0, 8, null, null) }),
          new MemberDesc("onChannelStarted", new Class[] { stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass },
            new Param[] { new Param("bstrChannelName", 8, 0x2, 8, null, null), new Param("", 24, 0x0, 8, null, null) })
      });

}

}
