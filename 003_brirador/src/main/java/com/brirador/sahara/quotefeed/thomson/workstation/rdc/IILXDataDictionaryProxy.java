/*
 * Exposes the interface registered under one fixed interface id as typed Java methods, with every
 * call forwarded through the Dispatch base class. The static block registers one descriptor per
 * typed method, giving its Java parameter types and wire parameters in slot order from vtable
 * index 7. Each typed method packs its inputs and a one-element output array into an Object[],
 * calls vtblInvoke with its own slot number, and reads the result back out of that array. Nineteen
 * of the methods return an IILXRowSet, and the other two write into arrays the caller supplies.
 * Callers can also reach properties and methods by name, using dispatch ids looked up at run time.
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
 * Declares no instance fields, so all per-object state lives in Dispatch. Every static field is
 * either the registered target class or a cache of Class objects used while building descriptors.
 */
public class IILXDataDictionaryProxy extends Dispatch implements
      IILXDataDictionary, Serializable {

   /**
    * Set once in the static initializer to the IILXDataDictionary interface class and never
    * reassigned, since it is final.
    */
   public static final Class targetClass;

   /**
    * Cache fields for the loadClass pattern used below: each starts as null and is filled on its
    * first lookup. Later descriptor entries then reuse the same Class object instead of calling
    * Class.forName again.
    */
   static Class iilxDataDictionaryClass;
   static Class iilxDataDictionaryProxyClass;
   static Class stringClass;
   static Class iilxRowSetProxyClass;
   static Class intArrayClass;
   static Class stringArrayClass;

   // Static initializer for interface IILXDataDictionary
   static{
       // Runs before any descriptor is built, so whatever setup it performs is in place before
       // InterfaceDesc.add is called.
       JIntegraInit.init();
       // Static fields are still null when the static block starts, so this first test always
       // falls through to loadClass and also primes the cache for any later use.
       targetClass = (iilxDataDictionaryClass != null ? iilxDataDictionaryClass : (iilxDataDictionaryClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXDataDictionary")));
       // Registers the descriptor table under the same interface id the constructors pass to
       // Dispatch. The position of each MemberDesc lines up with the slot its method passes to
       // vtblInvoke: getServices is first at 7, getServiceCategories is 8, and so on up to
       // getFeatureNames at 27, the twenty-first entry. Adding, removing or reordering an entry
       // therefore means renumbering every later vtblInvoke call as well. A missing class here
       // raises NoClassDefFoundError from loadClass, and this class then fails to initialize.
       InterfaceDesc.add("94b03484-6d15-11d2-92aa-00e02905a1fc",
            (iilxDataDictionaryProxyClass != null ? iilxDataDictionaryProxyClass : (iilxDataDictionaryProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXDataDictionaryProxy"))),
            null,
            7,      // vtable index of the first method
            new MemberDesc[] {
               // Method getServices and descriptor
                     new MemberDesc("getServices",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrDataSource",8,2,8,null,null),new Param("ppIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getServiceCategories and descriptor
                     new MemberDesc("getServiceCategories",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrDataSource",8,2,8,null,null),new Param("ppIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getServicesByCategory and descriptor
                     new MemberDesc("getServicesByCategory",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrCategoryName",8,2,8,null,null),new Param("ppIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getServiceTables and descriptor
                     new MemberDesc("getServiceTables",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrServiceInternalName",8,2,8,null,null),new Param("ppIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getLogicalChannelsByDataSource and descriptor
                     new MemberDesc("getLogicalChannelsByDataSource",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrDataSource",8,2,8,null,null),new Param("ppIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getLogicalChannelsByPhysicalChannel and descriptor
                     new MemberDesc("getLogicalChannelsByPhysicalChannel",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrPhysicalChannel",8,2,8,null,null),new Param("ppIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getPhysicalChannels and descriptor
                     new MemberDesc("getPhysicalChannels",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrDataSource",8,2,8,null,null),new Param("ppIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getServiceTableDataElementExternal and descriptor
                     new MemberDesc("getServiceTableDataElementExternal",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrServiceTableName",8,2,8,null,null),new Param("ppIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getServiceTablesByChannelName and descriptor
                     new MemberDesc("getServiceTablesByChannelName",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrChannelName",8,2,8,null,null),new Param("pIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getServiceTablesByDataElement and descriptor
                     new MemberDesc("getServiceTablesByDataElement",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrDataElement",8,2,8,null,null),new Param("pIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getServicesByServiceTable and descriptor
                     new MemberDesc("getServicesByServiceTable",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrServiceTableName",8,2,8,null,null),new Param("pIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getTableServiceDDETopics and descriptor
                     new MemberDesc("getTableServiceDDETopics",new Class[] {Integer.TYPE},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("ppTableServiceDDETopics",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getLogicalChannelsByService and descriptor
                     new MemberDesc("getLogicalChannelsByService",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrService",8,2,8,null,null),new Param("ppIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getServiceConfigDefinitions and descriptor
                     new MemberDesc("getServiceConfigDefinitions",new Class[] {Integer.TYPE},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("ppServiceCfgDef",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getIDFromName and descriptor
                     new MemberDesc("getIDFromName",new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))),(intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I")))},new Param[]{new Param("bstrName",8,2,8,null,null),new Param("pID",16387,4,8,null,null),new Param("",24,0,8,null,null),}),
               // Method getSpecialLabels and descriptor
                     new MemberDesc("getSpecialLabels",new Class[] {Integer.TYPE},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("ppSpecialLabels",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getNameFromID and descriptor
                     new MemberDesc("getNameFromID",new Class[] {Integer.TYPE,(stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;")))},new Param[]{new Param("lID",3,2,8,null,null),new Param("pBSTRName",16392,4,8,null,null),new Param("",24,0,8,null,null),}),
               // Method getDataElements and descriptor
                     new MemberDesc("getDataElements",new Class[] {Integer.TYPE,(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("bstrChannelName",8,2,8,null,null),new Param("pIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getDictionary and descriptor
                     new MemberDesc("getDictionary",new Class[] {Integer.TYPE},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("pIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getExchangeNames and descriptor
                     new MemberDesc("getExchangeNames",new Class[] {Integer.TYPE},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("ppExchangeNames",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),
               // Method getFeatureNames and descriptor
                     new MemberDesc("getFeatureNames",new Class[] {Integer.TYPE},new Param[]{new Param("lRDCID",3,2,8,null,null),new Param("ppFeatureNames",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass != null ? iilxRowSetProxyClass : (iilxRowSetProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),})
            }
       );
   }
   static final int xxDummy = 0;


   /**
    * Returns a fixed string that is not derived from anything at run time. Overriding it in a
    * subclass changes what Dispatch receives from this proxy.
    */
   protected String getJintegraVersion() {
      return "1.6.0";
   }

/**
 * IILXDataDictionaryProxy - constructor
 *
 * @throws UnknownHostException
 * @throws IOException
*/

   public IILXDataDictionaryProxy(String remoteServer, String progId, AuthInfo auth_info) throws UnknownHostException, IOException {
        // Connects by server and program id, pinning the interface id to the one registered in the
        // static block. Lookup or network failures surface as the declared UnknownHostException or
        // IOException.
        super(remoteServer, "94b03484-6d15-11d2-92aa-00e02905a1fc", progId, auth_info);
   }
   
   // constructors
   public IILXDataDictionaryProxy() {}
   /**
    * Wraps an existing object under the registered interface id. This is the constructor the typed
    * methods below depend on, because it keeps the id and the slot table consistent.
    */
   public IILXDataDictionaryProxy(Object o) throws IOException {
      super(o,"94b03484-6d15-11d2-92aa-00e02905a1fc");
   }
   /**
    * Lets a subclass wrap an object under a different interface id. The slot numbers in the typed
    * methods still assume the descriptor table registered above.
    */
   protected IILXDataDictionaryProxy(Object o, String targetId) throws IOException {
      super(o,targetId);
   }
   
   /**
    * Passes an explicit class name through to Dispatch together with the server and program id,
    * for subclasses that need to choose it.
    */
   protected IILXDataDictionaryProxy(String server, String progId, String className, AuthInfo auth_info) throws IOException {
      super(server, progId, className, auth_info);
   }
   
   /**
    * Forwards straight to Dispatch and adds no filtering or bookkeeping of its own.
    */
   public void addListener(String eventName, Object eventSource, Object eventListener) throws IOException {
      super.addListener(eventName, eventSource, eventListener);
   }
   
   /**
    * Mirror of addListener. The event source is not needed here, only the event name and the
    * listener.
    */
   public void removeListener(String eventName, Object eventListener) throws IOException {
      super.removeListener(eventName, eventListener);
   }
   
   // property accessors
   //-----------------------------------------
   
   public Object getPropertyByName(String propName) throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
   {
      // A property read takes no arguments, so an empty Variant array is sent.
      Variant[] args = new Variant[0];
      // Resolves the name to a dispatch id on every call, with no caching, and then invokes it.
      // The third argument is 2 here and 1 in invokeMethodByName; that value is the only
      // difference between a property read and a method call in these two helpers. The returned
      // Variant is unwrapped into a plain Java object.
      return super.invoke(propName, super.getDispatchIdOfName(propName), 2, args).getVARIANT();

   }
   //-----------------------------------------
   
   public Object getPropertyByName(String propName, Object rhs) throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
   {
      // Sends exactly one argument named "rhs". A null rhs is replaced by a fixed placeholder
      // Variant rather than wrapped, and any other value is wrapped as it is.
      Variant[] args = { rhs==null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
      // Uses the same property access path as the no-argument overload, but carries the single rhs
      // Variant built above.
      return super.invoke(propName, super.getDispatchIdOfName(propName), 2, args).getVARIANT();

   }
   //-----------------------------------------
   
   public Object invokeMethodByName(String methodName, Object[] args) throws NoSuchMethodException, IOException, com.linar.jintegra.AutomationException
   {
      // One Variant per argument, named by position, so args {a, null} become "p0" wrapping a and
      // "p1" holding the null placeholder. An empty array sends no arguments. A null args array
      // throws NullPointerException here, before any remote call is made.
      Variant[] vArgs = new Variant[args.length];
      for(int i=0; i<args.length; i++)
         vArgs[i] = args[i]==null ?
            new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, args[i]);

      // Dispatch reports an unknown name as NoSuchFieldException, which suits properties but not
      // methods. The catch below rethrows it as NoSuchMethodException carrying the method name,
      // and drops the original exception.
      try{
         return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1, vArgs).getVARIANT();
      }catch(NoSuchFieldException e){
         throw new NoSuchMethodException("There is no method called " + methodName);
      }
   }
   
   // methods
   //-----------------------------------------

   public IILXRowSet getServices(int lRDCID, String bstrDataSource) throws IOException, AutomationException {
      // The Integer box and the String are inputs. The trailing IILXRowSet[1] is an output slot
      // that vtblInvoke fills, and it starts as null.
      Object[] args = new Object[] {new Integer(lRDCID), bstrDataSource , new IILXRowSet[1]};
      // Slot 7 matches the first descriptor registered in the static block. Any IOException or
      // AutomationException from the call propagates unchanged.
      super.vtblInvoke("getServices", 7, args);
      // Reads the row set back from the output slot. If the call leaves the slot unset, the method
      // returns null.
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getServiceCategories(int lRDCID, String bstrDataSource) throws IOException, AutomationException {
      // Same pattern as getServices, with inputs at positions 0 and 1 and the output slot at
      // position 2.
      Object[] args = new Object[] {new Integer(lRDCID), bstrDataSource , new IILXRowSet[1]};
      // Slot 8, the second descriptor.
      super.vtblInvoke("getServiceCategories", 8, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getServicesByCategory(int lRDCID, String bstrCategoryName) throws IOException, AutomationException {
      // The category name takes the place of the data source string, but the array layout is
      // unchanged.
      Object[] args = new Object[] {new Integer(lRDCID), bstrCategoryName , new IILXRowSet[1]};
      // Slot 9, the third descriptor.
      super.vtblInvoke("getServicesByCategory", 9, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getServiceTables(int lRDCID, String bstrServiceInternalName) throws IOException, AutomationException {
      // The service internal name is the only string input.
      Object[] args = new Object[] {new Integer(lRDCID), bstrServiceInternalName , new IILXRowSet[1]};
      // Slot 10, the fourth descriptor.
      super.vtblInvoke("getServiceTables", 10, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getLogicalChannelsByDataSource(int lRDCID, String bstrDataSource) throws IOException, AutomationException {
      // Same argument layout as getServices.
      Object[] args = new Object[] {new Integer(lRDCID), bstrDataSource , new IILXRowSet[1]};
      // Slot 11, the fifth descriptor.
      super.vtblInvoke("getLogicalChannelsByDataSource", 11, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getLogicalChannelsByPhysicalChannel(int lRDCID, String bstrPhysicalChannel) throws IOException, AutomationException {
      // The physical channel name is the string input.
      Object[] args = new Object[] {new Integer(lRDCID), bstrPhysicalChannel , new IILXRowSet[1]};
      // Slot 12, the sixth descriptor.
      super.vtblInvoke("getLogicalChannelsByPhysicalChannel", 12, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getPhysicalChannels(int lRDCID, String bstrDataSource) throws IOException, AutomationException {
      // Same argument layout as getServices.
      Object[] args = new Object[] {new Integer(lRDCID), bstrDataSource , new IILXRowSet[1]};
      // Slot 13, the seventh descriptor.
      super.vtblInvoke("getPhysicalChannels", 13, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getServiceTableDataElementExternal(int lRDCID, String bstrServiceTableName) throws IOException, AutomationException {
      // The service table name is the string input.
      Object[] args = new Object[] {new Integer(lRDCID), bstrServiceTableName , new IILXRowSet[1]};
      // Slot 14, the eighth descriptor.
      super.vtblInvoke("getServiceTableDataElementExternal", 14, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getServiceTablesByChannelName(int lRDCID, String bstrChannelName) throws IOException, AutomationException {
      // The matching descriptor names its output parameter pIILXRowSet, but that name has no
      // effect on the array layout here.
      Object[] args = new Object[] {new Integer(lRDCID), bstrChannelName , new IILXRowSet[1]};
      // Slot 15, the ninth descriptor.
      super.vtblInvoke("getServiceTablesByChannelName", 15, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getServiceTablesByDataElement(int lRDCID, String bstrDataElement) throws IOException, AutomationException {
      // The data element name is the string input, and the output slot stays at position 2.
      Object[] args = new Object[] {new Integer(lRDCID), bstrDataElement , new IILXRowSet[1]};
      // Slot 16, the tenth descriptor.
      super.vtblInvoke("getServiceTablesByDataElement", 16, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getServicesByServiceTable(int lRDCID, String bstrServiceTableName) throws IOException, AutomationException {
      // The service table name is the string input.
      Object[] args = new Object[] {new Integer(lRDCID), bstrServiceTableName , new IILXRowSet[1]};
      // Slot 17, the eleventh descriptor.
      super.vtblInvoke("getServicesByServiceTable", 17, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getTableServiceDDETopics(int lRDCID) throws IOException, AutomationException {
      // Takes no string input, so the output slot moves to position 1 and the return below reads
      // args[1].
      Object[] args = new Object[] {new Integer(lRDCID), new IILXRowSet[1]};
      // Slot 18, the twelfth descriptor.
      super.vtblInvoke("getTableServiceDDETopics", 18, args);
      // Index 1, not 2, because this call has only two arguments. Copying the three-argument form
      // here would throw ArrayIndexOutOfBoundsException.
      return ((IILXRowSet[])args[1])[0];
   }

   //-----------------------------------------
   public IILXRowSet getLogicalChannelsByService(int lRDCID, String bstrService) throws IOException, AutomationException {
      // The service name is the string input.
      Object[] args = new Object[] {new Integer(lRDCID), bstrService , new IILXRowSet[1]};
      // Slot 19, the thirteenth descriptor.
      super.vtblInvoke("getLogicalChannelsByService", 19, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getServiceConfigDefinitions(int lRDCID) throws IOException, AutomationException {
      // Uses the two-element layout, with the output slot at position 1.
      Object[] args = new Object[] {new Integer(lRDCID), new IILXRowSet[1]};
      // Slot 20, the fourteenth descriptor.
      super.vtblInvoke("getServiceConfigDefinitions", 20, args);
      return ((IILXRowSet[])args[1])[0];
   }

   //-----------------------------------------
   public void getIDFromName(String bstrName, int[] pID) throws IOException, AutomationException {
      // pID is the caller's own array, placed directly in args, so the caller reads any value the
      // call stores there after this returns. The trailing Object[1] fills the unnamed third
      // parameter in the descriptor, and nothing is read back from it.
      Object[] args = new Object[] {bstrName, pID, new Object[1]};
      // Slot 21, the fifteenth descriptor. The method returns nothing itself.
      super.vtblInvoke("getIDFromName", 21, args);
   }

   //-----------------------------------------
   public IILXRowSet getSpecialLabels(int lRDCID) throws IOException, AutomationException {
      // Uses the two-element layout, with the output slot at position 1.
      Object[] args = new Object[] {new Integer(lRDCID), new IILXRowSet[1]};
      // Slot 22, the sixteenth descriptor.
      super.vtblInvoke("getSpecialLabels", 22, args);
      return ((IILXRowSet[])args[1])[0];
   }

   //-----------------------------------------
   public void getNameFromID(int lID, String[] pBSTRName) throws IOException, AutomationException {
      // Mirror of getIDFromName: the id goes in as an Integer box, and pBSTRName is the caller's
      // array that receives any name the call stores. The unnamed third parameter again gets an
      // unused Object[1].
      Object[] args = new Object[] {new Integer(lID), pBSTRName, new Object[1]};
      // Slot 23, the seventeenth descriptor.
      super.vtblInvoke("getNameFromID", 23, args);
   }

   //-----------------------------------------
   public IILXRowSet getDataElements(int lRDCID, String bstrChannelName) throws IOException, AutomationException {
      // The channel name is the string input.
      Object[] args = new Object[] {new Integer(lRDCID), bstrChannelName , new IILXRowSet[1]};
      // Slot 24, the eighteenth descriptor.
      super.vtblInvoke("getDataElements", 24, args);
      return ((IILXRowSet[])args[2])[0];
   }

   //-----------------------------------------
   public IILXRowSet getDictionary(int lRDCID) throws IOException, AutomationException {
      // Uses the two-element layout, with the output slot at position 1.
      Object[] args = new Object[] {new Integer(lRDCID), new IILXRowSet[1]};
      // Slot 25, the nineteenth descriptor.
      super.vtblInvoke("getDictionary", 25, args);
      return ((IILXRowSet[])args[1])[0];
   }

   //-----------------------------------------
   public IILXRowSet getExchangeNames(int lRDCID) throws IOException, AutomationException {
      // Uses the two-element layout, with the output slot at position 1.
      Object[] args = new Object[] {new Integer(lRDCID), new IILXRowSet[1]};
      // Slot 26, the twentieth descriptor.
      super.vtblInvoke("getExchangeNames", 26, args);
      return ((IILXRowSet[])args[1])[0];
   }

   //-----------------------------------------
   public IILXRowSet getFeatureNames(int lRDCID) throws IOException, AutomationException {
      // Uses the two-element layout, with the output slot at position 1.
      Object[] args = new Object[] {new Integer(lRDCID), new IILXRowSet[1]};
      // Slot 27, the last of the twenty-one descriptors registered from index 7.
      super.vtblInvoke("getFeatureNames", 27, args);
      return ((IILXRowSet[])args[1])[0];
   }


    // Resolves a class by name, rethrowing a missing class as NoClassDefFoundError.
    static Class loadClass(String className) {
        try {
           // Uses the caller-sensitive Class.forName, so names resolve through the class loader
           // that loaded this class. Because this runs inside the static initializer, the Error
           // thrown below stops the class from initializing instead of handing back a null Class.
           return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
