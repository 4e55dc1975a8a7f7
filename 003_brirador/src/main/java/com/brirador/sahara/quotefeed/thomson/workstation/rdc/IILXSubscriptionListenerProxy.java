/*
 * Lets Java code invoke a COM subscription listener's three callbacks, onComplete, onData and
 * onError, through the J-Integra Dispatch base class. The static block registers the listener GUID
 * and describes each member's Java parameter types and marshalling. Every row set parameter is
 * tied to the row set GUID and IILXRowSetProxy. Typed calls go through vtblInvoke at slots 7, 8
 * and 9 in declaration order, while calls by name resolve a dispatch id and wrap the arguments in
 * Variants.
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

public class IILXSubscriptionListenerProxy extends Dispatch implements IILXSubscriptionListener, Serializable
{
	/**
	 * The Java interface this proxy implements, assigned once in the static block.
	 */
	public static final java.lang.Class targetClass;
	final static int xxDummy = 0;
	static
	{
		JIntegraInit.init();
		
		targetClass = IILXSubscriptionListener.class;
		// The member order here matches the slots used below: onComplete at 7, onData at 8 and
		// onError at 9, counting up from the 7 passed in.
		InterfaceDesc.add( "1618e814-dada-11d1-8316-0000c03773ef", IILXSubscriptionListenerProxy.class, null, 7, new MemberDesc[] { new MemberDesc( "onComplete", new Class[] {Integer.TYPE, IILXRowSet.class}, new Param[] {new Param("lSnapShotId",3,2,8,null,null), new Param("pIILXRowSet",29,2,4,"6d329294-da1f-11d1-8316-0000c03773ef",IILXRowSetProxy.class), new Param("",24,0,8,null,null)}), new MemberDesc( "onData", new Class[] {Integer.TYPE, IILXRowSet.class}, new Param[] {new Param("lSubscriptionId",3,2,8,null,null), new Param("pIILXRowSet",29,2,4,"6d329294-da1f-11d1-8316-0000c03773ef",IILXRowSetProxy.class), new Param("",24,0,8,null,null)}), new MemberDesc( "onError", new Class[] {Integer.TYPE, Integer.TYPE, IILXRowSet.class}, new Param[] {new Param("lSubscriptionId",3,2,8,null,null), new Param("lErrorCode",3,2,8,null,null), new Param("pIILXRowSet",29,2,4,"6d329294-da1f-11d1-8316-0000c03773ef",IILXRowSetProxy.class), new Param("",24,0,8,null,null)}) });
	}

	protected String getJintegraVersion() { return "1.6.0"; }

	/**
	 * Passes host, progId and authInfo to the base class with the listener GUID filled in.
	 */
	public IILXSubscriptionListenerProxy(String host, String progId, AuthInfo authInfo)
		throws UnknownHostException, IOException
	{
		super( host, "1618e814-dada-11d1-8316-0000c03773ef", progId, authInfo);
	}

	public IILXSubscriptionListenerProxy() { }

	public IILXSubscriptionListenerProxy( Object comObject ) throws IOException
	{
		super( comObject, "1618e814-dada-11d1-8316-0000c03773ef");
	}

	protected IILXSubscriptionListenerProxy(Object comObject, String interfaceGuid) throws IOException
	{
		super(comObject, interfaceGuid);
	}

	protected IILXSubscriptionListenerProxy( String host, String progId, String interfaceGuid, AuthInfo authInfo) throws IOException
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
		// Uses flag 2 with an empty argument array, and unwraps the Variant result to a Java
		// object before returning.
		varResult = super.invoke( propName, super.getDispatchIdOfName(propName), 2, varParams);
		return varResult.getVARIANT();
	}

	public Object getPropertyByName(String propName, Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
	{
		// Null is not wrapped directly: it becomes a type-code-10 Variant carrying a fixed
		// constant, while any other rhs is wrapped with type code 12.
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
		// Wraps each argument by position, from p0 upward, handling nulls as getPropertyByName
		// does. A zero-length array makes a call with no arguments.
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
			// Rethrown as the method-style exception; only the name survives, not the original
			// cause.
			throw new java.lang.NoSuchMethodException("There is no method called " + methodName );
		}

		return varResult.getVARIANT();
	}


	public void onComplete(int lSnapShotId, IILXRowSet pIILXRowSet)
		throws java.io.IOException, AutomationException
	{
		// Ints are boxed because vtblInvoke takes an Object array. The one-element holder goes
		// last for the return slot and is not read afterwards.
		Object[] _retVal = new Object[1];
		vtblInvoke( "onComplete", 7,
				new Object[] {
					new Integer(lSnapShotId),
					pIILXRowSet,
					_retVal
				});
	}
	public void onData(int lSubscriptionId, IILXRowSet pIILXRowSet)
		throws java.io.IOException, AutomationException
	{
		Object[] _retVal = new Object[1];
		vtblInvoke( "onData", 8,
				new Object[] {
					new Integer(lSubscriptionId),
					pIILXRowSet,
					_retVal
				});
	}
	public void onError(int lSubscriptionId, int lErrorCode, IILXRowSet pIILXRowSet)
		throws java.io.IOException, AutomationException
	{
		Object[] _retVal = new Object[1];
		// The error code follows the subscription id, in the same order as the member description
		// in the static block.
		vtblInvoke( "onError", 9,
				new Object[] {
					new Integer(lSubscriptionId),
					new Integer(lErrorCode),
					pIILXRowSet,
					_retVal
				});
	}
}
