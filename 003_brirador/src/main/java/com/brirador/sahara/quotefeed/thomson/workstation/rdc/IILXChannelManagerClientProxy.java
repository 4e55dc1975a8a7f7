/*
 * Wraps a COM object through J-Integra's Dispatch under the interface id given in its
 * constructors. Its only calls into the object are by name. getPropertyByName and
 * invokeMethodByName look up a dispatch id, wrap any arguments as Variants, invoke, and unwrap the
 * returned Variant. Listener registration is handed straight to Dispatch. The static block caches
 * Class objects, sets targetClass to IILXChannelManagerClient, and registers this proxy with
 * InterfaceDesc under the same id with no member descriptions.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IILXChannelManagerClientProxy extends Dispatch
    implements IILXChannelManagerClient, Serializable
{
  /**
   * Set once, in the static block, to the IILXChannelManagerClient interface class.
   */
  public static final Class targetClass;

  // Class objects, loaded on first use
  static Class iILXChannelManagerClientClass;
  static Class iILXChannelManagerClientProxyClass;

  protected String getJintegraVersion()
  {
    return "1.6.0";
  }

  //------------------------------------- constructors

public IILXChannelManagerClientProxy(String host, String domain, AuthInfo authInfo)
    throws java.net.UnknownHostException, java.io.IOException
{
  super(host, "ec0c5b47-ce2c-11d1-90d2-00c04f948ee4", domain, authInfo);
}

public IILXChannelManagerClientProxy()
{
}

public IILXChannelManagerClientProxy(Object obj)
    throws java.io.IOException
{
  super(obj, "ec0c5b47-ce2c-11d1-90d2-00c04f948ee4");
}

protected IILXChannelManagerClientProxy(Object target, String iid)
    throws java.io.IOException
{
  super(target, iid);
}

protected IILXChannelManagerClientProxy(String host, String iid, String domain, AuthInfo authInfo)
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
  // The dispatch id is looked up by name on every call. Flag 2 is the one both property readers
  // pass, and the empty array sends no arguments. A NoSuchFieldException from the lookup passes
  // through unchanged.
  return ((Dispatch)this).invoke(name, ((Dispatch)this).getDispatchIdOfName(name), 2L, inVariants).getVARIANT();
}

public Object getPropertyByName(String name, Object parameter)
    throws NoSuchFieldException, java.io.IOException, AutomationException
{
  // A null parameter becomes a type-10 Variant holding 0x80020004 rather than a type-12 Variant
  // wrapping null. invokeMethodByName encodes null arguments the same way.
  Variant[] inVariants = { parameter == null ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, parameter) };
  return ((Dispatch)this).invoke(name, ((Dispatch)this).getDispatchIdOfName(name), 2L, inVariants).getVARIANT();
}

public Object invokeMethodByName(String name, Object[] objects)
    throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException
{
  Variant[] inVariants = new Variant[objects.length];
  for(int i = 0; i < objects.length; i++) {
    // Arguments are named by position: for {"a", null} this builds p0 as type 12 holding "a" and
    // p1 as type 10 holding 0x80020004. An empty array invokes with no arguments, and a null array
    // fails with NullPointerException at objects.length.
    inVariants[i] = objects[i] == null ? new Variant("p" + i, 10, 0x80020004L) : new Variant("p" + i, 12, objects[i]);
  }
  try {
    return ((Dispatch)this).invoke(name, ((Dispatch)this).getDispatchIdOfName(name), 1L, inVariants).getVARIANT();
  } catch (NoSuchFieldException e) {
    // Turns the NoSuchFieldException from the lookup into the NoSuchMethodException this method
    // declares.
    throw new java.lang.NoSuchMethodException("There is no method called " + name);
  }
}

static Class loadClass(String name) {
  try {
    return java.lang.Class.forName(name);
  } catch (ClassNotFoundException x) {
    // Converts the checked exception to an Error. Thrown from the static block, it escapes class
    // initialization and leaves this class unusable.
    throw new NoClassDefFoundError(x.getMessage());
  }
}

static final int xxDummy = 0;

static {
  JIntegraInit.init();

  targetClass = (iILXChannelManagerClientClass == null ? iILXChannelManagerClientClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannelManagerClient") : iILXChannelManagerClientClass);

    // Passes null, 0 and null for the member arguments, where the listener and entitlement proxies
    // pass 7 and a MemberDesc table.
    InterfaceDesc.add("ec0c5b47-ce2c-11d1-90d2-00c04f948ee4", iILXChannelManagerClientProxyClass == null ? iILXChannelManagerClientProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannelManagerClientProxy") : iILXChannelManagerClientProxyClass, null, 0, null);

}

}
