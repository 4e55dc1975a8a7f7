/*
 * Forwards IILXStatusListener calls to a COM object through J-Integra's Dispatch base. The static
 * block first runs JIntegraInit.init(), then registers the interface IID, this proxy class and a
 * description of onStatus with its parameters. That registration happens before any instance is
 * built. onStatus goes out through vtblInvoke, while getPropertyByName and invokeMethodByName
 * resolve a dispatch ID from a name at run time. The listener and constructor overloads delegate
 * straight to Dispatch.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class IILXStatusListenerProxy
  extends Dispatch
  implements IILXStatusListener, Serializable

{

  /**
   * This is assigned once in the static block, to the IILXStatusListener interface class.
   */
  public static final Class targetClass;
  
  static final int xxDummy = 0;
  
  static Class iILXStatusListenerClass;
  
  /**
   * These three caches start null and are loaded on first need inside the static block through the
   * null-check-then-assign expressions.
   */
  static Class iILXStatusListenerProxyClass;
  
  static Class iILXRowSetClass;
  
  static Class iILXRowSetProxyClass;
  
  // Registers the COM interface description with J-Integra
  static
  {
    // This runs before InterfaceDesc.add, so the library is initialised before the interface
    // description is registered.
    JIntegraInit.init();
    iILXStatusListenerClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXStatusListener");
    targetClass = iILXStatusListenerClass;
    // The 7 here is the same number onStatus passes to vtblInvoke. The Param list describes the
    // two int arguments, the row-set argument tied to IILXRowSet's IID and IILXRowSetProxy, and a
    // fourth unnamed entry. If any named class cannot be loaded, loadClass throws
    // NoClassDefFoundError and this class fails to initialise.
    InterfaceDesc.add("87ec157b-abda-11d2-b23c-00c04f948ee9", iILXStatusListenerProxyClass == null ? (iILXStatusListenerProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXStatusListenerProxy")) : iILXStatusListenerProxyClass, null, 7, new MemberDesc[] { new MemberDesc("onStatus", new Class[] { Integer.TYPE, Integer.TYPE, iILXRowSetClass == null ? (iILXRowSetClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSet")) : iILXRowSetClass }, new Param[] { new Param("lRDCID", 3, 2, 8, null, null), new Param("lStatusCode", 3, 2, 8, null, null), new Param("pIILXRowSet", 29, 2, 4, "6d329294-da1f-11d1-8316-0000c03773ef", iILXRowSetProxyClass == null ? (iILXRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")) : iILXRowSetProxyClass), new Param("", 24, 0, 8, null, null) }) });
  }
  
  protected String getJintegraVersion()
  {
    return "1.6.0";
  }
  
  /**
   * Binds by name to the listener IID; the two strings and the AuthInfo pass to Dispatch
   * unchanged.
   */
  public IILXStatusListenerProxy(String paramString1, String paramString2, AuthInfo paramAuthInfo)
    throws UnknownHostException, IOException
  {
    super(paramString1, "87ec157b-abda-11d2-b23c-00c04f948ee9", paramString2, paramAuthInfo);
  }
  
  public IILXStatusListenerProxy() {}
  
  public IILXStatusListenerProxy(Object paramObject)
    throws IOException
  {
    super(paramObject, "87ec157b-abda-11d2-b23c-00c04f948ee9");
  }
  
  /**
   * The protected overloads let a subclass supply its own IID string in the slot the public
   * constructors fill with the listener IID.
   */
  protected IILXStatusListenerProxy(Object paramObject, String paramString)
    throws IOException
  {
    super(paramObject, paramString);
  }
  
  protected IILXStatusListenerProxy(String paramString1, String paramString2, String paramString3, AuthInfo paramAuthInfo)
    throws IOException
  {
    super(paramString1, paramString2, paramString3, paramAuthInfo);
  }
  
  public void addListener(String paramString, Object paramObject1, Object paramObject2)
    throws IOException
  {
    super.addListener(paramString, paramObject1, paramObject2);
  }
  
  public void removeListener(String paramString, Object paramObject)
    throws IOException
  {
    super.removeListener(paramString, paramObject);
  }
  
  public Object getPropertyByName(String paramString)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // The property read sends an empty argument array with flag 2 and resolves the dispatch ID on
    // every call. Any NoSuchFieldException propagates unchanged here, unlike in
    // invokeMethodByName.
    Variant[] arrayOfVariant = new Variant[0];
    return super.invoke(paramString, super.getDispatchIdOfName(paramString), 2L, arrayOfVariant).getVARIANT();
  }
  
  public Object getPropertyByName(String paramString, Object paramObject)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // A null argument is wrapped as a Variant with a different type code and value than a non-null
    // one, so null still fills the single "rhs" slot.
    Variant[] arrayOfVariant = { 
      paramObject == null ? new Variant("rhs", 10, 
      2147614724L) : new Variant("rhs", 12, paramObject) };
    return super.invoke(paramString, super.getDispatchIdOfName(paramString), 2L, arrayOfVariant).getVARIANT();
  }
  
  public Object invokeMethodByName(String paramString, Object[] paramArrayOfObject)
    throws NoSuchMethodException, IOException, AutomationException
  {
    // A null array fails with NullPointerException at .length, and an empty one invokes with no
    // arguments. Otherwise each element becomes a Variant named p0, p1 and so on, in order, with
    // nulls encoded as in getPropertyByName.
    Variant[] arrayOfVariant = new Variant[paramArrayOfObject.length];
    for (int i = 0; i < paramArrayOfObject.length; i++) {
      arrayOfVariant[i] = (paramArrayOfObject[i] == null ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, paramArrayOfObject[i]));
    }
    try
    {
      // Flag 1 is used here, versus 2 in both property reads.
      return super.invoke(paramString, super.getDispatchIdOfName(paramString), 1L, arrayOfVariant).getVARIANT();
    }
    catch (NoSuchFieldException t)
    {
      // For example, invokeMethodByName("foo", args) failing the lookup yields "There is no method
      // called foo"; the original exception is not attached as a cause.
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(paramString).toString());
    }
  }
  
  public void onStatus(int paramInt1, int paramInt2, IILXRowSet paramIILXRowSet)
    throws IOException, AutomationException
  {
    // This array fills the fourth position, matching the unnamed fourth Param registered for
    // onStatus; its content is never read afterwards.
    Object[] arrayOfObject = { null };
    // The ints are boxed with new Integer, and 7 matches the value given to InterfaceDesc.add.
    super.vtblInvoke("onStatus", 7, new Object[] { new Integer(paramInt1), new Integer(paramInt2), paramIILXRowSet, arrayOfObject });
  }
  
  /**
   * This turns a missing class into NoClassDefFoundError, an Error, which the static initializer
   * can throw since it may not throw checked exceptions. The message is kept but the original
   * exception is not chained.
   */
  static Class loadClass(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
