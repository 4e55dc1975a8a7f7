/*
 * Routes Java calls on the IILXSymbol interface to a COM object through J-Integra's Dispatch base
 * class. The static initializer registers a descriptor under the interface's GUID. The descriptor
 * lists each member with its Java parameter types and its marshalling Params. Each typed method
 * then calls vtblInvoke with the member name, a slot number and an argument array laid out to
 * match its descriptor entry. The name-based methods instead resolve a dispatch id at run time and
 * wrap each argument in a Variant. Class objects needed by the descriptor are loaded once into
 * static fields and shared across entries.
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

/**
 * Adds no instance fields. Every COM exchange goes through the inherited Dispatch calls, so the
 * only state kept here is the static descriptor and class caches.
 */
public class IILXSymbolProxy
      extends Dispatch
      implements IILXSymbol, Serializable
{
  /**
   * Holds the IILXSymbol interface Class. Because it is final, it is assigned exactly once, in the
   * static initializer below.
   */
  public static final Class targetClass; 
   static final int xxDummy = 0;
  
  /**
   * Lazy caches for Class objects. Each field is null until the static initializer first needs it.
   * The ternary then loads the class through classForName and stores it, so later entries skip the
   * lookup: getGroupID reuses the int[] class fetched for getSymID, and several entries reuse the
   * String class.
   */
  static Class iilxSymbolClass;
  static Class iilxSymbolProxyClass;
  static Class stringArrayClass;
  static Class intArrayClass;
  static Class stringClass;
  static Class iilxFeatureArrayClass;
  static Class iilxFeatureProxyClass;
  static Class objectClass;
  static Class objectArrayClass;
 static 
 {
   JIntegraInit.init();
   targetClass = ((iilxSymbolClass!= null) ? iilxSymbolClass : (iilxSymbolClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol")));
   // Registers the descriptor under the same GUID that the public constructors pass to Dispatch.
   // Entries are in slot order: the 7 given here is the slot getSymbol passes to vtblInvoke, and
   // each following entry takes the next number, up to changeFeatures at 17. Inserting or
   // reordering an entry therefore shifts every later slot. Every entry ends with an unnamed
   // Param, which is matched by the one-element null array each typed method appends to its
   // arguments.
   InterfaceDesc.add("4013be64-d284-11d3-9f71-00c04f502764", ((iilxSymbolProxyClass!= null) ? iilxSymbolProxyClass : (iilxSymbolProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbolProxy"))), null,
     7, new MemberDesc[]
     {
      new MemberDesc("getSymbol", new Class[]
        {((stringArrayClass!= null) ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")))}, 
        new Param[]
        {
          new Param("pVal", 16392, 4, 8, null, null),
          new Param("", 24, 0, 8, null, null)
        }),
      new MemberDesc("getSymID", new Class[]
          {
            ((intArrayClass!= null) ? intArrayClass : (intArrayClass = classForName("[I")))
          },
          new Param[]
          {
            new Param("pVal", 16387, 4, 8, null, null),
            new Param("", 24, 0, 8, null, null)
          }),
      new MemberDesc("getGroupID", new Class[]
          {
            ((intArrayClass!= null) ? intArrayClass : (intArrayClass = classForName("[I")))
          }, 
          new Param[]
          {
            new Param("pVal", 16387, 4, 8, null, null),
            new Param("", 24, 0, 8, null, null)
          }),
      new MemberDesc("getFeature", new Class[]
            {
              ((stringClass!= null) ? stringClass : (stringClass = classForName("java.lang.String"))),
              ((iilxFeatureArrayClass!= null) ? iilxFeatureArrayClass : (iilxFeatureArrayClass = classForName("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;")))
            },
            new Param[]
            {
              new Param("bstrCreatorType", 8, 2, 8, null, null),
              new Param("pFeature", 16413, 4, 4, "4013be66-d284-11d3-9f71-00c04f502764", ((iilxFeatureProxyClass!= null) ? iilxFeatureProxyClass : (iilxFeatureProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeatureProxy")))),
              new Param("", 24, 0, 8, null, null)
            }),
      new MemberDesc("newFeature", new Class[]
            {
              Integer.TYPE,
              Integer.TYPE,
              ((objectClass!= null) ? objectClass : (objectClass = classForName("java.lang.Object"))),
              ((objectClass!= null) ? objectClass : (objectClass = classForName("java.lang.Object"))),
              ((iilxFeatureArrayClass!= null) ? iilxFeatureArrayClass : (iilxFeatureArrayClass = classForName("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;")))
            }, 
            new Param[]
            {
              new Param("lInstID", 3, 2, 8, null, null),
              new Param("lSize", 3, 2, 8, null, null),
              new Param("aNames", 16396, 2, 8, null, null),
              new Param("aValues", 16396, 2, 8, null, null),
              new Param("pFeature", 16413, 4, 4, "4013be66-d284-11d3-9f71-00c04f502764", ((iilxFeatureProxyClass!= null) ? iilxFeatureProxyClass : (iilxFeatureProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeatureProxy")))),
              new Param("", 24, 0, 8, null, null)
            }),
      new MemberDesc("delFeature", new Class[]
              {
                Integer.TYPE,
                ((stringClass!= null) ? stringClass : (stringClass = classForName("java.lang.String")))
              },
              new Param[]
              {
                new Param("lInstID", 3, 2, 8, null, null),
                new Param("bstrFeatureType", 8, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
              }),
      new MemberDesc("getFeaturesEnum", new Class[]
                {
                  ((objectArrayClass!= null) ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")))
                },
                new Param[]
                {
                  new Param("pVal", 16397, 4, 3, "00020404-0000-0000-c000-000000000046", null),
                  new Param("", 24, 0, 8, null, null)
                }),
      new MemberDesc("setFeatureAttribute", new Class[]
                  {
                    Integer.TYPE,
                    ((stringClass!= null) ? stringClass : (stringClass = classForName("java.lang.String"))),
                    ((objectClass!= null) ? objectClass : (objectClass = classForName("java.lang.Object")))
                  }, 
                  new Param[]
                  {
                    new Param("lInstID", 3, 2, 8, null, null),
                    new Param("bstrName", 8, 2, 8, null, null),
                    new Param("value", 12, 2, 8, null, null),
                    new Param("", 24, 0, 8, null, null)
                  }),
      new MemberDesc("getAttribute", new Class[]
                    {
                      ((stringClass!= null) ? stringClass : (stringClass = classForName("java.lang.String"))),
                      ((objectArrayClass!= null) ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")))
                    },
                    new Param[]
                    {
                      new Param("bstrName", 8, 2, 8, null, null),
                      new Param("pvarVal", 16396, 4, 8, null, null),
                      new Param("", 24, 0, 8, null, null)
                    }),
      new MemberDesc("setAttribute", new Class[]
                      {
                        ((stringClass!= null) ? stringClass : (stringClass = classForName("java.lang.String"))),
                        ((objectClass!= null) ? objectClass : (objectClass = classForName("java.lang.Object")))
                      },
                      new Param[]
                      {
                        new Param("bstrName", 8, 2, 8, null, null),
                        new Param("varVal", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                      }),
      new MemberDesc("changeFeatures", new Class[]
                        {
                          Integer.TYPE
                        }, 
                        new Param[]
                        {
                          new Param("lInstID", 3, 2, 8, null, null),
                          new Param("", 24, 0, 8, null, null)
                        })
    });
 }
  
  protected String getJintegraVersion()
  {
    return "1.6.0";
  }
  
  /**
   * Connects to the object named by progid on the given server, always requesting this interface's
   * GUID; authInfo is passed on to Dispatch unchanged.
   */
  public IILXSymbolProxy(String server, String progid, AuthInfo authInfo) throws UnknownHostException, IOException
  {
    super(server, "4013be64-d284-11d3-9f71-00c04f502764", progid, authInfo);
  }
  
  public IILXSymbolProxy()
  {
  }
  
  /**
   * Wraps source, an object obtained elsewhere, under this interface's GUID.
   */
  public IILXSymbolProxy(Object source) throws IOException
  {
    super(source, "4013be64-d284-11d3-9f71-00c04f502764");
  }
  
  /**
   * Lets subclasses bind source under an interface id other than IILXSymbol's.
   */
  protected IILXSymbolProxy (Object source, String iid) throws IOException
  {
    super(source, iid);
  }
  
  /**
   * Subclass form that also passes a path to Dispatch, alongside server and progId.
   */
  protected IILXSymbolProxy(String server, String path, String progId, AuthInfo authInfo) throws IOException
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
    // Uses invoke kind 2, where invokeMethodByName uses 1. getDispatchIdOfName resolves the name
    // at call time, so an unknown name shows up here as NoSuchFieldException rather than at
    // compile time. The result is unwrapped from its Variant.
    Variant retVal = super.invoke(name, super.getDispatchIdOfName(name), 2L, args);
    return retVal.getVARIANT();
  }
  
  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] args;
    // A null rhs is encoded with type code 10 and a fixed value instead of the type code 12 used
    // for any other object; invokeMethodByName uses the same two encodings.
    if (rhs == null)
      args = new Variant[]{new Variant("rhs", 10, 2147614724L)};
    else
      args = new Variant[]{new Variant("rhs", 12, rhs)};
    Variant retVal = super.invoke(name, super.getDispatchIdOfName(name), 2L, args);
    return retVal.getVARIANT();
  }
  
  public Object invokeMethodByName(String name, Object[] params) throws NoSuchMethodException, IOException, AutomationException
  {
    // params must not be null, because its length sizes the Variant array; an empty array makes a
    // call with no arguments.
    Variant[] args = new Variant[params.length];
    for (int i=0 ; i<params.length ; i++)
    {
      // Arguments are named by position. For example, params {"x", null} become p0 with type code
      // 12 holding "x", and p1 with type code 10 holding the fixed null value.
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
      // getDispatchIdOfName reports an unknown name as NoSuchFieldException; this rethrows it as
      // the NoSuchMethodException the signature declares, without keeping the original exception.
      throw new NoSuchMethodException("There is no method called "+name);
    }
  }
  
  public void getSymbol(String[] pVal) throws IOException, AutomationException
  {
    // pVal is handed to the call unchanged, so any value placed in it is visible to the caller
    // afterwards. The trailing one-element null array fills the unnamed last Param of this
    // member's descriptor entry.
    Object[] args = new Object[]{pVal,new Object[]{null}};
    super.vtblInvoke("getSymbol", 7, args);
  }
  
  public void getSymID(int[] pVal) throws IOException, AutomationException
  {
    Object[] args = new Object[]{pVal,new Object[]{null}};
    super.vtblInvoke("getSymID", 8, args);
  }
  
  public void getGroupID(int[] pVal) throws IOException, AutomationException
  {
    Object[] args = new Object[]{pVal,new Object[]{null}};
    super.vtblInvoke("getGroupID", 9, args);
  }
  
  public void getFeature(String bstrCreatorType, IILXFeature[] pFeature) throws IOException, AutomationException
  {
    // In the descriptor, pFeature is tied to IILXFeatureProxy and a second GUID, unlike the plain
    // string argument before it.
    Object[] args = new Object[]{bstrCreatorType,pFeature,new Object[]{null}};
    super.vtblInvoke("getFeature", 10, args);
  }
  
  public void newFeature(int lInstID, int lSize, Object aNames, Object aValues, IILXFeature[] pFeature) throws IOException, AutomationException
  {
    // The two ints are boxed with new Integer so they fit the Object[] argument list. The order
    // must follow the descriptor: lInstID, lSize, aNames, aValues, pFeature, then the trailing
    // null array.
    Object[] args = new Object[]{new Integer(lInstID),new Integer(lSize),aNames,aValues,pFeature,new Object[]{null}};
    super.vtblInvoke("newFeature", 11, args);
  }
  
  public void delFeature(int lInstID, String bstrFeatureType) throws IOException, AutomationException
  {
    Object[] args = new Object[]{new Integer(lInstID),bstrFeatureType,new Object[]{null}};
    super.vtblInvoke("delFeature", 12, args);
  }
  
  public void getFeaturesEnum(Object[] pVal) throws IOException, AutomationException
  {
    Object[] args = new Object[]{pVal,new Object[]{null}};
    // This pVal is an Object[]. Its descriptor Param carries a GUID but no proxy class, unlike the
    // feature holders.
    super.vtblInvoke("getFeaturesEnum", 13, args);
  }
  
  public void setFeatureAttribute(int lInstID, String bstrName, Object value) throws IOException, AutomationException
  {
    Object[] args = new Object[]{new Integer(lInstID),bstrName,value,new Object[]{null}};
    // value goes in as a plain Object without boxing, matching the Object type in its descriptor
    // entry.
    super.vtblInvoke("setFeatureAttribute", 14, args);
  }
  
  public void getAttribute(String bstrName, Object[] pvarVal) throws IOException, AutomationException
  {
    Object[] args = new Object[]{bstrName,pvarVal,new Object[]{null}};
    super.vtblInvoke("getAttribute", 15, args);
  }
  
  public void setAttribute(String bstrName, Object varVal) throws IOException, AutomationException
  {
    Object[] args = new Object[]{bstrName,varVal,new Object[]{null}};
    super.vtblInvoke("setAttribute", 16, args);
  }
  
  public void changeFeatures(int lInstID) throws IOException, AutomationException
  {
    Object[] args = new Object[]{new Integer(lInstID),new Object[]{null}};
    // Slot 17 is the last one and matches the final descriptor entry.
    super.vtblInvoke("changeFeatures", 17, args);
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
       // Converting the exception to an Error lets the static initializer call this without a try
       // block. A missing class then makes initialization of the whole proxy class fail.
       throw new NoClassDefFoundError(e.getMessage());
     }
   }
}
