/*
 * Implements IILXPortfolioMgt by forwarding each call to a COM object through the Dispatch base
 * class. The static initializer runs JIntegraInit.init() and then registers the interface id with
 * InterfaceDesc, listing nine members in the same order as the interface; each row-set Param names
 * a second interface id and IILXWritableRowSetProxy as its proxy class. The typed methods call
 * vtblInvoke with indices 7 through 15 in that same order, passing their arguments plus a one-slot
 * array, and only getWritableRowSet reads a value back. getPropertyByName and invokeMethodByName
 * give access by name without these descriptors.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.net.UnknownHostException;

public class IILXPortfolioMgtProxy extends Dispatch implements IILXPortfolioMgt, java.io.Serializable {

	/**
	 * Cached Class objects, each filled on first use by the null-checking ternaries in the static
	 * initializer, so a class is looked up by name at most once there.
	 */
	static Class iilxPortfolioMgtClass;

	static Class iilxPortfolioMgtProxyClass;

	static Class iilxWritableRowSetClass;

	static Class iilxWritableRowSetProxyClass;

	static Class objectClass;

	/**
	 * The Class representing the interface wrapped by this proxy,
	 * which is com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPortfolioMgt.
	 */
	public final static Class targetClass;

	 /**
	  * Binds to the component named by className on serverName under the interface id registered
	  * below, with auth supplying credentials.
	  */
	 public IILXPortfolioMgtProxy(String serverName, String className, AuthInfo auth)
	 throws UnknownHostException, IOException
	 {
		 super(serverName,"3c1f0c51-cac8-11d3-8d3f-00c04f5f279f",className,auth);
	 }

	protected String getJintegraVersion()
	{
		return "1.6.0";
	}

	static
	{
		 JIntegraInit.init();
		// Resolves targetClass before registration so the interface class is loaded even when the
		// descriptor list does not refer to it.
		targetClass=(iilxPortfolioMgtClass!=null?iilxPortfolioMgtClass:
			(iilxPortfolioMgtClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPortfolioMgt")));
		// Most members end with an unnamed Param that has no Java argument; refreshPortfolio has
		// only that Param and an empty Class[]. getWritableRowSet instead has a single Param,
		// ppWritableRowSet, with flag 20 where the row-set inputs use 2, and setMetaData lists
		// four type-12 Params matched by four Object classes.
		InterfaceDesc.add("3c1f0c51-cac8-11d3-8d3f-00c04f5f279f",
			(iilxPortfolioMgtProxyClass!=null?iilxPortfolioMgtProxyClass:
				(iilxPortfolioMgtProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPortfolioMgtProxy"))),null,7,new MemberDesc[] {
			new MemberDesc("addComponent"  	// Name of the method
				,new Class[] {	 // Parameters
					(iilxWritableRowSetClass!=null?iilxWritableRowSetClass:(iilxWritableRowSetClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet"))),},
				new Param[] {
					new Param("pIILXRowSet",29,2,4,"09c36712-8a1e-11d2-b230-00c04f948ee9",(iilxWritableRowSetProxyClass!=null?iilxWritableRowSetProxyClass:(iilxWritableRowSetProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")))),
					new Param("",24,0,8,null,null),}),

			new MemberDesc("addPortfolio"  	// Name of the method
				,new Class[] {	 // Parameters
					(iilxWritableRowSetClass!=null?iilxWritableRowSetClass:(iilxWritableRowSetClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet"))),},
				new Param[] {
					new Param("pIILXRowSet",29,2,4,"09c36712-8a1e-11d2-b230-00c04f948ee9",(iilxWritableRowSetProxyClass!=null?iilxWritableRowSetProxyClass:(iilxWritableRowSetProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")))),
					new Param("",24,0,8,null,null),}),

			new MemberDesc("deletePortfolio"  	// Name of the method
				,new Class[] {	 // Parameters
					(iilxWritableRowSetClass!=null?iilxWritableRowSetClass:(iilxWritableRowSetClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet"))),},
				new Param[] {
					new Param("pIILXRowSet",29,2,4,"09c36712-8a1e-11d2-b230-00c04f948ee9",(iilxWritableRowSetProxyClass!=null?iilxWritableRowSetProxyClass:(iilxWritableRowSetProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")))),
					new Param("",24,0,8,null,null),}),

			new MemberDesc("modifyComponent"  	// Name of the method
				,new Class[] {	 // Parameters
					(iilxWritableRowSetClass!=null?iilxWritableRowSetClass:(iilxWritableRowSetClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet"))),},
				new Param[] {
					new Param("pIILXRowSet",29,2,4,"09c36712-8a1e-11d2-b230-00c04f948ee9",(iilxWritableRowSetProxyClass!=null?iilxWritableRowSetProxyClass:(iilxWritableRowSetProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")))),
					new Param("",24,0,8,null,null),}),

			new MemberDesc("getWritableRowSet"  	// Name of the method
				,new Class[] {},
				new Param[] {
					new Param("ppWritableRowSet",29,20,4,"09c36712-8a1e-11d2-b230-00c04f948ee9",(iilxWritableRowSetProxyClass!=null?iilxWritableRowSetProxyClass:(iilxWritableRowSetProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")))),}),

			new MemberDesc("setMetaData"  	// Name of the method
				,new Class[] {	 // Parameters
					(objectClass!=null?objectClass:(objectClass=loadClass("java.lang.Object"))),
					(objectClass!=null?objectClass:(objectClass=loadClass("java.lang.Object"))),
					(objectClass!=null?objectClass:(objectClass=loadClass("java.lang.Object"))),
					(objectClass!=null?objectClass:(objectClass=loadClass("java.lang.Object"))),},
				new Param[] {
					new Param("varInternalNames",12,2,8,null,null),
					new Param("varDisplayNames",12,2,8,null,null),
					new Param("varFieldTypes",12,2,8,null,null),
					new Param("varKeyFields",12,2,8,null,null),
					new Param("",24,0,8,null,null),}),

			new MemberDesc("deleteComponent"  	// Name of the method
				,new Class[] {	 // Parameters
					(iilxWritableRowSetClass!=null?iilxWritableRowSetClass:(iilxWritableRowSetClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet"))),},
				new Param[] {
					new Param("pIILXRowSet",29,2,4,"09c36712-8a1e-11d2-b230-00c04f948ee9",(iilxWritableRowSetProxyClass!=null?iilxWritableRowSetProxyClass:(iilxWritableRowSetProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")))),
					new Param("",24,0,8,null,null),}),

			new MemberDesc("refreshPortfolio"  	// Name of the method
				,new Class[] {},
				new Param[] {
					new Param("",24,0,8,null,null),}),

			new MemberDesc("reloadPortfolio"  	// Name of the method
				,new Class[] {	 // Parameters
					(iilxWritableRowSetClass!=null?iilxWritableRowSetClass:(iilxWritableRowSetClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet"))),},
				new Param[] {
					new Param("pIILXRowSet",29,2,4,"09c36712-8a1e-11d2-b230-00c04f948ee9",(iilxWritableRowSetProxyClass!=null?iilxWritableRowSetProxyClass:(iilxWritableRowSetProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")))),
					new Param("",24,0,8,null,null),}),
		});

	}



	public IILXPortfolioMgtProxy() {}



	/**
	 * Wraps an existing object reference obj under this interface's fixed id.
	 */
	public IILXPortfolioMgtProxy(Object obj) throws java.io.IOException {
		super(obj, "3c1f0c51-cac8-11d3-8d3f-00c04f5f279f");
	}



	/**
	 * Lets a subclass wrap obj under a different interface id.
	 */
	protected IILXPortfolioMgtProxy(Object obj, String id) throws java.io.IOException {
		super(obj, id);
	}



	/**
	 * Lets a subclass create the remote object with an explicit interface id and progId.
	 */
	protected IILXPortfolioMgtProxy(String host,String id,String progId, com.linar.jintegra.AuthInfo authInfo)
		throws java.io.IOException {
		super(host,id,progId,authInfo);
	}



	public void addListener(String eventName,Object listener,Object callbackName) throws java.io.IOException
	{
	   super.addListener(eventName,listener,callbackName);
	}



	public void removeListener(String eventName,Object listener) throws java.io.IOException
	{
	   super.removeListener(eventName,listener);
	}


	/**
	 * Resolves name to a dispatch id, invokes with kind 2 and no arguments, and unwraps the
	 * Variant; a NoSuchFieldException from the lookup reaches the caller.
	 */
	public Object getPropertyByName(String name)
		throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException {

		Variant v[]=new Variant[0];
		return super.invoke(name,super.getDispatchIdOfName(name),2,v).getVARIANT();
	}

	/**
	 * A null p becomes a type-10 Variant carrying a fixed code; any other value is wrapped as a
	 * type-12 Variant named "rhs".
	 */
	public Object getPropertyByName(String name,Object p)
		throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException {

		Variant v[]=new Variant[1];

		if (p==null)
			v[0]=new Variant("rhs",10,2147614724L);
		else
			v[0]=new Variant("rhs",12,p);
		return super.invoke(name,super.getDispatchIdOfName(name),2,v).getVARIANT();
	}

	/**
	 * Each argument becomes a Variant named p0, p1 and so on, with null encoded as in
	 * getPropertyByName; for example {x, null} gives p0 wrapping x and p1 as type 10. Reading
	 * p.length requires a non-null array. The call uses kind 1, and a NoSuchFieldException is
	 * reported as NoSuchMethodException naming the method.
	 */
	public Object invokeMethodByName(String name,Object[] p)
		throws NoSuchMethodException,java.io.IOException,com.linar.jintegra.AutomationException {
		Variant v[]=new Variant[p.length];
		for(int i=0;i<p.length;i++) {
			if (p[i]==null)
				v[i]=new Variant("p"+i,10,2147614724L);
			else
				v[i]=new Variant("p"+i,12,p[i]);
		}


		try{
			return super.invoke(name,super.getDispatchIdOfName(name),1,v).getVARIANT();
		}
		catch (NoSuchFieldException _ex) {
			throw new NoSuchMethodException("There is no method called "+name);
		}

	}
	/**
	 * Index 7 is the first slot, the same number given to InterfaceDesc.add; the row set is passed
	 * as-is, and _t0 stands in for the unnamed trailing Param and is not read afterwards.
	 */
	public  void addComponent(IILXWritableRowSet pIILXRowSet
	)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object _t0[]={
				null};
		vtblInvoke("addComponent",7,new Object[] {
			pIILXRowSet,
				_t0});
	}

	/**
	 * Same shape as addComponent, at index 8.
	 */
	public  void addPortfolio(IILXWritableRowSet pIILXRowSet
	)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object _t0[]={
				null};
		vtblInvoke("addPortfolio",8,new Object[] {
			pIILXRowSet,
				_t0});
	}

	/**
	 * Same shape as addComponent, at index 9.
	 */
	public  void deletePortfolio(IILXWritableRowSet pIILXRowSet
	)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object _t0[]={
				null};
		vtblInvoke("deletePortfolio",9,new Object[] {
			pIILXRowSet,
				_t0});
	}

	/**
	 * Same shape as addComponent, at index 10, the fourth entry in the MemberDesc list.
	 */
	public  void modifyComponent(IILXWritableRowSet pIILXRowSet
	)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object _t0[]={
				null};
		vtblInvoke("modifyComponent",10,new Object[] {
			pIILXRowSet,
				_t0});
	}

	/**
	 * Index 11; the row set comes back through _t0[0], which starts as null, so null is returned
	 * if vtblInvoke writes nothing there.
	 */
	public  IILXWritableRowSet getWritableRowSet()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		IILXWritableRowSet _t0[]={
				null};
		vtblInvoke("getWritableRowSet",11,new Object[] {
				_t0});
		return _t0[0];
	}

	/**
	 * Index 12; the four values go through untouched, in the order of the four type-12 Params,
	 * followed by _t0 for the unnamed trailing Param.
	 */
	public  void setMetaData(Object varInternalNames,
		Object varDisplayNames,
		Object varFieldTypes,
		Object varKeyFields
	)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object _t0[]={
				null};
		vtblInvoke("setMetaData",12,new Object[] {
			varInternalNames,
			varDisplayNames,
			varFieldTypes,
			varKeyFields,
				_t0});
	}

	/**
	 * Index 13 reflects its place after setMetaData in the MemberDesc list, not any grouping by
	 * name with the other component methods.
	 */
	public  void deleteComponent(IILXWritableRowSet pIILXRowSet
	)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object _t0[]={
				null};
		vtblInvoke("deleteComponent",13,new Object[] {
			pIILXRowSet,
				_t0});
	}

	/**
	 * Index 14; the argument array holds only the slot for the unnamed trailing Param, since
	 * refreshPortfolio has no Java arguments.
	 */
	public  void refreshPortfolio()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object _t0[]={
				null};
		vtblInvoke("refreshPortfolio",14,new Object[] {
				_t0});
	}

	/**
	 * Index 15, the ninth and last member described in the static initializer.
	 */
	public  void reloadPortfolio(IILXWritableRowSet pIILXRowSet
	)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object _t0[]={
				null};
		vtblInvoke("reloadPortfolio",15,new Object[] {
			pIILXRowSet,
				_t0});
	}

	static final int xxDummy=0;
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be called
	 * inside static initializer expressions, where checked exceptions cannot escape; a missing
	 * class then fails initialization of this proxy.
	 */
	static Class loadClass(String name)
		{
		try
			{
			return Class.forName(name);
			}
		catch (ClassNotFoundException e)
			{
			throw new NoClassDefFoundError(e.getMessage());
			}
		}
	}
