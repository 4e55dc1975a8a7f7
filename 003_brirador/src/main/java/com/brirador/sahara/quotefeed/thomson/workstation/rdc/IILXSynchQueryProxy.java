/*
 * Routes calls on IILXSynchQuery to a COM object through J-Integra's Dispatch, in the same way as
 * the symbol proxy. A static descriptor registered under the interface GUID lists the three
 * members in slot order starting at 7, and each typed method calls vtblInvoke with the matching
 * slot and argument array. Unlike the symbol proxy, execute and getRowCount return their results
 * by reading element 0 of a holder array after the call.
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

public class IILXSynchQueryProxy
      extends Dispatch
      implements IILXSynchQuery, Serializable
{
  public static final Class targetClass; 
   static final int xxDummy = 0;
  
  /**
   * Lazy caches for descriptor Class objects. Each is loaded through classForName the first time
   * it is null and reused afterwards, as the int[] class is for both array arguments of execute.
   */
  static Class iilxSynchQueryClass;
  static Class iilxSynchQueryProxyClass;
  static Class stringClass;
  static Class intArrayClass;
  static Class iilxRowSetProxyClass;
 static 
 {
   JIntegraInit.init();
   targetClass = ((iilxSynchQueryClass!= null) ? iilxSynchQueryClass : (iilxSynchQueryClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSynchQuery")));
   // The 7 here is execute's slot; getRowCount and setRowCount follow at 8 and 9. execute's last
   // Param, ppIILXRowSet, has no matching Java type and is bound to IILXRowSetProxy; the proxy
   // supplies its holder as the sixth argument. That Param and getRowCount's only Param both use
   // flag 20, and neither entry ends with the unnamed Param that setRowCount has.
   InterfaceDesc.add("f4bc820a-53d8-11d2-9103-00c04f948ee4", ((iilxSynchQueryProxyClass!= null) ? iilxSynchQueryProxyClass : (iilxSynchQueryProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSynchQueryProxy"))), null,
     7, new MemberDesc[]
     {
      new MemberDesc("execute", new Class[]
        {
          Integer.TYPE,
          ((stringClass!= null) ? stringClass : (stringClass = classForName("java.lang.String"))),
          Integer.TYPE,
          ((intArrayClass!= null) ? intArrayClass : (intArrayClass = classForName("[I"))),
          ((intArrayClass!= null) ? intArrayClass : (intArrayClass = classForName("[I")))
        }, 
        new Param[]
        {
          new Param("lRDCID", 3, 2, 8, null, null),
          new Param("bstrSQL", 8, 2, 8, null, null),
          new Param("lTimeOut", 3, 2, 8, null, null),
          new Param("plQueryID", 16387, 4, 8, null, null),
          new Param("lErrorCode", 16387, 4, 8, null, null),
          new Param("ppIILXRowSet", 29, 20, 4, "6d329294-da1f-11d1-8316-0000c03773ef", ((iilxRowSetProxyClass!= null) ? iilxRowSetProxyClass : (iilxRowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy"))))
        }),
      new MemberDesc("getRowCount", new Class[]{}, 
        new Param[]
        {
          new Param("pVal", 3, 20, 8, null, null)
        }),
      new MemberDesc("setRowCount", new Class[]
          {
            Integer.TYPE
          }, 
          new Param[]
          {
            new Param("pVal", 3, 2, 8, null, null),
            new Param("", 24, 0, 8, null, null)
          })
    });
 }
  
  protected String getJintegraVersion()
  {
    return "1.6.0";
  }
  
  public IILXSynchQueryProxy(String server, String progid, AuthInfo authInfo) throws UnknownHostException, IOException
  {
    // Always requests the same IID string that IILXSynchQuery.IID holds.
    super(server, "f4bc820a-53d8-11d2-9103-00c04f948ee4", progid, authInfo);
  }
  
  public IILXSynchQueryProxy()
  {
  }
  
  public IILXSynchQueryProxy(Object source) throws IOException
  {
    super(source, "f4bc820a-53d8-11d2-9103-00c04f948ee4");
  }
  
  protected IILXSynchQueryProxy (Object source, String iid) throws IOException
  {
    super(source, iid);
  }
  
  protected IILXSynchQueryProxy(String server, String path, String progId, AuthInfo authInfo) throws IOException
  {
    super(server, path, progId, authInfo);
  }
  
  public void addListener(String eventName, Object source, Object sink) throws IOException
  {
    super.addListener(eventName, source, sink);
  }
  
  public void removeListener(String eventName, Object sink) throws IOException
  {
    super.removeListener(eventName, sink);
  }
  
  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] args = new Variant[0];
    Variant retVal = super.invoke(name, super.getDispatchIdOfName(name), 2L, args);
    return retVal.getVARIANT();
  }
  
  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] args;
    if (rhs == null)
      args = new Variant[]{new Variant("rhs", 10, 2147614724L)};
    else
      args = new Variant[]{new Variant("rhs", 12, rhs)};
    Variant retVal = super.invoke(name, super.getDispatchIdOfName(name), 2L, args);
    return retVal.getVARIANT();
  }
  
  public Object invokeMethodByName(String name, Object[] params) throws NoSuchMethodException, IOException, AutomationException
  {
    // Same encoding as the symbol proxy: params must be non-null, null elements are sent with type
    // code 10, others with type code 12, and they are named p0, p1 and so on.
    Variant[] args = new Variant[params.length];
    for (int i=0 ; i<params.length ; i++)
    {
      if (params[i]==null)
        args[i] = new Variant("p"+i, 10, 2147614724L);
      else
        args[i] = new Variant("p"+i, 12, params[i]);
    }
    try
    {
      Variant retVal = super.invoke(name, super.getDispatchIdOfName(name), 1L, args);
      return retVal.getVARIANT();
    }
    catch(NoSuchFieldException e)
    {
      // An unknown name from getDispatchIdOfName arrives as NoSuchFieldException and is rethrown
      // as NoSuchMethodException.
      throw new NoSuchMethodException("There is no method called "+name);
    }
  }
  
  public com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSet execute(int lRDCID, String bstrSQL, int lTimeOut, int[] plQueryID, int[] lErrorCode) throws IOException, AutomationException
  {
    // The row set comes back through this one-element holder; if the call writes nothing, execute
    // returns null.
    IILXRowSet[] rowSet = {null};
    // plQueryID and lErrorCode are the caller's own arrays, passed unchanged, so anything written
    // into them reaches the caller directly. No trailing null array is added, because the rowSet
    // holder fills the last Param.
    Object[] args = new Object[]{new Integer(lRDCID),bstrSQL,new Integer(lTimeOut),plQueryID,lErrorCode,rowSet};
    super.vtblInvoke("execute", 7, args);
    return rowSet[0];
  }
  
  public int getRowCount() throws IOException, AutomationException
  {
    // The holder starts at 0 and is returned as read after the call, so 0 comes back if nothing is
    // written. Only this array is sent, matching the single Param in getRowCount's entry.
    int[] pVal = {0};
    super.vtblInvoke("getRowCount", 8, new Object[]{pVal});
    return pVal[0];
  }
  
  public void setRowCount(int pVal) throws IOException, AutomationException
  {
    // Sends a boxed value plus the trailing null array, whereas getRowCount sends only its holder.
    Object[] args = new Object[]{new Integer(pVal),new Object[]{null}};
    super.vtblInvoke("setRowCount", 9, args);
  }
  
  
   /**
   *  This method is used to get a class reference with given class name and 
   *  throws a NoClassDefFoundError if class not found.
   */
   static Class classForName(String name)
   {
     try 
     {
       return Class.forName(name);
     }
     catch (ClassNotFoundException e)
     {
       // A missing class becomes an Error, so the static initializer needs no try block, and
       // initialization of the proxy fails.
       throw new NoClassDefFoundError(e.getMessage());
     }
   }
}
