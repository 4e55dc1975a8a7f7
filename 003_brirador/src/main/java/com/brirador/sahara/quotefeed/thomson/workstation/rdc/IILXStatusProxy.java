/*
 * Wraps a COM object exposing the method-less IILXStatus interface through J-Integra's Dispatch
 * base. The static block runs JIntegraInit.init(), then registers the IID with this class, a count
 * of 0 and no member descriptions. Because no typed methods exist, calls reach the object only
 * through getPropertyByName and invokeMethodByName, which resolve dispatch IDs by name at run
 * time.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class IILXStatusProxy
  extends Dispatch
  implements IILXStatus, Serializable
{
  /**
   * This is set once in the static block to the IILXStatus interface class.
   */
  public static final Class targetClass;
  
  static final int xxDummy = 0;
  
  static Class iILXStatusClass;
  
  static Class iILXStatusProxyClass;
  
  // Registers the COM interface description with J-Integra
  static
  {
    JIntegraInit.init();
    iILXStatusClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXStatus");
    targetClass = iILXStatusClass;
    // The 0 and null here mirror IILXStatus having no methods, in contrast to the listener proxy's
    // 7 and member list. Loading this class by its own name cannot fail, since it is already being
    // initialised.
    InterfaceDesc.add("2962ceb7-b6c7-11d2-b23e-00c04f948ee9", iILXStatusProxyClass == null ? (iILXStatusProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXStatusProxy")) : iILXStatusProxyClass, null, 0, null);
  }
  
  protected String getJintegraVersion()
  {
    return "1.6.0";
  }
  
  public IILXStatusProxy(String paramString1, String paramString2, AuthInfo paramAuthInfo)
    throws UnknownHostException, IOException
  {
    // Binds to the IILXStatus IID; the other arguments reach Dispatch unchanged.
    super(paramString1, "2962ceb7-b6c7-11d2-b23e-00c04f948ee9", paramString2, paramAuthInfo);
  }
  
  public IILXStatusProxy() {}
  
  public IILXStatusProxy(Object paramObject)
    throws IOException
  {
    super(paramObject, "2962ceb7-b6c7-11d2-b23e-00c04f948ee9");
  }
  
  protected IILXStatusProxy(Object paramObject, String paramString)
    throws IOException
  {
    super(paramObject, paramString);
  }
  
  protected IILXStatusProxy(String paramString1, String paramString2, String paramString3, AuthInfo paramAuthInfo)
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
    Variant[] arrayOfVariant = new Variant[0];
    // Each call re-resolves the dispatch ID from the name, and a failed lookup surfaces as
    // NoSuchFieldException.
    return super.invoke(paramString, super.getDispatchIdOfName(paramString), 2L, arrayOfVariant).getVARIANT();
  }
  
  public Object getPropertyByName(String paramString, Object paramObject)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // Null is sent as a distinct Variant rather than omitted, so the call always carries exactly
    // one "rhs" argument.
    Variant[] arrayOfVariant = { 
      paramObject == null ? new Variant("rhs", 10, 
      2147614724L) : new Variant("rhs", 12, paramObject) };
    return super.invoke(paramString, super.getDispatchIdOfName(paramString), 2L, arrayOfVariant).getVARIANT();
  }
  
  public Object invokeMethodByName(String paramString, Object[] paramArrayOfObject)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] arrayOfVariant = new Variant[paramArrayOfObject.length];
    // Arguments are named p0 upward in array order; a null array throws NullPointerException
    // before any call is made.
    for (int i = 0; i < paramArrayOfObject.length; i++) {
      arrayOfVariant[i] = (paramArrayOfObject[i] == null ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, paramArrayOfObject[i]));
    }
    try
    {
      return super.invoke(paramString, super.getDispatchIdOfName(paramString), 1L, arrayOfVariant).getVARIANT();
    }
    catch (NoSuchFieldException t)
    {
      // Only NoSuchFieldException is converted, and IOException and AutomationException pass
      // through as they are.
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(paramString).toString());
    }
  }
  
  /**
   * The Error lets the static block fail class initialisation without declaring a checked
   * exception.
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
