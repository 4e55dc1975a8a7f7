/*
 * Lets Java code call a COM listener interface whose one member, onStatus, takes a channel name, a
 * status code and a row set, through the J-Integra Dispatch base class. The static block registers
 * the interface GUID and the member description once per class load, before any instance is used.
 * Calls go either typed, through onStatus and its vtable slot, or by name, through methods that
 * resolve a dispatch id and wrap the arguments in Variants.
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

public class IILXSubscriberListenerProxy extends Dispatch implements IILXSubscriberListener, Serializable
{
	public static final java.lang.Class targetClass;
	final static int xxDummy = 0;
	static
	{
		JIntegraInit.init();
		
		targetClass = IILXSubscriberListener.class;
		// The 7 passed here equals the slot onStatus gives to vtblInvoke. The trailing unnamed
		// Param describes the return slot that the _retVal holder stands for.
		InterfaceDesc.add( "f5be35d1-dad5-11d1-8316-0000c03773ef", IILXSubscriberListenerProxy.class, null, 7, new MemberDesc[] { new MemberDesc( "onStatus", new Class[] {java.lang.String.class, Integer.TYPE, IILXRowSet.class}, new Param[] {new Param("bstrChannelName",8,2,8,null,null), new Param("lStatusCode",3,2,8,null,null), new Param("pIILXRowSet",29,2,4,"6d329294-da1f-11d1-8316-0000c03773ef",IILXRowSetProxy.class), new Param("",24,0,8,null,null)}) });
	}

	protected String getJintegraVersion() { return "1.6.0"; }

	public IILXSubscriberListenerProxy(String host, String progId, AuthInfo authInfo)
		throws UnknownHostException, IOException
	{
		super( host, "f5be35d1-dad5-11d1-8316-0000c03773ef", progId, authInfo);
	}

	public IILXSubscriberListenerProxy() { }

	public IILXSubscriberListenerProxy( Object comObject ) throws IOException
	{
		super( comObject, "f5be35d1-dad5-11d1-8316-0000c03773ef");
	}

	protected IILXSubscriberListenerProxy(Object comObject, String interfaceGuid) throws IOException
	{
		super(comObject, interfaceGuid);
	}

	protected IILXSubscriberListenerProxy( String host, String progId, String interfaceGuid, AuthInfo authInfo) throws IOException
	{
		super( host, progId, interfaceGuid, authInfo);
	}

	public void addListener(String interfaceGuid, Object listener, Object asynch) throws IOException
	{
		super.addListener(interfaceGuid, listener, asynch);
	}
 	
	public void removeListener(String interfaceGuid, Object listener) throws IOException
	{
		super.removeListener(interfaceGuid, listener);
	}

	public Object getPropertyByName(String propName) throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
	{
		Variant varResult;
		Variant[] varParams = new Variant[0];
		// Resolves a dispatch id for the name, invokes with flag 2 and no arguments, and unwraps
		// the Variant result into a plain Java object.
		varResult = super.invoke( propName, super.getDispatchIdOfName(propName), 2, varParams);
		return varResult.getVARIANT();
	}

	public Object getPropertyByName(String propName, Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
	{
		// A null rhs is not wrapped as a value: it becomes a Variant of type code 10 holding a
		// fixed constant. Any other value is wrapped with type code 12.
		if(rhs == null)
			rhs = new Variant("rhs", 10, 0x80020004L);
		else
			rhs = new Variant("rhs", 12, rhs);
		Variant varResult;
		Variant[] inParams = new Variant[1];
		inParams[0] = (Variant)rhs;
		varResult = super.invoke( propName, super.getDispatchIdOfName(propName), 2, inParams);
		return varResult.getVARIANT();
	}

	public Object invokeMethodByName(String methodName, Object[] params) throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException
	{
		Variant[] varParams = new Variant[params.length];
		for(int argIndex = 0; argIndex < params.length; argIndex++)
			if(params[argIndex] == null)
				varParams[argIndex] = new Variant("p" + argIndex, 10, 0x80020004L);
			else
				varParams[argIndex] = new Variant("p" + argIndex, 12, params[argIndex]);

		Variant varResult;
		try
		{
			varResult = super.invoke( methodName, super.getDispatchIdOfName(methodName), 1, varParams  );
		}
		catch(java.lang.NoSuchFieldException ex)
		{
			throw new java.lang.NoSuchMethodException("There is no method called " + methodName );
		}

		return varResult.getVARIANT();
	}


	public void onStatus(String bstrChannelName, int lStatusCode, IILXRowSet pIILXRowSet)
		throws java.io.IOException, AutomationException
	{
		// Holder for the return slot; nothing in this method reads it afterwards, so any result is
		// dropped.
		Object[] _retVal = new Object[1];
		vtblInvoke( "onStatus", 7,
				new Object[] {
					bstrChannelName,
					new Integer(lStatusCode),
					pIILXRowSet,
					_retVal
				});
	}
}
