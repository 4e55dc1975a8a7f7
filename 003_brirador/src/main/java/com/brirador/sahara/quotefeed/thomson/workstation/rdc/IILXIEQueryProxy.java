/*
 * Exposes a remote COM query object as a Java IILXIEQuery by forwarding calls through the Dispatch
 * base class. The static initializer runs JIntegraInit.init() first, then registers this
 * interface's id with InterfaceDesc, describing init, execute, getRowCount and setRowCount with
 * their Java parameter classes and COM Param descriptors. The typed methods call vtblInvoke with
 * an index and an argument array whose last element is a one-slot array for the trailing Param;
 * execute and getRowCount return what ends up in that slot. getPropertyByName and
 * invokeMethodByName instead resolve a dispatch id from a name at call time and wrap arguments as
 * Variants.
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

public class IILXIEQueryProxy extends Dispatch implements IILXIEQuery, java.io.Serializable {

	/**
	 * Cached Class objects; the null-checking ternaries in the static initializer fill each field
	 * on first use, so each class is loaded by name at most once there.
	 */
	static Class iilxIEQueryClass;

	static Class iilxIEQueryProxyClass;

	static Class stringClass;

	static Class iilxRowSetProxyClass;

	/**
	 * The Class representing the interface wrapped by this proxy,
	 * which is com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXIEQuery.
	 */
	public final static Class targetClass;

	 /**
	  * Binds to the component named by className on serverName under the same interface id that
	  * the static initializer registers, using auth for credentials.
	  */
	 public IILXIEQueryProxy(String serverName, String className, AuthInfo auth)
	 throws UnknownHostException, IOException
	 {
		 super(serverName,"af7b70e9-2be4-11d2-90f0-00c04f948ee4",className,auth);
	 }

	protected String getJintegraVersion()
	{
		return "1.6.0";
	}

	/**
	 * Each MemberDesc pairs a Class[] of Java argument types with a Param[] that can be longer:
	 * execute takes two Java arguments but has three Params, the last being ppIILXRowSet tied to
	 * IILXRowSetProxy, while init and setRowCount end with an unnamed Param that has no Java
	 * argument.
	 */
	static
	{
		 JIntegraInit.init();
		targetClass=(iilxIEQueryClass!=null?iilxIEQueryClass:
			(iilxIEQueryClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXIEQuery")));
		InterfaceDesc.add("af7b70e9-2be4-11d2-90f0-00c04f948ee4",
			(iilxIEQueryProxyClass!=null?iilxIEQueryProxyClass:
				(iilxIEQueryProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXIEQueryProxy"))),null,7,new MemberDesc[] {
			new MemberDesc("init"  	// Name of the method
				,new Class[] {	 // Parameters
					(stringClass!=null?stringClass:(stringClass=loadClass("java.lang.String"))),
					(stringClass!=null?stringClass:(stringClass=loadClass("java.lang.String"))),
					(stringClass!=null?stringClass:(stringClass=loadClass("java.lang.String"))),},
				new Param[] {
					new Param("bstrUserName",8,2,8,null,null),
					new Param("bstrPassword",8,2,8,null,null),
					new Param("bstrRegKey",8,2,8,null,null),
					new Param("",24,0,8,null,null),}),

			new MemberDesc("execute"  	// Name of the method
				,new Class[] {	 // Parameters
					(stringClass!=null?stringClass:(stringClass=loadClass("java.lang.String"))),
					Integer.TYPE,},
				new Param[] {
					new Param("bstrSQL",8,2,8,null,null),
					new Param("lTimeOut",3,2,8,null,null),
					new Param("ppIILXRowSet",29,20,4,"6d329294-da1f-11d1-8316-0000c03773ef",(iilxRowSetProxyClass!=null?iilxRowSetProxyClass:(iilxRowSetProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))),}),

			new MemberDesc("getRowCount"  	// Name of the method
				,new Class[] {},
				new Param[] {
					new Param("pVal",3,20,8,null,null),}),

			new MemberDesc("setRowCount"  	// Name of the method
				,new Class[] {	 // Parameters
					Integer.TYPE,},
				new Param[] {
					new Param("pVal",3,2,8,null,null),
					new Param("",24,0,8,null,null),}),
		});

	}



	public IILXIEQueryProxy() {}



	/**
	 * Wraps an existing object reference obj under this interface's fixed id.
	 */
	public IILXIEQueryProxy(Object obj) throws java.io.IOException {
		super(obj, "af7b70e9-2be4-11d2-90f0-00c04f948ee4");
	}



	/**
	 * Lets a subclass wrap obj under a different interface id.
	 */
	protected IILXIEQueryProxy(Object obj, String id) throws java.io.IOException {
		super(obj, id);
	}



	protected IILXIEQueryProxy(String host,String id,String progId, com.linar.jintegra.AuthInfo authInfo)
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
	 * Looks up the dispatch id for name, invokes with kind 2 and an empty Variant array, and
	 * unwraps the result; a NoSuchFieldException from the lookup propagates to the caller.
	 */
	public Object getPropertyByName(String name)
		throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException {

		Variant v[]=new Variant[0];
		return super.invoke(name,super.getDispatchIdOfName(name),2,v).getVARIANT();
	}

	/**
	 * A null p is sent as a type-10 Variant carrying a fixed code rather than as a wrapped object;
	 * any other value goes as a type-12 Variant named "rhs".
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
	 * Builds one Variant per element, named p0, p1 and so on, with nulls encoded as in
	 * getPropertyByName; for example {"a", null} yields p0 wrapping "a" and p1 as type 10. p
	 * itself must not be null because p.length is read. The call uses kind 1, and a
	 * NoSuchFieldException is rethrown as NoSuchMethodException.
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
	 * Uses index 7, the same number passed to InterfaceDesc.add; _t0 fills the slot of the unnamed
	 * trailing Param and is never read.
	 */
	public  void init(String p_bstrUserName,
		String p_bstrPassword,
		String p_bstrRegKey
	)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object _t0[]={
				null};
		vtblInvoke("init",7,new Object[] {
			p_bstrUserName,
			p_bstrPassword,
			p_bstrRegKey,
				_t0});
	}

	/**
	 * The timeout is boxed because the argument array holds objects; the result is whatever
	 * vtblInvoke leaves in _t0[0], which starts as null.
	 */
	public  IILXRowSet execute(String p_bstrSQL,
		int p_lTimeOut
	)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		IILXRowSet _t0[]={
				null};
		vtblInvoke("execute",8,new Object[] {
			p_bstrSQL,
			new Integer(p_lTimeOut),
				_t0});
		return _t0[0];
	}

	/**
	 * Uses an int[] slot starting at 0, so 0 is returned if vtblInvoke writes nothing.
	 */
	public int getRowCount()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		int _t0[]={
				0};
		vtblInvoke("getRowCount",9,new Object[] {
				_t0});
		return _t0[0];
	}

	/**
	 * Index 10 follows the MemberDesc order; the boxed count fills the pVal slot and _t0 fills the
	 * unnamed trailing one.
	 */
	public  void setRowCount(int pVal
	)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object _t0[]={
				null};
		vtblInvoke("setRowCount",10,new Object[] {
			new Integer(pVal),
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
