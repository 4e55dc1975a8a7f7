/*
 * Lets Java code drive a COM subscriber object through the J-Integra Dispatch base class, exposing
 * three no-argument members: two trace calls and run. The static block registers the interface
 * GUID with the three members listed in order from the 7 passed in, and traceRefCount,
 * traceModuldLockCount and run use slots 7, 8 and 9 in that order. Besides these typed calls,
 * members can be reached by name through getPropertyByName and invokeMethodByName, which look up a
 * dispatch id and marshal the arguments as Variants.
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

public class IILXSubscriberProxy extends Dispatch implements IILXSubscriber, Serializable
{
	public static final java.lang.Class targetClass;
	final static int xxDummy = 0;
	static
	{
		JIntegraInit.init();
		
		targetClass = IILXSubscriber.class;
		InterfaceDesc.add( "c6311a74-d9e8-11d1-8316-0000c03773ef", IILXSubscriberProxy.class, null, 7, new MemberDesc[] { new MemberDesc( "traceRefCount", new Class[] {}, new Param[] {new Param("",24,0,8,null,null)}), new MemberDesc( "traceModuldLockCount", new Class[] {}, new Param[] {new Param("",24,0,8,null,null)}), new MemberDesc( "run", new Class[] {}, new Param[] {new Param("",24,0,8,null,null)}) });
	}

	protected String getJintegraVersion() { return "1.6.0"; }

	/**
	 * Hands host, progId and authInfo to the base class together with this interface's fixed GUID.
	 */
	public IILXSubscriberProxy(String host, String progId, AuthInfo authInfo)
		throws UnknownHostException, IOException
	{
		super( host, "c6311a74-d9e8-11d1-8316-0000c03773ef", progId, authInfo);
	}

	public IILXSubscriberProxy() { }

	/**
	 * Wraps an existing COM object reference under this interface's GUID.
	 */
	public IILXSubscriberProxy( Object comObject ) throws IOException
	{
		super( comObject, "c6311a74-d9e8-11d1-8316-0000c03773ef");
	}

	protected IILXSubscriberProxy(Object comObject, String interfaceGuid) throws IOException
	{
		super(comObject, interfaceGuid);
	}

	protected IILXSubscriberProxy( String host, String progId, String interfaceGuid, AuthInfo authInfo) throws IOException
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
		varResult = super.invoke( propName, super.getDispatchIdOfName(propName), 2, varParams);
		return varResult.getVARIANT();
	}

	/**
	 * Null and non-null rhs take different Variant forms. Both are then sent with flag 2, the same
	 * flag the one-argument overload uses.
	 */
	public Object getPropertyByName(String propName, Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
	{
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
		// Builds one Variant per argument, named by position: for {5, null} it makes p0 wrapping
		// 5, and p1 from type code 10 and the fixed constant. An empty array sends no arguments; a
		// null array throws at params.length.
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


	public void traceRefCount()
		throws java.io.IOException, AutomationException
	{
		// Each typed call passes only the return holder, since the member description lists
		// nothing besides the return slot.
		Object[] _retVal = new Object[1];
		vtblInvoke( "traceRefCount", 7,
				new Object[] {
					_retVal
				});
	}
	public void traceModuldLockCount()
		throws java.io.IOException, AutomationException
	{
		Object[] _retVal = new Object[1];
		vtblInvoke( "traceModuldLockCount", 8,
				new Object[] {
					_retVal
				});
	}
	public void run()
		throws java.io.IOException, AutomationException
	{
		Object[] _retVal = new Object[1];
		vtblInvoke( "run", 9,
				new Object[] {
					_retVal
				});
	}
}
