/*
 * Binds a Java proxy to a COM writable row-set interface through the J-Integra runtime. The static
 * block registers the interface ID with a table of six members, and each typed method forwards to
 * vtblInvoke using slots 51 through 56, in the same order as that table. The name-based helpers
 * instead pack their arguments into Variant objects and dispatch by an ID looked up from the name.
 * Class lookups are cached in static fields, and the public constructors pass the same interface
 * ID to the inherited row-set proxy.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IILXWritableRowSetProxy extends com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy implements com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet,Serializable {
    /**
     * Assigned once in the static block to the writable row-set interface class, and non-null
     * whenever class initialization has succeeded.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Each Class field starts null and is filled on first lookup by the ternary pattern below, so
     * a name that appears more than once in the member table is resolved only once.
     */
    static Class writableRowSetClass;
    static Class writableRowSetProxyClass;
    static Class stringClass;
    static Class intArrayClass;
    static Class objectClass;
    static {
        // Called first, ahead of the class lookups and the InterfaceDesc registration that follow
        // in this block.
        JIntegraInit.init();
        // writableRowSetClass is still null at this point, so the ternary always calls
        // classForName; a failed lookup becomes NoClassDefFoundError and aborts class
        // initialization.
        targetClass = (writableRowSetClass==null?(writableRowSetClass=classForName(("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet"))):writableRowSetClass);
        writableRowSetProxyClass=(writableRowSetProxyClass==null?(writableRowSetProxyClass=classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")):writableRowSetProxyClass);
        // Registers the proxy class under the interface ID that the public constructor also passes
        // upward. The 51 given here matches the first vtblInvoke slot, and the six MemberDesc
        // entries follow the slot order 51 to 56 used by the typed methods. Every entry ends with
        // an unnamed Param, which pairs with the trailing Object[1] that each call supplies.
        com.linar.jintegra.InterfaceDesc.add("09c36712-8a1e-11d2-b230-00c04f948ee9",writableRowSetProxyClass,"6d329294-da1f-11d1-8316-0000c03773ef",51,
        new com.linar.jintegra.MemberDesc[] {
      new com.linar.jintegra.MemberDesc("appendColumnName",new Class[] { (stringClass==null?(stringClass=classForName(("java.lang.String"))):stringClass) },new com.linar.jintegra.Param[] {
        new com.linar.jintegra.Param("bstrColumnName",8,2,8,null,null),
        new com.linar.jintegra.Param("",24,0,8,null,null)
      }),

      new com.linar.jintegra.MemberDesc("getCurRow",new Class[] { (intArrayClass==null?(intArrayClass=classForName(("[I"))):intArrayClass) },new com.linar.jintegra.Param[] {
        new com.linar.jintegra.Param("lRow",16387,4,8,null,null),
        new com.linar.jintegra.Param("",24,0,8,null,null)
      }),

      new com.linar.jintegra.MemberDesc("setCurRow",new Class[] { Integer.TYPE },new com.linar.jintegra.Param[] {
        new com.linar.jintegra.Param("lRow",3,2,8,null,null),
        new com.linar.jintegra.Param("",24,0,8,null,null)
      }),

      new com.linar.jintegra.MemberDesc("addNewRow",new Class[] {  },new com.linar.jintegra.Param[] {
        new com.linar.jintegra.Param("",24,0,8,null,null)
      }),

      new com.linar.jintegra.MemberDesc("selCellByIndex",new Class[] { Integer.TYPE,(objectClass==null?(objectClass=classForName(("java.lang.Object"))):objectClass) },new com.linar.jintegra.Param[] {
        new com.linar.jintegra.Param("lColNo",3,2,8,null,null),
        new com.linar.jintegra.Param("vVal",12,2,8,null,null),
        new com.linar.jintegra.Param("",24,0,8,null,null)
      }),

      new com.linar.jintegra.MemberDesc("clearData",new Class[] {  },new com.linar.jintegra.Param[] {
        new com.linar.jintegra.Param("",24,0,8,null,null)
      })
        });
    }
    protected String getJintegraVersion() {
        return "1.6.0";
    }
    /**
     * Connects to the named host using this proxy's fixed interface ID; the protected
     * four-argument constructor lets a caller supply a class ID instead.
     */
    public IILXWritableRowSetProxy(String host, String license, com.linar.jintegra.AuthInfo authInfo)
        throws java.net.UnknownHostException, java.io.IOException {
        super(host,"09c36712-8a1e-11d2-b230-00c04f948ee9",license,authInfo);
    }
    public IILXWritableRowSetProxy() { }
    public IILXWritableRowSetProxy(Object obj) throws java.io.IOException {
        super(obj,"09c36712-8a1e-11d2-b230-00c04f948ee9");
    }
    protected IILXWritableRowSetProxy(Object obj, String iid) throws java.io.IOException {
        super(obj,iid);
    }
    protected IILXWritableRowSetProxy(String host, String clsid, String license, com.linar.jintegra.AuthInfo authInfo)
        throws java.io.IOException {
        super(host,clsid,license,authInfo);
    }
    public void addListener(String event, Object obj, Object cookie) throws java.io.IOException { super.addListener(event,obj,cookie); }
    public void removeListener(String event, Object obj) throws java.io.IOException { super.removeListener(event,obj); }
    public Object getPropertyByName(String name)
		throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
        Variant[] args=new Variant[0];
        return super.invoke(name,getDispatchIdOfName(name),2L,args).getVARIANT();
	}

	/**
	 * Does the same lookup as the one-argument form but sends one parameter named rhs. A null
	 * value is sent as a fixed-code Variant rather than being wrapped, so no Variant is built
	 * around a Java null.
	 */
	public Object getPropertyByName(String name, Object value)
		throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
        Variant[] args=new Variant[1];
        args[0]=((value==null)?new Variant("rhs",10,2147614724L):new Variant("rhs",12,value));
        return super.invoke(name,getDispatchIdOfName(name),2L,args).getVARIANT();
	}

	public Object invokeMethodByName(String name, Object[] args)
		throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
        // args must be non-null because its length is read at once; an empty array sends no
        // parameters. Each element becomes a Variant named p0, p1 and so on, and nulls are
        // replaced as in getPropertyByName.
        Variant[] vargs=new Variant[args.length];
        for (int i=0;i<args.length;i++) vargs[i]=(args[i]==null?new Variant("p"+i,10,2147614724L):new Variant("p"+i,12,args[i]));
        try {
            // Passes flag 1 where the property helpers pass 2. A name that the dispatch lookup
            // cannot resolve surfaces as NoSuchFieldException, which is rethrown as
            // NoSuchMethodException with the name in its message.
            return super.invoke(name,getDispatchIdOfName(name),1L,vargs).getVARIANT();
        } catch (NoSuchFieldException ex) {
            throw new NoSuchMethodException("There is no method called "+name);
        }
    }
    /**
     * Each typed method calls its slot directly instead of resolving a name, and appends an
     * Object[1] after its own arguments.
     */
    public void appendColumnName(String bstrColumnName) throws java.io.IOException, com.linar.jintegra.AutomationException { super.vtblInvoke("appendColumnName",51,new Object[] { bstrColumnName, new Object[1] }); }
    /**
     * The caller's array is passed as is, so anything the call writes into it is visible to the
     * caller.
     */
    public void getCurRow(int[] lRow) throws java.io.IOException, com.linar.jintegra.AutomationException { super.vtblInvoke("getCurRow",52,new Object[] { lRow, new Object[1] }); }
    /**
     * The int argument is boxed to Integer because vtblInvoke takes an Object array;
     * selCellByIndex does the same for its column number.
     */
    public void setCurRow(int lRow) throws java.io.IOException, com.linar.jintegra.AutomationException { super.vtblInvoke("setCurRow",53,new Object[] { new Integer(lRow), new Object[1] }); }
    public void addNewRow() throws java.io.IOException, com.linar.jintegra.AutomationException { super.vtblInvoke("addNewRow",54,new Object[] { new Object[1] }); }
    public void selCellByIndex(int lColNo,Object vVal) throws java.io.IOException, com.linar.jintegra.AutomationException { super.vtblInvoke("selCellByIndex",55,new Object[] { new Integer(lColNo), vVal, new Object[1] }); }
    public void clearData() throws java.io.IOException, com.linar.jintegra.AutomationException { super.vtblInvoke("clearData",56,new Object[] { new Object[1] }); }
    /**
     * Turns the checked ClassNotFoundException into an Error, so the static initializer
     * expressions can use this method without a try block.
     */
    static Class classForName(String name) {
        try { return Class.forName(name); }
        catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }
}
