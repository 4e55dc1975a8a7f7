/*
 * Implements IILXEntitlement on top of J-Integra's Dispatch. Each typed method fills an Object
 * array with its arguments followed by a one-element holder, calls vtblInvoke with the method name
 * and a slot number from 0x7 to 0xb, and reads the holder back when the method returns a value.
 * The by-name helpers instead resolve a dispatch id at each call and wrap arguments as Variants.
 * The static block caches the Class objects it needs, sets targetClass, and registers the proxy
 * with InterfaceDesc along with one MemberDesc per method, in slot order.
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

public class IILXEntitlementProxy extends Dispatch
    implements IILXEntitlement, Serializable
{
  public static final Class targetClass;

  // Class objects, loaded on first use
  static Class iILXEntitlementClass;
  static Class iILXEntitlementProxyClass;
  static Class stringClass;
  /**
   * Loaded from the descriptor "[I", so it holds int[].class. Both int[] parameters of
   * isFeatureEntitled share it.
   */
  static Class intArrayClass;
  /**
   * Used once, as the last argument of the ppIILXRowSet Param in the
   * getFeatureAndExchangeInformations MemberDesc.
   */
  static Class iILXRowSetProxyClass;
  /**
   * Loaded from "[Ljava.lang.String;", giving String[].class, for getBetaEnts.
   */
  static Class stringArrayClass;

  protected String getJintegraVersion()
  {
    return "1.6.0";
  }

  //------------------------------------- constructors

public IILXEntitlementProxy(String host, String domain, AuthInfo authInfo)
    throws java.net.UnknownHostException, java.io.IOException
{
  super(host, "a8275135-bf64-11d2-9122-00c04f948ee4", domain, authInfo);
}

public IILXEntitlementProxy()
{
}

public IILXEntitlementProxy(Object obj)
    throws java.io.IOException
{
  super(obj, "a8275135-bf64-11d2-9122-00c04f948ee4");
}

protected IILXEntitlementProxy(Object target, String iid)
    throws java.io.IOException
{
  super(target, iid);
}

protected IILXEntitlementProxy(String host, String iid, String domain, AuthInfo authInfo)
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
    inVariants[i] = objects[i] == null ? new Variant("p" + i, 10, 0x80020004L) : new Variant("p" + i, 12, objects[i]);
  }
  try {
    return ((Dispatch)this).invoke(name, ((Dispatch)this).getDispatchIdOfName(name), 1L, inVariants).getVARIANT();
  } catch (NoSuchFieldException e) {
    throw new java.lang.NoSuchMethodException("There is no method called " + name);
  }
}

//------------------------------------- Method execution

public boolean isEntitled(String bstrExchangeCode)
    throws java.io.IOException, AutomationException
{
  {
  Object tempObjects[] = new Object[2];
  tempObjects[0] = bstrExchangeCode;
  // Holder for the result. Its element is read back after vtblInvoke, so the caller gets the
  // initial false unless the call replaces it.
  tempObjects[1] = new boolean[] { false };
  vtblInvoke("isEntitled", 0x7, tempObjects);
  return ((boolean[])tempObjects[1])[0];
  }
}

public void isFeatureEntitled(String bstrFeatureCode, int[] pcAllowed, int[] pcUsed)
    throws java.io.IOException, AutomationException
{
  {
  Object tempObjects[] = new Object[4];
  tempObjects[0] = bstrFeatureCode;
  // The caller's own arrays fill slots 1 and 2 unchanged, so whatever the call leaves in them is
  // seen through the caller's references. This method creates only the trailing null holder.
  tempObjects[1] = pcAllowed;
  tempObjects[2] = pcUsed;
  tempObjects[3] = new Object[] { null };
  // Slots run from 0x7 to 0xb in the order of the MemberDesc table and of the interface's DISPID
  // constants.
  vtblInvoke("isFeatureEntitled", 0x8, tempObjects);
  }
}

public boolean isServiceTableEntitled(int entHandle, String bstrServiceTableName)
    throws java.io.IOException, AutomationException
{
  {
  Object tempObjects[] = new Object[3];
  // Boxes the int handle because the argument array holds objects. The registration names this
  // argument lComponentID.
  tempObjects[0] = new Integer(entHandle);
  tempObjects[1] = bstrServiceTableName;
  tempObjects[2] = new boolean[] { false };
  vtblInvoke("isServiceTableEntitled", 0x9, tempObjects);
  // Reads index 2 rather than 1 because the handle and the table name occupy slots 0 and 1.
  return ((boolean[])tempObjects[2])[0];
  }
}

public IILXRowSet getFeatureAndExchangeInformations(int sessionHandle)
    throws java.io.IOException, AutomationException
{
  {
  Object tempObjects[] = new Object[2];
  tempObjects[0] = new Integer(sessionHandle);
  // A typed IILXRowSet[] holder lets the cast below succeed. If the holder is left empty, the
  // method returns null.
  tempObjects[1] = new IILXRowSet[] { null };
  vtblInvoke("getFeatureAndExchangeInformations", 0xa, tempObjects);
  return ((IILXRowSet[])tempObjects[1])[0];
  }
}

public void getBetaEnts(String[] arrayBetaEnts)
    throws java.io.IOException, AutomationException
{
  {
  Object tempObjects[] = new Object[2];
  // The caller's String[] is passed as-is, like the int arrays in isFeatureEntitled.
  tempObjects[0] = arrayBetaEnts;
  tempObjects[1] = new Object[] { null };
  vtblInvoke("getBetaEnts", 0xb, tempObjects);
  }
}

static Class loadClass(String name) {
  try {
    return java.lang.Class.forName(name);
  } catch (ClassNotFoundException x) {
    throw new NoClassDefFoundError(x.getMessage());
  }
}

static final int xxDummy = 0;

static {
  // Runs before the class lookups and the InterfaceDesc registration below.
  JIntegraInit.init();

  targetClass = (iILXEntitlementClass == null ? iILXEntitlementClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXEntitlement") : iILXEntitlementClass);

    // Registers five MemberDescs in slot order 0x7 to 0xb. The Param names differ from the Java
    // parameter names: entHandle is registered as lComponentID and sessionHandle as lClientId, so
    // only position links them. The row-set Param is the only one carrying an interface id string
    // and a proxy class.
    InterfaceDesc.add(IID, iILXEntitlementProxyClass == null ? iILXEntitlementProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXEntitlementProxy") : iILXEntitlementProxyClass, null, 7,
      new MemberDesc[] {
          new MemberDesc("isEntitled", new Class[] { stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass },
            new Param[] { new Param("bstrExchangeCode", 8, 0x2, 8, null, null), new Param("pbEntitled", 11, 0x14, 8, null, null) }),
          new MemberDesc("isFeatureEntitled", new Class[] { stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass, intArrayClass == null ? intArrayClass = loadClass("[I") : intArrayClass, intArrayClass == null ? intArrayClass = loadClass("[I") : intArrayClass },
            new Param[] { new Param("bstrFeatureCode", 8, 0x2, 8, null, null), new Param("plAllowed", 16387, 0x4, 8, null, null), new Param("plUsed", 16387, 0x4, 8, null, null), new Param("", 24, 0x0, 8, null, null) }),
          new MemberDesc("isServiceTableEntitled", new Class[] { int.class, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass },
            new Param[] { new Param("lComponentID", 3, 0x2, 8, null, null), new Param("bstrServiceTableName", 8, 0x2, 8, null, null), new Param("pbEntitled", 11, 0x14, 8, null, null) }),
          new MemberDesc("getFeatureAndExchangeInformations", new Class[] { int.class },
            new Param[] { new Param("lClientId", 3, 0x2, 8, null, null), new Param("ppIILXRowSet", 29, 0x14, 4, "6d329294-da1f-11d1-8316-0000c03773ef", iILXRowSetProxyClass == null ? iILXRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy") : iILXRowSetProxyClass) }),
          new MemberDesc("getBetaEnts", new Class[] { stringArrayClass == null ? stringArrayClass = loadClass("[Ljava.lang.String;") : stringArrayClass },
            new Param[] { new Param("pbstrBetaEntitlements", 16392, 0x4, 8, null, null), new Param("", 24, 0x0, 8, null, null) })
      });
}

}
