/*
 * Implements IILXFeature by forwarding each call through J-Integra's Dispatch base class to a COM
 * object. The static block registers, under IILXFeature.IID, one member description per method,
 * giving its Java parameter types and marshalling codes. Each typed method then calls vtblInvoke
 * with its name, a slot index and its arguments boxed into an Object array. The by-name methods
 * take another route and resolve a dispatch ID from a name at run time. The static block runs when
 * the class is first initialised, so a type in the table that cannot be loaded stops the class
 * from being usable at all.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

public class IILXFeatureProxy extends com.linar.jintegra.Dispatch implements com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature,java.io.Serializable
{
	static final int xxDummy = 0;
	
	public static final Class targetClass = IILXFeature.class;
	
	protected String getJintegraVersion() { return "1.6.0"; }
	
	// Registers the member descriptions of this interface with J-Integra
	static
	{
		// JIntegraInit.init() is placed before InterfaceDesc.add, so it runs first whenever this
		// class is initialised.
		JIntegraInit.init();

		// The 7 here equals the slot index of getName, the first entry. The indices used by the
		// typed methods below rise by one per entry in this array's order, from 7 to 21, so
		// adding, removing or reordering members means keeping both in step.
		InterfaceDesc.add(
				IILXFeature.IID,
				IILXFeatureProxy.class,null,7,
				new MemberDesc[] {
				new MemberDesc("getName",new Class[] { loadClass("[Ljava.lang.String;") },
				new Param[] {
					new Param("pVal",16392,4,8,null,null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("getSize",new Class[] { loadClass("[I") },
				new Param[] {
					new Param("pVal",16387,4,8,null,null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("newAttributes",new Class[] { int.class,int.class,loadClass("java.lang.Object"),loadClass("java.lang.Object") },
				new Param[] {
					new Param("lInstID",3,2,8,null,null),
					new Param("lSize",3,2,8,null,null),
					new Param("pNames",16396,2,8,null,null),
					new Param("pValues",16396,2,8,null,null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("setAttribute",new Class[] { int.class,loadClass("java.lang.String"),loadClass("java.lang.Object") },
				new Param[] {
					new Param("lInstID",3,2,8,null,null),
					new Param("bstrName",8,2,8,null,null),
					new Param("value",12,2,8,null,null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("delAttribute",new Class[] { int.class,loadClass("java.lang.String") },
				new Param[] {
					new Param("lInstID",3,2,8,null,null),
					new Param("bstrName",8,2,8,null,null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("newAction",new Class[] { int.class,loadClass("java.lang.String"),int.class,loadClass("java.lang.Object"),loadClass("java.lang.Object"),loadClass("[I"),loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;") },
				new Param[] {
					new Param("lInstID",3,2,8,null,null),
					new Param("strAction",8,2,8,null,null),
					new Param("lActionSize",3,2,8,null,null),
					new Param("aActionNames",16396,2,8,null,null),
					new Param("pActionValues",16396,2,8,null,null),
					new Param("lActionID",16387,4,8,null,null),
					new Param("pAction",16413,4,4,"4013be66-d284-11d3-9f71-00c04f502764",IILXFeatureProxy.class),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("changeAction",new Class[] { int.class,int.class,loadClass("java.lang.Object"),loadClass("java.lang.Object"),int.class,loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;") },
				new Param[] {
					new Param("lInstID",3,2,8,null,null),
					new Param("lActionSize",3,2,8,null,null),
					new Param("aActionNames",16396,2,8,null,null),
					new Param("pActionValues",16396,2,8,null,null),
					new Param("lActionID",3,2,8,null,null),
					new Param("pAction",16413,4,4,"4013be66-d284-11d3-9f71-00c04f502764",IILXFeatureProxy.class),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("getAction",new Class[] { int.class,loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;") },
				new Param[] {
					new Param("lActionID",3,2,8,null,null),
					new Param("pAction",16413,4,4,"4013be66-d284-11d3-9f71-00c04f502764",IILXFeatureProxy.class),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("delAction",new Class[] { int.class,int.class },
				new Param[] {
					new Param("lInstID",3,2,8,null,null),
					new Param("lActionID",3,2,8,null,null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("getAttributes",new Class[] { loadClass("[Ljava.lang.Object;"),loadClass("[Ljava.lang.Object;") },
				new Param[] {
					new Param("pNames",16397,4,3,"00020404-0000-0000-c000-000000000046",null),
					new Param("pValues",16397,4,3,"00020404-0000-0000-c000-000000000046",null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("getActionsEnum",new Class[] { loadClass("[Ljava.lang.Object;") },
				new Param[] {
					new Param("pEnum",16397,4,3,"00020404-0000-0000-c000-000000000046",null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("getActionID",new Class[] { loadClass("[I") },
				new Param[] {
					new Param("pVal",16387,4,8,null,null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("delAllActions",new Class[] { int.class },
				new Param[] {
					new Param("lInstID",3,2,8,null,null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("getFeatureInfo",new Class[] { loadClass("[I"),loadClass("[I") },
				new Param[] {
					new Param("lOwnerID",16387,4,8,null,null),
					new Param("lFeatureType",16387,4,8,null,null),
					new Param("",24,0,8,null,null)})
						,
				new MemberDesc("setName",new Class[] { loadClass("[Ljava.lang.String;") },
				new Param[] {
					new Param("pVal",16392,2,8,null,null),
					new Param("",24,0,8,null,null)})
				});
	}
	
	/**
	 * Binds to the object named by destination on serverName under IILXFeature.IID, using
	 * authInfo. An unresolvable host surfaces as UnknownHostException.
	 */
	public IILXFeatureProxy(java.lang.String destination, java.lang.String serverName, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
	{
		super(destination,IILXFeature.IID,serverName,authInfo);
	}
	
	/**
	 * Performs no binding of its own.
	 */
	public IILXFeatureProxy()
	{
	}
	
	/**
	 * Wraps an existing object u under the IILXFeature IID.
	 */
	public IILXFeatureProxy(java.lang.Object u) throws java.io.IOException
	{
	   super(u,IILXFeature.IID);
	}
	
	/**
	 * Lets subclasses wrap u under an interface ID other than IILXFeature.IID.
	 */
	protected IILXFeatureProxy(java.lang.Object u, String iid) throws java.io.IOException
	{
	   super(u,iid);
	}
	
	/**
	 * Lets subclasses pass a class ID in place of this interface's IID.
	 */
	protected IILXFeatureProxy(String destination, String clsid, String serverName, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException
	{
		super(destination,clsid,serverName,authInfo);
	}
	
	/**
	 * Public pass-throughs to the base-class listener handling, so that callers outside the
	 * package can register and remove listeners by event name.
	 */
	public void addListener(String eventName, Object listener, Object Helper) throws java.io.IOException
	{
		super.addListener( eventName, listener, Helper );	
	}
	
	public void removeListener(String eventName, Object o) throws java.io.IOException
	{
		super.removeListener(eventName, o);
	}
	
	// 2 = property get, 10 = VT_ERROR, 12 = VT_VARIANT, 2147614724L = DISP_E_PARAMNOTFOUND
	public java.lang.Object getPropertyByName(String name) throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
	{
		// A property read with no arguments. The name is resolved to a dispatch ID on every call,
		// and an unknown name surfaces as NoSuchFieldException.
		Variant[] argv = new Variant[0];
		return invoke(name,getDispatchIdOfName(name),2L,argv).getVARIANT();
	}
	
	public java.lang.Object getPropertyByName(String name, Object val) throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
	{
		Variant[] argv;
		// A null val is sent as the not-found marker, so that the argument reads as omitted rather
		// than as an empty value. Any other value is wrapped whole as a VARIANT under the name
		// rhs.
		if(val==null) { argv = new Variant[] { new Variant("rhs",10,2147614724L) }; }
		else          { argv = new Variant[] { new Variant("rhs",12,val) }; }

		return invoke(name,getDispatchIdOfName(name),2L,argv).getVARIANT();
	}
	
	public java.lang.Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException,java.io.IOException,com.linar.jintegra.AutomationException
	{
	 	// Builds one Variant per parameter, named p0, p1 and so on, using the same null-as-omitted
	 	// rule as getPropertyByName. The parameters array itself must not be null; an empty array
	 	// makes a call with no arguments.
	 	Variant argv[] = new Variant[parameters.length];
	 	for (int i=0;i<parameters.length;i++) 
	 	{
	 		if(parameters[i]==null)
	 			argv[i] = new Variant("p"+i,10,2147614724L);
	 		else
	 		 	argv[i] = new Variant("p"+i,12,parameters[i]);
	 	}
	 	
	 	// A name the object does not know comes back as NoSuchFieldException and is rethrown as
	 	// NoSuchMethodException with a message naming the method, to fit this method's declared
	 	// exceptions.
	 	try	{
			// Uses invoke kind 1 here, where the getPropertyByName overloads use the property-get
			// kind 2.
			com.linar.jintegra.Variant result = invoke(name,getDispatchIdOfName(name),1L,argv);
			return result.getVARIANT();
	    }
		catch(NoSuchFieldException e) { throw new NoSuchMethodException("There is no method called "+name); }
	}
	
	public void getName(String [] pVal) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		// Every typed method passes this one-slot array last, matching the unnamed trailing Param
		// that ends each member description. The methods never read its contents afterwards.
		Object[] jIntegraParameters = { null };
		
		// pVal is passed to vtblInvoke as the caller's own array, not as a copy, and the method
		// returns nothing. Any name therefore has to arrive through that array.
		vtblInvoke("getName",7,new Object[]{pVal,jIntegraParameters});
	}
	
	public void getSize(int [] pVal) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		vtblInvoke("getSize",8,new Object[]{pVal,jIntegraParameters});
	}
	
	public void newAttributes(int lInstID, int lSize, Object pNames, Object pValues) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		// The int arguments are boxed into Integer objects because vtblInvoke takes an Object
		// array. The Object and String arguments pass through unchanged.
		vtblInvoke("newAttributes",9,new Object[]{new Integer(lInstID),new Integer(lSize),pNames,pValues,jIntegraParameters});
	}
	
	public void setAttribute(int lInstID, String bstrName, Object value) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		vtblInvoke("setAttribute",10,new Object[]{new Integer(lInstID),bstrName,value,jIntegraParameters});
	}
	
	public void delAttribute(int lInstID, String bstrName) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		vtblInvoke("delAttribute",11,new Object[]{new Integer(lInstID),bstrName,jIntegraParameters});
	}
	
	public void newAction(int lInstID, String strAction, int lActionSize, Object aActionNames, Object pActionValues, int [] lActionID, IILXFeature [] pAction) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		// In the member table, pAction is the only kind of parameter that names a Java class:
		// IILXFeatureProxy, together with the IILXFeature IID. The same registration appears for
		// changeAction and getAction.
		vtblInvoke("newAction",12,new Object[]{new Integer(lInstID),strAction,new Integer(lActionSize),aActionNames,pActionValues,lActionID,pAction,jIntegraParameters});
	}
	
	public void changeAction(int lInstID, int lActionSize, Object aActionNames, Object pActionValues, int lActionID, IILXFeature [] pAction) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		// Unlike in newAction, lActionID here is a plain int input, boxed like lInstID, and not an
		// array.
		vtblInvoke("changeAction",13,new Object[]{new Integer(lInstID),new Integer(lActionSize),aActionNames,pActionValues,new Integer(lActionID),pAction,jIntegraParameters});
	}
	
	public void getAction(int lActionID, IILXFeature [] pAction) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		vtblInvoke("getAction",14,new Object[]{new Integer(lActionID),pAction,jIntegraParameters});
	}
	
	public void delAction(int lInstID, int lActionID) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		vtblInvoke("delAction",15,new Object[]{new Integer(lInstID),new Integer(lActionID),jIntegraParameters});
	}
	
	public void getAttributes(Object[] pNames, Object[] pValues) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		// pNames and pValues are registered with a different IID and no Java class, unlike the
		// IILXFeature parameters. getActionsEnum's pEnum uses the same registration.
		vtblInvoke("getAttributes",16,new Object[]{pNames,pValues,jIntegraParameters});
	}
	
	public void getActionsEnum(Object[] pEnum) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		vtblInvoke("getActionsEnum",17,new Object[]{pEnum,jIntegraParameters});
	}
	
	public void getActionID(int [] pVal) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		vtblInvoke("getActionID",18,new Object[]{pVal,jIntegraParameters});
	}
	
	public void delAllActions(int lInstID) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		vtblInvoke("delAllActions",19,new Object[]{new Integer(lInstID),jIntegraParameters});
	}
	
	public void getFeatureInfo(int [] lOwnerID, int [] lFeatureType) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		vtblInvoke("getFeatureInfo",20,new Object[]{lOwnerID,lFeatureType,jIntegraParameters});
	}
	
	public void setName(String [] pVal) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object[] jIntegraParameters = { null };
		
		// setName's pVal is a String array like getName's, but its member description gives it the
		// code 2 carried by scalar inputs such as lInstID, while getName's pVal carries 4.
		vtblInvoke("setName",21,new Object[]{pVal,jIntegraParameters});
	}
	
	/**
	 * Resolves JVM-style names such as "[I" for int[] and "[Ljava.lang.String;" for String[]. A
	 * missing class becomes NoClassDefFoundError, an unchecked Error that the static initializer
	 * can throw, and this leaves the class unusable.
	 */
	static java.lang.Class loadClass(String cname)
	{
		try {
			return Class.forName(cname); }
			catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage()); }
	}
}
