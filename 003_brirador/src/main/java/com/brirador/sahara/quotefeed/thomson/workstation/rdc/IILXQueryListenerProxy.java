/*
 * Java proxy for a COM listener interface, built on the J-Integra Dispatch base class. The static
 * block fills class caches through class$ and then registers the interface identifier, this proxy
 * class and descriptions of its two members with InterfaceDesc. Constructors bind an instance
 * either to a server or to an existing COM object, using the fixed identifier or one the caller
 * supplies. onComplete and onError each pack their arguments plus a trailing one-slot array and
 * pass them to vtblInvoke with a slot number. The by-name helpers instead resolve a dispatch id at
 * run time and go through invoke.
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

public class IILXQueryListenerProxy extends Dispatch implements IILXQueryListener, Serializable {

	/**
	 * Set once in the static block to the IILXQueryListener interface class, not to this proxy
	 * class.
	 */
	public final static Class      targetClass;
	final static int xxDummy = 0;
        /**
         * Cache fields for Class objects, one per type named in the static block; each is filled
         * through class$ only while it is still null, so later uses reuse the stored object.
         */
        static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener;
        static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy;
        static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSet;
        static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSetProxy;

	static {
		// Runs before InterfaceDesc.add, so whatever setup it performs precedes the registration
		// below.
		JIntegraInit.init();

		targetClass = 
			(IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener == null ? (IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener = IILXQueryListenerProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryListener")) : IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener);

		// Describes onComplete, then onError, counting from 7; the two methods pass slots 7 and 8
		// to vtblInvoke, so keep that order and those numbers in step. Each Param array has one
		// more entry than its Class array: the trailing empty-named entry matches the extra varg
		// slot each method appends.
		InterfaceDesc.add(
			"311cacb4-d86c-11d1-90d7-00c04f948ee4",
			(

			IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy == null ? (IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy = IILXQueryListenerProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryListenerProxy")) : IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy),
			null,
			7,
			new MemberDesc[] {
				new MemberDesc(
					"onComplete",
					new Class[] {
						Integer.TYPE,
						(

						IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSet == null ? (IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSet = IILXQueryListenerProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSet")) : IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSet)},

					new Param[] {
						new Param("lSnapShotId", 3, 2, 8, null, null),new Param("pIILXRowSet", 29, 2, 4, "6d329294-da1f-11d1-8316-0000c03773ef", 

						IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSetProxy == null ? (IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSetProxy = IILXQueryListenerProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")) : IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSetProxy),new Param("", 24, 0, 8, null, null)

					})
			
				,
				new MemberDesc(
					"onError",
					new Class[] {
						Integer.TYPE,
						Integer.TYPE,
						(

						IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSet == null ? (IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSet = IILXQueryListenerProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSet")) : IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSet)},

					new Param[] {
						new Param("lReqId", 3, 2, 8, null, null),new Param("lErrorCode", 3, 2, 8, null, null),new Param("pIILXRowSet", 29, 2, 4, "6d329294-da1f-11d1-8316-0000c03773ef", 

						IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSetProxy == null ? (IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSetProxy = IILXQueryListenerProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")) : IILXQueryListenerProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXRowSetProxy),new Param("", 24, 0, 8, null, null)

					})}
		);
	}

	/**
	 * Fixed string handed to the Dispatch base class; nothing in this class reads it.
	 */
	protected String getJintegraVersion()	{
		return "1.6.0";
	}

	// Constructor
	public IILXQueryListenerProxy(String serverName, String codeBase, AuthInfo authInfo) 
			throws UnknownHostException, IOException   {
		// Binds to the named server under the same interface identifier that the static block
		// registers.
		super(serverName, "311cacb4-d86c-11d1-90d7-00c04f948ee4", codeBase, authInfo);
	}

	// protected Constructor
	protected IILXQueryListenerProxy(Object comObject, String iid) throws IOException {
		// Lets a subclass wrap an existing COM object under an interface identifier of its
		// choosing.
		super(comObject, iid);
	}

	// protected Constructor
	protected IILXQueryListenerProxy(String serverName, String codeBase, String dispatchIid, AuthInfo authInfo) throws IOException {
		// Remote form in which the caller supplies the dispatch interface identifier instead of
		// the fixed one.
		super(serverName, codeBase, dispatchIid, authInfo);
	}

	// Default Constructor
	public IILXQueryListenerProxy()     {
	}

	//-------------------------------------------------------------
	// Constructor that takes a COM object
	//-------------------------------------------------------------
	public IILXQueryListenerProxy(Object comObject) throws IOException {
		// Wraps an already obtained COM object under the fixed identifier.
		super(comObject, "311cacb4-d86c-11d1-90d7-00c04f948ee4");
	}

	//-------------------------------------------------------------
	// Overrides from Dispatch class.
	//-------------------------------------------------------------
	public void addListener(String methodName, Object vectorTable, Object extraData) throws IOException {
		super.addListener(methodName, vectorTable, extraData);
	}

	public void removeListener(String sourceName, Object listener) throws IOException {
		super.removeListener(sourceName, listener);
	}

	// Method to getProperty using a prop name and default RHS.
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
		Variant[] lhs = new Variant[0];   // No args
		// 2 = property get
		Variant vtn = super.invoke(name, super.getDispatchIdOfName(name),
				2L, lhs);
		// The name is resolved to a dispatch id on every call, and the returned Variant is
		// unwrapped to a plain Java object.
		return vtn.getVARIANT();
	}

	// Method to getProperty using a prop name and RHS.
	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
		Variant[] lhs = new Variant[1];
		if (rhs == null)   { // RHS is undefined: VT_ERROR with DISP_E_PARAMNOTFOUND
			lhs[0] = new Variant("rhs", 10, 2147614724L);
		} else {
			// A non-null rhs is sent as the single argument of the same property-get call (kind
			// 2), not as a property put.
			lhs[0] = new Variant("rhs", 12, rhs);
		}
		Variant vtn = super.invoke(name, super.getDispatchIdOfName(name),
				2L, lhs);
		return vtn.getVARIANT();
	}

	// Method to invokeMethod by a given name with given arguments
	public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, IOException,
			AutomationException {
		// One Variant per argument, named p0, p1 and so on by position; a null args array fails
		// here on args.length. Example: args {5, null} gives p0 wrapping 5 and p1 holding the
		// placeholder below.
		Variant[] lhs = new Variant[args.length];
		for (int ix=0 ; ix<args.length ; ix++) {
			if (args[ix] == null)   { // RHS is undefined: VT_ERROR with DISP_E_PARAMNOTFOUND
				lhs[ix] = new Variant("p"+ix, 10, 2147614724L);
			} else {
				lhs[ix] = new Variant("p"+ix, 12, args[ix]);
			}
		}
		try {
			// 1 = method call
			Variant vtn = super.invoke(name, super.getDispatchIdOfName(name),
					1L, lhs);
			return vtn.getVARIANT();
		} catch (NoSuchFieldException nsfe) {
			// Lookup failures are rethrown with only the name in the message; the caught exception
			// is not attached as the cause.
			throw new NoSuchMethodException("There is no method called "+name);
		}
	}

	/**
	 *
	 * methodName: onComplete
	 * bindingMode: vtblInvoke
	 */
	public void onComplete(int lSnapShotId, IILXRowSet pIILXRowSet) throws IOException, AutomationException {
		// varg is appended last to match the trailing descriptor entry; for this void member
		// nothing reads it after the call.
		Object[] varg = new Object[1];
		Object[] varParams;
		varParams = new Object[3];
		varParams[0] = new Integer(lSnapShotId);
		varParams[1] = (Object) pIILXRowSet;
		varParams[2] = varg;
		// Slot 7 is the first member registered in the static block.
		vtblInvoke("onComplete", 7, varParams);
	}

	/**
	 *
	 * methodName: onError
	 * bindingMode: vtblInvoke
	 */
	public void onError(int lReqId, int lErrorCode, IILXRowSet pIILXRowSet) throws IOException, AutomationException {
		Object[] varg = new Object[1];
		Object[] varParams;
		varParams = new Object[4];
		varParams[0] = new Integer(lReqId);
		varParams[1] = new Integer(lErrorCode);
		varParams[2] = (Object) pIILXRowSet;
		varParams[3] = varg;
		// Slot 8 is the second registered member; the arguments follow the descriptor order
		// lReqId, lErrorCode, pIILXRowSet and then the trailing slot.
		vtblInvoke("onError", 8, varParams);
	}
        
        /**
         * Loads a class by name for the cache fields and turns ClassNotFoundException into
         * NoClassDefFoundError, an unchecked Error, so the static initializer needs no
         * checked-exception handling.
         */
        static Class class$(java.lang.String className)
        {

                try
                {
                        return Class.forName(className);
                }
                catch(ClassNotFoundException e)
                {
                        throw new NoClassDefFoundError(e.getMessage());
                }
        }
}
